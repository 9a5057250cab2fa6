/*
 * Writes drawing data as DXF-style text, where every value goes out as a group code and value pair
 * through writeNamedString. Sections are wrapped in SECTION and ENDSEC markers and tables in TABLE
 * and ENDTAB markers. writeTablesSection emits whichever tables the layout supplies, in a fixed
 * order, and hands each entry to a per-record writer; writeBlocksSection does the same for blocks.
 * writeTableEntries selects and suppresses values from a per-section tag map before writing them.
 * writeHexBytes splits byte payloads over repeated lines of one code, and the layout field's
 * output format decides how each byte is rendered.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DxfBlockObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DxfEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DxfTableEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DxfTagGroup;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.EmbeddedObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.EmbeddedObjectCollection;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.ExtendedDataCollection;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.ExtendedDataGroup;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.FlagsOverrideEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.mapping.DxfCodeMapper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.maps.TagValueMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.BlockRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.DimStyleRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.Operators;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.Convert;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.TagValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.writers.DrawingWriter;
import com.belvovio.parser.internal.c.a.p.internal.io.TextWriter;
import com.belvovio.parser.internal.c.a.p.internal.data.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.collections.Dictionary;
import com.belvovio.parser.internal.c.a.p.internal.collections.KeyValuePair;
import com.belvovio.parser.internal.c.a.p.internal.collections.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.collections.GenericEnumerable;

import java.util.List;

public class MetricsHelper implements DrawingWriter {
    private final DxfCodeMapper codeMapper;
    private static final String blockNameFormat = "{0}_{1}";
    private static final String beginMarker = "BEGIN";
    private final DataStream dataStream;
    private final int version;
    /**
     * Only writeHexBytes reads this field; the section writers take a Layout parameter that
     * shadows it.
     */
    private final Layout layout;

    // Output formats 0 and 1 write each byte as two digits; other formats write the bytes as characters.
    public final void writeHexBytes(byte[] data, TextWriter writer, int code, int lineLength) {
        // Collects the characters of the current output line, which is written and reset each time
        // it fills.
        String text = StringHelper.Empty;

        if (layout.getOutputFormat() == 1 || layout.getOutputFormat() == 0) {
            int index = 0;
            // Each byte becomes two characters here, so a line of lineLength characters holds
            // lineLength / 2 bytes; for example, lineLength 254 gives 127 bytes per line. A
            // lineLength below 2 makes this zero, and the modulo below then throws
            // ArithmeticException.
            int halfLineLength = lineLength / 2;
            while (index < data.length) {
                // Codes 90 and 70 render bytes with the "D2" pattern instead of "X2"; the & 0xFF
                // turns Java's signed byte into 0 to 255, so (byte) -1 is formatted as 255.
                if (code == 90 || code == 70) {
                    text = StringHelper.concat(text, Convert.format(data[index] & 0xFF, "D2"));
                } else {
                    text = StringHelper.concat(text, Convert.format(data[index] & 0xFF, "X2"));
                }

                index += 1;

                // Flushes after every halfLineLength bytes. With 5 bytes and lineLength 4,
                // halfLineLength is 2, so lines go out after bytes 2 and 4, and the fifth byte is
                // left for the final flush.
                if (index % halfLineLength == 0) {
                    writeNamedString(writer, Convert.intToString(code), text);
                    text = StringHelper.Empty;
                }
            }
        } else {
            for (int index = 0; index < data.length; index++) {
                // Casting the masked value to char maps each byte to the character with the same
                // code, 0 to 255, so one byte makes one character.
                text = StringHelper.append(text, (char) (data[index] & 0xFF));

                // index + 1 is used because the loop has not yet advanced, so a line goes out
                // after every lineLength bytes; lineLength 0 throws here.
                if ((index + 1) % lineLength == 0) {
                    writeNamedString(writer, Convert.intToString(code), text);
                    text = StringHelper.Empty;
                }
            }
        }

        // Writes the partial last line; empty data produces no output at all, not even an empty
        // line.
        if (!StringHelper.isNullOrEmpty(text)) {
            writeNamedString(writer, Convert.intToString(code), text);
        }
    }


    /**
     * For each group, writes its name under code 2, then its tags in order, then its subclass data
     * for the given handle.
     */
    private void writeTagList(TextWriter writer, GenericList<DxfTagGroup> tagList, String handle) {
        for (DxfTagGroup entry : tagList) {
            this.writeNamedString(writer, Convert.intToString(2), entry.getName());

            for (DxfTag item : entry.getTags()) {
                writeNamedString(writer, Convert.intToString(item.getGroupCode()), item.getValue());
            }

            writeSubclassData(entry.getSubclassData(), handle, writer);
        }
    }

    /**
     * The public overloads fill in defaults: no skipping, no filter, no ignore list, and every one
     * of them passes a null parent entry.
     */
    protected final void writeTableEntries(TextWriter writer, Dictionary<String, TagValueMap<TagValue>> container, String section) {
        writeTableEntries(writer, container, section, false, null, null, null);
    }

    protected final void writeTableEntries(TextWriter writer, Dictionary<String, TagValueMap<TagValue>> container, String section, boolean skipDefaults) {
        writeTableEntries(writer, container, section, skipDefaults, null, null, null);
    }

    protected final void writeTableEntries(TextWriter writer, Dictionary<String, TagValueMap<TagValue>> container, String section, boolean skipDefaults, GenericEnumerable<Integer> filterCodes) {
        writeTableEntries(writer, container, section, skipDefaults, filterCodes, null, null);
    }

    /**
     * Wraps the Java list in a GenericList so the private worker can call containsItem on it.
     */
    protected final void writeTableEntries(TextWriter writer, Dictionary<String, TagValueMap<TagValue>> container, String section, boolean skipDefaults, GenericEnumerable<Integer> filterCodes, List<Integer> ignoreCodes) {
        writeTableEntries(writer, container, section, skipDefaults, filterCodes, GenericList.fromJava(ignoreCodes), null);
    }

    /**
     * Reads the tag map for one section, optionally narrows it to filterCodes, then writes each
     * code and formatted value except those the rules below suppress.
     */
    private void writeTableEntries(TextWriter writer, Dictionary<String, TagValueMap<TagValue>> container, String section, boolean skipDefaults, GenericEnumerable<Integer> filterCodes, GenericList<Integer> ignoreCodes, DxfEntity parentEntry) {
        TagValueMap<TagValue> entries;

        // With a filter, a new map is built from only the filter codes whose stored value
        // hasValue; codes without a value are dropped here before any other rule applies.
        if (filterCodes != null) {
            entries = new TagValueMap<TagValue>();
            for (Integer code : filterCodes) {
                if (container.get_Item(section).get(code).hasValue()) {
                    entries.put(code, container.get_Item(section).get(code));
                }
            }
        } else {
            // Without a filter, the section's own map is iterated directly and nothing is copied.
            entries = container.get_Item(section);
        }

        for (KeyValuePair<Integer, TagValue> entry : entries) {
            // Ignored codes are skipped before formatting, so they are never written.
            if (ignoreCodes != null && ignoreCodes.containsItem(entry.getKey()))
                continue;

            String value = formatValue(entry.getValue());

            boolean processed = false;

            // With skipDefaults false, an empty formatted value is not written; with skipDefaults
            // true, it goes out as an empty value line.
            if (!skipDefaults && StringHelper.isNullOrEmpty(value))
                processed = true;

            // Codes 280, 270, 281 and 90 are dropped when their trimmed value is "0", whatever
            // skipDefaults says; for example, " 0" under code 280 is not written.
            if ((entry.getKey() == 280 || entry.getKey() == 270 || entry.getKey() == 281 || entry.getKey() == 90) && "0".equals(StringHelper.trim(value)))
                processed = true;

            // A zero under code 271 is dropped only when the parent entry is a
            // FlagsOverrideEntity.
            if (entry.getKey() == 271)
                if ("0".equals(StringHelper.trim(value)) && Operators.is(parentEntry, FlagsOverrideEntity.class))
                    processed = true;

            // For a FlagsOverrideEntity parent, code 70 is always handled here: the stored value
            // is replaced by the override, and nothing is written when the override has no value.
            // A 70 already suppressed as empty never reaches this branch.
            if (!processed && entry.getKey() == 70 && Operators.is(parentEntry, FlagsOverrideEntity.class)) {
                processed = true;

                if (parentEntry.getFlagsOverride().hasValue())
                    writeNamedString(writer, Convert.intToString(entry.getKey()), Convert.intToString(((Integer) parentEntry.getFlagsOverride().getValue()).intValue()));
            }

            if (!processed) {
                writeNamedString(writer, Convert.intToString(entry.getKey()), value);
            }
        }
    }

    /**
     * Each embedded object is introduced by a code 101 "Embedded Object" line, followed by its own
     * tags in stored order.
     */
    public final void writeEmbeddedObjects(TextWriter writer, EmbeddedObjectCollection embeddedObjects) {
        if (embeddedObjects.getObjects().size() > 0) {
            for (EmbeddedObject obj : embeddedObjects.getObjects()) {
                writeNamedString(writer, Convert.intToString(101), "Embedded Object");
                for (DxfTag tag : obj.getTags()) {
                    writeNamedString(writer, Convert.intToString(tag.getCode()), tag.getValue());
                }
            }
        }
    }

    /**
     * Each extended data group starts with a 1001 line naming its application; a null or empty
     * name is written as "ACAD".
     */
    public final void writeAppData(TextWriter writer, ExtendedDataCollection appData) {
        if (appData.getGroups().size() > 0) {
            for (ExtendedDataGroup entry : appData.getGroups()) {
                if (!StringHelper.isNullOrEmpty(entry.getApplicationName()))
                    writeNamedString(writer, Convert.intToString(1001), entry.getApplicationName());
                else
                    writeNamedString(writer, Convert.intToString(1001), "ACAD");

                for (DxfTag tag : entry.getTags()) {
                    int code = -1;

                    switch (tag.getCode()) {
                        case 1021:
                            code = 1020;
                            break;

                        case 1022:
                            code = 1021;
                            break;

                        case 1032:
                            code = 1030;
                            break;

                        case 1033:
                            code = 1031;
                            break;

                        default:
                            code = tag.getCode();
                            break;
                    }

                    writeNamedString(writer, Convert.intToString(tag.getCode()), tag.getValue());
                }
            }
        }
    }

    /**
     * A BLOCKS section is written only when blocks exist; with null or no blocks nothing at all is
     * emitted, not even an empty section.
     */
    private void writeBlocksSection(TextWriter writer, Layout layout) {
        if (layout.getBlocks() != null && layout.getBlocks().size() > 0) {
            writeNamedString(writer, "0", "SECTION");
            writeNamedString(writer, "2", "BLOCKS");

            for (KeyValuePair<?, ?> entry : layout.getBlocks())
                writeBlock(entry, writer);

            writeNamedString(writer, "0", "ENDSEC");
        }
    }

    /**
     * The plot settings and dimension copies are fetched once, so the same objects serve both the
     * presence test and the writing below.
     */
    private void writeTablesSection(TextWriter writer, Layout layout) {
        TextStyleTable plotSettings = layout.getPlotSettingsCopy();
        DimStyleTable dimensions = layout.getDimensionsCopy();

        // The TABLES section is opened when at least one of the nine sources is non-null. Each
        // table is then written on its own, and a non-null but empty source still gets TABLE, a
        // header with count 0, and ENDTAB.
        if (layout.getLinetypes() != null ||
                layout.getViewSettings() != null ||
                layout.getLayerTable() != null ||
                plotSettings != null ||
                layout.getTextStyles() != null ||
                layout.getImageDefs() != null ||
                layout.getSections() != null ||
                dimensions != null ||
                layout.getStyles() != null) {
            writeNamedString(writer, "0", "SECTION");
            writeNamedString(writer, "2", "TABLES");

            // Table order is fixed: VPORT from getLinetypes, LTYPE from getViewSettings, LAYER
            // from getLayerTable, STYLE from the plot settings copy, VIEW from getTextStyles, UCS
            // from getImageDefs, APPID from getSections, DIMSTYLE from the dimensions copy, and
            // BLOCK_RECORD from getStyles.
            if (layout.getLinetypes() != null) {
                writeNamedString(writer, "0", "TABLE");
                writeNamedString(writer, "2", "VPORT");
                // The table header receives the table's handle and its entry count; only the LAYER
                // table takes its handle from getTableHandle instead.
                writeTableHeader(layout.getLinetypes().getHandle(), writer, layout.getLinetypes().size());
                for (DxfTableEntry entry : layout.getLinetypes()) {
                    writeViewport(entry, writer);
                }

                writeNamedString(writer, "0", "ENDTAB");
            }

            if (layout.getViewSettings() != null) {
                writeNamedString(writer, "0", "TABLE");
                writeNamedString(writer, "2", "LTYPE");
                writeTableHeader(layout.getViewSettings().getHandle(), writer, layout.getViewSettings().size());
                for (KeyValuePair<?, ?> entry : layout.getViewSettings()) {
                    writeLinetypeTable(entry, writer);
                }

                writeNamedString(writer, "0", "ENDTAB");
            }

            if (layout.getLayerTable() != null) {
                writeNamedString(writer, "0", "TABLE");
                writeNamedString(writer, "2", "LAYER");
                writeTableHeader(layout.getLayerTable().getTableHandle(), writer, layout.getLayerTable().size());

                for (DxfBlockObject item : layout.getLayerTable()) {
                    writeLayerTable(item, writer);
                }

                writeNamedString(writer, "0", "ENDTAB");
            }

            if (plotSettings != null) {
                writeNamedString(writer, "0", "TABLE");
                writeNamedString(writer, "2", "STYLE");
                writeTableHeader(plotSettings.getHandle(), writer, plotSettings.size());
                for (DxfBlockObject item : plotSettings) {
                    writeTextStyleTable(item, writer);
                }

                writeNamedString(writer, "0", "ENDTAB");
            }

            if (layout.getTextStyles() != null) {
                writeNamedString(writer, "0", "TABLE");
                writeNamedString(writer, "2", "VIEW");
                writeTableHeader(layout.getTextStyles().getHandle(), writer, layout.getTextStyles().size());
                for (DxfTableEntry item : layout.getTextStyles()) {
                    writeViewTable(item, writer);
                }

                writeNamedString(writer, "0", "ENDTAB");
            }

            if (layout.getImageDefs() != null) {
                writeNamedString(writer, "0", "TABLE");
                writeNamedString(writer, "2", "UCS");
                writeTableHeader(layout.getImageDefs().getHandle(), writer, layout.getImageDefs().size());
                for (DxfTableEntry entry : layout.getImageDefs())
                    writeUcsTable(entry, writer);

                writeNamedString(writer, "0", "ENDTAB");
            }

            if (layout.getSections() != null) {
                writeNamedString(writer, "0", "TABLE");
                writeNamedString(writer, "2", "APPID");
                writeTableHeader(layout.getSections().getHandle(), writer, layout.getSections().size());
                for (KeyValuePair<?, ?> entry : layout.getSections()) {
                    writeAppIdTable(entry, writer);
                }

                writeNamedString(writer, "0", "ENDTAB");
            }

            if (dimensions != null) {
                writeNamedString(writer, "0", "TABLE");
                writeNamedString(writer, "2", "DIMSTYLE");
                writeTableHeader(dimensions.getHandle(), writer, dimensions.size());
                for (KeyValuePair<?, ?> entry : dimensions) {
                    // The cast is unchecked because of generic erasure, so an entry of another
                    // type fails only when its key or value is used as String or DimStyleRecord.
                    writeDimStyle((KeyValuePair<String, DimStyleRecord>) entry, writer);
                }

                writeNamedString(writer, "0", "ENDTAB");
            }

            if (layout.getStyles() != null) {
                writeNamedString(writer, "0", "TABLE");
                writeNamedString(writer, "2", "BLOCK_RECORD");
                writeTableHeader(layout.getStyles().getHandle(), writer, layout.getStyles().size());

                for (DxfTableEntry entry : layout.getStyles()) {
                    writeBlockRecord(entry, writer);
                }

                writeNamedString(writer, "0", "ENDTAB");
            }

            writeNamedString(writer, "0", "ENDSEC");
        }
    }

    /**
     * Writes one block record: the common record fields, the subclass markers, optional preview
     * bytes, three numeric fields, and then the extended data.
     */
    private void writeBlockRecord(DxfTableEntry entry, TextWriter writer) {
        BlockRecord record = Operators.as(entry, BlockRecord.class);

        // A record with a null or empty name is skipped entirely, so no partial record is written.
        if (StringHelper.isNullOrEmpty(record.getName()))
            return;

        Dictionary container = entry.tags;

        writeNamedString(writer, "0", "BLOCK_RECORD");
        writeNamedString(writer, Convert.intToString(5), record.getHandle());
        // Subclass data is written twice: data for the empty subclass name goes right after the
        // handle, and data for AcDbBlockTableRecord follows the name, layout handle and preview.
        writeSubclassData(record.getSubclassData(), "", writer);
        writeNamedValue(writer, record.getOwnerHandle());
        writeNamedString(writer, "100", "AcDbSymbolTableRecord");
        writeNamedString(writer, "100", "AcDbBlockTableRecord");
        writeNamedString(writer, Convert.intToString(2), record.getName());
        writeNamedValue(writer, record.getLayoutHandle());

        // Preview bytes are written only when the array is non-empty.
        if (record.getPreviewData().length > 0)
            writeBinaryData(record.getPreviewData(), writer);

        writeSubclassData(record.getSubclassData(), "AcDbBlockTableRecord", writer);

        // Insert units, explodability and scalability go out under codes 70, 280 and 281, each
        // checked against the entry's own tag dictionary by writeRecordEntry.
        writeRecordEntry(container, writer, 70, formatRecordValue(record.getInsertUnits()), "AcDbBlockTableRecord");
        writeRecordEntry(container, writer, 280, formatRecordValue(record.getExplodability()), "AcDbBlockTableRecord");
        writeRecordEntry(container, writer, 281, formatRecordValue(record.getScalability()), "AcDbBlockTableRecord");

        writeAppData(writer, record.getExtendedData());
    }

    /**
     * Writes the header record, then the style values under codes 3 and 4, the three arrow block
     * values, and the numeric codes in ascending groups (40s to 90, 140s, 170s, 270 to 290, 340s,
     * 371 and 372), ending with the extended data.
     */
    private void writeDimStyle(KeyValuePair<String, DimStyleRecord> entry, TextWriter writer) {
        DimStyleRecord dimStyle = Operators.as(entry.getValue(), DimStyleRecord.class);

        writeNamedString(writer, "0", "DIMSTYLE");
        writeTableRecordHeader(dimStyle, writer, dimStyle.getHandle(), "AcDbDimStyleTableRecord", dimStyle.getName(), true);
        // writeDimStyleValue looks up and writes the single value for the given code; the calls
        // run in ascending code order within each group.
        writeDimStyleValue(dimStyle, writer, 3);
        writeDimStyleValue(dimStyle, writer, 4);
        writeNamedValue(writer, dimStyle.getArrowBlock());
        writeNamedValue(writer, dimStyle.getFirstArrowBlock());
        writeNamedValue(writer, dimStyle.getSecondArrowBlock());

        writeDimStyleValue(dimStyle, writer, 40);
        writeDimStyleValue(dimStyle, writer, 41);
        writeDimStyleValue(dimStyle, writer, 42);
        writeDimStyleValue(dimStyle, writer, 43);
        writeDimStyleValue(dimStyle, writer, 44);
        writeDimStyleValue(dimStyle, writer, 45);
        writeDimStyleValue(dimStyle, writer, 46);
        writeDimStyleValue(dimStyle, writer, 47);
        writeDimStyleValue(dimStyle, writer, 48);
        writeDimStyleValue(dimStyle, writer, 49);
        writeDimStyleValue(dimStyle, writer, 50);
        writeDimStyleValue(dimStyle, writer, 71);
        writeDimStyleValue(dimStyle, writer, 72);
        writeDimStyleValue(dimStyle, writer, 73);
        writeDimStyleValue(dimStyle, writer, 74);
        writeDimStyleValue(dimStyle, writer, 75);
        writeDimStyleValue(dimStyle, writer, 76);
        writeDimStyleValue(dimStyle, writer, 77);
        writeDimStyleValue(dimStyle, writer, 78);
        writeDimStyleValue(dimStyle, writer, 79);
        writeDimStyleValue(dimStyle, writer, 90);

        writeDimStyleValue(dimStyle, writer, 140);
        writeDimStyleValue(dimStyle, writer, 141);
        writeDimStyleValue(dimStyle, writer, 142);
        writeDimStyleValue(dimStyle, writer, 143);
        writeDimStyleValue(dimStyle, writer, 144);
        writeDimStyleValue(dimStyle, writer, 145);
        writeDimStyleValue(dimStyle, writer, 146);
        writeDimStyleValue(dimStyle, writer, 147);
        writeDimStyleValue(dimStyle, writer, 148);

        writeDimStyleValue(dimStyle, writer, 170);
        writeDimStyleValue(dimStyle, writer, 171);
        writeDimStyleValue(dimStyle, writer, 172);
        writeDimStyleValue(dimStyle, writer, 173);
        writeDimStyleValue(dimStyle, writer, 174);
        writeDimStyleValue(dimStyle, writer, 175);
        writeDimStyleValue(dimStyle, writer, 176);
        writeDimStyleValue(dimStyle, writer, 177);
        writeDimStyleValue(dimStyle, writer, 178);
        writeDimStyleValue(dimStyle, writer, 179);

        writeDimStyleValue(dimStyle, writer, 270);
        writeDimStyleValue(dimStyle, writer, 271);
        writeDimStyleValue(dimStyle, writer, 272);
        writeDimStyleValue(dimStyle, writer, 273);
        writeDimStyleValue(dimStyle, writer, 274);
        writeDimStyleValue(dimStyle, writer, 275);
        writeDimStyleValue(dimStyle, writer, 276);
        writeDimStyleValue(dimStyle, writer, 277);
        writeDimStyleValue(dimStyle, writer, 278);
        writeDimStyleValue(dimStyle, writer, 279);
        writeDimStyleValue(dimStyle, writer, 280);
        writeDimStyleValue(dimStyle, writer, 281);
        writeDimStyleValue(dimStyle, writer, 282);
        writeDimStyleValue(dimStyle, writer, 283);
        writeDimStyleValue(dimStyle, writer, 284);
        writeDimStyleValue(dimStyle, writer, 285);
        writeDimStyleValue(dimStyle, writer, 286);
        writeDimStyleValue(dimStyle, writer, 287);
        writeDimStyleValue(dimStyle, writer, 288);
        writeDimStyleValue(dimStyle, writer, 289);
        writeDimStyleValue(dimStyle, writer, 290);

        // Code 340 is written directly from the text style handle instead of going through
        // writeDimStyleValue like its neighbours.
        writeNamedString(writer, Convert.intToString(340), dimStyle.getTextStyleHandle());
        writeDimStyleValue(dimStyle, writer, 341);
        writeDimStyleValue(dimStyle, writer, 342);
        writeDimStyleValue(dimStyle, writer, 343);
        writeDimStyleValue(dimStyle, writer, 344);
        writeDimStyleValue(dimStyle, writer, 345);
        writeDimStyleValue(dimStyle, writer, 346);
        writeDimStyleValue(dimStyle, writer, 347);

        writeDimStyleValue(dimStyle, writer, 371);
        writeDimStyleValue(dimStyle, writer, 372);

        // Extended data is written last, after every numbered dimension style value.
        writeAppData(writer, dimStyle.getExtendedData());
    }
}
