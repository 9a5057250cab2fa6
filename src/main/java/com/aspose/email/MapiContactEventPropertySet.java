/*
 * Keeps a contact's birthday and wedding anniversary either in its own fields or, once a message
 * is bound, in that message's properties. Values can be loaded from a MAPI property collection or
 * a vCard property list, and writeItems emits them as vCard properties. birthdayValue and
 * weddingAnniversaryValue pick the source by whether message is set, and the public Date getters
 * and writeItems both go through them. bindMessage stores the message first and then copies
 * qualifying field values into it, so dates set before binding are not lost.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.g;

import java.util.Date;

/**
 * Represents event properties of contact.
 * 
 */
public final class MapiContactEventPropertySet extends MapiContactPropertySet {
    /**
     * Initialised eagerly, so birthdayValue never returns null while no message is bound.
     */
    private g birthday = new g();
    private g weddingAnniversary = new g();

    /**
     * Initializes a new MapiContactEventPropertySet.
     */
    public MapiContactEventPropertySet() {
    }

    /**
     * The fields keep their initial values here, because every read goes to msg once message is
     * set.
     */
    MapiContactEventPropertySet(MapiMessageItemBase msg) {
        ArgumentChecker.checkNotNull(msg, StringDecoder.decode(new byte[]{}));
        message = msg;
    }

    /**
     * Initializes a new instance of MapiContactEventPropertySet.
     * @param properties Properties containing source data.
     */
    public MapiContactEventPropertySet(MapiPropertyCollection properties) {
        this();
        // The tag is read only when present, otherwise birthday keeps its initial value; the same
        // tag is used by setBirthdayValue and saveProperties.
        if (properties.containsKey(977403968L)) {
            properties.get_Item(977403968L).getDateTimeValue().F(this.birthday);
        }
            
        if (properties.containsKey(977338432L)) {
            properties.get_Item(977338432L).getDateTimeValue().F(this.weddingAnniversary);
        }
    }

    MapiContactEventPropertySet(VCardPropertyList properties) {
        if (properties.hasProperty(StringDecoder.decode(new byte[]{}))) {
            // The one-element array lets readDateValue hand back a value, which F is then applied
            // to together with the field.
            g[] temp_0 = new g[] { this.birthday };
            properties.getProperty(StringDecoder.decode(new byte[]{})).readDateValue(temp_0);
            temp_0[0].F(this.birthday);
        }

        // Four lookups run in order and each one that is found overwrites anniv, so the last
        // present property wins and r.a remains when none is present.
        String anniv = r.a;
        if (properties.hasProperty(StringDecoder.decode(new byte[]{}))) {
            anniv = properties.getProperty(StringDecoder.decode(new byte[]{})).getValue();
        }
            
        if (properties.hasProperty(StringDecoder.decode(new byte[]{}))) {
            anniv = properties.getProperty(StringDecoder.decode(new byte[]{})).getValue();
        }
            
        if (properties.hasProperty(StringDecoder.decode(new byte[]{}))) {
            anniv = properties.getProperty(StringDecoder.decode(new byte[]{})).getValue();
        }
            
        if (properties.hasProperty(StringDecoder.decode(new byte[]{}))) {
            anniv = properties.getProperty(StringDecoder.decode(new byte[]{})).getValue();
        }
            
        if (!r.a(anniv)) {
            // try to parse different date formats
            // first try to parse the anniversary string as a simple date.
            g[] temp_1 = new g[] { this.weddingAnniversary };
            // Two parses are tried: first the two-argument g.a, and only if it returns false the
            // format-based overload.
            boolean parsed = g.a(anniv, temp_1);
            temp_1[0].F(this.weddingAnniversary);
            if (!parsed) {
                
                // then try an exact date format
                temp_1[0] = this.weddingAnniversary;
                g.a(anniv, StringDecoder.decode(new byte[]{}), null, 0, temp_1);
                temp_1[0].F(this.weddingAnniversary);
            }
            
        }
            
    }

    /**
     * Gets and sets birthday date of the contact.
     */
    public final Date getBirthday() {
        // Going through birthdayValue means a bound message is read instead of the field.
        return DateConverter.toDate(birthdayValue());
    }

    g birthdayValue() {
        if (this.message != null) {
            return readBirthday();
        } else {
            return this.birthday;
        }
            
    }

