/*
 * Lists organizations in a RecyclerView. Each row shows the logo and name, shows a VIP badge when
 * vip_status is 1, and opens the organization's URL when tapped. For VIP rows the name is prefixed
 * with two transparent characters, so the visible text is shifted right while the badge is shown.
 */
package cn.sylatec.medtime.broadcast.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.adapter.BaseRecyclerAdapter;
import cn.sylatec.medtime.broadcast.R;
import cn.sylatec.medtime.broadcast.model.CourseBean;
import cn.sylatec.medtime.util.ImageLoader;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class CourseOrgAdapter extends BaseRecyclerAdapter {

  public CourseOrgAdapter(Context context) {
    super(context);
  }

  public OrgViewHolder createOrgHolder(ViewGroup parent, int type) {
    // Inflates item_vip through the base class's inflater, without attaching it to the parent.
    return new OrgViewHolder(inflater.inflate(R.layout.item_vip, parent, false));
  }

  public void bindOrgHolder(OrgViewHolder holder, int position) {
    holder.bind((CourseBean.OrgListBean) getItem(position));
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createOrgHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindOrgHolder((OrgViewHolder) holder, position);
  }

  public class OrgViewHolder extends BaseViewHolder<CourseBean.OrgListBean> {

    private final TextView nameView;
    private final ImageView logoView;
    private final View vipBadge;

    public OrgViewHolder(View itemView) {
      super(itemView);
      this.nameView = itemView.findViewById(R.id.tv_title);
      this.logoView = itemView.findViewById(R.id.iv);
      this.vipBadge = itemView.findViewById(R.id.iv_vip);
    }

    @Override
    public void setData(CourseBean.OrgListBean data) {
      bind(data);
    }

    /**
     * super.setData runs first so the base holder still records the bound item.
     */
    public void bind(final CourseBean.OrgListBean org) {
      super.setData(org);
      ImageLoader.loadImage(getContext(), org.logo, logoView);
      // Only vip_status 1 counts as VIP; any other value shows the plain name and hides the badge.
      boolean isVip = (org.vip_status == 1);

      if (isVip) {
        //将前两个字的颜色更改为透明
        SpannableStringBuilder builder = new SpannableStringBuilder("缩进" + org.name);
        ForegroundColorSpan transSpan = new ForegroundColorSpan(Color.TRANSPARENT);
        // The span covers indexes 0 to 2, the two prefix characters, so they take up space but
        // stay invisible while the real name after them keeps its color.
        builder.setSpan(transSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        nameView.setText(builder);
      } else {
        nameView.setText(org.name);
      }

      vipBadge.setVisibility(isVip ? View.VISIBLE : View.GONE);
      // Set on every bind so a recycled row opens the current organization's URL.
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          RouterHelper.openUrl(getContext(), org.org_url);
        }
      });
    }
  }

}
