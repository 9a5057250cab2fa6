/*
 * Describes a property by a raw type code plus canonical and display names, and turns descriptor
 * strings, numeric tags, named-property records and plain values into descriptors or byte arrays.
 * parse builds a descriptor and then returns whatever KnownPropertyList.findOrGetCurrent gives
 * back. The getInstance overloads construct a new Pid*PropertyDescriptor only when the
 * KnownPropertyList lookup returns null. toBytes chooses its encoding from getDataType(), which
 * depends on the static use8BitStringAsUnicode flag guarded by LOCK. Multi-valued codes go to the
 * to*Bytes helpers, which join per-item encodings with EntryIdCodec.concat and reject null or
 * empty input with AsposeException.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.l;
import com.belvovio.parser.internal.c.a.e.i.b.F;
import com.belvovio.parser.internal.c.a.e.i.b.K;
import com.belvovio.parser.internal.c.a.e.i.b.Q;
import com.belvovio.parser.internal.c.a.e.i.b.S;
import com.belvovio.parser.internal.c.a.e.i.b.W;
import com.belvovio.parser.internal.c.a.e.i.b.ab;
import com.belvovio.parser.internal.c.a.e.i.b.g;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.b.t;
import com.belvovio.parser.internal.c.a.e.i.ht.b;
import com.belvovio.parser.internal.c.a.e.i.ht.e;
import com.belvovio.parser.internal.c.a.e.i.m.d;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.a_2;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;
import com.belvovio.parser.internal.c.a.e.s.exceptions.f;
import com.belvovio.parser.internal.c.a.e.s.j;

import java.util.UUID;

/**
 * Subclasses provide equals(PropertyDescriptor) and the concrete identity; this base holds the
 * type code and both names, which cannot change after construction.
 */
public abstract class PropertyDescriptor {

    /**
     * Static, so one monitor serves every descriptor; it guards only use8BitStringAsUnicode.
     */
    private static final Object LOCK = new Object();
    /**
     * The code exactly as given to the constructor; getDataType() may report a different code,
     * while getMultipleValuesDataType() reads this raw value.
     */
    private final int dataType;
    private final String canonicalName;
    private final String name;

    /**
     * Package-private, so descriptors are created only inside this package. A non-null name is
     * stored after passing through r.b, and a null name stays null.
     */
    PropertyDescriptor(String canonicalName, String name, int type) {
        this.canonicalName = canonicalName == null ? null : r.b(canonicalName);
        this.name = name == null ? null : r.b(name);
        this.dataType = type;
    }

    /**
     * Static and mutable. Changing it alters getDataType() for every descriptor at once, including
     * ones already held by KnownPropertyList, and so changes which encoder toBytes uses.
     */
    private static boolean use8BitStringAsUnicode = true;

    /**
     * The read happens under LOCK, so a value set by another thread through the setter is seen
     * here.
     */
    public static boolean getUse8BitStringAsUnicode() {
        synchronized (LOCK) {
            return use8BitStringAsUnicode;
        }
    }

    /**
     * The write also happens under LOCK. It takes effect for all later getDataType() and toBytes
     * calls in the process.
     */
    public static void setUse8BitStringAsUnicode(boolean value) {
        synchronized (LOCK) {
            use8BitStringAsUnicode = value;
        }
    }

    /**
     * The input is split on ':' by r.a. Indexes 0, 2 and 3 of the result are always read; index 4
     * is read only when there are exactly five elements; index 1 is never read.
     */
    public static PropertyDescriptor parse(String data) {
        String[] parts = r.a(data, ':');
        String kindName = parts[0];
        // A null kind is turned into an empty string so the kindNames lookup below gets a value.
        // If that value matches none of the three entries, the default branch throws.
        if (kindName == null) {
            kindName = "";
        }
        String idString = parts[2];
        // The type part is parsed as a name of the PropertyDataType enum and kept as its int code.
        int dataType = (int) j.parse(b.p(PropertyDataType.class), parts[3]);
        // A property set is built from the fifth part only when there are exactly five parts and
        // r.a(parts[4]) is false. Otherwise W.a.c() is used, and that value is still passed to the
        // lid and name constructors.
        W propertySet = ((parts.length == 5) && !r.a(parts[4])) ? new W(parts[4]) : W.a.c();
        PropertyDescriptor result = null;
        // The case index is the position of the kind within kindNames: 0 builds a tag descriptor,
        // 1 a lid descriptor and 2 a name descriptor. Any other index throws
        // AsposeArgumentOutOfRangeException, with the whole input string in the message.
        switch (kindNames.a(r.e(kindName))) {
            case 0:
                {
                    // Tag kind: the id text is passed through r.e and r.a and then read by ab.a as
                    // an int tag. A tag descriptor takes no property set.
                    int tag = ab.a(r.a(r.e(idString), "", ""), 515);
                    result = new PidTagPropertyDescriptor(tag, dataType);
                }
                break;
            case 1:
                {
                    // Lid kind: the same id processing as the tag kind, but the result is a long,
                    // and the descriptor is bound to the property set chosen above.
                    long lid = com.belvovio.parser.internal.c.a.e.i.b.b.a(r.a(r.e(idString), "", ""), 515);
                    result = new PidLidPropertyDescriptor(lid, dataType, propertySet.c());
                }
                break;
            case 2:
                // Name kind: the id text is used as the name without any numeric reading.
                result = new PidNamePropertyDescriptor(idString, dataType, propertySet.c());
                break;
            default:
                throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", data);

        }
        // Callers receive the return value of findOrGetCurrent, not necessarily the object built
        // above.
        return KnownPropertyList.getValues().findOrGetCurrent(result);
    }

