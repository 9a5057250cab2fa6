/*
 * Base class for fields that write a field code and a result into a document through the document
 * context, with subclasses supplying the code text and the result. A subclass calls beginField,
 * which records the inserted field start, and later endField. endField uses that recorded node to
 * find the result range, write the result, strip a run property and, when needed, wrap the text in
 * double quotes. stripRunFlag and the quote logic both walk nodes relative to fieldStart, so
 * endField needs a prior beginField.
 */
package com.belvovio.parser.internal.rendering2;

abstract class RtfFieldBase extends FieldHandlerBase
{
    private FieldStart fieldStart;

    protected RtfFieldBase(FieldContext context)
    {
        super(context);
    }

    protected final void beginField() throws Exception
    {
        fieldStart = getDocumentContext().insertFieldStart();
        getDocumentContext().appendText(getFieldCode());
    }

    protected final void endField() throws Exception
    {
        // The range starts two siblings after the field start and ends at the container's last
        // child as it stands before the space and the result are appended.
        LayoutSource source = new LayoutSource(fieldStart.getNextSibling().getNextSibling(), getDocumentContext().getContainer().getLastChild());
        getDocumentContext().appendText(" ");
        writeResult();
        boolean hasField = stripRunFlag();
        getDocumentContext().endFieldRun();

        if (hasField)
        {
            FieldCleaner.clean(source, fieldStart, new FieldRangeVisitor(source));
        }

        String text = NodeTextExtractor.extractText(source);

        // Quotes count only as a matched pair: the text must start with a quote and end with one
        // that is not preceded by a backslash. Example: "abc" returns early, while abc\" has no
        // end quote, so one is added.
        boolean hasStartQuote = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.startsWith(text, "\"", com.belvovio.parser.internal.chart.render.internal.StringComparison.ORDINAL);
        boolean hasEndQuote = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.endsWith(text, "\"", com.belvovio.parser.internal.chart.render.internal.StringComparison.ORDINAL) && !com.belvovio.parser.internal.chart.render.internal.MessageFormatter.endsWith(text, "\\\"", com.belvovio.parser.internal.chart.render.internal.StringComparison.ORDINAL);

        // if this field uses quotes - don't add the default ones
        if (hasStartQuote && hasEndQuote) return;

        // For non-blank text, the opening quote is placed before the first BreakNode found in
        // pre-order within the range. It goes in as a new run whose properties are copied from
        // that node, so the formatting matches without sharing the object.
        if (com.belvovio.parser.internal.chart.render.internal.StringHelper.hasText(text))
        {
            Node endLimit = source.getEnd().getNode().getNextSibling();
            BreakNode breakNode = null;
            Node node = source.getStart().getNode();

            while (node != null)
            {
                if (node instanceof BreakNode)
                {
                    breakNode = (BreakNode)node;
                    break;
                }

                node = node.nextPreOrder(endLimit);
            }

            if (!hasStartQuote)
            {
                Run run = new Run(getDocument(), "\"", (RunPr)breakNode.getRunPr_IInline().copy());
                breakNode.getParentNode().insertBefore(run, breakNode);
            }

            if (!hasEndQuote)
            {
                Node lastNode = null;
                // The closing quote goes after the last node of the unbroken BreakNode or SmartTag
                // sequence that starts at the first BreakNode found.
                while (node != null && (node instanceof BreakNode || node instanceof SmartTag))
                {
                    lastNode = node;
                    node = node.nextPreOrder(endLimit);
                }

                Run run = new Run(getDocument(), "\"", (RunPr)((BreakNode)lastNode).getRunPr_IInline().copy());
                lastNode.getParentNode().insertAfter(run, lastNode);
            }
        }
    }

    // removes the run flag from all nodes of the field; returns false if any node had it set
    private boolean stripRunFlag()
    {
        boolean hasField = true;

        // The walk starts at fieldStart itself, wider than the source range, and removes property
        // 130 from every BreakNode whether or not it was highlighted.
        for (Node node : new LayoutSource(fieldStart, getDocumentContext().getContainer().getLastChild()))
        {
            BreakNode breakNode;
            if ((breakNode = com.belvovio.parser.internal.chart.render.internal.NodeUtils.tryCast(node, BreakNode.class)) != null)
            {
                if (breakNode.getRunPr_IInline().getHighlight().toBool())
                {
                    hasField = false;
                }

                breakNode.getRunPr_IInline().remove(130);
            }
        }

        return hasField;
    }

    /**
     * endField calls this after the space is appended and before stripRunFlag, so the nodes
     * written here are included in the flag-stripping walk.
     */
    protected abstract void writeResult() throws Exception;

    /**
     * beginField reads this once and appends the text right after the field start.
     */
    protected abstract String getFieldCode();
}
