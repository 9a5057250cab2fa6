/*
 * Holds a contact's sixteen telephone numbers and moves them between three forms. One constructor
 * reads a MAPI property collection by numeric tag, another reads a vCard property list,
 * writeContacts emits a vCard list again, and bindMessage pushes the raw fields into an attached
 * message through saveProperties. The number getters and setters pass each backing field with its
 * tag to the base-class helpers getStringProperty and setStringProperty, and each number setter
 * calls validateLength before changing anything. Only the home number can fall back to
 * defaultTelephoneNumber, and only while isEmpty is true and both useAutocomplete and
 * defaultApplied are set.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.shaded.email.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.shaded.email.mapi.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;

/**
 * Extends MapiContactPropertySet, which supplies the message field, the bindMessage hook
 * overridden below and the getStringProperty and setStringProperty helpers that every number
 * accessor goes through.
 */
public final class MapiContactTelephonePropertySet extends MapiContactPropertySet {
    // Maps normalized vCard type names to the indexes used by the switches below.
    private static final GuidTable keyIndex = new GuidTable (
            StringDecoder.decode (new byte[] {}),
            StringDecoder.decode (new byte[] {}),
            StringDecoder.decode (new byte[] {}),
            StringDecoder.decode (new byte[] {}),
            StringDecoder.decode (new byte[] {}),
            StringDecoder.decode (new byte[] {}),
            StringDecoder.decode (new byte[] {}),
            StringDecoder.decode (new byte[] {}),
            StringDecoder.decode (new byte[] {}),
            StringDecoder.decode (new byte[] {}),
            StringDecoder.decode (new byte[] {}),
            StringDecoder.decode (new byte[] {}),
            StringDecoder.decode (new byte[] {}),
            StringDecoder.decode (new byte[] {}),
            StringDecoder.decode (new byte[] {}),
            StringDecoder.decode (new byte[] {}),
            StringDecoder.decode (new byte[] {}),
            StringDecoder.decode (new byte[] {}));
    /**
     * One backing field per number, each read and written only alongside its own numeric tag. The
     * MAPI and vCard constructors fill them, and a field that no constructor or setter touches
     * stays null.
     */
    private String businessTelephoneNumber;
    private String callbackTelephoneNumber;
    private String homeTelephoneNumber;
    private String primaryTelephoneNumber;
    private String business2TelephoneNumber;
    private String mobileTelephoneNumber;
    private String radioTelephoneNumber;
    private String carTelephoneNumber;
    private String otherTelephoneNumber;
    private String assistantTelephoneNumber;
    private String home2TelephoneNumber;
    private String ttyTddPhoneNumber;
    private String companyMainTelephoneNumber;
    private String telexNumber;
    private String isdnNumber;
    private String pagerTelephoneNumber;
    /**
     * Starts false, so getHomeTelephoneNumber never returns the default number until
     * setDefaultApplied(true) has been called.
     */
    private boolean defaultApplied;
    /**
     * Starts true, so after setDefaultApplied(true) the home fallback works unless a caller
     * switches it off here.
     */
    private boolean useAutocomplete = true;
    /**
     * Returned by getHomeTelephoneNumber in place of the home number when all three fallback
     * conditions hold. saveProperties reads the raw fields, so this value never reaches the
     * message through bindMessage.
     */
    private String defaultTelephoneNumber = StringDecoder.decode (new byte[] {
    });

    /**
     * Rejects a null message before storing it. Unlike bindMessage, it does not call
     * saveProperties, so nothing is written to the message at construction.
     */
    MapiContactTelephonePropertySet(MapiMessageItemBase message) {
        Guard.checkNotNull (message, StringDecoder.decode (new byte[] {}));
        this.message = message;
    }

    public MapiContactTelephonePropertySet() {
    }

    /**
     * Goes through the setter rather than the field, so the 255-character limit in validateLength
     * applies and a longer value throws from the constructor.
     */
    public MapiContactTelephonePropertySet(String primaryTelephoneNumber) {
        setPrimaryTelephoneNumber (primaryTelephoneNumber);
    }

