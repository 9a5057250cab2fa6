package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;

/**
 * Item of the descriptor.
 */
public abstract class DescriptorItem {

    private DescriptorKey keyName;

    /**
     * Gets the kind of this item.
     */
    public abstract int getKind();

    /**
     * Gets or sets the name of the key.
     */
    public DescriptorKey getKeyName() {
        return keyName;
    }

    public void setKeyName(DescriptorKey value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        keyName = value;
    }

    /**
     * Gets the size of data of item.
     */
    public abstract int getDataSize();

    /**
     * Initializes a new instance of the class.
     *
     * @param keyName Name of the key of item.
     */
    public DescriptorItem(DescriptorKey keyName) {
        if (keyName == null) {
            throw new ArgumentNullException("keyName");
        }

        this.keyName = keyName;
    }

    protected abstract void writeContent(DwgOutputStream stream);

    /**
     * Writes the key name and the data to the specified stream.
     *
     * @param stream The stream.
     */
    public void write(DwgOutputStream stream) {
        keyName.write(stream);
        writeContent(stream);
    }

    /**
     * Writes the data to stream.
     *
     * @param stream The stream.
     */
    public final void writeData(DwgOutputStream stream) {
        writeContent(stream);
    }

    /**
     * Gets the length.
     */
    public int getLength() {
        int length = 0;
        length += 4;

        if (keyName != null) {
            length += keyName.getLength();
        }

        return length;
    }
}
