/*
 * Holds one culture's number, currency and percent formatting settings: separators, group sizes,
 * sign and infinity symbols, pattern codes and native digits. The constructor fills them either
 * from hard-coded values for culture id 127 or from the number-format record that
 * CultureDataLoader returns for the id, and the getters expose them, copying arrays on the way
 * out. getInstance turns a format provider into an instance and falls back to the current
 * culture's, while getFormat lets the object act as its own provider. deepClone and cloneMembers
 * build a writable copy with its own arrays, and equals and hashCode compare the stored settings
 * field by field.
 */
package com.belvovio.parser.internal.globalization.calendar;

import com.belvovio.parser.internal.c.a.e.internal.culture.CultureDataLoader;
import com.belvovio.parser.internal.c.a.e.internal.culture.CultureInfoEntry;
import com.belvovio.parser.internal.c.a.e.internal.util.DeepCloneable;
import com.belvovio.parser.internal.c.a.e.internal.util.EnumType;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.lib.dotnet.runtime.system.IFormatProvider;
import com.belvovio.parser.internal.lib.dotnet.runtime.system.exceptions.InvalidOperationException;

import java.util.Arrays;

/**
 * Implements IFormatProvider so an instance can be passed wherever a provider is expected;
 * getFormat answers with this instance only when AreaPath itself is requested.
 */
public final class AreaPath implements DeepCloneable, IFormatProvider, Cloneable {
    /**
     * Within this class it is written by the constructor, getCurrentInfo and deepClone, and read
     * by hashCode.
     */
    private boolean readOnly;
    private int numberDecimalDigits;
    private String numberDecimalSeparator;
    private String numberGroupSeparator;
    /**
     * For culture 127 this is {3}; for a loaded culture it is the loader record's own array.
     */
    private int[] numberGroupSizes;
    private int numberNegativePattern;
    private int numberPositivePattern;
    private String currencySymbol;
    private String nanSymbol;
    private String negativeInfinitySymbol;
    private String negativeSign;
    private int currencyDecimalDigits;
    private String currencyDecimalSeparator;
    private String currencyGroupSeparator;
    private int[] currencyGroupSizes;
    private int currencyNegativePattern;
    private int currencyPositivePattern;
    private String percentDecimalSeparator;
    private String percentGroupSeparator;
    private int[] percentGroupSizes;
    private int percentNegativePattern;
    private int percentPositivePattern;
    private String percentSymbol;
    private String perMilleSymbol;
    private String positiveInfinitySymbol;
    private String positiveSign;
    private String[] nativeDigits;
    /**
     * Starts at 1 and changes only through setDigitIndex.
     */
    private int digitIndex;
    private int cultureId;

