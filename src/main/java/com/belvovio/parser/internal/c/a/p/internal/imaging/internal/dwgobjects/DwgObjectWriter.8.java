package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks.DwgBlock2PtParameter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks.DwgBlockAction;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks.DwgBlockAlignmentGrip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks.DwgBlockBasepointParameter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks.DwgBlockElementBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks.DwgBlockFlipAction;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks.DwgBlockFlipGrip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks.DwgBlockFlipParameter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks.DwgBlockGripBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks.DwgBlockGripExpression;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks.DwgBlockLinearGrip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks.DwgBlockParameter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks.DwgBlockPointParameter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks.DwgBlockVisibilityGrip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks.DwgBlockVisibilityParameter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks.DwgBlockXYGrip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codes.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionaries.DwgDictionaryBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionaries.DwgDictionaryEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionaries.DwgDictionaryWithDefault;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.BlockRepresentationData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DwgColor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DwgEntityReferences;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.FieldGroupList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.export.DwgEntityWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.DwgGroupValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.DwgHandleRef;
import com.belvovio.parser.internal.c.a.p.internal.data.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.lang.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;

import java.util.Iterator;

// Writes drawing objects as group-code/value pairs.
public class DwgObjectWriter implements DwgEntityWriter {
    private final DataStream writer;
    private final Layout context;

    private void writeDictionaryEntry(DwgDictionaryEntry obj, DwgOutputStream stream) {
        this.writeDictionaryBase((DwgDictionaryBase) obj, stream);
        // The marker is written as the literal string "100", not through GroupCodeFactory like the
        // other writers.
        this.writeGroup(stream, "100", "AcmDataDictionary");
        this.writeValue(stream, obj.getData());
    }

    private void writeDictionaryWithDefault(DwgDictionaryWithDefault obj, DwgOutputStream stream) {
        this.writeDictionaryBase((DwgDictionaryBase) obj, stream);
        this.writeGroup(stream, "100", "AcDbDictionaryWithDefault");
        // The default handle is written as group 340 after the subclass marker and before the
        // remaining data, matching the order the marker implies.
        this.writeMappedValue(obj.entries, stream, 340, obj.getDefaultHandle(), "AcDbDictionaryWithDefault");
        this.writeValue(stream, obj.getData());
    }

    private void writeDictionaryBase(DwgDictionaryBase obj, DwgOutputStream stream) {
        // The hard-owner and duplicate flags are written before the key/value pairs. Both
        // subclasses call this before their own subclass marker, so the base fields always come
        // first in the output.
        this.writeMappedValue(obj.entries, stream, 280, this.formatBoolean(obj.isHardOwner()), "AcDbDictionary");
        this.writeMappedValue(obj.entries, stream, 281, this.formatBoolean(obj.isDuplicateAllowed()), "AcDbDictionary");
        // Keys and values are paired by index. A key whose index has no value is still written as
        // a bare group 3, so the value count may be lower than the key count without an exception.
        for (int i = 0; i < obj.getKeys().size(); i++) {
            // Decompose data entries are not written.
            if (!"AcDsDecomposeData".equals(obj.getKeys().get_Item(i))) {
                // Group code 3 carries the entry name and must come before its value group so the
                // pair can be read back in order.
                this.writeGroup(stream, GroupCodeFactory.create(3), (String) obj.getKeys().get_Item(i));
                if (obj.getValues().size() > i) {
                    // The value's own group code is reused, so each entry keeps the code it was
                    // read with instead of a fixed one. The value is cast to DwgHandleRef, so a
                    // non-handle value here fails with ClassCastException.
                    this.writeGroup(stream, GroupCodeFactory.create(((DwgGroupValue) obj.getValues().get_Item(i)).getCode()), this.formatValue((DwgHandleRef) obj.getValues().get_Item(i)));
                }
            }
        }
    }

    private void writeBlockRepresentationData(BlockRepresentationData obj, DwgOutputStream stream) {
        // The value comes from the AcDbBlockRepresentationData entry; if that key is missing,
        // get_Item fails before anything is written for this object.
        this.writeMappedValue(obj.entries, stream, 70, this.formatValue(obj.entries.get_Item("AcDbBlockRepresentationData").getByCode(70)), "AcDbBlockRepresentationData");
        this.writeMappedValue(obj.entries, stream, 340, this.formatValue(obj.entries.get_Item("AcDbBlockRepresentationData").getByCode(340)), "AcDbBlockRepresentationData");
        this.writeValue(stream, obj.getData());
    }

