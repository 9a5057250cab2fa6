package com.aspose.email;

import com.belvovio.parser.internal.shaded.vendor.email.impl.base.NumberFormatter;
import com.belvovio.parser.internal.shaded.vendor.email.impl.base.NumberGenerator;
import com.belvovio.parser.internal.shaded.vendor.email.impl.base.StringHelper;
import com.belvovio.parser.internal.shaded.vendor.email.impl.base.UniqueId;
import com.belvovio.parser.internal.shaded.vendor.email.impl.streams.StreamBuffer;
import com.belvovio.parser.internal.shaded.vendor.email.impl.text.TextEncoding;
import com.belvovio.parser.internal.shaded.vendor.email.impl.types.TypeHelper;
import com.belvovio.parser.internal.shaded.vendor.email.system.DateTime;
import com.belvovio.parser.internal.shaded.vendor.email.system.Disposable;
import com.belvovio.parser.internal.shaded.vendor.email.system.collections.generic.ArrayList2;
import com.belvovio.parser.internal.shaded.vendor.email.system.collections.generic.GenericEquatable;
import com.belvovio.parser.internal.shaded.vendor.email.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.shaded.vendor.email.system.io.ByteArrayStream;
import com.belvovio.parser.internal.shaded.vendor.email.system.io.StreamTextReader;
import com.belvovio.parser.internal.shaded.vendor.email.system.io.StreamWrapper;

import java.io.Closeable;
import java.util.Iterator;

public class MailMessage extends MailMessageBase implements IMessage, IPreferredTextEncodingProvider, GenericEquatable<MailMessage>, Disposable, Closeable
{	

	private final String userAgent = StringHelper.concat(new String[]{UniqueId.create().toString(),
			ByteStringDecoder.decode(new byte[]{}),
			DateTime.now().format(),
			ByteStringDecoder.decode(new byte[]{}),
			NumberFormatter.format(new NumberGenerator().next())});
	
	private static final String constantText = ByteStringDecoder.decode(new byte[]{});
	
	AlternateViewCollection alternateViews = new AlternateViewCollection();
	
	/**
	 * Text plain body.
	 */
	String plainTextBody;
	
	/**
	 * Html body.
	 */
	String htmlBody;
	
	/**
	 * Body encoding information.
	 */
	TextEncoding bodyEncoding;
	
	/**
	 * This variable determines whether body is Html or not.
	 */
	boolean bodyHtml;
	
	MessageHeaderState headerStore;
	
	private String[] headerFieldNames;
	private DefaultMediaType tnefMessage;
	
	ArrayList2<String> boundaries = new ArrayList2<String>();

	private boolean disposedFlag;

	private boolean isDisposed = false;
	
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

}
