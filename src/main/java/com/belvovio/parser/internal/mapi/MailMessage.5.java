package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.io.FileUtil;
import com.belvovio.parser.internal.c.a.e.internal.pkcs7.DataSource;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.system.IDisposable;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.List;
import com.belvovio.parser.internal.c.a.e.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.e.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.e.system.exceptions.FileNotFoundException;
import com.belvovio.parser.internal.c.a.e.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.e.system.io.FileStream;
import com.belvovio.parser.internal.c.a.e.system.io.MemoryStream;
import com.belvovio.parser.internal.c.a.e.system.io.Stream;
import com.belvovio.parser.internal.c.a.e.system.security.RSACryptoServiceProvider;
import com.belvovio.parser.internal.c.a.e.system.security.cryptography.X509Certificate2;

import java.io.Closeable;
import java.io.InputStream;
import java.util.Iterator;

/**
 * Email message model that keeps the message body, shared metadata and nested parts together.
 */
public class MailMessage extends MimeEntity implements IMessage, IPreferredTextEncodingProvider, IDisposable, IGenericEnumerable<MailMessage>, Closeable {
    private static final String encryptedMediaType = StringDecoder.decode(new byte[]{});
    private static final String secondEncryptedMediaType = StringDecoder.decode(new byte[]{});
    private static final String thirdEncryptedMediaType = StringDecoder.decode(new byte[]{});
    private static final String decryptedSignedHeaderValue = StringDecoder.decode(new byte[]{});
    private static final String encryptedHeaderValue = StringDecoder.decode(new byte[]{});
    AlternateViewCollection alternateViews = new AlternateViewCollection();
    AttachmentCollection attachments = new AttachmentCollection();
    LinkedResourceCollection linkedResources = new LinkedResourceCollection();
    String textBody;
    String htmlBody;
    boolean bodyIsHtml;
    MailMessageProperties mimeEntity;
    private AlternateView alternateView;
    boolean embeddedFlag;
    List<String> boundaries = new List<String>();
    Stream sourceStream;
    boolean loaded = false;
    private MimeMessage cachedDocument;
    private MailAddress sender;
    private ConversionProgressEventHandler progressHandler;

    /*
     * Enumerator that yields the owning message once.
     */
    private static class MailMessageEnumerator implements IGenericEnumerator {

        private final MailMessage owner;
        private boolean consumed;

        public MailMessageEnumerator(MailMessage owner) {
            this.owner = owner;
            this.consumed = false;
        }

        //region IEnumerator<MailMessage>

        public final MailMessage getMessage() {
            return owner;
        }

        //endregion

        //region IEnumerator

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

        //endregion

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return getMessage();
        }
    }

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

}
