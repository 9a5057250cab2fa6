package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.c.a.w.ref.Ref;
import com.belvovio.parser.internal.chart.render.internal.MathUtils;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

/**
 * Paragraph property collector.
 */
final class ImageCollector
{
	private OdtExportVisitor exporter;



	private boolean columnLayout;
	private boolean pageLayout;

	/**
	 * Initializes a new paragraph property collector.
	 *
	 * @param exporter Owning exporter.
	 */
	ImageCollector(OdtExportVisitor exporter)
	{
		this.exporter = exporter;
		this.pageLayout = false;
		this.columnLayout = false;
	}

	private ParagraphProperties3 properties;

	private boolean inWrite;

	/**
	 * Writes paragraph properties to current context.
	 *
	 * @param node         Document node.
	 * @param overrideAttr Overridden attributes.
	 * @param inherited    If set to <see langword="true"/> properties are inherited from previous entity.
	 */
	final void writeParagraph(DocumentNode node, AttributeMap overrideAttr, boolean inherited)
	{
		// True only while writeParagraph runs.
		this.inWrite = true;

		Writer2 writer = exporter.getWriter();
		// A fresh properties object per call keeps values and changeCount from leaking between
		// nodes.
		this.properties = new ParagraphProperties3();
		// The first pass uses the override attributes. If that leaves a style, its attributes are
		// applied on top: fields set again replace earlier values, and both passes add to
		// changeCount.
		applyProperties(node, overrideAttr, inherited);
		if (this.properties.getStyle() != null)
		{
			AttributeMap styleAttributes = this.properties.getStyle().getAttributes();
			applyProperties(node, styleAttributes, inherited);
		}

		boolean legacyStyle = isStandardStyle(node);

		boolean needsProperties;
		if ((needsProperties = needsProperties(inherited, legacyStyle)))
			writeProperties(node, inherited, writer, legacyStyle);

		// Each step receives whether style:paragraph-properties is already open and returns
		// whether it is open afterwards. The element is closed only when one of them opened it, so
		// a node with no properties, tab stops or drop cap writes no element.
		if (writeDropCap(node, writeTabStops(node, needsProperties) || needsProperties))
			writer.writeElement("style:paragraph-properties");

		this.inWrite = false;
	}

	private boolean isStandardStyle(DocumentNode node)
	{
		Style style = NodeUtils.castNode(node, Style.class);
		// Applies only when the legacy compatibility flag is on and the node is a style that is
		// Normal by identifier or named "Standard".
		return exporter.getDocument().getCompatSettings().legacyFlag && style != null && (style.getStyleIdentifier() == StyleIdentifier.NORMAL || "Standard".equals(style.getName()));
	}

	private void writeProperties(DocumentNode node, boolean inherited, Writer2 writer, boolean legacyStyle)
	{
		writer.startElement("style:paragraph-properties");

		writer.writeAttribute("style:text-autospace", this.properties.textAutospace);

		writer.writeAttribute("fo:text-align", this.properties.textAlign);
		writer.writeAttribute("fo:text-align-last", this.properties.textAlignLast);

		writeBreakBefore(node, writer);

		writer.writeAttribute("fo:background-color", this.properties.getBackgroundColor());

		writer.writeAttribute("fo:text-indent", this.properties.textIndent);

		writeLineHeight(writer);
		writeBorders();

		writer.writeAttribute("fo:keep-with-next", this.properties.keepWithNext);
		writer.writeAttribute("fo:keep-together", this.properties.keepTogether);

		// The legacy standard style always gets two-line orphan and widow control, even without
		// the widow control flag.
		if (this.properties.widowControl || legacyStyle)
		{
			writer.writeAttribute("fo:orphans", "2");
			writer.writeAttribute("fo:widows", "2");
		}

		writer.writeAttribute("style:writing-mode", this.properties.getWritingMode());
		writer.writeAttribute("text:number-lines", this.properties.numberLines);
		writer.writeAttribute("text:line-number", this.properties.lineNumber);
		writer.writeAttribute("style:snap-to-layout-grid", this.properties.snapToLayoutGrid);
		writer.writeAttribute("style:punctuation-wrap", this.properties.punctuationWrap);

		writer.writeAttribute("fo:hyphenation-ladder-count", this.properties.hyphenationLadderCount);

		writer.writeAttribute("style:vertical-align", this.properties.getVerticalAlign());

		int tabStopDistance = exporter.getDocument().getCompatSettings().tabStopDistance;
		// The tab-stop distance is written only for inherited properties; 0 and 1134 are left out.
		if (inherited && tabStopDistance != 0 && tabStopDistance != 1134)
			writer.writeAttribute("style:tab-stop-distance", exporter.toLength(tabStopDistance));

		writer.writeAttribute("style:page-number", this.properties.pageNumber);
	}

