/*
 * Extracts the bytes and a name for an embedded OLE attachment. readBytes first runs findExtension
 * over the storage's entries and stores the result as the name. It then serializes the whole
 * compound storage through CompoundFile into a memory stream and returns that buffer.
 * findExtension reads one matching entry, checks it for any signature string in two encodings,
 * strips NUL characters and takes the last backslash-separated segment of the last pattern match.
 * getFormat reports the class identifier given at construction, or the unknown format;
 * OleNativeReader overrides readBytes and getFormat.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.regex.MatchCollection;
import com.belvovio.parser.internal.regex.StringSplitter;
import com.belvovio.parser.internal.mapi.internal.text.TextBuilder;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;
import com.belvovio.parser.internal.mapi.system.io.Stream;

/**
 * To be used as a base class or a fallback.
 */
class DefaultOleStreamReader implements OleStreamReader {
    /**
     * matchesSignature encodes these names again on every call, and buildPath concatenates them in
     * order with no separator.
     */
    private final String[] signatureNames = {ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
            ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
            ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {})};

    /**
     * The single backslash is the only split character, so the text after the last backslash of
     * the match becomes the result.
     */
    static char[] separators = new char[] {'\\'};

    private String name;

    /**
     * Stays null with the no-argument constructor; getFormat then substitutes the unknown format.
     */
    private OleDocumentFormat format;

    /**
     * Creates an instance of the DefaultOleStreamReader class with the specified class identifier.
     *
     */
    DefaultOleStreamReader(Guid guid) {
        this.format = new OleDocumentFormat(
                guid.copy());
    }

    DefaultOleStreamReader() {
    }

    /**
     * Builds the pattern used to search the entry content.
     */
    public final String buildPath() {
        // The pattern is a decoded prefix, then all signature names joined in order, then an empty
        // suffix; it is rebuilt on each call.
        return StringHelper.concat(new String[] {
                ByteStringDecoder.decode(new byte[] {}),
                StringHelper.join("", this.signatureNames),
                ""
        });
    }

    private String stripNulls(String contentType) {
        // 100 is only the initial capacity; longer input still builds correctly.
        TextBuilder sb = new TextBuilder(100);
        for (int i = 0; i < contentType.length(); i++) {
            char c = contentType.charAt(i);
            // Every '\0' is dropped and all other characters keep their order, e.g.
            // 'a','\0','b','\0' becomes "ab".
            if (c == '\0') {
                continue;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Determines the extension of the specified entry.
     *
     */
    public String findExtension(StorageEntry node, StorageEntryCollection entries,
                                   CompoundStorage ole) {
        // The method returns inside the loop, so only the first entry whose name compares equal is
        // ever examined.
        List.Enumerator enumerator = entries.iterator();
        try {
            while (enumerator.hasNext()) {
                StorageEntry entry = (StorageEntry) enumerator.next();
                if (StringHelper.compare(entry.getName(), "", (short) 5) != 0) {
                    continue;
                }
                Stream stream = ole.getStream(entry.getName());
                // The read size is the smaller of the declared size and the real stream length,
                // clamped to 0..Integer.MAX_VALUE so the int cast cannot overflow; e.g. declared
                // 10, stream 8 gives an 8-byte buffer.
                long size = Math.min(entry.getSize(), stream.getLength());
                size = Math.max(0L, Math.min(size, (long) Integer.MAX_VALUE));
                byte[] buffer = new byte[(int) size];
                // Rewinds so the read starts at the first byte even if the stream was read before.
                stream.seek(0L, 0);//origin
                stream.read(buffer, 0, buffer.length);

                // A null result here also becomes the stored name in readBytes.
                if (!this.matchesSignature(buffer, TextEncoding.getDefaultEncoding()) && !this.matchesSignature(buffer, TextEncoding.getAlternateEncoding())) {
                    // none of the signatures is present
                    return null;
                }

                // Decoding always uses the default encoding, even when only the alternate-encoding
                // signature matched.
                String content = TextEncoding.getDefaultEncoding().getString(buffer);

                // Remove null characters from the decoded content
                if (!StringHelper.isNullOrEmpty(content)) {
                    content = stripNulls(content);
                }

                MatchCollection mc = StringSplitter.matches(content, buildPath());
                // Only the last match is used, and only when its value is non-empty.
                if (mc.getCount() > 0 && !StringHelper.isNullOrEmpty(mc.get(mc.getCount() - 1).getValue())) {
                    String[] parts = StringHelper.split(mc.get(mc.getCount() - 1).getValue(), separators);

                    if (parts != null && parts.length > 0) {
                        return StringHelper.trimChars(parts[parts.length - 1], new char[] {'0'});
                    }
                }

                // A matching entry with no usable match yields null rather than falling back to
                // the current name.
                return null;
            }
        } finally {
            // Runs on every exit, including the returns inside the loop.
            if (enumerator != null) {
                enumerator.dispose();
            }
        }
        // Reached only when no entry matched, so the current name (null on a fresh reader) is
        // returned and readBytes stores it again.
        return this.getName();
    }

    private boolean matchesSignature(byte[] data, TextEncoding enc) {
        // Holds one byte form per signature name in the given encoding; containsAny succeeds if
        // data contains any of them.
        List<byte[]> signatures = new List<byte[]>();

        for (String s : this.signatureNames) {
            signatures.addItem(enc.getBytes(s));
        }

        return ByteArrayUtils.containsAny(data, signatures);
    }

    /**
     * Reads and returns a byte array containing the attachment data.
     */
    @Override
    public byte[] readBytes(StorageEntry node, StorageEntryCollection entries,
                            CompoundStorage ole) {
        // Remember the extension found in the entries
        this.name = this.findExtension(node, entries, ole);

        // The node argument is not used; the result is the whole storage re-saved, not one stream.
        CompoundFile cf = new CompoundFile(ole);
        MemoryStream stream = new MemoryStream();
        try {
            cf.save(stream);
            return stream.getBuffer();
        } finally {
            if (stream != null) {
                // Disposed in finally, so a failing save still releases the stream.
                stream.dispose();
            }
        }
    }

    /**
     * Returns the OleDocumentFormat object representing the document format of the stream reader.
     */
    @Override
    public OleDocumentFormat getFormat() {
        // Never returns null.
        return this.format != null ? this.format : OleDocumentFormat
                .getUnknown();
    }

    /**
     * Returns or sets the name of the chunk.
     */
    @Override
    public String getName() {
        return this.name;
    }

    /**
     * A later readBytes call overwrites whatever is set here.
     */
    public void setName(String value) {
        this.name = value;
    }
}
