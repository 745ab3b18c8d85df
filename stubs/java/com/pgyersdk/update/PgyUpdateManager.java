/* Stand-in for the Pgyer SDK (com.pgyersdk), which no registry serves. No Pgyer server is reached and
   no newer build exists here: each check answers onNoUpdateAvailable. */
package com.pgyersdk.update;

import android.os.Handler;
import android.os.Looper;

public class PgyUpdateManager {
    private PgyUpdateManager() {
    }

    public static void downLoadApk(String downloadUrl) {
    }

    public static class Builder {
        private UpdateManagerListener listener;

        public Builder setUpdateManagerListener(UpdateManagerListener listener) {
            this.listener = listener;
            return this;
        }

        public void register() {
            final UpdateManagerListener target = listener;
            if (target == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onNoUpdateAvailable();
                }
            });
        }
    }
}
