// Stand-in for Android-PickerView's wheel module (com.contrarywind.interfaces.IPickerViewData): an item that
// gives its own text to show in a picker column.
package com.contrarywind.interfaces;

/**
 * A picker item that supplies the text shown for it.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
