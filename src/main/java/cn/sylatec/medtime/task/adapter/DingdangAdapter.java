/*
 * Binds a points card in a multitype RecyclerView list, showing today's and total points, links to
 * the points shop and the points rules, and an optional check-in row with a streak bar.
 * onBindViewHolder casts the item to DingdangData and passes it to bindData. bindData resets
 * listeners, visibility and padding on every bind because holders are recycled. Tapping sign-in
 * starts a check-in request, whose subscription goes into a shared CompositeSubscription. On
 * success the request posts a sticky TaskRefreshEvent, and the owner must call unsubscribe to
 * cancel requests still in flight.
 */
package cn.sylatec.medtime.task.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.domain.model.TaskTotalBean;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.domain.wrapper.TaskRefreshEvent;
import cn.sylatec.medtime.network.ApiServices;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.network.api.WisdomApi;
import cn.sylatec.medtime.util.AppUtil;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;

import rx.Subscription;

public class DingdangAdapter extends me.drakeet.multitype.ItemViewBinder {
    /**
     * Collects the check-in requests started by signIn. Calling clear on an RxJava 1
     * CompositeSubscription unsubscribes its members but leaves it usable for later adds.
     */
    protected final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    @SuppressLint("SetTextI18n")
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The binder must only be registered for DingdangData items, or this cast throws
        // ClassCastException.
        DingdangData data = (DingdangData) item;
        DingdangViewHolder viewHolder = (DingdangViewHolder) holder;
        bindData(viewHolder, data);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup
            parent) {
        return createViewHolder(inflater, parent);
    }

    /**
     * An override must still return a DingdangViewHolder, because bindData reads its fields, and
     * the layout must contain the ids the holder looks up.
     */
    protected DingdangViewHolder createViewHolder(LayoutInflater inflater, ViewGroup
            parent) {
        View view = inflater.inflate(R.layout.adapter_task_item_dingdang, parent, false);
        return new DingdangViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    protected void bindData(DingdangViewHolder holder, DingdangData data) {
        final Context context = holder.itemView.getContext();
        holder.scoreRuleView.setOnClickListener(v -> openPointRule(context, v));
        // todayPoints is formatted into a string resource; totalPoints is shown as a bare number.
        holder.todayText.setText(context.getString(R.string.dingdang_today, data.todayPoints));
        holder.totalText.setText(String.valueOf(data.totalPoints));
        holder.dingdangLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logPageExtEvent(context, "app_p_task_center", "app_e_point_mall", EventLogger.newSingleParam("e_banner", "点击兑换礼品"));
                RouterHelper.openUrlWithTitleOptions(context, WisdomApi.getHost().concat("profile/scoreshop?source=appmed"), "积分商城", true);
            }
        });
        // The DingdangData constructor does not set checkInTask, so it must be assigned before
        // binding, since it is read here without a null check.
        TaskTotalBean.CheckInTaskBean checkInTask = data.checkInTask;
        if (!checkInTask.enabled) {
            holder.checkShadow.setVisibility(View.GONE);
            holder.checkRow.setVisibility(View.GONE);
            // With the check-in row hidden, the card keeps only a 15dp bottom padding.
            holder.root.setPadding(0, 0, 0, DensityUtil.dp2px(15.0F));
        } else {
            holder.checkShadow.setVisibility(View.VISIBLE);
            holder.checkRow.setVisibility(View.VISIBLE);
            // Restores the padding captured when the holder was built, because a recycled holder
            // may still carry the 15dp padding from an earlier disabled bind.
            holder.root.setPadding(holder.rootPaddingLeft, holder.rootPaddingTop, holder.rootPaddingRight, holder.rootPaddingBottom);
            holder.desc1Text.setText(AppUtil.highlightDigits(context, checkInTask.description));
            holder.signButton.setEnabled(!checkInTask.checkedToday);
            // For example, continuous_days 3 with max_continuous_days 7 fills the bar 3 of 7 and
            // shows "3/7".
            holder.progressBar.setMax(checkInTask.max_continuous_days);
            holder.progressBar.setProgress(checkInTask.continuous_days);
            holder.progressText.setText(checkInTask.continuous_days + "/" + checkInTask.max_continuous_days);
            // The listener is only set in this branch, and each tap starts a new request.
            holder.signButton.setOnClickListener(v -> signIn(context, v));
        }
    }

    private static void openPointRule(Context context, View v) {
        // 埋点
        EventLogger.logPageView(context, "app_p_task_center", "app_e_click_point_intro");
        RouterHelper.openUrlWithTitleOptions(context, WisdomApi.getHost().concat("wisdom/front/integral-rule"), "积分规则", true);
    }

    private void signIn(Context context, View v) {
        // 埋点
        EventLogger.logPageView(context, "app_p_task_center", "app_e_click_signin");
        // The callback posts a TaskRefreshEvent and never inspects the response body.
        Subscription s = ApiServices.getService(context).checkIn()
                .compose(RxTransformers.withDefaultErrorHandling(context)).subscribe(
                        (rx.functions.Action1<BaseResponse>) (base) -> {
                            postSignInEvent(base);
                        });
        // Adding the request here lets unsubscribe cancel it if the list goes away before the
        // response arrives.
        subscriptions.add(s);
    }

    /**
     * Posts a new TaskRefreshEvent whatever baseResponse contains.
     */
    private static void postSignInEvent(BaseResponse baseResponse) {
        // Because the event is sticky, subscribers that register later still receive the most
        // recent one.
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new TaskRefreshEvent());
    }

    /**
     * Caches the card's views once per inflated row. It records the root's original padding so
     * bindData can put it back after hiding the check-in row.
     */
    static class DingdangViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout root;
        private final View scoreRuleView;
        private final TextView totalText;
        private final TextView todayText;
        private final View dingdangLayout;
        private final View checkShadow;
        private final View checkRow;
        private final TextView nameText;
        private final TextView desc1Text;
        private final TextView desc2Text;
        private final ImageView signButton;
        private final ProgressBar progressBar;
        private final TextView progressText;
        private final int rootPaddingLeft, rootPaddingTop, rootPaddingRight, rootPaddingBottom;

        DingdangViewHolder(View v) {
            super(v);
            root = (RelativeLayout) v.findViewById(R.id.rl_root);
            rootPaddingLeft = root.getPaddingLeft();
            rootPaddingTop = root.getPaddingTop();
            rootPaddingRight = root.getPaddingRight();
            rootPaddingBottom = root.getPaddingBottom();
            scoreRuleView = v.findViewById(R.id.tv_scroe_rule);
            totalText = (TextView) v.findViewById(R.id.dingdangTotal);
            todayText = (TextView) v.findViewById(R.id.dingdangToday);
            dingdangLayout = v.findViewById(R.id.dingdangLayout);
            checkShadow = v.findViewById(R.id.check_shadow);
            checkRow = v.findViewById(R.id.rl_check);
            nameText = (TextView) v.findViewById(R.id.name);
            desc1Text = (TextView) v.findViewById(R.id.desc1);
            desc2Text = (TextView) v.findViewById(R.id.desc2);
            signButton = (ImageView) v.findViewById(R.id.signBtn);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
            progressText = (TextView) v.findViewById(R.id.tv_pregressBar_desc);
        }
    }

    /**
     * Counterpart to the subscriptions.add(s) call in signIn; the adapter's owner calls this.
     */
    public void unsubscribe() {
        subscriptions.clear();
    }
}
