/*
 * Maps one-letter gender codes to constants, for Gson through @SerializedName and for callers
 * through newGender.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import com.google.gson.annotations.SerializedName;

public enum Gender {
    @SerializedName(value = "f")FEMALE("f"),
    @SerializedName(value = "m")MALE("m"),
    @SerializedName(value = "")NONE(""),
    @SerializedName(value = "u")UNIVERSAL("u");

    public String getRawValue() {
        return rawValue;
    }

    public void setRawValue(String rawValue) {
        this.rawValue = rawValue;
    }

    private String rawValue;

    Gender(String rawValue) {
        this.rawValue = rawValue;
    }

    /**
     * An unrecognized code such as "x" returns NONE, and a null argument throws
     * NullPointerException from the String switch.
     */
    public static Gender newGender(String rawValue){
        switch (rawValue){
            case "f":
                return FEMALE;
            case "m":
                return MALE;
            case "u":
                return UNIVERSAL;
                default:
                return NONE;

        }
    }

}
