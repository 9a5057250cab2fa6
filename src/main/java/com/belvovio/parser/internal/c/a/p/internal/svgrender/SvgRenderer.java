/*
 * Walks an SVG element tree and turns it into render items stored in the layers of an SvgPainter.
 * Each render overload makes a new painter, seeds the shared context field with a starting box,
 * and starts the walk. visitElement pushes a box for each element and pops it afterwards, so the
 * field always holds the box of the element being visited. The enter hooks then add items:
 * container and text elements get a RenderItemList per layer inside their parent's list, while
 * shapes, images and text nodes also get a drawable item from the single ShapeRenderer. The
 * painter and context fields are overwritten on every render call.
 */
package com.belvovio.parser.internal.c.a.p.internal.svgrender;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Node;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.ShadowRoot;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Text;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.keywords.CssKeywords;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGAElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGCircleElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGClipPathElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGEllipseElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGGElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGImageElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGLineElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGMarkerElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGPathElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGPatternElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGPolygonElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGPolylineElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGRectElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGSVGElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGSymbolElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGTSpanElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGTextElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGTextPathElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGUseElement;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.Size;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.Viewport;
import com.belvovio.parser.internal.c.a.p.internal.paint.EmptyRenderItem;
import com.belvovio.parser.internal.c.a.p.internal.render2.RenderItem;
import com.belvovio.parser.internal.c.a.p.internal.render2.RenderItemList;
import com.belvovio.parser.internal.c.a.p.internal.paint.RenderLayer;
import com.belvovio.parser.internal.c.a.p.internal.paint.RenderNode;
import com.belvovio.parser.internal.c.a.p.internal.render2.SvgPainter;
import com.belvovio.parser.internal.c.a.p.internal.paint.TextRenderItem;
import com.belvovio.parser.internal.c.a.p.internal.svgstyle.RenderContext2;
import com.belvovio.parser.internal.c.a.p.internal.geometry2.SvgTreeWalker;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericArrayList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;

import java.util.Iterator;

public class SvgRenderer extends SvgTreeWalker {
    /**
     * Holds exactly one ShapeRenderer, added in the constructor; every shape, image and text hook
     * calls getFirst(), so all drawable items come from that one instance.
     */
    private final GenericArrayList<ShapeRenderer> componentPixels;
    private SvgPainter painter;
    /**
     * Box of the element currently being visited. The render overloads seed it, and visitElement
     * replaces it with a child box and restores the parent afterwards. When it is null on entry,
     * visitElement builds a root box from the page setup instead.
     */
    private RenderContext2 context;

    private RenderScope scope;

    private RenderScope getScope() {
        return scope;
    }

    private void setScope(RenderScope value) {
        scope = value;
    }

    public SvgRenderer(RenderScope scope) {

        setScope(scope);

        componentPixels = new GenericArrayList<ShapeRenderer>();
        componentPixels.add(new ShapeRenderer());
    }

    /**
     * Renders SVG image to SVG painter
     *
     * @param svg SVG root element
     * @return Returns SVG painter object
     */
    public SvgPainter render(SVGSVGElement svg) {
        // Keeps whatever context is already set; if there is none, visitElement picks the viewport
        // from the page setup.
        painter = new SvgPainter((getScope().getOptions()));
        visitElement(svg);
        return painter;
    }

    /**
     * Renders SVG element with specified dimension setting and returns correspondent painter
     *
     * @param svg      SVG element
     * @param viewport The viewport to set
     * @return Returns correspondent SVG painter
     */
    public SvgPainter render(SVGElement svg, Viewport viewport) {
        // The source size is taken from the viewport, so a 300 by 150 viewport gives a 300 by 150
        // painter, and onlyRoot is false.
        return render(svg, viewport, new Size(viewport.getWidth(), viewport.getHeight()), false);
    }

