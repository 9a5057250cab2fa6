package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.util.StringHelper2;
import com.belvovio.parser.internal.mapi.system.DateTime;

import java.util.Date;

public final class MapiContactEventPropertySet extends MapiContactPropertySet {
    // //////////////////////////////////////////////////////////////////////////
    // #region Fields
    // //////////////////////////////////////////////////////////////////////////

    /**
     * Saved birthday date and time.
     */
    private DateTime birthdayTime = new DateTime();
    private DateTime weddingAnniversaryTime = new DateTime();

    // #endregion

    // //////////////////////////////////////////////////////////////////////////
    // #region Constructors
    // //////////////////////////////////////////////////////////////////////////

    /**
     * Initializes a new instance of the <see
     * cref="MapiContactEventPropertySet"/> class.
     *
     * @param message
     *            The message.
     */
    MapiContactEventPropertySet(final MapiMessageItemBase message) {
        ArgumentValidator.checkNotNull(message, ByteStringDecoder.decode(new byte[]{}));

        this.message = message;
    }

    /**
     * Initializes a new instance of the <see
     * cref="MapiContactEventPropertySet"/> class.
     */
    public MapiContactEventPropertySet() {
    }

    /**
     * Initializes a new instance of the {@link MapiContactEventPropertySet}
     * class.
     *
     * @param properties
     *            The properties.
     */
    public MapiContactEventPropertySet(MapiPropertyCollection properties) {
        if (properties.containsKey(977403968L)) {
            properties.get_Item(977403968L).getDateTimeValue().CloneTo(birthdayTime);
        }

        if (properties.containsKey(977338432L)) {
            properties.get_Item(977338432L).getDateTimeValue()
                    .CloneTo(weddingAnniversaryTime);
        }
    }

    /**
     * Initializes a new instance of the <see
     * cref="MapiContactEventPropertySet"/> class.
     *
     * @param properties
     *            The vcard properties.
     */
    MapiContactEventPropertySet(final VCardPropertyList properties) {
        if (properties.containsKey(ByteStringDecoder.decode(new byte[]{}))) {
            DateTime[] value = new DateTime[]{birthdayTime};
            properties.getByName(ByteStringDecoder.decode(new byte[]{}))
                    .tryParseDate(value);
            value[0].CloneTo(birthdayTime);
        }

        String date = StringHelper2.Empty;

        if (properties.containsKey(ByteStringDecoder.decode(new byte[]{}))) {
            date = properties.getByName(ByteStringDecoder.decode(new byte[]{}))
                    .getDecodedValue();
        }

        if (properties.containsKey(ByteStringDecoder.decode(new byte[]{}))) {
            date = properties.getByName(ByteStringDecoder.decode(new byte[]{}))
                    .getDecodedValue();
        }

        if (properties.containsKey(ByteStringDecoder.decode(new byte[]{}))) {
            date = properties
                    .getByName(ByteStringDecoder.decode(new byte[]{}))
                    .getDecodedValue();
        }

        if (properties
                .containsKey(ByteStringDecoder.decode(new byte[]{}))) {
            date = properties.getByName(ByteStringDecoder.decode(new byte[]{})).getDecodedValue();
        }

        if (!StringHelper2.isNullOrEmpty(date)) {
            DateTime[] value = new DateTime[]{weddingAnniversaryTime};

            boolean succ = DateTime.tryParse(date, value);

            value[0].CloneTo(weddingAnniversaryTime);

            if (!succ) {
                value[0] = weddingAnniversaryTime;

                DateTime.tryParseExact(date, ByteStringDecoder.decode(new byte[]{}), null, 0, value);

                value[0].CloneTo(weddingAnniversaryTime);
            }
        }
    }

    // #endregion

    // //////////////////////////////////////////////////////////////////////////
    // #region Properties
    // //////////////////////////////////////////////////////////////////////////

    /**
     * Gets the birthday date.
     *
     * @return Birthday date.
     */
    public final Date getBirthday() {
        return DateTimeConverter.toJavaDate(this.birthdayValue());
    }

    /**
     * Returns buffered birthday date and time.
     *
     * @return Birthday date and time.
     */
    DateTime birthdayValue() {
        DateTime retval;
        if (this.message != null) {
            retval = this.fetchBirthday();
        } else {
            retval = this.birthdayTime;
        }

        return retval;
    }

    /**
     * Sets the birthday date.
     *
     * @param value
     *            The birthday date.
     */
    public final void setBirthday(final Date value) {
        setBirthdayTime(DateTime.fromJava(value));
    }

