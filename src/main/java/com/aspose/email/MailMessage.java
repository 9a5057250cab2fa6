package com.aspose.email;

import com.belvovio.parser.internal.core.aspose.email.impl.text.TextEncoding;
import com.belvovio.parser.internal.core.aspose.email.impl.lang.ClassId;
import com.belvovio.parser.internal.core.aspose.email.impl.lang.DoubleParser;
import com.belvovio.parser.internal.core.aspose.email.impl.lang.IntParser;
import com.belvovio.parser.internal.core.aspose.email.impl.lang.RandomSource;
import com.belvovio.parser.internal.core.aspose.email.impl.lang.StringHelper;
import com.belvovio.parser.internal.core.aspose.email.impl.util.ObjectCaster;
import com.belvovio.parser.internal.core.aspose.email.impl.util.PropertyNameSet;
import com.belvovio.parser.internal.core.aspose.email.system.collections.generic.ArrayList2;
import com.belvovio.parser.internal.core.aspose.email.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.core.aspose.email.system.collections.generic.IDeepCloneable;
import com.belvovio.parser.internal.core.aspose.email.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.core.aspose.email.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.aspose.email.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.core.aspose.email.system.DateTime;
import com.belvovio.parser.internal.core.aspose.email.system.IDisposable;
import com.belvovio.parser.internal.core.aspose.email.system.TimeSpan;
import com.belvovio.parser.internal.core.aspose.email.system.io.StreamWrapper;

import java.io.Closeable;
import java.nio.charset.Charset;
import java.util.Date;

/**
 * Represents an e-mail message and provides methods and properties to create and construct an e-mail message.
 */
