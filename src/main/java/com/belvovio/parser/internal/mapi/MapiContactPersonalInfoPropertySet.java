/*
 * Holds a contact's personal details, such as hobbies, spouse, home pages, ID numbers, gender,
 * children and notes. It moves them between three forms: a bound MAPI message, a loose MAPI
 * property collection and a vCard property list. Each value is cached in a field and paired, in
 * its getter and setter, with either a fixed property tag or a named-property id in the contact
 * property set. The message constructor reads everything from a message and keeps it bound. The
 * collection and vCard constructors only fill fields, so bindMessage must later attach a message
 * and flush the fields with saveToMessage, while fillProperties turns the current values back into
 * vCard entries.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.mapi.internal.encoding.NativeImage;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.mapi.internal.util.EnvironmentHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.EnumExtensions;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericList;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;

/**
 * MAPI PropertySet for Contact Item holding Personal Info.
 */
public final class MapiContactPersonalInfoPropertySet extends MapiContactPropertySet
{
    /**
     * Cached string values; each getter and setter pairs one with its property tag, and
     * saveToMessage writes all of them once a message is bound.
     */
    private String hobbies;
    private String spouseName;
    private String language;
    private String personalHomePage;
    private String notes;

    /**
     * Chooses which body form the message constructor copies into notes: 0 is plain text, 1 HTML
     * and 2 RTF. It is only kept here and is never written back by saveToMessage.
     */
    private int bodyType = 0;
    private String location;
    private String instantMessagingAddress;
    private String organizationalIdNumber;
    private String customerId;
    private String governmentIdNumber;
    private String freeBusyLocation;
    private String account;
    private String html;
    private String businessHomePage;
    private String ftpSite;
    private String computerNetworkName;

    /**
     * Raw gender value. Only 1 and 2 are ever written to a message, and when a message is bound
     * getGender reads the message instead of this field.
     */
    private int gender;
    private String referredByName;

    /**
     * Cached child names. This stays null until set or read, and getChildren replaces it whenever
     * a bound message holds a non-empty multi-value list.
     */
    private String[] children;

    // Maps vCard URL types to 0 (business home page) or 1 (personal home page).
    private static final GuidTable homePageLabels = new GuidTable(StringDecryptor.decrypt(new byte[]{}), StringDecryptor.decrypt(new byte[]{}));

    /**
     * Creates an empty set with no message. bindMessage must run before anything reaches a
     * message, because saveToMessage rejects a null message.
     */
    public MapiContactPersonalInfoPropertySet()
    {
    }

    /**
     * Reads every personal value from msg and keeps msg bound, so later getters and setters work
     * through the message. A null msg fails the precondition before any field is assigned.
     */
    MapiContactPersonalInfoPropertySet(MapiMessageItemBase msg)
    {
        Preconditions.checkNotNull(msg, StringDecryptor.decrypt(new byte[]{}));

        message = msg;

        hobbies = msg.tryGetPropertyString(977469470L);
        spouseName = msg.tryGetPropertyString(977797150L);
        language = msg.tryGetPropertyString(973864990L);
        personalHomePage = msg.tryGetPropertyString(978321438L);
        // Notes take the body form that matches the message's body type. A type other than 0, 1 or
        // 2 leaves notes null.
        bodyType = msg.getBodyType();
        switch (bodyType)
        {
            case 0:
                notes = msg.getBody();
                break;

            case 1:
                notes = msg.getBodyHtml();
                break;

            case 2:
                notes = msg.getBodyRtf();
                break;
        }
        location = msg.tryGetPropertyString(973930526L);
        // Named properties have no fixed tag, so the tag for id 0x8062 is resolved through the
        // message before reading. The same is done below for 0x80d8 and 0x802b.
        this.instantMessagingAddress = msg.tryGetPropertyString(msg.getNamedPropertyTag(0x8062));
        organizationalIdNumber = msg.tryGetPropertyString(974127134L);
        customerId = msg.tryGetPropertyString(977928222L);
        governmentIdNumber = msg.tryGetPropertyString(973537310L);
        freeBusyLocation = msg.tryGetPropertyString(msg.getNamedPropertyTag(0x80d8));
        account = msg.tryGetPropertyString(973078558L);
        this.html = msg.tryGetPropertyString(msg.getNamedPropertyTag(0x802b));
        businessHomePage = msg.tryGetPropertyString(978386974L);
        ftpSite = msg.tryGetPropertyString(978059294L);
        computerNetworkName = msg.tryGetPropertyString(977862686L);

        // readGender folds a missing property, or any value other than 1 or 2, to 0.
        gender = readGender(msg);
        referredByName = msg.tryGetPropertyString(977731614L);

        // Children are looked up under tag 978849822 first, and under 978849823 only when the
        // first is absent. An empty list leaves children null, so no zero-length array is stored.
        MapiProperty property = msg.getProperties().get_Item(978849822L);
        if (property == null)
        {
            property = msg.getProperties().get_Item(978849823L);
        }
        if (property != null && property.getMVEntries().size() > 0)
        {
            children = new String[property.getMVEntries().size()];
            for (int i = 0; i < property.getMVEntries().size(); i++)
            {
                children[i] = property.getMVEntries().get_Item(i).toString();
            }
        }
    }

