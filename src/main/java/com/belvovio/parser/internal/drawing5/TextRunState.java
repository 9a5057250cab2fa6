/*
 * Holds one text run: its text, a bounding rectangle whose width grows as text is appended, a
 * start position and a style snapshot taken from a TextRunStyle when the run is created. matches
 * compares the style fields and the height of two runs. appendText and advance are the only ways
 * to change a run after construction, apart from mutating the returned metrics or position
 * objects.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

final class TextRunState {
    private final boolean bold;
    private final Color2 borderStyle;
    private final Color2 fillStyle;
    private final boolean hasSpacing;
    private final boolean hidden;
    private final boolean italic;
    private final TextRunStyle layout;
    private final float lineSpacing;
    /**
     * Filled from the region in the constructor; appendText widens it, and matches compares only
     * its height.
     */
    private RectangleF2 metrics = new RectangleF2();
    private final String fontName;
    private final boolean underline;
    /**
     * Set once by computeOrigin; advance changes only its x.
     */
    private PointF2 position = new PointF2();
    private final Color2 shadowStyle;
    private final boolean strikeout;
    private final TextBuilder2 textBuilder;
    private final boolean subscript;
    private String label;
    private final boolean keepTogether;
    private final boolean wordWrap;

    /**
     * The three colours, metrics and position are fresh objects filled via copyTo from the region
     * and style.
     */
    public TextRunState(String rawText, RectangleF2 region, TextRunStyle layout, String linkTarget) {
        this.borderStyle = new Color2();
        this.fillStyle = new Color2();
        this.shadowStyle = new Color2();
        this.textBuilder = new TextBuilder2(rawText);
        region.copyTo(this.metrics);
        this.label = linkTarget;
        this.layout = layout;
        computeOrigin(region.getBounds(), layout).copyTo(this.position);
        layout.getColorSpace().copyTo(this.borderStyle);
        layout.getColorCopy().copyTo(this.fillStyle);
        layout.colorHolder.copyTo(this.shadowStyle);
        this.fontName = layout.getFontFamily();
        this.bold = layout.isBold();
        this.italic = layout.isItalic();
        // Each flag takes the style getter on its own line, e.g. underline from isShadowed() and
        // wordWrap from isUnderlined().
        this.underline = layout.isShadowed();
        this.strikeout = layout.isFlagged();
        this.subscript = layout.hasReflection();
        this.hidden = layout.hasGlow();
        this.keepTogether = layout.hasInnerShadow();
        this.wordWrap = layout.isUnderlined();
        // True only when the portion is non-null, reports valid and has an index other than -1.
        this.hasSpacing = (layout.getPortion() == null || !layout.getPortion().isValid() || layout.getPortion().getIndex() == -1) ? false : true;
        this.lineSpacing = layout.getScaledSize();
    }

    /**
     * The y coordinate is lowered by escapement percent times line spacing, e.g. escapement 30
     * with spacing 20 subtracts 6; a negative escapement raises y instead.
     */
    private PointF2 computeOrigin(RectangleF2 region, TextRunStyle style) {
        PointF2 cursor = new PointF2(region.getLocation().getX(), region.getLocation().getY());
        cursor.setY(cursor.getY() - style.getEscapement() / 100.0f * style.getLineSpacing());
        return cursor;
    }

    /**
     * Text, label, position, width, keepTogether and hasSpacing are not compared. Floats are
     * compared with ==, so spacing or height values that differ only slightly make the runs
     * differ.
     */
    public final boolean matches(TextRunState other) {
        boolean sameBorder = Color2.equals(this.borderStyle, other.borderStyle);
        boolean sameFill = Color2.equals(this.fillStyle, other.fillStyle);
        boolean sameShadow = Color2.equals(this.shadowStyle, other.shadowStyle);
        boolean sameFont = StringHelper.equals(this.fontName, other.fontName);
        boolean sameBold = this.bold == other.bold;
        boolean sameItalic = this.italic == other.italic;
        boolean sameUnderline = this.underline == other.underline;
        boolean sameStrike = this.strikeout == other.strikeout;
        boolean sameSub = this.subscript == other.subscript;
        boolean sameHidden = this.hidden == other.hidden;
        boolean sameWrap = this.wordWrap == other.wordWrap;
        boolean sameSpacing = this.lineSpacing == other.lineSpacing;
        boolean sameHeight = this.metrics.getHeight() == other.metrics.getHeight();
        return sameBorder && sameFill && sameShadow && sameFont && sameBold && sameItalic && sameUnderline && sameSpacing && sameStrike && sameSub && sameHidden && sameWrap && sameHeight;
    }

    public final RectangleF2 getMetrics() {
        return this.metrics;
    }

    public final TextRunStyle getLayout() {
        return this.layout;
    }

    public final PointF2 getPosition() {
        return this.position;
    }

    public final Color2 getBorderStyle() {
        return this.borderStyle;
    }

    public final Color2 getFillStyle() {
        return this.fillStyle;
    }

    public final Color2 getShadowStyle() {
        return this.shadowStyle;
    }

    public final String getFontName() {
        return this.fontName;
    }

    public final boolean isBold() {
        return this.bold;
    }

    public final boolean isUnderline() {
        return this.underline;
    }

    public final boolean isStrikeout() {
        return this.strikeout;
    }

    public final boolean isSubscript() {
        return this.subscript;
    }

    public final boolean isHidden() {
        return this.hidden;
    }

    public final boolean isWordWrap() {
        return this.wordWrap;
    }

    public final boolean hasSpacing() {
        return this.hasSpacing;
    }

    public final float getLineSpacing() {
        return this.lineSpacing;
    }

    public final boolean isItalic() {
        return this.italic;
    }

    public final String getLabel() {
        return this.label;
    }

    /**
     * Builds a new string from the builder on each call.
     */
    public final String getText() {
        return this.textBuilder.toString();
    }

    public final void advance(float delta) {
        this.position.setX(this.position.getX() + delta);
    }

    /**
     * Width grows by the caller's advance, e.g. 40 plus 12.5 gives 52.5; height and position are
     * unchanged.
     */
    public final void appendText(String value, float appendedAdvance) {
        this.textBuilder.append(value);
        this.metrics.setWidth(this.metrics.getWidth() + appendedAdvance);
    }
}
