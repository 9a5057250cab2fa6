/*
 * Runs one request and reply exchange over a stream: it writes text naming the host and port,
 * optionally with Base64 credentials taken from the proxy object, then reads one reply and parses
 * its first line. The status code comes from the second space-separated token and the status line
 * from the tokens after it, and both are read through the accessors once executeCore has run.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.mapi.system.io.Stream;

class ProxyHandshakeCommand extends BaseCommand {
	private final HttpProxy proxy;
	private final Stream stream;
	private final int port;
	private final String host;
	private String statusLine;
	private int statusCode;

	public ProxyHandshakeCommand(HttpProxy proxy, Stream stream, int port, String host) {
		this.proxy = proxy;
		this.stream = stream;
		this.port = port;
		this.host = host;
	}

	public final String getStatusLine() {
		return this.statusLine;
	}

	public final void setStatusLine(String value) {
		this.statusLine = value;
	}

	public final int getStatusCode() {
		return this.statusCode;
	}

	public final void setStatusCode(int value) {
		this.statusCode = value;
	}

	@Override
	protected void executeCore() {
		TextBuilder2 builder = new TextBuilder2();
		builder.appendFormat(StringDecoder.decode(new byte[] {}), new Object[] { this.host, TypeHelper.box(this.port) });

		// Bit 0x02 of the supported methods adds credentials: the username and password are
		// formatted together, turned into bytes with the initPage encoding and Base64-encoded.
		if ((this.proxy.getSupportedAuthenticationMethods() & 0x02) == 0x02) {
			String pair = StringHelper.format(StringDecoder.decode(new byte[] {}), new Object[] { this.proxy.getUsername(), this.proxy.getPassword() });
			pair = ValueConverter.encodeBase64(TextEncoding.initPage().getBytes(pair));

			builder.appendFormat(StringDecoder.decode(new byte[] {}), new Object[] { pair });
		}

		builder.appendLine();
		byte[] data = TextEncoding.initPage().getBytes(builder.toString());
		this.stream.write(data, 0, data.length);

		// Only one read of at most 1024 bytes is made; the reply text is cut at the first
		// separator and the first piece is split on spaces.
		data = new byte[1024];
		int read = this.stream.read(data, 0, data.length);
		String[] parts = StringHelper.split(StringHelper.split(TextEncoding.initPage().getString(data, 0, read), new String[] { StringDecoder.decode(new byte[] {}) }, 1)[0], ' ');

		// Integer.MAX_VALUE means no parsed code; it stays when fewer than three tokens arrive or
		// the second token is not a number.
		this.setStatusCode(Integer.MAX_VALUE);

		if (parts.length >= 3) {
			int[] parsedCode = { 0 };

			boolean parsed = IntConverter.tryParseInt(parts[1], parsedCode);
			int status = parsedCode[0];

			if (parsed)
				this.setStatusCode(status);

			builder = new TextBuilder2();

			// Tokens from the third on are rejoined with single spaces and trimmed; a first line
			// 'X 200 Connection established' gives 200 and 'Connection established'.
			for (int i = 2; i < parts.length; i++)
				builder.append(parts[i]).append(' ');

			this.setStatusLine(StringHelper.trim(builder.toString()));
		}
	}
}
