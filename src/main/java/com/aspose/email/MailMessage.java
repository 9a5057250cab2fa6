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
import com.belvovio.parser.internal.core.ported.email.interop.files.DirectoryHelper;
import com.belvovio.parser.internal.core.ported.email.interop.files.FileHelper;
import com.belvovio.parser.internal.core.ported.email.interop.files.PathHelper;
import com.belvovio.parser.internal.core.ported.email.interop.lang.ObjectCasts;
import com.belvovio.parser.internal.core.ported.email.interop.regex.TextReplacer;
import com.belvovio.parser.internal.core.ported.email.interop.util.BooleanParser;
import com.belvovio.parser.internal.core.ported.email.interop.util.Guid;
import com.belvovio.parser.internal.core.ported.email.interop.util.Stringer;
import com.belvovio.parser.internal.core.ported.email.interop.util.TypeInfo;
import com.belvovio.parser.internal.core.ported.email.interop.util.ValueConverter;
import com.belvovio.parser.internal.core.ported.email.system.ArrayHelper;
import com.belvovio.parser.internal.core.ported.email.system.EventArgs;
import com.belvovio.parser.internal.core.ported.email.system.collections.generic.IGenericCollection;
import com.belvovio.parser.internal.core.ported.email.system.exceptions.EmptyPathException;
import com.belvovio.parser.internal.core.ported.email.system.exceptions.InvalidDataException;
import com.belvovio.parser.internal.core.ported.email.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.core.ported.email.system.exceptions.NotReadableException;
import com.belvovio.parser.internal.core.ported.email.system.exceptions.ObjectDisposedException;
import com.belvovio.parser.internal.core.ported.email.system.io.FileStream;
import com.belvovio.parser.internal.core.ported.email.system.io.MemoryStreamBuffer;
import com.belvovio.parser.internal.core.ported.email.system.io.StreamReader;
import java.io.InputStream;
import com.belvovio.parser.internal.ported.runtime.email.helpers.common.Converter;
import com.belvovio.parser.internal.ported.runtime.email.helpers.types.TypeHelper;
import com.belvovio.parser.internal.ported.runtime.email.helpers.streams.StreamCallback;
import com.belvovio.parser.internal.ported.runtime.email.helpers.streams.StreamWriter;
import com.belvovio.parser.internal.ported.runtime.email.helpers.regex.Regex;
import com.belvovio.parser.internal.ported.runtime.email.helpers.regex.RegexMatch;
import com.belvovio.parser.internal.ported.runtime.email.system.exceptions.FileNotFoundException;
import com.belvovio.parser.internal.ported.runtime.email.system.io.FileStreamHandle;
import com.belvovio.parser.internal.ported.runtime.email.system.io.MemoryStream;
import java.io.OutputStream;
import java.util.Arrays;
import com.belvovio.parser.internal.com.aspose.email.internal.text.TextBuilder;
import com.belvovio.parser.internal.com.aspose.email.internal.signing.Signer;
import com.belvovio.parser.internal.com.aspose.email.system.security.cryptography.Certificate;
import com.belvovio.parser.internal.core.common.engine.system.collections.generic.Enumerable;
import com.belvovio.parser.internal.core.common.engine.system.collections.generic.Enumerator;
import com.belvovio.parser.internal.core.common.engine.system.exceptions.SignatureNotFoundException;
import com.belvovio.parser.internal.core.common.engine.system.io.Stream;
import com.belvovio.parser.internal.core.common.engine.system.security.RsaKey;
import com.belvovio.parser.internal.core.common.engine.system.security.cryptography.CertificateHolder;
import com.belvovio.parser.internal.core.common.engine.util.crypto.DecryptionKey;
import com.belvovio.parser.internal.vendor.platform.core.impl.helpers.UriValue;
import com.belvovio.parser.internal.vendor.platform.core.impl.regex.RegexHelper;
import com.belvovio.parser.internal.shaded.vendor.email.impl.streams.StreamBuffer;
import com.belvovio.parser.internal.shaded.vendor.email.system.io.ByteArrayStream;
import com.belvovio.parser.internal.shaded.vendor.email.system.io.StreamTextReader;
import java.util.Iterator;
import com.belvovio.parser.internal.c.a.e.i.ae.l;
import com.belvovio.parser.internal.c.a.e.i.b.n;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.b;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;
import com.belvovio.parser.internal.runtime.platform.email.helpers.regex.RegexMatches;
import com.belvovio.parser.internal.runtime.platform.email.helpers.regex.RegexPattern;
import com.belvovio.parser.internal.runtime.platform.email.helpers.strings.Convert;
import com.belvovio.parser.internal.runtime.platform.email.helpers.strings.Counter;
import com.belvovio.parser.internal.runtime.platform.email.helpers.strings.UniqueIdentifier;
import java.util.List;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.belvovio.parser.internal.shaded.mail.engine.impl.regex.Match;
import com.belvovio.parser.internal.shared.aspose.engine.impl.cms.CertificateCollection;
import com.belvovio.parser.internal.shared.aspose.engine.impl.cms.CertificateEntry;
import com.belvovio.parser.internal.shared.aspose.engine.impl.cms.ContentInfo;
import com.belvovio.parser.internal.shared.aspose.engine.system.exceptions.CryptographicException;
import com.belvovio.parser.internal.shared.aspose.engine.system.exceptions.FormatException;
import com.belvovio.parser.internal.shared.aspose.engine.system.exceptions.NotSupportedException;
import com.belvovio.parser.internal.shared.aspose.engine.system.exceptions.SystemException;

/**
 * Represents an e-mail message and provides methods and properties to create and construct an e-mail message.
 */
public class MailMessage extends MailObjectBase implements IMessage, IPreferredTextEncodingProvider, IDeepCloneable<MailMessage>, IDisposable, Enumerable<MailMessage>, Closeable {
    /**
     * Per-instance token joined from ClassId.getCurrent(), the creation time and a random number.
     * hashCode and equals look only at this string, never at headers or bodies, so two messages
     * with the same content are normally unequal, and a deepClone result computes its own token
     * instead of copying this one.
     */
    private final String userAgent = StringHelper.join(new String[]{ClassId.getCurrent().toString(), StringDecoder.decode(new byte[]{}), DateTime.now().toStringValue(),
            StringDecoder.decode(new byte[]{}), DoubleParser.toInvariantString(new RandomSource().nextValue())});
    private static final String emptyText = StringDecoder.decode(new byte[]{});
    private static final String headerSuffix = StringDecoder.decode(new byte[]{});
    private static final String emptyText2 = StringDecoder.decode(new byte[]{});
    private static final String contentIdSuffix = StringDecoder.decode(new byte[]{});
    private static final String contentTypeKey = StringDecoder.decode(new byte[]{});
    private static final String boundaryKey = StringDecoder.decode(new byte[]{});
    private static final String bodyKey = StringDecoder.decode(new byte[]{});
    /**
     * Load context object returned by getSyncRoot. The parsing constructor replaces the initial
     * StorageSource with the options' load context, deepClone shares the same reference, and
     * setBackingObject also registers the message with ObjectRegistry.
     */
    private Object backingObject = new StorageSource();
    /**
     * Created eagerly, but each getter recreates its collection when the field is null and throws
     * once the message is disposed. subscribeToEvents attaches this message's handlers to
     * whichever instances are present when it runs, so a collection assigned to these fields later
     * (resetFields, the envelope builders) has not received them.
     */
    AlternateViewCollection alternateViews = new AlternateViewCollection();
    AttachmentCollection attachments = new AttachmentCollection();
    LinkedResourceCollection linkedResources = new LinkedResourceCollection();
    /**
     * Null means no plain-text body; getBody then falls back to text extracted from htmlBody, and
     * the view-removed and views-cleared handlers reset this field to null.
     */
    String plainTextBody;
    /**
     * Raw HTML body, null when absent. getHtmlBody turns null into an empty string, and
     * readHtmlBody only fills the field while it is still null, so the first HTML part parsed
     * becomes the body.
     */
    String htmlBody;
    /**
     * Encoding used for the body views; it may stay null, and setEncodingInfo overwrites it
     * together with baseLocation.
     */
    TextEncoding bodyEncoding;
    boolean bodyHtml;
    /**
     * Set by dispose(true) and cleared by resetFields; the three collection getters throw
     * ObjectDisposedException while it is true.
     */
    boolean disposed;
    HeaderStore headerStore;
    private String[] headerFieldNames;
    /**
     * Bit flags 1, 2 and 4 in any combination, or 0x08000000 on its own;
     * setDeliveryNotificationOptions enforces this range and flagsToString renders the value as
     * text.
     */
    int deliveryNotificationOptions = 0;
    /**
     * Preferred text encoding; null means getEncodingInfo reports TextEncoding.getDefault().
     * Address setters copy it onto new addresses, setEncodingInfo writes it, and initEncoding
     * fills it during loading.
     */
    TextEncoding baseLocation;
    /**
     * Single body view synthesised by buildMimeTree when the message has no alternate views; every
     * rebuild disposes the previous one before possibly creating a new one, and dispose(true)
     * releases it.
     */
    private AlternateView alternateView;
    /**
     * Holds the flag read by isTnefPreserved; while it is true, TNEF data found in parts stays an
     * ordinary attachment instead of being unpacked through processMapiItem.
     */
    boolean detectEncoding;
    /**
     * Non-null when a TNEF container was unpacked into this message or supplied through load
     * options; getOriginalIsTnef tests it, deepClone shares it, and rebuildAttachments writes it
     * back out as an attachment.
     */
    private DefaultMediaType tnefMessage;
    /**
     * Distinct boundary strings in first-seen order, filled by addBoundary during parsing;
     * buildMimeTree returns this list when it reuses the parsed tree, and it is also handed to
     * MimeMultipart as the boundary store before a rebuild.
     */
    ArrayList2<String> boundaries = new ArrayList2<>();
    /**
     * Copy of the original bytes, kept only for signed input read from a seekable stream.
     * writeEmlStream replays it when signed content must be preserved, and every change handler
     * nulls it so an edited message is regenerated instead of replayed.
     */
    StreamWrapper sourceStream;
    private final Dictionary<PropertyDescriptor, Object> propertyCache = new Dictionary<>();
    /**
     * Taken from the load options' preserve-embedded-message-format flag and passed on whenever
     * TNEF attachments are copied, in processMapiItem and extractBodyBytes.
     */
    private boolean preserveAttachments;
    /**
     * Set by the parsing constructor when the load options carry a default media type.
     * resolveCharset then ignores the part's declared charset and writes the current encoding name
     * into it instead, and initEncoding pushes baseLocation into the header field even when a
     * subject encoding exists.
     */
    private boolean disposedFlag;
    /**
     * buildMimeTree only reuses the parsed tree while this is false, and it also gates the
     * encoding mode that buildMimeTree sets on attachments of one media type.
     */
    boolean isDisposed = false;
    /**
     * Parsed MIME tree, kept by loadFromMimeData only for a normal load of a tree that has parts,
     * so buildMimeTree can write it back unchanged. Signing, encryption, toEmlBytes, toMhtmlBytes
     * and every change handler clear it.
     */
    private HeaderParseResult mimeEntity;
    private MailAddress fromAddress;
    private MailboxInfo mailboxInfo;
    /**
     * Set only while a save is running and reset to null in each save's finally block;
     * raiseProgress forwards progress events to it.
     */
    private ConversionProgressEventHandler progressHandler;
    /**
     * Twenty-six names matched by lookup and indexOf. The switch statements in this class dispatch
     * on the numbers those calls return, and each switch reads the numbers on its own terms, so a
     * number's meaning must be taken from the switch that uses it.
     */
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
        // Delegating to this(true) builds the header store, adds the default headers, subscribes
        // the handlers and reports metered consumption, all before either argument is checked.
        this(true);
        if (from == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        if (to == null) {
            throw new ArgumentNullException("");
        }
        // Null and empty are rejected separately: a null argument raises ArgumentNullException
        // above, an empty string raises ArgumentException here with a formatted message.
        if (from.length() == 0) {
            throw new ArgumentException(StringHelper.format("The parameter '{0}' cannot be an empty string.",
                    new Object[]{StringDecoder.decode(new byte[]{})}), StringDecoder.decode(new byte[]{}));
        }
        if (to.length() == 0) {
            throw new ArgumentException(StringHelper.format("The parameter '{0}' cannot be an empty string.",
                    new Object[]{""}), "");
        }
        // The sender string is wrapped in a new MailAddress, while the recipient string goes
        // straight to the To collection's add method, which parses it.
        this.headerStore.setFromAddress(new MailAddress(from));
        this.headerStore.getTo().add(to);
    }

    /**
     * Creates and initializes a new instance of the MailMessage class.
     */
    public MailMessage() {
        this(true);
    }

    /**
     * Shared constructor body. increaseCredit is false when messages are built inside this class
     * (parseHtml, deepClone, removeSignature, decrypt), so those messages do not report metered
     * consumption; the public constructors pass true.
     */
    MailMessage(boolean increaseCredit) {
        headerStore = new HeaderStore(this);
        // Every new message starts with the boundaryKey header holding "1"; applyAttachmentHeaders
        // and attachDetachedSignature remove it again from the envelopes they build.
        getHeaders().add(boundaryKey, "1");
        getHeaders().set_Item(HeaderNames.fromCode(16), StringDecoder.decode(new byte[]{}));
        // Handlers are attached last, once headerStore exists, because onAlternateViewAdded and
        // onAttachmentRemoved edit the headers when they run.
        subscribeToEvents();
        // Consumption is reported only when the caller asked for it and the license is metered.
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
        // Chaining to the two-address constructor validates both addresses before the subject and
        // body are stored; setBody then creates the plain-text view.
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
        // Unlike the string overload only null is checked, and the sender goes to the header store
        // directly rather than through setFrom, so it keeps its own encoding instead of receiving
        // baseLocation.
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
        // Parsing constructor used by parseSignedStream and createReadReceipt; fresh
        // EmlLoadOptions supply the option defaults for TNEF handling and preservation.
        this(mime, new EmlLoadOptions());
    }

    private MailMessage(HeaderParseResult mime, EmlLoadOptions options) {
    	// This constructor does not chain to another, so nothing is metered and headerStore stays
    	// null until loadFromMime fills it. A supplied default media type is stored as the TNEF
    	// message and switches on disposedFlag, which changes how resolveCharset and initEncoding
    	// treat charsets.
    	if (options.getDefaultMediaType() != null) {
    		setTnefMessage(options.getDefaultMediaType());
    		disposedFlag = true;
    	}

    	// The option flags are copied before loadFromMime because the part walk reads
    	// preserveAttachments, isTnefPreserved and disposedFlag while it sorts parts.
    	preserveAttachments = options.getPreserveEmbeddedMessageFormat();
    	setTnefPreserved(options.getPreserveTnefAttachments());
    	backingObject = options.getLoadContext();
    	loadFromMime(mime);
    }

    private void loadFromMime(HeaderParseResult parseResult) {
    	// saveMimeStructure is true here, so a parsed tree with parts is kept in mimeEntity and
    	// can be written back unchanged later.
    	loadFromMimeData(parseResult, true);
    	// Reference attachments are stored in headers rather than in MIME parts, so they are
    	// rebuilt from the headers after the part walk has finished.
    	for (ReferenceAttachment referenceAttachment : ReferenceAttachment.fromHeaders(getHeaders())) {
    		getAttachments().addItem(referenceAttachment);
    	}
    	// Subscribing only after loading keeps the views added during parsing from firing
    	// onAlternateViewAdded, which would discard the mimeEntity just kept and strip a header.
    	subscribeToEvents();
    }

    /**
     * Gets or sets a preamble text.
     */
    public final String getPreamble() {
        String result = null;
        // Empty text is reported as null, so callers see either null or a non-empty string;
        // getEpilogue below follows the same rule.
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
        // Returns the live dictionary, so changes made by the caller apply to this message;
        // deepClone does not copy it to the clone.
        return this.propertyCache;
    }

    final boolean isTnefPreserved() {
        // The TNEF flag lives in the detectEncoding field; setTnefPreserved writes the same field.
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
        // Converts the internal encoding to a Charset; getEncodingInfo never returns null because
        // it falls back to the default encoding.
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
        // Stores the encoding as baseLocation, pushes it into the To, Cc and Bcc collections and
        // replaces bodyEncoding as well; From, Sender and Reply-To addresses are not touched. The
        // null check covers calls made while headerStore has not been built yet or was cleared by
        // resetFields.
        this.baseLocation = encoding;
        if (this.headerStore != null) {
            this.headerStore.getTo().setEncoding(encoding);
            this.headerStore.getCc().setEncoding(encoding);
            this.headerStore.getBcc().setEncoding(encoding);
        }
        this.bodyEncoding = encoding;
    }

    final String[] getFieldNames() {
        // Returns the stored array itself; only deepClone makes a copy of it.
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
        // The new sender takes baseLocation, which is null when no preferred encoding was ever
        // set.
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
        // A null sender clears the header; only non-null values receive baseLocation. The
        // reverse-path, reply-to, To, Bcc and CC setters below follow the same pattern.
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
        // Returns the header store's live collection, so adding addresses to it changes the
        // message directly.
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
        // Strict addressing is a header-store setting; this only forwards the flag.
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
        // The mask widens the value to an unsigned 32-bit number, so negative inputs count as huge
        // and fail. Accepted values are 0 to 7 and exactly 0x08000000: 5 passes, 8 throws, -1
        // (4294967295 unsigned) throws, and 0x08000001 throws because that flag is only allowed on
        // its own.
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
        // Never returns null; a missing subject reads as an empty string, and the Message-Id and
        // X-Mailer getters below follow the same rule.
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
        // The offset is a double derived from the header store's TimeSpan through
        // TimeSpan.toOffset; the setter converts back with TimeSpan.fromOffset and stores only the
        // raw value.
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
        // Dates of kind 1 are converted to local time from their inner value; every other kind
        // converts the DateTime itself. isLocalDate reports true for every kind except 1.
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
        // Only the ticks are handed to the header store, so the kind of the given DateTime is not
        // stored by this call.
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
        // Returns the header store's live collection; header edits through it apply to the message
        // immediately.
        return this.headerStore.getHeaders();
    }

    /**
     * Gets or sets an HTML version of the message body.
     */
    @Override
    public String getHtmlBody() {
        // Null HTML reads as empty, so this getter cannot tell an absent HTML body from an empty
        // one; the htmlBody field can.
        return this.htmlBody == null ? StringHelper.EMPTY : this.htmlBody;
    }

    @Override
    public void setHtmlBody(String value) {
          // Passes detectEncoding as false, so encoding detection examines at most the first 5000
          // characters of the body.
          setHtmlBody(value, false);
    }

    /**
     * Gets or sets the message body.
     */
    @Override
    public String getBody() {
        // With no plain-text body the HTML is converted to text with URLs shown, so this never
        // returns null.
        return (this.plainTextBody == null) ? getHtmlBodyText(true) : this.plainTextBody;
    }

    @Override
    public void setBody(String value) {
        // Order matters: the text is stored, removePlainTextView may drop one view in HTML mode,
        // and the plain view is then refilled or created. A non-ASCII body with no bodyEncoding
        // first takes the message encoding so the new view can represent it.
        this.plainTextBody = value;
        removePlainTextView();
        // Only a null bodyEncoding is filled in; one chosen earlier is kept even if it cannot
        // encode the new text. For HTML bodies normalizeBodyEncoding checks that at save time when
        // the options ask for it.
        if (this.bodyEncoding == null && this.plainTextBody != null && !ContentTypeChecker.isAsciiOnly(this.plainTextBody, true)) {
            this.bodyEncoding = getEncodingInfo();
        }
        AlternateView view = getPlainTextAlternateView();
        // An existing plain view is refilled in place and keeps its position among the views;
        // otherwise a new view is appended, which fires the view-added handler.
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
        // Same as getHtmlBodyText(true): URLs are kept in the extracted text.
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
        // Only bodyEncoding changes; unlike setEncodingInfo, baseLocation and the recipients'
        // encodings stay as they are.
        this.bodyEncoding = encoding;
    }

    /**
     *  Gets or sets a value indicating whether the mail message body is in Html.
     */
    public boolean isBodyHtml() {
        return this.bodyHtml;
    }

    public void isBodyHtml(boolean value) {
        // Setter that shares the getter's name; it only flips the flag and does not add, remove or
        // rebuild any view.
        this.bodyHtml = value;
    }

    /**
     * Gets whether the message is signed.
     */
    public boolean isSigned() {
        // Reads the first Content-Type header value as a ContentType; a value of any other type is
        // treated as a missing header.
        ContentType contentType = ObjectCaster.asType(this.headerStore.getHeaders().getFirstValue(HeaderNames.fromCode(8)), ContentType.class);
        // Operator precedence matters: the media type must match one of three names, and then
        // either the parameter matches or hasEmbeddedContent is true. A present Content-Type with
        // another media type returns false even when signed content is embedded; only a missing
        // Content-Type falls back to hasEmbeddedContent alone.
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
        // Unlike isSigned, hasRelatedResources is an alternative to the whole header test, so a
        // matching view or attachment makes the message count as encrypted whatever its
        // Content-Type says.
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
        // Always false; no code path marks a message read-only.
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
        // Only the first header whose trimmed, normalised key equals bodyKey ignoring case is
        // examined, and the loop stops there whatever the value turns out to be.
        for (String key : getHeaders().getAllKeys()) {
            if (StringHelper.equalsIgnoreCase(StringHelper.trim(StringHelper.normalize(key == null ? "" : key)), StringHelper.normalize(bodyKey))) {
                String val = ObjectCaster.asType(getHeaders().getFirstValue(key), String.class);
                int[] parsed = {0};
                // the flag value is parsed as an integer; its lowest bit decides the result
                if (IntParser.tryParse(val == null ? "" : val, parsed) && (parsed[0] & 1) == 0) {
                    // Worked values: "2" or "0" give false; "1", "3", a non-numeric value or a
                    // missing header give true.
                    headerIsMime = false;
                }
                break;
            }
        }
        return headerIsMime;
    }

    private static final String firstSharedText = StringDecoder.decode(new byte[] {});
    private static final String secondSharedText = StringDecoder.decode(new byte[] {});
    private static final String thirdSharedText = StringDecoder.decode(new byte[] {});
    private static final String draftHeaderName = StringDecoder.decode(new byte[] {});
    private boolean flagged;
    boolean marked = false;

    public boolean isDraft()
    {
        // The draft header is looked up by trimmed, case-normalised key, and only the first
        // matching header is read.
        boolean isDraft = false;
        String findKey;
        String sValue;

        for (final String key : getHeaders().getAllKeys())
        {
            findKey = key;
            findKey = findKey != null ? findKey : "";
            if (!Stringer.areEqual(Stringer.trim(Stringer.normalizeCase(findKey)), Stringer.normalizeCase(draftHeaderName)))
                continue;
            sValue = ObjectCasts.asType(getHeaders().getFirstValue(key), String.class);
            sValue = sValue != null ? sValue : "";
            // Numeric value?
            int[] numberOut = { 0 };
            // A numeric value is converted by ValueConverter.toBoolean; any other text goes to
            // BooleanParser, whose output slot starts as false, so an unparsable value leaves the
            // message reported as not a draft.
            if (IntParser.tryParse(sValue, numberOut))
            {
                isDraft = ValueConverter.toBoolean(Integer.valueOf(numberOut[0]));
            }
            // Otherwise parse as boolean text
            else
            {
                boolean[] boolOut = { false };
                BooleanParser.tryParse(sValue, boolOut);
                isDraft = boolOut[0];
            }
            break;
        }

        return isDraft;
    }

    public void isDraft(boolean value)
    {
        // Setter: removes the first existing draft header whatever its casing and appends a new
        // one holding "1" or "0", so calling it twice still leaves a single header.
        String findKey = null;

        // Find existing draft header
        for (String key : getHeaders().getAllKeys())
        {
            String compareKey = key != null ? key : "";
            if (!Stringer.areEqual(Stringer.trim(Stringer.normalizeCase(compareKey)), Stringer.normalizeCase(draftHeaderName)))
                continue;
            findKey = key;
            break;
        }

        // Remove existing draft header if found
        if (findKey != null)
        {
            getHeaders().remove(findKey);
        }

        // Add new header
        getHeaders().add(draftHeaderName, value ? "1" : "0");
    }

    @Override
    public AttachmentCollection getAttachments()
    {
        // Access to any of the three collections after dispose throws; a null field is replaced
        // with an empty collection instead of being returned as null.
        if (disposed)
        {
            throw new ObjectDisposedException(TypeInfo.of(this).getName());
        }

        if (this.attachments == null)
        {
            attachments = new AttachmentCollection();
        }
        return attachments;
    }

    public LinkedResourceCollection getLinkedResources()
    {
        if (disposed)
        {
            throw new ObjectDisposedException(TypeInfo.of(this).getName());
        }

        if (linkedResources == null)
        {
            linkedResources = new LinkedResourceCollection();
        }

        return linkedResources;
    }

    public AlternateViewCollection getAlternateViews()
    {

        if (disposed)
        {
            throw new ObjectDisposedException(TypeInfo.of(this).getName());
        }

        if (alternateViews == null)
        {
            alternateViews = new AlternateViewCollection();
        }

        return alternateViews;
    }

    @Override
    public final int getBodyType()
    {
        // 1 in HTML mode, 0 otherwise; removePlainTextView returns immediately for 0.
        return isBodyHtml() ? 1 : 0;
    }

    public boolean getOriginalIsTnef()
    {
        // True whenever a TNEF message is attached to this instance, whether it came from parsing
        // or from load options.
        return tnefMessage != null;
    }

    public final IGenericCollection<MailAddress> getCc()
    {
        // Alias of getCC typed as a generic collection; both return the same header-store
        // collection.
        return getCC();
    }

    @Override
    public final void setFrom(IMailAddress value)
    {
        // Any implementation other than MailAddress, including null, is rejected before the
        // MailAddress overload runs its own null check.
        if (!(value instanceof MailAddress))
        {
            throw new EmptyPathException(StringDecoder.decode(new byte[] {}));
        }
        setFrom(ObjectCasts.asType(value, MailAddress.class));
    }

    final HeaderStore getHeaderStore()
    {
        return headerStore;
    }

    final DefaultMediaType getTnefMessage()
    {
        return tnefMessage;
    }

    final void setTnefMessage(DefaultMediaType value)
    {
        tnefMessage = value;
    }

