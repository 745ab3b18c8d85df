package cn.sylatec.medtime.adapter;

import android.view.View;

import cn.sylatec.medtime.common.item.LoadMoreState;

import java.util.Collection;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * desc:主要为RecyclerView添加底部加载更多的提示UI, add、addAll方法会自动添加到footer之前
 */
public class LoadMoreAdapter extends me.drakeet.multitype.Items {

  /**
   * While shown, the footer is always the last element. add and addAll insert in front of it.
   */
  private LoadMoreState footer;
  private MultiTypeAdapter controller;
  private boolean showFooter = true;
  private int pageSize = 20;

  /**
   * attach adapter, it will add footer
   *
   * @param controller 关联的adapter
   */
  public LoadMoreAdapter(MultiTypeAdapter controller) {
    // With a null controller, no binder is registered and no footer is created.
    if (controller == null) return;
    controller.register(LoadMoreState.class, new cn.sylatec.medtime.common.item.LoadMoreAdapter());
    footer = new LoadMoreState();
    // super.add is needed here because the overridden add inserts before the footer, which does
    // not exist yet.
    super.add(footer);
    controller.setItems(this);
    this.controller = controller;
  }

  /**
   * 当footer需要动态显示的时候调用
   *
   * @param show 传false或者true隐藏或者显示footer
   */
  public void setShowFooter(boolean show) {
    if (showFooter == show) return;
    showFooter = show;
    if (!show) {
      remove(footer);
    } else {
      add(size(), footer);
    }
  }

  public boolean hasData() {
    // A shown footer counts as one element, so data exists only when there are at least two
    // elements.
    return showFooter ? size() > 1 : !isEmpty();
  }

  /**
   * 设置页大小
   *
   * @param pageSize 页大小
   */
  public void setPageSize(int pageSize) {
    this.pageSize = pageSize;
  }

  public void showLoadError() {
    footer.setNoMore(true);
    controller.notifyDataSetChanged();
  }

  /**
   * Sets the footer's flag as it is (true shows the no-more text, false the loading row). addAll,
   * appendData and clear set it again.
   */
  public void setNoMore(boolean noMore) {
    footer.setNoMore(noMore);
  }

  /**
   * Shows the no-more text in the footer.
   */
  public void showNoMore() {
    footer.setNoMore(true);
    controller.notifyDataSetChanged();
  }

  public void setFooterText(String noMoreText) {
    footer.noMoreText = noMoreText;
  }

  /**
   * 设置footer的点击事件
   *
   * @param listener 点击事件
   */
  public void setFooterClickListener(View.OnClickListener listener) {
    footer.setListener(listener);
  }

  @Override
  public boolean add(Object object) {
    try {
      // While shown, lastIndexOf(footer) is the footer's slot, so the new item lands just ahead of it.
      super.add(showFooter ? lastIndexOf(footer) : size(), object);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * 获取adapter实际显示的数据长度
   *
   * @return data count
   */
  public int getDataCount() {
    // Subtracts the footer while it is shown.
    return showFooter ? super.size() - 1 : super.size();
  }

  /**
   * 把数据集添加到footer之前, null时提示加载错误
   */
  @Override
  public boolean addAll(Collection<?> collection) {
    try {
      if (collection == null) {
        showLoadError();
      } else {
        super.addAll(showFooter ? lastIndexOf(footer) : size(), collection);
        footer.setNoMore(collection.size() < pageSize);
      }
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * 通过加载显示新的数据
   *
   * @param collection 数据集合
   */
  public boolean appendData(Collection<?> collection, boolean noMore) {
    try {
      if (collection != null && collection.size() > 0) {
        super.addAll(showFooter ? lastIndexOf(footer) : size(), collection);
      }
      // Here the caller's noMore flag decides the footer state, independent of pageSize.
      footer.setNoMore(noMore);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * clear data and keep the footer
   */
  @Override
  public void clear() {
    // The footer is put back after clearing while it is shown. super.add is used because the
    // overridden add looks the footer up first.
    super.clear();
    if (showFooter) super.add(footer);
    footer.setNoMore(false);
  }
}
