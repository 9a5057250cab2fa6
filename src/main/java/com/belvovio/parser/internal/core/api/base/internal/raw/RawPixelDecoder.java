/*
 * Writes converted pixel rows to the output uncompressed, through a wrapper that forwards write,
 * setLevel and finish unchanged. The row converter is built on the first call and reused
 * afterwards. The wrapper is rebuilt on every call, so each call writes to the output it is given.
 * The int overload does nothing when decoded is null, while the byte overload has no such check.
 * The wrapper's reset is empty, so resetting it leaves the output's state as it was.
 */
package com.belvovio.parser.internal.core.api.base.internal.raw;

import com.belvovio.parser.internal.callbacks.Resettable;
import com.belvovio.parser.internal.callbacks.StatefulWriter;
import com.belvovio.parser.internal.codec.TiffPixelDecoder;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.imaging.ConversionSettings;
import com.belvovio.parser.internal.core.api.base.internal.tiff.TiffOptions;

public class RawPixelDecoder extends TiffPixelDecoder
{
    private ResettableWriter writer;
    private TiffRowConverter rowConverter;

    public RawPixelDecoder(TiffOptions options, int width, int height)
    {
        super(options, width, height);
    }

    @Override
    public void writeRows(int[] decoded, Rectangle2 area, StatefulWriter output)
    {
        if (decoded != null)
        {
            writer = new ResettableWriter(output);
            if (rowConverter == null)
            {
                rowConverter = createRowConverter(getOptions(), getWidth(), getHeight(), getRowsPerStrip());
            }
            rowConverter.writeSamples(decoded, writer);
        }
    }

    @Override
    public void writeRows(byte[] decoded, Rectangle2 area, StatefulWriter output, ConversionSettings settings)
    {
        writer = new ResettableWriter(output);
        if (rowConverter == null)
        {
            // The converter is built only once, so settings passed on later calls have no effect.
            rowConverter = createRowConverter(getOptions(), getWidth(), getHeight(), getRowsPerStrip(), settings);
        }
        rowConverter.writeSamples(decoded, writer);
    }

    private static class ResettableWriter implements StatefulWriter, Resettable
    {
        private final StatefulWriter delegate;

        public ResettableWriter(StatefulWriter delegate)
        {
            this.delegate = delegate;
            reset();
        }

        @Override
        public final void finish()
        {
            delegate.finish();
        }

        @Override
        public final void setLevel(int value)
        {
            delegate.setLevel(value);
        }

        @Override
        public final void write(byte[] buffer, int count)
        {
            delegate.write(buffer, count);
        }

        @Override
        public final void reset()
        {
        }
    }
}
