/*
 * Binds a single voice-search row whose "more" view and click behaviour depend on the item's
 * isLive flag. A live item shows the view and, when tapped, opens a broadcast URL built from its
 * live and audio ids. A non-live item hides the view and ignores taps.
 */
package cn.sylatec.medtime.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.broadcast.api.service.BroadcastService;
import me.drakeet.multitype.ItemViewBinder;

public class LiveVoiceAdapter
    extends ItemViewBinder<LiveVoiceItem, LiveVoiceAdapter.LiveVoiceViewHolder> {
  @Override protected void onBindViewHolder(LiveVoiceViewHolder holder, LiveVoiceItem item) {
    bindItem(holder, item);
  }

  @Override
  protected LiveVoiceViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
    return createHolder(inflater, parent);
  }

  protected LiveVoiceViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
    View view = inflater.inflate(R.layout.adapter_course_related_vb, parent, false);
    return new LiveVoiceViewHolder(view);
  }

  static class LiveVoiceViewHolder extends RecyclerView.ViewHolder {
    TextView moreView;

    LiveVoiceViewHolder(View itemView) {
      super(itemView);
      moreView = (TextView) itemView.findViewById(R.id.tv_more);
    }
  }

  protected void bindItem(LiveVoiceViewHolder holder, final LiveVoiceItem item) {
    final Context context = holder.itemView.getContext();
    // GONE rather than INVISIBLE, so the hidden view also frees its space in the layout.
    holder.moreView.setVisibility(item.isLive ? View.VISIBLE : View.GONE);
    // The listener is attached even for non-live items; openVoice does the filtering.
    holder.itemView.setOnClickListener(view -> openVoice(item, context, view));
  }

  private static void openVoice(LiveVoiceItem item, Context context, View view) {
    if (!item.isLive) return;
    // The ids are joined with slashes: liveId "7" and audioId "9" open the base URL plus
    // "broadcast/search/voice/live/7/9".
    RouterHelper.openUrl(context, BroadcastService.getBaseUrl()
        + "broadcast/search/voice/live/"
        + item.liveId
        + "/"
        + item.audioId);
  }
}
