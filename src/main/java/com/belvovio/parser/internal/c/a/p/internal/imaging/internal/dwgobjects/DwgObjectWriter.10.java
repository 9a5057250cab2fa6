package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.AppDefinedGroups;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DxfBlockObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.NamedCadObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.OwnedObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.DoubleValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.DimStyleRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.LayerTableRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.LinetypeTableRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.RegAppTableRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.SymbolTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.TextStyleTableRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.UcsTableRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.ViewTableRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.TextRun;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.writers.DwgEntityWriter;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.collections.CollectionEntry;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

import java.util.Iterator;

/**
 * Writes drawing table records as group-code/value pairs.
 */
public class DwgObjectWriter implements DwgEntityWriter {
    private final DataStream writer;
    private final Layout context;
    private final int version;

    private void writeDimStyleEntry(DimStyleRecord entry, DwgOutputStream output, int value) {
        // The value selects an entry from the AcDbDimStyleTableRecord subclass map, so that
        // subclass must be present on the record.
        writeValue(output, entry.subclassValues.get_Item("AcDbDimStyleTableRecord").getEntry(value));
    }

    private void writeAppIdTable(CollectionEntry<?, ?> table, DwgOutputStream output) {
        RegAppTableRecord appIdRecord = TypeUtils.castAs(table.getValue(), RegAppTableRecord.class);

        // Each record starts with a 0 pair that names its type, ahead of the shared header.
        writeNamedString(output, "0", "APPID");
        writeTableRecordHeader(appIdRecord, output, appIdRecord.getName(), "AcDbRegAppTableRecord", appIdRecord.getFlags(), false);

        writeValue(output, appIdRecord.getExtendedData());
    }

    private void writeUcsTable(OwnedObject entry, DwgOutputStream output) {
        UcsTableRecord ucsRecord = TypeUtils.castAs(entry, UcsTableRecord.class);

        writeNamedString(output, "0", "UCS");
        writeTableRecordHeader(ucsRecord, output, ucsRecord.getNameProperty().getValue(), "AcDbUCSTableRecord", ucsRecord.getFlagsProperty().getValue().shortValue(), false);

        // Each coordinate is written through the record's AcDbUCSTableRecord subclass map, keyed
        // by group code. The X, Y and Z of a point use codes that differ by 10, such as 10, 20 and
        // 30.
        writeMappedValue(ucsRecord.subclassValues, output, 10, formatDouble(ucsRecord.getOrigin().getX()), "AcDbUCSTableRecord");
        writeMappedValue(ucsRecord.subclassValues, output, 20, formatDouble(ucsRecord.getOrigin().getY()), "AcDbUCSTableRecord");
        writeMappedValue(ucsRecord.subclassValues, output, 30, formatDouble(ucsRecord.getOrigin().getZ()), "AcDbUCSTableRecord");
        writeMappedValue(ucsRecord.subclassValues, output, 11, formatDouble(ucsRecord.getXAxis().getX()), "AcDbUCSTableRecord");
        writeMappedValue(ucsRecord.subclassValues, output, 21, formatDouble(ucsRecord.getXAxis().getY()), "AcDbUCSTableRecord");
        writeMappedValue(ucsRecord.subclassValues, output, 31, formatDouble(ucsRecord.getXAxis().getZ()), "AcDbUCSTableRecord");
        writeMappedValue(ucsRecord.subclassValues, output, 12, formatDouble(ucsRecord.getYAxis().getX()), "AcDbUCSTableRecord");
        writeMappedValue(ucsRecord.subclassValues, output, 22, formatDouble(ucsRecord.getYAxis().getY()), "AcDbUCSTableRecord");
        writeMappedValue(ucsRecord.subclassValues, output, 32, formatDouble(ucsRecord.getYAxis().getZ()), "AcDbUCSTableRecord");
        writeMappedValue(ucsRecord.subclassValues, output, 79, formatShort(ucsRecord.getReservedCode()), "AcDbUCSTableRecord");
        writeMappedValue(ucsRecord.subclassValues, output, 146, formatDouble(ucsRecord.getElevation()), "AcDbUCSTableRecord");
        writeMappedValue(ucsRecord.subclassValues, output, 346, formatValue(ucsRecord.getBaseUcsHandle()), "AcDbUCSTableRecord");
        writeMappedValue(ucsRecord.subclassValues, output, 71, formatShort(ucsRecord.getOrthographicType()), "AcDbUCSTableRecord");
        writeMappedValue(ucsRecord.subclassValues, output, 13, formatDouble(ucsRecord.getOrthographicOrigin().getX()), "AcDbUCSTableRecord");
        writeMappedValue(ucsRecord.subclassValues, output, 23, formatDouble(ucsRecord.getOrthographicOrigin().getY()), "AcDbUCSTableRecord");
        writeMappedValue(ucsRecord.subclassValues, output, 33, formatDouble(ucsRecord.getOrthographicOrigin().getZ()), "AcDbUCSTableRecord");
    }

