package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ArrowTip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Background;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ColorBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.TextMeasurer2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utilities.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.annotations.RenderingContext;

/**
 * Represents a text shape.
 */
@RenderingContext
public class TextShape extends ChildItem implements Paintable {
    /**
     * Defaults to 1 when a constructor without a kind argument is used.
     */
    private byte kind = 1;
    private boolean hidden = false;
    private Object tag;
    /**
     * Final and checked non-null in the main constructor, so getTop and getBottom can read its
     * metrics without a null check.
     */
    private final TextMeasurer2 font;
    private Color2 fillColor;
    private Background background;
    private Color2 arrowColor;
    private ArrowTip arrowTip;
    /**
     * Final and filled by copying, so getLocation always returns the same object owned by this
     * shape.
     */
    private final PointF3 location = PointF3.EMPTY.copy();
    private SizeF2 size = SizeF2.EMPTY.copy();
    private String text;
    private Matrix2 matrix;
    private GraphicsPath2 path;
    private Hyperlink2 hyperlink;
    private final float angle;
    private Frame frame;
    private float outlineWidth;
    private static final float DEFAULT_OUTLINE_WIDTH = 0.5f;

    /**
     * Initializes a new instance of the {@link TextShape} class.<br>
     * This constructor creates instance with simple fill color brush and arrow tip.
     *
     * @param font The font.
     * @param fillColor The fill color.
     * @param arrowColor The arrow color.
     * @param location The position of text baseline left point.
     * @param text The text.
     * @param size The size.
     * @param angle The angle of the text rotation.
     * @param kind The kind.
     */
    public TextShape(TextMeasurer2 font, Color2 fillColor, Color2 arrowColor, PointF3 location,
                     String text, SizeF2 size, float angle, byte kind) {
        // Delegates with the 0.5 default outline width, which also becomes the arrow tip width.
        this(font, fillColor, arrowColor, DEFAULT_OUTLINE_WIDTH, location, text, size, angle, kind);
    }

    /**
     * Initializes a new instance of the {@link TextShape} class.<br>
     * This constructor creates instance with simple fill color brush and arrow tip.
     *
     * @param font The font.
     * @param fillColor The fill color.
     * @param arrowColor The arrow color.
     * @param location The position of text baseline left point.
     * @param text The text.
     * @param size The size.
     * @param angle The angle of the text rotation.
     */
    public TextShape(TextMeasurer2 font, Color2 fillColor, Color2 arrowColor, PointF3 location, String text,
                     SizeF2 size, float angle) {
        this(font, fillColor, arrowColor, DEFAULT_OUTLINE_WIDTH, location, text, size, angle);
    }

    /**
     * Initializes a new instance of the {@link TextShape} class.
     *
     * @param font The font.
     * @param background The background.
     * @param arrowTip The arrow tip.
     * @param location The position of text baseline left point.
     * @param text The text.
     * @param size The size.
     * @param angle The angle of the text rotation.
     */
    public TextShape(TextMeasurer2 font, Background background, ArrowTip arrowTip, PointF3 location,
                     String text, SizeF2 size, float angle) {
        this(font, background, arrowTip, DEFAULT_OUTLINE_WIDTH, location, text, size, angle);
    }

    /**
     * Initializes a new instance of the {@link TextShape} class.
     *
     * @param font The font.
     * @param background The background.
     * @param arrowTip The arrow tip.
     * @param outlineWidth Width of the outline stroke.
     * @param location The position of text baseline left point.
     * @param text The text.
     * @param size The size.
     * @param angle The angle of the text rotation.
     * @throws ArgumentNullException if the font or the text is null.
     */
    public TextShape(TextMeasurer2 font, Background background, ArrowTip arrowTip, float outlineWidth,
                     PointF3 location, String text, SizeF2 size, float angle) {
        // Both checks run before any field is assigned; location and size are not checked and a
        // null there fails on copyTo.
        if (font == null) {
            throw new ArgumentNullException("font");
        }

        if (text == null) {
            throw new ArgumentNullException("text");
        }

        this.font = font;

        // Goes through the setters so fillColor and arrowColor are derived from the brushes rather
        // than stored separately.
        this.setBackground(background);
        this.setArrowTip(arrowTip);
        this.outlineWidth = outlineWidth;

        location.copyTo(this.location);
        this.text = text;
        size.copyTo(this.size);
        this.angle = angle;
    }

