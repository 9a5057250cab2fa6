package com.belvovio.parser.internal.imaging.tiff.frame;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffraster.TiffHeaderWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.Base64;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.binaryio.TiffDataWriter;
import com.belvovio.parser.internal.c.a.p.internal.binaryio.TiffWriterFactory;
import com.belvovio.parser.internal.c.a.p.internal.exif.ExifData2;
import com.belvovio.parser.internal.c.a.p.internal.image.DataLoader;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.c.a.p.internal.image.MultiPageImage;
import com.belvovio.parser.internal.c.a.p.internal.image.Palette;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage3;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.image.ResampleMode;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.filters.FilterOptions;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.ImageException;
import com.belvovio.parser.internal.c.a.p.internal.codecs.JpegEncoder;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

import java.lang.ref.WeakReference;
import java.util.Iterator;

/**
 * A TIFF image that holds its pages as frames.
 */
public final class TiffImage2 extends RasterImage3 implements MultiPageImage {
    //region Constants

    private static final String frameArgName = "frame";
    private static final String otherImageMessage = "Frame belongs to other image";

    //endregion

    //region Fields

    private final ObjectList<TiffFrame2> frames = new ObjectList<TiffFrame2>();
    // 0x4949 ("II", little-endian)
    private int byteOrder = 18761;
    private TiffFrame2 activeFrame;

    //endregion

    //region Constructors

    public TiffImage2(TiffFrame2 frame) {
        super();

        // A null frame is rejected before any state changes.
        if (frame == null)
            throw new ArgumentNullException(frameArgName);

        // Add the frame
        addFrame(frame);
        // The image takes its byte order from the first frame's options. The default set on the
        // field is used only when nothing overrides it.
        byteOrder = frame.getOptions().getByteOrder();

        // Initialize the active frame
        setActiveFrame(frame);

        // Initialize the data loader
        setDataLoader(new FrameDataLoader(this));
        // Pixel data is loaded through FrameDataLoader from the active frame rather than as raw
        // data.
        setUseRawData(false);
    }

