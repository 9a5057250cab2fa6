/*
 * Holds the parts of one e-mail: sender addresses, recipient lists, subject, body, headers,
 * priority and notification flags, plus collections for views and linked resources. Every
 * constructor first runs the no-argument one, which creates all lists and adds the MIME-Version
 * header, then checks its own arguments. The subject and body encodings start null and are picked
 * by FilterParams.detectEncoding on the first non-null setSubject or setBody, while the header
 * encoding starts as UTF-8. createBodyPart turns the html flag and the body encoding into a
 * FilterParams content type.
 */
package com.belvovio.parser.internal.smtp;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.engine.api.base.internal.mime.FilterParams;
import com.belvovio.parser.internal.engine.api.base.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.common.api.base.internal.specialized.NameValueStringCollection;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.MemoryHelper;
import com.belvovio.parser.internal.barcode.core.StringUtils;

/**
 * Represents an e-mail message.
 */
public class MailMessage2 implements Disposable {
    private AlternateViewCollection alternateViews;
    private LockableItemList linkedResources;
    private RecipientCollection cc;
    private RecipientCollection bcc;
    private String subject;
    /**
     * Holds DeliveryNotificationOptions bits; 0 means none.
     */
    private int deliveryNotificationOptions;
    private RowExtractor sender;
    /**
     * Holds a MailPriority value; 0 is normal.
     */
    private int priority;
    private RecipientCollection replyTo;
    private RowExtractor from;
    private NameValueStringCollection headers;
    private RecipientCollection to;
    private String body;
    private Encoding2 bodyEncoding;
    private Encoding2 subjectEncoding;
    /**
     * Starts as UTF-8, whereas the subject and body encodings start null.
     */
    private Encoding2 headerEncoding = Encoding2.getUTF8();
    private boolean html;

    public MailMessage2() {
        this.to = new RecipientCollection();
        this.alternateViews = new AlternateViewCollection();
        this.linkedResources = new LockableItemList();
        this.cc = new RecipientCollection();
        this.replyTo = new RecipientCollection();
        this.bcc = new RecipientCollection();
        this.headers = new NameValueStringCollection();
        this.headers.addValue("MIME-Version", "1.0");
    }

    public MailMessage2(RowExtractor from, RowExtractor to) {
        this();
        // This check runs after this() has already built the empty lists; a null from or to throws
        // before either is stored.
        if (from == null || to == null)
            throw new ArgumentNullException2();

        this.setFrom(from);
        this.to.add(to);
    }

    public MailMessage2(String from, String to) {
        this();
        if (from == null || StringUtils.areEqual(from, StringUtils.EMPTY))
            throw new ArgumentNullException2("from");

        if (to == null || StringUtils.areEqual(to, StringUtils.EMPTY))
            throw new ArgumentNullException2("to");

        this.from = new RowExtractor(from);
        // to may list several recipients separated by commas, and each piece is trimmed, so
        // "alpha, beta" adds recipients "alpha" and "beta".
        for (String value : StringUtils.splitAny(to, new char[]{','}))
            this.to.add(new RowExtractor(StringUtils.trim(value)));
    }

    public MailMessage2(String from, String to, String body, String subject) {
        this();
        if (from == null || StringUtils.areEqual(from, StringUtils.EMPTY))
            throw new ArgumentNullException2("from");

        if (to == null || StringUtils.areEqual(to, StringUtils.EMPTY))
            throw new ArgumentNullException2("to");

        this.from = new RowExtractor(from);
        for (String value : StringUtils.splitAny(to, new char[]{','}))
            this.to.add(new RowExtractor(StringUtils.trim(value)));

        // These setters run detection, so a message built this way gets its subject and body
        // encodings from the given text whenever that text is non-null.
        this.setSubject(subject);
        this.setBody(body);
    }

    public AlternateViewCollection getAlternateViews() {
        return this.alternateViews;
    }

    public LockableItemList getLinkedResources() {
        return this.linkedResources;
    }

