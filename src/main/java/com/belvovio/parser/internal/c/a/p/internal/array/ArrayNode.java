/*
 * Models an RDF array (rdf:Bag, rdf:Seq or rdf:Alt) as a container of item nodes and converts it
 * three ways: from an XmpField's value in the field constructor, from a parsed XML element through
 * appendXmlNode, and back to XML through toXmlNode. Items are created with XmpNode.createNode and
 * kept by the container base, while scalar values become rdf:li simple items. getField does not
 * return a stored value; it rebuilds the field's value from the current items on every call, so
 * getValues and toXmlNode always see the latest items. The array kind is an int where 0 is Seq, 1
 * is Bag and 2 is Alt.
 */
package com.belvovio.parser.internal.c.a.p.internal.array;

import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.XmpField;
import com.belvovio.parser.internal.c.a.p.XmpValue;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlAttribute;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlElement;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlNode;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.helpers.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.DictionaryEntry;

import java.util.Iterator;

/**
 * Represents Array element
 */
public class ArrayNode extends XmpContainerNode implements ArrayValues {
    /**
     * Array kind in the numbering toXmlNode uses (0 = Seq, 1 = Bag, 2 = Alt); the constructors set
     * 1 unless a kind was already set during construction.
     */
    private int arrayType;
    /**
     * Has no initializer, so a value set while the superclass constructor runs (for example by
     * appendXmlNode calling setArrayType) is not reset afterwards; giving it one would let the Bag
     * default overwrite a parsed Seq or Alt.
     */
    private boolean typeInitialized;
    /**
     * Order matters: appendXmlNode switches on indexOf of the container's local name, so index 0
     * ("Bag") maps to type 1 and index 1 ("Seq") maps to type 0.
     */
    private static final AttributeNames ARRAY_TYPES = new AttributeNames("Bag", "Seq", "Alt");

    /**
     * Initializes a new instance of the ArrayNode class.
     *
     * @param field             The field.
     * @param document          The document.
     * @param namespaceProvider The namespace provider.
     */
    public ArrayNode(XmpField field, NamespaceProvider namespaceProvider, XmpDocument document) {
        super(field, namespaceProvider, document);
        // True here only if the superclass constructor already called setArrayType; otherwise the
        // array falls back to Bag (1).
        if (!this.typeInitialized) {
            // Bag by default
            this.arrayType = 1;
        }
        // Only field types 0 and 1 pass; the check runs after the superclass has already stored
        // the field and registered its prefix.
        if (field.getFieldType() != 1 && field.getFieldType() != 0)
            throw new ArgumentException("field should be array");

        // The field's value is read as plain values, as fields and as named values; only the first
        // non-null view is imported, in that order.
        XmpValue[] fValues = field.getValue().toArray();
        XmpField[] fields = InternalHelper.toFieldArray(field.getValue());
        DictionaryEntry[] fItems = field.getValue().toNamedValuesInternal();

        if (fValues != null) {
            for (XmpValue value : fValues) {
                if (value.isField()) {
                    addItem(XmpNode.createNode(InternalHelper.toField(value), namespaceProvider, document));
                    // DictionaryEntry & XmpValue
                } else if (value.isNamedValue()) {
                    DictionaryEntry item = value.toNamedValueInternal().copy();
                    // Keys are expected as prefix:localName, e.g. "dc:title" gives prefix "dc" and
                    // local name "title"; the namespace URI is looked up from the prefix through
                    // the provider.
                    String[] itemKeyParts = StringHelper.split(((String) item.getKey()), ':');
                    XmpField itemField = InternalHelper.createField(itemKeyParts[0], itemKeyParts[1], getNamespaceProvider().getNamespaceUri(itemKeyParts[0]),
                            (XmpValue) item.getValue());
                    addItem(XmpNode.createNode(itemField, getNamespaceProvider(), document));
                }
                else if (value.isNamedValues()) {
                    // A dictionary value becomes a single rdf:li item whose value is the array of
                    // fields built from its entries, i.e. a structure nested inside the array.
                    XmpField[] fieldsCopy = new XmpField[value.toDictionary().size()];
                    int index = 0;
                    Iterator iterator = value.toDictionary().iterator();
                    while (iterator.hasNext()) {
                        DictionaryEntry item = (DictionaryEntry) iterator.next();
                        String[] itemKeyParts = StringHelper.split(((String) item.getKey()).toString(), ':');
                        XmpField itemField = InternalHelper.createField(itemKeyParts[0], itemKeyParts[1], getNamespaceProvider().getNamespaceUri(itemKeyParts[0]),
                                (XmpValue) item.getValue());
                        fieldsCopy[index++] = itemField;
                    }
                    addItem(XmpNode.createNode(InternalHelper.createField("rdf", "li", "http://www.w3.org/1999/02/22-rdf-syntax-ns#",
                            fieldsCopy), getNamespaceProvider(), getDocument()));
                } else {
                    // Other scalars are formatted by valueToString with invariant culture and
                    // stored as rdf:li text items.
                    addValue(valueToString(value));
                }
            }
        } else {
            if (fields != null) {
                for (XmpField item : fields) {
                    addItem(XmpNode.createNode(item, namespaceProvider, document));
                }
            } else {
                if (fItems != null) {
                    for (DictionaryEntry item : fItems) {
                        item = ((DictionaryEntry) ((item.copy())));
                        String[] itemKeyParts = StringHelper.split(((String) item.getKey()), ':');
                        XmpField itemField = InternalHelper.createField(itemKeyParts[0], itemKeyParts[1], getNamespaceProvider()
                                .getNamespaceUri(itemKeyParts[0]), TypeHelper.toXmpValue(item.getValue()));
                        addItem(XmpNode.createNode(itemField, getNamespaceProvider(), document));
                    }
                }
            }
        }
    }

