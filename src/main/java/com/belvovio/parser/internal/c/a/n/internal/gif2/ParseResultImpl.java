package com.belvovio.parser.internal.c.a.n.internal.gif2;

import com.belvovio.parser.internal.components.imaging.core.internal.conversion.ElementCaster;
import com.belvovio.parser.internal.components.imaging.core.internal.data.ArrayHandler;
import com.belvovio.parser.internal.components.imaging.core.internal.data.ByteOrderBits;
import com.belvovio.parser.internal.components.imaging.core.internal.data.ColorPalette2;
import com.belvovio.parser.internal.components.imaging.core.internal.data.PixelLoader;
import com.belvovio.parser.internal.components.imaging.core.internal.errors.ImageException;
import com.belvovio.parser.internal.components.imaging.core.internal.filters.PaletteFilters;
import com.belvovio.parser.internal.c.a.n.internal.gif.GifImageBlock;
import com.belvovio.parser.internal.c.a.n.internal.gif.GraphicControlExtension;
import com.belvovio.parser.internal.c.a.n.internal.gif.PlainTextExtension;
import com.belvovio.parser.internal.components.imaging.core.internal.io.Stream2;
import com.belvovio.parser.internal.components.imaging.core.internal.processing.ImageProcessingException;
import com.belvovio.parser.internal.components.imaging.core.internal.raster.Handler;
import com.belvovio.parser.internal.c.a.n.internal.raster.ImageBase;
import com.belvovio.parser.internal.c.a.n.internal.raster.ImageStream;
import com.belvovio.parser.internal.c.a.n.internal.raster.IntArrayBuffer;
import com.belvovio.parser.internal.components.imaging.core.internal.raster.LoadableData;
import com.belvovio.parser.internal.components.imaging.core.internal.raster.PaletteColorMatcher;
import com.belvovio.parser.internal.c.a.n.internal.raster.RasterImage3;
import com.belvovio.parser.internal.c.a.n.internal.raster.RawDataSettings2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Disposable;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.IntFormatter;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.components.imaging.core.system.collections.Generic.List;
import com.belvovio.parser.internal.components.imaging.core.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.components.imaging.core.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.components.imaging.core.system.exceptions.ArgumentOutOfRangeException;

import java.util.Iterator;

/**
 * Represents GIF image.
 */
public final class ParseResultImpl extends RasterImage3
{
	private final HeaderInfo screenDescriptor;
	private boolean addTrailer;
	private final List<Segment> blocks = new List<Segment>();
	private GifImageBlock activeFrame;

	/**
	 * Creates new instance of {@link ParseResultImpl} class which represents GIF image
	 * with the specified palette and with default Logical Screen Descriptor values:
	 * globalPalette = false, paletteSizeBits = 0, backgroundIndex = 0, pixelAspect = 0
	 * and a trailer.
	 *
	 * @param firstFrame The first frame of the image.
	 * @param palette The image palette.
	 */
	public ParseResultImpl(GifImageBlock firstFrame, ColorPalette2 palette)
	{
		this(firstFrame, palette, false, (byte)0, (byte)0, (byte)0, true);
	}

	/**
	 * Creates new instance of {@link ParseResultImpl} class which represents GIF image
	 * with default Logical Screen Descriptor values and no explicit palette.
	 *
	 * @param firstFrame The first frame of the image.
	 */
	public ParseResultImpl(GifImageBlock firstFrame)
	{
		this(firstFrame, null);
	}

