package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.l;
import com.belvovio.parser.internal.c.a.e.i.b.U;
import com.belvovio.parser.internal.c.a.e.i.b.W;
import com.belvovio.parser.internal.c.a.e.i.b.g;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.b.y;
import com.belvovio.parser.internal.c.a.e.i.hs.a_2;
import com.belvovio.parser.internal.c.a.e.i.hs.b;
import com.belvovio.parser.internal.c.a.e.s.exceptions.M;
import com.belvovio.parser.internal.c.a.e.s.exceptions.d;
import com.belvovio.parser.internal.c.a.e.s.io.c;
import com.belvovio.parser.internal.c.a.e.s.io.e;
import com.belvovio.parser.internal.c.a.e.s.q;

import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Class for general email attachment. Represents base class for all types of attachments.
 */
public abstract class AttachmentBase implements q, Closeable
{
	int contentPosition = -1;

	private com.aspose.email.AttachmentContent content;

	private boolean forceEmpty;

	protected AttachmentBase()
	{
		setContent(new com.aspose.email.AttachmentContent());
	}

	/**
	 * Initializes a new instance of the {@link AttachmentBase} class for the stream.
	 * 
	 * @param contentStream The stream with the attachment content.
	 * @param name The name of the attachment.
	 * @param mediaType The MIME type of the attachment content.
	 */
	protected AttachmentBase(InputStream contentStream, String name, String mediaType)
	{
		this(e.fromJava(contentStream), name, mediaType);
	}

	protected AttachmentBase(e contentStream, String name, String mediaType)
	{
		this();
		getContent().setStream(contentStream, name, mediaType);
	}

	/**
	 * Initializes a new instance of the {@link AttachmentBase} class for the specified
	 * file.
	 * 
	 * @param fileName The name and path of the file.
	 */
	protected AttachmentBase(String fileName)
	{
		this();
		loadFromFileAs(fileName, r.a);
	}

	/**
	 * Initializes a new instance of the {@link AttachmentBase} class for the specified
	            file.
	 * 
	 * @param fileName The name and path of the file.
	 * @param mediaType The MIME type of the attachment content.
	 */
	protected AttachmentBase(String fileName, String mediaType)
	{
		this();
		loadFromFileAs(fileName, mediaType);
	}

	/**
	 * Initializes a new instance of the {@link AttachmentBase} class for the specified
	            file.
	 * 
	 * @param fileName The name and path of the file.
	 * @param contentType The instance of {@link ContentType}
	            used to specify properties of the attachment content.
	 */
	protected AttachmentBase(String fileName, ContentType contentType)
	{
		this();
		loadFromFileWithType(fileName, contentType);
	}

	/**
	 * Initializes a new instance of the {@link AttachmentBase} class for the stream.
	 * 
	 * @param contentStream The stream with the attachment content.
	 */
	protected AttachmentBase(InputStream contentStream)
	{
		this(e.fromJava(contentStream));
	}

	AttachmentBase(e contentStream)
	{
		this();
		getContent().setData(contentStream);
	}

	/**
	 * Initializes a new instance of the {@link AttachmentBase} class for the stream.
	 * 
	 * @param contentStream The stream with the attachment content.
	 * @param mediaType The MIME type of the attachment content.
	 */
	protected AttachmentBase(InputStream contentStream, String mediaType)
	{
		this(e.fromJava(contentStream), mediaType);
	}

	AttachmentBase(e contentStream, String mediaType)
	{
		this();
		getContent().setStream(contentStream, null, mediaType);
	}

	/**
	 * Initializes a new instance of the {@link AttachmentBase} class for the stream.
	 * 
	 * @param contentStream The stream with the attachment content.
	 * @param contentType instance of {@link ContentType}.
	 */
	protected AttachmentBase(InputStream contentStream, ContentType contentType)
	{
		this(e.fromJava(contentStream), contentType);
	}

	AttachmentBase(e contentStream, ContentType contentType)
	{
		this();
		getContent().setStream(contentStream, contentType);
	}

	/**
	 * Gets the stream which contains the body of
	 * Attachment.
	 */
	public final InputStream getContentStream()
	{
		return e.toJava(getContentData(), true);
	}