    /**
     * Initializes a new instance of the {@link TextShape} class.
     *
     * @param font The font.
     * @param fillColor The fill color.
     * @param arrowColor The arrow color.
     * @param outlineWidth Width of the outline stroke.
     * @param location The position of text baseline left point.
     * @param text The text.
     * @param size The size.
     * @param angle The angle of the text rotation.
     */
    public TextShape(TextMeasurer2 font, Color2 fillColor, Color2 arrowColor, float outlineWidth,
                     PointF3 location, String text, SizeF2 size, float angle) {
        // Wraps the plain colors in a ColorBrush and an ArrowTip with the same outline width, so
        // setBackground reads the color back from the brush.
        this(font, new ColorBrush(fillColor), new ArrowTip(arrowColor, outlineWidth),
                outlineWidth, location, text, size, angle);
    }

    /**
     * Initializes a new instance of the {@link TextShape} class.
     *
     * @param font The font.
     * @param fillColor The fill color.
     * @param arrowColor The arrow color.
     * @param outlineWidth Width of the outline stroke.
     * @param location The position of text baseline left point.
     * @param text The text.
     * @param size The size.
     * @param angle The angle of the text rotation.
     * @param kind The kind.
     */
    public TextShape(TextMeasurer2 font, Color2 fillColor, Color2 arrowColor, float outlineWidth,
                     PointF3 location, String text, SizeF2 size, float angle, byte kind) {
        this(font, new ColorBrush(fillColor), new ArrowTip(arrowColor, outlineWidth),
                outlineWidth, location, text, size, angle);

        // Set after delegation because the delegated constructor leaves kind at its default of 1.
        this.kind = kind;
    }

    /**
     * Accepts the specified visitor.
     *
     * @param visitor The visitor.
     */
    @Override
    public void accept(ElementVisitor visitor) {
        if (isVisible()) {
            visitor.visit(this);
        }
    }

    /**
     * Gets or sets the kind of the text.
     */
    public byte getKind() {
        return kind;
    }

    public void setKind(byte value) {
        kind = value;
    }

    /**
     * Gets the font.
     */
    public TextMeasurer2 getFont() {
        return font;
    }

    /**
     * Gets the fill color.
     */
    public Color2 getFillColor() {
        return fillColor;
    }

    /**
     * Gets or sets the background.
     */
    public Background getBackground() {
        return background;
    }

    public void setBackground(Background value) {
        background = value;

        if (background != null) {
            // Only a brush of type 0 is read as a ColorBrush; any other brush type, or no
            // background, falls back to preset142.
            fillColor = background.getType() == 0 ? ((ColorBrush) background).getColor() : Color2.preset142;
        } else {
            fillColor = Color2.preset142;
        }
    }

    /**
     * Gets the color of the arrow.
     */
    public Color2 getArrowColor() {
        return arrowColor;
    }

    /**
     * Gets or sets the arrow tip.
     */
    public ArrowTip getArrowTip() {
        return arrowTip;
    }

    public void setArrowTip(ArrowTip value) {
        arrowTip = value;

        // With no arrow tip the color resets to preset142 and returns early.
        if (arrowTip == null) {
            arrowColor = Color2.preset142;

            return;
        }

        // A tip whose brush is null leaves arrowColor as it was before, unlike a null tip.
        if (arrowTip.getBrush() != null) {
            arrowColor = arrowTip.getBrush().getType() == 0 ? ((ColorBrush) arrowTip.getBrush()).getColor() : Color2.preset142;
        }
    }

    /**
     * Gets the width of the outline stroke.
     */
    public float getOutlineWidth() {
        return outlineWidth;
    }

    float getOutlineWidthInternal() {
        return outlineWidth;
    }

