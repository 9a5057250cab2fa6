/*
 * Scoped item named by a decoded string and built from a ClientContext and a value; isScoped
 * always returns true.
 */
package com.belvovio.parser.internal.mapi;

class ScopedItem extends ScopedItemBase {

    public ScopedItem(ClientContext item, String value) {
        super(StringDecoder.decode(new byte[]{}), item, value);
    }

    @Override
    public boolean isScoped() {
        return true;
    }
}
