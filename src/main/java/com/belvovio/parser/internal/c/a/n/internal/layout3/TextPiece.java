/*
 * Represents one text run as a leaf layout element with its own geometry, style flags, font size
 * and indent. The constructor reads the run and the global options in a fixed order: visibility,
 * geometry and flags, then the optional overflow height, the font size from the run's tag, the
 * indent, and finally the base origin. Text and position belong to the run, so getText, getOrigin,
 * setOrigin, mergeWith and resetLayout act on it directly. The bounds live in this object. The
 * enumeration members throw because a piece has no children.
 */
package com.belvovio.parser.internal.c.a.n.internal.layout3;

import com.belvovio.parser.internal.lib.engine.core.internal.casting.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.content.PointNode;
import com.belvovio.parser.internal.c.a.n.internal.content.TextRun;
import com.belvovio.parser.internal.lib.engine.core.internal.drawing.Color2;
import com.belvovio.parser.internal.lib.engine.core.internal.drawing.Font2;
import com.belvovio.parser.internal.imaging.fixed2float.Context;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Region2;
import com.belvovio.parser.internal.lib.engine.core.internal.reflection.BindingFlags;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatComparer;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.IntFormatter;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.lib.engine.core.system.collections.IEnumerator;
import com.belvovio.parser.internal.lib.engine.core.system.exceptions.InvalidOperationException;

import java.util.LinkedList;
import java.util.List;

public class TextPiece extends Element2 {
    private boolean overflow = false;
    private float overflowHeight = 0f;
    private int indent = 0;
    private float fontSize = 0.0f;
    private boolean visible = false;
    /**
     * The segment and span lists start empty; their getters return the live lists and their
     * setters replace them whole.
     */
    private List<TextLineBuilder.Mark> segments = new LinkedList<>();
    private List<TextLineBuilder.Mark> spans = new LinkedList<>();
    private boolean active = true;
    private Region2 layout;
    /**
     * Stays 1 unless the position-and-size geometry path finds a transform on the run.
     */
    private float scale = 1.0f;
    private TextLineBuilder.Mark owner = null;
    private Rectangle3 bounds = new Rectangle3();

    public float getOverflowHeight() {
        return overflowHeight;
    }

    public boolean isOverflow() {
        return overflow;
    }

    public void setOverflow(boolean overflow) {
        this.overflow = overflow;
    }

    private TextRun source;
    private Color2 kind;
    private int flags = 0;
    public static final float SPACING_RATIO = 0.3f;
    private static final int FLAG_START = 1;

    public TextPiece(TextRun textRun) {
        source = textRun;
        visible = Context.getInstance().getOptions().isTextVisible();
        initGeometry();
        initFlags();

        // The overflow_h attribute is optional; without it the overflow height stays 0.
        if (source.getAttributes().containsKey("overflow_h"))
            overflowHeight = FloatComparer.parse(source.getAttributes().get("overflow_h"), BindingFlags.getDefault());

        // Only a Float tag sets the font size; any other tag leaves it at 0.
        if (textRun.getTag() instanceof Float)
            fontSize = ElementCaster.cast(textRun.getTag(), float.class).floatValue();
        // A null or empty indent text leaves the indent at 0.
        if (!StringHelper.isNullOrEmpty(this.source.getIndentText()))
            indent = IntFormatter.parse(this.source.getIndentText());

        setBaseOrigin(this.source.getPosition());
    }

    public int getIndent() {
        return indent;
    }

    public float getScale() {
        return scale;
    }


    // False only for a single glyph that is at least twice as wide as the font size.
    public boolean hasNormalWidth() {
        // With a font size of 0 the ratio is infinite or NaN, so a single character reports false;
        // a glyph 24 wide at size 10 gives 2.4 and also reports false.
        return getText().length() != 1 || getCharMetrics().getCharWidth(getText().charAt(0)) / fontSize < 2f;
    }

    private void initGeometry() {
        // Bounds are built from the run's position and size only when the layout mode is 1 or
        // forced and the layout order is 0; every other combination copies the run's own bounds.
        if ((Context.getInstance().getOptions().getLayoutMode() == 1 || Context.getInstance().getOptions().isLayoutForced())
                && Context.getInstance().getOptions().getLayoutOrder() == 0) {
            bounds = new Rectangle3(
                    source.getPosition().getX(),
                    source.getPosition().getY(),
                    source.getSize().getWidth(),
                    source.getSize().getHeight()
            );
            if (source.getTransform() != null) {

                // Vertical scale over horizontal scale, so an x scale of 2 and a y scale of 4 give
                // 2.
                scale = source.getTransform().getScaleY() / source.getTransform().getScaleX();
            }
        } else
            source.getBounds().copyTo(bounds);
    }

    public Rectangle3 getSourceBounds() {
        return source.getBounds();
    }

    public TextRun getSource() {
        return source;
    }

    public void setSource(TextRun value) {
        // Re-runs geometry and flags for the new run but keeps the overflow height, font size,
        // indent and base origin that the constructor computed.
        this.source = value;
        this.initGeometry();
        this.initFlags();
    }

    public TextLineBuilder.Mark getOwner() {
        return owner;
    }

