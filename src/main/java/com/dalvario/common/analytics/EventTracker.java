/*
 * Reports a named analytics event through Umeng's MobclickAgent with the application context.
 * Blank or "null" ids are skipped, and any exception is printed rather than passed to the caller.
 */
package com.dalvario.common.analytics;

import com.dalvario.common.base.app.AppContext;
import com.dalvario.common.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

public class EventTracker {
    /**
     * 事件跟踪
     * @param eventId
     */
    public static void trackEvent(String eventId) {
        if( StringUtil.isBlank(eventId) ){
            return;
        }
        try{
            MobclickAgent.onEvent(AppContext.getInstance().getContext(),eventId);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
