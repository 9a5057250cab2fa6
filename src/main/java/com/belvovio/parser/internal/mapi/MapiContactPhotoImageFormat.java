package com.belvovio.parser.internal.mapi;

public final class MapiContactPhotoImageFormat extends com.belvovio.parser.internal.mapi.system.Enum
{
	/** Image format is undefined or not recognized. */
	public static final int Undefined = -1;

	/** JPEG format. */
	public static final int Jpeg = 0;

	/** GIF format. */
	public static final int Gif = 1;

	/** Windows metafile format. */
	public static final int Wmf = 2;

	/** Windows bitmap format. */
	public static final int Bmp = 3;

	/** Tagged Image File format. */
	public static final int Tiff = 4;

	static
	{
		com.belvovio.parser.internal.mapi.system.Enum.register(new com.belvovio.parser.internal.mapi.system.Enum.SimpleEnum(MapiContactPhotoImageFormat.class, Integer.class)
		{
			{
				addConstant(ByteStringDecoder.decode(new byte[]{}), -1L);
				addConstant(ByteStringDecoder.decode(new byte[]{}), 0L);
				addConstant(ByteStringDecoder.decode(new byte[]{}), 1L);
				addConstant(ByteStringDecoder.decode(new byte[]{}), 2L);
				addConstant(ByteStringDecoder.decode(new byte[]{}), 3L);
				addConstant(ByteStringDecoder.decode(new byte[]{}), 4L);
			}
		});
	}

	/**
	 * Prevents a default instance of the MapiContactPhotoImageFormat class from being created.
	 */
	private MapiContactPhotoImageFormat()
	{
	}
}