    public void setOwner(TextLineBuilder.Mark value) {
        this.owner = value;
    }

    @Override
    public void render(PointNode g) {
    }

    // Derives the style flags from the font style bits.
    private void initFlags() {
        // Style 0 alone yields flag 1, and style bits 1 and 2 map to 2 and 4, so style 3 gives 6
        // and flag 1 never combines with the others.
        flags = 0;
        if (source.getFont().getStyle() == 0)
            flags = FLAG_START;
        if ((source.getFont().getStyle() & 1) == 1)
            flags |= 2;
        if ((source.getFont().getStyle() & 2) == 2)
            flags |= 4;
    }

    @Override
    public PointF2 getOrigin() {
        return source.getPosition();
    }

    @Override
    public void setOrigin(PointF2 value) {
        source.applyPosition(value.copy());
    }

    @Override
    public String getText() {
        return source.getText();
    }

    @Override
    public void print() {
        System.out.println(StringHelper.format("<TextPiece text=\"{0}\">", new Object[]{source.getText()}));
        System.out.println("/TextPiece");
    }

    public void mergeWith(TextPiece p) {
        // The run is given the merged piece's bounds width along with its text, and the union is
        // taken from the current bounds before they are overwritten.
        source.appendText(p.getText(), p.getBounds().getWidth());
        Rectangle3.union(getBounds().toValue(), p.getBounds().toValue()).copyTo(bounds);
    }

    public void resetLayout() {
        // Clears the run's text and replaces the bounds with a new empty rectangle;
        // getSourceBounds still reads the run's own bounds.
        source.clearText();
        bounds = new Rectangle3();
    }

    @Override
    public float getAverageHeight() {
        return source.getFont().getSize();
    }

    public Font2 getCharMetrics() {
        return source.getFont();
    }


    public Font2 getTextMetrics() {
        return source.getFont();
    }

    @Override
    public int getElementType() {
        return flags;
    }

    public Color2 getStyle() {
        return source.getGlyphs();
    }

    public Color2 getKind() {
        return kind;
    }

    public void setKind(Color2 value) {
        this.kind = value;
    }

    boolean getActive() {
        return active;
    }

    @Override
    public Rectangle3 getBounds() {
        return bounds;
    }

    public Rectangle3 getBoundsCopy() {
        // Rebuilds the rectangle with y set to bottom minus height: left 5, bottom 30 and height
        // 10 give x 5, y 20, width 10, height 10.
        return new Rectangle3(
                bounds.getLeft(),
                bounds.getBottom() - bounds.getHeight(),
                bounds.getWidth(),
                bounds.getHeight());
    }

    public Rectangle3 getViewport() {
        return source.getBounds();
    }


    @Override
    public PointF2 getCenter() {
        // Midpoint of the bounds: x 0, y 0, width 8 and height 4 give the point 4, 2.
        return new PointF2(
                getBounds().getWidth() / 2.0f + getBounds().getX(),
                getBounds().getHeight() / 2.0f + getBounds().getY());
    }

    @Override
    public float getRatio() {
        return 1.0f;
    }

    @Override
    public float getMeanValue() {
        return SPACING_RATIO;
    }

    @Override
    void markInactive() {
        // Nothing in this class sets the flag back to true; getActive is package-private.
        this.active = false;
    }


    public IEnumerator<PlacementPosition> getEnumerator() {
        throw new InvalidOperationException(StringHelper.concat(new String[]{"Please report exception. Can not enumerate", this.toString()}));
    }

    @Override
    public boolean hasNext() {
        throw new InvalidOperationException(StringHelper.concat(new String[]{"Please report exception. Can not enumerate", this.toString()}));
    }

    @Override
    public void reset() {
        throw new InvalidOperationException(StringHelper.concat(new String[]{"Please report exception. Can not enumerate", this.toString()}));
    }

    @Override
    public boolean isContainer() {
        // A piece is a leaf, which is why every enumeration member here throws.
        return false;
    }

    @Override
    public PlacementPosition nextItem() {
        throw new InvalidOperationException(StringHelper.concat(new String[]{"Please report exception. Can not enumerate", this.toString()}));
    }

    @Override
    public float getMaxValue() {
        // The piece's width, which BasicTextGrouping averages in its own getMaxValue.
        return getBounds().getWidth();
    }

    @Override
    public String getTypeName() {
        return source.getFont().getName();
    }

    @Override
    public boolean isComposite() {
        return true;
    }

    public float getFontSize() {
        return fontSize;
    }


    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    public List<TextLineBuilder.Mark> getSegments() {
        return segments;
    }

    public void setSegments(List<TextLineBuilder.Mark> value) {
        segments = value;
    }


    public List<TextLineBuilder.Mark> getSpans() {
        return spans;
    }

    public void setSpans(List<TextLineBuilder.Mark> value) {
        spans = value;
    }

    public Region2 getLayout() {
        // Created on first access from the default rectangle and reused on later calls.
        if (layout == null)
            layout = new Region2(Rectangle2.DEFAULT.toValue());
        return layout;

    }

    @Override
    public Object next() {
        return nextItem();
    }
}
