/* Stand-in for the Pgyer SDK (com.pgyersdk), which no registry serves: a new build found by an
   update check. */
package com.pgyersdk.update.javabean;

public class AppBean {
    private String downloadURL;

    public String getDownloadURL() {
        return downloadURL;
    }
}
