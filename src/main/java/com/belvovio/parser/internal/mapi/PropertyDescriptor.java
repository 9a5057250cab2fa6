/*
 * Describes a MAPI property by data type, canonical name and name, and turns descriptors and
 * values into bytes. Descriptors come from static factories: parse reads a colon-separated text
 * form, and the getInstance overloads look a tag, LID or name up in KnownPropertyList and build a
 * new subclass instance when none is found. serializeValueWithFormat is the single entry point for
 * encoding a value. It returns null and byte-array values early, maps enum names to numbers, then
 * dispatches on getDataType to a fixed-width writer or to one of the list helpers below. The
 * process-wide use8BitStringAsUnicode flag, read under syncLock, changes the type every descriptor
 * reports and so also which encoder serializeValueWithFormat picks.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.globalization.calendar.CultureInfo2;
import com.belvovio.parser.internal.globalization.calendar.DateTimeFormatInfo;
import com.belvovio.parser.internal.c.a.e.internal.util.BooleanFormatter;
import com.belvovio.parser.internal.c.a.e.internal.util.DecimalHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.DoubleParser;
import com.belvovio.parser.internal.c.a.e.internal.util.EnumType;
import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.LongParser;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.shaded.email.mapi.system.Array;
import com.belvovio.parser.internal.shaded.email.mapi.system.BitConverter;
import com.belvovio.parser.internal.shaded.email.mapi.system.DateTime;
import com.belvovio.parser.internal.shaded.email.mapi.system.Enum;
import com.belvovio.parser.internal.shaded.email.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.shaded.email.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.shaded.email.mapi.system.exceptions.ArgumentOutOfRangeException;

import java.util.Iterator;
import java.util.UUID;

/**
 * Base class for MAPI properties information.
 */
public abstract class PropertyDescriptor {
    /**
     * Guards use8BitStringAsUnicode so that reads and writes made on different threads see each
     * other.
     */
    private static final Object syncLock = new Object();
    /**
     * Shared by all descriptors and true at start, so by default the stored types 30 and 4126 are
     * reported by getDataType as 31 and 4127.
     */
    private static boolean use8BitStringAsUnicode = true;
    /**
     * Data type
     *
     * @see #getDataType()
     */
    private final int dataType;
    /**
     * Canonical name
     */
    private final String canonicalName;
    /**
     * Name
     */
    private final String name;

    // Maps the kind prefix of a serialized descriptor to a switch index.
    private static final GuidTable typeNameLookup = new GuidTable(EncodingUtil.decode(new byte[]
            {}), EncodingUtil.decode(new byte[]
            {}), EncodingUtil.decode(new byte[]
            {}));

    /**
     * Read under the lock on every getDataType call, so a change made through the setter also
     * affects descriptors that already exist.
     */
    public static boolean getUse8BitStringAsUnicode() {
        synchronized (syncLock) {
            return use8BitStringAsUnicode;
        }
    }

    /**
     * Changes the flag for every descriptor in the process, and with it the string encoding that
     * serializeValueWithFormat chooses for types 30 and 4126.
     */
    public static void setUse8BitStringAsUnicode(boolean value) {
        synchronized (syncLock) {
            use8BitStringAsUnicode = value;
        }
    }

    /**
     * Parses a descriptor from its colon-separated text form.
     */
    public static PropertyDescriptor parse(String data) {
        // Fields by position: 0 is the kind, 2 the address, 3 the data type name and an optional 4
        // the property set GUID; nothing here reads position 1. Input with fewer than four fields
        // makes the read of args[3] fail with an index error.
        String[] args = StringHelper.split(data, ':');
        // A null kind is treated as an empty kind, which then goes through the same lookup as any
        // other.
        String name = (args[0] == null ? "" : args[0]);
        String address = args[2];

        // The data type is written as the name of a PropertyDataType constant and is stored as
        // that constant's numeric value.
        int dataType = (int) Enum.parse(TypeHelper.typeOf(PropertyDataType.class), args[3]);
        // A GUID is taken only when there are exactly five fields and the fifth is not empty; with
        // four fields, or an empty fifth, a copy of the empty GUID is used instead.
        Guid guid = (args.length == 5) && !StringHelper.isNullOrEmpty(args[4])
                ? new Guid(args[4])
                : Guid.EMPTY.Clone();

        PropertyDescriptor pd = null;

        // The kind is lowercased before the lookup, so its case in the text does not matter. Index
        // 0 builds a tag descriptor, 1 a LID descriptor and 2 a named one.
        switch (typeNameLookup.indexOf(StringHelper.toLower(name))) {
            // Tags (515 = hexadecimal number style)
            case 0: {
                // The lowercased address is parsed as an integer id in the number style given by
                // the second argument.
                int id = IntConverter.parse(StringHelper.replace(StringHelper.toLower(address), "", ""), 515);
                // Tag descriptors take no property set, so a GUID given in the text is ignored for
                // this kind.
                pd = new PidTagPropertyDescriptor(id, dataType);
                break;
            }
            // LIDs
            case 1: {
                // Parsed like a tag address but into a long, and paired with the parsed or empty
                // property set GUID.
                long lid = LongParser.parse(StringHelper.replace(StringHelper.toLower(address), "", ""), 515);
                pd = new PidLidPropertyDescriptor(lid, dataType, guid.Clone());
                break;
            }
            case 2:
                // Named properties keep the address text, untrimmed here, as their name; the
                // constructor trims it.
                pd = new PidNamePropertyDescriptor(address, dataType, guid.Clone());
                break;
            default:
                // Any kind that is not in the lookup ends parsing with the whole input text in the
                // message.
                throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", data);
        }
        // The newly built descriptor is passed to the known-property list's findOrGetCurrent, and
        // that call's result, not necessarily pd itself, is what the caller receives.
        return KnownPropertyList.getValues().findOrGetCurrent(pd);
    }