    /**
     * Load email message from specified file, detecting whether it is MSG or EML.
     *
     * @param fileName File name
     * @return Instance of MailMessage class
     */
    public static MailMessage load(String fileName)
    {
        // Null and empty names are rejected before any file is opened.
        if (Stringer.isNullOrEmpty(fileName))
        {
            throw new ArgumentNullException(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
        }

        // The file stream is disposed in finally, so it is closed even when parsing throws.
        FileStream fileStream = FileHelper.openRead(fileName);
        try
        {
            // parseStream already reports a load when metering is on; this method additionally
            // reports the consumption of the file stream.
            MailMessage parsed = parseStream(fileStream);
            if (MeteringPolicy.isEnabled())
                Metered.reportFileLoad(fileStream);
            return parsed;
        }
        finally
        {
            if (fileStream != null)
            {
                fileStream.dispose();
            }
        }
    }

    /**
     * Load email message from specified stream, detecting whether it is MSG or EML.
     *
     * @param stream Input stream
     * @return Instance of MailMessage class
     */
    public static MailMessage load(InputStream stream)
    {
        // The caller's stream is wrapped and read but not closed here; closing it stays with the
        // caller.
        return parseStream(StreamWrapper.fromJava(stream));
    }

    static MailMessage parseStream(StreamWrapper stream)
    {
        // Null options let validateInput choose MSG or EML options from the stream content.
        MailMessage result = parseWithOptionsDefault(stream, null);
        if (MeteringPolicy.isEnabled())
            Metered.reportLoad();
        return result;
    }

    static MailMessage parseDirectStream(StreamWrapper stream)
    {
        // Same parse as parseStream without the extra metered load report.
        return parseWithOptionsDefault(stream, null);
    }

    /**
     * Load email message from specified file with specified load options.
     *
     * @param fileName File name
     * @param options Load options
     * @return Instance of MailMessage class
     */
    public static MailMessage load(String fileName, LoadOptions options)
    {
        FileStream fileStream = FileHelper.openRead(fileName);
        try
        {
            // The flag is set on the caller's options object, which makes parseWithOptionsDefault
            // report a metered load; it stays set after the call returns.
            options.textEncodingSet = true;
            // The file length is read before parsing and reported as consumption once parsing
            // succeeds.
            long initialPosition = fileStream.getLength();
            MailMessage result = parseWithOptionsDefault(fileStream, options);
            if (MeteringPolicy.isEnabled())
                Metered.reportConsumption(initialPosition);
            return result;
        }
        finally
        {
            if (fileStream != null)
            {
                fileStream.dispose();
            }
        }
    }

    /**
     * Load email message from specified stream with specified load options.
     *
     * @param stream Input stream
     * @param options Load options
     * @return Instance of MailMessage class
     */
    public static MailMessage load(InputStream stream, LoadOptions options)
    {
        return parseWithLoadOptions(StreamWrapper.fromJava(stream), options);
    }

    static MailMessage parseWithLoadOptions(StreamWrapper stream, LoadOptions options)
    {
        // Sets the same flag as the file overload, so stream loads with options are metered once
        // inside parseWithOptionsDefault.
        options.textEncodingSet = true;
        return parseWithOptionsDefault(stream, options);

    }

    static MailMessage parseDirect(StreamWrapper stream, LoadOptions options)
    {
        return parseWithOptionsDefault(stream, options);
    }

    private static MailMessage parseWithOptionsDefault(StreamWrapper stream, LoadOptions options)
    {
        // The one-element array acts as an out parameter, letting validateInput replace null
        // options with a concrete options object.
        LoadOptions[] optionsOutRef = new LoadOptions[] { options };
        validateInput(stream, optionsOutRef);
        options = optionsOutRef[0];

        MailMessage parsed = null;
        // The format's string name is mapped through contentTypeMap; results 0 to 5 select a
        // parser and anything else throws FormatNotSupportedException. Each parser receives the
        // options cast to its own options type.
        int mappedContentType = contentTypeMap.lookup(options.getMessageFormat().toString());
        switch (mappedContentType)
        {
            case 0:
                parsed = parseEml(stream, ObjectCasts.asType(options, EmlLoadOptions.class));
                break;
            case 1:
                parsed = parseMsg(stream, ObjectCasts.asType(options, MsgLoadOptions.class));
                break;
            case 2:
                parsed = parseMhtml(stream, ObjectCasts.asType(options, MhtmlLoadOptions.class));
                break;
            case 3:
                parsed = parseSignedStream(stream);
                break;
            case 4:
                parsed = parseHtml(stream, ObjectCasts.asType(options, HtmlLoadOptions.class));
                break;
            case 5:
                parsed = parseMapiStream(stream);
                break;
            default:
                throw new FormatNotSupportedException(StringDecoder.decode(new byte[] {}));
        }

        // The load context is applied after parsing, whichever parser ran.
        parsed.setLoadContext(options.getLoadContext());
        if (options.textEncodingSet && MeteringPolicy.isEnabled())
            Metered.reportLoad();
        // A parsed message with a view of the AMP media type is returned as an AmpMessage copy
        // rather than as the parsed instance itself.
        return parsed.getAlternateViews().findByMediaType(AmpMessage.ampKey) != null ? parsed.toAmpMessage() : parsed;

    }

    private static void validateInput(StreamWrapper stream, LoadOptions[] options)
    {
        if (stream == null)
            throw new ArgumentNullException(StringDecoder.decode(new byte[] {}));

        // The stream must be readable; seeking is not required here, although parseEml only keeps
        // signed bytes when the stream can seek.
        if (!stream.canRead())
            throw new NotReadableException(StringDecoder.decode(new byte[] {}));

        // The content probe decides which default options apply and is then cross-checked against
        // the requested format.
        boolean canLoadAsMsg = MapiMessage.isMsgStorage(stream);

        // Null options become MSG options for MSG storage and EML options for everything else.
        if (options[0] == null && canLoadAsMsg)
        {
            options[0] = new MsgLoadOptions();
        }
        else if (options[0] == null)
        {
            options[0] = new EmlLoadOptions();
        }

        // Only six formats pass; any other MessageFormat throws FormatNotSupportedException.
        if (options[0].getMessageFormat() != MessageFormat.getEml() && options[0].getMessageFormat() != MessageFormat.getMht() && options[0].getMessageFormat() != MessageFormat.getEmlx() && options[0].getMessageFormat() != MessageFormat.getMsg() && options[0].getMessageFormat() != MessageFormat.getHtml() && options[0].getMessageFormat() != MessageFormat.getTnef())
        {
            throw new FormatNotSupportedException(StringDecoder.decode(new byte[] {}));
        }

        // MSG storage and the MSG format must agree: MSG data with non-MSG options, or other data
        // with MSG options, throws InvalidOperationException naming the requested format.
        if (canLoadAsMsg && options[0].getMessageFormat() != MessageFormat.getMsg() || !canLoadAsMsg && options[0].getMessageFormat() == MessageFormat.getMsg())
        {
            throw new InvalidOperationException(Stringer.format(StringDecoder.decode(new byte[] {}), new Object[] { options[0].getMessageFormat() }));
        }
    }

    private static MailMessage parseEml(StreamWrapper stream, EmlLoadOptions options)
    {
        HeaderParseResult parseResult = readMime(stream, options);
        MailMessage message = new MailMessage(parseResult, options);

        // A signed message read from a seekable stream keeps a full copy of its bytes taken from
        // position 0, so a later save that preserves signed content writes the signed data exactly
        // as read.
        if (stream.canSeek() && message.isSigned())
        {
            message.sourceStream = new MemoryStreamBuffer();
            stream.setPosition(0L);
            StreamCopier.copy(stream, message.sourceStream);
        }

        return message;
    }

    private static HeaderParseResult readMime(StreamWrapper stream, EmlLoadOptions options)
    {
        ContentTypeChecker.validate(StringDecoder.decode(new byte[] {}));
        // Null options mean no preferred encoding is passed to the parser.
        HeaderParser parser = new HeaderParser(stream, options != null ? options.getPreferredEncodingValue() : null);
        return parser.parse();
    }

    private static MailMessage parseMsg(StreamWrapper stream, final MsgLoadOptions options)
    {
        MailMessage mw = null;
        MessageConverter converter = null;

        MapiMessageReader reader = null;
        MapiMessage containingMessage;

        try
        {
            // The reader is disposed in finally even when reading fails; the exception then
            // propagates and nothing is converted.
            reader = new MapiMessageReader(stream);
            reader.setPropertyMapping(options.getLoadContext());
            containingMessage = reader.readMessage();

            // Messages with code page 20127 get recipients and attachments initialised right away,
            // before any preferred-encoding override replaces the code page.
            if (containingMessage.codePage == 20127) // ASCII
            {
                containingMessage.initRecipientsAndAttachments();
            }

            // A preferred encoding from the options replaces the code page stored in the file.
            if (options.getPreferredEncodingValue() != null)
            {
                containingMessage.codePage = options.getPreferredEncodingValue().getCodePage();
            }
        }
        finally
        {
            if (reader != null)
                reader.dispose();
        }

        // The converter is chosen by MAPI message class and configured from the load options
        // before it converts anything.
        converter = ConverterRegistry.getInstance().getConverter(containingMessage.getMessageClass());
        converter.setPreserveEmbeddedMessageFormat(options.getPreserveEmbeddedMessageFormat());
        converter.setKeepOriginalEmailAddresses(options.getKeepOriginalEmailAddresses());
        converter.setPreserveRtfContent(options.getPreserveRtfContent());
        converter.setTimeout(options.getTimeout());
        // The timeout callback casts its sender to MailMessage and forwards it to the options'
        // timeout event.
        converter.setTimeoutHandler(new TimeoutReachedHandler()
        {
            @Override
            public void invoke(Object sender, EventArgs args)
            {
                options.raiseTimeoutReached((MailMessage) sender);
            }
        });
        // TNEF preservation uses a separate conversion entry point; the MAPI message is disposed
        // right after either conversion.
        mw = options.getPreserveTnefAttachments() ? converter.convertPreservingTnef(containingMessage) : converter.convert(containingMessage);
        containingMessage.dispose();

        // With decode-signed-content set, the converted message is replaced by the result of
        // removeSignature.
        return options.getDecodeSignedContent() ? mw.removeSignature() : mw;
    }

    private static MailMessage parseMhtml(StreamWrapper stream, MhtmlLoadOptions options)
    {
        // Only the preferred encoding and TNEF preservation are carried over from the MHTML
        // options; every other EML option keeps its default.
        EmlLoadOptions emlOptions = new EmlLoadOptions();
        emlOptions.setPreferredEncodingValue(options.getPreferredEncodingValue());
        emlOptions.setPreserveTnefAttachments(options.getPreserveTnefAttachments());

        // The message sits in a one-element array because embedInlineResources takes an array; it
        // reads and updates element 0 only.
        MailMessage[] mw = new MailMessage[] { parseEml(stream, emlOptions) };

        embedInlineResources(mw);

        return mw[0];
    }

    private static MailMessage parseHtml(StreamWrapper stream, HtmlLoadOptions options)
    {
        if (stream == null)
            throw new ArgumentNullException(StringDecoder.decode(new byte[] {}));
        StreamReader reader = new StreamReader(stream);
        String html = reader.readToEnd();
        // Built with increaseCredit false, so constructing the message reports no metering.
        MailMessage result = new MailMessage(false);

        String[] resourceFiles = null;

        // Resource files are gathered only when a path is given and names an existing directory.
        if (!Stringer.isNullOrEmpty(options.getPathToResources()) && DirectoryHelper.exists(options.getPathToResources()))
            resourceFiles = DirectoryHelper.getFiles(options.getPathToResources());

        if (resourceFiles != null)
        {
            for (String resourceFile : resourceFiles)
            {
                String resourceName = PathHelper.getFileName(resourceFile);
                // Skip files with excluded extensions
                if (StringDecoder.decode(new byte[] {}).equals(PathHelper.getExtension(resourceName)) || StringDecoder.decode(new byte[] {}).equals(PathHelper.getExtension(resourceName)) || StringDecoder.decode(new byte[] {}).equals(PathHelper.getExtension(resourceName)))
                    continue;
                // Files that are neither of the inline-text extension nor one special file name
                // become linked resources; the remaining files have their text pasted into the
                // HTML.
                if (!StringDecoder.decode(new byte[] {}).equals(PathHelper.getExtension(resourceName)) && !StringDecoder.decode(new byte[] {}).equals(resourceName))
                {
                    LinkedResource linkedResource = new LinkedResource(resourceFile);
                    ContentDisposition disposition = new ContentDisposition(StringDecoder.decode(new byte[] {}));
                    disposition.setFileName(resourceName);
                    linkedResource.getContentType().parameters.add(StringDecoder.decode(new byte[] {}), disposition);
                    // The Content-ID is a fixed prefix followed by a new GUID, so each resource
                    // gets a distinct id.
                    linkedResource.setContentId(Stringer.concat(new String[] { StringDecoder.decode(new byte[] {}), Guid.newGuid().format("") }));
                    boolean[] tempOutref_replaced = new boolean[] { false };
                    // replaceBeforeMarker rewrites the tag that mentions the file name and reports
                    // through the flag whether it did; files the HTML never mentions are neither
                    // linked nor attached.
                    html = replaceBeforeMarker(html, resourceName, linkedResource.getContentId(), tempOutref_replaced);
                    boolean replaced = tempOutref_replaced[0];
                    // add to mail message
                    if (replaced)
                        result.getLinkedResources().addItem(linkedResource);
                }
                // Other files are embedded directly into the HTML content
                else
                {
                    // contents of the resource file
                    String resourceContent = FileHelper.readAllText(resourceFile);
                    // The file name passes through escapeRegexChars before it is formatted into
                    // the pattern that TextReplacer.replace applies with option flags 66.
                    String escapedName = escapeRegexChars(resourceName);
                    html = TextReplacer.replace(html,
                            Stringer.format(StringDecoder.decode(new byte[] {}), new Object[] { escapedName }),
                            Stringer.format(StringDecoder.decode(new byte[] {}), new Object[] { resourceContent }), 66);
                }
            }
        }
        // extractInlineResources moves embedded base64 data into linked resources before the text
        // becomes the HTML body.
        result.setHtmlBody(extractInlineResources(html, result));

        result.isBodyHtml(true);

        // Add plain text body if option is enabled
        if (options.shouldAddPlainTextView())
            result.setBody(result.getHtmlBodyText(true));

        return result;
    }

    private static MailMessage parseMapiStream(StreamWrapper stream)
    {
        // The whole stream is read as a TNEF-style container, turned into a MAPI message and
        // converted by the converter registered for its message class.
        DefaultMediaType container = new DefaultMediaType(stream);
        MapiMessage containingMessage = container.toMapiMessage();
        MessageConverter converter = ConverterRegistry.getInstance().getConverter(containingMessage.getMessageClass());
        MailMessage mw = converter.convert(containingMessage);
        return mw;
    }

    // The first line holds a number; the MIME content follows it
    private static MailMessage parseSignedStream(StreamWrapper stream)
    {
        // Bytes are collected up to the first line feed (0x0A) or the end of the stream; the line
        // feed itself is consumed but not stored.
        final int lfValue = 0xA;

        int currentIndex;

        int firstLineSize = 0;

        ArrayList2<Byte> firstLineBytes = new ArrayList2<Byte>();
        while ((currentIndex = stream.readByte()) != -1 && currentIndex != lfValue)
        {
            firstLineBytes.addItem((byte) currentIndex);
        }

        int[] vref = { 0 };
        byte[] firs = new byte[firstLineBytes.size()];
        Byte[] boxedBytes = (Byte[]) firstLineBytes.toArray(new Byte[0]);
        ArrayHelper.copy(ArrayHelper.wrapBoxed(boxedBytes), 0, ArrayHelper.wrapPrimitive(firs), 0, boxedBytes.length);

        // The first line is decoded with the default encoding and parsed as an integer; the output
        // slot starts at 0.
        IntParser.tryParse(TextEncoding.getDefault().decode(firs), vref);
        firstLineSize = vref[0];

        // A first line that parses to 0 or fails to parse is rejected; the number serves only as
        // this presence check.
        if (firstLineSize == 0)
            throw new InvalidDataException(StringDecoder.decode(new byte[] {}));

        // The rest of the stream is copied into memory, and the buffer is shortened by the offset
        // that getMultipartBoundaryOffset measures.
        MemoryStreamBuffer contentBuffer = StreamCopier.copyToMemory(stream);
        int trailingLength = getMultipartBoundaryOffset(contentBuffer);

        contentBuffer.setLength(contentBuffer.getLength() - trailingLength);
        contentBuffer.seek(firstLineBytes.size(), 0);

        HeaderParseResult parseResult = readMime(contentBuffer, null);
        MailMessage mailMessage = new MailMessage(parseResult);

        // As in parseEml, a seekable signed source is copied for later replay, here from the
        // offset just past the first line and its line feed.
        if (stream.canSeek() && mailMessage.isSigned())
        {
            mailMessage.sourceStream = new MemoryStreamBuffer();
            stream.seek(firstLineBytes.size() + 1, 0);
            StreamCopier.copy(stream, mailMessage.sourceStream);
        }

        return mailMessage;
    }
    private static final String fieldKey = ByteStringDecoder.decode(new byte[]{});

    /**
     * Returns the length of the lines up to and including the closing marker line,
     * or 0 when the opening marker line is not found.
     *
     */
    private static int getMultipartBoundaryOffset(MemoryStream source) {
        int offset = 0;
        // The bytes are read as single-byte text so that each character stands for one byte and
        // character counts equal byte offsets.
        byte[] bytes = source.toArray();
        Guid.verify(Guid.wrap(bytes));
        StreamReader reader = new StreamReader(new MemoryStream(bytes), TextEncoding.getSingleByte());
        try {
            boolean foundBoundary = false;
            String line;
            while ((line = reader.readLine()) != null) {
                offset += line.length() + 1; // Support only one-byte EOL symbols.
                if (StringHelper.areEqual(line, ByteStringDecoder.decode(new byte[]{}))) {
                    foundBoundary = true;
                }
                // Counting stops at the closing marker once the opening marker was seen, or at any
                // line that both starts and ends with "--", seen or not. Example: lines of 3, 6
                // and 4 characters, where the second is the opening marker and the third the
                // closing one, give 4 + 7 + 5 = 16.
                if ((foundBoundary && StringHelper.areEqual(line, ByteStringDecoder.decode(new byte[]{}))) || (StringHelper.startsWith(line, "--") && StringHelper.endsWith(line, "--"))) {
                    break;
                }
            }
            // Without the opening marker the result is 0, even when a "--" line stopped the loop.
            if (!foundBoundary) {
                offset = 0;
            }
            return offset;
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }
    }

    /**
     * Moves inline resources of the HTML into linked resources and removes matching attachments.
     *
     * @param html String.
     *
     * @param message MailMessage.
     *
     * @return String - Modified HTML document.
     *
     */
    private static String extractInlineResources(String html, MailMessage message) {
        // Nothing changes unless the HTML contains the trigger text; then one optional value is
        // captured and its match stripped before the main scan.
        if (StringHelper.contains(html, ByteStringDecoder.decode(new byte[]{}))) {
            String boundary = null;
            RegexMatch base64Match = Regex.match(html, ByteStringDecoder.decode(new byte[]{}));
            if (base64Match.isSuccess()) {
                // Group 1 of the first match is kept so that it can be written back after the
                // scan.
                boundary = base64Match.getGroups().get(1).getValue();
                html = Regex.replace(html, ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
            }

            // Each match must yield non-empty groups 2 to 5; group 5 is decoded from base64 into
            // the resource bytes, and groups 2 and 3 are formatted into the resource's content
            // type.
            for (RegexMatch match : new Regex(ByteStringDecoder.decode(new byte[]{}), 0).matches(html)) {
                String rawData = match.getGroups().get(2).getValue();
                String mimeType = match.getGroups().get(3).getValue();
                String rawMimeType = match.getGroups().get(4).getValue();
                String base64Data = match.getGroups().get(5).getValue();
                if (!(StringHelper.isNullOrEmpty(rawData) || StringHelper.isNullOrEmpty(mimeType) || StringHelper.isNullOrEmpty(rawMimeType) || StringHelper.isNullOrEmpty(base64Data))) {
                    byte[] resourceData = Converter.decodeBytes(base64Data);
                    LinkedResource linkedRes = new LinkedResource(new MemoryStream(resourceData), StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{rawData, mimeType}));
                    // A new id is generated for each resource, and the whole match text in the
                    // HTML is replaced by a reference built from that id.
                    linkedRes.setContentId(StringHelper.concat(new String[]{ByteStringDecoder.decode(new byte[]{}), ClassId.create().toFormattedString("")}));
                    message.getLinkedResources().addItem(linkedRes);
                    html = TextReplacer.replace(html, match.toString(), StringHelper.concat(new String[]{ByteStringDecoder.decode(new byte[]{}), linkedRes.getContentId()}));
                    int itemToRemove = -1;
                    // An attachment holding the same bytes duplicates the new resource: media
                    // type, stream length and content must all match. The loop keeps the last
                    // matching index, so at most one attachment is removed per resource.
                    for (Attachment attachment : message.getAttachments()) {
                        if ((attachment.getContentType() != null) && StringHelper.areEqual(attachment.getContentType().getMediaType(), linkedRes.getContentType().getMediaType())) {
                            if (((attachment.getContent().getStream() != null) && (linkedRes.getContent().getStream() != null)) && (attachment.getContent().getStream().getLength() == linkedRes.getContent().getStream().getLength())) {
                                if (Arrays.equals(TypeHelper.asType(attachment.getContent().getStream(), MemoryStream.class).toArray(), (TypeHelper.asType(linkedRes.getContent().getStream(), MemoryStream.class)).toArray())) {
                                    itemToRemove = message.getAttachments().indexOfItem(attachment);
                                }
                            }
                        }
                    }
                    if (itemToRemove >= 0)
                        message.getAttachments().removeAt(itemToRemove);
                }
            }
            // The value captured at the start is formatted back into the HTML.
            if (boundary != null) {
                html = Regex.replace(html, ByteStringDecoder.decode(new byte[]{}), StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{boundary}));
            }
        }
        return html;
    }

    /**
     * Validates the specified eml file
     * including the validation results and error messages.
     *
     * @param msgFile eml file name to validate.
     *
     * @return An object identifying the collection of the errors found during validation.
     *
     */
    public static EmlValidationErrorCollection validateMessage(String msgFile) {
        // A null or empty path raises EmptyPathException and a missing file FileNotFoundException,
        // both before anything is opened.
        if (StringHelper.isNullOrEmpty(msgFile))
            throw new EmptyPathException(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));

