/*
 * Variant of the list adapter whose rows come from the subclass's createView instead of an
 * inflated layout; recycled views are reused and rebound through setView as in the base class.
 */
package com.peltaren.marking.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewBaseAdapterEx<E> extends BaseAdapterEx<E>
{
    public ViewBaseAdapterEx(Context context){
        setContext(context,0);
    }

    public abstract View createView(int position);

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        final E item = getItem(position);
        if(convertView != null) {
            if(item != null){
                setView(position,convertView,item);
            }
            return convertView;
        }

        // Called only when there is no view to reuse.
        convertView = createView(position);
        if(item != null){
            setView(position,convertView,item);
        }
        return convertView;
    }
}
