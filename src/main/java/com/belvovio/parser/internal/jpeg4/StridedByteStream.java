package com.belvovio.parser.internal.jpeg4;

/**
 * Represents a byte buffer for strided access.
 */
public class StridedByteStream implements ByteSink {
    
    private final byte[] data;
    
    private final int elementSize;
    
    private final int step;
    
    /**
     * The current byte offset.
    */
    private int position;
    
    /**
     * Initializes a new instance of the StridedByteStream class.
     * 
     * @param data The data to use as source/target of this buffer.
     * @param offset The byte offset of the first component access.
     * @param sizeInfo Bytes per component of one pixel.
     * @param stride Bytes between two pixel of the same component.
     */
    public StridedByteStream(byte[] data, int offset, int sizeInfo, int stride) {
        this.data = data;
        this.position = offset;
        this.elementSize = sizeInfo;
        this.step = stride;
    }
    
    /**
     * Reads data from the internal buffer using strided pattern.
     * 
     * @param target Target byte array.
     * @param offset The start offset.
     * @param count The number of pixels to read.
     * @param limit Not used by this implementation.
     */
    @Override
    public final void read(byte[] target, int offset, int count, int limit) {
        // Each call copies count * elementSize contiguous bytes and then advances by step,
        // regardless of count. With offset 0 and step 6, the second call starts at byte 6. The
        // limit argument is ignored.
        System.arraycopy(this.data, this.position, target, offset, count * this.elementSize);
        this.position += this.step;
    }
    
    /**
     * Writes data to the internal buffer using strided pattern.
     * 
     * @param source Source byte array.
     * @param offset The start offset.
     * @param count The number of samples to write.
     * @param limit Not used by this implementation.
     */
    @Override
    public final void write(byte[] source, int offset, int count, int limit) {
        // The write side mirrors read: one contiguous run per call, then the position moves by
        // step. Running past the array end throws from System.arraycopy.
        System.arraycopy(source, offset, this.data, this.position, count * this.elementSize);
        this.position += this.step;
    }
}
