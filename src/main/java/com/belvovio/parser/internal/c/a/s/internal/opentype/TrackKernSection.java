/*
 * Parses a track-kerning section that starts at the marker StartTrackKern and ends at
 * EndTrackKern. It uses a single KerningReader child. Each KerningReader value passed to accept
 * becomes a SegmentType, named with the reader's text and given type 0, and is appended to the
 * AfmWriter created on reset.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;

public class TrackKernSection extends ParserBase
{
	private AfmWriter kernState;

	public final AfmWriter getKernState()
	{
		return kernState;
	}

	public TrackKernSection(StreamState input, ParserBase parent)
	{
		super(input, parent);
		this.startBytes = new byte[][] { AsciiEncoding.getInstance().getBytes("StartTrackKern") };
		// The three end markers cover CRLF, CR and LF line endings.
		this.endBytes = new byte[][] { AsciiEncoding.getInstance().getBytes("EndTrackKern\r\n"), AsciiEncoding.getInstance().getBytes("EndTrackKern\r"), AsciiEncoding.getInstance().getBytes("EndTrackKern\n") };
		super.setChildren(new MatchNode[] { new KerningReader(input, this) });
	}

	@Override
	public void reset()
	{
		// reset must run before accept, because accept adds entries to the AfmWriter created here.
		kernState = new AfmWriter();
		super.reset();
	}

	@Override
	protected void onStep(int index)
	{
		super.onStep(index);
	}

	@Override
	public void accept(Object value)
	{
		KerningReader reader;

		if ((reader = ObjectCasts.castTo(value, KerningReader.class)) != null)
		{
			SegmentType entry = new SegmentType();
			entry.setName(reader.getText());
			entry.setType(0);
			this.getKernState().getEntries().add(entry);
		}

		super.accept(value);
	}
}
