/*
 * Builds and manages a styled group of layout children that carries a pen, a brush, a transform, a
 * clip, a depth and its own group parent. The static factories wrap a single PathNode made from
 * points, a rectangle, a segment or a small square, while fromText builds one scaled glyph group
 * per character. Visiting brackets the children between visitStyle and leaveStyle, so a visitor
 * sees the group style before any child and can undo it after the last one. copy and
 * applyTransform walk the children as PathNode objects, and dispose tears down the group and then
 * its whole parent chain.
 */
package com.belvovio.parser.internal.c.a.n.internal.content;

import com.belvovio.parser.internal.export.html.render.internal.casting.ElementCaster;
import com.belvovio.parser.internal.export.html.render.internal.drawing.Brush2;
import com.belvovio.parser.internal.export.html.render.internal.drawing.Font2;
import com.belvovio.parser.internal.export.html.render.internal.drawing.Matrix2;
import com.belvovio.parser.internal.export.html.render.internal.drawing.Pen2;
import com.belvovio.parser.internal.core.graphics.model.internal.fonts.FontRecord;
import com.belvovio.parser.internal.export.html.render.internal.fonts.GlyphCollector;
import com.belvovio.parser.internal.export.html.render.internal.fonts.GlyphEntry;
import com.belvovio.parser.internal.export.html.render.internal.foundation.NumericUtils;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatComparer;

import java.awt.geom.Rectangle2D;
import java.util.Map;

public class GroupNode extends Container2 implements Placeable {

    private Pen2 stroke;
    private Brush2 fill;
    /**
     * This is separate from the parent held by LayoutNode: setParent(GroupNode) overloads rather
     * than overrides LayoutNode.setParent(LayoutNode), so only getParent2, copy and dispose read
     * this field.
     */
    private GroupNode parent;
    private Matrix2 transform;
    private int depth = 0;
    private LinkAction clip;

    /**
     * Gets the group's stroke.
     */
    public Pen2 getStroke() {
        return this.stroke;
    }
    public void setStroke(Pen2 value) {
        this.stroke = value;
    }

    /**
     * Gets the group's fill.
     */
    public Brush2 getFill() {
        return this.fill;
    }
    public void setFill(Brush2 value) {
        this.fill = value;
    }

    @Override
    public GroupNode getParent2() {
        return this.parent;
    }

    public void setParent(GroupNode value) {
        this.parent = value;
    }

    /**
     * Gets the transform matrix of the group.
     */
    @Override
    public Matrix2 getTransform() {
        return this.transform;
    }
    public void setTransform(Matrix2 value) {
        this.transform = value;
    }

    /**
     * stack depth with current level shape.
     */
    public int getDepth() {
        return this.depth;
    }

    public void setDepth(int value) {
        this.depth = value;
    }

    /**
     * Determines whether the last child path, searched through nested groups, is closed.
     */
    public boolean hasPrecedingFill() {
        // Only the last child counts. A PathNode answers with its closed flag, a nested GroupNode
        // recurses into its own last child, and an empty group or any other child type gives
        // false; a group whose last child is a group ending in a rectangle path returns true,
        // because fromRectangle paths are closed.
        if (getChildCount() == 0) return false;
        LayoutNode child = getChild(getChildCount() - 1);
		PathNode childPath = ElementCaster.castOrNull(child, PathNode.class);
		if (childPath != null)
        {
            return childPath.isClosed();
        }
        else
        {
			GroupNode childGroup = ElementCaster.castOrNull(child, GroupNode.class);
			if (childGroup != null)
            {
			    return childGroup.hasPrecedingFill();
            }

        }
        return false;
    }

    /**
     * Gets the clip of the group.
     */
    public LinkAction getClip() {
        return this.clip;
    }
    public void setClip(LinkAction value) {
        this.clip = value;
    }

    public GroupNode() {
    }
    /**
     * Creates a group by specifyed pen.
     *
     * @param stroke The pen.
     */
    public GroupNode(Pen2 stroke) {
        this.stroke = stroke;
    }

    @Override
    public void accept(ShapeVisitor visitor) {
        visitor.visitStyle(this);
        super.accept(visitor);
        visitor.leaveStyle(this);
    }

    public static GroupNode fromPoints(PointF2[] input, boolean close) {
        GroupNode g = new GroupNode();
        g.addChild((LayoutNode) PathNode.fromPoints(input, close));
        return g;
    }

    public static GroupNode fromRectangle(Rectangle3 rectangle) {
        GroupNode g = new GroupNode();
        g.addChild((LayoutNode) PathNode.fromRectangle(rectangle.copy()));
        return g;
    }

    public static GroupNode fromRectangleStyled(Rectangle3 rectangle,
                                                Pen2 style) {
        GroupNode g = fromRectangle(rectangle.copy());
        g.setStroke(style);
        return g;
    }

