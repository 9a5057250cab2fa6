/*
 * Breaks a string into lines for a box of given width and height, then answers size and placement
 * questions about the result. The constructor does all the work: it takes metrics from the
 * fallback font if set (otherwise from the primary), builds measurers, fills a TextLayoutState,
 * picks a LineAdvancer, and calls readNextLine until it returns null, storing every line. Each
 * advance moves state.lineEnd and queues segments that buildLine turns into a TextRun or
 * CompositeTextLine. state.segmentCount, raised once per line, feeds the height and spacing rules
 * that also decide whether another line fits. nextLine hands the stored lines out in order.
 */
package com.belvovio.parser.internal.text.layout;

import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.text.sst.FontWrapper;
import com.belvovio.parser.internal.text.sst.StringFormat2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.fonts.TextMeasurer2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.graphics.render.FontUtils;
import com.belvovio.parser.internal.c.a.b.internal.linebreak.CharWrapper;
import com.belvovio.parser.internal.c.a.b.internal.linebreak.SpaceWrapper;
import com.belvovio.parser.internal.c.a.b.internal.linebreak.TabAwareWrapper;
import com.belvovio.parser.internal.c.a.b.internal.linebreak.WordWrapper;
import com.belvovio.parser.internal.engine.render.core.internal.lines.CompositeTextLine;
import com.belvovio.parser.internal.engine.render.core.internal.lines.TextRun;
import com.belvovio.parser.internal.barcode.core.Environment2;
import com.belvovio.parser.internal.engine.render.core.internal.system.FloatHelper;
import com.belvovio.parser.internal.c.a.b.internal.text.AwtLineMeasurer;
import com.belvovio.parser.internal.c.a.b.internal.text.LineMeasurer;
import com.belvovio.parser.internal.c.a.b.internal.text.TextWidths;
import com.belvovio.parser.internal.engine.render.core.internal.textlayout.MeasuredRange;
import com.belvovio.parser.internal.engine.render.core.internal.util.LineFilter;

import java.awt.font.FontRenderContext;
import java.awt.font.TextMeasurer;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

public final class TextLayout2
{
    private static final float LINE_HEIGHT_SMALL = 1.08F;
    private static final float LINE_HEIGHT_LARGE = 1.11F;
    private static final float LINE_HEIGHT_DEFAULT = 1.11F;
    private static final float SPACING_NORMAL = 0.03F;
    private static final float SPACING_TIGHT = 0.003F;
    /**
     * Chosen once in the static block and copied into each state.
     */
    private static String newline;
    private static final AffineTransform rotate90;
    private final boolean measureOnly;
    private final float width;
    private final float height;
    private final boolean hasDefaultStyle;
    private final StringFormat2 style;
    private final FontRenderContext renderContext;
    private final String text;
    protected final FontWrapper font;
    protected final FontWrapper fallbackFont;
    protected final Canvas context;
    private TextLayoutState state;
    private LineAdvancer advancer;
    private TextMeasurer measurer;
    private LineMeasurer measureStrategy;
    private final boolean allowOverflow = false;
    /**
     * Filled completely during construction; lineIndex is the cursor nextLine advances.
     */
    private List<TextLine> lines = new ArrayList<TextLine>();
    private int lineIndex = 0;
    private float ascent;
    private float descent;
    private float leading;
    private float fontSize;

    public TextLayout2(final Canvas context, final String text, final FontWrapper font, final FontRenderContext renderContext, final StringFormat2 style, final float width, final float height, final boolean measureOnly) {
        this(context, text, font, null, renderContext, style, width, height, measureOnly);
    }

    public TextLayout2(final Canvas context, final String text, final FontWrapper font, final FontWrapper fallbackFont, final FontRenderContext renderContext, final StringFormat2 desiredStyle, final float width, final float height, final boolean measureOnly) {
        if (font == null) {
            throw new ArgumentNullException2("Value of 'font' cannot be null");
        }
        this.measureOnly = measureOnly;
        this.context = context;
        // U+FFFF is the value of CharacterIterator.DONE, so a literal one would read as end of
        // text to the attributed iterators built over this text; it is swapped for U+FFFE. Null
        // text becomes empty.
        this.text = ((text != null) ? text.replaceAll("\uffff", "\ufffe") : "");
        this.font = font;
        this.fallbackFont = fallbackFont;
        this.renderContext = renderContext;
        // A null style is remembered so createState takes tab stops from the font's space widths
        // instead of the format.
        this.hasDefaultStyle = (desiredStyle == null);
        this.style = ((desiredStyle != null) ? desiredStyle : new StringFormat2());
        this.width = width;
        this.height = height;
        initLayout();
    }