    /**
     * Copies values from a loose property collection and does not assign message, so the values
     * stay in the fields until bindMessage. A value is taken only when its tag is present; absent
     * tags leave string fields null and gender 0.
     */
    public MapiContactPersonalInfoPropertySet(MapiPropertyCollection properties)
    {
        if (properties.containsKey(977469470L))
        {
            this.hobbies = properties.get_Item(977469470L).toString();
        }
        if (properties.containsKey(977797150L))
        {
            this.spouseName = properties.get_Item(977797150L).toString();
        }
        if (properties.containsKey(973864990L))
        {
            this.language = properties.get_Item(973864990L).toString();
        }
        if (properties.containsKey(978321438L))
        {
            this.personalHomePage = properties.get_Item(978321438L).toString();
        }
        if (properties.containsKey(973930526L))
        {
            this.location = properties.get_Item(973930526L).toString();
        }
        // Named values are matched here by the fixed tags 2153906206, 2161639454 and 2150301726
        // rather than resolved through a message, since no message is available to map named ids.
        if (properties.containsKey(2153906206L))
        {
            this.instantMessagingAddress = properties.get_Item(2153906206L).toString();
        }
        if (properties.containsKey(974127134L))
        {
            this.organizationalIdNumber = properties.get_Item(974127134L).toString();
        }
        if (properties.containsKey(977928222L))
        {
            this.customerId = properties.get_Item(977928222L).toString();
        }
        if (properties.containsKey(973537310L))
        {
            this.governmentIdNumber = properties.get_Item(973537310L).toString();
        }
        if (properties.containsKey(2161639454L))
        {
            this.freeBusyLocation = properties.get_Item(2161639454L).toString();
        }
        if (properties.containsKey(973078558L))
        {
            this.account = properties.get_Item(973078558L).toString();
        }
        if (properties.containsKey(2150301726L))
        {
            this.html = properties.get_Item(2150301726L).toString();
        }
        if (properties.containsKey(978386974L))
        {
            this.businessHomePage = properties.get_Item(978386974L).toString();
        }
        if (properties.containsKey(978059294L))
        {
            this.ftpSite = properties.get_Item(978059294L).toString();
        }
        if (properties.containsKey(977862686L))
        {
            this.computerNetworkName = properties.get_Item(977862686L).toString();
        }

        // Gender is read as a short and kept unchanged, so a value other than 1 or 2 survives in
        // the field. saveToMessage later writes only 1 or 2.
        if (properties.containsKey(978124802L))
        {
            this.gender = properties.get_Item(978124802L).getShort();
        }
        if (properties.containsKey(977731614L))
        {
            this.referredByName = properties.get_Item(977731614L).toString();
        }

        // Only tag 978849822 is consulted here. A null result counts as absent, and an empty list
        // leaves children null.
        MapiProperty property = properties.get_Item(978849822L);
        if (property != null && property.getMVEntries().size() > 0)
        {
            this.children = new String[property.getMVEntries().size()];
            for (int i = 0; i < property.getMVEntries().size(); i++)
            {
                this.children[i] = property.getMVEntries().get_Item(i).toString();
            }
        }
    }

