package com.belvovio.parser.internal.c.a.i.internal.ad;

import com.belvovio.parser.internal.c.a.i.IPartialArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.LoadOptions;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.coreexceptions.imageformats.TiffImageException;
import com.belvovio.parser.internal.c.a.i.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.parser.internal.c.a.i.internal.an.bX;
import com.belvovio.parser.internal.c.a.i.internal.fv.e;
import com.belvovio.parser.internal.c.a.i.internal.fw.h;
import com.belvovio.parser.internal.c.a.i.internal.fz.d;
import com.belvovio.parser.internal.c.a.i.internal.memory.i;
import com.belvovio.parser.internal.c.a.i.internal.memory.x;

/**
 * Loads one strip as ARGB32 pixels. readChunky is used when c().e is 1, and readPlanar otherwise.
 */
public class TiffArgbStripLoader extends com.belvovio.parser.internal.c.a.i.internal.Y.a implements com.belvovio.parser.internal.c.a.i.internal.fz.a {
    private final com.belvovio.parser.internal.c.a.i.internal.fy.g source;
    private final IPartialArgb32PixelLoader pixelLoader;
    private final h stripTable;
    private final Rectangle bounds = new Rectangle();
    private final int[][] colorMap;
    private final LoadOptions loadOptions;
    private final boolean needsConversion;
    private final com.belvovio.parser.internal.c.a.i.internal.fO.b predictor;
    private final com.belvovio.parser.internal.c.a.i.internal.fv.c colorTransform;
    private e rowReader;

    public TiffArgbStripLoader(com.belvovio.parser.internal.c.a.i.internal.fy.g source, TiffStreamReader reader, IPartialArgb32PixelLoader pixelLoader, Rectangle rectangle, i allocator) {
        super(source.j(), allocator);
        rectangle.CloneTo(this.bounds);
        this.pixelLoader = pixelLoader;

        this.source = source;
        int rowsPerStrip = source.q();
        stripTable = new h(reader, source.j(), source.i(), source.o(), source.p(), rowsPerStrip);
        colorMap = com.belvovio.parser.internal.c.a.i.internal.fq.b.a(c());
        loadOptions = source.a();

        // This matches the predictor condition in TiffStripDataReader. When true, planes 1 and 2
        // and the chunky input pass through the predictor.
        needsConversion = c().c == 6 && source.k() != 7 && source.k() != 6;
        if (needsConversion) {
            predictor = com.belvovio.parser.internal.c.a.i.internal.fO.h.a(source.j(), source.m(), source.n(), C_());
        } else {
            predictor = null;
        }

        // Colour profile conversion is used unless the load options turn it off
        if (loadOptions != null && !loadOptions.getUseIccProfileConversion()) {
            colorTransform = null;
        } else {
            colorTransform = a(c(), rectangle.Clone(), loadOptions);
        }
    }

    @Override
    public void a(Rectangle rectangle) {
        // The d instance calls back into this object, passed as the last argument, to read each
        // region.
        new d(source.h(), source.m(), source.n(), pixelLoader).a(rectangle.Clone(), this);
    }

    @Override
    public long b() {
        return 4;
    }

    @Override
    public final int[] a(int offset, int first, int last, Rectangle rectangle) {
        return c().e == 1 ? readChunky(offset, rectangle) : readPlanar(offset, rectangle);
    }

    @Override
    protected void releaseManagedResources() {
        // colorTransform is null when the load options turn conversion off, so it is disposed only
        // when it exists.
        if (colorTransform != null) {
            colorTransform.dispose();
        }
        super.releaseManagedResources();
    }

