package com.belvovio.parser.internal.c.a.b.internal.globalization;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.barcode.core.StringUtils;

import java.text.CollationKey;
import java.text.Collator;
import java.util.HashMap;
import java.util.Map;

/**
 * This class implements a set of methods for culture-sensitive string comparisons.
 */
public class CompareInfo {

    /**
     * Stores references to the caches for collators for each culture.
     * Access must be synchronized.
     */
    private static final Map<Integer, Map<Pair<Integer, Integer>, Collator>> sharedCollatorCaches = new HashMap<Integer, Map<Pair<Integer, Integer>, Collator>>();
    /**
     * Option bits accepted by prefix, suffix and index searches.
     */
    private static final long validSearchOptionsMask = 0x5000001FL;
    /**
     * Option bits accepted by comparisons.
     */
    private static final long validCompareOptionsMask = 0x7000001FL;
    /**
     * When the platform hands back the same Collator object on each call, changing its strength
     * would alter every other user's instance, so prototypes are cloned before they are
     * configured.
     */
    private static final boolean needsClone = Collator.getInstance() == Collator.getInstance();
    private CultureInfo2 culture;
    private int lcid;
    private Map<Pair<Integer, Integer>, Collator> collatorCache;
    /**
     * Keyed by thread id, this holds one private clone per thread, because a Collator is not
     * shared across threads here. The map is per instance but is guarded by the per-culture cache
     * lock.
     */
    private final Map<Long, Collator> threadCollators = new HashMap<Long, Collator>();

    /**
     * Only the package constructor below sets culture and lcid; an instance built here would use
     * lcid 0 and a null culture.
     */
    private CompareInfo() {

    }// end of constructor

    /**
     * Constructor
     *
     * @param culture
     */
    CompareInfo(CultureInfo2 culture) {
        this.culture = culture;
        // Every instance with the same lcid shares one collator cache, and equals and hashCode
        // depend only on this value.
        this.lcid = culture.getLcid();
    }// end of constructor

    /**
     * Gets the collator for the given combination of strength and decomposition.
     *
     * @param strength      The collation strength.
     * @param decomposition The deccomposition mode.
     * @return The collator for the requested configuration.
     */
    private Collator getCollator(int strength, int decomposition) {

        //First, make sure we have set the cache.
        //If we need to create a new one, synchronize so that
        //others will not do the same at the same time.
        if (collatorCache == null) {
            //Protect cache with synchronization
            synchronized (sharedCollatorCaches) {
                //Recheck
                if (collatorCache == null) {
                    //Check and create shared cache for this culture
                    Map<Pair<Integer, Integer>, Collator> cache = sharedCollatorCaches.get(lcid);
                    // Created only under the sharedCollatorCaches lock, so two instances for the
                    // same culture always end up holding the same map.
                    if (cache == null) {
                        cache = new HashMap<Pair<Integer, Integer>, Collator>(12);
                        sharedCollatorCaches.put(lcid, cache);
                    }
                    // Assigned after the shared map is fully set up; the outer null check lets
                    // later calls skip the global lock.
                    collatorCache = cache;
                }
            }
        }// end of if

        Collator collator;
        // The per-culture map is not thread-safe, and every instance of that culture shares it, so
        // all reads and writes, including threadCollators, happen under this lock.
        synchronized (collatorCache) {

            //Get collator for this set of properties.
            Pair<Integer, Integer> key = new Pair<Integer, Integer>(strength, decomposition);
            // The key is (strength, decomposition), so one culture has at most 3 strengths times 3
            // modes, which is 9 prototypes; the initial capacity of 12 covers that without a
            // resize.
            Collator protoCollator = collatorCache.get(key);

            //If not found, create and cache it.
            if (protoCollator == null) {
                protoCollator = Collator.getInstance(CultureInfo2.toLocale(culture));
                if (needsClone) {
                    protoCollator = (Collator) protoCollator.clone();
                }
                // Strength and decomposition are set only on the cached prototype, never on a
                // collator handed out, so the prototype stays a fixed template for its key.
                protoCollator.setStrength(strength);
                protoCollator.setDecomposition(decomposition);
                collatorCache.put(key, protoCollator);
            }

            //Retrieve a thread collator.
            long threadId = Thread.currentThread().getId();
            // One thread keeps only a single clone. When it asks for a different configuration,
            // the check below replaces that clone, so alternating settings cost a clone on each
            // switch.
            collator = threadCollators.get(threadId);

            //If it is not cached, clone and store it.
            if (collator == null) {
                collator = (Collator) protoCollator.clone();
                threadCollators.put(threadId, collator);
            }
            //If it is cached but stale, replace it with a fresh clone.
            else if (collator.getStrength() != protoCollator.getStrength() ||
                    collator.getDecomposition() != protoCollator.getDecomposition()) {
                collator = (Collator) protoCollator.clone();
                threadCollators.put(threadId, collator);
            }

            return collator;
        }//end of synchronized(collatorCache)
    }// end of method

