/*
 * Collects one PostScript token for the ValueBuffer base class, which drives the hooks below.
 * Space, "{", "[", CR and LF are registered as start markers and there are no end markers. matchAt
 * accepts every position with an empty match, and findMatch pulls the index back by one when the
 * found marker is not whitespace. Each step appends the current byte unless it is a space, and
 * onExit turns the collected text into the token and disables the tokenizer. reset discards the
 * token and the buffer so a new token can be collected.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

public class PostScriptTokenizer extends ValueBuffer
{
	private String token;

	private TextBuilder2 buffer;

	public PostScriptTokenizer(ValueBuffer parent, byte[] buffer)
	{
		super(parent, buffer);

		byte[][] startBytes = new byte[][]
				{
					AsciiEncoding.getInstance().getBytes(" "), 
					AsciiEncoding.getInstance().getBytes("{"), 
					AsciiEncoding.getInstance().getBytes("["),
					AsciiEncoding.getInstance().getBytes("\r"),
					AsciiEncoding.getInstance().getBytes("\n")
				};

		// endBytes is left empty; matchAt below reports a match at every position regardless of
		// it.
		byte[][] endBytes = new byte[][] { };
		this.endBytes = endBytes;
		this.startBytes = startBytes;
		this.buffer = new TextBuilder2();
	}

	public final String linkChildren()
	{
		return token;
	}

	@Override
	public void reset()
	{
		token = null;
		buffer = new TextBuilder2();

		super.reset();
	}

	@Override
	protected boolean matchAt(int position, byte[][] bytes, int[] endBytesIndex)
	{
		// The empty byte sequence and an end index equal to position mean matching never depends
		// on the input bytes here.
		endBytesIndex[0] = position;
		bytes[0] = new byte[0];
		return true;
	}

	@Override
	protected byte[] findMatch(int position, int[] bytesIndex)
	{
		byte[] segment = super.findMatch(position, bytesIndex);
		if (segment != null)
		{
			// If the byte at the returned index is "{" or "[", or anything else that is not space,
			// CR or LF, the index becomes position - 1; for whitespace the base result is kept.
			if (
					input[bytesIndex[0]] != AsciiEncoding.getInstance().getBytes(" ")[0]
						&& input[bytesIndex[0]] != AsciiEncoding.getInstance().getBytes("\r")[0]
						&& input[bytesIndex[0]] != AsciiEncoding.getInstance().getBytes("\n")[0]
			)
			{
				bytesIndex[0] = position - 1;
			}
		}
		return segment;
	}

	@Override
	protected void onStep(int position)
	{
		// Only spaces (0x20) are skipped here; CR and LF bytes that reach this step are appended
		// to the token.
		if (input[position] != 0x20)
		{
			buffer.append(AsciiEncoding.getInstance().getString(new byte[]{ input[position] }));
		}
		super.onStep(position);
	}

	@Override
	protected void onExit()
	{
		// The token is fixed only here; linkChildren returns null before exit and after reset.
		token = buffer.toString();
		setEnabled(false);
		super.onExit();
	}
}
