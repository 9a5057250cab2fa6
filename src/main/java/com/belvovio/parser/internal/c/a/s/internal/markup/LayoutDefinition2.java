package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

/**
 * Holds one SmartArt layout element: its attributes as read, plus an ordered list of child
 * elements that is written back in the same order it was read.
 */
public class LayoutDefinition2 extends OoxmlHelper
{
	private String name;

	/**
	 * This simple type determines which axis an operation should be performed on or based on.
	 */
	private String axis;
	/**
	 * This simple type determines what node types from the SmartArt data model tree to perform an operation on.
	 */
	private String ptType;

	private String hideLastTrans;

	private String st;

	private String cnt;

	private String step;
	/**
	 * This simple type determines what function should be performed on the specified constraint and argument.
	 */
	private int func;

	private String arg;
	/**
	 * This simple type determines what operator should be performed on the specified constraint or rule.
	 */
	private int op;

	private String val;

	private List<NamedObject> children;
	
	public LayoutDefinition2(final XmlReader2 reader)
	{
		initDefaults();
		// Attribute names are matched by their index in attributeNames, so cases 0 to 10 here must
		// stay in step with the order of that table.
		readAttributes(reader, new OoxmlHelper.AttributeHandler() {
		@Override
		public boolean handle(String localName, String value)
		{
			switch (attributeNames.indexOf(localName))
			{
				case 0: // name
					LayoutDefinition2.this.name = value;
					return true;
				case 1: // axis
					LayoutDefinition2.this.axis = value;
					return true;
				case 2: // ptType
					LayoutDefinition2.this.ptType = value;
					return true;
				case 3: // hideLastTrans
					LayoutDefinition2.this.hideLastTrans = value;
					return true;
				case 4: // st
					LayoutDefinition2.this.st = value;
					return true;
				case 5: // cnt
					LayoutDefinition2.this.cnt = value;
					return true;
				case 6: // step
					LayoutDefinition2.this.step = value;
					return true;
				case 7: // func
					// The func text is stored as its index in LayoutVarNames; it is written back
					// through LayoutVarNames.nameOf, so the two lookups must agree.
					LayoutDefinition2.this.func = LayoutVarNames.indexOf(value);
					return true;
				case 8: // arg
					LayoutDefinition2.this.arg = value;
					return true;
				case 9: // op
					// The op text is stored as an operator code and written back through
					// OperatorConverter.formatOperator.
					LayoutDefinition2.this.op = OperatorConverter.parseOperator(value);
					return true;
				case 10: // val
					LayoutDefinition2.this.val = value;
					return true;
				default:
					return false;
			}
		}});
		

		// Child elements share attributeNames with the attributes, using indexes 11 to 19; each
		// child is kept with its tag name so writeContent can pick the right type to cast to.
		readChildren(reader, new OoxmlHelper.ElementHandler() {
		@Override
		public boolean handle(XmlReader2 current)
		{
			// The switch reads the name from the outer reader rather than from current, so both
			// are expected to be on the same node.
			switch (attributeNames.indexOf(reader.getLocalName()))
			{
				case 11: // alg
				{
					Algorithm algorithm = new Algorithm(reader);
					// Children go into one list rather than separate fields, which keeps repeated
					// elements and their document order.
					LayoutDefinition2.this.children.addItem(new NamedObject("alg", algorithm));
					break;
				}
				case 12: // shape
				{
					DiagramShape shape = new DiagramShape(reader);
					LayoutDefinition2.this.children.addItem(new NamedObject("shape", shape));
					break;
				}
				case 13: // presOf
				{
					AxisOptions axisOptions = new AxisOptions(reader);
					LayoutDefinition2.this.children.addItem(new NamedObject("presOf", axisOptions));
					break;
				}
				case 14: // constrLst
				{
					DiagramContainer container = new DiagramContainer(reader);
					LayoutDefinition2.this.children.addItem(new NamedObject("constrLst", container));
					break;
				}
				case 15: // ruleLst
				{
					RuleCollection ruleCollection = new RuleCollection(reader);
					LayoutDefinition2.this.children.addItem(new NamedObject("ruleLst", ruleCollection));
					break;
				}
				case 16: // forEach
				{
					LayoutNode2 layoutNode2 = new LayoutNode2(reader);
					LayoutDefinition2.this.children.addItem(new NamedObject("forEach", layoutNode2));
					break;
				}
				case 17: // layoutNode
				{
					LayoutNode3 layoutNode3 = new LayoutNode3(reader);
					LayoutDefinition2.this.children.addItem(new NamedObject("layoutNode", layoutNode3));
					break;
				}
				case 18: // choose
				{
					ChooseBlock chooseBlock = new ChooseBlock(reader);
					LayoutDefinition2.this.children.addItem(new NamedObject("choose", chooseBlock));
					break;
				}
				case 19: // extLst
				{
					ExtensionList2 extensionList2 = new ExtensionList2(reader);
					LayoutDefinition2.this.children.addItem(new NamedObject("extLst", extensionList2));
					break;
				}
				default:
					return false;
			}
			return true;
		}});
	}

	public LayoutDefinition2()
	{
		initDefaults();
	}
	
	/**
	 * These defaults match the values writeContent leaves out, so an attribute that was absent on
	 * read is also absent on write.
	 */
	private void initDefaults()
	{
		name = "";
		axis = "none";
		ptType = "all";
		hideLastTrans = "true";
		st = "1";
		cnt = "0";
		step = "1";
		// func and op start at code 0 and val starts as null; unlike the other attributes these
		// three are written every time, with no check against a default.
		func = 0;
		arg = "none";
		op = 0;
		children = new List<NamedObject>();
	}

