/*
 * Draws or measures a string with an AWT font on the Graphics2D behind a GraphicsContext, and
 * returns the width the string covers. Every draw or measure call goes through renderText.
 * renderText first loads all shared state with init: the context, a font with kerning turned on, a
 * glyph vector for the whole text, the font metrics and the paint. It then runs the subclass hook
 * prepare and takes one of two paths. When the probed character widths differ, the whole glyph
 * vector is drawn at once. When measureFixedWidth finds one shared width, each character is drawn
 * separately and the pen advances by a sampled width plus tracking.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.ArgbColor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.FontInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.GraphicsContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.StringFormat2;
import com.belvovio.parser.internal.imaging.internal.geometry.GraphicsPath2;
import com.belvovio.parser.internal.imaging.internal.geometry.Matrix2;
import com.belvovio.parser.internal.imaging.internal.geometry.Settings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layout.GlyphOffsetHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.Ref2;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.GlyphMetrics;
import java.awt.font.GlyphVector;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses supply two hooks: prepare, which renderText calls after init and before anything is
 * drawn, and layoutGlyph, which every TextDrawer renderer routes to layoutAlternate.
 */
abstract class GlyphRenderer
{
    /**
     * The GraphicsContext set by init; it is the source of every Graphics2D and FontRenderContext
     * used here, so any getter that reaches the graphics fails until init has run.
     */
    private GraphicsContext context;
    /**
     * Glyph vector of the whole text, built in init from fontInfo.getFont() rather than from the
     * kerning-enabled font field; advances, metrics and the logical width are read from it by
     * index.
     */
    private GlyphVector baseGlyphVector;
    private FontInfo fontInfo;
    /**
     * Font derived in init from the FontInfo with TextAttribute.KERNING on; the one-character
     * glyph vectors and fontMetrics come from it.
     */
    private java.awt.Font font;
    private float fontSize;
    private ArgbColor brush;
    private char[] text;
    /**
     * Resolution of the context divided by 72; for example, a resolution of 144 gives 2.0.
     */
    private double scale;
    /**
     * The fixed-width loop in renderText rewrites glyphCode, currentChar, previousChar,
     * currentGlyph and currentMetrics on each pass, so their getters return values for the glyph
     * being handled.
     */
    private int glyphCode;
    private int glyphIndex;
    private char currentChar;
    private char previousChar;
    private GlyphVector currentGlyph;
    private GlyphMetrics currentMetrics;
    private FontMetrics fontMetrics;
    private double extraSpacing;
    /**
     * Layout format captured in init; the direction and alignment predicates below read it.
     */
    private StringFormat2 format;

    /**
     * Hook called by renderText after init and before anything is drawn or measured, so graphics
     * settings it changes apply to the text.
     */
    abstract public void prepare();

    /**
     * Places one glyph by moving the pen held in the two Ref2 holders and returns the size the
     * glyph takes; layoutNormal and layoutAlternate are ready-made bodies for it.
     */
    protected abstract SizeF2 layoutGlyph(int currentGlyphIndex, int nextGlyphIndex, Ref2<Float> currentPointX, Ref2<Float> currentPointY, StringFormat2 format);

    protected boolean isRightToLeft()
    {
        return this.format.isDirectionRightToLeft();
    }

    protected boolean isVertical()
    {
        return this.format.isDirectionVertical();
    }

    /**
     * Alignment codes are 0 for near, 1 for center and 2 for far; any other value makes all three
     * predicates false.
     */
    protected boolean isAlignmentNear()
    {
        return this.format.getAlignment() == 0;
    }

    protected boolean isAlignmentCenter()
    {
        return this.format.getAlignment() == 1;
    }

    protected boolean isAlignmentFar()
    {
        return this.format.getAlignment() == 2;
    }

    /**
     * Line alignment uses the same 0, 1 and 2 codes as alignment.
     */
    protected boolean isLineAlignmentNear()
    {
        return this.format.getLineAlignment() == 0;
    }

    protected boolean isLineAlignmentCenter()
    {
        return this.format.getLineAlignment() == 1;
    }