    private void initLayout() {
        final FontWrapper activeFont = getActiveFont();
        final int fontStyle = activeFont.getStyle();
        this.ascent = TextMeasurer2.getAscent(activeFont, fontStyle);
        this.descent = TextMeasurer2.getDescent(activeFont, fontStyle);
        this.leading = TextMeasurer2.getLeading(activeFont, fontStyle);
        this.fontSize = TextMeasurer2.getFontSize(activeFont, fontStyle);
        // With empty text no measurers are built; readNextLine then stops at once because lineEnd
        // 0 is not below length 0.
        if (this.text.length() > 0) {
            initMeasurer();
        }
        this.state = createState();
        if (this.state.hasTabs) {
            this.advancer = (this.style.hasNoWrap() ? new WordWrapper(this, this.state) : new TabAwareWrapper(this, this.state));
        }
        else {
            this.advancer = (this.style.hasNoWrap() ? new SpaceWrapper(this, this.state) : new CharWrapper(this, this.state));
        }
        // The loop ends at the first null, whether from end of text, lack of room, or a line that
        // did not advance.
        TextLine nextLine = null;
        while ((nextLine = this.readNextLine()) != null) {
            this.lines.add(nextLine);
        }
    }

    public int getSourceCount() {
        return (this.context == null) ? 0 : this.context.getSourceCount();
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }

    public StringFormat2 getStyle() {
        return this.style;
    }

    public int getEnd() {
        return this.state.lineEnd;
    }

    public int getLineNumber() {
        // Raised once per built line, so after construction this is the number of lines.
        return this.state.segmentCount;
    }

    public float getMaxLineWidth() {
        float maxWidth = 0.0f;
        for (final TextLine line : this.lines) {
            final float lineWidth = line.getLineWidth();
            if (lineWidth > maxWidth) {
                maxWidth = lineWidth;
            }
        }
        // Adds twice the leading plus the spacing factor times the widest line. Example: a 12
        // pixel font gives leading 2, and two lines with the widest at 200 use the tight factor
        // 0.003, giving 200 + 4 + 0.6 = 204.6.
        return maxWidth + this.getBlockSpacing(maxWidth);
    }

    public float getTotalHeight() {
        return this.style.isGenericTypographic() ? this.getFirstLineHeight() : this.getBlockHeight();
    }

    private boolean hasDifferentFont() {
        return this.fallbackFont != null && !this.font.getName().equals(this.fallbackFont.getName());
    }

    private float getFirstLineHeight() {
        if (this.state.segmentCount == 1) {
            // A single line drops its leading unless the text is vertical or right to left, the
            // fallback differs by name, or the state font has one specific name. Several lines
            // stack fontSize each. Example: fontSize 10 and leading 1 give 9 for one line and 30
            // for three.
            if (!this.style.hasDirectionVertical() && !this.style.hasDirectionRightToLeft() && !this.hasDifferentFont() && !this.state.font.getName().equals("Gulim")) {
                return this.fontSize - this.leading;
            }
            return this.fontSize;
        }
        else {
            return this.state.segmentCount * this.fontSize;
        }
    }

    private float getBlockHeight() {
        float blockHeight = this.getLineHeightFor(this.fontSize);
        if (this.state.segmentCount > 1) {
            // The first line uses getLineHeightFor, each further line adds fontSize, and leading
            // is added once. Example: fontSize 10, leading 1, three lines, upright font gives 1.08
            // * 10 + 2 * 10 + 1 = 31.8.
            blockHeight += (this.state.segmentCount - 1) * this.fontSize + this.leading;
        }
        return blockHeight;
    }

