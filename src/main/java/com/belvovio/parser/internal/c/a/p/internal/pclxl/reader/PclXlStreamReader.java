/*
 * Decodes a binary PCL-XL stream into command objects and passes their sub-commands to a shared
 * commands queue. readHeader reads the stream header first and sets the static byte order,
 * protocol id and version numbers. createDataInput then wraps the stream with a reader in that
 * order, and readStream sorts each tag byte by range. Attribute values are parked in
 * currentAttributeValue, and an attribute-ID tag labels that value and pushes it onto
 * attributeStack. An operator tag builds a new command from the registered class table and hands
 * it the stack, while embedded data goes to the current command. The previous command's
 * sub-commands are queued before each new operator, at the ESC marker and at end of file.
 */
package com.belvovio.parser.internal.c.a.p.internal.pclxl.reader;

import com.belvovio.parser.internal.c.a.p.internal.emfrecords.DrawArcRecord;
import com.belvovio.parser.internal.c.a.p.internal.emfrecords.DrawBezierRecord;
import com.belvovio.parser.internal.c.a.p.internal.emfrecords.DrawEllipseRecord;
import com.belvovio.parser.internal.c.a.p.internal.emfrecords.DrawPolyBezierRecord;
import com.belvovio.parser.internal.c.a.p.internal.emfrecords.ExtTextRecord;
import com.belvovio.parser.internal.c.a.p.internal.emfrecords.FillBezierRecord;
import com.belvovio.parser.internal.c.a.p.internal.emfrecords.FillEllipseRecord;
import com.belvovio.parser.internal.c.a.p.internal.emfrecords.FillPolygonRecord;
import com.belvovio.parser.internal.c.a.p.internal.emfrecords.FillRectRecord;
import com.belvovio.parser.internal.c.a.p.internal.emfrecords.LineToRecord;
import com.belvovio.parser.internal.c.a.p.internal.emfrecords.MoveToRecord;
import com.belvovio.parser.internal.c.a.p.internal.emfrecords.NopRecord;
import com.belvovio.parser.internal.c.a.p.internal.emfrecords.PolyPolylineRecord;
import com.belvovio.parser.internal.c.a.p.internal.emfrecords.PolylineRecord;
import com.belvovio.parser.internal.c.a.p.internal.emfrecords.RecordA2;
import com.belvovio.parser.internal.c.a.p.internal.emfrecords.SetPixelRecord;
import com.belvovio.parser.internal.c.a.p.internal.emfrecords.SetWorldTransformRecord;
import com.belvovio.parser.internal.c.a.p.internal.emfrecords.StrokeRecord;
import com.belvovio.parser.internal.c.a.p.internal.attributes.ArrayElementType;
import com.belvovio.parser.internal.c.a.p.internal.attributes.Attribute2;
import com.belvovio.parser.internal.c.a.p.internal.attributes.AttributeId;
import com.belvovio.parser.internal.c.a.p.internal.attributes.AttributeRegistry;
import com.belvovio.parser.internal.c.a.p.internal.attributes.AttributeType;
import com.belvovio.parser.internal.c.a.p.internal.attributes.ByteArrayAttribute;
import com.belvovio.parser.internal.c.a.p.internal.attributes.IntArrayAttribute;
import com.belvovio.parser.internal.c.a.p.internal.attributes.IntBoxAttribute;
import com.belvovio.parser.internal.c.a.p.internal.attributes.IntXyAttribute;
import com.belvovio.parser.internal.c.a.p.internal.attributes.IntegerAttribute;
import com.belvovio.parser.internal.c.a.p.internal.attributes.Real32ArrayAttribute;
import com.belvovio.parser.internal.c.a.p.internal.attributes.Real32Attribute;
import com.belvovio.parser.internal.c.a.p.internal.attributes.Real32BoxAttribute;
import com.belvovio.parser.internal.c.a.p.internal.attributes.Real32XyAttribute;
import com.belvovio.parser.internal.c.a.p.internal.diagnostics.PclXlDiagnostic;
import com.belvovio.parser.internal.c.a.p.internal.fonts.CharacterPositionRecord;
import com.belvovio.parser.internal.c.a.p.internal.pcl6operators.CharacterRecord;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontDefinitionRecord;
import com.belvovio.parser.internal.c.a.p.internal.pcl6operators.FontHeaderRecord;
import com.belvovio.parser.internal.c.a.p.internal.pcl6operators.FontNameFormatRecord;
import com.belvovio.parser.internal.c.a.p.internal.pcl6operators.FontNameRecord;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontPropertiesRecord;
import com.belvovio.parser.internal.c.a.p.internal.fonts.TextBlockRecord;
import com.belvovio.parser.internal.c.a.p.internal.pcl6operators.TextDataRecord;
import com.belvovio.parser.internal.c.a.p.internal.images.BeginImageRecord;
import com.belvovio.parser.internal.c.a.p.internal.images.ColorImageRecord;
import com.belvovio.parser.internal.c.a.p.internal.images.EndImageRecord;
import com.belvovio.parser.internal.c.a.p.internal.images.ImageDataRecord;
import com.belvovio.parser.internal.c.a.p.internal.images.ImageHeaderRecord;
import com.belvovio.parser.internal.c.a.p.internal.images.ImagePixelRecord;
import com.belvovio.parser.internal.c.a.p.internal.images.ImageSizeRecord;
import com.belvovio.parser.internal.c.a.p.internal.images.RasterDataRecord;
import com.belvovio.parser.internal.c.a.p.internal.images.ReadImageRecord;
import com.belvovio.parser.internal.c.a.p.internal.raster.RasterBeginRecord;
import com.belvovio.parser.internal.c.a.p.internal.raster.RasterEndRecord;
import com.belvovio.parser.internal.c.a.p.internal.raster.RasterPaletteRecord;
import com.belvovio.parser.internal.c.a.p.internal.raster.RasterRowRecord;
import com.belvovio.parser.internal.c.a.p.internal.raster.RasterSizeRecord;
import com.belvovio.parser.internal.c.a.p.internal.nodes.PclNode;
import com.belvovio.parser.internal.pcl.operators.ClipOperator;
import com.belvovio.parser.internal.pcl.operators.ColorAttributesOperator;
import com.belvovio.parser.internal.pcl.operators.ColorTreatmentOperator;
import com.belvovio.parser.internal.pcl.operators.FillModeOperator;
import com.belvovio.parser.internal.c.a.p.internal.operators.GlyphInfo;
import com.belvovio.parser.internal.pcl.operators.GraphicsResetOperator;
import com.belvovio.parser.internal.pcl.operators.LineDashOperator;
import com.belvovio.parser.internal.pcl.operators.LineJoinOperator;
import com.belvovio.parser.internal.pcl.operators.MiterLengthOperator;
import com.belvovio.parser.internal.pcl.operators.ObjectTypesOperator;
import com.belvovio.parser.internal.c.a.p.internal.operators.Operator58;
import com.belvovio.parser.internal.c.a.p.internal.operators.Operator6B;
import com.belvovio.parser.internal.c.a.p.internal.operators.Operator79;
import com.belvovio.parser.internal.c.a.p.internal.operators.Operator7C;
import com.belvovio.parser.internal.pcl.operators.PageAngleOperator;
import com.belvovio.parser.internal.pcl.operators.PageOriginOperator;
import com.belvovio.parser.internal.pcl.operators.PageScaleOperator;
import com.belvovio.parser.internal.c.a.p.internal.operators.PatternOperator;
import com.belvovio.parser.internal.pcl.operators.PenWidthOperator;
import com.belvovio.parser.internal.pcl.operators.PointOperator;
import com.belvovio.parser.internal.pcl.operators.Rop3Operator;
import com.belvovio.parser.internal.pcl.operators.SetFontOperator;
import com.belvovio.parser.internal.pcl.operators.StartSessionCommand;
import com.belvovio.parser.internal.pcl.operators.TxModeOperator;
import com.belvovio.parser.internal.c.a.p.internal.operators.buildCommentIcon;
import com.belvovio.parser.internal.c.a.p.internal.operators.buildCrossIcon;
import com.belvovio.parser.internal.c.a.p.internal.operators.buildHelpIcon;
import com.belvovio.parser.internal.c.a.p.internal.operators.buildParagraphIcon;
import com.belvovio.parser.internal.c.a.p.internal.operators.ArcOperator;
import com.belvovio.parser.internal.c.a.p.internal.operators.BoxOperator;
import com.belvovio.parser.internal.c.a.p.internal.operators.CircleOperator;
import com.belvovio.parser.internal.c.a.p.internal.operators.ClipRegionOperator;
import com.belvovio.parser.internal.c.a.p.internal.operators.FontSetOperator;
import com.belvovio.parser.internal.c.a.p.internal.operators.ImageOperator;
import com.belvovio.parser.internal.c.a.p.internal.operators.LineOperator;
import com.belvovio.parser.internal.c.a.p.internal.operators.PolygonOperator;
import com.belvovio.parser.internal.c.a.p.internal.operators.RasterOperator;
import com.belvovio.parser.internal.c.a.p.internal.operators.RectangleOperator;
import com.belvovio.parser.internal.c.a.p.internal.pages.BeginPageCommand;
import com.belvovio.parser.internal.c.a.p.internal.pcl6commands.CommentCommand;
import com.belvovio.parser.internal.c.a.p.internal.pages.EndPageCommand;
import com.belvovio.parser.internal.c.a.p.internal.pcl6commands.PageCopiesCommand;
import com.belvovio.parser.internal.c.a.p.internal.pages.PageSizeCommand;
import com.belvovio.parser.internal.pcl6.commands.Pcl6Command;
import com.belvovio.parser.internal.c.a.p.internal.session.CloseSessionCommand;
import com.belvovio.parser.internal.c.a.p.internal.session.OpenSessionCommand;
import com.belvovio.parser.internal.c.a.p.internal.pcl.parser.PCLParser;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.LEDataInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Stream reader that overrides registerCommands and readCommand from the base reader; parsing is
 * driven through readHeader and readStream rather than the single-operator readCommand entry
 * point.
 */
