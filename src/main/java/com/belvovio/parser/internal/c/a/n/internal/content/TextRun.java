package com.belvovio.parser.internal.c.a.n.internal.content;

import com.belvovio.parser.internal.export.html.internal.drawing.Font2;
import com.belvovio.parser.internal.export.html.internal.drawing.Matrix2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Size2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.export.html.system.exceptions.ArgumentNullException;

/**
 * Represents a text element in layout.
 */
public class TextRun extends LayoutNode implements pendingAttrs {
    /**
     * The origin.
     */
    private PointF2 position = PointF2.EMPTY.copy();
    /**
     * The size.
     */
    private Size2 size = Size2.EMPTY.copy();
    /**
     * The render mode.
     */
    private int renderMode;

    /**
     * Initializes a new instance of the TextRun class.
     *
     * @param font          The font.
     * @param encoding      The encoding.
     * @param fontDescriptor    The fontDescriptor.
     * @param position2        The pos.
     * @param text          The text.
     * @param size2         The size2.
     * @param lineHeight    Height of the line.
     */
    public TextRun(Font2 font, com.belvovio.parser.internal.export.html.internal.drawing.Color2 encoding, com.belvovio.parser.internal.export.html.internal.drawing.Color2 fontDescriptor,
                   PointF2 position2, String text, Size2 size2, float lineHeight) {
        // Position and size are copied here and again by the main constructor, so the caller's
        // objects are never stored.
        this(font, encoding, fontDescriptor, DEFAULT_FONT_SIZE, position2.copy(), text, size2.copy(), lineHeight);
    }

    /**
     * Initializes a new instance of the TextRun class.
     *
     * @param font          The font.
     * @param encoding      The encoding.
     * @param fontDescriptor    The fontDescriptor.
     * @param position2        The pos.
     * @param text          The text.
     * @param size2         The size2.
     * @param lineHeight    Height of the line.
     */
    public TextRun(Font2 font, com.belvovio.parser.internal.export.html.internal.drawing.Brush2 encoding, com.belvovio.parser.internal.export.html.internal.drawing.Pen2 fontDescriptor,
                   PointF2 position2, String text, Size2 size2, float lineHeight) {
        this(font, encoding, fontDescriptor, DEFAULT_FONT_SIZE, position2.copy(), text, size2.copy(), lineHeight);
    }

    /**
     * Initializes a new instance of the TextRun class.
     *
     * @param font          The font.
     * @param encoding      The encoding.
     * @param fontDescriptor    The fontDescriptor.
     * @param fontSize2      The font size2.
     * @param position2        The pos.
     * @param text          The text.
     * @param size2         The size2.
     * @param lineHeight    Height of the line.
     */
    public TextRun(Font2 font, com.belvovio.parser.internal.export.html.internal.drawing.Brush2 encoding, com.belvovio.parser.internal.export.html.internal.drawing.Pen2 fontDescriptor,
                   float fontSize2, PointF2 position2, String text, Size2 size2, float lineHeight) {
        this.renderMode = 0;
        // Font and text must not be null; the brush and the pen may be null, and the setters then
        // fall back to the default color.
        if (font == null) {
            throw new ArgumentNullException("font");
        }
        if (text == null) {
            throw new ArgumentNullException("text");
        }
        this.font = font;
        setEncoding(encoding);
        setFontDescriptor(fontDescriptor);
        this.fontSize = fontSize2;
        // Copies into the fields' own objects, so later changes to the arguments do not move or
        // resize this run.
        position2.copyTo(this.position);
        this.text = text;
        size2.copyTo(this.size);
        this.lineHeight = lineHeight;
    }

    /**
     * Initializes a new instance of the TextRun class.
     *
     * @param font          The font.
     * @param color      The color.
     * @param descriptorColor    The descriptorColor.
     * @param fontSize      The fontSize.
     * @param position2        The pos.
     * @param text          The text.
     * @param size2         The size2.
     * @param lineHeight    height of the line.
     */
    public TextRun(Font2 font, com.belvovio.parser.internal.export.html.internal.drawing.Color2 color, com.belvovio.parser.internal.export.html.internal.drawing.Color2 descriptorColor,
                   float fontSize, PointF2 position2, String text, Size2 size2, float lineHeight) {
        // A plain color is wrapped in a new handler brush and pen, which setEncoding and
        // setFontDescriptor then read back as the glyph colors.
        this(font, new com.belvovio.parser.internal.export.html.internal.drawing.Handler(color), new com.belvovio.parser.internal.export.html.internal.drawing.Pen2(descriptorColor), fontSize, position2.copy(), text, size2.copy(), lineHeight);
    }

    /**
     * Accepts the specified visitor.
     *
     * @param visitor The visitor.
     */
    @Override
    public void accept(ShapeVisitor visitor) {
        visitor.visitPanel(this);
    }

    /**
     * Gets the font.
     *
     * @return The Font2.
     */
    public Font2 getFont() {
        return font;
    }

