/*
 * Holds miscellaneous contact properties: privacy and journal flags, a reminder time and topic,
 * and four user fields. Each getter and setter passes its property tag and its local field to
 * inherited helpers, so the same API serves both unbound and message-bound instances. A vCard list
 * can only fill the user fields, and writeItems emits only those. bindMessage attaches a message
 * and then writes the set values into it, with property flags that match the ones each setter
 * uses.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.l;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.d;
import com.belvovio.parser.internal.c.a.e.s.g;

import java.util.Date;

/**
 * Represents other properties of contact.
 * 
 */
public final class MapiContactOtherPropertySet extends MapiContactPropertySet {
    /**
     * These fields are passed to the inherited helpers along with each tag, and the setters
     * refresh them from the helper's output.
     */
    private boolean privateFlag;
    private boolean journalFlag;
    /**
     * Initialised eagerly so reminderTimeValue can call bAZ() on it without a null check.
     */
    private g reminderTime = new g();
    private String reminderTopic;
    private String userField1;
    private String userField2;
    private String userField3;
    private String userField4;

    /**
     * Initializes a new MapiContactOtherPropertySet.
     */
    public MapiContactOtherPropertySet() {
    }

    /**
     * The null check rejects a missing message, which is why this constructor leaves every field
     * at its default.
     */
    MapiContactOtherPropertySet(MapiMessageItemBase msg) {
        ArgumentChecker.checkNotNull(msg, StringDecoder.decode(new byte[]{}));
        this.message = msg;
    }

    MapiContactOtherPropertySet(VCardPropertyList properties) {
        // Only properties returned for the decoded name are examined, and each is matched on its
        // first parameter.
        for (VCardProperty cardProp : properties.getProperties(StringDecoder.decode(new byte[]{}))) {
            // The branches form an else-if chain, so a property fills at most one user field; one
            // with no parameters fills none, and a later match for the same field overwrites an
            // earlier one.
            if (cardProp.getParameters().size() > 0&& StringDecoder.decode(new byte[]{}).equals(cardProp.getParameters().get_Item(0))) {
                // user field 1
                
                this.setUserField1(cardProp.getValue());
            } else if (cardProp.getParameters().size() > 0&& StringDecoder.decode(new byte[]{}).equals(cardProp.getParameters().get_Item(0))) {
                // user field 2
                
                this.setUserField2(cardProp.getValue());
            } else if (cardProp.getParameters().size() > 0&& StringDecoder.decode(new byte[]{}).equals(cardProp.getParameters().get_Item(0))) {
                // user field 3
                
                this.setUserField3(cardProp.getValue());
            } else if (cardProp.getParameters().size() > 0&& StringDecoder.decode(new byte[]{}).equals(cardProp.getParameters().get_Item(0))) {
                // user field 4
                
                this.setUserField4(cardProp.getValue());
            }
                
        }
            
    }

    /**
     * Gets and sets privacy flag.
     */
    public final boolean getPrivate() {
        // Passes tag 34054 and the local flag to the inherited helper, which decides where the
        // value comes from.
        return getBooleanProperty(34054, this.privateFlag);
    }

    /**
     * Gets and sets privacy flag.
     */
    public final void setPrivate(boolean value) {
        // The one-element array lets setBooleanProperty return an updated value, which is copied
        // back into privateFlag. Group A here matches the flag used in saveProperties.
        boolean[] temp_0 = new boolean[] { this.privateFlag };
        setBooleanProperty(34054, value, PropertyFlags.GROUP_A.get(), temp_0);
        this.privateFlag = temp_0[0];
    }

    /**
     * Gets and sets a value indicating whether the journal flag is set.
     */
    public final boolean getJournal() {
        return getBooleanProperty(32805, this.journalFlag);
    }

