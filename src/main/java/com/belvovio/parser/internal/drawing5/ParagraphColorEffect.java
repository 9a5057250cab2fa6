/*
 * Blends the text color of a range of paragraphs in a shape toward the effect's color by a factor.
 * The first applyColors call records the original color of every portion in the range in iteration
 * order and sets each fill type to 1. Every call then blends each portion from its recorded
 * original, matched by position in that order, and apply blends with a factor of 1.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.drawing5.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

final class ParagraphColorEffect extends ColorBlender implements AudioPlayer {

    ///
    /// Checks if the ColorEffect is a color style.
    ///
    public static boolean isColorStyle(ColorEffect effect)
    {
        // Returns true only when there is exactly one property and its value is "style.color"; any
        // other count gives false.
        if (effect.getProperties().size() == 1)
        {
            return "style.color".equals(effect.getProperties().get_Item(0).getValue());
        }

        return false;
    }

    private final IAutoShape shape;

    private final int startParIndex;

    private final int endParIndex;

    private boolean firstPass = true;

    private final List<Color2> originalColors = new List<Color2>();

    public ParagraphColorEffect(int startParIndex, int endParIndex, IAutoShape shape,
                                ColorEffect effect)
    {
        super(effect, shape.getSlide());
        // Both indices must be non-negative, and the range includes both ends, so a start above
        // the end makes applyColors do nothing.
        if (startParIndex < 0)
            throw new ArgumentOutOfRangeException("startParIndex");
        if (endParIndex < 0)
            throw new ArgumentOutOfRangeException("endParIndex");

        this.shape = shape;
        this.startParIndex = startParIndex;
        this.endParIndex = endParIndex;
        // Any first property value other than "style.color" makes construction fail with
        // NotSupportedException.
        if ("style.color".equals(effect.getProperties().get_Item(0).getValue()))
            return;

        throw new NotSupportedException();
    }

    @Override
    public final void applyColors(float factor)
    {
        IParagraphCollection paragraphs = shape.getTextFrame().getParagraphs();

        // Originals are captured only once, so repeated calls blend from the starting colors
        // instead of compounding onto colors that were already blended.
        if (firstPass)
        {
            firstPass = false;
            originalColors.clear();
            for (int i = startParIndex; i <= endParIndex; i++)
            {
                Iterator iterator = paragraphs.get_Item(i).getPortions().iterator();
                try
                {
                    while (iterator.hasNext())
                    {
                        IPortion p = (IPortion) iterator.next();
                        Color2 originalColor = ((ColorFormat)p.getPortionFormat().getFillFormat()
                                .getSolidFillColor()).getRawColor().copy();
                        originalColors.addItem(originalColor.copy());
                        p.getPortionFormat().getFillFormat().setFillType((byte) 1);
                    }
                }
                finally
                {
                    // Iterators that also implement IDisposable are disposed whether or not the
                    // loop throws.
                    if (ObjectCasts.is(iterator, IDisposable.class))
                        ((IDisposable) iterator).dispose();
                }
            }
        }

        int currentOriginal = 0;

        for (int i = startParIndex; i <= endParIndex; i++)
        {
            Iterator iterator = paragraphs.get_Item(i).getPortions().iterator();
            try
            {
                while (iterator.hasNext())
                {
                    IPortion p = (IPortion) iterator.next();
                    // Portions beyond the number recorded on the first pass, such as portions
                    // added later, are left unchanged.
                    if (currentOriginal < originalColors.size())
                    {
                        // The blended result goes into the portion's solid fill, while the
                        // recorded original stays untouched for the next call.
                        Color2 blended = blendColors(originalColors.get_Item(currentOriginal).copy(), color.copy(), factor).copy();

                        ((ColorFormat)p.getPortionFormat().getFillFormat().getSolidFillColor()).setRawColor(blended.copy());
                        currentOriginal++;
                    }
                }
            }
            finally
            {
                if (ObjectCasts.is(iterator, IDisposable.class))
                    ((IDisposable) iterator).dispose();
            }
        }
    }

    @Override
    public final void apply() {
        applyColors(1.0F);
    }
}
