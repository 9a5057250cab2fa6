/*
 * Holds a MAPI message as a property collection keyed by numeric tags, plus recipient and
 * attachment collections, and converts it to and from other message formats. Loading validates the
 * stream and the options, then branches on the message format: MIME-style formats are parsed into
 * a MailMessage and converted by fromMailMessage, MSG data is read by MapiMessageReader, and TNEF
 * data by zbje. Saving branches on the save type: MIME-style targets go through toMailMessage,
 * while MSG and template targets go through the shared private storage writer, which emits
 * properties, recipients and attachments into a zvh container. Most string properties come in
 * pairs of tags one apart (types 30 and 31), and isStoreUnicodeOk() selects which tag of the pair
 * is read or written. On every save path the parsed header cache h, when it holds entries, is
 * written back to tag 8192030 first.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.l;
import com.belvovio.parser.internal.c.a.e.i.ae.t;
import com.belvovio.parser.internal.c.a.e.i.b.E;
import com.belvovio.parser.internal.c.a.e.i.b.W;
import com.belvovio.parser.internal.c.a.e.i.b.ab;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.b.s;
import com.belvovio.parser.internal.c.a.e.i.b.y;
import com.belvovio.parser.internal.c.a.e.i.ht.b;
import com.belvovio.parser.internal.c.a.e.i.ht.e;
import com.belvovio.parser.internal.c.a.e.i.n.f;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;
import com.belvovio.parser.internal.c.a.e.s.exceptions.F;
import com.belvovio.parser.internal.c.a.e.s.exceptions.K;
import com.belvovio.parser.internal.c.a.e.s.exceptions.d;
import com.belvovio.parser.internal.c.a.e.s.g;
import com.belvovio.parser.internal.c.a.e.s.io.c;
import com.belvovio.parser.internal.c.a.e.s.k;
import com.belvovio.parser.internal.c.a.e.s.m;
import com.belvovio.parser.internal.c.a.e.s.security.cryptography.a_2;
import com.belvovio.parser.internal.c.a.e.s.x;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * This is message class that represents a MAPI message. MapiMessage class allows reading, saving and creation of templates.
 */
public final class MapiMessage extends MapiMessageItemBase {
    /**
     * Subject marker used by setProperty(MapiAttachment, ...) when it refuses an attachment: it
     * becomes the subject when the subject is empty, and is appended otherwise unless the subject
     * already satisfies the r.j check against it.
     */
    private static final String d_4 = zbno.a(new byte[]{});

    /**
     * Address type that b(String) returns when zaty.b accepts a value. getSenderSmtpAddress and
     * getSentRepresentingSmtpAddress compare against it before they fall back to the ordinary
     * address tag.
     */
    private static final String e_4 = zbno.a(new byte[]{});

    /**
     * Address type that b(String) returns when zaty.d accepts the value and neither zaty.b nor
     * zaty.c did.
     */
    private static final String f_3 = zbno.a(new byte[]{});

    /**
     * Address type that b(String) returns when only zaty.e accepts the value.
     */
    private static final String g_3 = zbno.a(new byte[]{});

    /**
     * Cache of the parsed headers. It stays null until getHeaders or setHeaders fills it, and
     * every save path writes it back to tag 8192030 when it is non-empty, so edits made through
     * the returned collection reach the output.
     */
    private HeaderCollection h;

    /**
     * Template flag returned by isTemplate. Only the MSG reader path a(stream, zbmq) sets it, when
     * the root identifier of the container equals a fixed W value. It is never cleared afterwards.
     */
    private boolean i = false;

    /**
     * Boundary strings gathered for this message. getHeaders adds the Content-Type boundary only
     * while the collection is empty, and fromMailMessage appends the source message's o collection
     * after every conversion.
     */
    i<String> a = new i<String>();

    /**
     * Progress callback, present only while the private MSG writer runs; its finally block resets
     * it to null, so a(ProgressEventHandlerInfo) has no effect outside a save.
     */
    private ConversionProgressEventHandler j;

