/*
 * Checks that a MultipleStatusView built in code, with no XML attributes, can show loading: its
 * status then reads 1 and its first child is visible.
 */
package com.dalvario.common.widget.multiplestatusview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultipleStatusViewTest {

    @Test
    public void viewBuiltInCodeShowsLoading() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MultipleStatusView status = new MultipleStatusView(host);
        status.showLoading();
        assertEquals(1, status.getViewStatus());
        assertEquals(View.VISIBLE, status.getChildAt(0).getVisibility());
    }
}
