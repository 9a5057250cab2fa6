/*
 * Draws a string from a record. An optional text-style object yields a string format. A font
 * object yields a font that depends on whether the format has the bit of value 2 set. A paint
 * comes from a color value or a looked-up brush. The record's rectangle is shifted along the text
 * direction by an advance derived from the font's pixel size. Then drawStringInRect runs when a
 * format exists, and drawStringAt otherwise.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators3;

import com.belvovio.parser.internal.c.a.s.internal.emfplus.BrushConverter;
import com.belvovio.parser.internal.c.a.s.internal.emfplus.CommonConverter;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.StringFormat2;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.fontfallback.FontFallback;
import com.belvovio.parser.internal.c.a.s.internal.geometry7.PathConverter;
import com.belvovio.parser.internal.c.a.s.internal.recordfactory.OperatorHandler;
import com.belvovio.parser.internal.layout2.BrushRecord;
import com.belvovio.parser.internal.layout2.TextMetrics;
import com.belvovio.parser.internal.layout2.TextStyle;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;
import com.belvovio.parser.internal.c.a.s.internal.records4.ContentSpec;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;

public class ShowTextHandler implements OperatorHandler {

    private static int serialCounter;

    @Override
    public void apply(RecordReader reader, MetafileRecorder recorder, Metafile2 metafile) throws ParseException2 {
        ContentSpec spec = (ContentSpec) reader;
        int textStateIndex = spec.getContentType();
        TextStyle textState = (TextStyle) recorder.hasUnderline(textStateIndex);
        StringFormat2 stringFormat = null;
        if (textState != null) {
            stringFormat = CommonConverter.convertState(textState);
        }
        // Vertical is true only when a format exists and its flags include the bit of value 2.
        // Flags 3 give true and flags 1 give false. The same value picks the font conversion and
        // the axis of the shift.
        boolean vertical = stringFormat != null && (stringFormat.getFormatFlags() & 2) != 0;

        // Only the font index is masked to 0 to 255; the style and brush indexes are used as full
        // ints.
        int fontRefIndex = spec.getMetricsIndex() & 0xFF;
        TextMetrics fontRef = (TextMetrics) recorder.hasUnderline(fontRefIndex);
        FontSpec font = CommonConverter.convertFormat(fontRef, vertical);

        Paint2 brush;
        if (spec.hasContent()) {
            brush = new SolidBrush2(Color2.fromValue(spec.getContentLength()));
        } else {
            int brushIndex = spec.getContentLength();
            BrushRecord brushRecord = (BrushRecord) recorder.hasUnderline(brushIndex);
            brush = BrushConverter.convertBrush(brushRecord);
        }

        RectangleF2 cliprect = PathConverter.convertRectangle(spec.getContentColor());
        String text = spec.getContentName();

        // This call changes cliprect in place, so it must run before the draw call that reads the
        // rectangle. It also needs the font built above for the pixel size.
        applyPositionAdjust(recorder.getGraphicsContext(), font, vertical, textState, stringFormat, cliprect);

        GraphicsContext dc = recorder.getGraphicsContext();
        if (stringFormat != null) {
            dc.drawStringInRect(text, font, brush, cliprect, stringFormat);
        } else {
            dc.drawStringAt(text, font, brush, cliprect);
        }
    }

    private void applyPositionAdjust(GraphicsContext dc, FontSpec font, boolean vertical,
                                     TextStyle state, StringFormat2 fmt, RectangleF2 cliprect) {
        // The computed advance offsets the rectangle along the text direction.
        float advance;
        // With no text style, position 0 and a clear flag are passed. The advance is then minus
        // one sixth of the pixel size, for example about -2 when toPixels yields 12.
        if (state != null) {
            boolean trailing = fmt != null && fmt.hasFormatFlag();
            // The returned value becomes the advance applied to the rectangle.
            advance = computeAdvance(dc, font, state.getScale(), trailing);
        } else {
            advance = computeAdvance(dc, font, 0f, false);
        }
        if (vertical) {
            cliprect.setY(cliprect.getY() + advance);
        } else {
            cliprect.setX(cliprect.getX() + advance);
        }
    }

    /**
     * Scales the font's pixel size by the position value, less one sixth unless the flag is set.
     */
    protected float computeAdvance(GraphicsContext dc, FontSpec font, float position, boolean endsNoSpace) {
        // For position 0.5 with the flag clear, adjusted is 0.5 - 0.16666667, about 0.3333. If
        // toPixels yields 12, the advance is about 4.
        float adjusted = position - (endsNoSpace ? 0f : 0.16666667f);
        // An exact zero, such as position 0 with the flag set, returns early and skips the pixel
        // conversion through FontFallback.
        if (adjusted == 0f) {
            return 0f;
        }
        return FontFallback.toPixels(font.getSize(), font.getUnit(), dc) * adjusted;
    }
}
