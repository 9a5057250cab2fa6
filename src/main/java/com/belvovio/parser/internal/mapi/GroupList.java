/*
 * Holds a property value either as raw bytes or as a mailbox URI, and turns it into an attachment
 * or folded text. parseValue picks the form based on whether an encoding parameter is present.
 * Encoded values are decoded into bytes and other values are parsed as a URI, and failures in
 * either are swallowed. formatValue emits the URI first, else the encoded bytes, else null.
 * toAttachment builds a reference attachment from a URI or a stream-backed one from a copy of the
 * bytes, and toString lays out name, parameters, colon and value through FoldingWriter.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.MailboxUri;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.exceptions.IOException;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;

class GroupList extends BaseItem {
    public byte[] getData() {
        return rawData;
    }

    private byte[] rawData;

    public MailboxUri getStructured() {
        return structuredValue;
    }

    private MailboxUri structuredValue;
    public GroupList() {
        super(BaseItem.emittedSupports);
    }

    public GroupList(PropertyParameterList attributes, String content) {
        super(BaseItem.emittedSupports, attributes);
        parseValue(content);
    }

    /**
     * Adds the encoding and value-type parameters, then stores the given array itself rather than
     * a copy.
     */
    public GroupList(byte[] rawData) {
        super(BaseItem.emittedSupports);
        getParameters().add(EncodingName.asciiName);
        getParameters().add(VCardValueType.standardValueOne);
        this.rawData = rawData;
    }

    public GroupList(PropertyParameterList attributes, byte[] rawData) {
        super(BaseItem.emittedSupports, attributes);
        this.rawData = rawData;
    }

    public GroupList(MailboxUri uri) {
        super(BaseItem.emittedSupports);
        structuredValue = uri;
    }

    @Override
    protected void parseValue(String value) {
        // Decode and parse errors are ignored, which leaves the corresponding field unchanged.
        if (getParameter(PropertyParameter.encoding) != null) {
            try {
                rawData = com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter.decodeBytes(value);
            } catch (IOException ignored) {
            }
        } else {
            try {
                structuredValue = new MailboxUri(value, 0);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected String formatValue() {
        // The URI takes precedence when both forms are set; an IOException while encoding the
        // bytes falls through to null.
        if (getStructured() != null) {
            return structuredValue.toString();
        }
        if (getData() != null) {
            try {
                return com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter.encodeBytes(rawData);
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    final Attachment toAttachment() {
        // The second name lookup runs only for byte-backed values that lack the first parameter;
        // if neither lookup finds one, a default name is used.
        PropertyParameter nameValue = getParameter(StringDecoder.decode(new byte[]{}));
        if (nameValue == null && getStructured() == null) {
            nameValue = getParameter(StringDecoder.decode(new byte[]{}));
        }
        String nameValue2 = nameValue != null ? nameValue.getValue() : StringDecoder.decode(new byte[]{});
        PropertyParameter contentTypeValue = getParameter(StringDecoder.decode(new byte[]{}));
        String contentTypeValue2 = (contentTypeValue == null ? null : contentTypeValue.getValue());
        Attachment attachment;
        if (getStructured() != null) {
            attachment = new ReferenceAttachment(getStructured());
            attachment.setName(nameValue2);
            if (!StringHelper.isNullOrEmpty(contentTypeValue2)) {
                attachment.setContentType(new ContentType(contentTypeValue2));
            }
        } else {
            byte[] contentSrc;
            // The bytes are copied so the attachment's stream does not share the array held here;
            // with no bytes an empty stream is created.
            if (getData() != null) {
                contentSrc = new byte[getData().length];
                com.belvovio.parser.internal.c.a.e.internal.util.ArrayCopier.copy(Array.boxing(getData()), 0, Array.boxing(contentSrc), 0, contentSrc.length);
            } else {
                contentSrc = new byte[0];
            }

            attachment = new Attachment(new MemoryStream(contentSrc), nameValue2, contentTypeValue2);
        }

        return attachment;
    }

    @Override
    public String toString() {
        GroupList.FoldingWriter writer = new GroupList.FoldingWriter();
        writer.writeFolded(getName());
        if (getParameters() != null) {
            writer.writeFolded(getParameters().toString());
        }
        writer.writeFolded(":");
        writer.writeFolded(CookieStrings.toText((Object) formatValue()));
        writer.append(CookieStrings.empty);
        return writer.getOutput().toString();
    }

    // Writes text folded into lines of at most 76 characters.
    private static class FoldingWriter {
        private final com.belvovio.parser.internal.encoding.TextBuilder2 output = new com.belvovio.parser.internal.encoding.TextBuilder2();

        /**
         * Starting at 1 and carried across writeFolded calls, this count makes each line hold at
         * most 75 characters of content before the separator.
         */
        private int lineLength = 1;

        public final com.belvovio.parser.internal.encoding.TextBuilder2 getOutput() {
            return output;
        }

        public final void writeFolded(String value) {
            int i = 0;
            while (i < value.length()) {
                // Example: writing 100 characters from lineLength 1 copies 75, appends the
                // separator, then copies 25, leaving lineLength at 26 for the next call.
                int copyCount = 76 - lineLength;
                if (i + copyCount > value.length()) {
                    copyCount = value.length() - i;
                }

                output.append(StringHelper.substring(value, i, copyCount));
                i += copyCount;
                lineLength += copyCount;
                if (lineLength >= 76) {
                    output.append(StringDecoder.decode(new byte[]{}));
                    lineLength = 1;
                }
            }
        }

        public final void append(String value) {
            output.append(value);
        }
    }
}
