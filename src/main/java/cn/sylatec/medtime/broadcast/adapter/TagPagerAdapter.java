/*
 * Pages through tags with one TagCourseFragment per tag, each built from the tag's id and name
 * plus one subscribable flag shared by all pages. Each page title is the tag's name.
 */
package cn.sylatec.medtime.broadcast.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.sylatec.medtime.broadcast.fragment.TagCourseFragment;
import cn.sylatec.medtime.domain.model.TagBean;

import java.util.List;

public class TagPagerAdapter extends FragmentStatePagerAdapter {

  private List<TagBean> tags;
  private boolean subscribable;

  public TagPagerAdapter(FragmentManager fm, List<TagBean> tags, boolean subscribable) {
    super(fm);
    this.tags = tags;
    this.subscribable = subscribable;
  }

  @Override
  public Fragment getItem(int pos) {
    // Called only for positions below getCount, so a null list is never indexed here.
    TagBean tag = tags.get(pos);
    return TagCourseFragment.newInstance(tag.tagId, tag.name, subscribable);
  }

  @Override
  public int getCount() {
    // A null list gives zero pages.
    return tags == null ? 0 : tags.size();
  }

  @Override
  public Parcelable saveState() {
    // Returns null in place of the base class's saved fragment states, so this adapter restores
    // nothing when the pager's state is restored.
    return null;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return tags.get(position).name;
  }

}
