/*
 * Lays out subscripts and superscripts. layoutScripts hands the script text to layoutRun, which
 * parses any text before the first '^' or '_', then parses the group after that marker at a
 * reduced font size and shifts it vertically against the base's extents. The script, any prefix
 * boxes and the base are merged into one NodeGroup, which either replaces the last entry of the
 * caller's node list or is appended to it. The previousScriptShift field carries an x position
 * between calls, so a subscript and a superscript on the same base, as in x^a_b, start at the same
 * x and the pen advances by the wider of the two. isSupported matches no command and parse returns
 * null, so layout enters only through layoutScripts.
 */
package com.belvovio.parser.internal.c.a.p.internal.formula;

import com.belvovio.parser.internal.c.a.p.internal.color.ColorConverter;
import com.belvovio.parser.internal.c.a.p.internal.command.CommandHandler;
import com.belvovio.parser.internal.c.a.p.internal.command.ParserContext;
import com.belvovio.parser.internal.c.a.p.internal.command.TextStyle;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexParser;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexTextUtils;
import com.belvovio.parser.internal.c.a.p.internal.node.Box;
import com.belvovio.parser.internal.c.a.p.internal.node.Path;
import com.belvovio.parser.internal.c.a.p.internal.node.TextNode;

import java.util.ArrayList;
import java.util.List;

public final class ScriptLayout extends CommandHandler {

    /**
     * Font-size reduction per script level; also the multiplier for the small gap after a letter
     * before '^'.
     */
    private final static int SCRIPT_OFFSET = 3;
    private static final char SUBSCRIPT_CHAR = '_';
    private static final char SUPERSCRIPT_CHAR = '^';
    /**
     * Written at the end of every call. At the start of a script-mode call it is replaced by
     * state.x unless endsWithScriptBase reports an earlier script.
     */
    private float previousScriptShift;

    public ScriptLayout(ParserContext context) {
        super(context);
    }

    @Override
    public boolean isGrouping() {
        return false;
    }

    @Override
    public boolean isSupported(String command) {
        return false;
    }

    /**
     * structuredScripts' first character selects the mode and its last character is the marker.
     * readNext fills it from the text after pos and returns the count consumed.
     */
    public List<Box> layoutScripts(List<Box> scriptBase, StringBuilder structuredScripts, List<Box> nodes, String formula, TextStyle textStyle, ParserContext.ParserState state, int pos) {
        // Read before readNext changes the builder, so it is the marker that triggered this call.
        char scriptChar = structuredScripts.charAt(structuredScripts.length() - 1);
        // Script mode applies when the builder starts with the marker itself, meaning the base is
        // the last entry of nodes. Otherwise the base text is inside the builder and layoutRun
        // parses it.
        boolean scriptMode = (structuredScripts.charAt(0) == SUBSCRIPT_CHAR) || (structuredScripts.charAt(0) == SUPERSCRIPT_CHAR);
        List<Box> xmlNodes = null;
        float savedY = state.y;
        int newPosition = LatexParser.readNext(formula.substring(pos + 1), structuredScripts, true);
        List<Box> pendingNodes = new ArrayList<Box>();
        List<Box> script;
        if (scriptMode) {
            // A script directly following another script group keeps the earlier start x;
            // otherwise it starts at the current pen x.
            if (!endsWithScriptBase(formula, pos - 1)) {
                this.previousScriptShift = state.x;
            }

            float scriptBaseWidth = scriptBase.size() == 0 ? state.y : measureScriptBase(scriptBase, scriptChar);
            xmlNodes = scriptBase;

            // layoutRun appends to the list it is given. In script mode it gets this copy holding
            // the base, so placement is measured against the base and pendingNodes stays empty.
            List<Box> all = new ArrayList<Box>(pendingNodes);
            all.addAll(xmlNodes);
            script = layoutRun(structuredScripts.toString(), new TextStyle(textStyle), new ParserContext.ParserState(this.previousScriptShift, state.y), all);
            // The pen moves to the end of the wider of this script and any earlier one started at
            // the same x.
            state.x = Math.max(state.x, (this.previousScriptShift + LatexTextUtils.getWidth(script)));
        } else {
            // Without a separate base, layoutRun parses the leading text itself at the current
            // state and adds those boxes to pendingNodes.
            script = layoutRun(structuredScripts.toString(), new TextStyle(textStyle), state, pendingNodes);
            state.x = LatexTextUtils.getExtent(script, LatexTextUtils.Side.Right);
        }

        List<Box> boxes = new ArrayList<Box>(pendingNodes);
        boxes.addAll(script);

        if (scriptMode) {
            // nodes must be non-empty here, because its last entry is the base. A NodeGroup base,
            // matched by exact class, is flattened into the new group rather than nested.
            Box remove = nodes.remove(nodes.size() - 1);
            if (remove.getClass() == ParserContext.NodeGroup.class) {
                for (Box n : (ParserContext.NodeGroup) remove)
                    boxes.add(n);
            } else {
                boxes.add(remove);
            }
            nodes.add(new ParserContext.NodeGroup(boxes, false));
        } else {
            nodes.add(new ParserContext.NodeGroup(boxes, false));
        }

        // Set to state.x minus this script's width; for example, state.x 40 and a width of 6 give
        // 34.
        this.previousScriptShift = state.x - LatexTextUtils.getWidth(script);

        state.y = savedY;
        if (!pendingNodes.isEmpty()) {
            // The returned list carries the prefix boxes and then the base after the script's own
            // boxes.
            script.addAll(pendingNodes);
        }
        if (xmlNodes != null) {
            script.addAll(xmlNodes);
        }

        // nextIndex moves past the script text by the count readNext consumed.
        nextIndex = pos + newPosition;
        return script;
    }

