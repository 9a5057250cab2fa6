/*
 * Lays out and draws a tree of equation nodes in two passes over the same tree. The first pass
 * (layoutChildren and the recursive layoutNode) works bottom-up: children are sized first, then
 * each node's width, height, ascent and descent are derived from them by its type code, with text
 * runs measured at a font shrunk per script depth. The second pass (drawNode and drawTextRun)
 * walks the tree again from the shared cursor, placing each node relative to the baseline with
 * those stored metrics, drawing operators, bars, delimiters and radical signs, and advancing the
 * cursor horizontally. Drawing depends on layout having run on the same tree with the same
 * scriptLevel and level values, because it reads the sizes, metrics and operator lists that layout
 * wrote into the nodes.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.emfplus.Pen2;
import com.belvovio.parser.internal.shape.geometry.model.Font2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.Range2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.shape.geometry.model.SolidBrush2;
import com.belvovio.parser.internal.rendering.chart.layout.shape.geometry.model.transform.GraphicsState2;
import com.belvovio.parser.internal.rendering.chart.layout.shape.geometry.model.transform.Matrix2;
import com.belvovio.parser.internal.rendering.chart.layout.shape.geometry.util.ListHelper;
import java.util.ArrayList;

/**
 * Every draw call reads and moves the one cursor field, so positions pass between nested calls
 * through it rather than through return values.
 */
class EquationLayouter {

    /**
     * Current pen position, with Y on the baseline of the node being drawn; drawNode saves it on
     * entry and restores it before advancing X, so only horizontal advances survive a child call.
     */
    private PointF2 cursor;
    /**
     * Shared by every drawString call in the class; its alignments are set at the start of each
     * paragraph.
     */
    private Range2 stringFormat;
    /**
     * Font shrink per script depth: 1 at depth 0, 0.75 at depth 1 and its square from depth 2;
     * also the n-ary operator factor inside scripts.
     */
    private float scriptScale;
    /**
     * Fraction of the '+' width added on each flagged side of a '+' or '-' in a top-level text
     * run; with a plus 10 wide each space is 3.5.
     */
    private float operatorSpacing;
    /**
     * A delimiter glyph is stretched only when the content is taller than this multiple of the
     * glyph height, and the stretch factor is also multiplied by it.
     */
    private float delimiterStretchLimit;

    EquationLayouter() {
        scriptScale = 0.75f;
        operatorSpacing = 0.35f;
        delimiterStretchLimit = 1.1f;

        cursor = new PointF2(0, 0);
        stringFormat = new Range2();
    }

    /**
     * Measures the whole paragraph, then puts the baseline at Y equal to the paragraph ascent, so
     * the tallest content reaches up to Y 0, and draws each child. Only Y is reset; X keeps
     * whatever value earlier drawing left, starting at 0 for a new instance.
     */
    public void layoutParagraph(Canvas canvas, EquationNodeParagraph paragraph, int scriptLevel, int level) throws Exception {
        stringFormat.setAlignment(0);
        stringFormat.setLineAlignment(1);

        int i = 0;
        // Layout must finish for the whole tree before drawing, because drawNode reads sizes of
        // descendants and of parents, for example for centring and fraction bars.
        layoutChildren(canvas, paragraph, scriptLevel, level);

        cursor.setY(paragraph.ascent);
        // Each drawNode call restores the cursor before returning and usually advances X by the
        // child's width, so siblings follow one another from left to right.
        for (EquationNode node : (ArrayList<EquationNode>) paragraph.getChildren()) {
            drawNode(canvas, node, i, scriptLevel, level);
            i++;
        }
    }

    /**
     * Lays out every child of a paragraph node through layoutNode, which sizes that child's own
     * children first, then folds the children's metrics into the paragraph. measureNode only adds
     * widths and takes maxima onto the paragraph's current size, ascent and descent, so those must
     * start at zero for the result to be the plain sum.
     */
    void layoutChildren(Canvas canvas, EquationNodeParagraph paragraph, int scriptLevel, int level) throws Exception {
        int i = 0;
        for (EquationNode node : (ArrayList<EquationNode>) paragraph.getChildren()) {
            layoutNode(canvas, node, i, scriptLevel, level);
            i++;
        }

        measureNode(paragraph);
    }

    /**
     * Combines children placed side by side on one baseline: width is the sum of child widths,
     * height the largest child height, and ascent and descent the largest child values. Children
     * 10x12 and 20x18 on an empty node give 30x18.
     */
    private void measureNode(EquationNode eqnode) {
        SizeF2 block = eqnode.size;

        for (EquationNode node : (ArrayList<EquationNode>) eqnode.getChildren()) {
            block.setWidth(block.getWidth() + node.size.getWidth());
            block.setHeight(Math.max(block.getHeight(), node.size.getHeight()));

            // Text runs (type 1) carry no ascent or descent of their own, so they count as centred
            // on the baseline: a run 12 high counts as ascent 6 and descent 6.
            switch (node.getEquationType()) {
                case 201:
                    eqnode.descent = Math.max(eqnode.descent, node.descent);
                    eqnode.ascent = Math.max(eqnode.ascent, node.ascent);
                    break;
                case 1:
                    float baseline = node.size.getHeight() / 2;
                    eqnode.descent = Math.max(eqnode.descent, baseline);
                    eqnode.ascent = Math.max(eqnode.ascent, baseline);
                    break;
                default:
                    eqnode.descent = Math.max(eqnode.descent, node.descent);
                    eqnode.ascent = Math.max(eqnode.ascent, node.ascent);
                    break;
            }
        }

        // For types 101 and 102, which the fraction code reads as denominator and numerator, the
        // height is rebuilt from the baseline metrics so it covers the highest part above and the
        // deepest part below: children with ascent/descent 10/2 and 2/10 give height 20 rather
        // than 12.
        switch (eqnode.getEquationType()) {
            case 102:
            case 101:
                block.setHeight(eqnode.descent + eqnode.ascent);
                break;
        }
    }

