/*
 * Lays out a string into lines entirely inside the constructor. initLayout reads metrics from the
 * effective font and builds the glyph measurer and the shared LineState. It then picks one of four
 * LineBreaker implementations from tabs and the no-wrap flag, and calls nextSegment until it
 * returns null. Breakers receive this layout and the LineState: they move endIndex forward and
 * queue ranges with addRange. buildLine turns the queued ranges into a single TextRun or a
 * LineBox, and callers read the stored lines in order through nextLine. The height and width
 * helpers derive box fit from line count, line height, leading, a font-size inset and fixed scale
 * factors, all skipped under generic typographic formatting.
 */
package com.belvovio.parser.internal.lib.imaging.core.internal.textlayout;

import com.belvovio.parser.internal.bitmap.FontFace;
import com.belvovio.parser.internal.bitmap.Graphics2;
import com.belvovio.parser.internal.bitmap.StringFormat2;
import com.belvovio.parser.internal.mapi.internal.linebreak.CharLineBreaker;
import com.belvovio.parser.internal.mapi.internal.linebreak.SimpleLineBreaker;
import com.belvovio.parser.internal.mapi.internal.linebreak.TabLineBreaker;
import com.belvovio.parser.internal.mapi.internal.linebreak.WordTabLineBreaker;
import com.belvovio.parser.internal.lib.imaging.core.internal.environment.RuntimeFlags;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.Matrix2;
import com.belvovio.parser.internal.mapi.internal.element.LineBox;
import com.belvovio.parser.internal.lib.imaging.core.internal.lines.LineElement;
import com.belvovio.parser.internal.mapi.internal.element.TextRun;
import com.belvovio.parser.internal.mapi.internal.measure.FontLineMeasurer;
import com.belvovio.parser.internal.mapi.internal.measure.LineMeasurer;
import com.belvovio.parser.internal.mapi.internal.measure.TextMeasurerAdapter;
import com.belvovio.parser.internal.lib.imaging.core.internal.metrics.FontMetricsUtil;
import com.belvovio.parser.internal.mapi.internal.segment.LayoutSegment;
import com.belvovio.parser.internal.lib.imaging.core.internal.tabs.TabStopCalculator;
import com.belvovio.parser.internal.c.a.e.internal.util.ContactLabels;
import com.belvovio.parser.internal.lib.imaging.core.system.exceptions.ArgumentNullException;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextMeasurer;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

/**
 * Performs line breaking and measurement for a string using an optional fallback font and tab stops.
 */
public final class LineLayout {
    /**
     * Quarter-turn transform returned by transform() for vertical text.
     */
    private static final AffineTransform rotation90 = AffineTransform.getRotateInstance(Math.PI / 2);
    private static String lineSeparator;

    static {
        lineSeparator = ContactLabels.NEW_LINE;
        // A null or empty separator, or one ending in '\n' such as "\r\n", is replaced by a plain
        // "\n".
        if (lineSeparator == null || lineSeparator.length() == 0 || lineSeparator.charAt(lineSeparator.length() - 1) == '\n') {
            lineSeparator = "\n";
        }
    }

    private final String text;
    protected final Graphics2 graphics;
    private final FontRenderContext renderContext;

    private final float boxWidth;
    private final float boxHeight;
    protected final FontFace primaryFont;
    protected final FontFace secondaryFont;
    private final StringFormat2 formatting;
    private final boolean noFormatting;
    private final boolean fullMeasure;

    /**
     * Shared with the breaker. Its lineCount counts the lines built so far and drives every height
     * calculation.
     */
    private LineState lineState;
    private LineBreaker lineBreaker;
    /**
     * Stays null for empty text or a full-measure layout, and is passed as-is to each
     * LayoutSegment.
     */
    private TextMeasurer measurer;
    /**
     * Serves measureRange and getCharIndexAt. Empty text never creates it, but then no segment is
     * built either.
     */
    private LineMeasurer glyphLayout;
    private float ascent;
    private float descent;
    private float lineHeight;
    private float leading;
    /**
     * Filled once by initLayout; lineIndex is the read cursor for nextLine.
     */
    private List<TextElement> lines = new ArrayList<TextElement>();
    private int lineIndex = 0;
    private final boolean ignoreSpaces = false;

