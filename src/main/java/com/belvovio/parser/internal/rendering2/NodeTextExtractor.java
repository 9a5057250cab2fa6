package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

/**
 * Walks the nodes in the source range and collects their text. It skips comments and locked field
 * content, and skips hidden inlines unless the options include them.
 */
final class NodeTextExtractor extends NodeWalker {

    // Fields
    private TextOptions3 options;
    private StringBuilder text = new StringBuilder();
    private int fieldDepth;

    // Constructors
    private NodeTextExtractor(LayoutSource source, TextOptions3 options)
    {
        super(source);
        this.options = options;
    }

    static String extractText(LayoutSource source)
    {
        return extractText(source, new TextOptions3());
    }
    static String extractText(LayoutSource source, boolean includeHiddenText)
    {
        TextOptions3 options = new TextOptions3();
        options.setIncludeHidden(true);
        return extractText(source, options);
    }
    static String extractText(Node start, boolean startInclusive, Node end, boolean endInclusive, boolean includeHidden)
    {
        TextOptions3 options = new TextOptions3();
        options.setIncludeHidden(includeHidden);
        return extractText(start, startInclusive, end, endInclusive, options);
    }
    static String extractText(Node start, boolean startInclusive, Node end, boolean endInclusive, TextOptions3 options)
    {
        return extractText(new LayoutSource(start, startInclusive, end, endInclusive), options);
    }
    static String extractText(LayoutSource source, TextOptions3 options)
    {
        NodeTextExtractor extractor = new NodeTextExtractor(source, options);
        try
        {
            return extractor.getText();
        }
        finally
        {
        }
    }

    // Methods
    private String getText()
    {
        while (advance(!(getCurrentNode() instanceof Comment)))
        {
            // Field depth is updated before the lock check, so the node that opens a field is
            // already inside it and is skipped.
            updateFieldState();

            if (getCurrentNode() instanceof Comment)
            {
                continue;
            }

            if (isLocked())
            {
                continue;
            }

            if (getCurrentNode().isComposite())
            {
                CompositeNode composite = (CompositeNode)getCurrentNode();

                // An empty composite contributes only its marker text. The trailing paragraph at
                // the range end contributes nothing.
                if (!composite.hasChildNodes() && !isTrailingParagraph(composite))
                {
                    NodeUtils.appendText(text, composite.getMarkerText());
                }
                continue;
            }

            Inline inline = NodeUtils.castTo(getCurrentNode(), Inline.class);
            if (!this.options.isIncludeHidden() && inline != null && inline.isHidden())
            {
                continue;
            }

            NodeUtils.appendText(this.text, getCurrentNode().getText());
        }
        return this.text.toString();
    }
    /**
     * True only for a paragraph (type 8) that contains the cursor's end node, when the end node
     * has a type accepted by isListNodeType and the paragraph ends a cell, story, text frame,
     * note, document, section or header/footer.
     */
    private boolean isTrailingParagraph(Node node)
    {
        Node candidate = getCursor().getEnd().getNode();

        if (node.getNodeType() != 8 || !NumberListParser.isListNodeType(candidate.getNodeType()))
        {
            return false;
        }

        Paragraph paragraph = (Paragraph)node;

        if (candidate.getContainingParagraph() != node)
        {
            return false;
        }

        if (paragraph.isEndOfCell() || paragraph.isEndOfStory() || paragraph.isEndOfTextFrame() || paragraph.isEndOfNote() || paragraph.isEndOfDocument() || paragraph.isEndOfSection() || paragraph.isEndOfHeaderFooter())
        {
            return true;
        }

        return false;
    }

    @Override
    protected final void onNodeLeave(int oldType)
    {
        // When a type-4 node is left, the current node's marker text is appended unless it is the
        // trailing paragraph.
        if (oldType == 4 && !isTrailingParagraph(getCurrentNode()))
        {
            CompositeNode composite = (CompositeNode)getCurrentNode();
            NodeUtils.appendText(text, composite.getMarkerText());
        }
    }

    // Node types 22, 23 and 24 are field start, field separator and field end.
    private void updateFieldState()
    {
        // Depth is tracked only when field codes are requested or the character belongs to a
        // complex field type.
        if (!this.options.isIncludeFieldCodes() && !isComplexFieldChar())
        {
            return;
        }

        switch (getCurrentNode().getNodeType())
        {
            case 22:
                enterField();
                break;
            case 23:
                FieldSeparator sep = (FieldSeparator)getCurrentNode();
                // A separator that passes isSeparator keeps the current depth. Any other separator
                // closes one level.
                if (FieldTypeNames.isSeparator(sep))
                {
                    break;
                }
                exitField();
                break;

            case 24:
                FieldEnd end = (FieldEnd)getCurrentNode();
                // An end whose field has a separator keeps the depth unless isSeparator holds for
                // it. Otherwise it closes one level.
                if (end.hasSeparator() && !FieldTypeNames.isSeparator(end))
                {
                    break;
                }
                exitField();
                break;
        }
    }
    private void enterField()
    {
        ++this.fieldDepth;
    }
    private void exitField()
    {
        // Depth never drops below zero. An unmatched close discards all text gathered so far.
        if (this.fieldDepth > 0)
        {
            --this.fieldDepth;
        }
        else
        {
            text.setLength(0);
        }
    }
    private boolean isLocked()
    {
        if (this.fieldDepth > 0)
        {
            return true;
        }

        switch (getCurrentNode().getNodeType())
        {
            case 22:
            case 23:
            case 24:
                // Field characters are skipped whenever their depth is tracked.
                if (!this.options.isIncludeFieldCodes() && !isComplexFieldChar())
                {
                    return false;
                }
                return true;
            default:
                return false;
        }
    }
    private boolean isComplexFieldChar()
    {
        FieldChar fieldChar = NodeUtils.castTo(getCurrentNode(), FieldChar.class);
        if (fieldChar == null)
        {
            return false;
        }

        return FieldTypeNames.isComplexType(fieldChar.getFieldType());
    }

}
