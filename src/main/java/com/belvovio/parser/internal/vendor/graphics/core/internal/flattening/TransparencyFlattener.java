/*
 * Replaces transparent content with opaque bitmaps that already contain what was painted beneath
 * it. A node renderer draws the whole page into a bitmap but stops at a chosen clip or image, so
 * the bitmap holds only the backdrop up to that node. flattenTransparentFill handles clips whose
 * solid or image background has transparency: it composites the backdrop with the fill and swaps
 * in a new image background. rasterizeImage does the same for an image node and returns a JPEG
 * copy. Each routine sets a stop target, renders, then resets stopped and the target so the
 * instance can run again.
 */
package com.belvovio.parser.internal.vendor.graphics.core.internal.flattening;

import com.belvovio.parser.internal.vendor.graphics.core.internal.brushes.Background;
import com.belvovio.parser.internal.vendor.graphics.core.internal.brushes.ImageBackground;
import com.belvovio.parser.internal.vendor.graphics.core.internal.brushes.Matrix2;
import com.belvovio.parser.internal.vendor.graphics.core.internal.brushes.SolidBackground;
import com.belvovio.parser.internal.drawing3.AbstractImage;
import com.belvovio.parser.internal.drawing3.Bitmap2;
import com.belvovio.parser.internal.drawing3.Color2;
import com.belvovio.parser.internal.drawing3.Graphics2;
import com.belvovio.parser.internal.drawing3.Point2;
import com.belvovio.parser.internal.drawing3.PointF2;
import com.belvovio.parser.internal.drawing3.Rectangle2;
import com.belvovio.parser.internal.drawing3.RectangleF2;
import com.belvovio.parser.internal.vendor.graphics.core.internal.drawing.StockBrushes;
import com.belvovio.parser.internal.drawing3.TextureBrush;
import com.belvovio.parser.internal.vendor.graphics.core.internal.drawing2d.AffineMatrix;
import com.belvovio.parser.internal.graphics.path.GraphicsPath2;
import com.belvovio.parser.internal.vendor.graphics.core.internal.encoders.ImageEncoder;
import com.belvovio.parser.internal.imaging.codec2.ImageFormat2;
import com.belvovio.parser.internal.binary.io.AttributeFilter;
import com.belvovio.parser.internal.binary.io.UnitConverter;
import com.belvovio.parser.internal.vendor.graphics.core.internal.math.MathHelper;
import com.belvovio.parser.internal.vendor.graphics.core.internal.nodes.ArcElement;
import com.belvovio.parser.internal.vendor.graphics.core.internal.nodes.BoundedContainer;
import com.belvovio.parser.internal.vendor.graphics.core.internal.nodes.BoundsCalculator;
import com.belvovio.parser.internal.vendor.graphics.core.internal.nodes.Clip2;
import com.belvovio.parser.internal.vendor.graphics.core.internal.nodes.Element2;
import com.belvovio.parser.internal.vendor.graphics.core.internal.nodes.ElementContainer;
import com.belvovio.parser.internal.vendor.graphics.core.internal.nodes.EllipseElement;
import com.belvovio.parser.internal.vendor.graphics.core.internal.nodes.GlyphsElement;
import com.belvovio.parser.internal.vendor.graphics.core.internal.nodes.GroupElement;
import com.belvovio.parser.internal.vendor.graphics.core.internal.nodes.ImageNode;
import com.belvovio.parser.internal.vendor.graphics.core.internal.nodes.LineElement;
import com.belvovio.parser.internal.vendor.graphics.core.internal.nodes.PolygonElement;
import com.belvovio.parser.internal.vendor.graphics.core.internal.nodes.PolylineElement;
import com.belvovio.parser.internal.vendor.graphics.core.internal.nodes.RectangleElement;
import com.belvovio.parser.internal.vendor.graphics.core.internal.nodes.TextElement;
import com.belvovio.parser.internal.vendor.graphics.core.internal.raster.BrushConverter;
import com.belvovio.parser.internal.vendor.graphics.core.internal.raster.MatrixConverter;
import com.belvovio.parser.internal.imaging.raster3.RasterImage2;
import com.belvovio.parser.internal.vendor.graphics.core.internal.rendering.NodeRenderer;
import com.belvovio.parser.internal.thirdparty.graphics.imaging.internal.painting.PathPainter;
import com.belvovio.parser.internal.vendor.graphics.core.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.vendor.graphics.core.system.io.MemoryStream;

