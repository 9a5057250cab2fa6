package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects;

import com.belvovio.parser.internal.imaging.internal.cad.constants.AcdsRecordType;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CadElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CadSection;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DxfEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.FieldGroupList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p220.BoolTag;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p220.DoubleValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p220.DwgHandleRef;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p220.IntProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p220.LongProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p220.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p220.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p229.DwgEntityWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.ConvertHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.DoubleChecks;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.FontNames;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.IntBytes;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.LongFormatter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.ShortFormatter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p572.CultureInfo2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.StringAccumulator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p653.Pattern2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.l60l.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.l60l.EnumNames;
import com.belvovio.parser.internal.c.a.p.internal.l60p.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.l60v.ObjectList;
import com.belvovio.parser.internal.c.a.p.internal.l60v.ResettableIterable;

import java.util.Iterator;

/**
 * Writes DXF-style text: each group is a code line followed by a value line. Numeric values are
 * right-aligned with spaces to fixed widths (code 3, short and bool 6, int 9).
 */
public class DwgObjectWriter implements DwgEntityWriter {
    private final DataStream writer;
    private final Layout context;
    private final Encoding2 asciiFormatter = Encoding2.getAscii();
    private Encoding2 encoding = Encoding2.getAscii();

    /**
     * When type is false the ASCII encoder is used regardless of the current encoding field;
     * either way a line separator is appended, so each call emits exactly one line.
     */
    private void writeString(DwgOutputStream writer, String name, boolean type) {
        if (!type) {
            writer.write(asciiFormatter.getBytes(StringUtils.concat(new String[]{name, FontNames.lineSeparator()})));
        } else {
            writer.write(encoding.getBytes(StringUtils.concat(new String[]{name, FontNames.lineSeparator()})));
        }
    }

    // Takes the digits from the name of the value's code and pads them to a width of 3.
    private static String formatGroupCode(DwgHandleRef value) {
        return padToWidth(GroupCodeFactory.format(ConvertHelper.toInt32(Pattern2.match(EnumNames.fromValue(TagCode.class,
                value.getTagCode()), "\\d+").getValue()), CultureInfo2.getInvariant()), 3);
    }

    /**
     * Checks run in this order, and anything not matched yields an empty string rather than an
     * exception.
     */
    private static String formatValue(DwgHandleRef value) {
        if (TypeUtils.isInstance(value, StringValue.class)) {
            return ((StringValue) value).getValue();
        } else if (TypeUtils.isInstance(value, LongProperty.class)) {
            return LongFormatter.format((long) ((LongProperty) value).getValue(), CultureInfo2.getInvariant());
        } else if (TypeUtils.isInstance(value, IntProperty.class)) {
            return padToWidth(GroupCodeFactory.format(((IntProperty) value).getValue(), CultureInfo2.getInvariant()), 9);
        } else if (TypeUtils.isInstance(value, DoubleValue.class)) {
            return formatDoubleValue((DoubleValue) value);
        } else if (TypeUtils.isInstance(value, BoolTag.class)) {
            return formatBooleanValue((BoolTag) value);
        } else if (TypeUtils.isInstance(value, ShortProperty.class)) {
            return formatShortValue((ShortProperty) value);
        }

        return StringUtils.EMPTY;
    }

    private static String formatDoubleValue(DoubleValue value) {
        // Zero is written as "0.0" instead of being passed to round-trip formatting, and the
        // result is padded to at least 3 characters.
        return padToWidth(value.getValue() == 0.0
                ? "0.0"
                : formatDoubleRoundTrip(value.getValue()), 3);
    }

    private static String formatDouble(double value) {
        return padToWidth(value == 0.0
                ? "0.0"
                : formatDoubleRoundTrip(value), 3);
    }

