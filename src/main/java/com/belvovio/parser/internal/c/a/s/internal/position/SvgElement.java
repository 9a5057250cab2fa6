/*
 * Represents the svg element in the SVG namespace and makes sure its document exists before
 * content is copied to a target or characters are appended.
 */
package com.belvovio.parser.internal.c.a.s.internal.position;

import com.belvovio.parser.internal.c.a.s.internal.xmlwriter.XmlPosition;

public class SvgElement extends XmlElementWriter {
    public SvgElement(TreeNode q) {
        super(q);
    }

    @Override
    public String getNamespace() {
        return "http://www.w3.org/2000/svg";
    }

    @Override
    public String getLocalName() {
        return "svg";
    }

    @Override
    public void copyTo(TreeNode target) {
        // Both copyTo and appendChars create the document on first use, so either one may be the
        // first call made on this element.
        if (this.document == null) this.createDocument();

        super.copyTo(target);
    }

    @Override
    public void appendChars(char[] _data, int startIndex, int length, ElementNode node, XmlPosition position) {
        if (this.document == null) this.createDocument();
        super.appendChars(_data, startIndex, length, node, position);
    }
}
