/*
 * Converts a TextFormat's font-unit metrics into size units, computing everything once in the
 * constructor. Ascent, descent and line gap are size × value ÷ unitsPerEm. Strikeout thickness,
 * subscript and superscript offsets and script height start as fixed fractions of the em, so after
 * scaling they become those fractions of the size. Face metrics come from FontFaceMetrics.create.
 */
package com.belvovio.parser.internal.export.html;

class TextMetrics {
    private float ascent;
    private float descent;
    private float lineGap;
    private FontFaceMetrics faceMetrics;
    private float strikeoutThickness;
    private float superscriptOffset;
    private float subscriptOffset;
    private float scriptHeight;

    public TextMetrics(TextFormat textFormat) {
        computeMetrics(textFormat);
    }

    public float getAscent() {
        return this.ascent;
    }

    public float getDescent() {
        return this.descent;
    }

    public float getLineGap() {
        return this.lineGap;
    }

    public FontFaceMetrics getFaceMetrics() {
        return this.faceMetrics;
    }

    public float getStrikeoutThickness() {
        return this.strikeoutThickness;
    }

    public float getSuperscriptOffset() {
        return this.superscriptOffset;
    }

    public float getSubscriptOffset() {
        return this.subscriptOffset;
    }

    public float getScriptHeight() {
        return this.scriptHeight;
    }

    private void computeMetrics(TextFormat textFormat) {
        // unitsPerEm is a float, so a zero value yields Infinity or NaN instead of throwing.
        float unitsPerEm = textFormat.getUnitsPerEm();
        // For example, size 10 with ascent 1900 and 2048 units per em gives 10 × 1900 ÷ 2048 ≈
        // 9.28.
        this.ascent = (textFormat.getSize() * textFormat.getAscent()) / unitsPerEm;
        this.descent = (textFormat.getSize() * textFormat.getDescent()) / unitsPerEm;
        this.lineGap = (textFormat.getSize() * textFormat.getLineGap()) / unitsPerEm;
        this.faceMetrics = FontFaceMetrics.create(textFormat);
        this.strikeoutThickness = unitsPerEm * 0.141f;
        this.subscriptOffset = unitsPerEm * 0.35f;

        this.superscriptOffset = unitsPerEm * 0.66f;
        this.scriptHeight = unitsPerEm * 0.66f;

        // The em factor cancels here, so the strikeout thickness is 0.141 × size; with size 10,
        // 2048 × 0.141 = 288.768 scales to 1.41.
        this.strikeoutThickness = (textFormat.getSize() * this.strikeoutThickness) / unitsPerEm;
        this.superscriptOffset = (textFormat.getSize() * this.superscriptOffset) / unitsPerEm;
        this.subscriptOffset = (textFormat.getSize() * this.subscriptOffset) / unitsPerEm;
        this.scriptHeight = (textFormat.getSize() * this.scriptHeight) / unitsPerEm;
    }
}
