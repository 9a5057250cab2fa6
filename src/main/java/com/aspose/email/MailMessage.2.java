package com.aspose.email;

import com.belvovio.parser.internal.core.ported.email.interop.encoding.TextEncoding;
import com.belvovio.parser.internal.core.ported.email.interop.files.DirectoryHelper;
import com.belvovio.parser.internal.core.ported.email.interop.files.FileHelper;
import com.belvovio.parser.internal.core.ported.email.interop.files.PathHelper;
import com.belvovio.parser.internal.core.ported.email.interop.lang.ObjectCasts;
import com.belvovio.parser.internal.core.ported.email.interop.regex.TextReplacer;
import com.belvovio.parser.internal.core.ported.email.interop.util.BooleanParser;
import com.belvovio.parser.internal.core.ported.email.interop.util.Guid;
import com.belvovio.parser.internal.core.ported.email.interop.util.IntParser;
import com.belvovio.parser.internal.core.ported.email.interop.util.NumberFormatter;
import com.belvovio.parser.internal.core.ported.email.interop.util.RandomGenerator;
import com.belvovio.parser.internal.core.ported.email.interop.util.Stringer;
import com.belvovio.parser.internal.core.ported.email.interop.util.TypeInfo;
import com.belvovio.parser.internal.core.ported.email.interop.util.ValueConverter;
import com.belvovio.parser.internal.core.ported.email.system.ArrayHelper;
import com.belvovio.parser.internal.core.ported.email.system.EventArgs;
import com.belvovio.parser.internal.core.ported.email.system.IRecord;
import com.belvovio.parser.internal.core.ported.email.system.SystemInfo;
import com.belvovio.parser.internal.core.ported.email.system.collections.generic.ArrayList2;
import com.belvovio.parser.internal.core.ported.email.system.collections.generic.IEntity;
import com.belvovio.parser.internal.core.ported.email.system.collections.generic.IGenericCollection;
import com.belvovio.parser.internal.core.ported.email.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.ported.email.system.exceptions.EmptyPathException;
import com.belvovio.parser.internal.core.ported.email.system.exceptions.InvalidDataException;
import com.belvovio.parser.internal.core.ported.email.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.core.ported.email.system.exceptions.NotReadableException;
import com.belvovio.parser.internal.core.ported.email.system.exceptions.ObjectDisposedException;
import com.belvovio.parser.internal.core.ported.email.system.io.FileStream;
import com.belvovio.parser.internal.core.ported.email.system.io.MemoryStreamBuffer;
import com.belvovio.parser.internal.core.ported.email.system.io.StreamReader;
import com.belvovio.parser.internal.core.ported.email.system.io.StreamWrapper;

import java.io.Closeable;
import java.io.InputStream;

public class MailMessage extends MailMessageBase implements IMessage, IPreferredTextEncodingProvider, IEntity<MailMessage>, IRecord, Closeable
{

	private final String userAgent = Stringer.concat(new String[] { Guid.newGuid().toString(), StringDecoder.decode(new byte[] {}), SystemInfo.current().describe(),
			StringDecoder.decode(new byte[] {}), NumberFormatter.toText(new RandomGenerator().next()) });

	private static final String firstSharedText = StringDecoder.decode(new byte[] {});
	private static final String secondSharedText = StringDecoder.decode(new byte[] {});
	private static final String thirdSharedText = StringDecoder.decode(new byte[] {});
	private static final String draftHeaderName = StringDecoder.decode(new byte[] {});

	AlternateViewCollection alternateViews = new AlternateViewCollection();
	AttachmentCollection attachments = new AttachmentCollection();
	LinkedResourceCollection linkedResources = new LinkedResourceCollection();
	TextEncoding bodyEncoding;
	boolean disposed;
	HeaderStore headerStore;
	TextEncoding baseLocation;

	boolean detectEncoding;
	private DefaultMediaType tnefMessage;

	// Copy of the source stream, kept for signed messages
	StreamWrapper sourceStream;
	private boolean flagged;
	boolean marked = false;

