/*
 * Lays out one string into lines as soon as it is constructed. It reads metrics from the fallback
 * font when present, builds a width source and, unless only measuring, a TextMeasurer, then
 * creates a TextLineState that it shares with a line breaker picked by tab use and the no-wrap
 * option. readNextLine repeats until the text is used up, the height check fails or the breaker
 * makes no progress, producing a TextRun per single-segment line or a TextLine composite
 * otherwise. The shared state's segmentIndex counts the lines built and drives every height
 * formula, and callers then walk the lines with nextLine.
 */
package com.belvovio.parser.internal.c.a.s.internal.textlayout;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.StringFormat2;
import com.belvovio.parser.internal.c.a.s.internal.fontfallback.FontFallback;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.linebreak3.CharLineBreaker;
import com.belvovio.parser.internal.c.a.s.internal.linebreak3.FitLineBreaker;
import com.belvovio.parser.internal.c.a.s.internal.linebreak3.TabLineBreaker;
import com.belvovio.parser.internal.c.a.s.internal.linebreak3.WordLineBreaker;
import com.belvovio.parser.internal.c.a.s.internal.platform.PlatformInfo;
import com.belvovio.parser.internal.c.a.s.internal.render3.FontHelper2;
import com.belvovio.parser.internal.emf.internal.text.TextLayoutRun;
import com.belvovio.parser.internal.c.a.s.internal.textlines.TextElement;
import com.belvovio.parser.internal.c.a.s.internal.textlines.TextLine;
import com.belvovio.parser.internal.c.a.s.internal.textlines.TextRun;
import com.belvovio.parser.internal.c.a.s.internal.textwidth.FontWidthSource;
import com.belvovio.parser.internal.c.a.s.internal.textwidth.MeasurerWidthSource;
import com.belvovio.parser.internal.c.a.s.internal.textwidth.TextWidthSource;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.NewLine;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextMeasurer;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

public final class TextLayout2 {

    private static String newline;

    static {
        // A null or empty platform newline, or one ending in '\n' such as "\r\n", becomes "\n";
        // any other value such as "\r" is kept, and it is later given to each line state as its
        // wrap characters.
        final String s = NewLine.value;
        if (s == null || s.length() == 0 || s.charAt(s.length() - 1) == '\n') {
            newline = "\n";
        } else {
            newline = s;
        }
    }

    private final boolean measureOnly;
    /**
     * Always false, so the measurer and width source are built only for non-empty text.
     */
    private final boolean forceLayout = false;
    private final float ascent;
    private final float descent;
    private final boolean usesDefaultOptions;
    private final StringFormat2 options;
    private final FontRenderContext fontRenderContext;
    private final String text;
    protected final FontSpec font;
    protected final FontSpec fallbackFont;
    protected final GraphicsContext measureContext;

    private List<LayoutLine> lines = new ArrayList<LayoutLine>();
    private TextWidthSource wrapper;
    private TextMeasurer measurer;

    private int lineCursor = 0;
    private TextLineState currentLine;
    private LineBreaker lineRenderer;
    private float lineHeight;
    private float baseline;
    private float leading;
    private float lineSpacing;

    public TextLayout2(GraphicsContext measureContext, String string1, FontSpec font, FontSpec fallbackFont, FontRenderContext fontRenderContext, StringFormat2 formatOptions, float pageAscent, float pageDescent, boolean measureOnly) {
        if (font == null)
            throw new ArgumentNullException("Value of 'font' cannot be null");

        this.measureOnly = measureOnly;

        this.measureContext = measureContext;
        this.text = string1 != null ? string1.replaceAll("\uffff", "\ufffe") : "";
        this.font = font;
        this.fallbackFont = fallbackFont;

        this.fontRenderContext = fontRenderContext;
        // Recorded before the null is replaced by defaults, so createLineState can tell a missing
        // format from a supplied one.
        this.usesDefaultOptions = formatOptions == null;
        this.options = formatOptions != null ? formatOptions : new StringFormat2();
        this.ascent = pageAscent;
        this.descent = pageDescent;

        // Layout runs here, so every line exists once the constructor returns and the getters read
        // finished state.
        this.layoutText();
    }

