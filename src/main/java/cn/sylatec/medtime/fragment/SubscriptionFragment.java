/*
 * Base fragment that keeps RxJava subscriptions in one CompositeSubscription. Subclasses pass them
 * to addSubscription, and onDestroy clears the composite, which unsubscribes every one while
 * leaving the composite usable. onCreate also stores getActivity in activity.
 */
package cn.sylatec.medtime.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class SubscriptionFragment extends Fragment {

    /**
     * 此Fragment所属的Activity，在onCreate的时候初始化
     */
    public Activity activity;
    protected final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    public void addSubscription(rx.Subscription subscription) {
        // A null subscription is ignored rather than added.
        if (subscription != null) {
            subscriptions.add(subscription);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscriptions.clear();
    }
}
