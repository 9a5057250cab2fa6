/*
 * Wraps one animation frame: a PNG header object supplies color type, bit depth, palette,
 * transparency and background, and a frame-control record carries delay, disposal and blend
 * settings. Width and height are copied from the header by setPngData and afterwards change only
 * through updateDimensions. Once a frame has an image container, it takes that container's memory
 * settings and refuses its own. Frames are built through createFrame, for frames already described
 * by a control record and a loader, or through fromPngData, which builds a full-size control
 * record itself.
 */
package com.belvovio.parser.internal.apng;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.loading.FrameLoader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.png.AsciiString;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.chunks.DwgObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.MemoryManager;
import com.belvovio.parser.internal.c.a.p.internal.core.buildParagraphIcon;
import com.belvovio.parser.internal.c.a.p.internal.image.FullFrameSource;
import com.belvovio.parser.internal.c.a.p.internal.image.DataLoader;
import com.belvovio.parser.internal.c.a.p.internal.image.CachedRasterImage;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream48;
import com.belvovio.parser.internal.c.a.p.internal.math.Fraction;

import java.io.OutputStream;

public class ApngFrame extends CachedRasterImage implements FullFrameSource
{
	/**
	 * Control record for this frame; the header-only constructor builds it, the other takes it
	 * from the caller.
	 */
	private final DwgObject frameControl;
	private AsciiString pngData;
	/**
	 * Set once the base cacheData has run, so later calls return early.
	 */
	private boolean dataCached;
	/**
	 * Kept apart from the header's size; updateDimensions changes these fields without touching
	 * pngData.
	 */
	private int width;
	private int height;

	private ApngFrame(AsciiString pngData, DwgObject frameControl, DataLoader dataLoader)
	{
		this.setPngData(pngData);
		this.frameControl = frameControl;
		this.setTag(dataLoader);
	}

	/**
	 * Builds a frame covering the whole header size, with disposal method 1, blend method 0 and a
	 * 10 ms delay; callers may overwrite the delay afterwards.
	 */
	private ApngFrame(AsciiString pngData)
	{
		this.setPngData(pngData);
		this.frameControl = new DwgObject();
		this.frameControl.setWidth((int) pngData.getWidth());
		this.frameControl.setHeight((int) pngData.getHeight());
		this.frameControl.setDisposeMethod((byte) 1);
		this.frameControl.setBlendMethod((byte) 0);
		this.setFrameDelay(10);
	}

	@Override
	public int getBitsPerPixel()
	{
		// Color types follow PNG: type 2 has three samples per pixel, 4 has two, 6 has four and
		// the rest one, so type 6 at depth 8 gives 8 * 4 = 32; the depth byte is masked to read it
		// unsigned.
		switch (this.pngData.getColorType())
		{
			case 2:
				return (this.pngData.getBitDepth() & 255) * 3;
			case 4:
				return (this.pngData.getBitDepth() & 255) * 2;
			case 6:
				return (this.pngData.getBitDepth() & 255) * 4;
			default:
				return this.pngData.getBitDepth() & 255;
		}
	}

	@Override
	public int getWidth()
	{
		return this.width;
	}

	@Override
	public int getHeight()
	{
		return this.height;
	}

	// Frame delay fraction converted to milliseconds.
	@Override
	public final int getFrameTime()
	{
		// Delay is stored as a 16-bit fraction of seconds; e.g. 1/10 gives 1 * 1000 / 10 = 100 ms.
		// A zero denominator is read as 100, as the format specifies.
		int denominator = this.frameControl.getDelayDenominator() & 65535;
		return (this.frameControl.getDelayNumerator() & 65535) * 1000 / (denominator == 0 ? 100 : denominator);
	}

	public final void setFrameDelay(int value)
	{
		// The delay in milliseconds becomes a fraction of seconds; numerator and denominator are
		// cut to their low 16 bits, so a value over 65535 wraps instead of failing.
		Fraction delay = Fraction.fromDouble((double) value / 1000.0);
		this.frameControl.setDelayNumerator((int) (delay.getNumerator() & 65535L));
		this.frameControl.setDelayDenominator((int) (delay.getDenominator() & 65535L));
	}

	/**
	 * Frames are always placed at the image origin; ApngImage.saveData also writes zero offsets.
	 */
	@Override
	public final int getFrameTop()
	{
		return 0;
	}

