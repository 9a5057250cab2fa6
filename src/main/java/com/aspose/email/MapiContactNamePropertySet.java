package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.l;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.d;

/**
 * Represents name properties of contact.
 * 
 */
public final class MapiContactNamePropertySet extends MapiContactPropertySet {

	private String fileUnder;
	private long fileUnderId;
	private String nickname;
	private String generation;
	private String displayNamePrefix;
	private String surname;
	private String middleName;
	private String givenName;
	private String initials;
	private String displayName;

	/**
	 * Initializes a new MapiContactNamePropertySet.
	 */
	public MapiContactNamePropertySet() {

	}

	/**
	 * Initializes a new instance of MapiContactNamePropertySet.
	 * 
	 * @param givenName
	 *            String with first part of name.
	 * @param middleName
	 *            String with second part of name.
	 * @param surname
	 *            String with last part of name.
	 */
	public MapiContactNamePropertySet(String givenName, String middleName, String surname) {
		this();
		this.givenName = givenName;
		this.middleName = middleName;
		this.surname = surname;
		this.setFileUnder(r.a(StringDecoder.decode(new byte[]{}), new Object[] { this.surname,
				r.a(this.givenName) ? r.a
						: r.a(StringDecoder.decode(new byte[]{}), new Object[] { this.givenName }),
				r.a(this.middleName) ? r.a
						: r.a(StringDecoder.decode(new byte[]{}), new Object[] { this.middleName }) }));

		this.setDisplayName(r.a(StringDecoder.decode(new byte[]{}),
				new Object[] { r.a(this.givenName) ? r.a : this.givenName,
						r.a(this.middleName) ? r.a
								: r.a(StringDecoder.decode(new byte[]{}), new Object[] { this.middleName }),
						r.a(this.surname) ? r.a
								: r.a(StringDecoder.decode(new byte[]{}), new Object[] { this.surname }) }));
	}

	MapiContactNamePropertySet(MapiMessageItemBase msg) {
		ArgumentChecker.checkNotNull(msg, StringDecoder.decode(new byte[]{}));
		message = msg;
	}

	/**
	 * Initializes a new instance of MapiContactNamePropertySet.
	 * 
	 * @param properties
	 *            Properties containing source data.
	 */
	MapiContactNamePropertySet(MapiPropertyCollection properties) {

		if (properties.containsKey(978255902L)) {
			this.nickname = properties.get_Item(978255902L).getString();
		}

		if (properties.containsKey(973406238L)) {
			this.generation = properties.get_Item(973406238L).getString();
		}

		if (properties.containsKey(977600542L)) {
			this.displayNamePrefix = properties.get_Item(977600542L).getString();
		}

		if (properties.containsKey(974192670L)) {
			this.surname = properties.get_Item(974192670L).getString();
		}

		if (properties.containsKey(977535006L)) {
			this.middleName = properties.get_Item(977535006L).getString();
		}

		if (properties.containsKey(973471774L)) {
			this.givenName = properties.get_Item(973471774L).getString();
		}

		if (properties.containsKey(973733918L)) {
			this.initials = properties.get_Item(973733918L).getString();
		}

		if (properties.containsKey(805371934L)) {
			this.displayName = properties.get_Item(805371934L).getString();
		}

		if (properties.containsKey(2147811358L)) {
			this.fileUnder = properties.get_Item(2147811358L).getString();
		}

		if (properties.containsKey(2147876867L)) {
			this.fileUnderId = (long) properties.get_Item(2147876867L).getInt32();
		}

	}

	/**
	 * Initializes a new instance of MapiContactNamePropertySet.
	 * 
	 * @param properties
	 *            Collection of properties.
	 */
	MapiContactNamePropertySet(VCardPropertyList properties) {
		// reading name from vcard.
		if (properties.hasProperty("")) {
			VCardProperty nameProperty = properties.getProperty("");
			String[] nameStrarray = VCardProperty.splitValue(nameProperty.getValue());
			if (nameStrarray.length > 0) {
				this.setSurname(nameStrarray[0]);
			}

			if (nameStrarray.length > 1) {
				this.setGivenName(nameStrarray[1]);
			}

			if (nameStrarray.length > 2) {
				this.setMiddleName(nameStrarray[2]);
			}

			if (nameStrarray.length > 3) {
				this.setDisplayNamePrefix(nameStrarray[3]);
			}

			if (nameStrarray.length > 4) {
				this.setGeneration(nameStrarray[4]);
			}

		}

		// read the display name
		if (properties.hasProperty("")) {
			this.setDisplayName(properties.getProperty("").getTextValue());
		}

		// read nickname
		if (properties.hasProperty(StringDecoder.decode(new byte[]{}))) {
			this.setNickname(properties.getProperty(StringDecoder.decode(new byte[]{})).getValue());
		}

		// read file under
		if (properties.hasProperty(StringDecoder.decode(new byte[]{}))) {
			this.setFileUnder(properties.getProperty(StringDecoder.decode(new byte[]{})).getValue());
		}

		this.fileUnderId = 4294967293L;
	
	}