    public static GroupNode fromFloatRectangle(Rectangle2D.Float rectangle, Pen2 stroke) {
        return fromRectangleStyled(Rectangle3.fromRectangle2D(rectangle), stroke);
    }

    public static GroupNode fromCorners(PointF2 location,
                                        PointF2 destination) {
        GroupNode g = new GroupNode();
        g.addChild((LayoutNode) PathNode.fromSegment(location.copy(),
                destination.copy()));
        return g;
    }

    public static GroupNode fromCenter(PointF2 location, Pen2 stroke) {
        // The result is a 2-by-2 square centred on the point, so location (10, 5) gives a
        // rectangle from (9, 4) to (11, 6).
        Rectangle3 r = new Rectangle3(location.getX() - 1, location.getY() - 1,
                2, 2);
        GroupNode g = fromRectangle(r);
        g.setStroke(stroke);
        return g;
    }

    public static GroupNode fromQuad(TextRun c) {
        return fromText(c.getText(), c.getFont());
    }

    /**
     * Creates a group node with color filled outline elements.
     */
    public static GroupNode fromText(String text, Font2 font) {
        return fromText(text, font, null, null);
    }

    public static GroupNode fromText(String text, Font2 font, Brush2 fill, Pen2 stroke) {
        // k is the vertical offset given to each glyph, and point_size is the font size divided by
        // the same 20480, so a 12-point font gives a factor of 12 / 20480, about 0.000586.
        final float k = 20480;
        final float point_size = font.getSize() / 20480;

        // compensate the stroke width for the glyph scaling applied below
        if (stroke != null && !FloatComparer.areEqual(stroke.getWidth(), 1))
            stroke.setWidth((float) (stroke.getWidth() / point_size));

        // harvest all the glyphs first
        FontRecord record = font.getRecord();
        GlyphCollector xc = new GlyphCollector(record, false);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            xc.collect(c);
        }
        Map x = xc.getGlyphs();

        GroupNode group = new GroupNode();
        float x_pos = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            GlyphEntry entry = (GlyphEntry) x.get(xc.collect(c));
            GroupNode g = entry.getGroup();
            // A glyph without a group adds no child, but the pen position below still advances by
            // its width, so empty glyphs still take up room.
            if (g == null) {
                // empty glyph
            } else {
                {
                    // Each glyph group is copied before it is styled, so the group held in the
                    // GlyphEntry keeps its own fill, stroke and transform.
                    g = g.copy();
                    g.setFill(fill);
                    g.setStroke(stroke);
                    // copy shares the transform object with the original, so each glyph needs a
                    // fresh Matrix2 before it is scaled and moved; without it, every use of that
                    // glyph would alter one shared matrix.
                    g.setTransform(new Matrix2());
                    g.getTransform().scale(point_size, point_size, 0);
                    g.getTransform().translate(x_pos, k, 0);
                    group.addChild((LayoutNode) g);
                }
            }
            // The advance is the character width times 1024 divided by the cap height, then
            // rounded: a width of 500 with a cap height of 2048 adds 250 to x_pos.
            x_pos += NumericUtils.round(
                    (double) (record.getCharMap().getEntry(c).getWidth() * 1024 / record.getCapHeight()));
        }
        group.setFill(fill);
        group.setStroke(stroke);
        return group;
    }

    public void applyTransform(Matrix2 transform) {
        // Every child is treated as a PathNode and receives the same matrix, which each path
        // passes on to its own segments. A child of any other type fails the cast.
        for (int i = 0; i < getChildCount(); i++) {
			((PathNode)getChild(i)).applyTransform(transform);
        }
    }

    /**
     * Stroke, fill, parent and transform are shared with the original rather than duplicated,
     * while each child is cast to PathNode and copied through PathNode.copy.
     */
    public GroupNode copy() {
        GroupNode copy = new GroupNode();
        copy.stroke = this.stroke;
        copy.fill = this.fill;
        copy.parent = this.parent;
        copy.transform = this.transform;
        copy.setDepth(this.depth);
        for (int i = 0; i < this.getChildCount(); i++) {
            copy.addChild(
					((PathNode)this.getChild(i)).copy());
        }
        return copy;
    }

    /**
     * Deletes itself and its parent chain
     */
    public void release() {
        dispose();
    }

    @Override
    void dispose() {
        // The disposed flag is set only by LayoutNode.dispose at the end, so a repeated call
        // returns at once. The parent reference is cleared before recursing, and ancestors are
        // disposed before this node's own children map is cleared.
        if (disposed) return;
        stroke = null;
        fill = null;
        clip = null;
        transform = null;
        GroupNode p = parent;
        parent = null;
        if (p != null) {
            p.dispose();
        }
        super.dispose();
    }
}