    /**
     * Copies each number only when its tag is present, storing the value's toString form; absent
     * tags leave the field null. Fields are assigned directly, so no length check runs here and a
     * value longer than 255 characters is kept.
     */
    public MapiContactTelephonePropertySet(MapiPropertyCollection properties) {
        if (properties.containsKey (973602846L)) {
            businessTelephoneNumber = properties.get_Item (973602846L).toString ();
        }

        if (properties.containsKey (973209630L)) {
            callbackTelephoneNumber = properties.get_Item (973209630L).toString ();
        }

        if (properties.containsKey (973668382L)) {
            homeTelephoneNumber = properties.get_Item (973668382L).toString ();
        }

        if (properties.containsKey (974782494L)) {
            primaryTelephoneNumber = properties.get_Item (974782494L).toString ();
        }

        if (properties.containsKey (974848030L)) {
            business2TelephoneNumber = properties.get_Item (974848030L).toString ();
        }

        if (properties.containsKey (974913566L)) {
            mobileTelephoneNumber = properties.get_Item (974913566L).toString ();
        }

        if (properties.containsKey (974979102L)) {
            radioTelephoneNumber = properties.get_Item (974979102L).toString ();
        }

        if (properties.containsKey (975044638L)) {
            carTelephoneNumber = properties.get_Item (975044638L).toString ();
        }

        if (properties.containsKey (975110174L)) {
            otherTelephoneNumber = properties.get_Item (975110174L).toString ();
        }

        if (properties.containsKey (976093214L)) {
            assistantTelephoneNumber = properties.get_Item (976093214L).toString ();
        }

        if (properties.containsKey (976158750L)) {
            home2TelephoneNumber = properties.get_Item (976158750L).toString ();
        }

        if (properties.containsKey (977993758L)) {
            ttyTddPhoneNumber = properties.get_Item (977993758L).toString ();
        }

        if (properties.containsKey (978780190L)) {
            companyMainTelephoneNumber = properties.get_Item (978780190L).toString ();
        }

        if (properties.containsKey (975962142L)) {
            telexNumber = properties.get_Item (975962142L).toString ();
        }

        if (properties.containsKey (976027678L)) {
            isdnNumber = properties.get_Item (976027678L).toString ();
        }

        if (properties.containsKey (975241246L)) {
            pagerTelephoneNumber = properties.get_Item (975241246L).toString ();
        }
    }

