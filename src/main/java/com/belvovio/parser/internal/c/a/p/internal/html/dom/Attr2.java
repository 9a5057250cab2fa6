/*
 * Holds an attribute or element name as a prefix, local name and namespace URI, tied to an owning
 * document. The create overloads build an instance either from ready parts or from a qualified
 * name, which validateAndExtract first checks against the namespace rules and splits. The
 * qualified and normalized names are worked out from the parts on first request and then cached.
 * The setters are private and only the constructor calls them, so the parts never change and the
 * caches never need clearing.
 */
package com.belvovio.parser.internal.c.a.p.internal.html.dom;

import com.belvovio.parser.internal.c.a.p.internal.html.MimeType;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

public class Attr2 {
    /**
     * This field and normalizedName are lazy caches; null means the getter has not computed them
     * yet.
     */
    private String qualifiedName;
    private String normalizedName;
    private String localName;
    private String namespaceURI;
    private HtmlDocument ownerDocument;
    private String prefix;

    /**
     * Each non-null part goes through the string normalizer; a null part stays null, so a name
     * without a prefix or namespace keeps those fields null.
     */
    protected Attr2(String prefix, String localName, String namespaceUri, HtmlDocument document) {
        if (prefix != null)
            setPrefix(DomConstants.StringNormalizer.normalize(prefix));

        if (localName != null)
            setLocalName(DomConstants.StringNormalizer.normalize(localName));

        if (namespaceUri != null)
            setNamespaceURI(DomConstants.StringNormalizer.normalize(namespaceUri));

        setOwnerDocument(document);
    }

    /**
     * The argument order differs from the constructor: here the local name comes first, while the
     * constructor takes the prefix first.
     */
    public static Attr2 create(String localName, String prefix, String namespaceUri, HtmlDocument document) {
        return new Attr2(prefix, localName, namespaceUri, document);
    }

    public static Attr2 create(String namespaceUri, String qualifiedName, HtmlDocument document) {
        String prefix = null;
        String localName = null;
        // One-element arrays let validateAndExtract hand back the cleaned values; for example,
        // "xlink:href" gives prefix "xlink" and local name "href", and an empty namespace comes
        // back as null.
        String[] tempNS = {namespaceUri};
        String[] tempPre = {prefix};
        String[] tempLoc = {localName};
        validateAndExtract(qualifiedName, tempNS, tempPre, tempLoc, document);
        namespaceUri = tempNS[0];
        prefix = tempPre[0];
        localName = tempLoc[0];
        return Attr2.create(localName, prefix, namespaceUri, document);
    }

    // Validates the qualified name against the namespace and splits it; the arrays act as out parameters.
    public static void validateAndExtract(String qualifiedName, String[] namespaceUri, String[] prefix, String[] localName, HtmlDocument document) {
        if (StringHelper.isNullOrEmpty(namespaceUri[0]))
            namespaceUri[0] = null;

        if (!com.belvovio.parser.internal.c.a.p.internal.validation.NameValidator.isValidName(qualifiedName))
            throw com.belvovio.parser.internal.c.a.p.internal.exceptions.DOMExceptionFactory.invalidCharacter();

        if (!com.belvovio.parser.internal.c.a.p.internal.validation.NameValidator.isValidQName(qualifiedName))
            throw com.belvovio.parser.internal.c.a.p.internal.exceptions.DOMExceptionFactory.namespaceError();


        // The name is split only when the colon sits after position zero; otherwise the whole
        // qualified name becomes the local name and there is no prefix.
        int index = StringHelper.indexOf(qualifiedName, ':');

        if (index > 0) {
            prefix[0] = StringHelper.substring(qualifiedName, 0, index);
            localName[0] = StringHelper.substringFrom(qualifiedName, index + 1);
        } else {
            prefix[0] = null;
            localName[0] = qualifiedName;
        }

        // The checks from here on throw a namespace error when a prefix has no namespace, when the
        // XMLNS prefix comes with any namespace but the XMLNS one, when the XML prefix (or a bare
        // name equal to it) lacks the XML namespace, or when the XML namespace comes without that
        // prefix or name.
        if ((prefix[0] != null) && (namespaceUri[0] == null))
            throw com.belvovio.parser.internal.c.a.p.internal.exceptions.DOMExceptionFactory.namespaceError();

        if (StringHelper.isEqual(DomConstants.Namespaces.XMLNS_PREFIX, prefix[0]) && !StringHelper.isEqual(DomConstants.Namespaces.XMLNS_NAMESPACE, namespaceUri[0]))
            throw com.belvovio.parser.internal.c.a.p.internal.exceptions.DOMExceptionFactory.namespaceError();

        if ((StringHelper.isEqual(DomConstants.Namespaces.XML_PREFIX, prefix[0]) || StringHelper.isEqual(DomConstants.Namespaces.XML_PREFIX, qualifiedName)) && !StringHelper.isEqual(DomConstants.Namespaces.XML_NAMESPACE, namespaceUri[0]))
            throw com.belvovio.parser.internal.c.a.p.internal.exceptions.DOMExceptionFactory.namespaceError();

        if (StringHelper.isEqual(DomConstants.Namespaces.XML_NAMESPACE, namespaceUri[0]) && !(StringHelper.isEqual(DomConstants.Namespaces.XML_PREFIX, prefix[0]) || StringHelper.isEqual(DomConstants.Namespaces.XML_PREFIX, qualifiedName)))
            throw com.belvovio.parser.internal.c.a.p.internal.exceptions.DOMExceptionFactory.namespaceError();
    }

    public String getLocalName() {
        return localName;
    }

    private void setLocalName(String value) {
        localName = value;
    }

    public String getQualifiedName() {
        if (qualifiedName == null) {
            // Gives prefix:local when both are non-empty, the prefix alone when the local name is
            // empty, and the local name otherwise; for example, prefix "svg" and local name "rect"
            // give "svg:rect".
            String value = !StringHelper.isNullOrEmpty(getPrefix()) ?
                    !StringHelper.isNullOrEmpty(getLocalName()) ?
                            StringHelper.concat(new String[]{getPrefix(), ":", getLocalName()}) :
                            getPrefix() : getLocalName();

            if (value == null)
                value = getOwnerDocument().getNameTable().intern(value);

            qualifiedName = value;
        }

        return qualifiedName;
    }

    public String getNormalizedName() {
        if (normalizedName == null) {
            String value = getQualifiedName();
            // Needs a non-null owner document. Only HTML and XHTML documents lowercase the name,
            // so "SVG:Rect" becomes "svg:rect" there but keeps its case elsewhere; the MIME type
            // in force at the first call decides the cached result.
            MimeType mimeType = getOwnerDocument().getMimeType();

            if (MimeType.op_Equality(DomConstants.MimeTypes.HTML, mimeType) ||
                    MimeType.op_Equality(DomConstants.MimeTypes.XHTML, mimeType))
                value = StringHelper.toLowerCase(value);

            normalizedName = value;
        }

        return normalizedName;
    }

    public String getNamespaceURI() {
        return namespaceURI;
    }

    private void setNamespaceURI(String value) {
        namespaceURI = value;
    }

    public HtmlDocument getOwnerDocument() {
        return ownerDocument;
    }

    private void setOwnerDocument(HtmlDocument value) {
        ownerDocument = value;
    }

    public String getPrefix() {
        return prefix;
    }

    private void setPrefix(String value) {
        prefix = value;
    }
}
