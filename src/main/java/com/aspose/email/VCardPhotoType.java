package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/** 
 Enumerates supported photo types.
*/
public final class VCardPhotoType extends j
{
	/** 
	 The GIF photo type.
	*/
	public static final int GIF = 0;
	/** 
	 The CGM photo type.
	*/
	public static final int CGM = 1;
	/** 
	 The WMF photo type.
	*/
	public static final int WMF = 2;
	/** 
	 The BMP photo type.
	*/
	public static final int BMP = 3;
	/** 
	 The MET photo type.
	*/
	public static final int MET = 4;
	/** 
	 The PMB photo type.
	*/
	public static final int PMB = 5;
	/** 
	 The DIB photo type.
	*/
	public static final int DIB = 6;
	/** 
	 The PICT photo type.
	*/
	public static final int PICT = 7;
	/** 
	 The TIFF photo type.
	*/
	public static final int TIFF = 8;
	/** 
	 The PS photo type.
	*/
	public static final int PS = 9;
	/** 
	 The PDF photo type.
	*/
	public static final int PDF = 10;
	/** 
	 The JPEG photo type.
	*/
	public static final int JPEG = 11;
	/** 
	 The MPEG photo type.
	*/
	public static final int MPEG = 12;
	/** 
	 The MPEG2 photo type.
	*/
	public static final int MPEG2 = 13;
	/** 
	 The AVI photo type.
	*/
	public static final int AVI = 14;
	/** 
	 The Quicktime photo type.
	*/
	public static final int QTIME = 15;
	
	static
	{
		j.register(new j.e(VCardPhotoType.class, Integer.class) { 
		{
				addConstant(ByteStringDecoder.decode(new byte[] {}), 0L);
				addConstant(ByteStringDecoder.decode(new byte[] {}), 1L);
				addConstant(ByteStringDecoder.decode(new byte[] {}), 2L);
				addConstant(ByteStringDecoder.decode(new byte[] {}), 3L);
				addConstant(ByteStringDecoder.decode(new byte[] {}), 4L);
				addConstant(ByteStringDecoder.decode(new byte[] {}), 5L);
				addConstant(ByteStringDecoder.decode(new byte[] {}), 6L);
				addConstant(ByteStringDecoder.decode(new byte[] {}), 7L);
				addConstant(ByteStringDecoder.decode(new byte[] {}), 8L);
				addConstant("", 9L);
				addConstant(ByteStringDecoder.decode(new byte[] {}), 10L);
				addConstant(ByteStringDecoder.decode(new byte[] {}), 11L);
				addConstant(ByteStringDecoder.decode(new byte[] {}), 12L);
				addConstant(ByteStringDecoder.decode(new byte[] {}), 13L);
				addConstant(ByteStringDecoder.decode(new byte[] {}), 14L);
				addConstant(ByteStringDecoder.decode(new byte[] {}), 15L);
			}
	});
	}
}
