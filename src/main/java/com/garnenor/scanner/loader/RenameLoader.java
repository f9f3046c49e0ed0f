/*
 * Renames a file or folder within its current parent and delivers an Object whose type carries the
 * outcome. The result is null when external storage is not mounted and a FileNotFoundException
 * object when no file was given. It is an Exception object when the new name is taken, the rename
 * fails or the final path does not exist. Otherwise it is the File at its new or unchanged
 * location, and a blank name leaves the item as it is.
 */
package com.garnenor.scanner.loader;

import android.content.Context;
import android.os.Environment;
import android.support.v4.content.AsyncTaskLoader;

import java.io.File;
import java.io.FileNotFoundException;

public class RenameLoader extends AsyncTaskLoader<Object>
{

    public File mFile;
    public String mFileName;
    public RenameLoader(Context context, File iFile, String iFileName)
    {
        super(context);
        mFile = iFile;
        mFileName = iFileName;
    }

    @Override
    protected void onStartLoading()
    {
        forceLoad();
        super.onStartLoading();
    }

    @Override
    public Object loadInBackground()
    {
        Object result = null;
        boolean iIsStorageExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);

        if (iIsStorageExist == false) return null;
        if (mFile == null) return new FileNotFoundException();

        String newName = mFileName;

        File iParentFile = mFile.getParentFile();
        String newPath = null;
        File file = null;
        if(mFile.isDirectory())
        {
            // A null name, or one made only of whitespace, skips the rename and returns the
            // current path. A name that is not blank is used untrimmed, so " a " keeps its spaces.
            if (newName != null && newName.trim() != null && newName.trim().length() > 0)
            {
                newPath = newName;
                file = new File(iParentFile, newPath);
                result = file;
                if (file.exists() || !mFile.renameTo(file))
                    result = new Exception();
            } else
            {
                file = new File(iParentFile, mFile.getName());
                result = file;
            }
        }
        else if (mFile.isFile())
        {
            if (newName != null && newName.trim() != null && newName.trim().length() > 0)
            {
                // A file keeps its extension from the last dot: renaming "scan.2.jpg" to "page"
                // gives "page.jpg". A file with no dot gets no extension added.
                int index = mFile.getName().lastIndexOf('.');
                if (index != -1)
                {
                    String ext = mFile.getName().substring(index);
                    newPath = newName + ext;
                    file = new File(iParentFile, newPath);
                    result = file;
                }
                else
                {
                    newPath = newName;
                    file = new File(iParentFile, newPath);
                    result = file;
                }
                // A name that is taken, or a rename that fails, gives an Exception object.
                if (file.exists() || !mFile.renameTo(file))
                    result = new Exception();
            } else
            {
                file = new File(iParentFile, mFile.getName());
                result = file;
            }
        }
        else
        {
            // Reached when the path is neither a file nor a folder, for instance when it no longer
            // exists; the rename is still tried, and a failed renameTo gives the Exception object.
            if (newName != null && newName.trim() != null && newName.trim().length() > 0)
            {
                newPath = newName;
                file = new File(iParentFile, newPath);
                result = file;
                if (file.exists() || !mFile.renameTo(file))
                    result = new Exception();

            } else
            {
                file = new File(iParentFile, mFile.getName());
                result = file;
            }
        }
        // A final check on every branch: even with a blank name, a path that does not exist turns
        // the result into an Exception object.
        if (!file.exists())
            result = new Exception();

        return result;
    }
}