class TransparencyFlattener extends NodeRenderer {
    // Rendering stops once one of these nodes has been drawn.
    private ImageNode stopImage;
    /**
     * Clip at which rendering stops; unlike stopImage, the stop is set when the clip is visited,
     * before anything inside it is drawn.
     */
    private Clip2 stopClip;
    /**
     * Set by visit(Clip2) or visit(ImageNode) on the stop node and cleared by each rasterize
     * method after its render call; while true, every override returns early except leave(Clip2)
     * with clipOpen set.
     */
    private boolean stopped;
    /**
     * Set on each clip visit and cleared on each clip leave, so the leave of the clip that set
     * stopped still reaches the base renderer.
     */
    boolean clipOpen;

    @Override
    public void visit(GlyphsElement element) {
        if (stopped) {
            return;
        }
        super.visit(element);
    }

    @Override
    public void leave(ElementContainer container) {
        if (stopped) {
            return;
        }
        super.leave(container);
    }

    @Override
    public void visit(ElementContainer container) {
        if (stopped) {
            return;
        }
        super.visit(container);
    }

    @Override
    public void visit(LineElement element) {
        if (stopped) {
            return;
        }
        super.visit(element);
    }

    @Override
    public void visit(EllipseElement element) {
        if (stopped) {
            return;
        }
        super.visit(element);
    }

    @Override
    public void visit(TextElement element) {
        if (stopped) {
            return;
        }
        super.visit(element);
    }

    @Override
    public void visit(PolygonElement element) {
        if (stopped) {
            return;
        }
        super.visit(element);
    }

    @Override
    public void visit(RectangleElement element) {
        if (stopped) {
            return;
        }
        super.visit(element);
    }

    @Override
    public void leave(BoundedContainer container) {
        if (stopped) {
            return;
        }
        super.leave(container);
    }

    @Override
    public void visit(BoundedContainer container) {
        if (stopped) {
            return;
        }
        super.visit(container);
    }

    @Override
    public void leave(Clip2 clip2) {
        // The clip that triggered the stop still has to be closed.
        if (stopped && !this.clipOpen) {
            return;
        }
        // Cleared on every leave, so once the stop clip has been closed, any later leave(Clip2)
        // while stopped returns early.
        this.clipOpen = false;
        super.leave(clip2);
    }

    @Override
    public void leave(GroupElement group) {
        if (stopped) {
            return;
        }
        super.leave(group);
    }

    @Override
    public void visit(GroupElement group) {
        if (stopped) {
            return;
        }
        super.visit(group);
    }

    @Override
    public void visit(Clip2 clip2) {
        if (stopped) {
            return;
        }
        // stopped is set before super.visit, so the stop clip's own visit still runs in the base
        // renderer, but every later visit returns early.
        if (clip2 == this.stopClip) {
            stopped = true;
        }
        this.clipOpen = true;
        super.visit(clip2);
    }

    @Override
    public void visit(PolylineElement element) {
        if (stopped) {
            return;
        }
        super.visit(element);
    }

    @Override
    public void visit(ArcElement element) {
        if (stopped) {
            return;
        }
        super.visit(element);
    }

    @Override
    public void visit(ImageNode image) {
        if (stopped) {
            return;
        }
        super.visit(image);
        // The image is drawn before the check, so the page bitmap includes the target image
        // itself.
        if (image == this.stopImage) {
            stopped = true;
        }
    }

    /**
     * Only a solid background (type 0) or an image background (type 2) that has transparency is
     * replaced; a null clip or background, an opaque fill or any other type leaves the clip
     * unchanged.
     */
    public void flattenTransparentFill(Clip2 clip) {
        if (clip == null) {
            return;
        }
        if (clip.getBackground() == null) {
            return;
        }
        if (!hasTransparency(clip.getBackground())) {
            return;
        }
        if (clip.getBackground().getType() == 0) {
            rasterizeSolidFill(clip);
        } else if (clip.getBackground().getType() == 2) {
            rasterizeImageFill(clip);
        }
    }

