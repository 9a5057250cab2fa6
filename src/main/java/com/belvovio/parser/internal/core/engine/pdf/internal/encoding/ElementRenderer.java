/*
 * Turns laid-out boxes, blocks, spans, references and container groups into drawing calls. The
 * render methods read integer layout measures from a node, divide them by 1000 into float
 * coordinates, and pass them to path, fill, border and text primitives that subclasses implement
 * as abstract methods. The pen position is shared state in currentX and layoutState. Block, span
 * and container rendering save both, push a translation through transform (which opens a group),
 * and reset the pen to zero so children draw relative to the new origin. They then recurse through
 * renderBlocks, close the group and restore the pen. Borders run from renderBoxBorders through
 * renderBorderPair into renderEdge, which paints backgrounds, and into renderCornerBorders, which
 * draws each side as its own path followed by drawBorderSegment.
 */
package com.belvovio.parser.internal.core.engine.pdf.internal.encoding;

import com.belvovio.parser.internal.core.engine.pdf.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.core.engine.pdf.Collections.Generic.List;
import com.belvovio.parser.internal.core.engine.pdf.exceptions.NotImplementedException;
import com.belvovio.parser.internal.core.engine.pdf.internal.brushes.Brush;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.core.engine.pdf.internal.drawing.Color;
import com.belvovio.parser.internal.core.engine.pdf.internal.drawing.Rectangle;
import com.belvovio.parser.internal.core.engine.pdf.internal.drawing.RectangleF;
import com.belvovio.parser.internal.c.a.s.internal.elements.BorderStyles;
import com.belvovio.parser.internal.c.a.s.internal.elements.BoxElement;
import com.belvovio.parser.internal.c.a.s.internal.elements.ContainerNode;
import com.belvovio.parser.internal.c.a.s.internal.elements.ContentNode;
import com.belvovio.parser.internal.core.engine.pdf.internal.elements.LayoutCursor;
import com.belvovio.parser.internal.c.a.s.internal.elements.LayoutGroup;
import com.belvovio.parser.internal.c.a.s.internal.elements.LayoutNode;
import com.belvovio.parser.internal.c.a.s.internal.elements.LayoutNodeList;
import com.belvovio.parser.internal.core.engine.pdf.internal.elements.SpanNode;
import com.belvovio.parser.internal.c.a.s.internal.fonts3.GlyphMetrics;
import com.belvovio.parser.internal.core.engine.pdf.internal.graphics.Matrix;
import com.belvovio.parser.internal.c.a.s.internal.layout6.LayoutElement;
import com.belvovio.parser.internal.core.engine.pdf.internal.layout.LayoutFragment;
import com.belvovio.parser.internal.core.engine.pdf.internal.layout.ReferenceElement;
import com.belvovio.parser.internal.core.engine.pdf.internal.rendering.PageSize;
import com.belvovio.parser.internal.core.engine.pdf.internal.settings.RenderSettings;
import com.belvovio.parser.internal.core.engine.pdf.internal.styles.BlockElementStyle;
import com.belvovio.parser.internal.core.engine.pdf.internal.styles.ElementStyle;
import com.belvovio.parser.internal.c.a.s.internal.table.BorderEdge;
import com.belvovio.parser.internal.core.engine.pdf.internal.table.BorderSpec;
import com.belvovio.parser.internal.core.engine.pdf.internal.xml.PrefixedName;
import com.belvovio.parser.internal.core.engine.pdf.ms.System.FloatHelper;

/**
 * Declares no mutable fields of its own; currentX, layoutState, currentNode, blockStartX and
 * suppressSpacing are inherited and shared by every render method here.
 */
public abstract class ElementRenderer extends BaseRenderer {
    /**
     * Foreign attribute checked on absolutely placed containers; renderContainer throws
     * NotImplementedException when a group carries it, so such groups are never drawn.
     */
    protected static final PrefixedName FOX_TRANSFORM = new PrefixedName("http://xmlgraphics.apache.org/fop/extensions", "fox:transform");

    public ElementRenderer(RenderSettings renderSettings) {
        super(renderSettings);
    }

    /**
     * Builds the border box of a run-level node at the pen. The node width is widened by the left
     * and right insets, and the node height by the top and bottom insets. Example: currentX 10000,
     * start indent 2000, left and right insets 1000 each, width 50000 gives x = 10 + 2 - 1 = 11
     * and a first size of 50 + 1 + 1 = 52.
     */
    @Override
    protected void renderRunBorders(ContentNode node) {
        float topMargin = node.getLeftInset() / 1000f;
        float bottomMargin = node.getRightInset() / 1000f;
        float leftMargin = node.getTopInset() / 1000f;
        float rightMargin = node.getBottomInset() / 1000f;
        float x = currentX / 1000f;
        float y = layoutState.get() / 1000f;
        float height = node.getWidth() / 1000f;
        float width = node.getHeight() / 1000f;
        x = x + node.getStartIndent() / 1000f - topMargin;
        LayoutGroup group = ObjectCasts.castTo(node, LayoutGroup.class);
        // Only the first child is examined; an empty group keeps the node's own geometry.
        if (group != null && group.getElements().size() > 0) {
            ContentNode content = ObjectCasts.castTo(group.getElements().get_Item(0), ContentNode.class);
            if (content != null && content.isSkipped()) {
                x = content.getXOffset() / 1000f;
                height = content.getContentWidth() / 1000f;

                // With both zeroed, the widening below adds only the vertical insets, because the
                // box now takes its x and size from the skipped child's offset and content width.
                topMargin = 0;
                bottomMargin = 0;
            }
        }

        height = height + topMargin + bottomMargin;
        width = width + leftMargin + rightMargin;
        // Borders and background are drawn before the outline, which is grown outward by its own
        // width and so is drawn over them.
        renderBoxBorders(node, x, y, height, width);
        renderBoxOutline(node, x, y, height, width);
    }

