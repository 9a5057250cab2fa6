/*
 * Reads a diagram layout definition from XML into an object tree. readLayoutDef is the entry
 * point: it checks the root element, reads its attributes, then hands each child to a private
 * reader chosen by the child's position in knownElements. Every private reader works through the
 * same PartReader, so they share one current element. Node, forEach, if and else bodies accept
 * nearly the same children and call each other recursively, so nested nodes, loops and choices
 * become nested child lists. Children whose names are not handled at that level go to skipUnknown.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.rendering2.internal.BooleanParser;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.StringComparison;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import java.util.ArrayList;

/**
 * An instance exists only to give the private read methods a shared PartReader; the constructor is
 * private, and only readLayoutDef creates one.
 */
final class LayoutDefinitionReader extends ElementReader {
	/**
	 * Every private method reads attributes through this reader's currentElement and passes it to
	 * the external readers, so all of them see the same position.
	 */
	private PartReader reader;
	private LayoutDefinitionReader(PartReader reader)
	{
		this.reader = reader;
	}
	/**
	 * Returns null and builds nothing when the current element is not layoutDef; fileName is
	 * handed to the LayoutDefinition constructor.
	 */
	static LayoutDefinition readLayoutDef(PartReader reader, String fileName) throws Exception
	{

		XmlAttributeReader currentElement;
		if (!"layoutDef".equals((currentElement = reader.currentElement()).getLocalName()))
			return null;

		LayoutDefinitionReader defReader = new LayoutDefinitionReader(reader);
		LayoutDefinition layoutDef =new LayoutDefinition(fileName);
		// A missing uniqueId, minVer or defStyle becomes an empty string, not null.
		layoutDef.setUniqueId(currentElement.getAttribute("uniqueId", ""));
		layoutDef.setMinVersion(currentElement.getAttribute("minVer", ""));
		layoutDef.setDefaultStyle(currentElement.getAttribute("defStyle", ""));

		// title and desc may repeat, so they are gathered here and turned into arrays after the
		// loop. The other children go through plain setters, so a repeated catLst, sampData,
		// styleData, clrData, layoutNode or extLst replaces the earlier value.
		ArrayList<LayoutNodeItem> titles = new ArrayList<LayoutNodeItem>();
		ArrayList<LayoutNodeItem> descriptions = new ArrayList<LayoutNodeItem>();

		// The loop runs for as long as isElement reports that the reader is still inside
		// layoutDef; each branch passes the current child to the reader for that kind of child.
		while (currentElement.isElement("layoutDef"))
		{
			// Any index without a case here, including names from the table that belong to deeper
			// levels such as alg or param, falls to default and is skipped.
			switch (knownElements.indexOf(currentElement.getLocalName()))
			{
			case 0: // title
			{
				ListHelper.add(titles, ChildElementReader.readItem(currentElement));
				break;
			}

			case 1: // desc
			{
				ListHelper.add(descriptions, ChildElementReader.readItem(currentElement));
				break;
			}

			case 2: // catLst
			{
				layoutDef.setCategories(ChildElementReader.readOne(currentElement));
				break;
			}

			case 3: // sampData
			{
				// sampData, styleData and clrData all use readDataModel, which remembers the
				// wrapper's own name so that it stops at the right end tag.
				layoutDef.setSampleData(defReader.readDataModel());
				break;
			}

			case 4: // styleData
			{
				layoutDef.setStyleData(defReader.readDataModel());
				break;
			}

			case 5: // clrData
			{
				layoutDef.setColorData(defReader.readDataModel());
				break;
			}

			case 6: // layoutNode
			{
				layoutDef.setLayoutNode(defReader.readLayoutNode());
				break;
			}

			case 7: // extLst
			{
				// The static parameter is the same PartReader that defReader holds.
				layoutDef.setExtensions(ExtensionReader.read(reader));
				break;
			}

			default:
				skipUnknown(currentElement);
				break;
			}
		}

		// A zero-length array tells toArray the element type; an empty list gives an empty array,
		// never null.
		layoutDef.setTitles((LayoutNodeItem[]) titles.toArray(new LayoutNodeItem[0]));
		layoutDef.setDescriptions((LayoutNodeItem[]) descriptions.toArray(new LayoutNodeItem[0]));

		return layoutDef;
	}