    /**
     * Font2 of the text.
     */
    private final Font2 font;

    /**
     * Gets the color of the text.
     *
     * @return The color.
     */
    public com.belvovio.parser.internal.export.html.internal.drawing.Color2 getGlyphs() {
        return glyphs;
    }

    private com.belvovio.parser.internal.export.html.internal.drawing.Color2 glyphs;

    /**
     * Gets the encoding.
     *
     * @return The encoding brush.
     */
    public com.belvovio.parser.internal.export.html.internal.drawing.Brush2 getEncoding() {
        return encoding;
    }

    /**
     * Sets the encoding.
     *
     * @param value The encoding.
     */
    public void setEncoding(com.belvovio.parser.internal.export.html.internal.drawing.Brush2 value) {
        this.encoding = value;
        if (this.encoding != null) {
            // Only brush type 0 is read as a handler with a single color; every other brush type
            // gives the default color.
            this.glyphs = this.encoding.getBrushType() == 0 ? ((com.belvovio.parser.internal.export.html.internal.drawing.Handler) (this.encoding)).getColor() : com.belvovio.parser.internal.export.html.internal.drawing.Color2.DEFAULT;
        } else {
            this.glyphs = com.belvovio.parser.internal.export.html.internal.drawing.Color2.DEFAULT;
        }
    }

    private com.belvovio.parser.internal.export.html.internal.drawing.Brush2 encoding;

    /**
     * Gets the color taken from the fontDescriptor.
     *
     * @return The color.
     */
    public com.belvovio.parser.internal.export.html.internal.drawing.Color2 getFallbackGlyphs() {
        return fallbackGlyphs;
    }

    private com.belvovio.parser.internal.export.html.internal.drawing.Color2 fallbackGlyphs;

    /**
     * Gets the fontDescriptor.
     *
     * @return The fontDescriptor.
     */
    public com.belvovio.parser.internal.export.html.internal.drawing.Pen2 getFontDescriptor() {
        return this.fontDescriptor;
    }

    /**
     * Sets the fontDescriptor.
     *
     * @param value The fontDescriptor.
     */
    public void setFontDescriptor(com.belvovio.parser.internal.export.html.internal.drawing.Pen2 value) {
        this.fontDescriptor = value;
        if (this.fontDescriptor == null) {
            this.fallbackGlyphs = com.belvovio.parser.internal.export.html.internal.drawing.Color2.DEFAULT;
        } else {
            // A pen without a brush leaves fallbackGlyphs as it was; in a new run it stays null.
            if (this.fontDescriptor.getBrush() != null) {
                this.fallbackGlyphs = this.fontDescriptor.getBrush().getBrushType() == 0 ? ((com.belvovio.parser.internal.export.html.internal.drawing.Handler) (this.fontDescriptor.getBrush())).getColor() : com.belvovio.parser.internal.export.html.internal.drawing.Color2.DEFAULT;
            }
        }
    }

    private com.belvovio.parser.internal.export.html.internal.drawing.Pen2 fontDescriptor;

    /**
     * Gets the font size.
     *
     * @return The size.
     */
    public float getFontSize() {
        return fontSize;
    }

    private float fontSize;

    /**
     * Gets the origin.
     *
     * @return The origin.
     */
    public PointF2 getPosition() {
        return this.position;
    }

    /**
     * Applies the position.
     *
     * @param position2 The pos.
     */
    public void applyPosition(PointF2 position2) {
        position2.copyTo(this.position);
    }

    /**
     * Gets the size.
     *
     * @return The size.
     */
    public Size2 getSize() {
        return this.size;
    }

    /**
     * Applies the size.
     *
     * @param size2 The size2.
     */
    public void applySize(Size2 size2) {
        size2.copyTo(this.size);
    }

    /**
     * Gets the text.
     *
     * @return The text.
     */
    public String getText() {
        return text;
    }

    private String text;

    /**
     * Gets the transform.
     *
     * @return The transform.
     */
    @Override
    public Matrix2 getTransform() {
        return transform;
    }

    /**
     * Sets the transform.
     *
     * @param value The value.
     */
    public void setTransform(Matrix2 value) {
        transform = value;
    }

    private Matrix2 transform;

    /**
     * Gets the state.
     *
     * @return The state.
     */
    @Override
    public GroupNode getGraphicsState() {
        return graphicsState;
    }

    /**
     * Sets the state.
     *
     * @param value The value.
     */
    public void setGraphicsState(GroupNode value) {
        graphicsState = value;
    }

    private GroupNode graphicsState;

    /**
     * Gets the clip.
     *
     * @return The clip.
     */
    public LinkAction getClip() {
        return clip;
    }

    /**
     * Sets the clip.
     *
     * @param value The value.
     */
    public void setClip(LinkAction value) {
        clip = value;
    }

    private LinkAction clip;

    /**
     * Gets the height of the line.
     *
     * @return The height of the line.
     */
    public float getLineHeight() {
        return lineHeight;
    }

