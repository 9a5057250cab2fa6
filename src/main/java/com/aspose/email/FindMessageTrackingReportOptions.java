package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.g;

import java.util.Date;

public final class FindMessageTrackingReportOptions {
    private String scope;
    private String domain;
    private MailAddress sender;
    private MailAddress recipient;
    private String subject;
    private g startDateTime = new g();
    private g endDateTime = new g();
    private String messageId;
    private MailAddress federatedDeliveryMailbox;
    private String diagnosticsLevel;

    /**
     * FindMessageTrackingReportOptions constructor to specify the scope and domain.
     * @param scope - string that identifies the search's target; must not be null or empty.
     * @param domain - SMTP domain name; must not be null or empty.
     */
    public FindMessageTrackingReportOptions(String scope, String domain) {
        setScope(scope);
        setDomain(domain);
    }

    public final String getScope() {
        return scope;
    }

    public final void setScope(String value) {
        if (r.a(value))
            throw new AsposeArgumentException(zbno.a(new byte[]{}));
        scope = value;
    }

    public final String getDomain() {
        return domain;
    }

    public final void setDomain(String value) {
        if (r.a(value))
            throw new AsposeArgumentException(zbno.a(new byte[]{}));
        domain = value;
    }

    /**
     * Gets/sets the sender address of the messages to find.
     */
    public final MailAddress getSender() {
        return sender;
    }

    public final void setSender(MailAddress value) {
        sender = value;
    }

    /**
     * Gets/sets the recipient address of the messages to find.
     */
    public final MailAddress getRecipient() {
        return recipient;
    }

    public final void setRecipient(MailAddress value) {
        recipient = value;
    }

    /**
     * Gets/sets the messages subject to find.
     */
    public final String getSubject() {
        return subject;
    }

    public final void setSubject(String value) {
        subject = value;
    }

    /**
     * Gets or sets the start DateTime of the time range to find messages.
     *
     * @return {@link Date}
     */
    public final Date getStartDateTime() {
        return g.E(getStartDateTimeHolder());
    }

    g getStartDateTimeHolder() {
        return startDateTime;
    }

    public final void setStartDateTime(Date value) {
        writeStartDateTime(g.f(value));
    }

    // Copies the given value into the stored start date.
    void writeStartDateTime(g holder) {
        holder.F(startDateTime);
    }

    /**
     * Gets or sets the end DateTime of the time range to find messages.
     *
     * @return {@link Date}
     */
    public final Date getEndDateTime() {
        return g.E(getEndDateTimeHolder());
    }

    g getEndDateTimeHolder() {
        return endDateTime;
    }

    public final void setEndDateTime(Date value) {
        writeEndDateTime(g.f(value));
    }

    // Copies the given value into the stored end date.
    void writeEndDateTime(g holder) {
        holder.F(endDateTime);
    }

    /**
     * Gets/sets the ID that uniquely identifies the message.
     */
    public final String getMessageId() {
        return messageId;
    }

    public final void setMessageId(String value) {
        messageId = value;
    }

    /**
     * Gets or sets a federated delivery mailbox.
     *
     * @return MailAddress.
     */
    public final MailAddress getFederatedDeliveryMailbox() {
        return federatedDeliveryMailbox;
    }

    public final void setFederatedDeliveryMailbox(MailAddress value) {
        federatedDeliveryMailbox = value;
    }

    /**
     * Gets or sets a diagnostics level.
     *
     * @return String.
     */
    public final String getDiagnosticsLevel() {
        return diagnosticsLevel;
    }

    public final void setDiagnosticsLevel(String value) {
        diagnosticsLevel = value;
    }
}
