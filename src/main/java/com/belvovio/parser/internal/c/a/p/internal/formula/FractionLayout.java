/*
 * Lays out a \frac command as a stacked fraction. parse reads the command's text, and
 * layoutFraction splits it into a numerator and a denominator, shrinks the font one script step
 * and parses each part at a shifted baseline. buildFractionBar then draws a horizontal rule
 * spanning both parts, and alignFractionParts centers the parts on the rule and stacks them on
 * either side of it. The returned list holds the numerator boxes, the rule group and then the
 * denominator boxes, and the caller's pen x moves past their right edge. Each part is either a
 * single character or a brace group, so both \frac12 and \frac{a}{b} are accepted.
 */
package com.belvovio.parser.internal.c.a.p.internal.formula;

import com.belvovio.parser.internal.c.a.p.internal.command.CommandHandler;
import com.belvovio.parser.internal.c.a.p.internal.command.ParserContext;
import com.belvovio.parser.internal.c.a.p.internal.command.TextStyle;
import com.belvovio.parser.internal.c.a.p.internal.drawing.FontFactory;
import com.belvovio.parser.internal.c.a.p.internal.latexfonts.FontManager;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexParser;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexTextUtils;
import com.belvovio.parser.internal.c.a.p.internal.latex2.NodeUtils;
import com.belvovio.parser.internal.c.a.p.internal.node.Box;
import com.belvovio.parser.internal.c.a.p.internal.node.TextNode;
import com.belvovio.parser.internal.c.a.p.internal.tex.FontSizes;

import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

public final class FractionLayout extends CommandHandler {

    /**
     * Extra indent added before a fraction whose font size differs from FontSizes.BASE_SIZE.
     */
    private static final float FRACTION_GAP = 2.0F;
    /**
     * Gap kept between the rule's down extent and the denominator's logical top.
     */
    private static final int LINE_THICKNESS = 1;
    /**
     * Inset of the rule's start from the leftmost part.
     */
    private static final int FRACTION_PADDING = 1;
    /**
     * Taken from the shared FontManager instance and used only to create the rule line.
     */
    private final FontFactory lineStyle;

    public FractionLayout(ParserContext context) {
        super(context);
        this.lineStyle = FontManager.getInstance().getFontFactory();
    }

    @Override
    public boolean isGrouping() {
        return true;
    }

    @Override
    public boolean isSupported(String command) {
        return "\\frac".equals(command);
    }

    @Override
    public List<Box> parse(String formula, TextStyle textStyle, ParserContext.ParserState state, int pos) {
        StringBuilder elementFractionRead = new StringBuilder();
        // readFrac returns the number of characters it consumed; subtracting one leaves pos on the
        // command's last character, which becomes nextIndex.
        pos += LatexParser.readFrac(formula.substring(pos), elementFractionRead) - 1;

        // A copy of the style is passed because layoutFraction shrinks its font size in place.
        List<Box> fraction = layoutFraction(elementFractionRead.toString().trim(), new TextStyle(textStyle), state.x, state.y);
        // One unit of space follows the fraction's right edge.
        state.x = LatexTextUtils.getExtent(fraction, LatexTextUtils.Side.Right) + 1.0F;
        nextIndex = pos;
        return fraction;
    }

