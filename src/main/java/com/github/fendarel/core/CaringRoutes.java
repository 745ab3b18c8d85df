/*
 * Registers the caring screens with Router, giving each activity its own RouteRule with a null
 * mapping.
 */
package com.github.fendarel.core;

import cn.sylatec.medtime.caring.activity.AdviceActivity;
import cn.sylatec.medtime.caring.activity.InfoConfirmActivity;
import cn.sylatec.medtime.caring.activity.MedicineProposalActivity;
import cn.sylatec.medtime.caring.activity.PrescriptionDetailActivity;

public final class CaringRoutes {
    public static final void registerRoutes() {
        RouteRule rule = new RouteRule();
        rule.setMapping(null);
        Router.addRoute("caringPrescription", AdviceActivity.class, null, rule);
        RouteRule rule1 = new RouteRule();
        rule1.setMapping(null);
        // This path repeats the one above. Router's sort is stable and its lookup returns the
        // first match, so the AdviceActivity entry sits ahead of this one.
        Router.addRoute("caringPrescription", MedicineProposalActivity.class, null, rule1);
        RouteRule rule2 = new RouteRule();
        rule2.setMapping(null);
        Router.addRoute("caringHealthInfo", InfoConfirmActivity.class, null, rule2);
        RouteRule rule3 = new RouteRule();
        rule3.setMapping(null);
        Router.addRoute("caringPrescriptionDetail", PrescriptionDetailActivity.class, null, rule3);
    }

}
