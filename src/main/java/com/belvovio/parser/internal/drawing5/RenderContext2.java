package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;

/**
 * Per-render state holding the record reader, caches of rendered images and patterns, and the
 * palette.
 */
class RenderContext2
{
	/*
	* The reference on context.
	*/
	private com.belvovio.parser.internal.records2.RecordReader context;
	private Presentation presentation;
	private final InterruptionToken interruptToken;

	/**
	 Value tables by index.
	 */
	private Dictionary<Integer, ValueTable> itemsByIndex = new Dictionary<Integer, ValueTable>();

	/**
	 Primary rendered images dictionary.
	 */
	private SortedList<Integer, RenderedImage> primaryImages = new SortedList<Integer, RenderedImage>();

	/**
	 Secondary rendered images dictionary.
	 */
	private SortedList<Integer, RenderedImage> secondaryImages = new SortedList<Integer, RenderedImage>();

	/**
	 The dictionary for images cache.
	 */
	private Dictionary<PPImage, RenderedImage> imageCache = new Dictionary<PPImage, RenderedImage>();

	/**
	 The dictionary for pattern cache.
	 */
	private Dictionary<Byte, RenderedPattern> patternCache = new Dictionary<Byte, RenderedPattern>();

	/**
	 The current palette.
	 */
	private com.belvovio.parser.internal.drawing5.internal.records.Palette palette;

	public RenderContext2(com.belvovio.parser.internal.records2.RecordReader context, Presentation presentation,
						  InterruptionToken interruptToken)
	{
		this.context = context;
		this.presentation = presentation;
		this.interruptToken = interruptToken;
		this.palette = new com.belvovio.parser.internal.drawing5.internal.records.Palette();
		// The palette is created with 255 entries before any rendering reads it.
		this.palette.setEntryCount((short)255);
	}

	/** 
	 Returns the cached image of kind 1 for the specified picture or creates a new one.
	 
	 @param pPImage A picture to get.
	 @return A rendered image for the specified picture.
	*/
	final RenderedImage getOrCreateImage(IPPImage pPImage)
	{
		if (pPImage == null) return null;
		PPImage ppimage = (PPImage)pPImage;
		// A cached image is reused only when its kind is 1; otherwise a new one is created and is
		// not added to the cache here.
		RenderedImage pgh = imageCache.containsKey(ppimage) && imageCache.get_Item(ppimage).getKind() == 1 ? imageCache.get_Item(ppimage) : new RenderedImage(ppimage, 1, this);
		return pgh;
	}

	final RenderedImage getOrCreateImageWithKind(com.belvovio.parser.internal.records2.ValueRecord t, IPPImage pPImage)
	{
		// Null for either argument returns null instead of throwing.
		if (pPImage == null || t == null) return null;
		PPImage ppimage = (PPImage)pPImage;
		// Same as getOrCreateImage but for kind 0, and the record is attached to whichever image
		// is returned.
		RenderedImage pgh = imageCache.containsKey(ppimage) && imageCache.get_Item(ppimage).getKind() == 0 ? imageCache.get_Item(ppimage) : new RenderedImage(ppimage, 0, this);
		pgh.setRecord(t);
		return pgh;
	}

	final RenderedPattern getOrCreatePattern(com.belvovio.parser.internal.records2.ValueRecord pattern, byte index)
	{
		if (pattern == null) return null;
		// A pattern is looked up by index only; the given record replaces the record on a cached
		// pattern.
		RenderedPattern pzp6 = patternCache.containsKey((byte)index) ? patternCache.get_Item((byte)index) : new RenderedPattern((byte)index, this);
		pzp6.setRecord(pattern);
		return pzp6;
	}

	final Presentation getPresentation()
	{
		return presentation;
	}

	/**
	Data context.
	*/
	final com.belvovio.parser.internal.records2.RecordReader getContext()
	{
		return context;
	}

	final com.belvovio.parser.internal.records2.PresentationRecordList getRenderSettings()
	{
		return context.getRecordList();
	}

	public final byte[] getContextData()
	{
		return context.getData();
	}

	final byte[] getContextKeys()
	{
		return context.getKeys();
	}

	final com.belvovio.parser.internal.records2.PictureCollection getContextState()
	{
		return context.getPictures();
	}

	final com.belvovio.parser.internal.records2.PresentationDocument getFontInfo()
	{
		return getRenderSettings().getDocument();
	}

	/**
	 Value tables by index.
	 */
	final Dictionary<Integer, ValueTable> getItemsByIndex()
	{
		return itemsByIndex;
	}

	/**
	 Primary rendered images dictionary.
	 */
	final SortedList<Integer, RenderedImage> getSortedPrimaryImages()
	{
		return primaryImages;
	}

	/**
	 Secondary rendered images dictionary.
	 */
	final SortedList<Integer, RenderedImage> getSortedSecondaryImages()
	{
		return secondaryImages;
	}

	/**
	 The dictionary for images cache.
	 */
	final Dictionary<PPImage, RenderedImage> getImageCache()
	{
		return imageCache;
	}

	/**
	 The dictionary for pattern cache.
	 */
	final Dictionary<Byte, RenderedPattern> getPatternCache()
	{
		return patternCache;
	}

	/**
	 The current palette.
	 */
	final com.belvovio.parser.internal.drawing5.internal.records.Palette getPalette()
	{
		return palette;
	}

	final InterruptionToken getInterruptToken()
	{
		return interruptToken;
	}
}
