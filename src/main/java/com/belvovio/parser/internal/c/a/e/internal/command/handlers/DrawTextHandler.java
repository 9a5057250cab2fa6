/*
 * Plays back a DrawTextRecord by drawing its label string. It fetches an optional string-format
 * object and a font object through context.isFlagSet, derives a TextFormat and a TextFont from
 * them, picks a brush and converts the layout rectangle. It then shifts that rectangle by a
 * measured offset before calling drawString. The offset is written into the FloatRect in place, so
 * it must be applied before drawString reads the bounds.
 */
package com.belvovio.parser.internal.c.a.e.internal.command.handlers;

import com.belvovio.parser.internal.imaging.metafile.playback.internal.context.PlaybackContext;
import com.belvovio.parser.internal.c.a.e.internal.converters.BrushConverter;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.converters.TextConverter;
import com.belvovio.parser.internal.c.a.e.internal.handlers2.RecordHandler;
import com.belvovio.parser.internal.bitmap.ArgbColor;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.drawing.Brush;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.drawing.FloatRect;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.drawing.Renderer;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.drawing.SolidBrush;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.drawing.TextFont;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.drawing.TextFormat;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.exceptions.PlaybackException;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.geometry.RectangleConverter;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.objects.BrushObject;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.objects.FontObject;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.objects.StringFormatObject;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.options.PlaybackOptions;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.records.DrawTextRecord;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.records.PlaybackRecord;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.text.TextMeasurer;

public class DrawTextHandler implements RecordHandler {
    private static int instanceCount = 0;

    @Override
    public void handle(PlaybackRecord record, PlaybackContext context, PlaybackOptions options) throws PlaybackException {
        DrawTextRecord textRecord = (DrawTextRecord) record;
        // formatObject may be null. Every later use checks for that, and without a format the
        // drawString overload that takes no TextFormat is used.
        StringFormatObject formatObject = (StringFormatObject) context.isFlagSet(textRecord.getSize());
        TextFormat convertGraphicsSettings = formatObject != null ? TextConverter.convertGraphicsSettings(formatObject) : null;
        // format flag 2 moves the text offset onto the Y axis
        boolean vertical = convertGraphicsSettings != null && (convertGraphicsSettings.getFormatFlags() & 2) != 0;
        // vertical must be known before the font is converted, because convertPen receives it. The
        // font key is the record's low byte, 0 to 255.
        TextFont convertPen = TextConverter.convertPen((FontObject) context.isFlagSet(textRecord.getLowByte() & 255), vertical);
        // When isEnabled is true, getMode is read as an ARGB color for a SolidBrush. When false,
        // getMode is passed to context.isFlagSet and the returned BrushObject is converted.
        Brush brush = textRecord.isEnabled() ? new SolidBrush(ArgbColor.fromValue(textRecord.getMode())) : BrushConverter.convertBrush((BrushObject) context.isFlagSet(textRecord.getMode()));
        FloatRect bounds = RectangleConverter.convert(textRecord.getBrush());
        String label = textRecord.getLabel();
        // bounds is changed here, so both drawString calls below receive the shifted rectangle.
        applyTextOffset(context.getRenderer(), convertPen, vertical, formatObject, convertGraphicsSettings, bounds);
        if (convertGraphicsSettings != null) {
            context.getRenderer().drawString(label, convertPen, brush, bounds, convertGraphicsSettings);
        } else {
            context.getRenderer().drawString(label, convertPen, brush, bounds);
        }
    }

    /**
     * Shifts bounds along X, or along Y when vertical is true, by the value measureSpacing
     * returns. With a format object, its getAngle is the spacing input and isGenericTypographic
     * decides the correction. Without one, spacing 0 and typographic false are used, which always
     * gives minus one sixth of the measured size.
     */
    private void applyTextOffset(Renderer renderer, TextFont font, boolean vertical, StringFormatObject formatObject, TextFormat format, FloatRect bounds) {
        // the measured spacing becomes the applied offset
        float offset;
        if (formatObject != null) {
            offset = measureSpacing(renderer, font, formatObject.getAngle(), format != null && format.isGenericTypographic());
        } else {
            offset = measureSpacing(renderer, font, 0.0f, false);
        }
        if (!vertical) {
            bounds.setX(bounds.getX() + offset);
        } else {
            bounds.setY(bounds.getY() + offset);
        }
    }

    /**
     * Subtracts 0.16666667 (one sixth) from spacing unless typographic is true, then scales the
     * size TextMeasurer reports for the font by the result. For example, spacing 0, not
     * typographic, with a measured size of 12 gives 12 * -0.16666667 = -2.0, moving the text two
     * units back.
     */
    protected float measureSpacing(Renderer renderer, TextFont font, float spacing, boolean typographic) {
        float adjusted = spacing - (typographic ? 0.0f : 0.16666667f);
        // This is an exact float comparison, so only a result of exactly 0.0 skips TextMeasurer.
        // That happens for spacing 0 with typographic true, or for spacing 0.16666667 without it.
        if (adjusted == 0.0f) {
            return 0.0f;
        }
        return TextMeasurer.measureSize(font.getSize(), font.getStyle(), renderer) * adjusted;
    }
}
