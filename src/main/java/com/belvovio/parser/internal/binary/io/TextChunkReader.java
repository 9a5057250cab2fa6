/*
 * Base64-encodes a byte range once at construction, then hands the text out in pieces of at most
 * 76 characters, moving a position forward on each readChunk until isAtEnd. joinChunks drives this
 * loop and puts eol between the pieces.
 */
package com.belvovio.parser.internal.binary.io;

import com.belvovio.parser.internal.core.shared.runtime.internal.util.Base64;
import com.belvovio.parser.internal.core.shared.runtime.internal.util.StringUtils;
import com.belvovio.parser.internal.core.shared.runtime.internal.util.MathHelper;
import com.belvovio.parser.internal.core.shared.runtime.internal.text.TextBuilder2;

public class TextChunkReader
{
	private final String text;
	private int position;
	private static final int chunkSize = 76;

	public TextChunkReader(byte[] contents, int offset, int count)
	{
        this.text = Base64.encode(contents, offset, count);
	}

	public String readChunk()
	{
        // The last chunk takes whatever remains, so an 80-character text yields 76 and then 4
        // characters.
        int count = MathHelper.min(chunkSize, this.text.length() - this.position);
        String result = StringUtils.substring(this.text, this.position, count);
        this.position += count;
        return result;
    }

	public boolean isAtEnd()
	{
		return this.position >= this.text.length();
	}

	public static String joinChunks(byte[] data, String eol)
	{
        TextChunkReader reader = new TextChunkReader(data, 0, data.length);

        TextBuilder2 sb = new TextBuilder2();

        // The end check sits between appending a chunk and appending the separator, so eol appears
        // only between chunks and never after the last one.
        while (true)
        {
            sb.append(reader.readChunk());

            if (reader.isAtEnd()) break;

            sb.append(eol);
        }

		return sb.toString();
    }
}
