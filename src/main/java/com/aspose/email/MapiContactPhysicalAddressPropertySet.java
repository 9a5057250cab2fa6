/*
 * Holds a contact's work, home and other physical addresses and fills them from one of four
 * sources: empty objects, a message item, a property collection, or a VCard property list. Each
 * address is bound to a slot number (1 home, 2 work, 3 other). The same numbers are used when an
 * address is attached to a message and when a stored selector marks one address as the mailing
 * address. Once a message is present, the setters and attachTo attach each address to it under its
 * slot; without a message the addresses are only held in memory. addAddresses goes the other way,
 * turning each address into VCard properties.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.ab;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.e;

/**
 * Contains properties structure of contact's physical addresses (<see cref="MapiProperty"/> collection).
 
 * @see MapiContactPhysicalAddress
*/

public final class MapiContactPhysicalAddressPropertySet extends MapiContactPropertySet
{
	

	/**
	 * The VCard constructor sets only the slots its properties name and can return before setting
	 * any, so these fields may be null; addAddresses and attachTo test for null before use.
	 */
	private MapiContactPhysicalAddress workAddress;
	private MapiContactPhysicalAddress homeAddress;
	private MapiContactPhysicalAddress otherAddress;

	// Address type parameters: 0 = preferred, 1 = work, 2 = home
	private static final e propertyNames = new e(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}),
			ByteStringDecoder.decode(new byte[]{}));


	/**
	 Initializes a new instance of the MapiContactPhysicalAddressPropertySet class.
	 
	*/
	public MapiContactPhysicalAddressPropertySet()
	{
		
		// message is still null here, so the setters only store the empty addresses and attach
		// nothing.
		this.setHomeAddress(new MapiContactPhysicalAddress());
		this.setWorkAddress(new MapiContactPhysicalAddress());
		this.setOtherAddress(new MapiContactPhysicalAddress());
	}


	MapiContactPhysicalAddressPropertySet(MapiMessageItemBase msg)
	{
		ArgumentValidator.checkNotNull(msg, ByteStringDecoder.decode(new byte[]{}));

		// The message is stored before the addresses are built so that later setter calls attach
		// to it.
		this.message = msg;

		// Slot numbers 1, 2 and 3 are the same ones the setters and attachTo use, so home, work
		// and other keep the same slots however they were created.
		this.homeAddress = new MapiContactPhysicalAddress(msg, 1);
		this.workAddress = new MapiContactPhysicalAddress(msg, 2);
		this.otherAddress = new MapiContactPhysicalAddress(msg, 3);
	}

	/**
	 Initializes a new instance of the MapiContactPhysicalAddressPropertySet class.
	 
	 @param properties Use to extract properties from properties collection.
	*/
	public MapiContactPhysicalAddressPropertySet(MapiPropertyCollection properties)
	{
		// This constructor never sets message, so these addresses stay detached until attachTo is
		// called.
		this.workAddress = new MapiContactPhysicalAddress();

		// Each key is read only if present, and its value is copied through toString(); a missing
		// key leaves that field as the new MapiContactPhysicalAddress had it. The same pattern
		// repeats for home and other below with their own keys.
		if (properties.containsKey(2152071198L))
		{
			workAddress.setCity(properties.get_Item(2152071198L).toString());
		}

		if (properties.containsKey(2149253150L))
		{
			workAddress.setAddress(properties.get_Item(2149253150L).toString());
		}

		if (properties.containsKey(2152267806L))
		{
			workAddress.setCountry(properties.get_Item(2152267806L).toString());
		}

		if (properties.containsKey(2161836062L))
		{
			workAddress.setCountryCode(properties.get_Item(2161836062L).toString());
		}

		if (properties.containsKey(2152202270L))
		{
			workAddress.setPostalCode(properties.get_Item(2152202270L).toString());
		}

		if (properties.containsKey(2152136734L))
		{
			workAddress.setStateOrProvince(properties.get_Item(2152136734L).toString());
		}

		if (properties.containsKey(2152005662L))
		{
			workAddress.setStreet(properties.get_Item(2152005662L).toString());
		}

		this.homeAddress = new MapiContactPhysicalAddress();

		if (properties.containsKey(978911262L))
		{
			homeAddress.setCity(properties.get_Item(978911262L).toString());
		}

		if (properties.containsKey(2149187614L))
		{
			homeAddress.setAddress(properties.get_Item(2149187614L).toString());
		}

		if (properties.containsKey(978976798L))
		{
			homeAddress.setCountry(properties.get_Item(978976798L).toString());
		}

		if (properties.containsKey(2161770526L))
		{
			homeAddress.setCountryCode(properties.get_Item(2161770526L).toString());
		}

		if (properties.containsKey(979042334L))
		{
			homeAddress.setPostalCode(properties.get_Item(979042334L).toString());
		}

		if (properties.containsKey(979107870L))
		{
			homeAddress.setStateOrProvince(properties.get_Item(979107870L).toString());
		}

		if (properties.containsKey(979173406L))
		{
			homeAddress.setStreet(properties.get_Item(979173406L).toString());
		}

		this.otherAddress = new MapiContactPhysicalAddress();

		if (properties.containsKey(979304478L))
		{
			otherAddress.setCity(properties.get_Item(979304478L).toString());
		}

		if (properties.containsKey(2149318686L))
		{
			otherAddress.setAddress(properties.get_Item(2149318686L).toString());
		}

		if (properties.containsKey(979370014L))
		{
			otherAddress.setCountry(properties.get_Item(979370014L).toString());
		}

		if (properties.containsKey(2161901598L))
		{
			otherAddress.setCountryCode(properties.get_Item(2161901598L).toString());
		}

		if (properties.containsKey(979435550L))
		{
			otherAddress.setPostalCode(properties.get_Item(979435550L).toString());
		}

		if (properties.containsKey(979501086L))
		{
			otherAddress.setStateOrProvince(properties.get_Item(979501086L).toString());
		}

		if (properties.containsKey(979566622L))
		{
			otherAddress.setStreet(properties.get_Item(979566622L).toString());
		}

		// Selected mailing address: 1 = home, 2 = work, 3 = other
		if (properties.containsKey(2149711875L))
		{
			// A value other than 1, 2 or 3 matches no case, so no address is marked as mailing.
			switch (properties.get_Item(2149711875L).getInt32())
			{
				case 1:
					homeAddress.setMailingAddress(true);
				break;
				case 2:
					workAddress.setMailingAddress(true);
				break;
				case 3:
					this.otherAddress.setMailingAddress(true);
				break;
			}
		}
	}

	/**
	 Initializes a new instance of the MapiContactPhysicalAddressPropertySet class.
	 
	 @param properties Use to extract properties from VCard properties list.
	*/
	MapiContactPhysicalAddressPropertySet(VCardPropertyList properties)
	{
		// A null or empty result returns at once and leaves all three address fields null.
		VCardProperty[] props = properties.findAll(ByteStringDecoder.decode(new byte[]{}));

		if (props == null || props.length == 0)
			return;

		for(VCardProperty property : props)
		{
			// The flags are reset for each property, so parameters of one property never carry
			// over to the next.
			boolean isDefault = false;
			boolean isWork = false;
			boolean isHome = false;

			for(String paramName : VCardParameterReader.getParameterNames(property))
			{
				// The result of propertyNames.a(r.h(paramName)) is switched on; 0, 1 and 2 set the
				// flags, and any other value is ignored.
				switch (propertyNames.a(r.h(paramName)))
				{
					case 0:
						isDefault = true;
					break;
					case 1:
						isWork = true;
					break;
					case 2:
						isHome = true;
					break;
				}
			}

			MapiContactPhysicalAddress address = MapiContactPhysicalAddress.fromVCardValue(property.getUnescapedValue());
			// Mailing comes only from isDefault, so a property with neither the work nor the home
			// flag still gets a mailing flag if it is marked default.
			address.setMailingAddress(isDefault);

			// A property flagged both work and home is stored as the same object in both slots,
			// and one with neither flag goes to other. A later property replaces an earlier one in
			// the same slot. For example, a work-only property followed by a work-and-home
			// property leaves the second one in both the work and the home slot.
			if (isWork)
			{
				this.setWorkAddress(address);
			}

			if (isHome)
			{
				this.setHomeAddress(address);
			}

			if (!isWork && !isHome)
			{
				this.setOtherAddress(address);
			}
		}

		// This separate property can mark one more address as mailing, using the same 1 home, 2
		// work, 3 other numbering as the collection constructor; it only sets flags to true and
		// never clears those set above.
		if (properties.contains(ByteStringDecoder.decode(new byte[]{})))
		{
			int addrType = 0;
			// tempVar is a one-element out-parameter filled by ab.a, and addrType is read from it
			// only when ab.a returns true.
			int[] tempVar = new int[1];
			tempVar[0]=0;
			if (ab.a(properties.find(ByteStringDecoder.decode(new byte[]{})).getValue(), tempVar))
			{
				
				addrType = tempVar[0];
				switch (addrType)
				{
					case 1:
						this.getHomeAddress().setMailingAddress(true);
					break;
					case 2:
						this.getWorkAddress().setMailingAddress(true);
					break;
					case 3:
						this.getOtherAddress().setMailingAddress(true);
					break;
				}
			}
		}
	}

	/**
	 Gets work address.
	 
	*/
	public final MapiContactPhysicalAddress getWorkAddress()
	{
		return this.workAddress;
	}

	/**
	 Sets work address.
	 
	*/
	public final void setWorkAddress(MapiContactPhysicalAddress value)
	{
		// Without a message the value is only stored; attachTo later attaches it under the same
		// slot 2.
		workAddress = value;

		if (this.message != null)
		{
			workAddress.attachToMessage(this.message, 2);
		}
	}

	/**
	 Gets home address.
	 
	*/
	public final MapiContactPhysicalAddress getHomeAddress()
	{
		return this.homeAddress;
	}

	/**
	 Sets home address.
	 
	*/
	public final void setHomeAddress(MapiContactPhysicalAddress value)
	{
		// Same as setWorkAddress, but under slot 1.
		homeAddress = value;

		if (this.message != null)
		{
			homeAddress.attachToMessage(this.message, 1);
		}
	}

	/**
	 Gets other address.
	 
	*/
	public final MapiContactPhysicalAddress getOtherAddress()
	{
		return this.otherAddress;
	}

	/**
	 Sets other address.
	 
	*/
	public final void setOtherAddress(MapiContactPhysicalAddress value)
	{
		// Same as setWorkAddress, but under slot 3.
		otherAddress = value;

		if (this.message != null)
		{
			otherAddress.attachToMessage(this.message, 3);
		}
	}

	/**
	 * Builds one property whose name depends on label, with version 0 and type typeName. For a
	 * mailing address a further decoded token is put into the type: used alone when r.a holds for
	 * the current type, otherwise joined to the type by r.a. When label is true, the value is
	 * passed through r.d first.
	 */
	private VCardProperty createAddressProperty(String typeName, String value, boolean label, boolean isMailing)
	{
		VCardProperty property = new VCardProperty();
		property.setName(label? ByteStringDecoder.decode(new byte[]{}) : ByteStringDecoder.decode(new byte[]{}));
		property.setVersion(0);
		property.setType(typeName);

		if (isMailing)
		{
			property.setType(r.a(property.getType())? ByteStringDecoder.decode(new byte[]{}) : r.a(new String[]{property.getType(), ByteStringDecoder.decode(new byte[]{})}));
		}

		property.setValue(label? r.d(value, new char[]{}) : value);
		return property;
	}

	/**
	 * Handles work, home and then other, so their properties enter the list in that order. For
	 * each non-null address the text from formatAddress(lineBreak) is checked with r.a; when r.a
	 * returns true nothing is added for that address. Otherwise two properties are added: one with
	 * label false carrying the formatted text, then one with label true.
	 */
	final void addAddresses(VCardPropertyList properties, String lineBreak)
	{
		if (workAddress != null)
		{
			String addressLabel = workAddress.formatAddress(lineBreak);

			if (!r.a(addressLabel))
			{
				properties.addItem(this.createAddressProperty(ByteStringDecoder.decode(new byte[]{}), addressLabel, false, workAddress.isMailingAddress()));

				// The labeled property carries getAddress(), or falls back to the formatted text
				// when r.a(getAddress()) is true, so every address that gets the unlabeled
				// property also gets a labeled one.
				if (!r.a(workAddress.getAddress()))
				{
					properties.addItem(this.createAddressProperty(ByteStringDecoder.decode(new byte[]{}), workAddress.getAddress(), true, workAddress.isMailingAddress()));
				}
				else
				{
					properties.addItem(this.createAddressProperty(ByteStringDecoder.decode(new byte[]{}), addressLabel, true, workAddress.isMailingAddress()));
				}
			}
		}

		if (homeAddress != null)
		{
			String addressLabel = homeAddress.formatAddress(lineBreak);

			if (!r.a(addressLabel))
			{
				properties.addItem(this.createAddressProperty(ByteStringDecoder.decode(new byte[]{}), addressLabel, false, homeAddress.isMailingAddress()));

				if (!r.a(homeAddress.getAddress()))
				{
					properties.addItem(this.createAddressProperty(ByteStringDecoder.decode(new byte[]{}), homeAddress.getAddress(), true, homeAddress.isMailingAddress()));
				}
				else
				{
					properties.addItem(this.createAddressProperty(ByteStringDecoder.decode(new byte[]{}), addressLabel, true, homeAddress.isMailingAddress()));
				}
			}
		}

		if (otherAddress != null)
		{
			String addressLabel = otherAddress.formatAddress(lineBreak);

			if (!r.a(addressLabel))
			{
				properties.addItem(this.createAddressProperty(ByteStringDecoder.decode(new byte[]{}), addressLabel, false, otherAddress.isMailingAddress()));

				if (!r.a(otherAddress.getAddress()))
				{
					properties.addItem(this.createAddressProperty(ByteStringDecoder.decode(new byte[]{}), otherAddress.getAddress(), true, otherAddress.isMailingAddress()));
				}
				else
				{
					properties.addItem(this.createAddressProperty(ByteStringDecoder.decode(new byte[]{}), addressLabel, true, otherAddress.isMailingAddress()));
				}
			}
		}
	}

	@Override
	void attachTo(MapiMessageItemBase message)
	{
		// The message is stored before each address is attached, and each non-null address is
		// attached under the same slot the setters use.
		this.message = message;

		if (homeAddress != null)
		{
			homeAddress.attachToMessage(this.message, 1);
		}

		if (workAddress != null)
		{
			workAddress.attachToMessage(this.message, 2);
		}

		if (otherAddress != null)
		{
			otherAddress.attachToMessage(this.message, 3);
		}
	}
}
