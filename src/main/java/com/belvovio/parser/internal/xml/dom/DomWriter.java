/*
 * Builds DOM nodes from writer calls instead of producing text. Content is appended under a
 * detached document fragment owned by the target's document, and close inserts that fragment into
 * the parent before the reference node, then fires the close notifier. A state field is 3 while an
 * attribute is open and 4 otherwise, so calls must run writeStartAttribute, then value or text,
 * then endAttribute. The current field moves down on writeStartElement and back up on
 * writeEndElement. Several raw-output methods are not supported and throw.
 */
package com.belvovio.parser.internal.xml.dom;

import com.belvovio.parser.internal.core.shared.port.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.core.shared.port.internal.ms.System.Convert2;
import com.belvovio.parser.internal.core.shared.port.internal.ms.System.IO.StringReader;
import com.belvovio.parser.internal.core.shared.port.internal.ms.System.ObjectDisposedException2;
import com.belvovio.parser.internal.core.shared.port.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.core.shared.port.internal.runtime.Delegate2;

class DomWriter extends XfdfWriter2 {
    /**
     * Receives the fragment on close; the constructor rejects null.
     */
    private XmlNode parent;
    /**
     * Insertion point: starts as the fragment and moves to each element that is opened.
     */
    private XmlNode current;
    /**
     * Node before which the fragment is inserted; it may be null.
     */
    private XmlNode refNode;
    private int state;
    /**
     * Attribute being built; it is non-null only between writeStartAttribute and endAttribute, and
     * while it is set, writeString goes into it.
     */
    private XmlAttribute attribute;
    WriterCloseHandler notifier;
    /**
     * The instance initializer of this anonymous delegate sets notifier while fields are
     * initialized, so close sees a non-null notifier; this inside it is the delegate, not the
     * writer.
     */
    final Delegate2<WriterCloseHandler> notifierDelegate = new Delegate2<WriterCloseHandler>() {
        {
            notifier = new DelegateWriterCloseHandler(this);
        }
    };

    public DomWriter(XmlNode xmlNode, XmlNode xmlNode2) {
        this.parent = xmlNode;
        if (this.parent == null) {
            throw new ArgumentException2();
        }
        // Nodes are written into a detached fragment that is inserted on close.
        switch (xmlNode.getNodeType()) {
            // Element and fragment parents take the fragment from their owner document; a type 9
            // parent is itself the factory, hence the cast.
            case 1:
            case 11:
                this.current = this.parent.getOwnerDocument().createDocumentFragment();
                break;
            case 9:
                this.current = ((XmlDocumentFactory) this.parent).createDocumentFragment();
                break;
            default:
                throw new ArgumentException2(StringHelper.format("Insertion into {0} node is not allowed.", new Object[]{Integer.valueOf(this.parent.getNodeType())}));
        }
        this.refNode = xmlNode2;
        // Starts outside any attribute so that writeStartAttribute is allowed at once.
        this.state = 4;
    }

    @Override
    public int getState() {
        return this.state;
    }