    /**
     * Fills the numbers in three passes, and later passes overwrite earlier ones: first the typed
     * properties under one name, then those under a second name, then four single lookups. A
     * number can therefore come from the last source that supplies it.
     */
    MapiContactTelephonePropertySet(VCardPropertyList properties) {
        // Returns every property with that name, or null when none exist, which skips the whole
        // first pass.
        VCardProperty[] telephoneProperties = properties.getAllByName (StringDecoder.decode (new byte[] {}));
        if (telephoneProperties != null) {
            for (VCardProperty property : telephoneProperties) {
                List names = VCardPropertyUtils.splitPropertyNames (property);
                // A property whose type names include this marker is skipped entirely, even if its
                // other type names would match a case.
                if (!names.containsItem (StringDecoder.decode (new byte[] {}))) {
                    for (String name : (List<String>) names) {
                        // Each type name on one property is looked up separately, so a property
                        // listing two matching types sets two fields with the same value. An index
                        // that has no case below leaves every field unchanged.
                        switch (keyIndex.getIndex (StringHelper.normalizeKey (name))) {
                            case 0:
                                // Fills business first and business2 after. With three business
                                // entries, the first goes to business, the second to business2,
                                // and the third overwrites business2.
                                if (StringHelper.isNullOrEmpty (getBusinessTelephoneNumber ())) {
                                    setBusinessTelephoneNumber (property.getDecodedValue ());
                                }
                                else {
                                    setBusiness2TelephoneNumber (property.getDecodedValue ());
                                }
                                break;
                            case 1:
                                // Uses the same first-then-second rule as business: the first home
                                // entry fills home, and every later one overwrites home2.
                                if (StringHelper.isNullOrEmpty (getHomeTelephoneNumber ())) {
                                    setHomeTelephoneNumber (property.getDecodedValue ());
                                }
                                else {
                                    setHome2TelephoneNumber (property.getDecodedValue ());
                                }
                                break;
                            case 2:
                                // Unlike business and home, this has no second slot, so each later
                                // match overwrites the earlier value.
                                setPrimaryTelephoneNumber (property.getDecodedValue ());
                                break;
                            case 3:
                                setMobileTelephoneNumber (property.getDecodedValue ());
                                break;
                            case 4:
                                setCarTelephoneNumber (property.getDecodedValue ());
                                break;
                            case 5:
                                setIsdnNumber (property.getDecodedValue ());
                                break;
                            case 6:
                                setPagerTelephoneNumber (property.getDecodedValue ());
                                break;
                            // Five indexes all land in the other number, so the last matching
                            // entry among them wins.
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                                setOtherTelephoneNumber (property.getDecodedValue ());
                                break;
                            // Indexes 12 and 13 are handled here and again in the second pass,
                            // which runs later and can overwrite these values.
                            case 12:
                                setAssistantTelephoneNumber (property.getDecodedValue ());
                                break;
                            case 13:
                                setRadioTelephoneNumber (property.getDecodedValue ());
                        }
                    }
                }
            }
        }

        // The second name's properties handle only indexes 12 to 17. Indexes 0 to 11 found here
        // have no case and change nothing.
        VCardProperty[] additionalProperties = properties.getAllByName (StringDecoder.decode (new byte[] {}));
        if (additionalProperties != null) {
            for (VCardProperty property : additionalProperties) {
                for (String name : (List<String>) VCardPropertyUtils.splitPropertyNames (property)) {
                    switch (keyIndex.getIndex (StringHelper.normalizeKey (name))) {
                        case 12:
                            setAssistantTelephoneNumber (property.getDecodedValue ());
                            break;
                        case 13:
                            setRadioTelephoneNumber (property.getDecodedValue ());
                            break;
                        case 14:
                            setCallbackTelephoneNumber (property.getDecodedValue ());
                            break;
                        case 15:
                            setCompanyMainTelephoneNumber (property.getDecodedValue ());
                            break;
                        case 16:
                            setTtyTddPhoneNumber (property.getDecodedValue ());
                            break;
                        case 17:
                            setTelexNumber (property.getDecodedValue ());
                    }
                }
            }
        }

        // These four single lookups run last, so when present they replace any callback, radio,
        // telex or TTY/TDD value set by the two loops.
        if (properties.containsName (StringDecoder.decode (new byte[] {}))) {
            setCallbackTelephoneNumber (properties.getByName (StringDecoder.decode (new byte[] {})).getDecodedValue ());
        }

        if (properties.containsName (StringDecoder.decode (new byte[] {}))) {
            setRadioTelephoneNumber (properties.getByName (StringDecoder.decode (new byte[] {})).getDecodedValue ());
        }

        if (properties.containsName (StringDecoder.decode (new byte[] {}))) {
            setTelexNumber (properties.getByName (StringDecoder.decode (new byte[] {})).getDecodedValue ());
        }

        if (properties.containsName (StringDecoder.decode (new byte[] {}))) {
            setTtyTddPhoneNumber (properties.getByName (StringDecoder.decode (new byte[] {})).getDecodedValue ());
        }
    }

