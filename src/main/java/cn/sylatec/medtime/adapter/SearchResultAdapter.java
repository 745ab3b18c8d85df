/*
 * List adapter for search results in which one viewType, fixed at construction, picks the row
 * layout for every row: 5 gives book, 4 special, 3 favorite and any other value news. Each builder
 * inflates its own layout on first use, caches the views in a SearchViewHolder stored in the row's
 * tag, and binds the SearchBean at that position. Titles and descriptions are turned into spans
 * from HTML before they are shown.
 */
package cn.sylatec.medtime.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.domain.model.SearchBean;
import cn.sylatec.medtime.util.DateFormatUtils;
import cn.sylatec.medtime.util.HtmlUtils;
import cn.sylatec.medtime.util.ImageLoader;
import cn.sylatec.medtime.widget.SpecialNewsItemView;

import java.util.List;

/**
 * desc:搜索结果适配器
 */
public class SearchResultAdapter extends BaseListAdapter<SearchBean> {

  /**
   * Applies to every row, so a recycled convertView comes from the same layout and the cast of its
   * tag holder stays valid.
   */
  private int viewType;

  public SearchResultAdapter(Context context, List<SearchBean> objects, int viewType) {
    super(context, objects);
    this.viewType = viewType;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    SearchBean searchBean = getItem(position);
    View view;
    switch (viewType) {
      case 5:
        view = getBookView(searchBean, convertView, parent);
        break;
      case 4:
        view = getSpecialView(searchBean, convertView, parent);
        break;
      case 3:
        view = getFavoriteView(searchBean, convertView, parent);
        break;
      default:
        view = getNewsView(searchBean, convertView, parent);
        break;
    }
    return view;
  }

  private View getSpecialView(SearchBean item, View convertView, ViewGroup parent) {
    SearchViewHolder holder;
    if (convertView == null) {
      convertView =
              inflater.inflate(R.layout.adapter_search_item_special, parent, false);
      holder = new SearchViewHolder();
      holder.titleView = (TextView) convertView.findViewById(R.id.title);
      holder.descView = (TextView) convertView.findViewById(R.id.desc);
      convertView.setTag(holder);
    } else {
      holder = (SearchViewHolder) convertView.getTag();
    }

    if (item.title != null) {
      // Title and description carry HTML and are converted to spans. When one is null, the view
      // is cleared.
      holder.titleView.setText(HtmlUtils.toSpannedHtml(item.title));
    } else {
      holder.titleView.setText(null);
    }
    if (item.description != null) {
      holder.descView.setText(HtmlUtils.toSpannedHtml(item.description));
    } else {
      holder.descView.setText(null);
    }
    return convertView;
  }

  /**
   * Favorite rows hand the whole SearchBean to SpecialNewsItemView, which does its own binding.
   */
  private View getFavoriteView(SearchBean item, View convertView, ViewGroup parent) {
    SearchViewHolder holder;
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.adapter_search_item_favorite, parent, false);
      holder = new SearchViewHolder();
      holder.newsItemView = (SpecialNewsItemView) convertView.findViewById(R.id.news_item);
      convertView.setTag(holder);
    } else {
      holder = (SearchViewHolder) convertView.getTag();
    }
    // setShowTag(false) is called on every bind, not only on inflation, so a reused item view gets
    // the same setting each time.
    holder.newsItemView.setShowTag(false);
    holder.newsItemView.bindView(item);
    return convertView;
  }

  private View getBookView(SearchBean item, View convertView, ViewGroup parent) {
    SearchViewHolder holder;
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.adapter_search_item_book, parent, false);
      holder = new SearchViewHolder();
      holder.coverView = (ImageView) convertView.findViewById(R.id.image);
      holder.titleView = (TextView) convertView.findViewById(R.id.title);
      holder.descView = (TextView) convertView.findViewById(R.id.desc);
      convertView.setTag(holder);
    } else {
      holder = (SearchViewHolder) convertView.getTag();
    }
    // The cover is loaded from imgpath on each bind, replacing the image of a recycled row.
    ImageLoader.loadPlaceholderImage(context, item.imgpath, holder.coverView);
    if (item.title != null) {
      holder.titleView.setText(HtmlUtils.toSpannedHtml(item.title));
    }
    if (item.description != null) {
      holder.descView.setText(HtmlUtils.toSpannedHtml(item.description));
    }
    return convertView;
  }

  /**
   * News rows set the channel and date on every bind; a null channelName shows as empty text.
   */
  private View getNewsView(SearchBean item, View convertView, ViewGroup parent) {
    SearchViewHolder holder;
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.adapter_search_item_news, parent, false);
      holder = new SearchViewHolder();
      holder.titleView = (TextView) convertView.findViewById(R.id.title);
      holder.channelView = (TextView) convertView.findViewById(R.id.channelName);
      holder.dateView = (TextView) convertView.findViewById(R.id.date);
      convertView.setTag(holder);
    } else {
      holder = (SearchViewHolder) convertView.getTag();
    }

    if (item.title != null) {
      holder.titleView.setText(HtmlUtils.toSpannedHtml(item.title));
    }
    holder.channelView.setText(item.channelName);
    // The date shown is a relative string that DateFormatUtils builds from articleDate.
    holder.dateView.setText(DateFormatUtils.formatRelativeString(item.articleDate, true));
    return convertView;
  }

  /**
   * One holder class serves all four layouts; each builder fills only the fields its layout has
   * and leaves the others null, so a holder must be read only by the builder that created it.
   */
  private static class SearchViewHolder {
    TextView titleView;
    TextView descView;
    ImageView coverView;
    TextView channelView;
    TextView dateView;
    SpecialNewsItemView newsItemView;
  }
}
