/*
 * Writes bitmaps as a multi-page image through the TIFF codec, in calls that must come in order.
 * start saves the first bitmap and keeps the encoder and parameter list. writeChunk appends
 * further pages by replacing parameter slot 0 in place, and flush saves with another value in that
 * slot. Every bitmap is first adapted to the target format, and dispose releases the encoder only
 * when start had to convert the bitmap, never the caller's own.
 */
package com.belvovio.parser.internal.imaging4;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.EncoderParamId;
import com.belvovio.parser.internal.c.a.p.internal.imaging.EncoderParameters;
import com.belvovio.parser.internal.c.a.p.internal.imaging.FrameState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageCodec;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormat2;
import com.belvovio.parser.internal.c.a.p.internal.codecs.CodecFactory;
import com.belvovio.parser.internal.c.a.p.internal.codecs.PngExporter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DisposeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;

import java.util.HashMap;
import java.util.Map;

public class StreamTranscoder implements Disposable {
    private boolean disposed = false;

    /**
     * Maps the format codes given to start to the compression value in the first encoder
     * parameter; a code missing here, such as 0, makes mapCode throw when it unboxes the null
     * result.
     */
    private static final Map<Integer, Integer> methodCodes = new HashMap<Integer, Integer>();

    private int format;

    private ImageBase encoder;
    private EncoderParameters filterChain;
    private boolean ownsEncoder;

    static {
        // compression type -> encoder compression value
        methodCodes.put(1, 6);
        methodCodes.put(2, 5);
        methodCodes.put(5, 2);
        methodCodes.put(3, 3);
        methodCodes.put(4, 4);
    }

    public void dispose() {
        disposeResources(true);
        DisposeHelper.suppressFinalize(this);
    }

    protected void disposeResources(boolean disposing) {
        if (disposed) {
            return;
        }

        if (ownsEncoder && encoder != null) {
            encoder.dispose();
            encoder = null;
        }

        disposed = true;
    }

    /**
     * format is kept so that writeChunk adapts later pages the same way as the first one.
     */
    public void start(Bitmap3 bitmap, Stream stream, int format, boolean useFilter) {
        this.format = format;
        encoder = adaptFormat(bitmap, format);

        ImageCodec codec = CodecFactory.findCodec(ImageFormat2.getTiff());
        filterChain = createFilterChain(format, useFilter);
        encoder.saveToStream(stream, codec, filterChain);
        // True only when adaptFormat returned a converted copy, for example a format 2 bitmap that
        // was not already in the checked pixel format.
        ownsEncoder = encoder != bitmap;
    }

    /**
     * Needs start first, since it reuses format, encoder and filterChain. Slot 0 keeps its
     * parameter id and gets value 23; with useFilter false that slot holds the compression entry,
     * otherwise the SAVE_FLAG entry.
     */
    public void writeChunk(RasterImage2 raster) {
        Bitmap3 bitmap = adaptFormat(raster.getBitmap(), format);
        // FrameDimensionPage
        filterChain.getParams()[0] = new FrameState(filterChain.getParams()[0].getSource(), 23);
        encoder.appendImage(bitmap, filterChain);
    }

    public void flush() {
        // Flush
        filterChain.getParams()[0] = new FrameState(filterChain.getParams()[0].getSource(), 20);
        encoder.saveWithParams(filterChain);
    }

    /**
     * For formats 2, 3 and 4, a bitmap in any other pixel format is converted through PngExporter;
     * all other formats pass the bitmap through unchanged.
     */
    private static Bitmap3 adaptFormat(Bitmap3 bitmap, int format) {
        switch (format) {
            case 2:
            case 3:
            case 4:
                if (bitmap.getPixelFormat() != 196865) { // PixelFormat.Format1bppIndexed
                    PngExporter encoder = new PngExporter();
                    bitmap = encoder.convert(bitmap);
                }
                break;
        }
        return bitmap;
    }

    /**
     * With useFilter, two slots hold SAVE_FLAG 18 first and compression second; otherwise a
     * default-constructed list gets compression in slot 0. Format 5, for example, gives
     * compression value 2.
     */
    private static EncoderParameters createFilterChain(int format, boolean useFilter) {
        FrameState frame = new FrameState(EncoderParamId.COMPRESSION, mapCode(format));
        if (useFilter) {
            EncoderParameters advanced = new EncoderParameters(2);
            // MultiFrame
            advanced.getParams()[0] = new FrameState(EncoderParamId.SAVE_FLAG, 18);
            advanced.getParams()[1] = frame;
          return advanced;
        }
        EncoderParameters simple = new EncoderParameters();
        simple.getParams()[0] = frame;
      return simple;
    }

    private static int mapCode(int format) {
        return methodCodes.get(format);
    }
}