    /**
     * True only when every value it reads is null or empty. Each null is first turned into the
     * empty string. For example, a fresh instance returns true, and one with only the mobile
     * number set to "1" returns false.
     */
    public final boolean isEmpty() {
        String business = getBusinessTelephoneNumber ();
        if (business == null) {
            business = StringHelper.EMPTY;
        }

        String callback = getCallbackTelephoneNumber ();
        if (callback == null) {
            callback = StringHelper.EMPTY;
        }

        // Reads the field directly: the getter itself depends on isEmpty().
        String home = homeTelephoneNumber;
        if (home == null) {
            home = StringHelper.EMPTY;
        }

        String primary = getPrimaryTelephoneNumber ();
        if (primary == null) {
            primary = StringHelper.EMPTY;
        }

        String business2 = getBusiness2TelephoneNumber ();
        if (business2 == null) {
            business2 = StringHelper.EMPTY;
        }

        String mobile = getMobileTelephoneNumber ();
        if (mobile == null) {
            mobile = StringHelper.EMPTY;
        }

        String radio = getRadioTelephoneNumber ();
        if (radio == null) {
            radio = StringHelper.EMPTY;
        }

        String car = getCarTelephoneNumber ();
        if (car == null) {
            car = StringHelper.EMPTY;
        }

        String other = getOtherTelephoneNumber ();
        if (other == null) {
            other = StringHelper.EMPTY;
        }

        String assistant = getAssistantTelephoneNumber ();
        if (assistant == null) {
            assistant = StringHelper.EMPTY;
        }

        String home2 = getHome2TelephoneNumber ();
        if (home2 == null) {
            home2 = StringHelper.EMPTY;
        }

        String ttyTdd = getTtyTddPhoneNumber ();
        if (ttyTdd == null) {
            ttyTdd = StringHelper.EMPTY;
        }

        String companyMain = getCompanyMainTelephoneNumber ();
        if (companyMain == null) {
            companyMain = StringHelper.EMPTY;
        }

        String telex = getTelexNumber ();
        if (telex == null) {
            telex = StringHelper.EMPTY;
        }

        String isdn = getIsdnNumber ();
        if (isdn == null) {
            isdn = StringHelper.EMPTY;
        }

        // The chain stops at the first non-empty value, so a set mobile number ends it at the
        // sixth comparison.
        return StringHelper.equals (StringHelper.nullToEmpty (business), StringHelper.EMPTY) &&
                StringHelper.equals (StringHelper.nullToEmpty (callback), StringHelper.EMPTY) &&
                StringHelper.equals (StringHelper.nullToEmpty (home), StringHelper.EMPTY) &&
                StringHelper.equals (StringHelper.nullToEmpty (primary), StringHelper.EMPTY) &&
                StringHelper.equals (StringHelper.nullToEmpty (business2), StringHelper.EMPTY) &&
                StringHelper.equals (StringHelper.nullToEmpty (mobile), StringHelper.EMPTY) &&
                StringHelper.equals (StringHelper.nullToEmpty (radio), StringHelper.EMPTY) &&
                StringHelper.equals (StringHelper.nullToEmpty (car), StringHelper.EMPTY) &&
                StringHelper.equals (StringHelper.nullToEmpty (other), StringHelper.EMPTY) &&
                StringHelper.equals (StringHelper.nullToEmpty (assistant), StringHelper.EMPTY) &&
                StringHelper.equals (StringHelper.nullToEmpty (home2), StringHelper.EMPTY) &&
                StringHelper.equals (StringHelper.nullToEmpty (ttyTdd), StringHelper.EMPTY) &&
                StringHelper.equals (StringHelper.nullToEmpty (companyMain), StringHelper.EMPTY) &&
                StringHelper.equals (StringHelper.nullToEmpty (telex), StringHelper.EMPTY) &&
                StringHelper.equals (StringHelper.nullToEmpty (isdn), StringHelper.EMPTY);
    }

    public final String getDefaultTelephoneNumber() {
        return defaultTelephoneNumber;
    }

    public final void setDefaultTelephoneNumber(String value) {
        defaultTelephoneNumber = value;
    }

    public final boolean getUseAutocomplete() {
        return useAutocomplete;
    }

    public final void setUseAutocomplete(boolean value) {
        useAutocomplete = value;
    }

    /**
     * Package-private, so only code in this package can arm or read the home-number fallback.
     */
    final boolean isDefaultApplied() {
        return defaultApplied;
    }

    final void setDefaultApplied(boolean defaultApplied) {
        this.defaultApplied = defaultApplied;
    }

    public final String getCallbackTelephoneNumber() {
        return getStringProperty (973209630L, callbackTelephoneNumber);
    }

