package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.BooleanFormatter;
import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.io.DirectoryUtil;
import com.belvovio.parser.internal.c.a.e.internal.io.FileUtil;
import com.belvovio.parser.internal.c.a.e.internal.io.PathUtil;
import com.belvovio.parser.internal.regex.StringSplitter;
import com.belvovio.parser.internal.c.a.e.system.Array;
import com.belvovio.parser.internal.c.a.e.system.EventArgs;
import com.belvovio.parser.internal.c.a.e.system.IDisposable;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.IGenericCollection;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.List;
import com.belvovio.parser.internal.c.a.e.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.e.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.e.system.exceptions.InvalidDataException;
import com.belvovio.parser.internal.c.a.e.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.e.system.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.e.system.exceptions.ObjectDisposedException;
import com.belvovio.parser.internal.c.a.e.system.io.FileStream;
import com.belvovio.parser.internal.c.a.e.system.io.MemoryStream;
import com.belvovio.parser.internal.c.a.e.system.io.Stream;
import com.belvovio.parser.internal.c.a.e.system.io.StreamReader;

import java.io.Closeable;
import java.io.InputStream;

/**
 * Represents an e-mail message.
 */
public class MailMessage extends MessageBase implements IMessage, IPreferredTextEncodingProvider, IDisposable, IGenericEnumerable<MailMessage>, Closeable {
	private static final String literalText = ByteStringDecoder.decode(new byte[] {});
	private static final String literalName = ByteStringDecoder.decode(new byte[] {});
	private static final String literalValue = ByteStringDecoder.decode(new byte[] {});
	private static final String draftHeader = ByteStringDecoder.decode(new byte[] {});
	String storedText;
	TextEncoding preferredTextEncoding;
	boolean optionFlag;
	boolean disposed;
	MessageContext context;
	boolean embedded;
	Stream sourceStream;

	/**
	 * Enumerates the message itself exactly once.
	 */
	private static class SelfEnumerator implements IGenericEnumerator {
		private final MailMessage message;
		private boolean consumed;

		public SelfEnumerator(MailMessage message) {
			this.message = message;
			consumed = false;
		}

		public final MailMessage getCurrent() {
			return message;
		}

		@Override
		public final boolean hasNext() {
			if (consumed) {
				return false;
			}
			consumed = true;
			return true;
		}

		@Override
		public final void reset() {
			consumed = false;
		}

		@Override
		public final void dispose() {}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

		@Override
		public Object next() {
			return getCurrent();
		}
	}

