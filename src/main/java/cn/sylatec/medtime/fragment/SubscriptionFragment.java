package cn.sylatec.medtime.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class SubscriptionFragment extends Fragment {

    /**
     * 此Fragment所属的Activity，在onCreate的时候初始化
     */
    public Activity activity;
    protected final d.h.b_2 subscriptions = new d.h.b_2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    /**
     * Null is ignored, so callers may pass a possibly missing subscription.
     */
    public void addSubscription(d.l subscription) {
        if (subscription != null) {
            subscriptions.a(subscription);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy(), on the holder created with the field.
        subscriptions.a();
    }
}
