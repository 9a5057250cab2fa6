/*
 * Represents a vCard image either as inline bytes or as a URI, chosen by valueLocation: 0 uses
 * data and any other value uses uri. Reading maps the property's type names to VCardPhotoType
 * codes through a per-instance table filled by the public constructor. toHeader turns the object
 * back into a property, using the code's constant name when the check on VCardPhotoType accepts it
 * and the stored raw type name otherwise.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.b;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.a_2;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.c;
import com.belvovio.parser.internal.c.a.e.s.exceptions.e;
import com.belvovio.parser.internal.c.a.e.s.j;
import com.belvovio.parser.internal.c.a.e.s.k;

/** 
 Represents a vCard photo.
*/
public final class VCardPhoto
{
	/** 
	 Photo type.
	*/
	private int photoType = -1;
	/** 
	 Photo contents.
	*/
	private byte[] data;
	/** 
	 Value location.
	*/
	private int valueLocation;
	/** 
	 URI of the photo.
	*/
	private String uri;
	/** 
	 Type name, if not predefined by VCardPhotoType.
	*/
	private String photoTypeName;
	/** 
	 Predefined type codes.
	*/
	private c<String, Integer> typeCodes = new a_2<String, Integer>();
	
	////// <summary>
	////// Initializes a new instance of the VCardPhoto class.
	////// </summary>
	public VCardPhoto()
	{
		// The table is rebuilt for every instance. Each key maps to one VCardPhotoType code, and
		// lookups pass the incoming name through r.h first.
		typeCodes.addItem(ByteStringDecoder.decode(new byte[] {}), VCardPhotoType.AVI);
		typeCodes.addItem(ByteStringDecoder.decode(new byte[] {}), VCardPhotoType.BMP);
		typeCodes.addItem(ByteStringDecoder.decode(new byte[] {}), VCardPhotoType.CGM);
		typeCodes.addItem(ByteStringDecoder.decode(new byte[] {}), VCardPhotoType.DIB);
		typeCodes.addItem(ByteStringDecoder.decode(new byte[] {}), VCardPhotoType.GIF);
		typeCodes.addItem(ByteStringDecoder.decode(new byte[] {}), VCardPhotoType.JPEG);
		typeCodes.addItem(ByteStringDecoder.decode(new byte[] {}), VCardPhotoType.MET);
		typeCodes.addItem(ByteStringDecoder.decode(new byte[] {}), VCardPhotoType.MPEG);
		typeCodes.addItem(ByteStringDecoder.decode(new byte[] {}), VCardPhotoType.MPEG2);
		typeCodes.addItem(ByteStringDecoder.decode(new byte[] {}), VCardPhotoType.PDF);
		typeCodes.addItem(ByteStringDecoder.decode(new byte[] {}), VCardPhotoType.PICT);
		typeCodes.addItem(ByteStringDecoder.decode(new byte[] {}), VCardPhotoType.PMB);
		typeCodes.addItem("", VCardPhotoType.PS);
		typeCodes.addItem(ByteStringDecoder.decode(new byte[] {}), VCardPhotoType.QTIME);
		typeCodes.addItem(ByteStringDecoder.decode(new byte[] {}), VCardPhotoType.TIFF);
		typeCodes.addItem(ByteStringDecoder.decode(new byte[] {}), VCardPhotoType.WMF);
	}
	
	VCardPhoto(VCardProperty photo)
	{
		// this() must run first so typeCodes is filled before readPhotoType consults it.
		this();
		if (photo == null)
		{
			throw new e(ByteStringDecoder.decode(new byte[] {}));
		}
		
		// The raw type name is kept alongside the code so that a type with no table entry can
		// still be written back by toHeader.
		this.photoTypeName = photo.getTypeName();
		this.readPhotoType(photo);
		this.valueLocation = photo.getValueLocation();
		// Location 0 reads the bytes through getData; any other location takes the text as the
		// URI, so only one of data and uri is filled.
		if (photo.getValueLocation() == 0)
		{
			this.data = photo.getData();
		}
		else
		{
			this.uri = photo.getText();
		}
	}
	
	private void readPhotoType(VCardProperty property)
	{
			// Every name is examined, and a later match overwrites an earlier one, so the last
			// recognised name decides photoType. If no name is recognised, the type stays -1.
			Iterable values = VCardParameterReader.readTypeNames(property);
		if (values != null)
		{
			for (String value : (Iterable<String>) values)
			{
				if (!r.a(value) && this.typeCodes.containsKey(r.h(value)))
				{
					this.photoType = this.typeCodes.get_Item(r.h(value)).intValue();
				}
			}
		}
	}
	
	/** 
	 Photo type.
	*/
	public final int getPhotoType()
	{
		return this.photoType;
	}
	public final void setPhotoType(int value)
	{
		this.photoType = value;
	}
	
	/** 
	 Photo contents.
	*/
	public final byte[] getData()
	{
		return this.data;
	}
	public final void setData(byte[] value)
	{
		this.data = value;
	}
	
	/** 
	 URI of the photo.
	*/
	public final String getUri()
	{
		return this.uri;
	}
	public final void setUri(String value)
	{
		this.uri = value;
	}
	
	/** 
	 Value location.
	*/
	public final int getValueLocation()
	{
		return this.valueLocation;
	}
	public final void setValueLocation(int value)
	{
		this.valueLocation = value;
	}
	
	final VCardProperty toHeader(String name)
	{
		VCardProperty property = new VCardProperty();
		
		property.setName(name);
		// photoType is written by constant name only when it passes the VCardPhotoType check, as
		// the -1 default of an unrecognised type is not expected to; otherwise photoTypeName
		// supplies the type text.
		property.setType(j.isDefined(b.p(VCardPhotoType.class), this.photoType) ? k.toString(VCardPhotoType.class, this.photoType) : this.photoTypeName);
		property.setValueLocation(this.valueLocation);
		if (this.valueLocation == 0)
		{
			// Inline bytes go out with encoding type 1, mirroring the location-0 branch of the
			// reading constructor; a URI is written as the plain value.
			property.setEncodingType(1);
			property.setData(this.data);
		}
		else
		{
			property.setValue(this.uri);
		}
		
		return property;
	}
}
