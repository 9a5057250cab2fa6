/*
 * Reads a GIF-style stream through the ImageIO reader interface. setInput copies the input into a
 * byte stream and clears the cached state. Each query then calls loadFrames, which decodes the
 * stream once into segments, collects the image frames and the transparent index announced before
 * each, and builds the shared colour tables and renderer. A stream made only of bare frames is
 * merged into one composed frame and then treated as multi-frame. read renders frame 0 at once and
 * returns a lazily rendered image for later frames.
 */
package com.belvovio.parser.internal.c.a.b.internal.imageio;

import com.belvovio.parser.internal.c.a.b.internal.gif.ImageLoader;
import com.belvovio.parser.internal.lib.imaging.engine.internal.gif.LineFilter;
import com.belvovio.parser.internal.lib.imaging.engine.internal.gif.Segment;
import com.belvovio.parser.internal.gif.GifContext;
import com.belvovio.parser.internal.gif.GraphicControlExtension;
import com.belvovio.parser.internal.c.a.b.internal.jpeg4.GifFrameReader;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.lib.imaging.engine.internal.streams.ResultFilterBase;
import com.belvovio.parser.internal.lib.imaging.engine.internal.ms.core.System.Drawing.Imaging.JavaImageHelper;
import com.belvovio.parser.internal.lib.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.OffsetStream;
import com.belvovio.parser.internal.lib.imaging.engine.internal.collections.ObjectList;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

public class PageImageReader extends ImageReader
{
	private ByteArrayStream stream = null;
	/**
	 * Raw bytes of the input, handed to every ImageMetadata this reader builds.
	 */
	private byte[] streamData = null;

	/**
	 * initialized guards loadFrames; the decode-derived fields below stay null or zero until that
	 * single decode has run.
	 */
	private boolean initialized = false;
	private Segment decoder = null;
	private LineFilter screen = null;
	private ObjectList<GifContext> frames = null;
	private int frameCount = 0;
	private boolean multiFrame = false;
	/**
	 * Set when composeFrames merged bare frames; it forces multiFrame and is passed into each
	 * ImageMetadata.
	 */
	private boolean flattened = false;

	/**
	 * Maps a frame index to its transparent palette index (0 to 255); a frame with no transparent
	 * graphic control extension has no entry, so lookups for it give null.
	 */
	private Map<Integer, Integer> transparentIndices = new HashMap<>();
	private IndexedColorTables colorTables = null;
	private PageRenderer renderer = null;

	public PageImageReader(ImageReaderSpi originatingProvider)
	{
		super(originatingProvider);
	}

	@Override
	public void setInput(Object input)
	{
		// Only these two input kinds yield a stream; an IOException while copying an
		// ImageInputStream leaves stream null, so the check below throws.
		if (input instanceof ResultFilterBase)
		{
			this.stream = com.belvovio.parser.internal.lib.imaging.engine.internal.adapters.StreamFactory
					.toByteArrayStream((ResultFilterBase) input);
		}
		else if (input instanceof ImageInputStream)
		{
			try
			{
				this.stream = JavaImageHelper.imageInputStreamToMsMemoryStream((ImageInputStream) input);
			}
			catch (IOException e)
			{
				this.stream = null;
			}
		}
		if (this.stream == null)
		{
			throw new IllegalArgumentException("Incorrect input type!");
		}
		this.streamData = this.stream.toArray();
		// Clearing these makes the next query decode the new input from scratch instead of reusing
		// frames from an earlier input.
		this.initialized = false;
		this.frameCount = 0;
		this.multiFrame = false;
		this.flattened = false;
		this.transparentIndices = new HashMap<>();
	}

	@Override
	public void dispose()
	{
		this.stream = null;
		this.streamData = null;
		this.decoder = null;
		this.screen = null;
		this.frames = null;
		this.transparentIndices = null;
		this.colorTables = null;
		this.renderer = null;
	}

