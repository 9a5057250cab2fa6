/*
 * Holds a parsed segment header and the parsing hook shared by segment types. SegmentHeader.parse
 * reads the header fields from the Jbig2Reader as soon as the header is built. A Segment then
 * takes that header and its reader, and its constructor calls initialize, which runs the
 * subclass's parseSegmentData. Referred table segments are looked up lazily through the reader and
 * cached, so subclasses can fetch custom Huffman tables by position.
 */
package com.belvovio.parser.internal.c.a.p.internal.jbig2;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;

class Segment
{
	static final class CodingMode extends EnumBase
	{
		public static final int HUFFMAN = 0;
		public static final int ARITHMETIC = 1;
		
		/**
		 * Registers the two values by name with EnumBase; the private constructor means only these
		 * constants are used.
		 */
		static
		{
			register(new EnumRegistration(CodingMode.class, Integer.class)
			{
				{
					addValue("Huffman", 0L);
					addValue("Arithmetic", 1L);
				}
			});
		}
		
		private CodingMode()
		{
		}
	}
	static class SegmentHeader
	{
		SegmentHeader(Jbig2Reader decoder)
		{
			this.decoder = decoder;
			parse();
		}
		
		int getPageAssociation()
		{
			return pageAssociation;
		}
		
		int getFlags()
		{
			return flags;
		}
		
		int getSegmentType()
		{
			return segmentType;
		}
		
		int getRetainFlags()
		{
			return retainFlags;
		}
		
		int[] getReferredSegmentNumbers()
		{
			return referredSegmentNumbers;
		}
		
		Jbig2Reader getDecoder()
		{
			return decoder;
		}
		
		void parse()
		{
			int len;
			{
				pageAssociation = decoder.readBits(4);
				if (decoder.isEof())
				{
					throw new Jbig2EndOfDataException();
				}
				flags = decoder.readBits(1);
				// The segment type is the low six bits of the flag byte.
				segmentType = (flags & 0x3F);
				if (decoder.isEof())
				{
					throw new Jbig2EndOfDataException();
				}
				int segmentCount = decoder.readBits(1);
				// The top three bits hold a short count: 7 marks the long form, and 5 and 6 are
				// rejected.
				int shortSegcount = (segmentCount >> 5);
				if ((shortSegcount == 5) || (shortSegcount == 6))
				{
					throw new Jbig2Exception("Segment count can not be 5 or 6");
				}
				if (shortSegcount == 7)
				{
					// In the long form the first byte joins the next 3-width read, masked to 29
					// bits, and one read is skipped per eight segments. A count of 10 skips (10 +
					// 8) >> 3 = 2 reads.
					segmentCount = (((segmentCount << 24) | (decoder.readBits(3)))) & 0x1FFFFFFF;
					int n = (segmentCount + 8) >> 3;
					for (int j = 0; j < n; j++)
					{
						if (decoder.isEof())
						{
							throw new Jbig2EndOfDataException();
						}
						decoder.readBits(1);
					}
				}
				else
				{
					segmentCount = shortSegcount;
				}
				if (decoder.isEof())
				{
					throw new Jbig2EndOfDataException();
				}
				len = 4;
				// Referred segment numbers are read one wide up to 256, two wide up to 65536, and
				// four wide above that, chosen from the value read first.
				if (pageAssociation <= 256)
				{
					len = 1;
				}
				else if (pageAssociation <= 65536)
				{
					len = 2;
				}
				int k = segmentCount;
				referredSegmentNumbers = new int[k];
				for (int j = 0; j < k; j++)
				{
					if (decoder.isEof())
					{
						throw new Jbig2EndOfDataException();
					}
					referredSegmentNumbers[j] = decoder.readBits(len);
				}
				// The page association field is then read and discarded: four wide when flag 0x40
				// is set, one wide otherwise.
				if ((flags & LONG_PAGE_ASSOCIATION_FLAG) == 0)
				{
					len = 1;
				}
				else
				{
					len = 4;
				}
				decoder.readBits(len);
				if (decoder.isEof())
				{
					throw new Jbig2EndOfDataException();
				}
				retainFlags = decoder.readBits(4);
			}
		}
		
		private static final int LONG_PAGE_ASSOCIATION_FLAG = 0x40;
		private int pageAssociation;
		private int flags;
		private int segmentType;
		private int retainFlags;
		private int[] referredSegmentNumbers;
		private Jbig2Reader decoder;
	}
	private static final int VERSION = 1;
	protected Jbig2Reader decoder;
	protected SegmentHeader reader;
	protected short segmentFlags;
	private GenericList<Segment> childSegments = null;
	
	protected void parseSegmentData()
	{
		return;
	}
	
	protected void initialize()
	{
		parseSegmentData();
	}
	
	private void getReferencedSegment()
	{
		if (childSegments == null)
		{
			childSegments = new GenericList<Segment>();
		}
		Segment st;
		{
			for (int i = 0; i < getReferredSegmentNumbers().length; i++)
			{
				st = TypeHelper.cast(decoder.findSegment(getReferredSegmentNumbers()[i]), Segment.class);
				if (st instanceof TableSegment)
				{
					childSegments.addItem(st);
				}
			}
		}
	}
	
	/**
	 * Returns the table of the index-th referred TableSegment, in referral order; referrals of
	 * other segment types are not counted.
	 */
	protected HuffmanTable getReferencedSegment(int index)
	{
		if (childSegments == null)
		{
			getReferencedSegment();
		}
		if (index < 0 || index >= childSegments.size())
		{
			throw new Jbig2Exception("Invalid code table index");
		}
		return TypeHelper.cast(childSegments.get_Item(index), TableSegment.class).getTable();
	}
	
	// 1 when bit 0 of the segment flags is clear
	protected int isDeferred()
	{
		return ((segmentFlags & 0x01) == 0) ? 1 : 0;
	}
	
	int getPageAssociation()
	{
		return reader.getPageAssociation();
	}
	
	int getSegmentType()
	{
		return reader.getSegmentType();
	}
	
	int getRetainFlags()
	{
		return reader.getRetainFlags();
	}
	
	int[] getReferredSegmentNumbers()
	{
		return reader.getReferredSegmentNumbers();
	}
	
	boolean hasPageAssociationSize()
	{
		return ((reader.getSegmentType() & 2) != 0);
	}
	
	public Segment(Segment.SegmentHeader segmentheader)
	{
		this.decoder = segmentheader.getDecoder();
		this.reader = segmentheader;
		initialize();
	}
}
