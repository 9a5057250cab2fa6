/*
 * Lays out one run of math text as positioned glyph groups. layoutChildren rewrites comma spacing
 * in the text, maps letters to the math style when the run uses the math font literal, and then
 * walks the characters. It groups consecutive characters that share a chosen font and sends each
 * group through appendText. appendText measures the group by rendering it in a throwaway document
 * and places it at the running pen position xOffset. The fields xOffset, maxHeight, ascent,
 * descent, spaceBefore and fontName2 are shared state that these steps update in order;
 * adjustVerticalPosition then turns them into bounds and vertical shifts. Neighbouring runs are
 * reached through cached sibling links, and padDigitGroups edits the text of following runs.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Canvas;
import com.belvovio.parser.internal.chart.render.internal.CodePointIterable;
import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.DrawingGroup;
import com.belvovio.parser.internal.chart.render.internal.Drawable;
import com.belvovio.parser.internal.chart.render.internal.FallbackFont;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.FontMetrics2;
import com.belvovio.parser.internal.chart.render.internal.GenericList;
import com.belvovio.parser.internal.chart.render.internal.GlyphLayout;
import com.belvovio.parser.internal.chart.render.internal.MatchCollection;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.Matrix2;
import com.belvovio.parser.internal.chart.render.internal.NodeTextIndex;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.PatternWrapper;
import com.belvovio.parser.internal.chart.render.internal.RectF;
import com.belvovio.parser.internal.chart.render.internal.StringComparison;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import java.util.Iterator;

/**
 * Represents a run of text.
 */
class TextRun3 extends MathLayoutNode {

    // <editor-fold defaultstate="collapsed" desc="Fields">
    private String text;
    /**
     * Value of style attribute 730, passed with mathVariant to CharClass.toMathChar when letters
     * are remapped.
     */
    private int mathStyle;
    private int mathVariant;
    /**
     * When either literal or verbatim is true, normalizeMathLetters leaves the text as is; literal
     * also stops resolveFontName from forcing the math font for a leading space.
     */
    private boolean literal;
    private boolean verbatim;
    /**
     * Set by measureRun from a combined measurement with the previous run; when true, appendGlyph
     * adds one spaceWidth before each glyph, and the next run reads it back to subtract that
     * space.
     */
    private boolean spaceBefore;
    /**
     * Largest glyph extent above the baseline seen by measureText or applyLineSpacing; starts at
     * zero and only grows, and descent works the same way below the baseline.
     */
    private float ascent;
    private float descent;
    /**
     * Pen position in points; every glyph advance and every added space adds to it, and its final
     * value becomes the node width in adjustVerticalPosition.
     */
    private float xOffset;
    /**
     * Tallest height seen so far, taken from computeMaxHeight and applyLineSpacing, and used as
     * the bounds height.
     */
    private float maxHeight;
    /**
     * Width of an ordinary space in the node's font, read at the start of layoutRuns; the
     * space-width spacing and the half-space offsets are based on it.
     */
    private float spaceWidth;
    /**
     * Cached by getPreviousSibling after the first lookup; previousText and nextText are cached
     * the same way, but only when non-null.
     */
    private MathLayoutNode previousSibling;
    private TextRun3 previousText;
    private TextRun3 nextText;
    /**
     * Font chosen for the characters now buffered; createRunProperties measures with it, so it
     * must still name the old font when a buffer is flushed.
     */
    private String fontName2;
    // </editor-fold>

    private static int[] accentPattern = { 21 };
    /**
     * Each pattern is matched by matchesSuffix against the type chain, which lists the outermost
     * type first; for example, {21, 8} matches a chain ending in 21 then 8.
     */
    private static int[] spacedOperatorPattern = { 21, 10 };
    private static int[] fractionPattern = { 21, 8 };
    private static int[] superscriptPattern = { 13, 14 };
    private static int[] subscriptPattern = { 13, 8 };
    private static int[] radicalPattern = { 10, 12 };
    private static int[] delimiterPattern = { 10, 11 };
    private static int[] limitPattern = { 21, 25 };
    private static int[] integralPattern = { 21, 24 };
    private static int[] nAryPattern = { 6, 8 };
    private static int[] boxPattern = { 23, 8 };
    /**
     * Replacement used when a comma followed by two spaces collapses to a bare comma.
     */
    private static String comma = Character.toString(',');
    /**
     * Matches a comma, exactly two whitespace characters and then a non-whitespace character.
     */
    private com.belvovio.parser.internal.chart.render.internal.PatternWrapper commaSpacePattern = new com.belvovio.parser.internal.chart.render.internal.PatternWrapper(",\\s{2}\\S");
    /**
     * Matches text that ends in a comma, two whitespace characters and then one of '.', '|' or
     * ','.
     */
    private com.belvovio.parser.internal.chart.render.internal.PatternWrapper trailingCommaPattern = new com.belvovio.parser.internal.chart.render.internal.PatternWrapper(",\\s{2}[.|,]$");
    /**
     * Plain comma plus two spaces, used for literal collapsing in normalizeSpaces.
     */
    private com.belvovio.parser.internal.chart.render.internal.PatternWrapper commaDoubleSpace = new com.belvovio.parser.internal.chart.render.internal.PatternWrapper(",  ");

    // <editor-fold defaultstate="collapsed" desc="Constructors">
    TextRun3(LayoutContext context, String text, RunAttributes style) {
        // The casts below need the attribute values to be an Integer and a Boolean; any other type
        // throws ClassCastException while the node is being built.
        super(context, style);
        this.text = text;
        this.mathStyle = (Integer)style.fetchAttr(730);
        this.mathVariant = (Integer)style.fetchAttr(720);
        this.literal = (Boolean)style.fetchAttr(710);
        this.verbatim = (Boolean)style.fetchAttr(700);
    }
    // </editor-fold>

    @Override
    final void addChild(MathLayoutNode child) {
        // A text run is a leaf, so any attempt to add a child fails.
        throw new UnsupportedOperationException("Text element cannot have children.");
    }

    @Override
    protected void layoutChildren() throws Exception {
        // An empty run appends no glyphs and returns before needsLayout is cleared or bounds are
        // set.
        if (text.length() == 0) {
            return;
        }

        // Comma spacing is rewritten on the raw text first, and the result is stored back in the
        // field because later steps read text by index.
        text = normalizeSpaces(text);
        normalizeMathLetters(getFontMetrics());

        // The rewritten field is passed in, so inside layoutRuns the parameter and the field name
        // the same string that addSpacingAt and needsSpaceBefore index.
        layoutRuns(text);
        // Must follow layoutRuns, since it turns the accumulated xOffset and maxHeight into the
        // node bounds.
        adjustVerticalPosition();
        addPlaceholder();
        needsLayout = false;
    }