    /**
     * Fills the fields from a parsed vCard without assigning a message, so bindMessage is still
     * needed to write them out. Several vCard names can feed one field. They are checked in order
     * and each hit calls the setter again, so when two are present the later check wins.
     */
    MapiContactPersonalInfoPropertySet(VCardPropertyList properties)
    {
        if (properties.contains(StringDecryptor.decrypt(new byte[]{})))
        {
            setHobbies(properties.getFirst(StringDecryptor.decrypt(new byte[]{})).getValue());
        }
        if (properties.contains(StringDecryptor.decrypt(new byte[]{})))
        {
            setHobbies(properties.getFirst(StringDecryptor.decrypt(new byte[]{})).getValue());
        }
        if (properties.contains(StringDecryptor.decrypt(new byte[]{})))
        {
            setSpouseName(properties.getFirst(StringDecryptor.decrypt(new byte[]{})).getValue());
        }
        if (properties.contains(StringDecryptor.decrypt(new byte[]{})))
        {
            setSpouseName(properties.getFirst(StringDecryptor.decrypt(new byte[]{})).getValue());
        }
        if (properties.contains(StringDecryptor.decrypt(new byte[]{})))
        {
            setSpouseName(properties.getFirst(StringDecryptor.decrypt(new byte[]{})).getValue());
        }
        if (properties.contains(StringDecryptor.decrypt(new byte[]{})))
        {
            setSpouseName(properties.getFirst(StringDecryptor.decrypt(new byte[]{})).getValue());
        }
        // The six replacements run innermost first. The first removes a token, the second turns
        // one into the platform line separator, and the rest restore '.', ',', ':' and ';'. Each
        // works on the previous result, so reordering them can change the output.
        if (properties.contains(StringDecryptor.decrypt(new byte[]{})))
        {
            // Unescape the vCard text value.
            setNotes(StringHelper.replace(StringHelper.replace(StringHelper.replace(StringHelper.replace(StringHelper.replace(StringHelper.replace(
                    properties.getFirst(StringDecryptor.decrypt(new byte[]{})).getValue(),
                    StringDecryptor.decrypt(new byte[]{}), StringHelper.Empty),
                    StringDecryptor.decrypt(new byte[]{}), EnvironmentHelper.getNewLine()),
                    StringDecryptor.decrypt(new byte[]{}), "."),
                    StringDecryptor.decrypt(new byte[]{}), ","),
                    StringDecryptor.decrypt(new byte[]{}), ":"),
                    StringDecryptor.decrypt(new byte[]{}), ";"));
        }
        if (properties.contains(StringDecryptor.decrypt(new byte[]{})))
        {
            setInstantMessagingAddress(properties.getFirst(StringDecryptor.decrypt(new byte[]{})).getValue());
        }
        if (properties.contains(StringDecryptor.decrypt(new byte[]{})))
        {
            setInstantMessagingAddress(properties.getFirst(StringDecryptor.decrypt(new byte[]{})).getValue());
        }
        // A present value that equals the compared string under option 5 gives gender 2. Any other
        // value, even an empty one, gives 1, so a present property never leaves gender at 0.
        if (properties.contains(StringDecryptor.decrypt(new byte[]{})))
        {
            if (StringHelper.equals(properties.getFirst(StringDecryptor.decrypt(new byte[]{})).getValue(),
                    StringDecryptor.decrypt(new byte[]{}), (short) 5))
            {
                setGender(2);
            }
            else
            {
                setGender(1);
            }
        }
        // Because of the else, only the first of the two names found is used. Its value is split
        // into child names and passed to setChildren.
        if (properties.contains(StringDecryptor.decrypt(new byte[]{})))
        {
            setChildren(StringHelper.split(properties.getFirst(StringDecryptor.decrypt(new byte[]{})).getValue(),
                    new char[]{}, (short) 1));
        }
        else if (properties.contains(StringDecryptor.decrypt(new byte[]{})))
        {
            setChildren(StringHelper.split(properties.getFirst(StringDecryptor.decrypt(new byte[]{})).getValue(),
                    new char[]{}, (short) 1));
        }

        // Each URL is classified by its type parameters through homePageLabels. A URL whose
        // parameters are null is skipped entirely, not even treated as untyped.
        VCardProperty[] urlProperties = properties.getAll(StringDecryptor.decrypt(new byte[]{}));
        if (urlProperties != null)
        {
            for (VCardProperty urlProperty : urlProperties)
            {
                if (urlProperty.getParameters() != null)
                {
                    boolean isBusiness = false;
                    boolean isPersonal = false;
                    // One URL can carry both labels; it is then stored as both the personal and
                    // the business home page.
                    for (String type : VCardTypeHelper.getTypes(urlProperty))
                    {
                        switch (homePageLabels.indexOf(StringHelper.toLower(type)))
                        {
                            case 0:
                                isBusiness = true;
                                continue;
                            case 1:
                                isPersonal = true;
                                continue;
                            default:
                                continue;
                        }
                    }
                    if (isPersonal)
                    {
                        setPersonalHomePage(urlProperty.getValue());
                    }
                    if (isBusiness)
                    {
                        setBusinessHomePage(urlProperty.getValue());
                    }
                    // Untyped URL: fill the business home page first, then the personal one.
                    if (!isBusiness && !isPersonal)
                    {
                        // Example: untyped URLs A, B and C, in that order, give business page A,
                        // then personal page B, then personal page C, because each later one
                        // overwrites the personal page.
                        if (StringHelper.isNullOrEmpty(getBusinessHomePage()))
                        {
                            setBusinessHomePage(urlProperty.getValue());
                        }
                        else
                        {
                            setPersonalHomePage(urlProperty.getValue());
                        }
                    }
                }
            }
        }
    }

