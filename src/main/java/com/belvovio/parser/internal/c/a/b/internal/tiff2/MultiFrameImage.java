/*
 * Keeps an ordered list of TIFF frames, one of which is active, and answers the single-image API
 * of TiffImageData by forwarding size, pixels, tags, XMP, resolution and premultiplication to that
 * active frame. Ownership runs through each frame's container link: adding sets it to this image,
 * replacing or removing clears it, and a frame whose container is another image is refused. A
 * FrameListenerAdapter installed as the clip callback routes clip rendering to whichever frame is
 * active when it is called. Saving writes a TIFF header and then every frame in list order with
 * the stored byte order, and releasing resources disposes every frame and drops the active one.
 */
package com.belvovio.parser.internal.c.a.b.internal.tiff2;

import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.callbacks.ClipCallback;
import com.belvovio.parser.internal.callbacks.IntArrayCallback;
import com.belvovio.parser.internal.thirdparty.graphics.engine.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.Convert2;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.errors.ErrorCodeException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exif.TiffTagSet;
import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.thirdparty.graphics.engine.internal.imaging.Code39Decoder;
import com.belvovio.parser.internal.imaging.ConversionSettings;
import com.belvovio.parser.internal.imaging.TiffImageData;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.thirdparty.graphics.engine.internal.tiffio.TiffWriter;
import com.belvovio.parser.internal.thirdparty.graphics.engine.internal.tiffio.TiffWriterFactory;
import com.belvovio.parser.internal.thirdparty.graphics.engine.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpDocument;

import java.util.Iterator;

/**
 * Represents a multi frame TIFF.
 */
public final class MultiFrameImage extends TiffImageData {
    /**
     * List order is the order writeFrames emits frames in, and only the final item is passed as
     * the last frame.
     */
    private final ObjectList<TiffFrame2> frames = new ObjectList<>();
    /**
     * Null when the array constructor got an empty array, after setActiveFrame(null), or after
     * resources are released; getActiveFrame throws in each of these states.
     */
    private TiffFrame2 activeFrame;

    // 0x4949 ("II"), little-endian
    private int byteOrder = 18761;

    /**
     * The frame is added before it is made active because setActiveFrame only accepts frames whose
     * container is already this image. Swapping these two calls would make setActiveFrame throw,
     * and a frame owned by another image makes addFrame throw.
     */
    public MultiFrameImage(TiffFrame2 frame) {
        if (frame == null) {
            throw new ArgumentNullException2("frame");
        }

        this.addFrame(frame);
        // The image's byte order starts as the one recorded in the frame's own state, replacing
        // the default above.
        this.byteOrder = frame.clearState().getByteOrder();
        this.setActiveFrame(frame);
        
        setClipCallback(new MultiFrameImage.FrameListenerAdapter(this));
    }

    /**
     * An empty array is accepted. No frame becomes active and the byte order keeps its default, so
     * every accessor that goes through getActiveFrame throws until frames are added and one is
     * activated.
     */
    public MultiFrameImage(TiffFrame2[] frames) {
        if (frames == null) {
            throw new ArgumentNullException2("frames");
        }
		
        if (frames.length > 0) {
            // addFrames checks every element for null and foreign ownership before attaching any
            // of them, so a bad element leaves this image empty.
            this.addFrames(frames);
            this.setActiveFrame(frames[0]);
            // The byte order is read only after the first frame is active, because getActiveFrame
            // is what reaches its state.
            this.byteOrder = this.getActiveFrame().clearState().getByteOrder();
        }
        
        setClipCallback(new MultiFrameImage.FrameListenerAdapter(this));
    }

    @Override
    public boolean isCached() {
        // Reports only the active frame, although cacheData caches every frame.
        return this.getActiveFrame().isCached();
    }
	
    @Override
    public boolean hasAlpha() {
        return this.getActiveFrame().hasAlpha();
    }
	
    @Override
    public void setUseRawData(boolean value) {

    }
   
    @Override
	public long getBitsPerPixel() {
		// A fixed 32 is returned whatever bit depth the frames themselves hold.
		return 32L;
	}

