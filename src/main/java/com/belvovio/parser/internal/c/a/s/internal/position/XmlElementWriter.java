package com.belvovio.parser.internal.c.a.s.internal.position;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.common.LineBreakTarget;
import com.belvovio.parser.internal.c.a.s.internal.common.StringSlicer;
import com.belvovio.parser.internal.c.a.s.internal.formatting.FormatContext;
import com.belvovio.parser.internal.c.a.s.internal.geometry.Point;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.xmlwriter.XmlAttributeList;
import com.belvovio.parser.internal.c.a.s.internal.xmlwriter.XmlPosition;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlDocument;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlText;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlElement;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * XmlElement Writer.
 */

public abstract class XmlElementWriter extends TreeNode implements LineBreakTarget {
    private XmlAttributeList pendingAttributes = null;
    /**
     * element
     */
    protected XmlElement element;

    /**
     * Xml Document
     */
    protected XmlDocument document;

    /**
     * Returns the document being written.
     * 
     * @return Xml Document
     */
    public final XmlDocument getDocument() {
        return this.document;
    }

    /**
     * Resolves an Uri; always returns an empty point.
     * 
     * @param pos - position
     * @param uri - Uri
     * @return PointF2
     */
    public PointF2 resolveUri(Point pos, String uri) {
        return PointF2.EMPTY;
    }

    public final FormatContext getFormatContext() {
        return null;
    }

    protected String elementName;

    /**
     * Function get Element name.
     * 
     * @return String
     */
    @Override
    public String getElementName() {
        return this.elementName;
    }

    /**
     * Xml Element Writter constructor.
     * 
     * @param parent - parent NodeWriter
     */
    public XmlElementWriter(TreeNode parent) {
        super(parent);
    }

    /**
     * Function write element.
     * 
     * @param doc    - Xml Document
     * @param parent - Xml Element
     */
    public final void writeElement(XmlDocument doc, XmlElement parent) {
        this.document = doc;
        // Uses the name stored by beginElement, so beginElement must run first; otherwise the
        // element name is null.
        this.element = doc.createElement(this.elementName, getNamespace());
        // Pending attributes must be set before this point: writeAttributes iterates the list
        // without a null check.
        writeAttributes(this.element, this.pendingAttributes);
        // Cleared after use so a second writeElement call does not apply the same attributes
        // again, though that call would then fail on the null list.
        this.pendingAttributes = null;
        parent.appendChild(this.element);
    }

    /**
     * Store map with namespace URI
     */
    private static final Dictionary<String, String> namespaceUris = new Dictionary<String, String>();

    static {
        // Shared by all instances; prefixes declared through xmlns attributes are added here too
        // and stay for the life of the class.
        namespaceUris.addItem("xlink", "http://www.w3.org/1999/xlink");
    }

    /**
     * Function Write Attributes.
     * 
     * @param element        - Xml Element
     * @param attributeNames - Attribute List
     */
    private static void writeAttributes(XmlElement element, XmlAttributeList attributeNames) {
        for (int i = 0; i < attributeNames.size(); i++) {
            String key = attributeNames.getName(i);
            String value = attributeNames.getValue(i);

            int index = StringHelper.indexOf(value, ":");
            if (index == -1) {
                // Note the order: the list's value is used as the attribute name and its name as
                // the attribute value.
                element.setAttribute(value, key);
            } else {
                String prefix = StringSlicer.slice(value, 0, index);
                String lname = StringHelper.substring(value, index + 1);
                // An xmlns:p attribute only records the prefix p in the shared map and is not
                // written to the element.
                if (StringHelper.equals(prefix, "xmlns")) {
                    synchronized (namespaceUris) {
                        namespaceUris.set_Item(lname, key);
                    }
                } else {
                    String[] result = {null};
                    // An unknown prefix leaves result[0] null, so the attribute is set with a null
                    // namespace URI.
                    synchronized (namespaceUris) {
                        namespaceUris.tryGetValue(prefix, result);
                    }
                    element.setAttributeNs(lname, result[0], key);
                }
            }
        }
    }

    /**
     * Applies accumulated attributes.
     * 
     * @param document - The destination document.
     * @param parent   - The destination parent Node.
     */
    public final void applyAttributes(XmlDocument document, XmlElement parent) {
        // Both parameters are ignored; attributes go onto the current element, and
        // pendingAttributes is not cleared here.
        writeAttributes(this.element, this.pendingAttributes);
    }

    /**
     * Function creates a Document based on accumulated attributes.
     * 
     * @return Xml Document
     */
    public final XmlDocument createDocument() {
        this.document = null;
        this.element = null;

        try {
            this.document = new XmlDocument();
            XmlElement node = this.document.createElement(this.elementName, this.getNamespace());
            this.document.appendChild(node);
            this.element = this.document.getDocumentElement();

            applyAttributes(this.document, this.element);

            // Adds a default namespace declaration only when the applied attributes did not
            // already supply one.
            if (!this.element.hasAttribute("xmlns", "http://www.w3.org/2000/xmlns/"))
                this.element.setAttributeNs("xmlns", "http://www.w3.org/2000/xmlns/", this.getNamespace());

            this.element.setAttribute("xmlns:xlink", "http://www.w3.org/1999/xlink");
        } catch (RuntimeException e) {
        }
        return this.document;
    }

    /**
     * copy data to position node.
     * 
     * @param target NodeWriter
     */
    @Override
    public void copyTo(TreeNode target) {
        // Non-XML targets are ignored; the target is appended under this writer's element.
        if (ObjectCasts.isInstanceOf(target, XmlElementWriter.class))
            ((XmlElementWriter) target).writeElement(this.document, this.element);
    }

    /**
     * Function Write Text.
     * 
     * @param chars
     * @param start
     * @param count
     * @param layoutArea
     * @param parent
     */
    @Override
    public void writeText(char[] chars, int start, int count, ElementNode layoutArea, XmlPosition parent) {
        // The base handler runs before the text node is added; document and element must already
        // exist.
        super.writeText(chars, start, count, layoutArea, parent);
        String str = StringHelper.fromChars(chars, start, count);
        XmlText text = this.document.createTextNode(str);
        this.element.appendChild(text);
    }

    /**
     * Function Write attribute.
     * 
     * @param parent    - Xml Position
     * @param name      - Name
     * @param localName - localName
     */
    @Override
    public void writeAttribute(XmlPosition parent, String name, String localName) {
        // Only attributes whose name equals the XSL-FO namespace string are passed on; all others
        // are dropped.
        if (StringHelper.equals("http://www.w3.org/1999/XSL/Format", name))
            writeAttributeValue(parent, name, localName);
    }

    /**
     * Function Begin Element.
     * 
     * @param name        - name
     * @param parent      - parent
     * @param attrs       - Attribute List
     * @param layoutArea  - LayoutArea
     */
    @Override
    public void beginElement(String name, XmlPosition parent, XmlAttributeList attrs, ElementNode layoutArea) {
        // Only records state; nothing is written until writeElement or createDocument runs.
        setPosition(parent);
        this.elementName = name;
        this.pendingAttributes = attrs;
    }
}