    /**
     * Package-private, so only classes in this package create descriptors. Both names are trimmed,
     * but a null name stays null rather than becoming empty.
     */
    PropertyDescriptor(String canonicalName, String name, int dataType) {
        this.canonicalName = (canonicalName == null) ? null : StringHelper.trim(canonicalName);
        this.name = (name == null) ? null : StringHelper.trim(name);
        this.dataType = dataType;
    }

    /**
     * Returns the stored type, except that while the shared flag is on 30 becomes 31 and 4126
     * becomes 4127. serializeValueWithFormat switches on this value, so with the flag on its 30
     * and 4126 branches are never reached.
     */
    public final int getDataType() {
        // 8-bit string types are reported as their Unicode counterparts when enabled.
        if (getUse8BitStringAsUnicode()) {
            if (dataType == 30)
                return 31;

            if (dataType == 4126)
                return 4127;
        }

        return dataType;
    }

    /**
     * Each listed code is 4096 plus a single-value type that the serializer also handles, e.g.
     * 4098 = 4096 + 2 and 4354 = 4096 + 258. The check reads the stored type, not getDataType, so
     * 4126 counts as multi-valued whatever the flag says.
     */
    public final boolean getMultipleValuesDataType() {
        return dataType == 4126
                || dataType == 4098
                || dataType == 4099
                || dataType == 4100
                || dataType == 4101
                || dataType == 4102
                || dataType == 4103
                || dataType == 4107
                || dataType == 4116
                || dataType == 4127
                || dataType == 4160
                || dataType == 4168
                || dataType == 4354;
    }

    public final String getCanonicalName() {
        return canonicalName;
    }

    public final String getName() {
        return name;
    }

    public abstract boolean equals(PropertyDescriptor other);

    /**
     * Null-aware comparison: two nulls are equal, exactly one null is not equal, and otherwise the
     * first operand decides.
     */
    public static boolean op_Equality(PropertyDescriptor pd1, PropertyDescriptor pd2) {
        PropertyDescriptor pd1Obj = (PropertyDescriptor) (pd1);
        PropertyDescriptor pd2Obj = (PropertyDescriptor) (pd2);

        // If both are null, return true.
        if (pd1Obj == null && pd2Obj == null) {
            return true;
        }

        // If one is null, but not both, return false.
        if (pd1Obj == null || pd2Obj == null) {
            return false;
        }

        // The cast to Object selects the equals(Object) overload, not the abstract
        // equals(PropertyDescriptor) declared above.
        return pd1Obj.equals((Object) pd2Obj);
    }

    public static boolean op_Inequality(PropertyDescriptor pd1, PropertyDescriptor pd2) {
        return !(op_Equality(pd1, pd2));
    }

    /**
     * Prefers the descriptor already held in KnownPropertyList for this id and type. An instance
     * made on a miss is not added to the list here, so repeated misses return distinct objects.
     */
    public static PidTagPropertyDescriptor getInstance(int id, int dataType) {
        PidTagPropertyDescriptor pd = KnownPropertyList.getValues().find(id, dataType);
        if (pd == null) {
            pd = new PidTagPropertyDescriptor(id, dataType);
        }

        return pd;
    }

    /**
     * Same lookup keyed by the full tag value, falling back to a new descriptor built from that
     * tag.
     */
    public static PidTagPropertyDescriptor getInstance(long tag) {
        PidTagPropertyDescriptor pd = KnownPropertyList.getValues().find(tag);
        if (pd == null) {
            pd = new PidTagPropertyDescriptor(tag);
        }

        return pd;
    }

    /**
     * Converts the UUID to the internal Guid form and defers to findOrCreateLid.
     */
    public static PidLidPropertyDescriptor getInstance(long lid, int dataType, UUID propertySetGuid) {
        return findOrCreateLid(lid, dataType, Guid.fromUUID(propertySetGuid));
    }

    /**
     * Looks up by LID, type and property set. On a miss it builds a new descriptor, not registered
     * in the list, from a clone of the GUID.
     */
    static PidLidPropertyDescriptor findOrCreateLid(long lid, int dataType, Guid propertySetGuid) {
        PidLidPropertyDescriptor pd = KnownPropertyList.getValues().findLid(lid, dataType, propertySetGuid.Clone());
        if (pd == null) {
            pd = new PidLidPropertyDescriptor(lid, dataType, propertySetGuid.Clone());
        }

        return pd;
    }

    /**
     * Converts the UUID to the internal Guid form and defers to findOrCreateName.
     */
    public static PidNamePropertyDescriptor getInstance(String name, int dataType, UUID propertySetGuid) {
        return findOrCreateName(name, dataType, Guid.fromUUID(propertySetGuid));
    }

    /**
     * Named counterpart of findOrCreateLid: looks up by name, type and property set, otherwise
     * returns a new descriptor that is not registered.
     */
    static PidNamePropertyDescriptor findOrCreateName(String name, int dataType, Guid propertySetGuid) {
        PidNamePropertyDescriptor pd = KnownPropertyList.getValues().findName(name, dataType, propertySetGuid.Clone());
        if (pd == null) {
            pd = new PidNamePropertyDescriptor(name, dataType, propertySetGuid.Clone());
        }

        return pd;
    }

