/*
 * Extends a metafile recording canvas so that the image passed to each drawImage, drawImageAt and
 * drawImageRect overload is first rendered onto a new Bitmap2, and only that bitmap goes on to the
 * superclass overload with the same parameters. All other arguments go through unchanged,
 * including points, rectangles, source units, clip, callback and display time, so the superclass
 * decides placement and scaling. The conversion runs on every call and nothing is cached, so
 * drawing one image twice builds two bitmaps.
 */
package com.belvovio.parser.internal.text.sst;

import com.belvovio.parser.internal.c.a.b.internal.imaging.Clip2;
import com.belvovio.parser.internal.c.a.b.internal.imaging.MetafileImage;
import com.belvovio.parser.internal.barcode.core.TimeSpan2;

/**
 * Used when Bitmap is going to be drawn on WMF
 */
class BitmapRenderer extends WmfRecordingCanvas{
    /**
     * The metafile goes straight to the superclass constructor; this class keeps no state of its
     * own.
     */
    public BitmapRenderer(MetafileImage metafile) {
        super(metafile);
    }

    /**
     * Point-based overloads draw the converted copy at the given location; a null image fails in
     * toBitmap before the superclass is reached.
     */
    @Override
    public void drawImage(ImageBase image, IntPoint point) {
        super.drawImage(toBitmap(image), point);
    }

    @Override
    public void drawImage(ImageBase image, PointF2 point) {
        super.drawImage(toBitmap(image), point);
    }

    /**
     * Destination-point arrays come in integer and float forms and are passed on without being
     * read here.
     */
    @Override
    public void drawImage(ImageBase image, IntPoint[] destPoints) {
        super.drawImage(toBitmap(image), destPoints);
    }

    @Override
    public void drawImage(ImageBase image, PointF2[] destPoints) {
        super.drawImage(toBitmap(image), destPoints);
    }

    /**
     * Rectangle and Extent overloads size the target; only the image argument differs from the
     * inherited call.
     */
    @Override
    public void drawImage(ImageBase image, Rectangle2 rect) {
        super.drawImage(toBitmap(image), rect);
    }

    @Override
    public void drawImage(ImageBase image, Extent size) {
        super.drawImage(toBitmap(image), size);
    }

    /**
     * Coordinate overloads, integer and float, forward x and y unchanged.
     */
    @Override
    public void drawImage(ImageBase image, int x, int y) {
        super.drawImage(toBitmap(image), x, y);
    }

    @Override
    public void drawImage(ImageBase image, float x, float y) {
        super.drawImage(toBitmap(image), x, y);
    }

    /**
     * Source regions and srcUnits are forwarded as given, so the region is applied to the
     * converted bitmap rather than to the original image object.
     */
    @Override
    public void drawImage(ImageBase image, Rectangle2 destRect, Rectangle2 srcRect, int srcUnits) {
        super.drawImage(toBitmap(image), destRect, srcRect, srcUnits);
    }

    @Override
    public void drawImage(ImageBase image, Extent destSize, Extent srcSize, int srcUnits) {
        super.drawImage(toBitmap(image), destSize, srcSize, srcUnits);
    }

    @Override
    public void drawImage(ImageBase image, IntPoint[] destPoints, Rectangle2 srcRect, int srcUnits) {
        super.drawImage(toBitmap(image), destPoints, srcRect, srcUnits);
    }

    @Override
    public void drawImage(ImageBase image, PointF2[] destPoints, Extent srcSize, int srcUnits) {
        super.drawImage(toBitmap(image), destPoints, srcSize, srcUnits);
    }

    /**
     * The Clip2 argument, named imageAttributes here, is passed on in the same position.
     */
    @Override
    public void drawImage(ImageBase image, IntPoint[] destPoints, Rectangle2 srcRect, int srcUnits, Clip2 imageAttributes) {
        super.drawImage(toBitmap(image), destPoints, srcRect, srcUnits, imageAttributes);
    }

    @Override
    public void drawImage(ImageBase image, PointF2[] destPoints, Extent srcSize, int srcUnits, Clip2 imageAttributes) {
        super.drawImage(toBitmap(image), destPoints, srcSize, srcUnits, imageAttributes);
    }

    /**
     * Width and height are forwarded as given; the bitmap built by toBitmap is not resized to
     * them.
     */
    @Override
    public void drawImage(ImageBase image, int destX, int destY, int destWidth, int destHeight) {
        super.drawImage(toBitmap(image), destX, destY, destWidth, destHeight);
    }

    @Override
    public void drawImage(ImageBase image, float x, float y, float width, float height) {
        super.drawImage(toBitmap(image), x, y, width, height);
    }

    @Override
    public void drawImage(ImageBase image, int destX, int destY, Rectangle2 srcRect, int srcUnits) {
        super.drawImage(toBitmap(image), destX, destY, srcRect, srcUnits);
    }

    @Override
    public void drawImage(ImageBase image, float destX, float destY, Extent srcSize, int srcUnits) {
        super.drawImage(toBitmap(image), destX, destY, srcSize, srcUnits);
    }

    /**
     * The four numbers after destRect are named dest in this integer form and src in the float
     * form. Both forms forward them in the same position, so the superclass defines what they
     * mean.
     */
    @Override
    public void drawImage(ImageBase image, Rectangle2 destRect, int destX, int destY, int destWidth, int destHeight, int srcUnits) {
        super.drawImage(toBitmap(image), destRect, destX, destY, destWidth, destHeight, srcUnits);
    }

