package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.pkcs7.DataSource;
import com.belvovio.parser.internal.c.a.e.internal.pkcs7.SignerInfo;
import com.belvovio.parser.internal.c.a.e.internal.pkcs7.SignerInfoCollection;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.email.core.mail.system.EventArgs;
import com.belvovio.parser.internal.email.core.mail.system.IDisposable;
import com.belvovio.parser.internal.email.core.mail.system.collections.generic.IGenericEnumerable;
import com.belvovio.parser.internal.email.core.mail.system.collections.generic.IGenericEnumerator;
import com.belvovio.parser.internal.email.core.mail.system.collections.generic.List;
import com.belvovio.parser.internal.email.core.mail.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.email.core.mail.system.exceptions.CryptographicException;
import com.belvovio.parser.internal.email.core.mail.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.email.core.mail.system.exceptions.NotSupportedException;
import com.belvovio.parser.internal.email.core.mail.system.io.MemoryStream;
import com.belvovio.parser.internal.email.core.mail.system.io.Stream;
import com.belvovio.parser.internal.email.core.mail.system.security.cryptography.X509Certificate2;

import java.io.Closeable;

public class MailMessage extends MessageBase implements IMessage, IPreferredTextEncodingProvider, IDisposable, IGenericEnumerable<MailMessage>, Closeable {
	private static final String encodedLiteral = ByteStringDecoder.decode((byte[]) new byte[] {});
    private static final String otherEncodedLiteral = ByteStringDecoder.decode((byte[]) new byte[] {});

	AlternateViewCollection alternateViews = new AlternateViewCollection();
	AttachmentCollection attachments = new AttachmentCollection();
	LinkedResourceCollection linkedResources = new LinkedResourceCollection();
	String textBody;
	String htmlBody;
    boolean bodyIsHtml;
	boolean disposed;
    private AlternateView alternateView;
	boolean embeddedFlag;

	Stream sourceStream;
	private MimeMessage cachedDocument;
    private MailAddress sender;
    private MailboxInfo itemMailbox;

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

	// Yields the message itself exactly once.
	private static class MailMessageEnumerator implements IGenericEnumerator {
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
			if (consumed)
				return false;

			consumed = true;
			return true;
		}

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

		@Override
		public Object next() {
			return getMessage();
		}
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
