/*
 * Holds one email or fax address of a contact and maps its five string fields onto properties of
 * an owning message, choosing the property tags by the slot number 4–9 it is bound to. Each getter
 * and setter turns a field name into a tag through propertyIdFor and the matching getTagForType
 * method. It then passes that tag and the cached field to getStringProperty or setStringProperty.
 * initialize later writes the cached fields as named properties: email slots add a combined
 * display name and an encoded address entry, and fax slots add a fax value through
 * ContactAddressHelper.writeFax. equals, hashCode and isEmpty read the cached fields alone.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.b;
import com.belvovio.parser.internal.c.a.e.i.ht.e;
import com.belvovio.parser.internal.c.a.e.s.exceptions.F;
import com.belvovio.parser.internal.c.a.e.s.exceptions.d;

/// <summary>
	/// Represents an Electronic Address.
	/// </summary>
	public final class MapiContactElectronicAddress extends MapiContactAddress
	{
		/**
		 * The cached value goes to and comes back from the property accessors; initialize writes
		 * it, and equals, hashCode and isEmpty read this field directly rather than the getter.
		 */
		private String displayName;
		/** <p> Gets or sets the display name of the recipient.</p> */
		public final String getDisplayName() { return getStringProperty(propertyIdFor(ByteStringDecoder.decode(new byte[]{})), displayName); }
		/**
		 * The one-element array lets setStringProperty hand back the value to cache, and the field
		 * is reassigned from ss[0] after the call, so the stored copy follows whatever the callee
		 * leaves there; every setter below uses the same pattern.
		 */
		public final void setDisplayName(String value) { String[] ss = { displayName }; setStringProperty(propertyIdFor(ByteStringDecoder.decode(new byte[]{})), value, ss); displayName = ss[0]; }

		private String originalDisplayName;
		/** <p> Gets or sets the original display name of the recipient.</p> */
		public final String getOriginalDisplayName() { return getStringProperty(propertyIdFor(ByteStringDecoder.decode(new byte[]{})), originalDisplayName); }
		public final void setOriginalDisplayName(String value) { String[] ss = { originalDisplayName }; setStringProperty(propertyIdFor(ByteStringDecoder.decode(new byte[]{})), value, ss); originalDisplayName = ss[0]; }

		private String addressType;
		/** <p> Gets or sets the Email address type.</p> */
		public final String getAddressType() { return getStringProperty(propertyIdFor(ByteStringDecoder.decode(new byte[]{})), addressType); }
		public final void setAddressType(String value) { String[] ss = { addressType }; setStringProperty(propertyIdFor(ByteStringDecoder.decode(new byte[]{})), value, ss); addressType = ss[0]; }

		private String emailAddress;
		/** <p> Gets or sets the email address.</p> */
		public final String getEmailAddress() { return getStringProperty(propertyIdFor(ByteStringDecoder.decode(new byte[]{})), emailAddress); }
		/**
		 * toString reports this getter, and every constructor that takes an email address rejects
		 * one that passes the r.a check.
		 */
		public final void setEmailAddress(String value) { String[] ss = { emailAddress }; setStringProperty(propertyIdFor(ByteStringDecoder.decode(new byte[]{})), value, ss); emailAddress = ss[0]; }

		private String faxNumber;
		/** <p> Gets or sets the fax number.</p> */
		public final String getFaxNumber() { return getStringProperty(propertyIdFor(ByteStringDecoder.decode(new byte[]{})), faxNumber); }
		public final void setFaxNumber(String value) { String[] ss = { faxNumber }; setStringProperty(propertyIdFor(ByteStringDecoder.decode(new byte[]{})), value, ss); faxNumber = ss[0]; }

		/**
		 * The position of a name in this table selects the case in every getTagForType method.
		 * Judging by the tags initialize writes, entry 0 leads to the display-name tag, 1 to the
		 * original-display-name tag, 2 to the address-type tag and 3 to the email tag. Entry 4
		 * leads to nothing for email slots and to the long fax key for fax slots.
		 */
		private static final e propertyNames = new e
			(
				ByteStringDecoder.decode(new byte[]{}),
				ByteStringDecoder.decode(new byte[]{}),
				ByteStringDecoder.decode(new byte[]{}),
				ByteStringDecoder.decode(new byte[]{}),
				ByteStringDecoder.decode(new byte[]{})
			);


		/**
		 * Leaves owner and slot number unassigned; the property set attaches them later through
		 * init.
		 */
		public MapiContactElectronicAddress()
		{

		}

		/**
		 * Binds the address to a message and a slot number; the property set uses 4–6 for its
		 * three email slots and 7–9 for primary, business and home fax.
		 */
		MapiContactElectronicAddress( MapiMessageItemBase msg, int type )
		{
			owner = msg;
			this.propertyId = type;
		}

		/// <summary>
		/// Initializes a new instance of class with a specified display name, address type and email address.
		/// </summary>
		public MapiContactElectronicAddress(String displayName, String addressType, String emailAddress)
		{
			// An email address passing the r.a check throws d, while the display name and address
			// type are stored without any check.
			if (r.a(emailAddress))
			{
				throw new d(ByteStringDecoder.decode(new byte[]{}));
			}
			this.displayName = displayName;
			this.emailAddress = emailAddress;
			this.addressType = addressType;
		}

		/// <summary>
		/// Initializes a new instance of class with a specified email address.
		/// </summary>
		/// <param name="emailAddress">The Email address.</param>
		public MapiContactElectronicAddress( String emailAddress )
		{
			// Delegates to the fax-and-email constructor with an empty fax number, so addressType,
			// displayName and originalDisplayName stay null.
			this("", emailAddress);
		}


		/**
		 * Only faxNumber and emailAddress are set, and the same r.a check on the email address
		 * throws d.
		 */
		public MapiContactElectronicAddress(String faxNumber, String emailAddress)
		{
			if (r.a((String)emailAddress))
			{
				throw new d(ByteStringDecoder.decode(new byte[]{}));
			}
			this.faxNumber = faxNumber;
			this.emailAddress = emailAddress;
		}


		/**
		 * Creates a new instance of class with a specified email address.
		 *
		 * @return A new MapiContactElectronicAddress runtime instance based on the
		 * specified email address.
		 */
		public static MapiContactElectronicAddress to_MapiContactElectronicAddress(String emailAddress)
		{
			//if an email address is not defined null is returned
			if (r.a((String)emailAddress))
			{
				// Unlike the constructors, which throw d on this input, the factory gives back
				// null.
				return null;
			}

			return new MapiContactElectronicAddress(emailAddress);
		}

		/// <summary>
		/// Determines whether all properties have their default value set.
		/// </summary>
		/// <returns>A <see cref="bool"/> value.</returns>
		public final boolean isEmpty()
		{
			// Null fields are first replaced by r.a, so a null field and one holding r.a go
			// through the same comparison; the result is true only when all five comparisons hold.
			String displayNameValue = (String)((displayName != null) ? displayName : r.a);
			String addressTypeValue = (String)((addressType != null) ? addressType : r.a);
			String emailAddressValue = (String)((emailAddress != null) ? emailAddress : r.a);
			String faxNumberValue = (String)((faxNumber != null) ? faxNumber : r.a);
			String originalDisplayNameValue = (String)((originalDisplayName != null) ? originalDisplayName : r.a);
			return r.e(r.b((String)displayNameValue), 
				r.a) && r.e(r.b((String)addressTypeValue), 
				r.a) && r.e(r.b((String)emailAddressValue), 
				r.a) && r.e(r.b((String)faxNumberValue), 
				r.a) && r.e(r.b((String)originalDisplayNameValue), 
				r.a);
		}

		/// <summary>
		/// Returns the email address.
		/// </summary>
		/// <returns>A string representation of the email address.</returns>
		@Override
		public String toString()
		{
			// Uses the getter rather than the field, so the text comes from getStringProperty for
			// the slot's email tag.
			return this.getEmailAddress();
		}

		/// <summary>
		/// Determines whether this instance is equal to the specified object.
		/// </summary>
		/// <param name="obj">The object to compare with the current object.</param>
		/// <returns>True if the specified object is an <see cref="MapiContactElectronicAddress"/>, and is equal to this instance.</returns>
		@Override
		public boolean equals(Object obj)
		{
			// A null result from b.a makes equals false; otherwise the same five cached fields
			// that hashCode mixes are compared pairwise with r.e.
			MapiContactElectronicAddress address = b.a(obj, MapiContactElectronicAddress.class);

			return (address != null)
				&& r.e(displayName, address.displayName)
				&& r.e(addressType, address.addressType)
				&& r.e(emailAddress, address.emailAddress)
				&& r.e(faxNumber, address.faxNumber)
				&& r.e(originalDisplayName, address.originalDisplayName);
		}

		/// <summary>
		/// Returns the hash code for this instance.
		/// </summary>
		/// <returns>The hash code for the object.</returns>
		@Override
		public int hashCode()
		{
			// Each step computes i * (1 + -1521134295) + fieldHash with int overflow wrapping
			// silently, and a null field contributes 0 through hashOf, so the field order changes
			// the result.
			int i = 1220641010;
			i = i + (i * -1521134295 + hashOf(displayName));
			i = i + (i * -1521134295 + hashOf(addressType));
			i = i + (i * -1521134295 + hashOf(emailAddress));
			i = i + (i * -1521134295 + hashOf(faxNumber));
			i = i + (i * -1521134295 + hashOf(originalDisplayName));
			return i;
		}

		private static int hashOf(String anObject)
		{
			if (anObject == null)
			{
				return 0;
			}
			return anObject.hashCode();
		}

		/**
		 * Writes the cached fields to the owner as named properties for this slot; an empty
		 * address writes nothing, and any slot number outside 4–9 throws F.
		 */
		@Override
		/*package*/ void initialize()
		{
			if (isEmpty())
			{
				return;
			}

			String emailType;
			// These locals are used by slot 4 only; the local displayName shadows the field, so
			// slot 4 leaves the field untouched while slots 5 and 6 overwrite it.
			String displayName;
			switch (propertyId)
			{
				case 4:
					// The address type falls back to a fixed string when it passes the r.a check.
					// Each email slot uses a block of tags 16 apart (32896, 32912, 32928): display
					// name at +0, address type +2, email +3, original display name +4 and encoded
					// entry +5.
					setNamedStringProperty((String)(r.a((String)addressType) ? ByteStringDecoder.decode(new byte[]{}) : addressType), 32898);
					setNamedStringProperty(emailAddress, 32899);
					// Slot 4 writes formatDisplayName here (display name formatted with the email
					// when both are non-null), whereas slots 5 and 6 write combineNames.
					setNamedStringProperty(formatDisplayName(this), 32896);
					// originalDisplayName falls back to the email address when null; slots 5 and 6
					// do the same.
					setNamedStringProperty((String)((originalDisplayName != null) ? originalDisplayName : emailAddress), 32900);
					// With no address type, slot 4 derives one from the email address through
					// MapiMessage.classifyBodyType, whereas slots 5 and 6 need addressType itself
					// before writing their encoded entry.
					emailType = (String)(r.a((String)addressType) ? MapiMessage.classifyBodyType(emailAddress) : addressType);
					displayName = combineNames(this);
					// The encoded entry is written only when the email and combined name both fail
					// the r.a check and the type is non-null; a null from encodeAddress is further
					// skipped by setEncodedProperty.
					if (!r.a((String)emailAddress) && emailType != null && !r.a((String)displayName))
					{
						setEncodedProperty(ContactAddressHelper.encodeAddress(emailAddress, displayName, emailType), 32901);
					}
					return;

				case 5:
					setNamedStringProperty((String)(r.a((String)addressType) ? ByteStringDecoder.decode(new byte[]{}) : addressType), 32914);
					setNamedStringProperty(emailAddress, 32915);
					// The combined name is stored into the field before being written, so
					// afterwards the field, and what equals and hashCode see, holds the combined
					// text.
					this.displayName = combineNames(this);
					setNamedStringProperty(this.displayName, 32912);
					setNamedStringProperty((String)((originalDisplayName != null) ? originalDisplayName : emailAddress), 32916);
					if (!r.a((String)emailAddress) && !r.a((String)addressType) && !r.a((String)this.displayName))
					{
						setEncodedProperty(ContactAddressHelper.encodeAddress(emailAddress, this.displayName, addressType), 32917);
					}
					return;

				case 6:
					setNamedStringProperty((String)(r.a((String)addressType) ? ByteStringDecoder.decode(new byte[]{}) : addressType), 32930);
					setNamedStringProperty(emailAddress, 32931);
					this.displayName = combineNames(this);
					setNamedStringProperty(this.displayName, 32928);
					setNamedStringProperty((String)((originalDisplayName != null) ? originalDisplayName : emailAddress), 32932);
					if (!r.a((String)emailAddress) && !r.a((String)addressType) && !r.a((String)this.displayName))
					{
						setEncodedProperty(ContactAddressHelper.encodeAddress(emailAddress, this.displayName, addressType), 32933);
					}
					return;

				case 7:
					// Fax slots hand the fax number to ContactAddressHelper.writeFax with the
					// slot's long key, the same key getTagForType7 returns for entry 4, then write
					// the other three fields unchanged, without the fallbacks the email slots
					// apply.
					ContactAddressHelper.writeFax(975372318L, faxNumber, owner);

					setNamedStringProperty(this.addressType, 32946);
					setNamedStringProperty(emailAddress, 32947);
					setNamedStringProperty(originalDisplayName, 32948);
					break;

				case 8:
					ContactAddressHelper.writeFax(975437854L, faxNumber, owner);

					setNamedStringProperty(this.addressType, 32962);
					setNamedStringProperty(emailAddress, 32963);
					setNamedStringProperty(originalDisplayName, 32964);
					break;

				case 9:
					ContactAddressHelper.writeFax(975503390L, faxNumber, owner);

					setNamedStringProperty(this.addressType, 32978);
					setNamedStringProperty(emailAddress, 32979);
					setNamedStringProperty(originalDisplayName, 32980);
					break;

				default:
					// Reached for any slot number other than 4–9, including 0, once the address is
					// not empty.
					throw new F(ByteStringDecoder.decode(new byte[]{}));
			}
		}

		/**
		 * Gives null without a display name, the display name formatted with the email when both
		 * are non-null, and the bare display name otherwise; these are plain null tests, unlike
		 * the r.a checks in combineNames.
		 */
		private String formatDisplayName(MapiContactElectronicAddress address)
		{
			if (address.displayName == null)
			{
				return null;
			}
			else if (address.emailAddress != null)
			{
				return r.a(ByteStringDecoder.decode(new byte[]{}), new Object[]{address.displayName, address.emailAddress});
			}
			else
			{
				return address.displayName;
			}
		}


		/**
		 * With neither name nor email it gives null, with only one it gives that one, and with
		 * both it formats them together. The single-value branches return this instance's fields
		 * rather than the parameter's, and every caller passes this, so the two agree.
		 */
		private String combineNames(MapiContactElectronicAddress address)
		{
			if (r.a((String)address.displayName) 
					&& r.a((String)address.emailAddress))
			{
				return null;
			}
			else if (r.a((String)address.displayName))
			{
				return this.emailAddress;
			}
			else if (r.a((String)address.emailAddress))
			{
				return this.displayName;
			}
			else
			{
				return r.a(ByteStringDecoder.decode(new byte[]{}), new Object[]{address.displayName, address.emailAddress});
			}
		}


		// Writes a binary named property of the owner when a value is present.
		private void setEncodedProperty( byte[] propertyValue, int propertyKey )
		{
			// Nothing is written when there is no value; the 258 type code and the default
			// encoding go to setNumericProperty as given.
			if (propertyValue != null)
			{
				this.owner.setNumericProperty(258, propertyValue, propertyKey, PropertyEncodings.DEFAULT.getValue());
			}
		}


		// Maps a property name to the tag of this address slot.
		private Object propertyIdFor( String name )
		{
			// Slot 0 yields no tag before any name lookup, and any number outside 0 and 4–9 throws
			// F.
			switch (propertyId)
			{
				case 0:
					return null;
				case 4:
					return getTagForType4(name);
				case 5:
					return getTagForType5(name);
				case 6:
					return getTagForType6(name);
				case 7:
					return getTagForType7(name);
				case 8:
					return getTagForType8(name);
				case 9:
					return getTagForType9(name);
				default:
					throw new F(ByteStringDecoder.decode(new byte[]{}));
			}
		}



		/**
		 * The value of propertyNames.a(name) selects the case, and any value other than 0–4 throws
		 * F.
		 */
		private Object getTagForType4( String name )
		{
			switch (propertyNames.a(name))
			{
				case 0:
					return 32896;
				case 1:
					return 32900;
				case 2:
					return 32898;
				case 3:
					return 32899;
				case 4:
					return null;
				default:
					throw new F(ByteStringDecoder.decode(new byte[]{}));
			}
		}


		private Object getTagForType5( String name )
		{
			switch (propertyNames.a(name))
			{
				case 0:
					return 32912;
				case 1:
					return 32916;
				case 2:
					return 32914;
				case 3:
					return 32915;
				case 4:
					return null;
				default:
					throw new F(ByteStringDecoder.decode(new byte[]{}));
			}
		}


		private Object getTagForType6( String name )
		{
			switch (propertyNames.a(name))
			{
				case 0:
					return 32928;
				case 1:
					return 32932;
				case 2:
					return 32930;
				case 3:
					return 32931;
				case 4:
					return null;
				default:
					throw new F(ByteStringDecoder.decode(new byte[]{}));
			}
		}


		/**
		 * Fax slots have no display-name tag, so case 0 is null, and case 4 gives a long key
		 * instead of an int tag; callers receive both as Object.
		 */
		private Object getTagForType7( String name )
		{
			switch (propertyNames.a(name))
			{
				case 0:
					return null;
				case 1:
					return 32948;
				case 2:
					return 32946;
				case 3:
					return 32947;
				case 4:
					return 975372318L;
				default:
					throw new F(ByteStringDecoder.decode(new byte[]{}));
			}
		}


		private Object getTagForType8( String name )
		{
			switch (propertyNames.a(name))
			{
				case 0:
					return null;
				case 1:
					return 32964;
				case 2:
					return 32962;
				case 3:
					return 32963;
				case 4:
					return 975437854L;
				default:
					throw new F(ByteStringDecoder.decode(new byte[]{}));
			}
		}


		/**
		 * It has the same layout as the other fax slots. The case-4 key matches the one the
		 * property set reads for the home fax from a property collection.
		 */
		private Object getTagForType9( String name )
		{
			switch (propertyNames.a(name))
			{
				case 0:
					return null;
				case 1:
					return 32980;
				case 2:
					return 32978;
				case 3:
					return 32979;
				case 4:
					return 975503390L;
				default:
					throw new F(ByteStringDecoder.decode(new byte[]{}));
			}
		}

	}
