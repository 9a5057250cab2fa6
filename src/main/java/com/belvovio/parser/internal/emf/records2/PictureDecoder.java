/*
 * Parses a fixed 100-byte header, then decodes the bitmap whose bits and palette lie at offsets
 * given in that header. read fills every field that render uses, so it must run first. render
 * builds the scaling transform from those fields once and reuses it on later calls.
 */
package com.belvovio.parser.internal.emf.records2;

import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;
import com.belvovio.parser.internal.c.a.s.internal.brush.BmpImage2;
import com.belvovio.parser.internal.compositing.BlendComposite;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.IOException;

/**
 * Metafile record that draws an embedded bitmap through a blend composite.
 */
public final class PictureDecoder extends com.belvovio.parser.internal.core.ported.runtime.internal.records.TableRecord
{
	/**
	 * Set by the first render call and not rebuilt afterwards.
	 */
	private AffineTransform transform;


	@Override
	public int getTypeCode()
	{
		return 0x72;
	}

	com.belvovio.parser.internal.c.a.s.internal.brush.BmpImage2 image;
	Rectangle bounds;
	Rectangle targetBounds;
	byte colorDepth;
	byte flags;
	byte bitDepth;
	byte needsAlphaFix;

	Rectangle clipBounds;
	AffineTransform sourceTransform;

	public byte getBitDepth() {
		return bitDepth;
	}

	public byte getNeedsAlphaFix() {
		return needsAlphaFix;
	}

	Color background;
	/**
	 * Read at header byte 72; decoding uses a separate palette length read at byte 88, held in a
	 * local of the same name.
	 */
	int paletteSize;


	@Override
	public void read(byte[] buffer, int index, int size) throws ParseException2, IOException
	{
		int startIndex = index;

		// read the bitmap record
		this.bounds = ByteReader.readRectangle(buffer, index);
		index += 16;

		Point p = ByteReader.readPoint(buffer, index);
		Dimension d = ByteReader.readDimension(buffer, index + 8);
		this.targetBounds = new Rectangle(p, d);
		index += 16;

		this.colorDepth = buffer[index++];
		this.flags = buffer[index++];
        this.bitDepth = buffer[index++];
        this.needsAlphaFix = buffer[index++];

        Point referencePoint = ByteReader.readPoint(buffer, index);
		index += 8;
		this.sourceTransform = ByteReader.readAffineTransform(buffer, index);
		index += 24;
		this.background = ByteReader.readColor(buffer, index);
		index += 4;
		this.paletteSize = ByteReader.readInt(buffer, index);
		index += 4;
		// Stored offsets count from 8 bytes before the record start, so a stored 108 becomes 100,
		// just past the header.
		int bitsOffset = ByteReader.readInt(buffer, index) - 8;
		index += 4;
		int bitsSize = ByteReader.readInt(buffer, index);
		index += 4;
		int paletteOffset = ByteReader.readInt(buffer, index) - 8;
		index += 4;
		int paletteSize = ByteReader.readInt(buffer, index);
		index += 4;
		Dimension clippedSize = ByteReader.readDimension(buffer, index);
		index += 8;

		clipBounds = new Rectangle(referencePoint, clippedSize);

		checkRange(buffer, startIndex, bitsOffset, bitsSize);
		checkRange(buffer, startIndex, paletteOffset, paletteSize);

		int imageLocation = startIndex + bitsOffset;
		this.image = new BmpImage2();
		this.image.readDib(buffer, imageLocation, bitsSize, startIndex + paletteOffset, paletteSize);
		// Runs after readDib because it inspects the decoded image's colour model.
		fixOpacity();
	}

	@Override
	public void render(MetafileRecorder recorder, Metafile2 metafile, int documentIdx) throws ParseException2
	{
		if (this.transform == null) {
			Rectangle tempBounds = new Rectangle(this.clipBounds);
			Rectangle transformedBounds = this.sourceTransform.createTransformedShape(tempBounds).getBounds();
			// getWidth() returns a double, so the division is floating: a 200-wide target over a
			// 100-wide transformed clip gives scale 2.0, and a zero width gives an infinite scale
			// rather than an exception.
			transform = new AffineTransform(
					this.targetBounds.getWidth() / transformedBounds.width,
					0, 0,
					this.targetBounds.getHeight() / transformedBounds.height,
					this.targetBounds.x - transformedBounds.x,
					this.targetBounds.y - transformedBounds.y);
		}

		recorder.replayTo(new BlendComposite(this));
		recorder.drawImage(this.image.getImage(), transform);
		recorder.endRecord(-1);
	}

	private static void checkRange(byte[] buffer, int startIndex, int offset, int length) throws IOException {
		if (length < 0) {
			throw new IOException("Invalid bitmap data size: " + length);
		}
		// A zero length returns before the position check, so an empty range may carry any offset.
		if (length == 0) {
			return;
		}
		// long arithmetic keeps start + offset + length from wrapping; offset 100 with length 120
		// in a 200-byte buffer gives 220 and throws.
		long begin = (long) startIndex + offset;
		if (begin < 0 || begin + length > buffer.length) {
			throw new IOException("Bitmap data lies outside the record buffer");
		}
	}

	private void fixOpacity() {
		// The image is replaced only when it has no alpha and the needsAlphaFix byte is 1.
		if (!this.image.getImage().getColorModel().hasAlpha()){
			if(this.needsAlphaFix == 0x01){
				BufferedImage image = this.copyPixels(this.image.getImage());
				this.image.setImage(image);
			}

		}
	}

	private BufferedImage copyPixels(BufferedImage pImage) {
		BufferedImage copy = new BufferedImage(
				pImage.getWidth(), pImage.getHeight(),
				BufferedImage.TYPE_INT_ARGB);
		// sourceDb belongs to the new copy and destinationDb to the input, so the arraycopy moves
		// the input's pixels into the copy.
		DataBufferInt sourceDb = (DataBufferInt)copy.getRaster().getDataBuffer();
		DataBufferInt destinationDb = (DataBufferInt)pImage.getRaster().getDataBuffer();
		int[] source = sourceDb.getData();
		int[] destination = destinationDb.getData();
		// The ints are copied unchanged, so each pixel's top byte becomes its alpha; both casts
		// need int-backed rasters.
		System.arraycopy(destination, 0, source, 0, destination.length);

		return copy;
	}
}