	/**
	 * Gets or sets a value indicating whether the e-mail message is a draft.
	 */
	public boolean isDraft() {
		boolean draft = false;
		for (String i : getHeaders().getAllKeys()) {
			if (StringHelper.equals(StringHelper.trim(StringHelper.toLowerInvariant(i != null ? i : "")), StringHelper.toLowerInvariant(MailMessage.draftHeader))) {
				String headerValue = TypeHelper.cast((getHeaders().get(i)), String.class);
				if (headerValue == null) {
					headerValue = "";
				}
				String safeHeader = headerValue;
				int integerValue = 0;
				int[] integerValueOutput;
				integerValueOutput = new int[] { integerValue };
				boolean parsed = IntConverter.tryParseInt(safeHeader, integerValueOutput);
				integerValue = integerValueOutput[0];
				if (parsed) {
					draft = ValueConverter.intToBoolean(integerValue);
				} else {
					boolean booleanValue = false;
					boolean[] booleanValueOutput;
					booleanValueOutput = new boolean[] { booleanValue };
					BooleanFormatter.tryParseBoolean(safeHeader, booleanValueOutput);
					draft = booleanValueOutput[0];
				}
				break;
			}
		}
		return draft;
	}
	public void isDraft(boolean value) {
		String key = null;
		for (String i : getHeaders().getAllKeys()) {
			if (StringHelper.equals(StringHelper.trim(StringHelper.toLowerInvariant(i != null ? i : "")), StringHelper.toLowerInvariant(MailMessage.draftHeader))) {
				key = i;
				break;
			}
		}
		if (key != null) {
			getHeaders().remove(key);
		}
		getHeaders().add(MailMessage.draftHeader, value ? "1" : "0");
	}
	/**
	 * Gets the attachment collection of this message, creating it when missing.
	 */
	@Override
	public AttachmentCollection getAttachments() {
		if (disposed) {
			throw new ObjectDisposedException(ObjectHelper.getTypeInfo(this).getFullName());
		}
		if (attachments == null) {
			attachments = new AttachmentCollection();
		}
		return attachments;
	}
	AttachmentCollection attachments = new AttachmentCollection();
	/**
	 * Gets the linked resources of this message, creating the collection when missing.
	 */
	public LinkedResourceCollection getLinkedResources() {
		if (disposed) {
			throw new ObjectDisposedException(ObjectHelper.getTypeInfo(this).getFullName());
		}
		if (linkedResources == null) {
			linkedResources = new LinkedResourceCollection();
		}
		return linkedResources;
	}
	LinkedResourceCollection linkedResources = new LinkedResourceCollection();
	/**
	 * Gets the alternate views of this message, creating the collection when missing.
	 */
	public AlternateViewCollection getAlternateViews() {
		if (disposed) {
			throw new ObjectDisposedException(ObjectHelper.getTypeInfo(this).getFullName());
		}
		if (alternateViews == null) {
			alternateViews = new AlternateViewCollection();
		}
		return alternateViews;
	}
	AlternateViewCollection alternateViews = new AlternateViewCollection();
	/**
	 * Returns Body Type of the Email Message (Text or HTML).
	 * 
	 */
	@Override
	public final int getBodyType() {
		return isBodyHtml() ? 1 : 0;
	}
	public boolean getOriginalIsTnef() {
		return encodingState != null;
	}
	public final IGenericCollection<MailAddress> getCc() {
		return getCC();
	}
	/**
	 * Sets the sender; only MailAddress values are accepted.
	 */
	@Override
	public final void setFrom(IMailAddress value) {
		if (!(value instanceof MailAddress)) {
			throw new ArgumentException(ByteStringDecoder.decode(new byte[] {}));
		}
		this.setFrom(TypeHelper.cast(value, MailAddress.class));
	}
	final MessageContext getContext() {
		return context;
	}
	final MsgAttachmentHandler getEncodingState() {
		return encodingState;
	}
	final void setEncodingState(MsgAttachmentHandler encodingState) {
		this.encodingState = encodingState;
	}
	private MsgAttachmentHandler encodingState;
	/**
	 * Loads a message from a file.
	 */
	public static MailMessage load(String fileName) {
		if (StringHelper.isNullOrEmpty(fileName)) {
			throw new ArgumentNullException(ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}));
		}
		FileStream fs = FileUtil.openForRead(fileName);
		try {
			MailMessage rv = loadFromStream(fs);
			if (Metering.isEnabled()) {
				Metered.recordStream(fs);
			}
			return rv;
		} finally {
			if (fs != null) {
				fs.dispose();
			}
		}
	}
	/**
	 * Loads message from java.io.InputStream.
	 */
	public static MailMessage load(InputStream stream) {
		return loadFromStream(Stream.fromJava(stream));
	}
	static MailMessage loadFromStream(Stream stream) {
		MailMessage rv = loadMessage(stream, (LoadOptions) null);
		if (Metering.isEnabled()) {
			Metered.recordLoad();
		}
		return rv;
	}
	/**
	 * Loads a message from a stream without metering.
	 */
	static MailMessage loadUnmetered(Stream stream) {
		return loadMessage(stream, (LoadOptions) null);
	}
	public static MailMessage load(String fileName, LoadOptions loadOptions) {
		FileStream fs = FileUtil.openForRead(fileName);
		try {
			loadOptions.metered = true;
			long length = fs.getLength();
			MailMessage mailMessage = loadMessage(fs, loadOptions);
			if (Metering.isEnabled()) {
				Metered.recordLength(length);
			}
			return mailMessage;
		} finally {
			if (fs != null) {
				fs.dispose();
			}
		}
	}
	/**
	 * Load message from java.io.InputStream.
	 */
	public static MailMessage load(InputStream stream, LoadOptions loadOptions) {
		return loadFromStreamWithOptions(Stream.fromJava(stream), loadOptions);
	}
	static MailMessage loadFromStreamWithOptions(Stream stream, LoadOptions loadOptions) {
		loadOptions.metered = true;
		return loadMessage(stream, loadOptions);
	}
	/**
	 * Loads a message from a stream with the given options without setting the metered flag.
	 */
	static MailMessage loadUnmeteredWithOptions(Stream stream, LoadOptions loadOptions) {
		return loadMessage(stream, loadOptions);
	}
	/**
	 * Stream must be in the provided state (not disposed) at the end of execution
	 */
	private static MailMessage loadMessage(Stream stream, LoadOptions loadOptions) {
		LoadOptions[] optionsHolder;
		optionsHolder = new LoadOptions[] { loadOptions };
		MailMessage.validateLoadOptions(stream, optionsHolder);
		loadOptions = optionsHolder[0];
		MailMessage message = null;
		switch (MailMessage.knownHeaders.indexOf(loadOptions.getMessageFormat().toString())) {
			case 0:
				message = MailMessage.loadEml(stream, TypeHelper.cast(loadOptions, EmlLoadOptions.class));
				break;
			case 1:
				message = MailMessage.loadMsg(stream, TypeHelper.cast(loadOptions, MsgLoadOptions.class));
				break;
			case 2:
				message = MailMessage.loadMhtml(stream, TypeHelper.cast(loadOptions, MhtmlLoadOptions.class));
				break;
			case 3:
				message = MailMessage.loadEmlx(stream);
				break;
			case 4:
				message = MailMessage.loadHtml(stream, TypeHelper.cast(loadOptions, HtmlLoadOptions.class));
				break;
			case 5:
				message = MailMessage.loadMapi(stream);
				break;
			default:
				throw new FormatNotSupportedException(ByteStringDecoder.decode(new byte[] {}));
		}
		message.setEmbeddedFlag(loadOptions.isEmbedded());
		if (loadOptions.metered && Metering.isEnabled()) {
			Metered.recordLoad();
		}
		if (message.getAlternateViews().findByContentType(AmpMessage.contentType) != null) {
			return message.toAmpMessage();
		} else {
			return message;
		}
	}
	private static void validateLoadOptions(Stream stream, LoadOptions[] loadOptions) {
		if (stream == null) {
			throw new ArgumentNullException(ByteStringDecoder.decode(new byte[] {}));
		}
		if (!stream.canRead()) {
			throw new NotSupportedException(ByteStringDecoder.decode(new byte[] {}));
		}
		boolean isMsg = MapiMessage.isMsgStream(stream);
		if (loadOptions[0] == null && isMsg) {
			loadOptions[0] = new MsgLoadOptions();
		} else if (loadOptions[0] == null) {
			loadOptions[0] = new EmlLoadOptions();
		}
		if (loadOptions[0].getMessageFormat() != MessageFormat.getEml() && loadOptions[0].getMessageFormat() != MessageFormat.getMht() && loadOptions[0].getMessageFormat() != MessageFormat.getEmlx() && loadOptions[0].getMessageFormat() != MessageFormat.getMsg() && loadOptions[0].getMessageFormat() != MessageFormat.getHtml() && loadOptions[0].getMessageFormat() != MessageFormat.getTnef()) {
			throw new FormatNotSupportedException(ByteStringDecoder.decode(new byte[] {}));
		}
		if (isMsg && loadOptions[0].getMessageFormat() != MessageFormat.getMsg() || !isMsg && loadOptions[0].getMessageFormat() == MessageFormat.getMsg()) {
			throw new InvalidOperationException(StringHelper.format(ByteStringDecoder.decode(new byte[] {}), new Object[] { loadOptions[0].getMessageFormat() }));
		}
	}
	/**
	 * Loads an eml message; a signed message keeps a copy of its source stream.
	 */
	private static MailMessage loadEml(Stream stream, EmlLoadOptions loadOptions) {
		MimeMessage mime = MailMessage.parseMime(stream, loadOptions);
		MailMessage message = new MailMessage(mime, loadOptions);
		if (stream.canSeek()) {
			if (message.isSigned()) {
				message.sourceStream = new MemoryStream();
				stream.setPosition(0);
				StreamUtils.copyStream(stream, message.sourceStream);
			}
		}
		return message;
	}
	/**
	 * Parses the MIME structure of a stream.
	 */
	private static MimeMessage parseMime(Stream stream, EmlLoadOptions loadOptions) {
		CharsetResolver.checkName(ByteStringDecoder.decode(new byte[] {}));
		MimeParser reader = new MimeParser(stream, loadOptions != null ? loadOptions.getDefaultEncoding() : null);
		MimeMessage message = reader.readMessage();
		return message;
	}
	/**
	 * Loads an MSG message and converts it.
	 */
	private static MailMessage loadMsg(Stream stream, MsgLoadOptions loadOptions) {
		MapiMessageReader msgReader = new MapiMessageReader(stream);
		MapiMessage mapi;
		try {
			msgReader.setParseEmbedded(loadOptions.isEmbedded());
			mapi = msgReader.readMessage();
			if (mapi.codePage == 20127)
				mapi.loadCodePage();
			if (loadOptions.getEncoding() != null)
				mapi.codePage = loadOptions.getEncoding().getCodePage();
		} finally {
			if (msgReader != null) {
				msgReader.dispose();
			}
		}
		AbstractNode converter = MessageFactory.getInstance().create(mapi.getMessageClass());
		converter.setPreserveEmbeddedMessageFormat(loadOptions.getPreserveEmbeddedMessageFormat());
		converter.setKeepOriginalEmailAddresses(loadOptions.getKeepOriginalEmailAddresses());
		converter.setPreserveRtfContent(loadOptions.getPreserveRtfContent());
		converter.setTimeout(loadOptions.getTimeout());
		converter.setTimeoutReachedHandler(new TimeoutReachedHandler() {
			@Override
			public void invoke(Object sender, EventArgs args) {
				loadOptions.onTimeoutReached((MailMessage) sender);
			}
		});
		MailMessage rv = loadOptions.getPreserveTnefAttachments() ? converter.convertWithTnef(mapi) : converter.convert(mapi);
		mapi.dispose();
		if (loadOptions.getDecodeSignedContent()) {
			return rv.removeSignature();
		} else {
			return rv;
		}
	}
	/**
	 * Loads an mhtml message through the eml loader.
	 * 
	 */
	private static MailMessage loadMhtml(Stream stream, MhtmlLoadOptions loadOptions) {
		EmlLoadOptions eLoadOptions = new EmlLoadOptions();
		eLoadOptions.setDefaultEncoding(loadOptions.getDefaultEncoding());
		eLoadOptions.setPreserveTnefAttachments(loadOptions.getPreserveTnefAttachments());
		MailMessage m = loadEml(stream, eLoadOptions);
		MailMessage[] holder;
		holder = new MailMessage[] { m };
		MailMessage.fixInlineImageLinks(holder);
		m = holder[0];
		return m;
	}
	/**
	 * Loads an HTML document as a message, using the files of the resource folder when one is given.
	 */
	private static MailMessage loadHtml(Stream stream, HtmlLoadOptions loadOptions) {
		if (stream == null) {
			throw new ArgumentNullException(ByteStringDecoder.decode(new byte[] {}));
		}
		String html = (new StreamReader(stream)).readToEnd();
		MailMessage message = new MailMessage(false);
		String[] resources = null;
		if (!StringHelper.isNullOrEmpty(loadOptions.getPathToResources())) {
			if (DirectoryUtil.exists(loadOptions.getPathToResources())) {
				resources = DirectoryUtil.getFiles(loadOptions.getPathToResources());
			}
		}
		if (resources != null) {
			for (String res : resources) {
				String fileName = PathUtil.getFileName(res);
				if (!ByteStringDecoder.decode(new byte[] {}).equals(PathUtil.getExtension(fileName)) && !ByteStringDecoder.decode(new byte[] {}).equals(PathUtil.getExtension(fileName)) && !ByteStringDecoder.decode(new byte[] {}).equals(PathUtil.getExtension(fileName))) {
					if (!ByteStringDecoder.decode(new byte[] {}).equals(PathUtil.getExtension(fileName)) && !ByteStringDecoder.decode(new byte[] {}).equals(fileName)) {
						// The file becomes a linked resource referenced by a new content id.
						LinkedResource resource = new LinkedResource(res);
						ContentDisposition disp = new ContentDisposition(ByteStringDecoder.decode(new byte[] {}));
						disp.setFileName(fileName);
						resource.getHeaderState().headers.add(ByteStringDecoder.decode(new byte[] {}), disp);
						resource.setContentId(StringHelper.concat(new String[] { ByteStringDecoder.decode(new byte[] {}), Guid.newGuid().format("") }));
						boolean[] replaced;
						replaced = new boolean[] { false };
						html = MailMessage.replaceSegment(html, fileName, resource.getContentId(), replaced);
						if (replaced[0]) {
							message.getLinkedResources().addItem(resource);
						}
					} else {
						// References to the file are rewritten to its absolute path.
						String path = FileUtil.getAbsolutePath(res);
						String fn = MailMessage.escapeRegex(fileName);
						html = StringSplitter.replaceRegex(html, StringHelper.format(ByteStringDecoder.decode(new byte[] {}), new Object[] { fn }), StringHelper.format(ByteStringDecoder.decode(new byte[] {}), new Object[] { path }), 66);
					}
				}
			}
		}
		html = MailMessage.extractEmbeddedImages(html, message);
		message.setHtmlBody(html);
		message.isBodyHtml(true);
		if (loadOptions.shouldAddPlainTextView()) {
			message.setBody(message.getHtmlBodyText(true));
		}
		return message;
	}
	/**
	 * Reads a MAPI message with MsgAttachmentHandler and converts it.
	 */
	private static MailMessage loadMapi(Stream stream) {
		MapiMessage mapi = (new MsgAttachmentHandler(stream)).read();
		AbstractNode nodeConverter = MessageFactory.getInstance().create(mapi.getMessageClass());
		return nodeConverter.convert(mapi);
	}
	/**
	 * Load emlx from MemoryStream.
	 */
	private static MailMessage loadEmlx(Stream stream) {
		int b = -1;
		List<Byte> array = new List<Byte>();
		// The first line holds the length of the message.
		while ((b = stream.readByte()) != -1 && b != '\n') {
			array.addItem((byte) b);
		}
		int len = 0;
		int[] lengthOutput;
		lengthOutput = new int[] { 0 };
		byte[] buffer = new byte[array.size()];
		Byte[] source = (Byte[]) array.toArray(new Byte[0]);
		Array.copy(Array.boxing(source), 0, Array.boxing(buffer), 0, source.length);
		IntConverter.tryParseInt(TextEncoding.getDefault().getString(buffer), lengthOutput);
		len = lengthOutput[0];
		if (len == 0) {
			throw new InvalidDataException(ByteStringDecoder.decode(new byte[] {}));
		}
		MemoryStream ms = StreamUtils.copyToMemory(stream);
		int trailerLength = MailMessage.findTrailerLength(ms);
		ms.setLength(ms.getLength() - trailerLength);
		ms.seek(array.size(), 0);
		MimeMessage msg = MailMessage.parseMime((Stream) ms, (EmlLoadOptions) null);
		MailMessage mailMessage = new MailMessage(msg);
		if (stream.canSeek()) {
			if (mailMessage.isSigned()) {
				mailMessage.sourceStream = new MemoryStream();
				stream.seek(array.size() + 1, 0);
				StreamUtils.copyStream(stream, mailMessage.sourceStream);
			}
		}
		return mailMessage;
	}
}
