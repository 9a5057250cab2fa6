package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.mapi.internal.util.StringHelper2;
import com.belvovio.parser.internal.mapi.system.BitConverter;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericList;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentException;

import java.util.Iterator;

public final class MapiContactElectronicAddressPropertySet extends MapiContactPropertySet {
    // //////////////////////////////////////////////////////////////////////////
    // #region Fields
    // //////////////////////////////////////////////////////////////////////////

    /**
     * Use autocomplete flag.
     */
    private boolean useAutocomplete = true;

    /**
     * Default email address.
     * */
    private MapiContactElectronicAddress defaultEmailAddress = new MapiContactElectronicAddress(ByteStringDecoder.decode(new byte[]{}));

    private boolean defaultEmailSelected;

    private MapiContactElectronicAddress email1;
    private MapiContactElectronicAddress email2;
    private MapiContactElectronicAddress email3;
    private MapiContactElectronicAddress primaryFax;
    private MapiContactElectronicAddress businessFax;
    private MapiContactElectronicAddress homeFax;


    /**
     * FAX type map.
     * */
    private static final GuidTable faxTypeMap = new GuidTable(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}),
            ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));

    // #endregion

    // //////////////////////////////////////////////////////////////////////////
    // #region Constructors
    // //////////////////////////////////////////////////////////////////////////

    /**
     * Initializes a new instance of the <see
     * cref="MapiContactElectronicAddressPropertySet"/> class.
     *
     * @param message
     *            The message.
     */
    MapiContactElectronicAddressPropertySet(final MapiMessageItemBase message) {
        ArgumentValidator.checkNotNull(message, ByteStringDecoder.decode(new byte[]{}));

        this.message = message;

        this.email1 = new MapiContactElectronicAddress(message, 4);
        this.email2 = new MapiContactElectronicAddress(message, 5);
        this.email3 = new MapiContactElectronicAddress(message, 6);
        this.primaryFax = new MapiContactElectronicAddress(message, 7);
        this.businessFax = new MapiContactElectronicAddress(message, 8);
        this.homeFax = new MapiContactElectronicAddress(message, 9);

        initProperties();
    }

    /**
     * Initializes a new instance of the <see
     * cref="MapiContactElectronicAddressPropertySet"/> class.
     */
    public MapiContactElectronicAddressPropertySet() {
        this.setEmail1(new MapiContactElectronicAddress());
        this.setEmail2(new MapiContactElectronicAddress());
        this.setEmail3(new MapiContactElectronicAddress());
        this.setPrimaryFax(new MapiContactElectronicAddress());
        this.setBusinessFax(new MapiContactElectronicAddress());
        this.setHomeFax(new MapiContactElectronicAddress());
    }

    /**
     * Initializes a new instance of the <see
     * cref="MapiContactElectronicAddressPropertySet"/> class.
     *
     * @param properties
     *            The properties.
     */
    public MapiContactElectronicAddressPropertySet(MapiPropertyCollection properties) {
        ArgumentValidator.checkNotNull(properties, ByteStringDecoder.decode(new byte[]{}));

        this.email1 = new MapiContactElectronicAddress();
        if (properties.containsKey(2156068894L)) {
            this.getEmail1().setEmailAddress(properties.get_Item(2156068894L).toString());
        }

        this.email2 = new MapiContactElectronicAddress();
        if (properties.containsKey(2157117470L)) {
            this.getEmail2().setEmailAddress(properties.get_Item(2157117470L).toString());
        }

        this.email3 = new MapiContactElectronicAddress();
        if (properties.containsKey(2158166046L)) {
            this.getEmail3().setEmailAddress(properties.get_Item(2158166046L).toString());
        }

        this.primaryFax = new MapiContactElectronicAddress();
        if (properties.containsKey(975372318L)) {
            this.primaryFax.setFaxNumber(properties.get_Item(975372318L).toString());
        }

        this.businessFax = new MapiContactElectronicAddress();
        if (properties.containsKey(975437854L)) {
            this.businessFax.setFaxNumber(properties.get_Item(975437854L).toString());
        }

        this.homeFax = new MapiContactElectronicAddress();
        if (properties.containsKey(975503390L)) {
            this.homeFax.setFaxNumber(properties.get_Item(975503390L).toString());
        }
    }

    /**
     * Initializes a new instance of the <see
     * cref="MapiContactElectronicAddressPropertySet"/> class.
     *
     * @param properties
     *            The vcard properties.
     */
    MapiContactElectronicAddressPropertySet(final VCardPropertyList properties) {
        VCardProperty[] properties2 = properties.getAllByName(ByteStringDecoder.decode(new byte[]{}));
        if (properties2.length > 0) {
            this.setEmail1(new MapiContactElectronicAddress());
            this.getEmail1().setEmailAddress(properties2[0].getDecodedValue());

            if (properties2.length > 1) {
                this.setEmail2(new MapiContactElectronicAddress());
                this.getEmail2().setEmailAddress(properties2[1].getDecodedValue());

                if (properties2.length > 2) {
                    this.setEmail3(new MapiContactElectronicAddress());
                    this.email3.setEmailAddress(properties2[2].getDecodedValue());
                }
            }
        }

        VCardProperty[] faxes = properties.getAllByName(ByteStringDecoder.decode(new byte[]{}));

        if (faxes == null) {
            return;
        }

        for (VCardProperty vCardProperty : faxes) {
            List<String> names = VCardPropertyUtils.splitPropertyNames(vCardProperty);
            if (names.containsItem(ByteStringDecoder.decode(new byte[]{}))) {
                for (String name : names) {
                    MapiContactElectronicAddress fax = new MapiContactElectronicAddress();
                    fax.setFaxNumber(vCardProperty.getDecodedValue());

                    switch (faxTypeMap.indexOf(StringHelper2.normalize(name))) {
                        case 0:
                            this.setBusinessFax(fax);
                            break;
                        case 1:
                            this.setHomeFax(fax);
                            break;
                        case 2:
                        case 3:
                            this.setPrimaryFax(fax);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Initializes a new instance of the <see
     * cref="MapiContactElectronicAddressPropertySet"/> class.
     *
     * @param primaryEmailAddress
     *            The primary email address.
     */
    MapiContactElectronicAddressPropertySet(final String primaryEmailAddress) {
        if (StringHelper2.isNullOrEmpty(primaryEmailAddress)) {
            throw new ArgumentException(ByteStringDecoder.decode(new byte[]{}),
                    ByteStringDecoder.decode(new byte[]{}));
        }

        this.email1 = new MapiContactElectronicAddress();
        this.email1.setEmailAddress(primaryEmailAddress);
    }

    // #endregion

    // //////////////////////////////////////////////////////////////////////////
    // #region Methods
    // //////////////////////////////////////////////////////////////////////////

    /**
     * Indicates whether contact has no information about addresses.
     *
     * @return True if information about address(es) missed, false otherwise.
     */
    public final boolean isEmpty() {
        return (this.email1 == null || this.email1.isEmpty()) && (this.email2 == null || this.email2.isEmpty())
                && (this.email3 == null || this.email3.isEmpty()) && (this.primaryFax == null || this.primaryFax.isEmpty())
                && (this.businessFax == null || this.businessFax.isEmpty())
                && (this.homeFax == null || this.homeFax.isEmpty());
    }

    // #endregion

    // //////////////////////////////////////////////////////////////////////////
    // #region Properties
    // //////////////////////////////////////////////////////////////////////////

    /**
     * Gets or sets the default email address.
     *
     * @return Default email address.
     */
    public final MapiContactElectronicAddress getDefaultEmailAddress() {
        return defaultEmailAddress;
    }
    /**
     * Sets the default email address.
     *
     * @param value
     *            The default email address.
     */
    public final void setDefaultEmailAddress(MapiContactElectronicAddress value) {
        this.defaultEmailAddress = value;
    }

    /**
     * Gets a value indicating whether contact data may be used for
     * autocompletion instead a regular address.
     *
     * @return True if contact data may be used for autocompletion instead a
     *         regular addresses, false otherwise.
     */
    public final boolean getUseAutocomplete() {
        return this.useAutocomplete;
    }

    /**
     * Sets a value indicating whether contact data may be used for
     * autocompletion instead a regular address.
     *
     * @param value
     *            The value.
     */
    public final void setUseAutocomplete(boolean value) {
        this.useAutocomplete = value;
    }

    /**
     * Gets the default email selected.
     *
     * @return The default email selected.
     */
    final boolean getDefaultEmailSelected() {
        return defaultEmailSelected;
    }
    /**
     * Sets the default email selected.
     *
     * @param value
     *            The default email selected.
     */
    final void setDefaultEmailSelected(boolean value) {
        this.defaultEmailSelected = value;
    }

    /**
     * Gets or sets the first user emapil address.
     *
     * @return First user emapil address.
     */
    public final MapiContactElectronicAddress getEmail1() {
        if (isEmpty() && getUseAutocomplete() && getDefaultEmailSelected()) {
            return getDefaultEmailAddress();
        }

        return this.email1;
    }
    /**
     * Sets the first user emapil address.
     *
     * @param value
     *            First user emapil address.
     */
    public final void setEmail1(MapiContactElectronicAddress value) {
        this.email1 = value;

        if (this.message != null) {
            this.email1.bindMessage(this.message, 4);
        }
    }

    /**
     * Gets or sets the second user emapil address.
     *
     * @return Second user emapil address.
     */
    public final MapiContactElectronicAddress getEmail2() {
        return this.email2;
    }
    /**
     * Sets the second user emapil address.
     *
     * @param value
     *            Second user emapil address.
     */
    public final void setEmail2(MapiContactElectronicAddress value) {
        this.email2 = value;

        if (this.message != null) {
            this.email2.bindMessage(this.message, 5);
        }
    }

    /**
     * Gets or sets the third user emapil address.
     *
     * @return Third user emapil address.
     */
    public final MapiContactElectronicAddress getEmail3() {
        return this.email3;
    }
    /**
     * Sets the third user emapil address.
     *
     * @param value
     *            Third user emapil address.
     */
    public final void setEmail3(MapiContactElectronicAddress value) {
        this.email3 = value;

        if (this.message != null) {
            this.email3.bindMessage(this.message, 6);
        }
    }

    /**
     * Gets or sets the primary fax address.
     *
     * @return Primary fax address.
     */
    public final MapiContactElectronicAddress getPrimaryFax() {
        return this.primaryFax;
    }
    /**
     * Sets the primary fax address.
     *
     * @param value
     *            Primary fax address.
     */
    public final void setPrimaryFax(MapiContactElectronicAddress value) {
        this.primaryFax = value;

        if (this.message != null) {
            this.primaryFax.bindMessage(this.message, 7);
        }
    }

    /**
     * Gets or sets the business fax address.
     *
     * @return Business fax address.
     */
    public final MapiContactElectronicAddress getBusinessFax() {
        return this.businessFax;
    }
    /**
     * Sets the business fax address.
     *
     * @param value
     *            Business fax address.
     */
    public final void setBusinessFax(MapiContactElectronicAddress value) {
        this.businessFax = value;

        if (this.message != null) {
            this.businessFax.bindMessage(this.message, 8);
        }
    }

    /**
     * Gets or sets the home fax address.
     *
     * @return Home fax address.
     */
    public final MapiContactElectronicAddress getHomeFax() {
        return this.homeFax;
    }
    /**
     * Sets the home fax address.
     *
     * @param value
     *            Home fax address.
     */
    public final void setHomeFax(MapiContactElectronicAddress value) {
        this.homeFax = value;

        if (this.message != null) {
            this.homeFax.bindMessage(this.message, 9);
        }
    }

    // #endregion

    // //////////////////////////////////////////////////////////////////////////
    // #region Methods
    // //////////////////////////////////////////////////////////////////////////

    /**
     * Writes the addresses.
     *
     * @param properties
     *            VCard properties.
     */
    final void writeAddresses(final VCardPropertyList properties) {
        if (this.businessFax != null && !StringHelper2.isNullOrEmpty(this.businessFax.getFaxNumber())) {
            VCardProperty property = new VCardProperty();
            property.setName(ByteStringDecoder.decode(new byte[]{}));
            property.setLabel(ByteStringDecoder.decode(new byte[]{}));
            property.setDecodedValue(this.businessFax.getFaxNumber());
            properties.addItem(property);
        }

        if (this.homeFax != null && !StringHelper2.isNullOrEmpty(this.homeFax.getFaxNumber())) {
            VCardProperty property = new VCardProperty();
            property.setName(ByteStringDecoder.decode(new byte[]{}));
            property.setLabel(ByteStringDecoder.decode(new byte[]{}));
            property.setDecodedValue(this.homeFax.getFaxNumber());
            properties.addItem(property);
        }

        if (this.primaryFax != null && !StringHelper2.isNullOrEmpty(this.primaryFax.getFaxNumber())) {
            VCardProperty property = new VCardProperty();
            property.setName(ByteStringDecoder.decode(new byte[]{}));
            property.setLabel(ByteStringDecoder.decode(new byte[]{}));
            property.setDecodedValue(this.primaryFax.getFaxNumber());
            properties.addItem(property);
        }

        if (this.email1 != null && !StringHelper2.isNullOrEmpty(this.email1.getEmailAddress())) {
            VCardProperty property = new VCardProperty();
            property.setName(ByteStringDecoder.decode(new byte[]{}));
            property.setLabel(ByteStringDecoder.decode(new byte[]{}));
            property.setDecodedValue(this.email1.getEmailAddress());
            properties.addItem(property);
        }

        if (this.email2 != null && !StringHelper2.isNullOrEmpty(this.email2.getEmailAddress())) {
            VCardProperty property = new VCardProperty();
            property.setName(ByteStringDecoder.decode(new byte[]{}));
            property.setLabel(ByteStringDecoder.decode(new byte[]{}));
            property.setDecodedValue(this.email2.getEmailAddress());
            properties.addItem(property);
        }

        if (this.email3 != null && !StringHelper2.isNullOrEmpty(this.email3.getEmailAddress())) {
            VCardProperty property = new VCardProperty();
            property.setName(ByteStringDecoder.decode(new byte[]{}));
            property.setLabel(ByteStringDecoder.decode(new byte[]{}));
            property.setDecodedValue(this.email3.getEmailAddress());
            properties.addItem(property);
        }

    }

    /**
     * Bind new message.
     *
     * @param message
     *            The message.
     */
    @Override
    void bindMessage(MapiMessageItemBase message) {
        this.message = message;

        if (this.email1 != null) {
            this.email1.bindMessage(this.message, 4);
        }

        if (this.email2 != null) {
            this.email2.bindMessage(this.message, 5);
        }

        if (this.email3 != null) {
            this.email3.bindMessage(this.message, 6);
        }

        if (this.primaryFax != null) {
            this.primaryFax.bindMessage(this.message, 7);
        }

        if (this.businessFax != null) {
            this.businessFax.bindMessage(this.message, 8);
        }

        if (this.homeFax != null) {
            this.homeFax.bindMessage(this.message, 9);
        }

        this.initProperties();
    }

    /**
     * Inits the properties.
     */
    final void initProperties() {
        ArgumentValidator.checkNotNull(this.message, ByteStringDecoder.decode(new byte[]{}));

        // initialize property 0x8027 with the values:
        // [0x00008080, 0x00008090, 0x000080A0]
        IGenericList<Long> list01 = new List<Long>();
        list01.addItem(32896L);
        list01.addItem(32912L);
        list01.addItem(32928L);
        this.setLongListProperty(list01, 32807);

        // initialize property 0x8028 with the values: [0x00000000]
        IGenericList<Long> list02 = new List<Long>();
        list02.addItem(0L);
        this.setLongListProperty(list02, 32808);

        // initialize property 0x8029 with the value 1
        this.setLongProperty(1L, 32809);
    }

    /**
     * Long list = list1.
     *
     * @param list1
     *            The list.
     * @param id
     *            The property id.
     */
    private void setLongListProperty(final IGenericList<Long> list1, int id) {
        byte[] values = null;

        Iterator<Long> iterator = list1.iterator();
        while (iterator.hasNext()) {
            long uint32 = ((Long) iterator.next());
            values = ByteArrays.concat(values, BitConverter.getBytesUInt32(uint32));
        }

        if (values != null) {
            this.message.setNamedProperty(4099, values, id, OidConstants.knownOid03.getValue());
        }
    }

    /**
     * Long = value.
     *
     * @param value
     *            The value.
     * @param id
     *            The property id.
     */
    private void setLongProperty(long value, int id) {
        byte[] values = BitConverter.getBytesInt64(value);

        this.message.setNamedProperty(3, values, id, OidConstants.knownOid03.getValue());
    }

    // #endregion
}