    /**
     * The three entries are matched by position with switch cases 0, 1 and 2 in parse, so
     * reordering them changes which descriptor kind each prefix produces.
     */
    private static final e kindNames = new e(ByteStringDecoder.decode(new byte[]{}),
            ByteStringDecoder.decode(new byte[]{}),
            ByteStringDecoder.decode(new byte[]{}));

    public final int getDataType() {
        // 8-bit strings are reported as Unicode strings when the option is on
        if (getUse8BitStringAsUnicode()) {
            // With the flag on, a raw 30 is reported as 31 and a raw 4126 as 4127, and every other
            // code passes through unchanged. So toBytes reaches byteEncoding for codes 30 and 4126
            // only while the flag is off.
            if (dataType == 30) {
                return 31;
            } else if (dataType == 4126) {
                return 4127;
            }
        }
        return dataType;
    }

    public final boolean getMultipleValuesDataType() {
        // Reads the raw field, so the flag does not affect the answer. Both 4126 and 4127 are
        // listed, so the result is the same either way. toBytes uses this to decide whether an
        // enum string is split on commas.
        return dataType == 4126 || dataType == 4098 || dataType == 4099 || dataType == 4100 || dataType == 4101 || dataType == 4102 || dataType == 4103 || dataType == 4107
                || dataType == 4116 || dataType == 4127 || dataType == 4160 || dataType == 4168 || dataType == 4354;
    }

    public abstract boolean equals(PropertyDescriptor other);

    public final String getCanonicalName() {
        return canonicalName;
    }

    public final String getName() {
        return name;
    }

    /**
     * Equality that accepts nulls: two nulls are equal, and exactly one null is unequal.
     */
    public static boolean op_Equality(PropertyDescriptor pd1, PropertyDescriptor pd2) {
        PropertyDescriptor a = pd1;
        PropertyDescriptor b = pd2;
        if ((a == null) && (b == null)) {
            return true;
        }
        if ((a != null) && (b != null)) {
            // Casting to Object makes Java select equals(Object), not the abstract
            // equals(PropertyDescriptor) overload.
            return a.equals((Object) b);
        }
        return false;
    }

    public static boolean op_Inequality(PropertyDescriptor pd1, PropertyDescriptor pd2) {
        return !op_Equality(pd1, pd2);
    }

    /**
     * When the (id, dataType) pair is not known, each call returns a new, separate object, so
     * callers must compare these descriptors with equals and not ==.
     */
    public static PidTagPropertyDescriptor getInstance(int id, int dataType) {
        PidTagPropertyDescriptor descriptor = KnownPropertyList.getValues().find(id, dataType);
        if (descriptor == null) {
            descriptor = new PidTagPropertyDescriptor(id, dataType);
        }
        return descriptor;
    }

    /**
     * Same lookup-then-construct rule as the (id, dataType) overload, but keyed by the full tag
     * value.
     */
    public static PidTagPropertyDescriptor getInstance(long tag) {
        PidTagPropertyDescriptor descriptor = KnownPropertyList.getValues().find(tag);
        if (descriptor == null) {
            descriptor = new PidTagPropertyDescriptor(tag);
        }
        return descriptor;
    }

    /**
     * The UUID is turned into a W by W.d and handed to the package-private lid path.
     */
    public static PidLidPropertyDescriptor getInstance(long lid, int dataType, UUID propertySet) {
        return getLidInstance(lid, dataType, W.d(propertySet));
    }

    /**
     * The lookup and the fallback constructor both receive propertySet.c(), so a found descriptor
     * and a newly built one are keyed the same way.
     */
    static PidLidPropertyDescriptor getLidInstance(long lid, int dataType, W propertySet) {
        PidLidPropertyDescriptor descriptor = KnownPropertyList.getValues().find(lid, dataType, propertySet.c());
        if (descriptor == null) {
            descriptor = new PidLidPropertyDescriptor(lid, dataType, propertySet.c());
        }
        return descriptor;
    }

    /**
     * The UUID is turned into a W by W.d and handed to the package-private name path.
     */
    public static PidNamePropertyDescriptor getInstance(String name, int dataType, UUID propertySet) {
        return getNameInstance(name, dataType, W.d(propertySet));
    }

    /**
     * Same pattern as getLidInstance, but keyed by the string name.
     */
    static PidNamePropertyDescriptor getNameInstance(String name, int dataType, W propertySet) {
        PidNamePropertyDescriptor descriptor = KnownPropertyList.getValues().find(name, dataType, propertySet.c());
        if (descriptor == null) {
            descriptor = new PidNamePropertyDescriptor(name, dataType, propertySet.c());
        }
        return descriptor;
    }

    /**
     * A property for which np comes back non-null is resolved as a lid or a name; any other
     * property is resolved by its full tag.
     */
    public static PropertyDescriptor getInstance(MapiProperty property) {
        MapiNamedProperty np = b.a(property, MapiNamedProperty.class);
        if (np != null) {
            String nameId = np.getNameId();
            // One-element array that acts as an out parameter: the parse call writes the numeric
            // id into lidRef[0] and returns whether the name id was numeric.
            long[] lidRef = new long[]{0L};
            boolean isLid = com.belvovio.parser.internal.c.a.e.i.b.b.a(nameId, 515,
                    com.belvovio.parser.internal.c.a.e.i.m.b.c(), lidRef);
            long lid = lidRef[0];
            W propertySet = np.getPropertySetId().c();
            // The type code is the low 16 bits of the tag. For example, a tag of 0x8001001F gives
            // 0x001F, which is 31.
            int dataType = ((int) (np.getTag() & 0xffffL));
            // A numeric name id becomes a lid; otherwise the name id text itself is used as the
            // string name.
            if (isLid) {
                return getLidInstance(lid, dataType, propertySet.c());
            } else {
                return getNameInstance(nameId, dataType, propertySet.c());
            }
        }
        return getInstance(property.getTag());
    }