    private static boolean hasTransparency(Background background) {
        switch (background.getType()) {
            case 0: {
                // For example, alpha 128 counts as transparent, and only alpha 255 counts as
                // opaque.
                return ((SolidBackground)background).getColor().getAlpha() != 255;
            }
            case 2: {
                RasterImage2 rasterImage = new RasterImage2(((ImageBackground)background).getImageData());
                try {
                    // Pixel formats without alpha return false without scanning pixels; other
                    // background types fall through to false.
                    if (!AbstractImage.isAlphaPixelFormat(rasterImage.getImage().getPixelFormat())) {
                        return false;
                    }
                    return rasterImage.scanPixels(false, false).hasTransparency();
                } finally {
                    rasterImage.dispose();
                }
            }
        }
        return false;
    }

    /**
     * Composites a transparent image fill over the page backdrop and replaces the clip's
     * background with the resulting image. It rechecks transparency on a raster built from the
     * background object.
     */
    private void rasterizeImageFill(Clip2 clip) {
        ImageBackground background = (ImageBackground)clip.getBackground();
        RasterImage2 rasterImage = new RasterImage2(background);
        try {
            if (!AbstractImage.isAlphaPixelFormat(rasterImage.getImage().getPixelFormat())) {
                return;
            }
            if (!rasterImage.scanPixels(false, false).hasTransparency()) {
                return;
            }
            // Set before rendering so the page bitmap holds only what lies beneath this clip.
            this.stopClip = clip;
            Element2 root = clip;
            // Walks to the tree root, which must be a BoundedContainer, to size the page bitmap in
            // pixels.
            while (root.getParent() != null) {
                root = root.getParent();
            }
            BoundedContainer container = TypeUtils.castAs(root, BoundedContainer.class);
            Bitmap2 pageBitmap = new Bitmap2(container.getPixelWidth(), container.getPixelHeight());
            try {
                Graphics2 pageGraphics = Graphics2.fromImage(pageBitmap);
                try {
                    this.render(container, pageGraphics);
                    this.stopped = false;
                    this.stopClip = null;
                    pageGraphics.resetTransform();
                    pageGraphics.setInterpolationMode(3);
                    pageGraphics.setPageScale(1.0f);
                    Matrix2 brushTransform = background.getTransform();
                    AffineMatrix clipMatrix = MatrixConverter.toAffine(clip.getTransform());
                    AffineMatrix brushMatrix = MatrixConverter.toAffine(brushTransform);
                    // Both matrices are inverted so the page and the clip path are mapped back
                    // into the brush's own space.
                    clipMatrix.invert();
                    brushMatrix.invert();
                    // 0.75 is the inverse of the 4/3 points-to-pixels factor applied below.
                    float scale = 0.75f;
                    PathPainter pathPainter = new PathPainter();
                    clip.accept(pathPainter);
                    GraphicsPath2 graphicsPath = pathPainter.getPath();
                    graphicsPath.transform(brushMatrix);
                    graphicsPath.transform(new AffineMatrix(scale, 0.0f, 0.0f, scale, 0.0f, 0.0f));
                    // For a type 2 background the converter must yield a TextureBrush for this
                    // cast to succeed.
                    TextureBrush textureBrush = (TextureBrush)BrushConverter.toDrawingBrush(clip.getBackground());
                    textureBrush.multiplyTransform(brushMatrix);
                    textureBrush.scaleTransform(scale, scale);
                    float minX = 0.0f;
                    float minY = 0.0f;
                    float maxX = 0.0f;
                    float maxY = 0.0f;
                    PointF2[] points = graphicsPath.getPathPoints();
                    int pointCount = graphicsPath.getPointCount();
                    // With an empty path, all four bounds stay 0 and the output size comes out 0
                    // by 0.
                    if (pointCount > 0) {
                        minX = points[0].getX();
                        minY = points[0].getY();
                        maxX = minX;
                        maxY = minY;
                    }
                    for (int i = 0; i < pointCount; ++i) {
                        PointF2 point = points[i];
                        if (minX > point.getX()) {
                            minX = point.getX();
                        }
                        if (minY > point.getY()) {
                            minY = point.getY();
                        }
                        if (maxX < point.getX()) {
                            maxX = point.getX();
                        }
                        if (maxY < point.getY()) {
                            maxY = point.getY();
                        }
                    }
                    // points to pixels
                    minX = minX * 4.0f / 3.0f;
                    maxX = maxX * 4.0f / 3.0f;
                    minY = minY * 4.0f / 3.0f;
                    maxY = maxY * 4.0f / 3.0f;
                    // Only diagonal entries 0 and 3 are used, so any shear or rotation terms do
                    // not affect the stretch. For example, diagonal products of 0.5 give 0.375.
                    float absScaleX = MathHelper.abs(brushMatrix.getElements()[0] * clipMatrix.getElements()[0] * 0.75f);
                    float absScaleY = MathHelper.abs(brushMatrix.getElements()[3] * clipMatrix.getElements()[3] * 0.75f);
                    // Downscaled fills are rendered at full resolution.
                    float stretchX = 1.0f;
                    float stretchY = 1.0f;
                    // A scale below 1 is inverted. For example, 0.375 gives stretchX of about
                    // 2.67, so the fill is rendered larger; a scale of 1 or more, or 0, keeps 1.
                    if (absScaleX != 0.0f) {
                        stretchX = absScaleX < 1.0f ? 1.0f / absScaleX : 1.0f;
                    }
                    if (absScaleY != 0.0f) {
                        stretchY = absScaleY < 1.0f ? 1.0f / absScaleY : 1.0f;
                    }
                    // For example, pixel bounds from 0 to 90 with stretchX 2 give a width of 180.
                    int width = TypeUtils.toInt((maxX - minX) * stretchX);
                    int height = TypeUtils.toInt((maxY - minY) * stretchY * 1.0f);
                    RasterImage2 output = new RasterImage2(width, height);
                    try {
                        Graphics2 outputGraphics = Graphics2.fromImage(output.getImage());
                        try {
                            outputGraphics.setInterpolationMode(3);
                            outputGraphics.setPageScale(1.0f);
                            outputGraphics.translateTransform(-1.0f, 0.0f);
                            // The page bitmap is mapped by the same inverted brush and clip
                            // matrices and the same scale and stretch as the path, so backdrop and
                            // fill line up.
                            outputGraphics.multiplyTransform(brushMatrix);
                            outputGraphics.multiplyTransform(clipMatrix);
                            outputGraphics.scaleTransform(0.75f, 0.75f, 1);
                            outputGraphics.scaleTransform(stretchX, stretchY, 1);
                            outputGraphics.drawImage(pageBitmap, 0, 0);
                            // Reset so that only the path and brush transforms, scaled by the same
                            // stretch just below, position the fill.
                            outputGraphics.resetTransform();
                            graphicsPath.transform(new AffineMatrix(stretchX, 0.0f, 0.0f, stretchY, 0.0f, 0.0f));
                            textureBrush.scaleTransform(stretchX, stretchY, 1);
                            // The texture fill is blended over the backdrop already drawn into the
                            // output.
                            outputGraphics.fillPath(textureBrush, graphicsPath);
                            MemoryStream memoryStream = new MemoryStream();
                            try {
                                // Saved in the same image format as the original background.
                                output.save(memoryStream, rasterImage.getFormat());
                                ImageBackground newBackground = new ImageBackground(AttributeFilter.toByteArray(memoryStream));
                                newBackground.setViewbox(background.getViewbox());
                                // Scaling the background transform by 1/stretch brings the
                                // enlarged bitmap back to the original on-page size. For example,
                                // stretch 2 halves it.
                                background.getTransform().scale(1.0f / stretchX, 1.0f / stretchY, 0);
                                newBackground.setTransform(background.getTransform());
                                newBackground.setViewport(background.getViewport());
                                // The viewbox, viewport and transform are carried over so the new
                                // image sits where the old fill did.
                                clip.setBackground(newBackground);
                            } finally {
                                memoryStream.dispose();
                            }
                        } finally {
                            outputGraphics.dispose();
                        }
                    } finally {
                        output.dispose();
                    }
                } finally {
                    pageGraphics.dispose();
                }
            } finally {
                pageBitmap.dispose();
            }
        } finally {
            rasterImage.dispose();
        }
    }

