package cn.sylatec.medtime.view;

import cn.sylatec.medtime.model.BookBean;

/**
 * Hears a tap on a MedtimeBookGridItemView, with the book it shows.
 */
public interface OnBookClickListener {

  void onBookClick(BookBean book);
}
