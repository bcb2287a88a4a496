// Stand-in for Android-PickerView's WheelView (com.contrarywind.listener.OnItemSelectedListener): told the index a wheel settles on after the user scrolls it.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
