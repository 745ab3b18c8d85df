/*
 * Binds a disease tag row: its name, a subscribe button and a click that opens the tag's news
 * list. The button state comes from FavoriteHelper's local favorites. Tapping it while logged in
 * calls updateDiseaseTags. On success the adapter saves the tag locally, marks the button
 * subscribed, and posts a sticky DiseaseUpdateEvent so other screens can refresh.
 */
package cn.sylatec.medtime.disease;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.news.NewsListActivity;
import cn.sylatec.medtime.dao.FavoriteHelper;
import cn.sylatec.medtime.domain.model.CMSBaseMessage;
import cn.sylatec.medtime.domain.model.DiseaseTagBean;
import cn.sylatec.medtime.domain.wrapper.DiseaseUpdateEvent;
import cn.sylatec.medtime.network.ApiClients;
import cn.sylatec.medtime.util.ToastUtils2;
import cn.sylatec.sso.v2.util.LoginUtil;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiseaseTagAdapter extends ItemViewBinder {

  @Override protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {
    bindItem((DiseaseTagViewHolder) viewHolder, (DiseaseTagItem) item);
  }

  @Override protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
    return inflateHolder(inflater, parent);
  }

  protected DiseaseTagViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
    View itemView =
        inflater.inflate(R.layout.adapter_disease_default, parent, false);

    return new DiseaseTagViewHolder(itemView);
  }

  protected void bindItem(DiseaseTagViewHolder holder, DiseaseTagItem item) {
    final Context context = holder.itemView.getContext();
    final DiseaseTagBean bean = item.tag;
    holder.nameView.setText(bean.tagName);

    final int tagId = bean.tagid;
    // Subscription state comes from the local store, so it reflects only tags saved through
    // FavoriteHelper.
    boolean isFav = FavoriteHelper.isFavorite(context, tagId);

    setButtonState(holder.statusButton, isFav);
    // Records which tag this recycled button now shows; the async callback checks it before
    // changing the button.
    holder.statusButton.setTag(tagId);

    holder.statusButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // When not logged in, the tap does nothing.
        if (LoginUtil.isLoggedIn(context)) {
          subscribe(context, tagId, holder.statusButton);
        }
      }
    });

    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        NewsListActivity.start(context, 1, bean.tagid, bean.tagName);
      }
    });
  }

  private void subscribe(final Context context, final int tagId, final Button button) {
    ApiClients.getApiService(context).updateDiseaseTags(String.valueOf(tagId))
        .enqueue(new Callback<CMSBaseMessage>() {
      @Override public void onResponse(Call<CMSBaseMessage> call,
          Response<CMSBaseMessage> response) {
        // Responses that are not successful show no message.
        if (response.isSuccessful()) {
          CMSBaseMessage data = response.body();
          if (data.success) {
            ToastUtils2.showStyledToast(context, R.string.sub_disease_success);
            // 保存疾病订阅到本地
            FavoriteHelper.addFavorite(context, tagId);

            // Example: if the row was rebound to another tag before the reply arrived, the tag no
            // longer matches and the button is left alone.
            if (Integer.valueOf(tagId).equals(button.getTag())) {
              setButtonState(button, true);
            }
            // Sticky, so a subscriber that registers after this post still receives the latest
            // event.
            EventBus.getDefault().postSticky(new DiseaseUpdateEvent());
          } else {
            ToastUtils2.showToast(context, R.string.sub_disease_fail);
          }
        }
      }

      @Override public void onFailure(Call<CMSBaseMessage> call, Throwable t) {
        ToastUtils2.showToast(context, R.string.network_error);
      }
    });
  }

  private void setButtonState(Button button, boolean isFav) {
    // A subscribed button is disabled, so this adapter offers no way to unsubscribe.
    button.setEnabled(!isFav);
    button.setText(isFav ? "已订阅" : "+ 订阅");
  }

  static class DiseaseTagViewHolder extends RecyclerView.ViewHolder {

    private final TextView nameView;
    private final Button statusButton;

    DiseaseTagViewHolder(View itemView) {
      super(itemView);

      nameView = (TextView) itemView.findViewById(R.id.name);
      statusButton = (Button) itemView.findViewById(R.id.status);
    }
  }
}