    /**
     * Sizes one node after recursing into its children. Subscript, superscript and degree children
     * (104, 105, 106) go one script level deeper and fraction children (202) one nesting level
     * deeper; drawNode repeats these same increments so both passes choose the same font scales.
     * The node's size is then rebuilt from zero by a branch picked by its own type code.
     */
    private void layoutNode(Canvas canvas, EquationNode eqnode, int index, int scriptLevel, int level) throws Exception {
        int i = 0;
        // Font from the nearest node, this one or an ancestor, that has text options; used below
        // for the reference glyphs such as '+', '/', delimiter and operator characters.
        Font2 fontSettings = getFontSettings(eqnode);
        for (EquationNode node : (ArrayList<EquationNode>) eqnode.getChildren()) {
            switch (node.getEquationType()) {
                case 1:
                    layoutTextRun(canvas, (TextRunEquationNode) node, i, scriptLevel, level);
                    break;
                case 200:
                    // A nested paragraph goes through layoutChildren, which lays out its children
                    // and then measures it, instead of the generic path.
                    layoutChildren(canvas, (EquationNodeParagraph) node, scriptLevel, level);
                    break;
                case 104:
                case 106:
                case 105:
                    layoutNode(canvas, node, i, scriptLevel + 1, level);
                    break;
                case 202:
                    layoutNode(canvas, node, i, scriptLevel, level + 1);
                    break;
                default:
                    layoutNode(canvas, node, i, scriptLevel, level);
                    break;
            }

            i++;
        }

        // Reset before the branches below, which add into size or read it back; ascent and descent
        // are not reset here.
        eqnode.size.setWidth(0f);
        eqnode.size.setHeight(0f);

        switch (eqnode.getEquationType()) {
            case 204:   // Delimiter
                // Content width and height come first from the children side by side; the bracket
                // and separator glyph widths are then added.
                measureNode(eqnode);

                SizeF2 braceSize = measureString(((DelimiterEquationNode) eqnode).getBeginChar(), canvas, fontSettings);
                eqnode.size.setWidth(eqnode.size.getWidth() + braceSize.getWidth());

                braceSize = measureString(((DelimiterEquationNode) eqnode).getEndChar(), canvas, fontSettings);
                eqnode.size.setWidth(eqnode.size.getWidth() + braceSize.getWidth());

                // One separator sits between each pair of elements, so n elements add n-1
                // separator widths: three elements with a separator 4 wide add 8.
                int numberElements = eqnode.getChildren().size();
                if (numberElements > 1) {
                    braceSize = measureString(((DelimiterEquationNode) eqnode).getSeparatorChar(), canvas, fontSettings);
                    eqnode.size.setWidth(eqnode.size.getWidth() + braceSize.getWidth() * (numberElements - 1));
                }
                break;
            case 202:   // Fraction
                // The '+' width is the reference for the horizontal padding of stacked fractions.
                SizeF2 signSize = measureString("+", canvas, fontSettings);

                FractionEquationNode fractionNode = (FractionEquationNode) eqnode;

                // Numerator (102) and denominator (101) are picked out by type, so their order in
                // the list does not matter; a repeated type keeps the last one.
                for (EquationNode node : (ArrayList<EquationNode>) eqnode.getChildren()) {
                    if (node.getEquationType() == 102) {
                        fractionNode.numeratorHeight = node.size.getHeight();
                        fractionNode.numeratorWidth = node.size.getWidth();
                    } else if (node.getEquationType() == 101) {
                        fractionNode.denominatorHeight = node.size.getHeight();
                        fractionNode.denominatorWidth = node.size.getWidth();
                    }
                }

                // Types 0 and 1 stack numerator over denominator: width is the wider part plus
                // padding, and the baseline falls between the parts, so ascent is the numerator
                // height and descent the denominator height. Widths 20 and 30, a '+' 8 wide and
                // gap factor 0.5 give padding 4 and width 34.
                if (((FractionEquationNode) eqnode).getFractionType() == 0
                        || ((FractionEquationNode) eqnode).getFractionType() == 1) {
                    eqnode.size.setWidth(Math.max(fractionNode.numeratorWidth, fractionNode.denominatorWidth));

                    float factor = getGapFactor(scriptLevel, level);

                    fractionNode.padding = signSize.getWidth() * factor;
                    eqnode.size.setWidth(eqnode.size.getWidth() + fractionNode.padding);
                    eqnode.size.setHeight(fractionNode.numeratorHeight + fractionNode.denominatorHeight);

                    eqnode.descent = fractionNode.denominatorHeight;
                    eqnode.ascent = fractionNode.numeratorHeight;
                } else if (((FractionEquationNode) eqnode).getFractionType() == 2) {
                    eqnode.size.setWidth(fractionNode.numeratorWidth + fractionNode.denominatorWidth);
                    eqnode.size.setHeight(Math.max(fractionNode.numeratorHeight, fractionNode.denominatorHeight));

                    signSize = measureString("/", canvas, fontSettings);
                    eqnode.size.setWidth(eqnode.size.getWidth() + signSize.getWidth());

                    eqnode.descent = eqnode.size.getHeight() / 2;
                    eqnode.ascent = eqnode.size.getHeight() / 2;
                } else if (((FractionEquationNode) eqnode).getFractionType() == 3) {
                    eqnode.size.setWidth(fractionNode.numeratorWidth + fractionNode.denominatorWidth);
                    eqnode.size.setHeight(fractionNode.numeratorHeight + fractionNode.denominatorHeight);

                    signSize = measureString("/", canvas, fontSettings);
                    eqnode.size.setWidth(eqnode.size.getWidth() + signSize.getWidth() / 2);

                    eqnode.descent = fractionNode.denominatorHeight;
                    eqnode.ascent = fractionNode.numeratorHeight;
                }
                break;
            case 208:   // Subscript
                SubSupEquationNode sup3Node = (SubSupEquationNode) eqnode;

                // Base (100) and subscript (104) are matched by type, while every child's width
                // counts toward the total; the node's ascent is the base's.
                for (EquationNode node : (ArrayList<EquationNode>) eqnode.getChildren()) {
                    eqnode.size.setWidth(eqnode.size.getWidth() + node.size.getWidth());

                    if (node.getEquationType() == 100) {
                        sup3Node.baseHeight = node.size.getHeight();
                        sup3Node.baseDescent = node.descent;
                        sup3Node.baseAscent = node.ascent;
                        eqnode.ascent = node.ascent;
                    } else if (node.getEquationType() == 104) {
                        sup3Node.subscriptHeight = node.size.getHeight();
                        sup3Node.subscriptDescent = node.descent;
                        sup3Node.subscriptAscent = node.ascent;
                    }
                }

                // A base at least as tall as the subscript has half the subscript hanging below
                // it: base 20 and subscript 12 give height 26 and descent of base descent plus 6.
                // A taller subscript sets the descent by itself and overlaps only half the base.
                if (sup3Node.baseHeight >= sup3Node.subscriptHeight) {
                    eqnode.size.setHeight(sup3Node.baseHeight + sup3Node.subscriptHeight / 2f);
                    eqnode.descent = sup3Node.baseDescent + sup3Node.subscriptHeight / 2f;
                } else {
                    eqnode.size.setHeight((sup3Node.baseHeight / 2f) + sup3Node.subscriptHeight);
                    eqnode.descent = sup3Node.subscriptHeight;
                }
                break;
            case 207:   // Superscript
                SubSupEquationNode subNode = (SubSupEquationNode) eqnode;

                for (EquationNode node : (ArrayList<EquationNode>) eqnode.getChildren()) {
                    eqnode.size.setWidth(eqnode.size.getWidth() + node.size.getWidth());

                    if (node.getEquationType() == 100) {
                        subNode.baseHeight = node.size.getHeight();
                        subNode.baseDescent = node.descent;
                        subNode.baseAscent = node.ascent;
                        eqnode.descent = node.descent;
                    } else if (node.getEquationType() == 105) {
                        subNode.superscriptHeight = node.size.getHeight();
                        subNode.superscriptDescent = node.descent;
                        subNode.superscriptAscent = node.ascent;
                    }
                }

                // Mirror of the subscript case: base 20 and superscript 12 give height 26 and
                // ascent of base ascent plus 6, while the descent stays the base's.
                if (subNode.baseHeight >= subNode.superscriptHeight) {
                    eqnode.size.setHeight(subNode.baseHeight + subNode.superscriptHeight / 2f);
                    eqnode.ascent = subNode.baseAscent + subNode.superscriptHeight / 2f;
                } else {
                    eqnode.size.setHeight(subNode.baseHeight / 2f + subNode.superscriptHeight);
                    eqnode.ascent = subNode.superscriptHeight;
                }
                break;
            case 209:   // Subscript + Superscript
                SubSupEquationNode subsupNode = (SubSupEquationNode) eqnode;

                for (EquationNode node : (ArrayList<EquationNode>) eqnode.getChildren()) {
                    if (node.getEquationType() == 100) {
                        subsupNode.baseHeight = node.size.getHeight();
                        subsupNode.baseWidth = node.size.getWidth();
                        subsupNode.baseDescent = node.descent;
                        subsupNode.baseAscent = node.ascent;
                        eqnode.descent = node.descent;
                    } else if (node.getEquationType() == 105) {
                        subsupNode.superscriptHeight = node.size.getHeight();
                        subsupNode.superscriptWidth = node.size.getWidth();
                        subsupNode.superscriptDescent = node.descent;
                        subsupNode.superscriptAscent = node.ascent;
                    } else if (node.getEquationType() == 104) {
                        subsupNode.subscriptHeight = node.size.getHeight();
                        subsupNode.subscriptWidth = node.size.getWidth();
                        subsupNode.subscriptDescent = node.descent;
                        subsupNode.subscriptAscent = node.ascent;
                    }
                }

                // Superscript and subscript share one column after the base, so only the wider
                // adds to the width: base 20 with scripts 8 and 6 gives 28.
                eqnode.size.setWidth(subsupNode.baseWidth + Math.max(subsupNode.superscriptWidth, subsupNode.subscriptWidth));

                // Height and ascent follow the same rule as the superscript-only case, using the
                // base and superscript; the descent is the base's.
                if (subsupNode.baseHeight >= subsupNode.superscriptHeight) {
                    eqnode.size.setHeight(subsupNode.baseHeight + subsupNode.superscriptHeight / 2f);
                    eqnode.ascent = subsupNode.baseAscent + subsupNode.superscriptHeight / 2f;
                } else {
                    eqnode.size.setHeight(subsupNode.baseHeight / 2f + subsupNode.superscriptHeight);
                    eqnode.ascent = subsupNode.superscriptHeight;
                }
                break;
            case 205:   // N-ary
                measureString("+", canvas, fontSettings);

                NaryEquationNode naryNode = (NaryEquationNode) eqnode;

                // The operator glyph is measured at a font scaled by getNaryScale, so at the top
                // level outside grow mode an 11-point setting becomes 22 points.
                float factor = getNaryScale(scriptLevel, level, naryNode.getNaryGrow());
                float fontSize = fontSettings.getSize() * factor;
                Font2 fontSetting2 = new Font2(fontSettings.getName(), fontSize, fontSettings.getStyle());
                SizeF2 naryOperatorSize = measureString(naryNode.getNaryOperator(), canvas, fontSetting2);

                naryNode.operatorWidth = naryOperatorSize.getWidth();
                naryNode.operatorHeight = naryOperatorSize.getWidth();

                // Limits and base are picked up by type: 100 base, 104 lower limit, 105 upper
                // limit. A hidden limit is zeroed afterwards so it takes no space, though its
                // child was still laid out.
                for (EquationNode node : (ArrayList<EquationNode>) eqnode.getChildren()) {
                    switch (node.getEquationType()) {
                        case 100:
                            naryNode.baseWidth = node.size.getWidth();
                            naryNode.baseHeight = node.size.getHeight();
                            naryNode.baseDescent = node.descent;
                            naryNode.baseAscent = node.ascent;
                            break;
                        case 104:
                            naryNode.subscriptWidth = node.size.getWidth();
                            naryNode.subscriptHeight = node.size.getHeight();
                            break;
                        case 105:
                            naryNode.superscriptWidth = node.size.getWidth();
                            naryNode.superscriptHeight = node.size.getHeight();
                            break;
                    }
                }

                if (naryNode.isHideSubscript()) {
                    naryNode.subscriptWidth = 0f;
                    naryNode.subscriptHeight = 0f;
                }
                if (naryNode.isHideSuperscript()) {
                    naryNode.superscriptWidth = 0f;
                    naryNode.superscriptHeight = 0f;
                }

                // Limits go beside the operator when the limit location is 1, and also whenever
                // scriptLevel or level is above zero, whatever the limit location.
                if (naryNode.getLimitLocation() == 1 || (scriptLevel > 0 || level > 0)) {
                    // limits placed beside the operator
                    naryNode.limitGap = naryOperatorSize.getWidth() / 10f;

                    naryNode.operatorBlockWidth = Math.max(naryNode.superscriptWidth, naryNode.subscriptWidth);
                    naryNode.operatorBlockWidth = naryNode.operatorBlockWidth + naryNode.operatorWidth + naryNode.limitGap;
                    // Each half of the block is at least half the operator height, grown to the
                    // limit height on that side; those halves become descent and ascent, raised to
                    // the base's values when the base reaches further.
                    float xC = naryNode.operatorHeight / 2f;
                    float xA = Math.max(xC, naryNode.subscriptHeight);
                    float xB = Math.max(xC, naryNode.superscriptHeight);
                    naryNode.operatorBlockHeight = xA + xB;

                    naryNode.descent = xA;
                    naryNode.descent = Math.max(naryNode.descent, naryNode.baseDescent);
                    naryNode.ascent = xB;
                    naryNode.ascent = Math.max(naryNode.ascent, naryNode.baseAscent);
                } else {
                    // limits placed above and below the operator
                    naryNode.limitGap = naryOperatorSize.getWidth() / 10f;
                    // Stacked form: the block is as wide as the widest of operator and limits and
                    // as tall as all three piled up; ascent and descent reach from the operator's
                    // middle to the outer edge of each limit.
                    naryNode.operatorBlockWidth = Math.max(Math.max(naryNode.superscriptWidth, naryNode.subscriptWidth),
                            naryNode.operatorWidth);
                    naryNode.operatorBlockHeight = naryNode.subscriptHeight + naryNode.superscriptHeight + naryNode.operatorHeight;

                    naryNode.descent = naryNode.operatorHeight / 2f + naryNode.subscriptHeight;
                    naryNode.descent = Math.max(naryNode.descent, naryNode.baseDescent);
                    naryNode.ascent = naryNode.operatorHeight / 2f + naryNode.superscriptHeight;
                    naryNode.ascent = Math.max(naryNode.ascent, naryNode.baseAscent);
                }

                // The base follows the operator block horizontally, and the node is as tall as the
                // taller of the two.
                eqnode.size.setWidth(naryNode.operatorBlockWidth + naryNode.baseWidth);
                eqnode.size.setHeight(Math.max(naryNode.operatorBlockHeight, naryNode.baseHeight));
                break;
            case 206:   // Radical
                RadicalEquationNode radicalNode = (RadicalEquationNode) eqnode;
                // Sign width is half the '+' width and the overhang above the base an eighth of
                // its height; both feed the size here and the sign drawing in drawNode.
                SizeF2 refSize = measureString("+", canvas, fontSettings);
                radicalNode.signWidth = refSize.getWidth() / 2f;
                radicalNode.signOverhang = refSize.getHeight() / 8f;

                // Only the base (100) and, unless hidden, the degree (106) add width; base metrics
                // are kept for placing the degree and sign when drawing, and the radical's descent
                // is the base's.
                for (EquationNode node : (ArrayList<EquationNode>) eqnode.getChildren()) {
                    if (node.getEquationType() == 100) {
                        eqnode.size.setWidth(eqnode.size.getWidth() + node.size.getWidth());
                        radicalNode.baseHeight = node.size.getHeight();
                        radicalNode.baseWidth = node.size.getWidth();
                        radicalNode.baseDescent = node.descent;
                        radicalNode.baseAscent = node.ascent;
                        eqnode.descent = node.descent;
                    } else if (node.getEquationType() == 106) {
                        if (!radicalNode.hideDegree) {
                            eqnode.size.setWidth(eqnode.size.getWidth() + node.size.getWidth());
                            radicalNode.degreeHeight = node.size.getHeight();
                            radicalNode.degreeWidth = node.size.getWidth();
                            radicalNode.degreeDescent = node.descent;
                            radicalNode.degreeAscent = node.ascent;
                        }
                    }
                }

                // Without a degree the full sign width is added and the ascent rises by twice the
                // overhang above the base; with a degree, half the sign width is added on top of
                // the degree width.
                if (radicalNode.hideDegree) {
                    eqnode.size.setWidth(eqnode.size.getWidth() + radicalNode.signWidth);
                    eqnode.size.setHeight(radicalNode.baseHeight + radicalNode.signOverhang);
                    eqnode.ascent = radicalNode.baseAscent + radicalNode.signOverhang * 2f;
                } else {
                    eqnode.size.setWidth(eqnode.size.getWidth() + radicalNode.signWidth / 2f);

                    // A degree no taller than the base adds half its height above it; a taller
                    // degree sets the ascent itself and only three quarters of the base counts:
                    // base 20 and degree 24 give height 39.
                    if (radicalNode.baseHeight >= radicalNode.degreeHeight) {
                        eqnode.size.setHeight(radicalNode.baseHeight + radicalNode.degreeHeight / 2f);
                        eqnode.ascent = radicalNode.baseAscent + radicalNode.degreeHeight / 2f;
                    } else {
                        eqnode.size.setHeight(radicalNode.baseHeight * 0.75f + radicalNode.degreeHeight);
                        eqnode.ascent = radicalNode.degreeHeight;
                    }
                }
                break;
            default:
                // Any other type is sized by placing its children side by side.
                measureNode(eqnode);
                break;
        }
    }

