/*
 * Static entry points that write line, fill and effect formats into markup property objects. Each
 * method rejects a null format or target with ArgumentNullException and then delegates to
 * LineFormatWriter, FillFormatWriter2 or EffectFormatHelper, passing the style index along. The
 * style index is never checked and is passed through as given.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.markup.GraphicProperties;
import com.belvovio.parser.internal.drawing5.internal.markup.PagePropertiesContent;

class ShapeFormatWriter2 {
    /**
     * All three arguments are checked before anything is written, so a null argument leaves
     * content untouched; the line is written before the fill.
     */
    public static void applyLineAndFill(ILineFormat lineFormat, IFillFormat fillFormat, GraphicProperties content, SlideStyleIndex styleLineIdx) {
        if (lineFormat == null) {
            throw new ArgumentNullException("lineFormat");
        }
        if (fillFormat == null) {
            throw new ArgumentNullException("fillFormat");
        }
        if (content == null) {
            // The exception reports this target as graphicProperties rather than by the parameter
            // name content, and the other methods do the same.
            throw new ArgumentNullException("graphicProperties");
        }

        LineFormatWriter.applyLine(lineFormat, content, styleLineIdx);
        FillFormatWriter2.applyFill(fillFormat, content, styleLineIdx);
    }

    public static void applyLine(ILineFormat lineFormat, GraphicProperties content, SlideStyleIndex styleLineIdx) {
        if (lineFormat == null) {
            throw new ArgumentNullException("lineFormat");
        }
        if (content == null) {
            throw new ArgumentNullException("graphicProperties");
        }

        LineFormatWriter.applyLine(lineFormat, content, styleLineIdx);
    }

    /**
     * Writes to page properties instead of graphic properties, through applyPageFill.
     */
    public static void applyFillPageProperties(IFillFormat fillFormat, PagePropertiesContent pagePropertiesContent, SlideStyleIndex styleLineIdx) {
        if (fillFormat == null) {
            throw new ArgumentNullException("fillFormat");
        }
        if (pagePropertiesContent == null) {
            throw new ArgumentNullException("pagePropertiesContent");
        }

        FillFormatWriter2.applyPageFill(fillFormat, pagePropertiesContent, styleLineIdx);
    }

    public static void applyFill(IFillFormat fillFormat, GraphicProperties content, SlideStyleIndex styleLineIdx) {
        if (fillFormat == null) {
            throw new ArgumentNullException("fillFormat");
        }
        if (content == null) {
            throw new ArgumentNullException("graphicProperties");
        }

        FillFormatWriter2.applyFill(fillFormat, content, styleLineIdx);
    }

    public static void applyEffect(IEffectFormat effectFormat, GraphicProperties content, SlideStyleIndex styleEffectIdx) {
        if (effectFormat == null) {
            throw new ArgumentNullException("effectFormat");
        }
        if (content == null) {
            throw new ArgumentNullException("graphicProperties");
        }

        // styleEffectIdx reaches the helper unchanged and may be null.
        EffectFormatHelper.applyEffectFormat(effectFormat, content, styleEffectIdx);
    }
}
