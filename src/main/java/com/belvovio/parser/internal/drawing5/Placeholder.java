/*
 * Placeholder data of a shape: orientation, size, type and index, plus prompt settings that record
 * whether the prompt is custom. Orientation, size and type are set only by the full constructor or
 * by copyFrom, while the index also has its own setter.
 */
package com.belvovio.parser.internal.drawing5;

public class Placeholder implements IPlaceholder {
    private byte orientation;
    private byte size;
    private byte type;
    private long index;
    /**
     * Created with the placeholder and never replaced; the constructor, copyFrom and
     * hasCustomPrompt all work through its custom flag.
     */
    private PromptSettings prompt = new PromptSettings();

    @Override
    public byte getOrientation() {
        return orientation;
    }

    @Override
    public byte getSize() {
        return size;
    }

    @Override
    public byte getType() {
        return type;
    }

    @Override
    public long getIndex() {
        return index;
    }

    /**
     * Internal accessor returning the same field as getIndex.
     */
    long getIndexValue() {
        return index;
    }

    void setIndex(long value) {
        index = value;
    }

    boolean hasCustomPrompt() {
        return getPrompt().isCustom();
    }

    Placeholder(byte orientation, byte size, byte type, long index, boolean hasCustomPrompt) {
        this.type = type;
        this.size = size;
        this.orientation = orientation;
        this.index = index;
        getPrompt().setCustom(hasCustomPrompt);
    }

    PromptSettings getPrompt() {
        return this.prompt;
    }

    /**
     * Leaves orientation, size, type and index at zero.
     */
    Placeholder() {
    }

    /**
     * Copies field by field; the prompt object is not shared, and only its custom flag is carried
     * over.
     */
    void copyFrom(Placeholder source) {
        index = source.index;
        size = source.size;
        type = source.type;
        orientation = source.orientation;
        getPrompt().setCustom(source.hasCustomPrompt());
    }
}