    /**
     * G17 keeps enough digits to read the value back exactly. Commas become dots so culture
     * formatting cannot change the decimal mark.
     */
    private static String formatDoubleRoundTrip(double value) {
        String result = StringUtils.replace(DoubleChecks.format(value, "G17"), ',', '.');
        // A negative exponent such as 1E-05 is rewritten with a fixed pattern of up to 18
        // fractional digits. Digits beyond that are rounded away, so very small values can become
        // 0.
        if (StringUtils.contains(result, "E-")) {
            result = StringUtils.replace(DoubleChecks.format(value,
                    StringUtils.concat(new String[]{"0.", StringUtils.repeat('#', 18)})), ',', '.');
        }

        return result;
    }

    private static String formatBooleanValue(BoolTag value) {
        return padToWidth(value.getValue() ? "1" : "0", 6);
    }

    private static String formatShortValue(ShortProperty value) {
        return padToWidth(ShortFormatter.format((short) value.getValue()), 6);
    }

    private static String formatShort(short value) {
        return padToWidth(ShortFormatter.format(value), 6);
    }

    private static String formatBoolean(boolean value) {
        return padToWidth(value ? "1" : "0", 6);
    }

    private static String formatInt(int value) {
        return padToWidth(GroupCodeFactory.format(value, CultureInfo2.getInvariant()), 9);
    }

    /**
     * For the paper space and model space blocks, only the XData records whose handle matches no
     * entity in the layout are kept, so entities already listed there are not written twice. The
     * check is a nested scan over entities for each record. Other blocks return all their XData.
     */
    private ResettableIterable<CadElement> selectBlockRecords(DxfEntity blockName) {
        if (StringUtils.contains(StringUtils.toLowerCase(blockName.getBlockName()), "*paper_space")
                || StringUtils.contains(StringUtils.toLowerCase(blockName.getBlockName()), "*model_space")) {
            ObjectList<CadElement> result = new ObjectList<CadElement>();
            for (CadElement record : blockName.getXData()) {
                boolean found = false;
                for (CadElement entity : context.getEntities()) {
                    if (StringUtils.equals(record.getHandle(), entity.getHandle())) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    result.addItem(record);
                }
            }

            return result;
        } else {
            return ArrayHelper2.asResettable(blockName.getXData());
        }
    }

    /**
     * The group code range decides how the raw bytes are decoded: short, int, long, double, or
     * otherwise string. Every branch reads from offset 0.
     */
    private void writeGroupValue(byte[] data, DwgOutputStream writer, int groupCode) {
        try {
            // Short-valued ranges. The value is prefixed with five spaces rather than padded.
            if (groupCode >= 60 && groupCode <= 79
                    || groupCode >= 170 && groupCode <= 179
                    || groupCode >= 270 && groupCode <= 289
                    || groupCode >= 370 && groupCode <= 389
                    || groupCode >= 400 && groupCode <= 409
                    || groupCode >= 1060 && groupCode <= 1070) {
                writeNamedString(writer, GroupCodeFactory.toGroupCode(groupCode),
                        StringUtils.concat(new String[]{"     ", ShortFormatter.format((short) IntBytes.getShort(data, 0))}));
            } else if (groupCode >= 90 && groupCode <= 99
                    || groupCode >= 420 && groupCode <= 429
                    || groupCode >= 440 && groupCode <= 449
                    || groupCode >= 1071) {
                writeNamedString(writer, GroupCodeFactory.toGroupCode(groupCode), GroupCodeFactory.toGroupCode(IntBytes.getInt(data, 0)));
            } else if (groupCode >= 160 && groupCode <= 169) {
                writeNamedString(writer, GroupCodeFactory.toGroupCode(groupCode), LongFormatter.format(IntBytes.getLong(data, 0)));
            } else if (groupCode >= 10 && groupCode <= 59
                    || groupCode >= 110 && groupCode <= 149
                    || groupCode >= 210 && groupCode <= 239
                    || groupCode >= 460 && groupCode <= 469
                    || groupCode >= 1010 && groupCode <= 1059) {
                writeNamedString(writer, GroupCodeFactory.toGroupCode(groupCode), DoubleChecks.formatDouble(IntBytes.getDouble(data, 0)));
            } else {
                writeNamedString(writer, GroupCodeFactory.toGroupCode(groupCode), IntBytes.getString(data, 0));
            }
        } catch (RuntimeException ex) {
            writeNamedString(writer, GroupCodeFactory.toGroupCode(groupCode), "    0");
        }
    }