    public TiffImage2(TiffFrame2[] newFrames) {
        super();

        if (newFrames == null)
            throw new ArgumentNullException("frames");

        // Add the frames
        if (newFrames.length > 0) {
            addFrames(newFrames);

            // Initialize the active frame
            setActiveFrame(newFrames[0]);
            // This only runs for a non-empty array. With an empty array there is no active frame,
            // so getActiveFrame and everything built on it throw ImageException, and byteOrder
            // keeps its field default.
            byteOrder = getActiveFrame().getOptions().getByteOrder();
        }

        // Initialize the data loader
        setDataLoader(new FrameDataLoader(this));
        setUseRawData(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getFileFormat() {
        return 32L;
    }


    @Override
    public boolean getPremultiplyComponents() {
        return getActiveFrame().getOptions().isPremultiplyComponents();
    }

    @Override
    public void setPremultiplyComponents(boolean value) {
        getActiveFrame().getOptions().setPremultiplyComponents(value);
        // The options object is changed in place, so the frame must be told to resync its options.
        getActiveFrame().syncOptions();
    }

    /**
     * Gets the byte order of the image.
     */
    public int getByteOrder() {
        verifyNotDisposed();
        return byteOrder;
    }

    /**
     * Sets the byte order of the image.
     */
    public void setByteOrder(int value) {
        verifyNotDisposed();
        byteOrder = value;
        // Changing the byte order marks the image dirty, so the next save rewrites it.
        setDirty(true);
    }

    //endregion

    //region Resolution Properties

    /**
     * Gets the horizontal resolution, in dots per inch, of this {@link RasterImage3}.
     */
    @Override
    public double getHorizontalResolution() {
        // This falls back to the base class when the active frame stores no X resolution.
        if (getActiveFrame().getOptions().getXResolution() == null) {
            return super.getHorizontalResolution();
        } else {
            return getActiveFrame().getOptions().getXResolution().getFloatValue();
        }
    }

    /**
     * Sets the horizontal resolution, in dots per inch, of this {@link RasterImage3}.
     */
    @Override
    public void setHorizontalResolution(double value) {
        // The current vertical value is read so that setting only the horizontal one keeps it. The
        // base value is used when the frame has no Y resolution.
        if (getActiveFrame().getOptions().getYResolution() == null) {
            setResolution(value, super.getVerticalResolution());
        } else {
            setResolution(value, getActiveFrame().getOptions().getYResolution().getFloatValue());
        }
        setDirty(true);
    }

    /**
     * Gets the vertical resolution, in dots per inch, of this {@link RasterImage3}.
     */
    @Override
    public double getVerticalResolution() {
        if (getActiveFrame().getOptions().getYResolution() == null) {
            return super.getVerticalResolution();
        } else {
            return getActiveFrame().getOptions().getYResolution().getFloatValue();
        }
    }

    /**
     * Sets the vertical resolution, in dots per inch, of this {@link RasterImage3}.
     */
    @Override
    public void setVerticalResolution(double value) {
        // This mirrors setHorizontalResolution: the existing horizontal value is kept and only the
        // vertical one changes.
        if (getActiveFrame().getOptions().getXResolution() == null) {
            setResolution(super.getHorizontalResolution(), value);
        } else {
            setResolution(getActiveFrame().getOptions().getXResolution().getFloatValue(), value);
        }
        setDirty(true);
    }

    //endregion

    //region Frame Properties

    /**
     * Gets the active frame of the image.
     * Throws {@link ImageException} when no active frame is selected.
     */
    public TiffFrame2 getActiveFrame() {
        verifyNotDisposed();

        if (activeFrame == null) {
            throw new ImageException("There is no active frame selected.");
        }
        return activeFrame;
    }


    /**
     * Sets the active frame of the image.
     * Throws {@link ImageException} when the frame belongs to another image.
     */
    public void setActiveFrame(TiffFrame2 value) {
        verifyNotDisposed();

        // A null value is accepted and clears the active frame. After that, getActiveFrame throws.
        if (value != null && value.getContainer() != this) {
            throw new ImageException("The active frame cannot be set as it belongs to another image.");
        } else {
            activeFrame = value;
        }
    }

    /**
     * Gets a copy of the frames of the image.
     */
    public TiffFrame2[] getFrames() {
        verifyNotDisposed();
        // This returns a new array on every call, so callers cannot change the internal list
        // through it.
        TiffFrame2[] result = new TiffFrame2[frames.size()];
        frames.copyToTArray(result, 0);
        return result;
    }

    public ExifData2 getActiveFrameSettings() {
        // This uses the field directly, without the disposed or no-active-frame checks.
        return activeFrame.getColorPalette();
    }

    public void setActiveFrameSettings(ExifData2 value) {
        activeFrame.setColorPalette(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getPageCount() {
        // This copies the frame array just to count the frames.
        return getFrames().length;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Image2[] getPages() {
        return getFrames();
    }

    @Deprecated
    @Override
    public Image2 getDefaultPage() {
        return getActiveFrame();
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean hasAlpha() {
        return super.hasAlpha();
    }

    @Override
    public final void addPage(RasterImage4 imageToAdd) {
        if (imageToAdd == null)
            throw new ArgumentNullException("page");

        // The page is wrapped in a new frame that is appended at the end. The active frame is not
        // changed.
        addFrame(new TiffFrame2(imageToAdd));
    }

    public void releaseFrames() {
        TiffFrame2[] frames = getFrames();
        for (TiffFrame2 frame : frames) {
            // Every frame is normalized, not only the active one.
            frame.normalizeResolution();
        }
    }

    @Override
    public void setResolution(double dpiX, double dpiY) {
        JpegEncoder options = getActiveFrame().getOptions();
        // Resolution is written to the active frame's options only. Other frames keep their own
        // values.
        options.setXResolution(new LongRational(Base64.unboxDouble(dpiX)));
        options.setYResolution(new LongRational(Base64.unboxDouble(dpiY)));
    }

    @Override
    public void normalizeAngle(boolean resizeProportionally, Color2 backgroundColor) {
        synchronized (Brush2) {
            try {
                beginUpdate();
                TiffFrame2[] frames = getFrames();
                for (TiffFrame2 frame : frames) {
                    // Each frame gets its own clone of the color.
                    frame.normalizeAngle(resizeProportionally, backgroundColor.Clone());
                }
            } finally {
                endUpdate();
            }
        }
    }

    /**
     * Appends the frame to the end of frames list.
     * Throws {@link ImageException} when the frame belongs to another image.
     */
    public final void addFrame(TiffFrame2 frame) {
        verifyNotDisposed();
        if ((frame.getContainer() != null && frame.getContainer() != this)) {
            throw new ImageException(otherImageMessage);
        }
        // Ownership is set before the frame is added to the list.
        frame.setContainer((Image2) this);
        frames.addItem(frame);
    }

    /**
     * Copies frames of specified image into this image.
     */

    public final void copyFrames(TiffImage2 image) {
        // The count is captured once, so copying an image into itself stops after the original
        // frames. Frames are copied, not moved, and null entries are skipped.
        int frameCount = image.frames.size();
        for (int i = 0; i < frameCount; i++) {
            TiffFrame2 frame = image.frames.get_Item(i);
            if (frame != null) {
                addFrame(TiffFrame2.copyFrame(frame));
            }
        }
    }

    /**
     * Appends the frames to the end of frames list.
     * Throws {@link ImageException} when the array or a frame is null, or a frame belongs to another image.
     */

    public final void addFrames(TiffFrame2[] newFrames) {
        verifyNotDisposed();
        if (newFrames == null) {
            throw new ImageException("Frames parameter is null");
        }
        // Every frame is validated before any frame is changed. One bad entry therefore leaves the
        // image and all the given frames untouched.
        for (TiffFrame2 frame : newFrames) {
            if (frame == null) {
                throw new ImageException("Frame is null or not TiffFrame type");
            }
            // A frame whose container is already this image passes this check.
            if (frame.getContainer() != this && frame.getContainer() != null) {
                throw new ImageException(otherImageMessage);
            }
        }
        for (TiffFrame2 frame : newFrames) {
            frame.setContainer((Image2) this);
        }
        frames.addRange(ArrayHelper2.asList(newFrames));
    }

    /**
     * Inserts a frame to the frames list at the specified index.
     * Throws {@link ImageException} when the frame is null, belongs to another image or the index is invalid.
     */

    public final void insertFrame(int index, TiffFrame2 frame) {
        verifyNotDisposed();
        if (frame == null) {
            throw new ImageException("Frame Is NULL");
        }
        if (frame.getContainer() != this && frame.getContainer() != null) {
            throw new ImageException(otherImageMessage);
        }
        // An index equal to the frame count is rejected, so insertFrame cannot append. Use
        // addFrame to add at the end.
        if ((frames.size() <= index) || (index < 0)) {
            throw new ImageException("Invalid index or Frame is null");
        }

        frames.insertItem(index, frame);
        // The container is set only after the insert succeeds.
        frame.setContainer((Image2) this);
    }

    /**
     * Replaces the old frame at the specified index with the specified new frame.
     * Throws {@link ImageException} when the frame is null, belongs to another image or the index is invalid.
     */

    public final TiffFrame2 replaceFrame(int index, TiffFrame2 newFrame) {
        verifyNotDisposed();
        if (newFrame == null) {
            throw new ImageException("Frame Is NULL");
        }
        if (newFrame.getContainer() != this && newFrame.getContainer() != null) {
            throw new ImageException(otherImageMessage);
        }
        if ((frames.size() <= index) || (index < 0)) {
            throw new ImageException("Invalid index");
        }
        // The new frame is attached before the old one is looked up and swapped at the same index,
        // so the frame count never changes.
        newFrame.setContainer((Image2) this);
        TiffFrame2 replaced = frames.get_Item(index);
        frames.removeAt(index);
        frames.insertItem(index, newFrame);
        // If the replaced frame was active, frame 0 becomes active. That is the new frame when
        // index is 0.
        if (getActiveFrame() == replaced) {
            setActiveFrame(frames.get_Item(0));
        }
        // The replaced frame is detached only after the swap, so it can later be added to another
        // image.
        replaced.setContainer((Image2) null);
        return replaced;
    }

    /**
     * Removes the frame by index. Removes the frame if it is not active and if it is not last frame.
     * Throws {@link ImageException} on an invalid index, the current frame or the last frame.
     */

    public final TiffFrame2 removeFrame(int index) {
        verifyNotDisposed();
        if (index < 0 || index >= frames.size()) {
            throw new ImageException("Invalid index");
        }
        TiffFrame2 frame = frames.get_Item(index);
        // The active frame can never be removed. Select another frame first.
        if (getActiveFrame() == frame) {
            throw new ImageException("Unable to remove current frame");
        }
        // At least one frame always remains, so the image is never left without frames.
        if (frames.size() > 1) {
            frames.removeAt(index);
            frame.setContainer((Image2) null);
        } else {
            throw new ImageException("Unable to remove last frame");
        }
        return frame;
    }

    /**
     * Removes the frame by object reference. Removes the frame if it is not active and if it is not last frame.
     * Throws {@link ArgumentNullException} when the frame is null,
     * {@link ArgumentOutOfRangeException} when it does not belong to this image,
     * and {@link ImageException} for the current or the last frame.
     */

    public final void removeFrameItem(TiffFrame2 frame) {
        verifyNotDisposed();
        if (frame == null) {
            throw new ArgumentNullException(frameArgName);
        }
        if (frame.getContainer() != this) {
            // Ownership is checked by container, not by list membership. A foreign frame gets
            // ArgumentOutOfRangeException rather than ImageException.
            throw new ArgumentOutOfRangeException(frameArgName, "The frame does not belong to the current TIFF image.");
        }
        if (getActiveFrame() == frame) {
            throw new ImageException("Unable to remove current frame");
        }
        if (frames.size() > 1) {
            frames.removeItem(frame);
            frame.setContainer((Image2) null);
            return;
        }
        throw new ImageException("Unable to remove last frame");
    }

    /**
     * Resizes all frames proportionally to the new image size.
     */

    public final void resizeFrames(int newWidth, int newHeight, int mode) {
        // The scale is taken from the image size and applied to each frame's own size. For
        // example, a new width of 200 over an image width of 100 gives 2.0, and a 50-wide frame is
        // then resized from 2.0 * 50 + 0.5.
        double percentageX = (double) newWidth / getWidth();
        double percentageY = (double) newHeight / getHeight();

        Iterator<TiffFrame2> iterator = frames.iterator();
        try {
            while (iterator.hasNext()) {
                TiffFrame2 frame = (TiffFrame2) iterator.next();
                frame.resize(TypeUtils.round(percentageX * frame.getWidth() + 0.5),
                        TypeUtils.round(percentageY * frame.getHeight() + 0.5),
                        mode);
            }
        } finally {
            // The iterator is disposed only when it implements Disposable. This runs even if a
            // resize throws.
            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    //endregion

    //region RasterImage Members

    @Override
    public void resizeWidthProportionally(int newWidth, int mode) {
        super.resizeWidthProportionally(newWidth, mode);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void resizeHeightProportionally(int newHeight, int mode) {
        super.resizeHeightProportionally(newHeight, mode);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void rotateFlip(int flipType) {
        super.rotateFlip(flipType);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void dither(int ditheringMethod, int bitsPerPixel, Palette palette) {
        super.dither(ditheringMethod, bitsPerPixel, palette);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void crop(Rectangle2 bounds) {
        // The bounds are cloned so the base class never works on the caller's instance.
        super.crop(bounds.Clone());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void crop(int left, int top, int right, int bottom) {
        super.crop(left, top, right, bottom);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void binarizeFixed(byte threshold) {
        super.binarizeFixed(threshold);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void binarizeOtsu() {
        super.binarizeOtsu();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void binarizeBradley(double brightness, int filterSize) {
        super.binarizeBradley(brightness, filterSize);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void grayscale() {
        super.grayscale();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void adjustGamma(float gamma) {
        super.adjustGamma(gamma);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void adjustGamma(float r, float g, float b) {
        super.adjustGamma(r, g, b);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void adjustBrightness(int brightness) {
        super.adjustBrightness(brightness);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void adjustContrast(float contrast) {
        super.adjustContrast(contrast);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void filter(Rectangle2 bounds, FilterOptions filterOptions) {
        // The bounds are cloned for the same reason as in crop.
        super.filter(bounds.Clone(), filterOptions);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void resize(int newWidth, int newHeight, ResampleMode mode) {
        super.resize(newWidth, newHeight, mode);
    }

    @Override
    protected void saveData(DataStream stream) {
        verifyNotDisposed();
        // Metadata is refreshed before any frame is written, so the saved data matches the current
        // state.
        updateMetadata();

        DwgOutputStream streamProxy = new DwgOutputStream(stream);
        try {
            // Frames are written in the byte order held by this image, which may differ from the
            // byte orders stored in the frames' own options.
            writeFrames(TiffWriterFactory.create(streamProxy, byteOrder));
        } finally {
            // The proxy is closed even when writing throws.
            streamProxy.close();
        }
    }

    @Override
    protected void releaseManagedResources() {
        // Releasing a disposed image throws here.
        verifyNotDisposed();
        Iterator<TiffFrame2> iterator = frames.iterator();
        try {
            while (iterator.hasNext()) {
                TiffFrame2 old = (TiffFrame2) iterator.next();
                // Every frame owned by the image is disposed with it.
                old.dispose();
            }
        } finally {
            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        frames.clear();
        // After release, the list is empty and there is no active frame, so getActiveFrame throws.
        activeFrame = null;
        super.releaseManagedResources();
    }

    @Override
    protected void updateDimensions(int width, int height) {
        // Intentionally empty: the base implementation is not called.
    }

    @Override
    public void setTag(Object value) {
        super.setTag(value);
        // The tag is copied onto every current frame. Frames added later do not receive it.
        Iterator<TiffFrame2> iterator = frames.iterator();
        try {
            while (iterator.hasNext()) {
                ((TiffFrame2) iterator.next()).setTag(value);
            }
        } finally {
            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    //endregion

    //region Save Methods

    private void writeFrames(TiffDataWriter writer) {
        verifyNotDisposed();
        // The first IFD offset is reset to 0 before the header is written.
        writer.setFirstIfdOffset(0L);
        TiffHeaderWriter.writeHeader(writer);

        int pageCount = frames.size();
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            TiffFrame2 frame = frames.get_Item(pageIndex);
            // beginFrame and endFrame wrap each frame in the same order as the list.
            beginFrame(pageIndex, frame);

            TiffFrame2.writeFrame(
                    frame,
                    writer,
                    pageIndex == pageCount - 1,
                    frame.getOptions(),
                    frame.getColorPalette(),
                    frame.getXmpData(),
                    frame.getBounds().Clone());
            endFrame(pageIndex, frame);
        }
    }

    //endregion

    //region FrameDataLoader Class

    private static class FrameDataLoader implements DataLoader {
        /**
         * The loader holds the image only weakly, so it never keeps the image alive. Once the
         * image is collected, every method here returns false or null, or does nothing.
         */
        private final WeakReference<TiffImage2> ownerRef;

        public FrameDataLoader(TiffImage2 image) {
            this.ownerRef = new WeakReference<TiffImage2>(image);
        }

        @Override
        public final boolean isRawDataAvailable() {
            TiffImage2 image = ownerRef.get();
            // This reads the activeFrame field directly rather than through getActiveFrame, so it
            // skips the disposed and no-active-frame checks that the load methods below apply.
            return image != null && image.activeFrame.isRawDataAvailable();
        }

        @Override
        public final RawDataSettings2 getRawDataSettings() {
            TiffImage2 image = ownerRef.get();
            if (image != null)
                return image.activeFrame.getRawDataSettings();
            return null;
        }

        @Override
        public final void loadPartialArgb32Pixels(Rectangle2 bounds, PixelProcessor2 processor) {
            TiffImage2 image = ownerRef.get();
            if (image != null) {
                image.verifyNotDisposed();
                image.getActiveFrame().loadPartialArgb32Pixels(bounds, processor);
            }
        }

        @Override
        public final void loadRawData(Rectangle2 bounds, RawDataSettings2 settings, ByteRowSink sink) {
            TiffImage2 image = ownerRef.get();
            if (image != null) {
                image.verifyNotDisposed();
                image.activeFrame.loadRawData(bounds, settings, sink);
            }
        }
    }

    //endregion
}
