/* Stand-in for PlayerBase (com.kk.taurus.playerbase, a modified fork), which no registry serves: the
   registered decoder plans (internal player classes) and the global switches. */
package com.kk.taurus.playerbase.config;

import android.util.SparseArray;

import com.kk.taurus.playerbase.entity.DecoderPlan;

public class PlayerConfig {
    /**
     * Empty in this stub until the app adds plans, so getPlan(0) gives null; the library itself
     * registers a MediaPlayer plan as the default id 0.
     */
    private static final SparseArray<DecoderPlan> plans = new SparseArray<>();
    private static int defaultPlanId;
    private static boolean useDefaultNetworkEventProducer;
    private static boolean playRecordOpen;

    public static void addDecoderPlan(DecoderPlan plan) {
        plans.put(plan.getIdNumber(), plan);
    }

    public static DecoderPlan getPlan(int planId) {
        return plans.get(planId);
    }

    public static void setDefaultPlanId(int planId) {
        defaultPlanId = planId;
    }

    public static int getDefaultPlanId() {
        return defaultPlanId;
    }

    public static void setUseDefaultNetworkEventProducer(boolean use) {
        useDefaultNetworkEventProducer = use;
    }

    public static boolean isUseDefaultNetworkEventProducer() {
        return useDefaultNetworkEventProducer;
    }

    public static void playRecord(boolean open) {
        playRecordOpen = open;
    }

    public static boolean isPlayRecordOpen() {
        return playRecordOpen;
    }
}
