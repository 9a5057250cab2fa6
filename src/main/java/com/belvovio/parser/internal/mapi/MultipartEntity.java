package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.d.Stack2;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.globalization.calendar.CultureInfo2;
import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.EnumExtensions;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.exceptions.NotSupportedException;
import com.belvovio.parser.internal.mapi.system.io.Stream;

import java.util.Iterator;

/**
 MIME entity holding a list of nested parts.
 */
class MultipartEntity extends MimePart {
	/**
	 Counter used for generated boundaries
	*/
	private static int boundaryCounter;
	/**
	 Holds entities
	*/
	private List<MimeHeaderEncoder> parts;
	private static final Object lock = new Object();
	/**
	 Internal boundary cache
	*/
	private static Stack2<String> boundaryCache;
	private static String lastBoundary;


	MultipartEntity() {
		this.initContentType(false);
	}

	/**
	 Initializes a new instance of the "MultipartEntity" class.
	 Constructor to create a mime part message with given media type

	 @param mediaType A MultipartType value from 0 to 4.
	*/
	MultipartEntity(int mediaType) {
		this.setMediaType2(mediaType, false);
	}

	/**
	 Initializes a new instance of the "MultipartEntity" class.
	 Constructor to create a mime part message with the given media type

	 @param mediaType A MultipartType value from 0 to 4.
	 @param transient_ Sets whether transient.
	*/
	MultipartEntity(int mediaType, boolean transient_) {
		this.setMediaType2(mediaType, transient_);
	}

	/**
	 Initializes a new instance of the "MultipartEntity" class.

	 @param headers The HeaderCollection
	 @param parts The Parts
	*/
	MultipartEntity(HeaderCollection headers, List<MimeHeaderEncoder> parts) {
		super(headers);

		if (parts == null) {
			throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
		}

		this.parts = parts;
		this.initContentType(false);
	}


	final List<MimeHeaderEncoder> getParts() {
		List<MimeHeaderEncoder> _parts = this.parts;
		if (_parts == null)
			this.parts = (_parts = new List<MimeHeaderEncoder>());

		return _parts;
	}


	/**
	 Sets the boundary cache.

	 @param value The Boundary Cache
	*/
	static void setBoundaryCache(Stack2<String> value) {
		synchronized (lock) {
			boundaryCache = value;
		}
	}


	/**
	 Takes a boundary from the cache, or generates a new one when the cache is empty.
	*/
	static String nextBoundary(boolean transient_) {
		synchronized (lock) {
			if (boundaryCache != null && boundaryCache.size() > 0) {
				lastBoundary = transient_ ? boundaryCache.peek() : boundaryCache.pop();
				return lastBoundary;
			}
		}
		lastBoundary = StringHelper.concat(new String[]{StringDecoder.decode(new byte[]{}),
				IntConverter.formatInt(boundaryCounter, CultureInfo2.getInvariantCulture()), "_",
				Guid.newGuid().toString()});
		boundaryCounter++;
		return lastBoundary;
	}


	@Override
	void writeTo(MimeWriter writer, boolean skipHeaders, boolean partial, ProgressEventHandlerInfo info, ConversionProgressEventHandler handler) {
		if (!skipHeaders) {
			writer.writeHeaders(getHeaders());
		}
		if (!skipHeaders && !partial) {
			TransferMimeWriter transferWriter = TypeHelper.tryCast(writer, TransferMimeWriter.class);
			if (transferWriter != null && !StringDecoder.decode(new byte[]{}).equals(getContentType().getMediaType())) {
				transferWriter.reset();
			}
		}
		writer.setPartial(partial);
		Stream stream = writer.getStream();
		MultipartWriter multipartWriter = new MultipartWriter(stream, getContentType().getBoundary(), writer.getEncoding());
		multipartWriter.configure(writer.getFormat());
		multipartWriter.configure(writer.getOptions());
		Iterator iterator = getParts().iterator();
		while (iterator.hasNext()) {
			((MimeHeaderEncoder) iterator.next()).writeTo(multipartWriter, false, false, info, handler);
		}
		multipartWriter.writeEnd();
		stream.close();
	}


	/**
	 Resolves the charset of this entity or, failing that, of its parts.
	*/
	final TextEncoding getCharsetEncoding() {
		ContentType type = getContentType();
		TextEncoding encoding = null;
		if (type != null) {
			TextEncoding[] result = {encoding};
			boolean resolved = CharsetResolver.tryResolve(type.getCharSet(), result);
			encoding = result[0];
			if (resolved) {
				return encoding;
			}
		}
		for (MimeHeaderEncoder part : getParts()) {
			MultipartEntity multipart = TypeHelper.tryCast(part, MultipartEntity.class);
			if (multipart != null) {
				encoding = multipart.getCharsetEncoding();
				if (encoding != null) {
					return encoding;
				}
				continue;
			}
			ContentType partType = ((MimePart) part).getContentType();
			if (partType == null) {
				return null;
			}
			TextEncoding[] result = {encoding};
			boolean resolved = CharsetResolver.tryResolve(partType.getCharSet(), result);
			encoding = result[0];
			if (resolved) {
				return encoding;
			}
		}
		return null;
	}


	final MultipartEntity cloneMultipart() {
		MultipartEntity copy = new MultipartEntity();
		if (headers != null) {
			copy.headers = new HeaderCollection();
			copy.headers.add(headers);
		}
		Iterator iterator = getParts().iterator();
		while (iterator.hasNext()) {
			MimePart part = (MimePart) iterator.next();
			copy.getParts().addItem(part.deepCopy());
		}
		copy.data = CopyHelper.copy(data);
		return copy;
	}


	protected final void initContentType(boolean transient_) {
		if (getContentType() == null) {
			setContentType(new ContentType());
		}
		if (StringHelper.isNullOrEmpty(getContentType().getBoundary())) {
			getContentType().setBoundary(nextBoundary(transient_));
		}
	}


	private void setMediaType2(int mediaType, boolean transient_) {
		if (mediaType <= 4 && mediaType >= 0) {
			initContentType(transient_);
			switch (mediaType) {
				case 0:
					getContentType().setMediaType(StringDecoder.decode(new byte[]{}));
					break;
				case 1:
					getContentType().setMediaType(StringDecoder.decode(new byte[]{}));
					break;
				case 2:
					getContentType().setMediaType(StringDecoder.decode(new byte[]{}));
					break;
				case 3:
					getContentType().setMediaType(StringDecoder.decode(new byte[]{}));
					break;
				case 4:
					getContentType().setMediaType(StringDecoder.decode(new byte[]{}));
					break;
				default:
					getContentType().setMediaType(StringDecoder.decode(new byte[]{}));
					break;
			}
			return;
		}
		throw new NotSupportedException(EnumExtensions.toString(MultipartType.class, mediaType));
	}
}
