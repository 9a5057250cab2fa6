/*
 * Turns one binary font-table record into the properties of a single font entry, exposing the font
 * name as an attribute and the remaining settings as child elements. accept() copies the alternate
 * name and panose bytes, takes the charset from the record's version value, and maps the family
 * and pitch codes to their output numbers. It reads six 32-bit signature words from the record
 * data and limits the name to 31 characters. When it is given a writer and a suitable
 * embedded-font entry, it cuts the font bytes out of that entry's stream and asks the writer for a
 * key and id. getAttributes() and getElements() only read what accept() stored, so accept() must
 * run first.
 */
package com.belvovio.parser.internal.c.a.p.internal.doc.ml;

import com.belvovio.parser.internal.c.a.p.internal.fontformat.EmbeddedFontEntry;
import com.belvovio.parser.internal.c.a.p.internal.fontformat.FontRecord;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteConverter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader;

public class Wfont implements IXmlWordProperties
{
	/**
	 * Set by accept() and limited there to at most 31 characters.
	 */
	private String name;
	private String altName;
	private byte[] panose;
	private WucharHexNumberType charset;
	private FontFamilyValue family = new FontFamilyValue();
	private WonOfType notTrueType;
	private FontPitchValue pitch = new FontPitchValue();
	private Wsig sig;
	private WembedRegular embedRegular;

	public String getName()
	{
		return this.name;
	}

	public void setName( String value )
	{
		this.name = value;
	}

	public String getAltName()
	{
		return this.altName;
	}

	public void setAltName( String value )
	{
		this.altName = value;
	}

	public void accept( FontRecord font, OpenXmlDocumentWriter xmlDocumentWriter, EmbeddedFontEntry currentTtmbd )
	{
		// An empty or null alternate name leaves altName unchanged, so a fresh instance keeps
		// null.
		if( font.getAltName() != null && font.getAltName().length() > 0 )
		{
			this.altName = font.getAltName();
		}
		this.panose = font.getHeader().getPanose();
		this.charset = new WucharHexNumberType( font.getVersion() );
		// Remaps the record's family code to the output numbering, for example swiss code 2
		// becomes 4. Codes outside 0–5 leave family at its default value.
		switch( font.getFlags().getFamily() )
		{
			case 0://unknown
				this.family.setValue( 5 );
				break;
			case 1://roman
				this.family.setValue( 2 );
				break;
			case 2://swiss
				this.family.setValue( 4 );
				break;
			case 3://modern
				this.family.setValue( 1 );
				break;
			case 4://script
				this.family.setValue( 3 );
				break;
			case 5://decorative
				this.family.setValue( 0 );
				break;
		}
		this.notTrueType = new WonOfType( !font.getFlags().isTrueType() );
		// Remaps the pitch code, for example fixed code 1 becomes 0. Codes other than 0–2 leave
		// pitch at its default value.
		switch( font.getFlags().getPitch() )
		{
			case 0://default
				this.pitch.setValue( 2 );
				break;
			case 1://fixed
				this.pitch.setValue( 0 );
				break;
			case 2://variable
				this.pitch.setValue( 1 );
				break;
		}
		this.sig = new Wsig();
		// The six signature fields are read as consecutive four-byte words from offset 0 of the
		// record data.
		this.sig.setUsb0( new WlongHexNumberType( ByteConverter.toUInt32( font.getData(), 0 ) ) );
		this.sig.setUsb1( new WlongHexNumberType( ByteConverter.toUInt32( font.getData(), 4 ) ) );
		this.sig.setUsb2( new WlongHexNumberType( ByteConverter.toUInt32( font.getData(), 8 ) ) );
		this.sig.setUsb3( new WlongHexNumberType( ByteConverter.toUInt32( font.getData(), 12 ) ) );
		this.sig.setCsb0( new WlongHexNumberType( ByteConverter.toUInt32( font.getData(), 16 ) ) );
		this.sig.setCsb1( new WlongHexNumberType( ByteConverter.toUInt32( font.getData(), 20 ) ) );
		this.name = font.getName();
		// Longer names keep only their first 31 characters, so a 40-character name loses its last
		// 9.
		if( this.name.length() > 31 )
		{
			this.name = StringHelper.substring( this.name, 0, 31 );
		}
		// Embedding happens only when a writer is supplied and the entry has the all-ones marker
		// and a data stream. Otherwise embedRegular stays null.
		if( xmlDocumentWriter != null && currentTtmbd != null && currentTtmbd.getMarker() == 0xFFFFFFFFL && currentTtmbd.data != null )
		{
			// The two header words are at the start of the stream, so the reader is rewound before
			// reading them.
			currentTtmbd.data.setPosition( 0 );
			BinaryReader i = new BinaryReader( currentTtmbd.data );
			// the font bytes sit at the end of the stream: read their offset base and length as unsigned values
			long low = (long)i.readUInt32();
			long high = (long)i.readUInt32();
			// Both words are masked to unsigned. The first is the end of the font bytes and the
			// second is their length. For example, low 1000 and size 200 give start 800, so bytes
			// 800 to 999 are read.
			long size = high & 0xFFFFFFFFL;
			long start = ( low & 0xFFFFFFFFL ) - size;
			long streamLength = i.getBaseStream().getLength();
			// Rejects a negative start, a length too large for an int array, and any range that
			// runs past the end of the stream. In those cases no embedRegular is created.
			if( start >= 0 && size <= Integer.MAX_VALUE && start <= streamLength && size <= streamLength - start )
			{
				this.embedRegular = new WembedRegular();
				i.getBaseStream().setPosition( start );
				byte[] fontData = i.readBytes( (int)size );
				String fontKey = null, id = null;
				// Single-element arrays act as out parameters, and getFontKeyAndId fills index 0
				// of each.
				String[] fontIds = new String[] { fontKey };
				String[] __id = new String[] { id };
				xmlDocumentWriter.getFontKeyAndId( this.name, fontData, fontIds, __id );
				fontKey = fontIds[0];
				id = __id[0];
				this.embedRegular.setFontKey( fontKey );
				this.embedRegular.setId( id );
			}
		}
	}

	public XmlWordAttribute[] getAttributes()
	{
		// The name is the only attribute.
		return new XmlWordAttribute[] { new XmlWordAttribute( "name", this.name ) };
	}

	public XmlWordElement[] getElements()
	{
		GenericList list = new GenericList();
		// altName is added even when it is null. panose1 is added only when panose bytes were
		// present.
		list.addItem( new XmlWordElement( "altName", this.altName ) );
		if( panose != null )
		{
			list.addItem( new XmlWordElement( "panose1", new Panose1Value( this.panose ) ) );
		}
		list.addItem( new XmlWordElement( "charset", this.charset ) );
		list.addItem( new XmlWordElement( "family", this.family ) );
		list.addItem( new XmlWordElement( "notTrueType", this.notTrueType ) );
		list.addItem( new XmlWordElement( "pitch", this.pitch ) );
		list.addItem( new XmlWordElement( "sig", this.sig ) );
		// embedRegular is still null here when accept() found no usable embedded font.
		list.addItem( new XmlWordElement( "embedRegular", this.embedRegular ) );
		XmlWordElement[] elements = new XmlWordElement[list.size()];
		for( int i = 0; i < list.size(); i++ )
		{
			elements[i] = (XmlWordElement)list.get_Item( i );
		}
		return elements;
	}
}
