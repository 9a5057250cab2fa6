/*
 * Copies image samples into a JpegEncoder's coefficient buffers strip by strip, pads partial
 * blocks at the right and bottom edges, and drives the encoder through one or more passes chosen
 * by the mode value. decodeRegion buffers samples and calls flushRows each time a strip is full.
 * flushRows pads, advances the row counter and calls writeTables, which gathers tables in mode 2,
 * fills the frame dictionary, writes tables and frame header once in mode 1, and runs processPass
 * outside mode 2. When the whole region fit in at most one strip, the buffered coefficients are
 * replayed through new encoders for each further pass chosen by advancePass.
 */
package com.belvovio.parser.internal.jpeg4;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ValueProvider;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.loading.FrameLoader;
import com.belvovio.parser.internal.c.a.s.internal.jpeg.JpegEncoder;
import com.belvovio.parser.internal.streams2.PixelFormat2;
import com.belvovio.parser.internal.quantization.QuantizationTables;
import com.belvovio.parser.internal.imaging.core.shared.internal.encoder.JpegEncoderOptions;

import java.util.Iterator;

/** 
 <p>Scan encoder class. It passes <b>Dct</b> coefficients to the JpegEncoder for further processing. It can also repeat the encoding of one scan in further passes. Basically it divides an image into blocks, initializes the encoder for these blocks and handles the passes.</p>
*/
public class ScanEncoder implements FrameLoader
{
    private final DeflateStream output;
    private JpegEncoderOptions options;
    private final PixelFormat2 pixelFormat;
    private JpegEncoder encoder;
    /**
     * Region pixels buffered so far across all decodeRegion calls; reaching width times height
     * marks the last strip.
     */
    private int pixelsProcessed;
    /**
     * Coefficient-array index of the first buffered sample, measured from the region start; each
     * flushed strip moves it by mcuWidth*stripHeight*64.
     */
    private int bufferOffset = 0;
    /**
     * Region rows already handed to the encoder; flushRows pads from here.
     */
    private int currentRow = 0;
    private Rectangle2 region = new Rectangle2();
    /**
     * Set once every pixel has been flushed; later flushRows calls then do nothing.
     */
    private boolean finished = false;
    /**
     * Limits the dictionary fill to once per encoder; it is reset before each replay pass.
     */
    private boolean tablesBuilt = false;
    /**
     * Never reset, so tables and frame header are written only once across all passes.
     */
    private boolean headersWritten = false;
    /**
     * Pass mode: 2 gathers tables without writing scan data, 0 writes scan data only, 1 also
     * writes tables and frame header once.
     */
    private int mode = 0;
    private QuantizationTables quantTables;
    /** 
     Initializes a new instance of the ScanEncoder class.
     
     @param output Stream to which the result of encoding will be written.
     @param options Jpeg encoding options.
     @param region Rectangular region of an image that should be encoded.
     @param pixelFormat Format of pixels.
     @param encoder JpegEncoder which should be used for encoding blocks.
     @param mode Encoding mode.
     @param quantTables Quantization tables.
    */
    public ScanEncoder(DeflateStream output, JpegEncoderOptions options, Rectangle2 region, PixelFormat2 pixelFormat, JpegEncoder encoder, int mode, QuantizationTables quantTables)
    {
        this.output = output;
        this.options = options;
        this.pixelFormat = pixelFormat;
        this.pixelsProcessed = 0;
        region.lockToRef(this.region);
        this.mode = mode;
        this.quantTables = quantTables;
        // A null options argument is replaced with defaults, so the field is not null after
        // construction.
        if (this.options == null)
            this.options = new JpegEncoderOptions();
        this.encoder = encoder;
    }

    /** 
     Gets quantization tables used for encoding pass.
     
     @return Quantization tables used for encoding pass.
    */
    public final QuantizationTables getQuantTables()
    {
        // Hands out copy() of the stored tables, or null when none were given or gathered.
        return this.quantTables != null ? this.quantTables.copy() : null;
    }

    /** 
     Gets encoding mode of the pass.
    */
    public final int getMode()
    {
        return this.mode;
    }

