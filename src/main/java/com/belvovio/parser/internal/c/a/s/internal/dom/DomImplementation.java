package com.belvovio.parser.internal.c.a.s.internal.dom;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.domapi.DomCollectionFactory;
import com.belvovio.parser.internal.c.a.s.internal.domapi.DomFactory;
import com.belvovio.parser.internal.c.a.s.internal.domapi.DomProcessingNode;
import com.belvovio.parser.internal.c.a.s.internal.domapi.DomRangeFactory;
import com.belvovio.parser.internal.c.a.s.internal.domapi.DomTreeWalkerFactory;
import com.belvovio.parser.internal.c.a.s.internal.dom3.ConfigurationException;
import com.belvovio.parser.internal.c.a.s.internal.dom3.DocumentTypeNode;
import com.belvovio.parser.internal.c.a.s.internal.dom3.DomNode;
import com.belvovio.parser.internal.c.a.s.internal.dom3.ElementStore;
import com.belvovio.parser.internal.c.a.s.internal.textsource.DomRangeImpl;
import com.belvovio.parser.internal.c.a.s.internal.textsource.SourceHolder;
import com.belvovio.parser.internal.c.a.s.internal.textsource.TextContentWriter;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRuleSet;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.DomFeatureProvider;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.DomImplementationCore;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlDocument;
import com.belvovio.parser.internal.markup.css.HtmlDocType;
import com.belvovio.parser.internal.markup.css.HtmlElementFactory;
import com.belvovio.parser.internal.c.a.s.internal.serialization.HtmlMarkupWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Implementation of the DOMImplementation interface supporting the CORE, CSS
 * and LS features.
 */
public class DomImplementation implements DomFactory, DomNode,
        DomFeatureProvider {

    /**
     * Each implementation owns its own core factory and element factory, created once with the
     * instance.
     */
    private DomImplementationCore factory = new DomImplementationCore();
    private HtmlElementFactory namespaces = new HtmlElementFactory();
    private HtmlDocumentLoader owner;
    /**
     * List of all implemented extension interfaces.
     */
    private static final NameTable SUPPORTED_FEATURES = new NameTable("CORE",
            "CSS", "LS");

    /**
     * Creates a new instance of this implementation with the certain owner.
     *
     * @param owner Factory (document).
     */
    public DomImplementation(HtmlDocumentLoader owner) {
        this.owner = owner;
    }

    /**
     * Returns if the implementation supports the requested features.
     *
     * @param feature The name of the feature to check.
     * @param version The version to check against.
     * @return Returns true, if the feature is supported. Otherwise false will
     * be returned.
     */
    @Override
    public boolean hasFeature(String feature, String version) {
        // Each index names one entry of SUPPORTED_FEATURES (0 CORE, 1 CSS, 2 LS); any other
        // result, including a name that is not found, falls through to false. The version argument
        // is never consulted.
        switch (SUPPORTED_FEATURES.indexOf(feature)) {
            case 0:
                return (true);

            case 1:
                return (true);

            case 2:
                return (true);
        }

        return (false);
    }

    /**
     * Creates an DOM document type node object.
     *
     * @param qualifiedName Qualified DOCTYPE.
     * @param publicId      Public ID.
     * @param systemId      System ID.
     * @return Implementation of an DOM document type node.
     */
    public DocumentTypeNode createDocumentType(String qualifiedName,
                                               String publicId, String systemId) {
        // Only the three DOCTYPE values are passed on; the two trailing arguments are always null.
        return new HtmlDocType(qualifiedName, publicId, systemId, null, null);
    }

    /**
     * Creates an DOM document implementation.
     *
     * @param namespaceUri Target namespace URI of the document.
     * @param qualifiedName Qualified name of the root element.
     * @param doctype       Document type declaration.
     * @return Implementation of an DOM document.
     */
    @Override
    public final ElementStore createDocument(String namespaceUri, String qualifiedName, DocumentTypeNode doctype) {
        // The new document is bound to the same owner as this implementation, not to a fresh one.
        XmlDocument2 document = new HtmlDocument(owner);
        // The given namespace URI is registered under the empty prefix, so it becomes the default
        // namespace of the new document.
        document.getNamespaceManager().addNamespace(StringHelper.EMPTY, namespaceUri);

        // A null doctype leaves the document's own default document type in place.
        if (doctype != null) {
            document.setDocumentType(doctype);
        }

        return document;
    }

    /**
     * Returns a specialized feature object.
     *
     * @param feature The name of the feature to check.
     * @param version The version to check against.
     * @return Returns a specialized feature object for the requested values.
     */
    @Override
    public final Object getFeature(String feature, String version) {
        // The same instance is returned for every feature and version, even ones that hasFeature
        // reports as unsupported.
        return this;
    }

    /**
     * Creates new extension object for the provided feature.
     *
     * @param feature The feature requested.
     * @param version The version requested.
     * @return Returns an instance to extend the DOM.
     */
    @Override
    public final CssRuleSet createFeatureHandle(String feature, String version) {
        // The rule set is looked up from the core factory created with this instance; this class
        // adds no handling of its own.
        return factory.getRuleSet(feature, version);
    }

    public final HtmlElementFactory getNamespaces() {
        return namespaces;
    }

    /**
     * Creates a new DOM node with the provided type (and name).
     *
     * @param type Type of the DOM node to create.
     * @param data Data including name (and value) for the DOM node to create.
     * @return Implementation of the requested DOM node.
     */
    @Override
    public final DomProcessingNode createNode(int type, String data) {
        // Only the low 16 bits of the type are compared, so any value whose low word is 2 (for
        // example 0x010002) is rejected the same way as plain 2.
        if ((type & 0x00FFFF) == 2) {
            throw new ConfigurationException((byte) 9, "NOT_SUPPORTED_ERR");
        }

        // Every type that gets past the check produces the same node kind; the requested type is
        // not passed on.
        return new TextContentWriter(1, owner, data);
    }

    /**
     * Creates a tree walker working on the owner of this implementation.
     *
     * @return Implementation of an tree walker.
     */
    @Override
    public final DomTreeWalkerFactory createTreeWalker() {
        return new HtmlMarkupWriter(owner);
    }

    /**
     * Creates a custom collection of DOM nodes.
     *
     * @return Implementation to store DOM nodes in.
     */
    @Override
    public final DomCollectionFactory createCollection() {
        return new SourceHolder();
    }

    /**
     * Creates a new DOM range.
     *
     * @return Implementation to get DOM ranges.
     */
    @Override
    public final DomRangeFactory createRange() {
        return new DomRangeImpl();
    }
}
