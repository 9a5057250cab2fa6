/*
 * Text node whose content lives in the inherited TextBuffer; getValue, getText and getText7 all
 * end at getText6. It adds splitting, a whitespace test and text replacement that work on the
 * parent's child list. New text nodes come from the owner document's getResource.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom;

import com.belvovio.parser.internal.c.a.s.ms.System.CharExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Resource;

public class TextNode extends TextBuffer implements Resource {

    public TextNode(String text, XmlDocument2 owner) {
        super(text, owner);
    }

    public final Resource splitAt(int position) {
        // For text "hello" split at 2, count is 3, so the tail "llo" is cut off and this node
        // keeps "he".
        int count = getLength() - position;
        String text = substring(position, count);
        remove(position, count);

        Resource n = getOwnerDocument().getResource(text);
        // The tail node is inserted before this node in the parent; tryCast turns it into the
        // XmlNode that insertBefore takes.
        getParent3().insertBefore(ObjectCasts.tryCast(n, XmlNode.class), this);
        return n;
    }

    public final boolean isBlank() {
        // Empty text counts as blank because the loop never runs.
        for (int i = 0; i < getText6().length(); i++)
            if (!CharExtensions.isWhiteSpace(getText6().charAt(i)))
                return false;

        return true;
    }

    public final String getText7() {
        return getText();
    }

    public final Resource insertText(String text) {
        removeAllChildren();

        // Parent and previous sibling are read before append moves this node to the end of the
        // parent's children.
        XmlNode parent = getParent3();
        XmlNode node = getPreviousSibling();
        getParent3().append(this);

        // With null or empty text the method stops after the move and returns null, adding no
        // node.
        if (StringExtensions.isNullOrEmpty(text))
            return null;

        Resource add = parent.getOwnerDocument().getResource(text);
        // The new node goes before the old previous sibling, or at the end of the parent's
        // children when there was none.
        if (node != null)
            parent.insertBefore(ObjectCasts.tryCast(add, XmlNode.class), node);
        else
            parent.appendChildRef(add);

        return add;
    }

    @Override
    public String getName() {
        // The name comes from the owner document's textName field, shared by every text node of
        // that document.
        return getOwnerDocument().textName;
    }

    @Override
    public byte getFlags() {
        return 3;
    }

    @Override
    public Element2 setEnabled(boolean enable) {
        // The argument is ignored; a new node with the same text is built.
        return getOwnerDocument().getResource(getText6());
    }

    @Override
    public String getValue() {
        return getText6();
    }

    @Override
    public String getText() {
        return getValue();
    }

    @Override
    public void setText(String value) {
        // Goes through insertText, so this node is moved and a new node holds the value, instead
        // of this node's buffer changing.
        insertText(value);
    }

    @Override
    public String getLocalName() {
        return getName();
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
