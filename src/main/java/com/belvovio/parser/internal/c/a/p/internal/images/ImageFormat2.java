package com.belvovio.parser.internal.c.a.p.internal.images;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

/// <summary>Contains information about the file format of an Image.</summary>
public final class ImageFormat2 extends EnumBase
{
	/** 
	 Specifies unknown format. This field is constant.
	*/
	public static final int UNKNOWN = 0;
	/** 
	 Specifies enhanced Windows metafile (EMF) format. This field is constant.
	*/
	public static final int EMF = 1;
	/** 
	 Specifies Windows metafile (WMF) format. This field is constant.
	*/
	public static final int WMF = 2;
	/** 
	 Specifies Apple PICT format. This field is constant.
	*/
	public static final int PICT = 3;
	/** 
	 Specifies JPEG Interchange format. This field is constant.
	*/
	public static final int JPEG = 4;
	/** 
	 Specifies PNG original format. This field is constant.
	*/
	public static final int PNG = 5;
	/** 
	 Specifies Windows Bitmap (BMP) image file format. This field is constant.
	*/
	public static final int BMP = 6;
	/** 
	 Specifies GIF original format. This field is constant.
	*/
	public static final int GIF = 7;
	/** 
	 Specifies TIFF original format. This field is constant.
	*/
	public static final int TIFF = 8;
	/** 
	 Specifies HD Photo image file format. This field is constant.
	*/
	public static final int WDP = 9;

	/**
	 * Registers a display name for each value from 0 to 9.
	 */
	static
	{
		EnumBase.register(new EnumBase.EnumRegistration(ImageFormat2.class, Integer.class)
		{
			{
			// UNKNOWN is 0, so an uninitialized int field reads as unknown.
			addValue("Unknown", UNKNOWN);
			addValue("Emf", EMF);
			addValue("Wmf", WMF);
			addValue("Pict", PICT);
			addValue("Jpeg", JPEG);
			addValue("Png", PNG);
			addValue("Bmp", BMP);
			addValue("Gif", GIF);
			addValue("Tiff", TIFF);
			addValue("Wdp", WDP);
			}
		});
	}

	private ImageFormat2()
	{
	}
}
