/*
 * Holds the symbols, separators, digit counts, group sizes and pattern codes that number
 * formatting and parsing read, filled either from the culture table or from built-in defaults.
 * Most public setters check their argument (range or null) and then the read-only flag before
 * storing. The array setters validate their input and store a clone, so the instance never holds a
 * caller's array. Copies come from copyInstance, which deepClone and getReadOnly wrap to clear or
 * set the read-only flag. getInstance resolves a format provider to an instance and falls back to
 * the current culture's format marked read-only.
 */
package com.belvovio.parser.internal.globalization;

import com.belvovio.parser.internal.c.a.p.internal.cultures.CultureData;
import com.belvovio.parser.internal.c.a.p.internal.cultures.CultureTable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ICloneable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IFormatProvider;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SerializableAttribute;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Type;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeOperators;

import java.util.Arrays;

/**
 * Copies are built field by field in copyInstance, not through Object.clone, even though both the
 * library's ICloneable and Java's Cloneable are implemented.
 */
@SerializableAttribute
public final class NumberFormatInfo implements ICloneable, IFormatProvider, Cloneable {
    /**
     * Checked by every setter except setNativeDigits and setDigitSubstitution; when true, those
     * setters throw InvalidOperationException once their argument checks pass.
     */
    private boolean readOnly;
    private int currencyDecimalDigits;
    private String currencyDecimalSeparator;
    private String currencyGroupSeparator;
    /**
     * When set through the setter, all entries but the last are 1..9 and the last is 0..9; when
     * loaded from the culture table it is the table's own array object.
     */
    private int[] currencyGroupSizes;
    private int currencyNegativePattern;
    private int currencyPositivePattern;
    private String currencySymbol;
    private String nanSymbol;
    private String negativeInfinitySymbol;
    private String negativeSign;
    private int numberDecimalDigits;
    private String numberDecimalSeparator;
    private String numberGroupSeparator;
    private int[] numberGroupSizes;
    private int numberNegativePattern;
    private int percentDecimalDigits;
    private String percentDecimalSeparator;
    private String percentGroupSeparator;
    private int[] percentGroupSizes;
    private int percentNegativePattern;
    private int percentPositivePattern;
    private String percentSymbol;
    private String perMilleSymbol;
    private String positiveInfinitySymbol;
    private String positiveSign;
    /**
     * Ten digit strings once set through setNativeDigits; left null when the culture table has no
     * entry for the id.
     */
    private String[] nativeDigits;
    /**
     * Starts at 1 on every constructor path; its setter stores any int.
     */
    private int digitSubstitution;
    /**
     * Selects the culture table entry at construction; copyInstance passes it back into the
     * constructor, so a copy reloads that culture before its fields are overwritten.
     */
    private int cultureId;