    @Override
    public List<Box> parse(String formula, TextStyle textStyle, ParserContext.ParserState state, int pos) {
        return null;
    }

    /**
     * Lowers a font size by SCRIPT_OFFSET, floored at the minimum size as converted by
     * ColorConverter.convert; 12 gives 9 unless that minimum is larger. FractionLayout also uses
     * it.
     */
    static float computeScriptShift(float fontSize, float scriptSize) {
        float result = (fontSize - SCRIPT_OFFSET);
        float minSize = ColorConverter.convert(scriptSize);
        if (result <= minSize) {
            result = minSize;
        }
        return result;
    }

    // Walks back over the braced group ending at pos and checks whether a script marker precedes it.
    private boolean endsWithScriptBase(String formula, final int pos) {
        int brackets = 0;
        char superscriptChar = 0;
        // Spaces skip the depth check. The scan stops at the first position where depth is zero,
        // which is either the opening brace of a group or a single character. The trimmed text
        // before that position must end in '_' or '^'; stopping at index 0 or 1 counts as no
        // marker. For example, in x^{ab}_c with pos on the closing brace, the scan stops at '{'
        // and finds '^'.
        for (int i = pos; i >= 0; i--) {
            switch (formula.charAt(i)) {
                case '}':
                    brackets++;
                    break;
                case '{':
                    brackets--;
                    break;
                case ' ':
                    continue;
            }

            if (brackets == 0) {
                String previousFioreData = formula.substring(0, i).trim();
                superscriptChar = previousFioreData.length() > 0 && i > 1 ? previousFioreData.charAt(previousFioreData.length() - 1) : '?';
                if (i == 0) {
                    return false;
                } else {
                    return (superscriptChar == SUBSCRIPT_CHAR) || (superscriptChar == SUPERSCRIPT_CHAR);
                }
            }
        }
        // Reached when depth never returns to zero, including when pos is below 0 or only spaces
        // are scanned.
        return true;
    }

    /**
     * For '^', returns the largest down-without-descent extent among non-Path nodes, starting from
     * the first node's extent even if that node is a Path. For '_', returns the extent of the
     * whole list. The list must be non-empty, and any other marker throws.
     */
    private static float measureScriptBase(List<Box> fromBaseline, char scriptChar) {
        float scriptBaseWidth;
        switch (scriptChar) {
            case SUPERSCRIPT_CHAR:
                scriptBaseWidth = LatexTextUtils.getNodeExtent(fromBaseline.get(0), LatexTextUtils.Side.DownWithOutDescent);
                for (Box node : fromBaseline) {
                    if (node instanceof Path) {
                        continue;
                    }
                    float candidate = LatexTextUtils.getNodeExtent(node, LatexTextUtils.Side.DownWithOutDescent);
                    if (candidate > scriptBaseWidth) {
                        scriptBaseWidth = candidate;
                    }
                }
                break;
            case SUBSCRIPT_CHAR:
                scriptBaseWidth = LatexTextUtils.getExtent(fromBaseline, LatexTextUtils.Side.DownWithOutDescent);
                break;
            default:
                throw new IllegalArgumentException("Specified parameter " + scriptChar + " isn't supported");
        }
        return scriptBaseWidth;
    }

