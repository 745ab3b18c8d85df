/*
 * Item decoration whose onDraw is empty, so nothing is drawn beneath the items.
 */
package cn.sylatec.medtime.adapter;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

public class BlankItemDecoration extends RecyclerView.ItemDecoration {

  @Override public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
  }
}
