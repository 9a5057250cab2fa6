/*
 * Three device kinds, each with a fixed integer code from 0 to 2 in declaration order.
 */
package com.belvovio.parser.internal.vendor.imaging.barcode.generation;

enum DeviceKind {

    GRAPHICS(0),
    CUSTOMIZED(1),
    PRINTER(2);

    private final int code;

    public static DeviceKind[] copyValues() {

        return values().clone();
    }

    public static DeviceKind fromName(String name) {
        // Looks up a constant by its exact name; Enum.valueOf throws IllegalArgumentException for
        // an unknown name and NullPointerException for null.
        return Enum.valueOf(DeviceKind.class, name);
    }

    private DeviceKind(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
