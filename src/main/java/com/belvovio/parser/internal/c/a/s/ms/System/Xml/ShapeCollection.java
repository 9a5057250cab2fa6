/*
 * Walks an XmlNodeCollection by asking it for the node after the current one, starting from null.
 * hasNext both advances and reports, and next only returns the stored node. The version captured
 * at construction and on reset is compared on each hasNext, so a changed collection makes
 * enumeration throw.
 */
package com.belvovio.parser.internal.c.a.s.ms.System.Xml;

import com.belvovio.parser.internal.drawing5.Collections.IEnumerator;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;

/** 
 Enumerator over the nodes of an <b>XmlNodeCollection</b>.
*/
public class ShapeCollection implements IEnumerator {
    private XmlNodeCollection collection;
    private FontParseException current;
    private int version;

    public ShapeCollection(XmlNodeCollection nodeList) {
        this.collection = nodeList;
        this.current = null;
        this.version = nodeList.getVersion();
    }

    @Override
    public final boolean hasNext() {
        if (collection.getVersion() != version) {
            throw new InvalidOperationException(ExceptionMessages.getString("The element list has changed. The enumeration operation failed to continue."));
        }

        // A null current asks for the first node; a null result marks the end.
        current = collection.getNextNode(current);
        return current != null;
    }

    @Override
    public final void reset() {
        current = null;
        version = collection.getVersion();
    }

    @Override
    public final Object next() {
        return current;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
