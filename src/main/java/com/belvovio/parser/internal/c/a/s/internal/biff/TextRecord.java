package com.belvovio.parser.internal.c.a.s.internal.biff;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.codepages.CodePages;
import com.belvovio.parser.internal.c.a.s.internal.collections.ByteArrays;
import com.belvovio.parser.internal.compound.StreamEntry;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayWrapper;
import com.belvovio.parser.internal.c.a.s.ms.System.Buffer2;

/**
 * Holds one text stream of the project, decoded with the code page stored in the version record of
 * the given record set.
 */
public class TextRecord {
    private final RecordSet version;
    private final EncryptionHeader info;
    private String text;

    public TextRecord(EncryptionHeader info, RecordSet version){
        if (info == null) {
            throw new ArgumentNullException();
        } else if (version == null) {
            throw new ArgumentNullException();
        } else {
            this.info = info;
            this.version = version;
        }
    }

    /**
     * Decodes the entry at construction, so a bad stream fails here with FormatException2 rather
     * than on first use.
     */
    public TextRecord(StreamEntry entry, EncryptionHeader info, RecordSet version){
        if (entry == null) {
            throw new ArgumentNullException();
        } else if (info == null) {
            throw new ArgumentNullException();
        } else if (version == null) {
            throw new ArgumentNullException();
        } else {
            this.info = info;
            this.version = version;
            this.decode(entry.copyData());
        }
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final EncryptionHeader getInfo() {
        return this.info;
    }

    public final RecordSet getVersion() {
        return this.version;
    }

    public final void writeTo(StreamEntry entry) {
        // The code page is masked to 16 bits, so a negative stored value still maps to its
        // unsigned page number.
        AsciiEncoding encoding = CodePages.getEncoding(this.version.getHeader().getVersionInfo().getVersion() & '\uffff');
        List bytes = new List(ArrayWrapper.wrap(ByteArrays.toByteObjectArray(encoding.getBytes(this.text))));
        // A single zero byte ends the text before compression.
        bytes.addItem((byte)0);
        entry.appendBytes(VbaCompressor.compress(ByteArrays.toByteArray(bytes)));
    }

    // The stored text starts at the cookie offset and is compressed.
    private void decode(byte[] data) {
        // The cookie is read as an unsigned 32-bit offset, so a negative int becomes a large value
        // and fails the length check instead of indexing backwards.
        long offset = this.info.getCrypto().getCookie() & 4294967295L;
        // An offset equal to the data length is allowed and gives an empty compressed block.
        if (offset > (long)data.length) {
            throw new FormatException2();
        }
        byte[] compressed = new byte[(int)((long)data.length - offset)];
        Buffer2.blockCopy(ArrayWrapper.wrap(data), (int)offset, ArrayWrapper.wrap(compressed), 0, compressed.length);
        this.text = ByteStrings.decode(VbaCompressor.reserialize(compressed), this.version.getHeader().getVersionInfo().getVersion() & '\uffff');
    }
}