	private void writeBorders()
	{
		BorderHelper borders = this.properties.getBorders();
		// When all border widths match, a single fo:padding taken from the first border replaces
		// the four per-side paddings; writePadding then writes nothing.
		if (borders.hasMatchingWidths())
		{
			Border border = borders.getFirstBorder();
			if (border != null)
				exporter.getWriter().writeAttribute("fo:padding", exporter.toLength(NodeUtils.roundToInt((double) border.getDistance())));
		}

		writeSide("top");
		writeSide("bottom");
		writeSide("left");
		writeSide("right");

		exporter.finishBorders(borders);
	}

	/**
	 * The order per side is padding, border, margin, and then the exporter's own side output.
	 */
	private void writeSide(String side)
	{
		writePadding(side);
		writeBorder(side);
		writeMargin(side);
		exporter.writeBorderSide(this.properties.getBorders(), side);
	}

	private void writeBorder(String side)
	{
		Border border = this.properties.getBorders().getBorder(side);
		if (border != null)
		{
			String value = BorderHelper.isVisibleBorder(border) ? exporter.borderToString(border) : "none";
			exporter.getWriter().writeAttribute(MessageFormatter.format("fo:border-{0}", side), value);
		}
	}

	private void writePadding(String side)
	{
		if (this.properties.getBorders().hasMatchingWidths())
			return;

		Border b = this.properties.getBorders().getBorder(side);
		if (b != null)
		{
			String value = exporter.toLength(NodeUtils.roundToInt((double) b.getDistance()));
			exporter.getWriter().writeAttribute(MessageFormatter.format("fo:padding-{0}", side), value);
		}
	}

	private void writeMargin(String side)
	{
		exporter.getWriter().writeAttribute(MessageFormatter.format("fo:margin-{0}", side), getMargin(side));
	}

	private String getMargin(String side)
	{
		int value = this.properties.getMarginOf(side);
		return exporter.toLength(value);
	}

	private void writeLineHeight(Writer2 writer)
	{
		// Rule 0 maps to a minimum height and any other rule to fo:line-height. The value comes
		// from formatLineSpacing.
		String attributeName = this.properties.lineSpacingRule == 0 ? "style:line-height-at-least" : "fo:line-height";
		writer.writeAttribute(attributeName, this.properties.lineSpacingValue);
	}

	private boolean needsProperties(boolean inherited, boolean legacyStyle)
	{
		// Uses non-short-circuit |, so every operand is evaluated; none of them has a side effect.
		return this.properties.changeCount > 0 | this.pageLayout | this.columnLayout | this.properties.widowControl | legacyStyle | inherited;
	}

	private void writeBreakBefore(DocumentNode node, Writer2 writer)
	{
		Object objReportCellMerge = null;
		// The cell-merge attribute (2350) is read only for paragraphs. It counts when it is an
		// Integer greater than 0.
		boolean reportCellMerge = (objReportCellMerge = (node instanceof Paragraph) ? exporter.getContext().getContainer().getAttr(2350) : null) != null && ((Integer)objReportCellMerge).intValue() > 0;

		// & binds tighter than ||, so page layout always forces a page break, and column layout
		// forces one only when the cell-merge attribute is absent. With a cell merge, column
		// layout gives a column break and keeps any explicit break already set.
		if (this.pageLayout || this.columnLayout & !reportCellMerge)
		{
			this.properties.breakBefore = "page";
		}
		else if (this.columnLayout & reportCellMerge)
		{
			if (this.properties.breakBefore == null)
				this.properties.breakBefore = "column";
		}

		writer.writeAttribute("fo:break-before", this.properties.breakBefore);
	}

	private boolean writeDropCap(DocumentNode node, boolean inherited)
	{
		String dropCapAttr = this.properties.dropCapLines;
		if (dropCapAttr != null || this.properties.dropCapDistance != null)
		{
			// The drop cap opens the properties element itself when nothing before it did.
			if (!inherited)
				exporter.getWriter().startElement("style:paragraph-properties");

			String textLengthAttr = null;
			if (node instanceof Paragraph)
			{
				// Calculate text length for attribute.
				int textLength = 0;
				for (Run t : NodeUtils.castNode(node, Paragraph.class).getRuns())
					textLength += t.getText().length();
				// style:length is at least 1. It counts the text of every run, and non-paragraph
				// nodes get no length.
				textLength = textLength > 0 ? textLength : 1; // If for some reason it is 0, set to 1.

				textLengthAttr = Integer.toString(textLength);
			}

			exporter.getWriter().writeElementAttributes(

					"style:drop-cap",

					"style:lines", dropCapAttr != null ? dropCapAttr : "1",
					"style:distance", this.properties.dropCapDistance,
					"style:length", textLengthAttr);

			return true;
		}

		// With no drop cap, the caller's open state is passed through unchanged.
		return inherited;
	}