    /**
     * Compares a segment of string1 with a segment of string2 using the specified comparison options.
     *
     * @param string1 The first string to compare.
     * @param offset1 The start index in string1 where comparison will begin.
     * @param length1 The number of characters from offset1 to compare.
     * @param string2 The second string to compare.
     * @param offset2 The start index in string2 where comparison will begin.
     * @param length2 The length in string2 to compare.
     * @param options The comparison options to use.
     * @return A 32-bit signed integer representing the lexical relationship between the two string segments.
     */
    private int compareSubstrings(String string1, int offset1, int length1, String string2, int offset2, int length2, long options) {
        // Callers validate offsets and lengths before this point. A segment running past the
        // string's end would throw from substring.
        String s1 = string1.substring(offset1, offset1 + length1);
        String s2 = string2.substring(offset2, offset2 + length2);

        //Ordinal comparison, optionally ignoring case
        if (options == 0x40000000L || options == 0x10000000L) {
            // The ignoreCase flag is true only for 0x10000000; 0x40000000 compares code units
            // exactly.
            return compareStrings(s1, s2, options == 0x10000000L);
        } else {
            //Case-insensitive options lower the collation strength
            int strength;
            // Bit 1 or 0x10000000 removes case differences. Adding bit 2 drops down to primary,
            // which keeps only base-letter differences.
            if ((options & 1L) == 1L ||
                    (options & 0x10000000L) == 0x10000000L) {
                if ((options & 2L) == 2L) {
                    strength = Collator.PRIMARY;
                } else {
                    strength = Collator.SECONDARY;
                }
            } else {
                strength = Collator.TERTIARY;
            }
            int decomposition;
            // Any of bits 4, 8 or 0x10 selects full decomposition, and that takes priority over
            // bit 2.
            if ((options & 8L) == 8L ||
                    (options & 4L) == 4L ||
                    (options & 0x10L) == 0x10L) {
                decomposition = Collator.FULL_DECOMPOSITION;
            } else if ((options & 2L) == 2L) {
                decomposition = Collator.CANONICAL_DECOMPOSITION;
            } else {
                decomposition = Collator.NO_DECOMPOSITION;
            }
            // Collation follows the locale's rules, so the sign of the result may differ from
            // ordinal order for the same strings.
            return getCollator(strength, decomposition).compare(s1, s2);
        }// end of if
    }// end of method

    /**
     * Compares two strings using the provided options for culture-sensitive comparisons.
     *
     * @param string1                 The first string to compare.
     * @param string2                 The second string to compare.
     * @param ignoreCase              Indicates whether the comparison should be case-insensitive (true) or not (false)
     * @return A 32-bit signed integer representing the lexical relationship between the two strings.
     */
    private int compareStrings(String string1, String string2, boolean ignoreCase) {
        if (ignoreCase) {
            // Both strings are uppercased with the invariant culture, so case folding does not
            // depend on the current locale.
            string1 = StringUtils.toUpper(string1, CultureInfo2.getInvariantCulture());
            string2 = StringUtils.toUpper(string2, CultureInfo2.getInvariantCulture());
        }
        int diff = 0;
        // The names are swapped: length1 is string2's length and length2 is string1's length. The
        // length tie-break below takes this into account.
        int length1 = string2.length();
        int length2 = string1.length();
        for (int i = 0; i < length2 && i < length1; i++) {
            if (string1.charAt(i) != string2.charAt(i)) {
                // The result is the raw difference of the first unequal UTF-16 code units, not a
                // normalised -1/0/1. For example, 'a' against 'c' gives -2.
                diff = string1.charAt(i) - string2.charAt(i);
                break;
            }// end of if
        }// end of for
        if (diff == 0 && length2 != length1) {
            // A shared prefix with no difference found puts the shorter string first. For example,
            // "ab" against "abc" gives -1.
            diff = length2 - length1 > 0 ? 1 : -1;
        }// end of if
        return diff;
    }// end of method

    /**
     * Compares two strings using the specified culture-sensitive comparison options.
     *
     * @param string1 The first string to compare.
     * @param string2 The second string to compare.
     * @return A 32-bit signed integer representing the lexical relationship between the two strings.
     */
    public int compare(String string1, String string2) {
        return compare(string1, string2, 0);
    }// end of method

    /**
     * Compares two strings using the specified culture-sensitive comparison options.
     *
     * @param string1 The first string to compare.
     * @param string2 The second string to compare.
     * @param options The comparison options to use or the *Ordinal comparison type.
     * @return A 32-bit signed integer representing the lexical relationship between the two strings.
     */
    public int compare(String string1, String string2, long options) {
        // Option validation happens before the null checks, so bad options throw even when both
        // strings are null.
        if ((options & validCompareOptionsMask) != options) {
            throw new ArgumentException2("options");
        }
        // Null sorts before any non-null string, and two nulls are equal.
        if (string1 == null) {
            if (string2 == null) {
                return 0;
            } else {
                return -1;
            }
        } else if (string2 == null) {
            return 1;
        }
        // Two empty strings are equal without consulting a collator.
        if (string1.length() == 0 && string2.length() == 0) {
            return 0;
        } else {
            return compareSubstrings(string1, 0, string1.length(), string2, 0, string2.length(), options);
        }// end of if
    }// end of method