    /**
     * Always throws. A null argument gives a message without a type name; otherwise the runtime
     * type of the argument is named. Code after a call to this never runs.
     */
    static void throwUnsupported(Object recipient) {
        if (recipient == null) {
            throw new AsposeNotSupportedException("Unsupported type");
        }
        throw new AsposeNotSupportedException("Unsupported type: '{0}'", g.av(recipient).toString());
    }

    /**
     * Converts a value to the byte form of the descriptor's type code. Null and byte[] values are
     * handled first; then a string may be turned into enum ints, and finally the switch on
     * getDataType() picks the encoder. The context is used only when date text has to be parsed.
     */
    static byte[] toBytes(PropertyDescriptor descriptor, Object value, d context) {
        // The 8-bit encoding, used for codes 30 and 4126 and as the last fallback for code 258.
        l byteEncoding = l.r();
        ArgumentChecks.checkNotNull(descriptor, "");
        // A null value yields a zero-length array for every type code, before the code is even
        // checked.
        if (value == null) {
            return new byte[0];
        }
        // Ready-made bytes are returned unchanged, whatever the type code.
        if (b.b(value, byte[].class)) {
            return b.a(value, byte[].class);
        }
        // Looked up for every call, but used only in the code 258 branch.
        a_2 converters = null;
        if (KnownPropertyList.stringConverters.containsKey(descriptor)) {
            converters = KnownPropertyList.stringConverters.get_Item(descriptor);
        }
        // String values of descriptors that have an enum type are turned into ints first. For a
        // multi-valued code the string is split on ',' and items that fail to parse are skipped:
        // "A,B,X" with X unknown yields a list of two ints. For a single value, a failed parse
        // leaves the original string in place for the switch.
        if (b.b(value, String.class) && KnownPropertyList.enumTypes.containsKey(descriptor)) {
            t converter = KnownPropertyList.enumTypes.get_Item(descriptor);
            if (descriptor.getMultipleValuesDataType()) {
                i resultValue = new i<>();
                String s = (String) value;
                if (s == null) {
                    s = "";
                }
                for (String item : r.a(s, ',')) {
                    int parsedValue;
                    try {
                        parsedValue = (int) j.parse(converter, r.b(item), Boolean.valueOf(true));
                    } catch (RuntimeException exp) {
                        continue;
                    }
                    resultValue.addItem(parsedValue);
                }
                value = resultValue;
            } else {
                try {
                    value = (int) j.parse(converter, (String) value, Boolean.valueOf(true));
                } catch (RuntimeException exp) {
                }
            }
        }
        byte[] result = null;
        // MAPI property type codes
        switch (descriptor.getDataType()) {
            // Code 1 always produces an empty array, whatever the value.
            case 1:
                result = new byte[0];
                break;
            case 2:
                // The value is narrowed to int and then to short, so out-of-range numbers wrap:
                // 70000 becomes 4464.
                result = com.belvovio.parser.internal.c.a.e.s.d.H((short) (int) K.az(value));
                break;
            // Codes 3 and 10 share the same int encoding.
            case 3:
            case 10:
                result = com.belvovio.parser.internal.c.a.e.s.d.sT((int) K.az(value));
                break;
            case 4:
                result = com.belvovio.parser.internal.c.a.e.s.d.O(K.aA(value));
                break;
            case 5:
                result = com.belvovio.parser.internal.c.a.e.s.d.bS(K.aB(value));
                break;
            case 6:
                // The same per-value computation that toCurrencyBytes applies to each list item.
                result = com.belvovio.parser.internal.c.a.e.s.d.bw(b.f(Q.e(K.aC(value).c(), b.t(Integer.valueOf(10000), 9)),
                        15));
                break;
            // Code 7 date handling. A date object goes through DateConverter.toAppTime. Text is
            // first tried as a number through S.a, then as a date with the context if one is
            // given, then as a date without it. Any other value is read with K.aB.
            case 7: {
                double val = 0;
                com.belvovio.parser.internal.c.a.e.s.g dateTime = new com.belvovio.parser.internal.c.a.e.s.g();
                if (b.b(value, com.belvovio.parser.internal.c.a.e.s.g.class)) {
                    b.d(value, com.belvovio.parser.internal.c.a.e.s.g.class).F(dateTime);
                    val = DateConverter.toAppTime(dateTime.bAZ());
                } else if (b.b(value, String.class)) {
                    String str = b.a(value, String.class);
                    double[] vd = {0.0};
                    S.a(str, vd);
                    // When success is false, vd[0] is still copied into val, but every branch
                    // below either overwrites it or throws.
                    boolean success = S.a(str, vd);
                    val = vd[0];
                    if (!success) {
                        // With a context, a failed culture-aware parse falls back to the plain
                        // parse. Without a context, only the plain parse is tried, and a failure
                        // throws.
                        if (context != null) {
                            com.belvovio.parser.internal.c.a.e.s.g[] dateTimeRef = {dateTime};
                            boolean parsed = com.belvovio.parser.internal.c.a.e.s.g.a(str, context, 0, dateTimeRef);
                            dateTimeRef[0].F(dateTime);
                            if (parsed) {
                                val = DateConverter.toAppTime(dateTime.bAZ());
                            } else {
                                // The out slot is reset to dateTime before the second parse
                                // attempt so it starts from the same object.
                                dateTimeRef[0] = dateTime;
                                success = com.belvovio.parser.internal.c.a.e.s.g.a(str, dateTimeRef);
                                dateTimeRef[0].F(dateTime);
                                if (success) {
                                    val = DateConverter.toAppTime(dateTime.bAZ());
                                } else {
                                    throwUnsupported(value);
                                }
                            }
                        } else {
                            com.belvovio.parser.internal.c.a.e.s.g[] dateTimeRef = {dateTime};
                            boolean parsed = com.belvovio.parser.internal.c.a.e.s.g.a(str, dateTimeRef);
                            dateTimeRef[0].F(dateTime);
                            if (parsed) {
                                val = DateConverter.toAppTime(dateTime.bAZ());
                            } else {
                                throwUnsupported(value);
                            }
                        }
                    }
                } else {
                    val = K.aB(value);
                }
                result = com.belvovio.parser.internal.c.a.e.s.d.bS(val);
                break;
            }
            // Code 11. The strings "True" and "False", compared through r.h with flag 5, are
            // written from their boolean meaning. Any other string is read as a number with K.az.
            // Non-string values go through K.a and the short writer instead.
            case 11:
                if (b.b(value, String.class)) {
                    String valueStr = b.a(value, String.class);
                    if (r.h(valueStr, "True", (short) 5) || r.h(valueStr, "False", (short) 5)) {
                        result = com.belvovio.parser.internal.c.a.e.s.d.bw(K.i(Boolean.valueOf(F.a(valueStr))));
                    } else {
                        result = com.belvovio.parser.internal.c.a.e.s.d.bw(K.az(value));
                    }
                } else {
                    result = com.belvovio.parser.internal.c.a.e.s.d.H((short) (K.d(Boolean.valueOf(K.a(value))) & 0xFF));
                }
                break;
            case 20:
                // Code 20 uses the same long conversion that toLongBytes applies to each item.
                result = com.belvovio.parser.internal.c.a.e.s.d.bw(K.az(value));
                break;
            case 30:
            case 31: {
                // Code 31 uses l.t(); code 30 uses the 8-bit encoding. Any object is accepted
                // because toString() is encoded.
                l encoder = (descriptor.getDataType() == 31) ? l.t() : byteEncoding;
                String str = value.toString();
                result = encoder.c(str);
                break;
            }
            // Code 64. A date object is converted with the epoch rule below. A Long is written as
            // is. Text is tried first as a long number, then as a date (with the context if given,
            // then without). Any other value goes through K.az.
            case 64: {
                long systime = 0;
                com.belvovio.parser.internal.c.a.e.s.g dateTime = new com.belvovio.parser.internal.c.a.e.s.g();
                if (b.b(value, com.belvovio.parser.internal.c.a.e.s.g.class)) {
                    b.d(value, com.belvovio.parser.internal.c.a.e.s.g.class).F(dateTime);
                    // 1601-01-01 (the FILETIME epoch) with zero time of day is stored as zero
                    if ((dateTime.bAN() == 504911232000000000L)) {
                        if (dateTime.bAK() == 0) {
                            systime = 0;
                        } else {
                            systime = toLongOrZero(dateTime);
                        }
                    } else {
                        systime = toLongOrZero(dateTime);
                    }
                } else if (b.b(value, Long.class)) {
                    systime = b.d(value, long.class).longValue();
                } else if (b.b(value, String.class)) {
                    String str = b.a(value, String.class);
                    long[] vd = {0L};
                    // Numeric text is stored directly as the long value, with no date parsing.
                    // Only text that fails this parse is treated as a date.
                    boolean parsed = com.belvovio.parser.internal.c.a.e.i.b.b.a(str, vd);
                    systime = vd[0];
                    if (!parsed) {
                        if (context != null) {
                            com.belvovio.parser.internal.c.a.e.s.g[] dateTimeRef = {dateTime};
                            boolean success = com.belvovio.parser.internal.c.a.e.s.g.a(str, context, 0, dateTimeRef);
                            dateTimeRef[0].F(dateTime);
                            if (success) {
                                // The epoch rule again, applied to a date parsed from text, so
                                // parsed dates and date objects get the same result.
                                if ((dateTime.bAN() == 504911232000000000L)) {
                                    if (dateTime.bAK() == 0) {
                                        systime = 0;
                                    } else {
                                        systime = toLongOrZero(dateTime);
                                    }
                                } else {
                                    systime = toLongOrZero(dateTime);
                                }
                            } else {
                                dateTimeRef[0] = dateTime;
                                success = com.belvovio.parser.internal.c.a.e.s.g.a(str, dateTimeRef);
                                dateTimeRef[0].F(dateTime);
                                if (success) {
                                    if ((dateTime.bAN() == 504911232000000000L)) {
                                        if (dateTime.bAK() == 0) {
                                            systime = 0;
                                        } else {
                                            systime = toLongOrZero(dateTime);
                                        }
                                    } else {
                                        systime = toLongOrZero(dateTime);
                                    }
                                } else {
                                    // Reached only when the numeric parse and every date parse
                                    // have failed.
                                    throwUnsupported(value);
                                }
                            }
                        } else {
                            com.belvovio.parser.internal.c.a.e.s.g[] dateTimeRef = {dateTime};
                            boolean success = com.belvovio.parser.internal.c.a.e.s.g.a(str, dateTimeRef);
                            dateTimeRef[0].F(dateTime);
                            if (success) {
                                if (dateTime.bAN() == 504911232000000000L) {
                                    if (dateTime.bAK() == 0) {
                                        systime = 0;
                                    } else {
                                        systime = toLongOrZero(dateTime);
                                    }
                                } else {
                                    systime = toLongOrZero(dateTime);
                                }
                            } else {
                                throwUnsupported(value);
                            }
                        }
                    }
                } else {
                    systime = K.az(value);
                }
                result = com.belvovio.parser.internal.c.a.e.s.d.bw(systime);
                break;
            }
            // Code 72 accepts a String, which is turned into a W, or an existing W. Any other type
            // throws.
            case 72:
                if (b.b(value, String.class)) {
                    String str = (String) value;
                    W clsid = new W(str);
                    result = clsid.a();
                } else if (b.b(value, W.class)) {
                    W guid = b.d(value, W.class);
                    result = guid.a();
                } else {
                    throwUnsupported(value);
                }
                break;
            // Code 258 accepts only strings, because byte[] values already returned above. The
            // attempts run in order: a String converter registered for this descriptor, then K.dz,
            // then BinaryStringParser, then the 8-bit encoding. Each failure falls through to the
            // next attempt, and each success returns at once without using result.
            case 258:
                if (b.b(value, String.class)) {
                    String s = (String) value;
                    if (converters != null && converters.containsKey(b.p(String.class))) {
                        try {
                            return ((StringConverter) converters.get_Item(b.p(String.class))).convert(s);
                        } catch (RuntimeException exp) {
                        }
                    }
                    try {
                        return K.dz(s);
                    } catch (RuntimeException exp) {
                        try {
                            return new BinaryStringParser().parse(s);
                        } catch (RuntimeException exp2) {
                            return byteEncoding.c(s);
                        }
                    }
                }
                // Any non-string value for code 258 ends here.
                throwUnsupported(value);
                break;
            case 4098:
                // Each multi-valued code needs an array or an Iterable. A scalar throws here
                // before the helper runs, and the helper then rejects an empty collection.
                if (!isIterableValue(value)) {
                    throwUnsupported(value);
                }
                result = toShortBytes(asIterable(value));
                break;
            case 4099:
                if (!isIterableValue(value)) {
                    throwUnsupported(value);
                }
                result = toIntBytes(asIterable(value));
                break;
            case 4100:
                if (!isIterableValue(value)) {
                    throwUnsupported(value);
                }
                result = toFloatBytes(asIterable(value));
                break;
            case 4101:
                if (!isIterableValue(value)) {
                    throwUnsupported(value);
                }
                result = toDoubleBytes(asIterable(value));
                break;
            case 4102:
                if (!isIterableValue(value)) {
                    throwUnsupported(value);
                }
                result = toCurrencyBytes(asIterable(value));
                break;
            case 4103:
                if (!isIterableValue(value)) {
                    throwUnsupported(value);
                }
                // The context is passed on so that date strings in the list are parsed the same
                // way as a single code 7 value.
                result = toAppTimeBytes(context, asIterable(value));
                break;
            case 4107:
                if (!isIterableValue(value)) {
                    throwUnsupported(value);
                }
                result = toBooleanBytes(asIterable(value));
                break;
            case 4116:
                if (!isIterableValue(value)) {
                    throwUnsupported(value);
                }
                result = toLongBytes(asIterable(value));
                break;
            case 4126:
            case 4127: {
                // Like codes 30 and 31, 4127 uses l.t() and 4126 the 8-bit encoding. toStringBytes
                // checks for an array or Iterable itself.
                l enc = (descriptor.getDataType() == 4127) ? l.t() : byteEncoding;
                result = toStringBytes(enc, value);
                break;
            }
            case 4160:
                if (!isIterableValue(value)) {
                    throwUnsupported(value);
                }
                result = toSystimeBytes(context, asIterable(value));
                break;
            case 4168:
                if (!isIterableValue(value)) {
                    throwUnsupported(value);
                }
                result = toClsidBytes(asIterable(value));
                break;
            case 4354:
                // toBinaryValues checks the value's shape itself, so no check is made here.
                result = toBinaryValues(value);
                break;
            default:
                // Any code not listed, for example a code this switch does not know, throws even
                // for a non-null value.
                throwUnsupported(value);
                break;
        }
        return result;
    }

