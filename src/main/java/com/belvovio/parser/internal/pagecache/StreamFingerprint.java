/*
 * Identifies a seekable stream by its length, a hex string of a StreamHasher digest and, when
 * those agree, a byte-by-byte comparison of the two streams. The constructor reads the whole
 * stream once to hash it and then rewinds it. isEqualTo reads both streams again from the start
 * through contentEquals, which leaves their positions moved. equals and hashCode rely on these
 * fields, so equal fingerprints share a hash code.
 */
package com.belvovio.parser.internal.pagecache;

import com.belvovio.parser.internal.c.a.p.internal.cryptography.StreamHasher;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteFormatter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;

public class StreamFingerprint {
    private int length;
    private String hash;
    private Stream stream;

    private static final int BLOCK_SIZE = 8;

    /**
     * Checks the hash and length first; the stream contents are read only when both match.
     */
    public boolean isEqualTo(StreamFingerprint other) {
        if (ObjectHelper.referenceEquals(null, other))
            return false;

        if (ObjectHelper.referenceEquals(this, other))
            return true;

        return ObjectHelper.equals(other.hash,hash) && other.length == length && contentEquals(other.stream, stream);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectHelper.referenceEquals(null, obj))
            return false;

        if (ObjectHelper.referenceEquals(this, obj))
            return true;

        // Requires an exact type match, so a subclass instance never equals a StreamFingerprint.
        if (ObjectHelper.getType(obj) != TypeHelper.getType(StreamFingerprint.class))
            return false;

        return isEqualTo((StreamFingerprint) obj);
    }

    @Override
    public int hashCode() {

        // Multiplication binds tighter than ^. A hash string whose hashCode is 10 with length 5
        // gives 10*397 ^ 5 = 3970 ^ 5 = 3975.
        return (this.hash != null ? this.hash.hashCode() : 0) * 397 ^ this.length;
    }

    public static boolean areEqual(StreamFingerprint a, StreamFingerprint b) {
        return ObjectHelper.equals(a, b);
    }

    public static boolean areNotEqual(StreamFingerprint a, StreamFingerprint b) {
        return !ObjectHelper.equals(a, b);
    }

    /**
     * Rewinds first so the hash covers the stream from its start.
     */
    public StreamFingerprint(Stream stream) {
        stream.seek(0, 0);
        this.length = (int) stream.getLength();
        this.hash = computeHash2(stream);
        this.stream = stream;
    }

    protected String computeHash2(Stream stream) {

        byte[] bytes = new StreamHasher().computeHash(stream);

        stream.seek(0, 0);

        TextBuilder2 builder = new TextBuilder2();

        // Each digest byte becomes two hex digits, so a 16-byte digest gives a 32-character
        // string.
        for (int i = 0; i < bytes.length; ++i) {
            builder.append(ByteFormatter.format(bytes[i], "x2"));
        }
        return builder.toString();
    }

    protected boolean contentEquals(Stream stream, Stream fp2) {
        stream.seek(0, 0);
        fp2.seek(0, 0);

        // n counts whole 8-byte blocks, and each pair of blocks is compared as one long. Example:
        // a 20-byte stream gives n = 2, covering 16 bytes.
        int n = (int)MathHelper.floor(stream.getLength() / (double) BLOCK_SIZE);

        byte[] buffer1 = new byte[BLOCK_SIZE];
        byte[] buffer2 = new byte[BLOCK_SIZE];

        int i = 0;
        for (i = 0; i < n; ++i) {
            stream.read(buffer1, 0, BLOCK_SIZE);
            fp2.read(buffer2, 0, BLOCK_SIZE);

            if (ByteConverter2.readLong(buffer1, 0) != ByteConverter2.readLong(buffer2, 0))
                return false;
        }

        for (; i < stream.getLength(); ++i) {
            if (stream.readByte() != fp2.readByte())
                return false;
        }

        return true;
    }
}
