/*
 * List adapter for top-level tags: each row is a MedicalDepartmentView showing a tag's icon, name
 * and child tags, and getSubscribedTags gathers the subscribed children across all rows.
 */
package cn.sylatec.medtime.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.domain.model.TagBean;
import cn.sylatec.medtime.util.AppUtil;
import cn.sylatec.medtime.widget.MedicalDepartmentView;

import java.util.ArrayList;
import java.util.List;

/**
 * desc:一级标签adapter
 */
public class SubscribeAdapter extends BaseListAdapter<TagBean> {

  public SubscribeAdapter(Context context, List<TagBean> objects) {
    super(context, objects);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    SubscribeViewHolder holder;
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.adapter_subsribe_list, parent, false);
      holder = new SubscribeViewHolder();

      // The inflated layout's root is the MedicalDepartmentView itself, so the row view is cast
      // directly rather than looked up.
      holder.departmentView = (MedicalDepartmentView) convertView;
      convertView.setTag(holder);
    } else {
      holder = (SubscribeViewHolder) convertView.getTag();
    }

    TagBean bean = getItem(position);
    // The icon is a drawable looked up by a name built from the tag id; id 12, for example, looks
    // up sub_icon_12.
    Drawable icon = AppUtil.getDrawableByName(context, "sub_icon_" + bean.id);
    holder.departmentView.setIcon(icon);
    holder.departmentView.setLabel(bean.name);
    holder.departmentView.setChildrens(bean.children);
    return convertView;
  }

  public List<TagBean> getSubscribedTags() {
    List<TagBean> subTags = new ArrayList<>();
    if (items != null) {
      for (TagBean cat : items) {
        // Null categories and categories without children are skipped; only child tags with isSub
        // set are collected, and top-level tags are not included themselves.
        if (cat == null || cat.children == null) continue;
        for (TagBean t : cat.children) {
          if (t.isSub) {
            subTags.add(t);
          }
        }
      }
    }
    return subTags;
  }

  private static class SubscribeViewHolder {
    MedicalDepartmentView departmentView;
  }
}
