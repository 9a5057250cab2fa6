/*
 * Parses an encrypted charstring block that begins after an RD or -| marker and ends at an NP, |
 * or noaccess put marker. Between onEnter and onExit, each stepped byte is decrypted by a
 * CharStringCipher and written to a DecryptBuffer. onExit copies that buffer into decryptedData,
 * leaving out its first getInput().getLength() bytes. reset must run first so the cipher exists,
 * and onEnter must run before onStep so the buffer exists.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

public class Type1EncryptedSection extends ParserBase implements ParserCallback
{
	private DecryptBuffer decryptor;
	private CharStringCipher eexecState;
	private byte[] decryptedData;

	public final byte[] getDecryptedData()
	{
		return decryptedData;
	}

	private int dataLength;

	@Override
	public final int getDataLength()
	{
		return dataLength;
	}

	@Override
	public final void setDataLength(int value)
	{
		dataLength = value;
	}

	private int dataOffset;

	@Override
	public final int getDataOffset()
	{
		return dataOffset;
	}

	@Override
	public final void setDataOffset(int value)
	{
		dataOffset = value;
	}

	public Type1EncryptedSection(StreamState input, ParserBase parent)
	{
		super(input, parent);
		setStart(true);
		// RD and -| are each accepted with or without a trailing space.
		startBytes = new byte[][]
		{
			AsciiEncoding.getInstance().getBytes("RD "),
			AsciiEncoding.getInstance().getBytes("-| "),
			AsciiEncoding.getInstance().getBytes("RD"),
			AsciiEncoding.getInstance().getBytes("-|")
		};

		// The end markers cover LF and CR endings with or without a leading space, plus the
		// noaccess put form.
		endBytes = new byte[][]
		{
			AsciiEncoding.getInstance().getBytes(" NP\n"),
			AsciiEncoding.getInstance().getBytes(" NP\r"),
			AsciiEncoding.getInstance().getBytes(" |\n"),
			AsciiEncoding.getInstance().getBytes(" |\r"),
			AsciiEncoding.getInstance().getBytes("NP\n"),
			AsciiEncoding.getInstance().getBytes("NP\r"),
			AsciiEncoding.getInstance().getBytes("|\n"),
			AsciiEncoding.getInstance().getBytes("|\r"),
			AsciiEncoding.getInstance().getBytes(" noaccess put"),
			AsciiEncoding.getInstance().getBytes("noaccess put")
		};
	}

	@Override
	public void reset()
	{
		decryptedData = null;
		decryptor = null;
		// A new cipher is created on each reset, so decryption restarts from its initial state for
		// every section.
		eexecState = new CharStringCipher(1);
		super.reset();
	}

	@Override
	protected void onStep(int index)
	{
		byte b = eexecState.decrypt(buffer[index]);
		decryptor.writeByte(b);
		super.onStep(index);
	}

	@Override
	protected void onEnter()
	{
		super.onEnter();
		decryptor = new DecryptBuffer(getDataOffset());
	}

	@Override
	protected void onExit()
	{
		// The first getInput().getLength() decrypted bytes are dropped. For example, a 104-byte
		// buffer with an input length of 4 yields 100 bytes.
		decryptedData = new byte[decryptor.getLength() - getInput().getLength()];
		ArrayHelper2.copy(ArrayHelper2.toArray(decryptor.getBuffer()), getInput().getLength(), ArrayHelper2.toArray(decryptedData), 0, decryptor.getLength() - getInput().getLength());
		super.onExit();
	}
}