    /**
     * Renders the page backdrop plus the clip, crops the clip's bounds in pixels, and replaces the
     * solid fill with that crop as an image background.
     */
    private void rasterizeSolidFill(Clip2 clip) {
        // The bounds are later multiplied by 4/3 to give pixels, so they are taken to be in
        // points.
        RectangleF2 bounds = new BoundsCalculator().calculate(clip);
        Element2 element2 = clip;
        while (element2.getParent() != null) {
            element2 = element2.getParent();
        }
        BoundedContainer boundedContainer = TypeUtils.castAs(element2, BoundedContainer.class);
        Bitmap2 bitmap2 = new Bitmap2(boundedContainer.getPixelWidth(), boundedContainer.getPixelHeight());
        try {
            Graphics2 graphics2 = Graphics2.fromImage(bitmap2);
            try {
                // A white base means transparent areas are blended against white where nothing
                // else is drawn.
                graphics2.fillRectangle(StockBrushes.getWhite(), new Rectangle2(Point2.EMPTY, bitmap2.getSize()));
                // Draw the page up to the clip, then the clip itself on top.
                this.stopClip = clip;
                // The page render ends at this clip; after resetting, the clip is then rendered in
                // full on top.
                this.render(boundedContainer, graphics2);
                this.stopped = false;
                this.stopClip = null;
                this.render(clip, graphics2);
                AffineMatrix toPixels = new AffineMatrix();
                // 1.3333334 is 4/3, the points-to-pixels factor.
                toPixels.scale(1.3333334f, 1.3333334f);
                PointF2[] size = new PointF2[]{bounds.getSize().toPointF()};
                toPixels.transformPoints(size);
                // Ceiling gives whole pixels that cover the bounds. For example, 10.5 pixels gives
                // a width of 11.
                int width = TypeUtils.toInt(MathHelper.ceiling(size[0].getX()));
                int height = TypeUtils.toInt(MathHelper.ceiling(size[0].getY()));
                // The remainder is zero or negative. For example, (10.5 − 11) / 10.5 ≈ −0.048.
                float remainderX = (size[0].getX() - (float)width) / size[0].getX();
                float remainderY = (size[0].getY() - (float)height) / size[0].getY();
                Bitmap2 output = new Bitmap2(width, height);
                try {
                    Graphics2 outputGraphics = Graphics2.fromImage(output);
                    try {
                        MemoryStream memoryStream = new MemoryStream();
                        try {
                            AffineMatrix transform = outputGraphics.getTransform();
                            PointF2[] location = new PointF2[]{bounds.getLocation()};
                            toPixels.transformPoints(location);
                            // Shifting by the pixel location puts the bounds' top-left at the
                            // output origin, so drawing the page bitmap crops it to the clip.
                            transform.translate(-location[0].getX(), -location[0].getY());
                            outputGraphics.setTransform(transform);
                            outputGraphics.drawImage(bitmap2, 0, 0);
                            ImageEncoder.encode(output, memoryStream, 100);
                            ImageBackground background = new ImageBackground(memoryStream.toArray());
                            // The translation uses the bounds location in the original units,
                            // placing the image back at the clip's position.
                            background.getTransform().translate(bounds.getX(), bounds.getY());
                            transform = new AffineMatrix();
                            // About 0.75 maps pixels back to points, adjusted by the remainder.
                            // For example, remainder −0.048 gives about 0.714, so 11 pixels span
                            // about 7.86 units.
                            transform.scale(0.75f + 0.75f * remainderX, 0.75f + 0.75f * remainderY);
                            background.getTransform().multiply(MatrixConverter.toMatrix2(transform));
                            clip.setBackground(background);
                        } finally {
                            memoryStream.dispose();
                        }
                    } finally {
                        outputGraphics.dispose();
                    }
                } finally {
                    output.dispose();
                }
            } finally {
                graphics2.dispose();
            }
        } finally {
            bitmap2.dispose();
        }
    }