    @Override
    public void close() {
        // Climbs back to the fragment root so that insertion still works when elements were left
        // open.
        while (this.current.getParent() != null) {
            this.current = this.current.getParent();
        }
        this.parent.insertBefore((XmlDocumentFragment) this.current, this.refNode);
        if (this.notifier != null) {
            this.notifier.invoke(this);
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public String lookupNamespace(String str) {
        // Returns the prefix bound to the given namespace URI at the current node; it is used to
        // fill in a missing prefix.
        return this.current.getPrefixOfNamespace(str);
    }

    @Override
    public void writeStartAttribute(String str, String str2, String str3) {
        if (this.state != 4) {
            throw new ArgumentException2("Current state is not inside element. Cannot start attribute.");
        }
        // A null prefix with a non-empty namespace takes the prefix that is in scope at the
        // current node.
        if (str == null && str3 != null && str3.length() > 0) {
            str = lookupNamespace(str3);
        }
        // The attribute is not attached yet; endAttribute places it on an element.
        this.attribute = this.current.getOwnerDocument().createAttribute(str, str2, str3);
        this.state = 3;
    }

    @Override
    public void writeAttribute(String str, String str2) {
        // Appends a processing instruction with target str and data str2 to the current node.
        this.current.appendChild((XmlNode) this.current.getOwnerDocument().createProcessingInstruction(str, str2));
    }

    @Override
    public void writeComment(String str) {
        this.current.appendChild((XmlNode) this.current.getOwnerDocument().createComment(str));
    }

    @Override
    public void writeCData(String str) {
        this.current.appendChild((XmlNode) this.current.getOwnerDocument().createCDataSection(str));
    }

    @Override
    public void writeStartElement(String str, String str2, String str3) {
        if (str == null && str3 != null && str3.length() > 0) {
            str = lookupNamespace(str3);
        }
        XmlElement element = this.current.getOwnerDocument().createElement(str, str2, str3);
        // The element is appended first and then made current, so the content that follows nests
        // inside it.
        this.current.appendChild((XmlNode) element);
        this.current = element;
    }

    @Override
    public void writeEndElement() {
        // The fragment has no parent, so closing more elements than were opened gives null and
        // throws.
        this.current = this.current.getParent();
        if (this.current == null) {
            throw new ArgumentException2("No element is opened.");
        }
    }

    @Override
    public void writeFullEndElement() {
        // Clears the element's empty flag before closing it.
        XmlElement xmlElement = this.current instanceof XmlElement ? (XmlElement) this.current : null;
        if (xmlElement != null) {
            xmlElement.setEmpty(false);
        }
        writeEndElement();
    }

    @Override
    public void writeDocType(String str, String str2, String str3, String str4) {
        // Doctype, entity references, node copies, end of document, single characters, surrogate
        // pairs and char spans always throw in this writer.
        throw new ObjectDisposedException2();
    }

    @Override
    public void writeEntityReference() {
        throw new ObjectDisposedException2();
    }

    @Override
    public void writeNodeCopy(boolean z) {
        throw new ObjectDisposedException2();
    }

    @Override
    public void endDocument() {
        throw new ObjectDisposedException2();
    }

    @Override
    public void writeBase64(byte[] bArr, int i, int i2) {
        // Encodes the byte range as base64 and routes it through writeString, so the result lands
        // in an open attribute if there is one.
        writeString(Convert2.toBase64String(bArr, i, i2));
    }

    @Override
    public void writeCharsSpan(char[] cArr, int i, int i2) {
        throw new ObjectDisposedException2();
    }

    @Override
    public void writeRaw(String str) {
        // Parses the string and copies the reader's current node only when that node has type 1.
        copyNode(new XmlTextReader(new StringReader(str)));
    }

    private void copyNode(AttributeReader reader) {
        if (reader != null && reader.getNodeType() == 1) {
            writeStartElement(reader.getPrefix(), reader.getLocalName(), reader.getNamespaceUri());
            writeAttributes(reader, true);
            writeNodeCopy(reader.isEmptyElement());
            writeEndElement();
        }
    }

    @Override
    public void writeSurrogateChar(char c, char c2) {
        throw new ObjectDisposedException2();
    }

    @Override
    public void writeChar(char c) {
        throw new ObjectDisposedException2();
    }

    @Override
    public void writeAttributeValue(String str) {
        if (this.state != 3) {
            throw new ArgumentException2("Current state is not inside attribute. Cannot write attribute value.");
        }
        // Adds a value child to the open attribute.
        this.attribute.appendChild((XmlNode) this.attribute.getOwnerDocument().createAttributeValue(str));
    }

    @Override
    public void writeCharArraySpan(char[] cArr, int i, int i2) {
        // Builds a string from the char range and writes it as writeString does.
        writeString(StringHelper.fromChars(cArr, i, i2));
    }

    @Override
    public void writeString(String str) {
        // An open attribute gets the text appended to its content; otherwise a new text node is
        // added under the current node.
        if (this.attribute != null) {
            this.attribute.setTextContent(this.attribute.getTextContent() + str);
        } else {
            this.current.appendChild((XmlNode) this.current.getOwnerDocument().createTextNode(str));
        }
    }

    @Override
    public void writeText(String str) {
        // Outside an attribute this adds a text node; inside one, the first piece becomes an
        // attribute text child and later pieces are appended to its content.
        if (this.state != 3) {
            this.current.appendChild((XmlNode) this.current.getOwnerDocument().createTextNode(str));
        } else if (this.attribute.getChildNodes().getLength() == 0) {
            this.attribute.appendChild((XmlNode) this.attribute.getOwnerDocument().createAttributeText(str));
        } else {
            this.attribute.setTextContent(this.attribute.getTextContent() + str);
        }
    }

    @Override
    public void endAttribute() {
        // The target is the current element; if nothing was opened, no refNode is set and the
        // parent is an element, the target is the parent itself. For example, a writer on element
        // E with a null refNode adds attributes to E directly.
        XmlElement xmlElement = this.current instanceof XmlElement ? (XmlElement) this.current : (this.refNode != null || !(this.parent instanceof XmlElement)) ? null : (XmlElement) this.parent;
        if (this.state != 3 || xmlElement == null) {
            throw new ArgumentException2("Current state is not inside attribute. Cannot close attribute.");
        }
        xmlElement.setAttributeNode(this.attribute);
        // Clearing the attribute stops writeString from appending to it and lets a new attribute
        // start.
        this.attribute = null;
        this.state = 4;
    }
}