    /**
     * Every other constructor delegates here. After the first two assignments, one of two branches
     * fills the remaining settings. A neutral culture makes construction throw
     * InvalidOperationException, so no instance exists for it.
     */
    NumberFormatInfo(int cultureId, boolean readOnly) {
        nativeDigits = null;
        digitSubstitution = 1;
        this.cultureId = cultureId;
        this.readOnly = readOnly;
        // Ids 127 and 4096 skip the table lookup and take the hard-coded defaults below; any other
        // id is looked up.
        if (cultureId != 127 && cultureId != 4096) {
            // Take the settings from the culture table; an unknown id leaves them unset
            CultureData cultureData = CultureTable.getCultureData(cultureId);
            if (cultureData != null) {
                // The culture's name goes into the message so the caller can see which id was
                // refused.
                if (cultureData.isNeutral) {
                    throw new InvalidOperationException(StringHelper.format("Culture '{0}' is a neutral culture. It cannot be used in formatting and parsing and therefore cannot be set as the thread's current ", new Object[]{cultureData.name}));
                }

                currencyDecimalDigits = cultureData.numberFormat.currencyDecimalDigits;
                currencyDecimalSeparator = cultureData.numberFormat.currencyDecimalSeparator;
                currencyGroupSeparator = cultureData.numberFormat.currencyGroupSeparator;
                // The culture data's arrays are stored by reference here, not copied. The public
                // getters hand out clones and the store methods replace the field rather than
                // write into it, but getCurrencyGroupSizesRef and its siblings return this same
                // shared array.
                currencyGroupSizes = cultureData.numberFormat.currencyGroupSizes;
                currencyNegativePattern = cultureData.numberFormat.currencyNegativePattern;
                currencyPositivePattern = cultureData.numberFormat.currencyPositivePattern;
                currencySymbol = cultureData.numberFormat.currencySymbol;
                nanSymbol = cultureData.numberFormat.nanSymbol;
                negativeInfinitySymbol = cultureData.numberFormat.negativeInfinitySymbol;
                negativeSign = cultureData.numberFormat.negativeSign;
                numberDecimalDigits = cultureData.numberFormat.numberDecimalDigits;
                numberDecimalSeparator = cultureData.numberFormat.numberDecimalSeparator;
                numberGroupSeparator = cultureData.numberFormat.numberGroupSeparator;
                numberGroupSizes = cultureData.numberFormat.numberGroupSizes;
                numberNegativePattern = cultureData.numberFormat.numberNegativePattern;
                percentDecimalDigits = cultureData.numberFormat.percentDecimalDigits;
                percentDecimalSeparator = cultureData.numberFormat.percentDecimalSeparator;
                percentGroupSeparator = cultureData.numberFormat.percentGroupSeparator;
                percentGroupSizes = cultureData.numberFormat.percentGroupSizes;
                percentNegativePattern = cultureData.numberFormat.percentNegativePattern;
                percentPositivePattern = cultureData.numberFormat.percentPositivePattern;
                percentSymbol = cultureData.numberFormat.percentSymbol;
                perMilleSymbol = cultureData.numberFormat.perMilleSymbol;
                positiveInfinitySymbol = cultureData.numberFormat.positiveInfinitySymbol;
                positiveSign = cultureData.numberFormat.positiveSign;
                nativeDigits = cultureData.numberFormat.nativeDigits;
            }
        } else {
            // Defaults: two decimal places, "." as decimal and "," as group separator with groups
            // of 3 for all three kinds, digits "0" to "9", and pattern 1 for number negatives with
            // 0 for every other pattern.
            currencyDecimalDigits = 2;
            currencyDecimalSeparator = ".";
            currencyGroupSeparator = ",";
            currencyGroupSizes = (new int[]{3});
            currencyNegativePattern = 0;
            currencyPositivePattern = 0;
            currencySymbol = "¤";
            nanSymbol = "NaN";
            negativeInfinitySymbol = "-Infinity";
            negativeSign = "-";
            numberDecimalDigits = 2;
            numberDecimalSeparator = ".";
            numberGroupSeparator = ",";
            numberGroupSizes = (new int[]{3});
            numberNegativePattern = 1;
            percentDecimalDigits = 2;
            percentDecimalSeparator = ".";
            percentGroupSeparator = ",";
            percentGroupSizes = (new int[]{3});
            percentNegativePattern = 0;
            percentPositivePattern = 0;
            percentSymbol = "%";
            perMilleSymbol = "‰";
            positiveInfinitySymbol = "Infinity";
            positiveSign = "+";
            nativeDigits = (new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"});
        }
    }

    /**
     * Used by getInvariant and by the public no-argument constructor; both end up with culture id
     * 127 and the defaults.
     */
    NumberFormatInfo(boolean readOnly) {
        this(127, readOnly);
    }

    public NumberFormatInfo() {
        this(false);
    }

    /**
     * Takes only the culture's id and always builds a writable instance, since readOnly is passed
     * as false.
     */
    NumberFormatInfo(CultureInfo culture) {
        this(culture.getCultureId(), false);
    }

    public int getCultureId() {
        return cultureId;
    }

    public int getCurrencyDecimalDigits() {
        return currencyDecimalDigits;
    }

    /**
     * The range is checked before the read-only flag, so an out-of-range value on a read-only
     * instance raises ArgumentOutOfRangeException, not InvalidOperationException. For example 100
     * fails the 0..99 test, while 0 and 99 are stored.
     */
    public void setCurrencyDecimalDigits(int currencyDecimalDigits) {
        if (currencyDecimalDigits >= 0 && currencyDecimalDigits <= 99) {
            if (readOnly) {
                throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
            }

            this.currencyDecimalDigits = currencyDecimalDigits;
        } else {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 99");
        }
    }

    public String getCurrencyDecimalSeparator() {
        return currencyDecimalSeparator;
    }

    /**
     * The null check comes before the read-only check, and an empty string passes both and is
     * stored as it is; every string setter below follows this order.
     */
    public void setCurrencyDecimalSeparator(String currencyDecimalSeparator) {
        if (currencyDecimalSeparator == null) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException("The value specified for the property is a null reference");
        }

        if (readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        this.currencyDecimalSeparator = currencyDecimalSeparator;
    }

    public String getCurrencyGroupSeparator() {
        return currencyGroupSeparator;
    }

    public void setCurrencyGroupSeparator(String currencyGroupSeparator) {
        if (currencyGroupSeparator == null) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException("The value specified for the property is a null reference");
        }

        if (readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        this.currencyGroupSeparator = currencyGroupSeparator;
    }

    /**
     * Hands back a clone, so a caller that edits the result cannot change this instance.
     */
    public int[] getCurrencyGroupSizes() {
        return (int[]) getCurrencyGroupSizesRef().clone();
    }

    /**
     * All validation happens in the package-private store method this delegates to.
     */
    public void setCurrencyGroupSizes(int[] sizes) {
        storeCurrencyGroupSizes(sizes);
    }

    /**
     * Returns the stored array itself, not a copy, so any change a caller makes to it shows up in
     * this instance.
     */
    int[] getCurrencyGroupSizesRef() {
        return currencyGroupSizes;
    }

    /**
     * Checks run in this order: null, read-only, empty, then element ranges. An empty array is
     * accepted and replaced by a fresh zero-length array.
     */
    void storeCurrencyGroupSizes(int[] sizes) {
        if (sizes == null) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException("The value specified for the property is a null reference");
        }

        if (readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        if (sizes.length == 0) {
            currencyGroupSizes = new int[0];
            return;
        }

        // Every size but the last must be 1..9; the last may also be 0
        int last = sizes.length - 1;
        // The loop stops before the last index, so the last element gets its own, wider 0..9 test.
        // A one-element array skips the loop entirely, so {0} is accepted while {0,3} fails at
        // index 0.
        for (int i = 0; i < last; ++i) {
            if (sizes[i] < 1 || sizes[i] > 9) {
                throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentOutOfRangeException("One of the elements in the array specified is not between 1 and 9");
            }
        }

        // For example {3,0} and {3,2} pass, while {3,10} fails here on its last element.
        if (sizes[last] < 0 || sizes[last] > 9) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentOutOfRangeException("Last element in the array specified is not between 0 and 9");
        }

        // Storing a clone keeps later edits to the caller's array from reaching this instance.
        currencyGroupSizes = (int[]) sizes.clone();
    }

