/*
 * Copies CSS-style graphic properties onto an effect format's outer shadow. Effect type 1 enables
 * the shadow and sets its color, alpha, distance and direction, type 2 disables it, and any other
 * type leaves the format as it was. The shadow offset is reduced to one of eight compass
 * directions in degrees, plus a distance.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.markup.GraphicProperties;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

class EffectFormatHelper {
    /**
     * Throws ArgumentNullException when format or graphicProperties is null, naming the missing
     * argument.
     */
    public static void applyEffectFormat(IEffectFormat format, GraphicProperties graphicProperties, SlideStyleIndex styleIndex) {
        if (format == null) {
            throw new ArgumentNullException("effectFormat");
        } else if (graphicProperties == null) {
            throw new ArgumentNullException("graphicProperties");
        } else {
            switch (graphicProperties.getEffectType()) {
                case 1:
                    format.enableOuterShadowEffect();
                    IOuterShadow outerShadow = format.getOuterShadowEffect();
                    if (CssValueHelper.hasValue(graphicProperties.getShadowColor())) {
                        ((ColorFormat) outerShadow.getShadowColor()).setColor(CssValueHelper.parseColorOrDefault(graphicProperties.getShadowColor()).copy());
                        // Alpha is read only inside the color branch, so an alpha given without a
                        // shadow color is ignored.
                        if (CssValueHelper.hasValue(graphicProperties.getShadowAlpha())) {
                            int alpha = CssValueHelper.parseInt(graphicProperties.getShadowAlpha());
                            // Only 0..99 is accepted and is scaled to a fraction under transform
                            // code 5: 40 adds 0.4. A value of 100 or more adds nothing.
                            if (alpha < 100 && alpha >= 0) {
                                outerShadow.getShadowColor().getColorTransform().add(5, (float) alpha / 100.0F);
                            }
                        }
                    }

                    // These defaults of distance 3 and direction 45 remain when neither offset is
                    // given.
                    outerShadow.setDistance((double) 3.0F);
                    outerShadow.setDirection(45.0F);
                    outerShadow.setRectangleAlign((byte) 0);
                    // The shadow offset is turned into a distance and one of eight directions.
                    if (CssValueHelper.hasValue(graphicProperties.getOffsetX()) || CssValueHelper.hasValue(graphicProperties.getOffsetY())) {
                        // A missing or unparsable component counts as 0.
                        double offsetX = CssValueHelper.parseLengthOrDefault(graphicProperties.getOffsetX(), (double) 0.0F);
                        double offsetY = CssValueHelper.parseLengthOrDefault(graphicProperties.getOffsetY(), (double) 0.0F);
                        if (offsetX == (double) 0.0F && offsetY == (double) 0.0F) {
                            outerShadow.setDistance((double) 0.0F);
                            outerShadow.setDirection(0.0F);
                        } else if (offsetX != (double) 0.0F) {
                            // When x is nonzero, the distance is |x| alone and y only picks the
                            // direction. For example, x=-4 and y=10 give distance 4 and direction
                            // 135.
                            outerShadow.setDistance(MathHelper.abs(offsetX));
                            if (offsetY > (double) 0.0F) {
                                outerShadow.setDirection(offsetX < (double) 0.0F ? 135.0F : 45.0F);
                            } else if (offsetY == (double) 0.0F) {
                                outerShadow.setDirection(offsetX < (double) 0.0F ? 180.0F : 0.0F);
                            } else {
                                outerShadow.setDirection(offsetX < (double) 0.0F ? 225.0F : 315.0F);
                            }
                        } else if (offsetY != (double) 0.0F) {
                            // With x at zero, the distance is |y|, pointing 90 for a positive y
                            // and 270 for a negative y.
                            outerShadow.setDistance(MathHelper.abs(offsetY));
                            if (offsetY > (double) 0.0F) {
                                outerShadow.setDirection(90.0F);
                            } else {
                                outerShadow.setDirection(270.0F);
                            }
                        }
                    }
                    break;
                case 2:
                    // Every other effect type falls out of the switch and changes nothing.
                    format.disableOuterShadowEffect();
            }

        }
    }
}
