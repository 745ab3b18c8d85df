/*
 * Keeps a private preference flag that marks step counting as enabled, and starts StepService.
 */
package cn.sylatec.library.step;

import android.content.Context;
import android.content.Intent;

import cn.sylatec.library.step.service.StepService;

/**
 * Turns step counting on: once started, StepReceiver starts StepService again.
 */
public class StepHelper {

    private static final String PREFS = "step";
    private static final String KEY_ENABLED = "enabled";

    /**
     * Reads false until start() has run for this app's data.
     */
    public static boolean isEnabled(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ENABLED, false);
    }

    public static void start(Context context) {
        // apply() changes the in-memory value at once and writes to disk in the background, so the
        // flag is already true when the service starts.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENABLED, true).apply();
        context.startService(new Intent(context, StepService.class));
    }
}