    /**
     * Gets the name of the spouse.
     * @return The name of the spouse.
     */
    public final String getSpouseName()
    {
        // Passes the property tag and the cached field to the inherited helper. The other plain
        // string getters below follow the same pattern.
        return getStringProperty(977797150L, spouseName);
    }

    /**
     * Sets the name of the spouse.
     * @param value The name of the spouse.
     */
    public final void setSpouseName(String value)
    {
        // The one-element array acts as an out parameter. The helper may replace element 0, and
        // the field is then updated from it, so the field follows the helper's result. The other
        // setters repeat this pattern.
        String[] tempVarSpouseName = new String[]{ spouseName};
        setStringProperty(977797150L, value, tempVarSpouseName);
        spouseName = tempVarSpouseName[0];
    }

    /**
     * Gets the personal WWW address.
     * @return The personal WWW address.
     */
    public final String getPersonalHomePage()
    {
        return getStringProperty(978321438L, personalHomePage);
    }

    /**
     * Sets the personal WWW address.
     * @param value The personal WWW address.
     */
    public final void setPersonalHomePage(String value)
    {
        String[] tempVarPersonalHomePage = new String[]{ personalHomePage};
        setStringProperty(978321438L, value, tempVarPersonalHomePage);
        personalHomePage = tempVarPersonalHomePage[0];
    }

    /**
     * Gets the native language.
     * @return The native language of the contact.
     */
    public final String getLanguage()
    {
        return getStringProperty(973864990L, language);
    }

    /**
     * Sets the native language.
     * @param value the native language.
     */
    public final void setLanguage(String value)
    {
        String[] tempVarLanguage = new String[]{ language};
        setStringProperty(973864990L, value, tempVarLanguage);
        language = tempVarLanguage[0];
    }

    /**
     * Notes live only in this field and have no property tag. Setting them does not reach a bound
     * message, and saveToMessage does not write them either.
     */
    public final String getNotes()
    {
        return notes;
    }

    public final void setNotes(String value)
    {
        notes = value;
    }

    /**
     * Package-level access to the body type that chose which body form was read into notes.
     */
    final int getBodyType()
    {
        return bodyType;
    }

    final void setBodyType(int bodyType)
    {
        this.bodyType = bodyType;
    }

    /**
     * Gets the hobbies.
     * @return The hobbies of the contact.
     */
    public final String getHobbies()
    {
        return getStringProperty(977469470L, hobbies);
    }

    /**
     * Hobbies of the contact.
     * @param value The hobbies.
     */
    public final void setHobbies(String value)
    {
        String[] tempVarHobbies = new String[]{ hobbies};
        setStringProperty(977469470L, value, tempVarHobbies);
        hobbies = tempVarHobbies[0];
    }

    /**
     * Location of the contact.
     * @return The location of the contact.
     */
    public final String getLocation()
    {
        return getStringProperty(973930526L, location);
    }

    /**
     * Location of the contact.
     * @param value The location of the contact.
     */
    public final void setLocation(String value)
    {
        String[] tempVarLocation = new String[]{ location};
        setStringProperty(973930526L, value, tempVarLocation);
        location = tempVarLocation[0];
    }

