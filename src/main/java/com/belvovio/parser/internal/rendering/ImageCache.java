/*
 * Loads images by path through a render context and keeps each result under a normalized form of
 * the path, so repeated requests return the same RenderedImage2. A path whose stream cannot be
 * opened is replaced by a built-in PNG data URI. Any RuntimeException during loading yields null
 * and caches nothing. dispose releases every cached bitmap and then drops the dictionary, so
 * loadImage must not be called after it.
 */
package com.belvovio.parser.internal.rendering;

import com.belvovio.parser.internal.bundled.dotnet.runtime.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.bundled.dotnet.runtime.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.bundled.dotnet.runtime.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.bundled.dotnet.runtime.ms.System.IDisposable;
import com.belvovio.parser.internal.bundled.dotnet.runtime.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.bundled.dotnet.runtime.internal.render.RenderSource;
import com.belvovio.parser.internal.bundled.dotnet.runtime.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.bundled.dotnet.runtime.internal.streams.SeekableStream;

import java.util.Iterator;

public class ImageCache implements IDisposable
{
    private Dictionary<String, RenderedImage2> images = new Dictionary<String, RenderedImage2>();
    
    public ImageCache(RenderSource source)
    {
    }
    
    public final RenderedImage2 loadImage(String path, RenderContext2 renderContext)
    {
        // Lookup uses the normalized key, while the image keeps the path as given or the data URI.
        String key = StringHelper.toKey(path);
        if (images.containsKey(key)) 
            return ObjectCasts.<RenderedImage2>castTo(images.get_Item(key), RenderedImage2.class);

		SeekableStream stream = renderContext.openStream(path);
        try
        {
            Bitmap2 bitmap;
            RenderedImage2 image;

            if (stream == null)
            {
                // Image could not be opened: fall back to an embedded 1x1 PNG
                final String PNG_1X1 = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNgYAAAAAMAASsJTYQAAAAASUVORK5CYII=";
                // The image name becomes a data URI that carries the same encoded bytes decoded
                // below.
                path = StringHelper.concat(new String[] { "data:image/png;base64,", PNG_1X1 });
                byte[] buffer = EnumValueConverter.decodeBase64(PNG_1X1);
                MemoryStream2 memoryStream = new MemoryStream2(buffer);
                try
                {
                    bitmap = new Bitmap2(memoryStream);
                }
                finally
                {
                    // The memory stream is released as soon as Bitmap2 has been built from it.
                    memoryStream.dispose();
                }
                image = new RenderedImage2(path, "image/png");
            }
            else
            {
                bitmap = new Bitmap2(stream);
                // Both branches label the image image/png, whatever format the stream holds.
                image = new RenderedImage2(path, "image/png");
            }

            // Takes the pixel size and resolution from the bitmap and the scale from the context;
            // PageSize2 turns these into millipoint sizes.
            image.setSize(new PageSize2(bitmap.getWidth(), bitmap.getHeight(), bitmap.getHorizontalResolution(), 
                    bitmap.getVerticalResolution(), renderContext.getScale()));
            image.setData(bitmap);
            // Only successful loads are cached, so a failed path is tried again on the next call.
            images.addItem(key, image);
            return image;
        }
        catch (RuntimeException e)
        {
            return null;
        }
        finally
        {
            // Runs on every exit, including the fallback case where the stream is null.
            if (stream != null) stream.dispose();
        }
    }

    public final RasterImage2 getData(RenderedImage2 image, RenderContext2 renderContext)
    {
        return image.getData();
    }

    @Override
    public final void dispose()
    {
        // The null check makes a second dispose do nothing.
        if (images != null)
        {
			Iterator iterator = images.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    KeyValuePair pair = (KeyValuePair) iterator.next();
                    RenderedImage2 image = ObjectCasts.<RenderedImage2>castTo(pair.getValue(), RenderedImage2.class);
                    if (image != null)
                        image.getData().dispose();
                }
            }
            finally
            {
                // The iterator is disposed only when it implements IDisposable.
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) ((IDisposable)iterator).dispose();
            }

            images.clear();
            images = null;
        }
    }
}
