/*
 * Decodes rectangles of a strip-based TIFF image into 32-bit or 64-bit ARGB pixels and passes them
 * to the partial pixel loader. The constructor works out the bytes per row, creates the strip
 * helper c and, when ICC conversion applies, the colour converter i. Each call to a(Rectangle)
 * reserves memory through the directory and then loops: it drains pixels the current strip decoder
 * m still holds, reloads the strip when needed, decompresses into the shared buffer o and converts
 * the bytes to pixels. The decoder, buffer, strip length and recovery row stay in fields, so each
 * call continues from the state the previous one left.
 */
package com.belvovio.parser.internal.c.a.i.internal.ad;

import com.belvovio.parser.internal.c.a.i.Color;
import com.belvovio.parser.internal.c.a.i.IPartialArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.IPartialArgb64PixelLoader;
import com.belvovio.parser.internal.c.a.i.LoadOptions;
import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.coreexceptions.imageformats.TiffImageException;
import com.belvovio.parser.internal.c.a.i.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.i.internal.an.bX;
import com.belvovio.parser.internal.c.a.i.internal.fv.e;
import com.belvovio.parser.internal.c.a.i.internal.fw.h;
import com.belvovio.parser.internal.c.a.i.internal.memory.i;
import com.belvovio.parser.internal.c.a.i.internal.memory.x;
import com.belvovio.parser.internal.c.a.i.internal.ji.aU;
import com.belvovio.parser.internal.c.a.i.internal.ji.au;
import com.belvovio.parser.internal.c.a.i.internal.ji.bB;
import com.belvovio.parser.internal.c.a.i.internal.om.d;

public class a extends com.belvovio.parser.internal.c.a.i.internal.Y.a
{
    private final com.belvovio.parser.internal.c.a.i.internal.fy.g a_6;
    private final IPartialArgb32PixelLoader b_5;
    private final h c;
    /**
     * Rows in a full strip; together with f it sizes the buffer and limits each strip's byte
     * length.
     */
    private final int d_3;
    private final Rectangle e = new Rectangle();
    private final int f;
    private final int[][] g;
    private final LoadOptions h_2;
    private final com.belvovio.parser.internal.c.a.i.internal.fv.c i;
    /**
     * Recovery row, set after a corrupt strip: rows above it get the background colour. It starts
     * at 0, so nothing is filled until recovery sets it.
     */
    private int j;
    /**
     * Set after background filling, so the next decoded row creates a fresh strip decoder instead
     * of continuing the old one.
     */
    private boolean k;
    /**
     * Byte length of the strip that m was created for: strip rows times f.
     */
    private int l_2;
    private e m;
    private com.belvovio.parser.internal.c.a.i.internal.fO.b n;
    private byte[] o;
    /**
     * Chooses 64-bit output once, at construction; b() reports 8 or 4 bytes per pixel from it.
     */
    private final boolean p;

    public a(com.belvovio.parser.internal.c.a.i.internal.fy.g directory, TiffStreamReader tiffStreamReader, IPartialArgb32PixelLoader partialArgbPixelLoader, Rectangle bounds, i memoryScope)
    {
        super(directory.j(), memoryScope);
        bounds.CloneTo(this.e);
        this.b_5 = partialArgbPixelLoader;
        this.a_6 = directory;
        this.d_3 = directory.q();
        int samplesPerPixel = c().g;
        // Partial bytes round up: h() = 10 and a factor of 1 give (10 + 7) / 8 = 2 bytes per row.
        int bytesPerRow = (this.a_6.h() * samplesPerPixel + 7) / 8;
        this.f = bytesPerRow;
        this.c = new h(tiffStreamReader, directory.j(), directory.i(), this.d_3);
        this.g = com.belvovio.parser.internal.c.a.i.internal.fq.b.a(c());
        this.h_2 = directory.a();
        this.p = com.belvovio.parser.internal.c.a.i.internal.Y.a.a(this.b_5, this.a_6);

        // The converter exists only when there are no load options or ICC conversion is enabled;
        // otherwise i stays null and a() skips conversion.
        if (this.h_2 == null || this.h_2.getUseIccProfileConversion()) {
            this.i = a(c(), bounds, this.h_2);
        }
        else {
            this.i = null;
        }
    }

