package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MatchCollection;
import com.belvovio.parser.internal.chart.render.internal.MatchGroups;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.PatternWrapper;
import java.util.ArrayList;

final class EquationFieldFormatter
{
	private ConversionContext context;
	private DocumentSaveVisitor visitor;
	/**
	 * Every node inserted by insertNodeAfter, in insertion order; removeInserted walks this list.
	 */
	private ArrayList<Node> insertedNodes = new ArrayList<Node>();

	private static PatternWrapper fieldCodePattern = new PatternWrapper(
		"EQ\\s*(?:\\\\\\*\\s*jc([0-5]{1}))?\\s*(?:\\\\\\*\\s*\\x22Font\\:(.*)\\x22)?\\s*" + // # Field name and optional font name and size
		"(?:\\\\\\*\\s*hps([0-9]+))?\\s*" + // # Field numerator font size
		"\\\\o\\s*(\\\\a[ldr]{1}\\s*)?" + // # Formula aligment
		"\\(\\\\s\\s*\\\\up\\s*([0-9]+)\\s*" + // # Raise offset
		"\\((.*)\\)\\s*,\\s*(.*)\\)" // # Getting the fraction value
	, 0);

	EquationFieldFormatter(DocumentSaveVisitor visitor, ConversionContext context)
	{
		this.context = context;
		this.visitor = visitor;
	}

	final void applyRun(Run run) throws Exception
	{
		// Codes 10, 11 and 30 rebuild the field itself, and the listed codes 20 to 27, 31, 50, 51
		// and 70 leave the run as it is. Any other code gets an office math equation. The run must
		// carry a FieldResultInfo under key 885 in the converting branches, or the cast yields
		// null and reading its members fails.
		switch (this.context.saveOptions.getSaveFormat())
		{
			case 10:
			case 11:
			case 30: // Restore the equation field
				{
					// The rebuilt nodes go in one after another, directly following the run, in
					// the order buildFieldNodes returns them.
					insertNodesAfter(buildFieldNodes(run), run);
					break;
				}
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 31:
				{
					break;
				}
			case 50:
			case 51:
				{
					break;
				}
			case 70:
				{
					break;
				}
			default:
				{
					insertNodeAfter(buildEquationMath(run), run); // Convert to office math equation
					break;
				}
		}
	}

	final void removeInserted()
	{
		// Detaches each recorded node. The list itself is not emptied here.
		for (Node node : insertedNodes)
		{
			Node current;
			(current = node).remove();
		}
	}

	static void replaceFieldWithResult(FieldRange fieldRange) throws Exception
	{
		FieldResultInfo fieldData = null;
		// A field whose code does not match the pattern exactly once is left untouched.
		if ((fieldData = readFieldInfo(fieldRange)) == null)
		{
			return;
		}

		// The replacement run has empty text and a copy of the field start's attributes plus the
		// parsed info under key 885. It goes in before the field start, so it survives the removal
		// of the field range that follows.
		DocumentBase document = fieldRange.getStart().getDocument();
		RunAttributes attributes = null;
		Run newRun = null;
		(newRun = new Run(document, "", (RunAttributes)((attributes = fieldRange.getStart().getAttributes()).copy()))).getAttributes().put(885, fieldData);

		fieldRange.getStart().getParentNode().insertBefore(newRun, fieldRange.getStart());
		FieldRemover.removeRange(fieldRange.getStart(), true, fieldRange.getEnd(), true, 0);
	}

	private static FieldResultInfo readFieldInfo(FieldRange fieldRange)
	{
		Field field = null;
		field = NumberListParser.findField(fieldRange.getStart(), fieldRange.getSeparator(), fieldRange.getEnd());
		return parseFieldCode(field);
	}

