/*
 * Wraps one address value for the item model: the constructor with text runs parse, which trims
 * the text through extractUrl and stores the result as a MailboxUri. If MailboxUri rejects the
 * string, a FixedAddress keeps it as given. getAddress then returns its text form, or null when
 * nothing was parsed.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.MailboxUri;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class AddressItem extends BaseItem {

    public AddressItem() {
        super(DEFAULT_KIND);
    }

    /**
     * Parses at once, so getAddress has a value as soon as construction ends; the no-argument
     * constructor leaves uri null.
     */
    public AddressItem(Attributes attr, String text) {
        super(DEFAULT_KIND, attr);
        this.parse(text);
    }

    private MailboxUri uri;

    @Override
    protected void parse(String text) {

        String url = extractUrl(text);
        try {
            // Any exception from the MailboxUri constructor drops to FixedAddress, so parse itself
            // never throws from here.
            uri = new MailboxUri(url, 0);
        } catch (Exception ingored) {
            uri = new FixedAddress(url, 0);
        }
    }

    @Override
    protected String getAddress() {
        return uri == null ? null : uri.toString();
    }

    /**
     * Returns text unchanged when it is null or empty, lacks the marker str1, or lacks either
     * angle bracket. A remainder after the marker that equals or starts with one of the decoded
     * strings is returned without the marker; otherwise the result is the marker plus the
     * bracketed part.
     */
    private String extractUrl(String text) {

        if (StringHelper.isNullOrEmpty(text))
            return text;

        String str1 = StringDecoder.decode(new byte[]{});

        int startIndex = StringHelper.indexOf(text, str1, (short)5);
        if (startIndex < 0)
            return text;

        String url1 = StringHelper.substring(text, startIndex + str1.length());
        if (StringHelper.areEqual(StringDecoder.decode(new byte[]{}), url1))
            return url1;

        if (StringHelper.startsWith(url1, StringDecoder.decode(new byte[]{})))
            return url1;

        int startIndex2 = StringHelper.indexOf(url1, "<", (short)5);
        if (startIndex2 < 0)
            return text;

        int endIndex2 = StringHelper.indexOf(url1, ">", (short)5);
        if (endIndex2 < 0)
            return text;

        // The third argument is a length: for "x <ab>" the '<' is at 2 and the '>' at 5, giving
        // length 2 and "ab".
        String str2 = StringHelper.substring(url1, startIndex2 + 1, endIndex2 - (startIndex2 + 1));
        return StringHelper.concat(new String[]{str1, str2});
    }

    /**
     * Holds the raw string and returns it from both getAddress and toString, so text that
     * MailboxUri rejected still comes back exactly as stored.
     */
    class FixedAddress extends MailboxUri {

        private final String address;

        public FixedAddress(String address, int mode){
            super("", mode);
            this.address = address;
        }

        @Override
        public String getAddress() {
            return address;
        }

        @Override
        public String toString() {
            return address;
        }
    }
}
