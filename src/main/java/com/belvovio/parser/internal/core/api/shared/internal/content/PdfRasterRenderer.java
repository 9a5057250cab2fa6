/*
 * Flattens transparent fills and images into bitmaps that already contain everything the element
 * tree draws up to that element, so the result can be used without later transparency compositing.
 * The NodeRenderer overrides all return early once `finished` is set, so a call to render on the
 * topmost ancestor stops right after a target: the frame stored in rootElement or the image stored
 * in lastElement. processItem sends semi-transparent solid fills to rasterizeShape and
 * alpha-channel image fills to rasterizeImage, and each replaces the item's fill with a new
 * ImageBrush. drawOperation does the same for an image element and returns a new GraphicsState2
 * built from pixels rendered at five times scale. Each routine sets its marker, renders, then
 * clears `finished` and the marker so the same instance can be used again.
 */
package com.belvovio.parser.internal.core.api.shared.internal.content;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.core.api.shared.internal.drawing.Brushes;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.TextureBrush;
import com.belvovio.parser.internal.geometry3.CodecResolver;
import com.belvovio.parser.internal.core.api.shared.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.core.api.shared.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.core.api.shared.internal.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.layout.AnchorElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.AnchoredPoint;
import com.belvovio.parser.internal.c.a.s.internal.layout.BaseItem;
import com.belvovio.parser.internal.c.a.s.internal.layout.BezierPath;
import com.belvovio.parser.internal.c.a.s.internal.layout.BlockElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.GraphicsState2;
import com.belvovio.parser.internal.core.api.shared.internal.layout.GroupElement;
import com.belvovio.parser.internal.core.api.shared.internal.layout.LinkElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.ListElement2;
import com.belvovio.parser.internal.c.a.s.internal.layout.PolylinePath;
import com.belvovio.parser.internal.c.a.s.internal.layout.StrokedShape;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextRun;
import com.belvovio.parser.internal.c.a.s.internal.layout.TransformVisitor;
import com.belvovio.parser.internal.core.api.shared.internal.paint.Brush;
import com.belvovio.parser.internal.c.a.s.internal.brushes.ImageBrush;
import com.belvovio.parser.internal.core.api.shared.internal.paint.SolidBrush;
import com.belvovio.parser.internal.core.api.shared.internal.paint.TransformMatrix;
import com.belvovio.parser.internal.render.BrushConverter;
import com.belvovio.parser.internal.render.CanvasRenderer;
import com.belvovio.parser.internal.render.ImageDecoder;
import com.belvovio.parser.internal.render.MatrixHelper;
import com.belvovio.parser.internal.drawing.render.NodeRenderer;
import com.belvovio.parser.internal.drawing.render.PathPainter;
import com.belvovio.parser.internal.core.api.shared.ms.System.MathHelper;

public class PdfRasterRenderer extends NodeRenderer {
    /**
     * Image chosen by drawOperation; visitImage sets finished right after this element is drawn.
     */
    private GraphicsState2 lastElement;
    /**
     * Frame chosen by the rasterize methods; its endFrame sets finished, so the rest of the tree
     * is skipped.
     */
    private TextPath rootElement;
    /**
     * Once true, every override here skips the node and its base handling; visitFrame is the one
     * exception, while skipNext is set.
     */
    private boolean finished;
    private final PdfContext resolver;
    /**
     * Set by every endFrame that gets past the finished check and cleared by the next visitFrame,
     * so one more frame can be visited after finished has been set.
     */
    public boolean skipNext;

    public PdfRasterRenderer(PdfContext resolver) {
        // Used only by rasterizeImage, which asks it to resolve the brush's image data.
        this.resolver = resolver;
    }

    @Override
    public void visitAnchor(AnchorElement anchor) {
        // Every visit and end override below starts with this check, so nothing after the target
        // element reaches the base renderer.
        if (this.finished) {
            return;
        }
        super.visitAnchor(anchor);
    }