    /**
     * Gets and sets a value indicating whether the journal flag is set.
     */
    public final void setJournal(boolean value) {
        boolean[] temp_1 = new boolean[] { this.journalFlag };
        // Journal uses group C while privacy uses group A, and saveProperties writes each with the
        // same group.
        setBooleanProperty(32805, value, PropertyFlags.GROUP_C.get(), temp_1);
        this.journalFlag = temp_1[0];
    }

    /**
     * Gets and sets reminder time.
     */
    public final Date getReminderTime() {
        // Reads through reminderTimeValue, so a bound message is consulted, and converts with g.E.
        return g.E(reminderTimeValue());
    }

    g reminderTimeValue() {
        // The field is handed over in its bAZ() form, together with tag 34050.
        return this.getDateTimeProperty(34050, this.reminderTime.bAZ());
    }

    /**
     * Gets and sets reminder time.
     */
    public final void setReminderTime(Date value) {
        setReminderTimeValue(g.f(value));
    }

    void setReminderTimeValue(g value) {
        g[] temp_2 = new g[] { this.reminderTime };
        // Whatever setDateTimeProperty leaves in slot 0 is passed to F with reminderTime.
        setDateTimeProperty(34050, value.bAZ(), PropertyFlags.GROUP_A.get(), temp_2);
        temp_2[0].F(this.reminderTime);
    }

    /**
     * Gets and sets reminder topic.
     */
    public final String getReminderTopic() {
        return getStringProperty(34096, this.reminderTopic);
    }

    /**
     * Gets and sets reminder topic.
     */
    public final void setReminderTopic(String value) {
        String[] temp_3 = new String[] { this.reminderTopic };
        // Group A matches the flag saveProperties uses for this tag; the user fields below use
        // group C.
        setStringProperty(34096, value, PropertyFlags.GROUP_A.get(), temp_3);
        this.reminderTopic = temp_3[0];
    }

    /**
     * Gets and sets custom user field 1.
     */
    public final String getUserField1() {
        return getStringProperty(32847, this.userField1);
    }

    /**
     * Gets and sets custom user field 1.
     */
    public final void setUserField1(String value) {
        String[] temp_4 = new String[] { this.userField1 };
        setStringProperty(32847, value, PropertyFlags.GROUP_C.get(), temp_4);
        this.userField1 = temp_4[0];
    }

    /**
     * Gets and sets custom user field 2.
     */
    public final String getUserField2() {
        return getStringProperty(32848, this.userField2);
    }

    /**
     * Gets and sets custom user field 2.
     */
    public final void setUserField2(String value) {
        String[] temp_5 = new String[] { this.userField2 };
        setStringProperty(32848, value, PropertyFlags.GROUP_C.get(), temp_5);
        this.userField2 = temp_5[0];
    }

    /**
     * Gets and sets custom user field 3.
     */
    public final String getUserField3() {
        return getStringProperty(32849, this.userField3);
    }

    /**
     * Gets and sets custom user field 3.
     */
    public final void setUserField3(String value) {
        String[] temp_6 = new String[] { this.userField3 };
        setStringProperty(32849, value, PropertyFlags.GROUP_C.get(), temp_6);
        this.userField3 = temp_6[0];
    }

    /**
     * Gets and sets custom user field 4.
     */
    public final String getUserField4() {
        return getStringProperty(32850, this.userField4);
    }

    /**
     * Gets and sets custom user field 4.
     */
    public final void setUserField4(String value) {
        String[] temp_7 = new String[] { this.userField4 };
        setStringProperty(32850, value, PropertyFlags.GROUP_C.get(), temp_7);
        this.userField4 = temp_7[0];
    }

    @Override
    void bindMessage(MapiMessageItemBase message) {
        // saveProperties reads this.message, so it must be assigned first.
        this.message = message;
        saveProperties();
    }