    /**
     * Package-private. Culture id 127 takes the hard-coded branch and never touches
     * CultureDataLoader, while any other id is looked up. A neutral entry throws
     * InvalidOperationException after cultureId and readOnly have already been assigned. A null
     * entry leaves every format field at its Java default of 0 or null, with nativeDigits null and
     * digitIndex 1.
     */
    AreaPath(int cultureId, boolean readOnly) {
        this.nativeDigits = null;
        this.digitIndex = 1;
        this.cultureId = cultureId;
        this.readOnly = readOnly;
        int requestedId = this.cultureId;
        // Culture id 127 selects the built-in invariant settings.
        if (requestedId == 127) {
            this.numberDecimalDigits = 2;
            this.numberDecimalSeparator = ".";
            this.numberGroupSeparator = ",";
            this.numberGroupSizes = new int[]{3};
            this.numberNegativePattern = 0;
            this.numberPositivePattern = 0;
            // The generic currency sign, used here because the invariant settings name no
            // particular currency.
            this.currencySymbol = "¤";
            this.nanSymbol = "NaN";
            this.negativeInfinitySymbol = "-Infinity";
            this.negativeSign = "-";
            this.currencyDecimalDigits = 2;
            this.currencyDecimalSeparator = ".";
            this.currencyGroupSeparator = ",";
            this.currencyGroupSizes = new int[]{3};
            this.currencyNegativePattern = 1;
            this.currencyPositivePattern = 2;
            this.percentDecimalSeparator = ".";
            this.percentGroupSeparator = ",";
            this.percentGroupSizes = new int[]{3};
            this.percentNegativePattern = 0;
            this.percentPositivePattern = 0;
            this.percentSymbol = "%";
            this.perMilleSymbol = "‰";
            this.positiveInfinitySymbol = "Infinity";
            this.positiveSign = "+";
            this.nativeDigits = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        } else {
            // Every non-127 id goes through this lookup, including the one that cloneMembers
            // repeats.
            CultureInfoEntry entry = CultureDataLoader.getCultureInfo(cultureId);
            if (entry != null) {
                if (entry.isNeutral) {
                    // The entry's name fills placeholder {0} of the message through
                    // StringHelper.format.
                    throw new InvalidOperationException(StringHelper.format("Culture '{0}' is a neutral culture. It cannot be used in formatting and parsing and therefore cannot be set as the thread's current ", new Object[]{entry.name}));
                }

                this.numberDecimalDigits = entry.numberFormat.numberDecimalDigits;
                this.numberDecimalSeparator = entry.numberFormat.numberDecimalSeparator;
                this.numberGroupSeparator = entry.numberFormat.numberGroupSeparator;
                // The array is assigned by reference, so this instance and the loaded record share
                // it. getNumberGroupSizes hands out a copy, while getNumberGroupSizesInternal
                // returns the shared array itself; the same holds for the currency, percent and
                // digit arrays below.
                this.numberGroupSizes = entry.numberFormat.numberGroupSizes;
                this.numberNegativePattern = entry.numberFormat.numberNegativePattern;
                this.numberPositivePattern = entry.numberFormat.numberPositivePattern;
                this.currencySymbol = entry.numberFormat.currencySymbol;
                this.nanSymbol = entry.numberFormat.nanSymbol;
                this.negativeInfinitySymbol = entry.numberFormat.negativeInfinitySymbol;
                this.negativeSign = entry.numberFormat.negativeSign;
                this.currencyDecimalDigits = entry.numberFormat.currencyDecimalDigits;
                this.currencyDecimalSeparator = entry.numberFormat.currencyDecimalSeparator;
                this.currencyGroupSeparator = entry.numberFormat.currencyGroupSeparator;
                this.currencyGroupSizes = entry.numberFormat.currencyGroupSizes;
                this.currencyNegativePattern = entry.numberFormat.currencyNegativePattern;
                this.currencyPositivePattern = entry.numberFormat.currencyPositivePattern;
                this.percentDecimalSeparator = entry.numberFormat.percentDecimalSeparator;
                this.percentGroupSeparator = entry.numberFormat.percentGroupSeparator;
                this.percentGroupSizes = entry.numberFormat.percentGroupSizes;
                this.percentNegativePattern = entry.numberFormat.percentNegativePattern;
                this.percentPositivePattern = entry.numberFormat.percentPositivePattern;
                this.percentSymbol = entry.numberFormat.percentSymbol;
                this.perMilleSymbol = entry.numberFormat.perMilleSymbol;
                this.positiveInfinitySymbol = entry.numberFormat.positiveInfinitySymbol;
                this.positiveSign = entry.numberFormat.positiveSign;
                this.nativeDigits = entry.numberFormat.nativeDigits;
            }
        }

    }

    /**
     * Always builds the culture-127 settings; the public no-argument constructor and
     * getInvariantInfo both come through here with readOnly false.
     */
    AreaPath(boolean readOnly) {
        this(127, readOnly);
    }

    public AreaPath() {
        this(false);
    }

    public int getCultureId() {
        return this.cultureId;
    }

    public int getNumberDecimalDigits() {
        return this.numberDecimalDigits;
    }

    public String getNumberDecimalSeparator() {
        return this.numberDecimalSeparator;
    }

    public String getNumberGroupSeparator() {
        return this.numberGroupSeparator;
    }

    public int[] getNumberGroupSizes() {
        // Returns a fresh copy, so callers can edit the result without affecting this instance.
        return this.getNumberGroupSizesInternal().clone();
    }

