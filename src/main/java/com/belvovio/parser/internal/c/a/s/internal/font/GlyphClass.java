package com.belvovio.parser.internal.c.a.s.internal.font;

/**
 * Represents glyph currently being processed.
 */
public class GlyphClass {
    /**
     * Current pen position while a glyph outline is built.
     */
    private int x;
    private int y;
    /**
     * Position of the previous point, kept separately from the current one.
     */
    private int lastX;
    private int lastY;
    private final PathBuilder path;
    private GlyphCoordinate coordinate;

    /**
     * Initializes a new instance of this class.
     *
     * @param fontSize Font size.
     */
    public GlyphClass(int fontSize) {
        // Scale is 1024 divided by the font size, e.g. size 16 gives 64. A font size of 0 gives an
        // infinite float scale, not an exception.
        path = new PathBuilder(1024.0F / fontSize);
    }

    /**
     * <p>Gets the x coordinate.</p>
     * <p>返回x坐标.</p>
     *
     * @return The x coordinate.
     */
    public final int getX() {
        return x;
    }

    /**
     * <p>Sets the x coordinate.</p>
     * <p>设置x坐标.</p>
     *
     * @param value The value to set.
     */
    public final void setX(int value) {
        x = value;
    }

    /**
     * <p>Gets the y coordinate.</p>
     * <p>获取y坐标.</p>
     *
     * @return The y coordinate.
     */
    public final int getY() {
        return y;
    }

    /**
     * <p>Sets the y coordinate.</p>
     * <p>设置y坐标.</p>
     *
     * @param value The value to set.
     */
    public final void setY(int value) {
        y = value;
    }

    /**
     * <p>Gets the last x coordinate.</p>
     * <p>获取最后一个x坐标.</p>
     *
     * @return The last x coordinate.
     */
    public final int getLastX() {
        return lastX;
    }

    /**
     * <p>Sets the last x coordinate.</p>
     * <p>设置最后一个x坐标.</p>
     *
     * @param value The value to set.
     */
    public final void setLastX(int value) {
        lastX = value;
    }

    /**
     * <p>Gets the last y coordinate.</p>
     * <p>获取最后一个y坐标.</p>
     *
     * @return The last y coordinate.
     */
    public final int getLastY() {
        return lastY;
    }

    /**
     * <p>Sets the last y coordinate.</p>
     * <p>设置最后一个y坐标.</p>
     *
     * @param value The value to set.
     */
    public final void setLastY(int value) {
        lastY = value;
    }

    /**
     * <p>Gets the path builder.</p>
     * <p>获取路径构建器.</p>
     *
     * @return The path builder.
     */
    public final PathBuilder getPath() {
        return path;
    }

    /**
     * <p>Gets the last glyph coordinate.</p>
     * <p>获取最后一个字形坐标.</p>
     *
     * @return The glyph coordinate.
     */
    public final GlyphCoordinate getCoordinate() {
        return coordinate;
    }

    /**
     * <p>Sets the last glyph coordinate.</p>
     * <p>设置最后一个字形坐标.</p>
     *
     * @param value The value to set.
     */
    public final void setCoordinate(GlyphCoordinate value) {
        coordinate = value;
    }

    /**
     * <p>Replaces the last coordinate with a new value.</p>
     * <p>用新值替换最后一个坐标.</p>
     *
     * @param value The value to set.
     * @return Previous glyph coordinate.
     */
    public final GlyphCoordinate replaceCoordinate(GlyphCoordinate value) {
        // A null value leaves the current coordinate unchanged but still returns it. A non-null
        // value is marked selected before it is stored.
        GlyphCoordinate previous = coordinate;
        if (value != null) {
            coordinate = value;
            coordinate.setSelected(true);
        }
        return previous;
    }
}
