/*
 * Shows an invite popup and stores the invite, either from a user-info request made over Rx or
 * from an invite object passed in. Both paths go through showInvitePopup, which builds a PopDialog
 * of type 1 and then clears invite_succeed on the same object. Because saving happens after the
 * popup, a stored invite whose popup was shown no longer carries the flag.
 */
package cn.sylatec.medtime.util;

import android.app.Activity;
import android.content.Context;

import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.dialog.PopDialog;
import cn.sylatec.medtime.domain.model.BindInfoBean;
import cn.sylatec.medtime.domain.model.InviteInfoBean;
import cn.sylatec.medtime.domain.model.PopBean;
import cn.sylatec.medtime.network.ApiServices;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.sso.v2.util.LoginUtil;

public class InviteHelper {

    /**
     * Does nothing when the user is logged out. The subscription joins the caller's
     * CompositeSubscription, so it is cancelled when the caller unsubscribes that group.
     */
    public static void loadBindInfo(final Activity context, final rx.subscriptions.CompositeSubscription subscriptions,
                                    boolean forTest) {
        if (!LoginUtil.isLoggedIn(context)) {
            return;
        }
        subscriptions.add(ApiServices.getService(context)
                .fetchUserInfo().compose(RxTransformers.unwrapResponse(context, null))
                .subscribe((rx.functions.Action1<BindInfoBean>) bindInfoBean -> handleBindInfo(context, bindInfoBean)));
    }

    private static void handleBindInfo(Activity context, BindInfoBean bindInfo) {
        if (bindInfo == null) {
            return;
        }
        final InviteInfoBean invitation = bindInfo.invitation;
        // The popup appears only when invite_succeed is set and the context is a BaseActivity.
        if (invitation != null && invitation.invite_succeed && context instanceof BaseActivity) {
            showInvitePopup(context, invitation);
        }
        // Saving runs whether or not a popup was shown, including when invitation is null.
        AppPreferences.saveInviteInfo(invitation);
    }

    public static void handleInvite(Context context, InviteInfoBean invitation) {
        if (invitation == null) {
            return;
        }
        // Unlike handleBindInfo, this path shows the popup without checking invite_succeed or the
        // context type.
        showInvitePopup(context, invitation);
        AppPreferences.saveInviteInfo(invitation);
    }

    private static void showInvitePopup(Context context, InviteInfoBean invitation) {
        final PopBean pop = new PopBean();
        pop.pic = invitation.pic;
        pop.url = invitation.url;
        pop.type = 1;
        pop.isFromInvite = true;
        final PopDialog dialog = new PopDialog(context, pop);
        dialog.show();
        // Cleared after show() and before the callers save, so the persisted invite does not
        // trigger the popup again through handleBindInfo.
        invitation.invite_succeed = false;
    }

}
