/*
 * Models an XMP composite whose children are nodes kept unique by qualified name, and converts
 * between those children and RDF XML. It is built from a property whose value is a property array
 * or a map keyed "prefix:local". It can also be filled through setXmlNode once accepts recognises
 * one of the XML layouts it handles. getXmlNode writes the children back inside an rdf:Description
 * element. getName rebuilds the name's value from the current children under the base lock on
 * every call, so the name and the child list stay in step.
 */
package com.belvovio.parser.internal.c.a.p.internal.xmp;

import com.belvovio.parser.internal.c.a.p.internal.xml.XmlAttribute;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlElement;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlNode;
import com.belvovio.parser.internal.c.a.p.internal.lang.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.util.AbstractMap;
import java.util.Map;

class XmpArray extends XmpCompositeNode implements DxfValueList {
    /**
     * Only kind 0 (a property array or a map) is accepted; a value array or a plain value is
     * rejected with ArgumentException before any child is added.
     */
    public XmpArray(XmpProperty initialValue, XmpNamespaceRegistry namespaces, XmpDocument2 document) {
        super(initialValue, namespaces, document);
        if (initialValue.getKind() != 0)
            throw new ArgumentException("field has wrong type.");

        if (initialValue.getValue().isPropertyArray()) {
            for (XmpProperty childProp : initialValue.getValue().getProperties())
                addOrReplace(createQualifierNode(childProp, namespaces, getDocument()));
        } else if (initialValue.getValue().isMap()) {
            for (Map.Entry qual : initialValue.getValue().getEntries()) {
                // Map keys need the "prefix:local" form that getName produces: "dc:title" splits
                // into prefix "dc" and local name "title", and the namespace is looked up from the
                // prefix. td[1] is read without a length check, so the key must contain a colon.
                String[] td = StringHelper.split((String) qual.getKey(), ':');
                String qualName = td[1];
                addOrReplace(createQualifierNode(new XmpProperty(td[0], qualName, this.getNamespaceProvider().lookupNamespace(td[0]), (XmpValue2) qual.getValue()), getNamespaceProvider(), document));
            }
        }
    }

    public XmpArray(XmpNamespaceRegistry namespaces, XmpDocument2 document) {
        super(namespaces, document);
    }

    public XmpArray(XmlNode node, XmpNamespaceRegistry namespaces, XmpDocument2 document) {
        super(node, namespaces, document);
    }

    @Override
    public XmlNode getXmlNode() {
        // A name whose three parts equal the empty property's cannot be written, because the
        // element is named from it.
        if (getName().equals(XmpProperty.empty()))
            throw new InvalidOperationException("Element is not initialized.");
        XmlElement arrayElement = getDocument().createElement(this.getName().getPrefix(), this.getName().getLocalName(), this.getName().getNamespace());

        // The children go into a new rdf:Description element, which is appended to the element
        // returned by serializeQualifiers, while the caller receives the outer array element.
        XmlElement rdfElement = serializeQualifiers(arrayElement);
        XmlElement rdfTypeElement = getDocument().createElement(getNamespaceProvider().getRdfPrefix(), XmpConstants.DESCRIPTION_NODE, getNamespaceProvider().getRdfNamespace());

        for (XmpNode item : this) {
            rdfTypeElement.appendChild(item.getXmlNode());
        }
        rdfElement.appendChild((XmlNode) rdfTypeElement);
        return arrayElement;
    }

