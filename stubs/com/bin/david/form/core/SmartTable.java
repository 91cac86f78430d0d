// Stand-in for SmartTable's SmartTable view (com.bin.david.form), written for this app; not the library.
package com.bin.david.form.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.TableInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.column.OnColumnItemClickListener;
import com.bin.david.form.data.format.bg.BaseCellBackgroundFormat;
import com.bin.david.form.data.format.grid.SimpleGridFormat;
import com.bin.david.form.data.format.title.TitleDrawFormat;
import com.bin.david.form.data.table.TableData;

import java.util.List;

/**
 * A view that lays a table out from its TableData (title levels on top, one row per bean, one
 * column per leaf column) and draws it with the config's formats. It wraps to the table's size,
 * scrolls by dragging when it is smaller (fixed columns stay at the left), and a tap on a content
 * cell calls its column's click listener.
 */
public class SmartTable<T> extends View {
    private static final int GRID_COLOR = Color.parseColor("#E0E0E0");

    private final TableConfig config = new TableConfig();
    private TableData<T> tableData;
    private TableInfo tableInfo;
    private int offsetX;
    private int offsetY;

    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragged;

    public SmartTable(Context context) {
        this(context, null);
    }

    public SmartTable(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartTable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public TableConfig getConfig() {
        return config;
    }

    public TableData<T> getTableData() {
        return tableData;
    }

    /** Parses and measures the data and lays the view out again. */
    public void setTableData(TableData<T> tableData) {
        this.tableData = tableData;
        this.tableInfo = null;
        offsetX = 0;
        offsetY = 0;
        if (tableData != null) {
            new TableParser<T>().parse(tableData);
            tableInfo = new TableMeasurer<T>().measure(tableData, config);
        }
        requestLayout();
        invalidate();
    }

    /** The size of the table last measured, or null before any data. */
    public TableInfo getTableInfo() {
        return tableInfo;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getPaddingLeft() + getPaddingRight();
        int h = getPaddingTop() + getPaddingBottom();
        if (tableInfo != null) {
            w += tableInfo.getTableRect().width();
            h += tableInfo.getTableRect().height();
        }
        setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tableData == null || tableInfo == null) {
            return;
        }
        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        canvas.translate(getPaddingLeft(), getPaddingTop());
        List<Column> leaves = tableData.getChildColumns();
        // scrolling columns first, fixed ones over them
        drawContent(canvas, leaves, false);
        drawTitles(canvas, leaves, false);
        drawContent(canvas, leaves, true);
        drawTitles(canvas, leaves, true);
        canvas.restore();
    }

    private int leafLeft(int index, boolean fixed) {
        int[] widths = tableInfo.getColumnWidths();
        int x = 0;
        for (int i = 0; i < index; i++) {
            x += widths[i];
        }
        return fixed ? x : x - offsetX;
    }

    @SuppressWarnings("unchecked")
    private void drawContent(Canvas canvas, List<Column> leaves, boolean fixedPass) {
        int[] widths = tableInfo.getColumnWidths();
        int[] heights = tableInfo.getLineHeights();
        BaseCellBackgroundFormat<CellInfo> background = config.getContentCellBackgroundFormat();
        SimpleGridFormat grid = config.getTableGridFormat();
        Rect rect = new Rect();
        CellInfo cellInfo = new CellInfo();
        for (int c = 0; c < leaves.size(); c++) {
            Column column = leaves.get(c);
            if (column.isFixed() != fixedPass) {
                continue;
            }
            int left = leafLeft(c, column.isFixed());
            int top = tableInfo.getTitleHeight() - offsetY;
            for (int r = 0; r < heights.length; r++) {
                rect.set(left, top, left + widths[c], top + heights[r]);
                top += heights[r];
                if (rect.bottom < 0 || rect.top > getHeight() || rect.right < 0 || rect.left > getWidth()) {
                    continue;
                }
                if (fixedPass && offsetX != 0) {
                    fill(canvas, rect, Color.WHITE);
                }
                cellInfo.set(column, column.getDatas().get(r), column.format(r), c, r);
                if (background != null) {
                    background.drawBackground(canvas, rect, cellInfo, gridPaint());
                }
                column.getDrawFormat().draw(canvas, new Rect(rect), cellInfo, config);
                if (grid != null) {
                    grid.drawContentGrid(canvas, c, r, rect, cellInfo, gridPaint());
                }
            }
        }
    }

