/*
 * Reads and writes one property entry of a PDF/A extension schema in XMP metadata as RDF XML.
 * parseProperties takes the first child of a node as the sequence and builds a property from each
 * of its "li" children through parseProperty, which picks up the name, valueType, category and
 * description child elements by local name. getXmlInternal goes the other way and builds one
 * rdf:li element that holds four pdfaProperty children; getXml_ returns the same elements as a
 * Java list. getFieldElements builds one element per field of the attached extension value type,
 * if one has been set.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.xml.dom.XmlAttribute;
import com.belvovio.parser.internal.xml.dom.XmlDocumentFactory;
import com.belvovio.parser.internal.xml.dom.XmlElement;
import com.belvovio.parser.internal.xml.dom.XmlNode;
import java.util.Iterator;
import java.util.List;

public final class XmpPdfAExtensionProperty extends XmpPdfAExtensionField {
    /**
     * Holds 0 or 1 as set by parseProperty (0 for "internal", 1 otherwise). getXmlInternal writes
     * "external" only for 1 and "internal" for any other value.
     */
    private final int category;

    XmpPdfAExtensionValueType getExtensionValueType() {
        return extensionValueType;
    }

    void setExtensionValueType(XmpPdfAExtensionValueType value) {
        extensionValueType = value;
    }

    /**
     * Stays null until setExtensionValueType is called. While it is null, getFieldElements returns
     * an empty list.
     */
    private XmpPdfAExtensionValueType extensionValueType;

    /**
     * Gets the category.
     * @return The category.
     */
    public int getCategory() {
        return category;
    }

    /**
     * Initializes a new instance of the {@link XmpPdfAExtensionProperty} class.
     * @param name The name of the extension field.
     * @param value The value of the extension field.
     * @param valueType The value type of the extension field.
     * @param category The category of the field - internal or external.
     * @param description The description of the field.
     */
    public XmpPdfAExtensionProperty(String name, String value, String valueType, int category, String description) {

        super(name, value, valueType, description);
        this.category = category;
    }

    /**
     * Returns null, not an empty list, when the node has no child. Otherwise it returns a list,
     * which may be empty. Only the first child is searched, so any later children of the node are
     * ignored.
     */
    static GenericList<XmpPdfAExtensionProperty> parseProperties(XmlNode rdfLi) {
        GenericList<XmpPdfAExtensionProperty> extensionProperties = new GenericList<XmpPdfAExtensionProperty>();

        XmlNode seqNode = rdfLi.getFirstChild();
        if (seqNode == null) {
            return null;
        }

        for (XmlNode liNode : (Iterable<XmlNode>) seqNode.getChildNodes()) {
            if ("li".equals(liNode.getLocalName())) {
                XmpPdfAExtensionProperty extensionProperty = parseProperty(liNode);
                if (extensionProperty != null) {
                    extensionProperties.addItem(extensionProperty);
                }
            }
        }

        return extensionProperties;
    }

    /**
     * Each missing element leaves its string empty, and a missing category leaves it at 0
     * (internal). If an element appears twice, the last one wins. Only the exact text "internal"
     * gives 0, so "Internal" or "external" both give 1. The value passed to the constructor is
     * always empty.
     */
    static XmpPdfAExtensionProperty parseProperty(XmlNode rdfLi) {
        String name = StringHelper.EMPTY, valueType = StringHelper.EMPTY, description = StringHelper.EMPTY;
        int category = 0;

        for (XmlNode node : (Iterable<XmlNode>) rdfLi.getChildNodes()) {
            if ("name".equals(node.getLocalName())) {
                name = node.getInnerText();
            } else {
                if ("valueType".equals(node.getLocalName())) {
                    valueType = node.getInnerText();
                } else {
                    if ("category".equals(node.getLocalName())) {
                        category = "internal".equals(node.getInnerText()) ? 0 : 1;
                    } else {
                        if ("description".equals(node.getLocalName())) {
                            description = node.getInnerText();
                        }
                    }

                }
            }
        }

        return new XmpPdfAExtensionProperty(name, StringHelper.EMPTY, valueType, category, description);
    }

    /**
     * Gets an ordered collection of {@link XmlElement} objects,
     * which can be used to serialize/deserialize this instance.
     * @param xmlDocument The XML document,
     * which will be used as a factory for creating {@link XmlElement} objects.
     * @return An ordered collection of {@link XmlElement} objects.
     */
    @Override
    public GenericList<XmlElement> getXmlInternal(XmlDocumentFactory xmlDocument) {
        // The null check runs before any element is created, so a null factory leaves no partly
        // built output.
        if (xmlDocument == null) {
            throw new ArgumentNullException2("xmlDocument");
        }

        GenericList<XmlElement> result = new GenericList<XmlElement>();

        // Each prefix and local part are joined into a qualified name such as "rdf:li" and bound
        // to the RDF namespace URI. The pdfaProperty names below are built the same way in the
        // PDF/A property namespace.
        String[] rdfPrefix = new String[]{"rdf", ":li"};
        XmlElement rdfLi = xmlDocument.createElement(StringHelper.concat(rdfPrefix),
                "http://www.w3.org/1999/02/22-rdf-syntax-ns#");

        String[] rdfParseTypeMultiseq = new String[]{"rdf", ":parseType"};
        XmlAttribute parseType = xmlDocument.createAttribute(StringHelper.concat(rdfParseTypeMultiseq),
                "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
        // With parseType "Resource", RDF reads the child elements as properties of one unnamed
        // resource, so no nested rdf:Description is needed.
        parseType.setValue("Resource");
        rdfLi.getAttributes().append(parseType);

        String[] pdfaPropertyName = new String[]{"pdfaProperty", ":name"};
        XmlElement propertyName = xmlDocument.createElement(StringHelper.concat(pdfaPropertyName),
                "http://www.aiim.org/pdfa/ns/property#");
        propertyName.setInnerText(super.getName());
        rdfLi.appendChild(propertyName);

        String[] pdfaPropertyValueType = new String[]{"pdfaProperty", ":valueType"};
        XmlElement propertyValueType = xmlDocument.createElement(StringHelper.concat(pdfaPropertyValueType),
                "http://www.aiim.org/pdfa/ns/property#");
        propertyValueType.setInnerText(super.getValueType());
        rdfLi.appendChild(propertyValueType);

        String[] pdfaPropertyCategory = new String[]{"pdfaProperty", ":category"};
        XmlElement propertyCategory = xmlDocument.createElement(StringHelper.concat(pdfaPropertyCategory),
                "http://www.aiim.org/pdfa/ns/property#");
        // For example, a category of 1 gives "external", while 0 or 2 give "internal". This makes
        // parseProperty map the output back to 0 for anything other than 1.
        propertyCategory.setInnerText(category == 1 ? "external" : "internal");
        rdfLi.appendChild(propertyCategory);

        String[] pdfaPropertyDescription = new String[]{"pdfaProperty", ":description"};
        XmlElement propertyDescription = xmlDocument.createElement(StringHelper.concat(pdfaPropertyDescription),
                "http://www.aiim.org/pdfa/ns/property#");
        propertyDescription.setInnerText(super.getDescription());
        rdfLi.appendChild(propertyDescription);

        // The returned list always holds exactly this one element.
        result.addItem(rdfLi);

        return result;
    }

    @Override
    public List<XmlElement> getXml_(XmlDocumentFactory xmlDocument) {
        return GenericList.toJava(getXmlInternal(xmlDocument));
    }

    GenericList<XmlElement> getFieldElements(XmlDocumentFactory doc) {
        GenericList<XmlElement> result = new GenericList<XmlElement>();
        if (getExtensionValueType() == null) {
            return result;
        }

        // Each field becomes one element named from the value type prefix, a colon and the field
        // name, in the value type's namespace. For example, prefix "ex" and field "width" give
        // "ex:width", and its text is the field's value. The elements follow the iteration order
        // of getFields().
        Iterator iterator = getExtensionValueType().getFields().iterator();
        while (iterator.hasNext()) {
            XmpPdfAExtensionField field = (XmpPdfAExtensionField) iterator.next();
            String[] prefix = new String[]{getExtensionValueType().getPrefix(), ":", field.getName()};
            XmlElement fieldElement = doc.createElement(StringHelper.concat(prefix),
                    getExtensionValueType().getNamespaceUri());
            fieldElement.setInnerText(field.getValue());
            result.addItem(fieldElement);
        }

        return result;
    }
}
