/*
 * Builds a shape's custom geometry from numbered property records and writes every result into the
 * owning ShapeGeometry2. Both constructors gather the same inputs (view size, offsets, extents,
 * guide indices, path format and five element arrays) and then call buildGeometry. buildGeometry
 * decodes vertices, reads guide formulas, turns segment records into command and coordinate lists,
 * resolves guides, reads handle points and path vertices, and finally reorders guides. Guide
 * references travel as long values far outside the coordinate range. The guide list, pointFlags
 * and the in-place coordinates array are shared between steps, so their order matters.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.LittleEndianConverter;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.records2.ElementArrayRecord;
import com.belvovio.parser.internal.records2.EscapePathRecord;
import com.belvovio.parser.internal.records2.PathRecord;
import com.belvovio.parser.internal.records2.RecordTable;
import com.belvovio.parser.internal.records2.ShapeContainer3;
import com.belvovio.parser.internal.records2.ShapeGroupInfo;
import com.belvovio.parser.internal.records2.ValueRecord;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

final class GeometryBuilder3
{
	/**
	 * Flattened x,y pairs from vertexArray, two entries per vertex; stays null when vertexArray is
	 * absent or has an unsupported element size, and then buildPaths builds nothing. buildPaths
	 * and appendPathCommands overwrite entries in place with offset-adjusted values.
	 */
	private long[] coordinates;
	private ShapeGeometry2 shape;
	/**
	 * Working guide list; indices 0 to count-1 hold the guides read from guideArray, and a guide
	 * reference to slot n + 11 points at index n.
	 */
	private List<FormatRule> guides;
	/**
	 * One flag byte per slot: 11 fixed slots followed by one per guide. Bit 0x10 marks a resolved
	 * slot; bits 1, 2, 4 and 8 start on slots 7 to 10 and spread to every guide that depends on
	 * them.
	 */
	private byte[] pointFlags;
	/** 
	 Right edge of the coordinate space
	*/
	int viewWidth;
	/** 
	 Bottom edge of the coordinate space
	*/
	int viewHeight;
	/**
	 * Guide index from property 339, or -1 when absent; with heightGuideIndex it enables the
	 * aspect-ratio stretch of the extents and blocks path transformation when the extents end up
	 * unequal.
	 */
	int widthGuideIndex;
	int heightGuideIndex;
	/** 
	 Path segments data format
	*/
	int pathFormat;
	/** 
	 Vertex IMsoArray reference
	*/
	ElementArrayRecord vertexArray;
	/** 
	 Segments IMsoArray reference
	*/
	ElementArrayRecord segmentArray;
	/** 
	 Guides IMsoArray reference
	*/
	ElementArrayRecord guideArray;
	/** 
	 Handle and guide points IMsoArray reference
	*/
	ElementArrayRecord connectionArray;
	/** 
	 Path vertices IMsoArray reference
	*/
	ElementArrayRecord pathArray;
	/**
	 * Origin offsets from properties 320 and 321, applied through evaluateFormula to emitted
	 * points; 0 means no adjustment.
	 */
	long offsetX;
	long offsetY;
	/**
	 * Decoded view size minus offset, possibly stretched to the parent aspect ratio; handed to
	 * every GeometryPathSegments and used for the right and bottom slots during guide resolution.
	 */
	long extentX;
	long extentY;

	final ShapeGeometry2 getShape()
	{
		return shape;
	}
	final void setShape(ShapeGeometry2 value)
	{
		shape = value;
	}

	final List<FormatRule> getGuides()
	{
		return guides;
	}
	final void setGuides(List<FormatRule> value)
	{
		guides = value;
	}

	final byte[] getPointFlags()
	{
		return pointFlags;
	}
	final void setPointFlags(byte[] value)
	{
		pointFlags = value;
	}

	/**
	 * Reads every input from the container's char props, defaulting the view size to 21600 by
	 * 21600 and the path format to 4, then runs buildGeometry, so the shape is complete when this
	 * returns.
	 */
	GeometryBuilder3(ShapeGeometry2 shape, ShapeContainer3 container)
	{
		/** 
		 Set owner shape.
		*/
		setShape(shape);
		RecordTable ctp = container.getCharProps();
		// Missing properties keep these defaults: w and h of 0 leave both offsets at 0.
		int w = 0, h = 0;
		viewWidth = 21600;
		viewHeight = 21600;

		ValueRecord dval = ObjectCasts.as(ctp.getTable().getProperty(322), ValueRecord.class);
		if (dval != null)
		{
			viewWidth = (int)dval.getValue();
		}
		dval = ObjectCasts.as(ctp.getTable().getProperty(323), ValueRecord.class);
		if (dval != null)
		{
			viewHeight = (int)dval.getValue();
		}

		dval = ObjectCasts.as(ctp.getTable().getProperty(320), ValueRecord.class);
		if (dval != null)
		{
			w = (int)dval.getValue();
		}
		dval = ObjectCasts.as(ctp.getTable().getProperty(321), ValueRecord.class);
		if (dval != null)
		{
			h = (int)dval.getValue();
		}

		dval = ObjectCasts.as(ctp.getTable().getProperty(339), ValueRecord.class);
		if (dval != null)
		{
			widthGuideIndex = (int)dval.getValue();
		}
		else
		{
			widthGuideIndex = -1;
		}
		dval = ObjectCasts.as(ctp.getTable().getProperty(340), ValueRecord.class);
		if (dval != null)
		{
			heightGuideIndex = (int)dval.getValue();
		}
		else
		{
			heightGuideIndex = -1;
		}

		// A zero offset stays 0 instead of being decoded; a non-zero one may decode to a guide
		// reference. Example: viewWidth 21600 and w 0 give offsetX 0 and extentX 21600.
		offsetX = w != 0 ? decodeValue(w) : 0L;
		offsetY = h != 0 ? decodeValue(h) : 0L;

		extentX = decodeValue(viewWidth) - offsetX;
		extentY = decodeValue(viewHeight) - offsetY;

		// With both guide indices present and a square extent, the extent is stretched to the
		// parent's aspect ratio, taken from style props first, then list props. Example: extent
		// 21600 by 21600 and parent 200 by 100 give extentX = 21600 * 200 / 100 = 43200, while
		// extentY keeps 21600.
		if (widthGuideIndex > -1 && heightGuideIndex > -1 && extentX == extentY)
		{
			long parentWidth = extentX, parentHeight = extentY;
			if (container.getStyleProps() != null)
			{
				parentWidth = container.getStyleProps().getWidth();
				parentHeight = container.getStyleProps().getHeight();
			}
			else if (container.getListProps() != null)
			{
				parentWidth = container.getListProps().getWidth();
				parentHeight = container.getListProps().getHeight();
			}

			// A zero parent dimension would divide by zero, so the stretch is skipped then.
			if (parentWidth != 0 && parentHeight != 0)
			{
				if (parentWidth < parentHeight)
				{
					extentY = extentX * parentHeight / parentWidth;
				}
				else
				{
					extentX = extentY * parentWidth / parentHeight;
				}
			}
		}

		pathFormat = 4;
		dval = ObjectCasts.as(ctp.getTable().getProperty(324), ValueRecord.class);
		if (dval != null)
		{
			pathFormat = (int)dval.getValue();
		}

		// Any of these arrays may be null; each reading step returns early or skips its work when
		// its array is missing.
		vertexArray = ObjectCasts.as(ctp.getTable().getProperty(325), ElementArrayRecord.class);
		segmentArray = ObjectCasts.as(ctp.getTable().getProperty(326), ElementArrayRecord.class);

		guideArray = ObjectCasts.as(ctp.getTable().getProperty(342), ElementArrayRecord.class);
		connectionArray = ObjectCasts.as(ctp.getTable().getProperty(343), ElementArrayRecord.class);
		pathArray = ObjectCasts.as(ctp.getTable().getProperty(337), ElementArrayRecord.class);
		buildGeometry();
	}

	/**
	 * Builds from an auto-shape's stock arrays, with ctp as optional overrides. When ctp is null
	 * the extents are impl's width and height, offsets and view size stay 0, and pathFormat keeps
	 * its field default 0 rather than 4. Segments, guides and connections always come from impl.
	 */
	GeometryBuilder3(ShapeGeometry2 shape, AutoShapeImp impl, RecordTable ctp)
	{
		/** 
		 Set owner shape.
		*/
		setShape(shape);
		extentX = impl.getWidth();
		extentY = impl.getHeight();
		widthGuideIndex = -1;
		heightGuideIndex = -1;
		boolean custom = ctp != null;
		if (custom)
		{
			// Unlike the other constructor, each offset and extent changes only when its own
			// property is present, so a record holding only property 322 keeps impl's height as
			// extentY.
			int w = 0, h = 0;
			ValueRecord dval = ObjectCasts.as(ctp.getTable().getProperty(320), ValueRecord.class);
			if (dval != null)
			{
				w = (int)dval.getValue();
				offsetX = w != 0 ? decodeValue(w) : 0L;
			}
			dval = ObjectCasts.as(ctp.getTable().getProperty(321), ValueRecord.class);
			if (dval != null)
			{
				h = (int)dval.getValue();
				offsetY = h != 0 ? decodeValue(h) : 0L;
			}

			dval = ObjectCasts.as(ctp.getTable().getProperty(322), ValueRecord.class);
			if (dval != null)
			{
				viewWidth = (int)dval.getValue();
				extentX = decodeValue(viewWidth) - offsetX;
			}
			dval = ObjectCasts.as(ctp.getTable().getProperty(323), ValueRecord.class);
			if (dval != null)
			{
				viewHeight = (int)dval.getValue();
				extentY = decodeValue(viewHeight) - offsetY;
			}

			dval = ObjectCasts.as(ctp.getTable().getProperty(339), ValueRecord.class);
			if (dval != null)
			{
				widthGuideIndex = (int)dval.getValue();
			}
			dval = ObjectCasts.as(ctp.getTable().getProperty(340), ValueRecord.class);
			if (dval != null)
			{
				heightGuideIndex = (int)dval.getValue();
			}

			// Same stretch as the container constructor, but the ratio comes from impl's width and
			// height, and a zero dimension disables it.
			if (widthGuideIndex > -1 && heightGuideIndex > -1 && extentX == extentY && impl.getWidth() != 0 && impl.getHeight() != 0)
			{
				if (impl.getWidth() < impl.getHeight())
				{
					extentY = extentX * impl.getHeight() / impl.getWidth();
				}
				else
				{
					extentX = extentY * impl.getWidth() / impl.getHeight();
				}
			}

			pathFormat = 4;
			dval = ObjectCasts.as(ctp.getTable().getProperty(324), ValueRecord.class);
			if (dval != null)
			{
				pathFormat = (int)dval.getValue();
			}
		}


		// Vertex and path arrays in ctp replace the stock ones when present; otherwise impl
		// supplies them.
		if ((!custom) || (ctp.getTable().getProperty(325) == null))
		{
			vertexArray = impl.getVertices();
		}
		else
		{
			vertexArray = ObjectCasts.as(ctp.getTable().getProperty(325), ElementArrayRecord.class);
		}

		segmentArray = impl.getSegments();
		guideArray = impl.getGuideArray();
		connectionArray = impl.getConnections();

		if ((!custom) || (ctp.getTable().getProperty(337) == null))
		{
			pathArray = impl.getPaths();
		}
		else
		{
			pathArray = ObjectCasts.as(ctp.getTable().getProperty(337), ElementArrayRecord.class);
		}

		buildGeometry();
	}
	/** 
	 Builds the whole geometry from the property arrays.
	*/
	private void buildGeometry()
	{
		// Order matters: decodeVertices fills coordinates for buildPaths; readGuides creates the
		// list that buildPaths passes to evaluateFormula; resolveGuides needs the curves from
		// buildPaths; readConnections reads the formulas and pointFlags stored before it;
		// reindexGuides runs last because it remaps references in everything already on the shape.
		getShape().setType(0);

		decodeVertices();

		readGuides();

		buildPaths();

		resolveGuides();

		// The resolved guides are copied to the shape here so readConnections can start from them.
		getShape().setFormulas(getGuides().toArray(new FormatRule[0]));

		readConnections();

		readPathVertices();

		reindexGuides();
	}
	/** 
	 Decodes vertex coordinates.
	*/
	private void decodeVertices()
	{
		if (vertexArray == null)
		{
			return;
		}

		// Only element sizes 4, 8 and 0xFFF0 are read; any other size clears coordinates so
		// buildPaths skips path building.
		if ((vertexArray.getFormat() & 0xFFFF) != 4 && (vertexArray.getFormat() & 0xFFFF) != 8 && (vertexArray.getFormat() & 0xFFFF) != 0xFFF0)
		{
			coordinates = null;
			return;
		}

		coordinates = new long[(vertexArray.getCount() & 0xFFFF) * 2];
		// Sizes 4 and 0xFFF0 pack each vertex as two 16-bit halves; masking before the int cast
		// keeps them in 0 to 65535, so such vertices never decode to guide references. Example:
		// element 0x00200010 gives x 16 and y 32.
		if ((vertexArray.getFormat() & 0xFFFF) == 4 || (vertexArray.getFormat() & 0xFFFF) == 0xFFF0)
		{
			for (int i = 0; i < (vertexArray.getCount() & 0xFFFF); i++)
			{
				long e = vertexArray.getElement(i) & 0xFFFFFFFFL;
				coordinates[2 * i] = decodeValue((int)((e & 0xFFFFFFFFL) & 0xFFFF));
				coordinates[2 * i + 1] = decodeValue((int)((e & 0xFFFFFFFFL) >> 16));
			}
		}
		else
		{
			for (int i = 0; i < (vertexArray.getCount() & 0xFFFF); i++)
			{
				// Size 8 holds x in the low 32 bits and y in the high 32 bits; full ints can fall
				// below the decodeValue threshold and become guide references.
				long e = vertexArray.getElement(i);
				coordinates[2 * i] = decodeValue((int)(e & 0xFFFFFFFFL));
				coordinates[2 * i + 1] = decodeValue((int)(e >> 32));
			}
		}
	}
	/** 
	 Reads guide formulas.
	*/
	private void readGuides()
	{
		// A fresh list is set even when no guides follow, since later steps always read
		// getGuides().
		setGuides(new List<FormatRule>());
		int maxPathIndex = -1;
		if (guideArray == null || (guideArray.getCount() & 0xFFFF) == 0)
		{
			return;
		}

		// Each guide record must be 8 bytes; any other size aborts construction with
		// PptReadException.
		if ((guideArray.getFormat() & 0xFFFF) != 8)
		{
			throw new PptReadException("Wrong SG structure size in IMsoArray.");
		}

		// The list is pre-filled with nulls so each guide can be stored at its own index with
		// set_Item; an sgfType matching no case leaves its slot null.
		for (int i = 0; i < (guideArray.getCount() & 0xFFFF); i++)
		{
			getGuides().addItem(null);
		}

		for (int i = 0; i < (guideArray.getCount() & 0xFFFF); i++)
		{
			ShapeGroupInfo sg = new ShapeGroupInfo(guideArray.getElementBytes(i));
			// One-element array used as an out-parameter so decodeGuideRef can raise the highest
			// adjust-value index seen.
			int[] maxPathIndexRef = new int[] { maxPathIndex };
			// Each flag chooses whether its 16-bit context is a reference decoded by
			// decodeGuideRef or a plain literal. Example: with isGroupFlag set, contextA 1026
			// becomes a reference to guide 2; with it clear, 1026 stays the number 1026.
			long refA = sg.isGroupFlag() ? decodeGuideRef(sg.getContextA() & 0xFFFF, maxPathIndexRef) : sg.getContextA() & 0xFFFF;
			long refB = sg.isChildFlag() ? decodeGuideRef(sg.getContextB() & 0xFFFF, maxPathIndexRef) : sg.getContextB() & 0xFFFF;
			long refC = sg.isSgFlag() ? decodeGuideRef(sg.getContextC() & 0xFFFF, maxPathIndexRef) : sg.getContextC() & 0xFFFF;
			maxPathIndex = maxPathIndexRef[0];

			// Names follow the record position, so the fourth guide is "G3".
			String guidName = StringHelper.concat(new String[] { "G", Int32.toString(i) });
			switch (sg.getSgfType())
			{
				case 0:
					getGuides().set_Item(i, new FormatRule(guidName, (byte)1, refA, refB, refC));
					break;
				case 1:
					// A zero third operand is replaced by 1 for this type.
					if (refC == 0)
					{
						refC = 1;
					}
					getGuides().set_Item(i, new FormatRule(guidName, (byte)0, refA, refB, refC));
					break;
				case 2:
					getGuides().set_Item(i, new FormatRule(guidName, (byte)2, refA, refB, 2L));
					break;
				case 3:
					getGuides().set_Item(i, new FormatRule(guidName, (byte)4, refA, 0L, 0L));
					break;
				case 4:
					getGuides().set_Item(i, new FormatRule(guidName, (byte)9, refA, refB, 0L));
					break;
				case 5:
					getGuides().set_Item(i, new FormatRule(guidName, (byte)8, refA, refB, 0L));
					break;
				case 6:
					getGuides().set_Item(i, new FormatRule(guidName, (byte)3, refA, refB, refC));
					break;
				case 7:
					getGuides().set_Item(i, new FormatRule(guidName, (byte)10, refA, refB, refC));
					break;
				case 8:
					// Types 8, 9, 10, 14, 15 and 16 build one operand from nested evaluateFormula
					// calls with constants such as 60000 and 65536 before the rule is stored.
					getGuides().set_Item(i, new FormatRule(guidName, (byte)0, evaluateFormula(getGuides(), (byte)5, refA, refB, 0L), 65536L, 60000L));
					break;
				case 9:
					getGuides().set_Item(i, new FormatRule(guidName, (byte)13, refA, evaluateFormula(getGuides(), (byte)0, refB, 60000L, 65536L), 0L));
					break;
				case 10:
					getGuides().set_Item(i, new FormatRule(guidName, (byte)7, refA, evaluateFormula(getGuides(), (byte)0, refB, 60000L, 65536L), 0L));
					break;
				case 11:
					getGuides().set_Item(i, new FormatRule(guidName, (byte)6, refA, refB, refC));
					break;
				case 12:
					getGuides().set_Item(i, new FormatRule(guidName, (byte)12, refA, refB, refC));
					break;
				case 13:
					getGuides().set_Item(i, new FormatRule(guidName, (byte)14, refA, 0L, 0L));
					break;
				case 14:
					getGuides().set_Item(i, new FormatRule(guidName, (byte)1, refA,
						evaluateFormula(getGuides(), (byte)0, 65536L, evaluateFormula(getGuides(), (byte)1, refB, 0L, refC), 1L), 0L));
					break;
				case 15:
				{
					// temp is computed once and passed as both of the first two operands of the
					// inner call.
					long temp = evaluateFormula(getGuides(), (byte)0, refA, 1L, refB);
					getGuides().set_Item(i, new FormatRule(guidName, (byte)0, refC,
						evaluateFormula(getGuides(), (byte)14, evaluateFormula(getGuides(), (byte)1, 1L, 0L, evaluateFormula(getGuides(), (byte)0, temp, temp, 1L)), 0L, 0L), 1L));
					break;
				}
				case 16:
					getGuides().set_Item(i, new FormatRule(guidName, (byte)15, refA, evaluateFormula(getGuides(), (byte)0, refB, 60000L, 65536L), 0L));
					break;
				default:
					break;
			}
		}

		// Adjust-value references 327 to 334 raise maxPathIndex; the shape gets one
		// AdjustValueEntry slot per index up to the highest. Example: references 327 and 329 give
		// maxPathIndex 2 and an array of 3.
		if (maxPathIndex >= 0)
		{
			getShape().setPaths(new AdjustValueEntry[maxPathIndex + 1]);
		}
	}
	/** 
	 Builds the path segments.
	*/
	private void buildPaths()
	{
		// Without decoded vertices nothing is built and the shape's curves stay unset.
		if (coordinates == null)
		{
			return;
		}

		// lastCommand, lastStroke and lastFill describe the path being built and are reset after
		// each end-path record; escapes 10 and 11 clear the first two.
		int lastCommand = 1;
		boolean lastStroke = true;
		boolean lastFill = true;
		int lastCommandIndex = 0;
		// Cursor into coordinates, advanced by two per point as records consume vertices.
		int currentCommand = 0;
		int i = 0;
		// 1 while the next path still needs its start point
		int lastCommandType = 1;
		// segments collects finished paths; coords and commands accumulate the current path and
		// are cleared after each flush.
		List<GeometryPathSegments> segments = new List<GeometryPathSegments>();
		List<Long> coords = new List<Long>(coordinates.length + 16);
		List<Byte> commands = new List<Byte>();
		// When segment records exist, each one decides how many vertices it consumes; otherwise
		// pathFormat alone shapes a single path from all vertices.
		if (segmentArray != null && (segmentArray.getCount() & 0xFFFF) != 0)
		{
			while (i < (segmentArray.getCount() & 0xFFFF))
			{
				try
				{
					// i is advanced while the argument is evaluated, before getElement runs, so a
					// record that throws is still passed over and the loop moves on. Only the low
					// 16 bits of each element reach fromType.
					PathRecord path = PathRecord.fromType((int)(segmentArray.getElement(i++) & 0xFFFFL));
					// check possible amount of polygon data
					if (currentCommand >= coordinates.length - 1 && (path.getCount() & 0xFF) > 0 && path.getType() < 3)
					{
						coords.clear();
						segments.clear();
						break;
					}

					// read command type
					switch (path.getType())
					{
						case 0: // line to
							// A line-to right after a command 4 is skipped without consuming its
							// vertices, once at least two commands exist.
							if (commands.size() > 1 && (commands.get_Item(commands.size() - 1)) == 4)
							{
								continue;
							}

							// The first drawing record of a path emits its start point as command
							// 1 and consumes one vertex, applying the offsets in place.
							if (lastCommandType == 1)
							{
								commands.addItem((byte)1);
								coordinates[currentCommand] = offsetX == 0 ? coordinates[currentCommand] : evaluateFormula(getGuides(), (byte)1, coordinates[currentCommand], 0L, offsetX);
								coordinates[currentCommand + 1] = offsetY == 0 ? coordinates[currentCommand + 1] : evaluateFormula(getGuides(), (byte)1, coordinates[currentCommand + 1], 0L, offsetY);
								appendCoords(coords, coordinates, currentCommand, 2);
								currentCommand += 2;
								lastCommandType = 0;
							}

							// Each line takes one vertex (width 2); a count of 3 consumes 6
							// values.
							appendPathCommands((byte)2, commands, coords, coordinates, path.getCount() & 0xFF, currentCommand, 2, false);
							currentCommand += 2 * (path.getCount() & 0xFF);
							continue;
						case 1: // curve to
							if (lastCommandType == 1)
							{
								commands.addItem((byte)1);
								coordinates[currentCommand] = offsetX == 0 ? coordinates[currentCommand] : evaluateFormula(getGuides(), (byte)1, coordinates[currentCommand], 0L, offsetX);
								coordinates[currentCommand + 1] = offsetY == 0 ? coordinates[currentCommand + 1] : evaluateFormula(getGuides(), (byte)1, coordinates[currentCommand + 1], 0L, offsetY);
								appendCoords(coords, coordinates, currentCommand, 2);
								currentCommand += 2;
								lastCommandType = 0;
							}

							// Each curve takes three vertices (width 6), emitted as command 5.
							appendPathCommands((byte)5, commands, coords, coordinates, (path.getCount() & 0xFF), currentCommand, 6, false);
							currentCommand += 6 * (path.getCount() & 0xFF);
							continue;
						case 2: // move to
							// A move starts a new subpath with command 1 at the next vertex, even
							// in the middle of a path.
							commands.addItem((byte)1);
							coordinates[currentCommand] = offsetX == 0 ? coordinates[currentCommand] : evaluateFormula(getGuides(), (byte)1, coordinates[currentCommand], 0L, offsetX);
							coordinates[currentCommand + 1] = offsetY == 0 ? coordinates[currentCommand + 1] : evaluateFormula(getGuides(), (byte)1, coordinates[currentCommand + 1], 0L, offsetY);
							appendCoords(coords, coordinates, currentCommand, 2);
							currentCommand += 2;
							lastCommandType = 0;
							continue;
						case 3: // close
							// The close check reads segmentArray.getElement(i + 1), and i has
							// already been advanced past the current record, so this looks one
							// record past the next. That record is tested for an end-path type.
							// A close that is the last or next-to-last record needs no lookahead.
							if (currentCommand < coordinates.length - 2)
							{
								// The fill-in only happens while more than two coordinate values
								// remain unread.
								if (i >= (segmentArray.getCount() & 0xFFFF) - 1 || (int)(segmentArray.getElement(i + 1) >> 13) == 4)
								{
									// a close right before the end takes all remaining points as lines
									for (; currentCommand < coordinates.length - 1; currentCommand += 2)
									{
										appendPathCommands((byte)2, commands, coords, coordinates, 1, currentCommand, 2, false);
									}
								}
							}
							// Command 0 ends the subpath whether or not points were filled in.
							commands.addItem((byte)0);
							continue;
						case 4: // end path
							// A path is stored only with both commands and coordinates; the style
							// flags and start state reset either way.
							if (commands.size() > 0)
							{
								if (coords.size() > 0)
								{
									segments.addItem(new GeometryPathSegments(MiscUtils.toByteArray(commands), coords, 0, coords.size(), extentX, extentY, (byte)lastCommand, lastStroke, lastFill));
								}
							}
							lastCommand = 1;
							lastStroke = true;
							lastFill = true;

							commands.clear();
							coords.clear();
							// After the clear this is 0, so the final check only flushes points
							// collected after the last end-path record.
							lastCommandIndex = coords.size();
							lastCommandType = 1;
							continue;
						case 5: // escape
						case 6:
						{
							// The cast throws for any record that is not an EscapePathRecord, and
							// the catch then drops that record.
							EscapePathRecord aPath = (EscapePathRecord)path;
							switch (aPath.getEscapeType())
							{
								case 1:
								case 2:
								{
									// Counts that are zero or not a multiple of 3 are ignored
									// without consuming vertices; each group of 3 consumes six
									// values.
									if ((aPath.getCount() & 0xFF) != 0 && (aPath.getCount() & 0xFF) % 3 == 0)
									{
										for (int branches = aPath.getCount() & 0xFF; branches > 0; branches -= 3)
										{
											// two points followed by two angles in degrees
											long xA = offsetX == 0 ? coordinates[currentCommand++] : evaluateFormula(getGuides(), (byte)1, coordinates[currentCommand++], 0L, offsetX);
											long yA = offsetY == 0 ? coordinates[currentCommand++] : evaluateFormula(getGuides(), (byte)1, coordinates[currentCommand++], 0L, offsetY);
											long xB = offsetX == 0 ? coordinates[currentCommand++] : evaluateFormula(getGuides(), (byte)1, coordinates[currentCommand++], 0L, offsetX);
											long yB = offsetY == 0 ? coordinates[currentCommand++] : evaluateFormula(getGuides(), (byte)1, coordinates[currentCommand++], 0L, offsetY);
											// Angles are read raw, with no offset applied.
											long valA = coordinates[currentCommand++];
											long valB = coordinates[currentCommand++];
											// move to start
											if (lastCommandType == 1)
											{
												commands.addItem((byte)1);
												lastCommandType = 0;
											}
											else
											{
												commands.addItem((byte)2);
											}
											coords.addItem(xA);
											coords.addItem(yA);

											// arc
											commands.addItem((byte)3);
											coords.addItem(xB);
											coords.addItem(yB);

											// angles converted to radians
											coords.addItem(ObjectCasts.toInt64(0.017453292519943295 * valA, 14));
											coords.addItem(ObjectCasts.toInt64(0.017453292519943295 * valB, 14));
										}
									}
									continue;
								}
								case 3:
								case 4:
								case 5:
								case 6:
								{
									// A count of exactly 2 consumes two vertices and emits a start
									// point at xB and evaluateFormula type 2 of yA and yB, then an
									// arc with radii from the corner differences, start 0 and
									// sweep 21600000.
									if ((aPath.getCount() & 0xFF) == 2)
									{
										long xA = offsetX == 0 ? coordinates[currentCommand++] : evaluateFormula(getGuides(), (byte)1, coordinates[currentCommand++], 0L, offsetX);
										long yA = offsetY == 0 ? coordinates[currentCommand++] : evaluateFormula(getGuides(), (byte)1, coordinates[currentCommand++], 0L, offsetY);
										long xB = offsetX == 0 ? coordinates[currentCommand++] : evaluateFormula(getGuides(), (byte)1, coordinates[currentCommand++], 0L, offsetX);
										long yB = offsetY == 0 ? coordinates[currentCommand++] : evaluateFormula(getGuides(), (byte)1, coordinates[currentCommand++], 0L, offsetY);
										commands.addItem((byte)1);
										coords.addItem(xB);
										coords.addItem(evaluateFormula(getGuides(), (byte)2, yA, yB, 2L));
										commands.addItem((byte)3);
										long xracc = evaluateFormula(getGuides(), (byte)1, xB, 0L, xA);
										long yracc = evaluateFormula(getGuides(), (byte)1, yB, 0L, yA);
										coords.addItem(evaluateFormula(getGuides(), (byte)0, xracc, 1L, 2L));
										coords.addItem(evaluateFormula(getGuides(), (byte)0, yracc, 1L, 2L));
										coords.addItem(0L); // start
										coords.addItem(21600000L); // sweep
										continue;
									}

									// Other counts must be multiples of 4, each group consuming
									// eight values: two bounding-box corners, then start and end
									// points; any other count throws.
									if ((aPath.getCount() & 0xFF) % 4 != 0)
									{
										throw new Exception("Invalid data autoshape segment" + aPath);
									}

									for (int branches = aPath.getCount() & 0xFF; branches > 0; branches -= 4)
									{
										// bounding box corners, then start and end points
										long xA = offsetX == 0 ? coordinates[currentCommand++] : evaluateFormula(getGuides(), (byte)1, coordinates[currentCommand++], 0L, offsetX);
										long yA = offsetY == 0 ? coordinates[currentCommand++] : evaluateFormula(getGuides(), (byte)1, coordinates[currentCommand++], 0L, offsetY);
										long xB = offsetX == 0 ? coordinates[currentCommand++] : evaluateFormula(getGuides(), (byte)1, coordinates[currentCommand++], 0L, offsetX);
										long yB = offsetY == 0 ? coordinates[currentCommand++] : evaluateFormula(getGuides(), (byte)1, coordinates[currentCommand++], 0L, offsetY);
										long xC = offsetX == 0 ? coordinates[currentCommand++] : evaluateFormula(getGuides(), (byte)1, coordinates[currentCommand++], 0L, offsetX);
										long yC = offsetY == 0 ? coordinates[currentCommand++] : evaluateFormula(getGuides(), (byte)1, coordinates[currentCommand++], 0L, offsetY);
										long xD = offsetX == 0 ? coordinates[currentCommand++] : evaluateFormula(getGuides(), (byte)1, coordinates[currentCommand++], 0L, offsetX);
										long yD = offsetY == 0 ? coordinates[currentCommand++] : evaluateFormula(getGuides(), (byte)1, coordinates[currentCommand++], 0L, offsetY);
										// move to start
										if (lastCommandType == 1)
										{
											commands.addItem((byte)1);
											lastCommandType = 0;
										}
										else
										{
											commands.addItem((byte)2);
										}
										coords.addItem(xC);
										coords.addItem(yC);

										// arc
										commands.addItem((byte)3);
										long xracc = evaluateFormula(getGuides(), (byte)1, xB, 0L, xA);
										long yracc = evaluateFormula(getGuides(), (byte)1, yB, 0L, yA);
										coords.addItem(evaluateFormula(getGuides(), (byte)0, xracc, 1L, 2L));
										coords.addItem(evaluateFormula(getGuides(), (byte)0, yracc, 1L, 2L));

										// Start and end angles are taken from each point's offset
										// to the box centre through evaluateFormula type 5.
										long centerX = evaluateFormula(getGuides(), (byte)2, xA, xB, 2L);
										long centerY = evaluateFormula(getGuides(), (byte)2, yA, yB, 2L);
										long startX = evaluateFormula(getGuides(), (byte)1, xC, 0L, centerX);
										long startY = evaluateFormula(getGuides(), (byte)1, yC, 0L, centerY);
										long endX = evaluateFormula(getGuides(), (byte)1, xD, 0L, centerX);
										long endY = evaluateFormula(getGuides(), (byte)1, yD, 0L, centerY);
										long startAngle = evaluateFormula(getGuides(), (byte)5, startX, startY, 0L);
										long endAngle = evaluateFormula(getGuides(), (byte)5, endX, endY, 0L);
										coords.addItem(startAngle);

										long sweep = evaluateFormula(getGuides(), (byte)1, endAngle, 0L, startAngle);
										// A zero sweep is stored as is; otherwise types 3 and 4
										// put the adjusted sweep as the second choice and types 5
										// and 6 as the third, so the two pairs choose between
										// sweep and its adjusted form in opposite order.
										if (sweep == 0)
										{
											coords.addItem(sweep);
										}
										else if (aPath.getEscapeType() != 5 && aPath.getEscapeType() != 6)
										{
											coords.addItem(evaluateFormula(getGuides(), (byte)3, sweep, evaluateFormula(getGuides(), (byte)1, sweep, 0L, 21600000L), sweep));
										}
										else
										{
											coords.addItem(evaluateFormula(getGuides(), (byte)3, sweep, sweep, evaluateFormula(getGuides(), (byte)1, sweep, 21600000L, 0L)));
										}
									}
									continue;
								}
								case 9:
								{
									// Each count consumes two vertices and emits one command 4
									// with four values; a zero count does nothing.
									if ((aPath.getCount() & 0xFF) == 0)
									{
										continue;
									}

									int branches = aPath.getCount() & 0xFF;
									while (branches-- > 0)
									{
										long xA = offsetX == 0 ? coordinates[currentCommand++] : evaluateFormula(getGuides(), (byte)1, coordinates[currentCommand++], 0L, offsetX);
										long yA = offsetY == 0 ? coordinates[currentCommand++] : evaluateFormula(getGuides(), (byte)1, coordinates[currentCommand++], 0L, offsetY);
										long xB = offsetX == 0 ? coordinates[currentCommand++] : evaluateFormula(getGuides(), (byte)1, coordinates[currentCommand++], 0L, offsetX);
										long yB = offsetY == 0 ? coordinates[currentCommand++] : evaluateFormula(getGuides(), (byte)1, coordinates[currentCommand++], 0L, offsetY);
										commands.addItem((byte)4);
										coords.addItem(xA);
										coords.addItem(yA);
										coords.addItem(xB);
										coords.addItem(yB);
									}
									continue;
								}
								case 10:
									// Only changes lastCommand, handed to GeometryPathSegments
									// when the path is flushed.
									lastCommand = 0;
									continue;
								case 11: // no stroke
									lastStroke = false;
									continue;
								default:
								{
									// Remaining escape types emit one command 5 per count, each
									// consuming one vertex and deriving two control points from
									// the previous point; type 7 flips the sign of direction.
									if ((aPath.getCount() & 0xFF) == 0)
									{
										continue;
									}

									if (lastCommandType == 1)
									{
										commands.addItem((byte)1);
										appendCoords(coords, coordinates, currentCommand, 2);
										currentCommand += 2;
										lastCommandType = 0;
									}

									// sX,sY is the vertex just before the cursor as stored in
									// coordinates and eX,eY the next one; reading past the array
									// end throws, and the catch drops the record.
									long sX = coordinates[currentCommand - 2];
									long sY = coordinates[currentCommand - 1];
									long eX = coordinates[currentCommand];
									long eY = coordinates[currentCommand + 1];
									long eXrel = evaluateFormula(getGuides(), (byte)1, eX, 0L, sX);
									long eYrel = evaluateFormula(getGuides(), (byte)1, eY, 0L, sY);
									long direction = aPath.getEscapeType() != 7 ? 1L : -1L;
									// ellipseOrder is computed once per record from the first pair
									// and reused for every point of the loop below.
									long ellipseOrder = evaluateFormula(getGuides(), (byte)3, evaluateFormula(getGuides(), (byte)0, eXrel, eYrel, 1L), direction, -direction);

									int counterA = aPath.getCount() & 0xFF;
									while (counterA-- > 0)
									{
										long X5 = coordinates[currentCommand++];
										long Y5 = coordinates[currentCommand++];

										long XA2 = evaluateFormula(getGuides(), (byte)1, X5, 0L, sX);
										long YA2 = evaluateFormula(getGuides(), (byte)1, Y5, 0L, sY);
										long order = evaluateFormula(getGuides(), (byte)0, XA2, YA2, ellipseOrder);
										long halfX = evaluateFormula(getGuides(), (byte)0, XA2, 1L, 2L);
										long halfY = evaluateFormula(getGuides(), (byte)0, YA2, 1L, 2L);

										commands.addItem((byte)5);
										coords.addItem(evaluateFormula(getGuides(), (byte)3, order, sX, evaluateFormula(getGuides(), (byte)1, sX, halfX, 0L)));
										coords.addItem(evaluateFormula(getGuides(), (byte)3, order, evaluateFormula(getGuides(), (byte)1, sY, halfY, 0L), sY));
										coords.addItem(evaluateFormula(getGuides(), (byte)3, order, evaluateFormula(getGuides(), (byte)1, X5, 0L, halfX), X5));
										coords.addItem(evaluateFormula(getGuides(), (byte)3, order, Y5, evaluateFormula(getGuides(), (byte)1, Y5, 0L, halfY)));
										coords.addItem(X5); // X2
										coords.addItem(Y5); // Y2
									}
									continue;
								}
							}
						}
						default:
							continue;
					}
				}
				catch (RuntimeException e)
				{
					MiscUtils.ignoreException(e);
				}
			}
		}
		else
		{
			// Without segment records at least two vertices are needed; fewer leave the curves
			// unset.
			if (coordinates.length < 4)
			{
				return;
			}
			// The first vertex becomes the start point, with offsets applied to the copies only.
			commands.addItem((byte)1);
			coords.addItem(offsetX == 0 ? coordinates[currentCommand] : evaluateFormula(getGuides(), (byte)1, coordinates[currentCommand], 0L, offsetX));
			coords.addItem(offsetY == 0 ? coordinates[currentCommand + 1] : evaluateFormula(getGuides(), (byte)1, coordinates[currentCommand + 1], 0L, offsetY));
			currentCommand += 2;

			switch (pathFormat)
			{
				case 0: // lines
				{
					// Example: 8 values give len (8 - 2) / 2 = 3 lines.
					int len = (coordinates.length - currentCommand) / 2;
					appendPathCommands((byte)2, commands, coords, coordinates, len, currentCommand, 2, false);
				}
					break;
				case 1: // lines closed
				{
					int len = (coordinates.length - currentCommand) / 2;
					appendPathCommands((byte)2, commands, coords, coordinates, len, currentCommand, 2, true);
				}
					break;
				case 2: // curves
				{
					// Example: 14 values give len (14 - 2) / 6 = 2 curves; leftover values are
					// ignored.
					int len = (coordinates.length - currentCommand) / 6;
					appendPathCommands((byte)5, commands, coords, coordinates, len, currentCommand, 6, false);
				}
					break;
				case 3: // curves closed
				{
					int len = (coordinates.length - currentCommand) / 6;
					appendPathCommands((byte)5, commands, coords, coordinates, len, currentCommand, 6, true);
				}
					break;
				// pathFormat 4 or any unknown value emits no drawing commands here.
				default:
					commands.setCapacity(coordinates.length / 2);
					break;
			}

			// Formats 0 to 3 flush the path here; with format 4 only the start point remains, and
			// the check below stores it as a one-point path.
			if (pathFormat != 4)
			{
				segments.addItem(new GeometryPathSegments(MiscUtils.toByteArray(commands), coords, 0, coords.size(), extentX, extentY, (byte)lastCommand, lastStroke, lastFill));
				commands.clear();
				coords.clear();
				lastCommandIndex = coords.size();
			}
		}

		// make sure all polygon part enclosed
		if (lastCommandIndex < coords.size())
		{
			segments.addItem(new GeometryPathSegments(MiscUtils.toByteArray(commands), coords, 0, coords.size(), extentX, extentY, (byte)lastCommand, lastStroke, lastFill));
		}

		getShape().setCurves(segments.toArray(new GeometryPathSegments[0]));
	}
	/** 
	 Resolves guides whose operands are already resolved and transforms the affected paths.
	*/
	private void resolveGuides()
	{
		// Eleven fixed slots precede the guides, matching decodeValue and decodeGuideRef, which
		// map guide n to slot n + 11 and references 320 to 323 to slots 7 to 10.
		setPointFlags(new byte[getGuides().size() + 11]);
		int pass = 0;
		int counter = 0;
		for (int i = 0; i < 11; i++)
		{
			// Fixed slots start out resolved (bit 0x10).
			getPointFlags()[i] = 16;
		}

		// non modifiable vertices
		getPointFlags()[7] |= 1; // left
		getPointFlags()[8] |= 4; // top
		getPointFlags()[9] |= 2; // right
		getPointFlags()[10] |= 8; // bottom

		// Starts at 10 only to enter the loop. Each pass begins at the lowest slot left unresolved
		// by the previous one and stops when a pass resolves nothing or no unresolved slot
		// remains.
		int guideCount = 10;
		while (guideCount > 0 && counter < getPointFlags().length)
		{
			pass = counter;
			counter = getPointFlags().length;
			guideCount = 0;
			for (int i = MathHelper.max(pass, 11); i < getPointFlags().length; i++)
			{
				if ((getPointFlags()[i] & 0x10) == 16)
				{
					continue;
				}

				// Slot i holds guide i - 11.
				FormatRule guide = getGuides().get_Item(i - 11);

				byte flags1 = flagsAt(getPointFlags(), guide.getOperand1());
				byte flags2 = flagsAt(getPointFlags(), guide.getOperand2());
				byte flags3 = flagsAt(getPointFlags(), guide.getOperand3());

				// A guide resolves once all three operands are resolved; its flags become the
				// union of theirs, so bits 1 to 8 mark guides that depend, directly or not, on
				// slots 7 to 10. Example: a guide using slot 9 and two literals gets 0x10 | 2.
				if ((flags1 & 0x10) == 16 && (flags2 & 0x10) == 16 && (flags3 & 0x10) == 16)
				{
					getPointFlags()[i] = (byte)(flags1 | flags2 | flags3);
					guideCount++;

					// alter guide for faster calculations, removes several dependencies
					guide.setOperand1(resolveFormulaValue(getGuides(), guide.getOperand1(), extentX, extentY));
					guide.setOperand2(resolveFormulaValue(getGuides(), guide.getOperand2(), extentX, extentY));
					guide.setOperand3(resolveFormulaValue(getGuides(), guide.getOperand3(), extentX, extentY));
				}
				else if (i < counter)
				{
					// Records the lowest unresolved slot so the next pass restarts there, which
					// picks up guides that reference later guides.
					counter = i;
				}
			}
		}

		// Selects the four edge bits 1, 2, 4 and 8.
		int calcFlags = 15;
		GeometryPathSegments[] shapePaths = getShape().getCurves();
		if (shapePaths != null)
		{
			for (int pi = 0; pi < shapePaths.length; pi++)
			{
				long[] shapeValues = shapePaths[pi].getCoordinates();

				// A path also counts as affected when its width or height is itself a guide
				// reference.
				boolean affected = shapePaths[pi].getWidth() < -27273042329600L || shapePaths[pi].getHeight() < -27273042329600L;
				if (!affected)
				{
					// check if points are affected by resolved guides
					for (int i = 0; i < shapeValues.length; i++)
					{
						if (shapeValues[i] < -27273042329600L)
						{
							// Example: value -27273042329614 gives k = 13, that is guide 2.
							int k = (int)(-27273042329600L - shapeValues[i] - 1L);
							if (k < getPointFlags().length && (getPointFlags()[k] & calcFlags) != 0)
							{
								affected = true;
								break;
							}
						}
					}
				}

				// Affected paths are transformed unless both guide indices are set and the extents
				// differ, as they do after the aspect-ratio stretch.
				if (affected && (widthGuideIndex <= -1 || heightGuideIndex <= -1 || extentX == extentY))
				{
					shapePaths[pi].transformCoordinates(getGuides(), getPointFlags());
				}
			}
		}
	}
	/** 
	 Reads handle and guide points.
	*/
	private void readConnections()
	{
		// Nothing is read when the array is absent or empty; handles and guides keep their
		// previous values.
		if (connectionArray == null || (connectionArray.getCount() & 0xFFFF) == 0)
		{
			return;
		}

		// 8-byte elements hold four 16-bit values and 16-byte elements four 32-bit values; other
		// sizes throw.
		if ((connectionArray.getFormat() & 0xFFFF) != 8 && (connectionArray.getFormat() & 0xFFFF) != 16)
		{
			throw new PptReadException("Wront element size in IMsoArray p_Inscape_complex property.");
		}

		long handleVal_X;
		long handleVal_Y;
		long guideVal_X;
		long guideVal_Y;
		GeometryRect rel;

		getShape().setHandles(new GeometryRect[connectionArray.getCount()]);
		getShape().setGuides(new GeometryRect[connectionArray.getCount()]);

		CoordinateTransformer trans = new CoordinateTransformer(extentX, extentY);
		// Works on a copy of the shape formulas, written back after each element so the shape
		// holds the list as the transforms leave it.
		List<FormatRule> formulas = new List<FormatRule>(ArrayHelper2.toList(getShape().getFormulas()));
		for (int i = 0; i < (connectionArray.getCount() & 0xFFFF); i++)
		{
			byte[] memAccess = connectionArray.getElementBytes(i);

			// Each element yields a handle point from its first pair and a guide point from its
			// second, read little-endian.
			if ((connectionArray.getFormat() & 0xFFFF) == 8)
			{
				handleVal_X = LittleEndianConverter.readInt16LE(memAccess, 0);
				handleVal_Y = LittleEndianConverter.readInt16LE(memAccess, 2);
				guideVal_X = LittleEndianConverter.readInt16LE(memAccess, 4);
				guideVal_Y = LittleEndianConverter.readInt16LE(memAccess, 6);
			}
			else
			{
				handleVal_X = LittleEndianConverter.readInt32LE(memAccess, 0);
				handleVal_Y = LittleEndianConverter.readInt32LE(memAccess, 4);
				guideVal_X = LittleEndianConverter.readInt32LE(memAccess, 8);
				guideVal_Y = LittleEndianConverter.readInt32LE(memAccess, 12);
			}

			// Each value is decoded, then mapped through the transformer built from the current
			// extents and the pointFlags left by resolveGuides.
			rel = new GeometryRect(trans.transformX(formulas, decodeValue((int)handleVal_X), getPointFlags()), trans.transformY(formulas, decodeValue((int)handleVal_Y), getPointFlags()));
			if (getShape().getHandles() != null)
			{
				getShape().getHandles()[i] = rel;
			}
			rel = new GeometryRect(trans.transformX(formulas, decodeValue((int)guideVal_X), getPointFlags()), trans.transformY(formulas, decodeValue((int)guideVal_Y), getPointFlags()));
			if (getShape().getGuides() != null)
			{
				getShape().getGuides()[i] = rel;
			}
			getShape().setFormulas(formulas.toArray(new FormatRule[0]));
		}
	}
	/** 
	 Reads path vertex data.
	*/
	private void readPathVertices()
	{
		if (pathArray == null)
		{
			return;
		}

		// Unsupported sizes give an empty lines array rather than null.
		if ((pathArray.getFormat() & 0xFFFF) != 4 && (pathArray.getFormat() & 0xFFFF) != 8 && (pathArray.getFormat() & 0xFFFF) != 0xFFF0)
		{
			// do not process the invalid data
			getShape().setLines(new GeometryPath[0]);
			return;
		}

		GeometryRect[] refs = new GeometryRect[pathArray.getCount()];
		if ((pathArray.getFormat() & 0xFFFF) == 4 || (pathArray.getFormat() & 0xFFFF) == 0xFFF0)
		{
			for (int i = 0; i < (pathArray.getCount() & 0xFFFF); i++)
			{
				long e = pathArray.getElement(i) & 0xFFFFFFFFL;
				// Halves are cast to short here, so 0xFFFF reads as -1, whereas decodeVertices
				// reads the same half as 65535.
				short xe = (short)((e & 0xFFFFFFFFL) & 0xFFFF);
				short ye = (short)((e & 0xFFFFFFFFL) >> 16);
				// save value for further reprocessing
				refs[i] = new GeometryRect(decodeValue(xe), decodeValue(ye));
			}
		}
		else
		{
			for (int i = 0; i < (pathArray.getCount() & 0xFFFF); i++)
			{
				long e = pathArray.getElement(i);

				// 8-byte elements split into x in the low and y in the high 32 bits.
				int xe = (int)(e & 0xFFFFFFFFL);
				int ye = (int)(e >> 32);
				// save value for further reprocessing
				refs[i] = new GeometryRect(decodeValue(xe), decodeValue(ye));
			}
		}
		// Each path vertex becomes one GeometryPath with value 0.
		getShape().setLines(new GeometryPath[refs.length]);
		for (int i = 0; i < refs.length; i++)
		{
			getShape().getLines()[i] = new GeometryPath(refs[i].getX(), refs[i].getY(), 0L);
		}
	}
	/** 
	 Transforms Guide value to usable internal format.
	*/
	private long decodeValue(int value)
	{
		long result;
		// Only ints from Integer.MIN_VALUE up to -2147479553 become references, that is high bit
		// set and low 31 bits under 4096; low bits n map to slot n + 11. Example: 0x80000002 gives
		// -27273042329614, which flagsAt reads as slot 13, guide 2. Other values return unchanged.
		if (value < -2147479552)
		{
			result = -27273042329600L - (value & 0x7FFFFFFF) - 11L - 1L;
		}
		else
		{
			result = value;
		}
		return result;
	}
	/** 
	 Decodes a guide operand reference; adjust value references update the highest index seen.
	*/
	private long decodeGuideRef(int val, int[] maxPathIndex)
	{
		// 1024 to 1151 reference guides 0 to 127, slots 11 to 138.
		if (val >= 1024 && val <= 1151)
		{
			return -27273042329600L - (val - 1024) - 11L - 1L;
		}
		else if (val >= 327 && val <= 334)
		{
			// 327 to 334 become values above 27273042316900, which flagsAt counts as resolved and
			// resolveFormulaValue passes through evaluateFormula.
			int pathIndex = (val - 327);
			if (pathIndex > maxPathIndex[0])
			{
				maxPathIndex[0] = pathIndex;
			}
			return pathIndex + 27273042316900L + 1L;
		}
		else if (val >= 320 && val <= 323)
		{
			// 320 to 323 reference the fixed slots 7 to 10. Example: 322 gives -27273042329610,
			// slot 9.
			return -27273042329600L - (val - 320 + 7) - 1L;
		}
		// Any other value is a literal.
		return val;
	}
	/** 
	 Reorders guides so that each follows its dependencies and remaps all references to them.
	*/
	private void reindexGuides()
	{
		byte[] flags = new byte[getShape().getFormulas().length + 11];
		// scale maps each old slot to its new slot; the fixed slots 0 to 10 map to themselves.
		int[] scale = new int[getShape().getFormulas().length + 11];
		FormatRule[] usable = new FormatRule[getShape().getFormulas().length];
		int pos = 0;
		int pass = 0;

		for (int i = 0; i < 11; i++)
		{
			flags[i] = 16;
			scale[i] = i;
		}

		int counter = 10;
		int passCount = 0;
		// Same pass scheme as resolveGuides, but each newly resolved guide is appended to usable,
		// so each such guide lands after the guides it references.
		while (counter > 0 && pass < flags.length)
		{
			passCount++;
			int start = pass;
			pass = flags.length;
			counter = 0;
			for (int i = MathHelper.max(start, 11); i < flags.length; i++)
			{
				if ((flags[i] & 0x10) == 16)
				{
					continue;
				}

				FormatRule guide = getShape().getFormulas()[i - 11];

				byte flags1 = flagsAt(flags, guide.getOperand1());
				byte flags2 = flagsAt(flags, guide.getOperand2());
				byte flags3 = flagsAt(flags, guide.getOperand3());

				if ((flags1 & 0x10) == 16 && (flags2 & 0x10) == 16 && (flags3 & 0x10) == 16)
				{
					flags[i] = (byte)(flags1 | flags2 | flags3);

					// for further processing ok
					scale[i] = 11 + pos;
					usable[pos++] = guide;
					counter++;
				}
				else if (i < pass)
				{
					pass = i;
				}
			}
		}

		if (pos < usable.length)
		{
			// build leftover usable guides
			for (int i = 11; i < flags.length; i++)
			{
				if ((flags[i] & 0x10) != 16)
				{
					FormatRule guide = getShape().getFormulas()[i - 11];

					scale[i] = 11 + pos;
					usable[pos++] = guide;
				}
			}
		}

		// a single pass leaves the order unchanged
		if (passCount == 1)
		{
			return;
		}

		// re-scale formulas based on remapping table
		getShape().setFormulas(usable);
		for (int i = 0; i < getShape().getFormulas().length; i++)
		{
			FormatRule guide = getShape().getFormulas()[i];

			guide.setOperand1(remapValue(scale, guide.getOperand1()));
			guide.setOperand2(remapValue(scale, guide.getOperand2()));
			guide.setOperand3(remapValue(scale, guide.getOperand3()));
		}

		// transform values that refer to guides
		for (int i = 0; getShape().getCurves() != null && i < getShape().getCurves().length; i++)
		{
			long[] coords = getShape().getCurves()[i].getCoordinates();
			for (int k = 0; k < coords.length; k++)
			{
				coords[k] = remapValue(scale, coords[k]);
			}
		}

		if (getShape().getHandles() != null)
		{
			for (int i = 0; i < getShape().getHandles().length; i++)
			{
				getShape().getHandles()[i].setX(remapValue(scale, getShape().getHandles()[i].getX()));
				getShape().getHandles()[i].setY(remapValue(scale, getShape().getHandles()[i].getY()));
			}
		}
		if (getShape().getGuides() != null)
		{
			for (int i = 0; i < getShape().getGuides().length; i++)
			{
				getShape().getGuides()[i].setX(remapValue(scale, getShape().getGuides()[i].getX()));
				getShape().getGuides()[i].setY(remapValue(scale, getShape().getGuides()[i].getY()));
			}
		}
		if (getShape().getLines() != null)
		{
			for (int i = 0; i < getShape().getLines().length; i++)
			{
				getShape().getLines()[i].getRange().setX(remapValue(scale, getShape().getLines()[i].getRange().getX()));
				getShape().getLines()[i].getRange().setY(remapValue(scale, getShape().getLines()[i].getRange().getY()));
				getShape().getLines()[i].setValue(remapValue(scale, getShape().getLines()[i].getValue()));
			}
		}
		if (getShape().getItems() != null)
		{
			for (int i = 0; i < getShape().getItems().length; i++)
			{
				getShape().getItems()[i].bounds.setX(remapValue(scale, getShape().getItems()[i].bounds.getX()));
				getShape().getItems()[i].bounds.setY(remapValue(scale, getShape().getItems()[i].bounds.getY()));
				getShape().getItems()[i].ref1 = remapValue(scale, getShape().getItems()[i].ref1);
				getShape().getItems()[i].ref2 = remapValue(scale, getShape().getItems()[i].ref2);
				getShape().getItems()[i].ref3 = remapValue(scale, getShape().getItems()[i].ref3);
				getShape().getItems()[i].ref4 = remapValue(scale, getShape().getItems()[i].ref4);
				getShape().getItems()[i].ref5 = remapValue(scale, getShape().getItems()[i].ref5);
				getShape().getItems()[i].ref6 = remapValue(scale, getShape().getItems()[i].ref6);
			}
		}
	}
	/** 
	 Transform to possible basic values, taking other guides into account as well
	*/
	private long resolveFormulaValue(List<FormatRule> list, long val, long width, long height)
	{
		long left = -27273042329608L;
		long top = -27273042329609L;
		long right = -27273042329610L;
		long bottom = -27273042329611L;
		// Only the four fixed edge slots become numbers: left and top 0, right the width and
		// bottom the height; other guide references pass through unchanged.
		if (val >= bottom && val <= left)
		{
			if (val == left || val == top)
			{
				val = 0;
			}
			else if (val == right)
			{
				val = width;
			}
			else if (val == bottom)
			{
				val = height;
			}
		}

		// Values above 27273042316900 are combined with 21600 and 100000 through evaluateFormula
		// type 0.
		if (val > 27273042316900L)
		{
			val = evaluateFormula(list, (byte)0, val, 21600L, 100000L);
		}

		return val;
	}
	/** 
	 Gets the resolution flags for the specific shape value.
	*/
	private byte flagsAt(byte[] flags, long value)
	{
		if (value > 27273042316900L)
		{
			// processed and assigned
			return 16;
		}
		else if (value < -27273042329600L)
		{
			// affected by guide, might be processed
			long index = -27273042329600L - value - 1L;
			// References beyond the flag array count as unresolved (0), so guides using them never
			// resolve.
			if (index >= flags.length)
			{
				return 0;
			}
			return flags[(int)index];
		}
		// hard coded value
		return 16;
	}
	/** 
	 Remap static guide or 'GuideX' definition to new location.
	*/
	private long remapValue(int[] scale, long value)
	{
		if (value < -27273042329600L)
		{
			// affected by guide
			long index = -27273042329601L - value;
			// References beyond the scale table are returned unchanged.
			if (index < scale.length)
			{
				return -27273042329601L - scale[(int)index];
			}
		}
		// hard coded value
		return value;
	}
	/** 
	 Applies a formula operation to the given guides.
	*/
	private long evaluateFormula(List<FormatRule> shapeGuides, byte operand, long arg1, long arg2, long arg3)
	{
		// Each call in this class passes getGuides() as the list.
		return ShapeGeometry.addFormulaOperation(shapeGuides, operand, arg1, arg2, arg3);
	}
	/** 
	 Appends a range of values to the list.
	*/
	private void appendCoords(List<Long> list, long[] values, int startIndex, int count)
	{
		int indexStart = startIndex;
		int endCoord = startIndex + count;
		// Copies count values in order; a range past the array end throws
		// ArrayIndexOutOfBoundsException.
		while (indexStart < endCoord)
		{
			list.addItem(values[indexStart++]);
		}
	}
	/** 
	 Appends commands of one type with their coordinates, applying the offsets first.
	*/
	private void appendPathCommands(byte commandType, List<Byte> commands, List<Long> coords, long[] sourceCoords, int commandCount, int pathOffset, int pathWidth, boolean isClosed)
	{
		for (int k = 0; k < commandCount; k++)
		{
			commands.addItem(commandType);

			// Offsets are applied in place to every point of every command before the copy, so
			// coordinates keeps the adjusted values; when either offset is non-zero, both axes go
			// through evaluateFormula. Example: commandCount 2, pathWidth 6, pathOffset 2 adjust
			// values 2 to 13.
			if (offsetX != 0 || offsetY != 0)
			{
				for (int i = 0; i < pathWidth; i += 2)
				{
					sourceCoords[pathOffset + pathWidth * k + i] = evaluateFormula(getGuides(), (byte)1, sourceCoords[pathOffset + pathWidth * k + i], 0L, offsetX);
					sourceCoords[pathOffset + pathWidth * k + 1 + i] = evaluateFormula(getGuides(), (byte)1, sourceCoords[pathOffset + pathWidth * k + 1 + i], 0L, offsetY);
				}
			}
		}
		appendCoords(coords, sourceCoords, pathOffset, commandCount * pathWidth);

		// A closed run gets a single command 0 after all its commands.
		if (isClosed)
		{
			commands.addItem((byte)0);
		}
	}
}
