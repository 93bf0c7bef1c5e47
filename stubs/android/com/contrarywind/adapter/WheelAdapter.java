// Stand-in for the Android-PickerView wheel library (com.contrarywind): a small replacement written
// from the app's calls. Supplies the items a WheelView shows.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