    public final void setCallbackTelephoneNumber(String value) {
        // The length check comes before the holder is built, so an over-long value throws and
        // leaves the field unchanged.
        validateLength (value);
        // One-element array lets setStringProperty update the backing field.
        String[] holder = new String[] {
            callbackTelephoneNumber
        };
        setStringProperty (973209630L, value, holder);
        // Takes back whatever setStringProperty left in the holder, which keeps the field in step
        // with the base-class handling for this tag.
        callbackTelephoneNumber = holder[0];
    }

    public final String getBusinessTelephoneNumber() {
        return getStringProperty (973602846L, businessTelephoneNumber);
    }

    public final void setBusinessTelephoneNumber(String value) {
        validateLength (value);
        String[] holder = new String[] {
            businessTelephoneNumber
        };
        setStringProperty (973602846L, value, holder);
        businessTelephoneNumber = holder[0];
    }

    public final String getHomeTelephoneNumber() {
        // Checks the three conditions left to right before the normal lookup. A fresh instance
        // after setDefaultApplied(true) returns defaultTelephoneNumber, but once any checked
        // number such as mobile is set, isEmpty is false and the stored home value is returned.
        // Calling isEmpty here does not recurse, because isEmpty reads the home field directly.
        return isEmpty () && getUseAutocomplete () && isDefaultApplied () ? getDefaultTelephoneNumber () : getStringProperty (973668382L, homeTelephoneNumber);
    }

    public final void setHomeTelephoneNumber(String value) {
        // As in every number setter, validation runs first, so a value of 256 characters throws
        // before the holder or field is touched.
        validateLength (value);
        String[] holder = new String[] {
            homeTelephoneNumber
        };
        setStringProperty (973668382L, value, holder);
        homeTelephoneNumber = holder[0];
    }

    public final String getPrimaryTelephoneNumber() {
        return getStringProperty (974782494L, primaryTelephoneNumber);
    }

    public final void setPrimaryTelephoneNumber(String value) {
        validateLength (value);
        String[] holder = new String[] {
            primaryTelephoneNumber
        };
        setStringProperty (974782494L, value, holder);
        primaryTelephoneNumber = holder[0];
    }

    public final String getBusiness2TelephoneNumber() {
        return getStringProperty (974848030L, business2TelephoneNumber);
    }

    public final void setBusiness2TelephoneNumber(String value) {
        validateLength (value);
        String[] holder = new String[] {
            business2TelephoneNumber
        };
        setStringProperty (974848030L, value, holder);
        business2TelephoneNumber = holder[0];
    }

    public final String getMobileTelephoneNumber() {
        return getStringProperty (974913566L, mobileTelephoneNumber);
    }

    public final void setMobileTelephoneNumber(String value) {
        validateLength (value);
        String[] holder = new String[] {
            mobileTelephoneNumber
        };
        setStringProperty (974913566L, value, holder);
        mobileTelephoneNumber = holder[0];
    }

    public final String getRadioTelephoneNumber() {
        return getStringProperty (974979102L, radioTelephoneNumber);
    }

    public final void setRadioTelephoneNumber(String value) {
        validateLength (value);
        String[] holder = new String[] {
            radioTelephoneNumber
        };
        setStringProperty (974979102L, value, holder);
        radioTelephoneNumber = holder[0];
    }

    public final String getCarTelephoneNumber() {
        return getStringProperty (975044638L, carTelephoneNumber);
    }

    public final void setCarTelephoneNumber(String value) {
        validateLength (value);
        String[] holder = new String[] {
            carTelephoneNumber
        };
        setStringProperty (975044638L, value, holder);
        carTelephoneNumber = holder[0];
    }

    public final String getOtherTelephoneNumber() {
        return getStringProperty (975110174L, otherTelephoneNumber);
    }

    public final void setOtherTelephoneNumber(String value) {
        validateLength (value);
        String[] holder = new String[] {
            otherTelephoneNumber
        };
        setStringProperty (975110174L, value, holder);
        otherTelephoneNumber = holder[0];
    }

