/*
 * Abstract base for tagged resource blocks, each identified by a signature, an ID and a data
 * length supplied by subclasses, which also read their own data through readFrom. It writes the
 * common header of signature, ID and length bytes, and decides from a fixed key set whether a
 * block uses the large header. From that flag and the document version it computes the header
 * size. toString renders signature and ID both as ASCII text and as hex.
 */
package com.belvovio.parser.internal.imaging.internal.rotation;

import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.collections.IntByteMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psd.ColorModel2;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.system.GroupCodeFactory;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.system.ObjectUtils;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.text.CodePages;

public abstract class ResourceBlock {

    /**
     * writeHeader widens the length field only for SIGNATURE_8B64.
     */
    public static final int SIGNATURE_8BIM = 943868237;
    public static final int SIGNATURE_8B64 = 943863348;
    private static final int LARGE_DOCUMENT_VERSION = 2;
    private static final int DEFAULT_VERSION = 1;
    /**
     * Used as a set: only key membership matters, and all 13 stored byte values are 0.
     */
    private static final IntByteMap LARGE_HEADER_KEYS = new IntByteMap();
    /**
     * False by default; only updateLargeHeader changes it.
     */
    private boolean largeHeader = false;
    private ColorModel2 owner;

    public abstract int getSignature();

    public abstract int getId();

    public abstract int getLength();

    public abstract int getFlags();

    static {
        LARGE_HEADER_KEYS.put(1280144235, (byte) 0);
        LARGE_HEADER_KEYS.put(1282552118, (byte) 0);
        LARGE_HEADER_KEYS.put(1282552626, (byte) 0);
        LARGE_HEADER_KEYS.put(1281456498, (byte) 0);
        LARGE_HEADER_KEYS.put(1299460406, (byte) 0);
        LARGE_HEADER_KEYS.put(1299460914, (byte) 0);
        LARGE_HEADER_KEYS.put(1299477102, (byte) 0);
        LARGE_HEADER_KEYS.put(1097625704, (byte) 0);
        LARGE_HEADER_KEYS.put(1179480939, (byte) 0);
        LARGE_HEADER_KEYS.put(1819175730, (byte) 0);
        LARGE_HEADER_KEYS.put(1178954084, (byte) 0);
        LARGE_HEADER_KEYS.put(1180199268, (byte) 0);
        LARGE_HEADER_KEYS.put(1350062916, (byte) 0);
    }

    protected ResourceBlock() {
    }

    public final boolean isLargeHeader() {
        return this.largeHeader;
    }

    public final ColorModel2 getOwner() {
        return this.owner;
    }

    public final void setOwner(ColorModel2 value) {
        this.owner = value;
    }

    @Override
    public String toString() {
        byte[] signatureBytes = ByteConverter2.getBytes(getSignature());
        byte[] idBytes = ByteConverter2.getBytes(getId());
        // Signature and ID bytes are decoded as US-ASCII to show their text form next to the hex
        // value.
        String signatureText = CodePages.getEncoding("us-ascii").getString(signatureBytes, 0, signatureBytes.length);
        String idText = CodePages.getEncoding("us-ascii").getString(idBytes, 0, idBytes.length);
        return StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), ". Signature: ", signatureText, " (0x", GroupCodeFactory.format(getSignature(), "x"), ") ID: ", idText, " (0x", GroupCodeFactory.format(getId(), "x"), ") Length: 0x", GroupCodeFactory.format(getLength(), "x")});
    }

    public abstract void readFrom(DwgOutputStream stream, int dataSize);

    // a large header stores its length in 8 bytes instead of 4
    public final int getHeaderSize(int version) {
        // Only version 2 together with the flag yields 16; version 1, or any version without the
        // flag, yields 12.
        return (version != 2 || !this.largeHeader) ? 12 : 16;
    }

    public final void updateLargeHeader(int key) {
        // Overwrites the flag on every call, so a key outside the set clears an earlier true.
        this.largeHeader = LARGE_HEADER_KEYS.containsKey(key);
    }

    public final void writeHeader(DwgOutputStream dwgOutputStream, int signature) {
        if (dwgOutputStream == null) {
            throw new ArgumentNullException("streamContainer");
        }
        byte[] signatureBytes = ByteConverter2.getBytes(signature);
        byte[] idBytes = ByteConverter2.getBytes(getId());
        // The length width follows the signature argument, not the largeHeader flag.
        byte[] lengthBytes = signature == 943863348 ? ByteConverter2.getLongBytes((long) getLength()) : ByteConverter2.getBytes(getLength());
        // Written in order: signature, ID, then length.
        dwgOutputStream.write(signatureBytes);
        dwgOutputStream.write(idBytes);
        dwgOutputStream.write(lengthBytes);
    }

    protected final void write(DwgOutputStream dwgOutputStream) {
        // Uses the block's own signature, so the length width depends on what getSignature
        // returns.
        writeHeader(dwgOutputStream, getSignature());
    }
}