    /**
     * Gets the Instant Messaging Address.
     * @return The Instant Messaging Address.
     */
    public final String getInstantMessagingAddress()
    {
        // Uses named id 0x8062 in place of a fixed tag. The setter also passes the contact
        // property-set id so the helper can map the name to a tag.
        return getNamedStringProperty(0x8062, instantMessagingAddress);
    }

    /**
     * Sets the Instant Messaging Address.
     * @param value The Instant Messaging Address.
     */
    public final void setInstantMessagingAddress(String value)
    {
        String[] tempVarInstantMessagingAddress = new String[]{ instantMessagingAddress};
        setNamedStringProperty(0x8062, value, OidConstants.contactPropertySet.getId(), tempVarInstantMessagingAddress);
        instantMessagingAddress = tempVarInstantMessagingAddress[0];
    }

    /**
     * Gets the Organizational ID number.
     * @return The Organizational ID (matricle) number.
     */
    public final String getOrganizationalIdNumber()
    {
        return getStringProperty(974127134L, organizationalIdNumber);
    }

    /**
     * Sets the Organizational ID number.
     * @param value The Organizational ID (matricle) number.
     */
    public final void setOrganizationalIdNumber(String value)
    {
        String[] tempVarOrganizationalIdNumber = new String[]{ organizationalIdNumber};
        setStringProperty(974127134L, value, tempVarOrganizationalIdNumber);
        organizationalIdNumber = tempVarOrganizationalIdNumber[0];
    }

    /**
     * Gets the Customer ID.
     * @return The customer number of the contact.
     */
    public final String getCustomerId()
    {
        return getStringProperty(977928222L, customerId);
    }

    /**
     * Sets the Customer ID.
     * @param value The customer number of the contact.
     */
    public final void setCustomerId(String value)
    {
        String[] tempVarCustomerId = new String[]{ customerId};
        setStringProperty(977928222L, value, tempVarCustomerId);
        customerId = tempVarCustomerId[0];
    }

    /**
     * Gets the Government ID Number.
     * @return The government ID number of the contact.
     */
    public final String getGovernmentIdNumber()
    {
        return getStringProperty(973537310L, governmentIdNumber);
    }

    /**
     * Sets the Government ID Number.
     * @param value The government ID number of the contact.
     */
    public final void setGovernmentIdNumber(String value)
    {
        String[] tempVarGovernmentIdNumber = new String[]{ governmentIdNumber};
        setStringProperty(973537310L, value, tempVarGovernmentIdNumber);
        governmentIdNumber = tempVarGovernmentIdNumber[0];
    }

    /**
     * Gets the Free Busy Location.
     * @return The internet calendar address (where the FreeBusy information can be retrieved).
     */
    public final String getFreeBusyLocation()
    {
        return getNamedStringProperty(0x80d8, freeBusyLocation);
    }

    /**
     * Sets the Free Busy Location.
     * @param value The internet calendar address (where the FreeBusy information can be retrieved).
     */
    public final void setFreeBusyLocation(String value)
    {
        String[] tempVarFreeBusyLocation = new String[]{ freeBusyLocation};
        setNamedStringProperty(0x80d8, value, OidConstants.contactPropertySet.getId(), tempVarFreeBusyLocation);
        freeBusyLocation = tempVarFreeBusyLocation[0];
    }

    /**
     * Gets the account name.
     * @return The account name.
     */
    public final String getAccount()
    {
        return getStringProperty(973078558L, account);
    }

    /**
     * Sets the account name.
     * @param value The account name.
     */
    public final void setAccount(String value)
    {
        String[] tempVarAccount = new String[]{ account};
        setStringProperty(973078558L, value, tempVarAccount);
        account = tempVarAccount[0];
    }

    /**
     * Gets the HTML property of the contact.
     * @return The HTML property value.
     */
    public final String getHtml()
    {
        return getNamedStringProperty(0x802b, html);
    }

    /**
     * Sets the HTML property of the contact.
     * @param value The HTML property value.
     */
    public final void setHtml(String value)
    {
        String[] tempVarHtml = new String[]{ html};
        setNamedStringProperty(0x802b, value, OidConstants.contactPropertySet.getId(), tempVarHtml);
        html = tempVarHtml[0];
    }

    /**
     * The business WWW address.
     * @return The business WWW address.
     */
    public final String getBusinessHomePage()
    {
        return getStringProperty(978386974L, businessHomePage);
    }