    protected boolean isLineAlignmentFar()
    {
        return this.format.getLineAlignment() == 2;
    }

    /**
     * Draws the one-character vector of the current glyph with the given point as its origin,
     * using the paint that init set on the Graphics2D.
     */
    protected void drawCurrentGlyph(float currentPointX, float currentPointY)
    {
        getGraphics2D().drawGlyphVector(getCurrentGlyph(), currentPointX, currentPointY);
    }

    protected double getExtraSpacing()
    {
        return extraSpacing;
    }

    protected int getGlyphCode()
    {
        return glyphCode;
    }

    protected int getGlyphIndex()
    {
        return glyphIndex;
    }

    protected char getCurrentChar()
    {
        return currentChar;
    }

    protected char getPreviousChar()
    {
        return previousChar;
    }

    protected GlyphVector getCurrentGlyph()
    {
        return currentGlyph;
    }

    protected GlyphMetrics getCurrentMetrics()
    {
        return currentMetrics;
    }

    protected FontMetrics getFontMetrics()
    {
        return fontMetrics;
    }

    protected GlyphVector getBaseGlyphVector()
    {
        return baseGlyphVector;
    }

    /**
     * Looked up through the context on each call rather than cached.
     */
    protected Graphics2D getGraphics2D()
    {
        return getGraphics().getGraphics2D();
    }

    protected GraphicsContext getGraphics()
    {
        return context;
    }

    protected float getFontSize()
    {
        return fontSize;
    }

    protected ArgbColor getBrush()
    {
        return brush;
    }

    protected java.awt.Font getFont()
    {
        return font;
    }

    protected FontInfo getFontInfo()
    {
        return fontInfo;
    }

    protected char[] getText()
    {
        return text;
    }

    protected double getScale()
    {
        return scale;
    }

    /**
     * Shears only when italics must be synthesized and the real font reports an italic angle of 0;
     * otherwise the vector comes back untouched. In both cases the returned object is the one that
     * was passed in.
     */
    private static GlyphVector applyItalic(FontInfo fontInfo, GlyphVector glyphVector)
    {
        if (fontInfo.isSynthesizeItalic() && FontInfo.toFont(fontInfo).getItalicAngle() == 0)
        {
            return shearGlyphs(glyphVector);
        }
        else
        {
            return glyphVector;
        }
    }

    /**
     * Replaces each glyph's transform on the vector itself with a horizontal shear of -0.17.
     * Because y grows downward, a point 10 units above the baseline (y = -10) moves 1.7 units to
     * the right, which gives a right slant. Any transform already on a glyph is lost.
     */
    private static GlyphVector shearGlyphs(GlyphVector originalGlyphVector)
    {
        int glyphCount = originalGlyphVector.getNumGlyphs();
        for (int i = 0; i < glyphCount; i++)
        {
            originalGlyphVector.setGlyphTransform(i, AffineTransform.getShearInstance(-0.17, 0));
        }
        return originalGlyphVector;
    }

    /**
     * When rotate is true, combines each glyph's current transform (or an identity Matrix2 when it
     * has none) with the rotation from rotateTransform and writes the result back in place; when
     * rotate is false the vector is returned as is.
     */
    private static GlyphVector rotateGlyphs(GlyphVector originalGlyphVector, boolean rotate)
    {
        if (rotate)
        {
            int glyphCount = originalGlyphVector.getNumGlyphs();
            for (int i = 0; i < glyphCount; i++)
            {
                Matrix2 glyphMatrix = new Matrix2();
                AffineTransform transform = originalGlyphVector.getGlyphTransform(i);
                if (transform != null)
                {
                    glyphMatrix = Matrix2.fromAffineTransform(transform);
                }
                originalGlyphVector.setGlyphTransform(i, rotateTransform(rotate, glyphMatrix).getTransform());
            }
        }
        return originalGlyphVector;
    }

