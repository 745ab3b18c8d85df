/*
 * Shows the user's followed accounts as icon-and-name cells, each opening that account's detail
 * page. A fixed footer in the same layout opens the recommend-follow screen. The footer is
 * registered in the constructor, so it follows the data items in every instance.
 */
package cn.sylatec.medtime.article.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import cn.sylatec.medtime.article.R;
import cn.sylatec.medtime.article.activity.RecommendFollowActivity;
import cn.sylatec.medtime.article.model.ZhFollowBean;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.ImageLoader;

public class FollowListAdapter extends RecyclerArrayAdapter<ZhFollowBean> {

    public FollowListAdapter(final Context context) {
        super(context);
        // The footer reuses the item_followed cell layout but sets a fixed add icon and label, so
        // it looks like one more followed entry.
        addFooter(new RecyclerArrayAdapter.ItemView() {

            // There is nothing to bind here, because the footer's content is all set once in
            // onCreateView.
            @Override
            public void onBindView(View footerView) {

            }

            @Override
            public View onCreateView(ViewGroup parent) {
                View footerView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_followed, parent, false);

                final ImageView iconView = (ImageView) footerView.findViewById(R.id.iv);
                iconView.setImageResource(R.drawable.icon_add);
                TextView nameView = (TextView) footerView.findViewById(R.id.tv_name);
                nameView.setText("添加关注");
                footerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventLogger.logFollowPageAddClick(getContext());
                        // The activity is started with the context passed to the constructor,
                        // while the log event uses the adapter's own context.
                        RecommendFollowActivity.start(context);
                    }
                });
                return footerView;
            }
        });

    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_followed, parent, false);
        return new FollowListViewHolder(view);
    }

    public class FollowListViewHolder extends BaseViewHolder<ZhFollowBean> {

        public ImageView iconView;

        public TextView nameView;

        /**
         * The library calls setData, and setData calls bind; bind calls super.setData rather than
         * setData, which avoids an endless loop.
         */
        @Override
        public void setData(ZhFollowBean data) {
            bind(data);
        }

        public FollowListViewHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.iv);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }

        public void bind(final ZhFollowBean follow) {
            super.setData(follow);
            // The avatar URL and name come straight from the bean; each bind replaces the click
            // listener so it refers to this row's follow.
            ImageLoader.loadImage(getContext(), follow.pic, iconView);
            nameView.setText(follow.name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The logged position counts data rows only: the adapter position minus the
                    // header count, so position 3 with one header logs 2.
                    EventLogger.logFollowMediaClick(FollowListAdapter.this.getContext(), follow.id + "", follow.name,
                        getAdapterPosition() - FollowListAdapter.this.getHeaderCount());
                    RouterHelper.openHost(getContext(), "wisdomdetail/" + follow.id);
                }
            });
        }
    }
}
