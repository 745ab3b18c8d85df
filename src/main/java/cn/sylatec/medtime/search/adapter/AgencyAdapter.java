/*
 * Binds an agency search result to a row showing its logo, its HTML-formatted name and a follow
 * toggle. Tapping the row opens the agency's broadcast page, and tapping the toggle either asks
 * for login or flips the follow state. bindItem derives the displayed follow state from
 * follow_status on every bind, so toggleCare writes the new state back into the same AgencyBean
 * that later binds read.
 */
package cn.sylatec.medtime.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.broadcast.api.service.BroadcastService;
import cn.sylatec.medtime.domain.model.AgencyBean;
import cn.sylatec.medtime.tracking.IndexHolder;
import cn.sylatec.medtime.tracking.IndexNameFlagHolder;
import cn.sylatec.medtime.util.HtmlUtils;
import cn.sylatec.medtime.util.ImageLoader;
import cn.sylatec.sso.v2.util.LoginUtil;
import me.drakeet.multitype.ItemViewBinder;
import org.greenrobot.eventbus.EventBus;

/**
 * Both framework callbacks delegate to protected methods, so a subclass can change how rows are
 * inflated or bound without overriding the framework hooks.
 */
public class AgencyAdapter extends ItemViewBinder<AgencyItem, AgencyAdapter.AgencyViewHolder> {

  @Override protected void onBindViewHolder(AgencyViewHolder holder, AgencyItem item) {
    bindItem(holder, item);
  }

  @Override
  protected AgencyViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
    return createHolder(inflater, parent);
  }

  protected AgencyViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
    View view = inflater.inflate(R.layout.adapter_agency_item, parent, false);
    return new AgencyViewHolder(view);
  }

  static class AgencyViewHolder extends RecyclerView.ViewHolder {
    private final ImageView agencyView;
    private final ImageView careView;
    private final TextView nameView;

    AgencyViewHolder(View itemView) {
      super(itemView);
      agencyView = itemView.findViewById(R.id.iv_agency);
      careView = itemView.findViewById(R.id.iv_agency_care);
      nameView = itemView.findViewById(R.id.tv_agency_name);
    }
  }

  /**
   * Click listeners are set again on every bind, so a recycled row always acts on the agency it
   * currently shows.
   */
  protected void bindItem(AgencyViewHolder holder, final AgencyItem item) {
    final Context context = holder.itemView.getContext();
    final AgencyBean agency = item.agency;
    // isCare is recomputed from follow_status on every bind, so only follow_status decides what a
    // rebound row shows; a follow_status of 1 selects the icon, and any other value clears it.
    agency.isCare = (agency.follow_status == 1);
    holder.careView.setSelected(agency.isCare);
    ImageLoader.loadImage(context, agency.logo_url, holder.agencyView);
    holder.nameView.setText(HtmlUtils.toSpannedHtml(agency.name));
    // The lambdas capture this bind's agency and context, not the holder.
    holder.itemView.setOnClickListener(v -> openAgency(agency, context, v));
    holder.careView.setOnClickListener(v -> toggleCare(context, agency, v));
  }

  private static void openAgency(AgencyBean agency, Context context, View v) {
    // type 2 opens the organization page, any other type the profile page
    if (agency.type == 2) {
      // The id is appended to the base URL: an agency with id "42" and type 2 opens the base URL
      // plus "broadcast/organization/42".
      RouterHelper.openUrl(context,
          BroadcastService.getBaseUrl().concat("broadcast/organization/" + agency.id));
    } else {
      RouterHelper.openUrl(context,
          BroadcastService.getBaseUrl().concat("broadcast/profile/" + agency.id));
    }
  }

  /**
   * A logged-out user only triggers an IndexHolder event with index 1, and the follow state stays
   * unchanged. A logged-in user gets the state flipped, an event naming the agency id and type
   * with the new state, and follow_status kept in step.
   */
  private static void toggleCare(Context context, AgencyBean agency, View v) {
    if (!LoginUtil.isLoggedIn(context)) {
      IndexHolder holder = new IndexHolder();
      holder.index = 1;
      EventBus.getDefault().post(holder);
    } else {
      agency.isCare = !agency.isCare;
      IndexNameFlagHolder indexNameFlagHolder = new IndexNameFlagHolder();
      indexNameFlagHolder.name = agency.id;
      indexNameFlagHolder.index = agency.type;
      indexNameFlagHolder.enabled = agency.isCare;
      EventBus.getDefault().post(indexNameFlagHolder);
      agency.follow_status = agency.isCare ? 1 : 0;
    }
  }
}
