package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.BitmapMask;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.DoubleList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.core.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.core.LineWeightConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.core.Optional;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.core.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CadElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DxfEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Point3D;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.SplineProperties;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.mapping.ResourceMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.parameters.DwgHandleRef;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.parameters.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.parameters.TagFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.TextEntityBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.writers.DwgEntityWriter;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.runtime.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.generic.CollectionEntry;
import com.belvovio.parser.internal.c.a.p.internal.generic.DictionaryMap;

import java.util.Iterator;

// This file is one section of a larger class that writes DWG objects out as DXF text.
// The members listed here are declared in other sections and are used by this one:
//   String formatDouble(double)
//   String formatInt(int)
//   String formatShort(short)
//   String formatBoolean(boolean)
//   String formatValue(DwgHandleRef)
//   String padToWidth(String, int)
//   Iterable selectBlockRecords(DxfEntity)
//   void writeString(DwgOutputStream, String, boolean)
public class DwgObjectWriter implements DwgEntityWriter {
    private final DataStream writer;
    private final Layout context;
    private final int version;
    private final BitmapMask codeMapper;
    private int precision = 10;

    /**
     * The order is fixed: the five header counts, then all knots, then control points, each with
     * an optional weight, then the tangents. The counts are written as reported by the polyline
     * and are not recomputed from the lists that follow.
     */
    private void writeLwPolyline(SplineProperties polyline, DwgOutputStream stream) {
        this.writeNamedString(stream, GroupCodeFactory.formatCode(94, CultureInfo2.getInvariantCulture()), this.formatInt(polyline.getDegree()));

        this.writeNamedString(stream, GroupCodeFactory.formatCode(73, CultureInfo2.getInvariantCulture()), this.formatInt(polyline.getRational()));

        this.writeNamedString(stream, GroupCodeFactory.formatCode(74, CultureInfo2.getInvariantCulture()), this.formatInt(polyline.getPeriodic()));

        this.writeNamedString(stream, GroupCodeFactory.formatCode(95, CultureInfo2.getInvariantCulture()), this.formatInt(polyline.getKnotCount()));

        this.writeNamedString(stream, GroupCodeFactory.formatCode(96, CultureInfo2.getInvariantCulture()), this.formatInt(polyline.getControlPointCount()));

        // Knots are emitted one per line under code 40, in list order.
        DoubleList.DoubleValueIterator values = polyline.getKnots().getEnumerator();
        try {
            while (values.moveNext()) {
                double value = TypeUtils.castTo(Double.valueOf(values.getCurrent()), double.class).doubleValue();

                this.writeNamedString(stream, GroupCodeFactory.formatCode(40, CultureInfo2.getInvariantCulture()), this.formatDouble(value));
            }
        } finally {
            // The iterator is disposed even if a write throws partway through.
            if (TypeUtils.isInstance(values, Disposable.class)) {
                ((Disposable) values).dispose();
            }
        }

        for (int i = 0; i < polyline.getControlPoints().size(); i++) {
            this.writeNamedString(stream, GroupCodeFactory.formatCode(10, CultureInfo2.getInvariantCulture()), this.formatDouble(((Point3D) polyline.getControlPoints().get_Item(i)).getX()));

            this.writeNamedString(stream, GroupCodeFactory.formatCode(20, CultureInfo2.getInvariantCulture()), this.formatDouble(((Point3D) polyline.getControlPoints().get_Item(i)).getY()));

            // Weights may be fewer than control points. A weight line appears only for indices
            // that have one, so point i is paired with weight i.
            if (i < polyline.getWeights().getCount()) {
                this.writeNamedString(stream, GroupCodeFactory.formatCode(42, CultureInfo2.getInvariantCulture()), this.formatDouble(polyline.getWeights().get(i)));
            }
        }

        // Tangent components go through the parameter gate, so a tangent that is absent or not
        // writable produces no lines.
        this.writeValue(stream, polyline.getStartTangent().getXParameter());

        this.writeValue(stream, polyline.getStartTangent().getYParameter());

        this.writeValue(stream, polyline.getEndTangent().getXParameter());

        this.writeValue(stream, polyline.getEndTangent().getYParameter());
    }