    private void saveProperties() {
        ArgumentChecker.checkNotNull(this.message, StringDecoder.decode(new byte[]{}));
        // Strings are written as PT_UNICODE when the store accepts Unicode and as PT_STRING8
        // otherwise, both encoded with the message's text encoding.
        int stringType = (this.message.isStoreUnicodeOk()) ? (MapiPropertyType.PT_UNICODE) : (MapiPropertyType.PT_STRING8);
        l encoding = this.message.getTextEncoding();
        // The getters run after the message is bound, so they go through the same helpers as any
        // other read. A false flag writes nothing, so only true values reach the message.
        if (this.getPrivate()) {
            this.message.writeProperty(MapiPropertyType.PT_BOOLEAN, d.bw(1L), 34054L, PropertyFlags.GROUP_A.get());
        }
            
        if (this.getJournal()) {
            this.message.writeProperty(MapiPropertyType.PT_BOOLEAN, d.bw(1L), 32805L, PropertyFlags.GROUP_C.get());
        }
            
        // MapiProperty.create with tag 1 is used only to get the encoded bytes. The data is stored
        // under 34050 as PT_SYSTIME, and only when g.i against g.dRf holds.
        if (g.i(this.reminderTimeValue(), g.dRf)) {
            MapiProperty property = MapiProperty.create(1L, this.reminderTimeValue().bAZ());
            message.writeProperty(MapiPropertyType.PT_SYSTIME, property.getData(), 34050L, PropertyFlags.GROUP_A.get());
        }
            
        // Any string for which r.a returns true is skipped, so it is never written into the
        // message.
        if (!r.a(this.getReminderTopic())) {
            message.writeProperty(stringType, encoding.c(this.getReminderTopic()), 34096L, PropertyFlags.GROUP_A.get());
        }
            
        if (!r.a(this.getUserField1())) {
            message.writeProperty(stringType, encoding.c(this.getUserField1()), 32847L, PropertyFlags.GROUP_C.get());
        }
            
        if (!r.a(this.getUserField2())) {
            message.writeProperty(stringType, encoding.c(this.getUserField2()), 32848L, PropertyFlags.GROUP_C.get());
        }
            
        if (!r.a(this.getUserField3())) {
            message.writeProperty(stringType, encoding.c(this.getUserField3()), 32849L, PropertyFlags.GROUP_C.get());
        }
            
        if (!r.a(this.getUserField4())) {
            message.writeProperty(stringType, encoding.c(this.getUserField4()), 32850L, PropertyFlags.GROUP_C.get());
        }
            
    }

    /**
     * Only the four user fields are emitted. Each one for which r.a returns false becomes its own
     * property with a decoded name and parameter, mirroring what the vCard constructor reads.
     */
    final void writeItems(VCardPropertyList list) {
        if (!r.a(this.getUserField1())) {
            VCardProperty exptag0 = new VCardProperty();
            exptag0.setName(StringDecoder.decode(new byte[]{}));
            exptag0.setParameter(StringDecoder.decode(new byte[]{}));
            exptag0.setValue(this.getUserField1());
            list.addItem(exptag0);
        }
            
        if (!r.a(this.getUserField2())) {
            VCardProperty exptag0 = new VCardProperty();
            exptag0.setName(StringDecoder.decode(new byte[]{}));
            exptag0.setParameter(StringDecoder.decode(new byte[]{}));
            exptag0.setValue(this.getUserField2());
            list.addItem(exptag0);
        }
            
        if (!r.a(this.getUserField3())) {
            VCardProperty exptag0 = new VCardProperty();
            exptag0.setName(StringDecoder.decode(new byte[]{}));
            exptag0.setParameter(StringDecoder.decode(new byte[]{}));
            exptag0.setValue(this.getUserField3());
            list.addItem(exptag0);
        }
            
        if (!r.a(this.getUserField4())) {
            VCardProperty exptag0 = new VCardProperty();
            exptag0.setName(StringDecoder.decode(new byte[]{}));
            exptag0.setParameter(StringDecoder.decode(new byte[]{}));
            exptag0.setValue(this.getUserField4());
            list.addItem(exptag0);

        }
            
    }

}
