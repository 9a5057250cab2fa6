/*
 * Holds a contact's remaining fields: private and journal flags, a reminder time and topic, and
 * four user fields. Each is backed by a private field and read or written through inherited
 * property helpers, using a named-property id and one of two OIDs. The vCard constructor fills the
 * user fields from properties chosen by their first extra parameter, and writeTo emits them again
 * in the same form. attachTo sets the message, and saveProperties then writes every non-default
 * value into it. Strings are written as type 0x1F or 0x1E, depending on whether the store accepts
 * Unicode.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.encoding.NativeImage;
import com.belvovio.parser.internal.mapi.system.BitConverter;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

import java.util.Date;

public final class MapiContactOtherPropertySet extends MapiContactPropertySet
{
    public MapiContactOtherPropertySet()
    {
    }

    /**
     * The message is validated and kept, so the getters can consult it.
     */
    MapiContactOtherPropertySet(MapiMessageItemBase msg)
    {
        Validator.check(msg, StringDecoder.decode(new byte[] {}));
        this.message = msg;
    }
    MapiContactOtherPropertySet(VCardPropertyList properties)
    {
        for (VCardProperty p : properties.getAllByName(StringDecoder.decode(new byte[] {})))
        {
            // Only the first extra parameter is compared, and properties without any are skipped.
            // The first matching branch wins, and a later property for the same field overwrites
            // an earlier one.
            if (p.getExtraParameters().size() > 0 && (StringDecoder.decode(new byte[] {})).equals(p.getExtraParameters().get_Item(0)))
                this.setUserField1((p.getDecodedValue()));
            else if (p.getExtraParameters().size() > 0 && (StringDecoder.decode(new byte[] {})).equals(p.getExtraParameters().get_Item(0)))
                this.setUserField2((p.getDecodedValue()));
            else if (p.getExtraParameters().size() > 0 && (StringDecoder.decode(new byte[] {})).equals(p.getExtraParameters().get_Item(0)))
                this.setUserField3((p.getDecodedValue()));
            else if (p.getExtraParameters().size() > 0 && (StringDecoder.decode(new byte[] {})).equals(p.getExtraParameters().get_Item(0)))
                this.setUserField4((p.getDecodedValue()));
        }
    }

    /**
     * The flag is looked up by id 0x8506 alone, while the setter also passes knownOid01; the
     * journal flag below uses 0x8025 with knownOid03.
     */
    public final boolean getPrivate()
    {
        return getBooleanProperty(0x8506, this.isPrivate);
    }
    public final void setPrivate(boolean value)
    {
        // The one-element array carries the field in and the helper's result back out; every
        // setter in this class follows this pattern.
        boolean[] arrPrivate = new boolean[] { this.isPrivate };
        setBooleanProperty(0x8506, value, OidConstants.knownOid01.toByteArray(), arrPrivate);
        this.isPrivate = arrPrivate[0];
    }

    private boolean isPrivate;


    public final boolean getJournal()
    {
        return getBooleanProperty(0x8025, this.isJournal);
    }
    public final void setJournal(boolean value)
    {
        boolean[] arrParam = new boolean[] { this.isJournal };
        setBooleanProperty(0x8025, value, OidConstants.knownOid03.toByteArray(), arrParam);
        this.isJournal = arrParam[0];
    }

    private boolean isJournal;


    public final Date getReminderTime()
    {
        return DateTime.toJava(getReminderDateTime());
    }

    /**
     * A clone of the field goes to getDateTimeProperty, so the stored instance is never handed out
     * directly.
     */
    DateTime getReminderDateTime()
    {
        return getDateTimeProperty(0x8502, this.reminderTime.Clone());
    }
    public final void setReminderTime(Date value)
    {
        setReminderDateTime(DateTime.fromJava(value));
    }

    void setReminderDateTime(DateTime value)
    {
        DateTime[] arrDt = new DateTime[] { this.reminderTime };
        // value.Clone() keeps the caller's instance apart from the stored one. CloneTo then copies
        // the result into the existing field object rather than replacing it.
        setDateTimeProperty(0x8502, value.Clone(), OidConstants.knownOid01.toByteArray(), arrDt);
        arrDt[0].CloneTo(this.reminderTime);
    }

    /**
     * Starts as a new DateTime and is never reassigned, so the reminder getters and setters always
     * have an instance to clone.
     */
    private DateTime reminderTime = new DateTime();


    /**
     * The topic and user fields go through the named-string helpers, which take an OID in the
     * setter like the booleans do.
     */
    public final String getReminderTopic()
    {
        return getNamedStringProperty(0x8530, this.reminderTopic);
    }
    public final void setReminderTopic(String value)
    {
        String[] arrTopic = new String[] { this.reminderTopic };
        setNamedStringProperty(0x8530, value, OidConstants.knownOid01.toByteArray(), arrTopic);
        this.reminderTopic = arrTopic[0];
    }

    private String reminderTopic;


    /**
     * The four user fields use consecutive ids 0x804F through 0x8052, all under knownOid03.
     */
    public final String getUserField1()
    {
        return getNamedStringProperty(0x804F, this.userField1);
    }
    public final void setUserField1(String value)
    {
        String[] arrToken = new String[] { this.userField1 };
        setNamedStringProperty(0x804F, value, OidConstants.knownOid03.toByteArray(), arrToken);
        this.userField1 = arrToken[0];
    }

    private String userField1;


    public final String getUserField2()
    {
        return getNamedStringProperty(0x8050, this.userField2);
    }
    public final void setUserField2(String value)
    {
        String[] arrToken = new String[] { this.userField2 };
        setNamedStringProperty(0x8050, value, OidConstants.knownOid03.toByteArray(), arrToken);
        this.userField2 = arrToken[0];
    }

    private String userField2;


    public final String getUserField3()
    {
        return getNamedStringProperty(0x8051, this.userField3);
    }
    public final void setUserField3(String value)
    {
        String[] arrToken = new String[] { this.userField3 };
        setNamedStringProperty(0x8051, value, OidConstants.knownOid03.toByteArray(), arrToken);
        this.userField3 = arrToken[0];
    }

    private String userField3;


    public final String getUserField4()
    {
        return getNamedStringProperty(0x8052, this.userField4);
    }
    public final void setUserField4(String value)
    {
        String[] arrToken = new String[] { this.userField4 };
        setNamedStringProperty(0x8052, value, OidConstants.knownOid03.toByteArray(), arrToken);
        this.userField4 = arrToken[0];
    }

    private String userField4;

    /**
     * Each non-empty user field becomes one new property with a single extra parameter, appended
     * with addItem. Calling this twice on the same list therefore adds each field twice, and empty
     * fields add nothing.
     */
    final void writeTo(VCardPropertyList properties)
    {
        if (!StringHelper.isNullOrEmpty(this.getUserField1()))
        {
            VCardProperty prop = new VCardProperty();
            prop.setName(StringDecoder.decode(new byte[] {}));
            prop.addExtraParameter(StringDecoder.decode(new byte[] {}));
            prop.setDecodedValue(this.getUserField1());
            properties.addItem(prop);
        }
        if (!StringHelper.isNullOrEmpty(this.getUserField2()))
        {
            VCardProperty prop = new VCardProperty();
            prop.setName(StringDecoder.decode(new byte[] {}));
            prop.addExtraParameter(StringDecoder.decode(new byte[] {}));
            prop.setDecodedValue(this.getUserField2());
            properties.addItem(prop);
        }
        if (!StringHelper.isNullOrEmpty(this.getUserField3()))
        {
            VCardProperty prop = new VCardProperty();
            prop.setName(StringDecoder.decode(new byte[] {}));
            prop.addExtraParameter(StringDecoder.decode(new byte[] {}));
            prop.setDecodedValue(this.getUserField3());
            properties.addItem(prop);
        }
        if (!StringHelper.isNullOrEmpty(this.getUserField4()))
        {
            VCardProperty prop = new VCardProperty();
            prop.setName(StringDecoder.decode(new byte[] {}));
            prop.addExtraParameter(StringDecoder.decode(new byte[] {}));
            prop.setDecodedValue(this.getUserField4());
            properties.addItem(prop);
        }
    }

    /**
     * The message must be assigned before saveProperties, which validates it and writes into it.
     */
    @Override
    void attachTo(MapiMessageItemBase message)
    {
        this.message = message;
        this.saveProperties();
    }

    /**
     * Unlike the name set, this reads through the getters, so values the message already holds may
     * be read back and rewritten. The string type is chosen once for every write.
     */
    private void saveProperties()
    {
        Validator.check(this.message, StringDecoder.decode(new byte[] {}));
        int cellType = this.message.isStoreUnicodeOk() ? 0x1F : 0x1E;
        NativeImage nativeImage = this.message.getNativeImage();

        // Flags are written only when true, as type 0x000B holding the bytes of 1L. A false flag
        // writes nothing and leaves any existing value alone.
        if (this.getPrivate())
            this.message.setProperty(0x000B, BitConverter.getBytesInt64(1L), 0x8506L, OidConstants.knownOid01.toByteArray());

        if (this.getJournal())
            this.message.setProperty(0x000B, BitConverter.getBytesInt64(1L), 0x8025L, OidConstants.knownOid03.toByteArray());

        // Skipped when the reminder equals DateTime.MinValue. Otherwise it is converted with
        // createMapiPropertyFromFileTime, and the resulting data is stored with type 0x40 under
        // 0x8502.
        if (DateTime.op_Inequality(this.getReminderDateTime(), DateTime.MinValue))
        {
            MapiProperty reminderProp = MapiProperty.createMapiPropertyFromFileTime(1L, this.getReminderDateTime().Clone());
            this.message.setProperty(0x40, reminderProp.getData(), 0x8502L, OidConstants.knownOid01.toByteArray());
        }
        // The topic and each user field are written only when non-empty.
        if (!StringHelper.isNullOrEmpty(this.getReminderTopic()))
            this.message.setProperty(cellType, nativeImage.getBytes(this.getReminderTopic()), 0x8530L, OidConstants.knownOid01.toByteArray());

        if (!StringHelper.isNullOrEmpty(this.getUserField1()))
            this.message.setProperty(cellType, nativeImage.getBytes(this.getUserField1()), 0x804FL, OidConstants.knownOid03.toByteArray());

        if (!StringHelper.isNullOrEmpty(this.getUserField2()))
            this.message.setProperty(cellType, nativeImage.getBytes(this.getUserField2()), 0x8050L, OidConstants.knownOid03.toByteArray());

        if (!StringHelper.isNullOrEmpty(this.getUserField3()))
            this.message.setProperty(cellType, nativeImage.getBytes(this.getUserField3()), 0x8051L, OidConstants.knownOid03.toByteArray());

        if (!StringHelper.isNullOrEmpty(this.getUserField4()))
            this.message.setProperty(cellType, nativeImage.getBytes(this.getUserField4()), 0x8052L, OidConstants.knownOid03.toByteArray());
    }
}
