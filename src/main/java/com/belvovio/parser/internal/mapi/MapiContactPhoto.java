package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.BitConverter;
import com.belvovio.parser.internal.mapi.system.EnumExtensions;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.exceptions.NotSupportedException;

public final class MapiContactPhoto extends ContactPhoto
{
	private static final String messageClass = ByteStringDecoder.decode(new byte[]{});

	private static final GuidTable formatLookup = new GuidTable(
			ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}), 
			ByteStringDecoder.decode(new byte[]{}), 
			ByteStringDecoder.decode(new byte[]{}), 
			ByteStringDecoder.decode(new byte[]{}));

	public MapiContactPhoto(byte[] data, int photoImageFormat)
	{
		super(data, photoImageFormat);
	}

	static MapiContactPhoto fromMessage(MapiMessage message)
	{
		// Load picture from the attachment, not from the properties.
		long tag = message.getNamedPropertyTag(32789);
		if (message.getNamedProperties().containsKey(tag) && message.getNamedProperties().get_Item(tag).getBoolean())
		{
			for (MapiAttachment attachment : message.getAttachments())
			{
				if (attachment.getProperties().containsKey(2147418123L) && attachment.getProperties().get_Item(2147418123L).getBoolean() && ByteStringDecoder.decode(new byte[]{}).equals(attachment.getDisplayName()) && ByteStringDecoder.decode(new byte[]{}).equals(attachment.getExtension()))
				{
					return new MapiContactPhoto(TypeHelper.cast(Array.boxing(attachment.getBinaryData()).deepClone(), byte[].class), MapiContactPhotoImageFormat.Jpeg);
				}
			}
		}
		return null;
	}

	static MapiContactPhoto fromVCardPhoto(VCardPhoto photo)
	{
		if (photo == null)
		{
			throw new ArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
		}

		if (photo.getValueLocation() == 0)
		{
			byte[] bytes = (byte[]) photo.getData().clone();
			int imageFormat = toImageFormat(photo.getPhotoType());
			if (imageFormat == MapiContactPhotoImageFormat.Undefined)
			{
				// Image format provided is not supported. Try to detect supported type.
				imageFormat = ContactPropertyHelper.detectStorageType(bytes);
			}
			return new MapiContactPhoto(bytes, imageFormat);
		}

		return null;
	}

	/** Writes photo to the Message.
	 * 
	 *  @param message Message to write to. */
	final void saveToMessage(MapiMessage message)
	{
		ArgumentValidator.requireNonNull(message, ByteStringDecoder.decode(new byte[]{}));

		// === Set photo flags ===
		message.addPropertyById(11, BitConverter.getBytesInt64(1), 32789L, new Guid(messageClass));
		message.setProperty(MapiProperty.createMapiPropertyFromLong(236650507L, 1));
		message.setMessageFlags(0x10L | message.getFlags());

		// === Update picture ===
		MapiAttachment attachment = new MapiAttachment(ByteStringDecoder.decode(new byte[]{}), (byte[]) Array.unboxing((Array) Array.boxing(getData()).deepClone()), message.getAttachments().size(), 1, false, message.storage);

		attachment.setProperty(MapiProperty.createMapiPropertyFromLong(2147418123L, 1));
		attachment.setProperty(MapiProperty.createMapiPropertyFromLong(236978179L, attachment.getPropertyCount() + 4));

		message.getAttachments().addMapiAttachment(attachment);
	}

	/** Adds the photo to the property list.
	 * 
	 *  @param results The list the photo is added to. */
	final void addToItems(VCardPropertyList results)
	{
		ArgumentValidator.requireNonNull(results, ByteStringDecoder.decode(new byte[]{}));

		VCardPhoto photo = new VCardPhoto();

		photo.setPhotoType(toPhotoType(getPhotoImageFormat()));
		photo.setValueLocation(0);

		photo.setData((byte[]) Array.unboxing((Array) Array.boxing(getData()).deepClone()));

		results.addItem(photo.toProperty(ByteStringDecoder.decode(new byte[]{})));
	}

	/** Parses the image format string.
	 * 
	 *  @param format String containing the format name.
	 *  @return Internal image format code. */
	static int parseFormat(String format)
	{
		if (StringHelper.isNullOrEmpty(format))
		{
			// Undefined (format is null or empty).
			return MapiContactPhotoImageFormat.Undefined;
		}

		switch (formatLookup.indexOf(StringHelper.toLowerInvariant(format)))
		{
			case 0:
				return MapiContactPhotoImageFormat.Bmp;
			case 1:
				return MapiContactPhotoImageFormat.Gif;
			case 2:
				return MapiContactPhotoImageFormat.Jpeg;
			case 3:
				return MapiContactPhotoImageFormat.Tiff;
			case 4:
				return MapiContactPhotoImageFormat.Wmf;
			default:
				// Undefined.
				return MapiContactPhotoImageFormat.Undefined;
		}
	}

	/** Gets a standard MIME type for the given photo image format.
	 * 
	 *  @param imageFormat An internal photo image format code.
	 *  @return MIME type for the image. */
	static String getMimeType(int imageFormat)
	{
		if (imageFormat == MapiContactPhotoImageFormat.Undefined)
		{
			return MediaTypeNames.Application.OCTET;
		}

		switch (imageFormat)
		{
			case MapiContactPhotoImageFormat.Jpeg:
				return MediaTypeNames.Image.JPEG;
			case MapiContactPhotoImageFormat.Gif:
				return MediaTypeNames.Image.GIF;
			case MapiContactPhotoImageFormat.Tiff:
				return MediaTypeNames.Image.TIFF;
			case MapiContactPhotoImageFormat.Bmp:
				return MediaTypeNames.Image.BMP;
			case MapiContactPhotoImageFormat.Wmf:
				return MediaTypeNames.Image.WMF;

			default:
				return MediaTypeNames.Application.OCTET;
		}
	}

	/** Converts a vCard photo type to an image format.
	 * 
	 *  @param photoType A vCard photo type value.
	 *  @return An internal photo image format code. */
	static int toImageFormat(int photoType)
	{
		switch (photoType)
		{
			case 0:
				return MapiContactPhotoImageFormat.Gif;
			case 2:
				return MapiContactPhotoImageFormat.Wmf;
			case 3:
				return MapiContactPhotoImageFormat.Bmp;
			case 8:
				return MapiContactPhotoImageFormat.Tiff;
			case 11:
				return MapiContactPhotoImageFormat.Jpeg;
			default:
				return MapiContactPhotoImageFormat.Undefined;
		}
	}

	/** Converts an image format to a vCard photo type.
	 * 
	 *  @param imageFormat An internal photo image format code.
	 *  @return A vCard photo type value. */
	static int toPhotoType(int imageFormat)
	{
		switch (imageFormat)
		{
			case MapiContactPhotoImageFormat.Jpeg:
				return 11;
			case MapiContactPhotoImageFormat.Gif:
				return 0;
			case MapiContactPhotoImageFormat.Wmf:
				return 2;
			case MapiContactPhotoImageFormat.Bmp:
				return 3;
			case MapiContactPhotoImageFormat.Tiff:
				return 8;
			default:
				break;
		}

		throw new NotSupportedException(StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{EnumExtensions.toString(MapiContactPhotoImageFormat.class, imageFormat)}));
	}
}