    /**
     * Initializes a new instance of the ArrayNode class.
     *
     * @param field             The field.
     * @param namespaceProvider The namespace provider.
     * @param arrayType         Type of the array.
     * @param document          The document.
     */
    public ArrayNode(XmpField field, NamespaceProvider namespaceProvider, int arrayType, XmpDocument document) {
        // Runs the full field import first, so the explicit kind replaces the Bag default only
        // afterwards.
        this(field, namespaceProvider, document);
        this.setArrayType(arrayType);
    }

    /**
     * Initializes a new instance of the ArrayNode class.
     *
     * @param namespaceProvider The namespace provider.
     * @param document          The document.
     */
    public ArrayNode(NamespaceProvider namespaceProvider, XmpDocument document) {
        super(namespaceProvider, document);
        if (!this.typeInitialized) {
            this.arrayType = 1;
        }
    }

    /**
     * Initializes a new instance of the ArrayNode class.
     *
     * @param node              The XML Node.
     * @param namespaceProvider The namespace provider.
     * @param document          The document.
     */
    public ArrayNode(XmlNode node, NamespaceProvider namespaceProvider, XmpDocument document) {
        super(node, namespaceProvider, document);
        if (!this.typeInitialized) {
            this.arrayType = 1;
        }
    }

    /**
     * Despite its name it inspects attributes only: it is true when any attribute has a local name
     * other than "lang", so an element carrying just xml:lang, or no attributes, yields false.
     */
    private boolean hasNonLangChildren(XmlNode node) {
        int count = 0;

        if (node.getAttributes() != null) {
            for (XmlAttribute value : (Iterable<XmlAttribute>) node.getAttributes()) {
                if (!"lang".equals(value.getLocalName()))
                    ++count;
            }
        }

        return count > 0;
    }

