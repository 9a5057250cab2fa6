/*
 * Models a PDF/A extension schema as a description plus one ordered, duplicate-free list that
 * mixes properties and value types, and converts it to and from XMP/RDF XML. On the read side,
 * createSchemasElement walks the li items under a node's first child. For each one, readSchema
 * builds the description through readDescription and then adds the properties and value types
 * found under pdfaSchema:property and pdfaSchema:valueType children. initializeSchemaValue later
 * copies a value node into the matching property. On the write side, getSchemaXml builds the
 * schema definition and getValuesXml writes property values into a caller-supplied root.
 * createDescriptionXml builds an rdf:Description that declares all five default pdfa prefixes.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.collections.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.utils.TypeHelper;
import com.belvovio.parser.internal.xml.dom.XmlAttribute;
import com.belvovio.parser.internal.xml.dom.XmlDocumentFactory;
import com.belvovio.parser.internal.xml.dom.XmlElement;
import com.belvovio.parser.internal.xml.dom.XmlNode;

import java.util.Iterator;
import java.util.List;

/**
 * Represents a PDF/A extensions schema.
 */
public class XmpPdfAExtensionSchema {

    /**
     * These five prefix and URI pairs are the ones createDescriptionXml declares as xmlns
     * attributes, and the prefixes are the exact strings that isPdfAExtensionPrefix accepts.
     */
    public static final String DEFAULT_EXTENSION_NAMESPACE_PREFIX = "pdfaExtension";
    public static final String DEFAULT_EXTENSION_NAMESPACE_URI = "http://www.aiim.org/pdfa/ns/extension/";

    public static final String DEFAULT_SCHEMA_NAMESPACE_PREFIX = "pdfaSchema";
    public static final String DEFAULT_SCHEMA_NAMESPACE_URI = "http://www.aiim.org/pdfa/ns/schema#";

    public static final String DEFAULT_PROPERTY_NAMESPACE_PREFIX = "pdfaProperty";
    public static final String DEFAULT_PROPERTY_NAMESPACE_URI = "http://www.aiim.org/pdfa/ns/property#";

    public static final String DEFAULT_VALUE_TYPE_NAMESPACE_PREFIX = "pdfaType";
    public static final String DEFAULT_VALUE_NAMESPACE_URI = "http://www.aiim.org/pdfa/ns/type#";

    public static final String DEFAULT_FIELD_NAMESPACE_PREFIX = "pdfaField";
    public static final String DEFAULT_FIELD_NAMESPACE_URI = "http://www.aiim.org/pdfa/ns/field#";

    /**
     * This prefix is joined into the qualified names rdf:li, rdf:Seq, rdf:parseType,
     * rdf:Description and rdf:about that are built below.
     */
    public static final String RDF_PREFIX = "rdf";
    public static final String RDF_NAMESPACE_URI = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";

    /**
     * Properties and value types share this one list in insertion order, so indexes returned by
     * getPropertyIndex refer to positions in the mixed list. Going through add keeps nulls and
     * repeated objects out.
     */
    private final GenericList<XmpPdfAExtensionObject> objects = new GenericList<XmpPdfAExtensionObject>();
    /**
     * Set only by the constructor. getSchemaXml and getValuesXml dereference it without a null
     * check.
     */
    private final XmpPdfAExtensionSchemaDescription description;

    /**
     * Gets the description of the extension schema.
     *
     * @return the schema description.
     */
    public XmpPdfAExtensionSchemaDescription getDescription() {
        return this.description;
    }

    /**
     * Gets the collection of PDF/A extension objects (property and value type).
     *
     * @return a collection of PDF/A extension objects.
     */
    public GenericList<XmpPdfAExtensionObject> getObjectsInternal() {
        // Returns the field itself, so items added through this list skip the null and duplicate
        // checks that add performs.
        return this.objects;
    }

    /**
     * Gets the collection of PDF/A extension objects (property and value type).
     *
     * @return a collection of PDF/A extension objects.
     */
    public List getObjects1() {
        return GenericList.toJava(this.objects);
    }

    /**
     * Initializes a new instance of the {@link XmpPdfAExtensionSchema} class.
     *
     * @param description
     * the schema description.
     */
    public XmpPdfAExtensionSchema(XmpPdfAExtensionSchemaDescription description) {
        this.description = description;
    }

    /**
     * Adds a specified PDF/A extensions object to collection.
     *
     * @param obj
     * the extensions object.
     */
    public void add(XmpPdfAExtensionObject obj) {
        // A null object is ignored silently instead of raising an exception.
        if (obj == null)
            return;

        // Adding an object that containsItem already reports as present does nothing, so the
        // object keeps the position of its first insertion.
        if (!this.objects.containsItem(obj))
            this.objects.addItem(obj);
    }