    public final void writeEntitiesSection(DwgOutputStream writer, Layout context) {
        // A null or empty group list writes nothing at all, not even an empty SECTION/ENDSEC pair.
        if (context.getGroups() == null || context.getGroups().size() <= 0) {
            return;
        }

        writeNamedString(writer, "0", "SECTION");

        boolean isFirstType = true;
        for (CadSection item : (Iterable<CadSection>) context.getGroups()) {
            // The first group's type name goes under code 2 as the section name. Each later group
            // starts a new record under code 0.
            if (isFirstType) {
                writeNamedString(writer, "2", EnumNames.fromValue(AcdsRecordType.class, item.getTypeKey()));
                isFirstType = false;
            } else {
                writeNamedString(writer, "0", EnumNames.fromValue(AcdsRecordType.class, item.getTypeKey()));
            }

            if (item.getGroupData().getFieldGroups().size() > 0) {
                Iterator recordIterator = item.getGroupData().getFieldGroups().iterator();
                try {
                    while (recordIterator.hasNext()) {
                        Iterator tagIterator = ((FieldGroupList) recordIterator.next()).getTags().iterator();
                        try {
                            while (tagIterator.hasNext()) {
                                DxfTag entity = (DxfTag) tagIterator.next();
                                // Code 310 values are split into chunks of at most 254 characters,
                                // each written as its own 310 line. For example, 600 characters
                                // give chunks of 254, 254 and 92.
                                if (entity.getCode() == 310) {
                                    String data = entity.getValue();
                                    int prevPosition = 0;
                                    int maxLength = 254;
                                    // The loop counter only limits the number of iterations;
                                    // prevPosition drives the slicing. The empty-chunk check ends
                                    // the loop once all data is consumed.
                                    for (int i = 0; i < data.length(); i++) {
                                        String valutToWrite = StringUtils.substring(
                                                data,
                                                prevPosition,
                                                maxLength > data.length() - prevPosition
                                                        ? data.length() - prevPosition
                                                        : maxLength);

                                        if (valutToWrite.length() == 0) {
                                            break;
                                        }

                                        writeNamedString(writer, GroupCodeFactory.toGroupCode(entity.getCode()), valutToWrite);

                                        prevPosition += valutToWrite.length();
                                    }
                                } else {
                                    writeNamedString(writer, GroupCodeFactory.toGroupCode(entity.getCode()), entity.getValue());
                                }
                            }
                        } finally {
                            // Iterators are disposed in finally blocks so they are released even
                            // if writing throws partway through.
                            if (TypeUtils.isOfType(tagIterator, Disposable.class)) {
                                ((Disposable) tagIterator).dispose();
                            }
                        }
                    }
                } finally {
                    if (TypeUtils.isOfType(recordIterator, Disposable.class)) {
                        ((Disposable) recordIterator).dispose();
                    }
                }
            }
        }

        writeNamedString(writer, "0", "ENDSEC");
    }

    /**
     * Left-pads with spaces up to the given width. Null, empty, or already wide enough text is
     * returned unchanged, so long values are never truncated. For example, "5" at width 3 becomes
     * "  5".
     */
    private static String padToWidth(String text, int value) {
        if (StringUtils.isNullOrEmpty(text) || text.length() >= value) {
            return text;
        }

        String padding = StringUtils.repeat(' ', value - text.length());
        StringAccumulator sb = new StringAccumulator(value);
        sb.append(padding);
        sb.append(text);
        return sb.toString();
    }
}
