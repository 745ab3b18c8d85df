/*
 * Turns a list of tags into ViewPager pages. Positions 0 and 1 are always the follow and recommend
 * pages. Each later tag gets a course list, a web page or a news list depending on is_link. The
 * pager is handed to the follow page, and tag names serve as page titles.
 */
package cn.sylatec.medtime.guide;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.sylatec.medtime.article.follow.FollowFragment;
import cn.sylatec.medtime.domain.model.TagBean;
import cn.sylatec.medtime.fragment.NewsListFragment2;
import cn.sylatec.medtime.fragment.RecommendFragment;
import cn.sylatec.medtime.fragment.TagCourseFragment;
import cn.sylatec.widget.NestingViewPager;

import java.util.List;

public class TagPagerAdapter extends FragmentStatePagerAdapter {

  private NestingViewPager viewPager;

  private List<TagBean> tags;

  public TagPagerAdapter(FragmentManager fm, List<TagBean> tags, NestingViewPager viewPager) {
    super(fm);
    this.tags = tags;
    this.viewPager = viewPager;
  }

  public List<TagBean> getTags() {
    return tags;
  }

  @Override public Fragment getItem(int position) {
    TagBean tag = tags.get(position);
    // The first two positions ignore is_link; the follow page gets the pager so it can work with
    // the enclosing nested pager.
    if (position == 0) {
      FollowFragment followFragment = new FollowFragment();
      followFragment.setViewPager(viewPager);
      return followFragment;
    } else if (position == 1) {
      return RecommendFragment.newInstance(tag.source_id, tag.name);
    } else if (tag.is_link == 0) {
      return TagCourseFragment.newInstance(tag.id, tag.source_id, tag.name);
    } else if (tag.is_link == 1) {
      return WebViewFragment.newInstance(tag.address);
    } else {
      return NewsListFragment2.newInstance(tag.source_id, tag.name);
    }
  }

  @Override public CharSequence getPageTitle(int position) {
    return tags.get(position).name;
  }

  @Override public int getCount() {
    // A null list yields no pages instead of throwing.
    return tags == null ? 0 : tags.size();
  }

  /**
   * Returns null, so no saved page fragment state is handed back to the ViewPager for restoring.
   */
  @Override public Parcelable saveState() {
    return null;
  }
}
