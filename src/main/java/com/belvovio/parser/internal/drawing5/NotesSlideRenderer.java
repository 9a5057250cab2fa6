/*
 * Renders a notes page: the background, the master notes shapes, a picture of the linked slide
 * inside each slide-image placeholder, the notes slide's own shapes and finally its text.
 * renderContent draws onto any PageRenderer. renderToImage runs it into a fresh bitmap of the
 * caller's size, and createNotesShape runs it into a ChartGroupContainer and returns the resulting
 * graphics state. The linked slide is drawn as shapes for ChartGroupContainer and SvgSlideRenderer
 * targets, and as a scaled bitmap for every other target.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.s.internal.cache.TimestampedCache;
import com.belvovio.parser.internal.c.a.s.internal.layout.BlockElement;
import com.belvovio.parser.internal.c.a.s.internal.cache2.ImageDecodedEvent;
import com.belvovio.parser.internal.c.a.s.internal.cache2.ImageHeaderInfo;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.Guid;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.MathUtils;

import java.util.Iterator;

final class NotesSlideRenderer extends SlideTextRenderer {
    public NotesSlideRenderer(NotesSlide slide) {
        super(slide);
    }

    public final NotesSlide getSlide() {
        return (NotesSlide) slide;
    }

    public final Bitmap2 renderToImage(Size2 size) {
        // A per-call cache of decoded images shared by the whole render; its entries are cleaned
        // up in the finally block below.
        TimestampedCache imageCache = new TimestampedCache(ImageHeaderInfo.class, ImageDecodedEvent.class);
        // The bitmap takes the caller's pixel size and a fixed format argument, and is given 96 by
        // 96 resolution.
        Bitmap2 bitmap = new Bitmap2(size.getWidth(), size.getHeight(), 139273);
        bitmap.setResolution(96.0F, 96.0F);
        Guid guid = Guid.newGuid().copy();
        try {
            // The render is registered with RenderSizeTracker under a fresh Guid. The Guid is
            // reported with the bitmap on success and removed on failure.
            RenderSizeTracker.addToCache(guid.copy());
            SizeF2 size1 = ((NotesSize) getPresentation3().getNotesSize()).w9().toSizeF();
            // The canvas is built from the bitmap and the notes-page width and height taken from
            // the presentation's notes size.
            ScaledCanvas scaledCanvas = new ScaledCanvas(bitmap, size1.getWidth(), size1.getHeight());
            try {
                // The white fill covers the page with a margin of one unit on every side, from
                // -1,-1 to width+2 by height+2.
                scaledCanvas.fillRectangle(new RectangleF2(-1.0F, -1.0F, size1.getWidth() + 2.0F, size1.getHeight() + 2.0F), null, new FillOptions(Color2.getWhite().copy()));
                RenderSettings2 renderSettings = new RenderSettings2();
                renderContent(scaledCanvas, new RenderOptions(getSlide(), imageCache, renderSettings), renderSettings);
            } finally {
                if (scaledCanvas != null) {
                    scaledCanvas.dispose();
                }
            }

            RenderSizeTracker.reportImage(guid.copy(), bitmap);
        } catch (RuntimeException ex) {
            RenderSizeTracker.tryRemoveFromCache(guid.copy());
            bitmap.dispose();
            throw ex;
        } finally {
            // Dispose decoded images that the presentation does not keep in its own cache
            Iterator iterator = imageCache.toDictionary().iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair entry = (KeyValuePair) iterator.next();
                    // Keys are looked up in the presentation's cache. Only images missing there
                    // are disposed, whether the render succeeded or failed.
                    if (!((TimestampedCache) getPresentation3().wm()).containsKey(entry.getKey())) {
                        ((ImageDecodedEvent) entry.getValue()).getSource().dispose();
                    }
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        return bitmap;
    }

    public final void renderContent(PageRenderer shapeRenderer, RenderOptions options, RenderSettings2 renderSettings) {
        // The page frame starts at 0,0 and spans the full notes size.
        ShapeFrame shapeFrame = new ShapeFrame(0.0F, 0.0F, ((NotesSize) getPresentation3().getNotesSize()).w9().getWidth(), ((NotesSize) getPresentation3().getNotesSize()).w9().getHeight(), (byte) 0, (byte) 0, 0.0F);
        FillOptions backgroundSettings = getBackgroundFill((Background) getSlide().getBackground(), shapeFrame, shapeRenderer, options);
        // Falls back to white when no background fill could be derived.
        backgroundSettings = backgroundSettings != null ? backgroundSettings : new FillOptions(Color2.getWhite().copy());
        shapeRenderer.fillRectangle(shapeFrame.w9().toRectangle(), null, backgroundSettings);
        if (getPresentation3() != null) {
            // A missing master notes slide is created and populated first, so its shapes can be
            // drawn below.
            if (getPresentation3().getMasterNotesSlideManager().getMasterNotesSlide() == null) {
                getPresentation3().getMasterNotesSlideManager().setDefaultMasterNotesSlide();
                ((NotesSlideFactory) getPresentation3().getMasterNotesSlideManager()).populateMasterNotesSlide();
            }

            // Master shapes are drawn only when the notes slide asks for them, and before any of
            // its own shapes.
            if (getSlide().getShowMasterShapes()) {
                ((BaseSlide) getPresentation3().getMasterNotesSlideManager().getMasterNotesSlide()).ut_3.getShapesRenderer().renderMasterShapes(shapeRenderer, options, (InterruptionToken) getPresentation3().dz().getInterruptionToken());
            }
        }

        // These hold the placeholder fill that is switched off during the loop; fillType stays -1
        // if no fill was found.
        FillFormat fillFormat = null;
        byte fillType = -1;
        if (getSlide().po != null) {
            Iterator iterator = getSlide().getShapes().iterator();
            try {
                while (iterator.hasNext()) {
                    AutoShape autoShape = ObjectCasts.castTo((Shape) iterator.next(), AutoShape.class);
                    // The loop runs only when getSlide().po is set. Only AutoShapes with a
                    // placeholder of type 14 and a strictly positive frame width and height
                    // receive the slide picture.
                    if (autoShape != null && autoShape.getPlaceholder() != null && autoShape.getPlaceholder().getType() == 14 && autoShape.getFrame().getWidth() > 0.0F && autoShape.getFrame().getHeight() > 0.0F) {
                        // The slide image placeholder is drawn without its own fill
                        fillFormat = (FillFormat) autoShape.getFillFormat();
                        if (fillFormat != null) {
                            fillType = fillFormat.getFillType();
                            fillFormat.setFillType((byte) 0);
                        }

                        SlideRenderer slideSlideRenderer2 = getSlide().po.getSlideRenderer();
                        IShapeFrame shapeFrame2 = autoShape.getFrame();
                        // The ChartGroupContainer branch renders with a new RenderSettings2, while
                        // the SvgSlideRenderer branch reuses the caller's renderSettings; both
                        // reuse the caller's image cache.
                        if (ObjectCasts.isInstanceOf(shapeRenderer, ChartGroupContainer.class)) {
                            RenderSettings2 renderSettings1 = new RenderSettings2();
                            InterruptionToken interruptionToken = (InterruptionToken) getPresentation3().dz().getInterruptionToken();
                            slideSlideRenderer2.renderShapesInFrame(shapeRenderer, shapeFrame2, new RenderOptions(slideSlideRenderer2.getSlide(), options.getImageCache(), renderSettings1), renderSettings1, interruptionToken);
                        } else if (ObjectCasts.isInstanceOf(shapeRenderer, SvgSlideRenderer.class)) {
                            slideSlideRenderer2.renderShapesInFrame(shapeRenderer, shapeFrame2, new RenderOptions(slideSlideRenderer2.getSlide(), options.getImageCache(), renderSettings), renderSettings, (InterruptionToken) getPresentation3().dz().getInterruptionToken());
                        } else {
                            // Other targets get a bitmap of the slide at 2.775 times the frame
                            // size; a 100 by 75 frame asks for 277.5 by 208.125 before conversion
                            // to int.
                            Bitmap2 bitmap = slideSlideRenderer2.renderSlideBitmap(new Size2(ObjectCasts.toInt32(Double.valueOf(shapeFrame2.getWidth() * 2.775), 14), ObjectCasts.toInt32(Double.valueOf(shapeFrame2.getHeight() * 2.775), 14)));
                            try {
                                RectangleF2 rectangleF1 = new RectangleF2(shapeFrame2.getX(), shapeFrame2.getY(), shapeFrame2.getWidth(), shapeFrame2.getHeight());
                                // The target bitmap is the frame size rounded up, so 100.4 becomes
                                // 101, and it is made transparent so only the slide picture shows.
                                Bitmap2 bitmap2 = new Bitmap2(ObjectCasts.toInt32(Double.valueOf(MathUtils.ceiling(rectangleF1.getWidth())), 14), ObjectCasts.toInt32(Double.valueOf(MathUtils.ceiling(rectangleF1.getHeight())), 14));
                                try {
                                    bitmap2.makeTransparent();
                                    GraphicsContext graphics = GraphicsContext.fromImage(bitmap2);
                                    try {
                                        // The whole slide bitmap is scaled into the frame-sized
                                        // area at the origin of bitmap2.
                                        graphics.drawImage(bitmap, new RectangleF2(0.0F, 0.0F, shapeFrame2.getWidth(), shapeFrame2.getHeight()), new RectangleF2(0.0F, 0.0F, bitmap.getWidth(), bitmap.getHeight()), 2);
                                    } finally {
                                        if (graphics != null) {
                                            graphics.dispose();
                                        }
                                    }

                                    // The composed bitmap is placed at the placeholder's position;
                                    // afterwards both bitmaps are disposed in reverse order of
                                    // creation.
                                    shapeRenderer.drawImage(bitmap2, rectangleF1.getX(), rectangleF1.getY(), rectangleF1.getWidth(), rectangleF1.getHeight());
                                } finally {
                                    if (bitmap2 != null) {
                                        bitmap2.dispose();
                                    }
                                }
                            } finally {
                                if (bitmap != null) {
                                    bitmap.dispose();
                                }
                            }
                        }
                    }
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        // The notes slide's own shapes are drawn after the placeholder pictures, with
        // InterruptionToken.getNone() when there is no presentation.
        getSlide().ut_3.getShapesRenderer().renderMasterShapes(shapeRenderer, options, getPresentation3() == null ? InterruptionToken.getNone() : (InterruptionToken) getPresentation3().dz().getInterruptionToken());
        // The placeholder fill stays off until the shapes above are drawn, and only then is the
        // saved type put back.
        if (fillFormat != null) {
            fillFormat.setFillType(fillType);
        }

        // Text is drawn last, above all shapes.
        renderText(shapeRenderer);
    }

    public final BlockElement createNotesShape(boolean isDOM, RenderOptions options, RenderSettings2 state) {
        SizeF2 notesSize = ((NotesSize) getPresentation3().getNotesSize()).w9().toSizeF();
        // The container is sized to the notes page converted to int. Because it is a
        // ChartGroupContainer, renderContent draws the linked slide into it as shapes rather than
        // as a bitmap.
        ChartGroupContainer chartGroup = new ChartGroupContainer(ObjectCasts.toInt32(Float.valueOf(notesSize.getWidth()), 13), ObjectCasts.toInt32(Float.valueOf(notesSize.getHeight()), 13), 72f, 72f, isDOM, state, getPresentation3().mp(), null);
        renderContent(chartGroup, options, state);
        return chartGroup.getGraphicsState();
    }
}