	/**
	 * Writes tab stops.
	 *
	 * @param node      Document node.
	 * @param inherited If set to <see langword="true"/> properties are inherited from previous entity.
	 */
	private boolean writeTabStops(DocumentNode node, boolean inherited)
	{
		TabStopCollection nodeTabStops = new TabStopCollection();
		TabStopCollection runTabStops = null;

		Paragraph paragraph = NodeUtils.castNode(node, Paragraph.class);
		if (paragraph != null)
		{
			Paragraph p = paragraph;

			runTabStops = paragraph.getRun(0).getParaProps().getTabStops();

			nodeTabStops = collectTabStops(p);
		}

		// Use list or style tab stop list if node does not have it's own tab stop list.
		if (nodeTabStops == null || nodeTabStops.getCount() == 0)
			nodeTabStops = this.properties.tabStops;

		// If there is no effective tab list to write nothing.
		if (nodeTabStops == null || nodeTabStops.getCount() == 0)
			return false;

		int runStopCount = 0;
		boolean firstStop = true;

		// Write in node tab stops in order.
		for (int nodeStopCount = 0; nodeStopCount < nodeTabStops.getCount(); nodeStopCount++)
		{
			TabStop nodeStop = nodeTabStops.get(nodeStopCount);
			int nodePosition = nodeStop.getPositionTwips();

			// Write run stops up to node stop.
			if (runTabStops != null)
			{
				while (runStopCount < runTabStops.getCount() && runTabStops.get(runStopCount).getPositionTwips() <= nodePosition)
				{
					TabStop runStop = runTabStops.get(runStopCount++);
					if (runStop.getPositionTwips() < nodePosition)
						firstStop = writeTabStop(runStop, firstStop, inherited);
				}
			}

			// All run stops passed, write node stop.
			firstStop = writeTabStop(nodeStop, firstStop, inherited);
		}

		// Write remaining run tab stops.
		while (runTabStops != null && runStopCount < runTabStops.getCount())
			firstStop = writeTabStop(runTabStops.get(runStopCount++), firstStop, inherited);

		// If at least one tab stop has been written close the tab stop list.
		if (!firstStop)
		{
			exporter.getWriter().writeElement("style:tab-stops");
			return true;
		}

		return false;
	}

	/**
	 * Collects tab stops for the paragraph from AbsolutePositionTab.
	 *
	 * @param p Paragraph.
	 * @return Tab stops.
	 */
	private static TabStopCollection collectTabStops(Paragraph p)
	{
		TabStopCollection tabStops = new TabStopCollection();

		// Node type 26 holds the special characters.
		NodeCollection specialChars = p.getChildNodes(26, false);
		for (Object child : specialChars)
		{
			SpecialChar sc = (SpecialChar)child;

			AbsolutePositionTab absPosTab = NodeUtils.castNode(sc, AbsolutePositionTab.class);
			if (absPosTab != null && absPosTab.getAlignment() != 0)
				tabStops.add(new TabStop(StyleConverter.getTabIndent(p, absPosTab), StyleConverter.toAlignmentCode(absPosTab.getAlignment()), StyleConverter.toLeaderCode(absPosTab.getLeaderChar())));
		}

		return tabStops;
	}

	/**
	 * Writes the specified tab stop.
	 *
	 * @param stop      Tab stop.
	 * @param first     if set to <see langword="true"/> add open tag.
	 * @param inherited If set to <see langword="true"/> properties are inherited from previous entity.
	 * @return Boolean to put into 'first' variable.
	 */
	private boolean writeTabStop(TabStop stop, boolean first, boolean inherited)
	{
		int alignment = stop.getAlignment();

		// A stop whose alignment has no style name is skipped and returns first unchanged. The
		// opening tags are therefore deferred to the next stop that can be written.
		if (EnumConverter.toStyleName(alignment, exporter.getWarningCallback()) == null)
			return first;

		Writer2 writer = exporter.getWriter();

		if (first)
		{
			// When inherited is false, the paragraph-properties element is not open yet and must
			// be opened before the tab-stops child.
			if (!inherited)
				writer.startElement("style:paragraph-properties");
			writer.startElement("style:tab-stops");
		}

		writer.writeElementAttributes(

				"style:tab-stop",

				"style:type", EnumConverter.toStyleName(alignment, exporter.getWarningCallback()),
				"style:leader-style", EnumConverter.toLeaderStyle(stop.getLeader()),
				"style:leader-text", EnumConverter.toLeaderText(stop.getLeader()),

				"style:char", alignment == 3 ? "," : null,
				"style:position", exporter.toLength(stop.getPositionTwips() - this.properties.baseIndent));

		return false;
	}

