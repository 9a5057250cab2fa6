package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.BaseSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cadobjects.DoubleArrayItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cadobjects.HeaderVariables;
import com.belvovio.parser.internal.imaging.internal.encoding.CharEncoder;
import com.belvovio.parser.internal.imaging.internal.encoding.CodePageMapper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.BitmapMask;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.Base64;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.CadPredicate;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.DoubleChecks;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.document.CadDocument;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.enums.HeaderNames;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.resources.ResourceMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.ReplacementBuffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.DwgHandleRef;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.writers.DwgEntityWriter;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.system.EnumNames;
import com.belvovio.parser.internal.c.a.p.internal.sysio.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.syscollections.CollectionEntry;
import com.belvovio.parser.internal.c.a.p.internal.syscollections.ObjectList;

import java.util.Iterator;

public class DwgObjectWriter implements DwgEntityWriter {
    private final DataStream writer;
    private final Layout context;
    private final int version;
    // Header variable codes that are not written out
    private final BitmapMask codeMapper;
    private final Encoding2 asciiFormatter = Encoding2.getDefault();
    private static final String blockNameFormat = "{0}_{1}";
    private static final String beginMarker = "BEGIN";
    private static final String endMarker = "END";
    private Encoding2 e;
    private int precision;

    public DwgObjectWriter(DataStream stream, Layout document) {
        this(stream, document, 0);
    }

    public DwgObjectWriter(DataStream stream, Layout document, int version) {
        e = Encoding2.getDefault();
        precision = 10;
        this.writer = stream;
        context = document;
        this.version = version;
        // Without a header, precision stays at 10. A header precision of 2 or lower is also
        // replaced by 10.
        if (context.getHeader() != null) {
            precision = context.getHeader().getDecimalPrecision();
            if (precision <= 2) {
                precision = 10;
            }
        }
        // A non-zero version fixes the encoding up front; writeHeader may still switch it to UTF-8
        // when ACADVER is 1021 or later.
        if (version != 0) {
            e = Encoding2.create(CodePageMapper.getCodePage(version), new CharEncoder(), new ReplacementBuffer());
        }
        // The mask is sized for 40 codes, and 38 are added here.
        BitmapMask mask = new BitmapMask(40);
        mask.add(114);
        mask.add(284);
        mask.add(281);
        mask.add(282);
        mask.add(283);
        mask.add(310);
        mask.add(264);
        mask.add(319);
        mask.add(320);
        mask.add(321);
        mask.add(322);
        mask.add(117);
        mask.add(118);
        mask.add(119);
        mask.add(292);
        mask.add(301);
        mask.add(302);
        mask.add(303);
        mask.add(304);
        mask.add(311);
        mask.add(312);
        mask.add(313);
        mask.add(314);
        mask.add(315);
        mask.add(316);
        mask.add(305);
        mask.add(306);
        mask.add(307);
        mask.add(308);
        mask.add(309);
        mask.add(249);
        mask.add(285);
        mask.add(286);
        mask.add(287);
        mask.add(288);
        mask.add(289);
        mask.add(290);
        mask.add(291);
        codeMapper = mask;
    }

    public final Layout getDocument() {
        return context;
    }

    /**
     * Sections are written in a fixed order, and the stream ends with "  0" followed by "EOF". The
     * output stream is disposed even if a section throws.
     */
    @Override
    public final void write() {
        DwgOutputStream output = new DwgOutputStream(writer);

        try {
            writeHeader(output, context);
            writeClasses(output, context);
            writeTablesSection(output, context);
            writeBlocksSection(output, context);
            writeEntities(output, context);
            writeObjects(output, context);
            writeThumbnail(output, context);
            writeEntitiesSection(output, context);
            writeFalseFlag(output, "  0");
            writeFalseFlag(output, "EOF");
        } finally {
            output.dispose();
        }
    }

