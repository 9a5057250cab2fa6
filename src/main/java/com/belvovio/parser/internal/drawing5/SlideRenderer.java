/*
 * Draws one slide into a raster bitmap, a registered presentation image or an SVG stream. Each
 * bitmap entry point creates the output, starts a trace, paints a white area over a canvas sized
 * to the slide, and hands control to renderShapesWithFlags. That method sets the slide transform,
 * clip and background, then draws master, layout and slide shapes, then their controls, then text,
 * and restores the transform. A per-call cache of decoded images is shared by all drawing steps.
 * In each entry point's finally block, cached bitmaps whose keys the presentation's custom data
 * store lacks are disposed, whether rendering succeeded, was cancelled or failed.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.components.office.slides.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.components.office.slides.exceptions.OperationCanceledException;
import com.belvovio.parser.internal.c.a.s.internal.cache.TimestampedCache;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.components.office.slides.internal.embedding.ControllerDefaults;
import com.belvovio.parser.internal.components.office.slides.internal.imaging.ImageDecodedEvent;
import com.belvovio.parser.internal.components.office.slides.internal.imaging.ImageHeaderInfo;
import com.belvovio.parser.internal.components.office.slides.internal.io.SeekableStream;
import com.belvovio.parser.internal.components.office.slides.ms.System.FloatHelper;
import com.belvovio.parser.internal.components.office.slides.ms.System.Guid;
import com.belvovio.parser.internal.components.office.slides.ms.System.IDisposable;

import java.util.Iterator;

/**
 * Slide-level renderer built on SlideTextRenderer, whose inherited slide field holds the slide
 * passed to the constructor; text drawing comes from the base class through renderText in
 * finishRender.
 */
final class SlideRenderer extends SlideTextRenderer {
    public SlideRenderer(Slide slide) {
        super(slide);
    }

    /**
     * Casts the inherited field, so a renderer built around any object that is not a Slide fails
     * here with ClassCastException.
     */
    public final Slide getSlide() {
        return (Slide) this.slide;
    }

    /**
     * Builds fresh settings and a fresh decoded-image cache per call; the cache travels inside
     * RenderOptions, and renderBitmapWithContext reaches it again through getCache() to release
     * decoded bitmaps afterwards.
     */
    public final Bitmap2 renderBitmap(Size2 size) {
        RenderSettings2 options = new RenderSettings2();
        options.pointsPerInch = RenderSettings2.convertToPixels(size.getSize());

        TimestampedCache<ImageHeaderInfo, ImageDecodedEvent> decodedImageCache = new TimestampedCache<ImageHeaderInfo, ImageDecodedEvent>(ImageHeaderInfo.class, ImageDecodedEvent.class);
        RenderOptions styleContext = new RenderOptions(this.getSlide(), decodedImageCache, options);
        Bitmap2 bitmap = renderBitmapWithContext(size.getSize(), styleContext);
        return bitmap;
    }