    public RecipientCollection getCc() {
        return this.cc;
    }

    public String getSubject() {
        return this.subject;
    }

    public void setSubject(String value) {
        // Detection happens only once: after the first non-null subject, or after
        // setSubjectEncoding, later subjects keep the existing encoding. A null detection result
        // falls back to ASCII.
        if (value != null && this.subjectEncoding == null) {
            Encoding2 encoding2 = this.resolveCharset(value);
            if (encoding2 == null)
                encoding2 = Encoding2.getASCII();

            this.subjectEncoding = encoding2;
        }

        this.subject = value;
    }

    FilterParams createBodyPart() {
        // The content type follows the html flag; the charset comes from the body encoding and
        // falls back to ASCII when that is null.
        FilterParams bodyPart = new FilterParams(this.html ? "text/html" : "text/plain");
        Encoding2 encoding2 = this.getBodyEncoding();
        if (encoding2 == null)
            encoding2 = Encoding2.getASCII();

        bodyPart.setCharset(encoding2.getHeaderName());
        return bodyPart;
    }

    /**
     * Uses the subject encoding, which is still null when no subject or encoding has been set.
     */
    int getEncodingId() {
        return FilterParams.getEncodingId(this.getSubjectEncoding());
    }

    public Encoding2 getSubjectEncoding() {
        return this.subjectEncoding;
    }

    public void setSubjectEncoding(Encoding2 value) {
        this.subjectEncoding = value;
    }

    public RecipientCollection getReplyTo() {
        return this.replyTo;
    }

    public int getPriority() {
        return this.priority;
    }

    public void setPriority(int value) {
        this.priority = value;
    }

    public RowExtractor getFrom() {
        return this.from;
    }

    public void setFrom(RowExtractor value) {
        this.from = value;
    }

    public NameValueStringCollection getHeaders() {
        return this.headers;
    }

    public boolean isHtml() {
        return this.html;
    }

    public void setHtml(boolean value) {
        this.html = value;
    }

    public int getDeliveryNotificationOptions() {
        return this.deliveryNotificationOptions;
    }

    public void setDeliveryNotificationOptions(int value) {
        this.deliveryNotificationOptions = value;
    }

    Encoding2 getHeaderEncoding() {
        return this.headerEncoding;
    }

    void setHeaderEncoding(Encoding2 value) {
        this.headerEncoding = value;
    }

    /**
     * Package-private; code outside the package reaches Bcc through getFirstBcc and setBcc.
     */
    RecipientCollection getBcc() {
        return this.bcc;
    }

    public RowExtractor getFirstBcc() {
        // Returns the first Bcc entry, or null when the list is empty.
        return this.bcc.size() == 0 ? null : this.bcc.get(0);
    }

    public void setBcc(RowExtractor value) {
        // Replaces every existing Bcc entry with the single given value.
        this.bcc.clear();
        this.bcc.add(value);
    }

    public RowExtractor getSender() {
        return this.sender;
    }

    public void setSender(RowExtractor value) {
        this.sender = value;
    }

    public String getBody() {
        return this.body;
    }

    public void setBody(String value) {
        // Unlike setSubject there is no ASCII fallback here, so bodyEncoding can stay null;
        // createBodyPart then writes an ASCII charset.
        if (value != null && this.bodyEncoding == null)
            this.bodyEncoding = this.resolveCharset(value);

        this.body = value;
    }

    public Encoding2 getBodyEncoding() {
        return this.bodyEncoding;
    }

    public void setBodyEncoding(Encoding2 value) {
        this.bodyEncoding = value;
    }

    public RecipientCollection getTo() {
        return this.to;
    }

    public void close() {
        // dispose does nothing in this class, so close only calls suppressFinalize unless a
        // subclass overrides dispose.
        this.dispose(true);
        MemoryHelper.suppressFinalize(this);
    }

    protected void dispose(boolean disposing) {
    }

    private Encoding2 resolveCharset(String s) {
        return FilterParams.detectEncoding(s);
    }
}
