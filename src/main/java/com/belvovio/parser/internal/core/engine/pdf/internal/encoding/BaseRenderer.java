/*
 * Base for renderers that collect layout elements and write positioned elements into an XML
 * document through a RendererContext. Element lists arrive through addElements. Setting the
 * graphics state also applies a ChainOperator built from the settings' filter chain. writeElement
 * turns float bounds into integer page coordinates, packs them with the page viewport and any
 * foreign attributes into a context, and passes it to writeContext.
 */
package com.belvovio.parser.internal.core.engine.pdf.internal.encoding;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.elements.LayoutNode;
import com.belvovio.parser.internal.c.a.s.internal.filters.ChainOperator;
import com.belvovio.parser.internal.c.a.s.internal.fonts3.FilterChain;
import com.belvovio.parser.internal.c.a.s.internal.fonts3.FilterOperator;
import com.belvovio.parser.internal.c.a.s.internal.fonts3.FontKey;
import com.belvovio.parser.internal.c.a.s.internal.fonts3.FontSource;
import com.belvovio.parser.internal.c.a.s.internal.fonts3.GraphicsState;
import com.belvovio.parser.internal.c.a.s.internal.fonts3.TextMetrics;
import com.belvovio.parser.internal.c.a.s.internal.settings.RenderSettings;
import com.belvovio.parser.internal.c.a.s.internal.xml.PrefixedName;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlDocument;

public abstract class BaseRenderer extends RenderTarget {

    protected GraphicsState graphicsState;

    protected List<Object> elements = null;
    protected FontSource rootNode = null;

    public BaseRenderer(RenderSettings owner) {
        super(owner);
    }

    /**
     * The first list passed in is stored as the field itself, so later addRange calls also grow
     * that caller's list.
     */
    public final void addElements(List<Object> elements) {
        if (this.elements == null) {
            this.setElements(elements);
        } else {
            this.elements.addRange(elements);
        }
    }

    public final void setElements(List<Object> elements) {
        this.elements = elements;

    }

    /**
     * The state is stored before the operators run because applyOperators reads it back through
     * getGraphicsState(). The ChainOperator is built from whether the filter chain is closed.
     */
    @Override
    public void setGraphicsState(GraphicsState value) {
        this.graphicsState = value;

        FilterChain ops = this.settings.getSettings().getFilterChain();
        final FilterOperator tmp[] = {new ChainOperator(ops.isClosed())};
        ops.applyOperators(getGraphicsState(), tmp);
    }

    /**
     * Node attribute 3 must hold a FontKey or the cast throws, and attribute 4 holds the size.
     * graphicsState must already be set before this is called.
     */
    protected final TextMetrics createTextMetrics(LayoutNode args) {
        Object fontReference = args.getAttribute(3);
        int size = ObjectCasts.unboxTo(args.getAttribute(4), int.class).intValue();

        final FontKey font = (FontKey) fontReference;
        return this.graphicsState.getTextMetrics(font, size, font.getStretch());
    }

    protected final RendererContext createContext() {
        return new RendererContext(this, getName());
    }

    /**
     * The foreign-attributes key is added only when a map is given, so a null map leaves that key
     * absent.
     */
    protected RendererContext createImageContext(int x, int y, int width, int height, Dictionary<PrefixedName, String> foreignAttributes) {
        RendererContext foImageContext = this.createContext();

        foImageContext.setDocument(this.settings);
        foImageContext.setProperty("width", width);
        foImageContext.setProperty("height", height);
        foImageContext.setProperty("xpos", x);
        foImageContext.setProperty("ypos", y);

        foImageContext.setProperty("pageViewport", this.getPageViewport());
        if (foreignAttributes != null) {
            foImageContext.setProperty("foreign-attributes", foreignAttributes);
        }

        return foImageContext;
    }

    public final void writeElement(XmlDocument doc, String elName, RectangleF2 bounds, Dictionary<PrefixedName, String> foreignAttributes) {
        // x is shifted by offsetX and y by the page height, each added to the converted bound;
        // width and height are only converted.
        final int x = this.offsetX + ObjectCasts.toInt(Float.valueOf(bounds.getX()), 13);
        final int y = this.pageBounds.getHeight() + ObjectCasts.toInt(Float.valueOf(bounds.getY()), 13);
        final int width = ObjectCasts.toInt(Float.valueOf(bounds.getWidth()), 13);
        final int height = ObjectCasts.toInt(Float.valueOf(bounds.getHeight()), 13);

        final RendererContext foImageContext = this.createImageContext(x, y, width, height, foreignAttributes);
        this.writeContext(foImageContext, doc, elName);
    }

    /**
     * The node is created on the first call and reused afterwards, so repeated calls on one
     * renderer return the same node.
     */
    public final FontSource getRootNode() {

        if (this.rootNode == null) {
            this.rootNode = new ElementNode(this.settings);
        }
        return this.rootNode;
    }

    public final GraphicsState getGraphicsState() {
        return this.graphicsState;
    }
}