    /**
     * Sets the pen for a box: layoutState takes the container's top inset, and currentX takes its
     * left or right inset. The frame bounds, divided by 1000, go to renderBorderPair. The box is
     * the outer node that supplies the background style, and the container is the inner node that
     * supplies the border edges.
     */
    @Override
    protected void renderBoxElement(BoxElement box) {
        RectangleF frame = box.getFrame().getBounds();
        ContainerNode container = box.getContainer();
        float x = frame.getX() / 1000f;
        float y = frame.getY() / 1000f;
        float width = frame.getWidth() / 1000f;
        float height = frame.getHeight() / 1000f;
        layoutState.set(container.getTopInset());
        int flags = box.getFlags();
        // The -1 test must come first: -1 has bit 0 set, so without it an all-bits value would
        // select the right inset.
        if (flags == -1 || (flags & 1) == 0) {
            currentX = container.getLeftInset();
        } else {
            currentX = container.getRightInset();
        }

        renderBorderPair(box, container, x, y, width, height);
    }

    protected final void renderBoxBorders(LayoutNode node, float x, float y, float height, float width) {
        renderBorderPair(node, node, x, y, height, width);
    }

    /**
     * Draws the outline stored as a BorderSpec in property 44, if present. The rectangle is grown
     * by the spec width on every side: x 10, y 20, sizes 100 and 50 with width 2 give 8, 18 with
     * sizes 104 and 54. Its outline is handed to drawBorderPath, and then four bands of the spec
     * width are drawn along the top, right, bottom and left with side indices 0 to 3.
     */
    protected final void renderBoxOutline(LayoutNode node, float x, float y, float height, float width) {
        BorderSpec spec = (BorderSpec) node.getProperty(44);
        if (spec != null) {
            float borderWidth = spec.width / 1000f;
            RectangleF rectangleF = new RectangleF(x - borderWidth, y - borderWidth, height + 2.0F * borderWidth, width + 2.0F * borderWidth);
            beginGroup();
            moveTo(rectangleF.getLeft(), rectangleF.getTop());
            lineTo(rectangleF.getRight(), rectangleF.getTop());
            lineTo(rectangleF.getRight(), rectangleF.getBottom());
            lineTo(rectangleF.getLeft(), rectangleF.getBottom());
            endGroupPath();
            drawBorderPath();
            drawBorderSegment(rectangleF.getLeft(), rectangleF.getTop(), rectangleF.getRight(), rectangleF.getTop() + borderWidth, true, true, spec.style, spec.itemRef.getColor(), 0);
            drawBorderSegment(rectangleF.getRight() - borderWidth, rectangleF.getTop(), rectangleF.getRight(), rectangleF.getBottom(), false, false, spec.style, spec.itemRef.getColor(), 1);
            drawBorderSegment(rectangleF.getLeft(), rectangleF.getBottom() - borderWidth, rectangleF.getRight(), rectangleF.getBottom(), true, true, spec.style, spec.itemRef.getColor(), 2);
            drawBorderSegment(rectangleF.getLeft(), rectangleF.getTop(), rectangleF.getLeft() + borderWidth, rectangleF.getBottom(), false, false, spec.style, spec.itemRef.getColor(), 3);
            endGroup();
        }
    }

    /**
     * Paints the background first and the borders second, so the borders land on top. Properties
     * 17, 18, 15 and 16 of the inner node fill the four edge slots that the callees receive as
     * south, west, north and east, in that order. The background style is property 9 of the outer
     * node.
     */
    protected final void renderBorderPair(LayoutNode outerNode, LayoutNode innerNode, float x, float y, float height,
            float width) {
        BorderEdge borderEdge1 = (BorderEdge) innerNode.getProperty(17);
        BorderEdge borderEdge2 = (BorderEdge) innerNode.getProperty(18);
        BorderEdge borderEdge3 = (BorderEdge) innerNode.getProperty(15);
        BorderEdge borderEdge4 = (BorderEdge) innerNode.getProperty(16);
        renderEdgeSegment(x, y, height, width, (BorderStyles.Style) outerNode.getProperty(9), borderEdge1, borderEdge2,
                borderEdge3, borderEdge4, outerNode.getFlags());
        renderBorderRect(x, y, height, width, borderEdge1, borderEdge2, borderEdge3, borderEdge4, innerNode.getFlags());
    }

    /**
     * Passes its geometry, style and edges straight on to renderEdge.
     */
    protected final void renderEdgeSegment(float x1, float y1, float x2, float y2, BorderStyles.Style style,
            BorderEdge borderEdge3, BorderEdge borderEdge4, BorderEdge borderEdge5, BorderEdge borderEdge6, int index) {
        renderEdge(x1, y1, x2, y2, style, borderEdge3, borderEdge4, borderEdge5, borderEdge6);
    }

