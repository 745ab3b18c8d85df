/*
 * Shows a video course's directory as an expandable list of sections and clips, built from the
 * detail bean stored in the arguments, with every group expanded once the view exists. It
 * registers an observer with the shared VideoDownloadManager so each clip's download progress is
 * written into the adapter and the list is redrawn. It also subscribes to sticky EventBus
 * BooleanHolder events that set the adapter's purchased flag. The EventBus subscription lasts from
 * onCreate to onDestroy, and the download observer from onActivityCreated to onDestroy.
 * canScrollVertically and onFlingOver delegate scroll queries and fling distance to the list.
 */
package cn.sylatec.medtime.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import cn.sylatec.medtime.domain.wrapper.BooleanHolder;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.video.adapter.VideoCatalogAdapter;
import cn.sylatec.medtime.video.adapter.VideoCatalogAdapter.ChildViewHolder;
import cn.sylatec.medtime.video.database.VideoDownloadManager;
import cn.sylatec.medtime.video.database.VideoDownloadManager.DownloadObserver;
import cn.sylatec.medtime.video.model.VideoCourseBean;
import cn.sylatec.medtime.video.model.VideoDetailBean;
import cn.sylatec.medtime.video.model.VideoDirectoryBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

public class VideoCatalogFragment extends BaseScrollableFragment {
  private ExpandableListView expandableListView;
  private VideoCatalogAdapter catalogAdapter;
  private VideoDetailBean detailBean;
  private DownloadObserver courseListener;

  /**
   * The bean goes under the "bean" key, which onActivityCreated reads back, so the two keys must
   * stay identical.
   */
  public static VideoCatalogFragment newInstance(VideoDetailBean detailBean) {
    Bundle args = new Bundle();
    args.putParcelable("bean", detailBean);
    VideoCatalogFragment fragment = new VideoCatalogFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View rootView =
      inflater.inflate(R.layout.fragment_video_detail_catalog, container, false);
    expandableListView =
      (ExpandableListView) rootView.findViewById(R.id.expandable_listview);
    return rootView;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Read here rather than in onCreate because building the adapter needs the list view inflated
    // in onCreateView.
    detailBean = getArguments().getParcelable("bean");

    if (detailBean != null) {
      List<VideoDirectoryBean> catalogList = detailBean.directory;
      if (getContext() != null) {
        catalogAdapter = new VideoCatalogAdapter(getContext(), catalogList, detailBean, false);
        expandableListView.setAdapter(catalogAdapter);
      }
      // Expands each directory group so all clips are visible without tapping the section headers.
      for (int i = 0; i < catalogAdapter.getGroupCount(); i++) {
        expandableListView.expandGroup(i);
      }
    }

    // 观察者
    courseListener = new DownloadObserver() {
      // Each update writes the status and byte counts into the given row holder, then refreshes
      // the whole list; nothing happens while the adapter has not been built.
      @Override public void onDownloadUpdate(ChildViewHolder childViewHolder, int status,
          long sofarBytes, long totalBytes, VideoCourseBean courseClip) {
        if (catalogAdapter != null) {
          catalogAdapter.updateDownloadProgress(childViewHolder, status, sofarBytes,
              totalBytes, courseClip);
          catalogAdapter.notifyDataSetChanged();
        }
      }
    };
    // The manager keeps this observer until onDestroy removes it with the same reference.
    VideoDownloadManager.getInstance().addObserver(courseListener);
  }

  /**
   * Sticky, so a purchase result posted before registration is delivered on register; it is
   * removed after handling, and the flag is applied only if the adapter already exists.
   */
  @Subscribe(sticky = true)
  public void onEvent(BooleanHolder purchase) {
    if (purchase != null) {
      EventBus.getDefault().removeStickyEvent(purchase);
      if (catalogAdapter != null) {
        catalogAdapter.setPurchased(purchase.value);
      }
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventBus.getDefault().register(this);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);

    VideoDownloadManager.getInstance().removeObserver(courseListener);

    super.onDestroy();
  }

  /**
   * 列表是否在此方向下，可滚动
   *
   * @param direction Negative to check scrolling up, positive to check scrolling down.
   */
  @Override public boolean canScrollVertically(int direction) {
    // Returns false until onCreateView has assigned the list.
    return expandableListView != null && expandableListView.canScrollVertically(direction);
  }

  /**
   * Scrolls the list by the remaining fling distance along the y axis only.
   */
  @Override public void onFlingOver(int distance, long duration) {
    if (expandableListView != null) {
      expandableListView.smoothScrollBy(0, distance);
    }
  }
}
