package com.belvovio.parser.internal.c.a.s.internal.tiffstrips;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageDirectory;
import com.belvovio.parser.internal.c.a.s.internal.sinks.StripOutput;
import com.belvovio.parser.internal.streams2.GraphicsState2;
import com.belvovio.parser.internal.tiff4.SampleDecoder;
import com.belvovio.parser.internal.c.a.s.ms.System.DisposeHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

/**
 * Lazily builds one StripWriter on the first decodeSamples call and feeds every later block to it;
 * dispose releases that writer once.
 */
public class RawStripDecoder extends SampleDecoder implements IDisposable {

    /**
     * The decoder.
     */
    private StripWriter decoder;

    /**
     * The bytes per row.
     */
    private final int bytesPerRow;

    /**
     * The rows per strip.
     */
    private final int rowsPerStrip;

    /**
     * The disposed.
     */
    private boolean disposed;

    /**
     * Initializes a new instance of the @{see RawStripDecoder} class.
     *
     * @param directory     The directory.
     * @param bytesPerRow   The bytes per row.
     * @param rowsPerStrip  The rows per strip.
     */
    public RawStripDecoder(ImageDirectory directory, int bytesPerRow, int rowsPerStrip) {
        super(directory, bytesPerRow, rowsPerStrip);
        this.bytesPerRow = bytesPerRow;
        this.rowsPerStrip = rowsPerStrip;
    }

    @Override
    public void decodeSamples(int[] samples, Rectangle2 rect, StripOutput output) {
        // The writer is bound to the output passed on the first call; outputs passed on later
        // calls are ignored.
        if (this.decoder == null) {
            this.decoder = new StripWriter(this.bytesPerRow, this.rowsPerStrip, output, this.getDirectory());
        }

        this.decoder.write(samples, rect.getHeight());
    }

    /**
     * Performs application-defined tasks associated with freeing, releasing,
     * or resetting unmanaged resources.
     */
    @Override
    public final void dispose() {
        // After this call the disposed flag stays set, so a second dispose does nothing.
        this.releaseDecoder(true);
        DisposeHelper.suppressFinalize(this);
    }

    /**
     * Releases the decoder.
     *
     * @param disposing Indicates whether the disposing.
     */
    private void releaseDecoder(boolean disposing) {
        if (!this.disposed) {
            try {
                if (disposing && this.decoder != null) {
                    this.decoder.dispose();
                    this.decoder = null;
                }
            } finally {
                // Set in finally so a failing writer dispose still marks this instance as disposed
                // and is not retried.
                this.disposed = true;
            }
        }
    }

    @Override
    public void decodeSamples(byte[] samples, Rectangle2 rect, StripOutput output, GraphicsState2 state) {
        throw new NotImplementedException();
    }
}
