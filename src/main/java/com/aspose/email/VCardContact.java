package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.l;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.hs.b;
import com.belvovio.parser.internal.c.a.e.i.n.f;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;
import com.belvovio.parser.internal.c.a.e.s.collections.specialized.a_2;
import com.belvovio.parser.internal.c.a.e.s.exceptions.K;
import com.belvovio.parser.internal.c.a.e.s.exceptions.d;
import com.belvovio.parser.internal.c.a.e.s.exceptions.e;
import com.belvovio.parser.internal.c.a.e.s.io.c;
import com.belvovio.parser.internal.c.a.e.s.j;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Represents contact for vCard files.</p>
 * <p><code>VCardContact</code> Represents a contact saved in a VCard file. VCard is a universal format for storing virtual business cards.</p>
 */
public final class VCardContact
{
	private VCardIdentificationInfo identificationInfo;
	private VCardDeliveryAddressCollection deliveryAddresses = new VCardDeliveryAddressCollection();
	private VCardLabelCollection labels = new VCardLabelCollection();
	private VCardTelephoneNumberCollection telephoneNumbers = new VCardTelephoneNumberCollection();
	private VCardEmailCollection emails = new VCardEmailCollection();
	private String mailer;
	private String timeZone;
	private VCardGeo geo;
	private VCardOrganization organization;
	private VCardExplanatoryInfo explanatoryInfo;
	private VCardSecurity security;
	private a_2 extendedProperties = new a_2();
	
	/**
	 * Constructor
	 */
	public VCardContact()
	{
		this.explanatoryInfo = new VCardExplanatoryInfo();
		this.identificationInfo = new VCardIdentificationInfo();
		this.organization = new VCardOrganization();
		this.security = new VCardSecurity();
	}
	
	VCardContact(VCardPropertyList properties)
	{
		if (properties == null)
		{
			throw new e(StringDecoder.decode(new byte[]{}));
		}
		
		properties.normalize(StringDecoder.decode(new byte[]{}));
		properties.normalize(StringDecoder.decode(new byte[]{}));
		this.identificationInfo = new VCardIdentificationInfo(properties);
		
		VCardProperty[] adrProperties = properties.extractAll(StringDecoder.decode(new byte[]{}));
		{
			for (int i = 0; i < adrProperties.length; i++)
			{
				this.deliveryAddresses.addItem(new VCardDeliveryAddress(adrProperties[i]));
			}
		}
		
		properties.normalize(StringDecoder.decode(new byte[]{}));
		VCardProperty[] labelProperties = properties.extractAll(StringDecoder.decode(new byte[]{}));
		{
			for (int i = 0; i < labelProperties.length; i++)
			{
				this.labels.addItem(new VCardLabel(labelProperties[i]));
			}
		}
		
		properties.normalize(StringDecoder.decode(new byte[]{}));
		VCardProperty[] telProperties = properties.extractAll(StringDecoder.decode(new byte[]{}));
		{
			for (int i = 0; i < telProperties.length; i++)
			{
				this.telephoneNumbers.addItem(new VCardTelephoneNumber(telProperties[i]));
			}
		}
		
		properties.normalize(StringDecoder.decode(new byte[]{}));
		VCardProperty[] emailProperties = properties.extractAll(StringDecoder.decode(new byte[]{}));
		{
			for (int i = 0; i < emailProperties.length; i++)
			{
				this.emails.addItem(new VCardEmail(emailProperties[i]));
			}
		}
		
		properties.normalize(StringDecoder.decode(new byte[]{}));
		
		if (properties.contains(StringDecoder.decode(new byte[]{})))
		{
			VCardEmail email = new VCardEmail();
			email.setEmailAddress(properties.getProperty(StringDecoder.decode(new byte[]{})).getValue());
			email.setEmailType(4096);
			this.emails.addItem(email);
			properties.remove(StringDecoder.decode(new byte[]{}));
		}
		
		if (properties.contains(StringDecoder.decode(new byte[]{})))
		{
			this.mailer = properties.getProperty(StringDecoder.decode(new byte[]{})).getValue();
			properties.remove(StringDecoder.decode(new byte[]{}));
		}
		
		if (properties.contains(""))
		{
			this.timeZone = properties.getProperty("").getValue();
			properties.remove("");
		}
		
		if (properties.contains(StringDecoder.decode(new byte[]{})))
		{
			this.geo = new VCardGeo(properties.getProperty(StringDecoder.decode(new byte[]{})));
			properties.remove(StringDecoder.decode(new byte[]{}));
		}
		
		this.organization = new VCardOrganization(properties);
		this.explanatoryInfo = new VCardExplanatoryInfo(properties);
		this.security = new VCardSecurity(properties);
		
		// Whatever is left over is kept as extended properties
		for (int i = 0; i < properties.size(); i++)
		{
			this.extendedProperties.addItem(r.b(properties.get_Item(i).toString()));
		}
	}
	