	/**
	 * Applies all properties available in the specified node.
	 *
	 * @param node         Document node.
	 * @param overrideAttr Attributes to apply.
	 * @param inherited    If set to <see langword="true"/> properties are inherited from previous entity.
	 */
	private void applyProperties(DocumentNode node, AttributeMap overrideAttr, boolean inherited)
	{
		this.properties.baseIndent = getIndent(node);

		AttributeMap directProps = resolveStyleProperties(node, overrideAttr, inherited);

		ParagraphFormat format = getParagraphFormat2(node);

		// Apply all properties and count how many need export.
		for (int i = 0; i < directProps.getCount(); i++)
		{
			Object value = directProps.getValueAt(i);
			if (value != null)
				if (applyProperty(node, directProps, inherited, directProps.getKeyAt(i), value))
					this.properties.changeCount++;
		}

		applyPageNumbering(node); // page-number, text:number-lines, text:line-number
		applyAlignment(node, format); // fo:text-align, fo:text-align-last

		applyAutoSpaceBefore(node);
		applyAutoSpaceAfter(node);

		// Runs after the auto-spacing steps, so a frame paragraph with text frame mode 2 always
		// ends with zero spacing.
		if (isFrameParagraph(NodeUtils.castNode(node, Paragraph.class)))
		{
			this.properties.setSpaceBefore(0);
			this.properties.setSpaceAfter(0);
		}
	}

	/**
	 * The first handler that returns true stops the chain. A handler may store a value and still
	 * return false (auto spacing, drop cap), which leaves it uncounted and lets the switch below
	 * run.
	 */
	private boolean applyProperty(DocumentNode node, AttributeMap directProps, boolean inherited, int key, Object value)
	{
		if (applyIndentProperty(node, key, value))
			return true;

		if (applyFlagProperty(node, inherited, key, value))
			return true;

		if (applyValue(key, value))
			return true;

		if (applyExtraProperty(directProps, key, value))
			return true;

		switch (key)
		{
			case 1022:
			case 1030:
			case 1070:
			case 1080:
			case 1100:
			case 1125:
			case 1145:
			case 1155:
			case 1165:
			case 1175:
			case 1205:
			case 1225:
			case 1250:
			case 1270:
			case 1390:
			case 1400:
			case 1440:
			case 1585:
			case 1590:
			case 1592:
			case 1593:
			case 1594:
			case 1595:
			case 1610:
			case 1620:
			case 1630:
			case 1640:
				exporter.reportUnsupported(key, "paragraph", true, false);
				break;

			case 1580:
				exporter.reportUnsupported(key, "paragraph", false, true);
				break;

			case 1060: // page break before
				this.properties.breakBefore = ((Boolean)value).booleanValue() ? "page" : "auto";
				return true;

			case 1130: // line numbers
				applyLineNumbers(value);
				return true;

			case 1260: // snap to grid
				if (((Boolean)value).booleanValue())
				{
					this.properties.snapToLayoutGrid = "true";
					return true;
				}
				return false;

			case 1470: // widow control
				if (((Boolean)value).booleanValue())
				{
					this.properties.widowControl = true;
					return true;
				}
				return false;

			case 1560: // writing mode
				this.properties.setWritingMode(((Boolean)value).booleanValue() ? "rl-tb" : "lr-tb");
				return true;

			case 10010:
				this.properties.setCommentInfo((CommentInfo)value);
				break;
		}

		return false;
	}

	private boolean applyExtraProperty(AttributeMap overrideProps, int key, Object value)
	{
		switch (key)
		{
			case 1450: // drop cap lines
				this.properties.dropCapLines = Integer.toString(((Integer)value).intValue());
				break;

			case 1460: // shading
				this.properties.setBackgroundColor(StyleConverter.getShadingHex((Shading)value));
				return this.properties.getBackgroundColor() != null;

			case 1500: // drop cap distance, only used together with drop cap lines
				// Distance is kept only when the same map also holds drop cap lines (1450).
				if (overrideProps.hasKey(1450))
					this.properties.dropCapDistance = exporter.toLength((Integer)value);
				break;
			default:
				break;
		}

		return false;
	}

	/**
	 * Applies simple value properties from WordAttrCollection collection of paragraph properties.
	 *
	 * @param key   Key of WordAttr property in the collection.
	 * @param value Value to be applied.
	 * @return <see langword="true"/> if the specified property was recognized and mapped to an ODT attribute.
	 */
	private boolean applyValue(int key, Object value)
	{
		return this.properties.applyValue(key, value);
	}

	/**
	 * Applies indent property from WordAttrCollection collection of paragraph properties.
	 *
	 * @param node  Document node.
	 * @param key   Key of WordAttr property in the collection.
	 * @param value Value to be applied.
	 * @return <see langword="true"/> if the specified property was recognized and mapped to an ODT attribute.
	 */
	private boolean applyIndentProperty(DocumentNode node, int key, Object value)
	{
		switch (key)
		{
			case 1020: // alignment
				this.properties.alignmentSet = true;
				this.properties.alignmentValue = ((Integer)value).intValue();
				return true;

			case 1150: // left indent
				applyIndent(node, value, 1150); return true;

			case 1160: // right indent
				applyIndent(node, value, 1160); return true;

			case 1170: // first line indent
				applyTextIndent(node, value); return true;

			case 1510: // vertical alignment
				this.properties.setVerticalAlign(EnumConverter.toVerticalAlign(((Integer)value).intValue()));
				return true;

			default:
				return false;
		}
	}

