/*
 * Packs integer pixel samples into a byte buffer sized for one whole channel and writes it out in
 * chunks through the abstract writeRowData. allocateBuffer must run before process. dataOffset and
 * bufferPosition carry progress between process calls, so each call continues where the last one
 * stopped.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.ArrayFactory;
import com.belvovio.parser.internal.shaded.vendor.graphics.internal.imaging.internal.system.GarbageCollector;
import com.belvovio.parser.internal.shaded.vendor.graphics.internal.imaging.internal.system.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psd.ColorModel2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.shaded.vendor.graphics.internal.errors.OperationInterruptedException;
import com.belvovio.parser.internal.shaded.vendor.graphics.internal.errors.FrameworkException;
import com.belvovio.parser.internal.shaded.vendor.graphics.internal.multithreading.InterruptToken;
import com.belvovio.parser.internal.shaded.vendor.graphics.internal.multithreading.InterruptMonitor;

/**
 * Provides sequential access writer for the channel's pixels.
 *
 */
public abstract class DxfRecord extends ChannelAccessorBase implements PartialPixelProcessor
{
    /**
     * Byte length of one channel's data (row size times height); channel i starts i strides after
     * the data offset.
     */
    private final long rowStride;
    private final boolean padded;
    private final int planeCount;
    private final RawDataPacker converter;

    private long dataOffset;
    private byte[] buffer;
    private int bufferPosition;
    private int bufferLimit;
    private boolean disposed;

    DxfRecord(final DwgOutputStream stream, final long offset, final ColorModel2 colorModel, final RawDataPacker converter)
    {
        super(stream, offset, colorModel);
        this.converter = converter;
        this.rowStride = (long) getRowSize() * colorModel.getHeight();
        this.dataOffset = getDataOffset();

        // True for 1-bit rows whose width is not a multiple of 8, so each row's last byte has
        // unused bits; e.g. width 10 needs 2 bytes, with 6 padding bits.
        this.padded = colorModel.getBitsPerChannel() == 1 && colorModel.getWidth() % 8 != 0;
        // Color modes 9, 3 and 4 pack one plane per channel from rawData; every other mode packs a
        // single plane, which flushBuffer copies into all channels.
        this.planeCount = colorModel.getColorMode() == 9 || colorModel.getColorMode() == 3 || colorModel.getColorMode() == 4 ? colorModel.getChannelCount() : 1;
    }

    public Rectangle2 getBounds()
    {
        return new Rectangle2(0, 0, getColorModel().getWidth(), getColorModel().getHeight());
    }

    @Override
    public void dispose()
    {
        releaseResources();
        GarbageCollector.suppressFinalize(this);
    }

    @Override
    public final void allocateBuffer()
    {
        final int totalCount = getRowSize() * getColorModel().getHeight();
        buffer = (byte[]) ArrayFactory.getInstance(0).createArray(byte.class, totalCount);
        bufferLimit = buffer.length;
        if (getColorModel().getBitsPerChannel() > 8)
        {
            final int bytesPerSample = getColorModel().getBitsPerChannel() / 8;
            // Rounds the limit down to whole samples so a multi-byte sample never spans a flush;
            // e.g. 16-bit with 7 bytes gives a limit of 6, while a limit of 0 means not even one
            // sample fits.
            bufferLimit = buffer.length / bytesPerSample * bytesPerSample;

            if (bufferLimit == 0)
            {
                throw new FrameworkException("Too small bytes allocated. Cannot continue execution.");
            }
        }

        initialize();
    }

    @Override
    public void process(final Rectangle2 bounds, final int[] rawData, final Point2 start, final Point2 end)
    {
        int offset = 0;
        final int width = bounds.getWidth();
        final int startX = bounds.getLeft();
        final short bitDepth = getColorModel().getBitsPerChannel();
        final int canvasWidth = getColorModel().getWidth();

        final int remaining = rawData.length;
        final InterruptToken interruptToken = InterruptMonitor.getCurrent();
        for (int plane = 0; plane < planeCount; plane++)
        {
            if (interruptToken.isInterrupted())
            {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            int areaOffset = 0;
            long seekPosition = dataOffset + rowStride * plane;

            // areaOffset is used to build raw data from the bounds.
            while (areaOffset < remaining)
            {
                if (interruptToken.isInterrupted())
                {
                    throw new OperationInterruptedException("The operation has been interrupted.");
                }

                // Canvas column of the current sample, taken from its index in the bounds-wide
                // rawData area; the bit skip below is non-zero only for 1-bit data that does not
                // start on a byte boundary.
                final int canvasX = areaOffset % width + startX;
                final int sampleSkip = canvasX * bitDepth % 8;
                // Counts how many samples fit in the free part of the buffer, measured in bits;
                // for padded data the count stops at the row end so the padding can be skipped.
                int sampleCount = ((bufferLimit - bufferPosition) * 8 - sampleSkip) / bitDepth;
                if (padded)
                {
                    sampleCount = MathUtils.min(sampleCount, canvasWidth - canvasX);
                }

                sampleCount = MathUtils.min(sampleCount, remaining - areaOffset);
                converter.pack(plane, rawData, areaOffset, sampleCount, buffer, bufferPosition, sampleSkip);
                areaOffset += sampleCount;

                // Advances by whole bytes only, so a partly filled 1-bit byte is continued through
                // sampleSkip on the next pass; with width 10 at column 0, 10 samples add 1 byte
                // and the padding step adds the second.
                bufferPosition += (sampleSkip + sampleCount * bitDepth) / 8;
                if (padded && canvasX + sampleCount == canvasWidth)
                {
                    // Ignore padding bits.
                    bufferPosition++;
                }

                if (bufferPosition == bufferLimit)
                {
                    flushBuffer(plane, seekPosition);
                    offset += bufferPosition;
                    seekPosition += bufferPosition;
                    bufferPosition = 0;
                }
            }

            // Leftover bytes are flushed at the end of each plane when planes are separate,
            // because the buffer is reused for the next plane; they are also flushed when the area
            // ends at the bottom-right corner, and otherwise stay buffered for the next call.
            if (bufferPosition > 0 && (planeCount > 1 || (end.getX() == canvasWidth && end.getY() == getColorModel().getHeight())))
            {
                flushBuffer(plane, seekPosition);
                offset += bufferPosition;
                bufferPosition = 0;
            }
        }

        // offset sums the bytes written across all planes, so dividing by planeCount gives the
        // advance within one plane.
        dataOffset += offset / planeCount;
    }

    protected abstract void writeRowData(final int plane, final long offset, final byte[] data, final int count);

    protected void initialize()
    {
        // Do nothing.
    }

    protected void release()
    {
        // Do nothing.
    }

    private void releaseResources()
    {
        if (!disposed)
        {
            try
            {
                release();
            }
            finally
            {
                // Set in finally so that release runs at most once, even if it throws.
                disposed = true;
            }
        }
    }

    private void flushBuffer(final int plane, final long offset)
    {
        if (planeCount == 1)
        {
            for (int i = 0; i < getColorModel().getChannelCount(); i++)
            {
                // Write the same data for every channel at its own offset.
                writeRowData(i, offset + rowStride * i, buffer, bufferPosition);
            }
        }
        else
        {
            // Write plane data.
            writeRowData(plane, offset, buffer, bufferPosition);
        }
    }
}
