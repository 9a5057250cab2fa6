package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * OOXML <bodyPr> element.
 */
public class TextBodyProperties extends OoxmlHelper {
	private float rotation;
	private byte spcFirstLastPara;
	private byte vertOverflow;
	private byte horzOverflow;
	private byte vert;
	private int wrap;
	private double leftInset;
	private double topInset;
	private double rightInset;
	private double bottomInset;
	private int numColumns;
	private double spaceColumns;
	private byte rtlCol;
	private byte fromWordArt;
	private byte anchor;
	private byte anchorCenter;
	private byte forceAA;
	private boolean upright;
	private byte compatLnSpc;

	private PresetGeometry presetTextWarp;
	private NamedObject autofit;
	private Scene3D3 scene3d;
	private NamedObject shape3d;
	private ExtensionList2 extLst;

	/**
	 * Attribute names. "Element names": "prstTxWarp", "noAutofit", "normAutofit",
	 * "spAutoFit", "scene3d", "sp3d", "flatTx", "extLst".
	 */
	private static final NameTable ATTRIBUTE_NAMES = new NameTable("rot", "spcFirstLastPara", "vertOverflow",
			"horzOverflow", "vert", "wrap", "lIns", "tIns", "rIns", "bIns", "numCol", "spcCol", "rtlCol", "fromWordArt",
			"anchor", "anchorCtr", "forceAA", "upright", "compatLnSpc", "prstTxWarp", "noAutofit", "normAutofit",
			"spAutoFit", "scene3d", "sp3d", "flatTx", "extLst");

