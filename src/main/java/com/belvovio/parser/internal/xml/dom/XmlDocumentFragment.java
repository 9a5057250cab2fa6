/*
 * Document-fragment node of type 11 that groups children without a parent of its own: getParent
 * always returns null, which is where DomWriter.close stops climbing. Its children can be replaced
 * by parsing a markup string, joined as outer XML, cloned, or written one by one to an
 * XfdfWriter2, and it records a host node through HostedNode.
 */
package com.belvovio.parser.internal.xml.dom;

import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;

public class XmlDocumentFragment extends XmlNode implements HostedNode {
    private XmlNode2 host;

    protected XmlDocumentFragment(XmlDocumentFactory xmlDocumentFactory) {
        super(xmlDocumentFactory);
    }

    @Override
    public XmlNode2 getHost() {
        return this.host;
    }

    @Override
    public void setHost(XmlNode2 xmlNode2) {
        this.host = xmlNode2;
    }

    @Override
    public String getConcatenatedText() {
        // Joins each child's outer XML, not just its text, in child order.
        TextBuilder2 textBuilder = new TextBuilder2();
        for (int i = 0; i < getChildNodes().getLength(); i++) {
            textBuilder.append(getChildNodes().get(i).getOuterXml());
        }
        return textBuilder.toString();
    }

    @Override
    public void appendInnerXml(String str) {
        // Removes the children from last to first so that the indexes stay valid while the list
        // shrinks.
        for (int i = getChildNodes().getLength() - 1; i >= 0; i--) {
            removeChild(getChildNodes().get(i));
        }
        XmlNamespaceManager namespaceManager = getNamespaceManager();
        // The parse context uses this node's name table, namespace manager, base URI, xml:lang and
        // xml:space, and the DTD data only if the owner has a document type.
        XmlFragmentReader reader = new XmlFragmentReader(str, 1, new XmlParserContext(getOwnerDocument().getNameTable(), namespaceManager, getOwnerDocument().getDocumentType() != null ? getOwnerDocument().getDocumentType().getDocumentTypeData() : null, getBaseUri(), getXmlLang(), getXmlSpace(), null));
        reader.setResolver(getOwnerDocument().getResolver());
        while (true) {
            // readNode returns null once the reader is used up, which ends the loop.
            XmlNode node = getOwnerDocument().readNode(reader);
            if (node != null) {
                appendChild(node);
            } else {
                return;
            }
        }
    }

    @Override
    public String getName() {
        return "#document-fragment";
    }

    @Override
    public String getLocalName() {
        return "#document-fragment";
    }

    @Override
    public int getNodeType() {
        return 11;
    }

    @Override
    public XmlDocumentFactory getOwnerDocument() {
        return super.getOwnerDocument();
    }

    @Override
    public XmlNode getParent() {
        return null;
    }

    @Override
    int getKindCode() {
        return 0;
    }

    @Override
    public XmlNode cloneNode(boolean z) {
        // A shallow clone is an empty fragment; a deep clone copies the children in order but
        // stops at the first child whose isInsideFragment is false.
        if (!z) {
            return new XmlDocumentFragment(getOwnerDocument());
        }
        XmlDocumentFragment xmlDocumentFragment = new XmlDocumentFragment(getOwnerDocument());
        XmlNode firstChild = getFirstChild();
        while (firstChild != null && firstChild.isInsideFragment()) {
            xmlDocumentFragment.appendChild(firstChild.cloneNode(true));
            firstChild = firstChild.getNextSibling();
        }
        return xmlDocumentFragment;
    }

    @Override
    public void writeContentTo(XfdfWriter2 xfdfWriter2) {
        // Only the children are written; the fragment itself emits no markup, just as in writeTo.
        for (int i = 0; i < getChildNodes().getLength(); i++) {
            getChildNodes().get(i).writeTo(xfdfWriter2);
        }
    }

    @Override
    public void writeTo(XfdfWriter2 xfdfWriter2) {
        for (int i = 0; i < getChildNodes().getLength(); i++) {
            getChildNodes().get(i).writeTo(xfdfWriter2);
        }
    }
}
