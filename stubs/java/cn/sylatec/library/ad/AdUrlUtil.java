/* Stand-in for the ad service's link helper (cn.sylatec.library.ad), which is not part of this
   build: with no click-counting service, an ad's link is used as it is. */
package cn.sylatec.library.ad;

public class AdUrlUtil {
    public static String wrapUrl(String url) {
        return url;
    }
}
