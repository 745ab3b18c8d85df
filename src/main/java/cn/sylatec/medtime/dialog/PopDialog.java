/*
 * Promotional dialog built from a PopBean. It shows pop.pic and cannot be cancelled by back or
 * outside taps, so it closes through its close button or a tap on the image. Each of those paths
 * logs an event tagged with pop.id, stores that id in default shared preferences unless the pop
 * came from an invite, and dismisses. A tap on the image opens a news article for type 1; for
 * other types it opens a URL from the ad bean when one is present, and from pop.link otherwise.
 */
package cn.sylatec.medtime.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.domain.model.PopBean;
import cn.sylatec.medtime.util.DialogUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.ImageLoader;

import java.util.Map;

public class PopDialog extends Dialog {

  private ImageView popImage;
  private PopBean pop;

  public PopDialog(Context context, PopBean pop) {
    super(context);
    this.pop = pop;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_home_page);
    // The close handler is wired before bindPopData, which wires the image area handler.
    findViewById(R.id.iv_close).setOnClickListener(this::onCloseClicked);
    popImage = findViewById(R.id.iv_pop);

    DialogUtil.setCenterDialogWidth(this, 230);
    setCancelable(false);

    if (getWindow()!=null) {
      // A ColorDrawable with no color is transparent, so it replaces the default window background
      // and leaves only the layout's own drawing visible.
      getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    bindPopData();
  }

  private void onCloseClicked(View view) {
    EventLogger.logPageEventExt(getContext(), "app_p_popup_window", "app_e_click_close", EventLogger.newSingleParam("p_popup_id", String.valueOf(pop.id)));
    saveLastPopId();
    dismiss();
  }

  private void bindPopData() {
    ImageLoader.loadPlaceholderImage(getContext(), pop.pic, popImage);
    findViewById(R.id.fl_content).setOnClickListener(this::onPopClicked);
  }

  private void onPopClicked(View view) {
    Map<String, String> params = EventLogger.newSingleParam("p_popup_id", String.valueOf(pop.id));
    // Type 1 is logged with the article id as its target, and that branch records no URL in
    // params.
    if (pop.type == 1) {
      EventLogger.logTypedEventWithExt(getContext(), "app_p_popup_window", "app_e_click_pic", String.valueOf(pop.article_id), "wisdom_media_content", "", params);
      RouterHelper.openNews(getContext(), pop.url, pop.article_id);
    } else {
      String url;
      if (pop.adBean != null) {
        url = pop.adBean.getUrl(getContext());
      } else {
        url = pop.link;
      }
      // The chosen URL is added to the click event parameters before logging and navigation.
      params.put("e_ext_url", url);
      EventLogger.logPageEventExt(getContext(), "app_p_popup_window", "app_e_click_pic", params);
      RouterHelper.openUrl(getContext(), url);
    }
    saveLastPopId();
    dismiss();
  }

  private void saveLastPopId() {
    // Pops from an invite are not stored, so they leave the saved home_pop_id unchanged.
    if (!pop.isFromInvite) {
      PreferenceManager.getDefaultSharedPreferences(getContext())
              .edit()
              .putInt("home_pop_id", pop.id)
              .apply();
    }
  }
}