    /**
     * Package-private access to the stored array itself, without copying; a caller that writes
     * into it changes this instance and any record that shares the array.
     */
    int[] getNumberGroupSizesInternal() {
        return this.numberGroupSizes;
    }

    public int getNumberNegativePattern() {
        return this.numberNegativePattern;
    }

    public int getNumberPositivePattern() {
        return this.numberPositivePattern;
    }

    public String getCurrencySymbol() {
        return this.currencySymbol;
    }

    /**
     * Sets readOnly to true on whatever object the current culture's getNumberFormat returned, so
     * the flag change lands on that object and not on a copy.
     */
    public static AreaPath getCurrentInfo() {
        AreaPath info = CultureInfo2.getCurrentCulture().getNumberFormat();
        info.readOnly = true;
        return info;
    }

    /**
     * Creates a new, writable culture-127 instance on every call, so two callers never share state
     * through it.
     */
    public static AreaPath getInvariantInfo() {
        return new AreaPath(false);
    }

    public String getNaNSymbol() {
        return this.nanSymbol;
    }

    /**
     * Copies the array; for culture 127 the result is the ten strings "0" through "9".
     */
    public String[] getNativeDigits() {
        return (String[]) this.nativeDigits.clone();
    }

    public int getDigitIndex() {
        return this.digitIndex;
    }

    /**
     * Stores the value as given, with no range check.
     */
    public void setDigitIndex(int digitIndex) {
        this.digitIndex = digitIndex;
    }

    public String getNegativeInfinitySymbol() {
        return this.negativeInfinitySymbol;
    }

    public String getNegativeSign() {
        return this.negativeSign;
    }

    public int getCurrencyDecimalDigits() {
        return this.currencyDecimalDigits;
    }

    public String getCurrencyDecimalSeparator() {
        return this.currencyDecimalSeparator;
    }

    public String getCurrencyGroupSeparator() {
        return this.currencyGroupSeparator;
    }

    public int[] getCurrencyGroupSizes() {
        return this.getCurrencyGroupSizesInternal().clone();
    }

    int[] getCurrencyGroupSizesInternal() {
        return this.currencyGroupSizes;
    }

    public int getCurrencyNegativePattern() {
        return this.currencyNegativePattern;
    }

    public int getCurrencyPositivePattern() {
        return this.currencyPositivePattern;
    }

    public String getPercentDecimalSeparator() {
        return this.percentDecimalSeparator;
    }

    public String getPercentGroupSeparator() {
        return this.percentGroupSeparator;
    }

    public int[] getPercentGroupSizes() {
        return this.getPercentGroupSizesInternal().clone();
    }

    int[] getPercentGroupSizesInternal() {
        return this.percentGroupSizes;
    }

    public int getPercentNegativePattern() {
        return this.percentNegativePattern;
    }

    public int getPercentPositivePattern() {
        return this.percentPositivePattern;
    }

    public String getPercentSymbol() {
        return this.percentSymbol;
    }

    public String getPerMilleSymbol() {
        return this.perMilleSymbol;
    }

    public String getPositiveInfinitySymbol() {
        return this.positiveInfinitySymbol;
    }

    public String getPositiveSign() {
        return this.positiveSign;
    }

    @Override
    public Object getFormat(EnumType formatType) {
        // Compares the requested type's Java class with AreaPath exactly, so a request for any
        // other class, including a supertype or interface, yields null.
        return formatType.getJavaClass().equals(AreaPath.class) ? this : null;
    }

    @Override
    public Object deepClone() {
        // Clears readOnly so the copy is writable, even when the source came from getCurrentInfo.
        AreaPath copy = (AreaPath) this.cloneMembers();
        copy.readOnly = false;
        return copy;
    }

    /**
     * A CultureInfo2 yields its number format, and an AreaPath is returned as is, without copying.
     * Null or any other provider type falls back to getCurrentInfo, whose result is marked
     * read-only.
     */
    public static AreaPath getInstance(IFormatProvider provider) {
        if (provider != null) {
            if (provider instanceof CultureInfo2) {
                return ((CultureInfo2) provider).getNumberFormat();
            }

            if (provider instanceof AreaPath) {
                return (AreaPath) provider;
            }
        }

        return getCurrentInfo();
    }

