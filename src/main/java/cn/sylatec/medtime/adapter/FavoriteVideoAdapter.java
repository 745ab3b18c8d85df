/*
 * Binds FavoriteVideoItem rows to a footer-style layout that shows only the favourite's source
 * label and creation time. The generic overrides cast and forward to the typed createHolder and
 * bindItem, and bindItem hands the wrapped FavoriteBean to the holder. No click or long-press
 * handling is set up here.
 */
package cn.sylatec.medtime.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.domain.model.FavoriteBean;

public class FavoriteVideoAdapter extends me.drakeet.multitype.ItemViewBinder {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The casts throw ClassCastException for any item that is not a FavoriteVideoItem.
        bindItem((FavoriteVideoHolder) holder, (FavoriteVideoItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected FavoriteVideoHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_collect_video_bootom_item, parent, false);
        return new FavoriteVideoHolder(view);
    }

    protected void bindItem(FavoriteVideoHolder holder, FavoriteVideoItem item) {
        holder.bind(item.bean);
    }

    /**
     * Static, since it needs nothing from the adapter; it keeps just the two text views, looked up
     * once at creation.
     */
    static class FavoriteVideoHolder extends RecyclerView.ViewHolder {
        TextView sourceView, dateView;

        FavoriteVideoHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.tv_create_time);
            sourceView = (TextView) itemView.findViewById(R.id.tv_source);
        }

        public void bind(FavoriteBean bean) {
            // Unlike FavoriteAdapter, meeting gets its own label here instead of sharing the
            // wisdom one.
            switch (bean.source) {
                case "wisdom": //智慧专区
                    sourceView.setText("示例书苑");
                    break;
                case "broadcast": //直播
                    sourceView.setText("示例讲坛");
                    break;
                case "medical_time": //资讯
                    sourceView.setText("资讯");
                    break;
                case "topic": //专题
                    sourceView.setText("专题");
                    break;
                case "meeting": //会议
                    sourceView.setText("会议");
                    break;
                default:
                    // An unknown source clears the text, so a recycled row does not keep an old
                    // label.
                    sourceView.setText("");
            }
            // created_at is shown as stored, with no formatting.
            dateView.setText(bean.created_at);
        }
    }

}
