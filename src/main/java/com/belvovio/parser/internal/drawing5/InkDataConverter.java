/*
 * Copies four values between a ShapeDescriptor and a PresentationSize element, one method per
 * direction, writing and parsing numbers with the invariant culture so the text does not depend on
 * the locale.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.markup.PresentationSize;

class InkDataConverter {

    public static void applyInkData(Ink ink, ShapeDescriptor shape, PresentationSize contentPart) {
        // A missing element leaves the shape unchanged.
        if (contentPart == null) {
            return;
        }

        shape.setName(contentPart.getSize());
        // The shape's width comes from the element's height and its height from the element's
        // width; extractInkData swaps them the same way, so a round trip keeps each value in
        // place.
        shape.setWidth(DoubleHelper.parse(contentPart.getHeight(), InvariantCulture.getCulture()));
        shape.setHeight(DoubleHelper.parse(contentPart.getWidth(), InvariantCulture.getCulture()));
        shape.setLabel(contentPart.getUnits());
    }
    public static void extractInkData(ShapeDescriptor inkOpt, PresentationSize contentPart) {
        contentPart.parseLong(inkOpt.getName());
        contentPart.setHeight(DoubleHelper.toString(inkOpt.getWidth(), InvariantCulture.getCulture()));
        contentPart.setWidth(DoubleHelper.toString(inkOpt.getHeight(), InvariantCulture.getCulture()));
        contentPart.setUnits(inkOpt.getLabel());
    }
}
