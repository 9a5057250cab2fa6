/*
 * Adds a module width and a bar height to the Code 128 settings; with only the implicit no-arg
 * constructor, its fields start at 0 and the six-argument Code128Options constructor cannot be
 * reached through it.
 */
package com.belvovio.parser.internal.barcode.options;

public class Code128ExtendedOptions extends Code128Options {

    private int moduleWidth;
    private int barHeight;

    public int getModuleWidth() {
        return moduleWidth;
    }

    public void setModuleWidth(int moduleWidth) {
        this.moduleWidth = moduleWidth;
    }

    public int getBarHeight() {
        return barHeight;
    }

    public void setBarHeight(int barHeight) {
        this.barHeight = barHeight;
    }
}