    private void writeViewTable(OwnedObject entry, DwgOutputStream output) {
        ViewTableRecord viewRecord = TypeUtils.castAs(entry, ViewTableRecord.class);

        writeNamedString(output, "0", "VIEW");
        writeTableRecordHeader(entry, output, viewRecord.getName(), "AcDbViewTableRecord", viewRecord.getFlags(), false);

        // View values follow the same pattern as the UCS values. They are mapped under
        // AcDbViewTableRecord by group code, in the order written here.
        writeMappedValue(viewRecord.subclassValues, output, 40, formatDouble(viewRecord.getHeight()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 10, formatDouble(viewRecord.getCenterPoint().getX()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 20, formatDouble(viewRecord.getCenterPoint().getY()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 41, formatDouble(viewRecord.getWidth()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 11, formatDouble(viewRecord.getViewDirection().getX()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 21, formatDouble(viewRecord.getViewDirection().getY()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 31, formatDouble(viewRecord.getViewDirection().getZ()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 12, formatDouble(viewRecord.getTargetPoint().getX()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 22, formatDouble(viewRecord.getTargetPoint().getY()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 32, formatDouble(viewRecord.getTargetPoint().getZ()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 42, formatDouble(viewRecord.getLensLength()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 43, formatDouble(viewRecord.getFrontClip()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 44, formatDouble(viewRecord.getBackClip()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 50, formatDouble(viewRecord.getTwistAngle()), "AcDbViewTableRecord");
        // Handles such as the sun, UCS, background, live section and visual style handles are
        // passed through as they are, without formatting.
        writeMappedValue(viewRecord.subclassValues, output, 361, viewRecord.getSunHandle(), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 71, formatShort(viewRecord.getViewMode()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 281, formatBoolean(viewRecord.getRenderMode()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 72, formatShort(viewRecord.getUcsFlag()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 110, formatDouble(viewRecord.getUcsOrigin().getX()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 120, formatDouble(viewRecord.getUcsOrigin().getY()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 130, formatDouble(viewRecord.getUcsOrigin().getZ()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 111, formatDouble(viewRecord.getUcsXAxis().getX()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 121, formatDouble(viewRecord.getUcsXAxis().getY()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 131, formatDouble(viewRecord.getUcsXAxis().getZ()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 112, formatDouble(viewRecord.getUcsYAxis().getX()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 122, formatDouble(viewRecord.getUcsYAxis().getY()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 132, formatDouble(viewRecord.getUcsYAxis().getZ()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 79, formatShort(viewRecord.getOrthographicType()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 146, formatDouble(viewRecord.getElevation()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 345, viewRecord.getNamedUcsHandle(), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 346, viewRecord.getBaseUcsHandle(), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 73, formatShort(viewRecord.getCameraPlottable()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 332, viewRecord.getBackgroundHandle(), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 334, viewRecord.getLiveSectionHandle(), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 348, viewRecord.getVisualStyleHandle(), "AcDbViewTableRecord");

        writeValue(output, viewRecord.getExtendedData());
    }

    private void writeTextStyleTable(DxfBlockObject textStyle, DwgOutputStream output) {
        TextStyleTableRecord textStyleRecord = TypeUtils.castAs(textStyle, TextStyleTableRecord.class);
        writeNamedString(output, "0", "STYLE");

        writeTableRecordHeader(textStyleRecord, output, textStyleRecord.getName(), "AcDbTextStyleTableRecord", textStyleRecord.getFlags(), false);

        // writeNonEmptyString is used for every text style value, so a value that formats to empty
        // is presumably left out rather than written as an empty pair.
        writeNonEmptyString(output, GroupCodeFactory.fromCode(40), formatDouble(textStyleRecord.getFixedHeight()));
        writeNonEmptyString(output, GroupCodeFactory.fromCode(41), formatDouble(textStyleRecord.getWidthFactor()));
        writeNonEmptyString(output, GroupCodeFactory.fromCode(50), formatDouble(textStyleRecord.getObliqueAngle()));
        writeNonEmptyString(output, GroupCodeFactory.fromCode(71), formatShort(textStyleRecord.getGenerationFlags()));
        writeNonEmptyString(output, GroupCodeFactory.fromCode(42), formatDouble(textStyleRecord.getLastHeight()));
        writeNonEmptyString(output, GroupCodeFactory.fromCode(3), textStyleRecord.getPrimaryFontFile());
        // The big font file and extended data are written as whole stored values, after the
        // primary font file.
        writeValue(output, textStyleRecord.getBigFontFile());
        writeValue(output, textStyleRecord.getExtendedData());
    }

    private void writeSymbolTable(SymbolTable table, DwgOutputStream output, int value) {
        // A table that is not populated writes only its 70 count, taken from value. Handle,
        // groups, owner and subclass markers are all left out.
        if (table.isPopulated()) {
            writeNonEmptyString(output, GroupCodeFactory.fromCode(5), table.getHandle());
            writeNamedEntries(table.getAppDefinedGroups(), "", output);
            writeValue(output, table.getOwnerHandle());
            writeNamedString(output, "100", "AcDbSymbolTable");
            // A stored flag value takes priority. The value passed in is used only when the table
            // holds no flags.
            if (table.getFlags().hasValue()) {
                writeNonEmptyString(output, GroupCodeFactory.fromCode(70), formatNullable(table.getFlags()));
            } else {
                writeNonEmptyString(output, GroupCodeFactory.fromCode(70), formatInt(value));
            }

            // Table-level records are written only after a subclass marker. Without a marker, any
            // records the table holds are not written.
            if (table.getSubclassMarker().hasValue()) {
                writeNamedString(output, "100", table.getSubclassMarker().getValue());
                // Records are written in iteration order, each with its own group code.
                Iterator iterator = table.getRecords().iterator();
                try {
                    while (iterator.hasNext()) {
                        DxfRecord entry = (DxfRecord) iterator.next();
                        writeNonEmptyString(output, GroupCodeFactory.fromCode(entry.getCode()), entry.getValue());
                    }
                } finally {
                    // The iterator is disposed in finally, so it is released even when a write
                    // throws.
                    if (TypeUtils.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        } else {
            writeNonEmptyString(output, GroupCodeFactory.fromCode(70), formatInt(value));
        }
    }

    /**
     * Writes the application-defined groups stored under the given key, each one
     * opened with "{name" and closed with "name}" or "}" under group code 102.
     */
    public final void writeNamedEntries(AppDefinedGroups namedEntries, String text, DwgOutputStream output) {
        // Nothing is written when there are no groups, or when none are stored under the given
        // key. Callers here pass the empty key.
        if (namedEntries.getGroups().size() > 0) {
            if (namedEntries.getGroups().containsKey(text)) {
                // The value stored under the key is expected to be an ObjectList of
                // NamedCadObject.
                Iterator selected = ((ObjectList) namedEntries.getGroups().get_Item(text)).iterator();
                try {
                    while (selected.hasNext()) {
                        NamedCadObject namedCadObject = (NamedCadObject) selected.next();
                        // The opening marker is "{" followed by the group name, under code 102.
                        writeNonEmptyString(output, GroupCodeFactory.fromCode(102), TextRun.concat(new String[]{"{", namedCadObject.getName()}));
                        Iterator iterator1 = namedCadObject.getRecords().iterator();
                        try {
                            while (iterator1.hasNext()) {
                                DxfRecord record = (DxfRecord) iterator1.next();
                                writeNonEmptyString(output, GroupCodeFactory.fromCode(record.getGroupCode()), record.getValue());
                            }
                        } finally {
                            // The inner iterator is released before the closing marker is written,
                            // and also on failure.
                            if (TypeUtils.isInstance(iterator1, Disposable.class)) {
                                ((Disposable) iterator1).dispose();
                            }
                        }
                        // The closing marker depends on the group name. ACAD_REACTORS,
                        // ACAD_XDICTIONARY, BLKREFS and AcDbXrefObjectId close with a bare "}".
                        // Any other group closes with its own name followed by "}", so "{MYGROUP"
                        // is paired with "MYGROUP}".
                        writeNonEmptyString(output, GroupCodeFactory.fromCode(102), ("ACAD_REACTORS".equals(namedCadObject.getName()) || "ACAD_XDICTIONARY".equals(namedCadObject.getName()) || "BLKREFS".equals(namedCadObject.getName()) || "AcDbXrefObjectId".equals(namedCadObject.getName())) ? "}" : TextRun.concat(new String[]{namedCadObject.getName(), "}"}));
                    }
                } finally {
                    if (TypeUtils.isInstance(selected, Disposable.class)) {
                        ((Disposable) selected).dispose();
                    }
                }
            }
        }
    }

    private void writeLayerTable(DxfBlockObject layer, DwgOutputStream output) {
        LayerTableRecord layerRecord = TypeUtils.castAs(layer, LayerTableRecord.class);

        /* 0 LAYER */
        writeNamedString(output, "0", "LAYER");

        //5, 105
        writeTableRecordHeader(layerRecord, output, layerRecord.getName(), "AcDbLayerTableRecord", layerRecord.getFlags(), false);
        // The color goes in code 62, ahead of the true color and the linetype name.
        writeNonEmptyString(output, GroupCodeFactory.fromCode(62), formatShort(layerRecord.getColor()));

        // The remaining layer values are stored objects that are written as they are, in this
        // order. Extended data always comes last.
        writeValue(output, layerRecord.getTrueColor());
        writeNonEmptyString(output, GroupCodeFactory.fromCode(6), layerRecord.getLinetypeName());
        writeValue(output, layerRecord.getPlotFlag());
        writeValue(output, layerRecord.getLineWeight());
        writeValue(output, layerRecord.getPlotStyleHandle());
        writeValue(output, layerRecord.getMaterialHandle());
        writeValue(output, layerRecord.getVisualStyleHandle());

        writeValue(output, layerRecord.getExtendedData());
    }

    private void writeLinetypeTable(CollectionEntry<?, ?> table, DwgOutputStream output) {
        LinetypeTableRecord linetypeRecord = TypeUtils.castAs(table.getValue(), LinetypeTableRecord.class);

        /* 0 LTYPE */
        writeNamedString(output, "0", "LTYPE");

        //5, 105
        writeTableRecordHeader(linetypeRecord, output, linetypeRecord.getName(), "AcDbLinetypeTableRecord", linetypeRecord.getFlags(), false);
        writeNonEmptyString(output, GroupCodeFactory.fromCode(3), linetypeRecord.getDescription());
        writeNonEmptyString(output, GroupCodeFactory.fromCode(72), formatShort(linetypeRecord.getAlignment()));
        // The element count is written as stored. The loop below is driven by the dash lengths
        // list and not by this count.
        writeNonEmptyString(output, GroupCodeFactory.fromCode(73), formatShort(linetypeRecord.getElementCount()));
        writeNonEmptyString(output, GroupCodeFactory.fromCode(40), formatDouble(linetypeRecord.getPatternLength()));

        // each optional element value is taken in order from its own list
        int textIndex = 0;
        int tIndex = 0;
        int shxFontIndex = 0;
        int dashesCount = 0;
        int scaleIndex = 0;
        int colorIndex = 0;
        int widthIndex = 0;

        // Dash lengths drive the loop. Each dash writes its 49 length first, and then its optional
        // element values in this fixed order. Lists longer than the dash list are never fully
        // written.
        for (int i = 0; i < linetypeRecord.getDashLengths().size(); i++) {
            DoubleValue dl = (DoubleValue) linetypeRecord.getDashLengths().get_Item(i);
            writeNonEmptyString(output, GroupCodeFactory.fromCode(49), formatDoubleValue(dl));
            short complex = 0;
            // A dash beyond the end of the element type list is treated as simple (type 0). No 74
            // pair is written for it, and none of the complex-only values are written either.
            if (i < linetypeRecord.getElementTypes().size()) {
                ShortProperty shortProperty = (ShortProperty) linetypeRecord.getElementTypes().get_Item(i);
                complex = shortProperty.getValue().shortValue();

                writeNonEmptyString(output, GroupCodeFactory.fromCode(74), formatShortValue(shortProperty));
            }

            // An element type above zero marks a complex element. Each such element consumes the
            // next shape number in order. When no shape numbers remain, the 75 pair is left out.
            if (complex > 0) {
                if (textIndex < linetypeRecord.getShapeNumbers().size()) {
                    ShortProperty shortProperty = (ShortProperty) linetypeRecord.getShapeNumbers().get_Item(textIndex);

                    writeNonEmptyString(output, GroupCodeFactory.fromCode(75), formatShortValue(shortProperty));
                    textIndex++;
                }
            }

            if (complex > 0) {
                if (tIndex < linetypeRecord.getStyleHandles().size()) {
                    StringValue stringValue = (StringValue) linetypeRecord.getStyleHandles().get_Item(tIndex);
                    writeNonEmptyString(output, GroupCodeFactory.fromCode(340), formatStringValue(stringValue));
                    tIndex++;
                } else {
                    // Any complex element gets a 340 style handle. When the handle list is used
                    // up, "0" is written so the element still has a 340 pair.
                    writeNonEmptyString(output, GroupCodeFactory.fromCode(340), formatInt(0));
                }
            }

            // Because && binds tighter than ||, this writes a 46 scale in two cases: when the next
            // recorded scale index equals this dash, or whenever any scale remains in the list at
            // scaleIndex. For example, with two scales and no indices, the scales go to dashes 0
            // and 1.
            if (linetypeRecord.getScaleIndices().getCount() > scaleIndex && linetypeRecord.getScaleIndices().get(scaleIndex) == i || linetypeRecord.getScales().size() > scaleIndex) {
                DoubleValue scale = (DoubleValue) linetypeRecord.getScales().get_Item(scaleIndex);
                writeNonEmptyString(output, GroupCodeFactory.fromCode(46), formatDoubleValue(scale));
                scaleIndex++;
            }

            // Rotations are written only for element types above 1. They are consumed in order
            // from their own list, independently of the shape numbers.
            if (complex > 1 && shxFontIndex < linetypeRecord.getRotations().size()) {
                DoubleValue doubleValue = (DoubleValue) linetypeRecord.getRotations().get_Item(shxFontIndex);
                writeNonEmptyString(output, GroupCodeFactory.fromCode(50), formatDoubleValue(doubleValue));
                shxFontIndex++;
            }

            // The 44 X offsets follow the same rule as the scales. An offset is written when the
            // next offset index matches this dash, or else whenever the offset list still has an
            // entry at colorIndex.
            if (linetypeRecord.getXOffsetIndices().getCount() > colorIndex && linetypeRecord.getXOffsetIndices().get(colorIndex) == i || linetypeRecord.getXOffsets().size() > 0 && linetypeRecord.getXOffsets().size() > colorIndex) {
                DoubleValue doubleValue = (DoubleValue) linetypeRecord.getXOffsets().get_Item(colorIndex);
                writeNonEmptyString(output, GroupCodeFactory.fromCode(44), formatDoubleValue(doubleValue));
                colorIndex++;
            }

            // The 45 Y offsets use the same rule, counted separately with widthIndex. A dash can
            // therefore carry an X offset without a Y offset, and the reverse.
            if (linetypeRecord.getYOffsetIndices().getCount() > widthIndex && linetypeRecord.getYOffsetIndices().get(widthIndex) == i || linetypeRecord.getYOffsets().size() > 0 && linetypeRecord.getYOffsets().size() > widthIndex) {
                DoubleValue doubleValue = (DoubleValue) linetypeRecord.getYOffsets().get_Item(widthIndex);
                writeNonEmptyString(output, GroupCodeFactory.fromCode(45), formatDoubleValue(doubleValue));
                widthIndex++;
            }

            // Text strings (code 9) are taken only when the element type is exactly 2. Each string
            // is consumed once, in order.
            if (complex == 2 && dashesCount < linetypeRecord.getTextStrings().size()) {
                StringValue stringValue = (StringValue) linetypeRecord.getTextStrings().get_Item(dashesCount);

                writeNonEmptyString(output, GroupCodeFactory.fromCode(9), formatStringValue(stringValue));
                dashesCount++;
            }
        }

        // Extended data follows all the dash elements, so it is always the last part of a linetype
        // record.
        writeValue(output, linetypeRecord.getExtendedData());
    }

    private void writeTableRecordHeader(OwnedObject entry, DwgOutputStream output, String handle, String value, short shortValue, boolean dimStyle) {
        // handle, application groups, owner and subclass markers are written only from file version level 3 on
        if (context.getFileVersion().getLevel() >= 3) {
            // Dimension style records put their handle under code 105 and read it from the
            // record's own handle property. All other records use code 5 and the entry handle. The
            // cast is reached only when dimStyle is true, so callers must pass true only for a
            // DimStyleRecord.
            writeNonEmptyString(output, GroupCodeFactory.fromCode(dimStyle ? 105 : 5), dimStyle ? ((DimStyleRecord) entry).getHandleProperty().getValue() : entry.getHandle());
            writeNamedEntries(entry.getAppDefinedGroups(), "", output);
            writeValue(output, entry.getOwnerHandle());
            // The generic marker AcDbSymbolTableRecord must come before the record-specific
            // subclass marker.
            writeNamedString(output, "100", "AcDbSymbolTableRecord");
            writeNamedString(output, "100", value);
        }

        // Despite its name, the handle parameter holds the record name, which is written under
        // code 2.
        writeNonEmptyString(output, GroupCodeFactory.fromCode(2), handle);
        writeNonEmptyString(output, GroupCodeFactory.fromCode(70), formatShort(shortValue));
    }

}
