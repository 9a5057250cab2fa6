package com.belvovio.parser.internal.c.a.i;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * Stand-in for the imaging engine's Image: detects, loads, resizes and saves raster images by
 * handing on to javax.imageio (with the readers that jai-imageio-core adds). Format codes are the
 * engine's FileFormat values; a format that no installed reader knows gives 0. Image streams are
 * cached in memory, not in temporary files.
 */
public class Image
{
	private BufferedImage image;
	private byte[] data;
	private final String formatName;

	private Image(BufferedImage image, byte[] data, String formatName)
	{
		this.image = image;
		this.data = data;
		this.formatName = formatName;
	}

	/**
	 * Determines the format of the image in the stream: 0 if no reader matches. A stream that
	 * supports mark is left where it was.
	 */
	public static long getFileFormat(InputStream stream)
	{
		if (stream.markSupported())
		{
			stream.mark(Integer.MAX_VALUE);
		}
		try
		{
			ImageInputStream input = new MemoryCacheImageInputStream(stream);
			try
			{
				Iterator<ImageReader> readers = ImageIO.getImageReaders(input);
				while (readers.hasNext())
				{
					long format = toFileFormat(readers.next().getFormatName());
					if (format != 0)
					{
						return format;
					}
				}
				return 0;
			}
			finally
			{
				input.close();
				if (stream.markSupported())
				{
					stream.reset();
				}
			}
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	public static Image load(InputStream stream)
	{
		try
		{
			byte[] data = stream.readAllBytes();
			ImageInputStream input = new MemoryCacheImageInputStream(new ByteArrayInputStream(data));
			try
			{
				Iterator<ImageReader> readers = ImageIO.getImageReaders(input);
				if (!readers.hasNext())
				{
					throw new IllegalArgumentException("Cannot open an image. The image file format may be not supported at the moment.");
				}
				ImageReader reader = readers.next();
				try
				{
					reader.setInput(input, true, true);
					return new Image(reader.read(0), data, reader.getFormatName());
				}
				finally
				{
					reader.dispose();
				}
			}
			finally
			{
				input.close();
			}
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	public int getWidth()
	{
		return image.getWidth();
	}

	public int getHeight()
	{
		return image.getHeight();
	}

	public void resize(int newWidth, int newHeight)
	{
		BufferedImage resized = new BufferedImage(newWidth, newHeight, image.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = resized.createGraphics();
		try
		{
			graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			graphics.drawImage(image, 0, 0, newWidth, newHeight, null);
		}
		finally
		{
			graphics.dispose();
		}
		image = resized;
		data = null;
	}

	/**
	 * Saves the image in its own format: the loaded bytes while the image is unchanged.
	 */
	public void save(OutputStream stream)
	{
		try
		{
			if (data != null)
			{
				stream.write(data);
			}
			else
			{
				write(image, formatName, stream);
			}
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	public void save(OutputStream stream, ImageOptionsBase options)
	{
		try
		{
			BufferedImage output = image;
			// JPEG and BMP hold no alpha channel: the pixels are drawn over white first.
			if (!"png".equals(options.formatName) && output.getType() != BufferedImage.TYPE_INT_RGB)
			{
				output = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
				Graphics2D graphics = output.createGraphics();
				try
				{
					graphics.drawImage(image, 0, 0, java.awt.Color.WHITE, null);
				}
				finally
				{
					graphics.dispose();
				}
			}
			write(output, options.formatName, stream);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	public void dispose()
	{
		image = null;
		data = null;
	}

	private static void write(BufferedImage image, String formatName, OutputStream stream) throws IOException
	{
		ImageOutputStream output = new MemoryCacheImageOutputStream(stream);
		try
		{
			if (!ImageIO.write(image, formatName, output))
			{
				throw new IllegalArgumentException("No writer for the " + formatName + " format.");
			}
		}
		finally
		{
			output.close();
		}
	}

	private static long toFileFormat(String formatName)
	{
		switch (formatName.toLowerCase(Locale.ROOT).replace(" ", ""))
		{
			case "bmp":
				return 2;
			case "gif":
				return 4;
			case "jpeg":
			case "jpg":
				return 8;
			case "png":
				return 16;
			case "tif":
			case "tiff":
				return 32;
			case "jpeg2000":
				return 512;
			default:
				return 0;
		}
	}
}