    private final float lineHeight;

    /**
     * Gets the render mode of the text.
     *
     * @return The int.
     */
    public int getRenderMode() {
        return this.renderMode;
    }

    /**
     * Sets the render mode of the text.
     *
     * @param value The renderMode.
     */
    public void setRenderMode(int value) {
        this.renderMode = value;
    }

    /**
     * Gets the shading.
     *
     * @return The shading.
     */
    public ObjectArrayHolder getShading() {
        return shading;
    }

    /**
     * Sets the shading.
     *
     * @param value The value.
     */
    public void setShading(ObjectArrayHolder value) {
        shading = value;
    }

    private ObjectArrayHolder shading;

    /**
     * Gets the tag.
     *
     * @return The tag.
     */
    public Object getTag() {
        return tag;
    }

    /**
     * Sets the tag.
     *
     * @param value The tag.
     */
    public void setTag(Object value) {
        tag = value;
    }

    private Object tag;

    /**
     * Gets the location.
     *
     * @return The location.
     */
    public PointF2 getLocation() {
        return new PointF2(getLeft(), getBottom());
    }

    /**
     * Gets the bottom.
     *
     * @return The bottom.
     */
    public float getBottom() {
        // The bottom lies below the baseline by the font's descent: y = 50 with a descent of 10
        // gives 40; the subtraction matches a y axis that grows upward.
        return this.position.getY() - font.getDescent();
    }

    /**
     * Gets the top.
     *
     * @return The top.
     */
    public float getTop() {
        return this.position.getY() + font.getAscent();
    }

    /**
     * Gets the left.
     *
     * @return The left.
     */
    public float getLeft() {
        return this.position.getX();
    }

    /**
     * Gets the bounds.
     *
     * @return The bounds.
     */
    public Rectangle3 getBounds() {
        // The box starts at the bottom, not at the baseline, and its height is the stored size,
        // not ascent plus descent.
        return new Rectangle3(getLeft(), getBottom(), this.size.getWidth(), this.size.getHeight());
    }

    /**
     * Determines whether this instance has shading.
     *
     * @return true if this instance has shading; otherwise, false.
     */
    public boolean hasShading() {
        return this.shading != null && this.shading.hasContent();
    }

    /**
     * Appends the text.
     *
     * @param value The value.
     * @param delta The delta.
     */
    public void appendText(String value, float delta) {
        this.text = StringHelper.concat(this.text, value);
        // A new Size2 is stored rather than changing the old one, so earlier callers of getSize
        // keep the old width; a delta of 5 on a width of 20 gives 25.
        this.size = new Size2(this.size.getWidth() + delta, this.size.getHeight());
    }

    /**
     * Clears the text.
     */
    public void clearText() {
        this.text = "";
        // Copies EMPTY into the existing size object, so, unlike appendText, a size got earlier
        // from getSize also becomes empty.
        Size2.EMPTY.copyTo(this.size);
    }

    /**
     * Converts component to graphic state without preserving the transform.
     *
     * @return The converted graphics state.
     */
    public GroupNode flatten() {
        return flattenWith(false);
    }

    /**
     * Converts component to graphic state.
     *
     * @param preserveTransform The preserveTransform.
     * @return The converted graphics state.
     */
    public GroupNode flattenWith(boolean preserveTransform) {
        TextStroker stroke = new TextStroker(this);
        stroke.build();
        closeAll vector = new closeAll(this, stroke.getResult(), preserveTransform);
        vector.build();
        return vector.getResult();
    }

    /**
     * Clones this instance.
     *
     * @return The TextRun.
     */
    public TextRun copy() {
        // This constructor resets the font size to the default, so fontSize is copied again
        // afterwards; the transform, state, clip and shading are shared, not copied.
        TextRun clone = new TextRun(this.font, this.encoding, this.fontDescriptor, this.position, this.text, this.size, this.lineHeight);
        clone.glyphs = this.glyphs;
        clone.fallbackGlyphs = this.fallbackGlyphs;
        clone.fontSize = this.fontSize;
        clone.transform = this.transform;
        clone.graphicsState = this.graphicsState;
        clone.clip = this.clip;
        clone.renderMode = this.renderMode;
        clone.shading = this.shading;
        clone.tag = this.tag;

        return clone;
    }

    /**
     * Releases resources associated with typed object.
     */
    @Override
    void dispose() {
        if (disposed) {
            return;
        }
        // The state and shading are disposed along with this run, so a copy that shares them is
        // left holding disposed objects.
        this.glyphs = null;
        this.fallbackGlyphs = null;
        this.transform = null;
        if (this.graphicsState != null) {
            this.graphicsState.dispose();
        }
        this.graphicsState = null;
        this.clip = null;
        if (this.shading != null) {
            this.shading.dispose();
        }
        this.shading = null;

        super.dispose();
    }

    /**
     * The default font size.
     */
    private static final float DEFAULT_FONT_SIZE = 0.5f;
}