    /**
     * Compares two strings using the specified culture-sensitive comparison options.
     *
     * @param string1 The first string to compare.
     * @param offset1 The start index in string1 of where the comparison will start.
     * @param string2 The second string to compare.
     * @param offset2 The start index in string2 of where the comparison will start.
     * @return A 32-bit signed integer representing the lexical relationship between the two string segments.
     */
    public int compare(String string1, int offset1, String string2, int offset2) {
        return compare(string1, offset1, string2, offset2, 0);
    }// end of method

    /**
     * Compares two strings using the specified culture-sensitive comparison options.
     *
     * @param string1 The first string to compare.
     * @param offset1 The start index in string1 of where the comparison will start.
     * @param string2 The second string to compare.
     * @param offset2 The start index in string2 of where the comparison will start.
     * @param options The comparison options to use or the *Ordinal comparison type.
     * @return A 32-bit signed integer representing the lexical relationship between the two string segments.
     */
    public int compare(String string1, int offset1, String string2, int offset2, long options) {
        if ((options & validCompareOptionsMask) != options) {
            throw new ArgumentException2("options");
        }
        if (string1 == null) {
            if (string2 == null) {
                return 0;
            } else {
                return -1;
            }
        } else if (string2 == null) {
            return 1;
        }// end of if
        // When both remaining segments are empty, the result is 0, and this happens before the
        // negative-offset check.
        if ((string1.length() == 0 || offset1 == string1.length()) && (string2.length() == 0 || offset2 == string2.length())) {
            return 0;
        }
        if (offset1 < 0 || offset2 < 0) {
            // The message says "or equal", but an offset equal to the length is accepted, and it
            // compares as an empty segment.
            throw new ArgumentException2("Parameter name: Offsets must not be less than zero");
        }
        if (offset1 > string1.length()) {
            throw new ArgumentException2("Parameter name: Offset1 is greater than or equal to the length of string1");
        } else if (offset2 > string2.length()) {
            throw new ArgumentException2("Parameter name: Offset2 is greater than or equal to the length of string2");
        } else {
            // Each segment runs from its offset to the end of its string.
            return compareSubstrings(string1, offset1, (string1.length() - offset1), string2, offset2, string2.length() - offset2, options);
        }// end of if
    }// end of method

    /**
     * Compares a segment of string1 with a segment of string2 using the specified comparison options.
     *
     * @param string1 The first string to compare.
     * @param offset1 The start index in string1 of where the comparison will start.
     * @param length1 The number of characters from offset1 to compare.
     * @param string2 The second string to compare.
     * @param offset2 The start index in string2 of where the comparison will start.
     * @param length2 The length in string2 to compare.
     * @return A 32-bit signed integer representing the lexical relationship between the two string segments.
     */
    public int compare(String string1, int offset1, int length1, String string2, int offset2, int length2) {
        return compare(string1, offset1, length1, string2, offset2, length2, 0);
    }// end of method

    /**
     * Compares a segment of string1 with a segment of string2 using the specified comparison options.
     *
     * @param string1 The first string to compare.
     * @param offset1 The start index in string1 of where the comparison will start.
     * @param length1 The number of characters from offset1 to compare.
     * @param string2 The second string to compare.
     * @param offset2 The start index in string2 of where the comparison will start.
     * @param length2 The length in string2 to compare.
     * @param options The comparison options to use or the *Ordinal comparison type.
     * @return A 32-bit signed integer representing the lexical relationship between the two string segments.
     */
    public int compare(String string1, int offset1, int length1, String string2, int offset2, int length2, long options) {
        if ((options & validCompareOptionsMask) != options) {
            throw new ArgumentException2("options");
        }
        if (string1 == null) {
            if (string2 == null) {
                return 0;
            } else {
                return -1;
            }
        } else if (string2 == null) {
            return 1;
        }
        // A segment counts as empty when its string is empty, its offset is at the end, or its
        // length is 0. Two empty segments return 0 before any range check.
        if ((string1.length() == 0 || offset1 == string1.length() || length1 == 0) && (string2.length() == 0 || offset2 == string2.length() || length2 == 0)) {
            return 0;
        }
        if (offset1 < 0 || offset2 < 0 || length1 < 0 || length2 < 0) {
            throw new ArgumentException2("Parameter name: Offsets and lengths must not be less than zero");
        }
        if (offset1 > string1.length()) {
            throw new ArgumentException2("Parameter name: Offset1 is greater than or equal to the length of string1");
        }
        if (offset2 > string2.length()) {
            throw new ArgumentException2("Parameter name: Offset2 is greater than or equal to the length of string2");
        }
        // Written as a subtraction so that offset plus length cannot overflow int. For example,
        // with a length of 5 and an offset of 2, at most 3 characters are allowed.
        if (length1 > (string1.length() - offset1)) {
            throw new ArgumentException2("Parameter name: Length1 is greater than the number of characters from offset1 to the end of string1");
        } else if (length2 > (string2.length() - offset2)) {
            throw new ArgumentException2("Parameter name: Length2 is greater than the number of characters from offset2 to the end of string2");
        } else {
            return compareSubstrings(string1, offset1, length1, string2, offset2, length2, options);
        }// end of if
    }// end of method

