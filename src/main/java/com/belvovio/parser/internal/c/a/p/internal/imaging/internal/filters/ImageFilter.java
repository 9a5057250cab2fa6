/*
 * Holds the state shared by the image filters: bounds, an optional memory manager, the options
 * object, and an integer kernel with its derived size and sum. createFromOptions picks a concrete
 * filter by the options object's type, and createFilter picks one by an integer code. Subclasses
 * set the kernel or the scale. The kernel queries throw an ArgumentException until a kernel is
 * set.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.filters;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.image.DisposableResource;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.Imageable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.MemoryManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PixelBuffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.filteroptions.ColorOptions;
import com.belvovio.parser.internal.c.a.p.internal.filteroptions.EffectOptions;
import com.belvovio.parser.internal.c.a.p.internal.filteroptions.FilterOptions;
import com.belvovio.parser.internal.c.a.p.internal.filteroptions.GaussianBlurOptions;
import com.belvovio.parser.internal.c.a.p.internal.filteroptions.GaussianOptions;
import com.belvovio.parser.internal.c.a.p.internal.filteroptions.MedianOptions;
import com.belvovio.parser.internal.c.a.p.internal.filteroptions.MotionBlurOptions;
import com.belvovio.parser.internal.c.a.p.internal.filteroptions.NoiseOptions;
import com.belvovio.parser.internal.c.a.p.internal.filteroptions.PassThroughOptions;

public abstract class ImageFilter extends DisposableResource implements Imageable {
    /**
     * Kept private: getBounds returns a clone and setBounds copies into this instance, so callers
     * never share it.
     */
    private final Rectangle2 bounds = new Rectangle2();
    public static final int Paeth = 4;
    public static final int None = 0;
    public static final int Sub = 1;
    public static final int Up = 2;
    public static final int Average = 3;
    private double scale;
    /**
     * Cached kernel sum; 0 means it has not been computed yet.
     */
    private int kernelSum;
    private int[][] kernel;
    private PixelBuffer legacyKernel;
    protected final FilterOptions options;
    private MemoryManager memoryManager;

    protected ImageFilter(FilterOptions filterOptions) {
        this.options = filterOptions;
    }

    @Override
    public final MemoryManager getColorMode() {
        // Falls back to MemoryManager.ROOT when no manager has been set.
        return this.memoryManager != null ? this.memoryManager : MemoryManager.ROOT;
    }

    @Override
    public final void setColorMode(MemoryManager value) {
        this.memoryManager = value;
    }

    public final Rectangle2 getBounds() {
        return this.bounds.Clone();
    }

    public final void setBounds(Rectangle2 value) {
        value.CloneTo(this.bounds);
    }

    public int getKernelSum() {
        // The sum is recomputed whenever the cached value is 0. A kernel with rows 1, 2, 1 is
        // summed once to 4, but a kernel whose entries cancel to 0 is summed again on every call.
        if (this.kernelSum == 0) {
            int[][] wt = getKernel();
            if (wt == null) {
                throw new ArgumentException("The filter is not initialized");
            }
            int[][] rows = wt;
            int rowCount = wt.length;
            for (int i = 0; i < rowCount; i++) {
                int[] row = rows[i];
                for (int value : row) {
                    this.kernelSum += value;
                }
            }
        }
        return this.kernelSum;
    }

    public int getKernelHeight() {
        if (getKernel() == null) {
            throw new ArgumentException("The filter is not initialized");
        }
        return getKernel().length;
    }

    public int getKernelWidth() {
        if (getKernel() == null) {
            throw new ArgumentException("The filter is not initialized");
        }
        // Width comes from the first row, so the kernel must have at least one row and is treated
        // as rectangular.
        return getKernel()[0].length;
    }

    protected double getScale() {
        return this.scale;
    }

    protected void setScale(double value) {
        this.scale = value;
    }

    protected int[][] getKernel() {
        return this.kernel;
    }

    protected void setKernel(int[][] value) {
        this.kernel = value;
    }

    @Deprecated
    protected PixelBuffer getLegacyKernel() {
        return this.legacyKernel;
    }

    @Deprecated
    protected void setLegacyKernel(PixelBuffer value) {
        this.legacyKernel = value;
    }

    public static ImageFilter createFilter(int i) {
        // Only codes 0, 1 and 2 are handled: 0 gives null, 1 a PassThroughFilter and 2 a
        // ColorFilter. Any other code, including Average and Paeth, throws.
        switch (i) {
            case None:
                return null;
            case Sub:
                return new PassThroughFilter();
            case Up:
                return new ColorFilter();
            default:
                throw new ArgumentException("Not supported");
        }
    }

    public static ImageFilter createFromOptions(FilterOptions filterOptions) {
        // The checks run in this order and the first match wins, which matters if an options
        // object is an instance of more than one of these types. Options that match none of them
        // throw an ArgumentException.
        if (TypeUtils.isInstance(filterOptions, PassThroughOptions.class)) {
            return new PassThroughFilter();
        }
        if (TypeUtils.isInstance(filterOptions, ColorOptions.class)) {
            return new ColorFilter();
        }
        if (TypeUtils.isInstance(filterOptions, MedianOptions.class)) {
            return new MedianFilter(filterOptions);
        }
        if (TypeUtils.isInstance(filterOptions, GaussianBlurOptions.class)) {
            return new GaussianBlurFilter(filterOptions);
        }
        if (TypeUtils.isInstance(filterOptions, MotionBlurOptions.class)) {
            return new MotionBlurFilter(filterOptions);
        }
        if (TypeUtils.isInstance(filterOptions, GaussianOptions.class)) {
            return new GaussianFilter(filterOptions);
        }
        if (TypeUtils.isInstance(filterOptions, EffectOptions.class)) {
            return new EffectFilter(filterOptions);
        }
        if (TypeUtils.isInstance(filterOptions, NoiseOptions.class)) {
            return new NoiseFilter(filterOptions);
        }
        throw new ArgumentException("This filter is not supported yet.");
    }

    protected boolean isBinaryKernel() {
        // True only when the kernel has at least one nonzero entry and every nonzero entry equals
        // 1. For example, {{0,1},{1,0}} gives true, {{0,2}} returns false at the 2, and an
        // all-zero kernel gives false. A kernel must be set first.
        boolean isBinary = false;
        int[][] kernel = getKernel();
        int length = kernel.length;
        for (int i = 0; i < length; i++) {
            int[] row = kernel[i];
            for (int elem : row) {
                if (elem != 0) {
                    isBinary = elem == 1;
                    if (!isBinary) {
                        return false;
                    }
                }
            }
        }
        return isBinary;
    }
}