    /**
     * Eleven names handed to e. b(stream, LoadOptions) and a(stream, SaveOptions) switch on the
     * int that k_2.a returns for the toString() of a format or save type.
     */
    private static final e k_2 = new e(
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{})
    );

    /**
     * Builds an empty message around a zbmq source. The false argument skips the Metered step of
     * the constructor, the code page b_4 is reset to 0, and c, recipients and attachments are
     * cleared, so none of the constructor's defaults remain when a(Object) receives the source.
     */
    static MapiMessage a(zbmq storageSource) {
        MapiMessage msg = new MapiMessage(false);
        msg.b_4 = 0;
        msg.c.clear();
        msg.recipients.clear();
        msg.attachments.clear();
        msg.a((Object) storageSource);
        return msg;
    }

    /**
     * Creates a new instance of MapiMessage.
     */
    public MapiMessage() {
        // Passing true lets the private constructor call Metered.a() when zapi.c() is true.
        this(true);
    }

    /**
     * Shared by the public no-argument constructor and the internal loaders. It writes 265849
     * under tag 873267203 and a class string under 1703967, the type-31 partner of 1703966, so a
     * new message starts in the Unicode form.
     */
    MapiMessage(boolean increaseCredit) {
        // 265849 equals 3705 | 0x40000, the same value that d() writes when it converts a copy to
        // Unicode.
        this.setProperty(MapiProperty.createMapiPropertyFromLong(873267203L, 265849L));
        this.setProperty(new MapiProperty(1703967L, l.t().c(zbno.a(new byte[]{}))));

        // headers property is null until the MapiMessage.Headers property has been explicitly accessed.
        h = null;

        // Internal creation passes false, so only public entry points reach Metered.a() through
        // this constructor.
        if (increaseCredit && zapi.c()) {
            Metered.a();
        }
    }

    /**
     * Creates a new instance of a message. format specifies the message format.
     */
    public MapiMessage(int format) {
        // Starts from the 8-bit value. Format 1 adds bit 0x40000, giving 3705 | 0x40000 = 265849,
        // the value d() uses; any other format keeps 3705, the value m() uses.
        long messageContentTypeFlag = 3705L;

        if (format == 1)
            messageContentTypeFlag |= 0x40000L;

        this.a(873267203L, messageContentTypeFlag);
        // The class string is stored under the type-30 tag here, even when format is 1.
        this.a(1703966L, zbno.a(new byte[]{}));
        // headers property is null until the MapiMessage.Headers property has been explicitly accessed.
        h = null;

        if (zapi.c()) {
            Metered.a();
        }
    }

    /**
     * Passes cp -1, so the code page is detected from the body and subject text.
     */
    MapiMessage(String from, String to, String subject, String body, int format, boolean checkAddressFields) {
        this(from, to, subject, body, format, checkAddressFields, -1);
    }

    /**
     * Main building constructor. It validates the address fields on request, chooses a code page,
     * writes the timestamps and default properties, writes the Unicode or 8-bit class and
     * address-type pair, then the subject, body, sender and one To recipient per address in to,
     * and finally message flag 8.
     */
    MapiMessage(String from, String to, String subject, String body, int format, boolean checkAddressFields, int cp) {
        if (checkAddressFields) {
            // check addresses.
            if (r.a(to)) {
                // This throw happens before any property is written, so a rejected call leaves no
                // partly built message.
                throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e("", zbno.a(new byte[]{}));
            }
            // A null from is allowed. Only a sender that is not null must pass zaty.b.
            if (from != null && !zaty.b(from)) {
                throw new d(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
            }
        }

        // 1 selects the type-31 tags in the branch below, and any other format selects the type-30
        // tags.
        int unicodeOffset = format == 1 ? 1 : 0;

        String messageClass = zbno.a(new byte[]{});
        String addressType = zbno.a(new byte[]{});

        // A non-negative cp is used as given. The -1 passed by the six-argument constructor falls
        // through to detection.
        if (cp >= 0) {
            b_4 = cp;
        } else {
            // zbee receives both the body and the subject, and the value of its a(int[], true)
            // becomes the code page, so characters in the subject count as well as those in the
            // body.
            zbee detector = new zbee();

            // add plain body to the buffer
            detector.a(body);

            // add subject to the buffer
            detector.a(subject);

            b_4 = detector.a(new int[0], true);
        }

        // The three tags get the same current time from g.bAM(). Tag 3735616 is the one that
        // getClientSubmitTime reads.
        a(805765184L, g.bAM().bAZ());
        a(805830720L, g.bAM().bAZ());
        a(3735616L, g.bAM().bAZ());
        a(267845635L, 0L);
        a(267649027L, 2L);
        // Stores the code page chosen above under tag 1071513603, the tag getBody checks when it
        // has to decode the body itself.
        a(1071513603L, this.getCodePage());
        a(1507331L, 1L);
        a(236650507L, 0L);

        // Unicode messages get the class under 1703967 and the address type under 203292703,
        // encoded with l.t(). 8-bit messages use the tags one lower and encode with l.n().
        if (unicodeOffset != 0) {
            this.setProperty(MapiProperty.createMapiPropertyFromLong(873267203L, 265849L));
            this.setProperty(new MapiProperty(1703967L, l.t().c(messageClass)));
            this.setProperty(new MapiProperty(203292703L, l.t().c(addressType)));
        } else {
            this.setProperty(MapiProperty.createMapiPropertyFromLong(873267203L, 3705L));
            this.setProperty(new MapiProperty(1703966L, l.n().c(messageClass)));
            this.setProperty(new MapiProperty(203292702L, l.n().c(addressType)));
        }

        // set the message subject
        setSubject(subject);

        // set the message body
        setBodyContent(body, 0);

        // set sender email address
        if (from != null) {
            // The whole from string is used as both the display name and the email address of the
            // sender.
            setSenderName(from);
            setSenderEmailAddress(from);
        }

        if (to != null) {
            // Entries are split on ';'. Each entry, after r.b, that is not equal to r.a becomes
            // one recipient of type 1.
            String[] addresses = r.a(to, ';');
            for (String entry : addresses) {
                String address = r.b(entry);
                if (!r.e(address, r.a)) {
                    // This check runs even when checkAddressFields is false, so this loop throws d
                    // for any entry that zaty.b rejects.
                    if (!zaty.b(address)) {
                        throw new d(zbno.a(new byte[]{}));
                    }
                    // parse address
                    String displayName = r.a;
                    String emailAddress = r.a;
                    int bracketLeft = r.d(address, '<');
                    if (bracketLeft > 0) {
                        int bracketRight = r.d(address, '>');
                        if (bracketRight > 0 && bracketLeft < bracketRight) {
                            displayName = r.b(r.b(address, 0, bracketLeft));
                            emailAddress = r.b(address, bracketLeft + 1, bracketRight - bracketLeft - 1);
                        }
                    }
                    // With no display name the entry text fills both fields. With a display name
                    // but no address part, the entry text again fills both fields.
                    if (r.a(displayName)) {
                        getRecipients().add(address, address, 1);
                    } else {
                        getRecipients().add(r.a(emailAddress) ? address : emailAddress,
                                r.a(emailAddress) ? address : displayName, 1);
                    }
                }
            }
        }

        // Writes eight zero bytes from bw(0L) as a type-11 named property with id 34062 in the
        // zaua.a set.
        this.a(11, com.belvovio.parser.internal.c.a.e.s.d.bw(0L), 34062L, zaua.a.c());
        // Flag 8 is the same bit that h(MailMessage, ...) sets when its header check marks a
        // message as a draft.
        this.setMessageFlags(8L);
        // headers property is null until the MapiMessage.Headers property has been explicitly accessed.
        h = null;
    }

    /**
     * Address fields are always checked on this public path.
     */
    public MapiMessage(String from, String to, String subject, String body, int format) {
        this(from, to, subject, body, format, true);
    }

    /**
     * Creates a new instance of Unicode message.
     */
    public MapiMessage(String from, String to, String subject, String body) {
        // The chained constructors never call Metered.a(), so this four-argument form calls it
        // itself after the Unicode message is built.
        this(from, to, subject, body, 1);

        if (zapi.c()) {
            Metered.a();
        }
    }

    /**
     * Initializes a new instance of the MapiMessage class.
     */
    private MapiMessage(MapiPropertyCollection properties) {
        // Wraps the given collection without writing the class and store defaults that the other
        // constructors add.
        super(properties);
        // headers property is null until the MapiMessage.Headers property has been explicitly accessed.
        h = null;
    }

    /**
     * Returns true if the message has a digital signature.
     */
    public final boolean isSigned() {
        // Both zaty.c and zaty.b count as signed. removeSignature and the MSG loader test the same
        // two checks in this order to choose zis or zatn.
        return (zaty.c(this) || zaty.b(this));
    }

    /**
     * Returns true if the message is encrypted.
     */
    public final boolean isEncrypted() {
        // decrypt(a_2) throws F when this returns false.
        return (zaty.a(this));
    }

    /**
     * Gets plain text body value of the message.
     */
    @Override
    public final String getBody() {
        checkIsDisposed();

        // Reads the type-31 body tag on Unicode stores and the type-30 tag on other stores.
        String bodyText = tryGetPropertyString(isStoreUnicodeOk() ? 268435487L : 268435486L);

        // The stored text is returned as it is only when zaty.k returns false, the text is not
        // r.a-empty or the body type is not 0, and either the code page equals l.r().d() or zaty.a
        // accepts the container. Otherwise the body is rebuilt below.
        if (!zaty.k(bodyText)
                && (!r.a(bodyText) || this.getBodyType() != 0)
                && (this.getCodePage() == l.r().d() || zaty.a((MapiPropertyContainer) this)))
            return bodyText;
        // Second choice: when the byte record from getProperties().a() exists and a code page is
        // stored, zbjy.b decodes that record with l.t() on Unicode stores or with the encoding
        // zni.a picks for the stored code page.
        if (this.getProperties().a() != null
                && this.getProperties().containsKey(1071513603L)) {
            int[] codePage = {0};
            // The one-element array receives the int from tryGetPropertyInt32, and its value is
            // used only when the call returns true.
            boolean bCodePage = this.tryGetPropertyInt32(1071513603L, codePage);
            if (bCodePage) {
                l encoding = isStoreUnicodeOk() ? l.t() : zni.a(codePage[0]);
                return zbjy.b(new com.belvovio.parser.internal.c.a.e.s.io.d(this.getProperties().a()), encoding);
            }
        }
        // Third choice: text derived from the RTF body by zbjy.d.
        if (getBodyRtf() != null)
            return zbjy.d(getBodyRtf());

        // Last resort is the text read first, which may be null.
        return bodyText;
    }

    /**
     * Sets plain text body value of the message.
     */
    @Override
    public final void setBody(String value) {
        checkIsDisposed();
        // Null becomes r.a, and the current body type is passed on, so only the text changes.
        setBodyContent(value != null ? value : r.a, getBodyType());
    }

    /**
     * Gets Reply-To recipients of the message in a single string.
     */
    public final String getReplyTo() {
        // The Reply-To list is kept as a binary record under tag 5177602 and decoded by c(byte[]).
        // A missing record gives r.a.
        byte[] property = tryGetPropertyData(5177602L);
        return property != null ? c(property) : r.a;
    }

    /**
     * Sets Reply-To recipients of the message from a single string.
     */
    public final void setReplyTo(String value) {
        if (value == null) {
            // Null throws. A value that yields no usable entries leaves the existing reply
            // properties unchanged, because both writes below need propertyData.
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
        }
        // The value is processed by r.b and r.c before it is split on ';', and this processed
        // text, not the caller's, is what goes under tag 5242910.
        value = r.c(r.b(value), new char[]{});
        byte[] propertyData = null;
        String[] addresses = r.a(value, ';');
        for (String address : addresses) {
            if (!r.e(address, r.a)) {
                // e(String) reuses the entry-id bytes of a recipient with a matching address.
                // Without one, zaty.b builds fresh bytes from the address.
                byte[] addressData = e(address);
                if (addressData == null) {
                    addressData = zaty.b(address, null, zbno.a(new byte[]{}));
                }
                // b(byte[]) frames each entry as an sT length prefix, the data and sS((short) 0),
                // and zaxv.a appends it to the growing buffer.
                propertyData = zaxv.a(propertyData, b(addressData));
            }
        }
        if (propertyData != null && !r.e(value, r.a)) {
            // Record layout: the number of split pieces from sT, the total byte length of the
            // entries, then the entries. c(byte[]) reads the count at offset 0 and starts the
            // entries at offset 8.
            a(5177602L, zaxv.a(com.belvovio.parser.internal.c.a.e.s.d.sT(addresses.length),
                    com.belvovio.parser.internal.c.a.e.s.d.sT(propertyData.length), propertyData));
            // The plain-text copy is written with the encoding from l().
            a(5242910L, value, l());
        }
    }

    /**
     * Gets the normalized subject of the message.
     */
    public final String getNormalizedSubject() {
        checkIsDisposed();

        // Reads tag 236781598 as given, without the Unicode switch that getSenderEmailAddress
        // applies.
        return tryGetPropertyString(236781598L);
    }

    /**
     * Gets the display "To" line of the message.
     */
    public final String getDisplayTo() {
        checkIsDisposed();

        // Tags 235143198, 235077662 and 235012126 are filled from the To, Cc and Bcc lists by
        // fromMailMessage and h(MailMessage, ...).
        return tryGetPropertyString(235143198L);
    }

    public final String getDisplayNamePrefix() {
        checkIsDisposed();

        return tryGetPropertyString(977600542L);
    }

    public final String getDisplayName() {
        checkIsDisposed();

        return tryGetPropertyString(805371934L);
    }

    public final String getDisplayCc() {
        checkIsDisposed();

        return tryGetPropertyString(235077662L);
    }

    public final String getDisplayBcc() {
        checkIsDisposed();

        return tryGetPropertyString(235012126L);
    }

    /**
     * Gets sender's email address.
     */
    public final String getSenderEmailAddress() {
        checkIsDisposed();

        // Unicode stores read the type-31 tag 203358239, other stores 203358238.
        return isStoreUnicodeOk() ? tryGetPropertyString(203358239L) : tryGetPropertyString(203358238L);
    }

    /**
     * Sets sender's email address.
     */
    public final void setSenderEmailAddress(String value) {
        checkIsDisposed();

        // Null becomes r.a. a(String, long) then writes nothing when b(String) returns null for
        // the value.
        if (value == null) {
            value = r.a;
        }

        // 203358238 is the 8-bit base tag; a(String, String, long) adds the Unicode offset itself.
        a(value, 203358238L);
        // A missing display name is filled through setSenderName(r.a), which copies the email
        // address just written.
        if (getSenderName() == null) {
            setSenderName(r.a);
        }
    }

    /**
     * The address properties are written only for a recognised address type, so an unrecognised
     * value leaves the existing ones as they are.
     */
    private void a(String value, long property) {
        String addressType = b(value);
        if (addressType != null) {
            a(value, addressType, property);
        }
    }

    /**
     * Classifies an address by the first of zaty.b, zaty.c, zaty.d and zaty.e that accepts it. A
     * value that none accepts still gets e_4, unless it equals r.a or r.b(r.h(value), ...) holds,
     * in which case null is returned.
     */
    static String b(String value) {
        String addressType = null;
        if (zaty.b(value)) {
            addressType = e_4;
        } else if (zaty.c(value)) {
            addressType = "";
        } else if (zaty.d(value)) {
            addressType = f_3;
        } else if (zaty.e(value)) {
            addressType = g_3;
        } else if (!(r.e(value, r.a) || r.b(r.h(value), zbno.a(new byte[]{})))) {
            addressType = e_4;
        }
        return addressType;
    }

    /**
     * Writes four properties for one address: a name record, an encoded entry, the address type
     * and the address text. The switch uses the tag after the Unicode offset is added, so 6619166
     * and 6619167 select the sent-representing tags and every other tag selects the sender tags;
     * for example 203358238 on a Unicode store becomes 203358239 and takes the default branch.
     */
    private void a(String address, String addressType, long property) {
        int unicodeOffset = isStoreUnicodeOk() ? 1 : 0;

        // The address type and the address are encoded with l.t() on Unicode stores and l.n()
        // otherwise, but the name record below always uses l.n().
        l encoding = isStoreUnicodeOk() ? l.t() : l.n();

        long addressProperty = property + unicodeOffset;
        long name;
        long emailAddress;
        long addressTypeProperty;

        switch ((int) addressProperty) {
            case 6619166:
            case 6619167:
                name = 3866882L;
                emailAddress = 4260098L;
                addressTypeProperty = 6553630L + unicodeOffset;
                break;
            default:
                name = 203227394L;
                emailAddress = 202965250L;
                addressTypeProperty = 203292702L + unicodeOffset;
                break;
        }

        // The name record combines addressType with the r.h form of the address through r.a, so
        // the record carries the type as well as the address.
        byte[] nameProperty = l.n().c(r.a(r.a(new String[]{addressType, ""}), new Object[]{r.h(address)}));
        byte[] encodeAddress = zaty.b(address, null, addressType);

        a(name, nameProperty);
        a(emailAddress, encodeAddress);
        a(addressTypeProperty, encoding.c(addressType));
        a(addressProperty, encoding.c(address));
    }

    /**
     * Gets SMTP address of the message sender.
     */
    public final String getSenderSmtpAddress() {
        checkIsDisposed();

        // First choice is the SMTP tag pair, type 31 or 30 by store. When it is empty and the
        // sender address type equals e_4, the ordinary sender tag 203358238 serves as the SMTP
        // address; otherwise the result is null.
        String result = isStoreUnicodeOk() ? tryGetPropertyString(1560346655L) : tryGetPropertyString(1560346654L);

        if (!r.a(result))
            return result;
        if (e_4.equals(getSenderAddressType()))
            return tryGetPropertyString(203358238L);

        return null;
    }

    /**
     * Sets SMTP address of the message sender.
     */
    public final void setSenderSmtpAddress(String value) {
        checkIsDisposed();

        if (value == null)
            value = r.a;

        // Accepts r.a, values for which r.b(r.h(value), ...) holds, and anything that zaty.b
        // accepts. Other values throw d.
        if (!(r.e(value, r.a) || r.b(r.h(value), zbno.a(new byte[]{})) || zaty.b(value)))
            throw new d(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
        // Unlike the other address setters, this writes the type-30 tag 1560346654 whatever the
        // store type.
        a(1560346654L, value);
    }

    public final String getSenderAddressType() {
        checkIsDisposed();
        return this.tryGetPropertyString(203292702L);
    }

    /**
     * Gets sender's display name.
     */
    public final String getSenderName() {
        checkIsDisposed();

        return tryGetPropertyString(203030558L);
    }

    /**
     * Sets sender's display name. An empty value is replaced by the sender's email address.
     */
    public final void setSenderName(String value) {
        checkIsDisposed();

        if (value == null) {
            value = r.a;
        }
        if (r.e(value, r.a)) {
            value = (!r.a(this.getSenderEmailAddress()) ? this.getSenderEmailAddress() : r.a);
        }
        a(203030558L, value);
    }

    /**
     * Gets transport message headers of the message.
     */
    public final String getTransportMessageHeaders() {
        checkIsDisposed();

        // getHeaders parses this same tag whenever its cache is null or empty.
        return tryGetPropertyString(8192030L);
    }

    public final String getInternetMessageId() {
        checkIsDisposed();

        return tryGetPropertyString(271908894L);
    }

    public final String getConversationTopic() {
        checkIsDisposed();

        return tryGetPropertyString(7340062L);
    }

    /**
     * Gets MAPI message sent representing e-mail address.
     */
    public final String getSentRepresentingEmailAddress() {
        checkIsDisposed();

        return tryGetPropertyString(6619166L);
    }

    /**
     * Sets MAPI message sent representing e-mail address.
     */
    public final void setSentRepresentingEmailAddress(String value) {
        checkIsDisposed();

        // Null removes the whole sent-representing group: both string variants of the address, the
        // SMTP pair, the address-type pair and both binary records. Other values go through
        // a(String, long), which rewrites the group only for a recognised address type.
        if (value == null) {
            getProperties().remove(6619166L);
            getProperties().remove(6619167L);
            getProperties().remove(1560412190L);
            getProperties().remove(1560412191L);
            getProperties().remove(6553630L);
            getProperties().remove(6553631L);
            getProperties().remove(4260098L);
            getProperties().remove(3866882L);
        } else
            a(value, 6619166L);
    }

    /**
     * Gets sent representing SMTP address.
     * @return Sent representing address
     */
    public final String getSentRepresentingSmtpAddress() {
        checkIsDisposed();

        // Same fallback as getSenderSmtpAddress: the SMTP tag first, then tag 6619166 when the
        // sent-representing address type equals e_4, otherwise null.
        String result = isStoreUnicodeOk() ? tryGetPropertyString(1560412191L) : tryGetPropertyString(1560412190L);
        if (!r.a(result)) {
            return result;
        }
        if (e_4.equals(getSentRepresentingAddressType())) {
            return tryGetPropertyString(6619166L);
        }
        return null;
    }

    /**
     * Gets sent representing address type.
     */
    public final String getSentRepresentingAddressType() {
        checkIsDisposed();

        return tryGetPropertyString(6553630L);
    }

    /**
     * Gets sender name in the sent representing part.
     */
    public final String getSentRepresentingName() {
        checkIsDisposed();

        String name = tryGetPropertyString(4325406L);
        if (name == null) {
            return null;
        }

        int bracket = r.c(name, '<');
        // A '<' at position 0 or no '<' at all leaves the stored name whole.
        if (bracket > 0) {
            return r.b(name, 0, bracket - 1);
        }

        return name;
    }

    /**
     * Sets sender name in sent representing part.
     */
    public final void setSentRepresentingName(String value) {
        checkIsDisposed();

        // Null removes both string variants of the name and stops.
        if (value == null) {
            getProperties().remove(4325406L);
            getProperties().remove(4325407L);
            return;
        }

        String representing = getSentRepresentingEmailAddress();
        if (r.e(value, r.a)) {
            // Sent Representing Name has a default value,
            // namely - Sent Representing E-Mail Address.
            value = representing != null ? representing : r.a;
        }
        // When a representing address exists and differs from the name, the address is appended
        // through r.a with fixed parts, and getSentRepresentingName strips it again on read.
        if (!r.e(value, representing)
                && !r.a(representing)) {
            value = r.a(value, r.a(new String[]{"", representing, ""}));
        }
        a(4325406L, value);
    }

    /**
     * Gets the time when the message was submitted by the client.
     * @return The client submit time.
     */
    public final Date getClientSubmitTime() {
        // zmy.a converts the internal g value from b() into a Date.
        return zmy.a(this.b());
    }

    /**
     * Reads tag 3735616. The one-element array lets a(long, g[]) return the value, and F copies it
     * into dateTime. A found value goes through bAT(); a missing one returns the g.dRf.bAZ()
     * default.
     */
    g b() {
        checkIsDisposed();

        g dateTime = g.dRf.bAZ();
        g[] tempDateTime = {dateTime};

        boolean found = a(3735616L, tempDateTime);
        tempDateTime[0].F(dateTime);

        if (found) {
            return dateTime.bAT();
        }

        return dateTime;
    }

    /**
     * Sets the time when the message was submitted by the client.
     * @param value The client submit time.
     */
    public final void setClientSubmitTime(Date value) {
        a(g.f(value));
    }

    /**
     * b(g) updates the date inside the parsed headers first, and the submit-time tag is written
     * after it, so the header text and the property carry the same time.
     */
    void a(g value) {
        checkIsDisposed();

        b(value.bAZ());
        this.a(3735616L, value.bAZ());
    }

    /**
     * Only when headers exist and contain a zmt header for zajo.a(9) is that header changed and
     * the whole header text rewritten to tag 8192030. The result tells whether that happened.
     */
    final boolean b(g value) {
        if ((getHeaders() != null) && (getHeaders().size() > 0)) {
            zmt date = b.a(getHeaders().b(zajo.a(9)), zmt.class);
            if (date != null) {
                date.a(value.bAZ());
                this.a(8192030L, getHeaders().a());
                return true;
            }
        }

        return false;
    }

    public final Date getDeliveryTime() {
        return zmy.a(this.c());
    }

    /**
     * Same read pattern as b(), but for the delivery tag 235274304.
     */
    g c() {
        checkIsDisposed();

        g dateTime = g.dRf.bAZ();
        g[] tempDateTime = {dateTime};

        boolean found = a(235274304L, tempDateTime);
        tempDateTime[0].F(dateTime);

        if (found) {
            return dateTime.bAT();
        }

        return dateTime;
    }

    public final void setDeliveryTime(Date value) {
        c(g.f(value));
    }

    /**
     * Unlike a(g), this writes only the property and leaves the headers untouched.
     */
    void c(g value) {
        checkIsDisposed();

        this.a(235274304L, value.bAZ());
    }

    public final HeaderCollection getHeaders() {
        checkIsDisposed();

        // The cache is rebuilt whenever it is null or empty, so a collection that a caller emptied
        // is parsed again from tag 8192030 on the next call.
        if (h == null || h.size() == 0) {
            String value = tryGetPropertyString(8192030L);

            // When r.a holds for the text an empty collection is installed first. Any text that is
            // not null is then parsed and replaces it.
            if (r.a(value)) {
                h = new HeaderCollection();
            }

            if (value != null) {
                // The text is encoded with l.n() before parsing, and the finally block disposes
                // the stream even when the parser throws.
                com.belvovio.parser.internal.c.a.e.s.io.d stream = new com.belvovio.parser.internal.c.a.e.s.io.d(l.n().c(value));
                try {
                    // parse the stored transport headers
                    zaqp parser = new zaqp(stream);
                    h = parser.c();
                } finally {
                    if (stream != null)
                        stream.dispose();
                }
            }
        }
        ContentType contentType = (ContentType) h.b(zbno.a(new byte[]{}));
        // The boundary is recorded only while field a is empty, so repeated calls add it once.
        if (this.a.size() == 0 && contentType != null && !r.a(contentType.getBoundary())) {
            this.a.addItem(contentType.getBoundary());
        }
        // A header named by a fixed string is removed on every call while the subject satisfies
        // r.a.
        if (r.a(this.getSubject())) {
            h.remove(zbno.a(new byte[]{}));
        }

        return h;
    }

    public final void setHeaders(HeaderCollection value) {
        // After zata.a checks the argument, the cache and tag 8192030 are both replaced, so they
        // agree.
        zata.a(value, zbno.a(new byte[]{}));
        this.h = value;
        this.a(8192030L, value.a());
    }

    public final long getFlags() {
        checkIsDisposed();

        long value = 0;

        // Reads the first four bytes of tag 235339779 as an unsigned value. A missing property or
        // fewer than four bytes gives 0.
        if (getProperties().containsKey(235339779L)) {
            byte[] data = getProperties().get_Item(235339779L).getData();
            if (data != null && data.length >= 4) {
                // The mask keeps large values positive; stored bits 0x80000000 read as 2147483648
                // rather than a negative number.
                value = (com.belvovio.parser.internal.c.a.e.s.d.aj(data, 0) & 0xFFFFFFFFL);
            }
        }

        return value;
    }

    /**
     * Gets a value indicating whether a read receipt is requested.
     */
    public final boolean getReadReceiptRequested() {
        checkIsDisposed();

        // True only when the first four bytes read exactly 1. Any other value, a short array or a
        // missing property gives false.
        if (getProperties().containsKey(2686987L)) {
            byte[] data = getProperties().get_Item(2686987L).getData();
            if (data != null && data.length >= 4) {
                return (com.belvovio.parser.internal.c.a.e.s.d.aj(data, 0) & 0xFFFFFFFFL) == 1;
            }
        }
        return false;
    }

    /**
     * Sets a value indicating whether a read receipt is requested.
     */
    public final void setReadReceiptRequested(boolean value) {
        a(2686987L, (value ? 1 : 0));
    }

    /**
     * Gets flag which defines message format: 1 for Unicode, 0 for ASCII.
     */
    public final int getMessageFormat() {
        // Follows isStoreUnicodeOk() and is not stored separately, so the Unicode copy returned by
        // d() reports 1.
        return (isStoreUnicodeOk() ? 1 : 0);
    }

    /**
     * Decrypts an S/MIME message.
     * @return Decrypted message object.
     */
    public final MapiMessage decrypt() {
        // A null certificate is passed on to zatn's decrypt.
        return decrypt(null);
    }

    /**
     * Decrypts an S/MIME message.
     * @param certificateRawData The certificate data that is used for decryption.
     * @param certificatePassword The certificate password.
     * @return Decrypted message object.
     */
    public final MapiMessage decrypt(byte[] certificateRawData, String certificatePassword) {
        return decrypt(new a_2(certificateRawData, certificatePassword));
    }

    /**
     * Decrypts an S/MIME message.
     * @param certificate The certificate that is used for decryption.
     * @return Decrypted message object.
     */
    public final MapiMessage decrypt(a_2 certificate) {
        // The message goes through zatn to a MailMessage, is decrypted, and is converted back in
        // this message's own Unicode or ASCII form with original dates and signature kept. A
        // message for which isEncrypted() is false throws F.
        if (isEncrypted()) {
            MailMessage mailMessage = new zatn().b(this).decrypt(certificate);
            MapiConversionOptions conversionOptions =
                    isStoreUnicodeOk() ?
                            MapiConversionOptions.getUnicodeFormat() :
                            MapiConversionOptions.getASCIIFormat();

            conversionOptions.setPreserveOriginalDates(true);
            conversionOptions.setPreserveSignature(true);
            return fromMailMessage(mailMessage, conversionOptions);
        }
        throw new F(zbno.a(new byte[]{}));
    }

    /**
     * Removes the digital signature from a signed message and returns a new MapiMessage object without it.
     * @return New MapiMessage object in which the digital signature is removed.
     */
    public final MapiMessage removeSignature() {
        MapiMessage result = null;
        // zis builds the unsigned MailMessage directly for zaty.c messages, while the zatn result
        // for zaty.b messages needs removeSignature() called on it. A message neither check
        // accepts throws F.
        if (zaty.c(this)) {
            result = fromMailMessage(new zis().b(this),
                    isStoreUnicodeOk() ? MapiConversionOptions.getUnicodeFormat() : MapiConversionOptions.getASCIIFormat());
        } else if (zaty.b(this)) {
            result = fromMailMessage(new zatn().b(
                    this).removeSignature(), isStoreUnicodeOk() ?
                    MapiConversionOptions.getUnicodeFormat() :
                    MapiConversionOptions.getASCIIFormat());
        } else {
            throw new F(zbno.a(new byte[]{}));
        }

        return result;
    }

    /**
     * Loads message from a file.
     * @param fileName Source file name.
     * @return MapiMessage object representing the loaded file.
     */
    public static MapiMessage load(String fileName) {
        // The file stream is disposed in finally even when reading throws. Metered.a receives the
        // stream only after a successful read.
        c fs = f.lP(fileName);
        try {
            MapiMessage result = MapiMessage.a(fs);
            if (zapi.c()) {
                Metered.a(fs);
            }
            return result;
        } finally {
            if (fs != null) {
                fs.dispose();
            }
        }
    }

    /**
     * Loads message from a stream.
     * @param stream Source stream.
     * @return MapiMessage object representing the loaded stream.
     */
    public static MapiMessage load(InputStream stream) {
        // fromJava adapts the Java stream, and the chain ends in b(stream, null), where options
        // are chosen from the content.
        return MapiMessage.a(com.belvovio.parser.internal.c.a.e.s.io.e.fromJava(stream));
    }

    static MapiMessage a(com.belvovio.parser.internal.c.a.e.s.io.e stream) {
        return MapiMessage.a(stream, (LoadOptions) null);
    }

    /**
     * Loads message from a stream using the specified load options.
     * @param stream Source stream.
     * @param options Load options.
     * @return MapiMessage object representing the loaded stream.
     */
    public static MapiMessage load(InputStream stream, LoadOptions options) {
        return MapiMessage.a(com.belvovio.parser.internal.c.a.e.s.io.e.fromJava(stream), options);
    }

    static MapiMessage a(com.belvovio.parser.internal.c.a.e.s.io.e stream, LoadOptions loadOptions) {
        return MapiMessage.b(stream, loadOptions);
    }

    static MapiMessage b(com.belvovio.parser.internal.c.a.e.s.io.e stream, LoadOptions loadOptions) {
        // Check if passed parameters are not null and not zero
        LoadOptions optionsRef[] = {loadOptions};
        // The one-element array lets the validator swap a null argument for options chosen from
        // the content, and the swapped value is read back on the next line.
        a(stream, optionsRef);
        loadOptions = optionsRef[0];
        MapiMessage m;

        // Positions 0 to 3 convert through MailMessage and always produce Unicode. Position 4
        // reads the MSG container and may replace the result with an unsigned copy. Position 5
        // reads TNEF through zbje. Any other position throws FormatNotSupportedException.
        switch (k_2.a(loadOptions.getMessageFormat().toString())) {
            case 0:
            case 1:
            case 2:
            case 3: {
                MailMessage mail = MailMessage.a(stream, loadOptions);
                // Clearing the flag that validation set keeps the Metered.a() call at the end of
                // this method from running for the MailMessage route.
                loadOptions.a = false;
                // The embedded-format setting is copied from the load options onto the Unicode
                // conversion options.
                MapiConversionOptions options = MapiConversionOptions.getUnicodeFormat();
                options.setPreserveEmbeddedMessageFormat(loadOptions.getPreserveEmbeddedMessageFormat());
                m = MapiMessage.fromMailMessage(mail, options);
                break;
            }
            case 4:
                // loadOptions.c() is handed to the reader as its zbmq source.
                m = a(stream, loadOptions.c());
                // The options are cast to MsgLoadOptions, and decoding happens only when one of
                // its two decode flags is set.
                if (((MsgLoadOptions) loadOptions).getDecodeSignedContent() || ((MsgLoadOptions) loadOptions).getDecodeClearSignedContent()) {
                    // A zaty.c message is rebuilt through zis with three copied flags. A zaty.b
                    // message is rebuilt through zatn with two flags and an extra
                    // removeSignature(). Both are converted back in the stored Unicode or ASCII
                    // form.
                    if (zaty.c(m)) {
                        zis conv = new zis();
                        conv.a(loadOptions.getPreserveEmbeddedMessageFormat());
                        conv.b(((MsgLoadOptions) loadOptions).getKeepOriginalEmailAddresses());
                        conv.c(((MsgLoadOptions) loadOptions).getPreserveRtfContent());
                        m = MapiMessage.fromMailMessage(conv.b(m), m.isStoreUnicodeOk() ? MapiConversionOptions.getUnicodeFormat() :
                                MapiConversionOptions.getASCIIFormat());
                    } else if (zaty.b(m)) {
                        zatn conv = new zatn();
                        conv.a(loadOptions.getPreserveEmbeddedMessageFormat());
                        conv.b(((MsgLoadOptions) loadOptions).getKeepOriginalEmailAddresses());
                        m = MapiMessage.fromMailMessage(conv.b(m).removeSignature(), m.isStoreUnicodeOk() ? MapiConversionOptions.getUnicodeFormat() : MapiConversionOptions.getASCIIFormat());
                    }
                }
                break;
            case 5:
                zbje srw = new zbje(stream);
                m = srw.d();
                break;
            default:
                throw new FormatNotSupportedException(zbno.a(new byte[]{}));
        }

        // Validation has already replaced a null argument, so the result receives loadOptions.c()
        // here.
        if (loadOptions != null) {
            m.a((Object) loadOptions.c());
        }

        if (loadOptions != null && loadOptions.a && zapi.c()) {
            Metered.a();
        }

        return m;
    }

    /**
     * Loads message from a file using the specified load options.
     * @param fileName Source file name.
     * @param options Load options.
     * @return MapiMessage object representing the loaded file.
     */
    public static MapiMessage load(String fileName, LoadOptions options) {
        // Same pattern as load(String): dispose in finally, and meter with the stream only after a
        // successful read.
        c fs = f.lP(fileName);
        try {
            MapiMessage result = MapiMessage.a(fs, options);
            if (zapi.c()) {
                Metered.a(fs);
            }
            return result;
        } finally {
            if (fs != null) {
                fs.dispose();
            }
        }
    }

    private static void a(com.belvovio.parser.internal.c.a.e.s.io.e inputStream, LoadOptions[] loadOptions) {
        // Null and unreadable streams are rejected before the content is inspected.
        if (inputStream == null) {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(zbno.a(new byte[]{}));
        }
        if (!inputStream.canRead()) {
            throw new K(zbno.a(new byte[]{}));
        }

        // d(stream) inspects the content, and its answer chooses MsgLoadOptions or EmlLoadOptions
        // when the caller gave none.
        boolean isMsg = d(inputStream);

        if (loadOptions[0] == null) {
            loadOptions[0] = (isMsg ? new MsgLoadOptions() : new EmlLoadOptions());
        }
        // Flag a is set on every validated options object, and the MailMessage branch of b(stream,
        // LoadOptions) clears it again.
        loadOptions[0].a = true;
        // Only the Eml, Mht, Emlx, Msg, Html and Tnef formats pass this check; any other throws
        // FormatNotSupportedException.
        if (loadOptions[0].getMessageFormat() != MessageFormat.getEml() &&
                loadOptions[0].getMessageFormat() != MessageFormat.getMht() &&
                loadOptions[0].getMessageFormat() != MessageFormat.getEmlx() &&
                loadOptions[0].getMessageFormat() != MessageFormat.getMsg() &&
                loadOptions[0].getMessageFormat() != MessageFormat.getHtml() &&
                loadOptions[0].getMessageFormat() != MessageFormat.getTnef()) {
            throw new FormatNotSupportedException(zbno.a(new byte[]{}));
        }

        // The requested format must match the content. MSG content needs MessageFormat.getMsg(),
        // and other content must not ask for it, so a non-MSG stream with options that report
        // getMsg() throws F.
        if (isMsg && loadOptions[0].getMessageFormat() != MessageFormat.getMsg() || !isMsg && loadOptions[0].getMessageFormat() == MessageFormat.getMsg()) {
            throw new F(r.a(zbno.a(new byte[]{}), new Object[]{loadOptions[0].getMessageFormat()}));
        }
    }

    /**
     * @deprecated Use load(String) instead.
     */
    @Deprecated
    public static MapiMessage fromFile(String path) {
        return MapiMessage.load(path);
    }

    /**
     * Loads message from a stream.
     * @param stream Source stream.
     * @return MapiMessage object representing the stream.
     * @deprecated Use load(InputStream) instead.
     */
    @Deprecated
    public static MapiMessage fromStream(InputStream stream) {
        // Goes through b(stream) and a(stream) to the loader that chooses options from the
        // content.
        return MapiMessage.b(com.belvovio.parser.internal.c.a.e.s.io.e.fromJava(stream));
    }

    static MapiMessage b(com.belvovio.parser.internal.c.a.e.s.io.e stream) {
        return MapiMessage.a(stream);
    }

    static MapiMessage a(com.belvovio.parser.internal.c.a.e.s.io.e stream, zbmq storageSource) {
        // The finally block disposes the reader after the read, including when readMessage throws.
        MapiMessageReader reader = new MapiMessageReader(stream);
        try {
            reader.a(storageSource);
            MapiMessage m = reader.readMessage();
            // When the root identifier of the container equals a fixed W value, the message is
            // flagged for isTemplate().
            if (W.a(reader.a().a().a(), new W(zbno.a(new byte[]{})))) {
                m.i = true;
            }
            // init named property mapping table.
            m.initNamedPropertyMappingStorage();
            // Returned only after the named-property mapping has been initialised on the finished
            // message.
            return m;
        } finally {
            if (reader != null)
                reader.dispose();
        }
    }

    /**
     * Creates MAPI message from message properties collection.
     * @param properties Collection of MAPI message properties.
     * @return new instance of the MapiMessage class
     */
    public static MapiMessage fromProperties(MapiPropertyCollection properties) {
        if (zapi.c()) {
            Metered.a();
        }
        // Passing true removes every key that zaty.a flags from the caller's collection itself
        // before the message wraps it.
        return a(properties, true);
    }

    /**
     * Creates a MapiMessage from the mail message file loaded from the specified path.
     * @param fileName path to file to be loaded.
     * @return new instance of the MapiMessage class
     */
    public static MapiMessage fromMailMessage(String fileName) {
        // Null throws e and an empty name throws d before the file is read.
        if (fileName == null) {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(zbno.a(new byte[]{}));
        }
        if (fileName.length() == 0) {
            throw new d(zbno.a(new byte[]{}));
        }
        // Converts with ASCII options through fromMailMessage(MailMessage), then calls Metered.a()
        // when zapi.c() is true.
        MapiMessage result = fromMailMessage(MailMessage.load(fileName));
        if (zapi.c()) {
            Metered.a();
        }
        return result;
    }

    /**
     * Creates MAPI message from mail message using ASCII format conversion options.
     * @param message MailMessage object representing the message.
     * @return new instance of the MapiMessage class
     */
    public static MapiMessage fromMailMessage(MailMessage message) {
        if (message == null) {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(zbno.a(new byte[]{}));
        }
        MapiConversionOptions options = MapiConversionOptions.getASCIIFormat();
        MapiMessage msg = fromMailMessage(message, options);
        // After the ASCII conversion, message.l() is handed to msg.a.
        msg.a(message.l());
        return msg;
    }

    /**
     * Creates MAPI message from mail message based on conversion options.
     * @param message MailMessage object representing the message.
     * @param options MailMessage to MapiMessage conversion options.
     * @return new instance of the MapiMessage class
     */
    public static MapiMessage fromMailMessage(MailMessage message, MapiConversionOptions options) {
        MapiMessage msg = null;
        if (message == null) {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(zbno.a(new byte[]{}));
        }
        // A message for which m() is true throws d. The embedded-message path in a(Attachment,
        // ...) checks the same flag and builds an empty message instead.
        if (message.m()) {
            throw new d(zbno.a(new byte[]{}));
        }

        // A fresh progress record is installed in the options for the conversion steps to update.
        options.a(new ProgressEventHandlerInfo());

        conversion:
        {
            // First route: when message.k() exists and its a() is false, the MAPI data it holds is
            // reused by a(MailMessage, options). If that throws, the generic b(message, options)
            // builds the message from scratch.
            if (message.k() != null && !message.k().a()) {
                try {
                    msg = MapiMessage.a(message, options);
                } catch (RuntimeException e1) {
                    msg = b(message, options);
                }
            } else if (!message.isSigned() && !message.isEncrypted() || !options.getPreserveSignature()) {
                // Unsigned messages, or messages where preservation is on, scan the alternate
                // views. A signed message with preservation off is unsigned first and then
                // converted like the first route.
                if (!message.isSigned() || options.getPreserveSignature()) {
                    // The loop ends at the first view whose media type equals the string in the
                    // while test, after which d() builds msg. If the views run out first, msg
                    // keeps whatever e() produced, or null.
                    Iterator iterator = message.getAlternateViews().iterator();
                    AlternateView alternateView;
                    do {
                        if (!iterator.hasNext()) {
                            break conversion;
                        }
                        alternateView = (AlternateView) iterator.next();
                        if (zbno.a(new byte[]{}).equals(alternateView.getContentType().getMediaType())) {
                            // For a view of the first fixed media type, a matching parameter test
                            // leaves the scan with msg still null, which forces the generic
                            // fallback. Without that match, e() builds msg and the scan continues.
                            if (alternateView.getContentType().getParameters() != null
                                    && alternateView.getContentType().getParameters().containsKey(zbno.a(new byte[]{}))
                                    && r.h(alternateView.getContentType().getParameters().get_Item(zbno.a(new byte[]{})),
                                    zbno.a(new byte[]{}), (short) 5)) {
                                break conversion;
                            }
                            msg = e(message, options);
                        }
                    } while (!zbno.a(new byte[]{}).equals(alternateView.getContentType().getMediaType()));
                    msg = d(message, options);
                } else {
                    MailMessage unsignedMessage = message.removeSignature();
                    if (unsignedMessage.k() != null && !unsignedMessage.k().a()) {
                        try {
                            msg = MapiMessage.a(unsignedMessage, options);
                        } catch (RuntimeException e1) {
                            msg = b(unsignedMessage, options);
                        }
                    } else {
                        msg = b(unsignedMessage, options);
                    }
                }
            } else {
                msg = c(message, options);
            }
        }
        // Any route that leaves msg null, including a scan that finds no matching view, ends in
        // the generic b(message, options), and the source boundaries in message.o are then copied
        // to field a.
        if (msg == null) {
            msg = b(message, options);
        }

        // append boundary
        msg.a.addRange(message.o);

        return msg;
    }

    /**
     * Removes all attachments from MSG file.
     * @param path Path to MSG file.
     * @return Collection of removed attachments.
     */
    public static MapiAttachmentCollection removeAttachments(String path) {
        if (path == null) {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(zbno.a(new byte[]{}));
        }
        if (path.length() == 0) {
            throw new d(zbno.a(new byte[]{}));
        }

        MapiAttachmentCollection result;

        if (zapi.c()) {
            Metered.a();
        }
        // Validates the path, then MapiMessageReader.b(path) removes the attachments from the file
        // and returns them.
        result = new MapiMessageReader(path).b(path);
        return result;
    }

    /**
     * Removes all attachments from MSG file together with the storages or streams linked to them.
     * @param path Path to MSG file.
     */
    public static void destroyAttachments(String path) {
        if (path == null) {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(zbno.a(new byte[]{}));
        }
        if (path.length() == 0) {
            throw new d(zbno.a(new byte[]{}));
        }

        if (zapi.c()) {
            Metered.a();
        }
        // MapiMessageReader.a(path) removes the attachments and their linked storages from the
        // file.
        new MapiMessageReader(path).a(path);
    }

    /**
     * Converts TNEF stream to MapiMessage object.
     * @param stream TNEF stream.
     * @return New instance of the MapiMessage.
     */
    public static MapiMessage loadFromTnef(InputStream stream) {
        return c(com.belvovio.parser.internal.c.a.e.s.io.e.fromJava(stream));
    }

    /**
     * Null and unreadable streams are rejected. Metered.a() runs before zbje reads, so it also
     * runs for data that then fails to parse.
     */
    static MapiMessage c(com.belvovio.parser.internal.c.a.e.s.io.e stream) {
        if (stream == null) {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(zbno.a(new byte[]{}));
        }
        if (!stream.canRead()) {
            throw new K(zbno.a(new byte[]{}));
        }

        zbje sw = new zbje(stream);
        if (zapi.c()) {
            Metered.a();
        }
        return sw.d();
    }

    /**
     * Loads MapiMessage from TNEF file.
     * @param fileName TNEF file name.
     * @return New instance of the MapiMessage.
     */
    public static MapiMessage loadFromTnef(String fileName) {
        if (r.a(fileName)) {
            throw new d(zbno.a(new byte[]{}));
        }
        c fileStream = f.lP(fileName);
        try {
            // The length is taken before reading, passed to Metered.a after a successful read, and
            // the file stream is disposed in finally.
            long sourceLength = fileStream.getLength();
            MapiMessage m = c(fileStream);

            if (zapi.c()) {
                Metered.a(sourceLength);
            }
            return m;
        } finally {
            if (fileStream != null)
                fileStream.dispose();
        }
    }

    /**
     * Checks whether the file contains a message in MSG format or not.
     * @param fileName Path to checked file.
     * @return True if file is in MSG format.
     */
    public static boolean isMsgFormat(String fileName) {
        // Names for which r.a holds throw e before the file is opened. The file stream is disposed
        // in finally.
        if (r.a(fileName)) {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
        }
        c inStream = f.lP(fileName);
        try {
            if (zapi.c()) {
                Metered.a();
            }
            return d(inStream);
        } finally {
            if (inStream != null)
                inStream.dispose();
        }
    }

    /**
     * Checks whether the stream contains a message in MSG format or not.
     * @param stream Checked stream.
     * @return True if stream is in MSG format.
     */
    public static boolean isMsgFormat(InputStream stream) {
        return d(com.belvovio.parser.internal.c.a.e.s.io.e.fromJava(stream));
    }

    static boolean d(com.belvovio.parser.internal.c.a.e.s.io.e inputStream) {
        zata.a(inputStream, zbno.a(new byte[]{}));
        // zata.a checks the stream argument, then FileFormatUtil.b inspects its content.
        return FileFormatUtil.b(inputStream);
    }

    public final void setStringPropertyValue(long tag, String value) {
        checkIsDisposed();
        if (value == null)
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(zbno.a(new byte[]{}));

        // Only string tags pass: the low byte must be 30 or 31. For example 0x0037001E passes and
        // 0x00370003 throws d.
        long propertyType = tag & 0xFFL;
        if (propertyType != 31L && propertyType != 30L)
            throw new d(zbno.a(new byte[]{}));

        l codePage = l.n();

        // The caller's string type is replaced to match the store. The upper 16 bits are kept and
        // the type becomes 0x1F, encoded with l.t(), on Unicode stores, or 0x1E, encoded with
        // l.n(), otherwise; so 0x0037001E on a Unicode store becomes 0x0037001F.
        if (isStoreUnicodeOk()) {
            codePage = l.t();
            tag = ((tag & 0xFFFF0000L) | 0x1FL);
        } else {
            tag = ((tag & 0xFFFF0000L) | 0x1EL);
        }

        setProperty(MapiProperty.a(tag, value, codePage));
    }

    public final void addCustomProperty(MapiProperty property, String stringNameId) {
        // Stores the property, registers its string name in the named-property mapping, then
        // records the name in a list record that getCustomProperties reads back.
        setProperty(property);

        getNamedPropertyMapping().a(property, stringNameId, MapiNamedPropertyMappingStorage.a.c());

        // b(34112) resolves named id 34112 to a concrete tag, under which the list of custom
        // property names is kept.
        long x34112 = b(34112);
        byte[] propDL = tryGetPropertyData(x34112);
        // An existing list gets the new entry appended and its count raised by a(byte[], String,
        // int). Without one, a new single-entry list is created as a type-258 named property with
        // id 34112 under zaua.a.
        if (propDL != null) {
            a(x34112, a(propDL, stringNameId, property.getDataType()));
        } else {
            a(258, a(stringNameId, property.getDataType()), 34112L, zaua.a.c());
        }
    }

    public final void addCustomProperty(int type, byte[] data, String stringNameId) {
        // The mapping supplies the next free property id for the type, so repeated calls do not
        // overwrite one another.
        MapiProperty prop = new MapiProperty(getNamedPropertyMapping().getNextAvailablePropertyId(type), data);
        addCustomProperty(prop, stringNameId);
    }

    public final MapiPropertyCollection getCustomProperties() {
        MapiPropertyCollection result = new MapiPropertyCollection();
        long x34112 = b(34112);
        // A result of 1 or less means the list property is not mapped, and an empty collection is
        // returned.
        if (x34112 > 1) {
            byte[] data = tryGetPropertyData(x34112);
            i<String> propsNames = a(data);
            for (String propertyName : propsNames) {
                // d(String) resolves each listed name to a tag. Names that resolve to 1 or less,
                // or whose property has since been removed, are skipped.
                long propertyTag = d(propertyName);
                if (propertyTag > 1) {
                    MapiProperty prop = getProperties().get_Item(propertyTag);
                    if (prop != null) {
                        result.add(propertyTag, prop);
                    }
                }
            }
        }
        return result;
    }

    private i<String> a(byte[] propData) {
        i<String> result = new i<String>();
        if (propData != null) {
            // Parses the list record that a(String, int) writes: a short type, an int count, then
            // entries. The reader decodes text with l.t().
            com.belvovio.parser.internal.c.a.e.i.n.b reader = new com.belvovio.parser.internal.c.a.e.i.n.b(new com.belvovio.parser.internal.c.a.e.s.io.d(propData), l.t());
            String propName;
            short type = reader.g();
            int count = reader.h();

            // Stops once count names are collected or reader.c() reports -1 or less. Entries whose
            // name comes back as r.a are consumed but not counted, so the loop reads further
            // entries in their place.
            while (result.size() < count) {
                if (reader.c() <= -1) break;
                // Type 259, the value a(String, int) writes, selects b(reader), which also skips
                // the trailing length-prefixed blocks of each entry.
                if (type == 259) {
                    propName = b(reader);
                } else {
                    propName = a(reader);
                }
                if (!r.a(propName)) {
                    result.addItem(propName);
                }
            }
        }
        return result;
    }

    private String a(com.belvovio.parser.internal.c.a.e.i.n.b reader) {
        int bitField = 1;
        // Bit 0 of the leading int marks a Unicode name. The writer stores 45 here, and 45 has bit
        // 0 set.
        boolean unicodeName = ((bitField & reader.h()) == bitField);
        // The following short and int are read only to move past them.
        reader.g();
        reader.h();
        // The name block is as long as the short value read just before it.
        byte[] nameBuffer = reader.c(reader.g());

        String propName = r.a(nameBuffer);
        // Five variable blocks follow the name, and each is skipped by c(reader).
        c(reader);
        c(reader);
        c(reader);
        c(reader);
        c(reader);

        // A name without the Unicode bit is read in full but returned as r.a, which the caller
        // drops.
        return unicodeName ? propName : r.a;
    }

    private String b(com.belvovio.parser.internal.c.a.e.i.n.b reader) {
        String name = a(reader);
        // After the common fields, one int is skipped, then blocks with an int length prefix until
        // a length of 0 or less.
        reader.h();
        int len;
        while ((len = reader.h()) > 0) {
            reader.b(len);
        }
        return name;
    }

    private void c(com.belvovio.parser.internal.c.a.e.i.n.b reader) {
        // The indicator byte is taken as unsigned. 0 means nothing follows, 0xFF means a short
        // length follows, and any other value is the length itself, so 0x05 skips 5 bytes.
        int indicator = reader.d() & 0xFF;
        int len;
        if (indicator == 0xFF) {
            len = reader.g();
        } else if (indicator == 0) {
            return;
        } else {
            len = indicator;
        }
        reader.b(len);
    }

    /**
     * Converts current MapiMessage object to the MapiMessageItem object that matches its message type.
     */
    public final IMapiMessageItem toMapiMessageItem() {
        checkIsDisposed();
        // Type 1 returns a deep copy of the plain message. Types 2 to 7 wrap this message in the
        // matching item class, and any other type throws K naming the message class.
        if (getSupportedType() == 1) {
            return deepClone();
        }
        if (getSupportedType() == 6) {
            return new MapiNote(this);
        } else if (getSupportedType() == 2) {
            return new MapiContact(this);
        } else if (getSupportedType() == 4) {
            return new MapiDistributionList(this);
        } else if (getSupportedType() == 5) {
            return new MapiJournal(this);
        } else if (getSupportedType() == 3) {
            return new MapiCalendar(this);
        } else if (getSupportedType() == 7) {
            return new MapiTask(this);
        }

        throw new K(r.a(zbno.a(new byte[]{}), new Object[]{getMessageClass()}));
    }

    /**
     * Converts the message to MailMessage object.
     * @param options MapiMessage to MailMessage conversion options.
     * @return MailMessage object representing MapiMessage.
     */
    public final MailMessage toMailMessage(MailConversionOptions options) {
        checkIsDisposed();

        if (options == null) {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(zbno.a(new byte[]{}));
        }

        // zakl picks a converter from the message class, and the embedded-format, address, RTF and
        // timeout settings of the options are copied onto it.
        zakj mkt = zakl.b().a(getMessageClass());
        mkt.a(options.getPreserveEmbeddedMessageFormat());
        mkt.b(options.getKeepOriginalEmailAddresses());
        mkt.c(options.getPreserveRtfContent());
        mkt.a(options.getTimeout());
        // When the timeout is reached, the converter's sender, the partly built MailMessage, is
        // passed to options.a.
        mkt.a(new TimeoutReachedHandler() {
            @Override
            public void invoke(Object sender, m e) {
                options.a((MailMessage) sender);
            }
        });

        // getConvertAsTnef chooses mkt.c over mkt.a. Either way the result receives this message's
        // h() value.
        MailMessage message = (options.getConvertAsTnef() ? mkt.c(this) : mkt.a(this));
        message.a(this.h());
        return message;
    }

    /**
     * Saves a message to a file in the specified format.
     * @param fileName Name of the file.
     * @param options Format to use.
     */
    public final void save(String fileName, SaveOptions options) {
        checkIsDisposed();

        if (fileName == null) {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(zbno.a(new byte[]{}));
        }
        if (fileName.length() == 0) {
            throw new d(zbno.a(new byte[]{}));
        }

        // The target file is opened through c(fileName, 2, 2) and disposed in finally. Metered.a
        // receives the stream after a successful write.
        c fs = new c(fileName, 2, 2);
        try {
            a(fs, options);
            if (zapi.c()) {
                Metered.a(fs);
            }
        } finally {
            if (fs != null)
                fs.dispose();
        }
    }

    /**
     * Saves a message to a stream in the specified format.
     */
    public final void save(OutputStream stream, SaveOptions options) {
        // The a_2 callback receives an internal stream target for the Java stream and forwards it
        // to a(stream, SaveOptions).
        com.belvovio.parser.internal.c.a.e.i.hs.b.a(new com.belvovio.parser.internal.c.a.e.i.hs.a_2(stream) {
            @Override
            public void a(com.belvovio.parser.internal.c.a.e.s.io.e target) {
                MapiMessage.this.a(target, options);
            }
        });
    }

    /**
     * Saves message to stream using specified save options.
     */
    void a(com.belvovio.parser.internal.c.a.e.s.io.e stream, SaveOptions saveOptions) {
        checkIsDisposed();

        if (stream == null) {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(zbno.a(new byte[]{}));
        }
        if (saveOptions == null) {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(zbno.a(new byte[]{}));
        }
        // Flushes header edits made through getHeaders() into tag 8192030 before branching, so
        // every output format sees them.
        if (h != null && h.size() > 0) {
            a(8192030L, h.a());
        }

        // Positions 0 to 3 are MIME-style targets produced through toMailMessage. Positions 4 and
        // 6 are the MSG forms. Position 5 and any other value throw F.
        switch (k_2.a(saveOptions.getMailMessageSaveType().toString())) {
            case 0:
            case 1:
            case 2:
            case 3: {
                MailConversionOptions options = new MailConversionOptions();

                // Only when b.a yields EmlSaveOptions is the embedded-format setting copied.
                // Otherwise the conversion keeps the default setting of MailConversionOptions.
                EmlSaveOptions emlOptions = b.a(saveOptions, EmlSaveOptions.class);
                if (emlOptions != null) {
                    options.setPreserveEmbeddedMessageFormat(emlOptions.getPreserveEmbeddedMessageFormat());
                }

                toMailMessage(options).a(stream, saveOptions);
                break;
            }
            case 4:
            case 6: {
                // The target is Unicode for the Unicode MSG type and for the template type. The
                // non-short-circuit | evaluates both equals calls.
                boolean isSaveAsUnicode =
                        saveOptions.getMailMessageSaveType().equals(MailMessageSaveType.getOutlookMessageFormatUnicode())
                                | saveOptions.getMailMessageSaveType().equals(MailMessageSaveType.getOutlookTemplateFormat());
                // For a Unicode target the content counts as Unicode only if the message and every
                // attachment are Unicode. For an 8-bit target it counts as Unicode if any of them
                // is. So a Unicode message with one 8-bit attachment saved as Unicode is converted
                // through d().
                boolean isMsgFileUnicode = isStoreUnicodeOk();

                for (MapiAttachment attachment : getAttachments()) {
                    if (isSaveAsUnicode) {
                        isMsgFileUnicode = isMsgFileUnicode && attachment.isStoreUnicodeOk();
                    } else {
                        isMsgFileUnicode = isMsgFileUnicode || attachment.isStoreUnicodeOk();
                    }
                }

                MapiMessage m = this;

                // A mismatch is resolved on a converted copy, d() for Unicode and m() for 8-bit,
                // so this object keeps its own form.
                if (isSaveAsUnicode && !isMsgFileUnicode) {
                    m = d();
                } else if (!isSaveAsUnicode && isMsgFileUnicode) {
                    m = m();
                }

                MsgSaveOptions msgOptions = b.a(saveOptions, MsgSaveOptions.class);
                // Template saves go through g(stream), which builds its own container and uses the
                // default MSG options.
                if (saveOptions.getMailMessageSaveType() == MailMessageSaveType.getOutlookTemplateFormat()) {
                    m.g(stream);
                } else {
                    m.a(stream, new zvh(new W(zbno.a(new byte[]{}))), msgOptions);
                }

                break;
            }
            default:
                throw new F(zbno.a(new byte[]{}));
        }
    }

    /**
     * Saves the current MapiMessage object to stream in TNEF format.
     * @param stream Stream for writing data to.
     */
    public final void saveAsTnef(OutputStream stream) {
        com.belvovio.parser.internal.c.a.e.i.hs.b.a(new com.belvovio.parser.internal.c.a.e.i.hs.a_2(stream) {
            @Override
            public void a(com.belvovio.parser.internal.c.a.e.s.io.e target) {
                MapiMessage.this.e(target);
            }
        });
    }

    void e(com.belvovio.parser.internal.c.a.e.s.io.e stream) {
        checkIsDisposed();

        if (stream == null) {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(zbno.a(new byte[]{}));
        }

        // Header edits are flushed to tag 8192030 before zbje serialises this message.
        if (h != null && h.size() > 0) {
            a(8192030L, h.a());
        }

        zbje sw = new zbje(this);
        sw.a(stream);
    }

    /**
     * Saves the current MapiMessage object to file in TNEF format.
     * @param fileName Name of the file.
     */
    public final void saveAsTnef(String fileName) {
        checkIsDisposed();

        if (fileName == null) {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(zbno.a(new byte[]{}));
        }
        if (fileName.length() == 0) {
            throw new d(zbno.a(new byte[]{}));
        }

        // Same file handling as save(String, SaveOptions), with TNEF output.
        c fs = new c(fileName, 2, 2);
        try {
            e(fs);
            if (zapi.c()) {
                Metered.a(fs);
            }
        } finally {
            if (fs != null)
                fs.dispose();
        }
    }

    /**
     * Saves MapiMessage in msg format to the specified file location.
     * @param fileName File name to save MapiMessage.
     */
    public final void save(String fileName) {
        checkIsDisposed();

        if (fileName == null) {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(zbno.a(new byte[]{}));
        }
        if (fileName.length() == 0) {
            throw new d(zbno.a(new byte[]{}));
        }

        // Same file handling as the other save methods, with MSG output.
        c fs = new c(fileName, 2, 2);
        try {
            f(fs);
            if (zapi.c()) {
                Metered.a(fs);
            }
        } finally {
            if (fs != null)
                fs.dispose();
        }
    }

    /**
     * Saves MapiMessage in msg template format to the specified file location.
     * @param fileName The name of the saved message template.
     * @deprecated Use save(String, SaveOptions) instead.
     */
    @Deprecated
    public final void saveAsTemplate(String fileName) {
        checkIsDisposed();

        if (fileName == null) {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(zbno.a(new byte[]{}));
        }
        if (fileName.length() == 0) {
            throw new d(zbno.a(new byte[]{}));
        }

        // Same file handling as the other save methods, with template output through g(stream).
        c fs = new c(fileName, 2, 2);
        try {
            g(fs);
            if (zapi.c()) {
                Metered.a(fs);
            }
        } finally {
            if (fs != null)
                fs.dispose();
        }
    }

    /**
     * Saves MapiMessage in msg format to the specified stream.
     * @param stream The stream to save MapiMessage.
     */
    public final void save(OutputStream stream) {
        com.belvovio.parser.internal.c.a.e.i.hs.b.a(new com.belvovio.parser.internal.c.a.e.i.hs.a_2(stream) {
            @Override
            public void a(com.belvovio.parser.internal.c.a.e.s.io.e target) {
                MapiMessage.this.f(target);
            }
        });
    }

    void f(com.belvovio.parser.internal.c.a.e.s.io.e stream) {
        checkIsDisposed();

        if (stream == null) {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(zbno.a(new byte[]{}));
        }
        // The container is built from a fixed W identifier, and the default MSG options are used.
        a(stream, new zvh(new W(zbno.a(new byte[]{}))),
                SaveOptions.getDefaultMsg());
    }

    /**
     * Indicates whether the message is template or not.
     */
    public final boolean isTemplate() {
        // Reflects only what the MSG reader found, and is never set on messages built in memory.
        return this.i;
    }

    /**
     * Saves MapiMessage in msg template format to the specified stream.
     * @param stream The stream to save MapiMessage template.
     * @deprecated Use save(OutputStream, SaveOptions) instead.
     */
    @Deprecated
    public final void saveAsTemplate(OutputStream stream) {
        com.belvovio.parser.internal.c.a.e.i.hs.b.a(new com.belvovio.parser.internal.c.a.e.i.hs.a_2(stream) {
            @Override
            public void a(com.belvovio.parser.internal.c.a.e.s.io.e target) {
                MapiMessage.this.g(target);
            }
        });
    }

    void g(com.belvovio.parser.internal.c.a.e.s.io.e stream) {
        checkIsDisposed();

        if (stream == null) {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(zbno.a(new byte[]{}));
        }

        // Template output builds its own container from a fixed W identifier.
        zvh t = new zvh(
                new W(zbno.a(new byte[]{})));

        // For messages whose class equals a fixed string, the two global-object-id named
        // properties are removed before writing. A mapping result of 1 means the name is not
        // mapped and is skipped. The removal changes this message itself.
        if (zbno.a(new byte[]{}).equals(getMessageClass())) {
            // remove the global object id properties
            long propGlobalObjectId = b((int) KnownPropertyList.GLOBAL_OBJECT_ID.getLongId());
            if (propGlobalObjectId != 1) {
                removeProperty(propGlobalObjectId);
            }

            long propCleanGlobalId = b((int) KnownPropertyList.CLEAN_GLOBAL_OBJECT_ID.getLongId());
            if (propCleanGlobalId != 1) {
                removeProperty(propCleanGlobalId);
            }
        }
        a(stream, t, SaveOptions.getDefaultMsg());
    }

    // Shared part of the msg and template saving.
    private void a(com.belvovio.parser.internal.c.a.e.s.io.e stream, zvh tc, MsgSaveOptions options) {
        // Writes properties, recipients and attachments into the storage container tc and then tc
        // into the stream. Progress is reported through j, and the finally block resets j even
        // when writing fails.
        try {
            j = options.getCustomProgressHandler();
            ProgressEventHandlerInfo info = new ProgressEventHandlerInfo();

            // h(stream) grows a memory-backed target ahead of the write.
            h(stream);

            info.setEventType(0);
            // The saved count reaches 2 after properties and recipients and grows by one per
            // attachment, so with 3 attachments it ends at 5, equal to this total.
            info.setTotalMimePartCount(attachments.size() + 2);

            a(info);

            // The named-property mapping is added to the container as an entry of its own before
            // the properties.
            if (getNamedPropertyMapping() != null) {
                tc.a().addItem(getNamedPropertyMapping().getName(), getNamedPropertyMapping().getContent());
            }

            // Header edits are written back again here, ahead of the property loop, so the header
            // tag in the output is current.
            if ((h != null) && (h.size() != 0)) {
                a(8192030L, h.a());
            }

            // Each property becomes a separate entry through a(zaoi, MapiProperty), which skips
            // properties for which q() is false.
            for (MapiProperty property : (com.belvovio.parser.internal.c.a.e.s.collections.generic.b<MapiProperty>) getProperties().getValues()) {
                a(tc.a(), property);
            }

            // Recipients are written in list order, each under a name formatted from its index.
            for (int recipIndex = 0; recipIndex < recipients.size(); recipIndex++) {
                tc.a().addItem(r.a(zbno.a(new byte[]{}), new Object[]{Integer.valueOf(recipIndex)}), recipients.get_Item(recipIndex).getContent());
            }

            info.setEventType(1);
            info.setSavedMimePartCount(2);
            a(info);

            i ids = new i<>();

            // An attachment's entry number comes from its property 237043715 when present,
            // otherwise from its list index.
            for (int attachInd = 0; attachInd < attachments.size(); attachInd++) {
                int id = attachInd;
                if (attachments.get_Item(attachInd).getProperties().containsKey(237043715L)) {
                    id = attachments.get_Item(attachInd).getProperties().get_Item(237043715L).getInt32();
                }

                // A number already used is raised by one, checked once. For example stored numbers
                // 0, 0, 1 give entries 0, 1 and 2.
                if (ids.containsItem(id)) {
                    id++;
                }

                String entryName = r.a(zbno.a(new byte[]{}), new Object[]{Integer.valueOf(id)});

                ids.addItem(id);
                tc.a().addItem(entryName, attachments.get_Item(attachInd).getContent());

                // When an attachment carries object data, a fixed-name item is removed from its
                // storage. An embedded message is then expanded by a(zaoi, MapiObjectProperty),
                // and any other object is copied by b(zaoi, MapiObjectProperty).
                if (attachments.get_Item(attachInd).getObjectData() != null) {
                    ((zaoi) tc.a().a(entryName)).removeItemByKey(zbno.a(new byte[]{}));
                    zaoi subStorage = b.a(tc.a().a(entryName), zaoi.class);

                    if (attachments.get_Item(attachInd).getObjectData().isOutlookMessage()) {
                        a(subStorage, attachments.get_Item(attachInd).getObjectData());
                    } else {
                        b(subStorage, attachments.get_Item(attachInd).getObjectData());
                    }
                }

                info.setEventType(1);
                info.setSavedMimePartCount(info.getSavedMimePartCount() + 1);
                a(info);
            }

            // The property stream is added after all sub-entries, and tc.b then writes the whole
            // container to the stream.
            tc.a().addItem(getPropertyStream().getName(), getPropertyStream().getContent());

            tc.b(stream);
            info.setEventType(2);
            a(info);
        } finally {
            j = null;
        }
    }

    private void a(zaoi addStor, MapiProperty property) {
        // Properties for which q() is false produce no entry at all.
        if (!property.q()) {
            return;
        }

        // The entry name is formatted from the full tag.
        String propertyName = r.a(zbno.a(new byte[]{}), new Object[]{Long.valueOf(property.getTag())});

        // The low 16 bits hold the type. 4126 and 4127 are 4096 + 30 and 4096 + 31, and 4354 is
        // 4096 + 258; each of these is written value by value. Every other type is written as raw
        // data.
        int dataType = (int) (property.getTag() & 0x0000FFFFL);

        switch (dataType) {
            case 4126:
            case 4127: {
                // 4126 values are encoded with the encoding for the message code page, and 4127
                // values with l.t().
                l encoding = (dataType != 4127 ? zni.a(getCodePage()) : l.t());
                com.belvovio.parser.internal.c.a.e.s.io.d stream = new com.belvovio.parser.internal.c.a.e.s.io.d();
                try {
                    int index = 0;
                    for (Object val : property.getMVEntries()) {
                        String valueString = b.a(val, String.class);
                        if (valueString == null) {
                            valueString = r.a;
                        }
                        // Each value's encoded length goes into the index stream as four bytes,
                        // and the value becomes a sub-entry named from the tag and its position. A
                        // null value is stored as r.a.
                        byte[] valueData = encoding.c(r.a(new String[]{valueString, ""}));
                        stream.write(com.belvovio.parser.internal.c.a.e.s.d.sT(valueData.length), 0, 4);
                        addStor.a(r.a(zbno.a(new byte[]{}), new Object[]{propertyName, Integer.valueOf(index)}),
                                new com.belvovio.parser.internal.c.a.e.s.io.d(valueData));
                        index++;
                    }

                    // The index stream with all lengths becomes the entry named after the tag.
                    addStor.a(propertyName, new com.belvovio.parser.internal.c.a.e.s.io.d(stream.toArray()));
                } finally {
                    if (stream != null) stream.dispose();
                }
            }
            break;
            case 4354: {
                com.belvovio.parser.internal.c.a.e.s.io.d stream = new com.belvovio.parser.internal.c.a.e.s.io.d();
                try {
                    int index = 0;
                    for (Object val : property.getMVEntries()) {
                        // Values of type 4354 use eight-byte lengths. Null values are skipped
                        // without using a position, so sub-entry numbers stay consecutive.
                        byte[] valueData = b.a(val, byte[].class);
                        if (valueData != null) {
                            stream.write(com.belvovio.parser.internal.c.a.e.s.d.bw(valueData.length), 0, 8);
                            addStor.a(r.a(zbno.a(new byte[]{}), new Object[]{propertyName, Integer.valueOf(index)}),
                                    new com.belvovio.parser.internal.c.a.e.s.io.d(valueData));
                            index++;
                        }
                    }

                    addStor.a(propertyName, new com.belvovio.parser.internal.c.a.e.s.io.d(stream.toArray()));
                } finally {
                    if (stream != null) stream.dispose();
                }
            }
            break;
            default: {
                // Single values are written as the bytes from getData().
                addStor.a(propertyName, new com.belvovio.parser.internal.c.a.e.s.io.d(property.getData()));
            }
            break;
        }
    }

    public final BounceResult checkBounced() {
        return new zfu().a(this);
    }

    public final MapiMessage deepClone() {
        checkIsDisposed();

        // A new message of the same format is created, and properties, recipients and attachments
        // are then copied into its collections through their a(...) methods.
        MapiMessage retvalue = new MapiMessage(getMessageFormat());

        c.a(retvalue.getProperties());
        recipients.a(retvalue.getRecipients());
        attachments.a(retvalue.getAttachments());

        // The clone gets its own HeaderCollection built from h, or null when this message has not
        // parsed its headers.
        retvalue.h = (h == null) ? null : (new HeaderCollection(h));

        retvalue.a(h());

        // The code page and a copy of the named-property mapping from its a() are carried over as
        // well.
        retvalue.b_4 = b_4;
        retvalue.namedPropertyMappingStorage = namedPropertyMappingStorage.a();

        return retvalue;
    }

    static MapiMessage a(MapiPropertyCollection properties, boolean cloneProperties) {
        if (properties == null) {
            AsposeException argumentNullException = new AsposeArgumentNullException(zbno.a(new byte[]{}));
            argumentNullException.b(zbno.a(new byte[]{}));
            throw argumentNullException;
        }
        // Null and empty collections are rejected with argument exceptions that carry an extra
        // detail from b(...).
        if (properties.size() == 0) {
            AsposeException argumentException = new AsposeArgumentException(zbno.a(new byte[]{}));
            argumentException.b(zbno.a(new byte[]{}));
            throw argumentException;
        }

        if (cloneProperties) {
            // Keys are first taken into an array, so removing entries does not disturb the loop.
            Long[] tmpKeys = properties.b();

            for (long propertyKey : tmpKeys) {
                if (zaty.a(propertyKey)) {
                    properties.remove(propertyKey);
                }
            }
        }

        return new MapiMessage(properties);
    }

    private static MapiMessage a(MailMessage mailMessage, MapiConversionOptions conversionOptions) {
        // Starts from the MAPI message kept with the MailMessage (k().d()) and writes what the
        // MIME data says on top of it.
        MapiMessage msg = mailMessage.k().d();
        int unicodeOffset = msg.isStoreUnicodeOk() ? 1 : 0;

        // Unicode stores encode strings with l.t(), and 8-bit stores with the mail message's own
        // encoding.
        l stringsEncoding = unicodeOffset == 1 ? l.t() : mailMessage.a();
        msg.a(8192030L, mailMessage.n(), stringsEncoding);

        // Date properties
        if (g.i(mailMessage.f(), g.dRf)) {
            // Submit and delivery time are written only when the mail date differs from g.dRf, the
            // value b() and c() return when no date is stored.
            msg.a(3735616L, mailMessage.f().bAZ());
            msg.a(235274304L, mailMessage.f().bAZ());
        }

        // The subject is filled only when the stored one satisfies r.a and the mail's does not.
        if (r.a(msg.getSubject()) && !r.a(mailMessage.getSubject())) {
            msg.setSubject(mailMessage.getSubject());
        }

        // Sender properties
        MailAddress senderAddress = mailMessage.getSender();

        // The sender falls back to From, and the display name falls back to the address when it is
        // empty.
        if (senderAddress == null) {
            senderAddress = mailMessage.getFrom();
        }
        if (senderAddress != null) {
            String senderEmailAddress = senderAddress.getAddress();
            String senderDisplayName = senderAddress.getDisplayName().length() > 0 ? senderAddress.getDisplayName() : senderAddress.getAddress();

            // The sender group and the sent-representing group receive the same name record bytes.
            byte[] senderNameProperty = l.n().c(r.a("", new Object[]{r.h(senderEmailAddress)}));
            msg.a(3866882L, senderNameProperty);
            msg.a(203227394L, senderNameProperty);

            // The same encoded entry is written to both the sender and the sent-representing entry
            // tags.
            byte[] encodedAddress = zaty.b(senderEmailAddress, null, zbno.a(new byte[]{}));
            msg.a(4260098L, encodedAddress);
            msg.a(202965250L, encodedAddress);

            msg.a(203030558L, senderDisplayName, stringsEncoding);
            msg.a(6619166L, senderEmailAddress, mailMessage.a());
            msg.setSentRepresentingName(senderDisplayName);

            // The sender email tag is written only when r.a holds for the address or zaty.b
            // accepts it.
            if (r.a(senderEmailAddress) || zaty.b(senderEmailAddress)) {
                msg.a(203358238L, senderEmailAddress, mailMessage.a());
            }

            // Missing defaults are filled only when absent: tag 805830720 copies 805765184,
            // 267649027 gets 7 and 267845635 gets 1.
            if (!msg.getProperties().containsKey(805830720L) && msg.getProperties().containsKey(805765184L)) {
                msg.a(805830720L, msg.getProperties().get_Item(805765184L).getData());
            }
            if (!msg.getProperties().containsKey(267649027L)) {
                msg.a(267649027L, com.belvovio.parser.internal.c.a.e.s.d.bw(7L));
            }
            if (!msg.getProperties().containsKey(267845635L)) {
                msg.a(267845635L, com.belvovio.parser.internal.c.a.e.s.d.bw(1L));
            }
        }

        // Recipients are rebuilt only when To has entries. To, Cc and Bcc are added in that order
        // with types 1, 2 and 3, and each row number equals the count so far, so two To addresses
        // and one Cc get rows 0, 1 and 2.
        if (mailMessage.getTo() != null && mailMessage.getTo().size() != 0) {
            // Set recipients' properties
            msg.recipients.clear();

            // To
            for (MailAddress mailMessageTo : mailMessage.getTo()) {
                MapiRecipient recipient = new MapiRecipient(mailMessageTo.getAddress(), mailMessageTo.getDisplayName(), 1, msg.getRecipients().size(), unicodeOffset, msg.getCodePage());
                msg.recipients.addMapiRecipient(recipient);
            }
            String displayTo = zaty.a(mailMessage.getTo(), conversionOptions.getPreserveOriginalAddresses());

            msg.a(235143198L, displayTo, mailMessage.a());

            // CC
            if (mailMessage.getCC() != null && mailMessage.getCC().size() != 0) {
                for (MailAddress mailMessageCc : mailMessage.getCC()) {
                    MapiRecipient recipient = new MapiRecipient(mailMessageCc.getAddress(), mailMessageCc.getDisplayName(), 2, msg.getRecipients().size(), unicodeOffset, msg.getCodePage());
                    msg.recipients.addMapiRecipient(recipient);
                }
                String displayCc = zaty.a(mailMessage.getCC(), conversionOptions.getPreserveOriginalAddresses());
                msg.a(235077662L, displayCc, mailMessage.a());
            }

            // BCC
            if (mailMessage.getBcc() != null && mailMessage.getBcc().size() != 0) {
                String displayBcc = zaty.a(mailMessage.getBcc(), conversionOptions.getPreserveOriginalAddresses());
                msg.a(235012126L, displayBcc, mailMessage.a());

                for (MailAddress mailMessageBcc : mailMessage.getBcc()) {
                    // Bcc recipients are added after the Bcc display text is written, and Cc and
                    // Bcc are skipped entirely when To is empty.
                    MapiRecipient recipient = new MapiRecipient(mailMessageBcc.getAddress(), mailMessageBcc.getDisplayName(), 3, msg.getRecipients().size(), unicodeOffset, msg.getCodePage());
                    msg.recipients.addMapiRecipient(recipient);
                }
            }
        }

        // Message flags
        long messageFlags = 1;
        // Flag 1 is always set, and 0x10 is added when attachments exist, giving 0x11.
        if (msg.getAttachments().size() > 0) messageFlags |= 0x10L;

        // Attachments that lack them get 1 for tag 923074563 and -1 for tag 923467779.
        for (MapiAttachment att : msg.getAttachments()) {
            if (!att.getProperties().containsKey(923074563L)) {
                att.a(923074563L, 1L);
            }
            if (!att.getProperties().containsKey(923467779L)) {
                att.a(923467779L, -1L);
            }
        }
        msg.setMessageFlags(messageFlags);

        // A copy is converted when the stored form differs from the requested one. Format 1 on an
        // 8-bit store goes through d(), and format 0 on a Unicode store through m().
        if (conversionOptions.getFormat() == 1 && unicodeOffset == 0) {
            return msg.d();
        }
        if (conversionOptions.getFormat() == 0 && unicodeOffset == 1) {
            return msg.m();
        }
        return msg;
    }

    private static MapiMessage b(MailMessage mailMessage, MapiConversionOptions conversionOptions) {
        zata.a(conversionOptions, zbno.a(new byte[]{}));
        // The generic conversion starts from a blank message in the requested format, with no
        // sender, a fixed recipient string and r.a subject and body, and fills it from the mail.
        return a(mailMessage,
                new MapiMessage(null, zbno.a(new byte[]{}), r.a, r.a, conversionOptions.getFormat()),
                conversionOptions);
    }

    /**
     * Converts a deep copy to Unicode: type-30 properties of the message, its recipients and its
     * attachments become type 31, the store value becomes 265849 and the code page is reset to 0.
     */
    MapiMessage d() {
        MapiMessage result = b(30L, 31L);
        result.a(873267203L, 265849L);
        result.b_4 = 0;
        return result;
    }

    private MapiMessage m() {
        // The reverse conversion to 8-bit sets the store value to 3705 and keeps the code page.
        MapiMessage result = b(31L, 30L);
        result.a(873267203L, 3705L);
        return result;
    }

    private MapiMessage b(long fromType, long toType) {
        // Works on deepClone(), so this message stays unchanged. zaxv.a rewrites each collection
        // with the active code page from l().d().
        MapiMessage result = this.deepClone();
        int activeCodePage = l().d();

        zaxv.a(result.getProperties(), fromType, toType, activeCodePage);

        for (MapiRecipient recipient : result.getRecipients()) {
            zaxv.a(recipient.getProperties(), fromType, toType, activeCodePage);
        }

        for (MapiAttachment attachment : result.getAttachments()) {
            zaxv.a(attachment.getProperties(), fromType, toType, activeCodePage);
        }

        return result;
    }

    @Override
    MapiMessage a() {
        return this;
    }

    // Adds an attachment read from a sub storage.
    public void setProperty(MapiAttachment value, long signed, long key) {
        // zata.a checks the attachment before anything is added.
        zata.a(value, zbno.a(new byte[]{}));

        // From the fourth attachment on, zbmq.a is consulted on the h() value. A result of 1, or 0
        // while zaia.a() is 0, drops the attachment and marks the subject with d_4 instead.
        if (this.getAttachments().size() >= 3) {
            byte[][] item = {null};
            int res = zbmq.a((zbmq) h(), item);
            if (res == 1 || (res == 0 && zaia.a() == 0)) {
                if (r.a(this.getSubject())) {
                    this.setSubject(d_4);
                } else if (!r.j(this.getSubject(), d_4)) {
                    this.setSubject(r.a(zbno.a(new byte[]{}), new Object[]{this.getSubject(), d_4}));
                }
            } else {
                this.attachments.addMapiAttachment(value);
            }
        } else {
            this.attachments.addMapiAttachment(value);
        }
    }

    // Adds a recipient read from a sub storage.
    public void setProperty(MapiRecipient value, long signed, long key) {
        zata.a(value, zbno.a(new byte[]{}));

        // Recipients are always appended, with no limit on their number.
        this.recipients.addMapiRecipient(value);
    }

    private static MapiMessage c(MailMessage mailMessage, MapiConversionOptions conversionOptions) {
        // A mail message that came from TNEF and still holds its MAPI data is returned as that
        // data, unchanged.
        if (mailMessage.getOriginalIsTnef() && mailMessage.k() != null) {
            return mailMessage.k().d();
        }

        String contentType = mailMessage.getHeaders().get_Item(zbno.a(new byte[]{}));

        // The top-level content type header is parsed, and comparisons with fixed strings decide
        // whether the content is wrapped as a single attachment.
        ContentType ct = new ContentType(contentType);
        int unicodeOffset = conversionOptions.getFormat() == 1 ? 1 : 0;
        String messageClass = zbno.a(new byte[]{});

        // The mail is first converted normally, and the class, body and attachments are then
        // replaced for wrapped media types.
        MapiMessage result = a(mailMessage, new MapiMessage(null, zbno.a(new byte[]{}), r.a, r.a, conversionOptions.getFormat()), conversionOptions);

        if (zbno.a(new byte[]{}).equals(ct.getMediaType())
                || zbno.a(new byte[]{}).equals(ct.getMediaType())
                || zbno.a(new byte[]{}).equals(ct.getMediaType())) {
            // One media type appends a suffix to the class. The others remove the body tag
            // 268435486 plus the Unicode offset.
            if (zbno.a(new byte[]{}).equals(ct.getMediaType())) {
                messageClass = r.a(messageClass, zbno.a(new byte[]{}));
            } else {
                result.getProperties().remove(268435486L + unicodeOffset);
            }

            result.a(1703966L, messageClass, conversionOptions.getFormat());

            // Existing attachments are discarded, and the original content type is kept in a named
            // string property of type 30 plus the offset.
            result.getAttachments().clear();

            result.a(30 + unicodeOffset, zaty.a(contentType, conversionOptions.getFormat()),
                    zbno.a(new byte[]{}), new W(zbno.a(new byte[]{})));

            com.belvovio.parser.internal.c.a.e.s.io.d stream = new com.belvovio.parser.internal.c.a.e.s.io.d();
            try {
                MapiAttachment att = new MapiAttachment();

                // The single wrapping attachment gets the media type and the number 0.
                att.a(923074563L, 1L);

                att.a(923664414L, ct.getMediaType(), conversionOptions.getFormat());

                att.a(237043715L, 0L);

                // For one media type a copy of the whole message, with its headers reduced to the
                // content type, is saved as EML with signed content kept. Otherwise the first
                // attachment's data is written with a fixed file name.
                if (zbno.a(new byte[]{}).equals(ct.getMediaType())) {
                    // Save message to stream, using it as attachment.
                    MailMessage tempM = mailMessage.deepClone();
                    tempM.getHeaders().clear();
                    tempM.getHeaders().add(zbno.a(new byte[]{}), contentType);
                    EmlSaveOptions options = SaveOptions.getDefaultEml();
                    options.setPreserveSignedContent(true);

                    tempM.a(stream, options);
                } else {
                    att.a(923205662L, zbno.a(new byte[]{}), conversionOptions.getFormat());
                    mailMessage.getAttachments().get_Item(0).b(stream);
                }

                // Whichever bytes were written become the attachment's data.
                att.a(922812674L, stream.toArray());
                result.getAttachments().addMapiAttachment(att);
            } finally {
                if (stream != null) stream.dispose();
            }
        }
        // Categories from mailMessage.d() are added through FollowUpManager, as the other
        // conversion routes also do.
        if (mailMessage.d() != null && result != null) {
            for (String categ : mailMessage.d())
                FollowUpManager.addCategory(result, categ);
        }

        return result;
    }

    final void e() {
        // Reads a code page from the transport record. zaty.a locates a fixed marker, the text
        // from 8 bytes past it up to the next delimiter is parsed by ab.a, and a value other than
        // 0 is mapped into b_4. A marker that is missing or at index 0 changes nothing.
        byte[] transportRecord = this.getProperties().a();
        if (transportRecord != null) {
            int traceIndex = zaty.a(transportRecord, zbno.a(new byte[]{}));
            if (traceIndex > 0) {
                traceIndex += 8;

                int traceIndex2 = zaty.a(transportRecord, "", traceIndex);
                int[] codePage = {0};
                ab.a(zaty.a(transportRecord, traceIndex, traceIndex2 - traceIndex), codePage);
                if (codePage[0] != 0) {
                    b_4 = new com.belvovio.parser.internal.c.a.e.i.m.b(codePage[0]).bnd().a();
                }
                // The new code page is copied to every recipient and attachment, so they decode
                // strings the same way as the message.
                for (MapiRecipient recipient : getRecipients()) {
                    recipient.b_4 = getCodePage();
                }
                for (MapiAttachment attachment : getAttachments()) {
                    attachment.b_4 = getCodePage();
                }
            }
        }
    }

    private static MapiMessage d(MailMessage message, MapiConversionOptions conversionOptions) {
        // Starts from an empty message, in case no view matches.
        MapiMessage m = a(new zbmq());
        for (AlternateView av : message.getAlternateViews()) {
            if (zbno.a(new byte[]{}).equals(av.getContentType().getMediaType())) {
                // The view stream is rewound when its position is not 0, so zkb reads it from the
                // start.
                if (av.g().getPosition() != 0L) {
                    av.g().seek(0L, 0);
                }

                zkb contactReader = new zkb(av.g());
                MapiContact contact = contactReader.b();
                m = contact.a();
                // Contact recipients are dropped when the mail has To addresses, and f(...) then
                // adds the mail's To, Cc and Bcc.
                if (message.getTo().size() > 0) {
                    m.getRecipients().clear();
                }
                m.f(message, conversionOptions);

                byte[] image = null;
                if (contact.getPhoto() != null) {
                    image = contact.getPhoto().getData();
                }

                // skip attachments that duplicate the contact photo
                for (Attachment att : message.getAttachments()) {
                    // zby.a compares the full byte content of each attachment stream with the
                    // photo data.
                    if (image != null && att.g() != null && zby.a(image, ((com.belvovio.parser.internal.c.a.e.s.io.d) att.g()).toArray())) {
                        continue;
                    }

                    m.b(att, conversionOptions);
                }
            }
        }

        // When attachments are present, tag 236650507 is set to 1 and flag 0x10 is added if
        // missing, so flags 0x1 become 0x11.
        if (m.getAttachments().size() > 0) {
            m.a(236650507L, 1L);
            if ((m.getFlags() & 0x10L) != 16L) {
                m.setMessageFlags(m.getFlags() | 0x10L);
            }
        }

        // Common fields from h(MailMessage, ...) are applied only when the subject is not
        // r.a-empty and both the body and From exist.
        if (!r.a(message.getSubject()) && message.getBody() != null && message.getFrom() != null) {
            m.h(message, conversionOptions);
        }

        if (message.d() != null && m != null) {
            for (String categ : message.d())
                FollowUpManager.addCategory(m, categ);
        }

        MapiMessage.a(m, message.getPriority());

        return m;
    }

    private static MapiMessage e(MailMessage mailMessage, MapiConversionOptions options) {
        // A code page is taken from the mail unless zni.a finds its encoding equal to l.t(). -1
        // means none and leaves the default.
        int codePage = -1;
        if (mailMessage.a() != null && !zni.a(mailMessage.a(), l.t())) {
            codePage = mailMessage.a().d();
        }
        MapiMessage result = a(new zbmq());
        if (codePage >= 0) {
            result.b_4 = codePage;
        }
        for (AlternateView av : mailMessage.getAlternateViews()) {
            // Views of one fixed media type are rewound and parsed by zho.a. A parsed document
            // feeds a(zho, ...), which throws d when it returns null.
            if (zbno.a(new byte[]{}).equals(av.getContentType().getMediaType())) {
                if (av.g().getPosition() != 0L) {
                    av.g().seek(0L, 0);
                }
                zho doc = zho.a(av.g());
                if (doc != null) {
                    zata.a(options, zbno.a(new byte[]{}));

                    // The From text is r.a when there is no From or its address is empty, and
                    // otherwise the full MailAddress string.
                    String fromEmail = mailMessage.getFrom() != null
                            ? (r.a(mailMessage.getFrom().getAddress()) ? r.a : mailMessage.getFrom().toString()) : r.a;
                    result = a(doc, options.getFormat(), fromEmail, codePage);

                    if (result == null) {
                        throw new d(zbno.a(new byte[]{}));
                    }
                    if (mailMessage.getTo().size() > 0) {
                        result.getRecipients().clear();
                    }
                    result.f(mailMessage, options);
                }
            }
        }

        // Attachments and linked resources replace whatever the calendar route built. Each linked
        // resource uses the attachment count at the moment it is added as its index.
        if (mailMessage.getAttachments().size() > 0 || mailMessage.getLinkedResources().size() > 0) {
            result.getAttachments().clear();
            result.a(236650507L, 1L);
            if ((result.getFlags() & 0x10L) != 16L) {
                result.setMessageFlags(result.getFlags() | 0x10L);
            }

            for (Attachment att : mailMessage.getAttachments()) {
                result.b(att, options);
            }

            for (LinkedResource item : mailMessage.getLinkedResources()) {
                result.a(item, options.getFormat(), result.getAttachments().size(), true);
            }
        }

        if (!r.a(mailMessage.getSubject()) && mailMessage.getBody() != null && mailMessage.getFrom() != null) {
            result.h(mailMessage, options);
        }

        if (mailMessage.d() != null && result != null) {
            for (String categ : mailMessage.d())
                FollowUpManager.addCategory(result, categ);
        }

        MapiMessage.a(result, mailMessage.getPriority());

        return result;
    }

    /**
     * Counts MIME parts for progress: one per alternate view and per resource of each view, plus
     * one per attachment and per top-level linked resource. For example, two views with one
     * resource each and one attachment give 5.
     */
    private static int a(MailMessage mailMsg) {
        int result = 0;
        for (AlternateView av : mailMsg.getAlternateViews()) {
            result++;
            for (LinkedResource lr : av.getLinkedResources()) {
                result++;
            }
        }

        for (Attachment att : mailMsg.getAttachments()) {
            result++;
        }

        for (LinkedResource lr : mailMsg.getLinkedResources()) {
            result++;
        }

        return result;
    }

    private static MapiMessage a(MailMessage mailMsg, MapiMessage msgResult, MapiConversionOptions options) {
        boolean preserveDates = options.getPreserveOriginalDates();
        // The mail's code page is used unless zni.a finds it equal to the l.t() encoding.
        if (mailMsg.a() != null && !zni.a(mailMsg.a(), l.t())) {
            msgResult.b_4 = mailMsg.a().d();
        }

        // h(...) writes dates, class, subject, sender, display lists, body and flags before
        // recipients and attachments are handled.
        msgResult.h(mailMsg, options);

        // Update the MIME-parts number
        options.b().setTotalMimePartCount(a(mailMsg));

        // Progress starts at event 0 when the body satisfies r.a. Otherwise it starts at event 1
        // with 1 part saved, or 2 when neither mailMsg.f_3 nor mailMsg.g_3 satisfies r.a.
        if (r.a(mailMsg.getBody())) {
            options.b().setEventType(0);
        } else {
            options.b().setEventType(1);
            options.b().setSavedMimePartCount(!r.a(mailMsg.f_3) && !r.a(mailMsg.g_3) ? 2 : 1);
        }
        mailMsg.a(options.b());

        // Recipients and attachments of the blank starting message are cleared before f(...) adds
        // the mail's own.
        msgResult.recipients.clear();
        msgResult.attachments.clear();
        msgResult.f(mailMsg, options);

        // ReplyTo
        if (mailMsg.getReplyToList() != null && mailMsg.getReplyToList().size() != 0) {
            String replyToList = r.a;
            for (MailAddress add : mailMsg.getReplyToList()) {
                // A Reply-To address is kept only when zaty.b accepts it or a recipient with that
                // address exists, and kept ones are joined with a fixed pattern and passed to
                // setReplyTo.
                if (!zaty.b(add.getAddress()) && msgResult.e(add.getAddress()) == null) {
                    continue;
                }
                replyToList = r.a(replyToList, r.a(zbno.a(new byte[]{}), new Object[]{add.getAddress()}));
            }

            if (!r.a(replyToList)) {
                msgResult.setReplyTo(replyToList);
            }
        }

        // add attachments
        for (Attachment att : mailMsg.getAttachments()) {
            // Each attachment is converted by b(Attachment, ...). Attachments of one fixed media
            // type also copy selected headers into named properties, and progress advances by one
            // per attachment.
            msgResult.b(att, options);
            if (att.getContentType() != null && zbno.a(new byte[]{}).equals(att.getContentType().getMediaType())) {
                b(mailMsg, msgResult, options);
            }

            options.b().setSavedMimePartCount(options.b().getSavedMimePartCount() + 1);
            mailMsg.a(options.b());
        }

        // add embedded resources of alternate views
        for (int index = 0; index < mailMsg.getAlternateViews().size(); index++) {
            if (mailMsg.getAlternateViews().get_Item(index).getLinkedResources() != null) {
                for (int elem = 0; elem < mailMsg.getAlternateViews().get_Item(index).getLinkedResources().size(); elem++) {
                    // Resources of alternate views get index view * 10 + position + 1, so the
                    // second resource of view 1 gets 1 * 10 + 1 + 1 = 12.
                    msgResult.a(mailMsg.getAlternateViews().get_Item(index).getLinkedResources().get_Item(elem),
                            options.getFormat(), index * 10 + elem + 1, preserveDates);

                    options.b().setSavedMimePartCount(options.b().getSavedMimePartCount() + 1);
                    mailMsg.a(options.b());
                }
            }
        }

        // linked resources
        for (int index = 0; index < mailMsg.getLinkedResources().size(); index++) {
            // Top-level linked resources are numbered from 1.
            msgResult.a(mailMsg.getLinkedResources().get_Item(index), options.getFormat(), index + 1, preserveDates);
            options.b().setSavedMimePartCount(options.b().getSavedMimePartCount() + 1);
            mailMsg.a(options.b());
        }

        // With linked resources but no attachments, a new type-11 property with value 1 is added
        // and mapped to named id 34068 under zaua.a.
        if (mailMsg.getAttachments().size() == 0 && mailMsg.getLinkedResources().size() != 0) {
            MapiProperty property = MapiProperty.createMapiPropertyFromLong(msgResult.getNamedPropertyMapping().getNextAvailablePropertyId(11),
                    1L);
            msgResult.setProperty(property);
            // create mapping named property
            msgResult.getNamedPropertyMapping().a(property, 34068L, zaua.a.c());
        }
        msgResult.i();

        if (mailMsg.d() != null && msgResult != null) {
            for (String categ : mailMsg.d())
                FollowUpManager.addCategory(msgResult, categ);
        }

        return msgResult;
    }

    private static void b(MailMessage mailMsg, MapiMessage result, MapiConversionOptions options) {
        // ASCII output uses l.n() and type 0x101e, Unicode output uses l.t() and type 0x001f.
        l encoding = options.getFormat() == 0 ? l.n() : l.t();
        int contentType = options.getFormat() == 0 ? 0x101e : 0x001f;
        // Two fixed headers are copied into named string properties when present.
        String headerValue = mailMsg.getHeaders().get_Item(zbno.a(new byte[]{}));
        if (!r.a(headerValue)) {
            result.a(contentType, encoding.c(headerValue),
                    zbno.a(new byte[]{}), zaua.d.c());
        }
        String secondHeaderValue = mailMsg.getHeaders().get_Item(zbno.a(new byte[]{}));
        if (!r.a(secondHeaderValue)) {
            result.a(contentType, encoding.c(secondHeaderValue),
                    zbno.a(new byte[]{}), zaua.d.c());
        }

        for (String key : mailMsg.getHeaders().getAllKeys()) {
            // Every header whose name passes the r.a(key, ..., 5) test is stored under a name
            // derived from the key by r.e.
            if (r.a(key, zbno.a(new byte[]{}), (short) 5)) {
                result.a(contentType, encoding.c(mailMsg.getHeaders().get_Item(key)), r.e(key), zaua.d.c());
            }
        }
        // Ends by adding a type-11 property with value 1 mapped to named id 34263.
        MapiProperty property = MapiProperty.createMapiPropertyFromLong(result.getNamedPropertyMapping().getNextAvailablePropertyId(11),
                1L);
        result.setProperty(property);
        // create mapping named property
        result.getNamedPropertyMapping().a(property, 34263L, zaua.a.c());
    }

    private void f(MailMessage mailMessage, MapiConversionOptions options) {
        // check available recipients
        com.belvovio.parser.internal.c.a.e.s.collections.generic.a_2<String, Boolean> recipients =
                new com.belvovio.parser.internal.c.a.e.s.collections.generic.a_2<String, Boolean>();

        // Builds a set keyed by email address plus recipient type from the existing recipients, so
        // those already present are not added again. To, Cc and Bcc are then merged as types 1, 2
        // and 3.
        for (MapiRecipient rec : this.recipients) {
            recipients.set_Item(r.a(new String[]{rec.getEmailAddress(), k.toString(MapiRecipientType.class, rec.getRecipientType())}), true);
        }

        // To
        a(mailMessage.getTo(), 1, options, recipients);
        // CC
        a(mailMessage.getCC(), 2, options, recipients);
        // BCC
        a(mailMessage.getBcc(), 3, options, recipients);
    }

    private void a(MailAddressCollection addresses, int addrType, MapiConversionOptions options, com.belvovio.parser.internal.c.a.e.s.collections.generic.a_2<String, Boolean> recipients) {
        // Unicode stores always use 1. Otherwise the requested format decides the recipient
        // encoding.
        int unicode = isStoreUnicodeOk() ? 1 : options.getFormat();
        int codePage = getCodePage();
        for (MailAddress mailTo : addresses) {
            // With preserve-original on, the address comes from a(MailAddress), which parses the
            // original string again.
            String m_email = options.getPreserveOriginalAddresses() ? a(mailTo) : mailTo.getAddress();
            // The duplicate check uses the address before an empty address is replaced by the
            // display name.
            if (recipients.containsKey(r.a(new String[]{m_email, k.toString(MapiRecipientType.class, addrType)}))) {
                continue;
            }

            m_email = (r.a(m_email)) ? mailTo.getDisplayName() : m_email;
            MapiRecipient to = new MapiRecipient(m_email, mailTo.getDisplayName(), addrType, getRecipients().size(), unicode, codePage);
            this.recipients.addMapiRecipient(to);
            // Each new recipient's own address and type are added to the set, so repeats within
            // the same list are skipped too.
            recipients.set_Item(r.a(new String[]{to.getEmailAddress(), k.toString(MapiRecipientType.class, to.getRecipientType())}), true);
        }

        c(addrType);
    }

    private static String a(MailAddress mailAddress) {
        // Parses the original string again after the r.a replacement. It returns the parsed
        // address when it is not empty, and otherwise, or when parsing throws, the processed
        // string.
        String address = r.a(mailAddress.getOriginalAddressString(), "", " ");
        try {
            MailAddress ma = new MailAddress(address);
            if (r.a(ma.getAddress())) {
                return address;
            } else {
                return ma.getAddress();
            }
        } catch (Exception exp) {
            return address;
        }
    }

    /**
     * Frames one Reply-To entry as an sT length prefix, the data and sS((short) 0).
     */
    private static byte[] b(byte[] addressData) {
        return zaxv.a(zaxv.a(com.belvovio.parser.internal.c.a.e.s.d.sT(addressData.length), addressData), com.belvovio.parser.internal.c.a.e.s.d.sS((short) 0));
    }

    /**
     * Sets the message class property.
     */
    final void c(String value) {
        a(1703966L, value);
    }

    private void a(LinkedResource linkedResource, int format, int index, boolean preserveDates) {
        MapiAttachment linkAtt = linkedResource.a(format, index, this.attachments.size(), preserveDates);
        // linkedResource.a may return null, in which case nothing is added.
        if (linkAtt != null) {
            this.getAttachments().addMapiAttachment(linkAtt);
        }
    }

    private MapiAttachment a(Attachment attachment, MapiConversionOptions options) {
        MapiAttachment result;
        String pattern = zbno.a(new byte[]{});
        // An attachment counts as an embedded message when its media type equals a fixed string
        // and the embedded format need not be preserved.
        boolean isMessage = zbno.a(new byte[]{}).equals(attachment.getContentType().getMediaType()) && !options.getPreserveEmbeddedMessageFormat();

        // add attachment content
        if (isMessage) {
            MailMessage embeddedMessage;
            LoadOptions loadOptions;
            // The embedded data is inspected by d(...) to choose MSG or EML load options.
            if (d(attachment.g())) {
                loadOptions = new MsgLoadOptions();
            } else {
                loadOptions = new EmlLoadOptions();
            }
            // An empty stream yields a blank MailMessage instead of a parse.
            if (attachment.g().getLength() > 0L) {
                attachment.i().n();
                embeddedMessage = MailMessage.b(attachment.g(), loadOptions);
            } else {
                embeddedMessage = new MailMessage(false);
            }

            // The file name is the attachment name with a fixed pattern replaced, or the embedded
            // subject when the name satisfies r.a.
            String attFileUnicodeName = r.a(attachment.getName())
                    ? embeddedMessage.getSubject()
                    : r.a(attachment.getName(), pattern, zbno.a(new byte[]{}));

            // The view-based route of g(...) is tried first. Its result, or that of a regular
            // conversion, has its named properties registered again by a(MapiMessage).
            MapiMessage tempMessage = g(embeddedMessage, options);
            if (tempMessage != null) {
                a(tempMessage);
            } else {
                // options.a() supplies a separate options value for the nested conversion. Its
                // format is forced to 1 when the embedded encoding equals l.r().
                MapiConversionOptions conversionOptions = options.a();
                if (embeddedMessage.a() != null && embeddedMessage.a().equals(l.r())) {
                    conversionOptions.setFormat(1);
                }

                // Messages for which m() is true become an empty MapiMessage here, where
                // fromMailMessage would throw.
                if (embeddedMessage.m()) {
                    tempMessage = new MapiMessage(false);
                } else {
                    tempMessage = MapiMessage.fromMailMessage(embeddedMessage, conversionOptions);
                }

                // The nested message inherits this message's code page.
                tempMessage.b_4 = b_4;

                a(tempMessage);
            }
            result = new MapiAttachment(attFileUnicodeName,
                    tempMessage,
                    this.attachments.size(),
                    options.getFormat(),
                    options.getPreserveOriginalDates());
        } else {
            // For one media type a name that passes the r.c test has the pattern removed through
            // r.a.
            String attFileUnicodeName = zbno.a(new byte[]{}).equals(attachment.getContentType().getMediaType())
                    && r.c(attachment.getName(), zbno.a(new byte[]{}))
                    ? r.a(attachment.getName(), pattern, r.a) : attachment.getName();

            // Set filename to default if it is not specified.
            if (r.a(attFileUnicodeName)) {
                // A name that satisfies r.a gets attachment.a(count + 1) as its default.
                attFileUnicodeName = attachment.a(this.attachments.size() + 1);
            }

            byte[] attachmentContent;
            // Content is copied through a memory stream that the finally block disposes.
            com.belvovio.parser.internal.c.a.e.s.io.d stream = new com.belvovio.parser.internal.c.a.e.s.io.d();
            try {
                attachment.b(stream);
                attachmentContent = stream.toArray();
            } finally {
                if (stream != null) stream.dispose();
            }

            result = new MapiAttachment(
                    attFileUnicodeName,
                    attachmentContent,
                    this.attachments.size(),
                    options.getFormat(),
                    options.getPreserveOriginalDates(),
                    this.b_4);
        }

        // set attachment generic properties
        if (attachment.getContentType() != null && !r.a(attachment.getContentType().getMediaType())) {
            // The media type is stored under 923664414, and the stored size grows by the byte
            // length of that property, at 923664414 plus 1 for Unicode format.
            result.a(923664414L, attachment.getContentType().getMediaType(), options.getFormat());
            int[] attachSize = {0};
            boolean bAttachSize = result.tryGetPropertyInt32(236978179L, attachSize);
            if (bAttachSize) {
                int unicodeOffset = options.getFormat() == 1 ? 1 : 0;
                result.a(236978179L, attachSize[0] + result.getProperties().get_Item(923664414L + unicodeOffset).getData().length);
            }
        }

        // A content-disposition value from zajo.a(5) supplies a file name after r.d and r.e. An
        // inline disposition also sets tag 924057603 to 4, and the size is then taken from
        // result.d(), plus 4 when no size was stored.
        String disposition = attachment.i().d().get_Item(zajo.a(5));
        if (!r.a(disposition)) {
            String fname = r.e(r.d(disposition, new char[]{}), new char[]{});
            if (fname.length() > 0) {
                result.a(923926558L, fname, options.getFormat());
                if (attachment.getContentDisposition() != null && attachment.getContentDisposition().getInline()) {
                    result.a(924057603L, 4L);
                }
                result.a(236978179L, result.getProperties().containsKey(236978179L) ? result.d() : result.d() + 4);
            }
        }

        // When attachment.j() is true, tag 0x7FFE000B is set to 1.
        if (attachment.j()) {
            result.a(0x7FFE000BL, 1L);
        }

        return result;
    }

    private void b(Attachment attachment, MapiConversionOptions options) {
        boolean isStoreUnicodeContent = isStoreUnicodeOk();

        // Reference attachments become MAPI attachments carrying named string properties for the
        // link and the provider type, a type-3 permission property and tag 0x7FFE000B = 1. Other
        // attachments go through a(Attachment, ...).
        ReferenceAttachment refAtt = b.a(attachment, ReferenceAttachment.class);
        MapiAttachment mapiAttachment;
        if (refAtt != null) {
            mapiAttachment = refAtt.a(isStoreUnicodeContent ? 1 : 0, getCodePage(), getAttachments().size(), true);

            // 31 or 30 selects the string type that matches the store.
            int formatIndex = isStoreUnicodeContent ? 31 : 30;
            l encoding = l();
            // The link is stored twice, as a named property and under tag 923598879 or 923598878.
            if (refAtt.l() != null) {
                mapiAttachment.setProperty(createNamedProperty(
                        formatIndex,
                        encoding.c(refAtt.l().toString()),
                        zbno.a(new byte[]{}),
                        zaua.r.c()));
                mapiAttachment.setProperty(MapiProperty.a(
                        isStoreUnicodeContent ? 923598879L : 923598878L,
                        refAtt.l().toString(), encoding));
            }

            mapiAttachment.setProperty(createNamedProperty(
                    formatIndex,
                    encoding.c(k.toString(AttachmentProviderType.class, refAtt.getProviderType())),
                    zbno.a(new byte[]{}),
                    zaua.r.c()));

            MapiNamedProperty permissionType = createNamedProperty(
                    3,
                    new byte[0],
                    zbno.a(new byte[]{}),
                    zaua.r.c());
            permissionType.a(refAtt.getPermissionType());

            mapiAttachment.setProperty(permissionType);
            mapiAttachment.a(0x7FFE000BL, 1L);
        } else {
            mapiAttachment = a(attachment, options);
        }

        if (mapiAttachment != null) {
            this.getAttachments().addMapiAttachment(mapiAttachment);
        }
    }

    static MapiMessage a(MapiObjectProperty embeddedMessage, Object addressBook) {
        // A missing object, missing data or zero-length data gives null without reading.
        if (embeddedMessage == null || embeddedMessage.getData() == null || embeddedMessage.getData().length == 0) {
            return null;
        }
        MapiMessage result;
        // The object bytes are read as an MSG container, and the finally block disposes the
        // reader.
        MapiMessageReader msgReader = new MapiMessageReader(new com.belvovio.parser.internal.c.a.e.s.io.d(embeddedMessage.getData()));
        try {
            // When an address-book object is given it becomes the reader's zbmq source.
            if (addressBook != null) {
                // init address book data if needed
                msgReader.a(b.a(addressBook, zbmq.class));
            }
            result = msgReader.readMessage();
        } finally {
            if (msgReader != null)
                msgReader.dispose();
        }
        return result;
    }

    private void a(MapiMessage msg) {
        // Named properties are collected into a list first, so removing them from the collection
        // does not disturb the iteration.
        i<MapiNamedProperty> prop = new i<MapiNamedProperty>();
        Iterator iterator = msg.getNamedProperties().getValues().iterator();
        while (iterator.hasNext()) {
            prop.addItem((MapiNamedProperty) (MapiProperty) iterator.next());
        }

        for (MapiNamedProperty mapiProp : prop) {
            msg.getProperties().remove(mapiProp.getTag());
        }

        // Each property is added again by kind: numeric id c for kind 0, otherwise its string
        // name, both in the set from a().c().
        for (MapiNamedProperty mapiProp : prop) {
            if (mapiProp.getKind() == 0) {
                a(msg, mapiProp.getDataType(), mapiProp.getData(), Long.valueOf(mapiProp.c), mapiProp.a().c());
            } else {
                a(msg, mapiProp.getDataType(), mapiProp.getData(), mapiProp.getNameId(), mapiProp.a().c());
            }
        }
    }

    static MapiMessage a(zho doc, int format, String sender) {
        return a(doc, format, sender, -1);
    }

    static MapiMessage a(zho doc, int format, String sender, int codePage) {
        zata.a(doc, zbno.a(new byte[]{}));

        // The master event is the first event with no l() value, otherwise the first in the list.
        zjm ecoll = doc.a(zhe.c);
        zrr evnt = null;

        Iterator iterator = ecoll.iterator();
        while (iterator.hasNext()) {
            zrr ev = (zrr) (zhe) iterator.next();
            if (ev.l() == null) {
                evnt = ev;
                break;
            }
        }

        if (evnt == null && ecoll.size() > 0) {
            evnt = b.a(ecoll.get_Item(0), zrr.class);
        }

        // Exceptions are the other events with an l() value not satisfying r.a and an n() value
        // equal to the master's.
        if (evnt != null) {
            i exceptEvList = new i<>();
            Iterator exceptIterator = ecoll.iterator();
            while (exceptIterator.hasNext()) {
                zrr ev = (zrr) (zhe) exceptIterator.next();
                if (ev.l() != null && !r.a(ev.l().a())
                        && ev.n() != null && r.e(ev.n().a(), evnt.n().a())) {
                    exceptEvList.addItem(ev);
                }
            }

            String summary = evnt.k() != null ? evnt.k().a() : r.a;
            String sentRepresenting = sender;
            String sentRepresentingName = r.a;
            // An organizer value, when present, replaces the sender after r.a removes a fixed
            // part, and its "" parameter supplies the sender name.
            String senderEmail = (evnt.j() == null) ? null : evnt.j().a();
            if (!r.a(senderEmail)) {
                sentRepresenting = r.a(senderEmail, zbno.a(new byte[]{}), r.a);

                zhr commonName = evnt.j().b("");
                if (commonName != null && !r.a(commonName.a())) {
                    sentRepresentingName = commonName.a();
                }
            }

            // The body is the description text with four fixed replacements applied in order.
            String body = r.a(r.a(r.a(r.a(evnt.c() != null && evnt.c().a() != null ? evnt.c().a() : r.a,
                    zbno.a(new byte[]{}), zbno.a(new byte[]{})),
                    zbno.a(new byte[]{}), zbno.a(new byte[]{})),
                    zbno.a(new byte[]{}), ""),
                    zbno.a(new byte[]{}), "");

            // Defaults are state 3, invited, response 5 and a fixed class. Method case 1 gives
            // state 1 when the organizer email satisfies r.a (else 3), not invited and response 1;
            // case 3 gives response 3; case 5 gives state 7.
            long appointmentState = 3L;
            boolean invited = true;
            long responseStatus = 5L;
            String messageClass = zbno.a(new byte[]{});

            switch (zapo.a(doc.b())) {
                case 1:
                    appointmentState = r.a(senderEmail) ? 1L : 3L;
                    invited = false;
                    responseStatus = 1L;
                    messageClass = zbno.a(new byte[]{});
                    break;
                case 3:
                    responseStatus = 3L;
                    messageClass = zbno.a(new byte[]{});
                    break;
                case 5:
                    appointmentState = 7L;
                    messageClass = zbno.a(new byte[]{});
                    break;
                default:
                    break;
            }

            // Created without address checks and with the given code page, so an unusual organizer
            // address does not throw.
            MapiMessage m = new MapiMessage(sentRepresenting, r.a, summary, body, format, false, codePage);
            if (!r.a(sentRepresentingName)) {
                m.setSenderName(sentRepresentingName);
            }

            // set appointment parameters
            zhu altDescription = evnt.b(zhu.as);
            // An alternate description is turned into RTF by zbjy.e after two replacements,
            // otherwise the plain body by zbjy.c. Both are encoded with l.n() and stored as zamh
            // under 269025538.
            byte[] rtfBody;
            if (altDescription != null && !r.a(altDescription.a())) {
                rtfBody =
                        l.n().c(zbjy.e(
                                r.a(r.a(altDescription.a(), zbno.a(new byte[]{}), r.a), zbno.a(new byte[]{}), "")));
            } else {
                rtfBody =
                        l.n().c(zbjy.c(body));
            }
            m.getProperties().add(269025538L, new zamh(rtfBody));

            m.a(true, 33350L, zaua.e.c());
            m.a(appointmentState, 33303L, zaua.e.c());
            m.a(false, 33301L, zaua.e.c());
            m.a(a(evnt), 33285, zaua.e.c());

            // The owner id comes from the n() value when present, else from zaty.a(), and is
            // stored in two named slots.
            byte[] owner = evnt.n() != null && !r.a(evnt.n().a()) ? zaty.g(evnt.n().a()) : zaty.a();
            m.a(owner, 35L, zaua.f.c());
            m.a(owner, 3L, zaua.f.c());

            m.a(0L, 33345L, zaua.e.c());
            m.a(invited, 33321L, zaua.e.c());
            m.a(2L, 33316L, zaua.e.c());

            // Bias in minutes. Without a time-zone component it comes from the default zone's
            // offset now, minus 60 while daylight time is in effect. With one, zhx(tz).d() is
            // divided by 60000, so 3600000 becomes 60.
            int bias;
            zbis tz = (zbis) doc.b(zbno.a(new byte[]{}));
            if (tz == null) {
                // no time zone info
                bias = b.d(Double.valueOf(s.a(TimeZone.getDefault(), g.bAM().bAZ()).bBg()), 14);
                if (TimeZone.getDefault().inDaylightTime(new Date())) {
                    bias -= 60;
                }
            } else {
                bias = new zhx(tz).d() / 60000;
            }
            MapiCalendarTimeZone mapiCalendarTimeZone = new MapiCalendarTimeZone();
            mapiCalendarTimeZone.setKeyName(
                    (tz != null && tz.b() != null && tz.b().a() != null) ?
                            tz.b().a() : zbno.a(new byte[]{})
            );
            zbfi standardRule = (tz == null) ? null : (zbfi) tz.a().a(zbno.a(new byte[]{}));
            znc daylightRule = (tz == null) ? null : (znc) tz.a().a(zbno.a(new byte[]{}));

            MapiCalendarTimeZoneInfo timeZoneInfo = new MapiCalendarTimeZoneInfo();
            // Flags 2 and year 1601 are fixed, and the bias is stored negated.
            timeZoneInfo.setTimeZoneFlags(2);
            timeZoneInfo.setYear(1601);

            timeZoneInfo.setBias(-bias);
            // Standard bias is bias minus the standard rule's offset divided by 60000. Daylight
            // bias is the difference of the daylight rule's two offsets divided by 60000. A
            // missing rule gives 0.
            timeZoneInfo.setStandardBias((standardRule == null) ? 0 : (bias - (int) standardRule.c().b().a() / 60000));
            timeZoneInfo.setDaylightBias((daylightRule == null) ? 0 : (int) (daylightRule.b().b().a() - daylightRule.c().b().a()) / 60000);
            timeZoneInfo.setStandardDate(a(standardRule));
            timeZoneInfo.setDaylightDate(a(daylightRule));

            mapiCalendarTimeZone.getTimeZoneRules().addItem(timeZoneInfo);

            // check recurrence statement
            boolean isRecurring = false;
            byte[] recurrencePattern = null;

            // A recurrence pattern is built only for a master without an l() value, using the
            // exceptions and the time zone.
            if (evnt.l() == null || r.a(evnt.l().a())) {
                recurrencePattern = MapiCalendarRecurrencePatternFactory.a(evnt, exceptEvList, mapiCalendarTimeZone, m);
            }

            // Recurring events write the recurrence zone data with flags 3, and flags go back to 2
            // before the start and end zone data, because a() serialises the rule with the flags
            // set at call time.
            if (recurrencePattern != null) {
                m.a(recurrencePattern, 33302, zaua.e.c());
                isRecurring = true;

                timeZoneInfo.setTimeZoneFlags(3);
                m.a(mapiCalendarTimeZone.a(), 33376, zaua.e.c());
                m.a(timeZoneInfo.c(), 33331, zaua.e.c());
            }

            timeZoneInfo.setTimeZoneFlags(2);
            m.a(mapiCalendarTimeZone.a(), 33374, zaua.e.c());
            m.a(mapiCalendarTimeZone.a(), 33375, zaua.e.c());

            int[] remainder = {0};
            // Hours and minutes come from E.a(bias, 60, remainder). When both are 0 one fixed
            // string is written, otherwise a fixed pattern filled with both.
            int hours = E.a(bias, 60, remainder);
            int minutes = remainder[0];
            m.a(hours == 0 && minutes == 0 ? zbno.a(new byte[]{}) : r.a(zbno.a(new byte[]{}), new Object[]{Integer.valueOf(hours), Integer.valueOf(E.a(minutes))}), format, 33332, zaua.e.c());

            // start time
            zmr zmStartTime = (zmr) evnt.b(zhu.N);
            // Start and end times are written only when present and different from g.dRf. The
            // zone's b(...) value is first passed to F with fileTime.
            if (zmStartTime != null && g.i(zmStartTime.b().c(), g.dRf)) {
                g fileTime = zmStartTime.b().c().bAZ();
                mapiCalendarTimeZone.b(fileTime.bAZ()).F(fileTime);
                m.a(64, MapiProperty.b(fileTime.bAZ()), 33294L, zaua.e.c());
            }

            m.a(false, 33370L, zaua.e.c());

            // The sequence defaults to 0 when absent.
            zbdp seq = (zbdp) evnt.b(zhu.u);
            long sequence = 0L;
            if (seq != null) {
                sequence = seq.b();
            }

            m.a(sequence, 33281L, zaua.e.c());

            // end time
            zmw zmEndTime = evnt.d();
            if (zmEndTime != null && g.i(zmEndTime.b().c(), g.dRf)) {
                g fileTime = zmEndTime.b().c().bAZ();
                mapiCalendarTimeZone.b(fileTime.bAZ()).F(fileTime);
                m.a(64, MapiProperty.b(fileTime.bAZ()), 33293L, zaua.e.c());
            }

            // The recurring flag goes to two named properties, and the location string to two
            // more.
            m.a(isRecurring, 5L, zaua.f.c());
            m.a(isRecurring, 33315L, zaua.e.c());
            String locationStr = evnt.g() != null && evnt.g().a() != null ? evnt.g().a() : r.a;
            m.a(locationStr, format, 33288, zaua.e.c());
            m.a(locationStr, format, 2, zaua.f.c());

            // A creation date sets three timestamps, and without one the submit-time tag is
            // removed. Last-modified and then a custom date property override createDate in that
            // order, and the final value goes to named id 26.
            zmp cd = (zmp) evnt.b(zhu.k);
            g createDate = new g();
            if (cd != null) {
                cd.b().c().F(createDate);
                if (g.i(createDate, g.dRf)) {
                    m.a(805765184L, createDate.bAZ());
                    m.a(805830720L, createDate.bAZ());
                    m.a(3735616L, createDate.bAZ());
                }
            } else {
                m.getProperties().remove(3735616L);
            }

            zmv lastModified = (zmv) evnt.b(zhu.t);
            if (lastModified != null) {
                lastModified.b().c().F(createDate);
            }
            zuj customDate = (zuj) evnt.b(zbno.a(new byte[]{}));
            if (customDate != null) {
                new zmv(customDate.a()).b().c().F(createDate);
            }

            if (g.i(createDate, g.dRf)) {
                m.a(64, MapiProperty.b(createDate.bAZ()), 26L, zaua.f.c());
            }

            m.a(responseStatus, 33304L, zaua.e.c());

            // The importance text is parsed by ab.a into tag 1507331, the tag h(...) uses for
            // priority (High 2, Low 0).
            zuj imp = (zuj) evnt.b(zhu.ar);
            if (imp != null) {
                m.a(1507331L, ab.a(imp.a()));
            }

            m.a(1703966L, messageClass, format);

            m.a(202833931L, 1L);
            // Tag 6488075 is 1 only when r.j holds for the class against a fixed string.
            m.a(6488075L, r.j(messageClass, zbno.a(new byte[]{})) ? 1L : 0L);

            // The subtype becomes 1 when a fixed property equals a fixed value.
            long appointmentSubType = 0L;
            zuj subTypeProperty = (zuj) evnt.b(zbno.a(new byte[]{}));
            if (subTypeProperty != null && zbno.a(new byte[]{}).equals(subTypeProperty.a())) {
                appointmentSubType = 1L;
            }
            m.a(11, com.belvovio.parser.internal.c.a.e.s.d.bw(appointmentSubType), 33301L, zaua.e.c());

            m.a(zbno.a(new byte[]{}), format, 36L, zaua.f.c());
            m.setMessageFlags(1L);

            // organizer and attendees
            if (evnt.j() != null && !r.a(evnt.j().a())) {
                // The organizer is added first with row 0 and tag 1610416131 = 3. Attendees follow
                // with rows equal to the current count and value 1.
                MapiRecipient rec = MapiRecipient.a(evnt.j(), format, 0, m.getCodePage());
                rec.a(1610416131L, 3L);
                m.getRecipients().addMapiRecipient(rec);
            }

            Iterator attendees = evnt.a(zhu.Q_2).iterator();
            while (attendees.hasNext()) {
                MapiRecipient rec = MapiRecipient.a((zhu) attendees.next(), format, m.getRecipients().size(), m.getCodePage());
                rec.a(1610416131L, 1L);
                m.getRecipients().addMapiRecipient(rec);
            }

            // reminder
            zx alarm = (zx) evnt.a().a(zhe.h);
            // An alarm sets the reminder flag, and the offset defaults to 15.
            if (alarm != null) {
                m.a(true, 34051, zaua.a.c());

                int offset = 15;
                // A duration trigger with weeks gives weeks * 7 days, so 2 weeks becomes x(14, 0,
                // 0, 0). Otherwise its four parts are used. An absolute trigger uses its time
                // minus the end time.
                if (alarm.b() != null && alarm.b().g() != null) {
                    if (alarm.b().g().f() > 0) {
                        int days = alarm.b().g().f() * 7;
                        offset = (int) new x(days, 0, 0, 0).bBg();
                    } else {
                        offset = (int) new x(alarm.b().g().a(), alarm.b().g().b(), alarm.b().g().c(), alarm.b().g().e()).bBg();
                    }
                } else if (alarm.b() != null && alarm.b().b() != null) {
                    offset = (int) new x(
                            alarm.b().b().c().bAN() -
                                    zmEndTime.b().c().bAN()).bBg();
                }

                // The offset is stored as named id 34049 after E.a.
                m.a(E.a(offset), 34049, zaua.a.c());

                // When the alarm action equals zu.a, another flag is set, and a sound value that
                // is not r.a-empty is stored as text in named id 34079.
                if (alarm.a() != null && r.e(alarm.a().a(), zu.a.a())) {
                    m.a(true, 34078, zaua.a.c());

                    y sound = alarm.e() != null ? alarm.e().c() : null;

                    if (sound != null && !r.a(sound.t() ? sound.l() : sound.toString())) {
                        m.a(true, 34076, zaua.a.c());

                        m.b(sound.t() ? sound.l() : sound.toString(), 34079, zaua.a.c());
                    }
                }
            }

            // attachments
            zhv attCol = evnt.a(zbno.a(new byte[]{}));
            // Attachments from a fixed property list are converted in order with their index.
            for (int index = 0; index < attCol.a(); index++) {
                MapiAttachment att = ((zcl) attCol.a(index)).d().a(format, m.getCodePage(), index, true);
                m.getAttachments().addMapiAttachment(att);
            }
            return m;
        }
        // Without any event, a zhe.d component is handed to zbha to build the message. Otherwise
        // null is returned.
        if ((zbjn) doc.b(zhe.d) != null) {
            return new zbha(doc).a().a();
        }

        return null;
    }

    private static int a(zrr ev) {
        int result = 1;

        // When the zhu.v property exists, it alone decides: zbfn.c gives 0, zbfn.a 1, zbfn.b 2,
        // any other value 1. Only without it does the zhu.x property decide: zbjz.b gives 0,
        // zbjz.a 2, anything else 1.
        zbfn sens = (zbfn) ev.b(zhu.v);
        if (sens != null) {
            if (r.e(sens.a(), zbfn.c.a())) {
                result = 0;
            } else if (r.e(sens.a(), zbfn.a.a())) {
                result = 1;
            } else if (r.e(sens.a(), zbfn.b.a())) {
                result = 2;
            }

            return result;
        }

        zbjz freebusy = (zbjz) ev.b(zhu.x);

        if (freebusy != null) {
            if (r.e(freebusy.a(), zbjz.b.a())) {
                result = 0;
            } else if (r.e(freebusy.a(), zbjz.a.a())) {
                result = 2;
            }
        }

        return result;
    }

    static MapiCalendarTimeZoneRule a(zate timeZone) {
        MapiCalendarTimeZoneRule result = new MapiCalendarTimeZoneRule();
        // Builds the rule from the zone's start time, each part masked to 16 bits.
        if (timeZone != null && timeZone.a() != null) {
            g startTime = timeZone.a().b().c().bAZ();
            result.setMilliseconds(startTime.getMillisecond() & 0xFFFF);
            result.setSeconds(startTime.getSecond() & 0xFFFF);
            result.setMinute(startTime.getMinute() & 0xFFFF);
            result.setHour(startTime.getHour() & 0xFFFF);
            result.setMonth(startTime.getMonth() & 0xFFFF);
            result.setDayOfWeek(startTime.getDayOfWeek());

            // A rule refines the day of week, the position and the month. Positions 1 to 4 are
            // kept, -1 and 5 become 5, and any other value becomes 0.
            zayh rule = (zayh) timeZone.b(zbno.a(new byte[]{}));
            if (rule != null) {
                zbnf rules = rule.b().a();
                if (rules.size() > 0) {
                    zbne weekDay = rules.get_Item(0);
                    result.setDayOfWeek(weekDay.d());
                    if (weekDay.a() > 0 && weekDay.a() < 5) {
                        result.setPosition(weekDay.a());
                    } else if (weekDay.a() == -1 || weekDay.a() == 5) {
                        result.setPosition(5);
                    } else {
                        result.setPosition(0);
                    }
                }

                if (rule.b().e().size() > 0) {
                    result.setMonth(rule.b().e().get_Item(0).intValue() & 0xFFFF);
                }
            } else {
                // Without a rule the position comes from the day of month through d(g).
                result.setPosition(d(startTime.bAZ()));
            }
        }
        return result;
    }

    /**
     * Days 1 to 7 give 1, 8 to 14 give 2, 15 to 21 give 3, 22 to 28 give 4, and later days give 5,
     * so day 23 gives 4.
     */
    private static int d(g startTime) {
        if (startTime.getDay() <= 7) {
            return 1;
        } else if (startTime.getDay() <= 14) {
            return 2;
        } else if (startTime.getDay() <= 21) {
            return 3;
        } else if (startTime.getDay() <= 28) {
            return 4;
        } else {
            return 5;
        }
    }

    /**
     * Returns e(...)'s result as soon as a view of a fixed media type parses with zho.a after
     * view.k(). Otherwise null tells the caller to convert normally.
     */
    private MapiMessage g(MailMessage message, MapiConversionOptions option) {
        for (AlternateView view : message.getAlternateViews()) {
            if (!zbno.a(new byte[]{}).equals(view.getContentType().getMediaType())) {
                continue;
            }

            view.k();
            if (zho.a(view.g()) != null) {
                return e(message, option);
            }
        }
        return null;
    }

    private void h(MailMessage message, MapiConversionOptions conversionOptions) {
        message.q();

        int unicodeOffset = (conversionOptions.getFormat() == 1) ? 1 : 0;
        g currentDate = g.bAM().bAZ();
        // messageDate comes from zaty.d(message). Where it equals g.dRf, message.f() is used
        // instead.
        g messageDate = zaty.d(message).bAZ();

        // With preserve-empty-dates on nothing is written, and the delivery tag is removed when
        // both dates are g.dRf. Otherwise the delivery time is set from the available date.
        if (conversionOptions.getPreserveEmptyDates()) {
            g dateTime = g.h(messageDate, g.dRf.bAZ()) ? message.f() : messageDate;

            if (g.h(dateTime.bAZ(), g.dRf)) {
                getProperties().remove(235274304L);
            }
        } else if (g.i(message.f(), g.dRf) || g.i(messageDate, g.dRf)) {
            g destinationDate = g.h(messageDate, g.dRf) ? message.f() : messageDate;
            c(destinationDate.bAZ());
        }

        // The submit time is the message date when originals are preserved and the current time
        // otherwise. With no message date it is removed.
        if (g.i(message.f(), g.dRf.bAZ())) {
            if (conversionOptions.getPreserveOriginalDates()) {
                a(message.f().bAZ());
            } else {
                a(currentDate.bAZ());
            }
        } else {
            getProperties().remove(3735616L);
        }

        a(805765184L, currentDate.bAZ());
        a(805830720L, currentDate.bAZ());

        // Headers zajo.a(39) and zajo.a(40) override the class and tag 7602206.
        if (message.getHeaders().contains(zajo.a(39))) {
            a(1703966L, message.getHeaders().get_Item(zajo.a(39)));
        }

        if (message.getHeaders().contains(zajo.a(40))) {
            a(7602206L, message.getHeaders().get_Item(zajo.a(40)));
        }

        // The code page is stored again, so it matches any value set from the mail earlier.
        setProperty(MapiProperty.createMapiPropertyFromLong(1071513603L, getCodePage()));
        // set message subject
        String value = message.getSubject().length() > 255
                ? r.b(message.getSubject(), 0, 255)
                : message.getSubject();
        // The subject is cut to 255 characters, then CR and LF are removed. A 300-character
        // subject keeps its first 255 before that removal.
        setSubject(r.a(r.a(value, "\r", r.a), "\n", r.a));

        // set sender properties depending on the message class
        if (!r.a(getMessageClass()) && !r.a(getMessageClass(), zbno.a(new byte[]{}), (short) 5) &&
                !r.a(getMessageClass(), zbno.a(new byte[]{}), (short) 5) &&
                !r.a(getMessageClass(), zbno.a(new byte[]{}), (short) 5))
            a(message, unicodeOffset, l());
        // set recipients
        a(235143198L, zaty.a(message.getTo(), conversionOptions.getPreserveOriginalAddresses()));
        // Display lists for To, Cc and Bcc are written through zaty.a, and the header text goes to
        // tag 8192030.
        a(235077662L, zaty.a(message.getCC(), conversionOptions.getPreserveOriginalAddresses()));
        a(235012126L, zaty.a(message.getBcc(), conversionOptions.getPreserveOriginalAddresses()));
        a(8192030L, message.n());

        // set message body
        String plainBody = zaty.a(message);
        String htmlBody = zaty.b(message);

        // An HTML body that fails the r.j check against a fixed string has "\n" replaced through
        // r.a.
        if (!r.j(htmlBody, zbno.a(new byte[]{}))) {
            htmlBody = r.a(htmlBody, "\n", zbno.a(new byte[]{}));
        }

        // With forced RTF on and a class matching one of two fixed prefixes, only the RTF body
        // from a(message, compression) is written.
        if (conversionOptions.getForcedRtfBodyForAppointment()
                && !r.a(getMessageClass())
                && (r.a(getMessageClass(), zbno.a(new byte[]{}), (short) 5)
                || r.a(getMessageClass(), zbno.a(new byte[]{}), (short) 5))) {
            a(message, conversionOptions.getUseBodyCompression());
        } else {
            // Plain body type with plain text and no HTML stores the plain text.
            if (message.getBodyType() == 0
                    && !r.a(plainBody) && r.a(htmlBody)) {
                a(268435486L, plainBody);
            } else if ((r.a(plainBody) && !r.a(htmlBody)) || (message.getBodyType() == 1 && !r.a(htmlBody))) {
                // Otherwise, when HTML exists, it is stored in the mail encoding, tag 236912651 is
                // set to 1 and the store value becomes 265849, or 134777 (3705 | 0x20000).
                a(269680898L, message.a().c(htmlBody));
                a(236912651L, 1L);
                a(873267203L, unicodeOffset == 1 ? 265849 : 134777);

                // Below 50,000,000 characters, text extracted from the HTML replaces the plain
                // body when both are longer than 10 characters and their first 10 characters
                // differ.
                if (!r.a(htmlBody) && htmlBody.length() < 50000000) {
                    String textFromHtml = zbjy.c(htmlBody, message.a());

                    if (!r.a(plainBody) && !r.a(textFromHtml) && textFromHtml.length() > 10 && plainBody.length() > 10
                            && !r.e(r.b(textFromHtml, 0, 10), r.b(plainBody, 0, 10))) {
                        plainBody = textFromHtml;
                    }
                }
            }
            // Set the properties needed to write the body
            a(message, plainBody, htmlBody, conversionOptions.getUseBodyCompression());
        }

        // The plain body is written once more when getBody() still comes back r.a-empty.
        if (!r.a(plainBody) && r.a(getBody())) {
            a(268435486L, plainBody);
        }

        // set message Internet ID
        if (!r.a(message.getMessageId())) {
            a(271908894L, message.getMessageId());
        }

        // set message FLAGS
        long messageFlags = 0;
        // Flags: 1 when message.i(), 0x10 for attachments or linked resources, and 8 for the
        // marked header, so all three give 0x19.
        if (message.i()) {
            messageFlags |= 1L;
        }
        if (message.getAttachments().size() > 0 || message.getLinkedResources().size() > 0) {
            messageFlags |= 0x10L;
        }
        // mark the message as a draft when the header check below matches
        String str = zbno.a(new byte[]{});
        // The draft marking also removes both time tags.
        if (message.getHeaders().contains(str) && "".equals(message.getHeaders().get_Item(str))) {
            messageFlags |= 8L;
            getProperties().remove(3735616L);
            getProperties().remove(235274304L);
        }

        // Any Read-Receipt-To address turns on the read-receipt request.
        if (message.getReadReceiptTo().size() > 0) {
            setReadReceiptRequested(true);
        }

        this.setMessageFlags(messageFlags);

        // High priority stores 2 and Low stores 0 under tag 1507331. Other priorities leave the
        // tag unchanged.
        switch (message.getPriority()) {
            case High:
                a(1507331L, 2L);
                break;
            case Low:
                a(1507331L, 0L);
                break;
            default:
                break;
        }

        switch (message.getSensitivity()) {
            case Normal:
            case Personal:
            case Private:
            case CompanyConfidential:
                // The four named sensitivities are stored as value - 1 and None as 0. Any other
                // value throws f.
                a(3538947L, message.getSensitivity().getValue() - 1);
                break;
            case None:
                a(3538947L, 0L);
                break;
            default:
                throw new com.belvovio.parser.internal.c.a.e.s.exceptions.f();
        }

        // A fixed header sets tag 2293771 to 1.
        if (message.getHeaders().contains(zbno.a(new byte[]{}))) {
            a(2293771L, 1L);
        }

        // The search key is the zkz checksum of the shortened subject, 0 when the subject
        // satisfies r.a, masked to 32 bits, followed by bAN() of the message date, both written
        // through bw.
        long searchKeyHashCode = 0;
        if (!r.a(value)) {
            zkz crc32 = zkz.a(0L, 0L);
            searchKeyHashCode = crc32.a(value) & 0xFFFFFFFFL;
        }
        a(806027522L, zaxv.a(com.belvovio.parser.internal.c.a.e.s.d.bw(searchKeyHashCode),
                com.belvovio.parser.internal.c.a.e.s.d.bw(message.f().bAN())));
    }

    private void a(MailMessage message, int unicodeOffset, l encoding) {
        // Get sender address from message Sender or From property
        MailAddress senderAddress = message.getSender();
        // The sender comes from Sender, otherwise From.
        if (senderAddress == null && message.getFrom() != null) {
            senderAddress = message.getFrom();
        }

        if (senderAddress != null) {
            String senderEmailAddress = senderAddress.getAddress();
            String senderDisplayName = senderAddress.getDisplayName().length() > 0 ? senderAddress.getDisplayName() : senderAddress.getAddress();
            // The sender group is filled, and the sent-representing group as well when From is
            // missing.
            a(senderEmailAddress, senderDisplayName, 203358238L, unicodeOffset, encoding);

            if (message.getFrom() == null) {
                a(senderEmailAddress, senderDisplayName, 6619166L, unicodeOffset, encoding);
            }
        } else {
            // Without any sender, the five sender tags are removed.
            getProperties().remove(203292702L + unicodeOffset);
            getProperties().remove(203358238L + unicodeOffset);
            getProperties().remove(203227394L);
            getProperties().remove(202965250L);
            getProperties().remove(203030558L + unicodeOffset);
        }

        // From property is used for the sent representing properties
        if (message.getFrom() != null) {
            // From drives the sent-representing group: the name record, the address and the
            // display name.
            MailAddress from = message.getFrom();
            String fromEmailAddress = from.getAddress();

            byte[] senderNameProperty = l.n().c(r.a("", new Object[]{r.h(fromEmailAddress)}));
            a(3866882L, senderNameProperty);

            long senderEmail = 6619166L + unicodeOffset;
            // The address is written only when zaty.b accepts it, and removed otherwise.
            if (zaty.b(fromEmailAddress)) {
                a(senderEmail, encoding.c(fromEmailAddress));
            } else {
                this.getProperties().remove(senderEmail);
            }

            setSentRepresentingName(from.getDisplayName());
        }
    }

    private void a(String originalAddress, String originalDisplayname, long providedPropertyId,
                   int unicodeOffset, l encoding) {
        long sentPropertyId = providedPropertyId + unicodeOffset;

        long senderName;
        long senderEmailAddress;

        // Only 203358238 and 6619166 are valid; any other value throws K.
        if (providedPropertyId == 203358238L) {
            senderName = 203227394L;
            senderEmailAddress = 202965250L;
        } else {
            if (providedPropertyId != 6619166L) {
                throw new K(zbno.a(new byte[]{}));
            }
            senderName = 3866882L;
            senderEmailAddress = 4260098L;
        }

        byte[] senderNameProperty = l.n().c(r.a("", new Object[]{r.h(originalAddress)}));
        byte[] encodedAddress = zaty.b(originalAddress, null, zbno.a(new byte[]{}));
        a(senderName, senderNameProperty);
        // An address that satisfies r.a removes the address tag instead of writing it.
        if (!r.a(originalAddress)) {
            a(sentPropertyId, encoding.c(originalAddress));
        } else {
            getProperties().remove(sentPropertyId);
        }

        if (providedPropertyId == 203358238L) {
            a(senderEmailAddress, encodedAddress);
            a(203030558L + unicodeOffset, encoding.c(originalDisplayname));
        } else {
            setSentRepresentingName(originalDisplayname);
        }
    }

    private void a(MailMessage message, boolean enableBodyCompression) {
        // An empty body writes nothing. Otherwise RTF built by zaty.e is stored as zamh under
        // 269025538, compressed when requested.
        if (message.getBody().length() == 0) {
            return;
        }
        byte[] bodyProperty = zaty.f(zaty.e(message));
        this.getProperties().add(269025538L, new zamh(bodyProperty, enableBodyCompression));
    }

    private void a(MailMessage message, String plainBody, String htmlBody, boolean enableBodyContentCompression) {
        // An RTF body that is already present is kept; otherwise it is built from the HTML or plain body.
        byte[] rtfCompressedProperty = zaty.c(message);
        try {
            // When no RTF is stored, it is built from the HTML, or from zaty.a over both bodies
            // when the HTML satisfies r.a.
            if (rtfCompressedProperty == null) {
                if (!r.a(htmlBody)) {
                    String resultHtml = htmlBody;
                    Iterator<LinkedResource> itLinkedRes = message.getLinkedResources().iterator();

                    while (itLinkedRes.hasNext()) {
                        LinkedResource res = itLinkedRes.next();
                        // For every linked resource with a content id, one formatted reference is
                        // replaced by another fixed pattern before conversion.
                        if (res.a() != null && !res.a().t()) {
                            String contentId = res.a().a();
                            String cid = r.a(zbno.a(new byte[]{}),
                                    new Object[]{contentId});
                            String originalCid = r.a(zbno.a(new byte[]{}),
                                    new Object[]{contentId});
                            resultHtml = r.a(resultHtml, cid, originalCid);
                        }
                    }

                    rtfCompressedProperty = zaty.f(zbjy.f(resultHtml));
                } else {
                    rtfCompressedProperty = zaty.f(zaty.a(htmlBody, plainBody));
                }
            }

            zamh rtfBody = new zamh(rtfCompressedProperty, enableBodyContentCompression);
            this.getProperties().add(rtfBody.getTag(), rtfBody);
        } catch (RuntimeException e) {
            // a failure to build the RTF body is not fatal for the conversion
        }
    }

    private byte[] e(String address) {
        for (MapiRecipient recip : this.getRecipients()) {
            // Returns the data of tag 268370178 from c of the first recipient whose address equals
            // the r.b form of the argument, or null.
            if (r.e(recip.getEmailAddress(), r.b(address))) {
                return recip.c.get_Item(268370178L).getData();
            }
        }

        return null;
    }

    private void a(zaoi propStor, MapiObjectProperty objectProperty) {
        // Expands an embedded message into storage: a fresh sub-storage under a fixed name, then
        // the embedded properties, recipients and attachments by index.
        propStor.a(zbno.a(new byte[]{}), new zaoi());
        // zata.a checks the message read from the object.
        MapiMessage m = MapiMessage.a(objectProperty, h());
        zata.a(m, zbno.a(new byte[]{}));

        for (MapiProperty prop : (com.belvovio.parser.internal.c.a.e.s.collections.generic.b<MapiProperty>) m.getSubStorages().getValues()) {
            a((zaoi) propStor.a(zbno.a(new byte[]{})), prop);
        }

        // save recipients
        for (int id = 0; id < m.recipients.size(); id++) {
            ((zaoi) propStor.a(zbno.a(new byte[]{})))
                    .addItem(r.a(zbno.a(new byte[]{}), new Object[]{Integer.valueOf(id)}), m.recipients.get_Item(id).getContent());
        }

        // save attachments
        for (int id = 0; id < m.attachments.size(); id++) {
            ((zaoi) propStor.a(zbno.a(new byte[]{})))
                    .addItem(r.a(zbno.a(new byte[]{}), new Object[]{Integer.valueOf(id)}), m.attachments.get_Item(id).getContent());

            if (m.attachments.get_Item(id).getObjectData() != null) {
                // Nested messages are expanded by calling this method again, and other objects are
                // copied by b(zaoi, MapiObjectProperty).
                if (m.attachments.get_Item(id).getObjectData().isOutlookMessage()) {
                    ((zaoi) ((zaoi) propStor.a(zbno.a(new byte[]{})))
                            .a(r.a(zbno.a(new byte[]{}), new Object[]{Integer.valueOf(id)})))
                            .removeItemByKey(zbno.a(new byte[]{}));

                    a(b.a(((zaoi) propStor.a(zbno.a(new byte[]{})))
                                    .a(r.a(zbno.a(new byte[]{}), new Object[]{Integer.valueOf(id)})), zaoi.class),
                            m.attachments.get_Item(id).getObjectData());
                } else {
                    // other OLE storages
                    ((zaoi) ((zaoi) propStor.a(zbno.a(new byte[]{})))
                            .a(r.a(zbno.a(new byte[]{}), new Object[]{Integer.valueOf(id)})))
                            .removeItemByKey(zbno.a(new byte[]{}));

                    b(b.a(((zaoi) propStor.a(zbno.a(new byte[]{})))
                                    .a(r.a(zbno.a(new byte[]{}), new Object[]{Integer.valueOf(id)})), zaoi.class),
                            m.attachments.get_Item(id).getObjectData());
                }
            }
        }

        // property data
        com.belvovio.parser.internal.c.a.e.s.io.d propData = objectProperty.a(m);
        ((zaoi) propStor.a(zbno.a(new byte[]{})))
                .a(zbno.a(new byte[]{}), propData);
    }

    private static String c(byte[] replyRecipients) {
        // Null or empty data gives r.a.
        if (replyRecipients == null || replyRecipients.length == 0) {
            return r.a;
        }
        // The count is read at offset 0, and entries start at offset 8, after the two ints that
        // setReplyTo writes.
        int count = com.belvovio.parser.internal.c.a.e.s.d.am(replyRecipients, 0);
        int index = 8;
        t sb = new t();
        for (int cnt = 0; cnt < count; cnt++) {
            // step forward a few bytes while the recipient length looks invalid
            int recipientLen = com.belvovio.parser.internal.c.a.e.s.d.am(replyRecipients, index);
            int startIndex = index;
            // Accepts a length of 1 to 1000. Otherwise up to three following offsets are tried.
            while (!(recipientLen > 0 && recipientLen <= 1000)) {
                index++;
                if ((index - startIndex) > 3) {
                    break;
                }
                recipientLen = com.belvovio.parser.internal.c.a.e.s.d.am(replyRecipients, index);
            }
            // Skips the length and another four bytes, reads the address type through zrj.a, then
            // skips 16 bytes.
            index = index + 4;
            index = index + 4;
            int addressType = zrj.a(replyRecipients, index);
            index = index + 16;
            // Type 0 uses the 8-bit reader b(...), and any other type the Unicode reader a(...).
            String str = addressType == 0 ?
                    b(replyRecipients, index, recipientLen) :
                    a(replyRecipients, index, recipientLen);
            // Advances by len - 20, so the next entry starts len + 4 bytes after this one's length
            // field. len 60 at offset 8 puts the next one at 72.
            index += (recipientLen - 20);
            sb.jv(str);
            // A separator follows each entry that is not r.a-empty, except the last.
            if (!r.a(str) && (cnt != count - 1)) {
                sb.jv("");
            }
        }
        return sb.toString();
    }

    private static String a(byte[] replyRecipients, int startIndex, int len) {
        startIndex += 4;
        try {
            // Skips 4 more bytes and decodes len - 24 bytes with l.t().
            String str = l.t().a(replyRecipients, startIndex, len - 24);
            String[] split = r.a(str, new char[]{'\0'}, (short) 1);
            // Splits on NUL. Part 0 is returned alone when it equals part 2, otherwise both
            // through a fixed pattern. Any runtime failure, such as too few parts, gives r.a.
            return r.e(split[0], split[2]) ? split[0] : r.a(zbno.a(new byte[]{}), new Object[]{split[0], split[2]});
        } catch (RuntimeException e) {
            return r.a;
        }
    }

    private static String b(byte[] replyRecipients, int startIndex, int len) {
        startIndex += 4;
        startIndex += 4;
        // Skips 8 more bytes and decodes len - 29 bytes with l.n().
        return l.n().a(replyRecipients, startIndex, len - 28 - 1);
    }

    /**
     * Creates the object sub-storage with the document format's identifier, or a fixed one when
     * the format is unknown.
     */
    private void b(zaoi propStor, MapiObjectProperty objectProperty) {
        propStor.a(zbno.a(new byte[]{}), ((objectProperty.getOleDocumentFormat() == OleDocumentFormat.getUnknown())
                ? new zaoi(new W(zbno.a(new byte[]{})))
                : new zaoi(objectProperty.getOleDocumentFormat().a().c())));

        // Each property with a name that is not r.a-empty is written as a stream, and unnamed ones
        // are skipped.
        for (MapiProperty prop : (com.belvovio.parser.internal.c.a.e.s.collections.generic.b<MapiProperty>) objectProperty.getProperties().getValues()) {
            if (!r.a(prop.getName())) {
                ((zaoi) propStor.a(zbno.a(new byte[]{})))
                        .a(prop.getName(),
                                new com.belvovio.parser.internal.c.a.e.s.io.d(prop.getData()));
            }
        }
    }

    /**
     * Two-byte type codes for the list entries. Single types get a second byte of 0 and their
     * 4096-based variants 20. Types 2 and 3 share code 3, and 30 and 31 share 8. Other types throw
     * K.
     */
    private byte[] a(int propertyType) {
        switch (propertyType) {
            case 2:
            case 3:
                return new byte[]{3, 0};
            case 4:
                return new byte[]{4, 0};
            case 5:
                return new byte[]{5, 0};
            case 11:
                return new byte[]{11, 0};
            case 30:
            case 31:
                return new byte[]{8, 0};
            case 64:
                return new byte[]{7, 0};
            case 4098:
            case 4099:
                return new byte[]{3, 20};
            case 4101:
                return new byte[]{5, 20};
            case 4107:
                return new byte[]{11, 20};
            case 4126:
            case 4127:
                return new byte[]{8, 20};
            default:
                throw new K(r.a(zbno.a(new byte[]{}),
                        new Object[]{k.toString(MapiPropertyType.class, propertyType)}));
        }
    }

    private byte[] a(byte[] propertyBuffer, String propertyName, int propertyType) {
        i<Byte> buffer = new i<Byte>();

        // Appends one entry to the existing record.
        buffer.addRange(com.belvovio.parser.internal.c.a.e.s.b.e(com.belvovio.parser.internal.c.a.e.s.b.bG(propertyBuffer)));
        buffer.addRange(b(propertyName, propertyType));

        // increase the stored property count
        byte[] newCountBuffer = a((Byte[]) buffer.getRange(2, 4).toArray(new Byte[0]));
        // The count sits at bytes 2 to 5, after the 2-byte type. It is raised by one, so a count
        // of 2 becomes 3.
        int count = com.belvovio.parser.internal.c.a.e.s.d.am(newCountBuffer, 0);
        count += 1;

        // The old four count bytes are replaced in place, so the entries after them keep their
        // positions.
        buffer.removeRange(2, 4);
        buffer.insertRange(2, com.belvovio.parser.internal.c.a.e.s.b.e(com.belvovio.parser.internal.c.a.e.s.b.bG(com.belvovio.parser.internal.c.a.e.s.d.sT(count))));

        return a((Byte[]) buffer.toArray(new Byte[0]));
    }

    /**
     * Unboxes the buffer, treating null elements as 0.
     */
    byte[] a(Byte[] buffer) {
        byte[] result = new byte[buffer.length];

        for (int index = 0; index < buffer.length; index++) {
            result[index] = (buffer[index] == null ? 0 : buffer[index].byteValue());
        }

        return result;
    }

    private byte[] a(String propertyName, int propertyType) {
        i<Byte> buffer = new i<Byte>();

        // A new list record: type 259, count 1, then one entry.
        buffer.addRange(com.belvovio.parser.internal.c.a.e.s.b.e(com.belvovio.parser.internal.c.a.e.s.b.bG(com.belvovio.parser.internal.c.a.e.s.d.H((short) 259))));

        buffer.addRange(com.belvovio.parser.internal.c.a.e.s.b.e(com.belvovio.parser.internal.c.a.e.s.b.bG(com.belvovio.parser.internal.c.a.e.s.d.sT(1))));

        buffer.addRange(b(propertyName, propertyType));

        return a((Byte[]) buffer.toArray(new Byte[0]));
    }

    private i<Byte> b(String strName, int propType) {
        short nameLength = (short) strName.length();
        byte[] strNameDblBytes = l.t().c(strName);
        byte[] singleByteName = zni.c().c(strName);
        i<Byte> buffer = new i<Byte>();

        // Entry layout: the int 45, the type code, the int 0, the name length as a short, the name
        // in l.t(), a length byte, the name from zni.c(), eight zero bytes, the int length * 2 +
        // 1, another length byte, the name in l.t() again and a final int 0.
        buffer.addRange(com.belvovio.parser.internal.c.a.e.s.b.e(com.belvovio.parser.internal.c.a.e.s.b.bG(com.belvovio.parser.internal.c.a.e.s.d.sT(45))));
        buffer.addRange(com.belvovio.parser.internal.c.a.e.s.b.e(com.belvovio.parser.internal.c.a.e.s.b.bG(a(propType))));// write type
        buffer.addRange(com.belvovio.parser.internal.c.a.e.s.b.e(com.belvovio.parser.internal.c.a.e.s.b.bG(com.belvovio.parser.internal.c.a.e.s.d.sT(0))));
        buffer.addRange(com.belvovio.parser.internal.c.a.e.s.b.e(com.belvovio.parser.internal.c.a.e.s.b.bG(com.belvovio.parser.internal.c.a.e.s.d.H(nameLength))));// name length
        buffer.addRange(com.belvovio.parser.internal.c.a.e.s.b.e(com.belvovio.parser.internal.c.a.e.s.b.bG(strNameDblBytes)));// name bytes
        // The length byte keeps only the low 8 bits of nameLength.
        buffer.addItem((byte) nameLength);
        buffer.addRange(com.belvovio.parser.internal.c.a.e.s.b.e(com.belvovio.parser.internal.c.a.e.s.b.bG(singleByteName)));// name bytes
        buffer.addRange(com.belvovio.parser.internal.c.a.e.s.b.e(com.belvovio.parser.internal.c.a.e.s.b.bG(new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00})));// 8 bytes of zero
        // For the name "Abc" the length fields hold 3 and this field holds 3 * 2 + 1 = 7.
        buffer.addRange(com.belvovio.parser.internal.c.a.e.s.b.e(com.belvovio.parser.internal.c.a.e.s.b.bG(com.belvovio.parser.internal.c.a.e.s.d.sT(nameLength * 2 + 1))));// double name length
        buffer.addItem((byte) nameLength);
        buffer.addRange(com.belvovio.parser.internal.c.a.e.s.b.e(com.belvovio.parser.internal.c.a.e.s.b.bG(strNameDblBytes)));// name bytes unicode
        buffer.addRange(com.belvovio.parser.internal.c.a.e.s.b.e(com.belvovio.parser.internal.c.a.e.s.b.bG(com.belvovio.parser.internal.c.a.e.s.d.sT(0))));

        return buffer;
    }

    final void a(ProgressEventHandlerInfo info) {
        // j is read once into a local, so the test and the call use the same handler.
        ConversionProgressEventHandler handler = j;
        if (handler != null) {
            handler.invoke(info);
        }
    }

    /**
     * Content size estimate: the property size from c(), each attachment's size tag or its d()
     * when missing, and each recipient's a().
     */
    final int f() {
        int result = 0;
        result += this.getProperties().c();

        for (MapiAttachment attach : getAttachments()) {
            int[] attachSize = {0};
            boolean bAttachSize = attach.tryGetPropertyInt32(236978179L, attachSize);

            if (bAttachSize) {
                result += attachSize[0];
            } else
                result += attach.d();
        }
        for (MapiRecipient recip : this.getRecipients()) {
            result += recip.a();
        }
        return result;
    }

    private void h(com.belvovio.parser.internal.c.a.e.s.io.e stream) {
        com.belvovio.parser.internal.c.a.e.s.io.d obj = b.a(stream, com.belvovio.parser.internal.c.a.e.s.io.d.class);
        if (obj != null) {
            // For an io.d target the capacity grows by twice the estimate from f() once, before
            // the write. Other streams are left as they are.
            obj.setCapacity(obj.getCapacity() + f() * 2);
        }
    }

}