    public final String getAssistantTelephoneNumber() {
        return getStringProperty (976093214L, assistantTelephoneNumber);
    }

    public final void setAssistantTelephoneNumber(String value) {
        validateLength (value);
        String[] holder = new String[] {
            assistantTelephoneNumber
        };
        setStringProperty (976093214L, value, holder);
        assistantTelephoneNumber = holder[0];
    }

    public final String getHome2TelephoneNumber() {
        return getStringProperty (976158750L, home2TelephoneNumber);
    }

    public final void setHome2TelephoneNumber(String value) {
        validateLength (value);
        String[] holder = new String[] {
            home2TelephoneNumber
        };
        setStringProperty (976158750L, value, holder);
        home2TelephoneNumber = holder[0];
    }

    public final String getTtyTddPhoneNumber() {
        return getStringProperty (977993758L, ttyTddPhoneNumber);
    }

    public final void setTtyTddPhoneNumber(String value) {
        validateLength (value);
        String[] holder = new String[] {
            ttyTddPhoneNumber
        };
        setStringProperty (977993758L, value, holder);
        ttyTddPhoneNumber = holder[0];
    }

    public final String getCompanyMainTelephoneNumber() {
        return getStringProperty (978780190L, companyMainTelephoneNumber);
    }

    public final void setCompanyMainTelephoneNumber(String value) {
        validateLength (value);
        String[] holder = new String[] {
            companyMainTelephoneNumber
        };
        setStringProperty (978780190L, value, holder);
        companyMainTelephoneNumber = holder[0];
    }

    public final String getTelexNumber() {
        return getStringProperty (975962143L, telexNumber);
    }

    public final void setTelexNumber(String value) {
        validateLength (value);
        String[] holder = new String[] {
            telexNumber
        };
        setStringProperty (975962143L, value, holder);
        telexNumber = holder[0];
    }

    public final String getIsdnNumber() {
        return getStringProperty (976027678L, isdnNumber);
    }

    public final void setIsdnNumber(String value) {
        validateLength (value);
        String[] holder = new String[] {
            isdnNumber
        };
        setStringProperty (976027678L, value, holder);
        isdnNumber = holder[0];
    }

    public final String getPagerTelephoneNumber() {
        return getStringProperty (975241246L, pagerTelephoneNumber);
    }

    public final void setPagerTelephoneNumber(String value) {
        validateLength (value);
        String[] holder = new String[] {
            pagerTelephoneNumber
        };
        setStringProperty (975241246L, value, holder);
        pagerTelephoneNumber = holder[0];
    }

