/*
 * Abstract XML document that creates elements through a resolver supplied by each subclass and
 * keeps static namespace lookup tables shared by every instance. A static initializer fills the
 * two dictionaries once from a flat array of namespace URIs and prefixes. createElement delegates
 * to the subclass resolver and never returns null. The root-element accessors return the root as
 * an XmlElement.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlDocument;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlElementNode;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlNodeList;

abstract class NamespaceAwareXmlDocument extends XmlDocument
{
    SheetPart context;
    PartCollection parts;

    static final Dictionary<String, String> prefixToNamespace = new Dictionary<String, String>();
    static final Dictionary<String, String> namespaceToPrefix = new Dictionary<String, String>();

    /**
     * Entries alternate URI then prefix, so the length must stay even; an odd length would overrun
     * the array at i + 1 during class initialization.
     */
    private static final String[] namespacePrefixPairs = new String[] {
        "http://schemas.openxmlformats.org/officeDocument/2006/relationships", "r",
        "http://schemas.openxmlformats.org/presentationml/2006/main", "p",
        "http://schemas.microsoft.com/office/2006/activeX", "ox",
        "http://schemas.openxmlformats.org/drawingml/2006/main", "a",
        "http://schemas.microsoft.com/office/powerpoint/2010/main", "p14",
        "urn:schemas-microsoft-com:vml", "v",
        "http://schemas.openxmlformats.org/markup-compatibility/2006", "mc"
    };
    
    /**
     * Holds four of the seven URIs from the pair table.
     */
    static final String[] knownNamespaces = new String[] {
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships",
            "http://schemas.openxmlformats.org/presentationml/2006/main",
            "http://schemas.openxmlformats.org/drawingml/2006/main",
            "http://schemas.microsoft.com/office/2006/activeX"
    };


    /**
     * Starts with a space so the characters can be appended directly after an element name or a
     * preceding attribute.
     */
    static final char[] xmlnsSpaceAttribute = StringHelper.toCharArray(
            StringHelper.format(" xmlns:xml=\"{0}\" xml:space=\"preserve\"", new Object[] { "http://www.w3.org/XML/1998/namespace" }));
    private static final char[] powerPoint2010Namespace = StringHelper.toCharArray(
        "http://schemas.microsoft.com/office/powerpoint/2010/main");
    private static final NameTable choiceFallbackPair = new NameTable("Choice", "Fallback");

    static {
        for (int i = 0; i < namespacePrefixPairs.length; i += 2) {
            // Even indices hold URIs, so prefixToNamespace is keyed by URI (the VML URN maps to
            // "v") and namespaceToPrefix by prefix ("v" maps to the VML URN).
            prefixToNamespace.set_Item(namespacePrefixPairs[i], namespacePrefixPairs[i + 1]);
            namespaceToPrefix.set_Item(namespacePrefixPairs[i + 1], namespacePrefixPairs[i]);
        }
    }

    /**
     * createElement calls this for each element it creates, so the subclass decides which element
     * class a given prefix, name and namespace produce.
     */
    protected abstract NamespaceResolver createNodeFactory();

    public final XmlElement findFirstElement(String namespaceURI, String name) {
        XmlNodeList elements = getElementsByTagName(namespaceURI, name);
        // Returns null when no element matches; otherwise the first item of the list.
        if (elements.getCount() < 1) { return null; }

        return ObjectCasts.castTo(elements.item(0), XmlElement.class);
    }

    public final XmlElement getRootElement() {
        // Reads the base class's document element directly, and the cast throws when the root is
        // not an XmlElement.
        return ((XmlElement)(super.getDocumentElement()));
    }


    @Override
    public XmlElementNode createElement(String prefix, String name, String namespaceURI) {
        XmlElementNode element =
        (createNodeFactory()
        .resolve(prefix, name, namespaceURI, this));

        // A null from the resolver becomes an exception, so callers never receive a null element.
        if (element == null) { throw new com.belvovio.parser.internal.drawing5.exceptions.Exception(); }
        return element;
    }

    @Override
    public XmlElementNode getDocumentElement() {
        return getRootElement();
    }

}