	/**
	 * Gets and sets nickname of the contact.
	 */
	public final String getNickname() {
		return getStringProperty(978255902L, this.nickname);
	}

	/**
	 * Gets and sets nickname of the contact.
	 */
	public final void setNickname(String value) {
		String[] temp_0 = new String[] { this.nickname };
		setStringProperty(978255902L, value, temp_0);
		this.nickname = temp_0[0];
	}

	/**
	 * Gets and sets the generation label of the contact.
	 */
	public final String getGeneration() {
		return getStringProperty(973406238L, this.generation);
	}

	/**
	 * Gets and sets the generation label of the contact.
	 */
	public final void setGeneration(String value) {
		String[] temp_1 = new String[] { this.generation };
		setStringProperty(973406238L, value, temp_1);
		this.generation = temp_1[0];
	}

	/**
	 * Gets and sets the display name prefix.
	 */
	public final String getDisplayNamePrefix() {
		return getStringProperty(977600542L, this.displayNamePrefix);
	}

	/**
	 * Gets and sets the display name prefix.
	 */
	public final void setDisplayNamePrefix(String value) {
		String[] temp_2 = new String[] { this.displayNamePrefix };
		setStringProperty(977600542L, value, temp_2);
		this.displayNamePrefix = temp_2[0];
	}

	/**
	 * Gets and sets the surname of the contact.
	 */
	public final String getSurname() {
		return getStringProperty(974192670L, this.surname);
	}

	/**
	 * Gets and sets the surname of the contact.
	 */
	public final void setSurname(String value) {
		String[] temp_3 = new String[] { this.surname };
		setStringProperty(974192670L, value, temp_3);
		this.surname = temp_3[0];
	}

	/**
	 * Gets and sets the middle name of the contact.
	 */
	public final String getMiddleName() {
		return getStringProperty(977535006L, this.middleName);
	}

	/**
	 * Gets and sets the middle name of the contact.
	 */
	public final void setMiddleName(String value) {
		String[] temp_4 = new String[] { this.middleName };
		setStringProperty(977535006L, value, temp_4);
		this.middleName = temp_4[0];
	}

	/**
	 * Gets and sets the given name of the contact.
	 */
	public final String getGivenName() {
		return getStringProperty(973471774L, this.givenName);
	}

	/**
	 * Gets and sets the given name of the contact.
	 */
	public final void setGivenName(String value) {
		String[] temp_5 = new String[] { this.givenName };
		setStringProperty(973471774L, value, temp_5);
		this.givenName = temp_5[0];
	}

	/**
	 * Gets and sets the initials of the contact.
	 */
	public final String getInitials() {
		return getStringProperty(973733918L, this.initials);
	}

	/**
	 * Gets and sets the initials of the contact.
	 */
	public final void setInitials(String value) {
		String[] temp_6 = new String[] { this.initials };
		setStringProperty(973733918L, value, temp_6);
		this.initials = temp_6[0];
	}

	/**
	 * Gets and sets display name of the contact.
	 */
	public final String getDisplayName() {
		return getStringProperty(805371934L, this.displayName);
	}

	/**
	 * Gets and sets display name of the contact.
	 */
	public final void setDisplayName(String value) {
		String[] temp_7 = new String[] { this.displayName };
		setStringProperty(805371934L, value, temp_7);
		this.displayName = temp_7[0];
	}

	/**
	 * Gets and sets '[file] under indicator'.
	 */
	public final String getFileUnder() {
		String result = null;
		if (this.message != null) {
			String prFile = this.message.tryGetPropertyString(
					this.message.getNamedPropertyTag(32773));
			result = prFile;
			if (result == null) {
				result = this.fileUnder;
			}

			if (result == null) {
				this.fileUnder = computeFileUnder();
				result = this.fileUnder;
			}

			return result;
		} else {
			if (this.fileUnder == null) {
				this.fileUnder = computeFileUnder();
			}

			return this.fileUnder;
		}

	}

