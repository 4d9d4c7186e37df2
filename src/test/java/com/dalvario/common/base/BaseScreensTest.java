package com.dalvario.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.lannebex.xsgmain.R;
import com.lannebex.xsgmain.ui.about.AboutActivity;
import com.lannebex.xsgmain.widget.TipDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The bases as the screens use them: layout, status bar, EventBus wiring, bottom dialog. */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    @Test
    public void activityGetsLayoutWhiteStatusBarAndNoEventBus() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        assertEquals(ContextCompat.getColor(about, R.color.common_white), about.getWindow().getStatusBarColor());
        assertTrue((about.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        ViewGroup content = about.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0).getFitsSystemWindows());
        assertTrue(((TextView) about.findViewById(R.id.tvVersionName)).getText().toString().startsWith("版本信息： v"));
        assertFalse(EventBus.getDefault().isRegistered(about));

        // the toolbar's back key closes the screen when no listener is set
        ((ViewGroup) about.findViewById(R.id.aboutToolbar)).getChildAt(0).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void tipDialogShowsAtTheBottomWithTheLayoutsTextsAndReportsConfirm() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] confirmed = {0};
        TipDialog dialog = new TipDialog(host, "确定要删除吗?").setTitle("删除工时记录")
                .setListener(new TipDialog.OnTipClickListener() {
                    @Override public void onConfirm() { confirmed[0]++; }
                    @Override public void onCancel() { }
                });
        dialog.setBottomStyle().show();

        assertSame(dialog, ShadowDialog.getLatestDialog());
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        assertEquals(Gravity.BOTTOM, lp.gravity);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, lp.width);
        assertEquals("删除工时记录", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("确定要删除吗?", ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        assertEquals("确定", ((TextView) dialog.findViewById(R.id.tvConfirm)).getText().toString());

        dialog.findViewById(R.id.tvConfirm).performClick();
        assertEquals(1, confirmed[0]);
        assertFalse(dialog.isShowing());
    }
}
