/*
 * Holds the size constraints for laying out content: minimum, maximum and content sizes, padding,
 * and the LayoutOptions in use. Each Size2 setter stores copy() of its argument and each getter
 * returns copy() of the stored field, never the field itself. A null Size2 passed to the
 * constructor or a setter throws NullPointerException at that copy() call.
 */
package com.belvovio.parser.internal.barcode.internal.factory;

import com.belvovio.parser.internal.text.sst.Size2;

public class LayoutParams {
    private Size2 contentSize = new Size2();
    private Size2 minSize = new Size2();
    private Size2 maxSize = new Size2();
    private Size2 padding = new Size2();
    private LayoutOptions options;

    /**
     * The argument named spacing becomes the padding; the LayoutOptions reference is kept as
     * given.
     */
    public LayoutParams(Size2 min, Size2 max, Size2 content, Size2 spacing, LayoutOptions layout) {
        setMinSize(min);
        setMaxSize(max);
        setContentSize(content);
        setPadding(spacing);
        setOptions(layout);
    }

    public LayoutOptions getOptions() {
        return options;
    }

    public void setOptions(LayoutOptions value) {
        options = value;
    }

    public Size2 getContentSize() {
        return contentSize.copy();
    }

    public void setContentSize(Size2 value) {
        contentSize = value.copy();
    }

    public Size2 getMinSize() {
        return minSize.copy();
    }

    public void setMinSize(Size2 value) {
        minSize = value.copy();
    }

    public Size2 getMaxSize() {
        return maxSize.copy();
    }

    public void setMaxSize(Size2 value) {
        maxSize = value.copy();
    }

    public Size2 getPadding() {
        return padding.copy();
    }

    public void setPadding(Size2 value) {
        padding = value.copy();
    }
}