    /** 
     Encodes specified rectangle of source image.
    */
    @Override
    public final void decodeRegion(Rectangle2 region, byte[] buffer, Point2 sampleSize, Point2 mcuSize)
    {
        int totalPixels = this.region.getWidth() * this.region.getHeight();
        // Pixels per strip buffer, stripHeight block rows of 8 sample rows each: width 100 with
        // stripHeight 1 gives 800.
        int modULo = this.region.getWidth() * this.encoder.getStripHeight() * 8;
        // Row stride of the coefficient arrays, which span the MCU-padded width rather than the
        // region width.
        int stride = this.encoder.getFrame().getMcuWidth() * 8;
        int sample = 0;
        int offset = region.getTop() * stride;
        short[][] coefficients = this.encoder.getCoefficients();
        int[] bitsPerSample = this.pixelFormat.getChannelBits();
        int channelCount = this.pixelFormat.getChannelCount();
        int stripCount = 0;

        int p = this.pixelsProcessed;
        for (int y = region.getTop(); y < region.getBottom(); y++)
        {
            for (int x = region.getLeft(); x < region.getRight(); x++)
            {
                // Subtracting bufferOffset maps an image position into the current strip, since
                // the arrays are reused for each strip.
                int location = offset + x - this.bufferOffset;
                for (int channelIndex = 0; channelIndex < channelCount; channelIndex++)
                {
                    // 8-bit samples are stored as is and 12-bit ones shifted left by 4, so byte
                    // 0xFF becomes 4080; any other depth throws before the pixel is counted.
                    if (bitsPerSample[channelIndex] == 8)
                        coefficients[channelIndex][location] = (short)(buffer[sample++] & 0xff);
                    else if (bitsPerSample[channelIndex] == 12)
                        coefficients[channelIndex][location] = (short)((buffer[sample++] & 0xff) << 4);
                    else
                        throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                }

                p++;
                // A full strip or the last pixel triggers a flush; bufferOffset then moves by one
                // strip (mcuWidth*8 columns times stripHeight*8 rows) so the next samples land at
                // the array start.
                if ((p % modULo) == 0 || p == totalPixels) // coefficients buffer is filled
                {
                    this.pixelsProcessed = p;
                    flushRows(true);
                    stripCount++;
                    this.bufferOffset += this.encoder.getFrame().getMcuWidth() * this.encoder.getStripHeight() * 64;
                }
            }
            offset += stride;
        }
        // Stored after the loop as well so a call that ends mid-strip resumes counting on the next
        // call.
        this.pixelsProcessed = p;

        // Further passes replay the buffered coefficients, which works only when this call covered
        // the whole region and it fit in at most one strip.
        if (stripCount < 2 && Rectangle2.isSameSize(region, this.region))
        {
            // A new outer array holding the same per-channel arrays, kept so they can be handed to
            // the next encoder once this one is disposed.
            short[][] l_coeffbuf = new short[this.encoder.getCoefficients().length][];
            for (int ff = 0; ff < l_coeffbuf.length; ff++)
                l_coeffbuf[ff] = encoder.getCoefficients()[ff];
            List tables = null;
            // advancePass must run before the old encoder is disposed because from mode 2 it reads
            // that encoder's image info.
            boolean repeat = advancePass();
            // Once the next pass is mode 1, the quantization tables of the finished pass are
            // passed to its encoder.
            if (this.mode == 1)
                tables = this.encoder.getQuantizationTables();
            JpegEncoderOptions info = encoder.getImageInfo();
            DeflateStream stream = this.encoder.getFrame().getOutput().getStream();
            this.encoder.dispose();
            this.encoder = null;
            while (repeat)
            {
                // Counters restart so the new encoder's buffer starts at row 0; headersWritten is
                // kept so headers are not written again.
                this.pixelsProcessed = 0;
                this.bufferOffset = 0;
                this.currentRow = 0;
                this.tablesBuilt = false;
                this.encoder = new JpegEncoder(region.copy(), info, stream, this.pixelFormat, this.mode, tables);
                try
                {
                    this.encoder.setCoefficients(l_coeffbuf);
                    // Marking every pixel processed makes flushRows treat this as the final strip
                    // and set finished; passing false skips edge padding, which the first pass
                    // already applied to the shared arrays.
                    this.pixelsProcessed = region.getWidth() * region.getHeight();
                    this.finished = false;
                    flushRows(false);
                    this.bufferOffset = this.encoder.getFrame().getMcuWidth() * this.encoder.getStripHeight() * 64;
                    //prepare the next loop run
                    repeat = advancePass();
                    if (this.mode == 1)
                        tables = this.encoder.getQuantizationTables();
                    if (repeat)
                    {
                        l_coeffbuf = new short[this.encoder.getCoefficients().length][];
                        for (int ff = 0; ff < l_coeffbuf.length; ff++)
                            l_coeffbuf[ff] = this.encoder.getCoefficients()[ff];
                    }
                }
                finally
                {
                    // Disposed in finally so an exception during encoding still releases the
                    // encoder.
                    if (this.encoder != null)
                        this.encoder.dispose();
                }
                this.encoder = null;
            }
        }
    }

    // Switches to the mode of the next pass; returns false when no further pass is needed.
    private boolean advancePass()
    {
        // Pass order: mode 2 goes to 0 when the image info needs high precision, otherwise to 1;
        // mode 0 goes to 1; mode 1 ends, so a mode-2 start runs two or three passes in all.
        if (this.mode == 2)
            this.mode = JpegEncoder.needsHighPrecision(this.encoder.getImageInfo()) ? 0 : 1;
        else if (this.mode == 0)
            this.mode = 1;
        else if (this.mode == 1)
            return false;
        return true;
    }

