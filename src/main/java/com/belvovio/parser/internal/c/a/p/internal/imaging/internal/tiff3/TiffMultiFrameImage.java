/*
 * Keeps an ordered list of TIFF frames plus one active frame, and acts as a single raster image
 * over them. Size, bit depth, resolution queries and pixel access go to the active frame, pixel
 * access through an ActiveFrameAdapter installed as the surface, while resize, crop, filter and
 * resolution setting loop over every frame. A frame may join only if its parent is null or this
 * image, and joining sets its parent to this image, so constructors add frames before choosing the
 * active one. Saving parses the target stream with the stored byte order, writes a header, then
 * writes each frame in list order.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff3;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.Base64;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.RasterImage2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.RasterImage3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p722.ImageFileParser;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p722.TiffReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p729.ColorMapData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p729.DoubleArrayItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p729.ImageSink;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p729.PixelProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.exif.ExifTags;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.l60l.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.l60p.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.l60v.ObjectList;

import java.util.Iterator;

public final class TiffMultiFrameImage extends RasterImage2 {
    /**
     * List order is the order in which frames are written; insertion and removal shift the indices
     * of later frames.
     */
    private final ObjectList<TiffFrame2> frames = new ObjectList<TiffFrame2>();
    /**
     * Overwritten from a frame's options whenever a constructor receives at least one frame.
     */
    private int byteOrder = 18761;
    /**
     * Null until a frame is chosen and again after disposal; getActiveFrame throws while it is
     * null.
     */
    private TiffFrame2 activeFrame;

    public int getByteOrder() {
        checkNotDisposed();
        return this.byteOrder;
    }

    public void setByteOrder(int value) {
        checkNotDisposed();
        this.byteOrder = value;
    }

    @Override
    public double getHorizontalResolution() {
        // When the active frame has no Tag22 value, the base class resolution is used.
        if (getActiveFrame().getOptions().getTag22() == null) {
            return super.getHorizontalResolution();
        }
        return getActiveFrame().getOptions().getTag22().toFloat();
    }

    @Override
    public void setHorizontalResolution(double value) {
        // Keeps the current vertical value, taken from the active frame's Tag30 or else the base
        // class, and passes both values to setResolution.
        if (getActiveFrame().getOptions().getTag30() == null) {
            setResolution(value, super.getVerticalResolution());
        } else {
            setResolution(value, getActiveFrame().getOptions().getTag30().toFloat());
        }
    }

    @Override
    public double getVerticalResolution() {
        if (getActiveFrame().getOptions().getTag30() == null) {
            return super.getVerticalResolution();
        }
        return getActiveFrame().getOptions().getTag30().toFloat();
    }

    @Override
    public void setVerticalResolution(double value) {
        // Mirrors setHorizontalResolution: the horizontal value is kept from Tag22 or else the
        // base class.
        if (getActiveFrame().getOptions().getTag22() == null) {
            setResolution(super.getHorizontalResolution(), value);
        } else {
            setResolution(getActiveFrame().getOptions().getTag22().toFloat(), value);
        }
    }

    /**
     * Gets active frame bits per pixel.
     */
    @Override
    public int getBitsPerPixel() {
        checkNotDisposed();
        return getActiveFrame().getBitsPerPixel();
    }

    /**
     * Gets active frame.
     */
    public TiffFrame2 getActiveFrame() {
        checkNotDisposed();
        // An image built from an empty array has no active frame, so delegating getters such as
        // getWidth throw here.
        if (this.activeFrame == null) {
            throw new InvalidOperationException("TiffImageException: There is no active frame selected.");
        }
        return this.activeFrame;
    }

    /**
     * Sets the active frame. Null is accepted; any other frame must already have this image as
     * parent, so it has to be added first.
     */
    public void setParent(TiffFrame2 value) {
        checkNotDisposed();

        if (value != null && value.getParent() != this) {
            throw new InvalidOperationException("TiffImageException: The active frame cannot be set as it belongs to another image.");
        }

        this.activeFrame = value;
    }

    /**
     * Gets the frames.
     */
    public TiffFrame2[] getFrames() {
        checkNotDisposed();
        // Returns a new array, so callers can change it without touching the frame list; the loops
        // below iterate over such a copy.
        TiffFrame2[] result = new TiffFrame2[this.frames.size()];
        this.frames.copyToTArray(result, 0);
        return result;
    }

    /**
     * Gets height for active frame.
     */
    @Override
    public int getHeight() {
        checkNotDisposed();
        return getActiveFrame().getHeight();
    }

    /**
     * Gets width for active frame.
     */
    @Override
    public int getWidth() {
        checkNotDisposed();
        return getActiveFrame().getWidth();
    }

    /**
     * Gets a value indicating whether image is dirty.
     */
    @Override
    public final boolean isDirty() {
        // The result is true only when every frame reports dirty, because the loop stops at the
        // first clean frame. With no frames, the initial true is returned.
        boolean hasChanges = true;
        TiffFrame2[] _enum = getFrames();
        for (int i = 0; i < _enum.length; i++) {
            hasChanges = _enum[i].isDirty();
            if (!hasChanges) {
                break;
            }
        }
        return hasChanges;
    }

    public ExifTags getFrameDescriptor() {
        // Reads the field directly, so no disposal check runs, and a missing active frame surfaces
        // as a NullPointerException.
        return this.activeFrame.getDataLoader();
    }

    public void setFrameDescriptor(ExifTags value) {
        this.activeFrame.setDataLoader(value);
    }

    /**
     * Initializes a new instance of the {@link TiffMultiFrameImage} class.
     *
     * @param frame New {@link TiffFrame2}
     * @throws ArgumentNullException .
     */
    public TiffMultiFrameImage(TiffFrame2 frame) {
        if (frame == null) {
            throw new ArgumentNullException("frame");
        }
        // The frame must be added before setParent, which requires the frame's parent to be this
        // image already.
        addFrame(frame);

        byteOrder = frame.getOptions().getByteOrder();
        setParent(frame);
        setSurface(new ActiveFrameAdapter(this));
    }

    /**
     * Initializes a new instance of the {@link TiffMultiFrameImage} class.
     *
     * @param frames The framesStream.
     */
    public TiffMultiFrameImage(TiffFrame2[] frames) {
        if (frames == null) {
            throw new ArgumentNullException("frames");
        }

        // With an empty array no frame becomes active, and the byte order keeps its default.
        if (frames.length > 0) {
            addFrames(frames);
            setParent(frames[0]);
            byteOrder = getActiveFrame().getOptions().getByteOrder();
        }

        setSurface(new ActiveFrameAdapter(this));
    }

    @Override
    public void resizeWithOptions(int width, int height, ColorMapData imageOptions) {
        // The iterator is disposed of in the finally block if it implements Disposable, even when
        // a frame's resize throws.
        Iterator iterator = this.frames.iterator();
        try {
            while (iterator.hasNext()) {
                ((TiffFrame2) iterator.next()).resizeWithOptions(width, height, imageOptions);
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public void setResolution(double horizontalResolution, double verticalResolution) {
        // Only the active frame's options change; other frames keep their values.
        getActiveFrame().getOptions().setCompressedBitsPerPixel(new Rational(Base64.toLong(horizontalResolution)));
        getActiveFrame().getOptions().setExposureIndex(new Rational(Base64.toLong(verticalResolution)));
    }

    @Override
    public final void flush() {
        // Loops over a snapshot from getFrames, which also runs the disposal check.
        TiffFrame2[] _enum = getFrames();
        for (int i = 0; i < _enum.length; i++) {
            _enum[i].flush();
        }
    }

    /**
     * Sets quality for active frame.
     */
    @Override
    public void setQuality(int value) {
        // Only the active frame is affected.
        getActiveFrame().setQuality(value);
    }

    /**
     * Sets compression to all frames.
     *
     * @param newCompression The new compression.
     */
    public void setCompressionForAll(int newCompression) {
        TiffFrame2[] _enum = getFrames();
        for (TiffFrame2 frame : _enum) {
            frame.setQuality(newCompression);
        }
    }

    /**
     * Applies the filter for all frames in image.
     *
     * @param standartDeviation The standart deviation.
     * @param excludeColor      if set to {@code true} the exclude color.
     * @param color             The color.
     */
    @Override
    public void applyFilter(float standartDeviation, boolean excludeColor, int color) {
        TiffFrame2[] _enum = getFrames();
        for (TiffFrame2 frame : _enum) {
            frame.applyFilter(standartDeviation, excludeColor, color);
        }
    }

    /**
     * Adds the frame.
     *
     * @param frame The frame.
     * @throws InvalidOperationException Frame belongs to other image
     */
    public void addFrame(TiffFrame2 frame) {
        checkNotDisposed();
        // There is no null check, so a null frame fails at getParent. A frame already owned by
        // this image passes the check, so it can be listed twice.
        if (frame.getParent() != null && frame.getParent() != this) {
            throw new InvalidOperationException("TiffImageException: Frame belongs to other image");
        }
        frame.setParent((RasterImage3) this);
        this.frames.addItem(frame);
    }

    public void setPalette(TiffMultiFrameImage otherImage) {
        // Each non-null frame of the other image is copied with TiffFrame2.copy, and the copy goes
        // through addFrame, so it must have no parent or this image as parent.
        for (int ii = 0, s = otherImage.frames.size(); ii < s; ii++) {
            TiffFrame2 frame = otherImage.frames.get_Item(ii);
            if (frame != null) {
                addFrame(TiffFrame2.copy(frame));
            }
        }
    }

    /**
     * Adds frames.
     *
     * @param frames Frames for add.
     * @throws ArgumentNullException       <p>parameter is null.</p>
     *                                     <p>&ndash;or&ndash;</p>
     *                                     <p>Frame is null or not TiffFrame type.</p>
     * @throws ArgumentException           Frame belongs to other image.
     */
    public void addFrames(TiffFrame2[] frames) {
        checkNotDisposed();
        if (frames == null) {
            throw new ArgumentNullException("TiffImageException: Frames parameter is null");
        }

        // Every entry is checked before any parent changes, so a null or foreign frame leaves this
        // image and all the frames untouched.
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] == null) {

                throw new ArgumentNullException("TiffImageException: Frame is null or not TiffFrame type");
            }

            if (frames[i].getParent() != this && frames[i].getParent() != null) {
                throw new ArgumentException("TiffImageException: Frame belongs to other image");
            }
        }

        for (TiffFrame2 tiffFrame : frames) {
            tiffFrame.setParent((RasterImage3) this);
        }

        this.frames.addRange(ArrayHelper2.asList(frames));
    }

    /**
     * Insert frame to multiframe image.
     *
     * @param frame The frame.
     * @throws ArgumentException         <p>Invalid index.</p>
     *                                   <p>&ndash;or&ndash;</p>
     *                                   <p>Frame belongs to other image.</p>
     * @throws ArgumentNullException     <p>Frame is null.</p>
     */
    public void insertFrame(int index, TiffFrame2 frame) {
        checkNotDisposed();
        if (frame == null) {
            throw new ArgumentNullException("TiffImageException: Frame Is NULL");
        }

        // Both this check and the index check run before setParent, so a rejected call leaves the
        // frame's parent unchanged.
        if (frame.getParent() != this && frame.getParent() != null) {
            throw new ArgumentException("TiffImageException: Frame belongs to other image");
        }

        // The index must point at an existing frame, so inserting at size() to append is rejected.
        // The inserted frame's parent is set to this image.
        if (this.frames.size() <= index || index < 0) {
            throw new ArgumentException("TiffImageException: Invalid index or Frame is null");
        }

        frame.setParent((RasterImage3) this);
        this.frames.insertItem(index, frame);
    }

    /**
     * Removes the frame.
     *
     * @param index The index frame for remove.
     * @return Removed frame.
     * @throws InvalidOperationException <p>Unable to remove current frame.</p>
     *                                   <p>&ndash;or&ndash;</p>
     *                                   <p>Unable to remove last frame.</p>
     * @throws ArgumentException         Invalid index.
     */
    public TiffFrame2 removeFrameAt(int index) {
        checkNotDisposed();
        // Checks run in order: index range, then active frame, then last frame. With frames A and
        // B and A active, removeFrameAt(1) returns B, while removeFrameAt(0) throws.
        if (index >= 0 && index < this.frames.size()) {
            TiffFrame2 frame = this.frames.get_Item(index);
            if (getActiveFrame() == frame) {
                throw new InvalidOperationException("TiffImageException: Unable to remove current frame");
            }

            if (this.frames.size() > 1) {
                // The removed frame keeps this image as its parent, so addFrame on another image
                // would reject it, while adding it back here is allowed.
                this.frames.removeAt(index);
                return frame;
            }

            throw new InvalidOperationException("TiffImageException: Unable to remove last frame");
        }

        throw new ArgumentException("TiffImageException: Invalid index");
    }

    public void removeFrame(TiffFrame2 frame) {
        checkNotDisposed();

        if (frame == null) {
            throw new ArgumentNullException("frame");
        }

        // A frame with a null or foreign parent is rejected here; a frame whose parent is this
        // image but which is no longer listed goes on to removeItem.
        if (frame.getParent() != this) {
            throw new ArgumentOutOfRangeException("frame", "The frame does not belong to the current TIFF image.");
        }

        if (getActiveFrame() == frame) {
            throw new InvalidOperationException("TiffImageException: Unable to remove current frame");
        }

        if (this.frames.size() > 1) {
            this.frames.removeItem(frame);
        } else {
            throw new InvalidOperationException("TiffImageException: Unable to remove last frame");
        }
    }

    /**
     * Sets the resolution to all frames.
     *
     * @param horizontalResolution The horizontal resolution.
     * @param verticalResolution   The vertical resolution.
     * @param resolutionUnit       The resolution unit.
     */
    @Override
    public void setResolution(int horizontalResolution, int verticalResolution, int resolutionUnit) {
        checkNotDisposed();

        // Applies the same values to every frame, not only the active one.
        for (TiffFrame2 frame : frames) {
            frame.setResolution(horizontalResolution, verticalResolution, resolutionUnit);
        }
    }

    public void visitFrames(int centerWidth, int centerHeight) {
        checkNotDisposed();
        for (TiffFrame2 frame : frames) {
        }
    }

    public void prepareFrames(int centerWidth, int centerHeight) {
        checkNotDisposed();
        for (TiffFrame2 frame : frames) {
        }
    }

    /**
     * Resizes the frames.
     *
     * @param newWidth      New width of the frames.
     * @param newHeight     New height of the frames.
     * @param resolutionInt The resolution unit.
     */
    public void resizeFrames(int newWidth, int newHeight, int resolutionInt)
    {
        // Scale factors come from the active frame's size and are applied to each frame, and
        // adding 0.5 rounds to nearest. Example: resizing an active 100x50 frame to 200x100 gives
        // factors 2 and 2, so a 30x20 frame yields 60 and 40, which go with resolutionInt to that
        // frame's setResolution.
        double scallingH = (double) newWidth / getWidth();
        double scallingV = (double) newHeight / getHeight();
        for (TiffFrame2 frame : frames) {
            frame.setResolution(TypeUtils.convertToInt(scallingH * frame.getWidth() + 0.5, 14),
                    TypeUtils.convertToInt(scallingV * frame.getHeight() + 0.5, 14), resolutionInt);
        }
    }

    /**
     * Crops all frames with the specified rectangle.
     *
     * @param rectangle The rectangle.
     */
    @Override
    public void fillRegion(Rectangle2 rectangle) {
        checkNotDisposed();
        // Empty rectangles and a negative position or size are rejected before any frame is
        // touched.
        if (rectangle.isEmpty() || rectangle.getLeft() < 0 || rectangle.getTop() < 0 || rectangle.getWidth() < 0 ||
                rectangle.getHeight() < 0) {
            throw new ArgumentException("Rectangle incorrect.", "rectangle");
        }

        // A failure stops the loop, and frames before the failing index keep their changes.
        for (int i = 0, s = this.frames.size(); i < s; i++) {
            try {
                this.frames.get_Item(i).setQuality(rectangle.getIndex());
            }
            // we should report about failed operation and index
            catch (RuntimeException ex) {
                throw new InvalidOperationException(
                        StringUtils.concat("ImageException: Can't crop image. Frame index: ", GroupCodeFactory.intToString(i)), ex);
            }
        }
    }

    /**
     * Crops the image with specified rectangle.
     *
     * @param x      Left border.
     * @param y      Top border.
     * @param width  Width of the cropping rectangle area.
     * @param height Height of the cropping rectangle area.
     */
    @Override
    public void crop(int x, int y, int width, int height) {
        checkNotDisposed();
        // Frames are cropped in list order. On failure the exception is wrapped with the frame
        // index, and earlier frames stay cropped.
        for (int i = 0; i < this.frames.size(); i++) {
            try {
                this.frames.get_Item(i).crop(x, y, width, height);
            } catch (RuntimeException ex) {
                throw new InvalidOperationException(
                        StringUtils.concat("ImageException: Can't crop image. Frame index: ", GroupCodeFactory.intToString(i)), ex);
            }
        }
    }

    @Override
    protected void writeTo(DataStream stream) {
        checkNotDisposed();
        // The stream is parsed with this image's byte order, not with each frame's own option.
        TiffReader reader = ImageFileParser.parse(stream, this.byteOrder);
        writeFrames(reader);
    }

    @Override
    protected void onDispose() {
        // Frames are disposed of before the list is cleared and the active frame reset; the base
        // class is disposed of last.
        checkNotDisposed();
        for (TiffFrame2 frame : frames) {
            frame.dispose();
        }

        this.frames.clear();
        this.activeFrame = null;
        super.onDispose();
    }

    @Override
    protected void writePixels(Rectangle2 rectangle, int[] pixels) {
        checkNotDisposed();
        // Pixels are written only to the active frame.
        getActiveFrame().writePixels(rectangle.getIndex(), pixels);
    }

    /**
     * Writes the frames to TiffReader.
     *
     * @param stream The TiffReader.
     */
    private void writeFrames(TiffReader stream) {
        checkNotDisposed();
        // Writing starts at the beginning of the stream with the header, then the frames follow in
        // list order. The flag passed is true only for the last frame, for example index 2 of 3.
        stream.getStream().seek(0L, 0);
        ClassAndKeyItem.writeHeader(stream);
        TiffFrame2 frame;
        for (int ii = 0; ii < this.frames.size(); ii++) {
            frame = this.frames.get_Item(ii);
            TiffFrame2.writeFrame(frame, stream, ii == this.frames.size() - 1, frame.getOptions(), frame.getDataLoader());
        }
    }

    /**
     * Surface installed by both constructors. It reads owner.activeFrame at each call, so it
     * follows later changes of the active frame.
     */
    private static class ActiveFrameAdapter implements DoubleArrayItem {
        private final TiffMultiFrameImage owner;

        public ActiveFrameAdapter(TiffMultiFrameImage owner) {
            this.owner = owner;
        }

        @Override
        public boolean hasFrameData() {
            // Uses the field directly, so unlike setFrameOptions no disposal check or active-frame
            // check runs here.
            return owner.activeFrame.hasFrameData();
        }

        @Override
        public RawDataSettings2 getFrameData() {
            return owner.activeFrame.getFrameData();
        }

        @Override
        public void setFrameOptions(Rectangle2 rectangle, PixelProcessor callback) {
            owner.checkNotDisposed();
            owner.getActiveFrame().setFrameOptions(rectangle.getIndex(), callback);
        }

        @Override
        public void drawFrame(Rectangle2 rectangle, RawDataSettings2 rawDataSettings, ImageSink colors) {
            owner.checkNotDisposed();
            // Runs the disposal check but then reads the field directly instead of calling
            // getActiveFrame.
            owner.activeFrame.drawFrame(rectangle.getIndex(), rawDataSettings, colors);
        }
    }
}