    @Override
    public void endBlock(BlockElement block) {
        if (this.finished) {
            return;
        }
        super.endBlock(block);
    }

    @Override
    public void visitBlock(BlockElement block) {
        if (this.finished) {
            return;
        }
        super.visitBlock(block);
    }

    @Override
    public void visitList(ListElement2 list) {
        if (this.finished) {
            return;
        }
        super.visitList(list);
    }

    @Override
    public void visitBorder(StrokedShape border) {
        if (this.finished) {
            return;
        }
        super.visitBorder(border);
    }

    @Override
    public void visitText(TextElement text) {
        if (this.finished) {
            return;
        }
        super.visitText(text);
    }

    @Override
    public void visitRun(TextRun run) {
        if (this.finished) {
            return;
        }
        super.visitRun(run);
    }

    @Override
    public void visitLink(LinkElement link) {
        if (this.finished) {
            return;
        }
        super.visitLink(link);
    }

    @Override
    public void endHook(AnchoredPoint hook) {
        if (this.finished) {
            return;
        }
        super.endHook(hook);
    }

    @Override
    public void visitHook(AnchoredPoint hook) {
        if (this.finished) {
            return;
        }
        super.visitHook(hook);
    }

    @Override
    public void visitFrame(TextPath frame) {
        // A frame is skipped only when finished is set and no endFrame has set skipNext since the
        // last frame visit.
        if (this.finished && !this.skipNext) {
            return;
        }
        // Cleared before the base call, so only one frame gets through after rendering has
        // finished.
        this.skipNext = false;
        super.visitFrame(frame);
    }

    @Override
    public void endNote(PolylinePath note) {
        if (this.finished) {
            return;
        }
        super.endNote(note);
    }

    @Override
    public void visitNote(PolylinePath note) {
        if (this.finished) {
            return;
        }
        super.visitNote(note);
    }

    @Override
    public void endFrame(TextPath frame) {
        if (this.finished) {
            return;
        }
        // Stops rendering once the target frame closes, after its own content has been drawn;
        // frames that end earlier only set skipNext.
        if (frame == this.rootElement) {
            this.finished = true;
        }
        this.skipNext = true;
        super.endFrame(frame);
    }

    @Override
    public void visitGroup(GroupElement group) {
        if (this.finished) {
            return;
        }
        super.visitGroup(group);
    }

    @Override
    public void visitShape(BezierPath shape) {
        if (this.finished) {
            return;
        }
        super.visitShape(shape);
    }

    @Override
    public void visitImage(GraphicsState2 image) {
        if (this.finished) {
            return;
        }
        super.visitImage(image);
        // Checked after the base call, so the target image is itself drawn into the bitmap before
        // the rest of the tree is skipped.
        if (image == this.lastElement) {
            this.finished = true;
        }
    }

    /**
     * Does nothing for a null item, a missing fill, or a fill that isRasterPaint rejects. Brush
     * type 0 is a solid fill and type 2 an image fill, matching the casts in isRasterPaint; other
     * types are left alone.
     */
    public final void processItem(TextPath item) {
        if (item == null) {
            return;
        }
        if (item.getFill() == null) {
            return;
        }
        if (!isRasterPaint(item.getFill())) {
            return;
        }
        if (item.getFill().getBrushType() == 0) {
            rasterizeShape(item);
        } else if (item.getFill().getBrushType() == 2) {
            rasterizeImage(item);
        }
    }

