package com.belvovio.parser.internal.chart.layout;

/**
 * Reads bytes from an array while reporting positions in a separate base offset.
 */
class ByteArrayReader {
    private byte[] data = null;
    private int position = 0;
    private int baseOffset;

    /// <summary>
    /// Sets a new source for reading.
    /// </summary>
    /// <param name="sourceData">The data to read.</param>
    /// <param name="sourceBase">The base offset in the source data.</param>
    /// <param name="targetBase">The base for positions.</param>
    public void setSource(byte[] sourceData, short sourceBase, int targetBase) {
        data = sourceData;
        position = sourceBase;
        // With sourceBase 4 and targetBase 100, getPosition starts at 100 and rises by one per
        // byte read.
        baseOffset = targetBase - sourceBase;
    }

    /// <summary>
    /// Gets the current position in this array.
    /// </summary>
    public int getPosition() {
        return baseOffset + position;
    }

    /// <summary>
    /// Reads bytes from the source array.
    /// </summary>
    /// <param name="storage">The array.</param>
    /// <param name="index">Where to read data.</param>
    /// <param name="count">Number of bytes to read.</param>
    /// <returns>The number of bytes read.</returns>
    public int read(byte[] storage, int index, int count) {
        // No bounds check: count must fit both in storage from index and in data from position, or
        // an array exception is thrown.
        int readedCount = 0;
        while (readedCount < count) {
            storage[index + readedCount] = data[position + readedCount];
            readedCount++;
        }

        position += readedCount;
        return readedCount;
    }
}
