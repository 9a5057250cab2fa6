/*
 * Decodes TIFF areas whose data is one JPEG stream at an offset given by tag 0x0201. setTags must
 * run before decode so the offset is known; otherwise it stays 0. Each dispatched area loads the
 * JPEG from that offset, restores the stream position, decodes pixels for the area and writes them
 * to the output.
 */
package com.belvovio.parser.internal.c.a.p.internal.ccitt;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter2;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.Dimensions2;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.Dispatcher;
import com.belvovio.parser.internal.c.a.p.internal.jpeg3.JpegReader;
import com.belvovio.parser.internal.jpeg.core.JpegImage2;
import com.belvovio.parser.internal.c.a.p.internal.options.ImageOptions;
import com.belvovio.parser.internal.c.a.p.internal.rendering.PixelHandler;
import com.belvovio.parser.internal.c.a.p.internal.rendering.RenderingContext;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.tiff.TiffDecoderBase;
import com.belvovio.parser.internal.c.a.p.internal.typing.TypeHelper;

public class JpegStripDecoder extends TiffDecoderBase
{
	private com.belvovio.parser.internal.c.a.p.internal.tiff.TiffValue[] tags;
	private long jpegOffset;

	public JpegStripDecoder(ImageOptions imageOptions, int x, int y)
	{
		super(imageOptions, x, y);
	}

	public com.belvovio.parser.internal.c.a.p.internal.tiff.TiffValue[] getTags()
	{
		return this.tags;
	}

	/**
	 * Scans all tags; when 0x0201 appears more than once, the last one wins, and only the first
	 * element of its long array is used.
	 */
	public void setTags(com.belvovio.parser.internal.c.a.p.internal.tiff.TiffValue[] value)
	{
		this.tags = value;
		for (int i = 0; i < this.tags.length; i++)
		{
			switch (this.tags[i].getTagId())
			{
				// JPEGInterchangeFormat
				case 0x0201:
					this.jpegOffset = TypeHelper.cast(this.tags[i].getValue(), long[].class)[0];
					break;

				default:
					break;
			}
		}
	}

	@Override
	public void decode(DataStream input, ByteWriter area, RenderingContext output)
	{
		PixelHandler callback = new JpegStripCallback(input, output, this.jpegOffset);
		Dispatcher.dispatch(area.copy(), callback);
	}

	static class JpegStripCallback implements PixelHandler
	{
		private final RenderingContext output;
		private final long jpegOffset;
		private final DataStream stream;

		public JpegStripCallback(DataStream input, RenderingContext output, long jpegOffset)
		{
			this.stream = input;
			this.output = output;
			this.jpegOffset = jpegOffset;
		}

		@Override
		public void decode(ByteWriter area)
		{
			JpegReader reader = new JpegReader();
			long temp = this.stream.getPosition();
			// The offset is masked to an unsigned 32-bit value, and the saved position is restored
			// after loading, so the caller's stream position is left as it was.
			this.stream.seek(this.jpegOffset & 0xFFFFFFFFL, 0);
			// The JPEG is reloaded for every dispatched area.
			JpegImage2 jpeg = (JpegImage2)reader.load(new ByteWriter2(this.stream.getStream()), null);
			this.stream.setPosition(temp);

			int[] argb = jpeg.decodePixels(area.copy());
			this.output.writePixels(area.copy(), argb, new Dimensions2(area.getX(), area.getY()), new Dimensions2(area.getRight(), area.getBottom()));
		}
	}
}
