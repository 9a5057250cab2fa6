/*
 * Multi-frame TIFF image that holds its frames in order, one active frame and a byte-order marker.
 * Size, colour, metadata and pixel reads are forwarded to the active frame. An ImageSourceAdapter
 * routes pixel loading to whichever frame is active at the time of the call. Saving writes the
 * TIFF header and then hands each frame to TiffPage.decodeImage with the writer, marking the last
 * one. Frames must be added before they can become active, because setActiveFrame accepts only
 * frames whose container is this image or null.
 */
package com.belvovio.parser.internal.tiff4;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.binaryio.DataWriter;
import com.belvovio.parser.internal.c.a.s.internal.binaryio.StreamFactory;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dataloading.BrushStyle;
import com.belvovio.parser.internal.c.a.s.internal.dataloading.ColorSink;
import com.belvovio.parser.internal.c.a.s.internal.dataloading.FrameLoader;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.imageexceptions.TiffException;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.streams2.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.streams2.ImageContainer;
import com.belvovio.parser.internal.streams2.RasterImage2;
import com.belvovio.parser.internal.streams2.StreamContainer2;
import com.belvovio.parser.internal.xmp3.XmpDocument;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public final class TiffImage2 extends RasterImage2 {
    private final List<TiffPage> frames = new List<>();
    private int byteOrder = 0x4949;
    private TiffPage activeFrame;

    public TiffImage2(TiffPage[] frames) {
        if (frames == null) {
            throw new ArgumentNullException("frames");
        }

        // An empty array leaves no active frame and the default little-endian marker, so later
        // calls that go through releaseSource throw TiffException.
        if (frames.length > 0) {
            // addFrames must run first, because it sets each frame's container to this image,
            // which setActiveFrame checks.
            addFrames(frames);
            setActiveFrame(frames[0]);
            // The byte order is taken from the first frame's source and later chooses the writer
            // in saveData.
            byteOrder = releaseSource().releaseSource().getByteOrder();
        }

        setSourceChecked(new ImageSourceAdapter(this));
    }

    @Override
    public boolean isPremultiplied() {
        return releaseSource().isPremultiplied();
    }

    @Override
    public boolean isLocked() {
        return releaseSource().isLocked();
    }

    @Override
    public boolean isParallel() {
        return releaseSource().releaseSource().supportsParallel();
    }

    /**
     * Returns the stored byte-order marker, which stays 0x4949 unless the first frame supplied
     * another value.
     */
    public final int initialize() {
        checkNotDisposed();
        return byteOrder;
    }

    @Override
    public com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 getBackgroundColor() {
        return releaseSource().getBackgroundColor();
    }

    /**
     * Returns the active frame and throws TiffException when none is set; many forwarding methods
     * go through here.
     */
    public final TiffPage releaseSource() {
        checkNotDisposed();

        if (activeFrame == null) {
            throw new TiffException("There is no active frame selected.");
        }

        return activeFrame;
    }

    public final void setActiveFrame(TiffPage frame) {
        checkNotDisposed();
        // A null frame passes the check and clears the active frame.
        if (frame != null && frame.getContainer() != this) {
            throw new TiffException("The active frame cannot be set as it belongs to another image.");
        }

        activeFrame = frame;
    }

    /**
     * Returns a fresh array filled from the frame list, so callers can iterate it independently of
     * later list changes.
     */
    public final TiffPage[] clearSource() {
        checkNotDisposed();
        TiffPage[] page = new TiffPage[frames.size()];
        frames.copyToTArray(page, 0);
        return page;
    }

    @Override
    public int getWidth() {
        checkNotDisposed();
        return releaseSource().getWidth();
    }

    @Override
    public int getHeight() {
        checkNotDisposed();
        return releaseSource().getHeight();
    }

    @Override
    public final boolean isCached() {
        // True only when every frame is cached, so an image with no frames counts as cached.
        boolean result = true;
        TiffPage[] tiffFrameArray = clearSource();

        for (int i = 0; i < tiffFrameArray.length; i++) {
            result = tiffFrameArray[i].isCached();

            if (!result) {
                break;
            }
        }

        return result;
    }

    @Override
    public XmpDocument getMetadata() {
        return activeFrame.getMetadata();
    }

    @Override
    public void setMetadata(XmpDocument value) {
        activeFrame.setMetadata(value);
    }

    @Override
    public final void end() {
        // Holds this.lock and the acquired lock while each frame's end runs, and releaseLock runs
        // even if a frame throws.
        synchronized (this.lock) {
            try {
                acquireLock();

                TiffPage[] tiffFrameArray = clearSource();

                for (int i = 0; i < tiffFrameArray.length; i++) {
                    tiffFrameArray[i].end();
                }
            } finally {
                releaseLock();
            }

        }
    }

    public final void addFrames(TiffPage[] frames) {
        checkNotDisposed();
        if (frames == null) {
            throw new TiffException("Frames parameter is null");
        }

        // All frames are checked before any is changed, so a null or foreign frame leaves the list
        // untouched. A frame already owned by this image passes and is appended again.
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] == null) {
                throw new TiffException("Frame is null or not TiffFrame type");
            }

            if (frames[i].getContainer() != this && frames[i].getContainer() != null) {
                throw new TiffException("Frame belongs to other image");
            }
        }

        TiffPage[] tiffFrameArray2 = frames;

        for (TiffPage tiffFrame : tiffFrameArray2) {
            tiffFrame.setContainer((ImageContainer) this);
        }

        this.frames.addRange(ArrayHelper2.toEnumerable(frames));
    }

    @Override
    protected void saveData(SeekableStream output) {
        checkNotDisposed();
        // Metadata is updated before the header and frames are written.
        updateMetadata();

        StreamContainer2 s = new StreamContainer2(output);
        try {
            DataWriter writer = StreamFactory.createWriter(s, this.byteOrder);
            writeFrames(writer);
        } finally {
            if (s != null) {
                s.dispose();
            }
        }

    }

    @Override
    protected void releaseManagedResources() {
        checkNotDisposed();

        // Each frame is disposed before the list is cleared and the active frame dropped; then the
        // base class releases its own resources.
        Iterator iterator = this.frames.iterator();
        try {
            while (iterator.hasNext()) {
                TiffPage tiffFrame = (TiffPage) iterator.next();
                tiffFrame.dispose();
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        this.frames.clear();
        this.activeFrame = null;

        super.releaseManagedResources();
    }

    @Override
    protected void processRows(Rectangle2 rect, int[] target) {
        checkNotDisposed();
        releaseSource().readArgbPixels(rect.copy(), target);
    }

    private void writeFrames(DataWriter writer) {
        checkNotDisposed();
        writer.setPosition(0L);
        IfdBuilder.writeHeader(writer);

        for (int i = 0; i < this.frames.size(); i++) {
            TiffPage frame = this.frames.get_Item(i);
            // The boolean is true only for the last frame, and each frame's own sources, metadata
            // and bounds are passed with it.
            TiffPage.decodeImage(frame, writer, i == this.frames.size() - 1, frame.releaseSource(), frame.clearSource(), frame.getMetadata(), frame.getBounds().copy());
        }
    }

    /**
     * Pixel source given to the base class. It looks up the active frame on every call, so
     * changing the active frame changes what later loads return.
     */
    private static class ImageSourceAdapter implements BrushStyle {
        private final TiffImage2 image;

        public ImageSourceAdapter(TiffImage2 image) {
            this.image = image;
        }

        @Override
        public final boolean isRawDataAvailable() {
            return this.image.activeFrame.isRawDataAvailable();
        }

        @Override
        public final void loadPixels(Rectangle2 rectangle2, ColorSink colorSink) {
            this.image.checkNotDisposed();
            this.image.releaseSource().loadPixels(rectangle2.copy(), colorSink);
        }

        @Override
        public final void loadRawData(Rectangle2 rectangle2, GraphicsState2 brushSize, FrameLoader frameLoader) {
            this.image.checkNotDisposed();
            this.image.activeFrame.loadRawData(rectangle2.copy(), brushSize, frameLoader);
        }
    }
}
