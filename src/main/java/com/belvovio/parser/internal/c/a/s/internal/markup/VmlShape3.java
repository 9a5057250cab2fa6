/*
 * Holds one shape element's attributes and child elements: it reads them from an XmlReader2 and
 * writes them back through a TransitionalUriWriter. The shared NameTable ATTRIBUTE_NAMES gives
 * every known name an index. Indexes 0–54 are attributes kept in typed fields, and 55–78 are child
 * element names whose parsed objects go, in document order, into the children list as NamedObject
 * pairs. The reader constructor fills both, findItem appends new empty children, and writeTo
 * writes the attributes that are set followed by the children in list order. Both constructors run
 * initDefaults first, so the children list exists before anything is added to it.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class VmlShape3 extends ChartElementBase
{
	/**
	 * String attributes hold the raw attribute text. Null means the attribute was absent, and
	 * writeTo then omits it.
	 */
	private String id;
	private String style;
	private String href;
	private String target;
	private String cssClass;
	private String title;
	private String alt;
	private String coordSize;
	private String coordOrigin;
	private String wrapCoords;
	/**
	 * Int attributes hold whatever their converter returned. 0 is the unset value, so writeTo
	 * omits any field equal to 0, including one that was parsed to 0.
	 */
	private int print;
	private String spid;
	private int oned;
	private int regroupId;
	private int doubleClickNotify;
	private int button;
	private int userHidden;
	private int bullet;
	private int hr;
	private int hrStd;
	private int hrNoShade;
	/**
	 * NaN marks an absent percentage. writeTo checks for NaN, not 0, so an explicit 0 is still
	 * written.
	 */
	private float hrPct;
	private int hrAlign;
	private int allowInCell;
	private int allowOverlap;
	private int userDrawn;
	private String borderTopColor;
	private String borderLeftColor;
	private String borderBottomColor;
	private String borderRightColor;
	private int dgmLayout;
	private int dgmNodeKind;
	private int dgmLayoutMru;
	private int insetMode;
	private String chromaKey;
	private int filled;
	private String fillColor;
	private String opacity;
	private int stroked;
	private String strokeColor;
	private String strokeWeight;
	private int insetPen;
	private float spt;
	private int connectorType;
	private int bwMode;
	private int bwPure;
	private int bwNormal;
	private int forceDash;
	private int oleIcon;
	private int ole;
	private int preferRelative;
	private int clipToWrap;
	private int clip;
	private String startAngle;
	private String endAngle;
	/**
	 * Child elements in the order they were read or added. Each name is a table entry from 55–78
	 * and picks the concrete type of its value.
	 */
	private List<NamedObject> children;
	
	/**
	 * The position of each name is the contract. The constructor, writeTo and findItem all switch
	 * on these indexes, so inserting or reordering a name shifts every later case. Entries 0–54
	 * are attribute names and entries 55–78 are child element local names.
	 */
	private static final NameTable ATTRIBUTE_NAMES = new NameTable(
		"id", "style", "href", "target", "class", "title", "alt", "coordsize", 
		"coordorigin", "wrapcoords", "print", "o:spid", "o:oned", "o:regroupid", 
		"o:doubleclicknotify", "o:button", "o:userhidden", "o:bullet", "o:hr", "o:hrstd", 
		"o:hrnoshade", "o:hrpct", "o:hralign", "o:allowincell", "o:allowoverlap", "o:userdrawn", 
		"o:bordertopcolor", "o:borderleftcolor", "o:borderbottomcolor", "o:borderrightcolor", "o:dgmlayout", "o:dgmnodekind", 
		"o:dgmlayoutmru", "o:insetmode", "chromakey", "filled", "fillcolor", "opacity", 
		"stroked", "strokecolor", "strokeweight", "insetpen", "o:spt", "o:connectortype", 
		"o:bwmode", "o:bwpure", "o:bwnormal", "o:forcedash", "o:oleicon", "o:ole", 
		"o:preferrelative", "o:cliptowrap", "o:clip", "startAngle", "endAngle", "path", 
		"formulas", "handles", "fill", "stroke", "shadow", "textbox", 
		"textpath", "imagedata", "skew", "extrusion", "callout", "lock", 
		"clippath", "signatureline", "wrap", "anchorlock", "bordertop", "borderbottom", 
		"borderleft", "borderright", "ClientData", "textdata", "recolorinfo");
	
	/**
	 * Parses the element at the reader's current position: first its attributes, then its children
	 * up to the matching end tag.
	 */
	public VmlShape3(final XmlReader2 reader)
	{
		// Must run before readAttributes so that absent attributes keep their defaults and the
		// children list exists for addItem.
		this.initDefaults();
		readAttributes(reader, new OoxmlHelper.AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				// Looks up the attribute name's table index. Only 0–54 are handled here, so child
				// names and unknown names return false to tell readAttributes the attribute was
				// not consumed.
				switch (ATTRIBUTE_NAMES.indexOf(name))
				{
					case 0:	id = value; return true;
					case 1:	style = value; return true;
					case 2:	href = value; return true;
					case 3:	target = value; return true;
					case 4:	cssClass = value; return true;
					case 5:	title = value; return true;
					case 6:	alt = value; return true;
					case 7:	coordSize = value; return true;
					case 8:	coordOrigin = value; return true;
					case 9:	wrapCoords = value; return true;
					case 10: print = BoolAttrConverter.parse(value); return true;
					case 11: spid = value; return true;
					case 12: oned = IntAttrConverter.parse(value); return true;
					// regroupid and the dgm values at 30–32 are parsed as plain integers with
					// XmlConvert, not through IntAttrConverter.
					case 13: regroupId = XmlConvert.toInt32(value); return true;
					case 14: doubleClickNotify = IntAttrConverter.parse(value); return true;
					case 15: button = IntAttrConverter.parse(value); return true;
					case 16: userHidden = IntAttrConverter.parse(value); return true;
					case 17: bullet = IntAttrConverter.parse(value); return true;
					case 18: hr = IntAttrConverter.parse(value); return true;
					case 19: hrStd = IntAttrConverter.parse(value); return true;
					case 20: hrNoShade = IntAttrConverter.parse(value); return true;
					// Parsed as a double and narrowed to float, so precision beyond float is lost
					// before it is written back.
					case 21: hrPct = (float)OoxmlHelper.parseDouble(value); return true;
					case 22: hrAlign = AlignConverter.parse(value); return true;
					case 23: allowInCell = IntAttrConverter.parse(value); return true;
					case 24: allowOverlap = IntAttrConverter.parse(value); return true;
					case 25: userDrawn = IntAttrConverter.parse(value); return true;
					case 26: borderTopColor = value; return true;
					case 27: borderLeftColor = value; return true;
					case 28: borderBottomColor = value; return true;
					case 29: borderRightColor = value; return true;
					case 30: dgmLayout = XmlConvert.toInt32(value); return true;
					case 31: dgmNodeKind = XmlConvert.toInt32(value); return true;
					case 32: dgmLayoutMru = XmlConvert.toInt32(value); return true;
					case 33: insetMode = InsetModeConverter.parse(value); return true;
					case 34: chromaKey = value; return true;
					case 35: filled = BoolAttrConverter.parse(value); return true;
					case 36: fillColor = value; return true;
					case 37: opacity = value; return true;
					case 38: stroked = BoolAttrConverter.parse(value); return true;
					case 39: strokeColor = value; return true;
					case 40: strokeWeight = value; return true;
					case 41: insetPen = BoolAttrConverter.parse(value); return true;
					case 42: spt = (float)OoxmlHelper.parseDouble(value); return true;
					case 43: connectorType = ConnectorTypeConverter.parse(value); return true;
					case 44: bwMode = BlackWhiteMode.parseMode(value); return true;
					case 45: bwPure = BlackWhiteMode.parseMode(value); return true;
					case 46: bwNormal = BlackWhiteMode.parseMode(value); return true;
					case 47: forceDash = IntAttrConverter.parse(value); return true;
					case 48: oleIcon = IntAttrConverter.parse(value); return true;
					case 49: ole = OleConverter.parse(value); return true;
					case 50: preferRelative = IntAttrConverter.parse(value); return true;
					case 51: clipToWrap = IntAttrConverter.parse(value); return true;
					case 52: clip = IntAttrConverter.parse(value); return true;
					case 53: startAngle = value; return true;
					case 54: endAngle = value; return true;
				}
				
				return false;
			}
		});
		
		// An empty element has no children and no separate end tag. Reading on would walk into the
		// following siblings.
		if (reader.isEmptyElement()) 
		{
			return;
		}
		// Holds the start tag's local name. The loop ends on an end node with this same local
		// name.
		String endName = reader.getLocalName();
		// Set when the last step already left the reader on the next unprocessed node. The loop
		// condition then examines that node without calling read(), which would otherwise skip it.
		// For example, after skip() the reader sits on the following sibling, and readNext keeps
		// that sibling from being lost.
		boolean readNext = false;
		
		while ((readNext && !reader.isEof())
			|| reader.read())
		{
			// An end node whose local name matches endName closes this element. The reader is left
			// on it for the caller.
			if (reader.getNodeType() == 15 && StringExtensions.areEqual(reader.getLocalName(), endName))
			{
				break;
			}
			
			// Cleared before dispatch so a flag from the previous child does not carry over to
			// this node.
			readNext = false;
			
			// Only nodes of this type are dispatched. Every other node type is passed over and the
			// next read() moves on.
			if (reader.getNodeType() != 1)
			{
				continue;
			}
			
			// Each child constructor consumes its own subtree from the reader. Names with no case
			// here, including attribute names 0–54, reach the skip at the end of the loop.
			switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
			{
				case 55: //path
				{
					VmlShape9 vmlShape9 = new VmlShape9(reader);
					// The stored name is what writeTo switches on later to pick the cast and the
					// output prefix.
					children.addItem(new NamedObject("path", vmlShape9));
					continue;
				}
				case 56: //formulas
				{
					FormulaList formulaList = new FormulaList(reader);
					children.addItem(new NamedObject("formulas", formulaList));
					continue;
				}
				case 57: //handles
				{
					ItemListElement itemList = new ItemListElement(reader);
					children.addItem(new NamedObject("handles", itemList));
					continue;
				}
				case 58: //fill
				{
					VmlShape7 vmlShape7 = new VmlShape7(reader);
					children.addItem(new NamedObject("fill", vmlShape7));
					continue;
				}
				case 59: //stroke
				{
					VmlStroke vmlStroke = new VmlStroke(reader);
					children.addItem(new NamedObject("stroke", vmlStroke));
					continue;
				}
				case 60: //shadow
				{
					FillOptions fillOptions = new FillOptions(reader);
					children.addItem(new NamedObject("shadow", fillOptions));
					continue;
				}
				case 61: //textbox
				{
					// The code treats this constructor as leaving the reader on the node after the
					// textbox, so readNext stops the loop from reading past it.
					VmlTextBox vmlTextBox = new VmlTextBox(reader);
					children.addItem(new NamedObject("textbox", vmlTextBox));
					readNext = true;
					continue;
				}
				case 62: //textpath
				{
					ShapeData shapeData = new ShapeData(reader);
					children.addItem(new NamedObject("textpath", shapeData));
					continue;
				}
				case 63: //imagedata
				{
					VmlShape13 vmlShape13 = new VmlShape13(reader);
					children.addItem(new NamedObject("imagedata", vmlShape13));
					continue;
				}
				case 64: //skew
				{
					VmlExtension vmlExtension = new VmlExtension(reader);
					children.addItem(new NamedObject("skew", vmlExtension));
					continue;
				}
				case 65: //extrusion
				{
					ExtrusionProperties extrusion = new ExtrusionProperties(reader);
					children.addItem(new NamedObject("extrusion", extrusion));
					continue;
				}
				case 66: //callout
				{
					ShapeTypeProperties shapeTypeProperties = new ShapeTypeProperties(reader);
					children.addItem(new NamedObject("callout", shapeTypeProperties));
					continue;
				}
				case 67: //lock
				{
					VmlShapeElement vmlShapeElement = new VmlShapeElement(reader);
					children.addItem(new NamedObject("lock", vmlShapeElement));
					continue;
				}
				case 68: //clippath
				{
					Expression expression = new Expression(reader);
					children.addItem(new NamedObject("clippath", expression));
					continue;
				}
				case 69: //signatureline
				{
					VmlSignatureLine vmlSignatureLine = new VmlSignatureLine(reader);
					children.addItem(new NamedObject("signatureline", vmlSignatureLine));
					continue;
				}
				case 70: //wrap
				{
					HeaderFooter2 headerFooter2 = new HeaderFooter2(reader);
					children.addItem(new NamedObject("wrap", headerFooter2));
					continue;
				}
				case 71: //anchorlock
				{
					VmlAnchorLock vmlAnchorLock = new VmlAnchorLock(reader);
					children.addItem(new NamedObject("anchorlock", vmlAnchorLock));
					continue;
				}
				case 72: //bordertop
				{
					// All four border sides share BorderProperties. Only the NamedObject name
					// (72–75) tells them apart on output.
					BorderProperties borderProperties = new BorderProperties(reader);
					children.addItem(new NamedObject("bordertop", borderProperties));
					continue;
				}
				case 73: //borderbottom
				{
					BorderProperties borderProperties = new BorderProperties(reader);
					children.addItem(new NamedObject("borderbottom", borderProperties));
					continue;
				}
				case 74: //borderleft
				{
					BorderProperties borderProperties = new BorderProperties(reader);
					children.addItem(new NamedObject("borderleft", borderProperties));
					continue;
				}
				case 75: //borderright
				{
					BorderProperties borderProperties = new BorderProperties(reader);
					children.addItem(new NamedObject("borderright", borderProperties));
					continue;
				}
				case 76: //ClientData
				{
					// Like textbox, this child is followed by readNext = true, so the node the
					// reader stops on is examined directly on the next pass.
					VmlClientData vmlClientData = new VmlClientData(reader);
					children.addItem(new NamedObject("ClientData", vmlClientData));
					readNext = true;
					continue;
				}
				case 77: //textdata
				{
					IdAttribute idAttribute = new IdAttribute(reader);
					children.addItem(new NamedObject("textdata", idAttribute));
					continue;
				}
				case 78: //recolorinfo
				{
					RecolorInfo recolorInfo = new RecolorInfo(reader);
					children.addItem(new NamedObject("recolorinfo", recolorInfo));
					continue;
				}
			}
			
			// Skip unknown element
			reader.skip();
			// skip() leaves the reader on the node after the unknown subtree, so the next pass
			// must not read again.
			readNext = true;
		}
	}
	
	/**
	 * Builds an empty shape with defaults only. Children are added later through findItem.
	 */
	public VmlShape3()
	{
		this.initDefaults();
	}
	
	/**
	 * Sets the "absent" markers that writeTo tests: 0 for ints, NaN for the two floats, and null
	 * (by field default) for strings. It also replaces children with a new empty list, so it is
	 * only called from the constructors.
	 */
	private void initDefaults()
	{
		this.print = 0;
		this.oned = 0;
		this.regroupId = 0;
		this.doubleClickNotify = 0;
		this.button = 0;
		this.userHidden = 0;
		this.bullet = 0;
		this.hr = 0;
		this.hrStd = 0;
		this.hrNoShade = 0;
		this.hrPct = Float.NaN;
		this.hrAlign = 0;
		this.allowInCell = 0;
		this.allowOverlap = 0;
		this.userDrawn = 0;
		this.dgmLayout = 0;
		this.dgmNodeKind = 0;
		this.dgmLayoutMru = 0;
		this.insetMode = 0;
		this.filled = 0;
		this.stroked = 0;
		this.insetPen = 0;
		this.spt = Float.NaN;
		this.connectorType = 0;
		this.bwMode = 0;
		this.bwPure = 0;
		this.bwNormal = 0;
		this.forceDash = 0;
		this.oleIcon = 0;
		this.ole = 0;
		this.preferRelative = 0;
		this.clipToWrap = 0;
		this.clip = 0;
		this.children = new List<NamedObject>();
	}
	
	/**
	 * Writes the start tag, then all attributes that differ from their absent marker in table
	 * order, then each child in list order, then the end tag. The attributes must all be written
	 * before the first child element starts.
	 */
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		
		if (this.id != null)
		{
			writer.writeMappedAttribute("id", this.id);
		}
		if (this.style != null)
		{
			writer.writeMappedAttribute("style", this.style);
		}
		if (this.href != null)
		{
			writer.writeMappedAttribute("href", this.href);
		}
		if (this.target != null)
		{
			writer.writeMappedAttribute("target", this.target);
		}
		if (this.cssClass != null)
		{
			writer.writeMappedAttribute("class", this.cssClass);
		}
		if (this.title != null)
		{
			writer.writeMappedAttribute("title", this.title);
		}
		if (this.alt != null)
		{
			writer.writeMappedAttribute("alt", this.alt);
		}
		if (this.coordSize != null)
		{
			writer.writeMappedAttribute("coordsize", this.coordSize);
		}
		if (this.coordOrigin != null)
		{
			writer.writeMappedAttribute("coordorigin", this.coordOrigin);
		}
		if (this.wrapCoords != null)
		{
			writer.writeMappedAttribute("wrapcoords", this.wrapCoords);
		}
		// Formatted back through the same converter that parsed it, so each parse/format pair must
		// agree for a round trip.
		if (this.print != 0)
		{
			writer.writeMappedAttribute("print", BoolAttrConverter.format(this.print));
		}
		if (this.spid != null)
		{
			writer.writeMappedAttribute("o:spid", this.spid);
		}
		if (this.oned != 0)
		{
			writer.writeMappedAttribute("o:oned", IntAttrConverter.format(this.oned));
		}
		if (this.regroupId != 0)
		{
			writer.writeMappedAttribute("o:regroupid", XmlConvert.toString(this.regroupId));
		}
		if (this.doubleClickNotify != 0)
		{
			writer.writeMappedAttribute("o:doubleclicknotify", IntAttrConverter.format(this.doubleClickNotify));
		}
		if (this.button != 0)
		{
			writer.writeMappedAttribute("o:button", IntAttrConverter.format(this.button));
		}
		if (this.userHidden != 0)
		{
			writer.writeMappedAttribute("o:userhidden", IntAttrConverter.format(this.userHidden));
		}
		if (this.bullet != 0)
		{
			writer.writeMappedAttribute("o:bullet", IntAttrConverter.format(this.bullet));
		}
		if (this.hr != 0)
		{
			writer.writeMappedAttribute("o:hr", IntAttrConverter.format(this.hr));
		}
		if (this.hrStd != 0)
		{
			writer.writeMappedAttribute("o:hrstd", IntAttrConverter.format(this.hrStd));
		}
		if (this.hrNoShade != 0)
		{
			writer.writeMappedAttribute("o:hrnoshade", IntAttrConverter.format(this.hrNoShade));
		}
		// NaN, set by initDefaults, suppresses the attribute. Any other value, including 0, is
		// written with XmlConvert.
		if (!FloatHelper.isNaN(this.hrPct))
		{
			writer.writeMappedAttribute("o:hrpct", XmlConvert.toString(this.hrPct));
		}
		if (this.hrAlign != 0)
		{
			writer.writeMappedAttribute("o:hralign", AlignConverter.format(this.hrAlign));
		}
		if (this.allowInCell != 0)
		{
			writer.writeMappedAttribute("o:allowincell", IntAttrConverter.format(this.allowInCell));
		}
		if (this.allowOverlap != 0)
		{
			writer.writeMappedAttribute("o:allowoverlap", IntAttrConverter.format(this.allowOverlap));
		}
		if (this.userDrawn != 0)
		{
			writer.writeMappedAttribute("o:userdrawn", IntAttrConverter.format(this.userDrawn));
		}
		if (this.borderTopColor != null)
		{
			writer.writeMappedAttribute("o:bordertopcolor", this.borderTopColor);
		}
		if (this.borderLeftColor != null)
		{
			writer.writeMappedAttribute("o:borderleftcolor", this.borderLeftColor);
		}
		if (this.borderBottomColor != null)
		{
			writer.writeMappedAttribute("o:borderbottomcolor", this.borderBottomColor);
		}
		if (this.borderRightColor != null)
		{
			writer.writeMappedAttribute("o:borderrightcolor", this.borderRightColor);
		}
		if (this.dgmLayout != 0)
		{
			writer.writeMappedAttribute("o:dgmlayout", XmlConvert.toString(this.dgmLayout));
		}
		if (this.dgmNodeKind != 0)
		{
			writer.writeMappedAttribute("o:dgmnodekind", XmlConvert.toString(this.dgmNodeKind));
		}
		if (this.dgmLayoutMru != 0)
		{
			writer.writeMappedAttribute("o:dgmlayoutmru", XmlConvert.toString(this.dgmLayoutMru));
		}
		if (this.insetMode != 0)
		{
			writer.writeMappedAttribute("o:insetmode", InsetModeConverter.format(this.insetMode));
		}
		if (this.chromaKey != null)
		{
			writer.writeMappedAttribute("chromakey", this.chromaKey);
		}
		if (this.filled != 0)
		{
			writer.writeMappedAttribute("filled", BoolAttrConverter.format(this.filled));
		}
		if (this.fillColor != null)
		{
			writer.writeMappedAttribute("fillcolor", this.fillColor);
		}
		if (this.opacity != null)
		{
			writer.writeMappedAttribute("opacity", this.opacity);
		}
		if (this.stroked != 0)
		{
			writer.writeMappedAttribute("stroked", BoolAttrConverter.format(this.stroked));
		}
		if (this.strokeColor != null)
		{
			writer.writeMappedAttribute("strokecolor", this.strokeColor);
		}
		if (this.strokeWeight != null)
		{
			writer.writeMappedAttribute("strokeweight", this.strokeWeight);
		}
		if (this.insetPen != 0)
		{
			writer.writeMappedAttribute("insetpen", BoolAttrConverter.format(this.insetPen));
		}
		// spt follows the same NaN rule as hrPct.
		if (!FloatHelper.isNaN(this.spt))
		{
			writer.writeMappedAttribute("o:spt", XmlConvert.toString(this.spt));
		}
		if (this.connectorType != 0)
		{
			writer.writeMappedAttribute("o:connectortype", ConnectorTypeConverter.format(this.connectorType));
		}
		if (this.bwMode != 0)
		{
			writer.writeMappedAttribute("o:bwmode", BlackWhiteMode.formatMode(this.bwMode));
		}
		if (this.bwPure != 0)
		{
			writer.writeMappedAttribute("o:bwpure", BlackWhiteMode.formatMode(this.bwPure));
		}
		if (this.bwNormal != 0)
		{
			writer.writeMappedAttribute("o:bwnormal", BlackWhiteMode.formatMode(this.bwNormal));
		}
		if (this.forceDash != 0)
		{
			writer.writeMappedAttribute("o:forcedash", IntAttrConverter.format(this.forceDash));
		}
		if (this.oleIcon != 0)
		{
			writer.writeMappedAttribute("o:oleicon", IntAttrConverter.format(this.oleIcon));
		}
		if (this.ole != 0)
		{
			writer.writeMappedAttribute("o:ole", OleConverter.format(this.ole));
		}
		if (this.preferRelative != 0)
		{
			writer.writeMappedAttribute("o:preferrelative", IntAttrConverter.format(this.preferRelative));
		}
		if (this.clipToWrap != 0)
		{
			writer.writeMappedAttribute("o:cliptowrap", IntAttrConverter.format(this.clipToWrap));
		}
		if (this.clip != 0)
		{
			writer.writeMappedAttribute("o:clip", IntAttrConverter.format(this.clip));
		}
		if (this.startAngle != null)
		{
			writer.writeMappedAttribute("startAngle", this.startAngle);
		}
		if (this.endAngle != null)
		{
			writer.writeMappedAttribute("endAngle", this.endAngle);
		}
		
		// Children are written in list order, which matches read order for parsed shapes and call
		// order for findItem.
		Iterator<NamedObject> iterator = children.iterator();
		try
		{
			while (iterator.hasNext())
			{
				NamedObject child = iterator.next();
				
				// The cast in each case assumes the value has the type that the constructor or
				// findItem stores for that name. A NamedObject with a mismatched value, for
				// example one added through getItems, throws ClassCastException. The prefixes are
				// "v" for 55–63, "o" for 64–69, "wvml" for 70–75, "x" for 76 and "ppt" for 77–78.
				switch (ATTRIBUTE_NAMES.indexOf(child.getName()))
				{
					case 55: // path
					{
						((VmlShape9) child.getValue()).writeTo("v", writer, child.getName());
						continue;
					}
					case 56: // formulas
					{
						((FormulaList) child.getValue()).writeTo("v", writer, child.getName());
						continue;
					}
					case 57: // handles
					{
						((ItemListElement) child.getValue()).writeTo("v", writer, child.getName());
						continue;
					}
					case 58: // fill
					{
						((VmlShape7) child.getValue()).writeElement("v", writer, child.getName());
						continue;
					}
					case 59: // stroke
					{
						((VmlStroke) child.getValue()).writeTo("v", writer, child.getName());
						continue;
					}
					case 60: // shadow
					{
						((FillOptions) child.getValue()).write("v", writer, child.getName());
						continue;
					}
					case 61: // textbox
					{
						((VmlTextBox) child.getValue()).writeTo("v", writer, child.getName());
						continue;
					}
					case 62: // textpath
					{
						((ShapeData) child.getValue()).writeTo("v", writer, child.getName());
						continue;
					}
					case 63: // imagedata
					{
						((VmlShape13) child.getValue()).writeElement("v", writer, child.getName());
						continue;
					}
					case 64: // skew
					{
						((VmlExtension) child.getValue()).writeTo("o", writer, child.getName());
						continue;
					}
					case 65: // extrusion
					{
						((ExtrusionProperties) child.getValue()).writeElement("o", writer, child.getName());
						continue;
					}
					case 66: // callout
					{
						((ShapeTypeProperties) child.getValue()).writeTo("o", writer, child.getName());
						continue;
					}
					case 67: // lock
					{
						((VmlShapeElement) child.getValue()).writeTo("o", writer, child.getName());
						continue;
					}
					case 68: // clippath
					{
						((Expression) child.getValue()).writeTo("o", writer, child.getName());
						continue;
					}
					case 69: // signatureline
					{
						((VmlSignatureLine) child.getValue()).writeXml("o", writer, child.getName());
						continue;
					}
					case 70: // wrap
					{
						((HeaderFooter2) child.getValue()).writeTo("wvml", writer, child.getName());
						continue;
					}
					case 71: // anchorlock
					{
						((VmlAnchorLock) child.getValue()).writeTo("wvml", writer, child.getName());
						continue;
					}
					case 72: // bordertop
					{
						((BorderProperties) child.getValue()).writeXml("wvml", writer, child.getName());
						continue;
					}
					case 73: // borderbottom
					{
						((BorderProperties) child.getValue()).writeXml("wvml", writer, child.getName());
						continue;
					}
					case 74: // borderleft
					{
						((BorderProperties) child.getValue()).writeXml("wvml", writer, child.getName());
						continue;
					}
					case 75: // borderright
					{
						((BorderProperties) child.getValue()).writeXml("wvml", writer, child.getName());
						continue;
					}
					case 76: // ClientData
					{
						((VmlClientData) child.getValue()).writeTo("x", writer, child.getName());
						continue;
					}
					case 77: // textdata
					{
						((IdAttribute) child.getValue()).writeTo("ppt", writer, child.getName());
						continue;
					}
					case 78: // recolorinfo
					{
						((RecolorInfo) child.getValue()).writeTo("ppt", writer, child.getName());
						continue;
					}
					// A child whose name is outside 55–78 is silently left out of the output.
					default:
					{
						continue;
					}
				}
			}
		}
		finally
		{
			// Runs even if a child's write throws. It disposes the iterator only when it
			// implements IDisposable.
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
		
		// Closes the element opened at the start. The children above must have closed their own
		// elements by then.
		writer.writeEndElement();
	}
	
	/**
	 * Creates an empty child of the type registered for name, appends it to children and returns
	 * it. For example, "fill" has index 58 and yields a new VmlShape7. Each call appends a new
	 * object even if one with that name already exists, so repeated calls produce duplicate
	 * elements in writeTo.
	 */
	@Override
	public NamedObject findItem(String name)
	{
		NamedObject item;
		switch (ATTRIBUTE_NAMES.indexOf(name))
		{
			case 55:
			{
				item = new NamedObject("path", new VmlShape9());
				break;
			}
			case 56:
			{
				item = new NamedObject("formulas", new FormulaList());
				break;
			}
			case 57:
			{
				item = new NamedObject("handles", new ItemListElement());
				break;
			}
			case 58:
			{
				item = new NamedObject("fill", new VmlShape7());
				break;
			}
			case 59:
			{
				item = new NamedObject("stroke", new VmlStroke());
				break;
			}
			case 60:
			{
				item = new NamedObject("shadow", new FillOptions());
				break;
			}
			case 61:
			{
				item = new NamedObject("textbox", new VmlTextBox());
				break;
			}
			case 62:
			{
				item = new NamedObject("textpath", new ShapeData());
				break;
			}
			case 63:
			{
				item = new NamedObject("imagedata", new VmlShape13());
				break;
			}
			case 64:
			{
				item = new NamedObject("skew", new VmlExtension());
				break;
			}
			case 65:
			{
				item = new NamedObject("extrusion", new ExtrusionProperties());
				break;
			}
			case 66:
			{
				item = new NamedObject("callout", new ShapeTypeProperties());
				break;
			}
			case 67:
			{
				item = new NamedObject("lock", new VmlShapeElement());
				break;
			}
			case 68:
			{
				item = new NamedObject("clippath", new Expression());
				break;
			}
			case 69:
			{
				item = new NamedObject("signatureline", new VmlSignatureLine());
				break;
			}
			case 70:
			{
				item = new NamedObject("wrap", new HeaderFooter2());
				break;
			}
			case 71:
			{
				item = new NamedObject("anchorlock", new VmlAnchorLock());
				break;
			}
			case 72:
			{
				item = new NamedObject("bordertop", new BorderProperties());
				break;
			}
			case 73:
			{
				item = new NamedObject("borderbottom", new BorderProperties());
				break;
			}
			case 74:
			{
				item = new NamedObject("borderleft", new BorderProperties());
				break;
			}
			case 75:
			{
				item = new NamedObject("borderright", new BorderProperties());
				break;
			}
			case 76:
			{
				item = new NamedObject("ClientData", new VmlClientData());
				break;
			}
			case 77:
			{
				item = new NamedObject("textdata", new IdAttribute());
				break;
			}
			case 78:
			{
				item = new NamedObject("recolorinfo", new RecolorInfo());
				break;
			}
			default:
			{
				// Any name outside 55–78, including attribute names, is rejected with "Wrong
				// element: " followed by the name.
				throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringExtensions.concat(new String[]{"Wrong element: ", name}));
			}
		}
		children.addItem(item);
		return item;
	}
	
	/**
	 * The inherited accessors below read and write individual fields directly. getTitle and
	 * setTitle use id.
	 */
	@Override
	public String getTitle()
	{
		return this.id;
	}
	
	@Override
	public void setTitle(String value)
	{
		this.id = value;
	}
	
	/**
	 * The subtitle accessors use style.
	 */
	@Override
	public String getSubtitle()
	{
		return this.style;
	}
	
	@Override
	public void setSubtitle(String value)
	{
		this.style = value;
	}
	
	/**
	 * Returns coordSize. There is no matching setter here.
	 */
	@Override
	public String getLabel()
	{
		return this.coordSize;
	}
	
	/**
	 * Returns coordOrigin, while setCaption below stores into spid, so the two do not read and
	 * write the same field.
	 */
	@Override
	public String getCaption()
	{
		return this.coordOrigin;
	}
	
	@Override
	public void setCaption(String value)
	{
		this.spid = value;
	}
	
	/**
	 * The offset and spacing accessors use dgmLayout and dgmNodeKind. A value of 0 means writeTo
	 * omits the attribute.
	 */
	@Override
	public int getOffset()
	{
		return this.dgmLayout;
	}
	
	@Override
	public void setOffset(int value)
	{
		this.dgmLayout = value;
	}
	
	@Override
	public int getSpacing()
	{
		return this.dgmNodeKind;
	}
	
	@Override
	public void setSpacing(int value)
	{
		this.dgmNodeKind = value;
	}	
	
	/**
	 * Returns filled as its raw converter value, where 0 means unset.
	 */
	@Override
	public int getIndex()
	{
		return this.filled;
	}
	
	@Override
	public void setIndex(int value)
	{
		this.filled = value;
	}
	
	/**
	 * The kind accessors use fillColor. Null omits the attribute.
	 */
	@Override
	public String getKind()
	{
		return this.fillColor;
	}
	
	@Override
	public void setKind(String value)
	{
		this.fillColor = value;
	}
	
	/**
	 * The rank accessors use stroked. 0 omits the attribute.
	 */
	@Override
	public int getRank()
	{
		return this.stroked;
	}
	
	@Override
	public void setRank(int value)
	{
		this.stroked = value;
	}
	
	/**
	 * getNote reads strokeColor, and setAlias below writes the same field.
	 */
	@Override
	public String getNote()
	{
		return this.strokeColor;
	}
	
	@Override
	public void setAlias(String value)
	{
		this.strokeColor = value;
	}
	
	/**
	 * getHint reads strokeWeight, and setPrefix below writes the same field.
	 */
	@Override
	public String getHint()
	{
		return this.strokeWeight;
	}
	
	@Override
	public void setPrefix(String value)
	{
		this.strokeWeight = value;
	}
	
	/**
	 * Returns spt, which is NaN when the attribute was never set.
	 */
	@Override
	public float getRatio()
	{
		return this.spt;
	}
	
	@Override
	public void setRatio(float value)
	{
		this.spt = value;
	}
	
	/**
	 * Stores into connectorType. writeTo formats it through ConnectorTypeConverter unless it is 0.
	 */
	@Override
	public void setMargin(int value)
	{
		this.connectorType = value;
	}
	
	/**
	 * Stores into preferRelative.
	 */
	@Override
	public void setWeight(int value)
	{
		this.preferRelative = value;
	}
	
	/**
	 * Returns the live children list itself, so callers' additions and removals change what
	 * writeTo writes.
	 */
	@Override
	public List<NamedObject> getItems()
	{
		return this.children;
	}
}
