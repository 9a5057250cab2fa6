/*
 * Holds a multi-frame GIF as a logical screen header, an ordered list of blocks (frames, graphic
 * control extensions, plain-text extensions and others) and a pointer to one active frame.
 * Constructors and the add, insert and remove methods keep each image block's parent set to this
 * image, and setActiveFrame only accepts frames owned here. Pixel reads go through the nested
 * pixel source and pixel writes go through storePixels, both to the active frame. Geometry
 * operations change frames and then rewrite the header's width and height, while color operations
 * rewrite each frame's local palette or the shared global palette. Saving writes the header, the
 * global palette, each block in list order and an optional trailer.
 */
package com.belvovio.parser.internal.c.a.b.internal.gif;

import com.belvovio.parser.internal.gif.GifContext;
import com.belvovio.parser.internal.gif.GraphicControlExtension;
import com.belvovio.parser.internal.gif.PlainTextExtension;
import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;
import com.belvovio.parser.internal.engine.api.base.internal.errors.MessageException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteRowFilter;
import com.belvovio.parser.internal.shaded.imaging.lib.internal.imagecodec.ImageLoader;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IntPixelTransform;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.exceptions.LimitException;
import com.belvovio.parser.internal.shaded.imaging.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ColorPalette2;
import com.belvovio.parser.internal.shaded.imaging.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DefaultPalettes;
import com.belvovio.parser.internal.shaded.imaging.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameFormat;
import com.belvovio.parser.internal.shaded.imaging.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageBase;
import com.belvovio.parser.internal.shaded.imaging.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.LookupCache;
import com.belvovio.parser.internal.shaded.imaging.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.OffsetStream;
import com.belvovio.parser.internal.shaded.imaging.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.RasterImageBase;
import com.belvovio.parser.internal.shaded.imaging.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.shaded.imaging.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.StreamBackedImage;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.raster.ColorAdjuster;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.Iterator;

/**
 * Represents GIF image. Supports multiple frame, global palette, local frame palette.
 * 
 */
public final class GifImage extends RasterImageBase
{
	// / <summary>
	// / Logical screen descriptor.
	// / </summary>
	private final GifHeader2 logicalScreen;
	// / <summary>
	// / List of blocks (graphical extensions, images, text extensions etc).
	// / </summary>
	private final ObjectList<GifBlock> blocks = new ObjectList<GifBlock>();
	// / <summary>
	// / Active frame.
	// / </summary>
	private GifContext activeFrame;
	/**
	 * When true, writeImage appends the trailer byte after the last block; set by the constructors
	 * and by setWriteTrailer, and read on every save.
	 */
	private boolean writeTrailer;

	/**
	 * Initializes a new instance of the GifImage class.
	 * 
	 * @param firstFrame
	 *            The first frame.
	 * @param palette
	 *            The global color palette.
	 */
	public GifImage(GifContext firstFrame, IndexedPalette palette)
	{
		// Delegates with the global-palette flag off, zero color resolution, background index and
		// aspect ratio, and with the trailer enabled.
		this(firstFrame, palette, false, (byte)0, (byte)0, (byte)0, true);
	}

	/**
	 * Initializes a new instance of the GifImage class with first frame specified.
	 * 
	 * @param firstFrame
	 *            The first frame.
	 */
	public GifImage(GifContext firstFrame)
	{
		// A null palette makes the main constructor fall back to the frame's local palette or, if
		// the frame has none, to the default palette.
		this(firstFrame, null);
	}

