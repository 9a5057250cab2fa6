/*
 * Recognizes numbers written as text and describes their format. parse works back from the end of
 * the string to find which of '.' and ',' is the decimal symbol and which separator groups digits.
 * buildFormat, given those symbols, splits the text into integer and fractional digits, normalizes
 * the value and builds a spreadsheet number-format code, noting currency marks and negatives
 * written in parentheses. Both return null when the text does not fit their pattern. The public
 * fields can also be read and written by PascalCase names through getObjectProperty,
 * setObjectProperty and collectPropertyNames.
 */
package com.belvovio.parser.internal.layout.table;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Context;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.DynamicMember;
import com.belvovio.parser.internal.c.a.p.internal.runtime.ObjectBase;
import com.belvovio.parser.internal.c.a.p.internal.runtime.StringUtil;
import com.belvovio.parser.internal.c.a.p.internal.text.CharTests;

public class NumberFormat extends ObjectBase {
    /**
     * Set when the text was wrapped in parentheses, such as "(12.5)".
     */
    public boolean isNegativeInRoundBrackets;

    public boolean isCurrency;

    /**
     * One of currencySymbols, taken by buildFormat from the first character only.
     */
    public String currencyMark;

    public boolean isFloat;

    public boolean isInteger;

    /**
     * buildFormat sets this for plain integers, and for floats with exactly two fractional digits,
     * no grouping symbol and no currency.
     */
    public boolean isDefault;

    /**
     * These are set by parse; buildFormat leaves both null.
     */
    public String decimalSymbol;

    public String digitGroupingSymbol;

    /**
     * Normalized digits: grouping removed, '.' as the decimal point and trailing fractional zeros
     * dropped. Bracketed floats get a leading '-', but integers never do.
     */
    public String value;

    /**
     * A shared static list; parse and buildFormat accept only these single characters as currency
     * marks.
     */
    public static ItemList<String> currencySymbols = new ItemList(
            new String[]{"$", "£", "€"});

    /**
     * Filled only by buildFormat's float branch; it is null for integers and for rejected text.
     */
    public String excelFormatCode;

    public static boolean hasNumberSeparator(String item) {
        // Space counts as a separator here but not in isDecimalSeparator, so parse can accept a
        // space only as the grouping symbol.
        return (Convert2.areEqual(item, ".") || Convert2.areEqual(item, ",") || Convert2.areEqual(item, " "));
    }

    public static boolean isDecimalSeparator(String item) {
        return (Convert2.areEqual(item, ".") || Convert2.areEqual(item, ","));
    }

    public static boolean isInRoundBrackets(String value, int length) {
        // The caller passes length so that the closing bracket is looked for at length - 1 of the
        // unstripped text.
        if (Convert2.areEqual(StringUtil.substring(value, 0, 1), "("))
            return Convert2.areEqual(StringUtil.substring(value, length - 1, 1), ")");
        return false;
    }

