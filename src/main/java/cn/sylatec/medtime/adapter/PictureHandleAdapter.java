/*
 * List adapter that shows each PictureHandleBean's name in an adapter_picture_handle row.
 */
package cn.sylatec.medtime.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.domain.model.PictureHandleBean;

import java.util.List;

public class PictureHandleAdapter extends BaseListAdapter<PictureHandleBean> {
  public PictureHandleAdapter(Context context,
                              List<PictureHandleBean> objects) {
    super(context, objects);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    PictureHandleViewHolder holder;
    // A recycled row already carries its holder in its tag, so inflation and view lookups happen
    // only for new rows, while every row has the bean at its position bound again.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.adapter_picture_handle, parent, false);
      holder = new PictureHandleViewHolder();
      holder.nameView = (TextView) convertView.findViewById(R.id.name);
      convertView.setTag(holder);
    } else {
      holder = (PictureHandleViewHolder) convertView.getTag();
    }
    PictureHandleBean bean = getItem(position);
    holder.nameView.setText(bean.name);
    return convertView;
  }

  private static class PictureHandleViewHolder {
    TextView nameView;
  }
}