    /**
     * fallbackFont may be null; font may not.
     */
    public LineLayout(Graphics2 graphics, String text, FontFace font, FontFace fallbackFont, FontRenderContext frc, StringFormat2 formatting, float width, float height, boolean fullMeasurement) {
        if (font == null) {
            throw new ArgumentNullException("Value of 'font' cannot be null");
        }
        this.fullMeasure = fullMeasurement;
        this.graphics = graphics;
        // A null text becomes an empty string and produces no lines.
        this.text = text != null ? text.replaceAll("\uFFFF", "\uFFFE") : "";
        this.primaryFont = font;
        this.secondaryFont = fallbackFont;
        this.renderContext = frc;
        this.noFormatting = formatting == null;
        // noFormatting remembers that the default was substituted, which later selects
        // graphics-based default tab stops.
        this.formatting = formatting != null ? formatting : new StringFormat2();
        this.boxWidth = width;
        this.boxHeight = height;
        initLayout();
    }

    /**
     * Metrics come from effectiveFont, which prefers the fallback, while measuring and tab stops
     * use the primary font. All lines are built here, so every later getter sees the final
     * lineCount.
     */
    private void initLayout() {
        FontFace font = effectiveFont();
        int style = font.getStyle();
        ascent = FontMetricsUtil.getAscent(font, style);
        descent = FontMetricsUtil.getDescent(font, style);
        leading = FontMetricsUtil.getLeading(font, style);
        lineHeight = FontMetricsUtil.getLineHeight(font, style);

        if (text.length() > 0) {
            initMeasurer();
        }

        lineState = createLineState();
        // Tabs with no-wrap use TabLineBreaker and tabs with wrapping use WordTabLineBreaker.
        // Without tabs, no-wrap uses SimpleLineBreaker and wrapping uses CharLineBreaker.
        if (lineState.hasTabs) {
            lineBreaker = formatting.isNoWrap()
                    ? new TabLineBreaker(this, lineState)
                    : new WordTabLineBreaker(this, lineState);
        } else {
            lineBreaker = formatting.isNoWrap()
                    ? new SimpleLineBreaker(this, lineState)
                    : new CharLineBreaker(this, lineState);
        }

        TextElement segment = null;
        // Stops at the first null, including when a breaker advanced without queuing any range.
        while ((segment = nextSegment()) != null) {
            lines.add(segment);
        }
    }

    public float getBoxWidth() {
        return boxWidth;
    }

    public float getBoxHeight() {
        return boxHeight;
    }

    public StringFormat2 getFormatting() {
        return formatting;
    }

    public int getLineEnd() {
        return lineState.endIndex;
    }

    public int getSegmentCount() {
        return lineState.lineCount;
    }

    /**
     * Adds two insets and a spacing share to the widest line. Example: widest 100 with more than
     * one line gives factor 0.003, so 0.3 extra; if measureSize yields 12, the inset is 2, giving
     * 104.3.
     */
    public float getMaxLineWidth() {
        float max = 0;
        for (TextElement line : lines) {
            float w = line.getWidth();
            if (w > max) {
                max = w;
            }
        }
        return max + getPaddedWidth(max);
    }

    public float getContentHeight() {
        return formatting.isGenericTypographic() ? computeSingleLineHeight() : computeMultiLineHeight();
    }

    private boolean usesSecondaryFont() {
        return secondaryFont != null && !primaryFont.getName().equals(secondaryFont.getName());
    }

    /**
     * With a single line the result is the full lineHeight for vertical, right-to-left or
     * distinct-fallback text, and lineHeight minus leading otherwise. Zero lines give 0.
     */
    private float computeSingleLineHeight() {
        if (lineState.lineCount == 1) {
            if (formatting.isDirectionVertical() || formatting.isDirectionRightToLeft() || usesSecondaryFont()) {
                return lineHeight;
            }
            return lineHeight - leading;
        }
        return lineState.lineCount * lineHeight;
    }

    /**
     * Example: lineHeight 10, leading 2, three lines, upright font, non-typographic. The first
     * line estimates to 10.8, then 20 + 2 is added, for 32.8.
     */
    private float computeMultiLineHeight() {
        float h = estimateLineHeight(lineHeight);
        if (lineState.lineCount > 1) {
            h += ((lineState.lineCount - 1) * lineHeight) + leading;
        }
        return h;
    }

    public float measureRange(int start, int end) {
        return glyphLayout.advanceBetween(start, end);
    }

    public int getCharIndexAt(int start, float width) {
        return glyphLayout.lineBreakIndex(start, width);
    }

    /**
     * The cursor never rewinds, so each line is handed out once.
     */
    public TextElement nextLine() {
        if (lineIndex < lines.size()) {
            return lines.get(lineIndex++);
        }
        return null;
    }

