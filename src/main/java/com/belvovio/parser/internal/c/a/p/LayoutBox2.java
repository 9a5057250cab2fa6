/*
 * Measures and draws one document element's box. resolveSize runs the element's layout passes
 * once, through its text renderer or else through the element as a text frame. It then derives the
 * box size from the stored bounds plus picker border, font and margin allowances; invalidate makes
 * the passes run again on the next call. render builds a node list holding the box's decorations,
 * background and outline. With a renderer, it hands that list to the child renderer to lay out
 * content in split frames; otherwise it adds the frame canvas, draws the list and renders the text
 * node's parent border.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;

class LayoutBox2 {
    private DocumentElement2 element;
    /**
     * Set by the first resolveSize call and cleared by invalidate; while it is set, resolveSize
     * skips the layout passes.
     */
    private boolean resolved = false;
    /**
     * Passed to the first renderer layout pass through setSize and later to computeSplitFrames;
     * all three sizes start empty.
     */
    private SizeF2 cachedBounds = SizeF2.EMPTY.toSizeF();
    /**
     * Passed to the second renderer layout pass.
     */
    private SizeF2 lastBounds = SizeF2.EMPTY.toSizeF();
    /**
     * Passed to the text frame layout used when the element has no renderer.
     */
    private SizeF2 defaultBounds = SizeF2.EMPTY.toSizeF();

    LayoutBox2(DocumentElement2 element) {
        this.element = element;
    }

    public void invalidate() {
        resolved = false;
    }

    /**
     * The element is read as BoxMetrics. An explicit width or height is used as is; otherwise the
     * stored bounds and allowances are summed and floored at the minimum. Example: width 0, cached
     * width 40, last width 30, default empty and min width 50 give w = 70 and a final width of
     * max(50, 70) = 70.
     */
    private SizeF2 computeSize() {
        float w = 0, h = 0;
        BoxMetrics meter = TypeHelper.cast(element, BoxMetrics.class);
        // A width of 0 means no width was set, so the stored layout results are added together.
        // Empty bounds add nothing.
        if (meter.getWidth() == 0) {
            if (cachedBounds.isEmpty() == false)
                w += cachedBounds.getWidth();

            if (lastBounds.isEmpty() == false)
                w += lastBounds.getWidth();

            if (defaultBounds.isEmpty() == false)
                w += defaultBounds.getWidth();
        }

        if (meter.getHeight() == 0) {
            if (cachedBounds.isEmpty() == false)
                h += cachedBounds.getHeight();

            if (lastBounds.isEmpty() == false)
                h += lastBounds.getHeight();

            if (defaultBounds.isEmpty() == false)
                h += defaultBounds.getHeight();
        }

        Picker picker = TypeHelper.cast(element.findChild(Picker.getTagName()), Picker.class);
        if (picker != null) {

            // The edge allowance applies only when exactly one edge is found and it is neither
            // hidden nor collapsed; a thickness of 1.5 adds 3 to the height.
            NodeList2 nodeList = picker.select("..#edge[*]");
            if (nodeList.getItems().size() == 1) {
                Edge e = TypeHelper.cast(nodeList.getItems().get_Item(0), Edge.class);
                if (!e.getVisibility().equals(Enums.Visibility.HIDDEN) && !e.getVisibility().equals(Enums.Visibility.COLLAPSED))
                    h += e.getThickness() * 2; // top & bottom borders
            }

            PropertyBag propertyBag = TypeHelper.cast(element.findChild(PropertyBag.getTagName()), PropertyBag.class);
            if (propertyBag != null) {
                // A font in the property bag wins over one set directly on the element; a font
                // size of 10 adds 2 to the height.
                FontInfo f = TypeHelper.cast(propertyBag.findChild(FontInfo.getTagName()), FontInfo.class);
                if (f == null) {
                    f = TypeHelper.cast(element.findChild(FontInfo.getTagName()), FontInfo.class);
                }

                if (f != null)
                    h += f.getFontSize() * 0.2f; // plus 20%

                // Each margin found adds its top and bottom insets; with no margins nothing is
                // added.
                for (Element2 m : element.select("..#margin[*]").getItems()) {
                    h += ((Padding2) m).getTop() + ((Padding2) m).getBottom();
                }

            }
        }

        return new SizeF2(
                Float.floatToRawIntBits(meter.getWidth()) == 0 ? MathHelper.max(meter.getMinWidth(), w)
                        : meter.getWidth(),
                Float.floatToRawIntBits(meter.getHeight()) == 0 ? MathHelper.max(meter.getMinHeight(), h)
                        : meter.getHeight());
    }

    public SizeF2 resolveSize() {
        if (resolved)
            return computeSize();

        // The flag is set before the passes run, so a call that re-enters during layout, or any
        // call after a pass throws, goes straight to computeSize.
        resolved = true;
        TextElementRenderer renderer = element.getRenderer();
        if (renderer != null) {
            // the first layout pass hands back the metrics used by the second one
            BoxMetrics[] m = new BoxMetrics[] {null};
            renderer.layoutElementWithFrame(element, m).setSize(cachedBounds);
            BoxMetrics metrics = m[0];
            renderer.layoutElement(element, metrics).setSize(lastBounds);
        }
        else {
            // Without a renderer, the element itself is laid out as a text frame; if it is not
            // one, no layout pass runs at all.
            FrameInfo textFrame = TypeHelper.cast(element, FrameInfo.class);
            if (textFrame != null)
                textFrame.layoutFor(element).setSize(defaultBounds);
        }

        return computeSize();
    }

    void render(ElementRenderer deviceRenderer, PointF2 location, SizeF2 size) {
        RenderNodeList canvas = new RenderNodeList();
        canvas.add(new Matrix2());

        // The rotation from the "rotate" attribute is passed to the decoration, background,
        // outline, frame canvas and child rendering alike.
        float angle = TypeHelper.convert(element.getAttribute("rotate").getValue(), float.class);

        // A presence value of 3 hides the box's own decorations, background and outline, and also
        // the child decorations, but content is still laid out or drawn.
        boolean visible = TypeHelper.<Enums.Visibility>convert(element.getAttribute("presence").getValue(), Enums.Visibility.class).getValue() != 3;
        if (visible)
        {
            // add box container decorations.
            renderDecoration(
                    TypeHelper.cast(element.findChild(ShapeRenderer.getTagName()), ShapeRenderer.class),
                    canvas,
                    location.toPointF(),
                    size.toSizeF(),
                    angle, false);

            // add box container background
            renderBackground(canvas, location.toPointF(), size.toSizeF(), angle);

            // add box container outline.
            renderOutline(canvas, location.toPointF(), size.toSizeF(), angle);
        }

        TextElementRenderer renderer = element.getRenderer();
        // On this path the node list is not drawn here; renderChild hands it to the renderer's
        // content layout instead.
        if (renderer != null) {
            renderChild(canvas, renderer, deviceRenderer, location.toPointF(), size.toSizeF(), angle, visible);
        }
        else {
            FrameInfo textFrame = TypeHelper.cast(element, FrameInfo.class);
            if (textFrame != null)
                canvas.add((ApsNode) textFrame.createCanvas(new RectangleF2(location.toPointF(), size.toSizeF()), angle));

            // The node list is drawn first, and the text node's parent border is rendered after
            // it, directly on the device renderer.
            deviceRenderer.draw(canvas);

            TextNode textNode = TypeHelper.cast(element.findChild(TextNode.getTagName()), TextNode.class);
            if (textNode != null) {
                Border2 parent = TypeHelper.cast(textNode.getParentBorder().findChild(Border2.getTagName()), Border2.class);
                if (parent != null) {
                    parent.render(deviceRenderer, location.toPointF(), size.toSizeF());
                }
            }
        }
    }

    /**
     * Relies on computeSplitFrames returning at least two rectangles: index 0 bounds the block
     * canvas, and index 1 bounds the child decorations, the inline canvas and the content layout.
     */
    private void renderChild(RenderNodeList pages,
                             TextElementRenderer childRenderer,
                             ElementRenderer deviceRenderer,
                             PointF2 location,
                             SizeF2 size,
                             float angle,
                             boolean visible) {
        RectangleF2[] splitBounds = childRenderer.computeSplitFrames(new RectangleF2(location.toPointF(), size.toSizeF()),
                cachedBounds.toSizeF());

        //==================================== Apply visibility ==========================================
        if (visible) {

            // add child container decorations.
            renderDecoration(
                    TypeHelper.cast(childRenderer.findChild(ShapeRenderer.getTagName()), ShapeRenderer.class),
                    pages,
                    splitBounds[1].getLocation().toPointF(),
                    splitBounds[1].getSize().toSizeF(),
                    angle, true);
        }

        // The block canvas joins the page list before the inline canvas takes the page nodes, so
        // those nodes include it.
        RenderNodeList orderCanvas = childRenderer.createBlockCanvas(splitBounds[0].getBounds(),angle);
        if (orderCanvas != null)
            pages.add((ApsNode) orderCanvas);

        // When no inline canvas is created, nothing takes the page nodes, and the null is still
        // passed on to layoutContent.
        RenderNodeList formatCanvas = childRenderer.createInlineCanvas(splitBounds[1].getBounds(),angle);
        if (formatCanvas != null)
            formatCanvas.add(pages.getNodes());

        // layout content data.
        childRenderer.layoutContent(pages, formatCanvas, deviceRenderer, splitBounds[1].getLocation().toPointF(), splitBounds[1].getSize().toSizeF());
    }

    /**
     * A background on the element wins; otherwise the one under the text node's parent border is
     * used, and with neither, nothing is added.
     */
    private void renderBackground(RenderNodeList canvas, PointF2 location, SizeF2 size, float angle) {
        // add box container background
        Background bg = TypeHelper.cast(element.findChild(Background.getTagName()), Background.class);
        if (bg == null) {
            TextNode v = TypeHelper.cast(element.findChild(TextNode.getTagName()), TextNode.class);
            if (v != null) {
                bg = TypeHelper.cast(v.getParentBorder().findChild(Background.getTagName()), Background.class);
            }
        }

        if (bg != null)
            bg.render(canvas, location.toPointF(), size.toSizeF(), angle, 3, false);
    }

    private void renderOutline(RenderNodeList canvas, PointF2 location, SizeF2 size, float angle) {
        // Uses the same lookup order as renderBackground: the element's own line first, then the
        // one under the text node's parent border.
        LineElement line = TypeHelper.cast(element.findChild(LineElement.getTagName()), LineElement.class);
        if (line == null) {
            TextNode v = TypeHelper.cast(element.findChild(TextNode.getTagName()), TextNode.class);
            if (v != null) {
                line = TypeHelper.cast(v.getParentBorder().findChild(LineElement.getTagName()), LineElement.class);
            }
        }

        if (line != null)
            line.render(canvas, location.toPointF(), size.toSizeF(), angle);
    }

    /**
     * Child decorations pass formatOnly true and box decorations pass false; a missing shape
     * renderer adds nothing.
     */
    private void renderDecoration(ShapeRenderer shapeRenderer,
                                  RenderNodeList pages,
                                  PointF2 location,
                                  SizeF2 size,
                                  float angle,
                                  boolean formatOnly) {
        // add child container decorations.
        if (shapeRenderer != null)
            shapeRenderer.render(pages, location.toPointF(), size.toSizeF(), angle, 3, formatOnly);
    }

}