    /**
     * Accepts "1,234.56" as decimal "." with grouping ",", and "1 234.5" as decimal "." with
     * grouping " ". "1.234" alone returns null, because three trailing digits cannot tell a
     * decimal point from a grouping separator.
     */
    public static NumberFormat parse(String value) {
        NumberFormat nf = new NumberFormat();
        int length = value.length(), offset = 0, count;
        // After the brackets are stripped, length counts only the inner characters, and both loops
        // run over that many.
        if (isInRoundBrackets(value, length)) {
            length -= 2;
            value = StringUtil.substring(value, 1, length);
            nf.isNegativeInRoundBrackets = true;
        }
        count = length;
        for (int i = offset, end = count; i < end; i++) {
            int code = Convert2.toCharCode(StringUtil.charAt(value, i));
            String strValue = StringUtil.substring(value, i, 1);
            // Every character must be a digit, a separator or a currency mark; only the final
            // character is exempt from this check.
            if (CharTests.isDigit(code) == false && hasNumberSeparator(strValue) == false && i != length - 1
                    && currencySymbols.contains(strValue) == false)
                return null;
        }
        String decimalSymbol = null;
        int decimalIndex = -1;
        count = length;
        // Walks from the last character towards the first one.
        for (int i = 0, end = count; i < end; i++) {
            String strValue = StringUtil.charAsString(value, length - i - 1);
            if (hasNumberSeparator(strValue)) {
                // A separator as the last character, as in "12.", makes the text unparseable.
                if (i == 0)
                    return null;
                if (decimalIndex == -1) {
                    if (isDecimalSeparator(strValue)) {
                        // A separator exactly three digits from the end is ambiguous, so it is
                        // remembered only locally. It becomes the decimal symbol only if a
                        // different grouping separator later confirms it: "1.234,567" gives
                        // decimal "," and grouping ".".
                        if (i != 3)
                            decimalSymbol = nf.decimalSymbol = strValue;
                        else
                            decimalSymbol = strValue;
                        decimalIndex = i;
                    }
                } else if (i == decimalIndex + 4) {
                    if (Convert2.areEqual(strValue, decimalSymbol))
                        return null;
                    nf.decimalSymbol = decimalSymbol;
                    nf.digitGroupingSymbol = strValue;
                    return nf;
                }
            }
        }
        // Without a confirmed grouping separator the text is still accepted when an unambiguous
        // decimal symbol was found, such as "12.5".
        if (nf.decimalSymbol != null)
            return nf;
        return null;
    }