    /**
     * Each part is moved so its left edge lands at ruleLeft + (ruleWidth - partWidth) / 2. For a
     * rule at left 10 with width 20 and a numerator at left 12 with width 8, the shift is 6 - 2 =
     * 4, which puts the numerator at 16..24.
     */
    private void alignFractionParts(List<Box> numerator, List<Box> denominator, Box rule) {
        float lineWidth = LatexTextUtils.getNodeWidth(rule);
        LatexTextUtils.moveListRight(numerator, (lineWidth - LatexTextUtils.getWidth(numerator)) / 2.0F - ((LatexTextUtils.getExtent(numerator, LatexTextUtils.Side.Left) - LatexTextUtils.getNodeExtent(rule, LatexTextUtils.Side.Left))));
        LatexTextUtils.moveListRight(denominator, (lineWidth - LatexTextUtils.getWidth(denominator)) / 2.0F - ((LatexTextUtils.getExtent(denominator, LatexTextUtils.Side.Left) - LatexTextUtils.getNodeExtent(rule, LatexTextUtils.Side.Left))));

        float ruleDown = LatexTextUtils.getNodeExtent(rule, LatexTextUtils.Side.Down);
        // The denominator is shifted until its logical top sits at ruleDown + LINE_THICKNESS.
        LatexTextUtils.moveListDown(denominator, -(LatexTextUtils.getExtent(denominator, LatexTextUtils.Side.UpLogical) - ruleDown - (float) LINE_THICKNESS));

        float numeratorDown = LatexTextUtils.getExtent(numerator, LatexTextUtils.Side.Down);
        // The numerator is shifted until its down extent sits at ruleDown - 0.8.
        LatexTextUtils.moveListDown(numerator, LatexTextUtils.getNodeExtent(rule, LatexTextUtils.Side.Down) - numeratorDown - 0.8F);
    }

    /**
     * Both lists must already be laid out and non-null. The line runs from the smaller left extent
     * + FRACTION_PADDING to the larger right extent + 2, at baseLineY.
     */
    private Box buildFractionBar(List<Box> numerator, List<Box> denominator, float baseLineY) {
        float lineX = LatexTextUtils.getExtent(numerator, LatexTextUtils.Side.Left);
        float lineZ = LatexTextUtils.getExtent(denominator, LatexTextUtils.Side.Left);
        float lineStartX = (lineX < lineZ) ? lineX : lineZ;
        float lineX1 = LatexTextUtils.getExtent(numerator, LatexTextUtils.Side.Right);
        float lineX2 = LatexTextUtils.getExtent(denominator, LatexTextUtils.Side.Right);
        float lineEndX = (lineX1 > lineX2) ? lineX1 : lineX2;

        float line1_x = lineStartX + FRACTION_PADDING;
        float line1_y = baseLineY;
        float line2_x = lineEndX + 2.0F;
        float line2_y = baseLineY;

        return NodeUtils.createGroup(context.getGraphics(), this.lineStyle.createLine(context.getGraphics(), new float[]{line1_x, line1_y, line2_x, line2_y}));
    }