public class PclXlStreamReader extends PclXlCommandReader {
	
	// Minimum value for operators
	private static final int OPERATOR_MIN = 0x41;

	// Maximum value for operators
	private static final int OPERATOR_MAX = 0xbf;

	// Minimum value for attribute values
	private static final int ATTR_VALUE_MIN = 0xc0;

	// Maximum value for attribute values
	private static final int ATTR_VALUE_MAX = 0xf7;

	// Minimum value for attribute IDs
	private static final int ATTR_ID_MIN = 0xf8;

	// Maximum value for attribute IDs
	private static final int ATTR_ID_MAX = 0xf9;

	// Minimum value for embedded data
	private static final int EMBEDDED_DATA_MIN = 0xfa;

	// Maximum value for embedded data
	private static final int EMBEDDED_DATA_MAX = 0xfb;
	
	/**
	 * The tag ranges below split the byte space into operators 0x41–0xbf, attribute values
	 * 0xc0–0xf7, attribute IDs 0xf8–0xf9 and embedded data 0xfa–0xfb; this ESC byte stops
	 * readStream, and any other byte, such as 0x20 or 0xfc, is reported as an unknown tag.
	 */
	private static final int STREAM_END_MARKER = 0x1b;  // esc
	
	/**
	 * Static, so one header decides the order for every reader instance and for the static
	 * createDataInput and decodeArray; readHeader overwrites it, and an unrecognised order byte
	 * leaves the previous value in place.
	 */
	public static ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;