	/**
	 * Gets or sets identification information.
	 * Contains common contact identification information: full name, name, etc.
	 * @return The identificationinfo.
	 */
	public final VCardIdentificationInfo getIdentificationInfo()
	{
		return identificationInfo;
	}
	
	public final void setIdentificationInfo(VCardIdentificationInfo value)
	{
		identificationInfo = value;
	}
	
	/**
	 * Gets or sets delivery addresses.
	 * Contains delivery address information.
	 * @return The deliveryaddresses.
	 */
	public final VCardDeliveryAddressCollection getDeliveryAddresses()
	{
		return deliveryAddresses;
	}
	
	public final void setDeliveryAddresses(VCardDeliveryAddressCollection value)
	{
		deliveryAddresses = value;
	}
	
	/**
	 * Gets or sets labels.
	 * Contain collection of labels to use in mail output displays.
	 * @return The labels.
	 */
	public final VCardLabelCollection getLabels()
	{
		return labels;
	}
	
	public final void setLabels(VCardLabelCollection value)
	{
		labels = value;
	}
	
	/**
	 * Gets or sets telephone numbers.
	 * @return The telephonenumbers.
	 */
	public final VCardTelephoneNumberCollection getTelephoneNumbers()
	{
		return telephoneNumbers;
	}
	
	public final void setTelephoneNumbers(VCardTelephoneNumberCollection value)
	{
		telephoneNumbers = value;
	}
	
	/**
	 * Gets or sets email addresses.
	 * @return The emails.
	 */
	public final VCardEmailCollection getEmails()
	{
		return emails;
	}
	
	public final void setEmails(VCardEmailCollection value)
	{
		emails = value;
	}
	
	/**
	 * Gets or sets VCard mailer.
	 * @return The mailer.
	 */
	public final String getMailer()
	{
		return mailer;
	}
	
	public final void setMailer(String value)
	{
		mailer = value;
	}
	
	/**
	 * Gets or sets time zone of the contact.
	 * @return The timezone.
	 */
	public final String getTimeZone()
	{
		return timeZone;
	}
	
	public final void setTimeZone(String value)
	{
		timeZone = value;
	}
	
	/**
	 * Gets or sets geographical information.
	 * @return The geo.
	 */
	public final VCardGeo getGeo()
	{
		return geo;
	}
	
	public final void setGeo(VCardGeo value)
	{
		geo = value;
	}
	
	/**
	 * Gets or sets organizational info.
	 * @return The organization.
	 */
	public final VCardOrganization getOrganization()
	{
		return organization;
	}
	
	public final void setOrganization(VCardOrganization value)
	{
		organization = value;
	}
	
	/**
	 * Gets or sets explanatory information.
	 * @return The explanatoryinfo.
	 */
	public final VCardExplanatoryInfo getExplanatoryInfo()
	{
		return explanatoryInfo;
	}
	
	public final void setExplanatoryInfo(VCardExplanatoryInfo value)
	{
		explanatoryInfo = value;
	}
	
	/**
	 * Gets or sets security information.
	 * @return The security.
	 */
	public final VCardSecurity getSecurity()
	{
		return security;
	}
	
	public final void setSecurity(VCardSecurity value)
	{
		security = value;
	}
	