	private static FieldResultInfo parseFieldCode(Field field)
	{
		String fieldCode = field.getFieldCode();

		MatchCollection matches = null;
		// Exactly one match is required; zero matches, or a code that splits into several, gives
		// null.
		if ((matches = fieldCodePattern.match(fieldCode)).getCount() != 1)
		{
			return null;
		}

		MatchGroups groups = matches.get(0).getGroups();
		FieldResultInfo info = new FieldResultInfo();
		if (groups.group(1).isSuccess())
		{
			info.alignment = NumberFormatter.parseInt(groups.group(1).getValue());
		}
		if (groups.group(3).isSuccess())
		{
			info.numeratorSize = NumberFormatter.parseInt(groups.group(3).getValue());
		}
		info.raiseOffset = (NumberFormatter.parseInt(groups.group(5).getValue()) << 1);
		FieldStart start = field.getStart();
		int propertyId = 190;

		FieldStart fieldStart = (start);
		// The denominator size and extraValue come from properties 190 and 390 of the field start,
		// falling back to 0 when unset.
		info.denominatorSize = (Integer)(NumberListParser.getPropertyValue(fieldStart, propertyId, 0));

		start = field.getStart();
		int propertyId2 = 390;

		fieldStart = (start);
		info.extraValue = (Integer)(NumberListParser.getPropertyValue(fieldStart, propertyId2, 0));

		LayoutSource layout;
		// The layout's nodes are expected to follow the field code text in order, so a match index
		// can be mapped back to the run holding that character.
		layout = field.getLayout(0);

		// Group indexes are offsets into the field code, so the numerator and denominator text is
		// split into pieces that keep the formatting of the runs they came from.
		appendTextSegments(groups.group(6).getValue(), groups.group(6).getIndex(), layout, info.numerator());
		appendTextSegments(groups.group(7).getValue(), groups.group(7).getIndex(), layout, info.denominator());
		return info;
	}

	static Node[] buildFieldNodes(Run run)
	{
		FieldResultInfo fieldInfo = (FieldResultInfo)(run.getAttributes().get(885));
		DocumentBase document = run.getDocument();

		Node[] nodes;
		// Six fixed nodes (start, code run, "),", ")", separator, end) plus one run per numerator
		// and denominator segment. Two numerator segments and one denominator segment give an
		// array of 9.
		nodes = new Node[6 + fieldInfo.numerator().getCount() + fieldInfo.denominator().getCount()];
		int nodePos = 0;

		RunAttributes attributes = new RunAttributes();
		attributes.put(190, fieldInfo.denominatorSize);
		AttributeMap attrs;

		// All fixed nodes get their own copy of a shared attribute set, which holds only property
		// 190 with the denominator size.
		nodes[nodePos++] = new FieldStart(document, (RunAttributes)(attrs = attributes).copy(), 49);

		String fieldCode = MessageFormatter.format("EQ \\* jc{0} \\* \"Font:{1}\" \\* hps{2} \\o\\ad(\\s\\up {3}(", fieldInfo.alignment, run.getFont().getNameAscii(), fieldInfo.numeratorSize, fieldInfo.raiseOffset / 2);
		nodes[nodePos++] = new Run(document, fieldCode, (RunAttributes)(attrs = attributes).copy());

		// Segment runs keep their original per-run attributes, so mixed formatting inside the
		// numerator or denominator is preserved.
		for (TextSegment2 item : fieldInfo.numerator())
		{
			nodes[nodePos++] = new Run(document, item.text, (RunAttributes)((RunAttributes)((attrs = item.attributes))).copy());
		}

		nodes[nodePos++] = new Run(document, "),", (RunAttributes)(attrs = attributes).copy());

		for (TextSegment2 item2 : fieldInfo.denominator())
		{
			nodes[nodePos++] = new Run(document, item2.text, (RunAttributes)((RunAttributes)((attrs = item2.attributes))).copy());
		}

		nodes[nodePos++] = new Run(document, ")", (RunAttributes)(attrs = attributes).copy());
		nodes[nodePos++] = new FieldSeparator(document, (RunAttributes)(attrs = attributes).copy(), 49);
		nodes[nodePos] = new FieldEnd(document, (RunAttributes)(attrs = attributes).copy(), 49, true);
		return nodes;
	}

	private static void appendTextSegments(String txt, int offset, LayoutSource layout, RunSink sink)
	{
		int consumed = 0;
		int count;
		for (int remaining = txt.length(); remaining > 0; remaining -= count)
		{
			// The run containing the current character and its start offset turn the absolute
			// field-code position into an index within that run's text.
			Run run = findRunAt(layout, offset + consumed);
			int localOfs = offset + consumed - offsetOf(layout, run);
			TextSegment2 segment = new TextSegment2();

			// A segment stops at whichever comes first, the end of this run or the end of the
			// requested text.
			count = Math.min(run.getText().length() - localOfs, remaining);
			segment.text = run.getText().substring(localOfs, localOfs + count);
			segment.attributes = (RunAttributes)((RunAttributes)((RunAttributes)((run)).getAttributes())).copy();
			sink.add(segment);
			consumed += count;
		}
	}