    @Override
    protected final String resolveFontName() {
        // A leading space-like character forces the math font literal unless the run is literal,
        // hidden or frameless; an empty text falls through to the inherited choice.
        if (text.length() > 0 && CharClass.isSpaceLike(text.charAt(0)) && !literal && !isHidden() && !isFrameless()) {
            return "Cambria Math";
        }

        return super.resolveFontName();
    }

    // <editor-fold defaultstate="collapsed" desc="Run layout">
    private void layoutRuns(String text) throws Exception {
        // Used only for its character map, to test whether each code point is covered by the math
        // font.
        FallbackFont cambriaMathFontMetrics = getContext().getMetricsFactory().getFont("Cambria Math", 0);

        spaceWidth = getFontMetrics().getCharWidth(' ');
        // Inside ancestor type 24 or 25, spaces skip the per-space spacing path and prime marks
        // are drawn as separate glyphs.
        boolean inGroup = hasMatchingAncestor(24) || hasMatchingAncestor(25);

        // Accumulate characters and write them to the drawable as a single run.
        StringBuilder buffer = new StringBuilder();
        // Seeded with the node font, then overwritten at index 0, so the first character never
        // counts as a font change.
        fontName2 = getFontName();

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // The font is picked per character, and a change between neighbours splits the buffer
            // into separately measured groups.
            String fontName = pickFontForChar(text, i, cambriaMathFontMetrics);

            if (i == 0) {
                fontName2 = fontName;
            }

            // On a font change, the buffered characters are flushed while fontName2 still names
            // their font; only then is fontName2 moved to the new font and the character starts a
            // new buffer.
            if (!MessageFormatter.areEqual(fontName2, fontName)) {
                buffer = flushBuffer(buffer);
                buffer.append(c);

                fontName2 = fontName;
            }
            else if (CharClass.isSpaceLike(c) && !inGroup) {
                // A space outside a group is flushed and appended on its own so its width and
                // surrounding spacing are set per space.
                buffer = appendCharacter(c, buffer, i);
            }
            else if (CharClass.isPrimeMark(c) && inGroup) {
                // The buffer is flushed first, so the prime lands after the preceding text.
                buffer = flushBuffer(buffer);
                appendPrime();
            }
            else {
                if (!inGroup) {
                    // Spacing is decided before the character is buffered, because it moves
                    // xOffset before the group that holds this character is placed.
                    addSpacingAt(i);
                }

                buffer.append(c);
            }
        }

