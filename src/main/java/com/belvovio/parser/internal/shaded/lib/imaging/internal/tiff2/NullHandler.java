/*
 * Represents a multi-frame TIFF image as a list of frames with one active frame, on top of
 * RasterImage3. Size, bit depth, resolution, EXIF data and pixel reads and writes go to the active
 * frame, while fill, clear, resize, scaling, crop, region loading, transform and rotateFlipFrames
 * go to every frame in list order. Frames are tied to the image through their container: each add
 * and insert path sets it to this image, and setActiveFrame and the remove methods accept only
 * frames whose container is this image. Saving writes a header, then every frame in list order,
 * using the stored byte order. Many members first call verifyNotDisposed.
 */
package com.belvovio.parser.internal.shaded.lib.imaging.internal.tiff2;

import com.belvovio.parser.internal.shaded.lib.imaging.internal.pixels.ArrayHandler;
import com.belvovio.parser.internal.shaded.lib.imaging.internal.pixels.ByteOrderBits;
import com.belvovio.parser.internal.shaded.lib.imaging.internal.pixels.PixelSink;
import com.belvovio.parser.internal.c.a.n.internal.raster.ImageBase;
import com.belvovio.parser.internal.c.a.n.internal.raster.RasterImage3;
import com.belvovio.parser.internal.c.a.n.internal.raster.RawDataSettings2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.shaded.lib.imaging.internal.unsigned.ArrayHelper;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.IntFormatter;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.ObjectConverter;
import com.belvovio.parser.internal.shaded.lib.imaging.internal.io.Stream2;
import com.belvovio.parser.internal.dithering.DitherSettings;
import com.belvovio.parser.internal.exif.ExifDirectoryBase;
import com.belvovio.parser.internal.shaded.lib.imaging.internal.stream.ExifBlock;
import com.belvovio.parser.internal.shaded.lib.imaging.internal.stream.StreamFactory;
import com.belvovio.parser.internal.shaded.lib.imaging.internal.casting.ElementCaster;
import com.belvovio.parser.internal.shaded.lib.imaging.system.collections.Generic.List;
import com.belvovio.parser.internal.shaded.lib.imaging.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.shaded.lib.imaging.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.shaded.lib.imaging.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.shaded.lib.imaging.system.exceptions.InvalidOperationException;

public final class NullHandler extends RasterImage3 {
    /**
     * Data loader installed by both constructors. It forwards raw-data queries and pixel loads
     * from the base image to whichever frame is active at call time, so changing the active frame
     * changes what later loads read. loadPartialPixels goes through getActiveFrame, which throws
     * when no frame is active. The other members read the activeFrame field directly.
     */
    private static class FrameHandler implements ArrayHandler {
        public FrameHandler(NullHandler owner) {
            owner0 = owner;
        }

        private final NullHandler owner0;

        @Override
        public boolean isRawDataAvailable() {
            return owner0.activeFrame.isRawDataAvailable();
        }

        @Override
        public RawDataSettings2 getRawDataSettings() {
            return owner0.activeFrame.getRawDataSettings();
        }

        @Override
        public void loadPartialPixels(Rectangle2 rectangle, PixelSink sink) {
            owner0.verifyNotDisposed();
            // The frame receives rectangle.copy(), not the caller's rectangle instance.
            // loadRawData below does the same.
            owner0.getActiveFrame().loadPartialPixels(rectangle.copy(), sink);
        }

        @Override
        public void loadRawData(Rectangle2 rectangle, RawDataSettings2 settings, ByteOrderBits converter) {
            owner0.verifyNotDisposed();
            owner0.activeFrame.loadRawData(rectangle.copy(), settings, converter);
        }
    }

    /**
     * Frames in file order. writeFrames saves them in this order and flags the last entry as the
     * final frame.
     */
    private final List<TiffFrame2> frames;
    /**
     * Byte order handed to StreamFactory when saving. It starts at the 0x4949 marker and is
     * replaced by the first frame's option value whenever a frame is supplied to a constructor.
     */
    private int byteOrder;
    /**
     * Frame used by single-frame queries and pixel I/O. It must belong to this image. It is null
     * only after construction from an empty array or after release.
     */
    private TiffFrame2 activeFrame;

    public NullHandler(TiffFrame2 frame) {
        this.frames = new List<TiffFrame2>();
        this.byteOrder = 0x4949; /*II*/

        if (frame == null) {
            throw new ArgumentNullException("frame");
        }
        // The frame is added before it is made active because setActiveFrame rejects any frame
        // whose container is not this image. addFrame is what sets that container.
        this.addFrame(frame);
        this.byteOrder = frame.getOptions().getByteOrder();
        this.setActiveFrame(frame);
        this.setDataLoader(new FrameHandler(this));
    }