    /**
     * Paints a box background for a non-null style inside a saved state. The area shrinks by the
     * edges: the third edge moves x in and narrows the width, the first moves y down and shortens
     * the height, the fourth narrows and the second shortens. Example: x 0, width 100, third and
     * fourth edges 2000 each gives x 2 and width 96.
     */
    protected final void renderEdge(float x1, float y1, float x2, float y2, BorderStyles.Style style,
            BorderEdge borderEdge3, BorderEdge borderEdge4, BorderEdge borderEdge5, BorderEdge borderEdge6) {
        if (style != null) {
            saveState();

            float x = x1;
            float y = y1;
            float width = x2;
            float height = y2;
            if (borderEdge5 != null) {
                x += borderEdge5.width / 1000f;
                width -= borderEdge5.width / 1000f;
            }

            if (borderEdge3 != null) {
                y += borderEdge3.width / 1000f;
                height -= borderEdge3.width / 1000f;
            }

            if (borderEdge6 != null) {
                width -= borderEdge6.width / 1000f;
            }

            if (borderEdge4 != null) {
                height -= borderEdge4.width / 1000f;
            }

            // Layers go in order: pattern colour, then brush fill, then image tiles, each later
            // one drawn over the earlier ones.
            if (!style.getPattern().isNone()) {
                setFillColor(style.getPattern().getColor(), true);
                fillBackground(x, y, width, height, borderEdge3, borderEdge4, borderEdge5, borderEdge6);
            }

            if (style.getFill() != null) {
                // The brush is produced for the already inset rectangle, so it covers only the
                // area inside the borders.
                fillBackgroundWithBrush(x, y, width, height, borderEdge3, borderEdge4, borderEdge5, borderEdge6,
                        style.getFill().fill(new RectangleF(x, y, width, height)));
            }

            // Image layer: the brush size gives the tile width (getWidthMpt) and tile height
            // (getDpiY) in layout units.
            if (style.getBrush() != null) {
                PageSize size = style.getBrush().getSize();
                beginGroup();
                // A non-repeating image first gets a fillRect over the area; a repeating one
                // instead starts its tiles from origin 0,0 of the current coordinate space.
                if (!style.repeat) {
                    fillRect(x, y, width, height);
                } else {
                    x = 0.0F;
                    y = 0.0F;
                }

                // Each count is the covered length divided by the tile size plus one before
                // conversion, e.g. width 25 with a 10000-wide tile gives 25000 / 10000 + 1 = 3.5.
                // When repeating with a current node, the vertical length is that node's height,
                // which is already in layout units.
                int roundedXCount = ObjectCasts.convertToInt(Float.valueOf(width * 1000f / size.getWidthMpt() + 1f), 13);
                int roundedYCount = ObjectCasts.convertToInt(Float.valueOf(
                        (style.repeat && currentNode != null ? currentNode.getHeight() : height * 1000f) / size.getDpiY() + 1f), 13);

                // Kinds 96, 113 and 114 override the counts: 96 draws a single tile, 113 a single
                // row, 114 a single column.
                if (style.getKind() == 96) {
                    roundedXCount = 1;
                    roundedYCount = 1;
                } else if (style.getKind() == 113) {
                    roundedYCount = 1;
                } else if (style.getKind() == 114) {
                    roundedXCount = 1;
                }

                // The origin goes back to layout units; the style offset is added only on an axis
                // with exactly one tile, so repeated tiles are never shifted by it.
                float offsetX = x * 1000f;
                float offsetY = y * 1000f;
                if (roundedXCount == 1) {
                    offsetX += (float) style.getOffsetX();
                }

                if (roundedYCount == 1) {
                    offsetY += (float) style.getOffsetY();
                }

                // Each tile is placed relative to the pen by subtracting currentX and layoutState,
                // then stepped by whole tile sizes, and is drawn through drawText using the
                // style's image URL.
                for (int loopX = 0; loopX < roundedXCount; ++loopX) {
                    for (int loopY = 0; loopY < roundedYCount; ++loopY) {
                        new RectangleF();
                        RectangleF currentRect = new RectangleF(offsetX - currentX + loopX * size.getWidthMpt(),
                                offsetY - layoutState.get() + loopY * size.getDpiY(), size.getWidthMpt(), size.getDpiY());
                        drawText(style.getImageUrl(), currentRect.getBounds(), true);
                    }
                }
                endGroup();
            }
        }
    }

    /**
     * Wraps the box in a rectangle and hands it, with the four edges, to renderCornerBorders.
     */
    protected final void renderBorderRect(float x, float y, float width, float height, BorderEdge south,
            BorderEdge west, BorderEdge north, BorderEdge east, int borderIndex) {
        RectangleF rectangleF = new RectangleF(x, y, width, height);
        renderCornerBorders(rectangleF.getBounds(), south, west, north, east);
    }

    /**
     * Hook called with the four edges before any side is drawn; it does nothing here, and
     * subclasses may override it.
     */
    protected void renderBorderEdges(BorderEdge south, BorderEdge west, BorderEdge north, BorderEdge east) {

    }

    /**
     * Hook called from the finally block of renderCornerBorders. It receives the box rectangle, or
     * the empty rectangle if renderBorderEdges threw before that rectangle was assigned. It does
     * nothing here.
     */
    protected void renderRect(RectangleF rectangle) {

    }

