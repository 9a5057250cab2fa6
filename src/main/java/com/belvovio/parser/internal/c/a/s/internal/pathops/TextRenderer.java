/*
 * Paints one text record. paintText resolves the font and code page, picks an origin and saves the
 * graphics state, then applies clipping, an opaque fill, glyph-index decoding, byte narrowing,
 * right-to-left mirroring and digit substitution as the option bits ask. After layout it rotates
 * for font orientation or escapement and picks a decoration from the font quality. It then draws
 * either glyph by glyph using the spacing array or the whole string at once. Subclasses supply
 * every drawing, measuring and state step, and canExecute always returns false.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathops;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.context.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.StringFormat2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2d.SavedGraphicsState;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.internal.font.FontSettings;
import com.belvovio.parser.internal.c.a.s.internal.font.OpenTypeFont;
import com.belvovio.parser.internal.c.a.s.internal.geometry.RecordBounds;
import com.belvovio.parser.internal.c.a.s.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.s.internal.emf.LogFont;
import com.belvovio.parser.internal.c.a.s.internal.emf.Pen2;
import com.belvovio.parser.internal.shaded.rendering.core.internal.paint.DelegatingPaintOperation;
import com.belvovio.parser.internal.c.a.s.internal.operations.PaintContext;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public abstract class TextRenderer extends DelegatingPaintOperation {
    protected TextRenderer(PaintContext context) {
        super(context);
    }

    @Override
    public boolean canExecute(EmfRecord2 record, GraphicsState2 state) {
        return false;
    }

    /**
     * font may be null when the resource table has no LogFont for the current font id; every use
     * of it checks for null.
     */
    protected final void paintText(long layoutMode, Pen2 pen, GraphicsState2 state) {
        LogFont font = ObjectCasts.castTo(state.getResourceTable().getObject(state.getFontId()), LogFont.class);
        FontSpec _font = state.getFont();
        // A record already marked with code page 1200 keeps it; when a font is present, any other
        // code page is replaced by one derived from the font's char set.
        if (font != null && pen.getTextCodePage() != 1200)
            pen.setTextCodePage(getCodePage(font.getCharSet()));
        SolidBrush2 backBrush = new SolidBrush2(state.getBackgroundColor().toColor());
        float startX = pen.getReference().getX();
        float startY = pen.getReference().getY();
        // When bit 0 of getTextCharExtra is set, text starts at the shape start point instead of
        // the record's reference point, and that point is moved on at the end.
        if (((state.getTextCharExtra() & 0xFFFFFFFFL) & 0x1 & 0xFFFFFFFFL) == 0x1) {
            startX = state.getShapeStart().getX();
            startY = state.getShapeStart().getY();
        }
        PointF2 origin = new PointF2(startX, startY);
        RecordBounds bounds = pen.getBounds();
        String text = pen.getText();
        long options = (pen.getOptions());
        // The state is taken before any clip, transform or decoration change below and is handed
        // back to applyStyle at the end.
        SavedGraphicsState savedState = resolveStyle(state);
        // Bit 0x4 clips to the bounds rectangle, and bit 0x2 fills that rectangle with the
        // foreground color.
        if ((options & 0x4) == 0x4)
            applyClip(bounds.getRectangle().copy(), 1, state);
        if ((options & 0x2) == 0x2)
            drawSegment(new SolidBrush2(state.getForegroundColor().toColor()),
                    RectangleF2.fromRectangle(bounds.getRectangle()).copy(), state);
        if ((options & 0x10) == 0x10) {
            // glyph indices are mapped back to characters through the font's cmap
            OpenTypeFont ft = FontSettings.getInstance().createFontForName(_font.getFamily().getName(),
                    state.getFont().getStyle(), null);
            // Glyph data holds little-endian 16-bit indices, so bytes 0x41,0x00 give 0x0041, and
            // an odd trailing byte is ignored. Each index is turned into text through its cmap
            // entry's char code.
            int[] uni = new int[pen.getGlyphData().length / 2];
            char[] result = new char[uni.length];
            for (int i = 0; i < uni.length; i++) {
                uni[i] = ((((pen.getGlyphData()[2 * i + 1] & 0xFF) & 0xFF) << 8) | ((pen.getGlyphData()[2 * i] & 0xFF) & 0xFF));
                result[i] = (char) ((int) ft.getCmap().getEntry(uni[i]).getCharCode());
            }
            text = StringHelper.fromCharArray(result);
        }
        if ((options & 0x200) == 0x200) {
            // keeps only the low byte of each two-byte unit
            byte[] utf = AsciiEncoding.getUnicode().getBytes(text);
            // Half the byte count, so an odd trailing byte is dropped; the single-byte decoder
            // then reads one char per kept byte.
            byte[] utf2 = new byte[utf.length / 2];
            for (int i = 0; i < utf2.length; i++) {
                utf2[i] = utf[i << 1];
            }
            text = AsciiEncoding.getSingleByte().getString(utf2);
        }
        long[] letterSpacing = pen.getSpacing();
        // Bit 0x80 reverses the text with its brackets swapped, and it reverses the spacing as
        // well so that each spacing value stays with its character.
        if ((options & 0x80) == 0x80) {
            text = mirrorBrackets(text);
            if (letterSpacing != null && letterSpacing.length > 0)
                letterSpacing = copyLongArray(letterSpacing);
        }
        StringFormat2 format = new StringFormat2(StringFormat2.getDefaultFormat());
        // Bits 0x400 and 0x800 set digit substitution modes 1 and 2 for the current culture; when
        // both are set, the 0x800 call comes second.
        if ((options & 0x400) == 0x400) {
            format.setDigitSubstitution(Culture.getCurrent().getLanguageId(),
                    1);
        }
        if ((options & 0x800) == 0x800) {
            format.setDigitSubstitution(Culture.getCurrent().getLanguageId(),
                    2);
        }
        // The low 16 bits of getTextCharExtra go to layoutText together with a scale of 1.
        PointF2 strPoint = layoutText(origin.copy(), text, _font,
                (int) (state.getTextCharExtra() & 0xFFFF), 1, state).copy();
        // Right-to-left needs layout mode 1 with a surface transform whose element 3 is negative
        // and whose element 0 is positive.
        boolean rightToLeft = layoutMode == 1
                && state.getSurfaceTransform().getElements()[3] < 0 && state.getSurfaceTransform().getElements()[0] > 0;
        // Orientation wins over escapement. Both are in tenths of a degree and negated, so 900
        // rotates by -90 degrees about the origin.
        if (font != null && font.getOrientation() != 0) {
            Matrix2 transform = new Matrix2();
            transform.rotateAt(-font.getOrientation() / 10.0F, origin.copy());
            applyEffect(transform, state);
        } else if (font != null && font.getEscapement() != 0) {
            Matrix2 transform = new Matrix2();
            transform.rotateAt(-font.getEscapement() / 10.0F, origin.copy());
            applyEffect(transform, state);
        }
        // The y offset is reduced by twice the origin's y, so origin y 30 and layout y 35 give
        // -25.
        if (rightToLeft)
            strPoint.setY(strPoint.getY() - origin.getY() - origin.getY());
        // Quality defaults to 4 without a font. Values 1, 2 and 5 map to decoration 5, 3 maps to
        // decoration 1 plus spacing 0, 4 maps to decoration 3, and any other value applies
        // neither.
        byte quality = (byte) 4;
        if (font != null)
            quality = (byte) font.getQuality();
        switch (quality) {
            case 1:
                applyDecoration(5, state);
                break;
            case 2:
                applyDecoration(5, state);
                break;
            case 3:
                applyDecoration(1, state);
                applySpacing(0, state);
                break;
            case 4:
                applyDecoration(3, state);
                break;
            case 5:
                applyDecoration(5, state);
                break;
        }
        // Stays 0 when there is no spacing array, so the shape start is then left in place.
        long leftAdvance = 0;
        if (letterSpacing != null && letterSpacing.length > 0) {
            // With pen position 2, and only when bit 0x2 has not already filled the bounds, a
            // foreground-colored rectangle covering the run is drawn first.
            if (state.getPenPosition() == 2 && (options & 0x2) != 0x2) {
                float widthShift = 0.0f;
                float heightShift = 0.0f;
                int element = 0;
                SizeF2 size = measureText(text, _font, strPoint.copy(), format, state).copy();
                SizeF2 lastSize = measureText(CharHelper.asString(text.charAt(text.length() - 1)), _font,
                        strPoint.copy(), format, state).copy();
                // Width is the sum of every advance but the last plus the last character's
                // measured width, and with bit 0x2000 the entries alternate x and y. For example,
                // "abc" with advances 10 and 12 and a 'c' 7 wide gives 29.
                for (int i = 0; i < text.length() - 1; i++) {
                    widthShift = widthShift + (float) ((letterSpacing[element++]) & 0xFFFFFFFFL);
                    if ((options & 0x2000) == 0x2000)
                        heightShift = heightShift + (float) ((letterSpacing[element++]) & 0xFFFFFFFFL);
                }
                widthShift = widthShift + lastSize.getWidth();
                // Height is the whole text's measured height plus the summed y advances.
                heightShift = heightShift + size.getHeight();
                drawSegment(new SolidBrush2(state.getForegroundColor().toColor()),
                        new RectangleF2(strPoint.copy(), new SizeF2(widthShift, heightShift)), state);
            }
            long topAdvance = 0;
            int element = 0;
            // A spacing array longer than the text is treated as one entry per glyph, and
            // getGlyphCounts says how many extra entries each character skips.
            boolean trial = (letterSpacing.length > text.length());
            for (int i = 0; i < text.length(); i++) {
                // Each character is placed at the layout point plus the running advances, which
                // are read as unsigned 32-bit values.
                PointF2 elementLocation = new PointF2(strPoint.getX() + (leftAdvance & 0xFFFFFFFFL),
                        strPoint.getY() + (topAdvance & 0xFFFFFFFFL));
                String c = CharHelper.asString(text.charAt(i));
                // A surrogate pair is drawn as one string; its high half consumes one spacing
                // entry here, and i skips the low half.
                if (CharHelper.isHighSurrogate(text.charAt(i))) {
                    c = CharHelper.fromCodePoint(CharHelper.toCodePoint(text.charAt(i), text.charAt(i + 1)));
                    leftAdvance = (leftAdvance & 0xFFFFFFFFL) + ((letterSpacing[element++]) & 0xFFFFFFFFL)
                            & 0xFFFFFFFFL;
                    i++;
                }
                if (trial)
                    element += pen.getGlyphCounts().get((String) (c)) - 1;
                drawGlyphsAt(c, _font, backBrush, elementLocation.copy(), format, quality,
                        layoutMode, state, rightToLeft);
                // Advances wrap at 32 bits because of the mask, and with bit 0x2000 each character
                // also consumes a y entry.
                leftAdvance = (leftAdvance & 0xFFFFFFFFL) + ((letterSpacing[element++]) & 0xFFFFFFFFL)
                        & 0xFFFFFFFFL;
                if ((options & 0x2000) == 0x2000)
                    topAdvance = (topAdvance & 0xFFFFFFFFL)
                            + ((letterSpacing[element++]) & 0xFFFFFFFFL)
                            & 0xFFFFFFFFL;
            }
        } else {
            // Without spacing, the background rectangle takes the measured size of the whole
            // string.
            if (state.getPenPosition() == 2 && (options & 0x2) != 0x2) {
                SizeF2 size = measureText(text, _font, strPoint.copy(), format, state).copy();
                drawSegment(new SolidBrush2(state.getForegroundColor().toColor()),
                        new RectangleF2(strPoint.copy(), size.copy()), state);
            }
            // Bit 0x100 draws the string from the layout point; otherwise it is laid out inside
            // the record's bounds rectangle.
            if ((options & 0x100) == 0x100)
                drawGlyphsAt(text, _font, backBrush, strPoint.copy(), format, quality,
                        layoutMode, state, rightToLeft);
            else
                drawGlyphs(text, _font, backBrush, RectangleF2.fromRectangle(bounds.getRectangle()).copy(),
                        format, quality, layoutMode, state, rightToLeft);
        }
        // Moves the shape start right by the summed advances, masked to 32 bits, and leaves its y
        // unchanged.
        if (((state.getTextCharExtra() & 0xFFFFFFFFL) & 0x1 & 0xFFFFFFFFL) == 0x1)
            state.setShapeStart(new Point2((int) (state.getShapeStart().getX() + (leftAdvance & 0xFFFFFFFFL) & 0xFFFFFFFFL),
                    state.getShapeStart().getY()));
        // Hands back the state saved before the clip, transform and decoration changes.
        applyStyle(savedState, state);
    }

    /**
     * paintText calls this only when option bit 0x4 is set, passing the bounds rectangle and 1 for
     * hackFix.
     */
    protected abstract void applyClip(Rectangle2 region, int hackFix, GraphicsState2 state);

    protected abstract PointF2 layoutText(PointF2 layoutRect, String text, FontSpec fontSpec, int hackFix,
            float scale, GraphicsState2 state);

    protected abstract void drawSegment(SolidBrush2 brush, RectangleF2 bounds, GraphicsState2 state);

    protected abstract void applyEffect(Matrix2 matrix, GraphicsState2 state);

    protected abstract SavedGraphicsState resolveStyle(GraphicsState2 state);

    protected abstract void applyStyle(SavedGraphicsState savedState, GraphicsState2 state);

    /**
     * Called once per paint with a value chosen from the font quality.
     */
    protected abstract void applyDecoration(int pixelOffsetCompositing, GraphicsState2 state);

    protected abstract void applySpacing(int pixelOffsetCompositing, GraphicsState2 state);

    protected abstract SizeF2 measureText(String text, FontSpec fontSpec, PointF2 origin, StringFormat2 format,
            GraphicsState2 state);

    protected abstract void drawGlyphs(String text, FontSpec fontSpec, Paint2 backBrush,
            RectangleF2 layoutRect, StringFormat2 format, byte quality, long layoutMode, GraphicsState2 state,
            boolean rightToLeft);

    /**
     * Used per character when a spacing array exists, or for the whole string when bit 0x100 is
     * set.
     */
    protected abstract void drawGlyphsAt(String text, FontSpec fontSpec, Paint2 backBrush,
            PointF2 location, StringFormat2 format, byte quality, long layoutMode, GraphicsState2 state,
            boolean rightToLeft);

    /**
     * Reverses the string and swaps each of the three bracket pairs, so "(ab]" becomes "[ba)"; all
     * other characters are only moved.
     */
    public static String mirrorBrackets(String text) {
        char[] chars = StringHelper.toCharArray(text);
        char[] mirrorChars = new char[chars.length];
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            switch (c) {
                case '(':
                    c = ')';
                    break;
                case ')':
                    c = '(';
                    break;
                case '[':
                    c = ']';
                    break;
                case ']':
                    c = '[';
                    break;
                case '{':
                    c = '}';
                    break;
                case '}':
                    c = '{';
                    break;
            }
            mirrorChars[chars.length - 1 - i] = c;
        }
        return StringHelper.fromCharArray(mirrorChars);
    }

    // Returns a reversed copy of the spacing values.
    public static long[] copyLongArray(long[] wspacing) {
        long[] letterSpacing2 = ObjectCasts.convertTo(ArrayHelper2.wrap(wspacing).deepClone(), long[].class);
        ArrayHelper2.reverse(ArrayHelper2.wrap(letterSpacing2));
        return letterSpacing2;
    }

    /**
     * Maps a font char set byte to a code page number, and any value not listed falls back to the
     * code page of the Unicode encoding.
     */
    private int getCodePage(byte byv) {
        switch (byv) {
            case -1:
                return 1;
            case 0:
                return 0;
            case 1:
                return 1200;
            case 2:
                return 858;
            case 77:
                return 2;
            case -128:
                return 932;
            case -127:
                return 1200;
            case -126:
                return 1361;
            case -122:
                return 936; // PRC
            case -120:
                return 950; // Chinese BIG5
            case -95:
                return 737;
            case -94:
                return 857;
            case -93:
                return 1258;
            case -79:
                return 862;
            case -70:
                return 775; // BALTIC
            case -78:
                return 864;
            case -52:
                return 866;
            case -34:
                return 874; // THAI
            case -18:
                return 852;
        }
        return AsciiEncoding.getUnicode().getCodePage();
    }
}
