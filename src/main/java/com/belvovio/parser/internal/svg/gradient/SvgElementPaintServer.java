/*
 * Resolves attributes and matching child elements for a paint server element that may point at
 * another element through its href. Lookups use the element's own attributes and children first.
 * When those are absent, they follow the referenced server, which is resolved once and cached.
 * Thread-local sets of the elements currently being followed stop a reference cycle by returning
 * null. Subclasses supply the attribute map, the required flags and the kind, and the map is built
 * on first use.
 */
package com.belvovio.parser.internal.svg.gradient;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.ISVGURIReference;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGValueType;
import com.belvovio.parser.internal.c.a.p.internal.html.TagName;
import com.belvovio.parser.internal.c.a.p.internal.resources.ResourceResolver;
import com.belvovio.parser.internal.c.a.p.internal.rendering.RenderContext;
import com.belvovio.parser.internal.c.a.p.internal.paint.Brush;
import com.belvovio.parser.internal.c.a.p.internal.functional.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public abstract class SvgElementPaintServer<T extends Element & ISVGURIReference> implements PaintServer {
    /**
     * Built on first access by getAttributeMap rather than in the constructor.
     */
    private Dictionary<String, ValueGetter<T, SVGValueType>> attributeMap;
    private PaintServer fallback;
    /**
     * Marks that resolution has run, so a null result is cached too and the resolver is not called
     * again.
     */
    private boolean fallbackResolved;
    // Elements whose href chain is being followed on this thread. They are keyed by element, so a
    // cycle is caught even if the resolver hands back a new server for the same element.
    private static final ThreadLocal<Set<Element>> resolvingAttribute = ThreadLocal.withInitial(() -> Collections.newSetFromMap(new IdentityHashMap<>()));
    /**
     * A separate set for child lookups means an attribute lookup in progress on an element does
     * not make a child lookup on it look like a cycle.
     */
    private static final ThreadLocal<Set<Element>> resolvingChildren = ThreadLocal.withInitial(() -> Collections.newSetFromMap(new IdentityHashMap<>()));
    private T element;

    protected abstract Dictionary<String, ValueGetter<T, SVGValueType>> createAttributeMap();

    @Override // com.belvovio.parser.internal.svg.gradient.PaintServer
    public abstract Brush createPaint(RenderContext renderContext, float opacity);

    protected abstract int getRequiredFlags();

    @Override // com.belvovio.parser.internal.svg.gradient.PaintServer
    public abstract int getKind();

    protected SvgElementPaintServer(T element) {
        setElement(element);
    }

    protected T getElement() {
        return this.element;
    }

    private void setElement(T element) {
        this.element = element;
    }

    protected <TValue extends SVGValueType> TValue getAttribute(String name) {
        return getAttributeWithFallback(name, name);
    }

    /**
     * When resolution finds nothing anywhere in the chain, the value comes from this element's own
     * getter for fallbackName. That name must therefore be a key of the attribute map.
     */
    protected <TValue extends SVGValueType> TValue getAttributeWithFallback(String name, String fallbackName) {
        TValue tvalue = (TValue) resolveAttribute(name);
        return tvalue == null ? (TValue) getAttributeMap().get_Item(fallbackName).get(getElement()) : tvalue;
    }

    /**
     * A name that is in the map and set on this element is answered here. A name outside the map,
     * or one not set here, goes to the referenced server. Null means no server in the chain
     * supplied it.
     */
    @Override // com.belvovio.parser.internal.svg.gradient.PaintServer
    public <TValue extends SVGValueType> TValue resolveAttribute(String name) {
        if (!getAttributeMap().containsKey(name)) {
            if (getReferencedServer() == null) {
                return null;
            }
            return resolveReferencedAttribute(name);
        } else if (getElement().hasAttribute(name)) {
            return (TValue) getAttributeMap().get_Item(name).get(getElement());
        } else {
            if (getReferencedServer() == null) {
                return null;
            }
            return resolveReferencedAttribute(name);
        }
    }

    private <TValue extends SVGValueType> TValue resolveReferencedAttribute(String name) {
        // Adding fails if this element is already being followed on this thread, meaning the href
        // chain looped back. Returning null ends the loop.
        if (!resolvingAttribute.get().add(getElement())) {
            return null;
        }
        try {
            return getReferencedServer().resolveAttribute(name);
        } finally {
            // Removing in a finally block keeps the set correct when the referenced lookup throws,
            // so a later lookup on this element is not taken for a cycle.
            resolvingAttribute.get().remove(getElement());
        }
    }

    private Dictionary<String, ValueGetter<T, SVGValueType>> getAttributeMap() {
        if (this.attributeMap == null) {
            this.attributeMap = createAttributeMap();
        }
        return this.attributeMap;
    }

    protected String getHref() {
        return ((ISVGURIReference) getElement()).getHref().getAnimVal();
    }

    public PaintServer getReferencedServer() {
        if (!this.fallbackResolved) {
            this.fallbackResolved = true;
            // The href target is resolved once and kept only when its kind fits the required flags
            PaintServer paintServer = getElement().nodeDocument.getContext().getService(ResourceResolver.class).resolve(getHref(), getElement().nodeDocument);
            // A server is kept only when all bits of its kind are in the required flags. Kind 5
            // with flags 7 gives 5 and is kept; with flags 3 it gives 1 and is dropped, leaving
            // fallback null.
            if (paintServer == null || (getRequiredFlags() & paintServer.getKind()) == paintServer.getKind()) {
                this.fallback = paintServer;
            }
        }
        return this.fallback;
    }

    @Override // com.belvovio.parser.internal.svg.gradient.PaintServer
    public GenericList<Element> getChildElements(GenericList<TagName> tagNames) {
        // The first loop skips to the first matching child, and the second collects each later
        // matching sibling. The result keeps document order and is never empty.
        Element firstElementChild = getElement().getFirstElementChild();
        while (firstElementChild != null && !tagNames.containsItem(TagName.parse(firstElementChild.getTagName()))) {
            firstElementChild = firstElementChild.getNextElementSibling();
        }
        if (firstElementChild != null) {
            GenericList<Element> children = new GenericList<>();
            children.addItem(firstElementChild);
            Element nextElementSibling = firstElementChild.getNextElementSibling();
            while (nextElementSibling != null) {
                if (tagNames.containsItem(TagName.parse(nextElementSibling.getTagName()))) {
                    children.addItem(nextElementSibling);
                }
                nextElementSibling = nextElementSibling.getNextElementSibling();
            }
            return children;
        } else if (getReferencedServer() == null) {
            return null;
        } else {
            if (!resolvingChildren.get().add(getElement())) {
                return null;
            }
            try {
                return getReferencedServer().getChildElements(tagNames);
            } finally {
                resolvingChildren.get().remove(getElement());
            }
        }
    }
}
