/*
 * Renders metafile image data into an IntBytes result with a PathRenderer. Data that StreamSource
 * reports as none of EMF+, EMF+ dual or WMF is first written out by PathWriter; the bytes it
 * produces are parsed again and rendered with MetafileRecordRenderer. The other kinds go to
 * MetafileRecordRenderer directly.
 */
package com.belvovio.parser.internal.emfplus;

import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;

public class StreamProcessor
{
    private CellWriteException resources;

    /**
     * Set by each processStream call from the renderer whose result it returns, so it reflects
     * only the most recent call.
     */
    public boolean wasTruncated;

    public StreamProcessor(CellWriteException resources)
    {
        this.resources = resources;
    }

    public IntBytes processWithBounds(ImageElement w, boolean useBounds) throws Exception {
        StreamSource streamSource = new StreamSource(w.getData(), useBounds);
        IntBytes result = this.processStream(streamSource, w.getPosition(), w.getSize());

        // When both dimensions are negative, the element takes the source's size once processing
        // is done.
        if (w.getSize().getWidth() < 0 && w.getSize().getHeight() < 0)
        {
            SizeF2 s = streamSource.getSize();
            w.setSize(new SizeF2(s.getWidth(), s.getHeight()));
        }

        return result;
    }

    public IntBytes processStream(StreamSource streamSource,
                                  PointF2 point,
                                  SizeF2 size) throws Exception
    {
        LayoutContext layoutContext = new LayoutContext(streamSource);
        PathRenderer pathRenderer;

        if (!streamSource.isEmfPlus() && !streamSource.isEmfPlusDual() && !streamSource.isWmf())
        {
            pathRenderer = new PathRenderer(layoutContext, this.resources);
            PathWriter pathWriter = new PathWriter(layoutContext, pathRenderer);
            pathWriter.write(point, size);

            byte[] bytes = pathWriter.getBytes();

            // When PathWriter yields no bytes, the result and truncation flag come from the
            // renderer that PathWriter used.
            if (bytes != null)
            {
                // The rewritten bytes keep the original source's bounds setting.
                StreamSource streamSourceFromBytes = new StreamSource(bytes, streamSource.usesBounds());
                LayoutContext layoutContextFromBytes = new LayoutContext(streamSourceFromBytes);
                pathRenderer = new PathRenderer(layoutContextFromBytes, this.resources);
                new MetafileRecordRenderer(layoutContextFromBytes, pathRenderer).render(point, size);
            }
        }
        else
        {
            pathRenderer = new PathRenderer(layoutContext, this.resources);
            new MetafileRecordRenderer(layoutContext, pathRenderer).render(point, size);
        }

        this.wasTruncated = pathRenderer.truncated;
        return pathRenderer.getResult();
    }

    /**
     * Reads the data with bounds turned off. Returns null for EMF+, EMF+ dual and WMF data;
     * otherwise returns whatever PathWriter produced, which may itself be null.
     */
    public byte[] convertToBytes(ImageElement w) throws Exception
    {
        StreamSource source = new StreamSource(w.getData(), false);
        LayoutContext context = new LayoutContext(source);

        if (source.isEmfPlus() || source.isEmfPlusDual() || source.isWmf())
        {
            return null;
        }

        PathRenderer renderer = new PathRenderer(context, this.resources);
        PathWriter writer = new PathWriter(context, renderer);
        writer.write(w.getPosition(), w.getSize());

        byte[] bytes = writer.getBytes();
        return bytes;
    }
}