	/**
	 * Returns null when the wrapper holds no dataModel child. If it holds several, the last one
	 * parsed is returned.
	 */
	private DataModel readDataModel() throws Exception
	{
		// The wrapper's name and useDef flag are read before next() moves the reader, because
		// after the move currentElement is no longer the wrapper.
		String outerName = reader.currentElement().getLocalName();
		boolean useDefault = BooleanParser.parseBoolean(reader.currentElement().getAttribute("useDef", ""));

		reader.currentElement().next();
		DataModel dataModel = null;

		while (reader.currentElement().isElement(outerName))
		{
			switch (knownElements.indexOf(reader.currentElement().getLocalName()))
			{
			case 8: // dataModel
			{
				dataModel = DataModelReader.readDataModel(reader);
				break;
			}

			default:
				this.skipUnknown(reader.currentElement());
				break;
			}
		}

		// useDef is applied only when a model was found; with no model the flag is dropped.
		if (dataModel != null)
			dataModel.setUseDefault(useDefault);

		return dataModel;
	}

	/**
	 * Reads one layoutNode and, by recursion, the layoutNodes nested in it. Its children list
	 * mixes algorithms, shapes, presOf entries, constraint and rule lists, variable lists, forEach
	 * and choose objects, kept in document order.
	 */
	private LayoutNode3 readLayoutNode() throws Exception
	{
		LayoutNode3 layoutNode = new LayoutNode3();

		layoutNode.setName(reader.currentElement().getAttribute("name", ""));
		layoutNode.setStyleLabel(reader.currentElement().getAttribute("styleLbl", ""));
		// chOrder defaults to "b" before parsing, so a missing attribute gets the same parse as an
		// explicit "b".
		layoutNode.setChildOrder(AttributeParser.parseChildOrder(reader.currentElement().getAttribute("chOrder", "b")));
		layoutNode.setMoveWith(reader.currentElement().getAttribute("moveWith", ""));
		// The list is created before the loop so getChildren is non-null even for a node with no
		// children.
		layoutNode.setChildren(new ArrayList<>());

		while (reader.currentElement().isElement("layoutNode"))
		{
			switch (knownElements.indexOf(reader.currentElement().getLocalName()))
			{
			case 6: // layoutNode
			{
				ListHelper.add(layoutNode.getChildren(), readLayoutNode());
				break;
			}

			case 7: // extLst
			{
				layoutNode.setExtensions(ExtensionReader.read(reader));
				break;
			}

			case 9: // alg
			{
				ListHelper.add(layoutNode.getChildren(), readAlgorithm());
				break;
			}

			case 10: // shape
			{
				ListHelper.add(layoutNode.getChildren(), readShape());
				break;
			}

			case 11: // presOf
			{
				ListHelper.add(layoutNode.getChildren(), readPresentationOf());
				break;
			}

			case 12: // constrLst
			{
				ListHelper.add(layoutNode.getChildren(), readConstraintList());
				break;
			}

			case 13: // ruleLst
			{
				ListHelper.add(layoutNode.getChildren(), readRuleList());
				break;
			}

			case 14: // varLst
			{
				// varLst is accepted only here; forEach, if and else skip it as unknown.
				ListHelper.add(layoutNode.getChildren(), ChildElementReader.readChildren(reader.currentElement()));
				break;
			}

			case 15: // forEach
			{
				ListHelper.add(layoutNode.getChildren(), readForEach());
				break;
			}

			case 16: // choose
			{
				ListHelper.add(layoutNode.getChildren(), readChoose());
				break;
			}

			default:
				skipUnknown(reader.currentElement());
				break;
			}
		}

		return layoutNode;
	}