    /**
     * A named property whose name id parses as a number becomes a LID descriptor, and any other
     * name id becomes a string-named one. Properties that are not named are resolved through their
     * tag alone.
     */
    public static PropertyDescriptor getInstance(MapiProperty prop) {
        MapiNamedProperty namedProp = TypeHelper.castOrNull(prop, MapiNamedProperty.class);

        if (namedProp != null) {
            String nameId = namedProp.getNameId();
            long[] lidRef = new long[]
                    {0L};
            // lidRef works as an out-parameter, and its value is used only when parsing succeeds.
            boolean isLid = LongParser.tryParse(
                    nameId, 515,
                    CultureInfo2.getInvariantCulture(), lidRef
            );

            long lid = lidRef[0];
            // The property set is the same for both outcomes, so it is read once before the
            // branch.
            Guid propertySetGuid = namedProp.getPropertySetGuid().Clone();
            // The data type is the low 16 bits of the tag, e.g. tag 0x8001001F gives 0x001F, that
            // is 31.
            int dataType = (int) (namedProp.getTag() & 0xffffL);

            if (isLid) {
                return findOrCreateLid(lid, dataType, propertySetGuid.Clone());
            } else {
                // 'nameId' is a string.
                return findOrCreateName(nameId, dataType, propertySetGuid.Clone());
            }
        } else {
            // Non-named properties take the tag overload, which reads both id and type from the
            // tag.
            return getInstance(prop.getTag());
        }
    }

    /**
     * Always throws, and callers still write a break after the call because the compiler cannot
     * see that. The message names the value's runtime type, or only says the type is unsupported
     * when the value is null.
     */
    static void throwUnsupportedType(Object obj) {
        if (obj == null)
            throw new AsposeNotSupportedException("Unsupported type");

        throw new AsposeNotSupportedException("Unsupported type: '{0}'",
                ObjectHelper.getType(obj).toString());
    }

