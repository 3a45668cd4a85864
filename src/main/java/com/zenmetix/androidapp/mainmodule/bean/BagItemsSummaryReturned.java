/*
 * Holds a BagSummaryBean together with a result string, exposed through plain getters and setters
 * with no processing.
 */
package com.zenmetix.androidapp.mainmodule.bean;

public class BagItemsSummaryReturned {

    private BagSummaryBean summary;
    private String result;

    public String getResult() {
        return result;
    }

    public BagSummaryBean getSummary() {
        return summary;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSummary(BagSummaryBean summary) {
        this.summary = summary;
    }

}