    public int getCurrencyNegativePattern() {
        return currencyNegativePattern;
    }

    /**
     * Accepts 0..15; 16 or -1 is rejected before the read-only flag is looked at.
     */
    public void setCurrencyNegativePattern(int currencyNegativePattern) {
        if (currencyNegativePattern >= 0 && currencyNegativePattern <= 15) {
            if (readOnly) {
                throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
            }

            this.currencyNegativePattern = currencyNegativePattern;
        } else {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 15");
        }
    }

    public int getCurrencyPositivePattern() {
        return currencyPositivePattern;
    }

    /**
     * Accepts 0..3 only.
     */
    public void setCurrencyPositivePattern(int currencyPositivePattern) {
        if (currencyPositivePattern >= 0 && currencyPositivePattern <= 3) {
            if (readOnly) {
                throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
            }

            this.currencyPositivePattern = currencyPositivePattern;
        } else {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 3");
        }
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        if (currencySymbol == null) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException("The value specified for the property is a null reference");
        }

        if (readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        this.currencySymbol = currencySymbol;
    }

    /**
     * Sets the read-only flag on the object that getNumberFormat returned, without copying it
     * first, so any holder of that same reference sees the flag change.
     */
    public static NumberFormatInfo getReadOnlyCurrent() {
        NumberFormatInfo info = CultureInfo.getCurrentCulture().getNumberFormat();
        info.readOnly = true;
        return info;
    }