	/**
	 * Filled by readHeader from the semicolon-separated header line; for a line "ABC;2;1" these
	 * become "ABC", 2 and 1.
	 */
	protected String protocolId;
	protected int majorVersion;
	protected int minorVersion;

	// Map of commands: key - command integer code, value - command class
	protected Map<Integer, Class<? extends Pcl6Command>> commandClasses;
	/**
	 * push adds at the front, so the most recently read attribute is first in the list handed to
	 * applyAttributes; the list is emptied after every operator, so attributes bind only to the
	 * next operator.
	 */
	protected LinkedList<Attribute2> attributeStack = new LinkedList<Attribute2>();
	/**
	 * Static and shared by all readers; it collects operator codes with no registered class, and
	 * being a set it records each code once however often it appears.
	 */
	private static Set<Integer> unsupportedTags = new HashSet<Integer>();

	/**
	 * Holds the last attribute value read; readAttributeId requires it to be non-null, and it is
	 * not reset after being pushed or after an operator.
	 */
	protected Attribute2 currentAttributeValue;
	/**
	 * Target of embedded data and of flushCommands; it is set to null after an unregistered
	 * operator, so embedded data that follows such an operator is read and dropped.
	 */
	protected Pcl6Command currentCommand;

	/**
	 * commandClasses stays null until registerCommands runs, and handleOperator needs the map in
	 * place before the first operator byte.
	 */
	public PclXlStreamReader(PCLParser parser) {
		super(parser);
	}

	/**
	 * Synchronized on the class because the set is static and shared; prints nothing when no
	 * unsupported code was seen, otherwise one hex code per line, e.g. 0x45 prints as "45".
	 */
	public static synchronized void printUnsupportedOperations() {
		if (!unsupportedTags.isEmpty()) {
			System.out.println("Unsupported PCL-XL operations: ");
			for (int s : unsupportedTags) {
				System.out.println(Integer.toHexString(s));
			}
		}
	}

	/**
	 * Consumes the header from the raw stream before any DataInput is built: one byte order
	 * marker, one skipped byte, then text up to CR, LF or end of stream. With fewer than three
	 * tokens nextToken throws NoSuchElementException, and a non-numeric version throws
	 * NumberFormatException. An IOException is passed to handleException and tokenizing still runs
	 * on whatever was collected.
	 */
	public ByteOrder readHeader(InputStream is) {
		StringBuilder builder = new StringBuilder();
		try {
			// first character is a byte order
			int i = 0;
			// 0x29 selects little-endian and 0x28 big-endian; this must happen before
			// createDataInput is called for the body.
			setByteOrder(is.read());
			// skip the following character
			is.read();
			// The CR or LF that ends the line is consumed but not appended, so the body starts at
			// the byte after it.
			while (((i = is.read()) != '\n') && (i != '\r') && (i != -1)) {
				builder.append((char) i);
			}
		} catch (IOException e) {
			handleException(e);
		}
		StringTokenizer tokenizer = new StringTokenizer(builder.toString(), ";");
		protocolId = tokenizer.nextToken();
		majorVersion = Integer.parseInt(tokenizer.nextToken());
		minorVersion = Integer.parseInt(tokenizer.nextToken());
		return byteOrder;
	}

	/**
	 * Parsing here needs the shared DataInput and the state between tags, so the per-operator
	 * entry point of the base class is refused.
	 */
	@Override
	public boolean readCommand(int operatorCode, InputStream is)
	{
		throw new UnsupportedOperationException("Method readCommand is not implemented in this class.");
	}

