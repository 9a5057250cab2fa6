/*
 * Holds graphics objects in a fixed-size array indexed by unsigned 32-bit values and keeps a
 * GraphicsState2 in step with which of them are selected. setEntry stores an object. linkObject
 * selects it into the state slot matching its type (brush, color space, palette, pen or font) and
 * marks it. setReferenceSlot writes high-bit values into those slots without touching the array,
 * and removeEntry drops an object and resets any slot that pointed at it. Index 0 is never marked
 * or selected; it is what removeEntry writes into a cleared slot.
 */
package com.belvovio.parser.internal.c.a.s.internal.handlers2;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.DibImage;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.FileHeader;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.c.a.s.internal.emf.BrushObject;
import com.belvovio.parser.internal.c.a.s.internal.emf.ColorPalette2;
import com.belvovio.parser.internal.c.a.s.internal.emf.LogFont;
import com.belvovio.parser.internal.c.a.s.internal.emf.PenObject;
import com.belvovio.parser.internal.c.a.s.internal.emf.PenObject2;
import com.belvovio.parser.internal.metafile.records3.BitmapObject;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.UInt32Helper;

public class ObjectTable {
    /**
     * Pairs a stored object with a flag that linkObject sets while the object is selected into a
     * state slot.
     */
    public static class ObjectEntry {
        private boolean marked = false;
        private Item object;

        public ObjectEntry(Item obj) {
            this.object = obj;
        }

        /**
         * Deep-clones the object and keeps the mark. If cloning throws CloneNotSupportedException,
         * the message is logged and null is returned, so ObjectTable.copy leaves that index empty.
         */
        public final ObjectEntry copy() {
            try {
                ObjectEntry entry = new ObjectEntry(object.deepClone());
                entry.setMarked(isMarked());
                return entry;
            } catch (CloneNotSupportedException ex) {
                Debug.writeRaw(ex.getMessage());
            }

            return null;
        }

        public final boolean isMarked() {
            return marked;
        }

        public final void setMarked(boolean value) {
            marked = value;
        }

        public final Item getObject() {
            return object;
        }

    }


    private final ObjectEntry[] entries;

    /**
     * One extra slot is allocated so indices 1 to numberOfObjects are usable; for 3 objects the
     * array has length 4. Index 0 exists, but linkObject, removeEntry and unmarkEntry reject it.
     */
    public ObjectTable(int numberOfObjects) {
        entries = new ObjectEntry[numberOfObjects + 1];
    }

    private ObjectTable(ObjectEntry[] entries) {
        this.entries = entries;
    }

    // Indices are unsigned 32-bit values, so range checks use the low 32 bits.
    public final void setEntry(long index, Item obj) {
        if ((index & 0xFFFFFFFFL) < entries.length) {
            entries[(int) index] = new ObjectEntry(obj);
        } else {
            Debug.writeRaw(StringHelper.concat(new String[]{"Invalid object index >= object table size. Index=",
                    UInt32Helper.toString(index)}));
        }
    }

    private void unmarkEntry(long entryIndex) {
        // Skips 0 and any value at or beyond the array length. The values setReferenceSlot stores,
        // 0x80000000 and above, always fail this check because a Java array holds at most
        // Integer.MAX_VALUE elements, so replacing such a slot unmarks nothing.
        if ((entryIndex & 0xFFFFFFFFL) != 0 && (entryIndex & 0xFFFFFFFFL) < entries.length) {
            if (entries[(int) entryIndex] != null) {
                entries[(int) entryIndex].setMarked(false);
            }
        }
    }