    /** 
     Flushes some accumulated rows to the output. Also treats partial MCUs.
    */
    public final void flushRows(boolean all)
    {
        if (!this.finished)
        {
            int remainingRows = this.region.getHeight() - currentRow;
            // rows is stripHeight when a full strip of 8-row blocks remains, else the remaining
            // row count.
            int rows = remainingRows >= (encoder.getStripHeight() * 8) ? encoder.getStripHeight() : remainingRows;
            if (all)
            {
                // End row of this strip, capped at the region height.
                int row = MathHelper.min(this.region.getHeight(), this.currentRow + rows * 8);
                // r points at the first padding column and line at the last real column of
                // currentRow, both relative to bufferOffset.
                int r = currentRow * 8 * encoder.getFrame().getMcuWidth() - bufferOffset + this.region.getRight();
                int line = currentRow * 8 * encoder.getFrame().getMcuWidth() + this.region.getRight() - 1 - this.bufferOffset;
                int channels = pixelFormat.getChannelCount();
                short[][] coeffs = encoder.getCoefficients();

                // repeat the last sample of every row to the right edge
                for (int i = currentRow; i < row; i++)
                {
                    // Each channel's last real sample is repeated out to the MCU-padded width;
                    // adding the region's right edge afterwards skips the next row's real samples.
                    for (int k = this.region.getRight(); k < 8 * encoder.getFrame().getMcuWidth(); k++, r++)
                        for (int p = 0; p < channels; p++)
                            coeffs[p][r] = coeffs[p][line];
                    r += this.region.getRight();
                    line += 8 * encoder.getFrame().getMcuWidth();
                }
                currentRow += MathHelper.min(this.region.getHeight(), rows * 8);

                // repeat last line to the end 
                if (this.pixelsProcessed == this.region.getWidth() * this.region.getHeight())
                {
                    int srcRow = (this.region.getBottom() - 1) * 8 * encoder.getFrame().getMcuWidth() - this.bufferOffset;
                    int rowStride = 8 * encoder.getFrame().getMcuWidth();
                    int dstRow = this.region.getBottom() * rowStride - this.bufferOffset;
                    int lines = encoder.getFrame().getNumLines() * 8;
                    for (int r1 = this.region.getBottom(); r1 < lines; r1++)
                    {
                        for (int component = 0; component < pixelFormat.getChannelCount(); component++)
                            System.arraycopy(encoder.getCoefficients()[component], srcRow, encoder.getCoefficients()[component], dstRow, rowStride);
                        dstRow += rowStride;
                    }
                }
            }
            else
            {
                // Without padding only the row counter moves.
                currentRow += MathHelper.min(this.region.getHeight(), rows * 8);
            }
            writeTables();
            // True once all region pixels were buffered, so any further calls return at once.
            this.finished = this.pixelsProcessed == this.region.getWidth() * this.region.getHeight();
        }
    }

    private void writeTables()
    {
        // A mode-2 pass only collects quantization tables from flushOutput and writes no scan
        // data.
        if (this.mode == 2 && this.encoder.getFrame().getHeaderInfo().getDictionary() != null)
            this.quantTables = this.encoder.flushOutput();
        // Once per encoder the frame dictionary is rebuilt from the gathered tables, one scaled
        // table per component index with the fixed arguments shown; without gathered tables it is
        // left as is.
        if (this.encoder.getFrame().getHeaderInfo().getDictionary() != null && this.mode != 2 && !this.tablesBuilt)
        {
            Dictionary dictionary = this.encoder.getFrame().getDictionary();
            if (this.quantTables != null)
            {
                dictionary.clear();
                // The byte counter is masked so it is read as 0 to 255.
                for (byte i = 0; (i & 0xff) < this.quantTables.getComponentCount(); i++)
                {
                    dictionary.set_Item(i, QuantizationTable.createScaled(i, this.quantTables.getComponentIndices(i), 50, true).copy());
                }
            }
            this.tablesBuilt = true;
        }
        // Each table is written by its own call, then the frame header, ahead of the first scan
        // data of a mode-1 pass.
        if (this.mode == 1 && !this.headersWritten)
        {
            Iterator tableEnumerator = this.encoder.getFrame().getDictionary().getValues().iterator();
            try
            {
                while (tableEnumerator.hasNext())
                {
                    QuantizationTable table = (QuantizationTable)tableEnumerator.next();
                    QuantizationTable.writeTables(this.output, new QuantizationTable[]{table});
                }
            }
            finally
            {
                // The iterator is disposed only when ObjectCasts reports it as disposable.
                if (ObjectCasts.isDisposable(tableEnumerator, IDisposable.class))
                    ((IDisposable)tableEnumerator).dispose();
            }
            FrameHeader.writeFrameHeader(this.output, this.encoder.getFrame().getFrameInfo());
            this.headersWritten = true;
        }
        // Modes 0 and 1 pass the buffered strip to the encoder to write to the output.
        if (this.mode != 2)
        {
            this.encoder.processPass(this.output);
        }
    }

    /**
     * Registers, at class initialization, a factory through which ObjectCasts can create new
     * QuantizationTable instances.
     */
    static
    {
        ObjectCasts.registerFactory(QuantizationTable.class, new ValueProvider()
        {
            public QuantizationTable create()
            {
                return new QuantizationTable();
            }
            @Override
            public Object get()
            {
                return create();
            }
        });
    }
}