	/**
	 * Reads tag bytes one at a time and dispatches each by range until ESC or end of file. The
	 * casts need input to be a FilterInputStream at runtime, such as DataInputStream; otherwise a
	 * ClassCastException is raised. Checked exceptions go to handleException and the method still
	 * returns true, while runtime exceptions from the helpers propagate to the caller.
	 */
	public boolean readStream(DataInput input)
	{
		try {
			int val = -1;
			while ((val = input.readUnsignedByte()) != -1) {
				// ESC ends the PCL-XL part, so the pending command's sub-commands are queued
				// before returning, leaving the remaining bytes to the caller.
				if (val == STREAM_END_MARKER)
				{
					flushCommands();
					((FilterInputStream)input).skip(-1);
					return true;
				}
				else
				if ((val >= OPERATOR_MIN) && (val <= OPERATOR_MAX)) {
					handleOperator(val);
				} else if ((val >= ATTR_VALUE_MIN) && (val <= ATTR_VALUE_MAX)) {
					readAttributeValue(val, input);
				} else if ((val >= ATTR_ID_MIN) && (val <= ATTR_ID_MAX)) {
					readAttributeId(val, input);
				} else if ((val >= EMBEDDED_DATA_MIN) && (val <= EMBEDDED_DATA_MAX)) {
					readEmbeddedData(val, input);
				} else {
					// An unknown byte is only reported, either on standard output or as a
					// diagnostic when messages are being collected; the loop continues and treats
					// the next byte as a tag.
					String msg = "Unknown PCL-XL tag 0x" + Integer.toString(val, 0x10);
					if (!componentPixels.getOptions().isCollectingMessages())
						System.out.println(msg);
					else
						componentPixels.getOptions().getMessages().add(new PclXlDiagnostic(msg));
				}

			    ((FilterInputStream)input).mark(1);

			}
		} catch (EOFException eof)
		{
			// readUnsignedByte signals end of input by throwing EOFException, so this is the
			// normal end path and the last command's sub-commands still need queuing here.
			System.out.println("The end of file is reached");
			try {
				flushCommands();
			} catch (InterruptedException e) {
				handleException(e);
			}
		} catch (IOException e) {
			handleException(e);
		} catch (IllegalAccessException e) {
			handleException(e);
		} catch (InstantiationException e) {
			handleException(e);
		} catch (InterruptedException e) {
			handleException(e);
		}
		return true;
	}

	/**
	 * Synchronized, and the order matters: the previous command is flushed before currentCommand
	 * is replaced, so sub-commands reach the queue in stream order. newInstance needs an
	 * accessible no-argument constructor on each registered class; otherwise
	 * InstantiationException or IllegalAccessException goes up to readStream.
	 */
	protected synchronized void handleOperator(int val) throws IOException, IllegalAccessException, InstantiationException, InterruptedException {
		// Flushes the previous command, then instantiates the command class registered for the operator code
		// and passes it the attribute stack.
		flushCommands();
		// Lookup by the raw operator byte, e.g. 0x43 yields BeginPageCommand and an unlisted code
		// such as 0x45 yields null.
		Class<? extends Pcl6Command> commandClass = commandClasses.get(val);
		if (commandClass == null) {
			unsupportedTags.add(val);
			currentCommand = null;
			String msg = "Unknown PCL-XL tag 0x" + Integer.toString(val, 0x10);
			if (!componentPixels.getOptions().isCollectingMessages())
				System.out.println(msg);
			else
				componentPixels.getOptions().getMessages().add(new PclXlDiagnostic(msg));
		} else {
			// A fresh command object is built per operator occurrence, so no state is carried
			// between two operators of the same code.
			Pcl6Command command = commandClass.newInstance();
			command.applyAttributes(attributeStack);
			currentCommand = command;
		}
		if (currentCommand == null)
		{
			String msg = "Unknown PCL-XL tag 0x" + Integer.toString(val, 0x10);
			if (!componentPixels.getOptions().isCollectingMessages())
				System.out.println(msg);
			else
				componentPixels.getOptions().getMessages().add(new PclXlDiagnostic(msg));
		}
		

		// After operator handling, we should remove all attributes from the current attribute stack
		attributeStack.clear();
	}