	/**
	 * Parses XML as <bodyPr> element.
	 * 
	 * @param reader
	 *            XML reader.
	 */
	public TextBodyProperties(XmlReader2 reader) {
		// Every field starts at its "not set" marker before parsing, so an attribute missing from
		// the XML is left out again by writeTo instead of being written as zero.
		resetDefaults();
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String key, String value) {
				// Attribute indexes 0-18 in ATTRIBUTE_NAMES match the cases here. Inserting a name
				// into the table shifts every index after it, including the child element cases
				// 19-26 used below and in writeTo and parseLong.
				switch (ATTRIBUTE_NAMES.indexOf(key)) {
				case 0:
					// rot is stored in 60000ths of a degree and kept here in degrees: 5400000 /
					// 60000 = 90.0. Float division keeps fractional angles such as 30000 -> 0.5.
					rotation = XmlConvert.parseInt(value) / 60000.0f;
					return true;
				case 1:
					// Tri-state flags are bytes: -1 means the attribute is absent, 1 means true
					// and 0 means false, so an explicit "0" survives a round trip.
					spcFirstLastPara = parseBoolean(value);
					return true;
				case 2:
					vertOverflow = VertOverflowConverter.parse(value);
					return true;
				case 3:
					horzOverflow = HorzOverflowConverter.parse(value);
					return true;
				case 4:
					vert = TextDirectionCodec.parse(value);
					return true;
				case 5:
					wrap = WrapConverter.parse(value);
					return true;
				case 6:
					// Insets arrive in EMU and are kept in points, at 12700 EMU per point: 91440 /
					// 12700 = 7.2 points.
					leftInset = XmlConvert.parseDouble(value) / 12700.0;
					return true;
				case 7:
					topInset = XmlConvert.parseDouble(value) / 12700.0;
					return true;
				case 8:
					rightInset = XmlConvert.parseDouble(value) / 12700.0;
					return true;
				case 9:
					bottomInset = XmlConvert.parseDouble(value) / 12700.0;
					return true;
				case 10:
					numColumns = XmlConvert.parseInt(value);
					return true;
				case 11:
					spaceColumns = XmlConvert.parseDouble(value) / 12700.0;
					return true;
				case 12:
					rtlCol = parseBoolean(value);
					return true;
				case 13:
					fromWordArt = parseBoolean(value);
					return true;
				case 14:
					anchor = AnchorCodec.parse(value);
					return true;
				case 15:
					anchorCenter = parseBoolean(value);
					return true;
				case 16:
					forceAA = parseBoolean(value);
					return true;
				case 17:
					// upright is a plain boolean with no absent state, so an explicit "0" and a
					// missing attribute read back the same.
					upright = XmlConvert.parseBoolean(value);
					return true;
				case 18:
					compatLnSpc = parseBoolean(value);
					return true;
				default:
					break;
				}
				// Returning false passes the attribute back to readAttributes as one this class
				// does not handle.
				return false;
			}
		});
		readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader2 element) {
				// The autofit choices (cases 20-22) share one field, as do sp3d and flatTx (cases
				// 24-25). If more than one of a pair appears, the last one read is kept.
				switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
				case 19:
					presetTextWarp = new PresetGeometry(reader);
					break;
				case 20:
					// The element name is stored with its value so writeTo can pick the matching
					// type and tag again.
					autofit = new NamedObject("noAutofit", new NoAutofit(reader));
					break;
				case 21:
					autofit = new NamedObject("normAutofit", new NormAutofit(reader));
					break;
				case 22:
					autofit = new NamedObject("spAutoFit", new SpAutoFit(reader));
					break;
				case 23:
					scene3d = new Scene3D3(reader);
					break;
				case 24:
					shape3d = new NamedObject("sp3d", new Shape3D(reader));
					break;
				case 25:
					shape3d = new NamedObject("flatTx", new DoubleLengthElement(reader));
					break;
				case 26:
					extLst = new ExtensionList2(reader);
					break;
				default:
					// Returning false leaves an unrecognised child to readChildren.
					return false;
				}
				return true;
			}
		});
	}

	/**
	 * Creates empty <bodyPr> element.
	 */
	public TextBodyProperties() {
		resetDefaults();
	}

	/**
	 * Initializes instance.
	 */
	private void resetDefaults() {
		// NaN, -1 and 0 are the "absent" markers that writeTo tests. A real value equal to a
		// marker (for example wrap or numCol of 0) is therefore never written.
		rotation = Float.NaN;
		spcFirstLastPara = -1;
		vertOverflow = -1;
		horzOverflow = -1;
		vert = -1;
		wrap = 0;
		leftInset = Double.NaN;
		topInset = Double.NaN;
		rightInset = Double.NaN;
		bottomInset = Double.NaN;
		numColumns = 0;
		spaceColumns = Double.NaN;
		rtlCol = -1;
		fromWordArt = -1;
		anchor = -1;
		anchorCenter = -1;
		forceAA = -1;
		upright = false;
		compatLnSpc = -1;
	}

	/**
	 * Writes data to specified XML writer as <bodyPr> element.
	 * 
	 * @param prefix
	 *            Namespace prefix.
	 * @param writer
	 *            XML writer.
	 * @param localName
	 *            Local name (element tag without namespace prefix).
	 */
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
		// When the writer already binds prefix "a" to the DrawingML namespace, no namespace is
		// passed, so it is not declared again on this element. Otherwise the namespace URI is
		// supplied with the start tag.
		if (!"a".equals(writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/main"))) {
			writer.writeStartElement(prefix, localName, "http://schemas.openxmlformats.org/drawingml/2006/main");
		} else {
			writer.writeStartElement(prefix, localName, null);
		}

		// Attributes must all be written before any child element starts, so this block comes
		// before the child writes below.
		if (!FloatHelper.isNaN(rotation)) {
			// Degrees are turned back to 60000ths and rounded to a whole number: 90.0 -> 5400000.
			writer.writeMappedAttribute("rot",
					XmlConvert.toString(ObjectCasts.toInt32(Double.valueOf(MathHelper.round(rotation * 60000.0f)), 14)));
		}

		if (spcFirstLastPara != -1) {
			writer.writeMappedAttribute("spcFirstLastPara", spcFirstLastPara == 1 ? "1" : "0");
		}

		if (vertOverflow != -1) {
			writer.writeMappedAttribute("vertOverflow", VertOverflowConverter.format(vertOverflow));
		}

		if (horzOverflow != -1) {
			writer.writeMappedAttribute("horzOverflow", HorzOverflowConverter.format(horzOverflow));
		}

		if (vert != -1) {
			writer.writeMappedAttribute("vert", TextDirectionCodec.format(vert));
		}

		if (wrap != 0) {
			writer.writeMappedAttribute("wrap", WrapConverter.format(wrap));
		}

		if (!DoubleHelper.isNaN(leftInset)) {
			// Points are turned back to EMU and rounded: 7.2 * 12700 = 91440. The result is
			// written as a 64-bit integer.
			writer.writeMappedAttribute("lIns",
					XmlConvert.toString(ObjectCasts.toInt64(MathHelper.round(leftInset * 12700.0), 14)));
		}

		if (!DoubleHelper.isNaN(topInset)) {
			writer.writeMappedAttribute("tIns",
					XmlConvert.toString(ObjectCasts.toInt64(MathHelper.round(topInset * 12700.0), 14)));
		}

		if (!DoubleHelper.isNaN(rightInset)) {
			writer.writeMappedAttribute("rIns",
					XmlConvert.toString(ObjectCasts.toInt64(MathHelper.round(rightInset * 12700.0), 14)));
		}

		if (!DoubleHelper.isNaN(bottomInset)) {
			writer.writeMappedAttribute("bIns",
					XmlConvert.toString(ObjectCasts.toInt64(MathHelper.round(bottomInset * 12700.0), 14)));
		}

		if (numColumns != 0) {
			writer.writeMappedAttribute("numCol", XmlConvert.toString(numColumns));
		}

		if (!DoubleHelper.isNaN(spaceColumns)) {
			writer.writeMappedAttribute("spcCol",
					XmlConvert.toString(ObjectCasts.toInt64(MathHelper.round(spaceColumns * 12700.0), 14)));
		}

		if (rtlCol != -1) {
			writer.writeMappedAttribute("rtlCol", rtlCol == 1 ? "1" : "0");
		}

		if (fromWordArt != -1) {
			writer.writeMappedAttribute("fromWordArt", fromWordArt == 1 ? "1" : "0");
		}

		if (anchor != -1) {
			writer.writeMappedAttribute("anchor", AnchorCodec.format(anchor));
		}

		if (anchorCenter != -1) {
			writer.writeMappedAttribute("anchorCtr", anchorCenter == 1 ? "1" : "0");
		}

		if (forceAA != -1) {
			writer.writeMappedAttribute("forceAA", forceAA == 1 ? "1" : "0");
		}

		if (upright) {
			writer.writeMappedAttribute("upright", upright ? "1" : "0");
		}

		if (compatLnSpc != -1) {
			writer.writeMappedAttribute("compatLnSpc", compatLnSpc == 1 ? "1" : "0");
		}

		// Child elements follow the DrawingML order for bodyPr: prstTxWarp, the autofit choice,
		// scene3d, sp3d or flatTx, then extLst. Reordering these writes changes the element order
		// in the output.
		if (presetTextWarp != null) {
			presetTextWarp.writeTo("a", writer, "prstTxWarp");
		}

		if (autofit != null) {
			// The stored name chooses both the cast and the tag. A name outside 20-22 writes
			// nothing.
			switch (ATTRIBUTE_NAMES.indexOf(autofit.getName())) {
			case 20:
				((NoAutofit) autofit.getValue()).writeTo("a", writer, autofit.getName());
				break;
			case 21:
				((NormAutofit) autofit.getValue()).writeTo("a", writer, autofit.getName());
				break;
			case 22:
				((SpAutoFit) autofit.getValue()).writeTo("a", writer, autofit.getName());
				break;
			default:
				break;
			}
		}

		if (scene3d != null) {
			scene3d.writeTo("a", writer, "scene3d");
		}

		if (shape3d != null) {
			// The same applies here: only "sp3d" and "flatTx" are written, and any other name is
			// silently dropped.
			switch (ATTRIBUTE_NAMES.indexOf(shape3d.getName())) {
			case 24:
				((Shape3D) shape3d.getValue()).writeTo("a", writer, shape3d.getName());
				break;
			case 25:
				((DoubleLengthElement) shape3d.getValue()).writeTo("a", writer, shape3d.getName());
				break;
			default:
				break;
			}
		}

		if (extLst != null) {
			extLst.writeTo("a", writer, "extLst");
		}

		writer.writeEndElement();
	}

	/**
	 * Creates and adds <prstTxWarp> element.
	 * 
	 * @return New <prstTxWarp> element.
	 */
	public final PresetGeometry addPresetTextWarp() {
		// Only one prstTxWarp is allowed. A second call throws rather than replacing the element
		// already returned to the caller.
		if (presetTextWarp != null) {
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <prstTxWarp> element can be added.");
		}
		presetTextWarp = new PresetGeometry();
		return presetTextWarp;
	}

	/**
	 * Sets <scene3d> element.
	 * 
	 * @param value
	 *            <scene3d> element.
	 */
	public final void setScene3d(Scene3D3 value) {
		scene3d = value;
	}

	/**
	 * Sets <extLst> element.
	 * 
	 * @param value
	 *            <extLst> element.
	 */
	public final void setExtLst(ExtensionBase value) {
		// The cast throws ClassCastException for any ExtensionBase that is not an ExtensionList2.
		// A null value clears the list.
		extLst = (ExtensionList2) value;
	}

	/**
	 * Creates the text autofit element with a specified name.
	 * 
	 * @param name
	 *            Name of element to create.
	 * @return New element's OOXML helper.
	 */
	public final NamedObject parseLong(String name) {
		// Only one autofit choice may be created. After a parse has set one, this always throws.
		if (autofit != null) {
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("TextAutofit already is initialized.");
		}
		// Only noAutofit, normAutofit and spAutoFit are accepted. Any other name, including a null
		// one, reaches the default case and throws.
		switch (ATTRIBUTE_NAMES.indexOf(name)) {
		case 20:
			autofit = new NamedObject("noAutofit", new NoAutofit());
			break;
		case 21:
			autofit = new NamedObject("normAutofit", new NormAutofit());
			break;
		case 22:
			autofit = new NamedObject("spAutoFit", new SpAutoFit());
			break;
		default:
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(
					StringHelper.concat(new String[] { "Wrong element: ", name }));
		}

		return autofit;
	}

	/**
	 * Gets rotation angle (<b>rot</b> attribute) in degrees.
	 */
	public final float getRotation() {
		return rotation;
	}

	/**
	 * Sets rotation angle (<b>rot</b> attribute) in degrees.
	 */
	public final void setRotation(float value) {
		rotation = value;
	}

	/**
	 * Gets paragraph spacing enable (<b>spcFirstLastPara</b> attribute).
	 */
	public final byte getSpcFirstLastPara() {
		return spcFirstLastPara;
	}

	/**
	 * Sets paragraph spacing enable (<b>spcFirstLastPara</b> attribute).
	 */
	public final void setSpcFirstLastPara(byte value) {
		spcFirstLastPara = value;
	}

	/**
	 * Gets vertical overflow (<b>vertOverflow</b> attribute).
	 */
	public final byte getVertOverflow() {
		return vertOverflow;
	}

	/**
	 * Sets vertical overflow (<b>vertOverflow</b> attribute).
	 */
	public final void setVertOverflow(byte value) {
		vertOverflow = value;
	}

	/**
	 * Gets horizontal overflow (<b>horzOverflow</b> attribute).
	 */
	public final byte getHorzOverflow() {
		return horzOverflow;
	}

	/**
	 * Sets horizontal overflow (<b>horzOverflow</b> attribute).
	 */
	public final void setHorzOverflow(byte value) {
		horzOverflow = value;
	}

	/**
	 * Gets text direction (<b>vert</b> attribute).
	 */
	public final byte getVert() {
		return vert;
	}

	/**
	 * Sets text direction (<b>vert</b> attribute).
	 */
	public final void setVert(byte value) {
		vert = value;
	}

	/**
	 * Gets text wrapping (<b>wrap</b> attribute).
	 */
	public final int getWrap() {
		return wrap;
	}

	/**
	 * Sets text wrapping (<b>wrap</b> attribute).
	 */
	public final void setWrap(int value) {
		wrap = value;
	}

	/**
	 * Gets left inset (<b>lIns</b> attribute). Note that initial value is
	 * <b>Double.NaN</b>, not 0.
	 */
	public final double getLeftInset() {
		return leftInset;
	}

	/**
	 * Sets left inset (<b>lIns</b> attribute). Note that initial value is
	 * <b>Double.NaN</b>, not 0.
	 */
	public final void setLeftInset(double value) {
		leftInset = value;
	}

	/**
	 * Gets top inset (<b>tIns</b> attribute). Note that initial value is
	 * <b>Double.NaN</b>, not 0.
	 */
	public final double getTopInset() {
		return topInset;
	}

	/**
	 * Sets top inset (<b>tIns</b> attribute). Note that initial value is
	 * <b>Double.NaN</b>, not 0.
	 */
	public final void setTopInset(double value) {
		topInset = value;
	}

	/**
	 * Gets right inset (<b>rIns</b> attribute). Note that initial value is
	 * <b>Double.NaN</b>, not 0.
	 */
	public final double getRightInset() {
		return rightInset;
	}

	/**
	 * Sets right inset (<b>rIns</b> attribute). Note that initial value is
	 * <b>Double.NaN</b>, not 0.
	 */
	public final void setRightInset(double value) {
		rightInset = value;
	}

	/**
	 * Gets bottom inset (<b>bIns</b> attribute). Note that initial value is
	 * <b>Double.NaN</b>, not 0.
	 */
	public final double getBottomInset() {
		return bottomInset;
	}

	/**
	 * Sets bottom inset (<b>bIns</b> attribute). Note that initial value is
	 * <b>Double.NaN</b>, not 0.
	 */
	public final void setBottomInset(double value) {
		bottomInset = value;
	}

	/**
	 * Gets number of columns (<b>numCol</b> attribute).
	 */
	public final int getNumColumns() {
		return numColumns;
	}

	/**
	 * Sets number of columns (<b>numCol</b> attribute).
	 */
	public final void setNumColumns(int value) {
		numColumns = value;
	}

	/**
	 * Gets column spacing (<b>spcCol</b> attribute). Note that initial value is
	 * <b>Double.NaN</b>, not 0.
	 */
	public final double getSpaceColumns() {
		return spaceColumns;
	}

	/**
	 * Sets column spacing (<b>spcCol</b> attribute). Note that initial value is
	 * <b>Double.NaN</b>, not 0.
	 */
	public final void setSpaceColumns(double value) {
		spaceColumns = value;
	}

	/**
	 * Gets RTL columns (<b>rtlCol</b> attribute).
	 */
	public final byte getRtlCol() {
		return rtlCol;
	}

	/**
	 * Sets RTL columns (<b>rtlCol</b> attribute).
	 */
	public final void setRtlCol(byte value) {
		rtlCol = value;
	}

	/**
	 * Gets from WordArt (<b>fromWordArt</b> attribute).
	 */
	public final byte getFromWordArt() {
		return fromWordArt;
	}

	/**
	 * Sets from WordArt (<b>fromWordArt</b> attribute).
	 */
	public final void setFromWordArt(byte value) {
		fromWordArt = value;
	}

	/**
	 * Gets text anchor (<b>anchor</b> attribute).
	 */
	public final byte getAnchor() {
		return anchor;
	}

	/**
	 * Sets text anchor (<b>anchor</b> attribute).
	 */
	public final void setAnchor(byte value) {
		anchor = value;
	}

	/**
	 * Gets horizontally centered anchor (<b>anchorCtr</b> attribute).
	 */
	public final byte getAnchorCenter() {
		return anchorCenter;
	}

	/**
	 * Sets horizontally centered anchor (<b>anchorCtr</b> attribute).
	 */
	public final void setAnchorCenter(byte value) {
		anchorCenter = value;
	}

	/**
	 * Gets force antialicing (<b>forceAA</b> attribute).
	 */
	public final byte getForceAA() {
		return forceAA;
	}

	/**
	 * Sets force antialicing (<b>forceAA</b> attribute).
	 */
	public final void setForceAA(byte value) {
		forceAA = value;
	}

	/**
	 * Gets upright (<b>upright</b> attribute).
	 */
	public final boolean isUpright() {
		return upright;
	}

	/**
	 * Sets upright (<b>upright</b> attribute).
	 */
	public final void setUpright(boolean value) {
		upright = value;
	}

	/**
	 * Gets compatible line spacing (<b>compatLnSpc</b> attribute).
	 */
	public final byte getCompatLnSpc() {
		return compatLnSpc;
	}

	/**
	 * Sets compatible line spacing (<b>compatLnSpc</b> attribute).
	 */
	public final void setCompatLnSpc(byte value) {
		compatLnSpc = value;
	}

	/**
	 * Gets preset text warping (<b>prstTxWarp</b> element).
	 */
	public final PresetGeometry getPresetTextWarp() {
		return presetTextWarp;
	}

	/**
	 * Gets text autofit (<b>noAutofit</b>, <b>normAutofit</b> or <b>spAutoFit</b>
	 * element).
	 */
	public final NamedObject getAutofit() {
		return autofit;
	}

	/**
	 * Gets 3D scene parameters (<b>scene3d</b> element).
	 */
	public final Scene3D3 getScene3d() {
		return scene3d;
	}

	/**
	 * Gets 3D text parameters (<b>sp3d</b> or <b>flatTx</b> element).
	 */
	public final NamedObject getShape3d() {
		return shape3d;
	}

	/**
	 * Sets 3D text parameters (<b>sp3d</b> or <b>flatTx</b> element).
	 */
	public final void setShape3d(NamedObject value) {
		shape3d = value;
	}

	/**
	 * Gets extension list (<b>extLst</b> element).
	 */
	public final ExtensionBase getExtLst() {
		return extLst;
	}

}
