/*
 * Adds a fixed gap after every RecyclerView item except the last, to the right in HORIZONTAL mode
 * or below in VERTICAL mode.
 */
package com.peltaren.marking.framework.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    public final static int HORIZONTAL = 0;
    public final static int VERTICAL   = 1;

    private int mSpace = 0;
    private int mOrientation = HORIZONTAL;


    public SpaceItemDecoration(int space,int orientation){
        mSpace = space;
        mOrientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if(parent.getAdapter() == null){
            return;
        }

        int totalCount = parent.getAdapter().getItemCount();
        int itemPosition = parent.getChildAdapterPosition(view);

        outRect.left = 0;
        outRect.top = 0;
        // With space 8 and three items in HORIZONTAL mode, positions 0 and 1 get right = 8 and
        // position 2 gets 0. An orientation that is neither constant leaves right and bottom as
        // they were passed in.
        if(mOrientation == HORIZONTAL){
            if(itemPosition != totalCount - 1){
                outRect.right = mSpace;
            }else {
                outRect.right = 0;
            }
            outRect.bottom = 0;
        }else if(mOrientation == VERTICAL){
            if(itemPosition != totalCount - 1){
                outRect.bottom = mSpace;
            }else {
                outRect.bottom = 0;
            }
            outRect.right = 0;
        }
    }
}