    /**
     * The order of checks matters: null gives an empty array and any byte array is returned
     * unchanged for every data type, before custom serializers or enum mapping are consulted.
     * format is only used to parse date strings for types 7, 64, 4103 and 4160. The 258 branch
     * returns directly, and every other branch fills buf.
     */
    static byte[] serializeValueWithFormat(PropertyDescriptor pd, Object value, DateTimeFormatInfo format) {
        // Default encoding, used for 8-bit strings, for 4126 string lists and as the last fallback
        // for type 258 strings.
        TextEncoding e = TextEncoding.getDefault();

        ArgumentValidator.checkNotNull(pd, "");

        byte[] buf = null;
        // Returning here means the branches below, and the isIterableValue checks they call, never
        // see null.
        if (value == null) {

            return new byte[]
                    {};
        }

        if (value instanceof byte[]) {
            return (byte[]) value;
        }

        // Custom serializers registered for this property:
        Dictionary custom = null;
        // Per-descriptor serializers keyed by value type; only the String entry is read, and only
        // in the 258 branch.
        if (KnownPropertyList.serializers.containsKey(pd)) {
            custom = KnownPropertyList.serializers.get_Item(pd);
        }

        // Enum names are converted to their numeric values:
        if (value instanceof String && KnownPropertyList.enumTypes.containsKey(pd)) {
            EnumType enumType = KnownPropertyList.enumTypes.get_Item(pd);
            // For multi-valued types the string is split on commas and each trimmed part is parsed
            // on its own. For "A, B, x" where only A and B are names, the list holds two numbers.
            // If no part parses, the list is empty and the list writers then throw for an empty
            // value.
            if (pd.getMultipleValuesDataType()) {
                List<Integer> values = new List<Integer>();

                for (String part :
                        StringHelper.split((value) != null ? (String) value : "", ',')) {
                    int v = 0;
                    // Parts that are not enum names are skipped.
                    try {
                        v = (int) Enum.parse(enumType, StringHelper.trim(part), true);
                        values.addItem(v);
                    } catch (RuntimeException e2) {
                    }
                }

                // value becomes a List of Integer, which the list branches accept as an Iterable.
                value = values;
            } else {
                // The value stays a string if it is not an enum name.
                try {
                    // A single name becomes its boxed int. On failure value stays the original
                    // string and the type branch decides what to do with it.
                    value = (int) Enum.parse(enumType, (String) value, true);
                } catch (RuntimeException e3) {
                }
            }
        }

        // Dispatches on the reported type, so with the 8-bit flag on, a type-30 descriptor is
        // written as Unicode.
        switch (pd.getDataType()) {
            case 1:
                // This type carries no value bytes, so whatever value was passed is dropped.
                buf = new byte[]
                        {};
                break;
            case 2:
                // Converted through a long and then cut to 16 bits, so 70000 becomes 4464 (70000 -
                // 65536).
                buf = BitConverter.getBytesInt16((short) (int) ValueConverter.toInt64(value));
                break;
            case 3:
            case 10:
                // Both codes are written as 32 bits after the same cut from a long.
                buf = BitConverter.getBytesInt32((int) ValueConverter.toInt64(value));
                break;
            case 4:
                buf = BitConverter.getBytesSingle(ValueConverter.toSingle(value));
                break;
            case 5:
                buf = BitConverter.getBytesDouble(ValueConverter.toDouble(value));
                break;
            // For example 12.34 is written as the integer 123400 in eight bytes.
            case 6: {
                // Currency is stored as a 64-bit integer scaled by 10000.
                buf = BitConverter.getBytesInt64(TypeHelper.toLong(DecimalHelper.multiply(ValueConverter.toDecimal(value)
                        .Clone(), TypeHelper.toDecimal(Integer.valueOf(10000), 9)), 15));
                break;
            }
            case 7: {
                // Stored as an OLE automation date.
                DateTime dt = new DateTime();
                double val = 0;

                if (value instanceof DateTime) {
                    ((DateTime) value).CloneTo(dt);
                    val = OADate.toOADate(dt.Clone());
                } else if (value instanceof String) {
                    String valueStr = (String) value;
                    double[] valm = new double[]
                            {0.0};
                    DoubleParser.tryParse(valueStr, valm);
                    boolean tryParseResult = DoubleParser.tryParse(valueStr, valm);
                    val = valm[0];

                    if (!tryParseResult) {
                        if (format != null) {
                            DateTime[] valRef = new DateTime[]
                                    {dt};
                            boolean result = DateTime.tryParse(valueStr, format, 0, valRef);
                            valRef[0].CloneTo(dt);

                            if (result) {
                                val = OADate.toOADate(dt.Clone());
                            } else {
                                // The holder is pointed back at dt before the second attempt, so
                                // the fallback parse writes into the same object the first one
                                // used.
                                valRef[0] = dt;
                                boolean fallbackResult = DateTime.tryParse(valueStr, valRef);
                                valRef[0].CloneTo(dt);
                                if (fallbackResult) {
                                    val = OADate.toOADate(dt.Clone());
                                } else {
                                    throwUnsupportedType(value);
                                }
                            }
                        } else {
                            DateTime[] valRef = new DateTime[]
                                    {dt};
                            boolean result = DateTime.tryParse(valueStr, valRef);
                            valRef[0].CloneTo(dt);
                            if (result) {
                                val = OADate.toOADate(dt.Clone());
                            } else {
                                throwUnsupportedType(value);
                            }
                        }
                    }
                } else {
                    val = ValueConverter.toDouble(value);
                }

                buf = BitConverter.getBytesDouble(val);
                break;
            }
            // Strings equal to "True" or "False" under the given comparison mode are parsed as
            // booleans and written in eight bytes. Other strings are converted as numbers, also in
            // eight bytes. Non-strings are made boolean and written in two bytes holding the low
            // byte of its int form.
            case 11: {
                if (value instanceof String) {
                    final String valueStr = (String) value;
                    if (StringHelper.equals(valueStr, "True", (short) 5) ||
                            StringHelper.equals(valueStr, "False", (short) 5))
                        buf = BitConverter.getBytesInt64(ValueConverter.toInt64(ValueConverter
                                .toDecimal(Boolean.valueOf(BooleanFormatter.parse(valueStr)))));
                    else
                        buf = BitConverter.getBytesInt64(ValueConverter.toInt64(value));
                } else
                    buf = BitConverter.getBytesInt16((short) (0x00ff & ValueConverter.toInt32(Boolean.valueOf(ValueConverter.toBoolean(
                            value)))));
                break;
            }
            // Written as eight bytes converted from a long.
            case 20:
                buf = BitConverter.getBytesInt64(ValueConverter.toInt64(value));
                break;
            case 30:
            case 31:
                // Any value is turned into text with toString, so the number 5 becomes "5". Type
                // 31 uses Unicode and type 30 the default encoding. No terminator is added, unlike
                // in the multi-valued string writer.
                buf = (pd.getDataType() == 31 ? TextEncoding.getUnicode() : e).getBytes(value.toString());
                break;
            // A Long is taken as a raw FILETIME count. A string is first tried as a long and only
            // then parsed as a date, with format first when one is given. A DateTime is converted
            // through toFileTimeOrZero, so dates outside the FILETIME range give 0. Other values
            // go through toInt64.
            case 64: {
                // Stored as a FILETIME; ticks of 1601-01-01 with unspecified kind are written as zero.
                long val = 0;
                DateTime dt = new DateTime();

                if (value instanceof DateTime) {
                    ((DateTime) value).CloneTo(dt);
                    val = (dt.getTicks() == 504911232000000000L && dt.getKind() == 0L)
                            ? 0L
                            : toFileTimeOrZero(dt);
                } else if (value instanceof Long) {
                    val = (long) value;
                } else if (value instanceof String) {
                    String valueStr = (String) value;
                    long[] valm = new long[]
                            {0L};
                    // A numeric string such as "0" is used directly as the count, with no date
                    // parsing.
                    boolean tryParseResult = LongParser.tryParse(valueStr, valm);
                    val = valm[0];
                    if (!tryParseResult) {
                        if (format != null) {
                            DateTime[] valRef = new DateTime[]
                                    {dt};
                            boolean result = DateTime.tryParse(valueStr, format, 0, valRef);
                            valRef[0].CloneTo(dt);

                            if (result) {
                                val = (dt.getTicks() == 504911232000000000L && dt.getKind() == 0L)
                                        ? 0L
                                        : toFileTimeOrZero(dt);
                            } else {
                                valRef[0] = dt;
                                boolean fallbackResult = DateTime.tryParse(valueStr, valRef);
                                valRef[0].CloneTo(dt);
                                if (fallbackResult) {
                                    val = (dt.getTicks() == 504911232000000000L && dt.getKind() == 0L)
                                            ? 0L
                                            : toFileTimeOrZero(dt);
                                } else {
                                    throwUnsupportedType(value);
                                }
                            }
                        } else {
                            DateTime[] valRef = new DateTime[]
                                    {dt};
                            boolean result = DateTime.tryParse(valueStr, valRef);
                            valRef[0].CloneTo(dt);
                            if (result) {
                                val = (dt.getTicks() == 504911232000000000L && dt.getKind() == 0L)
                                        ? 0L
                                        : toFileTimeOrZero(dt);
                            } else {
                                throwUnsupportedType(value);
                            }
                        }
                    }
                } else {
                    val = ValueConverter.toInt64(value);
                }

                buf = BitConverter.getBytesInt64(val);
                break;
            }
            // Accepts a GUID string or a Guid value and writes its byte form; any other value
            // throws.
            case 72:
                if (value instanceof String) {
                    buf = new Guid((String) value).toByteArray();
                    break;
                }
                if (value instanceof Guid) {
                    buf = ((Guid) value).toByteArray();
                    break;
                }
                throwUnsupportedType(value);
                break;
            // Only strings are accepted. Each step runs only if the one before it throws: a
            // registered String serializer, then ValueConverter.toByteArray, then StringParser,
            // and finally the raw text in the default encoding.
            case 258:
                if (value instanceof String) {
                    String valueStr = (String) value;
                    if ((custom != null) && custom.containsKey(TypeHelper.typeOf(String.class))) {
                        try {
                            return ((Serializer) custom.get_Item(TypeHelper.typeOf(String.class)))
                                    .serialize(valueStr);
                        } catch (RuntimeException e2) {
                        }
                    }

                    try {
                        return ValueConverter.toByteArray(valueStr);
                    } catch (RuntimeException e2) {
                        try {
                            return new StringParser().parse(valueStr);
                        } catch (RuntimeException e1) {
                            return e.getBytes(valueStr);
                        }
                    }
                }
                throwUnsupportedType(value);
                break;

            // Each list branch first checks that the value is an array or an Iterable, so a single
            // scalar throws as unsupported.
            case 4098:
                if (!isIterableValue(value))
                    throwUnsupportedType(
                            value);

                // Two bytes per element, with no count prefix.
                buf = int16ListBytes(asIterable(value));
                break;
            case 4099:
                if (!isIterableValue(value))
                    throwUnsupportedType(
                            value);

                // Four bytes per element, with no count prefix.
                buf = int32ListBytes(asIterable(value));
                break;
            case 4100:
                if (!isIterableValue(value))
                    throwUnsupportedType(
                            value);

                // Four bytes per element after conversion to float.
                buf = floatListBytes(asIterable(value));
                break;
            case 4101:
                if (!isIterableValue(value))
                    throwUnsupportedType(
                            value);

                // Eight bytes per element after conversion to double.
                buf = doubleListBytes(asIterable(value));
                break;
            case 4102:
                if (!isIterableValue(value))
                    throwUnsupportedType(
                            value);

                // Eight bytes per element, each scaled by 10000.
                buf = currencyListBytes(asIterable(value));
                break;
            case 4103:
                if (!isIterableValue(value))
                    throwUnsupportedType(
                            value);

                // format is passed on so that date strings in the list can be parsed with it.
                buf = oleDateListBytes(format, asIterable(value));
                break;
            case 4107:
                if (!isIterableValue(value))
                    throwUnsupportedType(
                            value);

                // Two bytes per element, the same width as a single non-string boolean.
                buf = booleanListBytes(asIterable(value));
                break;
            case 4116:
                if (!isIterableValue(value))
                    throwUnsupportedType(
                            value);

                buf = int64ListBytes(asIterable(value));
                break;
            // String lists do their own array-or-Iterable check. 4127 uses Unicode and 4126 the
            // default encoding, and 4126 is only reached while the shared flag is off.
            case 4126:
            case 4127:
                buf = serializeStringValues(pd.getDataType() == 4127 ? TextEncoding
                        .getUnicode() : e, value);
                break;
            case 4160:
                if (!isIterableValue(value))
                    throwUnsupportedType(
                            value);

                // format is passed on for date strings, as for 4103.
                buf = fileTimeListBytes(format, asIterable(value));
                break;
            case 4168:
                if (!isIterableValue(value))
                    throwUnsupportedType(
                            value);

                buf = guidListBytes(asIterable(value));
                break;
            case 4354:
                // Accepts lists of byte arrays, or of strings converted to binary, written in the
                // counted, length-prefixed layout of joinBinaryValues.
                buf = toMultiValueBytes(value);
                break;
            default:
                throwUnsupportedType(value);
                break;
        }

        return buf;
    }