    /**
     * Returns a new JPEG ImageNode showing the page as rendered through this image, cropped to its
     * bounds and resampled to the image's own pixel size. The input node is only read.
     */
    public ImageNode rasterizeImage(ImageNode imageNode) {
        this.stopImage = imageNode;
        Element2 element2 = imageNode;
        while (element2.getParent() != null) {
            element2 = element2.getParent();
        }
        BoundedContainer boundedContainer = TypeUtils.castAs(element2, BoundedContainer.class);
        RectangleF2 sourceBounds = null;
        // The image is decoded only to read its pixel size, then disposed at once.
        MemoryStream memoryStream = new MemoryStream(imageNode.getData());
        try {
            AbstractImage image = AbstractImage.fromStream(memoryStream);
            try {
                sourceBounds = new RectangleF2(0.0f, 0.0f, image.getSize().getWidth(), image.getSize().getHeight());
            } finally {
                image.dispose();
            }
        } finally {
            memoryStream.dispose();
        }
        RectangleF2 targetBounds = imageNode.getBounds();
        Bitmap2 bitmap2 = new Bitmap2(boundedContainer.getPixelWidth(), boundedContainer.getPixelHeight());
        try {
            Graphics2 graphics2 = Graphics2.fromImage(bitmap2);
            try {
                // The render stops just after the target image is drawn, so the bitmap shows it
                // blended with everything beneath it.
                this.render(boundedContainer, graphics2);
                this.stopped = false;
                this.stopImage = null;
                // Limited to the container's size so the crop is no larger than the page.
                int width = UnitConverter.round(MathHelper.min(imageNode.getSize().getWidth(), boundedContainer.getWidth()));
                int height = UnitConverter.round(MathHelper.min(imageNode.getSize().getHeight(), boundedContainer.getHeight()));
                Bitmap2 cropBitmap = new Bitmap2(width, height);
                try {
                    Graphics2 cropGraphics = Graphics2.fromImage(cropBitmap);
                    try {
                        cropGraphics.setInterpolationMode(3);
                        cropGraphics.setPageScale(1.0f);
                        // The crop bitmap is offset by the node's location and by the inverse of
                        // the page graphics' transform, so the image's region lands at its origin.
                        cropGraphics.translateTransform(- targetBounds.getLocation().getX(), - targetBounds.getLocation().getY());
                        AffineMatrix transform = graphics2.getTransform();
                        transform.invert();
                        cropGraphics.multiplyTransform(transform);
                        cropGraphics.drawImage(bitmap2, PointF2.EMPTY);
                    } finally {
                        cropGraphics.dispose();
                    }
                    // The result uses the decoded image's native pixel dimensions.
                    Bitmap2 resultBitmap = new Bitmap2(TypeUtils.toInt(sourceBounds.getWidth()), TypeUtils.toInt(sourceBounds.getHeight()));
                    try {
                        Graphics2 resultGraphics = Graphics2.fromImage(resultBitmap);
                        try {
                            resultGraphics.setInterpolationMode(3);
                            resultGraphics.setPageScale(1.0f);
                            // The scale is source pixels over the target size converted by
                            // UnitConverter.toPixels at 96.0. For example, 200 over 100 doubles
                            // the crop to fill the result.
                            resultGraphics.scaleTransform(sourceBounds.getWidth() / UnitConverter.toPixels(targetBounds.getWidth(), 96.0), sourceBounds.getHeight() / UnitConverter.toPixels(targetBounds.getHeight(), 96.0));
                            // The white clear leaves an opaque background, since JPEG stores no
                            // alpha channel.
                            resultGraphics.clear(Color2.getWhite());
                            resultGraphics.drawImage(cropBitmap, PointF2.EMPTY);
                        } finally {
                            resultGraphics.dispose();
                        }
                        MemoryStream memoryStream2 = new MemoryStream();
                        try {
                            resultBitmap.save(memoryStream2, ImageFormat2.getJpeg());
                            memoryStream2.seek(0L, 0);
                            // The URI, size, image type and opacity are carried over, and the clip
                            // is copied separately below; only the pixel data changes.
                            ImageNode imageNode2 = new ImageNode(imageNode.getUri(), imageNode.getSize(), memoryStream2.toArray(), imageNode.getImageType(), imageNode.getOpacity());
                            imageNode2.setClip(imageNode.getClip());
                            ImageNode imageNode3 = imageNode2;
                            return imageNode3;
                        } finally {
                            memoryStream2.dispose();
                        }
                    } finally {
                        resultBitmap.dispose();
                    }
                } finally {
                    cropBitmap.dispose();
                }
            } finally {
                graphics2.dispose();
            }
        } finally {
            bitmap2.dispose();
        }
    }
}
