/*
 * Holds a list of items for a ListView-style adapter and turns each row into a view. getView
 * reuses a recycled view or inflates the layout given to setContext, then hands the view and its
 * item to the subclass's setView. setContext must run before the first getView, since both the
 * inflation context and the layout id come from it.
 */
package com.peltaren.marking.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapterEx<E> extends BaseAdapter
{
    protected Context mContext = null;
    private int mItemLayoutId  = 0;
    protected List<E> mList = new ArrayList<>();

    public BaseAdapterEx()
    {
    }

    public void setContext(Context context,int layoutId){
        mContext = context;
        mItemLayoutId = layoutId;
    }

    public void setList(List<E > list)
    {
        // Replaces the whole content; a null or empty argument leaves the adapter empty.
        mList.clear();
        if(list != null && !list.isEmpty()){
            mList.addAll(list);
        }
    }

    public void clear(){
        mList.clear();
    }

    @SuppressWarnings("unused")
    public void addList(List<E> list)
    {
        if(list != null && !list.isEmpty()){
            mList.addAll(list);
        }
    }

    /**
     * Returns a copy, so changes to the result don't touch the adapter's items.
     */
    public List<E> getList(){
        List<E> list = new ArrayList<>();
        list.addAll(mList);
        return list;
    }

    @Override
    public int getCount()
    {
        return mList.size();
    }

    @Override
    public E getItem(int i) {
        // Out-of-range positions give null instead of throwing.
        if (i >=0 && i < getCount()){
            return mList.get(i);
        }
        return null;
    }

    @SuppressWarnings("unused")
    public abstract void setView(int position, View view, E item);

    @Override
    public View getView(int position, View convertView,ViewGroup viewGroup) {

        final E item = getItem(position);
        // A non-null item is rebound onto the recycled view; for a null item the view is returned
        // as it was.
        if(convertView != null) {
            if(item != null){
                setView(position,convertView,item);
            }
            return convertView;
        }

        convertView = View.inflate(mContext,mItemLayoutId,null);
        if(item != null){
            setView(position,convertView,item);
        }
        return convertView;
    }

    @SuppressWarnings("unused")
    public Context getContext()
    {
        return mContext;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
