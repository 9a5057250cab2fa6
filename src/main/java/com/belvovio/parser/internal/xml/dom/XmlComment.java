/*
 * Comment node named "#comment" with node type 8, holding character data; it writes itself with a
 * single writeComment call and has no child content to write.
 */
package com.belvovio.parser.internal.xml.dom;

public class XmlComment extends XmlCharacterData {
    protected XmlComment(String str, XmlDocumentFactory xmlDocumentFactory) {
        super(str, xmlDocumentFactory);
    }

    @Override
    public String getName() {
        return "#comment";
    }

    @Override
    public String getLocalName() {
        return "#comment";
    }

    @Override
    public int getNodeType() {
        return 8;
    }

    @Override
    int getKindCode() {
        return 8;
    }

    @Override
    public XmlNode cloneNode(boolean z) {
        // The clone copies only the text and owner document, so the deep flag makes no difference.
        return new XmlComment(getTextContent(), getOwnerDocument());
    }

    @Override
    public void writeContentTo(XfdfWriter2 xfdfWriter2) {
    }

    @Override
    public void writeTo(XfdfWriter2 xfdfWriter2) {
        xfdfWriter2.writeComment(getData());
    }
}