    @Override
    public boolean isPremultiplied() {
    	return this.getActiveFrame().clearState().isPremultiplied();
    }
    
    @Override
    public void setPremultiplied(boolean value) {
        // The flag changes only in the active frame's state, and updateOptions is then called on
        // that same frame; other frames keep their own setting.
        this.getActiveFrame().clearState().setPremultiplied(value);
        this.getActiveFrame().updateOptions();
    }

    /**
     * Gets the byte order.
     */
    public final int getByteOrder() {
        verifyNotDisposed();
        return this.byteOrder;
    }

    /**
     * Sets the byte order.
     *
     * @param value The byte order.
     */
    public final void setByteOrder(int value) {
        verifyNotDisposed();
        // Only the stored value changes here. saveData passes it to TiffWriterFactory, and it also
        // decides which mark writeHeader emits.
        this.byteOrder = value;
        setModified(true);
    }

    @Override
    public double getHorizontalResolution() {
    	// A missing XResolution falls back to the base class value. Otherwise the rational is
    	// divided through its unsigned 32-bit parts, so 300/1 gives 300.0, which is then widened
    	// to double.
    	if (this.getActiveFrame().clearState().getXResolution() == null)
    		return super.getHorizontalResolution();
    	return (double)this.getActiveFrame().clearState().getXResolution().getFloatValue();
    }
      
    @Override
    public void setHorizontalResolution(double value) {
    	// Setting one axis rewrites both. The vertical value is kept from the frame's YResolution,
    	// or taken from the base class when the frame has none.
    	if (this.getActiveFrame().clearState().getYResolution() == null) {
    		setResolution(value, super.getVerticalResolution());
    	}
    	else {
    		setResolution(value, (double)this.getActiveFrame().clearState().getYResolution().getFloatValue());
    	}
        setModified(true);
    }

    @Override
    public double getVerticalResolution() {
    	if (this.getActiveFrame().clearState().getYResolution() == null)
    		return super.getVerticalResolution();
    	return (double)this.getActiveFrame().clearState().getYResolution().getFloatValue();
    }
    
    @Override
    public void setVerticalResolution(double value) {
    	// Mirror of setHorizontalResolution: the horizontal value is kept from the frame's
    	// XResolution, or taken from the base class when absent.
    	if (this.getActiveFrame().clearState().getXResolution() == null) {
    		setResolution(super.getHorizontalResolution(), value);
    	}
    	else {
    		setResolution((double)this.getActiveFrame().clearState().getXResolution().getFloatValue(), value);	
    	}
        setModified(true);
    }

    /**
     * Gets the tags.
     */
    @Override
    public DrawingColor getTags() {
        return this.getActiveFrame().getTags();
    }

    /**
     * Sets the tags.
     *
     * @param value The tags.
     */
    @Override
    public void setTags(DrawingColor value) {
        // The active frame receives value.copy() rather than value itself.
        this.getActiveFrame().setTags(value.copy());
    }

    /**
     * Gets the pixel count of the active frame.
     */
    @Override
    public int getPixelCount() {
        verifyNotDisposed();
        return this.getActiveFrame().getPixelCount();
    }
    
    /**
     * Gets the active frame.
     */
    public final TiffFrame2 getActiveFrame() {
        // Every delegating accessor funnels through here, so disposal and a missing active frame
        // both surface as exceptions at this point.
        verifyNotDisposed();
        if (this.activeFrame == null) {
            throw new ErrorCodeException("There is no active frame selected.");
        }
        return this.activeFrame;
    }

    public final void setActiveFrame(TiffFrame2 activeFrame) {
        verifyNotDisposed();
        // Only a frame whose container is this image can become active. Null passes the check and
        // clears the selection, after which getActiveFrame throws.
        if (activeFrame != null && activeFrame.getContainer() != this) {
            throw new ErrorCodeException("The active frame cannot be set as it belongs to another image.");
        }

        this.activeFrame = activeFrame;
    }

