/*
 * Supplies ViewPager pages from a list of items. The subclass builds each page in createView and
 * fills it in setView. notifyDataSetChanged and getItemPosition work together so that every page
 * is rebuilt after a data change instead of being kept.
 */
package com.peltaren.marking.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unused", "UnusedReturnValue"})
public abstract class PagerAdapterEx<E> extends PagerAdapter
{
    private int mChildCount = 0;
    protected Context mContext = null;
    protected List<E> mList = new ArrayList<>();

    public PagerAdapterEx(Context context){
        mContext = context;
    }

    @SuppressWarnings("unused")
    public void setList(List<E> list){
        mList.clear();
        mList.addAll(list);
    }

    @Override
    public int getCount()
    {
        return mList.size();
    }

    public  Object getItem(int position) {
        if (position >=0 && position < getCount()){
            return mList.get(position);
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void notifyDataSetChanged() {
        // Counts how many of the following getItemPosition calls should answer POSITION_NONE.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // ViewPager asks this for each page it holds; answering POSITION_NONE makes it destroy the
        // page and call instantiateItem again. Once the count runs out, the default answer is
        // used.
        if(mChildCount > 0){
            mChildCount --;
            return  POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = createView(position);

        // A null page is returned without being added, and setView is not called.
        if(view == null){
            return null;
        }

        final E item = (E) getItem(position);
        // The page is added to the container before setView fills it.
        container.addView(view,0);
        setView(view,item,position);
        return view;
    }

    public abstract void setView(View view,E item,int position);

    public abstract View createView(int position);

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
    {
        return view == object;
    }
}
