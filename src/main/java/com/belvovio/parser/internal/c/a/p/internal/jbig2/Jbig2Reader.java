/*
 * Reads a JBIG2 segment stream eagerly. The constructor wires one arithmetic, one Huffman and one
 * MMR decoder to the same stream and allocates the coding context arrays. It then loops, reading
 * segment headers and building typed segment objects, until the stream ends or a segment fails to
 * parse. Each segment is kept in stream order, and segments tied to a page are also attached to
 * the most recent page information segment, whose bitmap is the decoded result. Lookups by page
 * association try a parent reader before this one.
 */
package com.belvovio.parser.internal.c.a.p.internal.jbig2;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

class Jbig2Reader
{
	private static final Logger LOGGER = LoggerFactory.getLogger(Jbig2Reader.class.getName());
	/**
	 * Segment type codes read from the header; a type without a case in readSegment is built as a
	 * plain segment and its data is skipped.
	 */
	private static final int SEG_NONE = -1;
	private static final int SEG_SYMBOL_DICT = 0;
	private static final int SEG_TEXT_INTERMEDIATE = 4;
	private static final int SEG_TEXT_IMMEDIATE = 6;
	private static final int SEG_TEXT_IMMEDIATE_LOSSLESS = 7;
	private static final int SEG_PATTERN_DICT = 16;
	private static final int SEG_HALFTONE_INTERMEDIATE = 20;
	private static final int SEG_HALFTONE_IMMEDIATE = 22;
	private static final int SEG_HALFTONE_IMMEDIATE_LOSSLESS = 23;
	private static final int SEG_GENERIC_INTERMEDIATE = 36;
	private static final int SEG_GENERIC_IMMEDIATE = 38;
	private static final int SEG_GENERIC_IMMEDIATE_LOSSLESS = 39;
	private static final int SEG_REFINEMENT_IMMEDIATE = 43;
	private static final int SEG_REFINEMENT_INTERMEDIATE = 42;
	private static final int SEG_REFINEMENT_TEXT = 40;
	private static final int SEG_PAGE_INFO = 48;
	private static final int SEG_END_OF_STRIPE = 53;
	/**
	 * Upper bound on the first buffer allocation in readBytes, so a large declared length does not
	 * allocate its full size before any data has arrived.
	 */
	private static final int READ_CHUNK_SIZE = 65536;

	/**
	 * Context tables shared through this reader; initContexts creates them and resetContexts
	 * clears them between uses.
	 */
	ArithmeticReader.ContextArray genericContext;
	ArithmeticReader.ContextArray floatContext;
	ArithmeticReader.ContextArray symbolContext;
	ArithmeticReader.ContextArray textContext;
	ArithmeticReader.ContextArray patternContext;
	ArithmeticReader.ContextArray halftoneContext;
	ArithmeticReader.ContextArray pageContext;
	ArithmeticReader.ContextArray refineContext;
	ArithmeticReader.ContextArray refineTextContext;
	ArithmeticReader.ContextArray refineGenericContext;
	ArithmeticReader.ContextArray auxContextV;
	ArithmeticReader.ContextArray auxContextC;
	ArithmeticReader.ContextArray auxContextY;
	ArithmeticReader.ContextArray auxContextI;
	ArithmeticReader.ContextArray huffmanTableA;
	ArithmeticReader.ContextArray huffmanTableB;
	/**
	 * Bit widths per index for the two table contexts: setHuffmanTableA(idx) needs 1 <<
	 * TABLE_SIZES_A[idx] entries, e.g. idx 0 gives 65536 and idx 2 gives 1024.
	 */
	private final int[] TABLE_SIZES_A = {16, 13, 10, 10};
	private final int[] TABLE_SIZES_B = {13, 10};

	private Stream stream = null;
	/**
	 * Set by any short or failed read; once true, readSegment returns null and readBytes returns
	 * null.
	 */
	private boolean eof = false;

	boolean isEof()
	{
		return this.eof;
	}

	/**
	 * Enclosing reader that findSegment consults first; null for a top-level reader.
	 */
	private Jbig2Reader parent = null;

	Jbig2Reader getParent()
	{
		return this.parent;
	}