    public NullHandler(TiffFrame2[] frameArray) {
        this.frames = new List<TiffFrame2>();
        this.byteOrder = 0x4949; /*II*/

        if (frameArray == null) {
            throw new ArgumentNullException("frames");
        }

        // An empty array leaves no active frame and keeps the default byte order. Members that go
        // through getActiveFrame then throw InvalidOperationException until a frame is added and
        // made active.
        if (frameArray.length > 0) {
            this.addFrames(frameArray);
            // As in the single-frame constructor, the first frame becomes active only after
            // addFrames has set its container to this image.
            this.setActiveFrame(frameArray[0]);
            this.byteOrder = this.getActiveFrame().getOptions().getByteOrder();
        }

        this.setDataLoader(new FrameHandler(this));
    }

    public int getByteOrder() {
        this.verifyNotDisposed();
        return this.byteOrder;
    }

    /**
     * Changes only the encoding of the next save. Frame options are left as they are.
     */
    public void setByteOrder(int value) {
        this.verifyNotDisposed();
        this.byteOrder = value;
    }

    @Override
    public double getHorizontalResolution() {
        // Falls back to the base class value when the active frame has no XResolution. Otherwise
        // it converts the rational stored in the frame options with toFloat.
        if (this.getActiveFrame().getOptions().getXResolution() == null) {
            return super.getHorizontalResolution();
        }
        return this.getActiveFrame().getOptions().getXResolution().toFloat();
    }

    @Override
    public void setHorizontalResolution(double value) {
        // setResolution writes both axes, so the current vertical value is read first and passed
        // back with the new horizontal one. It comes from the frame's YResolution when present,
        // else from the base class.
        if (this.getActiveFrame().getOptions().getYResolution() == null) {
            this.setResolution(value, super.getVerticalResolution());
        } else {
            this.setResolution(value, this.getActiveFrame().getOptions().getYResolution().toFloat());
        }
    }

    @Override
    public DitherSettings getTransform() {
        return this.activeFrame.getTransform();
    }

    @Override
    public void setTransform(DitherSettings value) {
        // The transform is set on every frame, while getTransform reads it back from the active
        // frame only.
        for (int i = 0; i < this.frames.size(); i++) {
            this.frames.get_Item(i).setTransform(value);
        }
    }

    @Override
    public double getVerticalResolution() {
        if (this.getActiveFrame().getOptions().getYResolution() == null) {
            return super.getVerticalResolution();
        }
        return this.getActiveFrame().getOptions().getYResolution().toFloat();
    }

    @Override
    public void setVerticalResolution(double value) {
        // Mirror of setHorizontalResolution: passes the current horizontal value back and replaces
        // only the vertical one.
        if (this.getActiveFrame().getOptions().getXResolution() == null) {
            this.setResolution(super.getHorizontalResolution(), value);
        } else {
            this.setResolution(this.getActiveFrame().getOptions().getXResolution().toFloat(), value);
        }
    }

    @Override
    public int getBitsPerPixel() {
        this.verifyNotDisposed();
        return this.getActiveFrame().getBitsPerPixel();
    }

    /// <summary>
    /// Gets the active frame of the TIFF image. Only one frame is active at a time.
    /// </summary>
    /// <value>The active frame.</value>
    public TiffFrame2 getActiveFrame() {
        this.verifyNotDisposed();
        // Members that reach the active frame through this getter fail here with
        // InvalidOperationException when none is selected, instead of failing on a null reference.
        if (this.activeFrame == null) {
            throw new InvalidOperationException("TiffImageException: There is no active frame selected.");
        }

        return this.activeFrame;
    }

    public void setActiveFrame(TiffFrame2 value) {
        this.verifyNotDisposed();
        // Null is accepted and clears the active frame. Any other value must already belong to
        // this image, which addFrame, addFrames and insertFrame arrange.
        if (value != null && value.getContainer() != this) {
            throw new InvalidOperationException(
                    "TiffImageException: The active frame cannot be set as it belongs to another image.");
        }

        this.activeFrame = value;
    }

    /// <summary>
    /// Returns a copy of the internal list of frames.
    /// </summary>
    /// <value>The frames.</value>
    public TiffFrame2[] getFrames() {
        this.verifyNotDisposed();
        // The result is a new array, so changing it leaves the frame list untouched. The frame
        // objects in it are the same ones the list holds.
        TiffFrame2[] result = new TiffFrame2[this.frames.size()];
        for (int i = 0; i < this.frames.size(); i++) {
            result[i] = this.frames.get_Item(i);
        }
        return result;
    }

