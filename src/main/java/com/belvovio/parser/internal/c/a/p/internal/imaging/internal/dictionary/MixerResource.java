package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.BitConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.endian.EndianBitConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.Base64;

/**
 * Resource class for resource of type 'mixr'.
 */
public final class MixerResource extends BaseResource {

    /**
     * Mixr signature.
     */
    public static final int SIGNATURE = 0x6D697872;

    /**
     * Number of bytes stored for one channel.
     */
    private static final int CHANNEL_SIZE = 10;

    /**
     * Initializes a new instance of the class.
     */
    public MixerResource() {
        setResourceData(new byte[CHANNEL_SIZE * 4 + 4]);
        setChannel(0, new byte[] {});
        setChannel(1, new byte[] {});
        setChannel(2, new byte[] {});
        setChannel(3, new byte[] {});
    }

    /**
     * Initializes a new instance of the class.
     *
     * @param data The data.
     */
    public MixerResource(byte[] data) {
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
     * Gets the length of data part of resource.
     */
    @Override
    public int getLength() {
        int length = 0;
        if (getResourceData() != null) {
            length += getResourceData().length;
        }

        return length;
    }

    /**
     * Gets the flags of current item.
     */
    @Override
    public int getFlags() {
        return 4;
    }

    /**
     * Gets the version.
     */
    public final short getVersion() {
        return BitConverter.toInt16(getResourceData(), 0);
    }

    public final void setVersion(short value)
    {
        EndianBitConverter.INSTANCE.copyBytes(value, getResourceData(), 0);
    }


    /**
     * Gets a value indicating whether this resource is enabled.
     */
    public final boolean isEnabled() {
        return Base64.toBoolean(BitConverter.toInt16(getResourceData(), 2));
    }

    public final void setEnabled(boolean value)
    {
        EndianBitConverter.INSTANCE.copyBytes((short) (value ? 1 : 0), getResourceData(), 2);
    }

    /**
     * Gets a byte[] number for channel.
     *
     * @param index The index.
     * @return byte[] array for channel.
     */
    public final byte[] getChannel(int index) {
        checkChannelIndex(index);

        byte[] data = new byte[CHANNEL_SIZE];

        System.arraycopy(getResourceData(), 4 + CHANNEL_SIZE * index, data, 0, CHANNEL_SIZE);

        return data;
    }

    /**
     * Sets the channel.
     * 
     * @param index
     *            The index.
     * @param value
     *            The value.
     */
    public final void setChannel(int index, byte[] value) {
        checkChannelIndex(index);
        System.arraycopy(value, 0, getResourceData(), 4 + CHANNEL_SIZE * index, CHANNEL_SIZE);
    }

    /**
     * Checks the index of the channel.
     * 
     * @param index
     *            The index.
     */
    private static void checkChannelIndex(int index) {
        if (index > 3) {
            throw new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.ResourceArgumentException("Mixr resource has no more than 4 channels. Index of First channel is 0");
        }
    }
}