	/**
	 * A missing type attribute is parsed from an empty string, and a missing rev becomes 0.
	 */
	private Algorithm readAlgorithm() throws Exception
	{
		Algorithm algorithm = new Algorithm();

		algorithm.setType(AttributeParser.parseAlgorithmType(reader.currentElement().getAttribute("type", "")));
		algorithm.setRev(reader.currentElement().getInt("rev", 0));

		while (reader.currentElement().isElement("alg"))
			switch (knownElements.indexOf(reader.currentElement().getLocalName()))
		{
			case 7:
				algorithm.setExtensions(ExtensionReader.read(reader));
				break;
			case 17: // param
			{
				AlgorithmParam param = readAlgorithmParam();
				// The first param of each type is kept and later ones are ignored: params typed
				// "x" with values "1" then "2" store "1".
				if (!algorithm.getParams().containsParam(param.getType()))
					algorithm.getParams().putParam(param.getType(), param.getValue());
				break;
			}
			default:
				skipUnknown(reader.currentElement());
				break;
		}

		return algorithm;
	}

	/**
	 * Reads only the type and val attributes of the current param element, both defaulting to an
	 * empty string.
	 */
	private AlgorithmParam readAlgorithmParam()
	{
		AlgorithmParam param = new AlgorithmParam();
		param.setType(reader.currentElement().getAttribute("type", ""));
		param.setValue(reader.currentElement().getAttribute("val", ""));
		return param;
	}

	/**
	 * Defaults are type "none", rotation 0 degrees (converted through Angle.fromDegrees), z-order
	 * offset 0 and all three flags false.
	 */
	private Shape2 readShape() throws Exception
	{
		Shape2 shape = new Shape2();

		shape.setType(reader.currentElement().getAttribute("type", "none"));
		shape.setRotation(Angle.fromDegrees(reader.currentElement().getDouble("rot", 0.0)));
		shape.setZOrder(reader.currentElement().getInt("zOrderOff", 0));
		shape.setHideGeometry(reader.currentElement().getBoolean("hideGeom", false));
		shape.setLockText(reader.currentElement().getBoolean("lkTxEntry", false));
		shape.setBlipPlaceholder(reader.currentElement().getBoolean("blipPhldr", false));

		shape.setBlip(reader.currentElement().getAttribute("blip", ""));
		// A blip reference is resolved through the reader only when it has text; otherwise the
		// relation stays unset.
		if (StringHelper.hasText(shape.getBlip()))
		{
			shape.getBlip();
			shape.setBlipRelation(reader.resolveTarget(shape.getBlip()));
		}

		while (reader.currentElement().isElement("shape"))
			switch (knownElements.indexOf(reader.currentElement().getLocalName()))
		{
			case 7:
				shape.setExtensions(ExtensionReader.read(reader));
				break;

			case 18:
				// Each adjLst is added as a whole array, so a shape with two adjLst elements gets
				// two add calls.
				shape.add(readAdjustList());
				break;

			default:
				skipUnknown(reader.currentElement());
				break;
		}

		return shape;
	}

	/**
	 * Collects the adj children of one adjLst; an empty list gives an empty array.
	 */
	private AdjustValue[] readAdjustList()
	{
		ArrayList<AdjustValue> adjusts = new ArrayList<AdjustValue>();

		while (reader.currentElement().isElement("adjLst"))
			switch (knownElements.indexOf(reader.currentElement().getLocalName()))
			{
			case 19:
				ListHelper.add(adjusts, readAdjustValue());
				break;

			default:
				skipUnknown(reader.currentElement());
				break;
		}

		return (AdjustValue[]) adjusts.toArray(new AdjustValue[0]);
	}

	/**
	 * A missing idx becomes 0 and a missing val becomes 0.0.
	 */
	private AdjustValue readAdjustValue()
	{
		AdjustValue adjust = new AdjustValue();

		adjust.setIdx(reader.currentElement().getInt("idx", 0));
		adjust.setValue(reader.currentElement().getDouble("val", 0.0));

		return adjust;
	}

	/**
	 * A presOf entry carries only presentation options read from attributes; its children are not
	 * examined here.
	 */
	private PresentationOf readPresentationOf()
	{
		PresentationOf presentOf = new PresentationOf();
		applyPresentationOptions(presentOf.getPresentationOptions());
		return presentOf;
	}

