// Stand-in for TimePickerDialog by jzxiang (com.jzxiang.pickerview.listener.OnDateSetListener): hears the time
// confirmed in a TimePickerDialog.
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

/**
 * Called with the picked time in milliseconds when the user confirms.
 */
public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
