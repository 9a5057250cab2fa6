/*
 * Lays out \sqrt[n]{x}: an optional index in brackets, a required radicand atom, and the radical
 * sign drawn as polylines around them. parse lays out the index at a size converted from the
 * context's font size. The radicand is laid out on a new state built from the current one.
 * layoutRadical shifts both lists right, places the index by the hook and appends the sign. The
 * shared x then moves to the right edge of the whole group.
 */
package com.belvovio.parser.internal.c.a.p.internal.formula;

import com.belvovio.parser.internal.c.a.p.internal.parsing.CommandHandler;
import com.belvovio.parser.internal.c.a.p.internal.parsing.ParserContext;
import com.belvovio.parser.internal.c.a.p.internal.parsing.TextStyle;
import com.belvovio.parser.internal.c.a.p.internal.scaling.FontSizeConverter;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexParser;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexTextUtils;
import com.belvovio.parser.internal.c.a.p.internal.latex2.NodeUtils;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontFactory;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Box;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Path2;
import com.belvovio.parser.internal.c.a.p.internal.latexfonts.FontManager;

import java.util.List;

public final class SqrtCommand extends CommandHandler {

    private FontFactory fontFactory = FontManager.getInstance().getFontFactory();
    private static final int radicalLevel = 1;
    private static final int indexShift = 1;

    public SqrtCommand(ParserContext context) {
        super(context);
    }

    @Override
    public boolean isGrouping() {
        return true;
    }

    @Override
    public boolean isSupported(String command) {
        return "\\sqrt".equals(command);
    }

    @Override
    public List<Box> parse(String line, TextStyle currentStyle, ParserContext.ParserState currentState, int index) {
        int oldIndex;
        String str;
        List nodes = null;

        index += "\\sqrt".length();
        str = line.substring(index);

        StringBuilder argument = new StringBuilder();
        int argIndex = LatexParser.readOptionalArg(str, argument, false);
        String arg1 = argument.toString();
        // index moves past the bracket group only when it yielded text; an absent or empty
        // optional argument leaves index just after \sqrt.
        if (!arg1.isEmpty())
            index += argIndex;

        if (!arg1.isEmpty()) {
            TextStyle style = new TextStyle(
                    currentStyle.getFontName(),
                    currentStyle.getFontStyle(),
                    FontSizeConverter.convert(context.getFontSize())
            );

            // The index keeps the current family and style but takes a size from FontSizeConverter
            // applied to the context's font size.
            nodes = context.parse(arg1, style, currentState, false);
            argument.delete(0, argument.length());
        }

        oldIndex = index;
        str = line.substring(index);
        argIndex = LatexParser.readAtom(str, argument, false);
        // The radicand gets its own state object, and the shared x is set once from the finished
        // group below.
        List nodes2 = context.parse(argument.toString(), currentStyle, new ParserContext.ParserState(currentState), nestedMode);
        argument.delete(0, argument.length());

        List layoutNodes = layoutRadical(nodes2, nodes, currentStyle.getFontSize(), currentState.x);
        float finalX = LatexTextUtils.getExtent(layoutNodes, LatexTextUtils.Side.Right);
        currentState.x = finalX;

        // oldIndex already includes any optional argument, so nextIndex is one short of readAtom's
        // return counted from the radicand's start.
        nextIndex = oldIndex + (argIndex - 1);

        return layoutNodes;
    }

    private List<Box> layoutRadical(List<Box> radicand, List<Box> index, float radicandFontSize, float startX) {
        // At font size 20, baseIndent is 2. A radicand 15 high gives lineHeight 10 and p 5, so the
        // radicand shifts right by 7.5 + 1/3 and an index by about 3.33.
        final float baseIndent = radicandFontSize / 10f;
        final float radicandHeight = LatexTextUtils.getLogicalHeight(radicand, true);
        final float radicandWidth = LatexTextUtils.getWidth(radicand);
        float lineHeight;
        if (radicandHeight <= radicandFontSize) {
            lineHeight = radicandFontSize / 2f;
        } else {
            // Taller radicands grow the hook logarithmically: height 40 at size 20 gives log10(40)
            // / 2 * 20, about 16.
            lineHeight = (float) (Math.log10(radicandHeight) / 2.0 * radicandFontSize);
        }

        // indent for index and other stuff
        float p = lineHeight / 2f;
        LatexTextUtils.moveListRight(radicand, p * 1.5f + 1f / (1.5f * baseIndent));

        if (index != null)
            LatexTextUtils.moveListRight(index, p / 1.5f);

        // root corner
        float y0 = LatexTextUtils.getExtent(radicand, LatexTextUtils.Side.Down);
        float x0 = startX - baseIndent;
        float y1 = y0 - lineHeight + baseIndent;
        float x1 = startX;
        float y2 = y0 - lineHeight;
        float x2 = x1 + p;
        float y3 = y0;
        float x3 = startX + 1.5f * p;
        float y4 = y0 - radicandHeight - 1f;
        float x4 = x3 + radicandWidth + 1f;
        float y5 = y4;

        // The points trace the sign. A short tick runs from (x0, y1) up to (x1, y2), then a stroke
        // goes down to the radicand's bottom at x2. From there it rises to just above the
        // radicand's top at x3, and a bar ends 1 unit past the radicand's right edge.
        Path2 rootSign = fontFactory.createPolyline(context.getDefaultFont(),
                new float[] {x0, y1, x1, y2, x2, y3, x3, y4, x4, y5});
        // A second stroke, offset by 0.4, repeats the segment from x1 to x2 and thickens the
        // descending stroke.
        Path2 reflectedRootSign = fontFactory.createPolyline(context.getDefaultFont(),
                new float[] {x1 - 0.4f, y2 + 0.4f, x2 - 0.4f, y3 + 0.4f});

        if (index != null) {
            // Moving the index down by this amount puts its lower edge at y2 + baseIndent, just
            // below the top of the hook.
            float y = y2 - LatexTextUtils.getExtent(index, LatexTextUtils.Side.Down) + baseIndent;
            LatexTextUtils.moveListDown(index, y);
            radicand.addAll(index);
        }

        // Both sign nodes are positioned with rootSign's bounds.
        radicand.add(NodeUtils.createTranslatedNode(rootSign.getBounds(), rootSign));
        radicand.add(NodeUtils.createTranslatedNode(rootSign.getBounds(), reflectedRootSign));

        // The radicand list itself is changed and returned; it now also holds the index boxes and
        // both strokes.
        return radicand;
    }
}
