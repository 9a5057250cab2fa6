/*
 * Copies outer shadow settings in both directions between a shape's IOuterShadow and OuterShadow2
 * data. applyShadow reads from the data into the shape, and applyShadowFactory writes the shape's
 * values into a data object made by a delegate.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.ColorElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.OuterShadow2;

class ShadowApplier {
    /// Applies shadow effects to the specified shape from the provided outer shadow data.
    public static void applyShadow(IOuterShadow shape, OuterShadow2 effect) {
        if (effect == null)
            return;

        shape.setBlurRadius(effect.getBlurRadius());
        shape.setDirection(effect.getDirection());
        shape.setDistance(effect.getDistance());
        // The color is passed through ColorWriter into the object returned by getShadowColor; the
        // shape has no setter call for it.
        ColorWriter.writeColor(shape.getShadowColor(), effect.getColor());
        shape.setRectangleAlign(effect.getAlignment());
        shape.setSkewHorizontal(effect.getSkewX());
        shape.setSkewVertical(effect.getSkewY());
        shape.setRotateShadowWithShape(effect.isRotateWithShape());
        shape.setScaleHorizontal(effect.getScaleX());
        shape.setScaleVertical(effect.getScaleY());
    }

    /// Copies the shadow settings of the specified shape into outer shadow data created by the factory delegate.
    public static void applyShadowFactory(IOuterShadow shape, DelegateCallback<OuterShadow2> delegate) {
        if (shape == null)
            return;

        // The delegate is invoked only after the shape is known to be non-null. The skew and scale
        // values are narrowed to float for the data object.
        OuterShadow2 outerShadow2 = delegate.invoke();
        outerShadow2.setBlurRadius(shape.getBlurRadius());
        outerShadow2.setDirection(shape.getDirection());
        outerShadow2.setDistance(shape.getDistance());
        ColorWriter.exportColor(shape.getShadowColor(), new ColorElement.Factory() {
            @Override
            public String getDelegateId() {
                // The id begins with the identity hash of outerShadow2, which ties the factory to
                // this target instance, and create adds the exported color to that same object.
                return System.identityHashCode(outerShadow2)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_OuterShadowEffectElementData.AddColor(System.String)";
            }

            @Override
            public ColorElement create(String s) {
                return outerShadow2.addColor(s);
            }
        });
        outerShadow2.setAlignment(shape.getRectangleAlign());
        outerShadow2.setSkewX((float) shape.getSkewHorizontal());
        outerShadow2.setSkewY((float) shape.getSkewVertical());
        outerShadow2.setRotateWithShape(shape.getRotateShadowWithShape());
        outerShadow2.setScaleX((float) shape.getScaleHorizontal());
        outerShadow2.setScaleY((float) shape.getScaleVertical());
    }
}