    private void layoutText() {
        FontSpec actualFont = this.getActualFont();
        int fontStyle = actualFont.getStyle();
        // The four metric fields receive, in order, the actual font's ascent, descent, line height
        // and line gap; the height formulas below use leading and lineSpacing.
        this.lineHeight = FontFallback.getAscent(actualFont, fontStyle);
        this.baseline = FontFallback.getDescent(actualFont, fontStyle);
        this.leading = FontFallback.getLineHeight(actualFont, fontStyle);
        this.lineSpacing = FontFallback.getLineGap(actualFont, fontStyle);

        if (this.forceLayout || this.text.length() > 0)
            initMeasurer();

        currentLine = createLineState();

        if (currentLine.hasTab) {
            lineRenderer = options.isNoWrap() ? new WordLineBreaker(this, currentLine) : new TabLineBreaker(this, currentLine);
        } else {
            lineRenderer = options.isNoWrap() ? new CharLineBreaker(this, currentLine) : new FitLineBreaker(this, currentLine);
        }
        LayoutLine line = null;
        // The first null ends layout; later lines are not attempted.
        while ((line = readNextLine()) != null) {
            lines.add(line);
        }
    }

    public float getAscent() {
        return ascent;
    }

    public float getDescent() {
        return descent;
    }

    public StringFormat2 getFormatOptions() {
        return options;
    }

    /**
     * Index just past the last laid-out character, which is below the text length when the height
     * check stopped layout early.
     */
    public int getLength() {
        return currentLine.endIndex;
    }

    public int getLineCount() {
        // buildLine adds one per line it returns, so after layout this is the number of lines.
        return currentLine.segmentIndex;
    }

    public float getMaxLineWidth() {
        float width = 0;
        for (LayoutLine line : lines) {
            float lineWidth = line.getWidth();
            if (lineWidth > width)
                width = lineWidth;
        }
        // Adds getFullHeight: with a 12-pixel non-typographic font and one line, a widest line of
        // 100 becomes 100 + 2*2 + 0.03*100 = 107.
        width = width + getFullHeight(width);
        return width;
    }

    public float getTotalHeight() {
        if (options.isTypographic()) {
            return getFirstLineOffset();
        } else {
            return getLinesHeight();
        }
    }

    private boolean isFontDifferent() {
        if (fallbackFont != null && !font.getName().equals(fallbackFont.getName()))
            return true;
        else
            return false;
    }

    /**
     * One line measures lineSpacing for vertical or right-to-left text, a fallback with a
     * different name or the font named Gulim, and lineSpacing minus leading otherwise; n lines
     * measure n*lineSpacing, so zero lines give 0.
     */
    private float getFirstLineOffset() {
        if (currentLine.segmentIndex == 1) {
            if (options.isDirectionVertical() || options.isRightToLeft() || isFontDifferent() || currentLine.font.getName().equals("Gulim")) {
                return lineSpacing;
            }
            return lineSpacing - leading;
        } else {
            return currentLine.segmentIndex * lineSpacing;
        }
    }

    private float getLinesHeight() {
        // With lineSpacing 10, leading 2, three non-italic lines and non-typographic options:
        // 10*1.08 = 10.8, plus 2*10 + 2 = 22, for 32.8.
        float height = getLineHeightFor(lineSpacing);
        if (currentLine.segmentIndex > 1) {
            height += (currentLine.segmentIndex - 1) * lineSpacing + leading;
        }
        return height;
    }

    public float measureWidth(int startIndex, int endExclude) {
        return wrapper.getWidth(startIndex, endExclude);
    }

    public int hitTest(int charIndex, float xCoord) {
        return wrapper.getIndexAt(charIndex, xCoord);
    }

    /**
     * The cursor only moves forward, so each line is returned once per instance.
     */
    public LayoutLine nextLine() {
        if (lineCursor < lines.size())
            return lines.get(lineCursor++);
        return null;
    }

    private LayoutLine readNextLine() {
        // Stops when the text is used up or the line state's ascent is negative.
        if (currentLine == null || currentLine.endIndex >= currentLine.text.length() || currentLine.ascent < 0.0f)
            return null;

        if (!canFitLine())
            return null;

        // Each line begins where the previous ended; the breaker then advances endIndex and queues
        // the line's segments, and a non-advancing endIndex ends layout.
        currentLine.startIndex = currentLine.endIndex;
        lineRenderer.breakLine();

        if (currentLine.endIndex <= currentLine.startIndex)
            return null;

        currentLine.lineText = currentLine.text.substring(currentLine.startIndex, currentLine.endIndex);

        return buildLine(currentLine);
    }

    private LayoutLine buildLine(TextLineState line) {
        // Read before segmentIndex is incremented, so the first line sits at y 0 and line n at
        // n*lineSpacing.
        float y = lineSpacing * line.segmentIndex;
        TextElement result = null;
        if (line.segments.isEmpty())
            return null; // end of text

        if (line.segments.size() == 1) { // shortcut if there is no tabs
            // poll removes the only segment and the composite branch clears the queue, so each
            // line starts with an empty queue.
            result = createRun(line.segments.poll(), y);
        } else {
            TextLine composite = new TextLine(this, line.startIndex, line.endIndex, currentLine.lineText);
            for (TextLineState.Segment segment : line.segments) {
                composite.addRun(createRun(segment, y), segment.width);
            }
            line.clearSegments();
            result = composite;
        }

        line.segmentIndex += 1;
        return result;
    }