    public final Bitmap2 renderBitmapWithContext(Size2 size, RenderOptions styleContext) {
        // The bitmap is created before the try block so both catch blocks can dispose it.
        Bitmap2 output = new Bitmap2(size.getWidth(), size.getHeight(), 139273);
        // Resolution is fixed at 96 dpi here, independent of the pointsPerInch chosen in
        // renderBitmap.
        output.setResolution(96f, 96f);

        // One id per call pairs beginTrace with either endTrace on success or abort through
        // disposeOnError on cancellation or failure.
        Guid traceId = Guid.newGuid().getId();
        try {
            ActivityTracker.beginTrace(traceId.getId());

            SizeF2 slideSize = ((SlideSize) this.getPresentation3().getSlideSize()).toInternalSize().getSize();

            // This object stays open for the whole drawing; the nested finally blocks dispose the
            // canvas first and this object second, even if drawing throws.
            IDisposable property = this.getPresentation3().getRealObject();
            try {
                ScaledCanvas tempVar = new ScaledCanvas(output, slideSize.getWidth(), slideSize.getHeight());
                try {
                    // The rectangle starts at -1 and is 2 units larger than the slide, so for a
                    // 720 x 540 slide it spans -1..721 by -1..541 and the white fill reaches past
                    // every slide edge.
                    tempVar.fillBackground(new RectangleF2(-1, -1, slideSize.getWidth() + 2, slideSize.getHeight() + 2), null, new FillOptions(Color2.getWhite().toColor()));
                    // A null frame selects the slide's own flip and rotation transform; true draws
                    // the slide bounds with the background fill, and false skips the thin black
                    // border in finishRender.
                    this.renderShapesWithFlags(tempVar, null, styleContext, true, false, (InterruptionToken) this.getPresentation3().getContext().getInterruptionToken());
                } finally {
                    if (tempVar != null) {
                        tempVar.dispose();
                    }
                }
            } finally {
                if (property != null) {
                    property.dispose();
                }
            }

            ActivityTracker.endTrace(traceId.getId(), output);
            return output;
        } catch (OperationCanceledException e) {
            disposeOnError(output, traceId.getId());
            return null;
        } catch (RuntimeException e) {
            // Any other runtime failure gets the same cleanup but is rethrown after it.
            disposeOnError(output, traceId.getId());
            throw e;
        } finally
        {
            // Dispose decoded bitmaps that the presentation does not keep
            Iterator iterator = styleContext.getCache().toDictionary().iterator();

            try
            {
                while (iterator.hasNext())
                {
                    KeyValuePair keyValuePair = (KeyValuePair) iterator.next();
                    // The check runs against the presentation-wide store, so an image decoded
                    // during this call but kept there survives for later use.
                    if (!((TimestampedCache) this.getPresentation3().getCustomDataStore()).containsKey(keyValuePair.getKey()))
                    {
                        ((ImageDecodedEvent) keyValuePair.getValue()).getBitmap().dispose();
                    }
                }
            }
            finally
            {
                // A plain Java iterator is not IDisposable and is left alone; only iterators
                // implementing it are disposed.
                if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
                {
                    ((IDisposable)iterator).dispose();
                }
            }
        }
    }

    /**
     * Unlike renderBitmapWithContext, it owns its cache directly, passes default RenderSettings2
     * through renderShapes, and does not hold the presentation's real object open while drawing.
     */
    final Bitmap2 renderSlideBitmap(Size2 size) {
        TimestampedCache<ImageHeaderInfo, ImageDecodedEvent> decodedImageCache = new TimestampedCache<ImageHeaderInfo, ImageDecodedEvent>(ImageHeaderInfo.class, ImageDecodedEvent.class);
        Bitmap2 output = new Bitmap2(size.getWidth(), size.getHeight(), 139273);
        output.setResolution(96f, 96f);

        Guid traceId = Guid.newGuid().getId();
        try {
            ActivityTracker.beginTrace(traceId.getId());

            SizeF2 slideSize = ((SlideSize) this.getPresentation3().getSlideSize()).toInternalSize().getSize();

            ScaledCanvas tempVar = new ScaledCanvas(output, slideSize.getWidth(), slideSize.getHeight());
            try {
                tempVar.fillBackground(new RectangleF2(-1, -1, slideSize.getWidth() + 2, slideSize.getHeight() + 2), null, new FillOptions(Color2.getWhite().toColor()));

                // renderShapes wraps the cache and settings into RenderOptions; the settings'
                // smoothing and grayscale values become the frame and border flags of
                // renderShapesWithFlags.
                this.renderShapes(tempVar, decodedImageCache, new RenderSettings2(), (InterruptionToken) this.getPresentation3().getContext().getInterruptionToken());
            } finally {
                if (tempVar != null) {
                    tempVar.dispose();
                }
            }

            ActivityTracker.endTrace(traceId.getId(), output);
            return output;
        } catch (OperationCanceledException e) {
            disposeOnError(output, traceId.getId());
            return null;
        } catch (RuntimeException e) {
            disposeOnError(output, traceId.getId());
            throw e;
        } finally
        {
            // Dispose decoded bitmaps that the presentation does not keep
            Iterator iterator = decodedImageCache.toDictionary().iterator();

            try
            {
                while (iterator.hasNext())
                {
                    KeyValuePair keyValuePair = (KeyValuePair) iterator.next();
                    if (!((TimestampedCache) this.getPresentation3().getCustomDataStore()).containsKey(keyValuePair.getKey()))
                    {
                        ((ImageDecodedEvent) keyValuePair.getValue()).getBitmap().dispose();
                    }
                }
            }
            finally
            {
                if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
                {
                    ((IDisposable)iterator).dispose();
                }
            }
        }
    }