	public boolean isDraft()
	{
		boolean isDraft = false;
		String findKey;
		String sValue;

		for (final String key : getHeaders().getAllKeys())
		{
			findKey = key;
			findKey = findKey != null ? findKey : "";
			if (!Stringer.areEqual(Stringer.trim(Stringer.normalizeCase(findKey)), Stringer.normalizeCase(draftHeaderName)))
				continue;
			sValue = ObjectCasts.asType(getHeaders().getFirstValue(key), String.class);
			sValue = sValue != null ? sValue : "";
			// Numeric value?
			int[] numberOut = { 0 };
			if (IntParser.tryParse(sValue, numberOut))
			{
				isDraft = ValueConverter.toBoolean(Integer.valueOf(numberOut[0]));
			}
			// Otherwise parse as boolean text
			else
			{
				boolean[] boolOut = { false };
				BooleanParser.tryParse(sValue, boolOut);
				isDraft = boolOut[0];
			}
			break;
		}

		return isDraft;
	}

	public void isDraft(boolean value)
	{
		String findKey = null;

		// Find existing draft header
		for (String key : getHeaders().getAllKeys())
		{
			String compareKey = key != null ? key : "";
			if (!Stringer.areEqual(Stringer.trim(Stringer.normalizeCase(compareKey)), Stringer.normalizeCase(draftHeaderName)))
				continue;
			findKey = key;
			break;
		}

		// Remove existing draft header if found
		if (findKey != null)
		{
			getHeaders().remove(findKey);
		}

		// Add new header
		getHeaders().add(draftHeaderName, value ? "1" : "0");
	}

	@Override
	public AttachmentCollection getAttachments()
	{
		if (disposed)
		{
			throw new ObjectDisposedException(TypeInfo.of(this).getName());
		}

		if (this.attachments == null)
		{
			attachments = new AttachmentCollection();
		}
		return attachments;
	}

	public LinkedResourceCollection getLinkedResources()
	{
		if (disposed)
		{
			throw new ObjectDisposedException(TypeInfo.of(this).getName());
		}

		if (linkedResources == null)
		{
			linkedResources = new LinkedResourceCollection();
		}

		return linkedResources;
	}

	public AlternateViewCollection getAlternateViews()
	{

		if (disposed)
		{
			throw new ObjectDisposedException(TypeInfo.of(this).getName());
		}

		if (alternateViews == null)
		{
			alternateViews = new AlternateViewCollection();
		}

		return alternateViews;
	}

	@Override
	public final int getBodyType()
	{
		return isBodyHtml() ? 1 : 0;
	}

	public boolean getOriginalIsTnef()
	{
		return tnefMessage != null;
	}

	public final IGenericCollection<MailAddress> getCc()
	{
		return getCC();
	}

	@Override
	public final void setFrom(IMailAddress value)
	{
		if (!(value instanceof MailAddress))
		{
			throw new EmptyPathException(StringDecoder.decode(new byte[] {}));
		}
		setFrom(ObjectCasts.asType(value, MailAddress.class));
	}

	final HeaderStore getHeaderStore()
	{
		return headerStore;
	}

	final DefaultMediaType getTnefMessage()
	{
		return tnefMessage;
	}

	final void setTnefMessage(DefaultMediaType value)
	{
		tnefMessage = value;
	}