    /**
     * Sets the birthday date and time.
     *
     * @param value
     *            The birthday date and time.
     */
    void setBirthdayTime(final DateTime value) {
        DateTime[] v0 = new DateTime[] { this.birthdayTime };
        setDateTimeProperty(977403968L, value.Clone(), v0);
        v0[0].CloneTo(this.birthdayTime);
    }

    /**
     * Gets the wedding anniversary date.
     *
     * @return Wedding anniversary date.
     */
    public final Date getWeddingAnniversary() {
        return DateTimeConverter.toJavaDate(this.weddingAnniversaryValue());
    }

    /**
     * Returns buffered wedding anniversary date and time.
     *
     * @return Wedding anniversary date and time.
     */
    DateTime weddingAnniversaryValue() {
        DateTime retval;
        if (this.message != null) {
            retval = this.fetchWeddingAnniversary();
        } else {
            retval = this.weddingAnniversaryTime;
        }

        return retval;
    }

    /**
     * Sets the wedding anniversary date.
     *
     * @param value
     *            The wedding anniversary date.
     */
    public final void setWeddingAnniversary(final Date value) {
        setWeddingAnniversaryTime(DateTime.fromJava(value));
    }

    /**
     * Sets the wedding anniversary date and time.
     *
     * @param value
     *            The wedding anniversary date and time.
     */
    void setWeddingAnniversaryTime(final DateTime value) {
        DateTime v0[] = new DateTime[] { this.weddingAnniversaryTime };
        setDateTimeProperty(977338432L, value.Clone(), v0);
        v0[0].CloneTo(this.weddingAnniversaryTime);
    }

    // #endregion

    // //////////////////////////////////////////////////////////////////////////
    // #region Methods
    // //////////////////////////////////////////////////////////////////////////

    /**
     * Writes the properties.
     *
     * @param properties
     *            The VCard properties.
     */
    final void writeProperties(VCardPropertyList properties) {
        if (this.birthdayValue().getTicks() > 0) {
            VCardProperty property = new VCardProperty();

            property.setName(ByteStringDecoder.decode(new byte[]{}));
            property.setDecodedValue(this.birthdayValue()
                    .toString(ByteStringDecoder.decode(new byte[]{})));

            properties.addItem(property);
        }
        if (this.weddingAnniversaryValue().getTicks() > 0) {
            VCardProperty property = new VCardProperty();
            property.setName(ByteStringDecoder.decode(new byte[]{}));
            property.setDecodedValue(this.weddingAnniversaryValue()
                    .toString(ByteStringDecoder.decode(new byte[]{})));

            properties.addItem(property);
        }
    }

    /**
     * Binds message.
     *
     * @param message
     *            The message.
     */
    @Override
    void bindMessage(MapiMessageItemBase message) {
        this.message = message;

        this.saveProperties();
    }

    /**
     * Saves the properties.
     */
    private void saveProperties() {
        if (DateTime.op_Inequality(this.birthdayTime, DateTime.MinValue)) {
            this.message.setProperty(MapiProperty.createMapiPropertyFromFileTime(
                    977403968L, this.birthdayTime.Clone()));
        }

        if (DateTime.op_Inequality(this.weddingAnniversaryTime, DateTime.MinValue)) {
            this.message.setProperty(MapiProperty.createMapiPropertyFromFileTime(
                    977338432L, this.weddingAnniversaryTime.Clone()));
        }
    }

    /**
     * Fetches the wedding anniversary date and time.
     *
     * @return The wedding anniversary date and time.
     */
    private DateTime fetchWeddingAnniversary() {
        if (this.message.getProperties().containsKey(KnownPropertyList.WEDDING_ANNIVERSARY.getTag())) {
            DateTime value = this.message
                    .getDateTime(KnownPropertyList.WEDDING_ANNIVERSARY.getTag());
            return ((value != null) ? value.Clone() : DateTime.MinValue.Clone());
        } else {
            // fall back to the named property
            long tag = this.message.getNamedPropertyTag(32991);
            DateTime value = this.message.getDateTime(tag);
            return ((value != null) ? (value.Clone().toUniversalTime()) : DateTime.MinValue.Clone());
        }
    }

    /**
     * Fetches the birthday date and time.
     *
     * @return The birthday date and time.
     */
    private DateTime fetchBirthday() {
        if (this.message.getProperties().containsKey(KnownPropertyList.BIRTHDAY.getTag())) {
            DateTime value = this.message.getDateTime(KnownPropertyList.BIRTHDAY
                    .getTag());
            return ((value != null) ? value.Clone() : DateTime.MinValue.Clone());
        } else {
            // fall back to the named property
            long tag = this.message.getNamedPropertyTag(32990);
            DateTime value = this.message.getDateTime(tag);
            return ((value != null) ? (value.Clone().toUniversalTime()) : DateTime.MinValue.Clone());
        }

    }

    // #endregion
}