    /**
     * Requires at least one integer digit, at most one decimalSymbol and no leading separator. It
     * returns null when the text fails, unless a leading currency mark already created the object,
     * which is then returned as it stands.
     */
    public static NumberFormat buildFormat(String value, String decimalSymbol, String separatorsSymbol) {
        StringBuilder integerValue = new StringBuilder(), decimalValue = new StringBuilder();

        NumberFormat numberFormat = null;

        int separatorIndex = 0, hasSeparatorCount = 0, isDecimal = 1, length = value.length(), offset = 0, count;

        boolean isNegative = false;

        if (isInRoundBrackets(value, length)) {
            value = StringUtil.substring(value, 1, length);
            length -= 2;
            isNegative = true;
        }
        count = length;
        String firstChar;
        for (int i = offset, end = count; i < end; i++) {
            int code = Convert2.toCharCode(StringUtil.charAt(value, i));
            String strValue = StringUtil.substring(value, i, 1);
            if (i == 0) {
                firstChar = strValue;
                // A value starting with a separator, such as ".5", is not treated as a number.
                if (Convert2.areEqual(firstChar, decimalSymbol) || Convert2.areEqual(firstChar, separatorsSymbol)) {
                    isDecimal = 0;
                    break;
                }
                if (currencySymbols.contains(strValue)) {
                    numberFormat = new NumberFormat();
                    numberFormat.currencyMark = strValue;
                    numberFormat.isCurrency = true;
                    numberFormat.isNegativeInRoundBrackets = isNegative;
                    continue;
                }
            }
            if (CharTests.isDigit(code) == false && Convert2.areEqual(strValue, decimalSymbol) == false
                    && Convert2.areEqual(strValue, separatorsSymbol) == false) {
                isDecimal = 0;
                break;
            }
            // A leading zero must be followed directly by the decimal symbol, so "05" and "0,5"
            // (with "," as grouping) are rejected.
            if (i == 1 && Convert2.areEqual(integerValue.toString(), "0") && Convert2.areEqual(strValue, decimalSymbol) == false) {
                isDecimal = 0;
                break;
            }
            if (Convert2.areEqual(strValue, decimalSymbol)) {
                // A second decimalSymbol makes the text invalid.
                if (hasSeparatorCount != 0) {
                    isDecimal = 0;
                    break;
                }
                hasSeparatorCount = 1;
                continue;
            }
            if (hasSeparatorCount != 0) {
                // After the decimal symbol every character, separators included, is taken as a
                // fractional digit.
                decimalValue.append(strValue);
                continue;
            }
            // Grouping separators before the decimal symbol are dropped, so "1,234" contributes
            // the integer digits "1234".
            if (Convert2.areEqual(strValue, separatorsSymbol)) {
                separatorIndex = 1;
                continue;
            }
            integerValue.append(strValue);
        }

        String decimalString = decimalValue.toString();
        if (Convert2.areEqual(decimalString, "")) {
            // No fractional digits: a plain integer returns at once with the digits as its value.
            // A currency mark blocks this branch, so "$12" returns the currency object with an
            // empty value and no format code.
            if (isDecimal != 0 && integerValue.length() > 0 && numberFormat == null) {
                numberFormat = new NumberFormat();
                numberFormat.isInteger = true;
                numberFormat.value = integerValue.toString();
                numberFormat.isDefault = true;
                numberFormat.isNegativeInRoundBrackets = isNegative;
                return numberFormat;
            }
            isDecimal = 0;
        }
        if (isDecimal != 0) {
            if (numberFormat == null)
                numberFormat = new NumberFormat();
            // The grouping part of the code depends only on separatorsSymbol being non-null, not
            // on whether the text used it.
            if (separatorsSymbol != null)
                numberFormat.excelFormatCode = "##,#0";
            else
                numberFormat.excelFormatCode = "0";
            // Example: "$1,234.50" with "," grouping gives &quot;$&quot;##,#0.00 and value 1234.5.
            numberFormat.excelFormatCode += ".";
            if (numberFormat.isCurrency)
                numberFormat.excelFormatCode = "&quot;" + numberFormat.currencyMark
                        + "&quot;" + numberFormat.excelFormatCode;
            numberFormat.isFloat = true;
            count = decimalString.length();
            // One "0" placeholder per fractional digit.
            for (; count-- > 0; numberFormat.excelFormatCode += "0")
                ;
            numberFormat.value = joinDecimal(integerValue.toString(), decimalString);
            if (isNegative) {
                numberFormat.value = "-" + numberFormat.value;
                // Example: "(12.5)" with "." and no grouping symbol gives the value "-12.5" and
                // the code "0.0;(0.0)", the second section written in brackets.
                numberFormat.excelFormatCode += ";(" + numberFormat.excelFormatCode + ")";
            }
            // "12.50" with a null grouping symbol counts as default, giving the code "0.00" and
            // the value "12.5".
            if (decimalString.length() == 2 && separatorsSymbol == null && (numberFormat.isCurrency == false))
                numberFormat.isDefault = true;
        }
        return numberFormat;
    }

    // Joins both parts, dropping trailing zeros of the fractional part.
    public static String joinDecimal(String integerValue, String decimalValue) {
        // j counts the trailing zeros; at the first nonzero digit from the end it keeps the first
        // count - j characters. ("7", "500") gives "7.5", and ("7", "000") gives "7".
        int j = 0, count = decimalValue.length();
        String trimmed = "";
        while (j < count) {
            if (Convert2.areEqual(StringUtil.substring(decimalValue, count - 1 - j, 1), "0")) {
                j++;
                continue;
            }
            trimmed = StringUtil.substring(decimalValue, 0, count - j);
            break;
        }
        if (trimmed.length() > 0)
            return integerValue + "." + trimmed;
        return integerValue;
    }

    /**
     * Skips init, so value stays null here rather than "", and all other fields keep their Java
     * defaults.
     */
    public NumberFormat(Context context) {
    }

    public NumberFormat() {
        init(this);
    }

    protected static void init(NumberFormat numberFormat) {
        // These are the defaults every parse and buildFormat result starts from; value starts as
        // "", not null.
        numberFormat.excelFormatCode = null;
        numberFormat.currencyMark = null;
        numberFormat.isFloat = false;
        numberFormat.isInteger = false;
        numberFormat.isDefault = false;
        numberFormat.isCurrency = false;
        numberFormat.isNegativeInRoundBrackets = false;
        numberFormat.value = "";
        numberFormat.decimalSymbol = null;
        numberFormat.digitGroupingSymbol = null;
    }

