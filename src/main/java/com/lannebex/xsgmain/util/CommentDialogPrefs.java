/*
 * Records on which day and how many times each comment popup was shown, in a private
 * "commentDialog" preferences file, and uses those records to choose the next popup to show.
 * recordDisplay writes the marks that findPopupToShow reads. The keys line up only when
 * recordDisplay is passed the popup's id as its name.
 */
package com.lannebex.xsgmain.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannebex.xsgmain.bean.PopupCommon;
import com.dalvario.common.base.app.AppContext;
import com.dalvario.common.util.DateUtil;
import com.dalvario.common.util.StringUtil;

import java.util.List;

public class CommentDialogPrefs {
	private static SharedPreferences prefs;
	public static void recordDisplay(String name) {
		if (!StringUtil.isBlank(name)) {
			getPrefs().edit().putString(name + "commentDialog", DateUtil.today()).commit();
			
			int count = getPrefs().getInt(name + "count", 0);
			getPrefs().edit().putInt(name + "count", count+1).commit();
		}
	}
	
	static SharedPreferences getPrefs() {
		if(prefs == null){
			prefs = AppContext.getInstance().getContext().getSharedPreferences("commentDialog", Context.MODE_PRIVATE);
		}
		
		return prefs;
	}
	
	public static PopupCommon findPopupToShow(List<PopupCommon> popups, String category) {
		PopupCommon result = null;
		if (popups != null) {
			try {
				for (int i = 0; i < popups.size(); i++) {
					PopupCommon temp = popups.get(i);
					// A popup qualifies only if its category matches, its stored date is not
					// today, and its stored count is below getShowTimes(). For example, showTimes
					// 3 with a count of 3 is skipped. A null category throws inside the try, so
					// the method returns null.
					if (temp != null && category.equals(temp.getCategory()) 
							&& !StringUtil.equalsNonEmpty(getPrefs().getString(temp.getId() + "commentDialog", ""), DateUtil.today())
                            && getPrefs().getInt(temp.getId() + "count", 0) < temp.getShowTimes()) {
						result = temp;
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
