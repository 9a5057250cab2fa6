package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.annotations.LookupTable;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.util.DoubleParser;
import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.SequenceCounter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.IDisposable;
import com.belvovio.parser.internal.mapi.system.TimeSpan;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericEnumerable;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.mapi.system.io.Stream;

import java.io.Closeable;
import java.nio.charset.Charset;
import java.util.Date;

/**
 * Represents an email message.
 */
public class MailMessage extends MessageBase implements IMessage, IPreferredTextEncodingProvider, IDisposable, IGenericEnumerable<MailMessage>, Closeable {
    private final String sessionTag = StringHelper.concat(new String[]{Guid.newGuid().toString(), ByteStringDecoder.decode(new byte[]{}), DateTime.getNow().toLongTimeString(), ByteStringDecoder.decode(new byte[]{}), DoubleParser.format((new SequenceCounter()).next())});
    private static final String firstLiteral = ByteStringDecoder.decode(new byte[]{});
    private static final String secondLiteral = ByteStringDecoder.decode(new byte[]{});
    private static final String thirdLiteral = ByteStringDecoder.decode(new byte[]{});
    private static final String fourthLiteral = ByteStringDecoder.decode(new byte[]{});
    private static final String fifthLiteral = ByteStringDecoder.decode(new byte[]{});
    private static final String initialHeaderName = ByteStringDecoder.decode(new byte[]{});
    private static final String flagsHeaderName = ByteStringDecoder.decode(new byte[]{});
    private Object lockObject = new CachedValueHolder();
    AlternateViewCollection alternateViews = new AlternateViewCollection();
    AttachmentCollection attachments = new AttachmentCollection();
    LinkedResourceCollection linkedResources = new LinkedResourceCollection();
    String textBody;
    String htmlBody;
    TextEncoding bodyEncoding;
    boolean bodyIsHtml;
    boolean disposed;
    MessageState mimeEntity;
    private String[] additionalHeaders;
    int deliveryNotificationOptions = 0;
    TextEncoding defaultEncoding;
    private AlternateView alternateView;
    boolean embeddedFlag;
    private MsgAttachmentHandler encodingState;
    List<String> boundaries = new List<String>();
    Stream sourceStream;
    private final Dictionary<PropertyDescriptor, Object> properties = new Dictionary<PropertyDescriptor, Object>();
    private boolean isDirty;
    private boolean encodingDetected;
    boolean loaded = false;
    private MimeMessage cachedDocument;
    private MailAddress sender;
    private MailboxInfo itemMailbox;
    private ConversionProgressEventHandler progressHandler;
    private static final LookupTable lookupTable = new LookupTable(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}),
            ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}),
            ByteStringDecoder.decode(new byte[]{}),
            ByteStringDecoder.decode(new byte[]{}),
            ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}),
            ByteStringDecoder.decode(new byte[]{}),
            ByteStringDecoder.decode(new byte[]{}),
            ByteStringDecoder.decode(new byte[]{}),
            ByteStringDecoder.decode(new byte[]{}),
            ByteStringDecoder.decode(new byte[]{}),
            ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}),
            ByteStringDecoder.decode(new byte[]{}),
            ByteStringDecoder.decode(new byte[]{}),
            ByteStringDecoder.decode(new byte[]{}),
            ByteStringDecoder.decode(new byte[]{}),
            ByteStringDecoder.decode(new byte[]{}),
            ByteStringDecoder.decode(new byte[]{}),
            ByteStringDecoder.decode(new byte[]{}),
            ByteStringDecoder.decode(new byte[]{}),
            ByteStringDecoder.decode(new byte[]{}),
            ByteStringDecoder.decode(new byte[]{}));

    /**
     * Initializes a new instance of the MailMessage class.
     *
     * @param from The e-mail address of the sender.
     * @param to   The e-mail address of the recipient.
     * @throws ArgumentNullException {@code from} or {@code to} is null.
     * @throws ArgumentException     {@code from} or {@code to} is an empty string.
     */
    public MailMessage(String from, String to) {
        this(true);
        if (from == null) {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        if (to == null) {
            throw new ArgumentNullException("");
        }
        if (from.length() == 0) {
            throw new ArgumentException(StringHelper.format("The parameter '{0}' cannot be an empty string.", new Object[]{ByteStringDecoder.decode(new byte[]{})}), ByteStringDecoder.decode(new byte[]{}));
        }
        if (to.length() == 0) {
            throw new ArgumentException(StringHelper.format("The parameter '{0}' cannot be an empty string.", new Object[]{""}), "");
        }
        mimeEntity.setFrom(new MailAddress(from));
        mimeEntity.getCc().add(to);

    }

    /**
     * Initializes a new instance of the MailMessage class.
     */
    public MailMessage() {
        this(true);
    }

    MailMessage(boolean increaseCredit) {
        this.mimeEntity = new MessageState(this);
        getHeaders().add(initialHeaderName, "1");
        getHeaders().set_Item(HeaderNames.getName(16), ByteStringDecoder.decode(new byte[]{}));
        subscribeToEvents();
        if (increaseCredit) {
            if (LicenseStatus.isMetered()) Metered.increaseCredit();
        }
    }

    /**
     * Initializes a new instance of the MailMessage class.
     *
     * @param from    The e-mail address of the sender.
     * @param to      The e-mail address of the recipient.
     * @param subject The subject line for the e-mail message.
     * @param body    The body of the email message.
     * @throws ArgumentNullException {@code from} or {@code to} is null.
     * @throws ArgumentException     {@code from} or {@code to} is an empty string.
     */
    public MailMessage(String from, String to, String subject, String body) {
        this(from, to);
        setSubject(subject);
        setBody(body);
    }

    /**
     * Initializes a new instance of the MailMessage class.
     *
     * @param from The email address of the sender.
     * @param to   The email address of the recipient.
     * @throws ArgumentNullException {@code from} or {@code to} is null.
     */
    public MailMessage(MailAddress from, MailAddress to) {
        this(true);
        if (from == null) {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        if (to == null) {
            throw new ArgumentNullException("");
        }
        mimeEntity.setFrom(from);
        mimeEntity.getCc().addMailAddress(to);
    }

    private MailMessage(MimeMessage mime) {
        this(mime, new EmlLoadOptions());
    }

    private MailMessage(MimeMessage mime, EmlLoadOptions options) {
        if (options.getPreferredEncoding() != null) {
            setMimeBody(options.getPreferredEncoding());
            this.encodingDetected = true;
        }

        isDirty = options.getPreserveEmbeddedMessageFormat();
        setEmbeddedFlag(options.getPreserveTnefAttachments());

        this.lockObject = options.getLockObject();

        loadMime(mime);

    }

    private void loadMime(MimeMessage mime) {
        loadParts(mime, true);

        for (ReferenceAttachment attachment : ReferenceAttachment.fromHeaders(getHeaders())) {
            getAttachments().addItem(attachment);
        }

        subscribeToEvents();
    }

    /**
     * Gets the custom message separator value.
     *
     * @return The separator value, or null if it is not set or empty.
     */
    public final String getPreamble() {
        if (getMessageData() != null && getMessageData().getContentLocation() != null && getMessageData().getContentLocation().length() > 0) {
            return getMessageData().getContentLocation();
        }

        return null;
    }

    /**
     * Sets the custom message separator value.
     */
    public final void setPreamble(String value) {
        getMessageData().setContentLocation(value);
    }

    /**
     * Gets the custom message end marker.
     *
     * @return The end marker, or null if it is not set or empty.
     */
    public final String getEpilogue() {
        if (getMessageData() != null && getMessageData().getContentId() != null && getMessageData().getContentId().length() > 0) {
            return getMessageData().getContentId();
        }

        return null;
    }

    /**
     * Sets the custom message end marker.
     */
    public final void setEpilogue(String value) {
        getMessageData().setContentId(value);
    }


    final Dictionary<PropertyDescriptor, Object> getPropertyValues() {
        return this.properties;
    }

    final boolean isEmbeddedFlag() {
        return embeddedFlag;
    }

    final void setEmbeddedFlag(boolean embedded) {
        this.embeddedFlag = embedded;
    }

    /**
     * Gets a {@link Charset} instance that notifies client applications what text encoding to use with this message.
     *
     * @return A {@code Charset} instance which indicates what text encoding to use with the current message.
     */
    @Override
    public final Charset getPreferredTextEncoding() {
        return EncodingConverter.resolveCharset(getMimeBody());
    }

    @Override
    TextEncoding getMimeBody() {
        TextEncoding encoding = this.defaultEncoding;
        if (encoding == null) {
            encoding = TextEncoding.getDefault();
        }

        return encoding;
    }

    /**
     * Sets a {@code Charset} instance that notifies client applications what text encoding to use with this message.
     *
     * @param value A {@code Charset} instance which indicates what text encoding to use with the current message.
     */
    @Override
    public final void setPreferredTextEncoding(Charset value) {
        setMimeBody(TextEncoding.fromCharset(value));
    }

    @Override
    void setMimeBody(TextEncoding encoding) {
        this.defaultEncoding = encoding;
        if (this.mimeEntity != null) {
            this.mimeEntity.getCc().setEncoding(encoding);
            this.mimeEntity.getReplyTo().setEncoding(encoding);
            this.mimeEntity.getTo().setEncoding(encoding);
        }

        bodyEncoding = encoding;
    }

    final String[] getCustomHeaders() {
        return additionalHeaders;
    }

    final void setCustomHeaders(String[] headers) {
        this.additionalHeaders = headers;
    }

    /**
     * Gets the from email address.
     *
     * @return The e-mail address of the message sender.
     */
    @Override
    public MailAddress getFrom() {
        return mimeEntity.getFrom();
    }

    public void setFrom(MailAddress value) {
        if (value == null) {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }

        value.setEncoding(defaultEncoding);
        mimeEntity.setFrom(value);
    }

    /**
     * Gets the email address of the actual sender.
     *
     * @return A {@link MailAddress} that contains the address of the actual sender of the message.
     */
    public MailAddress getSender() {
        return mimeEntity.getSender();
    }

    public void setSender(MailAddress value) {
        if (value != null) {
            value.setEncoding(defaultEncoding);
        }

        mimeEntity.setSender(value);
    }

    /**
     * Gets the reverse path address.
     *
     * @return The reverse path address of this mail message.
     */
    public MailAddress getReversePath() {
        return mimeEntity.getReplyToAddress();
    }

    /**
     * Sets the reverse path address.
     */
    public void setReversePath(MailAddress value) {
        if (value != null) {
            value.setEncoding(defaultEncoding);
        }

        mimeEntity.setReplyToAddress(value);
    }

    public MailAddressCollection getReplyToList() {
        return mimeEntity.getBcc();
    }

    public void setReplyToList(MailAddressCollection value) {
        if (value != null) {
            value.setEncoding(defaultEncoding);
        }

        mimeEntity.setBcc(value);
    }

    /**
     * Gets the "To" recipients.
     *
     * @return A {@link MailAddressCollection} object that contains recipients of this e-mail message.
     */
    @Override
    public MailAddressCollection getTo() {
        return mimeEntity.getCc();
    }

    /**
     * Sets the "To" recipients.
     */
    public void setTo(MailAddressCollection value) {
        if (value != null) {
            value.setEncoding(defaultEncoding);
        }

        mimeEntity.setCc(value);
    }

    /**
     * Gets the blind carbon copy (BCC) recipients.
     *
     * @return A {@link MailAddressCollection} object that contains blind copy recipients of this e-mail message.
     */
    @Override
    public MailAddressCollection getBcc() {
        return mimeEntity.getTo();
    }

    /**
     * Sets the "BCC" recipients.
     */
    public void setBcc(MailAddressCollection value) {
        if (value != null) {
            value.setEncoding(defaultEncoding);
        }

        mimeEntity.setTo(value);
    }

    final void setSaved(boolean draft) {
        mimeEntity.setDraft(draft);
    }

    /**
     * Gets the carbon copy (CC) recipients.
     *
     * @return A {@link MailAddressCollection} object that contains carbon copy recipients of this e-mail message.
     */
    @Override
    public MailAddressCollection getCC() {
        return mimeEntity.getReplyTo();
    }

    /**
     * Sets the "CC" recipients.
     */
    public void setCC(MailAddressCollection value) {
        if (value != null) {
            value.setEncoding(defaultEncoding);
        }

        mimeEntity.setReplyTo(value);
    }

    /**
     * Gets or sets the priority of this email message.
     *
     * @return A {@link MailPriority} value.
     */
    public MailPriority getPriority() {
        return mimeEntity.getPriority();
    }

    public void setPriority(MailPriority value) {
        mimeEntity.setPriority(value);
    }

    /**
     * Gets or sets the sensitivity.
     */
    public MailSensitivity getSensitivity() {
        return mimeEntity.getSensitivity();
    }

    public void setSensitivity(MailSensitivity value) {
        mimeEntity.setSensitivity(value);
    }

    /**
     * Gets or sets the delivery notification options.
     */
    public int getDeliveryNotificationOptions() {
        return deliveryNotificationOptions;
    }

    public void setDeliveryNotificationOptions(int value) {
        // Only flag values up to 7 and the single value 134217728 are accepted.
        if (7 < (value & 0xFFFFFFFFL) && value != 134217728) {
            throw new ArgumentOutOfRangeException(ByteStringDecoder.decode(new byte[]{}));
        }

        this.deliveryNotificationOptions = value;
    }

    /**
     * Gets or sets the subject line for this email message.
     *
     * @return A {@link String} that contains the subject content.
     */
    @Override
    public String getSubject() {
        String subject = mimeEntity.getBodyText();
        if (subject == null) {
            subject = StringHelper.Empty;
        }

        return subject;
    }

    @Override
    public void setSubject(String value) {
        mimeEntity.setBodyText(value);
    }

    /**
     * Gets the time zone offset in milliseconds.
     */
    public final double getTimeZoneOffset() {
        return TimeSpan.toMilliseconds(getElapsed());
    }

    TimeSpan getElapsed() {
        return mimeEntity.getDeliveryDelay();
    }

    /**
     * Sets the time zone offset in milliseconds.
     */
    public final void setTimeZoneOffset(double value) {
        setElapsed(TimeSpan.fromMilliseconds(value));
    }

    void setElapsed(TimeSpan span) {
        mimeEntity.setDeliveryDelay(span.Clone());
    }

    /**
     * Gets or sets the date of this e-mail message.
     *
     * @return A {@link Date} that holds the date of this e-mail.
     */
    @Override
    public Date getDate() {
        return DateTimeConverter.toJavaDate(getDate2());
    }

    DateTime getDate2() {
        return mimeEntity.getDate();
    }

    /**
     * Gets date in system local timezone.
     */
    public Date getLocalDate() {
        DateTime d = getDate2();
        if (d.getKind() == 1L) {
            return DateTime.toJava(d.toLocalTime());
        } else {
            return DateTime.toJava(d);
        }
    }

    /**
     * Returns a value which indicates whether the date is local or not.
     */
    public boolean isLocalDate() {
        return getDate2().getKind() != 1L;
    }

    public void setDate(Date value) {
        setDate2(DateTime.fromJava(value));
    }

    void setDate2(DateTime time) {
        mimeEntity.setDate(time.Clone());
    }

    /**
     * Gets or sets the message id.
     */
    public String getMessageId() {
        String messageId = mimeEntity.getSubject();
        if (messageId == null) {
            messageId = StringHelper.Empty;
        }

        return messageId;
    }

    public void setMessageId(String value) {
        mimeEntity.setSubject(value);
    }

    /**
     * Gets or sets the X-Mailer string.
     */
    public String getXMailer() {
        String mailer = mimeEntity.getComments();
        if (mailer == null) {
            mailer = StringHelper.Empty;
        }

        return mailer;
    }

    public void setXMailer(String value) {
        mimeEntity.setComments(value);
    }

    /**
     * Gets the encoding of the subject of the message.
     *
     * @return A {@link Charset} instance indicating the subject encoding.
     */
    public Charset getSubjectEncoding() {
        return EncodingConverter.resolveCharset(getSubjectCharset());
    }

    TextEncoding getSubjectCharset() {
        return mimeEntity.getBodyEncoding();
    }

    /**
     * Sets the encoding of the subject of the message.
     *
     * @param value A {@link Charset} instance indicating the subject encoding.
     */
    public void setSubjectEncoding(Charset value) {
        setMimeEntityBody(TextEncoding.fromCharset(value));
    }

    void setMimeEntityBody(TextEncoding encoding) {
        mimeEntity.setBodyEncoding(encoding);
    }

    /**
     * Gets the headers included with this e-mail message.
     *
     * @return Header fields contained in an {@link HeaderCollection}.
     */
    public HeaderCollection getHeaders() {
        return mimeEntity.buildHeaders();
    }

    @Override
    public String getHtmlBody() {
        String htmlBody = this.htmlBody;
        if (htmlBody == null) {
            htmlBody = StringHelper.Empty;
        }

        return htmlBody;
    }

    @Override
    public void setHtmlBody(String value) {
        setHtmlBody(value, false);
    }

    @Override
    public String getBody() {
        String textBody = this.textBody;
        if (textBody == null) {
            textBody = getHtmlBodyText(true);
        }

        return textBody;
    }

    /**
     * Sets the message body.
     */
    @Override
    public void setBody(String value) {
        this.textBody = value;
        refreshState();
        if (this.bodyEncoding == null && textBody != null) {
            if (!MimeEntity.isSevenBitText(textBody, true)) {
                this.bodyEncoding = getMimeBody();
            }
        }

        AlternateView view = getAlternateView();
        if (view != null) {
            view.setContent(textBody, bodyEncoding, new ContentType(MediaTypeNames.Text.PLAIN), 0);
        } else {
            AlternateView view1 = AlternateView.create(textBody, this.bodyEncoding, MediaTypeNames.Text.PLAIN);
            alternateViews.addItem(view1);
        }

    }

    /**
     * Gets the text of the HTML body, including URLs.
     */
    @Deprecated
    public final String getHtmlBodyText() {
        return getHtmlBodyText(true);
    }

    /**
     * Gets the encoding for the message body.
     *
     * @return The {@link Charset} instance used to encode the body of the message.
     */
    public Charset getBodyEncoding() {
        return EncodingConverter.resolveCharset(getBodyCharset());
    }

    TextEncoding getBodyCharset() {
        return bodyEncoding;
    }

    /**
     * Sets the encoding for the message body.
     */
    public void setBodyEncoding(Charset value) {
        setBodyCharset(TextEncoding.fromCharset(value));
    }

    void setBodyCharset(TextEncoding encoding) {
        this.bodyEncoding = encoding;
    }

    /**
     * Gets or sets a value indicating whether the mail message body is in HTML.
     *
     * @return true if the message body is in HTML; otherwise, false. The default is false.
     */
    public boolean isBodyHtml() {
        return bodyIsHtml;
    }

    public void isBodyHtml(boolean value) {
        this.bodyIsHtml = value;
    }

    /**
     * Indicates whether message is signed.
     */
    public boolean isSigned() {
        ContentType type = TypeHelper.as(mimeEntity.buildHeaders().getValue(HeaderNames.getName(8)), ContentType.class);
        if ((type != null) && ((StringHelper.equals(type.getMediaType(), ByteStringDecoder.decode(new byte[]{}), (short) 5) || StringHelper.equals(type.getMediaType(), ByteStringDecoder.decode(new byte[]{}), (short) 5)
                || StringHelper.equals(type.getMediaType(), ByteStringDecoder.decode(new byte[]{}), (short) 5)) && (type.getParameters().containsKey(ByteStringDecoder.decode(new byte[]{})) && StringHelper
                .equals(type.getParameters().get_Item(ByteStringDecoder.decode(new byte[]{})), ByteStringDecoder.decode(new byte[]{}), (short) 5) || isSignedContent()))) {
            return true;
        } else if (type == null && isSignedContent()) {
            return true;
        }

        return false;
    }

    /**
     * Indicates whether message is encrypted.
     */
    public boolean isEncrypted() {
        ContentType type = TypeHelper.as(mimeEntity.buildHeaders().getValue(HeaderNames.getName(8)), ContentType.class);
        if ((type != null) && (StringHelper.equals(type.getMediaType(), ByteStringDecoder.decode(new byte[]{}), (short) 5) || StringHelper.equals(type.getMediaType(), ByteStringDecoder.decode(new byte[]{}), (short) 5)
                || StringHelper.equals(type.getMediaType(), ByteStringDecoder.decode(new byte[]{}), (short) 5)) && type.getParameters().containsKey(ByteStringDecoder.decode(new byte[]{})) && StringHelper
                .equals(type.getParameters().get_Item(ByteStringDecoder.decode(new byte[]{})), ByteStringDecoder.decode(new byte[]{}), (short) 5) || isEncryptedContent()) {
            return true;
        }

        return false;
    }

    /**
     * Indicates whether MailMessage is readonly.
     *
     * @return Always {@code false}.
     */
    public boolean isReadOnly() {
        return false;
    }

    /**
     * Gets MailboxInfo object for MessageBase.
     */
    public MailboxInfo getItemId() {
        return itemMailbox;
    }

    final void setItemId(MailboxInfo info) {
        this.itemMailbox = info;
    }

    final boolean hasEncodedContent() {
        boolean result = true;
        for (String key : getHeaders().getAllKeys()) {
            String normalizedKey = key;
            if (normalizedKey == null) {
                normalizedKey = "";
            }

            if (StringHelper.equals(StringHelper.trim(StringHelper.toLowerInvariant(normalizedKey)), StringHelper.toLowerInvariant(flagsHeaderName))) {

                String headerValue = TypeHelper.as(getHeaders().getValue(key), String.class);
                if (headerValue == null) {
                    headerValue = "";
                }

                String valueText = headerValue;
                int[] parsed = new int[]{0};
                boolean parsedOk = IntConverter.tryParseInt(valueText, parsed);
                int flags = parsed[0];
                if (parsedOk && ((flags & 0x01) == 0)) {
                    result = false;
                }

                break;
            }

        }

        return result;
    }


}