    /**
     * Padding factor for stacked fractions as a share of the '+' width: 0.3 inside any script,
     * otherwise 0.5 at levels 0 and 1, 0.3 at level 2 and 0.15 deeper. A plus 8 wide at level 3
     * gives padding 1.2.
     */
    private float getGapFactor(int scriptLevel, int level) {
        float factor = 0.3f;
        if (scriptLevel > 0) {
            factor = 0.3f;
        } else {
            switch (level) {
                case 0:
                case 1:
                    factor = 0.5f;
                    break;
                case 2:
                    factor = 0.3f;
                    break;
                default:
                    factor = 0.15f;
                    break;
            }
        }
        return factor;
    }

    /**
     * Font factor for an n-ary operator glyph: 2.0, or 1.8 in grow mode, only at the top level;
     * scriptScale inside scripts; 1 when only the nesting level is above zero.
     */
    private float getNaryScale(int scriptLevel, int level, boolean growMode) {
        float factor = 1f;
        if (scriptLevel == 0 && level == 0) {
            factor = growMode ? 1.8f : 2.0f;
        } else if (scriptLevel > 0) {
            factor = scriptScale;
        }
        return factor;
    }

    /**
     * Measures a text run at its script-scaled font and, at script level 0, records where '+' and
     * '-' get extra spacing and widens the run by it. drawTextRun resolves the font the same way
     * and consumes the recorded positions, so both must see the same scriptLevel.
     */
    private void layoutTextRun(Canvas canvas, TextRunEquationNode textNode, int index, int scriptLevel, int level) throws Exception {
        TextOptions textOptions;
        // A run's own options win; otherwise the nearest ancestor's, and with none at all
        // toFontSettings falls back to its default font.
        if (textNode.getOwnTextOptions() != null) {
            textOptions = textNode.getOwnTextOptions();
        } else {
            textOptions = findTextOptions(textNode.getParentNode());
        }
        Font2 defaultFontSetting = toFontSettings(textOptions);

        float scale = getLevelScale(scriptLevel);
        float fontSize = defaultFontSetting.getSize() * scale;
        Font2 fontSetting = new Font2(defaultFontSetting.getName(), fontSize, defaultFontSetting.getStyle());

        String text = textNode.getText();
        textNode.size = measureString(text, canvas, fontSetting);
        // The operator list is rebuilt only at script level 0, and drawTextRun reads it only at
        // that level.
        if (scriptLevel == 0) {
            textNode.operators = new ArrayList<>();

            int operatorsResult = countOperatorBreaks(textNode, index);

            if (operatorsResult > 0) {
                // Each counted space is operatorSpacing times the '+' width: 'a+b' counts 2
                // spaces, so with a plus 10 wide the run grows by 7.
                float spacing = measureString("+", canvas, fontSetting).getWidth() * operatorSpacing;
                textNode.size.setWidth(textNode.size.getWidth() + spacing * operatorsResult);
            }
        }
        // Runs inside scripts or below the first nesting level keep 79.5% of their measured
        // height, so 20 becomes 15.9.
        if (level > 1 || scriptLevel > 0) {
            textNode.size.setHeight(textNode.size.getHeight() * 0.795f);
        }
    }