    /**
     * Renders at the slide's own size and registers the result in the presentation's image
     * collection; returns null if rendering is cancelled.
     */
    final IPPImage renderImage(boolean doNotClipEdges)
    {
        TimestampedCache<ImageHeaderInfo, ImageDecodedEvent> decodedImageCache = new TimestampedCache<ImageHeaderInfo, ImageDecodedEvent>(ImageHeaderInfo.class, ImageDecodedEvent.class);
        SizeF2 slideSize = ((SlideSize) this.getPresentation3().getSlideSize()).toInternalSize().getSize();
        // Bitmap dimensions come from the slide size converted to integers, so the pixel size
        // equals the slide size in its internal units.
        Bitmap2 bitmap = new Bitmap2(ObjectCasts.toInt32(slideSize.getWidth(), 13), ObjectCasts.toInt32(slideSize.getHeight(), 13), 139273);
        bitmap.setResolution(96f, 96f);

        // Only this entry point calls initialize, whose result is what remains visible wherever
        // nothing is drawn.
        bitmap.initialize();

        try
        {
            IDisposable property = this.getPresentation3().getRealObject();
            try
            {
                ScaledCanvas tempVar = new ScaledCanvas(bitmap, slideSize.getWidth(), slideSize.getHeight());
                try
                {
                    // The white fill is painted only when doNotClipEdges is true.
                    if (doNotClipEdges)
                    {
                        tempVar.fillBackground(new RectangleF2(-1, -1, slideSize.getWidth() + 2, slideSize.getHeight() + 2), null, new FillOptions(Color2.getWhite().toColor()));
                    }
                    RenderSettings2 options = new RenderSettings2();
                    // Because renderShapesInFrame passes smoothing as the renderShapeFrame flag,
                    // doNotClipEdges also decides whether the slide bounds are filled with the
                    // background.
                    options.smoothing = doNotClipEdges;

                    InterruptionToken token = (InterruptionToken) this.getPresentation3().getContext().getInterruptionToken();
                    this.renderShapesInFrame(tempVar, null, new RenderOptions(this.getSlide(), decodedImageCache, options), options, token);

                }
                finally
                {
                    if (tempVar != null)
                    {
                        tempVar.dispose();
                    }
                }
            }
            finally
            {
                if (property != null)
                {
                    property.dispose();
                }
            }

            // Registration sits inside the try, so a runtime failure while registering still
            // disposes the bitmap before rethrowing.
            return ((ImageCollection) this.getPresentation3().getImages()).register(bitmap);
        }
        catch (OperationCanceledException e)
        {
            bitmap.dispose();
            return null;
        }
        catch (RuntimeException e)
        {
            bitmap.dispose();
            throw e;
        }
        finally
        {
            // Dispose decoded bitmaps that the presentation does not keep
            Iterator iterator = decodedImageCache.toDictionary().iterator();

            try
            {
                while (iterator.hasNext())
                {
                    KeyValuePair keyValuePair = (KeyValuePair) iterator.next();
                    if (!((TimestampedCache) this.getPresentation3().getCustomDataStore()).containsKey(keyValuePair.getKey()))
                    {
                        ((ImageDecodedEvent) keyValuePair.getValue()).getBitmap().dispose();
                    }
                }
            }
            finally
            {
                if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
                {
                    ((IDisposable)iterator).dispose();
                }
            }
        }
    }

    /**
     * Convenience entry that builds RenderOptions for this slide with the given cache and draws
     * without a frame.
     */
    final void renderShapes(PageRenderer renderer, TimestampedCache<ImageHeaderInfo, ImageDecodedEvent> decodedImageCache, RenderSettings2 options, InterruptionToken token) {
        this.renderShapesInFrame(renderer, null, new RenderOptions(this.getSlide(), decodedImageCache, options), options, token);
    }