	/**
	 * Shared by presOf, forEach and if. Defaults are axis "none", ptType "all", hideLastTrans
	 * "true", st "1", cnt "0" and step "1". They are given as strings, so missing and present
	 * values take the same parse path.
	 */
	private void applyPresentationOptions(PresentationOptions options)
	{
		options.setAxis(AttributeParser.parseAxis(reader.currentElement().getAttribute("axis", "none")));
		options.setPointType(AttributeParser.parsePointType(reader.currentElement().getAttribute("ptType", "all")));
		options.setHideLastTrans(AttributeParser.parseBoolean(reader.currentElement().getAttribute("hideLastTrans", "true")));
		options.setStart(AttributeParser.parseInt(reader.currentElement().getAttribute("st", "1")));
		options.setCount(AttributeParser.parseInt(reader.currentElement().getAttribute("cnt", "0")));
		options.setStep(AttributeParser.parseInt(reader.currentElement().getAttribute("step", "1")));
	}

	/**
	 * The items list is created first, so a constrLst with no constr children still yields an
	 * empty list.
	 */
	private ConstraintList readConstraintList()
	{
		ConstraintList constraints = new ConstraintList();
		constraints.setItems(new ArrayList<Constraint>());

		while (reader.currentElement().isElement("constrLst"))
			switch (knownElements.indexOf(reader.currentElement().getLocalName()))
			{
			case 20:
				ListHelper.add(constraints.getItems(), readConstraint());
				break;

			default:
				skipUnknown(reader.currentElement());
				break;
		}

		return constraints;
	}

	/**
	 * A missing val becomes 0.0 and a missing fact becomes 1.0. The type/for attributes name what
	 * is constrained, and the refType/refFor attributes name what it refers to.
	 */
	private Constraint readConstraint()
	{
		Constraint constraint = new Constraint();

		constraint.setOperator(AttributeParser.parseOperator(reader.currentElement().getAttribute("op", "none")));
		constraint.setValue(readDoubleAttribute("val", 0.0));
		constraint.setFactor(readDoubleAttribute("fact", 1.0));
		constraint.setTypeFor(this.readTypeFor());
		constraint.setReference(this.readReference());
		return constraint;
	}

	/**
	 * Reads the same four fields as readTypeFor, but from the ref-prefixed attributes, and a
	 * missing refType defaults to "none" instead of an empty string.
	 */
	private ReferenceInfo readReference()
	{
		int refType = AttributeParser.parseRefType(reader.currentElement().getAttribute("refType", "none"));
		int refFor = AttributeParser.parseRefFor(reader.currentElement().getAttribute("refFor", "self"));
		String refForName = reader.currentElement().getAttribute("refForName", "");
		int refPtType = AttributeParser.parseReferencePointType(reader.currentElement().getAttribute("refPtType", "all"));
		return new ReferenceInfo(refType, refFor, refForName, refPtType);
	}

	/**
	 * Missing for defaults to "self" and missing ptType to "all"; type has no default beyond an
	 * empty string.
	 */
	private ReferenceInfo readTypeFor()
	{
		int refType = AttributeParser.parseRefType(reader.currentElement().getAttribute("type", ""));
		int refFor = AttributeParser.parseRefFor(reader.currentElement().getAttribute("for", "self"));
		String refForName = reader.currentElement().getAttribute("forName", "");
		int refPtType = AttributeParser.parseReferencePointType(reader.currentElement().getAttribute("ptType", "all"));
		return new ReferenceInfo(refType, refFor, refForName, refPtType);
	}

	/**
	 * The items list is created first, so a ruleLst with no rule children still yields an empty
	 * list.
	 */
	private RuleList readRuleList()
	{
		RuleList rules = new RuleList();
		rules.setItems(new ArrayList<Rule>());

		while (reader.currentElement().isElement("ruleLst"))
		{
			switch (LayoutDefinitionReader.knownElements.indexOf(reader.currentElement().getLocalName()))
			{
			case 21:
				ListHelper.add(rules.getItems(), readRule());
				break;

			default:
				skipUnknown(reader.currentElement());
				break;
			}
		}

		return rules;
	}

	/**
	 * Every numeric attribute defaults to NaN, unlike constraints where a missing value is 0 and a
	 * missing factor 1. A rule records only its target, with no reference.
	 */
	private Rule readRule()
	{
		Rule rule =new Rule();

		rule.setValue(readDoubleAttribute("val", Double.NaN));
		rule.setFactor(readDoubleAttribute("fact", Double.NaN));
		rule.setMax(readDoubleAttribute("max", Double.NaN));
		rule.setTypeFor(readTypeFor());

		return rule;
	}

