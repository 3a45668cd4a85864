/*
 * Callback interface that receives either one chosen option name or two names together.
 */
package com.zenmetix.androidapp.view.msdropdownview;

public interface OptionSelectListener {
    void onOptionSelected(String optionName);

    /**
     * Receives two option names in one call, separate from the single-name callback.
     */
    void onOptionPairSelected(String optionName1, String optionName2);
}
