/*
 * Shows a recommendation title row; tapping it sends logged-out users to login and others to the
 * recommend-follow screen.
 */
package cn.sylatec.medtime.article.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.article.R;
import cn.sylatec.medtime.article.activity.RecommendFollowActivity;
import cn.sylatec.sso.v2.util.LoginUtil;

public class RecommendTitleAdapter extends me.drakeet.multitype.ItemViewBinder<String, RecyclerView.ViewHolder> {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, String item) {
        bindTitle((RecommendTitleViewHolder) holder, item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }
    protected RecommendTitleViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.view_tab_care_recommend_title, parent, false);
        return new RecommendTitleViewHolder(view);
    }

    protected void bindTitle(RecommendTitleViewHolder holder, String title) {
        holder.bindTitle(title);
    }


    /**
     * setData calls bindTitle, and bindTitle calls super.setData, so the library path and the
     * binder path share one binding without recursion.
     */
    static class RecommendTitleViewHolder extends BaseViewHolder<String> {

        TextView titleView;

        @Override
        public void setData(String title) {
            bindTitle(title);
        }

        RecommendTitleViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tv_recommend_care);
        }

        public void bindTitle(String title) {
            super.setData(title);
            titleView.setText(title);
            // The listener is set again on each bind, and it reads the context from the tapped
            // view, not from a stored field.
            itemView.setOnClickListener(
                v -> onItemClick(v)
            );
        }

        private void onItemClick(View v) {
            if (!LoginUtil.isLoggedIn(v.getContext())) {
                // The view's context is cast to BaseActivity without a type check, so this row
                // must be shown inside a BaseActivity.
                BaseActivity activity = (BaseActivity) v.getContext();
                if (activity != null) {
                    activity.loginFromSource("");
                }
                return;
            }
            RecommendFollowActivity.start(v.getContext());
        }
    }
}
