/*
 * Holds the text of one character run as a Portion. The text may be formatted for the paragraph's
 * locale when it is read. Lengths, offsets, characters and splitting go through getMeasurer().
 * Extra spacing comes from far-east auto-spacing rules and is computed lazily: it is stored in
 * spacingInfo, and flag 512 records that the portion has none. The symbol code is cached with
 * getCachedValue/setCachedValue under the same pair of keys.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.core.engine.rendering.internal.Bounds;
import com.belvovio.parser.internal.chart.render.internal.CultureInfo2;
import com.belvovio.parser.internal.core.engine.rendering.internal.LocaleHelper;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.ResourceLoader;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.core.engine.rendering.ref.Ref;

class TextPortion2 extends Portion {
    private String text;

    private TextPortion2() {
    }

    TextPortion2(String text) {
        StringHelper.isNotEmpty(text);
        this.text = text;
    }

    /**
     * The given symbol code is stored in the cache at once, so getSymbolCode will not derive it
     * from the text.
     */
    TextPortion2(String text, int symbolCode) {
        this(text);
        setSymbolCode(symbolCode);
    }

    @Override
    final int getTypeCode() {
        return 9217;
    }

    @Override
    final boolean isCharacterRun() {
        return true;
    }

    @Override
    final String getText() {
        if (this.getParagraph() != null && this.getParagraph().isLocalized()) {
            return this.getLocalizedText();
        }
        return this.text;
    }

    /**
     * Resolves a locale name from the paragraph's locale id and updates the owner first. It
     * formats the text with the loaded culture only when the name is non-empty and tryLoad
     * succeeds; otherwise it falls back to MessageFormatter.getDefault.
     */
    private String getLocalizedText() {
        String textKey = LocaleHelper.getLocaleName(this.getParagraph().getLocaleId());
        if (this.getOwner() != null) {
            this.getOwner().update();
        }
        boolean textMoved = false;
        if (textMoved) {
            textKey = "XOXO";
        }
        // The Ref serves as an out-parameter that tryLoad fills with the culture it finds.
        final Ref<CultureInfo2> l = new Ref<CultureInfo2>((CultureInfo2)null);
        final boolean hasCulture = StringHelper.isNotEmpty(textKey) && ResourceLoader.tryLoad(textKey, l);
        final CultureInfo2 culture = (CultureInfo2)l.get();
        if (hasCulture) {
            return MessageFormatter.format(this.text, culture);
        }
        return MessageFormatter.getDefault(this.text);
    }

    @Override
    final int getSymbolCode() {
        int symbolCode;
        // A cached zero means not yet computed, so the code is derived from the first character
        // and stored; the text must be non-empty here, since charAt(0) throws on an empty string.
        if ((symbolCode = this.getCachedValue(3072, 10)) == 0) {
            symbolCode = NumberListParser.toSymbolCode(this.getText().charAt(0));
            this.setSymbolCode(symbolCode);
        }
        return symbolCode;
    }

    private void setSymbolCode(final int symbolCode) {
        this.setCachedValue(3072, 10, symbolCode);
    }

    @Override
    final Portion split(final int index) throws Exception {
        this.getTextLength();
        if (index > 0) {
            this.getTextLength();
        }
        // The right half starts with no text; the measurer's splitTo moves the characters from
        // index on into it, and script and symbol code are copied before it is linked after this
        // portion.
        final TextPortion2 right = new TextPortion2();
        this.getMeasurer().splitTo(this, right, index);
        right.setScript(this.getScript());
        right.setSymbolCode(this.getSymbolCode());
        this.insertAfter(right);
        return right;
    }

    @Override
    final boolean joinNext(final boolean canJoin) throws Exception {
        // Joining proceeds only if trySetFlag accepts flag 1024 for canJoin; otherwise nothing
        // changes and false is returned.
        if (!this.trySetFlag(1024, canJoin)) {
            return false;
        }
        final TextPortion2 textPortion = this;
        final TextPortion2 textNext = NodeUtils.castTo((Portion)this.getNext(), TextPortion2.class);
        // The measurer merges this portion and the next; spacing is then taken from the next
        // portion only when it is a non-null TextPortion2, and invalidate discards stale layout
        // state.
        this.getMeasurer().copyTo(this, textNext);
        if (textNext != null) {
            this.setSpacing(textNext.getSpacing());
        }
        this.invalidate();
        return true;
    }

    @Override
    final int getTextWidth() throws Exception {
        return TextMetrics.measure(this.getText());
    }

    final void setText(final String text) {
        this.text = text;
    }

    @Override
    final boolean isEditable() {
        return true;
    }

    @Override
    final int getLength() throws Exception {
        return this.getMeasurer().measureLength(this);
    }

    @Override
    final int getTextLength() throws Exception {
        return this.getMeasurer().measureLength(this);
    }

    @Override
    final int getCharCount() throws Exception {
        return this.getMeasurer().countChars(this);
    }

    private int getOffsetAt(final int startIndex, final int endIndex) throws Exception {
        return this.getMeasurer().offsetRange(this, startIndex, endIndex);
    }

    /**
     * The range is inclusive, so start 2 and end 4 give length 3; a reversed range gives a length
     * of zero or less and measures 0.
     */
    final int measureRange(final int startIndex, final int endIndex) throws Exception {
        final int length;
        if ((length = endIndex - startIndex + 1) <= 0) {
            return 0;
        }
        // A range covering the whole portion reuses getExtentWidth, which includes spacing; a
        // partial range measures its own width plus the side bearings at both ends.
        if (startIndex == 0 && length == this.getLength()) {
            return this.getExtentWidth();
        }
        return this.measureWidth(this.getOffsetAt(startIndex, endIndex), length) + (this.getSideBearing(startIndex) + this.getSideBearing(endIndex));
    }

    @Override
    final int getOffsetOf(int charIndex) throws Exception {
        // A negative index counts from the end of the portion.
        if (charIndex < 0) {
            // For example, with length 5, index -1 becomes 4.
            charIndex += this.getLength();
        }
        // Width of the single character at that offset plus its side bearing.
        return this.measureWidth(this.getMeasurer().offsetOf(this, charIndex), 1) + this.getSideBearing(charIndex);
    }

    @Override
    final char getCharAt(final int charIndex) throws Exception {
        return this.getMeasurer().charAt(this, charIndex);
    }

    @Override
    final int getExtentWidth() throws Exception {
        // Adds this portion's extra spacing (0 when flag 512 is set) to the base extent.
        return super.getExtentWidth() + this.getSpacing();
    }

    @Override
    final Bounds getBounds() throws Exception {
        final TextPortion2 textPortion = this;
        // Without the no-spacing flag, the base bounds are widened by the spacing, in step with
        // getExtentWidth.
        if (!this.hasFlag((short)512)) {
            final Bounds bounds = super.getBounds();
            return new Bounds(bounds.getX(), bounds.getY(), bounds.getExtentWidth() + this.getSpacing(), bounds.getHeight());
        }
        return super.getBounds();
    }

    @Override
    final boolean isTextPortion() {
        return true;
    }

    final void localizeComma() {
        if (this.text != null) {
            this.text.length();
        }
        // Only a text that is exactly "," is replaced, with the Arabic comma U+060C.
        if (",".equals(this.text)) {
            this.text = "\u060c";
        }
    }

    final void localizePeriod() throws Exception {
        if (".".equals(this.text)) {
            // The Arabic decimal separator is used only when the paragraph charset contains it;
            // otherwise a comma stands in.
            this.text = (NodeUtils.isInCharSet("\u066b".charAt(0), this.getParagraph().getFormat().getCharSet()) ? "\u066b" : ",");
        }
    }

    final int getSpacing() throws Exception {
        final TextPortion2 textPortion = this;
        // With the no-spacing flag set, the result is 0 at once without recomputing.
        if (this.hasFlag((short)512)) {
            return 0;
        }
        if (this.hasSpacingInfo() && this.spacingInfo.isSet()) {
            return this.spacingInfo.getValue();
        }
        int spacing;
        // A zero result sets the no-spacing flag so later calls return early; a non-zero one
        // clears cached state and is stored in spacingInfo for reuse.
        if ((spacing = this.computeSpacing()) == 0) {
            this.setSpacingFlag(true);
        }
        else {
            this.clearCache();
            this.spacingInfo.setValue(spacing);
        }
        return spacing;
    }

    final void setSpacing(final int value) {
        // Zero marks the portion as having no spacing. A non-zero value clears that flag and, when
        // spacingInfo exists, is stored there. Integer.MIN_VALUE skips clearing the cache.
        if (value == 0) {
            this.setSpacingFlag(true);
        }
        else {
            this.setSpacingFlag(false);
            if (value != Integer.MIN_VALUE) {
                this.clearCache();
            }
            if (this.hasSpacingInfo()) {
                this.spacingInfo.setValue(value);
            }
        }
    }

    // Flag 512 marks a portion that has no extra spacing.
    private void setSpacingFlag(final boolean value) {
        this.setFlag((short)512, value);
    }

    @Override
    final boolean isBalanced() {
        // True only when font info exists, the balance single/double-byte width setting is on and
        // the portion is far-east.
        if (this.getFontInfo() != null && this.getFontSettings().getBalanceSingleByteDoubleByteWidth() && this.isFarEast()) {
            return true;
        }
        return false;
    }

    @Override
    final boolean needsSpaceBefore() throws Exception {
        if (this.getFontInfo() == null) {
            return false;
        }
        // The space is refused only when balancing is on, the paragraph forbids breaks, and the
        // portion is not far-east, starts with a wide character or is narrower than 0.9; otherwise
        // it is needed.
        if (this.getFontSettings().getBalanceSingleByteDoubleByteWidth() && (!this.isFarEast() || this.isFarEastChar() || !this.isWideEnough()) && !this.getParagraph().isBreakAllowed()) {
            return false;
        }
        return true;
    }

    private boolean isWideEnough() {
        final float minWidth = 0.9f;
        // For example, a width factor of 0.85 is not wide enough, and 0.9 is.
        if (this.getParagraph().getFormat().getWidthFactor() >= minWidth) {
            return true;
        }
        return false;
    }

    private boolean isFarEastChar() throws Exception {
        if (!this.getFontSettings().getBalanceSingleByteDoubleByteWidth()) {
            return false;
        }
        final char ch = this.getText().charAt(0);
        return CharClassifier.isWide(ch);
    }

    @Override
    final Portion copy() throws Exception {
        final TextPortion2 portion = new TextPortion2(this.getText(), this.getSymbolCode());
        portion.setScript(this.getScript());
        this.copyStateTo(portion);
        return portion;
    }

    @Override
    final boolean isUnicode() throws Exception {
        if (this.getCharset() == 5121) {
            return true;
        }
        return false;
    }

    private int computeSpacing() throws Exception {
        int additionalSpacing;
        // Both rules can apply: with a base spacing of 30 and an adjustment of 10 the result is
        // 20, and an auto space after alone yields a negative value.
        int spacing = additionalSpacing = 0;
        if (this.needsAutoSpaceBefore()) {
            additionalSpacing += this.computeBaseSpacing();
        }
        if (this.needsAutoSpaceAfter()) {
            additionalSpacing -= this.getSpaceAdjustment();
        }
        spacing = additionalSpacing;
        return spacing;
    }

    private int computeBaseSpacing() {
        final boolean balance = this.getFontInfo() != null && this.getFontSettings().getBalanceSingleByteDoubleByteWidth();
        // (fontKey × factor + n × spaceWidth) / 4, truncated; factor is 1 for far-east or balanced
        // runs, else the paragraph width factor, and n is 2 when balanced. For example, with
        // fontKey 40, factor 1, spaceWidth 8 and no balancing: (40 + 8) / 4 = 12; with balancing:
        // (40 + 16) / 4 = 14.
        return (int)((NodeUtils.getFontKey(this.getParagraph().getFormat().getDefaultFont()) * ((this.isFarEast() || balance) ? 1.0f : this.getParagraph().getFormat().getWidthFactor()) + (balance ? 2 : 1) * this.getParagraph().getSpaceWidth()) / 4.0f);
    }

    private boolean needsAutoSpaceBefore() throws Exception {
        // Auto space before is only considered for non-Unicode runs with far-east settings, inside
        // a container, with a following portion, and not between two far-east portions.
        if (this.isUnicode() || !this.hasFarEastSettings()) {
            return false;
        }
        if ((Container2)this.getContainer() == null) {
            return false;
        }
        final Portion nextPortion;
        if ((nextPortion = this.getNextPortion()) == null) {
            return false;
        }
        if (this.isFarEast() && nextPortion.isFarEast()) {
            return false;
        }
        // Compares the last character here with the first of the next portion, under the
        // paragraph's far-east/alpha and far-east/digit flags.
        return needsSpaceBetween(this.getText().charAt(this.getText().length() - 1), nextPortion.getText().charAt(0), ((ParagraphProperties)this.getProperties().getParagraphProperties()).getAddSpaceBetweenFarEastAndAlpha(), ((ParagraphProperties)this.getProperties().getParagraphProperties()).getAddSpaceBetweenFarEastAndDigit());
    }

    private int getSpaceAdjustment() {
        return this.getParagraph().getFormat().getAdjustment();
    }

    final boolean needsAutoSpaceAfter() throws Exception {
        // Each gate below returns false early: paragraph or document space adjustment off, a wide
        // last or next character, a class of 0, no next portion, word wrap with a non-special next
        // script, a non-word part, or a symbol font.
        if (!this.getParagraph().isSpaceAdjusting() || !this.hasFarEastSettings() || !this.getOwner().getDocument().getFontSettings().isSpaceAdjustEnabled()) {
            return false;
        }
        StringHelper.isNotEmpty(this.getText());
        final char ch = this.getText().charAt(this.getText().length() - 1);
        if (CharClassifier.isWide(ch)) {
            return false;
        }
        final int classify;
        if ((classify = CharClassifier.classify(ch, this.getScript())) == 0) {
            return false;
        }
        final Portion nextPortion;
        if ((nextPortion = this.getNextPortion()) == null) {
            return false;
        }
        if (!NumberListParser.isSpecialScript(nextPortion.getScript()) && ((ParagraphProperties)this.getProperties().getParagraphProperties()).getWordWrap()) {
            return false;
        }
        if (!this.isWordPart() || !nextPortion.isWordPart() || this.getParagraph().getFormat().isSymbolFont() || nextPortion.getParagraph().getFormat().isSymbolFont()) {
            return false;
        }
        final char next = nextPortion.getText().charAt(0);
        if (CharClassifier.isWide(next)) {
            return false;
        }
        final int classifyNext = CharClassifier.classify(next, nextPortion.getScript());
        // Class 2 pairs with any non-zero next class, while classes 1 and 3 pair only with a next
        // class of 1.
        return (classify == 2 && classifyNext != 0) || ((classify == 1 || classify == 3) && classifyNext == 1);
    }

    private boolean hasFarEastSettings() {
        return this.getFontInfo() != null && this.getFontSettings().hasFarEast();
    }

    private static boolean needsSpaceBetween(final char chLeft, final char chRight, final boolean addSpaceLatin, final boolean addSpaceNumbers) {
        if (!addSpaceLatin && !addSpaceNumbers) {
            return false;
        }
        // A space is possible only when exactly one side passes setEffect. That side is taken as
        // the far-east character and the other as the alpha one; a neutral alpha side or a
        // space-like far-east side rules it out.
        final boolean effect = CharClassifier.setEffect(chLeft);
        if (effect == CharClassifier.setEffect(chRight)) {
            return false;
        }
        final char textFE = effect ? chLeft : chRight;
        final char textAlpha = (chLeft == textFE) ? chRight : chLeft;
        if (CharClassifier.isNeutral(textAlpha)) {
            return false;
        }
        if (CharClassifier.isSpaceLike(textFE)) {
            return false;
        }
        // The alpha side then needs a space if it is alphabetic and the Latin flag is set, or a
        // digit and the numbers flag is set.
        if (addSpaceLatin && NodeUtils.isAlphabetic(textAlpha)) {
            return true;
        }
        if (addSpaceNumbers && Character.isDigit(textAlpha)) {
            return true;
        }
        return false;
    }

    final boolean hasSameFont(final int appIndex) {
        // Compares the font key of the font at appIndex with that of the paragraph's default font.
        return NodeUtils.getFontKey(this.getParagraph().getFormat().getFont(appIndex)) == NodeUtils.getFontKey(this.getParagraph().getFormat().getDefaultFont());
    }
}
