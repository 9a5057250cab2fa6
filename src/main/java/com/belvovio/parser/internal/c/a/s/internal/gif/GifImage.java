/*
 * Holds an editable GIF as a header, an ordered list of frames and extension blocks, an optional
 * global palette, and one active frame. Pixel reads and writes are forwarded to the active frame,
 * through ActiveFrameAccessor for reads and through writePixels for writes. writeBody writes the
 * header, then the palette, then each block in list order, then the optional trailer. Palette
 * changes are checked to be a power of two and are copied into the header's packed fields, so the
 * written header matches the palette.
 */
package com.belvovio.parser.internal.c.a.s.internal.gif;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.render.callbacks.PathHandler;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.buffers.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.buffers.ImageBase;
import com.belvovio.parser.internal.c.a.s.internal.buffers.SubStream;
import com.belvovio.parser.internal.c.a.s.internal.buffers.StreamFilter;
import com.belvovio.parser.internal.c.a.s.internal.buffers.ProcessingContext;
import com.belvovio.parser.internal.c.a.s.internal.buffers.RasterImage2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.render.callbacks.IndexMap;
import com.belvovio.parser.internal.render.callbacks.PaintHandler;
import com.belvovio.parser.internal.render.callbacks.PixelHandler;
import com.belvovio.parser.internal.c.a.s.internal.gifblocks.GifFrame;
import com.belvovio.parser.internal.c.a.s.internal.exceptions2.ImageFormatException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

/**
 * A class providing GIF image manipulation.
 */
public final class GifImage  extends RasterImage2 {

