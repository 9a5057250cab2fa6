package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textlayout;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RasterImage2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Size2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageoptions.EncoderOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ChildItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.FilterElement;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;

    /**
     * Layout node representing rendered raster image.
     */
    public class RenderedNode extends LayoutNode
    {
    	private final RasterImage2 source;
        private FilterElement bitmap;

        /**
         * Initializes a new instance of the <see cref="RenderedNode"/> class.
         * @param source Source to get image representation.
         * @param margins Margins for current node.
         */
        public RenderedNode(RasterImage2 source, Margins margins)
        {
            this.source = source;
            copyMarginsTo(margins);
        }

        
        /**
         * @inheritDoc
         */
        @Override
        public SizeF2 getSize()
        {
            // Adds the margins with the same pairing that LayoutNode.getBounds subtracts (left and
            // right on the first axis, top and bottom on the second). Because of that, getBounds
            // on this node gives back the frame-bounds values.
            return new SizeF2(
                source.getFrameBounds().getWidth() + getMargins().getLeft() + getMargins().getRight(), 
                source.getFrameBounds().getHeight() + getMargins().getTop() + getMargins().getBottom());
        }

        /**
         * @inheritDoc
         */
        @Override
        public ChildItem[] getLines()
        {
            return new ChildItem[] { getBitmap() };
        }

        /**
         * Gets drawable bitmap.
         */
        public FilterElement getBitmap()
        {
            // Built once and cached. Moving the node or changing its margins afterwards does not
            // move an existing bitmap.
            if (bitmap == null)
            {
            	MemoryStream2 stream = new MemoryStream2();
                try
                {
                    // Only sets the starting capacity of the stream. Bitmap format reserves 4
                    // bytes per pixel plus 250, so 100×50 gives 20250. Any other format reserves 1
                    // byte per pixel, so 100×50 gives 5000.
                    if (source.getFileType() == EncoderOptions.getBitmapFormat())
                        stream.setCapacity(source.getImageWidth() * source.getImageHeight() * 4 + 250);
                    else
                        stream.setCapacity(source.getImageWidth() * source.getImageHeight());
                    source.save(stream, source.getFileType());
                    // The data must be flushed before getBuffer is read.
                    stream.flush();
                    
                    Margins margins = getMargins();
                    PointF3 location = getLocation();
                    // The draw position is the node location shifted by the left margin on X and
                    // the top margin on Y, matching getBounds.
                    PointF3 newLocation = new PointF3(location.getX() + margins.getLeft(), location.getY() + margins.getTop());
                    bitmap = new FilterElement(newLocation, Size2.fromRectangle(source.getFrameBounds()), stream.getBuffer());
                }
                finally
                {
                    // Runs even if save throws. In that case bitmap stays null, so the next call
                    // tries again.
                    stream.dispose();
                }
            }

            return bitmap;
        }
    }
