package com.belvovio.parser.internal.jpeg3;

import com.belvovio.parser.internal.imaging.common.port.internal.codec.ColorPalette2;
import com.belvovio.parser.internal.imaging.common.port.internal.codec.ImageParser;
import com.belvovio.parser.internal.c.a.n.internal.gif.GifImageBlock;
import com.belvovio.parser.internal.c.a.n.internal.gif.GifSubBlockExtension;
import com.belvovio.parser.internal.imaging.common.port.internal.gifreader.HeaderInfo;
import com.belvovio.parser.internal.imaging.common.port.internal.gifreader.ParseResultImpl;
import com.belvovio.parser.internal.imaging.common.port.internal.gifreader.Segment;
import com.belvovio.parser.internal.imaging.common.port.internal.gifreader.SegmentParser;
import com.belvovio.parser.internal.imaging.common.port.internal.gifreader.SegmentParserFactory;
import com.belvovio.parser.internal.imaging.common.port.internal.gifreader.SegmentReader;
import com.belvovio.parser.internal.imaging.common.port.internal.interop.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.raster.ImageBase;
import com.belvovio.parser.internal.c.a.n.internal.raster.ImageStream;
import com.belvovio.parser.internal.c.a.n.internal.raster.ParseContext;
import com.belvovio.parser.internal.imaging.common.port.system.collections.Generic.List;

/**
 * Reads a GIF stream: header, optional global palette, then segments until the end of the stream
 * or an unrecognized byte.
 */
public class SegmentListParser implements ImageParser {

	@Override
	public ImageBase parse(ImageStream stream, ParseContext context) {
		HeaderInfo headerInfo = HeaderInfo.read(stream, false); // Gets Header
		ColorPalette2 palette = null;
		if (headerInfo.hasColorPalette()) // if the colortable is available, it will
											// be read
		{
			palette = SegmentReader.readPalette(stream, headerInfo.getPaletteInfo()); // Reads
																						// the
																						// Palette
		}
		List<Segment> segments = new List<Segment>(); // Objects for Blockextensions
														// etc
		boolean signatureTrailer = false; // Finishstatus
		GifImageBlock firstImageBlock = null; // the first BLock with Imagedata

		// while not End
		while (stream.getPosition() < stream.getLength()) {
			// The last byte is taken as the trailer. signatureTrailer is true only if that byte is
			// 0x3B, and reading it ends the loop.
			if (stream.getPosition() == stream.getLength() - 1) // If find Trailer
			{
				// set the Status variable which indicates that signature is present; it will
				// be set to true when find the last bye with signatureTrailer.
				signatureTrailer = stream.readByte() == 59; // Trailer
															// 3b

				continue;
			}

			SegmentParser parser = SegmentParserFactory.create(stream.peekByte());
			// A null parser falls through to the generic extension path below.
			if (parser != null) {
				Segment segment = parser.parse(stream, palette);

				// Only the first image block is recorded; later ones are still added to segments.
				if (ElementCaster.isInstance(segment, GifImageBlock.class) && firstImageBlock == null) {
					firstImageBlock = ElementCaster.cast(segment, GifImageBlock.class);
				}

				segments.addItem(segment);
				continue;
			}

			// Parsing stops at anything other than a 0x21 introducer, or when fewer than two bytes
			// remain. The rest of the stream is then ignored and signatureTrailer stays false.
			byte[] tag = new byte[2];
			// 0x21 introduces an extension block
			if (stream.readBytes(tag) != 2
					|| ElementCaster.convertTo(tag[0], 6) != ElementCaster.convertTo((byte) 33, 6)) {
				break;
			}

			// tag[1] is kept as the extension label alongside its data block.
			byte[] dataBlock = SegmentReader.readBlock(stream);
			segments.addItem(new GifSubBlockExtension(tag[1], dataBlock));
		}

		return new ParseResultImpl(headerInfo, (Segment[]) segments.toArray(new Segment[0]), palette,
				signatureTrailer, firstImageBlock);
	}
}
