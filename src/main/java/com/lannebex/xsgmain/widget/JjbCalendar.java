/*
 * Draws an attendance calendar for a date range as a grid of square cells, seven per row, and
 * turns touches into date selections. setRange parses the range, works out how many rows it needs
 * and allocates the per-cell day, month and year grids through init(). onDraw then walks each day
 * of the range, fills those grids and paints highlights, hour labels, festival names, day numbers
 * and shift or remark icons. Touch handling marks the cell under the finger, and a short tap reads
 * the grids back to report a date to the OnDateClickListener. setCalendar must come before
 * setRange, because today and the initial selection are read from that calendar only inside
 * setRange.
 */
package com.lannebex.xsgmain.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.dalvario.xsgdb.bean.AttendanceRecord;
import com.lannebex.xsgmain.R;
import com.lannebex.xsgmain.bean.Festival;
import com.dalvario.common.util.DateUtil;
import com.dalvario.common.util.DimenUtil;
import com.dalvario.common.util.NumberFormatUtil;
import com.dalvario.common.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JjbCalendar extends View {
    private Paint paint = new Paint();
    private Paint.FontMetricsInt fontMetricsInt;
    private int marginBottom = 15;
    private int marginTop = 25;
    private int columnCount = 7;
    private int rowCount = 6;
    /**
     * Filled cell by cell in onDraw and read back in onCellTap. Cells outside the range keep 0, so
     * no date is reported for them.
     */
    private int[][] dayGrid;
    private int[][] monthGrid;
    private int[][] yearGrid;
    private int gridColor = Color.parseColor("#00000000");
    private int backgroundColor = Color.parseColor("#ffffff");
    private int textColor = Color.parseColor("#1a1a1a");
    private int selectedColor = Color.parseColor("#66cfabff");
    private int textSize = 18;
    private int padding = 10;
    /**
     * -1 in both means no cell is marked. selectCell sets them on down and move, and every up
     * resets them.
     */
    private int selectedRow = -1;
    private int selectedCol = -1;
    private int cellWidth;
    private int cellHeight;
    private int downX, downY;
    private DisplayMetrics displayMetrics;
    private float textHeight;
    /**
     * Day of month and 1-based month, captured from calendar in init(). onDraw compares each drawn
     * day with them to choose the today style.
     */
    private int today, currentMonth;

    private String startDate = "";
    private String endDate = "";
    private String yearStr;

    /**
     * Keyed by day of month only, so equal day numbers in different months of one range look up
     * the same record.
     */
    private Map<Integer, AttendanceRecord> dataMap = new HashMap<Integer, AttendanceRecord>();
    private Calendar calendar = Calendar.getInstance();
    /**
     * Added to the weekday index of startDate to shift the first day's column, both in setRange
     * and in onDraw.
     */
    private int weekStart;
    private int year;
    private int month;
    private int day;
    private OnDateClickListener dateClickListener;
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;

    public JjbCalendar(Context context) {
        super(context);
        loadAttributes(null);
    }

    public JjbCalendar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(getContext().obtainStyledAttributes(attrs, R.styleable.MeterialCalendarData));
    }

    public JjbCalendar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(getContext().obtainStyledAttributes(attrs, R.styleable.MeterialCalendarData, defStyleAttr, 0));
    }

    /**
     * Replaces the map used for hour labels, shift icons and remark icons, then repaints. Keys are
     * day-of-month numbers.
     */
    public void setData(Map<Integer, AttendanceRecord> data) {
        this.dataMap = data;
        invalidate();
    }

    /**
     * Changes only the column offset used by onDraw. rowCount keeps the value worked out by the
     * last setRange.
     */
    public void setWeekFirst(int weekFirst) {
        this.weekStart = weekFirst;
        invalidate();
    }

    /**
     * Does not repaint. The new calendar only takes effect when setRange next runs init() and
     * updateToday().
     */
    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    /**
     * description 设置考勤数据范围
     *
     * @param startDate  开始日期
     * @param endDate    结束日期
     * @param weekFirst  星期偏移量
     *
     */
    public void setRange(String startDate, String endDate, int weekFirst) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.weekStart = weekFirst;
        Date firstDate = DateUtil.parseDate(startDate);
        int indexPos = DateUtil.weekdayIndex(firstDate) + weekFirst;

        // Cells needed are the days between the two dates plus the first cell's index, and rows
        // are that count divided by seven, rounded up. Example: 30 days between and an index of 3
        // give 33 cells, which is 4 full rows plus 5, so rowCount is 5. onDraw puts the last day
        // at position 32, row 4, inside those rows.
        int day = DateUtil.daysBetween(this.startDate, this.endDate) + indexPos;
        int row = day / 7;
        if (day % 7 > 0) {
            rowCount = row + 1;
        } else {
            rowCount = row;
        }
        // init() must follow the rowCount update because it sizes the grids from it. updateToday()
        // then makes the calendar's date the selected date.
        init();
        updateToday();
    }

    /**
     * Without a TypedArray the margins come from dimension resources. With one, the defaults are
     * 15 and 20 pixels, and the array is recycled after reading. Every call appends the
     * festivals.txt entries to festivals again.
     */
    public void loadAttributes(TypedArray a) {
        if (a == null) {
            marginBottom = getContext().getResources().getDimensionPixelSize(R.dimen.default_margin_bottom);
            marginTop = getContext().getResources().getDimensionPixelSize(R.dimen.default_margin_top);
        } else {
            marginBottom = a.getDimensionPixelOffset(R.styleable.MeterialCalendarData_calendar_margin_bottom, 15);
            marginTop = a.getDimensionPixelOffset(R.styleable.MeterialCalendarData_calendar_margin_top, 20);
            a.recycle();
        }

        // Reads festivals.txt from the app assets. A missing or unreadable asset only prints the
        // IOException and leaves festivals as it was.
        try (InputStream is = getContext().getAssets().open("festivals.txt")) {

            int size = is.available();

            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);

            String text = new String(buffer, "utf8");
            if (!StringUtil.isBlank(text)) {
                String[] arr = text.split("\n");
                if (arr != null) {
                    for (int i = 0; i <= arr.length - 1; i++) {
                        // Each line needs at least three '/'-separated fields. A shorter line
                        // makes split[2] throw ArrayIndexOutOfBoundsException, and the IOException
                        // catch below does not cover that.
                        String[] split = arr[i].split("/");
                        Festival festival = new Festival(split[1], split[2], split[0]);
                        festivals.add(festival);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void updateToday() {
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1; // Note: zero based!
        day = calendar.get(Calendar.DAY_OF_MONTH);
        setSelectedDate(year, month, day);
    }

    public void init() {
        // Grids are reallocated at the current rowCount, so cell values from earlier draws are
        // dropped.
        dayGrid = new int[rowCount][columnCount];
        monthGrid = new int[rowCount][columnCount];
        yearGrid = new int[rowCount][columnCount];
        displayMetrics = getResources().getDisplayMetrics();
        paint = new Paint();
        paint.setAntiAlias(true);
        // Scaled by scaledDensity into pixels, overwriting the stored values.
        textSize = (int) (textSize * displayMetrics.scaledDensity);
        padding = (int) (padding * displayMetrics.scaledDensity);
        // Comes from the new Paint's default font metrics, not from textSize.
        textHeight = (paint.getFontMetrics().descent - paint.getFontMetrics().ascent);
        today = calendar.get(Calendar.DATE);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int wmode = MeasureSpec.getMode(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int hmode = MeasureSpec.getMode(heightMeasureSpec);
        if (displayMetrics != null) {
            if (hmode == MeasureSpec.AT_MOST) {
                // For AT_MOST the size is 200dp high and 300dp wide, within the measure-spec
                // size. Before init() sets displayMetrics, the spec size is used unchanged.
                h = Math.min(h, (int) (displayMetrics.density * 200));
            }
            if (wmode == MeasureSpec.AT_MOST) {
                w = Math.min(w, (int) (displayMetrics.density * 300));
            }
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputed on every draw so the cells follow the current width.
        updateCellSize();
        drawBackground(canvas);
        // Without a range only the background is drawn. This also keeps onDraw away from the grids
        // until setRange has allocated them.
        if (StringUtil.isBlank(this.startDate)) {
            return;
        }

        int pos = DateUtil.weekdayIndex(DateUtil.parseDate(startDate));
        Date date = DateUtil.parseDate(startDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int size = DateUtil.daysBetween(startDate, endDate) + 1;
        // The first day lands at position startPos − 1, because realPos below subtracts one.
        int startPos = pos + weekStart;
        for (int i = 0; i < size; i++) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date tempDate = calendar.getTime();
            String formatStr = format.format(tempDate);
            final String day = DateUtil.dayOf(formatStr);
            yearStr = DateUtil.yearOf(formatStr);
            final String month = DateUtil.monthOf(formatStr);

            int iDay = Integer.parseInt(day);
            int iMonth = Integer.parseInt(month);
            int iYear = Integer.parseInt(yearStr);

            // Example: with startPos 4, the day at i = 10 sits at position 13, which is column 6
            // of row 1.
            final int realPos = i + startPos - 1;
            final int col = realPos % 7;
            final int row = realPos / 7;


            // Dates listed in markedDates, keyed as yyyy-MM-dd, get a tinted fill. They get the
            // selected colour instead when that cell is also under the finger.
            if (markedDates != null) {
                if (markedDates.containsKey(formatStr)) {
                    if (selectedRow == row && selectedCol == col) {
                        fillCell(row, col, selectedColor, canvas);
                    } else {
                        fillCell(row, col, Color.parseColor("#fff8e8"), canvas);
                    }
                    paint.setColor(Color.parseColor("#ffaf2c"));
                } else {
                    paint.setColor(textColor);
                }
            } else {
                paint.setColor(textColor);
            }

            // Written for every day in the range so a later tap on this cell can be turned back
            // into its date.
            dayGrid[row][col] = iDay;
            monthGrid[row][col] = iMonth;
            yearGrid[row][col] = iYear;
            // Text is centred horizontally in the cell, and its baseline sits marginTop plus half
            // of textHeight below the cell's top.
            final int x = cellWidth * col + cellWidth / 2;
            final int y = (int) (cellHeight * row + marginTop + textHeight / 2f);

            // 高亮今天及选中的格子
            paint.setTextAlign(Paint.Align.CENTER);
            // Today is matched on month and day number alone, against the values init() captured.
            // Its fill is pale yellow unless the cell is also selected.
            if (currentMonth == iMonth && today == iDay) {
                if (selectedRow == row && selectedCol == col) {
                    fillCell(row, col, selectedColor, canvas);
                } else {
                    fillCell(row, col, Color.parseColor("#fff6cc"), canvas);
                }
            } else if (selectedRow == row && selectedCol == col) {
                fillCell(row, col, selectedColor, canvas);
            }
            // 绘制工时
            if (dataMap.containsKey(iDay)) {

                AttendanceRecord ad = dataMap.get(iDay);
                // A label is drawn only for a positive getHours(), and the value passed on is
                // getHours() divided by 60.
                if (ad.getHours() > 0) {
                    int labelType = 5;
                    drawHoursLabel(ad.getType(), row, col, canvas, ad.getHours() / 60, labelType, iMonth, iDay);
                }
            }

            // 绘制节假日
            boolean festivalDay = false;
            if (this.festivals != null) {
                for (int j = 0; j <= this.festivals.size() - 1; j++) {
                    String startDate = this.festivals.get(j).getStartDate();
                    String type = this.festivals.get(j).getType();
                    String name = this.festivals.get(j).getName();
                    // Entries typed 农历 (lunar calendar) are skipped here.
                    if ("农历".equals(type)) {
                        continue;
                    }
                    String dayOf = DateUtil.dayOf(startDate);
                    String monthOf = DateUtil.monthOf(startDate);
                    String yearOf = DateUtil.yearOf(startDate);
                    // Other entries match on day and month in every year from their start year on.
                    // The name is drawn at the day number's position in 12sp.
                    if (iDay == Integer.valueOf(dayOf) && iMonth == Integer.valueOf(monthOf) && iYear >= Integer.valueOf(yearOf)) {
                        paint.setColor(Color.parseColor("#1a1a1a"));
                        paint.setTextSize((int) (12 * displayMetrics.scaledDensity));
                        canvas.drawText(name, x, y, paint);
                        festivalDay = true;
                    }
                }
            }
            // 绘制日期数字: a festival's name stands in for the number
            if (festivalDay) {
            } else if (currentMonth == iMonth && today == iDay) {
                paint.setColor(Color.parseColor("#1a1a1a"));
                paint.setTextSize((int) (18 * displayMetrics.scaledDensity));
                // 今 ("today") is drawn in place of today's number.
                canvas.drawText("今", x, y, paint);
            } else {
                paint.setColor(Color.parseColor("#1a1a1a"));
                paint.setTextSize((int) (18 * displayMetrics.scaledDensity));
                // Leading zeros are stripped, so "07" is drawn as "7".
                canvas.drawText(day.replaceFirst("^0*", ""), x, y, paint);
            }

            // 绘制班次图标及备注标记
            if (dataMap.containsKey(iDay)) {
                AttendanceRecord ad = dataMap.get(iDay);
                // Icons come after the fills and text so they sit on top. Any type above zero is
                // passed to drawShiftIcon.
                if (ad.getType() > 0) {
                    drawShiftIcon(ad.getType(), row, col, canvas);
                }
                if (!StringUtil.isBlank(ad.getRemark())) {
                    drawRemarkIcon(row, col, canvas);
                }
            }
            // Advancing the local calendar one day per pass walks from startDate to endDate
            // inclusive.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Runs after all cells so its lines lie on top of every fill.
        drawGrid(canvas);
    }

    private void updateCellSize() {
        cellWidth = getWidth() / columnCount;
        // Cells are square and sized from the width alone. A 1080-pixel view gives 154-pixel
        // cells, and the 2 pixels left by integer division go unused. The view height has no
        // effect on them.
        cellHeight = cellWidth;
    }

    /**
     * Leaves the paint in FILL style with this colour, and later drawing in the same pass keeps
     * that until it sets its own.
     */
    public void fillCell(int row, int col, int color, Canvas canvas) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        int x = cellWidth * col;
        int y = cellHeight * row;
        RectF rectF = new RectF(x, y, cellWidth * (col + 1), cellHeight * (row + 1));
        canvas.drawRect(rectF, paint);
    }


    /**
     * description 绘制上班时间
     *
     * @param row   行
     * @param col   列
     * @param canvas canvas
     * @param hours 上班时间
     */
    private void drawHoursLabel(int shift, int row, int col, Canvas canvas, double hours,
                                int labelType, int month, int day) {
        String text = "";

        if (hours != 0.0) {
            text = NumberFormatUtil.formatOneDecimal(hours) + "h";
        }

        // Measures only the first character, at whatever text size the paint holds at this point,
        // before the 12sp size below is applied. An empty text would make this measurement throw.
        float txtHeight = measureTextHeight(paint, text);
        int h = (int) measureTextHeight(paint, text) + 10;

        int marginB = marginBottom / 2;
        int offsetY = cellHeight - (h + marginB);
        int w = cellWidth - 12;
        int h2 = (int) (txtHeight + 10);
        int marginLeft1 = (cellWidth - w) / 2;
        int left = cellWidth * col + marginLeft1;
        // The label's bottom edge ends up marginBottom/2 − 3 pixels above the cell's bottom, which
        // is 4 pixels when marginBottom is 15. Its width leaves 6 pixels free on each side.
        int top = cellHeight * row + (offsetY + 3);
        int right = left + w;
        int bottom = top + h2;
        RectF rectF = new RectF(left, top, right, bottom);

        // The selection fill is repainted here so that the label is drawn over it.
        if (selectedRow == row && selectedCol == col) {
            fillCell(row, col, selectedColor, canvas);
        }
        paint.setColor(Color.parseColor("#fffbea"));
        // Zero corner radii give square corners.
        canvas.drawRoundRect(rectF, 0, 0, paint);

        //绘制文字
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(DimenUtil.spToPx(12));
        // 标签中文字的颜色
        fontMetricsInt = paint.getFontMetricsInt();
        // Recomputed with the 12sp metrics so the text is centred vertically in the label.
        int baseline = getTextBaseline(rectF);
        paint.setColor(Color.parseColor("#f15b40"));
        paint.setTypeface(Typeface.DEFAULT_BOLD);// 设置粗体字
        canvas.drawText(text, rectF.centerX(), baseline, paint);

        // 重置字体样式
        paint.setTypeface(null);
    }


    /**
     * description 画顶部居中的备注图标
     *
     * @param row   行
     * @param col   列
     * @param canvas canvas
     */
    public void drawRemarkIcon(int row, int col, Canvas canvas) {
        BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.xsg_remark);
        Bitmap bitmap = drawable.getBitmap();
        // Both edges reduce to the cell's horizontal centre minus or plus half the bitmap width.
        // Example: cellWidth 154, column 2 and a 40-pixel bitmap give left 365 and right 405,
        // centred on 385.
        int left1 = cellWidth * col - cellWidth / 2 + (cellWidth - bitmap.getWidth() / 2);
        int top1 = cellHeight * row + DimenUtil.dpToPx(3);
        int right = (col * cellWidth - cellWidth / 2 + (cellWidth)) + (bitmap.getWidth() / 2);
        // The icon keeps its own pixel size and starts 3dp below the cell's top.
        int bottom = row * cellHeight + (bitmap.getHeight()) + DimenUtil.dpToPx(3);
        canvas.drawBitmap(bitmap, null, new Rect(left1, top1, right, bottom), paint);
    }

    /**
     * description 绘制班次图标
     *
     * @param row   行
     * @param col   列
     * @param canvas canvas
     * @param type  班次类型
     */
    public void drawShiftIcon(int type, int row, int col, Canvas canvas) {
        BitmapDrawable drawable = null;
        // Only types 1 to 4 have an icon. Any other positive type leaves drawable null, and
        // getBitmap() below then throws NullPointerException.
        if (type == 1) {
            drawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.xsg_shift_zao);
        } else if (type == 2) {
            drawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.xsg_shift_bai);
        } else if (type == 3) {
            drawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.xsg_shift_middle);
        } else if (type == 4) {
            drawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.xsg_shift_wan);
        }
        Bitmap bitmap = drawable.getBitmap();
        // The icon sits 3dp in from the cell's top-left corner, at its natural size.
        int l = cellWidth * col + DimenUtil.dpToPx(3);
        int t = cellHeight * row + DimenUtil.dpToPx(3);
        int r = (col * cellWidth + (bitmap.getWidth())) + DimenUtil.dpToPx(3);
        int b = row * cellHeight + (bitmap.getHeight()) + DimenUtil.dpToPx(3);
        canvas.drawBitmap(bitmap, null, new Rect(l, t, r, b), paint);
    }


    public void drawBackground(Canvas canvas) {
        // Covers the whole view with backgroundColor before any cell is painted.
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawRect(rectF, paint);
    }

    /**
     * Draws only the top and left edges of one cell in gridColor.
     */
    public void drawCellBorder(int row, int col, Canvas canvas) {
        paint.setColor(gridColor);
        // A stroke width of 0 draws one-pixel hairlines.
        paint.setStrokeWidth(0f);
        float startX = cellWidth * col;
        float startY = cellHeight * row;
        float stopX = cellWidth * (col + 1);
        float stopY = cellHeight * row;
        canvas.drawLine(startX, startY, stopX, stopY, paint);
        startX = cellWidth * col;
        startY = cellHeight * row;
        stopX = cellWidth * col;
        stopY = cellHeight * (row + 1);
        canvas.drawLine(startX, startY, stopX, stopY, paint);
    }

    public void drawGrid(Canvas canvas) {
        // Inclusive bounds visit one extra row and column, which supplies the closing bottom and
        // right edges.
        for (int i = 0; i <= rowCount; i++) {
            for (int j = 0; j <= columnCount; j++) {
                drawCellBorder(i, j, canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                selectCell(downX, downY);
                break;
            case MotionEvent.ACTION_UP:
                int upX = (int) event.getX();
                int upY = (int) event.getY();
                // The finger mark is cleared on every up, whether or not it was a tap.
                selectedRow = -1;
                selectedCol = -1;
                // A movement under 10 pixels on both axes counts as a tap, resolved at the
                // midpoint of down and up. Anything longer only repaints without the mark.
                if (Math.abs(upX - downX) < 10 && Math.abs(upY - downY) < 10) {
                    performClick();
                    onCellTap((upX + downX) / 2, (upY + downY) / 2);
                } else {
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                selectCell((int) event.getX(), (int) event.getY());
                break;
        }
        // Returning true for every event keeps move and up events coming after a down.
        return true;
    }

    /**
     * 选择具体哪一天
     */
    private void onCellTap(int x, int y) {
        try {
            // Before the first layout the cell sizes are zero, so the tap is ignored rather than
            // dividing by zero.
            if (cellHeight == 0 || cellWidth == 0) return;
            int row = y / cellHeight;
            int col = x / cellWidth;
            // Row indexes above 6 and column indexes above 7 fall back to 0. Any other index
            // outside the grids throws, and the catch below only prints it.
            if (row > 6) {
                row = 0;
            }
            if (col > 7) {
                col = 0;
            }

            int month = monthGrid[row][col];
            int year = yearGrid[row][col];
            int day = dayGrid[row][col];
            setSelectedDate(year, month, day);
            // Joins the selected year and month with the grid's day in yyyy-MM-dd form, the key
            // form used by selectedDates.
            String str = selectedYear + "-" + String.format("%02d", selectedMonth) + "-" + String.format("%02d", dayGrid[row][col]);
            if (this.dateClickListener != null) {
                // Toggling in selectedDates is reached only when a listener is set.
                if (multiSelect) {
                    if (!selectedDates.containsKey(str)) {
                        selectedDates.put(str, true);
                    } else {
                        selectedDates.remove(str);
                    }
                    invalidate();
                }
                String d = getCurrentDataStr();
                // A tap on a cell outside the range carries day 0. The string is then empty, so
                // the listener is not called.
                if (!StringUtil.isBlank(d)) {
                    this.dateClickListener.onDateSelected(d);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void selectCell(int x, int y) {
        if (cellHeight == 0 || cellWidth == 0) return;
        // Integer division maps a pixel to its cell. With 154-pixel cells, x 400 falls in column
        // 2.
        int row = y / cellHeight;
        int col = x / cellWidth;
        selectedRow = row;
        selectedCol = col;
        invalidate();
    }


    public float measureTextHeight(Paint textPaint, String str) {
        Rect rect = new Rect();
        // Only the bounds of the first character are measured, so str must not be empty.
        textPaint.getTextBounds(str, 0, 1, rect);
        return rect.height();
    }

    private int getTextBaseline(RectF rectF) {
        fontMetricsInt = paint.getFontMetricsInt();
        // Centres text vertically in the box. For a box from 100 to 130 with ascent −28 and
        // descent 7, the baseline is (230 − 7 + 28) / 2 = 125.
        return (int) (rectF.bottom + rectF.top - fontMetricsInt.descent - fontMetricsInt.ascent) / 2;
    }

    private void setSelectedDate(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    public void setDateClick(OnDateClickListener dateClick) {
        this.dateClickListener = dateClick;
    }

    public interface OnDateClickListener {
        void onDateSelected(String dateStr);
    }


    /**
     * Zero-pads month and day, so month 5 and day 7 end in "-05-07". An unset day or month gives
     * an empty string.
     */
    public String getCurrentDataStr() {
        String s = "";
        if (selectedDay != 0 && selectedMonth != 0) {
            s = selectedYear + "-" + String.format("%02d", selectedMonth) + "-" + String.format("%02d", selectedDay);
        }
        return s;
    }

    private boolean multiSelect;

    /**
     * Keys are the yyyy-MM-dd strings built in onCellTap.
     */
    private Map<String, Boolean> selectedDates = new HashMap<>();
    /**
     * Filled from festivals.txt in loadAttributes and scanned once for every drawn day in onDraw.
     */
    private List<Festival> festivals = new ArrayList<>();
    /**
     * Keys are compared with each day's yyyy-MM-dd string in onDraw.
     */
    private Map<String, Boolean> markedDates = new HashMap<>();
}
