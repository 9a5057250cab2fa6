/*
 * Decodes a whole region in one pass with a JpegScanDecoder, rejecting it up front when a size
 * estimate exceeds MemoryLimit. After the check it resets the shared context, decodes and hands
 * the decoder's output to emitTile.
 */
package com.belvovio.parser.internal.core.rendering.shared.internal.decoding;

import com.belvovio.parser.internal.core.rendering.shared.exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.jpeg.JpegScanDecoder;
import com.belvovio.parser.internal.core.rendering.shared.internal.frames.FrameLoader;
import com.belvovio.parser.internal.core.rendering.shared.internal.frames.RecordHandler;
import com.belvovio.parser.internal.streams2.ImageDataSource;
import com.belvovio.parser.internal.core.rendering.shared.internal.pixels.MemoryLimit;
import com.belvovio.parser.internal.streams2.GraphicsState2;
import com.belvovio.parser.internal.streams2.LayerState;
import com.belvovio.parser.internal.jpeg4.JpegImage2;

import java.awt.image.BufferedImage;

public class DirectDecoder extends ImageDecoder<JpegScanDecoder> implements RecordHandler
{
    public DirectDecoder(JpegScanDecoder source, FrameLoader output, GraphicsState2 colorSpace, ImageDataSource converter, LayerState layers, JpegImage2 options, BufferedImage image)
    {
        super(source, output, colorSpace, converter, layers, options, image);
    }
    
    
    @Override
    public final void decode(Rectangle2 region)
    {
        // The estimate is width × height × ObjectCasts.sizeOf(9). The cast to long keeps the
        // product from overflowing int. A limit of 0 or less turns the check off.
        if (MemoryLimit.getLimit() > 0 && ((long) region.getWidth() * region.getHeight() * ObjectCasts.sizeOf(9)
                    > MemoryLimit.getLimit()))
            throw new OutOfMemoryException();
        
        // State from earlier decodes is cleared before this one starts.
        source.getContext().getContext().reset();
        source.decode(source.getContext().getContext(), region.getBuffer());
        // This class never sets the inherited region and tile fields, so emitTile uses whatever
        // they currently hold.
        emitTile(source.getOutput());
    }
}