    /**
     * Determines whether two CompareInfo objects have the same behavior.
     *
     * @param value The object to compare to this CompareInfo object.
     * @return true if the two CompareInfo objects have the same behavior, otherwise false.
     */
    @Override
    public boolean equals(Object value) {
        // Anything that is not a CompareInfo, including null, is unequal. Only the lcid is
        // compared, not the culture object.
        CompareInfo other = value instanceof CompareInfo ? (CompareInfo) value : null;
        if (other == null) {
            return false;
        }
        return other.lcid == this.lcid;
    }// end of method

    /**
     * Gets the CompareInfo for the culture specified by culture.
     *
     * @param culture A culture identifier.
     * @return A CompareInfo object that defines how string comparisons should be performed for the specified culture.
     */
    public static CompareInfo getInstance(int culture) {
        return new CultureInfo2(culture).getCompareInfo();
    }// end of method

    /**
     * Gets the CompareInfo for the culture specified by name.
     *
     * @param name An culture name.
     * @return A CompareInfo object that defines how string comparisons should be performed for the specified culture.
     */
    public static CompareInfo getInstance(String name) {
        if (name == null) {
            throw new ArgumentNullException2("name");
        }
        return new CultureInfo2(name).getCompareInfo();
    }// end of method

    /**
     * Returns the LCID of this CompareInfo object as its hash code.
     *
     * @return A 32-bit signed hash code.
     */
    @Override
    public int hashCode() {
        // Matches equals: instances with the same lcid give the same hash.
        return getLcid();
    }// end of method

    /**
     * Gets the sort key for the specified string using the default comparison options.
     *
     * @param source The string for which to get the sort key.
     * @return The sort key for the specified string.
     */
    public CollationKey getSortKey(String source) {
        // With default options, sort keys use tertiary strength with canonical decomposition.
        // compare with options 0 uses no decomposition, so the two can disagree.
        return getCollator(Collator.TERTIARY, Collator.CANONICAL_DECOMPOSITION).getCollationKey(source);
    }// end of method

    /**
     * Gets the sort key for the specified string using the specified comparison options.
     *
     * @param source  The string for which to get the sort key.
     * @param options A bitwise combination of the enumeration values that specify the options to use when obtaining the sort key, or the *Ordinal comparison type.
     * @return The sort key for the specified string.
     */
    public CollationKey getSortKey(String source, long options) {
        // Unlike compareSubstrings, bit 0x10000000 does not lower strength here, and these options
        // are not validated against a mask.
        int strength;
        if ((options & 1L) == 1L) {
            if ((options & 2L) == 2L) {
                strength = Collator.PRIMARY;
            } else {
                strength = Collator.SECONDARY;
            }
        } else {
            strength = Collator.TERTIARY;
        }
        int decomposition;
        if ((options & 8L) == 8L ||
                (options & 4L) == 4L ||
                (options & 0x10L) == 0x10L) {
            decomposition = Collator.FULL_DECOMPOSITION;
        } else if ((options & 2L) == 2L) {
            decomposition = Collator.CANONICAL_DECOMPOSITION;
        } else {
            decomposition = Collator.NO_DECOMPOSITION;
        }
        return getCollator(strength, decomposition).getCollationKey(source);
    }// end of method

    /**
     * Determines whether prefix is a prefix of string.
     *
     * @param source A string.
     * @param prefix A possible prefix of source.
     * @return true if prefix matches the beginning of source, otherwise false.
     */
    public boolean isPrefix(String source, String prefix) {
        return isPrefix(source, prefix, 0);
    }// end of method

    /**
     * Determines whether prefix is a prefix of string using the specified comparison options.
     *
     * @param source  A string.
     * @param prefix  A possible prefix of source.
     * @param options The comparison options, or the *Ordinal comparison type.
     * @return true if prefix matches the beginning of source, otherwise false.
     */
    public boolean isPrefix(String source, String prefix, long options) {
        if (source == null) {
            throw new ArgumentNullException2("source");
        }
        if (prefix == null) {
            throw new ArgumentNullException2("prefix");
        }
        if ((options & validSearchOptionsMask) != options) {
            throw new ArgumentException2("options");
        }
        // A prefix longer than the source can never match, and skipping it keeps the segment
        // length below within range.
        if (source.length() < prefix.length()) {
            return false;
        } else {
            // The first prefix.length() characters of source are compared with the whole prefix;
            // an empty prefix always matches.
            return compare(source, 0, prefix.length(), prefix, 0, prefix.length(), options) == 0;
        }// end of if
    }// end of method

