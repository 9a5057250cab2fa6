/*
 * Turns the name/value pairs read by ContentLineReader into a VCardPropertyList. The constructor
 * parses the whole buffer eagerly into properties. build then routes each line by name: a name
 * whose split form is in propertyMap becomes a copy of that template; name, telephone, address and
 * URL lines are gathered into lazily created aggregate fields; other names outside knownKeys
 * become generic properties. The aggregates are appended after the single properties, followed by
 * the photo when the three-argument constructor supplied one. Aggregate fields stay on the
 * instance, so they carry over into any later build call.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.regex.StringSplitter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.EnumExtensions;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;

class VCardParser
{
	/**
	 * Content lines in buffer order, fixed once the constructor returns.
	 */
	private final List<ContentLine> properties;

	/**
	 * Templates keyed by the split form of a line name; build copies a template and sets its
	 * value.
	 */
	private final Dictionary<String, VCardProperty> propertyMap;

	/**
	 * Names that build drops instead of emitting as generic properties.
	 */
	private final List<String> knownKeys;

	/**
	 * The aggregates stay null until build meets a matching line, and each append method skips its
	 * aggregate while it is null.
	 */
	private VCardDeliveryAddressCollection addresses;

	private VCardTelephoneNumberCollection telephones;

	private VCardUrlCollection urls;

	private VCardFullName fullName;

	/**
	 * Set only by the three-argument constructor, and only for non-empty photo bytes.
	 */
	private VCardPhoto photo;

	/**
	 * One shared keyword table: indexOf positions 0 to 4 choose a photo type, 5 to 16 are
	 * telephone keys, 17 to 31 address keys and 32 to 34 URL keys.
	 */
	private final static GuidTable keywordIndex;

	static
	{
		keywordIndex = new GuidTable(ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}));
	}

	public VCardParser(final byte[] memory)
	{
		// The argument is checked before the maps are filled, and parsing runs last, so the buffer
		// is fully read before the constructor returns.
		ArgumentChecker.check(memory, ByteStringDecoder.decode(new byte[] {}));
		this.propertyMap = new Dictionary<>();
		this.propertyMap.addItem(ByteStringDecoder.decode(new byte[] {}), new VCardProperty(ByteStringDecoder.decode(new byte[] {})));
		this.propertyMap.addItem(ByteStringDecoder.decode(new byte[] {}), new VCardProperty(ByteStringDecoder.decode(new byte[] {})));
		this.propertyMap.addItem(ByteStringDecoder.decode(new byte[] {}), new VCardProperty(ByteStringDecoder.decode(new byte[] {})));
		this.propertyMap.addItem(ByteStringDecoder.decode(new byte[] {}), new VCardProperty(ByteStringDecoder.decode(new byte[] {})));
		this.propertyMap.addItem(ByteStringDecoder.decode(new byte[] {}), new VCardProperty(ByteStringDecoder.decode(new byte[] {})));
		this.propertyMap.addItem(ByteStringDecoder.decode(new byte[] {}), new VCardProperty(ByteStringDecoder.decode(new byte[] {})));
		this.propertyMap.addItem(ByteStringDecoder.decode(new byte[] {}), new VCardProperty(ByteStringDecoder.decode(new byte[] {})));
		this.propertyMap.addItem(ByteStringDecoder.decode(new byte[] {}), new VCardProperty(ByteStringDecoder.decode(new byte[] {})));
		this.knownKeys = new List<>();
		this.knownKeys.addItem(ByteStringDecoder.decode(new byte[] {}));
		this.knownKeys.addItem(ByteStringDecoder.decode(new byte[] {}));
		this.knownKeys.addItem(ByteStringDecoder.decode(new byte[] {}));
		this.knownKeys.addItem(ByteStringDecoder.decode(new byte[] {}));
		this.knownKeys.addItem(ByteStringDecoder.decode(new byte[] {}));
		this.knownKeys.addItem(ByteStringDecoder.decode(new byte[] {}));
		this.knownKeys.addItem(ByteStringDecoder.decode(new byte[] {}));
		this.knownKeys.addItem("");
		this.knownKeys.addItem(ByteStringDecoder.decode(new byte[] {}));
		this.properties = parseProperties(memory);
	}

	public VCardParser(final byte[] memory, final byte[] photoBytes, final String photoFormat)
	{
		this(memory);
		// Null or empty photo bytes leave photo null, so build adds no photo property.
		if ((photoBytes != null) && (photoBytes.length > 0))
		{
			this.photo = new VCardPhoto();
			this.photo.setData(photoBytes);
			final int value = VCardParser.keywordIndex.indexOf(photoFormat);
			// Positions 0 to 4 of the keyword table pick a numeric photo type; any other result
			// leaves the type unset here.
			switch (value)
			{
				case 0:
					this.photo.setPhotoType(11);
					break;
				case 1:
					this.photo.setPhotoType(3);
					break;
				case 2:
					this.photo.setPhotoType(0);
					break;
				case 3:
					this.photo.setPhotoType(8);
					break;
				case 4:
					this.photo.setPhotoType(2);
					break;
			}
		}
	}

	private static List<ContentLine> parseProperties(final byte[] memory)
	{
		final List<ContentLine> properties = new List<>();
		ContentLine property = null;
		final int[] index = { 0 };
		final int[] length = { 0 };
		// The marker search sets the starting cursor and first name length; without a marker the
		// list stays empty.
		final boolean r = ContentLineReader.seekMetadataValue(memory, index, length);
		final int savedIndex = index[0];
		final int savedLength = length[0];
		if (r)
		{
			index[0] = savedIndex;
			length[0] = savedLength;
			property = ContentLineReader.readProperty(memory, index, length);
			int nextIndex = index[0];
			int nextLength = length[0];
			// Each readProperty call moves index and sets length for the next call; the first null
			// ends the loop, so a malformed entry is dropped along with everything after it.
			while (property != null)
			{
				properties.addItem(property);
				index[0] = nextIndex;
				length[0] = nextLength;
				property = ContentLineReader.readProperty(memory, index, length);
				nextIndex = index[0];
				nextLength = length[0];
			}
		}
		return properties;
	}

	public final VCardPropertyList build()
	{
		final VCardPropertyList list = new VCardPropertyList();
		for (final ContentLine p : this.properties)
		{
			// The name is reduced by StringSplitter.split before the template lookup, so several
			// names can reach the same template.
			final String kk = StringSplitter.split(p.getName(), ByteStringDecoder.decode(new byte[] {}), StringHelper.defaultOptions);
			// The template check comes first, so a name that is also a name, telephone, address or
			// URL key is handled only as a template.
			if (this.propertyMap.containsKey(kk))
			{
				// Each match works on duplicate() of the template rather than on the stored map
				// entry.
				final VCardProperty pp = this.propertyMap.get_Item(kk).duplicate();
				pp.setDecodedValue(p.getValue());
				list.addItem(pp);
			}
			else if (isNameKey(p.getName()))
			{
				addFullNameProperty(p);
			}
			else if (isTelephoneKey(p.getName()))
			{
				addTelephone(p);
			}
			else if (isAddressKey(p.getName()))
			{
				addAddress(p);
			}
			else if (isUrlKey(p.getName()))
			{
				addUrl(p);
			}
			else if (!this.knownKeys.containsItem(p.getName()))
			{
				// The generic property is named by formatting the escaped original name.
				final VCardProperty pp2 = new VCardProperty(StringHelper.format(ByteStringDecoder.decode(new byte[] {}), new Object[] { StringHelper.escape(p.getName()) }));
				pp2.setDecodedValue(p.getValue());
				list.addItem(pp2);
			}
		}
		// Aggregates follow every single property, in the order full name, telephones, addresses,
		// URLs, then photo.
		this.appendFullName(list);
		this.appendTelephones(list);
		this.appendAddresses(list);
		this.appendUrls(list);
		if (this.photo != null)
		{
			list.addItem(this.photo.toProperty(ByteStringDecoder.decode(new byte[] {})));
		}
		return list;
	}

	private void appendFullName(final VCardPropertyList list)
	{
		if (this.fullName != null)
		{
			list.addItem(this.fullName.toProperty());
		}
	}

	/**
	 * A name qualifies if it starts with one prefix or equals either of two exact names; the exact
	 * tests use String.equals and are case-sensitive, unlike the matching in addFullNameProperty.
	 */
	private static boolean isNameKey(final String s)
	{
		return StringHelper.startsWith(s, ByteStringDecoder.decode(new byte[] {})) || ByteStringDecoder.decode(new byte[] {}).equals(s) || ByteStringDecoder.decode(new byte[] {}).equals(s);
	}

	private void addFullNameProperty(final ContentLine p)
	{
		// The full name is created on the first name line even if no field below matches, so build
		// then emits it with no field set.
		if (this.fullName == null)
		{
			this.fullName = new VCardFullName();
		}
		// Each line sets at most one field, and a repeated name overwrites the earlier value.
		if (StringHelper.equalsIgnoreCase(p.getName(), ByteStringDecoder.decode(new byte[] {})))
		{
			this.fullName.setGivenName(p.getValue());
		}
		else if (StringHelper.equalsIgnoreCase(p.getName(), ByteStringDecoder.decode(new byte[] {})))
		{
			this.fullName.setFamilyName(p.getValue());
		}
		else if (StringHelper.equalsIgnoreCase(p.getName(), ByteStringDecoder.decode(new byte[] {})))
		{
			this.fullName.setMiddleName(p.getValue());
		}
		else if (StringHelper.equalsIgnoreCase(p.getName(), ByteStringDecoder.decode(new byte[] {})))
		{
			this.fullName.setHonorificPrefixes(p.getValue());
		}
		else if (StringHelper.equalsIgnoreCase(p.getName(), ByteStringDecoder.decode(new byte[] {})))
		{
			this.fullName.setHonorificPostfixes(p.getValue());
		}
	}

	private void appendTelephones(final VCardPropertyList list)
	{
		if (this.telephones != null)
		{
			for (final VCardTelephoneNumber num : this.telephones)
			{
				list.addItem(num.toProperty());
			}
		}
	}

	/**
	 * True only for keyword positions 5 to 16.
	 */
	private static boolean isTelephoneKey(final String s)
	{
		final int value = VCardParser.keywordIndex.indexOf(s);
		switch (value)
		{
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
				return true;
			default:
				return false;
		}
	}

	private void addTelephone(final ContentLine p)
	{
		// Every telephone line adds a new entry; lines are never merged.
		if (this.telephones == null)
		{
			this.telephones = new VCardTelephoneNumberCollection();
		}
		final VCardTelephoneNumber telephone = new VCardTelephoneNumber();
		// The first case-insensitive match picks the numeric type; several names share a type, and
		// an unmatched name leaves the type unset here.
		if (StringHelper.equalsIgnoreCase(p.getName(), ByteStringDecoder.decode(new byte[] {})))
		{
			telephone.setTelephoneType(512);
		}
		else if (StringHelper.equalsIgnoreCase(p.getName(), ByteStringDecoder.decode(new byte[] {})))
		{
			telephone.setTelephoneType(1);
		}
		else if (StringHelper.equalsIgnoreCase(p.getName(), ByteStringDecoder.decode(new byte[] {})))
		{
			telephone.setTelephoneType(1);
		}
		else if (StringHelper.equalsIgnoreCase(p.getName(), ByteStringDecoder.decode(new byte[] {})))
		{
			telephone.setTelephoneType(4);
		}
		else if (StringHelper.equalsIgnoreCase(p.getName(), ByteStringDecoder.decode(new byte[] {})))
		{
			telephone.setTelephoneType(24);
		}
		else if (StringHelper.equalsIgnoreCase(p.getName(), ByteStringDecoder.decode(new byte[] {})))
		{
			telephone.setTelephoneType(8);
		}
		else if (StringHelper.equalsIgnoreCase(p.getName(), ByteStringDecoder.decode(new byte[] {})))
		{
			telephone.setTelephoneType(32);
		}
		else if (StringHelper.equalsIgnoreCase(p.getName(), ByteStringDecoder.decode(new byte[] {})))
		{
			telephone.setTelephoneType(16);
		}
		else if (StringHelper.equalsIgnoreCase(p.getName(), ByteStringDecoder.decode(new byte[] {})))
		{
			telephone.setTelephoneType(1);
		}
		else if (StringHelper.equalsIgnoreCase(p.getName(), ByteStringDecoder.decode(new byte[] {})))
		{
			telephone.setTelephoneType(20);
		}
		else if (StringHelper.equalsIgnoreCase(p.getName(), ByteStringDecoder.decode(new byte[] {})))
		{
			telephone.setTelephoneType(4);
		}
		else if (StringHelper.equalsIgnoreCase(p.getName(), ByteStringDecoder.decode(new byte[] {})))
		{
			telephone.setTelephoneType(8192);
		}
		// The number is stored whichever type was chosen.
		telephone.setTelephoneNumber(p.getValue());
		this.telephones.addItem(telephone);
	}

	private void appendAddresses(final VCardPropertyList list)
	{
		if (this.addresses != null)
		{
			for (final VCardDeliveryAddress a : this.addresses)
			{
				list.addItem(a.toProperty());
			}
		}
	}

	/**
	 * True only for keyword positions 17 to 31.
	 */
	private static boolean isAddressKey(final String s)
	{
		final int value = VCardParser.keywordIndex.indexOf(s);
		switch (value)
		{
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
				return true;
			default:
				return false;
		}
	}

	private void addAddress(final ContentLine p)
	{
		if (this.addresses == null)
		{
			this.addresses = new VCardDeliveryAddressCollection();
		}
		// Lines are grouped by address type: two lines with the same type fill fields of one
		// shared address instead of creating two.
		final int kk = addressTypeOf(p.getName());
		VCardDeliveryAddress address = findAddressByType(kk);
		// A new address gets its type and first field before it joins the collection, and joins it
		// only once.
		if (address == null)
		{
			address = new VCardDeliveryAddress();
			address.setAddressType(kk);
			setAddressField(address, p);
			this.addresses.addItem(address);
		}
		else
		{
			setAddressField(address, p);
		}
	}

	/**
	 * Matches with StringHelper.matchesKey rather than equalsIgnoreCase; a name matching none of
	 * the five keys changes nothing, though addAddress still creates or keeps the address.
	 */
	private static void setAddressField(final VCardDeliveryAddress address, final ContentLine p)
	{
		if (StringHelper.matchesKey(p.getName(), ByteStringDecoder.decode(new byte[] {})))
		{
			address.setLocality(p.getValue());
		}
		else if (StringHelper.matchesKey(p.getName(), ByteStringDecoder.decode(new byte[] {})))
		{
			address.setCountryName(p.getValue());
		}
		else if (StringHelper.matchesKey(p.getName(), ByteStringDecoder.decode(new byte[] {})))
		{
			address.setPostalCode(p.getValue());
		}
		else if (StringHelper.matchesKey(p.getName(), ByteStringDecoder.decode(new byte[] {})))
		{
			address.setRegion(p.getValue());
		}
		else if (StringHelper.matchesKey(p.getName(), ByteStringDecoder.decode(new byte[] {})))
		{
			address.setStreet(p.getValue());
		}
	}

	private VCardDeliveryAddress findAddressByType(final int kk)
	{
		for (final VCardDeliveryAddress address : this.addresses)
		{
			// Types are compared through EnumExtensions as VCardDeliveryAddressType values, and
			// the first match wins.
			if (EnumExtensions.equals(VCardDeliveryAddressType.class, address.getAddressType(), VCardDeliveryAddressType.class, kk))
			{
				return address;
			}
		}
		return null;
	}

	/**
	 * Two names map to types 16 and 32; every other name falls back to 1, so all such lines share
	 * one address.
	 */
	private static int addressTypeOf(final String s)
	{
		if (StringHelper.equalsIgnoreCase(s, ByteStringDecoder.decode(new byte[] {})))
		{
			return 16;
		}
		if (StringHelper.equalsIgnoreCase(s, ByteStringDecoder.decode(new byte[] {})))
		{
			return 32;
		}
		return 1;
	}

	private void appendUrls(final VCardPropertyList list)
	{
		if (this.urls != null)
		{
			for (final VCardUrl url : this.urls)
			{
				list.addItem(url.toProperty());
			}
		}
	}

	/**
	 * True only for keyword positions 32 to 34.
	 */
	private static boolean isUrlKey(final String s)
	{
		final int value = VCardParser.keywordIndex.indexOf(s);
		switch (value)
		{
			case 32:
			case 33:
			case 34:
				return true;
			default:
				return false;
		}
	}

	private void addUrl(final ContentLine p)
	{
		if (this.urls == null)
		{
			this.urls = new VCardUrlCollection();
		}
		// Like telephones, each URL line is a new entry; the first matching name sets the type and
		// any other name leaves it unset here.
		final VCardUrl url = new VCardUrl();
		if (StringHelper.equalsIgnoreCase(p.getName(), ByteStringDecoder.decode(new byte[] {})))
		{
			url.setUrlType(1);
		}
		else if (StringHelper.equalsIgnoreCase(p.getName(), ByteStringDecoder.decode(new byte[] {})))
		{
			url.setUrlType(2);
		}
		else if (StringHelper.equalsIgnoreCase(p.getName(), ByteStringDecoder.decode(new byte[] {})))
		{
			url.setUrlType(0);
		}
		url.setUrl(p.getValue());
		this.urls.addItem(url);
	}
}