    /**
     * Parses only up to and including the first script marker. Characters before the marker form a
     * prefix that is laid out at the run's start and added to nodes; the group after the marker is
     * then parsed at a reduced size, shifted and returned. The style is shrunk in place, and the
     * result is null when no marker occurs.
     */
    private List<Box> layoutRun(String fioreData, TextStyle textStyle, ParserContext.ParserState lState, List<Box> nodes) {
        StringBuilder script = new StringBuilder();
        List<Box> tempScript = null;
        TextNode node = null;
        float startingX = lState.x;
        int pos = 0;
        while (pos < fioreData.length()) {
            final char ch = fioreData.charAt(pos);
            if ((ch == SUPERSCRIPT_CHAR) || (ch == SUBSCRIPT_CHAR)) {
                if (script.length() != 0) {
                    ParserContext.ParserState tempState = new ParserContext.ParserState(startingX, lState.y);

                    List<Box> entireList = context.parse(script.toString(), textStyle, tempState);

                    // A letter before '^' gets an extra gap of SCRIPT_OFFSET * fontSize / 30, for
                    // example 1.2 at size 12.
                    if ((ch == SUPERSCRIPT_CHAR) && Character.isLetter(script.toString().charAt(script.toString().length() - 1)))
                        tempState.x = tempState.x + ((float) SCRIPT_OFFSET * textStyle.getFontSize() / 30.0f);

                    startingX = tempState.x;
                    script.delete(0, script.length());
                    nodes.addAll(entireList);

                } else {
                    // With no prefix, a text node at the start position serves as the vertical
                    // reference.
                    node = LatexTextUtils.createTextNode(startingX, lState.y, textStyle);
                }

                switch (ch) {

                    case SUPERSCRIPT_CHAR:
                        float fontSize = textStyle.getFontSize();
                        float size = computeScriptShift(fontSize, context.getMinFontSize());
                        textStyle.setFontSize(size);
                        textStyle.updateFont();
                        StringBuilder superScript = new StringBuilder();
                        LatexParser.readNext(fioreData.substring(pos + 1), superScript, false);

                        tempScript = context.parseGroup(superScript.toString(), textStyle, new ParserContext.ParserState(startingX, lState.y), false);

                        // The reference is the logical top of the prefix or base boxes, otherwise
                        // of the reference node, otherwise the run's y.
                        float referenceExtent = !nodes.isEmpty()
                                ? LatexTextUtils.getExtent(nodes, LatexTextUtils.Side.UpLogical)
                                : node == null ? lState.y : LatexTextUtils.getNodeExtent(node, LatexTextUtils.Side.UpLogical);
                        float dist = LatexTextUtils.getExtent(tempScript, LatexTextUtils.Side.DownWithOutDescent)
                                - referenceExtent;

                        // The move leaves the script's bottom (without descent) at reference +
                        // shift. At size 9, shift = 4.5 - min(4, 3) / 2 = 3.
                        float shift = (size / 2.0F) - Math.min(4.0F, 1.5F * Math.abs(size - 7.0F)) / 2.0F;
                        LatexTextUtils.moveListDown(tempScript, -(dist - shift));
                        return tempScript;

                    case SUBSCRIPT_CHAR:
                        float fontSizeHeight = textStyle.getFontSize();

                        float size1 = computeScriptShift(fontSizeHeight, context.getMinFontSize());

                        textStyle.setFontSize(size1);
                        textStyle.updateFont();
                        StringBuilder subScript = new StringBuilder();
                        LatexParser.readNext(fioreData.substring(pos + 1), subScript, false);

                        tempScript = context.parseGroup(subScript.toString(), textStyle, new ParserContext.ParserState(startingX, lState.y), false);

                        float scriptTop = LatexTextUtils.getExtent(tempScript, LatexTextUtils.Side.UpLogical);
                        // Measured from the bottom (without descent) of the prefix or base,
                        // otherwise of the reference node, otherwise the run's y.
                        float dist2 = (!nodes.isEmpty() ? LatexTextUtils.getExtent(nodes, LatexTextUtils.Side.DownWithOutDescent) : node == null ? lState.y : LatexTextUtils.getNodeExtent(node, LatexTextUtils.Side.DownWithOutDescent))
                                - scriptTop;

                        // The move leaves the script's logical top at baseBottom - size1 / 2 +
                        // shift2. At size 9, shift2 = 0.5 + 4 / 2 = 2.5, so the top lands at
                        // baseBottom - 2.
                        float shift2 = (0.5F + Math.min(5.0F, size1 - 5.0F) / 2.0F);
                        LatexTextUtils.moveListDown(tempScript, (dist2 - size1 / 2.0F) + shift2);
                        return tempScript;

                    default:
                        throw new IllegalArgumentException("Specified symbol is not supported: " + ch);
                }
            }
            // Non-marker characters collect into the prefix.
            script.append(ch);
            pos++;
        }
        return tempScript;
    }
}
