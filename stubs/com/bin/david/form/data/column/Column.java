// Stand-in for SmartTable's Column (com.bin.david.form), written for this app; not the library.
package com.bin.david.form.data.column;

import android.graphics.Paint;

import com.bin.david.form.data.format.IFormat;
import com.bin.david.form.data.format.draw.IDrawFormat;
import com.bin.david.form.data.format.draw.TextDrawFormat;
import com.bin.david.form.exception.TableException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A table column. A leaf column reads each row's value from the bean field it names (any
 * visibility, also inherited); a parent column only groups its children under one title.
 */
public class Column<T> {
    private final String columnName;
    private String fieldName;
    private final List<Column> children = new ArrayList<>();
    private IFormat<T> format;
    private IDrawFormat<T> drawFormat;
    private boolean fixed;
    private int minWidth;
    private int minHeight;
    private Paint.Align textAlign;
    private OnColumnItemClickListener<T> onColumnItemClickListener;

    /** Values read for the rows by the last parse. */
    private final List<T> datas = new ArrayList<>();
    /** Title level given by the last parse, 0 for a top column. */
    private int level;

    public Column(String columnName, String fieldName) {
        this.columnName = columnName;
        this.fieldName = fieldName;
    }

    public Column(String columnName, String fieldName, IFormat<T> format) {
        this(columnName, fieldName);
        this.format = format;
    }

    public Column(String columnName, Column... children) {
        this.columnName = columnName;
        this.children.addAll(Arrays.asList(children));
    }

    public String getColumnName() {
        return columnName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public boolean isParent() {
        return !children.isEmpty();
    }

    public List<Column> getChildren() {
        return children;
    }

    public IFormat<T> getFormat() {
        return format;
    }

    public void setFormat(IFormat<T> format) {
        this.format = format;
    }

    /** The draw format given, or plain text. */
    public IDrawFormat<T> getDrawFormat() {
        if (drawFormat == null) {
            drawFormat = new TextDrawFormat<>();
        }
        return drawFormat;
    }

    public void setDrawFormat(IDrawFormat<T> drawFormat) {
        this.drawFormat = drawFormat;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    /** The alignment of the cells' text, or null for the draw format's own (centred). */
    public Paint.Align getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(Paint.Align textAlign) {
        this.textAlign = textAlign;
    }

    public OnColumnItemClickListener<T> getOnColumnItemClickListener() {
        return onColumnItemClickListener;
    }

    public void setOnColumnItemClickListener(OnColumnItemClickListener<T> onColumnItemClickListener) {
        this.onColumnItemClickListener = onColumnItemClickListener;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<T> getDatas() {
        return datas;
    }

    /** Reads this column's value out of every row bean. */
    @SuppressWarnings("unchecked")
    public void fillData(List<?> rows) {
        datas.clear();
        if (rows == null) {
            return;
        }
        for (Object row : rows) {
            datas.add((T) readField(row));
        }
    }

    /** The text of the row's cell: through the format if one is set, "" for a null value. */
    public String format(int position) {
        T value = datas.get(position);
        if (format != null) {
            return format.format(value);
        }
        return value == null ? "" : String.valueOf(value);
    }

    private Object readField(Object bean) {
        if (bean == null) {
            return null;
        }
        for (Class<?> c = bean.getClass(); c != null; c = c.getSuperclass()) {
            try {
                // The whole fieldName is looked up as one declared field, so a dotted path to a
                // nested object's field ends in the "No field" TableException here; the library's
                // Column follows such paths through the nested objects.
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(bean);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new TableException("Cannot read field " + fieldName, e);
            }
        }
        throw new TableException("No field " + fieldName + " in " + bean.getClass().getName());
    }
}
