/*
 * Lists the coupons for a class and returns the tapped one to the calling activity as its result.
 * Creating the view sets up the list and then requests coupons from one of two endpoints, chosen
 * by a group-buy argument. A null or empty response shows the list's empty view instead of rows.
 */
package cn.sylatec.medtime.broadcast.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.broadcast.adapter.CouponAdapter;
import cn.sylatec.medtime.broadcast.api.BroadcastApiProvider;
import cn.sylatec.medtime.network.DefaultErrorCallback;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.model.BdCouponBean;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import rx.Observable;
import rx.Subscription;

import java.util.List;

public class CouponListFragment extends Fragment {

    private CouponAdapter adapter;
    private EasyRecyclerView recyclerView;
    protected final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bd_coupon, container, false);
        recyclerView = rootView.findViewById(R.id.rv_coupons);
        adapter = new CouponAdapter(getContext());

        // Adds a divider of height 1 between rows, in a color taken from resources.
        recyclerView.addItemDecoration(new DividerDecoration(ActivityCompat.getColor(getContext(), R.color.color_sso_f5f5f5), 1));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped coupon is returned under the key start_result with RESULT_OK, and the
                // host activity finishes. For putExtra to accept it, the coupon class must be
                // Serializable or Parcelable.
                BdCouponBean bean = (BdCouponBean) adapter.getItem(position);
                Intent data = new Intent();
                data.putExtra("start_result", bean);
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        });

        loadCoupons();
        return rootView;
    }

    private void loadCoupons() {
        // Arguments are required, since getArguments is used without a null check; a missing
        // classId reads as 0 and a missing flag as false.
        Bundle argument = getArguments();
        boolean isGroupBuy = argument.getBoolean("IS_GROUP_BUY");
        int classId = argument.getInt("classId");
        Observable observable;
        // Group-buy uses getUserCoupons and otherwise getCoupons, both keyed by classId, and both
        // pass through the same unwrap step.
        if (isGroupBuy) {
            observable = BroadcastApiProvider.getService(getContext()).getUserCoupons(classId);
        } else {
            observable = BroadcastApiProvider.getService(getContext()).getCoupons(classId);
        }
        Subscription subscription = observable.compose(RxTransformers.unwrapResponse(getContext(), new DefaultErrorCallback()))
                .subscribe((rx.functions.Action1<List<BdCouponBean>>) this::showCoupons);
        subscriptions.add(subscription);
    }

    private void showCoupons(List<BdCouponBean> list) {
        // Null or empty shows the empty view; otherwise the response replaces the adapter's
        // contents.
        if (list == null || list.isEmpty()) {
            recyclerView.showEmpty();
        } else {
            adapter.clear();
            adapter.addAll(list);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the coupon request if it is still pending.
        subscriptions.clear();
    }
}