	@Override
	public int getNumImages(boolean allowSearch) throws IOException
	{
		// The whole stream is decoded first, so the count is exact whatever allowSearch says.
		loadFrames();

		return this.frameCount;
	}

	@Override
	public int getWidth(int imageIndex) throws IOException
	{
		checkIndex(imageIndex);
		loadFrames();

		return this.frames.get(imageIndex).getWidth();
	}

	@Override
	public int getHeight(int imageIndex) throws IOException
	{
		checkIndex(imageIndex);
		loadFrames();

		return this.frames.get(imageIndex).getHeight();
	}

	@Override
	public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException
	{
		checkIndex(imageIndex);
		loadFrames();

		List list = new ArrayList(1);
		// Composited output is true-colour with alpha; a single frame is described by its own
		// palette, with alpha 255 on every entry except the transparent one, which gets 0, e.g. 4
		// entries with transparent index 2 give alphas 255, 255, 0, 255.
		if (this.multiFrame)
		{
			list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR));
		}
		else
		{
			PaletteSpec paletteSpec = this.colorTables.getPaletteSpec(imageIndex);
			byte[] alphas = null;
			if (paletteSpec.transparentIndex >= 0)
			{
				alphas = new byte[paletteSpec.entryCount];
				Arrays.fill(alphas, (byte) 255);
				alphas[paletteSpec.transparentIndex] = 0;
			}
			list.add(ImageTypeSpecifier.createIndexed(paletteSpec.reds, paletteSpec.greens, paletteSpec.blues,
					alphas, paletteSpec.bitDepth, DataBuffer.TYPE_BYTE));
		}
		return list.iterator();
	}

	@Override
	public IIOMetadata getStreamMetadata() throws IOException
	{
		return null;
	}

	@Override
	public IIOMetadata getImageMetadata(int imageIndex) throws IOException
	{
		checkIndex(imageIndex);
		loadFrames();

		GifContext frame = this.frames.get(imageIndex);

		// The transparent index passed here is null when the frame has none.
		return new ImageMetadata(this.decoder, this.screen, frame, this.transparentIndices.get(imageIndex),
				this.streamData, this.flattened);
	}

	@Override
	public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException
	{
		checkIndex(imageIndex);
		loadFrames();
		if (param == null)
		{
			param = getDefaultReadParam();
		}
		// checkIndex rejects only negatives, so an index past the last frame ends here with null.
		if (imageIndex >= this.frames.size())
		{
			return null;
		}
		BufferedImage result = null;
		if (imageIndex == 0)
		{
			result = this.renderer.renderFrame(imageIndex);
		}
		else
		{
			// later frames are rendered only when their pixels are first needed
			result = new LazyPageImage(this.screen.getScreenWidth(), this.screen.getScreenHeight(),
					this.renderer.getBackgroundColor(), imageIndex, this.renderer);
		}
		return result;
	}

	/**
	 * synchronized so concurrent first queries decode the stream only once; later calls return at
	 * the initialized check.
	 */
	private synchronized void loadFrames()
	{
		if (this.initialized)
		{
			return;
		}
		if (this.stream == null)
		{
			throw new IllegalArgumentException("input object was not set");
		}
		OffsetStream stream = new OffsetStream(this.stream);

		// The decoder's segment list holds image frames and extension blocks in stream order; the
		// screen descriptor gives the logical screen size that read uses.
		this.decoder = (Segment) new GifFrameReader().convert(stream, null);
		this.screen = this.decoder.getLineFilter();
		ImageLoader[] segmentTypes = this.decoder.getSegments();
		// several bare frames without any extension blocks are merged into one frame
		if (isAllImageFrames(segmentTypes) && segmentTypes.length > 1)
		{
			this.decoder.clearSegments();
			this.decoder.addSegment(new GraphicControlExtension());
			// The list becomes one default graphic control extension followed by the composed
			// frame, so the loop below finds exactly one frame.
			this.decoder.addSegment(composeFrames(this.decoder, segmentTypes));

			this.flattened = true;
		}
		// Re-read because flattening may have replaced the segments.
		segmentTypes = this.decoder.getSegments();

		this.frames = new ObjectList<GifContext>();
		// A transparent extension is stored under the current frameCount, which is the index of
		// the frame that follows it: for segments [extension with index 5, frame, frame], frame 0
		// maps to 5 and frame 1 has no entry.
		for (ImageLoader segmentType : segmentTypes)
		{
			if (segmentType instanceof GifContext)
			{
				this.frames.add((GifContext) segmentType);

				this.frameCount += 1;
			}
			else if ((segmentType instanceof GraphicControlExtension)
					&& ((GraphicControlExtension) segmentType).getTransparentFlag())
			{
				// & 0xFF turns the signed byte into 0..255, so a stored byte of -1 becomes 255.
				this.transparentIndices.put(this.frameCount,
						((GraphicControlExtension) segmentType).getTransparentColorIndex() & 0xFF);
			}
		}
		// The flattened case has one frame but still counts as multi-frame, so it is described and
		// rendered as ARGB rather than indexed.
		if ((this.frames.size() > 1) || (this.flattened))
		{
			this.multiFrame = true;
		}
		// The colour tables need the complete transparency map, so they are built after the loop,
		// and the renderer after them.
		this.colorTables = new IndexedColorTables(this.decoder, this.frames, this.transparentIndices);
		this.renderer = new PageRenderer(this.decoder, this.frames, this.multiFrame, this.colorTables);
		this.initialized = true;
	}

	/**
	 * An empty array also gives true; the caller's length check keeps that case out.
	 */
	private boolean isAllImageFrames(ImageLoader[] segmentTypes)
	{
		for (ImageLoader segmentType : segmentTypes)
		{
			if (!(segmentType instanceof GifContext))
			{
				return false;
			}
		}
		return true;
	}

	// copies every frame at its offset into one pixel buffer of the full image size
	private GifContext composeFrames(Segment decoder, ImageLoader[] segmentTypes)
	{
		GifContext composed = new GifContext(decoder.getWidth(), decoder.getHeight());
		// The buffer starts all zero, so areas no frame covers stay 0; frames are copied in list
		// order, so a later frame overwrites an earlier one where they overlap.
		int[] pixels = new int[decoder.getWidth() * decoder.getHeight()];
		for (ImageLoader segmentType : segmentTypes)
		{
			if (!(segmentType instanceof GifContext))
			{
				continue;
			}
			GifContext frame = (GifContext) segmentType;
			int[] framePixels = frame.loadArgb32Pixels(frame.getBounds());

			int y = frame.getTop();
			int x = frame.getLeft();
			// Clips the frame to the canvas, with long arithmetic so offset plus size cannot
			// overflow int; e.g. left -3, width 10 on a 5-wide canvas gives left 0, right 5,
			// rowLength 5, and each source row starts 3 pixels in.
			int top = Math.max(y, 0);
			int left = Math.max(x, 0);
			int bottom = (int) Math.min((long) y + frame.getHeight(), (long) composed.getHeight());
			int right = (int) Math.min((long) x + frame.getWidth(), (long) composed.getWidth());
			int rowLength = right - left;
			// A frame lying wholly beside the canvas is skipped.
			if (rowLength <= 0)
			{
				continue;
			}
			for (int i = top; i < bottom; i++)
			{
				int srcPos = (i - y) * frame.getWidth() + (left - x);
				int dstPos = left + i * composed.getWidth();
				// A row that would read outside the decoded pixel array ends copying for this
				// frame.
				if (srcPos < 0 || srcPos + rowLength > framePixels.length)
				{
					break;
				}
				System.arraycopy(framePixels, srcPos, pixels, dstPos, rowLength);
			}
		}
		composed.saveArgb32Pixels(composed.getBounds(), pixels);

		return composed;
	}

	private void checkIndex(int imageIndex)
	{
		// The upper bound is not checked here.
		if (imageIndex < 0)
		{
			throw new IndexOutOfBoundsException("imageIndex < 0!");
		}
	}
}