	/**
	 * A null default tells a missing attribute from a present one, so only a missing attribute
	 * yields defaultValue. The keywords are compared ignoring case: "INF" gives positive infinity,
	 * "-Inf" negative infinity and "NaN" NaN. Any other text, such as "0.5", goes to
	 * NumberFormatter.parseDouble.
	 */
	private double readDoubleAttribute(String name, double defaultValue)
	{
		String value = reader.currentElement().getAttribute(name, null);
		if (value == null)
			return defaultValue;

		if (MessageFormatter.equals(value, "inf", StringComparison.ORDINAL_IGNORE_CASE))
			return Double.POSITIVE_INFINITY;
		if (MessageFormatter.equals(value, "-inf", StringComparison.ORDINAL_IGNORE_CASE))
			return Double.NEGATIVE_INFINITY;
		if (MessageFormatter.equals(value, "nan", StringComparison.ORDINAL_IGNORE_CASE))
			return Double.NaN;

		return NumberFormatter.parseDouble(value);
	}

	/**
	 * Besides name, ref and presentation options, a forEach takes the same children as a
	 * layoutNode except varLst, and can nest further forEach and choose elements.
	 */
	private ForEach readForEach() throws Exception
	{
		ForEach forEach = new ForEach();

		forEach.setName(reader.currentElement().getAttribute("name", ""));
		forEach.setRef(reader.currentElement().getAttribute("ref", ""));

		applyPresentationOptions(forEach.getPresentationOptions());
		forEach.setChildren(new ArrayList<>());

		while (reader.currentElement().isElement("forEach"))
		{
			switch (knownElements.indexOf(reader.currentElement().getLocalName()))
			{
			case 6: // layoutNode
			{
				ListHelper.add(forEach.getChildren(), readLayoutNode());
				break;
			}

			case 7: // extLst
			{
				forEach.setExtensions(ExtensionReader.read(reader));
				break;
			}

			case 9: // alg
			{
				ListHelper.add(forEach.getChildren(), readAlgorithm());
				break;
			}

			case 10: // shape
			{
				ListHelper.add(forEach.getChildren(), readShape());
				break;
			}

			case 11: // presOf
			{
				ListHelper.add(forEach.getChildren(), readPresentationOf());
				break;
			}

			case 12: // constrLst
			{
				ListHelper.add(forEach.getChildren(), readConstraintList());
				break;
			}

			case 13: // ruleLst
			{
				ListHelper.add(forEach.getChildren(), readRuleList());
				break;
			}

			case 15: // forEach
			{
				ListHelper.add(forEach.getChildren(), readForEach());
				break;
			}

			case 16: // choose
			{
				ListHelper.add(forEach.getChildren(), readChoose());
				break;
			}

			default:
				skipUnknown(reader.currentElement());
				break;
			}
		}

		return forEach;
	}

	/**
	 * Each if child is appended to whens in order. An else child sets otherwise, so a second else
	 * replaces the first.
	 */
	private Choose readChoose() throws Exception
	{
		Choose choose = new Choose();

		choose.setName(reader.currentElement().getAttribute("name", ""));
		choose.setWhens(new ArrayList<When>());

		while (reader.currentElement().isElement("choose"))
			switch (knownElements.indexOf(reader.currentElement().getLocalName()))
		{
			case 22:
				ListHelper.add(choose.getWhens(), readWhen());
				break;

			case 23:
				choose.setOtherwise(readOtherwise());
				break;

			default:
				skipUnknown(reader.currentElement());
				break;
		}

		return choose;

	}

