/*
 * Models one email message. Header state lives in mimeEntity, while textBody, htmlBody and the
 * collections of alternate views, attachments and linked resources hold the content. The static
 * load methods check the stream and options, then pick a loader by format: EML, MSG, MHTML, EMLX,
 * HTML or MAPI. The parse methods walk the MIME tree, sort each part into a body, view, attachment
 * or linked resource, and record its boundary. Saving first runs buildMimeParts, which rebuilds a
 * MIME tree from that content or reuses the cached parsed document, and then writes EML, EMLX,
 * MHTML, MSG or HTML. Signing and encryption serialise the message to bytes, process them with
 * CmsMessageHelper and return a new message, and handlers on the collections drop cachedDocument
 * and sourceStream after each collection edit.
 */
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
import com.belvovio.parser.internal.c.a.e.internal.util.BooleanFormatter;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.c.a.e.internal.io.DirectoryUtil;
import com.belvovio.parser.internal.c.a.e.internal.io.FileUtil;
import com.belvovio.parser.internal.c.a.e.internal.io.PathUtil;
import com.belvovio.parser.internal.regex.StringSplitter;
import com.belvovio.parser.internal.c.a.e.system.Array;
import com.belvovio.parser.internal.c.a.e.system.EventArgs;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.IGenericCollection;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.e.system.exceptions.InvalidDataException;
import com.belvovio.parser.internal.c.a.e.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.e.system.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.e.system.exceptions.ObjectDisposedException;
import com.belvovio.parser.internal.c.a.e.system.io.FileStream;
import com.belvovio.parser.internal.c.a.e.system.io.MemoryStream;
import com.belvovio.parser.internal.c.a.e.system.io.StreamReader;
import java.io.InputStream;
import com.belvovio.parser.internal.mapi.system.exceptions.FileNotFoundException;
import java.io.OutputStream;
import java.util.Arrays;
import com.belvovio.parser.internal.c.a.e.internal.encoding.TextLineBuilder;
import com.belvovio.parser.internal.c.a.e.internal.util.GUID;
import com.belvovio.parser.internal.c.a.e.system.security.cryptography.X509Certificate2;
import com.belvovio.parser.internal.c.a.e.internal.pkcs7.DataSource;
import com.belvovio.parser.internal.c.a.e.system.security.RSACryptoServiceProvider;
import java.util.Iterator;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.MailboxUri;
import com.belvovio.parser.internal.c.a.e.internal.io.StreamReader2;
import com.belvovio.parser.internal.regex.Match;
import com.belvovio.parser.internal.c.a.e.internal.d.Stack2;
import com.belvovio.parser.internal.mapi.internal.encoding.TextBuilder;
import com.belvovio.parser.internal.regex.MatchCollection;
import com.belvovio.parser.internal.mapi.internal.regex.Regex;
import com.belvovio.parser.internal.c.a.e.system.io.StreamWriter;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.belvovio.parser.internal.mapi.system.EventHandler;
import com.belvovio.parser.internal.c.a.e.internal.pkcs7.SignerInfo;
import com.belvovio.parser.internal.c.a.e.internal.pkcs7.SignerInfoCollection;
import com.belvovio.parser.internal.email.core.mail.system.exceptions.CryptographicException;

/**
 * Represents an email message.
 */
