/*
 * Decodes a PNG image from a stream. After the eight signature bytes match, chunks are read one at
 * a time, and each one that describes the image updates a single PngHeader. Every parsed chunk is
 * also kept in order. As soon as an image data chunk arrives, a PngImageReader is built over the
 * header, that chunk list and the caller's FrameData, then wrapped in a PngImage2. Chunks after
 * the first image data chunk are never read, and a stream without one yields null.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg4;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.engine.codec.barcode.internal.pngchunks.BarPattern;
import com.belvovio.parser.internal.engine.codec.barcode.internal.pngchunks.BitDepthChunk;
import com.belvovio.parser.internal.engine.codec.barcode.internal.pngchunks.PaletteChunk;
import com.belvovio.parser.internal.engine.codec.barcode.internal.pngchunks.PhysicalDimensionsChunk;
import com.belvovio.parser.internal.engine.codec.barcode.internal.pngchunks.RowUpsampler;
import com.belvovio.parser.internal.engine.codec.barcode.internal.pngchunks.HeaderChunk;
import com.belvovio.parser.internal.engine.codec.barcode.internal.pngchunks.TextChunk;
import com.belvovio.parser.internal.engine.codec.barcode.internal.pngchunks.ImageDataChunk;
import com.belvovio.parser.internal.c.a.b.internal.imagechunks.ChunkReader;
import com.belvovio.parser.internal.c.a.b.internal.imagechunks.ImageChunk;
import com.belvovio.parser.internal.engine.codec.barcode.internal.imageio.ColorConverter;
import com.belvovio.parser.internal.c.a.b.internal.png.PngBinaryStream;
import com.belvovio.parser.internal.c.a.b.internal.png.PngHeader;
import com.belvovio.parser.internal.c.a.b.internal.png.PngImage2;
import com.belvovio.parser.internal.c.a.b.internal.png2.PngImageReader;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.engine.codec.barcode.internal.imageexceptions.CorruptImageException;
import com.belvovio.parser.internal.engine.codec.barcode.internal.imageexceptions.InvalidImageException;
import com.belvovio.parser.internal.engine.codec.barcode.internal.collections.ObjectList;
import com.belvovio.parser.internal.exceptions.NullValueException;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.engine.codec.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ColorFactory;
import com.belvovio.parser.internal.engine.codec.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameData;
import com.belvovio.parser.internal.engine.codec.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageBase;
import com.belvovio.parser.internal.engine.codec.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.OffsetStream;

public class PngDecoder  implements ColorConverter {
  /**
   * Dividing a pixels-per-meter count by this gives pixels per inch.
   */
  private static final double INCHES_PER_METER = 39.3701D;
		
  /**
   * The expected first eight bytes of the file, compared one by one in hasValidSignature.
   */
  private static final byte[] PNG_SIGNATURE ={
			(byte) 0x89,
            '\120',
            '\116',
            '\107',
            '\015',
            '\012',
            '\032',
            '\012'
			
	};
	public static byte[] getPngSignature() {
		return PNG_SIGNATURE;
	}

	
	/**
	 * Check signature
	 */
	public static boolean hasValidSignature(OffsetStream stream)
	{
		boolean signatureValid = true;
		byte[] signatureBytes = new byte[8];
		// Reads from the current position, so the stream must already be at the file start, as
		// convert ensures by rewinding.
		stream.read(signatureBytes, 0, signatureBytes.length);

		// The &= keeps false once any byte differs while still comparing all eight, so the result
		// is true only if every position matches.
		for (int index = 0; index < 8; ++index)
		{
			signatureValid &= TypeUtils.toUnsigned(signatureBytes[index], 6) == TypeUtils.toUnsigned(getPngSignature()[index], 6);
		}

		return signatureValid;
	}

	@Override
	public ImageBase convert(OffsetStream stream, FrameData nativeObject) 
	{
        // Rewinding makes the check independent of where earlier readers left the stream.
        // Afterwards the stream sits just past the signature, where chunk reading begins.
        stream.rewind();
        if (!hasValidSignature(stream)) 
        {
            throw new InvalidImageException("Not a valid png image.");
        }

        PngBinaryStream reader = new PngBinaryStream(stream.getInnerStream());
        // Every parsed chunk goes here in file order, including the image data chunk that ends
        // parsing, and the whole list is handed to PngImageReader.
        ObjectList<RowUpsampler> chunkList = new ObjectList<RowUpsampler>();
        ObjectList<TextChunk> textChunks = new ObjectList<TextChunk>();

		PngHeader header = new PngHeader();

        while (stream.getPosition() < stream.getLength()) 
        {
            // A null result means ChunkReader did not recognize the chunk, and the else branch
            // skips it instead of parsing it.
            ImageChunk chunk = ChunkReader.readChunk(reader);
            if (chunk != null)
            {
                RowUpsampler nextChunk = chunk.read(reader);
                chunkList.addItem(nextChunk);

                // The header chunk sets five fields at once, overwriting any bit depth recorded
                // earlier.
                if (TypeUtils.isInstance(nextChunk, HeaderChunk.class))
                {
                	HeaderChunk headerChunk = (HeaderChunk)nextChunk;
                	header.setColorType(headerChunk.getColorType());
                	header.setBitDepth(headerChunk.getBitDepth());
                	header.setFilterMethod(headerChunk.getFilterMethod());
                	header.setCompressionMethod(headerChunk.getCompressionMethod());
                	header.setInterlaceMethod(headerChunk.getInterlaceMethod());
                }

                // This overrides the bit depth taken from the header chunk, so whichever of the
                // two comes later wins.
                if (TypeUtils.isInstance(nextChunk, BitDepthChunk.class))
                {
                	BitDepthChunk bitDepthChunk = (BitDepthChunk)nextChunk;
                	header.setBitDepth(bitDepthChunk.getBitDepth());
                }

                // background color is only taken for grayscale (0) and truecolor (2) images
                if (TypeUtils.isInstance(nextChunk, BarPattern.class) &&
                        ((header.getColorType() == 0) || (header.getColorType() == 2)))
                {
                	// The test above uses the color type recorded so far, so a background chunk is
                	// judged by whatever header chunk preceded it.
                	BarPattern backgroundChunk = (BarPattern)nextChunk;
                	header.setHasBackgroundColor(true);

                	byte[] bytes = null;
                    switch (header.getColorType())
                    {
	                	case 0:
	                	{
	                        bytes = backgroundChunk.getBytes();
	                        // Grayscale needs exactly two bytes, one 16-bit big-endian level; any
	                        // other length aborts decoding with CorruptImageException.
	                        if (bytes.length != 2)
	                        {
	                            throw new CorruptImageException(StringUtils.EMPTY, new NullValueException("Corrupt transparency chunk."));
	                        }
	
	                        // For example, bytes 0x01 and 0x80 give 0x0180 = 384 before
	                        // TypeUtils.scaleToBits. The same scaled value fills red, green and
	                        // blue, giving a gray.
	                        short colorValue = TypeUtils.scaleToBits(TypeUtils.toUnsigned(bytes[0], 6) << 8 | TypeUtils.toUnsigned(bytes[1], 6), 9);
	                        header.setBackgroundColor(ColorFactory.toColor(colorValue, colorValue, colorValue));
	                    }
	                    break;
	                    
	                	case 2: {
		                        bytes = backgroundChunk.getBytes();
		                        // Truecolor needs exactly six bytes: three 16-bit big-endian
		                        // samples in red, green, blue order.
		                        if (bytes.length != 6)
		                        {
		                            throw new CorruptImageException(StringUtils.EMPTY, new NullValueException("Corrupt transparency chunk."));
		                        }
		
		                        // Each channel joins its high and low byte as in the grayscale
		                        // case and is scaled on its own.
		                        short red = TypeUtils.scaleToBits(TypeUtils.toUnsigned(bytes[0], 6) << 8 | TypeUtils.toUnsigned(bytes[1], 6), 9);
		                        short green = TypeUtils.scaleToBits(TypeUtils.toUnsigned(bytes[2], 6) << 8 | TypeUtils.toUnsigned(bytes[3], 6), 9);
		                        short blue = TypeUtils.scaleToBits(TypeUtils.toUnsigned(bytes[4], 6) << 8 | TypeUtils.toUnsigned(bytes[5], 6), 9);
		                        header.setBackgroundColor(ColorFactory.toColor(red, green, blue));
	                    }
	                    break;
	                    
	                    default:{
                        throw new ArgumentOutOfRangeException2();
                    }
                    }
                }

                if (TypeUtils.isInstance(nextChunk, PaletteChunk.class))
                {
                	PaletteChunk paletteChunk = (PaletteChunk)nextChunk;
                    // A later palette chunk replaces an earlier one.
                    header.setPalette(paletteChunk.getPalette());
                }

                if (TypeUtils.isInstance(nextChunk, PhysicalDimensionsChunk.class))
                {
                    PhysicalDimensionsChunk resolutionChunk = TypeUtils.cast(nextChunk, PhysicalDimensionsChunk.class);
                    header.setHasResolution(true);
                    // For example, 3780 pixels per unit divided by 39.3701 is about 96.01, stored
                    // as 96 after MathUtil.round.
                    header.setHorizontalResolution(MathUtil.round(resolutionChunk.getXPixelsPerUnit() / INCHES_PER_METER));
                    header.setVerticalResolution(MathUtil.round(resolutionChunk.getYPixelsPerUnit() / INCHES_PER_METER));
                }

                if (TypeUtils.isInstance(nextChunk, TextChunk.class))
                    textChunks.addItem((TextChunk)nextChunk);

                if (TypeUtils.isInstance(nextChunk, ImageDataChunk.class))
                { 
                    // The array holds this image data chunk and everything read before it.
                    // Returning here means chunks after it never reach the reader.
                    PngImageReader imageReader = new PngImageReader(header, chunkList.toArray(new RowUpsampler[0]), nativeObject);
                    PngImage2 image = new PngImage2(header, imageReader);
                    image.setHeader(header);
                    return image;
                }
                
            } else reader.seek(reader.readInt32() + 8, 1); // unknown chunk: skip it relative to the current position
            	
        }
		// Reached only when the stream ends without an image data chunk; the caller gets null
		// rather than an exception.
		return null;
	}      
}
