/*
 * Multi-frame TIFF image that keeps an ordered list of frames, each parented to this image, plus
 * one active frame. Size, bit depth, resolution, metadata and pixel reads come from the active
 * frame, the reads going through ActiveFrameSource, which looks the frame up at each call.
 * setPixel, refresh, resize, crop and filtering run over every frame. Changes to the frame list
 * check ownership through each frame's parent and refuse to remove the active frame or the only
 * one. readFromStream writes a TIFF header followed by every frame, using the stored byte order.
 */
package com.belvovio.parser.internal.c.a.b.internal.tiff;

import com.belvovio.parser.internal.imaging.codecs.shared.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.exif2.ExifData2;
import com.belvovio.parser.internal.imaging.codecs.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameFormat;
import com.belvovio.parser.internal.imaging.codecs.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.imaging.codecs.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.RasterImageBase;
import com.belvovio.parser.internal.imaging.codecs.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.RowScanner;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteRowFilter;
import com.belvovio.parser.internal.imaging.codecs.shared.internal.pixelio.ImageDecoderBase;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ImageLoader;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.Convert2;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.imaging.codecs.shared.internal.tiffio.TiffWriter;
import com.belvovio.parser.internal.imaging.codecs.shared.internal.tiffio.TiffWriterFactory;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.Iterator;

public final class TiffImage2 extends RasterImageBase {
	//
		// FIELDS
		//
	
		private final ObjectList<TiffFrame2> frames = new ObjectList<TiffFrame2>();
		/**
		 * Byte-order marker used for saving; 0x4949 is little-endian, and the constructors replace
		 * it with the first frame's option.
		 */
		private int byteOrder = 0x4949;
		/**
		 * Frame used by single-frame queries and by ActiveFrameSource; null until set and again
		 * after dispose.
		 */
		private TiffFrame2 activeFrame;
	
		//
		// CONSTRUCTORS
		//
	
		public TiffImage2(TiffFrame2 aframe) {
	
			if (aframe == null)
				throw new ArgumentNullException2("frame");
	
			// Adding must come first: setActiveFrame below rejects a frame whose parent is not
			// this image, and addFrame is what sets the parent.
			addFrame(aframe);
	
			this.byteOrder = aframe.getOptions().getByteOrder();
	
			// Set active
			setActiveFrame(aframe);
	
			// return data from active frame
			this.setPixelSource(new ActiveFrameSource(this));
		}
	
		public TiffImage2(TiffFrame2[] aframes) {
			if (aframes == null)
				throw new ArgumentNullException2("frames");
	
			// An empty array leaves no active frame and the default byte order; getActiveFrame2,
			// and with it the size and depth queries, then throw until a frame is added and
			// activated.
			if (aframes.length > 0) {
				addFrames(aframes);
				this.setActiveFrame(aframes[0]);
				byteOrder = getActiveFrame2().getOptions().getByteOrder();
			}
	
			// return data from active frame
			this.setPixelSource(new ActiveFrameSource(this));
		}
	
		//
		// PUBLIC PROPERTIES
		//
	
		public int getByteOrder() {
			checkActive();
	
			return byteOrder;
		}
	
		/**
		 * Only changes the marker that readFromStream uses when it creates its writer.
		 */
		public void setByteOrder(int value) {
			checkActive();
	
			this.byteOrder = value;
		}
	
		@Override
		public double getHorizontalResolution() {
			double dpi = 0D;
	
			// Falls back to the base class value when the active frame has no X resolution.
			if (getActiveFrame2().getOptions().getXResolution() == null)
				dpi = super.getHorizontalResolution();
			else
				dpi = getActiveFrame2().getOptions().getXResolution().toDouble();
	
			return dpi;
		}
	
		@Override
		public void setHorizontalResolution(double value) {
			// Keeps the current vertical value, taken from the frame's Y resolution or else the
			// base class, and passes both to setResolution, which writes them to the active frame
			// only.
			if (getActiveFrame2().getOptions().getYResolution() == null)
				this.setResolution(value, super.getVerticalResolution());
			else
				this.setResolution(value, getActiveFrame2().getOptions().getYResolution().toDouble());
		}
	
		@Override
		public double getVerticalResolution() {
			double dpi = 0D;
	
			if (getActiveFrame2().getOptions().getYResolution() == null)
				dpi = super.getVerticalResolution();
			else
				dpi = getActiveFrame2().getOptions().getYResolution().toDouble();
	
			return dpi;
		}
	