    /**
     * Segment bounds are indices into the whole text with an exclusive end, shared by the
     * substring and the layout run.
     */
    private TextRun createRun(TextLineState.Segment segment, float y) {
        String runText = text.substring(segment.start, segment.end);
        return new TextRun(this,
                new TextLayoutRun(wrapper, measurer, segment.start, segment.end),
                wrapper, segment.width, y, segment.start, segment.end, runText);
    }

    private boolean canFitLine() {
        return fitsWithWrap(false);
    }

    public boolean fitsWithWrap(boolean wrap) {
        float requestedSize = getEffectiveWidth();
        // A width of zero or less, or one at the int range limit, means no height limit and every
        // line fits.
        if (requestedSize <= 0.0f || requestedSize >= Integer.MAX_VALUE) {
            return true;
        }
        // NoClip with LineLimit and FitBlackBox counts one extra line and accepts a height equal
        // to the limit; wrap counts another, and the finally block restores the count. For
        // example, with two lines, wrap on and no black box, the height is measured for three and
        // must be strictly below the limit.
        boolean cmpRequestedSize = currentLine.options.isNoClip() && currentLine.options.isLineLimit() && currentLine.options.isFitBlackBox();
        int oldCount = 0;
        if (cmpRequestedSize) {
            oldCount++;
        }

        if (wrap) {
            oldCount++;
        }

        // the extra lines are counted only while the height is measured
        try {
            currentLine.segmentIndex += oldCount;
            float totalHeight = currentLine.segmentIndex == 0 ? 0 : getTotalHeight();

            return cmpRequestedSize ? (totalHeight <= requestedSize) : (totalHeight < requestedSize);
        } finally {
            currentLine.segmentIndex -= oldCount;
        }
    }

