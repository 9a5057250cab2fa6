/*
 * Forwards each content-tree callback to a PageRenderer built over the given stream and settings.
 * Page nodes open and close renderer pages, and most other nodes go straight to the renderer's
 * output. Image elements get extra work: for raster formats whose pixel density exceeds the
 * configured maximum, the image is resampled, stored back into the element as PNG and then output.
 */
package com.belvovio.parser.internal.emfplus;

import com.belvovio.parser.internal.chart.layout.ImageFormat;
import com.belvovio.parser.internal.conversion.layout.render.system.runtime.io.BiffStream;
import com.belvovio.parser.internal.conversion.layout.render.system.runtime.io.RecordStream;
import com.belvovio.parser.internal.shape.geometry.model.Bitmap2;

public class ImageScalingVisitor extends ContentVisitor
{
    public ImageScalingVisitor(CellWriteException cellLoader, RecordStream w, RenderSettings settings) throws Exception {
        super(cellLoader);
        this.renderer = new PageRenderer(w, settings);
    }

    private PageRenderer renderer;
    public PageRenderer getRenderer()
    {
        return this.renderer;
    }

    @Override
    public void dispatch(DocumentNode node) throws Exception
    {
        node.accept(this);
    }

    @Override
    public void begin() throws Exception
    {
        this.renderer.begin();
    }

    @Override
    public void enter(LocatedNode element) throws Exception
    {
        // Each LocatedNode opens a page here that its leave call closes.
        this.renderer.beginPage(element.getLocation(), element.isSelected());
    }

    @Override
    public void leave(LocatedNode element) throws Exception
    {
        this.renderer.endPage();
    }

    @Override
    public void enter(IntBytes byObjects) throws Exception
    {
        this.renderer.getOutput().enter(byObjects);
    }

    @Override
    public void leave(IntBytes objects) throws Exception
    {
        this.renderer.getOutput().leave(objects);
    }

    @Override
    public void visit(ObjectRecord f) throws Exception
    {
        this.renderer.getOutput().visit(f);
    }

    @Override
    public void enter(IntCompare function) throws Exception
    {
        this.renderer.getOutput().enter(function);
    }

    @Override
    public void leave(IntCompare function) throws Exception
    {
        this.renderer.getOutput().leave(function);
    }

    @Override
    public void enter(PathConsumer function) throws Exception
    {
        this.renderer.getOutput().enter(function);
    }

    @Override
    public void leave(PathConsumer function) throws Exception
    {
        this.renderer.getOutput().leave(function);
    }

    @Override
    public void visit(LineSegment lineSegmentNode) throws Exception
    {
        this.renderer.getOutput().visit(lineSegmentNode);
    }

    @Override
    public void visit(CubicSegment cubicSegmentNode) throws Exception
    {
        this.renderer.getOutput().visit(cubicSegmentNode);
    }

    @Override
    public void visit(BitmapElement bitmapElement) throws Exception
    {
        this.renderer.getOutput().visit(bitmapElement);
    }

    @Override
    public void visit(PathMarker pathMarker)
    {
        this.renderer.getOutput().visit(pathMarker);
    }

    @Override
    public void visit(ImageElement w) throws Exception
    {
        if (w.getAttachedNode() != null)
        {
            // The attached node is dispatched before the image itself is output.
            dispatch(w.getAttachedNode());
        }

        ImageScalingVisitor visitor = this;
        switch (w.getFormat())
        {
            case 0:
            case 7:
            case 5:
            case 6:
            case 66:
            case 67:
            {
                int maxImageSize = visitor.renderer.getSettings().getMaxImageResolution();
                // A maximum of zero or less turns scaling off entirely.
                if (maxImageSize > 0)
                {
                    try
                    {
                        Bitmap2 image = new Bitmap2(new BiffStream(w.getData()));
                        try
                        {
                            double rectW = UnitConverter.toInches(w.getSize().getWidth());
                            double rectH = UnitConverter.toInches(w.getSize().getHeight());
                            // Pixels per inch along each axis; 3000 pixels across a 2-inch-wide
                            // rectangle gives 1500.
                            double xScale = image.getWidth() / rectW;
                            double yScale = image.getHeight() / rectH;

                            // The image mode on the shared settings is changed as soon as the
                            // bitmap decodes, whether or not it is then scaled.
                            visitor.renderer.getSettings().setImageMode(5);
                            // Scaling happens only when both axes exceed the maximum. The new size
                            // is the rectangle in inches times the maximum, so a 2-inch width at a
                            // maximum of 300 becomes 600 pixels.
                            if (xScale > maxImageSize && yScale > maxImageSize)
                            {
                                Bitmap2 scaledImage = new Bitmap2(image, (int)(rectW * maxImageSize),
                                        (int)(rectH * maxImageSize));
                                try
                                {
                                    BiffStream memoryStream = new BiffStream();
                                    try
                                    {
                                        scaledImage.save(memoryStream, ImageFormat.getPng());
                                        // The element's own data is replaced, so anything reading
                                        // it later sees the PNG.
                                        w.setData(memoryStream.toArray());
                                    }
                                    finally
                                    {
                                        if (memoryStream != null) memoryStream.close();
                                    }
                                }
                                finally
                                {
                                    if (scaledImage != null) scaledImage.dispose();
                                }
                            }
                        }
                        finally
                        {
                            if (image != null) image.dispose();
                        }
                    }
                    catch (Exception ex)
                    {
                    }
                }
                // Also reached when decoding or scaling threw, because those exceptions are
                // swallowed; the original data is then output.
                visitor.renderer.getOutput().visit(w, visitor.getContext());
                break;
            }
            // Formats 2 and 3 are output without any scaling check.
            case 2:
            case 3:
            {
                visitor.renderer.getOutput().visit(w, visitor.getContext());
                break;
            }
            default:
            {
                // Any other format trips the assert only when assertions are enabled and is
                // otherwise not output.
                assert false;
                break;
            }
        }
    }

    @Override
    public void visit(IntPoint p) throws Exception
    {
        this.renderer.getOutput().visit(p);
    }

    @Override
    public void visit(TextNode textElement) throws Exception
    {
        this.renderer.getOutput().visit(textElement, this.getContext());
    }
}
