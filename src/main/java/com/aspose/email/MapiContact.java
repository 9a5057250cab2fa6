package com.aspose.email;

import com.belvovio.parser.internal.common.porting.runtime.helpers.text.TextEncoding;
import com.belvovio.parser.internal.common.porting.runtime.helpers.regex.RegexReplacer;
import com.belvovio.parser.internal.common.porting.runtime.helpers.conversion.Converter;
import com.belvovio.parser.internal.common.porting.runtime.helpers.conversion.StringHelper;
import com.belvovio.parser.internal.common.porting.runtime.helpers.streams.StreamCallback;
import com.belvovio.parser.internal.common.porting.runtime.helpers.streams.StreamWriter;
import com.belvovio.parser.internal.common.porting.runtime.helpers.types.TypeHelper;
import com.belvovio.parser.internal.common.porting.runtime.system.exceptions.EmptyPathException;
import com.belvovio.parser.internal.common.porting.runtime.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.common.porting.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.common.porting.runtime.system.exceptions.NotSupportedException;
import com.belvovio.parser.internal.common.porting.runtime.system.io.FileStreamHandle;
import com.belvovio.parser.internal.common.porting.runtime.system.io.MemoryStream;
import com.belvovio.parser.internal.common.porting.runtime.system.io.StreamWrapper;
import com.belvovio.parser.internal.common.porting.runtime.system.ConstantEnum;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

public final class MapiContact extends MapiMessageItemBase
{
	/** 
	 Default message class.
	*/
	static final String messageClass = StringDecoder.decode(new byte[]{});

	/** 
	 Cached item id.
	*/
	private String entryId;
	/** 
	 Internal source id.
	*/
	private String sourceId;
	/** 
	 Internal uid.
	*/
	private String uid;

	/**
	 Gets the cached item id of this Contact.
	*/
	@Override
	public final String getItemId()
	{
		return entryId;
	}
	@Override
	final void setItemId(String value)
	{
		entryId = value;
	}

	final String getUid()
	{
		return uid;
	}
	final void classifyBodyType(String value)
	{
		uid = value;
	}

	final String createDefaultMappingStorage()
	{
		return sourceId;
	}
	final void setSourceId(String value)
	{
		sourceId = value;
	}


	/** 
	 Stores Contact's detailed Name related information.

	*/
	private MapiContactNamePropertySet nameInfo;
	/** 
	 Gets Contact's detailed Name related information.

	*/
	public final MapiContactNamePropertySet getNameInfo()
	{
		return nameInfo;
	}
	/** 
	 Sets Contact's detailed Name related information.

	*/
	public final void setNameInfo(MapiContactNamePropertySet value)
	{
		if (value == null)
		{
			nameInfo = new MapiContactNamePropertySet();
		}
		else
		{
			nameInfo = value;
		}

		nameInfo.bindMessage(this);
	}

	/** 
	 Stores Contact's detailed Telephone related information.

	*/
	private MapiContactTelephonePropertySet telephones;
	/** 
	 Gets Contact's detailed Telephone related information.

	*/
	public final MapiContactTelephonePropertySet getTelephones()
	{
		return telephones;
	}
	/** 
	 Sets Contact's detailed Telephone related information.

	*/
	public final void setTelephones(MapiContactTelephonePropertySet value)
	{
		if (value == null)
		{
			telephones = new MapiContactTelephonePropertySet();
		}
		else
		{
			telephones = value;
		}

		telephones.bindMessage(this);
	}

	/** 
	 Stores Contact's detailed Professional information.

	*/
	private MapiContactProfessionalPropertySet professionalInfo;
	/** 
	 Gets Contact's detailed Professional information.

	*/
	public final MapiContactProfessionalPropertySet getProfessionalInfo()
	{
		return professionalInfo;
	}
	/** 
	 Sets Contact's detailed Professional information.

	*/
	public final void setProfessionalInfo(MapiContactProfessionalPropertySet value)
	{
		if (value == null)
		{
			professionalInfo = new MapiContactProfessionalPropertySet();
		}
		else
		{
			professionalInfo = value;
		}

		professionalInfo.bindMessage(this);
	}

