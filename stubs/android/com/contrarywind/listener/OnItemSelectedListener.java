// Stand-in for the Android-PickerView wheel library (com.contrarywind): a small replacement written
// from the app's calls. Told the index a WheelView settled on.
package com.contrarywind.listener;

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