	/**
	 * Load email message from specified file, detecting whether it is MSG or EML.
	 *
	 * @param fileName File name
	 * @return Instance of MailMessage class
	 */
	public static MailMessage load(String fileName)
	{
		if (Stringer.isNullOrEmpty(fileName))
		{
			throw new ArgumentNullException(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
		}

		FileStream fileStream = FileHelper.openRead(fileName);
		try
		{
			MailMessage parsed = parseStream(fileStream);
			if (MeteringPolicy.isEnabled())
				Metered.reportFileLoad(fileStream);
			return parsed;
		}
		finally
		{
			if (fileStream != null)
			{
				fileStream.dispose();
			}
		}
	}

	/**
	 * Load email message from specified stream, detecting whether it is MSG or EML.
	 *
	 * @param stream Input stream
	 * @return Instance of MailMessage class
	 */
	public static MailMessage load(InputStream stream)
	{
		return parseStream(StreamWrapper.fromJava(stream));
	}

	static MailMessage parseStream(StreamWrapper stream)
	{
		MailMessage result = parseWithOptionsDefault(stream, null);
		if (MeteringPolicy.isEnabled())
			Metered.reportLoad();
		return result;
	}

	static MailMessage parseDirectStream(StreamWrapper stream)
	{
		return parseWithOptionsDefault(stream, null);
	}

	/**
	 * Load email message from specified file with specified load options.
	 *
	 * @param fileName File name
	 * @param options Load options
	 * @return Instance of MailMessage class
	 */
	public static MailMessage load(String fileName, LoadOptions options)
	{
		FileStream fileStream = FileHelper.openRead(fileName);
		try
		{
			options.textEncodingSet = true;
			long initialPosition = fileStream.getLength();
			MailMessage result = parseWithOptionsDefault(fileStream, options);
			if (MeteringPolicy.isEnabled())
				Metered.reportConsumption(initialPosition);
			return result;
		}
		finally
		{
			if (fileStream != null)
			{
				fileStream.dispose();
			}
		}
	}

	/**
	 * Load email message from specified stream with specified load options.
	 *
	 * @param stream Input stream
	 * @param options Load options
	 * @return Instance of MailMessage class
	 */
	public static MailMessage load(InputStream stream, LoadOptions options)
	{
		return parseWithLoadOptions(StreamWrapper.fromJava(stream), options);
	}

	static MailMessage parseWithLoadOptions(StreamWrapper stream, LoadOptions options)
	{
		options.textEncodingSet = true;
		return parseWithOptionsDefault(stream, options);

	}

	static MailMessage parseDirect(StreamWrapper stream, LoadOptions options)
	{
		return parseWithOptionsDefault(stream, options);
	}

	private static MailMessage parseWithOptionsDefault(StreamWrapper stream, LoadOptions options)
	{
		LoadOptions[] optionsOutRef = new LoadOptions[] { options };
		validateInput(stream, optionsOutRef);
		options = optionsOutRef[0];

		MailMessage parsed = null;
		int mappedContentType = contentTypeMap.lookup(options.getMessageFormat().toString());
		switch (mappedContentType)
		{
			case 0:
				parsed = parseEml(stream, ObjectCasts.asType(options, EmlLoadOptions.class));
				break;
			case 1:
				parsed = parseMsg(stream, ObjectCasts.asType(options, MsgLoadOptions.class));
				break;
			case 2:
				parsed = parseMhtml(stream, ObjectCasts.asType(options, MhtmlLoadOptions.class));
				break;
			case 3:
				parsed = parseSignedStream(stream);
				break;
			case 4:
				parsed = parseHtml(stream, ObjectCasts.asType(options, HtmlLoadOptions.class));
				break;
			case 5:
				parsed = parseMapiStream(stream);
				break;
			default:
				throw new FormatNotSupportedException(StringDecoder.decode(new byte[] {}));
		}

		parsed.setLoadContext(options.getLoadContext());
		if (options.textEncodingSet && MeteringPolicy.isEnabled())
			Metered.reportLoad();
		return parsed.getAlternateViews().findByMediaType(AmpMessage.ampKey) != null ? parsed.toAmpMessage() : parsed;

	}

	private static void validateInput(StreamWrapper stream, LoadOptions[] options)
	{
		if (stream == null)
			throw new ArgumentNullException(StringDecoder.decode(new byte[] {}));

		if (!stream.canRead())
			throw new NotReadableException(StringDecoder.decode(new byte[] {}));

		boolean canLoadAsMsg = MapiMessage.isMsgStorage(stream);

		if (options[0] == null && canLoadAsMsg)
		{
			options[0] = new MsgLoadOptions();
		}
		else if (options[0] == null)
		{
			options[0] = new EmlLoadOptions();
		}

		if (options[0].getMessageFormat() != MessageFormat.getEml() && options[0].getMessageFormat() != MessageFormat.getMht() && options[0].getMessageFormat() != MessageFormat.getEmlx() && options[0].getMessageFormat() != MessageFormat.getMsg() && options[0].getMessageFormat() != MessageFormat.getHtml() && options[0].getMessageFormat() != MessageFormat.getTnef())
		{
			throw new FormatNotSupportedException(StringDecoder.decode(new byte[] {}));
		}

		if (canLoadAsMsg && options[0].getMessageFormat() != MessageFormat.getMsg() || !canLoadAsMsg && options[0].getMessageFormat() == MessageFormat.getMsg())
		{
			throw new InvalidOperationException(Stringer.format(StringDecoder.decode(new byte[] {}), new Object[] { options[0].getMessageFormat() }));
		}
	}

	private static MailMessage parseEml(StreamWrapper stream, EmlLoadOptions options)
	{
		HeaderParseResult parseResult = readMime(stream, options);
		MailMessage message = new MailMessage(parseResult, options);

		if (stream.canSeek() && message.isSigned())
		{
			message.sourceStream = new MemoryStreamBuffer();
			stream.setPosition(0L);
			StreamCopier.copy(stream, message.sourceStream);
		}

		return message;
	}

	private static HeaderParseResult readMime(StreamWrapper stream, EmlLoadOptions options)
	{
		ContentTypeChecker.validate(StringDecoder.decode(new byte[] {}));
		HeaderParser parser = new HeaderParser(stream, options != null ? options.getPreferredEncodingValue() : null);
		return parser.parse();
	}

	private static MailMessage parseMsg(StreamWrapper stream, final MsgLoadOptions options)
	{
		MailMessage mw = null;
		MessageConverter converter = null;

		MapiMessageReader reader = null;
		MapiMessage containingMessage;

		try
		{
			reader = new MapiMessageReader(stream);
			reader.setPropertyMapping(options.getLoadContext());
			containingMessage = reader.readMessage();

			if (containingMessage.codePage == 20127) // ASCII
			{
				containingMessage.initRecipientsAndAttachments();
			}

			if (options.getPreferredEncodingValue() != null)
			{
				containingMessage.codePage = options.getPreferredEncodingValue().getCodePage();
			}
		}
		finally
		{
			if (reader != null)
				reader.dispose();
		}

		converter = ConverterRegistry.getInstance().getConverter(containingMessage.getMessageClass());
		converter.setPreserveEmbeddedMessageFormat(options.getPreserveEmbeddedMessageFormat());
		converter.setKeepOriginalEmailAddresses(options.getKeepOriginalEmailAddresses());
		converter.setPreserveRtfContent(options.getPreserveRtfContent());
		converter.setTimeout(options.getTimeout());
		converter.setTimeoutHandler(new TimeoutReachedHandler()
		{
			@Override
			public void invoke(Object sender, EventArgs args)
			{
				options.raiseTimeoutReached((MailMessage) sender);
			}
		});
		mw = options.getPreserveTnefAttachments() ? converter.convertPreservingTnef(containingMessage) : converter.convert(containingMessage);
		containingMessage.dispose();

		return options.getDecodeSignedContent() ? mw.removeSignature() : mw;
	}

	private static MailMessage parseMhtml(StreamWrapper stream, MhtmlLoadOptions options)
	{
		EmlLoadOptions emlOptions = new EmlLoadOptions();
		emlOptions.setPreferredEncodingValue(options.getPreferredEncodingValue());
		emlOptions.setPreserveTnefAttachments(options.getPreserveTnefAttachments());

		MailMessage[] mw = new MailMessage[] { parseEml(stream, emlOptions) };

		embedInlineResources(mw);

		return mw[0];
	}

	private static MailMessage parseHtml(StreamWrapper stream, HtmlLoadOptions options)
	{
		if (stream == null)
			throw new ArgumentNullException(StringDecoder.decode(new byte[] {}));
		StreamReader reader = new StreamReader(stream);
		String html = reader.readToEnd();
		MailMessage result = new MailMessage(false);

		String[] resourceFiles = null;

		if (!Stringer.isNullOrEmpty(options.getPathToResources()) && DirectoryHelper.exists(options.getPathToResources()))
			resourceFiles = DirectoryHelper.getFiles(options.getPathToResources());

		if (resourceFiles != null)
		{
			for (String resourceFile : resourceFiles)
			{
				String resourceName = PathHelper.getFileName(resourceFile);
				// Skip files with excluded extensions
				if (StringDecoder.decode(new byte[] {}).equals(PathHelper.getExtension(resourceName)) || StringDecoder.decode(new byte[] {}).equals(PathHelper.getExtension(resourceName)) || StringDecoder.decode(new byte[] {}).equals(PathHelper.getExtension(resourceName)))
					continue;
				if (!StringDecoder.decode(new byte[] {}).equals(PathHelper.getExtension(resourceName)) && !StringDecoder.decode(new byte[] {}).equals(resourceName))
				{
					LinkedResource linkedResource = new LinkedResource(resourceFile);
					ContentDisposition disposition = new ContentDisposition(StringDecoder.decode(new byte[] {}));
					disposition.setFileName(resourceName);
					linkedResource.getContentType().parameters.add(StringDecoder.decode(new byte[] {}), disposition);
					linkedResource.setContentId(Stringer.concat(new String[] { StringDecoder.decode(new byte[] {}), Guid.newGuid().format("") }));
					boolean[] tempOutref_replaced = new boolean[] { false };
					html = replaceBeforeMarker(html, resourceName, linkedResource.getContentId(), tempOutref_replaced);
					boolean replaced = tempOutref_replaced[0];
					// add to mail message
					if (replaced)
						result.getLinkedResources().addItem(linkedResource);
				}
				// Other files are embedded directly into the HTML content
				else
				{
					// contents of the resource file
					String resourceContent = FileHelper.readAllText(resourceFile);
					String escapedName = escapeRegexChars(resourceName);
					html = TextReplacer.replace(html,
							Stringer.format(StringDecoder.decode(new byte[] {}), new Object[] { escapedName }),
							Stringer.format(StringDecoder.decode(new byte[] {}), new Object[] { resourceContent }), 66);
				}
			}
		}
		result.setHtmlBody(extractInlineResources(html, result));

		result.isBodyHtml(true);

		// Add plain text body if option is enabled
		if (options.shouldAddPlainTextView())
			result.setBody(result.getHtmlBodyText(true));

		return result;
	}

	private static MailMessage parseMapiStream(StreamWrapper stream)
	{
		DefaultMediaType container = new DefaultMediaType(stream);
		MapiMessage containingMessage = container.toMapiMessage();
		MessageConverter converter = ConverterRegistry.getInstance().getConverter(containingMessage.getMessageClass());
		MailMessage mw = converter.convert(containingMessage);
		return mw;
	}

	// The first line holds a number; the MIME content follows it
	private static MailMessage parseSignedStream(StreamWrapper stream)
	{
		final int lfValue = 0xA;

		int currentIndex;

		int firstLineSize = 0;

		ArrayList2<Byte> firstLineBytes = new ArrayList2<Byte>();
		while ((currentIndex = stream.readByte()) != -1 && currentIndex != lfValue)
		{
			firstLineBytes.addItem((byte) currentIndex);
		}

		int[] vref = { 0 };
		byte[] firs = new byte[firstLineBytes.size()];
		Byte[] boxedBytes = (Byte[]) firstLineBytes.toArray(new Byte[0]);
		ArrayHelper.copy(ArrayHelper.wrapBoxed(boxedBytes), 0, ArrayHelper.wrapPrimitive(firs), 0, boxedBytes.length);

		IntParser.tryParse(TextEncoding.getDefault().decode(firs), vref);
		firstLineSize = vref[0];

		if (firstLineSize == 0)
			throw new InvalidDataException(StringDecoder.decode(new byte[] {}));

		MemoryStreamBuffer contentBuffer = StreamCopier.copyToMemory(stream);
		int trailingLength = getMultipartBoundaryOffset(contentBuffer);

		contentBuffer.setLength(contentBuffer.getLength() - trailingLength);
		contentBuffer.seek(firstLineBytes.size(), 0);

		HeaderParseResult parseResult = readMime(contentBuffer, null);
		MailMessage mailMessage = new MailMessage(parseResult);

		if (stream.canSeek() && mailMessage.isSigned())
		{
			mailMessage.sourceStream = new MemoryStreamBuffer();
			stream.seek(firstLineBytes.size() + 1, 0);
			StreamCopier.copy(stream, mailMessage.sourceStream);
		}

		return mailMessage;
	}
}
