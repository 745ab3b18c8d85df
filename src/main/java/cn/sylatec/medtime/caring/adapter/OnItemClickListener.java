/*
 * Callback the adapters use to report a tapped row and its position.
 */
package cn.sylatec.medtime.caring.adapter;

import android.view.View;

public interface OnItemClickListener {
  void onItemClick(View view, int position);
}
