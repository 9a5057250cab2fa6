/*
 * Decodes a region of a JPEG frame in bands of whole MCU rows, converts each band's component
 * planes to the target color model and passes the pixels to a ByteRenderer. accept registers this
 * object as a listener on the decoder and clips the region to the image. For each band it then
 * sets tileRegion and outputRegion, builds encoderPipeline in initCodec, allocates the planes and
 * calls resetAndDecode. finishTile upsamples, converts and renders the planes using that same
 * per-band state, so it belongs to the band currently set. An OutOfMemoryError halves the band and
 * retries it.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.imaging.AreaProcessor;
import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.imaging.ColorModel2;
import com.belvovio.parser.internal.imaging.ConversionSettings;
import com.belvovio.parser.internal.imaging.GraphicsState2;
import com.belvovio.parser.internal.imaging.IRasterFrame;
import com.belvovio.parser.internal.imaging.IccProfiles;
import com.belvovio.parser.internal.imaging.MemoryUtil;
import com.belvovio.parser.internal.imaging.StreamCache;
import com.belvovio.parser.internal.c.a.b.internal.jpeg7.JpegScanDecoder;
import com.belvovio.parser.internal.c.a.b.internal.logging.Debug;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.OutOfMemoryException2;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.c.a.b.internal.jpeg8.IntMath;
import com.belvovio.parser.internal.pixelconvert2.CmykImageConverter;
import com.belvovio.parser.internal.pixelconvert2.ColorConverter;
import com.belvovio.parser.internal.pixelconvert2.ConverterRegistry;
import com.belvovio.parser.internal.pixelconvert2.InvertedCmykToRgbConverter;
import com.belvovio.parser.internal.pixelconvert2.PlanarCopy;
import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.imaging.engine.core.internal.rendering.IVisitor;
import com.belvovio.parser.internal.barcode.core.ConsoleHelper;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class TileProcessor2 implements IVisitor {
	
	private final JpegScanDecoder frame;
	private final ByteRenderer sink;
    private final IRasterFrame options;
    private final ConversionSettings settings;
    /**
     * Full-width band being decoded, in image coordinates; its origin is subtracted to make
     * outputRegion band-local.
     */
    private Rectangle2 tileRegion = new Rectangle2();
    /**
     * Part of the requested region that lies in the current band, in image coordinates.
     */
    private Rectangle2 outputRegion = new Rectangle2();
    /**
     * Converter chain rebuilt by initCodec for each band, since its size depends on tileRegion.
     */
    private RegionDecoder encoderPipeline;
    /**
     * True only when settings were passed in and their color type differs from the frame's; this
     * selects a converting pipeline instead of a plain copy.
     */
    private final boolean isScaled;
    /**
     * Value taken from the graphics state and handed unchanged to every converter setup.
     */
    private Object state;
		
	public TileProcessor2(JpegScanDecoder frame, ByteRenderer sink, ConversionSettings settings, IRasterFrame options, GraphicsState2 state)
    {
        this.frame = frame;
        this.sink = sink;
        this.options = options;
        // With no settings the frame's own are used, and isScaled stays false.
        this.settings = settings != null ? settings : this.frame.getSettings();
        this.isScaled = settings != null && this.frame.getSettings().getConverter().getColorType() != settings.getConverter().getColorType();
        if (state != null) {
            this.setState(state);
        }
    }
	
	/**
	 * Decodes under a lock on the frame's input stream value, so callers sharing that stream do
	 * not interleave. The stream is rewound first, and the listener is removed in finally even on
	 * failure. The region argument is clipped in place to the image bounds, so the caller sees the
	 * clipped rectangle afterwards.
	 */
	public final void accept(Rectangle2 region) {
        try { 
	        JpegFrame jFrame = this.frame.getJpegFrame();
	        synchronized (jFrame.getInputStream().getValue())
	        {
	            jFrame.getInputStream().reset();
	
	            // decode scan into buffers
	            this.frame.addListener(this);

                this.frame.decodeScan(jFrame.getInputStream(), region.copy(), -1, -1, -1, false);
	            this.frame.prepareNextScan();
	
	            // clip the region of interest to the image bounds
	            Rectangle2.intersect(new Rectangle2(0, 0, (jFrame.getHeader().getWidth() & 0xFFFF), (jFrame.getHeader().getHeight() & 0xFFFF)), region.copy()).copyTo(region);
	
	            // Bands span the image width rounded up to whole MCUs: width 100 with maximum
	            // horizontal sampling 2 gives 112. Width and height are masked with 0xFFFF to read
	            // them as unsigned 16-bit values.
	            int tileWidth = IntMath.alignUp(jFrame.getHeader().getWidth() & 0xFFFF, 8 * jFrame.getHeader().getMaxHorizontalSampling());
	            // Height of one MCU row in pixels, e.g. 16 for maximum vertical sampling 2.
	            int tileHeight = 8 * jFrame.getHeader().getMaxVerticalSampling();
	
	            // Index of the image's last MCU row: height 100 with 16-pixel rows gives 6.
	            int lastTileRow = IntMath.ceilDivide((jFrame.getHeader().getHeight() & 0xFFFF), tileHeight) - 1;
	
	            // tileEnd is the top of the part still to decode and regionMCBlockRow the bottom
	            // of the current band; the first attempt covers the whole region. Example: region
	            // rows 20..70 with 16-pixel MCU rows give MCU rows 1 to 4, a count of 4.
	            int tileEnd = region.getTop();
	            int regionMCBlockRow = region.getBottom();
	            int minMCBlockRow = region.getTop() / tileHeight;
	            int maxMCBlockRow = IntMath.ceilDivide(region.getBottom(), tileHeight) - 1;
	            int lastMCBlockRow = maxMCBlockRow;
	            int mcBlockRowCount = maxMCBlockRow - minMCBlockRow + 1;

	            Rectangle2 sliceRegion = new Rectangle2();
	
	            while (tileEnd < region.getBottom())
	            {
	                try
	                {
	                    sliceRegion.setLeft(region.getLeft());
	                    sliceRegion.setTop(tileEnd);
	                    sliceRegion.setWidth(region.getWidth());
	                    sliceRegion.setHeight(regionMCBlockRow - tileEnd);

	                    // check the estimated allocation against the memory limit
	                    if (MemoryUtil.getMaxBytes() > 0)
	                    {
	                        long estimatedAllocation = this.calculateMemory(minMCBlockRow, maxMCBlockRow, lastTileRow, tileWidth, tileHeight, sliceRegion.copy());
	                        if (estimatedAllocation > MemoryUtil.getMaxBytes())
	                        {
	                            if (minMCBlockRow != maxMCBlockRow)
	                            {
	                                throw new OutOfMemoryException2();
	                            }
	                            ConsoleHelper.writeLine(
	                                "WARNING: The memory limit {0} bytes is not enough to allocate a JPEG DCT processing buffer {1}x{2} and related structures which require {3} bytes.",
	                                MemoryUtil.getMaxBytes(),
	                                tileWidth,
	                                tileHeight,
	                                estimatedAllocation);
	                        }
	                    }
	
	                    // tileRegion covers MCU rows min through max across the full aligned
	                    // width, starting at column 0.
	                    this.tileRegion = new Rectangle2(0, minMCBlockRow * tileHeight, tileWidth, mcBlockRowCount * tileHeight);

	                    sliceRegion.copyTo(this.outputRegion);
	
	                    // Pipeline and buffers are rebuilt for every band before resetAndDecode,
	                    // since both depend on this band's size.
	                    this.initCodec();
	                    this.allocateBuffers(mcBlockRowCount, tileWidth, tileHeight);

	                    this.frame.resetAndDecode(minMCBlockRow, maxMCBlockRow, lastTileRow, sliceRegion.copy());
	                }
	                catch (OutOfMemoryError oom)
	                {
	                    // Planes already allocated are dropped so their memory can be reclaimed
	                    // before a retry or rethrow.
	                    if (this.frame.getComponentBuffers() != null)
	                    {
	                        for (int i = 0; i < jFrame.getHeader().getComponents().length; i++)
	                        {
	                            if (this.frame.getComponentBuffers()[i] != null)
	                            {
	                                this.frame.getComponentBuffers()[i] = null;
	                            }
	                        }
	                    }
	                    // try reduce memory consumption
	                    if (mcBlockRowCount > 1)
	                    {
	                        // The band is halved and the same tileEnd is retried, since continue
	                        // skips the advance below; at a count of 1 the error is rethrown.
	                        // Example: a count of 4 from MCU row 1 becomes 2, ending at row 2, so
	                        // the bottom is min(48, 70) = 48.
	                        mcBlockRowCount >>= 1;
	                        maxMCBlockRow = minMCBlockRow + mcBlockRowCount - 1;
	                        Debug.assertTrue(maxMCBlockRow <= lastMCBlockRow);
	                        regionMCBlockRow = MathUtil.min((maxMCBlockRow + 1) * tileHeight, region.getBottom());
	                        continue;
	                    }
	                    // we can't do anything, rethrow the exception
	                    throw oom;
	                }
	
	                // After a band succeeds, the next one starts where it ended, keeps the
	                // possibly reduced count and is clamped to the region's last MCU row. Example:
	                // tileEnd 48 gives rows 3 to 4 and bottom min(80, 70) = 70.
	                tileEnd = regionMCBlockRow;
	                if (tileEnd < region.getBottom())
	                {
	                    minMCBlockRow = tileEnd / tileHeight;
	                    maxMCBlockRow = minMCBlockRow + mcBlockRowCount - 1;
	                    if (maxMCBlockRow > lastMCBlockRow)
	                    {
	                        maxMCBlockRow = lastMCBlockRow;
	                        mcBlockRowCount = lastMCBlockRow - minMCBlockRow + 1;
	                    }
	                    regionMCBlockRow = MathUtil.min((maxMCBlockRow + 1) * tileHeight, region.getBottom());
	                }
	            }
	        }
	    } finally {
	    	this.frame.removeListener(this);
	    }
	}
	
	/**
	 * Estimates bytes for a band as the sum of the plane buffers, the coded blocks, the pipeline
	 * pixel buffer and, when a color conversion runs, the converter's output buffer.
	 */
	private long calculateMemory(int minMCBlockRow, int maxMCBlockRow, int lastTileRow, int tileWidth, int tileHeight, Rectangle2 region)
    {
        JpegFrame pFrame = this.frame.getJpegFrame();
        long reservedMemory = 0;

        int mcBlockRowCount = maxMCBlockRow - minMCBlockRow + 1;
        int componentCount = pFrame.getHeader().getComponents().length;

        // space need by DCT buffers
        long tileArea = mcBlockRowCount * tileWidth * tileHeight * componentCount;
        long codedBlocksArea = 0;

        // For each component, the coded-block term multiplies its getTableSelector and
        // getQuantSelector values by the band's MCU-row count, the MCUs per line and this per-unit
        // byte size.
        final int dataUnitByteSize = 8 * TypeUtils.sizeOf(7);
        for (int i = 0; i < pFrame.getHeader().getComponents().length; i++)
        {
            FrameInfo frameComponent = pFrame.getHeader().getComponents()[i];
            codedBlocksArea += (long) ((frameComponent.getTableSelector() & 0xff) * mcBlockRowCount *
                ((frameComponent.getQuantSelector() & 0xff) * pFrame.getMcusPerLine()) *
                    dataUnitByteSize);
        }

        // pixel buffers used by pipes
        Rectangle2 firstTileMCBlockRowRegion = DecoderOne.getMcuRowRegion(minMCBlockRow, lastTileRow, pFrame.getHeader().getMaxVerticalSampling(), region.copy()).copy();
        // The pipeline area runs from the top of the first MCU row's region to the bottom of the
        // last one's, using the last one's width.
        Rectangle2 lastTileMCBlockRowRegion = DecoderOne.getMcuRowRegion(maxMCBlockRow, lastTileRow, pFrame.getHeader().getMaxVerticalSampling(), region.copy()).copy();

        final Rectangle2 tileRegion = new Rectangle2(firstTileMCBlockRowRegion.getX(), firstTileMCBlockRowRegion.getY(),
            lastTileMCBlockRowRegion.getWidth(), lastTileMCBlockRowRegion.getBottom() - firstTileMCBlockRowRegion.getTop()); 

        long pipelineMemory = tileRegion.getWidth() * tileRegion.getHeight() * componentCount * TypeUtils.sizeOf(6);

        // pixel buffer used by the color converter
        long codecTmpMemory = 0;

        if (this.isScaled) {
        	final ColorModel2 srcColorModel = this.frame.getSettings().getConverter();
            final ColorModel2 savedColorModel = this.settings.getConverter();
            // Scaled by the channel ratio: 1200 bytes with 4 source and 3 target channels give
            // 900.
            codecTmpMemory = pipelineMemory * savedColorModel.getChannelCount() / srcColorModel.getChannelCount();            
        }      

        return tileArea + codedBlocksArea + pipelineMemory + codecTmpMemory;
    }
	
	/**
	 * Per-region notification is ignored; the work happens in finishTile.
	 */
	public final void onRegionDone(Object tileLoadResult, int tile, Rectangle2 region) {
        // nothing to do
    }
	
	/**
	 * Acts only when the result is a JpegScanDecoder. Its planes are upsampled, converted and
	 * rendered with the current tileRegion, outputRegion and encoderPipeline. The finally block
	 * clears each component's plane even if conversion throws, so the band's buffers are not kept
	 * alive.
	 */
	public final void finishTile(Object tileLoadResult, int tileIndex) {
        JpegScanDecoder decoderComponent = TypeUtils.as(tileLoadResult, JpegScanDecoder.class);
        if (decoderComponent == null)
        {
            return;
        }

        try
        {
            this.transformBuffers(decoderComponent.getComponentBuffers());
            this.emitBuffers(decoderComponent.getComponentBuffers());
        }
        finally
        {
            for (int i = 0; i < decoderComponent.getJpegFrame().getHeader().getComponents().length; i++)
            {
                decoderComponent.getComponentBuffers()[i] = null;
            }
        }
    }
	
	private void setState(GraphicsState2 state)
    {
        this.state = state.getValue();
    }
	
	/**
	 * Each plane is replaced in its slot by its component buffer's upsample result, given
	 * tileRegion's width and height.
	 */
	private void transformBuffers(byte[][] decodedBuffers) {
        JpegFrame pFrame = this.frame.getJpegFrame();

        for (int i = 0; i < pFrame.getHeader().getComponents().length; i++)
        {
            decodedBuffers[i] = pFrame.getHeader().getComponents()[i].getBuffer().upsample(decodedBuffers[i], tileRegion.getWidth(), tileRegion.getHeight());            
        }
    }
	
	/**
	 * outputRegion is shifted into band coordinates before conversion: outputRegion at (10, 48) in
	 * a band at (0, 32) becomes (10, 16). Rendering then uses the image-coordinate outputRegion,
	 * and TileBuffer copies out any sub-rectangle it is asked for.
	 */
	private void emitBuffers(byte[][] decodedBuffers) {
        Rectangle2 tempRegion = this.outputRegion.copy();
        tempRegion.offset(-this.tileRegion.getX(), -this.tileRegion.getY());

        // encode the region from the buffer into the data stream.
        byte[] encodedTile = this.encoderPipeline.decodeRegion(decodedBuffers, tempRegion.copy());

        TileBuffer tileRegionVisitor = new TileBuffer(encodedTile, this.outputRegion.copy(), this.settings.getConverter().getChannelCount(), this.sink);

        AreaProcessor.processFullArea(this.outputRegion.copy(), tileRegionVisitor);
    }
	
	/**
	 * Without a color change, a PlanarCopy is used. With one, color type 5 and 4 sources get CMYK
	 * converters fed with ICC profiles, and other types go through ConverterRegistry. Source
	 * stride is band width times channels times precision / 8, e.g. 112 * 4 * 8 / 8 = 448; render
	 * stride is outputRegion width times target channels.
	 */
	public final void initCodec() {
    	Rectangle2 tempRegion = this.outputRegion.copy();
        tempRegion.offset(-this.tileRegion.getX(), -this.tileRegion.getY());

        final ColorModel2 srcModel = this.frame.getSettings().getConverter();
        final ColorModel2 dstModel = this.settings.getConverter();

        if (isScaled) {
            if (srcModel.getColorType() == 5) {
                // The source profile comes from the options' palette unless it is absent or
                // isVisible is set, in which case the SWOP profile is used; the target profile
                // likewise falls back to the default profile.
                AbstractStream paletteStream = this.options.getPalette() == null || this.options.isVisible() ? 
                		IccProfiles.createSwopProfile().getStream() : this.options.getPalette().getStream();

                AbstractStream bufferStream = this.options.getBuffer() == null || this.options.isVisible() ?
                		IccProfiles.createDefaultProfile().getStream() : this.options.getBuffer().getStream();

                BaseStream sourcePalette = new BaseStream(paletteStream);
                BaseStream targetPalette = new BaseStream(bufferStream);

                try
                {
                	CmykImageConverter cmykScaler = new CmykImageConverter();

                    cmykScaler.initialize(
                  		  tileRegion.getWidth(), 
                  		  tileRegion.getHeight(),
                  		  tileRegion.getWidth() * srcModel.getChannelCount() * (this.frame.getJpegFrame().getHeader().getPrecision() & 0xFF) / 8, //source stride
                  		  null, //source palette
                  		  srcModel, //source model
                  		  tempRegion.copy(), //source region
                  		  null, //target palette
                  		  dstModel, //target model
                  		  tempRegion.getWidth() * dstModel.getChannelCount(), //RenderStride
                  		  0, //RenderOffset
                  		  null,
                  		  null,
                  		  0,
                  		  state);

                  	cmykScaler.init(sourcePalette, targetPalette, true, true);

                    this.encoderPipeline = new RegionDecoder(cmykScaler, dstModel.getChannelCount(), tileRegion.getWidth());
                } finally {
                	StreamCache cache = (StreamCache) StreamCache.getInstance();
                    cache.release(sourcePalette);
                    cache.release(targetPalette);
                }
            } else if (srcModel.getColorType() == 4) {
                AbstractStream paletteStream = this.options.getPalette() == null || this.options.isVisible() ? 
                		IccProfiles.createSwopProfile().getStream() : this.options.getPalette().getStream();

                AbstractStream bufferStream = this.options.getBuffer() == null || this.options.isVisible() ?
                		IccProfiles.createDefaultProfile().getStream() : this.options.getBuffer().getStream();

                BaseStream sourcePalette = new BaseStream(paletteStream);
                BaseStream targetPalette = new BaseStream(bufferStream);

                try
                {
                	InvertedCmykToRgbConverter cmykScaler = new InvertedCmykToRgbConverter();

                    cmykScaler.initialize(
                  		  tileRegion.getWidth(), 
                  		  tileRegion.getHeight(),
                  		  tileRegion.getWidth() * srcModel.getChannelCount() * (this.frame.getJpegFrame().getHeader().getPrecision() & 0xFF) / 8, //source stride
                  		  null, //source palette
                  		  srcModel, //source model
                  		  tempRegion.copy(), //source region
                  		  null, //target palette
                  		  dstModel, //target model
                  		  tempRegion.getWidth() * dstModel.getChannelCount(), //RenderStride
                  		  0, //RenderOffset
                  		  null,
                  		  null,
                  		  0,
                  		  state);

                  	cmykScaler.init(sourcePalette, targetPalette, true, true);

                    this.encoderPipeline = new RegionDecoder(cmykScaler, dstModel.getChannelCount(), tileRegion.getWidth());
                } finally {
                	StreamCache cache = (StreamCache) StreamCache.getInstance();
                    cache.release(sourcePalette);
                    cache.release(targetPalette);
                }
            } else {
            	// Other source types take a converter from ConverterRegistry, which also receives
            	// the settings' target.
            	ColorConverter converter = ConverterRegistry.convert(
                    tileRegion.getWidth(), 
                    tileRegion.getHeight(),
                    tileRegion.getWidth() * srcModel.getChannelCount() * (this.frame.getJpegFrame().getHeader().getPrecision() & 0xFF) / 8, //source stride
                    null, //source palette
                    srcModel, //source model
                    tempRegion.copy(), //source region
                    this.settings.getTarget(),
                    dstModel, //target model
                    tempRegion.getWidth() * dstModel.getChannelCount(), //RenderStride
                    0, //RenderOffset
                    null,
                    null,
                    0,
                    state);
            	
            	this.encoderPipeline = new RegionDecoder(converter, dstModel.getChannelCount(), tileRegion.getWidth());
            }
        } else {
        	ColorConverter converter = new PlanarCopy();
        	converter.initialize(
              tileRegion.getWidth(), 
              tileRegion.getHeight(),
              tileRegion.getWidth() * srcModel.getChannelCount() * (this.frame.getJpegFrame().getHeader().getPrecision() & 0xFF) / 8, //source stride
              null, //source palette
              srcModel, //source model
              tempRegion.copy(), //source region
              null, //target palette
              dstModel, //target model
              tempRegion.getWidth() * dstModel.getChannelCount(), //RenderStride
              0, //RenderOffset
              null,
              null,
              0,
              state);
        	
        	this.encoderPipeline = new RegionDecoder(converter, dstModel.getChannelCount(), tileRegion.getWidth());
        }
    }
	
	/**
	 * Allocates one plane per component of mcWidth * mcHeight * mcRowsCount bytes, e.g. 112 * 16 *
	 * 2 = 3584, in a fresh ten-slot array whose unused slots stay null. Each component's restart
	 * interval is reset to 0 before the band is decoded.
	 */
	private void allocateBuffers(int mcRowsCount, int mcWidth, int mcHeight) {
        JpegFrame pFrame = this.frame.getJpegFrame();

        int tileArea = mcWidth * mcHeight * mcRowsCount;

        this.frame.setComponentBuffers(new byte[10][]);
        for (int i = 0; i < pFrame.getHeader().getComponents().length; i++)
        {
            this.frame.getComponentBuffers()[i] = new byte[tileArea];
            pFrame.getHeader().getComponents()[i].setRestartInterval(0);
        }
    }
	
	/**
	 * Holds one band's converted bytes, packed row by row with bytesPerPixel bytes per pixel over
	 * bounds, and renders any requested rectangle inside bounds.
	 */
	static class TileBuffer implements IVisitor
    {
		private final byte[] data;
        private final ByteRenderer sink;
        private final Rectangle2 bounds = new Rectangle2();
        private final int bytesPerPixel;

        public TileBuffer(byte[] data, Rectangle2 bounds, int bytesPerPixel, ByteRenderer sink)
        {
            this.data = data;
            bounds.copyTo(this.bounds);
            this.bytesPerPixel = bytesPerPixel;
            this.sink = sink;
        }

        public final void accept(Rectangle2 bounds) {
            // An exact match renders the buffer as is; any other rectangle is first copied row by
            // row into a packed buffer.
            if (bounds.getX() == this.bounds.getX() && bounds.getY() == this.bounds.getY() && bounds.getWidth() == this.bounds.getWidth() && bounds.getHeight() == this.bounds.getHeight())
            {
                this.sink.render(bounds.copy(), this.data, new IntPoint(bounds.getX(), bounds.getY()), new IntPoint(bounds.getRight(), bounds.getBottom()));
            }
            else
            {
                // Start offset of the sub-rectangle: bounds at (10, 48) with width 50, a request
                // at (20, 50) and 3 bytes per pixel give ((2 * 50) + 10) * 3 = 330, and each row
                // then advances 150 bytes in the source.
                int srcRectOfs = ((bounds.getY() - this.bounds.getY()) * this.bounds.getWidth() + (bounds.getX() - this.bounds.getX())) * this.bytesPerPixel;
                int dstRectOfs = 0;
                final int srcRowStride = this.bounds.getWidth() * this.bytesPerPixel;
                final int dstRowStride = bounds.getWidth() * this.bytesPerPixel;
                byte[] rectBuff = new byte[ bounds.getWidth() * bounds.getHeight() * this.bytesPerPixel ];
                for (int r = 0; r < bounds.getHeight(); r++)
                {
                	System.arraycopy(this.data, srcRectOfs, rectBuff, dstRectOfs, dstRowStride);

                    srcRectOfs += srcRowStride;
                    dstRectOfs += dstRowStride;
                }

                this.sink.render(bounds.copy(), rectBuff, new IntPoint(bounds.getX(), bounds.getY()), new IntPoint(bounds.getRight(), bounds.getBottom()));
            }
        }
    }
}