    /**
     * Determines whether suffix is a suffix of string.
     *
     * @param source A string.
     * @param suffix A possible suffix of source.
     * @return true if suffix matches the end of source, otherwise false.
     */
    public boolean isSuffix(String source, String suffix) {
        return isSuffix(source, suffix, 0);
    }// end of method

    /**
     * Determines whether suffix is a suffix of string using the specified comparison options.
     *
     * @param source  A string.
     * @param suffix  A possible suffix of source.
     * @param options A bitwise combination of the enumeration values or the *Ordinal comparison type that indicates how source and the suffix should be compared.
     * @return true if suffix matches the end of source, otherwise false.
     */
    public boolean isSuffix(String source, String suffix, long options) {
        if (source == null) {
            throw new ArgumentNullException2("source");
        }
        if (suffix == null) {
            throw new ArgumentNullException2("suffix");
        }
        if ((options & validSearchOptionsMask) != options) {
            throw new ArgumentException2("options");
        }
        if (source.length() < suffix.length()) {
            return false;
        } else {
            int suffixLength = suffix.length();
            // The segment is the last suffixLength characters of source; an empty suffix always
            // matches.
            return compare(source, source.length() - suffixLength, suffixLength, suffix, 0, suffixLength, options) == 0;
        }// end of if
    }// end of method

    /**
     * Searches for the specified character and returns the starting index in the source string using the specified comparison options.
     *
     * @param source A string to search within.
     * @param value  The character to seek within the source string.
     * @return The starting index of the value parameter if the character is found in source, otherwise -1.
     */
    public int indexOf(String source, char value) {
        // A null source throws a NullPointerException here, before the null check in the full
        // overload runs.
        return indexOf(source, value, 0, source.length(), 0L);
    }// end of method

    /**
     * Searches for the specified substring and returns the starting index in the source string using the specified comparison options.
     *
     * @param source A string to search within.
     * @param value  The substring to seek within the source string.
     * @return The starting index of the value parameter if the substring is found in source, otherwise -1.
     */
    public int indexOf(String source, String value) {
        return indexOf(source, value, 0, source.length(), 0L);
    }// end of method

    /**
     * Searches for the specified character and returns the starting index in the source string using the specified comparison options.
     *
     * @param source  A string to search within.
     * @param value   The character to seek within the source string.
     * @param options A bitwise combination of the enumeration values that specify options such as a case-insensitive search, or the *Ordinal comparison type.
     * @return The starting index of the value parameter if the character is found in source, otherwise -1.
     */
    public int indexOf(String source, char value, long options) {
        return indexOf(source, value, 0, source.length(), options);
    }// end of method

    /**
     * Searches for the specified character and returns the starting index in the source string using the specified comparison options.
     *
     * @param source     A string to search within.
     * @param value      The character to seek within the source string.
     * @param startIndex The index where the search starts.
     * @return The starting index of the value parameter if the character is found in source, otherwise -1.
     */
    public int indexOf(String source, char value, int startIndex) {
        // Searches from startIndex to the end of source.
        return indexOf(source, value, startIndex, source.length() - startIndex, 0L);
    }// end of method

    /**
     * Searches for the specified substring and returns the starting index in the source string using the specified comparison options.
     *
     * @param source  A string to search within.
     * @param value   The substring to seek within the source string.
     * @param options A bitwise combination of the enumeration values that specify options such as a case-insensitive search, or the *Ordinal comparison type.
     * @return The starting index of the value parameter if the substring is found in source, otherwise -1.
     */
    public int indexOf(String source, String value, long options) {
        return indexOf(source, value, 0, source.length(), options);
    }// end of method

    /**
     * Searches for the specified substring and returns the starting index in the source string using the specified comparison options.
     *
     * @param source     A string to search within.
     * @param value      The substring to seek within the source string.
     * @param startIndex The index where the search starts.
     * @return The starting index of the value parameter if the substring is found in source, otherwise -1.
     */
    public int indexOf(String source, String value, int startIndex) {
        return indexOf(source, value, startIndex, source.length() - startIndex, 0L);
    }// end of method

    /**
     * Searches for the specified character and returns the starting index in the source string using the specified comparison options.
     *
     * @param source     A string to search within.
     * @param value      The character to seek within the source string.
     * @param startIndex The index where the search starts.
     * @param options    A bitwise combination of the enumeration values that specify options such as a case-insensitive search, or the *Ordinal comparison type.
     * @return The starting index of the value parameter if the character is found in source, otherwise -1.
     */
    public int indexOf(String source, char value, int startIndex, long options) {
        return indexOf(source, value, startIndex, source.length() - startIndex, options);
    }// end of method

