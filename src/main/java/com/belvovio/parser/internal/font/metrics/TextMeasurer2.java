/*
 * Measures text sizes in a given font with a graphics context made from a 1x1 bitmap. getInstance
 * creates a shared instance on first use and returns it. Each measurement makes its own graphics
 * context and font, disposes both in finally blocks, and rounds its sizes through FloatRounding.
 */
package com.belvovio.parser.internal.font.metrics;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.LayoutRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.StringFormat2;
import com.belvovio.parser.internal.c.a.s.internal.helpers.ValueHolder;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class TextMeasurer2 {

    /**
     * One pixel is enough because nothing is drawn; the bitmap only supplies a context for
     * measuring.
     */
    private final Bitmap2 layoutContext = new Bitmap2(1, 1);

    private static final ValueHolder<TextMeasurer2> instanceHolder = new ValueHolder<TextMeasurer2>(null);

    private TextMeasurer2() {
    }

    public static TextMeasurer2 getInstance() {
        if (instanceHolder.get() == null) {
            instanceHolder.set(new TextMeasurer2());
        }
        return instanceHolder.get();
    }

    public final SizeF2 measureWordInFont(String word, String fontFamily, float fontSize, int fontStyle) {
        Arguments.requireNonNull(word, "word");
        Arguments.requireNonNull(fontFamily, "fontFamily");
        final SizeF2 result = new SizeF2();

        GraphicsContext graphics = GraphicsContext.fromImage(layoutContext);
        try {
            final FontSpec font = FontSpec.create(fontFamily, fontSize, fontStyle);
            try {
                // The simple measurement stays the result only when the trimmed word is empty, as
                // for "" or "   ".
                graphics.measureStringSimple(word, font).copyTo(result);

                // Non-blank words are measured by their drawn bounds instead
                if (!StringHelper.isNullOrEmpty(StringHelper.trim(word))) {
                    measureTextBounds(graphics, word, font).copyTo(result);
                }

                // Both sizes are rounded only after the choice between the two measurements.
                float resultWidth = FloatRounding.round(result.getWidth());
                float resultHeight = FloatRounding.round(result.getHeight());
                return new SizeF2(resultWidth, resultHeight);
            } finally {
                if (font != null) {
                    font.dispose();
                }
            }
        } finally {
            if (graphics != null) {
                graphics.dispose();
            }
        }
    }

    public final SizeF2 measureAverageCharWidth(String familyName, float fontSize, int fontStyle) {
        Arguments.requireNonNull(familyName, "familyName");
        final SizeF2 result = new SizeF2();

        GraphicsContext graphics = GraphicsContext.fromImage(layoutContext);
        try {
            final FontSpec font = FontSpec.create(familyName, fontSize, fontStyle);
            try {
                // The sample is the 26 capital letters plus a space, 27 characters in all.
                graphics.measureStringSimple("QWERTYUIOPASDFGHJKLZXCVBNM ", font).copyTo(result);
            } finally {
                if (font != null) {
                    font.dispose();
                }
            }
        } finally {
            if (graphics != null) {
                graphics.dispose();
            }
        }

        // Width is averaged over the 27 sample characters, so 270 becomes 10, while height is kept
        // as measured for the whole line.
        float resultWidth = FloatRounding.round(result.getWidth() / "QWERTYUIOPASDFGHJKLZXCVBNM ".length());
        float resultHeight = FloatRounding.round(result.getHeight());
        return new SizeF2(resultWidth, resultHeight);
    }

    // Measures the bounds of the whole string taken as a single character range
    private static SizeF2 measureTextBounds(GraphicsContext graphics, String s, FontSpec font) {
        final StringFormat2 stringFormat = new StringFormat2(StringFormat2.getDefault());
        RectangleF2 rect = new RectangleF2(0.0F, 0.0F, 1000.0F, 1000.0F);
        // With one range covering characters 0 to length, the first region returned is read as the
        // bounds of the whole string.
        stringFormat.setRanges(new LayoutRecordBase[]{new LayoutRecordBase(0, s.length())});
        RectangleF2 bounds = graphics.measureString(s, font, rect.getBounds(), stringFormat)[0].measure(graphics).getBounds();

        float boundsLeft = bounds.getLeft();
        float boundsRight = bounds.getRight();
        // The size comes from the edges of the bounds, right minus left and bottom minus top, so
        // any offset of the text inside the layout box does not add to it.
        final SizeF2 textBounds = new SizeF2(boundsRight - boundsLeft,
                bounds.getBottom() - bounds.getTop());

        return textBounds;
    }
}
