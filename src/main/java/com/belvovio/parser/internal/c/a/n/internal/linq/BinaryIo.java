/*
 * Static helpers for the parser's low-level I/O: fixed-width integer reads and writes on a
 * Stream2, byte-array padding, building BlockTransform objects from a CipherTransform, running
 * in-place block transforms, and stepping a TextReader2 through expected XML elements. The checks
 * share one failure path. A short read, a transform that returns the wrong byte count, an
 * unexpected node type or a wrong element name each throws a FileCorruptedException built by
 * ExceptionFactory. Callers can therefore treat any of these as a corrupted file.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.core.format.document.internal.cryptography.BlockTransform;
import com.belvovio.parser.internal.core.format.document.internal.diagnostics.ExceptionLogger;
import com.belvovio.parser.internal.core.format.document.internal.io.Stream2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.ArrayCopy;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.core.format.document.internal.xml.TextReader2;

public class BinaryIo {
    /**
     * Pads with the fixed byte 0x36 up to blockSize, or truncates when data is already longer, by
     * delegating to padWith.
     */
    public static byte[] padToLength(byte[] data, int blockSize) {
        return padWith(data, blockSize, (byte) 0x36);
    }

    /**
     * Copies min(data.length, newSize) bytes, then fills the remaining slots with padding. For
     * example, 3 bytes with newSize 5 gives those 3 bytes followed by 2 padding bytes. When data
     * is longer than newSize the loop never runs and the result is the first newSize bytes. A
     * negative newSize makes the allocation throw.
     */
    public static byte[] padWith(byte[] data, int newSize, byte padding) {
        byte[] padded = new byte[newSize];
        ArrayCopy.copy(Buffers.wrap(data), 0, Buffers.wrap(padded), 0, FloatMath.min(data.length, padded.length));

        for (int i = data.length; i < padded.length; ++i) {
            padded[i] = padding;
        }

        return padded;
    }

    /**
     * Makes a single read call and demands exactly count bytes from it. A stream that returns
     * fewer bytes is treated as corrupted even if more data would follow on a later read.
     */
    public static byte[] readBytes(Stream2 stream, int count) {
        byte[] buffer = new byte[count];
        if (stream.read(buffer, 0, buffer.length) != count) {
            throw ExceptionFactory.createFileCorruptedExceptionWithMessage("Not enough stream data");
        } else {
            return buffer;
        }
    }

    /**
     * readShort, readInt and readLong each read exactly 2, 4 or 8 bytes through readBytes and
     * decode them with BitConverter2 from offset 0.
     */
    public static short readShort(Stream2 stream) {
        return (short) BitConverter2.toInt16(readBytes(stream, 2), 0);
    }

    public static int readInt(Stream2 stream) {
        return BitConverter2.toInt32(readBytes(stream, 4), 0);
    }

    public static long readLong(Stream2 stream) {
        return BitConverter2.toInt64(readBytes(stream, 8), 0);
    }

    /**
     * The write methods emit the first 2, 4 or 8 bytes of BitConverter2's encoding, the same
     * widths the read methods consume.
     */
    public static void writeShort(Stream2 stream, short value){
        byte[] buffer=BitConverter2.getBytes(value);
        stream.write(buffer,0,2);
    }
    public static void writeInt(Stream2 stream, int value) {
        byte[] buffer = BitConverter2.getBytes(value);
        stream.write(buffer, 0, 4);
    }

    public static void writeLong(Stream2 stream, long value) {
        byte[] buffer = BitConverter2.getBytes(value);
        stream.write(buffer, 0, 8);
    }

    /**
     * The public encrypt and decrypt wrappers differ only in the boolean passed to
     * CipherTransform. The Raw variants pass false where the others pass true.
     */
    static BlockTransform encryptIntPair(CipherTransform t, int i1, int i2) {
        return cryptIntPair(t, i1, i2, true);
    }

    static BlockTransform encryptBytes(CipherTransform t, byte[] data) {
        return t.createEncryptor(data, true);
    }

    static BlockTransform decryptBytes(CipherTransform t, byte[] data) {
        return t.createDecryptor(data, true);
    }

    static BlockTransform decryptIntPair(CipherTransform t, int i1, int i2) {
        return cryptIntPair(t, i1, i2, false);
    }

    static BlockTransform encryptBytesRaw(CipherTransform t, byte[] data) {
        return t.createEncryptor(data, false);
    }

    static BlockTransform decryptBytesRaw(CipherTransform t, byte[] data) {
        return t.createDecryptor(data, false);
    }

    /**
     * Both directions go through createEncryptor, with encrypt as its second argument. Example:
     * i1=5 and i2=0 gives the 4-byte encoding of 5 alone. i1=5 and i2=7 gives 8 bytes: 7's bytes
     * at 0..3, then 5's bytes at 4..7.
     */
    static BlockTransform cryptIntPair(CipherTransform t, int i1, int i2, boolean encrypt) {
        if (i2 == 0) {
            return t.createEncryptor(BitConverter2.getBytes(i1), encrypt);
        } else {
            // i2 goes into the first four bytes, i1 into the last four
            byte[] data = new byte[8];
            ArrayCopy.copy(Buffers.wrap(BitConverter2.getBytes(i2)), 0, Buffers.wrap(data), 0, 4);
            ArrayCopy.copy(Buffers.wrap(BitConverter2.getBytes(i1)), 0, Buffers.wrap(data), 4, 4);
            return t.createEncryptor(data, encrypt);
        }
    }

    /**
     * Transforms the range in place: output goes back into data at the same offset, which is why
     * input and output block sizes must match. A count of 0 returns before any check. Otherwise
     * count must be a whole number of blocks, so with 16-byte blocks 32 passes and 20 fails the
     * assertion.
     */
    public static void processBlocks(BlockTransform t, byte[] data, int offset, int count) {
        if (count == 0) {
            return;
        }

        ExceptionLogger.assertTrue(count % t.getInputBlockSize() == 0, "Incorrect block size.");
        ExceptionLogger.assertTrue(t.getInputBlockSize() == t.getOutputBlockSize(), "Different input and output blocks sizes.");
        if (count != t.transformBlock(data, offset, count, data, offset)) {
            throw ExceptionFactory.createFileCorruptedException();
        }
    }

    /**
     * Advances to the next content node and requires its node type to be 1, otherwise the file is
     * reported as corrupted.
     */
    public static void expectElementStart(TextReader2 reader) {
        readStartElement(reader);
        if (reader.getNodeType() != 1) {
            throw ExceptionFactory.createFileCorruptedException();
        }
    }

    /**
     * A false result from read means no node could be read, which is treated as corruption.
     * moveToContent then positions the reader on the node that the calling checks inspect.
     */
    public static void readStartElement(TextReader2 reader) {
        if (!reader.read()) {
            throw ExceptionFactory.createFileCorruptedException();
        } else {
            reader.moveToContent();
        }
    }

    /**
     * Advances to the next element, then checks that both its namespace and its local name match.
     */
    public static void expectElement(TextReader2 reader, String elementName, String namespaceURI) {
        expectElementStart(reader);
        verifyNames(reader, elementName, namespaceURI);
    }

    /**
     * Nothing is read when the current element is empty, since it has no separate closing node.
     * Otherwise the reader advances and the new node type must be 15.
     */
    public static void expectEndElement(TextReader2 reader) {
        if (!reader.isEmptyElement()) {
            readStartElement(reader);

            if (reader.getNodeType() != 15) {
                throw ExceptionFactory.createFileCorruptedException();
            }
        }
    }

    /**
     * The namespace is compared first, then the local name. Either mismatch raises the same
     * corrupted-file exception.
     */
    public static void verifyNames(TextReader2 reader, String elementName, String namespaceURI) {
        if (!StringHelper.areEqual(reader.getNamespaceURI(), namespaceURI)) {
            throw ExceptionFactory.createFileCorruptedException();
        } else if (!StringHelper.areEqual(reader.getLocalName(), elementName)) {
            throw ExceptionFactory.createFileCorruptedException();
        }
    }
}
