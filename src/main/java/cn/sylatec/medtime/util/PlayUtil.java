package cn.sylatec.medtime.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Checks made before a video is opened for playing.
 */
public class PlayUtil {

    /**
     * The videos stream from the server, so one can be played only while a network is connected.
     */
    public static boolean canPlay(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