    public float measureRange(final int start, final int stop) {
        return this.measureStrategy.getAdvance(start, stop);
    }

    public int measureIndex(final int start, final float limit) {
        return this.measureStrategy.getBreakIndex(start, limit);
    }

    public TextLine nextLine() {
        if (this.lineIndex < this.lines.size()) {
            return this.lines.get(this.lineIndex++);
        }
        return null;
    }

    private TextLine readNextLine() {
        // Stops at end of text, when the available width is negative, or when the height already
        // used leaves no room.
        if (this.state == null || this.state.lineEnd >= this.state.text.length() || this.state.availableWidth < 0.0f) {
            return null;
        }
        if (!this.canFitNextLine()) {
            return null;
        }
        // The new line starts where the previous one ended. The advancer must move lineEnd forward
        // and queue the line's segments; otherwise the null below ends the loop.
        this.state.lineStart = this.state.lineEnd;
        this.advancer.advance();
        if (this.state.lineEnd <= this.state.lineStart) {
            return null;
        }
        this.state.lineText = this.state.text.substring(this.state.lineStart, this.state.lineEnd);
        return this.buildLine(this.state);
    }

    private TextLine buildLine(final TextLayoutState state) {
        // Uses the count of lines built before this one, so the third line (count 2) at fontSize
        // 10 passes 20 to each run.
        final float lineHeight = this.fontSize * state.segmentCount;
        if (state.segments.isEmpty()) {
            return null;
        }
        TextLine result;
        // One segment is polled off the queue; several are read in place and then cleared, so
        // either way the queue is empty before the next advance.
        if (state.segments.size() == 1) {
            result = this.buildSegment(state.segments.poll(), lineHeight);
        }
        else {
            final CompositeTextLine line = new CompositeTextLine(this, state.lineStart, state.lineEnd, this.state.lineText);
            for (final TextLayoutState.Segment segment : state.segments) {
                line.addRun(this.buildSegment(segment, lineHeight), segment.width);
            }
            state.clearSegments();
            result = line;
        }
        // Counted only when a line is produced; the early null above leaves the count unchanged.
        ++state.segmentCount;
        return result;
    }

    private TextRun buildSegment(final TextLayoutState.Segment segment, final float height) {
        final String segmentText = this.text.substring(segment.start, segment.end);
        return new TextRun(this, new MeasuredRange(this.measureStrategy, this.measurer, segment.start, segment.end), this.measureStrategy, segment.width, height, segment.start, segment.end, segmentText);
    }

    private boolean canFitNextLine() {
        return this.fitsWithin(false);
    }

    public boolean fitsWithin(final boolean compensateForLine) {
        final float limit = this.getLineWidthLimit();
        // A limit of zero or less, or of about 2^31 or more, is treated as unbounded.
        if (limit <= 0.0f || limit >= 2.14748365E9f) {
            return true;
        }
        // When line limit, no clip and no fit-black-box are all set, one extra line is counted and
        // an exact fit is allowed. Otherwise the height must stay strictly below the limit.
        final boolean ttb = this.state.style.hasLineLimit() && this.state.style.hasNoClip() && this.state.style.hasNoFitBlackBox();
        int extra = 0;
        if (ttb) {
            ++extra;
        }
        if (compensateForLine) {
            ++extra;
        }
        try {
            // The count is raised only for this check and restored in finally. Before the first
            // line the count is 0 and the height 0, so the first line fits any positive limit
            // unless an extra line is counted.
            this.state.segmentCount += extra;
            final float lineHeight = (this.state.segmentCount == 0) ? 0.0f : this.getTotalHeight();
            return ttb ? (lineHeight <= limit) : (lineHeight < limit);
        }
        finally {
            this.state.segmentCount -= extra;
        }
    }

    public float getAscent() {
        return this.ascent;
    }

    public float getDescent() {
        return this.descent;
    }

    public float getLeading() {
        return this.leading;
    }

    public float getFontSize() {
        return this.fontSize;
    }

    private FontWrapper getActiveFont() {
        // Metrics come from the fallback font when one is set, while the primary font drives tabs
        // and leading.
        return (this.fallbackFont != null) ? this.fallbackFont : this.font;
    }