    @Override
    public void a(Rectangle rectangle)
    {
        boolean use64BitPixels = this.p;
        // Upsampling applies when c().c is 6 and the directory's k() is neither 6 nor 7; the raw
        // loader uses the same test.
        boolean useUpsampling = c().c == 6 && (this.a_6.k() != 7 && this.a_6.k() != 6);
        // This check comes before any memory is reserved, so the 16-bit upsampling case fails
        // without allocating.
        if (use64BitPixels && useUpsampling) {
            throw new com.belvovio.parser.internal.c.a.i.internal.Exceptions.NotSupportedException("Upsampling 16-bit TIFF image data is not supported at the moment.");
        }
        int pixelsToRead = rectangle.getWidth() * rectangle.getHeight();
        long requiredMemory;
        if (use64BitPixels) {
            // Long arithmetic keeps the byte count from overflowing int: 30000 by 30000 pixels
            // need 7.2 billion bytes at 8 bytes each.
            requiredMemory = pixelsToRead * 8L;
        }
        else {
            long argbMemory = pixelsToRead * 4L;
            // If the loader also provides an estimator, its extra bytes are added to the
            // 4-byte-per-pixel total before the directory checks the sum.
            com.belvovio.parser.internal.c.a.i.internal.gN.a memoryEstimator = d.a(this.b_5, com.belvovio.parser.internal.c.a.i.internal.gN.a.class);
            if (memoryEstimator != null) {
                argbMemory += memoryEstimator.a(argbMemory);
            }
            requiredMemory = argbMemory;
        }
        this.a_6.a(requiredMemory);
        Object pixels;
        if (use64BitPixels) {
            pixels = new long[pixelsToRead];
        }
        else {
            pixels = new int[pixelsToRead];
        }
        int rgbPixelIndex = 0;
        // A decoder left over from a previous call may still hold decoded pixels; they are written
        // first, and rgbPixelIndex records how many.
        if (this.m != null) {
            int[] indexHolder = {0};
            this.m.a(pixels, pixelsToRead, indexHolder);
            rgbPixelIndex = indexHolder[0];
        }
        if (rgbPixelIndex < pixelsToRead) {
            if (this.o == null) {
                long bufferSize;
                // The buffer holds either what the upsampler reports or one full strip, for
                // example f = 300 and d_3 = 16 give 4800 bytes.
                if (useUpsampling) {
                    this.n = com.belvovio.parser.internal.c.a.i.internal.fO.h.a(this.a_6.j(), this.a_6.h(), this.d_3, C_());
                    bufferSize = this.n.b();
                }
                else {
                    bufferSize = (long) this.f * this.d_3;
                }
                this.o = (byte[]) x.b(0).c(Byte.TYPE, C_().b(Byte.TYPE, bufferSize, this));
            }
            // With no load options the background is black; the 64-bit value is derived from the
            // same ARGB colour.
            int backgroundArgb = this.h_2 == null ? Color.getBlack().toArgb() : this.h_2.getDataBackgroundColor().toArgb();
            long backgroundArgb64 = com.belvovio.parser.internal.c.a.i.internal.an.l.a(backgroundArgb);
            while (rgbPixelIndex < pixelsToRead) {
                if (this.m != null) {
                    int[] indexHolder = {rgbPixelIndex};
                    this.m.a(pixels, pixelsToRead, indexHolder);
                    rgbPixelIndex = indexHolder[0];
                }
                int row = rgbPixelIndex / rectangle.getWidth() + rectangle.getTop();
                if (row < this.j) {
                    // Rows skipped after corrupt strip data are filled with the background colour.
                    int fillCount = bB.d((this.j - rectangle.getTop()) * rectangle.getWidth() - rgbPixelIndex, pixelsToRead - rgbPixelIndex);
                    if (use64BitPixels) {
                        long[] argb64Pixels = d.c(pixels, long[].class);
                        for (int fillIndex = 0; fillIndex < fillCount; fillIndex++) {
                            argb64Pixels[rgbPixelIndex++] = backgroundArgb64;
                        }
                    }
                    else {
                        int[] argbPixels = d.c(pixels, int[].class);
                        for (int fillIndex = 0; fillIndex < fillCount; fillIndex++) {
                            argbPixels[rgbPixelIndex++] = backgroundArgb;
                        }
                    }
                    this.k = true;
                    continue;
                }
                if (rgbPixelIndex < pixelsToRead) {
                    // A new strip decoder is made when none exists, when m.a() equals the strip
                    // byte length l_2, or after background filling. The strip's rows are limited
                    // by the image rows left after its start row.
                    if (this.m == null || this.m.a() == this.l_2 || this.k) {
                        int stripStartRow = this.c.d(row);
                        this.a_6.a(this.c);
                        int stripRows = bB.d(this.a_6.i() - stripStartRow, this.d_3);
                        this.l_2 = stripRows * this.f;
                        this.m = this.a_6.a(c(), this.g, this.e, use64BitPixels);
                        this.m.b(stripStartRow);
                        if (useUpsampling) {
                            this.n = com.belvovio.parser.internal.c.a.i.internal.fO.h.a(this.a_6.j(), this.a_6.h(), stripRows, C_());
                        }
                        this.k = false;
                    }
                    int bytesToRead;
                    if (useUpsampling) {
                        bytesToRead = (int) this.n.b();
                    }
                    else {
                        // Without upsampling, one read covers what remains of the strip, limited
                        // by the buffer length.
                        bytesToRead = bB.d(this.l_2 - this.m.a(), this.o.length);
                    }
                    bX decompressResult = this.a_6.a(this.o, bytesToRead);
                    if (useUpsampling) {
                        if (decompressResult.a()) {
                            com.belvovio.parser.internal.c.a.i.internal.hh.i buffers = this.n.a(this.o);
                            int[] indexHolder = {rgbPixelIndex};
                            this.m.a(buffers, buffers.a(), pixels, pixelsToRead, indexHolder);
                            rgbPixelIndex = indexHolder[0];
                        }
                    }
                    else {
                        int decodedBytes = decompressResult.b();
                        if (decodedBytes > 0) {
                            int[] indexHolder = {rgbPixelIndex};
                            this.m.a(this.o, decodedBytes, pixels, pixelsToRead, indexHolder);
                            rgbPixelIndex = indexHolder[0];
                        }
                    }
                    // A successful decompression goes straight to the next pass; only a failure
                    // reaches the recovery branch below.
                    if (decompressResult.a()) {
                        continue;
                    }
                    // With no options, or recovery mode 0, a corrupt strip ends the call.
                    // Otherwise j moves to the row that c.c(row) returns, and the next passes fill
                    // the rows before it with background.
                    if (this.h_2 == null || this.h_2.getDataRecoveryMode() == 0) {
                        throw new TiffImageException(aU.a(new String[]{"The strip ", au.b(this.c.e()), " has corrupt data and cannot be decoded. Error: ", decompressResult.c()}));
                    }
                    this.j = this.c.c(row);
                }
            }
        }
        if (use64BitPixels) {
            long[] argb64Pixels = d.c(pixels, long[].class);
            // When a_6.g() is true, a pass runs over the whole pixel array before delivery; the
            // 32-bit path does the same.
            if (this.a_6.g()) {
                this.a_6.a(argb64Pixels, 0, argb64Pixels.length);
            }
            ((IPartialArgb64PixelLoader) this.b_5).process64(rectangle, argb64Pixels, rectangle.getLocation(), new Point(rectangle.getRight(), rectangle.getBottom()));
            return;
        }
        int[] argbPixels = d.c(pixels, int[].class);
        // ICC conversion happens only on the 32-bit path, and only when the converter exists and
        // i.a() is true.
        if ((this.h_2 == null || this.h_2.getUseIccProfileConversion()) && this.i != null && this.i.a()) {
            this.i.a(argbPixels, rectangle.Clone());
            C_().h();
        }
        if (this.a_6.g()) {
            this.a_6.a(argbPixels, 0, argbPixels.length);
        }
        // The loader receives the rectangle's top-left location and its right and bottom as the
        // end point.
        this.b_5.process(rectangle, argbPixels, rectangle.getLocation(), new Point(rectangle.getRight(), rectangle.getBottom()));
    }

    @Override
    public long b()
    {
        return this.p ? 8 : 4;
    }

    @Override
    protected void releaseManagedResources()
    {
        // i is null when ICC conversion was off at construction, so it is disposed only if
        // present.
        if (this.i != null) {
            this.i.dispose();
        }
        C_().b(this);
        super.releaseManagedResources();
    }
}