    /**
     * Checks the schema collection contains a specified PDF/A extensions
     * object.
     *
     * @param obj
     * the extensions object.
     * @return {@code true} if the schema collection contains the specified
     * extensions object; otherwise, {@code false}.
     */
    public boolean contains(XmpPdfAExtensionObject obj) {
        if (obj == null)
            return false;

        return this.objects.containsItem(obj);
    }

    /**
     * Removes a specified PDF/A extensions object from collection.
     *
     * @param obj
     * the extensions object.
     */
    public void remove(XmpPdfAExtensionObject obj) {
        if (obj == null)
            return;

        // A null object is ignored, which mirrors add and contains.
        this.objects.removeItem(obj);
    }

    /**
     * Gets an XML element that represents the schema.
     *
     * @param xmlDocument
     * the XML document factory.
     * @return the XML element that represents the schema.
     */
    public XmlElement getSchemaXml(XmlDocumentFactory xmlDocument) {
        if (xmlDocument == null)
            throw new ArgumentNullException2("xmlDocument");

        // Builds an rdf:li with rdf:parseType="Resource". The description elements and the
        // property and value-type blocks then become its children.
        XmlElement item = xmlDocument.createElement(StringHelper.concat(new String[]{RDF_PREFIX, ":li"}),
                RDF_NAMESPACE_URI);
        XmlAttribute parseTypeAttribute = xmlDocument.createAttribute(
                StringHelper.concat(new String[]{RDF_PREFIX, ":parseType"}),
                RDF_NAMESPACE_URI);
        parseTypeAttribute.setValue("Resource");

        item.getAttributes().append(parseTypeAttribute);

        // The description elements come first: an optional pdfaSchema:schema, then namespaceURI,
        // then prefix.
        GenericList<XmlElement> descrXml = this.description.getXmlInternal(xmlDocument);

        for (XmlElement descriptionXml : descrXml) {
            item.appendChild(descriptionXml);
        }

        // Properties are always written before value types, and each block is written only when
        // the list holds at least one object of that kind.
        this.appendPropertiesXml(xmlDocument, item);
        this.appendValueTypesXml(xmlDocument, item);
        return item;
    }

    /**
     * Collects the properties in list order. When there are none it returns before creating
     * anything, so no empty pdfaSchema:property wrapper is written.
     */
    private void appendPropertiesXml(XmlDocumentFactory xmlDocument, XmlNode parent) {
        GenericList<XmpPdfAExtensionProperty> properties = new GenericList<XmpPdfAExtensionProperty>();
        for (XmpPdfAExtensionObject object : this.objects) {
            if (object instanceof XmpPdfAExtensionProperty) {
                properties.addItem((XmpPdfAExtensionProperty) object);
            }
        }

        if (properties.size() == 0)
            return;

        // The result has the shape pdfaSchema:property > rdf:Seq > the elements of each property,
        // in order.
        XmlElement propertyElement = xmlDocument.createElement(
                StringHelper.concat(new String[]{DEFAULT_SCHEMA_NAMESPACE_PREFIX,
                ":property"}),
                DEFAULT_SCHEMA_NAMESPACE_URI);
        XmlElement seq = xmlDocument.createElement(
                StringHelper.concat(new String[]{RDF_PREFIX, ":Seq"}),
                RDF_NAMESPACE_URI);
        // A property can contribute several elements, and all of them go into the same Seq.
        for (XmpPdfAExtensionProperty property : properties) {
            GenericList<XmlElement> propertyXml = property.getXmlInternal(xmlDocument);
            for (XmlElement propertyItemXml : propertyXml) {
                seq.appendChild(propertyItemXml);
            }
        }

        propertyElement.appendChild(seq);
        parent.appendChild(propertyElement);
    }

