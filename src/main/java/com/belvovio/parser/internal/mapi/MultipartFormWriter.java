/*
 * Builds a request body of boundary-separated parts over an HttpURLConnection opened in the
 * constructor. Each addField or addFile call writes one part that starts with '--' and a random
 * UUID boundary, and finish writes the closing boundary and closes the stream, so it must come
 * last. Text goes through a PrintWriter in the given charset, while file bytes go straight to the
 * underlying stream.
 */
package com.belvovio.parser.internal.mapi;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

class MultipartFormWriter {
	private HttpURLConnection connection;
	private PrintWriter writer;
	private final String boundary;
	private String charset;
	private OutputStream output;

	private static final String lineEnd = StringDecoder.decode(new byte[] {});

	public MultipartFormWriter(String requestURL, String charset, Map<String, String> headers) throws IOException {
		this.charset = charset;

		// A fresh UUID for each request keeps the boundary unlikely to appear inside the content.
		boundary = UUID.randomUUID().toString();

		URL url = new URL(requestURL);
		connection = (HttpURLConnection) url.openConnection();
		
		connection.setUseCaches(false);
		connection.setDoOutput(true);    // indicates POST method
		connection.setDoInput(true);
		connection.setRequestProperty(StringDecoder.decode(new byte[] {}),
				StringDecoder.decode(new byte[] {}) + boundary);

		// Caller headers are set after the built-in one, so a same-named entry replaces it.
		if (headers != null && headers.size() > 0) {
			for (String key : headers.keySet()) {
				String value = headers.get(key);
				
				connection.setRequestProperty(key, value);
			}
		}


		// Getting the output stream connects, so every request header must already be set at this
		// point.
		output = connection.getOutputStream();
		writer = new PrintWriter(new OutputStreamWriter(output, charset),
				true);
	}


	public void addField(String name, String value) {
		writer.append("--" + boundary).append(lineEnd);
		writer.append(StringDecoder.decode(new byte[] {}) + name + "\"").append(lineEnd);
		writer.append(StringDecoder.decode(new byte[] {}) + charset).append(lineEnd);
		writer.append(lineEnd);
		writer.append(value).append(lineEnd);
		writer.flush();
	}

	public void addFile(String fieldName, String fileName, String type, byte[] content) throws IOException {
		writer.append("--" + boundary).append(lineEnd);
		writer.append(StringDecoder.decode(new byte[] {}) + fieldName + StringDecoder.decode(new byte[] {}) + fileName + "\"").append(lineEnd);
		writer.append(StringDecoder.decode(new byte[] {}) + type).append(lineEnd);
		writer.append(StringDecoder.decode(new byte[] {})).append(lineEnd);
		writer.append(lineEnd);
		// The writer is flushed so that the part headers reach the stream before the raw bytes
		// written directly to it.
		writer.flush();

		output.write(content);
		output.flush();

		writer.append(lineEnd);
		writer.flush();
	}

	public HttpURLConnection finish() throws IOException {
		writer.flush();
		writer.append("--" + boundary + "--").append(lineEnd);
		// Closing the writer also closes the connection's output stream; the caller reads the
		// response from the returned connection.
		writer.close();

		return connection;
	}
}
