/*
 * Reads a chart axis element from XML into one field per known child, and writes those children
 * back under the "c" prefix in a fixed order. The reading constructor looks up each child's local
 * name in AXIS_ELEMENT_NAMES, and the resulting index picks which field to fill. The no-argument
 * constructor creates the four children that writeTo writes without a null check: axId, scaling,
 * axPos and crossAx. Every other child stays null until it is read or created through its add
 * method, and each add method refuses a second instance. The crosses and crossesAt alternatives
 * share one NamedObject field, whose name tag tells writeTo which type to cast to.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.engine.office.core.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.engine.office.core.ms.System.StringHelper;
import com.belvovio.parser.internal.engine.office.core.ms.System.Xml.XmlReader2;

public class ChartAxis4 extends OdfElement
{
	/**
	 * writeTo dereferences this without a null check, so it must be set before writing. The
	 * no-argument constructor sets it, but the reading constructor sets it only when an axId child
	 * is present. The same holds for scaling, axPos and crossAx.
	 */
	private IntValueElement9 axId;
	private ChartScaling scaling;
	private BooleanValue delete;
	private IntValueElement6 axPos;
	private ChartShapeProperties majorGridlines;
	private ChartShapeProperties minorGridlines;
	private ChartTitle title;
	private NumberFormat4 numFmt;
	private StrikeElement majorTickMark;
	private StrikeElement minorTickMark;
	private TickLabelPosition tickLblPos;
	private ShapeProperties6 spPr;
	private TextBody txPr;
	private IntValueElement9 crossAx;
	/**
	 * Holds either a crosses or a crossesAt child, never both. The NamedObject name records which
	 * one, and the value is a CrossesElement or a NumericValue2 to match.
	 */
	private NamedObject crosses;
	private IntValueElement7 crossBetween;
	private NumericValue majorUnit;
	private NumericValue minorUnit;
	private DxfValueList dispUnits;
	private ExtensionList extLst;
	
	/**
	 * The position of each name is the index that the switch statements in the reading
	 * constructor, writeTo and addCrossing depend on. For example, "crosses" is 14 and "crossesAt"
	 * is 15. Inserting or reordering names shifts the later indexes and breaks all three switches.
	 */
	private final static NameTable AXIS_ELEMENT_NAMES;
	
	static
	{
		AXIS_ELEMENT_NAMES = new NameTable(new String[] {
	        "axId",
	        "scaling",
	        "delete",
	        "axPos",
	        "majorGridlines",
	        "minorGridlines",
	        "title",
	        "numFmt",
	        "majorTickMark",
	        "minorTickMark",
	        "tickLblPos",
	        "spPr",
	        "txPr",
	        "crossAx",
	        "crosses",
	        "crossesAt",
	        "crossBetween",
	        "majorUnit",
	        "minorUnit",
	        "dispUnits",
	        "extLst" });
	}
	
	/**
	* Fills object from xml.
	* @param reader - Input XmlReader.
	*/
	public ChartAxis4(final XmlReader2 reader)
	{
	    // readChildren passes each child element to this handler. Returning true means the child
	    // was consumed into a field. Returning false leaves any name without a case, such as one
	    // missing from the table, to readChildren.
	    this.readChildren(reader, new OoxmlHelper.ElementHandler()
	    {
	        @Override
	        public boolean handle(XmlReader2 current)
	        {
	            // The lookup uses the local name, so the element's namespace prefix plays no part
	            // in matching. If the same child appears twice, the later one replaces the earlier
	            // in its field.
	            switch (AXIS_ELEMENT_NAMES.indexOf(reader.getLocalName()))
	            {
	                
	                case 0:
	                    axId = new IntValueElement9(reader);
	                    return true;
	                case 1:
	                    scaling = new ChartScaling(reader);
	                    return true;
	                case 2:
	                    delete = new BooleanValue(reader);
	                    return true;
	                case 3:
	                    axPos = new IntValueElement6(reader);
	                    return true;
	                case 4:
	                    majorGridlines = new ChartShapeProperties(reader);
	                    return true;
	                case 5:
	                    minorGridlines = new ChartShapeProperties(reader);
	                    return true;
	                case 6:
	                    title = new ChartTitle(reader);
	                    return true;
	                case 7:
	                    numFmt = new NumberFormat4(reader);
	                    return true;
	                case 8:
	                    majorTickMark = new StrikeElement(reader);
	                    return true;
	                case 9:
	                    minorTickMark = new StrikeElement(reader);
	                    return true;
	                case 10:
	                    tickLblPos = new TickLabelPosition(reader);
	                    return true;
	                case 11:
	                    spPr = new ShapeProperties6(reader);
	                    return true;
	                case 12:
	                    txPr = new TextBody(reader);
	                    return true;
	                case 13:
	                    crossAx = new IntValueElement9(reader);
	                    return true;
	                case 14:
	                    // Both crossing forms land in the same field, tagged with their element
	                    // name. If a document has both, whichever comes last is kept.
	                    crosses = new NamedObject("crosses", new CrossesElement(reader));
	                    return true;
	                case 15:
	                    crosses = new NamedObject("crossesAt", new NumericValue2(reader));
	                    return true;
	                case 16:
	                    crossBetween = new IntValueElement7(reader);
	                    return true;
	                case 17:
	                    majorUnit = new NumericValue(reader);
	                    return true;
	                case 18:
	                    minorUnit = new NumericValue(reader);
	                    return true;
	                case 19:
	                    dispUnits = new DxfValueList(reader);
	                    return true;
	                case 20:
	                    extLst = new ExtensionList(reader);
	                    return true;
	            }
	            return false;
	        }
	    });
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String tag)
	{
	    // Children are written in this fixed order, whatever order they were read in. For example,
	    // input listing scaling before axId is written with axId first.
	    writer.writeStart(prefix, tag, null);
	    axId.writeTo("c", writer, "axId");
	    scaling.writeTo("c", writer, "scaling");
	    if (delete != null)
	        delete.writeTo("c", writer, "delete");
	    axPos.writeTo("c", writer, "axPos");
	    if (majorGridlines != (ChartShapeProperties)null)
	        majorGridlines.writeTo("c", writer, "majorGridlines");
	    if (minorGridlines != (ChartShapeProperties)null)
	        minorGridlines.writeTo("c", writer, "minorGridlines");
	    if (title != (ChartTitle)null)
	        title.writeTo("c", writer, "title");
	    if (numFmt != (NumberFormat4)null)
	        numFmt.writeTo("c", writer, "numFmt");
	    if (majorTickMark != (StrikeElement)null)
	        majorTickMark.writeTo("c", writer, "majorTickMark");
	    if (minorTickMark != (StrikeElement)null)
	        minorTickMark.writeTo("c", writer, "minorTickMark");
	    if (tickLblPos != (TickLabelPosition)null)
	        tickLblPos.writeTo("c", writer, "tickLblPos");
	    if (spPr != (ShapeProperties6)null)
	        spPr.writeTo("c", writer, "spPr");
	    if (txPr != (TextBody)null)
	        txPr.writeTo("c", writer, "txPr");
	    crossAx.writeTo("c", writer, "crossAx");
	    if (crosses != (NamedObject)null)
	    {
	        // Maps the stored name back through the table to choose the cast: "crosses" gives 14
	        // and a CrossesElement, and "crossesAt" gives 15 and a NumericValue2. The name is also
	        // used as the written tag.
	        switch (AXIS_ELEMENT_NAMES.indexOf(crosses.getName()))
	        {
	            
	            case 14:
	                ((CrossesElement)crosses.getValue()).writeTo("c", writer, crosses.getName());
	                break;
	            case 15:
	                ((NumericValue2)crosses.getValue()).writeTo("c", writer, crosses.getName());
	                break;
	        }
	    }
	    if (crossBetween != (IntValueElement7)null)
	        crossBetween.writeTo("c", writer, "crossBetween");
	    if (majorUnit != (NumericValue)null)
	        majorUnit.writeTo("c", writer, "majorUnit");
	    if (minorUnit != (NumericValue)null)
	        minorUnit.writeTo("c", writer, "minorUnit");
	    if (dispUnits != (DxfValueList)null)
	        dispUnits.writeTo("c", writer, "dispUnits");
	    if (extLst != (ExtensionList)null)
	        extLst.writeTo("c", writer, "extLst");
	    writer.writeEnd();
	}

	/**
	 * Creates only the children that writeTo needs, so a new axis can be written at once. Every
	 * optional child stays null until its add method is called.
	 */
	public ChartAxis4()
	{
		axId = new IntValueElement9();
		scaling = new ChartScaling();
		axPos = new IntValueElement6();
		crossAx = new IntValueElement9();
	}

	@Override
	public IntValueElement9 getAxId()
	{
		return axId;
	}

	@Override
	public ChartScaling getScaling()
	{
		return scaling;
	}

	@Override
	public BooleanValue getDelete()
	{
		return delete;
	}

	/**
	 * Same pattern as every add method below: if the child already exists it throws the imported
	 * library Exception, otherwise it creates an empty child and returns it for the caller to
	 * fill. To replace a child, there is no remove path here.
	 */
	@Override
	public BooleanValue addDelete()
	{
		if (delete != (BooleanValue)null)
			throw new Exception("Only one <delete> element can be added.");
		
		delete = new BooleanValue();
		return delete;
	}

	@Override
	public IntValueElement6 getAxPos()
	{
		return axPos;
	}

	@Override
	public ChartShapeProperties getMajorGridlines()
	{
		return majorGridlines;
	}

	@Override
	public ChartShapeProperties addMajorGridlines()
	{
		if (majorGridlines != (ChartShapeProperties)null)
			throw new Exception("Only one <majorGridlines> element can be added.");
		
		majorGridlines = new ChartShapeProperties();
		return majorGridlines;
	}

	@Override
	public ChartShapeProperties getMinorGridlines()
	{
		return minorGridlines;
	}

	@Override
	public ChartShapeProperties addMinorGridlines()
	{
		if (minorGridlines != (ChartShapeProperties)null)
			throw new Exception("Only one <minorGridlines> element can be added.");
		
		minorGridlines = new ChartShapeProperties();
		return minorGridlines;
	}

	@Override
	public ChartTitle getTitle()
	{
		return title;
	}

	@Override
	public ChartTitle addTitle()
	{
		if (title != (ChartTitle)null)
			throw new Exception("Only one <title> element can be added.");
		
		title = new ChartTitle();
		return title;
	}

	@Override
	public NumberFormat4 getNumFmt()
	{
		return numFmt;
	}

	@Override
	public NumberFormat4 addNumFmt()
	{
		if (numFmt != (NumberFormat4)null)
			throw new Exception("Only one <numFmt> element can be added.");
		
		numFmt = new NumberFormat4();
		return numFmt;
	}

	@Override
	public StrikeElement getMajorTickMark()
	{
		return majorTickMark;
	}

	@Override
	public StrikeElement addMajorTickMark()
	{
		if (majorTickMark != (StrikeElement)null)
			throw new Exception("Only one <majorTickMark> element can be added.");
		
		majorTickMark = new StrikeElement();
		return majorTickMark;
	}

	@Override
	public StrikeElement getMinorTickMark()
	{
		return minorTickMark;
	}

	@Override
	public StrikeElement addMinorTickMark()
	{
		if (minorTickMark != (StrikeElement)null)
			throw new Exception("Only one <minorTickMark> element can be added.");
		
		minorTickMark = new StrikeElement();
		return minorTickMark;
	}

	@Override
	public TickLabelPosition getTickLblPos()
	{
		return tickLblPos;
	}

	@Override
	public TickLabelPosition addTickLblPos()
	{
		if (tickLblPos != (TickLabelPosition)null)
			throw new Exception("Only one <tickLblPos> element can be added.");
		
		tickLblPos = new TickLabelPosition();
		return tickLblPos;
	}

	@Override
	public ShapeProperties6 getSpPr()
	{
		return spPr;
	}

	@Override
	public ShapeProperties6 addSpPr()
	{
		if (spPr != (ShapeProperties6)null)
			throw new Exception("Only one <spPr> element can be added.");
		
		spPr = new ShapeProperties6();
		return spPr;
	}

	@Override
	public TextBody getTxPr()
	{
		return txPr;
	}

	@Override
	public TextBody addTxPr()
	{
		if (txPr != (TextBody)null)
			throw new Exception("Only one <txPr> element can be added.");
		
		txPr = new TextBody();
		return txPr;
	}

	@Override
	public IntValueElement9 getCrossAx()
	{
		return crossAx;
	}

	/**
	 * Returns the shared crossing holder, or null when neither form was read or added.
	 */
	@Override
	public NamedObject getChildNode()
	{
		return crosses;
	}

	/**
	 * The presence check runs before the name check. So once a crossing exists, even an invalid
	 * name throws "Crossing already is initialized." For example, addCrossing("crossesAt")
	 * resolves to 15 and stores a NamedObject("crossesAt", new NumericValue2()).
	 * addCrossing("axId") resolves to 0 and throws "Wrong element: axId".
	 */
	@Override
	public NamedObject addCrossing(String elementName)
	{
		if (crosses != (NamedObject)null)
			throw new Exception("Crossing already is initialized.");
		
		switch (AXIS_ELEMENT_NAMES.indexOf(elementName))
		{
			
			case 14:
				crosses = new NamedObject("crosses", new CrossesElement());
				break;
			case 15:
				crosses = new NamedObject("crossesAt", new NumericValue2());
				break;
			default:
				throw new Exception(StringHelper.concat(new String[] {"Wrong element: ",
				    elementName}));
		}
		return crosses;
	}

	@Override
	public IntValueElement7 getCrossBetween()
	{
		return crossBetween;
	}

	@Override
	public IntValueElement7 addCrossBetween()
	{
		if (crossBetween != (IntValueElement7)null)
			throw new Exception("Only one <crossBetween> element can be added.");
		
		crossBetween = new IntValueElement7();
		return crossBetween;
	}

	@Override
	public NumericValue getMajorUnit()
	{
		return majorUnit;
	}

	@Override
	public NumericValue addMajorUnit()
	{
		if (majorUnit != (NumericValue)null)
			throw new Exception("Only one <majorUnit> element can be added.");
		
		majorUnit = new NumericValue();
		return majorUnit;
	}

	@Override
	public NumericValue getMinorUnit()
	{
		return minorUnit;
	}

	@Override
	public NumericValue addMinorUnit()
	{
		if (minorUnit != (NumericValue)null)
			throw new Exception("Only one <minorUnit> element can be added.");
		
		minorUnit = new NumericValue();
		return minorUnit;
	}

	@Override
	public DxfValueList getDispUnits()
	{
		return dispUnits;
	}

	@Override
	public DxfValueList addDispUnits()
	{
		if (dispUnits != (DxfValueList)null)
			throw new Exception("Only one <dispUnits> element can be added.");
		
		dispUnits = new DxfValueList();
		return dispUnits;
	}

	@Override
	public ExtensionBase getExtensionList()
	{
		return extLst;
	}

	/**
	 * The argument is cast to ExtensionList, so passing another ExtensionBase subtype throws
	 * ClassCastException. Passing null clears the field, and writeTo then skips extLst.
	 */
	@Override
	public void setExtensionList(ExtensionBase extLst)
	{
		this.extLst = (ExtensionList)extLst;
	}
}