    private void drawTitles(Canvas canvas, List<Column> leaves, boolean fixedPass) {
        for (Column column : tableData.getColumns()) {
            drawTitle(canvas, column, leaves, fixedPass);
        }
    }

    private void drawTitle(Canvas canvas, Column column, List<Column> leaves, boolean fixedPass) {
        if (column.isParent()) {
            for (Object child : column.getChildren()) {
                drawTitle(canvas, (Column) child, leaves, fixedPass);
            }
        }
        int first = TableMeasurer.firstLeaf(column, leaves);
        int last = TableMeasurer.lastLeaf(column, leaves);
        boolean fixed = allFixed(leaves, first, last);
        if (fixed != fixedPass) {
            return;
        }
        int left = leafLeft(first, fixed);
        int right = leafLeft(last, fixed) + tableInfo.getColumnWidths()[last];
        int levelHeight = tableInfo.getTitleLevelHeight();
        int top = column.getLevel() * levelHeight - offsetY;
        int bottom = column.isParent() ? top + levelHeight : tableInfo.getTitleHeight() - offsetY;
        Rect rect = new Rect(left, top, right, bottom);
        if (fixedPass && offsetX != 0) {
            fill(canvas, rect, Color.WHITE);
        }
        TitleDrawFormat titleFormat = tableData.getTitleDrawFormat();
        gridPaint();
        titleFormat.drawBackground(canvas, column, rect, config);
        gridPaint();
        titleFormat.draw(canvas, column, rect, config);
        SimpleGridFormat grid = config.getTableGridFormat();
        if (grid != null) {
            grid.drawColumnTitleGrid(canvas, rect, column, first, gridPaint());
        }
    }

    private static boolean allFixed(List<Column> leaves, int first, int last) {
        for (int i = first; i <= last; i++) {
            if (!leaves.get(i).isFixed()) {
                return false;
            }
        }
        return true;
    }

    /** Sets the shared paint to the thin grey stroke of grid lines and returns it. */
    private Paint gridPaint() {
        Paint paint = config.getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(GRID_COLOR);
        paint.setTextAlign(Paint.Align.LEFT);
        return paint;
    }

    private void fill(Canvas canvas, Rect rect, int color) {
        Paint paint = config.getPaint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawRect(rect, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (tableInfo == null) {
            return super.onTouchEvent(event);
        }
        // Touch handling here only drags with a clamped offset: there is no fling after release
        // and no two-finger zoom, unlike the library's SmartTable, which flings and can scale the
        // table with a pinch once zoom is enabled on it.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    dragged = true;
                }
                if (dragged) {
                    scrollTable((int) (lastX - event.getX()), (int) (lastY - event.getY()));
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    clickCell(event.getX() - getPaddingLeft(), event.getY() - getPaddingTop());
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void scrollTable(int dx, int dy) {
        int maxX = Math.max(0, tableInfo.getTableRect().width() - (getWidth() - getPaddingLeft() - getPaddingRight()));
        int maxY = Math.max(0, tableInfo.getTableRect().height() - (getHeight() - getPaddingTop() - getPaddingBottom()));
        offsetX = Math.max(0, Math.min(maxX, offsetX + dx));
        offsetY = Math.max(0, Math.min(maxY, offsetY + dy));
        invalidate();
    }

    @SuppressWarnings("unchecked")
    private void clickCell(float x, float y) {
        int[] heights = tableInfo.getLineHeights();
        int[] widths = tableInfo.getColumnWidths();
        float top = tableInfo.getTitleHeight() - offsetY;
        int row = -1;
        for (int r = 0; r < heights.length; r++) {
            if (y >= top && y < top + heights[r]) {
                row = r;
                break;
            }
            top += heights[r];
        }
        if (row < 0) {
            return;
        }
        List<Column> leaves = tableData.getChildColumns();
        int col = -1;
        // fixed columns lie over the scrolled ones
        for (int pass = 0; pass < 2 && col < 0; pass++) {
            boolean fixedPass = pass == 0;
            for (int c = 0; c < leaves.size(); c++) {
                if (leaves.get(c).isFixed() != fixedPass) {
                    continue;
                }
                int left = leafLeft(c, fixedPass);
                if (x >= left && x < left + widths[c]) {
                    col = c;
                    break;
                }
            }
        }
        if (col < 0) {
            return;
        }
        Column column = leaves.get(col);
        OnColumnItemClickListener listener = column.getOnColumnItemClickListener();
        if (listener != null) {
            listener.onClick(column, column.format(row), column.getDatas().get(row), row);
        }
    }
}
