/*
 * Encodes a Bitmap2 into a seekable stream using the codec found for BlendMode2.getTiff(), with a
 * compression parameter chosen from the requested format. save first converts the image when the
 * format needs it, then builds ImageOptions and writes. It records whether the written bitmap is
 * its own copy, so dispose releases only an image this class created and never the caller's.
 */
package com.belvovio.parser.internal.render;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.ms.System.DisposeHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.geometry3.BitmapProcessor;
import com.belvovio.parser.internal.c.a.s.internal.imagetools.CodecLookup;
import com.belvovio.parser.internal.imaging7.BlendMode2;
import com.belvovio.parser.internal.imaging7.CodecInfo;
import com.belvovio.parser.internal.c.a.s.internal.imaging.CodecParameter;
import com.belvovio.parser.internal.c.a.s.internal.imaging.EncoderKind;
import com.belvovio.parser.internal.imaging7.ImageOptions;

public class ImageSaver implements IDisposable {
    private ImageOptions options;
    private Bitmap2 image;
    private boolean disposed = false;
    private int format;
    /**
     * True when prepareImage returned a new bitmap; only then does dispose release image.
     */
    private boolean ownsImage;
    // maps the requested format to the encoder compression value
    private static final Dictionary<Integer, Integer> compressionMap = new Dictionary<Integer, Integer>();

    public final void save(Bitmap2 image, SeekableStream seekableStream, int format, boolean isLastPage){
        this.format = format;
        this.image = prepareImage(image, format);
        CodecInfo findCodec = CodecLookup.findCodec(BlendMode2.getTiff());
        this.options = createOptions(format, isLastPage);
        this.image.save(seekableStream, findCodec, this.options);
        // A reference comparison tells a converted copy apart from the caller's bitmap; the flag
        // is set after the write.
        this.ownsImage = this.image != image;
    }

    private static Bitmap2 prepareImage(Bitmap2 image, int format){
        // Formats 2, 3 and 4 convert any image whose pixel format differs through applyHatch;
        // other formats and images that already match pass through, so format 1 returns the input
        // as it is.
        switch(format){
            case 2:
            case 3:
            case 4:
                // these formats need a 1 bpp indexed image
                if(image.getPixelFormat() != 196865){
                    image = new BitmapProcessor().applyHatch(image);
                    break;
                }
                break;
        }
        return image;
    }

    /**
     * The last page gets two parameters, SAVE_FLAG 18 in slot 0 and the compression in slot 1;
     * other pages get only the compression, in slot 0 of a default ImageOptions.
     */
    private static ImageOptions createOptions(int format, boolean isLastPage){
        CodecParameter codecParameter = new CodecParameter(EncoderKind.COMPRESSION, (long)mapCompression(format));
        if(isLastPage){
            ImageOptions imageOptions = new ImageOptions(2);
            imageOptions.getParameters()[0] = new CodecParameter(EncoderKind.SAVE_FLAG, 18L);
            imageOptions.getParameters()[1] = codecParameter;
            return imageOptions;
        }
        ImageOptions imageOptions2 = new ImageOptions();
        imageOptions2.getParameters()[0] = codecParameter;
        return imageOptions2;
    }

    private static int mapCompression(int format){
        // The slot is preset to 0 and filled by the lookup; for example, format 5 returns 2 and
        // format 1 returns 6.
        Integer[] value = {0};
        compressionMap.tryGetValue(format, value);
        return value[0];
    }

    @Override
    public final void dispose(){
        dispose(true);
        DisposeHelper.suppressFinalize(this);
    }

    protected void dispose(boolean disposing){
        if(this.disposed){
            return;
        }
        if(this.ownsImage && this.image != null){
            this.image.dispose();
            this.image = null;
        }
        this.disposed = true;
    }

    static {
        // Format 1 maps to 6, 2 to 5 and 5 to 2, while 3 and 4 map to themselves.
        compressionMap.addItem(1, 6);
        compressionMap.addItem(2, 5);
        compressionMap.addItem(5, 2);
        compressionMap.addItem(3, 3);
        compressionMap.addItem(4, 4);
    }
}
