/*
 * Saves a raster image with the codec whose GUID matches the raw format's GUID, passing a quality
 * setting. If the first save throws a RuntimeException, the destination is rewound to position 0
 * and the image is saved again through a Bitmap2 copy. That copy is disposed afterwards, and a
 * failure on the second attempt propagates to the caller.
 */
package com.belvovio.parser.internal.geometry3;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.imaging7.BlendMode2;
import com.belvovio.parser.internal.imaging7.CodecInfo;
import com.belvovio.parser.internal.c.a.s.internal.imaging7.EncoderParameter;
import com.belvovio.parser.internal.imaging7.ImageOptions;
import com.belvovio.parser.internal.c.a.s.internal.imaging7.ParamKind;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;

public class CodecResolver
{
    private static final Dictionary<Integer, Integer> codecIds;

    static
    {
        codecIds = new Dictionary<>();
        codecIds.addItem(1, 6);
        codecIds.addItem(2, 5);
        codecIds.addItem(5, 2);
        codecIds.addItem(3, 3);
        codecIds.addItem(4, 4);
    }

    public static void encodeTo(RasterImage2 source, SeekableStream dst, int quality)
    {
        CodecInfo codecInfo = findCodec(BlendMode2.getRawFormat());

        ImageOptions parameters = new ImageOptions();
        // Slot 0 of the options array carries the quality, so ImageOptions must provide at least
        // one slot.
        parameters.getOptions()[0] = new EncoderParameter(ParamKind.QUALITY, quality);

        try
        {
            source.save(dst, codecInfo, parameters);
        }
        catch (RuntimeException e)
        {
            // Rewinding lets the retry write from offset 0 over whatever the failed attempt wrote.
            dst.setPosition(0);
            Bitmap2 bitmap = new Bitmap2(source);

            try
            {
                bitmap.save(dst, codecInfo, parameters);
            }
            finally
            {

                if (bitmap != null)
                {
                    bitmap.dispose();
                }

            }
        }

    }

    private static CodecInfo findCodec(BlendMode2 format)
    {
        CodecInfo[] codecs = CodecInfo.getCodecs();

        // Linear search over every registered codec; the first GUID match wins. If nothing
        // matches, it throws ArgumentException with the format in the message.
        for (int i = 0; i < codecs.length; ++i)
        {
            if (Guid.areEqual(codecs[i].getPosition(), format.getGuid()))
            {
                return codecs[i];
            }
        }

        throw new ArgumentException(StringHelper.concat(new Object[]{"Cannot find a codec for ", format, "."}));
    }
}