	/**
	 * Creates new instance of {@link ParseResultImpl} class which represents GIF image
	 * of specific parameters: palette, size, Logical Screen Descriptor values and a trailer.
	 *
	 * @param firstFrame The first frame of the image. Its size is used as the image size.
	 * @param palette The image palette.
	 * @param globalPalette Specify "true" to set global palette flag in the Logical Screen Descriptor
	 * of the image.
	 * @param paletteSizeBits Palette size bits used for the Logical Screen Descriptor flags.
	 * @param backgroundIndex Specifies the background color index.
	 * @param pixelAspect Specifies the pixel aspect ratio.
	 * @param addTrailer Specify if the image should contain GIF trailer.
	 */
	public ParseResultImpl(GifImageBlock firstFrame, ColorPalette2 palette, boolean globalPalette, byte paletteSizeBits, byte backgroundIndex, byte pixelAspect, boolean addTrailer)
	{
		super();

		if (firstFrame == null)
		{
			throw new ArgumentNullException("firstFrame");
		}
		// A frame may belong to one image only. It is attached to this one below.
		if (firstFrame.getContainer() != null)
		{
			throw new ArgumentException("The first frame already belongs to some other image. Check the Container property.", "firstFrame");
		}

		// Three cases follow. An explicit palette wins and may be marked global. With no palette
		// anywhere, the default palette is used without the global flag. With only a frame
		// palette, the descriptor says no palette.
		ColorPalette2 framePalette = firstFrame.getPalette();
		int paletteSize = 0;
		byte flags;
		if (palette != null)
		{
			paletteSize = palette.getEntriesCount();
			flags = HeaderInfo.createFlags(paletteSize, true, globalPalette, paletteSizeBits);
		}
		else if (framePalette == null)
		{
			palette = Handler.getDefaultPalette();
			paletteSize = palette.getEntriesCount();
			flags = HeaderInfo.createFlags(paletteSize, true, false, (byte)0);
		}
		else
		{
			// Flags with empty palette information.
			flags = HeaderInfo.createFlags(0, false, false, (byte)0);
		}

		HeaderInfo screenDescriptor = new HeaderInfo(ElementCaster.castToShort(Integer.valueOf(firstFrame.getWidth()), 9), ElementCaster.castToShort(Integer.valueOf(firstFrame.getHeight()), 9), flags, backgroundIndex, pixelAspect);
		// The size is encoded in the flags as a power of two, so a count that cannot be encoded
		// reads back differently. For example, 100 entries do not match, while 128 do. A zero size
		// (frame palette only) skips the check.
		if (screenDescriptor.getPaletteSize() != paletteSize && paletteSize > 0)
		{
			throw new ImageException("The palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
		}

		// The descriptor must be assigned before setPalette below, because onPaletteChanged writes
		// the palette flag and size into this.screenDescriptor.
		this.screenDescriptor = screenDescriptor;

		this.blocks.addItem(firstFrame);
		firstFrame.setContainer((ImageBase)this);

		this.activeFrame = firstFrame;

		this.addTrailer = addTrailer;
		// This runs the onPaletteChanging check, so a palette whose entry count is not 2, 4, 8,
		// ..., 256 is rejected here. When the first frame has its own palette and no palette was
		// passed, this sets null and no global palette is written on save.
		this.setPalette(palette);

		// The adapter reads owner.activeFrame on every call, so activeFrame must be set before the
		// data loader is installed.
		FrameAdapter adapter = new FrameAdapter(this);
		this.setDataLoader(adapter);
	}

	/**
	 * Creates new instance of {@link ParseResultImpl} class from the screen descriptor, blocks,
	 * palette, a trailer and active frame.
	 *
	 * @param screenDescriptor The screen descriptor of the image.
	 * @param blocks The blocks of the image.
	 * @param palette The global palette of the image.
	 * @param addTrailer Specifies if the image should contain GIF trailer.
	 * @param activeFrame Currently active frame of the image.
	 */
	public ParseResultImpl(HeaderInfo screenDescriptor, Segment[] blocks, ColorPalette2 palette, boolean addTrailer, GifImageBlock activeFrame)
	{
		super(palette);
		this.screenDescriptor = screenDescriptor;

		for (int i = 0; i < blocks.length; i++)
		{
			// Only blocks that are ImageBase get an owner; other segments are kept as plain
			// entries.
			ImageBase img = ElementCaster.asType(blocks[i], ImageBase.class);
			if (img != null)
			{
				img.setContainer(this);
			}
		}

		// The list gets its own entries, but the blocks themselves are shared with the caller's
		// array. activeFrame is not checked against the blocks.
		this.blocks.addRange(Buffers.asList(blocks));
		this.addTrailer = addTrailer;
		this.activeFrame = activeFrame;

		FrameAdapter adapter = new FrameAdapter(this);
		this.setDataLoader(adapter);
	}

	/**
	 * Gets a value indicating whether the GIF trailer should be included when it's saved to stream.
	 *
	 * returns value indicating if the GIF trailer should be included when the image is saved.
	 */
	public boolean getAddTrailer()
	{
		return this.addTrailer;
	}

	/**
	 * Sets a value indicating whether the GIF trailer should be included when it's saved to stream.
	 *
	 * @param value value set to true if the GIF trailer should be included when image is saved.
	 */
	public void setAddTrailer(boolean value)
	{
		this.addTrailer = value;
	}

	/**
	 * Gets a value indicating whether the Logical Screen Descriptor has the global palette flag set.
	 *
	 * value true if the image has global palette; otherwise, false.
	 */
	public boolean hasGlobalPalette()
	{
		return screenDescriptor.hasGlobalPalette();
	}

	/**
	 * Sets a value indicating whether the Logical Screen Descriptor has the global palette flag set.
	 *
	 * @param value true if the image has global palette; otherwise, false.
	 */
	public void setGlobalPalette(boolean value)
	{
		screenDescriptor.setGlobalPalette(value);
	}

	/**
	 * Gets the background index stored in the Logical Screen Descriptor.
	 *
	 * returns Index of the background color.
	 */
	public byte getBackgroundIndex()
	{
		return screenDescriptor.getBackgroundIndex();
	}

	/**
	 * Sets the background index stored in the Logical Screen Descriptor.
	 *
	 * @param value Index of the background color.
	 */
	public void setBackgroundIndex(byte value)
	{
		screenDescriptor.setBackgroundIndex(value);
	}

	/**
	 * Gets the image width in pixels.
	 */
	@Override
	public int getWidth()
	{
		// The width comes from the screen descriptor, which resize, scale, crop and delay changes
		// keep updated; it is not read from any frame.
		return ElementCaster.castToInt(screenDescriptor.getWidth(), 8);
	}

	/**
	 * Gets the image height in pixels.
	 */
	@Override
	public int getHeight()
	{
		return ElementCaster.castToInt(screenDescriptor.getHeight(), 8);
	}

	/**
	 * Gets the save count of the active frame.
	 *
	 * returns The value of the active frame, or 0 when there is no active frame.
	 */
	@Override
	public int getSaveCount()
	{
		// With no active frame, 0 is returned instead of failing.
		int result = 0;

		if (activeFrame != null)
		{
			result = activeFrame.getSaveCount();
		}

		return result;
	}

	/**
	 * Gets all blocks belonged to the current GIF image.
	 *
	 * returns A copy of the blocks of the current GIF image.
	 */
	public Segment[] getBlocks()
	{
		// This returns a new array, so adding to or removing from it does not change the image's
		// block list.
		return this.blocks.toArray(new Segment[0]);
	}

	/**
	 * Gets active frame of this image. Typically it is the first frame;
	 * however, the active frame can be changed using the {@link #setActiveFrame(GifImageBlock)}
	 * method.
	 *
	 * returns Active frame of the image.
	 */
	public GifImageBlock getActiveFrame()
	{
		return activeFrame;
	}

	/**
	 * Sets active frame of this image.
	 *
	 * @param value The frame of this image to make active, or null.
	 */
	public void setActiveFrame(GifImageBlock value)
	{
		// A frame is accepted only if this image owns it. Null is allowed, and then
		// writePixelBlock and pixel loading throw until a frame is chosen again.
		if (value != null && (value.getContainer() == null || value.getContainer() != this))
		{
			throw new ImageException("The frame does not belong to the current GIF image.");
		}

		this.activeFrame = value;
	}

	/**
	 * Gets the palette color at the index stored in the screen descriptor.
	 *
	 * returns The color, or 0 when there is no palette or the index is out of the palette.
	 */
	@Override
	public int getBackgroundColor()
	{
		int res = 0;
		if (getPalette() != null && ElementCaster.castToInt(screenDescriptor.getBackgroundIndex(), 6) < getPalette().getEntriesCount())
		{
			res = getPalette().getEntry(ElementCaster.castToInt(Byte.valueOf(screenDescriptor.getBackgroundIndex()), 6));
		}
		return res;
	}

	/**
	 * Stores the palette index nearest to the specified color in the screen descriptor.
	 * Does nothing when there is no palette.
	 *
	 * @param value The color.
	 */
	@Override
	public void setBackgroundColor(int value)
	{
		if (getPalette() != null)
		{
			screenDescriptor.setBackgroundIndex(ElementCaster.castToByte(Integer.valueOf(getPalette().getNearestColorIndex(value)), 9));
		}
	}

	/**
	 * Gets the palette size bits value of the screen descriptor.
	 */
	public byte getPaletteSizeBits()
	{
		return screenDescriptor.getPaletteSizeBits();
	}

	/**
	 * Sets the palette size bits value of the screen descriptor.
	 */
	public void setPaletteSizeBits(byte value)
	{
		screenDescriptor.setPaletteSizeBits(value);
	}

	/**
	 * Gets the pixel aspect stored in the screen descriptor.
	 *
	 * returns Pixel aspect of the GIF image.
	 */
	public byte getPixelAspect()
	{
		return screenDescriptor.getPixelAspect();
	}

	/**
	 * Sets the pixel aspect stored in the screen descriptor.
	 *
	 * @param value Pixel aspect of GIF image.
	 */
	public void setPixelAspect(byte value)
	{
		screenDescriptor.setPixelAspect(value);
	}

	/**
	 * Determines if the data of all loadable blocks is loaded.
	 *
	 * @return false as soon as one loadable block reports its data as not loaded; otherwise, true.
	 */
	@Override
	public final boolean isDataLoaded()
	{
		// This starts as true, so an image with no loadable blocks, or none at all, counts as
		// loaded.
		boolean hasNext = true;
		Segment[] tmpForeachvar0 = getBlocks();
		for (int tmpForeachcounter0 = 0; tmpForeachcounter0 < tmpForeachvar0.length; tmpForeachcounter0++)
		{
			Segment block = tmpForeachvar0[tmpForeachcounter0];
			if (ElementCaster.isInstance(block, LoadableData.class))
			{
				LoadableData stream = ElementCaster.asType(block, LoadableData.class);
				hasNext = stream.isDataLoaded();
				if (!hasNext)
				{
					break;
				}
			}
		}
		return hasNext;
	}

	/**
	 * Gets a value indicating whether the pixels of the active frame are indexed.
	 */
	@Override
	public boolean isIndexed()
	{
		return this.activeFrame.isIndexed();
	}

	/**
	 * Sets a value indicating whether the pixels of the active frame are indexed.
	 *
	 * @param value True if pixels are indexed.
	 */
	@Override
	public void setIndexed(boolean value)
	{
		activeFrame.setIndexed(value);
	}

	/**
	 * Gets the frame index of the active frame.
	 *
	 * returns Index of the image frame
	 */
	@Override
	public int getFrameIndex()
	{
		return activeFrame.getFrameIndex();
	}

	/**
	 * A background color value of 0 is treated as no background color.
	 */
	@Override
	public boolean hasBackgroundColor()
	{
		return getBackgroundColor() != 0;
	}

	/**
	 * Loads the data of all loadable blocks.
	 */
	@Override
	public final void loadData()
	{
		Segment[] tmpForeachvar0 = getBlocks();
		for (int tmpForeachcounter0 = 0; tmpForeachcounter0 < tmpForeachvar0.length; tmpForeachcounter0++)
		{
			Segment block = tmpForeachvar0[tmpForeachcounter0];
			if (ElementCaster.isInstance(block, LoadableData.class))
			{
				LoadableData stream = ElementCaster.asType(block, LoadableData.class);
				stream.loadData();
			}
		}
	}

	/**
	 * Sets the delay of all frames.
	 *
	 * @param value The delay value.
	 */
	public void setDelay(int value)
	{
		verifyNotDisposed();

		// The delay goes to every frame block, in list order; other segments are skipped.
		Iterator<Segment> block = this.blocks.iterator();
		try
		{
			while (block.hasNext())
			{
				Segment seg = block.next();
				if (ElementCaster.isInstance(seg, GifImageBlock.class))
				{
					GifImageBlock frame = ElementCaster.asType(seg, GifImageBlock.class);
					frame.applyDelay(value);
				}
			}
		}
		finally
		{
			// The iterator is released only if it supports disposal; the same pattern follows each
			// loop below.
			if (ElementCaster.isInstance(block, Disposable.class)) ((Disposable)block).dispose();
		}

		// Refresh the screen size from the active frame.
		screenDescriptor.setWidth(ElementCaster.castToShort(Integer.valueOf(activeFrame.getWidth()), 9));
		screenDescriptor.setHeight(ElementCaster.castToShort(Integer.valueOf(activeFrame.getHeight()), 9));
	}

	/**
	 * Removes redundant graphic control extensions: of several such extensions in a row before
	 * an image or plain text block only the first one is kept.
	 */
	public void removeExtensions()
	{
		verifyNotDisposed();

		List<Integer> graphicOffsets = new List<Integer>();
		for (int i = 0; i < this.blocks.size(); i++)
		{
			if (!ElementCaster.isInstance(this.blocks.get_Item(i), GraphicControlExtension.class))
			{
				continue;
			}

			// This scans forward from a graphic control extension. Later extensions met before the
			// next image or plain text block are recorded for removal, so only the first in the
			// run survives.
			int j = i + 1;
			List<Integer> indices = new List<Integer>();
			while (j < this.blocks.size())
			{
				Segment block = this.blocks.get_Item(j);
				if (ElementCaster.isInstance(block, GraphicControlExtension.class))
				{
					indices.addItem(j);
				}
				else if (ElementCaster.isInstance(block, GifImageBlock.class) || ElementCaster.isInstance(block, PlainTextExtension.class))
				{
					graphicOffsets.addRange(indices);
					// The outer loop continues past the image block, so the next run starts after
					// it.
					i = j;
					break;
				}

				j++;
			}

			// If no image or plain text block follows, the trailing extensions are left in place
			// and the scan stops.
			if (j == this.blocks.size())
			{
				break;
			}
		}

		// Loop backward, so we don't need to care about shift when removing the block.
		for (int i = graphicOffsets.size() - 1; i >= 0; i--)
		{
			int graphicOffset = graphicOffsets.get_Item(i);
			ImageBase iBlock = ElementCaster.asType(this.blocks.get_Item(graphicOffset), ImageBase.class);
			if (iBlock != null)
			{
				// A removed block is detached so it can be inserted into another image.
				iBlock.setContainer((ImageBase)null);
			}

			this.blocks.removeAt(graphicOffset);
		}
	}

	public void clear()
	{
		verifyNotDisposed();

		// Only blocks and the active frame are cleared; the screen descriptor and palette stay as
		// they were.
		this.blocks.clear();
		this.activeFrame = null;
	}

	/**
	 * Inserts block of known type at the specified position into the list of blocks.
	 *
	 * @param index The index of position for the new block.
	 * @param block The block to be added to the list of blocks.
	 */
	public void insertBlock(int index, Segment block)
	{
		verifyNotDisposed();

		if (block == null)
		{
			throw new ArgumentNullException("block");
		}

		ImageBase iBlock = ElementCaster.asType(block, ImageBase.class);
		// A block already owned by this image passes the check, so it can be inserted a second
		// time.
		if (iBlock != null && iBlock.getContainer() != null && iBlock.getContainer() != this)
		{
			throw new ArgumentOutOfRangeException("block", "The block belongs to other image and cannot be inserted into this GIF image.");
		}

		// The block is inserted before its owner is set. If the index is out of range, insertion
		// fails and the block stays unowned.
		this.blocks.insertItem(index, block);
		if (iBlock != null)
		{
			iBlock.setContainer(this);
		}
	}

	/**
	 * Adds new block of known type to the list of blocks.
	 *
	 * @param block The block to be added to the list of blocks.
	 */
	public void setColorPalette(Segment block)
	{
		verifyNotDisposed();

		if (block == null)
		{
			throw new ArgumentNullException("block");
		}

		ImageBase iBlock = ElementCaster.asType(block, ImageBase.class);
		if (iBlock != null && iBlock.getContainer() != null && iBlock.getContainer() != this)
		{
			throw new ArgumentOutOfRangeException("block", "The block belongs to other image and cannot be added to this GIF image.");
		}

		this.blocks.addItem(block);
		if (iBlock != null)
		{
			iBlock.setContainer(this);
		}
	}

	/**
	 * Removes specific block from the list of blocks.
	 *
	 * @param block The block to be removed from the list of blocks.
	 */
	public void removeBlock(Segment block)
	{
		verifyNotDisposed();

		if (block == null)
		{
			throw new ArgumentNullException("block");
		}

		ImageBase iBlock = ElementCaster.asType(block, ImageBase.class);
		// A block that is not ImageBase is removed without an ownership check.
		if (iBlock != null && iBlock.getContainer() != this)
		{
			throw new ArgumentOutOfRangeException("block", "The block does not belong to the current GIF image.");
		}

		this.blocks.removeItem(block);
		if (iBlock != null)
		{
			iBlock.setContainer((ImageBase)null);
		}

		// Removing the active frame leaves no active frame. Pixel reads and writes then throw
		// until setActiveFrame is called.
		if (this.activeFrame == block)
		{
			this.activeFrame = null;
		}
	}

	/**
	 * Applies the delay value to the active frame.
	 *
	 * @param value The delay value.
	 */
	@Override
	public void applyDelay(int value)
	{
		verifyNotDisposed();

		this.activeFrame.applyDelay(value);

		// Refresh the screen size from the active frame.
		this.screenDescriptor.setWidth(ElementCaster.castToShort(Integer.valueOf(activeFrame.getWidth()), 9));
		this.screenDescriptor.setHeight(ElementCaster.castToShort(Integer.valueOf(activeFrame.getHeight()), 9));
	}

	/**
	 * Resizes all the frames to the specified size using the specified interpolation mode.
	 *
	 * @param newWidth New image width, in pixels.
	 * @param newHeight New image height, in pixels.
	 * @param interpolationMode Interpolation mode to be used when scaling the image.
	 */
	@Override
	public void resize(int newWidth, int newHeight, int interpolationMode)
	{
		verifyNotDisposed();

		// Zero and negative sizes are rejected before any frame is touched, so an invalid call
		// changes nothing.
		if (newWidth <= 0)
		{
			throw new ArgumentOutOfRangeException("newWidth", "The new width should be positive number and at least 1.");
		}
		if (newHeight <= 0)
		{
			throw new ArgumentOutOfRangeException("newHeight", "The new height should be positive number and at least 1.");
		}

		Iterator<Segment> block = this.blocks.iterator();
		try
		{
			while (block.hasNext())
			{
				Segment frame = block.next();
				GifImageBlock graphicsBlock = ElementCaster.asType(frame, GifImageBlock.class);
				if (graphicsBlock != null)
				{
					// Every frame gets the same absolute size, whatever its own size or offset
					// was.
					graphicsBlock.resize(newWidth, newHeight, interpolationMode);
				}
			}
		}
		finally
		{
			if (ElementCaster.isInstance(block, Disposable.class)) ((Disposable)block).dispose();
		}

		this.screenDescriptor.setWidth(ElementCaster.castToShort(Integer.valueOf(newWidth), 9));
		this.screenDescriptor.setHeight(ElementCaster.castToShort(Integer.valueOf(newHeight), 9));
	}

	/**
	 * Scales every frame by the ratio of the new image size to the current image size,
	 * using the specified interpolation mode.
	 *
	 * @param newWidth New image width, in pixels.
	 * @param newHeight New image height, in pixels.
	 * @param interpolationMode Interpolation mode to be used when scaling the image.
	 */
	public void scale(int newWidth, int newHeight, int interpolationMode)
	{
		verifyNotDisposed();

		// The ratios come from the screen size, not from each frame's size. For example, changing
		// from 100 to 150 gives scaleX = 1.5.
		double scaleX = ElementCaster.castToDouble(newWidth, 9) / getWidth();
		double scaleY = ElementCaster.castToDouble(newHeight, 9) / getHeight();

		Iterator<Segment> block = this.blocks.iterator();
		try
		{
			while (block.hasNext())
			{
				Segment frame = block.next();
				GifImageBlock graphicsBlock = ElementCaster.asType(frame, GifImageBlock.class);
				if (graphicsBlock != null)
				{
					// Each frame is scaled by the image ratio, and 0.5 is added before conversion.
					// For example, a frame 33 wide at scaleX 1.5 gives 49.5 + 0.5 = 50.
					graphicsBlock.resize(ElementCaster.castToInt(Double.valueOf(scaleX * graphicsBlock.getWidth() + 0.5), 14), ElementCaster.castToInt(Double.valueOf(scaleY * graphicsBlock.getHeight() + 0.5), 14), interpolationMode);
				}
			}
		}
		finally
		{
			if (ElementCaster.isInstance(block, Disposable.class)) ((Disposable)block).dispose();
		}

		this.screenDescriptor.setWidth(ElementCaster.castToShort(Integer.valueOf(newWidth), 9));
		this.screenDescriptor.setHeight(ElementCaster.castToShort(Integer.valueOf(newHeight), 9));
	}

	/**
	 * Crops all the frames using the specified rectangle.
	 *
	 * @param rectangle The rectangle to crop to; it must lie within the image bounds.
	 */
	@Override
	public void loadRegion(Rectangle2 rectangle)
	{
		verifyNotDisposed();

		// isEmpty and the negative checks reject the rectangle before the bounds test. A rectangle
		// that is not fully inside the image fails at the next check.
		if (rectangle.isEmpty() || rectangle.getX() < 0 || rectangle.getY() < 0 || rectangle.getWidth() < 0 || rectangle.getHeight() < 0)
		{
			throw new ArgumentException("Rectangle incorrect.", "rectangle");
		}
		if (!getBounds().contains(rectangle.copy()))
		{
			throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");
		}

		int i = 0;
		Iterator<Segment> block = this.blocks.iterator();
		try
		{
			while (block.hasNext())
			{
				Segment segment = block.next();
				GifImageBlock frame = ElementCaster.asType(segment, GifImageBlock.class);
				if (frame != null)
				{
					try
					{
						// Each frame gets its own copy of the rectangle.
						frame.loadRegion(rectangle.copy());
					}
					catch (RuntimeException ex)
					{
						// i counts only frame blocks, so the reported index is the frame number,
						// not the block position.
						throw new ImageProcessingException(StringHelper.concat(new String[]{"Can't crop image. Frame index: ", IntFormatter.format(i)}), ex);
					}

					i++;
				}
			}
		}
		finally
		{
			if (ElementCaster.isInstance(block, Disposable.class)) ((Disposable)block).dispose();
		}

		// Update screen descriptor in case cropping has changed the image size.
		this.screenDescriptor.setWidth(ElementCaster.castToShort(Integer.valueOf(rectangle.getWidth()), 9));
		this.screenDescriptor.setHeight(ElementCaster.castToShort(Integer.valueOf(rectangle.getHeight()), 9));
	}

	/**
	 * Converts image to grayscale. The ARGB colors of the frame palettes (or of the image palette
	 * for frames without one) are converted to grayscale.
	 */
	@Override
	public void endUpdate()
	{
		verifyNotDisposed();

		int i = 0;
		Iterator<Segment> block = this.blocks.iterator();
		try
		{
			while (block.hasNext())
			{
				Segment segment = block.next();
				GifImageBlock frame = ElementCaster.asType(segment, GifImageBlock.class);
				if (frame != null)
				{
					try
					{
						int[] framePalette;
						if (frame.getPalette() != null)
						{
							framePalette = frame.getPalette().getEntries();
						}
						else
						{
							// A frame without its own palette uses the image palette, so the
							// converted result is stored back on the image rather than on the
							// frame.
							framePalette = getPalette().getEntries();
						}

						for (int j = 0; j < framePalette.length; j++)
						{
							int argb = framePalette[j];
							// This is the luminance weighting of red, green and blue. For pure red
							// (0xFFFF0000) it gives about 0.2126 * 255 ≈ 54.2.
							byte value = ElementCaster.castToByte(Double.valueOf(0.2126d * ((argb >> 16) & 0xFF) + 0.7152d * ((argb >> 8) & 0xFF) + 0.0722d * ((argb >> 0) & 0xFF)), 14);
							// The alpha byte is kept and the gray value is written into all three
							// color channels.
							framePalette[j] = (argb & 0xff000000) | (ElementCaster.castToInt(value, 6) << 16) | (ElementCaster.castToInt(value, 6) << 8) | (ElementCaster.castToInt(value, 6) << 0);
						}

						if (frame.getPalette() != null)
						{
							frame.setPalette(new IntArrayBuffer(framePalette));
						}
						else
						{
							this.setPalette(new IntArrayBuffer(framePalette));
						}
					}
					catch (RuntimeException ex)
					{
						throw new ImageProcessingException(StringHelper.concat(new String[]{"Can't make image grayscale. Frame index: ", IntFormatter.format(i)}), ex);
					}

					i++;
				}
			}
		}
		finally
		{
			if (ElementCaster.isInstance(block, Disposable.class)) ((Disposable)block).dispose();
		}
	}

	/**
	 * Converts image to B&W with specified threshold. The ARGB colors of the palettes
	 * are compared with threshold and converted to black or white.
	 *
	 * @param threshold Threshold value which is used to make final decision about black or white color.
	 */
	@Override
	public void writeByte(byte threshold)
	{
		verifyNotDisposed();

		int i = 0;
		Iterator<Segment> block = this.blocks.iterator();
		try
		{
			while (block.hasNext())
			{
				Segment segment = block.next();
				GifImageBlock frame = ElementCaster.asType(segment, GifImageBlock.class);
				if (frame != null)
				{
					try
					{
						int[] framePalette;
						if (frame.getPalette() != null)
						{
							framePalette = frame.getPalette().getEntries();
						}
						else
						{
							framePalette = getPalette().getEntries();
						}
						for (int j = 0; j < framePalette.length; j++)
						{
							int argb = framePalette[j];
							byte value = ElementCaster.castToByte(Double.valueOf(0.2126d * ((argb >> 16) & 0xFF) + 0.7152d * ((argb >> 8) & 0xFF) + 0.0722d * ((argb >> 0) & 0xFF)), 14);
							// Only a gray value strictly above the threshold becomes white (255);
							// a value equal to it becomes black.
							value = ElementCaster.castToInt(value, 6) > ElementCaster.castToInt(threshold, 6) ? (byte) 255 : 0;
							framePalette[j] = (argb & 0xff000000) | (ElementCaster.castToInt(value, 6) << 16) | (ElementCaster.castToInt(value, 6) << 8) | (ElementCaster.castToInt(value, 6) << 0);
						}

						if (frame.getPalette() != null)
						{
							frame.setPalette(new IntArrayBuffer(framePalette));
						}
						else
						{
							this.setPalette(new IntArrayBuffer(framePalette));
						}
					}
					catch (RuntimeException ex)
					{
						throw new ImageProcessingException(StringHelper.concat(new String[]{"Can't make image grayscale. Frame index: ", IntFormatter.format(i)}), ex);
					}

					i++;
				}
			}
		}
		finally
		{
			if (ElementCaster.isInstance(block, Disposable.class)) ((Disposable)block).dispose();
		}
	}

	/**
	 * Converts image to B&W. The ARGB colors of the palettes are converted to black or white,
	 * keeping their alpha. The threshold is computed from each palette.
	 */
	@Override
	public void beginUpdate()
	{
		verifyNotDisposed();

		int i = 0;
		Iterator<Segment> block = this.blocks.iterator();
		try
		{
			while (block.hasNext())
			{
				Segment segment = block.next();
				GifImageBlock frame = ElementCaster.asType(segment, GifImageBlock.class);
				if (frame != null)
				{
					try
					{
						int[] framePalette;
						if (frame.getPalette() != null)
						{
							framePalette = frame.getPalette().getEntries();
						}
						else
						{
							framePalette = getPalette().getEntries();
						}

						// The threshold is computed from each palette separately, so frames with
						// different palettes can split at different levels.
						byte threshold = PaletteFilters.computeThreshold(framePalette);

						for (int j = 0; j < framePalette.length; j++)
						{
							int argb = framePalette[j];
							// Alpha is extracted so the black or white result keeps the original
							// transparency.
							int alpha = (argb >> 24) & 0xFF;
							byte value = ElementCaster.castToByte(Double.valueOf(0.2126d * ((argb >> 16) & 0xFF) + 0.7152d * ((argb >> 8) & 0xFF) + 0.0722d * ((argb >> 0) & 0xFF)), 14);
							value = ElementCaster.castToInt(value, 6) > ElementCaster.castToInt(threshold, 6) ? (byte) 255 : 0;
							framePalette[j] = (alpha << 24) | (ElementCaster.castToInt(value, 6) << 16) | (ElementCaster.castToInt(value, 6) << 8) | (ElementCaster.castToInt(value, 6) << 0);
						}

						if (frame.getPalette() != null)
						{
							frame.setPalette(new IntArrayBuffer(framePalette));
						}
						else
						{
							this.setPalette(new IntArrayBuffer(framePalette));
						}
					}
					catch (RuntimeException ex)
					{
						throw new ImageProcessingException(StringHelper.concat(new String[]{"Can't make image grayscale. Frame index: ", IntFormatter.format(i)}), ex);
					}

					i++;
				}
			}
		}
		finally
		{
			if (ElementCaster.isInstance(block, Disposable.class)) ((Disposable)block).dispose();
		}
	}

	/**
	 * Add brightness to the image.
	 *
	 * @param c Brightness.
	 */
	@Override
	public void setQuality(int c)
	{
		verifyNotDisposed();

		int i = 0;
		boolean once = false;
		Iterator<Segment> block = this.blocks.iterator();
		try
		{
			while (block.hasNext())
			{
				Segment segment = block.next();
				GifImageBlock frame = ElementCaster.asType(segment, GifImageBlock.class);
				if (frame != null)
				{
					try
					{
						int[] framePalette; 
						if (frame.getPalette() != null)
						{
							framePalette = frame.getPalette().getEntries();
						}
						else
						{
							framePalette = getPalette().getEntries();
						}

						PaletteFilters.adjustBrightness(framePalette, c);

						if (frame.getPalette() != null)
						{
							frame.setPalette(new IntArrayBuffer(framePalette));
						}
						else if (!once)
						{
							once = true;
							this.setPalette(new IntArrayBuffer(framePalette));
						}
					}
					catch (RuntimeException ex)
					{
						throw new ImageProcessingException(StringHelper.concat(new String[]{"Can't change brightness. Frame index: ", IntFormatter.format(i)}), ex);
					}

					i++;
				}
			}
		}
		finally
		{
			if (ElementCaster.isInstance(block, Disposable.class)) ((Disposable)block).dispose();
		}
	}

	/**
	 * Change contrast of the image.
	 *
	 * @param value Contrast.
	 */
	@Override
	public void setGamma(float value)
	{
		verifyNotDisposed();

		int i = 0;
		boolean once = false;
		Iterator<Segment> block = this.blocks.iterator();
		try
		{
			while (block.hasNext())
			{
				Segment segment = block.next();
				GifImageBlock frame = ElementCaster.asType(segment, GifImageBlock.class);
				if (frame != null)
				{
					try
					{
						Rectangle2 rect = new Rectangle2(0, 0, getWidth(), getHeight());
						// The pixels are read before the palette changes, so they are still colors
						// from the old palette.
						int[] oldpixels = frame.readRegion(rect.copy());
						ColorPalette2 oldPalette;
						int[] framePalette;
						if (frame.getPalette() != null)
						{
							oldPalette = frame.getPalette();
							framePalette = frame.getPalette().getEntries();
						}
						else
						{
							oldPalette = getPalette();
							framePalette = getPalette().getEntries();
						}

						PaletteFilters.adjustContrast(framePalette, value);
						IntArrayBuffer newPalette = new IntArrayBuffer(framePalette);
						if (frame.getPalette() != null)
						{
							frame.setPalette(newPalette);
							// Each pixel keeps its palette index. Only the color at that index
							// changes, from the old entry to the adjusted one.
							int[] newindexes = this.remapPixels(oldPalette, newPalette, oldpixels);
							frame.writeRegion(rect.copy(), newindexes);

						}
						else if (!once)
						{
							once = true;
							this.setPalette(newPalette);
							int[] newindexes = this.remapPixels(oldPalette, newPalette, oldpixels);
							frame.writeRegion(rect.copy(), newindexes);
						}
					}
					catch (RuntimeException ex)
					{
						throw new ImageProcessingException(StringHelper.concat(new String[]{"Can't change contrast. Frame index: ", IntFormatter.format(i)}), ex);
					}

					i++;
				}
			}
		}
		finally
		{
			if (ElementCaster.isInstance(block, Disposable.class)) ((Disposable)block).dispose();
		}
	}

	/**
	 * Change gamma of the image.
	 *
	 * @param r Red coefficient.
	 * @param g Green coefficient.
	 * @param b Blue coefficient.
	 */
	@Override
	public void drawColor(float r, float g, float b)
	{
		verifyNotDisposed();

		int i = 0;
		boolean once = false;
		Iterator<Segment> block = this.blocks.iterator();
		try
		{
			while (block.hasNext())
			{
				Segment segment = block.next();
				GifImageBlock frame = ElementCaster.asType(segment, GifImageBlock.class);
				if (frame != null)
				{
					try
					{
						Rectangle2 rect = new Rectangle2(0, 0, this.getWidth(), this.getHeight());
						int[] oldpixels = frame.readRegion(rect.copy());
						ColorPalette2 oldPalette;
						int[] framePalette;
						if (frame.getPalette() != null)
						{
							oldPalette = frame.getPalette();
							framePalette = frame.getPalette().getEntries();
						}
						else
						{
							oldPalette = this.getPalette();
							framePalette = this.getPalette().getEntries();
						}

						PaletteFilters.adjustGamma(framePalette, r, g, b);
						IntArrayBuffer newPalette = new IntArrayBuffer(framePalette);
						if (frame.getPalette() != null)
						{
							frame.setPalette(newPalette);
							int[] newindexes = remapPixels(oldPalette, newPalette, oldpixels);
							frame.writeRegion(rect.copy(), newindexes);
						}
						else if (!once)
						{
							once = true;
							this.setPalette(newPalette);
							int[] newindexes = this.remapPixels(oldPalette, newPalette, oldpixels);
							frame.writeRegion(rect.copy(), newindexes);
						}
					}
					catch (RuntimeException ex)
					{
						throw new ImageProcessingException(StringHelper.concat(new String[]{"Can't change gamma. Frame index: ", IntFormatter.format(i)}), ex);
					}

					i++;
				}
			}

		}
		finally
		{
			if (ElementCaster.isInstance(block, Disposable.class)) ((Disposable)block).dispose();
		}
	}

	/**
	 * Change gamma of the image using the same coefficient for all channels.
	 *
	 * @param a Gamma coefficient.
	 */
	@Override
	public void setAlpha(float a)
	{
		// This delegates to drawColor with the same coefficient for red, green and blue.
		this.drawColor(a, a, a);
	}

	/**
	 * Saves the image to the specified stream.
	 *
	 * @param stream The stream to write data to.
	 */
	@Override
	protected void saveData(Stream2 stream)
	{
		verifyNotDisposed();

		ImageStream writer = new ImageStream(stream);
		try
		{
			// The order on save is the screen descriptor, then the global palette if one exists,
			// then the blocks in list order, then the trailer.
			this.screenDescriptor.write(writer);

			if (getPalette() != null)
			{
				SegmentReader.writePalette(writer, getPalette());
			}

			Iterator<Segment> block = this.blocks.iterator();
			try
			{
				while (block.hasNext())
				{
					Segment segment = block.next();
					segment.save(writer.getBaseStream());
				}
			}
			finally
			{
				if (ElementCaster.isInstance(block, Disposable.class)) ((Disposable)block).dispose();
			}

			if (this.addTrailer)
			{
				// 0x3B is the GIF trailer byte that ends the data stream.
				writer.writeByte((byte)0x3B);
			}

			// The stream is cut off at the written end, so bytes left from longer earlier content
			// do not remain after the trailer.
			writer.setLength(writer.getPosition());
		}
		finally
		{
			if (writer != null) writer.dispose();
		}
	}

	/**
	 * Writes a block of ARGB pixels to the active frame.
	 *
	 * @param rectangle Region of the image to be saved.
	 * @param pixels Pixels to be saved.
	 */
	@Override
	protected void writePixelBlock(Rectangle2 rectangle, int[] pixels)
	{
		if (activeFrame == null)
		{
			throw new ImageException("Cannot save pixels as no active GIF frame exists. Select an active frame first.");
		}

		activeFrame.writeRegion(rectangle.copy(), pixels);
	}

	/**
	 * Called before the color palette is updated; only palettes of 2 to 256 entries
	 * whose count is a power of 2 are accepted.
	 *
	 * @param oldPalette Old palette of the image, can be null.
	 * @param newPalette New palette of the image, can be null.
	 */
	@Override
	protected void onPaletteChanging(ColorPalette2 oldPalette, ColorPalette2 newPalette)
	{
		if (newPalette != null)
		{
			// The count must be a power of two from 2 to 256. These are the only sizes the
			// descriptor flags can encode, and indexes must fit in one byte.
			if (newPalette.getEntriesCount() != 2 && newPalette.getEntriesCount() != 4 && newPalette.getEntriesCount() != 8 && newPalette.getEntriesCount() != 16 && newPalette.getEntriesCount() != 32 && newPalette.getEntriesCount() != 64 && newPalette.getEntriesCount() != 128 && newPalette.getEntriesCount() != 256)
			{
				throw new ImageException("The color palette cannot be changed as palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
			}
		}

		super.onPaletteChanging(oldPalette, newPalette);
	}

	/**
	 * Called after the color palette is updated.
	 *
	 * @param oldPalette Old palette of the image, can be null.
	 * @param newPalette New palette of the image, can be null.
	 */
	@Override
	protected void onPaletteChanged(ColorPalette2 oldPalette, ColorPalette2 newPalette)
	{
		// This keeps the descriptor's palette flag and size in step with the image palette; when
		// the palette is removed, only the flag is cleared.
		this.screenDescriptor.setPalettePresent(newPalette != null);
		if (newPalette != null)
		{
			this.screenDescriptor.setPaletteSize(newPalette.getEntriesCount());
		}
		super.onPaletteChanged(oldPalette, newPalette);
	}

	/**
	 * Disposes all the allocated data.
	 */
	@Override
	protected void releaseManagedResources()
	{
		Iterator<Segment> block = this.blocks.iterator();
		try
		{
			while (block.hasNext())
			{
				Segment segment = block.next();
				// Each disposable block is released before the list is cleared, so this image
				// disposes the blocks it holds.
				if (ElementCaster.asType(segment, Disposable.class) != null)
				{
					ElementCaster.asType(segment, Disposable.class).dispose();
				}
			}
		}
		finally
		{
			if (ElementCaster.isInstance(block, Disposable.class)) ((Disposable)block).dispose();
		}

		this.blocks.clear();
		this.activeFrame = null;

		super.releaseManagedResources();
	}

	// Maps each pixel to its index in the old palette and returns the colors at those indexes in the new palette.
	private int[] remapPixels(ColorPalette2 oldPalette, ColorPalette2 newPalette, int[] pixels)
	{
		// Indexes are held as bytes. This fits because palettes are limited to 256 entries.
		byte[] indexes = new byte[pixels.length];
		int[] newindexes = new int[pixels.length];
		int k = -1;
		PaletteColorMatcher t = new PaletteColorMatcher(oldPalette);
		for (int p : pixels)
		{
			k++;
			indexes[k] = ElementCaster.castToByte(Integer.valueOf(t.getNearestIndex(p)), 9);
		}

		for (int i = 0; i < pixels.length; i++)
		{
			// The new palette must have at least as many entries as the old one. The adjust
			// filters change entries in place, so the count stays the same.
			newindexes[i] = newPalette.getEntries()[ElementCaster.castToInt(indexes[i], 6)];
		}

		return newindexes;
	}

	/**
	 * Gets the screen descriptor of the GIF image.
	 */
	public HeaderInfo getScreenDescriptor()
	{
		return screenDescriptor;
	}

	/**
	 * This serves pixel and raw data requests from whichever frame is active at the time of the
	 * call, so changing the active frame changes what is loaded.
	 */
	private static class FrameAdapter implements ArrayHandler
	{
		private final ParseResultImpl owner;

		public FrameAdapter(ParseResultImpl owner)
		{
			this.owner = owner;
		}

		@Override
		public boolean isRawDataAvailable()
		{
			return owner.activeFrame.isRawDataAvailable();
		}

		@Override
		public RawDataSettings2 getRawDataSettings()
		{
			return owner.activeFrame.getRawDataSettings();
		}

		@Override
		public void loadPixels(Rectangle2 rectangle, PixelLoader data)
		{
			// Only pixel loading reports a missing active frame with a clear message; the other
			// members dereference it directly.
			if (owner.activeFrame == null)
			{
				throw new ImageException("Cannot load pixels as no active GIF frame exists. Select an active frame first.");
			}

			owner.activeFrame.loadPixels(rectangle.copy(), data);
		}

		@Override
		public void loadRawData(Rectangle2 rectangle, RawDataSettings2 settings, ByteOrderBits byteOrder)
		{
			owner.activeFrame.loadRawData(rectangle.copy(), settings, byteOrder);
		}
	}
}