	/**
	 * Reads one attribute value whose layout is chosen by the type tag, using the byte order of
	 * the DataInput built from the header. Box forms read left, top, right, bottom and XY forms
	 * read x then y. For an unknown type code only a message is produced: no payload bytes are
	 * consumed and currentAttributeValue keeps its old value, so the payload is then read as tags.
	 */
	protected void readAttributeValue(int attrTypeVal, DataInput input) throws IOException {
		// Reads an attribute value of the given type and keeps it as the current attribute value.
		if (attrTypeVal == AttributeType.REAL32.getCode()) {
			Real32Attribute att = new Real32Attribute();
			att.setValue(input.readFloat());
			currentAttributeValue = (att);
			return;

		} else if (attrTypeVal == AttributeType.REAL32_ARRAY.getCode()) {
			Real32ArrayAttribute att = new Real32ArrayAttribute();

			// Arrays carry their own length prefix before the elements; a length of 3 here means
			// 12 more bytes of floats follow.
			int dimension = readArrayLength(input);
			float[] elements = new float[dimension];

			for (int i = 0; i < dimension; i++) {
				elements[i] = input.readFloat();
			}

			att.setValues(elements);
			currentAttributeValue = (att);
			return;

		} else if (attrTypeVal == AttributeType.REAL32_BOX.getCode()) {
			Real32BoxAttribute att = new Real32BoxAttribute();
			float left = input.readFloat();
			float top = input.readFloat();
			float right = input.readFloat();
			float bottom = input.readFloat();
			att.setLeft(left);
			att.setTop(top);
			att.setRight(right);
			att.setBottom(bottom);

			currentAttributeValue = (att);
			return;

		} else if (attrTypeVal == AttributeType.REAL32_XY.getCode()) {
			Real32XyAttribute att = new Real32XyAttribute();
			float x = input.readFloat();
			float y = input.readFloat();
			att.setX(x);
			att.setY(y);

			currentAttributeValue = (att);
			return;

		} else if (attrTypeVal == AttributeType.SINT16.getCode()) {
			// readShort sign-extends, so the two bytes 0xFFFF give -1 here but 65535 under UINT16
			// below.
			IntegerAttribute att = new IntegerAttribute(AttributeType.SINT16);
			att.setValue(input.readShort());

			currentAttributeValue = (att);
			return;

		} else if (attrTypeVal == AttributeType.SINT16_ARRAY.getCode()) {
			IntArrayAttribute att = new IntArrayAttribute(AttributeType.SINT16_ARRAY);

			// An array length of zero yields an empty array and reads no further bytes.
			int dimension = readArrayLength(input);
			int[] elements = new int[dimension];
			for (int i = 0; i < dimension; i++) {
				elements[i] = input.readShort();
			}

			att.setValues(elements);
			currentAttributeValue = (att);
			return;
		} else if (attrTypeVal == AttributeType.SINT16_BOX.getCode()) {
			IntBoxAttribute att = new IntBoxAttribute(AttributeType.SINT16_BOX);

			int left = input.readShort();
			int top = input.readShort();
			int right = input.readShort();
			int bottom = input.readShort();

			att.setLeft(left);
			att.setTop(top);
			att.setRight(right);
			att.setBottom(bottom);

			currentAttributeValue = (att);
			return;

		} else if (attrTypeVal == AttributeType.SINT16_XY.getCode()) {
			IntXyAttribute att = new IntXyAttribute(AttributeType.SINT16_XY);

			int x = input.readShort();
			int y = input.readShort();

			att.setX(x);
			att.setY(y);

			currentAttributeValue = (att);
			return;

		} else if (attrTypeVal == AttributeType.SINT32.getCode()) {
			IntegerAttribute att = new IntegerAttribute(AttributeType.SINT32);
			att.setValue(input.readInt());

			currentAttributeValue = (att);
			return;
		} else if (attrTypeVal == AttributeType.SINT32_ARRAY.getCode()) {
			IntArrayAttribute att = new IntArrayAttribute(AttributeType.SINT32_ARRAY);

			int dimension = readArrayLength(input);
			int[] elements = new int[dimension];
			for (int i = 0; i < dimension; i++) {
				elements[i] = input.readInt();
			}

			att.setValues(elements);
			currentAttributeValue = (att);
			return;
		} else if (attrTypeVal == AttributeType.SINT32_BOX.getCode()) {
			IntBoxAttribute att = new IntBoxAttribute(AttributeType.SINT32_BOX);

			int left = input.readInt();
			int top = input.readInt();
			int right = input.readInt();
			int bottom = input.readInt();

			att.setLeft(left);
			att.setTop(top);
			att.setRight(right);
			att.setBottom(bottom);

			currentAttributeValue = (att);
			return;
		} else if (attrTypeVal == AttributeType.SINT32_XY.getCode()) {
			IntXyAttribute att = new IntXyAttribute(AttributeType.SINT32_XY);

			int x = input.readInt();
			int y = input.readInt();

			att.setX(x);
			att.setY(y);

			currentAttributeValue = (att);
			return;
		} else if (attrTypeVal == AttributeType.UBYTE.getCode()) {
			IntegerAttribute att = new IntegerAttribute(AttributeType.UBYTE);
			// UBYTE is read unsigned, giving 0 to 255 in the integer attribute.
			att.setValue(input.readUnsignedByte());

			currentAttributeValue = (att);
			return;
		} else if (attrTypeVal == AttributeType.UBYTE_ARRAY.getCode()) {
			ByteArrayAttribute att = new ByteArrayAttribute(AttributeType.UBYTE_ARRAY);

			int dimension = readArrayLength(input);
			byte[] elements = new byte[(int) dimension];
			for (int i = 0; i < dimension; i++) {
				elements[i] = (byte) input.readUnsignedByte();
			}

			att.setValues(elements);
			currentAttributeValue = (att);
			return;
		} else if (attrTypeVal == AttributeType.UBYTE_BOX.getCode()) {
			IntBoxAttribute att = new IntBoxAttribute(AttributeType.UBYTE_BOX);

			int left = input.readUnsignedByte();
			int top = input.readUnsignedByte();
			int right = input.readUnsignedByte();
			int bottom = input.readUnsignedByte();

			att.setLeft(left);
			att.setTop(top);
			att.setRight(right);
			att.setBottom(bottom);

			currentAttributeValue = (att);
			return;
		} else if (attrTypeVal == AttributeType.UBYTE_XY.getCode()) {
			IntXyAttribute att = new IntXyAttribute(AttributeType.UBYTE_XY);

			int x = input.readUnsignedByte();
			int y = input.readUnsignedByte();

			att.setX(x);
			att.setY(y);

			currentAttributeValue = (att);
			return;
		} else if (attrTypeVal == AttributeType.UINT16.getCode()) {
			IntegerAttribute att = new IntegerAttribute(AttributeType.UINT16);
			// readUnsignedShort keeps the full 0 to 65535 range inside an int.
			att.setValue(input.readUnsignedShort());

			currentAttributeValue = (att);
			return;
		} else if (attrTypeVal == AttributeType.UINT16_ARRAY.getCode()) {
			IntArrayAttribute att = new IntArrayAttribute(AttributeType.UINT16_ARRAY);

			int dimension = readArrayLength(input);
			int[] elements = new int[dimension];
			for (int i = 0; i < dimension; i++) {
				elements[i] = input.readUnsignedShort();
			}
			att.setValues(elements);

			currentAttributeValue = (att);
			return;
		} else if (attrTypeVal == AttributeType.UINT16_BOX.getCode()) {
			IntBoxAttribute att = new IntBoxAttribute(AttributeType.UINT16_BOX);

			int left = input.readUnsignedShort();
			int top = input.readUnsignedShort();
			int right = input.readUnsignedShort();
			int bottom = input.readUnsignedShort();

			att.setLeft(left);
			att.setTop(top);
			att.setRight(right);
			att.setBottom(bottom);

			currentAttributeValue = (att);
			return;
		} else if (attrTypeVal == AttributeType.UINT16_XY.getCode()) {
			IntXyAttribute att = new IntXyAttribute(AttributeType.UINT16_XY);

			int x = input.readUnsignedShort();
			int y = input.readUnsignedShort();

			att.setX(x);
			att.setY(y);

			currentAttributeValue = (att);
			return;
		} else if (attrTypeVal == AttributeType.UINT32.getCode()) {
			IntegerAttribute att = new IntegerAttribute(AttributeType.UINT32);
			// UINT32 is read with readInt into a signed int, so values above 2147483647 come out
			// negative, e.g. 0xFFFFFFFF becomes -1; the same holds for the UINT32 array, box and
			// XY forms.
			att.setValue(input.readInt());

			currentAttributeValue = (att);
			return;
		} else if (attrTypeVal == AttributeType.UINT32_ARRAY.getCode()) {
			IntArrayAttribute att = new IntArrayAttribute(AttributeType.UINT32_ARRAY);

			int dimension = readArrayLength(input);
			int[] elements = new int[(int) dimension];
			for (int i = 0; i < dimension; i++) {
				elements[i] = (int) input.readInt();
			}

			att.setValues(elements);
			currentAttributeValue = (att);
			return;
		} else if (attrTypeVal == AttributeType.UINT32_BOX.getCode()) {
			IntBoxAttribute att = new IntBoxAttribute(AttributeType.UINT32_BOX);

			int left = (int) input.readInt();
			int top = (int) input.readInt();
			int right = (int) input.readInt();
			int bottom = (int) input.readInt();

			att.setLeft(left);
			att.setTop(top);
			att.setRight(right);
			att.setBottom(bottom);

			currentAttributeValue = (att);
			return;
		} else if (attrTypeVal == AttributeType.UINT32_XY.getCode()) {
			IntXyAttribute att = new IntXyAttribute(AttributeType.UINT32_XY);

			int x = (int) input.readInt();
			int y = (int) input.readInt();

			att.setX(x);
			att.setY(y);

			currentAttributeValue = (att);
			return;
		}

		String msg = "Unknown attribute value type: 0x" + Integer.toString(attrTypeVal, 0x10);
		 if (!componentPixels.getOptions().isCollectingMessages())
			 System.out.println(msg);
		 else
			 componentPixels.getOptions().getMessages().add(new PclXlDiagnostic(msg));
	}