    private TextLayoutState createState() {
        final TextLayoutState state = new TextLayoutState();
        state.text = this.text;
        state.font = this.font;
        state.style = this.style;
        if (this.style.hasDirectionVertical()) {
            // Vertical text swaps the box dimensions, so the width available to a line becomes the
            // box height.
            state.availableHeight = this.width;
            state.availableWidth = this.height;
        }
        else {
            state.availableWidth = this.width;
            state.availableHeight = this.height;
        }
        if (this.hasDefaultStyle) {
            state.tabOffset = 0.0f;
            state.tabStops = FontUtils.getSpaceWidths(this.context, this.font);
        }
        else {
            final float[] tabOffset = { 0.0f };
            state.tabStops = this.style.getTabStops(tabOffset);
            state.tabOffset = tabOffset[0];
        }
        // Tabs are handled only when the text contains one and the stops are neither empty nor a
        // single zero.
        state.hasTabs = (this.text.contains("\t") && (state.tabStops.length > 1 || (state.tabStops.length == 1 && state.tabStops[0] != 0.0f)));
        state.newline = TextLayout2.newline;
        state.lineStart = 0;
        state.lineEnd = 0;
        return state;
    }

    private void initMeasurer() {
        FontWrapper fallback = null;
        // The fallback is passed on only when its name differs from the primary's; otherwise every
        // run uses the primary font.
        if (this.hasDifferentFont()) {
            fallback = this.fallbackFont;
        }
        final FontTextMeasurer measureSource = new FontTextMeasurer(this.text, this.font, fallback, this.renderContext);
        // The drawing measurer stays null in measure-only mode.
        if (!this.measureOnly) {
            this.measurer = measureSource.createMeasurer();
        }
        if (this.needsFallback(this.font, this.text)) {
            this.measureStrategy = new AwtLineMeasurer(measureSource.createTrackedMeasurer());
        }
        else {
            this.measureStrategy = new TextWidths(this.text, this.font, fallback);
        }
    }

    private boolean needsFallback(final FontWrapper primaryFont, final String textToCheck) {
        // True when either font's family lacks a face for its style, or when the primary cannot
        // display the text and the text is longer than one character or a LineFilter flag is set.
        // A single undisplayable character with both flags off uses TextWidths.
        if (this.fallbackFont != null && this.fallbackFont.getFamily().getStyleFont(this.fallbackFont.getStyle()) == null) {
            return true;
        }
        if (primaryFont.getFamily().getStyleFont(primaryFont.getStyle()) == null) {
            return true;
        }
        if (!TextMeasurer2.canDisplay(primaryFont, textToCheck)) {
            if (textToCheck.length() > 1) {
                return true;
            }
            if (LineFilter.preferAwtMeasure || LineFilter.preferAwtShaping) {
                return true;
            }
        }
        return false;
    }

    public float getLineWidthLimit() {
        // Gives the extent across lines: the box height for horizontal text, the width for
        // vertical text.
        float limit = this.style.hasDirectionVertical() ? this.getWidth() : this.getHeight();
        if (this.style.isGenericTypographic()) {
            return limit;
        }
        return limit;
    }

    /**
     * The height argument is not used; the result depends only on the format and font.
     */
    public static float measureLeadingFor(final Canvas context, final StringFormat2 stringFormat, final FontWrapper f, final float height) {
        return measureLeading(context, stringFormat, f);
    }

    public float getBaseIndent(final float height) {
        return measureLeading(this.context, this.style, this.font);
    }

    public float getLineAdvance(final float height) {
        return measureLeading(this.context, this.style, this.font) + this.scaleSpacing(height);
    }

    public float getBlockSpacing(final float height) {
        final float scaledSpacing = this.scaleSpacing(height);
        return measureLeading(this.context, this.style, this.font) * 2.0f + scaledSpacing;
    }

    public float fitLineWidth(final float availableWidth) {
        final float factor = this.getSpacingFactor(true);
        final float reserved = measureLeading(this.context, this.style, this.font) * 2.0f;
        // Inverts getBlockSpacing with the tight factor, matching it once more than one line
        // exists. Example: 100 available with leading 2 gives 96 / 1.003 ≈ 95.71, and 95.71 + 4 +
        // 0.287 ≈ 100.
        return (availableWidth - reserved) / (1.0f + factor);
    }

