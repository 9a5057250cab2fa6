/*
 * Stores the per-node layout values of a SmartArt node as plain fields behind getters and setters.
 * Strings start out empty, not null, and the index starts at -1.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.records2.TextRulerAtom;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;

class SmartArtLayoutState extends LayoutNodeBase {
    private byte level;
    private byte position;
    private byte kind;
    private TextRulerAtom style;
    /**
     * -1 is the starting index before setIndex is called.
     */
    private int index = -1;
    private int text = 0;
    private int depth;
    private String title = "";
    private Guid relations = new Guid();
    private Nullable2<Long> values = new Nullable2<Long>();
    private String name = "";
    private String caption = "";

    public final int getDepth() {
        return depth;
    }

    public final byte getLevel() {
        return level;
    }

    public final void setLevel(byte value) {
        level = value;
    }

    public final byte getPosition() {
        return position;
    }

    public final void setPosition(byte value) {
        position = value;
    }

    public final byte getKind() {
        return kind;
    }

    public final void setKind(byte value) {
        kind = value;
    }

    public final void setStyle(TextRulerAtom value) {
        style = value;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }

    /**
     * getText and setText read and write the title field, while getTitle and setTitle use the
     * caption field.
     */
    public final String getText() {
        return title;
    }

    public final void setText(String value) {
        title = value;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final String getTitle() {
        return caption;
    }

    public final void setTitle(String value) {
        caption = value;
    }

    public final Guid getRelations() {
        return relations;
    }

    public final void copyRelations(Guid value) {
        // The relations field is never reassigned; the incoming value is copied into the existing
        // Guid, so an object obtained earlier from getRelations remains the one in use.
        value.copyTo(relations);
    }

    public final Nullable2<Long> getValues() {
        return values;
    }

    public final void copyValues(Nullable2<Long> value) {
        // As with copyRelations, the values holder keeps its identity and only its contents come
        // from the argument.
        value.copyTo(values);
    }
}
