// Stand-in for TimePickerDialog by jzxiang (com.jzxiang.pickerview.data.Type): which fields the picker offers.
package com.jzxiang.pickerview.data;

/**
 * The fields a {@link com.jzxiang.pickerview.TimePickerDialog} lets the user pick.
 */
public enum Type {
    /** Year, month, day, hour and minute. */
    ALL
}
