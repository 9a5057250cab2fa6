/*
 * A read-only view of one mbox message, built only inside this package. It keeps the message
 * properties, an entry id and a delimiter mark, and hands every other getter on to the properties
 * object.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.DateTime;

import java.util.Date;

public class MboxMessageInfo {
    private final MailMessageProperties message;
    private final String entryId;
    private final String delimiterMark;

    /**
     * Arguments are stored without checks, so a null message fails only when a delegating getter
     * is first called.
     */
    MboxMessageInfo(MailMessageProperties message, String entryId, String fromMarker) {
        this.message = message;
        this.entryId = entryId;
        this.delimiterMark = fromMarker;
    }

    /**
     * The headers are rebuilt by buildHeaders on every call rather than cached.
     */
    public final HeaderCollection getHeaders() {
        return message.buildHeaders();
    }

    public final String getDelimiterMark() {
        return delimiterMark;
    }

    public final String getEntryId() {
        return entryId;
    }

    public final Date getDate() {
        return DateTimeConverter.toJavaDate(getDateTime());
    }

    DateTime getDateTime() {
        return message.getDate();
    }

    public final MailAddress getFrom() {
        return message.getFrom();
    }

    public final String getSubject() {
        return message.getSubject();
    }

    public final MailAddressCollection getTo() {
        return message.getTo();
    }

    public final MailAddressCollection getCC() {
        return message.getCc();
    }

    public final MailAddressCollection getBcc() {
        return message.getBcc();
    }
}
