/*
 * Reads the raw, unconverted bytes of a rectangle of a strip-based TIFF image. It follows the same
 * strip loop as the ARGB loader, but copies decoded bytes into the array from e(rectangle) instead
 * of building pixels. d() tracks two positions: pixelIndex, which the strip decoder p advances,
 * and outputOffset, the byte position in the output. The decoder, buffer, strip byte length and
 * recovery row are fields, so a call continues from the state the previous one left. Each pass
 * first checks the thread's interrupt monitor.
 */
package com.belvovio.parser.internal.c.a.i.internal.ad;

import com.belvovio.parser.internal.c.a.i.IPartialRawDataLoader;
import com.belvovio.parser.internal.c.a.i.RawDataSettings;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.coreexceptions.OperationInterruptedException;
import com.belvovio.parser.internal.c.a.i.coreexceptions.imageformats.TiffImageException;
import com.belvovio.parser.internal.c.a.i.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.parser.internal.c.a.i.internal.an.bX;
import com.belvovio.parser.internal.c.a.i.internal.fv.d;
import com.belvovio.parser.internal.c.a.i.internal.fw.h;
import com.belvovio.parser.internal.c.a.i.internal.memory.x;
import com.belvovio.parser.internal.buffer.internal.window.i;
import com.belvovio.parser.internal.c.a.i.internal.ji.aU;
import com.belvovio.parser.internal.c.a.i.internal.ji.au;
import com.belvovio.parser.internal.c.a.i.internal.ji.bB;
import com.belvovio.parser.internal.c.a.i.multithreading.InterruptMonitor;

public class b extends com.belvovio.parser.internal.c.a.i.internal.Y.b
{
    private final com.belvovio.parser.internal.c.a.i.internal.fy.g f;
    private final Rectangle g = new Rectangle();
    private final h h_2;
    /**
     * Rows in a full strip; used for the buffer size, the strip limits and the start offset within
     * a strip.
     */
    private final int i;
    /**
     * Bytes per row, with partial bytes rounded up.
     */
    private final int j;
    private com.belvovio.parser.internal.c.a.i.internal.fO.b k;
    private byte[] l;
    /**
     * Recovery row, set after a corrupt strip when recovery is enabled; rows above it are skipped.
     */
    private int m;
    /**
     * Set after skipping, so the next decoded row creates a fresh strip decoder.
     */
    private boolean n;
    /**
     * Byte length of the strip that p was created for: strip rows times j.
     */
    private int o;
    private d p;

    public b(com.belvovio.parser.internal.c.a.i.internal.fy.g directory, TiffStreamReader tiffStreamReader, RawDataSettings rawDataSettings, IPartialRawDataLoader partialRawDataLoader, Rectangle bounds)
    {
        super(tiffStreamReader, rawDataSettings, partialRawDataLoader, directory);
        this.f = directory;
        bounds.CloneTo(this.g);
        this.i = directory.q();
        int samplesPerPixel = c().g;
        int bytesPerRow = (this.f.h() * samplesPerPixel + 7) / 8;
        this.j = bytesPerRow;
        this.h_2 = new h(tiffStreamReader, directory.j(), directory.i(), this.i);
    }

