/*
 * A named entry whose display name is its value with one fixed substring removed everywhere it
 * occurs.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class NamedEntry2 extends NamedEntryBase {

    public NamedEntry2() {
        super(ENTRY_TYPE);
    }

    public NamedEntry2(EntryContext context, String text) {
        super(ENTRY_TYPE, context, text);
    }

    @Override
    protected String getDisplayName()
    {
        // A null value gives an empty display name instead of failing.
        return (value == null) ? "" : StringHelper.replace(value, StringDecoder.decode(new byte[]{}), StringHelper.EMPTY);
    }
}
