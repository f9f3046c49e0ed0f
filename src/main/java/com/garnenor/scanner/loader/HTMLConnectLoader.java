/*
 * Checks that a fixed web address answers with the OK status, retrying until it does or the
 * attempts run out, and delivers true or false as the loader result. Each try opens a fresh
 * connection, reads only the status code and disconnects. A failure is printed and treated like a
 * non-OK reply, and every try that is not OK is followed by a pause.
 */
package com.garnenor.scanner.loader;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.AsyncTaskLoader;

import com.garnenor.scanner.constants.Constants;
import com.garnenor.scanner.logger.Logger;

import java.net.HttpURLConnection;
import java.net.URL;

public class HTMLConnectLoader extends AsyncTaskLoader<Object>
{

    /**
     * Upper bound on tries. Each try can wait up to 20 seconds to connect before the pause, so if
     * every connect times out the loader stays busy for at least five minutes before false comes
     * back.
     */
    private final int MAXATTEMPTS = 15;

    public HTMLConnectLoader(Context iContext)
    {
        super(iContext);
    }

    @Override
    protected void onStartLoading()
    {
        // No result is cached, so every start runs a new check.
        forceLoad();
        super.onStartLoading();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public Object loadInBackground()
    {

        int iResponseCode = 0;
        // check internet connection

        URL iUrl;
        HttpURLConnection iConnection;
        for (int iCounter = 0; iCounter < MAXATTEMPTS; iCounter++)
        {
            iConnection = null;
            try
            {
                iUrl = new URL(Constants.MAIN_WEB_URL_GARNENOR_SDCARD);
                iConnection = (HttpURLConnection) iUrl.openConnection();
                iConnection.setConnectTimeout(20000);
                iConnection.connect();
                iResponseCode = iConnection.getResponseCode();
                Logger.writeLog("connection log" + iResponseCode, false);
            }
            catch (Exception iException)
            {
                iException.printStackTrace();
            }
            finally
            {
                if (iConnection != null)
                {
                    iConnection.disconnect();
                    iConnection = null;

                }
            }
            if (iResponseCode == Constants.HTTP_STATUS_OK)
            {
                // Autoboxed to Boolean, so callers get an Object holding true or false.
                return true;
            }
            try
            {
                Thread.sleep(Constants.SLEEP_TIME);
            }
            catch (Exception iException)
            {
                iException.printStackTrace();
            }

        }

        return false;
    }
}
