/*
 * Inserts content from a layout source at a field's end node. applyField returns early for a null,
 * skipped or empty source, then derives insertion flags from the field type. When the field's
 * start and end sit in different parents, it moves the end paragraph's nodes into a clone for the
 * insertion and moves them back afterwards.
 */
package com.belvovio.parser.internal.rendering2;

final class FieldParagraphSplitter extends FieldTask
{
	private LayoutSource source;

	FieldParagraphSplitter(Field field, LayoutSource source)
	{
		super(field);
		this.source = source;
	}

	@Override
	protected final void applyField() throws Exception
	{
		if (source == null)
		{
			return;
		}
		if (source.isSkipped())
		{
			return;
		}
		if (source.isEmpty())
		{
			return;
		}

		boolean textField = !FieldTypeNames.isSpecialField(getField().getType());
		// start carries the first flag derived from the field type, and stop adds the second flag
		// on top of it; the combined value configures the source range.
		int start = GeometryUtils.setFlag(0, 2, textField);
		boolean endMarker = !FieldTypeNames.isSimpleField(getField().getType());
		int stop = GeometryUtils.setFlag(start, 1, endMarker);

		InsertContext fieldSource = new InsertContext(new SourceRange(source, stop), new InsertOptions(), getField().getFormatting());

		// The split has to happen before the insert and the merge after it, because mergeParagraph
		// finds the clone through the end node's current parent.
		Paragraph from = splitParagraphAtField();
		NodeInserter.insert(source, getField().getEnd(), fieldSource, null, false, 23);
		mergeParagraph(from);
	}

	private Paragraph splitParagraphAtField()
	{
		// Start and end share a parent, so nothing is split; null tells mergeParagraph to do
		// nothing.
		if (getField().getStart().getParentNode() == getField().getEnd().getParentNode())
		{
			return null;
		}
		// 8 is the paragraph node type
		if (getField().getEnd().getParentNode().getNodeType() != 8)
		{
			return null;
		}
		Paragraph from = (Paragraph) getField().getEnd().getParentNode();
		Paragraph to = (Paragraph) from.deepClone(false);
		to.appendNodesFrom(from.getFirstChild(), null, null);
		from.getParentNode().insertBefore(to, from);
		return from;
	}

	private void mergeParagraph(Paragraph from)
	{
		if (from == null)
		{
			return;
		}
		// The end node's parent is read again here because the split left it inside the clone; its
		// nodes and its break-run and paragraph attributes go back into the original before the
		// clone is removed.
		Paragraph to = (Paragraph) getField().getEnd().getParentNode();
		from.appendNodesFrom(to.getFirstChild(), null, null);
		from.setBreakRunAttributes(to.getBreakRunAttributes());
		from.setParagraphAttributes(to.getParagraphAttributes());
		to.remove();
	}
}
