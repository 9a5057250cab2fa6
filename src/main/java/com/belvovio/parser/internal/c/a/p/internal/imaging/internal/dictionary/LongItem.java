package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.BitConverter;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceBlock;

/**
 * LongItem class.
 */
public class LongItem extends ResourceBlock {

    /**
     * Gets the Layer ID.
     */
    public final int getLayerId() {
        return BitConverter.toInt32(bytes, 0);
    }

    public final void setLayerId(int value)
    {
        bytes = BitConverter.getBytes(value);
    }

    /**
     * Signature of block.
     */
    public static final int SIGNATURE = 0x6C796964;

    /**
     * Gets the "8BIM" signature of current item.
     */
    @Override
    public int getSignature() {
        return 943868237;
    }

    /**
     * Gets the identifier of current Resource.
     */
    @Override
    public int getId() {
        return SIGNATURE;
    }

    /**
     * Initializes a new instance of the class.
     *
     * @param layerId The layer identifier.
     */
    public LongItem(int layerId) {
        setLayerId(layerId);
    }

    /**
     * Initializes a new instance of the class.
     *
     * @param bytes The bytes.
     */
    public LongItem(byte[] bytes) {
        if (bytes.length != 4) {
            throw new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.ResourceArgumentException("Invalid lyid Resource value");
        }

        this.bytes = bytes;
    }

    /**
     * Gets the length of data part of resource.
     */
    @Override
    public int getLength() {
        int length = 0;
        if (bytes != null) {
            length += bytes.length;
        }

        return length;
    }

    private byte[] bytes;

    /**
     * Gets the flags of current item.
     */
    @Override
    public int getFlags() {
        return 5;
    }

    /**
     * Saves this instance to stream.
     *
     * @param stream      The stream.
     * @param rootVersion The root version.
     */
    @Override
    public void save(DwgOutputStream stream, int rootVersion) {
        write(stream);
        stream.write(bytes);
    }
}