    /**
     * Expects a non-null value. A String is neither an array nor an Iterable, so a single string
     * returns false.
     */
    private static boolean isIterableValue(Object o) {
        if (o.getClass().isArray())
            return true;

        if (o instanceof java.lang.Iterable)
            return true;

        return false;
    }

    /**
     * Arrays, primitive ones included, are wrapped by ArrayIterables; any other value must already
     * be an Iterable or the cast fails, so call this only after isIterableValue.
     */
    private static Iterable<?> asIterable(Object o) {
        if (o.getClass().isArray())
            return ArrayIterables.fromArray(o);

        return (Iterable<?>) o;
    }

    /**
     * With no format, date strings are parsed with the default rules only.
     */
    static byte[] serializeValue(PropertyDescriptor pd, Object serializedValue) {
        return serializeValueWithFormat(pd, serializedValue, (DateTimeFormatInfo) null);
    }

    /**
     * Encodes a value using this descriptor's own type and no date format.
     */
    final byte[] toBytes(Object serializedValue) {
        return serializeValue(this, serializedValue);
    }

    static byte[] int32ToBytes(int value) {
        return BitConverter.getBytesInt32(value);
    }

    /**
     * The first element decides the kind of the whole list: byte arrays are joined as they are,
     * and strings are each converted with ValueConverter.toByteArray. An empty list, or one whose
     * first element is of another type, throws as unsupported.
     */
    static byte[] toMultiValueBytes(Object value) {
        if (!isIterableValue(value)) {
            throwUnsupportedType(value);
        }

        Iterable<?> iterable = asIterable(value);

        boolean multiBinary = false;
        boolean multiString = false;

        Iterator<?> iterator = iterable.iterator();
        if (iterator.hasNext()) {
            Object firstItem = iterator.next();
            multiBinary = firstItem instanceof byte[];
            multiString = firstItem instanceof String;
        }

        if (multiBinary) {
            // The cast is unchecked, so all later elements are assumed to be byte arrays as well.
            Iterable<byte[]> multiBinaryValue = (Iterable<byte[]>) iterable;
            return joinBinaryValues(multiBinaryValue);
        }

        List<byte[]> output = new List<byte[]>();

        if (multiString) {
            // treat as strings
            for (String s : (Iterable<String>) iterable) {
                try {
                    final byte[] item = ValueConverter.toByteArray(s);
                    output.addItem(item);
                } catch (RuntimeException e) {
                    // A string that cannot be converted stops the whole list, with that string's
                    // text in the message.
                    throw new AsposeException("Wrong format: '{0}'", s);
                }
            }
        } else {
            throwUnsupportedType(value);
        }

        return joinBinaryValues(output);
    }