    /**
     * Writes the common header, reactors, position, flags and extended data in that order. The
     * subclass marker is written only when the cloning flag is required.
     */
    private void writeTextEntity(TextEntityBase entity, DwgOutputStream stream) {
        if (entity.getCloningFlag().isRequired()) {
            this.writeNamedString(stream, "100", "AcDbXrecord");
        }

        this.writeValue(stream, entity.getCloningFlag());

        this.writeValue(stream, entity.getHandleParameter());

        this.writeValue(stream, entity.getOwnerParameter());

        this.writeValue(stream, entity.getDictionaryParameter());

        Iterator iterator = entity.getReactorHandles().iterator();
        try {
            while (iterator.hasNext()) {
                StringValue value = (StringValue) iterator.next();

                // A reactor with a null or empty value is skipped rather than written as an empty
                // 340 line.
                this.writeNonEmptyString(stream, GroupCodeFactory.toGroupCode(340), value.getValue());
            }
        } finally {
            if (TypeUtils.isIteratorInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        this.writeValue(stream, entity.getPosition().getXParameter());

        this.writeValue(stream, entity.getPosition().getYParameter());

        this.writeValue(stream, entity.getPosition().getZParameter());

        this.writeValue(stream, entity.getFlagsParameter());

        this.writeValue(stream, entity.getExtendedData());
    }

    /**
     * Writes one BLOCK ... ENDBLK pair with the block's records nested between them. An entry with
     * a null or empty block name is skipped completely, with no BLOCK line.
     */
    private void writeBlock(CollectionEntry<?, ?> block, DwgOutputStream stream) {
        // asType may yield null for a value of a different type. This method assumes it is a
        // DxfEntity.
        DxfEntity entity = TypeUtils.asType(block.getValue(), DxfEntity.class);
        if (StringUtils.isNullOrEmpty(entity.getBlockName())) {
            return;
        }

        this.writeNamedString(stream, "0", "BLOCK");
        this.writeNonEmptyString(stream, GroupCodeFactory.toGroupCode(5), entity.getBeginHandle());

        this.writeValue(stream, entity.getOwnerHandle());

        this.writeNamedString(stream, "100", "AcDbEntity");

        if (entity.isBeginInPaperSpace()) {
            // Writes "1" under code 67 with a label width of 3 and a value width of 6. The bias of
            // 0 means it is never filtered by precision.
            this.writeNonEmptyString(stream, GroupCodeFactory.toGroupCode(67), "1", 0, 3, 6);

        }

        this.writeNonEmptyString(stream, GroupCodeFactory.toGroupCode(8), entity.getLayerName());

        this.writeValue(stream, entity.getBeginLinetypeName());

        this.writeValue(stream, entity.getBeginColor());

        this.writeValue(stream, entity.getBeginLineWeight());

        this.writeValue(stream, entity.getBeginLinetypeScale());

        this.writeValue(stream, entity.getBeginVisibility());

        this.writeNamedString(stream, "100", "AcDbBlockBegin");

        this.writeNonEmptyString(stream, GroupCodeFactory.toGroupCode(2), entity.getBlockName());

        // The converted flags are padded to a width of 6 before the empty check, so padding may
        // make a value non-empty.
        this.writeNonEmptyString(stream, GroupCodeFactory.toGroupCode(70), this.padToWidth(LineWeightConverter.convert(entity.getFlags()), 6));

        this.writeValue(stream, entity.getBlockFlagsParameter());

        this.writeNonEmptyString(stream, GroupCodeFactory.toGroupCode(10), this.formatDouble(entity.getBasePoint().getX()));

        this.writeNonEmptyString(stream, GroupCodeFactory.toGroupCode(20), this.formatDouble(entity.getBasePoint().getY()));

        this.writeNonEmptyString(stream, GroupCodeFactory.toGroupCode(30), this.formatDouble(entity.getBasePoint().getZ()));

        // The block name is written a second time under code 3 without the empty check. The name
        // is known to be non-empty here because of the early return.
        this.writeNamedString(stream, "3", entity.getBlockName());

        this.writeValue(stream, entity.getXrefPathParameter());

        this.writeValue(stream, entity.getDescriptionParameter());

        this.writeValue(stream, entity.getBeginExtendedData());

        // Each record writes itself through this writer. Nested output therefore lands between the
        // BLOCK header and ENDBLK, and the same precision filter applies to it.
        Iterator elementIterator = this.selectBlockRecords(entity).iterator();
        try {
            while (elementIterator.hasNext()) {
                CadElement element = (CadElement) elementIterator.next();

                element.writeTo(this, stream);
            }
        } finally {
            // The records iterator is disposed even if a record's write throws.
            if (TypeUtils.isIteratorInstance(elementIterator, Disposable.class)) {
                ((Disposable) elementIterator).dispose();
            }
        }

        // ENDBLK repeats the BLOCK header layout using the end-side handle, layer and style
        // values, but it has no name or base point.
        this.writeNamedString(stream, "0", "ENDBLK");

        this.writeNonEmptyString(stream, GroupCodeFactory.toGroupCode(5), entity.getEndHandle());

        // The same owner handle as BLOCK is used, so both lines name one owner.
        this.writeValue(stream, entity.getOwnerHandle());

        this.writeNamedString(stream, "100", "AcDbEntity");

        // Paper space is tracked separately for the end marker and may differ from the begin
        // marker.
        if (entity.isEndInPaperSpace()) {
            this.writeNonEmptyString(stream, GroupCodeFactory.toGroupCode(67), "1", 0, 3, 6);

        }

        this.writeNonEmptyString(stream, GroupCodeFactory.toGroupCode(8), entity.getEndLayer().getValue());

        this.writeValue(stream, entity.getEndLinetypeName());

        this.writeValue(stream, entity.getEndColor());

        this.writeValue(stream, entity.getEndLineWeight());

        this.writeValue(stream, entity.getEndLinetypeScale());

        this.writeValue(stream, entity.getEndVisibility());

        this.writeNamedString(stream, "100", "AcDbBlockEnd");
    }

    /**
     * Writes a parameter under its own group code only when it is marked required, or when it both
     * holds a value and is writable. Otherwise nothing is emitted, not even the code line.
     */
    public final void writeValue(DwgOutputStream stream, DwgHandleRef value) {
        int code = value.getGroupCode();
        if (value.isRequired() || (value.hasValue() && value.isWritable())) {
            this.writeNonEmptyString(stream, GroupCodeFactory.toGroupCode(code), this.formatValue(value));
        }

    }

    public final void writeMappedValue(DictionaryMap<String, ResourceMap<DwgHandleRef>> valueMap, DwgOutputStream stream, int code, int value, String name) {
        this.writeMappedValue(valueMap, stream, code, this.formatInt(value), name);

    }

    public final void writeMappedValue(DictionaryMap<String, ResourceMap<DwgHandleRef>> valueMap, DwgOutputStream stream, int code, double value, String name) {
        this.writeMappedValue(valueMap, stream, code, this.formatDouble(value), name);

    }

    public final void writeMappedValue(DictionaryMap<String, ResourceMap<DwgHandleRef>> valueMap, DwgOutputStream stream, int code, short value, String name) {
        this.writeMappedValue(valueMap, stream, code, this.formatShort(value), name);

    }

    public final void writeMappedValue(DictionaryMap<String, ResourceMap<DwgHandleRef>> valueMap, DwgOutputStream stream, int code, boolean value, String name) {
        this.writeMappedValue(valueMap, stream, code, this.formatBoolean(value), name);

    }

    public final void writeMappedValue(DictionaryMap<String, ResourceMap<DwgHandleRef>> valueMap, DwgOutputStream stream, int code, DwgHandleRef value, String name) {
        this.writeMappedValue(valueMap, stream, code, this.formatValue(value), name);

    }

    /**
     * All typed overloads of writeMappedValue end here after formatting. The value to write is
     * supplied by the caller, but whether it is written depends on the parameter stored under the
     * given name and group code.
     */
    public final void writeMappedValue(DictionaryMap<String, ResourceMap<DwgHandleRef>> valueMap, DwgOutputStream stream, int code, String value, String name) {
        // The lookup is by name first, then by code, so both must exist in the map for the gate
        // below to be evaluated.
        ResourceMap<DwgHandleRef> map = valueMap.get_Item(name);
        DwgHandleRef objectId = map.get(code);
        // This uses the same required, or present-and-writable, rule as writeValue, so mapped and
        // direct writes agree on when a line appears.
        if (objectId.isRequired() || (objectId.hasValue() && objectId.isWritable())) {
            this.writeNonEmptyString(stream, GroupCodeFactory.toGroupCode(code), value);
        }

    }

    public final void writeOptionalInt(DwgOutputStream stream, int code, Optional<Integer> value) {
        this.writeOptionalInt(stream, code, value, 0, 3, 1);

    }

    public final void writeOptionalInt(DwgOutputStream stream, int code, Optional<Integer> value, int bias) {
        this.writeOptionalInt(stream, code, value, bias, 3, 1);

    }

    public final void writeOptionalInt(DwgOutputStream stream, int code, Optional<Integer> value, int bias, int priority) {
        this.writeOptionalInt(stream, code, value, bias, priority, 1);

    }

    /**
     * An absent Optional writes nothing. A present one is written unconditionally through writeInt
     * with the same bias, priority and level.
     */
    public final void writeOptionalInt(DwgOutputStream stream, int code, Optional<Integer> value, int bias, int priority, int level) {
        if (value.hasValue()) {
            this.writeInt(stream, code, value.getValue().intValue(), bias, priority, level);
        }

    }

    protected final void writeInt(DwgOutputStream stream, int code, int value) {
        this.writeInt(stream, code, value, 0, 3, 1);

    }

    protected final void writeInt(DwgOutputStream stream, int code, int value, int bias) {
        this.writeInt(stream, code, value, bias, 3, 1);

    }

    protected final void writeInt(DwgOutputStream stream, int code, int value, int bias, int priority) {
        this.writeInt(stream, code, value, bias, priority, 1);

    }

    public final void writeInt(DwgOutputStream stream, int code, int value, int bias, int priority, int level) {
        this.writeNamedString(stream, GroupCodeFactory.formatCode(code, CultureInfo2.getInvariantCulture()), this.formatInt(value), bias, priority, level);

    }

    public final void writeOptionalShort(DwgOutputStream stream, int code, Optional<Short> value) {
        this.writeOptionalShort(stream, code, value, 0, 3, 1);

    }

    public final void writeOptionalShort(DwgOutputStream stream, int code, Optional<Short> value, int bias) {
        this.writeOptionalShort(stream, code, value, bias, 3, 1);

    }

    public final void writeOptionalShort(DwgOutputStream stream, int code, Optional<Short> value, int bias, int priority) {
        this.writeOptionalShort(stream, code, value, bias, priority, 1);

    }

    /**
     * An absent Optional writes nothing. A present one is written through writeShort with
     * unchanged formatting arguments.
     */
    public final void writeOptionalShort(DwgOutputStream stream, int code, Optional<Short> value, int bias, int priority, int level) {
        if (value.hasValue()) {
            this.writeShort(stream, code, value.getValue().shortValue(), bias, priority, level);
        }

    }

    protected final void writeShort(DwgOutputStream stream, int code, short value) {
        this.writeShort(stream, code, value, 0, 3, 1);

    }

    protected final void writeShort(DwgOutputStream stream, int code, short value, int bias) {
        this.writeShort(stream, code, value, bias, 3, 1);

    }

    protected final void writeShort(DwgOutputStream stream, int code, short value, int bias, int priority) {
        this.writeShort(stream, code, value, bias, priority, 1);

    }

    public final void writeShort(DwgOutputStream stream, int code, short value, int bias, int priority, int level) {
        this.writeNamedString(stream, GroupCodeFactory.formatCode(code, CultureInfo2.getInvariantCulture()), this.formatShort(value), bias, priority, level);

    }

    public final void writeOptionalDouble(DwgOutputStream stream, int code, Optional<Double> value) {
        this.writeOptionalDouble(stream, code, value, 0, 3, 1);

    }

    public final void writeOptionalDouble(DwgOutputStream stream, int code, Optional<Double> value, int bias) {
        this.writeOptionalDouble(stream, code, value, bias, 3, 1);

    }

    public final void writeOptionalDouble(DwgOutputStream stream, int code, Optional<Double> value, int bias, int priority) {
        this.writeOptionalDouble(stream, code, value, bias, priority, 1);

    }

    /**
     * An absent Optional writes nothing. A present one is written through writeDouble with
     * unchanged formatting arguments.
     */
    public final void writeOptionalDouble(DwgOutputStream stream, int code, Optional<Double> value, int bias, int priority, int level) {
        if (value.hasValue()) {
            this.writeDouble(stream, code, value.getValue().doubleValue(), bias, priority, level);
        }

    }

    public final void writeDouble(DwgOutputStream stream, int code, double value) {
        this.writeDouble(stream, code, value, 0, 3, 1);

    }

    public final void writeDouble(DwgOutputStream stream, int code, double value, int bias) {
        this.writeDouble(stream, code, value, bias, 3, 1);

    }

    public final void writeDouble(DwgOutputStream stream, int code, double value, int bias, int priority) {
        this.writeDouble(stream, code, value, bias, priority, 1);

    }

    public final void writeDouble(DwgOutputStream stream, int code, double value, int bias, int priority, int level) {
        this.writeNamedString(stream, GroupCodeFactory.formatCode(code, CultureInfo2.getInvariantCulture()), this.formatDouble(value), bias, priority, level);

    }

    public final void writeNonEmptyString(DwgOutputStream stream, int code, String value) {
        this.writeNonEmptyString(stream, code, value, 0, 3, 1);

    }

    public final void writeNonEmptyString(DwgOutputStream stream, int code, String value, int bias) {
        this.writeNonEmptyString(stream, code, value, bias, 3, 1);

    }

    public final void writeNonEmptyString(DwgOutputStream stream, int code, String value, int bias, int priority) {
        this.writeNonEmptyString(stream, code, value, bias, priority, 1);

    }

    /**
     * A null or empty value produces no line at all, code included. Use writeString when an empty
     * value must still appear.
     */
    public final void writeNonEmptyString(DwgOutputStream stream, int code, String value, int bias, int priority, int level) {
        if (!StringUtils.isNullOrEmpty(value)) {
            this.writeString(stream, code, value, bias, priority, level);
        }

    }

    public final void writeString(DwgOutputStream stream, int code, String value) {
        this.writeString(stream, code, value, 0, 3, 1);

    }

    public final void writeString(DwgOutputStream stream, int code, String value, int bias) {
        this.writeString(stream, code, value, bias, 3, 1);

    }

    public final void writeString(DwgOutputStream stream, int code, String value, int bias, int priority) {
        this.writeString(stream, code, value, bias, priority, 1);

    }

    /**
     * The numeric code is turned into its label with the invariant culture so that the text does
     * not depend on the machine locale.
     */
    public final void writeString(DwgOutputStream stream, int code, String value, int bias, int priority, int level) {
        this.writeNamedString(stream, GroupCodeFactory.formatCode(code, CultureInfo2.getInvariantCulture()), value, bias, priority, level);

    }

    public final void writeNamedBoolean(DwgOutputStream stream, String label, boolean value) {
        this.writeNamedBoolean(stream, label, value, 0, 3, 1);

    }

    public final void writeNamedBoolean(DwgOutputStream stream, String label, boolean value, int bias) {
        this.writeNamedBoolean(stream, label, value, bias, 3, 1);

    }

    public final void writeNamedBoolean(DwgOutputStream stream, String label, boolean value, int bias, int priority) {
        this.writeNamedBoolean(stream, label, value, bias, priority, 1);

    }

    public final void writeNamedBoolean(DwgOutputStream stream, String label, boolean value, int bias, int priority, int level) {
        this.writeNamedString(stream, label, this.formatBoolean(value), bias, priority, level);

    }

    protected final void writeNamedShort(DwgOutputStream stream, String label, short value) {
        this.writeNamedShort(stream, label, value, 0, 3, 1);

    }

    protected final void writeNamedShort(DwgOutputStream stream, String label, short value, int bias) {
        this.writeNamedShort(stream, label, value, bias, 3, 1);

    }

    protected final void writeNamedShort(DwgOutputStream stream, String label, short value, int bias, int priority) {
        this.writeNamedShort(stream, label, value, bias, priority, 1);

    }

    public final void writeNamedShort(DwgOutputStream stream, String label, short value, int bias, int priority, int level) {
        this.writeNamedString(stream, label, this.formatShort(value), bias, priority, level);

    }

    public final void writeNamedDouble(DwgOutputStream stream, String label, double value) {
        this.writeNamedDouble(stream, label, value, 0, 3, 1);

    }

    public final void writeNamedDouble(DwgOutputStream stream, String label, double value, int bias) {
        this.writeNamedDouble(stream, label, value, bias, 3, 1);

    }

    public final void writeNamedDouble(DwgOutputStream stream, String label, double value, int bias, int priority) {
        this.writeNamedDouble(stream, label, value, bias, priority, 1);

    }

    public final void writeNamedDouble(DwgOutputStream stream, String label, double value, int bias, int priority, int level) {
        this.writeNamedString(stream, label, this.formatDouble(value), bias, priority, level);

    }

    protected final void writeNamedInt(DwgOutputStream stream, String label, int value) {
        this.writeNamedInt(stream, label, value, 0, 3, 1);

    }

    protected final void writeNamedInt(DwgOutputStream stream, String label, int value, int bias) {
        this.writeNamedInt(stream, label, value, bias, 3, 1);

    }

    protected final void writeNamedInt(DwgOutputStream stream, String label, int value, int bias, int priority) {
        this.writeNamedInt(stream, label, value, bias, priority, 1);

    }

    public final void writeNamedInt(DwgOutputStream stream, String label, int value, int bias, int priority, int level) {
        this.writeNamedString(stream, label, this.formatInt(value), bias, priority, level);

    }

    public final void writeNamedValue(DwgOutputStream stream, String label, DwgHandleRef value) {
        this.writeNamedValue(stream, label, value, 0, 3, 1);

    }

    protected final void writeNamedValue(DwgOutputStream stream, String label, DwgHandleRef value, int bias) {
        this.writeNamedValue(stream, label, value, bias, 3, 1);

    }

    protected final void writeNamedValue(DwgOutputStream stream, String label, DwgHandleRef value, int bias, int priority) {
        this.writeNamedValue(stream, label, value, bias, priority, 1);

    }

    public final void writeNamedValue(DwgOutputStream stream, String label, DwgHandleRef value, int bias, int priority, int level) {
        this.writeNamedString(stream, label, this.formatValue(value), bias, priority, level);

    }

    public final void writeNamedString(DwgOutputStream stream, String label, String value) {
        this.writeNamedString(stream, label, value, 0, 3, 1);

    }

    public final void writeNamedString(DwgOutputStream stream, String label, String value, int bias) {
        this.writeNamedString(stream, label, value, bias, 3, 1);

    }

    public final void writeNamedString(DwgOutputStream stream, String label, String value, int bias, int priority) {
        this.writeNamedString(stream, label, value, bias, priority, 1);

    }

    /**
     * Central sink for every typed and labelled write: emits one label line, then one value line.
     * The pair is skipped entirely when bias exceeds the writer's precision, so a caller can tie a
     * line to a minimum precision, for example bias 11 is dropped at the default precision of 10.
     */
    public final void writeNamedString(DwgOutputStream stream, String label, String value, int bias, int priority, int level) {
        // Equality passes, so the default bias of 0 always writes while precision stays
        // non-negative.
        if (this.precision >= bias) {
            boolean negateValue = false;
            // The label is parsed back into a number even when a caller built it from an int,
            // because labelled overloads accept arbitrary text such as "0", "3" or "100".
            int code = GroupCodeFactory.parseGroupCode(label);

            // Codes of value types 1, 2 and 6 set the flag passed along with the value line.
            if (EnumBase.isDefined(TypeUtils.typeOf(DxfGroupCode.class), code)) {
                int codeType = TagFactory.getValueType(code);

                // Only these three value types set the flag handed to writeString with the value
                // line. Every other code, and any label whose number is not a defined
                // DxfGroupCode, gets false.
                if (codeType == 6 || codeType == 2 || codeType == 1) {
                    negateValue = true;
                }

            }

            // The label line is always written with false, regardless of the value's type.
            // priority is the width the label is padded to, and 3 is the default used by every
            // shorter overload.
            this.writeFalseFlag(stream, this.padToWidth(label, priority));

            // level is the pad width for the value text. The shorter overloads pass 1.
            this.writeString(stream, this.padToWidth(value, level), negateValue);
        }

    }

    /**
     * The label line of each pair goes through here with the flag fixed to false.
     */
    protected final void writeFalseFlag(DwgOutputStream stream, String value) {
        this.writeString(stream, value, false);

    }

}