    /**
     * Renders SVG element and returns correspondent painter
     *
     * @param svg        SVG element to set
     * @param viewport   The viewport to set
     * @param sourceSize Size of real SVG source image
     * @param onlyRoot   if true, the root is walked without creating a nested box for it
     * @return Returns correspondent SVG painter
     */
    public SvgPainter render(SVGElement svg, Viewport viewport, Size sourceSize, boolean onlyRoot) {
        painter = new SvgPainter(sourceSize);
        // With onlyRoot false, visitElement pushes a second box for svg inside this viewport box.
        // With onlyRoot true, the base walker is called directly: this box serves as the root's
        // box, and the suppressed-flag check, display check and pop are all skipped.
        context = createBox(svg, viewport);
        if (onlyRoot)
            super.visitElement(svg);
        else
            visitElement(svg);
        return painter;
    }

    public SvgPainter render(SVGElement svg, RenderContext2 context, Size sourceSize, boolean onlyRoot) {
        painter = new SvgPainter(sourceSize);
        this.context = createBox(svg, context);
        // Boxes from this overload start with the flag false; enterSVGText sets it true on text
        // boxes.
        this.context.setFlag(false);
        if (onlyRoot)
            super.visitElement(svg);
        else
            visitElement(svg);
        return painter;
    }

    public SvgPainter render(SVGElement svg, ElementBox context) {
        // The given box is used as-is, so no box is created or popped, and context still points at
        // it after return. The painter size comes from that box's viewport.
        painter = new SvgPainter(new Size(context.getViewport().getWidth(), context.getViewport().getHeight()));
        this.context = context;
        super.visitElement(svg);
        return painter;
    }

    public RenderItem render(SVGElement svg, RenderContext2 context) {
        // An empty Size is used because only the produced item is returned: index 0 of layer 0,
        // cast to RenderLayer.
        painter = new SvgPainter(new Size());
        this.context = createBox(svg, context);
        super.visitElement(svg);
        return ((RenderLayer) painter.getLayer(0)).getItem(0);
    }

