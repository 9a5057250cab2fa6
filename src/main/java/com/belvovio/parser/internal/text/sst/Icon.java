/*
 * Icon wraps one Bitmap2 that may hold several page frames, and selectFrame leaves the frame
 * nearest a requested height and width selected in that bitmap. The constructors load the bitmap
 * from a stream, a file name or a class resource, or deep-copy another icon's bitmap. All but the
 * resource and Bitmap2 constructors then select a frame. Width, height and size are read straight
 * from the bitmap, so they follow whichever frame was selected last.
 */
package com.belvovio.parser.internal.text.sst;

import com.belvovio.parser.internal.events2.Readonly;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.FileNotFoundException2;
import com.belvovio.parser.internal.core.api.base.internal.imaging.FrameDimension;
import com.belvovio.parser.internal.c.a.b.internal.imaging.PixelFormat2;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.io.streams.FileStream2;
import com.belvovio.parser.internal.core.api.base.internal.resources.ResourceLoader;
import com.belvovio.parser.internal.barcode.core.DeepCloneable;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.barcode.core.MetaType;

@Marker
public final class Icon implements Disposable, DeepCloneable
{
	private Bitmap2 image;
	
	// Selects the frame of exactly the requested size; otherwise the frame
	// closest in size, or the largest frame that still fits.
	private void selectFrame(int height, int width)
	{
		int pageCount = image.getFrameCount(FrameDimension.page());
		boolean frameFound = false;
		for (int pageIndex = 0; pageIndex < pageCount; pageIndex++)
		{
			image.selectFrame(FrameDimension.page(), pageIndex);
			if (!frameFound && image.getWidth() == width && image.getHeight() == height)
			{
				frameFound = true;
				break;
			}
		}
		if (!frameFound)
		{
			// Example: a 24 by 24 request against frames 16 and 32 gives a target of 24. Both
			// frame averages are 8 away, and the tie goes to 32 because its smaller side is
			// larger. Since 32 exceeds the largest fitting side, 16, the 32 frame is kept.
			int targetSize = (height + width) / 2;
			int selectedPageIndex = 0;
			int selectedSize = Integer.MAX_VALUE;
			int maxDimension = 0;
			int maxPageIndex = 0;
			int frameSize = 0;
			for (int backgroundIndex = 0; backgroundIndex < pageCount; backgroundIndex++)
			{
				image.selectFrame(FrameDimension.page(), backgroundIndex);
				int sizeDelta = (image.getWidth() + image.getHeight()) / 2;
				int maxSize = Math.min(image.getHeight(), image.getWidth());
				// A frame fits when its smaller side is at most the requested height or width;
				// maxPageIndex keeps the fitting frame whose smaller side is largest.
				if (maxSize > maxDimension && (height >= maxSize || width >= maxSize)) 
				{
					maxDimension = maxSize;
					maxPageIndex = backgroundIndex;
				}
				if (Math.abs(targetSize - sizeDelta) < Math.abs(targetSize - selectedSize) ||
					frameSize < maxSize && 
					Math.abs(targetSize - sizeDelta) == Math.abs(targetSize - selectedSize))
				{
					selectedPageIndex = backgroundIndex;
					selectedSize = sizeDelta;
					frameSize = maxSize;
				}
			}
			if (frameSize <= maxDimension)
				selectedPageIndex = maxPageIndex;
			image.selectFrame(FrameDimension.page(), selectedPageIndex);
		}
	}
	
	/**
	 * The null check sits inside the this(...) argument because no statement may come before a
	 * this call, so it runs before FileStream2 is opened.
	 */
	private static String requireFileName(String fileName)
	{
		if (fileName == null)
			throw new ArgumentException2("Value of 'fileName' cannot be null");
		return fileName;
	}
	
	private Icon()
	{
	}
	
	/**
	 * Takes the given bitmap as is, shared with the caller, and selects no frame.
	 */
	Icon(Bitmap2 image)
	{
        this.image = image;
	}
	
	public Icon(Icon original, int height, int width)
	{
		// Deep-copies the original's bitmap, so selecting a frame here does not change the frame
		// the original shows.
		this.image = (Bitmap2) original.image.deepClone();
        selectFrame(height, width);
	}
	
	public Icon(Icon original, Size2 size)
	{
		// Passes height and width in the order the constructor expects.
		this(original, size.getHeight(), size.getWidth());
	}
	
	public Icon(AbstractStream stream)
	{
		// With a 0 by 0 request the target is 0 and no frame fits, so unless a frame is 0 by 0,
		// the frame with the smallest average side is chosen.
		this(stream, 0, 0);
	}
	
	public Icon(AbstractStream stream, int height, int width)
	{
		this.image = new Bitmap2(stream, false, PixelFormat2.defaultPixelFormat());
        selectFrame(height, width);
	}
	
	public Icon(String fileName, int height, int width)
	{
		this(new FileStream2(requireFileName(fileName), false, false), height, width);
	}
	
	public Icon(String fileName)
	{
		this(fileName, 0, 0);
	}
	
	public Icon(MetaType type, String resourceName)
	{
		if (type == null)
		{
			throw new ArgumentNullException2("type");
		}
		// The resource is resolved through the type's native class; a null stream raises
		// FileNotFoundException2, and no frame is selected afterwards.
		ByteArrayStream byteStream = ResourceLoader
				.fromStream(type.getNativeClass().getResourceAsStream(resourceName));
		if (byteStream == null)
		{
			throw new FileNotFoundException2("Resource name was not found: `" + resourceName + "'");
		}
		image = new Bitmap2(byteStream, false, PixelFormat2.defaultPixelFormat());
	}
	
	public void dispose()
	{
	}
	
	public Object deepClone()
	{
		// The private constructor leaves image null, so it is filled at once with a deep copy,
		// which keeps the clone's frame selection apart from this icon's.
		Icon icon = new Icon();
        icon.image = (Bitmap2)this.image.deepClone();
        return icon;
	}
	
	public void loadImage(AbstractStream stream)
	{
		// Loads into the same bitmap without running selectFrame again.
		image.loadFrom(stream, PixelFormat2.defaultPixelFormat());
	}
	
	public Bitmap2 getImage()
	{
		return image;
	}

    @Override
	public String toString()
	{
		return "(Icon)";
	}
	
	@Readonly(enabled = false)
	public int getWidth()
	{
		return image.getWidth();
	}
	
	public Size2 getSize()
	{
		return image.getSize();
	}

    @Readonly(enabled = false)
	public int getHeight()
	{
		return image.getHeight();
	}
}