    /**
     * Scans a run for characters classifyOperator marks as 1, records each position with flags for
     * a space before and after, and returns the total number of spaces. A side gets a space only
     * when the neighbouring character is not an operator too; at the run's edges its place among
     * its siblings decides instead.
     */
    private int countOperatorBreaks(TextRunEquationNode textNode, int index) {
        String oldText = textNode.getText();
        int length = oldText.length();
        int numberOfOperators = 0;
        int elementsCount = textNode.getParentNode().getChildren().size();
        for (int i = 0; i < length; i++) {
            int checked = classifyOperator(oldText.charAt(i));
            if (checked == 1) {
                OperatorPosition element = new OperatorPosition(i, (short) 0, (short) 0);

                // Operator at the start: either side is spaced only when the run is not the first
                // child, so a leading sign in the first run stays tight.
                if (i == 0) {
                    if (index > 0) {
                        numberOfOperators++;
                        element.spaceBefore = 1;
                    }

                    if (i == length - 1) {
                        if (index > 0) {
                            numberOfOperators++;
                            element.spaceAfter = 1;
                        }
                    } else {
                        checked = classifyOperator(oldText.charAt(i + 1));
                        if (checked == 0) {
                            if (index > 0) {
                                numberOfOperators++;
                                element.spaceAfter = 1;
                            }
                        }
                    }
                } else {
                    // Operator at the end: space before depends on the previous character, and
                    // space after is added unless the run is the last child of its parent.
                    if (i == length - 1) {
                        checked = classifyOperator(oldText.charAt(i - 1));
                        if (checked == 0) {
                            numberOfOperators++;
                            element.spaceBefore = 1;
                        }
                        if (index != elementsCount - 1) {
                            numberOfOperators++;
                            element.spaceAfter = 1;
                        }
                    } else {
                        // Operator in the middle: 'x-y' gets both spaces and adds 2, while 'a--b'
                        // also adds 2, one on the outer side of each operator.
                        checked = classifyOperator(oldText.charAt(i - 1));
                        if (checked == 0) {
                            numberOfOperators++;
                            element.spaceBefore = 1;
                        }
                        checked = classifyOperator(oldText.charAt(i + 1));
                        if (checked == 0) {
                            numberOfOperators++;
                            element.spaceAfter = 1;
                        }
                    }
                }

                // Positions are appended in scan order, which drawTextRun depends on to cut the
                // text into increasing segments.
                ListHelper.add(textNode.operators, element);

            } else if (checked > 1) {
                numberOfOperators = numberOfOperators + 2;
                OperatorPosition element = new OperatorPosition(i, (short) 1, (short) 1);
                ListHelper.add(textNode.operators, element);
            }
        }
        return numberOfOperators;
    }

