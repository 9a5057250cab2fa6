package com.aspose.email;

import com.belvovio.parser.internal.com.aspose.email.internal.text.TextEncoding;
import com.belvovio.parser.internal.com.aspose.email.internal.text.TextBuilder;
import com.belvovio.parser.internal.com.aspose.email.internal.core.DoubleParser;
import com.belvovio.parser.internal.com.aspose.email.internal.core.ClassId;
import com.belvovio.parser.internal.com.aspose.email.internal.core.RandomSource;
import com.belvovio.parser.internal.com.aspose.email.internal.core.StringHelper;
import com.belvovio.parser.internal.com.aspose.email.internal.types.TypeHelper;
import com.belvovio.parser.internal.com.aspose.email.internal.streams.StreamCallback;
import com.belvovio.parser.internal.com.aspose.email.internal.streams.StreamWriter;
import com.belvovio.parser.internal.com.aspose.email.internal.signing.Signer;
import com.belvovio.parser.internal.com.aspose.email.system.collections.generic.Equatable;
import com.belvovio.parser.internal.com.aspose.email.system.collections.generic.ArrayList2;
import com.belvovio.parser.internal.com.aspose.email.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.com.aspose.email.system.DateTime;
import com.belvovio.parser.internal.com.aspose.email.system.io.MemoryStream;
import com.belvovio.parser.internal.com.aspose.email.system.io.StreamWrapper;
import com.belvovio.parser.internal.com.aspose.email.system.security.cryptography.Certificate;
import com.belvovio.parser.internal.com.aspose.email.system.Disposable;

import java.io.Closeable;
import java.io.OutputStream;

/**
* 
* Represents an E-mail message.
* Inheritance: {@link java.lang.Object} -> {@link com.aspose.email.MailObjectBase} -> {@link com.aspose.email.MailMessage}
* Implements: {@link com.aspose.email.IMessage} -> {@link com.aspose.email.IPreferredTextEncodingProvider}
*/
public class MailMessage extends MailObjectBase implements IMessage, IPreferredTextEncodingProvider, Equatable<MailMessage>, Disposable, Closeable {
    private final String userAgent = StringHelper.concat(new String[]{ClassId.newId().toString(), StringDecoder.decode(new byte[]{}), DateTime.now().toTimestampString(), StringDecoder.decode(new byte[]{}), DoubleParser.format(new RandomSource().nextInt())});
    private static final String emptyText2 = StringDecoder.decode(new byte[]{});
    private static final String contentIdSuffix = StringDecoder.decode(new byte[]{});

    /** @internal */

    private static final String boundaryKey = StringDecoder.decode(new byte[]{});

    /** @internal */ 
    private Object backingObject = new StorageSource();

    /** @internal */
    AlternateViewCollection alternateViews = new AlternateViewCollection();

    /** @internal */
    AttachmentCollection attachments = new AttachmentCollection();

    /** @internal */
    String htmlBody;

    /** @internal */
    TextEncoding bodyEncoding;

    /** @internal */
    boolean disposed;

    /** @internal */
    HeaderStore headerStore;

    /** @internal */
    TextEncoding baseLocation;

    /** @internal */
    private AlternateView alternateView;

    /** @internal */
    boolean detectEncoding;

    /** @internal */
    ArrayList2<String> boundaries = new ArrayList2<String>();

    /** @internal */
    StreamWrapper sourceStream;

    /** @internal */

    boolean isDisposed = false;

    /** @internal */
    private HeaderParseResult mimeEntity;

    /**
    * For internal use.
    * When the save options ask for it, ensures that body content can be encoded with the body encoding, otherwise switches body encoding 
    * to subject encoding and if that fails, to a fallback encoding.
    *  @param options Save options.
    */

    private void normalizeBodyEncoding(SaveOptions options) {
        if (htmlBody == null) {
            return;
        }
        boolean checkEncoding = false;
        if (options.getMailMessageSaveType() == MailMessageSaveType.getEmlFormat() || options.getMailMessageSaveType() == MailMessageSaveType.getEmlxFormat()) {
            checkEncoding = TypeHelper.tryCast(options, EmlSaveOptions.class).getCheckBodyContentEncoding();
        }
        else if (options.getMailMessageSaveType() == MailMessageSaveType.getMHtmlFormat()) {
            checkEncoding = TypeHelper.tryCast(options, MhtSaveOptions.class).getCheckBodyContentEncoding();
        }
        else if (options.getMailMessageSaveType() == MailMessageSaveType.getHtmlFormat()) {
            checkEncoding = TypeHelper.tryCast(options, HtmlSaveOptions.class).getCheckBodyContentEncoding();
        }
        if (checkEncoding) {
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
        if (encoding == null) {
            return false;
        }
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
        saveToStream(outputStream, SaveOptions.getDefaultEml());
    }

    /**
    * Gets the read receipt addresses.
    */

    public final MailAddressCollection getReadReceiptTo() {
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
        if (StringHelper.isNullOrEmpty(from)) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }
        String reportType = StringDecoder.decode(new byte[]{});
        String subject = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{getSubject()});

