package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.streamcopy.DeferredStreamWriter;
import com.belvovio.parser.internal.c.a.e.internal.streamcopy.StreamUtils;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.mapi.system.exceptions.NotSupportedException;
import com.belvovio.parser.internal.mapi.system.io.FileStream;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;
import com.belvovio.parser.internal.mapi.system.io.Stream;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Represents a contact.
*/
public final class MapiContact extends MapiMessageItemBase
{
	final static String messageClass = StringDecoder.decode(new byte[]{});
	private String itemId;
	private String fileAs;
	private String uid;
	private MapiContactNamePropertySet nameInfo;
	private MapiContactTelephonePropertySet telephones;
	private MapiContactProfessionalPropertySet professionalInfo;
	private MapiContactElectronicAddressPropertySet electronicAddresses;
	private MapiContactPhysicalAddressPropertySet physicalAddresses;
	private MapiContactEventPropertySet events;
	private MapiContactPersonalInfoPropertySet personalInfo;
	private MapiContactPhoto photo;
	private MapiContactOtherPropertySet otherFields;

	/**
	 * Initializes a new instance of the MapiContact class.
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
		setProperty(com.belvovio.parser.internal.mapi.MapiProperty.createMapiPropertyFromLong((long) 0x340D0003L, (long) 0x40E79L));
		setsIMapiMessageItemMembers(messageClass, StringHelper.EMPTY, StringHelper.EMPTY);
		setMessageFlags(8);
		if (Metering.isEnabled()) Metered.record();
	}

	/**
	 * Initializes a new instance of the MapiContact class.
	 * 
	 * @param displayName Display name of the contact.
	 * @param electonicAddress Email address of the contact.
	*/
	public MapiContact(String displayName, String electonicAddress)
	{
		this();
		setSubject(displayName);
		nameInfo.setDisplayName(displayName);

		if (electonicAddress != null)
		{
			electronicAddresses.setEmail1(com.belvovio.parser.internal.mapi.MapiContactElectronicAddress.to_MapiContactElectronicAddress(electonicAddress));
			electronicAddresses.getEmail1().setDisplayName(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{displayName, electonicAddress}));
		}

	}

	/**
	 * Initializes a new instance of the MapiContact class.
	 * 
	 * @param displayName Display name of the contact.
	 * @param electonicAddress Email address of the contact.
	 * @param companyName The name of the company where contact works.
	*/
	public MapiContact(String displayName, String electonicAddress, String
			companyName)
	{
		this(displayName, electonicAddress);
		professionalInfo.setCompanyName(companyName);
	}

	/**
	 * Initializes a new instance of the MapiContact class.
	 * 
	 * @param displayName Display name of the contact.
	 * @param electonicAddress Email address of the contact.
	 * @param companyName The name of the company where contact works.
	 * @param primaryTelephoneNumber Primary telephone number of the contact.
	*/
	public MapiContact(String displayName, String electonicAddress, String
			companyName, String primaryTelephoneNumber)
	{
		this(displayName, electonicAddress, companyName);
		telephones.setPrimaryTelephoneNumber(primaryTelephoneNumber);
	}

	MapiContact(com.belvovio.parser.internal.mapi.MapiMessage msg)
	{
		super(msg.getProperties());

		if (StringHelper.equals(msg.getMessageClass(), StringDecoder.decode(new byte[]{}), (short) 5))
		{
			setNamedPropertyMapping(msg.getNamedPropertyMapping());
			otherFields = new MapiContactOtherPropertySet(this);
			nameInfo = new MapiContactNamePropertySet(this);
			personalInfo = new MapiContactPersonalInfoPropertySet(this);
			professionalInfo = new MapiContactProfessionalPropertySet(this);
			telephones = new MapiContactTelephonePropertySet(this);
			electronicAddresses = new MapiContactElectronicAddressPropertySet(this);
			physicalAddresses = new MapiContactPhysicalAddressPropertySet(this);
			events = new MapiContactEventPropertySet(this);
			photo = MapiContactPhoto.fromMessage(msg);

			if (msg.getProperties().containsKey((long) 0x6707001EL))
			{
				setFileAs(msg.getProperties().get_Item((long) 0x6707001EL).getString());
			}

			setItemId(msg.getItemId());

			for(MapiAttachment attachment : msg.getAttachments())
				attachments.add(attachment.copy());

		}
		else
		{
			throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
		}

	}

	MapiContact(com.belvovio.parser.internal.mapi.VCardPropertyList properties)
	{
		this();

		if (properties == null)
		{
			throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
		}

		setNameInfo(new MapiContactNamePropertySet(properties));
		setPersonalInfo(new MapiContactPersonalInfoPropertySet(properties));
		setProfessionalInfo(new MapiContactProfessionalPropertySet(properties));
		setTelephones(new MapiContactTelephonePropertySet(properties));
		setElectronicAddresses(new MapiContactElectronicAddressPropertySet(properties));
		setPhysicalAddresses(new MapiContactPhysicalAddressPropertySet(properties));
		setEvents(new MapiContactEventPropertySet(properties));
		setOtherFields(new MapiContactOtherPropertySet(properties));

		if (properties.containsName(StringDecoder.decode(new byte[]{})))
		{
			photo = MapiContactPhoto.fromVCardPhoto(new VCardPhoto(properties.getByName(StringDecoder.decode(new byte[]{}))));
		}

		if (properties.containsName(StringDecoder.decode(new byte[]{}))  && properties.getByName(StringDecoder.decode(new byte[]{})).getValueType() == 0)
		{
			String s = StringHelper.replace(StringHelper.replace(properties.getByName(StringDecoder.decode(new byte[]{})).getValue(), "\n", StringDecoder.decode(new byte[]{})), StringDecoder.decode(new byte[]{}), ";");
			com.belvovio.parser.internal.mapi.system.io.MemoryStream stream = new com.belvovio.parser.internal.mapi.system.io.MemoryStream(TextEncoding.getDefault().getBytes(s));
			VCardPropertyList propertyList;

            try
            {
                propertyList = VCardFile.load(stream, TextEncoding.getDefault());
            }
			finally
			{
                if (stream != null)
                {
                    stream.dispose();
                }
            }

			if (propertyList.containsName(""))
			{
				professionalInfo.setAssistant(propertyList.getByName("").getTextValue());
			}

			if (propertyList.containsName(StringDecoder.decode(new byte[]{})))
			{
				telephones.setAssistantTelephoneNumber(propertyList.getByName(StringDecoder.decode(new byte[]{})).getValue());
			}

		}

		if (properties.containsName(StringDecoder.decode(new byte[]{})))
		{
			VCardSecurity security = new com.belvovio.parser.internal.mapi.VCardSecurity(properties);

			if (!StringHelper.isNullOrEmpty(security.getKey()) && StringDecoder.decode(new byte[]{}).equals(security.getType()))
			{
				MapiProperty property = new com.belvovio.parser.internal.mapi.MapiProperty(0x3A701102L, new byte[]{0x00});
				byte[] keyBytes = ValueConverter.decodeBase64(StringHelper.trim(security.getKey()));
				byte lengthLow = ValueConverter.intToUnsignedByte(Integer.valueOf(keyBytes.length + 4 & 0xff));
				byte lengthHigh = ValueConverter.intToUnsignedByte(Integer.valueOf(keyBytes.length + 4 >> 8 & 0xff));
				// Two fixed bytes followed by the little-endian entry length
				byte[] header = new byte[]{0x03, 0x00, lengthLow, lengthHigh};
				byte[] combined = ByteArrayUtils.concat(new byte[][]{header, keyBytes});
				property.getMVEntries().addItem(combined);
				setProperty(property);
			}
		}

		setsIMapiMessageItemMembers(messageClass, personalInfo.getNotes(), getNameInfo().getDisplayName());
	}

	/**
	 * Gets the identifier of the message item.
	*/
	@Override
	public final String getItemId()
	{
		return itemId;
	}

	@Override
	final void setItemId(String value)
	{
		itemId = value;
	}

	final String getUid()
	{
		return uid;
	}

	final void setUid(String value)
	{
		uid = value;
	}

	final String getFileAs()
	{
		return fileAs;
	}

	final void setFileAs(String value)
	{
		fileAs = value;
	}

	/**
	 * Gets the name info.
	*/
	public final MapiContactNamePropertySet getNameInfo()
	{
		return nameInfo;
	}

	/**
	 * Sets the name info.
	*/
	public final void setNameInfo(MapiContactNamePropertySet value)
	{
		if (value == null)
		{
			nameInfo = new com.belvovio.parser.internal.mapi.MapiContactNamePropertySet();
		}
		else
		{
			nameInfo = value;
		}

		nameInfo.attachTo(this);
	}

	/**
	 * Gets the personal info.
	*/
	public final MapiContactPersonalInfoPropertySet getPersonalInfo()
	{
		return personalInfo;
	}

	/**
	 Sets the personal info.
	*/
	public final void setPersonalInfo(MapiContactPersonalInfoPropertySet value)
	{
		if (value == null)
		{
			personalInfo = new com.belvovio.parser.internal.mapi.MapiContactPersonalInfoPropertySet();
		}
		else
		{
			personalInfo = value;
		}

		personalInfo.bindMessage(this);
	}

	/**
	 * Gets the professional info.
	*/
	public final MapiContactProfessionalPropertySet getProfessionalInfo()
	{
		return professionalInfo;
	}

	/**
	 * Sets the professional info.
	*/
	public final void setProfessionalInfo(MapiContactProfessionalPropertySet value)
	{
		if (value == null)
		{
			professionalInfo = new com.belvovio.parser.internal.mapi.MapiContactProfessionalPropertySet();
		}
		else
		{
			professionalInfo = value;
		}

		professionalInfo.attachTo(this);
	}

	/**
	 * Gets the telephones.
	*/
	public final MapiContactTelephonePropertySet getTelephones()
	{
		return telephones;
	}

	/**
	 * Sets the telephones.
	*/
	public final void setTelephones(MapiContactTelephonePropertySet value)
	{
		if (value == null)
		{
			telephones = new com.belvovio.parser.internal.mapi.MapiContactTelephonePropertySet();
		}
		else
		{
			telephones = value;
		}

		telephones.bindMessage(this);
	}

	/**
	 * Gets the electronic addresses.
	*/
	public final MapiContactElectronicAddressPropertySet getElectronicAddresses()
	{
		return electronicAddresses;
	}

	/**
	 * Sets the electronic addresses.
	*/
	public final void setElectronicAddresses(MapiContactElectronicAddressPropertySet value)
	{
		if (value == null)
		{
			electronicAddresses = new com.belvovio.parser.internal.mapi.MapiContactElectronicAddressPropertySet();
		}
		else
		{
			electronicAddresses = value;
		}

		electronicAddresses.bindMessage(this);
	}

	/**
	 * Gets the physical addresses.
	*/
	public final MapiContactPhysicalAddressPropertySet getPhysicalAddresses()
	{
		return physicalAddresses;
	}

	/**
	 * Sets the physical addresses.
	*/
	public final void setPhysicalAddresses(MapiContactPhysicalAddressPropertySet value)
	{
		if (value == null)
		{
			physicalAddresses = new com.belvovio.parser.internal.mapi.MapiContactPhysicalAddressPropertySet();
		}
		else
		{
			physicalAddresses = value;
		}

		physicalAddresses.attachTo(this);
	}

	/**
	 * Gets the events.
	*/
	public final MapiContactEventPropertySet getEvents()
	{
		return events;
	}

	/**
	 * Sets the events.
	*/
	public final void setEvents(MapiContactEventPropertySet value)
	{
		if (value == null)
		{
			events = new com.belvovio.parser.internal.mapi.MapiContactEventPropertySet();
		}
		else
		{
			events = value;
		}

		events.bindMessage(this);
	}

	/**
	 * Gets other properties.
	*/
	public final MapiContactOtherPropertySet getOtherFields()
	{
		return otherFields;
	}

	/**
	 * Sets other properties.
	*/
	public final void setOtherFields(MapiContactOtherPropertySet value)
	{
		if (value == null)
		{
			otherFields = new com.belvovio.parser.internal.mapi.MapiContactOtherPropertySet();
		}
		else
		{
			otherFields = value;
		}

		otherFields.attachTo(this);
	}

	/**
	 * Gets or sets the contact photo.
	*/
	public final MapiContactPhoto getPhoto()
	{
		return photo;
	}

	/**
	 * Gets or sets the contact photo.
	*/
	public final void setPhoto(MapiContactPhoto value)
	{
		photo = value;
	}

	/**
	 * Loads the contact from a vCard file.
	 * 
	 * @param filePath File to read vCard data from.
	 * 
	 * @return The populated contact.
	*/
	public static com.belvovio.parser.internal.mapi.MapiContact fromVCard(String filePath)
	{
		if (StringHelper.isNullOrEmpty(filePath))
		{
			throw new ArgumentException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
		}

		return new com.belvovio.parser.internal.mapi.MapiContact(VCardFile.loadFile(filePath));
	}

	/**
	 * Loads the contact from a vCard file.
	 * 
	 * @param filePath File to read vCard data from.
	 * @param encoding Character encoding of the vCard data.
	 * 
	 * @return The populated contact.
	*/
	public static com.belvovio.parser.internal.mapi.MapiContact fromVCard(String filePath, Charset encoding)
	{
		return fromVCardFile(filePath, TextEncoding.fromCharset(encoding));
	}

	static com.belvovio.parser.internal.mapi.MapiContact fromVCardFile(String filePath, TextEncoding encoding)
	{
		if (StringHelper.isNullOrEmpty(filePath))
		{
			throw new ArgumentException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
		}

		return new com.belvovio.parser.internal.mapi.MapiContact(VCardFile.loadFile(filePath, encoding));
	}

	/**
	 * Loads the contact from a vCard stream.
	 * 
	 * @param stream Stream to read vCard data from.
	 * 
	 * @return The populated contact.
	*/
	public static com.belvovio.parser.internal.mapi.MapiContact fromVCard(InputStream stream)
	{
		return fromVCardStream(Stream.fromJava(stream));
	}

	static com.belvovio.parser.internal.mapi.MapiContact fromVCardStream(Stream stream)
	{
		if (stream == null)
		{
			throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
		}

		if (!stream.canRead())
		{
			throw new NotSupportedException(StringDecoder.decode(new byte[]{}));
		}

		return new MapiContact(VCardFile.load(stream));
	}

	/**
	 * Loads the contact from a vCard stream.
	 * 
	 * @param stream Stream to read vCard data from.
	 * @param encoding Character encoding of the vCard data.
	 * 
	 * @return The populated contact.
	*/
	public static com.belvovio.parser.internal.mapi.MapiContact fromVCard(InputStream stream, Charset encoding)
	{
		return fromVCardStream(Stream.fromJava(stream), TextEncoding.fromCharset(encoding));
	}

	static com.belvovio.parser.internal.mapi.MapiContact fromVCardStream(Stream stream, TextEncoding encoding)
	{
		if (stream == null)
		{
			throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
		}

		if (!stream.canRead())
		{
			throw new NotSupportedException(StringDecoder.decode(new byte[]{}));
		}

		return new MapiContact(VCardFile.load(stream, encoding));
	}

	/**
	 * Converts the contact to a {@link MapiMessage}.
	*/
	public final MapiMessage getUnderlyingMessage()
	{
		return MapiMessage.fromProperties(getProperties(), true);
	}

	/**
	 * Saves the contact to a file in vCard format.
	 * 
	 * @param filePath The file path.
	*/
	public final void save(String filePath)
	{
		save(filePath, VCardSaveOptions.getDefault());
	}

	/**
	 * Saves the contact to a file in the specified format.
	 * 
	 * @param filePath The file path.
	 * @param saveFormat The save format.
	*/
	public final void save(String filePath, int saveFormat)
	{
		if (StringHelper.isNullOrEmpty(filePath))
		{
			throw new ArgumentException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
		}

		FileStream stream = new FileStream(filePath, 2, 2);

		try
		{
			writeFormat(stream, saveFormat);

			if (Metering.isEnabled())
				Metered.record(stream);
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}

	/**
	 * Saves the contact to a file, using additional configuration options.
	 * 
	 * @param filePath The file path.
	 * @param saveOptions Options for saving the contact.
	*/
	public final void save(String filePath, ContactSaveOptions saveOptions)
	{
		if (StringHelper.isNullOrEmpty(filePath))
		{
			throw new ArgumentException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
		}

		if (saveOptions == null)
		{
			throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
		}

		FileStream stream = new com.belvovio.parser.internal.mapi.system.io.FileStream(filePath, 2, 2);

		try
		{
			writeWithOptions(stream, saveOptions);

			if (Metering.isEnabled())
				Metered.record(stream);
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}

	/**
	 * Saves the contact to a stream. Uses the vCard format.
	 * 
	 * @param stream The stream to save the contact to.
	*/
	public final void save(OutputStream stream)
	{
		StreamUtils.invokeFlush(new DeferredStreamWriter(stream)
        {
            @Override
            public void writeTo(Stream target)
            {
                writeVCard(target);
            }
        });
	}

	void writeVCard(Stream stream)
	{
		writeWithOptions(stream, VCardSaveOptions.getDefault());
	}

	/**
	 * Saves the contact to a stream in the specified format.
	 * 
	 * @param stream The stream to save the contact to.
	 * @param saveFormat The save format.
	*/
	public final void save(OutputStream stream, int saveFormat)
	{
		StreamUtils.invokeFlush(new DeferredStreamWriter(stream)
        {
            @Override
            public void writeTo(Stream target)
            {
                writeFormat(target, saveFormat);
            }
        });
	}

	void writeFormat(Stream stream, int saveFormat)
	{
		switch (saveFormat)
		{
			case 0:
				writeWithOptions(stream, VCardSaveOptions.getDefault());
				break;
			case 1:
				writeWithOptions(stream, WebDavContactSaveOptions.getDefault());
				break;
			case 2:
				toMapiMessage().writeMsg(stream);
				break;
			default:
				throw new NotSupportedException(StringDecoder.decode(new byte[]{}));
		}

	}

	/**
	 * Saves the contact to a stream, using additional configuration options.
	 * 
	 * @param stream The stream to save the contact to.
	 * @param saveOptions Options for saving the contact.
	*/
	public final void save(OutputStream stream, ContactSaveOptions saveOptions)
	{
		StreamUtils.invokeFlush(new DeferredStreamWriter(stream)
        {
            @Override
            public void writeTo(Stream target)
            {
                writeWithOptions(target, saveOptions);
            }
		});
	}

	void writeWithOptions(Stream stream, ContactSaveOptions options)
	{
		if (stream == null)
		{
			throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
		}

		if (options == null)
		{
			throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
		}

		if (!stream.canWrite())
		{
			throw new NotSupportedException(StringDecoder.decode(new byte[]{}));
		}

		switch (options.getSaveFormat())
		{
			case 0:
				VCardSaveOptions options1 = com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.castAs(options, VCardSaveOptions.class);

				if (options1 == null)
				{
					throw new ArgumentException(StringDecoder.decode(new byte[]{}));
				}

				if (!com.belvovio.parser.internal.mapi.system.Enum.isDefined(com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.typeOf(VCardVersion.class), options1.getVersion()))
				{
					throw new NotSupportedException(StringDecoder.decode(new byte[]{}));
				}

				VCardFile.save(stream, (new ContactParser(this)).toVCardPropertyList(), options1);
				break;
			case 1:
				byte[] bytes = com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.castAs((new ContactParser(this)).toWebDavContent(), MemoryStream.class).toArray();
				stream.write(bytes, 0, bytes.length);
				break;
			case 2:
				toMapiMessage().writeMsg(stream);
				break;
			default:
				throw new NotSupportedException(StringDecoder.decode(new byte[]{}));
		}

	}

	@Override
	public void setBodyContent(String content, int contentType)
	{
		Guard.requireNonNull(content, StringDecoder.decode(new byte[]{}));

		if (contentType == 1 && StringHelper.contains(content, StringDecoder.decode(new byte[]{})))
		{
			content = new com.belvovio.parser.internal.regex.StringSplitter(StringDecoder.decode(new byte[]{})).replace(content, StringHelper.EMPTY);
		}

		super.setBodyContent(content, contentType);
	}

	@Override
	MapiMessage toMapiMessage()
	{
		MapiMessage message = super.toMapiMessage();

		if (!StringHelper.isNullOrEmpty(getPersonalInfo().getNotes()))
		{
			switch (getPersonalInfo().getBodyType())
			{
				case 0:
					message.setBodyContent(getPersonalInfo().getNotes(), 0);
					break;
				case 1:
					String notes = getPersonalInfo().getNotes();

                    if (StringHelper.contains(notes, StringDecoder.decode(new byte[]{})))
                    {
                        notes = new com.belvovio.parser.internal.regex.StringSplitter(StringDecoder.decode(new byte[]{})).replace(getPersonalInfo().getNotes(), StringHelper.EMPTY);
                    }

                    message.setBodyContent(notes, 1);
                    break;
				case 2:
					message.setBodyContent(getPersonalInfo().getNotes(), 2);
					break;
				default:
					break;
			}
		}

		String subject = getSubject();

		if (subject == null)
		{
			subject = nameInfo.getDisplayName();
		}

		String safeSubject = subject;

		if (safeSubject == null)
		{
			safeSubject = StringHelper.EMPTY;
		}

		message.setSubject(safeSubject);
		if (photo != null)
		{
			photo.saveToMessage(message);
		}

		for (MapiAttachment attachment : attachments)
		        if (!isPhotoAttachment(attachment))
		        {
		            message.getAttachments().add(attachment.copy());
		        }

		if (message.getAttachments().size() != 0)
		{
			message.setLongProperty(0x0E1B000BL, 1L);
			message.setMessageFlags(message.getFlags() | 16);
		}

		return message;
	}

	private boolean isPhotoAttachment(MapiAttachment attachment)
	{
		return photo != null && Arrays.equals(photo.getData(), attachment.getBinaryData());
	}
}
