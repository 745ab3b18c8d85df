/*
 * Binds a ServiceGroupBean as one row holding a nested four-column grid of service tiles. Each row
 * holder owns its own ServiceAdapter and grid and refills them on bind. It draws a badge with the
 * describe text over tiles that have one, and routes tile taps by the bean's jump value to
 * meetings, a web url, surveys, settings, the task center or an EventBus post. Tiles flagged
 * is_login first require a logged-in user.
 */
package cn.sylatec.medtime.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.activity.MyTaskActivity;
import cn.sylatec.medtime.activity.SettingActivity;
import cn.sylatec.medtime.domain.model.MyServiceBean;
import cn.sylatec.medtime.domain.wrapper.TextCount;
import cn.sylatec.medtime.research.activity.ResearchListActivity;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.sso.v2.util.LoginUtil;

public class ServiceGroupAdapter extends me.drakeet.multitype.ItemViewBinder {

  @Override
  protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
    bindViewHolder(((ServiceGroupViewHolder) holder), ((ServiceGroupBean) item));
  }

  @Override
  protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
    return createViewHolder(inflater, parent);
  }

  protected ServiceGroupViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
    View view = inflater.inflate(R.layout.item_service, parent, false);
    return new ServiceGroupViewHolder(view);
  }

  protected void bindViewHolder(ServiceGroupViewHolder holder,ServiceGroupBean data) {
    holder.bind(data);
  }

  static class ServiceGroupViewHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder {
    private final ServiceAdapter servicesAdapter;
    private final RecyclerView servicesView;
    private final Context context;

    @Override
    public void setData(Object data) {
      bind((ServiceGroupBean) data);
    }

    ServiceGroupViewHolder(View itemView) {
      super(itemView);
      servicesView = (RecyclerView) itemView.findViewById(R.id.rv_services);
      context = itemView.getContext();
      // Four tiles per grid row; the inner adapter and decoration are created once per holder and
      // reused across binds.
      servicesView.setLayoutManager(new GridLayoutManager(context, 4));
      servicesAdapter = new ServiceAdapter(itemView.getContext());
      servicesView.setAdapter(servicesAdapter);
      servicesView.addItemDecoration(new RecyclerView.ItemDecoration() {
        // One paint is shared by every badge this decoration draws.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
          super.onDrawOver(c, parent, state);
          int childCount = parent.getChildCount();
          for (int i = 0; i < childCount; i += 1) {
            MyServiceBean data = (MyServiceBean) servicesAdapter.getItem(i);
            String describe = data.describe;
            // Tiles without describe text get no badge.
            if (TextUtils.isEmpty(describe)) continue;
            View child = parent.getChildAt(i);
            Rect outRect = new Rect();
            parent.getDecoratedBoundsWithMargins(child, outRect);
            int dp19 = DensityUtil.dp2px(19.0F);
            int dp10 = DensityUtil.dp2px(10.0F);
            int dp14 = DensityUtil.dp2px(14.0F);
            int dp2 = DensityUtil.dp2px(2.0F);
            // The badge starts 14dp right of the tile's horizontal centre and 19dp below its top,
            // and is 19dp tall; at density 2, a tile spanning x 0–180 with top 0 gets its badge
            // origin at (118, 38) and a height of 38.
            int startX = outRect.centerX() + dp14;
            int startY = outRect.top + dp19;
            int textWidth = measureText(paint, describe);
            paint.setTextSize(dp10);
            paint.setColor(0xFFFFFFFF);
            Drawable drawable =
                android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.msg_yellow_bg);
            // The badge is as wide as the text plus 2dp of padding on each side, and the text
            // baseline sits 12dp below the badge top.
            drawable.setBounds(startX, startY, startX + textWidth + 2 * dp2, startY + dp19);
            drawable.draw(c);
            c.drawText(describe, startX + dp2, startY + dp10 + dp2, paint);
          }
        }

        // Sums the width of each character rounded up, so the total can exceed the unrounded width
        // by under one pixel per character; a null or empty string gives 0.
        public int measureText(Paint paint, String str) {
          int totalWidth = 0;
          if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
              totalWidth += (int) Math.ceil(widths[j]);
            }
          }
          return totalWidth;
        }
      });
      servicesAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
        @Override public void onClick(int position) {
          MyServiceBean bean = (MyServiceBean) servicesAdapter.getItem(position);
          // For tiles marked is_login, interceptIfNotLogin starts the login flow and swallows the
          // tap when no user is signed in; a signed-in user goes on.
          if (bean.is_login&&interceptIfNotLogin(context.getString(R.string.login_to_task))){
            return;
          }
          String jump = bean.jump;
          // A tile with no jump value ignores taps and logs nothing; an unlisted jump value is
          // logged but opens nothing.
          if (jump == null) return;
          EventLogger.logFeatureClick(context,bean.title, bean.url);
          switch (jump) {
            case "myMeetings":
              RouterHelper.openHost(getContext(), "myMeetings");
              break;
            case "webUrl":
              RouterHelper.openUrl(getContext(), bean.url);
              break;
            case "survey":
              getContext().startActivity(new Intent(getContext(),ResearchListActivity.class));
              break;
            case "settings":
              EventLogger.logUserCenterClick(getContext(), "app_e_click_setting");
              SettingActivity.start(getContext());
              break;
            case "taskCenter":
              EventLogger.logUserCenterClick(getContext(), "app_e_task_center");
              MyTaskActivity.start(getContext());
              break;
            case "dxyCare":
              // Posts a TextCount(3) on the default EventBus and leaves the handling to its
              // subscribers.
              org.greenrobot.eventbus.EventBus.getDefault().post(new TextCount(3));
              break;
          }
        }
      });
    }

    public void bind(ServiceGroupBean item) {
      super.setData(item);
      // Clearing before adding replaces the recycled grid's tiles with the new group's services.
      servicesAdapter.clearItemsSilently();
      servicesAdapter.addItems(item.services);
    }

    private boolean interceptIfNotLogin(String from) {
      boolean isAuthenticated =  LoginUtil.isLoggedIn(getContext());
      if(!isAuthenticated){
        BaseActivity activity = (BaseActivity) context;
        if(null != activity){
          activity.loginFromSource(from);
        }
      }
      // Returns true when the user is not logged in, telling the caller to stop; the context is
      // cast to BaseActivity to start login with the given source string.
      return !isAuthenticated;
    }

  }
}