        HeaderCollection rfcHeaders = new HeaderCollection();
        rfcHeaders.appendValue(HeaderNameCatalog.getName(8), new ContentType(reportType));

        String cs = StringDecoder.decode(new byte[]{});
        HeaderCollection childHeaders = new HeaderCollection();
        childHeaders.appendValue(HeaderNameCatalog.getName(8), new ContentType(cs));
        if (StringHelper.isNullOrEmpty(bodyText)) {
            bodyText = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{from});
        }
        AttachmentContent dni = new AttachmentContent(childHeaders);
        dni.setContentStream(new MemoryStream(TextEncoding.getUtf8().getBytes(bodyText)));
        dni.setTransferEncoding(2);
        cs = StringDecoder.decode(new byte[]{});
        String charset = StringDecoder.decode(new byte[]{});
        childHeaders = new HeaderCollection();
        childHeaders.appendValue(HeaderNameCatalog.getName(8), new ContentType(cs));
        childHeaders.formatValue(HeaderNameCatalog.getName(4), charset);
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
        dispose();
    }

    /**
    * For internal use.
    *  Maps a name taken from the signature to the value used in the multipart content type.
    */

    private static String getBodyEncodingName(Signer signature) {
        {
            String encodingName = "nn";
            if (signature != null && signature.getAlgorithm() != null && signature.getAlgorithm().getIdentifier() != null) {
                {
                    encodingName = signature.getAlgorithm().getIdentifier().getName();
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
        mimeEntity = null;
        sourceStream = null;
        SignatureGuard.check(signature, StringDecoder.decode(new byte[]{}));
        EncryptedEnvelopeBuilder em = createEnvelope();
        HeaderCollection hdrs = em.getHeaderStore().getHeaderCollection();
        em.getHeaderStore().setHeaderCollection(new HeaderCollection());
        Object[] boundariesArray = new Object[] { null };
        byte[] buff = em.toEmlBytes(boundariesArray);
        em.getHeaderStore().setHeaderCollection(hdrs);
        em.getHeaders().remove(boundaryKey);
        em.boundaries = (ArrayList2<String>)boundariesArray[0];
        String boundary = StringHelper.concat(new String[]{StringDecoder.decode(new byte[]{}), "_", ClassId.newId().toString()});
        em.boundaries.insertItem(0, boundary);
        ContentType signatureContentType = new ContentType(StringHelper.concat(new String[] {StringDecoder.decode(new byte[]{}) + getBodyEncodingName(signature).toLowerCase() 
                        + StringDecoder.decode(new byte[]{}), boundary, "\"" }));
        if (em.getHeaders().contains(StringDecoder.decode(new byte[]{})))
        {
            em.getHeaders().replaceValue(StringDecoder.decode(new byte[]{}), signatureContentType);
        }
        else
        {
            em.getHeaders().appendValue(StringDecoder.decode(new byte[]{}), signatureContentType);
        }
        byte[] attachmentSignedContent = CmsCrypto.sign(buff, signature, true);
        Attachment attachment = new Attachment(new MemoryStream(attachmentSignedContent), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        ContentDisposition cd = new ContentDisposition();
        cd.setFileName(StringDecoder.decode(new byte[]{}));
        attachment.getMimePart().setContentDisposition(cd);
        em.unSubscribeFromEvents();
        em.attachments.addItem(attachment);
        return em;
    }

    /**
    * For Public use.
    *  Signs the message, with a detached or an opaque signature.
    */

    public MailMessage attachSignature(byte[] certificateRawData, String certificatePass, boolean isDetachedSignature) {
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
        mimeEntity = null;
        sourceStream = null;
        Object[] boundariesArray = new Object[] { null };
        byte[] buff = toEmlBytes(boundariesArray);
        byte[] signatureContent = CmsCrypto.sign(buff, signature, false);
        EncryptedEnvelopeBuilder em = new EncryptedEnvelopeBuilder();
        em.setHeaderStore(headerStore);
        applyAttachmentHeaders(em, contentIdSuffix);
        em.attachments = new AttachmentCollection();
        Attachment attachment = new Attachment(new MemoryStream(signatureContent), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        em.unSubscribeFromEvents();
        em.attachments.addItem(attachment);
        return em;
    }

    private static void applyAttachmentHeaders(MailMessage em, String contentId) {
        ContentType ct = new ContentType(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{contentId}));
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
        em.getHeaders().remove(boundaryKey);
    }
}
