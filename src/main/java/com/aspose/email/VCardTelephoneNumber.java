/*
 * Converts a vCard telephone property into a number plus a combined set of VCardTelephoneType
 * flags, and back again. The reading constructor copies the value, then readParameters maps each
 * parameter to flags through a per-instance name table and ORs them together. toProperty writes
 * the number and, when the flags fall in range, also writes the combined flag names as one
 * parameter. Unlike VCardSound and VCardUrl, matching types accumulate instead of overwriting each
 * other.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.a_2;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.c;
import com.belvovio.parser.internal.c.a.e.s.exceptions.e;
import com.belvovio.parser.internal.c.a.e.s.k;

public final class VCardTelephoneNumber {
    /**
     * Fills the name-to-flag table. The reading constructor depends on this running first through
     * this().
     */
    public VCardTelephoneNumber() {
        this.telephoneTypeNames.addItem(StringDecoder.decode(new byte[]{}), VCardTelephoneType.VOICE);
        this.telephoneTypeNames.addItem(StringDecoder.decode(new byte[]{}), VCardTelephoneType.PREF);
        this.telephoneTypeNames.addItem(StringDecoder.decode(new byte[]{}), VCardTelephoneType.WORK);
        this.telephoneTypeNames.addItem(StringDecoder.decode(new byte[]{}), VCardTelephoneType.HOME);
        this.telephoneTypeNames.addItem(StringDecoder.decode(new byte[]{}), VCardTelephoneType.FAX);
        this.telephoneTypeNames.addItem(StringDecoder.decode(new byte[]{}), VCardTelephoneType.MSG);
        this.telephoneTypeNames.addItem(StringDecoder.decode(new byte[]{}), VCardTelephoneType.CELL);
        this.telephoneTypeNames.addItem(StringDecoder.decode(new byte[]{}), VCardTelephoneType.PAGER);
        this.telephoneTypeNames.addItem(StringDecoder.decode(new byte[]{}), VCardTelephoneType.BBS);
        this.telephoneTypeNames.addItem(StringDecoder.decode(new byte[]{}), VCardTelephoneType.MODEM);
        this.telephoneTypeNames.addItem(StringDecoder.decode(new byte[]{}), VCardTelephoneType.CAR);
        this.telephoneTypeNames.addItem(StringDecoder.decode(new byte[]{}), VCardTelephoneType.ISDN);
        this.telephoneTypeNames.addItem(StringDecoder.decode(new byte[]{}), VCardTelephoneType.VIDEO);
        this.telephoneTypeNames.addItem(StringDecoder.decode(new byte[]{}), VCardTelephoneType.PCS);
        this.telephoneTypeNames.addItem(StringDecoder.decode(new byte[]{}), VCardTelephoneType.RADIO);
        this.telephoneTypeNames.addItem(StringDecoder.decode(new byte[]{}), VCardTelephoneType.MAIN);
        this.telephoneTypeNames.addItem(StringDecoder.decode(new byte[]{}), VCardTelephoneType.ASSISTANT);
        this.telephoneTypeNames.addItem(StringDecoder.decode(new byte[]{}), VCardTelephoneType.OTHER);
    }

    VCardTelephoneNumber(VCardProperty telProperty) {
        this();

        if (telProperty == null)
            throw new e(StringDecoder.decode(new byte[]{}));

        // The number is copied first. Parameters affect only telephoneType, which starts at 0
        // (None).
        this.setTelephoneNumber(telProperty.getValue());
        this.readParameters(telProperty);
    }

    private void readParameters(VCardProperty property) {
        Iterable<String> parameters = VCardParameterReader.readParameters(property);

        if (parameters == null) {
            return;
        }

        for (String parameter : parameters) {
            if (!r.a(parameter)) {
                String key = r.h(parameter);

                if (this.telephoneTypeNames.containsKey(key)) {
                    // OR keeps earlier flags: parameters mapping to WORK (4) and HOME (8) give 12.
                    this.telephoneType |= this.telephoneTypeNames.get_Item(r.h(parameter));
                } else {
                    // no exact match: compare against every known type name
                    for (String parameterName : this.telephoneTypeNames.getKeys()) {
                        // Each table name accepted by r.j adds its flag, so one unmatched
                        // parameter may set several bits or none.
                        if (r.j(key, parameterName))
                            this.telephoneType |= this.telephoneTypeNames.get_Item(parameterName);
                    }
                }
            }
        }
    }

    /**
     * Every entry maps a name to a single flag bit, never to a combination; combinations arise
     * only from ORing in readParameters.
     */
    private c<String, Integer> telephoneTypeNames = new a_2<String, Integer>();

    public final String getTelephoneNumber() {
        return telephoneNumber;
    }

    public final void setTelephoneNumber(String value) {
        telephoneNumber = value;
    }

    private String telephoneNumber;

    public final int getTelephoneType() {
        return telephoneType;
    }

    public final void setTelephoneType(int value) {
        telephoneType = value;
    }

    /**
     * Bit set of VCardTelephoneType values; 0 means no type and is the default.
     */
    private int telephoneType;

    final VCardProperty toProperty() {
        VCardProperty property = new VCardProperty();
        property.setName(StringDecoder.decode(new byte[]{}));
        property.setValue(this.telephoneNumber);

        // OTHER << 1 is 262144, so any value from 1 to 262143 gets a type parameter. Zero,
        // negative values, or values with bits above OTHER write the number alone.
        if (this.telephoneType > VCardTelephoneType.None && this.telephoneType < (VCardTelephoneType.OTHER << 1))
            property.setParameter(r.a(k.toString(VCardTelephoneType.class, this.telephoneType), " ", r.a));

        return property;
    }
}
