/*
 * Holds the layout settings of one paragraph behind the ParagraphProperties interface:
 * justification, indents, spacing before and after, hyphenation counts, three spacing triples and
 * line-composer choices. The constructor fills all fields except lineCount and everyLineComposer,
 * and it does so through the setters, so the default spacing arrays pass the same length check
 * that later calls must pass. Values can be set one at a time, copied from another
 * ParagraphProperties with copyFrom, or set by key string with applyProperty, which unboxes the
 * value and calls the matching setter. Equality is handed to ParagraphOps, which compares doubles
 * with a small tolerance.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textformat;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.errors.FormatException2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.KeyIndex;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.exceptions.ArgumentOutOfRangeException2;

public class ParagraphFormat implements ParagraphProperties {

    /**
     * After construction each of the three spacing arrays holds exactly three values, because
     * every setter runs checkSpacingArray first. The array is stored as given, so a caller that
     * keeps a reference and edits it also changes this object.
     */
    private double[] wordSpacing;
    private double[] letterSpacing;
    private double[] glyphSpacing;
    private int justification;
    private double firstLineIndent;
    private double startIndent;
    private double endIndent;
    private double spaceBefore;
    private double spaceAfter;
    private boolean autoHyphenate;
    private int hyphenatedWordSize;
    private int preHyphen;
    private int postHyphen;
    private int consecutiveHyphens;
    private double zone;
    private double hanging;
    private int lineComposerKind;
    private boolean hyphenateCapitalizedWords;
    private boolean everyLineComposer;
    /**
     * The constructor does not set lineCount, just as it does not set everyLineComposer above, so
     * both start at Java's defaults of 0 and false.
     */
    private int lineCount;
    private boolean hyphenateNumbers;
    /**
     * Maps each name accepted by applyProperty to its position, and that position selects the
     * switch case there. Inserting or reordering names here changes which setter a name reaches.
     * HyphenateNumbers, LineComposerKind and LineCount have no entry, so they can only be set
     * through their setters or copyFrom.
     */
    private static final KeyIndex PROPERTY_NAMES = new KeyIndex(new String[]{"Justification", "FirstLineIndent", "StartIndent", "EndIndent",
            "SpaceBefore", "SpaceAfter", "AutoHyphenate", "HyphenatedWordSize", "PreHyphen", "PostHyphen", "ConsecutiveHyphens",
            "Zone", "HyphenateCapitalizedWords", "WordSpacing", "LetterSpacing", "GlyphSpacing", "Hanging", "EveryLineComposer"});

    /**
     * The defaults are 0 for justification, indents, spacing before and after, and hyphen counts;
     * 6 for hyphenatedWordSize; 36 for zone; and {1.0, 1.0, 1.33} for each spacing triple. Each
     * triple gets a new array, so instances never share their default arrays. The setters are
     * final, so calling them here cannot reach a subclass override.
     */
    public ParagraphFormat() {
        this.setJustification(0);
        this.setFirstLineIndent(0.0);
        this.setStartIndent(0.0);
        this.setEndIndent(0.0);
        this.setSpaceBefore(0.0);
        this.setSpaceAfter(0.0);
        this.setAutoHyphenate(false);
        this.setHyphenatedWordSize(6);
        this.setPreHyphen(0);
        this.setPostHyphen(0);
        this.setConsecutiveHyphens(0);
        this.setZone(36.0);
        this.setWordSpacing(new double[]{1.0, 1.0, 1.33});
        this.setLetterSpacing(new double[]{1.0, 1.0, 1.33});
        this.setGlyphSpacing(new double[]{1.0, 1.0, 1.33});
        this.setHyphenateCapitalizedWords(false);
        this.setHyphenateNumbers(false);
        this.setLineComposerKind(0);
        this.setHanging(1.2000000476837158);
    }

    @Override
    public final int getJustification() {
        return this.justification;
    }

    @Override
    public final void setJustification(int justification) {
        this.justification = justification;
    }

    @Override
    public final double getFirstLineIndent() {
        return this.firstLineIndent;
    }

    @Override
    public final void setFirstLineIndent(double firstLineIndent) {
        this.firstLineIndent = firstLineIndent;
    }

    @Override
    public final double getStartIndent() {
        return this.startIndent;
    }

    @Override
    public final void setStartIndent(double startIndent) {
        this.startIndent = startIndent;
    }

    @Override
    public final double getEndIndent() {
        return this.endIndent;
    }

    @Override
    public final void setEndIndent(double endIndent) {
        this.endIndent = endIndent;
    }

    @Override
    public final double getSpaceBefore() {
        return this.spaceBefore;
    }

    @Override
    public final void setSpaceBefore(double spaceBefore) {
        this.spaceBefore = spaceBefore;
    }

    @Override
    public final double getSpaceAfter() {
        return this.spaceAfter;
    }

    @Override
    public final void setSpaceAfter(double spaceAfter) {
        this.spaceAfter = spaceAfter;
    }

    @Override
    public final boolean isAutoHyphenate() {
        return this.autoHyphenate;
    }

    @Override
    public final void setAutoHyphenate(boolean autoHyphenate) {
        this.autoHyphenate = autoHyphenate;
    }

    @Override
    public final int getHyphenatedWordSize() {
        return this.hyphenatedWordSize;
    }

    @Override
    public final void setHyphenatedWordSize(int hyphenatedWordSize) {
        this.hyphenatedWordSize = hyphenatedWordSize;
    }

    @Override
    public final int getPreHyphen() {
        return this.preHyphen;
    }

    @Override
    public final void setPreHyphen(int preHyphen) {
        this.preHyphen = preHyphen;
    }

    @Override
    public final int getPostHyphen() {
        return this.postHyphen;
    }

    @Override
    public final void setPostHyphen(int postHyphen) {
        this.postHyphen = postHyphen;
    }

    @Override
    public final int getConsecutiveHyphens() {
        return this.consecutiveHyphens;
    }

    @Override
    public final void setConsecutiveHyphens(int consecutiveHyphens) {
        this.consecutiveHyphens = consecutiveHyphens;
    }

    @Override
    public final double getZone() {
        return this.zone;
    }

    @Override
    public final void setZone(double zone) {
        this.zone = zone;
    }

    @Override
    public final double[] getWordSpacing() {
        return this.wordSpacing;
    }

    @Override
    public final void setWordSpacing(double[] wordSpacing) {
        // The check runs before the assignment, so a rejected array leaves the previous triple in
        // place. The same holds for the letter and glyph setters below.
        checkSpacingArray(wordSpacing, "WordSpacing");
        this.wordSpacing = wordSpacing;
    }

    @Override
    public final double[] getLetterSpacing() {
        return this.letterSpacing;
    }

    @Override
    public final void setLetterSpacing(double[] letterSpacing) {
        checkSpacingArray(letterSpacing, "LetterSpacing");
        this.letterSpacing = letterSpacing;
    }

    @Override
    public final double[] getGlyphSpacing() {
        return this.glyphSpacing;
    }

    @Override
    public final void setGlyphSpacing(double[] glyphSpacing) {
        checkSpacingArray(glyphSpacing, "GlyphSpacing");
        this.glyphSpacing = glyphSpacing;
    }

    @Override
    public final double getHanging() {
        return this.hanging;
    }

    @Override
    public final void setHanging(double hanging) {
        this.hanging = hanging;
    }

    @Override
    public final int getLineComposerKind() {
        return this.lineComposerKind;
    }

    @Override
    public final void setLineComposerKind(int lineComposerKind) {
        this.lineComposerKind = lineComposerKind;
    }

    @Override
    public final boolean isHyphenateCapitalizedWords() {
        return this.hyphenateCapitalizedWords;
    }

    @Override
    public final void setHyphenateCapitalizedWords(boolean hyphenateCapitalizedWords) {
        this.hyphenateCapitalizedWords = hyphenateCapitalizedWords;
    }

    @Override
    public final boolean isEveryLineComposer() {
        return this.everyLineComposer;
    }

    @Override
    public final void setEveryLineComposer(boolean everyLineComposer) {
        this.everyLineComposer = everyLineComposer;
    }

    @Override
    public final int getLineCount() {
        return this.lineCount;
    }

    @Override
    public final void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    @Override
    public final boolean isHyphenateNumbers() {
        return this.hyphenateNumbers;
    }

    @Override
    public final void setHyphenateNumbers(boolean hyphenateNumbers) {
        this.hyphenateNumbers = hyphenateNumbers;
    }

    /**
     * Copies field by field through this object's setters. The arrays returned by the source's
     * getters are length-checked and stored exactly as returned.
     */
    @Override
    public final void copyFrom(ParagraphProperties source) {
        ParagraphOps.copyParagraphProperties(this, source);
    }

    /**
     * Ints and booleans must match exactly, while doubles only need to differ by less than 1e-5.
     * For example, a firstLineIndent of 0.0 and one of 0.000004 count as equal.
     */
    @Override
    public final boolean matches(ParagraphProperties other) {
        return ParagraphOps.paragraphsEqual(this, other);
    }

    /**
     * Looks up the name's index in PROPERTY_NAMES and converts the boxed value to the setter's
     * type with TypeUtils. Any index other than 0 through 17 falls to the default branch and
     * throws FormatException2. For example, applyProperty("Zone", 24.0) gets index 11 and calls
     * setZone(24.0).
     */
    public final void applyProperty(String name, Object value) {
        switch (PROPERTY_NAMES.getIndex(name)) {
            case 0:
                this.setJustification(TypeUtils.unbox(value, int.class).intValue());
                break;
            case 1:
                this.setFirstLineIndent(TypeUtils.unbox(value, double.class).doubleValue());
                break;
            case 2:
                this.setStartIndent(TypeUtils.unbox(value, double.class).doubleValue());
                break;
            case 3:
                this.setEndIndent(TypeUtils.unbox(value, double.class).doubleValue());
                break;
            case 4:
                this.setSpaceBefore(TypeUtils.unbox(value, double.class).doubleValue());
                break;
            case 5:
                this.setSpaceAfter(TypeUtils.unbox(value, double.class).doubleValue());
                break;
            case 6:
                this.setAutoHyphenate(TypeUtils.unbox(value, boolean.class).booleanValue());
                break;
            case 7:
                this.setHyphenatedWordSize(TypeUtils.unbox(value, int.class).intValue());
                break;
            case 8:
                this.setPreHyphen(TypeUtils.unbox(value, int.class).intValue());
                break;
            case 9:
                this.setPostHyphen(TypeUtils.unbox(value, int.class).intValue());
                break;
            case 10:
                this.setConsecutiveHyphens(TypeUtils.unbox(value, int.class).intValue());
                break;
            case 11:
                this.setZone(TypeUtils.unbox(value, double.class).doubleValue());
                break;
            case 12:
                // "HyphenateCapitalizedWords" is accepted but ignored
                break;
            case 13:
                // A double array of the wrong length is not rejected by the cast. It is rejected
                // afterwards by setWordSpacing, which throws ArgumentOutOfRangeException2.
                this.setWordSpacing(TypeUtils.cast(value, double[].class));
                break;
            case 14:
                this.setLetterSpacing(TypeUtils.cast(value, double[].class));
                break;
            case 15:
                this.setGlyphSpacing(TypeUtils.cast(value, double[].class));
                break;
            case 16:
                this.setHyphenateCapitalizedWords(TypeUtils.unbox(value, boolean.class).booleanValue());
                break;
            // Index 17 is "EveryLineComposer" in PROPERTY_NAMES.
            case 17:
                this.setEveryLineComposer(TypeUtils.unbox(value, boolean.class).booleanValue());
                break;
            default:
                throw new FormatException2("Unknown property name");
        }

    }

    /**
     * Rejects a null array and any length other than three, with the property named in the
     * message. For example, a two-element LetterSpacing gives "Length of LetterSpacing property
     * must be equal to 3".
     */
    private static void checkSpacingArray(double[] values, String propertyName) {
        if (values == null) {
            throw new ArgumentOutOfRangeException2(StringUtils.concat(new String[]{propertyName, " property can not be null"}));
        } else if (values.length != 3) {
            throw new ArgumentOutOfRangeException2(StringUtils.concat(new String[]{"Length of ", propertyName, " property must be equal to 3"}));
        }
    }

}
