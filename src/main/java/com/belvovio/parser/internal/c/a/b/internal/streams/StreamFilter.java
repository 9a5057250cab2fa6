package com.belvovio.parser.internal.c.a.b.internal.streams;

/**
 * Defines stream filter interface.
 */
public interface StreamFilter {
    /**
     * Processes the specified buffer.
     * param writeBuffer The write buffer.
     * return The processed buffer.
     */
    byte[] process(byte[] writeBuffer, int[] writingIndex);

    /**
     * Writes to the filter stream.
     * param buffer The buffer.
     * param offset The offset.
     * param count The count.
     */
    void write(byte[] buffer, int offset, int count, int max);

    /**
     * Resets stream filter.
     */
    void reset();

    /**
     * Gets the filter parameters.
     * return An array of parameters.
     */
    int[] getParams();
}
