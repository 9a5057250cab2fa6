/*
 * Presents a fixed 32-bit raster over int data, byte data or a stream handed in by its creator,
 * without allocating storage of its own. Each read and each write builds a fresh RasterCacheIo
 * over those same references with its first flag set to true, so no access state is kept between
 * calls. RasterBuffer.createView builds one of these over its own arrays and stream.
 */
package com.belvovio.parser.internal.imaging.raster;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.callbacks.CombinedHandler;
import com.belvovio.parser.internal.callbacks.IntArrayCallback;
import com.belvovio.parser.internal.callbacks.PathData;
import com.belvovio.parser.internal.imaging.AreaProcessor;
import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.imaging.ConversionSettings;
import com.belvovio.parser.internal.imaging.RegionAdapter;
import com.belvovio.parser.internal.imaging.StreamSource2;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.text.sst.Rectangle2;

final class ArrayRaster extends StreamSource2 implements CombinedHandler {
    
    private final int width;
    private final int height;
    private final byte[] byteData;
    private final int[] intData;
    /**
     * Holds the target PathData exposed through getTarget and setTarget.
     */
    private PathData colorSpace;
    
    ArrayRaster(int width, int height, byte[] byteData, int[] intData, BaseStream stream, PathData target) {
        this.width = width;
        this.height = height;
        this.byteData = byteData;
        this.intData = intData;
        // A null stream leaves the inherited stream as it was.
        if(stream != null) {
            setStream(stream);
        }
        setTarget(target);
    }
    
    public final int getWidth() {
        return this.width;
    }
    
    public final int getHeight() {
        return this.height;
    }
    
    public final int getBitsPerPixel() {
        // Fixed at 32 bits per pixel, whatever data was passed in.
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
    
    public final void renderClip(Rectangle2 area, IntArrayCallback processor) {
        RasterCacheIo io = new RasterCacheIo(true, this.width, this.height, this.byteData, this.intData, getStream(), getTarget());
        RegionAdapter full;
        // The adapter pairs the cache handler with the caller's processor, and processFullArea
        // drives it over the whole requested region.
        full = new RegionAdapter(io.createHandler(), processor);                   
        
        AreaProcessor.processFullArea(area.getRegion(), full);
    }
    
    /**
     * Writes the given ints as a tile covering the area's region into the shared storage.
     */
    public final void visit(Rectangle2 area, int[] data) {
        (new RasterCacheIo(true, this.width, this.height, this.byteData, this.intData, getStream(), getTarget())).saveTile(area.getRegion(), data);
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
