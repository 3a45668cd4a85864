// Stand-in for Android-PickerView by Bigkoo (com.bigkoo.pickerview.listener.OnOptionsSelectListener): hears
// the options confirmed in an options picker.
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Called with the selected index of each column (0 for columns not shown) when the user confirms.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