	/**
	 * Gets and sets '[file] under indicator'.
	 */
	public final void setFileUnder(String value) {

		if (this.message != null) {
			l encoding = message.getTextEncoding();
			boolean bUnicode = message.isStoreUnicodeOk();

			if (!r.a(value)) {
				int type = bUnicode ? MapiPropertyType.PT_UNICODE : MapiPropertyType.PT_STRING8;
				message.writeProperty(type, encoding.c(value),
						32773L,
						PropertyFlags.GROUP_C.get());
				message.writeProperty(MapiPropertyType.PT_LONG,
						d.bw(4294967293L),
						32774L,
						PropertyFlags.GROUP_C.get());
			}
		} 
		this.fileUnder = value;
	}

	/**
	 * Gets and sets '[file] under' identifier.
	 */
	public final long getFileUnderID() {
		if (this.message != null
				&& this.message.getProperties().containsKey(
						this.message.getNamedPropertyTag(32774))) {
			return (long) this.message.getProperties()
					.get_Item(this.message.getNamedPropertyTag(32774))
					.getInt32();
		} else {
			return this.fileUnderId;
		}

	}

	/**
	 * Gets and sets '[file] under' identifier.
	 */
	public final void setFileUnderID(long value) {
		this.fileUnderId = value;
	}

	final void writeItems(VCardPropertyList list) {
		ArgumentChecker.checkNotNull(list, StringDecoder.decode(new byte[]{}));
		String[] temp_8 = new String[] { this.getSurname(), this.getGivenName(), this.getMiddleName(),
				this.getDisplayNamePrefix(), this.getGeneration() };
		VCardProperty nameProp = new VCardProperty();
		nameProp.setName("");
		nameProp.setValue(VCardProperty.joinValues(temp_8));
		list.put(nameProp.getName(), nameProp);

		if (! r.a(this.getDisplayName())) {
			VCardProperty fn = new VCardProperty();
			fn.setName("");
			fn.setValue(this.getDisplayName());
			list.put(fn.getName(), fn);
		}
			
		this.fileUnderId = 4294967293L;

		// nickname
		if (! r.a(this.getNickname())) {
			VCardProperty node = new VCardProperty();
			node.setName(StringDecoder.decode(new byte[]{}));
			node.setValue(this.getNickname());
			list.addItem(node);

		}

	}

	@Override
	void bindMessage(MapiMessageItemBase message) {
		this.message = message;
		saveProperties();
	}

	private void saveProperties() {
		String nickname = this.nickname;
		String generation = this.generation;
		String displayNamePrefix = this.displayNamePrefix;
		String surname = this.surname;
		String middleName = this.middleName;
		String givenName = this.givenName;
		String initials = this.initials;
		String displayName = this.displayName;
		l encoding = message.getTextEncoding();
		PropertyWriter.write(978255902L, nickname, message);
		PropertyWriter.write(973406238L, generation, message);
		PropertyWriter.write(977600542L, displayNamePrefix, message);
		PropertyWriter.write(974192670L, surname, message);
		PropertyWriter.write(977535006L, middleName, message);
		PropertyWriter.write(973471774L, givenName, message);
		PropertyWriter.write(973733918L, initials, message);
		PropertyWriter.write(805371934L, displayName, message);
		if (!r.a(this.fileUnder)) {
			boolean bUnicode = message.isStoreUnicodeOk();
			int type = bUnicode ? MapiPropertyType.PT_UNICODE : MapiPropertyType.PT_STRING8;
			message.writeProperty(type, encoding.c(this.fileUnder),
					32773L,
					PropertyFlags.GROUP_C.get());
			message.writeProperty(MapiPropertyType.PT_LONG,
					d.bw(4294967293L),
					32774L,
					PropertyFlags.GROUP_C.get());
		}
		
	}

	private String computeFileUnder() {
		String result = r.c(
				r.a(
						new String[] { this.getSurname(), ", ", this.getGivenName(), " ", this.getMiddleName() }),
				new char[] { ' ', ',' });
		if (r.a(result) && !r.a(this.getDisplayName())) {
			// if there is a comma in the display name return the display name as file under.
			if (r.d(this.getDisplayName(), ',') >= 0) {
				result = this.getDisplayName();
			}
			else {
				// construct the file under if its a western style name
                String[] nameArray = r.a(this.getDisplayName(), new char[]{}, (short) 1);
                int nameLength = nameArray.length;
                String sname = r.b(nameArray[nameLength - 1]);
                
                if (nameLength > 1)
                {
                    sname = r.a(new String[]{sname, ","});
                    for(int i = 0; i < nameLength - 1; i++)
                    {
                        sname = r.a(new String[]{sname, " ", nameArray[i]});
                    }
                }
				result = sname;

			}
			
		}

		return result;
	}


}
