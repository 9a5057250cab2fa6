package com.belvovio.parser.internal.c.a.ms.System.Drawing.Imaging;

/**
 * A file format of an image, as System.Drawing.Imaging.ImageFormat; it carries the javax.imageio
 * format name that writes it.
 */
public final class ImageFormat
{
	private static final ImageFormat bmp = new ImageFormat("bmp", "Bmp");
	private static final ImageFormat jpeg = new ImageFormat("jpeg", "Jpeg");
	private static final ImageFormat png = new ImageFormat("png", "Png");

	private final String formatName;
	private final String name;

	/**
	 * Private, so only the three instances exist and == can compare formats.
	 */
	private ImageFormat(String formatName, String name)
	{
		this.formatName = formatName;
		this.name = name;
	}

	public static ImageFormat getBmp()
	{
		return bmp;
	}

	public static ImageFormat getJpeg()
	{
		return jpeg;
	}

	public static ImageFormat getPng()
	{
		return png;
	}

	/**
	 * The javax.imageio format name.
	 */
	public String toJava()
	{
		return formatName;
	}

	@Override
	public String toString()
	{
		// The .NET style name, e.g. "Png", used in error messages.
		return name;
	}
}