	/**
	 * Indexes 0 to 10 are attribute names and 11 to 19 are child element names; inserting an entry
	 * here shifts every case number in the reader, the writer and the switch statements.
	 */
	private static final NameTable attributeNames = new NameTable(
			// 0
			"name",
			// 1
			"axis",
			// 2
			"ptType",
			// 3
			"hideLastTrans",
			// 4
			"st",
			// 5
			"cnt",
			// 6
			"step",
			// 7
			"func",
			// 8
			"arg",
			// 9
			"op",
			// 10
			"val",
			// 11
			"alg",
			// 12
			"shape",
			// 13
			"presOf",
			// 14
			"constrLst",
			// 15
			"ruleLst",
			// 16
			"forEach",
			// 17
			"layoutNode",
			// 18
			"choose",
			// 19
			"extLst");

	@Override
	public void writeContent(final String prefix, final TransitionalUriWriter writer, final String localName)
	{
		writer.writeStartElement(prefix, localName, null);

		// Each attribute below is written only when it differs from its default in initDefaults,
		// which keeps the output as small as the input.
		if (!"".equals(name))
		{
			writer.writeMappedAttribute("name", name);
		}

		if (!"none".equals(axis))
		{
			writer.writeMappedAttribute("axis", axis);
		}

		if (!"all".equals(ptType))
		{
			writer.writeMappedAttribute("ptType", ptType);
		}

		if (!"true".equals(hideLastTrans))
		{
			writer.writeMappedAttribute("hideLastTrans", hideLastTrans);
		}

		if (!"1".equals(st))
		{
			writer.writeMappedAttribute("st", st);
		}

		if (!"0".equals(cnt))
		{
			writer.writeMappedAttribute("cnt", cnt);
		}

		if (!"1".equals(step))
		{
			writer.writeMappedAttribute("step", step);
		}

		writer.writeMappedAttribute("func", LayoutVarNames.nameOf(func));

		if (!"none".equals(arg))
		{
			writer.writeMappedAttribute("arg", arg);
		}

		writer.writeMappedAttribute("op", OperatorConverter.formatOperator(op));
		writer.writeMappedAttribute("val", val);

		// Children are always written with the "dgm" prefix, whatever prefix the element itself
		// was given.
		Iterator<NamedObject> iterator = children.iterator();
		try
		{
			while (iterator.hasNext())
			{
				NamedObject namedObject = iterator.next();
				switch (attributeNames.indexOf(namedObject.getName()))
				{
					case 11: // alg
						((Algorithm)namedObject.getValue()).writeElement("dgm", writer, namedObject.getName());
						break;
					case 12: // shape
						((DiagramShape)namedObject.getValue()).writeTo("dgm", writer, namedObject.getName());
						break;
					case 13: // presOf
						((AxisOptions)namedObject.getValue()).writeXml("dgm", writer, namedObject.getName());
						break;
					case 14: // constrLst
						((DiagramContainer)namedObject.getValue()).writeTo("dgm", writer, namedObject.getName());
						break;
					case 15: // ruleLst
						((RuleCollection)namedObject.getValue()).writeElement("dgm", writer, namedObject.getName());
						break;
					case 16: // forEach
						((LayoutNode2)namedObject.getValue()).writeTo("dgm", writer, namedObject.getName());
						break;
					case 17: // layoutNode
						((LayoutNode3)namedObject.getValue()).writeTo("dgm", writer, namedObject.getName());
						break;
					case 18: // choose
						((ChooseBlock)namedObject.getValue()).writeTo("dgm", writer, namedObject.getName());
						break;
					case 19: // extLst
						((ExtensionList2)namedObject.getValue()).writeTo("dgm", writer, namedObject.getName());
						break;
					// A child whose name is not in the table is left out of the output without any
					// error.
					default:
						break;
				}
			}
		}
		finally
		{
			// The iterator is disposed only when it implements IDisposable.
			if (TypeHelper.isInstanceOf(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
		writer.writeEndElement();
	}

	/**
	 * This simple type determines which axis an operation should be performed on or based on.
	 * 
	 * Gets the axis.
	 */
	public final String getAxis()
	{
		return axis;
	}
	/**
	 * This simple type determines what node types from the SmartArt data model tree to perform an operation on.
	 * 
	 * Gets the type of the pt.
	 */
	public final String getPtType()
	{
		return ptType;
	}

	public final String getHideLastTrans()
	{
		return hideLastTrans;
	}

	public final String getSt()
	{
		return st;
	}

	public final String getCnt()
	{
		return cnt;
	}

	public final String getStep()
	{
		return step;
	}

	/**
	 * This simple type determines what function should be performed on the specified constraint and argument.
	 * 
	 * Gets the function.
	 */
	public final int getFunc()
	{
		return func;
	}

	public final String getArg()
	{
		return arg;
	}

	/**
	 * This simple type determines what operator should be performed on the specified constraint or rule.
	 * 
	 * Gets the operation.
	 */
	public final int getOp()
	{
		return op;
	}

	public final String getVal()
	{
		return val;
	}

	/**
	 * Gets the child elements (alg, shape, presOf, constrLst, ruleLst, forEach, layoutNode, choose, extLst).
	 */
	public final List<NamedObject> getChildren()
	{
		return children;
	}

}