    /**
     * Layout: a 4-byte count, four zero bytes, then for each value a 4-byte length followed by its
     * bytes. Two values of 1 and 2 bytes give 4 + 4 + (4 + 1) + (4 + 2) = 19 bytes.
     */
    static byte[] joinBinaryValues(Iterable<byte[]> multiBinary) {
        if (multiBinary == null)
            throw new AsposeException("Value MUST NOT be zero length or empty.");

        List<byte[]> values = new List<byte[]>();
        // Copied into a list first so the count is known before anything is written and the source
        // is walked only once.
        for (byte[] item : multiBinary) {
            values.add(item);
        }

        if (values.size() == 0)
            throw new AsposeException("Value MUST NOT be zero length or empty.");

        List<byte[]> outputChunks = new List<byte[]>();

        final byte[] buf2 = int32ToBytes(values.size());
        outputChunks.addItem(buf2);

        // Four bytes of zeros sit between the count and the first entry.
        byte[] buf4 = new byte[4];
        Array.boxing(buf4).initialize();
        outputChunks.addItem(buf4);

        for (byte[] temp : values) {
            final byte[] buf3 = BitConverter.getBytesInt32(temp.length);
            outputChunks.addItem(buf3);
            outputChunks.addItem(temp);
        }

        return ByteArrays.concat(outputChunks.toArray(new byte[0][0]));
    }

    /**
     * Rejects scalars, then treats the elements of the array or Iterable as strings.
     */
    static byte[] serializeStringValues(TextEncoding e, Object serializedValues) {
        if (!isIterableValue(serializedValues))
            throwUnsupportedType(serializedValues);

        return serializeStringIterable(e, (Iterable<String>) asIterable(serializedValues));
    }

    /**
     * Layout: a 4-byte count, then each string's encoded bytes with no length prefix, so a reader
     * must rely on the terminating NULs. A null or empty source throws.
     */
    static byte[] serializeStringIterable(TextEncoding e, Iterable<String> serializedValues) {
        if (serializedValues == null)
            throw new AsposeException(
                    "Value MUST NOT be zero length or empty.");

        List<String> values = new List<String>();
        for (String str : serializedValues) {
            values.add(str);
        }

        if (values.size() == 0)
            throw new AsposeException(
                    "Value MUST NOT be zero length or empty.");

        List<byte[]> outputChunks = new List<byte[]>();

        final byte[] buf2 = int32ToBytes(values.size());
        outputChunks.addItem(buf2);

        // Trailing NULs are stripped first, so "ab" and "ab\0\0" both become a, b, NUL before
        // encoding.
        for (String temp : values) {
            // Each string ends with exactly one NUL character.
            final byte[] buf3 = e.getBytes(StringHelper
                    .concat(new Object[]{StringHelper.trimEnd(temp, new char[]{'\0'}), Character.valueOf('\0')}));
            outputChunks.addItem(buf3);
        }

        return ByteArrays.concat(outputChunks.toArray(new byte[0][0]));
    }

    /**
     * All the list writers below share this shape: null or empty input throws, each element is
     * written at a fixed width with no count prefix, and a failure on any element is rethrown as a
     * wrong-format error naming that element. The emptiness check opens its own iterator, so the
     * value must be iterable more than once.
     */
    static byte[] currencyListBytes(Iterable<?> value) {
        if ((value == null) ||
                (!value.iterator().hasNext()))
            throw new AsposeException(
                    "Value MUST NOT be zero length or empty.");

        List<byte[]> outputChunks = new List<byte[]>();
        // Each element is scaled by 10000 into eight bytes, e.g. 0.5 becomes 5000.
        for (final Object temp : value) {
            try {
                final byte[] buf2 = BitConverter
                        .getBytesInt64(TypeHelper.toLong(DecimalHelper.multiply(ValueConverter
                                .toDecimal(temp)
                                .Clone(), TypeHelper.toDecimal(Integer.valueOf(10000), 9)),
                                15));
                outputChunks.addItem(buf2);
            } catch (RuntimeException e) {
                throw new AsposeException("Wrong format: '{0}'", temp);
            }
        }

        return ByteArrays.concat(outputChunks.toArray(new byte[0][0]));
    }

    /**
     * Four bytes per element after conversion with toSingle.
     */
    static byte[] floatListBytes(Iterable<?> value) {
        if ((value == null) ||
                (!value.iterator().hasNext()))
        {
            throw new AsposeException("Value MUST NOT be zero length or empty.");
        }

        List<byte[]> outputChunks = new List<byte[]>();

        for (final Object par : value) {
            try {
                final byte[] buf2 = BitConverter.getBytesSingle(ValueConverter.toSingle(par));
                outputChunks.addItem(buf2);

            } catch (RuntimeException e) {
                throw new AsposeException("Wrong format: '{0}'", par);
            }
        }

        return ByteArrays.concat(outputChunks.toArray(new byte[0][0]));
    }

