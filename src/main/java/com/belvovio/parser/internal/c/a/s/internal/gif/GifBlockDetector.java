/*
 * Picks the block parser for the data at the current place in a GIF stream by letting each
 * registered parser probe it in turn. It returns the first parser whose canParse accepts the data,
 * or null when none does. Every probe reads through a SubStream wrapper that is rewound before
 * each attempt and disposed at the end.
 */
package com.belvovio.parser.internal.c.a.s.internal.gif;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.buffers.SubStream;
import com.belvovio.parser.internal.gifblocks.ApplicationExtensionParser;
import com.belvovio.parser.internal.c.a.s.internal.gifblocks.CommentBlockParser;
import com.belvovio.parser.internal.gifblocks.GraphicControlBlockParser;
import com.belvovio.parser.internal.c.a.s.internal.gifblocks.ImageDescriptorParser;
import com.belvovio.parser.internal.c.a.s.internal.gifblocks.PlainTextBlockParser;

/**
 * A class detecting GIF block of data from a stream (plain text extension, image descriptor, etc).
 */
public class GifBlockDetector {

	/**
	 * The registry of candidate parsers is shared by all calls and filled once by the static block
	 * below.
	 */
	private final static List<BlockParser> blockTypes = new List<BlockParser>();
	static {
		blockTypes.addItem(new PlainTextBlockParser());
		blockTypes.addItem(new ApplicationExtensionParser());
		blockTypes.addItem(new CommentBlockParser());
		blockTypes.addItem(new GraphicControlBlockParser());
		blockTypes.addItem(new ImageDescriptorParser());		
	}
	
	
	public static BlockParser detect(SeekableStream input) {
		BlockParser result = null;
		SubStream stream = new SubStream(input);
		try
		{			
			// Walks the registry backwards, so the image descriptor parser is tried first and the
			// plain text parser last.
			for (int i = GifBlockDetector.blockTypes.size() - 1; i >= 0; i--)
			{
				BlockParser blockType = blockTypes.get_Item(i);
				// Rewinds before each probe because a failed canParse may have moved the position.
				stream.rewind();
				if (blockType.canParse(stream))
				{
					result = blockType;
					break;
				}
			}
			stream.rewind();
		}
		finally
		{
			if (stream != null) stream.dispose();
		}
		return result;
	}
	
	
}