    /**
     * Appends one vCard property per non-empty number in a fixed order: home, home2, business,
     * business2, mobile, pager, car, isdn, primary, other, telex, callback, radio, company main,
     * TTY/TDD, then assistant. Empty or null numbers add nothing.
     */
    final void writeContacts(VCardPropertyList properties) {
        // Goes through the getter, so when the home fallback is active on an otherwise empty set,
        // the default number is written out as the home entry.
        if (!StringHelper.isNullOrEmpty (getHomeTelephoneNumber ())) {
            VCardProperty homeProperty = new VCardProperty ();
            homeProperty.setName (StringDecoder.decode (new byte[] {}));
            homeProperty.setLabel (StringDecoder.decode (new byte[] {}));
            homeProperty.setDecodedValue (getHomeTelephoneNumber ());
            properties.addItem (homeProperty);
        }

        // Each getter is called twice, once for the check and once for the value, so both calls
        // must agree for the emitted value to be the one that was tested.
        if (!StringHelper.isNullOrEmpty (getHome2TelephoneNumber ())) {
            VCardProperty home2Property = new VCardProperty ();
            home2Property.setName (StringDecoder.decode (new byte[] {}));
            home2Property.setLabel (StringDecoder.decode (new byte[] {}));
            home2Property.setDecodedValue (getHome2TelephoneNumber ());
            properties.addItem (home2Property);
        }

        if (!StringHelper.isNullOrEmpty (getBusinessTelephoneNumber ())) {
            VCardProperty businessProperty = new VCardProperty ();
            businessProperty.setName (StringDecoder.decode (new byte[] {}));
            businessProperty.setLabel (StringDecoder.decode (new byte[] {}));
            businessProperty.setDecodedValue (getBusinessTelephoneNumber ());
            properties.addItem (businessProperty);
        }

        if (!StringHelper.isNullOrEmpty (getBusiness2TelephoneNumber ())) {
            VCardProperty business2Property = new VCardProperty ();
            business2Property.setName (StringDecoder.decode (new byte[] {}));
            business2Property.setLabel (StringDecoder.decode (new byte[] {}));
            business2Property.setDecodedValue (getBusiness2TelephoneNumber ());
            properties.addItem (business2Property);
        }

        if (!StringHelper.isNullOrEmpty (getMobileTelephoneNumber ())) {
            VCardProperty mobileProperty = new VCardProperty ();
            mobileProperty.setName (StringDecoder.decode (new byte[] {}));
            mobileProperty.setLabel (StringDecoder.decode (new byte[] {}));
            mobileProperty.setDecodedValue (getMobileTelephoneNumber ());
            properties.addItem (mobileProperty);
        }

        if (!StringHelper.isNullOrEmpty (getPagerTelephoneNumber ())) {
            VCardProperty pagerProperty = new VCardProperty ();
            pagerProperty.setName (StringDecoder.decode (new byte[] {}));
            pagerProperty.setLabel (StringDecoder.decode (new byte[] {}));
            pagerProperty.setDecodedValue (getPagerTelephoneNumber ());
            properties.addItem (pagerProperty);
        }

        if (!StringHelper.isNullOrEmpty (getCarTelephoneNumber ())) {
            VCardProperty carProperty = new VCardProperty ();
            carProperty.setName (StringDecoder.decode (new byte[] {}));
            carProperty.setLabel (StringDecoder.decode (new byte[] {}));
            carProperty.setDecodedValue (getCarTelephoneNumber ());
            properties.addItem (carProperty);
        }

        if (!StringHelper.isNullOrEmpty (getIsdnNumber ())) {
            VCardProperty isdnProperty = new VCardProperty ();
            isdnProperty.setName (StringDecoder.decode (new byte[] {}));
            isdnProperty.setLabel (StringDecoder.decode (new byte[] {}));
            isdnProperty.setDecodedValue (getIsdnNumber ());
            properties.addItem (isdnProperty);
        }

        if (!StringHelper.isNullOrEmpty (getPrimaryTelephoneNumber ())) {
            VCardProperty primaryProperty = new VCardProperty ();
            primaryProperty.setName (StringDecoder.decode (new byte[] {}));
            primaryProperty.setLabel (StringDecoder.decode (new byte[] {}));
            primaryProperty.setDecodedValue (getPrimaryTelephoneNumber ());
            properties.addItem (primaryProperty);
        }

        if (!StringHelper.isNullOrEmpty (getOtherTelephoneNumber ())) {
            VCardProperty otherProperty = new VCardProperty ();
            otherProperty.setName (StringDecoder.decode (new byte[] {}));
            otherProperty.setLabel (StringDecoder.decode (new byte[] {}));
            otherProperty.setDecodedValue (getOtherTelephoneNumber ());
            properties.addItem (otherProperty);
        }

        if (!StringHelper.isNullOrEmpty (getTelexNumber ())) {
            VCardProperty telexProperty = new VCardProperty ();
            telexProperty.setName (StringDecoder.decode (new byte[] {}));
            telexProperty.setLabel (StringDecoder.decode (new byte[] {}));
            telexProperty.setDecodedValue (getTelexNumber ());
            properties.addItem (telexProperty);
        }

        if (!StringHelper.isNullOrEmpty (getCallbackTelephoneNumber ())) {
            VCardProperty callbackProperty = new VCardProperty ();
            callbackProperty.setName (StringDecoder.decode (new byte[] {}));
            callbackProperty.setLabel (StringDecoder.decode (new byte[] {}));
            callbackProperty.setDecodedValue (getCallbackTelephoneNumber ());
            properties.addItem (callbackProperty);
        }

        if (!StringHelper.isNullOrEmpty (getRadioTelephoneNumber ())) {
            VCardProperty radioProperty = new VCardProperty ();
            radioProperty.setName (StringDecoder.decode (new byte[] {}));
            radioProperty.setLabel (StringDecoder.decode (new byte[] {}));
            radioProperty.setDecodedValue (getRadioTelephoneNumber ());
            properties.addItem (radioProperty);
        }

        if (!StringHelper.isNullOrEmpty (getCompanyMainTelephoneNumber ())) {
            VCardProperty companyMainProperty = new VCardProperty ();
            companyMainProperty.setName (StringDecoder.decode (new byte[] {}));
            companyMainProperty.setLabel (StringDecoder.decode (new byte[] {}));
            companyMainProperty.setDecodedValue (getCompanyMainTelephoneNumber ());
            properties.addItem (companyMainProperty);
        }

        if (!StringHelper.isNullOrEmpty (getTtyTddPhoneNumber ())) {
            VCardProperty ttyTdd = new VCardProperty ();
            ttyTdd.setName (StringDecoder.decode (new byte[] {}));
            ttyTdd.setLabel (StringDecoder.decode (new byte[] {}));
            ttyTdd.setDecodedValue (getTtyTddPhoneNumber ());
            properties.addItem (ttyTdd);
        }

        if (!StringHelper.isNullOrEmpty (getAssistantTelephoneNumber ())) {
            VCardProperty assistantProperty = new VCardProperty ();
            assistantProperty.setName (StringDecoder.decode (new byte[] {}));
            assistantProperty.setLabel (StringDecoder.decode (new byte[] {}));
            assistantProperty.setDecodedValue (getAssistantTelephoneNumber ());
            properties.addItem (assistantProperty);
        }
    }