    /**
     * Searches for the specified character and returns the starting index in the source string using the specified comparison options.
     *
     * @param source     A string to search within.
     * @param value      The character to seek within the source string.
     * @param startIndex The index where the search starts.
     * @param count      The number of characters to examine.
     * @return The starting index of the value parameter if the character is found in source, otherwise -1.
     */
    public int indexOf(String source, char value, int startIndex, int count) {
        return indexOf(source, value, startIndex, count, 0);
    }// end of method

    /**
     * Searches for the specified substring and returns the starting index in the source string using the specified comparison options.
     *
     * @param source     A string to search within.
     * @param value      The substring to seek within the source string.
     * @param startIndex The index where the search starts.
     * @param options    A bitwise combination of the enumeration values that specify options such as a case-insensitive search, or the *Ordinal comparison type.
     * @return The starting index of the value parameter if the substring is found in source, otherwise -1.
     */
    public int indexOf(String source, String value, int startIndex, long options) {
        return indexOf(source, value, startIndex, source.length() - startIndex, options);
    }// end of method

    /**
     * Searches for the specified substring and returns the starting index in the source string using the specified comparison options.
     *
     * @param source     A string to search within.
     * @param value      The substring to seek within the source string.
     * @param startIndex The index where the search starts.
     * @param count      The number of characters to examine.
     * @return The starting index of the value parameter if the substring is found in source, otherwise -1.
     */
    public int indexOf(String source, String value, int startIndex, int count) {
        return indexOf(source, value, startIndex, count, 0);
    }// end of method

