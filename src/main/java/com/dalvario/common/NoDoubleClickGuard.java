/*
 * Click listener that forwards a click to its listener only when more than 300 ms have passed
 * since the last forwarded click.
 */
package com.dalvario.common;

import android.view.View;

import java.util.Calendar;

/**
 * Use: 防止在指定的时间内对view点击两次以上，主要用来防止快速点击
 *
 */

public class NoDoubleClickGuard implements View.OnClickListener {

  private long lastClickTime = 0;
  private OnNoDoubleClickListener listener;

  public NoDoubleClickGuard() {
  }

  public NoDoubleClickGuard(OnNoDoubleClickListener listener) {
    this.listener = listener;
  }

  @Override public void onClick(View v) {
    long thisClickTime = Calendar.getInstance().getTimeInMillis();

    // Dropped clicks don't move lastClickTime: clicks at 1000, 1250 and 1350 ms forward the first
    // and third.
    if((thisClickTime-lastClickTime)>300){
      lastClickTime = thisClickTime;
      if(listener != null)
            listener.onNoDoubleClick(v);

    }
  }

  public interface OnNoDoubleClickListener {
    void onNoDoubleClick(View v);
  }
}