    @Override
    public void setXmlNode(XmlNode node) {
        // Any layout that accepts does not recognise is rejected before a child is added.
        if (!accepts(node))
            throw new ArgumentException("Wrong format of array");
        // The branches below test the parsed node li with largely the same conditions, in the same
        // order, that accepts tests on the original node.
        XmlNode li = parseNode(node);
        XmlNode descElement =
            findChildNode(li, getNamespaceProvider().getDescriptionName());
        // First layout, an rdf:Description child: its attributes become simple children, then each
        // of its child nodes that createNode converts is added, and null results are skipped.
        if (descElement != null) {
            for (XmlAttribute property : (Iterable<XmlAttribute>) descElement.getAttributes()) {
                // Namespace declarations are not XMP properties.
                if ("xmlns".equals(property.getPrefix()))
                    continue;
                XmpProperty xmpProp = new XmpProperty(property.getPrefix(), property.getLocalName(), property.getNamespaceURI(), property.getValue());

                XmpNode childNode = new XmpSimpleNode(xmpProp, getNamespaceProvider(), getDocument());
                addOrReplace(childNode);
            }
            for (XmlNode liNode : (Iterable<XmlNode>) descElement.getChildNodes()) {
                XmpNode xmpNode =
                    createNode(liNode, getNamespaceProvider(), getDocument());
                if (xmpNode == null)
                    continue;
                addOrReplace(xmpNode);
            }
        } else if (li.getAttributes()
                .getNamedItem(getNamespaceProvider().getParseTypeName()) != null &&
            "Resource".equals(
                li.getAttributes()
                    .getNamedItem(getNamespaceProvider().getParseTypeName()).getValue())) {
            // parseType="Resource": every child element becomes a node
            for (XmlNode child : (Iterable<XmlNode>) li.getChildNodes()) {
                XmpNode xmpNode =
                    createNode(child, getNamespaceProvider(), getDocument());
                if (xmpNode == null)
                    continue;
                addOrReplace(xmpNode);
            }
        } else if (li.getNodeType() == 1 && !li.hasChildNodes() &&
            li.getAttributes().size() > 0 && li.getAttributes().getNamedItem(getNamespaceProvider().getResourceName()) == null) {
            // Third layout, an empty element carrying attributes but no rdf:resource: each
            // non-xmlns attribute becomes a simple child. For example, dc:format="x" gives a node
            // named dc:format with the value "x".
            for (XmlAttribute property : (Iterable<XmlAttribute>) li.getAttributes()) {
                if ("xmlns".equals(property.getPrefix()))
                    continue;
                XmpProperty xmpProp = new XmpProperty(property.getPrefix(), property.getLocalName(), property.getNamespaceURI(), property.getValue());

                XmpNode childNode = new XmpSimpleNode(xmpProp, getNamespaceProvider(), getDocument());
                addOrReplace(childNode);
            }
        } else {
            // Fallback layout: only type 1 (element) children are read. Each one that has children
            // must convert to an XmpArray, which is renamed after that element and added before
            // its own children are read.
            for (XmlNode liNode : (Iterable<XmlNode>) li.getChildNodes()) {
                if (liNode.getNodeType() != 1)
                    continue;
                XmpArray array = null;
                if (liNode.hasChildNodes()) {
                    array = TypeHelper.castAs(createNode(liNode, getNamespaceProvider(), getDocument()), XmpArray.class);
                    // A child that converts to anything other than an array ends the whole method
                    // here. Later children are skipped and the name at the end is not updated.
                    if (array == null)
                        return;
                    else {
                        // getName returns a new property on each call, but these setters stick,
                        // because the next getName copies prefix, local name and namespace from
                        // the stored property.
                        array.getName().setPrefix(liNode.getPrefix());
                        array.getName().setLocalName(liNode.getLocalName());
                        array.getName().setNamespace(liNode.getNamespaceURI());
                        addOrReplace(array);
                    }
                }


                if (array != null) {
                    // Each grandchild element with a first child is added to the nested array. A
                    // leading text node (type 3) gives a simple node holding the inner text; any
                    // other first child is converted on its own.
                    for (XmlNode resourceNode : (Iterable<XmlNode>) liNode.getChildNodes()) {
                        if (resourceNode.getNodeType() != 1)
                            continue;
                        if (resourceNode.getFirstChild() == null)
                            continue;
                        if (resourceNode.getFirstChild()
                            .getNodeType() == 3) {
                            XmpProperty xmpProp = new XmpProperty(resourceNode.getPrefix(), resourceNode.getLocalName(), resourceNode.getNamespaceURI(), resourceNode.getInnerText());

                            XmpSimpleNode childNode = new XmpSimpleNode(xmpProp, getNamespaceProvider(), getDocument());
                            // An xml:lang attribute becomes a qualifier. Only the name of
                            // xmlLang() is reused, and the attribute supplies the value.
                            XmlAttribute langAttr = resourceNode.getAttributes().getNamedItem(XmpProperty.xmlLang().getQualifiedName());
                            if (langAttr != null) {
                                childNode.addQualifier(new XmpProperty(XmpProperty.xmlLang(), langAttr.getValue()));
                            }

                            array.addOrReplace(childNode);

                        } else {
                            XmpNode resNode = createNode(resourceNode.getFirstChild(), getNamespaceProvider(), getDocument());
                            array.addOrReplace(resNode);
                        }
                    }
                }
            }
        }

        // The name is taken from the original node, not from the parsed li.
        getName().setPrefix(node.getPrefix());
        getName().setLocalName(node.getLocalName());
        getName().setNamespace(node.getNamespaceURI());
    }