	e getContentData()
	{
		if (disposed)
		{
			throw new M(g.av(this).q());
		}

		return getContent().getStream();
	}

	/**
	 * Sets the stream which contains the body of
	 * Attachment.
	 */
	public final void setContentStream(InputStream value)
	{
		setContentData(e.fromJava(value));
	}

	void setContentData(e value)
	{
		if (disposed)
		{
			throw new M(g.av(this).q());
		}

		if (value == null)
		{
			throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringDecoder.decode(new byte[]
			{
			}), StringDecoder.decode(new byte[]
			{
			}));
		}

		getContent().setData(value);
		contentPosition = -1;
	}

	protected String generateContentId()
	{
		return W.baQ().toString();
	}

	/**
	 * Gets the Content identifier assigned for the attachment.
	 */
	public final String getContentId()
	{
		String id = getContent().getContentId();

		if (r.a(id))
		{
			id = generateContentId();
			setContentId(id);

			return id;
		}
		else
		{
			// strip the enclosing angle brackets
			if ((id.length() >= 2) && (id.charAt(0) == '<') && (id.charAt(id.length() - 1) == '>'))
			{
				return r.b(id, 1, id.length() - 2);
			}

			return id;
		}
	}

	/**
	 * Sets the Content identifier assigned for the attachment.
	 */
	public final void setContentId(String value)
	{
		if (r.a(value))
		{
			getContent().setContentId((String)null);
		}
		else
		{
			value = r.a(r.c(value, new char[]
			{
			}), '<', '_');
			value = r.a(value, '>', '_');

			getContent().setContentId(r.a(new String[]
			{
					"<", value, ">"
			}));
		}
	}

	/**
	 * Gets a headers collection for these attachments.
	 */
	public HeaderCollection getHeaders()
	{
		return getContent().getHeaders();
	}

	/**
	 * Gets the Attachment content type of Attachment.
	 */
	public final ContentType getContentType()
	{
		return getContent().getContentType();
	}

	/**
	 * Sets the Attachment content type of Attachment.
	 */
	public final void setContentType(ContentType value)
	{
		getContent().setContentType(value);
	}

	/**
	 * Gets the value of the Content transfer encoding for the attachment.
	 */
	public final int getTransferEncoding()
	{
		return getContent().getTransferEncoding();
	}

	/**
	 * Sets the value of the Content transfer encoding for the attachment.
	 */
	public final void setTransferEncoding(int value)
	{
		getContent().setTransferEncoding(value);
	}

	/**
	 * Parses the content location; returns null when it cannot be parsed.
	 */
	final y getContentUri()
	{
		y[] location = new y[]
		{
				null
		};
		boolean result = y.a(getContent().getLocation(), 0, location);
		y retval = location[0];
		if (!result)
		{
			retval = null;
		}
		return retval;
	}

	final void setContentUri(y value)
	{
		if (value != null)
		{
			getContent().setLocation(value.t() ? value.c() : value.a());
		}
		else
		{
			getContent().setLocation((String)null);
		}
	}

	final AttachmentContent getContent()
	{
		return content;
	}

	final void setContent(AttachmentContent value)
	{
		content = value;
	}

	/**
	 * Returns true when the media type matches and there is no content, or when
	 * the attachment was marked as empty.
	 */
	final boolean isEmpty()
	{
		if ((getContentType() != null) && (getContentType().getMediaType() != null)
				&& r.b(getContentType().getMediaType(), StringDecoder.decode(new byte[]
		{
		})))
		{
			if ((getContent().getStream() == null) || (getContent().getStream().getLength() == 0))
			{
				return true;
			}
		}

		return forceEmpty;
	}

	final void setForceEmpty(boolean value)
	{
		forceEmpty = value;
	}

	/**
	 * Copies the content into the target stream, skipping a 128-byte header
	 * when one is detected.
	 */
	void writeContent(e targetStream)
	{
		if (targetStream == null)
		{
			throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringDecoder.decode(new byte[]
			{
			}));
		}

		if (disposed)
		{
			throw new M(g.av(this).q());
		}

		getContent().reset();
		byte[] buffer = new byte[128];

		getContent().getStream().read(buffer, 0, 128);

		long offset = BodyReader.hasSignature(buffer) ? 128 : 0;
		getContent().getStream().seek(offset, 0);

		StreamCopier.copy(getContent().getStream(), targetStream);
		getContent().getStream().seek(0, 0);
	}

	/**
	 * Writes the decoded contents of the MIME entity to the specified stream.
	 * 
	 * @param stream The target stream.
	 */
	public void save(OutputStream stream)
	{
		b.a(new a_2(stream)
		{
			@Override
			public void a(e target)
			{
				writeAndMeter(target);
			}
		});
	}

	void writeAndMeter(e stream)
	{
		writeContent(stream);
		if (MeteringSettings.isEnabled())
		{
			Metered.reportSingleConsumption();
		}
	}

	/**
	 * Writes the decoded contents of the MIME entity to the specified file.
	 * 
	 * @param fileName the name of the file
	 */
	public void save(String fileName)
	{
		if (r.a(fileName))
		{
			throw new d(StringDecoder.decode(new byte[]
			{
			}));
		}

		c stream = new c(fileName, 2, 2);
		try
		{
			writeAndMeter(stream);
			if (MeteringSettings.isEnabled())
			{
				Metered.reportStreamConsumption(stream);
			}
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}

	private void loadFromFileWithType(String fileName, ContentType type)
	{
		if (fileName == null)
		{
			throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringDecoder.decode(new byte[]
			{
			}));
		}

		if (r.e(fileName, r.a))
		{
			throw new d(r.a("The parameter '{0}' cannot be an empty string.", new Object[]
			{
			}), StringDecoder.decode(new byte[]
			{
			}));
		}

		// a matching media type is loaded as a mail message and stored re-serialized
		if ((type != null) && !r.a(type.getMediaType()) && r.h(type.getMediaType(), StringDecoder.decode(new byte[]
		{
		}), (short)5))
		{
			com.belvovio.parser.internal.c.a.e.s.io.d stream0 = new com.belvovio.parser.internal.c.a.e.s.io.d();

			MailMessage message = MailMessage.load(fileName);
			message.saveToStream(stream0);
			getContent().setStream(stream0, type);
		}
		else
		{
			c stream = new c(fileName, 3, 1, 1);
			getContent().setStream(stream, type);
			if (MeteringSettings.isEnabled())
			{
				Metered.reportStreamConsumption(stream);
			}
			if (MeteringSettings.isEnabled())
			{
				Metered.reportSingleConsumption();
			}
		}
	}

	private void loadFromFileAs(String fileName, String mediaType)
	{
		if (fileName == null)
		{
			throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringDecoder.decode(new byte[]
			{
			}));
		}

		if (r.e(fileName, r.a))
		{
			throw new d(r.a("The parameter '{0}' cannot be an empty string.", new Object[]
			{
			}), StringDecoder.decode(new byte[]
			{
			}));
		}

		// a matching media type is loaded as a mail message and stored re-serialized
		if (!r.a(mediaType) && r.h(mediaType, StringDecoder.decode(new byte[]
		{
		}), (short)5))
		{
			com.belvovio.parser.internal.c.a.e.s.io.d stream0 = new com.belvovio.parser.internal.c.a.e.s.io.d();

			MailMessage message = MailMessage.load(fileName);
			message.saveToStream(stream0);
			getContent().setStream(stream0, null, mediaType);
		}
		else
		{
			c stream = new c(fileName, 3, 1, 1);
			try
			{
				com.belvovio.parser.internal.c.a.e.s.io.d memoryStream = new com.belvovio.parser.internal.c.a.e.s.io.d();

				StreamCopier.copy(stream, memoryStream);
				getContent().setStream(memoryStream, null, mediaType);

				if (MeteringSettings.isEnabled())
				{
					Metered.reportStreamConsumption(stream);
				}

			}
			finally
			{
				if (stream != null)
				{
					stream.dispose();
				}
			}
		}
	}

	final void loadFromPath(String fileName, ContentType type)
	{
		loadTextInternal(fileName, null, type, -1);
	}

	final void loadText(String value, l encoding, String mimeType)
	{
		if (r.a(mimeType))
		{
			mimeType = MediaTypeNames.Text.PLAIN;
		}

		ContentType type = new ContentType(mimeType);
		loadTextInternal(value, encoding, type, -1);
	}

	final void loadTextWithCharset(String value, Charset charset, ContentType type, int transferEncoding)
	{
		loadTextInternal(value, l.a(charset), type, transferEncoding);
	}

	/**
	 * Replaces the content with the encoded text; a transfer encoding of -1 lets
	 * the encoding decide.
	 */
	void loadTextInternal(String value, l encoding, ContentType type, int transferEncoding)
	{
		if (value == null)
		{
			throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringDecoder.decode(new byte[]
			{
			}));
		}

		if (type == null)
		{
			throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringDecoder.decode(new byte[]
			{
			}));
		}

		if (getContent().getStream() != null)
		{
			getContent().getStream().dispose();
		}

		encoding = encoding == null ? resolveEncoding(value, type) : encoding;
		type.setCharSet(encoding.f());
		byte[] data = encoding.c(value);
		getContent().setStream(new com.belvovio.parser.internal.c.a.e.s.io.d(data), type);

		if (transferEncoding != -1)
		{
			getContent().setTransferEncoding(transferEncoding);
		}
		else
		{
			getContent().setTransferEncoding(ContentTypeChecker.requiresEncoding(encoding) ? 1 : 0);
		}
	}

	protected static Charset getEncodingFromContent(String contentString, ContentType contentType)
	{
		l enc = resolveEncoding(contentString, contentType);
		return EncodingConverter.toCharset(enc);
	}

	/**
	 * Picks the encoding from the content type's charset, or from the text itself
	 * when no charset is given.
	 */
	static l resolveEncoding(String content, ContentType type)
	{
		l encoding = null;

		if ((type != null) && (type.getCharSet() != null))
		{
			{
				l[] out = new l[]
				{
						encoding
				};
				{
						if (!EncodingLookup.tryGetEncoding(type.getCharSet(), out))
						{
								out[0] = l.r();
						}
				}
				encoding = out[0];
			}
		}
		else
		{
			if (ContentTypeChecker.isAscii(content, false))
			{
				encoding = l.n();
			}
			else
			{
				encoding = EncodingProvider.getEncoding(ContentTypeChecker.DEFAULT_CHARSET);
			}
		}

		return encoding;
	}

	/**
	 * Replaces the content with the given bytes as an attachment.
	 */
	final void setContentBytes(byte[] bytes)
	{
		if (getContent().getStream() != null)
		{
			getContent().getStream().dispose();
		}

		ContentType type = new ContentType(DefaultMediaType.DEFAULT);

		type.setName(StringDecoder.decode(new byte[]
		{
		}));

		getContent().setContentDisposition(new ContentDisposition(StringDecoder.decode(new byte[]
		{
		})));

		getContent().getContentDisposition().setFileName(StringDecoder.decode(new byte[]
		{
		}));

		getContent().setStream(new com.belvovio.parser.internal.c.a.e.s.io.d(bytes), type);
		getContent().setTransferEncoding(1);
	}

	void resetContent()
	{
		getContent().reset();
	}

	abstract MapiAttachment createAttachment(int position, int flags, int renderingPosition, boolean hidden);

	/**
	 * Releases all resources used by {@link Attachment}.
	 */
	@Override
	public final void dispose()
	{
		this.dispose(true);
		U.a(this);

	}

	/**
	 * Closes the {@link Attachment} and releases all resources used by it.
	 */
	@Override
	public void close()
	{
		this.dispose();
	}

	/**
	 * Releases all resources used by {@link Attachment}.
	 * 
	 * @param disposing If <c>true</c>, target object will be disposed. Otherwise, object
	            will not be disposed.
	 */
	protected void dispose(boolean disposing)
	{
		if (disposing && !disposed)
		{
			disposed = true;

			getContent().dispose();
			setContent(null);
		}
	}

	boolean disposed;

}
