/*
 * Keeps a registered table of constant names and long values for each enum class, and answers name
 * lookup, value lookup, parsing and formatting from it. Registration goes into one shared map
 * guarded by its own lock. getInfo loads an unregistered class once so its static setup can
 * register it, then fails if the class is still absent. Each EnumInfo keeps constants in
 * registration order and builds value-sorted name and value arrays on first need, dropping them
 * whenever a constant is added. Formatting picks a decimal, named, flags-split or hex form from a
 * one-letter code.
 */
package com.belvovio.parser.internal.c.a.s.dotnet.System;

import com.belvovio.parser.internal.drawing5.Collections.Comparer;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.FormatException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.exceptions.OverflowException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public abstract class EnumBase extends ComparableBase<EnumBase> {
    /**
     * Separator used by parse to split a comma-joined list of names.
     */
    public static final char[] EnumSeparatorCharArray = new char[]{','};

    protected static class EnumRegistry extends HashMap<Class<?>, EnumInfo> {
    }

    /**
     * Shared by all threads and all enum classes; register and getInfo touch it only while holding
     * its monitor.
     */
    private static final EnumRegistry registry = new EnumRegistry();

    /**
     * A second registration for the same enum class replaces the first, since this is a plain
     * HashMap put.
     */
    public static void register(EnumInfo e) {
        synchronized (registry) {
            registry.put(e.getEnumClass(), e);
        }
    }

    /**
     * All registry access holds the registry lock. A class that is missing is loaded once, outside
     * the lock, so that its static setup can register it. If it is still absent,
     * IllegalStateException is thrown.
     */
    private static EnumInfo getInfo(Class<?> c) {
        synchronized (registry) {
            if (registry.containsKey(c))
                return registry.get(c);
        }
        // loading the enum class lets its static initializer register it
        try {
            Class.forName(c.getName());
        } catch (Exception e) {
        }
        synchronized (registry) {
            if (!registry.containsKey(c))
                throw new IllegalStateException();
            return registry.get(c);
        }
    }

    private static EnumInfo.ConstantMap getConstants(Class<?> c) {
        return getInfo(c).constants;
    }

    /**
     * Subclasses must override this; calling the base version throws InvalidOperationException.
     */
    public long get_Value() {
        throw new InvalidOperationException("should be overrided");
    }

    public String get_Caption() {
        throw new InvalidOperationException("should be overrided");
    }

    /**
     * Returns null when no constant has this value, because EnumInfo.getName yields null on a
     * miss.
     */
    public static String getName(Class<?> enumType, long value) {
        return getInfo(enumType).getName(value);
    }

    /**
     * Converts any boxed numeric value to long using its runtime type code before the lookup. A
     * null value is rejected.
     */
    public static String getName(RuntimeType enumType, Object value) {
        if (value == null) throw new ArgumentNullException();
        long numeric = ObjectCasts.toInt64(value, RuntimeType.getTypeCode(ObjectUtils.getType(value)));
        return getName(enumType.getUnderlyingClass(), numeric);
    }

    /**
     * Matches names case-sensitively and throws ArgumentException when no constant has the name.
     */
    public static long getValue(Class<?> enumType, String name) {
        return getInfo(enumType).getValue(name, false);
    }

    /**
     * Returns the constant map's live key view in registration order, not a copy.
     */
    public static Collection<String> getNames(Class<?> enumType) {
        return getConstants(enumType).keySet();
    }

    public static String[] getNames(RuntimeType enumType) {
        return getConstants(enumType.getUnderlyingClass()).keySet().toArray(new String[0]);
    }

    /**
     * Returns the constant values as boxed Longs in registration order, wrapped in an
     * ArrayHelper2.
     */
    public static ArrayHelper2 getValues(RuntimeType enumType) {
        Collection<Long> collection = getConstants(enumType.getUnderlyingClass()).values();
        return ArrayHelper2.wrap((Object) collection.toArray(new Long[collection.size()]));
    }

    @Deprecated
    public static boolean isDefined(Class<?> enumType, long value) {
        // containsValue compares the autoboxed Long by equals against every registered value.
        return getConstants(enumType).containsValue(value);
    }

    public static boolean isDefined(RuntimeType enumType, long value) {
        return isDefined(enumType.getUnderlyingClass(), value);
    }

    public static boolean isDefined(RuntimeType enumType, String value) {
        return getConstants(enumType.getUnderlyingClass()).containsKey(value);
    }

    /**
     * Strings are checked against names; Long, Integer, Short and Byte are widened to long and
     * checked against values. Any other object type gives false.
     */
    public static boolean isDefined(RuntimeType enumType, Object value) {
        if (value instanceof String) return isDefined(enumType, (String) value);
        if (value instanceof Long) return isDefined(enumType, (long) (Long) value);
        if (value instanceof Integer) return isDefined(enumType, (int) (Integer) value);
        if (value instanceof Short) return isDefined(enumType, (short) (Short) value);
        if (value instanceof Byte) return isDefined(enumType, (byte) (Byte) value);
        return false;
    }

    public static String format(Class<?> enumType, long value, String format) {
        throw new NotImplementedException();
    }

    /**
     * Derives a long from value, then applies the single-letter format. An enum value must be
     * exactly enumType. A non-enum value must have exactly the underlying type, so passing a Long
     * to an int-based enum throws ArgumentException.
     */
    public static String format(RuntimeType enumType, Object value, String format) {
        if (enumType == null) throw new ArgumentNullException("enumType");
        if (!enumType.isEnum()) throw new ArgumentException("Type provided must be an Enum.", "enumType");
        if (value == null) throw new ArgumentNullException("value");
        if (format == null) throw new ArgumentNullException("format");

        RuntimeType valueType = ObjectCasts.typeOf(value.getClass());
        RuntimeType underlyingType = getUnderlyingType(enumType);
        long numeric = 0;
        if (valueType.isEnum()) {
            if (valueType != enumType)
                throw new ArgumentException(StringHelper.format("Object must be the same type as the enum. The type passed in was '{0}'; the enum type was '{1}'.", new Object[]{valueType.toString(), enumType.toString()}));
            else if (valueType.getBaseType().isSameClass(ObjectCasts.typeOf(EnumKey.class)))
                numeric = ((EnumBase) value).get_Value();
            else if ((valueType.isSameClass(ObjectCasts.typeOf(Long.class))) || valueType.isSameClass(ObjectCasts.typeOf(long.class)))
                numeric = (long) (Long) value;
            else if (valueType.isSameClass(ObjectCasts.typeOf(String.class)))
                numeric = getValue(enumType.getUnderlyingClass(), (String) value);
        } else if (valueType != underlyingType)
            throw new ArgumentException(StringHelper.format("Enum underlying type and the object must be same type or object. Type passed in was '{0}'; the enum underlying type was '{1}'.", new Object[]{valueType.toString(), underlyingType.toString()}));
        else {
            numeric = EnumValueConverter.toLong(value);
        }

        // The format must be exactly one character; an empty string or "GG" throws
        // FormatException.
        if (format.length() != 1)
            throw new FormatException("Format String can be only \"G\", \"g\", \"X\", \"x\", \"F\", \"f\", \"D\" or \"d\".");

        // The case labels are the character codes of d/D, f/F, g/G and x/X.
        switch (format.charAt(0)) {
            case 100:
            case 68:
                return Int64Helper2.format(numeric);
            case 102:
            case 70:
                // F always splits the value into flag names, even when the info is not a
                // FlagsEnumInfo.
                return formatFlagsValue(enumType.getUnderlyingClass(), numeric);
            case 103:
            case 71:
                // G names the value, and uses flag splitting only for a FlagsEnumInfo (see
                // internalFormat).
                return formatValue(enumType.getUnderlyingClass(), numeric);
            case 120:
            case 88:
                // The value is first narrowed to the underlying width, so the hex digit count
                // follows the enum's storage type.
                return formatByUnderlyingType(toUnderlyingType(getUnderlyingType(enumType.getUnderlyingClass()), numeric));
            default:
                throw new FormatException("Format String can be only \"G\", \"g\", \"X\", \"x\", \"F\", \"f\", \"D\" or \"d\".");
        }
    }

    private static String formatValue(Class<?> c, long value) {
        return getInfo(c).internalFormat(value);
    }

    private static String formatFlagsValue(Class<?> c, Long value) {
        return getInfo(c).internalFlagsFormat(value);
    }

    /**
     * Narrowing keeps only the low bits: for a byte-based enum, 300 becomes (byte) 300 = 44. Any
     * underlying type other than byte, short or int keeps the full long.
     */
    private static Object toUnderlyingType(Class<?> underlying, long value) {
        if (underlying == Byte.class || underlying == byte.class) return (byte) value;
        if (underlying == Short.class || underlying == short.class) return (short) value;
        if (underlying == Integer.class || underlying == int.class) return (int) value;
        return value;
    }

    private static String formatByUnderlyingType(Object o) {
        // Each supported type code picks a hex formatter whose pad width (X2, X4, X8, X16) matches
        // that type. Any other code throws InvalidOperationException.
        switch (RuntimeType.getTypeCode(ObjectCasts.typeOf(o.getClass()))) {
            case 5:
                return ByteFormatter.format((Byte) o, "X2", null);
            case 6:
                return UByteHexFormatter.format((Byte) o, "X2", null);
            case 7:
                return ShortHexFormatter.format((Short) o, "X4", null);
            case 8:
                return Int16Helper.toString((Integer) o, "X4", null);
            case 9:
                return Int32.toString((Integer) o, "X8", null);
            case 10:
                return UInt32Helper.toString((Long) o, "X8", null);
            case 11:
                return Int64Helper2.format((Long) o, "X16", null);
            case 12:
                return Int64Helper.formatWithProvider((Long) o, "X16", null);
            default:
                throw new InvalidOperationException("Unknown enum type.");
        }
    }

    /**
     * Gives the same result as the G format: the constant's name, or flag names for a flags enum.
     */
    public static String toString(Class<?> enumType, long value) {
        return formatValue(enumType, value);
    }

    public static long parse(Class<?> enumType, String value) {
        return parse(enumType, value, false);
    }

    /**
     * A single piece that parses as a number is returned directly if it fits in the int range;
     * "3000000000" throws OverflowException. Otherwise each comma piece is trimmed, looked up by
     * name and ORed in: with A=1 and B=4, "A, B" yields 5. An unknown name throws
     * ArgumentException from getValue.
     */
    public static long parse(Class<?> enumType, String value, Boolean ignoreCase) {
        String[] names = StringHelper.split(value, EnumSeparatorCharArray);

        if (names.length == 1) {
            long[] parsed = new long[1];

            if (Int64Helper2.tryParse(value, 7, null, parsed)) {
                if (parsed[0] <= 2147483647L && parsed[0] >= -2147483648L) {
                    return parsed[0];
                } else {
                    throw new OverflowException();
                }
            }
        }

        EnumInfo info = getInfo(enumType);

        long result = 0;
        String[] parts = names;
        int partCount = names.length;

        for (int i = 0; i < partCount; ++i) {
            String s = parts[i];
            result |= info.getValue(s.trim(), ignoreCase);
        }

        return result;
    }

    public static long parse(RuntimeType enumType, String value) {
        return parse(enumType.getUnderlyingClass(), value);
    }

    public static long parse(RuntimeType enumType, String value, Boolean ignoreCase) {
        return parse(enumType.getUnderlyingClass(), value, ignoreCase);
    }

    /**
     * Reads the underlying numeric class recorded when the enum registered its EnumInfo.
     */
    public static Class<? extends Number> getUnderlyingType(Class<?> enumType) {
        return getInfo(enumType).getUnderlyingClass();
    }

    public static RuntimeType getUnderlyingType(RuntimeType enumType) {
        return ObjectCasts.typeOf(getUnderlyingType(enumType.getUnderlyingClass()));
    }

    public static Object toObject(RuntimeType enumType, Object value) {
        throw new NotImplementedException();
    }

    /**
     * Copies nothing into that.
     */
    @Override
    public void CloneTo(EnumBase that) {
    }

    /**
     * Returns this same instance rather than a copy.
     */
    @Override
    public EnumBase Clone() {
        return this;
    }

    /**
     * Holds one enum's constants. The constant map is the source of truth; sortedNames and
     * sortedValues are a cache derived from it.
     */
    public abstract static class EnumInfo {
        private final Class<?> enumClass;
        private final Class<? extends Number> underlyingClass;
        protected final EnumBase.EnumInfo.ConstantMap constants;
        /**
         * Parallel arrays sorted by value; null marks them as needing a rebuild.
         */
        String[] sortedNames;
        long[] sortedValues;

        protected EnumInfo(Class<? extends EnumBase> c, Class<? extends Number> d) {
            this.enumClass = c;
            this.underlyingClass = d;
            this.constants = new EnumBase.EnumInfo.ConstantMap();
        }

        /**
         * Putting an existing name replaces its value. Clearing sortedNames forces sortConstants
         * to rebuild before the next lookup.
         */
        protected final void addConstant(String name, long value) {
            this.constants.put(name, value);
            this.sortedNames = (String[]) null;
        }

        public final Class<?> getEnumClass() {
            return this.enumClass;
        }

        public final Class<? extends Number> getUnderlyingClass() {
            return this.underlyingClass;
        }

        /**
         * Lookup runs on the value-sorted arrays, so getName depends on sortConstants having run
         * first.
         */
        protected String getName(long value) {
            this.sortConstants();
            int index = binarySearch(this.sortedValues, value);
            return index >= 0 ? this.sortedNames[index] : null;
        }

        /**
         * Copies the map in registration order, then insertion-sorts both arrays by value. The
         * strict > 0 test keeps equal values in registration order: values [4, 1, 2] become [1, 2,
         * 4], with the names moved alongside.
         */
        private void sortConstants() {
            if (this.sortedNames == null || this.sortedValues == null) {
                long[] values = new long[this.constants.size()];
                String[] names = new String[this.constants.size()];
                int idx = 0;

                Map.Entry entry;
                for (Iterator iterator = this.constants.entrySet().iterator(); iterator.hasNext(); ++idx) {
                    entry = (Map.Entry) iterator.next();
                    values[idx] = (Long) entry.getValue();
                    names[idx] = (String) entry.getKey();
                }

                Comparator comparator = Comparer.Default;

                // insertion sort of names and values by value
                for (int j = 1; j < values.length; j++) {
                    int k = j;
                    String name = names[j];
                    long value = values[j];
                    boolean shifted = false;

                    while (comparator.compare(values[k - 1], value) > 0) {
                        names[k] = names[k - 1];
                        values[k] = values[k - 1];
                        --k;
                        shifted = true;
                        // Stops at index 0 so the next comparison never reads values[-1].
                        if (k == 0) {
                            break;
                        }
                    }

                    // Writes back only if the element moved; an element that never shifted is
                    // already in place.
                    if (shifted) {
                        names[k] = name;
                        values[k] = value;
                    }
                }

                this.sortedNames = names;
                this.sortedValues = values;
            }
        }

        /**
         * Finds the index with ArrayHelper2.indexOf over a copy of the sorted values. getName
         * treats a negative result as "not found".
         */
        private static int binarySearch(long[] values, long value) {
            long[] copy = new long[values.length];

            for (int i = 0; i < values.length; ++i) {
                copy[i] = values[i];
            }

            return ArrayHelper2.indexOf(ArrayHelper2.wrap(copy), Long.valueOf(value));
        }

        /**
         * Plain enums give the constant's name or, if none matches, the decimal value. Flags enums
         * delegate to internalFlagsFormat.
         */
        protected String internalFormat(long value) {
            if (!(this instanceof FlagsEnumInfo)) {
                String name = this.getName(value);
                if (name == null) {
                    return Long.toString(value);
                } else {
                    return name;
                }
            } else {
                return this.internalFlagsFormat(value);
            }
        }

        /**
         * An exact name wins, and zero without a name prints "0". Otherwise each pass removes the
         * smallest nonzero constant whose bits are all still set. With A=1, B=2 and C=4, the value
         * 5 gives "A, C". With no constant for 8, the value 9 leaves 8 unmatched and returns "9".
         */
        protected String internalFlagsFormat(long value) {
            String name = this.getName(value);
            if (name != null) {
                return name;
            } else if (value == 0) {
                return Long.toString(value);
            } else {
                long original = value;
                HashSet set = new LinkedHashSet();

                // The update clause records the name found in each pass, and the loop stops once
                // every bit has been matched.
                for (this.sortConstants(); value != 0L; set.add(name)) {
                    name = null;

                    for (int i = 0; i < this.sortedValues.length; ++i) {
                        long bit = this.sortedValues[i];
                        boolean hasBit = (value & bit) == bit;
                        if (bit != 0L && hasBit) {
                            value ^= bit;
                            name = this.sortedNames[i];
                            break;
                        }
                    }

                    if (name == null) {
                        return Long.toString(original);
                    }
                }

                StringBuilder builder = new StringBuilder();
                Iterator iterator = set.iterator();

                // Joins names in the order they were removed, with ", " only between entries,
                // never after the last.
                while (iterator.hasNext()) {
                    builder.append((String) iterator.next());
                    if (!iterator.hasNext()) {
                        break;
                    }

                    builder.append(", ");
                }

                return builder.toString();
            }
        }

        /**
         * Scans constants linearly in registration order and returns the first match. With
         * ignoreCase, the earliest registered of names that differ only in case wins. No match
         * throws ArgumentException.
         */
        public final long getValue(String name, boolean ignoreCase) {
            Iterator iterator = this.constants.entrySet().iterator();

            Map.Entry entry;
            do {
                if (!iterator.hasNext()) {
                    throw new ArgumentException("Requested value '{0}' was not found.", name);
                }

                entry = (Map.Entry) iterator.next();
            } while (StringHelper.compare((String) entry.getKey(), name, ignoreCase) != 0);

            return (Long) entry.getValue();
        }

        /**
         * Insertion order here fixes the order of getNames and getValues, and the tie order in
         * sortConstants.
         */
        protected static class ConstantMap extends LinkedHashMap<String, Long> {
        }
    }

    /**
     * The marker class that makes internalFormat switch to flag splitting.
     */
    public static abstract class FlagsEnumInfo extends EnumInfo {
        protected FlagsEnumInfo(Class<? extends EnumBase> c, Class<? extends Number> d) {
            super(c, d);
        }
    }

    /**
     * Adds nothing to EnumInfo; it uses the default named-or-decimal formatting.
     */
    public abstract static class PlainEnumInfo extends EnumInfo {
        protected PlainEnumInfo(Class<? extends EnumBase> c, Class<? extends Number> d) {
            super(c, d);
        }
    }

    /**
     * Two keys are equal when both value and name match. hashCode truncates the value to int, so
     * equal keys always hash alike, while values that differ by 2^32 collide.
     */
    public abstract static class EnumKey extends EnumBase {
        private long value;
        private String name;

        @Override
        public int hashCode() {
            return (int) this.value;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof EnumKey) {
                EnumKey other = (EnumKey) obj;
                return other.value == this.value && StringHelper.areEqual(other.name, this.name);
            } else {
                return false;
            }
        }
    }
}