    public final void linkObject(long index, GraphicsState2 state) {
        // The previous holder of the chosen slot is unmarked before the state points at the new
        // index, so the earlier selection for that slot is no longer marked.
        if ((index & 0xFFFFFFFFL) < entries.length && (index & 0xFFFFFFFFL) > 0 && entries[(int) index] != null) {
            entries[(int) index].setMarked(true);
            Item item = entries[(int) index].getObject();
            if (ObjectCasts.isInstanceOf(item, BrushObject.class) || ObjectCasts.isInstanceOf(item, DibImage.class)) {
                unmarkEntry(state.getBrushId());
                state.setBrushId(index);
            } else if (ObjectCasts.isInstanceOf(item, FileHeader.class) || ObjectCasts.isInstanceOf(item, BitmapObject.class)) {
                unmarkEntry(state.getColorSpaceId());
                state.setColorSpaceId(index);
            } else if (ObjectCasts.isInstanceOf(item, ColorPalette2.class)) {
                unmarkEntry(state.getPaletteId());
                state.setPaletteId(index);
            } else if (ObjectCasts.isInstanceOf(item, PenObject.class) || ObjectCasts.isInstanceOf(item, PenObject2.class)) {
                unmarkEntry(state.getPenId());
                state.setPenId(index);
            } else if (ObjectCasts.isInstanceOf(item, LogFont.class)) {
                unmarkEntry(state.getFontId());
                state.setFontId(index);
            }
        }
        else
        {
            Debug.writeRaw(StringHelper.concat(new String[]{"Invalid object index >= object table size. Index=",
                    UInt32Helper.toString(index)}));
        }
    }

    public final void setReferenceSlot(long slotIndex, GraphicsState2 state) {
        // The cast turns values with the top bit set negative, so -2147483648 is 0x80000000.
        // Values 0x80000000 to 0x80000005 go to the brush slot and 0x80000006 to 0x80000008 to the
        // pen slot. 0x8000000A to 0x8000000E and 0x80000010 to 0x80000011 go to the font slot, and
        // 0x8000000F to the palette slot. Any other value, 0x80000009 included, changes nothing.
        switch ((int) slotIndex) {
            case -2147483648:
            case -2147483647:
            case -2147483646:
            case -2147483645:
            case -2147483644:
            case -2147483643:
                unmarkEntry(state.getBrushId());
                // Masking stores the value as unsigned, so a sign-extended -2147483648 is kept as
                // 2147483648.
                state.setBrushId(slotIndex & 0xFFFFFFFFL);
                break;
            case -2147483633:
                unmarkEntry(state.getPaletteId());
                state.setPaletteId(slotIndex & 0xFFFFFFFFL);
                break;
            case -2147483642:
            case -2147483641:
            case -2147483640:
                unmarkEntry(state.getPenId());
                state.setPenId(slotIndex & 0xFFFFFFFFL);
                break;
            case -2147483638:
            case -2147483637:
            case -2147483636:
            case -2147483635:
            case -2147483634:
            case -2147483632:
            case -2147483631:
                unmarkEntry(state.getFontId());
                state.setFontId(slotIndex & 0xFFFFFFFFL);
                break;
        }
    }

    public final void removeEntry(long index, GraphicsState2 state) {
        if ((index & 0xFFFFFFFFL) < entries.length && (index & 0xFFFFFFFFL) > 0) {
            // At most one state slot is cleared, checked in the order pen, brush, font, palette,
            // color space, and only when the entry was marked. The array slot is emptied either
            // way. For example, removing index 3 while penId is 3 sets penId to 0.
            if (entries[(int) index] != null && entries[(int) index].isMarked()) {
                if (index == state.getPenId()) {
                    state.setPenId(0L);
                } else if (index == state.getBrushId()) {
                    state.setBrushId(0L);
                } else if (index == state.getFontId()) {
                    state.setFontId(0L);
                } else if (index == state.getPaletteId()) {
                    state.setPaletteId(0L);
                } else if (index == state.getColorSpaceId()) {
                    state.setColorSpaceId(0L);
                }
            }

            entries[(int) index] = null;
        } else {
            Debug.writeRaw(StringHelper.concat(new String[]{"Invalid object index >= object table size. Index=",
                    UInt32Helper.toString(index)}));
        }
    }

    public final Item getObject(long index) {
        // Unlike linkObject, this accepts index 0 and returns whatever setEntry stored there;
        // empty or out-of-range indices give null.
        if ((index & 0xFFFFFFFFL) < entries.length && entries[(int) index] != null)
            return entries[(int) index].getObject();
        return null;
    }

    public final ObjectTable copy() {
        // The copy has the same length, with deep-cloned entries that keep their marks. No
        // GraphicsState2 is touched, so indices held in a state's slots still address the same
        // positions in the copy.
        ObjectEntry[] entriesCopy = new ObjectEntry[entries.length];
        for (int loop = 0; loop < entries.length; loop++) {
            if (entries[loop] != null)
                entriesCopy[loop] = entries[loop].copy();
        }
        return new ObjectTable(entriesCopy);
    }

}
