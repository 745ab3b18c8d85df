/*
 * Grid cell that shows a book's cover, title and author. bindBook stores the bean and fills the
 * views, loading the cover with Glide and a cross-fade. The click listener is set once in the
 * constructor and reads the book field only when clicked, so it reports whichever book was bound
 * last.
 */
package cn.sylatec.medtime.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.model.BookBean;

import com.bumptech.glide.Glide;

public class MedtimeBookGridItemView extends LinearLayout {

  private final ImageView coverView;
  private final TextView titleView;
  private final TextView authorView;

  BookBean book;
  OnBookClickListener listener;

  public MedtimeBookGridItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(R.layout.view_medtime_book_grid_item, this, true);
    coverView = (ImageView) findViewById(R.id.cover);
    titleView = (TextView) findViewById(R.id.title);
    authorView = (TextView) findViewById(R.id.author);

    // Before any bindBook call the book field is null, so a click then passes null to the
    // listener.
    setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        if (listener != null) {
          listener.onBookClick(book);
        }
      }
    });
  }

  /**
   * book must be non-null because its fields are read directly.
   */
  public void bindBook(BookBean book) {
    this.book = book;
    Glide.with(getContext())
        .load(book.cover)
        .placeholder(2130837688)
        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
        .into(coverView);
    titleView.setText(book.title);

    authorView.setVisibility(VISIBLE);
    authorView.setText(book.author);
  }

  public void setOnBookClickListener(OnBookClickListener l) {
    listener = l;
  }
}
