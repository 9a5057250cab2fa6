/*
 * Computes the bullet or number label for each paragraph in order and returns them in an array,
 * with null for unlabelled paragraphs. For each nesting level it keeps a counter and the last
 * labelled paragraph. Numbering at a level therefore continues or restarts depending on what came
 * before at that level and on whether the previous paragraph sat deeper. Numbering type 1 yields
 * symbol text, type 2 a formatted number, and any other type null.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.ms.System.CharHelper;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

import java.util.Iterator;

class NumberedListFormatter {
    /**
     * count must be at least the number of paragraphs enumerated, or writing to results overruns.
     * Levels must lie in 0..9, because the per-level arrays hold ten entries.
     */
    public static <T extends Paragraph2> String[] formatNumberedItems(IGenericEnumerable<T> paragraphs, int count, boolean firstCharOnly) {
        String[] results = new String[count];
        int[] counters = new int[10];
        Paragraph2[] lastAtLevel = new Paragraph2[10];
        Paragraph2 previous = null;
        Iterator<T> iterator = paragraphs.iterator();
        try {
            int index = 0;
            while (iterator.hasNext()) {
                Paragraph2 current = (Paragraph2) iterator.next();
                IEffectiveFormat format = current.getFormat();
                if (!hasNumberedContent(current)) {
                    // An empty or unnumbered paragraph of type 0 breaks the chain at its level, so
                    // the next numbered item there restarts. An empty paragraph with a nonzero
                    // type leaves the chain intact.
                    if (format.getNumbering().getType() == 0) {
                        lastAtLevel[format.getLevel()] = null;
                    }
                    results[index] = null;
                } else {
                    ListNumbering.NumberingDelegate numberingDelegate;
                    switch (format.getNumbering().getType()) {
                        case 1:
                            String text = format.getNumbering().getText();
                            // With firstCharOnly, a multi-character symbol is cut to its first
                            // char, unless that char is a surrogate, where cutting would split a
                            // pair.
                            if (firstCharOnly && text.length() > 1 && !CharHelper.isSurrogate(text.charAt(0))) {
                                text = StringHelper.repeat(text.charAt(0), 1);
                            }
                            results[index] = text;
                            break;
                        case 2:
                            // The sequence continues only if the last item on this level used the same numbering scheme
                            Paragraph2 previousAtLevel = lastAtLevel[format.getLevel()];
                            boolean continuesNumbering;
                            if (previousAtLevel == null || !hasNumberedContent(previousAtLevel)) {
                                continuesNumbering = false;
                            } else if (previous == null || format.getLevel() <= previous.getFormat().getLevel()) {
                                continuesNumbering = previousAtLevel.getFormat().getNumbering().isNumbered() && 2 == previousAtLevel.getFormat().getNumbering().getType() && format.getNumbering().getNumberedBulletStyle() == previousAtLevel.getFormat().getNumbering().getNumberedBulletStyle() && format.getNumbering().getNumberedBulletStartWith() == previousAtLevel.getFormat().getNumbering().getNumberedBulletStartWith();
                            } else {
                                continuesNumbering = false;
                            }
                            if (continuesNumbering) {
                                counters[format.getLevel()] = counters[format.getLevel()] + 1;
                            } else {
                                // A restart takes the start-with value, so a start of 1 labels the
                                // first item 1.
                                counters[format.getLevel()] = format.getNumbering().getNumberedBulletStartWith();
                            }
                            TextBuilder2 textBuilder2 = new TextBuilder2();
                            ListNumbering.NumberingDelegate arabicDelegate = ListNumbering.getArabicDelegate();
                            byte style = format.getNumbering().getNumberedBulletStyle();
                            // A negative style falls back to index 3.
                            if (style < 0) {
                                style = 3;
                            }
                            // A style past the formatter table uses arabic numbers; a style past
                            // the pattern table appends the bare number with no pattern around it.
                            if (style < ListNumbering.getFormatters().length) {
                                numberingDelegate = ListNumbering.getFormatters()[style];
                            } else {
                                numberingDelegate = arabicDelegate;
                            }
                            if (style < ListNumbering.getFormatPatterns().length) {
                                textBuilder2.appendFormat(ListNumbering.getFormatPatterns()[style], new Object[]{numberingDelegate.format(counters[format.getLevel()])});
                            } else {
                                textBuilder2.append(numberingDelegate.format(counters[format.getLevel()]));
                            }
                            results[index] = textBuilder2.toString();
                            break;
                        default:
                            results[index] = null;
                            break;
                    }
                    // Recorded for every paragraph with numbered content, including those of an
                    // unknown type whose label is null.
                    lastAtLevel[format.getLevel()] = current;
                }
                // previous is updated for every paragraph, labelled or not, so the depth test
                // compares with the directly preceding paragraph.
                previous = current;
                index++;
            }
        } finally {
            // The iterator is disposed even when formatting throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        return results;
    }

    /**
     * True only for a numbering type above 0 and either a math paragraph or a portion with
     * non-empty text or a math holder whose mathPortion is a MathPortion.
     */
    public static boolean hasNumberedContent(Paragraph2 paragraph) {
        if (paragraph.getFormat().getNumbering().getType() <= 0) {
            return false;
        }
        if (paragraph.isMathParagraph()) {
            return true;
        }
        Iterator iterator = paragraph.getPortions().iterator();
        try {
            while (iterator.hasNext()) {
                TextPortion2 textPortion2 = (TextPortion2) iterator.next();
                MathPortionHolder mathPortionHolder = ObjectCasts.castTo(textPortion2, MathPortionHolder.class);
                if (!StringHelper.isNullOrEmpty(textPortion2.getText()) || (mathPortionHolder != null && ObjectCasts.isInstanceOf(mathPortionHolder.mathPortion, MathPortion.class))) {
                    return true;
                }
            }
            return false;
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }
}