    @Override
    public int getHeight() {
        this.verifyNotDisposed();
        // Width and height report only the active frame. Other frames can differ in size, and
        // scaleFrames uses exactly that difference.
        return this.getActiveFrame().getHeight();
    }

    @Override
    public int getWidth() {
        this.verifyNotDisposed();
        return this.getActiveFrame().getWidth();
    }

    @Override
    public final boolean isBitmapBacked() {
        // note that only when all frames are bitmap-backed then image is bitmap backed
        TiffFrame2[] frames = this.getFrames();

        // Starts as true, so an image with no frames reports true. The loop stops at the first
        // frame that is not bitmap-backed.
        boolean result = true;
        for (int i = 0; i < frames.length; i++) {
            result = frames[i].isBitmapBacked();
            if (!result) {
                break;
            }
        }

        return result;
    }

    /// <summary>
    /// Returns the exif data attached to the active frame.
    /// </summary>
    /// <value>The exif directory.</value>
    public ExifDirectoryBase getExifDirectory() {
        // Reads the field directly, so neither the disposal check nor the no-active-frame check of
        // getActiveFrame runs here or in the setter.
        return this.activeFrame.getExifDirectory();
    }

    public void setExifDirectory(ExifDirectoryBase value) {
        this.activeFrame.setExifDirectory(value);
    }

    /**
     * Sets the resolution of the active frame.
     */
    @Override
    public void setResolution(double horizontal, double vertical) {
        // Each value goes through ObjectConverter.toUInt32 and is stored as a RationalLong built
        // with the one-argument constructor, so its denominator is 1.
        this.getActiveFrame().getOptions().setXResolution(new RationalLong(ObjectConverter.toUInt32(Double.valueOf(horizontal))));
        this.getActiveFrame().getOptions().setYResolution(new RationalLong(ObjectConverter.toUInt32(Double.valueOf(vertical))));
    }

    /// <summary>
    /// Clears the image data of every frame.
    /// </summary>
    @Override
    public final void clearImage() {
        TiffFrame2[] frames = this.getFrames();
        for (int i = 0; i < frames.length; i++) {
            frames[i].clearImage();
        }
    }

    /// <summary>
    /// Rotates or flips the active frame.
    /// </summary>
    /// <param name="rotateFlipType">The rotate type.</param>
    @Override
    public void rotateFlip(int rotateFlipType) {
        this.getActiveFrame().rotateFlip(rotateFlipType);
    }

    /// <summary>
    /// Rotates or flips every frame.
    /// </summary>
    /// <param name="rotateFlipType">The rotate type.</param>
    public void rotateFlipFrames(int rotateFlipType) {
        TiffFrame2[] frames = this.getFrames();
        for (TiffFrame2 frame : frames) {
            frame.rotateFlip(rotateFlipType);
        }
    }

    /// <summary>
    /// Fills each frame.
    /// </summary>
    @Override
    public void fill(float alphaLevel, boolean zeroAllBytesBeforeFrame, int frameFillColor) {
        TiffFrame2[] frames = this.getFrames();
        for (TiffFrame2 currentFrame : frames) {
            currentFrame.fill(alphaLevel, zeroAllBytesBeforeFrame, frameFillColor);
        }
    }


    /// <summary>
    /// Add frame to Frames property.
    /// </summary>
    /// <param name="frame">Frame to add</param>
    public void addFrame(TiffFrame2 frame) {
        this.verifyNotDisposed();
        // A frame with no container, or one already held by this image, passes. The container is
        // then set to this image so the frame can later be made active.
        if (frame.getContainer() != null && frame.getContainer() != this) {
            throw new InvalidOperationException("TiffImageException: Frame belongs to other image");
        }
        frame.setContainer((ImageBase) this);
        this.frames.addItem(frame);
    }

