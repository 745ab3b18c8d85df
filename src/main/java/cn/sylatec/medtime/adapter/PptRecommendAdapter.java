/*
 * Lists PPTExtBean entries as image-and-title rows, loading each imgpath through ImageLoader with
 * a placeholder. The image and title views of each row are cached in a holder kept in the view
 * tag.
 */
package cn.sylatec.medtime.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.domain.model.PPTExtBean;
import cn.sylatec.medtime.util.ImageLoader;

import java.util.List;

public class PptRecommendAdapter extends BaseListAdapter<PPTExtBean> {

    public PptRecommendAdapter(Context context, List<PPTExtBean> pptBeans) {
        super(context, pptBeans);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PptRecommendHolder holder;
        // Only a new row is inflated and has its views looked up; a recycled row reuses the holder
        // from getTag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_image_recommend, parent, false);
            holder = new PptRecommendHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.picture_recommend_item_image);
            holder.titleView = (TextView) convertView.findViewById(R.id.picture_recommend_item_title);
            convertView.setTag(holder);
        } else {
            holder = (PptRecommendHolder) convertView.getTag();
        }

        PPTExtBean item = getItem(position);
        // The image and title are set on every call because a recycled row still holds the
        // previous position's content.
        ImageLoader.loadPlaceholderImage(context, item.imgpath, holder.imageView);
        holder.titleView.setText(item.title);
        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter; it keeps only the two looked-up views.
     */
    private static class PptRecommendHolder {
        public ImageView imageView;
        public TextView titleView;
    }
}