    /**
     * Converting to XML Node.
     *
     * @return XML Node
     */
    @Override
    public XmlNode toXmlNode() {
        // This is the overriding getField, so the field's value is rebuilt from the current items
        // before the emptiness check.
        XmpField field = getField();
        XmlElement node;

        if (XmpField.op_Equality(field, XmpField.getEmpty())) {
            throw new InvalidOperationException("Element is not initialized.");
        }

        node = getDocument().createElement(field.getPrefix(), field.getLocalName(), field.getNamespaceUri());
        // writeQualifiers returns either node itself or an rdf:value element inside a new
        // rdf:Description; the container element goes into whichever it returns.
        XmlElement valueElement = writeQualifiers(node);

        XmlElement itemsElement;
        // 0 = Seq, 1 = Bag, 2 = Alt
        switch (getArrayType()) {
            case 0:
                itemsElement = getDocument().createElement(getNamespaceProvider().getRdfPrefix(), "Seq", getNamespaceProvider().getRdfNamespaceUri());
                break;
            case 1:
                itemsElement = getDocument().createElement(getNamespaceProvider().getRdfPrefix(), "Bag", getNamespaceProvider().getRdfNamespaceUri());
                break;
            case 2:
                itemsElement = getDocument().createElement(getNamespaceProvider().getRdfPrefix(), "Alt", getNamespaceProvider().getRdfNamespaceUri());
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }

        for (XmpFieldEntry item : getItems()) {
            XmpField itemfield = item.getField();
            XmlElement liElement = null;

            // Items of node type 2 that are already named rdf:li serialize to a complete li
            // element, so they are appended without wrapping.
            if (item.getNodeType() == 2 && StringHelper.areEqual(itemfield.getName(),
                    StringHelper.concat(new String[]{getNamespaceProvider().getRdfPrefix(), ":li"}))) {
                itemsElement.appendChild(item.toXmlNode());
                continue;
            }

            // Items whose field is empty are skipped; the rest are wrapped in a new rdf:li unless
            // their own XML already has the local name "li".
            if (XmpField.op_Inequality(itemfield, XmpField.getEmpty())) {
                XmlNode xn = item.toXmlNode();
                if ("li".equals(xn.getLocalName()))
                    itemsElement.appendChild(xn);
                else {
                    liElement = getDocument().createElement(getNamespaceProvider().getRdfPrefix(), "li", getNamespaceProvider().getRdfNamespaceUri());
                    liElement.appendChild(item.toXmlNode());

                    itemsElement.appendChild((XmlNode) liElement);
                }
            }
        }
        valueElement.appendChild((XmlNode) itemsElement);
        return node;
    }

    /**
     * Appends XML Node
     *
     * @param node The XML Node
     */
    @Override
    public void appendXmlNode(XmlNode node) {
        // Accepts only an element with a Bag, Seq or Alt child, either directly or below a
        // qualifier wrapper.
        if (!(isArrayNode(node))) {
            throw new ArgumentException("Wrong format of array");
        }

        // prepareNode turns wrapper attributes and sibling elements into qualifiers of this node
        // and returns the element that holds the container: the rdf:value element, or node itself
        // when there is no wrapper.
        XmlNode preparedNode = prepareNode(node);
        XmlNode itemsNodeHolder = preparedNode.getFirstChild(),
                itemsNode = itemsNodeHolder;

        // The container is the first child of node type 1; the first child of any type is only a
        // fallback, e.g. when whitespace text precedes rdf:Seq.
        for (XmlNode it : (Iterable<XmlNode>) preparedNode.getChildNodes()) {
            if (it.getNodeType() == 1) {
                itemsNode = it;
                break;
            }
        }

        // Each li yields at most one item: a text child gives a simple value node with xml:lang
        // kept as qualifier; a single child that is not a Description is unwrapped and converted
        // alone; otherwise the li itself is converted if it has children or non-lang attributes,
        // and an empty li is dropped.
        for (XmlNode item : (Iterable<XmlNode>) itemsNode.getChildNodes()) {
            // Node type 3 is text and type 1 is element, in the usual XML node numbering.
            if (item.getNodeType() == 3) {
                // could be a simple node
                XmpField itemField = InternalHelper.createField(item.getPrefix(), item.getLocalName(), item.getNamespaceURI(), XmpValue.to_XmpValue(item.getInnerText()));
                XmpUriNode uriNode = new XmpUriNode(itemField, getNamespaceProvider(), getDocument());
                XmlAttribute xa = item.getAttributes().getNamedItem(XmpField.getLang().getName());

                if (xa != null) {
                    uriNode.addQualifier(InternalHelper.withValue(XmpField.getLang(), new XmpValue(xa.getValue())));
                }
                this.addItem(uriNode);
            } else if (item.getNodeType() == 1)
                if (item.getFirstChild() != null && item.getFirstChild().getNodeType() == 3) {
                    XmpField itemField = InternalHelper.createField(item.getPrefix(), item.getLocalName(), item.getNamespaceURI(), XmpValue.to_XmpValue(item.getInnerText()));
                    XmpUriNode uriNode = new XmpUriNode(itemField, getNamespaceProvider(), getDocument());
                    XmlAttribute xa = item.getAttributes().getNamedItem(XmpField.getLang().getName());

                    if (xa != null) {
                        uriNode.addQualifier(InternalHelper.withValue(XmpField.getLang(), new XmpValue(xa.getValue())));
                    }

                    this.addItem(uriNode);
                } else if (item.getChildNodes().getCount() == 1 && !"Description".equals(item.getFirstChild().getLocalName())) {
                    this.addItem(createNode(item.getFirstChild(), getNamespaceProvider(), getDocument()));
                } else if (item.getChildNodes().getCount() > 0 || hasNonLangChildren(item)) {
                    this.addItem(createNode(item, getNamespaceProvider(), getDocument()));
                }
        }
        // Runs after the items are added, so an unknown container name throws only after items
        // were already appended to this node.
        switch (ARRAY_TYPES.indexOf(itemsNode.getLocalName())) {
            case 0:
                this.setArrayType(1);
                break;
            case 1:
                this.setArrayType(0);
                break;
            case 2:
                this.setArrayType(2);
                break;
            default:
                throw new ArgumentException("Wrong format of XML");
        }

        // The stored value is an empty array; the real value is assembled from the items whenever
        // getField is read.
        this.setField(InternalHelper.createField(node.getPrefix(), node.getLocalName(), node.getNamespaceURI(), new XmpValue(new XmpValue[0])));
    }