    // Only semi-transparent solid fills and image fills with an alpha channel qualify.
    private static boolean isRasterPaint(Brush brush) {
        // Only types 0 and 2 are checked; any other brush type falls through to the final false.
        switch (brush.getBrushType()) {
            case 0:
                // A fully opaque solid colour needs no flattening, so an alpha of 255 is rejected.
                if (((SolidBrush) brush).getColor().getAlpha() == 255) {
                    return false;
                }
                return true;
            case 2: {
                // The image bytes are decoded only for this test, and the decoder is disposed in
                // the finally block whichever branch returns.
                ImageDecoder decoder = new ImageDecoder(((ImageBrush) brush).getData());
                try {
                    if (!RasterImage2.hasAlphaFormat(decoder.getImage().getPixelFormat())) {
                        return false;
                    }
                    // An image whose pixel format has an alpha channel still qualifies only if
                    // this second decode reports it valid.
                    return ImageDecoder.decode(decoder.getImage(), false, false).isValid();
                } finally {
                    if (decoder != null) {
                        decoder.dispose();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Renders the scene behind the item, then draws the item's texture over that backdrop into a
     * bitmap enlarged by a scale factor, and swaps in an ImageBrush holding the result. The brush
     * transform is scaled down by the same factor, so the fill keeps its placement. Each resource
     * is disposed in a finally block, in reverse order of creation.
     */
    private void rasterizeImage(TextPath item) {
        ImageBrush image = (ImageBrush) item.getFill();
        Bitmap2[] backImage = new Bitmap2[] { null };
        // resolveImage reports through its return value and fills the one-element array as an out
        // parameter.
        boolean flag = this.resolver.resolveImage(image.getData(), backImage);
        Bitmap2 source = backImage[0];
        // The choice of decoder depends on whether the resolver succeeded; the decoder's format is
        // reused later to encode the new image.
        ImageDecoder decoder = flag ? new CanvasRenderer(image) : new ImageDecoder(image);
        try {
            // The same alpha and validity checks as isRasterPaint, repeated on this decoder;
            // failing either leaves the fill unchanged.
            if (!RasterImage2.hasAlphaFormat(decoder.getImage().getPixelFormat())) {
                return;
            }
            if (!ImageDecoder.decode(decoder.getImage(), false, false).isValid()) {
                return;
            }

            // Marks the item's frame as the point where the rendering below stops.
            this.rootElement = item;

            // Climbs to the topmost ancestor; the whole tree is drawn from there, and its width
            // and height size the backdrop bitmap.
            BaseItem n = item;
            while (n.getParent() != null) {
                n = n.getParent();
            }

            AnchoredPoint anchor = ObjectCasts.castTo(n, AnchoredPoint.class);
            Bitmap2 bitmap = new Bitmap2(anchor.getWidth(), anchor.getHeight());
            try {
                GraphicsContext gc = GraphicsContext.fromBitmap(bitmap);
                try {
                    // After this render the bitmap holds everything up to the item; finished and
                    // rootElement are reset straight away so later calls on this renderer start
                    // clean.
                    render(anchor, gc);
                    this.finished = false;
                    this.rootElement = null;

                    gc.flush();
                    gc.setLeft(3);
                    gc.setAlpha(1f);

                    TransformMatrix matrix = image.getTransform();
                    Matrix2 matrix1 = MatrixHelper.toMatrix(item.getExtent());
                    Matrix2 matrix2 = MatrixHelper.toMatrix(matrix);

                    // Both the item extent and the brush transform are inverted so the path and
                    // the texture are taken back into the brush's own space.
                    matrix1.invert();
                    matrix2.invert();

                    // 0.75 is 72/96, the ratio of points to pixels at 96 dots per inch; the later
                    // 4/3 factor undoes it.
                    float PdfToImageScaleFactor = 0.75f;

                    PathPainter painter = new PathPainter();
                    painter.paint((BaseItem) item);

                    GraphicsPath2 duplicate = painter.getPathBuilder();
                    // The path from PathPainter is moved into brush space before being scaled and
                    // measured.
                    duplicate.transform(matrix2);

                    // Scale to paper units
                    duplicate.transform(new Matrix2(PdfToImageScaleFactor, 0f, 0f, PdfToImageScaleFactor, 0f, 0f));

                    // Create a brush
                    TextureBrush brush3 = (TextureBrush) BrushConverter.convertBrush(item.getFill());
                    brush3.multiplyTransform(matrix2);
                    // The tile is scaled by the same 0.75 factor that is applied to the path
                    // above.
                    brush3.scaleTile(PdfToImageScaleFactor, PdfToImageScaleFactor, 1);
                    // Получаем размеры фигуры
                    float minX = 0, maxX = 0, minY = 0, maxY = 0;
                    // With an empty path all four bounds stay 0, so the new bitmap has zero width
                    // and height.
                    if (duplicate.getPointCount() > 0) {
                        minX = duplicate.getPoints()[0].getX();
                        minY = duplicate.getPoints()[0].getY();
                        maxX = minX;
                        maxY = minY;

                    }
                    for (int i = 0; i < duplicate.getPointCount(); i++) {
                        PointF2 p = duplicate.getPoints()[i].getPointF();
                        if (minX > p.getX()) minX = p.getX();
                        if (minY > p.getY()) minY = p.getY();
                        if (maxX < p.getX()) maxX = p.getX();
                        if (maxY < p.getY()) maxY = p.getY();
                    }


                    // Multiplying by 4/3 undoes the 0.75 scale, so for example minX 30 gives 40.
                    // top and bottom come from the x extremes and left and right from the y
                    // extremes, so bottom - top is the width and right - left the height.
                    float top = minX * 4 / 3;
                    float left = minY * 4 / 3;
                    float bottom = maxX * 4 / 3;
                    float right = maxY * 4 / 3;

                    // Index 0 and index 3 of each array are used as the x and y scale terms of the
                    // two inverted matrices. For example 0.5 and 0.5 give sqrt(0.25 * 0.75), about
                    // 0.433.
                    float scaleInvX = MathHelper.sqrt(matrix2.toArray()[0] * matrix1.toArray()[0] * 0.75f);
                    float scaleInvY = MathHelper.sqrt(matrix2.toArray()[3] * matrix1.toArray()[3] * 0.75f);

                    // A scale below 1 is turned into an enlarging factor and anything else gives
                    // 1, so the bitmap is never shrunk: 0.433 gives about 2.31, and a zero scale
                    // gives 1 so there is no division by zero.
                    float scaleFactorX = (scaleInvX != 0 ? (scaleInvX < 1 ? 1 / scaleInvX : 1) : 1);
                    float scaleFactorY = (scaleInvY != 0 ? scaleInvY < 1 ? 1 / scaleInvY : 1 : 1);

                    // Bitmap size is the path's extent in pixels times the enlarging factor; for
                    // example a width of 120 with factor 2 gives 240.
                    int toI = ObjectCasts.toInt32(Float.valueOf((bottom - top) * scaleFactorX), 13);
                    int toI2 = ObjectCasts.toInt32(Float.valueOf((right - left) * scaleFactorY * 1f), 13);

                    ImageDecoder bitmap3 = new ImageDecoder(toI, toI2);
                    try {
                        GraphicsContext gc2 = GraphicsContext.fromBitmap(bitmap3.getImage());
                        try {
                            gc2.setLeft(3);
                            gc2.setAlpha(1f);
                            // The backdrop is drawn through the same inverted transforms and both
                            // scalings as the path, so the two line up in the enlarged bitmap.
                            gc2.translateTransform(-1f, 0f);
                            gc2.drawMatrix(matrix2);
                            gc2.drawMatrix(matrix1);
                            gc2.scaleTile(0.75f, 0.75f, 1);
                            gc2.scaleTile(scaleFactorX, scaleFactorY, 1);

                            gc2.drawBitmapAt(bitmap, 0, 0);

                            gc2.flush();

                            // The path and the texture tile get the same enlarging factor as the
                            // backdrop, so the fill lands on the matching pixels.
                            duplicate.transform(new Matrix2(scaleFactorX, 0f, 0f, scaleFactorY, 0f, 0f));
                            brush3.scaleTile(scaleFactorX, scaleFactorY, 1);
                            gc2.fillPath(brush3, duplicate);

                            MemoryStream2 stream = new MemoryStream2();
                            try {
                                // The result is encoded in the source image's format, so the new
                                // brush holds the same kind of image data.
                                bitmap3.encodeTo(stream, decoder.getFormat());
                                ImageBrush mp2 = new ImageBrush(ListHelper.toArray(stream));
                                mp2.setLimit(image.getLimit());
                                // The transform is scaled by the inverse of the enlarging factor,
                                // so a bitmap made 2.31 times larger is shown at its original
                                // size.
                                image.getTransform().scale(1 / scaleFactorX, 1 / scaleFactorY, 0);
                                mp2.setTransform(image.getTransform());
                                mp2.setLimitValue(image.getLimitValue());
                                item.setFill(mp2);
                                // Returning inside the try still runs every finally block,
                                // disposing the stream, both contexts, both bitmaps and the
                                // decoder.
                                return;
                            } finally {
                                if (stream != null) {
                                    stream.dispose();
                                }
                            }
                        } finally {
                            if (gc2 != null) {
                                gc2.dispose();
                            }
                        }
                    } finally {
                        if (bitmap3 != null) {
                            bitmap3.dispose();
                        }
                    }
                } finally {
                    if (gc != null) {
                        gc.dispose();
                    }
                }
            } finally {
                if (bitmap != null) {
                    bitmap.dispose();
                }
            }
        } finally {
            if (decoder != null) {
                decoder.dispose();
            }
        }
    }

    /**
     * Draws the tree up to the item over a filled background, then draws the item itself once
     * more, and copies the item's area into a smaller bitmap that becomes the new ImageBrush fill.
     * Items whose transformed bounds have zero width or height are left unchanged.
     */
    private void rasterizeShape(TextPath item) {
        TransformVisitor visitor = new TransformVisitor();
        RectangleF2 rect = visitor.visit((BaseItem) item).getBounds();

        if (rect.getSize().getWidth() == 0 || rect.getSize().getHeight() == 0) {
            return;
        }

        BaseItem n = item;
        while (n.getParent() != null) {
            n = n.getParent();
        }

        AnchoredPoint anchor = ObjectCasts.castTo(n, AnchoredPoint.class);
        Bitmap2 bitmap = new Bitmap2(anchor.getWidth(), anchor.getHeight());
        try {
            GraphicsContext gc = GraphicsContext.fromBitmap(bitmap);
            try {
                gc.setOpacity(7);
                gc.setTop(2);
                gc.setMode(3);
                // Fills the whole backdrop with the default paint before anything is rendered onto
                // it.
                gc.fillRectangle(Brushes.getDefaultPaint(), new Rectangle2(Point2.Origin.get(), bitmap.getSize().getDimension()));

                // The first pass draws the tree up to the item's frame; once the markers are
                // reset, the second pass renders the item alone into the same context.
                this.rootElement = item;
                render(anchor, gc);
                this.finished = false;
                this.rootElement = null;
                render(item, gc);

                // 96/72 converts points to pixels at 96 dots per inch, and imageScale 0.75 is its
                // inverse.
                float scaleX = 96f / 72f;
                float scaleY = 96f / 72f;
                float imageScale = 0.75f;
                // The bitmap is first tried at 95% of its full size, and scaleInv2 is the largest
                // pixel loss allowed in either dimension before full size is used.
                float scaleFactor = 0.95f;
                float scaleInv2 = 12;
                PathPainter painter = new PathPainter();
                painter.paint((BaseItem) item);

                GraphicsPath2 duplicate = painter.getPathBuilder();

                // Получаем размеры фигуры
                float minX = 0, maxX = 0, minY = 0, maxY = 0;
                if (duplicate.getPointCount() > 0) {
                    minX = duplicate.getPoints()[0].getX();
                    minY = duplicate.getPoints()[0].getY();
                    maxX = minX;
                    maxY = minY;
                    for (int i = 0; i < duplicate.getPointCount(); i++) {
                        PointF2 p = duplicate.getPoints()[i].getPointF();
                        if (minX > p.getX()) minX = p.getX();
                        if (minY > p.getY()) minY = p.getY();
                        if (maxX < p.getX()) maxX = p.getX();
                        if (maxY < p.getY()) maxY = p.getY();
                    }
                }

                // A flat path gets a width or height of 1, so the bitmap below never has a zero
                // dimension.
                if (maxX - minX == 0) maxX += 1;
                if (maxY - minY == 0) maxY += 1;

                PointF2[] pp = new PointF2[1];
                pp[0] = new PointF2(maxX - minX, maxY - minY);
                Matrix2 mI = new Matrix2();
                // Converts the path size from points to pixels, for example 90 by 45 becoming 120
                // by 60.
                mI.scale(scaleX,scaleY);
                mI.transformPoints(pp);

                // Вычисляем размеры битмапа
                double d2 = MathHelper.ceiling((double)pp[0].getX());
                double d3 = MathHelper.ceiling((double)pp[0].getY());
                // With d2 = 120 the reduced width is 114 and the loss of 6 is within the limit;
                // with d2 = 300 it is 285, a loss of 15, so both dimensions go back to full size.
                int tar2 = ObjectCasts.toInt32(java.lang.Double.valueOf(MathHelper.round(d2 * (double) scaleFactor, (short) 1)), 14);
                int tar3 = ObjectCasts.toInt32(java.lang.Double.valueOf(MathHelper.round(d3 * (double) scaleFactor, (short) 1)), 14);
                if ((d2 - (double) tar2) > (double) scaleInv2 || (d3 - (double) tar3) > (double) scaleInv2) {
                    tar2 = ObjectCasts.toInt32(Double.valueOf(d2), 14);
                    tar3 = ObjectCasts.toInt32(Double.valueOf(d3), 14);
                }

                // Получаем оффест битмапа
                float offsetX = (ObjectCasts.toInt32(Double.valueOf(MathHelper.ceiling((double)pp[0].getX())), 14) - tar2) / 2;
                float offsetY = (ObjectCasts.toInt32(Double.valueOf(MathHelper.ceiling((double)pp[0].getY())), 14) - tar3) / 2;

                // Получаем трансформ для текстуры
                float trasformX = (pp[0].getX() - tar2) / pp[0].getX();
                float trasformY = (pp[0].getY() - tar3) / pp[0].getY();

                Bitmap2 bitmap2 = new Bitmap2(tar2, tar3);
                try {
                    GraphicsContext gc2 = GraphicsContext.fromBitmap(bitmap2);
                    try {
                        MemoryStream2 stream = new MemoryStream2();
                        try {
                            gc2.setOpacity(5);
                            gc2.setTop(3);

                            // The item's top-left corner is converted to pixels and moved, with
                            // the centring offset, to the origin, so drawing the backdrop at 0,0
                            // copies just the item's area.
                            Matrix2 matrix = gc2.getTransform();
                            PointF2[] pp2 = new PointF2[1];
                            pp2[0] = rect.getLocation();

                            mI.transformPoints(pp2);
                            matrix.translate(-pp2[0].getX() - offsetX, -pp2[0].getY() - offsetY);

                            gc2.setTransformObject(matrix);
                            gc2.drawBitmapAt(bitmap, 0, 0);
                            CodecResolver.encodeTo(bitmap2, stream, 100);
                            ImageBrush mp1 = new ImageBrush(stream.toArray());
                            // A non-identity extent gives the brush matrix its inverse before the
                            // offset and scale below are set.
                            if (item.getExtent() != null && !item.getExtent().isIdentity()) {
                                Matrix2 matrix2 = MatrixHelper.toMatrix(item.getExtent());
                                matrix2.invert();
                                mp1.getTransform().setMatrix(MatrixHelper.toTransform(matrix2));
                            }

                            // The image is placed at the item's bounds, and its scale is 0.75
                            // times one plus the dropped fraction; for example 0.05 gives 0.7875.
                            mp1.getTransform().setOffset(rect.getX(), rect.getY());
                            Matrix2 matrix2 = new Matrix2();
                            matrix2.scale(imageScale + imageScale * trasformX, imageScale + imageScale * trasformY);
                            mp1.getTransform().setMatrix(MatrixHelper.toTransform(matrix2));

                            item.setFill(mp1);
                            return;
                        } finally {
                            if (stream != null)
                                stream.dispose();
                        }
                    } finally {
                        if (gc2 != null)
                            gc2.dispose();
                    }
                } finally {
                    if (bitmap2 != null)
                        bitmap2.dispose();
                }
            } finally {
                if (gc != null)
                    gc.dispose();
            }
        } finally {
            if (bitmap != null)
                bitmap.dispose();
        }
    }

    /**
     * Renders the tree up to and including the given image element at five times resolution, then
     * cuts the element's region out of the result. If a parent BlockElement has a font style with
     * a linear part, the region is also un-rotated or un-skewed around its centre. Returns a new
     * GraphicsState2 carrying the new pixels, or the same element when its visible area is under
     * half a unit on either side.
     */
    public final GraphicsState2 drawOperation(GraphicsState2 element) {
        float multiplier = 5;
        this.lastElement = element;
        BaseItem n = element;
        while (n.getParent() != null) {
            n = n.getParent();
        }
        AnchoredPoint anchor = ObjectCasts.castTo(n, AnchoredPoint.class);
        TransformMatrix matrix = new TransformMatrix();

        // Without a BlockElement parent that has a font style, matrix stays a new TransformMatrix;
        // it is used only through its A to D terms and identity test.
        BlockElement block = ObjectCasts.castTo(element.getParent(), BlockElement.class);
        if (block != null && block.getFontStyle() != null) {
            matrix = block.getFontStyle();
        }
        // Only the linear terms are kept; translation is zeroed, so matrix2 is identity when
        // matrix is identity or a pure translation.
        Matrix2 matrix2 = new Matrix2(
                matrix.getA(),
                matrix.getB(),
                matrix.getC(),
                matrix.getD(),
                0f,
                0f
        );
        RectangleF2 bounds = element.getTransform().getBounds();
        // bounds is updated here only when there is no linear part; when matrix also has a
        // translation, the element's bounds are first passed through matrix.
        if (matrix2.isIdentity()) {
            if (matrix.isIdentity()) {
                element.getTransform().apply(bounds);
            } else {
                matrix.transformRect(element.getTransform().getBounds()).apply(bounds);
            }
        }

        // Bounds are clipped to the topmost ancestor's area, using its width and height converted
        // to int by ObjectCasts.
        RectangleF2 anchorRect = new RectangleF2(0f, 0f, ObjectCasts.toInt32(Float.valueOf(anchor.getWidth()), 13), ObjectCasts.toInt32(Float.valueOf(anchor.getHeight()), 13));
        bounds.intersect(anchorRect.getBounds());

        // Areas that are empty or smaller than half a unit after clipping are not rendered;
        // lastElement is cleared and the element is returned as is.
        if (bounds.getWidth() < 0.5 || bounds.getHeight() < 0.5) {
            this.lastElement = null;
            return element;
        }

        // Five times the ancestor's size; a 200 by 100 ancestor gives a 1000 by 500 bitmap.
        Bitmap2 bitmap = new Bitmap2(
                ObjectCasts.toInt32(Float.valueOf(anchor.getWidth() * multiplier), 13),
                ObjectCasts.toInt32(Float.valueOf(anchor.getHeight() * multiplier), 13));
        try {
            GraphicsContext gc = GraphicsContext.fromBitmap(bitmap);
            try {
                gc.setMode(3);
                gc.setTop(2);
                gc.setBrush(Color2.getDefault().toColor());

                // Scales by the ratio of the int-converted size to the real size, times five, so
                // drawing stays aligned with the anchorRect used for clipping.
                gc.setTransformObject(new Matrix2(
                        anchorRect.getWidth() / anchor.getWidth() * multiplier,
                        0f,
                        0f,
                        anchorRect.getHeight() / anchor.getHeight() * multiplier,
                        0f,
                        0f
                ));

                // visitImage sets finished as soon as lastElement has been drawn, so nothing later
                // in the tree covers it.
                render(anchor, gc);
                this.finished = false;
                this.lastElement = null;
                // The clipped bounds at bitmap scale; a region at 10,20 of size 30 by 40 becomes
                // 50,100 of size 150 by 200.
                RectangleF2 transformBounds = new RectangleF2(bounds.getX() * multiplier, bounds.getY() * multiplier, bounds.getWidth() * multiplier, bounds.getHeight() * multiplier);
                Bitmap2 result = null;
                if (!matrix2.isIdentity()) {
                    // The new bitmap's size is the scaled region's size rounded up to whole
                    // pixels.
                    Bitmap2 bitmap2 = new Bitmap2(ObjectCasts.toInt32(Double.valueOf(MathHelper.ceiling((double) transformBounds.getWidth())), 14), ObjectCasts.toInt32(Double.valueOf(MathHelper.ceiling((double) transformBounds.getHeight())), 14));
                    GraphicsContext gc2 = GraphicsContext.fromBitmap(bitmap2);
                    try {
                        gc2.setTop(2);
                        gc2.setPenWidth(4);
                        Matrix2 matrix3 = new Matrix2();
                        // Builds the linear transform about the region's centre, then inverts it
                        // so the drawing undoes the font style; the last translate moves the
                        // region's corner to the origin of the new bitmap.
                        float centerX = transformBounds.getX() + transformBounds.getWidth() / 2f;
                        float centerY = transformBounds.getY() + transformBounds.getHeight() / 2f;
                        matrix3.translateWithOrder(centerX, centerY, 0);
                        matrix3.multiply(matrix2, 0);
                        matrix3.translateWithOrder(-centerX, -centerY, 0);
                        matrix3.invert();
                        matrix3.translateWithOrder(-transformBounds.getX(), -transformBounds.getY(), 1);
                        gc2.setTransformObject(matrix3);
                        gc2.drawImageAtPoint(bitmap, new PointF2(0f, 0f));

                        result = bitmap2;
                    } finally {
                        if (gc2 != null) {
                            gc2.dispose();
                        }
                    }
                } else {

                    // With no linear part the region is simply cropped from the large bitmap in
                    // its own pixel format.
                    result = bitmap.cropRegion(transformBounds.getBounds(), bitmap.getPixelFormat());
                }
                MemoryStream2 stream = new MemoryStream2();
                try {
                    CodecResolver.encodeTo(result, stream, 100);
                    // Once encoded, the intermediate bitmap is disposed; the stream is rewound
                    // before its bytes are read.
                    result.dispose();
                    stream.seek(0L, 0);
                    // The size comes from the unscaled bounds, so the five-times pixels are shown
                    // at the element's size; the original bounds are copied across unchanged.
                    GraphicsState2 copy = new GraphicsState2(element.getData().getName(), bounds.getSize().toSize(), stream.toArray(), null, element.getShading());
                    copy.setBounds(element.getBounds());

                    return copy;
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }
            } finally {
                if (gc != null) {
                    gc.dispose();
                }
            }
        } finally {
            if (bitmap != null) {
                bitmap.dispose();
            }
        }
    }
}
