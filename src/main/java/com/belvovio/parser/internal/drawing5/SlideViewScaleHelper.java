/*
 * Copies the view scale between a ShapeFlagsRecord and common slide view properties, in either
 * direction.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.records2.ShapeFlagsRecord;

class SlideViewScaleHelper {
    /**
     * A null record leaves the properties untouched; only the record's normal scale is read.
     */
    static void saveViewScale(ShapeFlagsRecord viewer, ICommonSlideViewProperties cViewPr) {
        if (viewer == null)
            return;
        cViewPr.setVariableScale(viewer.getVariableScale());
        cViewPr.setScale(viewer.getViewScale().getNormalScale().getValue());
    }

    /**
     * The normal and slide scales both take the property's scale, raised to at least 10, with
     * percent fixed at 100. Example: a scale of 5 becomes 10, while 75 stays 75.
     */
    static void loadViewScale(ICommonSlideViewProperties cViewPr, ShapeFlagsRecord shapeFlags) {
        shapeFlags.getViewScale().getNormalScale().setValue(cViewPr.getScale());
        shapeFlags.getViewScale().getSlideScale().setValue(cViewPr.getScale());
        if (shapeFlags.getViewScale().getNormalScale().getValue() < 10)
            shapeFlags.getViewScale().getNormalScale().setValue(10);
        if (shapeFlags.getViewScale().getSlideScale().getValue() < 10)
            shapeFlags.getViewScale().getSlideScale().setValue(10);
        shapeFlags.getViewScale().getNormalScale().setPercent(100);
        shapeFlags.getViewScale().getSlideScale().setPercent(100);
        shapeFlags.setVariableScale(cViewPr.getVariableScale());
    }
}