    public boolean isEqual(NumberFormat otherNumberFormat) {
        return true;
    }

    @Override
    public Object setObjectProperty(String name, Object value, boolean throwOnError) {
        boolean handled = true;
        if (name != null)
            switch (name) {
                case "DecimalSymbol":
                    handled = false;
                    decimalSymbol = Convert2.asString(value);
                    return value;
                case "IsDefault":
                    handled = false;
                    isDefault = Convert2.toBoolean((Boolean) value);
                    return value;
                case "ExcelFormatCode":
                    handled = false;
                    excelFormatCode = Convert2.asString(value);
                    return value;
                case "IsNegativeInRoundBrackets":
                    handled = false;
                    isNegativeInRoundBrackets = Convert2.toBoolean((Boolean) value);
                    return value;
                case "IsInteger":
                    handled = false;
                    isInteger = Convert2.toBoolean((Boolean) value);
                    return value;
                case "IsFloat":
                    handled = false;
                    isFloat = Convert2.toBoolean((Boolean) value);
                    return value;
                case "Value":
                    handled = false;
                    this.value = Convert2.asString(value);
                    return value;
                case "CurrencyMark":
                    handled = false;
                    currencyMark = Convert2.asString(value);
                    return value;
                case "DigitGroupingSymbol":
                    handled = false;
                    digitGroupingSymbol = Convert2.asString(value);
                    return value;
                case "IsCurrency":
                    handled = false;
                    isCurrency = Convert2.toBoolean((Boolean) value);
                    return value;
            }
        if (handled)
            return super.setObjectProperty(name, value, throwOnError);
        else
            throw null;
    }

    @Override
    public Object getObjectProperty(String name, boolean throwOnError, boolean forRead, boolean forWrite) {
        boolean handled = true;
        if (name != null)
            switch (name) {
                case "DecimalSymbol":
                    handled = false;
                    return decimalSymbol;
                case "IsDefault":
                    handled = false;
                    return isDefault;
                case "ExcelFormatCode":
                    handled = false;
                    return excelFormatCode;
                case "IsNegativeInRoundBrackets":
                    handled = false;
                    return isNegativeInRoundBrackets;
                case "IsInteger":
                    handled = false;
                    return isInteger;
                case "IsFloat":
                    handled = false;
                    return isFloat;
                case "Value":
                    handled = false;
                    return value;
                case "CurrencyMark":
                    handled = false;
                    return currencyMark;
                case "DigitGroupingSymbol":
                    handled = false;
                    return digitGroupingSymbol;
                case "IsCurrency":
                    handled = false;
                    return isCurrency;
                case "isEqual":
                    handled = false;
                    return new DynamicMember(this, "isEqual");
            }
        if (handled)
            return super.getObjectProperty(name, throwOnError, forRead, forWrite);
        else
            throw null;
    }

    @Override
    public Object invokeMethod(String method, Object[] args) {
        boolean handled = true;
        if (method != null)
            switch (method) {
                case "isEqual":
                    handled = false;
                    // args[0] must be a NumberFormat or the cast throws a ClassCastException.
                    return isEqual((NumberFormat) args[0]);
            }
        if (handled)
            return super.invokeMethod(method, args);
        else
            throw null;
    }

    @Override
    public void collectPropertyNames(ItemList<String> names) {
        names.add("Value");
        names.add("IsNegativeInRoundBrackets");
        names.add("IsDefault");
        names.add("IsCurrency");
        names.add("IsInteger");
        names.add("IsFloat");
        names.add("DigitGroupingSymbol");
        names.add("DecimalSymbol");
        names.add("CurrencyMark");
        names.add("ExcelFormatCode");
        super.collectPropertyNames(names);
    }
}
