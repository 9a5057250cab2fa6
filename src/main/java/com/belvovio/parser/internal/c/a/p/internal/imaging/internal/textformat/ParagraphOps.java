/*
 * Static helpers that compare or copy groups of properties field by field through getters and
 * setters, covering paragraph settings, text frames and graphics states. The comparisons treat
 * ints, codes and flags exactly, treat doubles as equal when their difference is below 1e-5,
 * compare colors with Color2.op_Equality and compare spacing arrays with ArrayCopier.equalArrays.
 * copyParagraphProperties writes the same 21 values that paragraphsEqual reads, in the same order.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textformat;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ArrayCopier;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;

public final class ParagraphOps {
    private static final double EPSILON = 1.0E-5;

    private ParagraphOps() {
    }

    /**
     * Joins the 21 comparisons with &&, so it stops at the first mismatch. The tolerance is
     * absolute: a hanging value of 1.2 matches 1.200004, a difference of 4e-6, but not 1.2001.
     * Because of this, equality is not transitive: 0 equals 0.000006 and 0.000006 equals 0.000012,
     * yet 0 does not equal 0.000012. A null argument fails on its first getter call.
     */
    public static boolean paragraphsEqual(ParagraphProperties first, ParagraphProperties second) {
        return first.getLineComposerKind() == second.getLineComposerKind() && first.isAutoHyphenate() == second.isAutoHyphenate() && MathUtils.abs(first.getHanging() - second.getHanging()) < 1.0E-5 && first.isEveryLineComposer() == second.isEveryLineComposer() && first.getConsecutiveHyphens() == second.getConsecutiveHyphens() && first.isHyphenateNumbers() == second.isHyphenateNumbers() && MathUtils.abs(first.getFirstLineIndent() - second.getFirstLineIndent()) < 1.0E-5 && ArrayCopier.equalArrays(first.getGlyphSpacing(), second.getGlyphSpacing()) && first.isHyphenateCapitalizedWords() == second.isHyphenateCapitalizedWords() && first.getHyphenatedWordSize() == second.getHyphenatedWordSize() && MathUtils.abs(first.getSpaceBefore() - second.getSpaceBefore()) < 1.0E-5 && MathUtils.abs(first.getSpaceAfter() - second.getSpaceAfter()) < 1.0E-5 && MathUtils.abs(first.getStartIndent() - second.getStartIndent()) < 1.0E-5 && MathUtils.abs(first.getEndIndent() - second.getEndIndent()) < 1.0E-5 && first.getLineCount() == second.getLineCount() && first.getJustification() == second.getJustification() && first.getPreHyphen() == second.getPreHyphen() && first.getPostHyphen() == second.getPostHyphen() && ArrayCopier.equalArrays(first.getWordSpacing(), second.getWordSpacing()) && MathUtils.abs(first.getZone() - second.getZone()) < 1.0E-5 && ArrayCopier.equalArrays(first.getLetterSpacing(), second.getLetterSpacing());
    }

    /**
     * Uses the same scheme for TextFrame. Codes and flags must match exactly, rotation, x, the
     * scales and offset must fall within 1e-5, and both colors go through Color2.op_Equality.
     */
    public static boolean framesEqual(TextFrame first, TextFrame second) {
        return Color2.op_Equality(first.getBackgroundColor(), second.getBackgroundColor()) && first.isVisible() == second.isVisible() && MathUtils.abs(first.getRotation() - second.getRotation()) < 1.0E-5 && first.isAntialias() == second.isAntialias() && first.getMode() == second.getMode() && first.isLocked() == second.isLocked() && MathUtils.abs(first.getX() - second.getX()) < 1.0E-5 && Color2.op_Equality(first.getBorderColor(), second.getBorderColor()) && first.getBlendMode() == second.getBlendMode() && first.isClipping() == second.isClipping() && first.isSmooth() == second.isSmooth() && first.getFillRule() == second.getFillRule() && first.getBlendFlags() == second.getBlendFlags() && first.getClipMode() == second.getClipMode() && first.getSpacingMode() == second.getSpacingMode() && first.getAlignment() == second.getAlignment() && first.getTextDirection() == second.getTextDirection() && first.isBold() == second.isBold() && first.isHidden() == second.isHidden() && first.getLineCount() == second.getLineCount() && first.isKeepTogether() == second.isKeepTogether() && MathUtils.abs(first.getScaleX() - second.getScaleX()) < 1.0E-5 && MathUtils.abs(first.getScaleY() - second.getScaleY()) < 1.0E-5 && MathUtils.abs(first.getOffset() - second.getOffset()) < 1.0E-5;
    }

    /**
     * Both colors pass through Clone(), while the other 22 values are passed on as returned. The
     * target is never read. A null border color throws NullPointerException after the first seven
     * values have already been written.
     */
    public static void copyGraphicsState(GraphicsState target, GraphicsState source) {
        target.setBackgroundColor(source.getBackgroundColor().Clone());
        target.setVisible(source.isVisible());
        target.setRotation(source.getRotation());
        target.setAntialias(source.isAntialias());
        target.setMode(source.getMode());
        target.setLocked(source.isLocked());
        target.setX(source.getX());
        target.setBorderColor(source.getBorderColor().Clone());
        target.setBlendMode(source.getBlendMode());
        target.setSmooth(source.isSmooth());
        target.setFillRule(source.getFillRule());
        target.setBlendFlags(source.getBlendFlags());
        target.setClipMode(source.getClipMode());
        target.setSpacingMode(source.getSpacingMode());
        target.setOffset(source.getOffset());
        target.setAlignment(source.getAlignment());
        target.setTextDirection(source.getTextDirection());
        target.setBold(source.isBold());
        target.setHidden(source.isHidden());
        target.setLineCount(source.getLineCount());
        target.setScaleX(source.getScaleX());
        target.setScaleY(source.getScaleY());
        target.setClipping(source.isClipping());
        target.setKeepTogether(source.isKeepTogether());
    }

    /**
     * For a ParagraphFormat target the three spacing setters check the length. A source whose
     * glyph-spacing array is not three long therefore throws after seven values have been copied,
     * which leaves the target partly updated. Arrays are stored as returned, so source and target
     * can end up sharing them.
     */
    public static void copyParagraphProperties(ParagraphProperties target, ParagraphProperties source) {
        target.setLineComposerKind(source.getLineComposerKind());
        target.setAutoHyphenate(source.isAutoHyphenate());
        target.setHanging(source.getHanging());
        target.setEveryLineComposer(source.isEveryLineComposer());
        target.setConsecutiveHyphens(source.getConsecutiveHyphens());
        target.setHyphenateNumbers(source.isHyphenateNumbers());
        target.setFirstLineIndent(source.getFirstLineIndent());
        target.setGlyphSpacing(source.getGlyphSpacing());
        target.setHyphenateCapitalizedWords(source.isHyphenateCapitalizedWords());
        target.setHyphenatedWordSize(source.getHyphenatedWordSize());
        target.setSpaceBefore(source.getSpaceBefore());
        target.setSpaceAfter(source.getSpaceAfter());
        target.setStartIndent(source.getStartIndent());
        target.setEndIndent(source.getEndIndent());
        target.setLineCount(source.getLineCount());
        target.setJustification(source.getJustification());
        target.setPreHyphen(source.getPreHyphen());
        target.setPostHyphen(source.getPostHyphen());
        target.setWordSpacing(source.getWordSpacing());
        target.setZone(source.getZone());
        target.setLetterSpacing(source.getLetterSpacing());
    }

}
