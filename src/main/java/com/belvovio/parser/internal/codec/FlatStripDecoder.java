/*
 * Converts int sample arrays into row bytes with a TiffRowConverter built once in the constructor
 * from the options, size and maximum row length. Each call wraps the caller's writer in a new
 * SinkWrapper that passes every write, level and finish straight through, so nothing is buffered
 * between calls or carried over from an earlier writer. The byte-array overload throws.
 */
package com.belvovio.parser.internal.codec;

import com.belvovio.parser.internal.callbacks.Resettable;
import com.belvovio.parser.internal.callbacks.StatefulWriter;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.imaging.ConversionSettings;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;

public class FlatStripDecoder extends TiffPixelDecoder {

    private final TiffRowConverter rowConverter;
    private SinkWrapper sink;

    public FlatStripDecoder(TiffOptions2 tiffOptions, int width, int height) {
        super(tiffOptions, width, height);
        final TiffOptions2 options = this.getOptions();
        final int maxRowLength = this.getMaxRowLength();
        this.rowConverter = createRowConverter(options, width, height, maxRowLength);
    }

    @Override
    public void decodeScanline(int[] samples, Rectangle2 bounds, StatefulWriter writer) {
        // A null sample array is skipped, so no sink is made and the writer is not touched.
        if (samples != null) {
            this.sink = new SinkWrapper(writer);
            this.rowConverter.writeSamples(samples, this.sink);
        }
    }

    @Override
    public void decodeScanline(byte[] data, Rectangle2 bounds, StatefulWriter writer, ConversionSettings settings) {
        throw new NotImplementedException2();
    }

    private static class SinkWrapper implements StatefulWriter, Resettable {

        private final StatefulWriter target;

        public SinkWrapper(StatefulWriter target) {
            this.target = target;
            this.reset();
        }

        public final void finish() {
            this.target.finish();
        }

        public final void setLevel(int level) {
            this.target.setLevel(level);
        }

        public final void write(byte[] data, int length) {
            this.target.write(data, length);
        }

        /**
         * Empty, so the reset the constructor runs, and any later reset, leaves the target as it
         * is.
         */
        public final void reset() {
        }
    }
}