	/** 
	 Holds Contact's detailed Personal info, including the Notes field.

	*/
	private MapiContactPersonalInfoPropertySet personalInfo;
	/** 
	 Gets Contact's detailed Personal info, including the Notes field.

	*/
	public final MapiContactPersonalInfoPropertySet getPersonalInfo()
	{
		return personalInfo;
	}
	/** 
	 Sets Contact's detailed Personal info, including the Notes field.

	*/
	public final void setPersonalInfo(MapiContactPersonalInfoPropertySet value)
	{
		if (value == null)
		{
			personalInfo = new MapiContactPersonalInfoPropertySet();
		}
		else
		{
			personalInfo = value;
		}

		personalInfo.bindMessage(this);
	}

	/** 
	 Stores Contact's detailed Electronic Address related information.

	*/
	private MapiContactElectronicAddressPropertySet electronicAddresses;
	/** 
	 Gets Contact's detailed Electronic Address related information.

	*/
	public final MapiContactElectronicAddressPropertySet getElectronicAddresses()
	{
		return electronicAddresses;
	}
	/** 
	 Sets Contact's detailed Electronic Address related information.

	*/
	public final void setElectronicAddresses(MapiContactElectronicAddressPropertySet value)
	{
		if (value == null)
		{
			electronicAddresses = new MapiContactElectronicAddressPropertySet();
		}
		else
		{
			electronicAddresses = value;
		}

		electronicAddresses.bindMessage(this);
	}

	/** 
	 Stores Contact's detailed Physical Address related information.

	*/
	private MapiContactPhysicalAddressPropertySet physicalAddresses;
	/** 
	 Gets Contact's detailed Physical Address related information.

	*/
	public final MapiContactPhysicalAddressPropertySet getPhysicalAddresses()
	{
		return physicalAddresses;
	}
	/** 
	 Sets Contact's detailed Physical Address related information.

	*/
	public final void setPhysicalAddresses(MapiContactPhysicalAddressPropertySet value)
	{
		if (value == null)
		{
			physicalAddresses = new MapiContactPhysicalAddressPropertySet();
		}
		else
		{
			physicalAddresses = value;
		}

		physicalAddresses.bindMessage(this);
	}

	/** 
	 Stores Contact's detailed Event related information.

	*/
	private MapiContactEventPropertySet events;
	/** 
	 Gets Contact's detailed Event related information.

	*/
	public final MapiContactEventPropertySet getEvents()
	{
		return events;
	}
	/** 
	 Sets Contact's detailed Event related information.

	*/
	public final void setEvents(MapiContactEventPropertySet value)
	{
		if (value == null)
		{
			events = new MapiContactEventPropertySet();
		}
		else
		{
			events = value;
		}

		events.bindMessage(this);
	}

	/**
	 Stores Contact's other detailed information.
	*/
	private MapiContactOtherPropertySet otherFields;
	/** 
	 Gets Contact's other detailed information.
	*/
	public final MapiContactOtherPropertySet getOtherFields()
	{
		return otherFields;
	}
	/** 
	 Sets Contact's other detailed information.
	*/
	public final void setOtherFields(MapiContactOtherPropertySet value)
	{
		if (value == null)
		{
			otherFields = new MapiContactOtherPropertySet();
		}
		else
		{
			otherFields = value;
		}

		otherFields.bindMessage(this);
	}


	/** 
	 Stores Contact's photo specific information.

	*/
	private MapiContactPhoto photo;
	/** 
	 Gets Contact's photo specific information.

	*/
	public final MapiContactPhoto getPhoto()
	{
		return photo;
	}
	/** 
	 Sets Contact's photo specific information.

	*/
	public final void setPhoto(MapiContactPhoto value)
	{
		photo = value;
	}

	/** 
	 Initializes a new instance.

	*/
	public MapiContact()
	{
		otherFields = new MapiContactOtherPropertySet(this);
		nameInfo = new MapiContactNamePropertySet(this);
		personalInfo = new MapiContactPersonalInfoPropertySet(this);
		professionalInfo = new MapiContactProfessionalPropertySet(this);
		telephones = new MapiContactTelephonePropertySet(this);
		electronicAddresses = new MapiContactElectronicAddressPropertySet(this);
		physicalAddresses = new MapiContactPhysicalAddressPropertySet(this);
		events = new MapiContactEventPropertySet(this);

		setProperty(MapiProperty.createMapiPropertyFromLong(0x340D0003L, 0x40E79L));
		setsIMapiMessageItemMembers(messageClass, StringHelper.Empty, StringHelper.Empty);
		setMessageFlags(8L);
		if (MeteredLicenseState.isActive())
		{
			Metered.reportSingleConsumption();

		}


	}