	private static OfficeMath buildEquationMath(Run run)
	{
		FieldResultInfo fieldData = (FieldResultInfo)(run.getAttributes().get(885));
		DocumentBase doc = run.getDocument();

		// Builds root (MathContent) → MathGroup → an element with the paragraph properties and the
		// run's attributes → two MathArgument children, numerator first, then denominator.
		OfficeMath root = new OfficeMath(doc, new MathContent());

		OfficeMath textElement = new OfficeMath(doc, new MathGroup());
		MathParagraphProps paraProps;
		(paraProps = new MathParagraphProps()).setDisplayMode(1);
		paraProps.setLineBreakMode(3);
		paraProps.setSpacing(0);
		setMathAlignment(paraProps, fieldData.alignment);

		// Passing paraProps here lets appendSpacedMath later reach these same properties through
		// the numerator's parent node.
		OfficeMath modelElement = new OfficeMath(doc, paraProps, run.getAttributes());
		OfficeMath numeratorRoot = new OfficeMath(doc, new MathArgument());
		OfficeMath denominatorRoot = new OfficeMath(doc, new MathArgument());
		modelElement.appendChild(numeratorRoot);
		modelElement.appendChild(denominatorRoot);

		textElement.appendChild(modelElement);
		root.appendChild(textElement);
		root.setDisplay(true);

		// Each side copies the attributes of its own first segment and uses its own font size.
		boolean isNumerator = true;
		appendResultMath(doc, fieldData, numeratorRoot, isNumerator);
		boolean isDenominator = false;
		appendResultMath(doc, fieldData, denominatorRoot, isDenominator);
		return root;
	}

	private static void setMathAlignment(MathParagraphProps paraProps, int alignment)
	{
		MathAlignment alignProps;
		(alignProps = new MathAlignment()).setHorizontalAlignment(alignmentFor(alignment));
		paraProps.getAlignments().add(alignProps);
	}

	private static int alignmentFor(int code)
	{
		// Maps the parsed jc value: 3 gives 1, 4 and 5 give 3, and 0, 1, 2 or an unset value give
		// 2.
		switch (code)
		{
			case 3:
				return 1;
			case 4:
			case 5:
				return 3;
			default:
				return 2;
		}
	}

	private static void appendResultMath(DocumentBase document, FieldResultInfo node, OfficeMath formulaElement, boolean isNumerator)
	{
		// An empty numerator or denominator adds nothing.
		if (isNumerator ? node.numerator().getCount() == 0 : node.denominator().getCount() == 0)
		{
			return;
		}

		RunAttributes fontAttributes;
		String text;

		// The attributes are copied before resizing, so the segment's stored attributes keep their
		// own size.
		if (isNumerator)
		{
			(fontAttributes = (RunAttributes)((RunAttributes)((node.numerator().get(0)).attributes)).copy()).setSize(node.numeratorSize);
			text = node.numerator().getText();
		}
		else
		{
			(fontAttributes = (RunAttributes)((RunAttributes)((node.denominator().get(0)).attributes)).copy()).setSize(node.denominatorSize);
			text = node.denominator().getText();
		}

		// Only jc 1 and 2 get spaced layout; other values become a single math run.
		if ((node.alignment == 1) || (node.alignment == 2)) // Set equal distance between char in math
		{
			appendSpacedMath(document, node, formulaElement, isNumerator, text, fontAttributes);
			return;
		}

		appendMathRun(text, document, fontAttributes, formulaElement);
	}

