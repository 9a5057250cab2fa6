package com.belvovio.parser.internal.c.a.s.internal.biff;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.collections.ByteArrays;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.HashCodes;
import com.belvovio.parser.internal.c.a.s.ms.System.Random2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Builds a key of header, flag and check bytes, then a chained XOR stream over random bytes, the
 * length and the data; toString gives it as lowercase hex.
 */
public class ObfuscationKey {
    private byte keyHeader;
    private byte keyFlag;
    private byte keyCheck;
    private byte[] keyBlob;
    private byte[] dataBlob;
    private byte[] payloadBlob;
    private byte lastPlain;
    private byte lastCipher;
    private byte prevCipher;
    private final byte[] input;
    private Guid randomSource = new Guid();

    /**
     * The data array is kept as given, not copied, and is encoded during construction.
     */
    public ObfuscationKey(Guid source, long length, byte[] data) {
        if (data == null) {
            throw new ArgumentNullException("data");
        } else {
            // A null source fails here before anything else.
            source.copyTo(this.randomSource);
            this.input = data;
            this.initialize(length);
        }
    }

    @Override
    public String toString() {
        TextBuilder2 builder = new TextBuilder2();
        builder.appendFormat("{0:x2}", new Object[]{this.keyHeader});
        builder.appendFormat("{0:x2}", new Object[]{this.keyFlag});
        builder.appendFormat("{0:x2}", new Object[]{this.keyCheck});
        byte[] bytes = this.keyBlob;
        int count = bytes.length;

        int index;
        for(index = 0; index < count; ++index) {
            byte value = bytes[index];
            builder.appendFormat("{0:x2}", new Object[]{value});
        }

        bytes = this.dataBlob;
        count = bytes.length;

        for(index = 0; index < count; ++index) {
            byte value = bytes[index];
            builder.appendFormat("{0:x2}", new Object[]{value});
        }

        bytes = this.payloadBlob;
        count = bytes.length;

        for(index = 0; index < count; ++index) {
            byte value = bytes[index];
            builder.appendFormat("{0:x2}", new Object[]{value});
        }

        return StringHelper.normalize(builder.toString());
    }

    private void setState(byte plain) {
        this.lastPlain = plain;
        this.lastCipher = this.keyCheck;
        this.prevCipher = this.keyFlag;
    }

    /**
     * Adds the low byte of every character of the braced GUID text, wrapping modulo 256.
     */
    private byte checksum() {
        byte sum = 0;
        String text = StringHelper.normalize(this.randomSource.format("B"));

        for(int i = 0; i < text.length(); ++i) {
            sum = (byte)((sum & 255) + ((byte)(text.charAt(i) & 255) & 255));
        }

        return sum;
    }

    private static byte randomByte() {
        // Depends on the current clock, so two keys made at once can share the same header byte.
        return (byte)(HashCodes.getHash(DateTime2.now().getTicks()) & 255);
    }

    private void buildKeyBlob() {
        // Keeps bits 1 and 2 of the header and halves them, so the blob has 0 to 3 bytes; for
        // example, header 0x07 gives 6/2 = 3.
        byte length = (byte)((this.keyHeader & 255 & 6) / 2);
        List list = new List(length & 255);
        // The generator is seeded from the header byte, so the same header always gives the same
        // random bytes.
        Random2 random = new Random2(this.keyHeader & 255);

        for(int i = 1; i <= (length & 255); ++i) {
            byte plain = (byte)(random.Next(0, 255) & 255);
            // The sum is not masked, so it can pass 255, but only its low 8 bits survive the cast;
            // for example, prev 0xF0 plus last 0x20 gives 0x110, which XORs as 0x10.
            byte cipher = (byte)(plain & 255 ^ (this.prevCipher & 255) + (this.lastPlain & 255));
            list.addItem(cipher);
            this.prevCipher = this.lastCipher;
            this.lastCipher = cipher;
            this.lastPlain = plain;
        }

        this.keyBlob = ByteArrays.toByteArray(list);
    }

    // Each byte is XORed with the sum of the cipher byte two steps back and the previous plain byte.
    private void encryptInt(long value) {
        // Splits the value into four bytes, least significant first; only the low 32 bits are
        // used.
        byte[] bytes = new byte[]{(byte)((int)value), (byte)((int)((value & 4294967295L) >> 8 & 4294967295L & 255L & 4294967295L)), (byte)((int)((value & 4294967295L) >> 16 & 4294967295L & 255L & 4294967295L)), (byte)((int)((value & 4294967295L) >> 24 & 4294967295L & 255L & 4294967295L))};
        List list = new List(4);
        byte[] source = bytes;
        int count = bytes.length;

        int index;
        byte cipher;
        for(index = 0; index < count; ++index) {
            byte plain = source[index];
            cipher = (byte)(plain & 255 ^ (this.prevCipher & 255) + (this.lastPlain & 255));
            list.addItem(cipher);
            this.prevCipher = this.lastCipher;
            this.lastCipher = cipher;
            this.lastPlain = plain;
        }

        this.dataBlob = ByteArrays.toByteArray(list);
    }

    /**
     * The chain state goes on from the length bytes, so the order blob, length, data must be kept.
     */
    private void encryptData() {
        List list = new List(4);
        byte[] source = this.input;
        int count = this.input.length;

        int index;
        byte plain;
        for(index = 0; index < count; ++index) {
            plain = source[index];
            byte cipher = (byte)(plain & 255 ^ (this.prevCipher & 255) + (this.lastPlain & 255));
            list.addItem(cipher);
            this.prevCipher = this.lastCipher;
            this.lastCipher = cipher;
            this.lastPlain = plain;
        }

        this.payloadBlob = ByteArrays.toByteArray(list);
    }

    private void initialize(long length) {
        // The checksum must come first: it seeds both the check byte and the starting plain byte
        // of the chain.
        byte sum = this.checksum();
        this.keyHeader = randomByte();
        this.keyFlag = (byte)(this.keyHeader & 255 ^ 2);
        this.keyCheck = (byte)(this.keyHeader & 255 ^ sum & 255);
        // The chain starts with plain = checksum, last cipher = check byte and previous cipher =
        // flag byte.
        this.setState(sum);
        this.buildKeyBlob();
        this.encryptInt(length);
        this.encryptData();
    }
}
