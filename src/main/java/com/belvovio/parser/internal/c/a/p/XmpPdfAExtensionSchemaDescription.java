package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException4;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.xml.dom.XmlDocumentFactory;
import com.belvovio.parser.internal.xml.dom.XmlElement;
import com.belvovio.parser.internal.xml.dom.XmlNode;

import java.util.List;

/**
 * Represents a PDF/A extensions schema description.
 */
public class XmpPdfAExtensionSchemaDescription {

    private final String prefix;

    private final String namespaceURI;

    private final String description;

    /**
     * Gets the namespace prefix used by the schema.
     *
     * @return the namespace prefix.
     */
    public String getPrefix() {
        return this.prefix;
    }

    /**
     * Gets the URI defining the schema's namespace.
     *
     * @return the URI defining the schema's namespace.
     */
    public String getNamespaceURI() {
        return this.namespaceURI;
    }

    /**
     * Gets schema description text.
     *
     * @return the schema description text.
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * Initializes a new instance of the {@link XmpPdfAExtensionSchemaDescription} class.
     *
     * @param prefix
     * the namespace prefix used by the schema.
     * @param namespaceURI
     * the URI defining the schema's namespace.
     * @param description
     * schema description text.
     * @throws ArgumentException4
     * If the value of {@code prefix} or {@code namespaceURI} is
     * {@code null} or empty string.
     */
    public XmpPdfAExtensionSchemaDescription(String prefix, String namespaceURI, String description) {
        if (StringHelper.isNullOrEmpty(prefix))
            throw new ArgumentException4("prefix");
        if (StringHelper.isNullOrEmpty(namespaceURI))
            throw new ArgumentException4("namespaceURI");

        this.prefix = prefix;
        this.namespaceURI = namespaceURI;
        // Only the description text may be null or empty. It is stored as given and is not
        // checked.
        this.description = description;
    }

    /**
     * Reads the schema, namespaceURI and prefix child nodes; other children
     * are skipped.
     */
    static XmpPdfAExtensionSchemaDescription readDescription(XmlNode node) {
        String prefix = StringHelper.EMPTY, 
                schema = StringHelper.EMPTY, 
                namespaceURI = StringHelper.EMPTY;
        
        // Recognised children are matched by local name in any order, and a repeated child
        // overwrites the earlier text. Unrecognised children are skipped and the scan goes on.
        for (XmlNode childNode : (Iterable<XmlNode>) node.getChildNodes())
            if ("schema".equals(childNode.getLocalName()))
                schema = childNode.getInnerText();
            else if ("namespaceURI".equals(childNode.getLocalName()))
                namespaceURI = childNode.getInnerText();
            else if ("prefix".equals(childNode.getLocalName()))
                prefix = childNode.getInnerText();
        // A missing prefix or namespaceURI child leaves that value empty, so this constructor
        // throws ArgumentException4. A missing schema child only leaves the description text
        // empty.
        return new XmpPdfAExtensionSchemaDescription(prefix, namespaceURI, schema);
    }

    public GenericList<XmlElement> getXmlInternal(XmlDocumentFactory xmlDocument) {
        if (xmlDocument == null)
            throw new ArgumentNullException2("xmlDocument");

        GenericList<XmlElement> nodes = new GenericList<XmlElement>();
        // The schema text element is optional and is omitted when the text is null or empty. The
        // namespaceURI and prefix elements are always written, because the constructor guarantees
        // both are non-empty.
        if (!StringHelper.isNullOrEmpty(this.description)) {
            XmlElement schemaElement = xmlDocument
                    .createElement(StringHelper.concat(new String[]{
                    XmpPdfAExtensionSchema.DEFAULT_SCHEMA_NAMESPACE_PREFIX,
                    ":schema"}), XmpPdfAExtensionSchema.DEFAULT_SCHEMA_NAMESPACE_URI);
            schemaElement.setInnerText(this.description);
            nodes.addItem(schemaElement);
        }
        XmlElement namespaceElement = xmlDocument
                .createElement(StringHelper.concat(new String[]{
                XmpPdfAExtensionSchema.DEFAULT_SCHEMA_NAMESPACE_PREFIX,
                ":namespaceURI"}), XmpPdfAExtensionSchema.DEFAULT_SCHEMA_NAMESPACE_URI);
        namespaceElement.setInnerText(this.namespaceURI);
        nodes.addItem(namespaceElement);
        XmlElement prefixElement = xmlDocument
                .createElement(StringHelper.concat(new String[]{
                XmpPdfAExtensionSchema.DEFAULT_SCHEMA_NAMESPACE_PREFIX,
                ":prefix"}), XmpPdfAExtensionSchema.DEFAULT_SCHEMA_NAMESPACE_URI);
        prefixElement.setInnerText(this.prefix);
        nodes.addItem(prefixElement);
        return nodes;
    }

    public List<XmlElement> getXml(XmlDocumentFactory xmlDocument) {
        return GenericList.toJava(getXmlInternal(xmlDocument));
    }
}
