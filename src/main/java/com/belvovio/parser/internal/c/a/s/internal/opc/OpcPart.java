/*
 * Holds one package part's name and bytes. A part comes from raw bytes or from an archive entry;
 * an entry-backed part keeps content null until getBytes reads the whole entry via readContent,
 * and takes its hash from the entry's stored CRC-32. getStream and getInputStream extract an
 * unloaded entry into a new memory stream per call without caching it.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.c.a.s.internal.archive.ArchiveEntry;
import com.belvovio.parser.internal.c.a.s.internal.archive.ArchiveEntryReader;
import com.belvovio.parser.internal.c.a.s.internal.buffer.ByteContent;
import com.belvovio.parser.internal.c.a.s.internal.buffer.ByteContentFactory;
import com.belvovio.parser.internal.c.a.s.internal.checksum.Crc32;
import com.belvovio.parser.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.text.TextEncoding;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

import java.io.ByteArrayOutputStream;

public abstract class OpcPart {

    private String name;
    public final String getName() {
        return this.name;
    }
    public final String getDisplayName() {
        // Starts at index 1 to skip the leading slash that the archive constructor prepends.
        return StringExtensions.substring(this.name, 1, this.name.length() - 1);
    }

    private ByteContent content;
    public final byte[] getBytes() {
        if (this.content == null) {
            loadContent();
        }
        return this.content.getBytes();
    }

    public final void setBytes(byte[] value) {
        this.content = ByteContentFactory.create(value);
        // Drops source and resets the hash so later reads and getHash use only the new bytes.
        this.source = null;
        this.hash = Long.MIN_VALUE;
    }

    @Override
    public String toString() {
        return this.name;
    }

    /**
     * Long.MIN_VALUE marks a hash not yet known; a checksum masked to 32 bits is never negative,
     * so it cannot be mistaken for the marker.
     */
    private long hash = Long.MIN_VALUE;
    // Lazily computed unsigned checksum of the loaded content
    public final long getHash() {
        if (this.hash == Long.MIN_VALUE) {
            // Keeps only the low 32 bits as a non-negative long; with no loaded content the marker
            // is kept and returned.
            this.hash = this.content != null ? Crc32.compute(this.content.getBytes()) & 0xffffffffL
                    : Long.MIN_VALUE;
        }
        return this.hash;
    }

    public final String getText() {
        return TextEncoding.getDefault().getString(getBytes());
    }

    protected OpcPart(DocumentLoader owner, String docName, byte[] content) {
        this.owner = owner;
        this.name = docName;
        this.content = ByteContentFactory.create(content);
    }

    OpcPart(DocumentLoader owner, ArchiveEntry source) {
        this.owner = owner;
        // Prefixes a slash, so entry xl/workbook.xml becomes part name /xl/workbook.xml.
        this.name = StringExtensions.concat(new String[]{"/", source.getName()});
        this.source = source;
        // Uses the entry's stored CRC-32 so getHash need not read the data.
        this.hash = source.getCrc32();
    }

    public final MemoryStream2 getStream() {
        // Loaded bytes take priority; an unloaded entry is extracted on every call and content
        // stays null.
        if (this.content != null) {
            return new MemoryStream2(this.content.getBytes());
        }
        if (this.source != null) {
            MemoryStream2 stream = new MemoryStream2();
            this.source.extractTo(stream);
            stream.seek(0L, 0);
            return stream;
        }
        return null;
    }

    public final SeekableStream getInputStream() {
        if (this.content != null) {
            return this.content.openStream();
        }
        if (this.source != null) {
            MemoryStream2 stream = new MemoryStream2();
            this.source.extractTo(stream);
            stream.seek(0L, 0);
            return stream;
        }
        return null;
    }

    private ArchiveEntry source = null;
    public final ArchiveEntry getSource() {
        return source;
    }

    private boolean dirty = false;
    public final boolean isDirty() {
        return dirty;
    }

    public final void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    private DocumentLoader owner;
    public final DocumentLoader getOwner() {
        return this.owner;
    }

    public final void setContent(ByteContent content) {
        // Unlike setBytes this keeps source, so passing null makes the next getBytes reload from
        // the entry.
        this.content = content;
        this.hash = Long.MIN_VALUE;
    }

    final void setOwner(DocumentLoader owner) {
        this.owner = owner;
    }

    public final void clear() {
        this.content = null;
        this.source = null;
    }

    private void loadContent() {
        if (this.content != null) {
            return;
        }
        this.content = readContent(this.source);
    }

    private static ByteContent readContent(ArchiveEntry source) {
        long size = source.getSize();
        // The whole part must fit in one int-indexed byte array, so sizes outside
        // 0..Integer.MAX_VALUE are rejected.
        if (size < 0 || size > Integer.MAX_VALUE) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Invalid part size.");
        }
        // Capped at 8192 so a large declared size does not preallocate; a 100-byte entry starts
        // with capacity 100.
        ByteArrayOutputStream content = new ByteArrayOutputStream((int) Math.min(size, 8192L));
        byte[] chunk = new byte[8192];
        ArchiveEntryReader stream = source.openReader();
        try {
            // Read until the declared size is reached; stop early when no more data arrives
            long total = 0;
            while (total < size) {
                // For size 10000 this asks for up to 8192 bytes, then up to 1808.
                int j = stream.read(chunk, 0, (int) Math.min((long) chunk.length, size - total));
                if (j <= 0) {
                    break;
                }
                content.write(chunk, 0, j);
                total += j;
            }
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
        // Holds only the bytes actually read, which can be fewer than the declared size.
        return ByteContentFactory.create(content.toByteArray());
    }
}