    /**
     * Sets the width of the outline stroke.
     */
    void setOutlineWidth(float value) {
        // Zero is accepted; only negative widths are rejected. The constructors assign the field
        // directly and skip this check.
        if (value < 0) {
            throw new ArgumentOutOfRangeException("value", StringUtils.format(
                    "Invalid value of outline stroke width {0}. A negative value is an error.",
                    new Object[]{Float.valueOf(value)}));
        }

        outlineWidth = value;
    }

    /**
     * Gets the position of the text baseline left point.
     */
    public PointF3 getLocation() {
        return location;
    }

    /**
     * Sets the location of the baseline left point by copying the specified point.
     *
     * @param value the new location.
     */
    public void copyLocationTo(PointF3 value) {
        value.copyTo(location);
    }

    /**
     * Gets the text.
     */
    public String getText() {
        return text;
    }

    /**
     * Gets or sets the matrix.
     */
    @Override
    public Matrix2 getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix2 value) {
        matrix = value;
    }

    /**
     * Gets or sets the path.
     */
    @Override
    public GraphicsPath2 getPath() {
        return path;
    }

    public void setPath(GraphicsPath2 value) {
        path = value;
    }

    /**
     * Gets or sets the hyperlink.
     */
    public Hyperlink2 getHyperlink() {
        return hyperlink;
    }

    public void setHyperlink(Hyperlink2 value) {
        hyperlink = value;
    }

    /**
     * Gets the angle.
     */
    public float getAngle() {
        return angle;
    }

    /**
     * Appends the specified string to the text.
     *
     * @param str The text appendix.
     * @param width The size.
     */
    public void append(String str, float width) {
        // Width grows by the given amount while height is unchanged, e.g. size 40 by 12 with width
        // 8 becomes 48 by 12. A new SizeF2 replaces the old one, so a reference taken earlier from
        // getSize keeps the old value.
        text = StringUtils.concat(text, str);

        size = new SizeF2(size.getWidth() + width, size.getHeight());
    }

    /**
     * Clears this instance.
     */
    public void clear() {
        text = StringUtils.EMPTY;

        // Resets the size in place rather than replacing it, unlike append.
        SizeF2.EMPTY.copyTo(size);
    }

    /**
     * Gets the size of the bounding rectangle.
     */
    public SizeF2 getSize() {
        return size;
    }

    /**
     * Sets the size of the bounding rectangle by copying the specified value.
     *
     * @param value the new size.
     */
    public void copySizeTo(SizeF2 value) {
        value.copyTo(size);
    }

    /**
     * Gets or sets an tag data object.
     */
    public Object getTag() {
        return tag;
    }

    public void setTag(Object value) {
        tag = value;
    }

    /**
     * Gets the frame that was used to create this text shape.
     */
    public Frame getFrame() {
        return frame;
    }

    public void setFrame(Frame value) {
        frame = value;
    }

    /**
     * Gets or sets a value indicating whether this instance is hidden.
     *
     * @value <c>true</c> if this instance is hidden; otherwise, <c>false</c>.
     */
    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean value) {
        hidden = value;
    }

    /**
     * Gets the baseline X coordinate.
     */
    public float getBaselineX() {
        return location.getX();
    }

    /**
     * Gets the top Y coordinate of the bounds rectangle.
     */
    public float getTop() {
        // The location is the baseline, so the top lies one ascent above it.
        return location.getY() - font.getAscent();
    }

    /**
     * Gets the bottom Y coordinate of the bounds rectangle.
     */
    public float getBottom() {
        // The bottom lies one descent below the baseline.
        return location.getY() + font.getDescent();
    }

    /**
     * Gets the text rectangle top left point.
     */
    public PointF3 getTopLeft() {
        return new PointF3(getBaselineX(), getTop());
    }

    /**
     * Gets the text bounds.
     */
    public RectangleF2 getBounds() {
        // Uses the stored size, not the ascent and descent, for width and height; the angle is not
        // applied.
        return new RectangleF2(getBaselineX(), getTop(), size.getWidth(), size.getHeight());
    }
}
