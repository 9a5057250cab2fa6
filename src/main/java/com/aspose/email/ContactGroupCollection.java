/*
 * Keeps GoogleContactGroup items in a base collection and rejects null on both ways an item can
 * enter it, replacing at an index or inserting at one, before handing valid items to the base
 * implementation.
 */
package com.aspose.email;

/**
 * Represents a collection of GoogleContactGroup instances.
 */
public class ContactGroupCollection
        extends com.belvovio.parser.internal.c.a.e.s.collections.objectmodel
        .a_2<GoogleContactGroup> {

    @Override protected void setItem(int index, GoogleContactGroup item) {
        if (item == null) {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions
                    .e(
                    StringDecoder.decode(
                            new byte[] {}));
        }
        super.setItem(index, item);
    }

    @Override public void insertItem(int index, GoogleContactGroup item) {
        if (item == null) {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions
                    .e(
                    StringDecoder.decode(
                            new byte[] {}));
        }
        super.insertItem(index, item);
    }
}
