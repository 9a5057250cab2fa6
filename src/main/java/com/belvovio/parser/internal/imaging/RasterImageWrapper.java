/*
 * Wraps a TiffImageData obtained from a stream, a path or a direct reference, and forwards
 * visibility, state, pixel loading and clip rendering to it. The ownsImage flag decides whether
 * disposing the wrapper also disposes the image: images loaded by the wrapper are owned, and a
 * passed image is owned only when the caller says so.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.callbacks.ClipCallback;
import com.belvovio.parser.internal.callbacks.IntArrayCallback;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.core.graphics.engine.internal.util.TypeUtils;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.text.sst.Rectangle2;

public class RasterImageWrapper extends DisposableObject2 implements ClipCallback {
	private TiffImageData image;
	private boolean ownsImage;

	public RasterImageWrapper(AbstractStream stream) {
		setImageFrame(Code39Decoder.fromStream(stream), true);
	}

	public RasterImageWrapper(String path) {
		setImageFrame(Code39Decoder.fromString(path), true);
	}

	public RasterImageWrapper(TiffImageData image) {
		this(image, false);
	}

	public RasterImageWrapper(TiffImageData image, boolean ownsImage) {
		this.setImageFrame(image, ownsImage);
	}

	public final TiffImageData getImage() {
		return image;
	}

	public final boolean isVisible()
	{
		return image.isVisible();
	}

	public final ConversionSettings getState() {
		return image.getState();
	}

	public final void loadPixels(Rectangle2 withinBounds, ConversionSettings state, ByteRenderer renderer)
	{
		image.loadPixels(withinBounds.toRectangle(), state, renderer);
	}

	public final void renderClip(Rectangle2 withinBounds, IntArrayCallback renderer)
	{
		image.renderClip(withinBounds.toRectangle(), renderer);
	}


	@Override
	protected void onDisposed() {
		// A borrowed image stays open for its real owner.
		if (ownsImage)
			image.dispose();
		super.onDisposed();
	}

	private void setImageFrame(Code39Decoder image, boolean ownsImage) {
		if (image == null)
			throw new ArgumentException2("image");

		try
		{
			// A null result means the decoded object is not a TiffImageData.
			TiffImageData imageFrame = TypeUtils.tryCast(image, TiffImageData.class);

			if (imageFrame == null)
				throw new ArgumentException2("The image is not a RasterImage type.");

			this.image = imageFrame;
			this.ownsImage = ownsImage;
		}
		catch (RuntimeException e)
		{
			// On failure, an owned object is disposed before the exception propagates, so a
			// constructor that throws does not leave a loaded image open.
			if (ownsImage)
				image.dispose();

			throw e;
		}
	}


}