    private int[] readChunky(int offset, Rectangle rectangle) {
        int pixelCount = rectangle.getWidth() * rectangle.getHeight();
        // The limit is computed in long so it cannot overflow. For example, 30000 × 30000 pixels
        // fits in an int, but × 4 is 3.6 billion.
        long limit = pixelCount * (long) 4;
        com.belvovio.parser.internal.c.a.i.internal.gN.a extra = com.belvovio.parser.internal.c.a.i.internal.om.d.a(pixelLoader, com.belvovio.parser.internal.c.a.i.internal.gN.a.class);
        if (extra != null) {
            limit += extra.a(limit);
        }
        // The limit, plus any extra requested by the pixel loader, is passed to source before any
        // buffer is allocated.
        source.a(limit);

        int[] pixels = new int[pixelCount];
        int written = 0;
        int stripBytes = source.n() * source.m() * source.x();
        byte[] buffer = (byte[]) x.b(0).c(byte.class, stripBytes);
        // The strip table must be positioned at the strip before it is handed to source for
        // reading.
        stripTable.e(offset);
        source.a(stripTable);

        // With conversion, only the predictor's byte count is read rather than the whole buffer.
        int inputLength = needsConversion ? (int) predictor.b() : buffer.length;
        final bX readResult = source.a(buffer, inputLength).d();
        if (!readResult.a()) {
            throw new TiffImageException(readResult.c());
        }
        com.belvovio.parser.internal.c.a.i.internal.hh.i input = needsConversion
                ? predictor.a(buffer)
                : new com.belvovio.parser.internal.c.a.i.internal.ja.c(buffer);

        rowReader = source.a(c(), colorMap, rectangle.Clone(), false);
        rowReader.b(0);
        final int[] pixelsWritten = new int[]{0};
        rowReader.a(input, input.a(), pixels, pixelCount, pixelsWritten);

        // The colour transform is applied only when it exists and reports itself active.
        if (colorTransform != null && colorTransform.a()) {
            colorTransform.a(pixels, rectangle.Clone());
        }

        if (source.g()) {
            source.a(pixels, 0, pixels.length);
        }

        return pixels;
    }

    private int[] readPlanar(int offset, Rectangle rectangle) {
        int pixelCount = rectangle.getWidth() * rectangle.getHeight();
        long limit = pixelCount * (long) 4;
        com.belvovio.parser.internal.c.a.i.internal.gN.a extra = com.belvovio.parser.internal.c.a.i.internal.om.d.a(pixelLoader, com.belvovio.parser.internal.c.a.i.internal.gN.a.class);
        if (extra != null) {
            limit += extra.a(limit);
        }
        source.a(limit);

        int[] pixels = new int[pixelCount];
        int written = 0;
        int planeSize = source.n() * source.m();
        int planes = c().i & 0xffff;
        // This check must come before the division by planes below.
        if (planes == 0) {
            throw new TiffImageException("Invalid samples count 0");
        }
        byte[][] planeBuffers = new byte[planes][];
        com.belvovio.parser.internal.c.a.i.internal.fO.h planarPredictor = null;
        if (needsConversion) {
            planarPredictor = new com.belvovio.parser.internal.c.a.i.internal.fO.h(source.j(), source.m(), source.n());
        }

        // Strips are grouped per plane. With 30 offsets and 3 planes, strip 4 of plane 2 is at
        // index 2 × 10 + 4 = 24.
        int stripsPerPlane = source.o().length / planes;
        for (int plane = 0; plane < planes; plane++) {
            stripTable.e(plane * stripsPerPlane + offset);
            source.a(stripTable);
            // Planes 1 and 2 are read at the predictor's size and expanded afterwards
            int stripSize = planeSize;
            if (plane == 1 || plane == 2) {
                stripSize = needsConversion ? planarPredictor.c() : planeSize;
            }

            byte[] planeBuffer = (byte[]) x.b(0).c(byte.class, stripSize);
            final bX readResult = source.a(planeBuffer, stripSize).d();
            if (!readResult.a()) {
                throw new TiffImageException(readResult.c());
            }

            if (plane == 1 || plane == 2) {
                planeBuffers[plane] = needsConversion ? planarPredictor.b(planeBuffer) : planeBuffer;
            } else {
                planeBuffers[plane] = planeBuffer;
            }
        }

        // Interleave the planes into chunky order
        byte[] combined = (byte[]) x.b(0).c(byte.class, planeSize * (long) planes);
        // The index is computed in long and cast to int per element. The allocation above also
        // uses long arithmetic for planeSize × planes.
        for (long pixel = 0; pixel < planeSize; pixel++) {
            for (long plane = 0; plane < planes; plane++) {
                combined[(int) (pixel * planes + plane)] = planeBuffers[(int) plane][(int) pixel];
            }
        }

        rowReader = source.a(c(), colorMap, rectangle, false);
        rowReader.b(0);
        final int[] pixelsWritten = new int[]{0};
        rowReader.a(combined, combined.length, pixels, pixelCount, pixelsWritten);
        return pixels;
    }
}
