/*
 * A document-fragment node: a parentless container whose children are read, cloned and written as
 * a group. It reports the fixed name "#document-fragment" and node type 11, and getInnerText
 * concatenates each child's text content in order. writeTo and writeContentTo both write each
 * child in order, so a fragment adds no markup of its own. It also holds an owner-document
 * reference that is set separately from the document given to the constructor.
 */
package com.belvovio.parser.internal.mapi.internal.xml;

import com.belvovio.parser.internal.encoding.TextBuilder2;

public class DocumentFragmentNode extends ConfigXmlNode implements OwnerDocumentAware {
    /**
     * Owner reference for OwnerDocumentAware; it stays null until setOwnerDoc is called and is
     * independent of the constructor's document.
     */
    private ConfigXmlNodeBase ownerDoc;

    protected DocumentFragmentNode(ConfigXmlDocument doc) {
        super(doc);
    }

    @Override
    public ConfigXmlNodeBase getOwnerDoc() {
        return ownerDoc;
    }

    @Override
    public void setOwnerDoc(ConfigXmlNodeBase value) {
        ownerDoc = value;
    }

    @Override
    public String getInnerText() {
        TextBuilder2 sb = new TextBuilder2();
        for (int n = 0; n < getChildNodes().size(); n++) sb.append(getChildNodes().get(n).getTextContent());
        return sb.toString();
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
    public ConfigXmlDocument getDocument() {
        return super.getDocument();
    }

    @Override
    public ConfigXmlNode getParentNode() {
        // A fragment reports no parent wherever it is used.
        return null;
    }

    @Override
    int getNodeCategory() {
        return 0;
    }

    @Override
    public ConfigXmlNode cloneNode(boolean deep) {
        // A deep copy walks the children from the first and stops at the first child whose
        // isContent() is false, or at the end; later children are not copied. For children A, B, C
        // where B is not content, the copy holds only a clone of A.
        if (deep) {
            DocumentFragmentNode copy = new DocumentFragmentNode(getDocument());
            ConfigXmlNode last = getFirstChild();
            while (last != null && last.isContent()) {
                copy.appendChild(last.cloneNode(true));
                last = last.getNextSibling();
            }
            return copy;
        }
        // A shallow copy is an empty fragment on the same document.
        return new DocumentFragmentNode(getDocument());
    }

    @Override
    public void writeTo(XmlWriter w) {
        for (int n = 0; n < getChildNodes().size(); n++) {
            getChildNodes().get(n).writeTo(w);
        }
    }

    @Override
    public void writeContentTo(XmlWriter w) {
        for (int n = 0; n < getChildNodes().size(); n++) {
            getChildNodes().get(n).writeTo(w);
        }
    }
}
