/*
 * Turns a paragraph into one or more runs of text parts, one run per line, each carrying
 * per-character bidi levels. fromParagraph walks the portions and splits each portion's raw text
 * on the layout line separators. It starts a new ByteSource after every separator and marks the
 * finished one as split. It may then append a part for the paragraph's end format, and finally
 * assigns each part its offset inside its run and computes the levels. fromFrame does this for
 * every paragraph of a frame, then formatNumbering fills in each run's text; the query methods
 * only read the parts list.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.TransformingEnumerable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.BidiUtil;

import java.util.Iterator;

final class ByteSource implements Paragraph2 {
    public final Paragraph paragraph;
    final EffectiveParagraphFormat format;
    /**
     * Set only by formatNumbering from the numbered-list formatter's output, so it stays null for
     * runs built by fromParagraph alone.
     */
    private String text;
    /**
     * One level per character of the concatenated part texts, filled by fromParagraph via
     * computeLevels; zero-length when the run has no characters.
     */
    private byte[] levels;
    /**
     * True when this run was closed by a line separator inside a portion, so the same paragraph
     * continues in the next ByteSource of the list.
     */
    private boolean split;
    /**
     * Ordered parts of this run; fromParagraph appends to it directly and later sets each part's
     * offset as the running sum of the earlier parts' text lengths.
     */
    private final List<MathPortionHolder> parts;

    @Override
    public final boolean isSplit() {
        return this.split;
    }

    public final List<MathPortionHolder> getParts() {
        return this.parts;
    }

    @Override
    public final IEffectiveFormat getFormat() {
        return this.format;
    }

    @Override
    public final IGenericEnumerable<TextPortion2> getTextPortions() {
        return new TransformingEnumerable<>(this.parts);
    }

    public final String getText() {
        return this.text;
    }

    private void setText(final String text) {
        this.text = text;
    }

    public final byte[] getLevels() {
        return this.levels;
    }

    private void setLevels(final byte[] levels) {
        this.levels = levels;
    }

    /**
     * Returns true as soon as any character of any part has a strong direction equal to b,
     * scanning parts in order; no parts, or only empty texts, give false.
     */
    final boolean containsLevel(final byte b) {
        final Iterator iterator = this.getParts().iterator();
        try {
            while (iterator.hasNext()) {
                final String text = ((MathPortionHolder) iterator.next()).text;
                for (int i = 0; i < text.length(); ++i) {
                    if (BidiUtil.getStrongDirection((int) text.charAt(i)) == b) {
                        return true;
                    }
                }
            }
            return false;
        } finally {
            // The iterator is disposed in finally whether the loop returns early or finishes;
            // every loop over parts in this class follows the same pattern.
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Resolves the paragraph's effective format at construction; fromParagraph later uses its
     * defaultPortionFormat for the placeholder part of an empty paragraph.
     */
    ByteSource(final Paragraph paragraph) {
        this.paragraph = paragraph;
        this.parts = new List<MathPortionHolder>();
        this.format = paragraph.paragraphFormatInternal().getEffectiveInternal();
    }

    /**
     * True only when exactly one part is a tab and every other part is null or empty; for example
     * parts "", "\t", "" give true, while "\t", "\t" or "", "" give false.
     */
    public final boolean isTabOnly() {
        final String tab = "\t";
        if (this.parts.size() == 0) {
            return false;
        }
        // A single part needs no scan: it must equal the tab string itself, and a null text gives
        // false.
        if (this.parts.size() == 1) {
            return tab.equals(this.parts.get_Item(0).text);
        }
        int i = 0;
        final Iterator iterator = this.parts.iterator();
        try {
            while (iterator.hasNext()) {
                final MathPortionHolder mathPortionHolder = (MathPortionHolder) iterator.next();
                if (tab.equals(mathPortionHolder.text)) {
                    if (i != 0) {
                        return false;
                    }
                    // i records that a tab was already seen, so a second tab part returns false at
                    // the check above.
                    i = 1;
                } else {
                    if (!StringHelper.isNullOrEmpty(mathPortionHolder.text)) {
                        return false;
                    }
                    continue;
                }
            }
            return i != 0;
        } finally {
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Returns the first character of the first part whose text is not null or empty; that
     * character can be a space, since only emptiness is tested.
     */
    public final char firstNonBlankChar() {
        final Iterator iterator = this.parts.iterator();
        try {
            while (iterator.hasNext()) {
                final String text = ((MathPortionHolder) iterator.next()).text;
                if (!StringHelper.isNullOrEmpty(text)) {
                    return text.charAt(0);
                }
            }
            // Reached when there are no parts or every part is null or empty, so callers must make
            // sure the run has content first.
            throw new ArgumentOutOfRangeException();
        } finally {
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * n is passed through to each portion's getDisplayText; the runs of all paragraphs, in
     * paragraph order, are numbered together as one flat array.
     */
    public static ByteSource[] fromFrame(final TextFrame textFrame, final int n) {
        final SmartArtShape[] array = {null};
        // Only the boolean result of the ancestor search is used below, as the flag handed to
        // formatNumbering.
        final boolean ancestor = AncestorFinder.findAncestor(SmartArtShape.class, textFrame, array);
        final SmartArtShape smartArtShape = array[0];
        final List<ByteSource> list = new List<ByteSource>();
        for (int i = 0; i < textFrame.getParagraphs().getCount(); ++i) {
            list.addRange(fromParagraph((Paragraph) textFrame.getParagraphs().get_Item(i), n));
        }
        final ByteSource[] array2 = list.toArray(new ByteSource[0]);
        // Numbering needs the whole array at once, so it runs after every paragraph has been
        // split; it is also what sets each run's text.
        formatNumbering(array2, ancestor);
        return array2;
    }

    /**
     * Always returns at least one run: a paragraph with portions gets one from the first branch,
     * and one without portions gets one either from the empty-paragraph branch or from the
     * end-format block.
     */
    public static IGenericList<ByteSource> fromParagraph(final Paragraph paragraph, final int n) {
        final List<ByteSource> list = new List<ByteSource>();
        ByteSource byteSource = null;
        if (paragraph.getPortions().getCount() > 0) {
            byteSource = new ByteSource(paragraph);
            list.addItem(byteSource);
            for (int i = 0; i < paragraph.getPortions().getCount(); ++i) {
                final Portion portion = (Portion) paragraph.getPortions().get_Item(i);
                final EffectivePortionFormat2 effectivePortionFormat = portion.portionFormatInternal().getEffectiveInternal();
                // Only the raw text is split; a portion without a separator takes its text from
                // getDisplayText(n) instead, so the two branches can take text from different
                // sources.
                final String[] lines = StringHelper.split(portion.getRawText(), TextFrameLayout.LINE_SEPARATORS);
                if (lines.length > 1) {
                    // For pieces A, B and C, the current run gets A and is marked split, a new run
                    // gets B and is marked split, and a third run receives C plus any later
                    // portions.
                    for (int j = 0; j < lines.length - 1; ++j) {
                        final String s = lines[j];
                        final MathPortionHolder mathPortionHolder = new MathPortionHolder(portion, s, effectivePortionFormat);
                        byteSource.parts.addItem(mathPortionHolder);
                        byteSource.split = true;
                        byteSource = new ByteSource(paragraph);
                        list.addItem(byteSource);
                    }
                    final MathPortionHolder mathPortionHolder2 = new MathPortionHolder(portion,
                            lines[lines.length - 1], effectivePortionFormat);
                    byteSource.parts.addItem(mathPortionHolder2);
                } else {
                    final String s2 = portion.getDisplayText(n);
                    final MathPortionHolder mathPortionHolder3 = new MathPortionHolder(portion, s2, effectivePortionFormat);
                    byteSource.parts.addItem(mathPortionHolder3);
                }
            }
        } else if (paragraph.getEndFormatOrNull() == null) {
            // An empty paragraph without an end format still gets one run holding a single empty
            // part in the paragraph's default portion format.
            byteSource = new ByteSource(paragraph);
            list.addItem(byteSource);
            final MathPortionHolder mathPortionHolder4 = new MathPortionHolder(null, StringHelper.EMPTY,
                    byteSource.format.defaultPortionFormat);
            byteSource.parts.addItem(mathPortionHolder4);
        }
        final PortionFormat portionFormat = (PortionFormat) paragraph.getEndFormatOrNull();
        // The end format becomes an extra part only when it differs from the last portion's format
        // or there are no portions; it is appended to the last run, so after a split it lands on
        // the final line.
        if (portionFormat != null && !lastPortionMatchesEnd(paragraph)) {
            // With no portions and a non-null end format, neither branch above created a run, so
            // one is made here to hold the end part.
            if (list.size() == 0) {
                list.addItem(new ByteSource(paragraph));
            }
            final Portion portion2 = (Portion) portionFormat.getParent_Immediate();
            final String endText = portion2.getDisplayText(n);
            final MathPortionHolder mathPortionHolder5 = new MathPortionHolder(portion2, endText,
                    portion2.portionFormatInternal().getEffectiveInternal());
            list.get_Item(list.size() - 1).getParts().addItem(mathPortionHolder5);
        }
        // Offsets restart at zero for every run: parts of lengths 3, 0 and 5 get offsets 0, 3 and
        // 3.
        final Iterator iterator = list.iterator();
        try {
            while (iterator.hasNext()) {
                final List<MathPortionHolder> parts = ((ByteSource) iterator.next()).getParts();
                int n2 = 0;
                for (int k = 0; k < parts.size(); ++k) {
                    final MathPortionHolder mathPortionHolder6 = parts.get_Item(k);
                    mathPortionHolder6.setOffset(n2);
                    n2 += mathPortionHolder6.text.length();
                }
            }
        } finally {
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // Levels are computed after the end part is added, so they cover every character of the
        // run including that part.
        final Iterator iterator2 = list.iterator();
        try {
            while (iterator2.hasNext()) {
                final ByteSource byteSource2 = (ByteSource) iterator2.next();
                byteSource2.setLevels(computeLevels(byteSource2.getParts()));
            }
        } finally {
            if (ObjectCasts.isInstance(iterator2, IDisposable.class)) {
                ((IDisposable) iterator2).dispose();
            }
        }
        return list;
    }

    /**
     * Relies on NumberedListFormatter returning one string per array entry in the same order; each
     * string becomes that run's text.
     */
    public static void formatNumbering(final ByteSource[] array, final boolean b) {
        final String[] formatNumberedItems = NumberedListFormatter.formatNumberedItems(ArrayHelper2.wrap(array), array.length,
                b);
        for (int i = 0; i < array.length; ++i) {
            array[i].setText(formatNumberedItems[i]);
        }
    }

    /**
     * Compares the end format with the last portion's format through TextPortionFormatComparer; a
     * paragraph without portions never matches.
     */
    private static boolean lastPortionMatchesEnd(final Paragraph paragraph) {
        final IPortionCollection portions = paragraph.getPortions();
        return portions.getCount() > 0 && TextPortionFormatComparer.areEqual(
                paragraph.getEndFormatOrNull(),
                portions.get_Item(portions.getCount() - 1).getPortionFormat());
    }

    // Resolves a bidi level for every character of the parts' combined text.
    private static byte[] computeLevels(final IGenericList<MathPortionHolder> list) {
        // Walks the parts once to build the combined text and again to fill per-character arrays,
        // with an index n that runs across part boundaries.
        if (list.size() > 0) {
            final TextBuilder2 textBuilder = new TextBuilder2();
            for (int i = 0; i < list.size(); ++i) {
                textBuilder.append(list.get_Item(i).text);
            }
            if (textBuilder.length() > 0) {
                final byte[] array = new byte[textBuilder.length()];
                final byte[] array2 = new byte[textBuilder.length()];
                int n = 0;
                for (int j = 0; j < list.size(); ++j) {
                    final MathPortionHolder mathPortionHolder = list.get_Item(j);
                    final String languageId = mathPortionHolder.format.getLanguageId();
                    // Every character of a part starts at the same value, 3 when the part's
                    // language id is non-empty and a right-to-left language, otherwise 0; parts
                    // "ab" in such a language and "c" without one start as 3, 3, 0.
                    final byte b = (!StringHelper.isNullOrEmpty(languageId) && BidiUtil.isRightToLeftLanguage(languageId))
                            ? ((byte) 3) : ((byte) 0);
                    int length = mathPortionHolder.text.length();
                    while (length > 0) {
                        // array2 holds the bidi class of each character, looked up in the combined
                        // text at the shared index so it lines up with array.
                        array2[n] = BidiUtil.getBidiClass(textBuilder.charAt(n));
                        array[n] = b;
                        --length;
                        ++n;
                    }
                }
                // Both calls receive array and no other result is taken, so whatever they write
                // into it is what gets returned.
                if (textBuilder.length() > 0) {
                    BidiUtil.resolveLevels(array2, array);
                    BidiUtil.adjustLevels(textBuilder.toString(), array);
                }
                return array;
            }
        }
        // An empty list, or parts whose texts are all empty, yield a zero-length array.
        return new byte[0];
    }
}