    /**
     * Draws each present side as its own group: a path spanning from the middle line to the inner
     * line (and to the outer line for mode 2) goes to drawBorderPath, then drawBorderSegment
     * paints the full band. All arrays are indexed 0 south, 1 east, 2 west, 3 north.
     */
    protected final void renderCornerBorders(RectangleF rectangle, BorderEdge south, BorderEdge west, BorderEdge north,
            BorderEdge east) {
        RectangleF currentRect = RectangleF.EMPTY.getBounds();
        try {
            boolean[] hasBorder = new boolean[]{south != null, east != null, west != null, north != null};
            float x = rectangle.getX();
            float y = rectangle.getY();
            float width = rectangle.getWidth();
            float height = rectangle.getHeight();
            renderBorderEdges(south, west, north, east);
            currentRect = new RectangleF(x, y, width, height);
            float[] borderThickness = new float[]{hasBorder[0] ? south.width / 1000f : 0.0F,
                    hasBorder[1] ? east.width / 1000f : 0.0F, hasBorder[2] ? west.width / 1000f : 0.0F,
                    hasBorder[3] ? north.width / 1000f : 0.0F};
            float[] borderWidthHalf = new float[]{BorderEdge.half(south) / 1000f, BorderEdge.half(east) / 1000f,
                    BorderEdge.half(west) / 1000f, BorderEdge.half(north) / 1000f};
            // The inner rectangle runs through the middle of each border: y 10, height 40, south
            // half 1 and west half 2 give innerY 11 and innerHeight 37.
            float innerY = y + borderWidthHalf[0];
            float innerHeight = height - borderWidthHalf[0] - borderWidthHalf[2];
            float innerX = x + borderWidthHalf[3];
            float innerWidth = width - borderWidthHalf[3] - borderWidthHalf[1];
            // A corner exists only where both adjoining sides are present: corner 0 joins north
            // and south, 1 south and east, 2 east and west, 3 west and north.
            boolean[] hasCorner = new boolean[]{hasBorder[3] && hasBorder[0], hasBorder[0] && hasBorder[1],
                    hasBorder[1] && hasBorder[2], hasBorder[2] && hasBorder[3]};

            // Each side is drawn inside its own clipping path so that adjoining sides meet at the corners.
            if (south != null) {
                saveState();
                float start = innerX;
                // At a shared corner, the inner end of the path moves in by the neighbour's
                // thickness minus its half width, giving a slanted join. Example: start 11, north
                // thickness 4 and half 2 gives startInner 13. Without a neighbour the band ends
                // square.
                float startInner = hasCorner[0] ? start + borderThickness[3] - borderWidthHalf[3] : start;
                float end = innerX + innerWidth;
                float endInner = hasCorner[1] ? end - borderThickness[1] + borderWidthHalf[1] : end;
                float outer = innerY - borderWidthHalf[0];
                float middle = outer + borderWidthHalf[0];
                float inner = outer + borderThickness[0];
                beginGroup();
                moveTo(start, middle);
                float clipStart = start;
                float clipEnd = end;
                // In mode 2 the path also reaches the outer line, stretched by half the
                // neighbour's width when that neighbour is mode 2 as well, so touching mode-2
                // sides overlap. Other modes cover only the middle-to-inner part.
                if (south.mode == 2) {
                    if (north != null && north.mode == 2) {
                        clipStart -= borderWidthHalf[3];
                    }

                    if (east != null && east.mode == 2) {
                        clipEnd += borderWidthHalf[1];
                    }

                    lineTo(clipStart, outer);
                    lineTo(clipEnd, outer);
                }

                lineTo(end, middle);
                lineTo(endInner, inner);
                lineTo(startInner, inner);
                endGroupPath();
                drawBorderPath();
                // The segment is given the whole band from the outer to the inner line between the
                // clip ends; the path above limits what shows.
                drawBorderSegment(clipStart, outer, clipEnd, inner, true, true, south.style, south.itemRef.getColor(), 0);
                endGroup();
            }

            // Same construction turned vertical: it runs along y, with the outer line half the
            // east width to the right of the inner rectangle.
            if (east != null) {
                saveState();
                float start = innerY;
                float startInner = hasCorner[1] ? start + borderThickness[0] - borderWidthHalf[0] : start;
                float end = innerY + innerHeight;
                float endInner = hasCorner[2] ? end - borderThickness[2] + borderWidthHalf[2] : end;
                float outer = innerX + innerWidth + borderWidthHalf[1];
                float middle = outer - borderWidthHalf[1];
                float inner = outer - borderThickness[1];
                beginGroup();
                moveTo(middle, start);
                float clipStart = start;
                float clipEnd = end;
                if (east.mode == 2) {
                    if (south != null && south.mode == 2) {
                        clipStart -= borderWidthHalf[0];
                    }

                    if (west != null && west.mode == 2) {
                        clipEnd += borderWidthHalf[2];
                    }

                    lineTo(outer, clipStart);
                    lineTo(outer, clipEnd);
                }

                lineTo(middle, end);
                lineTo(inner, endInner);
                lineTo(inner, startInner);
                endGroupPath();
                drawBorderPath();
                drawBorderSegment(inner, clipStart, outer, clipEnd, false, false, east.style, east.itemRef.getColor(), 1);
                endGroup();
            }

            // Horizontal side at the far y edge: the outer line lies half the west width beyond
            // innerY plus innerHeight, and the path is traced from end back to start.
            if (west != null) {
                saveState();
                float start = innerX;
                float startInner = hasCorner[3] ? start + borderThickness[3] - borderWidthHalf[3] : start;
                float end = innerX + innerWidth;
                float endInner = hasCorner[2] ? end - borderThickness[1] + borderWidthHalf[1] : end;
                float outer = innerY + innerHeight + borderWidthHalf[2];
                float middle = outer - borderWidthHalf[2];
                float inner = outer - borderThickness[2];
                beginGroup();
                moveTo(end, middle);
                float clipStart = start;
                float clipEnd = end;
                if (west.mode == 2) {
                    if (north != null && north.mode == 2) {
                        clipStart -= borderWidthHalf[3];
                    }

                    if (east != null && east.mode == 2) {
                        clipEnd += borderWidthHalf[1];
                    }

                    lineTo(clipEnd, outer);
                    lineTo(clipStart, outer);
                }

                lineTo(start, middle);
                lineTo(startInner, inner);
                lineTo(endInner, inner);
                endGroupPath();
                drawBorderPath();
                drawBorderSegment(clipStart, inner, clipEnd, outer, true, false, west.style, west.itemRef.getColor(), 2);
                endGroup();
            }

            // Vertical side at the near x edge: the outer line lies half the north width before
            // innerX, and the path is traced from end back to start.
            if (north != null) {
                saveState();
                float start = innerY;
                float startInner = hasCorner[0] ? start + borderThickness[0] - borderWidthHalf[0] : start;
                float end = start + innerHeight;
                float endInner = hasCorner[3] ? end - borderThickness[2] + borderWidthHalf[2] : end;
                float outer = innerX - borderWidthHalf[3];
                float middle = outer + borderWidthHalf[3];
                float inner = outer + borderThickness[3];
                beginGroup();
                moveTo(middle, end);
                float clipStart = start;
                float clipEnd = end;
                if (north.mode == 2) {
                    if (south != null && south.mode == 2) {
                        clipStart -= borderWidthHalf[0];
                    }

                    if (west != null && west.mode == 2) {
                        clipEnd += borderWidthHalf[2];
                    }

                    lineTo(outer, clipEnd);
                    lineTo(outer, clipStart);
                }

                lineTo(middle, start);
                lineTo(inner, startInner);
                lineTo(inner, endInner);
                endGroupPath();
                drawBorderPath();
                drawBorderSegment(outer, clipStart, inner, clipEnd, false, true, north.style, north.itemRef.getColor(), 3);
                endGroup();
            }
        } finally {
            // Runs even when drawing a side throws, so the hook still sees the rectangle.
            renderRect(currentRect.getBounds());
        }

    }

