/*
 * Models a chart category-axis element as a set of child elements, each held in its own field. The
 * reading constructor gives readChildren a handler; for each child, the handler looks up the
 * child's local name in CHILD_NAMES and builds the matching object. The create methods let a
 * caller add each optional child once, and the getters expose the live objects. writeXml emits the
 * children in a fixed order under the "c" prefix and skips null ones. The crosses and crossesAt
 * alternatives share one field, tagged with the element name so writeXml can tell them apart.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class CategoryAxis extends OdfElement implements ChartAxis, ChartAxisSource
{
	/**
	 * axId, scaling, axPos and crossAx are written by writeXml without a null check, so they must
	 * be set before writing. The no-argument constructor creates all four, while the reader
	 * constructor sets each only if the input contains that child.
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
	// holds either a <crosses> or a <crossesAt> element
	private NamedObject crossing;
	private BooleanValue auto;
	private IntValue6 lblAlgn;
	private PercentValue2 lblOffset;
	private IntValue5 tickLblSkip;
	private IntValue5 tickMarkSkip;
	private BooleanValue noMultiLvlLbl;
	private ExtensionList extLst;
	/**
	 * The switch cases in the constructor, writeXml and createCrossing are positions in this list:
	 * "axId" is 0, "crosses" is 14 and "crossesAt" is 15. Inserting or reordering a name shifts
	 * every case number that follows it.
	 */
	private static final NameTable CHILD_NAMES = new NameTable("axId", "scaling", "delete", "axPos", "majorGridlines", "minorGridlines", "title", "numFmt", "majorTickMark", "minorTickMark", "tickLblPos", "spPr", "txPr", "crossAx", "crosses", "crossesAt", "auto", "lblAlgn", "lblOffset", "tickLblSkip", "tickMarkSkip", "noMultiLvlLbl", "extLst");

	public CategoryAxis(XmlReader2 reader)
	{
                // The handler reads from this captured outer reader rather than from its own
                // parameter. Each child's constructor consumes that child from it.
                final XmlReader2 reader2 = reader;
                super.readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 reader)
            {
                // A known name returns true once its object is built. Any name matching no case
                // returns false, leaving the unhandled child to readChildren.
                switch (CategoryAxis.CHILD_NAMES.indexOf(reader2.getLocalName()))
                {
                    // If a child occurs twice in the input, the later one overwrites the field;
                    // unlike the create methods, reading never throws on duplicates.
                    case 0: 
                        axId = new IntValueElement9(reader2);
                        return true;
                    case 1: 
                        scaling = new ChartScaling(reader2);
                        return true;
                    case 2: 
                        delete = new BooleanValue(reader2);
                        return true;
                    case 3: 
                        axPos = new IntValueElement6(reader2);
                        return true;
                    case 4: 
                        majorGridlines = new ChartShapeProperties(reader2);
                        return true;
                    case 5: 
                        minorGridlines = new ChartShapeProperties(reader2);
                        return true;
                    case 6: 
                        title = new ChartTitle(reader2);
                        return true;
                    case 7: 
                        numFmt = new NumberFormat4(reader2);
                        return true;
                    case 8: 
                        majorTickMark = new StrikeElement(reader2);
                        return true;
                    case 9: 
                        minorTickMark = new StrikeElement(reader2);
                        return true;
                    case 10: 
                        tickLblPos = new TickLabelPosition(reader2);
                        return true;
                    case 11: 
                        spPr = new ShapeProperties6(reader2);
                        return true;
                    case 12: 
                        txPr = new TextBody(reader2);
                        return true;
                    case 13: 
                        crossAx = new IntValueElement9(reader2);
                        return true;
                    // Both crossing alternatives store into the same field, so if the input has
                    // both, whichever comes last is kept.
                    case 14: 
                        crossing = new NamedObject("crosses", new CrossesElement(reader2));
                        return true;
                    case 15: 
                        crossing = new NamedObject("crossesAt", new NumericValue2(reader2));
                        return true;
                    case 16: 
                        auto = new BooleanValue(reader2);
                        return true;
                    case 17: 
                        lblAlgn = new IntValue6(reader2);
                        return true;
                    case 18: 
                        lblOffset = new PercentValue2(reader2);
                        return true;
                    case 19: 
                        tickLblSkip = new IntValue5(reader2);
                        return true;
                    case 20: 
                        tickMarkSkip = new IntValue5(reader2);
                        return true;
                    case 21: 
                        noMultiLvlLbl = new BooleanValue(reader2);
                        return true;
                    case 22: 
                        extLst = new ExtensionList(reader2);
                        return true;
                }
                return false;
            }
        });
	}

	/**
	 * Creates only the four children that writeXml writes unconditionally. Every other child
	 * starts null and is omitted from output until read or added with a create method.
	 */
	public CategoryAxis()
	{
		axId = new IntValueElement9();
		scaling = new ChartScaling();
		axPos = new IntValueElement6();
		crossAx = new IntValueElement9();
	}

	@Override
	public void writeXml(String prefix, TransitionalUriWriter writer, String localName)
	{
		// The axis element itself uses the caller's prefix and local name, while each child below
		// is written under the fixed "c" prefix. The order of these calls fixes the child order in
		// the output.
		writer.writeStartElement(prefix, localName, null);
		axId.writeXml("c", writer, "axId");
		scaling.writeXml("c", writer, "scaling");
		if (delete != null)
		{
			delete.writeXml("c", writer, "delete");
		}
		axPos.writeXml("c", writer, "axPos");
		if (majorGridlines != null)
		{
			majorGridlines.writeXml("c", writer, "majorGridlines");
		}
		if (minorGridlines != null)
		{
			minorGridlines.writeXml("c", writer, "minorGridlines");
		}
		if (title != null)
		{
			title.writeXml("c", writer, "title");
		}
		if (numFmt != null)
		{
			numFmt.writeXml("c", writer, "numFmt");
		}
		if (majorTickMark != null)
		{
			majorTickMark.writeXml("c", writer, "majorTickMark");
		}
		if (minorTickMark != null)
		{
			minorTickMark.writeXml("c", writer, "minorTickMark");
		}
		if (tickLblPos != null)
		{
			tickLblPos.writeXml("c", writer, "tickLblPos");
		}
		if (spPr != null)
		{
			spPr.writeXml("c", writer, "spPr");
		}
		if (txPr != null)
		{
			txPr.writeXml("c", writer, "txPr");
		}
		crossAx.writeXml("c", writer, "crossAx");
		// The stored name is turned back into its CHILD_NAMES index to pick the cast, and the same
		// name is written as the element name. The constructor and createCrossing store only
		// "crosses" (14) or "crossesAt" (15).
		if (crossing != null)
		{
			switch (CHILD_NAMES.indexOf(crossing.getName()))
			{
				case 14: 
					((CrossesElement)crossing.getValue()).writeXml("c", writer, crossing.getName());
					break;
				case 15: 
					((NumericValue2)crossing.getValue()).writeXml("c", writer, crossing.getName());
					break;
			}
		}
		if (auto != null)
		{
			auto.writeXml("c", writer, "auto");
		}
		if (lblAlgn != null)
		{
			lblAlgn.writeXml("c", writer, "lblAlgn");
		}
		if (lblOffset != null)
		{
			lblOffset.writeXml("c", writer, "lblOffset");
		}
		if (tickLblSkip != null)
		{
			tickLblSkip.writeXml("c", writer, "tickLblSkip");
		}
		if (tickMarkSkip != null)
		{
			tickMarkSkip.writeXml("c", writer, "tickMarkSkip");
		}
		if (noMultiLvlLbl != null)
		{
			noMultiLvlLbl.writeXml("c", writer, "noMultiLvlLbl");
		}
		if (extLst != null)
		{
			extLst.writeXml("c", writer, "extLst");
		}
		writer.writeEndElement();
	}

	/**
	 * Each create method follows this pattern. It throws if the child already exists; otherwise it
	 * stores a fresh empty instance and returns it for the caller to fill in. writeXml later
	 * writes that same object.
	 */
	@Override
	public BooleanValue createDelete()
	{
		if (delete != null)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <delete> element can be added.");
		}
		delete = new BooleanValue();
		return delete;
	}

	@Override
	public ChartShapeProperties createMajorGridlines()
	{
		if (majorGridlines != null)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <majorGridlines> element can be added.");
		}
		majorGridlines = new ChartShapeProperties();
		return majorGridlines;
	}

	@Override
	public ChartShapeProperties createMinorGridlines()
	{
		if (minorGridlines != null)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <minorGridlines> element can be added.");
		}
		minorGridlines = new ChartShapeProperties();
		return minorGridlines;
	}

	@Override
	public ChartTitle createTitle()
	{
		if (title != null)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <title> element can be added.");
		}
		title = new ChartTitle();
		return title;
	}

	@Override
	public NumberFormat4 createNumFmt()
	{
		if (numFmt != null)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <numFmt> element can be added.");
		}
		numFmt = new NumberFormat4();
		return numFmt;
	}

	@Override
	public StrikeElement createMajorTickMark()
	{
		if (majorTickMark != null)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <majorTickMark> element can be added.");
		}
		majorTickMark = new StrikeElement();
		return majorTickMark;
	}

	@Override
	public StrikeElement createMinorTickMark()
	{
		if (minorTickMark != null)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <minorTickMark> element can be added.");
		}
		minorTickMark = new StrikeElement();
		return minorTickMark;
	}

	@Override
	public TickLabelPosition createTickLblPos()
	{
		if (tickLblPos != null)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <tickLblPos> element can be added.");
		}
		tickLblPos = new TickLabelPosition();
		return tickLblPos;
	}

	@Override
	public ShapeProperties6 createSpPr()
	{
		if (spPr != null)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <spPr> element can be added.");
		}
		spPr = new ShapeProperties6();
		return spPr;
	}

	@Override
	public TextBody createTxPr()
	{
		if (txPr != null)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <txPr> element can be added.");
		}
		txPr = new TextBody();
		return txPr;
	}

	@Override
	public final BooleanValue createAuto()
	{
		if (auto != null)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <auto> element can be added.");
		}
		auto = new BooleanValue();
		return auto;
	}

	@Override
	public IntValue6 createLblAlgn()
	{
		if (lblAlgn != null)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <lblAlgn> element can be added.");
		}
		lblAlgn = new IntValue6();
		return lblAlgn;
	}

	@Override
	public PercentValue2 createLblOffset()
	{
		if (lblOffset != null)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <lblOffset> element can be added.");
		}
		lblOffset = new PercentValue2();
		return lblOffset;
	}

	@Override
	public final IntValue5 createTickLblSkip()
	{
		if (tickLblSkip != null)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <tickLblSkip> element can be added.");
		}
		tickLblSkip = new IntValue5();
		return tickLblSkip;
	}

	@Override
	public final IntValue5 createTickMarkSkip()
	{
		if (tickMarkSkip != null)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <tickMarkSkip> element can be added.");
		}
		tickMarkSkip = new IntValue5();
		return tickMarkSkip;
	}

	@Override
	public BooleanValue createNoMultiLvlLbl()
	{
		if (noMultiLvlLbl != null)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <noMultiLvlLbl> element can be added.");
		}
		noMultiLvlLbl = new BooleanValue();
		return noMultiLvlLbl;
	}

	/**
	 * Unlike the create methods, this replaces any existing list without a check. The cast throws
	 * ClassCastException for an ExtensionBase that is not an ExtensionList, while null clears the
	 * list so writeXml omits it.
	 */
	@Override
	public void setExtLst(ExtensionBase value)
	{
		extLst = (ExtensionList)value;
	}

	/**
	 * Only one crossing may exist, whichever kind, so a second call throws even if it asks for the
	 * other kind. The name is resolved through CHILD_NAMES: for example "axId" maps to 0, hits the
	 * default branch and throws "Wrong element: axId". The returned NamedObject wraps an empty
	 * CrossesElement or NumericValue2 to be filled in.
	 */
	@Override
	public NamedObject createCrossing(String _name)
	{
		if (crossing != null)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Crossing already is initialized.");
		}
		switch (CHILD_NAMES.indexOf(_name))
		{
			case 14: 
				crossing = new NamedObject("crosses", new CrossesElement());
				break;
			case 15: 
				crossing = new NamedObject("crossesAt", new NumericValue2());
				break;
			default: 
				throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.concat(new String[]{"Wrong element: ", _name}));
		}
		return crossing;
	}

	/**
	 * The getters return the live child objects, so changes made through them appear in writeXml
	 * output; optional children are null until read or created.
	 */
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
	public ChartShapeProperties getMinorGridlines()
	{
		return minorGridlines;
	}

	@Override
	public ChartTitle getTitle()
	{
		return title;
	}

	@Override
	public NumberFormat4 getNumFmt()
	{
		return numFmt;
	}

	@Override
	public StrikeElement getMajorTickMark()
	{
		return majorTickMark;
	}

	@Override
	public StrikeElement getMinorTickMark()
	{
		return minorTickMark;
	}

	@Override
	public TickLabelPosition getTickLblPos()
	{
		return tickLblPos;
	}

	@Override
	public ShapeProperties6 getSpPr()
	{
		return spPr;
	}

	@Override
	public TextBody getTxPr()
	{
		return txPr;
	}

	@Override
	public IntValueElement9 getCrossAx()
	{
		return crossAx;
	}

	/**
	 * May be null. Callers check the returned name to know whether the value is a CrossesElement
	 * ("crosses") or a NumericValue2 ("crossesAt").
	 */
	@Override
	public NamedObject getChildNode()
	{
		return crossing;
	}

	@Override
	public BooleanValue getAuto()
	{
		return auto;
	}

	@Override
	public IntValue6 getLblAlgn()
	{
		return lblAlgn;
	}

	@Override
	public PercentValue2 getLblOffset()
	{
		return lblOffset;
	}

	@Override
	public IntValue5 getTickLblSkip()
	{
		return tickLblSkip;
	}

	@Override
	public IntValue5 getTickMarkSkip()
	{
		return tickMarkSkip;
	}

	@Override
	public BooleanValue getNoMultiLvlLbl()
	{
		return noMultiLvlLbl;
	}

	/**
	 * Exposes the list through its ExtensionBase supertype; it comes either from an extLst child
	 * in the input or from setExtLst.
	 */
	@Override
	public ExtensionBase getExtLst()
	{
		return extLst;
	}
}