    /**
     * With no header, nothing is written, not even the section markers.
     */
    private void writeHeader(DwgOutputStream output, Layout document) {
        HeaderVariables header = document.getHeader();
        if (header != null) {
            writeNamedString(output, "0", "SECTION");
            writeNamedString(output, "2", "HEADER");
            boolean seed = false;
            // Both entry and value iterators are disposed in finally blocks when they implement
            // Disposable, even if writing fails partway through.
            Iterator entries = header.getEntries().iterator();
            try {
                while (entries.hasNext()) {
                    ResourceMap.Entry record = (ResourceMap.Entry) entries.next();
                    // Masked codes are dropped before the HANDSEED check, so a masked HANDSEED
                    // would still trigger the default seed.
                    if (codeMapper.contains(record.getKey())) {
                        continue;
                    }

                    String name = EnumNames.getName(HeaderNames.class, record.getKey());
                    if ("HANDSEED".equals(name)) {
                        seed = true;
                    } else if ("ACADVER".equals(name)) {
                        String acadVersion = ((StringValue) ((ObjectList) record.getValues()).get_Item(0)).getValue();
                        double[] parsedVersion = new double[]{0.0D};
                        // The "AC" and "MC" prefixes are removed so that a version string like
                        // "AC1021" parses as the number 1021.
                        boolean isDouble = DoubleChecks.tryParseDouble(StringUtils.replace(StringUtils.replace(acadVersion, "AC", ""), "MC", ""), parsedVersion);
                        double dwgVersion = parsedVersion[0];
                        // Version 1021 and later store text as UTF-8
                        if (isDouble && dwgVersion + 0.01D >= 1021.0D) {
                            e = Encoding2.getUtf8();
                        }
                    } else if ("DWGCODEPAGE".equals(name) && e != Encoding2.getUtf8() && version == 0) {
                        e = Encoding2.create(CodePageMapper.getCodePage(document.getPlotStyle().getCodePage()), new CharEncoder(), new ReplacementBuffer());
                    }

                    // WFPREC3DD is written under the name 3DDWFPREC; every other header name is
                    // written unchanged with a "$" prefix.
                    writeNamedString(output, "9", StringUtils.concat(new String[]{"$", "WFPREC3DD".equals(name) ? "3DDWFPREC" : name}));
                    Iterator values = ((ObjectList) record.getValues()).iterator();
                    try {
                        while (values.hasNext()) {
                            DwgHandleRef handleWithNameRecord = (DwgHandleRef) values.next();
                            writeNamedString(output, formatHandle(handleWithNameRecord), formatValue(handleWithNameRecord));
                        }
                    } finally {
                        if (TypeUtils.isInstance(values, Disposable.class)) {
                            ((Disposable) values).dispose();
                        }
                    }
                }
            } finally {
                if (TypeUtils.isInstance(entries, Disposable.class)) {
                    ((Disposable) entries).dispose();
                }
            }

            // If the header has no HANDSEED entry, a default seed is written so the output always
            // carries one.
            if (!seed) {
                writeNamedString(output, "9", "$HANDSEED");
                writeNamedString(output, "5", "2800000");
            }

            Iterator properties = header.getCustomProperties().iterator();
            try {
                while (properties.hasNext()) {
                    CollectionEntry record = (CollectionEntry) properties.next();
                    // Each custom property is written as a tag/value pair, and always in that
                    // order.
                    writeNamedString(output, "9", StringUtils.concat(new String[]{"$", "CUSTOMPROPERTYTAG"}));
                    writeNamedString(output, "  1", (String) record.getKey());
                    writeNamedString(output, "9", StringUtils.concat(new String[]{"$", "CUSTOMPROPERTY"}));
                    writeNamedString(output, "  1", (String) record.getValue());
                }
            } finally {
                if (TypeUtils.isInstance(properties, Disposable.class)) {
                    ((Disposable) properties).dispose();
                }
            }

            writeNamedString(output, "0", "ENDSEC");
        }
    }

    private void writeThumbnail(DwgOutputStream output, Layout document) {
        if (document.getBlockRecords() != null) {
            writeNamedString(output, "0", "SECTION");
            writeNamedString(output, "2", "THUMBNAILIMAGE");
            writeFalseFlag(output, document.getBlockRecords().getName());
            // Binary data is written only when the preview is non-empty; the section markers and
            // name are written either way.
            if (document.getBlockRecords().getPreview().getData().length > 0) {
                writeBinaryData(document.getBlockRecords().getPreview().getData(), output);
            }

            writeNamedString(output, "0", "ENDSEC");
        }
    }

    private void writeClasses(DwgOutputStream output, Layout document) {
        ClassRecordList classes = document.getExtentsCopy();
        // An empty class list writes no CLASSES section at all.
        if (classes.size() > 0) {
            writeNamedString(output, "0", "SECTION");
            writeNamedString(output, "2", "CLASSES");

            DoubleArrayItem record;
            // Each record is written in the loop's update clause, after it is fetched in the body.
            for (Iterator iterator = classes.iterator(); iterator.hasNext(); writeBlockLinearParameter(record, output)) {
                record = (DoubleArrayItem) iterator.next();
            }

            writeNamedString(output, "0", "ENDSEC");
        }
    }