    /**
     * References come first, then the marker, then groups 91 and 300 looked up from the
     * AcDbBlockGripExpr entry map.
     */
    private void writeBlockGripExpression(DwgBlockGripExpression obj, DwgOutputStream stream) {
        this.writeEntityReferences((DwgEntityReferences) obj, stream);
        this.writeGroup(stream, GroupCodeFactory.create(100), "AcDbBlockGripExpr");
        this.writeMappedValue(obj.entries, stream, 91, this.formatValue(obj.entries.get_Item("AcDbBlockGripExpr").getByCode(91)), "AcDbBlockGripExpr");
        this.writeMappedValue(obj.entries, stream, 300, this.formatValue(obj.entries.get_Item("AcDbBlockGripExpr").getByCode(300)), "AcDbBlockGripExpr");
        this.writeValue(stream, obj.getData());
    }

    private void writeBlockBasepointParameter(DwgBlockBasepointParameter obj, DwgOutputStream stream) {
        this.writeBlockParameter((DwgBlockParameter) obj, stream);
        this.writeGroup(stream, GroupCodeFactory.create(100), "AcDbBlockBasepointParameter");
        // Field group list index 2 is used here because indexes 0 and 1 are already written by
        // writeBlockElement and writeBlockParameter through the base call above. Changing the base
        // call order would write those lists out of sequence.
        final FieldGroupList list = (FieldGroupList) obj.getData().getLists().get_Item(2);
        final Iterator iterator = list.getTags().iterator();
        try {
            while (iterator.hasNext()) {
                final DxfTag tag = (DxfTag) iterator.next();
                this.writeGroup(stream, GroupCodeFactory.create(tag.getCode()), tag.getValue());
            }
        } finally {
            // Iterators that also implement Disposable are released here even when a write throws,
            // so the stream's group sequence may end partway but the iterator is never leaked. The
            // same try/finally shape repeats after every tag or handle loop below.
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void writeBlockAlignmentGrip(DwgBlockAlignmentGrip obj, DwgOutputStream stream) {
        this.writeBlockGrip((DwgBlockGripBase) obj, stream);
        this.writeGroup(stream, GroupCodeFactory.create(100), "AcDbBlockAlignmentGrip");
        // Alignment grip handles follow the marker and come before the trailing data.
        final Iterator iterator = obj.getHandles().iterator();
        try {
            while (iterator.hasNext()) {
                final DwgHandleRef handle = (DwgHandleRef) iterator.next();
                this.writeGroup(stream, GroupCodeFactory.create(handle.getCode()), this.formatValue(handle));
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        this.writeValue(stream, obj.getData());
    }

    private void writeBlockFlipAction(DwgBlockFlipAction obj, DwgOutputStream stream) {
        this.writeBlockAction((DwgBlockAction) obj, stream);
        this.writeGroup(stream, GroupCodeFactory.create(100), "AcDbBlockFlipAction");
        // Secondary handles come after the action's base groups and marker.
        final Iterator iterator = obj.getSecondaryHandles().iterator();
        try {
            while (iterator.hasNext()) {
                final DwgHandleRef handle = (DwgHandleRef) iterator.next();
                this.writeGroup(stream, GroupCodeFactory.create(handle.getCode()), this.formatValue(handle));
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        this.writeValue(stream, obj.getData());
    }

    private void writeBlockFlipGrip(DwgBlockFlipGrip obj, DwgOutputStream stream) {
        this.writeBlockGrip((DwgBlockGripBase) obj, stream);
        this.writeGroup(stream, GroupCodeFactory.create(100), "AcDbBlockFlipGrip");
        final Iterator iterator = obj.getHandles().iterator();
        try {
            while (iterator.hasNext()) {
                final DwgHandleRef handle = (DwgHandleRef) iterator.next();
                this.writeGroup(stream, GroupCodeFactory.create(handle.getCode()), this.formatValue(handle));
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        this.writeValue(stream, obj.getData());
    }

    private void writeBlockVisibilityGrip(DwgBlockVisibilityGrip obj, DwgOutputStream stream) {
        // This writes only the base grip groups and the marker; no trailing data is written for
        // this type.
        this.writeBlockGrip((DwgBlockGripBase) obj, stream);
        this.writeGroup(stream, GroupCodeFactory.create(100), "AcDbBlockVisibilityGrip");
    }

    private void writeBlockXYGrip(DwgBlockXYGrip obj, DwgOutputStream stream) {
        this.writeBlockGrip((DwgBlockGripBase) obj, stream);
        this.writeGroup(stream, GroupCodeFactory.create(100), "AcDbBlockXYGrip");
        this.writeValue(stream, obj.getData());
    }

    private void writeBlockFlipParameter(DwgBlockFlipParameter obj, DwgOutputStream stream) {
        this.writeBlock2PtParameter((DwgBlock2PtParameter) obj, stream);
        this.writeGroup(stream, GroupCodeFactory.create(100), "AcDbBlockFlipParameter");
        this.writeValue(stream, obj.getFlipAngle());
        this.writeValue(stream, obj.getFlipPoint());
        this.writeValue(stream, obj.getFlipValue());
        this.writeValue(stream, obj.getFlipIndex());
        // The flip fields come before list index 2; lists 0 and 1 were written by the base
        // parameter and element writers. Label and tag follow the list, and the trailing data
        // comes last.
        final FieldGroupList list = (FieldGroupList) obj.getData().getLists().get_Item(2);
        final Iterator iterator = list.getTags().iterator();
        try {
            while (iterator.hasNext()) {
                final DxfTag tag = (DxfTag) iterator.next();
                this.writeGroup(stream, GroupCodeFactory.create(tag.getCode()), tag.getValue());
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        this.writeValue(stream, obj.getLabel());
        this.writeValue(stream, obj.getTag());
        this.writeValue(stream, obj.getData());
    }

    private void writeBlockLinearGrip(DwgBlockLinearGrip obj, DwgOutputStream stream) {
        this.writeBlockGrip((DwgBlockGripBase) obj, stream);
        this.writeGroup(stream, GroupCodeFactory.create(100), "AcDbBlockLinearGrip");
        // Distance, offset and scale are formatted as doubles under groups 140 to 142, in that
        // fixed order.
        this.writeMappedValue(obj.entries, stream, 140, this.formatDouble(obj.getDistance()), "AcDbBlockLinearGrip");
        this.writeMappedValue(obj.entries, stream, 141, this.formatDouble(obj.getOffset()), "AcDbBlockLinearGrip");
        this.writeMappedValue(obj.entries, stream, 142, this.formatDouble(obj.getScale()), "AcDbBlockLinearGrip");
    }

    private void writeBlockGrip(DwgBlockGripBase obj, DwgOutputStream stream) {
        this.writeBlockElement((DwgBlockElementBase) obj, stream);
        this.writeGroup(stream, GroupCodeFactory.create(100), "AcDbBlockGrip");
        this.writeMappedValue(obj.entries, stream, 91, this.formatValue(obj.entries.get_Item("AcDbBlockGrip").getByCode(91)), "AcDbBlockGrip");
        this.writeMappedValue(obj.entries, stream, 92, this.formatValue(obj.entries.get_Item("AcDbBlockGrip").getByCode(92)), "AcDbBlockGrip");
        // List index 1 holds the grip's own tags and is written between groups 92 and 280. Grip
        // subclasses then add their own marker after group 93.
        final FieldGroupList list = (FieldGroupList) obj.getData().getLists().get_Item(1);
        final Iterator iterator = list.getTags().iterator();
        try {
            while (iterator.hasNext()) {
                final DxfTag tag = (DxfTag) iterator.next();
                this.writeGroup(stream, GroupCodeFactory.create(tag.getCode()), tag.getValue());
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        this.writeMappedValue(obj.entries, stream, 280, this.formatValue(obj.entries.get_Item("AcDbBlockGrip").getByCode(280)), "AcDbBlockGrip");
        this.writeMappedValue(obj.entries, stream, 93, this.formatValue(obj.entries.get_Item("AcDbBlockGrip").getByCode(93)), "AcDbBlockGrip");
    }

    private void writeBlockParameter(DwgBlockParameter obj, DwgOutputStream stream) {
        this.writeBlockElement((DwgBlockElementBase) obj, stream);
        this.writeGroup(stream, GroupCodeFactory.create(100), "AcDbBlockParameter");
        // Primary handles are written before the 1Pt marker and secondary handles after the list,
        // so the two handle sets stay apart in the output.
        final Iterator iterator = obj.getHandles().iterator();
        try {
            while (iterator.hasNext()) {
                final DwgHandleRef handle = (DwgHandleRef) iterator.next();
                this.writeGroup(stream, GroupCodeFactory.create(handle.getCode()), this.formatValue(handle));
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        this.writeGroup(stream, GroupCodeFactory.create(100), "AcDbBlock1PtParameter");
        // List index 1 follows the AcDbBlock1PtParameter marker, and secondary handles follow it.
        // Subclasses read list 2 for their own fields.
        final FieldGroupList list = (FieldGroupList) obj.getData().getLists().get_Item(1);
        final Iterator iterator2 = list.getTags().iterator();
        try {
            while (iterator2.hasNext()) {
                final DxfTag tag = (DxfTag) iterator2.next();
                this.writeGroup(stream, GroupCodeFactory.create(tag.getCode()), tag.getValue());
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator2, Disposable.class)) {
                ((Disposable) iterator2).dispose();
            }
        }
        final Iterator iterator3 = obj.getSecondaryHandles().iterator();
        try {
            while (iterator3.hasNext()) {
                final DwgHandleRef handle = (DwgHandleRef) iterator3.next();
                this.writeGroup(stream, GroupCodeFactory.create(handle.getCode()), this.formatValue(handle));
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator3, Disposable.class)) {
                ((Disposable) iterator3).dispose();
            }
        }
    }

    private void writeBlockPointParameter(DwgBlockPointParameter obj, DwgOutputStream stream) {
        this.writeBlockParameter((DwgBlockParameter) obj, stream);
        this.writeGroup(stream, GroupCodeFactory.create(100), "AcDbBlockPointParameter");
        // Extra handles come after the point-parameter marker and before list index 2.
        final Iterator iterator = obj.getExtraHandles().iterator();
        try {
            while (iterator.hasNext()) {
                final DwgHandleRef handle = (DwgHandleRef) iterator.next();
                this.writeGroup(stream, GroupCodeFactory.create(handle.getCode()), this.formatValue(handle));
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // List 2 follows the extra handles; lists 0 and 1 were consumed by the base writers.
        final FieldGroupList list = (FieldGroupList) obj.getData().getLists().get_Item(2);
        final Iterator iterator2 = list.getTags().iterator();
        try {
            while (iterator2.hasNext()) {
                final DxfTag tag = (DxfTag) iterator2.next();
                this.writeGroup(stream, GroupCodeFactory.create(tag.getCode()), tag.getValue());
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator2, Disposable.class)) {
                ((Disposable) iterator2).dispose();
            }
        }
    }

    private void writeBlockVisibilityParameter(DwgBlockVisibilityParameter obj, DwgOutputStream stream) {
        this.writeBlockParameter((DwgBlockParameter) obj, stream);
        this.writeGroup(stream, GroupCodeFactory.create(100), "AcDbBlockVisibilityParameter");
        final Iterator iterator = obj.getExtraHandles().iterator();
        try {
            while (iterator.hasNext()) {
                final DwgHandleRef handle = (DwgHandleRef) iterator.next();
                this.writeGroup(stream, GroupCodeFactory.create(handle.getCode()), this.formatValue(handle));
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Each reference is written with its own stored group code, so mixed reference kinds stay in
     * their original order.
     */
    private void writeEntityReferences(DwgEntityReferences obj, DwgOutputStream stream) {
        final Iterator iterator = obj.getReferences().iterator();
        try {
            while (iterator.hasNext()) {
                final DwgHandleRef handle = (DwgHandleRef) iterator.next();
                this.writeGroup(stream, GroupCodeFactory.create(handle.getCode()), this.formatValue(handle));
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Entity references are written before the AcDbBlockElement marker, and every block grip and
     * parameter chain starts here.
     */
    private void writeBlockElement(DwgBlockElementBase obj, DwgOutputStream stream) {
        this.writeEntityReferences((DwgEntityReferences) obj, stream);
        this.writeGroup(stream, GroupCodeFactory.create(100), "AcDbBlockElement");
        this.writeMappedValue(obj.entries, stream, 300, this.formatValue(obj.entries.get_Item("AcDbBlockElement").getByCode(300)), "AcDbBlockElement");
        this.writeMappedValue(obj.entries, stream, 98, this.formatValue(obj.entries.get_Item("AcDbBlockElement").getByCode(98)), "AcDbBlockElement");
        this.writeMappedValue(obj.entries, stream, 99, this.formatValue(obj.entries.get_Item("AcDbBlockElement").getByCode(99)), "AcDbBlockElement");
        // List index 0 belongs to the element level. Derived writers use indexes 1 and 2, so every
        // object passed here must carry at least that many lists, or get_Item throws.
        final FieldGroupList list = (FieldGroupList) obj.getData().getLists().get_Item(0);
        final Iterator iterator = list.getTags().iterator();
        try {
            while (iterator.hasNext()) {
                final DxfTag tag = (DxfTag) iterator.next();
                this.writeGroup(stream, GroupCodeFactory.create(tag.getCode()), tag.getValue());
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void writeColor(DwgColor obj, DwgOutputStream stream) {
        // Group 62 is written first, then 420 and 430, all taken from the AcDbColor entry map.
        this.writeMappedValue(obj.entries, stream, 62, this.formatValue(obj.entries.get_Item("AcDbColor").getByCode(62)), "AcDbColor");
        this.writeMappedValue(obj.entries, stream, 420, this.formatValue(obj.entries.get_Item("AcDbColor").getByCode(420)), "AcDbColor");
        this.writeMappedValue(obj.entries, stream, 430, this.formatValue(obj.entries.get_Item("AcDbColor").getByCode(430)), "AcDbColor");
        this.writeValue(stream, obj.getData());
    }
}
