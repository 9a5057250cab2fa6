/*
 * Holds a contact's name fields and keeps them in step with three sources: a vCard property list,
 * a MAPI property collection, and an attached message item. Each value lives in a private field.
 * The getters and setters pass that field and the field's tag to the inherited getStringProperty
 * and setStringProperty helpers. attachTo stores the message and then pushes every field into it
 * through saveProperties, while writeTo copies the current values back out to a vCard list. The
 * file-under text is special: when nothing has been stored, it is computed from the name parts and
 * cached on first read.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.internal.encoding.NativeImage;
import com.belvovio.parser.internal.mapi.system.BitConverter;

public final class MapiContactNamePropertySet extends MapiContactPropertySet
{
    public MapiContactNamePropertySet()
    {
    }
    /**
     * Builds the file-under and display-name strings from format templates. A null or empty given
     * or middle name contributes StringHelper.EMPTY instead of a formatted piece, so a missing
     * part adds no text of its own. The surname is passed to the file-under template unguarded.
     */
    public MapiContactNamePropertySet(String givenName, String middleName, String surname)
    {
        this.givenName = givenName;
        this.middleName = middleName;
        this.surname = surname;
        this.setFileUnder(StringHelper.format(StringDecoder.decode(new byte[] {}), new Object[] { surname, StringHelper.isNullOrEmpty(givenName) ? StringHelper.EMPTY : StringHelper.format(StringDecoder.decode(new byte[] {}), new Object[] { givenName }), StringHelper.isNullOrEmpty(middleName) ? StringHelper.EMPTY : StringHelper.format(StringDecoder.decode(new byte[] {}), new Object[] { middleName }) }));
        this.setDisplayName(StringHelper.format(StringDecoder.decode(new byte[] {}), new Object[] { StringHelper.isNullOrEmpty(givenName) ? StringHelper.EMPTY : givenName, StringHelper.isNullOrEmpty(middleName) ? StringHelper.EMPTY : StringHelper.format(StringDecoder.decode(new byte[] {}), new Object[] { middleName }), StringHelper.isNullOrEmpty(surname) ? StringHelper.EMPTY : StringHelper.format(StringDecoder.decode(new byte[] {}), new Object[] { surname }) }));
    }

    /**
     * Reads the structured name as a semicolon list in the order surname, given, middle, prefix,
     * generation. Each length check skips absent trailing parts, so if splitting yields two parts,
     * only the surname and given name are set.
     */
    MapiContactNamePropertySet(VCardPropertyList properties)
    {
        if (properties.containsName(""))
        {
            String[] parts = VCardProperty.splitSemicolonValues(properties.getByName("").getDecodedValue());
            if (parts.length > 0)
                this.setSurname(parts[0]);
            if (parts.length > 1)
                this.setGivenName(parts[1]);
            if (parts.length > 2)
                this.setMiddleName(parts[2]);
            if (parts.length > 3)
                this.setDisplayNamePrefix(parts[3]);
            if (parts.length > 4)
                this.setGeneration(parts[4]);
        }
        // The display name is taken from the joined values of its property, not from the single
        // decoded value.
        if (properties.containsName(""))
            this.setDisplayName((properties.getByName("").getJoinedValues()));
        if (properties.containsName(StringDecoder.decode(new byte[] {})))
            this.setNickname(properties.getByName(StringDecoder.decode(new byte[] {})).getDecodedValue());
        if (properties.containsName(StringDecoder.decode(new byte[] {})))
            this.setFileUnder(properties.getByName(StringDecoder.decode(new byte[] {})).getDecodedValue());

        // 0xFFFFFFFFL - 2 is 4294967293 (0xFFFFFFFD), the same value that writeTo and the message
        // writes in setFileUnder and saveProperties use.
        this.fileUnderId = 0xFFFFFFFFL - 2;
    }
    /**
     * The message is validated and kept, so later reads and writes can go through it.
     */
    MapiContactNamePropertySet(MapiMessageItemBase msg)
    {
        Validator.check(msg, StringDecoder.decode(new byte[] {}));
        this.message = msg;
    }

    /**
     * Copies each tag present in the collection straight into its field, bypassing the setters, so
     * nothing is written anywhere else. Absent tags leave the field null, or leave fileUnderId at
     * 0. The value under 0x80060003 is read as a 32-bit int and widened to long.
     */
    MapiContactNamePropertySet(MapiPropertyCollection properties)
    {
        if (properties.containsKey(0x3A4F001EL))
            this.nickname = (properties.get_Item(0x3A4F001EL).getString());
        if (properties.containsKey(0x3A05001EL))
            this.generation = (properties.get_Item(0x3A05001EL).getString());
        if (properties.containsKey(0x3A45001EL))
            this.displayNamePrefix = (properties.get_Item(0x3A45001EL).getString());
        if (properties.containsKey(0x3A11001EL))
            this.surname = (properties.get_Item(0x3A11001EL).getString());
        if (properties.containsKey(0x3A44001EL))
            this.middleName = (properties.get_Item(0x3A44001EL).getString());
        if (properties.containsKey(0x3a06001eL))
            this.givenName = (properties.get_Item(0x3a06001eL).getString());
        if (properties.containsKey(0x3a0a001eL))
            this.initials = (properties.get_Item(0x3a0a001eL).getString());
        if (properties.containsKey(0x3001001EL))
            this.displayName = (properties.get_Item(0x3001001EL).getString());
        if (properties.containsKey(0x8005001eL))
            this.fileUnder = (properties.get_Item(0x8005001eL).getString());
        if (properties.containsKey(0x80060003L))
            this.fileUnderId = properties.get_Item(0x80060003L).getInt32();
    }

    /**
     * Passes the tag and the cached field to getStringProperty; every name getter below does the
     * same with its own tag.
     */
    public final String getNickname()
    {
        return getStringProperty(0x3A4F001EL, this.nickname);
    }
    /**
     * The one-element array lets setStringProperty hand back the field's new value, which is then
     * copied into the field; every name setter below follows this pattern with its own tag.
     */
    public final void setNickname(String value)
    {
        String[] arrNickname = new String[] { this.nickname };
        setStringProperty(0x3A4F001EL, value, arrNickname);
        this.nickname = arrNickname[0];
    }

    public final String getGeneration()
    {
        return getStringProperty(0x3A05001EL, this.generation);
    }
    public final void setGeneration(String value)
    {
        String[] arrNickname = new String[] { this.generation };
        setStringProperty(0x3A05001EL, value, arrNickname);
        this.generation = arrNickname[0];
    }

    public final String getDisplayNamePrefix()
    {
        return getStringProperty(0x3A45001EL, this.displayNamePrefix);
    }
    public final void setDisplayNamePrefix(String value)
    {
        String[] arrNickname = new String[] { this.displayNamePrefix };
        setStringProperty(0x3A45001EL, value, arrNickname);
        this.displayNamePrefix = arrNickname[0];
    }

    public final String getSurname()
    {
        return getStringProperty(0x3A11001EL, this.surname);
    }
    public final void setSurname(String value)
    {
        String[] arrNickname = new String[] { this.surname };
        setStringProperty(0x3A11001EL, value, arrNickname);
        this.surname = arrNickname[0];
    }

    public final String getMiddleName()
    {
        return getStringProperty(0x3A44001EL, this.middleName);
    }
    public final void setMiddleName(String value)
    {
        String[] arrNickname = new String[] { this.middleName };
        setStringProperty(0x3A44001EL, value, arrNickname);
        this.middleName = arrNickname[0];
    }

    public final String getGivenName()
    {
        return getStringProperty(0x3a06001eL, this.givenName);
    }
    public final void setGivenName(String value)
    {
        String[] arrNickname = new String[] { this.givenName };
        setStringProperty(0x3a06001eL, value, arrNickname);
        this.givenName = arrNickname[0];
    }

    public final String getInitials()
    {
        return getStringProperty(0x3a0a001eL, this.initials);
    }
    public final void setInitials(String value)
    {
        String[] arrNickname = new String[] { this.initials };
        setStringProperty(0x3a0a001eL, value, arrNickname);
        this.initials = arrNickname[0];
    }

    public final String getDisplayName()
    {
        return getStringProperty(0x3001001EL, this.displayName);
    }
    public final void setDisplayName(String value)
    {
        String[] arrNickname = new String[] { this.displayName };
        setStringProperty(0x3001001EL, value, arrNickname);
        this.displayName = arrNickname[0];
    }

    /**
     * For an attached message the value is looked up in this order: the message property under the
     * tag resolved from 0x8005, then the cached field, then a freshly computed value. The computed
     * value is cached in the field but not written to the message.
     */
    public final String getFileUnder()
    {
        // for attached contact
        if (this.message != null)
        {
            String fileUnderValue = this.message.tryGetPropertyString(this.message.getTagId(0x8005));
            if (fileUnderValue == null)
                fileUnderValue = this.fileUnder;

            if (fileUnderValue == null)
                fileUnderValue = this.fileUnder = computeFileUnder();

            return fileUnderValue;
        }
        // Unattached: computed once and cached. Once the cache is non-null, later changes to the
        // name parts do not recompute it; only setFileUnder replaces it.
        return (this.fileUnder == null) ? this.fileUnder = computeFileUnder() : this.fileUnder;
    }
    public final void setFileUnder(String value)
    {
        if (this.message != null)
        {
            NativeImage nativeImage = this.message.getNativeImage();
            boolean isUnicode = this.message.isStoreUnicodeOk();
            // Null or empty values are not written to the message, yet the field below still takes
            // them. Any earlier message value therefore stays in place, and getFileUnder, which
            // checks the message first, still returns it.
            if (!StringHelper.isNullOrEmpty(value))
            {
                // 0x1F is used when the store accepts Unicode, otherwise 0x1E; the text bytes come
                // from the message's NativeImage.
                int fileUnderType = isUnicode ? 0x1F : 0x1E;
                this.message.setProperty(fileUnderType, nativeImage.getBytes(value), 0x8005L, OidConstants.knownOid03.toByteArray());
                // Alongside the text, the id under 0x8006 is set to 4294967293, written as the
                // bytes of a 64-bit value.
                this.message.setProperty(0x3, BitConverter.getBytesInt64(0xFFFFFFFFL - 0x2), 0x8006L, OidConstants.knownOid03.toByteArray());
            }
        }
        this.fileUnder = value;
    }

    /**
     * The message's 0x8006 property, read as 32-bit, takes precedence over the field whenever it
     * is present.
     */
    public final long getFileUnderID()
    {
        // for attached contact
        if (this.message != null && this.message.getProperties().containsKey(this.message.getTagId(0x8006)))
            return this.message.getProperties().get_Item(this.message.getTagId(0x8006)).getInt32();

        return this.fileUnderId;
    }
    /**
     * Only the field changes. For an attached message that already holds 0x8006, getFileUnderID
     * keeps returning the message value.
     */
    public final void setFileUnderID(long value)
    {
        this.fileUnderId = value;
    }

    private long fileUnderId;

    private String nickname;
    private String generation;
    private String displayNamePrefix;
    private String surname;
    private String middleName;
    private String givenName;
    private String initials;
    private String displayName;
    private String fileUnder;

    /**
     * Writes the five name parts in the same order the vCard constructor reads them, so a round
     * trip keeps each part in place. setByName replaces an existing entry, while the nickname goes
     * through addItem and is appended. The file-under text itself is not written; only fileUnderId
     * is reset.
     */
    final void writeTo(VCardPropertyList properties)
    {
        Validator.check(properties, StringDecoder.decode(new byte[] {}));

        String[] rawName = new String[] { this.getSurname(), this.getGivenName(), this.getMiddleName(), this.getDisplayNamePrefix(), this.getGeneration() };
        VCardProperty nameProperty = new VCardProperty();
        nameProperty.setName("");
        nameProperty.setDecodedValue(VCardProperty.joinSemicolonValues(rawName));
        properties.setByName(nameProperty.getName(), nameProperty);

        // When the display name is empty, nothing is set, so any display-name entry already in the
        // list is left as it was.
        if (!StringHelper.isNullOrEmpty(this.getDisplayName()))
        {
            VCardProperty displayNameProperty = new VCardProperty();
            displayNameProperty.setName("");
            displayNameProperty.setDecodedValue(this.getDisplayName());
            properties.setByName(displayNameProperty.getName(), displayNameProperty);
        }

        this.fileUnderId = 0xFFFFFFFFL - 2;

        if (!StringHelper.isNullOrEmpty(this.getNickname()))
        {
            VCardProperty nicknameProperty = new VCardProperty();
            nicknameProperty.setName(StringDecoder.decode(new byte[] {}));
            nicknameProperty.setDecodedValue(this.getNickname());
            properties.addItem(nicknameProperty);
        }
    }

    /**
     * The message must be assigned before saveProperties runs, because saveProperties dereferences
     * it.
     */
    @Override
    void attachTo(MapiMessageItemBase message)
    {
        this.message = message;
        this.saveProperties();
    }

    /**
     * Writes the raw fields rather than the getters' results, one MapiPropertyHelper.write per
     * tag. The file-under text and its id follow only when the cached text is non-empty, using the
     * same type choice and id value as setFileUnder.
     */
    private void saveProperties()
    {
        NativeImage nativeImage = this.message.getNativeImage();
        MapiPropertyHelper.write(0x3A4F001EL, this.nickname, this.message);
        MapiPropertyHelper.write(0x3A05001EL, this.generation, this.message);
        MapiPropertyHelper.write(0x3A45001EL, this.displayNamePrefix, this.message);
        MapiPropertyHelper.write(0x3A11001EL, this.surname, this.message);
        MapiPropertyHelper.write(0x3A44001EL, this.middleName, this.message);
        MapiPropertyHelper.write(0x3a06001eL, this.givenName, this.message);
        MapiPropertyHelper.write(0x3a0a001eL, this.initials, this.message);
        MapiPropertyHelper.write(0x3001001EL, this.displayName, this.message);

        if (!StringHelper.isNullOrEmpty(this.fileUnder))
        {
            boolean isUnicode = this.message.isStoreUnicodeOk();
            int fileUnderType = isUnicode ? 0x1F : 0x1E;
            this.message.setProperty(fileUnderType, nativeImage.getBytes(this.fileUnder), 0x8005L, OidConstants.knownOid03.toByteArray());
            this.message.setProperty(0x3, BitConverter.getBytesInt64(0xFFFFFFFFL - 0x2), 0x8006L, OidConstants.knownOid03.toByteArray());
        }
    }

    private String computeFileUnder()
    {
        // Joins the parts as "surname, given middle" and trims spaces and commas from both ends.
        // With surname "S" and empty given and middle names, "S,  " becomes "S". With only given
        // name "G", ", G " becomes "G".
        String out = StringHelper.trim(StringHelper.concat(new String[] { this.getSurname(), ", ", this.getGivenName(), " ", this.getMiddleName() }), new char[] { ' ', ',' });
        if (StringHelper.isNullOrEmpty(out) && !StringHelper.isNullOrEmpty(this.getDisplayName()))
        {
            // A display name that already contains a comma is taken as it is.
            if (StringHelper.indexOf(this.getDisplayName(), ',') >= 0)
                out = this.getDisplayName();
            else
            {
                // "Last, First Middle" from the words of the display name
                String[] names = StringHelper.split(this.getDisplayName(), new char[0], (short)1);
                int len = names.length;
                // Words A B C give "C", then "C,", then "C, A B". A single word stays alone, with
                // no comma.
                out = StringHelper.trim(names[len - 1]);
                if (len > 1)
                {
                    out = StringHelper.concat(new String[] { out, "," });
                    for (int i = 0; i < len - 1; ++i)
                        out = StringHelper.concat(new String[] { out, " ", names[i] });
                }
            }
        }
        return out;
    }
}