    public float getBaseline() {
        return baseline;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public float getLeading() {
        return leading;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    private FontSpec getActualFont() {
        return fallbackFont != null ? fallbackFont : font;
    }

    /**
     * Vertical text swaps the constructor's ascent and descent; default options give a line
     * spacing of 0 and use the space width as tab widths, while supplied options return tab stops
     * and write the first offset into lineSpacing[0].
     */
    private TextLineState createLineState() {
        TextLineState state = new TextLineState();
        state.text = text;
        state.font = font;
        state.options = options;

        if (options.isDirectionVertical()) {
            state.descent = ascent;
            state.ascent = descent;
        } else {
            state.ascent = ascent;
            state.descent = descent;
        }

        if (usesDefaultOptions) {
            state.lineSpacing = 0;
            state.widths = FontHelper2.getSpaceWidth(measureContext, font);
        } else {
            float[] lineSpacing = new float[]{0};
            state.widths = options.getTabStops(lineSpacing);
            state.lineSpacing = lineSpacing[0];
        }
        // Tabs get special breaking only when the text contains one and a tab width is usable: {0}
        // disables it, while {0, 40} or {40} enables it.
        state.hasTab = text.contains("\t") && (state.widths.length > 1 || (state.widths.length == 1 && state.widths[0] != 0));
        state.wrapChars = newline;
        state.startIndex = 0;
        state.endIndex = 0;

        return state;
    }

    private void initMeasurer() {
        FontSpec fallback = null;
        // The fallback is passed only when its name differs from the font's, matching
        // isFontDifferent in the height rules.
        if (isFontDifferent()) {
            fallback = fallbackFont;
        }
        TextMeasurerBuilder measurerBuilder = new TextMeasurerBuilder(text, font, fallback, fontRenderContext);

        // The measurer is built only for rendering; widths always come from the chosen width
        // source.
        if (!measureOnly)
            measurer = measurerBuilder.createMeasurer();
        if (needsSubstitution(font, text)) {
            wrapper = new MeasurerWidthSource(measurerBuilder.createUntrackedMeasurer());
        } else {
            wrapper = new FontWidthSource(text, font, fallback);
        }
    }

    /**
     * Needs the measurer-based widths when the fallback or main font family has no face for its
     * style, or when the text has special characters and is longer than one character or the
     * platform is macOS or Linux.
     */
    private boolean needsSubstitution(FontSpec font, String text) {
        if (fallbackFont != null) {
            if (fallbackFont.getFamily().findFont(fallbackFont.getStyle()) == null)
                return true;
        }

        if (font.getFamily().findFont(font.getStyle()) == null)
            return true;

        boolean inlineFormatting = !FontFallback.hasNoSpecialChars(font, text);
        if (inlineFormatting) {
            if (text.length() > 1)
                return true;

            return PlatformInfo.isMac || PlatformInfo.isLinux;
        }
        return false;
    }

    public float getEffectiveWidth() {
        // Returns the pageAscent constructor value for vertical text and pageDescent otherwise;
        // fitsWithWrap and getDecorationOffset treat it as the available size.
        float result = options.isDirectionVertical() ? getAscent() : getDescent();

        if (!options.isTypographic()) {
        }
        return result;
    }

    public float getAscentFor(float width) {
        return measureMetric(measureContext, options, font);
    }

    public float getDescentFor(float width) {
        return measureMetric(measureContext, options, font) + getSpacing(width);
    }

    public float getFullHeight(float width) {
        float spacing = getSpacing(width);
        return 2 * measureMetric(measureContext, options, font) + spacing;
    }

    /**
     * Inverts getFullHeight with the multi-line padding: 107 with a metric of 2 gives (107 - 4) /
     * 1.003, about 102.69.
     */
    public float getAdjustedSize(float size) {
        float padding = getPadding(true);
        return (size - 2 * measureMetric(measureContext, options, font)) / (1 + padding);
    }

    private float getSpacing(float size) {
        return getPadding(currentLine.segmentIndex > 1) * size;
    }

    private float getPadding(boolean moreLines) {
        if (options.isTypographic()) {
            return 0;
        }
        // Typographic options add no padding; otherwise padding is 3 percent of the size for one
        // line and 0.3 percent when the state holds more lines.
        return moreLines ? 0.003f : 0.03f;
    }

    private static float measureMetric(GraphicsContext g, StringFormat2 options, FontSpec font) {
        if (options.isTypographic()) {
            return 0;
        }
        // One sixth of the font size in pixels, so a 12-pixel font gives 2; typographic options
        // give 0.
        float gdiProportion = 1f / 6f;
        return FontFallback.toPixels(font.getSize(), font.getUnit(), g) * gdiProportion;
    }

    public float getLineHeightFor(float value) {
        // Checks run in this order, so the first match sets the factor: typographic returns value,
        // no lines yet or one vertical or right-to-left line gives 1.11, italic subtracts leading
        // before 1.11, zero leading gives 1.11, and everything else 1.08.
        if (getFormatOptions().isTypographic()) {
            return value;
        }

        if (currentLine.segmentIndex == 0) {
            return value * 1.11f;
        }

        if (currentLine.segmentIndex == 1 && (getFormatOptions().isDirectionVertical() || getFormatOptions().isRightToLeft())) {
            return value * 1.11f;
        }

        if (isItalic()) {
            return (value - leading) * 1.11f;
        }

        if (leading == 0.0f) {
            return value * 1.11f;
        }

        return value * 1.08f;
    }

    private boolean isItalic() {
        // The style is reset to plain first, so only a slant the native font still reports
        // afterwards counts as italic.
        Font font = getActualFont().getNativeFont();
        Font copy = font.deriveFont(Font.PLAIN);
        return copy.getItalicAngle() != 0;
    }

    public AffineTransform getTransform() {
        AffineTransform transform;
        if (getFormatOptions().isDirectionVertical()) {
            // Vertical text gets a shared quarter-turn rotation; other text gets the identity.
            transform = ROTATE_90;
        } else {
            transform = Matrix2.IDENTITY.getTransform();
        }
        return transform;
    }

    public AffineTransform getDecorationOffset() {
        // Line alignment 0 means no offset.
        if (getFormatOptions().getLineAlignment() == 0) {
            return null;
        }

        float width = getEffectiveWidth();
        if (FloatHelper.isNaN(width)) {
            width = 0;
        }
        // Free space beside the lines; with width 0, which means no limit, it is negative, so 40
        // of line height under alignment 1 gives a shift of -20.
        float offset = width - getLinesHeight();

        // the lines already fill the requested size
        if (width > 0 && offset <= 0) {
            return null;
        }

        // centered alignment splits the free space
        if (getFormatOptions().getLineAlignment() == 1) {
            // For example, width 100 and line height 40 give 60 of free space, and alignment 1
            // shifts by 30.
            offset = offset / 2;
        } else {
            if (getFormatOptions().isDirectionVertical() && getFormatOptions().isRightToLeft()) {
                return null;
            }
        }

        // Vertical text shifts along x and horizontal text along y.
        return getFormatOptions().isDirectionVertical() ? AffineTransform.getTranslateInstance(offset, 0.0) : AffineTransform.getTranslateInstance(0.0, offset);
    }

    private static final AffineTransform ROTATE_90 = AffineTransform.getRotateInstance(Math.PI / 2);
}