	/**
	 * Null until a page information segment has been parsed.
	 */
	byte[] getData()
	{
		byte[] ret = null;
		if (this.pageInfo != null)
			ret = this.pageInfo.getBitmap().getData();
		return ret;
	}

	private HuffmanReader huffmanReader;
	private ArithmeticReader arithmeticReader;
	private MmrDecoder mmrDecoder;
	private PageInfo pageInfo;

	/**
	 * Every parsed segment in stream order, including page information and unknown types.
	 */
	private GenericList<Segment> segments = new GenericList<Segment>();

	GenericList<Segment> getSegments()
	{
		return this.segments;
	}

	public Jbig2Reader(Stream s, Jbig2Reader p)
	{
		this(s, p, false);
	}

	/**
	 * The decoders and the arithmetic reader all share stream s, so their reads advance one
	 * position; parsing runs last, once every decoder and context exists.
	 */
	public Jbig2Reader(Stream s, Jbig2Reader p, boolean assignPageIdsFromPages)
	{
		this.stream = s;
		this.parent = p;
		this.arithmeticReader = new ArithmeticReader();
		this.arithmeticReader.init(s);
		this.initContexts();
		this.huffmanReader = new HuffmanReader(s);
		this.mmrDecoder = new MmrDecoder(s);
		this.parseSegments();
	}

	/**
	 * Runs until readSegment returns null. A page information segment becomes the current page,
	 * and a segment reporting a page association size is attached to it; if no page has been seen
	 * yet, parsing aborts with an exception instead of dropping the segment.
	 */
	private void parseSegments()
	{
		this.eof = false;
		Segment seg = null;
		while ((seg = this.readSegment()) != null)
		{
			if (seg instanceof PageInfo)
			{
				this.pageInfo = TypeHelper.cast(seg, PageInfo.class);
			}
			if (seg.hasPageAssociationSize())
			{
				if (this.pageInfo != null)
				{
					this.pageInfo.addSegment(seg);
				}
				else
				{
					throw new PdfEncryptionException("Page information was not found");
				}
			}
			this.segments.addItem(seg);
		}
	}

	private Segment readSegment()
	{
		Segment ret = null;
		if (!this.isEof())
		{
			try
			{
				// Reading the header consumes it, so start marks the first data byte.
				Segment.SegmentHeader header = new Segment.SegmentHeader(this);
				long start = this.getPosition();
				switch (header.getSegmentType())
				{
					case SEG_SYMBOL_DICT:
						ret = new SymbolDictionary(header);
						break;
					case SEG_TEXT_INTERMEDIATE:
					case SEG_TEXT_IMMEDIATE:
					case SEG_TEXT_IMMEDIATE_LOSSLESS:
						ret = new TextRegionSegment(header);
						break;
					case SEG_PATTERN_DICT:
						ret = new PatternDictionary(header);
						break;
					case SEG_HALFTONE_INTERMEDIATE:
					case SEG_HALFTONE_IMMEDIATE:
					case SEG_HALFTONE_IMMEDIATE_LOSSLESS:
						ret = new HalftoneRegionSegment(header);
						break;
					case SEG_GENERIC_INTERMEDIATE:
					case SEG_GENERIC_IMMEDIATE:
					case SEG_GENERIC_IMMEDIATE_LOSSLESS:
						ret = new GenericRegionSegment(header);
						break;
					case SEG_REFINEMENT_TEXT:
					case SEG_REFINEMENT_INTERMEDIATE:
					case SEG_REFINEMENT_IMMEDIATE:
						ret = new GenericRefinementRegion(header);
						break;
					case SEG_PAGE_INFO:
						ret = new PageInfo(header);
						break;
					case SEG_END_OF_STRIPE:
						ret = new EndOfStripe(header);
						break;
					default:
						ret = new Segment(header);
						// unknown segment: skip its data
						this.readBytes(header.getSegmentDataLength());
						break;
				}

				// If the segment constructor consumed fewer bytes than the declared data length,
				// the rest is skipped so the next header is read in place; bytes consumed beyond
				// it are not rewound.
				if (this.getPosition() < start + header.getSegmentDataLength())
					this.seek(start + header.getSegmentDataLength());
			}
			catch (SegmentParseException e)
			{
				LOGGER.log(Level.INFO, "Exception occur", e);
				ret = null;
			}
		}
		return ret;
	}

