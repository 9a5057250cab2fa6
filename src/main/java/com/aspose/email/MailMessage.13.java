package com.aspose.email;

import com.belvovio.parser.internal.shared.aspose.engine.impl.cms.CertificateCollection;
import com.belvovio.parser.internal.shared.aspose.engine.impl.cms.CertificateEntry;
import com.belvovio.parser.internal.shared.aspose.engine.impl.cms.ContentInfo;
import com.belvovio.parser.internal.shared.aspose.engine.impl.lang.TypeHelper;
import com.belvovio.parser.internal.shared.aspose.engine.impl.text.TextEncoding;
import com.belvovio.parser.internal.shared.aspose.engine.impl.util.ClassId;
import com.belvovio.parser.internal.shared.aspose.engine.impl.util.DoubleParser;
import com.belvovio.parser.internal.shared.aspose.engine.impl.util.NumberSource;
import com.belvovio.parser.internal.shared.aspose.engine.impl.util.StringHelper;
import com.belvovio.parser.internal.shared.aspose.engine.system.DateTime;
import com.belvovio.parser.internal.shared.aspose.engine.system.Disposable;
import com.belvovio.parser.internal.shared.aspose.engine.system.collections.generic.ArrayList2;
import com.belvovio.parser.internal.shared.aspose.engine.system.collections.generic.Enumerable;
import com.belvovio.parser.internal.shared.aspose.engine.system.collections.generic.Enumerator;
import com.belvovio.parser.internal.shared.aspose.engine.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.shared.aspose.engine.system.exceptions.CryptographicException;
import com.belvovio.parser.internal.shared.aspose.engine.system.exceptions.FormatException;
import com.belvovio.parser.internal.shared.aspose.engine.system.exceptions.NotSupportedException;
import com.belvovio.parser.internal.shared.aspose.engine.system.exceptions.SystemException;
import com.belvovio.parser.internal.shared.aspose.engine.system.io.MemoryStream;
import com.belvovio.parser.internal.shared.aspose.engine.system.io.StreamWrapper;
import com.belvovio.parser.internal.shared.aspose.engine.system.security.cryptography.Certificate;

import java.io.Closeable;

public class MailMessage extends MailMessageBase implements IMessage, IPreferredTextEncodingProvider, Enumerable<MailMessage>, Disposable, Closeable
{
    private final String userAgent = StringHelper.concat(new String[] { ClassId.getInstance().toString(), ByteStringDecoder.decode(new byte[] {}),
            DateTime.getCurrent().format(), ByteStringDecoder.decode(new byte[] {}), DoubleParser.format(new NumberSource().next()) });
    private static final String emptyText = ByteStringDecoder.decode(new byte[] {});
    private static final String emptyText2 = ByteStringDecoder.decode(new byte[] {});
    private static final String boundaryKey = ByteStringDecoder.decode(new byte[] {});
    AlternateViewCollection alternateViews = new AlternateViewCollection();
    TextEncoding bodyEncoding;
    boolean disposed;
    MessageHeaderState headerStore;
    private AlternateView alternateView;
    boolean detectEncoding;
    ArrayList2<String> boundaries = new ArrayList2<String>();
    StreamWrapper sourceStream;
    boolean processed = false;

    private static class MessageEnumerator implements Enumerator
    {
        private final MailMessage message;
        private boolean consumed;

        public MessageEnumerator(MailMessage message)
        {
            this.message = message;
            consumed = false;
        }

        public final MailMessage getMessage()
        {
            return message;
        }

        @Override
        public final boolean hasNext()
        {
            if (consumed)
            {
                return false;
            }
            else
            {
                consumed = true;
                return true;
            }
        }

        @Override
        public final void reset()
        {
            consumed = false;
        }

        @Override
        public final void dispose()
        {
        }

        @Override
        public  void remove()
    {
        throw new UnsupportedOperationException();
    }
        @Override
        public Object next()
        {
            return getMessage();
        }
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