    /**
     * Applies rotate11(90f) to a new Matrix2 and multiplies it into glyphMatrix, which is changed
     * and returned; with rotate false, glyphMatrix comes back unchanged.
     */
    protected static Matrix2 rotateTransform(boolean rotate, Matrix2 glyphMatrix)
    {
        Matrix2 rotateMatrix = new Matrix2();
        if (rotate)
        {
            rotateMatrix.rotate11(90f);
            glyphMatrix.multiply(rotateMatrix, 1);
        }
        return glyphMatrix;
    }

    /**
     * Transforms the path in place by a Matrix2 built from 1, 0, 0, -1, with the scale and
     * translate arguments in the last two slots. flipTransform builds the same matrix but
     * multiplies it into an existing one instead.
     */
    protected void applyFlipTransform(GraphicsPath2 path, float scale, float translate)
    {
        path.transform(new Matrix2(1f,
                0f,
                0f,
                -1f,
                scale,
                translate));
    }

    /**
     * Changes and returns the given matrix, so any caller holding that matrix sees the change.
     */
    protected Matrix2 flipTransform(Matrix2 matrix, float scale, float translate)
    {
        matrix.multiply(new Matrix2(1f,
                0f,
                0f,
                -1f,
                scale,
                translate), 1);
        return matrix;
    }

    /**
     * Horizontal advance of one glyph of the whole-text vector; glyphIndex must be below that
     * vector's glyph count.
     */
    protected double getAdvance(int glyphIndex)
    {
        return getBaseGlyphVector().getGlyphMetrics(glyphIndex).getAdvanceX();
    }

    /**
     * Builds a one-character vector from the kerning-enabled font and the current
     * FontRenderContext, so init must have run first.
     */
    protected final GlyphVector createGlyphVector(char glyphAsChar)
    {
        return createGlyph(getFont(), glyphAsChar);
    }

    private final GlyphVector createGlyph(java.awt.Font font, char ch)
    {
        return font.createGlyphVector(getGraphics2D().getFontRenderContext(), new char[] { ch });
    }

    /**
     * Static counterpart of createGlyph, used by the width probes; it works from a bare
     * GraphicsContext and a font made directly from FontInfo without kerning.
     */
    private static final GlyphVector createGlyph(GraphicsContext g, java.awt.Font font, char ch)
    {
        return font.createGlyphVector(GraphicsContext.toGraphics2D(g).getFontRenderContext(), new char[] { ch });
    }