    private void writeBlockLinearParameter(DoubleArrayItem record, DwgOutputStream output) {
        writeNamedString(output, "0", "CLASS");
        writeNamedString(output, GroupCodeFactory.codeFor(1), record.getDxfName());
        writeNamedString(output, GroupCodeFactory.codeFor(2), record.getCppName());
        writeNamedString(output, GroupCodeFactory.codeFor(3), record.getApplicationName());
        writeNamedString(output, GroupCodeFactory.codeFor(90), GroupCodeFactory.codeFor(record.getProxyFlags()));
        // The instance value sits between the proxy flags and the zombie flag, so this order must
        // be kept.
        writeValue(output, record.getInstanceValue());
        writeNamedString(output, GroupCodeFactory.codeFor(280), record.isZombie() ? "1" : "0");
        writeNamedString(output, GroupCodeFactory.codeFor(281), record.isEntity() ? "1" : "0");
    }

    private void writeObjects(DwgOutputStream output, Layout document) {
        BaseSettings[] objects = document.getObjects();
        // An empty object array writes no OBJECTS section at all.
        if (objects.length > 0) {
            writeNamedString(output, "0", "SECTION");
            writeNamedString(output, "2", "OBJECTS");
            // Only CadDocument objects are sorted and de-duplicated, and they are written before
            // all other objects.
            BaseSettings[] array = new ObjectList<>(ArrayHelper2.wrap(objects)).findAll(new CadPredicate<BaseSettings>() {
                @Override
                public boolean test(BaseSettings z) {
                    return TypeUtils.isOfType(z, CadDocument.class);
                }
            }).toArray(new BaseSettings[0]);
            if (array.length > 0) {
                // Sorting happens before de-duplication, so the object kept for each handle is
                // whichever of the equal handles the sort left first, not necessarily the first in
                // the document.
                quickSort(array, 0L, (long) (array.length - 1));
                ObjectList<BaseSettings> itemsAll = new ObjectList<>();

                // Keep only the first object for each handle
                for (final BaseSettings item : array) {
                    // This is a linear search per item, so de-duplication costs quadratic time in
                    // the number of CadDocument objects.
                    if ((BaseSettings) itemsAll.find(new CadPredicate<BaseSettings>() {
                        @Override
                        public boolean test(BaseSettings other) {
                            return StringUtils.sameString(other.getHandle(), item.getHandle());
                        }
                    }) == null) {
                        itemsAll.addItem(item);
                    }
                }

                for (int i = 0; i < itemsAll.size(); ++i) {
                    writeBlockAlignmentParameter((BaseSettings) itemsAll.get_Item(i), output);
                }
            }

            // Non-CadDocument objects are written afterwards, in their original order, unsorted
            // and without de-duplication.
            for (BaseSettings entity : objects) {
                if (!TypeUtils.isOfType(entity, CadDocument.class)) {
                    writeBlockAlignmentParameter(entity, output);
                }
            }

            writeNamedString(output, "0", "ENDSEC");
        }
    }

    // Sorts the objects by their hexadecimal handle
    private static void quickSort(BaseSettings[] array, long low1, long high1) {
        long high = high1;
        long low = low1;
        // Pivot is the middle element's handle parsed as base 16, so handles are ordered by
        // numeric value rather than as text; for example "A" (10) sorts before "10" (16).
        long pivot = Base64.parseLong(array[(int) (low1 + (high1 - low1) / 2L)].getHandle(), 16);

        // Hoare-style partition: after the loop, everything at or below high is no greater than
        // the pivot and everything at or above low is no smaller.
        while (low <= high) {
            while (Base64.parseLong(array[(int) low].getHandle(), 16) < pivot && low <= high1) {
                ++low;
            }

            while (Base64.parseLong(array[(int) high].getHandle(), 16) > pivot && high >= low1) {
                --high;
            }

            // Elements equal to the pivot are swapped too and both cursors move, so runs of equal
            // handles still shrink the range and the recursion ends.
            if (low <= high) {
                BaseSettings temp = array[(int) low];
                array[(int) low] = array[(int) high];
                array[(int) high] = temp;
                ++low;
                --high;
            }
        }

        // Recursion only runs on ranges of two or more elements; a one-element array returns
        // without swapping.
        if (high > low1) {
            quickSort(array, low1, high);
        }

        if (low < high1) {
            quickSort(array, low, high1);
        }
    }

}