	/**
	 * Returns the next byte 0..255 or -1; a null stream counts as end of data.
	 */
	private int readByte()
	{
		int ret = -1;
		if (this.stream != null)
		{
			ret = this.stream.readByte();
			this.eof = ret == -1;
		}
		else
			this.eof = true;
		return ret;
	}

	/**
	 * Each step reads a whole byte and shifts the result left by 8, so bitCount 2 over bytes 0x12
	 * 0x34 yields 0x1234; at end of stream it stops and returns what was gathered.
	 */
	int readBits(int bitCount)
	{
		int ret = 0;
		for (int i = 0; i < bitCount; i++)
		{
			int b = this.readByte();
			if (eof) break;
			ret = (ret << 8) | (b & 0xFF);
		}
		return ret;
	}

	/**
	 * Sets eof on a short read instead of throwing; the buffer may then be only partly filled.
	 */
	void readFully(byte[] buffer, int bytesToRead)
	{
		if (this.stream.read(buffer, 0, bytesToRead) < bytesToRead)
			this.eof = true;
	}

	/**
	 * Returns exactly bytesToRead bytes or null: null when already at end, with no stream, for a
	 * negative length, or when the stream runs short, and the last two also set eof. A length of 0
	 * gives an empty array.
	 */
	byte[] readBytes(int bytesToRead)
	{
		if (this.eof)
			return null;
		if (this.stream == null)
			return null;
		if (bytesToRead < 0)
		{
			this.eof = true;
			return null;
		}
		// the buffer grows with the data actually present in the stream
		byte[] buffer = new byte[Math.min(bytesToRead, READ_CHUNK_SIZE)];
		int total = 0;
		while (total < bytesToRead)
		{
			// Doubling is capped at bytesToRead: for 200000 bytes the buffer goes 65536, 131072,
			// then 200000.
			if (total == buffer.length)
				buffer = Arrays.copyOf(buffer, (int) Math.min((long) bytesToRead, (long) buffer.length * 2));
			// Requests the rest of the current buffer; any short return fails the whole read.
			int count = buffer.length - total;
			if (this.stream.read(buffer, total, count) < count)
			{
				this.eof = true;
				return null;
			}
			total += count;
		}
		return buffer;
	}

	void checkNotEof()
	{
		if (this.isEof())
			throw new EndOfDataException("No more data");
	}

	/**
	 * Clears every shared context except the two table contexts. The page context is reallocated
	 * only when its size changes, e.g. pageContextSize 10 needs 1024 entries; otherwise it is
	 * cleared in place.
	 */
	void resetContexts(int pageContextSize)
	{
		this.genericContext.reset();
		this.floatContext.reset();
		this.symbolContext.reset();
		this.textContext.reset();
		this.patternContext.reset();
		this.halftoneContext.reset();
		this.refineContext.reset();
		this.refineTextContext.reset();
		this.refineGenericContext.reset();
		this.auxContextV.reset();
		this.auxContextC.reset();
		this.auxContextY.reset();
		this.auxContextI.reset();

		int size = 1 << pageContextSize;
		if (this.pageContext.size() == size)
			this.pageContext.reset();
		else
			this.pageContext = new ArithmeticReader.ContextArray(size);
	}

	/**
	 * Sizes table A for idx, then clears it or loads it from ctx; ctx is used only when its size
	 * matches, e.g. idx 1 needs 8192 entries, so a 1024-entry ctx is ignored and the table is
	 * cleared. The existing array is reused when its size already fits, and an idx outside 0..3
	 * throws.
	 */
	void setHuffmanTableA(int idx, ArithmeticReader.ContextArray ctx)
	{
		int size = 1 << this.TABLE_SIZES_A[idx];
		if (ctx == null || ctx.size() != size)
		{
			if (this.huffmanTableA.size() == size)
				this.huffmanTableA.reset();
			else
			{
				this.huffmanTableA = null;
				this.huffmanTableA = new ArithmeticReader.ContextArray(size);
			}
		}
		else
		{
			if (this.huffmanTableA.size() == size)
				this.huffmanTableA.copyFrom(ctx);
			else
			{
				this.huffmanTableA = null;
				this.huffmanTableA = ctx.copy();
			}
		}
	}

