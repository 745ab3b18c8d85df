/*
 * List adapter for second-level tags, with each row showing the tag's icon resource and name from
 * adapter_subscribe_tag.
 */
package cn.sylatec.medtime.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.domain.model.TagBean;

import java.util.List;

/**
 * desc:二级标签adapter
 */
public class TagAdapter extends BaseListAdapter<TagBean> {

  public TagAdapter(Context context, List<TagBean> objects) {
    super(context, objects);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    TagViewHolder holder;
    // Rows are built once and reused through the holder stored in the tag; every bind sets both
    // icon and title again, so a recycled row shows the current tag.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.adapter_subscribe_tag, parent, false);
      holder = new TagViewHolder();

      holder.iconView = (ImageView) convertView.findViewById(R.id.subscribe_icon);
      holder.titleView = (TextView) convertView.findViewById(R.id.subscribe_title);
      convertView.setTag(holder);
    } else {
      holder = (TagViewHolder) convertView.getTag();
    }

    TagBean tagBean = getItem(position);
    // tagBean.icon is passed straight to setImageResource, so it must hold a drawable resource id.
    holder.iconView.setImageResource(tagBean.icon);
    holder.titleView.setText(tagBean.name);
    return convertView;
  }

  private static class TagViewHolder {
    ImageView iconView;
    TextView titleView;
  }
}
