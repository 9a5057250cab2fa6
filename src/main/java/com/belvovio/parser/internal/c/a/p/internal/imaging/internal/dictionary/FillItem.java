package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary;

import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.ResourceArgumentException;

/**
 * FillItem class.
 */
public class FillItem extends BaseResource {

    /**
     * Signature of block.
     */
    public static final int SIGNATURE = 0x6E767274;

    /**
     * The version.
     */
    public static final int VERSION = 0;

    /**
     * Initializes a new instance of the {@link FillItem} class.
     */
    public FillItem() {
        setResourceData(new byte[0]);
    }

    /**
     * Initializes a new instance of the {@link FillItem} class.
     *
     * @param data The data.
     */
    public FillItem(byte[] data) {
        if (data == null) {
            return;
        }

        if (data.length != 0) {
            throw new ResourceArgumentException("Wrong data length");
        }

        setResourceData(data);
    }

    /**
     * Gets the identifier of current Resource.
     */
    @Override
    public int getId() {
        return SIGNATURE;
    }

    /**
     * Gets the data length.
     */
    @Override
    public int getLength() {
        return 0;
    }

    /**
     * Gets the flags of current item.
     */
    @Override
    public int getFlags() {
        return 1;
    }

    /**
     * Saves the specified stream.
     *
     * @param stream      The stream.
     * @param rootVersion The root version.
     */
    @Override
    public void save(DwgOutputStream stream, int rootVersion) {
        write(stream);
        stream.write(getResourceData());
    }
}