	/**
	 * Applies flag-like property from WordAttrCollection collection of paragraph properties to user agent.
	 *
	 * @param node      Document node.
	 * @param key       Key of WordAttr property in the collection.
	 * @param inherited If set to <see langword="true"/> properties are inherited from previous entity.
	 * @param value     Value to be applied.
	 * @return <see langword="true"/> if the specified property was recognized and mapped to an ODT attribute.
	 */
	private boolean applyFlagProperty(DocumentNode node, boolean inherited, int key, Object value)
	{
		boolean isNormal = node instanceof Style && "Normal".equals(((Style)node).getName());
		switch (key)
		{
			case 1040: // keep together
				Ref<String> rKT = new Ref<String>(this.properties.keepTogether);
				applyKeepFlag(value, isNormal, rKT);
				this.properties.keepTogether = rKT.get();
				return true;

			case 1050: // keep with next
				Ref<String> rKWN = new Ref<String>(this.properties.keepWithNext);
				applyKeepFlag(value, isNormal, rKWN);
				this.properties.keepWithNext = rKWN.get();
				return true;

			case 1090: // punctuation compression
				if (((Boolean)value).booleanValue())
				{
					return false;
				}
				else
				{
					this.properties.punctuationWrap = "simple";
					return true;
				}

			case 1140: // list tab stops
				applyTabStopList(value); return true;

			case 1200: // space before
				this.properties.setSpaceBefore(((Integer)value).intValue());
				return true;

			case 1210: // automatic space before
				this.properties.autoSpaceBefore = ((Boolean)value).booleanValue();
				return false;

			case 1220: // space after
				if (inherited)
					return false;
				applySpaceBefore(node, value);
				return true;

			case 1230: // automatic space after
				this.properties.autoSpaceAfter = ((Boolean)value).booleanValue();
				return false;

			case 1240:
				this.properties.textAutospace = ((Boolean)value).booleanValue() ? "ideograph-alpha" : "none";
				return true;

			case 1410: // hyphenation
				if (!((Boolean)value).booleanValue())
				{
					return false;
				}
				else
				{
					this.properties.hyphenationLadderCount = "no-limit";
					return true;
				}
			case 1650: // line spacing
				applyLineSpacing(node, value);
				return true;

			default:
				return false;
		}
	}

	/**
	 * Determines whether the paragraph lies in a shape or text frame whose frame mode is 2.
	 *
	 * @param paragraph the paragraph
	 * @return <see langword="true"/> if the paragraph spacing must be reset.
	 */
	private static boolean isFrameParagraph(Paragraph paragraph)
	{
		if (paragraph != null)
		{
			Paragraph p = paragraph;
			if (paragraph.getParentShape() instanceof Shape || OdtExportVisitor.isTextFrame(paragraph))
				if (paragraph.getParagraphFormat() != null && paragraph.getParagraphFormat().getTextFrameMode() == 2)
					return true;
		}

		return false;
	}

	/**
	 * Applies the automatic space after.
	 *
	 * @param node the node
	 */
	private void applyAutoSpaceAfter(DocumentNode node)
	{
		int autoSpaceAfter = 280;

		// Integer.MIN_VALUE marks spacing that has been cleared. The check keeps a second pass
		// from clearing it again and decrementing twice. Auto space is dropped after the last
		// paragraph and otherwise set to 280.
		if (!this.properties.autoSpaceAfter || this.properties.getSpaceAfter() == Integer.MIN_VALUE)
			return;

		Paragraph paragraph = NodeUtils.castNode(node, Paragraph.class);
		if (paragraph != null && paragraph.getNext() == null)
		{
			this.properties.setSpaceAfter(Integer.MIN_VALUE);
			this.properties.changeCount--;
		}
		else
		{
			this.properties.setSpaceAfter(autoSpaceAfter);
		}
	}

	/**
	 * Applies the automatic space before.
	 *
	 * @param node the node
	 */
	private void applyAutoSpaceBefore(DocumentNode node)
	{
		int autoSpaceBefore = 280;

		// Same rule as auto space after: the first paragraph gets no auto space before, and others
		// get 280.
		if (!this.properties.autoSpaceBefore || this.properties.getSpaceBefore() == Integer.MIN_VALUE)
			return;

		Paragraph paragraphAuto = NodeUtils.castNode(node, Paragraph.class);
		if (paragraphAuto != null && paragraphAuto.getPrevious() == null)
		{
			this.properties.setSpaceBefore(Integer.MIN_VALUE);
			this.properties.changeCount--;
		}
		else
		{
			this.properties.setSpaceBefore(autoSpaceBefore);
		}
	}