    /**
     * Searches for the specified character and returns the starting index in the source string using the specified comparison options.
     *
     * @param source     A string to search within.
     * @param value      The character to seek within the source string.
     * @param startIndex The index where the search starts.
     * @param count      The number of characters to examine.
     * @param options    A bitwise combination of the enumeration values that specify options such as a case-insensitive search, or the *Ordinal comparison type.
     * @return The starting index of the value parameter if the character is found in source, otherwise -1.
     */
    public int indexOf(String source, char value, int startIndex, int count, long options) {
        if (source == null) {
            throw new ArgumentNullException2("source");
        }
        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException2("startIndex");
        }
        // Written as a subtraction so that startIndex plus count cannot overflow; the window must
        // end within source.
        if (count < 0 || source.length() - startIndex < count) {
            throw new ArgumentOutOfRangeException2("count");
        }
        if ((options & validSearchOptionsMask) != options) {
            throw new ArgumentException2("options");
        }
        if (count == 0) {
            return -1;
        }
        //Fast for binary case
        if ((options & 0x40000000L) != 0) {
            for (int i = startIndex; i < (startIndex + count); i++) {
                if (source.charAt(i) == value) {
                    return i;
                }
            }
            return -1;
        }// end of if
        //For other cases, utilize string comparison
        for (int i = startIndex; i < (startIndex + count); i++) {
            String str1 = Character.toString(source.charAt(i));
            String str2 = Character.toString(value);
            // Each character is compared as a one-character string, so a match can never span
            // several characters, such as a decomposed sequence.
            if (compare(str1, str2, options) == 0) {
                return i;
            }// end of if
        }// end of for
        return -1;
    }// end of method

    /**
     * Searches for the specified substring and returns the starting index in the source string using the specified comparison options.
     *
     * @param source     A string to search within.
     * @param value      The substring to seek within the source string.
     * @param startIndex The index where the search starts.
     * @param count      The number of characters to examine.
     * @param options    A bitwise combination of the enumeration values that specify options such as a case-insensitive search, or the *Ordinal comparison type.
     * @return The starting index of the value parameter if the substring is found in source, otherwise -1.
     */
    public int indexOf(String source, String value, int startIndex, int count, long options) {

        if (source == null) {
            throw new ArgumentNullException2("source");
        }
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException2("startIndex");
        }
        if (count < 0 || source.length() - startIndex < count) {
            throw new ArgumentOutOfRangeException2("count");
        }
        if ((options & validSearchOptionsMask) != options) {
            throw new ArgumentException2("options");
        }
        // An empty value matches at startIndex before the count==0 check, even when count is 0.
        if (value.length() == 0) {
            return startIndex;
        }
        if (count == 0) {
            return -1;
        }
        //Equal lengths: compare the searched range with the whole value
        if (source.length() == value.length()) {
            // When lengths are equal, a match is only possible at the start, so the window is
            // compared with value directly.
            return compare(source, startIndex, count, value, 0, value.length(), options) == 0 ? startIndex : -1;
        } // end of if
          //For other cases, utilize substrings and character comparison
        for (int i = startIndex; i < (startIndex + count); i++) {
            int sourceLength = value.length();
            // Takes up to value.length() characters starting at i, shortened near the end of
            // source; a shortened candidate is compared as a shorter string.
            String str1 = StringUtils.substring(source, i, Math.min(sourceLength, source.length() - i));
            if (compare(str1, value, options) == 0) {
                //Ensure that the index is within bounds
                if (i >= startIndex && (i + sourceLength) <= startIndex + count) {
                    return i;
                }// end of if
            }// end of if
        }// end of for
        return -1;
    }// end of method

    /**
     * Searches for the specified character and returns the starting index in the source string using the specified comparison options.
     *
     * @param source A string to search within.
     * @param value  The character to seek within the source string.
     * @return The starting index of the value parameter if the character is found in source, otherwise -1.
     */
    public int lastIndexOf(String source, char value) {
        // The backward search starts at the last character and covers the whole string. For an
        // empty source this passes startIndex -1, which the full overload rejects.
        return lastIndexOf(source, value, source.length() - 1, source.length(), 0L);
    }// end of method

    /**
     * Searches for the specified substring and returns the starting index in the source string using the specified comparison options.
     *
     * @param source A string to search within.
     * @param value  The substring to seek within the source string.
     * @return The starting index of the value parameter if the substring is found in source, otherwise -1.
     */
    public int lastIndexOf(String source, String value) {
        return lastIndexOf(source, value, source.length() - 1, source.length(), 0L);
    }// end of method

    /**
     * Searches for the specified character and returns the starting index in the source string using the specified comparison options.
     *
     * @param source  A string to search within.
     * @param value   The character to seek within the source string.
     * @param options A bitwise combination of the enumeration values that specify options such as a case-insensitive search, or the *Ordinal comparison type.
     * @return The starting index of the value parameter if the character is found in source, otherwise -1.
     */
    public int lastIndexOf(String source, char value, long options) {
        return lastIndexOf(source, value, source.length() - 1, source.length(), options);
    }// end of method

    /**
     * Searches for the specified character and returns the starting index in the source string using the specified comparison options.
     *
     * @param source     A string to search within.
     * @param value      The character to seek within the source string.
     * @param startIndex The index where the search starts.
     * @return The starting index of the value parameter if the character is found in source, otherwise -1.
     */
    public int lastIndexOf(String source, char value, int startIndex) {
        // count is startIndex + 1, so the search runs from startIndex back to index 0.
        return lastIndexOf(source, value, startIndex, startIndex + 1, 0L);
    }// end of method

    /**
     * Searches for the specified substring and returns the starting index in the source string using the specified comparison options.
     *
     * @param source  A string to search within.
     * @param value   The substring to seek within the source string.
     * @param options A bitwise combination of the enumeration values that specify options such as a case-insensitive search, or the *Ordinal comparison type.
     * @return The starting index of the value parameter if the substring is found in source, otherwise -1.
     */
    public int lastIndexOf(String source, String value, long options) {
        return lastIndexOf(source, value, source.length() - 1, source.length(), options);
    }// end of method

    /**
     * Searches for the specified substring and returns the starting index in the source string using the specified comparison options.
     *
     * @param source     A string to search within.
     * @param value      The substring to seek within the source string.
     * @param startIndex The index where the search starts.
     * @return The starting index of the value parameter if the substring is found in source, otherwise -1.
     */
    public int lastIndexOf(String source, String value, int startIndex) {
        return lastIndexOf(source, value, startIndex, startIndex + 1, 0L);
    }// end of method

    /**
     * Searches for the specified character and returns the starting index in the source string using the specified comparison options.
     *
     * @param source     A string to search within.
     * @param value      The character to seek within the source string.
     * @param startIndex The index where the search starts.
     * @param options    A bitwise combination of the enumeration values that specify options such as a case-insensitive search, or the *Ordinal comparison type.
     * @return The starting index of the value parameter if the character is found in source, otherwise -1.
     */
    public int lastIndexOf(String source, char value, int startIndex, long options) {
        return lastIndexOf(source, value, startIndex, startIndex + 1, options);
    }// end of method

    /**
     * Searches for the specified character and returns the starting index in the source string using the specified comparison options.
     *
     * @param source     A string to search within.
     * @param value      The character to seek within the source string.
     * @param startIndex The index where the search starts.
     * @param count      The number of characters to examine.
     * @return The starting index of the value parameter if the character is found in source, otherwise -1.
     */
    public int lastIndexOf(String source, char value, int startIndex, int count) {
        return lastIndexOf(source, value, startIndex, count, 0);
    }// end of method

    /**
     * Searches for the specified substring and returns the starting index in the source string using the specified comparison options.
     *
     * @param source     A string to search within.
     * @param value      The substring to seek within the source string.
     * @param startIndex The index where the search starts.
     * @param options    A bitwise combination of the enumeration values that specify options such as a case-insensitive search, or the *Ordinal comparison type.
     * @return The starting index of the value parameter if the substring is found in source, otherwise -1.
     */
    public int lastIndexOf(String source, String value, int startIndex, long options) {
        return lastIndexOf(source, value, startIndex, startIndex + 1, options);
    }// end of method

    /**
     * Searches for the specified substring and returns the starting index in the source string using the specified comparison options.
     *
     * @param source     A string to search within.
     * @param value      The substring to seek within the source string.
     * @param startIndex The index where the search starts.
     * @param count      The number of characters to examine.
     * @return The starting index of the value parameter if the substring is found in source, otherwise -1.
     */
    public int lastIndexOf(String source, String value, int startIndex, int count) {
        return lastIndexOf(source, value, startIndex, count, 0);
    }// end of method

    /**
     * Searches for the specified character and returns the starting index in the source string using the specified comparison options.
     *
     * @param source     A string to search within.
     * @param value      The character to seek within the source string.
     * @param startIndex The index where the search starts.
     * @param count      The number of characters to examine.
     * @param options    A bitwise combination of the enumeration values that specify options such as a case-insensitive search, or the *Ordinal comparison type.
     * @return The starting index of the value parameter if the character is found in source, otherwise -1.
     */
    public int lastIndexOf(String source, char value, int startIndex, int count, long options) {
        if (source == null) {
            throw new ArgumentNullException2("source");
        }
        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException2("startIndex");
        }
        // The window runs backward from startIndex and may reach index 0 but not go past it;
        // startIndex - count == -1 is the limit.
        if (count < 0 || (startIndex - count) < -1) {
            throw new ArgumentOutOfRangeException2("count");
        }
        if ((options & validSearchOptionsMask) != options) {
            throw new ArgumentException2("options");
        }
        if (count == 0) {
            return -1;
        }
        //Fast for binary case
        if ((options & 0x40000000L) != 0) {
            // The loop walks from startIndex down through startIndex - count + 1; no upper bound
            // against source.length() is checked beforehand.
            for (int i = startIndex; i > (startIndex - count); i--) {
                if (source.charAt(i) == value) {
                    return i;
                }// end of if
            }// end of for
            return -1;
        }// end of if
        //For other cases, utilize string comparison
        for (int i = startIndex; i > (startIndex - count); i--) {
            String str1 = Character.toString(source.charAt(i));
            String str2 = Character.toString(value);
            if (compare(str1, str2, options) == 0) {
                return i;
            }// end of if
        }// end of for
        return -1;
    }// end of method

    /**
     * Searches for the specified substring and returns the starting index in the source string using the specified comparison options.
     *
     * @param source     A string to search within.
     * @param value      The substring to seek within the source string.
     * @param startIndex The index where the search starts.
     * @param count      The number of characters to examine.
     * @param options    A bitwise combination of the enumeration values that specify options such as a case-insensitive search, or the *Ordinal comparison type.
     * @return The starting index of the value parameter if the substring is found in source, otherwise -1.
     */
    public int lastIndexOf(String source, String value, int startIndex, int count, long options) {
        if (source == null) {
            throw new ArgumentNullException2("source");
        }
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException2("startIndex");
        }
        if (count < 0 || (startIndex - count) < -1) {
            throw new ArgumentOutOfRangeException2("count");
        }
        if ((options & validSearchOptionsMask) != options) {
            throw new ArgumentException2("options");
        }
        if (count == 0) {
            return -1;
        }
        int sourceLength = value.length();
        if (sourceLength == 0) {
            // An empty value matches at startIndex, as in the forward search.
            return startIndex;
        }
        //Equal lengths: compare the whole strings
        if (source.length() == value.length()) {
            // When source and value have equal lengths, only a whole-string match is possible, so
            // the result is 0 or -1 whatever the window is.
            return compare(source, value, options) == 0 ? 0 : -1;
        } // end of if
          //For other cases, utilize substrings and character comparison
        for (int i = startIndex; i > (startIndex - count); i--) {
            int valueLength = value.length();
            // The candidate starts at i and runs forward; the check below requires it to end at or
            // before startIndex.
            String str1 = StringUtils.substring(source, i, Math.min(valueLength, source.length() - i));
            if (compare(str1, value, options) == 0) {
                //Ensure that the index is within bounds
                if (i <= startIndex && i >= (startIndex - count) && (i + valueLength - 1) <= startIndex && sourceLength <= count) {
                    return i;
                }// end of if
            }// end of if
        }// end of for
        return -1;
    }// end of method

    /**
     * Returns a string that contains this instance name.
     *
     * @return name
     */
    @Override
    public String toString() {
        return "CompareInfo - " + lcid;
    }// end of method

    /**
     * Gets a LCID.
     *
     * @return LCID
     */
    public int getLcid() {
        return lcid;
    }// end of method

    /**
     * Represents an arbitrary pair of values.
     *
     * @param <T1> The type of the first.
     * @param <T2> The type of the second.
     */
    private static class Pair<T1, T2> {
        private final T1 first;
        private final T2 second;

        public Pair(T1 first, T2 second) {
            this.first = first;
            this.second = second;
        }// end of constructor

        @Override
        public boolean equals(Object o) {

            if (this == o) {
                return true;
            }
            if (!(o instanceof Pair)) {
                return false;
            }

            Pair pair = (Pair) o;

            return first.equals(pair.first) && second.equals(pair.second);

        }// end of method

        @Override
        public int hashCode() {
            int result = first.hashCode();
            result = 31 * result + second.hashCode();
            return result;
        }// end of method
    }// end of class
} // end of class