    /**
     * Draws borders only when the height is nonzero, or when both inset sums are nonzero. Because
     * && binds tighter than ||, a zero-height element with insets on one axis only draws nothing.
     * The box starts at currentX plus the element position, and at the pen plus the extent minus
     * the top inset.
     */
    @Override
    protected void renderElement(LayoutElement element) {
        float leftMargin = element.getLeftInset() / 1000f;
        float rightMargin = element.getRightInset() / 1000f;
        float topMargin = element.getTopInset() / 1000f;
        float bottomMargin = element.getBottomInset() / 1000f;
        float marginSum1 = leftMargin + rightMargin;
        float marginSum2 = topMargin + bottomMargin;
        float extra = element.getHeight() / 1000f;
        if (extra != 0.0F || marginSum2 != 0.0F && marginSum1 != 0.0F) {
            renderBoxBorders(element,
                    currentX / 1000f + element.getPosition() / 1000f,
                    (layoutState.get() + element.getExtent()) / 1000f - topMargin,
                    element.getWidth() / 1000f + marginSum1,
                    extra + marginSum2);
        }
    }

    /**
     * Sums entries of layoutState.columnWidths() over the siblings after the group. Each step
     * advances a counter, and once any group sibling has been seen, widths[counter] is added.
     * Returns the sum at a group of kind 2 to 5 or at a SpanNode, returns 0 at a kind-1 group, and
     * otherwise at the end of the chain. Example: a group of another kind, then a kind-2 group,
     * returns widths[1].
     */
    protected final int measureWidth(LayoutGroup group) {
        int totalMargin = 0;
        int margin = 0;
        int firstChild = 1;
        int[] widths = layoutState.columnWidths();
        LayoutNode child = group.getNext();
        LayoutGroup childGroup;
        while (child != null) {
            childGroup = ObjectCasts.castTo(child, LayoutGroup.class);
            if (childGroup != null) {
                int kind = childGroup.getKind();
                if (kind == 2 || kind == 4 || kind == 5 || kind == 3) {
                    return margin;
                }

                if (kind == 1) {
                    return 0;
                }

                if (firstChild != 0) {
                    firstChild = 0;
                }
            } else if (ObjectCasts.isInstanceOf(child, SpanNode.class)) {
                return margin;
            }

            child = child.getNext();
            ++totalMargin;
            if (firstChild == 0) {
                margin += widths[totalMargin];
            }
        }

        return margin;
    }