    /**
     * The business WWW address.
     * @param value The business WWW address.
     */
    public final void setBusinessHomePage(String value)
    {
        String[] tempVarBusinessHomePage = new String[]{ businessHomePage};
        setStringProperty(978386974L, value, tempVarBusinessHomePage);
        businessHomePage = tempVarBusinessHomePage[0];
    }

    /**
     * The FTP site address.
     * @return The FTP site address.
     */
    public final String getFtpSite()
    {
        return getStringProperty(978059294L, ftpSite);
    }

    /**
     * The FTP site address.
     * @param value The FTP site address.
     */
    public final void setFtpSite(String value)
    {
        String[] tempVarFtpSite = new String[]{ ftpSite};
        setStringProperty(978059294L, value, tempVarFtpSite);
        ftpSite = tempVarFtpSite[0];
    }

    /**
     * The name of the computer network.
     * @return The name of the computer network.
     */
    public final String getComputerNetworkName()
    {
        return getStringProperty(977862686L, computerNetworkName);
    }

    /**
     * The name of the computer network.
     * @param value The name of the computer network.
     */
    public final void setComputerNetworkName(String value)
    {
        String[] tempVarComputerNetworkName = new String[]{ computerNetworkName};
        setStringProperty(977862686L, value, tempVarComputerNetworkName);
        computerNetworkName = tempVarComputerNetworkName[0];
    }

    /**
     * Gets the gender of the contact; 0 when unspecified or unknown.
     * @return The gender value.
     */
    public final int getGender()
    {
        // When a message is bound, the message is the source: a stored 1 or 2 is returned, and
        // anything else or a missing property gives 0. When unbound, the raw field is returned, so
        // a value such as 3 passed to setGender comes back unchanged.
        if (message != null)
        {
            int gender = 0;
            int[] tempVarGender = new int[]{ 0};
            boolean hasGender = message.tryGetPropertyInt32(978124802L, tempVarGender);
            gender = tempVarGender[0];
            if (hasGender)
            {
                if (gender == 1)
                {
                    return 1;
                }
                if (gender == 2)
                {
                    return 2;
                }
            }
            return 0;
        }
        return gender;
    }

    /**
     * Sets the gender of the contact; any value other than 1 or 2 removes the property from the message.
     * @param value The gender value.
     */
    public final void setGender(int value)
    {
        // The field accepts any value. On a bound message, 1 and 2 are written as properties,
        // while every other value, 0 included, removes the property.
        gender = value;
        if (message != null)
        {
            if (gender == 2)
            {
                message.setProperty(MapiProperty.createMapiPropertyFromLong(978124802L, 2));
            }
            else if (gender == 1)
            {
                message.setProperty(MapiProperty.createMapiPropertyFromLong(978124802L, 1));
            }
            else
            {
                message.getProperties().remove(978124802L);
            }
        }
    }

    public final String getReferredByName()
    {
        return getStringProperty(977731614L, referredByName);
    }

    public final void setReferredByName(String value)
    {
        String[] tempVarReferredByName = new String[]{ referredByName};
        setStringProperty(977731614L, value, tempVarReferredByName);
        referredByName = tempVarReferredByName[0];
    }

    /**
     * Gets the names of the children of a contact.
     * @return The names of the children, or null when the bound message has none.
     */
    public final String[] getChildren()
    {
        // With a message bound, the field is rebuilt from the message on each call, and null is
        // returned when neither tag holds entries, even if the field was set earlier. When
        // unbound, the field is returned as it is.
        if (message != null)
        {
            // Both tags are fetched and coalesced. Per the Unicode note in setChildren, 978849822
            // is the 8-bit multi-value form and 978849823 the Unicode one, so either form is
            // found.
            MapiProperty property = TypeHelper.coalesce(message.getProperties().get_Item(978849822L), message.getProperties().get_Item(978849823L));
            if (property != null && property.getMVEntries().size() > 0)
            {
                children = new String[property.getMVEntries().size()];
                for (int i = 0; i < property.getMVEntries().size(); i++)
                {
                    children[i] = property.getMVEntries().get_Item(i).toString();
                }
                return children;
            }

            return null;
        }
        return children;
    }

