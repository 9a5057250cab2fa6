package com.aspose.email;

import com.belvovio.parser.internal.core.common.engine.system.DateTime;
import com.belvovio.parser.internal.core.common.engine.system.Disposable;
import com.belvovio.parser.internal.core.common.engine.system.collections.generic.ArrayList2;
import com.belvovio.parser.internal.core.common.engine.system.collections.generic.Enumerable;
import com.belvovio.parser.internal.core.common.engine.system.collections.generic.Enumerator;
import com.belvovio.parser.internal.core.common.engine.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.common.engine.system.exceptions.EmptyPathException;
import com.belvovio.parser.internal.core.common.engine.system.exceptions.FileNotFoundException;
import com.belvovio.parser.internal.core.common.engine.system.exceptions.SignatureNotFoundException;
import com.belvovio.parser.internal.core.common.engine.system.io.FileStreamHandle;
import com.belvovio.parser.internal.core.common.engine.system.io.MemoryStream;
import com.belvovio.parser.internal.core.common.engine.system.io.Stream;
import com.belvovio.parser.internal.core.common.engine.system.security.RsaKey;
import com.belvovio.parser.internal.core.common.engine.system.security.cryptography.CertificateHolder;
import com.belvovio.parser.internal.core.common.engine.util.crypto.DecryptionKey;
import com.belvovio.parser.internal.core.common.engine.util.files.FileHelper;
import com.belvovio.parser.internal.core.common.engine.util.primitives.ClassId;
import com.belvovio.parser.internal.core.common.engine.util.primitives.DoubleParser;
import com.belvovio.parser.internal.core.common.engine.util.primitives.RandomSource;
import com.belvovio.parser.internal.core.common.engine.util.primitives.StringHelper;
import com.belvovio.parser.internal.core.common.engine.util.text.TextEncoding;

import java.io.Closeable;
import java.io.InputStream;

/**
 * <p>Represents an email message.</p>
 */
public class MailMessage extends MailObjectBase implements IMessage, IPreferredTextEncodingProvider, Enumerable<MailMessage>, Disposable, Closeable {
    /**
     * @paragraph:*
     * Alternate views of the message.
     *
     */
    AlternateViewCollection alternateViews = new AlternateViewCollection();
    /**
     * @paragraph:*
     * Attachments of the message.
     *
     */
    AttachmentCollection attachments = new AttachmentCollection();
    /**
     * @paragraph:*
     * Text encoding of the message.
     *
     */
    TextEncoding bodyEncoding;
    /**
     * @paragraph:*
     * Header storage for the message.
     *
     */
    HeaderStore headerStore;

    private String[] headerFieldNames;
    private AlternateView alternateView;
    boolean isDisposed = false;
    private HeaderParseResult mimeEntity;
    private ConversionProgressEventHandler progressHandler;
    /**
     * @paragraph:*
     * Cached source stream; cleared before encryption.
     *
     */
    Stream sourceStream;

    // Media types that mark encrypted content.
    private static final String encryptedMediaType = StringDecoder.decode(new byte[]{});
    private static final String alternateEncryptedMediaType = StringDecoder.decode(new byte[]{});
    private static final String messageEncryptedMediaType = StringDecoder.decode(new byte[]{});
    // Values applied to decrypted signed messages and to encrypted envelopes.
    private static final String decryptedSignedValue = StringDecoder.decode(new byte[]{});
    private static final String encryptedEnvelopeValue = StringDecoder.decode(new byte[]{});

    private final String userAgent = StringHelper.concat(new String[]{ClassId.newId().toString(), StringDecoder.decode(new byte[]{}), DateTime.now().format(),
            StringDecoder.decode(new byte[]{}), DoubleParser.format(new RandomSource().next())});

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
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return getMessage();
        }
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
        return isSignedStream(Stream.fromJava(stream));
    }

    /**
     * Checks whether the stream holds a signed message.
     */
    static boolean isSignedStream(Stream s) {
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
            EmlSaveOptions emlOpts = SaveOptions.getDefaultEml();
            if (!getOriginalIsTnef()) {
                emlOpts.setPreserveSignedContent(true);
            }
            saveToStream(ms, emlOpts);
            MessageSignature msgSig = new MessageSignature();
            if (!msgSig.loadFromStream(ms)) {
                if (msgSig.getError() != null)
                    throw msgSig.getError();
                throw new SignatureNotFoundException(StringDecoder.decode(new byte[]{}));
            }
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

            ContentType contentType = getHeaders().get_Item(StringDecoder.decode(new byte[]{})) != null ? new ContentType(getHeaders().get_Item(StringDecoder.decode(new byte[]{}))) : new ContentType();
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

            if (hasBody == false)
                throw new SignatureNotFoundException(StringDecoder.decode(new byte[]{}));

            byte[] rawContent = CmsCrypto.unwrap(contentStream.toArray(), (DecryptionKey) null);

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
            if (rawContent == null) {
                throw new SignatureNotFoundException(StringDecoder.decode(new byte[]{}));
            }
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

        mimeEntity = null;
        sourceStream = null;
        Object[] tnefHolderCollectionRef = new Object[1];
        byte[] rawContent = toEmlBytes(tnefHolderCollectionRef);
        ArrayList2 tnefHolderCollection = (ArrayList2) tnefHolderCollectionRef[0];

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
        return checker.check(this);
    }

    /**
     * Returns an enumerator over this message.
     *
     * @return An enumerator that yields this message once.
     */
    @Override
    public final Enumerator<MailMessage> iterator() {
        return new MessageEnumerator(this);
    }

    /**
     * Raises the progress changed event.
     *
     * @param details Details of message processing progress.
     */
    final void raiseProgress(ProgressEventHandlerInfo details) {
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
        HeaderValidator.validate(headerState, StringDecoder.decode(new byte[]{}));
        headerStore.merge(headerState);
    }

    /**
     * Load email headers into headerStore.
     *
     * @param stream The stream you wish to load.
     */
    final void loadHeaders(Stream stream) {
        HeaderParseResult parser = new HeaderParser(stream).parse();

        headerStore = new HeaderStore(parser != null ? parser.getHeaders() : new HeaderCollection());
    }

}