	/**
	 * The length prefix is itself typed: a UBYTE tag allows up to 255 elements and a UINT16 tag up
	 * to 65535, e.g. a UINT16 prefix holding 300 gives 300 elements. Any other tag throws an
	 * unchecked RuntimeException that readStream does not catch.
	 */
	protected int readArrayLength(DataInput input) throws IOException {
		// Read an array length and return it.
		int arrayLengthTypeCode = input.readUnsignedByte();
		int arrayLength = 0;
		if (arrayLengthTypeCode == AttributeType.UBYTE.getCode()) {
			arrayLength = input.readUnsignedByte();
		} else if (arrayLengthTypeCode == AttributeType.UINT16.getCode()) {
			arrayLength = input.readUnsignedShort();
		} else {
			throw new RuntimeException("Invalid type of array length: " + Integer.toHexString(arrayLengthTypeCode));
		}
		return arrayLength;
	}

	/**
	 * Completes an attribute: the value must already have been read, since the stream puts the
	 * value before its ID. The tag selects a one-byte or two-byte ID, and any other tag throws an
	 * unchecked RuntimeException.
	 */
	protected void readAttributeId(int attrIdVal, DataInput input) throws IOException {
		// Reads an attribute ID, assigns it to the current attribute value
		// and pushes that value onto the attribute stack.
		if (currentAttributeValue == null) {
			throw new IllegalStateException("Current Attribute is null.");
		}

		int attrId = 0;
		if (attrIdVal == AttributeType.ATTR_UBYTE.getCode()) {
			attrId = input.readUnsignedByte();
		} else if (attrIdVal == AttributeType.ATTR_UINT16.getCode()) {
			attrId = input.readUnsignedShort();
		} else {
			throw new RuntimeException("Invalid type of attribute ID: " + Integer.toHexString(attrIdVal));
		}

		// An ID missing from the registry is reported, but parsing goes on and the value is still
		// pushed with a null attribute ID.
		AttributeId attributeId = AttributeRegistry.findById(attrId);
		if (attributeId == null) {
			String msg = "Unknown Attribute ID: 0x" + Integer.toString(attrId, 0x10);
			 if (!componentPixels.getOptions().isCollectingMessages())
				 System.out.println(msg);
			 else
				 componentPixels.getOptions().getMessages().add(new PclXlDiagnostic(msg));
		}

		// The ID is stored on the value object itself, so the pushed stack entry and
		// currentAttributeValue are the same object.
		currentAttributeValue.setAttributeId(attributeId);
		attributeStack.push(currentAttributeValue);
	}
	
	/**
	 * Embedded data follows an operator and belongs to it. The bytes are read even when no command
	 * is current, so the stream stays aligned on the next tag. A negative length can only come
	 * from the four-byte form with a value of 2^31 or more; the mask prints it unsigned, e.g. -1
	 * prints as 4294967295.
	 */
	protected void readEmbeddedData(int dataType, DataInput input) throws IOException {
		int length = readEmbeddedDataLength(dataType, input);
		if (length < 0) {
			throw new IOException("Invalid embedded data length: " + (length & 0xffffffffL));
		}
		byte[] data = readEmbeddedBytes(input, length);
		if (currentCommand != null)
			currentCommand.setData(data);
	}