    private List<Box> layoutFraction(String fioreData, TextStyle textStyle, float indentStart, float baseLineY) {
        // Reference node at the caller's position; only its baseline is used, to place both parts.
        TextNode found = LatexTextUtils.createTextNode(indentStart, baseLineY, textStyle);

        if (textStyle.getFontSize() != FontSizes.BASE_SIZE) {
            indentStart += FRACTION_GAP;
        }
        // The text is expected to begin with \frac; the prefix is cut by its length without being
        // checked.
        fioreData = fioreData.substring("\\frac".length()).trim();

        float savedSize = textStyle.getFontSize();
        // Both parts use the reduced size. For example, 12 becomes 9 unless the context's
        // converted minimum font size is larger.
        textStyle.setFontSize(ScriptLayout.computeScriptShift(textStyle.getFontSize(), context.getMinFontSize()));
        textStyle.updateFont();

        // Parts are parsed at the reference baseline minus half the original size minus 0.5; a
        // baseline of 20 at size 12 gives 13.5.
        float scaledBaseline = found.getBaseline() - (savedSize / 2.0F) - 0.5F;

        List<Box> numerator = null;
        List<Box> denominator = null;
        // Unbraced form: the first character is the whole numerator, and the denominator is either
        // the next brace group or the next single character.
        if (fioreData.charAt(0) != '{') {
            numerator = context.parse(fioreData.substring(0, 1), textStyle, new ParserContext.ParserState(indentStart, scaledBaseline));
            fioreData = fioreData.substring(1);
            if (fioreData.charAt(0) == '{') {
                int brackets = 0;
                StringBuilder bracketsBuilder = new StringBuilder();
                // The tokenizer returns braces as separate tokens, so depth can be counted. The
                // outermost pair is dropped and inner braces are kept, and the group is parsed
                // once depth returns to zero. For example, "{a{b}}c" yields "a{b}" and c is
                // ignored.
                StringTokenizer parser = new StringTokenizer(fioreData, "{}", true);

                while (parser.hasMoreElements()) {
                    String temp = (String) parser.nextElement();

                    if ("{".equals(temp)) {
                        if (brackets != 0)
                            bracketsBuilder.append(temp);
                        brackets++;
                    } else if ("}".equals(temp)) {
                        brackets--;
                        if (brackets != 0)
                            bracketsBuilder.append(temp);
                    } else if (temp.length() != 0) {
                        bracketsBuilder.append(temp);
                    } else {
                        continue;
                    }
                    if (brackets == 0) {
                        String str = bracketsBuilder.toString();
                        denominator = context.parseGroup(str, textStyle, new ParserContext.ParserState(indentStart, scaledBaseline), false);
                        break;
                    }
                }
            } else {
                denominator = context.parse(fioreData.substring(0, 1), textStyle, new ParserContext.ParserState(indentStart, scaledBaseline));
            }
        } else {
            // Braced form: the first top-level group is the numerator and the second is the
            // denominator. isNumerator stays true after the numerator group closes, which is how a
            // bare character after it is recognized.
            int openBrackets = 0;
            boolean isNumerator = false;
            boolean isDenominator = false;
            StringBuilder bracketsBuilder = new StringBuilder();
            StringTokenizer parser = new StringTokenizer(fioreData, "{}", true);

            while (parser.hasMoreElements()) {
                String temp = (String) parser.nextElement();

                if ("{".equals(temp)) {
                    if (openBrackets == 0)
                        if (isNumerator) {
                            isDenominator = true;
                            isNumerator = false;
                        } else {
                            isNumerator = true;
                        }
                    if (openBrackets != 0)
                        bracketsBuilder.append(temp);
                    openBrackets++;
                } else if ("}".equals(temp)) {
                    openBrackets--;
                    if (openBrackets != 0)
                        bracketsBuilder.append(temp);
                } else if (temp.length() != 0) {
                    // A bare run after the closed numerator supplies a one-character denominator,
                    // as in \frac{a}b; the rest of that run is not laid out.
                    if (openBrackets == 0 && isNumerator) {
                        denominator = context.parseGroup(temp.substring(0, 1), textStyle, new ParserContext.ParserState(indentStart, scaledBaseline), false);

                        bracketsBuilder.delete(0, bracketsBuilder.length());
                        bracketsBuilder.append(temp.substring(1));
                        break;
                    }
                    bracketsBuilder.append(temp);
                } else {
                    continue;
                }
                if (openBrackets == 0) {
                    if (isNumerator) {
                        numerator = context.parseGroup(bracketsBuilder.toString(), textStyle, new ParserContext.ParserState(indentStart, scaledBaseline), false);
                    } else if (isDenominator) {
                        String str = bracketsBuilder.toString();
                        // A denominator containing a nested \frac starts one reduced font size
                        // below scaledBaseline; any other denominator starts at scaledBaseline.
                        float runY = (str.indexOf("\\frac") != -1) ? (scaledBaseline + textStyle.getFontSize()) : scaledBaseline;
                        denominator = context.parseGroup(bracketsBuilder.toString(), textStyle, new ParserContext.ParserState(indentStart, runY), false);

                        bracketsBuilder.delete(0, bracketsBuilder.length());
                        break;
                    }

                    // The builder is cleared after each top-level group so the next group starts
                    // empty.
                    bracketsBuilder.delete(0, bracketsBuilder.length());
                }
            }
        }


        // Raised whenever no denominator was parsed, for example \frac{a} with nothing after it,
        // or a second group that never closes.
        if (denominator == null) {
            throw new IllegalArgumentException("Specified formula should has denominator: \\frac" + fioreData);
        }

        // The rule is built from the parts' extents before alignment moves them;
        // alignFractionParts then centers the parts using the rule's width and left edge.
        Box barBox = buildFractionBar(numerator, denominator, scaledBaseline);

        alignFractionParts(numerator, denominator, barBox);

        List<Box> fraction = new LinkedList<Box>();
        fraction.addAll(numerator);
        fraction.add(barBox);
        fraction.addAll(denominator);
        return fraction;
    }

}
