package com.belvovio.parser.internal.c.a.s.internal.dom;

import com.belvovio.parser.internal.c.a.s.internal.dom3.XmlQualifiedNameBase;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Represents a qualified name.
 */
public class XmlQualifiedName implements XmlQualifiedNameBase {


    private String qualifiedName;
    private String namespaceUri;
    private String prefix;
    private String localName;
    public XmlDocument2 document;

    /**
     * Creates a qualified name from its prefix, local name and namespace URI
     * within the given document.
     */
    public XmlQualifiedName(String prefix, String localName, String namespaceUri, XmlDocument2 document) {
        this.prefix = prefix;
        this.localName = localName;
        this.namespaceUri = namespaceUri;
        this.document = document;
    }

    /**
     * The local name of the qualified name instance.
     */
    @Override
    public final String getLocalName() {
        return localName;
    }

    /**
     * The qualified name of the qualified name.
     */
    public final String getQualifiedName() {
        if (this.qualifiedName == null) {
            // This assumes a non-null prefix and local name; a null prefix throws a
            // NullPointerException here. Example: prefix "svg" with local name "rect" gives
            // "svg:rect".
            if (this.prefix.length() > 0) {
                if (this.localName.length() > 0) {

                    String qualifiedName = StringHelper
                            .concat(new String[]{this.prefix, ":", this.localName});
                    // The interning step and the second null check lock on the document's factory,
                    // so concurrent callers share one interned string.
                    synchronized (document.getFactory()) {
                        if (this.qualifiedName == null)
                            this.qualifiedName = document.getFactory().intern(
                                    qualifiedName);

                        // This return stays inside the lock; the other branches store the name
                        // without interning it.
                        return this.qualifiedName;
                    }
                } else
                    this.qualifiedName = prefix;
            } else
                this.qualifiedName = localName;
        }

        return this.qualifiedName;
    }

    /**
     * The namespace associated with this qualified name.
     */
    public final String getNamespaceUri() {
        // A null URI is resolved lazily from the prefix on first read and then cached, so later
        // changes to the document's namespaces are not picked up.
        if (namespaceUri == null)
            namespaceUri = this.getDocument().lookupNamespaceUri(getPrefix());

        return namespaceUri;
    }

    /**
     * The document to which this qualified name belongs
     */
    public final XmlDocument2 getDocument() {
        return document;
    }

    /**
     * Tries to retrieve the prefix associated to this qualified name.
     */
    public final String getPrefix() {
        return prefix;
    }

    public final void setPrefix(String value) {
        prefix = value;
    }

    /**
     * Returns true when the prefix is kept. Returns false when the prefix is folded into the local
     * name; for example, "v" and "shape" become the local name "v:shape" with an empty prefix.
     */
    public final boolean normalizePrefix() {
        // Names without a prefix need no correction
        if (StringHelper.isNullOrEmpty(getPrefix()))
            return true;
        // Known prefixes stay when XHTML is supported or the namespace is an HTML one
        if (!StringHelper.isNullOrEmpty(getDocument().getNamespaceManager()
                .lookupNamespace(getPrefix()))
                && (getDocument().getImplementation().hasFeature("xhtml", StringHelper.EMPTY)
                || document.isHtmlNamespace(getNamespaceUri())))
            return true;

        // Arbitrary qualification for everything else
        localName = qualifiedName = StringHelper.format("{0}:{1}",
                new Object[]{prefix, localName});
        // The prefix must be cleared after the format call, which still reads the old prefix.
        prefix = StringHelper.EMPTY;
        // The URI is cleared so the next read resolves it again for the now-empty prefix.
        namespaceUri = null;
        return false;
    }
}
