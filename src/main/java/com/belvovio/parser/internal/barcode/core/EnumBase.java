/*
 * Emulates enumerations on ordinary classes. Each enum class registers an EnumPair holding its
 * name-to-value map and underlying numeric type. The static methods look that pair up by class to
 * convert between names, numbers and text. Lookups go through a synchronized global registry,
 * which loads the class on first use so its static initializer can register. Names for values come
 * from a sorted copy built lazily and dropped on the next addValue. FlagsEnumInfo pairs format
 * combined values as comma-separated names, and FlagEnum gives value objects that combine with
 * bitwise or, xor and and.
 */
package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.collections.ObjectComparer;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArithmeticOverflowException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidItemFormatException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.codec.barcode.core.internal.reflection.TypeUtils;

import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public abstract class EnumBase extends ValueCloneable<EnumBase> {

    public static final char[] EnumSeparatorCharArray = {','};

    /**
     * Keyed by enum class. Every read and write synchronizes on this map, because registration can
     * come from class initialization on any thread.
     */
    private static final EnumHelper registry = new EnumHelper();

    public static void register(EnumPair info) {
        synchronized (registry) {
            // Registering the same class again replaces the earlier pair.
            registry.put(info.getEnumType(), info);
        }
    }

    private static EnumPair getInfo(Class<?> enumType) {
        synchronized (registry) {
            // Fast path for a class that is already registered.
            if (registry.containsKey(enumType)) {
                return registry.get(enumType);
            }
        }
        try {
            // Loading the class runs its static initializer, which calls register(). This runs
            // without holding the registry lock, so the initializer can take it.
            Class.forName(enumType.getName());
        } catch (Exception e) {
            //ignore
        }
        // If the class still has not registered after loading, this throws IllegalStateException;
        // load failures swallowed above surface here.
        synchronized (registry) {
            if (!registry.containsKey(enumType)) {
                throw new IllegalStateException();
            }
            return registry.get(enumType);
        }
    }

    private static EnumPair.ValueMap getNameValueMap(Class<?> enumType) {
        return getInfo(enumType).nameValues;
    }

    public static String getName(final Class<?> enumType, final long value) {
        return getInfo(enumType).getName27(value);
    }

    public static String getName(MetaType enumType, Object value) {
        if (value == null)
            throw new ArgumentNullException2();
        // The boxed value is widened to long using its own type code, so an Integer 2 and a Long 2
        // find the same name.
        long val = TypeUtils.toLong(value, MetaType.getTypeCodeOf(ObjectHelper.getType(value)));
        return getName(enumType.getNativeClass(), val);
    }

    public static long getValue(final Class<?> enumType, String name) {
        // The lookup is case-sensitive, and an unknown name throws ArgumentException2.
        return getInfo(enumType).getValueByName(name, false);
    }

    public long get_Value() {
        // Base objects carry no value or caption; FlagEnum overrides both accessors.
        throw new InvalidOperationException2("should be overrided");
    }

    public String get_Caption() {
        throw new InvalidOperationException2("should be overrided");
    }

    public static Collection<String> getNames(final Class<?> enumType) {
        // Names come back in registration order, because the map is a LinkedHashMap.
        return getNameValueMap(enumType).keySet();
    }

    public static String[] getNames(MetaType enumType) {
        return getNameValueMap(enumType.getNativeClass()).keySet().toArray(new String[0]);
    }

    public static ArrayUtils getValues(MetaType enumType) {
        Collection<Long> longs = getNameValueMap(enumType.getNativeClass()).values();
        return ArrayUtils.fromArray((Object) longs.toArray(new Long[longs.size()]));
    }

    @Deprecated
    public static boolean isDefined(final Class<?> enumType, final long value) {
        // Matches when any registered value equals value, compared as a boxed Long.
        return getNameValueMap(enumType).containsValue(value);
    }

    public static boolean isDefined(MetaType enumType, long value) {
        return isDefined(enumType.getNativeClass(), value);
    }

    public static boolean isDefined(MetaType enumType, String value) {
        return getNameValueMap(enumType.getNativeClass()).containsKey(value);
    }

    public static boolean isDefined(MetaType enumType, Object value) {
        // Only strings and the integral boxes Long, Integer, Short and Byte are checked; any other
        // type, including null, gives false.
        if (value instanceof String)
            return isDefined(enumType, (String) value);
        if (value instanceof Long)
            return isDefined(enumType, ((Long) value).longValue());
        if (value instanceof Integer)
            return isDefined(enumType, ((Integer) value).longValue());
        if (value instanceof Short)
            return isDefined(enumType, ((Short) value).longValue());
        if (value instanceof Byte)
            return isDefined(enumType, ((Byte) value).longValue());

        return false;
    }

    public static String format(final Class<?> enumType, final long value, final String format) {
        throw new NotImplementedException2();
    }


    public static String format(MetaType enumType, Object value, String format) {
        if (enumType == null) {
            throw new ArgumentNullException2("enumType");
        }
        if (!enumType.isEnum()) {
            throw new ArgumentException2("Type provided must be an Enum.", "enumType");
        }
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        if (format == null) {
            throw new ArgumentNullException2("format");
        }
        long result = 0;
        MetaType valueMetaType = TypeUtils.typeOf(value.getClass());
        MetaType underlyingType = getUnderlyingType(enumType);
        // An enum object must be of exactly enumType; for a FlagEnum subclass, its stored value is
        // used.
        if (valueMetaType.isEnum()) {
            if (valueMetaType != enumType) {
                throw new ArgumentException2(StringUtils.format("Object must be the same type as the enum. The type passed in was '{0}'; the enum type was '{1}'.", new Object[]{valueMetaType.toString(), enumType.toString()}));
            } else if (valueMetaType.getSuperClass().isSameClass(TypeUtils.typeOf(FlagEnum.class))) {
                result = ((EnumBase) value).get_Value();
            } else if (valueMetaType.isSameClass(TypeUtils.typeOf(Long.class)) || valueMetaType.isSameClass(TypeUtils.typeOf(Long.TYPE))) {
                result = (Long) value;
            } else if (valueMetaType.isSameClass(TypeUtils.typeOf(String.class))) {
                result = getValue(enumType.getNativeClass(), (String) value);
            }
        } else if (valueMetaType != underlyingType) {
            throw new ArgumentException2(StringUtils.format("Enum underlying type and the object must be same type or object. Type passed in was '{0}'; the enum underlying type was '{1}'.", new Object[]{valueMetaType.toString(), underlyingType.toString()}));
        } else {
            result = Convert2.toInt64(value);
        }
        // Exactly one character is allowed, so "G2" or "" throws before the switch is reached.
        if (format.length() != 1) {
            throw new InvalidItemFormatException("Format String can be only \"G\", \"g\", \"X\", \"x\", \"F\", \"f\", \"D\" or \"d\".");
        }
        switch (format.charAt(0)) {
            case 'G':
            case 'g':
                // G prints the single matching name, or the plain number when none matches; a
                // FlagsEnumInfo pair prints its flag names instead.
                return formatName(enumType.getNativeClass(), result);
            case 'X':
            case 'x':
                // Narrowing to the underlying type first makes the hex width follow that type.
                return formatHex(toUnderlying(getUnderlyingType(enumType.getNativeClass()), result));
            case 'F':
            case 'f':
                // F always decomposes the value into flag names, even on an enum that is not a
                // flags enum.
                return formatNameBoxed(enumType.getNativeClass(), result);
            case 'D':
            case 'd':
                return LongHelper.toText(result);
        }
        throw new InvalidItemFormatException("Format String can be only \"G\", \"g\", \"X\", \"x\", \"F\", \"f\", \"D\" or \"d\".");
    }

    private static String formatName(final Class<?> enumType, final long value) {
        return getInfo(enumType).format3(value);
    }

    private static String formatNameBoxed(final Class<?> enumType, final Long value) {
        return getInfo(enumType).formatFlags(value);
    }

    private static Object toUnderlying(Class<? extends Number> type, long value) {
        // For example, 300 with a Byte underlying type becomes (byte) 44. Types other than Byte,
        // Short and Integer keep the long.
        if (type == Byte.class || type == Byte.TYPE) return (byte) value;
        if (type == Short.class || type == Short.TYPE) return (short) value;
        if (type == Integer.class || type == Integer.TYPE) return (int) value;
        return value;
    }

    private static String formatHex(Object value) {

        // Each type code picks a formatter with a fixed digit count: two for bytes, four for
        // shorts, eight for ints and sixteen for longs. Any other code throws
        // InvalidOperationException2.
        switch (MetaType.getTypeCodeOf(TypeUtils.typeOf(value.getClass()))) {
            case 5:
                return SignedByteUtil.toTextFormatProvider((Byte) value, "X2", null);
            case 6:
                return UnsignedByteUtil.toTextFormatProvider((Byte) value, "X2", null);
            case 7:
                return ShortUtil.toTextFormatProvider((Short) value, "X4", null);
            case 8:
                return DelegatingLongProcessor.format((Integer) value, "X4", null);
            case 9:
                return IntFormatter.format((Integer) value, "X8", null);
            case 10:
                return UInt32.format((Long) value, "X8", null);
            case 11:
                return LongHelper.format((Long) value, "X16", null);
            case 12:
                return Int64Utils.toStringFormatWith((Long) value, "X16", null);
        }
        throw new InvalidOperationException2("Unknown enum type.");
    }

    public static String toString(final Class<?> enumType, final long value) {
        return formatName(enumType, value);
    }

    public static MetaType getUnderlyingType(MetaType enumType) {
        return TypeUtils.typeOf(getUnderlyingType(enumType.getNativeClass()));
    }


    public static long parse(final Class<?> enumType, final String value) {
        return parse(enumType, value, false);
    }

    public static long parse(final Class<?> enumType, final String value, final Boolean ignoreCase) {
        // Comma-separated names are combined; a lone token is first tried as a number.
        String[] s = StringUtils.split(value, EnumSeparatorCharArray);
        if (s.length == 1) {
            long[] val = new long[1];
            // A numeric string is accepted only if it fits in an int. For example, "5" returns 5,
            // while "3000000000" throws ArithmeticOverflowException rather than falling back to
            // name lookup.
            if (LongHelper.tryParse(value, 7, null, val)) {
                if (val[0] <= Integer.MAX_VALUE && val[0] >= Integer.MIN_VALUE) {
                    return val[0];
                }
                throw new ArithmeticOverflowException();
            }
        }
        EnumPair info = getInfo(enumType);
        long result = 0;
        // Each trimmed name's value is OR-ed in, so "Read, Write" with Read = 1 and Write = 2
        // gives 3. Any unknown name throws.
        for (String string : s) {
            result |= info.getValueByName(string.trim(), ignoreCase);
        }
        return result;
    }

    public static long parse(MetaType enumType, String value) {
        return parse(enumType.getNativeClass(), value);
    }

    public static long parse(MetaType enumType, String value, Boolean aBoolean) {
        return parse(enumType.getNativeClass(), value, aBoolean);
    }

    public static Class<? extends Number> getUnderlyingType(final Class<?> enumType) {
        return getInfo(enumType).getUnderlyingType2();
    }


    public static Object toObject(MetaType enumType, Object value) {
        throw new NotImplementedException2();
    }


    //------------------------------------------

    public abstract static class EnumPair {

        private final Class<?> enumType;

        private final Class<? extends Number> underlyingType;

        /**
         * Registration-ordered map from name to value. It is the source of truth; the sorted
         * arrays are a cache derived from it.
         */
        protected final ValueMap nameValues;
        /**
         * sortedNames and sortedValues are parallel arrays in ascending value order, rebuilt by
         * sortValues whenever either one is null.
         */
        String[] sortedNames;
        long[] sortedValues;

        protected EnumPair(final Class<? extends EnumBase> enumType, final Class<? extends Number> underlyingType) {
            this.enumType = enumType;
            this.underlyingType = underlyingType;
            nameValues = new ValueMap();
        }

        protected final void addValue(String name, long value) {
            nameValues.put(name, value);
            // Clearing sortedNames alone forces a rebuild, because sortValues reuses the cache
            // only when both arrays are set.
            sortedNames = null;
        }

        public final Class<?> getEnumType() {
            return this.enumType;
        }

        public final Class<? extends Number> getUnderlyingType2() {
            return this.underlyingType;
        }

        protected String getName27(final long value) {
            sortValues();
            // Returns null when no registered value equals value.
            int i = indexOf(sortedValues, value);
            return i >= 0
                    ? sortedNames[i]
                    : null;
        }

        private void sortValues() {
            if (sortedNames != null && sortedValues != null) return;

            long[] values = new long[nameValues.size()];
            String[] names = new String[nameValues.size()];

            int i = 0;
            for (Map.Entry<String, Long> pair : nameValues.entrySet()) {
                values[i] = pair.getValue();
                names[i] = pair.getKey();
                ++i;
            }

            Comparator<Long> comparer = ObjectComparer.invariant;
            // Insertion sort. An entry moves left only past strictly greater values, so equal
            // values keep their registration order.
            for (int  j = 1; j < values.length; ++j)
            {
                int k = j;
                String nextName = names[j];
                long nextValue = values[j];
                boolean smaller = false;
                // Trace: values [4, 1, 2] become [1, 4, 2] at j = 1 and [1, 2, 4] at j = 2.
                while (comparer.compare(values[k-1], nextValue) > 0)
                {
                    names[k] = names[k - 1];
                    values[k] = values[k - 1];
                    --k;
                    smaller = true;
                    if (k == 0)
                        break;
                }
                // When nothing shifted, the entry is already in place and the write-back is
                // skipped.
                if (smaller)
                {
                    names[k] = nextName;
                    values[k] = nextValue;
                }
            }

            sortedNames = names;
            sortedValues = values;
        }

        private static int indexOf(long[] array, long value) {
            // The values are copied into a fresh array before being wrapped for the search, so the
            // cached sortedValues array itself is not handed over.
            long[] copy = new long[array.length];
            for (int i = 0; i < array.length; i++) copy[i] = array[i];
            return ArrayUtils.indexOf(ArrayUtils.fromArray(copy), value);
        }


        protected String format3(long value) {
            // Only pairs registered as FlagsEnumInfo decompose; others give the single name or the
            // decimal value.
            if (!(this instanceof FlagsEnumInfo)) {
                String name = getName27(value);
                return name != null ? name : Long.toString(value);
            } else {
                return formatFlags(value);
            }
        }

        protected String formatFlags(long value) {
            // always check as single entry (e.g. default(Enum))
            String singleName = getName27(value);
            if (singleName != null)	return singleName;
            // Zero with no registered name prints as "0" rather than an empty list of names.
            if (value == 0) return Long.toString(value);
            long input = value;
            HashSet<String> names = new LinkedHashSet<String>();
            sortValues();
            // Walks values from smallest up, taking each nonzero value whose bits are all still
            // present and clearing those bits. With A = 1, B = 2, AB = 3 and C = 4, the value 7
            // yields A, B and C; AB is skipped because its bits were already cleared.
            for (int i = 0; i < sortedValues.length; i++)
            {
                long nextSingleValue = sortedValues[i];
                String nextSingleName = sortedNames[i];
                if (nextSingleValue != 0 && ((value & nextSingleValue) == nextSingleValue))
                {
                    names.add(nextSingleName);
                    value ^= nextSingleValue;
                }
            }
            // Bits that no registered value covers make the whole input print as a number; for
            // example, 9 with A = 1 and C = 4 gives "9".
            if (value != 0)
                return Long.toString(input);
            // Names are joined with ", " in the order they were taken, smallest value first.
            StringBuilder sb = new StringBuilder();
            Iterator<String> iter = names.iterator();
            while (iter.hasNext())
            {
                sb.append(iter.next());
                if (!iter.hasNext()) break;
                sb.append(", ");
            }
            return sb.toString();
        }

        public final long getValueByName(String name, boolean ignoreCase) {
            // Linear scan in registration order, where the first matching name wins. With
            // ignoreCase, a later name that differs only in case from an earlier one is never
            // reached.
            for (Map.Entry<String, Long> pair : nameValues.entrySet()) {
                if (StringUtils.compare(pair.getKey(), name, ignoreCase) == 0)
                    return pair.getValue();
            }
            throw new ArgumentException2("Requested value '{0}' was not found.", name);
        }

        protected static class ValueMap extends LinkedHashMap<String, Long> {
        }
    }

    //------------------------------------------

    protected static class EnumHelper extends HashMap<Class<?>, EnumPair> {
    }


    //------------------------------------------

    public static abstract class EnumEntry extends EnumPair {
        protected EnumEntry(Class<? extends EnumBase> enumType, Class<? extends Number> underlyingType) {
            super(enumType, underlyingType);
        }
    }

    /**
     * Registering an instance of this type makes format3, and so the G format, decompose values
     * into flag names.
     */
    public static abstract class FlagsEnumInfo extends EnumPair {
        protected FlagsEnumInfo(Class<? extends EnumBase> enumType, Class<? extends Number> underlyingType) {
            super(enumType, underlyingType);
        }
    }

    //------------------------------------------

    public static abstract class FlagEnum extends EnumBase {

        private long value = 0;
        private String caption;

        protected FlagEnum(final long value, String caption) {
            this.value = value;
            this.caption = caption;
        }

        @Override
        public final long get_Value() {
            return value;
        }

        @Override
        public final String get_Caption() {
            return caption;
        }

        /**
         * Builds an instance through the subclass's public (long, String) constructor. The caption
         * is the registered name, or null when no single name matches. Any reflective failure
         * becomes InvalidOperationException2.
         */
        public static <T extends FlagEnum> T fromValue(Class<T> enumType, final long value) {
            String caption = getName(enumType, value);
            try {
                Constructor<T> constructor = enumType.getConstructor(long.class, String.class);
                return constructor.newInstance(value, caption);
            } catch (Exception e) {
                throw new InvalidOperationException2();
            }
        }

        public <T extends FlagEnum> T or(T flag) {
            // The result is built for the receiver's runtime class, so it uses this class's
            // registry entry and constructor.
            return (T) fromValue(getClass(), get_Value() | flag.get_Value());
        }

        public <T extends FlagEnum> T xor(T flag) {
            return (T) fromValue(getClass(), get_Value() ^ flag.get_Value());
        }

        public <T extends FlagEnum> T and(T flag) {
            return (T) fromValue(getClass(), get_Value() & flag.get_Value());
        }

        @Override
        public int hashCode() {
            // Truncates to int, so values that differ only above bit 31 share a hash code.
            return (int) value;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof FlagEnum) {
                FlagEnum x = (FlagEnum) obj;
                // Both value and caption must match, so the same value built with a different
                // caption is unequal.
                return x.value == value && StringUtils.areEqual(x.caption, caption);
            }
            return false;
        }
    }

    @Override
    public void CloneTo(EnumBase that) {

    }

    @Override
    public EnumBase Clone() {
        // The instance itself is returned rather than a copy, and CloneTo copies nothing.
        return this;
    }
}
