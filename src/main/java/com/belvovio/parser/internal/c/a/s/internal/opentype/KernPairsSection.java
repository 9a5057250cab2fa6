/*
 * Collects kern pairs from a byte stream. A single KerningPairParser child reports each parsed
 * pair through accept. accept wraps the pair's name in a SegmentType of type 0 and appends it to
 * the AfmWriter that every reset creates anew. The section is bounded by a StartKernPairs marker
 * and an EndKernPairs marker.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;

public class KernPairsSection extends ParserBase
{	
	private AfmWriter dictionary;
	
	public final AfmWriter linkChildren()
	{
		return dictionary;
	}

	public KernPairsSection(StreamState firstBuffer, ParserBase parent)
	{
		super (firstBuffer, parent);
		
		this.endBytes = new byte[][] { AsciiEncoding.getInstance().getBytes("StartKernPairs") };
		// The three closing markers differ only in their CRLF, CR or LF ending, so each
		// line-ending style is listed.
		this.startBytes = new byte[][] { AsciiEncoding.getInstance().getBytes("EndKernPairs\r\n"), 
				AsciiEncoding.getInstance().getBytes("EndKernPairs\r"), 
				AsciiEncoding.getInstance().getBytes("EndKernPairs\n")};

		super.setChildren(new MatchNode[] { new KerningPairParser(firstBuffer, this)});
	}

	@Override
	public void reset()
	{
		// The writer is created here, not in the constructor, so linkChildren returns null until
		// reset has run. Each reset starts with an empty writer.
		dictionary = new AfmWriter();
		super.reset();
	}

	@Override
	protected void onStep(int byteValue)
	{
		super.onStep(byteValue);
	}
		
	@Override
	public void accept(Object value)
	{
		KerningPairParser pair;
		if ((pair = ObjectCasts.as(value, KerningPairParser.class)) != null)
		{
			SegmentType segment = new SegmentType();
			segment.setName(pair.linkChildren());
			segment.setType(0);

			linkChildren().getSegments().add(segment);
		}
		// Values of any type, not only pairs, still go on to the base class.
		super.accept(value);
	}
}