    /**
     * Stores the message before saving, because saveProperties writes to the message field and
     * would otherwise target the earlier value.
     */
    @Override
    void bindMessage(MapiMessageItemBase message) {
        this.message = message;
        saveProperties ();
    }

    /**
     * Writes the raw backing fields, not the getters, so the home fallback never applies here and
     * null fields are passed to the writer as they are. Each field is written under its own tag,
     * in a fixed order.
     */
    private void saveProperties() {
        MapiPropertyWriter.write (973602847L, businessTelephoneNumber, message);
        MapiPropertyWriter.write (973209631L, callbackTelephoneNumber, message);
        MapiPropertyWriter.write (973668383L, homeTelephoneNumber, message);
        MapiPropertyWriter.write (974782495L, primaryTelephoneNumber, message);
        MapiPropertyWriter.write (974848031L, business2TelephoneNumber, message);
        MapiPropertyWriter.write (974913567L, mobileTelephoneNumber, message);
        MapiPropertyWriter.write (974979103L, radioTelephoneNumber, message);
        MapiPropertyWriter.write (975044639L, carTelephoneNumber, message);
        MapiPropertyWriter.write (975110175L, otherTelephoneNumber, message);
        MapiPropertyWriter.write (976093215L, assistantTelephoneNumber, message);
        MapiPropertyWriter.write (976158751L, home2TelephoneNumber, message);
        MapiPropertyWriter.write (977993759L, ttyTddPhoneNumber, message);
        MapiPropertyWriter.write (978780191L, companyMainTelephoneNumber, message);
        MapiPropertyWriter.write (975962143L, telexNumber, message);
        MapiPropertyWriter.write (976027679L, isdnNumber, message);
        MapiPropertyWriter.write (975241247L, pagerTelephoneNumber, message);
    }

    /**
     * Null and empty values pass. Otherwise the limit is 255 characters: a 255-character number is
     * accepted and a 256-character one throws ArgumentOutOfRangeException.
     */
    private void validateLength(String s) {
        if (!StringHelper.isNullOrEmpty (s) && StringHelper.nullToEmpty (s).length () > 255) {
            throw new ArgumentOutOfRangeException (StringDecoder.decode (new byte[] {}),
                    StringDecoder.decode (new byte[] {}));
        }
    }
}