    /**
     * True for arrays of any component type, primitive arrays included, and for any Iterable.
     * value must not be null, because getClass() on null throws NullPointerException. toBytes has
     * already returned for null, but direct callers have not.
     */
    private static boolean isIterableValue(Object value) {
        if (value.getClass().isArray()) {
            return true;
        }
        if (value instanceof Iterable) {
            return true;
        }
        return false;
    }

    private static Iterable<?> asIterable(Object value) {
        if (value.getClass().isArray()) {
            // Arrays are wrapped by ArrayIterables.fromArray so both shapes can be walked with one
            // for loop.
            return ArrayIterables.fromArray(value);
        }
        return (Iterable<?>) value;
    }

    static byte[] toBytes(PropertyDescriptor descriptor, Object value) {
        // No context is passed, so date text is parsed only through the path without a context.
        return toBytes(descriptor, value, null);
    }

    final byte[] toBytes(Object value) {
        return toBytes(this, value);
    }

    static byte[] intToBytes(int value) {
        return com.belvovio.parser.internal.c.a.e.s.d.sT(value);
    }

    /**
     * The first element decides the handling. byte[] items are packed as they are. String items
     * are decoded one by one with K.dz, and a bad item raises AsposeException naming it. An empty
     * collection leaves both flags false and reaches throwUnsupported.
     */
    static byte[] toBinaryValues(Object value) {
        if (!isIterableValue(value)) {
            throwUnsupported(value);
        }
        Iterable<?> iterable = asIterable(value);
        boolean isList = false;
        boolean isArrayOfStrings = false;
        // The loop breaks after the first element, so only that element's type is tested.
        for (Object item : iterable) {
            isList = item instanceof byte[];
            isArrayOfStrings = item instanceof String;
            break;
        }
        if (isList) {
            return packValues((Iterable<byte[]>) iterable);
        }
        i<byte[]> content = new i<>();
        if (isArrayOfStrings) {
            for (String item : (Iterable<String>) iterable) {
                try {
                    content.addItem(K.dz(item));
                } catch (RuntimeException exp) {
                    throw new AsposeException("Wrong format: '{0}'", item);
                }
            }
        } else {
            throwUnsupported(value);
        }
        return packValues(content);
    }

