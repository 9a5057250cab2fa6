/*
 * IMAP command whose argument text is made by formatting the given name, wrapped with
 * StringValue.of, into a decoded template.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class LookupTask extends ImapCommand
{
    public LookupTask(final ClientContext clientContext, final String s) {
        super(StringDecoder.decode(new byte[]{}), clientContext, StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{StringValue.of(s)}));
    }
}
