/*
 * Emits ODF style XML (style:style, style:default-style and number:date-style elements) through
 * the export visitor's XmlWriter for document nodes such as paragraphs, runs, shapes, sections,
 * comments, footnotes, list levels and named styles. Most writers open a style:style through
 * writeStyleStart, which makes the name unique against the visitor's shared name index unless
 * naming is disabled. They then delegate the property content to the collaborator writers and
 * close the element. Parent style names come from resolveStyle, which follows style references,
 * parent paragraphs and run attributes. writeDateStyle turns a Word date format into number:*
 * children by matching it against one regex whose capture groups each stand for one format token.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.ImageCache;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeTextIndex;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.rendering2.internal.PatternTokens;
import com.belvovio.parser.internal.chart.render.internal.PatternWrapper;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import java.util.Iterator;

/// <summary>
/// Manages ODF style writing including automatic styles, named styles, and default styles.
/// </summary>
final class OdfStylesWriter
{
	/**
	 * Shared export visitor that supplies the XmlWriter, the document, the current section, the
	 * revision and naming flags, and the name index used by uniqueStyleName.
	 */
	private OdtExportVisitor context;
	private StyleNameProvider styleNames;
	/**
	 * Used here only to write the field marks at the start of office:automatic-styles.
	 */
	private FieldMarkWriter paragraphWriter;
	/**
	 * Writes run-level properties into every text, paragraph and named style, and also gates list
	 * level styles through shouldCollect and setCollecting.
	 */
	private ListCollector propertyWriter;
	private ShapeStyleWriter shapeWriter;
	/**
	 * Writes paragraph-level properties and carries the break and numbering flags that
	 * writeParagraph sets around one paragraph.
	 */
	private ImageCollector textPropertyWriter;
	private BorderWriter sectionWriter;

	/// <summary>
	/// Date format pattern for tokenizing Word date format strings.
	/// </summary>
	private static PatternWrapper datePattern = new PatternWrapper("(am/pm|AM/PM)|(g|G)|(yyyy|YYYY)|(yy|YY)|(MMMM)|(MMM)|(MM)|(M)|(dddd)|(ddd)|(dd)|(d)|(hh)|(h)|(HH)|(H)|(mm)|(m)|(ss|SS)|(s|S)|'(.*?)'|([^gGyYMdHhmsSapAP]*)", 0);

	/// <summary>
	/// Initializes a new instance of the <see cref="OdfStylesWriter"/> class.
	/// </summary>
	OdfStylesWriter(OdtExportVisitor context, StyleNameProvider styleNames, FieldMarkWriter paragraphWriter,
					ListCollector propertyWriter, ShapeStyleWriter shapeWriter, ImageCollector textPropertyWriter, BorderWriter sectionWriter)
	{
		this.context = context;
		this.styleNames = styleNames;
		this.paragraphWriter = paragraphWriter;
		this.propertyWriter = propertyWriter;
		this.shapeWriter = shapeWriter;
		this.textPropertyWriter = textPropertyWriter;
		this.sectionWriter = sectionWriter;
	}

	/// <summary>
	/// Walks the document and generates automatic styles for the office:automatic-styles element.
	/// </summary>
	final void writeAutomaticStyles() throws Exception
	{
		// Pending styles are cleared both before and after the walk, so nothing queued by an
		// earlier pass leaks into this element or out of it.
		XmlWriter writer = context.getWriter();
		context.clearPendingStyles();
		context.setIndentLevel(0);
		writer.writeStartElement("office:automatic-styles");
		paragraphWriter.writeMarks();

		// The current section must be set before accept, because writeSectionStyle and
		// writeMasterPageName read the master page name from context.getCurrentSection() rather
		// than from their arguments.
		for (Section section : context.getDocument().getSections())
		{
			context.setCurrentSection(section);
			context.getCurrentSection().accept(context);
		}
		writer.writeEndElement("office:automatic-styles");
		context.clearPendingStyles();
	}

	/// <summary>
	/// Writes a style:style element for a shape or textbox.
	/// </summary>
	final void writeShapeStyle(ShapeBase shape, boolean textBox)
		throws Exception
	{
		// A textbox becomes a text-family style whose properties come from its run attributes. Any
		// other shape becomes a graphic-family style written by the shape writer.
		writeStyleStart(textBox ? styleNames.getTextStyleName() : styleNames.getGraphicStyleName(), textBox ? "text" : "graphic", getStyleName(shape));

		if (textBox)
		{
			propertyWriter.collectProperties(shape, shape.getRunAttributes(), false);
		}
		else
		{
			shapeWriter.writeShape(shape);
			// Runs after the shape writer, so any paragraph-properties child follows the graphic
			// content inside the same style:style.
			writeWritingMode(shape);
		}
		context.getWriter().writeEndElement("style:style");
	}

	/// <summary>
	/// Writes style:writing-mode="tb-rl" in style:paragraph-properties for vertical text.
	/// </summary>
	private void writeWritingMode(ShapeBase shape)
	{
		if (isVerticalText(shape))
		{
			XmlWriter writer = context.getWriter();
			writer.writeStartElement("style:paragraph-properties");
			writer.writeAttribute("style:writing-mode", "tb-rl");
			writer.writeEndElement("style:paragraph-properties");
		}
	}

	/// <summary>
	/// Checks whether the shape's text direction attribute (136) is 1 or 3.
	/// </summary>
	/// <returns><c>true</c> if the shape's text is vertical, <c>false</c> otherwise.</returns>
	private static boolean isVerticalText(ShapeBase shape)
	{
		// Attribute 136 is expected to hold an Integer. Only the values 1 and 3 count as vertical,
		// and an absent attribute counts as horizontal.
		Object alignObject = shape.getAttributes().getAttribute(136);
		if (alignObject != null && (((Integer) alignObject).intValue() == 3 || ((Integer) alignObject).intValue() == 1))
		{
			return true;
		}
		return false;
	}

	/// <summary>
	/// Writes ruby-properties with alignment/position and a text sub-style
	/// built from the run and the first result run of the field.
	/// </summary>
	final void writeRubyStyle(Run run, FieldResultInfo field)
	{
		XmlWriter writer = context.getWriter();
		// The ruby style has no parent; it gets its own style:style before the text sub-style.
		writeStyleStart(styleNames.getRubyStyleName(), "ruby", null);
		writer.writeStartElement("style:ruby-properties");
		writer.writeAttribute("style:ruby-align", EnumConverter.toRubyAlign(field.alignment));
		writer.writeAttribute("style:ruby-position", "above");
		writer.writeEndElement("style:ruby-properties");
		writer.writeEndElement("style:style");

		writeStyleStart(styleNames.getTextStyleName(), "text", getStyleName(run));
		// Takes its properties from the first result run of the field, so the field needs at least
		// one result run; the run passed in only decides the parent style.
		propertyWriter.collectProperties(run, field.getResultRuns().getRun(0).attributes, false);
		context.getWriter().writeEndElement("style:style");
	}

	/// <summary>
	/// Writes a text:style:style element for an inline element (Run, FieldStart, BookmarkStart, etc.)
	/// using the inline's own RunAttributes. Skips deleted inlines that are not shown.
	/// </summary>
	final void writeInlineStyle(Inline run)
	{
		// Deleted inlines that are hidden produce no style element at all, so callers must not
		// expect a name to have been consumed.
		if (isHiddenRevision(run))
		{
			return;
		}
		String parentStyle = null;
		// Leaves the parent null when the inline uses the default text style while defaults are
		// exported; otherwise the parent is the name of the resolved style.
		if (!isDefaultTextStyle(run))
		{
			parentStyle = getStyleName(run);
		}
		writeStyleStart(styleNames.getTextStyleName(), "text", parentStyle);

		propertyWriter.collectProperties(run, run.getRunAttributes(), false);

		context.getWriter().writeEndElement("style:style");
	}

	/**
	 * Resolves the Word style that a node inherits from, checking in this order: a Style itself, a
	 * paragraph, a footnote (through its parent paragraph), a Shape or GroupShape, and otherwise
	 * an Inline. A node of any other type hits the Inline cast and throws. For inlines, an
	 * explicit style reference (run attribute 10010, key property 1000) wins unless the style it
	 * finds has identifier 65. The lookup then falls back to findStyle on getFontScale, which is
	 * skipped the same way, and returns null if neither applies.
	 */
	final Style resolveStyle(AttrResettable node)
	{
		Style style;
		if ((style = NodeUtils.tryCast(node, Style.class)) != null)
		{
				return style;
		}
		Paragraph paragraph;
		if ((paragraph = NodeUtils.tryCast(node, Paragraph.class)) != null)
		{
				return resolveParagraphStyle(context, paragraph);
		}
		Footnote footnote;
		if ((footnote = NodeUtils.tryCast(node, Footnote.class)) != null)
		{
				Paragraph parent = footnote.getParentParagraph();
				return parent.getResolvedStyle(0);
		}
		else if (node instanceof Shape || node instanceof GroupShape)
		{
				return resolveShapeStyle(node);
		}
		else
		{
			Inline inline = (Inline) node;
			StyleReference styleRef;
			if ((styleRef = (StyleReference) inline.getRunAttributes().getAttribute(10010)) != null)
			{
				Object styleId = styleRef.getProperties().getAttribute(1000);

				if (styleId != null)
				{
					Style referencedStyle = context.getDocument().getStyles().findStyleByKey((Integer) styleId, 0);
					if (referencedStyle != null && referencedStyle.getStyleIdentifier() != 65)
					{
						return referencedStyle;
					}
				}
			}
			Style fallbackStyle = inline.getDocument().getStyles().findStyle(inline.getRunAttributes().getFontScale(), false);
			if (fallbackStyle != null && fallbackStyle.getStyleIdentifier() != 65)
			{
				return fallbackStyle;
			}
			return null;
		}
	}

	private static Style resolveParagraphStyle(OdtExportVisitor context, Paragraph paragraph)
	{
		StyleReference styleRef;
		// When the reference carries a key, whatever findStyleByKey returns, including null, is
		// the result; the resolved style is used only when there is no reference or no key.
		if ((styleRef = (StyleReference) paragraph.getParagraphProperties().getAttribute(10010)) != null)
		{
			Object styleId = styleRef.getProperties().getAttribute(1000);

			if (styleId != null)
			{
				Style style = context.getDocument().getStyles().findStyleByKey((Integer) styleId, 0);
				return style;
			}
		}
		return paragraph.getResolvedStyle(0);
	}

	private static Style resolveShapeStyle(AttrResettable node)
	{
		ShapeBase shape = (ShapeBase) node;
		Paragraph parent = shape.getParentParagraph();
		GroupShape group;
		// A shape inside a group takes its style from the group's parent paragraph instead of its
		// own; with no paragraph the result is null and no parent name is written.
		if ((group = NodeUtils.tryCast(shape.getParentNode(), GroupShape.class)) != null)
		{
				parent = group.getParentParagraph();
		}
		if (parent == null)
		{
				return null;
		}
			return parent.getResolvedStyle(0);
	}

	private boolean isHiddenRevision(Inline run)
	{
		// A deleted run inside a field result still gets a style even when revisions are hidden.
		if (run.isDeleteRevision() && !context.isShowingRevisions()
			&& !FieldMarkWriter.isInFieldResult(run))
		{
			return true;
		}
		return false;
	}

	private boolean isDefaultTextStyle(Inline run)
	{
		{ Inline inline = run; if (GeometryUtils.getInlineStyle(inline).getStyleIdentifier() == 85 && context.shouldExportDefaults())
			return true; return false; }
	}

	/// <summary>
	/// Writes a text:style:style element for a comment, based on its parent paragraph.
	/// Skips deleted comments when revisions are not shown.
	/// </summary>
	final void writeCommentStyle(Comment comment)
	{
		if (comment.isDeleteRevision() && !context.isShowingRevisions())
		{
			return;
		}

		// The parent comes from the comment's parent paragraph, while the properties come from the
		// comment's own run attributes with the paragraph passed as the owning node.
		writeStyleStart(styleNames.getTextStyleName(), "text", getStyleName(comment.getParentParagraph()));
		propertyWriter.collectProperties(comment.getParentParagraph(), comment.getRunAttributes(), false);
		context.getWriter().writeEndElement("style:style");
	}

	/// <summary>
	/// Writes a text:style:style element for a footnote.
	/// </summary>
	final void writeFootnoteStyle(Footnote footnote)
	{
		writeStyleStart(styleNames.getTextStyleName(), "text", getStyleName(footnote));
		propertyWriter.collectProperties(footnote, footnote.getRunAttributes(), false);
		context.getWriter().writeEndElement("style:style");
	}

	/// <summary>
	/// Writes a style:style element for a Word named style; styles of type 3 are skipped.
	/// </summary>
	final void writeStyle(Style style)
	{
		// Type 3 styles and styles whose converted name is empty produce no element.
		if (style.getType() == 3)
		{
				return;
		}

		String styleName = EnumConverter.toStyleName(style);
		if (!StringHelper.hasText(styleName))
		{
				return;
		}

		// For a Style node getStyleName returns the name of its parent style, looked up by parent
		// key, rather than the style's own name.
		String parentStyleName = getStyleName(style);
		String family = EnumConverter.toStyleFamily(style.getType());
		writeStyleStart(styleName, family, parentStyleName);

		ParagraphProperties paraProps = style.getParagraphProperties();
		// Outline level 9 means no outline level. Other values are written one-based, so level 0
		// becomes default-outline-level 1. The attribute is written before any child element is
		// emitted.
		if (paraProps.getOutlineLevel() != 9)
		{
				context.getWriter().writeIntAttribute("style:default-outline-level", paraProps.getOutlineLevel() + 1);
		}

		// Type 2 styles get no paragraph properties, only the run properties collected below.
		if (style.getType() != 2)
		{
			textPropertyWriter.writeProperties(style, paraProps, false);
		}

		propertyWriter.collectProperties(style, style.getRunAttributes(), false);
		context.getWriter().writeEndElement("style:style");
	}

	// --- Layout styles ---

	/// <summary>
	/// Writes a style:style element for a floating graphic frame (style:family="graphic").
	/// </summary>
	public final void writeFrameStyle(Paragraph paragraph)
	{
		XmlWriter writer = context.getWriter();
		ParagraphProperties paraProps = paragraph.getParagraphProperties();

		// The frame's style always inherits from Standard and clears stroke, fill and all four
		// borders, whatever the paragraph's own borders are.
		writeStyleStart(styleNames.getGraphicStyleName(), "graphic", "Standard");
		writer.writeStartElement("style:graphic-properties");
		writer.writeAttribute("draw:stroke", "none");
		writer.writeAttribute("draw:fill", "none");
		writer.writeAttribute("fo:border-top", "none");
		writer.writeAttribute("fo:border-bottom", "none");
		writer.writeAttribute("fo:border-left", "none");
		writer.writeAttribute("fo:border-right", "none");
		writer.writeAttribute("style:horizontal-pos", EnumConverter.toHorizontalPos(paraProps.getHorizontalPosition()));
		writer.writeAttribute("style:horizontal-rel", EnumConverter.toHorizontalRel(paraProps.getHorizontalRelation()));
		writer.writeAttribute("style:vertical-pos", EnumConverter.toVerticalPos(paraProps.getVerticalPosition()));
		writer.writeAttribute("style:vertical-rel", EnumConverter.toVerticalRel(paraProps.getVerticalRelation()));
		writer.writeAttribute("style:flow-with-text", "false");
		// Only wrap type 1 adds style:wrap="none"; fo:wrap-option no-wrap is written for every
		// frame.
		if (paraProps.getWrapType() == 1)
		{
			writer.writeAttribute("style:wrap", "none");
		}
		writer.writeAttribute("fo:wrap-option", "no-wrap");
		writer.writeAttribute("draw:auto-grow-height", "true");
		writer.writeAttribute("draw:auto-grow-width", "true");
		writer.writeEndElement("style:graphic-properties");
		context.getWriter().writeEndElement("style:style");
	}

	/// <summary>
	/// Writes a style:style element for paragraph formatting (family="paragraph").
	/// </summary>
	private void writeParagraphStyle(Paragraph paragraph)
	{
		// A paragraph inside a deleted comment gets no style when revisions exist but are hidden.
		if (isDeletedComment(paragraph))
		{
				return;
		}

		// The paragraph style is reserved before the next paragraph style name is taken; the name
		// is then written through writeStyleStart.
		styleNames.reserveParagraphStyle();
		String parentStyleName = getStyleName(paragraph);
		writeStyleStart(styleNames.getNextParagraphStyleName(), "paragraph", parentStyleName);

		// In name mode 1 the first section always gets a master-page-name
		writeMasterPageName(paragraph,
			styleNames.getMode() == 1
			&& paragraph.getParentSection().isFirstSection(),
			false);

		// The background child is written before the paragraph and run properties, so it comes
		// first inside the style element.
		writeBackground(paragraph.getParagraphBreakRunAttributes());
		textPropertyWriter.writeProperties(paragraph, paragraph.getParagraphProperties(), false);
		propertyWriter.collectProperties(paragraph, paragraph.getParagraphBreakRunAttributes(), false);
		context.getWriter().writeEndElement("style:style");
	}

	private boolean isDeletedComment(Paragraph paragraph)
	{
		if (context.hasRevisions() && !context.isShowingRevisions()
			&& paragraph.getParentNode() instanceof Comment)
		{
			// The instanceof check above guarantees the cast succeeds, so comment is never null
			// here.
			Comment comment = NodeUtils.tryCast(paragraph.getParentNode(), Comment.class);
			if (comment.isDeleteRevision())
			{
					return true;
			}
		}
		return false;
	}

	/// <summary>
	/// Decides whether to write the master-page-name attribute and writes it.
	/// </summary>
	final void writeMasterPageName(Paragraph paragraph, boolean forceOutput, boolean forceMaster)
	{
		// A new page is implied only for a non-list paragraph whose section has section start 0
		// and a different master page than the previous sibling section. A null paragraph never
		// implies one.
		boolean startNewPage = paragraph != null && paragraph.getListInfo() == null
			&& paragraph.getParentSection().getPageSetup().getSectionStart() == 0
			&& !OdtExportVisitor.isSameMasterPage(paragraph.getParentSection()
				, NodeUtils.tryCast(paragraph.getParentSection().getPreviousSibling(), Section.class));

		// Writes nothing while revisions are shown. Otherwise it needs at least one of forced
		// master page, forceOutput or a new page.
		if ((!context.isForceMasterPage() && !forceOutput && !startNewPage)
			|| context.isShowingRevisions())
		{
				return;
		}

		// The name is taken from the visitor's current section, not from the paragraph's section.
		String masterPageName = getMasterPageName(context, context.getCurrentSection());
		// Only the first section with naming disabled yields null. That null becomes Standard
		// unless forceMaster is set without forceOutput, in which case null is passed to
		// writeAttribute.
		if (masterPageName == null && (!forceMaster || forceOutput))
		{
				masterPageName = "Standard";
		}

		context.getWriter().writeAttribute("style:master-page-name", masterPageName);
		// The flag is set after writing; this relies on the visitor reading it after the
		// paragraph style has been emitted.
		context.setMasterPageWritten(true);
	}

	/// <summary>
	/// Gets the master page name for the given section. Each non-first section gets "MasterPageN".
	/// </summary>
	static String getMasterPageName(OdtExportVisitor context, Section section)
	{
		// The name depends on the section's position in the document, for example the third
		// section (index 2) is MasterPage2. The first section is Standard, or null when naming is
		// disabled.
		int index = context.getDocument().getSections().indexOf(section);
		if (index != 0)
		{
				return MessageFormatter.format("MasterPage{0}", index);
		}
		else if (context.isNamingDisabled())
		{
				return null;
		}
		else
		{
				return "Standard";
		}
	}

	/// <summary>
	/// Writes the paragraph style with the given flags set on the paragraph property writer,
	/// resetting them afterwards.
	/// </summary>
	final void writeParagraph(Paragraph paragraph, boolean dropCaps, boolean lineNumbers)
	{
		// The flags stay set only for this one paragraph and are reset to false afterwards, so the
		// next paragraph does not inherit drop caps or line numbering.
		textPropertyWriter.setWithBreak(dropCaps);
		textPropertyWriter.setWithNumbering(lineNumbers);
		writeParagraphStyle(paragraph);
		textPropertyWriter.setWithBreak(false);
		textPropertyWriter.setWithNumbering(false);
	}

	/// <summary>
	/// Writes a style:style element for a section.
	/// </summary>
	final void writeSectionStyle(Section section)
	{
		writeStyleStart(styleNames.getSectionStyleName(), "section", null);
		if (OdtExportVisitor.hasMasterPage(section))
			{
				// The name is read from the current section, so the caller must have made the
				// section being written the current one.
				String masterPageName = getMasterPageName(context, context.getCurrentSection());
				context.getWriter().writeAttribute("style:master-page-name", masterPageName);
			}

		sectionWriter.writeSectionProperties(section);
		context.getWriter().writeEndElement("style:style");
	}

	/// <summary>
	/// Writes a style:style element for a list level text style.
	/// </summary>
	final void writeListLevelStyle(ListLevel listLevel, List list, String styleName)
	{
		// When the list level's run attributes give nothing to collect, no style element is
		// written at all.
		if (!propertyWriter.shouldCollect(null, listLevel.getRunAttributes()))
		{
				return;
		}

		Style style = context.getDocument().getStyles().findStyle(list.getListId().getValue(), false);
		// A missing list style, or one with identifier 107, gives an empty parent name instead of
		// a converted one.
		String parentStyleName = isDefaultListStyle(style) ? "" : EnumConverter.toStyleName(style);
		writeStyleStart(styleName, "text", parentStyleName);
		// Resets the collector state that shouldCollect checked before the element is closed.
		propertyWriter.setCollecting(false);
		context.getWriter().writeEndElement("style:style");
	}

	private static boolean isDefaultListStyle(Style style)
	{
		if (style == null || style.getStyleIdentifier() == 107)
		{
				return true;
		}
		return false;
	}

	private void writeStyleStart(String name, String family, String parent)
	{
		XmlWriter writer = context.getWriter();
		writer.writeStartElement("style:style");
		// The name is made unique before it is written, so the name actually used can differ from
		// the one the caller passed.
		writer.writeStyleName(uniqueStyleName(name));
		writer.writeAttribute("style:family", family);
		writer.writeAttribute("style:parent-style-name", StyleConverter.escapeIdentifier(parent));
	}

	/**
	 * When naming is enabled, this tries name, then name_0, name_1 and so on, always suffixing the
	 * base name. For example, with T1 and T1_0 already taken the result is T1_1. The chosen name
	 * is recorded in the visitor's shared index under the next free count. When naming is
	 * disabled, the name is returned unchanged and not recorded.
	 */
	private String uniqueStyleName(String name)
	{
		String uniqueName = name;
		if (context.isNamingDisabled())
		{
				return uniqueName;
		}
		ImageCache styleIndex = context.getImageCache();
		for (int i = 0; styleIndex.contains(uniqueName); ++i)
		{
				uniqueName = MessageFormatter.format("{0}_{1}", name, i);
		}

		styleIndex.put(styleIndex.getCount(), uniqueName);
		return uniqueName;
	}

	final void writeStyleWithoutParent(String styleName, String family)
	{
		// Leaves the style:style element open; the caller must write its content and the closing
		// tag.
		writeStyleStart(styleName, family, null);
	}

	/// <summary>
	/// Writes a style:default-style element for the given style family.
	/// </summary>
	final void writeDefaultStyle(String styleFamily)
	{
		// Leaves style:default-style open for the caller to fill and close.
		context.getWriter().writeStartElement("style:default-style");
		context.getWriter().writeAttribute("style:family", styleFamily);
	}

	private String getStyleName(AttrResettable node)
	{
		// For ordinary nodes this returns the name of the resolved style. For a Style it returns
		// the name of that style's parent, or null when there is none.
		Style style = resolveStyle(node);
		if (style == null)
		{
				return null;
		}
		if (!(node instanceof Style))
		{
				return EnumConverter.toStyleName(style);
		}
		Style styleParent = style.getStyles().findStyle(style.getParentKey(), false);
		if (styleParent != null)
		{
				return EnumConverter.toStyleName(styleParent);
		}
		return null;
	}

	final void writeDateStyle(String format)
	{
		// A null or empty format writes no date style at all.
		if (!StringHelper.hasText(format))
		{
				return;
		}

		XmlWriter writer = context.getWriter();
		writer.writeStartElement("number:date-style");
		writer.writeStyleName(styleNames.getDateStyleName());

		// The ordering and format-source attributes must come right after the name, before any
		// child element is written.
		if (hasEastAsianLocale())
		{
				writer.writeAttribute("number:automatic-order", "true");
				writer.writeAttribute("number:format-source", "language");
			}

		// The regex groups are: 1 am/pm, 2 era, 3 yyyy, 4 yy, 5 MMMM, 6 MMM, 7 MM, 8 M, 9 dddd, 10
		// ddd, 11 dd, 12 d, 13 hh, 14 h, 15 HH, 16 H, 17 mm, 18 m, 19 ss, 20 s, 21 quoted text and
		// 22 other characters. Each token is handed to writeDateElement.
		Iterator<NodeTextIndex> iterator = datePattern.tokenize(format).iterator();
		while (iterator.hasNext())
		{
				NodeTextIndex match = iterator.next();
				writeDateElement(match);
			}

		writer.writeEndElement("number:date-style");
	}

	private void writeDateElement(NodeTextIndex match)
	{
		// Each writer checks only its own groups, so a token in which only one group is set emits
		// at most one element. For example, a dd token emits only number:day with style long.
		writeEra(match);
		writeYear(match);
		writeMonth(match);
		writeDay(match);
		writeHours(match);
		writeMinutes(match);
		writeSeconds(match);
		writeDayOfWeek(match);

		if (StringHelper.hasText(match.getTokens().getToken(1).getValue()))
		{
				context.getWriter().writeEmptyElement("number:am-pm");
			}

		// Quoted text and other characters outside the date tokens become number:text.
		String literal = unescapeLiteral(match.getTokens().getToken(21).getValue() + match.getTokens().getToken(22).getValue());
		if (StringHelper.hasText(literal))
		{
				context.getWriter().writeTextElement("number:text", literal);
			}
	}

	private static String unescapeLiteral(String text)
	{
		// Strips enclosing single quotes (unescaping doubled quotes), otherwise drops backslash escapes.
		if (text.length() >= 2 && text.charAt(0) == '\'' && text.charAt(text.length() - 1) == '\'')
		{
			return text.substring(1, 1 + (text.length() - 2)).replace("''", "'");
		}
		StringBuilder sb = new StringBuilder(text.length());
		boolean escaped = false;
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (!escaped && c == '\\')
			{
				escaped = true;
				continue;
			}
			sb.append(c);
			escaped = false;
		}
		return sb.toString();
	}

	private boolean hasEastAsianLocale()
	{
		// The check reads only the three locale ids of the style with identifier 0, which gives
		// the document-wide run defaults.
		RunAttributes runAttrs = context.getDocument().getStyles().getByStyleIdentifier(0).getRunAttributes();
		if (runAttrs.getLocaleId() == 127 ||
			runAttrs.getLocaleIdBi() == 127 ||
			runAttrs.getLocaleIdFarEast() == 127)
		{
				return true;
		}
		return false;
	}

	private void writeEra(NodeTextIndex match)
	{
		if (StringHelper.hasText(match.getTokens().getToken(2).getValue()))
		{
				context.getWriter().writeEmptyElement("number:era");
		}
	}

	private void writeYear(NodeTextIndex match)
	{
		// yy gives a plain number:year and yyyy gives number:style long.
		writeElement("number:year",
			StringHelper.hasText(match.getTokens().getToken(4).getValue()),
			StringHelper.hasText(match.getTokens().getToken(3).getValue()));
	}

	private void writeMonth(NodeTextIndex match)
	{
		PatternTokens w = match.getTokens();
		// Tracing the four month tokens: M gives a plain month, MM adds style long, MMM writes a
		// plain textual month, and MMMM writes number:style long plus number:textual.
		boolean textual = StringHelper.hasText(w.getToken(8).getValue())
			|| StringHelper.hasText(w.getToken(6).getValue());
		boolean longStyle = StringHelper.hasText(w.getToken(7).getValue())
			|| StringHelper.hasText(w.getToken(5).getValue());
		boolean abbreviated = StringHelper.hasText(w.getToken(6).getValue())
			|| StringHelper.hasText(w.getToken(5).getValue());
		writeNumberElement("number:month", textual, longStyle, abbreviated);
	}

	private void writeDay(NodeTextIndex match)
	{
		// d gives a plain day and dd gives style long; day-of-week below does the same with ddd
		// and dddd.
		writeElement("number:day",
			StringHelper.hasText(match.getTokens().getToken(12).getValue()),
			StringHelper.hasText(match.getTokens().getToken(11).getValue()));
	}

	private void writeDayOfWeek(NodeTextIndex match)
	{
		writeElement("number:day-of-week",
			StringHelper.hasText(match.getTokens().getToken(10).getValue()),
			StringHelper.hasText(match.getTokens().getToken(9).getValue()));
	}

	private void writeHours(NodeTextIndex match)
	{
		PatternTokens w = match.getTokens();
		// Case does not matter here: h and H both give plain hours, and hh and HH both give style
		// long.
		boolean hasLeadingZero = StringHelper.hasText(w.getToken(14).getValue())
			|| StringHelper.hasText(w.getToken(16).getValue());
		boolean hasTextStyle = StringHelper.hasText(w.getToken(13).getValue())
			|| StringHelper.hasText(w.getToken(15).getValue());
		writeElement("number:hours", hasLeadingZero, hasTextStyle);
	}

	private void writeMinutes(NodeTextIndex match)
	{
		writeElement("number:minutes",
			StringHelper.hasText(match.getTokens().getToken(18).getValue()),
			StringHelper.hasText(match.getTokens().getToken(17).getValue()));
	}

	private void writeSeconds(NodeTextIndex match)
	{
		writeElement("number:seconds",
			StringHelper.hasText(match.getTokens().getToken(20).getValue()),
			StringHelper.hasText(match.getTokens().getToken(19).getValue()));
	}

	private void writeElement(String name, boolean print, boolean longForm)
	{
		writeNumberElement(name, print, longForm, false);
	}

	private void writeNumberElement(String name, boolean print, boolean longForm, boolean textual)
	{
		// With neither the plain nor the long group set, nothing is written, so the textual flag
		// alone never creates an element.
		if (!print && !longForm)
		{
				return;
		}
		XmlWriter writer = context.getWriter();
		writer.writeStartElement(name);
		if (longForm)
		{
				writer.writeAttribute("number:style", "long");
			}
		if (textual)
		{
				writer.writeAttribute("number:textual", "true");
			}
		writer.writeEndElement(name);
	}

	/// Writes loext:graphic-properties with draw:fill, draw:fill-color and draw:opacity
	/// when the run attributes carry fill properties.
	private void writeBackground(RunAttributes runAttrs)
	{
		// Attribute 830 holds the fill; without it no graphic-properties child is written.
		FillProperties fillProp = (FillProperties) runAttrs.get(830);
		if (fillProp == null)
		{
				return;
		}

		context.getWriter().writeStartElement("loext:graphic-properties");
		context.getWriter().writeAttribute("draw:fill", EnumConverter.toFillType(fillProp.getFillType()));
		context.getWriter().writeAttribute("draw:fill-color", StyleConverter.colorToHexPlain(fillProp.getFillColor().getColor()));
		// Full opacity writes no draw:opacity. Otherwise the transparency is passed on, for
		// example opacity 0.75 passes 0.25 to toPercent before it is formatted.
		if (!FloatUtil.isEqual(fillProp.getOpacity(), 1.0))
		{
			context.getWriter().writeAttribute(
				"draw:opacity",
				StyleConverter.formatOpacityPercent(NodeUtils.toPercent(1.0 - fillProp.getOpacity())));
		}
		context.getWriter().flushElement();
	}
}
