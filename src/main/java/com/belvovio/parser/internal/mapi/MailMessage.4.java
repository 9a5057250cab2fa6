package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.encoding.TextLineBuilder;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.GUID;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.system.DateTime;
import com.belvovio.parser.internal.c.a.e.system.IDisposable;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.List;
import com.belvovio.parser.internal.c.a.e.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.e.system.io.MemoryStream;
import com.belvovio.parser.internal.c.a.e.system.io.Stream;
import com.belvovio.parser.internal.c.a.e.system.security.cryptography.X509Certificate2;

import java.io.Closeable;
import java.io.OutputStream;

/**
 * Represents an e-mail message.
 */
public class MailMessage extends MessageBase implements IMessage, IPreferredTextEncodingProvider, IDisposable,
        IGenericEnumerable<MailMessage>, Closeable {
    private static final String textConstant = ByteStringDecoder.decode(new byte[] {});
    private static final String contentTypeArgument = ByteStringDecoder.decode(new byte[] {});
    private static final String strippedHeaderName = ByteStringDecoder.decode(new byte[] {});

    private Object lockObject = new CachedValueHolder();
    AlternateViewCollection alternateViews = new AlternateViewCollection();
    AttachmentCollection attachments = new AttachmentCollection();
    LinkedResourceCollection linkedResources = new LinkedResourceCollection();
    String htmlBody;
    TextEncoding bodyEncoding;
    boolean bodyIsHtml;
    boolean disposed;
    MessageState mimeEntity;
    int deliveryNotificationOptions = 0;
    TextEncoding defaultEncoding;
    private AlternateView alternateView;
    boolean embeddedFlag;
    List<String> boundaries = new List<String>();
    Stream sourceStream;
    boolean loaded = false;
    private MimeMessage cachedDocument;

    private static class MailMessageEnumerator implements IGenericEnumerator {
        private final MailMessage owner;
        private boolean consumed;

        public MailMessageEnumerator(MailMessage owner) {
            this.owner = owner;
            consumed = false;
        }

        /**
         * Gets the message.
         *
         * @return The message.
         */
        public final MailMessage getMessage() {
            return owner;
        }

        /**
         * Gets a value indicating whether this instance has next.
         *
         * @return true if this instance has next; otherwise, false.
         */
        @Override
        public final boolean hasNext() {
            if (consumed) {
                return false;
            }
            consumed = true;
            return true;
        }

        /**
         * Resets this instance.
         */
        @Override
        public final void reset() {
            consumed = false;
        }

        @Override
        public final void dispose() {
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        /**
         *  Returns value of current item.
         *
         * @return The object.
         */
        @Override
        public Object next() {
            return getMessage();
        }
    }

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
}