    protected Object cloneMembers() {
        // Starts from a fresh instance for the same culture id, which repeats the culture lookup
        // and its neutral-culture check. Each format field is then overwritten from this instance,
        // so values that differ from the loaded ones carry over.
        AreaPath copy = new AreaPath(this.getCultureId(), false);
        copy.numberDecimalDigits = this.numberDecimalDigits;
        copy.numberDecimalSeparator = this.numberDecimalSeparator;
        copy.numberGroupSeparator = this.numberGroupSeparator;
        // Group-size and digit arrays are cloned, so the copy and this instance hold separate
        // arrays. The strings are immutable and are shared as they are.
        copy.numberGroupSizes = this.numberGroupSizes.clone();
        copy.numberNegativePattern = this.numberNegativePattern;
        copy.numberPositivePattern = this.numberPositivePattern;
        copy.currencySymbol = this.currencySymbol;
        copy.nanSymbol = this.nanSymbol;
        copy.negativeInfinitySymbol = this.negativeInfinitySymbol;
        copy.negativeSign = this.negativeSign;
        copy.currencyDecimalDigits = this.currencyDecimalDigits;
        copy.currencyDecimalSeparator = this.currencyDecimalSeparator;
        copy.currencyGroupSeparator = this.currencyGroupSeparator;
        copy.currencyGroupSizes = this.currencyGroupSizes.clone();
        copy.currencyNegativePattern = this.currencyNegativePattern;
        copy.currencyPositivePattern = this.currencyPositivePattern;
        copy.percentDecimalSeparator = this.percentDecimalSeparator;
        copy.percentGroupSeparator = this.percentGroupSeparator;
        copy.percentGroupSizes = this.percentGroupSizes.clone();
        copy.percentNegativePattern = this.percentNegativePattern;
        copy.percentPositivePattern = this.percentPositivePattern;
        copy.percentSymbol = this.percentSymbol;
        copy.perMilleSymbol = this.perMilleSymbol;
        copy.positiveInfinitySymbol = this.positiveInfinitySymbol;
        copy.positiveSign = this.positiveSign;
        copy.nativeDigits = this.nativeDigits.clone();
        return copy;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof AreaPath) {
            AreaPath other = (AreaPath) obj;
            // Goes through the public getters, so array fields are compared on fresh copies:
            // Arrays.equals for the group sizes and Arrays.deepEquals for the native digits.
            return other.getCultureId() == this.getCultureId() && other.getNumberDecimalDigits() == this.getNumberDecimalDigits() && StringHelper.areEqual(other.getNumberDecimalSeparator(), this.getNumberDecimalSeparator()) && StringHelper.areEqual(other.getNumberGroupSeparator(), this.getNumberGroupSeparator()) && Arrays.equals(other.getNumberGroupSizes(), this.getNumberGroupSizes()) && other.getNumberNegativePattern() == this.getNumberNegativePattern() && other.getNumberPositivePattern() == this.getNumberPositivePattern() && StringHelper.areEqual(other.getCurrencySymbol(), this.getCurrencySymbol()) && StringHelper.areEqual(other.getNaNSymbol(), this.getNaNSymbol()) && StringHelper.areEqual(other.getNegativeInfinitySymbol(), this.getNegativeInfinitySymbol()) && StringHelper.areEqual(other.getNegativeSign(), this.getNegativeSign()) && other.getCurrencyDecimalDigits() == this.getCurrencyDecimalDigits() && StringHelper.areEqual(other.getCurrencyDecimalSeparator(), this.getCurrencyDecimalSeparator()) && StringHelper.areEqual(other.getCurrencyGroupSeparator(), this.getCurrencyGroupSeparator()) && Arrays.equals(other.getCurrencyGroupSizes(), this.getCurrencyGroupSizes()) && other.getCurrencyNegativePattern() == this.getCurrencyNegativePattern() && other.getCurrencyPositivePattern() == this.getCurrencyPositivePattern() && StringHelper.areEqual(other.getPercentDecimalSeparator(), this.getPercentDecimalSeparator()) && StringHelper.areEqual(other.getPercentGroupSeparator(), this.getPercentGroupSeparator()) && Arrays.equals(other.getPercentGroupSizes(), this.getPercentGroupSizes()) && other.getPercentNegativePattern() == this.getPercentNegativePattern() && other.getPercentPositivePattern() == this.getPercentPositivePattern() && StringHelper.areEqual(other.getPercentSymbol(), this.getPercentSymbol()) && StringHelper.areEqual(other.getPerMilleSymbol(), this.getPerMilleSymbol()) && StringHelper.areEqual(other.getPositiveInfinitySymbol(), this.getPositiveInfinitySymbol()) && StringHelper.areEqual(other.getPositiveSign(), this.getPositiveSign()) && Arrays.deepEquals(other.getNativeDigits(), this.getNativeDigits()) && other.getDigitIndex() == this.getDigitIndex();
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Uses the usual multiply-by-31 accumulation, seeded with 1 or 0 from readOnly, and null
        // strings or arrays add 0. Example: with readOnly false and numberDecimalDigits 2, the
        // first step gives 31 * 0 + 2 = 2 before the next field is folded in. Int overflow wraps
        // silently, which a hash tolerates.
        int hash = this.readOnly ? 1 : 0;
        hash = 31 * hash + this.numberDecimalDigits;
        hash = 31 * hash + (this.numberDecimalSeparator != null ? this.numberDecimalSeparator.hashCode() : 0);
        hash = 31 * hash + (this.numberGroupSeparator != null ? this.numberGroupSeparator.hashCode() : 0);
        hash = 31 * hash + (this.numberGroupSizes != null ? Arrays.hashCode(this.numberGroupSizes) : 0);
        hash = 31 * hash + this.numberNegativePattern;
        hash = 31 * hash + this.numberPositivePattern;
        hash = 31 * hash + (this.currencySymbol != null ? this.currencySymbol.hashCode() : 0);
        hash = 31 * hash + (this.nanSymbol != null ? this.nanSymbol.hashCode() : 0);
        hash = 31 * hash + (this.negativeInfinitySymbol != null ? this.negativeInfinitySymbol.hashCode() : 0);
        hash = 31 * hash + (this.negativeSign != null ? this.negativeSign.hashCode() : 0);
        hash = 31 * hash + this.currencyDecimalDigits;
        hash = 31 * hash + (this.currencyDecimalSeparator != null ? this.currencyDecimalSeparator.hashCode() : 0);
        hash = 31 * hash + (this.currencyGroupSeparator != null ? this.currencyGroupSeparator.hashCode() : 0);
        hash = 31 * hash + (this.currencyGroupSizes != null ? Arrays.hashCode(this.currencyGroupSizes) : 0);
        hash = 31 * hash + this.currencyNegativePattern;
        hash = 31 * hash + this.currencyPositivePattern;
        hash = 31 * hash + (this.percentDecimalSeparator != null ? this.percentDecimalSeparator.hashCode() : 0);
        hash = 31 * hash + (this.percentGroupSeparator != null ? this.percentGroupSeparator.hashCode() : 0);
        hash = 31 * hash + (this.percentGroupSizes != null ? Arrays.hashCode(this.percentGroupSizes) : 0);
        hash = 31 * hash + this.percentNegativePattern;
        hash = 31 * hash + this.percentPositivePattern;
        hash = 31 * hash + (this.percentSymbol != null ? this.percentSymbol.hashCode() : 0);
        hash = 31 * hash + (this.perMilleSymbol != null ? this.perMilleSymbol.hashCode() : 0);
        hash = 31 * hash + (this.positiveInfinitySymbol != null ? this.positiveInfinitySymbol.hashCode() : 0);
        hash = 31 * hash + (this.positiveSign != null ? this.positiveSign.hashCode() : 0);
        hash = 31 * hash + (this.nativeDigits != null ? Arrays.hashCode(this.nativeDigits) : 0);
        hash = 31 * hash + this.digitIndex;
        hash = 31 * hash + this.cultureId;
        return hash;
    }
}
