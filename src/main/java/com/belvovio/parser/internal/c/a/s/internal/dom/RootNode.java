/*
 * Acts as a fragment container node with flag 11 that tracks its last child in its own field,
 * overriding the base accessors for it. Its name comes from the owner document's
 * documentFragmentName, and copying delegates to the owner document's createNodeIterator, ignoring
 * deep.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.internal.domapi.DocumentFragment;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;

public class RootNode extends XmlNode implements DocumentFragment {

    private XmlNode child;

    public RootNode(XmlDocument2 document) {
        // A null document is refused before setOwnerDocument, because getName and setEnabled both
        // dereference the owner document.
        if (document == null) {
            throw new ArgumentException();
        }
        super.setOwnerDocument(document);
    }

    @Override
    public String getName() {
        return this.getOwnerDocument().documentFragmentName;
    }

    @Override
    public byte getFlags() {
        return 11;
    }

    @Override
    public Element2 setEnabled(boolean deep) {
        return this.getOwnerDocument().createNodeIterator();
    }

    @Override
    public XmlNode getLastChildNode() {
        return this.child;
    }

    @Override
    public void setLastChild(XmlNode value) {
        this.child = value;
    }
}