    @Override
    protected byte[] d(Rectangle rectangle)
    {
        boolean useUpsampling = c().c == 6 && (this.f.k() != 7 && this.f.k() != 6);
        byte[] rawData = e(rectangle);
        int outputOffset = 0;
        int pixelCount = rectangle.getWidth() * rectangle.getHeight();
        int pixelIndex = 0;
        // A decoder from a previous call may still hold pixels; p advances pixelIndex past them
        // before new strips are read.
        if (this.p != null) {
            int[] indexHolder = {0};
            this.p.a(pixelCount, indexHolder);
            pixelIndex = indexHolder[0];
        }
        if (this.l == null) {
            long bufferSize;
            if (useUpsampling) {
                this.k = com.belvovio.parser.internal.c.a.i.internal.fO.h.a(this.f.j(), this.f.h(), this.i, C_());
                bufferSize = this.k.b();
            }
            else {
                // Without upsampling the buffer holds one full strip: rows per strip times bytes
                // per row.
                bufferSize = (long) this.j * this.i;
            }
            this.l = (byte[]) x.b(0).c(Byte.TYPE, C_().b(Byte.TYPE, bufferSize, this));
        }
        // Byte offset of the rectangle inside its first strip. For top 37, 16-row strips, 300-byte
        // rows, left 10 and 24 bits per pixel: 5 * 300 + 240 / 8 = 1530. It is reset to 0 after
        // the first copy, so later strips are copied from their start.
        int sourceOffset = rectangle.getTop() % this.i * this.j + rectangle.getLeft() * b_5.getPixelDataFormat().getBitsPerPixel() / 8;
        InterruptMonitor threadLocalInstance = InterruptMonitor.getThreadLocalInstance();
        while (pixelIndex < pixelCount) {
            // Checked on every pass, so a long read stops with OperationInterruptedException.
            if (threadLocalInstance != null && threadLocalInstance.isInterrupted()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }
            if (this.p != null) {
                int[] indexHolder = {pixelIndex};
                this.p.a(pixelCount, indexHolder);
                pixelIndex = indexHolder[0];
            }
            int row = pixelIndex / rectangle.getWidth() + rectangle.getTop();
            if (row < this.m) {
                // Rows before the recovery point are skipped and force the strip to be reloaded.
                int skipCount = bB.d((this.m - rectangle.getTop()) * rectangle.getWidth() - pixelIndex, pixelCount - pixelIndex);
                // Skipping writes nothing: outputOffset stays put, and the output bytes for those
                // rows keep whatever e(rectangle) returned.
                pixelIndex += skipCount;
                this.n = true;
                continue;
            }
            if (pixelIndex < pixelCount) {
                // A strip is reloaded when there is no decoder, when p.a() equals the strip byte
                // length o, or after skipping.
                if (this.p == null || this.p.a() == this.o || this.n) {
                    int stripStartRow = this.h_2.d(row);
                    this.f.a(this.h_2);
                    int stripRows = bB.d(this.f.i() - stripStartRow, this.i);
                    this.o = stripRows * this.j;
                    this.p = this.f.a(c_3, c(), this.g);
                    this.p.b(stripStartRow);
                    if (useUpsampling) {
                        this.k = com.belvovio.parser.internal.c.a.i.internal.fO.h.a(this.f.j(), this.f.h(), stripRows, C_());
                    }
                    this.n = false;
                }
                int bytesToRead;
                if (useUpsampling) {
                    bytesToRead = (int) this.k.b();
                }
                else {
                    bytesToRead = bB.d(this.o - this.p.a(), this.l.length);
                }
                bX decompressResult = this.f.a(this.l, bytesToRead);
                if (useUpsampling) {
                    if (decompressResult.a()) {
                        i buffers = this.k.a(this.l);
                        int[] indexHolder = {pixelIndex};
                        this.p.a(buffers, buffers.a(), pixelCount, indexHolder);
                        pixelIndex = indexHolder[0];
                        // The copy length is limited both by the upsampled bytes after
                        // sourceOffset and by the room left in rawData.
                        long copyLength = Math.min(buffers.b() - sourceOffset, (long) rawData.length - outputOffset);
                        com.belvovio.parser.internal.c.a.i.internal.hh.c.a(buffers, sourceOffset, rawData, outputOffset, copyLength);
                        outputOffset = (int) (outputOffset + copyLength);
                        sourceOffset = 0;
                    }
                }
                else {
                    int decodedBytes = decompressResult.b();
                    if (decodedBytes > 0) {
                        int[] indexHolder = {pixelIndex};
                        this.p.a(this.l, decodedBytes, pixelCount, indexHolder);
                        pixelIndex = indexHolder[0];
                        // The decoded count loses the leading sourceOffset bytes and is clipped to
                        // the room left in rawData before copying.
                        decodedBytes -= sourceOffset;
                        if (decodedBytes > rawData.length - outputOffset) {
                            decodedBytes = rawData.length - outputOffset;
                        }
                        System.arraycopy(this.l, sourceOffset, rawData, outputOffset, decodedBytes);
                        outputOffset += decodedBytes;
                        sourceOffset = 0;
                    }
                }
                if (!decompressResult.a()) {
                    // When the inherited e allows data recovery, m moves to the row that
                    // h_2.c(row) returns and the loop continues; otherwise the corrupt strip ends
                    // the call.
                    if (e != null && e.getDataRecoveryMode() != 0) {
                        this.m = this.h_2.c(row);
                        continue;
                    }
                    throw new TiffImageException(aU.a(new String[]{"The strip ", au.b(this.h_2.e()), " has corrupt data and cannot be decoded. Error: ", decompressResult.c()}));
                }
            }
        }
        return rawData;
    }

    @Override
    protected void releaseManagedResources()
    {
        C_().b(this);
        super.releaseManagedResources();
    }
}