public class MailMessage extends MailObjectBase implements IMessage, IPreferredTextEncodingProvider, IDeepCloneable<MailMessage>, IDisposable, Closeable {
    private final String userAgent = StringHelper.join(new String[]{ClassId.getCurrent().toString(), StringDecoder.decode(new byte[]{}), DateTime.now().toStringValue(),
            StringDecoder.decode(new byte[]{}), DoubleParser.toInvariantString(new RandomSource().nextValue())});
    private static final String emptyText = StringDecoder.decode(new byte[]{});
    private static final String headerSuffix = StringDecoder.decode(new byte[]{});
    private static final String emptyText2 = StringDecoder.decode(new byte[]{});
    private static final String contentIdSuffix = StringDecoder.decode(new byte[]{});
    private static final String contentTypeKey = StringDecoder.decode(new byte[]{});
    private static final String boundaryKey = StringDecoder.decode(new byte[]{});
    private static final String bodyKey = StringDecoder.decode(new byte[]{});
    private Object backingObject = new StorageSource();
    AlternateViewCollection alternateViews = new AlternateViewCollection();
    AttachmentCollection attachments = new AttachmentCollection();
    LinkedResourceCollection linkedResources = new LinkedResourceCollection();
    String plainTextBody;
    String htmlBody;
    TextEncoding bodyEncoding;
    boolean bodyHtml;
    boolean disposed;
    HeaderStore headerStore;
    private String[] headerFieldNames;
    int deliveryNotificationOptions = 0;
    TextEncoding baseLocation;
    private AlternateView alternateView;
    boolean detectEncoding;
    private DefaultMediaType tnefMessage;
    ArrayList2<String> boundaries = new ArrayList2<>();
    StreamWrapper sourceStream;
    private final Dictionary<PropertyDescriptor, Object> propertyCache = new Dictionary<>();
    private boolean preserveAttachments;
    private boolean disposedFlag;
    boolean isDisposed = false;
    private HeaderParseResult mimeEntity;
    private MailAddress fromAddress;
    private MailboxInfo mailboxInfo;
    private ConversionProgressEventHandler progressHandler;
    private static final PropertyNameSet contentTypeMap = new PropertyNameSet(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}));

    /**
     * Creates a new instance of the MailMessage class using the specified
     * sender and recipient addresses.
     * 
     * @param from String that contains the address of the sender of the e-mail message.
     * @param to String that contains the address of the recipient of the e-mail message.
     */
    public MailMessage(String from, String to) {
        this(true);
        if (from == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        if (to == null) {
            throw new ArgumentNullException("");
        }
        if (from.length() == 0) {
            throw new ArgumentException(StringHelper.format("The parameter '{0}' cannot be an empty string.",
                    new Object[]{StringDecoder.decode(new byte[]{})}), StringDecoder.decode(new byte[]{}));
        }
        if (to.length() == 0) {
            throw new ArgumentException(StringHelper.format("The parameter '{0}' cannot be an empty string.",
                    new Object[]{""}), "");
        }
        this.headerStore.setFromAddress(new MailAddress(from));
        this.headerStore.getTo().add(to);
    }

    /**
     * Creates and initializes a new instance of the MailMessage class.
     */
    public MailMessage() {
        this(true);
    }

    MailMessage(boolean increaseCredit) {
        headerStore = new HeaderStore(this);
        getHeaders().add(boundaryKey, "1");
        getHeaders().set_Item(HeaderNames.fromCode(16), StringDecoder.decode(new byte[]{}));
        subscribeToEvents();
        if (increaseCredit && LicenseContext.isMetered()) {
            Metered.reportSingleConsumption();
        }
    }

    /**
     * Creates a new instance of the MailMessage class.
     * 
     * @param from String that contains the from address information.
     * @param to String that contains the to address information.
     * @param subject The subject line for this e-mail message.
     * @param body The message body for this e-mail message.
     */
    public MailMessage(String from, String to, String subject, String body) {
        this(from, to);
        setSubject(subject);
        setBody(body);
    }

    /**
     * Creates a new instance of the MailMessage class using the specified
     * MailAddress class objects for the sender and the recipient of the message.
     * 
     * @param from MailAddress that contains the address of the sender of the e-mail message.
     * @param to MailAddress that contains the address of the recipient of the e-mail message.
     */
    public MailMessage(MailAddress from, MailAddress to) {
        this(true);
        if (from == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        if (to == null) {
            throw new ArgumentNullException("");
        }
        this.headerStore.setFromAddress(from);
        this.headerStore.getTo().addMailAddress(to);
    }

    private MailMessage(HeaderParseResult mime) {
        this(mime, new EmlLoadOptions());
    }

    private MailMessage(HeaderParseResult mime, EmlLoadOptions options) {
    	if (options.getDefaultMediaType() != null) {
    		setTnefMessage(options.getDefaultMediaType());
    		disposedFlag = true;
    	}

    	preserveAttachments = options.getPreserveEmbeddedMessageFormat();
    	setTnefPreserved(options.getPreserveTnefAttachments());
    	backingObject = options.getLoadContext();
    	loadFromMime(mime);
    }

    private void loadFromMime(HeaderParseResult parseResult) {
    	loadFromMimeData(parseResult, true);
    	for (ReferenceAttachment referenceAttachment : ReferenceAttachment.fromHeaders(getHeaders())) {
    		getAttachments().addItem(referenceAttachment);
    	}
    	subscribeToEvents();
    }

    /**
     * Gets or sets a preamble text.
     */
    public final String getPreamble() {
        String result = null;
        if (getHeaderStore() != null && getHeaderStore().getPreamble() != null && getHeaderStore().getPreamble().length() > 0) {
            result = getHeaderStore().getPreamble();
        }
        return result;
    }

    public final void setPreamble(String value) {
        getHeaderStore().setPreamble(value);
    }

    /**
     * Gets or Sets a epilogue text.
     */
    public final String getEpilogue() {
        String result = null;
        if (getHeaderStore() != null && getHeaderStore().getEpilogue() != null && getHeaderStore().getEpilogue().length() > 0) {
            result = getHeaderStore().getEpilogue();
        }
        return result;
    }

    public final void setEpilogue(String value) {
        getHeaderStore().setEpilogue(value);
    }

    /**
     * Gets custom MAPI properties for the MailMessage object.
     */
    final Dictionary<PropertyDescriptor, Object> getPropertyMap() {
        return this.propertyCache;
    }

    final boolean isTnefPreserved() {
        return this.detectEncoding;
    }

    final void setTnefPreserved(boolean value) {
        this.detectEncoding = value;
    }

    /**
     * Gets or sets the preferred text encoding.
     */
    @Override
    public final Charset getPreferredTextEncoding() {
        return EncodingConverter.toCharset(getEncodingInfo());
    }

    @Override
    TextEncoding getEncodingInfo() {
        TextEncoding encoding = this.baseLocation;
        if (encoding == null) {
            encoding = TextEncoding.getDefault();
        }
        return encoding;
    }

    @Override
    public final void setPreferredTextEncoding(Charset value) {
        setEncodingInfo(TextEncoding.fromCharset(value));
    }

    @Override
    void setEncodingInfo(TextEncoding encoding) {
        this.baseLocation = encoding;
        if (this.headerStore != null) {
            this.headerStore.getTo().setEncoding(encoding);
            this.headerStore.getCc().setEncoding(encoding);
            this.headerStore.getBcc().setEncoding(encoding);
        }
        this.bodyEncoding = encoding;
    }

    final String[] getFieldNames() {
        return this.headerFieldNames;
    }

    final void setFieldNames(String[] fieldNames) {
        this.headerFieldNames = fieldNames;
    }

    /**
     * Gets or sets the e-mail address of the sender
     */
    @Override
    public MailAddress getFrom() {
        return this.headerStore.getFromAddress();
    }

    public void setFrom(MailAddress value) {
        if (value == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        value.setEncoding(this.baseLocation);
        this.headerStore.setFromAddress(value);
    }

    /**
     * Gets or sets the address of the actual sender
     */
    public MailAddress getSender() {
        return this.headerStore.getSender();
    }

    public void setSender(MailAddress value) {
        if (value != null) {
            value.setEncoding(this.baseLocation);
        }
        this.headerStore.setSender(value);
    }

    public MailAddress getReversePath() {
        return this.headerStore.getReversePath();
    }

    public void setReversePath(MailAddress value) {
        if (value != null) {
            value.setEncoding(this.baseLocation);
        }
        this.headerStore.setReversePath(value);
    }

    /**
     * Gets the email address list for the ReplyToList field
     */
    public MailAddressCollection getReplyToList() {
        return this.headerStore.getReplyTo();
    }

    public void setReplyToList(MailAddressCollection value) {
        if (value != null) {
            value.setEncoding(this.baseLocation);
        }
        this.headerStore.setReplyTo(value);
    }

    /**
     * Gets the email address list for the To field
     */
    @Override
    public MailAddressCollection getTo() {
        return this.headerStore.getTo();
    }

    public void setTo(MailAddressCollection value) {
        if (value != null) {
            value.setEncoding(this.baseLocation);
        }
        this.headerStore.setTo(value);
    }

    /**
     * Gets or sets the email address list for the Bcc field
     */
    @Override
    public MailAddressCollection getBcc() {
        return this.headerStore.getBcc();
    }

    public void setBcc(MailAddressCollection value) {
        if (value != null) {
            value.setEncoding(this.baseLocation);
        }
        this.headerStore.setBcc(value);
    }

    final void setStrictAddressing(boolean strict) {
        this.headerStore.setStrictAddressing(strict);
    }

    /**
     * Gets or sets the email address list for the Cc field
     */
    @Override
    public MailAddressCollection getCC() {
        return this.headerStore.getCc();
    }

    public void setCC(MailAddressCollection value) {
        if (value != null) {
            value.setEncoding(this.baseLocation);
        }
        this.headerStore.setCc(value);
    }

    /**
     * Gets or sets the priority for an email message
     */
    public MailPriority getPriority() {
        return this.headerStore.getPriority();
    }

    public void setPriority(MailPriority value) {
        this.headerStore.setPriority(value);
    }

    /**
     * Gets or sets the sensitivity level of the message
     */
    public MailSensitivity getSensitivity() {
        return this.headerStore.getSensitivity();
    }

    public void setSensitivity(MailSensitivity value) {
        this.headerStore.setSensitivity(value);
    }

    /**
     * Gets or sets the delivery notification options for delivery status notifications
     */
    public int getDeliveryNotificationOptions() {
        return this.deliveryNotificationOptions;
    }

    public void setDeliveryNotificationOptions(int value) {
        if (7 < (value & 0xFFFFFFFFL) && value != 0x08000000) {
            throw new ArgumentOutOfRangeException(StringDecoder.decode(new byte[]{}));
        }
        this.deliveryNotificationOptions = value;
    }

    /**
     * Gets or sets the subject line for this e-mail message.
     */
    @Override
    public String getSubject() {
        String subject = this.headerStore.getSubject();
        return subject == null ? StringHelper.EMPTY : subject;
    }

    @Override
    public void setSubject(String value) {
        this.headerStore.setSubject(value);
    }

    /**
     * Gets or sets the time zone of the message
     */
    public final double getTimeZoneOffset() {
        return TimeSpan.toOffset(getTimeZoneInfo());
    }

    TimeSpan getTimeZoneInfo() {
        return this.headerStore.getTimeZone();
    }

    public final void setTimeZoneOffset(double value) {
        setTimeZoneInfo(TimeSpan.fromOffset(value));
    }

    void setTimeZoneInfo(TimeSpan timeZone) {
        this.headerStore.setTimeZone(timeZone.getValue());
    }

    /**
     * Gets or sets the date and time
     */
    @Override
    public Date getDate() {
        return DateConverter.toDate(getDateInfo());
    }

    DateTime getDateInfo() {
        return this.headerStore.getDate();
    }

    public Date getLocalDate() {
        DateTime date = getDateInfo();
        if (date.getKind() == 1L) {
            return DateTime.toLocal(date.getInnerValue());
        } else {
            return DateTime.toLocal(date);
        }
    }

    public boolean isLocalDate() {
        return getDateInfo().getKind() != 1L;
    }

    public void setDate(Date value) {
        setDateInfo(DateTime.fromDate(value));
    }

    void setDateInfo(DateTime date) {
        this.headerStore.setDate(date.getTicks());
    }

    public String getMessageId() {
        String subject = this.headerStore.getMessageId();
        return subject == null ? StringHelper.EMPTY : subject;
    }

    public void setMessageId(String value) {
        this.headerStore.setMessageId(value);
    }

    /**
     * Gets or sets the XMailer
     */
    public String getXMailer() {
        String subject = this.headerStore.getXMailer();
        return subject == null ? StringHelper.EMPTY : subject;
    }

    public void setXMailer(String value) {
        this.headerStore.setXMailer(value);
    }

    public Charset getSubjectEncoding() {
        return EncodingConverter.toCharset(getSubjectEncodingInfo());
    }

    TextEncoding getSubjectEncodingInfo() {
        return this.headerStore.getSubjectEncoding();
    }

    public void setSubjectEncoding(Charset value) {
        setSubjectEncodingInfo(TextEncoding.fromCharset(value));
    }

    void setSubjectEncodingInfo(TextEncoding encoding) {
        this.headerStore.setSubjectEncoding(encoding);
    }

    /**
     * Gets  the collection of headers for the MailMessage object.
     */
    public HeaderCollection getHeaders() {
        return this.headerStore.getHeaders();
    }

    /**
     * Gets or sets an HTML version of the message body.
     */
    @Override
    public String getHtmlBody() {
        return this.htmlBody == null ? StringHelper.EMPTY : this.htmlBody;
    }

    @Override
    public void setHtmlBody(String value) {
          setHtmlBody(value, false);
    }

    /**
     * Gets or sets the message body.
     */
    @Override
    public String getBody() {
        return (this.plainTextBody == null) ? getHtmlBodyText(true) : this.plainTextBody;
    }

    @Override
    public void setBody(String value) {
        this.plainTextBody = value;
        removePlainTextView();
        if (this.bodyEncoding == null && this.plainTextBody != null && !ContentTypeChecker.isAsciiOnly(this.plainTextBody, true)) {
            this.bodyEncoding = getEncodingInfo();
        }
        AlternateView view = getPlainTextAlternateView();
        if (view != null) {
            view.createAlternateViewWithEncoding(plainTextBody, this.bodyEncoding, new ContentType(MediaTypeNames.Text.PLAIN), 0);
        } else {
            AlternateView alternateView = AlternateView.createAlternateViewInternal(this.plainTextBody, this.bodyEncoding, MediaTypeNames.Text.PLAIN);
            this.alternateViews.addItem(alternateView);
        }
    }

    /**
     * Gets the body text of the mail message with all html markup removed.
     */
    @Deprecated
    public final String getHtmlBodyText() {
        return getHtmlBodyText(true);
    }

    /**
     * Gets or sets the character set and encoding used for the body.
     */
    public Charset getBodyEncoding() {
        return EncodingConverter.toCharset(getBodyEncodingInfo());
    }

    TextEncoding getBodyEncodingInfo() {
        return this.bodyEncoding;
    }

    public void setBodyEncoding(Charset value) {
        setBodyEncodingInfo(TextEncoding.fromCharset(value));
    }

    void setBodyEncodingInfo(TextEncoding encoding) {
        this.bodyEncoding = encoding;
    }

    /**
     *  Gets or sets a value indicating whether the mail message body is in Html.
     */
    public boolean isBodyHtml() {
        return this.bodyHtml;
    }

    public void isBodyHtml(boolean value) {
        this.bodyHtml = value;
    }

    /**
     * Gets whether the message is signed.
     */
    public boolean isSigned() {
        ContentType contentType = ObjectCaster.asType(this.headerStore.getHeaders().getFirstValue(HeaderNames.fromCode(8)), ContentType.class);
        if (contentType != null && (StringHelper.equalsWithMode(contentType.getMediaType(), StringDecoder.decode(new byte[]{}), (short) 5)
                || StringHelper.equalsWithMode(contentType.getMediaType(), StringDecoder.decode(new byte[]{}), (short) 5)
                || StringHelper.equalsWithMode(contentType.getMediaType(), StringDecoder.decode(new byte[]{}), (short) 5))
                && (contentType.getParameters().containsKey(StringDecoder.decode(new byte[]{}))
                && StringHelper.equalsWithMode(contentType.getParameters().get_Item(StringDecoder.decode(new byte[]{})), StringDecoder.decode(new byte[]{}), (short) 5)
                || hasEmbeddedContent())) {
            return true;
        } else if (contentType == null && hasEmbeddedContent()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gets whether the message is encrypted.
     */
    public boolean isEncrypted() {
        ContentType contentType = ObjectCaster.asType(this.headerStore.getHeaders().getFirstValue(HeaderNames.fromCode(8)), ContentType.class);
        if ((contentType != null && (StringHelper.equalsWithMode(contentType.getMediaType(), StringDecoder.decode(new byte[]{}), (short) 5)
                || StringHelper.equalsWithMode(contentType.getMediaType(), StringDecoder.decode(new byte[]{}), (short) 5)
                || StringHelper.equalsWithMode(contentType.getMediaType(), StringDecoder.decode(new byte[]{}), (short) 5))
                && contentType.getParameters().containsKey(StringDecoder.decode(new byte[]{}))
                && StringHelper.equalsWithMode(contentType.getParameters().get_Item(StringDecoder.decode(new byte[]{})), StringDecoder.decode(new byte[]{}), (short) 5))
                || hasRelatedResources()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isReadOnly() {
        return false;
    }

    public MailboxInfo getItemId() {
        return this.mailboxInfo;
    }

    final void setItemId(MailboxInfo info) {
        this.mailboxInfo = info;
    }

    final boolean isPlainTextContent() {
        boolean headerIsMime = true;
        for (String key : getHeaders().getAllKeys()) {
            if (StringHelper.equalsIgnoreCase(StringHelper.trim(StringHelper.normalize(key == null ? "" : key)), StringHelper.normalize(bodyKey))) {
                String val = ObjectCaster.asType(getHeaders().getFirstValue(key), String.class);
                int[] parsed = {0};
                // the flag value is parsed as an integer; its lowest bit decides the result
                if (IntParser.tryParse(val == null ? "" : val, parsed) && (parsed[0] & 1) == 0) {
                    headerIsMime = false;
                }
                break;
            }
        }
        return headerIsMime;
    }

}