	/**
	 * Returns the appropriate ParagraphFormat instance based on node type.
	 *
	 * @param node Paragraph node.
	 * @return ParagraphFormatting instance if node is Paragraph or Style.
	 */
	private static ParagraphFormat getParagraphFormat2(DocumentNode node)
	{
		if (node instanceof Paragraph)
			return NodeUtils.castNode(node, Paragraph.class).getParagraphFormat();
		if (node instanceof Style)
			return NodeUtils.castNode(node, Style.class).getParagraphFormat();
		return null;
	}

	/**
	 * Applies the keep flag.
	 *
	 * @param value    the value
	 * @param isNormal the is normal
	 * @param keepFlag the keep flag
	 */
	private void applyKeepFlag(Object value, boolean isNormal, Ref<String> keepFlag)
	{
		// The style named "Normal" never gets a keep flag; a false value is not exported either.
		if (((Boolean)value).booleanValue() && !isNormal)
			keepFlag.set("always");
		else
			this.properties.changeCount--;
	}

	/**
	 * Applies the tab stop list.
	 *
	 * @param value the value
	 */
	private void applyTabStopList(Object value)
	{
		if (value != null && ((TabStopCollection)value).getCount() != 0)
			this.properties.tabStops = (TabStopCollection)value;
		// Always decremented, so list tab stops never count as a change on their own. They are
		// stored only when the collection is non-empty.
		this.properties.changeCount--;
	}

	/**
	 * Applies the line spacing.
	 *
	 * @param node  the node
	 * @param value the value
	 */
	private void applyLineSpacing(DocumentNode node, Object value)
	{
		LineSpacing lineSpacing = (LineSpacing)value;
		this.properties.lineSpacingRule = lineSpacing.getRule();

		Paragraph paragraph = NodeUtils.castNode(node, Paragraph.class);
		Style style = NodeUtils.castNode(node, Style.class);
		ParagraphProperties paraProps;

		// Line spacing is stored only for paragraphs or styles, and for a paragraph only when it
		// lacks attribute 1330. Otherwise lineSpacingValue stays unset.
		boolean spacingLineOverriden = paragraph != null && (paraProps = paragraph.getParaProps()).hasAttr(1330);
		boolean legacyStyle = paragraph != null || style != null;

		if (!spacingLineOverriden && legacyStyle)
			this.properties.lineSpacingValue = formatLineSpacing(lineSpacing);
		else
			this.properties.changeCount--;
	}

	/**
	 * Applies the text indent.
	 *
	 * @param node  the node
	 * @param value the value
	 */
	private void applyTextIndent(DocumentNode node, Object value)
	{
		boolean spacingSpecified;
		Paragraph paragraph;
		spacingSpecified = (paragraph = NodeUtils.castNode(node, Paragraph.class)) != null && paragraph.getParaProps().getAttr(1170) != null && !paragraph.getParagraphFormat().isHeading();

		// A negative first-line indent on a list item is dropped unless the paragraph sets 1170
		// itself and is not a heading.
		if (paragraph != null && ((Integer)value).intValue() < 0 && paragraph.isListItem() && !spacingSpecified)
		{
			this.properties.changeCount--;
		}
		else
		{
			this.properties.textIndent = exporter.toLength(((Integer)value).intValue());
		}
	}

	/**
	 * Applies line-indent (fo:margin-left or fo:margin-right).
	 *
	 * @param node  the node
	 * @param value the value
	 * @param key   the indent key
	 */
	private void applyIndent(DocumentNode node, Object value, int key)
	{
		Paragraph paragraph = null;
		// Apply indent to the paragraph.
		if (shouldApplyIndent(paragraph = NodeUtils.castNode(node, Paragraph.class), key))
		{
			setIndent(key, ((Integer)value).intValue());
			markCellParagraph(node);
			return;
		}

		this.properties.changeCount--;
	}

	private void setIndent(int key, int value)
	{
		switch (key)
		{
			case 1150:
				this.properties.setLeftIndent(value);
				return;

			case 1160:
				this.properties.setRightIndent(value);
				return;

			default:
				// Only 1150 and 1160 are passed in by the callers shown.
				throw new IllegalStateException(MessageFormatter.format("Invalid indent key '{0}'.", key));
		}
	}