    /**
     * Gets the frames.
     */
    public final TiffFrame2[] getFrames() {
        verifyNotDisposed();
        // Builds a new array from the list, so changing the returned array leaves the frame list
        // as it is; the frame objects inside are the same ones the list holds.
        TiffFrame2[] results = new TiffFrame2[this.frames.size()];
        this.frames.copyTo(results, 0);
        return results;
    }
    
    @Override
    public int getHeight() {
        verifyNotDisposed();
        return this.getActiveFrame().getHeight();
    }
    
    @Override
    public int getWidth() {
        verifyNotDisposed();
        return this.getActiveFrame().getWidth();
    }
    
    /**
     * Returns true only if every frame reports true.
     */
    @Override
    public final boolean isValid()
    {
        // With no frames the loop never runs and the result stays true. Otherwise the first frame
        // reporting false ends the scan.
        boolean result = true;
        TiffFrame2[] TiffFrame2s = getFrames();
        for (int i = 0; i < TiffFrame2s.length; i++) {
            result = TiffFrame2s[i].isValid();
            if (!result) {
            	return result;
            }
        }

        return result;
    }

    /**
     * Gets the properties.
     */
    public final TiffTagSet getProperties() {
        return this.activeFrame.syncScale();
    }

    /**
     * Sets the properties.
     *
     * @param value The properties.
     */
    public final void setProperties(TiffTagSet value) {
        this.activeFrame.setTagSet(value);
    }

    /**
     * Get XMP document
     *
     * @return XmpDocument
     */
    @Override
    public XmpDocument getXmp() {
        return this.activeFrame.getXmp();
    }

    /**
     * Set XMP document
     *
     * @param xmp XmpDocument
     */
    @Override
    public void setXmp(XmpDocument xmp) {
        this.activeFrame.setXmp(xmp);
    }
	
    /**
     * Detect that image implements an XMP document
     *
     * @return True/False
     */
    @Override
    public boolean hasXmp() {
        // Returns true as soon as any frame has XMP; only when no frame does is the base class
        // asked.
        for (int result = 0, resultLength = this.getFrames().length; result < resultLength; result++) {
            if (this.getFrames()[result].hasXmp()) {
                return true;
            }
        }
        return super.hasXmp();
    }
    
    @Override
    public void setResolution(double dpiX, double dpiY) {
    	// Each value goes through Convert2.toUInt32 and becomes Rational(n), which has denominator
    	// 1. Both values are written to the active frame only.
    	this.getActiveFrame().clearState().setXResolution(new Rational(Convert2.toUInt32(Double.valueOf(dpiX))));
    	this.getActiveFrame().clearState().setYResolution(new Rational(Convert2.toUInt32(Double.valueOf(dpiY))));
   }

    /**
     * Installed as the clip callback by both constructors. It holds the image rather than a frame,
     * so each call reaches whichever frame is active at that moment.
     */
    private static class FrameListenerAdapter implements ClipCallback {
        private final MultiFrameImage image;

        public FrameListenerAdapter(MultiFrameImage image) {
            this.image = image;
        }

        public final boolean isVisible() {
            return this.image.activeFrame.isVisible();
        }

        public final ConversionSettings getState() {
            return this.image.activeFrame.getState();
        }

        public final void renderClip(Rectangle2 rect, IntArrayCallback iterator) {
            this.image.verifyNotDisposed();
            // Goes through getActiveFrame, so a missing active frame yields its ErrorCodeException
            // message.
            this.image.getActiveFrame().renderClip(rect.copy(), iterator);
        }

        public final void handle(Rectangle2 rect, ConversionSettings state, ByteRenderer iterator) {
            this.image.verifyNotDisposed();
            // Checks disposal first, then uses the activeFrame field directly rather than
            // getActiveFrame.
            this.image.activeFrame.handle(rect.copy(), state, iterator);
        }

    }

    /**
     * Caches the data of all frames.
     */
    @Override
    public final void cacheData() {
        // The cache bracket runs under syncRoot, and endCache sits in finally, so a failure in one
        // frame still closes the bracket. Frames after the one that failed stay uncached.
        synchronized (syncRoot) {
            try {
                beginCache();
                for (TiffFrame2 frame : this.getFrames()) {
                    frame.cacheData();
                }
            } finally {
                endCache();
            }
        }
    }