    /**
     * Kinds 2 to 5 are placed absolutely: translate to the offset, draw borders, fill the clip
     * box, translate inside the insets, apply the cursor matrix and render the children. Other
     * kinds flow: kind 1 first shifts itself, then space before is added, borders drawn, the
     * children rendered inside a viewport, and space after applied once the pen is restored.
     */
    @Override
    protected void renderContainer(LayoutGroup group, List<LayoutNode> childrens) {
        int tempX = currentX;
        layoutState.save();
        LayoutCursor cursor = group.getCursor();
        int indentY = group.getTopInset();
        int groupKind = group.getKind();
        if (groupKind == 2 || groupKind == 4 || groupKind == 5 || groupKind == 3) {
            // Kind 3 gathers deferred items before its children render and replays them through
            // renderDeferredItems only after all three groups are closed.
            List<Object> objects = null;
            if (groupKind == 3) {
                objects = this.collectDeferredItems();
            }

            int spanY;
            int baseX;
            if (groupKind == 2) {
                // Kind 2 takes its vertical origin from the pen when both alignment tests hold,
                // otherwise from its y offset minus the sum measureWidth returns.
                if (group.isFirstAligned() && group.isLastAligned()) {
                    spanY = layoutState.get();
                } else {
                    spanY = -this.measureWidth(group) + group.getYOffset();
                }

                // Kind 2 keeps the pen x only when both flags are set; kinds 3 to 5 always use the
                // group's x offset.
                if (group.hasFlag() && group.hasOtherFlag()) {
                    baseX = currentX;
                } else {
                    baseX = group.getXOffset();
                }
            } else {
                baseX = group.getXOffset();
                spanY = group.getYOffset();
            }

            int offsetX = baseX + group.getStartIndent();
            Matrix matrix = new Matrix();
            matrix.translate(offsetX, spanY);
            int flags = group.getFlags();
            int borderHeightSpan = group.getLeftInset();
            int borderWidthSpan = group.getRightInset();
            // The left inset is subtracted here and added back by the second matrix: x offset
            // 20000, start indent 1000 and left inset 500 give an outer translation of 20500.
            matrix.translate(-borderHeightSpan, 0.0F);
            if (group.getForeignAttribute(FOX_TRANSFORM) != null) {
                throw new NotImplementedException();
            } else {
                transform(matrix);
                // The first size is the border-style value plus both horizontal insets, and the
                // second is the group height plus the top and bottom insets, each divided by 1000.
                renderBoxBorders(group, 0.0F, 0.0F, group.getBorderStyleValue(true).getValue() / 1000f
                        + (borderHeightSpan + borderWidthSpan) / 1000f,
                        group.getHeight() / 1000f + (indentY + group.getBottomInset()) / 1000f);
                if (group.isClipped()) {
                    RectangleF rectangleF = group.getClipRect().getBounds();
                    fillRect(rectangleF.getX() / 1000f, rectangleF.getY() / 1000f, rectangleF.getWidth() / 1000f,
                            rectangleF.getHeight() / 1000f);
                }

                matrix = new Matrix();
                // Same flag rule as renderBoxElement: the right inset is used only when flags is
                // not -1 and bit 0 is set.
                if (flags != -1 && (flags & 1) != 0) {
                    matrix.translate(borderWidthSpan, indentY);
                } else {
                    matrix.translate(borderHeightSpan, indentY);
                }

                transform(matrix);
                transform(cursor.getMatrix());
                // Children are laid out from a zero pen relative to the new origin; tempX and the
                // saved layoutState put the caller's pen back afterwards.
                currentX = 0;
                layoutState.set(0);
                renderBlocks((ContentNode) group, childrens);
                // Three endGroup calls match the three transform calls above (offset, inset shift,
                // cursor matrix), each of which opened a group.
                endGroup();
                endGroup();
                endGroup();
                if (groupKind == 3 && objects != null) {
                    renderDeferredItems(objects);
                }

                currentX = tempX;
                layoutState.restore();
            }
        } else {
            boolean pushedTransform = false;
            if (groupKind == 1) {
                int offsetX = 0;
                int offsetY = 0;
                // Example for a width of 100000 and a list with intrinsic width 40000. Alignment
                // 23 gives halfSpace 30000, left 20000 and span -20000. Alignment 39 gives left
                // 34000 and span -40000. Any other alignment gives left 6000. The width then
                // shrinks to 60000, and top becomes minus half the height.
                if (group.hasFirstElement()) {
                    ContentNode node = ObjectCasts.castTo(group.getElements().get_Item(0), ContentNode.class);
                    LayoutNodeList list = this.resolveNodeList((Object) node);
                    if (list != null) {
                        int defaultLeft = 6000;
                        ElementStyle style = ObjectCasts.castTo(group.style.getBlock(), ElementStyle.class);
                        switch (ObjectCasts.castTo(style.value, BlockElementStyle.class).getAlignment()) {
                            case 23: {
                                int halfSpace = (group.getWidth() - list.getIntrinsicWidth()) / 2;
                                group.left = group.getWidth() / 2 - halfSpace;
                                node.setSpan(-group.left, false, true);
                                break;
                            }
                            case 39:
                                group.left = group.getWidth() - (group.getWidth() - list.getIntrinsicWidth() + 6000);
                                node.setSpan(-group.left - 6000, false, true);
                                break;
                            default:
                                group.left = 6000;
                                break;
                        }

                        group.setWidth(group.getWidth() - list.getIntrinsicWidth());
                        group.top = -(group.getHeight() / 2);
                    }
                }

                // Left takes precedence over right and top over bottom; right and bottom shift in
                // the negative direction.
                if (group.left != 0) {
                    offsetX = group.left;
                } else if (group.right != 0) {
                    offsetX = -group.right;
                }

                if (group.top != 0) {
                    offsetY = group.top;
                } else if (group.bottom != 0) {
                    offsetY = -group.bottom;
                }

                this.transform(new Matrix(1.0F, 0.0F, 0.0F, 1.0F, offsetX, offsetY));
                pushedTransform = true;
            }

            // The pen moves past space before; frame code 57 skips the run borders.
            layoutState.set(layoutState.get() + group.getSpaceBefore());
            if (group.getFrameCode() != 57) {
                renderRunBorders((ContentNode) group);
            }

            currentX += group.getStartIndent();
            if (suppressSpacing != 0) {
                cursor.set(0.0);
            }

            // The viewport origin uses blockStartX and the pen y after space before but before the
            // top inset is added, combined with the group cursor.
            LayoutCursor viewportCursor = new LayoutCursor(blockStartX, layoutState.get()).multiply(cursor);
            layoutState.set(layoutState.get() + indentY);
            // The empty rectangle stands for no clip; clipped groups pass a box at currentX with
            // the group's width and height.
            Rectangle clip = Rectangle.EMPTY.getBounds();
            if (group.isClipped()) {
                clip = new Rectangle(currentX, 0, group.getWidth(), group.getHeight());
            }

            beginViewport(viewportCursor, RectangleF.of(clip).getBounds());
            currentX = 0;
            layoutState.set(0);
            this.renderBlocks((ContentNode) group, childrens);
            this.endViewport();
            // The pen x returns to its value on entry, without the start indent added above; y is
            // restored and then moved past space after.
            currentX = tempX;
            layoutState.restore();
            layoutState.set(layoutState.get() + group.getSpaceAfter());
            if (pushedTransform) {
                endGroup();
            }
        }

    }