    /**
     * Appends copies of the frames of the given image.
     */
    public void appendFrames(NullHandler tiffimage) {
        // Reads the other image's list directly and passes the result of TiffFrame2.copyFrame for
        // each non-null entry to addFrame. The added frames therefore get this image as container.
        int tempsetsize = tiffimage.frames.size();
        for (int tempsets = 0; tempsets < tempsetsize; tempsets++) {
            TiffFrame2 IXS = tiffimage.frames.get_Item(tempsets);
            if (IXS != null) {
                this.addFrame(TiffFrame2.copyFrame(IXS));
            }
        }
    }
    /// <summary>
    /// Add frames to Frames property.
    /// </summary>
    /// <param name="frameArray">Array of frame to add</param>
    public void addFrames(TiffFrame2[] frameArray) {
        this.verifyNotDisposed();
        if (frameArray == null) {
            throw new ArgumentNullException("TiffImageException: Frames parameter is null");
        }
        // Every entry is checked before any container changes, so a null or foreign frame anywhere
        // in the array leaves both the frames and the list untouched.
        for (int i = 0; i < frameArray.length; i++) {
            if (frameArray[i] == null) {
                throw new ArgumentNullException("TiffImageException: Frame is null or not TiffFrame type");
            }
            if ((frameArray[i].getContainer() != this) && (frameArray[i].getContainer() != null)) {
                throw new ArgumentException("TiffImageException: Frame belongs to other image");
            }
        }
        for (TiffFrame2 currentFrame : frameArray) {
            currentFrame.setContainer((ImageBase) this);
        }
        this.frames.addRange(ArrayHelper.toEnumerable(frameArray));
    }

    /// <summary>
    /// Insert frame by index to Frames property.
    /// </summary>
    /// <param name="index">Insert index</param>
    /// <param name="frame">Frame for insert</param>
    public void insertFrame(int index, TiffFrame2 frame) {
        this.verifyNotDisposed();
        if (frame == null) {
            throw new ArgumentNullException("TiffImageException: Frame Is NULL");
        }

        if ((frame.getContainer() != this) && (frame.getContainer() != null)) {
            throw new ArgumentException("TiffImageException: Frame belongs to other image");
        }

        // The index must refer to an existing position, so appending at size() is rejected. Use
        // addFrame for that. The inserted frame's container is set to this image.
        if ((this.frames.size() > index) && (index >= 0)) {
            frame.setContainer((ImageBase) this);
            this.frames.insertItem(index, frame);
        } else {
            throw new ArgumentException("TiffImageException: Invalid index or Frame is null");
        }
    }

    /// <summary>
    /// Removes frame by index from Frames property.
    /// </summary>
    /// <param name="index">Remove frame index.</param>
    public TiffFrame2 removeFrameAt(int index) {
        this.verifyNotDisposed();
        // Checks run in this order: index in range, otherwise ArgumentException; the frame is not
        // the active one; more than one frame remains. With frames A (active) and B, index 1
        // removes and returns B and index 0 throws. After that, the lone active A can never be
        // removed. With no active frame, getActiveFrame throws before anything is removed.
        if ((index >= 0) && (index < this.frames.size())) {
            TiffFrame2 removedElement = this.frames.get_Item(index);
            if (this.getActiveFrame() == removedElement) {
                throw new InvalidOperationException("TiffImageException: Unable to remove current frame");
            } else if (this.frames.size() > 1) {
                this.frames.removeAt(index);
                return removedElement;
            } else {
                throw new InvalidOperationException("TiffImageException: Unable to remove last frame");
            }
        } else {
            throw new ArgumentException("TiffImageException: Invalid index");
        }
    }

    /// <summary>
    /// Removes the specified frame from the image.
    /// The active frame and the last remaining frame cannot be removed.
    /// </summary>
    /// <param name="frame">The frame.</param>
    /// <exception cref="T:System.ArgumentNullException"><c>frame</c> must be not null</exception>
    /// <exception cref="T:System.ArgumentOutOfRangeException">Argument does not belong to the image</exception>
    /// <exception cref="T:System.InvalidOperationException">
    /// The frame is the active frame or the only frame
    /// </exception>
    public void removeFrame(TiffFrame2 frame) {
        this.verifyNotDisposed();
        if (frame == null) {
            throw new ArgumentNullException("frame");
        }

        if (frame.getContainer() != this) {
            throw new ArgumentOutOfRangeException("frame", "The frame does not belong to the current TIFF image.");
        }

        // Same rules as removeFrameAt, but the frame is located by reference instead of by index,
        // after the container check has confirmed it belongs here.
        if (this.getActiveFrame() == frame) {
            throw new InvalidOperationException("TiffImageException: Unable to remove current frame");
        } else if (this.frames.size() > 1) {
            this.frames.removeItem(frame);
        } else {
            throw new InvalidOperationException("TiffImageException: Unable to remove last frame");
        }
    }

    @Override
    public void resize(int newWidth, int newHeight, int resizeType) {
        this.verifyNotDisposed();
        // Every frame gets the same absolute size. scaleFrames instead keeps each frame's size in
        // proportion to the active one.
        for (TiffFrame2 current : this.frames) {
            current.resize(newWidth, newHeight, resizeType);
        }
    }

    public void setPosition(int x, int y) {
        this.verifyNotDisposed();
        for (TiffFrame2 current : this.frames) {
        }
    }