    /**
     * Maps settings to flags: smoothing becomes renderShapeFrame and grayscale becomes
     * doNotClipEdges.
     */
    final void renderShapesInFrame(PageRenderer renderer, IShapeFrame frame, RenderOptions context, RenderSettings2 options, InterruptionToken token) {
        this.renderShapesWithFlags(renderer, frame, context, options.smoothing, options.grayscale, token);
    }

    final void renderShapesWithFlags(PageRenderer renderer, IShapeFrame frame, RenderOptions context, boolean renderShapeFrame, boolean doNotClipEdges, InterruptionToken token) {
        // A null frame stays null through the cast and selects the first branch below.
        ShapeFrame coordinateFrame = (ShapeFrame) frame;
        ShapeFrame slideCoordinateFrame = this.getSlide().getShapeFrame();

        Matrix2 transform;
        // The slide frame's flags build a mirror about its centre: with flipH set, x maps to -x +
        // 2*centerX, so with centerX 360 a point at x 100 lands at 620.
        if (frame == null) {
            transform = new Matrix2((slideCoordinateFrame.getFlipH() == 1) ? (-1) : 1, 0, 0, (slideCoordinateFrame.getFlipV() == 1) ? (-1) : 1, (slideCoordinateFrame.getFlipH() == 1) ? (slideCoordinateFrame.getCenterX() * 2) : 0, (slideCoordinateFrame.getFlipV() == 1) ? (slideCoordinateFrame.getCenterY() * 2) : 0);

            if (!FloatHelper.isZero(slideCoordinateFrame.getRotation())) {
                // When exactly one flip is set the angle is negated, because one mirroring
                // reverses the sense of rotation: rotation 30 with only flipH becomes
                // rotateAt(-30).
                transform.rotateAt(((slideCoordinateFrame.getFlipH() == 1) ^ (slideCoordinateFrame.getFlipV() == 1)) ? (-slideCoordinateFrame.getRotation()) : slideCoordinateFrame.getRotation(),
                        new PointF2(slideCoordinateFrame.getCenterX(), slideCoordinateFrame.getCenterY()), 0);
            }
        } else {
            // A frame scales slide coordinates into it and moves them to its origin: a 360-wide
            // frame at x 100 over a 720-wide slide gives scale 0.5 and offset 100.
            transform = new Matrix2(coordinateFrame.getWidth() / slideCoordinateFrame.getWidth(),
                    0,
                    0,
                    coordinateFrame.getHeight() / slideCoordinateFrame.getHeight(),
                    coordinateFrame.getX(),
                    coordinateFrame.getY());
        }

        // Combined with the renderer's existing transform; finishRender calls restoreTransform to
        // undo it, so the two must stay paired.
        renderer.multiplyTransform(transform);

        renderer.setClip(context);
        FillOptions fillOptions = this.fillBackground((Background) this.getSlide().getBackground(), slideCoordinateFrame, renderer, context);
        // fillBackground may return null, in which case white is used as the background fill.
        if (fillOptions == null) {
            fillOptions = new FillOptions(Color2.getWhite().toColor());
        }

        // For fill type 1 the renderer is switched off around the bounds drawing and back on right
        // after, so later shapes draw normally.
        if (fillOptions.getType() == 1) {
            renderer.setActive(false);
        }
        if (renderShapeFrame) {
            renderer.drawGeometry(slideCoordinateFrame.getShapeData().getBounds(), null, fillOptions);
        }

        if (fillOptions.getType() == 1) {
            renderer.setActive(true);
        }

        // Layers are drawn back to front, with master, layout and slide shapes first and then
        // their controls in the same order, so later layers cover earlier ones; finishRender must
        // run last to add text and restore the transform.
        this.renderMasterShapes(renderer, context, token);
        this.renderLayoutShapes(renderer, context, token);
        this.renderSlideShapes(renderer, context, token);
        this.renderMasterControls(renderer, context);
        this.renderLayoutControls(renderer, context);
        this.renderSlideControls(renderer, context);
        this.finishRender(renderer, doNotClipEdges, slideCoordinateFrame);
    }