	/** 
	 Initializes a new instance of the class that contains display name and electronic address.

	 @param displayName Display name of the contact.
	 @param electonicAddress Electronic address of the contact.
	*/
	public MapiContact(String displayName, String electonicAddress)
	{
		this();

		setSubject(displayName);

		nameInfo.setDisplayName(displayName);
		if (electonicAddress != null)
		{

			electronicAddresses.setEmail1(MapiContactElectronicAddress.to_MapiContactElectronicAddress(electonicAddress));
			electronicAddresses.getEmail1().setDisplayName(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{displayName, electonicAddress}));
		}

	}
	/** 
	 Initializes a new instance of the class that contains display name, electronic address and company name.

	 @param displayName Display name of the contact.
	 @param electonicAddress Electronic address of the contact.
	 @param companyName Company Name
	*/
	public MapiContact(String displayName, String electonicAddress, String companyName)
	{
		this(displayName, electonicAddress);

		professionalInfo.setCompanyName(companyName);
	}

	/** 
	 Initializes a new instance of the class that contains display name, electronic address, company name and primary telephone number.

	 @param displayName Display name of the contact.
	 @param electonicAddress Electronic address of the contact.
	 @param companyName Company Name
	 @param primaryTelephoneNumber Primary Telephone Number
	*/
	public MapiContact(String displayName, String electonicAddress, String companyName, String primaryTelephoneNumber)
	{
		this(displayName, electonicAddress, companyName);

		telephones.setPrimaryTelephoneNumber(primaryTelephoneNumber);
	}


	MapiContact(MapiMessage msg)
	{
		super(msg.getProperties());

		if (!StringHelper.equalsWithComparison(msg.getMessageClass(), StringDecoder.decode(new byte[]{}), (short)5))
		{
			throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
		}
		this.setNamedPropertyMapping(msg.getNamedPropertyMapping());

		otherFields = new MapiContactOtherPropertySet(this);
		nameInfo = new MapiContactNamePropertySet(this);
		personalInfo = new MapiContactPersonalInfoPropertySet(this);
		professionalInfo = new MapiContactProfessionalPropertySet(this);
		telephones = new MapiContactTelephonePropertySet(this);
		electronicAddresses = new MapiContactElectronicAddressPropertySet(this);
		physicalAddresses = new MapiContactPhysicalAddressPropertySet(this);
		events = new MapiContactEventPropertySet(this);

		photo = MapiContactPhoto.fromMessage(msg);

		if (msg.getProperties().containsKey(0x6707001EL))
		{
			MapiProperty mapProp = msg.getProperties().get_Item(0x6707001EL);
			this.setSourceId(mapProp.getString());
		}

		this.setItemId(msg.getItemId());

		for (MapiAttachment att : msg.getAttachments())
		{
			attachments.add(att.copy());
		}
	}

	MapiContact(VCardPropertyList properties)
	{
		this();

		if (properties == null)
			throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));

		setNameInfo(new MapiContactNamePropertySet(properties));
		setPersonalInfo(new MapiContactPersonalInfoPropertySet(properties));
		setProfessionalInfo(new MapiContactProfessionalPropertySet(properties));
		setTelephones(new MapiContactTelephonePropertySet(properties));
		setElectronicAddresses(new MapiContactElectronicAddressPropertySet(properties));
		setPhysicalAddresses(new MapiContactPhysicalAddressPropertySet(properties));
		setEvents(new MapiContactEventPropertySet(properties));
		setOtherFields(new MapiContactOtherPropertySet(properties));

		if (properties.containsKey(StringDecoder.decode(new byte[]{})))
			photo = MapiContactPhoto.fromVCardPhoto(new VCardPhoto(properties.getItem(StringDecoder.decode(new byte[]{}))));

		if (properties.containsKey(StringDecoder.decode(new byte[]{})))
		{
			if (properties.getItem(StringDecoder.decode(new byte[]{})).getValueKind() == 0)
			{
				// the value holds an embedded vCard that is parsed separately
				String s = StringHelper.replace(StringHelper.replace(properties.getItem(StringDecoder.decode(new byte[]{})).getValue(), "\n", StringDecoder.decode(new byte[]{})), StringDecoder.decode(new byte[]{}), ";");

				MemoryStream inMem = new MemoryStream(TextEncoding.getDefault().getBytes(s));

				VCardPropertyList propList = null;
				try {

					propList = VCardReader.read(inMem, TextEncoding.getDefault());

				}
				finally {
					if (inMem != null)
					{
						inMem.dispose();
					}
				}
				if (propList.containsKey(""))
					professionalInfo.setAssistant(propList.getItem("").getText());
				if (propList.containsKey(StringDecoder.decode(new byte[]{})))
					telephones.setAssistantTelephoneNumber(propList.getItem(StringDecoder.decode(new byte[]{})).getValue());
			}
		}


		// stores the decoded security key as a multi-valued binary property
		if (properties.containsKey(StringDecoder.decode(new byte[]{})))
		{
			VCardSecurity vCardSecurity = new VCardSecurity(properties);
			//security  key
			if (!StringHelper.isNullOrEmpty(vCardSecurity.getKey()) && StringDecoder.decode(new byte[]{}).equals(vCardSecurity.getType()))
			{
				MapiProperty mapiPropertyEncrypted = new MapiProperty(0x3A701102L, new byte[1]);
				byte[] decodedkey = Converter.fromBase64String(StringHelper.trim(vCardSecurity.getKey()));
				byte byteSize1 = Converter.toByte((decodedkey.length + 4) & 0xFF);
				byte byteSize2 = Converter.toByte((decodedkey.length + 4) >> 8 & 0xFF);
				byte[] header = {0x03, 0x00, byteSize1, byteSize2};
				byte[] totalkey = ByteArrayComparer.concat(new byte[][] { header, decodedkey});
				mapiPropertyEncrypted.getMVEntries().addItem(totalkey);
				setProperty(mapiPropertyEncrypted);
			}

		}

		setsIMapiMessageItemMembers(messageClass, getPersonalInfo().getNotes(), this.getNameInfo().getDisplayName());
	}

	/** 
	 Parses specified Electronic Business Card (vCard) file and returns a new MapiContact based on parsed data

	 @param filePath String specifying path to Electronic Business Card (vCard) file.
	 @return MapiContact instance reflecting data contained in Electronic Business Card (vCard) file.

	*/
	public static MapiContact fromVCard(String filePath)
	{
		if (StringHelper.isNullOrEmpty(filePath))
			throw new EmptyPathException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
		return new MapiContact(VCardReader.read(filePath));
	}

	/** 
	 Parses specified Electronic Business Card (vCard) file and returns a new MapiContact based on parsed data

	 @param filePath String specifying path to Electronic Business Card (vCard) file.
	 @param encoding Encoding to be used when reading the file.
	 @return MapiContact instance reflecting data contained in Electronic Business Card (vCard) file.

	*/
	public static MapiContact fromVCard(String filePath, Charset encoding)
	{
		return MapiContact.readVCardFile(filePath, TextEncoding.fromCharset(encoding));
	}

	static MapiContact readVCardFile(String filePath, TextEncoding enc)
	{
		if (StringHelper.isNullOrEmpty(filePath))
			throw new EmptyPathException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
		return new MapiContact(VCardReader.read(filePath, enc));
	}


	/** 
	 Parses specified Electronic Business Card (vCard) InputStream and returns a new MapiContact based on parsed data

	 @param stream InputStream containing Electronic Business Card (vCard) data.
	 @return MapiContact instance reflecting data contained in Electronic Business Card (vCard) InputStream.

	*/
	public static MapiContact fromVCard(InputStream stream)
	{
		return MapiContact.readVCardStream(StreamWrapper.fromJava(stream));
	}

	static MapiContact readVCardStream(StreamWrapper inputStream)
	{
		if (inputStream == null)
			throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
		if (inputStream.canRead() == false)
			throw new NotSupportedException(StringDecoder.decode(new byte[]{}));

		return new MapiContact(VCardReader.read(inputStream));
	}
	/** 
	 Parses specified Electronic Business Card (vCard) InputStream and returns a new MapiContact based on parsed data

	 @param stream InputStream containing Electronic Business Card (vCard) data.
	 @param encoding Encoding to be used when reading the stream.
	 @return MapiContact instance reflecting data contained in Electronic Business Card (vCard) InputStream.

	*/
	public static MapiContact fromVCard(InputStream stream, Charset encoding)
	{
		return MapiContact.readVCardStreamWithEncoding(StreamWrapper.fromJava(stream), TextEncoding.fromCharset(encoding));
	}

	static MapiContact readVCardStreamWithEncoding(StreamWrapper inputStream, TextEncoding enc)
	{
		if (inputStream == null)
			throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
		if (inputStream.canRead() == false)
			throw new NotSupportedException(StringDecoder.decode(new byte[]{}));
		return new MapiContact(VCardReader.read(inputStream, enc));
	}



	/** 
	 Returns underlying technical message object of MapiContact object with all available data intact.

	 @return Returns underlying MapiMessage object for this MapiContact.
	*/
	public final MapiMessage getUnderlyingMessage()
	{
		return MapiMessage.fromProperties(getProperties(), true);
	}
	/** 
	 Saves this MapiContact as Electronic Business Card (vCard) file under specified path.

	 @param filePath String specifying path to store this Electronic Business Card (vCard) file.

	*/
	public final void save(String filePath)
	{
		save(filePath, VCardSaveOptions.getDefault());
	}

	/** 
	 Saves this MapiContact in specified format in the file under specified path.

	 @param filePath String specifying path to storage file of this MapiContact.
	 @param saveFormat Saving format.

	*/
	public final void save(String filePath, int saveFormat)
	{
		if (StringHelper.isNullOrEmpty(filePath))
			throw new EmptyPathException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

		FileStreamHandle outStream = new FileStreamHandle(filePath, 2, 2);
		try {

			writeInFormat(outStream, saveFormat);
			if (MeteredLicenseState.isActive())
			{
				Metered.reportStreamConsumption(outStream);
			}
		}
		finally {
			if (outStream != null)
			{
				outStream.dispose();
			}
		}

	}
	/** 
	 Saves this MapiContact in the format and using the Options specified before under the specified filePath.

	 @param filePath String specifying path to storage file of this MapiContact.
	 @param saveOptions Saving options.

	*/
	public final void save(String filePath, ContactSaveOptions saveOptions)
	{
		if (StringHelper.isNullOrEmpty(filePath))
			throw new EmptyPathException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

		if (saveOptions == null)
			throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));

		FileStreamHandle outStream = new FileStreamHandle(filePath, 2, 2);
		try {

			writeWithOptions(outStream, saveOptions);
			if (MeteredLicenseState.isActive())
			{
				Metered.reportStreamConsumption(outStream);
			}
		}
		finally {
			if (outStream != null)
			{
				outStream.dispose();
			}
		}

	}
	/** 
	 Saves this MapiContact as an Electronic Business Card (vCard) file using the given stream.

	 @param stream Stream to which Electronic Business Card (vCard) is to be written.

	*/
	public final void save(OutputStream stream)
	{
		StreamWriter.run(new StreamCallback(stream) {
			@Override
			public void onStream(StreamWrapper outputStream)
			{
				writeVCard(outputStream);
			}
		});
	}

	void writeVCard(StreamWrapper outputStream)
	{
		writeWithOptions(outputStream, VCardSaveOptions.getDefault());
	}



	/** 
	 Saves this MapiContact in the specified format using the given stream.

	 @param stream Stream to which this MapiContact is to be written.
	 @param saveFormat Saving format.

	*/
	public final void save(OutputStream stream, int saveFormat)
	{
		StreamWriter.run(new StreamCallback(stream) {
			@Override
			public void onStream(StreamWrapper outputStream)
			{
				writeInFormat(outputStream, saveFormat);
			}
		});

	}

	void writeInFormat(StreamWrapper outputStream, int saveFormat)
	{
		switch (saveFormat)
		{
			case 2:
				toMapiMessage().writeMsg(outputStream);
				break;
			case 0:
				writeWithOptions(outputStream, VCardSaveOptions.getDefault());
				break;
			case 1:
				writeWithOptions(outputStream, WebDavContactSaveOptions.getDefault());
				break;
			default:
				throw new NotSupportedException(StringDecoder.decode(new byte[]{}));

		}

	}

	/** 
	 Saves this MapiContact in the format and using the Options specified before using the given stream.

	 @param stream Stream to which this MapiContact is to be written.
	 @param saveOptions Saving options.

	*/
	public final void save(OutputStream stream, ContactSaveOptions saveOptions)
	{

		StreamWriter.run(new StreamCallback(stream) {
			@Override
			public void onStream(StreamWrapper outputStream)
			{
				writeWithOptions(outputStream, saveOptions);
			}
		});
	}


	void writeWithOptions(StreamWrapper outputStream, ContactSaveOptions saveOptions)
	{
		if (outputStream == null)
			throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
		if (saveOptions == null)
			throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));

		if (outputStream.canWrite() == false)
			throw new NotSupportedException(StringDecoder.decode(new byte[]{}));

		switch (saveOptions.getSaveFormat())
		{
			case 2:
				toMapiMessage().writeMsg(outputStream);
				break;
			case 0:
				VCardSaveOptions vcardOptions = TypeHelper.safeCast(saveOptions, VCardSaveOptions.class);
				if (vcardOptions == null)
					throw new EmptyPathException(StringDecoder.decode(new byte[]{}));

				if (!ConstantEnum.isDefined(TypeHelper.getType(VCardVersion.class), vcardOptions.getVersion()))
					throw new NotSupportedException(StringDecoder.decode(new byte[]{}));

				VCardReader.write(outputStream, new VCardWriter(this).buildVCard(), vcardOptions);
				break;
			case 1:
				VCardWriter vCardWriter = new VCardWriter(this);
				byte[] dataBytes = TypeHelper.safeCast(vCardWriter.buildWebDav(), MemoryStream.class).toArray();
				outputStream.write(dataBytes, 0, dataBytes.length);
				break;



			default:
				throw new NotSupportedException(StringDecoder.decode(new byte[]{}));


		}

	}

	/** 
	 Sets main body of MapiMessageItemBase-derived objects

	 @param content Specifies body of current MapiMessageItemBase-derived object.
	 @param contentType Type of the body content.

	*/
	@Override
	public void setBodyContent(String content, int contentType)
	{
		ArgumentValidator.check(content, StringDecoder.decode(new byte[]{}));
		if (contentType == 1 && StringHelper.contains(content, StringDecoder.decode(new byte[]{})))
		{
			content = new RegexReplacer(StringDecoder.decode(new byte[]{})).replace(content, StringHelper.Empty);
		}
		super.setBodyContent(content, contentType);
	}

	@Override
	MapiMessage toMapiMessage()
	{
		MapiMessage msg = super.toMapiMessage();

		if (!StringHelper.isNullOrEmpty(getPersonalInfo().getNotes()))
		{
			switch (getPersonalInfo().getNotesType())
			{
				case 0:
					msg.setBodyContent(getPersonalInfo().getNotes(), 0);

					break;
				case 1:
					String bodyRtf = getPersonalInfo().getNotes();
					if (StringHelper.contains(bodyRtf, StringDecoder.decode(new byte[]{})))
					{
						bodyRtf = new RegexReplacer(StringDecoder.decode(new byte[]{})).replace(getPersonalInfo().getNotes(), StringHelper.Empty);
					}
					msg.setBodyContent(bodyRtf, 1);

					break;
				case 2:
					msg.setBodyContent(getPersonalInfo().getNotes(), 2);

					break;
			}
		}
		String subject = this.getSubject();

		if (subject == null)
			subject = nameInfo.getDisplayName();

		if (subject == null)
			subject = StringHelper.Empty;

		msg.setSubject(subject);


		if (photo != null)
			photo.applyTo(msg);
		for (MapiAttachment a : attachments)
		{
			if (!isPhotoAttachment(a))
			{
				msg.getAttachments().add(a.copy());
			}
		}
		if (msg.getAttachments().size() != 0)
		{
			msg.setLongProperty(0x0E1B000BL, 0x00000001L);
			msg.setMessageFlags(msg.getFlags() | 0x00000010L);
		}

		return msg;
	}

	private boolean isPhotoAttachment(MapiAttachment att)
	{
		return photo != null && Arrays.equals(photo.getData(), att.getBinaryData());
	}
}
