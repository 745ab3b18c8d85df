/*
 * Holds process-wide settings for a timeshift playback feature as public mutable fields: an on/off
 * flag, a placement rectangle, auto-play, a quality level, a timeout and a host name.
 * getInstance() creates the single instance on its first call, and the private constructor stops
 * other code from making more.
 */
package cn.sylatec.medtime.broadcast.player.config;

public class TimeshiftConfig {

    private static TimeshiftConfig instance;

    public static TimeshiftConfig getInstance() {
        if (instance == null) {
            instance = new TimeshiftConfig();
        }
        return instance;
    }

    public boolean enabled = true;
    /**
     * The default placement starts at the origin and is 810 by 540; callers change these fields in
     * place.
     */
    public Bounds bounds = new Bounds(0, 0, 810, 540);

    public boolean autoPlay = true;
    public int quality = 1;
    public int timeout = 10;
    public String host = "liteavapp.timeshift.qcloud.com";


    private TimeshiftConfig() {
    }


    public static final class Bounds {
        public int x;
        public int y;
        public int width;
        public int height;

        public Bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        public Bounds() {
        }
    }
}
