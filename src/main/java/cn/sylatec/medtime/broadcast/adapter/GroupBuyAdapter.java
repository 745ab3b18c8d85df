/*
 * Binds group-buy entries to rows that show an avatar, a name, a live countdown to the entry's
 * expiry and a join button. Each view holder owns one countdown subscription. `bind` cancels any
 * earlier subscription before starting a new one. The row's attach listener cancels the countdown
 * on detach and rebinds to restart it on reattach. A join tap reports the holder's adapter
 * position through the base adapter's item-click dispatch.
 */
package cn.sylatec.medtime.broadcast.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.medtime.adapter.BaseRecyclerAdapter;
import cn.sylatec.medtime.broadcast.R;
import cn.sylatec.medtime.domain.model.GroupBuyBean;
import cn.sylatec.medtime.util.CountdownUtil;
import cn.sylatec.medtime.util.DateFormatUtils;
import cn.sylatec.medtime.util.ImageLoader;
import cn.sylatec.medtime.widget.SuperTextView2;

import rx.Subscriber;

public class GroupBuyAdapter extends BaseRecyclerAdapter<GroupBuyBean, GroupBuyAdapter.GroupBuyViewHolder> {

    /**
     * Read on every bind, so changing it only affects rows bound afterwards; false hides the
     * remaining-count view.
     */
    public boolean showRemaining = true;

    public GroupBuyAdapter(Context context) {
        super(context);
    }

    public GroupBuyAdapter(Context context, boolean showRemaining) {
        super(context);
        this.showRemaining = showRemaining;
    }

    @Override public GroupBuyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupBuyViewHolder(inflater.inflate(R.layout.item_group_buy, parent, false));
    }

    @Override public void onBindViewHolder(GroupBuyViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    /**
     * Holds the row's views and the countdown it started; `boundEntity` is kept so the row can
     * restart its countdown after a detach.
     */
    public class GroupBuyViewHolder extends RecyclerView.ViewHolder {

        public View root;
        public ImageView avatar;
        public TextView nameView;
        public TextView remainingView;
        public SuperTextView2 joinButton;
        private TextView timeView;
        rx.Subscription subscription;
        private GroupBuyBean boundEntity;

        public GroupBuyViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            avatar = (ImageView) root.findViewById(R.id.iv_avatar);
            nameView = (TextView) root.findViewById(R.id.tv_name);
            joinButton = (SuperTextView2) root.findViewById(R.id.tv_group_join);
            remainingView = (TextView) root.findViewById(R.id.tv_remaining);
            timeView = (TextView) root.findViewById(R.id.tv_time);
            // The countdown is stopped while the row is off screen. On reattach it is restarted
            // through `bind` only if an entity was bound and its subscription had been cancelled,
            // so a row that never started a countdown is left alone.
            root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override public void onViewAttachedToWindow(View v) {
                    if (boundEntity != null && subscription != null && subscription.isUnsubscribed()) {
                        bind(boundEntity);
                    }
                }

                @Override public void onViewDetachedFromWindow(View v) {
                    if (subscription != null) subscription.unsubscribe();
                }
            });
        }

        public void bind(GroupBuyBean entity) {
            // Stored before anything else so the attach listener can rebind this same entity
            // later.
            boundEntity = entity;
            remainingView.setVisibility(showRemaining ? View.VISIBLE : View.GONE);
            ImageLoader.loadImageWithScheme(itemView.getContext(), entity.photo_url, avatar);
            nameView.setText(entity.dxy_id);
            // Clears the previous entity's countdown text, which would otherwise show on a reused
            // row until the first tick arrives.
            timeView.setText(null);
            // Cancels the old countdown first so two subscriptions never write to the same
            // `timeView` on a reused row.
            if (subscription != null) subscription.unsubscribe();
            // Starts from the seconds still left: an expiry that parses to 10,600 with a current
            // time of 10,000 passes 600.
            subscription = CountdownUtil.startCountdown(DateFormatUtils.parseToEpochSeconds(
                            entity.expired_time) - System.currentTimeMillis() / 1000L,
                    new Subscriber() {
                        @Override public void onCompleted() {

                        }

                        @Override public void onError(Throwable e) {

                        }

                        @Override public void onNext(Object o) {
                            // Each emitted value is cast to Long and formatted as a clock string
                            // behind the countdown label.
                            updateCountdown((Long) o);
                        }

                        public void updateCountdown(Long millis) {
                            String s = DateFormatUtils.formatMillisClock(millis);
                            timeView.setText("倒计时：" + s);
                        }
                    }
            );
            // Set on every bind; the click resolves the position when tapped, so it stays correct
            // after the row moves.
            joinButton.setOnClickListener(this::onJoinClick);
        }

        private void onJoinClick(View button) {
            dispatchItemClick(getAdapterPosition());
        }
    }
}
