/*
 * A bottom-anchored screen for entering one date's work duration, shift, hourly wage and remark,
 * then saving or deleting that record through HourSelectBiz. The duration comes from a grid of
 * preset hour values or from hour and minute wheels. Both paths keep the pick in hourValue and
 * minuteValue, write it into workRecord as minutes via calcDuration, and ask the biz to recompute
 * pay, shown through showSalary. Save and delete both end with result code 210 and the date. On
 * first use, a delayed hint bubble points at the minute keyboard toggle.
 */
package com.lannebex.xsgmain.ui.keyboard;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannebex.xsgmain.R;
import com.lannebex.xsgmain.base.XsgBaseActivity;
import com.lannebex.xsgmain.bean.SrGridEntity;
import com.lannebex.xsgmain.ui.addhoursalary.ProductAddActivity;
import com.lannebex.xsgmain.ui.keyboard.select.HourGridAdapter;
import com.lannebex.xsgmain.widget.LayoutAnimationFactory;
import com.lannebex.xsgmain.widget.PopupWindowQipao;
import com.lannebex.xsgmain.widget.TipDialog;
import com.dalvario.common.NoDoubleClickGuard;
import com.dalvario.common.rxutil2.scheduler.RxScheduler;
import com.dalvario.common.util.DateUtil;
import com.dalvario.common.util.DimenUtil;
import com.dalvario.common.util.KeyValueStore;
import com.dalvario.common.util.NumberFormatUtil;
import com.dalvario.common.util.StringUtil;
import com.dalvario.common.widget.WheelView;
import com.dalvario.lib_sensors.EventTracker;
import com.dalvario.xsgdb.bean.AttendanceRecord;
import com.dalvario.xsgdb.bean.Deduction;
import com.dalvario.xsgdb.bean.HourSalary;
import com.dalvario.xsgdb.service.AttendanceDataManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HourSelectActivity extends XsgBaseActivity<HourSelectBiz> implements WorkHourView, HourGridAdapter.HourGridListener, NoDoubleClickGuard.OnNoDoubleClickListener, WheelView.OnSelectListener {
    private GridView hourGrid;
    private RelativeLayout keyboardRoot;
    /**
     * The current pick as unpadded whole-number strings; they must equal wheel items such as "8"
     * or "30" for the wheel lookups to find them, and must parse as numbers for grid matching.
     */
    private String hourValue = "0";
    private String minuteValue = "0";
    private LinearLayout keyboardLayout;
    private List<SrGridEntity> gridEntities = new ArrayList<>();
    private TextView saveText;
    private ImageView deleteButton;
    private TextView remarkText;
    private HourGridAdapter gridAdapter;
    private ImageView hourOrMinButton;
    private FrameLayout shiftLayout;
    private FrameLayout hourWagesLayout;
    private TextView shiftText;
    private TextView hourWagesText;
    private TextView dateText;
    private TextView tipText;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private LinearLayout wheelKeyboard;
    private ArrayList<String> hourItems;
    private ArrayList<String> minuteItems;
    /**
     * Set only when the loaded record already has a positive duration; until then updateUI leaves
     * the grid unselected even if a cell matches.
     */
    boolean hasSavedDuration = false;
    private TextView cancelText;
    private String date;
    /**
     * The record for the intent date; its hours field holds minutes, since calcDuration writes
     * hour*60+minute into it, and its amount is the hourly wage passed to calculateSalary.
     */
    private AttendanceRecord workRecord;
    /**
     * Pending delayed first-use hint; onPause disposes it.
     */
    private Disposable timeDisposable;
    /**
     * The first-use bubble over the keyboard toggle; every toggle tap dismisses it if it exists.
     */
    private PopupWindowQipao qipao;
    /**
     * True once the first-use hint was tapped or was never needed; the wage hint waits for it.
     */
    private boolean guideDone;
    private HourSalary hourSalary;
    /**
     * Becomes 1 once the wage hint has shown, so this screen instance shows it at most once.
     */
    private int qipaoShown = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.hour_select_act_layout;
    }

    @Override
    protected void initWidget() {
        // Sets the enter animation here; finish sets the matching exit one.
        overridePendingTransition(R.anim.common_pop_enter, R.anim.common_pop_exit);
        tipText = getViewByID(R.id.tv_type_tip);
        hourGrid = getViewByID(R.id.sr_hour);
        keyboardRoot = getViewByID(R.id.kb_sc);
        keyboardLayout = getViewByID(R.id.kb_ll);
        deleteButton = getViewByID(R.id.iv_delete);
        remarkText = getViewByID(R.id.kb_ed_reamrk);
        hourOrMinButton = getViewByID(R.id.iv_hour_or_min);
        hourWagesLayout = getViewByID(R.id.fl_hour_wages);
        shiftLayout = getViewByID(R.id.fl_shift);
        dateText = getViewByID(R.id.tv_date);
        hourWheel = getViewByID(R.id.hour);
        minuteWheel = getViewByID(R.id.mins);
        wheelKeyboard = getViewByID(R.id.wheel_kb);
        shiftText = getViewByID(R.id.tv_shift);
        saveText = getViewByID(R.id.tv_save);
        cancelText = getViewByID(R.id.tv_cancle);
        hourWagesText = getViewByID(R.id.tv_hour_wages);

        // Stretches the window to the full display width and to match parent height, and anchors
        // it to the bottom so the keyboard sits at the screen's foot.
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
    }

    @Override
    protected void initEvent() {
        // The biz builds the cells from the empty list; the list it returns is the one shared by
        // the adapter and by every later selectGridItem call.
        this.gridEntities = biz.loadGridEntities(gridEntities);
        gridAdapter = new HourGridAdapter(gridEntities, this);
        hourGrid.setAdapter(gridAdapter);
        hourItems = new ArrayList<>();
        // Wheel items are the integers 0-23 and 0-59 as plain strings, which is the form hourValue
        // and minuteValue must use for equals lookups.
        for (int i = 0; i < 24; i++) {
            hourItems.add(i + "");
        }
        minuteItems = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            minuteItems.add(i + "");
        }
        hourWheel.setData(hourItems);
        hourWheel.setDefault(0);
        minuteWheel.setData(minuteItems);
        minuteWheel.setDefault(0);

        // Null when no hourly wage is configured; the wage label, the record's amount and the
        // endSelect pay update all branch on this.
        hourSalary = biz.loadHourSalary();

        // Without a date extra no record is loaded, and the screen starts at 0 hours 0 minutes.
        date = this.getIntent().getStringExtra("date");
        if (!StringUtil.isBlank(date)) {
            dateText.setText(date + "·" + DateUtil.weekdayNameOf(date));
            //加载工时记录
            workRecord = biz.loadRecord(date);

            if (workRecord != null) {
                double duration = workRecord.getHours();
                if (duration > 0) {
                    hasSavedDuration = true;
                    // The stored value is in minutes; it is converted to hours and only the digits
                    // before the decimal point are kept, as the wheels and label use whole hours.
                    hourValue = String.valueOf(biz.toHours(workRecord.getHours()));
                    hourValue = hourValue.substring(0, hourValue.indexOf("."));
                    // Minutes are the stored value modulo 60; e.g. a stored 510 gives 30.
                    minuteValue = String.valueOf((int) (workRecord.getHours() % 60));
                }
            }

            remarkText.setText(workRecord.getRemark());
            shiftText.setText(workRecord.getName());

            // The wage shown is the record's own if it has one, otherwise the configured wage,
            // which is also copied into the record so that saving keeps it.
            if (hourSalary != null) {
                double hourSalaryValue = workRecord.getAmount();
                if (hourSalaryValue == -1) {//-1 表示记录未单独设置小时工资
                    hourWagesText.setText(hourSalary.getHourSalary() + " 元/小时");
                    workRecord.setAmount(hourSalary.getHourSalary());
                    workRecord.setNote(hourSalary.getHourSalaryName());
                } else {
                    hourWagesText.setText(workRecord.getAmount() + " 元/小时");
                }
            } else {//未设置小时工资
                hourWagesText.setText("未设置");
                // With no hourly wage configured, amount 0 makes showSalary show a bare "保存".
                workRecord.setAmount(0);
                workRecord.setNote("小时工资");
            }
            // Computes pay for the loaded record up front, so the save button shows an amount as
            // soon as the screen opens.
            biz.calculateSalary(workRecord.getHours(), workRecord.getAmount());
        }

        // Runs even without a date, to draw the label and place the grid or wheels on the current
        // pick.
        updateUI(hourValue, minuteValue);

        // One guard instance serves every clickable view; onNoDoubleClick tells them apart by view
        // id.
        NoDoubleClickGuard guard = new NoDoubleClickGuard(this);
        deleteButton.setOnClickListener(guard);
        keyboardRoot.setOnClickListener(guard);
        keyboardLayout.setOnClickListener(guard);
        hourOrMinButton.setOnClickListener(guard);
        cancelText.setOnClickListener(guard);
        shiftLayout.setOnClickListener(guard);
        hourWagesLayout.setOnClickListener(guard);
        remarkText.setOnClickListener(guard);
        saveText.setOnClickListener(guard);

        hourGrid.setLayoutAnimation(LayoutAnimationFactory.createLayoutAnimation("L"));

        // The remark is not edited in place; tapping it opens RemarkDialog instead.
        remarkText.setFocusable(false);
        hourWheel.setOnSelectListener(this);
        minuteWheel.setOnSelectListener(this);

        // Runs last, after the views and wage are set up, because the hint bubbles anchor to
        // hourOrMinButton and hourWagesText.
        showFirstAddGuide();
    }

    /**
     * Shows the minute-keyboard hint only while the stored flag is still true (its default),
     * clearing the flag when the delayed bubble appears. Tapping the bubble marks the guide done
     * and tries the wage hint. If the flag is already false, the guide counts as done at once so
     * the wage hint may show.
     */
    private void showFirstAddGuide() {
        boolean isfirstAddHour = KeyValueStore.getInstance().getBoolean("is_first_add_hour", true);
        if (isfirstAddHour) {
            timeDisposable = RxScheduler.delay(1, new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    //显示切换分钟键盘的提示气泡
                    KeyValueStore.getInstance().putBoolean("is_first_add_hour", false);
                    qipao = new PopupWindowQipao(context);
                    qipao.setMessage("点我切换分钟键盘")
                            .setDismissOnClick(true)
                            .setClickListener(new PopupWindowQipao.QipaoClickListener() {
                                @Override
                                public void onQipaoClick() {
                                    guideDone = true;
                                    showHourSalaryQipao();
                                    EventTracker.trackClick("新手气泡-切换分钟键盘");
                                }
                            })
                            .showAtTopCenter(hourOrMinButton, 0, 9);
                }
            });
        } else {
            guideDone = true;
        }
    }

    /**
     * 小时工资 切换弹出气泡提示
     */
    public void showHourSalaryQipao() {

        // The wage hint is only for users with no hourly wage configured, and only after the
        // first-use guide is done.
        boolean hoursalaryNoSet = !AttendanceDataManager.getInstance().hasHourSalary();
        if (hoursalaryNoSet && guideDone) {
            int showCount = KeyValueStore.getInstance().getInt("show_add_hour_count", 0);
            String showDate = KeyValueStore.getInstance().getString("show_add_hour_date", "");
            String tempDate = DateUtil.today();

            //配置小时工资气泡提示
            //不同天且显示次数小于3次
            if (!StringUtil.equalsNonEmpty(tempDate, showDate) && showCount < 3 && qipaoShown == 0) {
                // Set before showing, so a second call on this screen does nothing; the stored
                // date and count allow one showing per day and three in total, e.g. a stored count
                // of 3 blocks it for good.
                qipaoShown = 1;
                KeyValueStore.getInstance().putInt("show_add_hour_count", showCount + 1);
                KeyValueStore.getInstance().putString("show_add_hour_date", tempDate);

                PopupWindowQipao qipao = new PopupWindowQipao(context);
                qipao.setMessage("设置小时工资，可预知工时收入")
                        .setDismissOnClick(true)
                        .setClickListener(new PopupWindowQipao.QipaoClickListener() {
                            @Override
                            public void onQipaoClick() {
                                EventTracker.trackClick("新手气泡-设置小时工资");
                            }
                        })
                        .showAtRightBottom(hourWagesText, 0, 9);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The first-use flag is cleared only when the bubble actually appears, so a hint cancelled
        // here is offered again the next time the screen opens.
        if (timeDisposable != null && !timeDisposable.isDisposed()) {
            timeDisposable.dispose();
        }
    }

    @Override
    protected void initStatusBar() {
    }

    /**
     * Syncs the active input to the given pick. With the wheels visible, each wheel scrolls to the
     * matching item and stays put if none matches. Otherwise the pick is converted to hours and
     * formatted, and the grid cell whose num equals that text is scrolled to and, for a saved
     * duration, selected.
     */
    public void updateUI(String hourValue, String minuteValue) {
        showWorkTime(hourValue, minuteValue);
        if (wheelKeyboard.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < hourItems.size(); i++) {
                if (hourItems.get(i).equals(hourValue)) {
                    hourWheel.setDefault(i);
                    break;
                }
            }
            for (int i = 0; i < minuteItems.size(); i++) {
                if (minuteItems.get(i).equals(minuteValue)) {
                    minuteWheel.setDefault(i);
                    break;
                }
            }
        } else {
            int selectedIndex = -1;
            hourGrid.setLayoutAnimation(LayoutAnimationFactory.createLayoutAnimation("L"));
            float activeHours = Float.valueOf(hourValue);
            float activeMinutes = Float.valueOf(minuteValue);
            for (int i = 0; i < gridEntities.size(); i++) {
                // The pick in hours, e.g. 1 hour 30 minutes gives (60+30)/60 = 1.5, formatted by
                // NumberFormatUtil so it can be compared with each cell's num text.
                String value = "" + NumberFormatUtil.formatNumber((activeHours * 60 + activeMinutes) / 60);
                if (gridEntities.get(i).num.equals(value)) {
                    selectedIndex = i;
                    break;
                }
            }

            hourGrid.smoothScrollToPosition(selectedIndex);

            // A new record starts with no cell selected, even when its 0 pick matches a cell.
            if (selectedIndex >= 0) {
                if (hasSavedDuration) {//已有工时记录时选中对应格子
                    biz.selectGridItem(gridEntities, selectedIndex);
                } else {
                    biz.selectGridItem(gridEntities, -1);
                }
            } else {
                biz.selectGridItem(gridEntities, -1);
            }
        }
    }

    /**
     * Builds the label as prefix + hour + "小时" + minute + "分钟". The prefix is greyed and sized,
     * the two unit words are sized and the two numbers are bolded. All span offsets come from
     * string lengths, so each unit word must stay two characters long.
     */
    private void showWorkTime(String hourValue, String minuteValue) {
        String temp;

        if (hourValue.equals("0") && minuteValue.equals("0")) {
            temp = "请选择工作时长：";
        } else {
            temp = "工作时长：";
        }

        String workTime = temp + hourValue + "小时" + minuteValue + "分钟";

        SpannableStringBuilder spannable = new SpannableStringBuilder(workTime);
        int defaultSize = DimenUtil.spToPx(14);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#adadad")), 0, temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(defaultSize), 0, temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // E.g. prefix "工作时长：" (5 chars), hour "8" and minute "30": hour bold 5-6, "小时" 6-8, minute
        // bold 8-10, "分钟" 10-12.
        spannable.setSpan(new AbsoluteSizeSpan(defaultSize), temp.length() + hourValue.length(), temp.length() + hourValue.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(defaultSize), temp.length() + hourValue.length() + 2 + minuteValue.length(), workTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), temp.length(), temp.length() + hourValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), temp.length() + hourValue.length() + 2, temp.length() + hourValue.length() + 2 + minuteValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipText.setText(spannable);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after the base finish, so the pop exit replaces the default close animation.
        overridePendingTransition(0, R.anim.common_pop_exit);
    }

    @Override
    public HourSelectBiz createBiz() {
        return new HourSelectBiz(this);
    }

    @Override
    public boolean isEventBusEnabled() {
        return false;
    }

    /**
     * A grid tap selects the cell, splits its hour value into whole hours and minutes, updates the
     * label, stores the duration and recomputes pay. E.g. num "1.5" gives hour 1, minute (int)(90
     * % 60) = 30, and 90 minutes stored.
     */
    @Override
    public void onSelect(final SrGridEntity entity) {
        biz.selectGridItem(gridEntities, entity.pos);
        // Multiplying by 60 and dividing by 60 leaves the value unchanged, so the int cast alone
        // truncates it to whole hours.
        hourValue = (int) (Float.valueOf(entity.num) * 60 / 60) + "";
        minuteValue = (int) (Float.valueOf(entity.num) * 60 % 60) + "";
        showWorkTime(hourValue, minuteValue);
        biz.calculateSalary(calcDuration(hourValue, minuteValue), workRecord.getAmount());
        // Every grid pick retries the wage hint, which still shows only under its own conditions.
        showHourSalaryQipao();
    }

    /**
     * Returns the pick in minutes, hour*60+minute, and also writes that into the record. A blank
     * hour or minute gives 0. E.g. "8" and "30" give 510.
     */
    private double calcDuration(String hourStr, String minuteStr) {
        double duration = 0;
        if (!StringUtil.isBlank(hourStr) && !StringUtil.isBlank(minuteStr)) {
            duration = Integer.valueOf(hourStr) * 60 + Integer.valueOf(minuteStr);
        }
        if (workRecord != null) {
            workRecord.setHours(duration);
        }
        return duration;
    }

    @Override
    public void notifyDataChange() {
        // Redraws the grid from the shared gridEntities after the biz changes which cell is
        // selected.
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void showSalary(double money) {
        if (money > 0) {
            saveText.setText("保存(" + NumberFormatUtil.formatTwoDecimals(money) + "元)");
        } else {
            saveText.setText("保存");
        }
    }

    @Override
    public void endSelect(int index, String text) {
        // Posting reads the wheels after their scroll settles, not mid-callback. The wage is the
        // record's, and is skipped when no hourly wage is set.
        hourWheel.post(new Runnable() {
            @Override
            public void run() {
                hourValue = hourWheel.getSelectedText();
                minuteValue = minuteWheel.getSelectedText();
                showWorkTime(hourValue, minuteValue);
                // This also stores the minutes into workRecord, so saving keeps the wheel pick
                // even when pay is not recomputed.
                double durationInt = calcDuration(hourValue, minuteValue);
                //未设置小时工资时 hourSalary 为 null
                if (hourSalary != null) {
                    biz.calculateSalary(durationInt, workRecord.getAmount());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the return from the wage setup screen started with request 210. A result of 210
        // with a HourSalary extra adopts that wage for this record and recomputes pay; any other
        // result leaves the screen unchanged.
        if (resultCode == 210 && data != null) {
            HourSalary hSalary = (HourSalary) data.getSerializableExtra("hourSalary");
            if (hSalary != null) {
                hourSalary = hSalary;
                workRecord.setNote(hourSalary.getHourSalaryName());
                workRecord.setAmount(hourSalary.getHourSalary());
                hourWagesText.setText(hourSalary.getHourSalary() + " 元/小时");
                biz.calculateSalary(workRecord.getHours(), workRecord.getAmount());
            }
        }
    }

    @Override
    public void onNoDoubleClick(View v) {
        final int id = v.getId();
        if (id == R.id.tv_cancle) {//取消
            EventTracker.trackClick("记录工时-取消");
            finish();
        } else if (id == R.id.kb_sc) {//键盘空白处
            EventTracker.trackClick("记录工时-取消");
            finish();
        } else if (id == R.id.iv_delete) {
            EventTracker.trackClick("记录工时-删除");
            // The record is deleted only on confirm, and then the screen returns 210 with the
            // date, just as save does.
            new TipDialog(context, "确定要删除" + DateUtil.formatMonthDayOf(date) + "的工时记录吗?").setTitle("删除工时记录").setListener(new TipDialog.OnTipClickListener() {
                @Override
                public void onCancel() {
                    EventTracker.trackClick("记录工时-删除工时记录-取消");
                }

                @Override
                public void onConfirm() {
                    EventTracker.trackClick("记录工时-删除工时记录-确定");
                    biz.deleteRecord(date);
                    Intent intent = new Intent();
                    intent.putExtra("date", date);
                    setResult(210, intent);
                    finish();
                }
            }).show();
        } else if (id == R.id.iv_hour_or_min) {
            // Toggles the input. Showing the wheels positions them on the current pick. Returning
            // to the grid selects a matching cell even for a new record, unlike updateUI, and
            // clears the selection on no match.
            if (wheelKeyboard.getVisibility() != View.VISIBLE) {
                EventTracker.trackClick("记录工时-切换分钟");
                wheelKeyboard.setVisibility(View.VISIBLE);
                hourOrMinButton.setImageResource(R.drawable.jianpan_fenzhong);

                for (int i = 0; i < hourItems.size(); i++) {
                    if (hourItems.get(i).equals(hourValue)) {
                        hourWheel.setDefault(i);
                        break;
                    }
                }
                for (int i = 0; i < minuteItems.size(); i++) {
                    if (minuteItems.get(i).equals(minuteValue)) {
                        minuteWheel.setDefault(i);
                        break;
                    }
                }
            } else {
                EventTracker.trackClick("记录工时-切换小时");
                wheelKeyboard.setVisibility(View.GONE);
                hourOrMinButton.setImageResource(R.drawable.jianpan_xioashi);
                int selectedIndex = -1;
                float activeHours = Float.valueOf(hourValue);
                float activeMinutes = Float.valueOf(minuteValue);
                // No break here, so the last matching cell wins; -1 is no match and clears the
                // selection.
                for (int i = 0; i < gridEntities.size(); i++) {
                    String value = "" + NumberFormatUtil.formatNumber((activeHours * 60 + activeMinutes) / 60);
                    if (gridEntities.get(i).num.equals(value)) {
                        selectedIndex = i;
                    }
                }
                hourGrid.smoothScrollToPosition(selectedIndex);
                if (selectedIndex >= 0) {
                    biz.selectGridItem(gridEntities, selectedIndex);
                } else {
                    biz.selectGridItem(gridEntities, -1);
                }
            }

            // Any toggle tap closes the first-use hint bubble if it was created.
            if (qipao != null) {
                qipao.dismiss();
            }
        } else if (id == R.id.fl_shift) {
            EventTracker.trackClick("记录工时-选择班次");
            // The shift dialog opens on the record's current type; a pick changes only the label
            // and the record's type and name, not pay.
            new ShiftSelectDialog(context,workRecord.getType()).setSelectListener(new ShiftSelectDialog.ShiftSelectListener() {
                @Override
                public void onShiftSelected(Deduction deduction) {
                    shiftText.setText(deduction.getName());
                    workRecord.setType(deduction.getType());
                    workRecord.setName(deduction.getName());
                }
            })
                    .setBottomStyle()
                    .show();
        } else if (id == R.id.fl_hour_wages) {
            // With a wage configured, a dialog picks among wages, preselected by the record's
            // note. Without one, the wage setup screen opens for request 210, and its answer
            // arrives in onActivityResult.
            if (hourSalary != null) {//已设置
                EventTracker.trackClick("记录工时-小时工资-已设置");
                new HourSalaryDialog(context,workRecord.getNote()+"", this).setSelectListener(new HourSalaryDialog.HourSalarySelectListener() {
                    @Override
                    public void onHourSalarySelected(HourSalary data) {
                        hourSalary = data;
                        workRecord.setNote(hourSalary.getHourSalaryName());
                        workRecord.setAmount(hourSalary.getHourSalary());
                        hourWagesText.setText(hourSalary.getHourSalary() + "元/小时");
                        biz.calculateSalary(workRecord.getHours(), workRecord.getAmount());
                    }
                }).setBottomStyle().show();
            } else {//未设置
                EventTracker.trackClick("记录工时-小时工资-未设置");
                Bundle bd = new Bundle();
                bd.putInt("IS_FROM_TYPE", 3);
                Intent intent = new Intent(context, ProductAddActivity.class);
                intent.putExtras(bd);
                startActivityForResult(intent, 210);
            }
        } else if (id == R.id.kb_ed_reamrk) {

            // The remark reaches the record only when the dialog confirms.
            new RemarkDialog(context, remarkText.getText().toString()).setRemarkListener(new RemarkDialog.RemarkListener() {
                @Override
                public void onRemarkConfirm(String remark) {
                    EventTracker.trackClick("记录工时-备注-确定");
                    remarkText.setText(remark);
                    workRecord.setRemark(remark);
                }
            }).show();
        } else if (id == R.id.tv_save) {//保存
            EventTracker.trackClick("记录工时-保存");

            // The analytics event is sent before the record is written.
            trackSaveEvent();

            // Writes the record as edited on this screen (minutes, wage amount and note, shift,
            // remark), then returns 210 with the date.
            biz.saveRecord(workRecord);
            Intent intent = new Intent();
            intent.putExtra("date", date);
            setResult(210, intent);
            finish();
        }
    }

    /**
     * Reports whether the saved record has a positive hourly wage and a non-blank remark. JSON
     * errors are caught and printed so the save continues; a null record reports both as false.
     */
    private void trackSaveEvent() {
        JSONObject json = new JSONObject();
        try {
            if (workRecord != null && workRecord.getAmount() > 0) {
                json.put("is_add_hoursalary", true);
            } else {
                json.put("is_add_hoursalary", false);
            }
            if (workRecord != null && !StringUtil.isBlank(workRecord.getRemark())) {
                json.put("is_add_remark", true);
            } else {
                json.put("is_add_remark", false);
            }
            EventTracker.trackEvent("sy_jlgs", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
