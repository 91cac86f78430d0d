/*
 * Interleaves group separator rows with ordinary items in one ListView. Separators live in
 * mSeparatorsMap, keyed by their row position in the combined list, while mList keeps only items.
 * Every row position is therefore translated: getItemInChildrenPosition gives an index in mList,
 * and getItemInGroupPosition gives an offset after the preceding separator. Separator rows use the
 * last view type and the group layout, while item rows go through the inherited getView.
 */
package com.peltaren.marking.framework.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class GroupBaseAdapter<E,G> extends BaseAdapterEx<E> {

    protected SparseArray<G> mSeparatorsMap = new SparseArray<>();
    private int mGroupId = 0;

    @SuppressWarnings("unused")
    public GroupBaseAdapter(Context context) {
        mContext = context;
    }

    /**
     * The item layout goes through setContext, which keeps the context passed to the constructor.
     */
    public void setLayoutIds(int itemId,int groupId){
        setContext(mContext,itemId);
        mGroupId = groupId;
    }

    public void setList(List<E> list,G separator){
        clear();
        setSeparatorItem(separator);
        super.setList(list);
    }

    public void addList(List<E> list, @SuppressWarnings("SameParameterValue") G separator)
    {
        // The separator is stored before the items are appended so it lands above them.
        setSeparatorItem(separator);
        addList(list);
    }

    private void setSeparatorItem(G separator) {
        if(separator != null){
            // The key is the row this separator will take: items so far plus separators so far.
            // With one separator at 0 and three items, the next one is put at 3 + 1 = 4.
            int count = mSeparatorsMap.size();
            mSeparatorsMap.put(mList.size() + count,separator);
        }
    }

    @Override
    public void clear() {
        mSeparatorsMap.clear();
        super.clear();
    }

    @Override
    public int getCount() {
        return super.getCount() + mSeparatorsMap.size();
    }

    @Override
    public E getItem(int i) {
        return super.getItem(getItemInChildrenPosition(i));
    }

    public G getGroupItem(int position){
        return mSeparatorsMap.get(position);
    }

    @Override
    public int getViewTypeCount() {
        return getItemTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int index = mSeparatorsMap.indexOfKey(position);
        if(index >= 0){
            return getViewTypeCount() - 1;
        }

        return getItemType(getItemInChildrenPosition(position));
    }

    private int getItemInChildrenPosition(int totalPosition){
        int separatorCount = 0;
        // Counts separators above the row; keyAt walks keys in ascending order, so the loop can
        // stop at the first key that is not above. With separators at 0 and 4, row 5 maps to item
        // 5 - 2 = 3.
        for (int i=0;i < mSeparatorsMap.size();++i){
            int separatorPosition = mSeparatorsMap.keyAt(i);
            if(separatorPosition < totalPosition){
                ++separatorCount;
            }else {
                break;
            }
        }

        return totalPosition - separatorCount;
    }

    public int getItemInGroupPosition(int totalPosition){
        if(mSeparatorsMap.size() == 0){
            return totalPosition;
        }

        int lastSeparatorPosition = 0;
        for (int i=0;i < mSeparatorsMap.size();++i){
            int separatorPosition = mSeparatorsMap.keyAt(i);
            if(separatorPosition < totalPosition){
                lastSeparatorPosition = separatorPosition;
            }else {
                break;
            }
        }
        // With separators at 0 and 4, row 6 gives 6 - 4 - 1 = 1. When no separator lies above, the
        // offset is taken from 0, and the result -1 for row 0 is clamped to 0.
        int groupPosition = totalPosition - lastSeparatorPosition  - 1;
        return groupPosition >= 0 ? groupPosition : 0;
    }

    @Override
    public void setView(int position, View convertView, E item) {
        setItemView(getItemInGroupPosition(position),position,convertView,item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        int itemType = getItemViewType(position);
        // Separator rows always inflate a fresh group view instead of reusing convertView.
        // setGroupView gets the separator's ordinal among all separators, not its row.
        if(itemType == getViewTypeCount() - 1){
            convertView = View.inflate(mContext,mGroupId,null);
            final G item = mSeparatorsMap.get(position);
            if(item != null){
                setGroupView(mSeparatorsMap.indexOfKey(position),convertView,item);
            }
            return convertView;
        }
        return super.getView(position, convertView, viewGroup);
    }

    @SuppressWarnings("unused")
    public int getItemType(int position) {
        return 0;
    }

    @SuppressWarnings("unused")
    public abstract int getItemTypeCount();
    //convertView type must be same
    @SuppressWarnings("unused")
    public abstract void setItemView(int groupItemPosition, int position, View view, E item);
    @SuppressWarnings("unused")
    public abstract void setGroupView(int groupIndex, View view, G item);
}
