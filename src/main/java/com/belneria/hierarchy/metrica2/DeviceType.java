/*
 * Lists three device kinds, each with a lowercase string value. fromValue maps a string back to
 * its constant.
 */
package com.belneria.hierarchy.metrica2;

@Deprecated
public enum DeviceType {
    PHONE("phone"),
    TABLET("tablet"),
    TV("tv");

    public final String value;

    DeviceType(String value) {
        this.value = value;
    }

    /**
     * A linear, exact, case-sensitive match. It returns null for an unknown string or a null
     * argument, so callers must check for null.
     */
    public static DeviceType fromValue(String deviceTypeValue) {
        for (DeviceType value : values()) {
            if (value.value.equals(deviceTypeValue)) {
                return value;
            }
        }

        return null;
    }

    public String getValue() {
        return value;
    }


}