    /**
     * Stops when the text is consumed, startOffset is negative, or the box is already full. The
     * breaker must move endIndex past startIndex, otherwise layout ends here instead of looping
     * forever. segmentText is set before buildLine because LineBox reads it.
     */
    private TextElement nextSegment() {
        if (lineState == null || lineState.endIndex >= lineState.text.length() || lineState.startOffset < 0 || !hasMoreLines()) {
            return null;
        }
        lineState.startIndex = lineState.endIndex;
        lineBreaker.advance();
        if (lineState.endIndex <= lineState.startIndex) {
            return null;
        }
        lineState.segmentText = lineState.text.substring(lineState.startIndex, lineState.endIndex);
        return buildLine(lineState);
    }

    private TextElement buildLine(LineState info) {
        // Lines stack by the count already built: the third line (lineCount 2) with lineHeight 10
        // sits at 20.
        float yOffset = lineHeight * info.lineCount;
        if (info.pendingRanges.isEmpty()) {
            return null;
        }
        LineElement segment = null;
        if (info.pendingRanges.size() == 1) {
            // poll removes the single range. The multi-range path iterates without removing and
            // then clears the queue with reset.
            segment = createRunSegment(info.pendingRanges.poll(), yOffset);
        } else {
            LineBox lineBox = new LineBox(this, info.startIndex, info.endIndex, lineState.segmentText);
            for (LineState.LineRange range : info.pendingRanges) {
                TextRun run = createRunSegment(range, yOffset);
                lineBox.addSegment(run, range.width);
            }
            info.reset();
            segment = lineBox;
        }
        // Counted only when a segment was actually built.
        ++info.lineCount;
        return segment;
    }

    private TextRun createRunSegment(LineState.LineRange range, float yOffset) {
        String seg = text.substring(range.start, range.end);
        return new TextRun(
            this,
            new LayoutSegment(glyphLayout, measurer, range.start, range.end),
            glyphLayout,
            range.width,
            yOffset,
            range.start,
            range.end,
            seg
        );
    }

    private boolean hasMoreLines() {
        return fitsWithinBox(false);
    }

    /**
     * Temporarily adds one line in strict mode and one for isLastLine, measures, then restores
     * lineCount in finally, even if measuring throws.
     */
    public boolean fitsWithinBox(boolean isLastLine) {
        float limit = getLimit();
        // A non-positive limit, or one at least Integer.MAX_VALUE, counts as unbounded.
        if (limit <= 0 || limit >= Integer.MAX_VALUE) {
            return true;
        }
        // Strict mode requires LineLimit, NoClip and FitBlackBox together, and it admits a height
        // exactly equal to the limit.
        boolean strict = lineState.formatting.isLineLimit();
        strict = strict && lineState.formatting.isNoClip();
        strict = strict && lineState.formatting.isFitBlackBox();
        int temps = 0;
        temps += strict ? 1 : 0;
        temps += isLastLine ? 1 : 0;
        try {
            lineState.lineCount += temps;
            // Example: limit 30, lineHeight 10, leading 0. Two lines measure 11.1 + 10 = 21.1 and
            // fit; three measure 31.1 and do not.
            float used = lineState.lineCount == 0 ? 0 : getContentHeight();
            return strict ? used <= limit : used < limit;
        } finally {
            lineState.lineCount -= temps;
        }
    }

    public float getAscent() {
        return ascent;
    }

    public float getDescent() {
        return descent;
    }

