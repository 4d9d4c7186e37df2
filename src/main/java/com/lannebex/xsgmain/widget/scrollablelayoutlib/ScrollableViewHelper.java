/*
 * Reports whether the view supplied by a ScrollableViewProvider is scrolled to its top, and flings
 * that view vertically, choosing the check or scroll call by the view's runtime type. The view is
 * fetched from the provider on every call, so the provider can change targets between calls. With
 * no provider or a null view, isAtTop returns true and fling does nothing.
 */
package com.lannebex.xsgmain.widget.scrollablelayoutlib;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ScrollView;

/**
 * 判断AdapterView（ListView、GridView、...）、ScrollView、RecyclerView、WebView是否已滑动到顶部
 */
public class ScrollableViewHelper {

  private ScrollableViewProvider scrollableProvider;

  public void setScrollableProvider(ScrollableViewProvider scrollableProvider) {
    this.scrollableProvider = scrollableProvider;
  }

  private View getScrollableView() {
    if (scrollableProvider == null) {
      return null;
    }
    return scrollableProvider.getScrollableView();
  }

  /**
   * 滑动视图是否已经滑到顶部
   *
   * @return 若已经到达顶部，返回true；否则，返回false。
   */
  public boolean isAtTop() {
    View scrollableView = getScrollableView();
    // A missing view counts as being at the top.
    if (scrollableView == null) return true;
    // AdapterView covers ListView and GridView, so they are checked by adapter position rather
    // than scroll offset.
    if (scrollableView instanceof AdapterView) {
      AdapterView listView = (AdapterView) scrollableView;
      return isAdapterViewAtTop(listView);
    } else if (scrollableView instanceof ScrollView) {
      ScrollView scrollView = (ScrollView) scrollableView;
      return isScrollViewAtTop(scrollView);
    } else if (scrollableView instanceof RecyclerView) {
      RecyclerView recyclerView = (RecyclerView) scrollableView;
      return isRecyclerViewAtTop(recyclerView);
    } else if (scrollableView instanceof WebView) {
      WebView webView = (WebView) scrollableView;
      return isWebViewAtTop(webView);
    } else {
      // Only the four listed types are supported here and any other view throws. fling instead
      // silently ignores unsupported views.
      throw new IllegalStateException("scrollableView must be a instance of AdapterView|ScrollView|RecyclerView");
    }
  }

  private static boolean isRecyclerViewAtTop(RecyclerView rv) {
    if (rv != null) {
      RecyclerView.LayoutManager manager = rv.getLayoutManager();
      // Only LinearLayoutManager and its subclasses, such as GridLayoutManager, are checked; any
      // other layout manager reports false.
      if (manager instanceof LinearLayoutManager) {
        int firstPosition = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
        View firstVisiableChildView = rv.getChildAt(0);
        // At top when there are no children, or when adapter item 0 is first visible with its top
        // edge at 0; e.g. item 0 showing with top -40 is partly scrolled, so false.
        return firstVisiableChildView == null
          || firstPosition == 0 && firstVisiableChildView.getTop() == 0;
      }
    }
    return false;
  }

  private static boolean isAdapterViewAtTop(AdapterView view) {
    if (view != null) {
      int firstPosition = view.getFirstVisiblePosition();
      View firstVisiableChildView = view.getChildAt(0);
      // Same rule as for RecyclerView, using the AdapterView's own first visible position.
      return firstVisiableChildView == null
        || firstPosition == 0 && firstVisiableChildView.getTop() == 0;
    }
    return false;
  }

  private static boolean isScrollViewAtTop(ScrollView scrollView) {
    // Scroll offset rather than child positions decides here, as it does for WebView.
    return scrollView != null && scrollView.getScrollY() <= 0;
  }

  private static boolean isWebViewAtTop(WebView webView) {
    return webView != null && webView.getScrollY() <= 0;
  }

  /**
   * 在SDK版本大于等于21时调用fling方法，否则用smoothScrollBy方法模拟。
   *
   * @param velocityY 滑动速度
   * @param deltaX    x方向的位移（在调用smoothScrollBy时用到）
   * @param deltaY    y方向的位移（在调用smoothScrollBy时用到）
   */
  @SuppressLint("NewApi")
  public void fling(int velocityY, int deltaX, int deltaY) {
    // Only vertical velocity is used; deltaX and deltaY matter only for AbsListView below API 21,
    // and a view of any other type is ignored.
    View scrollableView = getScrollableView();
    if (scrollableView instanceof AbsListView) {
      AbsListView listView = (AbsListView) scrollableView;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // listView在5.0以下不能设置fling，需要用smoothScrollBy模拟
        listView.fling(velocityY);
      } else {
        listView.smoothScrollBy(deltaX, deltaY);
      }

    } else if (scrollableView instanceof ScrollView) {
      ScrollView scrollView = (ScrollView) scrollableView;
      scrollView.fling(velocityY);
    } else if (scrollableView instanceof RecyclerView) {
      RecyclerView recyclerView = (RecyclerView) scrollableView;
      // Horizontal velocity is passed as 0 so the fling is vertical only.
      recyclerView.fling(0, velocityY);
    } else if (scrollableView instanceof WebView) {
      WebView webView = (WebView) scrollableView;
      webView.flingScroll(0, velocityY);
    }
  }

  /**
   * Supplies the view to inspect; it is queried anew on each isAtTop or fling call.
   */
  public interface ScrollableViewProvider {

    /**
     * 可滑动的视图
     *
     * @return 可滑动的视图
     */
    View getScrollableView();
  }
}
