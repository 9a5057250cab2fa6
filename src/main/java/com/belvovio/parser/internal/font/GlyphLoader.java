/*
 * Reads the TrueType loca and glyf tables through a shared BinaryReader, in two modes. build
 * copies a chosen set of glyphs into new glyf and loca streams. It renumbers composite components
 * through the index map, appends any unmapped components, and writes each glyph's metric data into
 * a third stream. loadGlyphs instead decodes each glyph's outline points into one UnitScale per
 * map entry, following composite components recursively. Both modes call readOffsets first, since
 * every glyph lookup indexes the array it fills.
 */
package com.belvovio.parser.internal.font;

import com.belvovio.parser.internal.collections.KeyMap;
import com.belvovio.parser.internal.fonts.BinaryReader;
import com.belvovio.parser.internal.fonts.BinaryWriter;
import com.belvovio.parser.internal.fonts.CodeList;
import com.belvovio.parser.internal.core.engine.render.internal.common.FontUtils;
import com.belvovio.parser.internal.core.engine.render.internal.common.OffsetList;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.TypeMarker;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.HashSet;
import java.util.Set;

public class GlyphLoader   
{
	private BinaryReader reader;
	private boolean useShortOffsets;
	private int[] offsets;
	private OffsetList locaBuilder;
	/**
	 * Glyph indices currently on loadGlyph's recursion path. A composite that refers back to
	 * itself or to an ancestor is skipped instead of recursing forever.
	 */
	private final Set<Integer> activeGlyphs = new HashSet<Integer>();
	
	private ByteArrayStream locaOutput;
	
	public final ByteArrayStream getLocaOutput()   
	{
		return locaOutput;
	}
	
	private ByteArrayStream glyfOutput;
	
	public final ByteArrayStream getGlyfOutput()   
	{
		return glyfOutput;
	}
	
	private ByteArrayStream instructionOutput;
	
	public final ByteArrayStream getInstructionOutput()   
	{
		return instructionOutput;
	}
	
	public GlyphLoader(BinaryReader reader, boolean useShortOffsets)
	{
		this.reader = reader;
		this.useShortOffsets = useShortOffsets;
	}
	
	public final int build(TableDirectoryEntry loca, TableDirectoryEntry glyf, HmtxTable hmtx, CodeList indexMap)   
	{
		readOffsets(loca);
		writeGlyphs(glyf, hmtx, indexMap);
		buildLocaTable();
		// locaBuilder holds one start offset per written glyph plus a closing end offset.
		// Subtracting one therefore gives the number of glyphs written, including components
		// appended during writeGlyphs.
		return locaBuilder.size() - 1;
	}
	
	public final KeyMap loadGlyphs(TableDirectoryEntry loca, TableDirectoryEntry glyf, CodeList indexMap, int unitsPerEm)   
	{
		readOffsets(loca);
		KeyMap result = new KeyMap();
		// The map is copied and only the copy is iterated. Result keys are the positions 0 to
		// size-1, each with its own UnitScale.
		indexMap = copyIndexMap(indexMap);
		for (int i = 0; i < indexMap.size(); i++)
		{
			UnitScale unit = new UnitScale(unitsPerEm);
			loadGlyph(TypeUtils.convertTo(indexMap.keyAt(i), int.class), glyf, unit);
			result.put(i, unit);
		}
		
		return result;
	}
	
	private void loadGlyph(int glyphIndex, TableDirectoryEntry glyf, UnitScale unit)   
	{
		// Returns without adding points in three cases: the index lies outside the offsets array,
		// its start and next offsets are equal (an empty glyph), or the index is already being
		// loaded further up the recursion.
		if (glyphIndex < 0 || glyphIndex + 1 >= offsets.length || offsets[glyphIndex + 1] == offsets[glyphIndex] || !activeGlyphs.add(glyphIndex))
		{
			return;
		}
		
		try
		{
			int offset = glyf.offset + offsets[glyphIndex];
			reader.getStream().seek(offset);
			short contours = reader.readShort();
			
			// Steps back over the contour count so that both glyph readers start at the beginning
			// of the glyph header.
			reader.getStream().seek(reader.getStream().getPosition() - 2);
			if (contours < 0)
			{
				loadCompositeGlyph(unit, glyf);
			}
			else
			{
				loadSimpleGlyph(unit);
			}
		}
		finally
		{
			activeGlyphs.remove(glyphIndex);
		}
	}
	