	// Reads the given number of bytes in chunks, so the buffer only grows with the data actually present.
	private static byte[] readEmbeddedBytes(DataInput input, int length) throws IOException {
		final int chunkSize = 8192;
		// Lengths up to 8192 are read into one exact array; longer ones are read in 8192-byte
		// chunks, e.g. 20000 reads 8192, 8192 and 3616. A truncated stream makes readFully throw
		// EOFException before more memory is taken than data arrived, and a length of 0 returns an
		// empty array.
		if (length <= chunkSize) {
			byte[] data = new byte[length];
			input.readFully(data);
			return data;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
		byte[] buffer = new byte[chunkSize];
		int remaining = length;
		while (remaining > 0) {
			int n = Math.min(remaining, buffer.length);
			input.readFully(buffer, 0, n);
			out.write(buffer, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
	
	/**
	 * The one-byte form gives 0 to 255. The four-byte form is read with readInt in the stream's
	 * byte order, and the round trip through long keeps the signed int value, so lengths of 2^31
	 * or more come back negative for the caller to reject.
	 */
	protected int readEmbeddedDataLength(int dataType, DataInput input) throws IOException {
		// Read an Embedded Data Length value and return it.
		int embeddedDataLength = 0;
		if (dataType == AttributeType.EMBEDDED_DATA_BYTE.getCode()) {
			embeddedDataLength = input.readUnsignedByte();
		} else if (dataType == AttributeType.EMBEDDED_DATA.getCode()) {
			long lng = input.readInt();
			embeddedDataLength = (int) lng;
		} else {
			throw new RuntimeException("Invalid type of embedded data length: " + Integer.toHexString(dataType));
		}
		return embeddedDataLength;
	}

	@Override
	protected void registerCommands() {
		commandClasses = new HashMap<Integer, Class<? extends Pcl6Command>>();
		commandClasses.put(0x49, OpenSessionCommand.class);
		commandClasses.put(0x48, CloseSessionCommand.class);
		commandClasses.put(0x60, RectangleOperator.class);
		commandClasses.put(0x61, StartSessionCommand.class);
		commandClasses.put(0x94, ArcOperator.class);
		
		commandClasses.put(0x63, CircleOperator.class);
		commandClasses.put(0x64, PolygonOperator.class);
		commandClasses.put(0x56, LineOperator.class);
		
		commandClasses.put(0x7D, ClipRegionOperator.class);
		commandClasses.put(0x65, FontSetOperator.class);
		commandClasses.put(0x66, GlyphInfo.class);
		commandClasses.put(0x67, ImageOperator.class);
		commandClasses.put(0x7F, PatternOperator.class);
		commandClasses.put(0x68, RasterOperator.class);
		commandClasses.put(0x62, BoxOperator.class);
		commandClasses.put(0x69, ColorAttributesOperator.class);
		commandClasses.put(0x6A, ColorTreatmentOperator.class);
		commandClasses.put(0x92, PointOperator.class);
		commandClasses.put(0x58, Operator58.class);
		commandClasses.put(0x6B, Operator6B.class);
		commandClasses.put(0x6C, buildParagraphIcon.class);
		commandClasses.put(0x57, buildCrossIcon.class);
		commandClasses.put(0x6E, FillModeOperator.class);
		commandClasses.put(0x6F, SetFontOperator.class);
		commandClasses.put(0x6D, buildCommentIcon.class);
		commandClasses.put(0x71, buildHelpIcon.class);
		commandClasses.put(0x70, LineDashOperator.class);
		commandClasses.put(0x72, LineJoinOperator.class);
		commandClasses.put(0x73, MiterLengthOperator.class);
		commandClasses.put(0x7E, ObjectTypesOperator.class);
		commandClasses.put(0x74, GraphicsResetOperator.class);
		commandClasses.put(0x75, PageOriginOperator.class);
		commandClasses.put(0x76, PageAngleOperator.class);
		commandClasses.put(0x77, PageScaleOperator.class);
		commandClasses.put(0x80, ClipOperator.class);
		commandClasses.put(0x78, TxModeOperator.class);
		commandClasses.put(0x79, Operator79.class);
		commandClasses.put(0x7A, PenWidthOperator.class);
		commandClasses.put(0x7B, Rop3Operator.class);
		commandClasses.put(0x7C, Operator7C.class);

		commandClasses.put(0x43, BeginPageCommand.class);
		commandClasses.put(0x41, EndPageCommand.class);
		commandClasses.put(0x47, CommentCommand.class);
		commandClasses.put(0x44, PageCopiesCommand.class);
		commandClasses.put(0x42, PageSizeCommand.class);

		commandClasses.put(0x91, MoveToRecord.class);
		commandClasses.put(0x93, LineToRecord.class);
		commandClasses.put(0x95, FillBezierRecord.class);
		commandClasses.put(0x96, DrawArcRecord.class);
		commandClasses.put(0x97, DrawBezierRecord.class);
		commandClasses.put(0x84, PolylineRecord.class);
		commandClasses.put(0x98, DrawEllipseRecord.class);
		commandClasses.put(0x99, FillEllipseRecord.class);
		commandClasses.put(0x9B, DrawPolyBezierRecord.class);
		commandClasses.put(0x9D, FillPolygonRecord.class);
		commandClasses.put(0x85, NopRecord.class);
		commandClasses.put(0x86, StrokeRecord.class);
		commandClasses.put(0x9E, PolyPolylineRecord.class);
		commandClasses.put(0x9F, SetPixelRecord.class);
		commandClasses.put(0xA0, ExtTextRecord.class);
		commandClasses.put(0xA1, SetWorldTransformRecord.class);
		commandClasses.put(0xA2, RecordA2.class);
		commandClasses.put(0xA3, FillRectRecord.class);

		commandClasses.put(0xB0, BeginImageRecord.class);
		commandClasses.put(0xb3, ImageHeaderRecord.class);
		commandClasses.put(0xb6, ImageDataRecord.class);
		commandClasses.put(0xb2, ColorImageRecord.class);
		commandClasses.put(0xb5, RasterDataRecord.class);
		commandClasses.put(0xb8, EndImageRecord.class);
		commandClasses.put(0xb1, ImageSizeRecord.class);
		commandClasses.put(0xb4, ImagePixelRecord.class);
		commandClasses.put(0xb9, ReadImageRecord.class);

		commandClasses.put(0x5b, RasterBeginRecord.class);
		commandClasses.put(0x5d, RasterRowRecord.class);
		commandClasses.put(0x5e, RasterEndRecord.class);
		commandClasses.put(0x5c, RasterSizeRecord.class);
		commandClasses.put(0x5f, RasterPaletteRecord.class);

		commandClasses.put(0x52, FontNameRecord.class);
		commandClasses.put(0x4F, FontNameFormatRecord.class);
		commandClasses.put(0x54, FontDefinitionRecord.class);
		commandClasses.put(0x51, CharacterPositionRecord.class);
		commandClasses.put(0x53, CharacterRecord.class);
		commandClasses.put(0x50, FontHeaderRecord.class);
		commandClasses.put(0x55, FontPropertiesRecord.class);

		commandClasses.put(0xa8, TextDataRecord.class);
		commandClasses.put(0xa9, TextBlockRecord.class);
	}
	
	/**
	 * Only 0x29 and 0x28 change the static order; any other byte prints a message and leaves the
	 * current value, which is little-endian unless an earlier header set big-endian.
	 */
	private void setByteOrder(int value) {
		if (value == 0x29) {
			byteOrder = ByteOrder.LITTLE_ENDIAN;
		} else if (value == 0x28) {
			byteOrder = ByteOrder.BIG_ENDIAN;
		} else {
			System.out.println((new StringBuilder()).append("Byte order is unknown: ").append((char) value)
					.append(". Use LittleEndian reading.").toString());
		}
	}

	// Puts the sub-commands of the current command into the commands queue.
	private void flushCommands() throws InterruptedException
	{
		// A command with no pending current command or with a null sub-command list adds nothing.
		// Nodes are put in list order, and an InterruptedException from the queue's put is passed
		// to the caller.
		if (currentCommand == null)
			return;

		List subCmds = currentCommand.getSubCommands();
		if (subCmds != null)
			for (PclNode node : (List<PclNode>) subCmds)
				componentPixels.getCommandsQueue().put(node);
	}

	/**
	 * Reads the static byteOrder at call time, so it must be called after readHeader for the body
	 * to be decoded in the header's order; big-endian gives a DataInputStream and anything else an
	 * LEDataInputStream.
	 */
	public static DataInput createDataInput(InputStream is) {
		DataInput dis = null;
		if (byteOrder.equals(ByteOrder.BIG_ENDIAN))
			dis = new DataInputStream(is);
		else
			dis = new LEDataInputStream(is);
		return dis;
	}

	/**
	 * Decodes dataLength integer elements from raw bytes into floats, using the same header byte
	 * order as the main stream. For example, UINT16 over the bytes 0x01 0x02 gives 513 when
	 * little-endian and 258 when big-endian. Data shorter than the elements need raises an
	 * EOFException, wrapped in a RuntimeException, and element types other than the four listed
	 * raise IllegalArgumentException.
	 */
	public static float[] decodeArray(byte[] data, int dataLength,
			ArrayElementType dataType) {
		float[] values = new float[dataLength];
		byte[] bytes = data;
		DataInput input = createDataInput(new ByteArrayInputStream(bytes));
		try {
			if (dataType == ArrayElementType.SINT16)
				for (int i = 0; i < dataLength; i++)
					values[i] = input.readShort();
			else if (dataType == ArrayElementType.UINT16)
				for (int i = 0; i < dataLength; i++)
					values[i] = input.readUnsignedShort();
			else if (dataType == ArrayElementType.SBYTE)
				for (int i = 0; i < dataLength; i++)
					values[i] = input.readByte();
			else if (dataType == ArrayElementType.UBYTE)
				for (int i = 0; i < dataLength; i++)
					values[i] = input.readUnsignedByte();
			else {
				throw new IllegalArgumentException(
						"Only Sint16, Uint16, Sbyte and Ubyte data types are supported, but it is "
								+ dataType.name());
			}
		} catch (IOException ioe) {
			throw new RuntimeException("Exception catched: ", ioe);
		}
		return values;
	}
	
	/**
	 * Returns the map object held by this reader, so changes made through it alter later operator
	 * lookups.
	 */
	public Map<Integer, Class<? extends Pcl6Command>> getCommandClasses() {
		return commandClasses;
	}

}