    /**
     * Sets the names of the children of a contact.
     * @param value The names of the children.
     */
    public final void setChildren(String[] value)
    {
        // The field is always replaced, but the message changes only for a non-empty array. Null
        // or empty leaves any children already stored on the message.
        children = value;

        if (message != null && children != null && children.length > 0)
        {
            // Use the Unicode multi-value string type when the store supports it.
            int m = message.isStoreUnicodeOk() ? 1 : 0;

            IGenericList<String> iGenericList_m = new List<String>();
            for (String item_m : children)
            {
                iGenericList_m.addItem(item_m);
            }
            // Example: on a Unicode store m is 1, giving tag 978849823; otherwise the tag is
            // 978849822. The names are copied into a new list, so later changes to the array do
            // not alter that list.
            MapiProperty property_m = new MapiProperty((long) (978849822 + m), iGenericList_m);

            message.setProperty(property_m);
        }
    }

    /**
     * Adds the personal info of the contact to a vCard property list.
     * @param propertyList The list to fill.
     */
    final void fillProperties(VCardPropertyList propertyList)
    {
        // Entries are added in a fixed order and only for non-empty values. Because the getters
        // are used, a bound message supplies the values rather than the cached fields.
        if (!StringHelper.isNullOrEmpty(getInstantMessagingAddress()))
        {
            VCardProperty property = new VCardProperty();
            property.setName(StringDecryptor.decrypt(new byte[]{}));
            property.setValue(getInstantMessagingAddress());
            propertyList.addItem(property);
        }
        if (!StringHelper.isNullOrEmpty(getPersonalHomePage()))
        {
            VCardProperty property = new VCardProperty();
            property.setName(StringDecryptor.decrypt(new byte[]{}));
            property.setType(StringDecryptor.decrypt(new byte[]{}));
            property.setValue(getPersonalHomePage());
            propertyList.addItem(property);
        }
        if (!StringHelper.isNullOrEmpty(getBusinessHomePage()))
        {
            VCardProperty property = new VCardProperty();
            property.setName(StringDecryptor.decrypt(new byte[]{}));
            property.setType(StringDecryptor.decrypt(new byte[]{}));
            property.setValue(getBusinessHomePage());
            propertyList.addItem(property);
        }

        if (!StringHelper.isNullOrEmpty(getSpouseName()))
        {
            VCardProperty property = new VCardProperty();
            property.setName(StringDecryptor.decrypt(new byte[]{}));
            property.setValue(getSpouseName());
            propertyList.addItem(property);
        }
        if (!StringHelper.isNullOrEmpty(getHobbies()))
        {
            VCardProperty property = new VCardProperty();
            property.setName(StringDecryptor.decrypt(new byte[]{}));
            property.setValue(getHobbies());
            propertyList.addItem(property);
        }
        // Gender is emitted only when it is not 0, and the number is turned into a name through
        // the MapiContactGender enum.
        if (getGender() != 0)
        {
            VCardProperty property = new VCardProperty();
            property.setName(StringDecryptor.decrypt(new byte[]{}));
            property.setValue(EnumExtensions.toString(MapiContactGender.class, getGender()));
            propertyList.addItem(property);
        }
        if (!StringHelper.isNullOrEmpty(getFreeBusyLocation()))
        {
            VCardProperty property = new VCardProperty();
            property.setName(StringDecryptor.decrypt(new byte[]{}));
            property.setValue(getFreeBusyLocation());
            propertyList.addItem(property);
        }
        if (!StringHelper.isNullOrEmpty(getNotes()))
        {
            VCardProperty property = new VCardProperty();
            property.setName(StringDecryptor.decrypt(new byte[]{}));
            // Notes and the children entry set encoding 0 on their properties; the other entries
            // here leave it unset.
            property.setEncoding(0);
            property.setValue(getNotes());
            propertyList.addItem(property);
        }
        // getChildren is called several times here, and on a bound message each call rebuilds the
        // array from the message.
        if (getChildren() != null && getChildren().length > 0)
        {
            VCardProperty property = new VCardProperty();
            property.setName(StringDecryptor.decrypt(new byte[]{}));
            property.setEncoding(0);
            TextBuilder2 sb = new TextBuilder2();
            for (String item : getChildren())
            {
                // Each name passes through the same format string. Because the removal below drops
                // exactly one character, the format must end in a single-character separator for
                // the joined value to come out right.
                sb.appendFormat(StringDecryptor.decrypt(new byte[]{}), new Object[]{ item});
            }
            // Drop the trailing separator character.
            sb.remove(sb.getSize() - 1, 1);
            property.setValue(sb.toString());
            propertyList.addItem(property);
        }
    }