    /**
     * Builds a new writable instance with id 127 and the defaults on each call, so changing it
     * affects no other caller.
     */
    public static NumberFormatInfo getInvariant() {
        return new NumberFormatInfo(false);
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public String getNaNSymbol() {
        return nanSymbol;
    }

    public void setNaNSymbol(String nanSymbol) {
        if (nanSymbol == null) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException("The value specified for the property is a null reference");
        }

        if (readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        this.nanSymbol = nanSymbol;
    }

    /**
     * Returns a clone of the digit strings, so callers cannot alter the stored array.
     */
    public String[] getNativeDigits() {
        return (String[]) nativeDigits.clone();
    }

    /**
     * Requires exactly 10 entries, each neither null nor empty. For example, a 9-element array, or
     * one with "" at any index, is rejected before anything is stored; a valid array is cloned on
     * store.
     */
    public void setNativeDigits(String[] digits) {
        if (digits == null) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException("value");
        }

        if (digits.length != 10) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException("Argument array length must be 10");
        }

        String[] digitsCopy = digits;
        for (String digit : digitsCopy) {
            if (StringHelper.isNullOrEmpty(digit)) {
                throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException("Argument array contains one or more null strings");
            }
        }

        nativeDigits = (String[]) digits.clone();
    }

    public int getDigitSubstitution() {
        return digitSubstitution;
    }

    /**
     * Stored as given, with no range or read-only check.
     */
    public void setDigitSubstitution(int digitSubstitution) {
        this.digitSubstitution = digitSubstitution;
    }

    public String getNegativeInfinitySymbol() {
        return negativeInfinitySymbol;
    }

    public void setNegativeInfinitySymbol(String negativeInfinitySymbol) {
        if (negativeInfinitySymbol == null) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException("The value specified for the property is a null reference");
        }

        if (readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        this.negativeInfinitySymbol = negativeInfinitySymbol;
    }

    public String getNegativeSign() {
        return negativeSign;
    }

    public void setNegativeSign(String negativeSign) {
        if (negativeSign == null) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException("The value specified for the property is a null reference");
        }

        if (readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        this.negativeSign = negativeSign;
    }

    public int getNumberDecimalDigits() {
        return numberDecimalDigits;
    }

    /**
     * Same 0..99 range and check order as the currency digit count.
     */
    public void setNumberDecimalDigits(int numberDecimalDigits) {
        if (numberDecimalDigits >= 0 && numberDecimalDigits <= 99) {
            if (readOnly) {
                throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
            }

            this.numberDecimalDigits = numberDecimalDigits;
        } else {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 99");
        }
    }

    public String getNumberDecimalSeparator() {
        return numberDecimalSeparator;
    }

    public void setNumberDecimalSeparator(String numberDecimalSeparator) {
        if (numberDecimalSeparator == null) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException("The value specified for the property is a null reference");
        }

        if (readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        this.numberDecimalSeparator = numberDecimalSeparator;
    }

    public String getNumberGroupSeparator() {
        return numberGroupSeparator;
    }

    public void setNumberGroupSeparator(String numberGroupSeparator) {
        if (numberGroupSeparator == null) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException("The value specified for the property is a null reference");
        }

        if (readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        this.numberGroupSeparator = numberGroupSeparator;
    }

    /**
     * Returns a clone, as the currency getter does.
     */
    public int[] getNumberGroupSizes() {
        return (int[]) getNumberGroupSizesRef().clone();
    }

    public void setNumberGroupSizes(int[] sizes) {
        storeNumberGroupSizes(sizes);
    }

    int[] getNumberGroupSizesRef() {
        return numberGroupSizes;
    }

    /**
     * Same checks and order as storeCurrencyGroupSizes. For example {3} or {3,2,0} pass, {} stores
     * an empty array, and {3,-1} fails on its last element.
     */
    void storeNumberGroupSizes(int[] sizes) {
        if (sizes == null) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException("The value specified for the property is a null reference");
        }

        if (readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        if (sizes.length == 0) {
            numberGroupSizes = new int[0];
            return;
        }

        int last = sizes.length - 1;
        for (int i = 0; i < last; ++i) {
            if (sizes[i] < 1 || sizes[i] > 9) {
                throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentOutOfRangeException("One of the elements in the array specified is not between 1 and 9");
            }
        }

        if (sizes[last] < 0 || sizes[last] > 9) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentOutOfRangeException("Last element in the array specified is not between 0 and 9");
        }

        numberGroupSizes = (int[]) sizes.clone();
    }

    public int getNumberNegativePattern() {
        return numberNegativePattern;
    }

    /**
     * Accepts 0..4, a narrower range than the currency negative pattern, so 5 is rejected.
     */
    public void setNumberNegativePattern(int numberNegativePattern) {
        if (numberNegativePattern >= 0 && numberNegativePattern <= 4) {
            if (readOnly) {
                throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
            }

            this.numberNegativePattern = numberNegativePattern;
        } else {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 15");
        }
    }

    public int getPercentDecimalDigits() {
        return percentDecimalDigits;
    }

    /**
     * Same 0..99 range and check order as the other digit counts.
     */
    public void setPercentDecimalDigits(int percentDecimalDigits) {
        if (percentDecimalDigits >= 0 && percentDecimalDigits <= 99) {
            if (readOnly) {
                throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
            }

            this.percentDecimalDigits = percentDecimalDigits;
        } else {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 99");
        }
    }

    public String getPercentDecimalSeparator() {
        return percentDecimalSeparator;
    }

    public void setPercentDecimalSeparator(String percentDecimalSeparator) {
        if (percentDecimalSeparator == null) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException("The value specified for the property is a null reference");
        }

        if (readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        this.percentDecimalSeparator = percentDecimalSeparator;
    }

    public String getPercentGroupSeparator() {
        return percentGroupSeparator;
    }

    public void setPercentGroupSeparator(String percentGroupSeparator) {
        if (percentGroupSeparator == null) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException("The value specified for the property is a null reference");
        }

        if (readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        this.percentGroupSeparator = percentGroupSeparator;
    }

    /**
     * Returns a clone, as the other group-size getters do.
     */
    public int[] getPercentGroupSizes() {
        return (int[]) getPercentGroupSizesRef().clone();
    }

    public void setPercentGroupSizes(int[] sizes) {
        storePercentGroupSizes(sizes);
    }

    int[] getPercentGroupSizesRef() {
        return percentGroupSizes;
    }

    /**
     * Besides the checks shared with the other two store methods, this one compares identity with
     * the current culture's format object. That comparison runs after the null and read-only
     * checks and before the size checks, so even an empty array passed to that object throws.
     */
    void storePercentGroupSizes(int[] sizes) {
        if (sizes == null) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException("The value specified for the property is a null reference");
        }

        if (readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        // Refuses to change the current culture's shared instance
        if (this == CultureInfo.getCurrentCulture().getNumberFormat()) {
            throw new RuntimeException("HERE the value was modified");
        }

        if (sizes.length == 0) {
            percentGroupSizes = new int[0];
            return;
        }

        int last = sizes.length - 1;
        for (int i = 0; i < last; ++i) {
            if (sizes[i] < 1 || sizes[i] > 9) {
                throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentOutOfRangeException("One of the elements in the array specified is not between 1 and 9");
            }
        }

        if (sizes[last] < 0 || sizes[last] > 9) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentOutOfRangeException("Last element in the array specified is not between 0 and 9");
        }

        percentGroupSizes = (int[]) sizes.clone();
    }

    public int getPercentNegativePattern() {
        return percentNegativePattern;
    }

    /**
     * Accepts 0..2 only.
     */
    public void setPercentNegativePattern(int percentNegativePattern) {
        if (percentNegativePattern >= 0 && percentNegativePattern <= 2) {
            if (readOnly) {
                throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
            }

            this.percentNegativePattern = percentNegativePattern;
        } else {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 15");
        }
    }

    public int getPercentPositivePattern() {
        return percentPositivePattern;
    }

    /**
     * Accepts 0..2, the same range as the percent negative pattern.
     */
    public void setPercentPositivePattern(int percentPositivePattern) {
        if (percentPositivePattern >= 0 && percentPositivePattern <= 2) {
            if (readOnly) {
                throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
            }

            this.percentPositivePattern = percentPositivePattern;
        } else {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 3");
        }
    }

    public String getPercentSymbol() {
        return percentSymbol;
    }

    public void setPercentSymbol(String percentSymbol) {
        if (percentSymbol == null) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException("The value specified for the property is a null reference");
        }

        if (readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        this.percentSymbol = percentSymbol;
    }

    public String getPerMilleSymbol() {
        return perMilleSymbol;
    }

    public void setPerMilleSymbol(String perMilleSymbol) {
        if (perMilleSymbol == null) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException("The value specified for the property is a null reference");
        }

        if (readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        this.perMilleSymbol = perMilleSymbol;
    }

    public String getPositiveInfinitySymbol() {
        return positiveInfinitySymbol;
    }

    public void setPositiveInfinitySymbol(String positiveInfinitySymbol) {
        if (positiveInfinitySymbol == null) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException("The value specified for the property is a null reference");
        }

        if (readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        this.positiveInfinitySymbol = positiveInfinitySymbol;
    }

    public String getPositiveSign() {
        return positiveSign;
    }

    public void setPositiveSign(String positiveSign) {
        if (positiveSign == null) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException("The value specified for the property is a null reference");
        }

        if (readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        this.positiveSign = positiveSign;
    }

    /**
     * Returns this only when asked for the NumberFormatInfo type and null for any other type, so
     * code holding only an IFormatProvider can obtain this object by asking for that type.
     */
    @Override
    public Object getFormat(Type type) {
        return type.isSameType(TypeOperators.typeOf(NumberFormatInfo.class)) ? this : null;
    }

    /**
     * Copies through copyInstance and then clears the flag, so a clone of a read-only instance is
     * writable.
     */
    @Override
    public Object deepClone() {
        NumberFormatInfo numberFormat = (NumberFormatInfo) copyInstance();
        numberFormat.readOnly = false;
        return numberFormat;
    }

    /**
     * Makes a deep copy and marks only the copy read-only, so nfi keeps its own flag. A null nfi
     * throws NullPointerException at the deepClone call.
     */
    public static NumberFormatInfo getReadOnly(NumberFormatInfo nfi) {
        NumberFormatInfo copy = (NumberFormatInfo) nfi.deepClone();
        copy.readOnly = true;
        return copy;
    }

    /**
     * Resolution order: a CultureInfo yields its number format, and a NumberFormatInfo is returned
     * itself, neither copied nor changed in its read-only state. Null or any other provider falls
     * back to getReadOnlyCurrent.
     */
    public static NumberFormatInfo getInstance(IFormatProvider provider) {
        if (provider != null) {
            if (provider instanceof CultureInfo) {
                return ((CultureInfo) provider).getNumberFormat();
            }

            if (provider instanceof NumberFormatInfo) {
                return (NumberFormatInfo) provider;
            }
        }

        return getReadOnlyCurrent();
    }

    /**
     * Builds the copy through the main constructor with this culture id, which reloads that
     * culture's settings and then has each field overwritten with this instance's value. The three
     * group-size arrays and the digit array are cloned, while strings are shared because they are
     * immutable. The copy's readOnly is false and its digitSubstitution is the constructor's 1.
     */
    protected Object copyInstance() {
        NumberFormatInfo copy = new NumberFormatInfo(this.getCultureId(), false);
        copy.currencyDecimalDigits = currencyDecimalDigits;
        copy.currencyDecimalSeparator = currencyDecimalSeparator;
        copy.currencyGroupSeparator = currencyGroupSeparator;
        copy.currencyGroupSizes = (int[]) currencyGroupSizes.clone();
        copy.currencyNegativePattern = currencyNegativePattern;
        copy.currencyPositivePattern = currencyPositivePattern;
        copy.currencySymbol = currencySymbol;
        copy.nanSymbol = nanSymbol;
        copy.negativeInfinitySymbol = negativeInfinitySymbol;
        copy.negativeSign = negativeSign;
        copy.numberDecimalDigits = numberDecimalDigits;
        copy.numberDecimalSeparator = numberDecimalSeparator;
        copy.numberGroupSeparator = numberGroupSeparator;
        copy.numberGroupSizes = (int[]) numberGroupSizes.clone();
        copy.numberNegativePattern = numberNegativePattern;
        copy.percentDecimalDigits = percentDecimalDigits;
        copy.percentDecimalSeparator = percentDecimalSeparator;
        copy.percentGroupSeparator = percentGroupSeparator;
        copy.percentGroupSizes = (int[]) percentGroupSizes.clone();
        copy.percentNegativePattern = percentNegativePattern;
        copy.percentPositivePattern = percentPositivePattern;
        copy.percentSymbol = percentSymbol;
        copy.perMilleSymbol = perMilleSymbol;
        copy.positiveInfinitySymbol = positiveInfinitySymbol;
        copy.positiveSign = positiveSign;
        copy.nativeDigits = (String[]) nativeDigits.clone();
        return copy;
    }

    /**
     * Compares the culture id, every numeric setting, the strings through StringHelper.equals, the
     * arrays element by element, and digitSubstitution. The read-only flag is not compared, so
     * instances that differ only in that flag are equal. Each array getter call allocates a clone.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof NumberFormatInfo) {
            NumberFormatInfo other = (NumberFormatInfo) obj;
            return other.getCultureId() == this.getCultureId() && other.getCurrencyDecimalDigits() == this.getCurrencyDecimalDigits() && StringHelper.equals(other.getCurrencyDecimalSeparator(), this.getCurrencyDecimalSeparator()) && StringHelper.equals(other.getCurrencyGroupSeparator(), this.getCurrencyGroupSeparator()) && Arrays.equals(other.getCurrencyGroupSizes(), this.getCurrencyGroupSizes()) && other.getCurrencyNegativePattern() == this.getCurrencyNegativePattern() && other.getCurrencyPositivePattern() == this.getCurrencyPositivePattern() && StringHelper.equals(other.getCurrencySymbol(), this.getCurrencySymbol()) && StringHelper.equals(other.getNaNSymbol(), this.getNaNSymbol()) && StringHelper.equals(other.getNegativeInfinitySymbol(), this.getNegativeInfinitySymbol()) && StringHelper.equals(other.getNegativeSign(), this.getNegativeSign()) && other.getNumberDecimalDigits() == this.getNumberDecimalDigits() && StringHelper.equals(other.getNumberDecimalSeparator(), this.getNumberDecimalSeparator()) && StringHelper.equals(other.getNumberGroupSeparator(), this.getNumberGroupSeparator()) && Arrays.equals(other.getNumberGroupSizes(), this.getNumberGroupSizes()) && other.getNumberNegativePattern() == this.getNumberNegativePattern() && other.getPercentDecimalDigits() == this.getPercentDecimalDigits() && StringHelper.equals(other.getPercentDecimalSeparator(), this.getPercentDecimalSeparator()) && StringHelper.equals(other.getPercentGroupSeparator(), this.getPercentGroupSeparator()) && Arrays.equals(other.getPercentGroupSizes(), this.getPercentGroupSizes()) && other.getPercentNegativePattern() == this.getPercentNegativePattern() && other.getPercentPositivePattern() == this.getPercentPositivePattern() && StringHelper.equals(other.getPercentSymbol(), this.getPercentSymbol()) && StringHelper.equals(other.getPerMilleSymbol(), this.getPerMilleSymbol()) && StringHelper.equals(other.getPositiveInfinitySymbol(), this.getPositiveInfinitySymbol()) && StringHelper.equals(other.getPositiveSign(), this.getPositiveSign()) && Arrays.deepEquals(other.getNativeDigits(), this.getNativeDigits()) && other.getDigitSubstitution() == this.getDigitSubstitution();
        } else {
            return false;
        }
    }

    /**
     * Folds the fields in declaration order with multiplier 31, starting from readOnly as 1 or 0
     * and ending with cultureId; a null string or array adds 0. For the writable defaults the
     * innermost step gives 31*0 + 2 = 2, and the next gives 31*2 + ".".hashCode() = 62 + 46 = 108.
     * Int overflow wraps silently.
     */
    @Override
    public int hashCode() {
        return 31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (readOnly ? 1 : 0) + currencyDecimalDigits) + (currencyDecimalSeparator != null ? currencyDecimalSeparator.hashCode() : 0)) + (currencyGroupSeparator != null ? currencyGroupSeparator.hashCode() : 0)) + (currencyGroupSizes != null ? Arrays.hashCode(currencyGroupSizes) : 0)) + currencyNegativePattern) + currencyPositivePattern) + (currencySymbol != null ? currencySymbol.hashCode() : 0)) + (nanSymbol != null ? nanSymbol.hashCode() : 0)) + (negativeInfinitySymbol != null ? negativeInfinitySymbol.hashCode() : 0)) + (negativeSign != null ? negativeSign.hashCode() : 0)) + numberDecimalDigits) + (numberDecimalSeparator != null ? numberDecimalSeparator.hashCode() : 0)) + (numberGroupSeparator != null ? numberGroupSeparator.hashCode() : 0)) + (numberGroupSizes != null ? Arrays.hashCode(numberGroupSizes) : 0)) + numberNegativePattern) + percentDecimalDigits) + (percentDecimalSeparator != null ? percentDecimalSeparator.hashCode() : 0)) + (percentGroupSeparator != null ? percentGroupSeparator.hashCode() : 0)) + (percentGroupSizes != null ? Arrays.hashCode(percentGroupSizes) : 0)) + percentNegativePattern) + percentPositivePattern) + (percentSymbol != null ? percentSymbol.hashCode() : 0)) + (perMilleSymbol != null ? perMilleSymbol.hashCode() : 0)) + (positiveInfinitySymbol != null ? positiveInfinitySymbol.hashCode() : 0)) + (positiveSign != null ? positiveSign.hashCode() : 0)) + (nativeDigits != null ? Arrays.hashCode(nativeDigits) : 0)) + digitSubstitution) + cultureId;
    }
}
