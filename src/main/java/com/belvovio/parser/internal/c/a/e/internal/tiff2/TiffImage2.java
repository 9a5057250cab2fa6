/*
 * Groups TIFF frames into one multi-frame image whose size and pixels are those of the active
 * frame. Frames are owned through their parent link, which addFrames sets, and the active frame
 * must be one of them. FrameCallbacks, installed as the image's source, forwards scan and byte
 * decoding to whichever frame is active at call time. Binding a stream writes the TIFF header and
 * then every frame in list order, marking only the final one as last. Disposal disposes every
 * frame and clears the list.
 */
package com.belvovio.parser.internal.c.a.e.internal.tiff2;

import com.belvovio.parser.internal.c.a.e.internal.render.ByteBlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.render.IntBlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.render.ProgressiveScanDecoder;
import com.belvovio.parser.internal.c.a.e.internal.drawing.CachedRasterSource;
import com.belvovio.parser.internal.libs.ported.imaging.internal.drawing.RectangleI;
import com.belvovio.parser.internal.libs.ported.imaging.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelSource;
import com.belvovio.parser.internal.libs.ported.imaging.internal.tiffio.TiffDataStream;
import com.belvovio.parser.internal.libs.ported.imaging.internal.tiffio.TiffIfdLoader;
import com.belvovio.parser.internal.libs.ported.imaging.system.Array;
import com.belvovio.parser.internal.libs.ported.imaging.system.collections.generic.List;
import com.belvovio.parser.internal.libs.ported.imaging.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.libs.ported.imaging.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.libs.ported.imaging.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.libs.ported.imaging.system.io.Stream;

/**
 * Keeps any tiff image inside.
 * 
 */
public final class TiffImage2 extends CachedRasterSource
{
    /**
     * Frames in write order; this image owns them and disposes them with itself.
     */
    private final List<TiffFrame2> frames = new List<TiffFrame2>();
    // 0x4949 ("II"), little-endian byte order
    private int byteOrder = 18761;
    /**
     * Null when the image has no frames or after disposal. getActiveFrame then throws, while
     * FrameCallbacks reads this field directly.
     */
    private TiffFrame2 activeFrame;

    /**
     * Creates a tiff image based on array of tiff frames.
     *
     * @param frames frames to create the image
     */
    public TiffImage2(TiffFrame2[] frames)
    {
        if (frames == null)
        {
            throw new ArgumentNullException("frames");
        }
        // Frames must be added before one is made active, because setActiveFrame refuses a frame
        // whose parent is not this image. An empty array leaves no active frame and keeps the
        // default byte order.
        if (frames.length > 0)
        {
            addFrames(frames);
            setActiveFrame(frames[0]);
            // The image's byte order follows the first frame's directory.
            this.byteOrder = getActiveFrame().getOptions().getByteOrder();
        }
        // The source is installed even with zero frames; its callbacks need an active frame when
        // they are called.
        setSource(new FrameCallbacks(this));
    }

    public int getByteOrder()
    {
        throwIfDisposed();
        return byteOrder;
    }

    /**
     * Gets the current active frame.
     *
     * @return frame
     */
    public TiffFrame2 getActiveFrame()
    {
        throwIfDisposed();
        if (activeFrame == null)
        {
            throw new InvalidOperationException("TiffImageException: There is no active frame selected.");
        }
        return activeFrame;
    }

    /**
     * Sets the active tiff frame.
     *
     * @param frame the frame of this image to activate, or null
     */
    public void setActiveFrame(TiffFrame2 frame)
    {
        throwIfDisposed();
        // Null clears the selection. A frame owned by another image, or by no image, is refused.
        if (frame != null && frame.getParent() != this)
        {
            throw new InvalidOperationException("TiffImageException: The active frame cannot be set as it belongs to another image.");
        }
        activeFrame = frame;
    }

    /**
     * Gets a copy of the frames of the image.
     *
     * @return the frames
     */
    public TiffFrame2[] getFrames()
    {
        throwIfDisposed();
        // Returns a fresh array, so changing it does not change the list.
        TiffFrame2[] outFrames = new TiffFrame2[frames.size()];
        frames.copyToTArray(outFrames, 0);
        return outFrames;
    }

    @Override
    public int getHeight()
    {
        throwIfDisposed();
        return getActiveFrame().getHeight();
    }

    @Override
    public int getWidth()
    {
        throwIfDisposed();
        return getActiveFrame().getWidth();
    }

