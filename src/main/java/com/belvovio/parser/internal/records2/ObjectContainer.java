/*
 * Groups the child records of one object under a root record taken from the owner. Each added
 * record is routed by its record type either into a single-slot field or onto a list, and a bit is
 * set in flags. Text-list records also set a per-type bit in extFlags. The has* methods read those
 * bits, and getChildren rebuilds an ordered child list from them. writeChildren and
 * getChildrenSize both walk that list, so the written bytes and the reported size describe the
 * same children. canAdd checks type rules before a record is added, and clearAll detaches every
 * child and resets all fields, lists and both bit sets.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class ObjectContainer {

    private RecordTree owner;
    /**
     * The root is fetched from the owner once, at construction, and is set as the parent of every
     * record added later.
     */
    private final AtomRecord root;
    private int flags;
    private int extFlags;
    private ShapeRecord2 frameRecord;
    private TextAtom textRecord;
    private ContainerBase stringRecord;
    private StyleRecord styleRecord;
    private StyleArrayRecord paragraphRecord;
    private PointListRecord fontRecord;
    private ColorRecord colorRecord;

    private final List<IntPairLongRecord4007> shapeList = new List<IntPairLongRecord4007>();
    private final List<IndexedRecord2> textList = new List<IndexedRecord2>();
    private final List<ContainedRecord> pictureList = new List<ContainedRecord>();

    public ObjectContainer(RecordTree owner) {
        this.owner = owner;
        root = this.owner.getParentRecord();
    }

    public RecordTree getOwner() {
        return owner;
    }

    public boolean isEmpty() {
        // Empty means no bit in the low 16 bits of flags is set. That includes bit 2048, which is
        // set for unknown types.
        return (flags & 0xFFFF) == 0;
    }

    /**
     * When reset is false the call does nothing.
     */
    public void clear(boolean reset) {
        if (reset) {
            clearAll();
        }
    }

    private void clearAll() {
        // Returns early when no child bit was ever set, so the loop and resets below are skipped.
        if ((flags & 0xFFFF) == 0) {
            return;
        }

        // Children are detached before the fields are nulled and the flags cleared, because
        // getChildren builds its list from those same fields and flags.
        for (AtomRecord item : getChildren()) {
            ((ContainedRecord) item).setContainer(null);
        }

        frameRecord = null;
        textRecord = null;
        stringRecord = null;
        styleRecord = null;
        paragraphRecord = null;
        fontRecord = null;
        colorRecord = null;

        shapeList.clear();
        textList.clear();
        pictureList.clear();

        // extFlags is reset together with flags, so no text-type bits from earlier children remain.
        flags = 0;
        extFlags = 0;
    }

    /**
     * 0x3F3 is accepted only into an empty container. 12 is 8 | 4, so 0xF9E, 0xFA0 and 0xFA8 are
     * refused once either string bit is set, and 0xF9F also needs no text record yet. Every other
     * type returns true.
     */
    boolean canAdd(int type) {
        switch (type) {
            case 0x3F3:
                return (flags & 0xFFFF) == 0;

            case 0xF9E:
            case 0xFA0:
            case 0xFA8:
                return !hasFlag(12);

            case 0xF9F:
                return !hasTextRecord() && !hasFlag(12);
        }

        return true;
    }

    private void dispatchChild(AtomRecord child) {
        // Single-slot types overwrite any earlier record of the same kind, while list types
        // append.
        switch (child.getRecordHeader().getRecordType()) {
            case 0x3F3:
                frameRecord = (ShapeRecord2) child;
                setFlag(1, true);
                break;

            // 0xF9E shares the stringRecord field with 0xFA0 and 0xFA8 but sets bit 8 instead of
            // bit 4. Those bits are what the getters use to tell the two kinds apart.
            case 0xF9E:
                stringRecord = (ContainerBase) child;
                setFlag(8, true);
                break;

            case 0xF9F:
                textRecord = (TextAtom) child;
                setFlag(2, true);
                break;

            case 0xFA0:
            case 0xFA8:
                stringRecord = (ContainerBase) child;
                setFlag(4, true);
                break;

            case 0xFA1:
                styleRecord = (StyleRecord) child;
                setFlag(16, true);
                break;

            case 0xFA2:
                fontRecord = (PointListRecord) child;
                setFlag(64, true);
                break;

            case 0xFA6:
                colorRecord = (ColorRecord) child;
                setFlag(128, true);
                break;

            case 0xFA7:
                shapeList.addItem((IntPairLongRecord4007) child);
                setFlag(256, true);
                break;

            case 0xFAA:
                paragraphRecord = (StyleArrayRecord) child;
                setFlag(32, true);
                break;

            case 0xFD8:
            case 0xFF7:
            case 0xFF8:
            case 0xFF9:
            case 0xFFA:
            case 0x1015:
                textList.addItem((IndexedRecord2) child);
                setFlag(1024, true);
                // For example, 0xFF8 sets flags bit 1024 and extFlags bit 4.
                setExtFlag(getTypeFlag(child.getRecordHeader().getRecordType()), true);
                break;

            case 0xFDF:
            case 0xFF2:
                pictureList.addItem((ContainedRecord) child);
                setFlag(512, true);
                break;

            default:
                // An unknown type sets bit 2048 before throwing, so the container stops reading as
                // empty even though no record was stored.
                setFlag(2048, true);
                throw new NotImplementedException();
        }
    }

    // bit in extFlags for each kind of text list record
    private int getTypeFlag(int type) {
        switch (type) {
            case 0xFD8:
                return 1;
            case 0xFF7:
                return 2;
            case 0xFF8:
                return 4;
            case 0xFF9:
                return 8;
            case 0xFFA:
                return 16;
            case 0x1015:
                return 32;
        }
        // An unlisted type maps to 0, which sets no bit in extFlags.
        return 0;
    }

    public void addRecord(ContainedRecord recordItem) {
        // dispatchChild runs first, so an unknown type throws before the record is bound to this
        // container or reparented to the root.
        dispatchChild((AtomRecord) recordItem);
        recordItem.setContainer(this);
        ((AtomRecord) recordItem).setParent(root);
    }

    public boolean hasFrame() {
        return hasFlag(1);
    }

    public boolean hasString() {
        return hasFlag(8);
    }

    public boolean hasTextRecord() {
        return hasFlag(2);
    }

    public boolean hasFlagB() {
        return hasFlag(4);
    }

    public boolean hasStyle() {
        return hasFlag(16);
    }

    public boolean hasTextList() {
        return hasFlag(1024);
    }

    public boolean hasShapeList() {
        return hasFlag(256);
    }

    public boolean hasParagraph() {
        return hasFlag(32);
    }

    public boolean hasPictureList() {
        return hasFlag(512);
    }

    public boolean hasColor() {
        return hasFlag(128);
    }

    public boolean hasFont() {
        return hasFlag(64);
    }

    public boolean hasFlagA() {
        return hasExtFlag(1);
    }

    public boolean hasFlagC() {
        return hasExtFlag(2);
    }

    public boolean hasFlagD() {
        return hasExtFlag(4);
    }

    public boolean hasFlagE() {
        return hasExtFlag(8);
    }

    public boolean hasText() {
        return hasExtFlag(16);
    }

    public ShapeRecord2 getFrame() {
        return frameRecord;
    }

    public TextAtom getTextRecord() {
        return textRecord;
    }

    public ColorRecord getColor() {
        return colorRecord;
    }

    public String getTextValue() {
        // Used only when bit 4 is set. The shared slot is read as a TextStringRecord if it is one,
        // and otherwise it is cast to StringRecord.
        if (hasFlagB()) {
            TextStringRecord str = stringRecord instanceof TextStringRecord ? (TextStringRecord) stringRecord : null;
            return str != null ? str.getText() : ((StringRecord) stringRecord).getText();
        }

        return null;
    }

    public int getTextLength() {
        if (hasFlagB()) {
            TextStringRecord str = stringRecord instanceof TextStringRecord ? (TextStringRecord) stringRecord : null;
            return str != null ? str.getText().length() : ((StringRecord) stringRecord).getText().length();
        }

        return 0;
    }

    public final OutlinedTextRef getTypedString() {
        // Returns the shared string slot as an OutlinedTextRef only when bit 8 is set, and null
        // otherwise.
        return (hasString() ? (OutlinedTextRef) stringRecord : null);
    }

    public StyleRecord getStyle() {
        return styleRecord;
    }

    public StyleArrayRecord getParagraph() {
        return paragraphRecord;
    }

    public List<IntPairLongRecord4007> getShapes() {
        return shapeList;
    }

    public List<IndexedRecord2> getTexts() {
        return textList;
    }

    public List<ContainedRecord> getPictures() {
        return pictureList;
    }

    public PointListRecord getFont() {
        return fontRecord;
    }

    public final List<IndexedRecord2> getTextsByType(int type) {
        List<IndexedRecord2> list = new List<IndexedRecord2>();
        for (int j = 0; j < textList.size(); j++) {

            // Compares the low 16 bits of each text record's type with the given type.
            if (((textList.get_Item(j).getRecordHeader().getRecordType()) & 0xFFFF) == type) {
                list.addItem(textList.get_Item(j));
            }
        }

        // Returns null rather than an empty list when nothing matches, so callers must check for
        // null.
        return (list.size() > 0 ? list : null);
    }

    /**
     * Children come out in a fixed order: frame, bit-8 string, text, bit-4 string, style, text
     * list, shape list, paragraph, pictures, color, then font. This order is the write order.
     */
    public List<AtomRecord> getChildren() {
        List<AtomRecord> list = new List<AtomRecord>();

        if (hasFrame()) {
            list.addItem(frameRecord);
        }
        if (hasString()) {
            list.addItem(stringRecord);
        }
        if (hasTextRecord()) {
            list.addItem(textRecord);
        }
        if (hasFlagB()) {
            list.addItem(stringRecord);
        }
        if (hasStyle()) {
            list.addItem(styleRecord);
        }
        if (hasTextList()) {
            for (int i = 0; i < textList.size(); i++) {
                list.addItem(textList.get_Item(i));
            }
        }
        if (hasShapeList()) {
            for (int i = 0; i < shapeList.size(); i++) {
                list.addItem(shapeList.get_Item(i));
            }
        }
        if (hasParagraph()) {
            list.addItem(paragraphRecord);
        }
        if (hasPictureList()) {
            for (int i = 0; i < pictureList.size(); i++) {
                list.addItem((AtomRecord) pictureList.get_Item(i));
            }
        }
        if (hasColor()) {
            list.addItem(colorRecord);
        }
        if (hasFont()) {
            list.addItem(fontRecord);
        }

        return list;
    }

    void writeChildren(StreamWriter2 stream) {
        // Writes exactly the list that getChildrenSize measures, in the same order.
        List<AtomRecord> children = getChildren();
        for (int i = 0; i < children.size(); i++) {
            children.get_Item(i).write(stream);
        }
    }

    // each child adds its 8-byte record header to the body size
    int getChildrenSize() {
        int size = 0;
        List<AtomRecord> children = getChildren();
        for (int i = 0; i < children.size(); i++) {
            // For example, two children with bodies of 10 and 0 bytes give 18 + 8 = 26.
            size += 8 + children.get_Item(i).getBodySize();
        }
        return size;
    }

    private boolean hasFlag(int flag) {
        return ((flags & 0xFFFF) & flag) != 0;
    }

    private void setFlag(int flag, boolean value) {
        // & binds before ^, so the mask is 0xFFFF ^ (flag & 0xFFFF). For flag 4 the mask is
        // 0xFFFB, which clears bit 4 and any bits above the low 16 before the bit is set again.
        flags &= 0xFFFF ^ flag & 0xFFFF;
        if (value) {
            flags |= flag;
        }
    }

    private boolean hasExtFlag(int flag) {
        return ((extFlags & 0xFFFF) & flag) != 0;
    }

    private void setExtFlag(int flag, boolean value) {
        // Uses the same mask-then-set steps as setFlag, applied to extFlags.
        extFlags &= 0xFFFF ^ flag & 0xFFFF;
        if (value) {
            extFlags |= flag;
        }
    }
}