    static byte[] doubleListBytes(Iterable<?> value) {
        if ((value == null) ||
                (!value.iterator().hasNext()))
        {
            throw new AsposeException(
                    "Value MUST NOT be zero length or empty.");
        }

        List<byte[]> outputChunks = new List<byte[]>();

        for (final Object par : value) {
            try {
                final byte[] buf2 = BitConverter.getBytesDouble(ValueConverter.toDouble(par));
                outputChunks.addItem(buf2);

            } catch (RuntimeException e) {
                throw new AsposeException("Wrong format: '{0}'", par);
            }
        }

        return ByteArrays.concat(outputChunks.toArray(new byte[0][0]));
    }

    /**
     * Two bytes per element; out-of-range input is left to toInt16 to handle.
     */
    static byte[] int16ListBytes(Iterable<?> value) {
        if ((value == null) ||
                (!value.iterator().hasNext()))
        {
            throw new AsposeException(
                    "Value MUST NOT be zero length or empty.");
        }

        List<byte[]> outputChunks = new List<byte[]>();

        for (final Object par : value) {
            try {
                final byte[] buf2 = BitConverter.getBytesInt16(ValueConverter.toInt16(par));
                outputChunks.addItem(buf2);
            } catch (RuntimeException e) {
                throw new AsposeException("Wrong format: '{0}'", par);
            }
        }

        return ByteArrays.concat(outputChunks.toArray(new byte[0][0]));
    }

    /**
     * Four bytes per element after conversion with toInt32.
     */
    static byte[] int32ListBytes(Iterable<?> value) {
        if ((value == null) ||
                (!value.iterator().hasNext()))
        {
            throw new AsposeException(
                    "Value MUST NOT be zero length or empty.");
        }

        List<byte[]> outputChunks = new List<byte[]>();

        for (final Object par : value) {
            try {
                final byte[] buf2 = BitConverter.getBytesInt32(ValueConverter.toInt32(par));
                outputChunks.addItem(buf2);

            } catch (RuntimeException e) {
                throw new AsposeException("Wrong format: '{0}'", par);
            }
        }

        return ByteArrays.concat(outputChunks.toArray(new byte[0][0]));
    }

    /**
     * Eight bytes per element after conversion with toInt64.
     */
    static byte[] int64ListBytes(Iterable<?> value) {
        if ((value == null) ||
                (!value.iterator().hasNext()))
        {
            throw new AsposeException(
                    "Value MUST NOT be zero length or empty.");
        }

        List<byte[]> outputChunks = new List<byte[]>();

        for (final Object par : value) {
            try {
                final byte[] buf2 = BitConverter.getBytesInt64(ValueConverter.toInt64(par));
                outputChunks.addItem(buf2);
            } catch (RuntimeException e) {
                throw new AsposeException("Wrong format: '{0}'", par);
            }
        }

        return ByteArrays.concat(outputChunks.toArray(new byte[0][0]));
    }

    /**
     * Two bytes per element: each element is made boolean and the low byte of its int form is
     * written, unlike the single-value string path, which writes eight bytes.
     */
    static byte[] booleanListBytes(Iterable<?> value) {
        if ((value == null) ||
                (!value.iterator().hasNext()))
        {
            throw new AsposeException(
                    "Value MUST NOT be zero length or empty.");
        }

        List<byte[]> outputChunks = new List<byte[]>();

        for (final Object par : value) {
            try {
                final byte[] buf2 = BitConverter
                        .getBytesInt16((short) (0x00ff & ValueConverter
                                .toInt32(Boolean.valueOf(ValueConverter.toBoolean(
                                        par)))));
                outputChunks.addItem(buf2);
            } catch (RuntimeException e) {
                throw new AsposeException("Wrong format: '{0}'", par);
            }
        }

        return ByteArrays.concat(outputChunks.toArray(new byte[0][0]));
    }

    /**
     * Elements may be GUID strings, Guid values or byte arrays, and each is written in its byte
     * form. For any other element type, the unsupported error names the type of the whole list
     * rather than the element.
     */
    static byte[] guidListBytes(Iterable<?> value) {
        if ((value == null) ||
                (!value.iterator().hasNext()))
        {
            throw new AsposeException(
                    "Value MUST NOT be zero length or empty.");
        }

        List<byte[]> outputChunks = new List<byte[]>();

        for (final Object par : value) {
            try {
                Guid par3 = Guid.EMPTY.Clone();
                if (par instanceof String) {
                    par3 = new Guid((String) par);
                } else if (par instanceof Guid) {
                    ((Guid) par).CloneTo(par3);
                } else if (par instanceof byte[]) {
                    par3 = new Guid((byte[]) par);
                } else {
                    throwUnsupportedType((Object) value);
                }

                final byte[] buf2 = par3.toByteArray();
                outputChunks.addItem(buf2);

            } catch (RuntimeException e) {
                throw new AsposeException("Wrong format: '{0}'", par);
            }
        }

        return ByteArrays.concat(outputChunks.toArray(new byte[0][0]));
    }

