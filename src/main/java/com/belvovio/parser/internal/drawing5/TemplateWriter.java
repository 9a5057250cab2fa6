package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.imaging.io.TextOutput;

/**
 * Base class for template writers that generate text output.
 * Provides common methods for writing content.
 * 
 * @param <TObject> The type of object being processed in the template.
 */
class TemplateWriter<TObject> {

    /**
     * The template context.
     */
    protected TemplateContext<TObject> context;

    /**
     * The text output writer for generating output.
     */
    protected TextOutput writer;

    /**
     * Initializes a new instance of the TemplateWriter class.
     * 
     * @param context The template context.
     * @param writer The text output writer.
     */
    protected TemplateWriter(TemplateContext<TObject> context, TextOutput writer) {
        this.context = context;
        this.writer = writer;
    }

    /**
     * Gets the template context.
     * 
     * @return The template context.
     */
    final TemplateContext<TObject> getContext() {
        return this.context;
    }

    /**
     * Returns the input value unchanged.
     * 
     * @param value The value to echo.
     * @return The same value.
     */
    public final String echo(String value) {
        return value;
    }

    /**
     * Writes the text to the output.
     * 
     * @param text The text to write.
     */
    public final void writeLine(String text) {
        // No line break is added; the text is written exactly as given.
        this.writer.write(text);
    }

    /**
     * Writes the start text, the first values of each triple's pairs, and the end text.
     * 
     * @param tag Not written to the output.
     * @param start Pair whose first value is written first.
     * @param end Pair whose first value is written last.
     * @param tags Variable number of tag triples (first, body, flag).
     */
    public final void writeTagged(String tag,
                                  Pair<String, Integer> start,
                                  Pair<String, Integer> end,
                                  Triple<Pair<String, Integer>, 
                                  Pair<String, Integer>, 
                                  Boolean>... tags) {
        // The tag argument and each triple's boolean are never written; output is start, then each
        // triple's first and second strings in order, then end.
        this.writer.write(start.getFirst());
        // With no triples, only the start and end text are written.
        for (Triple<Pair<String, Integer>, Pair<String, Integer>, Boolean> tag2 : tags) {
            this.writer.write((tag2.getFirst()).getFirst());
            this.writer.write((tag2.getSecond()).getFirst());
        }
        this.writer.write(end.getFirst());
    }

    /**
     * Writes a tagged element with converted values.
     * The values are converted to strings (empty string for null values).
     * 
     * @param tag Passed on to writeTagged.
     * @param start Pair whose first value is written first.
     * @param end Pair whose first value is written last.
     * @param tags Variable number of tag triples with object values.
     */
    public final void writeTaggedConverted(String tag,
                                           Pair<String, Integer> start,
                                           Pair<String, Integer> end,
                                           Triple<Pair<String, Integer>, 
                                           Pair<Object, Integer>, 
                                           Boolean>... tags) {
        List<Triple<Pair<String, Integer>, 
                    Pair<String, Integer>, 
                    Boolean>> list 
                = new List<Triple<Pair<String, Integer>, Pair<String, Integer>, Boolean>>();
        for (Triple<Pair<String, Integer>, Pair<Object, Integer>, Boolean> tag2 : tags) {
            // A null value becomes an empty string, so a null triple value adds nothing to the
            // output instead of writing the word null.
            String text = (tag2.getSecond()).getFirst() != null ? (tag2.getSecond()).getFirst().toString() : "";
            // The integer of each pair and the boolean of each triple are kept unchanged and
            // passed on to writeTagged.
            list.addItem(TupleFactory.triple(tag2.getFirst(),
                TupleFactory.pair(text, (tag2.getSecond()).getSecond()), tag2.getThird()));
        }
        // Conversion keeps triple order, so the output order matches the order the arguments were
        // given.
        writeTagged(tag, start, end, list.toArray(new Triple[0]));
    }

    /**
     * Writes a float value to the output.
     * 
     * @param value The float value to write.
     */
    public final void writeFloat(float value) {
        this.writer.write(value);
    }

    /**
     * Writes an integer value to the output.
     * 
     * @param value The integer value to write.
     */
    public final void writeInt(int value) {
        this.writer.write(value);
    }

    /**
     * Writes a string value to the output.
     * 
     * @param value The string value to write.
     */
    public final void writeString(String value) {
        this.writer.write(value);
    }

    /**
     * Does nothing here; subclasses may override it.
     */
    public void reset() {
    }
}