	/**
	 * Gets or sets extended properties.
	 * @return The extendedproperties.
	 */
	public final a_2 getExtendedProperties()
	{
		return extendedProperties;
	}
	
	public final void setExtendedProperties(a_2 value)
	{
		extendedProperties = value;
	}
	
	/**
	 * Loads <code>VCard</code> file data.
	 * 
	 * @param filePath VCard file path.
	 * @return Loaded VCard Person.
	 */
	public static VCardContact load(String filePath)
	{
		if (r.a(filePath))
		{
			throw new d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
		}
		return new VCardContact(VCardReader.read(filePath));
	}
	
	/**
	 * Loads <code>VCard</code> file data.
	 * 
	 * @param filePath VCard file path.
	 * @param encoding Character Encoding 
	 * @return Loaded VCard Person.
	 */
	public static VCardContact load(String filePath, Charset encoding)
	{
		return loadFromPathWithEncoding(filePath, l.a(encoding));
	}
	
	static VCardContact loadFromPathWithEncoding(String filePath, l encoding)
	{
		if (r.a(filePath))
		{
			throw new d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
		}
		return new VCardContact(VCardReader.read(filePath, encoding));
	}
	
	/**
	 * Loads <code>VCard</code> from a stream.
	 * 
	 * @param stream Stream for VCard file.
	 * @return Loaded VCard Person.
	 */
	public static VCardContact load(InputStream stream)
	{
		return loadFromStream(com.belvovio.parser.internal.c.a.e.s.io.e.fromJava(stream));
	}
	
	static VCardContact loadFromStream(com.belvovio.parser.internal.c.a.e.s.io.e stream)
	{
		if (stream == null)
		{
			throw new e(StringDecoder.decode(new byte[]{}));
		}
		if (!stream.canRead())
		{
			throw new K(StringDecoder.decode(new byte[]{}));
		}
		return new VCardContact(VCardReader.read(stream));
	}
	
	/**
	 * Loads <code>VCard</code> from a stream.
	 * 
	 * @param stream Stream for VCard file.
	 * @param encoding Character Encoding 
	 * @return Loaded VCard Person.
	 */
	public static VCardContact load(InputStream stream, Charset encoding)
	{
		return loadFromStreamWithEncoding(com.belvovio.parser.internal.c.a.e.s.io.e.fromJava(stream), l.a(encoding));
	}
	
	static VCardContact loadFromStreamWithEncoding(com.belvovio.parser.internal.c.a.e.s.io.e stream, l encoding)
	{
		if (stream == null)
		{
			throw new e(StringDecoder.decode(new byte[]{}));
		}
		if (!stream.canRead())
		{
			throw new K(StringDecoder.decode(new byte[]{}));
		}
		return new VCardContact(VCardReader.read(stream, encoding));
	}
	