	/**
	 * Same scheme as setHuffmanTableA over TABLE_SIZES_B, so idx is 0 or 1 and the size is 8192 or
	 * 1024.
	 */
	void setHuffmanTableB(int idx, ArithmeticReader.ContextArray ctx)
	{
		int size = 1 << this.TABLE_SIZES_B[idx];
		if (ctx == null || ctx.size() != size)
		{
			if (this.huffmanTableB.size() == size)
				this.huffmanTableB.reset();
			else
			{
				this.huffmanTableB = null;
				this.huffmanTableB = new ArithmeticReader.ContextArray(size);
			}
		}
		else
		{
			if (this.huffmanTableB.size() == size)
				this.huffmanTableB.copyFrom(ctx);
			else
			{
				this.huffmanTableB = null;
				this.huffmanTableB = ctx.copy();
			}
		}
	}

	/**
	 * Most contexts start at 512 entries; the page and both table contexts start at 2 and are
	 * resized later by resetContexts and the table setters.
	 */
	void initContexts()
	{
		this.genericContext = new ArithmeticReader.ContextArray(1 << 9);
		this.floatContext = new ArithmeticReader.ContextArray(1 << 9);
		this.symbolContext = new ArithmeticReader.ContextArray(1 << 9);
		this.textContext = new ArithmeticReader.ContextArray(1 << 9);
		this.patternContext = new ArithmeticReader.ContextArray(1 << 9);
		this.halftoneContext = new ArithmeticReader.ContextArray(1 << 9);
		this.pageContext = new ArithmeticReader.ContextArray(1 << 1);
		this.refineContext = new ArithmeticReader.ContextArray(1 << 9);
		this.refineTextContext = new ArithmeticReader.ContextArray(1 << 9);
		this.refineGenericContext = new ArithmeticReader.ContextArray(1 << 9);
		this.auxContextV = new ArithmeticReader.ContextArray(1 << 9);
		this.auxContextC = new ArithmeticReader.ContextArray(1 << 9);
		this.auxContextY = new ArithmeticReader.ContextArray(1 << 9);
		this.auxContextI = new ArithmeticReader.ContextArray(1 << 9);
		this.huffmanTableA = new ArithmeticReader.ContextArray(1 << 1);
		this.huffmanTableB = new ArithmeticReader.ContextArray(1 << 1);
	}

	/**
	 * Searches up the parent chain first, so a parent's match wins over a local one with the same
	 * page association; within one reader the first match in stream order is returned, else null.
	 */
	Segment findSegment(int pageAssociation)
	{
		Segment retSegment = null;
		if (this.getParent() != null)
		{
			Segment parentSegment = this.getParent().findSegment(pageAssociation);
			if (parentSegment != null)
			{
				retSegment = parentSegment;
			}
		}
		if (retSegment == null)
		{
			for (Segment s : this.getSegments())
			{
				if (pageAssociation == s.getPageAssociation())
				{
					retSegment = s;
					break;
				}
			}
		}
		return retSegment;
	}

	HuffmanReader getHuffmanReader()
	{
		return this.huffmanReader;
	}

	ArithmeticReader getArithmeticReader()
	{
		return this.arithmeticReader;
	}

	MmrDecoder getMmrDecoder()
	{
		return this.mmrDecoder;
	}

	/**
	 * Requires a page information segment to have been parsed.
	 */
	PixelBitmap getPageInfo()
	{
		return this.pageInfo.getBitmap();
	}

	long getPosition()
	{
		return this.stream.getPosition();
	}

	/**
	 * Only moves forward: the target must not be behind the current position, and the stream is
	 * advanced by the difference.
	 */
	void seek(long offset)
	{
		if (this.stream.getPosition() > offset)
			throw new PdfEncryptionException("Invalid stream postion");
		long bytesToSkip = offset - this.stream.getPosition();
		// origin 1: relative to the current position
		this.stream.seek(bytesToSkip, 1);
	}
}