        // A final ordinary space becomes a no-break space before the last buffer is appended.
        replaceTrailingSpace(buffer);
        appendText(buffer.toString());
    }

    private String pickFontForChar(String text, int index, FallbackFont cambriaMathFontMetrics) {
        // The checks run in a fixed order, and the first match wins: a Far East character, then a
        // low surrogate, then math font coverage, then the two alternate font rules.
        FontNameSource farEastFont = getStyle().getFarEastFont();
        char c = text.charAt(index);

        if (CharClass.isFarEastChar(c)) {
            return "MS Mincho";
        }
        else if (NodeUtils.isLowSurrogate(c)) {
            // The low half of a surrogate pair keeps the font already chosen for its high half, so
            // a pair never splits across fonts.
            return fontName2;
        }

        // At a high surrogate this reads the whole pair, so coverage is tested on the full code
        // point.
        int unicode = NodeUtils.codePointAt(text, index);

        // Code points that the math font covers keep the node's own font.
        if (cambriaMathFontMetrics.getCharacterMap().contains(unicode)) {
            return getFontName();
        }

        // Uses the alternate font when the Far East font is reference 131075 and the node font is
        // the math font, or when the Far East font names the math font directly.
        if (((farEastFont.isReference() && farEastFont.getReferenceId() == 131075) && "Cambria Math".equals(getFontName()))
            || (!farEastFont.isReference() && "Cambria Math".equals(farEastFont.getName()))) {
            return "MS Mincho";
        }

        // Also uses the alternate font when font hint 1 goes with an explicit alternate-font Far
        // East font, or when the explicit alternate font is the alternate-font literal.
        if ((getStyle().getFontHint() == 1 && !getStyle().getFarEastFont().isReference() && "MS Mincho".equals(getStyle().getFarEastFont().getName()))
            || (!getStyle().getAlternateFont().isReference() && "MS Mincho".equals(getStyle().getAlternateFont().getName()))) {
            return "MS Mincho";
        }

        return getFontName();
    }

    private String normalizeSpaces(String text) {
        // Don't modify text formatted in caps.
        if (getStyle().isCaps()) {
            return text;
        }

        // A parent that reports isInline counts as the lower-limit case here.
        boolean inUpperLimit = hasMatchingAncestor(10);
        boolean inLowerLimit = getParent() != null && getParent().isInline();

        if (hasMatchingAncestor(24) || hasMatchingAncestor(25) || (inUpperLimit && inLowerLimit)) {
            // Inside these contexts, every comma followed by two spaces collapses to a bare comma,
            // and the method returns without any widening.
            return commaDoubleSpace.replace(text, comma);
        }
        else if (inUpperLimit || inLowerLimit) {
            // When only one of the two limit flags is set, the text is left as is.
            return text;
        }

        if (hasMatchingAncestor(24) || hasMatchingAncestor(25)) {
            text = commaDoubleSpace.replace(text, comma);
        }

        // Adjust the spacing after the last comma
        text = padDigitGroups(text);

        // Widen each comma followed by two spaces
        MatchCollection matches = commaSpacePattern.getMatches(text);
        Iterator iterator = matches.iterator();

        while (iterator.hasNext()) {
            NodeTextIndex match = (NodeTextIndex)iterator.next();
            String matchText = match.getValue();
            String adjustedText = matchText.replace(",  ", ",         ");
            text = text.replace(match.getValue(), adjustedText);
        }

        return text;
    }

    private String padDigitGroups(String text) {
        // Points at the last comma, or three characters earlier when the text ends in comma, two
        // spaces, comma. For example, "1,  2" gives index 1, and "a,  ," gives 1 instead of 4.
        int lastCommaIndex = text.lastIndexOf(',') - (MessageFormatter.endsWith(text, ",  ,", StringComparison.ORDINAL) ? 3 : 0);
        // Number of characters from that comma to the end; in "1,  2" it is 4. With no comma,
        // lastCommaIndex is -1 and the next test returns early.
        int textIndex = text.length() - lastCommaIndex;
        // Reads the parent's math object, so the parent and its math must be non-null for text
        // that reaches here.
        boolean inFences = getParent().getMath().getMathObjectType() == 0;

        // A tail of five or more characters is left as is, and a tail of exactly four is only
        // rewritten when it ends in the trailing pattern inside type-0 math.
        if (lastCommaIndex < 0 || textIndex >= 5) {
            return text;
        } else if (textIndex == 4 && (!trailingCommaPattern.isMatch(text) || !inFences)) {
            return text;
        }

        // Collect the following characters from the next text runs.
        String lastGroupText = text.substring(lastCommaIndex, lastCommaIndex + textIndex);

        String[] words = new String[4];
        TextRun3[] nextRuns = new TextRun3[4];

        // Characters still needed to make a five-character group; a tail of 3 borrows 2 characters
        // from the following runs.
        int left = 5 - textIndex;
        int index = 0;

        TextRun3 getNextRun = getNextText();

        // At most four following runs are collected, and each one gives up to left characters,
        // which are recorded so they can be trimmed later.
        while (left > 0 && index < left && getNextRun != null) {
            int count = Math.min(getNextRun.text.length(), left);
            String currentText = getNextRun.text.substring(0, count);

            words[index] = currentText;
            nextRuns[index] = getNextRun;

            lastGroupText = MessageFormatter.concat(lastGroupText, currentText);

            left -= count;
            getNextRun = getNextRun.getNextText();
            index++;
        }

        boolean isEndWithComma = trailingCommaPattern.isMatch(lastGroupText);
        // Inside an operand group, a group that still ends in comma plus two spaces also qualifies
        // for rewriting.
        boolean insideGroup = isInsideParentGroup() && MessageFormatter.endsWith(lastGroupText, ",  ", StringComparison.ORDINAL);

        // Don't modify text if there is no comma followed by two spaces
        if (!commaSpacePattern.isMatch(lastGroupText) && !insideGroup) {
            return text;
        }

        // Text up to the chosen comma, without the comma; the comma is rebuilt by either branch
        // below.
        String headText = text.substring(0, lastCommaIndex + 0);
        String tailText = text.substring(lastCommaIndex, lastCommaIndex + textIndex);
        String result;

        // In type-0 math with a trailing pattern, or in a group with no next operand, the tail's
        // spaces are removed, so ",  ." becomes ",.". Otherwise the tail becomes the widened comma
        // literal. For example, "a,  " followed by a run "bc" gives "a" plus the widened comma.
        if ((inFences && isEndWithComma) || (insideGroup && !hasNextOperandInGroup())) {
            tailText = tailText.replace(ControlChar.SPACE_STRING, "");
            result = MessageFormatter.concat(headText, tailText);
        }
        else {
            result = MessageFormatter.concat(headText, ",         ");
        }

        // Trim the leading spaces of the following text runs.
        for (int i = 0; i < 4; i++) {
            if (!MessageFormatter.isNullOrEmpty(words[i])) {
                nextRuns[i].text = MessageFormatter.trimStart(nextRuns[i].text, ' ');
            }
        }

        return result;
    }

    private StringBuilder appendCharacter(char c, StringBuilder buffer, int i) throws Exception {
        // Pending characters are placed first so the space gets its own glyph at the correct pen
        // position.
        buffer = flushBuffer(buffer);

        // A caps run in the math font appends the space without any extra spacing.
        if (getStyle().isCaps() && "Cambria Math".equals(getFontName())) {
            appendText(Character.toString(c));
            return buffer;
        }

        // A space at the start, right after a sibling whose type contains finds in
        // spacedOperatorPattern, adds only half a space instead of the usual spacing check.
        if (i == 0 && getPreviousSibling() != null && contains(getPreviousSibling().getEffectiveMath().getMathObjectType(), spacedOperatorPattern)) {
            xOffset += spaceWidth / 2;
        } else {
            addSpacingAt(i);
        }

        appendText(Character.toString(c));

        // After the last space of the last text run, extra room is added: half a space before a
        // spaced operator sibling, otherwise a full space; a standalone inline node gets none.
        if (i == text.length() - 1 && getNextText() == null && !isStandaloneInline()) {
            boolean isSpacedOperator = getNextSibling() != null && contains(getNextSibling().getEffectiveMath().getMathObjectType(), spacedOperatorPattern);

            xOffset += isSpacedOperator ? spaceWidth / 2 : spaceWidth;
        }

        return buffer;
    }

    private void adjustVerticalPosition() throws Exception {
        // Width is the final pen position and height is maxHeight; position is kept.
        setBounds(new RectF(getBounds().getX(), getBounds().getY(), xOffset, maxHeight));

        setVerticalAxis(computeVerticalCenter());

        // Hidden runs keep the default axis and get no vertical fitting.
        if (isHidden()) {
            return;
        }

        // The type chain is ordered from outermost to innermost, so the suffix tests below look at
        // the nearest enclosing types.
        int[] matchStack = collectTypeChain();
        boolean limitUpper = contains(21, matchStack);
        boolean accent = contains(2, matchStack);
        boolean radical = contains(13, matchStack);
        boolean box = contains(23, matchStack);
        boolean inLimit = hasLimitContext(matchStack);
        boolean NArg = matchesSuffix(matchStack, nAryPattern) || matchesSuffix(matchStack, new int[] { 6 });

        // Measure equations
        if (limitUpper || accent || radical || hasMatchingAncestor(10) || inLimit || NArg || box) {
            // Glyph extents are measured only in these contexts, so ascent and descent stay zero
            // elsewhere, unless applyLineSpacing raised them for a prime.
            measureText(text);
        }

        if (!limitUpper && !radical && !hasMatchingAncestor(10) && !inLimit && !NArg && !box) {
            return;
        }

        boolean limitSuffix = matchesSuffix(matchStack, limitPattern);
        boolean integralSuffix = matchesSuffix(matchStack, integralPattern);
        boolean scriptSuffix = matchesSuffix(matchStack, superscriptPattern) || matchesSuffix(matchStack, subscriptPattern);

        // Even inside those contexts, the box is only refit when the chain ends in one of the
        // listed patterns, the limit context, or a script pattern outside ancestor 10.
        if (!matchesSuffix(matchStack, accentPattern) && !matchesSuffix(matchStack, fractionPattern) && !inLimit && !limitSuffix && !integralSuffix
            && !(scriptSuffix && !hasMatchingAncestor(10))
            && !matchesSuffix(matchStack, delimiterPattern) && !matchesSuffix(matchStack, radicalPattern) && !NArg && !matchesSuffix(matchStack, boxPattern)) {
            // Skip if text is not in vertically positioned content.
            return;
        }

        // Moves the top edge by the glyph ascent minus the box height plus the font descent, so
        // the box top follows the measured ink.
        float ascentOffset = (ascent - getBounds().getHeight()) + getFontMetrics().getDescentPoints();
        GeometryUtils.shiftTop(this, 0, ascentOffset);

        // Descent
        float offset = descent - getFontMetrics().getDescentPoints();
        // Moves the bottom edge by the glyph descent beyond the font's own descent.
        GeometryUtils.shiftBottom(this, 0.0f, offset);

        // Inside ancestor 24, text containing the surrogate sequence literal or 'q' gets an extra
        // bottom shift from adjustItalicF.
        if (hasMatchingAncestor(24) && (text.contains("\uD835\uDC53") || text.contains("q"))) {
            adjustItalicF();
        }

        // The axis is lowered by the gap between the font ascent and the measured glyph ascent.
        setVerticalAxis(computeVerticalCenter() - (getFontMetrics().getAscentPoints() - ascent));
    }

    private void adjustItalicF() {
        // The shift scales with font size; at size 20 with factor 0.06723, the bottom moves by
        // about 1.34 points.
        float yOffset = italicFOffsetFactor() * getFontSize();
        GeometryUtils.shiftBottom(this, 0.0f, yOffset);
    }

    private float italicFOffsetFactor() {
        // Text without the surrogate sequence, such as text that only had 'q', always uses the
        // positive factor.
        if (!text.contains("\uD835\uDC53"))
            return 0.06723f;

        float[] fontSizes = new float[]{26, 22.5f, 20.5f, 19, 17, 15.5f, 15, 13.5f, 13, 12, 10, 8.5f, 8, 7.5f, 6.5f, 6, 5, 4.5f, 4, 3, 2.5f, 2, 1.5f, 1};
        for (int i = 0; i < fontSizes.length; i++) {
            // Exact float comparison against twice each listed size: a font size of 24 (2 × 12)
            // returns -0.025, while 11 falls through to 0.06723.
            if (getFontSize() == (fontSizes[i] * 2))
                return -0.025f;
        }

        return 0.06723f;
    }

    private static boolean matchesSuffix(int[] list, int[] pattern) {
        // Compares from the ends backwards. For example, list {6, 21, 8} matches pattern {21, 8},
        // a list shorter than the pattern never matches, and an empty pattern always matches.
        int index = list.length - 1;
        int patternIndex = pattern.length - 1;

        if (list.length < pattern.length) {
            return false;
        }

        for (int i = 0; i < pattern.length; i++) {
            if (list[index - i] != pattern[patternIndex - i]) {
                return false;
            }
        }

        return true;
    }

    private static boolean hasLimitContext(int[] matchStack) {
        // True when the innermost type is 25 or 24, or when the chain ends in one of the listed
        // pairs whose last type is 8.
        boolean lower = matchesSuffix(matchStack, new int[] { 25 });
        boolean upper = matchesSuffix(matchStack, new int[] { 24 });
        boolean superscriptEquation = matchesSuffix(matchStack, new int[] { 27, 8 }) ||
            matchesSuffix(matchStack, new int[] { 29, 8 }) ||
            matchesSuffix(matchStack, new int[] { 28, 8 }) ||
            matchesSuffix(matchStack, new int[] { 26, 8 }) ||
            matchesSuffix(matchStack, new int[] { 27, 8 });

        return lower || upper || superscriptEquation;
    }

    private int[] collectTypeChain() {
        GenericList<Integer> matchStack = new GenericList<Integer>();
        // Starts from the node's own math object, or the parent's when the node has none.
        OfficeMath math = getMath() != null ? getMath() : getParent().getMath();

        if (math != null) {
            matchStack.add(math.getMathObjectType());
        }

        // Climbs only while the parent node has node type 35, adding each type, so the walk stops
        // at the first parent of another kind.
        while (math != null && math.getParentNode() != null && math.getParentNode().getNodeType() == 35) {
            math = (OfficeMath)math.getParentNode();
            matchStack.add(math.getMathObjectType());
        }

        // Reversed so the outermost type comes first, which is the order matchesSuffix expects.
        matchStack.reverse();

        return matchStack.toIntArray();
    }

    private StringBuilder flushBuffer(StringBuilder buffer) throws Exception {
        // A non-empty buffer is appended and replaced by a new builder, so callers must keep the
        // returned builder; an empty buffer is returned unchanged.
        if (buffer.length() > 0) {
            appendText(buffer.toString());
            buffer = new StringBuilder();
        }

        return buffer;
    }

    private void addSpacingAt(int i) {
        // Index 0 makes charBefore return the last character of the previous text run, or '\0'
        // when there is none.
        char charBefore = charBefore(0);

        // A caps run with a previous sibling gets no spacing unless the character before is
        // space-like and that sibling is not caps.
        if (getStyle().isCaps()) {
            if (getPreviousSibling() != null) {
                if (!CharClass.isSpaceLike(charBefore) || getPreviousSibling().getStyle().isCaps()) {
                    return;
                }
            }
        }

        if (needsSpaceBefore(i)) {
            xOffset += spaceWidth;
        }
    }

    private boolean needsSpaceBefore(int i) {
        // A standalone inline node never gets spacing.
        if (isStandaloneInline())
        {
            return false;
        }

        char current = text.charAt(i);
        boolean currentIsSpace = CharClass.isSpaceLike(current);
        boolean currentIsSpecialSpace = CharClass.isSpecialSpace(current);
        boolean currentIsQuad = CharClass.isQuad(current);

        char previous = charBefore(i);
        boolean previousIsSpace = CharClass.isSpaceLike(previous);
        boolean previousIsSpecialSpace = CharClass.isSpecialSpace(previous);

        // For a space: add space after a non-space, always add it for a special space, and after a
        // special space add it only at an odd spacing boundary that is not a quad.
        if (currentIsSpace) {
            if (!previousIsSpace) {
                return true;
            }
            else if (currentIsSpecialSpace) {
                return true;
            }
            else if (previousIsSpecialSpace) {
                if (!currentIsQuad && isSpacingBoundary(i)) {
                    return true;
                }
                else {
                    return false;
                }
            }
            else {
                return false;
            }
        }
        else {
            // For a non-space: add space after an ordinary space, or after a special space at an
            // odd boundary. For example, in "a b", 'b' at index 2 gets space because ' ' precedes
            // it.
            if (previousIsSpace && !previousIsSpecialSpace)
            {
                return true;
            }
            else if (previousIsSpecialSpace && isSpacingBoundary(i))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
    }

    private char charBefore(int i) {
        // Looks back across the run boundary only at index 0. A missing or empty previous text run
        // gives '\0', which no spacing test treats as a space.
        if (i > 0) {
            return text.charAt(i - 1);
        }
        else if (getPreviousText() == null) {
            return '\0';
        }
        else {
            int length = getPreviousText().text.length();

            if (length == 0) {
                return '\0';
            }

            return getPreviousText().text.charAt(length - 1);
        }
    }

    private boolean isSpacingBoundary(int i) {
        // Counts the run of spacing characters behind position i, across previous text runs, and
        // returns whether that count is odd.
        int width = 0;

        // The current character counts as one when it is space-like.
        if (CharClass.isSpaceLike(text.charAt(i))) {
            width += 1;
        }

        TextRun3 current = this;
        int next = i;

        while (current != null) {
            if (next > 0) {
                int count = countSpacingRun(current.text, next);
                width += count;

                // Stops once the run ends inside this text, or covers the whole prefix but the
                // text's first character is not a special space. For example, two special spaces
                // behind a letter give width 2, which is even, so the result is false.
                if (isEndOfRun(current.text.charAt(0), next, count)) {
                    return FloatUtil.isOdd(width);
                }
            }

            // A non-text sibling ends the chain, and the count so far decides.
            if (current.getPreviousText() == null && current.getPreviousSibling() != null) {
                return FloatUtil.isOdd(width);
            }

            current = current.getPreviousText();
            next = current == null ? 0 : current.text.length();
        }

        // Reached when no previous run is left; one more is added before the parity test.
        return FloatUtil.isOdd(width + 1);
    }

    private static boolean isEndOfRun(char current, int next, int count) {
        // False only while the counted run reaches the start of the text (count equals next) and
        // the first character is a special space, so counting continues into the previous run.
        if (count >= next && (count != next || CharClass.isSpecialSpace(current))) {
            return false;
        }

        return true;
    }

    private static int countSpacingRun(String text, int position) {
        int count = 0;

        if (position == 0) {
            return 0;
        }

        // Walks backwards over special spaces and includes at most one ordinary space-like
        // character, which ends the run. For example, "x" + special + special gives 2.
        for (int i = position - 1; i >= 0; i--) {
            if (CharClass.isSpecialSpace(text.charAt(i))) {
                count++;
            }
            else if (CharClass.isSpaceLike(text.charAt(i))) {
                count++;
                break;
            }
            else {
                break;
            }
        }

        return count;
    }

    private static void replaceTrailingSpace(StringBuilder buffer) {
        if (buffer.length() == 0) {
            return;
        }

        int lastIndex = buffer.length() - 1;
        char lastChar = buffer.charAt(lastIndex);

        // Only an ASCII space is replaced; other space-like characters stay.
        if (lastChar == ' ') {
            buffer.delete(lastIndex, lastIndex + 1);
            buffer.append('\u00A0');
        }
    }

    private void appendText(String text) throws Exception {
        if (!StringHelper.isNotEmpty(text)) {
            return;
        }

        DrawingGroup group = measureRun(text);

        // Bounds are measured from the rendered group and used directly, unlike appendPrime, which
        // adjusts them first.
        appendGlyph(text, group, getRenderer().measureBounds((Drawable)group));
    }

    private void measureText(String text) throws Exception {
        GlyphLayout glyphLayout = new GlyphLayout(getCambriaMetrics(), getFontMetrics().getEmSize(), text, false, false);
        // Each code point is measured as its own glyph. Ascent keeps the largest |y|, and descent
        // keeps the largest bottom edge, with values below zero clamped to zero. For example, y =
        // -7 with height 9 gives ascent 7 and descent 2.
        for (int codePoint : new CodePointIterable(text)) {
            Canvas canvas = new Canvas(glyphLayout.getGlyph(codePoint));

            RectF rect = getRenderer().measureBounds((Drawable)canvas);
            ascent = Math.max(ascent, Math.abs(rect.getY()));
            descent = Math.max(descent, Math.abs(Math.max(rect.getHeight() + rect.getY(), 0)));
        }
    }

    private void appendPrime() throws Exception {
        // The prime is drawn through the same measuring path as text, but its bounds are rewritten
        // by applyLineSpacing before placement.
        String prime = Character.toString('\u2032');
        DrawingGroup group = measureRun(prime);
        RectF rect = getRenderer().measureBounds((Drawable)group);
        rect = applyLineSpacing(rect);
        appendGlyph(prime, group, rect);
    }

    private void appendGlyph(String text, DrawingGroup group, RectF textBounds) throws Exception {
        // A group without a transform gets a new one so the translation below has a target.
        if (group.getTransform() == null) {
            group.setTransform(new Matrix2());
        }

        xOffset += spaceBefore ? spaceWidth : 0;
        // Subtracting the left edge puts the ink's left side at the pen. For example, left 0.5 and
        // xOffset 10 translate by 9.5.
        float x = -textBounds.getLeft() + xOffset;
        float yOffset = computeVerticalOffset(textBounds.getTop());

        group.getTransform().translate(x, yOffset, 0);

        float newXOffset;
        // With scaling other than 100, the advance is the font-measured width times the scale; a
        // width of 20 at scaling 80 advances 16 points.
        if (getStyle().getScaling() != 100) {
            newXOffset = getFontMetrics().measureWidth(text) * getStyle().getScaling() / 100.0f;
        }
        else {
            newXOffset = textBounds.getWidth();
        }

        xOffset += newXOffset;

        maxHeight = computeMaxHeight(textBounds);

        // The group joins this node's drawable only after the pen and height updates.
        getDrawable().add(group);
    }

    private float computeVerticalOffset(float top) throws Exception {
        // Top is negated so the group's top edge sits at zero, and then the baseline offset is
        // added.
        float verticalOffset = -top + computeBaselineOffset();

        // When the group uses a font other than the node's, its half height is centred on the
        // node's half font height.
        if (!MessageFormatter.areEqual(fontName2, getFontName())) {
            float childEmSize = measureTextHeight(fontName2);
            verticalOffset += getHalfFontHeight() - childEmSize / 2.0f;
        }

        if (isFrameless() || (isHidden() && getStyle().isMathRun() && !hasMatchingAncestor(10))) {
            // Apply the adjustment when parent and child use the same math font.
            if (getFontMetrics().isMathFont() && MessageFormatter.areEqual(getParent().getFontMetrics().getName(), getFontMetrics().getName())) {
                // Hidden or frameless runs whose parent uses the same math font move by 1.5 times
                // the negated math axis shift.
                verticalOffset += -getFontMetrics().getMathTable().getAxisShift() * 1.5f;
            }
        }

        if (!"Cambria Math".equals(fontName2) && getStyle().getVerticalAlignment() == 2) {
            // Text not in the math font with vertical alignment 2 moves by twice the raw descent
            // minus the line gap.
            verticalOffset += (getFontMetrics().getDescentRawPoints() - getFontMetrics().getLineGap()) * 2.0f;
        }

        return verticalOffset;
    }

    private float computeMaxHeight(RectF textBounds) throws Exception {
        float maxHeight = Math.max(this.maxHeight, getFontMetrics().getEmSize());
        // Only under a parent math of type 0 or 1 can a glyph taller than two ems set the height,
        // and a zero line gap overrides both.
        if (this.getParent().getEffectiveMath().getMathObjectType() == 0 || this.getParent().getEffectiveMath().getMathObjectType() == 1) {
            if(textBounds.getHeight() > getFontMetrics().getEmSize() * 2) {
                maxHeight = textBounds.getHeight();
            }

            if(getFontMetrics().getLineGap() == 0f) {
                // For example, em 12 with minimum gap 1 gives a height of 14, whatever the glyph
                // size.
                maxHeight = getFontMetrics().getEmSize() + getFontMetrics().getMathTable().getMinGap() * 2;
            }
        }

        return maxHeight;
    }

    private RectF applyLineSpacing(RectF rect) throws Exception {
        // Direct attribute 400 equal to 1 selects the widened box; the compatibility flag read
        // from the document's default run properties chooses between the two sizing rules.
        if (getStyle().hasDirectAttr(400) && ((Integer)getStyle().getDirectAttr(400)).intValue() == 1) {
            OfficeMath math = getMath() != null ? getMath() : getParent().getMath();
            boolean origSpacing = false;

            if (math != null) {
                int compatibilitySpacingFlag = ((Integer)math.getDocument().getStyles().getDefaultRunProperties().getDirectAttr(390)).intValue();
                origSpacing = GeometryUtils.isLegacyLineSpacing(compatibilitySpacingFlag) || GeometryUtils.isUniformLineSpacing(compatibilitySpacingFlag);
            }

            float emSize = getFontMetrics().getEmSize();

            // With the compatibility spacing, a box 10 high moves up by 1.5, moves left by 2 and
            // becomes 12 high; otherwise it becomes 9 high and moves left by 0.2 em.
            float y = origSpacing
                ? rect.getY() - (rect.getHeight() * 0.15f)
                : rect.getY();

            float x = origSpacing
                ? rect.getX() - (rect.getHeight() * 0.2f)
                : rect.getX() - (emSize * 0.2f);

            float height = origSpacing
                ? rect.getHeight() * 1.2f
                : rect.getHeight() * 0.9f;

            rect = new RectF(x, y, emSize, height);
            // Ascent is raised to 0.95 of the line spacing or 1.1 times the font ascent, so the
            // prime counts in vertical fitting.
            ascent = Math.max(ascent, origSpacing ? getFontMetrics().getLineSpacingPoints() * 0.95f : getFontMetrics().getAscentPoints() * 1.1f);
        }
        else {
            // Without attribute 400, y is negated and the height is cut to a quarter, so a height
            // of 10 becomes 2.5.
            rect = new RectF(rect.getX(), -rect.getY(), rect.getWidth(), rect.getHeight() * 0.25f);
        }

        maxHeight = Math.max(maxHeight, rect.getHeight());

        return rect;
    }

    private DrawingGroup measureRun(String text) throws Exception {
        // Measuring happens in a copy of the template document, so the shapes and option changes
        // below do not touch the context template.
        Document doc = getContext().getDocumentTemplate().createCopy(true);

        // Measure in single-byte character mode
        boolean balanceSingleByteDoubleByteWidth = doc.getCompatibilityOptions().getBalanceSingleByteDoubleByteWidth();
        // The balance option is switched off for measuring and restored on every return path
        // through restoreBalanceOption.
        doc.getCompatibilityOptions().setBalanceSingleByteDoubleByteWidth(false);

        Shape shape = createMeasureShape(doc);
        RunAttributes runAttributes = createRunProperties();
        runAttributes.setLayoutFlag(AttrRef.OFF);

        ParagraphProperties paraProp = new ParagraphProperties();
        paraProp.setIndentLeft(0);
        paraProp.setIndentRight(0);
        paraProp.setIndentFirstLine(0);
        Paragraph paragraph = new Paragraph(doc, paraProp, runAttributes);
        // The paragraph's first run is set to neither bold nor italic.
        paragraph.getRunAt(0).getFont().setBold(false);
        paragraph.getRunAt(0).getFont().setItalic(false);

        Run run = new Run(doc, text, runAttributes);
        paragraph.appendChild(run);

        shape.appendChild(paragraph);
        doc.getFirstSection().getBody().getFirstParagraph().appendChild(shape);

        DrawingGroup group = renderShape(shape);

        // Without Far East layout, at child index 0, or without a previous text run, the group is
        // returned without a spaceBefore check.
        if (!doc.getCompatibilityOptions().getUseFELayout()) {
            return restoreBalanceOption(group, doc, balanceSingleByteDoubleByteWidth);
        }
        else if (getIndex() == 0) {
            return restoreBalanceOption(group, doc, balanceSingleByteDoubleByteWidth);
        }
        else if (getPreviousText() == null) {
            return restoreBalanceOption(group, doc, balanceSingleByteDoubleByteWidth);
        }
        else {
            // Measure together with the previous run's text to detect extra
            // space added by the Far East layout.
            Run prevRun = new Run(doc, getPreviousText().text, getPreviousText().getStyle());
            // The previous run's text is inserted before this one, and layout is invalidated so
            // the shape renders both together.
            paragraph.insertBefore(prevRun, run);
            doc.invalidateLayout();

            DrawingGroup prevGroup = renderShape(shape);

            // fromPrev holds this run's own bounds and fromCurrent the combined width.
            RectF fromPrev = getRenderer().measureBounds((Drawable)group);
            float fromCurrent = getRenderer().measureBounds((Drawable)prevGroup).getWidth();

            float expectedOffset = getPreviousText().spaceBefore
                ? getPreviousText().xOffset - spaceWidth
                : getPreviousText().xOffset;

            // Any combined width beyond the previous run's advance plus this run's width that
            // exceeds half a space sets spaceBefore. For example, combined 30, previous advance 18
            // and own width 10 leave 2, which exceeds 1.5 when spaceWidth is 3.
            spaceBefore = fromCurrent - expectedOffset - fromPrev.getWidth() > spaceWidth / 2;

            return restoreBalanceOption(group, doc, balanceSingleByteDoubleByteWidth);
        }
    }

    private static Shape createMeasureShape(Document doc) throws Exception {
        // The shape is a page-sized text box with no stroke, fill or internal margins and wrap
        // mode 2, so the text is measured by itself.
        Shape shape = new Shape(doc);
        shape.setStroked(false);
        shape.setFilled(false);
        shape.setWidth(doc.getFirstSection().getPageSetup().getPageWidth());
        shape.setHeight(doc.getFirstSection().getPageSetup().getPageHeight());
        shape.getTextBox().setTextBoxWrapMode(2);
        shape.getTextBox().setInternalMarginLeft(0.0);
        shape.getTextBox().setInternalMarginTop(0.0);
        shape.getTextBox().setInternalMarginRight(0.0);
        shape.getTextBox().setInternalMarginBottom(0.0);

        return shape;
    }

    private RunAttributes createRunProperties() throws Exception {
        RunAttributes runAttributes = getStyle();
        // A deep clone keeps the node's own style unchanged while the size, font name and colours
        // are changed for measuring.
        runAttributes = (RunAttributes)runAttributes.deepClone();
        // The em size is rounded through NodeUtils.roundSize and the buffered font fontName2 is
        // applied.
        runAttributes.setSize(NodeUtils.roundSize(getFontMetrics().getEmSize()));
        runAttributes.setName(fontName2);

        Color2 noColor = Color2.EMPTY;

        // Attribute 20 and the shading background are cleared to the empty colour.
        runAttributes.setAttr(20, noColor);
        runAttributes.getShading().setInternalBackgroundColor(Color2.EMPTY);

        // Don't inherit underline properties in these ancestors or when the
        // first child is not underlined.
        if (hasMatchingAncestor(24) || hasMatchingAncestor(25) || hasNonUnderlinedFirstChild()) {
            runAttributes.setUnderline(0);
        }

        // Math mode 0 is set unless the run is frameless or hidden.
        if (!isFrameless() && !isHidden()) {
            runAttributes.setMathMode(0);
        }

        applyScriptSize(runAttributes);

        return runAttributes;
    }

    private void applyScriptSize(RunAttributes runAttributes) {
        // Only runs measured in the math font literal or the alternate-font literal are changed.
        if (!"Cambria Math".equals(fontName2) && !"MS Mincho".equals(fontName2)) {
            return;
        }

        if (!"Cambria Math".equals(fontName2) && !isFrameless() && !isHidden()) {
            // For the alternate font in ordinary math, style flag 1 turns on attribute 60, flag 2
            // turns on 70, and flag 3 turns on both. Other flags leave them unchanged.
            switch (runAttributes.getMathStyleFlags()) {
                case 1:
                    runAttributes.setAttr(60, AttrRef.ON);
                    break;

                case 2:
                    runAttributes.setAttr(70, AttrRef.ON);
                    break;

                case 3:
                    runAttributes.setAttr(70, AttrRef.ON);
                    runAttributes.setAttr(60, AttrRef.ON);
                    break;

                default:
                    break;
            }
        }
        else {
            // The math font and hidden or frameless runs have both attributes turned off.
            runAttributes.setAttr(70, AttrRef.OFF);
            runAttributes.setAttr(60, AttrRef.OFF);
        }

        // Vertical alignment is reset in either branch; computeVerticalOffset uses the node style
        // instead.
        runAttributes.setVerticalAlignment(0);
    }

    private static DrawingGroup restoreBalanceOption(DrawingGroup group, Document doc, boolean current) {
        // Puts the saved balance value back on the measuring copy and passes the group through
        // unchanged.
        doc.getCompatibilityOptions().setBalanceSingleByteDoubleByteWidth(current);
        return group;
    }

    private static DrawingGroup renderShape(Shape shape) throws Exception {
        // Renders the shape and returns its DrawingGroup.
        ShapeRenderer renderer = shape.getShapeRenderer();
        DrawingGroup group = renderer.renderToGroup();

        return group;
    }

    private float computeBaselineOffset() throws Exception {
        if (getFontMetrics().getFallbackFont().hasMathTable()) {
            // Fonts with a math table lift the baseline to the full font height minus the ascent;
            // other fonts get zero.
            return getHalfFontHeight() * 2 - getFontMetrics().getAscentPoints();
        }
        else {
            return 0f;
        }
    }

    private float computeVerticalCenter() throws Exception {
        FallbackFont cambriaMetrics = getFontMetrics().getFallbackFont();
        boolean msMincho = "MS Mincho".equals(cambriaMetrics.getName());
        boolean cambriaMath = "Cambria Math".equals(cambriaMetrics.getName());
        boolean previousSiblingSqrt = getPreviousSibling() != null && getPreviousSibling().getEffectiveMath().getMathObjectType() == 29;

        // Math-style fonts, hidden or frameless runs, and runs after a type-29 sibling are centred
        // at half the font height.
        if (msMincho || cambriaMath || cambriaMetrics.hasMathTable() || isFrameless() || isHidden() || previousSiblingSqrt) {
            return getHalfFontHeight();
        }
        else {
            // Other fonts centre on their axis: half the axis size is added to the axis base, or
            // the full size under ancestor 10, and the result is converted to points at the em
            // size and halved.
            float mathAxisHeight = cambriaMetrics.getAxisSize() / 2.0f;

            if (hasMatchingAncestor(10)) {
                mathAxisHeight = cambriaMetrics.getAxisSize();
            }

            float mathAxisPosition = cambriaMetrics.getAxisBase() + mathAxisHeight;
            float mathHeight = cambriaMetrics.toPoints(mathAxisPosition, getFontMetrics().getEmSize());
            return mathHeight / 2.0f;
        }
    }

    private void normalizeMathLetters(FontMetrics2 fontMetrics) {
        // Letters are remapped only when the node's metrics name the math font literal.
        if (!"Cambria Math".equals(fontMetrics.getName())) {
            return;
        }

        if (literal || verbatim) {
            // Leave literal and verbatim strings alone.
        }
        else {
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                // Each char is mapped separately and written back as a code point, so the result
                // can be longer than the input when mapped letters fall outside the Basic
                // Multilingual Plane.
                NodeUtils.appendCodePoint(result, CharClass.toMathChar(text.charAt(i), mathStyle, mathVariant));
            }

            text = result.toString();
        }
    }

    @Override
    protected final boolean isDefaultMathFont() {
        // Returns true for an explicit font outside math types 0 and 1, unless the run is
        // frameless or hidden, or for a direct attribute 235 naming the alternate font when style
        // flag 2 is not set.
        if ((!isFrameless() && !isHidden()) && getStyle().hasExplicitFont() && getEffectiveMath().getMathObjectType() != 0 && getEffectiveMath().getMathObjectType() != 1) {
            return true;
        }
        else if (getStyle().hasDirectAttr(235) && getStyle().getMathStyleFlags() != 2) {
            FontNameSource mathFont = (FontNameSource)getStyle().getDirectAttr(235);
            // Built from reference 131075, so the reference test on the next line depends only on
            // what fromReferenceId returns for it.
            FontNameSource globalFont = FontNameSource.fromReferenceId(131075);

            if ((globalFont.isReference() && globalFont.getReferenceId() == 131075) && (!mathFont.isReference() && "MS Mincho".equals(mathFont.getName()))) {
                return true;
            }
        }

        return super.isDefaultMathFont();
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Wrapping and box model">
    @Override
    final RectF getLayoutBounds() throws Exception {
        // Under ancestor 21, the box spans the measured ink: for example, font ascent 10, glyph
        // ascent 8 and descent 2 give top 2 and height 10.
        if (hasMatchingAncestor(21)) {
            float left = getBounds().getX();
            float top = getFontMetrics().getAscentPoints() - ascent;
            float width = getBounds().getWidth();
            float height = ascent + descent;

            return new RectF(left, top, width, height);
        }
        else {
            return getBounds();
        }
    }

    @Override
    final boolean allowsLineBreak() {
        // A text run never offers a line-break point.
        return false;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Helper methods">

    /**
     * Gets the parsed text.
     */
    final String getText() {
        // After layout this returns the rewritten and remapped text, and it can also change when a
        // preceding run's padDigitGroups trims it.
        return text;
    }

    /**
     * Zero unless measureText or applyLineSpacing ran during layout.
     */
    final float getAscent() {
        return ascent;
    }

    /**
     * Gets the previous sibling.
     */
    private MathLayoutNode getPreviousSibling() {
        // The sibling is cached after the first lookup, so later changes to the parent's children
        // are not seen.
        if (getParent() == null) {
            return null;
        }
        else if (previousSibling != null) {
            return previousSibling;
        }
        else if (getIndex() <= 0) {
            return null;
        }

        previousSibling = (MathLayoutNode)getParent().getChildren().get(getIndex() - 1);
        return previousSibling;
    }

    /**
     * Gets the previous sibling as a text run, or null if it is not one.
     */
    private TextRun3 getPreviousText() {
        // A null result is not cached, so a run with no preceding text sibling repeats the lookup
        // on each call.
        if (previousText != null) {
            return previousText;
        }

        previousText = NodeUtils.asType(getPreviousSibling(), TextRun3.class);
        return previousText;
    }

    /**
     * Gets the next sibling.
     */
    private MathLayoutNode getNextSibling() {
        // Returns null for the last child or when there is no parent; unlike the other lookups,
        // this one is not cached.
        if (getParent() != null && getIndex() != getParent().getChildren().size()-1) {
            return (MathLayoutNode)getParent().getChildren().get(getIndex() + 1);
        }
        else {
            return null;
        }
    }

    /**
     * Gets the next sibling as a text run, or null if it is not one.
     */
    private TextRun3 getNextText() {
        // A non-null result is cached; the size check needs a non-null parent.
        if (nextText != null) {
            return nextText;
        }

        // No next sibling
        if (getIndex() + 1 > getParent().getChildren().size() -1) {
            return null;
        }

        nextText = NodeUtils.asType(getParent().getChildren().get(getIndex() + 1), TextRun3.class);
        return nextText;
    }

    /**
     * Gets a value indicating whether the current node is contained in an
     * operand group.
     */
    private boolean isInsideParentGroup() {
        // True only when the grandparent is an OperandGroupNode.
        if (getParent() != null && getParent().getParent() != null && getParent().getParent() instanceof OperandGroupNode) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Gets a value indicating whether the parent is followed by another
     * element in its group.
     */
    private boolean hasNextOperandInGroup() {
        // When the parent has a later sibling in that group, the answer depends on whether
        // ancestor type 9 is present.
        if (isInsideParentGroup() && getParent().getIndex() < getParent().getParent().getChildren().size() - 1) {
            return hasMatchingAncestor(9);
        }
        else {
            return false;
        }
    }

    /**
     * Gets a value indicating whether the first child of the nearest
     * ancestor element is a run without underline.
     */
    private boolean hasNonUnderlinedFirstChild() {
        // Looks at the nearest enclosing math of type 0, and checks the underline only when its
        // first child is a BreakNode.
        OfficeMath officeMath = findMathOfType(0);
        if (officeMath != null && officeMath.getFirstChild() instanceof BreakNode) {
            BreakNode child = (BreakNode)officeMath.getFirstChild();
            return child.getRunPr_IInline().getUnderline() == 0;
        }
        else {
            return false;
        }
    }

    /**
     * True for an inline parent with math inside ancestor type 10; needsSpaceBefore and
     * appendCharacter use it to skip spacing.
     */
    private boolean isStandaloneInline() {
        return getParent() != null && getParent().getMath() != null && getParent().isInline() && hasMatchingAncestor(10);
    }
    // </editor-fold>
}
