/*
 * Converts a MAPI message into a mail message. copyHeaders writes two optional time properties, a
 * long (0 when absent), two string properties and the type-1 recipients into headers. renderBody
 * builds a block from the same properties and splices it into the HTML body that the base class
 * renders. Each block line uses a template from headerNames, which is empty after construction.
 * While it holds no entry, getHeaderFormat returns its fallback and the dates take the plain
 * object branch.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.LongParser;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.components.mail.mapi.system.DateTime;
import com.belvovio.parser.internal.components.mail.mapi.system.collections.generic.Dictionary;

class MapiMessageConverter extends AbstractNode {

    /**
     * Creates converter.
     */
    @Override
    AbstractNode createConverter() {
        // Each converter gets a new instance with its own empty headerNames.
        return new MapiMessageConverter();
    }
    private final Dictionary<String, String> headerNames;

    /**
     * Constructor.
     */
    public MapiMessageConverter() {
        super();

        headerNames = new Dictionary<String, String>();
    }

    /**
     * Copies header properties from source to destination.
     *
     * @param dst Mail message.
     * @param src MAPI message.
     */
    @Override
    protected void copyHeaders(MailMessage dst, MapiMessage src) {
        // Common headers come first; the subject then overrides them only when the source subject
        // is non-null.
        super.copyCommonHeaders(dst, src);

        if (src.getSubject() != null) {
            dst.setSubject(src.getSubject());
        }

        {
            // The holder is an out parameter, and the header is added only when the property
            // exists.
            DateTime[] holder = new DateTime[]{new DateTime()};
            boolean hasValue = src.tryGetPropertyTime(0x80140040L, holder);
            DateTime date = holder[0];
            holder[0] = date;
            if (hasValue) {
                dst.getHeaders().add_(ByteStringDecoder.decode(new byte[]{}), date.toString());
            }
        }
        {
            DateTime[] holder = new DateTime[]{new DateTime()};
            boolean hasValue = src.tryGetPropertyTime(0x80130040L, holder);
            DateTime otherDate = holder[0];
            holder[0] = otherDate;
            if (hasValue) {
                dst.getHeaders().add_(ByteStringDecoder.decode(new byte[]{}), otherDate.toString());
            }
        }

        // A missing long property is written as the literal "0", so this header is always present.
        long[] number = new long[]{0L};
        dst.getHeaders().add_(ByteStringDecoder.decode(new byte[]{}),
                src.tryGetPropertyLong(0x80180003L, number)
                ? LongParser.format(number[0]) : "0");
        // A null string becomes empty, so this header is added even when the property is missing.
        String propertyString = src.getPropertyString(0x8015001FL);
        if (propertyString == null) {
            propertyString = "";
        }
        dst.getHeaders().add_(ByteStringDecoder.decode(new byte[]{}), propertyString);

        propertyString = src.getPropertyString(0x800D101FL);
        if (propertyString == null) {
            propertyString = "";
        }
        dst.getHeaders().add_(ByteStringDecoder.decode(new byte[]{}), propertyString);

        // To, CC and Bcc are cleared and only type-1 recipients are collected into To. To is
        // rendered into a header and then cleared again, so the recipients end up only in that
        // header. A null or empty recipient list leaves all three collections unchanged.
        if (src.getRecipients() != null && src.getRecipients().size() > 0) {
            dst.getTo().clear();
            dst.getCC().clear();
            dst.getBcc().clear();
            for (MapiRecipient recipient : src.getRecipients()) {
                switch (recipient.getRecipientType()) {
                    case 1:
                        dst.getTo().addMailAddress(MailAddress.create(recipient.getEmailAddress(), recipient.getDisplayName(), true));
                        break;
                }
            }
            dst.getHeaders().add_(ByteStringDecoder.decode(new byte[]{}), dst.getTo().toString());
            dst.getTo().clear();
        }
    }

    /**
     * A missing key or an empty stored value returns the concatenated fallback instead.
     */
    private String getHeaderFormat(String name) {
        String[] tmp = new String[]{null};
        headerNames.tryGetValue(name, tmp);
        String v = tmp[0];
        return !StringHelper.isNullOrEmpty(v) ? v : StringHelper.concat(new String[]{});
    }

    @Override
    protected void renderBody(MailMessage dst, MapiMessage src) {
        TextBuilder2 stringBuilder = new TextBuilder2(200);
        {
            DateTime[] holder = new DateTime[]{new DateTime()};
            boolean hasValue = src.tryGetPropertyTime(0x80140040L, holder);
            DateTime date = holder[0];
            holder[0] = date;
            if (hasValue) {
                // When headerNames holds a pattern key, the date is rendered with that pattern;
                // otherwise the DateTime object itself is passed to the format call.
                stringBuilder.append(headerNames.containsKey(ByteStringDecoder.decode(new byte[]{}))
                        ? StringHelper.format(getHeaderFormat(ByteStringDecoder.decode(new byte[]{})), new Object[]{date.toString(headerNames.get_Item(ByteStringDecoder.decode(new byte[]{})))})
                        : StringHelper.format(getHeaderFormat(ByteStringDecoder.decode(new byte[]{})), new Object[]{date}));
            }
        }
        {
            DateTime[] holder = new DateTime[]{new DateTime()};
            boolean hasValue = src.tryGetPropertyTime(0x80130040L, holder);
            DateTime otherDate = holder[0];
            holder[0] = otherDate;
            if (hasValue) {
                stringBuilder.append(headerNames.containsKey(ByteStringDecoder.decode(new byte[]{}))
                        ? StringHelper.format(getHeaderFormat(ByteStringDecoder.decode(new byte[]{})), new Object[]{otherDate.toString(headerNames.get_Item(ByteStringDecoder.decode(new byte[]{})))})
                        : StringHelper.format(getHeaderFormat(ByteStringDecoder.decode(new byte[]{})), new Object[]{otherDate}));
            }
        }
        {
            long[] number = new long[]{0L};
            stringBuilder.append(src.tryGetPropertyLong(0x80180003L, number)
                    ? StringHelper.format(getHeaderFormat(ByteStringDecoder.decode(new byte[]{})), new Object[]{Long.valueOf(number[0])})
                    : StringHelper.format(getHeaderFormat(ByteStringDecoder.decode(new byte[]{})), new Object[]{"0"}));
        }
        String propertyString = src.getPropertyString(0x8015001FL);
        if (propertyString == null) {
            propertyString = "";
        }
        stringBuilder.append(StringHelper.format(getHeaderFormat(ByteStringDecoder.decode(new byte[]{})), new Object[]{propertyString}));

        propertyString = src.getPropertyString(0x800D101FL);
        if (propertyString == null) {
            propertyString = "";
        }
        stringBuilder.append(StringHelper.format(getHeaderFormat(ByteStringDecoder.decode(new byte[]{})), new Object[]{propertyString}));

        // A separate collection keeps dst's To list untouched while the recipients are rendered.
        MailAddressCollection toAddresses = new MailAddressCollection();

        if (src.getRecipients() != null && src.getRecipients().size() > 0) {
            for (MapiRecipient recipient : src.getRecipients()) {
                switch (recipient.getRecipientType()) {
                    case 1:
                        toAddresses.addMailAddress(MailAddress.create(recipient.getEmailAddress(), recipient.getDisplayName(), true));
                        break;
                }
            }
        }

        stringBuilder.append(StringHelper.format(getHeaderFormat(ByteStringDecoder.decode(new byte[]{})), new Object[]{AbstractNode.formatAddresses(toAddresses)}));

        if (src.getSubject() != null) {
            // The subject is HTML-escaped because the block is inserted into HTML; a null subject
            // gives an empty value.
            stringBuilder.append(StringHelper.format(getHeaderFormat(ByteStringDecoder.decode(new byte[]{})), new Object[]{HtmlEncoder.escapeHtml(src.getSubject())}));
        } else {
            String empty = StringHelper.EMPTY;
            stringBuilder.append(StringHelper.format(getHeaderFormat(ByteStringDecoder.decode(new byte[]{})), new Object[]{empty}));
        }

        // Must run before getHtmlBody, because it produces the body that the block is inserted
        // into.
        super.renderBody(dst, src);

        String bodyHtml = dst.getHtmlBody();
        // If the marker is found at index 6 and the next ">" is at 11, characters 0 to 11 stay
        // first, the wrapped block follows, and the rest resumes at 12. A match at 0 or no match
        // falls to the else branch; with no ">" after the match, j is -1 and the block leads.
        int htmlIndex = StringHelper.indexOf(bodyHtml, ByteStringDecoder.decode(new byte[]{}), (short) 5);
        if (htmlIndex > 0) {
            TextBuilder2 sb = new TextBuilder2(1024);
            int j = StringHelper.indexOf(bodyHtml, ">", htmlIndex, (short) 4);
            sb.append(StringHelper.substring(bodyHtml, 0, j + 1));
            sb.append(ByteStringDecoder.decode(new byte[]{})).append((Object) stringBuilder).append(ByteStringDecoder.decode(new byte[]{}));
            sb.append(StringHelper.substring(bodyHtml, j + 1));
            dst.setHtmlBody(sb.toString());
        } else {
            // The block goes before the whole body when no insertion point past index 0 was found.
            stringBuilder.append(dst.getHtmlBody());
            dst.setHtmlBody(stringBuilder.toString());
        }
    }
}
