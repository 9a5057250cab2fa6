/*
 * Owns the pixel storage for a 32-bit image of fixed size and picks its form once, at
 * construction: an int array, a byte array of four bytes per pixel, or a stream from SpillManager.
 * The static storage mode, shared by every instance, and SpillManager's own mode steer that
 * choice, so both must be set before the constructor runs. Reads through renderClip and writes
 * through visit each wrap the storage in a new RasterCacheIo with its first flag false. createView
 * returns an ArrayRaster over the same arrays and stream.
 */
package com.belvovio.parser.internal.imaging.raster;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArithmeticOverflowException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.OutOfMemoryException2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.callbacks.CombinedHandler;
import com.belvovio.parser.internal.callbacks.IntArrayCallback;
import com.belvovio.parser.internal.callbacks.LongArrayCallback;
import com.belvovio.parser.internal.callbacks.PathData;
import com.belvovio.parser.internal.imaging.AreaProcessor;
import com.belvovio.parser.internal.imaging.ConversionSettings;
import com.belvovio.parser.internal.core.api.base.internal.imaging.DelegatingLongProcessor;
import com.belvovio.parser.internal.core.api.base.internal.imaging.DelegatingPixelProcessor;
import com.belvovio.parser.internal.imaging.RegionAdapter;
import com.belvovio.parser.internal.imaging.SpillManager;
import com.belvovio.parser.internal.imaging.StreamSource2;
import com.belvovio.parser.internal.imaging.TiffImageData;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.text.sst.Rectangle2;

public final class RasterBuffer extends StreamSource2 implements CombinedHandler {
    
    private static final int BYTES_PER_PIXEL = 4;
    /**
     * Being static, one setting applies to every buffer created afterwards, while existing buffers
     * keep the storage they already chose.
     */
    private static int storageMode;
    private final int width;
    private final int height;
    private PathData colorSpace;
    
    private TiffImageData colorModel;
    private int[] intData;
    private byte[] byteData;
    
    
    /**
     * Plain int constants for the storage modes, registered with EnumBase under their display
     * names; the private constructor keeps the class from being instantiated.
     */
    public final static class StorageMode extends EnumBase {
        public static final int regularMode = 0;
        public static final int byteArrayMode = 1;
        public static final int streamMode = 2;
    
        static {
            EnumBase.register(new EnumBase.EnumEntry(StorageMode.class, Integer.class) {{
                addValue("RegularMode", 0L);
                addValue("ByteArrayMode", 1L);
                addValue("StreamMode", 2L);
            }});
        }
    
        private StorageMode() {
        }
    }
    
    public RasterBuffer(int width, int height, PathData cs) {
        this.width = width;
        this.height = height;
        setTarget(cs);
        // Allocation runs last so the size fields are already set when allocateBuffers reads them.
        allocateBuffers();
    }
    
    public static int getStorageMode() {
        return storageMode;
    }
    
    public static void setStorageMode(int newStorageMode) {
        storageMode = newStorageMode;
    }
    
    public final int getWidth() {
        return width;
    }
    
    public final int getHeight() {
        return height;
    }
    
    public final int getBitsPerPixel() {
        return 32;
    }
    
    public final PathData getTarget() {
        return this.colorSpace;
    }
    
    public final void setTarget(PathData value) {
        this.colorSpace = value;
    }
    
    public final boolean isVisible() {
        return false;
    }
    
    public final ConversionSettings getState() {
        throw new NotImplementedException2();
    }
    
    @Override
    public boolean canWrite() {
        throw new NotImplementedException2();
    }
    
    public final void handle(Rectangle2 area, ConversionSettings state, ByteRenderer handler) {
        throw new NotImplementedException2();
    }
    
    public final CombinedHandler createView(TiffImageData cm) {
        // The view shares the array references, so pixels written through either object are seen
        // by the other.
        return new ArrayRaster(this.width, this.height, this.byteData, this.intData, getStream(), getTarget());
    }
    
    public final void renderClip(Rectangle2 area, IntArrayCallback processor) {
        RasterCacheIo io = new RasterCacheIo(false, this.width, this.height, this.byteData, this.intData, getStream(), getTarget());
        // A processor that also handles longs gets the long-capable wrapper, and any other gets
        // the int wrapper; both are built on colorModel.
        LongArrayCallback delegator = TypeUtils.tryCast(processor, LongArrayCallback.class);
        if (delegator == null) {
            processor = new DelegatingPixelProcessor(this.colorModel, processor);
        } else {
            processor = new DelegatingLongProcessor(this.colorModel, delegator);
        }
    
        try {
            RegionAdapter adapter = new RegionAdapter(io.createHandler(), processor);
            AreaProcessor.processFullArea(area.getRegion(), adapter);
        } finally {
            // It is the wrapper, not the caller's original processor, that is disposed, and this
            // runs even when processing throws.
            if(TypeUtils.isInstance(processor, Disposable.class)){ ((Disposable) processor).dispose();}
        }
    }
    
    public final void visit(Rectangle2 area, int[] data) {
        // saveTile reports problems as a returned CacheError, which is turned into an exception
        // here.
        RasterCacheIo.CacheError error = new RasterCacheIo(false, this.width, this.height, this.byteData, this.intData, getStream(), getTarget()).saveTile(area.getRegion(), data);
        if (error != null)
            error.throwError();
    }
    
    // Tries an int array first, then a byte array, and falls back to a stream.
    private void allocateBuffers() {
        // The int product can wrap. For 50000 by 50000 it gives -1794967296, which fails the check
        // below and goes straight to a 10000000000-byte stream, because byteCount is computed as a
        // long.
        int intCount = this.width * this.height;
        long byteCount = (long) this.width * this.height * BYTES_PER_PIXEL;
        // When SpillManager is in byteArrayMode, no array is tried at all and the stream is used.
        if(SpillManager.getStorageMode() != StorageMode.byteArrayMode && intCount >= 0) {
            try {
                // Any storage mode other than regularMode raises OutOfMemoryException2 here
                // instead of allocating the int array.
                if(getStorageMode() != StorageMode.regularMode)
                    throw new OutOfMemoryException2();
    
                this.intData = new int[intCount];
            } catch(OutOfMemoryError | ArithmeticOverflowException e) {
                // Do nothing.
            }
    
            // An OutOfMemoryError or overflow during allocation leaves intData null, which moves
            // on to the byte array.
            if(this.intData == null) {
                // The cast can wrap for images over 2 GB; such sizes skip the byte array and the
                // stream uses the full long size.
                intCount = (int) byteCount;
                try {
                    // A byte array is made only in byteArrayMode and only when the byte count fits
                    // an int. For example, 30000 by 30000 pixels needs 3600000000 bytes and is
                    // refused.
                    if (getStorageMode() != StorageMode.byteArrayMode || byteCount > Integer.MAX_VALUE) {
                        throw new OutOfMemoryException2();
                    }
        
                    this.byteData = new byte[intCount];
                } catch(OutOfMemoryError | ArithmeticOverflowException e){
                
                }
    
                // Whichever array attempt failed, the stream gets the full long byte count.
                if(this.byteData == null) {
                    setStream(SpillManager.allocate(byteCount));
                }
            }
        } else {
            setStream(SpillManager.allocate(byteCount));
        }
    }
    
    @Override
    protected void writeContent(AbstractStream mainStream) {
        throw new NotImplementedException2();
    }
    
    @Override
    public void prepareStream() {
        throw new NotImplementedException2();
    }
}
