package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.c.a.e.internal.util.ContactLabels;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.BitConverter;
import com.belvovio.parser.internal.mapi.system.exceptions.InvalidOperationException;

/** Represents contact's physical address. */
public final class MapiContactPhysicalAddress extends MapiContactAddress
{
	/** Street name. */
	private String street;
	/** The city name. */
	private String city;
	/** The state or province. */
	private String stateOrProvince;
	/** The zip or postal code. */
	private String postalCode;
	/** The country name. */
	private String country;
	/** The country code. */
	private String countryCode;
	/** The complete address. */
	private String address;
	/** The post office box. */
	private String postOfficeBox;
	/** A value indicating whether this is the contact's mailing address. */
	private boolean mailingAddress;

	// Contains the fields supported by type 1, 2 and 3.
	private static final GuidTable fieldNameLookup = new GuidTable(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}), 
		ByteStringDecoder.decode(new byte[]{}), 
		ByteStringDecoder.decode(new byte[]{}), 
		ByteStringDecoder.decode(new byte[]{}), 
		ByteStringDecoder.decode(new byte[]{}), 
		ByteStringDecoder.decode(new byte[]{}), 
		ByteStringDecoder.decode(new byte[]{}));

	/** Initializes a new instance of the {@link MapiContactPhysicalAddress}
	 *  class. */
	public MapiContactPhysicalAddress()
	{
		// Set up default values.
		setMailingAddress(false);
	}

	MapiContactPhysicalAddress(MapiMessageItemBase msg, int type)
	{
		this();
		owner = msg;
		propertyIndex = type;
	}

	/** Gets a value indicating whether this
	 *  {@link MapiContactPhysicalAddress} is mailing address.
	 * 
	 *  @value <c>true</c> if mailing address; otherwise, <c>false</c>. */
	public final boolean isMailingAddress()
	{
		if (owner != null)
		{
			int[] tmp0 = new int[]{0};
			boolean tmp1 = owner.tryGetPropertyInt32(owner.getNamedPropertyTag(32802), tmp0);
			int v = tmp0[0];
			if (tmp1)
			{
				switch (propertyIndex)
				{
					case 1:
						return v == 1;

					case 2:
						return v == 2;

					case 3:
						return v == 3;
				}
			}

			return false;
		}

		return mailingAddress;
	}

	/** Sets a value indicating whether this
	 *  {@link MapiContactPhysicalAddress} is mailing address.
	 * 
	 *  @value <c>true</c> if mailing address; otherwise, <c>false</c>. */
	public final void setMailingAddress(boolean value)
	{
		this.mailingAddress = value;
		if (owner != null && value)
		{
			long v = 0L;
			switch (propertyIndex)
			{
				case 1:
					v = 1L;
					break;

				case 2:
					v = 2L;
					break;

				case 3:
					v = 3L;
					break;
			}
			if (v > 0)
			{
				// Update the property.
				owner.addPropertyById(3, BitConverter.getBytesInt64(v), 32802L, OidConstants.knownOid03.toGuid());
			}
		}

	}

	/** Gets the street name.
	 * 
	 *  @value The street name. */
	public final String getStreet()
	{
		return getPropertyValue(getPropertyKey(ByteStringDecoder.decode(new byte[]{})), street);
	}
	/** Sets the street name.
	 * 
	 *  @value The street name. */
	public final void setStreet(String value)
	{
		String[] tmpStreet = new String[]{street};
		setPropertyValue(getPropertyKey(ByteStringDecoder.decode(new byte[]{})), value, tmpStreet);
		street = tmpStreet[0];
	}

	/** Gets The city.
	 * 
	 *  @value The name of the city. */
	public final String getCity()
	{
		return getPropertyValue(getPropertyKey(ByteStringDecoder.decode(new byte[]{})), city);
	}
	/** Sets The city.
	 * 
	 *  @value The name of the city. */
	public final void setCity(String value)
	{
		String[] tmpCity = new String[]{city};
		setPropertyValue(getPropertyKey(ByteStringDecoder.decode(new byte[]{})), value, tmpCity);
		city = tmpCity[0];
	}

	/** Gets the state or province.
	 * 
	 *  @value The state or province. */
	public final String getStateOrProvince()
	{
		return getPropertyValue(getPropertyKey(ByteStringDecoder.decode(new byte[]{})), stateOrProvince);
	}
	/** Sets the state or province.
	 * 
	 *  @value The state or province. */
	public final void setStateOrProvince(String value)
	{
		String[] tmpStateOrProvince = new String[]{stateOrProvince};
		setPropertyValue(getPropertyKey(ByteStringDecoder.decode(new byte[]{})), value, tmpStateOrProvince);
		stateOrProvince = tmpStateOrProvince[0];
	}

	/** Gets the zip or postal code.
	 * 
	 *  @value The zip or postal code. */
	public final String getPostalCode()
	{
		return getPropertyValue(getPropertyKey(ByteStringDecoder.decode(new byte[]{})), postalCode);
	}
	/** Sets the zip or postal code.
	 * 
	 *  @value The zip or postal code. */
	public final void setPostalCode(String value)
	{
		String[] tmpPostalCode = new String[]{postalCode};
		setPropertyValue(getPropertyKey(ByteStringDecoder.decode(new byte[]{})), value, tmpPostalCode);
		postalCode = tmpPostalCode[0];
	}

	/** Gets the name of the country.
	 * 
	 *  @value The name of the country. */
	public final String getCountry()
	{
		return getPropertyValue(getPropertyKey(ByteStringDecoder.decode(new byte[]{})), country);
	}
	/** Sets the name of the country.
	 * 
	 *  @value The name of the country. */
	public final void setCountry(String value)
	{
		String[] tmpCountry = new String[]{country};
		setPropertyValue(getPropertyKey(ByteStringDecoder.decode(new byte[]{})), value, tmpCountry);
		country = tmpCountry[0];
	}

	/** Gets the country code.
	 * 
	 *  @value The country code. */
	public final String getCountryCode()
	{
		return getPropertyValue(getPropertyKey(ByteStringDecoder.decode(new byte[]{})), countryCode);
	}
	/** Sets the country code.
	 * 
	 *  @value The country code. */
	public final void setCountryCode(String value)
	{
		String[] tmpCountryCode = new String[]{countryCode};
		setPropertyValue(getPropertyKey(ByteStringDecoder.decode(new byte[]{})), value, tmpCountryCode);
		countryCode = tmpCountryCode[0];
	}

	/** Gets the address.
	 * 
	 *  @value The address. */
	public final String getAddress()
	{
		address = getPropertyValue(getPropertyKey(ByteStringDecoder.decode(new byte[]{})), address);
		// Format address.
		if (StringHelper.isNullOrEmpty(address))
		{
			address = StringHelper.format(StringHelper.concat(new String[]{ByteStringDecoder.decode(new byte[]{}), ContactLabels.lineSeparator(), ByteStringDecoder.decode(new byte[]{}), ContactLabels.lineSeparator(), ByteStringDecoder.decode(new byte[]{})}), new Object[]{getStreet(), getCity(), getStateOrProvince(), getPostalCode(), getCountry()});
		}

		return address;
	}
	/** Sets the address.
	 * 
	 *  @value The address. */
	public final void setAddress(String value)
	{
		String[] tmpAddress = new String[]{address};
		setPropertyValue(getPropertyKey(ByteStringDecoder.decode(new byte[]{})), value, tmpAddress);
		address = tmpAddress[0];
	}

	/** Gets the post office box.
	 * 
	 *  @value The post office box. */
	public final String getPostOfficeBox()
	{
		return getPropertyValue(getPropertyKey(ByteStringDecoder.decode(new byte[]{})), postOfficeBox);
	}
	/** Sets the post office box.
	 * 
	 *  @value The post office box. */
	public final void setPostOfficeBox(String value)
	{
		String[] tmpPostOfficeBox = new String[]{postOfficeBox};
		setPropertyValue(getPropertyKey(ByteStringDecoder.decode(new byte[]{})), value, tmpPostOfficeBox);
		postOfficeBox = tmpPostOfficeBox[0];
	}

	static MapiContactPhysicalAddress parse(String address)
	{
		String[] items = VCardProperty.splitSemicolonValues(address);

		MapiContactPhysicalAddress result = new MapiContactPhysicalAddress();

		if (items.length > 0)
		{
			result.setPostOfficeBox(items[0]);
			if (items.length > 2)
			{
				result.setStreet(items[2]);
				if (items.length > 3)
				{
					result.setCity(items[3]);
					if (items.length > 4)
					{
						result.setStateOrProvince(items[4]);
						if (items.length > 5)
						{
							result.setPostalCode(items[5]);
							if (items.length > 6)
							{
								result.setCountry(items[6]);
							}
						}
					}
				}
			}
			else if (items.length > 1)
			{
				result.setStreet(items[1]);
			}
		}

		return result;
	}

	/** Serializes this address.
	 * 
	 *  @param address The contact's address.
	 *  @return The address expressed as a string separated by semicolons. */
	final String formatAddress(String address)
	{
		return VCardProperty.joinSemicolonValues(new String[]{getPostOfficeBox(), address, getStreet(), getCity(), getStateOrProvince(), getPostalCode(), getCountry()});
	}

	private static String escapeComma(String value)
	{
		String res = value;
		if (res == null)
		{
			res = StringHelper.EMPTY;
		}
		return StringHelper.trimEnd(StringHelper.trim(res), new char[]{0x2C});
	}

	@Override
	void setup()
	{
		// Determine what kind of address parts are available.
		long v = 0L;
		switch (propertyIndex)
		{
			case 1:
				// Address parts.
				ContactPropertyHelper.setStringProperty(978911262L, city, owner);
				setStringProperty(escapeComma(address), 32794);
				ContactPropertyHelper.setStringProperty(978976798L, country, owner);
				setStringProperty(countryCode, 32986);
				ContactPropertyHelper.setStringProperty(979042334L, postalCode, owner);
				ContactPropertyHelper.setStringProperty(979107870L, stateOrProvince, owner);
				ContactPropertyHelper.setStringProperty(979173406L, street, owner);
				ContactPropertyHelper.setStringProperty(979238942L, postOfficeBox, owner);
				// Mailing address?
				v = mailingAddress ? 1L : 0L;
				break;

			case 2:
				// Address parts.
				setStringProperty(city, 32838);
				setStringProperty(escapeComma(address), 32795);
				setStringProperty(country, 32841);
				setStringProperty(countryCode, 32987);
				setStringProperty(postalCode, 32840);
				setStringProperty(stateOrProvince, 32839);
				setStringProperty(street, 32837);
				ContactPropertyHelper.setStringProperty(975896606L, postOfficeBox, owner);
				// Mailing address?
				v = mailingAddress ? 2L : 0L;
				break;

			case 3:
				// Address parts.
				ContactPropertyHelper.setStringProperty(979304478L, city, owner);
				setStringProperty(escapeComma(address), 32796);
				ContactPropertyHelper.setStringProperty(979370014L, country, owner);
				setStringProperty(countryCode, 32988);
				ContactPropertyHelper.setStringProperty(979435550L, postalCode, owner);
				ContactPropertyHelper.setStringProperty(979501086L, stateOrProvince, owner);
				ContactPropertyHelper.setStringProperty(979566622L, street, owner);
				ContactPropertyHelper.setStringProperty(979632158L, postOfficeBox, owner);
				// Mailing address?
				v = mailingAddress ? 3L : 0L;
				break;

			default:
				throw new InvalidOperationException(ByteStringDecoder.decode(new byte[]{}));
		}

		// Update mailing address info.
		if (v > 0)
		{
			// Update the property.
			owner.addPropertyById(3, BitConverter.getBytesInt64(v), 32802L, OidConstants.knownOid03.toGuid());
		}
	}

	private Object getPropertyKey(String property)
	{
		switch (propertyIndex)
		{
			case 0:
			{
				return null;
			}
			case 1:
			{
				return getTypeOneProperty(property);
			}
			case 2:
			{
				return getTypeTwoProperty(property);
			}
			case 3:
			{
				return getTypeThreeProperty(property);
			}
			default:
				break;
		}
		throw new InvalidOperationException(ByteStringDecoder.decode(new byte[]{}));
	}

	private Object getTypeOneProperty(String property)
	{
		switch (fieldNameLookup.indexOf(property))
		{
			case 0:
				return 979173406L;

			case 1:
				return 978911262L;

			case 2:
				return 979107870L;

			case 3:
				return 979042334L;

			case 4:
				return 978976798L;

			case 5:
				return 32986;

			case 6:
				return 32794;

			case 7:
				return 979238942L;

			default:
				throw new InvalidOperationException(ByteStringDecoder.decode(new byte[]{}));
		}
	}

	private Object getTypeTwoProperty(String property)
	{
		switch (fieldNameLookup.indexOf(property))
		{
			case 0:
				return 32837;

			case 1:
				return 32838;

			case 2:
				return 32839;

			case 3:
				return 32840;

			case 4:
				return 32841;

			case 5:
				return 32987;

			case 6:
				return 32795;

			case 7:
				return 975896606L;

			default:
				throw new InvalidOperationException(ByteStringDecoder.decode(new byte[]{}));
		}
	}

	private Object getTypeThreeProperty(String property)
	{
		switch (fieldNameLookup.indexOf(property))
		{
			case 0:
				return 979566622L;

			case 1:
				return 979304478L;

			case 2:
				return 979501086L;

			case 3:
				return 979435550L;

			case 4:
				return 979370014L;

			case 5:
				return 32988;

			case 6:
				return 32796;

			case 7:
				return 979632158L;

			default:
				throw new InvalidOperationException(ByteStringDecoder.decode(new byte[]{}));
		}
	}
}