    /**
     * Descends through ContentNodes by their first element and returns the node it ends on if that
     * is a LayoutNodeList. A ContentNode with no elements, or any other type, yields null.
     */
    private LayoutNodeList resolveNodeList(Object element) {
        List elements;
        if (ObjectCasts.isInstanceOf(element, ContentNode.class)) {
            elements = ObjectCasts.castTo(element, ContentNode.class).getElements();
            if (elements.size() > 0) {
                element = elements.get_Item(0);
                return this.resolveNodeList(element);
            }
        }

        if (ObjectCasts.isInstanceOf(element, LayoutNodeList.class)) {
            return ObjectCasts.castTo(element, LayoutNodeList.class);
        } else {
            return null;
        }
    }

    /**
     * Pushes one translation made of the pen, the node's x and y offsets and its space before. It
     * draws borders (unless frame code is 57) and children from a zero pen, then closes the group
     * and restores the pen. A null element list draws only the borders.
     */
    @Override
    protected void renderBlock(ContentNode node) {
        int tempX = currentX;
        layoutState.save();
        Matrix matrix = new Matrix();
        matrix.translate(currentX, layoutState.get());
        matrix.translate(node.getXOffset(), node.getYOffset());
        matrix.translate(0.0F, node.getSpaceBefore());
        transform(matrix);
        currentX = 0;
        layoutState.set(0);
        if (node.getFrameCode() != 57) {
            renderRunBorders(node);
        }

        List<LayoutNode> childrens = node.getElements();
        if (childrens != null) {
            renderBlocks(node, childrens);
        }

        endGroup();
        currentX = tempX;
        layoutState.restore();
    }

    /**
     * The translation is identity only when currentX and the pen y are both zero; the group is
     * pushed and closed under that same test, so the two stay paired.
     */
    @Override
    protected void renderSpan(SpanNode span) {
        int tempX = currentX;
        layoutState.save();
        Matrix matrix = new Matrix();
        matrix.translate(currentX, layoutState.get());
        if (!matrix.isIdentity()) {
            transform(matrix);
        }

        currentX = 0;
        layoutState.set(0);
        super.renderSpan(span);
        if (!matrix.isIdentity()) {
            endGroup();
        }

        currentX = tempX;
        layoutState.restore();
    }

    /**
     * Receives the affine form of a matrix from transform, after transform has opened a group for
     * it.
     */
    protected abstract void renderNode(Matrix matrix);

    /**
     * Draws the reference's border box at the pen (y moved by the extent), sized by width and
     * height plus insets. When resolved, a group bracketing a fillRect over the inner area wraps
     * the base rendering. Example: pen 5000, 10000 with extent 2000 and insets of 1000 puts
     * fillRect at 6, 13.
     */
    @Override
    protected void renderReference(ReferenceElement referenceElement) {
        referenceElement.getFlags();
        float leftMargin = currentX / 1000f;
        float topMargin = (layoutState.get() + referenceElement.getExtent()) / 1000f;
        float width = referenceElement.getWidth() / 1000f;
        float height = referenceElement.getHeight() / 1000f;
        float newLeftMargin = referenceElement.getLeftInset() / 1000f;
        float newRightMargin = referenceElement.getRightInset() / 1000f;
        float newTopMargin = referenceElement.getTopInset() / 1000f;
        renderBoxBorders(referenceElement, leftMargin, topMargin, width + (newLeftMargin + newRightMargin),
                height + (newTopMargin + referenceElement.getBottomInset() / 1000f));
        if (referenceElement.isResolved()) {
            beginGroup();
            fillRect(leftMargin + newLeftMargin, topMargin + newTopMargin, width, height);
        }

        super.renderReference(referenceElement);
        if (referenceElement.isResolved()) {
            endGroup();
        }

    }