    /**
     * Works like appendPropertiesXml but for value types, producing pdfaSchema:valueType >
     * rdf:Seq. It likewise writes nothing when the schema has no value types.
     */
    private void appendValueTypesXml(XmlDocumentFactory xmlDocument, XmlNode parent) {
        GenericList<XmpPdfAExtensionValueType> valueTypes = new GenericList<XmpPdfAExtensionValueType>();
        for (XmpPdfAExtensionObject object : this.objects) {
            if (object instanceof XmpPdfAExtensionValueType) {
                valueTypes.addItem((XmpPdfAExtensionValueType) object);
            }
        }

        if (valueTypes.size() == 0)
            return;

        XmlElement valueTypeElement = xmlDocument.createElement(
                StringHelper.concat(new String[]{DEFAULT_SCHEMA_NAMESPACE_PREFIX,
                ":valueType"}),
                DEFAULT_SCHEMA_NAMESPACE_URI);
        XmlElement seq = xmlDocument.createElement(
                StringHelper.concat(new String[]{RDF_PREFIX, ":Seq"}),
                RDF_NAMESPACE_URI);
        for (XmpPdfAExtensionValueType valueType : valueTypes) {
            GenericList<XmlElement> valueTypeXml = valueType.getXmlInternal(xmlDocument);
            for (XmlElement valueTypeItemXml : valueTypeXml) {
                seq.appendChild(valueTypeItemXml);
            }
        }

        valueTypeElement.appendChild(seq);
        parent.appendChild(valueTypeElement);
    }

    /**
     * Gets the XML element that represents the PDF/A extensions values.
     *
     * @param xmlDocument
     * the XML document factory.
     * @param rootElement
     * the root XML element.
     */
    public void getValuesXml(XmlDocumentFactory xmlDocument, XmlElement rootElement) {
        if (xmlDocument == null)
            throw new ArgumentNullException2("xmlDocument");
        if (rootElement == null)
            throw new ArgumentNullException2("rootElement");

        // The xmlns declaration is built and appended once for every object in the list, value
        // types included. For example, a schema holding two properties and one value type appends
        // three attributes with the same name.
        for (XmpPdfAExtensionObject object : this.objects) {
            // Unlike the other attributes here, this one is created without a namespace URI
            // argument.
            XmlAttribute xmlnsAttribute = xmlDocument.createAttribute(StringHelper.concat(new String[]{"xmlns:", this.description.getPrefix()}));
            xmlnsAttribute.setValue(this.description.getNamespaceURI());
            rootElement.getAttributes().append(xmlnsAttribute);

            // Only properties produce an element, while value types contribute only the xmlns
            // attribute above.
            XmpPdfAExtensionProperty property = TypeHelper.castAs(object, XmpPdfAExtensionProperty.class);
            if (property != null) {
                XmlElement propertyElement = xmlDocument.createElement(StringHelper.concat(new String[]{
                        this.description.getPrefix(), ":", property.getName()}),
                        this.description.getNamespaceURI());
                // A property with an extension value type is written as a parseType="Resource"
                // element whose children are its field values. Any other property becomes plain
                // text. For example, prefix "ex", name "Rev" and value "3" give ex:Rev with the
                // text 3.
                if (property.getExtensionValueType() != null) {
                    XmlAttribute parseTypeAttribute = xmlDocument.createAttribute(
                            StringHelper.concat(new String[]{RDF_PREFIX, ":parseType"}),
                            RDF_NAMESPACE_URI);
                    parseTypeAttribute.setValue("Resource");

                    propertyElement.getAttributes().append(parseTypeAttribute);
                    GenericList<XmlElement> propertyValueXml = property.getFieldValuesXml(xmlDocument);
                    for (XmlElement propertyValueItemXml : propertyValueXml) {
                        propertyElement.appendChild(propertyValueItemXml);
                    }
                } else {
                    propertyElement.setInnerText(property.getValue());
                }

                rootElement.appendChild(propertyElement);
            }
        }
    }