	private void loadCompositeGlyph(UnitScale unit, TableDirectoryEntry glyf)   
	{
		// Skips the contour count and the four bounding-box values of the glyph header.
		reader.readShort();
		reader.readShort();
		reader.readShort();
		reader.readShort();
		reader.readShort();
		
		int flags;
		do
		{
			flags = reader.readUnsignedInt() & 0xFFFF;
			int glyphIndex = reader.readUnsignedInt() & 0xFFFF;
			
			int arg1;
			int arg2;
			if ((flags & CompositeFlags.arg1And2AreWords) != 0)
			{
				arg1 = reader.readShort();
				arg2 = reader.readShort();
			}
			else
			{
				arg1 = reader.readByte();
				arg2 = reader.readByte();
			}
			
			if ((flags & CompositeFlags.weHaveAScale) != 0)
			{
				// Transform values are read only to advance the stream. Only the arg1 and arg2
				// offsets are applied to the outline.
				readF2Dot14();
			}
			else if ((flags & CompositeFlags.weHaveAnXAndYScale) != 0)
			{
				readF2Dot14();
				readF2Dot14();
			}
			else if ((flags & CompositeFlags.weHaveATwoByTwo) != 0)
			{
				readF2Dot14();
				readF2Dot14();
				readF2Dot14();
				readF2Dot14();
			}
			
			// The position after this component's entry is saved because the recursive loadGlyph
			// seeks elsewhere. Seeking back lets the loop read the next component.
			long current = reader.getStream().getPosition();
			if (0 != (flags & CompositeFlags.argsAreXyValues))
			{
				unit.getScale().addShift(arg1, arg2);
			}
			
			loadGlyph(glyphIndex, glyf, unit);
			reader.getStream().seek(current);
		} while ((flags & CompositeFlags.moreComponents) != 0);
		
		if ((flags & CompositeFlags.weHaveInstructions) != 0)
		{
			int count = reader.readUnsignedInt() & 0xFFFF;
			reader.readBytes(count);
		}
	}
	
	private void loadSimpleGlyph(UnitScale unit)   
	{
		short contours = reader.readShort();
		reader.readShort();
		reader.readShort();
		reader.readShort();
		reader.readShort();
		
		int[] endpoints = new int[contours];
		for (int i = 0; i < contours; i++)
		{
			endpoints[i] = reader.readUnsignedInt() & 0xFFFF;
		}
		
		int points = 0;
		for (int i = 0; i < endpoints.length; i++)
		{
			// Each pass takes the larger of the running count and the endpoint, plus one. Example:
			// endpoints 3 and 7 give 4 after the first pass and 8 after the second, so eight
			// points are read.
			points = (points < endpoints[i] ? endpoints[i] : points) + 1;
		}
		
		int instructionLength = reader.readUnsignedInt() & 0xFFFF;
		reader.readBytes(instructionLength);
		
		byte[] flags = new byte[points];
		for (int i = 0; i < points; i++)
		{
			byte flag = reader.readByte();
			flags[i] = flag;
			// Index 3 of the decoded flag marks a repeat. The next byte gives how many following
			// points reuse this flag, limited so the array is not overrun.
			if (FontUtils.getFlags(flags[i])[3])
			{
				int count = reader.readByte() & 0xFF;
				for (int k = 0; k < count && i + 1 < points; k++)
				{
					flags[++i] = flag;
				}
			}
		}
		
		int[] x = new int[points];
		for (int i = 0; i < points; i++)
		{
			boolean[] f = FontUtils.getFlags(flags[i]);
			// For x, index 1 selects a one-byte magnitude whose sign comes from index 4. Otherwise
			// a set index 4 keeps the current value and a clear index 4 reads a 16-bit value. The
			// y pass below uses indices 2 and 5 the same way.
			if (f[1])
				x[i] = (reader.readByte() & 0xFF) * (f[4] ? 1 : -1);
			else
				x[i] = f[4] ? x[i] : (int)reader.readShort();
		}
		
		int[] y = new int[points];
		for (int i = 0; i < points; i++)
		{
			boolean[] f = FontUtils.getFlags(flags[i]);
			if (f[2])
				y[i] = (reader.readByte() & 0xFF) * (f[5] ? 1 : -1);
			else
				y[i] = f[5] ? y[i] : (int)reader.readShort();
		}
		
		int endpoint = 0;
		for (int i = 0; i < points; i++)
		{
			boolean[] f = FontUtils.getFlags(flags[i]);
			// Endpoints are matched in order, so a point ends a contour only when it equals the
			// next unmatched endpoint.
			boolean isEndPoint = endpoint < endpoints.length && endpoints[endpoint] == i;
			endpoint = isEndPoint ? endpoint + 1 : endpoint;
			unit.getScale().addPoint(x[i], y[i], f[0], isEndPoint);
		}
	}
	
