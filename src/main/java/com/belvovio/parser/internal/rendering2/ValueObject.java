/*
 * Holds a sequence of TextCharacter elements, each with its own RunAttributes, and builds new
 * instances through TextBuilder for parsing, substring, replace, copy, trim and attribute removal.
 * Transformations return a new instance rather than changing the element array. The plain text and
 * the list of same-format runs are computed on first request and cached. Search and length work on
 * the cached text and the element array.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ArrayHelper2;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.StringComparison;
import com.belvovio.parser.internal.rendering2.internal.TextElement;
import com.belvovio.parser.internal.rendering2.internal.TextSequence;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Immutable object, representing a sequence of characters together with their attributes.
 */
final class ValueObject implements TextSequence {
    /**
     * Shared instance returned by trim when every character is whitespace.
     */
    static ValueObject EMPTY = new ValueObject();
    /**
     * Built on the first getText call; safe to cache because the elements are never changed after
     * construction.
     */
    private String cachedText;
    private TextElement[] elements;

    /**
     * A null text gives null rather than EMPTY; every character receives the same attributes.
     */
    static ValueObject parse(String text, RunAttributes attrs) {
        if (text == null) {
            return null;
        }

        TextBuilder builder = new TextBuilder(text.length());

        builder.append(text, attrs);

        return builder.build();
    }

    static ValueObject parse(String text) {
        return parse(text, new RunAttributes());
    }

    ValueObject(ArrayList<TextElement> elements) {
        this.elements = elements.toArray(new TextElement[0]);
    }

    ValueObject(TextCharacter... chars) {
        this.elements = new TextElement[chars.length];
        System.arraycopy(chars, 0, this.elements, 0, chars.length);
    }

    @Override
    public final TextElement getElement(int index) {
        return characterAt(index);
    }

    final TextCharacter characterAt(int index) {
        // Every element is assumed to be a TextCharacter, so any other element type causes a
        // ClassCastException here and in the copy, trim and run methods.
        return (TextCharacter) elements[index];
    }

    @Override
    public final int indexOf(String value) {
        // The search is ordinal and runs over the cached text, not over the attributes.
        return MessageFormatter.indexOf(getText(), value, StringComparison.ORDINAL);
    }

    public final int indexOf(String value, int startIndex) {
        return MessageFormatter.indexOf(getText(), value, startIndex, StringComparison.ORDINAL);
    }

    final ValueObject subList(int fromIndex, int toIndex) {
        ArrayList result = ListHelper.getRange(ListHelper.asList(elements), fromIndex, toIndex);
        return new ValueObject(result);
    }

    final ValueObject replaceText(String oldValue, String newValue) {
        TextBuilder builder = new TextBuilder(this);

        return builder.replace(oldValue, newValue).build();
    }

    final ValueObject deepCopy() {
        TextBuilder builder = new TextBuilder(elements.length);
        // Each character is copied, so the result shares no element objects with this one.
        for (TextElement characterAt : elements) {
            builder.add((TextCharacter) characterAt.copy());
        }
        return builder.build();
    }

    final ValueObject stripFormatting() {
        TextBuilder builder = new TextBuilder(elements.length);
        for (TextElement characterAt : elements) {
            builder.add((TextCharacter) characterAt.withoutAttributes());
        }
        return builder.build();
    }

    @Override
    public final String getText() {
        if (cachedText == null) {
            StringBuilder builder = new StringBuilder(elements.length);
            for (TextElement character : elements) {
                builder.append(character.getText());
            }
            cachedText = builder.toString();
        }

        return cachedText;
    }

    final ValueObject trim() {
        // An empty sequence returns itself rather than EMPTY.
        if (elements.length == 0) {
            return this;
        }

        int start = -1;
        int end = -1;

        // A single pass records the first and last non-whitespace index; for "  ab " start is 2
        // and end is 3, giving "ab", while whitespace between them is kept.
        for (int i = 0; i < elements.length; i++) {
            boolean ws = ListHelper.isWhitespace(this.characterAt(i).getCharacter());
            if (!ws) {
                end = i;
                if (start == -1) {
                    start = i;
                }
            }
        }

        if (start == -1) {
            return EMPTY;
        }

        TextBuilder builder = new TextBuilder();

        for (int i = start; i <= end; i++) {
            builder.add(this.characterAt(i));
        }

        return builder.build();
    }

    final ValueObject removeAttributes(int... attributes) {
        TextBuilder builder = new TextBuilder();

        for (TextElement element : this) {
            TextCharacter character = (TextCharacter) element;
            // The attributes are copied before removal so the characters of this object keep their
            // own attributes.
            RunAttributes attrs = (RunAttributes) character.getAttributes().copy();

            // Every given attribute is removed
            for (int i = 0; i < attributes.length; i++) {
                attrs.remove(attributes[i]);
            }

            builder.append(character.getCharacter(), attrs);
        }

        return builder.build();
    }

    private ValueObject subRange(int beginIndex, int endIndex) {
        return new TextBuilder(this).substring(beginIndex, endIndex).build();
    }

    /**
     * List of runs with same formatting
     */
    private ArrayList<TextRun> runs;

    /**
     * Adjacent characters with equal attributes are merged into one run; for "aaB", where only the
     * two a's share attributes, the result is the runs "aa" and "B". With no elements, a single
     * run with empty text and null attributes is produced.
     */
    final TextRun[] getRuns() {
        if (runs == null) {
            runs = new ArrayList<TextRun>();
            StringBuilder currentChars = new StringBuilder();
            RunAttributes lastAttr = null;

            for (TextElement textElement : elements) {
                TextCharacter ch = (TextCharacter) textElement;
                if (lastAttr == null
                        || AttributeMap.sameAttributes(lastAttr, ch.getAttributes(), null)) {
                    currentChars.append(ch.getCharacter());
                } else {
                    ListHelper.add(runs, new TextRun(currentChars.toString(), lastAttr));
                    currentChars.setLength(0);
                    currentChars.append(ch.getCharacter());
                }
                lastAttr = ch.getAttributes();
            }

            // The last run is added after the loop, because a run is otherwise closed only when a
            // change in attributes is met.
            ListHelper.add(runs, new TextRun(currentChars.toString(), lastAttr));
        }

        // Each call returns a new array, so callers cannot alter the cached list, though the
        // TextRun objects themselves are shared.
        return runs.toArray(new TextRun[0]);
    }

    @Override
    public final int getLength() {
        return elements.length;
    }

    @Override
    public final Iterator<TextElement> iterator() {
        return ArrayHelper2.asIterator(elements);
    }

    @Override
    public final TextSequence subSequence(int begin, int end) {
        return subRange(begin, end);
    }

    @Override
    public final TextSequence replace(String oldValue, String newValue) {
        return replaceText(oldValue, newValue);
    }
}
