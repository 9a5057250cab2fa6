package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.embedded.mail.mapi.system.collections.generic.IGenericCollection;
import com.belvovio.parser.internal.embedded.mail.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.embedded.mail.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.embedded.mail.mapi.system.io.MemoryStream;

public class MapiRecipient extends MapiPropertyContainer {
    private MapiMessageItemBase owner;
    // Indices 0-2 are looked up as track statuses, 3-5 as recipient types.
    private static final GuidTable trackStatusMap;

    static {
        trackStatusMap = new GuidTable(
                StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}),
                StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
    }

    /**
     * Create empty recipient. For inner use.
     */
    MapiRecipient() {
    }

    /**
     * Create Recipient with specified address
     *
     * @param address       recipient's address
     * @param displayName   recipient's display name
     * @param recipientType recipient type
     * @param count         recipient's index in collection
     * @param format        1 to store the strings as Unicode
     * @param codePage      recipient's code page
     */
    MapiRecipient(String address, String displayName, int recipientType, int count, int format, int codePage) {
        this();
        if (StringHelper.isNullOrEmpty(displayName)) {
            displayName = address;
        }

        this.cachedCodePage = codePage;
        TextEncoding encoding = CodePageHelper2.getEncodingByCodePage(codePage);
        int encodingType = 0;

        if (format == 1) {
            encoding = TextEncoding.getUnicode();
            encodingType = 1;
        }

        this.setAddressProperties(address, StringDecoder.decode(new byte[] {}), displayName, recipientType, count, encodingType, encoding);
    }

    /**
     * Create Recipient with specified address and address type
     *
     * @param address       recipient's address
     * @param addressType   address's type
     * @param displayName   recipient's display name
     * @param recipientType recipient type
     * @param count         recipient's index in collection
     * @param format        1 to store the strings as Unicode
     * @param codePage      recipient's code page
     */
    MapiRecipient(String address, String addressType, String displayName, int recipientType, int count, int format, int codePage) {
        this();
        this.cachedCodePage = codePage;

        TextEncoding encoding = CodePageHelper2.getEncodingByCodePage(codePage);
        if (!encoding.isSupported()) {
            encoding = TextEncoding.getAnsi();
        }

        int encodingType = 0;

        if (format == 1) {
            encoding = TextEncoding.getUnicode();
            encodingType = 1;
        }

        this.setAddressProperties(address, addressType, displayName, recipientType, count, encodingType, encoding);
    }

    /**
     * Gets the recipient's display name
     *
     * @return The recipient's display name
     */
    public final String getDisplayName() {
        return this.tryGetPropertyString(805371934L);
    }

    /**
     * Sets the recipient's display name
     *
     * @param value The recipient's display name
     */
    public final void setDisplayName(String value) {
        if (value == null) {
            value = StringHelper.EMPTY;
        }

        if (StringHelper.areEqual(value, StringHelper.EMPTY)) {
            value = this.getEmailAddress();
        }

        if (this.owner != null) {
            this.setProperty(this.owner.isStoreUnicodeOk() ? new MapiProperty(
                            805371935L, TextEncoding.getUnicode().getBytes(value)) :
                    new MapiProperty(805371934L,
                            TextEncoding.getAnsi().getBytes(value)));
            this.owner.UpdateRecipientNames(this.getRecipientType());
        } else if (this.getProperties().containsKey(805371935L)) {
            this.setProperty(
                    new MapiProperty(805371935L, TextEncoding.getUnicode().getBytes(value)));
        } else if (this.getProperties().containsKey(805371934L)) {
            this.setProperty(
                    new MapiProperty(805371934L, TextEncoding.getAnsi().getBytes(value)));
        }
    }

    /**
     * Gets the recipient's address type
     *
     * @return The recipient's address type
     */
    public final String getAddressType() {
        String res = this.tryGetPropertyString(805437470L);
        if ("".equals(res) && !StringHelper.isNullOrEmpty(this.tryGetPropertyString(972947486L)))
            return StringDecoder.decode(new byte[] {});
        return res;
    }

    /**
     * Gets the recipient's email address
     *
     * @return The recipient's email address
     */
    public final String getEmailAddress() {
        if ("".equals(this.tryGetPropertyString(805437470L))) {
            String res = this.tryGetPropertyString(972947486L);

            if (!StringHelper.isNullOrEmpty(res))
                return res;
        }

        return this.tryGetPropertyString(805503006L);
    }

    /**
     * Sets the recipient's address
     *
     * @param value The recipient's address
     */
    public final void setEmailAddress(String value) {
        if (StringHelper.isNullOrEmpty(value)) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[] {}),
                    StringDecoder.decode(new byte[] {}));
        }

        if (!MapiUtils.matchesPrefix(value))
            throw new ArgumentException(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));

        // PR_SEARCH_KEY
        final byte[] searchKey = TextEncoding.getAnsi().getBytes(StringHelper.format("", StringHelper.wrapAddress(value)));
        this.setProperty(new MapiProperty(806027522L, searchKey));

        // PR_ENTRYID
        final byte[] entryId = MapiUtils.buildBodyStream(value, null, StringDecoder.decode(new byte[] {}));
        this.setProperty(new MapiProperty(268370178L, entryId));

        MapiProperty emailProperty, smtpProperty = null;

        if (this.owner != null) {
            if (this.owner.isStoreUnicodeOk()) {
                emailProperty = new MapiProperty(805503007L, TextEncoding.getUnicode().getBytes(value));
                smtpProperty = new MapiProperty(972947487L, TextEncoding.getUnicode().getBytes(value));
            } else {
                emailProperty = new MapiProperty(805503006L, TextEncoding.getAnsi().getBytes(value));
                smtpProperty = new MapiProperty(972947486L, TextEncoding.getAnsi().getBytes(value));
            }

            this.setProperty(emailProperty);
            this.setProperty(smtpProperty);
        } else {
            if (this.getProperties().containsKey(805503007L) || this.getProperties().containsKey(972947487L)) {
                this.setProperty(
                        new MapiProperty(805503007L, TextEncoding.getUnicode().getBytes(value)));
                this.setProperty(
                        new MapiProperty(972947487L, TextEncoding.getUnicode().getBytes(value)));
            } else if (this.getProperties().containsKey(805503006L) || this.getProperties().containsKey(972947486L)) {
                this.setProperty(
                        new MapiProperty(805503006L, TextEncoding.getAnsi().getBytes(value)));
                this.setProperty(
                        new MapiProperty(972947486L, TextEncoding.getAnsi().getBytes(value)));
            }
        }
    }

    /**
     * Gets the recipient's organization email address
     *
     * @return The recipient's organization address
     */
    public final String getOrganizationEmailAddress() {
        return this.tryGetPropertyString(1077805086L);
    }

    /**
     * Gets the recipient's type
     *
     * @return The recipient's type
     */
    public final int getRecipientType() {
        // PR_RECIPIENT_TYPE
        MapiProperty value = this.properties.get_Item(202702851L);
        if (value == null) {
            return 0xFFFFFFFF;
        }
        return (int) value.getLong();
    }

    /**
     * Gets the recipient's class
     *
     * @return The recipient's class
     */
    public final int getRecipientClass() {
        // PR_OBJECT_TYPE
        MapiProperty value = this.properties.get_Item(268304387L);
        if (value == null) {
            return 0;
        }
        return (int) value.getLong();
    }

    /**
     * Gets the recipient's property stream
     *
     * @return The recipient's property stream
     */
    public final MapiPropertyStream getPropertyStream() {
        return new MapiRecipientPropertyStream(this.getProperties());
    }

    /**
     * Gets the recipient's sub storages
     *
     * @return The recipient's sub storages
     */
    public final MapiPropertyCollection getSubStorages() {
        return this.copyQualifyingProperties();
    }

    /**
     * Gets recipient properties as a storage of streams
     *
     * @return Recipient's properties as a storage
     */
    public final Object getContent() {
        return buildContentStorage();
    }

    /**
     * Gets recipient's track status
     * <see cref="MapiRecipientTrackStatus" />
     *
     * @return Recipient's track status
     */
    public final int getRecipientTrackStatus() {
        int value = 0;
        int[] status = new int[] { 0 };
        // PR_RECIPIENT_TRACKSTATUS
        boolean result = this.tryGetPropertyInt32(1610547203L, status);
        if (result) {
            switch (status[0]) {
                case 2:
                    value = MapiRecipientTrackStatus.Tentative;
                    break;
                case 3:
                    value = MapiRecipientTrackStatus.Accepted;
                    break;
                case 4:
                    value = MapiRecipientTrackStatus.Declined;
                    break;
            }
        }

        return value;
    }

    /**
     * Sets recipient's track status
     *
     * @param value Recipient's track status
     */
    public final void setRecipientTrackStatus(/* MapiRecipientTrackStatus */int value) {
        long transformedValue = 0;

        switch (value) {
            case MapiRecipientTrackStatus.Tentative: {
                transformedValue = 2;
                break;
            }

            case MapiRecipientTrackStatus.Accepted: {
                transformedValue = 3;
                break;
            }

            case MapiRecipientTrackStatus.Declined: {
                transformedValue = 4;
                break;
            }

        }

        this.setProperty(MapiProperty.createMapiPropertyFromLong(1610547203L, transformedValue));
    }

    /**
     * Gets recipient's property count
     *
     * @return recipient's property count
     */
    final int getPropertyCount() {
        return this.getProperties().getTotalSize();
    }

    /**
     * Sets recipient's owner
     *
     * @param owner Recipient's owner
     */
    final void setOwner(MapiMessageItemBase owner) {
        this.owner = owner;
    }

    /**
     * Creates the node for the given key.
     *
     * @param key The node key
     * @return PropertyWriter
     */
    @Override
    public PropertyWriter createMapiNode(String key) {
        return NodeFactory.getInstance2().createNode(key);
    }

    /**
     * Creates a recipient from parsed recipient data.
     */
    static MapiRecipient fromRecipientData(BaseItem value, int storeEncoding, int index, int codePage) {
        ArgumentGuard.requireNonNull(value, StringDecoder.decode(new byte[] {}));

        Attribute2 tAttr = value.getAttribute(Attribute2.TYPE);
        int recipientClass = parseRecipientClass(tAttr != null ? tAttr.getValue() : StringHelper.EMPTY);
        String name = StringHelper.EMPTY;
        if (value.getAttribute("") != null) {
            name = value.getAttribute("").getValue();
        }

        String account = StringHelper.valueOrDefault(value.getValue(), StringDecoder.decode(new byte[] {}),
                StringHelper.EMPTY);

        MapiRecipient recipient = new MapiRecipient(account, name, recipientClass, index, storeEncoding, codePage);

        Attribute2 trackAttr = value.getAttribute(Attribute2.STATUS);
        int trackStatuts = (trackAttr != null && !StringHelper.isNullOrEmpty(trackAttr.getValue()))
                ? parseTrackStatus(trackAttr.getValue())
                : MapiRecipientTrackStatus.None;
        recipient.setRecipientTrackStatus(trackStatuts);
        return recipient;
    }

    /**
     * Parse transport status from string
     *
     * @param status status's string representation
     * @return status
     */
    private static int parseTrackStatus(String status) {
        switch (trackStatusMap.lookup(status)) {
            case 0:
                return MapiRecipientTrackStatus.Accepted;
            case 1:
                return MapiRecipientTrackStatus.Declined;
            case 2:
                return MapiRecipientTrackStatus.Tentative;
            default:
                return MapiRecipientTrackStatus.None;
        }
    }

    /**
     * Parse recipient class from string
     *
     * @param type recipient class
     * @return recipient's class
     */
    private static int parseRecipientClass(String type) {
        switch (trackStatusMap.lookup(type)) {
            case 3:
                return MapiRecipientType.MAPI_TO;
            case 4:
                return MapiRecipientType.MAPI_CC;
            case 5:
                return MapiRecipientType.MAPI_BCC;
            default:
                return MapiRecipientType.MAPI_TO;
        }
    }

    /**
     * Converts this recipient into recipient data.
     */
    final BaseItem toRecipientData(boolean isSend) {
        String type = StringHelper.isNullOrEmpty(this.getEmailAddress()) ? StringDecoder
                .decode(new byte[] {})
                : StringHelper.format(StringDecoder.decode(new byte[] {}), this.getEmailAddress());
        AttributeCollection attributes = new AttributeCollection();

        if (!StringHelper.isNullOrEmpty(this.getDisplayName())) {
            attributes.addAttribute(new DisplayNameAttribute(this.getDisplayName()));
        }

        int recipType = 0;
        int[] recipFlag = new int[] { 0 };
        // PR_RECIPIENT_FLAGS
        final boolean hasFlags = isSend && this.tryGetPropertyInt32(1610416131L, recipFlag);
        final int recipFlags = recipFlag[0];

        if (hasFlags) {
            int[] recipTypeBuf = new int[] { 0 };

            boolean isAddressNode = ((recipFlags & 32) == 0 && (recipFlags & 2) != 0)
                    || (this.tryGetPropertyInt32(202702851L, recipTypeBuf))
                    && recipTypeBuf[0] == 0;

            recipType = recipTypeBuf[0];

            if (isAddressNode) {
                return new UriAddress(attributes, type);
            }
        }

        if (recipType == MapiRecipientType.MAPI_BCC) {
            attributes.addAttribute(new CookieAttributeName(StringDecoder.decode(new byte[] {})));
        }

        int[] trackStatusBuf = new int[] { 0 };
        this.tryGetPropertyInt32(1610547203L, trackStatusBuf);

        switch (trackStatusBuf[0]) {
            case 2: {
                attributes.addAttribute(TrackStatusAttribute.Tentative);
                break;
            }
            case 3: {
                attributes.addAttribute(TrackStatusAttribute.Accepted);
                break;
            }
            case 4: {
                attributes.addAttribute(TrackStatusAttribute.Declined);
                break;
            }
        }

        switch (this.getRecipientType()) {
            case MapiRecipientType.MAPI_TO: {
                attributes.addAttribute(RecipientRoleAttribute.To);
                break;
            }
            case MapiRecipientType.MAPI_CC: {
                attributes.addAttribute(RecipientRoleAttribute.Cc);
                break;
            }
            case MapiRecipientType.MAPI_BCC: {
                attributes.addAttribute(RecipientRoleAttribute.Bcc);
                break;
            }
        }

        return new AddressProperty(attributes, type);
    }

    /**
     * Get mapping of this recipient.
     *
     * @return The recipient's mapping
     */
    public final MapiPropertyCollection getNamedProperties() {
        return this.owner != null ? owner.properties.mapNamedProperties(owner.getNamedPropertyMapping())
                : new MapiPropertyCollection();
    }

    /**
     * Resolve NamedProperty.
     *
     * @param property The value
     * @param result   The mapped named property
     * @return True if success.
     */
    @Override
    boolean resolveNamedProperty(MapiProperty property, MapiNamedProperty[] result) {
        result[0] = null;
        return this.owner != null ? this.owner.resolveNamedProperty(property, result) : false;
    }

    private PropertyStreamMap buildContentStorage() {
        PropertyStreamMap storages = new PropertyStreamMap();

        for (final MapiProperty propery : (IGenericCollection<MapiProperty>) this.getProperties().getValues()) {
            if (!propery.isVariableLength()) {
                continue;
            }

            storages.addStream(
                    StringHelper.format(StringDecoder.decode(new byte[] {}), propery.getTag()),
                    new MemoryStream(propery.getData()));
        }

        MapiPropertyStream propertyStream = new MapiRecipientPropertyStream(getProperties());
        storages.addItem(propertyStream.getName(), propertyStream.getContent());
        return storages;
    }

    /**
     * Normalizes the account and writes the address properties.
     *
     * @param account        The account value
     * @param addrType       The address type
     * @param displayName    The display name
     * @param recipientClass The recipient type
     * @param index          The index value
     * @param encodingType   The encoding type
     * @param encoding       The encoding value
     */
    private void setAddressProperties(String account, String addrType, String displayName, int recipientClass,
            int index, int encodingType, TextEncoding encoding) {
        // Unwrap the account from its prefix and suffix
        String uriAccount = account;
        String uriAddrType = addrType;

        if (StringDecoder.decode(new byte[] {}).equals(uriAddrType)
                && StringHelper.startsWith(uriAccount, StringDecoder.decode(new byte[] {}), CodePageHelper2.getDefaultCodePage())
                && StringHelper.endsWith(uriAccount, "")) {
            uriAccount = StringHelper.substring(uriAccount, 5, uriAccount.length() - 6);

            if (StringHelper.isNullOrEmpty(uriAddrType)) {
                uriAddrType = StringDecoder.decode(new byte[] {});
            }
        } else if ("".equals(uriAddrType)
                && StringHelper.startsWith(uriAccount, StringDecoder.decode(new byte[] {}), CodePageHelper2.getDefaultCodePage())
                && StringHelper.endsWith(uriAccount, "")) {
            uriAccount = StringHelper.substring(uriAccount, 4, uriAccount.length() - 5);

            if (StringHelper.isNullOrEmpty(uriAddrType)) {
                uriAddrType = "";
            }
        } else if (StringDecoder.decode(new byte[] {}).equals(uriAddrType)
                && StringHelper.startsWith(uriAccount, StringDecoder.decode(new byte[] {}), CodePageHelper2.getDefaultCodePage())
                && StringHelper.endsWith(uriAccount, "")) {
            uriAccount = StringHelper.substring(uriAccount, 6, uriAccount.length() - 7);

            if (StringHelper.isNullOrEmpty(uriAddrType)) {
                uriAddrType = StringDecoder.decode(new byte[] {});
            }
        }

        // PR_INSTANCE_KEY derived from the index
        this.setProperty(MapiProperty.createMapiPropertyFromBytes(267780354L, MapiUtils.longToBytes(index * 3 + 2399141888L)));

        // PR_ENTRYID
        byte[] body = MapiUtils.buildBodyStream(uriAccount, displayName, uriAddrType);
        this.setProperty(MapiProperty.createMapiPropertyFromBytes(268370178L, body));

        // Display name, address type and email address; the tag is one higher for Unicode
        this.setProperty(MapiProperty.createMapiPropertyFromBytes(805371934L + encodingType, encoding
                .getBytes(StringHelper.isNullOrEmpty(displayName) ? uriAccount : displayName)));
        this.setProperty(MapiProperty.createMapiPropertyFromBytes(805437470L + encodingType, encoding
                .getBytes(uriAddrType)));
        this.setProperty(MapiProperty.createMapiPropertyFromBytes(805503006L + encodingType, encoding
                .getBytes(uriAccount)));

        if (displayName == null) {
            displayName = StringHelper.EMPTY;
        }

        String eStr = StringHelper.format(
                "",
                !StringHelper.isNullOrEmpty(uriAccount) ? StringHelper.wrapAddress(uriAccount)
                        : StringHelper.wrapAddress(displayName),
                uriAddrType);
        // PR_SEARCH_KEY
        this.setProperty(MapiProperty.createMapiPropertyFromBytes(806027522L, TextEncoding.getAnsi().getBytes(eStr)));
        // PR_RECIPIENT_TYPE
        this.setProperty(MapiProperty.createMapiPropertyFromLong(202702851L, recipientClass));
        // PR_ROWID
        this.setProperty(MapiProperty.createMapiPropertyFromLong(805306371L, index, 0));
    }

    /**
     * Copies the recipient to new object with the same meaning values
     *
     * @return copy of this recipient
     */
    final MapiRecipient copy() {
        MapiRecipient recipient = new MapiRecipient();
        getProperties().copyPropertiesTo(recipient.getProperties());
        recipient.cachedCodePage = cachedCodePage;
        return recipient;
    }
}
