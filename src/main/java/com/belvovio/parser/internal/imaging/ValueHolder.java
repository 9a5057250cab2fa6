/*
 * Plain mutable holder of an int count and a double ratio, both zero until set; FloatHelper
 * extends it with width and height.
 */
package com.belvovio.parser.internal.imaging;

class ValueHolder {
    private int count;
    private double ratio;

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    public final double getRatio() {
        return this.ratio;
    }

    public final void setRatio(double value) {
        this.ratio = value;
    }
}
