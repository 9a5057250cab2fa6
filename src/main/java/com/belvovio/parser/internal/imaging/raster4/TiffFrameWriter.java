package com.belvovio.parser.internal.imaging.raster4;

import com.belvovio.parser.internal.imaging3.BitmapEncoder;
import com.belvovio.parser.internal.imaging3.CodecRegistry;
import com.belvovio.parser.internal.metafile.render.CodecInfo;
import com.belvovio.parser.internal.metafile.render.EncoderParameter;
import com.belvovio.parser.internal.metafile.render.EncoderParameters;
import com.belvovio.parser.internal.metafile.render.EncoderQuality;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Bitmap2;
import com.belvovio.parser.internal.core.api.imaging.internal.graphics.RasterImage2;
import com.belvovio.parser.internal.core.api.imaging.internal.io.Stream2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.DisposalHelper;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Disposable;
import com.belvovio.parser.internal.core.api.imaging.system.drawing.ImageFormat;

import java.util.HashMap;
import java.util.Map;

/// <summary>
/// <p>
/// Represents framewise bitmap writer.</p>
/// </summary>
public class TiffFrameWriter implements Disposable
{	
	private boolean disposed = false;

	/// <summary>
	/// Releases unmanaged and - optionally - managed resources
	/// </summary>
	@Override
	public void dispose() {
		// Once releaseResources has run, the disposed flag makes any later dispose call a no-op.
		releaseResources(true);
		DisposalHelper.suppressFinalize(this);
	}

	/// <summary>
	/// Releases the writer if it is owned by this instance.
	/// </summary>
	protected void releaseResources(boolean disposing){
		if (disposed)
			return;
		// The writer is disposed only when this instance created it by conversion; a
		// caller-supplied bitmap stays owned by the caller.
		if(ownsWriter && this.writer != null){
	    	this.writer.dispose();
	        this.writer = null;
	    }
		disposed = true;
	}

	/**
	 * Keys are the compression methods accepted by initialize; a method with no entry makes
	 * mapCode fail when it unboxes a null.
	 */
	private static final Map<Integer, Integer> PAGE_MAP = new HashMap();

	// Maps the compression method to the encoder compression value.
	static {
		PAGE_MAP.put(1, 6);
		PAGE_MAP.put(2, 5);
		PAGE_MAP.put(5, 2);
		PAGE_MAP.put(3, 3);
		PAGE_MAP.put(4, 4);
	}

	private int compressionMethod;
	private RasterImage2 writer;
	private EncoderParameters frames;
	private boolean ownsWriter;

	/// <summary>
	/// Initializes a new instance of the <see cref="TiffFrameWriter"/> class.
	/// </summary>
	/// <param name="bitmap">The bitmap.</param>
	/// <param name="stream">The stream.</param>
	/// <param name="map">The compression method.</param>
	/// <param name="multiPage">if set to <c>true</c> [multi page].</param>
	public void initialize(Bitmap2 bitmap, Stream2 stream, int map, boolean multiPage) {

		compressionMethod = map;
		// Conversion must happen before saving, because the 1-bit methods need a monochrome first
		// frame.
		writer = convertIfNeeded(bitmap, map);
		CodecInfo codec = CodecRegistry.findEncoder(ImageFormat.getTiff());
		frames = createFrames(map, multiPage);

		// This call writes the first frame, so initialize must run before writePage or finish.
		writer.saveToStream(stream, codec, frames);
		// Ownership is decided by reference identity: the writer is owned only when
		// convertIfNeeded returned a new bitmap.
		ownsWriter = writer != bitmap;
	}

	/// <summary>
	/// Writes a bitmap to a TIFF frame.
	/// </summary>
	/// <param name="newFrame">The new frame to write.</param>
	public void writePage(ImageFrame newFrame) {
		// Every later page goes through the same conversion as the first, so all frames share the
		// pixel format the chosen method requires.
		Bitmap2 newBitmap = convertIfNeeded(newFrame.getBitmap(), compressionMethod);
		// The first parameter slot is replaced before each added frame; this assumes the
		// multi-page layout, where slot 0 holds the save flag.
		frames.getParams()[0] = new EncoderParameter(frames.getParams()[0].getEncoder(), 23);
		writer.saveAddFrame(newBitmap, frames);
	}

	/// <summary>
	/// Writes a last bitmap to a TIFF frame.
	/// </summary>
	public void finish(){
		// Switching the flag in slot 0 to 20 and calling saveAdd closes the multi-frame file, so
		// no page can be added after finish.
		frames.getParams()[0] = new EncoderParameter(frames.getParams()[0].getEncoder(), 20);
		writer.saveAdd(frames);
	}

	/// <summary>
	/// Converts to 1 bit per pixel for the compression methods that require it.
	/// </summary>
	/// <param name="bitmap">The bitmap.</param>
	/// <param name="map">The compression method.</param>
	private static Bitmap2 convertIfNeeded(Bitmap2 bitmap, int map) {
		Bitmap2 newBitmap = bitmap;

		// Only methods 2, 3 and 4 force monochrome; every other method keeps the bitmap as given.
		switch (map) {
			case 2:
			case 3:
			case 4:
				// 196865 is the 1 bit per pixel indexed format
				if (bitmap.getPixelFormat() != 196865) {
					// The returned bitmap is a new object, which later makes ownsWriter true for
					// the first frame.
					newBitmap = new BitmapEncoder().convertToMonochrome(bitmap);
				}
				break;
			default:
				break;
		}

		return newBitmap;
	}

	/// <summary>
	/// Creates the frames.
	/// </summary>
	/// <param name="map">The compression method.</param>
	/// <param name="multiPage">if set to <c>true</c> [multi page].</param>
	private static EncoderParameters createFrames(int map, boolean multiPage) {
		EncoderParameter param =
				new EncoderParameter(EncoderQuality.COMPRESSION, mapCode(map));

		EncoderParameters list;

		// In multi-page mode the save flag must sit at index 0, because writePage and finish
		// overwrite that slot.
		if (multiPage) {
			list = new EncoderParameters(2);
			list.getParams()[0] = new EncoderParameter(EncoderQuality.SAVE_FLAG, 18);
			list.getParams()[1] = param;
		} else {
			// In single-page mode slot 0 holds the compression parameter, so calling writePage or
			// finish would overwrite the compression setting.
			list = new EncoderParameters();
			list.getParams()[0] = param;
		}

		return list;
	}

	private static int mapCode(int code) {
		return (int)PAGE_MAP.get(code);
	}
}