    /**
     * Called when the property set is added to a message. Binds this property set to the message and flushes all properties.
     * @param msg The message this property set is added to.
     */
    @Override
    void bindMessage(MapiMessageItemBase msg)
    {
        // The message is assigned before saving, because saveToMessage rejects a null message.
        message = msg;

        saveToMessage();
    }

    /**
     * Writes the stored properties to the bound message.
     */
    private void saveToMessage()
    {
        // Plain strings go through PropertyWriter by tag, while named values, gender and children
        // are written only when set, so unset fields add nothing. Notes and body type are not
        // written here.
        Preconditions.checkNotNull(message, StringDecryptor.decrypt(new byte[]{}));

        NativeImage nList = message.getStringEncoding();

        PropertyWriter.write(977469470L, hobbies, message);
        PropertyWriter.write(977797150L, spouseName, message);
        PropertyWriter.write(973864990L, language, message);
        PropertyWriter.write(978321438L, personalHomePage, message);
        PropertyWriter.write(973930526L, location, message);
        PropertyWriter.write(977862686L, computerNetworkName, message);
        PropertyWriter.write(973078558L, account, message);
        PropertyWriter.write(978386974L, businessHomePage, message);
        PropertyWriter.write(978059294L, ftpSite, message);
        PropertyWriter.write(977731614L, referredByName, message);
        PropertyWriter.write(974127134L, organizationalIdNumber, message);
        PropertyWriter.write(977928222L, customerId, message);
        PropertyWriter.write(973537310L, governmentIdNumber, message);

        // 31 is the Unicode string type, 30 the 8-bit one.
        int flagDefaultStringType = 30;

        if (message.isStoreUnicodeOk())
        {
            flagDefaultStringType = 31;
        }
        //Instant Messaging Address
        if (!StringHelper.isNullOrEmpty(this.instantMessagingAddress))
        {
            // Named strings are encoded with the message's own string encoding and stored under
            // the contact property set, using the string type chosen above.
            message.addNamedProperty(flagDefaultStringType, nList.getBytes(this.instantMessagingAddress), 0x8062, OidConstants.contactPropertySet.getId());
        }
        //Free/Busy Location
        if (!StringHelper.isNullOrEmpty(this.freeBusyLocation))
        {
            message.addNamedProperty(flagDefaultStringType, nList.getBytes(this.freeBusyLocation), 0x80d8, OidConstants.contactPropertySet.getId());
        }
        //Html
        if (!StringHelper.isNullOrEmpty(this.html))
        {
            message.addNamedProperty(flagDefaultStringType, nList.getBytes(this.html), 0x802b, OidConstants.contactPropertySet.getId());
        }
        // Unlike setGender, a value other than 1 or 2 writes nothing here and does not remove an
        // existing gender property.
        if (this.gender == 2)
        {
            message.setProperty(MapiProperty.createMapiPropertyFromLong(978124802L, 2));
        }
        else if (this.gender == 1)
        {
            message.setProperty(MapiProperty.createMapiPropertyFromLong(978124802L, 1));
        }
        if (children != null && children.length > 0)
        {
            IGenericList<String> iGenericList = new List<String>();
            for (String item : children)
            {
                iGenericList.addItem(item);
            }
            // flagDefaultStringType minus 30 is 0 or 1. That picks tag 978849822 for 8-bit stores
            // and 978849823 for Unicode stores, the same choice setChildren makes.
            MapiProperty property = new MapiProperty((long) (978849822 + flagDefaultStringType - 30), iGenericList);
            message.setProperty(property);
        }
    }

    /**
     * Reads the Gender of the contact.
     * @param item The item from which to read the Gender.
     * @return The gender of the contact.
     */
    private int readGender(MapiMessageItemBase item)
    {

        // Example: a stored 2 returns 2, while a stored 7 or a missing property returns 0. This is
        // the same mapping getGender applies to a bound message.
        int gender = 0;
        int[] tempVarGender = new int[]{ 0};
        boolean hasGender = item.tryGetPropertyInt32(978124802L, tempVarGender);
        gender = tempVarGender[0];
        if (hasGender)
        {
            if (gender == 1)
            {
                return 1;
            }
            if (gender == 2)
            {
                return 2;
            }
        }
        return 0;
    }
}