    /**
     * Each element follows the same rules as the single FILETIME branch: a DateTime goes through
     * toFileTimeOrZero, a Long is used as it is, a string is tried as a long and then as a date,
     * and anything else goes through toInt64. Each element takes eight bytes.
     */
    static byte[] fileTimeListBytes(DateTimeFormatInfo format, Iterable<?> value) {
        if ((value == null) ||
                (!value.iterator().hasNext()))
        {
            throw new AsposeException(
                    "Value MUST NOT be zero length or empty.");
        }

        List<byte[]> outputChunks = new List<byte[]>();
        for (final Object par : value) {
            // Ticks of 1601-01-01 with unspecified kind are written as FILETIME zero.
            try {
                long val = 0;
                DateTime dt = new DateTime();

                if (par instanceof DateTime) {
                    ((DateTime) par).CloneTo(dt);
                    val = (dt.getTicks() == 504911232000000000L && dt.getKind() == 0L)
                            ? 0L
                            : toFileTimeOrZero(dt);
                } else {
                    if (par instanceof Long) {
                        val = (long) par;
                    } else {
                        if (par instanceof String) {
                            String valueStr = (String) par;
                            long[] valm = new long[]
                                    {0L};
                            boolean tryParseResult = LongParser.tryParse(valueStr, valm);
                            val = valm[0];
                            if (!tryParseResult) {
                                if (format != null) {
                                    DateTime[] valRef = new DateTime[]
                                            {dt};
                                    boolean result = DateTime.tryParse(valueStr, format, 0, valRef);
                                    valRef[0].CloneTo(dt);

                                    if (result) {
                                        val = (dt.getTicks() == 504911232000000000L && dt.getKind() == 0L)
                                                ? 0L
                                                : toFileTimeOrZero(dt);
                                    } else {
                                        valRef[0] = dt;
                                        boolean fallbackResult = DateTime.tryParse(valueStr, valRef);
                                        valRef[0].CloneTo(dt);
                                        if (fallbackResult) {
                                            val = (dt.getTicks() == 504911232000000000L && dt.getKind() == 0L)
                                                    ? 0L
                                                    : toFileTimeOrZero(dt);
                                        } else {
                                            throwUnsupportedType(par);
                                        }
                                    }
                                } else {
                                    DateTime[] valRef = new DateTime[]
                                            {dt};
                                    boolean result = DateTime.tryParse(valueStr, valRef);
                                    valRef[0].CloneTo(dt);
                                    if (result) {
                                        val = (dt.getTicks() == 504911232000000000L && dt.getKind() == 0L)
                                                ? 0L
                                                : toFileTimeOrZero(dt);
                                    } else {
                                        throwUnsupportedType(par);
                                    }
                                }
                            }
                        } else {
                            val = ValueConverter.toInt64(par);
                        }
                    }
                }

                final byte[] buf2 = BitConverter.getBytesInt64(val);
                outputChunks.addItem(buf2);

            } catch (RuntimeException e) {
                throw new AsposeException("Wrong format: '{0}'", par);
            }
        }

        return ByteArrays.concat(outputChunks.toArray(new byte[0][0]));
    }

    /**
     * Dates that a FILETIME cannot hold, such as ones before its 1601 start, become 0 instead of
     * throwing.
     */
    private static long toFileTimeOrZero(DateTime dt) {
        try {
            return dt.toFileTime();
        } catch (ArgumentOutOfRangeException e) {
            return 0;
        }
    }

    /**
     * Each element follows the same rules as the single OLE date branch, eight bytes each; numeric
     * strings are used as date numbers without date parsing.
     */
    static byte[] oleDateListBytes(DateTimeFormatInfo format, Iterable<?> value) {
        if ((value == null) ||
                (!value.iterator().hasNext()))
        {
            throw new AsposeException(
                    "Value MUST NOT be zero length or empty.");
        }

        List<byte[]> outputChunks = new List<byte[]>();

        for (final Object par : value) {
            try {
                DateTime dt = new DateTime();
                double val = 0;

                if (par instanceof DateTime) {
                    ((DateTime) par).CloneTo(dt);
                    val = OADate.toOADate(dt.Clone());
                } else {
                    if (par instanceof String) {
                        String valueStr = (String) par;
                        double[] valm = new double[]
                                {0.0};
                        DoubleParser.tryParse(valueStr, valm);
                        boolean tryParseResult = DoubleParser.tryParse(valueStr, valm);
                        val = valm[0];

                        if (!tryParseResult) {
                            if (format != null) {
                                DateTime[] valRef = new DateTime[]
                                        {dt};
                                boolean result = DateTime.tryParse(valueStr, format, 0, valRef);
                                valRef[0].CloneTo(dt);

                                if (result) {
                                    val = OADate.toOADate(dt.Clone());
                                } else {
                                    valRef[0] = dt;
                                    boolean fallbackResult = DateTime.tryParse(valueStr, valRef);
                                    valRef[0].CloneTo(dt);
                                    if (fallbackResult) {
                                        val = OADate.toOADate(dt.Clone());
                                    } else {
                                        throwUnsupportedType(par);
                                    }
                                }
                            } else {
                                DateTime[] valRef = new DateTime[]
                                        {dt};
                                boolean result = DateTime.tryParse(valueStr, valRef);
                                valRef[0].CloneTo(dt);
                                if (result) {
                                    val = OADate.toOADate(dt.Clone());
                                } else {
                                    throwUnsupportedType(par);
                                }
                            }
                        }
                    } else {
                        val = ValueConverter.toDouble(par);
                    }
                }

                final byte[] buf2 = BitConverter.getBytesDouble(val);
                outputChunks.addItem(buf2);
            } catch (RuntimeException e) {
                throw new AsposeException("Wrong format: '{0}'", par);
            }
        }

        return ByteArrays.concat(outputChunks.toArray(new byte[0][0]));
    }
}