public class MailMessage extends MessageBase implements IMessage, IPreferredTextEncodingProvider, IDisposable, IGenericEnumerable<MailMessage>, Closeable {
    /**
     * Built once per instance from a fresh GUID, two decoded literals, the current long time text
     * and a counter value. hashCode and equals compare only this tag, so a deepClone result, which
     * gets its own tag, never equals its source.
     */
    private final String sessionTag = StringHelper.concat(new String[]{Guid.newGuid().toString(), ByteStringDecoder.decode(new byte[]{}), DateTime.getNow().toLongTimeString(), ByteStringDecoder.decode(new byte[]{}), DoubleParser.format((new SequenceCounter()).next())});
    private static final String firstLiteral = ByteStringDecoder.decode(new byte[]{});
    private static final String secondLiteral = ByteStringDecoder.decode(new byte[]{});
    private static final String thirdLiteral = ByteStringDecoder.decode(new byte[]{});
    private static final String fourthLiteral = ByteStringDecoder.decode(new byte[]{});
    private static final String fifthLiteral = ByteStringDecoder.decode(new byte[]{});
    /**
     * Header name that the boolean constructor adds, with the value "1", to every message it
     * creates.
     */
    private static final String initialHeaderName = ByteStringDecoder.decode(new byte[]{});
    /**
     * Header name that hasEncodedContent searches for, comparing trimmed lower-case keys.
     */
    private static final String flagsHeaderName = ByteStringDecoder.decode(new byte[]{});
    /**
     * Starts as a CachedValueHolder. The load constructor replaces it with the options' lock
     * object, setMapiReader stores its payload here, and deepClone hands the same reference to the
     * clone.
     */
    private Object lockObject = new CachedValueHolder();
    /**
     * The instance initializer near the end of the class assigns these three collections again. It
     * runs after these field initializers and before any constructor body, and subscribeToEvents
     * attaches its handlers to whichever instances the getters return at that time.
     */
    AlternateViewCollection alternateViews = new AlternateViewCollection();
    AttachmentCollection attachments = new AttachmentCollection();
    LinkedResourceCollection linkedResources = new LinkedResourceCollection();
    /**
     * null means no plain text was set; getBody then falls back to text extracted from htmlBody.
     */
    String textBody;
    /**
     * null means no HTML. While parsing, the first HTML part found fills it and later HTML parts
     * are loaded as ordinary parts.
     */
    String htmlBody;
    /**
     * Charset used for the body views. setMimeBody, detectPartEncoding and setBodyCharset write
     * it, and updateBodyEncoding checks it against the HTML before saving.
     */
    TextEncoding bodyEncoding;
    /**
     * Read and written by isBodyHtml() and isBodyHtml(boolean); setHtmlBody and parseHtmlBody set
     * it to true.
     */
    boolean bodyIsHtml;
    /**
     * Set once by dispose(boolean); after that the collection getters throw
     * ObjectDisposedException. reset() clears it again.
     */
    boolean disposed;
    /**
     * Header state. The address, subject, date, priority and header accessors all delegate to it,
     * and buildMimeParts attaches the rebuilt body to it.
     */
    MessageState mimeEntity;
    private String[] additionalHeaders;
    /**
     * Bit set validated by setDeliveryNotificationOptions and rendered by flagsToString.
     */
    int deliveryNotificationOptions = 0;
    /**
     * null makes getMimeBody fall back to TextEncoding.getDefault(). setMimeBody and
     * configureDefaultEncoding are its usual writers.
     */
    TextEncoding defaultEncoding;
    /**
     * View that buildMimeParts generates from textBody or htmlBody. The next rebuild disposes it
     * before making a new one, and dispose(boolean) disposes it as well.
     */
    private AlternateView alternateView;
    /**
     * When true, parseNestedPart and addAttachmentPart keep MSG parts as attachments instead of
     * unpacking them through MsgAttachmentHandler, and recomposeTnefContent does nothing.
     */
    boolean embeddedFlag;
    /**
     * Handler of an MSG part unpacked during parsing. getOriginalIsTnef reports whether one is
     * held, and the checkSignature methods skip preserving signed content when it is.
     */
    private MsgAttachmentHandler encodingState;
    /**
     * Boundaries of parsed multipart entities, in the order found and without duplicates.
     * buildMimeParts seeds the MultipartEntity boundary cache with them, and returns them as they
     * are when it reuses the cached document.
     */
    List<String> boundaries = new List<String>();
    /**
     * In-memory copy of the original signed input. writeEml copies it verbatim when signed content
     * is preserved, and every collection event handler sets it to null.
     */
    Stream sourceStream;
    private final Dictionary<PropertyDescriptor, Object> properties = new Dictionary<PropertyDescriptor, Object>();
    /**
     * Taken from getPreserveEmbeddedMessageFormat at load time and passed to
     * MsgAttachmentHandler.applyAttachments.
     */
    private boolean isDirty;
    /**
     * True when the load options named a preferred encoding. detectPartEncoding then ignores the
     * charsets that parts declare and writes the chosen encoding into them instead.
     */
    private boolean encodingDetected;
    /**
     * When true, buildMimeParts always rebuilds, and attachments of one literal media type keep
     * their transfer encoding.
     */
    boolean loaded = false;
    /**
     * Parsed MIME tree kept by loadFromMime, which buildMimeParts can hand back unchanged. The
     * event handlers, saveAsEml(Object[]) and the signing and encryption methods set it to null.
     */
    private MimeMessage cachedDocument;
    private MailAddress sender;
    private MailboxInfo itemMailbox;
    /**
     * Set only while a save runs and reset to null in finally, so raiseProgress does nothing
     * outside a save.
     */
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
        // Runs the boolean constructor first, so mimeEntity, the initial headers and the event
        // subscriptions exist before the arguments are checked.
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
        // The recipient goes into mimeEntity.getCc(), the same collection getTo() returns, so it
        // appears among the "To" recipients.
        mimeEntity.setFrom(new MailAddress(from));
        mimeEntity.getCc().add(to);

    }

    /**
     * Initializes a new instance of the MailMessage class.
     */
    public MailMessage() {
        this(true);
    }

    /**
     * Every public constructor passes true. Internal builders such as loadHtml, deepClone,
     * removeSignature and decrypt pass false, so Metered.increaseCredit is never called for them.
     */
    MailMessage(boolean increaseCredit) {
        // Must come first, because getHeaders() builds its collection from mimeEntity.
        this.mimeEntity = new MessageState(this);
        getHeaders().add(initialHeaderName, "1");
        // Sets the header named by HeaderNames.getName(16) to a decoded literal, replacing any
        // existing value.
        getHeaders().set_Item(HeaderNames.getName(16), ByteStringDecoder.decode(new byte[]{}));
        // Subscribes once the state and collections exist, so later edits to the collections clear
        // cachedDocument and sourceStream.
        subscribeToEvents();
        if (increaseCredit) {
            // One credit is added per message created this way, but only while
            // LicenseStatus.isMetered() reports true.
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
        // The addresses are validated before the subject and body are set; setBody also creates or
        // updates the plain text alternate view.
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
        // Unlike setFrom, this does not change the address's encoding.
        mimeEntity.setFrom(from);
        mimeEntity.getCc().addMailAddress(to);
    }

    private MailMessage(MimeMessage mime) {
        // Wraps a parsed MIME tree with default EmlLoadOptions; loadEmlx and createReadReceipt use
        // it.
        this(mime, new EmlLoadOptions());
    }

    /**
     * Does not chain to the boolean constructor, so no initial headers are added and no credit is
     * taken. loadMime fills the state and subscribes the handlers.
     */
    private MailMessage(MimeMessage mime, EmlLoadOptions options) {
        // This runs before the state is filled, which is why setMimeBody checks mimeEntity for
        // null.
        if (options.getPreferredEncoding() != null) {
            setMimeBody(options.getPreferredEncoding());
            this.encodingDetected = true;
        }

        // The embedded-format option is kept as isDirty and later handed to
        // MsgAttachmentHandler.applyAttachments.
        isDirty = options.getPreserveEmbeddedMessageFormat();
        // The TNEF option becomes embeddedFlag, so MSG parts stay plain attachments when it is
        // set.
        setEmbeddedFlag(options.getPreserveTnefAttachments());

        this.lockObject = options.getLockObject();

        loadMime(mime);

    }

    private void loadMime(MimeMessage mime) {
        // true is the keep-document flag. loadParts fills the header state, the bodies and the
        // collections.
        loadParts(mime, true);

        // These reference attachments are added before this method calls subscribeToEvents, so
        // adding them does not run this message's cache-clearing handlers.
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
        // Reads the content location of getMessageData(). null and empty both yield null, so this
        // getter never returns an empty string.
        if (getMessageData() != null && getMessageData().getContentLocation() != null && getMessageData().getContentLocation().length() > 0) {
            return getMessageData().getContentLocation();
        }

        return null;
    }

    /**
     * Sets the custom message separator value.
     */
    public final void setPreamble(String value) {
        // No null check, so getMessageData() must return an object.
        getMessageData().setContentLocation(value);
    }

    /**
     * Gets the custom message end marker.
     *
     * @return The end marker, or null if it is not set or empty.
     */
    public final String getEpilogue() {
        // Same pattern as getPreamble, applied to the content id of getMessageData().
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
        // Resolves getMimeBody(), which falls back to TextEncoding.getDefault() when no encoding
        // was set.
        return EncodingConverter.resolveCharset(getMimeBody());
    }

    @Override
    TextEncoding getMimeBody() {
        // Example: with defaultEncoding null the result is TextEncoding.getDefault(); after
        // setMimeBody has stored an encoding, that encoding is returned.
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
        // defaultEncoding is also what setFrom, setTo and the other address setters stamp on the
        // values they receive.
        this.defaultEncoding = encoding;
        // Needed because the load constructor calls this before loadMime fills the state.
        if (this.mimeEntity != null) {
            // Updates only the three recipient collections held by mimeEntity; From, Sender and
            // the reverse path keep their own encodings.
            this.mimeEntity.getCc().setEncoding(encoding);
            this.mimeEntity.getReplyTo().setEncoding(encoding);
            this.mimeEntity.getTo().setEncoding(encoding);
        }

        // The body encoding follows the header default, so setPreferredTextEncoding also changes
        // how the body views are encoded.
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
        // null is rejected with ArgumentNullException, unlike setSender and setReversePath, which
        // accept null to clear the value.
        if (value == null) {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }

        // defaultEncoding may be null, in which case the address gets a null encoding.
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

    /**
     * null clears the sender; a non-null address first gets defaultEncoding.
     */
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
        // Stored in the state's reply-to address slot, which setReversePath also writes.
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

    /**
     * Backed by the state's getBcc collection; setReplyToList writes the same slot through setBcc.
     */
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
        // Backed by the state's getCc collection; the string and MailAddress constructors add
        // their recipient there as well.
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
        // Backed by the state's getTo collection; setBcc writes the same slot.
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
        // Backed by the state's getReplyTo collection; setCC writes it through setReplyTo.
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

    /**
     * Accepts any combination of the flags 1, 2 and 4, or exactly 134217728.
     */
    public void setDeliveryNotificationOptions(int value) {
        // Only flag values up to 7 and the single value 134217728 are accepted.
        if (7 < (value & 0xFFFFFFFFL) && value != 134217728) {
            // Reached for values above 7 and for all negative ones, because masking with
            // 0xFFFFFFFFL compares them unsigned: -1 becomes 4294967295 and is rejected. 5 passes,
            // 8 and 134217729 throw, and 134217728 is accepted.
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
        // The subject is kept in the state's body-text slot. null becomes an empty string, so
        // neither getSubject nor toString returns null.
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
        // Converts the state's delivery delay TimeSpan to milliseconds; setTimeZoneOffset writes
        // the same value.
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
        // Stores a clone, so later changes to the caller's TimeSpan do not reach the message.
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
        // Only a DateTime of kind 1 is converted with toLocalTime; any other kind is returned as
        // stored.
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
        // True for every kind except 1, which matches the cases getLocalDate leaves unconverted.
        return getDate2().getKind() != 1L;
    }

    public void setDate(Date value) {
        setDate2(DateTime.fromJava(value));
    }

    void setDate2(DateTime time) {
        // Stores a clone, as setElapsed does.
        mimeEntity.setDate(time.Clone());
    }

    /**
     * Gets or sets the message id.
     */
    public String getMessageId() {
        // The message id is kept in the state's subject slot; null becomes an empty string.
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
        // The X-Mailer text is kept in the state's comments slot; null becomes an empty string.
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
        // Backed by the state's body-encoding slot. setHtmlBody and updateBodyEncoding fall back
        // to it when the body encoding cannot carry the HTML.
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
        // Rebuilt from mimeEntity on every call; the header loops below call it again for each
        // lookup.
        return mimeEntity.buildHeaders();
    }

    @Override
    public String getHtmlBody() {
        // null becomes an empty string, so callers cannot tell an unset HTML body from an empty
        // one.
        String htmlBody = this.htmlBody;
        if (htmlBody == null) {
            htmlBody = StringHelper.Empty;
        }

        return htmlBody;
    }

    @Override
    public void setHtmlBody(String value) {
        // With detectEncoding false, at most 5000 characters are sampled when an encoding has to
        // be chosen.
        setHtmlBody(value, false);
    }

    @Override
    public String getBody() {
        // Falls back to text extracted from the HTML, with URLs shown; getHtmlBodyText returns an
        // empty string when there is no HTML.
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
        // Stored first, so refreshState and the view below see the new text.
        this.textBody = value;
        refreshState();
        // An encoding is chosen only once, and only for text that is not 7-bit: "hello" leaves
        // bodyEncoding null, while "héllo" sets it to getMimeBody().
        if (this.bodyEncoding == null && textBody != null) {
            if (!MimeEntity.isSevenBitText(textBody, true)) {
                this.bodyEncoding = getMimeBody();
            }
        }

        // Updates the existing plain view, so repeated calls keep a single text view; otherwise a
        // new text/plain view is appended.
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
        // Same as getHtmlBodyText(true).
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
        // May be null when no body encoding has been chosen.
        return bodyEncoding;
    }

    /**
     * Sets the encoding for the message body.
     */
    public void setBodyEncoding(Charset value) {
        setBodyCharset(TextEncoding.fromCharset(value));
    }

    void setBodyCharset(TextEncoding encoding) {
        // Changes only the body encoding; the header default and the address encodings stay as
        // they are.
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
        // Converts no content. It only changes the flag that getBodyType and buildMimeParts read.
        this.bodyIsHtml = value;
    }

    /**
     * Indicates whether message is signed.
     */
    public boolean isSigned() {
        // The content type comes from the header named by HeaderNames.getName(8), read as a
        // ContentType; a value of any other type gives null.
        ContentType type = TypeHelper.as(mimeEntity.buildHeaders().getValue(HeaderNames.getName(8)), ContentType.class);
        // When a content type exists, its media type must match one of three literals, and then
        // either the parameter test or isSignedContent() must pass. && binds before ||, so
        // isSignedContent() alone is not enough while a content type is present.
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
        // Grouping differs from isSigned: the whole header test is and-ed together and then or-ed
        // with isEncryptedContent(). isEncryptedContent() alone therefore makes the result true
        // even when a content type is present.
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
        // Mailbox information assigned through setItemId; null until then.
        return itemMailbox;
    }

    final void setItemId(MailboxInfo info) {
        this.itemMailbox = info;
    }

    final boolean hasEncodedContent() {
        // Starts true, so a missing header or a value that is not an integer yields true.
        boolean result = true;
        for (String key : getHeaders().getAllKeys()) {
            String normalizedKey = key;
            if (normalizedKey == null) {
                normalizedKey = "";
            }

            // Keys are trimmed and lower-cased before comparing, so keys that differ only in case
            // or surrounding spaces match. The break below means only the first matching key is
            // examined.
            if (StringHelper.equals(StringHelper.trim(StringHelper.toLowerInvariant(normalizedKey)), StringHelper.toLowerInvariant(flagsHeaderName))) {

                String headerValue = TypeHelper.as(getHeaders().getValue(key), String.class);
                if (headerValue == null) {
                    headerValue = "";
                }

                String valueText = headerValue;
                int[] parsed = new int[]{0};
                boolean parsedOk = IntConverter.tryParseInt(valueText, parsed);
                int flags = parsed[0];
                // Only bit 0 matters: "2" gives false, "1" or "3" gives true, and "abc" fails to
                // parse and keeps true.
                if (parsedOk && ((flags & 0x01) == 0)) {
                    result = false;
                }

                break;
            }

        }

        return result;
    }

    private static final String literalText = ByteStringDecoder.decode(new byte[] {});
    private static final String literalName = ByteStringDecoder.decode(new byte[] {});
    private static final String literalValue = ByteStringDecoder.decode(new byte[] {});
    private static final String draftHeader = ByteStringDecoder.decode(new byte[] {});
    String storedText;
    TextEncoding preferredTextEncoding;
    boolean optionFlag;
    MessageContext context;
    boolean embedded;

    /**
     * Enumerates the message itself exactly once.
     */
    private static class SelfEnumerator implements IGenericEnumerator {
        private final MailMessage message;
        private boolean consumed;

        public SelfEnumerator(MailMessage message) {
            this.message = message;
            consumed = false;
        }

        public final MailMessage getCurrent() {
            return message;
        }

        @Override
        public final boolean hasNext() {
            // hasNext is what changes the state: the first call returns true, and every later call
            // returns false until reset. next() returns the message whether or not hasNext was
            // called.
            if (consumed) {
                return false;
            }
            consumed = true;
            return true;
        }

        @Override
        public final void reset() {
            consumed = false;
        }

        @Override
        public final void dispose() {}

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return getCurrent();
        }
    }

    /**
     * Gets or sets a value indicating whether the e-mail message is a draft.
     */
    public boolean isDraft() {
        boolean draft = false;
        // Uses the same key matching as hasEncodedContent, for draftHeader; only the first
        // matching key is read.
        for (String i : getHeaders().getAllKeys()) {
            if (StringHelper.equals(StringHelper.trim(StringHelper.toLowerInvariant(i != null ? i : "")), StringHelper.toLowerInvariant(MailMessage.draftHeader))) {
                String headerValue = TypeHelper.cast((getHeaders().get(i)), String.class);
                if (headerValue == null) {
                    headerValue = "";
                }
                String safeHeader = headerValue;
                int integerValue = 0;
                int[] integerValueOutput;
                integerValueOutput = new int[] { integerValue };
                // Integer values go through ValueConverter.intToBoolean; any other text is tried
                // as a boolean.
                boolean parsed = IntConverter.tryParseInt(safeHeader, integerValueOutput);
                integerValue = integerValueOutput[0];
                if (parsed) {
                    draft = ValueConverter.intToBoolean(integerValue);
                } else {
                    boolean booleanValue = false;
                    boolean[] booleanValueOutput;
                    booleanValueOutput = new boolean[] { booleanValue };
                    // The output slot starts as false, so a value that parses neither as an
                    // integer nor as a boolean reads as false unless tryParseBoolean writes
                    // something else.
                    BooleanFormatter.tryParseBoolean(safeHeader, booleanValueOutput);
                    draft = booleanValueOutput[0];
                }
                break;
            }
        }
        return draft;
    }
    public void isDraft(boolean value) {
        String key = null;
        // Finds the first key that matches draftHeader ignoring case and surrounding spaces, so a
        // differently written header is replaced by one spelled exactly like draftHeader.
        for (String i : getHeaders().getAllKeys()) {
            if (StringHelper.equals(StringHelper.trim(StringHelper.toLowerInvariant(i != null ? i : "")), StringHelper.toLowerInvariant(MailMessage.draftHeader))) {
                key = i;
                break;
            }
        }
        if (key != null) {
            getHeaders().remove(key);
        }
        // Added with "1" or "0". Only the first matching header was removed above.
        getHeaders().add(MailMessage.draftHeader, value ? "1" : "0");
    }
    /**
     * Gets the attachment collection of this message, creating it when missing.
     */
    @Override
    public AttachmentCollection getAttachments() {
        // Checked before the collection is created, so a disposed message throws instead of
        // returning a new empty collection.
        if (disposed) {
            throw new ObjectDisposedException(ObjectHelper.getTypeInfo(this).getFullName());
        }
        // A collection created here has none of the handlers that subscribeToEvents adds.
        if (attachments == null) {
            attachments = new AttachmentCollection();
        }
        return attachments;
    }
    /**
     * Gets the linked resources of this message, creating the collection when missing.
     */
    public LinkedResourceCollection getLinkedResources() {
        // Same disposal check and creation on demand as getAttachments.
        if (disposed) {
            throw new ObjectDisposedException(ObjectHelper.getTypeInfo(this).getFullName());
        }
        if (linkedResources == null) {
            linkedResources = new LinkedResourceCollection();
        }
        return linkedResources;
    }
    /**
     * Gets the alternate views of this message, creating the collection when missing.
     */
    public AlternateViewCollection getAlternateViews() {
        // Same disposal check and creation on demand as getAttachments.
        if (disposed) {
            throw new ObjectDisposedException(ObjectHelper.getTypeInfo(this).getFullName());
        }
        if (alternateViews == null) {
            alternateViews = new AlternateViewCollection();
        }
        return alternateViews;
    }
    /**
     * Returns Body Type of the Email Message (Text or HTML).
     * 
     */
    @Override
    public final int getBodyType() {
        // 1 for HTML and 0 for text; removeRedundantAlternateView does nothing when this is 0.
        return isBodyHtml() ? 1 : 0;
    }
    public boolean getOriginalIsTnef() {
        // True once parseNestedPart, addAttachmentPart or setEncodingState stored a handler, or
        // deepClone copied one.
        return encodingState != null;
    }
    public final IGenericCollection<MailAddress> getCc() {
        return getCC();
    }
    /**
     * Sets the sender; only MailAddress values are accepted.
     */
    @Override
    public final void setFrom(IMailAddress value) {
        // null also fails instanceof, so it ends in ArgumentException rather than
        // ArgumentNullException.
        if (!(value instanceof MailAddress)) {
            throw new ArgumentException(ByteStringDecoder.decode(new byte[] {}));
        }
        this.setFrom(TypeHelper.cast(value, MailAddress.class));
    }
    final MessageContext getContext() {
        return context;
    }
    final MsgAttachmentHandler getEncodingState() {
        return encodingState;
    }
    final void setEncodingState(MsgAttachmentHandler encodingState) {
        this.encodingState = encodingState;
    }
    /**
     * Loads a message from a file.
     */
    public static MailMessage load(String fileName) {
        // Empty names are rejected with ArgumentNullException, just like null.
        if (StringHelper.isNullOrEmpty(fileName)) {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}));
        }
        // The stream is disposed in finally whether loading succeeds or throws.
        FileStream fs = FileUtil.openForRead(fileName);
        try {
            MailMessage rv = loadFromStream(fs);
            // The file stream is recorded separately from the load that loadFromStream may already
            // have recorded.
            if (Metering.isEnabled()) {
                Metered.recordStream(fs);
            }
            return rv;
        } finally {
            if (fs != null) {
                fs.dispose();
            }
        }
    }
    /**
     * Loads message from java.io.InputStream.
     */
    public static MailMessage load(InputStream stream) {
        // The caller keeps ownership of the InputStream; nothing here closes it.
        return loadFromStream(Stream.fromJava(stream));
    }
    static MailMessage loadFromStream(Stream stream) {
        // null lets validateLoadOptions pick MsgLoadOptions or EmlLoadOptions from the content.
        MailMessage rv = loadMessage(stream, (LoadOptions) null);
        if (Metering.isEnabled()) {
            Metered.recordLoad();
        }
        return rv;
    }
    /**
     * Loads a message from a stream without metering.
     */
    static MailMessage loadUnmetered(Stream stream) {
        // Same as loadFromStream, but without the Metered.recordLoad call.
        return loadMessage(stream, (LoadOptions) null);
    }
    public static MailMessage load(String fileName, LoadOptions loadOptions) {
        // Unlike load(String), the name is not checked first, so rejecting a bad name is left to
        // FileUtil.openForRead.
        FileStream fs = FileUtil.openForRead(fileName);
        try {
            // Writes into the caller's options object so that loadMessage records the load;
            // loadOptions must not be null on this path.
            loadOptions.metered = true;
            // The length is read before parsing and recorded only after the load succeeds.
            long length = fs.getLength();
            MailMessage mailMessage = loadMessage(fs, loadOptions);
            if (Metering.isEnabled()) {
                Metered.recordLength(length);
            }
            return mailMessage;
        } finally {
            if (fs != null) {
                fs.dispose();
            }
        }
    }
    /**
     * Load message from java.io.InputStream.
     */
    public static MailMessage load(InputStream stream, LoadOptions loadOptions) {
        return loadFromStreamWithOptions(Stream.fromJava(stream), loadOptions);
    }
    static MailMessage loadFromStreamWithOptions(Stream stream, LoadOptions loadOptions) {
        // Also sets the flag on the caller's options object.
        loadOptions.metered = true;
        return loadMessage(stream, loadOptions);
    }
    /**
     * Loads a message from a stream with the given options without setting the metered flag.
     */
    static MailMessage loadUnmeteredWithOptions(Stream stream, LoadOptions loadOptions) {
        return loadMessage(stream, loadOptions);
    }
    /**
     * Stream must be in the provided state (not disposed) at the end of execution
     */
    private static MailMessage loadMessage(Stream stream, LoadOptions loadOptions) {
        // The one-element array lets validateLoadOptions replace null options with defaults; the
        // result is copied back before use.
        LoadOptions[] optionsHolder;
        optionsHolder = new LoadOptions[] { loadOptions };
        MailMessage.validateLoadOptions(stream, optionsHolder);
        loadOptions = optionsHolder[0];
        MailMessage message = null;
        // The position of the format's toString() text in knownHeaders picks the loader. A format
        // missing from that list gives -1 and reaches the default branch.
        switch (MailMessage.knownHeaders.indexOf(loadOptions.getMessageFormat().toString())) {
            case 0:
                message = MailMessage.loadEml(stream, TypeHelper.cast(loadOptions, EmlLoadOptions.class));
                break;
            case 1:
                message = MailMessage.loadMsg(stream, TypeHelper.cast(loadOptions, MsgLoadOptions.class));
                break;
            case 2:
                message = MailMessage.loadMhtml(stream, TypeHelper.cast(loadOptions, MhtmlLoadOptions.class));
                break;
            case 3:
                message = MailMessage.loadEmlx(stream);
                break;
            case 4:
                message = MailMessage.loadHtml(stream, TypeHelper.cast(loadOptions, HtmlLoadOptions.class));
                break;
            case 5:
                message = MailMessage.loadMapi(stream);
                break;
            default:
                throw new FormatNotSupportedException(ByteStringDecoder.decode(new byte[] {}));
        }
        // Applied after every loader, and overrides what the load constructor set from the TNEF
        // option.
        message.setEmbeddedFlag(loadOptions.isEmbedded());
        if (loadOptions.metered && Metering.isEnabled()) {
            Metered.recordLoad();
        }
        // A message holding a view of AmpMessage.contentType is returned converted by toAmpMessage
        // instead of as itself.
        if (message.getAlternateViews().findByContentType(AmpMessage.contentType) != null) {
            return message.toAmpMessage();
        } else {
            return message;
        }
    }
    private static void validateLoadOptions(Stream stream, LoadOptions[] loadOptions) {
        // The stream checks run before the MSG probe reads from the stream.
        if (stream == null) {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[] {}));
        }
        if (!stream.canRead()) {
            throw new NotSupportedException(ByteStringDecoder.decode(new byte[] {}));
        }
        // The content probe decides which default options type is created and is checked against
        // the requested format below.
        boolean isMsg = MapiMessage.isMsgStream(stream);
        if (loadOptions[0] == null && isMsg) {
            loadOptions[0] = new MsgLoadOptions();
        } else if (loadOptions[0] == null) {
            loadOptions[0] = new EmlLoadOptions();
        }
        // Only these six formats pass; any other MessageFormat throws FormatNotSupportedException
        // before loading starts.
        if (loadOptions[0].getMessageFormat() != MessageFormat.getEml() && loadOptions[0].getMessageFormat() != MessageFormat.getMht() && loadOptions[0].getMessageFormat() != MessageFormat.getEmlx() && loadOptions[0].getMessageFormat() != MessageFormat.getMsg() && loadOptions[0].getMessageFormat() != MessageFormat.getHtml() && loadOptions[0].getMessageFormat() != MessageFormat.getTnef()) {
            throw new FormatNotSupportedException(ByteStringDecoder.decode(new byte[] {}));
        }
        // Content and format must agree: an MSG stream with a non-MSG format, or a non-MSG stream
        // with the MSG format, throws InvalidOperationException.
        if (isMsg && loadOptions[0].getMessageFormat() != MessageFormat.getMsg() || !isMsg && loadOptions[0].getMessageFormat() == MessageFormat.getMsg()) {
            throw new InvalidOperationException(StringHelper.format(ByteStringDecoder.decode(new byte[] {}), new Object[] { loadOptions[0].getMessageFormat() }));
        }
    }
    /**
     * Loads an eml message; a signed message keeps a copy of its source stream.
     */
    private static MailMessage loadEml(Stream stream, EmlLoadOptions loadOptions) {
        // Parsing with the caller's options supplies the default charset for parts that declare
        // none.
        MimeMessage mime = MailMessage.parseMime(stream, loadOptions);
        MailMessage message = new MailMessage(mime, loadOptions);
        // The signed-source copy needs a seekable stream, because it restarts at position 0 and
        // copies everything. A signed message from a non-seekable stream keeps no copy, so saves
        // that preserve signed content take the normal path.
        if (stream.canSeek()) {
            if (message.isSigned()) {
                message.sourceStream = new MemoryStream();
                stream.setPosition(0);
                StreamUtils.copyStream(stream, message.sourceStream);
            }
        }
        return message;
    }
    /**
     * Parses the MIME structure of a stream.
     */
    private static MimeMessage parseMime(Stream stream, EmlLoadOptions loadOptions) {
        CharsetResolver.checkName(ByteStringDecoder.decode(new byte[] {}));
        // null options, as passed by loadEmlx, give the parser no default encoding.
        MimeParser reader = new MimeParser(stream, loadOptions != null ? loadOptions.getDefaultEncoding() : null);
        MimeMessage message = reader.readMessage();
        return message;
    }
    /**
     * Loads an MSG message and converts it.
     */
    private static MailMessage loadMsg(Stream stream, MsgLoadOptions loadOptions) {
        // The reader is disposed in finally right after reading. The MapiMessage it produced stays
        // in use until it is disposed after conversion.
        MapiMessageReader msgReader = new MapiMessageReader(stream);
        MapiMessage mapi;
        try {
            msgReader.setParseEmbedded(loadOptions.isEmbedded());
            mapi = msgReader.readMessage();
            // A code page of 20127 makes mapi.loadCodePage() run; an encoding given in the options
            // then overrides whatever code page resulted.
            if (mapi.codePage == 20127)
                mapi.loadCodePage();
            if (loadOptions.getEncoding() != null)
                mapi.codePage = loadOptions.getEncoding().getCodePage();
        } finally {
            if (msgReader != null) {
                msgReader.dispose();
            }
        }
        // The converter is chosen by the MAPI message class.
        AbstractNode converter = MessageFactory.getInstance().create(mapi.getMessageClass());
        converter.setPreserveEmbeddedMessageFormat(loadOptions.getPreserveEmbeddedMessageFormat());
        converter.setKeepOriginalEmailAddresses(loadOptions.getKeepOriginalEmailAddresses());
        converter.setPreserveRtfContent(loadOptions.getPreserveRtfContent());
        converter.setTimeout(loadOptions.getTimeout());
        // The timeout callback passes the converter's sender, cast to MailMessage, on to the
        // options.
        converter.setTimeoutReachedHandler(new TimeoutReachedHandler() {
            @Override
            public void invoke(Object sender, EventArgs args) {
                loadOptions.onTimeoutReached((MailMessage) sender);
            }
        });
        // Preserving TNEF attachments selects convertWithTnef. Both paths use the converter
        // settings copied above.
        MailMessage rv = loadOptions.getPreserveTnefAttachments() ? converter.convertWithTnef(mapi) : converter.convert(mapi);
        mapi.dispose();
        // With signed content decoding requested, the result is the new unsigned message from
        // removeSignature rather than the converted one.
        if (loadOptions.getDecodeSignedContent()) {
            return rv.removeSignature();
        } else {
            return rv;
        }
    }
    /**
     * Loads an mhtml message through the eml loader.
     * 
     */
    private static MailMessage loadMhtml(Stream stream, MhtmlLoadOptions loadOptions) {
        // Only the default encoding and the TNEF option are copied into the EML options, and the
        // MHTML content is then parsed as EML.
        EmlLoadOptions eLoadOptions = new EmlLoadOptions();
        eLoadOptions.setDefaultEncoding(loadOptions.getDefaultEncoding());
        eLoadOptions.setPreserveTnefAttachments(loadOptions.getPreserveTnefAttachments());
        MailMessage m = loadEml(stream, eLoadOptions);
        MailMessage[] holder;
        // fixInlineImageLinks receives the message in a one-element array, and the array's content
        // is read back afterwards.
        holder = new MailMessage[] { m };
        MailMessage.fixInlineImageLinks(holder);
        m = holder[0];
        return m;
    }
    /**
     * Loads an HTML document as a message, using the files of the resource folder when one is given.
     */
    private static MailMessage loadHtml(Stream stream, HtmlLoadOptions loadOptions) {
        if (stream == null) {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[] {}));
        }
        // The whole stream is read as text with StreamReader's default decoding before any
        // resource lookup.
        String html = (new StreamReader(stream)).readToEnd();
        // false: no credit is taken for this internal message.
        MailMessage message = new MailMessage(false);
        String[] resources = null;
        // The resource folder is used only when it is named and exists; otherwise resources stays
        // null and only embedded images are extracted.
        if (!StringHelper.isNullOrEmpty(loadOptions.getPathToResources())) {
            if (DirectoryUtil.exists(loadOptions.getPathToResources())) {
                resources = DirectoryUtil.getFiles(loadOptions.getPathToResources());
            }
        }
        if (resources != null) {
            for (String res : resources) {
                String fileName = PathUtil.getFileName(res);
                // Files whose extension equals any of the first three literals are skipped
                // entirely.
                if (!ByteStringDecoder.decode(new byte[] {}).equals(PathUtil.getExtension(fileName)) && !ByteStringDecoder.decode(new byte[] {}).equals(PathUtil.getExtension(fileName)) && !ByteStringDecoder.decode(new byte[] {}).equals(PathUtil.getExtension(fileName))) {
                    // Files that neither have the fourth literal extension nor carry the fifth
                    // literal as their name become linked resources; the others are linked by
                    // absolute path.
                    if (!ByteStringDecoder.decode(new byte[] {}).equals(PathUtil.getExtension(fileName)) && !ByteStringDecoder.decode(new byte[] {}).equals(fileName)) {
                        // The file becomes a linked resource referenced by a new content id.
                        LinkedResource resource = new LinkedResource(res);
                        ContentDisposition disp = new ContentDisposition(ByteStringDecoder.decode(new byte[] {}));
                        disp.setFileName(fileName);
                        resource.getHeaderState().headers.add(ByteStringDecoder.decode(new byte[] {}), disp);
                        // The content id is a literal prefix followed by a new GUID formatted with
                        // an empty format, so each resource gets its own id.
                        resource.setContentId(StringHelper.concat(new String[] { ByteStringDecoder.decode(new byte[] {}), Guid.newGuid().format("") }));
                        boolean[] replaced;
                        replaced = new boolean[] { false };
                        // The flag array reports whether the HTML referred to the file; a file
                        // that is not referred to is not attached.
                        html = MailMessage.replaceSegment(html, fileName, resource.getContentId(), replaced);
                        if (replaced[0]) {
                            message.getLinkedResources().addItem(resource);
                        }
                    } else {
                        // References to the file are rewritten to its absolute path.
                        String path = FileUtil.getAbsolutePath(res);
                        // The file name goes through escapeRegex before it is formatted into the
                        // pattern; 66 is passed as the regex options.
                        String fn = MailMessage.escapeRegex(fileName);
                        html = StringSplitter.replaceRegex(html, StringHelper.format(ByteStringDecoder.decode(new byte[] {}), new Object[] { fn }), StringHelper.format(ByteStringDecoder.decode(new byte[] {}), new Object[] { path }), 66);
                    }
                }
            }
        }
        // Runs after the folder pass, so that pass saw only the original references.
        html = MailMessage.extractEmbeddedImages(html, message);
        // setHtmlBody already sets bodyIsHtml; isBodyHtml(true) sets it again.
        message.setHtmlBody(html);
        message.isBodyHtml(true);
        // The optional plain view is filled with text extracted from the final HTML, URLs
        // included.
        if (loadOptions.shouldAddPlainTextView()) {
            message.setBody(message.getHtmlBodyText(true));
        }
        return message;
    }
    /**
     * Reads a MAPI message with MsgAttachmentHandler and converts it.
     */
    private static MailMessage loadMapi(Stream stream) {
        // The handler reads the stream directly; no load options reach this path.
        MapiMessage mapi = (new MsgAttachmentHandler(stream)).read();
        AbstractNode nodeConverter = MessageFactory.getInstance().create(mapi.getMessageClass());
        return nodeConverter.convert(mapi);
    }
    /**
     * Load emlx from MemoryStream.
     */
    private static MailMessage loadEmlx(Stream stream) {
        int b = -1;
        List<Byte> array = new List<Byte>();
        // The first line holds the length of the message.
        while ((b = stream.readByte()) != -1 && b != '\n') {
            // The bytes up to the first LF form the length line; the LF is consumed but not
            // stored.
            array.addItem((byte) b);
        }
        int len = 0;
        int[] lengthOutput;
        lengthOutput = new int[] { 0 };
        byte[] buffer = new byte[array.size()];
        Byte[] source = (Byte[]) array.toArray(new Byte[0]);
        Array.copy(Array.boxing(source), 0, Array.boxing(buffer), 0, source.length);
        // The length line is decoded with the default encoding; a line that fails to parse leaves
        // 0.
        IntConverter.tryParseInt(TextEncoding.getDefault().getString(buffer), lengthOutput);
        len = lengthOutput[0];
        // A zero or unparseable length rejects the stream. The parsed value is only checked
        // against zero, and findTrailerLength decides where the message ends.
        if (len == 0) {
            throw new InvalidDataException(ByteStringDecoder.decode(new byte[] {}));
        }
        MemoryStream ms = StreamUtils.copyToMemory(stream);
        // The trailer is cut off the in-memory copy before parsing.
        int trailerLength = MailMessage.findTrailerLength(ms);
        ms.setLength(ms.getLength() - trailerLength);
        // Example: for a length line "1234" the list holds 4 bytes, so parsing starts at offset 4
        // of the copy, while the signed copy below starts at offset 5 of the source, just past the
        // LF.
        ms.seek(array.size(), 0);
        MimeMessage msg = MailMessage.parseMime((Stream) ms, (EmlLoadOptions) null);
        // Wrapped without options, so default EML load options apply.
        MailMessage mailMessage = new MailMessage(msg);
        if (stream.canSeek()) {
            if (mailMessage.isSigned()) {
                mailMessage.sourceStream = new MemoryStream();
                stream.seek(array.size() + 1, 0);
                StreamUtils.copyStream(stream, mailMessage.sourceStream);
            }
        }
        return mailMessage;
    }
    boolean secondaryFlag;
    private AlternateView cachedView;
    private static final String firstEncodedText = StringDecoder.decode(new byte[]{});
    private static final String secondEncodedText = StringDecoder.decode(new byte[]{});
    private static final String thirdEncodedText = StringDecoder.decode(new byte[]{});
    private static final String fourthEncodedText = StringDecoder.decode(new byte[]{});
    /**
     * Measures the trailer that follows the message by reading the bytes backwards.
     */
    private static int findTrailerLength(MemoryStream stream) {
        int trailerLength = 0;
        byte[] bytes = stream.toArray();
        // Reverses a boxed view of the array. Lines are then read from the last byte towards the
        // first, so each line's characters also come out reversed.
        Array.reverse(Array.boxing(bytes));
        StreamReader reader = new StreamReader(new MemoryStream(bytes), TextEncoding.getDefault());
        try {
            int found = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line counts its length plus one for the line break, and the line that stops
                // the loop is counted too: reversed lines of 10, 5 and 20 characters give 11 + 6 +
                // 21 = 38.
                trailerLength += line.length() + 1;
                // Records that the first literal line has been seen; lines are compared in their
                // reversed form.
                if (StringHelper.areEqual(line, StringDecoder.decode(new byte[]{}))) {
                    found = 1;
                }
                // Stops at the second literal once the first has been seen, or at any line that
                // starts and ends with "--". A closing boundary line keeps that shape when
                // reversed.
                if (found != 0 && StringHelper.areEqual(line, StringDecoder.decode(new byte[]{})) || StringHelper.startsWith(line, "--") && StringHelper.endsWith(line, "--")) {
                    break;
                }
            }
            // If the first literal never appears, nothing is trimmed and the whole copy is parsed.
            if (found == 0) {
                trailerLength = 0;
            }
            return trailerLength;
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }
    }
    /**
     * Only HTML that contains the first literal is scanned; any other HTML is returned unchanged.
     */
    private static String extractEmbeddedImages(String html, MailMessage message) {
        if (StringHelper.contains(html, StringDecoder.decode(new byte[]{}))) {
            String fileName = null;
            // Group 1 of the first match saves a file name. The matched literal is replaced before
            // the image scan, and the saved name is written back at the end.
            com.belvovio.parser.internal.regex.Match match = com.belvovio.parser.internal.regex.StringSplitter.match(html, StringDecoder.decode(new byte[]{}));
            if (match.isSuccess()) {
                fileName = match.getGroups().get(1).getValue();
                html = com.belvovio.parser.internal.regex.StringSplitter.replace(html, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            }
            // Each match yields groups 2 to 5 as name, type, charset and base64 data; a match
            // missing any of them is skipped.
            for (com.belvovio.parser.internal.regex.Match entry : new com.belvovio.parser.internal.regex.StringSplitter(StringDecoder.decode(new byte[]{}), 0).matches(html)) {
                String name = entry.getGroups().get(2).getValue();
                String type = entry.getGroups().get(3).getValue();
                String charset = entry.getGroups().get(4).getValue();
                String data = entry.getGroups().get(5).getValue();
                if (!StringHelper.isNullOrEmpty(name) && !StringHelper.isNullOrEmpty(type) && !StringHelper.isNullOrEmpty(charset) && !StringHelper.isNullOrEmpty(data)) {
                    byte[] bytes = com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter.decodeBase64(data);
                    // The resource's data is the decoded base64, and its content type is formatted
                    // from the name and type groups.
                    LinkedResource resource = new LinkedResource(new MemoryStream(bytes), StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{name, type}));
                    resource.setContentId(StringHelper.concat(new String[]{StringDecoder.decode(new byte[]{}), com.belvovio.parser.internal.c.a.e.internal.util.Guid.newGuid().toString("")}));
                    message.getLinkedResources().addItem(resource);
                    // The data reference in the HTML is replaced by a literal followed by the new
                    // content id, so the HTML points at the linked resource.
                    html = TextReplacer.replace(html, entry.toString(), StringHelper.concat(new String[]{StringDecoder.decode(new byte[]{}), resource.getContentId()}));
                    int index = -1;
                    // An attachment with the same media type and byte-identical content duplicates
                    // the new resource. The last such index found is removed, so at most one
                    // attachment goes per image.
                    for (Attachment attachment : message.getAttachments()) {
                        if (attachment.getContentType() != null && StringHelper.areEqual(attachment.getContentType().getMediaType(), resource.getContentType().getMediaType()) && attachment.getContentHolder().getContentStream() != null && resource.getContentHolder().getContentStream() != null && attachment.getContentHolder().getContentStream().getLength() == resource.getContentHolder().getContentStream().getLength() && Arrays.equals(com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.safeCast(attachment.getContentHolder().getContentStream(), MemoryStream.class).toArray(), com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.safeCast(resource.getContentHolder().getContentStream(), MemoryStream.class).toArray())) {
                            index = message.getAttachments().indexOfItem(attachment);
                        }
                    }
                    if (index >= 0) {
                        message.getAttachments().removeAt(index);
                    }
                }
            }
            // The saved file name is written back through a formatted literal after all images
            // have been handled.
            if (fileName != null) {
                html = com.belvovio.parser.internal.regex.StringSplitter.replace(html, StringDecoder.decode(new byte[]{}), StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{fileName}));
            }
        }
        return html;
    }
    /*
     *
     * Nested types
     *
     * */
    private static class MailMessageEnumerator implements IGenericEnumerator {
        /**
         * Same one-shot enumeration as SelfEnumerator; iterator() returns this class.
         */
        private final MailMessage owner;
        private boolean consumed;

        public MailMessageEnumerator(MailMessage owner) {
            this.owner = owner;
            this.consumed = false;
        }

        public final MailMessage getMessage() {
            return owner;
        }

        @Override
        public final boolean hasNext() {
            if (consumed) {
                return false;
            }
            consumed = true;
            return true;
        }

        @Override
        public final void reset() {
            this.consumed = false;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final void dispose() {
        }

        @Override
        public Object next() {
            return this.getMessage();
        }
    }

    /*
    *
    * Validation, import, cloning and saving of the MailMessage instance
    *
    * */
    public static EmlValidationErrorCollection validateMessage(String fileName) {
        EmlValidationErrorCollection result;
        if (StringHelper.isNullOrEmpty(fileName)) {
            // Rejected with ArgumentException, unlike load(String), which throws
            // ArgumentNullException.
            throw new ArgumentException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }
        // Checked before opening, so a missing file raises FileNotFoundException carrying the
        // name.
        if (!com.belvovio.parser.internal.mapi.internal.files.FileUtil.exists(fileName)) {
            throw new FileNotFoundException(StringDecoder.decode(new byte[]{}), fileName);
        }
        FileStream stream = com.belvovio.parser.internal.mapi.internal.files.FileUtil.openRead(fileName);
        try {
            result = validateStream(stream);
            if (MeteredLicense.isEnabled()) {
                Metered.trackUsage(stream);
            }
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
        return result;
    }
    public static EmlValidationErrorCollection validateMessage(InputStream stream) {
        return validateStream(Stream.fromJava(stream));
    }
    static EmlValidationErrorCollection validateStream(Stream stream) {
        if (stream == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        // The validator reads the stream; the caller keeps ownership and disposes it.
        return new EmlValidator(stream).validate();
    }
    public void importMessage(InputStream stream) {
        this.loadFrom(Stream.fromJava(stream));
    }
    void loadFrom(Stream stream) {
        if (stream == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        // The current content is cleared first, so parts of the old message do not survive the
        // import.
        resetContent();
        MimeMessage mime = loadEml2(stream, (EmlLoadOptions) null);
        // A fresh state replaces the old one, which discards headers set before the import.
        // applyMsgAttachment therefore captures getHeaders() before calling this and puts them
        // back afterwards.
        mimeEntity = new MessageState();
        // Passes false here, where loadMime passes true.
        loadParts(mime, false);
        MailBodyUpdater.updateMessage(this);
    }
    public MailMessage deepClone() {
        // false: no credit is taken for the copy. The new instance also gets its own sessionTag,
        // so the clone never equals the original.
        MailMessage message = new MailMessage(false);
        // Handlers are removed while the copy is filled, so adding views, resources and
        // attachments does not run them; they are subscribed again at the end.
        message.unSubscribeFromEvents();
        // The header state is copied through copyFrom into the clone's own state object.
        message.setHeaderInfo(mimeEntity);
        if (textBody != null) {
            message.textBody = StringHelper.copy(textBody);
        }
        if (htmlBody != null) {
            message.htmlBody = StringHelper.copy(htmlBody);
        }
        if (sourceStream != null) {
            // The original's source stream is rewound and then read to its end by the copy.
            sourceStream.setPosition(0);
            message.sourceStream = new MemoryStream();
            StreamUtils.copyStream(sourceStream, message.sourceStream);
        }
        message.bodyIsHtml = this.bodyIsHtml;
        message.bodyEncoding = bodyEncoding;
        message.deliveryNotificationOptions = deliveryNotificationOptions;
        message.setEmbeddedFlag(isEmbeddedFlag());
        message.setMimeBody(getMimeBody());
        // lockObject, sender and encodingState are assigned as shared references.
        message.lockObject = lockObject;
        message.sender = sender;
        if (getCustomHeaders() != null) {
            // The custom header array is deep-cloned, so changing one message's array leaves the
            // other's alone.
            message.setCustomHeaders(com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.castTo(Array.boxing(getCustomHeaders()).deepClone(), String[].class));
        }
        if (alternateViews.size() > 0) {
            for (int i = 0; i < alternateViews.size(); i++) {
                // Each view, resource and attachment is cloned individually. cachedDocument is not
                // carried over, so the clone rebuilds its MIME tree when saved.
                message.alternateViews.addItem(alternateViews.get_Item(i).cloneView());
            }
        }
        if (linkedResources.size() > 0) {
            for (int i = 0; i < linkedResources.size(); i++) {
                message.linkedResources.addItem(linkedResources.get_Item(i).cloneResource());
            }
        }
        if (attachments.size() > 0) {
            for (int i = 0; i < attachments.size(); i++) {
                message.attachments.addItem(attachments.get_Item(i).cloneAttachment());
            }
        }
        if (encodingState != null) {
            message.encodingState = encodingState;
        }
        message.boundaries.addRange(this.boundaries);
        message.subscribeToEvents();
        return message;
    }
    public final void recomposeTnefContent() {
        if (!isEmbeddedFlag() && getMapiReader() != null) {
            refreshMapiData();
        }
    }
    public void setHtmlBody(String value, boolean detectEncoding) {
        int i = detectEncoding ? value.length() : 5000;
        htmlBody = value;
        bodyIsHtml = true;
        resetBodyState();
        if (htmlBody != null && !MimeHeaderEncoder.isSevenBitText(htmlBody, true)
                && (bodyEncoding == null || CodePageHelper2.areSameEncoding(bodyEncoding, TextEncoding.getAscii()))) {
            if (CodePageHelper2.areSameEncoding(getMimeBody(), TextEncoding.getAscii())) {
                if (getSubjectCharset() != null && !CodePageHelper2.areSameEncoding(getSubjectCharset(), TextEncoding.getAscii())) {
                    setMimeBody(getSubjectCharset());
                } else {
                    setMimeBody(PreferredEncodingHolder.INSTANCE.getEncoding());
                }
            } else if (defaultEncoding == null && bodyEncoding == null) {
                String sample = htmlBody.length() <= i ? htmlBody : StringHelper.substring(htmlBody, 0, 5000);
                EncodingSampleBuffer buffer = new EncodingSampleBuffer();
                buffer.append(sample);
                int codePage = buffer.getLength();
                buffer.clear();
                defaultEncoding = CodePageHelper2.getEncodingByCodePage(codePage);
            }
            bodyEncoding = getMimeBody();
        }
        AlternateView view = getDefaultView();
        if (view != null) {
            view.setContent(htmlBody, bodyEncoding, new ContentType(MediaTypeNames.Text.HTML), 0);
        } else {
            AlternateView view1 = AlternateView.createFromString(htmlBody, bodyEncoding, MediaTypeNames.Text.HTML);
            alternateViews.addItem(view1);
        }
        MailBodyUpdater.updateMessage(this);
    }
    public String getHtmlBodyText(boolean showUrl) {
        return (!StringHelper.isNullOrEmpty(htmlBody)) ? new HtmlTextExtractor().extractText(htmlBody, showUrl) : StringHelper.EMPTY;
    }
    public String getHtmlBodyText(HyperlinkRenderingCallback hyperlinkRenderingCallback) {
        return (!StringHelper.isNullOrEmpty(htmlBody)) ? new HtmlTextExtractor().extractText(htmlBody, hyperlinkRenderingCallback) : StringHelper.EMPTY;
    }
    @Override
    public void save(String fileName) {
        if (StringHelper.isNullOrEmpty(fileName)) {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}));
        }
        FileStream stream = new FileStream(fileName, 2, 2);
        try {
            saveAsEml(stream);
            if (MeteredLicense.isEnabled()) {
                Metered.trackUsage(stream);
            }
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }
    public void save(String fileName, SaveOptions options) {
        if (StringHelper.isNullOrEmpty(fileName)) {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}));
        }
        FileStream stream = new FileStream(fileName, 2, 2);
        try {
            saveTo(stream, options);
            if (MeteredLicense.isEnabled()) {
                Metered.trackUsage(stream);
            }
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    public void save(final OutputStream stream, final SaveOptions options) {
        com.belvovio.parser.internal.mapi.internal.streams.StreamBridge.invokeFlush(new com.belvovio.parser.internal.c.a.e.internal.streamcopy.DeferredStreamWriter(stream) {
            @Override
            public void writeTo(Stream stream) {
                MailMessage.this.saveTo(stream, options);
            }
        });
    }
    void saveTo(Stream stream, SaveOptions options) {
        if (stream == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        if (options == null) {
            options = SaveOptions.getDefaultEml();
        }
        MailBodyUpdater.updateMessage(this);
        updateBodyEncoding(options);
        if (options.getMailMessageSaveType() == MailMessageSaveType.getEmlFormat() || options.getMailMessageSaveType() == MailMessageSaveType.getEmlxFormat()) {
            EmlSaveOptions options1 = (EmlSaveOptions) options;
            ContentWriter writer = new ContentWriter(stream);
            if (options1.getMailMessageSaveType().equals(MailMessageSaveType.getEmlxFormat())) {
                // EMLX: reserve a leading line for the message length and fill it in after writing
                long position = stream.getPosition();
                int i = 10;
                writer.write(new byte[]{10});
                stream.setPosition(stream.getPosition() + i);
                writeEml(stream, options1, writer);
                String lengthText = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{stream.getPosition() - position - i});
                stream.setPosition(position);
                stream.write(TextEncoding.getAscii().getBytes(lengthText), 0, i - 1);
                stream.writeByte((byte) 10);
                stream.seek(0, 2);
            } else {
                writeEml(stream, options1, writer);
            }
        } else if (options.getMailMessageSaveType() == MailMessageSaveType.getMHtmlFormat()) {
            MailMessage message = createMhtMessage(com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.safeCast(options, MhtSaveOptions.class));
            EmlSaveOptions options1 = new EmlSaveOptions(MailMessageSaveType.getEmlFormat());
            options1.setCustomProgressHandler(options.getCustomProgressHandler());
            message.saveTo(stream, options1);
        } else if (options.getMailMessageSaveType() == MailMessageSaveType.getOutlookMessageFormat() || options.getMailMessageSaveType() == MailMessageSaveType.getOutlookTemplateFormat() || options.getMailMessageSaveType() == MailMessageSaveType.getOutlookMessageFormatUnicode()) {
            try {
                progressHandler = options.getCustomProgressHandler();
                MapiConversionOptions options1 = (options.getMailMessageSaveType() == MailMessageSaveType.getOutlookMessageFormat()) ? MapiConversionOptions.getASCIIFormat() : MapiConversionOptions.getUnicodeFormat();
                options1.setCustomProgressHandler(options.getCustomProgressHandler());
                options1.setPreserveOriginalDates(com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.safeCast(options, MsgSaveOptions.class).getPreserveOriginalDates());
                options1.setPreserveSignature(com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.safeCast(options, MsgSaveOptions.class).getPreserveSignature());
                if (options.getMailMessageSaveType() == MailMessageSaveType.getOutlookTemplateFormat()) {
                    MapiMessage.fromMailMessage(this, options1).writeTemplate(stream);
                } else {
                    MapiMessage.fromMailMessage(this, options1).writeMsg(stream);
                }
                options1.getProgressHandlerInfo().setEventType(2);
                raiseProgress(options1.getProgressHandlerInfo());
            } finally {
                progressHandler = null;
            }
        } else if (options.getMailMessageSaveType() == MailMessageSaveType.getHtmlFormat()) {
            saveAsHtml(stream, com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.safeCast(options, HtmlSaveOptions.class));
        } else {
            throw new MailException(StringDecoder.decode(new byte[]{}));
        }
    }
    @Override
    public String toString() {
        return getSubject();
    }
    @Override
    public int hashCode() {
        return sessionTag.hashCode();
    }
    @Override
    public boolean equals(Object obj) {
        MailMessage message = com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.safeCast(obj, MailMessage.class);
        return message != null && StringHelper.areEqual(sessionTag, message.sessionTag);
    }
    private void writeEml(Stream stream, EmlSaveOptions options, ContentWriter writer) {
        try {
            progressHandler = options.getCustomProgressHandler();
            ProgressEventHandlerInfo info = new ProgressEventHandlerInfo();
            if (options.getPreserveSignedContent() && sourceStream != null) {
                MailMessage message = MailMessage.load(sourceStream);
                for (String key : getHeaders().getKeys()) {
                    if (message.getHeaders().contains(key) && !StringHelper.isNullOrEmpty(message.getHeaders().get_Item(key))) {
                        continue;
                    }
                    writer.writeHeader(key, getHeaders().get_Item(key), true);
                }
                writer.endHeaders();
                info.setEventType(0);
                info.setTotalMimePartCount(1);
                raiseProgress(info);
                copyToSourceStream(stream);
                info.setEventType(2);
                info.setSavedMimePartCount(1);
                raiseProgress(info);
            } else if ((options.getFileCompatibilityMode() & 2) == 2) {
                MailMessage message = deepClone();
                message.encodingState = getMapiReader();
                message.refreshMapiData();
                message.writeContent(writer, info);
                writer.finish(true);
            } else {
                writeContent(writer, info);
                writer.finish(true);
            }
            info.setEventType(2);
            raiseProgress(info);
        } finally {
            progressHandler = null;
        }
    }

    private static final String textConstant = ByteStringDecoder.decode(new byte[] {});
    private static final String contentTypeArgument = ByteStringDecoder.decode(new byte[] {});
    private static final String strippedHeaderName = ByteStringDecoder.decode(new byte[] {});

    private void updateBodyEncoding(SaveOptions options) {
        if (htmlBody == null) {
            return;
        }
        boolean checkEncoding = false;
        if ((options.getMailMessageSaveType() == MailMessageSaveType.getEmlFormat())
                || (options.getMailMessageSaveType() == MailMessageSaveType.getEmlxFormat())) {
            checkEncoding = TypeHelper.tryCast(options, EmlSaveOptions.class).getCheckBodyContentEncoding();
        } else if (options.getMailMessageSaveType() == MailMessageSaveType.getMHtmlFormat()) {
            checkEncoding = TypeHelper.tryCast(options, MhtSaveOptions.class).getCheckBodyContentEncoding();
        } else if (options.getMailMessageSaveType() == MailMessageSaveType.getHtmlFormat()) {
            checkEncoding = TypeHelper.tryCast(options, HtmlSaveOptions.class).getCheckBodyContentEncoding();
        }
        if (checkEncoding) {
            if (canEncodeWith(htmlBody, bodyEncoding)) {
                return;
            }
            if (!CharsetResolver.areSameEncoding(bodyEncoding, getSubjectCharset())
                    && canEncodeWith(htmlBody, getSubjectCharset())) {
                setMimeBody(getSubjectCharset());
            } else {
                setMimeBody(PreferredEncodingHolder.INSTANCE.getEncoding());
            }

            bodyEncoding = getMimeBody();
        }
    }

    // Checks chunk by chunk that the text survives a round trip through the encoding.
    private boolean canEncodeWith(String s, TextEncoding encoding) {
        if (encoding == null) {
            return false;
        }
        int chunkSize = 100;
        int length = s.length();
        for (int start = 0; start < length; start += chunkSize) {
            if (start + chunkSize > length) {
                chunkSize = length - start;
            }
            String s1 = StringHelper.substring(s, start, chunkSize);
            if (!StringHelper.equals(s1, encoding.getString(encoding.getBytes(s1)))) {
                return false;
            }
        }
        return true;
    }

    private void copyToSourceStream(Stream stream) {
        sourceStream.setPosition(0);
        StreamUtils.copyStream(sourceStream, stream);
    }

    /**
     * Saves the message to the stream in EML format.
     *
     * @param stream
     *     The stream.
     */
    @Override
    public void save(final OutputStream stream) {
        com.belvovio.parser.internal.c.a.e.internal.streamcopy.DeferredWriteInvoker
                .invokeFlush(
                        new com.belvovio.parser.internal.c.a.e.internal.streamcopy.DeferredStreamWriter(stream) {
                            @Override
                            public void writeTo(Stream stream1) {
                                MailMessage.this.saveAsEml(stream1);
                            }
                        });
    }

    void saveAsEml(Stream stream) {
        writeTo(stream, SaveOptions.getDefaultEml());
    }

    /**
     * Gets the addresses to which a read receipt is sent.
     *
     * @return The read receipt addresses.
     */
    public final MailAddressCollection getReadReceiptTo() {
        return mimeEntity.getAdditionalAddresses();
    }

    /**
     * Sets the addresses to which a read receipt is sent.
     *
     * @param value The read receipt addresses.
     */
    public final void setReadReceiptTo(MailAddressCollection value) {
        mimeEntity.setAdditionalAddresses(value);
    }

    final Object getLockObject() {
        return lockObject;
    }

    final boolean isPlainTextOnly() {
        ContentType type =
                TypeHelper.tryCast(getHeaders().get(HeaderNames.getHeaderName(8)), ContentType.class);
        if ((type != null) && type.isTextPlain() && (mimeEntity.getCc().size() == 0)
                && (mimeEntity.getReplyTo().size() == 0) && (mimeEntity.getTo().size() == 0)
                && (mimeEntity.getBcc().size() == 0) && DateTime.op_Equality(mimeEntity.getDate(), DateTime.MinValue)
                && (mimeEntity.getFrom() == null) && (mimeEntity.getSender() == null)
                && (mimeEntity.getBodyText() == null) && (getAttachments().size() == 0)
                && (getLinkedResources().size() == 0)) {
            return true;
        }
        return false;
    }

    /**
     * Creates READ receipt message.
     *
     * @param from
     *     FROM address.
     * @param bodyText
     *     The body TEXT.
     *
     * @return READ receipt message.
     */
    public final MailMessage createReadReceipt(String from, String bodyText) {
        if (StringHelper.isNullOrEmpty(from)) {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[] {}),
                    ByteStringDecoder.decode(new byte[] {}));
        }
        String s = ByteStringDecoder.decode(new byte[] {});
        String s1 = StringHelper.format(ByteStringDecoder.decode(new byte[] {}), new Object[] { getSubject() });
        HeaderCollection collection = new HeaderCollection();
        collection.add(HeaderNames.getHeaderName(8), new ContentType(s));
        String s2 = ByteStringDecoder.decode(new byte[] {});
        HeaderCollection collection1 = new HeaderCollection();
        collection1.add(HeaderNames.getHeaderName(8), new ContentType(s2));
        String s3 = StringHelper.isNullOrEmpty(bodyText)
                ? StringHelper.format(ByteStringDecoder.decode(new byte[] {}), new Object[] { from })
                : bodyText;
        MimePart part1 = new MimePart(collection1);
        part1.setContent(new MemoryStream(TextEncoding.getDefaultEncoding().getBytes(s3)));
        part1.setTransferEncoding(2);
        String s4 = ByteStringDecoder.decode(new byte[] {});
        String s5 = ByteStringDecoder.decode(new byte[] {});
        HeaderCollection collection2 = new HeaderCollection();
        collection2.add(HeaderNames.getHeaderName(8), new ContentType(s4));
        collection2.add(HeaderNames.getHeaderName(4), s5);
        TextLineBuilder builder = new TextLineBuilder();
        builder.appendLine(StringHelper.format(ByteStringDecoder.decode(new byte[] {}), new Object[] { from }));
        builder.appendLine(StringHelper.format(ByteStringDecoder.decode(new byte[] {}),
                new Object[] { getMessageId() }));
        builder.appendLine(ByteStringDecoder.decode(new byte[] {}));
        MimePart part2 = new MimePart(collection2);
        part2.setContent(new MemoryStream(TextEncoding.getDefaultEncoding().getBytes(builder.toString())));
        part2.setTransferEncoding(2);
        List list = new List<>();
        list.addItem(part1);
        list.addItem(part2);
        MailMessage message = new MailMessage(new MimeMessage(collection, list));
        MailBodyUpdater.updateMessage(message);
        message.setFrom(MailAddress.to_MailAddress(from));
        message.setTo(getReadReceiptTo());
        message.setSubject(s1);
        return message;
    }

    /**
     * Adds the alternate view.
     *
     * @param view
     *     The view.
     */
    public void addAlternateView(AlternateView view) {
        if (view == null) {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[] {}));
        }

        getAlternateViews().addItem(view);
    }

    /**
     * Adds the attachment.
     *
     * @param attachment
     *     The attachment.
     */
    public void addAttachment(Attachment attachment) {
        if (attachment == null) {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[] {}));
        }
        getAttachments().addItem(attachment);
    }

    /**
     * Releases all resources used by this message.
     */
    @Override
    public final void dispose() {
        if (this.disposed) {
            return;
        }
        unSubscribeFromEvents();
        dispose(true);
    }

    @Override
    public void close() {
        dispose();
    }

    private static String getSignatureHashName(
            com.belvovio.parser.internal.c.a.e.internal.pkcs7.CmsContentInfo contentInfo) {
        String algorithmName = "nn";
        if ((contentInfo != null) && (contentInfo.getCertificate() != null)
                && (contentInfo.getCertificate().getSignatureAlgorithm() != null)) {
            algorithmName = contentInfo.getCertificate().getSignatureAlgorithm().getValue();
        }

        if (ByteStringDecoder.decode(new byte[] {}).equals(algorithmName)) {
            return ByteStringDecoder.decode(new byte[] {});
        } else if (ByteStringDecoder.decode(new byte[] {}).equals(algorithmName)) {
            return ByteStringDecoder.decode(new byte[] {});
        } else if (ByteStringDecoder.decode(new byte[] {}).equals(algorithmName)) {
            return ByteStringDecoder.decode(new byte[] {});
        } else if (ByteStringDecoder.decode(new byte[] {}).equals(algorithmName)) {
            return ByteStringDecoder.decode(new byte[] {});
        } else if (ByteStringDecoder.decode(new byte[] {}).equals(algorithmName)) {
            return ByteStringDecoder.decode(new byte[] {});
        } else if (ByteStringDecoder.decode(new byte[] {}).equals(algorithmName)) {
            return ByteStringDecoder.decode(new byte[] {});
        } else {
            return ByteStringDecoder.decode(new byte[] {});
        }
    }

    private MailMessage attachDetachedSignature(
            com.belvovio.parser.internal.c.a.e.internal.pkcs7.CmsContentInfo contentInfo) {
        cachedDocument = null;
        sourceStream = null;

        Preconditions.requireNonNull(contentInfo, ByteStringDecoder.decode(new byte[] {}));
        ReadOnlyMailMessage copy = toMessageCopy();

        HeaderCollection collection = copy.getMessageData().buildHeaders();
        copy.getMessageData().setHeaders(new HeaderCollection());

        Object[] os = new Object[] { null };
        byte[] bs = copy.saveToBytes(os);
        copy.getMessageData().setHeaders(collection);
        copy.getHeaders().remove(strippedHeaderName);
        copy.boundaries = (List) os[0];

        String s = StringHelper.concat(new String[] {
            ByteStringDecoder.decode(new byte[] {}), "_", GUID.newGuid().toString()
        });

        copy.boundaries.insertItem(0, s);

        ContentType type = new ContentType(StringHelper.concat(new String[] {
            ByteStringDecoder.decode(new byte[] {}) + getSignatureHashName(contentInfo).toLowerCase()
                    + ByteStringDecoder.decode(new byte[] {}),
            s, "\""
        }));

        if (copy.getHeaders().contains(ByteStringDecoder.decode(new byte[] {}))) {
            copy.getHeaders().set(ByteStringDecoder.decode(new byte[] {}), type);
        } else {
            copy.getHeaders().add(ByteStringDecoder.decode(new byte[] {}), type);
        }

        byte[] bs1 = CmsMessageHelper.encryptMessage(bs, contentInfo, true);
        Attachment attachment = new Attachment(new MemoryStream(bs1),
                ByteStringDecoder.decode(new byte[] {}),
                ByteStringDecoder.decode(new byte[] {}));
        ContentDisposition disposition = new ContentDisposition();
        disposition.setFileName(ByteStringDecoder.decode(new byte[] {}));
        attachment.getContentHolder().setDisposition(disposition);

        copy.unSubscribeFromEvents();
        copy.attachments.addItem(attachment);

        return copy;
    }

    /**
     * Attach signature.
     *
     * @param certificateRawData
     *     Raw data of certificate.
     * @param certificatePassword
     *     Certificate's password.
     * @param detached
     *     If true than create signature as detached.
     *
     * @return MailMessage - Signed message.
     */
    public MailMessage attachSignature(byte[] certificateRawData, String certificatePassword, boolean detached) {
        return attachSignature(new X509Certificate2(certificateRawData, certificatePassword), detached);
    }

    /**
     * Attach signature.
     *
     * @param certificate
     *     Certificate.
     * @param detached
     *     If true than create signature as detached.
     *
     * @return MailMessage - signed message.
     */
    public MailMessage attachSignature(X509Certificate2 certificate, boolean detached) {
        return attachSignatureWith(new com.belvovio.parser.internal.c.a.e.internal.pkcs7.CmsContentInfo(certificate),
                detached);
    }

    MailMessage attachSignatureWith(com.belvovio.parser.internal.c.a.e.internal.pkcs7.CmsContentInfo contentInfo,
            boolean detached) {
        if (!detached) {
            return attachOpaqueSignature(contentInfo);
        } else {
            return attachDetachedSignature(contentInfo);
        }
    }

    /**
     * Attach signature.
     *
     * @param certificateRawData
     *     Raw data of certificate.
     * @param certificatePassword
     *     Certificate's password.
     *
     * @return MailMessage - Signed message.
     */
    public MailMessage attachSignature(byte[] certificateRawData, String certificatePassword) {
        return attachSignature(new X509Certificate2(certificateRawData, certificatePassword));
    }

    /**
     * Attach signature.
     *
     * @param certificate
     *     Certificate.
     *
     * @return MailMessage - Signed message.
     */
    public MailMessage attachSignature(X509Certificate2 certificate) {
        return attachOpaqueSignature(new com.belvovio.parser.internal.c.a.e.internal.pkcs7.CmsContentInfo(certificate));
    }

    MailMessage attachOpaqueSignature(com.belvovio.parser.internal.c.a.e.internal.pkcs7.CmsContentInfo contentInfo) {
        cachedDocument = null;
        sourceStream = null;

        byte[] bs = CmsMessageHelper.encryptMessage(saveToBytes(new Object[] { null }), contentInfo, false);

        ReadOnlyMailMessage copy = new ReadOnlyMailMessage();
        copy.setMessageData(mimeEntity);
        applyPartHeaders(copy, contentTypeArgument);

        copy.attachments = new AttachmentCollection();
        Attachment attachment = new Attachment(new MemoryStream(bs),
                ByteStringDecoder.decode(new byte[] {}),
                ByteStringDecoder.decode(new byte[] {}));
        copy.unSubscribeFromEvents();
        copy.attachments.addItem(attachment);

        return copy;
    }

    private static void applyPartHeaders(MailMessage message, String argument) {
        ContentType type = new ContentType(
                StringHelper.format(ByteStringDecoder.decode(new byte[] {}), new Object[] { argument }));
        if (message.getHeaders().contains(ByteStringDecoder.decode(new byte[] {}))) {
            message.getHeaders().set(ByteStringDecoder.decode(new byte[] {}), type);
        } else {
            message.getHeaders().add(ByteStringDecoder.decode(new byte[] {}), type);
        }

        ContentDisposition disposition;

        disposition = new ContentDisposition(ByteStringDecoder.decode(new byte[] {}));
        disposition.setFileName(ByteStringDecoder.decode(new byte[] {}));
        if (message.getHeaders().contains(ByteStringDecoder.decode(new byte[] {}))) {
            message.getHeaders().set(ByteStringDecoder.decode(new byte[] {}), disposition);
        } else {
            message.getHeaders().add(ByteStringDecoder.decode(new byte[] {}), disposition);
        }

        message.getHeaders().remove(strippedHeaderName);
    }

    private static final String encryptedMediaType = StringDecoder.decode(new byte[]{});
    private static final String secondEncryptedMediaType = StringDecoder.decode(new byte[]{});
    private static final String thirdEncryptedMediaType = StringDecoder.decode(new byte[]{});
    private static final String decryptedSignedHeaderValue = StringDecoder.decode(new byte[]{});
    private static final String encryptedHeaderValue = StringDecoder.decode(new byte[]{});

    //region Static

    /**
     * Load MailMessage from eml document and check the client digital signature.
     * @param fileName i.e: "test.eml".
     * @return  true - if the signature check succeeds,
     * false - otherwise.
     */
    public static boolean checkSignature(String fileName) {
        if (StringHelper.isNullOrEmpty(fileName)) {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }
        if (!FileUtil.exists(fileName)) {
            throw new FileNotFoundException(StringDecoder.decode(new byte[]{}), fileName);
        }
        FileStream fileStr = FileUtil.openRead(fileName);
        try {
            boolean returnIsSignedStream = isSignedStream(fileStr);
            if (MeterHelper.isEnabled()) {
                Metered.recordUsage(fileStr);
            }
            return returnIsSignedStream;
        } finally {
            if (fileStr != null) {
                fileStr.dispose();
            }
        }
    }

    /**
     * Load MailMessage from eml document and check the client digital signature.
     * @param stream i.e: "test.eml".
     * @return  true - if the signature check succeeds,
     * false - otherwise.
     */
    public static boolean checkSignature(InputStream stream) {
        return MailMessage.isSignedStream(Stream.fromJava(stream));
    }

    static boolean isSignedStream(Stream stream) {
        return new SignatureVerifier().loadFromStream(stream);
    }

    /**
     * Check if the client digital signature is valid and return details of the signers.
     *
     * @return The details of the document signers.
     */
    public String[] checkSignature() {
        MemoryStream mem = new MemoryStream();
        try {
            EmlSaveOptions options = SaveOptions.getDefaultEml();
            if (getOriginalIsTnef() == false) {
                options.setPreserveSignedContent(true);
            }
            saveTo(mem, options);
            SignatureVerifier sa = new SignatureVerifier();
            if (sa.loadFromStream(mem)) {
                return sa.getCertificateStrings();
            } else {
                if (sa.getException() != null) {
                    throw sa.getException();
                } else {
                    throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
                }
            }
        } finally {
            if (mem != null) {
                mem.dispose();
            }
        }
    }

    /// <summary>
    /// Check if the client digital signature is valid and return details of the signers.
    /// </summary>
    /// <value>
    /// The certificates of the document signers.
    /// </value>
    public X509Certificate2[] checkSignatureCert() {
        MemoryStream mem = new MemoryStream();
        try {
            EmlSaveOptions options = SaveOptions.getDefaultEml();
            if (getOriginalIsTnef() == false) {
                options.setPreserveSignedContent(true);
            }
            saveTo(mem, options);
            SignatureVerifier sa = new SignatureVerifier();
            if (sa.loadFromStream(mem)) {
                return sa.getCertificates();
            } else {
                if (sa.getException() != null) {
                    throw sa.getException();
                } else {
                    throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
                }
            }
        } finally {
            if (mem != null) {
                mem.dispose();
            }
        }
    }

    /**
     * Remove the client signature from the message.
     * @return An unsigned message.
     */
    public MailMessage removeSignature() {

        MemoryStream attachmentStream = new MemoryStream();
        try {
            boolean attachmentSigned = false;

            ContentType contentTypeHeader = (getHeaders().get_Item(StringDecoder.decode(new byte[]{}))) != null
                    ? new ContentType(getHeaders().get_Item(StringDecoder.decode(new byte[]{})))
                    : new ContentType();
            if (StringHelper.areEqual(contentTypeHeader.getMediaType(), StringDecoder.decode(new byte[]{}), (short) 5)
                    || StringHelper.areEqual(contentTypeHeader.getMediaType(), StringDecoder.decode(new byte[]{}), (short) 5)) {
                for (int i = 0; i < getAttachments().size(); i++) {
                    Attachment attachment = getAttachments().get_Item(i);

                    if ((StringHelper.areEqual(attachment.getContentType().getMediaType(), StringDecoder.decode(new byte[]{}), (short) 5)
                            || StringHelper.areEqual(attachment.getContentType().getMediaType(), StringDecoder.decode(new byte[]{}), (short) 5))
                            && StringHelper.areEqual(attachment.getName(), StringDecoder.decode(new byte[]{}), (short) 5)) {
                        saveAsEml(attachmentStream);
                        MailMessage msg = MailMessage.loadMessage(attachmentStream);
                        msg.getHeaders().setHeader(StringDecoder.decode(new byte[]{}), new ContentType());
                        msg.getAttachments().removeAt(i);
                        return msg;
                    }
                }
            }

            for (AlternateView view : getAlternateViews()) {
                if ((StringDecoder.decode(new byte[]{}).equals(view.getContentType().getMediaType())
                        || StringDecoder.decode(new byte[]{}).equals(view.getContentType().getMediaType()))
                        && (StringDecoder.decode(new byte[]{}).equals(view.getContentType().getParameters().get_Item(StringDecoder.decode(new byte[]{}))) || StringDecoder.decode(new byte[]{}).equals(view.getContentType().getName()))) {

                    view.copyStreamIn(attachmentStream);
                    attachmentSigned = true;
                    break;
                }
            }

            for (Attachment attachment : getAttachments()) {
                if ((StringDecoder.decode(new byte[]{}).equals(attachment.getContentType().getMediaType())
                        || StringDecoder.decode(new byte[]{}).equals(attachment.getContentType().getMediaType()))
                        && (StringDecoder.decode(new byte[]{}).equals(attachment.getContentType().getParameters().get_Item(StringDecoder.decode(new byte[]{})))
                        || StringDecoder.decode(new byte[]{}).equals(attachment.getContentType().getName()))) {
                    attachment.copyStreamIn(attachmentStream);

                    attachmentSigned = true;
                    break;
                }
            }

            if (!attachmentSigned) {
                throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
            }

            //This is a signed attachment
            byte[] signedBytes = attachmentStream.toArray();
            byte[] contentBytes = CmsMessageHelper.extractSignedContent(signedBytes, (DataSource) null);

            MailMessage messageWithoutSignature = new MailMessage(false);
            messageWithoutSignature.setHeaderInfo(this.mimeEntity);
            messageWithoutSignature.getHeaders().setHeader(StringDecoder.decode(new byte[]{}), new ContentType());

            MimeReader mimeReader = new MimeReader(new MemoryStream(contentBytes));
            try {
                MultipartEntity m = (MultipartEntity) mimeReader.readMessage();

                messageWithoutSignature.parsePart(m);
            } finally {
                if (mimeReader != null) {
                    mimeReader.dispose();
                }
            }
            return messageWithoutSignature;
        } finally {
            if (attachmentStream != null) {
                attachmentStream.dispose();
            }
        }
    }

    /**
     * Decrypt an encrypted message without a certificate.
     * @return Decrypted message
     */
    public MailMessage decrypt() {
        return decrypt(null);
    }

    /**
     * Decrypt an encrypted message where the key is protected with a password.
     *
     * @param certificateRawData The certificate containing the private key used for decryption.
     * @param certificatePassword The password for the private key if needed.
     * @return The decrypted message.
     */
    public MailMessage decrypt(byte[] certificateRawData, String certificatePassword) {
        return decrypt(new X509Certificate2(certificateRawData, certificatePassword));
    }

    /**
     * Decrypt an encrypted message with the given certificate.
     *
     * @param certificate The certificate containing the private key used for decryption.
     * @return The decrypted message.
     */
    public MailMessage decrypt(X509Certificate2 certificate) {
        byte[] contentBytes = null;
        MemoryStream attachmentStream = new MemoryStream();
        try {

            ContentType contentTypeHeader = (getHeaders().get_Item(StringDecoder.decode(new byte[]{}))) != null
                    ? new ContentType(getHeaders().get_Item(StringDecoder.decode(new byte[]{})))
                    : new ContentType();

            if (encryptedMediaType.equals(contentTypeHeader.getMediaType())
                    || secondEncryptedMediaType.equals(contentTypeHeader.getMediaType())
                    || thirdEncryptedMediaType.equals(contentTypeHeader.getMediaType())) {
                for (Attachment aAttachment : getAttachments()) {
                    if (StringDecoder.decode(new byte[]{}).equals(aAttachment.getName())) {
                        aAttachment.copyStreamIn(attachmentStream);
                        //This is an encrypted attachment
                        switch (parameterSwitch.a(contentTypeHeader.getParameters().get_Item(StringDecoder.decode(new byte[]{})))) {
                            case 11:
                                contentBytes = CmsMessageHelper.extractSignedContent(attachmentStream.toArray(), (DataSource) null);
                                break;
                            case 12:
                                contentBytes = CmsMessageHelper.decrypt(attachmentStream.toArray(), certificate);
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                }
            }

            if (contentBytes == null) {
                for (AttachmentBase aAttachment : getAllParts()) {
                    if (encryptedMediaType.equals(aAttachment.getContentType().getMediaType())
                            || secondEncryptedMediaType.equals(aAttachment.getContentType().getMediaType())) {
                        ContentType aContentType = aAttachment.getContentType();
                        aAttachment.copyStreamIn(attachmentStream);
                        //This is an encrypted attachment
                        switch (parameterSwitch.a(aContentType.getParameters().get_Item((StringDecoder.decode(new byte[]{}))))) {
                            case 11:
                                contentBytes = CmsMessageHelper.extractSignedContent(attachmentStream.toArray(), (DataSource) null);
                                break;
                            case 12:
                                contentBytes = CmsMessageHelper.decrypt(attachmentStream.toArray(), certificate);
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                }
            }

            if (contentBytes == null) {
                throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
            }

            MailMessage messageWithoutAttachment = new MailMessage(false);
            messageWithoutAttachment.setHeaderInfo(this.mimeEntity);
            messageWithoutAttachment.getHeaders().remove(StringDecoder.decode(new byte[]{}));

            MimeReader mimeReader = new MimeReader(new MemoryStream(contentBytes));
            try {
                MultipartEntity m = (MultipartEntity) mimeReader.readMessage();
                messageWithoutAttachment.parsePart(m);
            } finally {
                if (mimeReader != null) {
                    mimeReader.dispose();
                }
            }

            // A signed decrypted message gets its part headers reapplied.
            if (messageWithoutAttachment.isSigned()) {
                applyPartHeaders(messageWithoutAttachment, decryptedSignedHeaderValue);
            }

            return messageWithoutAttachment;

        } finally {
            if (attachmentStream != null) {
                attachmentStream.dispose();
            }
        }
    }

    /**
     * Encrypt with a certificate.
     *
     * @param certificateRawData The certificate to use for encryption.
     * @param certificatePassword The password for the certificate if needed for extracting the public key.
     * @return The encrypted message.
     */
    public MailMessage encrypt(byte[] certificateRawData, String certificatePassword) {
        return encrypt(new X509Certificate2(certificateRawData, certificatePassword));
    }

    /**
     * Encrypt with the certificate using the public key.
     * @param certificate The certificate to use for encryption.
     * @return The encrypted message.
     */
    public MailMessage encrypt(X509Certificate2 certificate) {
        if (null == certificate) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        cachedDocument = null;
        sourceStream = null;

        byte[] contentBytes = null;
        List boundaries;
        Object[] outBoundaries = new Object[1];
        contentBytes = saveToBytes(outBoundaries);
        boundaries = (List) outBoundaries[0];

        contentBytes = CmsMessageHelper.encryptForRecipient(contentBytes, certificate);
        ReadOnlyMailMessage encryptedMessage = new ReadOnlyMailMessage();
        encryptedMessage.setHeaderInfo(mimeEntity);
        applyPartHeaders(encryptedMessage, encryptedHeaderValue);

        encryptedMessage.attachments = new AttachmentCollection();

        Attachment smimeAttachment = new Attachment(new MemoryStream(contentBytes), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

        encryptedMessage.attachments.addItem(smimeAttachment);

        return encryptedMessage;
    }

    /**
     * Encrypt with the list of certificate using the public key.
     *
     * @param certificates The list of certificates to use for encryption.
     * @return The encrypted message.
     */
    public MailMessage encrypt(X509Certificate2[] certificates) {
        if (null == certificates || 0 == certificates.length) {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}));
        }

        cachedDocument = null;
        sourceStream = null;

        byte[] contentBytes = null;
        List boundaries;
        Object[] outBoundaries = new Object[1];
        contentBytes = saveToBytes(outBoundaries);
        boundaries = (List) outBoundaries[0];

        contentBytes = CmsMessageHelper.encryptForRecipients(contentBytes, certificates);
        ReadOnlyMailMessage encryptedMessage = new ReadOnlyMailMessage();
        encryptedMessage.setHeaderInfo(mimeEntity);
        applyPartHeaders(encryptedMessage, encryptedHeaderValue);

        encryptedMessage.attachments = new AttachmentCollection();

        Attachment smimeAttachment = new Attachment(new MemoryStream(contentBytes), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

        encryptedMessage.attachments.addItem(smimeAttachment);

        return encryptedMessage;
    }

    /**
     * DKIM signs the current message.
     *
     * @param rsa The RSA key to use for signing.
     * @param signatureInfo The signing info.
     * @return The signed message.
     */
    public MailMessage dKIMSign(RSACryptoServiceProvider rsa, DKIMSignatureInfo signatureInfo) {
        DkimSigner sg = new DkimSigner(rsa, signatureInfo);
        return sg.sign(this);
    }

    /**
     * Parses a mail message to determine if it was a bounced message.
     * Returns a BounceResult containing details.
     * @return The bounced message.
     */
    public BounceResult checkBounced() {
        BounceMailParser tempBounceMailParser = new BounceMailParser();
        return tempBounceMailParser.parse(this);
    }

    //endregion

    //region GenericEnumerable

    @Override
    public final IGenericEnumerator<MailMessage> iterator() {
        return new MailMessageEnumerator(this);
    }

    //endregion

    final void raiseProgress(ProgressEventHandlerInfo eh) {
        ConversionProgressEventHandler handler = this.progressHandler;
        if (handler != null) {
            handler.invoke(eh);
        }
    }

    final void setHeaderInfo(MailMessageProperties mmh) {
        ArgumentValidator.checkNotNull(mmh, StringDecoder.decode(new byte[]{}));
        mimeEntity.copyFrom(mmh);
    }

    final void readHeaders(Stream inputStream) {
        MimeMessage mimeMessage = new MimeReader(inputStream).readMessage();
        mimeEntity = new MailMessageProperties(mimeMessage != null ? mimeMessage.getHeaders() : new HeaderCollection());
    }

    final String toMimeString() {
        GrowableMemoryStream ms = new GrowableMemoryStream();
        try {
            ContentWriter sw = new ContentWriter(ms);
            sw.writeHeaders(mimeEntity.getExportHeaders());
            sw.writeLine();
            sw.flush();

            return ms.toString();
        } finally {
            if (ms != null) {
                ms.dispose();
            }
        }
    }

    final void clearCache() {
    }

    final void writeTo(MessageBase messageBase, ProgressEventHandlerInfo eh) {
        buildMimeParts();

        if (eh != null) {
            eh.setEventType(0);
            eh.setTotalMimePartCount(MailMessage.countMimeParts(mimeEntity.getBody()));
            raiseProgress(eh);
        }

        //Load to the destination message.
        messageBase.setHandler(getMimeBody());

        //Transfer data from message header properties.
        mimeEntity.writeTo(messageBase, eh, new ConversionProgressEventHandler() {
            @Override
            public void invoke(ProgressEventHandlerInfo e) {
                MailMessage.this.raiseProgress(e);
            }

        });
    }

    private static int countMimeParts(MimeHeaderEncoder part) {
        if (TypeHelper.isInstance(part, MultipartEntity.class)) {
            int count = 0;
            Iterator iterator = ((MultipartEntity) part).getParts().iterator();
            while (iterator.hasNext()) {
                MimeHeaderEncoder subPart = (MimeHeaderEncoder) iterator.next();
                count += countMimeParts(subPart);
            }

            return count;
        } else {
            return 1;
        }
    }

    private static final String LITERAL_ALPHA = StringDecoder.decode(new byte[] {});
    private static final String LITERAL_BETA = StringDecoder.decode(new byte[] {});
    private static final String LITERAL_GAMMA = StringDecoder.decode(new byte[] {});
    private static final String LITERAL_DELTA = StringDecoder.decode(new byte[] {});
    private static final String LITERAL_EPSILON = StringDecoder.decode(new byte[] {});
    private static final String LITERAL_ZETA = StringDecoder.decode(new byte[] {});

    boolean isBodyHtml;
    
    /**
     * Gets corresponding flags string for the delivery notification options.
     * 
     * @return Flags text.
     */
    final String flagsToString() {
        if (deliveryNotificationOptions != 0) {
            TextBuilder2 sb = new TextBuilder2(StringDecoder.decode(new byte[] {}));
            boolean flag = false;
            if (deliveryNotificationOptions == 134217728) {
                sb.append(StringDecoder.decode(new byte[] {}));
                return sb.toString();
            }

            if ((deliveryNotificationOptions & 1) > 0) {
                sb.append(StringDecoder.decode(new byte[] {}));
                flag = true;
            }

            if ((deliveryNotificationOptions & 2) > 0) {
                if (flag) {
                    sb.append(",");
                }
                sb.append(StringDecoder.decode(new byte[] {}));
                flag = true;
            }

            if ((deliveryNotificationOptions & 4) > 0) {
                if (flag) {
                    sb.append(",");
                }
                sb.append(StringDecoder.decode(new byte[] {}));
            }

            return sb.toString();
        }

        return StringHelper.EMPTY;
    }

    /**
     * Stores the payload and updates the message from it.
     * 
     * @param payload Data storage.
     */
    final void setMapiReader(Object payload) {
        this.lockObject = payload;
        MailBodyUpdater.updateMessage(this);
    }

    protected void dispose(boolean disposing) {
        if (disposing && !this.disposed) {
            this.disposed = true;
            if (this.alternateViews != null) this.alternateViews.dispose();
            if (this.attachments != null) this.attachments.dispose();
            if (this.alternateView != null) alternateView.dispose();
            if (this.linkedResources != null) linkedResources.dispose();			
            this.textBody = null;
            this.htmlBody = null;
            this.defaultEncoding = null;
            this.bodyEncoding = null;
        }
    }

    /**
     * Gets AmpMessage
     * 
     * @return return AmpMessage.
     */
    private AmpMessage createAmpMessage() {
        // Create amp message and setup parameters
        AmpMessage message = new AmpMessage();
        message.setMimeEntity(this.mimeEntity);

        
        if (this.textBody != null) message.textBody = StringHelper.copy(this.textBody);
        
        if (this.htmlBody != null) message.htmlBody = StringHelper.copy(this.htmlBody);
        
        if (this.sourceStream != null) {
            this.sourceStream.setPosition(0);
            message.sourceStream = new MemoryStream();
            StreamUtils.copy(this.sourceStream, message.sourceStream);
        }

        message.isBodyHtml = this.isBodyHtml;
        message.bodyEncoding = this.bodyEncoding;
        message.deliveryNotificationOptions = this.deliveryNotificationOptions;
        message.embeddedFlag = this.embeddedFlag;
        message.defaultEncoding = this.defaultEncoding;

        if (this.alternateViews.size() > 0) {
            for (int i = 0; i < this.alternateViews.size(); i++) {
                message.alternateViews.addItem(this.alternateViews.get_Item(i).copy());
            }
        }

        if (this.linkedResources.size() > 0) {
            for (int i = 0; i < this.linkedResources.size(); i++) {
                message.linkedResources.addItem(this.linkedResources.get_Item(i).copy());
            }
        }

        if (this.attachments.size() > 0) {
            for (int i = 0; i < this.attachments.size(); i++) {
                message.attachments.addItem(this.attachments.get_Item(i).copy());
            }
        }

        message.boundaries.addRange(this.boundaries);

        // Get mime data for the contained alternative views
        AlternateView amp = message.getAlternateViews().findByMediaType(AmpMessage.AMP_MEDIA_TYPE);
        if (amp != null) {
            message.ampContent = amp.getMimePart().getData();
        }

        return message;
    }
    
    /**
     * Gets MessageCopy
     * 
     * @return return message copy.
     */
    private ReadOnlyMailMessage createMessageCopy() {

        // Create copy and setup parameters
        ReadOnlyMailMessage messageCopy = new ReadOnlyMailMessage();
        messageCopy.setMimeEntity(this.mimeEntity);


        if (this.textBody != null)
            messageCopy.textBody = StringHelper.copy(this.textBody);

        if (this.htmlBody != null)
            messageCopy.htmlBody = StringHelper.copy(this.htmlBody);

        if (this.sourceStream != null) {
            this.sourceStream.setPosition(0);
            messageCopy.sourceStream = new MemoryStream();
            StreamUtils.copy(this.sourceStream, messageCopy.sourceStream);
        }

        messageCopy.isBodyHtml = this.isBodyHtml;
        messageCopy.bodyEncoding = this.bodyEncoding;
        messageCopy.deliveryNotificationOptions = this.deliveryNotificationOptions;
        messageCopy.embeddedFlag = this.embeddedFlag;
        messageCopy.defaultEncoding = this.defaultEncoding;

        if (this.alternateViews.size() > 0) {
            for (int i = 0; i < this.alternateViews.size(); i++) {
                messageCopy.alternateViews.addItem(this.alternateViews.get_Item(i).copy());
            }
        }

        if (this.linkedResources.size() > 0) {
            for (int i = 0; i < this.linkedResources.size(); i++) {
                messageCopy.linkedResources.addItem(this.linkedResources.get_Item(i).copy());
            }
        }

        if (this.attachments.size() > 0) {
            for (int i = 0; i < this.attachments.size(); i++) {
                messageCopy.attachments.addItem(this.attachments.get_Item(i).copy());
            }
        }

        messageCopy.boundaries.addRange(this.boundaries);

        return messageCopy;
    }

    /**
     * Fits the inline resources of the message to its HTML body.
     * 
     * @param tempArray Array with temporary value.
     */
    private static void fitInlineResources(MailMessage[] tempArray) {
        String htmlBody = tempArray[0].getHtmlBody();
        Iterable matches = com.belvovio.parser.internal.regex.StringSplitter.findMatches(htmlBody, StringDecoder.decode(new byte[] {}), 0);

        for (LinkedResource cnt : tempArray[0].linkedResources) {
            if (cnt.getContentLink() != null) {
                if (cnt.getContentLink().isAbsoluteUri()) {
                    if (StringHelper.startsWith(cnt.getContentLink().getScheme(), StringDecoder.decode(new byte[] {}))) {
                        String linkPath = StringHelper.EMPTY;
                        for (com.belvovio.parser.internal.regex.Match match : (Iterable<com.belvovio.parser.internal.regex.Match>) matches) {
                            if (StringHelper.isNullOrEmpty(match.getValue())) {
                                continue;
                            }
                            linkPath = StringHelper.trim(StringHelper.substring(match.getValue(), 5, match.getValue().length() - 6), new char[] {});
                            if (StringHelper.indexOf(cnt.getContentLink().getOriginalString(), linkPath, (short) 4) != -1) {
                                break;
                            }

                            linkPath = StringHelper.EMPTY;
                        }

                        String guidLink = StringHelper.replace(StringHelper.valueOf(cnt.getContentId()), "-", StringHelper.EMPTY);
                        cnt.setContentId(StringHelper.concat(new String[] { cnt.getContentLink().getSegments()[cnt.getContentLink().getSegments().length - 1], "@", StringHelper.substring(guidLink, 0, 8), ".", StringHelper.substring(guidLink, 9, 8) }));
                        if (!StringHelper.areEqual(linkPath, StringHelper.EMPTY)) {
                            htmlBody = tempArray[0].replaceResourceLink(htmlBody, cnt, linkPath);
                        }

                        cnt.setContentLink((MailboxUri) null);
                    }
                } else {
                    if ((cnt.getMimePart() != null) && (cnt.getMimePart().getContentDisposition() != null) && StringHelper.areEqual(cnt.getMimePart().getContentDisposition().getFileName(), cnt.getContentLink().getOriginalString())) {
                        for (com.belvovio.parser.internal.regex.Match match : (Iterable<com.belvovio.parser.internal.regex.Match>) matches) {
                            if (StringHelper.isNullOrEmpty(match.getValue())) {
                                continue;
                            }

                            String linkPath = StringHelper.trim(StringHelper.substring(match.getValue(), 5, match.getValue().length() - 6), new char[] {});
                            if (StringHelper.indexOf(cnt.getContentLink().getOriginalString(), linkPath, (short) 5) != -1) {
                                htmlBody = tempArray[0].replaceResourceLink(htmlBody, cnt, linkPath);
                            }
                        }
                    }
                }
            }
        }

        tempArray[0].setHtmlBody(MailMessage.updateHtmlLinks(htmlBody, tempArray[0]));
    }

    /**
     * Copy headers to the target collection.
     * 
     * @param part Mime part which headers are to be copied.
     * @param headers Headers collection to copy headers to.
     */
    private static void copyHeaders(MimePart part, HeaderCollection headers) {
        if (part == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[] {}));
        }

        if (headers == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[] {}));
        }

        for (String key : part.getHeaders().getAllKeys()) {
            switch (SWITCH_MAP.lookup(StringHelper.toLowerInvariant(key))) {
            case 13:
            case 25:
                continue;
            default:
                for (Object objKey : part.getHeaders().getValues(key)) {
                    if (HeaderNames.isKnown(key)) {
                        headers.addKnown(key, objKey);
                    } else {
                        headers.addCustom(key, objKey);
                    }
                }

                break;
            }
        }
    }

    /**
     * Copy extra headers to the target collection.
     * 
     * @param part Mime part which headers are to be copied.
     * @param headers Headers collection to copy headers to.
     */
    private static void copyExtraHeaders(MimePart part, HeaderCollection headers) {
        if (part == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[] {}));
        }

        if (headers == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[] {}));
        }

        for (String key : part.getHeaders().getAllKeys()) {
            String lowerInvariant = key.trim().toLowerCase();
            if (headers.contains(key)) {
                continue;
            }

            if (lowerInvariant.startsWith(StringDecoder.decode(new byte[] {})) && !lowerInvariant.startsWith(StringDecoder.decode(new byte[] {}))) {
                for (Object objKey : part.getHeaders().getValues(key)) {
                    if (HeaderNames.isKnown(key)) {
                        headers.addKnown(key, objKey);
                    } else {
                        headers.addCustom(key, objKey);
                    }
                }
            }
        }
    }

    /**
     * Moves the message content into a MAPI attachment of the message.
     */
    private void rebuildAsMapiAttachment() {
        String visibleBody = this.getBody();
        if (this.getMapiReader() == null) {
            MapiConversionOptions conversionOptions = new MapiConversionOptions();
            conversionOptions.setPreserveSignature(true);
            MapiMessage mapiMessage = MapiMessage.fromMailMessage(this, conversionOptions);
            this.setMapiReader(new MsgAttachmentHandler(mapiMessage));
        } else {
            List attachments = new List<>();

            for (Attachment att : this.attachments) {
                attachments.addItem(att);
            }

            for (LinkedResource lnk : this.linkedResources) {
                attachments.addItem(lnk);
            }

            for (AlternateView view : this.alternateViews) {
                for (LinkedResource lnk : view.getLinkedResources()) {
                    attachments.addItem(lnk);
                }
            }

            this.getMapiReader().addAttachments(attachments);
            this.getMapiReader().addAlternateViews(this.alternateViews);
        }

        this.attachments.clear();
        this.alternateViews.clear();
        this.linkedResources.clear();

        this.setBody(visibleBody);
        MemoryStream memory = new MemoryStream();
        this.getMapiReader().save(memory);
        String fileName = !StringHelper.isNullOrEmpty(this.getMapiReader().fileName) ? this.getMapiReader().fileName : StringDecoder.decode(new byte[] {});
        this.attachments.addItem(new Attachment(memory, fileName, MsgAttachmentHandler.MEDIA_TYPE));
    }

    /**
     * Clear current message.
     */
    private void reset() {
        this.alternateViews = new AlternateViewCollection();
        this.attachments = new AttachmentCollection();
        this.linkedResources = new LinkedResourceCollection();
        this.alternateView = null;
        this.textBody = null;
        this.htmlBody = null;
        this.bodyEncoding = null;
        this.isBodyHtml = false;
        this.disposed = false;
        this.mimeEntity = null;
        this.deliveryNotificationOptions = 0;
    }

    /**
     * Extract data from Mime message.
     */
    private void loadFromMime(MimeMessage document, boolean keepDocument) {
        if (document != null) {
            if (keepDocument && document.getParts().size() > 0) {
                this.cachedDocument = document;
            }

            this.mimeEntity = new MailMessageProperties(document.getHeaders());
            processMultipart((MultipartEntity) document);
            if (document.getContentType() != null && !this.isSigned() && !this.isEncrypted()) {
                this.mimeEntity.buildHeaders().addKnown(StringDecoder.decode(new byte[] {}), document.getContentType());
            }
        } else {
            this.mimeEntity = new MailMessageProperties(new HeaderCollection());
        }

        this.configureDefaultEncoding(document);
        this.extractContentLocation(document);
        this.extractContentId(document);
    }

    /**
     * Configure default encoding
     * 
     * @param mime Source message, may be null.
     */
    private void configureDefaultEncoding(MimeMessage mime) {
        if (this.defaultEncoding == null) {
            if (this.getDefaultEncoding() != null) {
                this.defaultEncoding = this.getDefaultEncoding();
            } else if (mime != null) {
                this.defaultEncoding = mime.getHeaderEncoding();
            } else {
                this.defaultEncoding = MimeParser.defaultEncoding;
            }
        }

        if (this.getDefaultEncoding() == null && this.defaultEncoding != null || this.defaultEncoding != null && this.encodingDetected) {
            TextHeader hdr = (TextHeader) TypeHelper.as(this.mimeEntity.buildHeaders().getHeaderObject(HeaderNames.getName(30)), TextHeader.class);
            if (hdr != null) {
                hdr.setEncoding(this.defaultEncoding);
            }
        }
    }

    private void extractContentId(MimeMessage mime) {
        if ((mime != null) && (mime.getTrailingStream() != null) && mime.getTrailingStream().canRead()) {
            MemoryStream bodyData = (MemoryStream) TypeHelper.as(mime.getTrailingStream(), MemoryStream.class);
            if ((bodyData != null) && (bodyData.getLength() > 0)) {
                TextEncoding txtEncoding = this.defaultEncoding;
                if (txtEncoding == null) {
                    txtEncoding = TextEncoding.getDefault();
                }

                this.mimeEntity.setContentId(StringHelper.trimChars(txtEncoding.getString(bodyData.toArray()), '\r', '\n'));
            }
        }
    }

    private void extractContentLocation(MimeMessage mime) {
        if ((mime != null) && mime.getContentStream().canRead()) {
            MemoryStream bodyData = (MemoryStream) TypeHelper.as(mime.getContentStream(), MemoryStream.class);
            if ((bodyData != null) && (bodyData.getLength() > 0)) {
                TextEncoding txtEncoding = this.defaultEncoding;
                if (txtEncoding == null) {
                    txtEncoding = TextEncoding.getDefault();
                }

                this.mimeEntity.setContentLocation(StringHelper.trimChars(txtEncoding.getString(bodyData.toArray()), '\r', '\n'));
            }
        }
    }

    /**
     * Process multipart entries for mail message
     * 
     * @param entity Multipart mime entity.
     */
    private void processParts(MimeEntity entity) {
        if (entity == null || TypeHelper.as(entity, MultipartEntity.class) == null) {
            return;
        }

        this.addBoundary((MimeEntity) TypeHelper.as(entity, MultipartEntity.class));
        List<MimeEntity> collection = ((MultipartEntity) entity).getParts();
        if (collection == null || collection.size() < 1) {
            return;
        }

        for (MimeEntity mimeEntity : collection) {
            MimePart ent = (MimePart) mimeEntity;
            ContentType contentType = ent.getContentType();
            if (contentType == null) {
                contentType = new ContentType(StringDecoder.decode(new byte[] {}));
                ent.setContentType(contentType);
            }

            String mediaType = StringHelper.toLowerInvariant(contentType.getMediaType());


            switch (SWITCH_MAP.lookup(mediaType)) {
            case 14:
                this.processMultipart((MultipartEntity) TypeHelper.as(ent, MultipartEntity.class));
                break;

                case 15:
                    this.parseEmbeddedMessage((MimeEntity) ent, true);
                    break;
                    case 16:
                    case 17:
                        AlternateView avItem3 = new AlternateView();
                        this.fillAlternateView(ent, avItem3);
                        if (avItem3.getContentStream() != null && avItem3.getContentStream().getLength() > 0) {
                            this.getAlternateViews().addItem(avItem3);
                        }
                        break;

                case 18:
                    if (this.textBody == null) {
                        this.parseTextBodyPart(ent, false, null);
                    }

                    break;

                case 19:
                    this.parseHtmlBodyPart(ent, false, null);
                    break;
                default:
                    if ((ent.getHeaders().contains(StringDecoder.decode(new byte[] {})) 
                            && StringDecoder.decode(new byte[] {}).equals(ent.getHeaders().get_Item(StringDecoder.decode(new byte[] {})))) 
                            || (StringHelper.startsWith(mediaType, StringDecoder.decode(new byte[] {})) && !StringHelper.isNullOrEmpty(contentType.getName()))) {
                        this.getAttachments().addItem(new Attachment(ent));
                    } else {
                        this.getAlternateViews().addItem(new AlternateView(ent));
                    }
                    break;
            }
        }
    }

    /**
     * Check if mime part contains attachment
     * 
     * @param part Check that contains disposition.
     * @return return TRUE if contain disposition.
     */
    private static boolean isAttachment(MimePart part) {
        ContentDisposition cd = part.getContentDisposition();
        return cd != null && StringHelper.compareEquals(cd.getDispositionType(), StringDecoder.decode(new byte[] {}), (short) 5);
    }

    /**
     * Parse and set body from part.
     * 
     * @param ent Mime part.
     * @param keepDocument Set to true if keep original document.
     * @param alternateView Alternate view from part.
     * @return String body from part.
     */
    private String parseBodyPart(MimePart ent, boolean keepDocument, AlternateView alternateView) {
        if (alternateView == null) {
            if (MailMessage.isAttachment(ent)) {
                parseEmbeddedPart(ent, keepDocument);
                return null;
            }
        }
        TextEncoding currentEncoding = this.detectPartEncoding(ent);

        if (ent.getContentStream() != null && ent.getContentStream().getLength() != 0) {
            ent.resetPosition();
            String bodyContent = this.readBodyText(ent, keepDocument, currentEncoding);

            ContentType contentType = ent.getContentType();

            if (!StringHelper.isNullOrEmpty(bodyContent)) {
                if (alternateView == null) {
                    AlternateView av;
                    if (TypeHelper.is(ent, MimeMessage.class)) {
                        int transferEncoding = ent.getTransferEncoding();
                        if (transferEncoding == -1) {
                            av = AlternateView.createAlternateViewFromString(bodyContent, contentType);
                        } else {
                            av = AlternateView.createAlternateViewFromString(bodyContent, contentType, transferEncoding);
                        }

                        MailMessage.copyExtraHeaders(ent, av.getMimePart().headers);
                    } else {
                        av = new AlternateView(ent);
                        av.setContentString(bodyContent, (Charset) null, contentType, ent.getTransferEncoding());
                    }
                    this.getAlternateViews().addItem(av);
                } else {
                    alternateView.setContent(bodyContent, contentType);
                    MailMessage.copyHeaders(ent, alternateView.getMimePart().headers);
                }
            }
            return StringHelper.isNullOrEmpty(bodyContent) ? null : bodyContent;
        }

        return null;
    }

    /**
     * Detect and determine part encoding.
     * 
     * @param ent Part which been processed.
     * @return Encoding detected from part.
     */
    private TextEncoding detectPartEncoding(MimePart ent) {
        TextEncoding encoding = this.bodyEncoding;
        ContentType bodyContentType = ent.getContentType();
        TextEncoding[] encodingOut = { encoding };
        boolean isSpecified = !this.encodingDetected && bodyContentType != null && bodyContentType.getCharSet() != null && CodePage.tryGetEncoding(bodyContentType.getCharSet(), encodingOut);
        encoding = encodingOut[0];

        if (isSpecified) {
            this.setBodyCharset(encoding);
        } else if (this.encodingDetected && bodyContentType != null && encoding != null) {
            bodyContentType.setCharSet(encoding.getCharsetName());
        }

        if (encoding == null) {
            if (bodyContentType != null && StringDecoder.decode(new byte[] {}).equals(bodyContentType.getMediaType())) {
                TextEncoding detectedEncoding = this.detectEncodingFromText(TextEncoding.getDefault().getString(((MemoryStream) ent.getContentStream()).toArray()));
                if (detectedEncoding != null) {
                    encoding = detectedEncoding;
                    this.setMimeEntityBody(encoding);
                }
            }

            // no codepage in ContentType;
            if (encoding == null) {
                if (this.getHeaders() != null && this.getHeaders().contains(StringDecoder.decode(new byte[] {}))) {
                    encoding = MimeEntity.getEncodingFromHeader(this.getHeaders().get_Item(StringDecoder.decode(new byte[] {})));
                }

                if (encoding == null) {
                    TextEncoding detectCodePage = MailMessage.detectCodePage(ent);
                    if (detectCodePage == null) {
                        detectCodePage = MimeParser.defaultEncoding;
                    }

                    encoding = detectCodePage;
                }
            }
        }

        if (encoding.getCodePage() == 50220 && this.isPlainTextOnly(ent.getContentStream())) {
            // Replace code page 50220 by code page 932
            encoding = CharsetResolver.getEncodingByCodePage(932);
        }

        this.setBodyCharset(encoding);
        return encoding;
    }

    /**
     * Define code page by part content.
     * 
     * @param ent Part which content is to be parsed and code page is to be detected.
     * @return Encoding that has been detected.
     */
    private static TextEncoding detectCodePage(MimePart ent) {
        TextEncoding encoding = null;
        if ((ent != null) && (ent.getContentStream() != null) && (ent.getContentStream().getLength() > 2)) {
            try {
                ent.resetPosition();
                TextAccumulator sb = new TextAccumulator();
                int ch = -1;
                while ((ch = ent.getContentStream().readByte()) != -1) {
                    sb.append((char) ch);
                }

                int codePage = sb.getCodePage();
                sb.clear();

                encoding = CharsetResolver.getEncodingByCodePage(codePage);
            } catch (RuntimeException exc) {
                // detection failed, no encoding is returned
            }
        }
        return encoding;
    }

    private static final String FIRST_ENCODED_VALUE = ByteStringDecoder.decode(new byte[]{});
    private static final String SECOND_ENCODED_VALUE = ByteStringDecoder.decode(new byte[]{});
    private String[] customValues;

    private void setSubjectFromHeader(TextEncoding encoding) {
        if (this.getSubjectCharset() == null && !StringHelper.isNullOrEmpty(this.getSubject())) {
            TextHeader subjectHeader = TypeHelper.tryCast(this.mimeEntity.buildHeaders().get(HeaderNames.getName(30)), TextHeader.class);
            if (subjectHeader != null && subjectHeader.getValue() != null && subjectHeader.getValue().length > 0) {
                this.setSubject(encoding.decode(subjectHeader.getValue()));
            }

        }
    }

    private static String readBodyText(MimePart part, boolean trimTrailingNewline, TextEncoding encoding) {
        StreamReader reader = new StreamReader(part.getStream(), encoding);
        String rawText = reader.readToEnd();
        String firstToken = ByteStringDecoder.decode(new byte[]{});
        String secondToken = ByteStringDecoder.decode(new byte[]{});
        String text = StringHelper.decodeText(rawText, firstToken, secondToken);
        if (trimTrailingNewline && !StringHelper.isNullOrEmpty(text)) {
            if (StringHelper.endsWith(text, ByteStringDecoder.decode(new byte[]{}))) {
                text = StringHelper.substring(text, 0, text.length() - 2);
            } else if (text.charAt(text.length() - 1) == '\n') {
                text = StringHelper.substring(text, 0, text.length() - 1);
            }
        }

        return text;
    }

    private boolean hasNonAsciiBytes(Stream stream) {
        boolean found = false;

        int value;
        while ((value = stream.readByte()) != -1) {
            // "$@" and "$B" introduce ISO-2022-JP double-byte text; such a stream is not treated as non-ASCII
            if (value == 36) {
                value = stream.readByte();
                if (value == 64 || value == 66) {
                    stream.setPosition(0L);
                    return found;
                }
            }

            if ((value & 128) > 0) {
                found = true;
                break;
            }
        }

        stream.setPosition(0L);
        return found;
    }

    private void parsePart(MultipartEntity entity) {
        if (entity == null) {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        } else {
            this.addBoundary((MimeEntity) entity);
            ContentType declaredType = entity.getContentType();
            if (declaredType == null) {
                declaredType = new ContentType(ByteStringDecoder.decode(new byte[]{}), true);
                entity.setContentType(declaredType);
            }

            ContentType contentType = declaredType;
            String mediaType = StringHelper.toLowerCase(contentType.getMediaType());
            switch (MEDIA_TYPES.indexOf(mediaType)) {
                case 7:
                    this.loadPart(entity, true);
                    break;
                case 14:
                    this.addPart((MimeEntity) entity);
                    break;
                case 15:
                case 20:
                    if (entity.getParts() != null && entity.getParts().size() == 0 && entity.getDisposition() != null && ByteStringDecoder.decode(new byte[]{}).equals(entity.getDisposition().getDispositionType())) {
                        this.loadPart(entity, true);
                    } else {
                        this.parseMultipart((MimeEntity) entity, true);
                    }
                    break;
                case 16:
                    this.processMultipartParts((MimeEntity) entity);
                    break;
                case 18:
                    this.parsePlainBody(entity, true, null);
                    break;
                case 19:
                    this.parseHtmlBody(entity, true, null);
                    break;
                case 21:
                    this.parseNestedPart(entity);
                    break;
                case 22:
                    if (entity.getParts().size() > 0) {
                        this.parseMultipart((MimeEntity) entity, true);
                    } else {
                        AlternateView view = new AlternateView(entity.getStream(), contentType);
                        if (entity.getEncodingKind() != -1) {
                            view.setTransferEncoding(entity.getEncodingKind());
                        }

                        this.getAlternateViews().addItem(view);
                    }
                    break;
                default:
                    if (StringHelper.startsWith(mediaType, ByteStringDecoder.decode(new byte[]{}))) {
                        this.parseMultipart((MimeEntity) entity, true);
                    } else if (StringHelper.startsWith(mediaType, ByteStringDecoder.decode(new byte[]{}))) {
                        this.parsePlainBody(entity, true, null);
                    } else {
                        this.loadPart(entity, true);
                    }
                    break;
            }

            if (this.textBody == null) {
                this.parseAlternateViews();
            }

        }
    }

    private void parseAlternateViews() {
        Iterator iterator = this.getAlternateViews().iterator();

        while (true) {
            AlternateView view;
            do {
                do {
                    do {
                        if (!iterator.hasNext()) {
                            return;
                        }

                        view = (AlternateView) iterator.next();
                    } while (view.getContentType() == null);
                } while (!ByteStringDecoder.decode(new byte[]{}).equals(view.getContentType().getMediaType()));

                view.reset();
                CalendarStream calendar = CalendarStream.parse(view.getContentHolder().getStream());
                if (calendar != null) {
                    JsonStringNode node = (JsonStringNode) calendar.getNode(NamedNode.DESCRIPTION);
                    if (node != null && node.getContentItem() != null && !StringHelper.isNullOrEmpty(node.getContentItem().getValue())) {
                        String value = node.getContentItem().getValue().trim();
                        if (value.endsWith(ByteStringDecoder.decode(new byte[]{}))) {
                            this.textBody = value.substring(0, value.length() - 2);
                        } else {
                            this.textBody = value;
                        }
                    }
                } else {
                    readBodyText(view.getContentHolder(), false, (AlternateView) null);
                }
            } while (this.textBody != null);
        }
    }

    private void parseHtmlBody(MimePart part, boolean trimTrailingNewline, AlternateView view) {
        if (part != null) {
            if (this.htmlBody == null) {
                this.htmlBody = readBodyText(part, trimTrailingNewline, view);
                if (!StringHelper.isNullOrEmpty(this.htmlBody)) {
                    this.bodyIsHtml = true;
                    part.getHeaders().remove(ByteStringDecoder.decode(new byte[]{}));
                }
            } else {
                this.loadPart(part, trimTrailingNewline);
            }

        }
    }

    private void parsePlainBody(MimePart part, boolean trimTrailingNewline, AlternateView view) {
        if (part != null) {
            if (this.textBody == null) {
                if (CalendarStream.isCalendar(part.getStream())) {
                    readBodyText(part, trimTrailingNewline, view);
                } else {
                    this.textBody = readBodyText(part, trimTrailingNewline, view);
                }
            } else {
                this.loadPart(part, trimTrailingNewline);
            }

        }
    }

    private void parseNestedPart(MimePart part) {
        if (part == null) {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        if (part.getStream() != null && part.getStream().getLength() != 0L) {
            // a body made of a single CRLF carries no content
            if (part.getStream().getLength() == 2L && part.getStream().readByte() == 13 && part.getStream().readByte() == 10) {
                return;
            }
            part.rewind();
            List nestedParts = MimeParser.readParts(part.getStream(), null);
            if (nestedParts != null && nestedParts.size() > 0) {
                part.getHeaders().set_Item(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
                this.parsePart((MultipartEntity) new MimeMessage(part.getHeaders(), nestedParts));
                return;
            }
            part.rewind();
            if (MsgAttachmentHandler.isMsgAttachment(part) && !this.isEmbeddedFlag()) {
                StreamReader2 reader = new StreamReader2(part.getStream());

                try {
                    byte[] bytes = new byte[(int) reader.getStream().getLength()];
                    reader.read(bytes, 0, bytes.length);
                    MsgAttachmentHandler handler = new MsgAttachmentHandler(new MemoryStream(bytes));
                    if (handler.isEmpty()) {
                        return;
                    }

                    this.applyMsgAttachment(handler);
                    this.encodingState = handler;
                } finally {
                    if (reader != null) {
                        reader.dispose();
                    }

                }
                return;
            }
            this.loadPart(part, true);
        }
    }

    private void addBoundary(MimeEntity entity) {
        if (entity.getContentType() != null && !StringHelper.isNullOrEmpty(entity.getContentType().getBoundary()) && !this.boundaries.containsItem(entity.getContentType().getBoundary())) {
            this.boundaries.addItem(entity.getContentType().getBoundary());
        }

    }

    private void parseRelatedParts(List<MimeEntity> entities) {
        if (entities != null && entities.size() != 0) {
            MimeEntity first = entities.get_Item(0);
            if (first != null && TypeHelper.tryCast(first, MultipartEntity.class) != null) {
                this.addBoundary((MimeEntity) TypeHelper.tryCast(first, MultipartEntity.class));
                List childParts = ((MultipartEntity) first).getParts();
                if (childParts != null && childParts.size() >= 1) {
                    Iterator iterator = childParts.iterator();

                    while (iterator.hasNext()) {
                        this.parseRelatedEntity((MimeEntity) iterator.next());
                    }

                    for (int index = 1; index < entities.size(); ++index) {
                        this.parseRelatedEntity(entities.get_Item(index));
                    }

                }
            }
        }
    }

    private void parseRelatedEntity(MimeEntity entity) {
        ContentType contentType = entity.getContentType();
        if (contentType == null) {
            contentType = new ContentType(ByteStringDecoder.decode(new byte[]{}));
            entity.setContentType(contentType);
        }

        String mediaType = StringHelper.toLowerCase(contentType.getMediaType());
        switch (MEDIA_TYPES.indexOf(mediaType)) {
            case 18:
                this.parsePlainBody(TypeHelper.tryCast(entity, MimePart.class), false, null);
                break;
            case 19:
                this.parseHtmlBody(TypeHelper.tryCast(entity, MimePart.class), false, null);
                break;
            default:
                if (TypeHelper.isInstance(entity, MultipartEntity.class)) {
                    Iterator iterator = ((MultipartEntity) entity).getParts().iterator();
                    while (iterator.hasNext()) {
                        this.parseRelatedEntity((MimeEntity) iterator.next());
                    }
                    break;
                }
                this.loadPart((MimePart) TypeHelper.tryCast(entity, MimePart.class), false);
                break;
        }
    }

    private void parseMultipart(MimeEntity entity, boolean isRoot) {
        if (entity != null && TypeHelper.tryCast(entity, MultipartEntity.class) != null) {
            this.addBoundary((MimeEntity) TypeHelper.tryCast(entity, MultipartEntity.class));
            List parts = ((MultipartEntity) entity).getParts();
            if (parts != null && parts.size() >= 1) {
                if (parts.size() == 2 && ((MimeEntity) parts.get_Item(0)).getContentType() == null && ((MimeEntity) parts.get_Item(1)).getContentType() != null && ByteStringDecoder.decode(new byte[]{}).equals(((MimeEntity) parts.get_Item(1)).getContentType().getMediaType())) {
                    ((MimeEntity) parts.get_Item(0)).setContentType(new ContentType(ByteStringDecoder.decode(new byte[]{})));
                    MimePart firstPart = TypeHelper.tryCast(parts.get_Item(0), MimePart.class);
                    if (firstPart != null) {
                        firstPart.setKind(3);
                    }

                    this.parsePlainBody(TypeHelper.tryCast(parts.get_Item(0), MimePart.class), false, null);
                } else {
                    ContentType contentType = ((MimeEntity) parts.get_Item(0)).getContentType();
                    if (contentType == null) {
                        contentType = new ContentType(ByteStringDecoder.decode(new byte[]{}));
                        ((MimeEntity) parts.get_Item(0)).setContentType(contentType);
                    }

                    String mediaType = StringHelper.toLowerCase(contentType.getMediaType());
                    switch (MEDIA_TYPES.indexOf(mediaType)) {
                        case 8:
                        case 15:
                            this.parseMultipart((MimeEntity) parts.get_Item(0), false);
                            break;
                        case 14:
                            this.addPart((MimeEntity) parts.get_Item(0));
                            break;
                        case 16:
                            this.processMultipartParts((MimeEntity) parts.get_Item(0));
                            break;
                        case 18:
                            this.parsePlainBody(TypeHelper.tryCast(parts.get_Item(0), MimePart.class), false, null);
                            break;
                        case 19:
                            this.parseHtmlBody(TypeHelper.tryCast(parts.get_Item(0), MimePart.class), false, null);
                            break;
                        case 23:
                            this.parseRelatedParts(parts);
                            return;
                        case 24: {
                            List childParts = ((MultipartEntity) parts.get_Item(0)).getParts();
                            if (childParts != null && childParts.size() >= 1) {
                                Iterator iterator = childParts.iterator();

                                while (iterator.hasNext()) {
                                    MimePart child = (MimePart) (MimeEntity) iterator.next();
                                    if (ByteStringDecoder.decode(new byte[]{}).equals(child.getContentType().getMediaType())) {
                                        continue;
                                    }
                                    this.loadPart(child, false);
                                }
                            }
                            break;
                        }
                        default:
                            if (StringHelper.startsWith(mediaType, ByteStringDecoder.decode(new byte[]{}))) {
                                this.parsePlainBody(TypeHelper.tryCast(parts.get_Item(0), MimePart.class), false, null);
                            } else {
                                this.loadPart((MimePart) TypeHelper.tryCast(parts.get_Item(0), MimePart.class), isRoot);
                            }
                            break;
                    }
                }

                for (int index = 1; index < parts.size(); ++index) {
                    ContentType contentType = ((MimeEntity) parts.get_Item(index)).getContentType();
                    if (contentType == null) {
                        contentType = new ContentType(ByteStringDecoder.decode(new byte[]{}));
                        ((MimeEntity) parts.get_Item(index)).setContentType(contentType);
                    }

                    String mediaType = StringHelper.toLowerCase(contentType.getMediaType());
                    switch (MEDIA_TYPES.indexOf(mediaType)) {
                        case 14:
                            this.addPart((MimeEntity) (MultipartEntity) parts.get_Item(index));
                            break;
                        case 15:
                            this.parseMultipart((MimeEntity) parts.get_Item(index), false);
                            break;
                        case 16:
                            this.processMultipartParts((MimeEntity) parts.get_Item(index));
                            break;
                        case 18: {
                            MimePart part = TypeHelper.tryCast(parts.get_Item(index), MimePart.class);
                            if (((MimeEntity) parts.get_Item(index)).getHeaders().contains(ByteStringDecoder.decode(new byte[]{})) && ByteStringDecoder.decode(new byte[]{}).equals(((MimeEntity) parts.get_Item(index)).getHeaders().get_Item(ByteStringDecoder.decode(new byte[]{})))
                                    || !StringHelper.isNullOrEmpty(((MimeEntity) parts.get_Item(index)).getContentType().getName())
                                    || part.getDisposition() != null && part.getDisposition().getInline() && !StringHelper.isNullOrEmpty(part.getDisposition().getFileName())) {
                                this.getAttachments().addItem(new Attachment(TypeHelper.tryCast(parts.get_Item(index), MimePart.class)));
                                break;
                            }
                            this.parsePlainBody(TypeHelper.tryCast(parts.get_Item(index), MimePart.class), false, null);
                            break;
                        }
                        case 19:
                            this.parseHtmlBody(TypeHelper.tryCast(parts.get_Item(index), MimePart.class), false, null);
                            break;
                        case 20:
                        case 24: {
                            List childParts;
                            if (TypeHelper.isInstance(parts.get_Item(index), MultipartEntity.class)) {
                                childParts = ((MultipartEntity) parts.get_Item(index)).getParts();
                            } else {
                                childParts = new List<>();
                                childParts.addItem(parts.get_Item(index));
                            }

                            if (childParts != null && childParts.size() >= 1) {
                                Iterator iterator = childParts.iterator();

                                while (iterator.hasNext()) {
                                    MimePart child = (MimePart) (MimeEntity) iterator.next();
                                    if (((MimeEntity) parts.get_Item(index)).getHeaders().contains(ByteStringDecoder.decode(new byte[]{})) && ByteStringDecoder.decode(new byte[]{}).equals(((MimeEntity) parts.get_Item(index)).getHeaders().get(ByteStringDecoder.decode(new byte[]{}))) && ByteStringDecoder.decode(new byte[]{}).equals(child.getContentType().getMediaType())) {
                                        child.setDisposition(new ContentDisposition(ByteStringDecoder.decode(new byte[]{})));
                                    }

                                    if (ByteStringDecoder.decode(new byte[]{}).equals(child.getContentType().getMediaType())) {
                                        continue;
                                    }
                                    this.loadPart(child, false);
                                }
                            }
                            break;
                        }
                        default: {
                            MimePart part = TypeHelper.tryCast(parts.get_Item(index), MimePart.class);
                            if (part != null) {
                                boolean isSignature = this.isSignaturePart(part);
                                if (!isSignature && (part.getContentId() == null || part.getDisposition() == null || !part.getDisposition().getInline() || !isSignature)) {
                                    this.loadPart((MimePart) TypeHelper.tryCast(parts.get_Item(index), MimePart.class), false);
                                    break;
                                }
                                this.getLinkedResources().addItem(new LinkedResource(part));
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    private static final String DEFAULT_TEXT = StringDecoder.decode(new byte[]{});
    private static final String FALLBACK_TEXT = StringDecoder.decode(new byte[]{});
    boolean flagged;
    private AlternateView currentView;
    boolean handled = false;

    // Enumerates the message itself exactly once.
    private static class MessageEnumerator implements IGenericEnumerator {
        private final MailMessage message;
        private boolean consumed;

        public MessageEnumerator(MailMessage message) {
            this.message = message;
            this.consumed = false;
        }

        public final MailMessage getCurrent() {
            return this.message;
        }

        @Override
        public final boolean hasNext() {
            if (this.consumed) {
                return false;
            }
            this.consumed = true;
            return true;
        }

        @Override
        public final void reset() {
            this.consumed = false;
        }

        @Override
        public final void dispose() {
        }

        @Override // java.util.Iterator
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override // java.util.Iterator
        public Object next() {
            return getCurrent();
        }
    }

    private void loadRelatedParts(MimeHeaderEncoder mimeHeaderEncoder, AlternateView alternateView) {
        if (mimeHeaderEncoder == null || TypeHelper.as(mimeHeaderEncoder, MultipartEntity.class) == null) {
            return;
        }
        addBoundary((MimeHeaderEncoder) TypeHelper.as(mimeHeaderEncoder, MultipartEntity.class));
        List parts = ((MultipartEntity) mimeHeaderEncoder).getParts();
        if (parts == null || parts.size() < 1) {
            return;
        }
        Iterator it = parts.iterator();
        while (it.hasNext()) {
            MimePart mimePart = (MimePart) ((MimeHeaderEncoder) it.next());
            ContentType contentType = mimePart.getContentType();
            if (contentType == null) {
                contentType = new ContentType(StringDecoder.decode(new byte[]{}));
                mimePart.setContentType(contentType);
            }
            switch (ImageRenderer.getTypeCode(StringHelper.toLower(contentType.getMediaType()))) {
                case 14:
                    processMultipartParts((MimeHeaderEncoder) mimePart);
                    continue;
                case 15:
                    parseMultipart((MimeHeaderEncoder) mimePart, false);
                    continue;
                case 18:
                    parsePlainBody(mimePart, false, alternateView);
                    continue;
                case 19:
                    parseHtmlBody(mimePart, false, alternateView);
                    continue;
                default:
                    if (StringHelper.startsWithIgnoreCase(contentType.getMediaType(), StringDecoder.decode(new byte[]{}), (short) 5) && StringHelper.endsWithIgnoreCase(contentType.getName(), StringDecoder.decode(new byte[]{}), (short) 5)) {
                        addAttachmentPart(mimePart, false);
                    } else {
                        if (alternateView.getContent() == null || alternateView.getContent().getLength() <= 0) {
                            getLinkedResources().addItem(new LinkedResource(mimePart));
                        } else {
                            alternateView.getLinkedResources().addItem(new LinkedResource(mimePart));
                        }
                    }
                    continue;
            }
        }
    }

    private void removeTextAlternateView() {
        Iterator it = getAlternateViews().iterator();
        AlternateView alternateView = null;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            AlternateView alternateView2 = (AlternateView) it.next();
            if (alternateView2 != null && StringHelper.compareIgnoreCase(alternateView2.getContentType().getMediaType(), StringDecoder.decode(new byte[]{}), (short) 5) == 0) {
                alternateView = alternateView2;
                break;
            }
        }
        if (alternateView != null) {
            getAlternateViews().removeItem(alternateView);
        }
    }

    private void addPart(MimeHeaderEncoder mimeHeaderEncoder) {
        if (mimeHeaderEncoder == null || TypeHelper.as(mimeHeaderEncoder, MultipartEntity.class) == null) {
            return;
        }
        addBoundary((MimeHeaderEncoder) TypeHelper.as(mimeHeaderEncoder, MultipartEntity.class));
        List parts = ((MultipartEntity) mimeHeaderEncoder).getParts();
        if (parts == null || parts.size() < 1) {
            return;
        }
        Iterator it = parts.iterator();
        while (it.hasNext()) {
            MimePart mimePart = (MimePart) ((MimeHeaderEncoder) it.next());
            ContentType contentType = mimePart.getContentType();
            if (contentType == null) {
                contentType = new ContentType(StringDecoder.decode(new byte[]{}));
                mimePart.setContentType(contentType);
            }
            ContentType contentType2 = contentType;
            ContentDisposition contentDisposition = TypeHelper.as(mimePart.getHeaders().get(StringDecoder.decode(new byte[]{})),
                    ContentDisposition.class);
            String lower = StringHelper.toLower(contentType2.getMediaType());
            switch (ImageRenderer.getTypeCode(lower)) {
                case 14:
                    processMultipartParts((MimeHeaderEncoder) mimePart);
                    continue;
                case 15:
                    parseMultipart((MimeHeaderEncoder) mimePart, false);
                    continue;
                case 16:
                    addPart((MimeHeaderEncoder) mimePart);
                    continue;
                case 18:
                    if ((contentDisposition == null || contentDisposition.getFileName() == null) || !StringHelper.startsWith(contentDisposition.getFileName(), StringDecoder.decode(new byte[]{}))) {
                        if (!StringHelper.isNullOrEmpty(contentType2.getName()) && StringHelper.containsIgnoreCase(contentType2.getName(), StringDecoder.decode(new byte[]{}))) {
                            addAttachmentPart(mimePart, false);
                        } else {
                            parsePlainBody(mimePart, false, null);
                        }
                    } else {
                        addAttachmentPart(mimePart, false);
                    }
                    continue;
                case 19:
                    parseHtmlBody(mimePart, false, null);
                    continue;
                default:
                    if (isSignaturePart(mimePart)) {
                        getLinkedResources().addItem(new LinkedResource(mimePart));
                        continue;
                    }
                    if (contentDisposition == null && StringHelper.endsWith(lower, StringDecoder.decode(new byte[]{}))
                            || contentDisposition == null && StringHelper.endsWith(lower, StringDecoder.decode(new byte[]{}))
                            || StringHelper.startsWith(lower, StringDecoder.decode(new byte[]{}))
                            || contentDisposition != null && !StringHelper.isNullOrEmpty(contentDisposition.getFileName())
                            && StringHelper.endsWithIgnoreCase(contentDisposition.getFileName(), StringDecoder.decode(new byte[]{}), (short) 5)
                            || contentDisposition != null && StringHelper.startsWithIgnoreCase(contentDisposition.getDispositionType(), StringDecoder.decode(new byte[]{}), (short) 5)) {
                        addAttachmentPart(mimePart, false);
                        continue;
                    }
                    getLinkedResources().addItem(new LinkedResource(mimePart));
                    continue;
            }
        }
    }

    // Tells whether the part is referenced from the HTML body by its name or content id.
    private boolean isSignaturePart(MimePart mimePart) {
        if (StringHelper.isNullOrEmpty(this.htmlBody) || mimePart.getContentType() == null) {
            return false;
        }
        if (!mimePart.getContentType().getMediaType().equals(StringDecoder.decode(new byte[]{}))) {
            if (!StringHelper.isNullOrEmpty(mimePart.getName())) {
                return StringHelper.contains(this.htmlBody, StringHelper.format(StringDecoder.decode(new byte[]{}),
                        new Object[]{StringHelper.normalize(StringHelper.trim(mimePart.getName(), new char[0]), new char[0])}));
            }
            if (StringHelper.isNullOrEmpty(mimePart.getContentId())) {
                return false;
            }
            Match[] split = StringSplitter.split(this.htmlBody, StringDecoder.decode(new byte[]{}), 0);
            for (Match match : split) {
                if (!StringHelper.isNullOrEmpty(match.getValue())) {
                    String trim = StringHelper.trim(StringHelper.substring(match.getValue(), 5, match.getValue().length() - 6), new char[0]);
                    if (StringHelper.indexOfIgnoreCase(mimePart.getContentId(), trim, (short) 4) != -1) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    private void addAttachmentPart(MimePart mimePart, boolean fromStream) {
        if (mimePart == null) {
            return;
        }
        addBoundary((MimeHeaderEncoder) mimePart);
        Attachment attachment = fromStream ? new Attachment(mimePart.getBodyStream(), mimePart.getContentType().toHeaderValue()) : new Attachment(mimePart);
        if (fromStream) {
            if (mimePart.getDisposition() != null) {
                attachment.getContentHolder().setDisposition(mimePart.getDisposition().duplicate());
            }
            String str = mimePart.getHeaders().get_Item(HeaderNames.getHeaderName(7));
            if (StringHelper.isNullOrEmpty(attachment.getName())) {
                ContentDisposition disposition = mimePart.getDisposition();
                if (disposition != null && !StringHelper.isNullOrEmpty(disposition.getFileName())) {
                    attachment.setName(disposition.getFileName());
                }
            }
            if (!StringHelper.isNullOrEmpty(str)) {
                attachment.getContentHolder().getHeaders().set_Item(HeaderNames.getHeaderName(7), str);
            }
        }
        if (StringHelper.isNullOrEmpty(attachment.getName()) && !isEncryptedPart(mimePart)) {
            if (mimePart.getContentType() == null || !StringDecoder.decode(new byte[]{}).equals(mimePart.getContentType().getMediaType())) {
                String decodeFileName = decodeFileName(mimePart.getDisposition());
                if (!StringHelper.isNullOrEmpty(decodeFileName)) {
                    attachment.setName(decodeFileName);
                } else {
                    attachment.setName((mimePart == null || mimePart.getContentType() == null) ? null : attachment.generateName(getAttachments().size() + 1));
                }
            } else if (mimePart.getBodyStream() != null && mimePart.getBodyStream().getLength() > 0) {
                mimePart.reset();
                TextHeader textHeader = null;
                try {
                    HeaderCollection readHeaders = new MimeParser(mimePart.getBodyStream()).readHeaders();
                    mimePart.reset();
                    textHeader = TypeHelper.as(readHeaders.get(HeaderNames.getHeaderName(30)), TextHeader.class);
                } catch (RuntimeException e) {
                }
                if (textHeader != null && !StringHelper.isNullOrEmpty(textHeader.getValue())) {
                    attachment.setTextContent(StringHelper.replace(StringHelper.replace(textHeader.getValue(), "\r", StringHelper.empty), "\n", StringHelper.empty));
                }
            }
        }
        if (MsgAttachmentHandler.isMsgAttachment(mimePart) && !isEmbeddedFlag() && mimePart.getBodyStream() != null && mimePart.getBodyStream().getLength() > 0) {
            try {
                MsgAttachmentHandler msgAttachmentHandler = new MsgAttachmentHandler(attachment);
                applyMsgAttachment(msgAttachmentHandler);
                this.encodingState = msgAttachmentHandler;
                return;
            } catch (AsposeException e2) {
                if (!e2.isCausedBy(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))) {
                    throw e2;
                }
            }
        }
        getAttachments().addItem(attachment);
    }

    private boolean isEncryptedPart(MimePart mimePart) {
        ContentDisposition disposition = mimePart.getDisposition();
        if (disposition == null || !StringHelper.startsWith(DispositionTypeNames.INLINE, disposition.getDispositionType())) {
            return false;
        }
        return true ^ StringHelper.isNullOrEmpty(mimePart.getName());
    }

    private String decodeFileName(ContentDisposition contentDisposition) {
        String decodedName = null;
        if (contentDisposition != null && contentDisposition.getParameters().containsKey(StringDecoder.decode(new byte[]{}))) {
            String[] split = StringHelper.split(contentDisposition.getParameters().get_Item(StringDecoder.decode(new byte[]{})), '\'');
            TextEncoding encoding = null;
            try {
                encoding = CodePageHelper2.getEncodingByName(split[0]);
            } catch (RuntimeException e) {
                encoding = getMimeBody();
            }
            decodedName = UrlCodec.urlDecodeWith(split[split.length - 1], encoding);
        }
        return decodedName;
    }

    private void applyMsgAttachment(MsgAttachmentHandler msgAttachmentHandler) {
        if (msgAttachmentHandler == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        String messageType = msgAttachmentHandler.getMessageType();
        MapiMessage message = msgAttachmentHandler.getMessage();
        if (StringDecoder.decode(new byte[]{}).equals(messageType) || StringDecoder.decode(new byte[]{}).equals(messageType)) {
            MailMessage convert = MessageConverter.getInstance().forMessageClass(message.getMessageClass()).convert(message);
            HeaderCollection headers = getHeaders();
            MemoryStream memoryStream = new MemoryStream();
            try {
                convert.saveAsEml(memoryStream);
                loadFrom(memoryStream);
            } finally {
                if (memoryStream != null) {
                    memoryStream.dispose();
                }
            }
            this.mimeEntity.setHeaders(headers);
            getLinkedResources().clear();
            getAttachments().clear();
            msgAttachmentHandler.applyAttachments(getAttachments(), this.isDirty);
        } else if (StringDecoder.decode(new byte[]{}).equals(messageType)) {
            MailMessage convert2 = MessageConverter.getInstance().forMessageClass(message.getMessageClass()).convert(message);
            HeaderCollection headers2 = getHeaders();
            MemoryStream memoryStream2 = new MemoryStream();
            try {
                convert2.saveAsEml(memoryStream2);
                loadFrom(memoryStream2);
            } finally {
                if (memoryStream2 != null) {
                    memoryStream2.dispose();
                }
            }
            ContentType contentType = TypeHelper.as(this.mimeEntity.getHeaders().get(HeaderNames.getHeaderName(8)), ContentType.class);
            headers2.setHeader(HeaderNames.getHeaderName(8), contentType);
            this.mimeEntity.setHeaders(headers2);
        } else {
            byte[] readMsgBody = readMsgBody(msgAttachmentHandler, message);
            if (StringHelper.isNullOrEmpty(getHtmlBody())) {
                int[] iArr = {0};
                byte[] readBody = msgAttachmentHandler.readBody(iArr);
                TextEncoding encodingForCodePage = encodingForCodePage(iArr[0]);
                if (readBody == null && readMsgBody != null) {
                    readBody = encodingForCodePage.encode(TextCodec.decodeStream(new MemoryStream(readMsgBody), encodingForCodePage));
                }
                if (readBody != null) {
                    this.htmlBody = encodingForCodePage.decode(readBody);
                    if (!StringHelper.isNullOrEmpty(this.htmlBody)) {
                        List<LinkedResource> collectInlineResources = collectInlineResources();
                        ContentType contentType = new ContentType(StringHelper.format(StringDecoder.decode(new byte[]{}),
                                new Object[]{CodePageHelper2.getBodyNameOf(encodingForCodePage)}));
                        AlternateView createAlternateViewFromString = AlternateView.createAlternateViewFromString(this.htmlBody, contentType);
                        Iterator<LinkedResource> it = collectInlineResources.iterator();
                        while (it.hasNext()) {
                            createAlternateViewFromString.getLinkedResources().addItem(it.next());
                        }
                        getAlternateViews().addItem(createAlternateViewFromString);
                    }
                } else if (readMsgBody == null && readBody == null && StringHelper.isNullOrEmpty(getBody()) && !StringHelper.isNullOrEmpty(message.getBody())) {
                    setBody(message.getBody());
                }
            }
        }
    }

    private List<LinkedResource> collectInlineResources() {
        List<LinkedResource> list = new List<>();
        if (getAttachments().size() > 0) {
            Attachment[] attachmentArr = new Attachment[getAttachments().size()];
            getAttachments().copyToTArray(attachmentArr, 0);
            for (Attachment attachment : attachmentArr) {
                boolean referenced = false;
                String format = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{attachment.getName()});
                if (StringHelper.contains(this.htmlBody, StringHelper.format(StringDecoder.decode(new byte[]{}),
                        new Object[]{attachment.getContentId()}))) {
                    referenced = true;
                } else if (StringHelper.contains(this.htmlBody, format)) {
                    referenced = true;
                    this.htmlBody = StringHelper.replace(this.htmlBody, format, StringHelper.format(StringDecoder.decode(new byte[]{}),
                            new Object[]{attachment.getContentId()}));
                }
                if (referenced) {
                    LinkedResource linkedResource = new LinkedResource(new MemoryStream(((MemoryStream) attachment.getContentHolder().getContentStream()).toArray()));
                    linkedResource.setContentId(attachment.getContentId());
                    linkedResource.setContentType(attachment.getContentType());
                    linkedResource.mapiType = attachment.mapiType;
                    list.addItem(linkedResource);
                    getAttachments().removeItem(attachment);
                }
                if (StringHelper.contains(this.htmlBody, StringDecoder.decode(new byte[]{}))) {
                    this.htmlBody = MailContentUtils.replaceFirst(this.htmlBody, StringDecoder.decode(new byte[]{}), StringHelper.concat(new String[]
                            {StringDecoder.decode(new byte[]{}), attachment.getContentId()}));
                    byte[] array = ((MemoryStream) attachment.getContentHolder().getContentStream()).toArray();
                    if (MailContentUtils.detectStorageType(array) != -1) {
                        LinkedResource linkedResource2 = new LinkedResource(new MemoryStream(array));
                        linkedResource2.setContentId(attachment.getContentId());
                        linkedResource2.setContentType(attachment.getContentType());
                        linkedResource2.mapiType = attachment.mapiType;
                        list.addItem(linkedResource2);
                        getAttachments().removeItem(attachment);
                    }
                }
            }
        }
        return list;
    }

    private static TextEncoding encodingForCodePage(int codePage) {
        TextEncoding encoding = TextEncoding.getDefault();
        if (codePage != 0) {
            try {
                encoding = CodePageHelper2.getEncodingByCodePage(codePage);
            } catch (RuntimeException e) {
                encoding = TextEncoding.getDefault();
            }
        }
        return encoding;
    }

    private byte[] readMsgBody(MsgAttachmentHandler msgAttachmentHandler, MapiMessage mapiMessage) {
        byte[] rawData = msgAttachmentHandler.getRawData();
        msgAttachmentHandler.applyAttachments(getAttachments(), this.isDirty);
        if (rawData != null && mapiMessage.getBodyType() == 2) {
            AlternateView alternateView = new AlternateView(new MemoryStream(rawData), StringDecoder.decode(new byte[]{}));
            getAlternateViews().addItem(alternateView);
        }
        return rawData;
    }

    private final static String primaryText = ByteStringDecoder.decode(new byte[]{});
    private final static String secondaryText = ByteStringDecoder.decode(new byte[]{});
    private final Dictionary<PropertyDescriptor, Object> propertyValues = new Dictionary<PropertyDescriptor, Object>();

    private String updateContentIdLinkHeader(String headerText, LinkedResource linkedResource, String newValue) {
        if (linkedResource.getContentLink() != null) {
            if (linkedResource.getContentLink().isAbsoluteUri()) {
                if (StringHelper.equalsIgnoreCase(linkedResource.getContentLink().getScheme(), ByteStringDecoder.decode(new byte[]{})) && !StringHelper.isNullOrEmpty(headerText)) {
                    String fixupValue = StringHelper.concat(new String[] { ByteStringDecoder.decode(new byte[]{}), linkedResource.getContentId() });
                    headerText = StringHelper.replace(headerText, newValue, fixupValue);
                }
            } else {
                if (!StringHelper.isNullOrEmpty(headerText)) {
                    if (!StringHelper.contains(headerText, StringHelper.concat(new String[] { ByteStringDecoder.decode(new byte[]{}), newValue }))) {
                        linkedResource.setContentId(newValue);
                        String fixupValue = StringHelper.concat(new String[] { ByteStringDecoder.decode(new byte[]{}), linkedResource.getContentId() });

                        headerText = StringHelper.replace(headerText, newValue, fixupValue);
                    }
                }
            }
        }

        return headerText;
    }

    private void addBoundary(MimePart part, List<String> boundaries) {
        if (part != null && part.getContentType() != null && part.getContentType().getBoundary() != null && !boundaries.containsItem(part.getContentType().getBoundary())) {
            boundaries.insertItem(0, part.getContentType().getBoundary());
        }
    }

    private boolean hasMediaType(String mediaType) {
        ContentType contentType = (ContentType) mimeEntity.buildHeaders().getTypedValue(ByteStringDecoder.decode(new byte[]{}));

        if (contentType != null && contentType.getMediaType() != null) {
            return (StringHelper.indexOf(contentType.getMediaType(), mediaType, (short) 5) >= 0);
        }

        return false;
    }

    private String getContentTypeParameter() {
        ContentType contentType = (ContentType) mimeEntity.buildHeaders().getTypedValue(ByteStringDecoder.decode(new byte[]{}));

        if (contentType != null) {
            if (contentType.getParameters().containsKey(ByteStringDecoder.decode(new byte[]{}))) {
                return contentType.getParameters().get_Item(ByteStringDecoder.decode(new byte[]{}));
            }
        }

        return null;
    }

    private static boolean containsTextPart(MimePart mimePart) {
        if (mimePart != null && mimePart.getContentType() != null && MsgAttachmentHandler.MEDIA_TYPE.equals(mimePart.getContentType().getMediaType())) {
            return true;
        }

        MultipartEntity multipartEntity = TypeHelper.safeCast(mimePart, MultipartEntity.class);

        if (multipartEntity != null) {
            for (MimeEntity mimeEntity : multipartEntity.getParts()) {
                if (containsTextPart((MimePart) mimeEntity)) {
                    return true;
                }
            }
        }

        return false;
    }

    // Builds the MIME body tree from the text bodies, linked resources and attachments and
    // returns the boundaries used; an unchanged loaded document is reused as it is.
    List<String> buildMimeParts() {
        if (loaded || (isSigned() || isEncrypted()) || (cachedDocument == null) || (cachedDocument.getParts().size() == 0) || containsTextPart(cachedDocument)) {
            List<String> updatedBoundaries = new List<String>();

            if ((getAttachments().size() == 0) && getHeaders().contains(ByteStringDecoder.decode(new byte[]{}))) {
                ContentDisposition contentDisposition = new ContentDisposition(getHeaders().get_Item(ByteStringDecoder.decode(new byte[]{})));
                if (ByteStringDecoder.decode(new byte[]{}).equals(contentDisposition.getDispositionType())) {
                    getHeaders().remove(ByteStringDecoder.decode(new byte[]{}));
                    getHeaders().remove(ByteStringDecoder.decode(new byte[]{}));
                }
            }

            getHeaders().remove(ReferenceAttachment.REFERENCE_HEADER);

            if (alternateView != null) {
                alternateView.dispose();
                alternateView = null;
            }

            ContentType oldmimeContentTypeHeader = TypeHelper.safeCast(mimeEntity.buildHeaders().getTypedValue(ByteStringDecoder.decode(new byte[]{})), ContentType.class);
            MultipartEntity.setBoundaryCache(new Stack2<String>(boundaries));

            if ((getAlternateViews().size() == 0) && (getAttachments().size() == 0)) {
                if ((textBody != null) && !isBodyHtml()) {
                    alternateView = AlternateView.fromString(textBody, bodyEncoding, MediaTypeNames.Text.PLAIN);
                } else if (htmlBody != null) {
                    alternateView = AlternateView.fromString(htmlBody, bodyEncoding, MediaTypeNames.Text.HTML);
                }

                if (linkedResources.size() > 0) {
                    if (alternateView == null) {
                        MultipartEntity multipartRelated = new MultipartEntity(0);
                        addBoundary(multipartRelated, updatedBoundaries);
                        for (LinkedResource item : linkedResources) {
                            if (item != null) {
                                item.updateMimePart();
                                multipartRelated.getParts().addItem(item.getMimePart());
                            }
                        }
                        mimeEntity.setBody(multipartRelated);
                    } else {
                        MultipartEntity multipartRelated = new MultipartEntity(3);

                        addBoundary(multipartRelated, updatedBoundaries);
                        multipartRelated.getParts().addItem(alternateView.getMimePart());

                        for (LinkedResource item : linkedResources) {
                            item.updateMimePart();
                            multipartRelated.getParts().addItem(item.getMimePart());
                        }

                        mimeEntity.setBody(multipartRelated);
                    }

                } else {
                    if (alternateView != null) {
                        mimeEntity.setBody(alternateView.getMimePart());
                    } else {
                        if (oldmimeContentTypeHeader == null) {
                            mimeEntity.buildHeaders().setTypedValue(HeaderNames.getName(8), new ContentType(ByteStringDecoder.decode(new byte[]{})));
                        }
                    }
                }


            } else if ((getAlternateViews().size() == 0) && (getAttachments().size() > 0) && (getAttachments().countReferences() < getAttachments().size())) {
                String contentTypeString = mimeEntity.buildHeaders().get_Item(ByteStringDecoder.decode(new byte[]{}));
                if ((oldmimeContentTypeHeader != null) && (contentTypeString != null)) {
                    if (((StringHelper.indexOf(oldmimeContentTypeHeader.getMediaType(), ByteStringDecoder.decode(new byte[]{}), (short) 4) != -1) || (StringHelper.indexOf(oldmimeContentTypeHeader.getMediaType(), ByteStringDecoder.decode(new byte[]{}), (short) 4) != -1)) && (StringHelper.indexOf(contentTypeString, ByteStringDecoder.decode(new byte[]{}), (short) 4) != -1)) {
                        for (Attachment attach : getAttachments()) {
                            if (attach != null) {
                                if (ByteStringDecoder.decode(new byte[]{}).equals(attach.getContentType().getMediaType()) || ByteStringDecoder.decode(new byte[]{}).equals(attach.getContentType().getMediaType())) {
                                    mimeEntity.setBody(attach.getMimePart());
                                    return updatedBoundaries;
                                }
                            }
                        }
                    }
                }

                MultipartEntity multipartMixed = new MultipartEntity(0);

                addBoundary(multipartMixed, updatedBoundaries);

                if ((textBody != null) && !isBodyHtml()) {
                    alternateView = AlternateView.fromString(textBody, bodyEncoding, MediaTypeNames.Text.PLAIN);
                } else if (htmlBody != null) {
                    alternateView = AlternateView.fromString(htmlBody, bodyEncoding, MediaTypeNames.Text.HTML);
                } else {
                    alternateView = AlternateView.createAlternateViewFromString(StringHelper.EMPTY);
                }

                if (linkedResources.size() > 0) {
                    MultipartEntity multipartRelated = new MultipartEntity(3);

                    multipartRelated.getParts().addItem(alternateView.getMimePart());
                    addBoundary(multipartRelated, updatedBoundaries);
                    for (LinkedResource item : linkedResources) {
                        item.updateMimePart();
                        multipartRelated.getParts().addItem(item.getMimePart());
                    }

                    multipartMixed.getParts().addItem(multipartRelated);
                } else {

                    multipartMixed.getParts().addItem(alternateView.getMimePart());
                }

                for (Attachment item : getAttachments()) {
                    if (item != null) {
                        if (!item.isUri()) {
                            item.updateMimePart();
                            multipartMixed.getParts().addItem(item.getMimePart());
                        } else if (item != null && item.isUri()) {
                            ReferenceAttachment attachment = TypeHelper.safeCast(item, ReferenceAttachment.class);
                            getHeaders().add(ReferenceAttachment.REFERENCE_HEADER, attachment.getHeaderValue());
                        }
                    }

                }

                mimeEntity.setBody(multipartMixed);
            } else if (!((oldmimeContentTypeHeader != null) && (StringHelper.indexOf(oldmimeContentTypeHeader.getMediaType(), ByteStringDecoder.decode(new byte[]{}), (short) 4) == 0)) && (getAlternateViews().size() == 1) && (getAlternateViews().get_Item(0).getLinkedResources().size() == 0) && (getAttachments().size() == 0) && (getLinkedResources().size() == 0) &&
                    (hasAlternateView(MediaTypeNames.Text.PLAIN) || hasAlternateView(MediaTypeNames.Text.HTML) || StringHelper.equalsIgnoreCase(getAlternateViews().get_Item(0).getContentType().getMediaType(), ByteStringDecoder.decode(new byte[]{})))) {
                mimeEntity.setBody(new MimePart(mimeEntity.buildHeaders()));
                mimeEntity.getBody().setContentType(getAlternateViews().get_Item(0).getMimePart().getContentType());
                mimeEntity.getBody().setTransferEncoding(getAlternateViews().get_Item(0).getMimePart().getTransferEncoding());
                TypeHelper.safeCast(mimeEntity.getBody(), MimePart.class).setBodyData(getAlternateViews().get_Item(0).getMimePart().getBodyData());
                TypeHelper.safeCast(mimeEntity.getBody(), MimePart.class).setBodyEncoding(getAlternateViews().get_Item(0).getMimePart().getBodyEncoding());
            } else {
                Object topLevelEntity = null;

                MultipartEntity rootMultipart;
                if (hasMediaType(ByteStringDecoder.decode(new byte[]{})) && ByteStringDecoder.decode(new byte[]{}).equals(getContentTypeParameter())) {
                    removeRedundantAlternateView();
                    rootMultipart = new MultipartEntity(3);
                } else if (((getAttachments().size() == 0) && (getLinkedResources().size() == 0) && !hasMediaType(ByteStringDecoder.decode(new byte[]{}))) || ((this.boundaries.size() == 1) && ((getAlternateViews().size() == 0) || (getAlternateViews().size() == 1)))) {
                    rootMultipart = new MultipartEntity(1, true);
                } else {
                    rootMultipart = new MultipartEntity(1);
                }

                addBoundary(rootMultipart, updatedBoundaries);
                for (AlternateView item : getAlternateViews()) {
                    if (item == null)
                        continue;

                    item.updateMimePart();
                    if (item.getLinkedResources().size() > 0) {
                        MultipartEntity relatedPart = new MultipartEntity(3);

                        addBoundary(relatedPart, updatedBoundaries);
                        String swapBoundary = rootMultipart.getContentType().getBoundary();
                        rootMultipart.getContentType().setBoundary(relatedPart.getContentType().getBoundary());
                        relatedPart.getContentType().setBoundary(swapBoundary);

                        relatedPart.setStartContentId(item.getMimePart().getContentId());
                        relatedPart.getParts().addItem(item.getMimePart());

                        for (LinkedResource subItem : item.getLinkedResources()) {
                            subItem.updateMimePart();
                            relatedPart.getParts().addItem(subItem.getMimePart());
                        }

                        rootMultipart.getParts().addItem(relatedPart);
                    } else {
                        rootMultipart.getParts().addItem(item.getMimePart());
                    }
                }

                if (linkedResources.size() > 0) {
                    ContentType rootContentType = rootMultipart.getContentType();

                    if (StringHelper.indexOf(rootContentType.getMediaType(), ByteStringDecoder.decode(new byte[]{}), (short) 5) >= 0) {
                        for (LinkedResource item : linkedResources) {
                            item.updateMimePart();
                            rootMultipart.getParts().addItem(item.getMimePart());
                        }

                    } else {
                        MultipartEntity wrapper = new MultipartEntity(3);

                        addBoundary(wrapper, updatedBoundaries);

                        if (rootMultipart.getParts().size() == 1) {
                            wrapper.getParts().addItem(rootMultipart.getParts().get_Item(0));
                        } else {
                            wrapper.getParts().addItem(rootMultipart);
                        }

                        for (LinkedResource item : linkedResources) {
                            item.updateMimePart();
                            wrapper.getParts().addItem(item.getMimePart());
                        }

                        rootMultipart = wrapper;
                    }
                }

                if (((getAttachments().size() > 0) && (getAttachments().countReferences() < getAttachments().size())) || hasMediaType(ByteStringDecoder.decode(new byte[]{}))) {
                    MimePart replyMessage = null;
                    MultipartEntity multipartMixed = null;

                    if (hasMediaType(ByteStringDecoder.decode(new byte[]{}))) {
                        multipartMixed = new MultipartEntity(4);
                        String boundary = multipartMixed.getContentType().getBoundary();
                        multipartMixed.setContentType(new ContentType(ByteStringDecoder.decode(new byte[]{})));
                        multipartMixed.getContentType().setBoundary(boundary);
                    } else if ((oldmimeContentTypeHeader == null) || (StringHelper.indexOf(oldmimeContentTypeHeader.getMediaType(), ByteStringDecoder.decode(new byte[]{}), (short) 5) == -1) || ((oldmimeContentTypeHeader.getParameters().get_Item(ByteStringDecoder.decode(new byte[]{})) != null) && ByteStringDecoder.decode(new byte[]{}).equals(oldmimeContentTypeHeader.getParameters().get_Item(ByteStringDecoder.decode(new byte[]{}))))) {
                        multipartMixed = new MultipartEntity(0, false);
                        addBoundary(multipartMixed, updatedBoundaries);
                    }

                    MultipartEntity messageWrapper = null;
                    if (hasMediaType(ByteStringDecoder.decode(new byte[]{}))) {
                        messageWrapper = new MultipartEntity(0, false);

                        messageWrapper.applyContentType(null, oldmimeContentTypeHeader);

                        if (getAttachments().size() == 1) {

                            messageWrapper.getParts().addItem(rootMultipart.getParts().size() == 1 ? rootMultipart.getParts().get_Item(0) : rootMultipart);

                            if (StringHelper.areEqual(getAttachments().get_Item(0).getContentType().getMediaType(), ByteStringDecoder.decode(new byte[]{})) || StringHelper.areEqual(getAttachments().get_Item(0).getContentType().getMediaType(), ByteStringDecoder.decode(new byte[]{}))) {
                                getAttachments().get_Item(0).updateMimePart();
                                messageWrapper.getParts().addItem(getAttachments().get_Item(0).getMimePart());
                            }

                            mimeEntity.setBody(messageWrapper);
                            return updatedBoundaries;
                        }
                    }

                    if (hasMediaType(ByteStringDecoder.decode(new byte[]{})) && (multipartMixed == null)) {
                        multipartMixed = rootMultipart;
                    } else {
                        multipartMixed.getParts().addItem(rootMultipart.getParts().size() == 1 ? rootMultipart.getParts().get_Item(0) : rootMultipart);
                    }

                    for (Attachment attachment : getAttachments()) {
                        if (attachment != null) {
                            if (attachment.isUri()) {
                                ReferenceAttachment refAttachment = TypeHelper.safeCast(attachment, ReferenceAttachment.class);
                                getHeaders().add(ReferenceAttachment.REFERENCE_HEADER, refAttachment.getHeaderValue());
                            } else {
                                if (StringHelper.areEqual(attachment.getContentType().getMediaType(), ByteStringDecoder.decode(new byte[]{})) || StringHelper.areEqual(attachment.getContentType().getMediaType(), ByteStringDecoder.decode(new byte[]{}))) {
                                    replyMessage = attachment.getMimePart();
                                } else {
                                    attachment.updateMimePart();
                                    if (ByteStringDecoder.decode(new byte[]{}).equals(attachment.getMimePart().getContentType().getMediaType()) && !loaded) {
                                        attachment.getMimePart().setTransferEncoding(3);
                                    }

                                    if ((attachment.getContentType() != null) && ByteStringDecoder.decode(new byte[]{}).equals(attachment.getContentType().getMediaType()) && ((attachment.getContentDisposition() != null) && attachment.getContentDisposition().getInline()) && !StringHelper.isNullOrEmpty(attachment.getContentDisposition().getFileName())) {
                                        attachment.getContentType().setMediaType(ByteStringDecoder.decode(new byte[]{}));
                                    }

                                    multipartMixed.getParts().addItem(attachment.getMimePart());
                                }
                            }
                        }

                    }

                    if ((messageWrapper != null) && (replyMessage != null)) {
                        messageWrapper.getParts().addItem(multipartMixed);
                        messageWrapper.getParts().addItem(replyMessage);
                        mimeEntity.setBody(messageWrapper);
                    } else {
                        if (replyMessage != null) {
                            multipartMixed.getParts().addItem(replyMessage);
                        }

                        mimeEntity.setBody(multipartMixed);
                    }
                } else if ((rootMultipart.getParts().size() == 1) && StringHelper.isNullOrEmpty(textBody)) {
                    for (Attachment item : getAttachments()) {
                        if (item != null) {
                            if (item.isUri()) {
                                ReferenceAttachment refAttachment = TypeHelper.safeCast(item, ReferenceAttachment.class);
                                getHeaders().add(ReferenceAttachment.REFERENCE_HEADER, refAttachment.getHeaderValue());
                            }
                        }
                    }

                    if (bodyIsHtml && !StringHelper.areEqual(textBody, StringHelper.EMPTY)) {
                        mimeEntity.setBody(rootMultipart);
                    } else if (!StringHelper.isNullOrEmpty(htmlBody)) {
                        mimeEntity.setBody(rootMultipart);
                    } else {
                        mimeEntity.setBody(rootMultipart.getParts().get_Item(0));
                    }

                } else {
                    for (Attachment item : getAttachments()) {
                        if (item != null) {
                            if (item.isUri()) {
                                ReferenceAttachment refAttachment = TypeHelper.safeCast(item, ReferenceAttachment.class);
                                getHeaders().add(ReferenceAttachment.REFERENCE_HEADER, refAttachment.getHeaderValue());
                            }
                        }
                    }

                    mimeEntity.setBody(rootMultipart);
                }
            }

            return updatedBoundaries;
        } else {
            cachedDocument.getRawHeaders().clear();
            mimeEntity.setBody(cachedDocument);
            return boundaries;
        }
    }


    private static final String sharedLiteral = StringDecoder.decode(new byte[]{});

    private static final String spareLiteral = StringDecoder.decode(new byte[]{});

    private static final String extraLiteral = StringDecoder.decode(new byte[]{});

    {
        this.alternateViews = new AlternateViewCollection();
        this.attachments = new AttachmentCollection();
        this.linkedResources = new LinkedResourceCollection();
    }

    private void removeRedundantAlternateView()
    {
        if (this.getBodyType() == 0)
            return;
        for (int index = 0; index < this.getAlternateViews().size(); ++index)
        {
            ContentType contentType = this.getAlternateViews().get_Item(index).getContentType();
            if (contentType != null && StringHelper.indexOfCodePage(contentType.getMediaType(), StringDecoder.decode(new byte[]{}), (short) 5) >= 0)
            {
                this.getAlternateViews().removeAt(index);
                return;
            }
        }
    }


    final byte[] saveAsEml(Object[] tags)
    {
        this.cachedDocument = null;
        tags[0] = this.buildMimeParts();
        MemoryStream memoryStream = new MemoryStream();
        try
        {
            StreamWriter streamWriter = new StreamWriter(memoryStream);
            this.mimeEntity.getBody().convert(streamWriter, false, false, null, null);
            streamWriter.finish();
            return memoryStream.toArray();
        }
        finally
        {
            if (memoryStream != null)
                memoryStream.dispose();
        }
    }

    final byte[] saveAsMhtml(Object[] tags)
    {
        this.cachedDocument = null;
        tags[0] = this.buildMimeParts();
        MemoryStream memoryStream = new MemoryStream();
        try
        {
            ContentWriter contentWriter = new ContentWriter(memoryStream);
            contentWriter.writeBody(this.getMimeBody());
            this.mimeEntity.getBody().convert(contentWriter, true, true, null, null);
            contentWriter.finish();
            return memoryStream.toArray();
        }
        finally
        {
            if (memoryStream != null)
                memoryStream.dispose();
        }
    }

    final void addOrReplaceAlternateView(String mediaType, AlternateView alternateView) {
        for (int index = 0; index < this.alternateViews.size(); ++index) {
            if (StringHelper.compareIgnoreCase(this.alternateViews.get_Item(index).getContentType().getMediaType(), mediaType, true) == 0) {
                if (this.alternateViews.get_Item(index).getLinkedResources() != null) {
                    for (LinkedResource linkedResource : this.alternateViews.get_Item(index).getLinkedResources()) {
                        alternateView.getLinkedResources().addItem(linkedResource);
                    }
                }
                this.alternateViews.set_Item(index, alternateView);
                this.cachedDocument = null;
                this.sourceStream = null;
                return;
            }
        }
        this.alternateViews.addItem(alternateView);
    }

    private boolean hasAlternateView(String mediaType) {
        for (int index = 0; index < this.alternateViews.size(); ++index) {
            if (StringHelper.compareIgnoreCase(this.alternateViews.get_Item(index).getContentType().getMediaType(), mediaType, true) == 0)
                return true;
        }
        return false;
    }


    // The single-element arrays carry the chosen text and html body parts back to the caller.
    final void processPart(MimePartTree mimePart, MimePart2[] textBodyPart, MimePart2[] htmlBodyPart) {
        String mimeType = mimePart.getContentType().getMediaType();

        switch (mediaTypeSwitch.lookup(mimeType)) {
            case 14:
                this.processAlternativeParts(mimePart, textBodyPart, htmlBodyPart);
                break;
            case 16:
                this.processMixedParts(mimePart, textBodyPart, htmlBodyPart);
                break;
            default:
                this.processMultipartRoot(mimePart, textBodyPart, htmlBodyPart);
                break;
        }

    }

    private void processMultipartRoot(MimePartTree mimePart, MimePart2[] textBodyPart, MimePart2[] htmlBodyPart) {
        if (mimePart.getChildren().size() < 1)
            return;
        String _tempSubType = ((MimePart2) mimePart.getChildren().get_Item(0)).getContentType().getMediaType();
        switch (mediaTypeSwitch.lookup(_tempSubType)) {
            case 14:
                this.processAlternativeParts((MimePartTree) mimePart.getChildren().get_Item(0), textBodyPart, htmlBodyPart);
                break;
            case 16:
                this.processMixedParts((MimePartTree) mimePart.getChildren().get_Item(0), textBodyPart, htmlBodyPart);
                break;
            case 19:
                if (htmlBodyPart[0] == null && (((MimePart2) mimePart.getChildren().get_Item(0)).getDisposition() == null || !StringHelper.matchesKeyword(((MimePart2) mimePart.getChildren().get_Item(0)).getDisposition().getDispositionType(), StringDecoder.decode(new byte[]{}), (short) 5)))
                    htmlBodyPart[0] = (MimePart2) mimePart.getChildren().get_Item(0);
                else
                    this.addAttachment2((MimePart2) mimePart.getChildren().get_Item(0));
                break;
            default:
                if (StringHelper.startsWith(_tempSubType, StringDecoder.decode(new byte[]{}), (short) 5)) {
                    if (textBodyPart[0] == null && (((MimePart2) mimePart.getChildren().get_Item(0)).getDisposition() == null || !StringHelper.matchesKeyword(((MimePart2) mimePart.getChildren().get_Item(0)).getDisposition().getDispositionType(), StringDecoder.decode(new byte[]{}), (short) 5))) {
                        textBodyPart[0] = (MimePart2) mimePart.getChildren().get_Item(0);
                        break;
                    }
                    this.addAttachment2((MimePart2) mimePart.getChildren().get_Item(0));
                    break;
                }
                this.addAttachment2((MimePart2) mimePart.getChildren().get_Item(0));
                break;
        }
        for (int index = 1; index < mimePart.getChildren().size(); ++index) {
            MimePartTree subPart = TypeHelper.cast(mimePart.getChildren().get_Item(index), MimePartTree.class);
            if (subPart != null) {
                for (MimePart2 _part : subPart.getChildren())
                    this.addAttachment2(_part);
            } else
                this.addAttachment2((MimePart2) mimePart.getChildren().get_Item(index));
        }
    }

    private void processAlternativeParts(MimePartTree mimePart, MimePart2[] textBodyPart, MimePart2[] htmlBodyPart) {
        for (MimePart2 _part : mimePart.getChildren()) {
            String _tempSubType = _part.getContentType().getMediaType();
            AlternateView _alternateView;
            switch (mediaTypeSwitch.lookup(_tempSubType)) {
                case 15:
                    this.processMultipartRoot((MimePartTree) _part, textBodyPart, htmlBodyPart);
                    break;
                case 16:
                    _alternateView = new AlternateView();
                    _alternateView.setContentType(_part.getContentType());
                    _alternateView.setContentId(_part.getSubject());
                    _alternateView.setTransferEncoding(_part.getEncodingKind());
                    this.processRelatedParts((MimePartTree) _part, _alternateView, textBodyPart, htmlBodyPart);
                    this.getAlternateViews().addItem(_alternateView);
                    break;
                default:
                    _alternateView = new AlternateView();
                    _alternateView.setContentType(_part.getContentType());
                    _alternateView.setContentId(_part.getSubject());
                    _alternateView.setTransferEncoding(_part.getEncodingKind());
                    this.getAlternateViews().addItem(_alternateView);
                    break;
                case 18:
                    if (textBodyPart[0] == null && (_part.getDisposition() == null || !StringHelper.matchesKeyword(_part.getDisposition().getDispositionType(), StringDecoder.decode(new byte[]{}), (short) 5)))
                        textBodyPart[0] = _part;
                    else
                        this.addAttachment2(_part);
                    break;
                case 19:
                    if (htmlBodyPart[0] == null && (_part.getDisposition() == null || !StringHelper.matchesKeyword(_part.getDisposition().getDispositionType(), StringDecoder.decode(new byte[]{}), (short) 5)))
                        htmlBodyPart[0] = _part;
                    else
                        this.addAttachment2(_part);
                    break;
            }
        }
    }

    private void processRelatedParts(MimePartTree mimePart, AlternateView alternateView, MimePart2[] textBodyPart, MimePart2[] htmlBodyPart) {
        for (MimePart2 _part : mimePart.getChildren()) {
            String _tempSubType = _part.getContentType().getMediaType();
            switch (mediaTypeSwitch.lookup(_tempSubType)) {
                case 18:
                    if (textBodyPart[0] == null)
                        textBodyPart[0] = _part;
                    else
                        this.addAttachment2(_part);
                    break;
                default:
                    this.addLinkedResource(_part, alternateView.getLinkedResources());
                    break;
                case 19:
                    if (htmlBodyPart[0] == null)
                        htmlBodyPart[0] = _part;
                    else
                        this.addAttachment2(_part);
                    break;
            }
        }
    }

    private void addLinkedResource(MimePart2 _part, LinkedResourceCollection alternateViewLinkedResources) {
        LinkedResource linkedResource = new LinkedResource();
        linkedResource.setContentId(_part.getSubject());
        linkedResource.setContentType(_part.getContentType());
        linkedResource.setTransferEncoding(_part.getEncodingKind());
        alternateViewLinkedResources.addItem(linkedResource);
    }

    private void addAttachment2(MimePart2 _part) {
        Attachment attachment = new Attachment();
        attachment.setContentType(_part.getContentType());
        attachment.getContentHolder().setDisposition(_part.getDisposition());
        attachment.setTransferEncoding(_part.getEncodingKind());
        if (StringHelper.isNullOrEmpty(attachment.getName()))
            attachment.setName(_part.getContentId());
        this.getAttachments().addItem(attachment);
    }


    private void processMixedParts(MimePartTree mimePart, MimePart2[] textBodyPart, MimePart2[] htmlBodyPart) {
        for (MimePart2 _part : mimePart.getChildren()) {
            String _tempSubType = _part.getContentType().getMediaType();
            switch (mediaTypeSwitch.lookup(_tempSubType)) {
                case 18:
                    if (textBodyPart[0] == null && (_part.getDisposition() == null || !StringHelper.matchesKeyword(_part.getDisposition().getDispositionType(), StringDecoder.decode(new byte[]{}), (short) 5)))
                        textBodyPart[0] = _part;
                    else
                        this.addAttachment2(_part);
                    break;
                default:
                    if (_part.getDisposition() == null && StringHelper.hasPrefix(_tempSubType, StringDecoder.decode(new byte[]{})) || _part.getDisposition() != null && StringHelper.matchesKeyword(_part.getDisposition().getDispositionType(), StringDecoder.decode(new byte[]{}), (short) 5))
                        this.addAttachment2(_part);
                    else
                        this.addLinkedResource(_part, this.getLinkedResources());
                    break;
                case 14:
                    this.processAlternativeParts((MimePartTree) _part, textBodyPart, htmlBodyPart);
                    break;
                case 19:
                    if (htmlBodyPart[0] == null && (_part.getDisposition() == null || !StringHelper.matchesKeyword(_part.getDisposition().getDispositionType(), StringDecoder.decode(new byte[]{}), (short) 5)))
                        htmlBodyPart[0] = _part;
                    else
                        this.addAttachment2(_part);
                    break;
            }
        }
    }

    private MailMessage createMhtMessage(MhtSaveOptions saveOptions) {
        int fmtOptions = saveOptions.getMhtFormatOptions();
        MailMessage message = this.deepClone();

        if (saveOptions.getSkipInlineImages()) {
            String pattern = StringDecoder.decode(new byte[]{});
            Regex regexp = new Regex(pattern);
            MatchCollection matches = regexp.findMatches(message.getHtmlBody());
            if (matches.getCount() > 0) {
                TextBuilder builder = new TextBuilder(message.getHtmlBody());
                Iterator iterator = matches.iterator();
                while (iterator.hasNext()) {
                    String groupValue = ((Match) iterator.next()).getGroups().get(1).getValue();
                    if (groupValue != null && !StringHelper.equalsKeyword(groupValue, StringHelper.EMPTY))
                        builder.replace(groupValue, StringHelper.EMPTY);
                }
                message.setHtmlBody(builder.toString());
            }
        }

        if (!StringHelper.isNullOrEmpty(message.getHtmlBody())) {
            message.setHtmlBody(StringHelper.replace(message.getHtmlBody(), StringDecoder.decode(new byte[]{}), StringHelper.EMPTY));
            trimHtmlBody(message);
            if (StringHelper.contains(message.getHtmlBody(), StringDecoder.decode(new byte[]{})))
            {
                normalizeMessage(message, saveOptions);
                if (StringHelper.contains(message.getHtmlBody(), StringDecoder.decode(new byte[]{})))
                    normalizeMessageFallback(message, saveOptions);
            }
            if (StringHelper.indexOfCodePage(message.getHtmlBody(), StringDecoder.decode(new byte[]{}), CodePageHelper2.getDefaultCodePage()) == -1) {
                if (StringHelper.indexOfCodePage(message.getHtmlBody(), StringDecoder.decode(new byte[]{}), CodePageHelper2.getDefaultCodePage()) > 0)
                    message.setHtmlBody(StringHelper.replace(message.getHtmlBody(), StringDecoder.decode(new byte[]{}), StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{message.defaultEncoding.getName()})));
                else
                    message.setHtmlBody(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{message.defaultEncoding.getName(), message.getHtmlBody()}));
            }
            else if (message.getSubjectCharset() != null && message.defaultEncoding != null && CodePageHelper2.areSameEncoding(message.defaultEncoding, TextEncoding.getBaseEncoding())) {
                String htmlBody = applyCharset(message.getHtmlBody(), message.getSubjectCharset());
                if (!StringHelper.isNullOrEmpty(htmlBody))
                    message.setHtmlBody(htmlBody);
            }
            else if (message.defaultEncoding != null) {
                String htmlBody = applyCharset(message.getHtmlBody(), message.defaultEncoding);
                if (!StringHelper.isNullOrEmpty(htmlBody))
                    message.setHtmlBody(htmlBody);
            }
        }
        else if (message.textBody != null) {
            message.setHtmlBody(message.getMimeBody() != null ?
                    TextCodec.encodeTextWith(message.textBody,
                            message.getMimeBody().equals(TextEncoding.getBaseEncoding()) ?
                                    TextEncoding.getAlternateEncoding() : message.getMimeBody()) :
                    TextCodec.encodeText(message.textBody));
        }
        else
            message.setHtmlBody(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{message.defaultEncoding.getName()}));

        if ((fmtOptions & 1) == 1)
            (new MhtFormatter(saveOptions)).applyFormatting(message, fmtOptions);
        else
            message.setHtmlBody(MhtFormatter.applyStyles(message.getHtmlBody(), saveOptions.getCssStyles()));


        if ((fmtOptions & 2) != 2)
        {
            for (int index = message.getAttachments().size() - 1; index >= 0; --index)
            {
                if (!message.getAttachments().get_Item(index).getContentDisposition().getInline())
                    message.getAttachments().removeAt(index);
            }
        }

        if ((fmtOptions & 8) == 8) {
            for (AlternateView view : message.getAlternateViews()) {
                view.setTransferEncoding(3);
                for (LinkedResource resource : view.getLinkedResources())
                    resource.setTransferEncoding(3);
            }
            for (Attachment attach : message.getAttachments()) {
                attach.setTransferEncoding(3);
            }
            for (LinkedResource resource : message.getLinkedResources()) {
                resource.setTransferEncoding(3);
            }
        }

        String savedHeaderValue = message.getHeaders().get_Item(StringDecoder.decode(new byte[]{}));
        if (!saveOptions.getSaveAllHeaders()) {
            message.mimeEntity.setHeaders(filterHeaders(message.getHeaders(), saveOptions));
        }
        if (!StringHelper.isNullOrEmpty(savedHeaderValue))
            message.getHeaders().set_Item(StringDecoder.decode(new byte[]{}), savedHeaderValue);

        message.getHeaders().set_Item(HeaderNames.getHeaderName(16), StringDecoder.decode(new byte[]{}));

        return message;
    }

    private static HeaderCollection filterHeaders(HeaderCollection headers, MhtSaveOptions saveOptions) {
        HeaderCollection result = new HeaderCollection();
        for (String headerName : headers.getKeys()) {
            if (saveOptions.getAllowedHeaders().containsItem(headerName))
                result.add(headerName, headers.getValue(headerName));
        }
        return result;
    }

    private static void trimHtmlBody(MailMessage message) {
        int startIdx = StringHelper.indexOf(message.getHtmlBody(), StringDecoder.decode(new byte[]{}));
        int endIdx = StringHelper.lastIndexOf(message.getHtmlBody(), StringDecoder.decode(new byte[]{}));
        if (startIdx >= 0 && endIdx >= 0 && startIdx != endIdx) {
            String leadingPart = StringHelper.prefix(message.getHtmlBody(), 0, startIdx + StringDecoder.decode(new byte[]{}).length());
            if (StringHelper.contains(leadingPart, StringDecoder.decode(new byte[]{})) && !StringHelper.contains(leadingPart, StringDecoder.decode(new byte[]{}))) {
                startIdx = StringHelper.indexOf(message.getHtmlBody(), StringDecoder.decode(new byte[]{}));
                endIdx = StringHelper.lastIndexOf(message.getHtmlBody(), "}") + 1;
                if (startIdx >= 0 && endIdx >= 0 && startIdx < endIdx)
                    leadingPart = StringHelper.substring(leadingPart, startIdx, endIdx - startIdx);
            }
            String text = leadingPart;
            text = replaceIfExclusive(text, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            text = replaceIfExclusive(text, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            text = replaceIfExclusive(text, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            message.setHtmlBody(text);
        }
    }

    // Removes both values when exactly one of them occurs in the text.
    private static String replaceIfExclusive(String text, String oldValue1, String oldValue2) {
        if ((StringHelper.contains(text, oldValue1) && !StringHelper.contains(text, oldValue2)) || (!StringHelper.contains(text, oldValue1) && StringHelper.contains(text, oldValue2))) {
            text = StringHelper.replace(text, oldValue1, StringHelper.EMPTY);
            text = StringHelper.replace(text, oldValue2, StringHelper.EMPTY);
        }
        return text;
    }


    private static final String PRESET_TEXT = StringDecoder.decode(new byte[]{});
    private static final String PRESET_LABEL = StringDecoder.decode(new byte[]{});
    private static final String PRESET_TOKEN = StringDecoder.decode(new byte[]{});

    private static void fixReversedHtmlRefs(final MailMessage message, MhtSaveOptions options) {
        final TextBuilder2 bld = new TextBuilder2(message.getHtmlBody());
        Runnable action = new Runnable() {
            @Override
            public void run() {
                // The pattern is applied to the reversed body; matches are turned back afterwards
                String pattern = StringDecoder.decode(new byte[]{});
                String reversedPattern = new StringBuilder(pattern).reverse().toString();
                Matcher m = Pattern.compile(reversedPattern).matcher(new StringBuilder(message.getHtmlBody()).reverse());
                java.util.List<String> list = new ArrayList<String>();
                while (m.find()) {
                    String val = m.group();
                    list.add(new StringBuilder(val).reverse().toString());
                }

                for (int i = 0; i < list.size(); i++) {
                    String val = list.get(i);
                    if (!StringHelper.equalsValue(val, StringHelper.empty) && StringSplitter.containsToken(val, StringDecoder.decode(new byte[]{})) && i < list.size() - 1 && !list.get(i + 1).contains(StringDecoder.decode(new byte[]{}))) {
                        String newVal = StringHelper.replace(val, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                        bld.replace(val, newVal);
                    }
                }
            }
        };

        ExecutorService taskExecutor = Executors.newSingleThreadExecutor();
        Future<?> f = taskExecutor.submit(action);

        try {
            if (options.getTimeout() <= 0) {
                f.get();
            } else {
                f.get(options.getTimeout(), TimeUnit.MILLISECONDS);
            }
        } catch (java.util.concurrent.TimeoutException e) {
            options.onTimeout(message);
        } catch (InterruptedException e) {
            // Interrupted while waiting; the task is cancelled below
        } catch (ExecutionException e) {
            if (e.getCause() != null) {
                throw new AsposeException(e.getCause());
            }
        } finally {
            f.cancel(true);
            taskExecutor.shutdownNow();
        }

        message.setHtmlBody(bld.toString());
    }

    private static void fixHtmlReferences(final MailMessage message, MhtSaveOptions options) {
        final TextBuilder2 bld = new TextBuilder2(message.getHtmlBody());
        Runnable action = new Runnable() {
            @Override
            public void run() {
                String pattern = StringDecoder.decode(new byte[]{});
                Pattern r = Pattern.compile(pattern);
                Matcher m = r.matcher(message.getHtmlBody());

                while (m.find()) {
                    String val = m.group();
                    String newVal = StringHelper.replace(StringHelper.replace(val, StringDecoder.decode(new byte[]{}), StringHelper.empty), StringDecoder.decode(new byte[]{}), StringHelper.empty);
                    bld.replace(val, newVal);
                }
            }
        };

        ExecutorService taskExecutor = Executors.newSingleThreadExecutor();
        Future<?> f = taskExecutor.submit(action);

        try {
            if (options.getTimeout() <= 0) {
                f.get();
            } else {
                f.get(options.getTimeout(), TimeUnit.MILLISECONDS);
            }

        } catch (java.util.concurrent.TimeoutException e) {
            options.onTimeout(message);
        } catch (InterruptedException e) {
            // Interrupted while waiting; the task is cancelled below
        } catch (ExecutionException e) {
            if (e.getCause() != null) {
                throw new AsposeException(e.getCause());
            }
        } finally {
            f.cancel(true);
            taskExecutor.shutdownNow();
        }

        message.setHtmlBody(bld.toString());
    }

    private String extractImageSource(String html, TextEncoding encoding) {
        String result = StringHelper.empty;
        int pathStart;
        if ((pathStart = StringHelper.indexOfWithCharset(html, StringDecoder.decode(new byte[]{}), CharsetResolver.getDefaultCodePage())) != -1) {
            int pathEnd = StringHelper.indexOf(html, ">", pathStart);
            result = StringHelper.replace(html, StringHelper.substring(html, pathStart + StringDecoder.decode(new byte[]{}).length(), pathEnd - (pathStart + StringDecoder.decode(new byte[]{}).length())), StringHelper.concat(new Object[]{encoding.getName(), Character.valueOf('"')}));
        }
        return result;
    }

    static TextEncoding detectCharsetFromHtml(String html) {
        if (StringHelper.isNullOrEmpty(html)) {
            return null;
        }

        TextEncoding encoding = null;
        int codepageIndex;
        if ((codepageIndex = StringHelper.indexOfCharset(html, StringDecoder.decode(new byte[]{}), CharsetResolver.getDefaultCodePage())) != -1) {
            int codepageEndIndex = StringHelper.indexOf(html, ">", codepageIndex);
            String charsetName = StringHelper.substring(html, codepageIndex + StringDecoder.decode(new byte[]{}).length(), codepageEndIndex - (codepageIndex + StringDecoder.decode(new byte[]{}).length()));

            try {
                encoding = CharsetResolver.getEncodingByName(StringHelper.replace(charsetName, "\"", StringHelper.empty));
            } catch (RuntimeException e) {
                // Incorrect encoding
            }
        }

        return encoding;
    }

    private void writeHtml(Stream stream, HtmlSaveOptions options) {
        try {
            progressHandler = options.getCustomProgressHandler();

            final ProgressEventHandlerInfo progressEventHandlerInfo = new ProgressEventHandlerInfo();
            String localFilePathsReplacedHtml = StringHelper.empty;
            if (defaultEncoding != null) {
                localFilePathsReplacedHtml = extractImageSource(getHtmlBody(), defaultEncoding);
            }

            String processedHtml = StringSplitter.replaceAll(StringHelper.isNullOrEmpty(localFilePathsReplacedHtml) ? getHtmlBody() : localFilePathsReplacedHtml, StringDecoder.decode(new byte[]{}), StringHelper.empty);
            HtmlFormatSettings formatSettings;
            if ((options.getHtmlFormatOptions() & 1) == 1 || (options.getHtmlFormatOptions() & 0x80) == 128 || (options.getHtmlFormatOptions() & 0x80) == 128) {
                formatSettings = new HtmlFormatSettings();

                if ((options.getHtmlFormatOptions() & 1) == 1) {
                    formatSettings.setEnabled(true);
                    formatSettings.setIndent((options.getHtmlFormatOptions() & 2) == 2);
                    formatSettings.setWrapLines((options.getHtmlFormatOptions() & 4) == 4);
                    formatSettings.setCompact((options.getHtmlFormatOptions() & 8) == 8);
                    formatSettings.setLineBreaks((options.getHtmlFormatOptions() & 0x10) == 16);
                    formatSettings.setSpacing((options.getHtmlFormatOptions() & 0x20) == 32);
                    formatSettings.setUpperCase((options.getHtmlFormatOptions() & 0x40) == 64);
                    formatSettings.setNormalized(true);
                }

                boolean processCalendars = (options.getHtmlFormatOptions() & 0x80) == 128 || (options.getHtmlFormatOptions() & 0x200) == 512;
                boolean processVCards = (options.getHtmlFormatOptions() & 0x100) == 256;

                HtmlContentBuilder contentBuilder = new HtmlContentBuilder(options);

                CalendarStream calendar = null;
                VCardPropertyList vcard = null;
                CalendarStream[] calendarReference = {calendar};
                VCardPropertyList[] vcardReference = {vcard};
                HtmlContentBuilder.collectSpecialParts(this, calendarReference, vcardReference);

                calendar = calendarReference[0];
                vcard = vcardReference[0];
                if (calendar != null && processCalendars) {
                    processedHtml = contentBuilder.renderCalendar(calendar, getHtmlBody(), getMimeBody(), formatSettings.getOptions());
                } else if (vcard != null && vcard.size() > 0 && processVCards) {
                    setBodyCharset(TextEncoding.initPage());
                    processedHtml = contentBuilder.renderVCard(vcard);
                } else {
                    final TextBuilder2 bld = contentBuilder.renderBody(this, formatSettings.getOptions());

                    if (bld.getSize() > 0) {
                        bld.append(StringDecoder.decode(new byte[]{}));
                    }

                    if (StringHelper.isNullOrEmpty(processedHtml) && !StringHelper.isNullOrEmpty(textBody)) {
                        processedHtml = MailUtils.encodeTextWith(textBody, getMimeBody());
                    }

                    HtmlPostProcessor postProcessor = new HtmlPostProcessor();
                    postProcessor.setInput(HtmlContentBuilder.encodeHtml(HtmlContentBuilder.prepareHtml(processedHtml), contentBuilder.getCharset()));
                    processedHtml = postProcessor.process(bld.toString());
                }
            }

            com.belvovio.parser.internal.c.a.e.system.collections.generic.List<AttachmentBase> resources = new com.belvovio.parser.internal.c.a.e.system.collections.generic.List<AttachmentBase>();
            for (LinkedResource linkedResource : getLinkedResources()) {
                resources.addItem(linkedResource);
            }

            for (Attachment attachment : getAttachments()) {
                resources.addItem(attachment);
            }

            final AlternateView defaultView = getDefaultView();
            if (defaultView != null) {
                for (LinkedResource resource : defaultView.getLinkedResources()) {
                    resources.addItem(resource);
                }
            }

            progressEventHandlerInfo.setEventType(0);
            progressEventHandlerInfo.setTotalMimePartCount(resources.size() == 0 ? 1 : resources.size() + 1);
            raiseProgress(progressEventHandlerInfo);

            if (!StringHelper.isNullOrEmpty(processedHtml)) {
                progressEventHandlerInfo.setEventType(1);
                progressEventHandlerInfo.setSavedMimePartCount(1);
                raiseProgress(progressEventHandlerInfo);
            }

            if (resources.size() > 0) {
                processedHtml = applyResourceRendering(options, progressEventHandlerInfo, processedHtml, resources);
            }

            if (StringHelper.isNullOrEmpty(processedHtml) && !StringHelper.isNullOrEmpty(textBody)) {
                processedHtml = MailUtils.encodeTextWith(textBody, getMimeBody());
            }

            if (StringHelper.indexOfWithCharset(processedHtml, StringDecoder.decode(new byte[]{}), CharsetResolver.getDefaultCodePage()) < 0 && StringHelper.indexOfWithCharset(processedHtml, StringDecoder.decode(new byte[]{}), CharsetResolver.getDefaultCodePage()) < 0) {
                processedHtml = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{processedHtml});
            }

            //this is procedure for progress event handler
            if (progressEventHandlerInfo.getSavedMimePartCount() == 0) {
                progressEventHandlerInfo.setEventType(1);
                progressEventHandlerInfo.setSavedMimePartCount(1);
                raiseProgress(progressEventHandlerInfo);
            }

            TextEncoding encoding = getBodyCharset();
            if (encoding == null) {
                encoding = getMimeBody();
            }

            StreamWriter writer = new StreamWriter(stream, encoding);
            StreamReader reader = new StreamReader(new MemoryStream(TextEncoding.initPage().getBytes(processedHtml)));

            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }

                writer.writeLine(!StringHelper.endsWith(line, "=") ? line : StringHelper.substring(line, 0, line.length() - 1));
            }
            writer.flush();

            progressEventHandlerInfo.setEventType(2);
            raiseProgress(progressEventHandlerInfo);
        } finally {
            progressHandler = null;
        }
    }

    private String applyResourceRendering(HtmlSaveOptions options, ProgressEventHandlerInfo info, String html, List<AttachmentBase> resources) {
        if (options.getResourceRenderingMode() == 1) {
            for (AttachmentBase resource : resources) {
                html = insertAttachmentImage(html, resource);
                if (!StringHelper.isNullOrEmpty(html)) {
                    info.setEventType(1);
                    info.setSavedMimePartCount(info.getSavedMimePartCount() + 1);
                    raiseProgress(info);
                }
            }
        } else if ((options.getResourceRenderingMode() == 2) || (options.getResourceRenderingMode() == 3)) {
            for (AttachmentBase resource : resources) {
                ResourceHtmlRenderingEventArgs eventHandler = new ResourceHtmlRenderingEventArgs();
                options.invokeResourceRendering(resource, eventHandler);
                String localFileUrl = StringHelper.empty;

                if (!StringHelper.isNullOrEmpty(eventHandler.getPathToResourceFile())) {
                    if (options.getResourceRenderingMode() == 2) {
                        resource.save(eventHandler.getPathToResourceFile());
                    }

                    localFileUrl = eventHandler.getPathToResourceFile();
                } else if (options.getSaveResourceHandler() != null) {
                    String saveResourceOutputUrl = localFileUrl;
                    String[] parameters = {saveResourceOutputUrl};
                    options.getSaveResourceHandler().invoke(resource, parameters);
                    localFileUrl = parameters[0];
                }

                html = replaceAttachmentReference(html, resource, localFileUrl, eventHandler.getCaption());
                if (!StringHelper.isNullOrEmpty(html)) {
                    info.setEventType(1);
                    info.setSavedMimePartCount(info.getSavedMimePartCount() + 1);
                    raiseProgress(info);
                }
            }
        }

        return html;
    }

    private static String insertAttachmentImage(String html, AttachmentBase attachment) {
        String mediaType = (attachment.getContentType() != null) && !StringHelper.isNullOrEmpty(attachment.getContentType().getMediaType()) ? attachment.getContentType().getMediaType() : StringDecoder.decode(new byte[]{});
        String prefix = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{mediaType});
        String attachmentBase64 = ValueConverter.encodeBase64(((MemoryStream) attachment.getStream()).toArray());
        String mask = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{attachment.getContentId()});

        if (!StringHelper.contains(html, mask) && attachment.getContentIdHeader() != null) {
            mask = attachment.getContentIdHeader().getValue();
        }

        return StringHelper.replace(html, mask, StringHelper.concat(new String[]{prefix, attachmentBase64}));
    }

    private static String replaceAttachmentReference(String html, AttachmentBase attachment, String url, String caption) {
        String oldUrl = StringHelper.empty;

        if (StringHelper.contains(html, StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{attachment.getContentId()}))) {
            oldUrl = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{attachment.getContentId()});
        } else if (StringHelper.contains(html, StringDecoder.decode(new byte[]{}))) {
            oldUrl = StringDecoder.decode(new byte[]{});
        } else {
            Match match = StringSplitter.find(html, StringDecoder.decode(new byte[]{}));
            if (match.isSuccess()) {
                oldUrl = match.getValue();
            }
        }

        if (StringHelper.isNullOrEmpty(oldUrl)) {
            return html;
        }

        if (StringHelper.isNullOrEmpty(caption)) {
            return HtmlLinkReplacer.replaceFirst(html, oldUrl, url);
        }

        int urlIdx = StringHelper.lastIndexOf(html, oldUrl);
        int imgEndIdx = StringHelper.indexOf(html, ">", urlIdx);
        imgEndIdx++;
        String tempBuffer = StringHelper.insert(html, imgEndIdx, StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{caption}));
        int tagBeginIdx = urlIdx;
        // Walk back to the start of the tag that holds the reference
        while (tempBuffer.charAt(--tagBeginIdx) != '<' && tagBeginIdx != 0) {
        }

        return HtmlLinkReplacer.replaceFirst(StringHelper.insert(tempBuffer, tagBeginIdx, StringDecoder.decode(new byte[]{})), oldUrl, url);
    }

    final AlternateView getDefaultView() {
        for (AlternateView v : getAlternateViews()) {
            if ((v.getContentType() != null) && !StringHelper.isNullOrEmpty(v.getContentType().getMediaType()) && StringHelper.startsWith(v.getContentType().getMediaType(), MediaTypeNames.Text.HTML, (short) 5)) {
                return v;
            }
        }

        return null;
    }

    final AlternateView getPlainTextView() {
        for (AlternateView v : getAlternateViews()) {
            if ((v.getContentType() != null) && !StringHelper.isNullOrEmpty(v.getContentType().getMediaType()) && StringHelper.startsWith(v.getContentType().getMediaType(), MediaTypeNames.Text.PLAIN, (short) 5)) {
                return v;
            }
        }
        return null;
    }

    private boolean hasInlineContent() {
        for (AttachmentBase part : getAllParts()) {
            if ((part.getContentType() != null) && ((StringHelper.endsWith(part.getContentType().getMediaType(), StringDecoder.decode(new byte[]{})) || (part.getContentType().getParameters().containsKey(StringDecoder.decode(new byte[]{})) && StringHelper.startsWith(part.getContentType().getParameters().get_Item(StringDecoder.decode(new byte[]{})), StringDecoder.decode(new byte[]{}), (short) 5))) || ((StringDecoder.decode(new byte[]{}).equals(part.getContentType().getMediaType()) || StringDecoder.decode(new byte[]{}).equals(part.getContentType().getMediaType())) && (StringDecoder.decode(new byte[]{}).equals(part.getContentType().getParameters().get_Item(StringDecoder.decode(new byte[]{}))) || StringDecoder.decode(new byte[]{}).equals(part.getContentType().getName()) && !StringDecoder.decode(new byte[]{}).equals(part.getContentType().getParameters().get_Item(StringDecoder.decode(new byte[]{}))))))) {
                return true;
            }
        }

        return false;
    }


    private boolean hasEmbeddedContent() {
        for (AttachmentBase part : getAllParts()) {
            if (part.getContentType() == null) {
                continue;
            }
            if (part.getContentType().getParameters().containsKey(ByteStringDecoder.decode(new byte[]{}))
                    && StringHelper.equals(part.getContentType().getParameters()
                    .get_Item(ByteStringDecoder.decode(new byte[]{})),
                    ByteStringDecoder.decode(new byte[]{}), (short) 5)) {
                return true;
            }
        }
        return false;
    }

    // Alternate views first, then attachments.
    private List<AttachmentBase> getAllParts() {
        List<AttachmentBase> parts = new List<>();
        for (AttachmentBase alternateView : getAlternateViews()) {
            parts.addItem(alternateView);
        }
        for (AttachmentBase attachment : getAttachments()) {
            parts.addItem(attachment);
        }
        return parts;
    }

    // Replaces the text from the last opening marker before the segment up to the segment's end;
    // changed[0] is cleared when nothing was replaced.
    private static String replaceSegment(String input, String segment, String replacement, boolean[] changed) {
        changed[0] = true;
        if (StringHelper.isNullOrEmpty(input) || StringHelper.isNullOrEmpty(segment)
                || StringHelper.isNullOrEmpty(replacement)) {
            return input;
        }

        int startIndex = StringHelper.indexOf(input, segment);
        if (startIndex == -1) {
            changed[0] = false;
            return input;
        }

        String prefix = StringHelper.substring(input, 0, startIndex);
        int lastEntry = StringHelper.lastIndexOf(prefix, ByteStringDecoder.decode(new byte[]{}), (short) 5);
        int lastExit = StringHelper.lastIndexOf(prefix, ByteStringDecoder.decode(new byte[]{}), (short) 5);
        int sectionStart = 0;
        String empty = StringHelper.EMPTY;
        if (lastEntry > lastExit) {
            sectionStart = lastEntry;
            String formatted = StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{replacement});
            prefix = StringHelper.substring(input, sectionStart, startIndex + segment.length() - sectionStart);
            return StringHelper.replace(input, prefix, formatted);
        }

        changed[0] = false;
        return input;
    }

    private static String escapeRegex(String input) {
        String text = input;

        text = StringHelper.replace(text, ".", ByteStringDecoder.decode(new byte[]{}));
        text = StringHelper.replace(text, "+", ByteStringDecoder.decode(new byte[]{}));
        text = StringHelper.replace(text, "[", ByteStringDecoder.decode(new byte[]{}));
        text = StringHelper.replace(text, "]", ByteStringDecoder.decode(new byte[]{}));
        text = StringHelper.replace(text, "$", ByteStringDecoder.decode(new byte[]{}));
        text = StringHelper.replace(text, "^", ByteStringDecoder.decode(new byte[]{}));
        text = StringHelper.replace(text, "(", ByteStringDecoder.decode(new byte[]{}));
        text = StringHelper.replace(text, ")", ByteStringDecoder.decode(new byte[]{}));
        text = StringHelper.replace(text, "{", ByteStringDecoder.decode(new byte[]{}));
        text = StringHelper.replace(text, "}", ByteStringDecoder.decode(new byte[]{}));

        return text;
    }

    // Removes every match of the built pattern from the text.
    private String formatTemplate(String template, String typeName) {
        String illegalCharacters = StringHelper.concat(new String[]{});
        return new com.belvovio.parser.internal.regex.StringSplitter(illegalCharacters, 66)
                .replace(typeName, StringHelper.EMPTY);
    }

    private void releaseContext() {
        if (getMapiReader() != null) {
            getMapiReader().release(true);
        }
    }

    private void subscribeToEvents() {
        getAlternateViews().clearedEvent.add(new EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            @Override
            public void invoke(Object sender, EventArgs e) {
                MailMessage.this.onAlternateViewsCleared(sender, e);
            }
        });

        getAlternateViews().alternateViewRemovedEvent.add(new EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            public void onAlternateViewRemoved(Object sender, AlternateViewRemovedEventArgs e) {
                MailMessage.this.onAlternateViewRemoved(sender, e);
            }

            @Override
            public void invoke(Object sender, EventArgs e) {
                onAlternateViewRemoved(sender, (AlternateViewRemovedEventArgs) e);
            }
        });

        getAlternateViews().linkedResourceRemovedEvent.add(new EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            public void onLinkedResourceRemoved(Object sender, LinkedResourceRemovedEventArgs e) {
                MailMessage.this.onLinkedResourceRemoved(sender, e);
            }

            @Override
            public void invoke(Object sender, EventArgs e) {
                onLinkedResourceRemoved(sender, (LinkedResourceRemovedEventArgs) e);
            }
        });

        getLinkedResources().removedEvent.add(new EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            public void onLinkedResourceRemoved(Object sender, LinkedResourceRemovedEventArgs e) {
                MailMessage.this.onLinkedResourceRemoved(sender, e);
            }

            @Override
            public void invoke(Object sender, EventArgs e) {
                onLinkedResourceRemoved(sender, (LinkedResourceRemovedEventArgs) e);
            }
        });

        getAttachments().changedEvent.add(new EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            @Override
            public void invoke(Object sender, EventArgs e) {
                MailMessage.this.onAttachmentsCleared(sender, e);
            }
        });

        getAlternateViews().changedEvent.add(new EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            @Override
            public void invoke(Object sender, EventArgs e) {
                MailMessage.this.onAttachmentsChanged(sender, e);
            }
        });

        getLinkedResources().changedEvent.add(new EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            @Override
            public void invoke(Object sender, EventArgs e) {
                MailMessage.this.resetCachedState(sender, e);
            }
        });
    }

    // Removal matches handlers by their delegate id, so fresh handler instances are passed.
    protected void unSubscribeFromEvents() {
        getAlternateViews().clearedEvent.remove(new EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            @Override
            public void invoke(Object sender, EventArgs e) {
                MailMessage.this.onAlternateViewsCleared(sender, e);
            }
        });

        getAlternateViews().alternateViewRemovedEvent.remove(new EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            public void onAlternateViewRemoved(Object sender, AlternateViewRemovedEventArgs e) {
                MailMessage.this.onAlternateViewRemoved(sender, e);
            }

            @Override
            public void invoke(Object sender, EventArgs e) {
                onAlternateViewRemoved(sender, (AlternateViewRemovedEventArgs) e);
            }
        });

        getAlternateViews().linkedResourceRemovedEvent.remove(new EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            public void onLinkedResourceRemoved(Object sender, LinkedResourceRemovedEventArgs e) {
                MailMessage.this.onLinkedResourceRemoved(sender, e);
            }

            @Override
            public void invoke(Object sender, EventArgs e) {
                onLinkedResourceRemoved(sender, (LinkedResourceRemovedEventArgs) e);
            }
        });

        getLinkedResources().removedEvent.remove(new EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            public void onLinkedResourceRemoved(Object sender, LinkedResourceRemovedEventArgs e) {
                MailMessage.this.onLinkedResourceRemoved(sender, e);
            }

            @Override
            public void invoke(Object sender, EventArgs e) {
                onLinkedResourceRemoved(sender, (LinkedResourceRemovedEventArgs) e);
            }
        });

        getAttachments().changedEvent.remove(new EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            @Override
            public void invoke(Object sender, EventArgs e) {
                MailMessage.this.onAttachmentsCleared(sender, e);
            }
        });

        getAlternateViews().changedEvent.remove(new EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            @Override
            public void invoke(Object sender, EventArgs e) {
                MailMessage.this.onAttachmentsChanged(sender, e);
            }
        });

        getLinkedResources().changedEvent.remove(new EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            @Override
            public void invoke(Object sender, EventArgs e) {
                MailMessage.this.resetCachedState(sender, e);
            }
        });
    }

    private static final String contentTypeHeader = ByteStringDecoder.decode(new byte[]{});

    private static final String encodedLiteral = ByteStringDecoder.decode((byte[]) new byte[] {});
    private static final String otherEncodedLiteral = ByteStringDecoder.decode((byte[]) new byte[] {});

    private void resetCachedState(Object __, EventArgs e) {
	    this.cachedDocument = null;
	    this.sourceStream = null;
    }

    private void onAttachmentsChanged(Object __, EventArgs e) {
        this.cachedDocument = null;
        this.sourceStream = null;
        getHeaders().remove(ByteStringDecoder.decode((byte[]) new byte[] {}));
        closeDocument();
    }

    private void onAttachmentsCleared(Object __, EventArgs e) {
        this.cachedDocument = null;
        this.sourceStream = null;
        getHeaders().remove(ByteStringDecoder.decode((byte[]) new byte[] {}));
        closeDocument();
    }

    private void onAlternateViewRemoved(Object __, AlternateViewRemovedEventArgs e) {
        this.cachedDocument = null;
        this.sourceStream = null;
        if (e.getAlternateView() != null && e.getAlternateView().getContentType() != null && !StringHelper.isNullOrEmpty(e.getAlternateView().getContentType().getMediaType()))
        {
            String mediaType = e.getAlternateView().getContentType().getMediaType();
            switch (STRING_SWITCH.indexOf(mediaType)) {
                case 18:
                    textBody = null;
                    break;
                case 19:
                    htmlBody = null;
                    break;
            }
        }
        closeDocument();
    }

    private void onAlternateViewsCleared(Object __, EventArgs e) {
        this.cachedDocument = null;
        this.sourceStream = null;
        textBody = null;
        htmlBody = null;
        closeDocument();
    }

    private void onLinkedResourceRemoved(Object __, LinkedResourceRemovedEventArgs e) {
        this.cachedDocument = null;
        this.sourceStream = null;
        String body = getHtmlBody();
        for (String id : e.getListContentId()) {
            body = formatTemplate(id, body);
        }
        setHtmlBody(body);
        closeDocument();
    }

    private static class SignatureVerifier {
        private com.belvovio.parser.internal.email.core.mail.system.exceptions.Exception exception;

        public final com.belvovio.parser.internal.email.core.mail.system.exceptions.Exception getException() {
            return exception;
        }

        public final void setException(com.belvovio.parser.internal.email.core.mail.system.exceptions.Exception value) {
            exception = value;
        }

        private X509Certificate2[] certificates;

        public final X509Certificate2[] getCertificates() {
            return certificates;
        }

        public final void setCertificates(X509Certificate2[] value) {
            certificates = value;
        }

        public final String[] getCertificateStrings() {
            if (certificates == null || certificates.length == 0)
                return new String[0];

            String[] oneDimentionalArray = new String[certificates.length];

            int i = 0;
            for (final X509Certificate2 aCertificates : certificates) {
                if (aCertificates != null) {
                    try {
                        oneDimentionalArray[i] = aCertificates.toString(true);
                    } catch (com.belvovio.parser.internal.email.core.mail.system.exceptions.Exception exception1) {
                    }
                }
                ++i;
            }

            return oneDimentionalArray;
        }

        private void loadCertificates(final SignerInfoCollection signerInfos) {
            List<X509Certificate2> list = new List<X509Certificate2>();

            if (signerInfos != null) {
                for (SignerInfo signerInfo : (Iterable<SignerInfo>) signerInfos) {
                    if (signerInfo.getCertificate() != null) {
                        list.addItem(signerInfo.getCertificate());
                    }
                }
            }

            setCertificates((X509Certificate2[]) list.toArray(new X509Certificate2[0]));
        }

        private boolean tryLoadFromAttachments(final MailMessage message) {
            final MemoryStream stream = new MemoryStream();
            try {
                for (AttachmentBase attachmentBase : message.getAllParts()) {
                    if (StringHelper.areEqual(attachmentBase.getContentType().getMediaType(), ByteStringDecoder.decode((byte[]) new byte[] {}), (short) 5)
                            || StringHelper.areEqual(attachmentBase.getContentType().getMediaType(), ByteStringDecoder.decode((byte[]) new byte[] {}), (short) 5)) {
                        attachmentBase.copyStreamIn(stream);
                        break;
                    }
                }
                
                if (stream.getLength() == 0) {
                    setException(new InvalidOperationException(ByteStringDecoder.decode((byte[]) new byte[] {})));
                    return false;
                }

                loadCertificates(CmsMessageHelper.parseMessage((byte[]) stream.toArray(), (DataSource) null));
                return true;
            } finally {
                if (stream != null)
                    stream.dispose();
            }
        }

        public final boolean loadFromStream(Stream messageStream) {
            if (messageStream == null)
                throw new ArgumentNullException(ByteStringDecoder.decode((byte[]) new byte[] {}));

            final MimeParser parser = new MimeParser(messageStream);
            final ContentType contentType = TypeHelper.as(parser.readHeaders().getValue(HeaderNames.getName(8)), ContentType.class);

            if (contentType == null || StringHelper.isNullOrEmpty(contentType.getMediaType()))
                throw new InvalidOperationException(ByteStringDecoder.decode((byte[]) new byte[] {}));

            switch (MailMessage.STRING_SWITCH.indexOf(StringHelper.toLower(contentType.getMediaType()))) {
                case 6:
                case 7:
                    messageStream.seek(0L, 0);
                    final MailMessage message = MailMessage.load(messageStream);
                    try {
                        return this.tryLoadFromAttachments(message);
                    } catch (CryptographicException exception1) {
                        setException(exception1);
                        return false;
                    }
                case 8:
                    if (parser.getReader().isAtEnd()) {
                        throw new InvalidOperationException(ByteStringDecoder.decode((byte[]) new byte[] {}));
                    }
                    String parameterValue = contentType.getParameters().get_Item(ByteStringDecoder.decode((byte[]) new byte[] {}));
                    if (StringHelper.isNullOrEmpty(parameterValue)) {
                        throw new InvalidOperationException(ByteStringDecoder.decode((byte[]) new byte[] {}));
                    }

                    switch (MailMessage.STRING_SWITCH.indexOf(StringHelper.toLower(parameterValue))) {
                        case 9:
                        case 10:
                            final byte[] marker = TextEncoding.getAscii().getBytes(contentType.getBoundary());
                            // Skip the preamble, then read the signed content and the signature part.
                            parser.getReader().readToBoundary(marker);
                            final MemoryStream headersStream = (MemoryStream) parser.getReader().readToBoundary(marker);
                            final byte[] headerBytes = headersStream.toArray();
                            final MimePart signaturePart = (MimePart) parser.readPart(marker);

                            try {
                                loadCertificates(CmsMessageHelper.parseMessage(((MemoryStream) signaturePart.getContentStream()).toArray(), new DataSource(headerBytes)));
                            } catch (CryptographicException exception2) {
                                setException(exception2);
                                return false;
                            }

                            return true;
                        default:
                            throw new NotSupportedException(StringHelper.format(ByteStringDecoder.decode((byte[]) new byte[] {}), new Object[] { parameterValue }));
                    }
                default:
                    setException(new InvalidOperationException(ByteStringDecoder.decode((byte[]) new byte[] {})));
                    return false;
            }
        }
    }


}