	/**
	 * Gets the paragraph indent available in the specified node.
	 *
	 * @param node Document node.
	 * @return Indent value.
	 */
	private static int getIndent(DocumentNode node)
	{
		// Lookup order is the direct attribute, then run 0 for load format 60, then the inherited
		// value, then 0.
		Object value;
		if ((value = node.getDirectParaAttr(1160)) != null)
			return ((Integer)value).intValue();

		// Documents of load format 60 take the indent from the paragraph's first item.
		Paragraph paragraph = NodeUtils.castNode(node, Paragraph.class);
		Document document;
		if (paragraph != null && (document = NodeUtils.castNode(paragraph.getDocument(), Document.class)) != null && document.getOriginalLoadFormat() == 60)
			return (value = paragraph.getRun(0).getParaAttr(1160, 0)) != null ? ((Integer)value).intValue() : 0;

		// Try to use inherited indent if available.
		if ((value = node.fetchInheritedParaAttr(1160)) != null)
			return ((Integer)value).intValue();

		// Default indent.
		return 0;
	}

	private static boolean shouldApplyIndent(Paragraph paragraph, int key)
	{
		boolean indentSpecified;
		indentSpecified = paragraph != null && paragraph.getParaProps().getAttr(key) != null && !paragraph.getParagraphFormat().isHeading();

		// A list item takes the indent from its list start when the start has the key and the item
		// has no own non-heading value.
		if (paragraph != null && paragraph.isListItem() && paragraph.getListStart(false).getParaProps().getAttr(key) != null && !indentSpecified)
			return false;

		return true;
	}

	/**
	 * Applies the line numbering flag.
	 *
	 * @param value the value
	 */
	private void applyLineNumbers(Object value)
	{
		if (!((Boolean)value).booleanValue())
		{
			this.properties.numberLines = "true";
			return;
		}

		ContentContainer sectionContainer;
		Object sectionRestartLineNumbers;
		if ((sectionRestartLineNumbers = (sectionContainer = exporter.getDocument().getFirstSection().getContainer()).getAttr(2120)) != null && ((Integer)sectionRestartLineNumbers).intValue() != 0)
			this.properties.numberLines = "false";
		else
			this.properties.changeCount--;
	}

	/**
	 * Applies the space after, unless the following paragraph already has a space before at least as large.
	 *
	 * @param node  the node
	 * @param value the value
	 */
	private void applySpaceBefore(DocumentNode node, Object value)
	{
		Paragraph paragraph;

		if ((paragraph = NodeUtils.castNode(node, Paragraph.class)) != null)
		{
			Paragraph next;
			if ((next = NodeUtils.castNode(paragraph.getNext(), Paragraph.class)) == null)
			{
				// No following paragraph, write the spacing as is.
				this.properties.setSpaceAfter(((Integer)value).intValue());
				markCellParagraph(paragraph);
			}
			else
			{
				Object nextSpaceBefore = next.getParaProps().get(1200);
				// When the next paragraph uses automatic space before, 280 stands in for its
				// explicit value.
				if (nextSpaceBefore != null && next.getParaProps().getSpaceBeforeAuto())
					nextSpaceBefore = 280;

				// Space after is omitted when the next paragraph's space before is at least as
				// large. For example, 240 after followed by 280 before writes nothing.
				if (nextSpaceBefore != null && ((Integer)nextSpaceBefore).intValue() >= ((Integer)value).intValue())
				{
					// The following paragraph has a space before that is not smaller
					// than this one's space after, so we don't write it out.
					this.properties.changeCount--;
				}
				else
				{
					this.properties.setSpaceAfter(((Integer)value).intValue());
					markCellParagraph(paragraph);
				}
			}
		}
		else
		{
			this.properties.setSpaceAfter(((Integer)value).intValue());
		}
	}

	private void markCellParagraph(DocumentNode node)
	{
		Paragraph paragraph;
		if ((paragraph = NodeUtils.castNode(node, Paragraph.class)) == null)
			return;

		if (paragraph.isInCell())
			exporter.setInCell(true);
	}

	private void applyPageNumbering(DocumentNode node)
	{
		Paragraph paragraph;
		if ((paragraph = NodeUtils.castNode(node, Paragraph.class)) == null)
			return;

		Section section;
		ContentContainer sectionContainer = (section = paragraph.getParentSection()).getContainer();

		// Reset page numbering in the first paragraph of the section.
		if (paragraph == section.getBody().getFirstParagraph())
		{
			Object lineNumberRestartMode = sectionContainer.getAttr(2180);
			Object lineNumberCountBy = sectionContainer.getAttr(2110);

			if (lineNumberRestartMode != null || lineNumberCountBy != null)
				this.properties.numberLines = "true";

			if (sectionContainer.getRestartPageNumbering() && !this.pageLayout && !this.columnLayout)
			{
				this.properties.pageNumber = NumberFormatter.toStr(sectionContainer.getPageStartingNumber());
				this.properties.changeCount++;
			}
		}

		// text:line-number attribute.
		if ("true".equals(this.properties.numberLines) && !StringHelper.isNotEmpty(this.properties.lineNumber))
		{
			Object startingLineNumber = sectionContainer.getAttr(2180);
			this.properties.lineNumber = startingLineNumber != null ? NumberFormatter.toStr(((Integer)startingLineNumber).intValue()) : "1";
			this.properties.changeCount++;
		}
	}