	/**
	 * Supplies width, height and the background index. Its color table flag and size are rewritten
	 * whenever the palette changes.
	 */
	private final GifHeader header;
	/**
	 * List order is the order in which blocks are written.
	 */
	private final List<Frame> blocks = new List<Frame>();	
	/**
	 * Pixel operations go to this frame. clearBlocks and releaseManaged set it to null.
	 */
	private GifFrame activeFrame;
	private boolean hasTrailer;	
	
	
	/**
	 * Initializes a new instance of the GifImage class.
	 * @param header - a GIF header
	 * @param blocks - list of GIF frames and other blocks
	 * @param palette - image color palette
	 * @param hasTrailer - the flag which specifies if image has trailer
	 * @param activeFrame - active frame to be changed
	 */
	public GifImage(GifHeader header, Frame[] blocks, IndexMap palette, boolean hasTrailer, GifFrame activeFrame) {
		super(palette);
		this.header = header;
		// Blocks that are ImageBase instances are adopted before being stored. insertBlock and
		// addBlock reject blocks whose parent is a different image.
		for (int i = 0; i < blocks.length; i++) {
			ImageBase imageBase = ObjectCasts.<ImageBase>castTo(blocks[i], ImageBase.class);			
			if (imageBase != null) imageBase.setParent(this);			
		}
		this.blocks.addRange(ArrayHelper2.<Frame>toEnumerable(blocks));
		this.hasTrailer = hasTrailer;
		this.activeFrame = activeFrame;
		// The accessor reads activeFrame on every call, so a later change of active frame needs no
		// new registration.
		setInner(new ActiveFrameAccessor(this));
	}	

	
	@Override
	public int getWidth() {
		return ObjectCasts.toInt32(Integer.valueOf(this.header.getWidth()), 8);
	}
	
	
	@Override
	public int getHeight() {
		return ObjectCasts.toInt32(Integer.valueOf(this.header.getHeight()), 8);
	}
	
	
	public Frame[] getBlocks() {
		return this.blocks.toArray(new Frame[0]);
	}	
	
	
	@Override
	public int getBackgroundColor() {
		int index = 0;
		// The index is used only if it falls inside the palette. With index 5 and a 4-entry
		// palette the result stays 0.
		if ((getPixelData() != null) && (ObjectCasts.toInt32(Byte.valueOf(this.header.getBackgroundColorIndex()), 6) < getPixelData().getLength())) {
			index = getPixelData().getIndexOf(ObjectCasts.toInt32(Byte.valueOf(this.header.getBackgroundColorIndex()), 6));
		}
		return index;
	}
	
	
	@Override
	public final boolean allFiltersReady() {
		Frame[] frames = getBlocks();
		// Stays true when no block is a StreamFilter. The loop stops at the first block that
		// reports not ready.
		boolean result = true;
		for (int i = 0; i < frames.length; i++) {
			if (ObjectCasts.isInstanceOf(frames[i], StreamFilter.class)) {
				result = ObjectCasts.<StreamFilter>castTo(frames[i], StreamFilter.class).allFiltersReady();
				if (!result) break;
			}			
		}
		return result;
	}
	
	
	@Override
	public boolean isReadOnly() {
		return this.activeFrame.isReadOnly();
	}
	
	
	@Override
	public void disposeCore(boolean disposing) {
		this.activeFrame.disposeCore(disposing);	
	}
	
	
	@Override
	public boolean isTransparent() {
		// An image counts as transparent whenever getBackgroundColor gives a nonzero value.
		return getBackgroundColor() != 0;
	}
	
	
	@Override
	public final void resetFilters() {
		Frame[] frames = getBlocks();
		for (int i = 0; i < frames.length; i++) {
			if (ObjectCasts.isInstanceOf(frames[i], StreamFilter.class)) {
				ObjectCasts.<StreamFilter>castTo(frames[i], StreamFilter.class).resetFilters();
			}			
		}		
	}
	
	
	/**
	 * Removes all frames and other blocks from this image (except the header).
	 */
	public void clearBlocks() {
		verifyNotDisposed();		
		// The header and palette stay in place, so only the frames and extensions are removed.
		this.blocks.clear();
		this.activeFrame = null;		
	}
	
	
	/**
	 * Inserts the specified block (image frame or extension) into this image.
	 */
	public void insertBlock(int index, Frame block) {
		verifyNotDisposed();	
		if (block == null) throw new ArgumentNullException("block");				
		ImageBase imageBase = ObjectCasts.<ImageBase>castTo(block, ImageBase.class);    		
		// Re-inserting a block this image already owns passes the check. The parent is set only
		// after the list insert succeeds.
		if (imageBase != null && (imageBase.getParent() != null) && (imageBase.getParent() != this)) throw new ArgumentOutOfRangeException("block", "The block belongs to other image and cannot be inserted into this GIF image.");    		
		this.blocks.insertItem(index, block);		
		if (imageBase != null) imageBase.setParent(this);
	}
	
	
	/**
	 * Adds the specified block to the end of other blocks. 
	 */
	public void addBlock(Frame block) {
		verifyNotDisposed();	
		if (block == null) throw new ArgumentNullException("block");				
		ImageBase imageBase = ObjectCasts.<ImageBase>castTo(block, ImageBase.class);    		
		if (imageBase != null && (imageBase.getParent() != null) && (imageBase.getParent() != this)) throw new ArgumentOutOfRangeException("block", "The block belongs to other image and cannot be added to this GIF image.");    		
		this.blocks.addItem(block);		
		if (imageBase != null) imageBase.setParent(this);		
	}
	
	
	@Override
	protected void writeBody(SeekableStream output) {
		verifyNotDisposed();
		SubStream stream = new SubStream(output);
		try {			
			// The header writes from position 0 of the sub-stream. The palette follows only when
			// pixel data exists, which matches the color table flag set in onPixelDataChanged.
			this.header.write(stream);
			if (getPixelData() != null) DataBlocks.writePalette(stream, getPixelData());			
			Iterator<Frame> iterator = this.blocks.iterator();
			try {
				while (iterator.hasNext()) iterator.next().write(stream.getInnerStream());
			}
			finally {
				// The iterator is disposed only if it implements IDisposable.
				if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) ((IDisposable) iterator).dispose();
			}
			// 0x3b is the GIF trailer byte.
			if (this.hasTrailer) stream.writeByte((byte)0x3b);
			// Truncates at the current position, which removes leftover bytes if the stream held
			// longer content before.
			stream.setLength(stream.getPosition());
		}
		finally {
			if (stream != null) stream.dispose();			
		}
	}
	
	
	@Override
	protected void writePixels(Rectangle2 rectangle, int[] rawArgbPixels) {
		if (this.activeFrame == null) {
			throw new ImageFormatException("Cannot save pixels as no active GIF frame exists. Select an active frame first.");
		}
		// The rectangle is copied so the frame cannot change the caller's instance.
		this.activeFrame.savePixels(rectangle.copy(), rawArgbPixels);		
	}
	
	
	@Override
	protected void onPixelDataChanging(IndexMap oldPixels, IndexMap newPixels) {
		// Only 2, 4, 8, 16, 32, 64, 128 or 256 entries pass, so a 3-entry palette throws. Null is
		// allowed and means no global table.
		if (newPixels != null && newPixels.getLength() != 2 && newPixels.getLength() != 4 && newPixels.getLength() != 8 && newPixels.getLength() != 16 && newPixels.getLength() != 32 && newPixels.getLength() != 64 && newPixels.getLength() != 128 && newPixels.getLength() != 256) {
			throw new ImageFormatException("The color palette cannot be changed as palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");			
		}		
		super.onPixelDataChanging(oldPixels, newPixels);		
	}
	
	
	@Override
	protected void onPixelDataChanged(IndexMap oldPixels, IndexMap newPixels) {
		// For 16 entries, setGlobalColorTableSize shifts 16→8→4→2, giving exponent 3. The header
		// then reports 2<<3 = 16.
		this.header.setHasGlobalColorTable(newPixels != null);
		if (newPixels != null) this.header.setGlobalColorTableSize(newPixels.getLength());		
		super.onPixelDataChanged(oldPixels, newPixels);		
	}
	
	
	@Override
	protected void releaseManaged() {
		Iterator<Frame> iterator = this.blocks.iterator();
		try {
			while (iterator.hasNext()) {
			    // Blocks that are not IDisposable are skipped.
			    IDisposable disposable = ObjectCasts.<IDisposable>castTo(Frame.class.cast(iterator.next()), IDisposable.class);
			    if (disposable != null) disposable.dispose();    		    
			}
		}
		finally {
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) ((IDisposable) iterator).dispose();
		}
		// The list is emptied only after every block has had the chance to be disposed.
		this.blocks.clear();
		this.activeFrame = null;
		super.releaseManaged();		
	}

	
	/**
	 * Gets the GIF header containing information about global palette and other parameters.
	 */
	public GifHeader getHeader() {
		return this.header;
	}
	
	
	/**
	 * Gives the base class read access to the image's current active frame, looked up fresh on
	 * every call.
	 */
	private static class ActiveFrameAccessor implements PathHandler {
		
		private final GifImage image;
		
		public ActiveFrameAccessor(GifImage image) {
			super();
			this.image = image;
		}

		@Override
		public boolean isReady() {
			return this.image.activeFrame.isReady();
		}

		@Override
		public ProcessingContext getCurrent() {
			return this.image.activeFrame.getCurrent();
		}

		@Override
		public void drawPath(Rectangle2 bounds, PaintHandler callback) {
			if (this.image.activeFrame == null) {
				throw new ImageFormatException("Cannot load pixels as no active GIF frame exists. Select an active frame first.");
			}
			// Only drawPath checks for a missing active frame. The bounds are copied before being
			// handed on.
			this.image.activeFrame.drawPath(bounds.copy(), callback);			
		}

		@Override
		public void process(Rectangle2 bounds, ProcessingContext context, PixelHandler callback) {
			// The bounds are copied so the frame cannot alter the caller's rectangle.
			this.image.activeFrame.process(bounds.copy(), context, callback);			
		}		
	}
	
}