    private float scaleSpacing(final float width) {
        return this.getSpacingFactor(this.state.segmentCount > 1) * width;
    }

    private float getSpacingFactor(final boolean tight) {
        if (this.style.isGenericTypographic()) {
            return 0.0f;
        }
        // 0.003 applies to blocks of more than one line and 0.03 otherwise; typographic formats
        // add none.
        return tight ? 0.003f : 0.03f;
    }

    private static float measureLeading(final Canvas context, final StringFormat2 stringFormat, final FontWrapper f) {
        if (stringFormat.isGenericTypographic()) {
            return 0.0f;
        }
        final float factor = 0.16666667f;
        // Leading is one sixth of the font size in pixels, e.g. 3 for an 18 pixel font.
        return factor * TextMeasurer2.toPixels(f.getSize(), f.getUnit(), context);
    }

    public float getLineHeightFor(final float height) {
        if (this.getStyle().isGenericTypographic()) {
            return height;
        }
        // Before any line is built, and for a single vertical or right-to-left line, the factor is
        // 1.11. Upright fonts with leading use 1.08, fonts without leading 1.11, and slanted fonts
        // 1.11 of height minus leading. Example: height 10 and leading 1 give 10.8 upright and
        // 9.99 slanted.
        if (this.state.segmentCount == 0) {
            return 1.11f * height;
        }
        if (this.state.segmentCount == 1 && (this.getStyle().hasDirectionVertical() || this.getStyle().hasDirectionRightToLeft())) {
            return 1.11f * height;
        }
        if (this.isItalic()) {
            return 1.11f * (height - this.leading);
        }
        if (this.leading == 0.0f) {
            return 1.11f * height;
        }
        return 1.08f * height;
    }

    private boolean isItalic() {
        // Style 0 is plain, so only a face slanted in its plain form counts; the italic style bit
        // alone does not.
        return this.getActiveFont().getFont().deriveFont(0).getItalicAngle() != 0.0f;
    }

    public AffineTransform getRotation() {
        // Vertical text is turned a quarter turn (pi/2 radians).
        return this.getStyle().hasDirectionVertical() ? TextLayout2.rotate90 : TransformMatrix.IDENTITY.getTransform();
    }

    public AffineTransform getOffsetTransform() {
        // Free space is the limit minus the block height. Alignment 1 shifts by half of it, and
        // any other non-zero value by all of it, except vertical right-to-left text, which gets
        // none. Example: limit 100 and block 40 give a shift of 30 or 60.
        if (this.getStyle().getLineAlignment() == 0) {
            return null;
        }
        float offset = this.getLineWidthLimit();
        if (FloatHelper.isPositiveInfinity(offset)) {
            offset = 0.0f;
        }
        final float freeSpace = offset - this.getBlockHeight();
        // A bounded box with no free space gets no shift. An infinite limit counts as 0, so free
        // space is negative and the shift goes the other way.
        if (offset > 0.0f && freeSpace <= 0.0f) {
            return null;
        }
        if (this.getStyle().getLineAlignment() == 1) {
            offset = freeSpace / 2.0f;
        }
        else {
            if (this.getStyle().hasDirectionVertical() && this.getStyle().hasDirectionRightToLeft()) {
                return null;
            }
            offset = freeSpace;
        }
        return this.getStyle().hasDirectionVertical() ? AffineTransform.getTranslateInstance(offset, 0.0) : AffineTransform.getTranslateInstance(0.0, offset);
    }

    static {
        String newline = Environment2.lineSeparator;
        // A separator ending in LF collapses to LF alone, e.g. CR LF becomes LF; a missing or
        // empty one also becomes LF, while a lone CR is kept.
        if (newline == null || newline.length() == 0 || newline.charAt(newline.length() - 1) == '\n') {
            newline = "\n";
        }
        TextLayout2.newline = newline;
        rotate90 = AffineTransform.getRotateInstance(1.5707963267948966);
    }
}