	/**
	 * Applies horizontal alignment.
	 *
	 * @param node   the node
	 * @param format the format
	 */
	private void applyAlignment(DocumentNode node, ParagraphFormat format)
	{
		int orientation = 0;
		int cellVerticalAlignment = 0;

		Paragraph paragraph = NodeUtils.castNode(node, Paragraph.class);
		boolean alignmentSet = this.properties.alignmentSet;
		int alignmentValue = this.properties.alignmentValue;

		if (paragraph != null && paragraph.isInCell())
		{
			orientation = paragraph.getCell().getFormat().getOrientation();
			cellVerticalAlignment = paragraph.getCell().getFormat().getVerticalAlignment();
		}

		String textAlign;
		if (StringHelper.isNotEmpty(textAlign = EnumConverter.toTextAlign(alignmentSet, alignmentValue, orientation, cellVerticalAlignment)))
			this.properties.textAlign = textAlign;

		// Alignment value 4 also justifies the last line.
		if (format != null && alignmentValue == 4)
		{
			this.properties.textAlignLast = "justify";
		}

		// If alignment is empty decrease change count.
		if (!StringHelper.isNotEmpty(this.properties.textAlign))
			if (alignmentSet) this.properties.changeCount--;

		// If alignment is not empty increase change count.
		if (StringHelper.isNotEmpty(this.properties.textAlign))
			if (!alignmentSet) this.properties.changeCount++;

		applyMathAlignment(node);
	}

	private void applyMathAlignment(DocumentNode node)
	{
		Paragraph paragraph = NodeUtils.castNode(node, Paragraph.class);
		// Math alignment applies only when no text alignment was found. It defaults to center,
		// with 3 mapping to left and 4 to right.
		if (StringHelper.isNotEmpty(this.properties.textAlign) || paragraph == null)
			return;

		// Node type 35 holds office math.
		Node math = paragraph.getChild(35, 0, false);
		if (math == null)
			return;

		this.properties.textAlign = "center";

		Object alignment;
		if ((alignment = ((OfficeMath)math).getMathProps().getAttr(15010)) != null)
		{
			int alignmentValue;
			if ((alignmentValue = ((Integer)alignment).intValue()) == 3)
				this.properties.textAlign = "left";
			if (alignmentValue == 4)
				this.properties.textAlign = "right";
		}

		this.properties.changeCount++;
	}

	/**
	 * Resolves the style properties for the given node.
	 *
	 * @param node      the node
	 * @param props     the props
	 * @param inherited if set to <c>true</c> then node's style is resolved
	 * @return the attribute map
	 */
	private AttributeMap resolveStyleProperties(DocumentNode node, AttributeMap props, boolean inherited)
	{
		AttributeMap target = props;

		if (!OdtExportVisitor.shouldUseDefaults(node, inherited))
			return target;

		// Lowest precedence, but necessary to make export of most settings shorter.
		ParagraphProperties defaultParaProps;
		defaultParaProps = exporter.getDocument().getStyles().getDefaultParagraphProps();
		AttributeMap defaults = defaultParaProps.getAttributes();
		target.mergeFrom(defaults);
		target = defaults;

		return target;
	}

	/**
	 * Sets a value indicating whether paragraph is located in multi-column layout.
	 *
	 * @param value If set to <see langword="true"/>
	 */
	final void setColumnLayout(boolean value)
	{
		// Not reset by writeParagraph; the value stays in effect for later writes until it is set
		// again.
		this.columnLayout = value;
	}

	/**
	 * Sets a value indicating whether the paragraph is placed in page layout, which makes it break before with a page break.
	 *
	 * @param value If set to <see langword="true"/>
	 */
	final void setPageLayout(boolean value)
	{
		// Not reset by writeParagraph; the value stays in effect for later writes until it is set
		// again.
		this.pageLayout = value;
	}

	/**
	 * Formats the value of paragraph line spacing.
	 *
	 * @param spacing Line spacing object.
	 * @return Formatted string for paragraph line spacing.
	 */
	private String formatLineSpacing(LineSpacing spacing)
	{
		// Rule 2 is a proportion of 240, written as a percentage. For example, 360 becomes
		// round(360 / 240 * 100) = 150%. Other rules are written as a length.
		if (spacing.getRule() == 2)
		{
			int baselineLineSpacing240ths = 240;

			int perc = MathUtils.round(((double)spacing.getValue() / baselineLineSpacing240ths * 100.0));
			return MessageFormatter.format("{0}%", NumberFormatter.formatInt(perc));
		}
		else
		{
			return exporter.toLength(spacing.getValue());
		}
	}
}
