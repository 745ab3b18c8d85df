/*
 * Tag object cached on news rows so that recycled views skip inflation.
 */
package cn.sylatec.medtime.home.adapter;

import cn.sylatec.medtime.widget.SpecialNewsItemView;

class NewsItemViewHolder {
    SpecialNewsItemView itemView;
}