    /**
     * Output layout: the item count, then a 4-byte block prepared by b.bG(...).initialize(), then
     * for each item its length followed by its bytes. With items of length 3 and 5 the parts are
     * count 2, the block, 3, three bytes, 5, five bytes. A null or empty input throws.
     */
    static byte[] packValues(Iterable<byte[]> value) {
        if (value != null) {
            i<byte[]> listRet = new i<>();
            for (byte[] item : value) {
                // The items are gathered first, so the count can be written before any item.
                listRet.add(item);
            }
            if (listRet.size() != 0) {
                i<byte[]> allBytes = new i<>();
                allBytes.addItem(intToBytes(listRet.size()));
                byte[] bytes = new byte[4];
                com.belvovio.parser.internal.c.a.e.s.b.bG(bytes).initialize();
                allBytes.addItem(bytes);
                for (byte[] item : listRet) {
                    allBytes.addItem(com.belvovio.parser.internal.c.a.e.s.d.sT(item.length));
                    allBytes.addItem(item);
                }
                return EntryIdCodec.concat((byte[][]) allBytes.toArray(new byte[0][0]));
            }
        }
        throw new AsposeException("Value MUST NOT be zero length or empty.");
    }

    /**
     * Checks for an array or Iterable itself, so callers may pass either.
     */
    static byte[] toStringBytes(l encoding, Object value) {
        if (!isIterableValue(value)) {
            throwUnsupported(value);
        }
        return toStringValues(encoding, (Iterable<String>) asIterable(value));
    }

