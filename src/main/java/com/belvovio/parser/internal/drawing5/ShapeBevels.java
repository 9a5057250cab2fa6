/*
 * Copies bevel width, height and preset type between an IShapeBevel and a ShapeExtentElement.
 * applyBevel reads from markup and does nothing when the element is null. readBevel writes back
 * only when the bevel type is not -1, and only then invokes the callback to get the target
 * element, so an unset bevel never triggers the callback.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeExtentElement;

class ShapeBevels {
    public static void applyBevel(IShapeBevel bevel, ShapeExtentElement shapeExtent) {
        if (shapeExtent == null) {
            return;
        }

        bevel.setWidth(shapeExtent.getWidth());
        bevel.setHeight(shapeExtent.getHeight());
        bevel.setBevelType(shapeExtent.getPreset());
    }

    public static void readBevel(IShapeBevel shapeBevel, DelegateCallback<ShapeExtentElement> obtainBevelExtent) {
        boolean isInitialized = !(shapeBevel.getBevelType() == -1);
        if (!isInitialized) {
            return;
        }
        ShapeExtentElement bevelProperty = obtainBevelExtent.invoke();
        bevelProperty.setWidth(shapeBevel.getWidth());
        bevelProperty.setHeight(shapeBevel.getHeight());
        bevelProperty.setPreset(shapeBevel.getBevelType());
    }
}
