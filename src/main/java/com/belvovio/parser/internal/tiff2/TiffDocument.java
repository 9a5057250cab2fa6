package com.belvovio.parser.internal.tiff2;

import com.belvovio.parser.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.core.graphics.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.core.graphics.imaging.internal.images.Image;
import com.belvovio.parser.internal.core.graphics.imaging.internal.images.PixelFormat;
import com.belvovio.parser.internal.core.graphics.imaging.internal.images.RasterImage;
import com.belvovio.parser.internal.core.graphics.imaging.internal.images.Rectangle;
import com.belvovio.parser.internal.core.graphics.imaging.internal.metadata.FrameMetadata;
import com.belvovio.parser.internal.core.graphics.imaging.internal.operators.Operators;
import com.belvovio.parser.internal.core.graphics.imaging.internal.rasterdata.ColorPalette;
import com.belvovio.parser.internal.core.graphics.imaging.internal.rasterdata.PixelLoader;
import com.belvovio.parser.internal.core.graphics.imaging.internal.rasterdata.RasterDataSource;
import com.belvovio.parser.internal.core.graphics.imaging.internal.rasterdata.RawDataOptions;
import com.belvovio.parser.internal.core.graphics.imaging.internal.runtime.ArrayAdapters;
import com.belvovio.parser.internal.core.graphics.imaging.internal.runtime.Conversions;
import com.belvovio.parser.internal.core.graphics.imaging.internal.runtime.IntFormatter;
import com.belvovio.parser.internal.core.graphics.imaging.internal.runtime.Strings;
import com.belvovio.parser.internal.core.graphics.imaging.internal.streams.TiffStreamFactory;
import com.belvovio.parser.internal.core.graphics.imaging.internal.streams.TiffStreamWriter;
import com.belvovio.parser.internal.core.graphics.imaging.system.IDisposable;
import com.belvovio.parser.internal.core.graphics.imaging.system.collections.Generic.List;
import com.belvovio.parser.internal.core.graphics.imaging.system.io.Stream;

import java.util.Iterator;

/**
 * A multi-frame TIFF image.
 */
public final class TiffDocument extends RasterImage {
    private final List<TiffFrame2> frames = new List<TiffFrame2>();
    /**
     * Only kept when the array constructor gets an empty array; every other constructor replaces
     * it with the first frame's byte order.
     */
    private int byteOrder = 0x4949;
    private TiffFrame2 activeFrame;

    /**
     * Initializes a new instance of the {@code TiffDocument} class.
     * 
     * @param frame             The image frame.
     */
    public TiffDocument(TiffFrame2 frame) {
        if (frame == null) {
            throw new ArgumentNullException("frame");
        }
        // The frame must be added before it is made active, because setActiveFrame rejects a frame
        // whose container is not this image.
        this.addFrame(frame);
        this.byteOrder = frame.getFrameOptions().getByteOrder();
        this.setActiveFrame(frame);

        // The view reads the active frame on each call, so changing the active frame later changes
        // which frame pixel reads come from.
        this.setSource(new ActiveFrameView(this));
    }

    /**
     * Initializes a new instance of the {@code TiffDocument} class.
     * 
     * @param frames         An array of {@code TiffFrame2} objects.
     */
    public TiffDocument(TiffFrame2[] frames) {
        if (frames == null) {
            throw new ArgumentNullException("frames");
        }

        // An empty array leaves no active frame, so size, resolution and pixel calls throw until
        // one is set.
        if (frames.length > 0) {
            this.addFrames(frames);
            // Set after addFrames so the container check in setActiveFrame passes.
            this.setActiveFrame(frames[0]);
            this.byteOrder = this.getActiveFrame().getFrameOptions().getByteOrder();
        }

        this.setSource(new ActiveFrameView(this));
    }

    /**
     * Gets the byte order of the TIFF image file.
     * 
     * @return Returns the byte order of the TIFF image file.
     */
    public int getByteOrder() {
        verifyNotDisposed();
        return byteOrder;
    }

    /**
     * Sets the byte order of the TIFF image file.
     * 
     * @param value The byte order of the TIFF image file.
     */
    public void setByteOrder(int value) {
        verifyNotDisposed();
        byteOrder = value;
    }

    /**
     * Gets the horizontal ppi (pixels per inch) resolution of the
     * TIFF document.
     * 
     * @return <p>Returns the horizontal resolution in pixels per inch.</p>
     */
    @Override
    public double getHorizontalResolution() {
        // Falls back to the base resolution when the frame has no XResolution tag.
        if (this.getActiveFrame().getFrameOptions().getXResolution() == null) {
            return super.getHorizontalResolution();
        }
        else {
            return this.getActiveFrame().getFrameOptions().getXResolution().toFloat();
        }
    }