	@Override
	public final int getFrameLeft()
	{
		return 0;
	}

	@Override
	public final int getDisposalMethod()
	{
		// Only disposal codes 1 and 2 are passed through; any other code is reported as 0.
		switch (this.frameControl.getDisposeMethod())
		{
			case 1:
				return 1;
			case 2:
				return 2;
			default:
				return 0;
		}
	}

	@Override
	public boolean hasTransparentColor()
	{
		return this.pngData.hasTransparentColor();
	}

	@Override
	public void setTransparentColor(boolean value)
	{
		this.pngData.setHasTransparentColor(value);
	}

	@Override
	public boolean hasAlpha()
	{
		// Types 6 and 4 carry an alpha sample; a palette image (type 3) counts only when it has a
		// palette and buildParagraphIcon.hasTransparentColors returns true for it.
		return this.pngData.getColorType() == 6 || this.pngData.getColorType() == 4 || this.pngData.getColorType() == 3 && this.pngData.getPalette() != null && buildParagraphIcon.hasTransparentColors(this.pngData.getPalette());
	}

	@Override
	public Color2 getTransparentColor()
	{
		return this.pngData.getTransparentColor();
	}

	@Override
	public void setTransparentColor(Color2 value)
	{
		this.pngData.setTransparentColor(value.Clone());
	}

	@Override
	public boolean hasBackgroundColor()
	{
		return this.pngData.hasBackgroundColor();
	}

	@Override
	public void setBackgroundColor(boolean value)
	{
		this.pngData.setHasBackgroundColor(value);
	}

	@Override
	public Color2 getBackgroundColor()
	{
		return this.pngData.getBackgroundColor();
	}

	@Override
	public void setBackgroundColor(Color2 value)
	{
		this.pngData.setBackgroundColor(value.Clone());
	}

	public final void setPngData(AsciiString pngData)
	{
		this.pngData = pngData;
		// Palette and size are copied from the new header each time, so replacing the header drops
		// any size set through updateDimensions.
		this.setPalette(this.pngData.getPalette());
		this.width = (int) this.pngData.getWidth();
		this.height = (int) this.pngData.getHeight();
	}

	public final DwgObject getFrameControl()
	{
		return this.frameControl;
	}

	@Override
	public MemoryManager getCurrentSettings()
	{
		// A contained frame uses its container's settings, which is why setContext refuses a
		// manager while a container is set.
		return this.getContainer() != null ? this.getContainer().getCurrentSettings() : super.getCurrentSettings();
	}

	@Override
	public final RasterImage4 getFullFrame()
	{
		return this;
	}

	@Override
	public void cacheData()
	{
		// The unlocked check skips the lock once caching is done; the second check inside the lock
		// stops two threads that both passed the first from caching twice.
		if (this.dataCached)
		{
			return;
		}

		synchronized (this.lock)
		{
			if (this.dataCached)
			{
				return;
			}

			super.cacheData();
			this.dataCached = true;
		}
	}

	public static ApngFrame createFrame(AsciiString pngData, DwgObject frameControl, DataLoader dataLoader)
	{
		return new ApngFrame(pngData, frameControl, dataLoader);
	}

	public static ApngFrame fromPngData(AsciiString pngData)
	{
		return new ApngFrame(pngData);
	}

	@Override
	public void setContext(MemoryManager memoryManager, boolean useDefaultSettings)
	{
		if (this.getContainer() != null)
		{
			throw new NotSupportedException("Setting a memory manager for an image-related frame is not allowed.");
		}
		else
		{
			super.setContext(memoryManager, useDefaultSettings);
		}
	}

	@Override
	public void setTag(Object value)
	{
		super.setTag(value);
		// Binding runs on every tag change, and createFrame hands its loader to this method, so a
		// FrameLoader gets tied to this frame.
		if (this.getDataLoader() instanceof FrameLoader)
			((FrameLoader)this.getDataLoader()).bind(this);
	}

	@Override
	protected void saveData(OutputStream stream)
	{
		// A frame is not saved by itself; ApngImage.saveData writes frames through its writer.
		throw new NotSupportedException();
	}

	@Override
	protected void saveData(DataStream48 stream)
	{
		throw new NotSupportedException();
	}

	@Override
	protected void updateDimensions(int width, int height)
	{
		this.height = height;
		this.width = width;
	}
}
