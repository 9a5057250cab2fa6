/*
 * Abstract base for a message exchange. Subclasses supply the command sending, stream, request,
 * headers and body. The base keeps the shared state: a done flag, a TextEncoding handler and a
 * recorded error, set and read through package-level accessors.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.bundled.mail.mapi.system.io.Stream;

abstract class MessageBase {
	/**
	 * Starts false and changes only through setDone.
	 */
	private boolean done;
	private TextEncoding handler;
	private com.belvovio.parser.internal.bundled.mail.mapi.system.exceptions.Exception error;

	protected MessageBase() {
	}

	abstract void sendCommand();

	abstract Stream getStream();

	abstract void sendRequest(String posting, String mimeType, boolean postingFlag);

	abstract void setHeaders(HeaderCollection headers);

	abstract byte[] getBody();

	abstract void setBody(byte[] body);

	final boolean isDone() {
		return done;
	}

	final void setDone(boolean value) {
		done = value;
	}

	/**
	 * Yields null unless a subclass overrides it, so callers must cope with a missing logger.
	 */
	Logger getLogger() {
		return null;
	}

	final TextEncoding getHandler() {
		return handler;
	}

	final void setHandler(TextEncoding value) {
		handler = value;
	}

	final void setError(com.belvovio.parser.internal.bundled.mail.mapi.system.exceptions.Exception error) {
		this.error = error;
	}
}