    public void setOrigin(int x, int y) {
        this.verifyNotDisposed();
        for (TiffFrame2 current : this.frames) {
        }
    }

    /**
     * Resizes every frame in proportion to the size of the active frame
     * @param newWidth new width of the active frame
     * @param newHeight new height of the active frame
     * @param interpolationMode resize type passed to each frame
     */
    public void scaleFrames(int newWidth, int newHeight, int interpolationMode) {
        // Scale factors are taken from the active frame's size, because getWidth and getHeight
        // delegate to it. Example: an active frame 200 wide and newWidth 100 give scaleX 0.5, so a
        // 75-wide frame gets 0.5 * 75 + 0.5 = 38.0, which is 38.
        double scaleX = ElementCaster.castToDouble(newWidth, 9) / this.getWidth();
        double scaleY = ElementCaster.castToDouble(newHeight, 9) / this.getHeight();
        for (TiffFrame2 frame : this.frames) {
            frame.resize(
                    ElementCaster.castToInt(Double.valueOf(scaleX * frame.getWidth() + 0.5), 14),
                    ElementCaster.castToInt(Double.valueOf(scaleY * frame.getHeight() + 0.5), 14),
                    interpolationMode);
        }
    }

    @Override
    public void loadRegion(Rectangle2 rectangle) {
        this.verifyNotDisposed();
        // Empty rectangles and negative origins or sizes are rejected before any frame is touched.
        // Each frame then receives rectangle.copy() rather than the shared argument.
        if (rectangle.isEmpty() || ((rectangle.getX() < 0) || (rectangle.getY() < 0)) ||
                ((rectangle.getWidth() < 0) || (rectangle.getHeight() < 0))) {
            throw new ArgumentException("Rectangle incorrect.", "rectangle");
        }

        for (int i = 0; i < this.frames.size(); ++i) {
            // A failure in one frame is rethrown as InvalidOperationException carrying that
            // frame's index. Frames before it are not rolled back.
            try {
                this.frames.get_Item(i).loadRegion(rectangle.copy());
            } catch (RuntimeException e) {
                throw new InvalidOperationException(StringHelper.concat(new String[]{"ImageException: Can't crop image. Frame index: ",
                        IntFormatter.format(i)}), e);
            }
        }
    }

    @Override
    public void crop(int x, int y, int width, int height) {
        this.verifyNotDisposed();
        // Same per-frame loop and index-tagged wrapping as loadRegion, without the argument
        // validation. Frames cropped before a failing one stay cropped.
        for (int i = 0; i < this.frames.size(); ++i) {
            try {
                this.frames.get_Item(i).crop(x, y, width, height);
            } catch (RuntimeException ex) {
                throw new InvalidOperationException(StringHelper.concat(new String[]{"ImageException: Can't crop image. Frame index: ",
                        IntFormatter.format(i)}), ex);
            }
        }
    }

    @Override
    protected void writeTo(Stream2 stream) {
        this.verifyNotDisposed();
        // The stream is wrapped with the current byteOrder, so setByteOrder must be called before
        // saving to change the output encoding.
        this.writeFrames(StreamFactory.create(stream, this.byteOrder));
    }

    /// <summary>
    /// Disposes all the frames, clears the frame list and the active frame.
    /// </summary>
    @Override
    protected void releaseResources() {
        this.verifyNotDisposed();
        // Frames are disposed before the list is cleared and the active reference dropped. Only
        // then is the base class release run.
        for (TiffFrame2 current : this.frames) {
            current.dispose();
        }
        this.frames.clear();
        this.activeFrame = null;
        super.releaseResources();
    }

    @Override
    protected void writePixelBlock(Rectangle2 rectangle, int[] colors) {
        this.verifyNotDisposed();
        // Pixel writes from the base class reach only the active frame. Other frames are left
        // unchanged.
        this.getActiveFrame().savePixels(rectangle.copy(), colors);
    }

    /**
     * Writes the header and all frames to the block
     *
     * @param block target block
     */
    private void writeFrames(ExifBlock block) {
        this.verifyNotDisposed();
        block.getStream().seek(0l, 0);

        TiffHeaderWriter.writeHeader(block);
        // The third argument is true only for the last frame, so with three frames it is false,
        // false, true. Each frame is saved with its own options and EXIF directory.
        for (int i = 0; i < this.frames.size(); i++) {
            TiffFrame2 frame = this.frames.get_Item(i);
            TiffFrame2.saveFrame(frame, block, i == this.frames.size() - 1, frame.getOptions(), frame.getExifDirectory());
        }
    }

}