	/**
	 * Reads one if element. The condition comes from func, arg (default "none"), op and val, and
	 * val is kept as the raw string. The body accepts the same children as forEach.
	 */
	private When readWhen() throws Exception
	{
		When when = new When();

		when.setName(reader.currentElement().getAttribute("name", ""));
		applyPresentationOptions(when.getPresentationOptions());

		when.setFunction(AttributeParser.parseFunction(reader.currentElement().getAttribute("func", "")));
		when.setArg(AttributeParser.parseArg(reader.currentElement().getAttribute("arg", "none")));
		when.setOperator(AttributeParser.parseConditionOperator(reader.currentElement().getAttribute("op", "")));
		when.setValue(reader.currentElement().getAttribute("val", ""));

		when.setChildren(new ArrayList<>());

		while (reader.currentElement().isElement("if"))
		{
			switch (LayoutDefinitionReader.knownElements.indexOf(reader.currentElement().getLocalName()))
			{
			case 6: // layoutNode
			{
				ListHelper.add(when.getChildren(), readLayoutNode());
				break;
			}

			case 7: // extLst
			{
				when.setExtensions(ExtensionReader.read(reader));
				break;
			}

			case 9: // alg
			{
				ListHelper.add(when.getChildren(), readAlgorithm());
				break;
			}

			case 10: // shape
			{
				ListHelper.add(when.getChildren(), readShape());
				break;
			}

			case 11: // presOf
			{
				ListHelper.add(when.getChildren(), readPresentationOf());
				break;
			}

			case 12: // constrLst
			{
				ListHelper.add(when.getChildren(), readConstraintList());
				break;
			}

			case 13: // ruleLst
			{
				ListHelper.add(when.getChildren(), readRuleList());
				break;
			}

			case 15: // forEach
			{
				ListHelper.add(when.getChildren(), readForEach());
				break;
			}

			case 16: // choose
			{
				ListHelper.add(when.getChildren(), readChoose());
				break;
			}

			default:
				skipUnknown(reader.currentElement());
				break;
			}
		}

		return when;
	}

	/**
	 * Reads the else branch of a choose, with a name and a body that accepts the same children as
	 * an if.
	 */
	private Otherwise readOtherwise() throws Exception
	{
		Otherwise otherwise = new Otherwise();

		otherwise.setName(reader.currentElement().getAttribute("name", ""));
		otherwise.setChildren(new ArrayList<>());

		while (reader.currentElement().isElement("else"))
		{
			switch (knownElements.indexOf(reader.currentElement().getLocalName()))
			{
			case 6: // layoutNode
			{
				ListHelper.add(otherwise.getChildren(), readLayoutNode());
				break;
			}

			case 7: // extLst
			{
				otherwise.setExtensions(ExtensionReader.read(reader));
				break;
			}

			case 9: // alg
			{
				ListHelper.add(otherwise.getChildren(), readAlgorithm());
				break;
			}

			case 10: // shape
			{
				ListHelper.add(otherwise.getChildren(), readShape());
				break;
			}

			case 11: // presOf
			{
				ListHelper.add(otherwise.getChildren(), readPresentationOf());
				break;
			}

			case 12: // constrLst
			{
				ListHelper.add(otherwise.getChildren(), readConstraintList());
				break;
			}

			case 13: // ruleLst
			{
				ListHelper.add(otherwise.getChildren(), readRuleList());
				break;
			}

			case 15: // forEach
			{
				ListHelper.add(otherwise.getChildren(), readForEach());
				break;
			}

			case 16: // choose
			{
				ListHelper.add(otherwise.getChildren(), readChoose());
				break;
			}

			default:
				skipUnknown(reader.currentElement());
				break;
			}
		}

		return otherwise;
	}	
	
	
	
	/**
	 * The switch cases depend on each name's position here, so new names must be appended:
	 * inserting one shifts every later index and sends elements to the wrong reader.
	 */
	private static final NameIndex knownElements =new NameIndex(new String[] {
	"title",	//	0
	"desc",	//	1
	"catLst",	//	2
	"sampData",	//	3
	"styleData",	//	4
	"clrData",	//	5
	"layoutNode",	//	6
	"extLst",	//	7
	"dataModel",	//	8
	"alg",	//	9
	"shape",	//	10
	"presOf",	//	11
	"constrLst",	//	12
	"ruleLst",	//	13
	"varLst",	//	14
	"forEach",	//	15
	"choose",	//	16
	"param",	//	17
	"adjLst",	//	18
	"adj",	//	19
	"constr",	//	20
	"rule",	//	21
	"if",	//	22
	"else",	//	23
});
	

}
