/*
 * Lets javax.imageio writers send output into a DataStream. Every read and write is forwarded to
 * that stream, and the two write methods also advance the inherited streamPos.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics;

import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStreamImpl;

public class ImageOutputStreamAdapter extends ImageOutputStreamImpl {

	private final DataStream stream;
	
	public ImageOutputStreamAdapter(DataStream stream) {
		super();
		this.stream = stream;
	}

	@Override
	public void write(int byteValue) throws IOException {		
		this.stream.writeByte((byte) byteValue);
		// Only the writes advance streamPos, so getStreamPosition counts the bytes written through
		// this adapter and ignores reads.
		streamPos++;
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		this.stream.write(b, off, len);		
		streamPos += len;
	}

	@Override
	public int read() throws IOException {
		
		return this.stream.readByte();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		return this.stream.read(b, off, len);
	}

}