    /**
     * Places the current glyph relative to the pen. When nextIndex is -1 there is no shift.
     * Otherwise delta is the advance of glyph nextIndex plus extraSpacing, minus the logical width
     * of the pair previousChar and currentChar, and the pen moves by delta along Y for vertical
     * text or along X otherwise. Example: an advance of 10 and a pair width of 18, with no extra
     * spacing, give a delta of -8. The returned width is delta plus extraSpacing plus a small
     * additional spacing; the height is the line height.
     */
    protected SizeF2 layoutNormal(int currentIndex, int nextIndex, Ref2<Float> currentPointX, Ref2<Float> currentPointY, StringFormat2 format)
    {
        float delta = 0f;
        double fontSize = getFontSize();
        double charRsbValueF = 0;
        double charLsbValueF = getCurrentMetrics().getLSB();
        double charRsbValue = getCurrentMetrics().getRSB();
        double prevRsbValue = 0;
        double measuredWidth = 0;
        if (nextIndex != -1)
        {
            prevRsbValue = getBaseGlyphVector().getGlyphMetrics(nextIndex).getRSB();
            measuredWidth = getFont().createGlyphVector(getGraphics2D().getFontRenderContext(), String.valueOf(new char[] { getPreviousChar(), getCurrentChar() }))
                    .getLogicalBounds().getWidth();
            delta = (float) (getAdvance(nextIndex) + getExtraSpacing() - measuredWidth);
        }

        if (isVertical())
        {
            currentPointY.value += delta;
        }
        else
        {
            currentPointX.value += delta;
        }

        // The additional spacing is near zero for small fonts and grows with font size. At size
        // 20, e^(20*0.05)*0.007 is about 0.019, while side bearings of 1 add only 0.00004, and the
        // width term is multiplied by 0. The spacing is 0 when there is no next glyph.
        double leftSpacingFactor = 0.00002;
        double rightSpacingFactor = 0.00002;
        double widthSpacingFactor = 0;
        double fontSizeSpacingFactor = 0.007;
        float additionalSpacing =
                nextIndex >= 0 ?
                        (float) (prevRsbValue * rightSpacingFactor + charLsbValueF * leftSpacingFactor + getCurrentMetrics().getBounds2D().getWidth() * widthSpacingFactor + Math.pow(Math.E, getFont().getSize() * 0.05) * fontSizeSpacingFactor) :
                        0f;

        float additionalSpacingConstantValue = 0;
        SizeF2 size = new SizeF2(
                (float) (delta + (getExtraSpacing() + additionalSpacing + additionalSpacingConstantValue)),
                (float) getFontInfo().getLineHeight());

        // Alignment offset for the whole text width. For right-to-left text it is negated and the
        // glyph width is subtracted; an offset of 10 and a width of 6 give -16.
        float offset = GlyphOffsetHelper.computeOffset(this.context, this.format, this.fontInfo, (float) getBaseGlyphVector().getLogicalBounds().getWidth());
        if (isRightToLeft())
        {
            offset = offset * -1f - size.getWidth();
        }

        // For vertical text, X moves by the line height minus the ascent, plus the descent, minus
        // the leading; right-to-left text then moves back a further line height plus descent, and
        // the offset is added along Y. For horizontal text, the offset is added to X and Y drops
        // by the line height minus the descent to reach the baseline.
        if (isVertical())
        {
            currentPointX.value = currentPointX.value + getFontInfo().getLineHeight() - getFontMetrics().getAscent() + getFontMetrics().getDescent() - getFontMetrics().getLeading();
            if (isRightToLeft())
            {
                currentPointX.value -= getFontInfo().getLineHeight() + getFontMetrics().getDescent();
            }
            currentPointY.value = additionalSpacing + currentPointY.value + offset;
        }
        else
        {
            currentPointX.value = additionalSpacing + (currentPointX.value + offset);
            currentPointY.value = currentPointY.value + getFontInfo().getLineHeight() - getFontMetrics().getDescent();
        }
        return size;
    }

    /**
     * Performs the same computation as layoutNormal, step for step. Every renderer built in
     * TextDrawer routes layoutGlyph here, so a change meant for those renderers belongs in this
     * copy, and the two methods drift apart if only one is edited.
     */
    protected SizeF2 layoutAlternate(int currentIndex, int nextIndex, Ref2<Float> currentPointX, Ref2<Float> currentPointY, StringFormat2 format)
    {
        float delta = 0f;
        double fontSize = getFontSize();
        double charRsbValueF = 0;
        double charLsbValueF = getCurrentMetrics().getLSB();
        double charRsbValue = getCurrentMetrics().getRSB();
        double prevRsbValue = 0;
        double measuredWidth = 0;
        if (nextIndex != -1)
        {
            prevRsbValue = getBaseGlyphVector().getGlyphMetrics(nextIndex).getRSB();
            measuredWidth = getFont().createGlyphVector(getGraphics2D().getFontRenderContext(), String.valueOf(new char[] { getPreviousChar(), getCurrentChar() }))
                    .getLogicalBounds().getWidth();
            delta = (float) (getAdvance(nextIndex) + getExtraSpacing() - measuredWidth);
        }

        if (isVertical())
        {
            currentPointY.value += delta;
        }
        else
        {
            currentPointX.value += delta;
        }

        double leftSpacingFactor = 0.00002;
        double rightSpacingFactor = 0.00002;
        double widthSpacingFactor = 0;
        double fontSizeSpacingFactor = 0.007;
        float additionalSpacing =
                nextIndex >= 0 ?
                        (float) (prevRsbValue * rightSpacingFactor + charLsbValueF * leftSpacingFactor + getCurrentMetrics().getBounds2D().getWidth() * widthSpacingFactor + Math.pow(Math.E, getFont().getSize() * 0.05) * fontSizeSpacingFactor) :
                        0f;

        float additionalSpacingConstantValue = 0;
        SizeF2 size = new SizeF2(
                (float) (delta + (getExtraSpacing() + additionalSpacing + additionalSpacingConstantValue)),
                (float) getFontInfo().getLineHeight());

        float offset = GlyphOffsetHelper.computeOffset(this.context, this.format, this.fontInfo, (float) getBaseGlyphVector().getLogicalBounds().getWidth());
        if (isRightToLeft())
        {
            offset = offset * -1f - size.getWidth();
        }

        if (isVertical())
        {
            currentPointX.value = currentPointX.value + getFontInfo().getLineHeight() - getFontMetrics().getAscent() + getFontMetrics().getDescent() - getFontMetrics().getLeading();
            if (isRightToLeft())
            {
                currentPointX.value -= getFontInfo().getLineHeight() + getFontMetrics().getDescent();
            }
            currentPointY.value = additionalSpacing + currentPointY.value + offset;
        }
        else
        {
            currentPointX.value = additionalSpacing + (currentPointX.value + offset);
            currentPointY.value = currentPointY.value + getFontInfo().getLineHeight() - getFontMetrics().getDescent();
        }
        return size;
    }

