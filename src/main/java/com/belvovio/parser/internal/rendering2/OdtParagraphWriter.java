/*
 * Writes the paragraph-level parts of an ODT export for a document-tree visitor. It decides
 * whether a paragraph is skipped, wraps runs of frame paragraphs in draw:frame and draw:text-box
 * elements, and opens and closes nested text:list and text:list-item elements. The same visit runs
 * in a styles pass, which emits frame and paragraph styles, and in a content pass, which emits the
 * elements. List nesting is shared through the context's list-paragraph stack: writeListEnd pushes
 * each list paragraph, and the next writeListStart reads the top of the stack. Start and end calls
 * must pair per paragraph, because elements opened at the start stay open until the end.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import java.util.Iterator;

final class OdtParagraphWriter {
	private OdtExportVisitor context;
	private StyleNameProvider styles;
	private OdfStylesWriter frames;
	/**
	 * Paragraph whose element wraps the open draw:frame. It is set when a frame starts and read in
	 * visitParagraphEnd to close that wrapper; it is null when the frame needs no outer paragraph.
	 */
	private Paragraph frameParagraph;
	/**
	 * True only while visitParagraphStart runs; the finally block clears it even when writing
	 * throws.
	 */
	private boolean inVisit;

	OdtParagraphWriter(OdtExportVisitor context, StyleNameProvider styles, OdfStylesWriter frames) {
		this.context = context;
		this.styles = styles;
		this.frames = frames;
	}

	/**
	 * Always returns 0. The break flags, the first-in-section flag and the new-frame flag are
	 * computed once, then used by whichever pass the context is in.
	 */
	final int visitParagraphStart(Paragraph paragraph) throws Exception {
		inVisit = true;
		try {
			Node previous = context.getPreviousSibling();
			// A markup node before the paragraph is stepped over, so the skip and frame tests
			// compare against the preceding content node.
			if (previous != null && GeometryUtils.isMarkupNode(previous.getNodeType()))
				previous = previous.getPreviousContentNode();
			// Skipped and field paragraphs emit nothing here; the early return still runs the
			// finally block.
			if (skipsParagraph(paragraph, previous) || isFieldParagraph(paragraph))
				return 0;
			XmlWriter writer = context.getXmlWriter();
			// Each flag is true when this paragraph's first run starts with the character, or when
			// the previous paragraph's last run ends with it.
			boolean hasPageBreak = hasBreakChar(paragraph, (char)12);
			boolean hasColumnBreak = hasBreakChar(paragraph, (char)14);
			boolean firstInSection = isFirstInSection(hasPageBreak, hasColumnBreak);
			Paragraph previousParagraph = NodeUtils.safeCast(previous, Paragraph.class);
			boolean newFrame = startsNewFrame(paragraph, previousParagraph);
			// Both branches test newFrame and needsFrameBreak in the same way, so the styles
			// emitted in one pass line up with the elements written in the other.
			if (context.isWritingStyles()) {
				if (newFrame) {
					frameParagraph = findFrameParagraph(paragraph);
					if (frameParagraph != null)
						writeParagraphFrame(frameParagraph, firstInSection, hasPageBreak, hasColumnBreak);
					frames.writeFrameStyle(paragraph);
				}
				if (needsFrameBreak(paragraph))
					writeParagraphFrame(paragraph, firstInSection, hasPageBreak, hasColumnBreak);
			} else if (context.isWritingContent()) {
				if (newFrame)
					writeFrame(paragraph);
				writeParagraphText(paragraph, firstInSection, writer);
			}
		} finally {
			inVisit = false;
		}
		return 0;
	}

	/**
	 * Opens an optional wrapping paragraph, then draw:frame and draw:text-box, and leaves all of
	 * them open for visitParagraphEnd to close. The x and y position attributes are always
	 * written.
	 */
	private void writeFrame(Paragraph paragraph) throws Exception {
		XmlWriter writer = context.getXmlWriter();
		ParagraphProperties properties = paragraph.getFrameProperties();
		frameParagraph = findFrameParagraph(paragraph);
		if (frameParagraph != null) {
			writer.writeStartElement(context.getParagraphElementName(frameParagraph));
			writer.writeAttribute("text:style-name", styles.getNextParagraphStyleName());
		}
		writer.writeStartElement("draw:frame");
		writer.writeAttribute("svg:x", context.formatLength(properties.getHorizontalPosition()));
		writer.writeAttribute("svg:y", context.formatLength(properties.getVerticalPosition()));
		// A width is written only when it is stored and nonzero; otherwise the text box below gets
		// fo:min-width instead.
		if (properties.hasValue(1310) && properties.getWidth() != 0)
			writer.writeAttribute("svg:width", context.formatLength(properties.getWidth()));
		// A stored height with rule 1 becomes svg:height. A stored height with any other rule
		// becomes the text box's fo:min-height. With no stored height, every rule except 2 gets a
		// fixed default svg:height.
		if (properties.hasValue(1430)) {
			if (properties.getHeightRule() == 1)
				writer.writeAttribute("svg:height", context.formatLength(properties.getHeight()));
		} else if (properties.getHeightRule() != 2)
			writer.writeAttribute("svg:height", context.formatLength(1440));
		writer.writeAttribute("draw:style-name", styles.getFrameStyleName());
		// The frame is anchored to the page only when both the horizontal and vertical anchors
		// equal 1; otherwise it is anchored to the character.
		writer.writeAttribute("text:anchor-type", isPageAnchored(properties) ? "page" : "char");
		writer.writeAttribute("draw:z-index", "0");
		writer.writeStartElement("draw:text-box");
		// With a stored height and a rule other than 1, the height becomes only a minimum, so the
		// box can grow with its text.
		if (properties.hasValue(1430) && properties.getHeightRule() != 1)
			writer.writeAttribute("fo:min-height", context.formatLength(properties.getHeight()));
		if (!properties.hasValue(1310) || properties.getWidth() == 0)
			writer.writeAttribute("fo:min-width", context.getMinFrameWidth());
	}

	private static boolean isPageAnchored(ParagraphProperties properties) {
		return properties.getHorizontalAnchor() == 1 && properties.getVerticalAnchor() == 1;
	}

	/**
	 * The previous paragraph passes its trailing break on only when it does not also start with
	 * that character. A paragraph already counted for its own leading break is therefore not
	 * counted again for the next one.
	 */
	private boolean hasBreakChar(Paragraph paragraph, char breakChar) {
		if (startsWithChar(paragraph, breakChar))
			return true;
		if (endsWithChar(context.getPreviousParagraph(), breakChar) && !startsWithChar(context.getPreviousParagraph(), breakChar))
			return true;
		return false;
	}

	private boolean startsWithChar(Paragraph paragraph, char expected) {
		char first = firstChar(paragraph);
		// The character counts only when the first child is the first run, so a leading non-run
		// node hides it; nothing counts while the context ignores break characters.
		return first == expected && !context.isBreakCharIgnored() && paragraph.getFirstChild() == paragraph.getFirstRun();
	}

	private boolean endsWithChar(Paragraph paragraph, char expected) {
		char last = lastChar(paragraph);
		// Mirrors startsWithChar: the last child must be the last run for the trailing character
		// to count.
		return last == expected && !context.isBreakCharIgnored() && paragraph.getLastChild() == paragraph.getLastRun(false);
	}

	/**
	 * The order matters: the list start is written before the paragraph element, so the paragraph
	 * nests inside the open text:list-item.
	 */
	private void writeParagraphText(Paragraph paragraph, boolean firstInSection, XmlWriter writer) throws Exception {
		if (needsFrameBreak(paragraph))
			styles.advanceParagraphStyle();
		String elementName = context.getParagraphElementName(paragraph);
		if (firstInSection) {
			// an empty paragraph carries the leading break
			context.writeParagraphStart(paragraph, elementName);
			writer.writeEndElement(elementName);
		}
		if (needsListItem(paragraph))
			writeListStart(paragraph);
		// A plain paragraph directly after a frame paragraph, outside shapes and cells, opens no
		// element of its own here.
		if (needsFrameBreak(paragraph))
			context.writeParagraphStart(paragraph, elementName);
	}

	/**
	 * When firstInSection is true, an extra break-free style is written first, matching the empty
	 * paragraph that writeParagraphText emits in the content pass.
	 */
	private void writeParagraphFrame(Paragraph paragraph, boolean firstInSection, boolean hasPageBreak, boolean hasColumnBreak) {
		if (firstInSection)
			frames.writeParagraph(paragraph, false, false);
		frames.writeParagraph(paragraph, hasPageBreak, hasColumnBreak);
	}

	private boolean isFirstInSection(boolean hasPageBreak, boolean hasColumnBreak) {
		// First in section means a break flag is set and the paragraph has no previous sibling.
		return (hasPageBreak || hasColumnBreak) && context.getPreviousSibling() == null;
	}

	/**
	 * Returns null when the previous sibling is a frame paragraph and this one is not a lone
	 * shape, since the frame is then already open. Otherwise it walks forward over frame
	 * paragraphs. For F1 F2 P it returns P, but it returns this paragraph when P is an empty
	 * section end or when no non-frame paragraph follows.
	 */
	private Paragraph findFrameParagraph(Paragraph paragraph) {
		Paragraph previous = NodeUtils.safeCast(context.getPreviousSibling(), Paragraph.class);
		boolean previousInFrame = previous != null && OdtExportVisitor.isFrameParagraph(previous);
		if (!previousInFrame || isLoneShape(paragraph)) {
			for (Paragraph next = NodeUtils.safeCast(paragraph.getNextContentNode(), Paragraph.class); next != null; next = NodeUtils.safeCast(next.getNextContentNode(), Paragraph.class)) {
				if (!OdtExportVisitor.isFrameParagraph(next))
					return isEmptySectionEnd(next) ? paragraph : next;
			}
			return paragraph;
		}
		return null;
	}

	private boolean needsFrameBreak(Paragraph paragraph) {
		Paragraph previous = NodeUtils.safeCast(context.getPreviousSibling(), Paragraph.class);
		// False only for a non-frame paragraph outside shapes and cells whose previous sibling is
		// a frame paragraph.
		return paragraph.getAncestorShape() instanceof Shape || paragraph.isInCell() || OdtExportVisitor.isFrameParagraph(paragraph) || previous == null || !OdtExportVisitor.isFrameParagraph(previous);
	}

	private static boolean startsNewFrame(Paragraph paragraph, Paragraph previous) {
		// A frame starts when this paragraph is a frame paragraph and the neighbour is missing, is
		// not a frame paragraph, has different frame properties, or is an empty section end.
		return OdtExportVisitor.isFrameParagraph(paragraph) && (previous == null || !OdtExportVisitor.isFrameParagraph(previous) || !paragraph.getFrameProperties().hasSameFrame(previous.getFrameProperties()) || isEmptySectionEnd(previous));
	}

	final int visitParagraphEnd(Paragraph paragraph) throws Exception {
		if (context.isWritingContent()) {
			boolean inFrame = OdtExportVisitor.isFrameParagraph(paragraph);
			// Here the next paragraph is passed as the neighbour, so newFrame means the frame
			// closes after this paragraph.
			boolean newFrame = startsNewFrame(paragraph, NodeUtils.safeCast(paragraph.getNextContentNode(), Paragraph.class));
			// An empty branch: a paragraph matching this test writes no closing tags. Every other
			// paragraph closes its element, then its list levels, then any frame.
			if (skipsParagraph(paragraph, paragraph) && (!inFrame || !isNestedListStart(paragraph, paragraph))) {
			} else {
				context.getXmlWriter().writeEndElement(context.getParagraphElementName(paragraph));
				if (needsListItem(paragraph))
					writeListEnd(paragraph);
				// The text box and frame close first, then their wrapper. That wrapper is this
				// paragraph's own element when findFrameParagraph returns it, or the stored
				// frameParagraph when the frame ends with the section.
				if (newFrame) {
					context.getXmlWriter().writeEndElement("draw:text-box");
					context.getXmlWriter().writeEndElement("draw:frame");
					Paragraph framed = findFrameParagraph(paragraph);
					if (framed == paragraph)
						context.getXmlWriter().writeEndElement(context.getParagraphElementName(paragraph));
					else if (endsFrame(paragraph) && frameParagraph != null)
						context.getXmlWriter().writeEndElement(context.getParagraphElementName(frameParagraph));
				}
			}
		}
		// These run in both passes and for skipped paragraphs.
		context.finishParagraph(paragraph);
		context.handleSectionEnd(paragraph, paragraph.getParentSection());
		return 0;
	}

	private static boolean endsFrame(Paragraph paragraph) {
		// True at a section end, or when the next content node has type 8 and is an empty section
		// end.
		return paragraph.isEndOfSection() || paragraph.getNextContentNode().getNodeType() == 8 && isEmptySectionEnd(NodeUtils.safeCast(paragraph.getNextContentNode(), Paragraph.class));
	}

	private boolean needsListItem(Paragraph paragraph) {
		// A list item inside a Comment, or any item while list export is suppressed, gets no list
		// elements.
		return paragraph.isListItem() && !(paragraph.getParentNode() instanceof Comment) && !context.isListExportSuppressed();
	}

	private boolean skipsParagraph(Paragraph paragraph, Node previous) {
		// Export mode 6 skips every paragraph. An image-only shape paragraph, a hidden paragraph
		// (when hidden ones are skipped), an empty section end and a matching isNestedListStart
		// are also skipped.
		if (context.getExportMode() == 6 || isImageOnlyShapeParagraph(paragraph))
			return true;
		if (!paragraph.isVisible() && context.isSkippingHiddenParagraphs())
			return true;
		if (isEmptySectionEnd(paragraph))
			return true;
		return isNestedListStart(paragraph, previous);
	}

	private static boolean isImageOnlyShapeParagraph(Paragraph paragraph) {
		Shape shape = NodeUtils.safeCast(paragraph.getParentNode(), Shape.class);
		// Matches a paragraph that is the only content of a shape inside a GroupShape and holds
		// just an image.
		return shape != null && shape.getParentNode() instanceof GroupShape && paragraph.getPreviousContentNode() == null && paragraph.getNextContentNode() == null && containsOnlyImage(paragraph) && containsOnlyImage(paragraph);
	}

	private static boolean containsOnlyImage(Paragraph paragraph) {
		NodeCollection children = paragraph.getChildNodes(0, false);
		// The collection must hold exactly one node, and that node must be a Shape that is an
		// image.
		return children.getCount() == 1 && children.get(0) instanceof Shape && ((Shape)children.get(0)).isImage();
	}

	/**
	 * Such paragraphs get no start output, and visitParagraph also skips their end.
	 */
	private static boolean isFieldParagraph(Paragraph paragraph) {
		return startsWithFieldStart(paragraph) || endsWithFieldEnd(paragraph);
	}

	private static boolean endsWithFieldEnd(Paragraph paragraph) {
		NodeCollection fieldEnds = paragraph.getChildNodes(24, false);
		Iterator iterator = fieldEnds.iterator();
		while (iterator.hasNext()) {
			FieldEnd end = (FieldEnd)iterator.next();
			// A simple field matches when it has no separator and sits at the paragraph end, or
			// when the paragraph's collection holds a single node.
			if (StyleConverter.isSimpleField(end) && (!end.hasSeparator() && end.isAtParagraphEnd() || paragraph.getChildNodes(0, false).getCount() == 1))
				return true;
		}
		return false;
	}

	private static boolean startsWithFieldStart(Paragraph paragraph) {
		Node first = paragraph.getFirstChild();
		return first != null && first.getNodeType() == 22 && StyleConverter.isSimpleField((FieldStart)first);
	}

	private static boolean isEmptySectionEnd(Paragraph paragraph) {
		// An empty placeholder that closes a section, but not the last one in the document or its
		// last story; these emit nothing.
		return paragraph.isEndOfSection() && !paragraph.hasChildNodes() && !paragraph.isEndOfDocument() && !paragraph.getParentStory().isLastStory();
	}

	/**
	 * Opens the lists down to the paragraph's effective level. With an empty stack and level 2, it
	 * writes list and item, then two more list and item pairs. With the previous item of the same
	 * list at level 1, level 1 opens only a sibling item, while level 2 opens one nested list and
	 * item.
	 */
	private void writeListStart(Paragraph paragraph) {
		XmlWriter writer = context.getXmlWriter();
		int level = paragraph.getListFormat().getEffectiveLevelNumber();
		int openLevel = listLevelDelta(paragraph, context.getPreviousParagraph(), lastListItem());
		if (needsNewList(paragraph)) {
			boolean strict = context.getSaveOptions().isStrictSchema11();
			writer.writeStartElement("text:list");
			writer.writeAttribute("text:style-name", MessageFormatter.format("LS{0}", Integer.valueOf(paragraph.getListFormat().getList().getListId())));
			// In the non-strict schema the list gets an id built from the stack count, which is
			// the index this paragraph takes when writeListEnd pushes it. Continuations point back
			// to such ids.
			if (!strict)
				writer.writeAttribute("xml:id", listContinuationId(context.getListParagraphs().getCount()));
			String continuationId = findContinuationId(paragraph);
			// Strict schema 1.1 only flags continued numbering; otherwise continue-list names the
			// earlier list.
			if (StringHelper.isNotNullOrEmpty(continuationId)) {
				if (strict)
					writer.writeAttribute("text:continue-numbering", "true");
				else
					writer.writeAttribute("text:continue-list", continuationId);
			}
			writer.writeStartElement("text:list-item");
		}
		if (needsListItemEnd(paragraph))
			writer.writeStartElement("text:list-item");
		while (level > openLevel) {
			writer.writeStartElement("text:list");
			writer.writeStartElement("text:list-item");
			--level;
		}
	}

	private boolean hasNextSiblingAfter(Paragraph paragraph, Paragraph next) {
		return (isEmptySectionEnd(next) || paragraph.isEndOfSection()) && context.getCurrentSection().getNextSibling() != null;
	}

	/**
	 * Maps -1 to null and any other index n to "list" followed by n.
	 */
	private static String listContinuationId(int index) {
		return index != -1 ? MessageFormatter.format("list{0}", Integer.valueOf(index)) : null;
	}

	/**
	 * Number style 23 never continues. Non-strict mode returns the first stacked paragraph of the
	 * same list. Strict mode matches only the top of the stack: for lists A, B, A the results are
	 * list0 and list2; for A, B strict gives null.
	 */
	private String findContinuationId(Paragraph paragraph) {
		if (paragraph.getListLevel(false).getNumberStyle() == 23)
			return null;
		NodeStack listParagraphs = context.getListParagraphs();
		for (int index = 0; index < listParagraphs.getCount(); index++) {
			Paragraph item = listParagraphs.get(index);
			if (item.isListItem() && paragraph.getListFormat().getListId() == item.getListFormat().getListId()) {
				if (!context.getSaveOptions().isStrictSchema11())
					return listContinuationId(index);
				if (index == listParagraphs.getCount() - 1)
					return listContinuationId(index);
			}
		}
		return null;
	}

	/**
	 * Mirrors writeListStart using the next paragraph. It pushes this paragraph at the end so that
	 * the following start sees it as the last list item.
	 */
	private void writeListEnd(Paragraph paragraph) {
		XmlWriter writer = context.getXmlWriter();
		int level = paragraph.getListFormat().getListLevelNumber();
		int openLevel = listLevelBound(paragraph, NodeUtils.safeCast(paragraph.getNextContentNode(), Paragraph.class), findEnclosingListItem(paragraph));
		// Closes both the item and the list when the list stops here: no next list item, a
		// different list, a following Table, the last paragraph in a cell, or a section boundary
		// with more sections after it.
		if (needsListEnd(paragraph)) {
			writer.closeElement();
			writer.closeElement();
		}
		// Closes only the item when the next paragraph continues the same list at this level or a
		// shallower one.
		if (needsNestedListEnd(paragraph))
			writer.closeElement();
		// Each extra level closes an item and its list, down to the level the next item keeps
		// open.
		while (level > openLevel) {
			writer.closeElement();
			writer.closeElement();
			--level;
		}
		context.getListParagraphs().add(paragraph);
	}

	private boolean needsNewList(Paragraph paragraph) {
		int listId = paragraph.getListFormat().getListId();
		Paragraph previous = NodeUtils.safeCast(context.getPreviousSibling(), Paragraph.class);
		Paragraph lastItem = lastListItem();
		int lastListId = lastItem == null ? -1 : lastItem.getListFormat().getListId();
		// Only false for the first paragraph in a cell or a footnote, which always starts a fresh
		// list.
		boolean continuesOutside = (!paragraph.isInCell() && !(paragraph.getParentNode() instanceof Footnote)) || paragraph.getPreviousContentNode() != null;
		return previous == null || !previous.isListItem() || lastListId != listId || !continuesOutside;
	}

	private boolean needsListItemEnd(Paragraph paragraph) {
		int listId = paragraph.getListFormat().getListId();
		int level = paragraph.getListFormat().getEffectiveLevelNumber();
		Paragraph previous = NodeUtils.safeCast(context.getPreviousSibling(), Paragraph.class);
		Paragraph lastItem = lastListItem();
		int lastListId = lastItem == null ? -1 : lastItem.getListFormat().getListId();
		int openLevel = listLevelDelta(paragraph, previous, lastItem);
		boolean firstInCell = paragraph.isInCell() && paragraph.getPreviousContentNode() == null;
		// True when the previous sibling is an item of the same list at this level or deeper, so
		// only a new sibling item is needed.
		return previous != null && previous.isListItem() && lastListId == listId && level <= openLevel && !firstInCell;
	}

	private int listLevelDelta(Paragraph paragraph, Paragraph previous, Paragraph lastItem) {
		// Gives 0 at a boundary, which makes every level reopen; otherwise the last item's level.
		// lastItem is never null in the second branch, because a null lastItem returns true.
		return isSameLevelBoundary(paragraph, previous, lastItem) ? 0 : lastItem.getListFormat().getEffectiveLevelNumber();
	}

	private boolean isSameLevelBoundary(Paragraph paragraph, Paragraph previous, Paragraph lastItem) {
		if (lastItem == null)
			return true;
		if (previous == null)
			return false;
		// A boundary is a non-list previous sibling, a list break, a cell or section edge, a
		// section end followed by more sections, or a footnote's first paragraph.
		return !previous.isListItem() || previous.isListBreak() || isBlockClosed(previous, paragraph) || hasTrailingSibling(previous) || isFootnoteFirst(paragraph);
	}

	private static boolean isFootnoteFirst(Paragraph paragraph) {
		return paragraph.getParentNode() instanceof Footnote && paragraph.getPreviousContentNode() == null;
	}

	private int listLevelBound(Paragraph paragraph, Paragraph next, Paragraph enclosingItem) {
		// Mirrors listLevelDelta looking forward; enclosingItem is non-null whenever its level is
		// read.
		return isSameLevelGroup(paragraph, next, enclosingItem) ? 0 : enclosingItem.getListFormat().getEffectiveLevelNumber();
	}

	private boolean isSameLevelGroup(Paragraph paragraph, Paragraph next, Paragraph enclosingItem) {
		if (enclosingItem == null)
			return true;
		if (next == null)
			return false;
		return !next.isListItem() || isBlockClosed(paragraph, next) || hasTrailingSibling(paragraph) || isFootnoteFirst(paragraph);
	}

	private static boolean isBlockClosed(Paragraph paragraph, Paragraph other) {
		return paragraph.isEndOfCell() || other.isStartOfCell() || paragraph.isEndOfSection();
	}

	private boolean hasTrailingSibling(Paragraph paragraph) {
		// True when the paragraph ends its section, or is an empty section end, and the current
		// section has a following sibling.
		return (isEmptySectionEnd(paragraph) || paragraph.isEndOfSection()) && context.getCurrentSection().getNextSibling() != null;
	}

	private boolean needsListEnd(Paragraph paragraph) {
		int listId = paragraph.getListFormat().getListId();
		Paragraph next = NodeUtils.safeCast(paragraph.getNextContentNode(), Paragraph.class);
		Paragraph enclosingItem = findEnclosingListItem(paragraph);
		int enclosingListId = enclosingItem == null ? -1 : enclosingItem.getListFormat().getListId();
		return next == null || !next.isListItem() || enclosingListId != listId || paragraph.getFollowingNode() instanceof Table || isCellStandalone(paragraph) || hasNextSiblingAfter(paragraph, next);
	}

	private boolean needsNestedListEnd(Paragraph paragraph) {
		int listId = paragraph.getListFormat().getListId();
		int level = paragraph.getListFormat().getEffectiveLevelNumber();
		Paragraph next = NodeUtils.safeCast(paragraph.getNextContentNode(), Paragraph.class);
		Paragraph enclosingItem = findEnclosingListItem(paragraph);
		int enclosingListId = enclosingItem == null ? -1 : enclosingItem.getListFormat().getListId();
		int openLevel = listLevelBound(paragraph, next, enclosingItem);
		return next != null && next.isListItem() && enclosingListId == listId && level >= openLevel && !isCellStandalone(paragraph) && !hasNextSiblingAfter(paragraph, next);
	}

	private static boolean isCellStandalone(Paragraph paragraph) {
		return paragraph.isInCell() && paragraph.getNextContentNode() == null;
	}

	private Paragraph lastListItem() {
		// The top of the list-paragraph stack, or null when the stack is empty.
		return context.getListParagraphs().getCount() > 0 ? context.getListParagraphs().get(context.getListParagraphs().getCount() - 1) : null;
	}

	/**
	 * Scans forward from the node after this paragraph, or after its cell when it ends one. It
	 * stops at a Table and returns the first list-item paragraph it finds; it returns null at a
	 * story end or before an empty section end.
	 */
	private static Paragraph findEnclosingListItem(Paragraph paragraph) {
		if (isTerminalParagraph(paragraph))
			return null;
		Node node = paragraph.isEndOfCell() ? paragraph.getEnclosingCell().getFollowingNode() : paragraph.getFollowingNode();
		for (; node != null && !(node instanceof Table); node = NodeUtils.safeCast(node.getFollowingNode(), Paragraph.class)) {
			Paragraph candidate = NodeUtils.safeCast(node, Paragraph.class);
			if (candidate != null && candidate.isListItem())
				return candidate;
		}
		return null;
	}

	private static boolean isTerminalParagraph(Paragraph paragraph) {
		Paragraph following = NodeUtils.safeCast(paragraph.getFollowingNode(), Paragraph.class);
		return paragraph.isEndOfStory() || following != null && isEmptySectionEnd(following);
	}

	/**
	 * Closes the current paragraph and reopens it while the context is flagged as restarting.
	 * Field paragraphs skip the close because their start wrote nothing.
	 */
	final void visitParagraph(Paragraph paragraph) throws Exception {
		context.setRestartingParagraph(true);
		if (!isFieldParagraph(paragraph))
			visitParagraphEnd(paragraph);
		visitParagraphStart(paragraph);
		context.setRestartingParagraph(false);
	}

	/**
	 * Returns '\0' when there is no first run or its text is empty, so no break test matches.
	 */
	private static char firstChar(Paragraph paragraph) {
		if (paragraph != null && paragraph.getFirstRun() != null) {
			String text = paragraph.getFirstRun().getText();
			if (StringHelper.isNotNullOrEmpty(text))
				return text.charAt(0);
		}
		return '\0';
	}

	/**
	 * Returns '\0' when there are no runs, no last run, or the last run's text is empty.
	 */
	private static char lastChar(Paragraph paragraph) {
		if (paragraph != null && paragraph.getRuns().getCount() > 0) {
			Run run = paragraph.getLastRun(false);
			if (run == null)
				return '\0';
			String text = run.getText();
			if (!StringHelper.isNotNullOrEmpty(text))
				return '\0';
			return text.charAt(text.length() - 1);
		}
		return '\0';
	}

	private static boolean isNestedListStart(Paragraph paragraph, Node node) {
		if (node == null || !(node instanceof Paragraph))
			return false;
		Paragraph other = (Paragraph)node;
		boolean hasPosition = other.getFrameProperties().hasOwnValue(1450) && other.getFrameProperties().hasOwnValue(1440);
		boolean contained = other.isInCell() || paragraph.getAncestorShape() instanceof Shape;
		// True for a non-frame paragraph whose node is a paragraph that has both of its own frame
		// position values, is followed by a paragraph, is neither a lone shape nor in a cell, and
		// where the paragraph is not inside a shape.
		return !OdtExportVisitor.isFrameParagraph(paragraph) && !isLoneShape(other) && other.getNextContentNode() instanceof Paragraph && !contained && hasPosition;
	}

	private static boolean isLoneShape(Paragraph paragraph) {
		// A single child that is a Shape.
		return paragraph.getFirstChild() instanceof Shape && paragraph.getFirstChild().getNextSibling() == null;
	}

	static boolean isGroupedParagraph(Paragraph paragraph) {
		// Tests the paragraph against itself with isNestedListStart.
		return isNestedListStart(paragraph, paragraph);
	}
}
