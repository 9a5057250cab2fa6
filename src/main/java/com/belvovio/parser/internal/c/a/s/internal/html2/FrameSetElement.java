/*
 * Models a frameset element whose cols and rows are read and written as raw attribute strings,
 * with an empty string when absent. A visitor walk reports the element, then its children, then
 * leaves it, so visitors get matched enter and leave calls around the subtree. getFrames collects
 * the FRAME elements found by a tag-name search into a new list.
 */
package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class FrameSetElement extends StyledElement {
    public FrameSetElement(XmlQualifiedName qname, XmlDocument2 document) {
        super(qname, document);
    }

    public final String getCols() {
        return this.getStringAttribute("cols", StringHelper.EMPTY);
    }

    public final void setCols(String value) {
        this.setAttribute("cols", value);
    }

    public final String getRows() {
        return this.getStringAttribute("rows", StringHelper.EMPTY);
    }

    public final void setRows(String value) {
        this.setAttribute("rows", value);
    }

    @Override
    public void accept(NodeVisitor visitor) {
        // Visit comes before the children and leave comes after them, so a visitor that tracks
        // nesting sees this node open around its frames.
        visitor.visit(this);
        this.acceptChildren(visitor);
        visitor.leave(this);
    }

    /**
     * Builds a fresh list on each call, so changing the list does not change the document. Each
     * element returned by the FRAME search must be an HtmlFrameElement, or the cast throws.
     */
    public final IGenericList<HtmlFrameElement> getFrames() {
        List<HtmlFrameElement> frames = new List<HtmlFrameElement>();
        Iterator iterator = this.getElementsByTagName("FRAME").iterator();
        try {
            while (iterator.hasNext()) {
                frames.addItem((HtmlFrameElement) iterator.next());
            }
        } finally {
            // Disposes the iterator in finally, so it is released even if a cast fails partway
            // through the loop.
            if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        return frames;
    }
}