    /**
     * Renders SVG element and returns correspondent painter
     *
     * @param svg        SVG element to set
     * @param viewport   The viewport to set
     * @param sourceSize Size of real SVG source image
     * @return Returns correspondent SVG painter
     */
    public SvgPainter render(GenericList<SVGElement> svg, Viewport viewport, Size sourceSize) {
        painter = new SvgPainter(sourceSize);
        Iterator<SVGElement> iterator = svg.iterator();
        try {
            while (iterator.hasNext()) {
                SVGElement element = iterator.next();
                // Each element starts from a fresh viewport box, so no element nests inside the
                // box of the one before it; visitElement then pushes the element's own box under
                // it.
                context = createBox(element, viewport);
                visitElement(element);
            }
        } finally {
            // Runs even when the walk throws, so a disposable iterator is always released.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return painter;
    }

    /* visits an element according to its type  */
    @Override
    public void visitElement(SVGElement element) {
        // Returns before any box is pushed, so context is left unchanged for the caller.
        if (element.flags.has(Node.NodeFlags.RenderSuppressed)) {
            return;
        }

        if (context == null) {
            Viewport vp;
            // The root viewport comes from the first page if set, else the left page, else any
            // page.
            if (getScope().getOptions().getPageSetup().getFirstPage() != null)
                vp = Viewport.fromPage(getScope().getOptions().getPageSetup().getFirstPage());
            else if (getScope().getOptions().getPageSetup().getLeftPage() != null)
                vp = Viewport.fromPage(getScope().getOptions().getPageSetup().getLeftPage());
            else
                vp = Viewport.fromPage(getScope().getOptions().getPageSetup().getAnyPage());
            context = createBox(element, vp);
        } else {
            // The new box is a child of the current one, which visitElement later restores through
            // getParent().
            context = createBox(element, context);
        }

        // A display of none stops the walk here, so no items are emitted for the element or any
        // descendant, and the box pushed above is popped before returning.
        if (CSSValue.op_Equality(context.getStyles().getDisplay(), CssKeywords.NONE)) {
            context = context.getParent();
            return;
        }

        // The base walker dispatches to the enter hooks below with context already pointing at
        // this element's box.
        super.visitElement(element);

        // Pops back to the parent box so the next sibling is laid out against the same parent
        // context; every early return above either skips the push or pops the box itself, so the
        // stack stays balanced.
        context = context.getParent();
    }

    private void addItems(SVGElement item) {
        // The layers are copied into an array; the loop adds one new list per layer.
        RenderLayer[] layers = painter.getLayers().toArray(RectangleF2.RectangleFFactory.layerArray());
        for (int l = 0; l < layers.length; l++) {
            // Layer position codes, for example: with three layers, l = 0, 1, 2 gives 1, 0, 2; a
            // single layer gives 3.
            int layerPosition = 0; //neither first nor last
            if (layers.length == 1)
                layerPosition = 3; //single layer
            else if (l == 0)
                layerPosition = 1; //bottom
            else if (l == layers.length - 1)
                layerPosition = 2; //top
            RenderLayer layer = layers[l];
            // Text elements get a TextRenderItem and all others a RenderItemList, both built with
            // the element's own box.
            RenderItemList newRenderItem = (item instanceof SVGTextElement) ? new TextRenderItem(item, layerPosition, context) : new RenderItemList(item, layerPosition, context);
            // Node type 11 marks a parent that is a shadow root, so the list is filed under the
            // shadow root's host element instead of under a parent element. The list is also
            // registered with the layer.
            layer.listFor((item.getParentNode().getNodeType() == 11) ? ((ShadowRoot) item.getParentNode()).getHost() : item.getParentElement()).add(newRenderItem);
            layer.register(newRenderItem);
        }
    }

    private <T extends com.belvovio.parser.internal.c.a.p.internal.html.dom.Node> void addItem(
            RenderNode<T> item) {
        // Keyed by the parent element of the render node's DOM node; for a text node this is its
        // enclosing element.
        addItem(item, item.getNode().getParentElement());
    }

    private <T extends Element> void addItem(RenderItem item, T node) {
        RenderItem target;
        // Checks the current box's node, not the item. A hidden item is replaced by an
        // EmptyRenderItem only when that node is flagged InRenderTree or InLayout; otherwise the
        // real item is kept.
        if (CSSValue.op_Equality(context.getStyles().getVisibility(), CssKeywords.HIDDEN)
                && (context.getNode().flags.has(Node.NodeFlags.InRenderTree)
                || context.getNode().flags.has(Node.NodeFlags.InLayout))) {
            target = new EmptyRenderItem();
        } else {
            target = item;
        }
        RenderLayer[] layers = this.painter.getLayers().toArray(RectangleF2.RectangleFFactory.layerArray());
        final RenderLayer[] renderLayerArray = layers;
        for (int i = 0, length = renderLayerArray.length; i < length; i++) {
            final RenderLayer layer = renderLayerArray[i];
            // The same target instance goes into every layer's list for the node.
            layer.listFor(node).add(target);
        }
    }

    private <T extends SVGElement> void addNodeItem(
            RenderNode<T> item) {
        // The order matters: addItems first files this node's own RenderItemList under its parent,
        // and addItem then places the drawable under the node itself, so the shape sits inside its
        // own list.
        addItems(item.getNode());
        addItem(item, (Element) item.getNode());
    }

    /* Creates new layout box block for an element  */
    private ElementBox createBox(SVGElement element, RenderContext2 context) {
        // Child box that inherits from the given parent context.
        return configure(new ElementBox(context, element));
    }

    /* Creates new reference box block for an element */
    private ElementBox createBox(SVGElement element, Viewport viewport) {
        // Root box built from a viewport, with no parent context box.
        return configure(new ElementBox(viewport, element));
    }

    /* Applies configuration to an newly created box  */
    private ElementBox configure(ElementBox box) {
        // Every box, root or child, receives the render options through this call.
        box.setParentContext(getScope().getOptions());
        return box;
    }

    @Override
    protected boolean enterSVGPattern(SVGPatternElement svgPatternElement) {
        // Pattern, svg, g, tspan, textPath, a, clipPath, symbol and marker elements only add
        // container lists; their children are reached through the walk.
        addItems(svgPatternElement);
        return true;
    }

    @Override
    protected boolean enterSVGSVG(SVGSVGElement svg) {
        addItems(svg);
        return true;
    }

    @Override
    protected boolean enterSVGG(SVGGElement gElement) {
        addItems(gElement);
        return true;
    }

    @Override
    protected boolean enterSVGUse(SVGUseElement use) {
        addItems(use);
        // The instance tree is visited here through visitElement, so its boxes are pushed under
        // the use element's box. The hook then returns false, where the other hooks return true.
        if (use.getAnimatedInstanceRoot() != null) {
            visitElement(use.getAnimatedInstanceRoot());
        }
        return false;
    }

    @Override
    protected boolean enterSVGTSpan(SVGTSpanElement tSpan) {
        addItems(tSpan);
        return true;
    }

    @Override
    protected boolean enterSVGTextPath(SVGTextPathElement textPath) {
        addItems(textPath);
        return true;
    }

    @Override
    protected boolean enterSVGA(SVGAElement aElement) {
        addItems(aElement);
        return true;
    }

    @Override
    protected boolean enterSVGClipPath(SVGClipPathElement clipPath) {
        addItems(clipPath);
        return true;
    }

    @Override
    protected boolean enterSVGText(SVGTextElement text) {
        // The flag is set on the text element's own box before addItems, so its TextRenderItem is
        // built with a flagged context.
        context.setFlag(true);
        addItems(text);
        return true;
    }

    @Override
    protected boolean enterSVGSymbol(SVGSymbolElement symbol) {
        addItems(symbol);
        return true;
    }

    @Override
    protected boolean enterSVGMarker(SVGMarkerElement m) {
        addItems(m);
        return true;
    }

    @Override
    protected boolean enterSVGCircle(SVGCircleElement circle) {
        // Each shape hook follows the same pattern: the ShapeRenderer builds an item from the
        // current box, and addNodeItem files both a container list and the item.
        addNodeItem(componentPixels.getFirst().createItem(circle, context));
        return true;
    }

    @Override
    protected boolean enterSVGEllipse(SVGEllipseElement ellipse) {
        addNodeItem(componentPixels.getFirst().createItem(ellipse, context));
        return true;
    }

    @Override
    protected boolean enterSVGLine(SVGLineElement line) {
        addNodeItem(componentPixels.getFirst().createItem(line, context));
        return true;
    }

    @Override
    protected boolean enterSVGPath(SVGPathElement path) {
        addNodeItem(componentPixels.getFirst().createItem(path, context));
        return true;
    }

    @Override
    protected boolean enterSVGPolygon(SVGPolygonElement polygon) {
        addNodeItem(componentPixels.getFirst().createItem(polygon, context));
        return true;
    }

    @Override
    protected boolean enterSVGPolyline(SVGPolylineElement polyline) {
        addNodeItem(componentPixels.getFirst().createItem(polyline, context));
        return true;
    }

    @Override
    protected boolean enterSVGRect(SVGRectElement rect) {
        addNodeItem(componentPixels.getFirst().createItem(rect, context));
        return true;
    }

    @Override
    protected boolean enterSVGImage(SVGImageElement image) {
        // Images go through the same path as the shapes above.
        addNodeItem(componentPixels.getFirst().createItem(image, context));
        return true;
    }

    @Override
    public void visitText(Text text) {
        // A text node under an invisible box produces nothing. A visible one is filed under its
        // parent element, where addItem can still swap in an empty item if the box is hidden.
        if (!context.isVisible()) {
            return;
        }
        addItem(componentPixels.getFirst().createItem(text, context));
    }
}
