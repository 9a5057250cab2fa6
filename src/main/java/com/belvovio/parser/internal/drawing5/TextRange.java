/*
 * Records where a text portion starts and ends, both as a character index and as a horizontal
 * offset estimated from one fixed width per character.
 */
package com.belvovio.parser.internal.drawing5;

final class TextRange {
    private final int startIndex;
    private final float startOffset;
    private final int endIndex;
    private final float endOffset;

    public TextRange(TextPortion target, int startIndex, float currentXOffset) {
        this.startIndex = startIndex;
        this.startOffset = currentXOffset;
        // A run with a non-zero unit type gives the width through toPixels(96); otherwise the
        // font's average character width is used.
        float charW = (target.getRun().getUnitType() != 0)
                ? target.getRun().toPixels(96f)
                : target.style.font.getAverageCharWidth();

        // Example: a portion starting at index 10 and offset 50, with four characters 7 wide, ends
        // at index 14 and offset 78.
        this.endIndex = (this.startIndex + target.getState().text.length());
        this.endOffset = (this.startOffset + target.getState().text.length() * charW);
    }

    /**
     * An empty range, whose start and end coincide at the given index and offset.
     */
    public TextRange(int startIndex, float currentXOffset) {
        this.startIndex = startIndex;
        this.endIndex = startIndex;

        this.startOffset = currentXOffset;
        this.endOffset = currentXOffset;
    }

    public final int getEndIndex() {
        return endIndex;
    }

    public final float getEndOffset() {
        return endOffset;
    }
}