    /**
     * Gets and sets birthday date of the contact.
     */
    public final void setBirthday(Date value) {
        setBirthdayValue(g.f(value));
    }

    void setBirthdayValue(g value) {
        g[] temp_2 = new g[] { this.birthday };
        // setDateTimeProperty gets the tag, value.bAZ() and the field in slot 0, and whatever is
        // left in that slot is afterwards passed to F with the field.
        setDateTimeProperty(977403968L, value.bAZ(), temp_2);
        temp_2[0].F(this.birthday);
    }

    /**
     * Gets and sets wedding anniversary date of the contact.
     */
    public final Date getWeddingAnniversary() {
        return DateConverter.toDate(weddingAnniversaryValue());
    }

    g weddingAnniversaryValue() {
        if (this.message != null) {
            return readWeddingAnniversary();
        } else {
            return this.weddingAnniversary;
        }
            
    }

    /**
     * Gets and sets wedding anniversary date of the contact.
     */
    public final void setWeddingAnniversary(Date value) {
        setWeddingAnniversaryValue(g.f(value));
    }

    void setWeddingAnniversaryValue(g value) {
        g[] temp_3 = new g[] { this.weddingAnniversary };
        setDateTimeProperty(977338432L, value.bAZ(), temp_3);
        temp_3[0].F(this.weddingAnniversary);
    }

    final void writeItems(VCardPropertyList list) {
        // Only dates whose bAN() is above zero become vCard properties; birthdayValue is called
        // twice, so a bound message is read twice.
        if (birthdayValue().bAN() > 0) {
            VCardProperty prop = new VCardProperty();
            prop.setName(StringDecoder.decode(new byte[]{}));
            prop.setValue(birthdayValue().toString(StringDecoder.decode(new byte[]{})));
            list.addItem(prop);
        }
            
        if (weddingAnniversaryValue().bAN() > 0) {
            VCardProperty prop = new VCardProperty();
            prop.setName(StringDecoder.decode(new byte[]{}));
            prop.setValue(weddingAnniversaryValue().toString(StringDecoder.decode(new byte[]{})));
            list.addItem(prop);
        }
            
    }

    @Override
    void bindMessage(MapiMessageItemBase message) {
        // saveProperties writes into this.message, so it must be assigned before the call.
        this.message = message;
        saveProperties();
    }

    private void saveProperties() {
        // Only field values for which g.i against g.dRf holds are written, using the same tags as
        // the constructor and setters.
        if (g.i(this.birthday, g.dRf)) {
            this.message.setProperty(MapiProperty.create(977403968L, this.birthday.bAZ()));
        }
            
        if (g.i(this.weddingAnniversary, g.dRf)) {
            this.message.setProperty(MapiProperty.create(977338432L, this.weddingAnniversary
                    .bAZ()));
        }
            
    }

    /**
     * The known tag is used when present, returning bAZ() of its value or g.dRf.bAZ() for null.
     * Otherwise the value comes from named property 32991 and also gets bAY(), so the two paths
     * can return different forms.
     */
    private g readWeddingAnniversary() {
        g result = null;
        if (this.message.getProperties().containsKey(KnownPropertyList.WEDDING_ANNIVERSARY.getTag())) {
            result = this.message.getPropertyValue(KnownPropertyList.WEDDING_ANNIVERSARY.getTag());
            return (result != null) ? result.bAZ() : g.dRf.bAZ();
        } else {
            long tag = this.message.getNamedPropertyTag(32991);
            result = (this.message.getPropertyValue(tag));
            return (result != null) ? (result.bAZ().bAY()) : (g.dRf.bAZ());
        }
            
    }

    /**
     * Uses the same two paths as readWeddingAnniversary, but with named property 32990 for the
     * fallback.
     */
    private g readBirthday() {
        g result = null;
        if (this.message.getProperties().containsKey(KnownPropertyList.BIRTHDAY.getTag())) {
            result = this.message.getPropertyValue(KnownPropertyList.BIRTHDAY.getTag());
            return (result != null) ? result.bAZ() : g.dRf.bAZ();
        } else {
            long tag = this.message.getNamedPropertyTag(32990);
            result = (this.message.getPropertyValue(tag));
            return (result != null) ? (result.bAZ().bAY()) : (g.dRf.bAZ());
        }
            
    }

}