    @Override
    public void drawImage(ImageBase image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnits) {
        super.drawImage(toBitmap(image), destRect, srcX, srcY, srcWidth, srcHeight, srcUnits);
    }

    @Override
    public void drawImage(ImageBase image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnits, Clip2 imageAttributes) {
        super.drawImage(toBitmap(image), destRect, srcX, srcY, srcWidth, srcHeight, srcUnits, imageAttributes);
    }

    @Override
    public void drawImage(ImageBase image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnits, Clip2 imageAttributes) {
        super.drawImage(toBitmap(image), destRect, srcX, srcY, srcWidth, srcHeight, srcUnits, imageAttributes);
    }

    /**
     * The Canvas.PredicateTask callback and, in the longer forms, callbackData are forwarded
     * untouched.
     */
    @Override
    public void drawImage(ImageBase image, IntPoint[] destPoints, Rectangle2 srcRect, int srcUnits, Clip2 imageAttributes, Canvas.PredicateTask callback) {
        super.drawImage(toBitmap(image), destPoints, srcRect, srcUnits, imageAttributes, callback);
    }

    @Override
    public void drawImage(ImageBase image, PointF2[] destPoints, Extent srcSize, int srcUnits, Clip2 imageAttributes, Canvas.PredicateTask callback) {
        super.drawImage(toBitmap(image), destPoints, srcSize, srcUnits, imageAttributes, callback);
    }

    @Override
    public void drawImage(ImageBase image, IntPoint[] destPoints, Rectangle2 srcRect, int srcUnits, Clip2 imageAttributes, Canvas.PredicateTask callback, int callbackData) {
        super.drawImage(toBitmap(image), destPoints, srcRect, srcUnits, imageAttributes, callback, callbackData);
    }

    @Override
    public void drawImage(ImageBase image, PointF2[] destPoints, Extent srcSize, int srcUnits, Clip2 imageAttributes, Canvas.PredicateTask callback, int callbackData) {
        super.drawImage(toBitmap(image), destPoints, srcSize, srcUnits, imageAttributes, callback, callbackData);
    }

    /**
     * Here the Clip2 argument is named clip but occupies the same position as imageAttributes
     * above.
     */
    @Override
    public void drawImage(ImageBase image, Rectangle2 destRect, int destX, int destY, int destWidth, int destHeight,
                          int srcUnits, Clip2 clip, Canvas.PredicateTask callback) {
        super.drawImage(toBitmap(image), destRect, destX, destY, destWidth, destHeight, srcUnits, clip, callback);
    }

    @Override
    public void drawImage(ImageBase image, Rectangle2 destRect, float destX, float destY, float destWidth,
                          float destHeight, int srcUnits, Clip2 clip, Canvas.PredicateTask callback) {
        super.drawImage(toBitmap(image), destRect, destX, destY, destWidth, destHeight, srcUnits, clip, callback);
    }

    /**
     * displayTime comes last and reaches the superclass unchanged; toBitmap ignores it and draws
     * the image only once.
     */
    @Override
    public void drawImage(ImageBase image, Rectangle2 destRect, int destX, int destY, int destWidth, int destHeight, int srcUnits, Clip2 clip, Canvas.PredicateTask callback, TimeSpan2 displayTime) {
        super.drawImage(toBitmap(image), destRect, destX, destY, destWidth, destHeight, srcUnits, clip, callback, displayTime);
    }

    @Override
    public void drawImage(ImageBase image, Rectangle2 destRect, float destX, float destY,
                          float destWidth, float destHeight, int srcUnits, Clip2 clip, Canvas.PredicateTask callback, TimeSpan2 displayTime) {
        super.drawImage(toBitmap(image), destRect, destX, destY, destWidth, destHeight, srcUnits, clip, callback, displayTime);
    }

    /**
     * drawImageAt overloads convert the image the same way before calling the matching superclass
     * drawImageAt.
     */
    @Override
    public void drawImageAt(ImageBase image, IntPoint point) {
        super.drawImageAt(toBitmap(image), point);
    }

    @Override
    public void drawImageAt(ImageBase image, Rectangle2 rect) {
        super.drawImageAt(toBitmap(image), rect);
    }

    @Override
    public void drawImageAt(ImageBase image, int x, int y) {
        super.drawImageAt(toBitmap(image), x, y);
    }

    /**
     * In this overload width and height come before x and y, and that order is kept when
     * delegating.
     */
    @Override
    public void drawImageAt(ImageBase image, int width, int height, int x, int y) {
        super.drawImageAt(toBitmap(image), width, height, x, y);
    }

    /**
     * drawImageRect also converts the image and forwards the rectangle unchanged.
     */
    @Override
    public void drawImageRect(ImageBase image, Rectangle2 rect) {
        super.drawImageRect(toBitmap(image), rect);
    }



    // Renders the image onto a new bitmap of the same dimensions.
    private ImageBase toBitmap(ImageBase image){
        // The third constructor argument is a fixed value, so every copy is created with the same
        // setting whatever the source image is.
        Bitmap2 result = new Bitmap2(image.getWidth4(), image.getBytesPerPixel(), 137224);
        Canvas graphics = Canvas.fromImage(result);
        // Drawing at 0,0 places the source at the bitmap's origin.
        graphics.drawImage(image, 0, 0);
        // The canvas is released before returning and is not kept; only the bitmap is handed back.
        graphics.dispose2();
        return result;
    }

}
