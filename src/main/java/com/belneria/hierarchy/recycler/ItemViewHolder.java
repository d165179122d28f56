/*
 * ViewHolder that caches child views by id in a SparseArray so each id is searched in the item
 * view once; the typed getters cast the cached view.
 */
package com.belneria.hierarchy.recycler;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    public final SparseArray<View> views;

    public ItemViewHolder(View itemView) {
        super(itemView);
        this.views = new SparseArray<>();
    }

    public ImageView getImageView(int viewId) {
        return (ImageView) getView(viewId);
    }

    public TextView getTextView(int viewId) {
        return (TextView) getView(viewId);
    }

    public View getView(int viewId) {
        return findViewById(viewId);
    }

    @SuppressWarnings("unchecked")
    public final <T extends View> T findViewById(int viewId) {
        View view = views.get(viewId);
        // A null lookup result is also stored, but since null counts as a miss, that id is
        // searched again next time.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
}
