/*
 * Exposes a mail message's header fields (priority, sensitivity, addresses, subject, body text,
 * date) as typed getters and setters stored in one HeaderCollection, and writes them out to a
 * MessageBase. Address lists get lazily created side collections that buildHeaders copies into the
 * headers whenever they are non-empty, so every export path calls buildHeaders first. Setting
 * headers wholesale discards those pending collections. getExportHeaders and getMessageHeaders
 * return new collections built from the headers, then drop entries that are empty or default.
 * writeTo then combines those headers with the body's own headers and content.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.encoding.Utf8Encoding;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.globalization.calendar.CultureInfo2;
import com.belvovio.parser.internal.thirdparty.messaging.email.system.DateTime;
import com.belvovio.parser.internal.thirdparty.messaging.email.system.TimeSpan;
import com.belvovio.parser.internal.thirdparty.messaging.email.system.collections.generic.List;
import com.belvovio.parser.internal.thirdparty.messaging.email.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.thirdparty.messaging.email.system.exceptions.ArgumentNullException;

import java.util.Iterator;

/// <summary>
/// MailMessage properties.
/// </summary>
class MailMessageProperties {
    /**
     * Used by setBodyText to choose an encoding; it is left null by the header-copy constructor.
     */
    private MimeEntity mimeEntity;
    private MimeHeaderEncoder body;
    private HeaderCollection headers = new HeaderCollection();
    private boolean draft;
    private MailAddressCollection cc;
    private MailAddressCollection bcc;
    private MailAddressCollection to;
    private MailAddressCollection replyTo;
    private String leadingText;
    private String contentId;

    // Priority header values, looked up by index
    private static final GuidTable priorityValues = new GuidTable("1", "2", "3", "4", "5");

    /**
     * Leaves mimeEntity null, so setBodyText falls back to MimeReader.defaultEncoding for
     * non-7-bit text.
     */
    MailMessageProperties(HeaderCollection headerCollection) {
        this.headers = new HeaderCollection(headerCollection);
    }

    MailMessageProperties(MimeEntity mimeEntity) {
        this.mimeEntity = mimeEntity;
    }

    MailMessageProperties() {
        this.mimeEntity = PreferredEncodingHolder.INSTANCE;
    }

    final String getLeadingText() {
        return leadingText;
    }

    final void setLeadingText(String value) {
        leadingText = value;
    }

    final String getContentId() {
        return contentId;
    }

    final void setContentId(String value) {
        contentId = value;
    }

    /**
     * Gets the priority of this Mail Message.
     */
    public final MailPriority getPriority() {
        // Checks three header names in turn and takes the first non-null value; setPriority writes
        // all three, so a value set here is found in the first.
        Object obj = null;
        if (headers.contains(HeaderNames.name(17))) {
            obj = headers.get(HeaderNames.name(17));
        }

        if (obj == null && headers.contains(HeaderNames.name(33))) {
            obj = headers.get(HeaderNames.name(33));
        }

        if (obj == null && headers.contains(HeaderNames.name(11))) {
            obj = headers.get(HeaderNames.name(11));
        }

        // A string value goes through the table lookup; anything else falls through to the cast
        // below.
        String s = TypeHelper.cast(obj, String.class);
        if (!StringHelper.isNullOrEmpty(s)) {
            switch (priorityValues.indexOf(s)) {
                case 0:
                case 1:
                    return MailPriority.High;

                case 2:
                    return MailPriority.Normal;

                case 3:
                case 4:
                    return MailPriority.Low;
            }

            if (StringHelper.equals(s.toString(), "1") || StringHelper.equals(s.toString(), "2")) {
                return MailPriority.High;
            }

            if (StringHelper.equals(s.toString(), "3")) {
                return MailPriority.Normal;
            }

            if (StringHelper.equals(s.toString(), "4") || StringHelper.equals(s.toString(), "5")) {
                return MailPriority.Low;
            }

            // A string that is not one of the five table entries reads as Normal rather than
            // failing.
            return MailPriority.Normal;
        }

        if (obj == null || (obj instanceof String && StringHelper.isEqual((String) obj, StringHelper.empty))) {
            return MailPriority.Normal;
        }

        // A non-string value is assumed to be a MailPriority, as stored by setPriority; any other
        // type raises a ClassCastException here.
        return (MailPriority) obj;
    }

    /**
     * Sets the priority of this Mail Message.
     */
    public final void setPriority(MailPriority value) {
        headers.set(HeaderNames.name(17), value);
        headers.set(HeaderNames.name(33), value);
        headers.set(HeaderNames.name(11), value);
    }

    /**
     * Gets the sensitivity of the Mail Message
     */
    public final MailSensitivity getSensitivity() {
        Object sensitivity = null;
        if (headers.contains(HeaderNames.name(29))) {
            sensitivity = headers.get(HeaderNames.name(29));
        }

        // Any stored value that is not a MailSensitivity, including an absent header, reads as
        // None.
        return sensitivity instanceof MailSensitivity ? (MailSensitivity) sensitivity : MailSensitivity.None;
    }

    /**
     * Sets the sensitivity of the Mail Message.
     */
    public final void setSensitivity(MailSensitivity value) {
        headers.set(HeaderNames.name(29), value);
    }

    final MailAddressCollection getAdditionalAddresses() {
        // Calls buildHeaders, so pending cc/to/bcc/replyTo collections are flushed into the
        // headers as a side effect; a missing entry yields a new, unstored collection.
        MailAddressCollection additionalAddresses = TypeHelper.cast(buildHeaders().get(ByteStringDecoder.decode(new byte[]{})), MailAddressCollection.class);
        if (additionalAddresses == null) {
            additionalAddresses = new MailAddressCollection();
        }

        return additionalAddresses;
    }

    final void setAdditionalAddresses(MailAddressCollection value) {
        if (value == null) {
            headers.remove(HeaderNames.name(35));
        }
        else {
            buildHeaders().set(ByteStringDecoder.decode(new byte[]{}), value);
        }

    }

    final MailAddress getSender() {
        return TypeHelper.cast(headers.get(HeaderNames.name(28)), MailAddress.class);
    }

    final void setSender(MailAddress value) {
        headers.set(HeaderNames.name(28), value);
    }

    final MailAddressCollection getBcc() {
        // When the header holds several collections, mergeAddressLists folds them into the first;
        // if none is stored, the lazily created field is returned so callers can add to it and
        // buildHeaders writes it out later.
        MailAddressCollection mailAddressCollection = mergeAddressLists(headers.getAll(HeaderNames.name(19)));
        if (mailAddressCollection == null) {
            if (bcc == null) {
                bcc = new MailAddressCollection();
            }

            return bcc;
        }

        return mailAddressCollection;
    }

    /**
     * A null value is ignored rather than clearing the list. Clearing the field stops buildHeaders
     * from overwriting the header with the older pending collection.
     */
    final void setBcc(MailAddressCollection value) {
        if (value != null) {
            headers.set(HeaderNames.name(19), value);
            bcc = null;
        }
    }

    final MailAddressCollection getCc() {
        // Same header-or-pending-field lookup as getBcc.
        MailAddressCollection mailAddressCollection = mergeAddressLists(headers.getAll(HeaderNames.name(31)));
        if (mailAddressCollection == null) {
            if (cc == null) {
                cc = new MailAddressCollection();
            }

            return cc;
        }

        return mailAddressCollection;
    }

    final void setCc(MailAddressCollection value) {
        if (value != null) {
            headers.set(HeaderNames.name(31), value);
            cc = null;
        }
    }

    final void setDraft(boolean value) {
        draft = value;
    }

    final MailAddressCollection getTo() {
        // Same header-or-pending-field lookup as getBcc.
        MailAddressCollection mailAddressCollection = mergeAddressLists(headers.getAll(HeaderNames.name(0)));
        if (mailAddressCollection == null) {
            if (to == null) {
                to = new MailAddressCollection();
            }

            return to;
        }

        return mailAddressCollection;
    }

    final void setTo(MailAddressCollection value) {
        if (value != null) {
            headers.set(HeaderNames.name(0), value);
            to = null;
        }
    }

    final MailAddressCollection getReplyTo() {
        // Same header-or-pending-field lookup as getBcc.
        MailAddressCollection mailAddressCollection = mergeAddressLists(headers.getAll(HeaderNames.name(1)));
        if (mailAddressCollection == null) {
            if (replyTo == null) {
                replyTo = new MailAddressCollection();
            }

            return replyTo;
        }

        return mailAddressCollection;
    }

    final void setReplyTo(MailAddressCollection value) {
        if (value != null) {
            headers.set(HeaderNames.name(1), value);
            replyTo = null;
        }
    }

    final String getBodyText() {
        TextValue textValue = TypeHelper.cast(headers.get(HeaderNames.name(30)), TextValue.class);
        if (textValue == null) {
            return null;
        }

        return textValue.getText();
    }

    final void setBodyText(String value) {
        // Null removes the body text entry entirely, which also drops any encoding stored with it.
        if (value == null) {
            headers.remove(HeaderNames.name(30));
            return;
        }

        TextValue textValue = TypeHelper.cast(headers.get(HeaderNames.name(30)), TextValue.class);
        if (textValue == null) {
            textValue = new TextValue();
            headers.set(HeaderNames.name(30), textValue);
        }

        // Text that is not plain 7-bit needs an explicit encoding
        if (textValue.getEncoding() == null && !MimeHeaderEncoder.isSevenBitText(value, false)) {
            try {
                // Prefers the entity's encoding and otherwise the reader default; if obtaining
                // either throws a RuntimeException, UTF-8 is used instead.
                textValue.setEncoding(mimeEntity != null && mimeEntity.getEncoding() != null ? mimeEntity.getEncoding() : MimeReader.defaultEncoding);
            }
            catch (RuntimeException runtimeException) {
                textValue.setEncoding(new Utf8Encoding());
            }
        }

        textValue.setText(value);
    }

    final String getSubject() {
        return headers.get_Item(HeaderNames.name(15));
    }

    final void setSubject(String value) {
        headers.set_Item(HeaderNames.name(15), value);
    }

    final String getComments() {
        return headers.get_Item(HeaderNames.name(32));
    }

    final void setComments(String value) {
        // Null is allowed through and stored; a non-null value that MailHelper rejects raises
        // ArgumentException before the header is touched.
        if (value != null && MailHelper.isInvalid(value)) {
            throw new ArgumentException();
        }

        headers.set_Item(HeaderNames.name(32), value);
    }

    final TimeSpan getDeliveryDelay() {
        // The delay and getDate share the same CachedDateTime entry, so setting one creates the
        // object that the other then reads from.
        CachedDateTime cachedDateTime = TypeHelper.cast(headers.get(HeaderNames.name(9)), CachedDateTime.class);
        // With no entry the delay is TimeSpan.Zero; values are cloned so callers cannot mutate the
        // shared constants.
        return cachedDateTime == null ? TimeSpan.Zero.Clone() : cachedDateTime.getTimeOffset();
    }

    final void setDeliveryDelay(TimeSpan value) {
        CachedDateTime cachedDateTime = TypeHelper.cast(headers.get(HeaderNames.name(9)), CachedDateTime.class);
        if (cachedDateTime == null) {
            cachedDateTime = new CachedDateTime();
            headers.set(HeaderNames.name(9), cachedDateTime);
        }

        cachedDateTime.setTimeOffset(value.Clone());
    }

    final DateTime getDate() {
        CachedDateTime cachedDateTime = TypeHelper.cast(headers.get(HeaderNames.name(9)), CachedDateTime.class);
        // An absent entry reads as DateTime.MinValue.
        return cachedDateTime == null ? DateTime.MinValue.Clone() : cachedDateTime.getDateTime();
    }

    final void setDate(DateTime value) {
        CachedDateTime cachedDateTime = TypeHelper.cast(headers.get(HeaderNames.name(9)), CachedDateTime.class);
        if (cachedDateTime == null) {
            cachedDateTime = new CachedDateTime();
            headers.set(HeaderNames.name(9), cachedDateTime);
        }

        cachedDateTime.setDateTime(value.Clone());
    }

    final TextEncoding getBodyEncoding() {
        TextValue textValue = TypeHelper.cast(headers.get(HeaderNames.name(30)), TextValue.class);
        if (textValue == null) {
            return null;
        }

        return textValue.getEncoding();
    }

    final void setBodyEncoding(TextEncoding value) {
        // Creates the TextValue if missing, so an encoding can be set before any body text exists.
        TextValue textValue = TypeHelper.cast(headers.get(HeaderNames.name(30)), TextValue.class);
        if (textValue == null) {
            textValue = new TextValue();
            headers.set(HeaderNames.name(30), textValue);
        }

        textValue.setEncoding(value);
    }

    // Writes the pending address collections into the header collection
    final HeaderCollection buildHeaders() {
        // Recreates the collection if it is null so the pending lists below always have a target.
        if (headers == null) {
            headers = new HeaderCollection();
        }

        // Only non-empty pending collections are written; an empty one leaves any header value
        // already stored in place.
        if (cc != null && cc.size() > 0) {
            headers.set(HeaderNames.name(31), cc);
        }

        if (replyTo != null && replyTo.size() > 0) {
            headers.set(HeaderNames.name(1), replyTo);
        }

        if (to != null && to.size() > 0) {
            headers.set(HeaderNames.name(0), to);
        }

        if (bcc != null && bcc.size() > 0) {
            headers.set(HeaderNames.name(19), bcc);
        }

        return headers;
    }

    final void setHeaders(HeaderCollection value) {
        if (value == null) {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }

        // The pending address fields are cleared so that a later buildHeaders cannot overwrite
        // addresses in the new collection.
        headers = value;
        cc = null;
        replyTo = null;
        to = null;
        bcc = null;
    }

    MimeHeaderEncoder getBody() {
        return body;
    }

    void setBody(MimeHeaderEncoder value) {
        // Null is rejected, so once set the body cannot be cleared through this setter.
        if (value == null) {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }

        body = value;
    }

    final MailAddress getFrom() {
        return TypeHelper.cast(headers.get(HeaderNames.name(10)), MailAddress.class);
    }

    final void setFrom(MailAddress value) {
        // Unlike setSender, null is rejected here, and the same applies to setReplyToAddress.
        if (value == null) {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }

        headers.set(HeaderNames.name(10), value);
    }

    final MailAddress getReplyToAddress() {
        return TypeHelper.cast(headers.get(HeaderNames.name(47)), MailAddress.class);
    }

    final void setReplyToAddress(MailAddress value) {
        if (value == null) {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }

        headers.set(HeaderNames.name(47), value);
    }

    final void copyFrom(MailMessageProperties source) {
        Guard.checkNotNull(source, ByteStringDecoder.decode(new byte[]{}));
        // Takes the source's export headers, a new collection built after the source's pending
        // address lists are flushed, and installs it through setHeaders, which also drops this
        // object's pending lists.
        setHeaders(source.getExportHeaders());
    }

    void writeTo(MessageBase message, ProgressEventHandlerInfo progressInfo, ConversionProgressEventHandler progress) {
        // Headers are set before any content is written; leading text is only passed on when the
        // message is a ContentWriter.
        message.setHeaders(getMessageHeaders());
        if (leadingText != null) {
            ContentWriter contentWriter = TypeHelper.cast(message, ContentWriter.class);
            if (contentWriter != null) {
                contentWriter.leadingText = leadingText;
            }
        }

        if (getBody() != null) {
            // The body is asked to convert unless its content type's media type matches the
            // decoded key, compared ignoring case.
            boolean needsConvert = getBody().getContentType() == null
                    || !StringHelper.areEqual(getBody().getContentType().getMediaType(), ByteStringDecoder.decode(new byte[]{}), true, CultureInfo2.current());
            boolean embedHeaders = buildHeaders().contains(ByteStringDecoder.decode(new byte[]{}));

            // The content id is applied and the writer ended only after the body has been
            // converted.
            getBody().convert(message, needsConvert, embedHeaders, progressInfo, progress);
            if (contentId != null) {
                ContentWriter contentWriter = TypeHelper.cast(message, ContentWriter.class);
                if (contentWriter != null) {
                    contentWriter.setContentId(contentId);
                    contentWriter.endContent();
                }
            }
        }
        else {
            if (leadingText != null) {
                ContentWriter contentWriter = TypeHelper.cast(message, ContentWriter.class);
                if (contentWriter != null) {
                    // Without a body, a writer that received leading text is cancelled and the
                    // stream is closed, so nothing else can be written to this message.
                    contentWriter.cancel();
                }
            }

            message.getStream().close();
        }
    }

    final HeaderCollection getExportHeaders() {
        // Works on a copy, so the removals below do not change this object's headers.
        HeaderCollection headerCollection = new HeaderCollection(buildHeaders());
        headerCollection.set_Item(HeaderNames.name(16), ByteStringDecoder.decode(new byte[]{}));
        if (getPriority().getValue() == -1) {
            headerCollection.remove(HeaderNames.name(33));
            headerCollection.remove(HeaderNames.name(17));
            headerCollection.remove(HeaderNames.name(11));
        }

        // Empty or null body text drops its entry even if an encoding was stored with it.
        if (StringHelper.isNullOrEmpty(getBodyText())) {
            headerCollection.remove(HeaderNames.name(30));
        }

        return headerCollection;
    }

    final HeaderCollection getMessageHeaders() {
        // Built from a copy after buildHeaders, so the pending address lists are included and the
        // stored headers stay unchanged.
        HeaderCollection headerCollection = new HeaderCollection(buildHeaders());
        if (body != null) {
            ContentType contentType = (ContentType) body.getHeaders().get(ByteStringDecoder.decode(new byte[]{}));
            ContentType contentType2 = (ContentType) headerCollection.get(ByteStringDecoder.decode(new byte[]{}));
            if (contentType != null && contentType2 != null) {
                // When both content types have the same media type and the message's type has the
                // decoded parameter, that parameter is copied onto the body's content type.
                if (contentType.getMediaType() != null && StringHelper.isEqual(contentType.getMediaType(), contentType2.getMediaType()) && contentType2.getParameters().containsKey(ByteStringDecoder.decode(new byte[]{}))) {
                    contentType.getParameters().set_Item(ByteStringDecoder.decode(new byte[]{}), contentType2.getParameters().get_Item(ByteStringDecoder.decode(new byte[]{})));
                }
            }

            headerCollection.remove(HeaderNames.name(8));
            headerCollection.remove(HeaderNames.name(7));
            // For a body whose media type differs from the decoded key, every header name the body
            // defines is removed before the body's headers are added, so body values replace
            // message values rather than duplicating them.
            if (getBody().getContentType() != null && !StringHelper.areEqual(getBody().getContentType().getMediaType(), ByteStringDecoder.decode(new byte[]{}), true, CultureInfo2.current())) {
                Iterator iterator = getBody().getHeaders().getKeys().iterator();
                while (iterator.hasNext()) {
                    headerCollection.remove((String) iterator.next());
                }

                headerCollection.add(getBody().getHeaders());
            }
            else if (getBody().getContentType() == null && contentType2 != null) {
                getBody().setContentType(contentType2);
            }
        }

        headerCollection.set_Item(HeaderNames.name(16), ByteStringDecoder.decode(new byte[]{}));
        // The checks below drop default or empty fields so that only meaningful headers are
        // written.
        if (getSensitivity() == MailSensitivity.None) {
            headerCollection.remove(HeaderNames.name(29));
        }

        if (StringHelper.isNullOrEmpty(getBodyText())) {
            headerCollection.remove(HeaderNames.name(30));
        }

        if (StringHelper.isNullOrEmpty(getSubject())) {
            headerCollection.remove(HeaderNames.name(15));
        }

        if (StringHelper.isNullOrEmpty(getComments())) {
            headerCollection.remove(HeaderNames.name(32));
        }

        // A From address with neither address nor display name is treated like no From.
        if (getFrom() == null || StringHelper.isNullOrEmpty(getFrom().getAddress()) && StringHelper.isNullOrEmpty(getFrom().getDisplayName())) {
            headerCollection.remove(HeaderNames.name(10));
        }

        if (getAdditionalAddresses() == null) {
            headerCollection.remove(HeaderNames.name(35));
        }

        // Reads the stored headers, not the copy, and keeps the entry only when it holds a string.
        String notifyToHeader = TypeHelper.cast(headers.get(HeaderNames.name(36)), String.class);
        if (notifyToHeader == null) {
            headerCollection.remove(HeaderNames.name(36));
        }

        return headerCollection;
    }

    // Moves the addresses of all further collections into the first one
    private MailAddressCollection mergeAddressLists(List<Object> list) {
        // Null or empty input returns null, which callers treat as "use the pending field".
        if (list == null || list.size() < 1) {
            return null;
        }

        // If the first entry is not an address collection, the whole result is null even when
        // later entries are address collections.
        MailAddressCollection mailAddressCollection = TypeHelper.cast(list.get_Item(0), MailAddressCollection.class);
        if (mailAddressCollection == null) {
            return null;
        }

        for (int i = 1; i < list.size(); i++) {
            MailAddressCollection mailAddressCollection2 = TypeHelper.cast(list.get_Item(i), MailAddressCollection.class);
            if (mailAddressCollection2 != null) {
                // Clearing each later collection after copying means a repeated call does not add
                // the same addresses to the first one again.
                mailAddressCollection.addRange(mailAddressCollection2);
                mailAddressCollection2.clear();
            }
        }

        return mailAddressCollection;
    }

}