    @Override
    public final boolean isCompleted()
    {
        // Returns true for an image with no frames, and stops at the first incomplete frame.
        TiffFrame2[] frames = getFrames();
        boolean completed = true;
        for (int i = 0; i < frames.length; i++)
        {
            completed = frames[i].isCompleted();
            if (!completed)
            {
                break;
            }
        }
        return completed;
    }

    @Override
    public final void complete()
    {
        TiffFrame2[] frames = getFrames();
        for (int i = 0; i < frames.length; i++)
        {
            frames[i].complete();
        }
    }

    /**
     * Adds collection of frames to the tiff image.
     *
     * @param newFrames array of frames
     */
    public void addFrames(TiffFrame2[] newFrames)
    {
        throwIfDisposed();
        if (newFrames == null)
        {
            throw new ArgumentNullException("TiffImageException: Frames parameter is null");
        }

        for (int i = 0; i < newFrames.length; i++)
        {
            if (newFrames[i] == null)
            {
                throw new ArgumentNullException("TiffImageException: Frame is null or not TiffFrame type");
            }
            // All frames are checked before any is changed, so a null or foreign frame leaves the
            // image untouched. A frame already owned by this image passes the check and is
            // appended again.
            if (newFrames[i].getParent() != this && newFrames[i].getParent() != null)
            {
                throw new ArgumentException("TiffImageException: Frame belongs to other image");
            }
        }

        for (TiffFrame2 frame : newFrames)
        {
            // Ownership is set before the frames enter the list.
            frame.setParent((PixelSource) this);
        }

        frames.addRange(Array.toGenericList(newFrames));
    }

    @Override
    protected void bindStream(Stream stream)
    {
        throwIfDisposed();
        // Loads the stream with the image's byte order, then writes all frames into it.
        TiffDataStream dataStream = TiffIfdLoader.load(stream, byteOrder);
        writeFrames(dataStream);
    }

    @Override
    protected void releaseManagedResources()
    {
        // Checks disposal first, then disposes each frame and forgets them all before the base
        // class cleans up.
        throwIfDisposed();
        for (TiffFrame2 frame : frames)
        {
            frame.dispose();
        }
        frames.clear();
        activeFrame = null;

        super.releaseManagedResources();
    }

    @Override
    protected void writePixels(RectangleF2 rect, int[] buffer)
    {
        throwIfDisposed();
        // Pixel reads go to the active frame, with a copy of the rectangle.
        getActiveFrame().loadPixels(rect.copy(), buffer);
    }

    private void writeFrames(final TiffDataStream stream)
    {
        throwIfDisposed();
        // Writing always starts at the beginning of the underlying stream, with the header first.
        stream.getStream().seek(0L, 0);
        TiffIfdWriter.writeHeader(stream);
        for (int index = 0; index < frames.size(); index++)
        {
            final TiffFrame2 frame = frames.get_Item(index);
            // Only the frame at the final index is flagged as last. With three frames, indexes 0
            // and 1 pass false and index 2 passes true.
            TiffFrame2.writeFrame(frame, stream, index == frames.size() - 1, frame.getOptions(),frame.getStripInfo() );
        }
    }

    /**
     * Scan source for the image that looks up the active frame on each call, so changing the
     * active frame redirects later scans.
     */
    private static class FrameCallbacks implements ProgressiveScanDecoder
    {
        private final TiffImage2 image;

        public FrameCallbacks(TiffImage2 image)
        {
            this.image = image;
        }

        @Override
        public final boolean isProgressive()
        {
            // Reads the field directly, so unlike decodeScan it makes no disposal check and throws
            // a NullPointerException when no frame is active.
            return image.activeFrame.isProgressive();
        }

        @Override
        public final RectangleI getBounds()
        {
            return image.activeFrame.getBounds();
        }

        @Override
        public final void decodeScan(RectangleF2 rectangle, IntBlockDecoder decoder)
        {
            image.throwIfDisposed();
            // Goes through getActiveFrame, so a missing active frame raises
            // InvalidOperationException.
            image.getActiveFrame().registerDecoder(rectangle.copy(), decoder);
        }

        @Override
        public void decodeBytes(RectangleF2 rectangle, RectangleI block, ByteBlockDecoder decoder)
        {
            image.throwIfDisposed();
            image.activeFrame.decodeBytes(rectangle.copy(), block, decoder);
        }
    }
}