	/**
	 * Initializes a new instance of the GifImage class.
	 * 
	 * @param firstFrame
	 *            The first frame.
	 * @param palette
	 *            The global color palette.
	 * @param hasGlobalPalette
	 *            If set to true, indicates that global palette is used.
	 * @param colorResolution
	 *            The color resolution.
	 * @param backgroundColorIndex
	 *            The background color index.
	 * @param pixelAspectRatio
	 *            The pixel aspect ratio.
	 * @param writeTrailer
	 *            If set to true trailer will be written in saved GIF image.
	 */
	public GifImage(GifContext firstFrame, IndexedPalette palette, boolean hasGlobalPalette, byte colorResolution, byte backgroundColorIndex, byte pixelAspectRatio, boolean writeTrailer)
	{
		// Both checks run before the header is built or the frame is attached, so a rejected frame
		// leaves no partial state behind.
		if (firstFrame == null)
		{
			throw new ArgumentNullException2("firstFrame");
		}
		if (firstFrame.getParent() != null)
		{
			throw new ArgumentException2("The first frame already belongs to some other image. Check the Container property.", "firstFrame");
		}

		IndexedPalette framePalette = firstFrame.getPalette2();
		int colorTableSize = 0;
		byte packedFields;
		// Three cases: an explicit palette becomes the global table; with no palette and no local
		// frame palette the default palette is used; with only a local frame palette the header
		// gets no global table and the image palette stays null.
		if (palette != null)
		{
			colorTableSize = palette.getCount();
			packedFields = GifHeader2.buildPackedFields(colorTableSize, true, hasGlobalPalette, colorResolution);
		}
		else
		{
			if (framePalette == null)
			{
				palette = DefaultPalettes.getDefaultPalette();
				colorTableSize = palette.getCount();
				packedFields = GifHeader2.buildPackedFields(colorTableSize, true, false, (byte)0);
			}
			else
			{
				packedFields = GifHeader2.buildPackedFields(0, false, false, (byte)0);
			}
		}
		// The logical screen takes its size from the first frame.
		GifHeader2 header = new GifHeader2(TypeUtils.toUInt16(Integer.valueOf(firstFrame.getWidth()), 9), TypeUtils.toUInt16(Integer.valueOf(firstFrame.getHeight()), 9), packedFields, backgroundColorIndex, pixelAspectRatio);
		// A mismatch between the size read back from the header and the palette count means the
		// count could not be represented in the header; a zero count, as in the local-palette-only
		// case, skips the check.
		if (header.getGlobalColorTableSize() != colorTableSize && colorTableSize > 0)
		{
			throw new LimitException("The palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
		}
		this.logicalScreen = header;
		// The frame becomes the first block, a child of this image and the active frame, in that
		// order.
		this.blocks.append(firstFrame);
		firstFrame.setParent(this);
		this.activeFrame = firstFrame;
		this.writeTrailer = writeTrailer;
		this.setPalette(palette);
		// The pixel source reads the active frame at call time, so later setActiveFrame calls
		// change what it returns.
		this.setPixelSource(new GifImage.GifPixelSource(this));
	}

	/**
	 * Rebuilds an image from parts that already exist: every block that is an ImageBase becomes a
	 * child of this image, and the blocks keep the given order. The global palette goes to the
	 * base constructor first, and the active frame is stored as given, without the ownership check
	 * that setActiveFrame applies.
	 */
	public GifImage(GifHeader2 logicalScreenDecriptor, GifBlock[] settings, IndexedPalette globalPalette, boolean writeTrailer, GifContext activeFrame)
	{
		super(globalPalette);

		this.logicalScreen = logicalScreenDecriptor;
		for (int i = 0; i < settings.length; i++)
		{
			ImageBase image = TypeUtils.castTo(settings[i], ImageBase.class);
			if (image != null)
			{
				image.setParent(this);
			}
		}
		this.blocks.addRange(ArrayUtils.asIterable(settings));
		this.writeTrailer = writeTrailer;
		this.activeFrame = activeFrame;
		setPixelSource(new GifImage.GifPixelSource(this));
	}

	/**
	 * Specifies whether trailer is written to GIF.
	 * 
	 * @return True if trailer is written. Otherwise false.
	 */
	public boolean isWriteTrailer()
	{
		return writeTrailer;
	}
	
	/**
	 * Only affects later saves, since writeImage reads the flag each time.
	 */
	public void setWriteTrailer(boolean value)
	{
		writeTrailer = value; 
	}

	/**
	 * Specifies whether global palette is used.
	 * 
	 * @return True if palette is global.
	 */
	public boolean hasGlobalPalette()
	{
		// Backed by the logical screen's sorted flag; setHasGlobalPalette writes that same flag.
		return logicalScreen.isSorted();
	}
	
	public void setHasGlobalPalette(boolean value)
	{
		logicalScreen.setSorted(value);
	}

	/**
	 * Gets the background color index.
	 */
	public byte getBackgroundColorIndex()
	{
		// The same header byte is also exposed as the transparent index and drives
		// getTransparentColor, so changing it through any of these accessors changes all of them.
		return logicalScreen.getBackgroundColorIndex();
	}
	
	public void setBackgroundColorIndex(byte value)
	{
		logicalScreen.setBackgroundColorIndex(value);
	}

	/**
	 * Gets the width of the image.
	 * 
	 * @return The width in pixels.
	 */
	@Override
	public int getWidth()
	{
		// Size comes from the logical screen, not the active frame; rotate, rotateAllFrames,
		// resize, resample and clearPixels write the header afterwards to keep the two in step.
		return TypeUtils.toInt(logicalScreen.getWidth(), 8);
	}

	/**
	 * Gets the height of the image.
	 * 
	 * @return The height in pixels.
	 */
	@Override
	public int getHeight()
	{
		return TypeUtils.toInt(logicalScreen.getHeight(), 8);
	}

	/**
	 * Gets the color depth in bits per pixel.
	 * 
	 * @return Color depth in bits per pixels.
	 */
	@Override
	public int getBitsPerPixel4()
	{
		// Reports 0 when there is no active frame, for example after clearBlocks or after removing
		// the active frame.
		int result = 0;

		if (this.activeFrame != null)
		{
			result = this.activeFrame.getBitsPerPixel4();
		}

		return result;
	}

	/**
	 * Gets image blocks.
	 * 
	 * @return GIF blocks.
	 */
	public GifBlock[] getBlocks()
	{
		// isValid, resize and flush iterate over this array rather than over the live list.
		return this.blocks.toArray(new GifBlock[0]);
	}

	/**
	 * Gets or sets active frame.
	 * 
	 * @return Active frame.
	 */
	public GifContext getActiveFrame3()
	{
		return activeFrame;
	}
	
	public void setActiveFrame(GifContext value)
	{
		// Null is allowed and clears the active frame; a non-null frame must already have this
		// image as parent, that is, it was added through a constructor, addBlock or insertBlock.
		if (value != null)
		{
			if (value.getParent() == null || value.getParent() != this)
			{
				throw new LimitException("The frame does not belong to the current GIF image.");
			}
		}
		activeFrame = value;
	}

	/**
	 * Indicates that color with specified index is transparent.
	 * 
	 * @return The index of transparent color.
	 */
	@Override
	public int getTransparentColor()
	{
		int returnValue = 0;
		// The background index serves as the transparent index: it is bounds-checked against the
		// global palette, and 0 is returned when there is no global palette or the index is past
		// its end.
		if (this.getPalette2() != null && TypeUtils.toInt(logicalScreen.getBackgroundColorIndex(), 6) < this.getPalette2().getCount())
		{
			returnValue = this.getPalette2().getEntryIndex(TypeUtils.toInt(Byte.valueOf(logicalScreen.getBackgroundColorIndex()), 6));
		}
		return returnValue;
	}
	
	/**
	 * Indicates that color with specified index is transparent.
	 * 
	 * @param value
	 *            The transparent color.
	 */
	@Override
	public void setTransparentColor(int value)
	{
		// Without a global palette the call does nothing; otherwise the color's palette index is
		// stored as the background index.
		if (this.getPalette2() != null)
		{
			logicalScreen.setBackgroundColorIndex(TypeUtils.toByte(Integer.valueOf(this.getPalette2().getIndex(value)), 9));
		}
	}

	// / <summary>
	// / Gets the index of the transparent color.
	// / </summary>
	public byte getTransparentIndex()
	{
		return logicalScreen.getBackgroundColorIndex();
	}
	
	public void setTransparentIndex(byte value)
	{
		logicalScreen.setBackgroundColorIndex(value);
	}

	// / <summary>
	// / Gets the approximate aspect ratio of the image.
	// / </summary>
	public byte getAspectRatio()
	{
		return logicalScreen.getPixelAspectRatio();
	}
	
	public void setAspectRatio(byte value)
	{
		logicalScreen.setPixelAspectRatio(value);
	}

	// / <summary>
	// / Gets a value indicating whether the image is valid.
	// / </summary>
	@Override
	public final boolean isValid()
	{
		// True when there are no stream-backed blocks; otherwise it stops at the first
		// stream-backed block that cannot be modified in place and returns false.
		GifBlock[] blocks = this.getBlocks();
		boolean result = true;

		for (int index = 0; index < blocks.length; index++)
		{
			if (TypeUtils.isOf(blocks[index], StreamBackedImage.class))
			{
				result = TypeUtils.castTo(blocks[index], StreamBackedImage.class).canModifyInPlace();
				if (!result)
				{
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Delegates to the active frame, so an active frame must be set.
	 */
	@Override
	public boolean hasTransparentColor()
	{
		return this.activeFrame.hasTransparentColor();
	}

	/**
	 * Delegates to the active frame, so an active frame must be set.
	 */
	@Override
	public void setTransparent(boolean value)
	{
		this.activeFrame.setTransparent(value);
	}

	/**
	 * Delegates to the active frame, so an active frame must be set.
	 */
	@Override
	public int getTransparentColor2()
	{
		return this.activeFrame.getTransparentColor2();
	}

	/**
	 * Uses the global-palette lookup in getTransparentColor, not the active frame; any zero
	 * result, including no palette or an out-of-range background index, counts as no transparency.
	 */
	@Override
	public boolean hasTransparency()
	{
		return this.getTransparentColor() != 0;
	}

	// / <summary>
	// / Performs image resize in some way (strategy).
	// / </summary>
	// / <param name="newWidth">New image's width.</param>
	// / <param name="newHeight">New image's height.</param>
	// / <param name="palette">The palette to be used in new image.</param>
	@Override
	public void resize(int newWidth, int newHeight, IndexedPalette palette)
	{
		// Only frames are resized with the given palette; other blocks and the logical screen size
		// are left as they are.
		GifContext frame;
		GifBlock[] blocks = this.getBlocks();
		for (int i = 0; i < blocks.length; i++)
		{
			frame = TypeUtils.castTo(blocks[i], GifContext.class);
			if (frame != null)
			{
				frame.resize(newWidth, newHeight, palette);
			}
		}
	}

	@Override
	public final void flush()
	{
		// Lets each stream-backed block prepare its data for saving; other blocks are skipped.
		GifBlock[] blocks = this.getBlocks();
		for (int i = 0; i < blocks.length; i++)
		{
			if (TypeUtils.isOf(blocks[i], StreamBackedImage.class))
			{
				TypeUtils.castTo(blocks[i], StreamBackedImage.class).prepareForSave();
			}
		}
	}

	// / <summary>
	// / Rotates all the frames of the current image.
	// / </summary>
	// / <remarks>This method does not change the active frame.</remarks>
	public void rotateAllFrames(int angle)
	{
		// Every frame is rotated first, and then the logical screen is sized from the active
		// frame, so an active frame must be set; frames of other sizes keep their own rotated
		// sizes.
		this.checkNotDisposed();
		Iterator<GifBlock> iterator = this.blocks.getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				GifBlock block = iterator.next();
				if (TypeUtils.isOf(block, GifContext.class))
				{
					TypeUtils.castTo(block, GifContext.class).rotate(angle);
				}
			}
		}
		finally
		{
			// The iterator is disposed only if it implements Disposable, and the finally block
			// does this even when a frame operation throws; the same pattern repeats in the loops
			// below.
			if (TypeUtils.implementsType(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}

		this.logicalScreen.setWidth(TypeUtils.toUInt16(Integer.valueOf(activeFrame.getWidth()), 9));
		this.logicalScreen.setHeight(TypeUtils.toUInt16(Integer.valueOf(activeFrame.getHeight()), 9));
	}

	// / <summary>
	// / Optimizes frames, removes duplicated graphical extensions.
	// / </summary>
	public void optimizeFrames()
	{
		this.checkNotDisposed();
		// indices of graphical extensions that follow the previous extensions only (without other blocks in between)
		ObjectList<Integer> duplicatedExtensionIndices = new ObjectList<Integer>();
		// For each control extension at i, later control extensions are collected until the next
		// frame or plain-text block, and other block kinds are stepped over. On reaching that
		// block the collected indices are marked for removal and i jumps to it, so the first
		// extension of each run is kept. Example: blocks [control, control, comment, control,
		// frame] mark 1 and 3. If the scan reaches the end of the list, the outer loop stops and
		// trailing extensions stay.
		for (int i = 0; i < this.blocks.size(); i++)
		{
			if (TypeUtils.isOf(this.blocks.getItem(i), GraphicControlExtension.class))
			{
				ObjectList<Integer> potDuplDuplExtInds = new ObjectList<Integer>();
				int j = i + 1;
				for (; j < this.blocks.size(); j++)
				{
					GifBlock block = this.blocks.getItem(j);
					if (TypeUtils.isOf(block, GraphicControlExtension.class))
					{
						potDuplDuplExtInds.append(j);
					}
					else
					{
						if (TypeUtils.isOf(block, GifContext.class) || TypeUtils.isOf(block, PlainTextExtension.class))
						{
							duplicatedExtensionIndices.addRange(potDuplDuplExtInds);
							// The outer loop's increment then moves past the frame or text block
							// at j.
							i = j;
							break;
						}
					}
				}

				if (j == this.blocks.size())
				{
					break;
				}
			}
		}

		// Indices were collected in ascending order, so removing from the last one backwards keeps
		// the earlier indices pointing at the right blocks.
		for (int i = duplicatedExtensionIndices.size() - 1; i >= 0; i--)
		{
			int index = duplicatedExtensionIndices.getItem(i);
			ImageBase imageBase = TypeUtils.castTo(this.blocks.getItem(index), ImageBase.class);
			if (imageBase != null)
			{
				// Image blocks are detached so they no longer report this image as parent.
				imageBase.setParent(null);
			}
			this.blocks.removeAt(index);
		}
	}

	// / <summary>
	// / Clears image blocks.
	// / </summary>
	public void clearBlocks()
	{
		this.checkNotDisposed();
		// Only the list and the active frame are reset; the parent links of the removed blocks are
		// not changed here.
		this.blocks.clear();
		this.activeFrame = null;
	}

	// / <summary>
	// / Inserts a block into image at specified position. Note: block will belong to current gif image.
	// / </summary>
	// / <param name="index">Index of the block to insert the block.</param>
	// / <param name="block">The block.</param>
	public void insertBlock(int index, GifBlock block)
	{
		this.checkNotDisposed();
		if (block == null)
		{
			throw new ArgumentNullException2("block");
		}
		// Only ImageBase blocks carry ownership; other blocks are inserted without a check. A
		// block already owned by this image passes, as does one with no parent.
		ImageBase imageBase = TypeUtils.castTo(block, ImageBase.class);
		if (imageBase != null && imageBase.getParent() != null && imageBase.getParent() != this)
		{
			throw new ArgumentOutOfRangeException2("block", "The block belongs to other image and cannot be inserted into this GIF image.");
		}

		// The list changes before setParent, so if the insert throws, for example for a bad index,
		// the block's parent stays as it was.
		this.blocks.insert(index, block);
		if (imageBase != null)
		{
			imageBase.setParent(this);
		}
	}

	// / <summary>
	// / Adds a block to image in its end. Note: block will belong to current gif image.
	// / </summary>
	// / <param name="block">The block.</param>
	public void addBlock(GifBlock block)
	{
		this.checkNotDisposed();
		if (block == null)
		{
			throw new ArgumentNullException2("block");
		}

		// Same ownership rule as insertBlock, but the block is appended at the end.
		ImageBase imageBase = TypeUtils.castTo(block, ImageBase.class);
		if (imageBase != null && imageBase.getParent() != null && imageBase.getParent() != this)
		{
			throw new ArgumentOutOfRangeException2("block", "The block belongs to other image and cannot be added to this GIF image.");
		}

		this.blocks.append(block);
		if (imageBase != null)
		{
			imageBase.setParent(this);
		}
	}

	// / <summary>
	// / Removes a block from image. Note: block will not belong to current image any more.
	// / </summary>
	// / <param name="block">The block.</param>
	public void removeBlock(GifBlock block)
	{
		this.checkNotDisposed();
		if (block == null)
		{
			throw new ArgumentNullException2("block");
		}

		ImageBase imageBase = TypeUtils.castTo(block, ImageBase.class);
		// An image block with no parent also fails here, since only blocks owned by this image may
		// be removed; non-image blocks are removed without a check.
		if (imageBase != null && imageBase.getParent() != this)
		{
			throw new ArgumentOutOfRangeException2("block", "The block does not belong to the current GIF image.");
		}

		this.blocks.removeItem(block);
		if (imageBase != null)
		{
			imageBase.setParent(null);
		}

		// Removing the active frame leaves none active, so pixel access and the transparency calls
		// need setActiveFrame before further use.
		if (this.activeFrame == block)
		{
			this.activeFrame = null;
		}
	}

	@Override
	public void rotate(int angle)
	{
		this.checkNotDisposed();
		// Only the active frame is rotated and the logical screen then takes its new size; other
		// frames keep their orientation, unlike in rotateAllFrames.
		this.activeFrame.rotate(angle);
		this.logicalScreen.setWidth(TypeUtils.toUInt16(Integer.valueOf(activeFrame.getWidth()), 9));
		this.logicalScreen.setHeight(TypeUtils.toUInt16(Integer.valueOf(activeFrame.getHeight()), 9));
	}

	@Override
	public void resize(int newWidth, int newHeight, int resizeMode)
	{
		this.checkNotDisposed();
		// Both sizes are checked before any frame is touched, so a bad size leaves every frame
		// unchanged.
		if (newWidth <= 0)
		{
			throw new ArgumentOutOfRangeException2("newWidth", "The new width should be positive number and at least 1.");
		}
		if (newHeight <= 0)
		{
			throw new ArgumentOutOfRangeException2("newHeight", "The new height should be positive number and at least 1.");
		}

		Iterator<GifBlock> iterator = this.blocks.getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				GifBlock block = iterator.next();
				GifContext frame = TypeUtils.castTo(block, GifContext.class);
				if (frame != null)
				{
					// Every frame is resized to the full new size, whatever its own size was.
					frame.resize(newWidth, newHeight, resizeMode);
				}
			}
		}
		finally
		{
			if (TypeUtils.implementsType(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}

		this.logicalScreen.setWidth(TypeUtils.toUInt16(Integer.valueOf(newWidth), 9));
		this.logicalScreen.setHeight(TypeUtils.toUInt16(Integer.valueOf(newHeight), 9));
	}

	// / <summary>
	// / Resamples GIF image.
	// / </summary>
	// / <param name="newWidth">New width.</param>
	// / <param name="newHeight">New height.</param>
	// / <param name="resizeMode">Resize mode.</param>
	public void resample(int newWidth, int newHeight, int resizeMode)
	{
		this.checkNotDisposed();

		// Ratios are taken against the current logical screen size, which is read before the
		// header is updated at the end. Example: a 200x100 screen resampled to 100x50 gives 0.5 on
		// both axes, and a frame 51 pixels wide gets 0.5*51+0.5 = 26.0; the added 0.5 rounds
		// halves up when the conversion truncates.
		double xRatio = TypeUtils.toDouble(newWidth, 9) / (this.getWidth());
		double yRatio = TypeUtils.toDouble(newHeight, 9) / (this.getHeight());

		Iterator<GifBlock> iterator = this.blocks.getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				GifBlock block = iterator.next();
				GifContext frame = TypeUtils.castTo(block, GifContext.class);
				if (frame != null)
				{
					int blockNewWidth = TypeUtils.toInt(Double.valueOf(xRatio * frame.getWidth() + 0.5), 14);
					int blockNewHeight = TypeUtils.toInt(Double.valueOf(yRatio * frame.getHeight() + 0.5), 14);
					frame.resize(blockNewWidth, blockNewHeight, resizeMode);
				}
			}
		}
		finally
		{
			if (TypeUtils.implementsType(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}

		this.logicalScreen.setWidth(TypeUtils.toUInt16(Integer.valueOf(newWidth), 9));
		this.logicalScreen.setHeight(TypeUtils.toUInt16(Integer.valueOf(newHeight), 9));
	}

	@Override
	public void clearPixels(Rectangle2 rectangle)
	{
		this.checkNotDisposed();
		// Empty or negative rectangles are rejected, and then the rectangle must lie inside the
		// image bounds.
		if ((rectangle.isEmpty()) || (rectangle.getX() < 0) || (rectangle.getY() < 0) || (rectangle.getWidth() < 0) || (rectangle.getHeight() < 0))
		{
			throw new ArgumentException2("Rectangle incorrect.", "rectangle");
		}
		if (!this.getImage().containsRect(rectangle.copy()))
		{
			throw new ArgumentException2("Rectangle must be contained in the image bounds.", "rectangle");
		}

		// frameIndex counts only frames that were cleared without error, so the message gives the
		// failing frame's position among frames, not among all blocks.
		int frameIndex = 0;
		Iterator<GifBlock> iterator = this.blocks.getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				GifBlock block = iterator.next();

				GifContext frame = TypeUtils.castTo(block, GifContext.class);
				if (frame != null)
				{
					try
					{
						// Each frame gets its own copy, so the caller's rectangle is still
						// unchanged when it sets the header size below.
						frame.clearPixels(rectangle.copy());
						frameIndex++;
					}
					catch (RuntimeException ex)
					{
						throw new MessageException(StringUtils.concat(new String[] { "Can't crop image. Frame index: ", IntFormatter.format(frameIndex) }), ex);
					}
				}
			}
		}
		finally
		{
			if (TypeUtils.implementsType(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}

		// The logical screen takes the rectangle's size, so after this call the image has the
		// dimensions of the cleared area.
		this.logicalScreen.setWidth(TypeUtils.toUInt16(Integer.valueOf(rectangle.getWidth()), 9));
		this.logicalScreen.setHeight(TypeUtils.toUInt16(Integer.valueOf(rectangle.getHeight()), 9));
	}

	// / <summary>
	// / Makes color image grayscale versions.
	// / </summary>
	@Override
	public void resetState()
	{
		this.checkNotDisposed();

		int frameIndex = 0;
		Iterator<GifBlock> iterator = this.blocks.getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				GifBlock block = iterator.next();

				GifContext frame = TypeUtils.castTo(block, GifContext.class);
				if (frame != null)
				{
					try
					{
						int[] imagePalette;
						if (frame.getPalette2() != null)
						{
							imagePalette = frame.getPalette2().getValues();
						}
						else
						{
							// A frame without a local palette reads the global palette, and each
							// such frame rebuilds the global palette from its current values.
							imagePalette = this.getPalette2().getValues();
						}

						for (int index = 0; index < imagePalette.length; index++)
						{
							int pixel = imagePalette[index];
							// Luma with BT.709 weights; the weights sum to 1, so the result stays
							// within 0 to 255. Example: pure red (255, 0, 0) gives 0.2126*255 =
							// 54.2, stored as 54 (0x36) in all three channels.
							byte intensity = TypeUtils.toByte(Double.valueOf((0.2126 * ((pixel >> 16) & 0xFF)) + ((0.7152 * ((pixel >> 8) & 0xFF))) + ((0.0722 * (pixel & 0xFF)))), 14);

							// Masking with ~0xFFFFFF keeps the alpha byte of the entry while the
							// three color bytes are replaced.
							imagePalette[index] = (pixel & ~0xFFFFFF) | (TypeUtils.toInt(intensity, 6) << 16) | (TypeUtils.toInt(intensity, 6) << 8) | (TypeUtils.toInt(intensity, 6));
						}

						// The new palette goes back to where the values came from: the frame's
						// local palette or the image's global palette.
						if (frame.getPalette2() != null)
						{
							frame.setPalette(new ColorPalette2(imagePalette));
						}
						else
						{
							this.setPalette(new ColorPalette2(imagePalette));
						}
					}
					catch (RuntimeException ex)
					{
						throw new MessageException(StringUtils.concat(new String[] { "Can't make image grayscale. Frame index: ", IntFormatter.format(frameIndex) }), ex);
					}

					frameIndex++;
				}
			}
		}
		finally
		{
			if (TypeUtils.implementsType(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
	}

	// / <summary>
	// / Binarizes the palettes of all frames using the given threshold.
	// / </summary>
	// / <param name="threshold">The threshold.</param>
	@Override
	public void writeByte(byte threshold)
	{
		this.checkNotDisposed();

		int frameIndex = 0;
		Iterator<GifBlock> iterator = this.blocks.getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				GifBlock block = iterator.next();

				GifContext frame = TypeUtils.castTo(block, GifContext.class);
				if (frame != null)
				{
					try
					{
						int[] imagePalette;
						if (frame.getPalette2() != null)
						{
							imagePalette = frame.getPalette2().getValues();
						}
						else
						{
							imagePalette = this.getPalette2().getValues();
						}

						for (int index = 0; index < imagePalette.length; index++)
						{
							int pixel = imagePalette[index];
							byte intensity = TypeUtils.toByte(Double.valueOf((0.2126 * ((pixel >> 16) & 0xFF)) + ((0.7152 * ((pixel >> 8) & 0xFF))) + ((0.0722 * (pixel & 0xFF)))), 14);

							// Entries brighter than the threshold become white and all others
							// black, so an entry exactly at the threshold turns black. Example:
							// with threshold 40, pure red (intensity 54) turns white and pure blue
							// (0.0722*255 = 18.4, so 18) turns black.
							byte bwPixel = TypeUtils.toInt(intensity, 6) > TypeUtils.toInt(threshold, 6) ? (byte) 0xFF : (byte) 0;
							imagePalette[index] = (pixel & ~0xFFFFFF) | (TypeUtils.toInt(bwPixel, 6) << 16) | (TypeUtils.toInt(bwPixel, 6) << 8) | (TypeUtils.toInt(bwPixel, 6));
						}

						if (frame.getPalette2() != null)
						{
							frame.setPalette(new ColorPalette2(imagePalette));
						}
						else
						{
							this.setPalette(new ColorPalette2(imagePalette));
						}
					}
					catch (RuntimeException ex)
					{
						throw new MessageException(StringUtils.concat(new String[] { "Can't make image grayscale. Frame index: ", IntFormatter.format(frameIndex) }), ex);
					}

					frameIndex++;
				}
			}
		}
		finally
		{
			if (TypeUtils.implementsType(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
	}

	// / <summary>
	// / Binarizes the palettes of all frames using an Otsu threshold, keeping alpha.
	// / </summary>
	@Override
	public void flushBuffer()
	{
		this.checkNotDisposed();

		int frameIndex = 0;
		Iterator<GifBlock> iterator = this.blocks.getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				GifBlock block = iterator.next();

				GifContext frame = TypeUtils.castTo(block, GifContext.class);
				if (frame != null)
				{
					try
					{
						int[] imagePalette;
						if (frame.getPalette2() != null)
						{
							imagePalette = frame.getPalette2().getValues();
						}
						else
						{
							imagePalette = this.getPalette2().getValues();
						}

						// The threshold is computed from each palette's own entries, so frames
						// with different local palettes may be split at different levels.
						byte binarizationThreshold = ColorAdjuster.computeOtsuThreshold(imagePalette);

						for (int index = 0; index < imagePalette.length; index++)
						{
							int pixel = imagePalette[index];
							// Alpha is extracted here and put back into the top byte below, giving
							// the same result as masking.
							int alphaPart = (imagePalette[index] >> 24) & 0xFF;

							byte intensity = TypeUtils.toByte(Double.valueOf((0.2126 * ((pixel >> 16) & 0xFF)) + ((0.7152 * ((pixel >> 8) & 0xFF))) + ((0.0722 * (pixel & 0xFF)))), 14);

							byte bwPixel = TypeUtils.toInt(intensity, 6) > TypeUtils.toInt(binarizationThreshold, 6) ? (byte)0xFF : (byte)0;
							imagePalette[index] = (alphaPart << 24) | (TypeUtils.toInt(bwPixel, 6) << 16) | (TypeUtils.toInt(bwPixel, 6) << 8) | (TypeUtils.toInt(bwPixel, 6));
						}

						if (frame.getPalette2() != null)
						{
							frame.setPalette(new ColorPalette2(imagePalette));
						}
						else
						{
							this.setPalette(new ColorPalette2(imagePalette));
						}
					}
					catch (RuntimeException ex)
					{
						throw new MessageException(StringUtils.concat(new String[] { "Can't make image grayscale. Frame index: ", IntFormatter.format(frameIndex) }), ex);
					}

					frameIndex++;
				}
			}
		}
		finally
		{
			if (TypeUtils.implementsType(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
	}

	@Override
	public void setQuality(int quality)
	{
		this.checkNotDisposed();

		int frameIndex = 0;
		// The global palette is replaced at most once, by the first frame that uses it, so frames
		// that share it do not apply the brightness change to it again.
		boolean doChangeGlobalImagePalette = true;
		Iterator<GifBlock> iterator = this.blocks.getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				GifBlock block = iterator.next();

				GifContext frame = TypeUtils.castTo(block, GifContext.class);
				if (frame != null)
				{
					try
					{
						int[] imagePalette;
						if (frame.getPalette2() != null)
						{
							imagePalette = frame.getPalette2().getValues();
						}
						else
						{
							imagePalette = this.getPalette2().getValues();
						}

						ColorAdjuster.adjustBrightness(imagePalette, quality);
						if (frame.getPalette2() != null)
						{
							frame.setPalette(new ColorPalette2(imagePalette));
						}
						else if (doChangeGlobalImagePalette)
						{
							this.setPalette(new ColorPalette2(imagePalette));
							doChangeGlobalImagePalette = false;
						}
					}
					catch (RuntimeException ex)
					{
						throw new MessageException(StringUtils.concat(new String[] { "Can't change brightness. Frame index: ", IntFormatter.format(frameIndex) }), ex);
					}

					frameIndex++;
				}
			}
		}
		finally
		{
			if (TypeUtils.implementsType(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
	}

	// / <summary>
	// / Sets the contrast of the image.
	// / </summary>
	// / <param name="contrast">The contrast.</param>
	@Override
	public void setScale(float contrast)
	{
		this.checkNotDisposed();

		int frameIndex = 0;
		boolean doChangeGlobalImagePalette = true;
		Iterator<GifBlock> iterator = this.blocks.getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				GifBlock block = iterator.next();

				GifContext frame = TypeUtils.castTo(block, GifContext.class);
				if (frame != null)
				{
					try
					{
						// Pixels are read over the whole logical screen while the old palette is
						// still in place, so each one can still be matched to an old palette
						// entry.
						Rectangle2 rect = new Rectangle2(0, 0, this.getWidth(), this.getHeight());
						int[] pixels = frame.readPixelArray(rect.copy());
						IndexedPalette actualPalette;
						if (frame.getPalette2() != null)
						{
							actualPalette = frame.getPalette2();
						}
						else
						{
							actualPalette = this.getPalette2();
						}

						int[] imagePalette = actualPalette.getValues();

						ColorAdjuster.adjustContrast(imagePalette, contrast);
						ColorPalette2 newPalette = new ColorPalette2(imagePalette);
						if (frame.getPalette2() != null)
						{
							frame.setPalette(newPalette);
							// Each pixel keeps its palette index and takes the new color stored at
							// that index, and the result is written back to the frame.
							int[] newPixels = this.remapPixels(actualPalette, newPalette, pixels);

							frame.writePixels(rect.copy(), newPixels);
						}
						else if (doChangeGlobalImagePalette)
						{
							this.setPalette(newPalette);

							int[] newPixels = this.remapPixels(actualPalette, newPalette, pixels);
							frame.writePixels(rect.copy(), newPixels);
							doChangeGlobalImagePalette = false;
						}
					}
					catch (RuntimeException ex)
					{
						throw new MessageException(StringUtils.concat(new String[] { "Can't change contrast. Frame index: ", IntFormatter.format(frameIndex) }), ex);
					}

					frameIndex++;
				}
			}
		}
		finally
		{
			if (TypeUtils.implementsType(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
	}

	// / <summary>
	// / Sets the gamma for red, green and blue channels.
	// / </summary>
	// / <param name="r">Gamma for the red channel.</param>
	// / <param name="g">Gamma for the green channel.</param>
	// / <param name="b">Gamma for the blue channel.</param>
	@Override
	public void setTone(float r, float g, float b)
	{
		this.checkNotDisposed();

		int frameIndex = 0;
		boolean doChangeGlobalImagePalette = true;
		Iterator<GifBlock> iterator = this.blocks.getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				GifBlock block = iterator.next();

				GifContext frame = TypeUtils.castTo(block, GifContext.class);
				if (frame != null)
				{
					try
					{
						// Works like setScale: pixels are read under the old palette, gamma is
						// applied to a copy of the palette values, and pixels are remapped by
						// index and written back.
						Rectangle2 rect = new Rectangle2(0, 0, this.getWidth(), this.getHeight());
						int[] pixels = frame.readPixelArray(rect.copy());
						IndexedPalette actualPalette;
						if (frame.getPalette2() != null)
						{
							actualPalette = frame.getPalette2();
						}
						else
						{
							actualPalette = this.getPalette2();
						}

						int[] imagePalette = actualPalette.getValues();

						ColorAdjuster.applyGammaCorrection(imagePalette, r, g, b);
						ColorPalette2 newPalette = new ColorPalette2(imagePalette);
						if (frame.getPalette2() != null)
						{
							frame.setPalette(newPalette);

							int[] newPixels = this.remapPixels(actualPalette, newPalette, pixels);
							frame.writePixels(rect.copy(), newPixels);
						}
						else if (doChangeGlobalImagePalette)
						{
							this.setPalette(newPalette);

							int[] newPixels = this.remapPixels(actualPalette, newPalette, pixels);
							frame.writePixels(rect.copy(), newPixels);
							doChangeGlobalImagePalette = false;
						}
					}
					catch (RuntimeException ex)
					{
						throw new MessageException(StringUtils.concat(new String[] { "Can't change gamma. Frame index: ", IntFormatter.format(frameIndex) }), ex);
					}

					frameIndex++;
				}
			}
		}
		finally
		{
			if (TypeUtils.implementsType(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
	}

	// / <summary>
	// / Applies the same gamma value to all three channels.
	// / </summary>
	// / <param name="opacity">Gamma value.</param>
	@Override
	public void setOpacity(float opacity)
	{
		// Uses the one value as the gamma for all three channels through setTone.
		this.setTone(opacity, opacity, opacity);
	}

	@Override
	protected void writeImage(AbstractStream stream)
	{
		this.checkNotDisposed();

		// Writes the header, then the global palette if there is one, then every block in list
		// order, then the optional trailer, all through the offset wrapper.
		OffsetStream offsetStream = new OffsetStream(stream);
		try
		{
			logicalScreen.writeTo(offsetStream);

			// Write palette
			if (getPalette2() != null)
			{
				GifUtils.writePalette(offsetStream, getPalette2());
			}

			// Write blocks
			Iterator<GifBlock> iterator = blocks.getEnumerator();
			try
			{
				while (iterator.hasNext())
				{
					GifBlock img = iterator.next();
					// Each block is handed the wrapper's inner stream.
					img.load(offsetStream.getInnerStream());
				}
			}
			finally
			{
				if (TypeUtils.implementsType(iterator, Disposable.class))
				{
					((Disposable)iterator).dispose();
				}
			}

			if (writeTrailer)
			{
				// 0x3B is the GIF trailer byte that ends the data stream.
				offsetStream.writeByte((byte)0x3B);
			}

			// Truncates the stream at the current position, so bytes left over from earlier,
			// longer content are dropped.
			offsetStream.setLength(offsetStream.getPosition());
		}
		finally
		{
			if (offsetStream != null)
			{
				offsetStream.close();
			}
		}
	}

	@Override
	protected void storePixels(Rectangle2 rect, int[] pixels)
	{
		// Pixel writes go only to the active frame; writing with none selected throws instead of
		// doing nothing.
		if (activeFrame == null)
		{
			throw new LimitException("Cannot save pixels as no active GIF frame exists. Select an active frame first.");
		}
		activeFrame.writePixels(rect.copy(), pixels);
	}

	@Override
	protected void setPalette(IndexedPalette oldPalette, IndexedPalette value)
	{
		// Accepts null or a count that is a power of two from 2 to 256; for example, a 100-entry
		// palette throws before the base class sees it.
		if ((value != null) && (value.getCount() != 2) && (value.getCount() != 4) && (value.getCount() != 8) && (value.getCount() != 16) && (value.getCount() != 32) && (value.getCount() != 64) && (value.getCount() != 128) && (value.getCount() != 256))
		{
			throw new LimitException("The color palette cannot be changed as palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
		}
		super.setPalette(oldPalette, value);
	}

	@Override
	protected void updatePalette(IndexedPalette oldPalette, IndexedPalette newPalette)
	{
		// Keeps the header in step with the palette: the global-table flag follows whether a
		// palette is present, and the table size is only updated for a non-null palette.
		this.logicalScreen.setGlobalColorTable(newPalette != null);
		if (newPalette != null)
		{
			this.logicalScreen.setGlobalColorTableSize(newPalette.getCount());
		}

		super.updatePalette(oldPalette, newPalette);
	}

	@Override
	protected void releaseBlocks()
	{
		// dispose all the frames
		Iterator<GifBlock> iterator = this.blocks.getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				GifBlock block = iterator.next();

				Disposable disposableBlock = TypeUtils.castTo(block, Disposable.class);
				if (disposableBlock != null)
				{
					disposableBlock.dispose();
				}
			}
		}
		finally
		{
			if (TypeUtils.implementsType(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}

		// release and dispose the blocks
		this.blocks.clear();
		this.activeFrame = null;

		super.releaseBlocks();
	}

	/**
	 * Remaps pixels from source palette to target palette.
	 * 
	 * @param sourcePalette
	 *            The source palette.
	 * @param targetPalette
	 *            The target palette.
	 * @param pixels
	 *            The pixels.
	 * @return Remapped pixels.
	 */
	private int[] remapPixels(IndexedPalette sourcePalette, IndexedPalette targetPalette, int[] pixels)
	{
		// Works in two passes: it finds each pixel's index in the source palette through a lookup
		// cache, then takes the target palette entry at that index. Indices are held as bytes,
		// which fits palettes of up to 256 entries. Example: a pixel equal to source entry 5
		// becomes target entry 5. The target palette must have at least as many entries as the
		// largest index found.
		byte[] indexes = new byte[pixels.length];
		int[] result = new int[pixels.length];

		int index = -1;
		LookupCache lut = new LookupCache(sourcePalette);
		for (int pix : pixels)
		{
			index++;
			indexes[index] = TypeUtils.toByte(Integer.valueOf(lut.getIndex(pix)), 9);
		}

		for (int i = 0; i < pixels.length; i++)
		{
			result[i] = targetPalette.getValues()[TypeUtils.toInt(indexes[i], 6)];
		}

		return result;
	}

	/**
	 * Returns the live header, so changes made to it change this image's size, background index
	 * and palette flags.
	 */
	public GifHeader2 getLogicalScreen()
	{
		return this.logicalScreen;
	}

	/**
	 * Adapter between the base raster machinery and the frames: every call reads image.activeFrame
	 * at call time, so it follows setActiveFrame and removeBlock.
	 */
	private static class GifPixelSource implements ImageLoader
	{
		private final GifImage image;

		public GifPixelSource(GifImage image)
		{
			this.image = image;
		}

		/**
		 * Requires an active frame.
		 */
		public boolean hasPixelData()
		{
			return image.activeFrame.isReady();
		}

		/**
		 * Requires an active frame.
		 */
		public FrameFormat getPixelData()
		{
			return image.activeFrame.getFormat();
		}

		public void readInto(Rectangle2 r, IntPixelTransform target)
		{
			// A missing active frame gives a LimitException with a clear message instead of
			// failing deeper down.
			if (image.activeFrame == null)
			{
				throw new LimitException("Cannot load pixels as no active GIF frame exists. Select an active frame first.");
			}
			image.activeFrame.readInto(r.copy(), target);
		}

		/**
		 * Requires an active frame; the rectangle is copied before being passed on.
		 */
		public void loadPixelsWithOptions(Rectangle2 rect, FrameFormat colorScheme, ByteRowFilter filter)
		{
			image.activeFrame.decode(rect.copy(), colorScheme, filter);
		}
	}
}
