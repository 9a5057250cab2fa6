/*
 * Models a multi-frame GIF image as an ordered list of blocks (frames, graphic control extensions,
 * application extensions and others) behind a header item that holds the logical size, background
 * index, aspect values and global palette flags. Frames added to the list get this image as their
 * container, and the page list is cached and reset whenever the list changes. One active frame
 * answers pixel loading, transparency, interlacing and opacity queries, reached through a weakly
 * linked data loader. Crop, resize, rotate and the palette-based color adjustments walk the frames
 * and then write the new canvas size into the header, mostly while holding syncRoot. Saving writes
 * the header, the global palette, a rebuilt XMP application block, every block in order and an
 * optional trailer byte. Loading goes through the static factories, which re-parent frames and
 * read XMP back from such a block.
 */
package com.belvovio.parser.internal.core.api.graphics.internal.gif;

import com.belvovio.parser.internal.core.api.graphics.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.api.graphics.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.api.graphics.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.core.api.graphics.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.core.api.graphics.internal.imaging.internal.gifstructures.BooleanItem;
import com.belvovio.parser.internal.core.api.graphics.internal.imaging.internal.gifstructures.ObjectItem;
import com.belvovio.parser.internal.core.api.graphics.internal.imaging.internal.adjustments.PaletteAdjustments;
import com.belvovio.parser.internal.core.api.graphics.internal.imaging.internal.xmpparsing.XmpParser;
import com.belvovio.parser.internal.core.api.graphics.internal.imaging.internal.text.StringUtils;
import com.belvovio.parser.internal.core.api.graphics.internal.imaging.internal.text.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageCache;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.FilterRenderer;
import com.belvovio.parser.internal.core.api.graphics.internal.imaging.internal.xmp.AsciiString;
import com.belvovio.parser.internal.core.api.graphics.internal.imaging.internal.typing.TypeUtils;
import com.belvovio.parser.internal.core.api.graphics.internal.imaging.internal.xmpreading.XmpReader;
import com.belvovio.parser.internal.core.api.graphics.internal.imaging.internal.collections.BitmapMask;
import com.belvovio.parser.internal.core.api.graphics.internal.imaging.internal.pixels.PixelAdapter;
import com.belvovio.parser.internal.core.api.graphics.internal.imaging.internal.binarization.BinarizationAdapter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Actions;
import com.belvovio.parser.internal.core.api.graphics.internal.imaging.internal.async.AsyncInvoker;
import com.belvovio.parser.internal.core.api.graphics.internal.imaging.internal.async.AsyncWorkItem;
import com.belvovio.parser.internal.core.api.graphics.internal.exceptions.ImageException;
import com.belvovio.parser.internal.core.api.graphics.internal.imageexceptions.ImageArgumentException;
import com.belvovio.parser.internal.core.api.graphics.internal.images.buildParagraphIcon;
import com.belvovio.parser.internal.c.a.p.internal.image.ArgbColorPalette;
import com.belvovio.parser.internal.c.a.p.internal.image.MultiPageImage;
import com.belvovio.parser.internal.c.a.p.internal.image.Palette;
import com.belvovio.parser.internal.c.a.p.internal.image.DataLoader;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.ResampleMode;
import com.belvovio.parser.internal.c.a.p.internal.image.PageExportAction;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage3;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;
import com.belvovio.parser.internal.core.api.graphics.internal.filters.FilterOptions;
import com.belvovio.parser.internal.core.api.graphics.internal.system.options;
import com.belvovio.parser.internal.core.api.graphics.internal.system.Disposable;
import com.belvovio.parser.internal.core.api.graphics.internal.system.AsyncResult;
import com.belvovio.parser.internal.core.api.graphics.internal.system.AsyncCallback;
import com.belvovio.parser.internal.core.api.graphics.internal.io.MemoryStream2;
import com.belvovio.parser.internal.core.api.graphics.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.xmp2.JpegQuantTable;
import com.belvovio.parser.internal.core.api.graphics.internal.lists.ObjectList;
import com.belvovio.parser.internal.c.a.p.internal.gif.LoopExtension;
import com.belvovio.parser.internal.c.a.p.internal.gif.GifFrame;
import com.belvovio.parser.internal.c.a.p.internal.gif.GraphicControlExtension;
import com.belvovio.parser.internal.core.api.graphics.internal.gifblocks.GraphicBlock;

import java.lang.ref.WeakReference;
import java.util.Iterator;

/**
 * The graphics interchange format (GIF) image.
 */
public final class GifImage2 extends RasterImage3 implements AsciiString, MultiPageImage
{
    /**
     * Header item that stores the canvas width and height, the global palette flags, the
     * background index and the two aspect bytes; every dimension change is written here, and
     * saveData writes it before anything else.
     */
    private final BooleanItem header;
    /**
     * Blocks in file order; frames, control extensions and application extensions share this one
     * list, and the add, insert and remove helpers keep the page cache and container links in step
     * with it.
     */
    private final ObjectList<Block> blocks = new ObjectList<Block>();
    /**
     * Frame that serves pixel loading, transparency, interlacing and opacity; it becomes null
     * after clearing or after removing that frame, and setActiveFrame only accepts frames owned by
     * this image.
     */
    private GifFrame activeFrame;
    /**
     * When true, saveData ends the stream with the GIF trailer byte.
     */
    private boolean writeTrailer;
    /**
     * Application identifier that marks the extension block holding XMP text, together with a
     * three-byte authentication code equal to XMP_ID in the identifier encoding.
     */
    private static final String XMP_DATA_ID = "XMP Data";
    private static final String XMP_ID = "XMP";
    /**
     * Drives the XMP padding: XMP_TRAILER_LENGTH - 1 = 257 bytes follow the text, which is exactly
     * the amount the loading constructor strips off again.
     */
    private static final int XMP_TRAILER_LENGTH = 0x102;
    /**
     * Lazily built array of the Image2 blocks; null means getPages must rebuild it on the next
     * call.
     */
    private Image2[] pagesCache;

    /**
     * Initializes a new instance of the GifImage2 class.
     * 
     * @param firstFrame
     *            The first frame.
     */
    public GifImage2(GifFrame firstFrame)
    {
        // Passes no global palette, so the choice falls to the frame's own palette or to the one
        // from buildParagraphIcon.create8Bit.
        this(firstFrame, null);
    }

    /**
     * Initializes a new instance of the GifImage2 class.
     * 
     * @param firstFrame
     *            The first frame.
     * @param imagePalette
     *            The palette.
     */
    public GifImage2(GifFrame firstFrame, Palette imagePalette)
    {
        // Defaults: unsorted palette, background index 0, both aspect bytes 0, and the trailer is
        // written.
        this(firstFrame, imagePalette, false, (byte)0, (byte)0, (byte)0, true);
    }

