/*
 * Animates a shape's solid fill or line color for a color effect with a single target property. It
 * blends from the captured colorTransform toward the inherited color by progress. On the first
 * step it swaps colorTransform into the effective fill data and sets the fill type to 1.
 * restoreOriginal writes the inherited color back.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;

final class ColorEffectHandler extends ColorBlender implements AudioPlayer {
    private final boolean isStrokeColor;
    private boolean firstApply = true;
    private final IColorFormat colorFormat;
    private Color2 colorTransform = new Color2();
    public final IShape shape;

    /**
     * Only effects with exactly one property equal to "style.color" or "stroke.color" qualify; the
     * constructor relies on this, since it reads property 0.
     */
    public static boolean isColorEffectTarget(final ColorEffect effect) {
        if (effect.getProperties().size() == 1) {
            final String value = effect.getProperties().get_Item(0).getValue();
            return "style.color".equals(value) || "stroke.color".equals(value);
        }

        return false;
    }

    public ColorEffectHandler(final IShape animationContainer, final ColorEffect entrance) {
        super(entrance, animationContainer.getSlide());
        shape = animationContainer;
        // Fixed at construction: "stroke.color" targets the line's fill color, and anything else
        // targets the shape's fill color.
        isStrokeColor = "stroke.color".equals(entrance.getProperties().get_Item(0).getValue());
        if (isStrokeColor)
            colorFormat = shape.getLineFormat().getFillFormat().getSolidFillColor();
        else
            colorFormat = shape.getFillFormat().getSolidFillColor();
    }

    @Override
    public final void applyProgress(final float progress) {
        // This runs once: later calls only blend, because the effective data already points at
        // colorTransform.
        if (firstApply) {
            firstApply = false;
            if (isStrokeColor) {
                ((LineFillFormatData) shape.getLineFormat().getEffective().getFillFormat()).getSolidFillColorData().setColor(colorTransform);
                shape.getLineFormat().getFillFormat().setFillType((byte) 1);
            } else {
                ((ColorSource) shape.getFillFormat().getEffective()).getFillColor().setColor(colorTransform);
                shape.getFillFormat().setFillType((byte) 1);
            }
        }

        ((ColorFormat) colorFormat).copyFrom(blendColors(colorTransform.toColor(), color.toColor(), progress).toColor());
    }

    @Override
    public final void restoreOriginal() {
        ((ColorFormat) colorFormat).copyFrom(color.toColor());
    }
}
