package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.MailboxUri;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.system.IDisposable;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.List;
import com.belvovio.parser.internal.c.a.e.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.e.system.io.MemoryStream;
import com.belvovio.parser.internal.c.a.e.system.io.Stream;

import java.io.Closeable;
import java.nio.charset.Charset;

/**
 * Mail message.
 */
public class MailMessage extends MessageBase implements IMessage, IPreferredTextEncodingProvider, IDisposable, IGenericEnumerable<MailMessage>, Closeable {
	private static final String LITERAL_ALPHA = StringDecoder.decode(new byte[] {});
	private static final String LITERAL_BETA = StringDecoder.decode(new byte[] {});
	private static final String LITERAL_GAMMA = StringDecoder.decode(new byte[] {});
	private static final String LITERAL_DELTA = StringDecoder.decode(new byte[] {});
	private static final String LITERAL_EPSILON = StringDecoder.decode(new byte[] {});
	private static final String LITERAL_ZETA = StringDecoder.decode(new byte[] {});

	private Object lockObject = new CachedValueHolder();

	/**
	 * Collection alternative mail views.
	 */
	AlternateViewCollection alternateViews = new AlternateViewCollection();

	/**
	 * Collection attachments.
	 */
	AttachmentCollection attachments = new AttachmentCollection();

	/**
	 * Collection linked resources.
	 */
	LinkedResourceCollection linkedResources = new LinkedResourceCollection();

	/**
	 * Mail text body as text only.
	 */
	String textBody;

	/**
	 * Mail text body as html only.
	 */
	String htmlBody;

	/**
	 * Encoding of text body.
	 */
	TextEncoding bodyEncoding;

	boolean isBodyHtml;

	/**
	 * Shows that object is disposed.
	 */
	boolean disposed;

	/**
	 * MIME entity.
	 */
	MailMessageProperties mimeEntity;

	/**
	 * Type of messages delivery notification.
	 */
	int deliveryNotificationOptions = 0;

	/**
	 * Default encoding.
	 */
	TextEncoding defaultEncoding;

	private AlternateView alternateView;

	boolean embeddedFlag;

	/**
	 * List of boundaries that are used in original document.
	 */
	List<String> boundaries = new List<String>();
	
	/**
	 * Message stream.
	 */
	Stream sourceStream;

	private boolean encodingDetected;

	boolean loaded = false;

	private MimeMessage cachedDocument;
	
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
}
