/*
 * Turns the children of a container node into layout elements and prepares them for placement in
 * page areas. collectItems wraps text, image and group nodes, and normalizePositionWithOffset
 * shifts the resulting elements to non-negative coordinates relative to a vertical offset.
 * drawBackground puts a filled rectangle ahead of an area's content. In the shown subclasses,
 * layoutPage calls these helpers in that order: collect, normalize, place, then draw the
 * background.
 */
package com.belvovio.parser.internal.export.html;

import com.belvovio.parser.internal.export.html.internal.drawing.ContainerNode;
import com.belvovio.parser.internal.export.html.internal.drawing.Node;
import com.belvovio.parser.internal.export.html.internal.drawing.TextNode;
import com.belvovio.parser.internal.export.html.internal.drawing.ImageNode;
import com.belvovio.parser.internal.c.a.n.internal.content.PathNode;
import com.belvovio.parser.internal.export.html.internal.drawing.Polyline;
import com.belvovio.parser.internal.c.a.n.internal.content.GroupNode;
import com.belvovio.parser.internal.c.a.n.internal.linq.ElementCollection;
import com.belvovio.parser.internal.export.html.internal.layout.TextElement;
import com.belvovio.parser.internal.export.html.internal.layout.ImageElement;
import com.belvovio.parser.internal.export.html.internal.layout.LayoutElement;
import com.belvovio.parser.internal.export.html.internal.layout.PageArea;
import com.belvovio.parser.internal.export.html.internal.layout.GroupElement;
import com.belvovio.parser.internal.export.html.internal.primitives.ColorValue;
import com.belvovio.parser.internal.export.html.internal.primitives.SizeF;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.export.html.internal.brushes.BrushColor;
import com.belvovio.parser.internal.export.html.internal.brushes.SolidBrush;
import com.belvovio.parser.internal.export.html.internal.helpers.TypeCast;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles page layout operations for converting document elements to output pages.
 * Provides utilities for element positioning, background drawing, and coordinate normalization.
 */
abstract class PageLayoutBase {

    /**
     * Implementations add the page areas built for one page to the given collection; the container
     * node is the source of the page's items.
     */
    public abstract void layoutPage(ElementCollection aBVar, Page page, ContainerNode g);

    /**
     * Moves the elements so that none has a negative X coordinate and shifts them
     * vertically by the given offset.
     */
    protected final Iterable<LayoutElement> normalizePositionWithOffset(Iterable<LayoutElement> elements, float verticalOffset) {
        // Both minima start at Float.MAX_VALUE, so with no elements the X shift is 0 and the Y
        // shift is just -verticalOffset, which then moves nothing.
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        for (LayoutElement element : elements) {
            minX = Math.min(minX, element.getPosition().getX());
            minY = Math.min(minY, element.getPosition().getY());
        }

        // Y normally shifts by -verticalOffset, but if that would leave the topmost element above
        // zero it shifts by -minY instead, clamping that element to 0: offset 100 with minY 150
        // moves by -100 (top at 50), while minY 80 moves by -80 (top at 0). X moves only when minX
        // is negative.
        PointF2 translationVector = new PointF2(
                minX >= 0.0f ? 0 : -minX,
                minY - verticalOffset >= 0.0f ? -verticalOffset : -verticalOffset - (minY - verticalOffset));

        // The elements are iterated a second time here, so the Iterable must be re-iterable;
        // translation is skipped when the vector is zero.
        if (!translationVector.isZero()) {
            for (LayoutElement element : elements) {
                element.translate(translationVector);
            }
        }

        return elements;
    }

    protected final Iterable<LayoutElement> normalizePosition(Iterable<LayoutElement> elements) {
        return normalizePositionWithOffset(elements, 0.0f);
    }

    /**
     * Extracts drawable items from a document location containing text runs, images, or shapes.
     */
    protected final Iterable<LayoutElement> collectItems(ContainerNode location) {
        // Elements keep the children's order, and children that none of the three casts accepts
        // add nothing.
        List<LayoutElement> items = new ArrayList<>();
        for (int i = 0; i < location.getChildCount(); i++) {
            Node node = location.getChild(i);

            TextNode textRun = TypeCast.cast(node, TextNode.class);
            if (textRun != null) {
                items.add(new TextElement(textRun));
            }

            ImageNode image = TypeCast.cast(node, ImageNode.class);
            if (image != null) {
                items.add(new ImageElement(image));
            }

            GroupNode graphicsNode = TypeCast.cast(node, GroupNode.class);
            if (graphicsNode != null) {
                items.add(new GroupElement(graphicsNode));
            }
        }
        return items;
    }

    /**
     * Draws a rectangular background with the specified color and size.
     * Inserts the background as a path at the beginning of the content area's elements.
     */
    protected final void drawBackground(PageArea contentArea, ColorValue color, SizeF size) {
        // A transparent color adds nothing to the area.
        if (color.isTransparent()) {
            return;
        }

        PathNode path = new PathNode();
        path.setName(StringHelper.EMPTY);
        // The four corners, clockwise from the origin, outline the whole size given; both callers
        // pass the area's own size.
        path.appendPolyline(new Polyline(new float[]{
                0f, 0f,
                size.getWidth(), 0f,
                size.getWidth(), size.getHeight(),
                0f, size.getHeight()
        }));

        GroupNode group = new GroupNode();
        group.setName(StringHelper.EMPTY);
        group.setFill(new SolidBrush(new BrushColor(color.getArgb())));
        group.addChild(path);

        // Index 0 puts the background ahead of every child already in the area; both shown layouts
        // call this after their elements are placed.
        contentArea.insertChild(0, group);
    }
}