    /**
     * A font counts as fixed-width when measureFixedWidth finds a shared width, that is, when it
     * does not return -1.
     */
    private static boolean hasFixedWidth(GraphicsContext g, FontInfo fontInfo)
    {
        return measureFixedWidth(g, fontInfo) != -1f;
    }

    /**
     * Width of one character: the width of its glyph's visual bounds plus both side bearings,
     * measured from a fresh vector of the unkerned font.
     */
    private static float measureGlyphWidth(GraphicsContext g, FontInfo fontInfo, char ch)
    {
        java.awt.Font font = FontInfo.toFont(fontInfo);
        GlyphVector glyph = createGlyph(g, font, ch);
        GlyphMetrics metrics = glyph.getGlyphMetrics(0);
        return (float) (glyph.getGlyphVisualBounds(0).getBounds().getWidth() + metrics.getLSB() + metrics.getRSB());
    }

    /**
     * Each loop pass replaces sampleWidth, so the returned value is the measured width of the last
     * sample, '@'; the charWidth seed is always overwritten because the array is not empty.
     */
    private static float measureSampleWidth(GraphicsContext g, FontInfo fontInfo)
    {
        Graphics2D graphics2D = GraphicsContext.toGraphics2D(g);
        FontMetrics fontMetrics = graphics2D.getFontMetrics(FontInfo.toFont(fontInfo));
        char[] exampleCharArray = new char[] { 32, '3', 'i', 'I', '|', '.', 'W', 'm', 'X', '@' };
        float sampleWidth = fontMetrics.charWidth(exampleCharArray[0]);

        for (char c : exampleCharArray)
        {
            sampleWidth = measureGlyphWidth(g, fontInfo, c);
        }

        return sampleWidth;
    }

    /**
     * Returns the one width shared by all probed characters, or -1 as soon as two of them differ.
     * When the metrics width table has more than 8 entries, entries 0, 1, 2, 5 and 8 are checked
     * first: the first non-zero entry sets the width, and any later entry that differs from it,
     * zero included, fails. Example: a font where every sample measures 7 returns 7, while one
     * where 'i' measures 3 and the space measures 7 returns -1.
     */
    private static float measureFixedWidth(GraphicsContext g, FontInfo fontInfo)
    {
        Graphics2D graphics2D = GraphicsContext.toGraphics2D(g);
        FontMetrics fontMetrics = graphics2D.getFontMetrics(FontInfo.toFont(fontInfo));
        int[] privateFixedWidths = fontMetrics.getWidths();
        int[] fixedWidthIndexes = privateFixedWidths.length > 8 ? new int[] { 0, 1, 2, 5, 8 } : new int[0];
        char[] exampleCharArray = new char[] { 32, '3', 'i', 'I', '|', '.', 'W', 'm', 'X', '@' };

        int fixedWidth = 0;
        for (int fixedWidthIndex : fixedWidthIndexes)
        {
            if (fixedWidth == 0 && privateFixedWidths[fixedWidthIndex] != 0)
            {
                fixedWidth = privateFixedWidths[fixedWidthIndex];
            }

            if (fixedWidth != 0 && privateFixedWidths[fixedWidthIndex] != fixedWidth)
            {
                return -1;
            }
        }

        // If no table entry gave a width, the width of the space seeds it; if that is also 0, the
        // sample loop adopts the first non-zero width it meets.
        if (fixedWidth == 0)
        {
            fixedWidth = fontMetrics.charWidth(exampleCharArray[0]);
        }

        for (char c : exampleCharArray)
        {
            int charWidth = fontMetrics.charWidth(c);
            if (fixedWidth == 0 && charWidth != 0)
            {
                fixedWidth = charWidth;
            }

            if (fixedWidth != 0 && charWidth != fixedWidth)
            {
                return -1;
            }
        }

        return fixedWidth;
    }