		@Override
		public void setVerticalResolution(double value) {
			if (getActiveFrame2().getOptions().getXResolution() == null)
				this.setResolution(super.getHorizontalResolution(), value);
			else
				this.setResolution(getActiveFrame2().getOptions().getXResolution().toDouble(), value);
		}
	
		@Override
		public int getBitDepth() {
			checkActive();
	
			return getActiveFrame2().getBitDepth();
		}
	
		public TiffFrame2 getActiveFrame2() {
			checkActive();
			// Throws instead of returning null, so callers of this getter never receive a missing
			// frame.
			if (activeFrame == null) {
				throw new InvalidOperationException2(
						"TiffImageException: There is no active frame selected.");
			}
	
			return activeFrame;
		}
	
		public void setActiveFrame(TiffFrame2 value) {
			checkActive();
	
			// Null is allowed and clears the active frame; a frame with no parent also fails this
			// check, so a frame must be added before it can be activated.
			if (value != null && value.getParent() != this) {
				throw new InvalidOperationException2(
						"TiffImageException: The active frame cannot be set as it belongs to another image.");
			}
	
			this.activeFrame = value;
		}
	
		public TiffFrame2[] getFrames() {
			checkActive();
			// Returns a snapshot array, so loops over it are unaffected by frames added or removed
			// during the loop.
			TiffFrame2[] frames = new TiffFrame2[this.frames.size()];
			this.frames.copyTo(frames, 0);
	
			return frames;
		}
	
		@Override
		public int getHeight() {
			checkActive();
	
			return getActiveFrame2().getHeight();
		}
	
		@Override
		public int getWidth() {
			checkActive();
	
			return getActiveFrame2().getWidth();
		}
	
		@Override
		public final boolean isIndexed() {
			// True only when every frame is indexed; the loop stops at the first non-indexed
			// frame, and with no frames the result stays true.
			boolean isIndexed = true;
	
			for (TiffFrame2 f : getFrames()) {
				isIndexed = f.isIndexed();
	
				if (!isIndexed)
					break;
			}
	
			return isIndexed;
		}
	
		
		public ExifData2 getMetadata() {
			return activeFrame.getMetadata();
		}
		
		public void setMetadata(ExifData2 value)
		{
			activeFrame.setMetadata(value);
		}
	
		//
		// PUBLIC METHODS
		//
	
		@Override
		public void setPixel(int x, int y, IndexedPalette pixel) {
			// Writes the pixel into every frame, not just the active one.
			Iterator iterator = frames.enumerator();
			try {
				while (iterator.hasNext()) {
					((TiffFrame2) iterator.next()).setPixel(x, y, pixel);
				}
			} finally {
				// the enumerator may hold resources that must be released
				if (TypeUtils.implementsType(iterator, Disposable.class)) {
					((Disposable) iterator).dispose();
				}
			}
		}
	
		@Override
		public void setResolution(double horizontalResolution,
				double verticalResolution) {
			// Only the active frame's options change; other frames keep their own resolution.
			getActiveFrame2().getOptions().setXResolution(new LongRational(
					Convert2.convertDouble(Double.valueOf(horizontalResolution))));
			getActiveFrame2().getOptions().setYResolution(new LongRational(
					Convert2.convertDouble(Double.valueOf(verticalResolution))));
		}
	
		@Override
		public final void refresh() {
			for (TiffFrame2 f : getFrames()) {
				f.refresh();
			}
		}
	
		@Override
		public void setDepth(int value) {
			// Affects only the active frame, while setFrameDepth below applies the value to all
			// frames.
			getActiveFrame2().setDepth(value);
		}
	
		public void setFrameDepth(int value) {
			for (TiffFrame2 f : getFrames()) {
				f.setDepth(value);
			}
		}
	
		@Override
		public void applyFilter(float amount, boolean highQuality, int threadCount) {
			for (TiffFrame2 frame : getFrames()) {
				frame.applyFilter(amount, highQuality, threadCount);
			}
		}
	
		public void addFrame(TiffFrame2 frame) {
			checkActive();
	
			// A frame already owned by this image passes this check and is added again.
			if (frame.getParent() != null && frame.getParent() != this) {
				throw new InvalidOperationException2(
						"TiffImageException: Frame belongs to other image");
			}
	
			frame.setParent((RowScanner)this);
			frames.addItem(frame);
		}
	
		public void addFrames(TiffImage2 image) {
			int size = image.frames.size();
			for (int i = 0; i < size; i++) {
				TiffFrame2 frame = image.frames.getItem(i);
				if (frame != null) {
					// Copies are added, so the source image keeps its own frames and their parent
					// links.
					addFrame(TiffFrame2.copyFrame(frame));
				}
			}
		}
	
