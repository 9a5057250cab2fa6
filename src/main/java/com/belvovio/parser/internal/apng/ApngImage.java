/*
 * Holds an animated PNG as an ordered list of ApngFrame objects, a shared PNG header and an
 * AnimationControl whose page count every add, insert and detach method moves by one in step with
 * the list. New frames get their header from a copy of the image header. The default page either
 * tracks the first frame or is an outside image that this object passes settings and tags to and
 * disposes on release. Pixel reads on the image go through WeakDataLoader to that default page,
 * and saveData writes options, counts, any outside default page and then each frame.
 */
package com.belvovio.parser.internal.apng;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.chunks.AnimationControl;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.chunks.DwgObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.diagnostics.ErrorLogger;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.writing.ObjectItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.MemoryManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.DateFormatter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.ArrayUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.MultiPageImage;
import com.belvovio.parser.internal.c.a.p.internal.image.DataLoader;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.SaveOptions2;
import com.belvovio.parser.internal.c.a.p.internal.image.PageExportAction;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage3;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.ResolutionSettings;
import com.belvovio.parser.internal.c.a.p.internal.disposing.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream48;
import com.belvovio.parser.internal.c.a.p.internal.options.ApngSaveOptions;
import com.belvovio.parser.internal.c.a.p.internal.xmp2.JpegQuantTable;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class ApngImage extends RasterImage3 implements MultiPageImage
{
	/**
	 * Holds page and loop counts; getPageCount reads from here, not from the frame list.
	 */
	private final AnimationControl pageCounter;
	private final ObjectList<ApngFrame> frames;
	private com.belvovio.parser.internal.c.a.p.internal.imaging.internal.png.AsciiString pngData;
	/**
	 * Either an entry of frames, kept on the first one by updateDefaultPage, or an outside image
	 * set through setDefaultPage.
	 */
	private RasterImage4 defaultPage;
	/**
	 * Delay in milliseconds given to frames made without an explicit delay.
	 */
	private long defaultFrameDelay;
	private static final String INDEX_PARAM = "index";
	private static final String INDEX_NEGATIVE_MESSAGE = "index is less than 0.";
	private static final String INDEX_TOO_LARGE_MESSAGE = "index is greater than PageCount.";

	/**
	 * The default delay is set before appendBlankFrame so the first blank frame gets it; a new
	 * image therefore starts with one frame and PageCount 1, and a negative loop count in the
	 * options leaves the counter's own value.
	 */
	public ApngImage(ApngSaveOptions options, int width, int height)
	{
		this.setPngData(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.png.AsciiString(options));
		// Sizes are stored as unsigned 32-bit values, hence the mask.
		this.pngData.setWidth((long) width & 0xffffffffL);
		this.pngData.setHeight((long) height & 0xffffffffL);
		this.pageCounter = new AnimationControl();
		if (options.getLoopCount() >= 0)
		{
			this.pageCounter.setLoopCount(options.getLoopCount());
		}

		this.frames = new ObjectList<ApngFrame>();
		this.setDataLoader(new ApngImage.WeakDataLoader(this));
		this.defaultFrameDelay = options.getDefaultFrameDelay();
		this.appendBlankFrame();
	}

	/**
	 * Takes already-built parts as they are and attaches each frame to this image; the page count
	 * comes from pageCounter, and the default delay is set to 10 ms.
	 */
	private ApngImage(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.png.AsciiString pngData, AnimationControl pageCounter, ObjectList<ApngFrame> frames, RasterImage4 defaultPage)
	{
		this.setPngData(pngData);
		this.pageCounter = pageCounter;
		Iterator iterator = frames.iterator();

		try
		{
			while (iterator.hasNext())
			{
				ApngFrame frame = (ApngFrame) iterator.next();
				frame.setContainer((Image2)this);
			}
		}
		finally
		{
			// The iterator is disposed only if its type supports it, and also when attaching a
			// frame throws.
			if (TypeUtils.isInstance(iterator, Disposable.class))
				((Disposable) iterator).dispose();
		}

		this.frames = frames;
		this.defaultPage = defaultPage;
		this.setDataLoader(new ApngImage.WeakDataLoader(this));
		this.defaultFrameDelay = 10L;
	}

	@Override
	public long getFileFormat()
	{
		return 8388608L;
	}

	@Override
	public JpegQuantTable getXmpData()
	{
		return this.pngData.getXmpData();
	}

	@Override
	public void setXmpData(JpegQuantTable value)
	{
		this.pngData.setXmpData(value);
	}

	@Override
	public int getPageCount()
	{
		return this.pageCounter.getPageCount();
	}

	@Override
	public Image2[] getPages()
	{
		// Frames in list order; getPageList returns the same frames sorted by
		// ArrayUtils.sortPages.
		return this.frames.toArray(new ApngFrame[0]);
	}

	@Override
	@Deprecated
	public Image2 getDefaultPage()
	{
		return this.defaultPage;
	}

	public final int getLoopCount()
	{
		return this.pageCounter.getLoopCount();
	}

	public final void setLoopCount(int value)
	{
		this.pageCounter.setLoopCount(value);
	}

	public final long getDefaultFrameDelay()
	{
		return this.defaultFrameDelay;
	}

	public final void setDefaultFrameDelay(long value)
	{
		this.defaultFrameDelay = value;
	}

	public final boolean isOverlayBlend()
	{
		// The blend byte is read unsigned; only value 1 counts as overlay.
		return (this.pngData.getBlendMethod() & 255) == 1;
	}



	@Override
	public PageExportAction getPageExportingAction()
	{
		return null;
	}

	@Override
	public void setPageExportingAction(PageExportAction value)
	{
		throw new NotSupportedException("ApngImage does not support batch export mode.");
	}


	public final com.belvovio.parser.internal.c.a.p.internal.imaging.internal.png.AsciiString getPngData()
	{
		return this.pngData;
	}

	public final void setPngData(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.png.AsciiString value)
	{
		this.pngData = value;
		this.setPalette(this.pngData.getPalette());
	}

	@Override
	public SaveOptions2 getOriginalOptions()
	{
		// Rebuilds save options from the header, covering color type, bit depth, compression,
		// resolution and blend; the palette is added only for palette images (type 3), and loop
		// count and default delay come from this object.
		com.belvovio.parser.internal.c.a.p.internal.imaging.internal.png.AsciiString data = this.pngData;
		ApngSaveOptions options = new ApngSaveOptions();
		options.setBitDepth(data.getBitDepth());
		options.setColorType(data.getColorType());
		options.setXmpData(data.getXmpData());
		options.setOverlayBlend((data.getBlendMethod() & 255) == 1);
		options.setCompressionInfo(data.getCompressionInfo());
		if (data.hasResolution())
		{
			options.setResolutionSettings(new ResolutionSettings(data.getResolutionX(), data.getResolutionY()));
		}

		if (options.getColorType() == 3)
		{
			options.setPalette(data.getPalette());
		}

		if (this.pageCounter != null)
		{
			options.setLoopCount(this.pageCounter.getLoopCount());
		}

		options.setDefaultFrameDelay(this.defaultFrameDelay);
		return options;
	}

	@Override
	public SaveOptions2 getDefaultOptions(Object[] args)
	{
		return new ApngSaveOptions();
	}

	@Override
	public Date getModifyDate(boolean modified)
	{
		return DateFormatter.toDate(this.getModifyInfo(modified));
	}

	@Override
	public DateFormatter getModifyInfo(boolean modified)
	{
		// An unmodified image reports the date stored in the header when there is one; otherwise
		// the base class decides.
		if (!modified && !StringUtils.isNullOrEmpty(this.pngData.getModifyDate()))
		{
			return DateFormatter.fromText(this.pngData.getModifyDate());
		}
		else
		{
			return super.getModifyInfo(modified);
		}
	}

	@Override
	public final void addPage(RasterImage4 page)
	{
		if (page == null)
		{
			throw new ArgumentNullException("page");
		}
		else
		{
			this.appendFrame(page);
		}
	}

	public final ApngFrame appendBlankFrame()
	{
		// Blank frames take the image's full size from the header.
		ApngFrame frame = this.createBlankFrame((int) this.pngData.getWidth(), (int) this.pngData.getHeight());
		this.frames.addItem(frame);
		this.pageCounter.setPageCount(this.pageCounter.getPageCount() + 1);
		// If the default page was null or a frame, the first frame becomes the default.
		this.updateDefaultPage();
		return frame;
	}

	public final void appendFrame(RasterImage4 frameImage)
	{
		this.appendFrameWithDelay(frameImage, this.defaultFrameDelay);
	}

	/**
	 * The new frame takes the source image's size, not the animation's, and copies its pixels; the
	 * source image itself is not stored.
	 */
	public final void appendFrameWithDelay(RasterImage4 frameImage, long delay)
	{
		if (frameImage == null)
		{
			throw new ArgumentNullException("frameImage");
		}
		else
		{
			ApngFrame frame = this.createFrameFromImage(frameImage, delay);
			this.frames.addItem(frame);
			this.pageCounter.setPageCount(this.pageCounter.getPageCount() + 1);
			this.updateDefaultPage();
		}
	}

	public final ApngFrame insertBlankFrame(int index)
	{
		// Valid indexes run from 0 to PageCount inclusive; with 3 pages, index 3 appends and index
		// 4 throws.
		if (index < 0)
		{
			throw new ArgumentOutOfRangeException("index", "index is less than 0.");
		}
		else if (index > this.getPageCount())
		{
			throw new ArgumentOutOfRangeException("index", "index is greater than PageCount.");
		}
		else
		{
			ApngFrame frame = this.createBlankFrame((int) this.pngData.getWidth(), (int) this.pngData.getHeight());
			this.frames.insertItem(index, frame);
			this.pageCounter.setPageCount(this.pageCounter.getPageCount() + 1);
			this.updateDefaultPage();
			return frame;
		}
	}

	public final void insertFrame(int index, RasterImage4 frameImage)
	{
		this.insertFrameWithDelay(index, frameImage, this.defaultFrameDelay);
	}

	public final void insertFrameWithDelay(int index, RasterImage4 frameImage, long delay)
	{
		// Bounds are checked before the null image, so a bad index is reported first.
		if (index < 0)
		{
			throw new ArgumentOutOfRangeException("index", "index is less than 0.");
		}
		else if (index > this.getPageCount())
		{
			throw new ArgumentOutOfRangeException("index", "index is greater than PageCount.");
		}
		else if (frameImage == null)
		{
			throw new ArgumentNullException("frameImage");
		}
		else
		{
			ApngFrame frame = this.createFrameFromImage(frameImage, delay);
			this.frames.insertItem(index, frame);
			this.pageCounter.setPageCount(this.pageCounter.getPageCount() + 1);
			this.updateDefaultPage();
		}
	}

	/**
	 * Indexes run from 0 to PageCount - 1. The container is cleared so the detached frame accepts
	 * its own memory settings again; it is not disposed here.
	 */
	public final ApngFrame detachFrame(int index)
	{
		if (index < 0)
		{
			throw new ArgumentOutOfRangeException("index", "index is less than 0.");
		}
		else if (index >= this.getPageCount())
		{
			throw new ArgumentOutOfRangeException("index", "index is equal to or greater than PageCount.");
		}
		else
		{
			ApngFrame frame = this.frames.get_Item(index);
			frame.setContainer((Image2) null);
			this.frames.removeAt(index);
			this.pageCounter.setPageCount(this.pageCounter.getPageCount() - 1);
			this.updateDefaultPage();
			return frame;
		}
	}

	/**
	 * Detaches and then disposes, so the frame cannot be used afterwards.
	 */
	public final void removeFrameAt(int index)
	{
		ApngFrame frame = this.detachFrame(index);
		frame.dispose();
	}

	public final void clearFrames()
	{
		// Removing from the end keeps the remaining indexes valid; when the list empties, a
		// default page that was a frame becomes null.
		while (this.getPageCount() > 0)
		{
			this.removeFrameAt(this.getPageCount() - 1);
		}
	}

	/**
	 * An earlier outside default page is disposed before the new one is stored. An image that is
	 * not an ApngFrame gets this image's settings, and from then on updateDefaultPage leaves it in
	 * place.
	 */
	public final void setDefaultPage(RasterImage4 image)
	{
		if (image == null)
		{
			throw new ArgumentNullException("image");
		}
		else
		{
			this.verifyNotDisposed();
			this.releaseDefaultPage();
			this.defaultPage = image;
			if (!TypeUtils.isInstanceOf(this.defaultPage, ApngFrame.class))
			{
				this.defaultPage.setContext(this.getCurrentSettings(), false);
			}

		}
	}

	/**
	 * Disposes any outside default page, after which updateDefaultPage falls back to the first
	 * frame, or null if there are none.
	 */
	public final void resetDefaultPage()
	{
		this.verifyNotDisposed();
		this.releaseDefaultPage();
		this.updateDefaultPage();
	}

	public static ApngImage create(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.png.AsciiString pngData, AnimationControl pageCounter, ObjectList<ApngFrame> frames, RasterImage4 defaultPage)
	{
		return new ApngImage(pngData, pageCounter, frames, defaultPage);
	}

	@Override
	public void setContext(MemoryManager memoryManager, boolean useDefaultSettings)
	{
		super.setContext(memoryManager, useDefaultSettings);
		// Only an outside default page needs the new manager; frames follow the container through
		// their getCurrentSettings.
		if (!TypeUtils.isInstanceOf(this.defaultPage, ApngFrame.class) && this.defaultPage != null)
		{
			this.defaultPage.setContext(memoryManager, false);
		}

	}

	@Override
	public void setTag(Object value)
	{
		super.setTag(value);
		// The tag is copied to the default page unless it is an ApngImage.
		if (this.defaultPage != null && !TypeUtils.isInstanceOf(this.defaultPage, ApngImage.class))
		{
			this.defaultPage.setTag(value);
		}

	}

	@Override
	protected void saveData(DataStream48 stream)
	{
		// Runs first so the modify date is in the header before it is written.
		this.updateMetadata();
		ApngSaveOptions options = new ApngSaveOptions();
		options.setColorType(this.pngData.getColorType());
		options.setXmpData(this.pngData.getXmpData());
		if (this.pngData.hasResolution())
		{
			options.setResolutionSettings(new ResolutionSettings(this.pngData.getResolutionX(), this.pngData.getResolutionY()));
		}

		options.setOverlayBlend((this.pngData.getBlendMethod() & 255) == 1);
		if (options.getColorType() == 3)
		{
			options.setPalette(this.pngData.getPalette());
		}

		ObjectItem writer = new ObjectItem(stream);
		writer.write(options, this, this.getBounds());
		// Page and loop counts go out before any frame data.
		writer.write(this.getPageCount(), this.getLoopCount());
		// A default page that is not one of the frames is written separately.
		if (!(this.defaultPage instanceof ApngFrame))
		{
			writer.write(this.defaultPage);
		}

		// One control record is reused for every frame: full image size, no offset, disposal 1,
		// blend 0; only the delay is copied from each frame's own record, so the frame's other
		// control values are not written.
		DwgObject frameControl = new DwgObject();
		frameControl.setWidth(this.getWidth());
		frameControl.setHeight(this.getHeight());
		frameControl.setOffsetX(0);
		frameControl.setOffsetY(0);
		frameControl.setDisposeMethod((byte) 1);
		frameControl.setBlendMethod((byte) 0);
		Image2[] pages = this.getPages();
		Image2[] pageArray = pages;
		int length = pages.length;

		for (int index = 0; index < length; ++index)
		{
			ApngFrame frame = (ApngFrame)pageArray[index];
			DwgObject ctl = frame.getFrameControl();
			frameControl.setDelayNumerator(ctl.getDelayNumerator());
			frameControl.setDelayDenominator(ctl.getDelayDenominator());
			writer.writeFrame(frame, frameControl);
		}

		// Ends the stream once all frames are written.
		writer.finish();
	}

	@Override
	protected void updateMetadata()
	{
		if (this.getUpdateXmpData())
		{
			try
			{
				// A date already in the header is kept; otherwise the current date is formatted
				// with pattern "G". A runtime failure is only logged, so the base update still
				// runs.
				String formattedModifyDate = !StringUtils.isNullOrEmpty(this.pngData.getModifyDate()) ? this.pngData.getModifyDate() : DateFormatter.getCurrent().format("G");
				this.pngData.setModifyDate(formattedModifyDate);
			}
			catch (RuntimeException e)
			{
				ErrorLogger.log(StringUtils.concat(new String[]{"Exception on ApngImage.UpdateMetadata: ", e.toString()}));
			}
		}

		super.updateMetadata();
	}

	@Override
	protected void updateDimensions(int width, int height)
	{
		// Only the header changes; existing frames keep their sizes.
		this.pngData.setHeight((long) height & 0xffffffffL);
		this.pngData.setWidth((long) width & 0xffffffffL);
	}

	@Override
	protected List<Image2> getPageList()
	{
		Image2[] array = this.frames.toArray(new ApngFrame[0]);
		ArrayUtils.sortPages(array);
		return Arrays.asList(array);
	}

	@Override
	protected void releaseManagedResources()
	{
		// closeDocument and releaseDefaultPage run under the lock, and releaseState runs even if
		// either throws; the base release then runs outside the lock.
		Object syncRoot = this.lock;
		synchronized (syncRoot)
		{
			try
			{
				this.closeDocument();
				this.releaseDefaultPage();
			}
			finally
			{
				this.releaseState();
			}
		}

		super.releaseManagedResources();
	}

	private void releaseDefaultPage()
	{
		// Frames are left alone here; only an outside image is disposed and cleared.
		if (!TypeUtils.isInstanceOf(this.defaultPage, ApngFrame.class))
		{
			Disposable page = this.defaultPage;
			if (page != null)
			{
				page.dispose();
			}

			this.defaultPage = null;
		}

	}

	private void updateDefaultPage()
	{
		// An outside default page is never replaced here; otherwise the default follows the first
		// frame, or becomes null when the list is empty.
		if (TypeUtils.isInstanceOf(this.defaultPage, ApngFrame.class) || this.defaultPage == null)
		{
			this.defaultPage = this.getPageCount() > 0 ? (ApngFrame) this.frames.get_Item(0) : null;
		}

	}

	private ApngFrame createBlankFrame(int width, int height)
	{
		// The size is set on the object returned by pngData.copy(), not on pngData itself.
		com.belvovio.parser.internal.c.a.p.internal.imaging.internal.png.AsciiString clonedPngData = (com.belvovio.parser.internal.c.a.p.internal.imaging.internal.png.AsciiString) this.pngData.copy();
		clonedPngData.setWidth((long) width & 0xffffffffL);
		clonedPngData.setHeight((long) height & 0xffffffffL);
		ApngFrame frame = ApngFrame.fromPngData(clonedPngData);
		// This delay replaces the 10 ms set by fromPngData; the long is cast to int.
		frame.setFrameDelay((int) this.defaultFrameDelay);
		frame.setContainer((Image2)this);
		return frame;
	}

	private ApngFrame createFrameFromImage(RasterImage4 image, long delay)
	{
		ApngFrame frame = this.createBlankFrame(image.getWidth(), image.getHeight());
		frame.setFrameDelay((int) delay);
		// Pixels of the whole source are fed as ARGB32 into the frame through an ImageSource
		// wrapper.
		image.loadPartialArgb32Pixels(image.getBounds(), new ImageSource(frame));
		return frame;
	}

	/**
	 * Forwards every data request of the image to its current default page; the owner is held
	 * weakly so the loader alone does not keep the image reachable.
	 */
	private static class WeakDataLoader implements DataLoader
	{
		private final WeakReference<ApngImage> owner;

		public WeakDataLoader(ApngImage owner)
		{
			this.owner = new WeakReference<>(owner);
		}

		@Override
		public final boolean isRawDataAvailable()
		{
			return this.owner.get().defaultPage.isRawDataAvailable();
		}

		@Override
		public final RawDataSettings2 getRawDataSettings()
		{
			return this.owner.get().defaultPage.getRawDataSettings();
		}

		@Override
		public final void loadPartialArgb32Pixels(Rectangle2 area, PixelProcessor2 pixelProcessor)
		{
			this.owner.get().defaultPage.loadPartialArgb32Pixels(area, pixelProcessor);
		}

		@Override
		public final void loadRawData(Rectangle2 area, RawDataSettings2 rawDataSettings, ByteRowSink rowSink)
		{
			this.owner.get().defaultPage.loadRawData(area, rawDataSettings, rowSink);
		}
	}
}
