package cn.sylatec.medtime.widget;

import cn.sylatec.medtime.model.OrganizationBean;

/**
 * A tap on a hospital (organization) shown by a widget.
 */
public interface OnHospitalClickListener {
    void onHospitalClick(OrganizationBean organization);
}
