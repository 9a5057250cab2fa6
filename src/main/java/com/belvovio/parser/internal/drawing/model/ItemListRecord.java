/*
 * Shape2 holding an array of rectangles and a separate count; nothing here keeps count equal to
 * the array length.
 */
package com.belvovio.parser.internal.drawing.model;

import com.belvovio.parser.internal.common.api.backend.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class ItemListRecord extends Shape2 {

    private int count;
    private Rectangle2[] items;

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    public final Rectangle2[] getItems() {
        return items;
    }

    public final void setItems(Rectangle2[] value) {
        items = value;
    }

}
