/*
 * Binds a book search result to a row with a cover image, a title and a description, with the
 * title and description rendered from HTML. Tapping the row opens the "books" route with the
 * result's id as the bookId parameter. The framework callbacks only delegate to the protected
 * createHolder and bindItem, which subclasses can override.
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
import cn.sylatec.medtime.domain.model.SearchBean;
import cn.sylatec.medtime.util.HtmlUtils;
import cn.sylatec.medtime.util.ImageLoader;
import me.drakeet.multitype.ItemViewBinder;

public class BookSearchAdapter
    extends ItemViewBinder<BookSearchItem, BookSearchAdapter.BookViewHolder> {
  @Override protected void onBindViewHolder(BookViewHolder holder, BookSearchItem item) {
    bindItem(holder, item);
  }

  @Override protected BookViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
    return createHolder(inflater, parent);
  }

  /**
   * Looks up the row's views once when the holder is created, so binding does not search the view
   * tree again.
   */
  static class BookViewHolder extends RecyclerView.ViewHolder {
    private final ImageView imageView;
    private final TextView titleView;
    private final TextView descView;

    BookViewHolder(View itemView) {
      super(itemView);
      imageView = (ImageView) itemView.findViewById(R.id.image);
      titleView = (TextView) itemView.findViewById(R.id.title);
      descView = (TextView) itemView.findViewById(R.id.desc);
    }
  }

  protected BookViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
    View view = inflater.inflate(R.layout.adapter_search_item_book, parent, false);
    return new BookViewHolder(view);
  }

  /**
   * Fills a recycled row from the item's SearchBean and replaces its click listener, so the
   * listener always uses the book currently shown.
   */
  protected void bindItem(BookViewHolder holder, final BookSearchItem item) {
    final Context context = holder.itemView.getContext();
    final SearchBean searchBean = item.searchBean;

    // Uses the loader's placeholder variant, so a missing or slow cover still shows an image.
    ImageLoader.loadPlaceholderImage(context, searchBean.imgpath, holder.imageView);
    holder.titleView.setText(HtmlUtils.toSpannedHtml(searchBean.title));
    holder.descView.setText(HtmlUtils.toSpannedHtml(searchBean.description));
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The id is converted with String.valueOf because the route parameter map holds strings;
        // an id of 12 is sent as bookId "12".
        RouterHelper.openWithParams(context, "books",
            RouterHelper.singletonMap("bookId", String.valueOf(searchBean.id)));
      }
    });
  }
}