    /**
     * Only '+' and '-' count as operators (1); every other character is 0.
     */
    private int classifyOperator(char chMetric) {
        switch (chMetric) {
            case '+':
            case '-':
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Font scale for a script depth: 1 at depth 0 or below, scriptScale at depth 1 and its square
     * from depth 2, so an 11-point run at depth 2 draws at about 6.19 points.
     */
    private float getLevelScale(int level) {
        if (level <= 0) {
            return 1f;
        }
        float scale = 1f;

        if (level == 0) {
            scale = 1f;
        } else if (level == 1) {
            scale = scriptScale;
        } else if (level >= 2) {
            scale = scriptScale * scriptScale;
        }
        return scale;
    }

    /**
     * Moves X right by half the spare width so inner content sits centred in the outer box, and
     * leaves it when the inner is as wide or wider: inner 10 in outer 30 moves X by 10.
     */
    private void centerCursor(float innerWidth, float outerWidth) {
        if (innerWidth < outerWidth) {
            float delta = outerWidth - innerWidth;
            cursor.setX(cursor.getX() + delta / 2f);
        }
    }

    /**
     * Draws one node and its subtree at the shared cursor, whose Y is the baseline of the
     * enclosing node. The first switch moves the cursor, and draws leading glyphs, by the node's
     * type and its parent's type; children are drawn recursively; a second switch draws trailing
     * glyphs. The cursor then goes back to its entry value, and the last switch advances X or
     * draws extra marks, so the parent sees only this node's horizontal advance.
     */
    private void drawNode(Canvas canvas, EquationNode eqnode, int index, int scriptLevel, int level) throws Exception {
        float xSave = cursor.getX();
        float ySave = cursor.getY();
        // Cleared for nodes whose width must not push X: numerators of stacked fractions and
        // subscripts outside a 208 parent.
        boolean cursorInc = true;
        boolean scaleChanged = false;
        float scaleFactor = 0;
        // For delimiters this holds the closing glyph's width, measured before the children are
        // drawn and used to step past that glyph afterwards.
        float separatorWidth = 0;

        // Script, degree, base, numerator and denominator nodes read their parent below, so those
        // types need one.
        EquationNode parent = eqnode.getParentNode();
        Font2 fontSettings = getFontSettings(eqnode);
        Color brushColor = eqnode.getTextOptions().getColor();

        switch (eqnode.getEquationType()) {
            case 104:
                switch (parent.getEquationType()) {
                    case 205:
                        NaryEquationNode sup2naryNode = (NaryEquationNode) parent;
                        float xC = sup2naryNode.operatorHeight / 2f;
                        // Stacked limits: the lower limit is centred under the operator block and
                        // dropped by half the operator height, 1.5 times its own ascent and the
                        // limit gap; beside the operator it drops by its ascent or half the
                        // operator height, whichever is larger.
                        if (sup2naryNode.getLimitLocation() != 1 && scriptLevel <= 1 && level <= 0) {
                            centerCursor(eqnode.size.getWidth(), sup2naryNode.operatorBlockWidth);
                            cursor.setY(cursor.getY() + xC + eqnode.ascent * 1.5f);
                            cursor.setY(cursor.getY() + sup2naryNode.limitGap);
                        } else {
                            float bias = Math.max(eqnode.ascent, xC);
                            cursor.setY(cursor.getY() + bias);
                        }
                        break;
                    case 210:
                        break;
                    case 208:
                        SubSupEquationNode sup3Node = (SubSupEquationNode) parent;

                        float delta;
                        // The subscript baseline first goes base descent minus half the subscript
                        // ascent below; if its top would then sit at or above half the base
                        // ascent, it moves to subscript ascent minus half the base descent
                        // instead. Base ascent 10, descent 4 and subscript ascent 6 give 1 below
                        // with top 5 above, at the limit of 5, so it moves to 4 below.
                        float newY = cursor.getY() + sup3Node.baseDescent - sup3Node.subscriptAscent / 2;
                        delta = newY - sup3Node.subscriptAscent;
                        if (delta <= cursor.getY() - sup3Node.baseAscent / 2) {
                            newY = cursor.getY() + sup3Node.subscriptAscent - sup3Node.baseDescent / 2f;
                        }
                        cursor.setY(newY);
                        break;
                    case 209:
                        SubSupEquationNode subsupNode = (SubSupEquationNode) parent;

                        cursor.setY(cursor.getY() + subsupNode.subscriptAscent);
                        break;
                    default:
                        // Elsewhere a subscript is lowered by a third of its own height.
                        cursor.setY(cursor.getY() + eqnode.size.getHeight() / 3f);
                        break;
                }
                // Only a subscript in a 208 parent advances X; under other parents the next
                // sibling starts at the same X.
                cursorInc = parent.getEquationType() == 208;
                break;
            case 105:
                switch (parent.getEquationType()) {
                    case 205:
                        NaryEquationNode subnaryNode = (NaryEquationNode) parent;
                        float xC = subnaryNode.operatorHeight / 2f;

                        // Stacked upper limits are centred over the block and raised by half the
                        // operator height, their own descent and the gap; beside the operator they
                        // rise by their descent or half the operator height, whichever is larger.
                        if (subnaryNode.getLimitLocation() != 1 && scriptLevel <= 1 && level <= 0) {
                            centerCursor(eqnode.size.getWidth(), subnaryNode.operatorBlockWidth);
                            cursor.setY(cursor.getY() - xC - eqnode.descent);
                            cursor.setY(cursor.getY() - subnaryNode.limitGap);
                        } else {
                            float bias = Math.max(eqnode.descent, xC);
                            cursor.setY(cursor.getY() - bias);
                        }
                        break;
                    case 210:
                        break;
                    case 209:
                        SubSupEquationNode subsupNode = (SubSupEquationNode) parent;
                        cursor.setY(cursor.getY() - subsupNode.superscriptDescent);
                        break;
                    case 207:
                        SubSupEquationNode sub2Node = (SubSupEquationNode) parent;
                        // Base ascent 10, descent 4 and superscript descent 3 put the superscript
                        // baseline 8.5 above with its bottom 5.5 above, clear of the point 2
                        // below, so the first position stands; only a bottom reaching that point
                        // switches to the second formula.
                        float newY = cursor.getY() - sub2Node.baseAscent + sub2Node.superscriptDescent / 2;
                        if (newY + sub2Node.superscriptDescent >= cursor.getY() + sub2Node.baseDescent / 2) {
                            newY = cursor.getY() - sub2Node.superscriptDescent + sub2Node.baseAscent / 2f;
                        }
                        cursor.setY(newY);
                        break;
                    default:
                        cursor.setY(cursor.getY() - eqnode.size.getHeight() / 3f);
                        break;
                }
                break;
            case 106:
                RadicalEquationNode radicalNode = (RadicalEquationNode) parent;
                // The degree's baseline goes to the base's top, lowered by half the degree
                // descent; only a degree taller than the base is checked, and if its bottom
                // reaches below half the base descent above the baseline it is lifted so its
                // bottom sits there.
                float newY = cursor.getY() - radicalNode.baseAscent + radicalNode.degreeDescent / 2;
                if (radicalNode.degreeHeight > radicalNode.baseHeight) {
                    if (newY + radicalNode.degreeDescent >= cursor.getY() - radicalNode.baseDescent / 2) {
                        newY = cursor.getY() - radicalNode.degreeDescent - radicalNode.baseDescent / 2f;
                    }
                }
                cursor.setY(newY);
                break;
            case 204:
                DelimiterEquationNode delimiterNode = (DelimiterEquationNode) eqnode;
                SizeF2 size2 = measureString(delimiterNode.getBeginChar(), canvas, fontSettings);
                // The opening glyph is compared with the content height: a node 40 high and a
                // glyph 16 high give spare 24 and ratio 2.5, above 1.1, so the glyph is stretched.
                float spaceOver = eqnode.size.getHeight() - size2.getHeight();
                scaleFactor = eqnode.size.getHeight() / size2.getHeight();

                if (spaceOver > 1f && scaleFactor > delimiterStretchLimit) {
                    // stretch the opening character vertically to the content height
                    scaleChanged = true;
                    Matrix2 matrix;
                    GraphicsState2 prevTransform;

                    // The stretch is the ratio times delimiterStretchLimit (2.75 in the example),
                    // applied only vertically; the previous transform is kept so it can be put
                    // back after this one glyph.
                    SizeF2 scaleSize = new SizeF2(1, scaleFactor * delimiterStretchLimit);
                    prevTransform = canvas.getTransform();
                    matrix = new Matrix2();
                    matrix.scale(scaleSize.getWidth(), scaleSize.getHeight(), 0);

                    canvas.setTransform(matrix);

                    float curY = cursor.getY();
                    float charY = curY;

                    // The glyph is centred on the node's middle rather than its baseline: Y moves
                    // down by half of descent minus ascent when the descent is larger, and up when
                    // the ascent is.
                    if (eqnode.descent > eqnode.ascent) {
                        charY = curY + (eqnode.descent - eqnode.ascent) / 2f;
                    } else if (eqnode.ascent > eqnode.descent) {
                        charY = curY - (eqnode.ascent - eqnode.descent) / 2f;
                    }

                    // Coordinates go through the scale, so Y is divided by the same factor to land
                    // where intended: 55 with factor 2.75 becomes 20.
                    charY /= scaleFactor * delimiterStretchLimit;

                    canvas.drawString(delimiterNode.getBeginChar(), fontSettings, new SolidBrush2(brushColor), cursor.getX(), charY,
                            stringFormat);
                    // X advances by the unscaled glyph width, as the scale is vertical only.
                    cursor.setX(cursor.getX() + size2.getWidth());

                    canvas.setTransform(prevTransform);
                } else {
                    canvas.drawString(delimiterNode.getBeginChar(), fontSettings, new SolidBrush2(brushColor), cursor, stringFormat);
                    cursor.setX(cursor.getX() + size2.getWidth());
                }

                // The closing glyph's width is taken now and used after the children are drawn to
                // step past it.
                size2 = measureString(delimiterNode.getEndChar(), canvas, fontSettings);
                separatorWidth = size2.getWidth();
                break;
            case 100:
                // Each delimiter element after the first draws the separator before its content,
                // matching the n-1 separator widths counted in layout.
                if (parent.getEquationType() == 204) {
                    if (index > 0) {
                        Font2 pfontSettings = getFontSettings(parent);
                        SizeF2 pSize = measureString(((DelimiterEquationNode) parent).getSeparatorChar(), canvas, pfontSettings);
                        canvas.drawString(((DelimiterEquationNode) parent).getSeparatorChar(), pfontSettings,
                                new SolidBrush2(brushColor), cursor, stringFormat);
                        cursor.setX(cursor.getX() + pSize.getWidth());
                    }
                }
                break;
            case 101:
                SizeF2 childSize = eqnode.size;
                SizeF2 parentSize = parent.size;

                switch (((FractionEquationNode) parent).getFractionType()) {
                    case 0:
                    case 1:
                        // Stacked fractions drop the denominator by 1.3 times its ascent and
                        // centre it in the fraction width; type 3 drops it by its ascent without
                        // centring; type 2 keeps it on the shared baseline.
                        cursor.setY(cursor.getY() + eqnode.ascent * 1.3f);
                        centerCursor(childSize.getWidth(), parentSize.getWidth());
                        break;
                    case 3:
                        cursor.setY(cursor.getY() + eqnode.ascent);
                        break;
                }
                break;
            case 102:
                childSize = eqnode.size;
                parentSize = parent.size;

                switch (((FractionEquationNode) parent).getFractionType()) {
                    case 0:
                    case 1:
                        // The numerator does not advance X, so the denominator drawn next starts
                        // at the same X and both centre in the same width.
                        cursorInc = false;
                        // Raising it by its descent rests its bottom on the baseline, where the
                        // bar of type 0 is drawn.
                        cursor.setY(cursor.getY() - eqnode.descent);
                        centerCursor(childSize.getWidth(), parentSize.getWidth());
                        break;
                    case 3:
                        cursor.setY(cursor.getY() - eqnode.descent);
                        break;
                }
                break;
            case 205:   //NARY
                NaryEquationNode naryNode = (NaryEquationNode) eqnode;
                String naryOperator = naryNode.getNaryOperator();
                // An empty operator string draws no glyph, but the child loop still draws the
                // limits and base.
                if (!"".equals(naryOperator)) {
                    float factor = getNaryScale(scriptLevel, level, naryNode.getNaryGrow());
                    float fontSize = fontSettings.getSize() * factor;
                    Font2 fontSetting2 = new Font2(fontSettings.getName(), fontSize, fontSettings.getStyle());

                    // Top-level stacked form: the operator is centred in the block, moved left by
                    // two limit gaps and drawn, and X returns to the block's start so the limits
                    // centre on the same block.
                    if (naryNode.getLimitLocation() != 1 && scriptLevel <= 0 && level <= 0) {
                        float xS = cursor.getX();
                        centerCursor(naryNode.operatorWidth, naryNode.operatorBlockWidth);
                        cursor.setX(cursor.getX() - naryNode.limitGap * 2f);

                        canvas.drawString(naryNode.getNaryOperator(), fontSetting2, new SolidBrush2(brushColor), cursor,
                                stringFormat);
                        cursor.setX(xS);
                    } else {
                        // Beside form: X moves past the operator and one gap, so the limits are
                        // drawn to its right.
                        canvas.drawString(naryNode.getNaryOperator(), fontSetting2, new SolidBrush2(brushColor), cursor,
                                stringFormat);
                        cursor.setX(cursor.getX() + naryNode.operatorWidth + naryNode.limitGap);
                    }
                }
                break;
            default:
                break;
        }

        int i = 0;
        // Children get the same script and nesting increments as in layoutNode; each child's call
        // restores the cursor and then advances X, so siblings follow one another horizontally.
        for (FontSetting childnode : (ArrayList<FontSetting>) eqnode.getChildren()) {
            EquationNode node = (EquationNode) childnode;
            switch (node.getEquationType()) {
                case 1:
                    drawTextRun(canvas, (TextRunEquationNode) childnode, scriptLevel, level);
                    break;
                case 202:
                    drawNode(canvas, node, i, scriptLevel, level + 1);
                    break;
                case 200:
                    // Nested paragraphs are drawn at the shared cursor, using the layout already
                    // computed by layoutNode.
                    drawNode(canvas, node, i, scriptLevel, level);
                    break;
                case 104:
                case 105:
                case 106:
                    drawNode(canvas, node, i, scriptLevel + 1, level);
                    break;
                default:
                    drawNode(canvas, node, i, scriptLevel, level);
                    break;
            }
            i++;
        }

        switch (eqnode.getEquationType()) {
            case 204:
                DelimiterEquationNode delimiterNode = (DelimiterEquationNode) eqnode;

                // The closing glyph gets the same stretch and centring as the opening one, at the
                // X reached after the content.
                if (scaleChanged) {
                    SizeF2 scaleSize = new SizeF2(1, scaleFactor * delimiterStretchLimit);
                    GraphicsState2 prevTransform = canvas.getTransform();
                    Matrix2 matrix = new Matrix2();
                    matrix.scale(scaleSize.getWidth(), scaleSize.getHeight(), 0);
                    canvas.setTransform(matrix);

                    float curY = cursor.getY();
                    float newY = curY;

                    if (eqnode.descent > eqnode.ascent) {
                        newY = curY + (eqnode.descent - eqnode.ascent) / 2;
                    } else if (eqnode.ascent > eqnode.descent) {
                        newY = curY - (eqnode.ascent - eqnode.descent) / 2;
                    }

                    newY /= scaleFactor * delimiterStretchLimit;
                    canvas.drawString(delimiterNode.getEndChar(), fontSettings, new SolidBrush2(brushColor), cursor.getX(), newY,
                            stringFormat);
                    cursor.setX(cursor.getX() + separatorWidth);

                    canvas.setTransform(prevTransform);
                } else {
                    canvas.drawString(delimiterNode.getEndChar(), fontSettings, new SolidBrush2(brushColor), cursor, stringFormat);
                    cursor.setX(cursor.getX() + separatorWidth);
                }
                break;
        }

        // Undoes every Y move and X offset made above; only the advances below carry over to the
        // parent.
        cursor.setX(xSave);
        cursor.setY(ySave);

        switch (eqnode.getEquationType()) {
            case 102:
                // Side-by-side and diagonal fractions draw the slash after the numerator: X moves
                // past the numerator, the '/' is drawn and X moves past it, so the denominator
                // follows.
                switch (((FractionEquationNode) parent).getFractionType()) {
                    case 2:
                    case 3:
                        cursor.setX(cursor.getX() + eqnode.size.getWidth());
                        SizeF2 slashSize = measureString("/", canvas, fontSettings);
                        canvas.drawString("/", fontSettings, new SolidBrush2(brushColor), cursor, stringFormat);
                        cursor.setX(cursor.getX() + slashSize.getWidth());
                        break;
                }
                break;
            case 105:
                // After an n-ary upper limit X jumps past the operator block, so a base drawn next
                // lands to its right; in the beside form the operator width was already added when
                // the operator was drawn, so it is taken off here. Superscripts under any other
                // parent leave X unchanged.
                if (parent.getEquationType() == 205) {
                    NaryEquationNode subnaryNode = (NaryEquationNode) parent;
                    if (subnaryNode.getLimitLocation() != 1 && scriptLevel <= 1 && level <= 0) {
                        cursor.setX(cursor.getX() + subnaryNode.operatorBlockWidth);
                    } else {
                        cursor.setX(cursor.getX() + subnaryNode.operatorBlockWidth - subnaryNode.operatorWidth);
                    }
                }
                break;
            case 106:
                // The radical sign is drawn after the degree child: its overbar starts at the
                // base's top less the overhang, X moves past the degree and half the sign width,
                // or the full sign width without a degree, and fromIndex is the drop from bar to
                // lowest point, base height plus overhang.
                RadicalEquationNode radicalNode = (RadicalEquationNode) parent;
                xSave = cursor.getX();
                ySave = cursor.getY();
                float fromIndex = radicalNode.baseHeight + radicalNode.signOverhang;

                cursor.setY(cursor.getY() - radicalNode.baseAscent - radicalNode.signOverhang);

                if (radicalNode.hideDegree) {
                    cursor.setX(cursor.getX() + radicalNode.signWidth);
                    drawRadicalSign(canvas, brushColor, cursor, radicalNode.baseWidth, fromIndex, radicalNode.signWidth);
                    cursor.setY(ySave);
                } else {
                    cursor.setX(cursor.getX() + radicalNode.degreeWidth + radicalNode.signWidth / 2f);
                    drawRadicalSign(canvas, brushColor, cursor, radicalNode.baseWidth, fromIndex, radicalNode.signWidth);
                    cursor.setY(ySave);
                }
                break;
            case 202:
                // Only type 0 draws a bar, on the baseline between the parts, inset by 0.55 and
                // 0.2 of the padding: padding 4 and width 34 at X 100 give a line from 102.2 to
                // 133.2. Every fraction then advances X by its full width.
                FractionEquationNode fractionNode = (FractionEquationNode) eqnode;
                switch (fractionNode.getFractionType()) {
                    case 0:
                        Pen2 pen = new Pen2(brushColor);
                        pen.setWidth(getFontUnit(fontSettings));
                        float x1 = cursor.getX() + fractionNode.padding * 0.55f;
                        float y1 = cursor.getY();
                        float x2 = cursor.getX() + eqnode.size.getWidth() - fractionNode.padding * 0.2f;
                        float y2 = cursor.getY();
                        canvas.drawLine(pen, x1, y1, x2, y2);
                        break;
                }
                cursor.setX(cursor.getX() + eqnode.size.getWidth());
                break;
            default:
                if (cursorInc) {
                    cursor.setX(cursor.getX() + eqnode.size.getWidth());
                }
                break;
        }
    }

    /**
     * Bar thickness from the font: size divided by 25.4, times 1.65 when bold, so 11 points give
     * about 0.43 and bold about 0.71.
     */
    private float getFontUnit(Font2 fontSettings) {
        float fontSize = fontSettings.getSize() / (25.4f);
        fontSize = fontSettings.isBold() ? fontSize * 1.65f : fontSize;
        return fontSize;
    }

    /**
     * Draws the sign as four lines from the overbar's left end (location): a long stroke down-left
     * to the lowest point, pMiddle below and half pFactor left; the overbar pLeft to the right;
     * and a short hook up-left from the lowest point. Location (50, 10), pLeft 30, pMiddle 30 and
     * pFactor 4 put the lowest point at (48, 40), with the hook through (46.8, 38.67) to (46,
     * 39.2).
     */
    private void drawRadicalSign(Canvas canvas, Color brushColor, PointF2 location, float pLeft, float pMiddle, float pFactor) {
        Pen2 pen = new Pen2(brushColor);
        float x1 = location.getX();
        float y1 = location.getY();

        float x2 = location.getX() - pFactor / 2f;
        float y2 = location.getY() + pMiddle;

        float x3 = location.getX() + pLeft;
        float y3 = y1;

        float x4 = location.getX() - pFactor;
        float y4 = y2 - pFactor / 5f;

        float x5 = location.getX() - pFactor * 0.8f;
        float y5 = y2 - pFactor / 3f;

        canvas.drawLine(pen, x1, y1, x2, y2);
        canvas.drawLine(pen, x1, y1, x3, y3);
        canvas.drawLine(pen, x2, y2, x5, y5);
        canvas.drawLine(pen, x5, y5, x4, y4);
    }

    /**
     * Every measurement in this class goes through here, so all heights, in layout and drawing
     * alike, are shrunk by getSizeAdjustment for the font size, while widths stay as measured.
     */
    private SizeF2 measureString(String text, Canvas canvas, Font2 fontSetting) throws Exception {
        SizeF2 stringSize2d = MathUtil.measureString(canvas, true, text, fontSetting, new Range2(Range2.defaultFormat()));
        stringSize2d.setHeight(stringSize2d.getHeight() * getSizeAdjustment(fontSetting.getSize()));
        return stringSize2d;
    }

    /**
     * Height shrink by font size: 0.84 up to 20 points, 0.82 above 20 up to 30, 0.8 above; a
     * 24-point glyph measured 30 high counts as 24.6.
     */
    private float getSizeAdjustment(float fontSize) {
        float factor = 0.8f;

        if (fontSize <= 20) {
            factor = 0.84f;
        } else if (fontSize > 20 && fontSize <= 30) {
            factor = 0.82f;
        } else {
            factor = 0.8f;
        }
        return factor;
    }

    /**
     * Draws a text run at the cursor with the same font resolution and script scaling as
     * layoutTextRun. At script level 0 with recorded operators the text is cut into plain segments
     * and single operator characters; each operator advances by the '+' width plus operatorSpacing
     * on each flagged side, matching the width added in layout.
     */
    private void drawTextRun(Canvas canvas, TextRunEquationNode textNode, int scriptLevel, int level) throws Exception {
        EquationNode parent = textNode.getParentNode();
        TextOptions textOptions;
        if (textNode.getOwnTextOptions() != null) {
            textOptions = textNode.getOwnTextOptions();
        } else {
            textOptions = findTextOptions(parent);
        }
        Font2 defaultFontSetting = toFontSettings(textOptions);
        float scale = getLevelScale(scriptLevel);
        float fontSize = defaultFontSetting.getSize() * scale;
        Font2 fontSetting = new Font2(defaultFontSetting.getName(), fontSize, defaultFontSetting.getStyle());
        // Colour comes from the resolved options, or from the parent's options when no node up the
        // chain has any.
        Color brushColor = textOptions != null ? textOptions.getColor() : parent.getTextOptions().getColor();

        String text = textNode.getText();

        SizeF2 size = textNode.size;
        if (scriptLevel == 0) {
            // n is the index of the last operator; the first and last are handled outside the
            // loop, which covers those between. For 'a+b-c', with operators at 1 and 3 and n = 1,
            // the pieces drawn are 'a', '+', 'b', '-', 'c'.
            int n = textNode.operators.size() - 1;
            if (n > -1) {
                // draw the run piece by piece, adding spacing around the operators
                SizeF2 plusSize = measureString("+", canvas, fontSetting);
                float spacing = plusSize.getWidth() * operatorSpacing;

                int totalLength = text.length();

                OperatorPosition entry = (OperatorPosition) textNode.operators.get(0);

                int destPos = entry.position;

                // Text before the first operator, empty when the run starts with one.
                String t = text.substring(0, 0 + destPos);
                if (t.length() > 0) {
                    size = measureString(t, canvas, fontSetting);
                    canvas.drawString(t, fontSetting, new SolidBrush2(brushColor), cursor, stringFormat);
                    cursor.setX(cursor.getX() + size.getWidth());
                }

                if (entry.spaceBefore == 1) {
                    cursor.setX(cursor.getX() + spacing);
                }

                t = text.substring(destPos, destPos + 1);
                canvas.drawString(t, fontSetting, new SolidBrush2(brushColor), cursor, stringFormat);
                cursor.setX(cursor.getX() + plusSize.getWidth());

                if (entry.spaceAfter == 1) {
                    cursor.setX(cursor.getX() + spacing);
                }

                // With a single operator only the tail after it remains.
                if (n == 0) {
                    if (totalLength > destPos + 1) {
                        t = text.substring(destPos + 1, (destPos + 1) + (totalLength - destPos - 1));
                        size = measureString(t, canvas, fontSetting);
                        canvas.drawString(t, fontSetting, new SolidBrush2(brushColor), cursor, stringFormat);
                        cursor.setX(cursor.getX() + size.getWidth());
                    }
                } else {
                    // Middle operators 1 to n-1: each draws the text since the previous operator,
                    // then the operator with its spacing.
                    if (n > 1) {
                        int startPos;
                        for (int i = 1; i < n; i++) {
                            int pos = destPos;
                            entry = (OperatorPosition) textNode.operators.get(i);
                            destPos = entry.position;
                            startPos = pos + 1;
                            t = text.substring(pos + 1, startPos + (destPos - startPos));
                            if (t.length() > 0) {
                                size = measureString(t, canvas, fontSetting);
                                canvas.drawString(t, fontSetting, new SolidBrush2(brushColor), cursor, stringFormat);
                                cursor.setX(cursor.getX() + size.getWidth());
                            }

                            t = text.substring(destPos, destPos + 1);
                            if (entry.spaceBefore == 1) {
                                cursor.setX(cursor.getX() + spacing);
                            }

                            canvas.drawString(t, fontSetting, new SolidBrush2(brushColor), cursor, stringFormat);
                            cursor.setX(cursor.getX() + plusSize.getWidth());

                            if (entry.spaceAfter == 1) {
                                cursor.setX(cursor.getX() + spacing);
                            }
                        }
                    }

                    // Last operator: the text between it and the previous one, the operator
                    // itself, then whatever follows it to the end of the run.
                    int pos = destPos;
                    entry = (OperatorPosition) textNode.operators.get(n);
                    destPos = entry.position;
                    int startPos = pos + 1;
                    t = text.substring(pos + 1, startPos + (destPos - startPos));
                    if (t.length() > 0) {
                        size = measureString(t, canvas, fontSetting);
                        canvas.drawString(t, fontSetting, new SolidBrush2(brushColor), cursor, stringFormat);
                        cursor.setX(cursor.getX() + size.getWidth());
                    }

                    t = text.substring(destPos, destPos + 1);
                    if (entry.spaceBefore == 1) {
                        cursor.setX(cursor.getX() + spacing);
                    }

                    canvas.drawString(t, fontSetting, new SolidBrush2(brushColor), cursor, stringFormat);
                    cursor.setX(cursor.getX() + plusSize.getWidth());

                    if (entry.spaceAfter == 1) {
                        cursor.setX(cursor.getX() + spacing);
                    }

                    t = text.substring(destPos + 1, (destPos + 1) + (totalLength - destPos - 1));
                    if (t.length() > 0) {
                        size = measureString(t, canvas, fontSetting);
                        canvas.drawString(t, fontSetting, new SolidBrush2(brushColor), cursor, stringFormat);
                        cursor.setX(cursor.getX() + size.getWidth());
                    }
                }
            } else {
                // No operators recorded: the whole run is drawn and X advances by its laid-out
                // width.
                canvas.drawString(text, fontSetting, new SolidBrush2(brushColor), cursor, stringFormat);
                cursor.setX(cursor.getX() + size.getWidth());
            }
        } else {
            // Script text is drawn in one piece without operator spacing.
            canvas.drawString(text, fontSetting, new SolidBrush2(brushColor), cursor, stringFormat);
            cursor.setX(cursor.getX() + size.getWidth());
        }
    }

    /**
     * Font for a node from the nearest options up its ancestor chain.
     */
    private Font2 getFontSettings(EquationNode eqnode) {
        return toFontSettings(findTextOptions(eqnode));
    }

    /**
     * Fallback used when no options are found: a fixed family, 11 points, style 0.
     */
    private Font2 defaultFontSettings() {
        String fontFamily = "Cambria Math";
        float fontSize = 11;
        int fontStyle = 0;

        Font2 fontSetting = new Font2(fontFamily, fontSize, fontStyle);
        return fontSetting;
    }

    /**
     * Walks up parent links to the first node with options set, and returns null when it runs out
     * of parents, which toFontSettings turns into the default font.
     */
    private TextOptions findTextOptions(EquationNode eqnode) {
        EquationNode node = eqnode;
        if (node.textOptions != null) {
            return node.getTextOptions();
        } else if (node.getParentNode() != null && node.getParentNode() instanceof EquationNode) {
            return findTextOptions(node.getParentNode());
        } else {
            return null;
        }
    }

    /**
     * Null options give the 11-point regular default.
     */
    private Font2 toFontSettings(TextOptions textOptions) {
        if (textOptions == null) {
            return defaultFontSettings();
        }
        // The family is the same fixed one every time; only size and style come from the options.
        String fontFamily = "Cambria Math";
        float fontSize = textOptions.getSize();
        // A size of zero or less falls back to 11.
        if (fontSize <= 0) {
            fontSize = 11;
        }

        int fontStyle = 0;
        // Bold sets style bit 1.
        if (textOptions.isBold()) {
            fontStyle |= 1;
        }

        if (textOptions.isItalic()) {
        }

        if (textOptions.getUnderline() != 0) {
        }

        // Any strike type other than 2 sets style bit 8.
        if (textOptions.getStrikeType() != 2) {
            fontStyle |= 8;
        }

        Font2 fontSetting = new Font2(fontFamily, fontSize, fontStyle);
        return fontSetting;
    }
}
