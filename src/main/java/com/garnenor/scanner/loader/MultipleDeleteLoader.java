/*
 * Deletes a list of files and folders, emptying each folder depth-first before removing it. The
 * result is null when external storage is not mounted, a FileNotFoundException object (returned,
 * not thrown) when no list was given, true when the pass completes, and false when an exception
 * stops it. A single delete that fails is not treated as an error; it only leaves that item, and
 * every folder containing it, in place.
 */
package com.garnenor.scanner.loader;

import android.content.Context;
import android.os.Environment;
import android.support.v4.content.AsyncTaskLoader;

import com.garnenor.scanner.pojo.CustomFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class MultipleDeleteLoader extends AsyncTaskLoader<Object> {

    public ArrayList<CustomFile> mFilelist;

    public MultipleDeleteLoader(Context context, ArrayList<CustomFile> iFile) {
        super(context);
        mFilelist = iFile;
    }

    @Override
    protected void onStartLoading() {
        // Reloads on every start, since nothing is cached.
        forceLoad();
        super.onStartLoading();
    }

    @Override
    public Object loadInBackground() {
        boolean iIsStorageExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (iIsStorageExist == false) return null;
        if (mFilelist == null) return new FileNotFoundException();
        try {
            MultipleDeleteLoader.deleteMultipleFile(mFilelist);
            return true;
        } catch (IOException iException) {
            iException.printStackTrace();
        } catch (NullPointerException iException) {
            iException.printStackTrace();
        } catch (Exception iException) {
            iException.printStackTrace();
        }

        return false;
    }

    public static void deleteMultipleFile(ArrayList<CustomFile> files) throws IOException, Exception {
        for (int i = 0; i < files.size(); i++) {
            // list() gives null for a folder it cannot read. That throws NullPointerException here
            // and ends the whole pass with false in loadInBackground.
            if (files.get(i).getmFile().isDirectory()) {
                if (files.get(i).getmFile().list().length != 0) {
                    String[] fs = files.get(i).getmFile().list();
                    for (String temp : fs) {
                        File f1 = new File(files.get(i).getmFile(), temp);
                        // recursive delete
                        deleteSingleFile(f1);
                    }
                    // Listing again confirms that every child is gone; if any child could not be
                    // deleted, the folder is kept rather than deleted while it still has contents.
                    if (files.get(i).getmFile().list().length == 0) {
                        files.get(i).getmFile().delete();
                    }
                } else {
                    files.get(i).getmFile().delete();
                }
            } else {
                File f = new File(files.get(i).getmFile().getAbsolutePath());
                f.delete();
            }
        }

    }

    /**
     * Applies the same rule as one entry of deleteMultipleFile, but to a plain File, recursing
     * into subfolders so the deepest items go first. For a/b/c.jpg it removes c.jpg, then b, then
     * a.
     */
    public static void deleteSingleFile(File file) throws IOException, Exception {

        if (file.isDirectory()) {
            if (file.list().length != 0) {
                String[] fs = file.list();
                for (String temp : fs) {
                    File f1 = new File(file, temp);
                    // recursive delete
                    deleteSingleFile(f1);
                }
                if (file.list().length == 0) {
                    file.delete();
                }
            } else {
                // directory is empty, then delete it
                file.delete();
            }
        } else {
            File f = new File(file.getAbsolutePath());
            f.delete();
        }

    }

	@Override
    public void deliverResult(Object data) {

        // Passes the result straight through to the base class.
        super.deliverResult(data);
    }
}