    @Override
    public boolean accepts(XmlNode node) {
        if (node == null)
            return false;
        // For embedded text, the decision rests on the rdf:value element found under the first
        // child.
        if (isEmbeddedText(node)) {
            return this.accepts(findChildNode(node.getFirstChild(), StringHelper.concat(new String[]{getNamespaceProvider().getRdfPrefix(), ":value"})));
        } else if (node.getNodeType() == 1 && node.hasChildNodes() && node.getChildNodes().getCount() == 1 &&
            findChildNode(node, getNamespaceProvider().getDescriptionName()) != null) {
            return true;
        } else if (node.getNodeType() == 1 &&
            node.getAttributes().getNamedItem(getNamespaceProvider().getParseTypeName()) != null &&
            "Resource".equals(node.getAttributes().getNamedItem(getNamespaceProvider().getParseTypeName()).getValue())) {
            return true;
        } else if (node.getNodeType() == 1 && !node.hasChildNodes() &&
            node.getAttributes().size() > 0 && node.getAttributes().getNamedItem(getNamespaceProvider().getResourceName()) == null)
            // If it is not a resource name then it is a simple property.
            return true;
        else if (node.getNodeType() == 1 && node.hasChildNodes() && node.getFirstChild().getNodeType() == 1 && node.getFirstChild().hasChildNodes()) {
            // This is an element whose first child is itself an element with children, the layout
            // read by the fallback branch of setXmlNode.
            return true;
        }
        return false;
    }

    @Override
    public int getNodeType() {
        return 0;
    }

    @Override
    protected boolean isAllowed(XmpNode node) {

        if (!super.isAllowed(node))
            return false;

        // A second child with an existing qualified name is refused, so findChild's first match is
        // the only match.
        return findChild(node.getName().getQualifiedName()) == null;
    }

    @Override
    public XmpNode findChild(String identity) {
        for (XmpNode node : this) {
            // A linear scan by qualified name returns null when nothing matches, so removeChild
            // does nothing for an unknown name.
            if (StringHelper.areEqual(node.getName().getQualifiedName(), identity))
                return node;
        }
        return null;
    }

    @Override
    public void removeChild(String identity) {
        XmpNode child = findChild(identity);
        if (child != null)
            removeNode(child);
    }

    @Override
    public XmpProperty[] getChildList() {
        // This reads from the value that getName rebuilds, so it reflects the current children.
        return getName().getValue().getProperties();
    }

    @Override
    public XmpProperty getName() {
        synchronized (super.getLock()) {
            // Each entry is keyed by a child's qualified name and holds that child's value. A
            // child dc:title with value V gives ("dc:title", V), the form the map constructor
            // splits back into prefix and local name.
            Map.Entry[] qualifiers = new Map.Entry[count()];
            int i = 0;
            for (XmpNode node : this) {
                XmpProperty nodeName = node.getName();
                qualifiers[i ++] = new AbstractMap.SimpleEntry<String, XmpValue2>(nodeName.getQualifiedName(), nodeName.getValue());
            }
            // The name parts are kept, and the value is replaced by a new map value, so every call
            // allocates a new property.
            setName(new XmpProperty(super.getName(), new XmpValue2(qualifiers)));
            return super.getName();
        }
    }

    @Override
    public String toString() {
        String result = super.toString();
        return result;
    }
}