    /**
     * Initializes a new instance of the {@link GifImage2} class.
     * 
     * @param firstFrame
     *            The first frame.
     * @param imagePalette
     *            The palette.
     * @param isPaletteSorted
     *            if set to {@code true} [is palette sorted].
     * @param backgroundColor
     *            Color of the background.
     * @param aspectRatio
     *            The aspect ratio.
     * @param pixelAspect
     *            The pixel aspect ratio.
     * @param writeTrailer
     *            if set to {@code true} trailer will be written.
     * @throws ArgumentException
     *             Frame has the parent image.
     * @throws ArgumentNullException
     *             <p>Need pass instance of the {@link GifFrame}.</p>
     * @throws ImageException
     *             <p>The palette has incorrect count of the colors.</p>
     */
    public GifImage2(GifFrame firstFrame, Palette imagePalette, boolean isPaletteSorted, byte backgroundColor, byte aspectRatio, byte pixelAspect,
            boolean writeTrailer)
    {
        // All validation comes before any state is touched, so a rejected frame is left with its
        // container link unchanged.
        if (firstFrame == null)
        {
            throw new ArgumentNullException("firstFrame");
        }

        // A frame can sit in one image only; its container link is set further down, once it has
        // been accepted.
        if (firstFrame.getContainer() != null)
        {
            throw new ArgumentException(
                    "The first frame already belongs to some other image. Check the Container property.", "firstFrame");
        }

        // count stays 0 when no global palette goes into the header, which also turns off the size
        // check below.
        int count = 0;
        byte flags;
        final Palette generalPalette = firstFrame.getPalette();
        // Three cases: an explicit palette becomes the global table with the caller's sorted flag
        // and background index; with no explicit palette and no frame palette, an 8-bit palette
        // from buildParagraphIcon.create8Bit is used; if the frame has its own palette, the header
        // is flagged as having no global table and imagePalette stays null.
        if (imagePalette != null)
        {
            count = imagePalette.getEntriesCount();
            flags = BooleanItem.createFlags(imagePalette.getEntriesCount(), true, isPaletteSorted, backgroundColor);
        }
        else if (generalPalette == null)
        {
            imagePalette = buildParagraphIcon.create8Bit();
            count = imagePalette.getEntriesCount();
            flags = BooleanItem.createFlags(imagePalette.getEntriesCount(), true, false, (byte) 0);
        }
        else
        {
            flags = BooleanItem.createFlags(0, false, false, (byte) 0);
        }

        // The logical canvas starts at the first frame's size.
        BooleanItem header = new BooleanItem(firstFrame.getWidth(), firstFrame.getHeight(), flags, aspectRatio, pixelAspect);

        // The entry count the header derives from its flags must match the palette's real count;
        // this is checked only when a global palette was chosen, that is when count > 0.
        if ((header.getPaletteEntriesCount() != count) && (count > 0))
        {
            throw new ImageException(
                    "The palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
        }

        this.header = header;

        // The first frame becomes block 0 and the active frame; no graphic control extension is
        // put in front of it.
        this.blocks.addItem(firstFrame);
        firstFrame.setContainer(this);
        this.activeFrame = firstFrame;

        this.writeTrailer = writeTrailer;
        // imagePalette is null in the frame-palette case, which leaves the image without a global
        // palette.
        this.setPalette(imagePalette);

        // Pixel and raw-data requests made to the image are forwarded to the active frame through
        // this loader.
        this.setDataLoader(new FrameDataLoader(this));
    }

    private GifImage2(BooleanItem header, Block[] blocks, Palette palette, boolean writeTrailer, GifFrame activeFrame,
            int loopCount)
    {
        // The loop count is applied after full setup, so setLoopCount finds or adds the loop block
        // in the already populated list.
        this(header, blocks, palette, writeTrailer, activeFrame);
        this.setLoopCount(loopCount);
    }

    private GifImage2(BooleanItem header, Block[] blocks, Palette palette, boolean writeTrailer, GifFrame activeFrame)
    {
        // The global palette is handed straight to the base class.
        super(palette);
        this.header = header;
        // Every Image2 block among the loaded blocks gets this image as its container before the
        // list is filled.
        for (Block block : blocks)
        {
            Image2 image = TypeUtils.castAs(block, Image2.class);
            if (image != null)
            {
                image.setContainer(this);
            }

            // XMP metadata is stored in an application extension block
            LoopExtension loop = TypeUtils.castAs(block, LoopExtension.class);
            if (loop != null)
            {
                // Any runtime failure while checking or parsing an XMP block is swallowed, so a
                // damaged metadata block leaves xmpData as it was and loading goes on with the
                // next block.
                try
                {
                    byte[] idBytes = loop.getAuthenticationCode();
                    byte[] xmpIdBytes = Encoding2.getIdentifierEncoding().getBytes(XMP_ID);
                    // A block counts as XMP only if its application id is XMP_DATA_ID and its
                    // authentication code has XMP_ID's length and the same three bytes as XMP_ID
                    // in the identifier encoding.
                    if (XMP_DATA_ID.equals(loop.getApplicationId()) && (idBytes != null)
                            && (idBytes.length == XMP_ID.length()) && ((idBytes[0] & 0xFFFF) == (xmpIdBytes[0] & 0xFFFF))
                            && ((idBytes[1] & 0xFFFF) == (xmpIdBytes[1] & 0xFFFF))
                            && ((idBytes[2] & 0xFFFF) == (xmpIdBytes[2] & 0xFFFF)))
                    {
                        byte[] xmpChain = loop.getData();
                        // The last 257 bytes are the padding written by updateXmpBlock; e.g. 1257
                        // bytes of data leave 1000 bytes of XMP text to read, while data of 257
                        // bytes or less is ignored.
                        int trimmedPartLength = xmpChain.length - 257;
                        if (trimmedPartLength > 0)
                        {
                            // The text is read with the text encoding, the same one updateXmpBlock
                            // uses to write it.
                            XmpReader reader = new XmpReader(Encoding2.getTextEncoding());
                            MemoryStream2 stream = new MemoryStream2(xmpChain);
                            try
                            {
                                String xmpText = reader.readString(stream, trimmedPartLength);
                                // The parsed packet replaces xmpData, so when several XMP blocks
                                // are present the last one that parses wins.
                                xmpData = (new XmpParser(xmpText)).parse();
                            }
                            finally
                            {
                                // The stream is disposed even when reading or parsing throws.
                                stream.dispose();
                            }
                        }
                    }
                }
                catch (RuntimeException runtimeException)
                {
                }
            }
        }

        // Blocks are added after the loop, in the given order.
        this.blocks.addRange(blocks);

        this.writeTrailer = writeTrailer;
        // activeFrame is taken as given; it is not looked up in the block list.
        this.activeFrame = activeFrame;

        // Same forwarding loader as in the public constructor.
        this.setDataLoader(new FrameDataLoader(this));
    }

    // / <returns>The file format.</returns>
    @Override
    public long getFileFormat()
    {
        // Returns the constant 4 as this image's format code.
        return 4;
    }

    @Override
    public JpegQuantTable getXmpData()
    {
        // The loading constructor fills xmpData, and saveData writes it back as an application
        // block through updateXmpBlock.
        return xmpData;
    }

    @Override
    public void setXmpData(JpegQuantTable value)
    {
        // Takes effect on the next save, when the XMP block is rebuilt from this value; null
        // leaves the saved file with no XMP block.
        this.xmpData = value;
    }

    /**
     * Gets a value indicating whether trailer should be written.
     * 
     * @return <p>
     *         <c>true</c> if trailer should be written; otherwise,
     *         <c>false</c>.
     *         </p>
     */
    public boolean isWriteTrailer()
    {
        return this.writeTrailer;
    }

    /**
     * Sets a value indicating whether trailer should be written.
     * 
     * @param value
     *            The value.
     */
    public void setWriteTrailer(boolean value)
    {
        this.writeTrailer = value;
    }

    /**
     * Gets a value indicating whether this palette is sorted.
     * 
     * @return <p>
     *         if set to <c>true</c> [is palette sorted].
     *         </p>
     */
    public boolean isPaletteSorted()
    {
        // The sorted flag lives in the header item, so it is saved with the header.
        return this.header.isPaletteSorted();
    }

    /**
     * Sets a value indicating whether this palette is sorted.
     * 
     * @param value
     *            The value.
     */
    public void setPaletteSorted(boolean value)
    {
        this.header.setPaletteSorted(value);
    }

    /**
     * Gets the loops count.
     */
    public final int getLoopCount()
    {
        // Searches a locked snapshot for the first application block that
        // LoopExtension.isLoopBlock accepts; XMP blocks share the LoopExtension type, so the type
        // test alone is not enough.
        for (Block block : this.copyBlocks())
        {
            if (block instanceof LoopExtension)
            {
                LoopExtension loop = TypeUtils.castAs(block, LoopExtension.class);
                if (LoopExtension.isLoopBlock(loop))
                {
                    return loop.getLoopCount();
                }
            }
        }
        // Without such a block the default count is reported, which matches setLoopCount removing
        // the block when set to that value.
        return LoopExtension.DEFAULT_LOOP_COUNT;
    }

    /**
     * Sets the loops count.
     * 
     * @param value
     *            The loops count.
     */
    public final void setLoopCount(int value)
    {
        // Finds the existing loop block the same way getLoopCount does.
        LoopExtension loop = null;
        Block[] block = this.copyBlocks();
        for (Block item : block)
        {
            LoopExtension tmpLoop = TypeUtils.castAs(item, LoopExtension.class);
            if ((tmpLoop != null) && LoopExtension.isLoopBlock(tmpLoop))
            {
                loop = tmpLoop;
                break;
            }
        }
        // Setting the default count removes any loop block rather than storing the value; this
        // removal happens before the negative check below.
        if ((value == LoopExtension.DEFAULT_LOOP_COUNT) && (loop != null))
        {
            this.removeBlockUnlocked(loop);
        }

        // Negative counts are rejected with an ImageException.
        if (value < 0)
        {
            throw new ImageException("Loops count must be positive");
        }
        else if (value != LoopExtension.DEFAULT_LOOP_COUNT)
        {
            // A missing loop block is created with LoopExtension's application id and
            // authentication code and appended after all current blocks.
            if (loop == null)
            {
                LoopExtension loop2 = new LoopExtension();
                loop2.setApplicationId(LoopExtension.APPLICATION_ID);
                loop2.setAuthenticationCode(Encoding2.getIdentifierEncoding().getBytes(LoopExtension.AUTHENTICATION_CODE));
                loop2.setLoopCount(value);
                // The unlocked helper also resets the page cache.
                this.addBlockUnlocked(loop2);
            }
            else
            {
                loop.setLoopCount(value);
            }
        }
    }

        /**
         * Gets or sets pixel aspect ratio of the image.
         *
         * @return Pixel aspect ratio
         */
        public byte getAspectRatio()
    {
        return this.header.getAspectRatio();
    }

        public void setAspectRatio(byte value)
    {
        this.header.setAspectRatio(value);
    }

        @Override
        public int getPageCount()
    {
        // Counts entries of the cached page array, so only Image2 blocks are counted, never
        // control or application blocks.
        return (this.getPages() != null) ? getPages().length : 0;
    }

        @Override
        public Image2[] getPages()
    {
        // The cache is cleared when blocks are added, inserted, removed or cleared, and by crop.
        if (this.pagesCache != null)
        {
            return this.pagesCache;
        }

        // Rebuilds from a locked copy of the blocks in file order; only Image2 blocks become
        // pages.
        ObjectList<Image2> pages = new ObjectList<Image2>();
        for (Block block : this.getBlocks())
        {
            if (TypeUtils.isInstance(block, Image2.class))
            {
                pages.addItem((Image2) block);
            }
        }

        // The same array is returned to every caller until the next block change resets the cache.
        this.pagesCache = pages.toArray(new Image2[0]);
        return this.pagesCache;
    }

        @Override
        @Deprecated
	public Image2 getDefaultPage()
        {
		// The deprecated default page is simply the active frame, and it can be null.
		return activeFrame;
        }

    // / <summary>
    // / Gets a copy of the blocks in the GIF image.
    // / </summary>
    public final Block[] getBlocks()
    {
        // Returns a snapshot; changing the returned array does not change the image, although the
        // blocks in it are the live objects.
        return this.copyBlocks();
    }

    // / <summary>
    // / Determines whether this instance is interlaced.
    // / </summary>
    // / <value><c>true</c> if this instance is interlaced; otherwise, <c>false</c>.</value>
        @Override
        public final boolean isInterlaced()
    {
        // Interlacing is a per-frame property; the image reports the active frame's flag, or false
        // when there is none.
        if (activeFrame != null)
        {
                    return activeFrame.isInterlaced();
        }

                return false;
    }

    // / <summary>
    // / Adds the page to the image.
    // / </summary>
    // / <param name="page">The page.</param>
    // / <exception cref="ArgumentNullException">Image page is null.</exception>
        @Override
        public final void addPage(RasterImage4 page)
    {
        if (page == null)
        {
            throw new ArgumentNullException("page");
        }

        // Each page becomes a graphic control extension followed by a new GifFrame built from the
        // page, both appended at the end; each add takes the lock separately and resets the page
        // cache.
        this.addBlock(new GraphicControlExtension());
        this.addBlock(new GifFrame(page));
    }

    // / <summary>
    // / Gets the active frame.
    // / </summary>
            public final GifFrame getActiveFrame()
    {
        return this.activeFrame;
    }

    // / <summary>
    // / Sets the active frame.
    // / </summary>
    // / <param name="item">The frame.</param>
    // / <exception cref="ImageException">The frame does not belong to the current GIF image.</exception>
        public final void setActiveFrame(GifFrame item)
    {
        // null is accepted and clears the active frame; any other frame must already have this
        // image as its container, e.g. one added through addBlock or addPage.
        if ((item != null) && ((item.getContainer() == null) || (item.getContainer() != this)))
        {
            throw new ImageException("The frame does not belong to the current GIF image.");
        }

        this.activeFrame = item;
    }

    // / <summary>
    // / Gets or sets background color of the raster object.
    // / </summary>
    // / <value>The color of the background.</value>
        @Override
        public Color2 getBackgroundColor()
    {
        // The background index is read unsigned; with no global palette, or with an index outside
        // it, the empty color is returned. For example, index 200 against a 16-entry palette gives
        // the empty color.
        Color2 c = Color2.getEmpty();
        if ((getPalette() != null) && ((this.header.getBackgroundIndex() & 0xFF) < getPalette().getEntriesCount()))
        {
            // The palette color is copied into the local c instead of being returned directly.
            getPalette().getColor(this.header.getBackgroundIndex() & 0xFF).CloneTo(c);
        }

                return c;
    }

        @Override
        public void setBackgroundColor(Color2 value)
    {
        // Without a global palette the call does nothing; otherwise the nearest palette entry's
        // index is stored, so the color read back can differ from the one set.
        if (getPalette() != null)
        {
            this.header.setBackgroundIndex((byte) getPalette().getNearestColorIndex(value));
        }
    }

    // / <summary>
    // / Gets or sets Background color index in the Global_Color_Table.
    // / </summary>
    // / <value>The index of the background.</value>
    public final byte getBackgroundIndex()
    {
        return this.header.getBackgroundIndex();
    }

    public final void setBackgroundIndex(byte value)
    {
        this.header.setBackgroundIndex(value);
    }

    public final byte getPixelAspect()
    {
        return this.header.getPixelAspect();
    }

    public final void setPixelAspect(byte value)
    {
        this.header.setPixelAspect(value);
    }

    // / <summary>
    // / Returns a value indicating whether the active frame has
    // / <see cref="GraphicControlExtension"/> that defines transparent color.
    // / </summary>
    // / <returns>
    // / <c>true</c> if image has transparent color;
    // / otherwise, <c>false</c>.
    // / </returns>
        @Override
        public boolean hasTransparentColor()
    {
        // These three transparency members require an active frame; they call it without a null
        // test.
        return this.activeFrame.hasTransparentColor();
    }

    // / <summary>
    // / Makes the color for current frame as transparent.
    // / </summary>
    // / <param name="value">if set to <c>true</c> color will be marked as transparent.</param>
        @Override
        public void setTransparentColor(boolean value)
    {
        this.activeFrame.setTransparentColor(value);
    }

    // / <summary>
    // / Gets the transparent color of the active frame.
    // / </summary>
        @Override
        public Color2 getTransparentColor()
    {
        return this.activeFrame.getTransparentColor();
    }

        @Override
        public boolean hasBackgroundColor()
    {
        // True only when the background index resolves to a palette color that differs from the
        // empty color.
        return Color2.op_Inequality(getBackgroundColor(), Color2.getEmpty());
    }

        @Override
        public float getImageOpacity()
    {
        // Opacity comes from the active frame when there is one, otherwise from the base image.
        if (this.activeFrame != null)
        {
                    return this.activeFrame.getImageOpacity();
        }

                return super.getImageOpacity();
    }

    @Override
    public PageExportAction getPageExportingAction()
    {
        // GIF images report no page export action, and setting one is rejected.
        return null;
    }

    @Override
    public void setPageExportingAction(PageExportAction value)
    {
        throw new NotSupportedException("GifImage does not support batch export mode.");
    }

    @Override
    public boolean hasChanges()
    {
        // Any changed frame makes the image count as changed; otherwise the base class decides.
        // getBlocks is called on each pass, so each access takes a fresh locked snapshot.
        final int len = this.getBlocks().length;
        for (int i = 0; i < len; i++)
        {
            Block block = this.getBlocks()[i];
            GifFrame frame = TypeUtils.castAs(block, GifFrame.class);
            if ((frame != null) && frame.hasChanges())
            {
                return true;
            }
        }

        return super.hasChanges();
    }

    public final Block[] copyBlocks()
    {
        // Copying under syncRoot lets callers iterate without holding the lock while other threads
        // change the list.
        synchronized (syncRoot)
        {
            return this.blocks.toArray(new Block[0]);
        }
    }


    @Override
    public void resize(int newWidth, int newHeight, int resizeType){

		// Scale factors relate the requested size to the current header size; e.g. going from
		// 200x100 to 100x50 gives 0.5 on both axes, so an 80-pixel-wide frame at left 40 becomes
		// 40 wide at left 20.
		this.verifyNotDisposed();

		double X_scale = ((double)newWidth) / this.getWidth();
		double Y_scale = ((double)newHeight) / this.getHeight();

		// Only GifFrame pages are resized and moved; this overload does not take syncRoot.
		for (Image2 page : this.getPages()){
			GifFrame frame = TypeUtils.castAs(page, GifFrame.class);
			if (frame != null){
				frame.resize(TypeUtils.toInt(frame.getWidth() * X_scale), TypeUtils.toInt(frame.getHeight() * Y_scale), resizeType);
				// Positions are read as unsigned 16-bit values, scaled, and stored back through
				// toUShort.
				frame.setLeftPosition(TypeUtils.toUShort((frame.getLeftPosition() & 0xFFFF) * X_scale));
				frame.setTopPosition(TypeUtils.toUShort((frame.getTopPosition() & 0xFFFF) * Y_scale));
			}
		}

		// The header gets the requested size, not a size derived from the frames.
		this.updateDimensions(newWidth, newHeight);
    }

    @Override
    public void rotateFlip(int rotateFlipType)
    {
        synchronized (syncRoot)
        {
            // Recursion type 15 is not one of the types doUseRecursion handles itself, so the base
            // class decides.
            boolean r = this.doUseRecursion(15);
            try
            {
                this.enterRecursion(r);
                this.verifyNotDisposed();
                // The canvas size is taken before any frame changes; each frame is first aligned
                // within that old size and then rotated or flipped itself.
                Size2 prevSize = this.getSize();
                for (Image2 page : this.getPages())
                {
                    GifFrame frame = TypeUtils.castAs(page, GifFrame.class);
                    if (frame != null)
                    {
                        frame.alignWithin(rotateFlipType, prevSize.Clone());
                        frame.rotateFlip(rotateFlipType);
                    }
                }

                // The new canvas size is read from the active frame, so a frame whose width and
                // height swap makes the header swap too.
                Image2 defaultPage = this.getDefaultPage();
                this.updateDimensions(defaultPage.getWidth(), defaultPage.getHeight());
            }
            finally
            {
                leaveRecursion(r);
            }
        }
    }

    @Override
    public void dither(int width, int height, Palette quantizer)
    {
        // Dithering is left entirely to the base class.
        super.dither(width, height, quantizer);
    }

    @Override
    public void crop(Rectangle2 rectangle)
    {
        synchronized (syncRoot)
        {
            // Recursion type 6 is also decided by the base class.
            boolean r = this.doUseRecursion(6);
            try
            {
                this.enterRecursion(r);
                this.verifyNotDisposed();

                // Rejects an empty rectangle or one with a negative position or size, then one
                // that is not fully inside the image bounds.
                if (rectangle.isEmpty() || (rectangle.getX() < 0) || (rectangle.getY() < 0) || (rectangle.getWidth() < 0)
                        || (rectangle.getHeight() < 0))
                {
                    throw new ArgumentException("Rectangle incorrect.", "rectangle");
                }

                if (!getBounds().contains(rectangle))
                {
                    throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");
                }

                // Frames come from the page snapshot and are walked from last to first, so a
                // removed frame's delay can go to an earlier frame that is still in the list.
                Image2[] frames = this.getPages();
                boolean framesRemoved = false;
                if (frames.length > 0)
                {
                    // The crop origin, masked to 16 bits, is later subtracted from each kept
                    // frame's position.
                    int x0 = rectangle.getLeft() & 0xFFFF;
                    int y0 = rectangle.getTop() & 0xFFFF;

                    for (int i = frames.length - 1; i >= 0; i--)
                    {
                        GifFrame frame = TypeUtils.castAs(frames[i], GifFrame.class);
                        if (frame != null)
                        {
                            try
                            {
                                // The overlap of the crop rectangle with the frame's rectangle on
                                // the canvas decides whether the frame survives.
                                Rectangle2 interestsRect = Rectangle2.intersect(
                                        rectangle,
                                        new Rectangle2(frame.getLeftPosition() & 0xFFFF, frame.getTopPosition() & 0xFFFF, frame
                                                .getWidth(), frame.getHeight()));
                                if (interestsRect.isEmpty())
                                {
                                    // A frame entirely outside the crop is removed together with
                                    // its graphic control extension; its delay is carried over to
                                    // an earlier frame's control block, when there is one, so that
                                    // playback time is not lost.
                                    GraphicControlExtension gce = frame.getGraphicControl();
                                    int frameDelay = (gce != null) ? gce.getDelay() : 0;


                                    // remove the complete frame

                                    this.removeBlockUnlocked(frame);

                                    if (gce != null)
                                    {
                                        this.removeBlockUnlocked(gce);
                                    }
                                    framesRemoved = true;

                                    GifFrame frameToMove = null;
                                    // The nearest earlier GifFrame in the snapshot takes the
                                    // delay; earlier entries have not been processed yet, so that
                                    // frame is still in the image.
                                    for (int j = i - 1; j >= 0; j--)
                                    {
                                        frameToMove = TypeUtils.castAs(frames[j], GifFrame.class);
                                        if (frameToMove != null)
                                        {
                                            break;
                                        }
                                    }

                                    if (frameToMove != null)
                                    {
                                        GraphicControlExtension gceToMove = frameToMove.getGraphicControl();
                                        if (gceToMove != null)
                                        {
                                            // Delays add as unsigned 16-bit values and wrap; e.g.
                                            // 10 + 20 gives 30, while 65530 + 10 gives 4.
                                            gceToMove.setDelay(((gceToMove.getDelay() & 0xFFFF) + (frameDelay & 0xFFFF)) & 0xFFFF);
                                        }
                                    }

                                    continue;
                                }

                                // Moves the overlap into frame-local coordinates before the frame
                                // is cropped; e.g. an overlap at (80,50) for a frame at (70,30)
                                // becomes (10,20).
                                interestsRect.offset(-(frame.getLeftPosition() & 0xFFFF), -(frame.getTopPosition() & 0xFFFF));

                                // remove cropped part of the frame
                                frame.crop(interestsRect);

                                // Kept frames shift by the crop origin and clamp at 0; if the
                                // position reads (70,30) here and the origin is (50,40), the frame
                                // moves to (20,0).
                                if ((frame.getLeftPosition() & 0xFFFF) > (x0 & 0xFFFF))
                                {
                                    frame.setLeftPosition(((frame.getLeftPosition() & 0xFFFF) - (x0 & 0xFFFF)) & 0xFFFF);
                                }
                                else
                                {
                                    frame.setLeftPosition(0);
                                }

                                if ((frame.getTopPosition() & 0xFFFF) > (y0 & 0xFFFF))
                                {
                                    frame.setTopPosition(((frame.getTopPosition() & 0xFFFF) - (y0 & 0xFFFF)) & 0xFFFF);
                                }
                                else
                                {
                                    frame.setTopPosition(0);
                                }
                            }
                            catch (RuntimeException ex)
                            {
                                // A failure on one frame is wrapped with its index in the
                                // snapshot, then wrapped again by the outer catch below.
                                throw new ImageArgumentException(StringUtils.concat(new String[] {
                                        "Can't crop image. Frame index: ", GroupCodeFactory.toText(i) }), ex);
                            }
                        }
                    }
                    if (framesRemoved)
                    {
                        // frames were changed, clear the cache
                        this.pagesCache = null;
                    }
                    // The header takes the crop size; when there are no pages at all this step is
                    // skipped.
                    this.updateDimensions(rectangle.getWidth(), rectangle.getHeight());
                }
            }
            catch (RuntimeException ex)
            {
                // Any RuntimeException from the checks or the frame loop is reported as an
                // ImageArgumentException, and the recursion state is still left in the finally
                // block.
                throw new ImageArgumentException("Can't crop image.", ex);
            }
            finally
            {
                leaveRecursion(r);
            }
        }
    }

    @Override
    public void adjustGamma(float correctionFactor)
    {
        super.adjustGamma(correctionFactor);
    }

    @Override
    public void filter(Rectangle2 rectangle, FilterOptions options)
    {
        super.filter(rectangle, options);
    }

    @Override
    public void resize(int newWidth, int newHeight, ResampleMode resizeType) {
		// This ResampleMode overload is handled entirely by the base class, unlike the int
		// overload above, which scales and moves each frame.
		super.resize(newWidth, newHeight, resizeType);
    }


    /**
     * Sets the frame time of every frame.
     *
     * @param duration
     *            The frame time.
     */
    public final void setFrameTime(int duration)
    {
        // Every page is cast to GifFrame, so each page must be one; the duration is masked to 16
        // bits, e.g. 70000 becomes 4464.
        Image2[] frames = this.getPages();
        for (Image2 page : frames)
        {
            GifFrame frame = (GifFrame) page;
            frame.setFrameTime(duration & 0xFFFF);
        }
    }

    @Override
    public void adjustBrightness(int value)
    {
        synchronized (syncRoot)
        {
            // The base adjustment runs first; then the global palette entries are brightened and
            // installed as a new palette, while local frame palettes are not touched here.
            super.adjustBrightness(value);
            try
            {
                this.enterRecursion(true);
                this.verifyNotDisposed();

                Palette palette = this.getPalette();
                if (palette != null)
                {
                    int[] argb32Palette = palette.getArgb32Entries();
                    PaletteAdjustments.adjustBrightness(argb32Palette, value);
                    this.setPalette(new ArgbColorPalette(argb32Palette));
                }
            }
            finally
            {
                leaveRecursion(true);
            }
        }
    }

    @Override
    public void adjustContrast(float value)
    {
        synchronized (syncRoot)
        {
            try
            {
                this.enterRecursion(true);
                this.verifyNotDisposed();

                // mainPaletteAssigned ensures the shared global palette is adjusted only once,
                // even when several frames use it.
                boolean mainPaletteAssigned = false;
                int index = 0;
                // Iterates the live list while holding syncRoot.
                final Iterator<Block> iterator =  this.blocks.iterator();
				try
				{
					while(iterator.hasNext()) {
            		GifFrame frame = TypeUtils.castAs(iterator.next(), GifFrame.class);
					if (frame != null)
                    {
                        try
                        {
                            PixelAdapter adapter = new PixelAdapter(frame);
                            try
                            {
                                // Source palette is the frame's local palette if it has one,
                                // otherwise the global one; both palettes sit in one-element
                                // arrays that the anonymous callbacks read.
                                final Palette[] ditherPalette = new Palette[]{frame.getPalette() != null ? frame.getPalette() : this.getPalette()};
                                int[] gammaPaletteArgb32Bit = ditherPalette[0].getArgb32Entries();
                                // The adjusted copy keeps the entry order, so index n of the old
                                // palette maps to index n of the new one.
                                PaletteAdjustments.adjustContrast(gammaPaletteArgb32Bit, value);
                                final Palette[] gammaPalette = new Palette[]{new ArgbColorPalette(gammaPaletteArgb32Bit)};

                                // A local palette is replaced and the frame's pixels are remapped;
                                // for frames on the global palette this happens only for the first
                                // one, and later such frames are skipped.
                                if (frame.getPalette() != null)
                                {
                                    frame.setPalette(gammaPalette[0]);
                                    adapter.processPixels(new PixelAdapter.PixelCallback() {

                                        @Override
                                        public void process(Rectangle2 rectangle, int[] argb32Pixels)
                                        {
                                            remapPixels(ditherPalette[0], gammaPalette[0], argb32Pixels);
                                        }
                                    });
                                }
                                else if (!mainPaletteAssigned)
                                {
                                    this.setPalette(gammaPalette[0]);
                                    adapter.processPixels(new PixelAdapter.PixelCallback() {

                                        @Override
                                        public void process(Rectangle2 rectangle, int[] argb32Pixels)
                                        {
                                            remapPixels(ditherPalette[0], gammaPalette[0], argb32Pixels);
                                    }
                                    });

                                    mainPaletteAssigned = true;
                                }
                            }
                            finally
                            {
                                adapter.close();
                            }

                            // index counts every frame reached, skipped ones included, and it
                            // appears in the error message.
                            index++;
                        }
                        catch (RuntimeException ex)
                        {
                            throw new ImageArgumentException(StringUtils.concat(new String[] {
                                    "Can't change contrast. Frame index: ", GroupCodeFactory.toText(index) }), ex);
                        }
                    }
                }
				} finally {
					// The iterator is disposed if it implements Disposable, also when a frame
					// fails.
					if (TypeUtils.iteratorIs(iterator, Disposable.class)) {
						((Disposable) iterator).dispose();
					}
				}
            }
            finally
            {
                leaveRecursion(true);
            }
        }
    }

    @Override
    public void adjustGamma(float gammaRed, float gammaGreen, float gammaBlue)
    {
        synchronized (syncRoot)
        {
            try
            {
                this.enterRecursion(true);
                this.verifyNotDisposed();

                // Same scheme as adjustContrast: each local palette is adjusted and its frame
                // remapped, and the global palette is adjusted once, through the first frame that
                // uses it.
                int index = 0;
                boolean paletteAssigned = false;
                final Iterator<Block> iterator = this.blocks.iterator();
                try
                {
					while (iterator.hasNext())
                    {
                        final GifFrame frame = TypeUtils.castAs(iterator.next(), GifFrame.class);
                        if (frame != null)
                        {
                            try
                            {
                                final PixelAdapter adapter = new PixelAdapter(frame);
                                try
                                {
                                    // Frame palette first, global palette as fallback, held in a
                                    // one-element array for the callbacks.
                                    final Palette[] ditherPalette = new Palette[] { (frame.getPalette() != null)
                                            ? frame.getPalette() : this.getPalette() };
                                    int[] gammaPaletteArgb32Bit = ditherPalette[0].getArgb32Entries();
                                    PaletteAdjustments.adjustGamma(gammaPaletteArgb32Bit, gammaRed, gammaGreen, gammaBlue);

                                    final Palette[] gammaPalette = new Palette[] { new ArgbColorPalette(
                                            gammaPaletteArgb32Bit) };

                                    // Replacing the palette before remapping is safe because the
                                    // callback reads both palettes from the arrays, not from the
                                    // frame.
                                    if (frame.getPalette() != null)
                                    {
                                        frame.setPalette(gammaPalette[0]);
                                        adapter.processPixels(new PixelAdapter.PixelCallback() {
                                            @Override
                                            public void process(Rectangle2 bitmapRectangle, int[] pixels)
                                            {
                                                remapPixels(ditherPalette[0], gammaPalette[0], pixels);
                                            }
                                        });
                                    }
                                    else if (!paletteAssigned)
                                    {
                                        this.setPalette(gammaPalette[0]);
                                        adapter.processPixels(new PixelAdapter.PixelCallback() {
                                            @Override
                                            public void process(Rectangle2 bitmapRectangle, int[] pixels)
                                            {
                                                remapPixels(ditherPalette[0], gammaPalette[0], pixels);
                                            }
                                        });

                                        // Later frames without a local palette skip both the
                                        // palette change and the pixel remap.
                                        paletteAssigned = true;
                                    }
                                }
                                finally
                                {
                                    adapter.close();
                                }

                                index++;
                            }
                            catch (RuntimeException ex)
                            {
                                throw new ImageArgumentException(StringUtils.concat(new String[] { "Can't change gamma. Frame index: ",
                                        GroupCodeFactory.toText(index) }), ex);
                            }
                        }
                    }
                }
                finally
                {
                	if(TypeUtils.iteratorIs(iterator, Disposable.class))
                	{
                		((Disposable)iterator).dispose();
                	}                
                }
            }
            finally
            {
                leaveRecursion(true);
            }
        }
    }

    @Override
    public void grayscale()
    {
        synchronized (syncRoot)
        {
            try
            {
                // beginUpdate and endUpdate bracket the change, and endUpdate runs even when
                // processing throws.
                this.beginUpdate();
                // The operation receives palette entries, not frame pixels, so each palette used
                // by a frame is recolored; e.g. 0xFF804020 gives 0.2126*128 + 0.7152*64 +
                // 0.0722*32 = 75.296 before toByte, and it keeps alpha 0xFF.
                this.processFrames(new PixelOperation() {
                    @Override
                    public void apply(int[][] pixels, Palette palette)
                    {
                        for (int i = 0; i < pixels[0].length; i++)
                        {
                            int pixel = pixels[0][i];
                            byte gray = TypeUtils.toByte((0.2126 * ((pixel >> 16) & 0xFF)) + (0.7152 * ((pixel >> 8) & 0xFF))
                                    + (0.0722 * (pixel & 0xFF)));
                            // The gray byte fills red, green and blue, and the alpha byte is kept.
                            pixels[0][i] = ((pixel & 0xFF000000) | ((gray & 0xFF) << 16) | ((gray & 0xFF) << 8) | (gray & 0xFF));
                        }
                    }
                }, "Can't make image grayscale.");
            }
            finally
            {
                this.endUpdate();
            }
        }
    }

    @Override
    public void binarizeFixed(final byte threshold)
    {
        synchronized (syncRoot)
        {
            try
            {
                this.beginUpdate();
                this.processFrames(new PixelOperation() {
                    @Override
                    public void apply(int[][] pixels, Palette palette)
                    {
                        // The fixed threshold is compared unsigned against the luminance of each
                        // palette entry.
                        GifImage2.binarize(pixels[0], threshold);
                    }
                }, "Can't make image binarization with predefined threshold.");
            }
            finally
            {
                this.endUpdate();
            }
        }
    }

    @Override
    public void binarizeOtsu()
    {
        synchronized (syncRoot)
        {
            try
            {
                this.beginUpdate();
                this.processFrames(new PixelOperation() {
                    @Override
                    public void apply(int[][] pixels, Palette palette)
                    {
                        // The Otsu threshold is computed per palette from its own entries, so
                        // frames with different local palettes can get different thresholds; the
                        // holder array wraps the same entries, not a copy.
                        int[][] pixelsCopy = new int[1][];
                        pixelsCopy[0] = pixels[0];
                        byte threshold = PaletteAdjustments.getOtsuThreshold(pixelsCopy);

                        GifImage2.binarize(pixels[0], threshold);
                    }
                }, "Can't make image binarization with Otsu threshold.");
            }
            finally
            {
                this.endUpdate();
            }
        }
    }

    @Override
    public void binarizeBradley(double additionalThreshold)
    {
        synchronized (syncRoot)
        {
            try
            {
                this.enterRecursion(true);
                // The adapter covers the whole image bounds, and its process action runs
                // processFrames.
                final BinarizationAdapter adapter = new BinarizationAdapter(this, this.getBounds(), additionalThreshold);
                try
                {
                    adapter.setProcessAction(new Actions.Action0() {
                        @Override
                        public void invoke()
                        {
                            processFrames(new DxfValueList(this), "Can't make image binarization using Bradley's adaptive thresholding algorithm.");
                        }
                    });

                    // The renderer is prepared with a key made from both hash codes, then applies
                    // the adapter over the full bounds.
                    FilterRenderer renderer = FilterRenderer.getInstance();
                    renderer.prepare(this, renderer.hashCode() ^ this.hashCode());
                    renderer.apply(this, this.getBounds(), adapter);
                }
                finally
                {
                    // The adapter is closed even if rendering fails.
                    adapter.close();
                }
            }
            finally
            {
                this.leaveRecursion(true);
            }
        }
    }

    public final void removeOrphanedControls()
    {
        synchronized (this.syncRoot)
        {
            try
            {
                // Runs removeEmptyControlGroups under syncRoot inside an update bracket.
                this.beginUpdate();
                this.removeEmptyControlGroups();
            }
            finally
            {
                this.endUpdate();
            }
        }
    }

    public final void clearBlocks()
    {
        synchronized (this.syncRoot)
        {
            try
            {
                // Locked, bracketed form of clearAllBlocks.
                this.beginUpdate();
                this.clearAllBlocks();
            }
            finally
            {
                this.endUpdate();
            }
        }
    }

    public final void insertBlock(int index, Block block)
    {
        synchronized (this.syncRoot)
        {
            try
            {
                // Locked, bracketed form of insertBlockUnlocked; the ownership checks and the
                // cache reset happen there.
                this.beginUpdate();
                this.insertBlockUnlocked(index, block);
            }
            finally
            {
                this.endUpdate();
            }
        }
    }

    public final void addBlock(Block block)
    {
        synchronized (this.syncRoot)
        {
            try
            {
                // Locked, bracketed form of addBlockUnlocked.
                this.beginUpdate();
                this.addBlockUnlocked(block);
            }
            finally
            {
                this.endUpdate();
            }
        }
    }

    public final void removeBlock(Block block)
    {
        synchronized (this.syncRoot)
        {
            try
            {
                // Locked, bracketed form of removeBlockUnlocked, which also clears the active
                // frame if it is removed.
                this.beginUpdate();
                this.removeBlockUnlocked(block);
            }
            finally
            {
                this.endUpdate();
            }
        }
    }

    public final void resizeFrames(int newWidth, int newHeight, int borderWidth)
    {
        synchronized (this.syncRoot)
        {
            try
            {
                this.beginUpdate();
                this.verifyNotDisposed();

                // Scale factors relate the requested size to the current header size; each frame
                // size is scaled and 0.5 is added before toInt, e.g. 75 at scale 0.5 gives 38.0.
                double scaleH = newWidth / (double) this.getWidth();
                double scaleV = newHeight / (double) this.getHeight();

                final Iterator<Block> iterator =  this.blocks.iterator();
				try
				{
					while(iterator.hasNext()) {
            		GifFrame frame = TypeUtils.castAs(iterator.next(), GifFrame.class);
					if (frame != null)
                    {
                        // borderWidth is passed as resize's third argument; frame positions are
                        // not changed here.
                        frame.resize(
                                TypeUtils.toInt((scaleH * frame.getWidth()) + 0.5),
                                TypeUtils.toInt((scaleV * frame.getHeight()) + 0.5), borderWidth);
                    }
                }
            } finally {
					if (TypeUtils.iteratorIs(iterator, Disposable.class)) {
						((Disposable) iterator).dispose();
					}
				}
                // The header takes the requested size, masked to 16 bits.
                this.header.setWidth(newWidth & 0xFFFF);
                this.header.setHeight(newHeight & 0xFFFF);
            }
            finally
            {
                this.endUpdate();
            }
        }
    }

    public final void removeEmptyControlGroups()
    {
        // Works on the live list without taking syncRoot; removeOrphanedControls is the locked
        // entry point.
        verifyNotDisposed();
        BitmapMask indices = new BitmapMask();

        // For each control extension the scan runs forward, collecting further control extensions
        // until a GifFrame or GraphicBlock is found, and only then marks them. E.g. blocks [C0,
        // C1, C2, F] mark indexes 1 and 2 and keep C0 before F.
        for (int i = 0; i < this.blocks.size(); i++)
        {
            if (TypeUtils.isInstance(this.blocks.get_Item(i), GraphicControlExtension.class))
            {
                int j = i + 1;
                BitmapMask controlBlocks = new BitmapMask();
                for (; j < this.blocks.size(); j++)
                {
                    Block nextBlock = this.blocks.get_Item(j);
                    if (TypeUtils.isInstance(nextBlock, GraphicControlExtension.class))
                    {
                        controlBlocks.addItem(j);
                    }
                    else if (TypeUtils.isInstance(nextBlock, GifFrame.class)
                            || TypeUtils.isInstance(nextBlock, GraphicBlock.class))
                    {
                        indices.addRange(controlBlocks.toArray());
                        // Setting i to the frame's index makes the outer loop resume after that
                        // frame.
                        i = j;
                        break;
                    }
                }
                // If the scan reached the end without a frame, nothing collected in it is marked
                // and the search stops, so control blocks at the tail remain.
                if (j == this.blocks.size())
                {
                    break;
                }
            }
        }

        // Removal runs from the last marked entry to the first; with entries in ascending order,
        // each removal leaves the lower indexes pointing at the same blocks.
        for (int i = indices.getCount() - 1; i >= 0; i--)
        {
            int index = indices.getItem(i);
            // Any marked block that is an Image2 has its container link cleared before it is
            // removed.
            Image2 frame = TypeUtils.castAs(this.blocks.get_Item(index), Image2.class);
            if (frame != null)
            {
                frame.setContainer((Image2) null);
            }
            this.blocks.removeAt(index);
        }
    }

    public final void clearAllBlocks()
    {
        this.verifyNotDisposed();
        // The page cache and the active frame are cleared with the list, so
        // loadPartialArgb32Pixels throws until a new active frame is set.
        this.blocks.clear();
        this.pagesCache = null;
        this.activeFrame = null;
    }

    /**
     * Takes no lock; insertBlock wraps it with syncRoot and an update bracket.
     */
    public final void insertBlockUnlocked(int index, Block block)
    {
        this.verifyNotDisposed();
        if (block == null)
        {
            throw new ArgumentNullException("block");
        }
        Image2 container = TypeUtils.castAs(block, Image2.class);
        // An Image2 block may be unowned or already owned by this image, and one owned elsewhere
        // is rejected; non-image blocks are not checked.
        if ((container != null) && (container.getContainer() != null) && (container.getContainer() != this))
        {
            throw new ArgumentOutOfRangeException("block",
                    "The block belongs to other image and cannot be inserted into this GIF image.");
        }


        // Insert first and claim the block afterwards, so a failed insert leaves its container
        // link unchanged.
        this.blocks.insertItem(index, block);
        this.pagesCache = null;
        if (container != null)
        {
            container.setContainer(this);
        }

    }

    private void addBlockUnlocked(Block block)
    {
        this.verifyNotDisposed();
        if (block == null)
        {
            throw new ArgumentNullException("block");
        }
        Image2 container = TypeUtils.castAs(block, Image2.class);
        if ((container != null) && (container.getContainer() != null) && (container.getContainer() != this))
        {
            throw new ArgumentOutOfRangeException("block",
                    "The block belongs to other image and cannot be added to this GIF image.");
        }

        // Same order as the insert path: append, reset the page cache, then claim the block.
        this.blocks.addItem(block);
        this.pagesCache = null;
        if (container != null)
        {
            container.setContainer(this);
        }
    }

    private void removeBlockUnlocked(Block block)
    {
        this.verifyNotDisposed();
        if (block == null)
        {
            throw new ArgumentNullException("block");
        }
        Image2 container = TypeUtils.castAs(block, Image2.class);
        // An Image2 block must belong to this image to be removed.
        if ((container != null) && (container.getContainer() != this))
        {
            throw new ArgumentOutOfRangeException("block", "The block does not belong to the current GIF image.");
        }

        this.blocks.removeItem(block);
        this.pagesCache = null;
        if (container != null)
        {
            container.setContainer((Image2) null);
        }
        // Removing the active frame leaves no active frame; transparency calls and pixel loads
        // then need setActiveFrame first.
        if (this.activeFrame == block)
        {
            this.activeFrame = null;
        }
    }

    private void updateXmpBlock()
    {
        // Matching blocks are collected first and removed in a second pass, so the list is not
        // changed while it is being iterated.
        ObjectList<Block> blocksToDelete = new ObjectList<Block>();
        byte[] xmpIdBytes = Encoding2.getIdentifierEncoding().getBytes(XMP_ID);
        final Iterator<Block> iterator = this.blocks.iterator();
        try
        {
			while (iterator.hasNext())
            {
                LoopExtension tmpLoop = TypeUtils.castAs(iterator.next(), LoopExtension.class);
                if (tmpLoop != null)
                {
                    byte[] idBytes = tmpLoop.getAuthenticationCode();
                    // Same XMP test as the loading constructor, compared byte by byte.
                    if (XMP_DATA_ID.equals(tmpLoop.getApplicationId()) && (idBytes.length == XMP_ID.length())
                            && (idBytes[0] == xmpIdBytes[0]) && (idBytes[1] == xmpIdBytes[1])
                            && (idBytes[2] == xmpIdBytes[2]))
                    {
                        blocksToDelete.addItem(tmpLoop);
                    }
                }
            }
        }
        finally
        {
            if (TypeUtils.iteratorIs(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        Iterator<Block> iterator1 = blocksToDelete.iterator();
        try {
			while (iterator1.hasNext())
            {
                Block block = iterator1.next();
                this.removeBlockUnlocked(block);
            }			
        } finally {
			if (TypeUtils.iteratorIs(iterator1, Disposable.class)) {
				((Disposable) iterator1).dispose();
			}
		}
        // add new XMP block
        if (this.xmpData != null)
        {
            // The new XMP data is the text bytes followed by 0x01 and then 0xFF down to 0x00, 257
            // padding bytes in all; e.g. 1000 text bytes give a 1257-byte array with 0x01 at index
            // 1000, 0xFF at 1001 and 0x00 at 1256.
            String xmpData = this.xmpData.getXml();
            byte[] xmpBytes = Encoding2.getTextEncoding().getBytes(xmpData);
            byte[] xmpChain = new byte[xmpBytes.length + XMP_TRAILER_LENGTH - 1];
            System.arraycopy(xmpBytes, 0, xmpChain, 0, xmpBytes.length);
            xmpChain[xmpBytes.length] = 0x01;
            for (int i = 1; i < XMP_TRAILER_LENGTH - 1; i++)
            {
                xmpChain[xmpBytes.length + i] = (byte) (0x100 - i);
            }

                LoopExtension loop = new LoopExtension();
                loop.setApplicationId(XMP_DATA_ID);
                loop.setAuthenticationCode(xmpIdBytes);        
                loop.setData(xmpChain);
                // Appended after all other blocks, so on save the XMP block follows every frame.
                this.addBlockUnlocked(loop);
        }
    }


    // / <summary>
    // / Binarizes the pixels values using specified threshold.
    // / </summary>
    // / <param name="pixels">The pixels.</param>
    // / <param name="threshold">The threshold.</param>
    private static void binarize(int[] pixels, byte threshold)
    {
        // Each ARGB entry becomes black or white by luminance: a gray value above the threshold,
        // compared unsigned, gives 0xFF and anything else gives 0x00, with alpha kept. E.g. gray
        // 75 against threshold 128 turns an opaque entry into 0xFF000000.
        for (int i = 0; i < pixels.length; i++)
        {
            int pixel = pixels[i];
            byte gray = TypeUtils.toByte((0.2126 * ((pixel >> 16) & 0xFF)) + (0.7152 * ((pixel >> 8) & 0xFF))
                    + (0.0722 * (pixel & 0xFF)));
            byte binarized = (byte) (((gray & 0xFF) > (threshold & 0xFF)) ? 0xFF : 0x00);
            pixels[i] = (pixel & 0xFF000000) | ((binarized & 0xFF) << 16) | ((binarized & 0xFF) << 8)
                    | (binarized & 0xFF);
        }
    }

    // / <summary>
    // / Processes the frames using specified operation.
    // / </summary>
    // / <param name="operation">The operation.</param>
    // / <param name="message">The error message which will be used to construct the exception.</param>
    private void processFrames(PixelOperation operation, String message)
    {
        // A null operation returns at once, before even the disposal check.
        if (operation == null)
        {
            return;
        }
        this.verifyNotDisposed();

        int index = 0;
        // The global palette is processed at most once, by the first frame without a local
        // palette; later frames without one are skipped and are not counted in index.
        boolean mainPaletteAssigned = false;
        final Iterator<Block> iterator = this.blocks.iterator();
        try
        {
			while (iterator.hasNext())
            {
                final GifFrame frame = TypeUtils.castAs(iterator.next(), GifFrame.class);
                if (frame != null && (frame.getPalette() != null || !mainPaletteAssigned))
                {
                    try
                    {
                        int[] pixels;
						Palette paletteUsed;

						if (frame.getPalette() != null)
                        {
                            pixels = frame.getPalette().getArgb32Entries();
                            paletteUsed = frame.getPalette();
                        }
                        else
                        {
                            pixels = this.getPalette().getArgb32Entries();
                            paletteUsed = this.getPalette();
                        }

                        // The entries travel in a one-element array so an operation may replace
                        // the array itself; whatever sits in slot 0 afterwards is installed.
                        int[][] pixelsArray = new int[][] { pixels };
                        operation.apply(pixelsArray, paletteUsed);
                        pixels = pixelsArray[0];

						if (frame.getPalette() != null)
                        {
                            // A new ArgbColorPalette built from the changed entries replaces the
                            // frame's palette, or else the global one.
                            frame.setPalette(new ArgbColorPalette(pixels));
                        }
                        else
                        {
                            this.setPalette(new ArgbColorPalette(pixels));
                            mainPaletteAssigned = true;
                        }
                    }
                    catch (RuntimeException ex)
                    {
                        throw new ImageArgumentException(StringUtils.concat(new String[] { message, " Frame index: ",
                                GroupCodeFactory.toText(index) }), ex);
                    }

                    index++;
                }
            }
        }
        finally
        {
        	if(TypeUtils.iteratorIs(iterator, Disposable.class))
        	{
        		((Disposable)iterator).dispose();
        	}        
        }
    }

    @Override
    protected boolean doUseRecursion(int recursionType)
    {
        // Recursion types 1, 2 and 13 always use recursion here; all others, including 6 and 15
        // used by crop and rotateFlip, are decided by the base class.
        switch (recursionType)
        {
            case 2:
            case 1:
            case 13:
                return true;
            default:
                return super.doUseRecursion(recursionType);
        }
    }

    @Override
    protected void saveData(DataStream stream)
    {
        this.verifyNotDisposed();

        // updateMetadata runs before anything is written.
        updateMetadata();

        DwgOutputStream output = new DwgOutputStream(stream);
        try
        {
            try
            {
                // Header first, then the global palette if there is one, then the blocks; this
                // follows the GIF layout, where the global color table comes right after the
                // screen descriptor.
                this.header.save(output);
                if (this.getPalette() != null)
                {
                    ObjectItem.writePalette(output, this.getPalette());
                }

                // The XMP block is rebuilt from xmpData just before the blocks are written, so the
                // saved list carries the current metadata; this changes the block list itself.
                this.updateXmpBlock();
                final Iterator<Block> iterator =  this.blocks.iterator();
				try
				{
					while (iterator.hasNext()) {
                    Block block = iterator.next();
                    // Each block writes straight to the underlying stream.
                    block.save(output.getBaseStream());
                }
                } finally {
					if (TypeUtils.iteratorIs(iterator, Disposable.class)) {
						((Disposable) iterator).dispose();
					}
				}
                if (this.writeTrailer)
                {
                    // 0x3B is the GIF trailer byte.
                    output.writeByte((byte) 0x3B);
                }

                // Cuts the stream at the current position, dropping any bytes left over from
                // earlier, longer content.
                output.setLength(output.getPosition());
            }
            finally
            {
                // ImageCache.release runs before close, even when writing fails.
                ImageCache.release(output);
            }
        }
        finally
        {
            output.close();
        }
    }

    @Override
    public void rotate(float angle, boolean resize, Color2 backgroundColor)
    {
        // After the base rotation the header takes the active frame's size, which requires an
        // active frame.
        super.rotate(angle, resize, backgroundColor);
        updateDimensions(this.activeFrame.getWidth(), this.activeFrame.getHeight());
    }

    // / <summary>
    // / Updates the width and height in the header.
    // / </summary>
    @Override
    protected void updateDimensions(int newWidth, int newHeight)
    {
        // Width and height are masked to 16 bits; e.g. 70000 stores 4464.
        this.header.setWidth(newWidth & 0xFFFF);
        this.header.setHeight(newHeight & 0xFFFF);
    }

    // / <summary>
    // / Called when the palette is changing.
    // / </summary>
    // / <param name="oldPalette">The old palette.</param>
    // / <param name="newPalette">The new palette.</param>
    // / <exception cref="ImageException">The palette entries count is not a power of 2 between 2 and 256.</exception>
    @Override
    protected void onPaletteChanging(Palette oldPalette, Palette newPalette)
    {
        // null passes; otherwise the count must be one of 2, 4, 8, 16, 32, 64, 128 or 256, e.g.
        // 100 entries throws and 128 passes. The check runs before the base class handles the
        // change.
        if (newPalette != null)
        {
            // check the palette size
            if (newPalette.getEntriesCount() != 2 && newPalette.getEntriesCount() != 4 && newPalette.getEntriesCount() != 8 && newPalette.getEntriesCount() != 16 && newPalette.getEntriesCount() != 32 && newPalette.getEntriesCount() != 64 && newPalette.getEntriesCount() != 128 && newPalette.getEntriesCount() != 256)
            {
                throw new ImageException("The color palette cannot be changed as palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
            }
        }
        super.onPaletteChanging(oldPalette, newPalette);
    }

    // / <summary>
    // / Called when the palette is changed.
    // / </summary>
    // / <param name="oldPalette">The old palette.</param>
    // / <param name="newPalette">The new palette.</param>
    @Override
    protected void onPaletteChanged(Palette oldPalette, Palette newPalette)
    {
        // The header gets the new palette before the base class handler runs.
        this.header.setPalette(newPalette);
        super.onPaletteChanged(oldPalette, newPalette);
    }

    public static GifImage2 create(BooleanItem m_header, Block[] blocks, Palette palette, boolean writeTrailer,
            GifFrame activeFrame)
    {
        // Factory for loading code: the parsed header, blocks and palette are used as given.
        return new GifImage2(m_header, blocks, palette, writeTrailer, activeFrame);
    }

    public static GifImage2 create(BooleanItem m_header, Block[] blocks, Palette palette, boolean writeTrailer,
            GifFrame activeFrame, int loopsCount)
    {
        // Same as above, and the loop count is also applied after construction.
        return new GifImage2(m_header, blocks, palette, writeTrailer, activeFrame, loopsCount);
    }

    private static void remapPixels(Palette from, Palette to, int[] argb32Pixels)
    {
        // Each pixel takes its nearest index in from and the color at that index in to; since to
        // is built from from's entries one by one, the pixel keeps its index but gets the adjusted
        // color. to's entries are fetched again for every pixel.
        for (int i = 0; i < argb32Pixels.length; i++)
        {
            int colorIndex = from.getNearestColorIndex(argb32Pixels[i]);
            argb32Pixels[i] = to.getArgb32Entries()[colorIndex];
        }
    }

    private static class FrameDataLoader implements DataLoader
    {
        /**
         * Weak link, so the loader does not keep the image reachable; once the image is collected,
         * availability reports false, settings are null, raw loads do nothing and partial loads
         * throw.
         */
        private final WeakReference<GifImage2> frameRef;

        public FrameDataLoader(GifImage2 frame)
        {
            this.frameRef = new WeakReference<GifImage2>(frame);
        }

        @Override
        public final boolean isRawDataAvailable()
        {
            GifImage2 frame = this.frameRef.get();
            if (frame != null)
            {
                // Delegates to the active frame, which must be set.
                return frame.activeFrame.isRawDataAvailable();
            }

            return false;
        }

        @Override
        public final RawDataSettings2 getRawDataSettings()
        {
            GifImage2 frame = this.frameRef.get();
            if (frame != null)
            {
                return frame.activeFrame.getRawDataSettings();
            }

            return null;
        }

        @Override
        public final void loadPartialArgb32Pixels(Rectangle2 bitmapRectangle, PixelProcessor2 restorePixels)
        {
                GifImage2 frame = this.frameRef.get();
            // Partial pixel loads need both the image and an active frame; otherwise an
            // ImageException asks for a frame to be selected.
            if ((frame != null) && (frame.activeFrame != null))
                {
                    frame.activeFrame.loadPartialArgb32Pixels(bitmapRectangle, restorePixels);
                }
                else
            {
                throw new ImageException(
                        "Cannot load pixels as no active GIF frame exists. Select an active frame first.");
                }
        }

        @Override
        public final void loadRawData(Rectangle2 bitmapRectangle, RawDataSettings2 settings, ByteRowSink rowProcessor)
        {
            GifImage2 frame = this.frameRef.get();
            if (frame != null)
            {
                frame.activeFrame.loadRawData(bitmapRectangle, settings, rowProcessor);
            }
        }
    }

    abstract static class PixelOperation extends options
    {
        /**
         * Implementations get one-element arrays and may change the contents or replace the array
         * in slot 0.
         */
        public abstract void apply(int[][] pixels, Palette palette);

        public final AsyncResult beginProcess(final int[][] pixels, final Palette palette, AsyncCallback callback, Object state)
        {
            // Runs apply through AsyncInvoker, and after apply finishes the pixel holder is pushed
            // out as the out parameter.
            return AsyncInvoker.beginInvoke(new AsyncWorkItem<AsyncResult>(this, callback, state) {
                @Override
                public void execute()
                {
                    PixelOperation.this.apply(pixels, palette);
                    PixelOperation.this.pushOutRefParams(new Object[] { pixels });
                }
            });
        }

        public final void endProcess(int[][] pixels, AsyncResult asyncResult)
        {
            // Waits for the async work, then copies slot 0 from the stored holder into the
            // caller's array, so a replaced array reaches the caller.
            AsyncInvoker.endInvoke(this, asyncResult);
            pixels[0] = ((int[][]) this.peekOutRefParam(0))[0];
        }
    }
}
