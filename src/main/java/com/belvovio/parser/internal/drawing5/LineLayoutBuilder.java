/*
 * Breaks the characters of one paragraph, from a start cursor to an end cursor, into laid-out
 * lines. Each line is appended as a LineInfo to the caller's list, and tab-marker offsets are
 * collected in a shared list. The constructor works out the usable line width from the frame, the
 * paragraph's right margin and any enclosing table cell or chart. breakLines then walks the cursor
 * one piece at a time: a tab, a numeric vertical run, a single East Asian character, a
 * complex-script cluster or a Latin word. It measures each piece through the layout engine and
 * adds it to a pending width. When the pending width would pass the line width plus a small
 * tolerance, it either splits the lone word with findLineBreak or rewinds to the last break point
 * and emits a line. positionTabLeader shifts the text that follows a center, right or decimal tab
 * and records where the tab marker sits.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.AsyncDelegate;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.BidiUtil;
import com.belvovio.parser.internal.drawing5.ms.System.CharHelper;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

// Splits the characters of one paragraph into laid-out lines.
class LineLayoutBuilder {
    /**
     * Paragraph being laid out; its format supplies the margins, indent, alignment and line-break
     * flags read throughout.
     */
    private final ByteSource paragraph;
    private final TextCursor2 startCursor;
    private final TextCursor2 endCursor;
    /**
     * Set after a line is emitted, but only when wrapping is on and no hard break is pending. It
     * lets the commit step drop an empty piece at the start of a wrapped line instead of counting
     * it.
     */
    private boolean firstLineDone = false;
    /**
     * True while the cursor sits on '\n' or char 11 (vertical tab). The next iteration steps over
     * that character and restarts the line, word and break cursors there.
     */
    private boolean lineBreakPending = false;
    /**
     * Passed into each LineInfo, so every line records whether the line before it ended at a '\n'.
     * It starts true for the first line.
     */
    private boolean prevEndedWithBreak = true;
    /**
     * Metrics of the words already committed to the current line; cleared whenever a line is
     * emitted.
     */
    private FloatPair lineMetrics = FloatPair.ZERO.copy();
    /**
     * Width of the pieces not yet committed to the line. It is cleared on commit, on rewind and on
     * a split.
     */
    private float pendingWidth = 0.0f;
    /**
     * Metrics of the uncommitted pieces; folded into lineMetrics when they are committed or split.
     */
    private FloatPair runMetrics = FloatPair.ZERO.copy();
    /**
     * First character of the line being built; becomes the start of the emitted LineInfo.
     */
    private TextCursor2 lineStart;
    /**
     * Start of the word currently being accumulated. When it still equals lineStart, the word is
     * alone on the line and must be split instead of moved.
     */
    private TextCursor2 wordStart;
    /**
     * Last position where the line may be broken; on overflow the cursor is rewound to it.
     */
    private TextCursor2 breakCursor;
    /**
     * X where the committed visible text ends; used as the emitted line's bounds after tab
     * adjustment.
     */
    private float lineEndX;
    /**
     * X where the next piece begins; includes the trailing whitespace of committed words.
     */
    private float currentX;
    /**
     * X just after the most recent tab; the start of the text that a tab alignment shifts.
     */
    private float lineStartX;
    /**
     * X of the most recent tab stop, that is currentX plus the tab advance.
     */
    private float tabEndX;
    /**
     * Alignment of the most recent tab as read by positionTabLeader: 0 applies no shift, 1
     * centers, 2 right-aligns and 3 aligns on the decimal position.
     */
    private int tabAlignment = 0;
    /**
     * Cursor just after the most recent tab; stored with the marker offset in each AnchoredOffset.
     */
    private TextCursor2 tabCursor;
    /**
     * For a decimal tab, the position where the number after the tab stops; otherwise endCursor.
     */
    private TextCursor2 decimalCursor;
    /**
     * X reached when the cursor arrives at decimalCursor; positionTabLeader uses it to align a
     * decimal tab.
     */
    private float wrapX = 0.0f;
    /**
     * True between finding the decimal position and reaching it. While set, the loop stops at
     * decimalCursor so that wrapX can be recorded.
     */
    private boolean wrapPending = false;
    private boolean latinLineBreak;
    private boolean hangingPunctuation;
    /**
     * Right limit that currentX plus pendingWidth is tested against.
     */
    private float maxLineWidth;
    /**
     * Shared list of tab markers for the current line; it is moved into an array and cleared each
     * time a line is emitted.
     */
    private final List<AnchoredOffset> tabLeaders;
    /**
     * Output list; each emitted line is appended with addItem.
     */
    private final List<LineInfo> lines;
    private final TextFrameLayout source;
    private final TextLayoutEngine presentation;

    public LineLayoutBuilder(TextFrameLayout source, TextLayoutEngine presentation, ByteSource paragraph, TextCursor2 startCursor, TextCursor2 end, List<AnchoredOffset> tabLeaders, List<LineInfo> lines, float startX) {
        this.source = source;
        this.presentation = presentation;
        this.paragraph = paragraph;
        this.startCursor = startCursor;
        this.endCursor = end;
        this.tabLeaders = tabLeaders;
        this.lines = lines;
        this.lineStart = startCursor;
        this.wordStart = startCursor;
        this.breakCursor = startCursor;
        this.lineEndX = startX;
        this.currentX = startX;
        this.lineStartX = startX;
        this.tabEndX = startX;
        this.tabAlignment = 0;
        this.tabCursor = startCursor;
        this.decimalCursor = end;
        this.wrapX = 0.0f;
        this.wrapPending = false;
        // With wrapping on and a positive frame width, the limit is the column width; otherwise
        // the fixed width 11520 applies. The paragraph's right margin is then subtracted from
        // either value.
        this.maxLineWidth = (source.isWrapText() && source.getFrameWidth() > 0.0f) ? source.columnWidth : 11520.0f;
        EffectiveParagraphFormat pFormat = paragraph.format;
        this.maxLineWidth -= pFormat.getMarginRight();
        this.latinLineBreak = pFormat.getLatinLineBreak();
        this.hangingPunctuation = pFormat.getHangingPunctuation();
        Cell[] uCell = {null};
        // findAncestor reports the found Cell through the one-element array; the cell is read only
        // when it returns true.
        boolean isTableCell = AncestorFinder.findAncestor(Cell.class, source.owner, uCell);
        Cell cell = uCell[0];
        if (isTableCell) {
            this.hangingPunctuation = false;
            // Hanging punctuation is switched off inside a cell, and the cell's two margins are
            // divided by 150 before being subtracted. For example, margins of 1500 and 1500 remove
            // 20 from the width.
            this.maxLineWidth -= (float) (cell.getMarginLeft() + cell.getMarginRight()) / 150.0f;
        }
        Chart[] uChart = {null};
        boolean isChart = AncestorFinder.findAncestor(Chart.class, source.owner, uChart);
        Chart chart = uChart[0];
        if (isChart) {
            // Inside a chart the Latin break rules are forced on, so East Asian characters no
            // longer break one by one. The width is also widened by 0.6.
            this.latinLineBreak = true;
            this.maxLineWidth += 0.6f;
        }
    }

    /**
     * cursorBox[0] is both input and output: it is advanced in place, and the caller sees where
     * layout stopped. hyphenBox[0] is set to true when a word is split in the middle. The loop
     * runs until the cursor reaches effectiveBreak.
     */
    public final void breakLines(TextCursor2[] cursorBox, boolean[] hyphenBox) {
        boolean wordState = false;
        boolean shouldBreak = false;
        // The loop bound starts at the incoming cursor's mark. A pending decimal tab can move it
        // earlier, and resolving that tab resets it to the cursor's mark.
        TextCursor2 effectiveBreak = cursorBox[0].getMark();
        boolean bold = cursorBox[0].getPortion().format.getFontBold();
        // Hangul text is not split per character and Arabic changes the trailing-space tolerance;
        // both are judged from the script of the first portion's language.
        boolean hangul = "Hang".equals(Fonts.getScriptName(cursorBox[0].getPortion().format.getLanguageId()));
        boolean arab = "Arab".equals(Fonts.getScriptName(cursorBox[0].getPortion().format.getLanguageId()));
        byte styleIdx = cursorBox[0].getStyleIndex();
        // Style, character properties and font are cached. They are refreshed only when the style
        // index or bold flag changes, or after a hard break.
        TextRunStyle itCs = this.source.getCharProps(cursorBox[0].getPortion(), styleIdx, cursorBox[0].getChar());
        FontDescriptor fontDescriptor2 = itCs.getFontObject();
        do {
            boolean compatCjk = false;
            FloatPair wordMetrics = new FloatPair();
            if (this.lineBreakPending) {
                // Steps past the hard-break character found on the previous pass, so the new line
                // begins after it.
                cursorBox[0] = cursorBox[0].next();
                this.breakCursor = cursorBox[0];
                this.wordStart = cursorBox[0];
                this.lineStart = cursorBox[0];
            }
            if (styleIdx != cursorBox[0].getStyleIndex() || this.lineBreakPending || bold != cursorBox[0].getPortion().format.getFontBold()) {
                styleIdx = cursorBox[0].getStyleIndex();
                itCs = this.source.getCharProps(cursorBox[0].getPortion(), styleIdx, cursorBox[0].getChar());
                fontDescriptor2 = itCs.getFontObject();
                bold = cursorBox[0].getPortion().format.getFontBold();
            }
            TextCursor2 prevMark = cursorBox[0];
            // While a decimal tab is waiting for its decimal position, the loop stops there so the
            // alignment can be resolved before text beyond it is laid out.
            if (this.wrapPending && this.decimalCursor.isBefore(effectiveBreak)) {
                effectiveBreak = this.decimalCursor;
            }
            float lineFeed = 0.0f;
            if (cursorBox[0].isBefore(effectiveBreak) && cursorBox[0].getChar() == '\t') {
                float[] fl = {this.currentX};
                // Any earlier tab on this line is positioned first, using the x reached so far.
                // Its shift moves currentX before the new tab's advance is measured from it.
                positionTabLeader(this.tabLeaders, this.tabAlignment, this.tabCursor, this.tabEndX, this.lineStartX, this.wrapX, this.maxLineWidth, fl);
                this.currentX = fl[0];
                this.lineStartX = this.currentX;
                int[] tla = {this.tabAlignment};
                // calculateTabAdvance returns the distance to the next tab stop and writes that
                // stop's alignment back through the array.
                lineFeed = TextLayoutEngine.calculateTabAdvance(this.paragraph, this.currentX, tla);
                this.tabAlignment = tla[0];
                this.source.measurePortion(cursorBox[0].getPortion()).copyTo(wordMetrics);
                this.tabEndX = this.currentX + lineFeed;
                // Only an alignment-0 tab adds its advance to the pending width. For the other
                // alignments the advance is set to zero here and the shift is applied later by
                // positionTabLeader.
                float wordIntent = this.tabAlignment == 0 ? lineFeed : 0.0f;
                cursorBox[0] = cursorBox[0].next();
                this.tabCursor = cursorBox[0];
                if (this.tabAlignment == 3) {
                    // decimal tab: find where the number after the tab ends
                    this.decimalCursor = cursorBox[0];
                    // The first loop skips to the first digit or tab. The second consumes digits
                    // and whitespace, and steps over a comma that is followed by a digit. For
                    // "1,234.5" it stops at the '.'.
                    while (this.decimalCursor.isBefore(this.endCursor) && this.decimalCursor.getChar() != '\t' && (this.decimalCursor.getChar() < '0' || this.decimalCursor.getChar() > '9')) {
                        this.decimalCursor = this.decimalCursor.next();
                    }
                    while (this.decimalCursor.isBefore(this.endCursor) && ((this.decimalCursor.getChar() >= '0' && this.decimalCursor.getChar() <= '9') || BidiUtil.isWhitespace(this.decimalCursor.getChar()))) {
                        this.decimalCursor = this.decimalCursor.next();
                        if (this.decimalCursor.getChar() == ',' && this.decimalCursor.isBefore(this.endCursor) && CharHelper.isDigit(this.decimalCursor.next().getChar())) {
                            this.decimalCursor = this.decimalCursor.next();
                        }
                    }
                    // If the number runs to the end or straight into another tab, there is no
                    // decimal character, so the tab falls back to right alignment (2). Otherwise
                    // wrapPending makes the loop stop at that character.
                    if (this.decimalCursor.reaches(this.endCursor) || this.decimalCursor.getChar() == '\t') {
                        this.tabAlignment = 2;
                    } else {
                        this.wrapPending = true;
                    }
                } else {
                    // Non-decimal tabs point decimalCursor at the end, so the decimal checks
                    // further down never trigger.
                    this.decimalCursor = this.endCursor;
                }
                lineFeed = wordIntent;
            } else {
                // For a numeric run in vertical text, each character of the portion is measured
                // with its spacing and added to currentX. The cursor does not move here.
                // shouldBreak keeps the same run from being measured again on the next pass.
                if (!shouldBreak && this.source.isVerticalText() && cursorBox[0].getPortion().format.isNumericRun() && cursorBox[0].getPortion().text.length() > 0) {
                    float spaceWidth = this.currentX;
                    float singleCharWidth = 0.0f;
                    int ci = 0;
                    while (ci < cursorBox[0].getPortion().text.length()) {
                        char sc = cursorBox[0].getPortion().text.charAt(ci);
                        float digitLs = 0.0f;
                        float[] fl2 = {0.0f};
                        singleCharWidth = this.presentation.measureTextWithSpacing(StringHelper.repeat(sc, 1), fontDescriptor2, itCs, fl2).getAdvance();
                        digitLs = fl2[0];
                        spaceWidth += singleCharWidth + digitLs;
                        ci++;
                    }
                    // Tolerance is 6.3% of the last character's width, capped at 3. For a width of
                    // 10 that is 0.63, so the run forces a line break once it ends more than 0.63
                    // past the limit.
                    float digitTol = MathHelper.min(singleCharWidth * 0.063f, 3.0f);
                    if (spaceWidth > this.maxLineWidth + digitTol) {
                        wordState = true;
                    }
                    FloatPair.ZERO.copyTo(wordMetrics);
                    shouldBreak = true;
                } else {
                    boolean isCJK = false;
                    boolean isThai = "th-TH".equals(cursorBox[0].getPortion().format.getLanguageId());
                    float ccd2 = 0.0f;
                    TextCursor2 segmentStart = prevMark;
                    char left = cursorBox[0].getChar();
                    // One character is taken as a piece when it is East Asian (unless Hangul or
                    // Latin rules apply), is a break-after character, is Thai, or the text is
                    // vertical. Trailing punctuation is excluded because it must stay with the
                    // text before it.
                    if ((BidiUtil.isEastAsian(left) && !hangul && !this.latinLineBreak || BidiUtil.isBreakAfter(left) || isThai || this.source.isVerticalText()) && !BidiUtil.isTrailingPunct(cursorBox[0].getChar())) {
                        short prevCode = (short) cursorBox[0].getChar();
                        cursorBox[0] = cursorBox[0].next();
                        compatCjk = true;
                        String languageId = cursorBox[0].getPortion().format.getLanguageId();
                        int category = 0;
                        Fonts.FontInfo[] infos = {null};
                        boolean found = !StringHelper.isNullOrEmpty(languageId) && Fonts.byLanguage.tryGetValue(languageId, infos);
                        Fonts.FontInfo info = infos[0];
                        if (found) {
                            category = info.category;
                        }
                        // The piece counts as CJK when the next character's bidi class is 1, or
                        // its language maps to font category 1.
                        isCJK = BidiUtil.getBidiClass((int) cursorBox[0].getChar()) == 1 || category == 1;
                        if (isCJK) {
                            // A no-break pair is kept together by taking the next character as
                            // well. A line-start-prohibited character after a prefix character is
                            // also pulled into the piece.
                            if (BidiUtil.isNoBreakPair(prevCode, (short) cursorBox[0].getChar())) {
                                prevCode = (short) cursorBox[0].getChar();
                                cursorBox[0] = cursorBox[0].next();
                            }
                            if (BidiUtil.isLineStartProhibited(cursorBox[0].getChar()) && BidiUtil.isPrefixChar((char) prevCode)) {
                                cursorBox[0] = cursorBox[0].next();
                            }
                        }
                    } else if (BidiUtil.isComplexScript(cursorBox[0].getCodePoint())) {
                        // A complex-script cluster is consumed whole. The loop continues through
                        // zero-width joiners (8205) and combining characters, and a mark advances
                        // one extra character.
                        do {
                            if (BidiUtil.isMark(cursorBox[0].getChar())) {
                                cursorBox[0] = cursorBox[0].next();
                            }
                            cursorBox[0] = cursorBox[0].next();
                        } while (BidiUtil.isComplexScript(cursorBox[0].getCodePoint()) || cursorBox[0].getChar() == 8205 || BidiUtil.isCombiningCodePoint((int) cursorBox[0].getChar()));
                        compatCjk = true;
                    } else if (!BidiUtil.isMark(cursorBox[0].getChar())) {
                        // Latin word. ccd2 adds up the widths of the parts already measured with
                        // an earlier font when the bold flag changes inside the word.
                        ccd2 = 0.0f;
                        EffectiveRunFormat fmt = cursorBox[0].getPortion().format;
                        float runSize = fmt.getFontSize();
                        float runEscapement = fmt.getEscapement();
                        float runSpacing = fmt.getSpacing();
                        do {
                            // The word stops before NUL, whitespace, '\n', vertical tab, tab or a
                            // per-character East Asian character, unless that character is
                            // trailing punctuation or symbol-like.
                            if ((cursorBox[0].getChar() == 0 || BidiUtil.isWhitespace(cursorBox[0].getChar()) || cursorBox[0].getChar() == '\n' || cursorBox[0].getChar() == 11 || cursorBox[0].getChar() == '\t' || BidiUtil.isEastAsian(cursorBox[0].getChar()) && !this.latinLineBreak && !hangul) && !BidiUtil.isTrailingPunct(cursorBox[0].getChar()) && !BidiUtil.isSymbolLike(cursorBox[0].getChar())) {
                                break;
                            }
                            // A break-after character belongs to the word it ends, so it is taken
                            // before stopping.
                            if (BidiUtil.isBreakAfter(cursorBox[0].getChar())) {
                                cursorBox[0] = cursorBox[0].next();
                                break;
                            }
                            cursorBox[0] = cursorBox[0].next();
                            EffectiveRunFormat tp = cursorBox[0].getPortion().format;
                            // Reaching the decimal position, or any change of font size,
                            // escapement or spacing, ends the word, because those changes need a
                            // separate measurement.
                            if (this.wrapPending && cursorBox[0].reaches(this.decimalCursor) || runSize != tp.getFontSize() || runEscapement != tp.getEscapement() || runSpacing != tp.getSpacing()) {
                                break;
                            }
                            // When bold changes within the word, the part so far is measured with
                            // the old font and added to ccd2. Measuring then restarts at this
                            // cursor with the new font.
                            if (bold != tp.getFontBold() && cursorBox[0].getChar() != 0) {
                                FloatPair[] flp = {wordMetrics};
                                ccd2 += this.presentation.measureSpan(this.paragraph, segmentStart, cursorBox[0], fontDescriptor2, itCs, segmentStart.getPortion().getAscent() + segmentStart.getDescent(), this.source.isVerticalText(), new AsyncDelegate() {
                                    @Override
                                    public String getDelegateId() {
                                        return System.identityHashCode(LineLayoutBuilder.this.source) + "Aspose.Slides.TextLayout.CreateTextParam(Aspose.Slides.TextLayoutParts.ICharIterator)";
                                    }

                                    public TextRunStyle resolveStyle(TextCursor2 it2) {
                                        return LineLayoutBuilder.this.source.getRunPropsAt(it2);
                                    }

                                    @Override
                                    public Object invoke(Object arg) {
                                        return resolveStyle((TextCursor2) arg);
                                    }
                                }, flp);
                                flp[0].copyTo(wordMetrics);
                                segmentStart = cursorBox[0];
                                bold = tp.getFontBold();
                                styleIdx = cursorBox[0].getStyleIndex();
                                itCs = this.source.getCharProps(cursorBox[0].getPortion(), styleIdx, cursorBox[0].getChar());
                                fontDescriptor2 = itCs.getFontObject();
                            }
                        } while (!BidiUtil.isComplexScript(cursorBox[0].getCodePoint()));
                    } else {
                        // The cursor is on a mark that is not complex-script, so the mark and the
                        // following character are taken as one piece.
                        cursorBox[0] = cursorBox[0].next();
                        cursorBox[0] = cursorBox[0].next();
                        compatCjk = true;
                    }
                    FloatPair[] flp2 = {wordMetrics};
                    // Measures from the last font change to the cursor. The line start's ascent
                    // plus descent is passed as the height, and the earlier bold segments in ccd2
                    // are added on top.
                    lineFeed = ccd2 + this.presentation.measureSpan(this.paragraph, segmentStart, cursorBox[0], fontDescriptor2, itCs, this.lineStart.getPortion().getAscent() + this.lineStart.getDescent(), this.source.isVerticalText(), new AsyncDelegate() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(LineLayoutBuilder.this.source) + "Aspose.Slides.TextLayout.CreateTextParam(Aspose.Slides.TextLayoutParts.ICharIterator)";
                        }

                        public TextRunStyle resolveStyle(TextCursor2 it2) {
                            return LineLayoutBuilder.this.source.getRunPropsAt(it2);
                        }

                        @Override
                        public Object invoke(Object arg) {
                            return resolveStyle((TextCursor2) arg);
                        }
                    }, flp2);
                    flp2[0].copyTo(wordMetrics);
                    if (this.source.isVerticalText()) {
                        lineFeed = wordMetrics.width;
                    }
                    // For CJK in vertically wrapped text not rotated by 270, the advance is taken
                    // from the first character's run plus the metric offset.
                    if (isCJK && this.source.shouldWrapVertically() && this.source.rotation != 270.0f) {
                        lineFeed = this.source.measureRun(prevMark, prevMark.getPortion()).getAdvance() + wordMetrics.offset;
                    }
                }
            }
            // End of the measured piece, before trailing whitespace. The commit step measures the
            // span from here to the cursor as that whitespace.
            TextCursor2 prevWrap = cursorBox[0];
            FloatPair.add(this.runMetrics.copy(), wordMetrics.copy()).copyTo(this.runMetrics);
            this.pendingWidth += lineFeed;
            // A '\n' or vertical tab under the cursor ends the line; only '\n' is recorded as
            // ending the paragraph line in the next LineInfo.
            this.lineBreakPending = cursorBox[0].getChar() == '\n' || cursorBox[0].getChar() == 11;
            boolean isEOL = cursorBox[0].getChar() == '\n';
            boolean atEnd = cursorBox[0].reaches(this.endCursor) || this.lineBreakPending;
            // A piece is committed to the line when it was a single character or cluster, ends the
            // text, or is followed by whitespace, a tab or an East Asian character, or when its
            // last character is break-after.
            boolean commitWord = compatCjk || atEnd || BidiUtil.isWhitespace(cursorBox[0].getChar()) || cursorBox[0].getChar() == '\t' || BidiUtil.isEastAsian(cursorBox[0].getChar()) || BidiUtil.isBreakAfter(cursorBox[0].getPrev().getChar());
            // Trailing whitespace is skipped without adding to pendingWidth, so it never causes an
            // overflow by itself.
            while (cursorBox[0].isBefore(this.endCursor) && BidiUtil.isWhitespace(cursorBox[0].getChar())) {
                cursorBox[0] = cursorBox[0].next();
            }
            if (cursorBox[0].reaches(this.endCursor)) {
                atEnd = true;
            }
            shouldBreak &= cursorBox[0].getPortion().format.isNumericRun();
            // The decimal position is reached. wrapX records where it lies, and the loop bound
            // goes back to the cursor's mark so layout continues.
            if (this.wrapPending && cursorBox[0].reaches(this.decimalCursor)) {
                this.wrapX = this.currentX + this.pendingWidth;
                effectiveBreak = cursorBox[0].getMark();
                this.wrapPending = false;
            }
            float overflowTol = 0.0f;
            // A small tolerance is allowed past the limit, but only when the pending piece
            // overflows. It depends on the last character, or on the one before it when the last
            // has zero width.
            if (this.pendingWidth > 0.0f && this.currentX + this.pendingWidth > this.maxLineWidth) {
                TextCursor2 lastCC = prevWrap.getPrev();
                char lastChar = lastCC.getChar();
                TextCursor2 secondLast = lastCC.getPrev();
                prevWrap = secondLast.next().next();
                float lastCW = this.presentation.measureString(StringHelper.repeat(lastChar, 1), fontDescriptor2, itCs).getWidth();
                if (lastCW == 0.0f) {
                    lastCW = this.presentation.measureString(StringHelper.repeat(secondLast.getChar(), 1), fontDescriptor2, itCs).getWidth();
                }
                boolean numericCharAtEOL = BidiUtil.getBidiClass((int) lastChar) == 1;
                boolean spaceCharAtEOL = BidiUtil.getBidiClass((int) lastChar) == 2;
                // A tolerance applies only when the last character's bidi class is 1 or 2, or when
                // the alignment mode is 2 and the spacing is near zero.
                if (numericCharAtEOL || spaceCharAtEOL || (itCs.getAlignmentMode() == 2 && MathHelper.abs(itCs.getSpacingValue()) < 0.005d)) {
                    if (spaceCharAtEOL && fontDescriptor2.getFontSizeRaw() != -78 && (!arab || this.paragraph.format.getIndent() < 0.0f)) {
                        // The tolerance is 30% of the class-2 character's width; above 4.5 it is
                        // reduced to 1.5 + (t - 3) / 2, capped at 4.5. A width of 20 gives t = 6,
                        // reduced to 3.
                        overflowTol = lastCW * 0.3f;
                        if (overflowTol > 4.5f) {
                            overflowTol = MathHelper.min(1.5f + ((overflowTol - 3.0f) / 2.0f), 4.5f);
                        }
                        if (CharHelper.getUnicodeCategory(lastChar) == 6) {
                            overflowTol = lastCW;
                        }
                    } else if (!spaceCharAtEOL && !numericCharAtEOL) {
                        // Otherwise the tolerance is 9.8% of the pending run width, capped at 3
                        // and scaled by the frame's right margin rounded to whole units (scale 1
                        // at the end). A run of 20 with margin 2 gives 1.96 × 2 = 3.92.
                        float marginScale = atEnd ? 1.0f : (float) MathHelper.roundTo(((TextFrameFormat) this.source.owner.getTextFrameFormat()).getEffective().getMarginRight(), 1.0d);
                        overflowTol = MathHelper.min(this.runMetrics.width * 0.098f, 3.0f) * marginScale;
                    }
                }
            }
            // The 1.0E-4 margin keeps rounding noise from pushing a piece that fits exactly onto
            // the next line.
            if (this.currentX + this.pendingWidth > this.maxLineWidth + overflowTol + 1.0E-4d) {
                this.lineBreakPending = false;
                // Nothing was committed since the line started, so the word cannot move down and
                // is split inside the line.
                if (this.lineStart.reaches(this.wordStart)) {
                    // the only word on the line does not fit: split it
                    float carry = this.pendingWidth - lineFeed;
                    // carry is the width of earlier pieces of the same word. findLineBreak gets
                    // the space left after that carry, the space reserved by the tab and the carry
                    // itself.
                    TextCursor2 brk = findLineBreak(prevMark, prevWrap, styleIdx, (this.maxLineWidth - this.currentX) - carry, (this.maxLineWidth - this.lineEndX) - this.tabEndX, carry);
                    // If the split point is the end and the previous character is hyphen-like, the
                    // word is committed whole instead.
                    if (brk == this.endCursor && BidiUtil.isHyphenLike(brk.getPrev().getChar())) {
                        commitWord = true;
                    } else {
                        // The split must leave at least one character on the line; otherwise the
                        // same line would be emitted again with no progress.
                        if (this.lineStart.reaches(brk)) {
                            brk = brk.next();
                        }
                        cursorBox[0] = brk;
                        this.breakCursor = brk;
                        this.wordStart = brk;
                        // The line ends after the carried pieces plus the measured part of this
                        // piece that fits. hyphenBox tells the caller that a word was split.
                        this.lineEndX += (this.pendingWidth - lineFeed) + measureRange(prevMark, brk, fontDescriptor2, itCs);
                        FloatPair.add(this.lineMetrics.copy(), this.runMetrics.copy()).copyTo(this.lineMetrics);
                        FloatPair.ZERO.copyTo(this.runMetrics);
                        wordState = true;
                        commitWord = false;
                        this.pendingWidth = 0.0f;
                        hyphenBox[0] = true;
                    }
                } else {
                    boolean outOfBuff = false;
                    // The word does not fit but text is already on the line, so the line is cut at
                    // breakCursor. Before that, the code checks whether the trailing punctuation
                    // may hang past the edge.
                    String prevLanguageId = cursorBox[0].getPrev().getPortion().format.getLanguageId();
                    int prevCategory = 0;
                    Fonts.FontInfo[] prevInfos = {null};
                    boolean prevFound = !StringHelper.isNullOrEmpty(prevLanguageId) && Fonts.byLanguage.tryGetValue(prevLanguageId, prevInfos);
                    Fonts.FontInfo prevInfo = prevInfos[0];
                    if (prevFound) {
                        prevCategory = prevInfo.category;
                    }
                    // CJK is assumed when the last character has bidi class 1 and its language
                    // maps to font category 1.
                    boolean compatCjk2 = BidiUtil.getBidiClass((int) cursorBox[0].getPrev().getChar()) == 1 && prevCategory == 1;
                    if (compatCjk2 || (!NumberedListFormatter.hasNumberingContent(this.paragraph) && this.hangingPunctuation && !itCs.isItalic() && MathHelper.abs(itCs.getSpacingValue()) < 0.005d && this.paragraph.format.getAlignment() != 1)) {
                        TextCursor2 runThis = cursorBox[0].getPrev();
                        // Walks back over whitespace, then over a run of hyphen-like characters,
                        // to reach the last visible character before the overflow.
                        while (BidiUtil.isWhitespace(runThis.getChar()) && !runThis.reaches(this.startCursor)) {
                            runThis = runThis.getPrev();
                        }
                        if (BidiUtil.isHyphenLike(runThis.getChar()) && !CharHelper.isSpaceOrHyphen(runThis.getPrev().getChar())) {
                            while (BidiUtil.isHyphenLike(runThis.getChar()) && !runThis.reaches(this.startCursor)) {
                                runThis = runThis.getPrev();
                            }
                            if (runThis.getChar() > ' ' && !BidiUtil.isHyphenLike(runThis.getChar())) {
                                if (compatCjk2) {
                                    if (CharHelper.isOpenPunct(runThis.getChar())) {
                                        TextCursor2 runThis2 = runThis.next();
                                        // For CJK, an opening punctuation mark may hang when the
                                        // line has room to spare. The word is then committed whole
                                        // if dropping the following character's width makes it fit
                                        // and that character lies after the second position of the
                                        // line.
                                        if (this.maxLineWidth > this.pendingWidth * 2.0f || (this.maxLineWidth - this.currentX) / this.currentX > 0.2f) {
                                            outOfBuff = this.currentX + this.pendingWidth - measureRange(runThis2, runThis2.next(), fontDescriptor2, itCs) <= this.maxLineWidth && (this.lineStart.next().isBefore(runThis2) || this.lineStart.next().reaches(runThis2));
                                            commitWord = true;
                                        }
                                    } else if (runThis.getPortion().format.getEscapement() == 0.0f) {
                                        // Otherwise, for unraised CJK text, the break moves back
                                        // to that visible character.
                                        this.breakCursor = runThis;
                                    }
                                } else {
                                    TextCursor2 runThis3 = runThis.next();
                                    String languageId = cursorBox[0].getPortion().format.getLanguageId();
                                    int category = 0;
                                    Fonts.FontInfo[] infos = {null};
                                    boolean found = !StringHelper.isNullOrEmpty(languageId) && Fonts.byLanguage.tryGetValue(languageId, infos);
                                    Fonts.FontInfo info = infos[0];
                                    if (found) {
                                        category = info.category;
                                    }
                                    if (category != 1) {
                                        // Non-CJK text uses the same fit test unless the current
                                        // language maps to font category 1.
                                        outOfBuff = this.currentX + this.pendingWidth - measureRange(runThis3, runThis3.next(), fontDescriptor2, itCs) <= this.maxLineWidth && (this.lineStart.next().isBefore(runThis3) || this.lineStart.next().reaches(runThis3));
                                        commitWord = true;
                                    }
                                }
                            }
                        }
                    }
                    if (!outOfBuff) {
                        // With no hanging, a run of trailing punctuation ending two characters
                        // back moves the break to the run's first character, as long as that lies
                        // after the line start. One character's width is taken off lineEndX.
                        TextCursor2 runThis4 = cursorBox[0].getPrev().getPrev();
                        if (BidiUtil.isTrailingPunct(runThis4.getChar())) {
                            while (BidiUtil.isTrailingPunct(runThis4.getChar())) {
                                runThis4 = runThis4.getPrev();
                            }
                            TextCursor2 runThis5 = runThis4.next();
                            if (this.lineStart.isBefore(runThis5)) {
                                this.breakCursor = runThis5;
                                this.lineEndX -= measureRange(runThis5, runThis5.next(), fontDescriptor2, itCs);
                            }
                        } else if (cursorBox[0].getChar() == 11 && cursorBox[0].reaches(this.breakCursor)) {
                            // When the cursor already sits on the break at a vertical tab, the
                            // hard break stays pending so the next pass steps over it.
                            this.lineBreakPending = true;
                        }
                        wordState = true;
                        // The cursor is rewound to the break point, the pending width is dropped
                        // and the line is emitted below. The rewound text is measured again on the
                        // next pass.
                        cursorBox[0] = this.breakCursor;
                        effectiveBreak = cursorBox[0].getMark();
                        this.pendingWidth = 0.0f;
                        commitWord = false;
                    }
                }
            }
            if (commitWord) {
                FloatPair.add(this.lineMetrics.copy(), this.runMetrics.copy()).copyTo(this.lineMetrics);
                FloatPair.ZERO.copyTo(this.runMetrics);
                TextRunStyle wrapStyle = this.source.getCharProps(prevWrap.getPortion(), prevWrap.getStyleIndex(), prevWrap.getChar());
                float sWidth = this.pendingWidth + measureRange(prevWrap, cursorBox[0], fontDescriptor2, wrapStyle);
                // On a wrapped continuation line, a piece that measured nothing only moves the
                // line start past the skipped whitespace. The line's metrics and x go back to the
                // left margin.
                if (this.firstLineDone && this.lineStart.reaches(this.wordStart) && prevMark.reaches(prevWrap)) {
                    this.lineStart = cursorBox[0];
                    FloatPair.ZERO.copyTo(this.lineMetrics);
                    this.currentX = this.paragraph.format.getMarginLeft();
                } else {
                    // lineEndX follows only visible text, so trailing spaces do not widen the
                    // line. currentX does include them through sWidth.
                    if (prevMark.isBefore(prevWrap)) {
                        this.lineEndX = this.currentX + this.pendingWidth;
                    }
                    String languageId = cursorBox[0].getPortion().format.getLanguageId();
                    int category = 0;
                    Fonts.FontInfo[] infos = {null};
                    boolean found = !StringHelper.isNullOrEmpty(languageId) && Fonts.byLanguage.tryGetValue(languageId, infos);
                    Fonts.FontInfo info = infos[0];
                    if (found) {
                        category = info.category;
                    }
                    // In vertical non-CJK text, x advances by the accumulated line metrics width
                    // plus the offset instead of the measured span.
                    if (this.source.isVerticalText() && category != 1) {
                        this.currentX += this.lineMetrics.width + wordMetrics.offset;
                    } else {
                        this.currentX += sWidth;
                    }
                }
                this.breakCursor = cursorBox[0];
                this.pendingWidth = 0.0f;
                // The next break point is after the whitespace, and the word start is the end of
                // the committed text.
                this.wordStart = prevWrap;
                if (atEnd) {
                    wordState = true;
                }
            }
            if (wordState) {
                float[] fl3 = {this.lineEndX};
                // A tab still open at line end is positioned against lineEndX, and the shift moves
                // the line's end.
                positionTabLeader(this.tabLeaders, this.tabAlignment, this.tabCursor, this.tabEndX, this.lineStartX, this.wrapX, this.maxLineWidth, fl3);
                this.lineEndX = fl3[0];
                float paraBoundsX = this.lineEndX;
                // Without wrapping, the bounds also cover trailing whitespace, up to currentX.
                if (!this.source.isWrapText()) {
                    paraBoundsX = MathHelper.max(paraBoundsX, this.currentX);
                }
                AnchoredOffset[] arr = null;
                // The markers are moved into the line (null when there are none) and the shared
                // list is emptied for the next line.
                if (this.tabLeaders.size() > 0) {
                    arr = this.tabLeaders.toArray(new AnchoredOffset[0]);
                    this.tabLeaders.clear();
                }
                LineInfo ml = new LineInfo(this.paragraph, this.lineStart, cursorBox[0], paraBoundsX, paraBoundsX, this.lineMetrics.copy(), arr, this.prevEndedWithBreak);
                this.prevEndedWithBreak = isEOL;
                this.lines.addItem(ml);
                FloatPair.ZERO.copyTo(this.lineMetrics);
                this.wordStart = cursorBox[0];
                this.lineStart = cursorBox[0];
                this.pendingWidth = 0.0f;
                // After each emitted line, x restarts at the paragraph's left margin, and the tab
                // state returns to no alignment.
                this.lineEndX = this.currentX = this.paragraph.format.getMarginLeft();
                this.firstLineDone = this.source.isWrapText() && !this.lineBreakPending;
                wordState = false;
                this.tabAlignment = 0;
                this.tabCursor = this.lineStart;
                this.tabEndX = 0.0f;
            }
        } while (cursorBox[0].isBefore(effectiveBreak));
    }

    // Finds the cursor at which a word that is too wide for the line has to be split.
    private TextCursor2 findLineBreak(TextCursor2 cs, TextCursor2 from, byte styleIndex, float lineRemaining, float tabReserved, float tabWidth) {
        // When there is no carried width and the remaining space is smaller than the tab
        // reservation, the whole piece goes to the next line, so the break is at cs.
        if (tabWidth < 0.01f && lineRemaining + 0.01f < tabReserved) {
            return cs;
        }
        TextPortion firstPortion = cs.getPortion();
        boolean usePunctuation = this.paragraph.format.getHangingPunctuation();
        boolean eastAsianLineBreak = this.paragraph.format.getEastAsianLineBreak();
        TextCursor2 wordStart = cs;
        TextCursor2 lineStart = wordStart;
        boolean lastHypen = false;
        // A leading tab is stepped over, so only the characters after it are measured.
        if (wordStart.isBefore(from) && wordStart.getChar() == '\t') {
            lineStart = wordStart;
            wordStart = wordStart.next();
        }
        TextRunStyle csf = this.source.getCharProps(wordStart.getPortion(), wordStart.getStyleIndex(), wordStart.getChar());
        FontDescriptor fontDescriptor = csf.getFontObject();
        float segmentWidth = 0.0f;
        float prevCharWidth = 0.0f;
        boolean bold = csf.isBold();
        float wordWidth = 0.0f;
        while (wordStart.isBefore(from)) {
            // On a bold change the width so far is kept in segmentWidth and measuring restarts at
            // this character. continue reprocesses it with the new font without advancing.
            if (bold != wordStart.getPortion().format.getFontBold()) {
                bold = wordStart.getPortion().format.getFontBold();
                csf = this.source.getCharProps(wordStart.getPortion(), wordStart.getStyleIndex(), wordStart.getChar());
                fontDescriptor = csf.getFontObject();
                segmentWidth = wordWidth;
                cs = wordStart;
                continue;
            }
            TextCursor2 charStart = wordStart;
            String cval = StringHelper.repeat(wordStart.getChar(), 1);
            // A high surrogate is measured together with its low surrogate, and the cursor moves
            // past both.
            if (CharHelper.isHighSurrogate(wordStart.getChar())) {
                cval = StringHelper.fromChars(new char[]{wordStart.getChar(), wordStart.next().getChar()});
                wordStart = wordStart.next();
            }
            // Text cap type 2 upper-cases the character before it is measured.
            if (firstPortion.format.getTextCapType() == 2) {
                cval = StringHelper.toUpper(cval);
            }
            float csw = this.presentation.measureStyledString(cval, csf).getWidth();
            FloatPair bc = new FloatPair();
            TextCursor2 tnd = wordStart.next();
            FloatPair[] ldd = {bc};
            // wordWidth is the running width from the word's start through this character. With 30
            // units left and characters 8 wide, the fourth character reaches 32 and is returned,
            // so three fit.
            wordWidth = segmentWidth + measureRangeInto(cs, tnd, fontDescriptor, csf, ldd);
            ldd[0].copyTo(bc);
            boolean cornerBracket = usePunctuation && BidiUtil.isHyphenLike(wordStart.getChar());
            // A hyphen-like character may overflow when hanging punctuation is on. The break falls
            // before the previous character only when two such characters follow each other, or
            // under the style-index-1 width test.
            if (lineRemaining - wordWidth < 0.0f) {
                if (!cornerBracket) {
                    return charStart;
                }
                if (lastHypen || styleIndex == 1 && prevCharWidth + csw > lineRemaining && csw <= this.source.columnWidth && !eastAsianLineBreak) {
                    return lineStart;
                }
            }
            lastHypen = cornerBracket;
            prevCharWidth = csw;
            lineStart = charStart;
            wordStart = wordStart.next();
        }
        // If every character fits, the break is the first position past the measured range.
        return wordStart;
    }

    /**
     * Width of the span between ca and tcd, using per-cursor run properties from the source.
     * Integer.MIN_VALUE is passed as the height, and the returned metrics are not used.
     */
    private float measureRange(TextCursor2 ca, TextCursor2 tcd, FontDescriptor fontDescriptor, TextRunStyle csf) {
        FloatPair ldd = new FloatPair();
        FloatPair[] floatPairArr = {ldd};
        // The delegate's id joins the source's identity hash with a fixed descriptor string, so
        // each source gets its own key.
        float range = this.presentation.measureSpan(this.paragraph, ca, tcd, fontDescriptor, csf, Integer.MIN_VALUE, this.source.isVerticalText(), new AsyncDelegate() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(LineLayoutBuilder.this.source) + "Aspose.Slides.TextLayout.CreateTextParam(Aspose.Slides.TextLayoutParts.ICharIterator)";
            }

            public TextRunStyle resolveStyle(TextCursor2 it2) {
                return LineLayoutBuilder.this.source.getRunPropsAt(it2);
            }

            @Override
            public Object invoke(Object arg) {
                return resolveStyle((TextCursor2) arg);
            }
        }, floatPairArr);
        floatPairArr[0].copyTo(ldd);
        return range;
    }

    /**
     * Same measurement as measureRange, except that the span's metrics are written into ldd[0] for
     * the caller.
     */
    private float measureRangeInto(TextCursor2 ca, TextCursor2 tcd, FontDescriptor fontDescriptor, TextRunStyle csf, FloatPair[] ldd) {
        return this.presentation.measureSpan(this.paragraph, ca, tcd, fontDescriptor, csf, Integer.MIN_VALUE, this.source.isVerticalText(), new AsyncDelegate() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(LineLayoutBuilder.this.source) + "Aspose.Slides.TextLayout.CreateTextParam(Aspose.Slides.TextLayoutParts.ICharIterator)";
            }

            public TextRunStyle resolveStyle(TextCursor2 it2) {
                return LineLayoutBuilder.this.source.getRunPropsAt(it2);
            }

            @Override
            public Object invoke(Object arg) {
                return resolveStyle((TextCursor2) arg);
            }
        }, ldd);
    }

    /**
     * Shifts the text between startx and lineX[0] to honour the tab's alignment; alignment 0 adds
     * no marker and changes nothing. Take startx 100, lineX 160 and a tab stop fx of 200.
     * Centering gives 170, moving the end to 230. Right alignment gives 140, moving the end to
     * 200.
     */
    private static void positionTabLeader(List<AnchoredOffset> tabsL, int alignment, TextCursor2 tabCursor, float fx, float startx, float wrapX, float maxLineWidth, float[] lineX) {
        if (alignment != 0) {
            float markerLeft = startx;
            switch (alignment) {
                case 1:
                    // Centered text may not run past maxLineWidth, so the left edge is pulled back
                    // until its end meets the limit.
                    markerLeft = fx - ((lineX[0] - startx) / 2.0f);
                    if ((lineX[0] - startx) + markerLeft > maxLineWidth) {
                        markerLeft = maxLineWidth - (lineX[0] - startx);
                        break;
                    }
                    break;
                case 2:
                    markerLeft = fx - (lineX[0] - startx);
                    break;
                case 3:
                    // Decimal alignment puts the stop at wrapX, the decimal position, instead of
                    // at the end of the text.
                    markerLeft = fx - (wrapX - startx);
                    if ((lineX[0] - startx) + markerLeft > maxLineWidth) {
                        markerLeft = maxLineWidth - (lineX[0] - startx);
                        break;
                    }
                    break;
            }
            // The text is never moved left of where the tab left it.
            if (markerLeft < startx) {
                markerLeft = startx;
            }
            tabsL.addItem(new AnchoredOffset(tabCursor, markerLeft));
            // lineX moves by the same amount as the text, so the caller's end position matches the
            // shift.
            lineX[0] = (markerLeft - startx) + lineX[0];
        }
    }
}
