package com.belvovio.parser.internal.barcode.geometry;

/**
 * Byte array paired with a type code and the sum of its unsigned byte values.
 *
 * The sum is calculated on construction.
 */
public class ChecksummedBytes
{
    /**
     * The byte data.
     */
    public byte[] data;

    public int type;

    public int checksum;

    protected static int computeChecksum(final byte[] data)
    {
        int sum = 0;

        for (int i = 0; i < data.length; i++)
            sum += ((int) data[i]) & 255;

        return sum;
    }

    protected byte[] toBytes(final int[] data)
    {
        byte[] output = new byte[data.length];
        // The cast keeps only the low 8 bits, so 256 becomes 0 and 300 becomes 44.
        for (int i = 0; i < output.length; i++) output[i] = (byte) data[i];
        return output;
    }

    /**
     * Creates a new checksummed byte buffer from raw data.
     * Clones the provided data and computes the checksum.
     * @param data Raw byte data to checksum.
     */
    public ChecksummedBytes(final byte[] data, int type)
    {
        this.data = java.util.Arrays.copyOf(data, data.length);
        this.type = type;
        checksum = ChecksummedBytes.computeChecksum(this.data);
    }

    /**
     * Creates a new checksummed byte buffer from integer values.
     * Converts integers to bytes (byte values stored as int) and computes checksum.
     * @param data Integer values representing byte data.
     */
    public ChecksummedBytes(final int[] data, int type)
    {
        this.data = toBytes(data);
        this.type = type;
        checksum = ChecksummedBytes.computeChecksum(this.data);
    }

    public ChecksummedBytes(final byte[] data, char type)
    {
        this.data = java.util.Arrays.copyOf(data, data.length);
        this.type = (int) type;
        checksum = ChecksummedBytes.computeChecksum(this.data);
    }

    public ChecksummedBytes(final int[] data, char type)
    {
        this.data = toBytes(data);
        this.type = (int) type;
        checksum = ChecksummedBytes.computeChecksum(this.data);
    }

    /**
     * Creates a copy of an existing checksummed byte buffer.
     * Clones the byte data and copies the type and checksum.
     * @param buffer The checksummed byte buffer to copy.
     */
    public ChecksummedBytes(final ChecksummedBytes buffer)
    {
        data = java.util.Arrays.copyOf(buffer.data, buffer.data.length);
        type = buffer.type;
        // The checksum is copied rather than recomputed, which is valid because the data is an
        // exact copy.
        checksum = buffer.checksum;
    }
}
