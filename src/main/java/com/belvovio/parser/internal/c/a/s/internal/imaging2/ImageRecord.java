/*
 * Holds the output name, the decoded frame and the final bytes of one image; all three are set
 * once in the constructor.
 */
package com.belvovio.parser.internal.c.a.s.internal.imaging2;

public class ImageRecord {
    private final String name;
    private final com.belvovio.parser.internal.imaging5.ImageFrame format;
    private final byte[] data;

    public ImageRecord(String name, com.belvovio.parser.internal.imaging5.ImageFrame format, byte[] data) {
        this.name = name;
        this.format = format;
        this.data = data;
    }

    public final String getName() {
        return this.name;
    }

    public final com.belvovio.parser.internal.imaging5.ImageFrame getFormat() {
        return this.format;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public final byte[] getData() {
        return this.data;
    }
}