	private float readF2Dot14()   
	{
		short four = reader.readShort();
		// The arithmetic shift gives the signed whole part from the top two bits. The low 14 bits
		// are divided by 0x3FFF to give the fraction.
		return (float)(four >> 14) + ((four & 0x3FFF) / (float) 0x3FFF);
	}
	
	private void readOffsets(TableDirectoryEntry loca)   
	{
		reader.getStream().seek(loca.offset);
		if (useShortOffsets)
		{
			// Short offsets are stored halved, so each is read as 16 bits and doubled. For
			// example, a loca of 10 bytes gives five offsets. Long offsets are read as stored, one
			// per four bytes.
			int n = loca.length / 2;
			offsets = new int[n];
			for (int i = 0; i < n; i++)
			{
				offsets[i] = (reader.readUnsignedInt() & 0xFFFF) * 2;
			}
		}
		else
		{
			int n = loca.length / 4;
			offsets = new int[n];
			for (int i = 0; i < n; i++)
			{
				offsets[i] = reader.readInt();
			}
		}
	}
	
	private void writeGlyphs(TableDirectoryEntry glyf, HmtxTable hmtx, CodeList indexMap)   
	{
		CodeList indexCopy = copyIndexMap(indexMap);
		locaBuilder = new OffsetList();
		
		glyfOutput = new ByteArrayStream();
		BinaryWriter glyfWriter = new BinaryWriter(glyfOutput);
			
		instructionOutput = new ByteArrayStream();
		BinaryWriter instructionWriter = new BinaryWriter(instructionOutput);
			
		for (int i = 0; i < indexCopy.size(); i++)
		{
			locaBuilder.add((int)glyfWriter.getStream().getPosition());
			int glyphIndex = TypeUtils.convertTo(indexCopy.keyAt(i), int.class);
			// An index outside the offsets array counts as an empty glyph. Its loca entry equals
			// the next one, but it still writes a metric entry.
			int length = (glyphIndex >= 0 && glyphIndex + 1 < offsets.length) ? offsets[glyphIndex + 1] - offsets[glyphIndex] : 0;
			if (length > 0)
			{
				int offset = glyf.offset + offsets[glyphIndex];
				reader.getStream().seek(offset);
				short contours = reader.readShort();
				if (contours < 0)
				{
					// Composite glyphs are copied field by field. The count and the eight header
					// bytes are copied as read, then each component with its index replaced by the
					// value mapped to it.
					glyfWriter.writeShort(contours);
					int flags;
					byte[] bytes = reader.readBytes(8);
					glyfWriter.writeBytes(bytes, 0, bytes.length);
					do
					{
						flags = reader.readUnsignedInt() & 0xFFFF;
						glyfWriter.writeShort(flags);
						int index = reader.readUnsignedInt() & 0xFFFF;
						Object glyphIndexObj = indexMap.get(index);
						int value;
						if (glyphIndexObj != null)
						{
							value = TypeUtils.convertTo(glyphIndexObj, int.class);
						}
						else
						{
							// Components not yet mapped are appended after the last mapped glyph.
							value = indexCopy.valueAt(indexCopy.size() - 1) + 1;
							// The new component is added to both maps. indexMap lets the caller
							// see the renumbering. indexCopy ensures this loop, whose bound is
							// re-read on each pass, copies the component later. Example: if the
							// last entry maps to 5, the component gets 6.
							indexMap.put(index, value);
							indexCopy.put(index, value);
						}
						
						bytes = reader.readBytes(compositeEntrySize(flags));
						glyfWriter.writeShort(value);
						glyfWriter.writeBytes(bytes, 0, bytes.length);
					} while ((flags & CompositeFlags.moreComponents) != 0);
					
					if ((flags & CompositeFlags.weHaveInstructions) != 0)
					{
						int count = reader.readUnsignedInt() & 0xFFFF;
						bytes = reader.readBytes(count);
						glyfWriter.writeShort(count);
						glyfWriter.writeBytes(bytes, 0, bytes.length);
					}
				}
				else
				{
					// Simple glyphs are copied whole, so the reader steps back over the contour
					// count just read.
					reader.getStream().seek(reader.getStream().getPosition() - 2);
					byte[] bytes = reader.readBytes(length);
					glyfWriter.writeBytes(bytes, 0, bytes.length);
				}
				
				if (FontUtils.needsPadding(glyfWriter.getStream().getPosition()))
				{
					glyfWriter.writeByte((byte)0);
				}
			}
			
			// Every entry writes its metric, whether or not any glyph bytes were copied for it.
			Metric metric = hmtx.getMetric(glyphIndex);
			metric.getGlyph().writeTo(instructionWriter);
		}
		
		// The closing offset marks the end of the last glyph, giving loca one more entry than
		// there are glyphs.
		locaBuilder.add((int)glyfWriter.getStream().getPosition());
	}
	