    /**
     * Output is the item count followed by each item, passed through r.e with '\0', joined with a
     * trailing '\0' by r.a, and then encoded. For ["ab","c"] the count is 2, followed by two
     * encoded entries. A null or empty input throws.
     */
    static byte[] toStringValues(l encoding, Iterable<String> value) {
        if (value != null) {
            i<String> listRet = new i<>();
            for (String item : value) {
                listRet.add(item);
            }
            if (listRet.size() != 0) {
                i<byte[]> allBytes = new i<>();
                allBytes.addItem(intToBytes(listRet.size()));
                for (String item : listRet) {
                    allBytes.addItem(encoding.c(r.a(new Object[]{r.e(item, new char[]{'\0'}), Character.valueOf('\0')})));
                }
                return EntryIdCodec.concat((byte[][]) allBytes.toArray(new byte[0][0]));
            }
        }
        throw new AsposeException("Value MUST NOT be zero length or empty.");
    }

    /**
     * Unlike packValues and toStringValues, this fixed-width helper and those below it write no
     * count, only the per-item bytes joined in order. Any item that fails conversion raises
     * AsposeException naming that item.
     */
    static byte[] toCurrencyBytes(Iterable<?> value) {
        if (value != null && value.iterator().hasNext()) {
            i<byte[]> allBytes = new i<>();
            for (Object item : value) {
                try {
                    allBytes.addItem(com.belvovio.parser.internal.c.a.e.s.d.bw(b.f(Q.e(K.aC(item).c(),
                            b.t(Integer.valueOf(10000), 9)), 15)));
                } catch (RuntimeException exp) {
                    throw new AsposeException("Wrong format: '{0}'", item);
                }
            }
            return EntryIdCodec.concat((byte[][]) allBytes.toArray(new byte[0][0]));
        }
        throw new AsposeException("Value MUST NOT be zero length or empty.");
    }

    /**
     * Each item is converted with K.aA and written by d.O, the same pair used for code 4 in
     * toBytes.
     */
    static byte[] toFloatBytes(Iterable<?> value) {
        if (value != null && value.iterator().hasNext()) {
            i<byte[]> allBytes = new i<>();
            for (Object item : value) {
                try {
                    allBytes.addItem(com.belvovio.parser.internal.c.a.e.s.d.O(K.aA(item)));
                } catch (RuntimeException exp) {
                    throw new AsposeException("Wrong format: '{0}'", item);
                }
            }
            return EntryIdCodec.concat((byte[][]) allBytes.toArray(new byte[0][0]));
        }
        throw new AsposeException("Value MUST NOT be zero length or empty.");
    }

    /**
     * Each item is converted with K.aB and written by d.bS, the same pair used for code 5 in
     * toBytes.
     */
    static byte[] toDoubleBytes(Iterable<?> value) {
        if (value != null && value.iterator().hasNext()) {
            i<byte[]> allBytes = new i<>();
            for (Object item : value) {
                try {
                    allBytes.addItem(com.belvovio.parser.internal.c.a.e.s.d.bS(K.aB(item)));
                } catch (RuntimeException exp) {
                    throw new AsposeException("Wrong format: '{0}'", item);
                }
            }
            return EntryIdCodec.concat((byte[][]) allBytes.toArray(new byte[0][0]));
        }
        throw new AsposeException("Value MUST NOT be zero length or empty.");
    }

