/*
 * Wraps one attachment's content in a MimePart content holder and exposes the holder's stream,
 * content ID, content type and transfer encoding. The no-argument constructor creates the holder,
 * and every other constructor chains to it. Content can come from streams, files, text or raw
 * bytes. Text is encoded with an explicit or resolved character set and stored as an in-memory
 * stream. Saving copies the holder's stream into a target stream or file. Disposal releases the
 * holder once and sets a flag that makes the stream accessors throw ObjectDisposedException.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.mapi.internal.util.GcHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.c.a.e.internal.util.MailboxUri;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.IDisposable;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.exceptions.ObjectDisposedException;
import com.belvovio.parser.internal.mapi.system.io.FileStream;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;
import com.belvovio.parser.internal.mapi.system.io.Stream;

import java.io.Closeable;

public abstract class AttachmentBase extends Object implements IDisposable, Closeable {
	/**
	 * Starts at -1 and is set back to -1 whenever replaceStream installs a new stream.
	 */
	int contentIndex = -1;
	private MimePart contentHolder;
	/**
	 * When true, isEmptyContent reports the content as empty whatever the holder contains.
	 */
	private boolean forceEmpty;
	/**
	 * Checked by getStream, replaceStream and copyStreamIn, and set only by dispose(boolean).
	 */
	boolean disposed;

	protected AttachmentBase() {
		// Every other constructor chains here, so the holder exists before any content is set on
		// it.
		setContentHolder(new MimePart());
	}

	protected AttachmentBase(java.io.InputStream contentStream, String name, String mediaType) {
		// The InputStream overloads only adapt the Java stream with Stream.fromJava and delegate
		// to the matching Stream overload.
		this(Stream.fromJava(contentStream), name, mediaType);
	}

	protected AttachmentBase(Stream contentStream, String name, String mediaType) {
		this();
		getContentHolder().setContent(contentStream, name, mediaType);
	}

	protected AttachmentBase(String fileName) {
		this();
		loadFile(fileName, StringHelper.EMPTY);
	}

	protected AttachmentBase(String fileName, String mediaType) {
		this();
		loadFile(fileName, mediaType);
	}

	protected AttachmentBase(String fileName, ContentType contentType) {
		this();
		// Unlike loadFile, loadContent may hand an open file stream to the holder.
		loadContent(fileName, contentType);
	}

	protected AttachmentBase(java.io.InputStream contentStream) {
		this(Stream.fromJava(contentStream));
	}

	AttachmentBase(Stream contentStream) {
		this();
		getContentHolder().setContentStream(contentStream);
	}

	protected AttachmentBase(java.io.InputStream contentStream, String mediaType) {
		this(Stream.fromJava(contentStream), mediaType);
	}

	AttachmentBase(Stream contentStream, String mediaType) {
		this();
		getContentHolder().setContent(contentStream, null, mediaType);
	}

	protected AttachmentBase(java.io.InputStream contentStream, ContentType contentType) {
		this(Stream.fromJava(contentStream), contentType);
	}

	AttachmentBase(Stream contentStream, ContentType contentType) {
		this();
		getContentHolder().setContent(contentStream, contentType);
	}

	public final java.io.InputStream getContentStream() {
		// The stream comes from getStream, so reading it from a disposed attachment throws.
		return Stream.toJava(getStream(), true);
	}

	/* package */Stream getStream() {
		if (disposed)
			throw new ObjectDisposedException(ObjectHelper.getType(this).getName());
		return getContentHolder().getContentStream();
	}

	public final void setContentStream(java.io.InputStream value) {
		replaceStream(Stream.fromJava(value));
	}

	/* package */void replaceStream(Stream stream) {
		// The disposed check comes before the null check, so a disposed attachment throws
		// ObjectDisposedException even for a null argument.
		if (disposed)
			throw new ObjectDisposedException(ObjectHelper.getType(this).getName());
		if (stream == null)
			throw new ArgumentNullException(StringDecoder.decode(new byte[]{}),
					StringDecoder.decode(new byte[]{}));
		getContentHolder().setContentStream(stream);
		contentIndex = -1;
	}

	protected String generateContentId() {
		return Guid.newGuid().toString();
	}

	public final String getContentId() {
		String contentId = getContentHolder().getContentId();
		// An attachment without an ID gets a fresh GUID-based one, stored through setContentId, so
		// later calls return that same value.
		if (StringHelper.isNullOrEmpty(contentId)) {
			String newContentId = generateContentId();
			setContentId(newContentId);
			return newContentId;
		}
		// Stored IDs are wrapped in angle brackets, and this strips exactly one pair: "<abc>"
		// gives "abc", while "abc" or "<abc" come back unchanged.
		if (contentId.length() >= 2 && contentId.charAt(0) == '<' && contentId.charAt(contentId.length() - 1) == '>')
			return contentId.substring(1, 1 + (contentId.length() - 2));
		return contentId;
	}

	public final void setContentId(String value) {
		// A null or empty value clears the stored ID instead of storing brackets around nothing.
		if (StringHelper.isNullOrEmpty(value))
			getContentHolder().setContentId((String) null);
		else {
			value = StringHelper.trim(value, new char[]{});
			// Inner angle brackets become underscores so the added outer pair is the only one; for
			// example, "a<b>" is stored as "<a_b_>" and read back by getContentId as "a_b_".
			value = StringHelper.replace(value, '<', '_');
			value = StringHelper.replace(value, '>', '_');
			getContentHolder().setContentId(StringHelper.concat(new String[]{"<", value, ">"}));
		}
	}

	public HeaderCollection getHeaders() {
		return getContentHolder().getHeaders();
	}

	public final ContentType getContentType() {
		return getContentHolder().getContentType();
	}

	public final void setContentType(ContentType value) {
		getContentHolder().setContentType(value);
	}

	public final int getTransferEncoding() {
		return getContentHolder().getTransferEncoding();
	}

	public final void setTransferEncoding(int value) {
		getContentHolder().setTransferEncoding(value);
	}

	/* package */final MailboxUri getContentIdHeader() {
		MailboxUri contentIdHeader = null;
		// out-parameter holder for the parse result
		MailboxUri[] refContentIdHeader = {contentIdHeader};
		// tryParse reports success through its return value and delivers the parsed value through
		// the one-element array; a raw ID that fails to parse yields null.
		if (!MailboxUri.tryParse(getContentHolder().getRawContentId(), 0, refContentIdHeader))
			return null;
		contentIdHeader = refContentIdHeader[0];
		return contentIdHeader;
	}

	/* package */final void setContentIdFrom(MailboxUri contentId) {
		if (contentId != null) {
			// An encoded MailboxUri is stored in its encoded form, otherwise as its plain value;
			// null clears the raw ID.
			getContentHolder().setRawContentId(contentId.isEncoded() ? contentId.getEncodedValue() : contentId.getValue());
		} else {
			getContentHolder().setRawContentId((String) null);
		}
	}

	/* package */final MimePart getContentHolder() {
		return contentHolder;
	}

	/* package */final void setContentHolder(MimePart value) {
		contentHolder = value;
	}

	/* package */final boolean isEmptyContent() {
		// Content counts as empty when the media type matches a fixed pattern and the holder has
		// no stream or a zero-length one; otherwise the forceEmpty flag decides.
		if (this.getContentType() != null && this.getContentType().getMediaType() != null
				&& StringHelper.matches(this.getContentType().getMediaType(), StringDecoder
				.decode(new byte[]{}))
				&& (this.getContentHolder().getContentStream() == null || this.getContentHolder().getContentStream().getLength() == 0))
			return true;
		return forceEmpty;
	}

	/* package */final void setForceEmpty(boolean value) {
		forceEmpty = value;
	}

	void copyStreamIn(Stream value) {
		// The argument is checked before the disposed flag.
		if (value == null)
			throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));

		if (disposed)
			throw new ObjectDisposedException(ObjectHelper.getType(this).getName());

		// reset content holder read offset
		getContentHolder().resetReadOffset();
		// read the first 128 bytes
		byte[] header = new byte[128];
		// resetReadOffset makes this read start at the beginning; the 128 bytes are only
		// inspected, and the seek below repositions the stream.
		getContentHolder().getContentStream().read(header, 0, 128);
		// skip those bytes when they form a recognized header
		getContentHolder().getContentStream().seek(TextCodec.isValidHeader(header) ? 128 : 0, 0);
		StreamUtils.copyStream(getContentHolder().getContentStream(), value);
		// rewind the source stream
		getContentHolder().getContentStream().seek(0, 0);
	}

	public void save(java.io.OutputStream stream) {
		// The caller's OutputStream is written through a DeferredStreamWriter whose writeTo
		// receives an internal Stream and fills it with saveStream.
		com.belvovio.parser.internal.mapi.internal.streamcopy.StreamWriterRunner
				.run(new com.belvovio.parser.internal.c.a.e.internal.streamcopy.DeferredStreamWriter(stream) {
					@Override
					public void writeTo(Stream stream) {
						saveStream(stream);
					}
				});
	}

	void saveStream(Stream stream) {
		// Copying happens first; with a metered license the operation is then tracked.
		copyStreamIn(stream);

		if (LicenseHelper.isMeteredLicense()) {
			Metered.trackOperation();
		}
	}

	public void save(String fileName) {
		// A null or empty name is rejected before any file is opened.
		if (StringHelper.isNullOrEmpty(fileName)) {
			throw new ArgumentException(
					StringDecoder.decode(new byte[]{}));
		}

		FileStream stream = new FileStream(fileName, 2, 2);
		try {
			saveStream(stream);
			if (LicenseHelper.isMeteredLicense())
				Metered.trackStream(stream);
		} finally {
			if (stream != null) {
				stream.dispose();
			}
		}

	}

	@SuppressWarnings("resource")
	private void loadContent(String fileName, ContentType contentType) {
		if (fileName == null) {
			throw new ArgumentNullException(
					StringDecoder.decode(new byte[]{}));
		}

		if (StringHelper.areEqual(fileName, StringHelper.EMPTY)) {
			throw new ArgumentException(StringHelper.format(
					"The parameter '{0}' cannot be an empty string.", new Object[]{}),
					StringDecoder.decode(new byte[]{}));
		}

		// A media type equal to a fixed value (compared with mode 5) makes the file load as a
		// MailMessage, which is re-serialized into a memory stream that becomes the content.
		if (contentType != null && !StringHelper.isNullOrEmpty(contentType.getMediaType())
				&& StringHelper.areEqual(contentType.getMediaType(), StringDecoder
				.decode(new byte[]{}), (short) 5)) {
			MemoryStream ms = new MemoryStream();
			MailMessage.load(fileName).saveToStream(ms);
			getContentHolder().setContent(ms, contentType);
		} else {
			// Otherwise the opened file stream itself becomes the content and is left open here,
			// handed over to the holder.
			FileStream fs = new FileStream(fileName, 3, 1, 1);
			getContentHolder().setContent(fs, contentType);
			if (LicenseHelper.isMeteredLicense())
				Metered.trackStream(fs);

			if (LicenseHelper.isMeteredLicense())
				Metered.trackOperation();
		}
	}

	@SuppressWarnings("resource")
	private void loadFile(String fileName, String mediaType) {
		if (fileName == null) {
			throw new ArgumentNullException(
					StringDecoder.decode(new byte[]{}));
		}

		if (StringHelper.areEqual(fileName, StringHelper.EMPTY)) {
			throw new ArgumentException(StringHelper.format(
					"The parameter '{0}' cannot be an empty string.", new Object[]{}),
					StringDecoder.decode(new byte[]{}));
		}

		// This is the same mail-message branch as in loadContent, keyed on the media type string
		// instead of a ContentType.
		if (!StringHelper.isNullOrEmpty(mediaType) && StringHelper.areEqual(mediaType, StringDecoder
				.decode(new byte[]{}), (short) 5)) {
			MemoryStream ms = new MemoryStream();
			MailMessage.load(fileName).saveToStream(ms);
			getContentHolder().setContent(ms, null, mediaType);
		} else {

			// Otherwise the file is copied into a memory stream and the file stream is disposed in
			// the finally block, so unlike loadContent no file handle is left with the holder.
			FileStream fs = new FileStream(fileName, 3, 1, 1);
			try {
				MemoryStream ms = new MemoryStream();
				StreamUtils.copyStream(fs, ms);
				getContentHolder().setContent(ms, null, mediaType);

				if (LicenseHelper.isMeteredLicense())
					Metered.trackStream(fs);
			} finally {
				if (fs != null)
					fs.dispose();
			}
		}
	}

	/* package */final void setContentFromString(String s, ContentType hint) {
		writeEncodedText(s, null, hint, -1);
	}

	/* package */final void setTextContent(String text, TextEncoding encoding, String overrideMediaType) {
		// A null or empty override falls back to the plain-text media type.
		String mediaType = StringHelper.isNullOrEmpty(overrideMediaType) ? MediaTypeNames.Text.PLAIN : overrideMediaType;
		writeEncodedText(text, encoding, new ContentType(mediaType), -1);
	}

	/* package */final void setEncodedContent(String text, java.nio.charset.Charset encoding, ContentType hint, int transferEncoding) {
		writeEncodedText(text, TextEncoding.fromCharset(encoding), hint, transferEncoding);
	}

	@SuppressWarnings("resource")
	/* package */void writeEncodedText(String text, TextEncoding encoding, ContentType hint, int transferEncoding) {
		if (text == null) {
			throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
		}

		if (hint == null) {
			throw new ArgumentNullException(
					StringDecoder.decode(new byte[]{}));
		}

		// Any previous content stream is disposed before it is replaced.
		if (getContentHolder().getContentStream() != null)
			getContentHolder().getContentStream().dispose();

		if (encoding == null)
			encoding = resolveEncoding(text, hint);
		// The chosen charset name is written into the caller's ContentType, which is then attached
		// to the content, so the hint object itself is modified.
		hint.setCharSet(encoding.getCharsetName());
		// convert text to byte stream
		byte[] streamBytes = encoding.getBytes(text);
		getContentHolder().setContent(new MemoryStream(streamBytes), hint);
		// -1 means no explicit transfer encoding; in that case 1 is chosen when
		// MimeHeaderEncoder.requiresEncoding reports true for the encoding, else 0.
		if (transferEncoding != -1) {
			getContentHolder().setTransferEncoding(transferEncoding);
		} else {
			getContentHolder().setTransferEncoding(
					MimeHeaderEncoder.requiresEncoding(encoding) ? 1 : 0);
		}
	}

	protected static java.nio.charset.Charset getEncodingFromContent(String contentString, ContentType contentType) {
		// Resolves the encoding as resolveEncoding does and converts the result to a java.nio
		// Charset.
		return EncodingConverter.toCharset(resolveEncoding(contentString, contentType));
	}

	/* package */static TextEncoding resolveEncoding(String content, ContentType contentType) {
		TextEncoding encoding = null;
		// Without a declared charset, text accepted by MimeHeaderEncoder.isSevenBitText gets
		// ASCII, and anything else gets the encoding named by MimeHeaderEncoder.empty.
		if (contentType == null || contentType.getCharSet() == null) {
			if (MimeHeaderEncoder.isSevenBitText(content, false))
				encoding = TextEncoding.getAscii();
			else
				encoding = CodePageHelper2
						.getEncodingByName(MimeHeaderEncoder.empty);

		} else {
			TextEncoding[] refEncoding = {encoding};
			// With a declared charset, a name that EncodingLookup cannot resolve falls back to
			// TextEncoding.getDefault instead of failing.
			boolean found = EncodingLookup.tryGetEncoding(contentType.getCharSet(), refEncoding);
			encoding = refEncoding[0];
			if (!found)
				encoding = TextEncoding.getDefault();

		}
		return encoding;
	}

	/* package */final void setBytes(byte[] bytes) {
		// Raw bytes replace any existing stream, which is disposed first, and get the default
		// content type with a fixed name, a new content disposition with a fixed file name, and
		// transfer encoding 1.
		if (getContentHolder().getContentStream() != null) {
			getContentHolder().getContentStream().dispose();
		}
		ContentType contentType = new ContentType(MediaTypeConstants.DEFAULT_TYPE);
		contentType.setName(StringDecoder.decode(new byte[]{}));
		getContentHolder().setContentDisposition(new ContentDisposition(StringDecoder
				.decode(new byte[]{})));
		getContentHolder().getContentDisposition().setFileName(StringDecoder.decode(new byte[]{}));
		getContentHolder().setContent(new MemoryStream(bytes), contentType);
		getContentHolder().setTransferEncoding(1);
	}

	void reset() {
		// Moves the holder's read position back to the start so the content can be read again.
		getContentHolder().resetReadOffset();
	}

	/* package */abstract MapiAttachment createMapiAttachment(int tag, int mapiTagId, int mapiType, boolean hasData);

	@Override
	public final void dispose() {
		dispose(true);
		// Finalization is suppressed because dispose(true) has already released the managed
		// resources.
		GcHelper.suppressFinalize(this);
	}

	@Override
	public void close() {
		dispose();
	}

	protected void dispose(boolean disposing) {
		// Only the first call with disposing set has any effect; the holder is disposed and
		// dropped, so getContentHolder returns null afterwards.
		if (disposing && !disposed) {
			disposed = true;
			//invoke disposal of referenced managed objects
			getContentHolder().dispose();
			setContentHolder(null);
		}
	}
}