    /**
     * Check if XML Node represents array
     *
     * @param node The XML Node.
     * @return <c>true</c> if Node represents array.
     */
    @Override
    public boolean isArrayNode(XmlNode node) {
        if (node == null) {
            return false;
        }

        // In the qualified form the container sits below the rdf:value element found under the
        // first child, and the test recurses on that element; if none is found the recursive call
        // returns false.
        if (isArrayItemNode(node)) {
            return isArrayNode(findChildByName(node.getFirstChild(),
                    StringHelper.concat(new String[]{getNamespaceProvider().getRdfPrefix(), ":value"})));
        }

        // Plain form: node type 1 with a direct child named by the provider's Bag, Seq or Alt
        // name.
        return node.getNodeType() == 1
                && (findChildByName(node, getNamespaceProvider().getBagName()) != null
                || findChildByName(node, getNamespaceProvider().getSeqName()) != null
                || findChildByName(node, getNamespaceProvider().getAltName()) != null);
    }

    /**
     * XMP Node type
     *
     * @return XMP Node type
     */
    @Override
    public int getNodeType() {
        // Type 1 is also the code both createNode factories map to ArrayNode.
        return 1;
    }

    @Override
    public XmpField getField() {
        // Holds the node's sync root while sizing the array from getCount and walking the items.
        synchronized (super.getSyncRoot()) {
            XmpValue[] values = new XmpValue[this.getCount()];
            int index = 0;

            Iterator iterator = iterator();
            while (iterator.hasNext()) {
                XmpField item = ((XmpFieldEntry) iterator.next()).getField();
                // Items named like rdf:li, the Alt name or the Description name keep their bare
                // value; any other item becomes a name/value pair, e.g. an item dc:title with
                // value "x" is stored as the entry ("dc:title", "x").
                if (StringHelper.areEqual(item.getName(), getNamespaceProvider().getListItemName())
                        || StringHelper.areEqual(item.getName(), getNamespaceProvider().getAltName())
                        || StringHelper.areEqual(item.getName(), getNamespaceProvider().getDescriptionName()))
                    values[index++] = item.getValue();
                else
                    values[index++] = new XmpValue(new DictionaryEntry(item.getName(), item.getValue()));

            }

            // Each call replaces the stored field, keeping its name and swapping in the rebuilt
            // value.
            setField(InternalHelper.withValue(super.getField(), new XmpValue(values)));
            return super.getField();
        }
    }

    @Override
    public int getArrayType() {
        return arrayType;
    }

    @Override
    public void setArrayType(int value) {
        // Marks the kind as set so the constructors' Bag default does not overwrite it when this
        // runs during construction.
        arrayType = value;
        this.typeInitialized = true;
    }

    /**
     * Adds the value to array
     *
     * @param value the value
     */
    @Override
    public void addValue(String value) {
        // Each string becomes an rdf:li simple item, the same shape the field constructor creates
        // for scalar values.
        XmpField field = createItemField(getNamespaceProvider(), value);
        this.addItem(new XmpUriNode(field, getNamespaceProvider(), getDocument()));
    }

    /**
     * Gets the array values
     *
     * @return the array values
     */
    @Override
    public XmpValue[] getValues() {
        // Goes through getField, so the values reflect the items at the moment of the call.
        return getField().getValue().toArray();
    }

    /**
     * Builds the rdf:li field using the provider's rdf prefix and namespace URI with the string as
     * its value.
     */
    private static XmpField createItemField(NamespaceProvider namespaceProvider, String value) {
        return InternalHelper.createField(namespaceProvider.getRdfPrefix(), "li", namespaceProvider.getRdfNamespaceUri(), new XmpValue
                (value));
    }
}