    /**
     * Each item is converted with K.ax; unlike code 2 in toBytes, there is no int-to-short cast
     * here.
     */
    static byte[] toShortBytes(Iterable<?> value) {
        if (value != null && value.iterator().hasNext()) {
            i<byte[]> allBytes = new i<>();
            for (Object item : value) {
                try {
                    allBytes.addItem(com.belvovio.parser.internal.c.a.e.s.d.H(K.ax(item)));
                } catch (RuntimeException exp) {
                    throw new AsposeException("Wrong format: '{0}'", item);
                }
            }
            return EntryIdCodec.concat((byte[][]) allBytes.toArray(new byte[0][0]));
        }
        throw new AsposeException("Value MUST NOT be zero length or empty.");
    }

    /**
     * Each item is converted with K.d and written by d.sT, the writer used for codes 3 and 10.
     */
    static byte[] toIntBytes(Iterable<?> value) {
        if (value != null && value.iterator().hasNext()) {
            i<byte[]> allBytes = new i<>();
            for (Object item : value) {
                try {
                    allBytes.addItem(com.belvovio.parser.internal.c.a.e.s.d.sT(K.d(item)));
                } catch (RuntimeException exp) {
                    throw new AsposeException("Wrong format: '{0}'", item);
                }
            }
            return EntryIdCodec.concat((byte[][]) allBytes.toArray(new byte[0][0]));
        }
        throw new AsposeException("Value MUST NOT be zero length or empty.");
    }

    /**
     * Each item is converted with K.az and written by d.bw, the same as code 20 in toBytes.
     */
    static byte[] toLongBytes(Iterable<?> value) {
        if (value != null && value.iterator().hasNext()) {
            i<byte[]> allBytes = new i<>();
            for (Object item : value) {
                try {
                    allBytes.addItem(com.belvovio.parser.internal.c.a.e.s.d.bw(K.az(item)));
                } catch (RuntimeException exp) {
                    throw new AsposeException("Wrong format: '{0}'", item);
                }
            }
            return EntryIdCodec.concat((byte[][]) allBytes.toArray(new byte[0][0]));
        }
        throw new AsposeException("Value MUST NOT be zero length or empty.");
    }

    /**
     * Each item goes through K.a and then K.d, masked to its low 8 bits, and the short writer,
     * matching the non-string path of code 11. There is no "True" or "False" string handling here.
     */
    static byte[] toBooleanBytes(Iterable<?> value) {
        if (value != null && value.iterator().hasNext()) {
            i<byte[]> allBytes = new i<>();
            for (Object item : value) {
                try {
                    allBytes.addItem(com.belvovio.parser.internal.c.a.e.s.d.H((short) (K.d(Boolean.valueOf(K.a(item))) & 0xFF)));
                } catch (RuntimeException exp) {
                    throw new AsposeException("Wrong format: '{0}'", item);
                }
            }
            return EntryIdCodec.concat((byte[][]) allBytes.toArray(new byte[0][0]));
        }
        throw new AsposeException("Value MUST NOT be zero length or empty.");
    }

    /**
     * Each item may be a String, a W or a byte[], and each is turned into a W whose a() bytes are
     * written. Any other item type leads to throwUnsupported.
     */
    static byte[] toClsidBytes(Iterable<?> value) {
        if (value != null && value.iterator().hasNext()) {
            i<byte[]> allBytes = new i<>();
            for (Object item : value) {
                try {
                    // Starting value for the item, replaced or updated by the branches below.
                    W guid = W.a.c();
                    if (b.b(item, String.class)) {
                        guid = new W((String) item);
                    } else if (b.b(item, W.class)) {
                        b.d(item, W.class).n(guid);
                    } else if (b.b(item, byte[].class)) {
                        byte[] guidSeq = b.c(item, byte[].class);
                        guid = new W(guidSeq);
                    } else {
                        throwUnsupported(value);
                    }
                    allBytes.addItem(guid.a());
                } catch (RuntimeException exp) {
                    throw new AsposeException("Wrong format: '{0}'", item);
                }
            }
            return EntryIdCodec.concat((byte[][]) allBytes.toArray(new byte[0][0]));
        }
        throw new AsposeException("Value MUST NOT be zero length or empty.");
    }