	private static void appendSpacedMath(DocumentBase document, FieldResultInfo node, OfficeMath formulaElement, boolean isNumerator, String text, RunAttributes fontAttributes)
	{
		// With equal lengths each character becomes its own math run. When the text belongs to the
		// numerator, another alignment entry is also added before every character after the first.
		// "123" over "456" thus adds two more entries to the shared paragraph properties.
		if (node.numerator().getText().length() == node.denominator().getText().length()) // If result strings has same size add spacing each char.
		{
			for (int charPos = 0; charPos < text.length(); charPos++)
			{
				if (charPos > 0 && isNumerator)
				{
					// The numerator argument's parent is the element created with paraProps in
					// buildEquationMath, so this cast returns those properties.
					OfficeMath boxElement = (OfficeMath)(formulaElement.getParentNode());
					MathParagraphProps paraProps = null;
					paraProps = (MathParagraphProps)(boxElement.getMathProperties());
					setMathAlignment(paraProps, node.alignment);
				}
				appendMathRun(text.substring(charPos, charPos + 1), document, fontAttributes, formulaElement);
			}
		}
		else // If result strings has different size, need to add spacing for largest string
		{
			// Unequal lengths keep one run per side and widen only the shorter side through
			// kerning.
			fontAttributes.setKerning(computeSpacing(node, isNumerator));
			appendMathRun(text, document, fontAttributes, formulaElement);
		}
	}

	private static int computeSpacing(FieldResultInfo node, boolean isNumerator)
	{
		// Compares the two sides' approximate widths as character count times font size. A
		// positive difference means the denominator is wider.
		double lengthDiff = (double)(node.denominator().getText().length() * node.denominatorSize) - (double)(node.numerator().getText().length() * node.numeratorSize);
		int spacingCoef = (node.alignment == 1) ? 5 : 4;
		int textLen = isNumerator ? node.numerator().getText().length() : node.denominator().getText().length();

		// The integer division happens before multiplying. For numerator "1" and denominator
		// "100", both size 20, with jc 2: diff = 60 - 20 = 40, and 40 / 1 * 4 = 160.
		int spacingValue = ((int)(Math.abs(lengthDiff)) / textLen) * spacingCoef;
		// Only the narrower side gets the spacing; in the example above the numerator gets 160 and
		// the denominator gets 0.
		return (lengthDiff > 0 && isNumerator) || (lengthDiff < 0 && !isNumerator) ? spacingValue : 0;
	}

	private static void appendMathRun(String text, DocumentBase doc, RunAttributes attrs, OfficeMath parentMath)
	{
		Run run = new Run(doc, text, attrs);
		// Each text piece is wrapped in its own OfficeMath node before being attached to the
		// parent argument.
		OfficeMath mathRun = new OfficeMath(doc, new MathWrapper(8));
		parentMath.appendChild(mathRun);
		mathRun.appendChild(run);
	}

	private static Run findRunAt(LayoutSource layout, int pos)
	{
		int offset = 0;
		for (Node node2 : layout)
		{
			Node node = node2;
			// Non-run nodes still advance the offset, but only a node of type 21 is returned. The
			// first one whose span reaches past pos wins.
			if (offset + node.getTextLength() > pos && node.getNodeType() == 21)
			{
				return (Run)(node);
			}
			offset = offset + node.getTextLength();
		}

		// When no run covers pos, the first Run under the layout root is used instead.
		return NodeUtils.findNodeOfType(layout.getRoot().getNode(), Run.class);
	}

	private static int offsetOf(LayoutSource layout, Run run)
	{
		int offset = 0;
		for (Node node2 : layout)
		{
			Node node = node2;
			// Offsets are summed the same way as in findRunAt, so the two agree on where a run
			// starts; an unknown run yields 0.
			if (node == run)
			{
				return offset;
			}
			offset = offset + node.getTextLength();
		}

		return 0;
	}

	private void insertNodesAfter(Node[] nodes, Node afterNode) throws Exception
	{
		for (Node node : nodes)
		{
			insertNodeAfter(node, afterNode);
			// Each node becomes the anchor for the next, so the array order is kept in the
			// document.
			afterNode = node;
		}
	}

	private void insertNodeAfter(Node node, Node afterNode) throws Exception
	{
		afterNode.getParentNode().insertAfter(node, afterNode);
		// Recorded before visiting, so removeInserted can detach it even if the visitor throws.
		ListHelper.add(insertedNodes, node);
		// The save visitor processes the new node right away, as part of the pass that is already
		// running.
		node.accept(visitor);
	}
}
