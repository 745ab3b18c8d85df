/*
 * Calls nine route-registration methods one after another in this fixed order, AppRoutes first and
 * BookRoutes last, and keeps no state of its own.
 */
package com.github.fendarel.core;

public final class RouteRegistry {

    public static final void registerAll() {
        AppRoutes.registerAppRoutes();
        SpecialRoutes.registerRoutes();
        VideoRoutes.registerRoutes();
        ZhihuiRoutes.registerZhihuiRoutes();
        BroadcastRoutes.registerRoutes();
        CaringRoutes.registerRoutes();
        ResearchRoutes.registerRoutes();
        MeetingRoutes.registerRoutes();
        BookRoutes.registerRoutes();
    }
}
