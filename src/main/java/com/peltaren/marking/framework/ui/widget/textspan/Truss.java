/*
 * Keeps a stack of span starts over one SpannableStringBuilder. Spans nest, and each pop applies
 * the most recently opened span from its recorded start to the current length.
 */
package com.peltaren.marking.framework.ui.widget.textspan;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Builds styled text: pushSpan starts a span at the current end, popSpan closes the last one
 * opened over the text appended since, and build closes any still open.
 */
public class Truss {

    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    private final Deque<OpenSpan> mStack = new ArrayDeque<>();

    public Truss append(String text) {
        mBuilder.append(text);
        return this;
    }

    public Truss pushSpan(Object span) {
        mStack.push(new OpenSpan(mBuilder.length(), span));
        return this;
    }

    public Truss popSpan() {
        // Throws NoSuchElementException when no span is open, as ArrayDeque.pop does on an empty
        // deque.
        OpenSpan open = mStack.pop();
        // Exclusive at both ends, so text appended later does not extend the span. Example:
        // pushSpan at length 3, append four characters, and popSpan covers 3 to 7.
        mBuilder.setSpan(open.span, open.start, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public CharSequence build() {
        while (!mStack.isEmpty()) {
            popSpan();
        }
        // Returns the live builder rather than a copy, so later appends through this Truss change
        // the returned text.
        return mBuilder;
    }

    private static final class OpenSpan {
        final int start;
        final Object span;

        OpenSpan(int start, Object span) {
            this.start = start;
            this.span = span;
        }
    }
}
