package com.belvovio.parser.internal.c.a.s.internal.font;

/**
 * The truetype glyph contour point coordinate.
 */
public class GlyphCoordinate {
    /**
     * Immutable apart from the selected flag.
     */
    private final int startX;
    private final int startY;
    private final int endX;
    private final int endY;
    private final boolean onCurve;
    private final boolean endOfContour;
    /**
     * Set by GlyphClass.replaceCoordinate and never cleared in this class.
     */
    private boolean selected;

    /**
     * Initializes a new instance of this class.
     *
     * @param startX Start x coordinate.
     * @param startY Start y coordinate.
     * @param endX End x coordinate.
     * @param endY End y coordinate.
     * @param onCurve True if point is on curve.
     * @param endOfContour True if point is end of contour.
     */
    public GlyphCoordinate(int startX, int startY, int endX, int endY, boolean onCurve, boolean endOfContour) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.onCurve = onCurve;
        this.endOfContour = endOfContour;
    }

    /**
     * <p>Gets the value indicating end x coordinate.</p>
     * <p>获取指示最终x坐标的值.</p>
     *
     * @return The end x coordinate.
     */
    public final int getEndX() {
        return endX;
    }

    /**
     * <p>Gets the value indicating end y coordinate.</p>
     * <p>获取指示端部y坐标的值.</p>
     *
     * @return The end y coordinate.
     */
    public final int getEndY() {
        return endY;
    }

    /**
     * <p>Returns the value indicating that the point is on curve.</p>
     * <p>返回指示点在Curve上的值.</p>
     *
     * @return <b>true</b> if point is on curve; otherwise <b>false</b>
     */
    public final boolean isOnCurve() {
        return onCurve;
    }

    /**
     * <p>Returns the value indicating that the point is end of contour.</p>
     * <p>返回指示点的值是轮廓的末端.</p>
     *
     * @return <b>true</b> if point is end of contour; otherwise <b>false</b>
     */
    public final boolean isEndOfContour() {
        return endOfContour;
    }

    /**
     * <p>Returns the value indicating that the point is selected.</p>
     * <p>返回指示所选点的值.</p>
     *
     * @return <b>true</b> if point is selected; otherwise <b>false</b>
     */
    public final boolean isSelected() {
        return selected;
    }

    /**
     * <p>Sets the value indicating that the point is selected.</p>
     * <p>设置指示所选点的值.</p>
     *
     * @param value The value to set.
     */
    public final void setSelected(boolean value) {
        selected = value;
    }
}