    /**
     * Loads all the state the rest of the class reads. The context must be stored first, because
     * getGraphics2D goes through it to build the glyph vector, set the paint and fetch the
     * metrics. The font must be derived before fontMetrics reads it. Setting the paint changes the
     * Graphics2D for anything drawn on it afterwards.
     */
    private final void init(GraphicsContext g, String text, FontInfo aFontInfo, ArgbColor drawBrush, StringFormat2 aFormat)
    {
        this.context = g;
        this.brush = drawBrush;
        this.format = aFormat;

        if (aFontInfo.isSynthesizeItalic())
        {
        }

        this.fontInfo = aFontInfo;
        Map attributes = new HashMap();
        attributes.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);

        if (aFontInfo.getFamilyName().equalsIgnoreCase("Courier New"))
        {
            hasFixedWidth(g, aFontInfo);
        }

        long ts1 = System.currentTimeMillis();
        font = FontInfo.toFont(aFontInfo).deriveFont(attributes);

        fontSize = this.fontInfo.getSize();
        baseGlyphVector = aFontInfo.getFont().createGlyphVector(getGraphics2D().getFontRenderContext(), text);

        this.text = text.toCharArray();
        scale = g.getResolution() / 72.0F;
        getGraphics2D().setPaint(getBrush().toPaint());
        fontMetrics = getGraphics2D().getFontMetrics(getFont());
    }

    /**
     * Measures with a fresh renderer whose prepare and layoutGlyph forward to delegate. The fresh
     * instance has its own fields, so the init run during measuring overwrites its state rather
     * than delegate's. Nothing is drawn.
     */
    public static float measure(GlyphRenderer delegate, GraphicsContext g, String text, FontInfo fontInfo, StringFormat2 format)
    {
        return delegate.createDelegate().renderText(true, g, text, fontInfo, 0f, 0f, delegate.getBrush().toBrush(), format);
    }

    /**
     * Measures again using the text, font, brush and format stored by the last init, so a draw or
     * measure call must have run before this one.
     */
    public float measure()
    {
        return renderText(true, getGraphics(), new String(getText()), getFontInfo(), 0f, 0f, getBrush(), format);
    }

    /**
     * Draws the text and discards the width that renderText returns.
     */
    public void draw(GraphicsContext g, String text, FontInfo fontInfo, float layoutRectangleX, float layoutRectangleY, ArgbColor drawBrush, StringFormat2 format)
    {
        renderText(false, g, text, fontInfo, layoutRectangleX, layoutRectangleY, drawBrush, format);
    }

    /**
     * Shared body of drawing and measuring: with test true nothing is drawn, but the same width is
     * computed. Settings is created before init and restored after drawing, and prepare runs after
     * init so it sees the new context. Returns the logical width of the whole vector for
     * proportional fonts, or the sum of the per-character advances for fixed-width fonts.
     */
    private float renderText(boolean test, GraphicsContext g, String text, FontInfo fontInfo, float layoutRectangleX, float layoutRectangleY, ArgbColor drawBrush, StringFormat2 format)
    {
        Settings settings = new Settings(g, new Matrix2(), false);
        init(g, text, fontInfo, drawBrush, format);

        prepare();

        int prevIndex = -1;
        Ref2<Float> currentPointX = new Ref2<>(layoutRectangleX);
        Ref2<Float> currentPointY = new Ref2<>(layoutRectangleY);
        double measuredWidth = 0;
        float result = 0;

        // currentWidth is not updated in this method; result is set to the width of the text in
        // each branch below.
        float currentWidth = measureFixedWidth(g, fontInfo);
        // Proportional fonts take this branch and the whole vector is drawn at once. Adding the
        // ascent to y makes layoutRectangleY the top of the line rather than the baseline.
        if (!hasFixedWidth(g, fontInfo))
        {
            // The return value can be ignored because shearing changes the base vector itself.
            applyItalic(getFontInfo(), getBaseGlyphVector());
            float width = (float) getBaseGlyphVector().getLogicalBounds().getWidth();
            float x = 0f + (layoutRectangleX + GlyphOffsetHelper.computeOffset(this.context, this.format, this.fontInfo, width));
            float y = layoutRectangleY + getFontMetrics().getAscent();
            if (!test)
            {
                getGraphics2D().drawGlyphVector(getBaseGlyphVector(), x, y);
            }
            result = width;
        }
        else
        {
            applyItalic(getFontInfo(), getBaseGlyphVector());
            float x = 0f + (layoutRectangleX + GlyphOffsetHelper.computeOffset(this.context, this.format, this.fontInfo, (float) getBaseGlyphVector().getLogicalBounds().getWidth()));
            float y = layoutRectangleY + getFontMetrics().getAscent();

            Set set = new HashSet<String>();
            double prevExtraSpacing = 0;
            // Tracking divided by 72; for example, a tracking of 36 adds 0.5 to each advance.
            double trackingSpacing = getFontInfo().getTracking(getGraphics()) / 72d;
            // Fixed-width fonts are drawn glyph by glyph, advancing by the sample width plus tracking
            for (int i = 0; i < getBaseGlyphVector().getNumGlyphs(); i++)
            {
                // Assumes one glyph per character: the text is indexed by the glyph index, so a
                // vector with more glyphs than characters throws ArrayIndexOutOfBoundsException.
                glyphCode = getBaseGlyphVector().getGlyphCode(i);
                currentChar = getText()[i];
                // previousChar is the character at prevIndex, or 0 while prevIndex is -1.
                previousChar = prevIndex != -1 ? getText()[prevIndex] : 0;
                // Each character is drawn from its own one-character vector rather than from the
                // base vector, with synthetic italics applied per glyph.
                currentGlyph = applyItalic(getFontInfo(), createGlyphVector(currentChar));
                if (!test)
                {
                    drawCurrentGlyph(x, y);
                }

                currentMetrics = getBaseGlyphVector().getGlyphMetrics(i);
                set.add(new String(new char[] { currentChar }));

                // Every character advances by the same sampled width, whatever its own metrics.
                // For example, a sample width of 7 and tracking of 0.5 give 7.5 per character, so
                // four characters add 30 to x and to the result.
                float advance = (float) (measureSampleWidth(g, getFontInfo()) + trackingSpacing);
                x = x + advance;
                result += advance;
            }
        }

        settings.restore(g);
        return result;
    }

    /**
     * Anonymous subclass that forwards both hooks to this renderer; the static measure uses it so
     * that measuring keeps its own field state.
     */
    private GlyphRenderer createDelegate()
    {
        return new GlyphRenderer()
        {
            @Override
            public void prepare()
            {
                GlyphRenderer.this.prepare();
            }

            @Override
            public SizeF2 layoutGlyph(int currentGlyphIndex, int nextGlyphIndex, Ref2<Float> currentPointX, Ref2<Float> currentPointY, StringFormat2 format)
            {
                return GlyphRenderer.this.layoutGlyph(currentGlyphIndex, nextGlyphIndex, currentPointX, currentPointY, format);
            }
        };
    }
}