		public void addFrames(TiffFrame2[] frames) {
			checkActive();
	
			if (frames == null) {
				throw new ArgumentNullException2(
						"TiffImageException: Frames parameter is null");
			}
	
			// Every element is checked before any parent is changed, so a null or foreign frame
			// leaves this image and all the given frames untouched.
			for (int i = 0; i < frames.length; i++) {
				if (frames[i] == null)
					throw new ArgumentNullException2(
							"TiffImageException: Frame is null or not TiffFrame type");
	
				if (frames[i].getParent() != this && frames[i].getParent() != null) {
					throw new ArgumentException2(
							"TiffImageException: Frame belongs to other image");
				}
			}
	
			for (TiffFrame2 frame : frames) {
				frame.setParent((RowScanner)this);
			}
	
			this.frames.addRange(ArrayUtils.toList(frames));
		}
	
		public void insertFrame(int index, TiffFrame2 frame) {
			checkActive();
	
			if (frame == null)
				throw new ArgumentNullException2("TiffImageException: Frame Is NULL");
	
			if (frame.getParent() != this && frame.getParent() != null) {
				throw new ArgumentException2(
						"TiffImageException: Frame belongs to other image");
			}
	
			// Inserting at index == size is rejected, so this cannot append. The frame's parent is
			// set to this image.
			if (!(frames.size() > index && index >= 0)) {
				throw new ArgumentException2(
						"TiffImageException: Invalid index or Frame is null");
			}
	
			frame.setParent((RowScanner)this);
			frames.insertItem(index, frame);
		}
	
		public TiffFrame2 removeFrame(int index) {
			checkActive();
	
			if (index < 0 || index >= frames.size()) {
				throw new ArgumentException2("TiffImageException: Invalid index");
			}
	
			TiffFrame2 frame = frames.getItem(index);
	
			// The active-frame check runs before the count check, so with a single active frame
			// the current-frame error is the one reported. Example: with two frames and frame 0
			// active, removing index 1 succeeds and returns that frame.
			if (getActiveFrame2() == frame) {
				throw new InvalidOperationException2(
						"TiffImageException: Unable to remove current frame");
			}
	
			if (frames.size() > 1) {
				frames.removeAt(index);
	
				return frame;
			} else {
				throw new InvalidOperationException2(
						"TiffImageException: Unable to remove last frame");
			}
		}
	
		public void removeFrame(TiffFrame2 frame) {
			checkActive();
	
			if (frame == null)
				throw new ArgumentNullException2("frame");
			// Ownership is judged by the frame's parent link, not by searching the list.
			if (frame.getParent() != this)
				throw new ArgumentOutOfRangeException2("frame",
						"The frame does not belong to the current TIFF image.");
	
			if (getActiveFrame2() == frame) {
				throw new InvalidOperationException2(
						"TiffImageException: Unable to remove current frame");
			}
	
			if (frames.size() > 1) {
				frames.removeItem(frame);
			} else {
				throw new InvalidOperationException2(
						"TiffImageException: Unable to remove last frame");
			}
		}
	
		@Override
		public void resize(int newWidth, int newHeight, int resizeType) {
			checkActive();
	
			// Every frame is resized to the same absolute size, unlike resizeFrames, which scales
			// each frame.
			for (TiffFrame2 tf : frames) {
				tf.resize(newWidth, newHeight, resizeType);
			}
		}
	
		public void setXResolutionAll(int denominator, int numerator) {
			checkActive();
	
			for (TiffFrame2 tf : frames) {
			}
		}
	
		public void setYResolutionAll(int denominator, int numerator) {
			checkActive();
	
			for (TiffFrame2 tf : frames) {
			}
		}
	
		public void resizeFrames(int newWidth, int newHeight, int resizeType) {
			// Scale factors come from the active frame's size and are applied to each frame's own
			// size, with 0.5 added before conversion. Example: an active frame 100 wide resized to
			// 200 gives scaleX 2.0, so a frame 30 wide gets 60.5 before conversion.
			double scaleX = TypeUtils.castToDouble(newWidth, 9) / this.getWidth();
			double scaleY = TypeUtils.castToDouble(newHeight, 9) / this.getHeight();
			for (TiffFrame2 f : this.frames) {
				f.resize(TypeUtils.convertToInt(Double.valueOf(scaleX * f.getWidth() + 0.5), 14), TypeUtils.convertToInt(Double.valueOf(scaleY * f.getHeight() + 0.5), 14), resizeType);
			}
		}
		
