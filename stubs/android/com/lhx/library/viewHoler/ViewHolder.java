// Stands in for the maker's helper library com.lhx.library; written from the app's callers only.
package com.lhx.library.viewHoler;

import android.util.SparseArray;
import android.view.View;

import com.weltaren.R;

/**
 * Cached findViewById inside a list cell. The cache sits under a keyed tag, because the app uses
 * the plain tag of the same views for its own values.
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> views = (SparseArray<View>) view.getTag(R.id.lhx_view_holder_cache);
        if (views == null) {
            views = new SparseArray<>();
            view.setTag(R.id.lhx_view_holder_cache, views);
        }
        View child = views.get(id);
        if (child == null) {
            child = view.findViewById(id);
            if (child != null) {
                views.put(id, child);
            }
        }
        return (T) child;
    }
}