    /**
     * Adds the frame.
     *
     * @param frame The frame.
     */
    public final void addFrame(TiffFrame2 frame) {
        verifyNotDisposed();
        // A frame already owned by this image passes this check and is appended again, so the list
        // can hold the same frame twice.
        if (frame.getContainer() != null && frame.getContainer() != this) {
            throw new ErrorCodeException("Frame belongs to other image");
        }

        // The container link set here is what every ownership check in this class compares against
        // this image.
        frame.setContainer((Code39Decoder) this);
        this.frames.addItem(frame);
    }

    /**
     * Adds the frames.
     *
     * @param frames The frames.
     */
    public final void addFrames(TiffFrame2[] frames) {
        verifyNotDisposed();
        if (frames == null) {
            throw new ErrorCodeException("Frames parameter is null");
        }

        // Every element is checked in this first pass and attached only in the loop below. A
        // rejected array therefore leaves both the list and every frame's container unchanged.
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] == null) {
                throw new ErrorCodeException("Frame is null or not TiffFrame type");
            }

            if (frames[i].getContainer() != this && frames[i].getContainer() != null) {
                throw new ErrorCodeException("Frame belongs to other image");
            }
        }

        for (TiffFrame2 frame : frames) {
            frame.setContainer((Code39Decoder) this);
        }

        // The frames are appended after existing ones, in array order.
        this.frames.addRange(ArrayUtils.toList(frames));
    }

    /**
     * Sets the frame.
     *
     * @param index The index.
     * @param frame The frame.
     */
    public final void setFrame(int index, TiffFrame2 frame) {
        verifyNotDisposed();
        if (frame == null) {
            throw new ErrorCodeException("Frame Is NULL");
        }

        if (frame.getContainer() != this && frame.getContainer() != null) {
            throw new ErrorCodeException("Frame belongs to other image");
        }

        // Inserts at index, moving the frame there and all later frames up one place. With three
        // frames and index 1, the new frame sits at 1 and the old frames at 1 and 2 move to 2 and
        // 3. Index must be 0 to size()-1, so a frame cannot be appended at the end here.
        if (this.frames.size() > index && index >= 0) {
            this.frames.insertItem(index, frame);
            frame.setContainer((Code39Decoder) this);
        } else {
            throw new ErrorCodeException("Invalid index or Frame is null");
        }
    }

    /**
     * Replaces the frame.
     *
     * @param index    The index.
     * @param newFrame The new frame.
     * @return The replaced frame.
     */
    public final TiffFrame2 replaceFrame(int index, TiffFrame2 newFrame) {
        verifyNotDisposed();
        if (newFrame == null) {
            throw new ErrorCodeException("Frame Is NULL");
        }

        if (newFrame.getContainer() != this && newFrame.getContainer() != null) {
            throw new ErrorCodeException("Frame belongs to other image");
        }

        // The old frame is taken out and the new one put at the same index, so positions of other
        // frames stay the same.
        if (this.frames.size() > index && index >= 0) {
            newFrame.setContainer((Code39Decoder) this);

            TiffFrame2 oldFrame = this.frames.getItem(index);

            this.frames.removeAt(index);
            this.frames.insertItem(index, newFrame);
            // If the replaced frame was active, the first frame becomes active; that is the new
            // frame only when index is 0.
            if (this.getActiveFrame() == oldFrame) {
                this.setActiveFrame(this.frames.getItem(0));
            }

            // The old frame's container is cleared last, after the active frame has been moved off
            // it, and the frame is returned to the caller.
            oldFrame.setContainer((Code39Decoder) null);

            return oldFrame;
        } else {
            throw new ErrorCodeException("Invalid index");
        }
    }

    /**
     * Removes the frame.
     *
     * @param index The index.
     * @return The removed frame.
     */
    public final TiffFrame2 removeFrameAt(int index) {
        verifyNotDisposed();
        // The range is checked first, then the active frame is refused, then a lone frame is
        // refused. A single frame that is also active therefore gets the current-frame message.
        if (index >= 0 && index < this.frames.size()) {
            TiffFrame2 frame = this.frames.getItem(index);
            if (this.getActiveFrame() == frame) {
                throw new ErrorCodeException("Unable to remove current frame");
            }

            if (this.frames.size() > 1) {
                this.frames.removeAt(index);
                frame.setContainer((Code39Decoder) null);
                return frame;
            } else {
                throw new ErrorCodeException("Unable to remove last frame");
            }
        } else {
            throw new ErrorCodeException("Invalid index");
        }
    }

    /**
     * Removes the frame.
     *
     * @param frame The frame.
     */
    public final void removeFrame(TiffFrame2 frame) {
        verifyNotDisposed();
        if (frame == null) {
            throw new ArgumentNullException2("frame");
        }
        // Ownership is judged by the container link, so a frame never added here, or one already
        // removed, is refused with ArgumentOutOfRangeException2.
        if (frame.getContainer() != this) {
            throw new ArgumentOutOfRangeException2("frame", "The frame does not belong to the current TIFF image.");
        }
        if (this.getActiveFrame() == frame) {
            throw new ErrorCodeException("Unable to remove current frame");
        }

        // At least one frame must remain, matching the rule in removeFrameAt.
        if (this.frames.size() > 1) {
            this.frames.removeItem(frame);
            frame.setContainer((Code39Decoder) null);
        } else {
            throw new ErrorCodeException("Unable to remove last frame");
        }
    }

    /**
     * Save changes in the image.
     *
     * @param stream The stream.
     */
    @Override
    protected void saveData(AbstractStream stream) {
        verifyNotDisposed();
        // prepareSave runs before any bytes are written.
        prepareSave();

        BaseStream imageStream = new BaseStream(stream);
        try {
            // The stored byte order selects the writer from TiffWriterFactory. The BaseStream
            // wrapper is disposed in finally whether writing succeeds or fails.
            writeFrames(TiffWriterFactory.create(imageStream, byteOrder));
        } finally {
            if (imageStream != null) {
                imageStream.dispose();
            }
        }
    }
	
    /**
     * Disposes all frames and clears the frame list.
     */
    @Override
    protected void releaseManagedResources() {
        // Each frame is disposed before the list is cleared and activeFrame is nulled, and the
        // base class release runs last. The enumerator is disposed only when it implements
        // Disposable.
        verifyNotDisposed();

        Iterator<TiffFrame2> enumerator = (frames.getEnumerator());
        try {
            while (enumerator.hasNext()) {
                TiffFrame2 frame = enumerator.next();
                frame.dispose();
            }
        } finally {
            if (TypeUtils.as(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        this.frames.clear();
        this.activeFrame = null;
        super.releaseManagedResources();
    }

    /**
     * Loads the pixels of the clipping rectangle from the active frame.
     *
     * @param clip     The clipping rectangle.
     * @param iterator The pixel buffer.
     */
    @Override
    protected void loadPixelsInternal(Rectangle2 clip, int[] iterator) {
        verifyNotDisposed();
        // Pixels come only from the active frame, whatever other frames the image holds.
        this.getActiveFrame().loadPixels(clip.copy(), iterator);
    }

    /**
     * Writes the frames.
     *
     * @param writer The writer.
     */
    private void writeFrames(TiffWriter writer) {
        verifyNotDisposed();
        // Writing restarts at offset 0 so the header lands at the start of the stream. Each frame
        // is written with its own state, tag set, XMP and bounds. The index test flags exactly one
        // frame as last: with three frames, only index 2.
        writer.seek(0L);
        TiffDirectory.writeHeader(writer);
        for (int index = 0; index < this.frames.size(); index++) {
            TiffFrame2 frame = this.frames.getItem(index);
            TiffFrame2.writeFrame(frame, writer, index == this.frames.size() - 1, frame.clearState(), frame.syncScale(), frame.getXmp(), frame.getBounds().copy());
        }
    }
}
