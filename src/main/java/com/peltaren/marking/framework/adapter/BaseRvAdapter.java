/*
 * Feeds a list of items to a RecyclerView, building each view holder by reflection from the holder
 * class given as the subclass's second type argument. The view type from getItemViewType picks a
 * layout id in mItemLayoutIds, and onCreateItemView inflates that layout. The holder's single-View
 * constructor then wraps the view, and the protected onCreateViewHolder hook sees the result.
 * Binding fetches the item by position and passes it to the abstract onBindViewHolder only when it
 * is non-null.
 */
package com.peltaren.marking.framework.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseRvAdapter<E, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
{
    private Context mContext = null;
    private SparseIntArray mItemLayoutIds  = new SparseIntArray();
    protected List<E> mList = new ArrayList<>();
    protected Class<VH> mVHClass;

    public BaseRvAdapter(Context context){
        mContext = context;

        // Reads the type arguments of the direct superclass, so the subclass must extend this
        // class with concrete types; a raw superclass makes the ParameterizedType cast throw.
        Type genType = getClass().getGenericSuperclass();
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        if(params != null && params.length > 1){
            mVHClass = (Class<VH>) params[1];
        }
    }

    public void setItemLayoutId(int resId){
        mItemLayoutIds.clear();
        mItemLayoutIds.put(0,resId);
    }

    public void addItemLayoutId(int resId){
        // The next key is the current count, so layouts added one by one get view types 0, 1, 2
        // and so on.
        int count = mItemLayoutIds.size();
        mItemLayoutIds.put(count,resId);
    }

    public void setItemLayoutIds(int[] resIds){
        mItemLayoutIds.clear();
        for(int i=0;i<resIds.length;++i){
            mItemLayoutIds.put(i,resIds[i]);
        }
    }

    public void setList(List<E > list)
    {
        mList.clear();
        if(list != null && !list.isEmpty()){
            mList.addAll(list);
        }
    }

    public void clear(){
        mList.clear();
    }

    public boolean isEmpty(){
        return getItemCount() == 0;
    }

    @SuppressWarnings("unused")
    public void addList(List<E> list)
    {
        if(list != null && !list.isEmpty()){
            mList.addAll(list);
        }
    }

    public List<E> getList(){
        List<E> list = new ArrayList<>();
        list.addAll(mList);
        return list;
    }

    public E getItem(int i) {
        if (i >=0 && i < getItemCount()){
            return mList.get(i);
        }
        return null;
    }

    protected View onCreateItemView(ViewGroup parent, int viewType){
        // The view type is looked up as a key; since getItemViewType returns 0 unless overridden,
        // a layout must be registered under every type a subclass returns.
        return LayoutInflater.from(getContext()).inflate(mItemLayoutIds.get(viewType),parent, false);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(mVHClass == null){
            return null;
        }

        VH viewHolder = null;
        try {
            @SuppressWarnings("JavaReflectionMemberAccess")
            Constructor<VH> constructor = mVHClass.getConstructor(View.class);
            constructor.setAccessible(true);
            viewHolder = constructor.newInstance(onCreateItemView(parent,viewType));
        } catch (NoSuchMethodException e) {
            // Any reflection failure is printed and the result stays null.
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }finally {
            // Runs even when construction failed, so overrides of the hook must accept a null
            // holder.
            onCreateViewHolder(viewHolder,viewType);
        }
        return viewHolder;
    }

    protected void onCreateViewHolder(VH holder,int viewType){

    }

    protected abstract void onBindViewHolder(VH holder, E item, int position);

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        final E item = getItem(position);
        if(item != null){
            onBindViewHolder(holder,item,position);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @SuppressWarnings("unused")
    public Context getContext()
    {
        return mContext;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
