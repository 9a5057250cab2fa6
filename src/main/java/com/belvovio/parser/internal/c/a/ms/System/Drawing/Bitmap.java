package com.belvovio.parser.internal.c.a.ms.System.Drawing;

import com.belvovio.parser.exceptions.System.IO.IOException;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.Drawing.Imaging.ImageFormat;

import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * An image in memory, as System.Drawing.Bitmap, held as a java.awt BufferedImage and saved through
 * javax.imageio. Formats without transparency keep the colours and drop the alpha channel.
 */
public class Bitmap implements IDisposable
{
	private BufferedImage image;

	private Bitmap(BufferedImage image)
	{
		this.image = image;
	}

	public static Bitmap fromJava(BufferedImage image)
	{
		return image == null ? null : new Bitmap(image);
	}

	/**
	 * Writes the image to stream, at its position, in format.
	 */
	public void save(Stream stream, ImageFormat format)
	{
		if (stream == null)
			throw new ArgumentNullException("stream");
		if (format == null)
			throw new ArgumentNullException("format");
		BufferedImage output = image;
		// Comparing by identity works because ImageFormat has only its three instances. Formats
		// other than PNG get a TYPE_INT_RGB copy, and setRGB drops the alpha bits of each pixel.
		if (format != ImageFormat.getPng() && image.getColorModel().hasAlpha())
		{
			int w = image.getWidth(), h = image.getHeight();
			output = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			output.setRGB(0, 0, w, h, image.getRGB(0, 0, w, h, null, 0, w), 0, w);
		}
		try
		{
			// Closing the cache stream writes out what it holds and leaves the underlying stream
			// open.
			ImageOutputStream out = new MemoryCacheImageOutputStream(stream.toOutputStream());
			try
			{
				// write returns false when no writer takes the format name.
				if (!ImageIO.write(output, format.toJava(), out))
					throw new IOException("No image writer for " + format + ".");
			}
			finally
			{
				out.close();
			}
		}
		catch (java.io.IOException e)
		{
			throw new IOException(e.getMessage(), e);
		}
	}

	@Override
	public void dispose()
	{
		if (image != null)
			image.flush();
		// A second call finds image null and does nothing.
		image = null;
	}
}