	private static int compositeEntrySize(int flags)   
	{
		int size;
		// Counts the bytes after the component index: two one-byte or two 16-bit arguments, then
		// 2, 4 or 8 bytes of transform. Example: flags 0x0009 (word arguments plus one scale) give
		// 4 + 2 = 6.
		size = (flags & CompositeFlags.arg1And2AreWords) != 0 ? 4 : 2;
		if ((flags & CompositeFlags.weHaveAScale) != 0)
		{
			size += 2;
		}
		else if ((flags & CompositeFlags.weHaveAnXAndYScale) != 0)
		{
			size += 4;
		}
		else if ((flags & CompositeFlags.weHaveATwoByTwo) != 0)
		{
			size += 8;
		}
		return size;
	}
	
	private static CodeList copyIndexMap(CodeList indexMap)   
	{
		CodeList result = new CodeList();
		for (int i = 0; i < indexMap.size(); i++)
		{
			int key = TypeUtils.convertTo(indexMap.keyAt(i), int.class);
			result.put(key, indexMap.valueAt(i));
		}
		return result;
	}
	
	private void buildLocaTable()   
	{
		locaOutput = new ByteArrayStream();
		BinaryWriter writer = new BinaryWriter(locaOutput);
		if (useShortOffsets)
		{
			for (int i = 0; i < locaBuilder.size(); i++)
			{
				// The short format writes each offset halved, matching the doubling in
				// readOffsets.
				writer.writeShort(locaBuilder.get(i) / 2);
			}
		}
		else
		{
			for (int i = 0; i < locaBuilder.size(); i++)
			{
				writer.writeInt(locaBuilder.get(i));
			}
		}
	}
	
	@TypeMarker
	private static final class CompositeFlags extends EnumBase 
	{
		public static final int arg1And2AreWords = 0x0001;
		
		public static final int argsAreXyValues = 0x0002;

		public static final int roundXyToGrid = 0x0004;

		public static final int weHaveAScale = 0x0008;

		public static final int reserved = 0x0010;

		public static final int moreComponents = 0x0020;

		public static final int weHaveAnXAndYScale = 0x0040;

		public static final int weHaveATwoByTwo = 0x0080;

		public static final int weHaveInstructions = 0x0100;

		public static final int useMyMetrics = 0x0200;		
		
		static 
		{
			EnumBase.register(new EnumInitializer(CompositeFlags.class, Integer.class) {
				{
					addValue("ARG_1_AND_2_ARE_WORDS", 0x0001L);
					addValue("ARGS_ARE_XY_VALUES", 0x0002L);
					addValue("ROUND_XY_TO_GRID", 0x0004L);
					addValue("WE_HAVE_A_SCALE", 0x0008L);
					addValue("RESERVED", 0x0010L);
					addValue("MORE_COMPONENTS", 0x0020L);
					addValue("WE_HAVE_AN_X_AND_Y_SCALE", 0x0040L);
					addValue("WE_HAVE_A_TWO_BY_TWO", 0x0080L);
					addValue("WE_HAVE_INSTRUCTIONS", 0x0100L);
					addValue("USE_MY_METRICS", 0x0200L);	
				}
			});
		}
	}
}