		@Override
		public void cropRegion(Rectangle2 area) {
			
			checkActive();
			// Empty rectangles and negative origins or sizes are rejected before any frame is
			// touched.
			if (area.isEmpty() || area.getX() < 0 || area.getY() < 0 || area.getWidth() < 0 || area.getHeight() < 0)
				throw new ArgumentException2( "Rectangle incorrect." , "rectangle");
			for (int i = 0; i < frames.size(); i++) {
				try {
					final TiffFrame2 frame = frames.getItem(i);
					// Each frame receives area.copy() rather than the shared rectangle. If frame i
					// fails, the frames before it stay cropped and the error names index i.
					frame.cropRegion(area.copy());
				} catch (RuntimeException e) {
					throw new InvalidOperationException2(
							StringUtils.concat(new String[]{"ImageException: Can't crop image. Frame index: ",
							IntFormatter.format(i)}), e);
				}
			}
		}
	
		
		@Override
		public void cropRegion(int x, int y, int width, int height) {
			checkActive();
	
			for (int i = 0; i < frames.size(); i++) {
				try {
					final TiffFrame2 frame = frames.getItem(i);
					// This overload does no rectangle check; the frames receive the values as
					// given.
					frame.cropRegion(x, y, width, height);
				} catch (RuntimeException e) {
					throw new InvalidOperationException2(
							StringUtils.concat(new String[]{"ImageException: Can't crop image. Frame index: ",
							IntFormatter.format(i)}), e);
				}
			}
			
		}
		
	
		//
		// LOADING/SAVING
		//
	
		@Override
		protected void readFromStream(AbstractStream stream) {
			checkActive();
	
			// Creates a writer on the stream for the stored byte order and saves all frames to it.
			writeHeader(TiffWriterFactory.create(stream, byteOrder));
		}
	
		@Override
		protected void dispose() {
			checkActive();
	
			// Frames are closed before the list is cleared and the active frame dropped; the base
			// class then disposes its own state.
			for (TiffFrame2 frame : frames) {
				frame.close();
			}
	
			frames.clear();
			this.activeFrame = null;
	
			super.dispose();
		}
	
		//
		// PRIVATE
		//
	
		@Override
		protected void readPixels(Rectangle2 rc, int[] pixels) {
			checkActive();
	
			getActiveFrame2().copyPixels(rc.copy(), pixels);
		}
	
		private void writeHeader(TiffWriter tiffWriter) {
			checkActive();
	
			// Seeking the underlying stream to 0 puts the header at the start, since
			// TiffDirectory.writeHeader bases the first-IFD offset on the writer's position.
			tiffWriter.getBaseStream().seek(0L, 0);
			TiffDirectory.writeHeader(tiffWriter);
	
			for (int i = 0; i < this.frames.size(); i++) {
				TiffFrame2 frame = this.frames.getItem(i);
				// The last-frame flag is true only for the final frame in the list.
				TiffFrame2.writeFrame(frame, tiffWriter, i == this.frames.size() - 1, frame.getOptions(), frame.getMetadata());
			}
		}
	
		//
		// NESTED TYPES
		//
	
		private static class ActiveFrameSource implements ImageLoader {
			/**
			 * Every call goes through this image to whichever frame is active at that moment, so
			 * changing the active frame changes what gets loaded.
			 */
			private final TiffImage2 image;
	
			//
			// CONSTRUCTORS
			//
	
			public ActiveFrameSource(TiffImage2 image) {
				this.image = image;
			}
	
			//
			// PUBLIC
			//
	
			public boolean isRawDataAvailable() {
				// Reads the activeFrame field directly, without the check that loadPixels performs
				// first.
				return this.image.activeFrame.isRawDataAvailable();
			}
	
			public FrameFormat getRawDataFormat() {
				return this.image.activeFrame.getRawDataFormat();
			}
	
			public void loadPixels(Rectangle2 rc, ImageDecoderBase decoder) {
				image.checkActive();
	
				// The rectangle is copied before being handed to the frame, here and in
				// loadRawData.
				image.getActiveFrame2().loadPixels(rc.copy(), decoder);
			}
	
			public void loadRawData(Rectangle2 desiredRectangle,
					FrameFormat format, ByteRowFilter decoder) {
				image.checkActive();
	
				image.activeFrame.loadRawData(desiredRectangle.copy(), format, decoder);
			}
	
		}
}
