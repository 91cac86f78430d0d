/*
 * Adds a view-holder pattern to the ListView adapter. Each new row view is wrapped by a holder
 * built by reflection from the second type argument, and the holder is stored in mViewHolders
 * under the hash code of its view. When ListView hands back a recycled view, that hash code finds
 * its holder again, which is then rebound to the new position and item. Layouts are chosen per
 * view type from mItemLayoutIds, and the base class's setView path is left empty.
 */
package com.peltaren.marking.framework.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class VHBaseAdapter<E, VH extends VHBaseAdapter.ViewHolder> extends BaseAdapterEx<E>
{
    /**
     * Wraps one row view; mPosition records the position it was last bound to.
     */
    public static abstract class ViewHolder
    {
        int mPosition;
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        @SuppressWarnings("unused")
        public int getPosition(){
            return mPosition;
        }
    }


    protected final SparseArray<VH> mViewHolders = new SparseArray<>();
    protected final SparseIntArray mItemLayoutIds = new SparseIntArray();
    protected Class<VH> mVHClass;

    public VHBaseAdapter(Context context){
        // Only the context is kept here; the layout comes from mItemLayoutIds.
        setContext(context, 0);
        Type genType = getClass().getGenericSuperclass();
        // Checks each step, so a subclass without concrete type arguments leaves mVHClass null
        // instead of throwing here.
        if(genType instanceof ParameterizedType){
            ParameterizedType parameterizedType = (ParameterizedType)genType;
            Type[] params = parameterizedType.getActualTypeArguments();
            if(params != null && params.length > 1){
                Type type = params[1];
                if(type instanceof Class){
                    //noinspection unchecked
                    mVHClass = (Class<VH>) type;
                }
            }
        }
    }

    public void setItemLayoutId(int resId){
        mItemLayoutIds.clear();
        mItemLayoutIds.put(0,resId);
    }

    @SuppressWarnings("unused")
    public void addItemLayoutId(int resId){
        int count = mItemLayoutIds.size();
        mItemLayoutIds.put(count,resId);
    }

    @SuppressWarnings("unused")
    public void setItemLayoutIds(int[] resIds){
        mItemLayoutIds.clear();
        for(int i=0;i<resIds.length;++i){
            mItemLayoutIds.put(i,resIds[i]);
        }
    }

    @Override
    public int getViewTypeCount() {
        // Each registered layout is one view type, so getItemViewType must return values below
        // this count.
        return mItemLayoutIds.size();
    }

    protected View onCreateItemView(ViewGroup parent, int viewType){
        return LayoutInflater.from(mContext).inflate(mItemLayoutIds.get(viewType),parent, false);
    }

    protected VH onCreateViewHolder(ViewGroup parent, int viewType){
        VH viewHolder = null;
        try {
            Class<?>[] constructionParameterTypes = new Class[]{View.class};
            @SuppressWarnings("JavaReflectionMemberAccess")
            Constructor<VH> constructor = mVHClass.getConstructor(constructionParameterTypes);
            Object[] parameters = new Object[]{onCreateItemView(parent,viewType)};
            constructor.setAccessible(true);
            viewHolder = constructor.newInstance(parameters);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }finally {
            onCreateViewHolder(viewHolder,viewType);
        }
        return viewHolder;
    }

    protected void onCreateViewHolder(VH holder,int viewType) {}

    protected abstract void onBindViewHolder(VH holder, E item, int position);

    private void bindViewHolder(VH holder, E item, int position) {
        holder.mPosition = position;
        onBindViewHolder(holder, item,position);
    }

    public VH getViewHolder(View view){
        // The key matches the one used in getView, so only views created by this adapter are
        // found.
        return view == null ? null : mViewHolders.get(view.hashCode());
    }

    public VH getViewHolder(int position){
        // Linear scan; a holder keeps the position of its last binding, so this finds the holder
        // currently bound to that row, if any.
        for(int i=0;i<mViewHolders.size();++i){
            VH holder = mViewHolders.valueAt(i);
            if(holder.mPosition == position) return holder;
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final E item = getItem(position);
        if(convertView != null) {
            if(item != null){
                //noinspection unchecked
                bindViewHolder(mViewHolders.get(convertView.hashCode()),item,position);
            }
            return convertView;
        }

        VH holder = onCreateViewHolder(parent,getItemViewType(position));
        // The holder is always registered and bound only when the item is non-null.
        if(holder != null){
            mViewHolders.put(holder.itemView.hashCode(),holder);
            if(item != null) bindViewHolder(holder,item,position);
        }
        return holder == null ? null : holder.itemView;
    }

    @Deprecated
    @Override
    public void setView(int position, View view, E item) {
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