    /**
     * Each item follows the same rules as code 64 in toBytes: date objects use the epoch rule, a
     * Long is used as is, text is tried as a long number and then as a date, and anything else
     * goes through K.az. Any failure raises AsposeException naming the item.
     */
    static byte[] toSystimeBytes(d context, Iterable<?> value) {
        if (value != null && value.iterator().hasNext()) {
            i<byte[]> allBytes = new i<>();
            for (Object item : value) {
                try {
                    long systime = 0;
                    com.belvovio.parser.internal.c.a.e.s.g dateTime = new com.belvovio.parser.internal.c.a.e.s.g();
                    if (b.b(item, com.belvovio.parser.internal.c.a.e.s.g.class)) {
                        b.d(item, com.belvovio.parser.internal.c.a.e.s.g.class).F(dateTime);
                        // The epoch rule from code 64, applied per item.
                        if ((dateTime.bAN() == 504911232000000000L)) {
                            if (dateTime.bAK() == 0) {
                                systime = 0;
                            } else {
                                systime = toLongOrZero(dateTime);
                            }
                        } else {
                            systime = toLongOrZero(dateTime);
                        }
                    } else if (b.b(item, Long.class)) {
                        systime = b.d(item, long.class).longValue();
                    } else if (b.b(item, String.class)) {
                        String text = b.a(item, String.class);
                        long[] vd = {0L};
                        // Numeric text is taken as the stored value directly; only text that fails
                        // this parse goes to the date parsers.
                        boolean parsed = com.belvovio.parser.internal.c.a.e.i.b.b.a(text, vd);
                        systime = vd[0];
                        if (!parsed) {
                            if (context != null) {
                                com.belvovio.parser.internal.c.a.e.s.g[] dateTimeRef = {dateTime};
                                boolean success = com.belvovio.parser.internal.c.a.e.s.g.a(text, context, 0, dateTimeRef);
                                dateTimeRef[0].F(dateTime);
                                if (success) {
                                    if ((dateTime.bAN() == 504911232000000000L)) {
                                        if (dateTime.bAK() == 0) {
                                            systime = 0;
                                        } else {
                                            systime = toLongOrZero(dateTime);
                                        }
                                    } else {
                                        systime = toLongOrZero(dateTime);
                                    }
                                } else {
                                    dateTimeRef[0] = dateTime;
                                    success = com.belvovio.parser.internal.c.a.e.s.g.a(text, dateTimeRef);
                                    dateTimeRef[0].F(dateTime);
                                    if (success) {
                                        if ((dateTime.bAN() == 504911232000000000L)) {
                                            if (dateTime.bAK() == 0) {
                                                systime = 0;
                                            } else {
                                                systime = toLongOrZero(dateTime);
                                            }
                                        } else {
                                            systime = toLongOrZero(dateTime);
                                        }
                                    } else {
                                        throwUnsupported(item);
                                    }
                                }
                            } else {
                                com.belvovio.parser.internal.c.a.e.s.g[] dateTimeRef = {dateTime};
                                boolean success = com.belvovio.parser.internal.c.a.e.s.g.a(text, dateTimeRef);
                                dateTimeRef[0].F(dateTime);
                                if (success) {
                                    if (dateTime.bAN() == 504911232000000000L) {
                                        if (dateTime.bAK() == 0) {
                                            systime = 0;
                                        } else {
                                            systime = toLongOrZero(dateTime);
                                        }
                                    } else {
                                        systime = toLongOrZero(dateTime);
                                    }
                                } else {
                                    throwUnsupported(item);
                                }
                            }
                        }
                    } else {
                        systime = K.az(item);
                    }
                    allBytes.addItem(com.belvovio.parser.internal.c.a.e.s.d.bw(systime));
                } catch (RuntimeException exp) {
                    throw new AsposeException("Wrong format: '{0}'", item);
                }
            }
            return EntryIdCodec.concat((byte[][]) allBytes.toArray(new byte[0][0]));
        }
        throw new AsposeException("Value MUST NOT be zero length or empty.");
    }

    /**
     * If bAR throws an exception of type f, 0 is stored instead of failing the whole conversion.
     */
    private static long toLongOrZero(com.belvovio.parser.internal.c.a.e.s.g dateTime) {
        try {
            return dateTime.bAR();
        } catch (f exp) {
            return 0;
        }
    }

    /**
     * Each item follows the same rules as code 7 in toBytes: date objects through
     * DateConverter.toAppTime, text first as a number, then as a date with the context, then
     * without it, and anything else through K.aB.
     */
    static byte[] toAppTimeBytes(d context, Iterable<?> value) {
        if (value != null && value.iterator().hasNext()) {
            i<byte[]> allBytes = new i<>();
            for (Object item : value) {
                try {
                    com.belvovio.parser.internal.c.a.e.s.g dateTime = new com.belvovio.parser.internal.c.a.e.s.g();
                    double val = 0;
                    if (b.b(item, com.belvovio.parser.internal.c.a.e.s.g.class)) {
                        b.d(item, com.belvovio.parser.internal.c.a.e.s.g.class).F(dateTime);
                        val = DateConverter.toAppTime(dateTime.bAZ());
                    } else if (b.b(item, String.class)) {
                        String str = b.a(item, String.class);
                        double[] vd = {0.0};
                        // When the numeric parse fails, the date branches below replace val or
                        // throw, so the value left in vd[0] is not written.
                        S.a(str, vd);
                        boolean success = S.a(str, vd);
                        val = vd[0];
                        if (!success) {
                            if (context != null) {
                                com.belvovio.parser.internal.c.a.e.s.g[] dateTimeRef = {dateTime};
                                boolean parsed = com.belvovio.parser.internal.c.a.e.s.g.a(str, context, 0, dateTimeRef);
                                dateTimeRef[0].F(dateTime);
                                if (parsed) {
                                    val = DateConverter.toAppTime(dateTime.bAZ());
                                } else {
                                    dateTimeRef[0] = dateTime;
                                    success = com.belvovio.parser.internal.c.a.e.s.g.a(str, dateTimeRef);
                                    dateTimeRef[0].F(dateTime);
                                    if (success) {
                                        val = DateConverter.toAppTime(dateTime.bAZ());
                                    } else {
                                        throwUnsupported(item);
                                    }
                                }
                            } else {
                                com.belvovio.parser.internal.c.a.e.s.g[] dateTimeRef = {dateTime};
                                boolean parsed = com.belvovio.parser.internal.c.a.e.s.g.a(str, dateTimeRef);
                                dateTimeRef[0].F(dateTime);
                                if (parsed) {
                                    val = DateConverter.toAppTime(dateTime.bAZ());
                                } else {
                                    throwUnsupported(item);
                                }
                            }
                        }
                    } else {
                        val = K.aB(item);
                    }
                    // Each converted value is written by d.bS, the same writer used for code 7 in
                    // toBytes.
                    allBytes.addItem(com.belvovio.parser.internal.c.a.e.s.d.bS(val));
                } catch (RuntimeException exp) {
                    throw new AsposeException("Wrong format: '{0}'", item);
                }
            }
            return EntryIdCodec.concat((byte[][]) allBytes.toArray(new byte[0][0]));
        }
        throw new AsposeException("Value MUST NOT be zero length or empty.");
    }
}
