/*
 * Stores a ResultFilterBase source and a premultiplied flag, and passes both to every
 * DatabarProcessorBase that createProcessor builds. Both fields are final, so each processor from
 * one factory gets the same source and flag.
 */
package com.belvovio.parser.internal.shaded.barcode.engine.internal.imaging;

import com.belvovio.parser.internal.shaded.barcode.engine.internal.io.ResultFilterBase;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DatabarProcessorFactory;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DatabarProcessorBase;

public class PixelSourceFactory extends DatabarProcessorFactory
{
    private final ResultFilterBase source;
    private final boolean premultiplied;

    /**
     * premultiplied defaults to false.
     */
    public PixelSourceFactory(ResultFilterBase source)
    {
        this(source, false);
    }

    public PixelSourceFactory(ResultFilterBase source, boolean premultiplied)
    {
        this.source = source;
        this.premultiplied = premultiplied;
    }

    public ResultFilterBase getSource()
    {
        return this.source;
    }

    public boolean isPremultiplied()
    {
        return this.premultiplied;
    }

    /**
     * Builds a new processor on each call, all of them receiving this factory's single source
     * reference.
     */
    @Override
    public DatabarProcessorBase createProcessor()
    {
        return new DatabarProcessorBase(this.source, this.premultiplied);
    }
}
