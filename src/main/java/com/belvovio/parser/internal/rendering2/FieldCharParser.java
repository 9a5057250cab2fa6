/*
 * Turns field-character markup into field nodes. parseFieldRun reads a fldChar element's
 * attributes and children, creating a FieldStart on begin, a FieldSeparator on separate and a
 * FieldEnd on end. Start and separator nodes are pushed onto the reader's node stack, and endField
 * pops them to pair them with the end in a FieldRange. Markers must therefore arrive in document
 * order, and nested fields close innermost first. A completed range is typed and passed to
 * dispatchField, which may turn it into an equation result, an image shape or a form field.
 * Subclasses handle child elements this class does not recognise.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ElementStack;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.StringComparison;

abstract class FieldCharParser
{
    /**
     * Called for each child element of fldChar other than fldData; returning false makes the
     * caller skip that element.
     */
    protected abstract boolean handleFieldElement(String type, ElementContext context);

    /**
     * Indices into this list drive the switches below: 0–2 are attribute names, 3–5 are
     * fldCharType values and 6 is the fldData child element.
     */
    private static final NameIndex fieldTokens = new NameIndex("fldCharType", "dirty", "fldLock", "begin", "separate", "end", "fldData");

    final void parseFieldRun(ElementContext context, RunAttributes runAttrs) throws Exception
    {
        boolean hadEnd = false;
        XmlAttributeReader reader = context.getReader();

        // Attributes come first; dirty and fldLock act on the node on top of the stack, which is
        // the start or separator from this or an earlier fldChar.
        while (reader.moveNext())
        {
            switch (fieldTokens.indexOf(reader.getLocalName()))
            {
                case 0:
                {
                    switch (fieldTokens.indexOf(reader.getValue()))
                    {
                        case 3:
                            beginField(context, runAttrs);
                            break;
                        case 4:
                            addFieldSeparator(context, runAttrs);
                            break;
                        case 5:
                            // End is only recorded here and handled after the loop, so a dirty or
                            // fldLock attribute that follows it still reaches the start or
                            // separator before endField pops them.
                            hadEnd = true;
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case 1:
                {
                    // Ignored when the stack is empty, for example when no begin came before this
                    // marker.
                    ElementStack nodes = context.getReader().getNodeStack();
                    if (nodes.size() > 0)
                    {
                        FieldChar fieldChar = (FieldChar) reader.getNodeStack().peek();
                        fieldChar.isDirty(reader.readBool());
                    }
                    break;
                }
                case 2:
                {
                    ElementStack nodes = context.getReader().getNodeStack();
                    if (nodes.size() > 0)
                    {
                        FieldChar fieldChar = (FieldChar) reader.getNodeStack().peek();
                        fieldChar.isLocked(reader.readBool());
                    }
                    break;
                }
            }
        }

        if (hadEnd)
            endField(context, runAttrs);

        // Child elements of fldChar are read after the attributes.
        while (reader.isElement("fldChar"))
        {
            switch (fieldTokens.indexOf(reader.getLocalName()))
            {
                case 6:
                {
                    String fieldName = reader.getText();
                    // In nested mode the fldData text names the FieldStart (node type 22) on top
                    // of the stack. Otherwise it is kept in reader.elementValue, where
                    // insertFormField later parses it into a form field state.
                    if (context.isNestedMode())
                    {
                        FieldChar fieldChar = (FieldChar) reader.getNodeStack().peek();
                        if (fieldChar.getNodeType() == 22)
                            ((FieldStart) fieldChar).setFieldName(NodeUtils.toFieldName(fieldName));
                    }
                    else
                    {
                        reader.elementValue = fieldName;
                    }
                    break;
                }
                default:
                    if (!handleFieldElement(reader.getLocalName(), context))
                        reader.skip();

                    break;
            }
        }
    }

    /**
     * Names the first node of type 22 among the current node's children from the reader's text;
     * does nothing when there is none.
     */
    static void setFieldInstruction(ElementContext context)
    {
        context.getCurrentNode();
        FieldStart fieldStart = (FieldStart) context.getCurrentNode().getChild(22, 0, false);
        if (fieldStart != null)
            fieldStart.setFieldName(NodeUtils.toFieldName(context.getReader().getText()));
    }

    private static void beginField(ElementContext context, RunAttributes runAttrs)
    {
        FieldStart fieldChar = new FieldStart(context.getDocument(), runAttrs, 0);
        context.insertNode(fieldChar);
        // The start stays on the stack until endField pops it, which is how the matching end finds
        // its start.
        context.getReader().getNodeStack().push(fieldChar);
    }

    private static void addFieldSeparator(ElementContext context, RunAttributes runAttrs)
    {
        ElementStack nodes = context.getReader().getNodeStack();
        // A repeated separate marker for the same field is ignored, so at most one separator sits
        // above each start.
        if (nodes.size() > 0 && context.getReader().getNodeStack().peek() instanceof FieldSeparator)
            return;

        FieldSeparator fieldChar = new FieldSeparator(context.getDocument(), runAttrs, 0);
        context.insertNode(fieldChar);
        context.getReader().getNodeStack().push(fieldChar);
    }

    private static void endField(ElementContext context, RunAttributes runAttrs) throws Exception
    {
        XmlAttributeReader reader = context.getReader();
        FieldEnd fieldChar = new FieldEnd(context.getDocument(), runAttrs, 0, false);
        // The end node is inserted even when the stack holds nothing to pair it with.
        context.insertNode(fieldChar);
        ElementStack nodes = reader.getNodeStack();
        if (nodes.size() == 0)
            return;

        FieldRange range = new FieldRange();
        range.setEnd(fieldChar);
        // A separator, when present, sits above its start on the stack, so it is popped first.
        if (reader.getNodeStack().peek() instanceof FieldSeparator)
            range.setSeparator((FieldSeparator) reader.getNodeStack().pop());

        nodes = reader.getNodeStack();
        // Without a start the range cannot be completed and is discarded.
        if (nodes.size() == 0)
        {
            range.discard();
            return;
        }

        range.setStart((FieldStart) reader.getNodeStack().pop());
        int fieldType = range.detectFieldType();
        range.setFieldType(fieldType);
        // A field type whose separator kind is 2 always ends up with a separator here; a missing
        // one is created and inserted just before the end node.
        if (range.getSeparator() == null && FieldTypeNames.getSeparatorKind(fieldType) == 2)
        {
            range.setSeparator(new FieldSeparator(context.getDocument(), runAttrs, fieldType));
            context.insertNode(context.getCurrentNode(), range.getSeparator(), range.getEnd());
        }
        range.getEnd().setHasSeparator(range.getSeparator() != null);

        range.finish();
        dispatchField(context, range);
    }

    private static void dispatchField(ElementContext context, FieldRange range) throws Exception
    {
        // Other field types stay as plain field nodes.
        switch (range.getStart().getFieldType())
        {
            case 49:
                EquationFieldFormatter.replaceFieldWithResult(range);
                break;
            case 67:
            case 55:
                // When PreserveIncludePictureField is set, these fields stay as fields and no
                // shape is made.
                if (!context.getLoadOptions().getPreserveIncludePictureField())
                    insertImageShape(context, range);
                break;
            case 83:
            case 71:
            case 70:
                insertFormField(context, range);
                break;
        }
    }

    private static void insertFormField(ElementContext context, FieldRange range) throws Exception
    {
        boolean readFromStack = context.isNestedMode();
        XmlAttributeReader reader = context.getReader();
        FieldState state = reader.peekField();
        // Nested mode needs a pending field state on the reader, and the other mode needs fldData
        // text saved by parseFieldRun; without the matching source nothing is inserted.
        if ((state == null && readFromStack) || (reader.elementValue == null && !readFromStack))
            return;

        RunAttributes props = (RunAttributes) range.getStart().getAttributesNode().getAttributes();
        FieldState fieldState = readFromStack ? state : NumberListParser.parseFieldState(NodeUtils.toFieldName(reader.elementValue));
        if (!readFromStack && range.getFieldType() == 71 && context.getLoadOptions().getMswVersion() > 5)
            fieldState.setFlags(fieldState.getFlags() & MessageFormatter.replace(reader.elementValue, "\r\n", StringComparison.ORDINAL));

        FormField field = new FormField(context.getDocument(), fieldState, props);
        // The form field goes before the range's field node, under that node's parent.
        Node insertBefore = range.getFieldNode();
        context.insertNode(insertBefore.getParentNode(), field, insertBefore);
        // A peeked state is popped so that the next form field reads the one after it.
        if (state != null)
            reader.popField();
    }

    private static void insertImageShape(ElementContext context, FieldRange range) throws Exception
    {
        if (range.getStart().getFieldType() != 67)
            range.getStart().getFieldType();

        Shape shape;
        // The node right after the separator decides where the picture comes from.
        Node afterSep = range.getSeparator().getNextSibling();
        // A missing result node is handled as node type 24: a placeholder shape is created.
        switch (afterSep != null ? afterSep.getNodeType() : 24)
        {
            case 17:
            {
                // After a node of type 17 the shape is taken to be the following sibling.
                shape = (Shape) afterSep.getNextSibling();
                break;
            }
            case 24:
            {
                shape = new Shape(context.getDocument(), 75);
                shape.setWidth(1.0);
                shape.setHeight(1.0);
                shape.setWrapType(0);
                context.insertShape(range.getSeparator().getParentNode(), shape, range.getSeparator());
                break;
            }
            case 9:
            {
                shape = (Shape) afterSep.getShapeNode(18);
                BookmarkStart linked = (BookmarkStart) afterSep;
                // The bookmark start is moved in front of the field start, outside the span that
                // removeFieldResult deletes; the shape comes from inside it.
                context.insertNode(range.getStart().getParentNode(), linked, range.getStart());
                break;
            }
            case 18:
            {
                shape = (Shape) afterSep;
                break;
            }
            default:
            {
                // Any other node after the separator leaves the field untouched.
                return;
            }
        }

        if (!shape.getBehindText())
            shape.setWrapType(0);
        // An unlinked image gets its source name from the field's range through
        // ImageSourceResolver.
        if (!shape.getImageData().isLink())
        {
            ImageSourceResolver resolver = ImageSourceResolver.resolve(range);
            shape.getImageData().setSourceFullName(resolver.getSourceFullName());
        }

        removeFieldResult(range);
    }

    // Removes the field's nodes from start through end, keeping node types 17 and 18.
    private static void removeFieldResult(FieldRange range)
    {
        Node nextSibling;
        // The stop node is captured before the loop because the end node is removed as well.
        Node stopNode = range.getEnd().getNextSibling();
        for (Node node = range.getStart(); node != stopNode; node = nextSibling)
        {
            // The next sibling is read before remove() detaches the current node.
            nextSibling = node.getNextSibling();
            switch (node.getNodeType())
            {
                case 18:
                case 17:
                    break;
                default:
                    node.remove();
                    break;
            }
        }
    }
}
