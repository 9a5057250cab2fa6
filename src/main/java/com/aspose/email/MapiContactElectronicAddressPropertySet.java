/*
 * Groups the six address slots of a contact, three email addresses plus primary, business and home
 * fax, and ties each to slot number 4–9 on an owning message. A set is built empty, from a
 * message, from a MAPI property collection, from vCard properties or from one email address.
 * bindMessage or the message constructor attaches the owner and binds each slot. It then calls
 * writeAddressProperties, which stores three fixed list and number properties. writeAddressItems
 * turns filled fax and email slots into vCard properties, and getEmail1 can substitute a default
 * address when every slot is empty.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.e;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.g;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;
import com.belvovio.parser.internal.c.a.e.s.exceptions.d;

/// <summary>
	/// Represents a set of electronic addresses (fax and e-mail) of a MapiContact.
	/// </summary>
	public final class MapiContactElectronicAddressPropertySet extends MapiContactPropertySet
	{
		/// <summary>
		/// Gets a value indicating whether this instance is empty.
		/// </summary>
		public final boolean isEmpty()
		{
			// A null slot counts as empty, so sets that leave some slots null, such as those built
			// from vCard data or one email, are judged on the remaining slots alone.
			return (email1==null || email1.isEmpty())
				&& (email2==null || email2.isEmpty())
				&& (email3==null || email3.isEmpty())
				&& (primaryFax==null || primaryFax.isEmpty())
				&& (businessFax==null || businessFax.isEmpty())
				&& (homeFax==null || homeFax.isEmpty());
		}
		
		/**
		 * Built through the single-argument address constructor, which leaves its fax number empty
		 * and its other fields null; getEmail1 returns it only under the condition tested there.
		 */
		private MapiContactElectronicAddress defaultEmailAddress = 
			new MapiContactElectronicAddress(ByteStringDecoder.decode(new byte[]{}));
		
		/**
		 Gets or sets the default email address for this contact.
		*/
		public final MapiContactElectronicAddress getDefaultEmailAddress() { return defaultEmailAddress; }

		public final void setDefaultEmailAddress( MapiContactElectronicAddress value ) { defaultEmailAddress  = value; }

		private boolean useAutocomplete = true;
		
		/**
		 Gets or sets a value specifying whether the autocomplete entries 
		 are used to autofill contact email fields.
		 * <value>
		 The default value is true.
		 </value>
		*/
		public final boolean getUseAutocomplete() { return useAutocomplete; }

		public final void setUseAutocomplete( boolean value ) { useAutocomplete = value; }


		/**
		 * Starts false and changes only through setAutoEmailApplied; while it is false, getEmail1
		 * returns the stored field.
		 */
		private boolean autoEmailApplied;
		
		final boolean isAutoEmailApplied()
		{
			return autoEmailApplied;
		}
		

		final void setAutoEmailApplied( boolean value )
		{
			this.autoEmailApplied = value;
		}

		private MapiContactElectronicAddress email1;
		/** <p> Gets the email1.</p> */
		public final MapiContactElectronicAddress getEmail1()
		{
			// All three must hold (every slot empty, autocomplete on and the auto-email flag set)
			// for the stored email1 to be bypassed in favour of defaultEmailAddress; no other slot
			// has this fallback.
			if (this.isEmpty() && this.getUseAutocomplete() && this.isAutoEmailApplied())
				return getDefaultEmailAddress();
			
			return email1;
		}

		/** <p> Sets the email1.</p> */
		public final void setEmail1( MapiContactElectronicAddress value )
		{
			// The value is stored first and bound afterwards: with an owner present it is attached
			// to slot 4, and without one binding waits for bindMessage; the other setters follow
			// the same pattern with their own slot number.
			email1 = value;
			
			if (owner != null)
			{
				email1.init(owner, 4);
			}
			
		}

		private MapiContactElectronicAddress email2;
		/** <p> Gets the email2.</p> */
		public final MapiContactElectronicAddress getEmail2() { return email2; }

		/** <p> Sets the email2.</p> */
		public final void setEmail2( MapiContactElectronicAddress value )
		{
			 email2=value;
			
			if (owner != null)
			{
				email2.init(owner, 5);
			}
			
		}



		private MapiContactElectronicAddress email3;
		/** <p> Gets the email3.</p> */
		public final MapiContactElectronicAddress getEmail3() { return email3; }

		/** <p> Sets the email3.</p> */
		public final void setEmail3( MapiContactElectronicAddress value )
		{
			 email3=value;
			
			if (owner != null)
			{
				email3.init(owner, 6);
			}
			
		}


		private MapiContactElectronicAddress primaryFax;
		/** <p> Gets the primary fax.</p> */
		public final MapiContactElectronicAddress getPrimaryFax() { return primaryFax; }

		/** <p> Sets the primary fax.</p> */
		public final void setPrimaryFax( MapiContactElectronicAddress value )
		{
			 primaryFax=value;
			
			if (owner != null)
			{
				// Slot numbers follow the order used by bindMessage and the message constructor: 7
				// primary fax, 8 business fax, 9 home fax.
				primaryFax.init(owner, 7);
			}
			
		}



		private MapiContactElectronicAddress businessFax;
		/** <p> Gets the business fax.</p> */
		public final MapiContactElectronicAddress getBusinessFax() { return businessFax; }

		/** <p> Sets the business fax.</p> */
		public final void setBusinessFax( MapiContactElectronicAddress value )
		{
			 businessFax=value;
			
			if (owner != null)
			{
				businessFax.init(owner, 8);
			}
			
		}



		private MapiContactElectronicAddress homeFax;
		/** <p> Gets the home fax.</p> */
		public final MapiContactElectronicAddress getHomeFax() { return homeFax; }

		/** <p> Sets the home fax.</p> */
		public final void setHomeFax( MapiContactElectronicAddress value )
		{
			 homeFax=value;
			
			if (owner != null)
			{
				homeFax.init(owner, 9);
			}
			
		}





		/**
		 * Four keys matched against vCard type values in the vCard constructor: positions 0 and 1
		 * select business and home fax, and 2 and 3 both select primary fax.
		 */
		private static final e faxSlotKeys = new e
		(
			ByteStringDecoder.decode(new byte[]{}),
			ByteStringDecoder.decode(new byte[]{}),
			ByteStringDecoder.decode(new byte[]{}),
			ByteStringDecoder.decode(new byte[]{})
			);

		
		final void writeAddressItems(VCardPropertyList items)
		{
			// Emits faxes first (business, home, primary) and then the three emails, one vCard
			// property per slot whose value fails the r.a check; it reads the fields directly, so
			// the getEmail1 default address is never written here.
			if (businessFax != null && !r.a((String)businessFax.getFaxNumber()))
			{
				VCardProperty item = new VCardProperty();
				item.setName(ByteStringDecoder.decode(new byte[]{}));
				item.setTypeParameter(ByteStringDecoder.decode(new byte[]{}));
				item.setValue(businessFax.getFaxNumber());
				items.addItem(item);
			}
			if (homeFax != null && !r.a((String)homeFax.getFaxNumber()))
			{
				VCardProperty item = new VCardProperty();
				item.setName(ByteStringDecoder.decode(new byte[]{}));
				item.setTypeParameter(ByteStringDecoder.decode(new byte[]{}));
				item.setValue(homeFax.getFaxNumber());
				items.addItem(item);
			}
			if (primaryFax != null && !r.a((String)primaryFax.getFaxNumber()))
			{
				VCardProperty item = new VCardProperty();
				item.setName(ByteStringDecoder.decode(new byte[]{}));
				item.setTypeParameter(ByteStringDecoder.decode(new byte[]{}));
				item.setValue(primaryFax.getFaxNumber());
				items.addItem(item);
			}
			if (email1 != null && !r.a((String)email1.getEmailAddress()))
			{
				VCardProperty item = new VCardProperty();
				item.setName(ByteStringDecoder.decode(new byte[]{}));
				item.setTypeParameter(ByteStringDecoder.decode(new byte[]{}));
				item.setValue(email1.getEmailAddress());
				items.addItem(item);
			}
			if (email2 != null && !r.a((String)email2.getEmailAddress()))
			{
				VCardProperty item = new VCardProperty();
				item.setName(ByteStringDecoder.decode(new byte[]{}));
				item.setTypeParameter(ByteStringDecoder.decode(new byte[]{}));
				item.setValue(email2.getEmailAddress());
				items.addItem(item);
			}
			if (email3 != null && !r.a((String)email3.getEmailAddress()))
			{
				VCardProperty item = new VCardProperty();
				item.setName(ByteStringDecoder.decode(new byte[]{}));
				item.setTypeParameter(ByteStringDecoder.decode(new byte[]{}));
				item.setValue(email3.getEmailAddress());
				items.addItem(item);
			}
			
		}

		
		/**
		 Initializes the owner of the electronic address set.

		 @param owner The owner of the set.
		*/
		@Override
		 void bindMessage(MapiMessageItemBase owner)
		{
			 // The owner is set before any init call so each slot binds to the new message; null
			 // slots are skipped, and writeAddressProperties runs last because it needs the owner.
			 this.owner=owner;
			
			if (email1 != null)
			{
				email1.init(this.owner, 4);
			}
			
			if (email2 != null)
			{
				email2.init(this.owner, 5);
			}
			
			if (email3 != null)
			{
				email3.init(this.owner, 6);
			}
			
			if (primaryFax != null)
			{
				primaryFax.init(this.owner, 7);
			}
			
			if (businessFax != null)
			{
				businessFax.init(this.owner, 8);
			}
			
			if (homeFax != null)
			{
				homeFax.init(this.owner, 9);
			}
			
			writeAddressProperties();
			 
		}

		
		final void writeAddressProperties()
		{
			// ArgumentGuard rejects a missing owner, so this works only after bindMessage or the
			// message constructor has set one.
			ArgumentGuard.notNull(owner, ByteStringDecoder.decode(new byte[]{}));
			
			// The three values are the display-name tags initialize writes for email slots 4, 5
			// and 6, stored together as one list property under 32807.
			g keys = new i<>() ;
			keys.addItem(32896L);
			keys.addItem(32912L);
			keys.addItem(32928L);
			
			writeLongListProperty(keys, 32807);
			
			// A second list holding only 0 goes under 32808, and the plain number 1 under 32809.
			keys = new i<>() ;
			keys.addItem(0L);
			writeLongListProperty(keys, 32808);
			
			writeLongProperty(1L, 32809);
		}

				
		private void writeLongListProperty(g<Long> keys, int tagId)
		{
			// Starts null and is extended by PropertyCodec.concat with the d.bv result for each
			// long; an empty list leaves it null, and then nothing is written.
			byte[] data = null;
			for(Object elem:keys)
			{
				data = PropertyCodec.concat(data, com.belvovio.parser.internal.c.a.e.s.d.bv(((Long) elem).longValue()));
			}
			if (data != null)
			{
				// Lists go out with type code 4099, while writeLongProperty writes a single value
				// with type code 3 and d.bw.
				owner.setNumericProperty(4099, data, tagId, PropertyEncodings.DEFAULT.getValue());
			}
		}

		
		private void writeLongProperty(long value, int tagId)
		{
			owner.setNumericProperty(3, com.belvovio.parser.internal.c.a.e.s.d.bw(value), tagId, PropertyEncodings.DEFAULT.getValue());
		}
		

		/// <summary>
		/// Initializes a new, empty instance of the
		/// MapiContactElectronicAddressPropertySet class.
		/// </summary>
		public MapiContactElectronicAddressPropertySet()
		{
			// Goes through the setters, so each slot binds immediately if an owner is already set;
			// otherwise binding waits for bindMessage.
			this.setEmail1(new MapiContactElectronicAddress());
			this.setEmail2(new MapiContactElectronicAddress());
			this.setEmail3(new MapiContactElectronicAddress());
			this.setPrimaryFax(new MapiContactElectronicAddress());
			this.setBusinessFax(new MapiContactElectronicAddress());
			this.setHomeFax(new MapiContactElectronicAddress());
			
		}

		
		/*package*/ MapiContactElectronicAddressPropertySet(MapiMessageItemBase msg)
		{
			// Unlike the other constructors, this one binds each slot directly through the
			// address's message-and-slot constructor and writes the address properties at once.
			ArgumentGuard.notNull(msg, ByteStringDecoder.decode(new byte[]{}));
			
			owner=msg;
			
			email1 = new MapiContactElectronicAddress(msg, 4);

			email2 = new MapiContactElectronicAddress(msg, 5);

			email3 = new MapiContactElectronicAddress(msg, 6);

			primaryFax = new MapiContactElectronicAddress(msg, 7);

			businessFax = new MapiContactElectronicAddress(msg, 8);

			homeFax = new MapiContactElectronicAddress(msg, 9);

			this.writeAddressProperties();
		}

		
		/// <summary>
		/// Initializes a new instance of the MapiContactElectronicAddressPropertySet
		/// class with a specified MapiPropertyCollection
		/// object.
		/// </summary>
		/// <param name="properties">A MapiPropertyCollection object.</param>
		public MapiContactElectronicAddressPropertySet(MapiPropertyCollection properties)
		{
			ArgumentGuard.notNull(properties, ByteStringDecoder.decode(new byte[]{}));

			// Only properties present under the six long keys are copied, through toString of each
			// item. No owner is set, so the slots stay unbound until bindMessage. getEmail1
			// returns the field here because the auto-email flag is still false.
			email1 = new MapiContactElectronicAddress();
			if (properties.containsKey(2156068894L))
			{
				this.getEmail1().setEmailAddress(properties.get_Item(2156068894L).toString());
			}
			
			email2 = new MapiContactElectronicAddress();
			if (properties.containsKey(2157117470L))
			{
				this.getEmail2().setEmailAddress(properties.get_Item(2157117470L).toString());
			}
			
			email3 = new MapiContactElectronicAddress();
			if (properties.containsKey(2158166046L))
			{
				this.getEmail3().setEmailAddress(properties.get_Item(2158166046L).toString());
			}		

			// The three fax keys are the ones the address class returns for entry 4 in slots 7, 8
			// and 9.
			primaryFax = new MapiContactElectronicAddress();
			if (properties.containsKey(975372318L))
			{
				primaryFax.setFaxNumber(properties.get_Item(975372318L).toString());
			}
			
			businessFax = new MapiContactElectronicAddress();
			if (properties.containsKey(975437854L))
			{
				businessFax.setFaxNumber(properties.get_Item(975437854L).toString());
			}
			
			homeFax = new MapiContactElectronicAddress();
			if (properties.containsKey(975503390L))
			{
				homeFax.setFaxNumber(properties.get_Item(975503390L).toString());
			}			
		}

		
		/*package*/ MapiContactElectronicAddressPropertySet(VCardPropertyList properties)
		{
			VCardProperty buffer;
			// Email entries fill email1, email2 and email3 in the order findAll returns them;
			// entries after the third are ignored, and slots with no entry stay null.
			VCardProperty[] buffer2 = properties.findAll(ByteStringDecoder.decode(new byte[]{}));
			// Build each of the possible incoming email address slots in order :
			if (buffer2.length > 0)
			{
				this.setEmail1(new MapiContactElectronicAddress());
				
				buffer = buffer2[0];
				this.getEmail1().setEmailAddress(buffer.getValue());
				
				
				if (buffer2.length > 1)
				{
					this.setEmail2(new MapiContactElectronicAddress());
					buffer = buffer2[1];
					this.getEmail2().setEmailAddress(buffer.getValue());
					
					
					if (buffer2.length > 2)
					{
						this.setEmail3(new MapiContactElectronicAddress());
						buffer = buffer2[2];
						email3.setEmailAddress(buffer.getValue());
						
						
						
					}
					
				}
				
			}
			
			buffer2 = properties.findAll(ByteStringDecoder.decode(new byte[]{}));
			// A null result ends construction with only the email slots filled.
			if (buffer2 == null)
			{
				return;
			}
			
			// Apply the incoming fax slots in order :
			for(VCardProperty _buffer : buffer2)
			{
				buffer = _buffer;
				i types = VCardParameters.getTypes(buffer);
				// Only entries whose type list holds this marker are treated as faxes; each type
				// in that list, after r.h, is then matched against faxSlotKeys.
				if (types.containsItem(ByteStringDecoder.decode(new byte[]{})))
				{
					for(String s : (i<String>) types)
					{
						// A new address is made for each type, so one vCard entry can fill several
						// fax slots and a later entry replaces an earlier one in the same slot; a
						// type matching no case falls through the switch and its address is
						// dropped.
						MapiContactElectronicAddress address = new MapiContactElectronicAddress();
						address.setFaxNumber(buffer.getValue());
						switch (faxSlotKeys.a(r.h(s)))
						{
							case 0:
								this.setBusinessFax(address);
								
								
								
								break;
							case 1:
								this.setHomeFax(address);
								
								
								
								break;
							case 2:
							case 3:
								this.setPrimaryFax(address);
								
								
								break;
						}
					}
				}
			}
		}



		/*package*/ MapiContactElectronicAddressPropertySet(String emailAddress)
		{

			// An email passing the r.a check throws d; otherwise only email1 is created, leaving
			// the other five slots null.
			if (r.a((String)emailAddress))
			{
				throw new d(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
			}
			
			email1 = new MapiContactElectronicAddress();
			email1.setEmailAddress(emailAddress);
			
		}				
	}
