/*
 * Node filter that accepts an element when one of the attributes in its getDocument collection is
 * flagged as an ID and has the expected value; otherwise it answers 2.
 */
package com.belvovio.parser.internal.c.a.s.internal.traversalimpl;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class NameMatchFilter implements com.belvovio.parser.internal.c.a.s.internal.traversal.NodeFilter {

    private String expectedName;

    public NameMatchFilter(String name) {
        this.expectedName = name;
    }

    /**
     * @see com.belvovio.parser.internal.c.a.s.internal.traversal.NodeFilter#select(Element2)
     */
    @Override
    public final short select(Element2 node) {
        Iterator<com.belvovio.parser.internal.c.a.s.internal.dom.Attribute> iterator = node.getDocument().iterator();
        try {
            while (iterator.hasNext()) {
                com.belvovio.parser.internal.c.a.s.internal.dom.Attribute attr = iterator.next();
                // Attributes not flagged as IDs are skipped, whatever their value.
                if (!attr.isId()) {
                    continue;
                }

                if (StringHelper.areEqual(attr.getValue(), this.expectedName)) {
                    return 1;
                }
            }

            // Returns 2 rather than 3 when no ID attribute matches, including when the collection
            // is empty. The finally block disposes of the iterator either way.
            return 2;
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }
}
