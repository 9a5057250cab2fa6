package com.belvovio.parser.internal.jpeg4;

/**
 * Base class for coders.
 */
public abstract class CoderBase {
    
    private int width;
    
    private int height;
    
    private int components;
    
    private int precision;
    
    private int samplingX;
    
    private int samplingY;
    
    /**
     * This is the distance in the stream between two samples of the same component, not the row
     * length.
     */
    private int stride;
    
    /**
     * Gets the width.
     * 
     * @return The width.
     */
    public final int getWidth() {
        return this.width;
    }
    
    public final void setWidth(int value) {
        this.width = value;
    }
    
    /**
     * Gets the height.
     * 
     * @return The height.
     */
    public final int getHeight() {
        return this.height;
    }
    
    public final void setHeight(int value) {
        this.height = value;
    }
    
    /**
     * Gets the number of components.
     * 
     * @return The number of components.
     */
    public final int getComponents() {
        return this.components;
    }
    
    public final void setComponents(int value) {
        this.components = value;
    }
    
    /**
     * Gets the component precision in bits.
     * 
     * @return The component precision in bits.
     */
    public final int getPrecision() {
        return this.precision;
    }
    
    public final void setPrecision(int value) {
        this.precision = value;
    }
    
    /**
     * Gets the sampling ratio in X direction.
     * 
     * @return The sampling ratio in X direction.
     */
    public final int getSamplingX() {
        return this.samplingX;
    }
    
    public final void setSamplingX(int value) {
        this.samplingX = value;
    }
    
    /**
     * Gets the sampling ratio in Y direction.
     * 
     * @return The sampling ratio in Y direction.
     */
    public final int getSamplingY() {
        return this.samplingY;
    }
    
    public final void setSamplingY(int value) {
        this.samplingY = value;
    }
    
    /**
     * Gets the stride.
     * 
     * @return The offset in the stream between two pixels of the same component.
     */
    public final int getStride() {
        return this.stride;
    }
    
    public final void setStride(int value) {
        this.stride = value;
    }
    
    /**
     * Ceils the log2 of the specified value.
     * 
     * @param value The value.
     * @return Ceiled log2 (round up).
     */
    protected static int ceilLog2(int value) {
        // Returns the smallest n with 2^n >= value. Values of 1 or less give 0; 5 gives 3 and 8
        // gives 3. The loop assumes value is at most 2^30.
        int n = 0;
        while (value > (1 << n)) {
            n++;
        }
        return n;
    }
    
    /**
     * Subclasses implement these per-sample operations. The index is a sample position within the
     * component data described by the fields above.
     */
    public abstract int encode(int index);
    
    public abstract int decode(int index);
    
    public abstract boolean isValid(int c, int index);
    
    public abstract int predict(int c, int index);
}