    /**
     * Gets the property index with a specified name from the schema
     * properties.
     *
     * @param name
     * the property name.
     * @return the property index or -1 if the properties do not contain a
     * property with the specified name.
     */
    public final int getPropertyIndex(String name) {
        // Scans the list linearly and stops at the first property whose name matches. For example,
        // with objects [valueType, property "A"], a call with "A" returns 1, not 0.
        int result = -1;
        for (int i = 0; i < this.getObjectsInternal().size(); i++) {
            XmpPdfAExtensionObject object = this.getObjectsInternal().get_Item(i);
            if (TypeHelper.isOfType(object, XmpPdfAExtensionProperty.class)
                    && StringHelper.areEqual(
                    TypeHelper.castAs(object, XmpPdfAExtensionProperty.class)
                    .getName(), name)) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Gets the property with a specified name from the schema properties.
     *
     * @param name
     * the property name.
     * @return the property or {@code null} if the properties do not
     * contain a property with the specified name.
     */
    public final XmpPdfAExtensionProperty getProperty(String name) {
        // Reuses the index lookup. A result of -1 is the only case that yields null.
        int propertyIndex = this.getPropertyIndex(name);
        if (propertyIndex != -1)
            return TypeHelper.castAs(this.getObjectsInternal().get_Item(propertyIndex), XmpPdfAExtensionProperty.class);
        return null;
    }

    /**
     * Despite the parameter name, the value is compared exactly and case-sensitively with the five
     * default prefixes. A null or empty value returns false.
     */
    public static boolean isPdfAExtensionPrefix(String localName) {
        if (StringHelper.isNullOrEmpty(localName))
            return false;

        return DEFAULT_EXTENSION_NAMESPACE_PREFIX.equals(localName)
                || DEFAULT_SCHEMA_NAMESPACE_PREFIX.equals(localName)
                || DEFAULT_PROPERTY_NAMESPACE_PREFIX.equals(localName)
                || DEFAULT_VALUE_TYPE_NAMESPACE_PREFIX.equals(localName)
                || DEFAULT_FIELD_NAMESPACE_PREFIX.equals(localName);
    }

    /**
     * Reads the schemas listed as "li" items under the first child of the
     * specified node, keyed by schema prefix.
     */
    public static Dictionary2<String, XmpPdfAExtensionSchema> createSchemasElement(XmlNode rootNode) {
        Dictionary2<String, XmpPdfAExtensionSchema> schemas = new Dictionary2<String, XmpPdfAExtensionSchema>();
        // The li items are read from the given node's first child, not from the node itself. When
        // there is no first child the method returns null, whereas a child with no li items gives
        // an empty dictionary.
        rootNode = rootNode.getFirstChild();
        if (rootNode == null) {
            return null;
        }
        for (XmlNode liNode : (Iterable<XmlNode>) rootNode.getChildNodes()) {
            // Only the local name is compared, so li is recognised under any prefix.
            if ("li".equals(liNode.getLocalName())) {
                // readSchema passes through readDescription, whose constructor call throws
                // ArgumentException4 when the prefix or namespaceURI text is missing or empty.
                // Such an li therefore raises an exception rather than being skipped.
                XmpPdfAExtensionSchema schema = readSchema(liNode);
                if (schema != null)
                    schemas.addItem(schema.getDescription().getPrefix(),
                            schema);
            }
        }
        return schemas;
    }

    /**
     * Sets the value of the schema property whose name matches the node's
     * local name, including its field values when the property has a known
     * value type.
     */
    public static void initializeSchemaValue(XmlNode node,
            XmpPdfAExtensionSchema schema) {
        // Only the first property whose name equals the node's local name is updated, because the
        // loop breaks after it.
        for (XmpPdfAExtensionObject item : schema.getObjectsInternal()) {
            XmpPdfAExtensionProperty property = TypeHelper
                    .castAs(item, XmpPdfAExtensionProperty.class);
            if (property != null && StringHelper.areEqual(property.getName(), node.getLocalName())) {
                // The one-element array acts as an out parameter that findValueType fills with the
                // matching value type or null.
                XmpPdfAExtensionValueType[] valueType_Out = { null };
                valueType_Out[0] = null;
                // Looks for a value type in this same schema whose getType equals the property's
                // getValueType string.
                boolean canContinue = findValueType(
                        property.getValueType(), schema, valueType_Out);
                boolean result = valueType_Out[0] != null;
                XmpPdfAExtensionValueType valueType = valueType_Out[0];
                if (canContinue && result) {
                    // The property receives a deepClone of the value type, so setFieldValues
                    // writes into the property's own copy instead of the instance held in the
                    // schema's list.
                    property.setExtensionValueType(valueType.deepClone());
                    setFieldValues(node, property);
                }

                // The node's inner text is stored as the value on every path, whether or not field
                // values were also set.
                property.setValue(node.getInnerText());
                break;
            }
        }
    }

    /**
     * Returns true exactly when the array holds a match. Otherwise the loop would leave the last
     * cast result in the array, so it is reset to null before returning false.
     */
    private static boolean findValueType(String valueTypeType,
            XmpPdfAExtensionSchema schema,
            XmpPdfAExtensionValueType[] valueType_Out) {
        for (XmpPdfAExtensionObject item : schema.getObjectsInternal()) {
            valueType_Out[0] = TypeHelper.castAs(item,
                    XmpPdfAExtensionValueType.class);
            if (valueType_Out[0] != null
                    && StringHelper.areEqual(
                    valueType_Out[0].getType(), valueTypeType))
                return true;
        }

        valueType_Out[0] = null;
        return false;
    }

    /**
     * Fields are paired with child nodes by position, not by name. With fields [a, b, c] and two
     * child nodes, a and b get the children's inner text and c keeps its previous value. Extra
     * children are ignored.
     */
    private static void setFieldValues(XmlNode node,
            XmpPdfAExtensionProperty property) {
        XmlNode value = node.getFirstChildNode();
        for (XmpPdfAExtensionField field : property.getExtensionValueType()
                .getFields()) {
            if (value != null) {
                field.setValue(value.getInnerText());
                value = value.getNextSibling();
            }
        }
    }

    /**
     * The schema description is read before any properties, and a null description makes the
     * method return null.
     */
    private static XmpPdfAExtensionSchema readSchema(XmlNode node) {
        XmpPdfAExtensionSchemaDescription descr = XmpPdfAExtensionSchemaDescription
                .readDescription(node);
        if (descr != null) {
            XmpPdfAExtensionSchema schema = new XmpPdfAExtensionSchema(
                    descr);
            for (XmlNode childNode : (Iterable<XmlNode>) node.getChildNodes()) {
                // The qualified name is matched exactly, so a property block written with a
                // different prefix for the same URI is not read, unlike the local-name test used
                // for li.
                if ("pdfaSchema:property".equals(childNode.getName())) {
                    for (XmpPdfAExtensionProperty extProp : XmpPdfAExtensionProperty
                            .readProperties(childNode)) {
                        schema.add(extProp);
                    }
                }
                // Every child is tested against both names independently. Each match adds the
                // objects it reads through add, which drops any it already contains.
                if ("pdfaSchema:valueType".equals(childNode.getName())) {
                    for (XmpPdfAExtensionValueType extValueType : XmpPdfAExtensionValueType
                            .readValueTypes(childNode)) {
                        schema.add(extValueType);
                    }
                }
            }
            return schema;
        }
        return null;
    }

    /**
     * Creates rdf:Description with an rdf:about attribute. No value is assigned to the attribute
     * here.
     */
    public static XmlElement createDescriptionValueXml(
            XmlDocumentFactory xmlDocument) {
        XmlElement description = xmlDocument.createElement(
                RDF_PREFIX, "Description", RDF_NAMESPACE_URI);

        XmlAttribute about = xmlDocument.createAttribute(RDF_PREFIX,
                "about", RDF_NAMESPACE_URI);
        description.getAttributes().append(about);
        return description;
    }

    /**
     * Builds on createDescriptionValueXml and adds xmlns declarations for all five default pdfa
     * prefixes, so that the extension elements beneath the description can use those prefixes.
     */
    public static XmlElement createDescriptionXml(
            XmlDocumentFactory xmlDocument) {
        XmlElement description = XmpPdfAExtensionSchema
                .createDescriptionValueXml(xmlDocument);

        // saving all possible extensions namespaces prefixes

        XmlAttribute xmlnsExtension = xmlDocument
                .createAttribute(StringHelper.concat(new String[]{"xmlns:",
                DEFAULT_EXTENSION_NAMESPACE_PREFIX}));
        xmlnsExtension.setValue(DEFAULT_EXTENSION_NAMESPACE_URI);
        XmlAttribute xmlnsSchema = xmlDocument
                .createAttribute(StringHelper.concat(new String[]{"xmlns:",
                DEFAULT_SCHEMA_NAMESPACE_PREFIX}));
        xmlnsSchema.setValue(DEFAULT_SCHEMA_NAMESPACE_URI);
        XmlAttribute xmlnsProperty = xmlDocument
                .createAttribute(StringHelper.concat(new String[]{"xmlns:",
                DEFAULT_PROPERTY_NAMESPACE_PREFIX}));
        xmlnsProperty.setValue(DEFAULT_PROPERTY_NAMESPACE_URI);
        XmlAttribute xmlnsType = xmlDocument
                .createAttribute(StringHelper.concat(new String[]{"xmlns:",
                DEFAULT_VALUE_TYPE_NAMESPACE_PREFIX}));
        xmlnsType.setValue(DEFAULT_VALUE_NAMESPACE_URI);
        XmlAttribute xmlnsField = xmlDocument
                .createAttribute(StringHelper.concat(new String[]{"xmlns:",
                DEFAULT_FIELD_NAMESPACE_PREFIX}));
        xmlnsField.setValue(DEFAULT_FIELD_NAMESPACE_URI);
        // The declarations are appended in a fixed order: extension, schema, property, type and
        // field.
        description.getAttributes().append(xmlnsExtension);
        description.getAttributes().append(xmlnsSchema);
        description.getAttributes().append(xmlnsProperty);
        description.getAttributes().append(xmlnsType);
        description.getAttributes().append(xmlnsField);
        return description;
    }

}