    /**
     * Sets the horizontal ppi (pixels per inch) resolution of the
     * TIFF document.
     * 
     * @param value <p>The horizontal resolution in pixels per inch.</p>
     */
    @Override
    public void setHorizontalResolution(double value) {
        // Setting one axis rewrites both tags, so the current vertical value is read first and
        // written back unchanged.
        if (this.getActiveFrame().getFrameOptions().getYResolution() == null) {
            this.setResolution(value, super.getVerticalResolution());
        }
        else {
            this.setResolution(value, this.getActiveFrame().getFrameOptions().getYResolution().toFloat());
        }
    }

    /**
     * Gets the vertical ppi (pixels per inch) resolution of the
     * TIFF document.
     * 
     * @return <p>Returns the vertical resolution in pixels per inch.</p>
     */
    @Override
    public double getVerticalResolution() {
        if (this.getActiveFrame().getFrameOptions().getYResolution() == null) {
            return super.getVerticalResolution();
        }
        else {
            return this.getActiveFrame().getFrameOptions().getYResolution().toFloat();
        }
    }

    /**
     * Sets the vertical ppi (pixels per inch) resolution of the
     * TIFF document.
     * 
     * @param value <p>The vertical resolution in pixels per inch.</p>
     */
    @Override
    public void setVerticalResolution(double value) {
        // Same as the horizontal setter: the horizontal value is kept and passed through.
        if (this.getActiveFrame().getFrameOptions().getXResolution() == null) {
            this.setResolution(super.getHorizontalResolution(), value);
        }
        else {
            this.setResolution(this.getActiveFrame().getFrameOptions().getXResolution().toFloat(), value);
        }
    }

    /**
     * Gets the tag count of the active frame.
     * 
     * @return The number of tags.
     */
    @Override
    public int getTagCount() {
        verifyNotDisposed();
        return getActiveFrame().getTagCount();
    }

    /**
     * Gets the active frame.
     * 
     * @return Returns the active frame.
     */
    public TiffFrame2 getActiveFrame() {
        verifyNotDisposed();
        if (activeFrame == null) {
            // Reached after an empty-array construction, after setActiveFrame(null), or after
            // resources are released.
            throw new InvalidOperationException("TiffImageException: There is no active frame selected.");
        }
        return activeFrame;
    }

    /**
     * Sets the active frame.
     * 
     * @param value The active frame.
     */
    public void setActiveFrame(TiffFrame2 value) {
        verifyNotDisposed();
        // Null is accepted and clears the active frame; any other frame must already be owned by
        // this image.
        if ((value != null) && (value.getContainer() != TiffDocument.this)) {
            throw new InvalidOperationException("TiffImageException: The active frame cannot be set as it belongs to another image.");
        }

        activeFrame = value;
    }

    /**
     * Gets the copy of array of frames.
     * 
     * @return Returns a copy of the frames array.
     */
    public TiffFrame2[] getFrames() {
        verifyNotDisposed();
        // A new array each call, so callers can reorder or null out entries without touching the
        // document's list.
        TiffFrame2[] result = new TiffFrame2[frames.size()];
        frames.copyToTArray(result, 0);
        return result;
    }

    /**
     * Gets the height of active frame.
     * 
     * @return Returns the height of the image.
     */
    @Override
    public int getHeight() {
        verifyNotDisposed();
        return getActiveFrame().getHeight();
    }

    /**
     * Gets the width of active frame.
     * 
     * @return Returns the width of the image.
     */
    @Override
    public int getWidth() {
        verifyNotDisposed();
        return getActiveFrame().getWidth();
    }

    /**
     * Validates the TIFF document.
     * 
     * @return <p>Returns false if any frame is not valid.</p>
     */
    @Override
    public final boolean isValid() {

        // Stops at the first invalid frame; an image with no frames counts as valid.
        TiffFrame2[] frameArray = this.getFrames();
        boolean result = true;
        for (int i = 0; i < frameArray.length; i++) {
            result = frameArray[i].isValid();
            if (!result) {
                break;
            }
        }

        return result;
    }

    /**
     * Gets the frame metadata.
     * 
     * @return Returns metadata of active frame.
     */
    public FrameMetadata getActiveFrameMetadata() {
        // Reads the field directly, so unlike getActiveFrame no disposal check runs here.
        return activeFrame.getMetadata();
    }