    public float getLeading() {
        return leading;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public float getLimit() {
        // The line-stacking direction decides whether width or height limits the lines.
        float limit = formatting.isDirectionVertical() ? getBoxWidth() : getBoxHeight();
        if (!formatting.isGenericTypographic()) {
        }
        return limit;
    }

    private FontFace effectiveFont() {
        return secondaryFont != null ? secondaryFont : primaryFont;
    }

    private LineState createLineState() {
        // For vertical text, startOffset and endOffset take height and width in swapped order.
        LineState state = new LineState();
        state.text = text;
        state.font = primaryFont;
        state.formatting = formatting;
        if (formatting.isDirectionVertical()) {
            state.endOffset = boxWidth;
            state.startOffset = boxHeight;
        } else {
            state.startOffset = boxWidth;
            state.endOffset = boxHeight;
        }
        if (noFormatting) {
            state.tabOffset = 0;
            state.tabStops = TabStopCalculator.getDefaultTabStops(graphics, primaryFont);
        } else {
            float[] offset = new float[]{0};
            // The one-element array receives the tab offset as an out parameter.
            state.tabStops = formatting.getTabStops(offset);
            state.tabOffset = offset[0];
        }
        // Tab handling is on only if the text has a tab and the stops are not just a single zero
        // stop. For example, {0} gives false and {0, 40} gives true.
        state.hasTabs = text.contains("\t") && (state.tabStops.length > 1 || (state.tabStops.length == 1 && state.tabStops[0] != 0));
        state.lineBreak = lineSeparator;
        state.startIndex = 0;
        state.endIndex = 0;
        return state;
    }

    private void initMeasurer() {
        FontFace fallback = null;
        // The fallback applies only when its name differs from the primary's.
        if (usesSecondaryFont()) {
            fallback = secondaryFont;
        }
        TextMeasurerBuilder builder = new TextMeasurerBuilder(text, primaryFont, fallback, renderContext);
        if (!fullMeasure) {
            measurer = builder.createMeasurer();
        }
        // The tracked TextMeasurer path is taken when a font lacks a style-specific Font or the
        // CJK test applies; otherwise FontLineMeasurer is used.
        if (needsGlyphFallback(primaryFont, text)) {
            glyphLayout = new TextMeasurerAdapter(builder.createTrackedMeasurer());
        } else {
            glyphLayout = new FontLineMeasurer(text, primaryFont, fallback);
        }
    }

    /**
     * Returns true when either font's family has no Font for its style. It also returns true when
     * containsNoCjk reports false and the text is longer than one character or a RuntimeFlags
     * preference is set.
     */
    private boolean needsGlyphFallback(FontFace primary, String text) {
        if (secondaryFont != null && secondaryFont.getFamily().getFontForStyle(secondaryFont.getStyle()) == null) {
            return true;
        }
        if (primary.getFamily().getFontForStyle(primary.getStyle()) == null) {
            return true;
        }
        if (!FontMetricsUtil.containsNoCjk(primary, text)) {
            if (text.length() > 1) {
                return true;
            }
            if (RuntimeFlags.preferTextLayout || RuntimeFlags.preferTextMeasurer) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inverts getPaddedWidth for multi-line text. Example: 104.3 with inset 2 gives 100.3 / 1.003
     * = 100.
     */
    public float getAvailableWidth(float totalWidth) {
        float f = spacingFactor(true);
        float offset = computeInset(graphics, formatting, primaryFont);
        return (totalWidth - 2 * offset) / (1 + f);
    }

    /**
     * The argument is not used; the result is the inset alone.
     */
    public float getBaseOffset(float ignored) {
        return computeInset(graphics, formatting, primaryFont);
    }

    public float getOffsetPlus(float extra) {
        float offset = computeInset(graphics, formatting, primaryFont);
        return offset + scaleSpacing(extra);
    }

    public float getPaddedWidth(float width) {
        float extraSpace = scaleSpacing(width);
        float offset = computeInset(graphics, formatting, primaryFont);
        return 2 * offset + extraSpace;
    }

    /**
     * More than one line uses 0.003; zero or one line uses 0.03. Example: a single line of width
     * 100 adds 3.
     */
    private float scaleSpacing(float width) {
        return spacingFactor(lineState.lineCount > 1) * width;
    }

    private float spacingFactor(boolean padded) {
        if (formatting.isGenericTypographic()) {
            return 0.0f;
        }
        return padded ? 0.003f : 0.03f;
    }

    /**
     * One sixth of the font size measured on the given graphics, and zero for generic typographic
     * formatting.
     */
    private static float computeInset(Graphics2 g, StringFormat2 sf, FontFace ff) {
        if (sf.isGenericTypographic()) {
            return 0;
        }
        float inset = 1f / 6;
        return FontMetricsUtil.measureSize(ff.getSize(), ff.getUnit(), g) * inset;
    }

    /**
     * The checks run in order, and the first match wins. Only non-italic text with nonzero leading
     * and at least one line (excluding a single vertical or right-to-left line) gets 1.08.
     */
    public float estimateLineHeight(float baseHeight) {
        if (getFormatting().isGenericTypographic()) {
            return baseHeight;
        }
        if (lineState.lineCount == 0) {
            return baseHeight * 1.11f;
        }
        if (lineState.lineCount == 1 && (getFormatting().isDirectionVertical() || getFormatting().isDirectionRightToLeft())) {
            return baseHeight * 1.11f;
        }
        if (isItalic()) {
            return (baseHeight - leading) * 1.11f;
        }
        if (leading == 0) {
            return baseHeight * 1.11f;
        }
        return baseHeight * 1.08f;
    }

    /**
     * Derives a plain version of the native font, so a nonzero angle means the face itself slants
     * regardless of requested style.
     */
    private boolean isItalic() {
        FontFace f = effectiveFont();
        Font plain = f.getNativeFont().deriveFont(Font.PLAIN);
        return plain.getItalicAngle() != 0;
    }

    public AffineTransform transform() {
        // The rotation instance is static and shared by every layout.
        return getFormatting().isDirectionVertical() ? rotation90 : Matrix2.IDENTITY.toAffineTransform();
    }
}