	/**
	 * Returns <code>true</code> if file contains multiple contacts.
	 * 
	 * @param filePath File path
	 * @return <code>true</code> if file contains multiple contacts.
	 */
	public static boolean isMultiContacts(String filePath)
	{
		if (r.a(filePath))
		{
			throw new e(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
		}
		c fileStream = f.lP(filePath);
		try 
		{
			return isMultiContactStream(fileStream);
		}
		finally 
		{
			if (fileStream != null)
			{
				fileStream.dispose();
			}
		}
	}
	
	/**
	 * Returns <code>true</code> if file contains multiple contacts.
	 * 
	 * @param stream Stream for VCard file
	 * @return <code>true</code> if stream contains multiple contacts.
	 */
	public static boolean isMultiContacts(InputStream stream)
	{
		return isMultiContactStream(com.belvovio.parser.internal.c.a.e.s.io.e.fromJava(stream));
	}
	
	static boolean isMultiContactStream(com.belvovio.parser.internal.c.a.e.s.io.e inStream)
	{
		if (inStream == null)
		{
			throw new e(StringDecoder.decode(new byte[]{}));
		}
		if (!inStream.canRead())
		{
			throw new K(StringDecoder.decode(new byte[]{}));
		}
		if (!inStream.canSeek())
		{
			throw new K(StringDecoder.decode(new byte[]{}));
		}
		boolean isMulti = false;
		long startPos = inStream.getPosition();
		com.belvovio.parser.internal.c.a.e.s.io.f reader = new com.belvovio.parser.internal.c.a.e.s.io.f(inStream);
		String line = null;
		boolean start = true;
		
		// The first line must hold the start marker; any later line holding the second marker means more than one contact
		while ((line = reader.readLine()) != null)
		{
			if (start)
			{
				line = r.h(line);
				if (r.h(line, StringDecoder.decode(new byte[]{})) >= 0)
				{
					start = false;
					continue;
				}
			}
			else
			{
				line = r.h(line);
				if (r.h(line, StringDecoder.decode(new byte[]{})) < 0)
				{
					continue;
				}
				isMulti = true;
			}
			break;
		}
		
		// Restore the stream position after scanning
		inStream.setPosition(startPos);
		return isMulti;
	}
	
	/**
	 * Loads list of VCard Persons from a stream. Note: one VCard file may contain multiple persons.
	 * 
	 * @param stream Stream for VCard file
	 * @return List of VCard Persons.
	 */
	public static List<VCardContact> loadAsMultiple(InputStream stream)
	{
		return i.toJava(loadMultipleFromStream(com.belvovio.parser.internal.c.a.e.s.io.e.fromJava(stream)));
	}
	
	static i<VCardContact> loadMultipleFromStream(com.belvovio.parser.internal.c.a.e.s.io.e inStream)
	{
		return loadMultipleFromStreamWithEncoding(inStream, CompareOptions.getDefaultEncoding());
	}
	
	/**
	 * Loads list of VCard Persons from a stream. Note: one VCard file may contain multiple persons.
	 * 
	 * @param stream Stream for VCard file
	 * @param encoding Character Encoding 
	 * @return List of VCard Persons.
	 */
	public static List<VCardContact> loadAsMultiple(InputStream stream, Charset encoding)
	{
		return i.toJava(loadMultipleFromStreamWithEncoding(com.belvovio.parser.internal.c.a.e.s.io.e.fromJava(stream), l.a(encoding)));
	}
	
	static i<VCardContact> loadMultipleFromStreamWithEncoding(com.belvovio.parser.internal.c.a.e.s.io.e stream, l encoding)
	{
		if (stream == null)
		{
			throw new e(StringDecoder.decode(new byte[]{}));
		}
		if (!stream.canRead())
		{
			throw new K(StringDecoder.decode(new byte[]{}));
		}
		encoding = encoding == null ? l.r() : encoding;
		i<VCardContact> result = new i<VCardContact>();
		for(VCardPropertyList properties : VCardReader.readAll(stream, encoding))
		{
			result.addItem(new VCardContact(properties));
		}
		return result;
	}
	
	/**
	 * Loads list of VCard persons from a file. Note: one VCard file may contain multiple persons.
	 * 
	 * @param filePath VCard file path.
	 * @return List of VCard persons.
	 */
	public static List<VCardContact> loadAsMultiple(String filePath)
	{
		return i.toJava(loadMultipleFromPath(filePath));
	}
	
	static i<VCardContact> loadMultipleFromPath(String filePath)
	{
		return loadMultipleFromPathWithEncoding(filePath, CompareOptions.getDefaultEncoding());
	}
	
	/**
	 * Loads list of VCard persons from a file. Note: one VCard file may contain multiple persons.
	 * 
	 * @param filePath VCard file path.
	 * @param encoding Character Encoding 
	 * @return List of VCard persons.
	 */
	public static List<VCardContact> loadAsMultiple(String filePath, Charset encoding)
	{
		return i.toJava(loadMultipleFromPathWithEncoding(filePath, l.a(encoding)));
	}
	
	static i<VCardContact> loadMultipleFromPathWithEncoding(String filePath, l encoding)
	{
		if (r.a(filePath))
		{
			throw new d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
		}
		c fs = new c(filePath, 3, 1);
		try 
		{
			return loadMultipleFromStreamWithEncoding(fs, encoding);
		}
		finally 
		{
			if (fs != null)
			{
				fs.dispose();
			}
		}
	}
	
	
	public final void save(String filePath)
	{
		save(filePath, VCardSaveOptions.getDefault());
	}
	
	/**
	 * Saves <code>VCard</code> to a file.
	 * 
	 * @param filePath The file path.
	 * @param saveFormat Save format.
	 */
	public final void save(String filePath, int saveFormat)
	{
		if (r.a(filePath))
		{
			throw new d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
		}
		
		c fileStream = new c(filePath, 2, 2);
		try
		{
			writeToStreamWithFormat(fileStream, saveFormat);
			if (LicenseInfo.isMetered())
			{
				Metered.trackUsage(fileStream);
			}
		}
		finally 
		{
			if (fileStream != null)
			{
				fileStream.dispose();
			}
		}
	}
	
	
	public final void save(String filePath, ContactSaveOptions saveOptions)
	{
		if (r.a(filePath))
		{
			throw new d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
		}
		if (saveOptions == null)
		{
			throw new e(StringDecoder.decode(new byte[]{}));
		}
		
		c fileStream = new c(filePath, 2, 2);
		try
		{
			writeToStreamWithOptions(fileStream, saveOptions);
			if (LicenseInfo.isMetered())
			{
				Metered.trackUsage(fileStream);
			}
		}
		finally 
		{
			if (fileStream != null)
			{
				fileStream.dispose();
			}
		}
	}
	
	/**
	 * Saves <code>vCard</code> to a stream object using default VCard format
	 * 
	 * @param stream Output stream
	 */
	public final void save(OutputStream stream)
	{
		b.a(new com.belvovio.parser.internal.c.a.e.i.hs.a_2(stream) {
			@Override
			public void a(com.belvovio.parser.internal.c.a.e.s.io.e output)
			{
				writeToStreamDefault(output);
			}
		});
	}
	
	void writeToStreamDefault(com.belvovio.parser.internal.c.a.e.s.io.e stream)
	{
		writeToStreamWithOptions(stream, VCardSaveOptions.getDefault());
	}
	
	/**
	 * Save to a stream writer object
	 * 
	 * @param stream Output stream
	 * @param saveFormat SaveFormat of output file
	 */
	public final void save(OutputStream stream, int saveFormat)
	{
		b.a(new com.belvovio.parser.internal.c.a.e.i.hs.a_2(stream) {
			@Override
			public void a(com.belvovio.parser.internal.c.a.e.s.io.e output)
			{
				writeToStreamWithFormat(output, saveFormat);
			}
		});
	}
	
	void writeToStreamWithFormat(com.belvovio.parser.internal.c.a.e.s.io.e stream, int saveFormat)
	{
		ContactSaveOptions options = null;
		// 0: vCard, 1: WebDAV, 2: MAPI
		switch (saveFormat)
		{
			case 0:
				{
					options = VCardSaveOptions.getDefault();
					break;
				}
			case 1:
				{
					options = WebDavContactSaveOptions.getDefault();
					break;
				}
			case 2:
				{
					options = MapiContactSaveOptions.getDefault();
					break;
				}
			default:
				throw new K(StringDecoder.decode(new byte[]{}));
		}
		writeToStreamWithOptions(stream, options);
	}
	
	/**
	 * Save to a stream object vCard using provided options
	 * 
	 * @param stream Stream for save
	 * @param saveOptions Format specific options
	 */
	public final void save(OutputStream stream, ContactSaveOptions saveOptions)
	{
		b.a(new com.belvovio.parser.internal.c.a.e.i.hs.a_2(stream) {
			@Override
			public void a(com.belvovio.parser.internal.c.a.e.s.io.e output)
			{
				writeToStreamWithOptions(output, saveOptions);
			}
		});
	}
	
	void writeToStreamWithOptions(com.belvovio.parser.internal.c.a.e.s.io.e stream, ContactSaveOptions options)
	{
		if (stream == null)
		{
			throw new e(StringDecoder.decode(new byte[]{}));
		}
		if (options == null)
		{
			throw new e(StringDecoder.decode(new byte[]{}));
		}
		if (!stream.canWrite())
		{
			throw new K(StringDecoder.decode(new byte[]{}));
		}
		
		switch (options.getSaveFormat())
		{
			case 0:
				{
					VCardSaveOptions vCardOptions = com.belvovio.parser.internal.c.a.e.i.ht.b.a(options, VCardSaveOptions.class);
					if (vCardOptions == null)
					{
						throw new d(StringDecoder.decode(new byte[]{}));
					}
					if (!j.isDefined(com.belvovio.parser.internal.c.a.e.i.ht.b.p(VCardVersion.class), vCardOptions.getVersion()))
					{
						throw new K(StringDecoder.decode(new byte[]{}));
					}
					VCardReader.write(stream, this.buildProperties(), vCardOptions);
					break;
				}
			case 1:
				{
					VCardWriter writer = new VCardWriter(this.buildProperties());
					byte[] buffer = com.belvovio.parser.internal.c.a.e.i.ht.b.a(writer.toWebDavStream(), com.belvovio.parser.internal.c.a.e.s.io.d.class).toArray();
					stream.write(buffer, 0, buffer.length);
					break;
				}
			case 2:
				{
					VCardWriter writer = new VCardWriter(this.buildProperties());
					writer.toMapiContact().toMessage().save(stream);
					break;
				}
			default:
				throw new K(StringDecoder.decode(new byte[]{}));
		}
	}
	
	private VCardPropertyList buildProperties()
	{
		VCardPropertyList properties = new VCardPropertyList();
		
		if (this.identificationInfo != null)
		{
			this.identificationInfo.writeProperties(properties);
		}
		if (this.deliveryAddresses != null)
		{
			Iterator iterator = this.deliveryAddresses.iterator();
			while (iterator.hasNext())
			{
				properties.addItem(((VCardDeliveryAddress) iterator.next()).toAdrProperty());
			}
		}
		if (this.labels != null)
		{
			Iterator iterator = this.labels.iterator();
			while (iterator.hasNext())
			{
				properties.addItem(((VCardLabel) iterator.next()).toLabelProperty());
			}
		}
		if (this.emails != null)
		{
			Iterator iterator = this.emails.iterator();
			while (iterator.hasNext())
			{
				properties.addItem(((VCardEmail) iterator.next()).toEmailProperty());
			}
		}
		if (this.explanatoryInfo != null)
		{
			this.explanatoryInfo.writeProperties(properties);
		}
		if (this.geo != null)
		{
			properties.addProperty(StringDecoder.decode(new byte[]{}), this.geo.toGeoProperty());
		}
		if (!r.a(this.mailer))
		{
			VCardProperty prop1 = new VCardProperty();
			prop1.setName(StringDecoder.decode(new byte[]{}));
			prop1.setValue(this.mailer);
			properties.addProperty(StringDecoder.decode(new byte[]{}), prop1);
		}
		if (this.organization != null)
		{
			this.organization.writeProperties(properties);
		}
		
		if (this.security != null)
		{
			this.security.writeProperties(properties);
		}
		
		if (this.telephoneNumbers != null)
		{
			Iterator iterator = this.telephoneNumbers.iterator();
			while (iterator.hasNext())
			{
				properties.addItem(((VCardTelephoneNumber) iterator.next()).toProperty());
			}
		}
		
		if (!r.a(this.timeZone))
		{
			VCardProperty prop1 = new VCardProperty();
			prop1.setName("");
			prop1.setValue(this.timeZone);
			properties.addProperty("", prop1);
		}
		
		// Extended properties are stored as "name:value"
		for (String extended : this.extendedProperties)
		{
			String[] propNames = extended.split(":", 2);
			if (propNames.length == 2)
			{
				VCardProperty prop1 = new VCardProperty();
				prop1.setName(propNames[0]);
				prop1.setValue(propNames[1]);
				properties.addProperty(prop1.getName(), prop1);
			}
		}
		return properties;
	}
}