    /**
     * Sets the frame metadata.
     * 
     * @param value Metadata to apply.
     */
    public void setActiveFrameMetadata(FrameMetadata value) {
        activeFrame.setMetadata(value);
    }

    /**
     * Calls the fill of every frame with the given arguments.
     * 
     * @param x      The first value.
     * @param y      The second value.
     * @param palette The palette.
     */
    @Override
    public void fill(int x, int y, ColorPalette palette) {
        Iterator<TiffFrame2> iterator = frames.iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().fill(x, y, palette);
            }
        }
        finally {
            if (Operators.as(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Sets the horizontal and vertical ppi (pixels per inch) resolution of the
     * TIFF document.
     * 
     * @param horizontal <p>Horizontal resolution in pixels per inch.</p>
     * @param vertical <p>Vertical resolution in pixels per inch.</p>
     */
    @Override
    public void setResolution(double horizontal, double vertical) {
        // The value becomes a whole-number Rational over 1, so any fraction of a ppi is not kept.
        this.getActiveFrame().getFrameOptions().setXResolution(new Rational(Conversions.toInteger(Double.valueOf(horizontal))));
        this.getActiveFrame().getFrameOptions().setYResolution(new Rational(Conversions.toInteger(Double.valueOf(vertical))));
    }

    /**
     * Flushes all frames.
     */
    @Override
    public final void flush() {
        TiffFrame2[] frameArray = this.getFrames();
        for (int i = 0; i < frameArray.length; i++) {
            frameArray[i].flush();
        }
    }

    /**
     * Applies opacity to the active frame.
     * 
     * @param key The opacity key.
     */
    @Override
    public void applyOpacity(int key) {
        // Only the active frame changes; use applyOpacityToAll for every frame.
        this.getActiveFrame().applyOpacity(key);
    }

    /**
     * Applies opacity to all frames.
     * 
     * @param key The opacity key.
     */
    public void applyOpacityToAll(int key) {
        for (TiffFrame2 frame : this.getFrames()) {
            frame.applyOpacity(key);
        }
    }

    /**
     * Applies a filter to all {@link TiffFrame2} objects.
     * 
     * @param factor The factor.
     * @param grayscale The grayscale flag.
     * @param matrix The matrix value.
     */
    @Override
    public void applyFilter(float factor, boolean grayscale, int matrix) {
        for (TiffFrame2 frame : this.getFrames()) {
            frame.applyFilter(factor, grayscale, matrix);
        }
    }

    /**
     * Adds new frame to the image.
     * 
     * @param frame <p>Frame to add.</p>
     */
    public void addFrame(TiffFrame2 frame) {
        verifyNotDisposed();
        // A frame already owned by this image passes this check and is appended again.
        if ((frame.getContainer() != null) && (frame.getContainer() != TiffDocument.this)) {
            throw new InvalidOperationException("TiffImageException: Frame belongs to other image");
        }
        frame.setContainer((Image) this);
        frames.addItem(frame);
    }

    /**
     * Adds copies of all frames of the specified image.
     * 
     * @param source <p>The image whose frames are copied.</p>
     */
    public void setPalette(TiffDocument source) {
        // The bound is read once, so copying from this same image adds exactly the original frames
        // and stops. Null entries are skipped.
        for (int i = 0, u = source.frames.size(); i < u; i++) {
            TiffFrame2 frame = (TiffFrame2) source.frames.get_Item(i);
            if (frame != null) {
                this.addFrame(TiffFrame2.copy(frame));
            }
        }
    }

    /**
     * Adds new frames to collection.
     * 
     * @param frames <p>Frames to add from array.</p>
     */
    public void addFrames(TiffFrame2[] frames) {
        verifyNotDisposed();
        if (frames == null) {
            throw new ArgumentNullException("TiffImageException: Frames parameter is null");
        }
        // Every entry is checked before any container is set, so a null or foreign frame leaves
        // the list and all frames unchanged.
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] == null) {
                throw new ArgumentNullException("TiffImageException: Frame is null or not TiffFrame type");
            }
            if ((frames[i].getContainer() != this)
                && (frames[i].getContainer() != null)) {
                throw new ArgumentException("TiffImageException: Frame belongs to other image");
            }
        }

        for (TiffFrame2 frame : frames) {
            frame.setContainer((Image) this);
        }
        this.frames.addRange(ArrayAdapters.asCollection(frames));
    }

    /**
     * Inserts frame to specified position.
     * 
     * @param index The position to insert.
     * @param frame The frame to insert.
     */
    public void insertFrame(int index, TiffFrame2 frame) {
        verifyNotDisposed();
        if (frame == null) {
            throw new ArgumentNullException("TiffImageException: Frame Is NULL");
        }
        if ((frame.getContainer() != this)
            && (frame.getContainer() != null)) {
            throw new ArgumentException("TiffImageException: Frame belongs to other image");
        }
        // The index must point at an existing frame; index equal to the size is rejected, so
        // appending needs addFrame.
        if ((frames.size() > index)
            && (index >= 0)) {
            frame.setContainer((Image) this);
            frames.insertItem(index, frame);
        }
        else {
            throw new ArgumentException("TiffImageException: Invalid index or Frame is null");
        }
    }

    /**
     * Removes frame at specified position.
     * 
     * @param index Position to remove.
     * @return Returns removed frame.
     */
    public TiffFrame2 removeFrameAt(int index) {
        verifyNotDisposed();
        if ((index >= 0)
            && (index < frames.size())) {
            TiffFrame2 retVal = (TiffFrame2) frames.get_Item(index);
            // The active check runs first, so a one-frame image reports that the current frame
            // cannot be removed.
            if (getActiveFrame() == retVal) {
                throw new InvalidOperationException("TiffImageException: Unable to remove current frame");
            }
            // At least one frame always stays in the list.
            if (frames.size() > 1) {
                frames.removeAt(index);
            }
            else {
                throw new InvalidOperationException("TiffImageException: Unable to remove last frame");
            }

            return retVal;
        }
        else {
            throw new ArgumentException("TiffImageException: Invalid index");
        }
    }

    /**
     * Removes the specified frame from TIFF document.
     * 
     * @param frame <p>The frame to remove.</p>
     */
    public void removeFrame(TiffFrame2 frame) {
        verifyNotDisposed();

        if (frame == null) {
            throw new ArgumentNullException("frame");
        }

        // The removed frame keeps this image as its container, so it can be added back later.
        if (frame.getContainer() != this) {
            throw new ArgumentOutOfRangeException("frame", "The frame does not belong to the current TIFF image.");
        }

        // Make another frame active before removing this one.
        if (getActiveFrame() == frame) {
            throw new InvalidOperationException("TiffImageException: Unable to remove current frame");
        }

        if (frames.size() > 1) {
            frames.removeItem(frame);
        }
        else {
            throw new InvalidOperationException("TiffImageException: Unable to remove last frame");
        }
    }

    /**
     * Calls the fill of every frame with the given arguments.
     * 
     * @param x The first value.
     * @param y The second value.
     * @param color The third value.
     */
    @Override
    public void fill(int x, int y, int color) {
        verifyNotDisposed();
        for (TiffFrame2 frame : frames) {
            frame.fill(x, y, color);
        }
    }

    /**
     * Checks that the image is not disposed; the frames are not changed.
     */
    public void refreshLayout(int width, int height) {
        verifyNotDisposed();
        for (TiffFrame2 frame : frames) {

        }
    }

    /**
     * Checks that the image is not disposed; the frames are not changed.
     */
    public void applyLayout(int width, int height) {
        verifyNotDisposed();
        for (TiffFrame2 frame : frames) {

        }
    }

    /**
     * Scales all frames by the ratio of the new size to the size of the active frame.
     * 
     * @param width  New width for the image.
     * @param height  New height for the image.
     * @param flip  Passed to each frame unchanged.
     */
    public void resizeFrames(int width, int height, int flip) {
        // Both ratios come from the active frame and are applied to every frame. Example: width
        // 100 on a 200-wide active frame gives 0.5, and a 301-wide frame gets 0.5 * 301 + 0.5 =
        // 151.
        double rw = ((double)width / getWidth());
        double rh = ((double)height / getHeight());

        for (TiffFrame2 frame : frames) {
            frame.fill(Operators.castToInt(Double.valueOf(rw * (double)frame.getWidth() + 0.5), 14),
                    Operators.castToInt(Double.valueOf(rh * (double)frame.getHeight() + 0.5), 14), flip);
        }
    }

    /**
     * Crops every frame to the specified rectangle.
     * 
     * @param rectangle The rectangle to apply.
     */
    @Override
    public void setRegion(Rectangle rectangle) {
        verifyNotDisposed();

        // Empty rectangles and negative origins or sizes are rejected before any frame is touched.
        if ((rectangle.isEmpty()) || (rectangle.getX() < 0) ||
            (rectangle.getY() < 0) || (rectangle.getWidth() < 0) ||
            (rectangle.getHeight() < 0)) {
            throw new ArgumentException("Rectangle incorrect.", "rectangle");
        }

        // Apply cropping to frames.
        for (int index = 0, count = frames.size(); index < count; index++) {
            try {
                // Each frame gets its own copy, so a frame that changes the rectangle cannot
                // affect the next one. Frames before a failing one stay cropped.
                frames.get_Item(index).setRegion(rectangle.copy());
            }
            catch (RuntimeException ex) {
                // The failing frame's index is put in the message; the original error is kept as
                // the cause.
                throw new InvalidOperationException(Strings.concat(new String[]{"ImageException: Can't crop image. Frame index: ",
                        IntFormatter.format(index)}), ex);
            }
        }
    }

    /**
     * Crops the frames to a specified rectangle.
     * 
     * @param x    The x-coordinate of the upper-left corner of the rectangle that defines the crop region.
     * @param y    The y-coordinate of the upper-left corner of the rectangle that defines the crop region.
     * @param width     The width of the rectangle that defines the crop region.
     * @param height    The height of the rectangle that defines the crop region.
     */
    @Override
    public void crop(int x, int y, int width, int height) {
        verifyNotDisposed();

        // Apply cropping to frames.
        for (int index = 0; index < frames.size(); index++) {
            try {
                // No arguments are checked here; each frame validates its own crop and a failure
                // is reported with its index.
                frames.get_Item(index).crop(x, y, width, height);
            }
            catch (RuntimeException ex) {
                throw new InvalidOperationException(Strings.concat(new String[]{"ImageException: Can't crop image. Frame index: ",
                        IntFormatter.format(index)}), ex);
            }
        }
    }

    /**
     * Writes all frames to the specified stream.
     * 
     * @param dataStream The target stream.
     */
    @Override
    protected void load(Stream dataStream) {
        verifyNotDisposed();
        // All frames are written with the document's byte order, not each frame's own.
        writeFrames(TiffStreamFactory.create(dataStream, byteOrder));
    }

    /**
     * Disposes all frames and releases the resources of this image.
     */
    @Override
    protected void releaseManagedResources() {
        verifyNotDisposed();

        // Dispose all frames.
        Iterator<TiffFrame2> iterator = frames.iterator();
        while (iterator.hasNext()) {
            iterator.next().dispose();
        }
        this.frames.clear();

        this.activeFrame = null;
        super.releaseManagedResources();
    }

    /**
     * Writes a region of a pixels to a rectangular region of pixels.
     * 
     * @param rectangle
     *            The region of pixels to draw.
     * @param pixels
     *            The argb array.
     */
    @Override
    protected void writePixels(Rectangle rectangle, int[] pixels) {
        verifyNotDisposed();
        // The frame receives a copy, so the caller's rectangle is not changed.
        this.getActiveFrame().savePixels(rectangle.copy(), pixels);
    }

    private void writeFrames(TiffStreamWriter dataStream) {
        verifyNotDisposed();
        // Writes TiffImage data to DataStream.
        dataStream.getBaseStream().seek(0L, 0);

        // Write TiffImageHeader.
        ImageFileDirectory.writeHeader(dataStream);

        // Write frames.
        for (int i = 0; i < frames.size(); i++) {
            TiffFrame2 frame = (TiffFrame2)frames.get_Item(i);
            // Only the final frame is flagged as last, which lets the writer end the directory
            // chain there.
            TiffFrame2.writeFrame(frame, dataStream, (i == frames.size() - 1), frame.getFrameOptions(), frame.getMetadata());
        }
    }

    /**
    * Raster data source backed by the active frame of the owning image.
    */
    private static class ActiveFrameView implements RasterDataSource {
        private final TiffDocument owner;

        /**
         * @param owner               The image whose active frame is used.
         */
        public ActiveFrameView(TiffDocument owner) {
            this.owner = owner;
        }

        @Override
        public boolean isRawDataAvailable() {
            // Reads the owner's field directly, so these raw-data calls skip the disposal check
            // that loadPixels makes.
            return owner.activeFrame.isRawDataAvailable();
        }

        @Override
        public PixelFormat getRawDataFormat() {
            return owner.activeFrame.getRawDataFormat();
        }

        @Override
        public void loadPixels(Rectangle rect, PixelLoader onRectProcessed) {
            owner.verifyNotDisposed();
            owner.getActiveFrame().loadPixels(rect.copy(), onRectProcessed);
        }

        @Override
        public void loadRawData(Rectangle rect, PixelFormat paramList, RawDataOptions options) {
            owner.verifyNotDisposed();
            owner.activeFrame.loadRawData(rect.copy(), paramList, options);
        }
    }
}
