/*
 * Builds a MailboxUri from a raw address string in the constructor and returns that URI's text
 * from format().
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.MailboxUri;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class ParsedAddress extends SimpleTextItemBase
{
    private final MailboxUri address;

    public ParsedAddress(String address)
    {
        super(initPage);

        // Null is turned into an empty string so that the helper calls below never get null.
        if (address == null)
        {
            address = "";
        }

        address = StringHelper.normalize(QuoteHelper.unquote(address));
        // Repeats the substring-and-normalize step for as long as the prefix test holds.
        while (StringHelper.startsWith(address, StringDecoder.decode(new byte[] {}), (short)3))
        {
            address = StringHelper.normalize(StringHelper.substring(address, 0, 7));
        }
        String email = StringHelper.isNullOrEmpty(address) ? StringHelper.EMPTY : new EmailAddress(address).getAddress();
        address = StringHelper.join(new String[] {});
        // When the comparison returns 0, a fixed decoded value replaces the address; either way
        // the result is unquoted before the MailboxUri is built.
        this.address = new MailboxUri(QuoteHelper.unquote(StringHelper.compare(StringDecoder.decode(new byte[] {}), address, (short)5) == 0 ? StringDecoder.decode(new byte[] {}) : address));
    }

    @Override
    protected String format()
    {
        return this.address.toString();
    }
}
