package com.belvovio.parser.internal.c.a.b.internal.streams;

import com.belvovio.parser.internal.text.sst.IntPoint;

/**
 * Defines image bitmap source.
 */
public interface BitmapSource {
    /**
     * The bitmap panel height.
     */
    int getLength();

    /**
     * The bitmap model pixel type.
     */
    IntPoint getPixelType();

    /**
     * Boolean value indicating whether bitmap source is done.
     */
    boolean isDone();

    /**
     * Skips the specified amount of bytes.
     * param count The number of bytes to skip.
     */
    void skip(int count);

    /**
     * Loads bitmap between two lines.
     * param startLine The bitmap start line.
     * param endLine The bitmap end line, exclusive.
     */
    void setRange(int startLine, int endLine);

    /**
     * Reads the next row.
     * param buffer The bitmap row buffer.
     * param destOffset The destination offset.
     * param bitMap The bitmap bounds.
     */
    void readRow(byte[] buffer, int destOffset, Object buffer8, int offset8, int[] bitMap);

    /**
     * Writes the specified data line.
     * param lineData The line data.
     * param line The line to write.
     * param lineRect The line source rectangle.
     */
    void writeRow(Object lineData, int line, int[] lineRect);
}
