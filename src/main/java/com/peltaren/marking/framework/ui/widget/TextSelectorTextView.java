/*
 * A TextView that shows one of two texts depending on its selected state. The texts come first
 * from the normalText and selectText attributes and can be replaced later through setSelectorText.
 * Overriding setSelected keeps the displayed text in step with each selection change.
 */
package com.peltaren.marking.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.peltaren.marking.framework.R;

public class TextSelectorTextView extends TextView {

    private CharSequence	mNormalText;
    private CharSequence	mSelectorText;

    public TextSelectorTextView(Context context) {
        this(context, null);
    }

    public TextSelectorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Either attribute may be absent; its text is then null and that state shows no text.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextSelectorTextView);
        mNormalText = typedArray.getText(R.styleable.TextSelectorTextView_normalText);
        mSelectorText = typedArray.getText(R.styleable.TextSelectorTextView_selectText);

        setSelectorText(mNormalText, mSelectorText);
        typedArray.recycle();
    }

    public void setSelectorText(int normalText, int selectorText) {

        // Resolves both resource ids to strings and delegates to the CharSequence overload.
        setSelectorText(getResources().getString(normalText), getResources().getString(selectorText));
    }

    public void setSelectorText(CharSequence normalText, CharSequence selectorText) {
        mNormalText = normalText;
        mSelectorText = selectorText;

        if (isSelected()) {
            setText(mSelectorText);
        } else {
            setText(mNormalText);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // super.setSelected runs first so that isSelected already reports the new state when the
        // text is chosen.
        super.setSelected(selected);
        if (isSelected()) {
            setText(mSelectorText);
        } else {
            setText(mNormalText);
        }
    }
}
