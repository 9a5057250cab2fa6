/*
 * Decodes raw image data with filter id 8. It first streams values from a BitReader byte by byte.
 * If that throws, it opens the source as a bitmap and writes its pixels as tightly packed bytes.
 * The filter reports itself disabled and offers no decode stream.
 */
package com.belvovio.parser.internal.c.a.p.internal.filters.image;

import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageBase;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.c.a.p.internal.interop.ByteArrays;
import com.belvovio.parser.internal.c.a.p.internal.filters.CompressionOptions;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.core.engine.pdf.internal.ccitt.BitReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.RawBufferAccessor;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;

import java.util.logging.Level;
import java.util.logging.Logger;

public class RawImageFilter implements CompressionOptions {
    private static final Logger logger = LoggerFactory.getLogger(RawImageFilter.class.getName());

    @Override
    public int getId() {
        return 8;
    }

    /**
     * Each value from reader.read() keeps only its low 8 bits when written, and reading stops at
     * -1.
     */
    @Override
    public void decode(Stream stream, Stream destination, int index, Object... objectArray) {
        stream.seek(0, 0);
        destination.seek(0, 0);
        try {
            BitReader reader = new BitReader(stream);
            reader.initialize();
            int value;
            while ((value = reader.read()) != -1) {
                destination.writeByte((byte)value);
            }
        }catch (Exception ex){
            logger.log(Level.INFO, "Exception occur", ex);
            try {
                stream.seek(0, 0);
                destination.seek(0, 0);
                destination.setLength(0);
                Bitmap3 image = TypeHelper.castOrNull(ImageBase.openStream(stream), Bitmap3.class);
                // Locks the full image area in its own pixel format, so each row follows that
                // format and is padded to the stride.
                BitmapData2 data = image.lockPixels(new Rectangle2(0, 0, image.getWidth21(), image.getHeight16()), 3, image.getPixelFormat());
                // Integer division gives the pixel size; for example, width 10 with stride 32
                // gives 3.
                int bytesPerPixel = data.getStride() / data.getWidth();
                RawBufferAccessor buffer = data.getScan0();

                byte [] bytes = new byte[data.getStride() * image.getHeight16()];
                ByteArrays.copy(buffer, bytes, 0, bytes.length);

                // Sized for rows without padding. For width 10, height 2 and 3 bytes per pixel it
                // holds 60 bytes, while the copied buffer holds 64.
                byte [] signleChannelBytes = new byte[data.getWidth() * data.getHeight() * bytesPerPixel];
                // drop the stride padding of every row
                for(int row = 0; row < image.getHeight16(); row++){
                    SystemArray.copyRange(SystemArray.wrap(bytes), row * data.getStride(), SystemArray.wrap(signleChannelBytes), row * data.getWidth() * bytesPerPixel, data.getWidth() * bytesPerPixel);
                }

                // For pixel format code 8207 every byte is inverted, so 0 becomes 255 and 200
                // becomes 55; the mask first turns the signed byte into 0..255.
                if (image.getPixelFormat() == 8207){
                    for (int j = 0; j < signleChannelBytes.length; j++){
                        signleChannelBytes[j] = (byte)(255 - ((int) signleChannelBytes[j] & 0x00FF));
                    }
                }

                // Only 3-byte pixels are reordered; other pixel sizes are written in the order the
                // bitmap lays them out.
                if (bytesPerPixel == 3){
                    // swap the first and third channel of every pixel
                    for (int j = 0; j < data.getWidth() * data.getHeight(); j++){
                        byte temp = signleChannelBytes[j * 3];
                        signleChannelBytes[j * 3] = signleChannelBytes[j * 3 + 2];
                        signleChannelBytes[j * 3 + 2] = temp;
                    }
                }

                destination.write(signleChannelBytes, 0, signleChannelBytes.length);

                image.dispose();
            }catch (ArgumentException3 ex1){
                logger.log(Level.INFO, "Exception occur", ex1);
            }
        }
    }

    /**
     * Always throws, so callers cannot get a lazy decode stream from this filter.
     */
    @Override
    public Stream createDecodeStream(Stream src, int index, Object... objectArray) {
        throw new NotSupportedException2();
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
