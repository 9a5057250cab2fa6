/*
 * Holds one manifest file entry: full path, size, media type, an optional preferred view mode and
 * at most one encryption-data child. It is either read from an XML reader or built empty and
 * filled through setters, then written back with writeTo. Both constructors first set size to the
 * all-ones 32-bit value, which writeTo treats as unset and leaves out. The reading constructor
 * then handles attributes by their position in the shared name table, and after that the child
 * elements.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ManifestFileEntry extends OoxmlHelper
{
	private String fullPath;
	private long size;
	private String mediaType;
	private String preferredViewMode;
	private EncryptionData encryptionData;
	/**
	 * Positions in this table are the case labels in both handlers below, so reordering the names
	 * changes which field each attribute fills.
	 */
	private static final NameTable attributeNames = new NameTable("manifest:full-path", "manifest:size", "manifest:media-type", "manifest:preferred-view-mode", "encryption-data");

	public ManifestFileEntry(XmlReader2 reader)
	{
		// Runs before reading, so a missing size attribute leaves the unset marker in place.
		this.initDefaults();

		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (attributeNames.indexOf(name))
				{
				case 0:
					fullPath = value;
					return true;
				case 1:
					size = OoxmlHelper.parseUnsignedInt(value);
					return true;
				case 2:
					mediaType = value;
					return true;
				case 3:
					preferredViewMode = value;
					return true;
				default:
					// Unrecognised attribute names return false, leaving them to readAttributes.
					return false;
				}
			}
		});

		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 current)
			{
				// Only the encryption-data name gives a handled child; every other element returns
				// false.
				switch (attributeNames.indexOf(reader.it()))
				{
				case 4:
					encryptionData = new EncryptionData(reader);
					return true;
				default:
					return false;
				}
			}
		});
		
	}

	public ManifestFileEntry()
	{
		this.initDefaults();
	}

	private void initDefaults()
	{
		size = 4294967295L;
	}
	
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		writer.writeMappedAttribute("manifest:full-path", this.fullPath);

		// Only the low 32 bits are compared. A size of 1024 gives 1024, which differs from the
		// marker, so it is written; the default gives the marker back, so the attribute is left
		// out.
		if ((this.size & 4294967295L) != 4294967295L)
		{
			writer.writeMappedAttribute("manifest:size", XmlConvert.toString(this.size));
		}

		writer.writeMappedAttribute("manifest:media-type", this.mediaType);

		if (this.preferredViewMode != null)
		{
			writer.writeMappedAttribute("manifest:preferred-view-mode", this.preferredViewMode);
		}

		if (this.encryptionData != null)
		{
			this.encryptionData.writeTo("manifest", writer, "encryption-data");
		}

		writer.writeEndElement();
	}

	/**
	 * Allows at most one encryption-data child: a second call throws instead of replacing the
	 * first, so callers should check getEncryptionData before adding.
	 */
	public final EncryptionData addEncryptionData()
	{
		if (encryptionData != null)
		{
			throw new Exception("Only one <encryption_data> element can be added.");
		}
		else
		{
			encryptionData = new EncryptionData();
			return encryptionData;
		}
	}

	public final String getFullPath()
	{
		return this.fullPath;
	}

	public final void setFullPath(String fullPath)
	{
		this.fullPath = fullPath;
	}

	public final long getSize()
	{
		return this.size;
	}

	public final void setSize(long size)
	{
		this.size = size;
	}

	public final void setMediaType(String mediaType)
	{
		this.mediaType = mediaType;
	}

	public final EncryptionData getEncryptionData()
	{
		return encryptionData;
	}

}