        if (!FileHelper.exists(msgFile)) {
            throw new FileNotFoundException(ByteStringDecoder.decode(new byte[]{}), msgFile);
        }
        FileStreamHandle localstream = FileHelper.openRead(msgFile);
        try {
            {
                // Validation reads the opened stream; metering is reported only after validation
                // returns.
                EmlValidationErrorCollection errorList = validateStream(localstream);
                if (MeteringState.isMetered()) {
                    Metered.reportStreamConsumption(localstream);
                }
                return errorList;
            }
        } finally {
            if (localstream != null) {
                localstream.dispose();
            }
        }
    }

    /**
     * Validates the specified message from the stream
     * including the validation results and error messages.
     *
     * @param stream stream of the message.
     *
     * @return An object identifying the collection of the errors found during validation.
     *
     */
    public static EmlValidationErrorCollection validateMessage(InputStream stream) {
        return validateStream(StreamWrapper.fromJava(stream));
    }

    /**
     * Validates the specified message from the stream
     * including the validation results and error messages.
     *
     * @param stream stream of the message.
     *
     * @return An object identifying the collection of the errors found during validation.
     *
     */
    static EmlValidationErrorCollection validateStream(StreamWrapper stream) {
        if (stream == null) {
            // Null is rejected; validation itself is done by EmlValidator over the given stream.
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        return new EmlValidator(stream).validate();
    }

    /**
     * Imports mail message from a stream.
     *
     * @param stream Mail message stream
     *
     */
    public void importMessage(InputStream stream) {
        importFromStream(StreamWrapper.fromJava(stream));
    }

    void importFromStream(StreamWrapper stream) {
        if (stream == null) {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }

        // Bodies, collections, headers and flags are reset first so that nothing from the previous
        // content survives the import.
        this.resetFields();

        MimeEntity mime = readMime(stream, (EmlLoadOptions) null);
        this.headerStore = new HeaderStore();

        // saveMimeStructure is false, so the imported tree is not stored in mimeEntity.
        this.loadFromMimeData(mime, false);

        // MessageUpdater runs last, after the headers, bodies and collections have been rebuilt
        // from the imported data.
        MessageUpdater.update(this);
    }

    /**
     * Creates a clone of this message. All properties of the original
     *     Message object are copied in the clone.
     *
     */
    public MailMessage deepClone() {
        // The clone is built without metering and detached from its own change handlers while its
        // collections are filled, then subscribed again at the end.
        MailMessage message = new MailMessage(false);

        message.unSubscribeFromEvents();

        // setHeaderStore merges this message's headers into the clone's own new header store.
        message.setHeaderStore(this.headerStore);
        if (this.plainTextBody != null) {
            message.plainTextBody = StringHelper.copyOf(this.plainTextBody);
        }
        if (this.htmlBody != null) {
            message.htmlBody = StringHelper.copyOf(this.htmlBody);
        }
        if (this.sourceStream != null) {
            // Rewinding first makes the copy start at byte 0; as a side effect the position of
            // this message's source stream moves.
            this.sourceStream.setPosition(0L);
            message.sourceStream = new MemoryStream();
            StreamCopier.copy(this.sourceStream, message.sourceStream);
        }

        message.bodyHtml = this.bodyHtml;
        message.bodyEncoding = this.bodyEncoding;
        message.deliveryNotificationOptions = this.deliveryNotificationOptions;
        message.setTnefPreserved(this.isTnefPreserved());
        message.setEncodingInfo(this.getEncodingInfo());
        message.backingObject = this.backingObject;
        message.fromAddress = this.fromAddress;
        // Field names are copied through a deep clone of the array rather than shared.
        if (this.getFieldNames() != null) {
            message.setFieldNames(TypeHelper.cast(Guid.wrap(this.getFieldNames()).deepClone(), String[].class));
        }
        // Views, linked resources and attachments are cloned one by one in index order; the TNEF
        // message, load context and fromAddress are shared by reference.
        if (this.alternateViews.size() > 0) {
            for (int intloop = 0; intloop < this.alternateViews.size(); intloop++) {
                message.alternateViews.addItem(this.alternateViews.get_Item(intloop).cloneView());
            }
        }
        if (this.linkedResources.size() > 0) {
            for (int intloop = 0; intloop < this.linkedResources.size(); intloop++) {
                message.linkedResources.addItem(this.linkedResources.get_Item(intloop).cloneResource());
            }
        }
        if (this.attachments.size() > 0) {
            for (int intloop = 0; intloop < this.attachments.size(); intloop++) {
                message.attachments.addItem(this.attachments.get_Item(intloop).cloneAttachment());
            }
        }
        if (this.tnefMessage != null) {
            message.tnefMessage = this.tnefMessage;
        }
        message.boundaries.addRange(this.boundaries);
        message.subscribeToEvents();
        return message;
    }

    /**
     * Recomposes the TNEF content when it is not preserved.
     *
     */
    public final void recomposeTnefContent() {
        // Runs only when the TNEF flag is off and a TNEF message exists to rebuild into.
        if (!this.isTnefPreserved() && this.getTnefMessage() != null) {
            rebuildAttachments();
        }
    }

    /**
     * This method is used to set the Html body content for the MailMessage
     *
     * @param htmlBody String - The HTML body to set for the MailMessage.
     *
     * @param detectEncoding boolean - A boolean value specifying, whether Encoding should be analyzed from the HtmlBody or not.
     *
     */
    public void setHtmlBody(String htmlBody, boolean detectEncoding) {
        // Sets how much text detection may examine: the whole body when detectEncoding is true,
        // otherwise at most 5000 characters; with detectEncoding true htmlBody must not be null.
        // Example: an 8000-character body with detectEncoding false is analysed over its first
        // 5000 characters; a 3000-character body is analysed whole either way.
        int len = detectEncoding ? htmlBody.length() : 5000;

        this.htmlBody = htmlBody;

        this.bodyHtml = true;

        // HTML mode is switched on first so that removePlainTextView drops one view matching its
        // search text.
        removePlainTextView();

        // Analyze the encoding from the mail.
        if ((this.htmlBody != null)
                && !(ContentTypeChecker.check(this.htmlBody, true))
                && ((bodyEncoding == null) || CompareOptions.areEqual(bodyEncoding, TextEncoding.getAscii()))) {
            // Detection only runs for bodies that fail ContentTypeChecker.check while bodyEncoding
            // is unset or ASCII. If the message encoding is ASCII, a non-ASCII subject encoding
            // wins, else MhtEncoding.DEFAULT; otherwise the text is analysed only when neither
            // baseLocation nor bodyEncoding is set.
            if (CompareOptions.areEqual(this.getEncodingInfo(), TextEncoding.getAscii())) {
                if (this.getSubjectEncodingInfo() != null && !CompareOptions.areEqual(this.getSubjectEncodingInfo(), TextEncoding.getAscii()))
                    this.setEncodingInfo(this.getSubjectEncodingInfo());
                else
                    this.setEncodingInfo(MhtEncoding.DEFAULT.getEncoding());
            } else {
                if (this.baseLocation == null && bodyEncoding == null) {
                    String textToExamine = htmlBody.length() <= len ? htmlBody : StringHelper.substring(htmlBody, 0, 5000);
                    EncodingDetector detection = new EncodingDetector();
                    detection.analyze(textToExamine);

                    int codepage = detection.getCodePage();
                    detection.close();
                    // The detected code page becomes baseLocation directly, without touching the
                    // recipients' encodings; the next step copies it into bodyEncoding.
                    baseLocation = CompareOptions.fromCodePage(codepage);
                }
            }
            // bodyEncoding follows the message encoding whenever this branch ran, including the
            // ASCII fallbacks.
            bodyEncoding = this.getEncodingInfo();
        }

        // As in setBody, an existing HTML view is refilled in place rather than replaced.
        AlternateView view = getHtmlAlternateView();
        if (view != null) {
            view.createAlternateViewWithEncoding(this.htmlBody, bodyEncoding, new ContentType(MediaTypeNames.Text.HTML), 0);
        } else {
            AlternateView av1 = AlternateView.createAlternateViewInternal(this.htmlBody, bodyEncoding,
                    MediaTypeNames.Text.HTML);
            this.alternateViews.addItem(av1);
        }

        // MessageUpdater runs after the view is in place, so it works with the new body.
        MessageUpdater.update(this);
    }

    /**
     * This method is used to get the plain text body from the html body.
     *
     * @return String - Plain content text.
     *
     */
    public String getHtmlBodyText(boolean showUrl) {
        // Empty or missing HTML yields an empty string without creating an extractor; showUrl is
        // passed through to the extractor.
        return (!StringHelper.isNullOrEmpty(this.htmlBody)) ?
                new HtmlTextExtractor().extractText(this.htmlBody, showUrl) : StringHelper.EMPTY;
    }

    /**
     * This method is used to get the plain text body from the html body.
     *
     * @return String - Plain content text.
     *
     */
    public String getHtmlBodyText(HyperlinkRenderingCallback hyperlinkRenderingCallback) {
        // Same as the boolean overload, but the callback decides how each hyperlink is rendered.
        return (!StringHelper.isNullOrEmpty(this.htmlBody)) ? new HtmlTextExtractor().extractTextWithCallback(this.htmlBody, hyperlinkRenderingCallback) : StringHelper.EMPTY;
    }

    @Override
    public void save(String fileName) {
        if (StringHelper.isNullOrEmpty(fileName)) {
            throw new EmptyPathException(ByteStringDecoder.decode(new byte[]{}));
        }

        // The file stream is disposed in finally whether writing succeeds or not; metering is
        // reported only after a successful write.
        FileStreamHandle localStream = new FileStreamHandle(fileName, 2, 2);
        try {
            {
                saveToStreamDefault(localStream);
                if (MeteringState.isMetered()) {
                    Metered.reportStreamConsumption(localStream);
                }
            }
        } finally {
            if (localStream != null) {
                localStream.dispose();
            }
        }
    }

    /**
     * Saves the message to the specified file.
     *
     * @param fileName The file name where the message will be saved.
     *
     * @param options Save options for message.
     *
     */
    public void save(String fileName, SaveOptions options) {
        if (StringHelper.isNullOrEmpty(fileName)) {
            throw new EmptyPathException(ByteStringDecoder.decode(new byte[]{}));
        }

        FileStreamHandle localStream = new FileStreamHandle(fileName, 2, 2);
        try {
            {
                // Same as save(String) but with caller options; null options fall back to default
                // EML inside saveToStream.
                saveToStream(localStream, options);
                if (MeteringState.isMetered()) {
                    Metered.reportStreamConsumption(localStream);
                }
            }
        } finally {
            if (localStream != null) {
                localStream.dispose();
            }
        }
    }

    public void save(final OutputStream outputStream, final SaveOptions options) {
        StreamWriter.execute(new StreamCallback(outputStream) {
            @Override
            public void writeTo(StreamWrapper stream) {
                // The callback bridges the Java OutputStream to the internal stream type; the
                // options pass through unchanged.
                MailMessage.this.saveToStream(stream, (SaveOptions) options);
            }
        });
    }

    /**
     * Saves the message to specified <paramref name="stream">stream</paramref>
     * in specified save type.
     *
     * @param stream The stream where the message will be saved.
     *
     * @param options Save options for message.
     *
     */
    void saveToStream(StreamWrapper stream, SaveOptions options) {
        if (stream == null) {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }

        if (options == null) {
            // Missing options mean default EML output.
            options = SaveOptions.getDefaultEml();
        }

        // MessageUpdater runs before normalizeBodyEncoding so the encoding check sees the updated
        // body; both change this message itself, not a copy.
        MessageUpdater.update(this);
        normalizeBodyEncoding(options);

        if (options.getMailMessageSaveType() == MailMessageSaveType.getEmlFormat()
                || options.getMailMessageSaveType() == MailMessageSaveType.getEmlxFormat()) {
            // The cast requires EmlSaveOptions whenever an EML or EMLX save type is requested.
            EmlSaveOptions emlOptions = (EmlSaveOptions) options;

            MhtmlWriter writer = new MhtmlWriter(stream);

            // EMLX output reserves a ten-byte prefix: one line-feed byte goes through the writer
            // and the stream position skips ten bytes, then the EML is written after it.
            if (emlOptions.getMailMessageSaveType().equals(MailMessageSaveType.getEmlxFormat())) {
                long position = stream.getPosition();
                writer.writeBytes(new byte[]{(byte) 10});
                stream.setPosition(stream.getPosition() + 10);

                writeEmlStream(stream, emlOptions, writer);

                // Length of the EML part alone, excluding the ten reserved bytes. Exactly nine
                // ASCII bytes of the formatted number are written back at the start, then a line
                // feed, and the stream seeks to its end. Example: starting at 0 and ending at 1244
                // gives 1244 - 0 - 10 = 1234.
                String emlxOffsetString = StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{Long.valueOf(stream.getPosition() - position - 10)});
                stream.setPosition(position);
                byte[] bytes = TextEncoding.getAscii().getBytes(emlxOffsetString);
                stream.write(bytes, 0, 9);
                stream.writeByte((byte) 10);
                stream.seek(0L, 2);
            } else {

                writeEmlStream(stream, emlOptions, writer);
            }

        } else if (options.getMailMessageSaveType() == MailMessageSaveType.getMHtmlFormat()) {
            // MHTML output is made by converting a clone into MHT form and saving that clone as
            // plain EML with the same progress handler; the content of this message stays
            // unchanged.
            MailMessage clone = toMhtMessage(TypeHelper.asType(options, MhtSaveOptions.class));

            EmlSaveOptions emlSaveOpt = new EmlSaveOptions(MailMessageSaveType.getEmlFormat());
            emlSaveOpt.setCustomProgressHandler(options.getCustomProgressHandler());

            clone.saveToStream(stream, emlSaveOpt);
        } else if (options.getMailMessageSaveType() == MailMessageSaveType.getOutlookMessageFormat()
                || options.getMailMessageSaveType() == MailMessageSaveType.getOutlookTemplateFormat()
                || options.getMailMessageSaveType() == MailMessageSaveType.getOutlookMessageFormatUnicode()) {

            try {
                // The handler is stored only for the duration of the MSG write and cleared in
                // finally.
                progressHandler = options.getCustomProgressHandler();
                MapiConversionOptions conversionOptions;

                // Only the plain Outlook message format uses the ASCII conversion; the template
                // and Unicode formats use Unicode.
                conversionOptions = options.getMailMessageSaveType() == MailMessageSaveType.getOutlookMessageFormat()
                        ? MapiConversionOptions.getASCIIFormat()
                        : MapiConversionOptions.getUnicodeFormat();

                conversionOptions.setCustomProgressHandler(options.getCustomProgressHandler());
                conversionOptions.setPreserveOriginalDates(
                        TypeHelper.asType(options, MsgSaveOptions.class).getPreserveOriginalDates());
                conversionOptions
                        .setPreserveSignature(TypeHelper.asType(options, MsgSaveOptions.class).getPreserveSignature());

                // Templates are written separately from regular messages.
                if (options.getMailMessageSaveType() == MailMessageSaveType.getOutlookTemplateFormat()) {
                    MapiMessage.fromMailMessage(this, conversionOptions).writeTemplate(stream);
                } else {
                    MapiMessage.fromMailMessage(this, conversionOptions).writeMsg(stream);
                }

                // Event type 2 is raised once the MSG or template has been written.
                conversionOptions.getProgressInfo().setEventType(2);
                raiseProgress(conversionOptions.getProgressInfo());
            } finally {
                progressHandler = null;
            }

        } else if (options.getMailMessageSaveType() == MailMessageSaveType.getHtmlFormat()) {
            writeHtmlTo(stream, TypeHelper.asType(options, HtmlSaveOptions.class));
        } else {
            // Any other save type is refused with a MailException.
            throw new MailException(ByteStringDecoder.decode(new byte[]{}));
        }
    }

    @Override
    public String toString() {
        // The string form is the subject, empty when there is none.
        return this.getSubject();
    }

    @Override
    public int hashCode() {
        // Hash code of the per-instance token, consistent with equals below.
        return this.userAgent.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        MailMessage msg = TypeHelper.asType(obj, MailMessage.class);
        // Two messages are equal only when the other object is a MailMessage with the same token;
        // content is never compared.
        return (msg != null) && StringHelper.areEqual(this.userAgent, msg.userAgent);
    }

    /**
     * Method that writes the EML content to different formats
     *
     * @param stream Stream to write the EML
     *
     * @param emlOptions EmlSave options
     *
     * @param writer mhtml writer, that writes the content to streams
     *
     */
    private void writeEmlStream(StreamWrapper stream, EmlSaveOptions emlOptions,
                                MhtmlWriter writer) {
        try {
            // Every branch shares one progress info object, and the handler is cleared in finally
            // so it cannot leak into later saves.
            progressHandler = emlOptions.getCustomProgressHandler();
            ProgressEventHandlerInfo info = new ProgressEventHandlerInfo();

            // Signed content is replayed byte for byte from sourceStream. The stored source is
            // parsed only to find which of this message's headers it lacks or leaves empty, and
            // those headers are written ahead of the copied bytes.
            if (emlOptions.getPreserveSignedContent() && sourceStream != null) {
                //generate mail object from source stream
                MailMessage msg = parseStream(sourceStream);
                //write headers that the source message lacks or leaves empty
                for (String key : this.getHeaders().getKeys()) {
                    if (!(msg.getHeaders().contains(key)) || StringHelper.isNullOrEmpty(msg.getHeaders().get_Item((key)))) {
                        writer.writeHeader(key, this.getHeaders().get_Item(key), true);
                    }
                }
                writer.endHeaders();
                // The replay path reports the copied source as a single MIME part.
                info.setEventType(0);
                info.setTotalMimePartCount(1);
                raiseProgress(info);
                copyToStream(stream);
                info.setEventType(2);
                info.setSavedMimePartCount(1);
                raiseProgress(info);
            } else if ((emlOptions.getFileCompatibilityMode() & 2) == 2) {
                // Compatibility bit 2 repacks the content into TNEF on a deep clone, so this
                // message keeps its own collections.
                MailMessage clone = this.deepClone();
                clone.tnefMessage = this.getTnefMessage();
                clone.rebuildAttachments();
                clone.saveWithProgress(writer, info);
                writer.finish(true);
            } else {
                // Normal path: build or reuse the MIME tree, write it, then finish the writer.
                this.saveWithProgress(writer, info);
                writer.finish(true);
            }
            // A final event with type 2 is raised after whichever path ran.
            info.setEventType(2);
            this.raiseProgress(info);
        } finally {
            progressHandler = null;
        }

    }

    /**
    * For internal use.
    * When the save options ask for it, ensures that body content can be encoded with the body encoding, otherwise switches body encoding 
    * to subject encoding and if that fails, to a fallback encoding.
    *  @param options Save options.
    */

    private void normalizeBodyEncoding(SaveOptions options) {
        // Only HTML bodies are checked; without an HTML body the encoding is left alone.
        if (htmlBody == null) {
            return;
        }
        boolean checkEncoding = false;
        if (options.getMailMessageSaveType() == MailMessageSaveType.getEmlFormat() || options.getMailMessageSaveType() == MailMessageSaveType.getEmlxFormat()) {
            // The check flag comes from the options type that matches the save type; Outlook save
            // types never check.
            checkEncoding = TypeHelper.tryCast(options, EmlSaveOptions.class).getCheckBodyContentEncoding();
        }
        else if (options.getMailMessageSaveType() == MailMessageSaveType.getMHtmlFormat()) {
            checkEncoding = TypeHelper.tryCast(options, MhtSaveOptions.class).getCheckBodyContentEncoding();
        }
        else if (options.getMailMessageSaveType() == MailMessageSaveType.getHtmlFormat()) {
            checkEncoding = TypeHelper.tryCast(options, HtmlSaveOptions.class).getCheckBodyContentEncoding();
        }
        if (checkEncoding) {
            // Fallback order: keep bodyEncoding if it round-trips the HTML, else take the subject
            // encoding if it differs and works, else DefaultEncoding.FALLBACK. setEncodingInfo
            // also updates baseLocation and the To, Cc and Bcc encodings.
            if (canEncodeWith(htmlBody, bodyEncoding)) {

                // body encoding is ok
                return;
            }
            if (!CompareOptions.areEqual(bodyEncoding, getSubjectEncodingInfo()) && canEncodeWith(htmlBody, getSubjectEncodingInfo())) {

                // body encoding is not ok but subject encoding is ok, change body encoding to subject encoding
                setEncodingInfo(getSubjectEncodingInfo());
            }
            else {

                // Neither body encoding nor subject encoding are ok, fall back to the default encoding
                setEncodingInfo(DefaultEncoding.FALLBACK.getEncoding());
            }
            bodyEncoding = getEncodingInfo();
        }
    }

    /**
    * For internal use.
    * Checks that the specified encoding can encode the whole content, checking it in chunks of 100 characters.
    *  @param input Input text for check.
    *  @param encoding Text encoding for check.
    *  @return True if the whole content encodable to specified encoding, otherwise false.
    */

    private boolean canEncodeWith(String input, TextEncoding encoding) {
        // A missing encoding counts as unable to encode; an empty input counts as encodable
        // because the loop never runs.
        if (encoding == null) {
            return false;
        }
        // Text is round-tripped through bytes in 100-character chunks and compared; any change
        // fails the check. Example: 250 characters are checked as chunks starting at 0, 100 and
        // 200, the last one 50 characters long.
        int chunkSize = 100;
        int pos = 0;
        int length = input.length();
        while (pos < length) {
            if (pos + chunkSize > length) {
                chunkSize = length - pos;
            }
            String chunk = StringHelper.substring(input, pos, chunkSize);
            if (!StringHelper.areEqual(chunk, encoding.getString(encoding.getBytes(chunk)))) {
                return false;
            }
            pos += chunkSize;
        }
        return true;
    }

    private void copyToStream(StreamWrapper stream) {
        // Rewinding first writes the whole stored source, however far it was read before.
        sourceStream.setPosition(0L);
        StreamCopier.copy(sourceStream, stream);
    }

    /**
    * Saves the E-mail message to a stream. Saving to <tt>EML</tt> format is by default.
    *  @param outputStream Output stream.
    */

    @Override
    public void save(final OutputStream outputStream) {
        StreamWriter.run(new StreamCallback(outputStream){ @Override public void write(StreamWrapper stream){MailMessage.this.saveToStream(stream);} });
    }

    /** @internal  */
    void saveToStream(StreamWrapper outputStream) {
        // Default EML options are used.
        saveToStream(outputStream, SaveOptions.getDefaultEml());
    }

    /**
    * Gets the read receipt addresses.
    */

    public final MailAddressCollection getReadReceiptTo() {
        // Returns the header store's live collection; createReadReceipt uses it as the receipt's
        // To list.
        return headerStore.getReadReceiptTo();
    }

    public final void setReadReceiptTo(MailAddressCollection value) {
        headerStore.setReadReceiptTo(value);
    }

    /** @internal */
    final Object getSyncRoot() {
        return backingObject;
    }

    /** @internal */
    final boolean isReadReceipt() {
        // A read receipt is recognised by structure: the Content-Type must be a manually created
        // ContentType, and the message must have no recipients or reply-to addresses, a MIN_VALUE
        // date, no sender, From or In-Reply-To, and no attachments or linked resources.
        ContentType ct = TypeHelper.tryCast(getHeaders().getFirstValue(HeaderNameCatalog.getName(8)), ContentType.class);
        if (ct == null || !ct.isCreatedManually()) {
            return false;
        }
        if (headerStore.getToAddresses().size() == 0 && headerStore.getCcAddresses().size() == 0 && headerStore.getBccAddresses().size() == 0 && headerStore.getReplyToAddresses().size() == 0 && DateTime.areEqual(headerStore.getDate(), DateTime.MIN_VALUE) && headerStore.getSender() == null && headerStore.getFrom() == null && headerStore.getInReplyTo() == null && getAttachments().size() == 0 && getLinkedResources().size() == 0) {
            return true;
        }
        return false;
    }

    /**
    * Creates a read receipt message.
    *  @param from Email address of the receipt message sender.
    *  @param bodyText Body text of the receipt message.
    *  @return Read-receipt mail message.
    */

    public final MailMessage createReadReceipt(String from, String bodyText) {
        // A null or empty sender is rejected.
        if (StringHelper.isNullOrEmpty(from)) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }
        String reportType = StringDecoder.decode(new byte[]{});
        String subject = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{getSubject()});

        // The top-level headers carry only the report Content-Type; two body parts follow.
        HeaderCollection rfcHeaders = new HeaderCollection();
        rfcHeaders.appendValue(HeaderNameCatalog.getName(8), new ContentType(reportType));

        String cs = StringDecoder.decode(new byte[]{});
        HeaderCollection childHeaders = new HeaderCollection();
        childHeaders.appendValue(HeaderNameCatalog.getName(8), new ContentType(cs));
        // An empty body text is replaced by a formatted default naming the sender.
        if (StringHelper.isNullOrEmpty(bodyText)) {
            bodyText = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{from});
        }
        // First part: the readable text, stored as UTF-8 with transfer encoding 2.
        AttachmentContent dni = new AttachmentContent(childHeaders);
        dni.setContentStream(new MemoryStream(TextEncoding.getUtf8().getBytes(bodyText)));
        dni.setTransferEncoding(2);
        cs = StringDecoder.decode(new byte[]{});
        String charset = StringDecoder.decode(new byte[]{});
        childHeaders = new HeaderCollection();
        childHeaders.appendValue(HeaderNameCatalog.getName(8), new ContentType(cs));
        childHeaders.formatValue(HeaderNameCatalog.getName(4), charset);
        // Second part: lines naming the sender, quoting this message's Message-Id and one fixed
        // line, also UTF-8 with transfer encoding 2; its headers add a formatted field under
        // HeaderNameCatalog name 4.
        TextBuilder content = new TextBuilder();
        content.appendLine(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{from}));
        content.appendLine(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{getMessageId()}));
        content.appendLine(StringDecoder.decode(new byte[]{}));
        AttachmentContent mds = new AttachmentContent(childHeaders);
        mds.setContentStream(new MemoryStream(TextEncoding.getUtf8().getBytes(content.toString())));
        mds.setTransferEncoding(2);
        ArrayList2<AttachmentContent> attachments = new ArrayList2<AttachmentContent>();
        attachments.addItem(dni);
        attachments.addItem(mds);
        // The parsing constructor assembles the receipt from the two parts; MessageDefaults runs
        // before From, To and Subject are set, so those explicit values take precedence.
        MailMessage msg = new MailMessage(new HeaderParseResult(rfcHeaders, attachments));
        MessageDefaults.apply(msg);
        msg.setFrom(MailAddress.to_MailAddress(from));
        msg.setTo(getReadReceiptTo());
        msg.setSubject(subject);
        return msg;
    }

    /**
    * Adds an alternate view to the message.
    *  @param view Alternate view.
    */

    public void addAlternateView(AlternateView view) {
        if (view == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        // Goes through the getter, so adding to a disposed message throws; addAttachment below
        // behaves the same.
        getAlternateViews().addItem(view);
    }

    /**
    * Adds an attachment to the message.
    *  @param attachment The attachment to add.
    */

    public void addAttachment(Attachment attachment) {
        if (attachment == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        getAttachments().addItem(attachment);
    }

    /**
    * Performs application-defined operations associated with freeing, releasing, or resetting unmanaged resources.
    */

    @Override
    public final void dispose() {
        // Repeat calls are ignored. Handlers are removed before dispose(true) sets the disposed
        // flag, because unSubscribeFromEvents reaches the collections through getters that throw
        // once the message is disposed.
        if (disposed) {
            return ;
        }
        unSubscribeFromEvents();
        dispose(true);
    }

    /**
    * Releases the message by disposing it.
    */

    @Override
    public void close() {
        // close and dispose do the same, which lets try-with-resources release the message.
        dispose();
    }

    /**
    * For internal use.
    *  Maps a name taken from the signature to the value used in the multipart content type.
    */

    private static String getBodyEncodingName(Signer signature) {
        {
            // "nn" is the starting value when the signature, its algorithm or the algorithm
            // identifier is missing; it then runs through the same comparisons as any name.
            String encodingName = "nn";
            if (signature != null && signature.getAlgorithm() != null && signature.getAlgorithm().getIdentifier() != null) {
                {
                    encodingName = signature.getAlgorithm().getIdentifier().getName();
                }
            }
            // Six name comparisons map an algorithm name to the value used in the multipart
            // content type; an unmatched name gets the final fallback.
            if (StringDecoder.decode(new byte[]{}).equals(encodingName)) {
                {
                    return StringDecoder.decode(new byte[]{});
                }
            }
            if (StringDecoder.decode(new byte[]{}).equals(encodingName)) {
                {
                    return StringDecoder.decode(new byte[]{});
                }
            }
            if (StringDecoder.decode(new byte[]{}).equals(encodingName)) {
                {
                    return StringDecoder.decode(new byte[]{});
                }
            }
            if (StringDecoder.decode(new byte[]{}).equals(encodingName)) {
                {
                    return StringDecoder.decode(new byte[]{});
                }
            }
            if (StringDecoder.decode(new byte[]{}).equals(encodingName)) {
                {
                    return StringDecoder.decode(new byte[]{});
                }
            }
            if (StringDecoder.decode(new byte[]{}).equals(encodingName)) {
                {
                    return StringDecoder.decode(new byte[]{});
                }
            }
            return StringDecoder.decode(new byte[]{});
        }
    }

    /** @internal */
    private MailMessage attachDetachedSignature(Signer signature) {
        // The cached tree and source bytes are discarded so that the envelope is built from the
        // current collections.
        mimeEntity = null;
        sourceStream = null;
        SignatureGuard.check(signature, StringDecoder.decode(new byte[]{}));
        // The body is serialised without top-level headers: the envelope's headers are swapped for
        // an empty collection around toEmlBytes and restored afterwards, and those bytes are what
        // gets signed.
        EncryptedEnvelopeBuilder em = createEnvelope();
        HeaderCollection hdrs = em.getHeaderStore().getHeaderCollection();
        em.getHeaderStore().setHeaderCollection(new HeaderCollection());
        Object[] boundariesArray = new Object[] { null };
        byte[] buff = em.toEmlBytes(boundariesArray);
        em.getHeaderStore().setHeaderCollection(hdrs);
        // The boundaryKey header that every new message carries is dropped from the envelope.
        em.getHeaders().remove(boundaryKey);
        em.boundaries = (ArrayList2<String>)boundariesArray[0];
        // A new outer boundary made of a fixed prefix, an underscore and a fresh id goes first in
        // the boundary list, ahead of those produced while serialising.
        String boundary = StringHelper.concat(new String[]{StringDecoder.decode(new byte[]{}), "_", ClassId.newId().toString()});
        em.boundaries.insertItem(0, boundary);
        // The algorithm name enters the content type in lower case, followed by the boundary and a
        // closing quote.
        ContentType signatureContentType = new ContentType(StringHelper.concat(new String[] {StringDecoder.decode(new byte[]{}) + getBodyEncodingName(signature).toLowerCase() 
                        + StringDecoder.decode(new byte[]{}), boundary, "\"" }));
        // The header is replaced when present and appended otherwise, so this step never leaves it
        // missing.
        if (em.getHeaders().contains(StringDecoder.decode(new byte[]{})))
        {
            em.getHeaders().replaceValue(StringDecoder.decode(new byte[]{}), signatureContentType);
        }
        else
        {
            em.getHeaders().appendValue(StringDecoder.decode(new byte[]{}), signatureContentType);
        }
        // Signed with true here, while attachOpaqueSignature passes false; the resulting bytes
        // become a separate named attachment beside the body.
        byte[] attachmentSignedContent = CmsCrypto.sign(buff, signature, true);
        Attachment attachment = new Attachment(new MemoryStream(attachmentSignedContent), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        ContentDisposition cd = new ContentDisposition();
        cd.setFileName(StringDecoder.decode(new byte[]{}));
        attachment.getMimePart().setContentDisposition(cd);
        // The envelope's handlers are removed before the signature attachment is added, and they
        // are not attached again.
        em.unSubscribeFromEvents();
        em.attachments.addItem(attachment);
        return em;
    }

    /**
    * For Public use.
    *  Signs the message, with a detached or an opaque signature.
    */

    public MailMessage attachSignature(byte[] certificateRawData, String certificatePass, boolean isDetachedSignature) {
        // Builds a Certificate from the raw data and password and delegates to the Certificate
        // overload.
        return attachSignature(new Certificate(certificateRawData, certificatePass), isDetachedSignature);
    }

    /**
    * For Public use.
    *  Signs the message, with a detached or an opaque signature.
    */

    public MailMessage attachSignature(Certificate certificate, boolean isDetachedSignature) {
        return attachSignatureInternal(new Signer(certificate), isDetachedSignature);
    }

    /**
    * For internal use
    *  Signs the message and returns Mail Message object
    */

    MailMessage attachSignatureInternal(Signer signature, boolean isDetachedSignature) {
        // Chooses between the two signing paths; both return a new envelope after clearing this
        // message's cached tree and source bytes.
        if (!isDetachedSignature) {
            return attachOpaqueSignature(signature);
        }
        return attachDetachedSignature(signature);
    }

    /**
    * For public use.
    *  Opaque (non detached) signing of MailMessage.
    */

    public MailMessage attachSignature(byte[] certificateRawData, String certificatePass) {
        return attachSignature(new Certificate(certificateRawData, certificatePass));
    }

    /**
    * For public use.
    *  Opaque (non detached) signing of MailMessage.
    */

    public MailMessage attachSignature(Certificate certificate) {
        return attachOpaqueSignature(new Signer(certificate));
    }

    /** @internal */
    MailMessage attachOpaqueSignature(Signer signature) {
        // Unlike the detached path, the complete EML including top-level headers is signed, and
        // the result becomes the envelope's only attachment.
        mimeEntity = null;
        sourceStream = null;
        Object[] boundariesArray = new Object[] { null };
        byte[] buff = toEmlBytes(boundariesArray);
        byte[] signatureContent = CmsCrypto.sign(buff, signature, false);
        EncryptedEnvelopeBuilder em = new EncryptedEnvelopeBuilder();
        // The envelope merges this message's headers; applyAttachmentHeaders then overwrites its
        // content type and disposition.
        em.setHeaderStore(headerStore);
        applyAttachmentHeaders(em, contentIdSuffix);
        em.attachments = new AttachmentCollection();
        Attachment attachment = new Attachment(new MemoryStream(signatureContent), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        em.unSubscribeFromEvents();
        em.attachments.addItem(attachment);
        return em;
    }

    private static void applyAttachmentHeaders(MailMessage em, String contentId) {
        // The content type is formatted from the given value, so each caller decides its variant;
        // the disposition carries a fixed file name.
        ContentType ct = new ContentType(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{contentId}));
        // Both headers are replaced when present and appended otherwise.
        if (em.getHeaders().contains(StringDecoder.decode(new byte[]{}))) {
            em.getHeaders().replaceValue(StringDecoder.decode(new byte[]{}), ct);
        }
        else {
            em.getHeaders().appendValue(StringDecoder.decode(new byte[]{}), ct);
        }
        ContentDisposition cd = new ContentDisposition(StringDecoder.decode(new byte[]{}));
        cd.setFileName(StringDecoder.decode(new byte[]{}));
        if (em.getHeaders().contains(StringDecoder.decode(new byte[]{}))) {
            em.getHeaders().replaceValue(StringDecoder.decode(new byte[]{}), cd);
        }
        else {
            em.getHeaders().appendValue(StringDecoder.decode(new byte[]{}), cd);
        }
        // The boundaryKey header is removed so the envelope does not carry the default one.
        em.getHeaders().remove(boundaryKey);
    }

    // Media types that mark encrypted content.
    private static final String encryptedMediaType = StringDecoder.decode(new byte[]{});
    private static final String alternateEncryptedMediaType = StringDecoder.decode(new byte[]{});
    private static final String messageEncryptedMediaType = StringDecoder.decode(new byte[]{});
    // Values applied to decrypted signed messages and to encrypted envelopes.
    private static final String decryptedSignedValue = StringDecoder.decode(new byte[]{});
    private static final String encryptedEnvelopeValue = StringDecoder.decode(new byte[]{});

    /**
     * One-shot enumerator: hasNext answers true once and false afterwards, and next returns the
     * message without checking or advancing anything.
     */
    private static class MessageEnumerator implements Enumerator {
        /**
         * Enumerated message instance.
         */
        private final MailMessage message;
        /**
         * A value indicating whether enumeration ends.
         */
        private boolean _consumed;

        /**
         * Enumerator constructor.
         *
         * @param message The message.
         */
        public MessageEnumerator(MailMessage message) {
            this.message = message;
            _consumed = false;
        }

        /**
         * Gets enumerated message.
         */
        public final MailMessage getMessage() {
            return message;
        }

        /**
         * Moves to the next message.
         */
        @Override
        public final boolean hasNext() {
            // The first call flips the flag and reports an item; every later call reports none
            // until reset.
            if (!_consumed) {
                _consumed = true;
                return true;
            }

            return false;
        }

        /**
         * Resets enumerator.
         */
        @Override
        public final void reset() {
            // Makes the message available once more.
            _consumed = false;
        }

        /**
         * Disposes enumerator.
         */
        @Override
        public final void dispose() {
        }

        @Override
        public void remove() {
            // Removal is not supported and always throws.
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            // Neither checks nor changes the flag, so callers must use hasNext to stop.
            return getMessage();
        }
        private boolean consumed;
    }

    /**
     * @param fileName File name to check for signature.
     * @return Returns bool Result
     * @paragraph:*
     * Whether the provided file contains a signature or not.
     *
     */
    public static boolean checkSignature(String fileName) {
        if (StringHelper.isNullOrEmpty(fileName)) {
            throw new EmptyPathException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }

        // Path checks mirror validateMessage: empty path, then existence, then open, check and
        // dispose in finally.
        if (FileHelper.exists(fileName) == false) {
            throw new FileNotFoundException(StringDecoder.decode(new byte[]{}), fileName);
        }

        FileStreamHandle fsHandle = FileHelper.openRead(fileName);
        try {
            boolean result = isSignedStream(fsHandle);
            if (LicenseState.isMetered()) {
                Metered.reportStreamConsumption(fsHandle);
            }
            return result;
        } finally {
            if (fsHandle != null) {
                fsHandle.dispose();
            }
        }

    }

    /**
     * Whether the provided stream contains a signature or not.
     *
     * @param stream Stream to check for signature.
     * @return Returns bool Result.
     */
    public static boolean checkSignature(InputStream stream) {
        // Wraps the Java stream and runs the same check; the caller keeps the stream open.
        return isSignedStream(Stream.fromJava(stream));
    }

    /**
     * Checks whether the stream holds a signed message.
     */
    static boolean isSignedStream(Stream s) {
        // Returns the loader's verdict; malformed headers can still make loadFromStream throw.
        return new MessageSignature().loadFromStream(s);
    }

    /**
     * Gets an array of strings containing names of certificates used for signing message.
     * Returns certificate names for signed MIME messages.
     * Returns a string array containing certificate names.
     */
    public String[] checkSignature() {
        MemoryStream ms = new MemoryStream();
        try {
            // The message is saved to memory first; unless the original was TNEF, signed content
            // is preserved so the stored source bytes are written as read.
            EmlSaveOptions emlOpts = SaveOptions.getDefaultEml();
            if (!getOriginalIsTnef()) {
                emlOpts.setPreserveSignedContent(true);
            }
            saveToStream(ms, emlOpts);
            MessageSignature msgSig = new MessageSignature();
            // A failed load rethrows the error the loader recorded when there is one, otherwise
            // reports that no signature was found.
            if (!msgSig.loadFromStream(ms)) {
                if (msgSig.getError() != null)
                    throw msgSig.getError();
                throw new SignatureNotFoundException(StringDecoder.decode(new byte[]{}));
            }
            // Certificates that fail to render leave null entries in the returned array.
            return msgSig.getCertificateStrings();
        } finally {
            if (ms != null) {
                ms.dispose();
            }
        }
    }

    /**
     * Gets an array of CertificateHolder containing certificates used for signing message.
     * Returns certificate instances for signed MIME messages.
     * Returns a CertificateHolder array containing certificates instances.
     */
    public CertificateHolder[] checkSignatureCert() {
        MemoryStream ms = new MemoryStream();
        try {
            EmlSaveOptions emlOpts = SaveOptions.getDefaultEml();
            if (!getOriginalIsTnef()) {
                emlOpts.setPreserveSignedContent(true);
            }
            // Same save-and-load steps as checkSignature(), returning the certificate objects
            // instead of their text.
            saveToStream(ms, emlOpts);
            MessageSignature msgSig = new MessageSignature();
            if (!msgSig.loadFromStream(ms)) {
                if (msgSig.getError() != null)
                    throw msgSig.getError();
                throw new SignatureNotFoundException(StringDecoder.decode(new byte[]{}));
            }
            return msgSig.getCertificates();
        } finally {
            if (ms != null) {
                ms.dispose();
            }
        }
    }

    /**
     * @return Returns the message without the signature
     * @paragraph:*
     * Removes the signature from the current message.
     *
     */
    public MailMessage removeSignature() {
        MemoryStream contentStream = new MemoryStream();
        try {
            boolean hasBody = false;

            // The Content-Type header is parsed again from its string value; a missing header
            // yields an empty ContentType.
            ContentType contentType = getHeaders().get_Item(StringDecoder.decode(new byte[]{})) != null ? new ContentType(getHeaders().get_Item(StringDecoder.decode(new byte[]{}))) : new ContentType();
            // For the two multipart media types, the first attachment with a matching media type
            // and name marks a detached signature: the message is saved, reloaded, given an empty
            // Content-Type, and that attachment is removed by index from the reloaded copy.
            if (StringHelper.equals(contentType.getMediaType(), StringDecoder.decode(new byte[]{}), (short) 5) || StringHelper.equals(contentType.getMediaType(), StringDecoder.decode(new byte[]{}), (short) 5)) {
                int x = 0;
                while (x < getAttachments().size()) {
                    Attachment attachment = getAttachments().get_Item(x);
                    if ((StringHelper.equals(attachment.getContentType().getMediaType(), StringDecoder.decode(new byte[]{}), (short) 5) || StringHelper.equals(attachment.getContentType().getMediaType(), StringDecoder.decode(new byte[]{}), (short) 5))
                            && (StringHelper.equals(attachment.getName(), StringDecoder.decode(new byte[]{}), (short) 5))) {
                        this.saveToStream(contentStream);
                        MailMessage msg = MailMessage.load(contentStream);
                        msg.getHeaders().replaceValue(StringDecoder.decode(new byte[]{}), new ContentType());
                        msg.getAttachments().removeAt(x);
                        return msg;
                    }

                    x += 1;
                }
            }

            // Otherwise the signed payload is looked for among the views, then among the
            // attachments; each loop writes only its first match.
            for (AlternateView view : getAlternateViews()) {
                if ((StringDecoder.decode(new byte[]{}).equals(view.getContentType().getMediaType()) || StringDecoder.decode(new byte[]{}).equals(view.getContentType().getMediaType()))
                        && (StringDecoder.decode(new byte[]{}).equals(view.getContentType().getParameters().get_Item(StringDecoder.decode(new byte[]{}))) ||
                        StringDecoder.decode(new byte[]{}).equals(view.getContentType().getName()))) {
                    view.writeContent(contentStream);
                    hasBody = true;
                    break;
                }
            }
            for (Attachment attachment : getAttachments()) {
                if ((StringDecoder.decode(new byte[]{}).equals(attachment.getContentType().getMediaType()) || StringDecoder.decode(new byte[]{}).equals(attachment.getContentType().getMediaType()))
                        && (StringDecoder.decode(new byte[]{}).equals(attachment.getContentType().getParameters().get_Item(StringDecoder.decode(new byte[]{}))) ||
                        StringDecoder.decode(new byte[]{}).equals(attachment.getContentType().getName()))) {
                    attachment.writeContent(contentStream);
                    hasBody = true;
                    break;
                }
            }

            // No payload found means there is no signature to remove.
            if (hasBody == false)
                throw new SignatureNotFoundException(StringDecoder.decode(new byte[]{}));

            // The CMS wrapper is removed without a key and the inner bytes are parsed as a
            // multipart tree.
            byte[] rawContent = CmsCrypto.unwrap(contentStream.toArray(), (DecryptionKey) null);

            // The result merges this message's headers with an empty Content-Type and is filled by
            // walking the unwrapped tree with processPart.
            MailMessage message = new MailMessage(false);
            message.setHeaderStore(headerStore);
            message.getHeaders().replaceValue(StringDecoder.decode(new byte[]{}), new ContentType());
            HeaderParser hParser = new HeaderParser(new MemoryStream(rawContent));
            try {
                MimeMultipart rootTree = (MimeMultipart) hParser.parse();
                message.processPart(rootTree);
            } finally {
                if (hParser != null) {
                    hParser.dispose();
                }
            }
            return message;
        } finally {
            if (contentStream != null) {
                contentStream.dispose();
            }
        }
    }

    /**
     * @return Returns the decrypted MailMessage
     * @paragraph:*
     * Decrypts and returns the decrypted MailMessage
     *
     */
    public MailMessage decrypt() {
        // Passes a null certificate to the certificate overload.
        return decrypt((CertificateHolder) null);
    }

    /**
     * @param certificateRawData  Raw data of the certificate.
     * @param certificatePassword Certificate password.
     * @return Returns the decrypted MailMessage
     * @paragraph:*
     * Decrypts and returns the decrypted MailMessage
     *
     */
    public MailMessage decrypt(byte[] certificateRawData, String certificatePassword) {
        // Builds a CertificateHolder from the raw data and password and delegates.
        return decrypt(new CertificateHolder(certificateRawData, certificatePassword));
    }

    /**
     * @param certificate X.509 certificate instance.
     * @return Returns the decrypted MailMessage
     * @paragraph:*
     * Decrypts and returns the decrypted MailMessage
     *
     */
    public MailMessage decrypt(CertificateHolder certificate) {
        byte[] rawContent = null;
        MemoryStream contentStream = new MemoryStream();
        try {
            ContentType contentType = getHeaders().get_Item(StringDecoder.decode(new byte[]{})) != null ? new ContentType(getHeaders().get_Item(StringDecoder.decode(new byte[]{}))) : new ContentType();

            // First attempt: for the three encrypted media types, the first attachment with a
            // particular name is written out, and a Content-Type parameter decides whether the
            // bytes are unwrapped without a key (case 11) or with the certificate (case 12); other
            // values leave rawContent null.
            if (encryptedMediaType.equals(contentType.getMediaType()) || alternateEncryptedMediaType.equals(contentType.getMediaType())
                    || messageEncryptedMediaType.equals(contentType.getMediaType())) {
                for (Attachment attachment : getAttachments()) {
                    if (StringDecoder.decode(new byte[]{}).equals(attachment.getName())) {
                        attachment.writeContent(contentStream);
                        switch (contentTypeMap.indexOf(contentType.getParameters().get_Item(StringDecoder.decode(new byte[]{})))) {
                            case 11:
                                rawContent = CmsCrypto.unwrap(contentStream.toArray(), (DecryptionKey) null);
                                break;
                            case 12:
                                rawContent = CmsCrypto.unwrap(contentStream.toArray(), certificate);
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                }
            }
            // Second attempt scans views and attachments of two media types with the same
            // parameter rule, trying only the first match.
            if (rawContent == null) {
                for (AttachmentBase attachment : getAllAttachments()) {
                    if (encryptedMediaType.equals(attachment.getContentType().getMediaType()) || alternateEncryptedMediaType.equals(attachment.getContentType().getMediaType())) {
                        attachment.writeContent(contentStream);
                        switch (contentTypeMap.indexOf(attachment.getContentType().getParameters().get_Item(StringDecoder.decode(new byte[]{})))) {
                            case 11:
                                rawContent = CmsCrypto.unwrap(contentStream.toArray(), (DecryptionKey) null);
                                break;
                            case 12:
                                rawContent = CmsCrypto.unwrap(contentStream.toArray(), certificate);
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                }
            }
            // If neither attempt produced content, SignatureNotFoundException is thrown.
            if (rawContent == null) {
                throw new SignatureNotFoundException(StringDecoder.decode(new byte[]{}));
            }
            // The decrypted message merges the original headers, drops one header, and is filled
            // by walking the decrypted multipart tree.
            MailMessage decryptedMessage = new MailMessage(false);
            decryptedMessage.setHeaderStore(headerStore);
            decryptedMessage.getHeaders().remove(StringDecoder.decode(new byte[]{}));
            HeaderParser hParser = new HeaderParser(new MemoryStream(rawContent));
            try {
                MimeMultipart rootTree = (MimeMultipart) hParser.parse();
                decryptedMessage.processPart(rootTree);
            } finally {
                if (hParser != null) {
                    hParser.dispose();
                }
            }
            // Decrypted content that is itself signed gets the signed envelope headers through
            // applyAttachmentHeaders.
            if (decryptedMessage.isSigned()) {
                applyAttachmentHeaders(decryptedMessage, decryptedSignedValue);
            }
            return decryptedMessage;
        } finally {
            if (contentStream != null) {
                contentStream.dispose();
            }
        }
    }

    /**
     * @param certificateRawData  Raw data of the certificate.
     * @param certificatePassword Certificate password.
     * @return Returns the encrypted MailMessage
     * @paragraph:*
     * Encrypts and returns the encrypted MailMessage
     *
     */
    public MailMessage encrypt(byte[] certificateRawData, String certificatePassword) {
        return encrypt(new CertificateHolder(certificateRawData, certificatePassword));
    }

    /**
     * @param certificate X.509 certificate instance.
     * @return Returns the encrypted MailMessage
     * @paragraph:*
     * Encrypts and returns the encrypted MailMessage
     *
     */
    public MailMessage encrypt(CertificateHolder certificate) {
        if (certificate == null)
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));

        // Cached structures are dropped so that the encrypted bytes reflect the current
        // collections.
        mimeEntity = null;
        sourceStream = null;
        Object[] tnefHolderCollectionRef = new Object[1];
        byte[] rawContent = toEmlBytes(tnefHolderCollectionRef);
        ArrayList2 tnefHolderCollection = (ArrayList2) tnefHolderCollectionRef[0];

        // The whole EML, top-level headers included, is wrapped for the certificate, and the
        // envelope holds the result as its only attachment.
        rawContent = CmsCrypto.wrap(rawContent, certificate);
        EncryptedEnvelopeBuilder envelope = new EncryptedEnvelopeBuilder();
        envelope.setHeaderStore(headerStore);
        applyAttachmentHeaders(envelope, encryptedEnvelopeValue);
        envelope.attachments = new AttachmentCollection();
        Attachment attachment = new Attachment(new MemoryStream(rawContent), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        envelope.attachments.addItem(attachment);
        return envelope;
    }

    /**
     * @param certificates Collection of X.509 certificate instances.
     * @return Returns the encrypted MailMessage
     * @paragraph:*
     * Encrypts and returns the encrypted MailMessage
     *
     */
    public MailMessage encrypt(CertificateHolder[] certificates) {
        // A null or empty certificate array is rejected with EmptyPathException; otherwise the
        // steps match the single-certificate overload.
        if (certificates == null || certificates.length == 0)
            throw new EmptyPathException(StringDecoder.decode(new byte[]{}));

        mimeEntity = null;
        sourceStream = null;
        Object[] tnefHolderCollectionRef = new Object[1];
        byte[] rawContent = toEmlBytes(tnefHolderCollectionRef);
        ArrayList2 tnefHolderCollection = (ArrayList2) tnefHolderCollectionRef[0];

        rawContent = CmsCrypto.wrap(rawContent, certificates);
        EncryptedEnvelopeBuilder envelope = new EncryptedEnvelopeBuilder();
        envelope.setHeaderStore(headerStore);
        applyAttachmentHeaders(envelope, encryptedEnvelopeValue);
        envelope.attachments = new AttachmentCollection();
        Attachment attachment = new Attachment(new MemoryStream(rawContent), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        envelope.attachments.addItem(attachment);
        return envelope;
    }

    /**
     * @param rsa           RsaKey object.
     * @param signatureInfo DKIMSignatureInformation object.
     * @return Returns the signed mail message.
     * @paragraph:*
     * Adds a DKIM signature to the mail message.
     *
     */
    public MailMessage dKIMSign(RsaKey rsa, DKIMSignatureInfo signatureInfo) {
        DkimSigner signer = new DkimSigner(rsa, signatureInfo);
        // Signing is delegated to DkimSigner, which returns the signed message.
        return signer.sign(this);
    }

    /**
     * @return Returns BounceResult.
     * @paragraph:*
     * Checks if the current MailMessage is a bounced message and return how it bounced.
     *
     */
    public BounceResult checkBounced() {
        BounceChecker checker = new BounceChecker();
        // Bounce detection is delegated to BounceChecker, which inspects this message.
        return checker.check(this);
    }

    /**
     * Returns an enumerator over this message.
     *
     * @return An enumerator that yields this message once.
     */
    @Override
    public final Enumerator<MailMessage> iterator() {
        // Each call starts a fresh one-shot enumerator, so the message can be iterated again.
        return new MessageEnumerator(this);
    }

    /**
     * Raises the progress changed event.
     *
     * @param details Details of message processing progress.
     */
    final void raiseProgress(ProgressEventHandlerInfo details) {
        // The field is read once into a local so the null check and the call use the same handler.
        ConversionProgressEventHandler handler = progressHandler;
        if (handler != null)
            handler.invoke(details);
    }

    /**
     * @paragraph:*
     * Merges the given header store into the message's header store.
     *
     */
    final void setHeaderStore(HeaderStore headerState) {
        // The given store is validated and merged into the existing one, so headerStore must
        // already exist; the argument is not adopted as the new store.
        HeaderValidator.validate(headerState, StringDecoder.decode(new byte[]{}));
        headerStore.merge(headerState);
    }

    /**
     * Load email headers into headerStore.
     *
     * @param stream The stream you wish to load.
     */
    final void loadHeaders(Stream stream) {
        // Only the header block is parsed; a null result yields an empty collection, so
        // headerStore is always set afterwards.
        HeaderParseResult parser = new HeaderParser(stream).parse();

        headerStore = new HeaderStore(parser != null ? parser.getHeaders() : new HeaderCollection());
    }

    private static final String presetText = ByteStringDecoder.decode(new byte[]{});

    private static final String fixedText = ByteStringDecoder.decode(new byte[]{});

    private static final String storedText = ByteStringDecoder.decode(new byte[]{});

    private static final String sharedText = ByteStringDecoder.decode(new byte[]{});

    private static final String reservedText = ByteStringDecoder.decode(new byte[]{});
    boolean processed = false;

    final String toMimeString() {
        // Writes only the header block and its terminator into an in-memory buffer, which is
        // disposed in finally.
        ContentBuffer mimeString = new ContentBuffer();
        try {
            MhtmlWriter writer = new MhtmlWriter(mimeString);
            writer.writeHeaders(headerStore.buildHeaderBlock());
            writer.endHeaders();
            writer.flush();

            return mimeString.toString();
        } finally {
            if (mimeString != null) mimeString.dispose();
        }
    }

    final void onBeforeSave() {
    }

    final void saveWithProgress(ConversionWriter outputStream, final ProgressEventHandlerInfo eventInfo) {
        // The tree is built first so the root entry exists before its parts are counted for the
        // first progress event.
        buildMimeTree();
        // Setting initials.
        if (eventInfo != null) {
            eventInfo.setEventType(0);
            eventInfo.setTotalMimePartCount(MailMessage.countMimeParts(headerStore.getRootEntry()));

            // Raising progress first time;
            raiseProgress(eventInfo);
        }

        // The writer takes the message encoding, which falls back to the default when none is set.
        outputStream.setEncoding(this.getEncodingInfo());

        // Per-part progress from the header store is forwarded through raiseProgress to the
        // current handler.
        headerStore.save(outputStream, eventInfo, new ConversionProgressEventHandler() {
            @Override
            public void invoke(ProgressEventHandlerInfo info) {
                MailMessage.this.raiseProgress(info);
            }
        });

    }


    /**
     * Counts leaves: a non-multipart entry is 1 and a multipart is the sum of its children.
     * Example: a multipart holding a nested multipart of two text parts plus one attachment gives
     * 2 + 1 = 3; an empty multipart gives 0.
     */
    private static int countMimeParts(EmlEntry entry) {
        int mimePartCount = 0;

        if (TypeHelper.isInstance(entry, MimeMultipart.class)) {
            MimeMultipart multipart = (MimeMultipart) entry;

            for (Object part : multipart.getParts()) {
                mimePartCount += countMimeParts((EmlEntry) part);
            }
        } else {
            mimePartCount++;
        }

        return mimePartCount;
    }

    final String flagsToString() {
        // Renders the delivery notification flags as text; 0 gives an empty string.
        if (this.deliveryNotificationOptions != 0) {
            TextBuilder sb = new TextBuilder(ByteStringDecoder.decode(new byte[]{}));

            boolean appendComma = false;

            // 134217728 (0x08000000) is rendered on its own and returned immediately.
            if (this.deliveryNotificationOptions == 134217728) {
                sb.append(ByteStringDecoder.decode(new byte[]{}));
                return sb.toString();
            }

            // Bits 1, 2 and 4 append their names in that order, comma-separated, after the
            // starting text. Example: 5 yields the starting text, the bit-1 name, a comma and the
            // bit-4 name.
            if ((this.deliveryNotificationOptions & 1) > 0) {
                sb.append(ByteStringDecoder.decode(new byte[]{}));
                appendComma = true;
            }

            if ((this.deliveryNotificationOptions & 2) > 0) {
                if (appendComma) {
                    sb.append(",");
                }

                sb.append(ByteStringDecoder.decode(new byte[]{}));
                appendComma = true;
            }

            if ((this.deliveryNotificationOptions & 4) > 0) {
                if (appendComma) {
                    sb.append(",");
                }

                sb.append(ByteStringDecoder.decode(new byte[]{}));
            }

            return sb.toString();
        }

        return StringHelper.EMPTY;
    }

    final void setBackingObject(Object value) {
        backingObject = value;

        // Storing the object also registers this message with ObjectRegistry.
        ObjectRegistry.register(this);
    }

    /**
     * Releases all resources used by this object.
     */
    
    protected void dispose(boolean disposing) {
        // Work happens only for the disposing call and only once: disposed is set first, then the
        // collections and the synthetic view are disposed and the bodies and encodings cleared.
        // Headers are left as they are.
        if (disposing) {
            if (!disposed) {
                disposed = true;
                if (alternateViews != null) {
                    alternateViews.dispose();
                }

                if (attachments != null) {
                    attachments.dispose();
                }

                if (this.alternateView != null) {
                    alternateView.dispose();
                }

                if (linkedResources != null) {
                    linkedResources.dispose();
                }

                plainTextBody = null;
                htmlBody = null;
                baseLocation = null;
                bodyEncoding = null;
            }

        }
    }

    private AmpMessage toAmpMessage() {
        AmpMessage message = new AmpMessage();

        // Copies state into a new AmpMessage: headers merged, bodies and flags copied, source
        // bytes duplicated after rewinding this message's stream, and each view, resource and
        // attachment deep-copied. The TNEF message, mimeEntity and property map are not carried
        // over.
        message.setHeaderState(this.headerStore);

        if (plainTextBody != null) {
            message.plainTextBody = StringHelper.copy(plainTextBody);
        }

        if (htmlBody != null) {
            message.htmlBody = StringHelper.copy(htmlBody);
        }

        if (sourceStream != null) {
            sourceStream.setPosition(0L);

            message.sourceStream = new MemoryStream();

            StreamCopier.copy(sourceStream, message.sourceStream);
        }

        message.bodyHtml = bodyHtml;
        message.bodyEncoding = bodyEncoding;
        message.deliveryNotificationOptions = deliveryNotificationOptions;
        message.detectEncoding = detectEncoding;
        message.baseLocation = baseLocation;

        if (this.alternateViews.size() > 0) {
            for (int i = 0; i < this.alternateViews.size(); i++) {
                message.alternateViews.addItem(this.alternateViews.get_Item(i).deepClone());
            }
        }

        if (this.linkedResources.size() > 0) {
            for (int i = 0; i < this.linkedResources.size(); i++) {
                message.linkedResources.addItem(this.linkedResources.get_Item(i).deepCopy());
            }
        }

        if (this.attachments.size() > 0) {
            for (int i = 0; i < this.attachments.size(); i++) {
                message.attachments.addItem(this.attachments.get_Item(i).deepCopy());
            }
        }

        message.boundaries.addRange(this.boundaries);

        // The AMP HTML text comes from the copied view with the AMP media type, which the caller
        // already found.
        AlternateView altv = message.getAlternateViews().findByMediaType(AmpMessage.ampKey);
        if (altv != null) {
            message.ampHtmlBody = altv.getContentPart().getText();
        }

        return message;
    }

    /**
     * Same copying as toAmpMessage, but into an EncryptedEnvelopeBuilder and without the AMP step.
     */
    private EncryptedEnvelopeBuilder toMessageCopy() {
        EncryptedEnvelopeBuilder message = new EncryptedEnvelopeBuilder();

        message.setHeaderState(this.headerStore);

        if (plainTextBody != null) {
            message.plainTextBody = StringHelper.copy(plainTextBody);
        }

        if (htmlBody != null) {
            message.htmlBody = StringHelper.copy(htmlBody);
        }

        if (sourceStream != null) {
            sourceStream.setPosition(0L);

            message.sourceStream = new MemoryStream();

            StreamCopier.copy(sourceStream, message.sourceStream);
        }

        message.bodyHtml = bodyHtml;
        message.bodyEncoding = bodyEncoding;
        message.deliveryNotificationOptions = deliveryNotificationOptions;
        message.detectEncoding = detectEncoding;
        message.baseLocation = baseLocation;

        if (this.alternateViews.size() > 0) {
            for (int i = 0; i < this.alternateViews.size(); i++) {
                message.alternateViews.addItem(this.alternateViews.get_Item(i).deepClone());
            }
        }

        if (this.linkedResources.size() > 0) {
            for (int i = 0; i < this.linkedResources.size(); i++) {
                message.linkedResources.addItem(this.linkedResources.get_Item(i).deepCopy());
            }
        }

        if (this.attachments.size() > 0) {
            for (int i = 0; i < this.attachments.size(); i++) {
                message.attachments.addItem(this.attachments.get_Item(i).deepCopy());
            }
        }

        message.boundaries.addRange(this.boundaries);

        return message;
    }

    private static void embedInlineResources(MailMessage[] msgs) {
        // Works on element 0 only: rewrites the HTML so that linked resources with links are
        // referenced by Content-ID, then extracts embedded data.
        String html = msgs[0].getHtmlBody();

        // Source links are matched once up front, and the same match set is scanned for every
        // resource.
        Iterable htmlSourceLinks
                = RegexHelper.matches(html, ByteStringDecoder.decode(new byte[]{}), 0);

        for (LinkedResource res : msgs[0].linkedResources) {
            if (res.getContentLink() == null) {
                continue;
            }

            if (res.getContentLink().isAbsoluteUri()) {
                // Absolute links whose scheme starts with a fixed prefix: the first HTML link
                // whose reference occurs in the resource's link string is the one to rewrite.
                if (StringHelper.startsWith(res.getContentLink().getScheme(), ByteStringDecoder.decode(new byte[]{}))) {
                    String srcId = StringHelper.EMPTY;
                    for (RegexMatch htmlLink : (Iterable<RegexMatch>) htmlSourceLinks) {
                        if (StringHelper.isNullOrEmpty(htmlLink.getValue())) {
                            continue;
                        }

                        // take linked html reference
                        srcId = StringHelper.trim(
                                StringHelper.substring(htmlLink.getValue(), 5, htmlLink.getValue().length() - 6),
                                new char[]{});

                        // compare linked html reference with Content ID
                        if (StringHelper.indexOfWithMode(res.getContentLink().getOriginalString(), srcId, (short) 4) != -1) {
                            break;
                        }

                        srcId = StringHelper.EMPTY;
                    }

                    // rebuild the Content ID from the last segment of the link and the old Content ID
                    String guid = StringHelper.replace(StringHelper.asText(res.getContentId()), "-", StringHelper.EMPTY);
                    res.setContentId(
                            StringHelper.concat(new String[]{
                                    res.getContentLink().getSegments()[res.getContentLink().getSegments().length - 1], "@",
                                    StringHelper.substring(guid, 0, 8), ".",
                                    StringHelper.substring(guid, 9, 8)}));
                    if (!StringHelper.equalsText(srcId, StringHelper.EMPTY)) {
                        html = msgs[0].replaceContentIdReference(html, res, srcId);
                    }

                    res.setContentLinkValue((UriValue) null);

                }
            } else if (res.getContentPart() != null) {
                if (res.getContentPart().getContentDisposition() == null) {
                    continue;
                }

                if (StringHelper.equalsText(res.getContentPart().getContentDisposition().getFileName(),
                        res.getContentLink().getOriginalString())) {
                    for (RegexMatch htmlLink : (Iterable<RegexMatch>) htmlSourceLinks) {
                        if (StringHelper.isNullOrEmpty(htmlLink.getValue())) {
                            continue;
                        }

                        // take linked html reference
                        String srcId = StringHelper.trim(
                                StringHelper.substring(htmlLink.getValue(), 5, htmlLink.getValue().length() - 6),
                                new char[]{});

                        // compare linked html reference with Content ID
                        if (StringHelper.indexOfWithMode(res.getContentLink().getOriginalString(), srcId, (short) 5) != -1) {
                            html = msgs[0].replaceContentIdReference(html, res, srcId);
                        }
                    }
                }
            }
        }

        html = extractInlineResources(html, msgs[0]);

        msgs[0].setHtmlBody(html);
    }

    private static void copyHeaders(EmlPart partSource, HeaderCollection headersDestination) {
        if (partSource == null) {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }

        if (headersDestination == null) {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }

        for (String headerKey : partSource.getHeaders().getAllKeys()) {
            switch (contentTypeMap.lookup(StringHelper.toLowerInvariant(headerKey))) {
                case 13:
                case 25:
                    continue;

                default:
                    break;
            }

            for (Object obj : partSource.getHeaders().getValues(headerKey)) {
                if (HeaderNameCatalog.isKnownHeader(headerKey)) {
                    headersDestination.addKnownHeader(headerKey, obj);
                } else {
                    headersDestination.addOtherHeader(headerKey, obj);
                }
            }

        }
    }

    private static void copyFilteredHeaders(EmlPart partSource, HeaderCollection headersDestination) {
        if (partSource == null) {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }

        if (headersDestination == null) {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }

        String tmpHeaderKey;

        for (String headerKey : partSource.getHeaders().getAllKeys()) {
            tmpHeaderKey = headerKey.trim().toLowerCase();
            if (!headersDestination.contains(headerKey) && tmpHeaderKey.startsWith(ByteStringDecoder.decode(new byte[]{}))
                    && !tmpHeaderKey.startsWith(ByteStringDecoder.decode(new byte[]{}))) {
                for (Object obj : partSource.getHeaders().getValues(headerKey)) {
                    if (HeaderNameCatalog.isKnownHeader(headerKey)) {
                        headersDestination.addKnownHeader(headerKey, obj);
                    } else {
                        headersDestination.addOtherHeader(headerKey, obj);
                    }
                }
            }
        }
    }

    /**
     * Moves the attachments, linked resources and alternate views into the TNEF message
     * and adds the saved TNEF message as the only attachment.
     */
    private void rebuildAttachments() {
        String body = getBody();
        if (getTnefMessage() == null) {
            MapiConversionOptions options = new MapiConversionOptions();
            options.setPreserveSignature(true);
            MapiMessage message = MapiMessage.fromMailMessage(this, options);
            setTnefMessage(new TnefMessage(message));
        } else {
            //tnef message format
            ArrayList2 linkedResourceAttachments = new ArrayList2<>();
            for (Object att : attachments) {
                linkedResourceAttachments.addItem((Attachment) att);
            }
            for (Object res : linkedResources) {
                linkedResourceAttachments.addItem((LinkedResource) res);
            }
            for (Object view : alternateViews) {
                for (Object res : ((AlternateView) view).getLinkedResources()) {
                    linkedResourceAttachments.addItem((LinkedResource) res);
                }
            }
            getTnefMessage().addAttachments(linkedResourceAttachments);
            getTnefMessage().addAlternateViews(alternateViews);
        }
        attachments.clear();
        alternateViews.clear();
        linkedResources.clear();
        setBody(body);

        MemoryStream tnefStream = new MemoryStream();

        getTnefMessage().save(tnefStream);

        String attachmentName = StringHelper.isNullOrEmpty(getTnefMessage().fileName)
                ? ByteStringDecoder.decode(new byte[]{})
                : getTnefMessage().fileName;
        attachments.addItem(new Attachment(tnefStream, attachmentName, TnefMessage.MEDIA_TYPE));
    }

    private void resetFields() {
        this.alternateViews = new AlternateViewCollection();
        this.attachments = new AttachmentCollection();
        this.linkedResources = new LinkedResourceCollection();
        this.alternateView = null;
        this.plainTextBody = null;
        this.htmlBody = null;

        this.bodyEncoding = null;
        this.bodyHtml = false;
        this.disposed = false;
        this.headerStore = null;
        this.deliveryNotificationOptions = 0;
    }

    private void loadFromMimeData(EmlTree eml, boolean saveMimeStructure) {
        if (eml != null) {
            if (saveMimeStructure && eml.getParts().size() > 0) {
                this.mimeEntity = eml;
            }

            this.headerStore = new MessageHeaderState(eml.getHeaders());

            processPart((MimeMultipart) eml);


            // Specify Content-Type for original MIME message.
            if (eml.getContentType() != null && !isSigned() && !isEncrypted())
                this.headerStore.getContentHeaders().setField(ByteStringDecoder
                                .decode(new byte[]{}),
                        eml.getContentType());
        } else {
            this.headerStore = new MessageHeaderState(new HeaderCollection());
        }

        this.initEncoding(eml);

        this.applyHtmlBody(eml);

        this.applyPlainBody(eml);
    }

    private void initEncoding(EmlTree eml) {
        // Pick the encoding used for the message text
        if (this.baseLocation == null) {
            if (this.getSubjectEncodingInfo() != null) {
                this.baseLocation = this.getSubjectEncodingInfo();
            } else {
                if (eml != null) {
                    this.baseLocation = eml.getEncoding();
                } else {
                    this.baseLocation = HeaderParser.DEFAULT_ENCODING;
                }
            }
        }

        if (this.getSubjectEncodingInfo() == null && this.baseLocation != null
                || this.baseLocation != null && disposedFlag) {
            EncodingSetter hf = TypeHelper.safeCast(this.headerStore.getContentHeaders().getField(
                    HeaderNameCatalog.getHeaderName(30)), EncodingSetter.class);
            if (hf != null) {
                hf.setEncoding(baseLocation);
            }
        }
    }

    private void applyPlainBody(EmlTree eml) {
        // Get the body stream
        if (eml != null && eml.getPlainBodyStream() != null && eml.getPlainBodyStream().canRead()) {
            MemoryStream bodyStream;
            byte[] bodyBuffer;
            bodyStream = TypeHelper.safeCast(eml.getPlainBodyStream(), MemoryStream.class);
            if (bodyStream != null && bodyStream.getLength() > 0L) {
                bodyBuffer = bodyStream.toArray();

                // Confirm that encoding info was loaded
                TextEncoding encodingInfo = this.baseLocation;

                // fall back to the default encoding
                if (encodingInfo == null) {
                    encodingInfo = TextEncoding.getDefault();
                }

                // Convert the body to a string
                String bodyText;
                bodyText = encodingInfo.getString(bodyBuffer);
                bodyText = StringHelper.trimEnd(bodyText, (char) 0x0D, (char) 0x0A);

                this.headerStore.setPlainText(bodyText);
            }
        }
    }

    private void applyHtmlBody(EmlTree eml) {
        if (eml == null || !eml.getBodyStream().canRead()) {
            return;
        }

        MemoryStream bodyStream;

        byte[] bodyBuffer;

        bodyStream = TypeHelper.safeCast(eml.getBodyStream(), MemoryStream.class);
        if (bodyStream != null && bodyStream.getLength() > 0L) {
            bodyBuffer = bodyStream.toArray();

            // Confirm that encoding info was loaded
            TextEncoding encodingInfo = this.baseLocation;

            // fall back to the default encoding
            if (encodingInfo == null) {
                encodingInfo = TextEncoding.getDefault();
            }

            // Convert the body to a string
            String bodyText;
            bodyText = encodingInfo.getString(bodyBuffer);

            bodyText = StringHelper.trimEnd(bodyText, (char) 0x0D, (char) 0x0A);

            this.headerStore.setHtmlText(bodyText);
        }
    }

    private void parseMimeParts(EmlEntry entry) {
        AlternateView newAlternateView;

        // exit if this is not multipart mime message
        if (entry == null || TypeHelper.safeCast(entry, MimeMultipart.class) == null) {
            return;
        }
        // add the separator to the ordered list of part boundaries
        addBoundary((EmlEntry) TypeHelper.safeCast(entry, MimeMultipart.class));
        // get all mime parts
        ArrayList2 parts = ((MimeMultipart) entry).getParts();

        // exit if there is no parts
        if (parts == null || parts.size() < 1) {
            return;
        }

        // Loop through all sub-entities
        for (Object item : parts) {
            EmlPart mimePart = (EmlPart) item;
            ContentType partContentType = mimePart.getContentType();
            String partMediaType;

            if (partContentType == null) {
                partContentType = new ContentType(ByteStringDecoder.decode(new byte[]{}));
                mimePart.setContentType(partContentType);
            }
            partMediaType = StringHelper.toLowerInvariant(partContentType.getMediaType());

            switch (contentTypeMap.lookup(partMediaType)) {
                case 14:
                    processPart((MimeMultipart) TypeHelper.safeCast(mimePart, MimeMultipart.class));
                    break;
                case 15:
                    processMultipart(mimePart, true);
                    break;
                case 16:
                case 17:
                    newAlternateView = new AlternateView();

                    collectLinkedResources(mimePart, newAlternateView);

                    if (newAlternateView.getContentStream() != null && newAlternateView.getContentStream().getLength() > 0L) {
                        this.getAlternateViews().addItem(newAlternateView);
                    }
                    break;
                case 18:
                    if (plainTextBody == null) {
                        this.readHtmlBody(mimePart, false, null);
                    }
                    break;
                case 19:
                    this.readPlainText(mimePart, false, null);
                    break;
                default:
                    if (mimePart.getHeaders().contains(ByteStringDecoder.decode(new byte[]{}))
                            && ByteStringDecoder.decode(new byte[]{})
                            .equals(mimePart.getHeaders().get_Item(ByteStringDecoder.decode(new byte[]{})))
                            || StringHelper.startsWith(partMediaType, ByteStringDecoder.decode(new byte[]{}))
                            && !StringHelper.isNullOrEmpty(partContentType.getName())) {
                        this.getAttachments().addItem(new Attachment(mimePart));
                    } else {
                        // add alternative views
                        this.getAlternateViews().addItem(new AlternateView(mimePart));
                    }
                    break;
            }
        }
    }

    private static boolean matchesDispositionType(EmlPart mimePart) {
        ContentDisposition cd = mimePart.getContentDisposition();
        return cd != null && StringHelper.equalsWithMode(cd.getDispositionType(),
                ByteStringDecoder.decode(new byte[]{}), (short) 5);
    }

    private String extractPartBody(EmlPart entity, boolean readOnly, AlternateView view) {
        AlternateView view_;

        if (view == null && matchesDispositionType(entity)) {
            this.addAttachment3(entity, readOnly);
            return null;
        }
        String body;

        TextEncoding partCharset = resolveCharset(entity);

        if (entity.getBodyStream() == null || entity.getBodyStream().getLength() == 0L) {
            // if body is null or empty nothing to save as alternate view
            return null;
        }

        entity.prepareBody();

        body = readBodyText(entity, readOnly, partCharset);

        ContentType mimeType = entity.getContentType();

        if (!StringHelper.isNullOrEmpty(body)) {
            if (view == null) {
                if (TypeHelper.isInstance(entity, EmlTree.class)) {
                    int transferEncodingCode = entity.getTransferEncoding();
                    if (transferEncodingCode == -1) {
                        view_ = AlternateView.createAlternateViewFromString(body, mimeType);
                    } else {
                        view_ = AlternateView.createAlternateViewFromString(body, mimeType, transferEncodingCode);
                    }

                    copyFilteredHeaders(entity, view_.getContentPart().headers);
                } else {
                    view_ = new AlternateView(entity);
                    view_.loadTextWithCharset(body, (Charset) null, mimeType, entity.getTransferEncoding());
                }

                this.getAlternateViews().addItem(view_);
            } else {
                view_ = view;
                view_.loadFromPath(body, mimeType);

                // copy all headers from mime part entity
                copyHeaders(entity, view_.getContentPart().headers);
            }
        }

        return StringHelper.isNullOrEmpty(body) ? null : body;
    }
    
    private static final String constantText = ByteStringDecoder.decode(new byte[]{});
    
    /**
     * Resolves the text encoding of a part from its content type, its content,
     * the message headers or byte detection, and stores it as the body encoding.
     * @param part
     * @return the resolved TextEncoding
     */
    private TextEncoding resolveCharset(EmlPart part) {
        TextEncoding local_textEncoding = bodyEncoding;
        ContentType ct = part.getContentType();
        
        TextEncoding[] encodingHolder = new TextEncoding[] {local_textEncoding};
        
        boolean validateCharSet = (!disposedFlag) ? (ct != null && ct.getCharSet() != null && EncodingLookup.tryGetEncoding(ct.getCharSet(), encodingHolder)) : false;
        
        local_textEncoding = encodingHolder[0];
        
        if (validateCharSet) {
            setEncodingInfo(local_textEncoding);
        } else {
            if (disposedFlag && ct != null && local_textEncoding != null) {
                ct.setCharSet(local_textEncoding.getName());
            }
        }
        
        if (local_textEncoding == null) {
            if (ct != null && ByteStringDecoder.decode(new byte[]{}).equals(ct.getMediaType())) {
                local_textEncoding = detectEncoding(TextEncoding.getDefaultEncoding().getString(((ByteArrayStream) part.getStream()).toArray()));
                if (local_textEncoding != null) {
                    decodeSubject(local_textEncoding);
                }
            }
            
            if (local_textEncoding == null && this.getHeaders() != null && this.getHeaders().contains(ByteStringDecoder.decode(new byte[]{}))) {
                local_textEncoding = EmlEntry.encodingFromCharset(this.getHeaders().get_Item(ByteStringDecoder.decode(new byte[]{})));
            }
            
            if (local_textEncoding == null) {
                local_textEncoding = detectCharset(part);
                if (local_textEncoding == null) {
                    local_textEncoding = HeaderParser.defaultEncoding;
                }
            }
        }
        
        if (local_textEncoding.getCodePage() == 50220) {
            if (containsEightBitText(part.getStream())) {
                local_textEncoding = EncodingCatalog.getEncoding(932);
            }
        }
        
        setEncodingInfo(local_textEncoding);
        return local_textEncoding;
    }
    
    /**
     * Detects the TextEncoding from the bytes of the given EmlPart.
     * @param part
     * @return detected TextEncoding, or null
     */
    private static TextEncoding detectCharset(EmlPart part) {
        TextEncoding local_textEncoding = null;

        if (part != null && part.getStream() != null && part.getStream().getLength() > 2L) {
            try {
                part.rewind();
                CharsetDetector detector = new CharsetDetector();
                int ch;
                while ((ch = part.getStream().readByte()) != -1) {
                    detector.add((char)ch);
                }
                int encodingId = detector.detect();
                detector.reset();
                local_textEncoding = EncodingCatalog.getEncoding(encodingId);
            } catch (RuntimeException ounaex) {
                // The method returns null instead in the eventuality of an exception
            }
        }

        return local_textEncoding;
    }
    
    /**
     * Decodes the subject again from its stored raw bytes with the given encoding
     * when no subject encoding is set.
     * @param encodingInfo
     */
    private void decodeSubject(TextEncoding encodingInfo) {
        if (this.getSubjectEncodingInfo() == null && !StringHelper.isNullOrEmpty(this.getSubject())) {
            BinaryProperty subjectProperty = TypeHelper.castAs(
                    headerStore.getProperties().find(HeaderNameCatalog.get(30)), BinaryProperty.class);

            if (subjectProperty != null && subjectProperty.getData() != null && subjectProperty.getData().length > 0) {
                // Decode subject using detected encoding
                this.setSubject(encodingInfo.getString(subjectProperty.getData()));
            }
        }
    }
    
    /**
     * Reads the text of a part with the given encoding.
     * @param messagePart
     * @param isPlainTextMessage whether a trailing line break is trimmed
     * @param encoding encoding used to read the part
     * @return text of the part
     */
    private static String readBodyText(EmlPart messagePart, boolean isPlainTextMessage, TextEncoding encoding) {
        String x = new StreamTextReader(messagePart.getStream(), encoding).readToEnd();

        x = StringHelper.replace(x, ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));

        if (isPlainTextMessage && !StringHelper.isNullOrEmpty(x)) {
            // Trim a trailing two-character terminator, or else a single '\n'
            if (StringHelper.endsWith(x, ByteStringDecoder.decode(new byte[]{}))) {
                x = StringHelper.substring(x, 0, x.length() - 2);
            } else if (x.charAt(x.length() - 1) == '\n') {
                x = StringHelper.substring(x, 0, x.length() - 1);
            }
        }

        return x;
    }

    /**
     * Checks if the text has any 8bit characters.
     * @param textStream
     * @return boolean whether text has 8bit characters or not
     */
    private boolean containsEightBitText(StreamWrapper textStream) {
        int ch;
        while ((ch = textStream.readByte()) != -1) {
            // "$@" or "$B" escape sequences mark 7-bit text
            if (ch == 0x24) {
                ch = textStream.readByte();
                if (ch == 0x40 || ch == 0x42) {
                    textStream.setPosition(0L);
                    return false;
                }
            }

            if ((ch & 0x80) > 0) {
                textStream.setPosition(0L);
                return true;
            }
        }
        textStream.setPosition(0L);
        return false;
    }

    private void processPart(MimeMultipart mimePart) {
        if (mimePart == null) {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }

        addBoundary(mimePart);
        ContentType contentType = mimePart.getContentType();
        if (contentType == null) {
            contentType = new ContentType(ByteStringDecoder.decode(new byte[]{}), true);
            mimePart.setContentType(contentType);
        }

        String ct = StringHelper.normalize(contentType.getMediaType());
        
        switch (contentTypeMap.indexOf(ct)){
        case 7:
            addAttachment3(mimePart, true);
            break;
        case 14:
            processEmbeddedEntry(mimePart);
            break;
        case 15:
        case 20:
            if (mimePart.getParts() != null && mimePart.getParts().size() == 0 && mimePart.getContentDisposition() != null
                    && ByteStringDecoder.decode(new byte[]{}).equals(mimePart.getContentDisposition().getDispositionType())) {
                addAttachment3(mimePart, true);
            } else {
                processMultipart(mimePart, true);
            }
            break;
        case 16:
            processEncodedEntry(mimePart);
            break;
        case 18:
            readPlainText(mimePart, true, null);
            break;
        case 19:
            readHtmlBody(mimePart, true, null);
            break;
        case 21:
            processTnefPart(mimePart);
            break;
        case 22:
            if (mimePart.getParts().size() > 0) {
                processMultipart(mimePart, true);
            } else {
                AlternateView view2 = new AlternateView(mimePart.getStream(), contentType);

                if (mimePart.getTransferEncoding() != -1) {
                    view2.setTransferEncoding(mimePart.getTransferEncoding());
                }

                this.getAlternateViews().addItem(view2);
            }
            break;
        default:
            if(StringHelper.startsWith(ct, ByteStringDecoder.decode(new byte[]{}))){
                processMultipart(mimePart, true);
            }else if(StringHelper.startsWith(ct, ByteStringDecoder.decode(new byte[]{}))){
                readPlainText(mimePart, true, null);
            }else{
                addAttachment3(mimePart, true);
            }
            break;
        }
        if (this.plainTextBody == null) {
            findPlainTextBody();
        }
    }

    /**
     * Takes the plain text body from the description of a calendar alternate view,
     * or reads the view's text otherwise.
     */
    private void findPlainTextBody() {
        for (AlternateView view3 : this.getAlternateViews()) {
            if (view3.getContentType() != null
                    && ByteStringDecoder.decode(new byte[]{}).equals(view3.getContentType().getMediaType())) {
                view3.updatePart();
                CalendarComponent calendarComp = CalendarComponent.parse(view3.getMimePart().getStream());

                if (calendarComp != null) {
                    TextProperty desc = (TextProperty) calendarComp.getProperty(ComponentKey.DESCRIPTION);
                    if (desc != null && desc.getValue() != null && !StringHelper.isNullOrEmpty(desc.getValue().asString())) {
                        String x = desc.getValue().asString().trim();
                        if (x.endsWith(ByteStringDecoder.decode(new byte[]{}))) {
                            this.plainTextBody = x.substring(0, x.length() - 2);
                        } else {
                            this.plainTextBody = x;
                        }
                    }

                } else {
                    readPartText(view3.getMimePart(), false, (AlternateView) null);
                }
            }
        }
    }

    private void readHtmlBody(EmlPart mimePart, boolean isTopPart, AlternateView view2) {
        if (mimePart == null) {
            return;
        }
        if (this.htmlBody == null) {
            this.htmlBody = readPartText(mimePart, isTopPart, view2);
            if (!StringHelper.isNullOrEmpty(this.htmlBody)) {
                this.bodyHtml = true;
                mimePart.getHeaders().remove(ByteStringDecoder.decode(new byte[]{}));
            }
        } else {
            addAttachment3(mimePart, isTopPart);
        }
    }

    private void readPlainText(EmlPart mimePart, boolean isTopPart, AlternateView view) {
        if (mimePart == null) {
            return;
        }
        if (this.plainTextBody == null) {
            if (CalendarComponent.canParse(mimePart.getStream())) {
                readPartText(mimePart, isTopPart, view);
            } else {
                this.plainTextBody = readPartText(mimePart, isTopPart, view);
            }
        } else {
            addAttachment3(mimePart, isTopPart);
        }
    }

    private void processTnefPart(EmlPart dataPart) {
        if (dataPart == null) {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }

        // Missing or empty data is ignored
        if (dataPart.getStream() == null || dataPart.getStream().getLength() == 0L) {
            return ;
        }

        // Data holding only a CR LF pair carries nothing
        if (dataPart.getStream().getLength() == 2L && dataPart.getStream().readByte() == 0x0D && dataPart.getStream().readByte() == 0x0A) {
            return ;
        }

        dataPart.rewind();

        // The data may itself contain MIME entities
        ArrayList2 nestedMimes = HeaderParser.parse(dataPart.getStream(), null);

        if (nestedMimes != null && nestedMimes.size() > 0) {
            dataPart.getHeaders().set_Item(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
            processPart((MimeMultipart)new EmlTree(dataPart.getHeaders(), nestedMimes));
            return ;
        }

        dataPart.rewind();
        if (DefaultMediaType.canRead(dataPart) && !isTnefPreserved()) {
            StreamBuffer stream = new StreamBuffer(dataPart.getStream());
            try {
            byte[] pgStream = new byte[(int) stream.getStream().getLength()];
            stream.read(pgStream, 0, pgStream.length);
            DefaultMediaType defaultMediaType = new DefaultMediaType(new ByteArrayStream(pgStream));

            if (defaultMediaType.isEmpty()) {
                return ;
            }
            this.processMapiItem(defaultMediaType);
            // Store converted message
            this.tnefMessage = defaultMediaType;

            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
            return ;
        }

        addAttachment3(dataPart, true);
    }

    private void addBoundary(EmlEntry entity) {
        if (entity.getContentType() != null && !StringHelper.isNullOrEmpty(entity.getContentType().getBoundary())
                && !boundaries.containsItem(entity.getContentType().getBoundary())) {
            boundaries.addItem(entity.getContentType().getBoundary());
        }
    }

    private void processMultipartSet(ArrayList2<EmlEntry> parts) {
        if (parts == null || parts.size() == 0) {
            return;
        }
        EmlEntry mime = parts.get_Item(0);
        if (mime != null && TypeHelper.castAs(mime, MimeMultipart.class) != null) {
            addBoundary((EmlEntry) TypeHelper.castAs(mime, MimeMultipart.class));
            ArrayList2<EmlEntry> multiMime = ((MimeMultipart) mime).getParts();
            if (multiMime != null && multiMime.size() >= 1) {
                /* parts of the first entry */
                Iterator iterator = multiMime.iterator();
                while (iterator.hasNext()) {
                    processNestedPart((EmlEntry) iterator.next());
                }
                /* next entries */
                for (int i = 1; i < parts.size(); i++) {
                    mime = parts.get_Item(i);
                    processNestedPart(mime);
                }
            }
        }
    }

    /**
     * Reads a nested entry as body text, walks into it when it is a multipart,
     * or adds it as an attachment.
     * @param part nested entry
     */
    private void processNestedPart(EmlEntry part) {
        ContentType contentType = part.getContentType();
        if (contentType == null) {
            ContentType defaultCT = new ContentType(ByteStringDecoder.decode(new byte[]{}));
            part.setContentType(defaultCT);
            contentType = defaultCT;
        }

        String ct = StringHelper.normalize(contentType.getMediaType());
        switch (contentTypeMap.indexOf(ct)) {
        case 18:
            readPlainText(TypeHelper.castAs(part, EmlPart.class), false, null);
            break;
        case 19:
            readHtmlBody(TypeHelper.castAs(part, EmlPart.class), false, null);
            break;
        default:
            if (TypeHelper.isInstance(part, MimeMultipart.class)) {
                Iterator iterator = ((MimeMultipart) part).getParts().iterator();
                while (iterator.hasNext()) {
                    processNestedPart((EmlEntry) iterator.next());
                }
            } else {
                addAttachment3((EmlPart) TypeHelper.castAs(part, EmlPart.class), false);
            }
            break;
        }
    }
    
    /**
     * Processes the parts of a multipart entry: the first part by its media type,
     * the following parts as body text, attachments or linked resources.
     * 
     * @param entity multipart entry
     * @param isFirstPart passed on when the first part is added as an attachment
     */
    private void processMultipart(EmlEntry entity, boolean isFirstPart) {
        if (entity == null || TypeHelper.castAs(entity, MimeMultipart.class) == null) {
            return;
        }
        addBoundary((EmlEntry) TypeHelper.castAs(entity, MimeMultipart.class));
        ArrayList2<EmlEntry> parts = ((MimeMultipart) entity).getParts();

        if (parts != null && parts.size() >= 1) {

            if (parts.size() == 2 && parts.get_Item(0).getContentType() == null && parts.get_Item(1).getContentType() != null
                    && ByteStringDecoder.decode(new byte[]{})
                            .equals(parts.get_Item(1).getContentType().getMediaType())) {
                parts.get_Item(0).setContentType(new ContentType(ByteStringDecoder.decode(new byte[]{})));
                if (TypeHelper.castAs(parts.get_Item(0), EmlPart.class) != null) {
                    ((EmlPart) TypeHelper.castAs(parts.get_Item(0), EmlPart.class)).setTransferEncoding(3);
                }
                readPlainText(TypeHelper.castAs(parts.get_Item(0), EmlPart.class), false, null);
            } else {
                // First part of multipart
                ContentType contentType = parts.get_Item(0).getContentType();
                if (contentType == null) {
                    ContentType defaultCT = new ContentType(ByteStringDecoder.decode(new byte[]{}));
                    parts.get_Item(0).setContentType(defaultCT);
                    contentType = defaultCT;
                }
                String ct = StringHelper.normalize(contentType.getMediaType());

                switch (contentTypeMap.indexOf(ct)) {
                case 8:
                case 15:
                    processMultipart(parts.get_Item(0), false);
                    break;
                case 14:
                    processEmbeddedEntry(parts.get_Item(0));
                    break;
                case 16:
                    processEncodedEntry(parts.get_Item(0));
                    break;
                case 18:
                    readPlainText(TypeHelper.castAs(parts.get_Item(0), EmlPart.class), false, null);
                    break;
                case 19:
                    readHtmlBody(TypeHelper.castAs(parts.get_Item(0), EmlPart.class), false, null);
                    break;
                case 23:
                    processMultipartSet(parts);
                    // Exit from processing as this is a multipart set
                    return;
                case 24: {
                    ArrayList2<EmlEntry> mimeParts = ((MimeMultipart) parts.get_Item(0)).getParts();
                    if (mimeParts != null && mimeParts.size() >= 1) {
                        Iterator iterator = mimeParts.iterator();
                        while (iterator.hasNext()) {
                            EmlPart mimePart = (EmlPart) (EmlEntry) iterator.next();
                            if (ByteStringDecoder.decode(new byte[]{})
                                    .equals(mimePart.getContentType().getMediaType())) {
                                continue;
                            }
                            this.addAttachment3(mimePart, false);
                        }
                    }
                    break;
                }
                default:
                    if (StringHelper.startsWith(ct, ByteStringDecoder.decode(new byte[]{}))) {
                        readPlainText(TypeHelper.castAs(parts.get_Item(0), EmlPart.class), false, null);
                    } else {
                        EmlPart attachment = (EmlPart) TypeHelper
                                .castAs(parts.get_Item(0), EmlPart.class);
                        addAttachment3(attachment, isFirstPart);
                    }
                    break;
                }
            }
            for (int i = 1; i < parts.size(); i++) {
                // Check for Content-Type in body part
                ContentType contentType = parts.get_Item(i).getContentType();
                if (contentType == null) {
                    ContentType defaultCT = new ContentType(ByteStringDecoder.decode(new byte[]{}));
                    parts.get_Item(i).setContentType(defaultCT);
                    contentType = defaultCT;
                }

                String ct = StringHelper.normalize(contentType.getMediaType());

                switch (contentTypeMap.indexOf(ct)) {
                case 14:
                    processEmbeddedEntry((MimeMultipart) parts.get_Item(i));
                    break;
                case 15:
                    processMultipart(parts.get_Item(i), false);
                    break;
                case 16:
                    processEncodedEntry(parts.get_Item(i));
                    break;
                case 18: {
                    EmlPart part = (EmlPart) TypeHelper.castAs(parts.get_Item(i), EmlPart.class);

                    // A matching header, a content type name or an inline disposition with a file name makes it an attachment
                    if (parts.get_Item(i).getHeaders().contains(ByteStringDecoder.decode(new byte[]{}))
                            && ByteStringDecoder.decode(new byte[]{})
                                    .equals(parts.get_Item(i).getHeaders().get_Item(ByteStringDecoder.decode(new byte[]{})))
                            || !StringHelper.isNullOrEmpty(parts.get_Item(i).getContentType().getName())
                            || part.getContentDisposition() != null && part.getContentDisposition().getInline()
                                    && !StringHelper.isNullOrEmpty(part.getContentDisposition().getFileName())) {
                        this.getAttachments().addItem(new Attachment(
                                (EmlPart) TypeHelper.castAs(parts.get_Item(i), EmlPart.class)));
                    } else {
                        readPlainText(TypeHelper.castAs(parts.get_Item(i), EmlPart.class), false,
                                null);
                    }

                    break;
                }
                case 19:
                    readHtmlBody(TypeHelper.castAs(parts.get_Item(i), EmlPart.class), false, null);
                    break;
                case 20:
                case 24: {
                    ArrayList2<EmlEntry> mimeParts;
                    if (TypeHelper.isInstance(parts.get_Item(i), MimeMultipart.class)) {
                        mimeParts = ((MimeMultipart) parts.get_Item(i)).getParts();
                    } else {
                        mimeParts = new ArrayList2<EmlEntry>();
                        mimeParts.addItem(parts.get_Item(i));
                    }
                    if (mimeParts != null && mimeParts.size() >= 1) {
                        Iterator iterator = mimeParts.iterator();
                        while (iterator.hasNext()) {
                            EmlPart mimePart = (EmlPart) (EmlEntry) iterator.next();
                            if (parts.get_Item(i).getHeaders().contains(ByteStringDecoder.decode(new byte[]{}))
                                    && ByteStringDecoder.decode(new byte[]{}).equals(parts.get_Item(i).getHeaders()
                                            .get(ByteStringDecoder.decode(new byte[]{})))
                                    && ByteStringDecoder.decode(new byte[]{}).equals(mimePart.getContentType().getMediaType())) {
                                mimePart.setContentDisposition(new ContentDisposition(ByteStringDecoder.decode(new byte[]{})));
                            }

                            if (ByteStringDecoder.decode(new byte[]{}).equals(
                                    mimePart.getContentType().getMediaType())) {
                                continue;
                            }
                            this.addAttachment3(mimePart, false);
                        }
                    }
                    break;
                }
                default:
                    EmlPart part2 = (EmlPart) TypeHelper.castAs(parts.get_Item(i), EmlPart.class);
                    if (part2 != null) {
                        // checks whether referenced in body or not
                        boolean inBody = isReferencedInBody(part2);
                        if (inBody || part2.getContentId() != null && (part2.getContentDisposition() != null && part2.getContentDisposition().getInline())
                                && inBody) {
                            this.getLinkedResources()
                                    .addItem(new LinkedResource(part2));
                        } else {
                            addAttachment3((EmlPart) TypeHelper.castAs(parts.get_Item(i), EmlPart.class), false);
                        }
                    }
                    break;
                }
            }
        }
    }

    private void collectLinkedResources(ContentTypeChecker entity, AlternateView view) {
        if (entity != null) {
            MimeMultipart multipart;
            if ((multipart = b.a(entity, MimeMultipart.class)) != null) {
                this.addBoundary(multipart);
                i parts = multipart.getParts();
                if (parts != null && parts.size() >= 1) {
                    Iterator iterator = parts.iterator();

                    while (iterator.hasNext()) {
                        AttachmentContent part = (AttachmentContent) iterator.next();
                        ContentType contentType;
                        if ((contentType = part.getContentType()) == null) {
                            ContentType defaultType = new ContentType(StringDecoder.decode(new byte[]{}));
                            part.setContentType(defaultType);
                            contentType = defaultType;
                        }

                        switch (mediaTypeSwitch.a(r.e(contentType.getMediaType()))) {
                            case 15: {
                                this.processMultipart(part, false);
                                break;
                            }

                            case 14: {
                                this.parseMimeParts(part);
                                break;
                            }

                            case 19: {
                                this.readPlainText(part, false, view);
                                break;
                            }

                            case 18: {
                                this.readHtmlBody(part, false, view);
                                break;
                            }

                            default: {
                                if (r.h(contentType.getMediaType(), StringDecoder.decode(new byte[]{}), (short) 5) && r.b(contentType.getName(), StringDecoder.decode(new byte[]{}), (short) 5)) {
                                    this.addAttachment3(part, false);
                                } else if (view.getContentStream() != null && view.getContentStream().getLength() > 0L) {
                                    view.getLinkedResources().addItem(new LinkedResource(part));
                                } else {
                                    this.getLinkedResources().addItem(new LinkedResource(part));
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    private void removeFirstMatchingView() {
        AlternateView match = null;
        Iterator iterator = this.getAlternateViews().iterator();

        while (iterator.hasNext()) {
            AlternateView candidate;
            if ((candidate = (AlternateView) iterator.next()) != null && r.f(candidate.getContentType().getMediaType(), StringDecoder.decode(new byte[]{}), (short) 5) == 0) {
                match = candidate;
                break;
            }
        }

        if (match != null) {
            this.getAlternateViews().removeItem(match);
        }

    }

    private void processMultipartBody(ContentTypeChecker entity) {
        if (entity != null) {
            MimeMultipart multipart;
            if ((multipart = b.a(entity, MimeMultipart.class)) != null) {
                this.addBoundary(multipart);
                i parts = multipart.getParts();
                if (parts != null && parts.size() >= 1) {
                    Iterator iterator = parts.iterator();

                    while (iterator.hasNext()) {
                        AttachmentContent part = (AttachmentContent) iterator.next();
                        ContentType contentType;
                        if ((contentType = part.getContentType()) == null) {
                            ContentType defaultType = new ContentType(StringDecoder.decode(new byte[]{}));
                            part.setContentType(defaultType);
                            contentType = defaultType;
                        }

                        ContentDisposition disposition = b.a(part.getHeaders().getHeaderObject(StringDecoder.decode(new byte[]{})), ContentDisposition.class);
                        String mediaType = r.e(contentType.getMediaType());
                        switch (mediaTypeSwitch.a(mediaType)) {
                            case 15: {
                                this.processMultipart(part, false);
                                break;
                            }

                            case 16: {
                                this.processMultipartBody(part);
                                break;
                            }

                            case 18: {
                                if (disposition != null && disposition.getFileName() != null && r.e(disposition.getFileName(), StringDecoder.decode(new byte[]{}))) {
                                    this.addAttachment3(part, false);
                                } else if (!r.a(contentType.getName()) && r.c(contentType.getName(), StringDecoder.decode(new byte[]{}))) {
                                    this.addAttachment3(part, false);
                                } else {
                                    this.readHtmlBody(part, false, null);
                                }
                                break;
                            }

                            case 19: {
                                this.readPlainText(part, false, null);
                                break;
                            }

                            case 14: {
                                this.parseMimeParts(part);
                                break;
                            }

                            default: {
                                if (this.isReferencedInBody(part)) {
                                    this.getLinkedResources().addItem(new LinkedResource(part));
                                } else if (disposition == null && r.b(mediaType, StringDecoder.decode(new byte[]{}))
                                        || disposition == null && r.b(mediaType, StringDecoder.decode(new byte[]{}))
                                        || r.e(mediaType, StringDecoder.decode(new byte[]{}))
                                        || disposition != null && !r.a(disposition.getFileName()) && r.b(disposition.getFileName(), StringDecoder.decode(new byte[]{}), (short) 5)
                                        || disposition != null && r.h(disposition.getDispositionType(), StringDecoder.decode(new byte[]{}), (short) 5)) {
                                    this.addAttachment3(part, false);
                                } else {
                                    this.getLinkedResources().addItem(new LinkedResource(part));
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    private boolean isReferencedInBody(AttachmentContent part) {
        if (!r.a(this.htmlBody) && part.getContentType() != null && !part.getContentType().getMediaType().equals(StringDecoder.decode(new byte[]{}))) {
            if (r.a(part.getContentId())) {
                if (!r.a(part.getContentLocation())) {
                    for (com.belvovio.parser.internal.c.a.e.i.af.d match : com.belvovio.parser.internal.c.a.e.i.af.f.p(this.htmlBody, StringDecoder.decode(new byte[]{}), 0)) {
                        if (!r.a(match.c())) {
                            String location = r.d(r.b(match.c(), 5, match.c().length() - 6), new char[]{});
                            if (r.i(part.getContentLocation(), location, (short) 4) != -1) {
                                return true;
                            }
                        }
                    }
                }

                return false;
            } else {
                return r.j(this.htmlBody, r.a(StringDecoder.decode(new byte[]{}), new Object[]{r.e(r.d(part.getContentId(), new char[]{}), new char[]{})}));
            }
        } else {
            return false;
        }
    }

    private void addAttachment3(AttachmentContent part, boolean copyContent) {
        if (part != null) {
            this.addBoundary(part);
            Attachment attachment = copyContent ? new Attachment(part.getContentStream(), part.getContentType().copy()) : new Attachment(part);
            if (copyContent && part.getContentDisposition() != null) {
                attachment.getMimePart().setContentDisposition(part.getContentDisposition().copy());
            }

            if (copyContent) {
                String headerValue = part.getHeaders().get_Item(HeaderNames.get(7));
                if (r.a(attachment.getName())) {
                    ContentDisposition disposition;
                    if ((disposition = part.getContentDisposition()) != null && !r.a(disposition.getFileName())) {
                        attachment.setName(disposition.getFileName());
                    }
                }

                if (!r.a(headerValue)) {
                    attachment.getMimePart().getHeaders().set_Item(HeaderNames.get(7), headerValue);
                }
            }

            if (r.a(attachment.getName()) && !this.isInlineAttachment(part)) {
                if (part.getContentType() != null && StringDecoder.decode(new byte[]{}).equals(part.getContentType().getMediaType())) {
                    if (part.getContentStream() != null && part.getContentStream().getLength() > 0L) {
                        part.rewindContent();
                        BodyPart header = null;

                        try {
                            HeaderCollection headers = new HeaderParser(part.getContentStream()).parse();
                            part.rewindContent();
                            header = b.a(headers.getHeaderObject(HeaderNames.get(30)), BodyPart.class);
                        } catch (RuntimeException ignored) {
                            // Content whose headers cannot be read keeps no name here.
                        }

                        if (header != null && !r.a(header.getValue())) {
                            attachment.setNameFromHeader(r.a(r.a(header.getValue(), "\r", r.a), "\n", r.a));
                        }
                    }
                } else {
                    String fileName = this.decodeFileName(part.getContentDisposition());
                    attachment.setName(!r.a(fileName) ? fileName : (part != null && part.getContentType() != null ? attachment.createDefaultName(this.getAttachments().size() + 1) : null));
                }
            }

            if (DefaultMediaType.isApplicable(part) && !this.isTnefPreserved() && part.getContentStream() != null && part.getContentStream().getLength() > 0L) {
                try {
                    DefaultMediaType tnef = new DefaultMediaType(attachment);
                    this.processMapiItem(tnef);
                    this.tnefMessage = tnef;
                } catch (AsposeException exception) {
                    if (!exception.tryIgnore(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))) {
                        throw exception;
                    }

                    this.getAttachments().addItem(attachment);
                }
            } else {
                this.getAttachments().addItem(attachment);
            }

        }
    }

    private boolean isInlineAttachment(AttachmentContent part) {
        ContentDisposition disposition;
        return (disposition = part.getContentDisposition()) != null && r.e(DispositionTypeNames.INLINE, disposition.getDispositionType()) ? !r.a(part.getContentId()) : false;
    }

    private String decodeFileName(ContentDisposition disposition) {
        String fileName = null;
        if (disposition != null && disposition.getParameters().containsKey(StringDecoder.decode(new byte[]{}))) {
            String value = disposition.getParameters().get_Item(StringDecoder.decode(new byte[]{}));
            // The first apostrophe-separated part names the encoding, the last one holds the encoded text.
            String[] parts = r.a(value, '\'');

            l encoding;
            try {
                encoding = CompareOptions.fromName(parts[0]);
            } catch (RuntimeException exception) {
                encoding = this.getEncodingInfo();
            }

            fileName = ParameterValueDecoder.decode(parts[parts.length - 1], encoding);
        }

        return fileName;
    }

    private void processMapiItem(DefaultMediaType tnef) {
        if (tnef == null) {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringDecoder.decode(new byte[]{}));
        } else {
            String kind = tnef.getKind();
            MapiMessage message = tnef.getMessage();
            if (!StringDecoder.decode(new byte[]{}).equals(kind) && !StringDecoder.decode(new byte[]{}).equals(kind)) {
                if (StringDecoder.decode(new byte[]{}).equals(kind)) {
                    MailMessage converted = MessageConverterRegistry.getInstance().getConverter(message.getMessageClass()).convert(message);
                    HeaderCollection headers = this.getHeaders();
                    com.belvovio.parser.internal.c.a.e.s.io.d stream = new com.belvovio.parser.internal.c.a.e.s.io.d();

                    try {
                        converted.writeTo(stream);
                        this.importFromStream(stream);
                    } finally {
                        if (stream != null) {
                            stream.dispose();
                        }

                    }

                    // The previous headers come back, with the content type taken from the imported message.
                    ContentType contentType = b.a(this.headerStore.getHeaders().getHeaderObject(HeaderNames.get(8)), ContentType.class);
                    headers.replaceValue(HeaderNames.get(8), contentType);
                    this.headerStore.setHeaders(headers);
                } else {
                    byte[] bodyBytes = this.extractBodyBytes(tnef, message);
                    if (r.a(this.getHtmlBody())) {
                        int codePage = 0;
                        int[] codePageOut = new int[]{codePage};
                        byte[] htmlBytes = tnef.getHtmlContent(codePageOut);
                        l encoding = getEncodingByCodePage(codePageOut[0]);
                        if (htmlBytes == null && bodyBytes != null) {
                            htmlBytes = encoding.c(BodyReader.read(new com.belvovio.parser.internal.c.a.e.s.io.d(bodyBytes), encoding));
                        }

                        if (htmlBytes != null) {
                            this.htmlBody = encoding.a(htmlBytes);
                            if (!r.a(this.htmlBody)) {
                                i<LinkedResource> resources = this.collectAttachmentResources();
                                ContentType htmlType = new ContentType(
                                        r.a(StringDecoder.decode(new byte[]{}), new Object[]{CompareOptions.getCharsetName(encoding)}));
                                AlternateView htmlView = AlternateView.createAlternateViewFromString(this.htmlBody, htmlType);
                                for (LinkedResource resource : (Iterable<LinkedResource>) resources) {
                                    htmlView.getLinkedResources().addItem(resource);
                                }

                                this.getAlternateViews().addItem(htmlView);
                            }
                        } else if (bodyBytes == null && htmlBytes == null && r.a(this.getBody()) && !r.a(message.getBody())) {
                            this.setBody(message.getBody());
                        }
                    }
                }
            } else {
                MailMessage converted = MessageConverterRegistry.getInstance().getConverter(message.getMessageClass()).convert(message);
                HeaderCollection headers = this.getHeaders();
                com.belvovio.parser.internal.c.a.e.s.io.d stream = new com.belvovio.parser.internal.c.a.e.s.io.d();

                try {
                    converted.writeTo(stream);
                    this.importFromStream(stream);
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }

                }

                this.headerStore.setHeaders(headers);
                this.getLinkedResources().clear();
                this.getAttachments().clear();
                tnef.copyAttachmentsTo(this.getAttachments(), this.preserveAttachments);
            }
        }
    }

    private i<LinkedResource> collectAttachmentResources() {
        i<LinkedResource> resources = new i<>();
        if (this.getAttachments().size() > 0) {
            Attachment[] attachments = new Attachment[this.getAttachments().size()];
            this.getAttachments().copyToTArray(attachments, 0);

            for (Attachment attachment : attachments) {
                boolean referenced = false;
                String nameReference = r.a(StringDecoder.decode(new byte[]{}),
                        new Object[]{attachment.getName()});
                if (r.j(this.htmlBody,
                        r.a(StringDecoder.decode(new byte[]{}), new Object[]{attachment.getContentId()}))) {
                    referenced = true;
                } else if (r.j(this.htmlBody, nameReference)) {
                    referenced = true;
                    this.htmlBody = r.a(this.htmlBody, nameReference,
                            r.a(StringDecoder.decode(new byte[]{}), new Object[]{attachment.getContentId()}));
                }

                if (referenced) {
                    LinkedResource resource = new LinkedResource(
                            new com.belvovio.parser.internal.c.a.e.s.io.d(((com.belvovio.parser.internal.c.a.e.s.io.d) attachment.getMimePart().getContentStream()).toArray()));
                    resource.setContentId(attachment.getContentId());
                    resource.setContentType(attachment.getContentType());
                    resource.contentInfo = attachment.contentInfo;
                    resources.addItem(resource);
                    this.getAttachments().removeItem(attachment);
                }

                if (r.j(this.htmlBody, StringDecoder.decode(new byte[]{}))) {
                    this.htmlBody = ContentScanner.replace(this.htmlBody, StringDecoder.decode(new byte[]{}),
                            r.a(new String[]{StringDecoder.decode(new byte[]{}), attachment.getContentId()}));
                    byte[] content = ((com.belvovio.parser.internal.c.a.e.s.io.d) attachment.getMimePart().getContentStream()).toArray();
                    if (ContentScanner.find(content) != -1) {
                        LinkedResource resource = new LinkedResource(new com.belvovio.parser.internal.c.a.e.s.io.d(content));
                        resource.setContentId(attachment.getContentId());
                        resource.setContentType(attachment.getContentType());
                        resource.contentInfo = attachment.contentInfo;
                        resources.addItem(resource);
                        this.getAttachments().removeItem(attachment);
                    }
                }
            }
        }

        return resources;
    }

    private static l getEncodingByCodePage(int codePage) {
        l encoding = l.r();
        if (codePage != 0) {
            try {
                encoding = CompareOptions.fromCodePage(codePage);
            } catch (RuntimeException exception) {
                encoding = l.r();
            }
        }

        return encoding;
    }

    private byte[] extractBodyBytes(DefaultMediaType tnef, MapiMessage message) {
        byte[] bodyBytes = tnef.getBodyContent();
        tnef.copyAttachmentsTo(this.getAttachments(), this.preserveAttachments);
        if (bodyBytes != null && message.getBodyType() == 2) {
            AlternateView view = new AlternateView(new com.belvovio.parser.internal.c.a.e.s.io.d(bodyBytes),
                    StringDecoder.decode(new byte[]{}));
            this.getAlternateViews().addItem(view);
        }

        return bodyBytes;
    }

    private String replaceContentIdReference(String html, LinkedResource resource, String reference) {
        if (resource.getContentLinkValue() != null) {
            if (resource.getContentLinkValue().t()) {
                if (r.b(resource.getContentLinkValue().c(), StringDecoder.decode(new byte[]{})) && !r.a(html)) {
                    html = r.a(html, reference,
                            r.a(new String[]{StringDecoder.decode(new byte[]{}), resource.getContentId()}));
                }
            } else if (!r.a(html) && !r.j(html,
                    r.a(new String[]{StringDecoder.decode(new byte[]{}), reference}))) {
                resource.setContentId(reference);
                html = r.a(html, reference,
                        r.a(new String[]{StringDecoder.decode(new byte[]{}), resource.getContentId()}));
            }
        }

        return html;
    }

    private void collectBoundary(AttachmentContent part, i<String> boundaries) {
        if (part != null && part.getContentType() != null && part.getContentType().getBoundary() != null && !boundaries.containsItem(
                part.getContentType().getBoundary())) {
            boundaries.insertItem(0, part.getContentType().getBoundary());
        }

    }

    private boolean hasMediaType(String string77) {
        ContentType contentType = (ContentType) headerStore.getHeaderValues().getValue(StringDecoder.decode(new byte[]{}));
        return (contentType != null && contentType.getMediaType() != null && StringHelper.indexOf(contentType.getMediaType(), string77, (short) 5) >= 0);
    }

    private String getBoundary2() {
        ContentType contentType = (ContentType) headerStore.getHeaderValues().getValue(StringDecoder.decode(new byte[]{}));
        if (contentType != null && contentType.getParameters().containsKey(StringDecoder.decode(new byte[]{})))
            return contentType.getParameters().get_Item(StringDecoder.decode(new byte[]{}));

        return null;
    }

    private static boolean hasSignaturePart(AttachmentContent theAttachment) {
        if (theAttachment != null && theAttachment.getContentType() != null) {
            if (DefaultMediaType.MEDIA_TYPE.equals(theAttachment.getContentType().getMediaType()))
                return true;
        }

        MimeMultipart multipart = TypeHelper.castOrNull(theAttachment, MimeMultipart.class);
        if (multipart != null) {
            for (ContentTypeChecker att : multipart.getParts()) {
                if (hasSignaturePart((AttachmentContent) att))
                    return true;
            }
        }
        return false;
    }

    ArrayList2<String> buildMimeTree() {
        // keep the parsed entity as it is when it can be written back unchanged
        if (!isDisposed && !isSigned() && !isEncrypted() && mimeEntity != null && mimeEntity.getParts().size() > 0
                && !hasSignaturePart(mimeEntity)) {
            mimeEntity.getRawLines().clear();
            headerStore.setRootEntity(mimeEntity);
            return boundaries;
        }

        ArrayList2 tempBoundaries = new ArrayList2();
        // Remove content disposition header as there is/are no attachments
        if (getAttachments().size() == 0 && getHeaders().contains(StringDecoder.decode(new byte[]{}))) {
            ContentDisposition co = new ContentDisposition(getHeaders().get_Item(StringDecoder.decode(new byte[]{})));
            if (StringDecoder.decode(new byte[]{}).equals(co.getDispositionType())) {
                getHeaders().remove(StringDecoder.decode(new byte[]{}));
                getHeaders().remove(StringDecoder.decode(new byte[]{}));
            }
        }
        getHeaders().remove(ReferenceAttachment.HEADER_NAME);
        if (alternateView != null) {
            alternateView.dispose();
            alternateView = null;
        }
        ContentType contentType =
                TypeHelper.castOrNull(headerStore.getHeaderValues().getValue(StringDecoder.decode(new byte[]{})), ContentType.class);
        MimeMultipart.setBoundaryStore(new com.belvovio.parser.internal.core.lib.email.util.refs.ValueHolder<String>(boundaries));
        if (getAlternateViews().size() == 0 && getAttachments().size() == 0) {
            if (plainTextBody != null && !isBodyHtml()) {
                alternateView = AlternateView
                        .createAlternateViewInternal(plainTextBody, bodyEncoding, MediaTypeNames.Text.PLAIN);
            } else if (htmlBody != null) {
                alternateView =
                        AlternateView.createAlternateViewInternal(htmlBody, bodyEncoding, MediaTypeNames.Text.HTML);
            }
            if (linkedResources.size() > 0) {
                if (alternateView == null) {
                    MimeMultipart altView = new MimeMultipart(0);
                    addBoundary(altView, tempBoundaries);
                    for (LinkedResource lr : linkedResources) {
                        if (lr != null) {
                            lr.resetContent();
                            altView.getParts().addItem(lr.getContent());
                        }
                    }
                    headerStore.setRootEntity(altView);
                } else {
                    MimeMultipart rel = new MimeMultipart(3);
                    addBoundary(rel, tempBoundaries);
                    rel.getParts().addItem(alternateView.getContent());
                    for (LinkedResource lr : linkedResources) {
                        lr.resetContent();
                        rel.getParts().addItem(lr.getContent());
                    }
                    headerStore.setRootEntity(rel);
                }
            } else {
                if (alternateView != null) {
                    headerStore.setRootEntity(alternateView.getContent());
                } else if (contentType == null) {
                    headerStore.getHeaderValues().setValue(HeaderNames.get(8), new ContentType(StringDecoder.decode(new byte[]{})));
                }
            }
        } else if (getAlternateViews().size() == 0 && getAttachments().size() > 0
                && getAttachments().getReferenceAttachmentCount() < getAttachments().size()) {
            String contentTypeEncoding = headerStore.getHeaderValues().get_Item(StringDecoder.decode(new byte[]{}));
            if (contentType != null
                    && contentTypeEncoding != null
                    && (StringHelper
                            .indexOf(contentType.getMediaType(), StringDecoder.decode(new byte[]{}), (short) 4) != -1
                            || StringHelper.indexOf(contentType
                                    .getMediaType(), StringDecoder.decode(new byte[]{}), (short) 4) != -1)
                    && StringHelper
                            .indexOf(contentTypeEncoding, StringDecoder.decode(new byte[]{}), (short) 4) != -1) {
                for (Attachment attachment : getAttachments()) {
                    if (attachment != null && (StringDecoder.decode(new byte[]{})
                            .equals(attachment.getContentType()
                                    .getMediaType()) || StringDecoder.decode(new byte[]{}).equals(attachment
                                            .getContentType().getMediaType()))) {
                        headerStore.setRootEntity(attachment.getContent());
                        return tempBoundaries;
                    }
                }
            }
            MimeMultipart multiPart = new MimeMultipart(0);
            addBoundary(multiPart, tempBoundaries);
            if (plainTextBody != null && !isBodyHtml()) {
                alternateView = AlternateView
                        .createAlternateViewInternal(plainTextBody, bodyEncoding, MediaTypeNames.Text.PLAIN);
            } else if (htmlBody != null) {
                alternateView =
                        AlternateView.createAlternateViewInternal(htmlBody, bodyEncoding, MediaTypeNames.Text.HTML);
            } else {
                alternateView = AlternateView.createAlternateViewFromString(StringHelper.EMPTY);
            }
            if (linkedResources.size() > 0) {
                MimeMultipart rel = new MimeMultipart(3);
                rel.getParts().addItem(alternateView.getContent());
                addBoundary(rel, tempBoundaries);
                for (LinkedResource lr : linkedResources) {
                    lr.resetContent();
                    rel.getParts().addItem(lr.getContent());
                }
                multiPart.getParts().addItem(rel);
            } else {
                multiPart.getParts().addItem(alternateView.getContent());
            }
            for (Attachment attachment : getAttachments()) {
                if (attachment != null && !attachment.isUri()) {
                    attachment.resetContent();
                    multiPart.getParts().addItem(attachment.getContent());
                } else if (attachment != null && attachment.isUri()) {
                    getHeaders().add(ReferenceAttachment.HEADER_NAME,
                            TypeHelper.castOrNull(attachment, ReferenceAttachment.class).getHeaderValue());
                }
            }
            headerStore.setRootEntity(multiPart);
        } else if (contentType != null
                && StringHelper.indexOf(contentType.getMediaType(), StringDecoder.decode(new byte[]{}), (short) 4) == 0
                || getAlternateViews().size() != 1
                || getAlternateViews().get_Item(0).getLinkedResources().size() != 0
                || getAttachments().size() != 0
                || getLinkedResources().size() != 0
                || !hasAlternateView(MediaTypeNames.Text.PLAIN) && !hasAlternateView(MediaTypeNames.Text.HTML)
                        && !StringHelper
                                .startsWith(getAlternateViews().get_Item(0).getContentType().getMediaType(), StringDecoder.decode(new byte[]{}))) {
            MimeMultipart rl = null;
            MimeMultipart rel = null;
            if (hasMediaType(StringDecoder.decode(new byte[]{}))
                    && StringDecoder.decode(new byte[]{}).equals(getBoundary2())) {
                removePlainTextView();
                rel = new MimeMultipart(3);
            } else if ((getAttachments().size() != 0 || getLinkedResources().size() != 0
                    || hasMediaType(StringDecoder.decode(new byte[]{}))) && (boundaries
                            .size() != 1
                            || (getAlternateViews().size() != 0
                                    && getAlternateViews().size() != 1))) {
                rel = new MimeMultipart(1);
            } else {
                rel = new MimeMultipart(1, true);
            }
            addBoundary(rel, tempBoundaries);

            for (AlternateView alternateView : getAlternateViews()) {
                if (alternateView == null) {
                    continue;
                }
                alternateView.resetContent();
                if (alternateView.getLinkedResources().size() > 0) {
                    MimeMultipart rel1 = new MimeMultipart(3);
                    addBoundary(rel1, tempBoundaries);
                    String boundary = rel.getContentType().getBoundary();
                    rel.getContentType().setBoundary(rel1.getContentType().getBoundary());
                    rel1.getContentType().setBoundary(boundary);
                    rel1.setHeaderList(alternateView.getContent().getHeaderList());
                    rel1.getParts().addItem(alternateView.getContent());
                    for (LinkedResource lr : alternateView.getLinkedResources()) {
                        lr.resetContent();
                        rel1.getParts().addItem(lr.getContent());
                    }
                    rel.getParts().addItem(rel1);
                } else {
                    rel.getParts().addItem(alternateView.getContent());
                }
            }
            if (linkedResources.size() > 0) {
                if (StringHelper.indexOf(rel.getContentType().getMediaType(), StringDecoder.decode(new byte[]{}), (short) 5) >= 0) {
                    for (LinkedResource linkedResource : linkedResources) {
                        linkedResource.resetContent();
                        rel.getParts().addItem(linkedResource.getContent());
                    }
                } else {
                    MimeMultipart rel1 = new MimeMultipart(3);
                    addBoundary(rel1, tempBoundaries);
                    if (rel.getParts().size() == 1) {
                        rel1.getParts().addItem(rel.getParts().get_Item(0));
                    } else {
                        rel1.getParts().addItem(rel);
                    }
                    for (LinkedResource linkedResource : linkedResources) {
                        linkedResource.resetContent();
                        rel1.getParts().addItem(linkedResource.getContent());
                    }
                    rel = rel1;
                }
            }

            if ((getAttachments().size() > 0 && getAttachments()
                    .getReferenceAttachmentCount() < getAttachments().size())
                    || hasMediaType(StringDecoder.decode(new byte[]{}))) {
                AttachmentContent uriAttachmentEntity = null;
                if (hasMediaType(StringDecoder.decode(new byte[]{}))) {
                    rl = new MimeMultipart(4);
                    String boundary = rl.getContentType().getBoundary();
                    rl.setContentType(new ContentType(StringDecoder.decode(new byte[]{})));
                    rl.getContentType().setBoundary(boundary);
                } else if (contentType == null
                        || StringHelper
                                .indexOf(contentType.getMediaType(), StringDecoder.decode(new byte[]{}), (short) 5) == -1
                        || (contentType.getParameters().get_Item(StringDecoder.decode(new byte[]{})) != null
                                && StringDecoder.decode(new byte[]{})
                                        .equals(contentType.getParameters().get_Item(StringDecoder.decode(new byte[]{}))))) {
                    rl = new MimeMultipart(0, false);
                    addBoundary(rl, tempBoundaries);
                }
                MimeMultipart lexaItem = null;
                if (hasMediaType(StringDecoder.decode(new byte[]{}))) {
                    lexaItem = new MimeMultipart(0, false);
                    lexaItem.initHeaders(null, contentType);
                    if (getAttachments().size() == 1) {
                        lexaItem.getParts()
                                .addItem(rel.getParts().size() == 1 ? (ContentTypeChecker) rel.getParts().get_Item(0) : rel);
                        if (StringHelper.areEqual(
                                getAttachments().get_Item(
                                        0).getContentType().getMediaType(),
                                StringDecoder.decode(new byte[]{}))
                                || StringHelper
                                        .areEqual(getAttachments().get_Item(0)
                                                .getContentType().getMediaType(), StringDecoder.decode(new byte[]{}))) {
                            getAttachments().get_Item(0).resetContent();
                            lexaItem.getParts()
                                    .addItem(getAttachments().get_Item(0).getContent());
                        }
                        headerStore.setRootEntity(lexaItem);
                        return tempBoundaries;
                    }
                }
                if (hasMediaType(StringDecoder.decode(new byte[]{}))
                        && rl == null) {
                    rl = rel;
                } else {
                    rl.getParts().addItem(rel.getParts().size() == 1 ? (ContentTypeChecker) rel.getParts()
                            .get_Item(0) : rel);
                }
                for (Attachment attachment : getAttachments()) {
                    if (attachment == null) {
                        continue;
                    }
                    if (attachment.isUri()) {
                        getHeaders().add(ReferenceAttachment.HEADER_NAME,
                                TypeHelper.castOrNull(attachment, ReferenceAttachment.class).getHeaderValue());
                    } else if (!(StringHelper
                            .areEqual(attachment.getContentType()
                                    .getMediaType(),
                                    StringDecoder.decode(new byte[]{}))
                                    || StringHelper
                                            .areEqual(
                                                    attachment
                                                            .getContentType()
                                                            .getMediaType(),
                                                    StringDecoder.decode(new byte[]{})))) {
                        attachment.resetContent();
                        if (StringDecoder.decode(new byte[]{})
                                .equals(attachment.getContent()
                                        .getContentType().getMediaType()) && !isDisposed) {
                            attachment.getContent().setEncodingMode(3);
                        }
                        // an inline attachment with a file name gets another media type
                        if (attachment.getContentType() != null
                                && StringDecoder.decode(new byte[]{})
                                        .equals(attachment.getContentType().getMediaType())
                                && attachment.getContentDisposition() != null
                                && attachment.getContentDisposition().getInline()
                                && !StringHelper
                                        .isNullOrEmpty(attachment.getContentDisposition().getFileName())) {
                            attachment.getContentType()
                                    .setMediaType(StringDecoder.decode(new byte[]{}));
                        }
                        rl.getParts().addItem(attachment.getContent());
                    } else {
                        uriAttachmentEntity = attachment.getContent();
                    }
                }
                if (lexaItem != null && uriAttachmentEntity != null) {
                    lexaItem.getParts().addItem(rl);
                    lexaItem.getParts().addItem(uriAttachmentEntity);
                    headerStore.setRootEntity(lexaItem);
                } else {
                    if (uriAttachmentEntity != null) rl.getParts().addItem(uriAttachmentEntity);
                    headerStore.setRootEntity(rl);
                }
            } else if (rel.getParts().size() == 1 && StringHelper.isNullOrEmpty(plainTextBody)) {
                for (Attachment attachment2 : getAttachments()) {
                    if (attachment2 != null && attachment2.isUri()) {
                        getHeaders().add(ReferenceAttachment.HEADER_NAME,
                                TypeHelper.castOrNull(attachment2, ReferenceAttachment.class).getHeaderValue());
                    }
                }
                if (bodyHtml && !StringHelper.areEqual(plainTextBody, StringHelper.EMPTY)) {
                    headerStore.setRootEntity(rel);
                } else if (!StringHelper.isNullOrEmpty(htmlBody)) {
                    headerStore.setRootEntity(rel);
                } else {
                    headerStore.setRootEntity((ContentTypeChecker) rel.getParts().get_Item(0));
                }
            } else {
                for (Attachment attachment3 : getAttachments()) {
                    if (attachment3 != null && attachment3.isUri()) {
                        getHeaders().add(ReferenceAttachment.HEADER_NAME,
                                TypeHelper.castOrNull(attachment3, ReferenceAttachment.class).getHeaderValue());
                    }
                }
                headerStore.setRootEntity(rel);
            }
        } else {
            headerStore.setRootEntity(new AttachmentContent(headerStore.getHeaderValues()));
            headerStore
                    .getRootEntity().setContentType(getAlternateViews().get_Item(0).getContent().getContentType());
            headerStore
                    .getRootEntity().setTransferEncoding(getAlternateViews().get_Item(0).getContent().getTransferEncoding());
            TypeHelper.castOrNull(headerStore.getRootEntity(), AttachmentContent.class)
                    .setBody(getAlternateViews().get_Item(0).getContent().getBody());
            TypeHelper.castOrNull(headerStore.getRootEntity(), AttachmentContent.class)
                    .setCharset(getAlternateViews().get_Item(0).getContent().getCharset());
        }
        return tempBoundaries;
    }

    private void removePlainTextView() {
        if (this.getBodyType() == 0)
            return;
        for (int i1 = 0; i1 < getAlternateViews().size(); i1++) {
            ContentType contentType = getAlternateViews().get_Item(i1).getContentType();
            if (contentType != null && StringHelper.indexOf(contentType.getMediaType(),
                    StringDecoder.decode(new byte[]{}), (short) 5) >= 0) {
                getAlternateViews().removeAt(i1);
                break;
            }
        }
    }

    final byte[] toEmlBytes(Object[] outPos) {
        mimeEntity = null;
        outPos[0] = buildMimeTree();
        com.belvovio.parser.internal.core.lib.email.system.io.MemoryStream msStream = new com.belvovio.parser.internal.core.lib.email.system
                .io.MemoryStream();
        try {
            MimeStreamWriter writer = new MimeStreamWriter(msStream);
            headerStore.getRootEntity()
                    .writeTo(writer, false, false, null, null);
            writer.flush();
            return msStream.toArray();
        } finally {
            if (msStream != null) msStream.dispose();
        }
    }

    final byte[] toMhtmlBytes(Object[] alternateViewIndex) {
        mimeEntity = null;
        alternateViewIndex[0] = buildMimeTree();
        com.belvovio.parser.internal.core.lib.email.system.io.MemoryStream msStream = new com.belvovio.parser.internal.core.lib.email.system
                .io.MemoryStream();
        try {
            MhtmlWriter mhtmlWriter = new MhtmlWriter(msStream);
            mhtmlWriter.setEncoding(getTextEncoding());
            headerStore.getRootEntity()
                    .writeTo(mhtmlWriter, true, true, null, null);
            mhtmlWriter.flush();
            return msStream.toArray();
        } finally {
            if (msStream != null) msStream.dispose();
        }
    }

    private final String uniqueToken = StringHelper.concat(new String[]{UniqueIdentifier.create().toString(), StringDecoder.decode(new byte[]{}), DateTime.now().toText(),
            StringDecoder.decode(new byte[]{}), Convert.toText(new Counter().next())});
    private static final String TEMPLATE_TEXT = StringDecoder.decode(new byte[]{});
    private static final String DEFAULT_TEXT = StringDecoder.decode(new byte[]{});
    TextEncoding preferredTextEncoding;
    boolean modified;

    /**
     * Stores all headers for this email.
     */
    MessageHeaderState headerState;
    boolean loaded;
    StreamWrapper cachedStream;
    private EmlTree emlTree;

    /**
     * Replaces the alternate view with the given media type, keeping its linked resources, or adds the view if none matches.
     */
    final void replaceAlternateView(String mediaType, AlternateView view)
    {
        for (int i = 0; i < alternateViews.size(); i++)
        {
            if (StringHelper.compare(alternateViews.get_Item(i).getContentType().getMediaType(), mediaType, true) == 0)
            {
                if (alternateViews.get_Item(i).getLinkedResources() != null)
                {
                    for (LinkedResource resource : alternateViews.get_Item(i).getLinkedResources())
                    {
                        view.getLinkedResources().addItem(resource);
                    }
                }
                alternateViews.set_Item(i, view);
                emlTree = null;
                cachedStream = null;
                return;
            }
        }
        alternateViews.addItem(view);
    }

    private boolean hasAlternateView(String mediaType)
    {
        for (int i = 0; i < alternateViews.size(); i++)
        {
            if (StringHelper.compare(alternateViews.get_Item(i).getContentType().getMediaType(), mediaType, true) == 0)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Sorts the parts of the entity into body parts, alternate views, linked resources and attachments.
     */
    final void distributeParts(MultipartPart entity, LeafPart[] htmlPart, LeafPart[] plainTextPart)
    {
        String contentType = entity.getContentType().getMediaType();
        switch (contentTypeMap.lookup(contentType))
        {
            case 14:
                processAlternativeParts(entity, htmlPart, plainTextPart);
                break;
            case 16:
                processMixedParts(entity, htmlPart, plainTextPart);
                break;
            default:
                processMultipartParts(entity, htmlPart, plainTextPart);
                break;
        }
    }

    private void processMultipartParts(MultipartPart multipart, LeafPart[] htmlPart, LeafPart[] plainTextPart)
    {
        if (multipart.getParts().size() < 1)
        {
            return;
        }
        String contentType = ((LeafPart)multipart.getParts().get_Item(0)).getContentType().getMediaType();
        switch (contentTypeMap.lookup(contentType))
        {
            case 14:
            {
                processAlternativeParts((MultipartPart)multipart.getParts().get_Item(0), htmlPart, plainTextPart);
                break;
            }
            case 16:
            {
                processMixedParts((MultipartPart)multipart.getParts().get_Item(0), htmlPart, plainTextPart);
                break;
            }
            case 19:
            {
                if (plainTextPart[0] == null &&
                    (((LeafPart)multipart.getParts().get_Item(0)).getContentDisposition() == null ||
                    !StringHelper.equalsWithComparison(((LeafPart)multipart.getParts().get_Item(0)).getContentDisposition().getDispositionType(), StringDecoder.decode(new byte[]{}), (short)5)))
                {
                    plainTextPart[0] = (LeafPart)multipart.getParts().get_Item(0);
                }
                else
                {
                    addAttachment2((LeafPart)multipart.getParts().get_Item(0));
                }
                break;
            }
            default:
            {
                if (StringHelper.hasPrefix(contentType, StringDecoder.decode(new byte[]{}), (short)5))
                {
                    if (htmlPart[0] == null &&
                        (((LeafPart)multipart.getParts().get_Item(0)).getContentDisposition() == null ||
                        !StringHelper.equalsWithComparison(((LeafPart)multipart.getParts().get_Item(0)).getContentDisposition().getDispositionType(), StringDecoder.decode(new byte[]{}), (short)5)))
                    {
                        htmlPart[0] = (LeafPart)multipart.getParts().get_Item(0);
                    }
                    else
                    {
                        addAttachment2((LeafPart)multipart.getParts().get_Item(0));
                    }
                }
                else
                {
                    addAttachment2((LeafPart)multipart.getParts().get_Item(0));
                }
                break;
            }
        }
        for (int i = 1; i < multipart.getParts().size(); i++)
        {
            MultipartPart mp = TypeHelper.tryCast(multipart.getParts().get_Item(i), MultipartPart.class);
            if (mp != null)
            {
                Iterator iterator = mp.getParts().iterator();
                while (iterator.hasNext())
                {
                    addAttachment2((LeafPart)iterator.next());
                }
            }
            else
            {
                addAttachment2((LeafPart)multipart.getParts().get_Item(i));
            }
        }
    }

    private void processAlternativeParts(MultipartPart alternative, LeafPart[] htmlPart, LeafPart[] plainTextPart)
    {
        for (LeafPart entity : alternative.getParts())
        {
            AlternateView av = null;
            String contentType = entity.getContentType().getMediaType();
            switch (contentTypeMap.lookup(contentType))
            {
                case 18:
                {
                    if (htmlPart[0] == null && (entity.getContentDisposition() == null || !StringHelper.equalsWithComparison(entity.getContentDisposition().getDispositionType(), StringDecoder.decode(new byte[]{}), (short)5)))
                    {
                        htmlPart[0] = entity;
                    }
                    else
                    {
                        addAttachment2(entity);
                    }
                    break;
                }
                case 19:
                {
                    if (plainTextPart[0] == null &&
                        (entity.getContentDisposition() == null || !StringHelper.equalsWithComparison(entity.getContentDisposition().getDispositionType(), StringDecoder.decode(new byte[]{}), (short)5)))
                    {
                        plainTextPart[0] = entity;
                    }
                    else
                    {
                        addAttachment2(entity);
                    }
                    break;
                }
                case 15:
                {
                    processMultipartParts((MultipartPart)entity, htmlPart, plainTextPart);
                    break;
                }
                case 16:
                {
                    av = new AlternateView();
                    av.setContentType(entity.getContentType());
                    av.setContentId(entity.getContentId());
                    av.setTransferEncoding(entity.getTransferEncoding());
                    processRelatedParts((MultipartPart)entity, av, htmlPart, plainTextPart);
                    this.getAlternateViews().addItem(av);
                    break;
                }
                default:
                {
                    av = new AlternateView();
                    av.setContentType(entity.getContentType());
                    av.setContentId(entity.getContentId());
                    av.setTransferEncoding(entity.getTransferEncoding());
                    this.getAlternateViews().addItem(av);
                    break;
                }
            }
        }
    }

    private void processRelatedParts(MultipartPart related, AlternateView alternative, LeafPart[] htmlPart, LeafPart[] plainTextPart)
    {
        for (LeafPart entity : related.getParts())
        {
            String contentType = entity.getContentType().getMediaType();
            switch (contentTypeMap.lookup(contentType))
            {
                case 18:
                {
                    if (htmlPart[0] == null)
                    {
                        htmlPart[0] = entity;
                    }
                    else
                    {
                        addAttachment2(entity);
                    }
                    break;
                }
                case 19:
                {
                    if (plainTextPart[0] == null)
                    {
                        plainTextPart[0] = entity;
                    }
                    else
                    {
                        addAttachment2(entity);
                    }
                    break;
                }
                default:
                {
                    addLinkedResource(entity, alternative.getLinkedResources());
                    break;
                }
            }
        }
    }

    private void addLinkedResource(LeafPart entity, LinkedResourceCollection resources)
    {
        LinkedResource resource = new LinkedResource();
        resource.setContentId(entity.getContentId());
        resource.setContentType(entity.getContentType());
        resource.setTransferEncoding(entity.getTransferEncoding());
        resources.addItem(resource);
    }

    private void addAttachment2(LeafPart entity)
    {
        Attachment attachment = new Attachment();
        attachment.setContentType(entity.getContentType());
        attachment.getContent().copyFrom(entity.getContentDisposition());
        attachment.setTransferEncoding(entity.getTransferEncoding());
        if (StringHelper.isNullOrEmpty(attachment.getName()))
        {
            attachment.setName(entity.getName());
        }
        this.getAttachments().addItem(attachment);
    }

    private void processMixedParts(MultipartPart mixedPart, LeafPart[] htmlPart, LeafPart[] plainTextPart)
    {
        for (LeafPart entity : mixedPart.getParts())
        {
            String contentType = entity.getContentType().getMediaType();
            switch (contentTypeMap.lookup(contentType))
            {
                case 18:
                {
                    if (htmlPart[0] == null && (entity.getContentDisposition() == null || !StringHelper.equalsWithComparison(entity.getContentDisposition().getDispositionType(), StringDecoder.decode(new byte[]{}), (short)5)))
                    {
                        htmlPart[0] = entity;
                    }
                    else
                    {
                        addAttachment2(entity);
                    }
                    break;
                }
                case 19:
                {
                    if (plainTextPart[0] == null &&
                        (entity.getContentDisposition() == null || !StringHelper.equalsWithComparison(entity.getContentDisposition().getDispositionType(), StringDecoder.decode(new byte[]{}), (short)5)))
                    {
                        plainTextPart[0] = entity;
                    }
                    else
                    {
                        addAttachment2(entity);
                    }
                    break;
                }
                case 14:
                {
                    processAlternativeParts((MultipartPart)entity, htmlPart, plainTextPart);
                    break;
                }
                default:
                {
                    if ((entity.getContentDisposition() == null && StringHelper.startsWith(contentType, StringDecoder.decode(new byte[]{}))) || (entity.getContentDisposition() != null && StringHelper.equalsWithComparison(entity.getContentDisposition().getDispositionType(), StringDecoder.decode(new byte[]{}), (short)5)))
                    {
                        addAttachment2(entity);
                    }
                    else
                    {
                        addLinkedResource(entity, this.getLinkedResources());
                    }
                    break;
                }
            }
        }
    }

    /**
     * Converts current message to mht message with specified save options
     */
    private MailMessage toMhtMessage(MhtSaveOptions options)
    {
        int mhtOptions = options.getMhtFormatOptions();
        MailMessage mhtMessage = this.deepClone();
        if (options.getSkipInlineImages())
        {
            String pattern = StringDecoder.decode(new byte[]{});
            RegexMatches matches = new RegexPattern(pattern).matches(mhtMessage.getHtmlBody());
            if (matches.count() > 0)
            {
                TextBuilder sb = new TextBuilder(mhtMessage.getHtmlBody());
                Iterator iterator = matches.iterator();
                while (iterator.hasNext())
                {
                    String groupValue = ((RegexMatch)iterator.next()).getGroups().get(1).getValue();
                    if (groupValue != null)
                    {
                        if (!StringHelper.equalsOrdinal(groupValue, StringHelper.EMPTY))
                        {
                            sb.replace(groupValue, StringHelper.EMPTY);
                        }
                    }
                }
                mhtMessage.setHtmlBody(sb.toString());
            }
        }
        if (!StringHelper.isNullOrEmpty(mhtMessage.getHtmlBody()))
        {
            mhtMessage.setHtmlBody(StringHelper.replace(mhtMessage.getHtmlBody(), StringDecoder.decode(new byte[]{}), StringHelper.EMPTY));
            MailMessage.cleanUpHtmlBody(mhtMessage);
            if (StringHelper.contains(mhtMessage.getHtmlBody(), StringDecoder.decode(new byte[]{})))
            {
                MailMessage.processMatchedLinks(mhtMessage, options);
                if (StringHelper.contains(mhtMessage.getHtmlBody(), StringDecoder.decode(new byte[]{})))
                {
                    processRemainingLinks(mhtMessage, options);
                }
            }

            if (StringHelper.indexOfUsing(mhtMessage.getHtmlBody(), StringDecoder.decode(new byte[]{}), TextSupport.defaultComparison()) == -1)
            {
                if (StringHelper.indexOfUsing(mhtMessage.getHtmlBody(), StringDecoder.decode(new byte[]{}), TextSupport.defaultComparison()) > 0)
                {
                    mhtMessage.setHtmlBody(StringHelper.replace(mhtMessage.getHtmlBody(), StringDecoder.decode(new byte[]{}),
                            StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{mhtMessage.bodyEncoding.getName()})));
                }
                else
                {
                    mhtMessage.setHtmlBody(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{mhtMessage.bodyEncoding.getName(), mhtMessage.getHtmlBody()}));
                }
            }
            else if (mhtMessage.getSubjectEncodingInfo() != null && mhtMessage.bodyEncoding != null &&
                TextSupport.sameEncoding(mhtMessage.bodyEncoding, TextEncoding.getDefault()))
            {
                String updatedBody = updateCharset(mhtMessage.getHtmlBody(), mhtMessage.getSubjectEncodingInfo());
                if (!StringHelper.isNullOrEmpty(updatedBody))
                {
                    mhtMessage.setHtmlBody(updatedBody);
                }
            }
            else if (mhtMessage.bodyEncoding != null)
            {
                String updatedBody = updateCharset(mhtMessage.getHtmlBody(), mhtMessage.bodyEncoding);
                if (!StringHelper.isNullOrEmpty(updatedBody))
                {
                    mhtMessage.setHtmlBody(updatedBody);
                }
            }
        }
        else if (mhtMessage.plainTextBody != null)
        {
            mhtMessage.setHtmlBody((mhtMessage.getEncodingInfo() != null) ? HtmlBodyFormatter.toHtmlWithEncoding(mhtMessage.plainTextBody, mhtMessage.getEncodingInfo().equals(TextEncoding.getDefault()) ? TextEncoding.getFallback() : mhtMessage.getEncodingInfo()) : HtmlBodyFormatter.toHtml(mhtMessage.plainTextBody));
        }
        else
        {
            mhtMessage.setHtmlBody(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{mhtMessage.bodyEncoding.getName()}));
        }
        if ((mhtOptions & 1) == 1)
        {
            MhtFormatter fmter = new MhtFormatter(options);
            fmter.format(mhtMessage, mhtOptions);
        }
        else
        {
            mhtMessage.setHtmlBody(MhtFormatter.applyCssStyles(mhtMessage.getHtmlBody(), options.getCssStyles()));
        }
        if ((mhtOptions & 2) != 2)
        {
            for (int i = mhtMessage.getAttachments().size() - 1; i >= 0; i--)
            {
                if (!mhtMessage.getAttachments().get_Item(i).getContentDisposition().getInline())
                {
                    mhtMessage.getAttachments().removeAt(i);
                }
            }
        }
        if ((mhtOptions & 8) == 8)
        {
            for (AlternateView view : mhtMessage.getAlternateViews())
            {
                view.setTransferEncoding(3);
                Iterator iterator = view.getLinkedResources().iterator();
                while (iterator.hasNext())
                {
                    ((LinkedResource)iterator.next()).setTransferEncoding(3);
                }
            }
            Iterator attachments = mhtMessage.getAttachments().iterator();
            while (attachments.hasNext())
            {
                ((Attachment)attachments.next()).setTransferEncoding(3);
            }
            Iterator resources = mhtMessage.getLinkedResources().iterator();
            while (resources.hasNext())
            {
                ((LinkedResource)resources.next()).setTransferEncoding(3);
            }
        }
        String savedHeaderValue = mhtMessage.getHeaders().get_Item(StringDecoder.decode(new byte[]{}));
        if (!options.getSaveAllHeaders())
        {
            mhtMessage.headerStore.setHeaders(MailMessage.filterHeaders(mhtMessage.getHeaders(), options));
        }
        if (!StringHelper.isNullOrEmpty(savedHeaderValue))
        {
            mhtMessage.getHeaders().set_Item(StringDecoder.decode(new byte[]{}), savedHeaderValue);
        }
        mhtMessage.getHeaders().set_Item(HeaderNameCatalog.getName(16), StringDecoder.decode(new byte[]{}));
        return mhtMessage;
    }

    private static HeaderCollection filterHeaders(HeaderCollection headers, MhtSaveOptions options)
    {
        HeaderCollection filteredHeaders = new HeaderCollection();
        for (String key : headers.getKeys())
        {
            if (options.initFormatTemplates().containsItem(key))
            {
                filteredHeaders.setValue(key, headers.getFirstValue(key));
            }
        }
        return filteredHeaders;
    }

    private static void cleanUpHtmlBody(MailMessage message)
    {
        int startIndex = StringHelper.indexOf(message.getHtmlBody(), StringDecoder.decode(new byte[]{}));
        int endIndex = StringHelper.lastIndexOf(message.getHtmlBody(), StringDecoder.decode(new byte[]{}));
        if (startIndex < 0 || endIndex < 0 || startIndex == endIndex)
        {
            return;
        }
        String body = StringHelper.substring(message.getHtmlBody(), 0, startIndex + StringDecoder.decode(new byte[]{}).length());
        if (StringHelper.contains(body, StringDecoder.decode(new byte[]{})))
        {
            if (!StringHelper.contains(body, StringDecoder.decode(new byte[]{})))
            {
                int innerStart = StringHelper.indexOf(message.getHtmlBody(), StringDecoder.decode(new byte[]{}));
                int innerEnd = StringHelper.lastIndexOf(message.getHtmlBody(), "}") + 1;
                if (innerStart >= 0 && innerEnd >= 0 && innerStart < innerEnd)
                {
                    int len = innerEnd - innerStart;
                    body = StringHelper.remove(body, innerStart, len);
                }
            }
        }
        body = MailMessage.removeUnpairedTokens(MailMessage.removeUnpairedTokens(MailMessage.removeUnpairedTokens(body, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        message.setHtmlBody(body);
    }

    /**
     * Removes both tokens when only one of them occurs in the text.
     */
    private static String removeUnpairedTokens(String body, String openingToken, String closingToken)
    {
        if ((StringHelper.contains(body, openingToken) && !StringHelper.contains(body, closingToken)) || (!StringHelper.contains(body, openingToken) && StringHelper.contains(body, closingToken)))
        {
            body = StringHelper.replace(StringHelper.replace(body, openingToken, StringHelper.EMPTY), closingToken, StringHelper.EMPTY);
        }
        return body;
    }

    private static void processMatchedLinks(final MailMessage message, MhtSaveOptions options)
    {
        final TextBuilder sb = new TextBuilder(message.getHtmlBody());
        Runnable task = new Runnable()
        {
            @Override
            public void run()
            {
                String pattern = StringDecoder.decode(new byte[]{});
                // the reversed pattern runs over the reversed body, so matches are collected from the end
                Matcher matcher = Pattern.compile(new StringBuilder(pattern).reverse().toString())
                        .matcher(new StringBuilder(message.getHtmlBody()).reverse());
                List found = new ArrayList<>();
                while (matcher.find())
                {
                    found.add(new StringBuilder(matcher.group()).reverse().toString());
                }
                for (int i = 0; i < found.size(); i++)
                {
                    String match = (String)found.get(i);
                    if (!StringHelper.equalsOrdinal(match, StringHelper.EMPTY) && RegexPattern.isMatch(match,
                            StringDecoder.decode(new byte[]{})) && i < found.size() - 1
                            && !((String)found.get(i + 1)).contains(StringDecoder.decode(new byte[]{})))
                    {
                        String replacement = StringHelper.replace(match, StringDecoder.decode(new byte[]{}),
                                StringDecoder.decode(new byte[]{}));
                        sb.replace(match, replacement);
                    }
                }
            }
        };
        ExecutorService service = Executors.newSingleThreadExecutor();
        Future future = service.submit(task);
        try
        {
            if (options.getTimeout() <= 0)
            {
                future.get();
            }
            else
            {
                future.get(options.getTimeout(), TimeUnit.MILLISECONDS);
            }
        }
        catch (java.util.concurrent.TimeoutException ex)
        {
            options.invokeTimeoutHandler(message);
        }
        catch (InterruptedException ex)
        {
            // the body keeps the replacements made so far
        }
        catch (ExecutionException ex)
        {
            if (ex.getCause() != null)
            {
                throw new AsposeException(ex.getCause());
            }
        }
        finally
        {
            future.cancel(true);
            service.shutdownNow();
        }
        message.setHtmlBody(sb.toString());
    }

    
    
    private static final String auxiliaryText = StringDecoder.decode(new byte[]{});
    
    private static void replaceMatchesWithTimeout(final MailMessage message,
            MhtSaveOptions opt) {
        
        final TextBuilder tb = new TextBuilder(message.getHtmlBody());

        final java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors
                .newSingleThreadExecutor();

        final Runnable task = new Runnable() {
            public void run() {

                final Matcher matcher = java.util.regex.Pattern
                        .compile(StringDecoder.decode(new byte[]{}))
                        .matcher(message.getHtmlBody());
                while (matcher.find()) {
                    final String match = matcher.group();
                    final String mi = StringHelper.replace(
                            StringHelper.replace(match, StringDecoder.decode(new byte[]{}), StringHelper.EMPTY),
                            StringDecoder.decode(new byte[]{}), StringHelper.EMPTY);
                    tb.replace(match, mi);
                }
            }
        };
        java.util.concurrent.Future<?> future = executor.submit(task);
        try {
            if (opt.getTimeout() <= 0) {
                future.get();
            } else {
                future.get(opt.getTimeout(), java.util.concurrent.TimeUnit.MILLISECONDS);
            }
        } catch (java.util.concurrent.TimeoutException e) {
            opt.invokeTimeoutHandler(message);
        } catch (InterruptedException e) {
        } catch (java.util.concurrent.ExecutionException e) {
            if (e.getCause() != null) {
                throw new AsposeException(e.getCause());
            }
        } finally {
            future.cancel(true);
            executor.shutdownNow();
        }
        message.setHtmlBody(tb.toString());
    }

    private String extractContentId(final String htmlBody,
            final TextEncoding baseLocation) {
        String baseHtml = StringHelper.EMPTY;
        int idx= StringHelper.indexOf(htmlBody, StringDecoder.decode(new byte[]{}), MimeHelper.getComparisonType());
        if (idx != (-1))
        {
            String startingTheEndHtmlTag = ">";
            int getStartIndex = 
            StringHelper.indexOf(htmlBody,startingTheEndHtmlTag,idx);

            baseHtml = StringHelper.replace(htmlBody,
        StringHelper.substring(htmlBody,
             idx + StringDecoder.decode(new byte[]{}).length(),
             getStartIndex - (idx + StringDecoder.decode(new byte[]{}).length())),
        StringHelper.concat(new Object[]{baseLocation.getName(), Character.valueOf('"')}));
        }
        return baseHtml;
    }

    static TextEncoding parseUri(String value) {
        if (StringHelper.isEmpty(value)) {
            return null;
        }
        TextEncoding uri = null;

        int idx = StringHelper.lastIndexOf(value, StringDecoder.decode(new byte[]{}), MimeHelper.getComparisonType());
        if (idx != (-1)) {
            int startIndex = StringHelper.indexOf(value, ">", idx);
            String uriStr = StringHelper.substring(value,
                    idx + StringDecoder.decode(new byte[]{}).length(),
                    startIndex - (idx + StringDecoder.decode(new byte[]{}).length()));
            try {
                uri = MimeHelper.parseEncoding(StringHelper.replace(uriStr, "\"", StringHelper.EMPTY));
            } catch (RuntimeException uriEx) {
            }
        }
        return uri;
    }
    private void writeHtmlTo(StreamWrapper htmlStream, HtmlSaveOptions options)
    {
        try
        {
        
            progressHandler = options.getCustomProgressHandler();
            ProgressEventHandlerInfo info = new ProgressEventHandlerInfo();

            String htmlText = StringHelper.EMPTY;
            if (baseLocation != null)
            {
                htmlText = extractContentId(getHtmlBody(), baseLocation);
            }
            htmlText = Regex.replace((StringHelper.isEmpty(htmlText) ? getHtmlBody() :htmlText), StringDecoder.decode(new byte[]{}), StringHelper.EMPTY);

            if ((options.getHtmlFormatOptions() & 1) == 1 ||
                (options.getHtmlFormatOptions() & 0x80) == 128 ||
                (options.getHtmlFormatOptions() & 0x80) == 128)
            {
                HtmlFormatSettings formatSettings = new HtmlFormatSettings();

                if ((options.getHtmlFormatOptions() & 1) == 1)
                {
                    formatSettings.setEnabled(true);
                    formatSettings.setCompact((options.getHtmlFormatOptions() & 2) == 2);
                    formatSettings.setKeepLinks((options.getHtmlFormatOptions() & 4) == 4);
                    formatSettings.setKeepImages((options.getHtmlFormatOptions() & 8) == 8);
                    formatSettings.setKeepTables((options.getHtmlFormatOptions() & 0x10) == 16);
                    formatSettings.setKeepLists((options.getHtmlFormatOptions() & 0x20) == 32);
                    formatSettings.setKeepStyles((options.getHtmlFormatOptions() & 0x40) == 64);
                    formatSettings.setNormalizeWhitespace(true);
                }

                boolean useICalCalendarTemplate = ((options.getHtmlFormatOptions() & 0x80) == 128) || ((options.getHtmlFormatOptions() & 0x200) == 512);
                boolean useVCardTemplate = (options.getHtmlFormatOptions() & 0x100) == 256;

                HtmlRenderer renderer = new HtmlRenderer(options);

                CalendarComponent calendar = null;
                VCardPropertyList card = null;
                CalendarComponent[] calendarArr = new CalendarComponent[]{calendar};
                VCardPropertyList[] cardArr = new VCardPropertyList[]{card};
                HtmlRenderer.collectParts(this, calendarArr,
                         cardArr);
                calendar= calendarArr[0];
                card = cardArr[0];
                if (calendar != null && useICalCalendarTemplate)
               {
                    htmlText = renderer.renderCalendar(calendar,
                            getHtmlBody(), getEncodingInfo(), formatSettings.build());
               }
            else if (card != null && card.size() > 0 && useVCardTemplate)
            {
                setBodyEncodingInfo(TextEncoding.getDefault());
                htmlText = renderer.renderCards(card);
            }
                else
                {
                    TextBuilder tb = renderer.renderBody(this, formatSettings.build());
                    if (tb.length() > 0)
                    {
                        tb.append(StringDecoder.decode(new byte[]{}));
                    }
                    if (StringHelper.isEmpty(htmlText) && !StringHelper.isEmpty(plainTextBody))
                    {
                        htmlText = HtmlBodyFormatter.format(plainTextBody, getEncodingInfo());
                    }
                    TextNormalizer normalizer = new TextNormalizer();
                    normalizer.setPattern(HtmlRenderer
                            .buildPattern(HtmlRenderer.escapeHtml(htmlText),
                                    renderer.getPattern()));
                    htmlText = normalizer.normalize(tb.toString());
                }

            }

            ArrayList2<AttachmentBase> resources = new ArrayList2<AttachmentBase>();
            for (LinkedResource lr : getLinkedResources())
            {
                resources.addItem(lr);
            }
            for (Attachment a : getAttachments())
            {
                resources.addItem(a);
            }

            AlternateView v1 = getHtmlAlternateView();
            if (v1 != null)
            {
                for (LinkedResource lr : v1.getLinkedResources())
                {
                    resources.addItem(lr);
                }
            }

            info.setEventType(0);
            info.setTotalMimePartCount(resources.size() == 0 ? 1 : resources.size() + 1);
            raiseProgress(info);

            if (!StringHelper.isEmpty(htmlText))
            {
                info.setEventType(1);
                info.setSavedMimePartCount(1);
                raiseProgress(info);
            }

            if (resources.size() > 0)
            {
                htmlText = renderResources(options, info, htmlText, resources);
            }

            if (StringHelper.isEmpty(htmlText) && !StringHelper.isEmpty(plainTextBody))
            {
                htmlText = HtmlBodyFormatter.format(plainTextBody, getEncodingInfo());
            }
            if (StringHelper.indexOf(htmlText, StringDecoder.decode(new byte[]{}), MimeHelper.getComparisonType()) < 0 && StringHelper.indexOf(htmlText, StringDecoder.decode(new byte[]{}), MimeHelper.getComparisonType()) < 0)
            {
                htmlText = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{htmlText});
            }

            if (info.getSavedMimePartCount() == 0)
            {
                info.setEventType(1);
                info.setSavedMimePartCount(1);
                raiseProgress(info);
            }

            TextEncoding encoding = getBodyEncodingInfo();
            if (encoding == null)
            {
                encoding = getEncodingInfo();
            }
            StreamWriter writer = new StreamWriter(htmlStream, encoding);
            StreamReader htmlReader = new StreamReader(new MemoryStream(TextEncoding.getDefault().getBytes(htmlText)));
            while (true)
            {
                
                String line = htmlReader.readLine();
                if (line == null)
                {
                    break;
                }
                if (!StringHelper.contains(line, "="))
                {
                    writer.writeLine(line);
                }
                else
                {
                    writer.writeLine(StringHelper.substring(line, 0, line.length() - 1));
                }
            }

            writer.flush();

            //Raise finished
            info.setEventType(2);
            raiseProgress(info);
        }
        finally
        {
            progressHandler = null;
        }
    }

    private String renderResources(HtmlSaveOptions options,
            ProgressEventHandlerInfo info, String htmlText,
            ArrayList2<AttachmentBase> resources) {

        if (options.getResourceRenderingMode() == 1)
        {
            for (AttachmentBase res : resources)
            {
                htmlText = embedAttachmentReference(htmlText, res);

                if (!StringHelper.isEmpty(htmlText))
                {
                    info.setEventType(1);
                    info.setSavedMimePartCount(info.getSavedMimePartCount()+1);
                    raiseProgress(info);
                }
            }
        }
        else if (options.getResourceRenderingMode() == 2 || options.getResourceRenderingMode() == 3)
        {
            for (AttachmentBase res : resources)
            {
                ResourceHtmlRenderingEventArgs eventArgs = new ResourceHtmlRenderingEventArgs();
                options.onResourceRendering(res, eventArgs);

                String filePath = StringHelper.EMPTY;
                if (!StringHelper.isEmpty(eventArgs.getPathToResourceFile()))
                {
                    if (options.getResourceRenderingMode() == 2)
                    {
                        res.save(eventArgs.getPathToResourceFile());
                    }

                    filePath = eventArgs.getPathToResourceFile();
                }
                else if (options.getSaveResourceHandler() != null)
                {
                    final String[] strFilePath = new String[] { filePath};
                    options.getSaveResourceHandler().invoke(res, strFilePath);
                    filePath =strFilePath[0];
                }

                htmlText = replaceAttachmentPath(htmlText, res, filePath, eventArgs.getCaption());

                if (!StringHelper.isEmpty(htmlText))
                {
                    info.setEventType(1);
                    info.setSavedMimePartCount(info.getSavedMimePartCount()+1);
                    raiseProgress(info);
                }
            }
        }
        return htmlText;
        
    }

    private static String embedAttachmentReference(String htmlText,
            AttachmentBase res) {
        String mediaType = (res.getContentType() != null && !StringHelper.isEmpty(res.getContentType().getMediaType()))? res.getContentType().getMediaType() : StringDecoder.decode(new byte[]{});

        String src = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{ mediaType});
        String base64str = Converter.toBase64(((MemoryStream)res.getContentData()).toArray());

        String cid = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{ res.getContentId()});
        if (!StringHelper.containsIgnoreCase(htmlText, cid) && res.getContentUri() != null)
        {
            cid = res.getContentUri().toUriString();
        }
        htmlText = StringHelper.replace(htmlText, cid, StringHelper.concat(new String[]{src, base64str}));
        return htmlText;
        
    }
    private static String replaceAttachmentPath(String htmlText,
            AttachmentBase res, String filePath, String caption) {

        String pattern = StringHelper.EMPTY;

        if (StringHelper.containsIgnoreCase(htmlText, StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{ res.getContentId()})))
        {
            pattern = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{ res.getContentId()});
        }
        else if (StringHelper.containsIgnoreCase(htmlText, StringDecoder.decode(new byte[]{})))
        {
            pattern = StringDecoder.decode(new byte[]{});
        }
        else
        {
            Match match = Regex.match(htmlText, StringDecoder.decode(new byte[]{}));
            if (match.isSuccess())
            {
                pattern = match.getValue();
            }
        }

        if (StringHelper.isEmpty(pattern))
        {
            
            return htmlText;
        }

        if (StringHelper.isEmpty(caption))
        {
            htmlText = TextReplacer.replace(htmlText, pattern, filePath);
        }
        else
        {
            int idx = StringHelper.find(htmlText, pattern);
            int startIndex =
            StringHelper.indexOf(htmlText, ">", idx);
            String html="";
            html = StringHelper.spliceAt(htmlText, startIndex+ 1, StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{ caption}));
            int i = idx;
            // walk back to the opening '<' of the tag holding the reference
            do
            {
                i--;
            } while (html.charAt(i) != '<' && i != 0);

            html = StringHelper.spliceAt(html, i, StringDecoder.decode(new byte[]{}));
            htmlText = TextReplacer.replace(html, pattern, filePath);
        }
        return htmlText;
    }
    final AlternateView getHtmlAlternateView()
    {
        for (AlternateView av : getAlternateViews())
        {
            if (av.getContentType() != null && !StringHelper.isEmpty(av.getContentType().getMediaType()) && StringHelper.equalsIgnoreCase(av.getContentType().getMediaType(), MediaTypeNames.Text.HTML, (short)5))
            {
                return av;
            }
        }
        return null;
    }

    final AlternateView getPlainTextAlternateView()
    {
        for (AlternateView av : getAlternateViews())
        {
            if (av.getContentType() != null && !StringHelper.isEmpty(av.getContentType().getMediaType()) && StringHelper.equalsIgnoreCase(av.getContentType().getMediaType(), MediaTypeNames.Text.PLAIN, (short)5))
            {
                return av;
            }
        }

        return null;
    }

    private boolean hasEmbeddedContent()
    {
        for (AttachmentBase attachment : getAllAttachments())
        {
            if ((attachment.getContentType() != null && (StringHelper.contains(attachment.getContentType().getMediaType(), StringDecoder.decode(new byte[]{})) || (attachment.getContentType().getParameters().containsKey(StringDecoder.decode(new byte[]{})) && StringHelper.equalsIgnoreCase(attachment.getContentType().getParameters().get_Item(StringDecoder.decode(new byte[]{})), StringDecoder.decode(new byte[]{}), (short)5)))) || ((StringDecoder.decode(new byte[]{}).equals(attachment.getContentType().getMediaType()) || StringDecoder.decode(new byte[]{}).equals(attachment.getContentType().getMediaType())) && (StringDecoder.decode(new byte[]{}).equals(attachment.getContentType().getParameters().get_Item(StringDecoder.decode(new byte[]{}))) || StringDecoder.decode(new byte[]{}).equals(attachment.getContentType().getName()) && !StringDecoder.decode(new byte[]{}).equals(attachment.getContentType().getParameters().get_Item(StringDecoder.decode(new byte[]{}))))))
            {
                return true;
            }
        }
        return false;
    }

    private boolean hasRelatedResources()
    {
        for (AttachmentBase att : getAllAttachments())
        {
            if (att.getContentType() != null && att.getContentType().getParameters().containsKey(StringDecoder.decode(new byte[]{})) &&
                StringHelper.equalsIgnoreCase(att.getContentType().getParameters().get_Item(StringDecoder.decode(new byte[]{})), StringDecoder.decode(new byte[]{}), (short)5))
            {
                return true;
            }
        }

        return false;
    }

    private ArrayList2<AttachmentBase> getAllAttachments()
    {
        ArrayList2<AttachmentBase> attachments = new ArrayList2<AttachmentBase>();
        for (AlternateView alternateView : getAlternateViews())
        {
            attachments.addItem(alternateView);
        }
        for (Attachment attachment : getAttachments())
        {
            attachments.addItem(attachment);
        }
        return attachments;
    }
    private static String replaceBeforeMarker(String text, String marker, String replacement, boolean[] flag)
    {
        flag[0] = true;
        if (StringHelper.isEmpty(text) || StringHelper.isEmpty(marker) || StringHelper.isEmpty(replacement))
        {
            return text;
        }

        int idx = StringHelper.indexOf(text, marker);
        if (idx == (-1))
        {
            flag[0] = false;
            return text;
        }

        int startIndex = 0;
        String substr = StringHelper.substring(text, startIndex, idx);
        int startOpenTagIdx = StringHelper.lastIndexOf(substr, StringDecoder.decode(new byte[]{}), (short)5);
        int endOpenTagIdx = StringHelper.lastIndexOf(substr, StringDecoder.decode(new byte[]{}), (short)5);

        if (startOpenTagIdx > endOpenTagIdx)
        {
            int i = startOpenTagIdx;
            String prc = StringDecoder.decode(new byte[]{});
            return StringHelper.replace(text, StringHelper.substring(text, i, (idx + marker.length() - i)), StringHelper.format(prc, new Object[]{ replacement}));
        }

        flag[0] = false;
        return text;
    }

    private static String escapeRegexChars(String pattern)
    {
        pattern = StringHelper.replace(pattern, ".", StringDecoder.decode(new byte[]{}));
        pattern = StringHelper.replace(pattern, "+", StringDecoder.decode(new byte[]{}));
        pattern = StringHelper.replace(pattern, "[", StringDecoder.decode(new byte[]{}));
        pattern = StringHelper.replace(pattern, "]", StringDecoder.decode(new byte[]{}));
        pattern = StringHelper.replace(pattern, "$", StringDecoder.decode(new byte[]{}));
        pattern = StringHelper.replace(pattern, "^", StringDecoder.decode(new byte[]{}));
        pattern = StringHelper.replace(pattern, "(", StringDecoder.decode(new byte[]{}));
        pattern = StringHelper.replace(pattern, ")", StringDecoder.decode(new byte[]{}));
        pattern = StringHelper.replace(pattern, "{", StringDecoder.decode(new byte[]{}));
        return StringHelper.replace(pattern, "}", StringDecoder.decode(new byte[]{}));
    }

    // Replaces the matches of the built pattern in the body with an empty string.
    private String decodeWithCharset(String decodedValue, String currentBody) {
        String charsetKeyValue = StringHelper.concat(new String[]{});
        return new com.belvovio.parser.internal.core.api.email.internals.regex.PatternReplacer(charsetKeyValue, 66).replace(currentBody, StringHelper.EMPTY);
    }

    private void refreshState() {
        if (getTnefMessage() != null) {
            getTnefMessage().setChanged(true);
        }
    }

    /**
     * Subscribe to events.
     */
    private void subscribeToEvents() {

        getAlternateViews().clearedEvent.add(new com.belvovio.parser.internal.core.api.email.system.EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            @Override
            public void invoke(Object sender, EventArgs args) {
                onAllResourcesCleared(sender, args);
            }
        });
        getAlternateViews().removedEvent.add(new com.belvovio.parser.internal.core.api.email.system.EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            public void handle(Object sender, AlternateViewRemovedEventArgs args) {
                onAlternateViewRemoved(sender, args);
            }

            @Override
            public void invoke(Object sender, EventArgs args) {
                handle(sender, (AlternateViewRemovedEventArgs) args);
            }
        });
        getAlternateViews().linkedResourceRemovedEvent.add(new com.belvovio.parser.internal.core.api.email.system.EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            public void handle(Object sender, LinkedResourceRemovedEventArgs args) {
                onLinkedResourceRemoved(sender, args);
            }

            @Override
            public void invoke(Object sender, EventArgs args) {
                handle(sender, (LinkedResourceRemovedEventArgs) args);
            }
        });

        getLinkedResources().removedEvent.add(new com.belvovio.parser.internal.core.api.email.system.EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            public void handle(Object sender, LinkedResourceRemovedEventArgs args) {
                onLinkedResourceRemoved(sender, args);
            }

            @Override
            public void invoke(Object sender, EventArgs args) {
                handle(sender, (LinkedResourceRemovedEventArgs) args);
            }
        });
        getAttachments().removedEvent.add(new com.belvovio.parser.internal.core.api.email.system.EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            @Override
            public void invoke(Object sender, EventArgs args) {
                onAttachmentRemoved(sender, args);
            }
        });
        getAlternateViews().addedEvent.add(new com.belvovio.parser.internal.core.api.email.system.EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            @Override
            public void invoke(Object sender, EventArgs args) {
                onAlternateViewAdded(sender, args);
            }
        });
        getLinkedResources().changedEvent.add(new com.belvovio.parser.internal.core.api.email.system.EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            @Override
            public void invoke(Object sender, EventArgs args) {
                onBodyChanged(sender, args);
            }
        });

    }

    /**
     * Unsubscribe from events.
     */
    protected void unSubscribeFromEvents() {

        getAlternateViews().clearedEvent.remove(new com.belvovio.parser.internal.core.api.email.system.EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            @Override
            public void invoke(Object sender, EventArgs args) {
                onAllResourcesCleared(sender, args);
            }
        });
        getAlternateViews().removedEvent.remove(new com.belvovio.parser.internal.core.api.email.system.EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            public void handle(Object sender, AlternateViewRemovedEventArgs args) {
                onAlternateViewRemoved(sender, args);
            }

            @Override
            public void invoke(Object sender, EventArgs args) {
                handle(sender, (AlternateViewRemovedEventArgs) args);
            }
        });
        getAlternateViews().linkedResourceRemovedEvent.remove(new com.belvovio.parser.internal.core.api.email.system.EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            public void handle(Object sender, LinkedResourceRemovedEventArgs args) {
                onLinkedResourceRemoved(sender, args);
            }

            @Override
            public void invoke(Object sender, EventArgs args) {
                handle(sender, (LinkedResourceRemovedEventArgs) args);
            }
        });

        getLinkedResources().removedEvent.remove(new com.belvovio.parser.internal.core.api.email.system.EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            public void handle(Object sender, LinkedResourceRemovedEventArgs args) {
                onLinkedResourceRemoved(sender, args);
            }

            @Override
            public void invoke(Object sender, EventArgs args) {
                handle(sender, (LinkedResourceRemovedEventArgs) args);
            }
        });
        getAttachments().removedEvent.remove(new com.belvovio.parser.internal.core.api.email.system.EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            @Override
            public void invoke(Object sender, EventArgs args) {
                onAttachmentRemoved(sender, args);
            }
        });
        getAlternateViews().addedEvent.remove(new com.belvovio.parser.internal.core.api.email.system.EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            @Override
            public void invoke(Object sender, EventArgs args) {
                onAlternateViewAdded(sender, args);
            }
        });
        getLinkedResources().changedEvent.remove(new com.belvovio.parser.internal.core.api.email.system.EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            @Override
            public void invoke(Object sender, EventArgs args) {
                onBodyChanged(sender, args);
            }
        });

    }

    private void onBodyChanged(Object sender, EventArgs eventArgs) {
        this.mimeEntity = null;
        this.sourceStream = null;
    }

    private void onAlternateViewAdded(Object sender, EventArgs eventArgs) {
        this.mimeEntity = null;
        this.sourceStream = null;
        this.getHeaders().remove(ByteStringDecoder.decode(new byte[]{}));
        refreshState();
    }

    private void onAttachmentRemoved(Object sender, EventArgs eventArgs) {
        this.mimeEntity = null;
        this.sourceStream = null;
        this.getHeaders().remove(ByteStringDecoder.decode(new byte[]{}));
        refreshState();
    }

    private void onAlternateViewRemoved(Object sender, AlternateViewRemovedEventArgs eventArgs) {
        this.mimeEntity = null;
        this.sourceStream = null;
        if (eventArgs.getAlternateView() != null
                && eventArgs.getAlternateView().getContentType() != null
                && !StringHelper.isNullOrEmpty(eventArgs.getAlternateView().getContentType().getMediaType())) {

            String curContentType = eventArgs.getAlternateView().getContentType().getMediaType();
            switch (contentTypeMap.indexOf(curContentType)) {
                case 18:
                    this.plainTextBody = null;
                    break;
                case 19:
                    this.htmlBody = null;
                    break;
                default:
                    break;
            }
        }
        refreshState();
    }

    private void onAllResourcesCleared(Object sender, EventArgs eventArgs) {
        this.mimeEntity = null;
        this.sourceStream = null;
        this.plainTextBody = null;
        this.htmlBody = null;
        refreshState();
    }

    private void onLinkedResourceRemoved(Object sender, LinkedResourceRemovedEventArgs eventArgs) {
        this.mimeEntity = null;
        this.sourceStream = null;

        String currentBody = getHtmlBody();
        for (String decodedValue : eventArgs.getListContentId()) {
            currentBody = decodeWithCharset(decodedValue, currentBody);
        }
        setHtmlBody(currentBody);
        refreshState();
    }

    private static class MessageSignature {
        private SystemException error;
        private Certificate[] certificates;

        public final SystemException getError() {
            return error;
        }

        public final void setError(SystemException value) {
            error = value;
        }

        public final Certificate[] getCertificates() {
            return certificates;
        }

        public final void setCertificates(Certificate[] value) {
            certificates = value;
        }

        public final String[] getCertificateStrings() {
            if (certificates == null || certificates.length == 0) {
                return new String[0];
            }
            String[] result = new String[certificates.length];
            int i = 0;
            for (Certificate cert : certificates) {
                if (cert != null) {
                    try {
                        result[i] = cert.toString(true);
                    }
                    catch (SystemException ignored) {
                    }
                }
                i++;
            }
            return result;
        }

        private void loadCertificates(CertificateCollection certificates) {
            ArrayList2<Certificate> certList = new ArrayList2<Certificate>();
            if (certificates != null) {
                for (CertificateEntry certificate : (Iterable<CertificateEntry>) certificates) {
                    if (certificate.getCertificate() != null) {
                        certList.addItem(certificate.getCertificate());
                    }
                }
            }
            setCertificates((Certificate[]) certList.toArray(new Certificate[0]));
        }

        private boolean loadFromMessage(MailMessage message) {
            MemoryStream bytes = new MemoryStream();
            try {
                for (AttachmentBase attachment : message.getAllAttachments()) {
                    if (StringHelper.matches(attachment.getContentType().getMediaType(), ByteStringDecoder.decode(new byte[] {}),
                            (short) 5) || StringHelper.matches(attachment.getContentType().getMediaType(),
                            ByteStringDecoder.decode(new byte[] {}), (short) 5)) {
                        attachment.writeContent(bytes);
                        break;
                    }
                }
                if (bytes.getLength() == 0L) {
                    setError(new FormatException(ByteStringDecoder.decode(new byte[] {})));
                    return false;
                }
                loadCertificates(CmsCrypto.getCertificates((byte[]) bytes.toArray(), (ContentInfo) null));
            }
            finally {
                if (bytes != null) {
                    bytes.dispose();
                }
            }
            return true;
        }

        public final boolean loadFromStream(StreamWrapper stream) {
            if (stream == null) {
                throw new ArgumentNullException(ByteStringDecoder.decode(new byte[] {}));
            }
            HeaderParser parser = new HeaderParser(stream);
            ContentType contentType = TypeHelper.castOrNull(parser.getHeaders().getValue(HeaderNameCatalog.getName(8)), ContentType.class);
            if (contentType == null || StringHelper.isNullOrEmpty(contentType.getMediaType())) {
                throw new FormatException(ByteStringDecoder.decode(new byte[] {}));
            }
            switch (MailMessage.contentTypeMap.indexOf(StringHelper.toLower(contentType.getMediaType()))) {
                case 8:
                    if (parser.getReader().isAtEnd()) {
                        throw new FormatException(ByteStringDecoder.decode(new byte[] {}));
                    }
                    String protocol = contentType.getParameters().get_Item(ByteStringDecoder.decode(new byte[] {}));
                    if (StringHelper.isNullOrEmpty(protocol)) {
                        throw new FormatException(ByteStringDecoder.decode(new byte[] {}));
                    }
                    switch (MailMessage.contentTypeMap.indexOf(StringHelper.toLower(protocol))) {
                        case 9:
                        case 10:
                            byte[] boundary = TextEncoding.getDefault().getBytes(contentType.getBoundary());
                            parser.getReader().readToBoundary(boundary);
                            byte[] body = ((MemoryStream) parser.getReader().readToBoundary(boundary)).toArray();
                            byte[] signature = ((MemoryStream) ((MimeBodyPart) parser.readPart(boundary)).getContentStream()).toArray();
                            try {
                                this.loadCertificates(CmsCrypto.getCertificates(signature, new ContentInfo(body)));
                                return true;
                            }
                            catch (CryptographicException e) {
                                setError(e);
                            }
                            return false;
                        default: {
                            throw new NotSupportedException(StringHelper.format(ByteStringDecoder.decode(new byte[] {}), new Object[] {protocol}));
                        }
                    }
                default: {
                    setError(new FormatException(ByteStringDecoder.decode(new byte[] {})));
                    return false;
                }
                case 6:
                case 7:
                    stream.seek(0L, 0);
                    final MailMessage clearTextMessage = MailMessage.parseStream(stream);
                    try {
                        return this.loadFromMessage(clearTextMessage);
                    }
                    catch (CryptographicException e) {
                        setError(e);
                        return false;
                    }
            }
        }
    }

}
