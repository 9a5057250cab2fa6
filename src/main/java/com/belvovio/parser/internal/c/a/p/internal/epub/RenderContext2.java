/*
 * Bundles a document element, an EpubRenderer and the owning ResourceHub, so rendering code can
 * reach shared pools, indexes, link and named-object tables, encodings, images and encryption
 * through a single object. Most getters forward to the hub on each call rather than caching its
 * results. The context also keeps state of its own: an id counter, a PageState made at
 * construction, and a map from string keys to RadioButtonGroup values.
 */
package com.belvovio.parser.internal.c.a.p.internal.epub;

import com.belvovio.parser.internal.c.a.p.internal.forms.ImageStore;
import com.belvovio.parser.internal.c.a.p.internal.forms.RadioButtonGroup;
import com.belvovio.parser.internal.c.a.p.internal.geometry.PageElement;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.pdf.encryption.EncryptionHandler;
import com.belvovio.parser.internal.c.a.p.internal.xml.FontEncodings;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;

/**
 * Gives rendering components a single object through which they can reach the
 * shared resources and state used while rendering a document.
 */
public class RenderContext2 {
    private final ResourceHub owner;
    private final PageElement document;
    /**
     * Starts empty and is returned itself by getDestinationMap, not as a copy, so callers fill and
     * read it in place.
     */
    private final Dictionary2<String, RadioButtonGroup> destinations = new Dictionary2<String, RadioButtonGroup>();
    private int counter;
    private PageState state;
    private EpubRenderer layout;

    public RenderContext2(ResourceHub owner, PageElement document, EpubRenderer layout) {
        this.owner = owner;
        this.layout = layout;
        this.document = document;
        // Each context gets its own PageState, and getState always returns this same instance, so
        // changes made through it are visible to later callers.
        this.state = new PageState();
    }

    /**
     * Returns the next value of an auto-incrementing counter.
     */
    public int nextId() {
        // Pre-increment, so the first call returns 1, then 2, and so on; the count is per
        // instance, so two contexts can hand out equal ids.
        return ++this.counter;
    }

    public PageElement getDocument() {
        return this.document;
    }

    public ResourcePrefixes getObjectPool() {
        return this.owner.getResourcePrefixes();
    }

    public ObjectIndex getObjectIndex() {
        return this.owner.getObjectIndex();
    }

    public LinkTable getLinks() {
        return this.owner.getLinkTable();
    }

    public ResourceHub getOwner() {
        return this.owner;
    }

    public NamedObjectMap getNamedObjects() {
        return this.owner.getNamedObjectMap();
    }

    public FontEncodings getEncodings() {
        return this.owner.getFontEncodings();
    }

    public ImageStore getImageStore() {
        return this.owner.getImageStore();
    }

    public EncryptionHandler getEncryptionHandler() {
        return this.owner.getEncryptionHandler();
    }

    /**
     * Asks the renderer on every call instead of storing the render state, so the result follows
     * whatever the renderer currently returns.
     */
    public EpubRenderer.RenderState getLayoutBuilder() {
        return this.layout.getRenderState();
    }

    public boolean isSuppressed() {
        return this.document.isSuppressed();
    }

    public PageState getState() {
        return this.state;
    }

    public Dictionary2<String, RadioButtonGroup> getDestinationMap() {
        return this.destinations;
    }
}