    protected abstract void renderDeferredItems(List<Object> items);

    protected abstract List<Object> collectDeferredItems();

    /**
     * Opens a nesting level; transform, renderBoxOutline, each corner-border side, the image layer
     * and resolved references pair it with endGroup.
     */
    protected abstract void beginGroup();

    protected abstract void endGroup();

    /**
     * Called before drawing in renderEdge, each corner-border side, renderDecoration and
     * renderLine.
     */
    protected abstract void saveState();

    /**
     * Draws underline, strike and overline as horizontal bands from x to x plus the element width,
     * using style 133 and the colours in properties 34, 35 and 36. When the reported thickness is
     * zero, the glyph height divided by 1500 is used instead. dx is minus one sixteenth of the
     * advance, so each band is an eighth of the advance thick around its borderY.
     */
    protected final void renderDecoration(GlyphMetrics metrics, int textY, LayoutElement element, int spaceWidth, int x) {
        boolean drawDecoration = element.isUnderline() || element.isStrike() || element.isOverline();
        if (drawDecoration) {
            this.saveState();
            float glyphAdvance = metrics.getAdvance(textY) / 1000.0F;
            float height = metrics.getThickness(textY) / 1000.0F;
            if (FloatHelper.compare(height, 0.0F) == 0) {
                height = metrics.getHeight(textY) / 1500.0F;
            }

            float dx = glyphAdvance / -8.0F / 2.0F;
            float dy = (x + element.getWidth()) / 1000.0F;
            if (element.isUnderline()) {
                Color color = ObjectCasts.unboxTo(element.getProperty(34), Color.class).getColor();
                // The underline sits half an advance from spaceWidth; strike and overline use 1.1
                // and 0.45 of the thickness value instead.
                float borderY = spaceWidth - glyphAdvance / 2.0F;
                this.drawBorderSegment(x / 1000.0F, (borderY - dx) / 1000.0F, dy, (borderY + dx) / 1000.0F, true, true, 133, color.getColor(), 0);
            }

            if (element.isStrike()) {
                Color color = ObjectCasts.unboxTo(element.getProperty(35), Color.class).getColor();
                float borderY = spaceWidth - 1.1F * height;
                this.drawBorderSegment(x / 1000.0F, (borderY - dx) / 1000.0F, dy, (borderY + dx) / 1000.0F, true, true, 133, color.getColor(), 0);
            }

            if (element.isOverline()) {
                Color color = ObjectCasts.unboxTo(element.getProperty(36), Color.class).getColor();
                float borderY = spaceWidth - 0.45F * height;
                this.drawBorderSegment(x / 1000.0F, (borderY - dx) / 1000.0F, dy, (borderY + dx) / 1000.0F, true, true, 133, color.getColor(), 0);
            }
        }

    }

    protected abstract void drawBorderPath();

    protected abstract void fillRect(float x, float y, float width, float height);

    protected abstract void moveTo(float x, float y);

    protected abstract void lineTo(float x, float y);

    protected abstract void endGroupPath();

    protected abstract void fillBackground(float x, float y, float width, float height, BorderEdge south,
            BorderEdge west, BorderEdge north, BorderEdge east);

    protected abstract void fillBackgroundWithBrush(float x, float y, float width, float height, BorderEdge south,
            BorderEdge west, BorderEdge north, BorderEdge east, Brush brush);

    protected abstract void setFillColor(Color color, boolean fill);

    protected abstract void drawText(String text, RectangleF rectangleF, IGenericDictionary<PrefixedName, String> attributes,
            boolean preserveRelativePos);

    /**
     * Overload that forwards a null attribute dictionary.
     */
    protected final void drawText(String text, RectangleF rectangleF, boolean preserveRelativePos) {
        drawText(text, rectangleF.getBounds(), null, preserveRelativePos);
    }

    /**
     * The side argument follows the border code here: 0 the band at the rectangle's top, 1 its
     * right, 2 its bottom, 3 its left.
     */
    protected abstract void drawBorderSegment(float x1, float y1, float x2, float y2, boolean horizontal,
            boolean startSide, int style, Color color, int side);

    /**
     * Saves state, then hands the fragment's text, nodes, bounds and measure to renderImage.
     */
    @Override
    public void renderLine(LayoutFragment layoutFragment, RectangleF bounds) {
        saveState();
        renderImage(layoutFragment.getText(), layoutFragment.getNodes(), bounds.getBounds(),
                layoutFragment.getMeasure());
    }

    /**
     * Each call opens a group before emitting the matrix, so every caller closes it later with
     * endGroup.
     */
    protected final void transform(Matrix matrix) {
        beginGroup();
        renderNode(toAffineTransform(matrix));
    }
}
