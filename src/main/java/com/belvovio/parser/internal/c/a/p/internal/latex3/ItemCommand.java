package com.belvovio.parser.internal.c.a.p.internal.latex3;

import com.belvovio.parser.internal.c.a.p.internal.boxes.Box;
import com.belvovio.parser.internal.c.a.p.internal.tex.LatexEnvironment;
import com.belvovio.parser.internal.c.a.p.internal.tex.LatexList;
import com.belvovio.parser.internal.c.a.p.internal.state.ParserState;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexTextUtils;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexTextUtils.Brackets;
import com.belvovio.parser.internal.c.a.p.internal.latex2.NodeUtils;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Implementation of the \item command.
 */
public class ItemCommand extends LatexCommand {

    /**
     * Initializes a new instance of the {@link ItemCommand} class.
     *
     * @param state state of the parser
     * @param environment given environment
     */
    public ItemCommand(ParserState state, LatexEnvironment environment) {
        super(state, environment);
    }

    /**
     * Converts the given content according to the command implementation.
     * Generates a sequence of box-objects that are used in the internal
     * representation of the total document structure.
     *
     * @param content content to be processed
     * @return returns a box-object (or a null reference)
     */
    @Override
    public Box process(String content) {
        Box next = null;
        // label
        String stringValue = StringHelper.substring(
                content, ITEM.length());
        // Single-element array used as an out parameter. extractArgs puts the text after the
        // optional square-bracket label back into it.
        String[] tempRef_Content = {stringValue};
        List<String> arguments = componentPixels.extractArgs(tempRef_Content,
                Brackets.SQUARE_BRACKETS);
        content = tempRef_Content[0];

        // A new item is started only when none is pending, so a pending item carries over.
        if (!context.getItem().isPending()) {
            context.startItem();
        }

        // dimension
        LatexList list = context.getList();
        if (list == null) {
            throw new ArgumentException3(
                    "\\item command outsite of a list environment.");
        }
        float baseIndent = context.getLeftOffset();
        // Float.MIN_VALUE marks an unset left offset and is treated as 0.
        float offset = (FloatParser.isEqual(baseIndent, Float.MIN_VALUE) ? 0
                : baseIndent);
        // The nesting level is 1-based. Level 1 reads index 0 (4), level 2 reads index 1 (2).
        float bulletOffset = LatexTextUtils.valueAtOrLast(ITEM_INDENTS,
                context.getItemLevel() - 1);
        if (list.getKind() == 0) {
            offset -= bulletOffset;
            // For a kind-0 list the offset is clamped at 0. For example, a base of 10 at level 1
            // gives 6, and a base of 3 gives 0.
            offset = Math.max(offset, 0);
            context.setLeftOffset(offset);
            context.setLeftOffset(bulletOffset);
        } else {
            baseIndent = LatexTextUtils.valueAtOrLast(
                    ENUM_INDENTS, context.getItemLevel() - 1);
            // Other kinds take their base from ENUM_INDENTS. At level 1 this is 8 - 4 = 4.
            context.setLeftOffset(baseIndent - bulletOffset);
            context.setLeftOffset(bulletOffset);
        }

        // Only itemize, enumerate and description are accepted; any other type throws.
        LatexList.ListType type = context.getListType();
        if (type != LatexList.ListType.ITEMIZE
                && type != LatexList.ListType.ENUMERATE
                && type != LatexList.ListType.DESCRIPTION) {
            throw new IllegalArgumentException(StringHelper.concat(new Object[]{
                    "Current list structure type ",
                    type,
                    " can't be parsed. Perhaps the list environment is missed"}));
        }

        // The label path runs when a square-bracket label exists or the list is a description
        // list, even with no label.
        if (arguments.size() > 0 || type == LatexList.ListType.DESCRIPTION) {
            // spacer after the label
            arguments.add("$\\ $");

            // process the label
            context.buildBox((List) null);

            // Mode and indent are saved and set to 1 only while the label is written, then
            // restored before the item box is built.
            int mode = context.getMode();
            int indent = context.getIndent();
            context.setMode(1, true);
            context.setIndent(1);

            componentPixels.write(arguments);

            context.setMode(mode, true);
            context.setIndent(indent);

            // item must be closed in next processed box
            if (!context.getItem().isPending()) {
                List tag = context.getItem().getIndex();
                next = context.buildBox(tag);
            }
        } else {
            // standard
            next = context.buildBox((List) null);
        }

        // done
        if (next != null) {
            LinkedList<Box> nodes = new LinkedList<Box>(
                    Arrays.asList(next));
            context.getItem().setPending(false);
            // item definition term
            if (arguments.size() == 0) {
                context.setNodes(nodes);
                if (nodes.size() > 0) {
                    return NodeUtils.cloneNode(next);
                }
            }
        }

        // trim newline at the remainder
        processRemainder(LatexTextUtils.trimNewlineBlock(content));
        return null;
    }

    /**
     * Checks if the given content matches the current command.
     *
     * @param value content to be checked
     * @return true when the value starts with the \item command
     */
    @Override
    public final boolean matches(String value) {
        return value.startsWith(ITEM);
    }

    /**
     * Associates the current instance to its command in the specified
     * dictionary.
     *
     * @param dictionary command dictionary
     */
    @Override
    public void register(Map<String, LatexCommand> dictionary) {
        dictionary.put(ITEM, this);
    }

    /**
     * Command name constant.
     */
    private static final String ITEM = "\\item";

    /**
     * Left offsets per nesting level for lists of a non-zero kind.
     */
    private static float[] ENUM_INDENTS = {
        8, 4, 2,};
    /**
     * Label offsets per nesting level.
     */
    private static float[] ITEM_INDENTS = {
        4, 2, 0,};
}
