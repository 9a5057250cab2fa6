package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary;

import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers.BinaryStreamHelper;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceBlock;

/**
 * Resource holding a text value.
 */
public class LayerNameInfo extends ResourceBlock {
    /**
     * Signature of block.
     */
    public static final int SIGNATURE = 0x6C756E69;

    /**
     * Gets the text.
     */
    public String getText() {
        return BinaryStreamHelper.readUtf16StringAtStart(bytes);
    }

    /**
     * Sets the text.
     *
     * @param value The value.
     */
    public void setText(String value) {
        bytes = BinaryStreamHelper.encodeUtf16Prefixed(value);
    }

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
     */
    public LayerNameInfo() {
    }

    /**
     * Initializes a new instance of the class.
     *
     * @param text The text.
     */
    public LayerNameInfo(String text) {
        setText(text);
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

    byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] value) {
        bytes = value;
    }

    /**
     * Gets the flags of current item.
     */
    @Override
    public int getFlags() {
        return 0;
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