    /**
     * Draws the optional 0.2-wide black outline over the slide bounds, then text above all shapes,
     * then restores the transform pushed by renderShapesWithFlags.
     */
    final void finishRender(PageRenderer renderer, boolean doNotClipEdges, ShapeFrame slideCoordinateFrame) {
        if (doNotClipEdges) {
            renderer.drawGeometry(slideCoordinateFrame.getShapeData().getBounds(), new LineFormatSettings(Color2.getBlack().toColor(), 0.2f), null);
        }

        renderText(renderer);
        renderer.restoreTransform();
    }

    /**
     * Options must be SVGOptions or null; any other ISVGOptions implementation fails at the casts
     * below.
     */
    public final void saveAsSvg(SeekableStream output, ISVGOptions options) {
        if (options == null) {
            options = new SVGOptions();
        }
        FontRegistry registry = null;
        ILinkEmbedController linkEmbedController = ((SVGOptions) options).getLinkEmbedController();
        // A font registry is built only when a link embed controller other than NONE is set or
        // external font handling equals 1; otherwise null is passed to the SVG renderer.
        if ((linkEmbedController != null && linkEmbedController != ControllerDefaults.NONE) || options.getExternalFontsHandling() == 1) {
            ObjectLocationIndex reader = new ObjectLocationIndex();
            registry = new FontRegistry(reader);

            FontLinkCollector linkObject = new FontLinkCollector((Presentation) this.getSlide().getPresentation());

            LabelMapping[] linkedObjects;
            try {
                // Mappings are collected for a one-based slide number, so slide index 0 is
                // requested as {1}; the collector is disposed even if collection throws.
                linkedObjects = linkObject.collectMappings(new int[]{this.getSlide().getSlideIndex() + 1});
            } finally {
                if (null != linkObject)
                    linkObject.dispose();
            }
            registry.setMappings(linkedObjects);
        }

        // The SVG canvas size is the slide size converted to integers, read twice from the
        // presentation.
        SvgSlideRenderer renderer = new SvgSlideRenderer(ObjectCasts.toInt32(((SlideSize) this.getPresentation3().getSlideSize()).toInternalSize().getWidth(), 13), ObjectCasts.toInt32(((SlideSize) this.getPresentation3().getSlideSize()).toInternalSize().getHeight(), 13), 72, 72, 72, (SVGOptions) options, registry);

        TimestampedCache<ImageHeaderInfo, ImageDecodedEvent> decodedImageCache = new TimestampedCache<ImageHeaderInfo, ImageDecodedEvent>(ImageHeaderInfo.class, ImageDecodedEvent.class);
        // The options are attached to the presentation only for this call and reset to null in the
        // finally block.
        this.getPresentation3().setSaveOptions(options);
        Guid traceId = Guid.newGuid().getId();
        try {
            ActivityTracker.beginTrace(traceId.getId());
            RenderSettings2 settings = new RenderSettings2();
            settings.compress = true;
            settings.pointsPerInch = ((SVGOptions) options).getRenderSettings().getPointsPerInch();
            settings.antiAlias = options.getDeletePicturesCroppedAreas();
            InterruptionToken token = (InterruptionToken) this.getPresentation3().getContext().getInterruptionToken();
            // SvgLayoutContext replaces RenderOptions and carries the shape formatting controller;
            // compress and pointsPerInch reach drawing through these settings.
            this.renderShapesInFrame(renderer, null, new SvgLayoutContext(this.getSlide(), decodedImageCache, settings, options.getShapeFormattingController()), settings, token);
            // The document is written only after every layer has been drawn into the renderer.
            renderer.writeDocument(output, true);

            ActivityTracker.endTrace(traceId.getId(), output);
        } catch (RuntimeException e) {
            ActivityTracker.abort(traceId.getId());
            throw e;
        } finally {
            // Dispose decoded bitmaps that the presentation does not keep
            Iterator iterator = decodedImageCache.toDictionary().iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair keyValuePair = (KeyValuePair) iterator.next();
                    if (!((TimestampedCache) this.getPresentation3().getCustomDataStore()).containsKey(keyValuePair.getKey())) {
                        ((ImageDecodedEvent) keyValuePair.getValue()).getBitmap().dispose();
                    }
                }
            } finally {
                if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            // Cleanup order is decoded bitmaps, then save options, then the renderer, on success
            // and failure alike.
            this.getPresentation3().setSaveOptions((ISaveOptions) null);
            renderer.dispose();
        }
    }

    /**
     * Draws master shapes through the master slide's own shape renderer into the shared renderer
     * and context, but only when the slide has a master.
     */
    private void renderMasterShapes(PageRenderer renderer, RenderOptions styleContext, InterruptionToken token) {
        if (this.getSlide().hasMaster()) {
            ((MasterSlide)this.getSlide().getLayoutHolder().getMasterSlide()).renderer.getShapeRenderer().renderShapes(renderer, styleContext, token);

            // The animator is updated after this layer only if it exists and the master shapes
            // holder has at least one shape.
            if (this.getSlide().getAnimator() != null && this.getSlide().getMasterShapesHolder().getShapes().size() > 0) {
                this.getSlide().getAnimator().update();
            }
        }
    }

    /**
     * Same pattern for the layout layer, gated by hasLayout and the layout slide's shape count.
     */
    private void renderLayoutShapes(PageRenderer renderer, RenderOptions styleContext, InterruptionToken token) {
        if (this.getSlide().hasLayout()) {
            this.getSlide().getLayoutHolder().renderer.getShapeRenderer().renderShapes(renderer, styleContext, token);

            if (this.getSlide().getAnimator() != null && this.getSlide().getLayoutSlide().getShapes().size() > 0) {
                this.getSlide().getAnimator().update();
            }
        }
    }

    /**
     * The slide's own shapes are always drawn, as there is no master or layout condition for this
     * layer.
     */
    private void renderSlideShapes(PageRenderer renderer, RenderOptions styleContext, InterruptionToken token) {
        this.getSlide().renderer.getShapeRenderer().renderShapes(renderer, styleContext, token);

        if (this.getSlide().getAnimator() != null && this.getSlide().getShapes().size() > 0) {
            this.getSlide().getAnimator().update();
        }
    }

    /**
     * Each master control renders itself with the shared options, in the iterator's order.
     */
    private void renderMasterControls(PageRenderer renderer, RenderOptions styleOptions) {
        if (this.getSlide().hasMaster()) {
            Iterator iterator = this.getSlide().getLayoutHolder().getMasterSlide().getControls().iterator();
            try {

                while (iterator.hasNext()) {
                    ((Control) iterator.next()).renderControl(renderer, styleOptions);
                }
            } finally {
                if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            if (this.getSlide().getAnimator() != null && this.getSlide().getMasterShapesHolder().getControls().size() > 0) {
                this.getSlide().getAnimator().update();
            }
        }
    }

    /**
     * Layout controls follow the master controls, so they draw above them.
     */
    private void renderLayoutControls(PageRenderer renderer, RenderOptions styleOptions) {
        if (this.getSlide().hasLayout()) {
            Iterator iterator = this.getSlide().getLayoutHolder().getControls().iterator();
            try {

                while (iterator.hasNext()) {
                    ((Control) iterator.next()).renderControl(renderer, styleOptions);
                }
            } finally {
                if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }

            if (this.getSlide().getAnimator() != null && this.getSlide().getLayoutSlide().getControls().size() > 0) {
                this.getSlide().getAnimator().update();
            }
        }
    }

    /**
     * Slide controls are drawn last among controls; an empty collection still reaches the animator
     * check, which then skips the update.
     */
    private void renderSlideControls(PageRenderer renderer, RenderOptions styleOptions) {
        Iterator iterator = this.getSlide().getControls().iterator();
        try {

            while (iterator.hasNext()) {
                ((Control) iterator.next()).renderControl(renderer, styleOptions);
            }
        } finally {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        if (this.getSlide().getAnimator() != null && this.getSlide().getControls().size() > 0) {
            this.getSlide().getAnimator().update();
        }
    }

    /**
     * Aborts the trace first and then disposes the partly drawn bitmap.
     */
    private void disposeOnError(Bitmap2 image, Guid traceId)
    {
        endTrace(traceId.getId());
        image.dispose();
    }

    /**
     * Despite its name, this aborts the trace rather than ending it with a result.
     */
    private void endTrace(Guid traceId)
    {
        ActivityTracker.abort(traceId.getId());
    }
}
