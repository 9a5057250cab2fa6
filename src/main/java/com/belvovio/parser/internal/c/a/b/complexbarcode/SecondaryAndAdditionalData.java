/*
 * Holds a HIBC secondary supplemental record (expiry date and its format, lot/batch number, serial
 * number, manufacture date and quantity) and converts it to and from code text. toString writes a
 * "$$" segment holding the expiry part and the lot or serial number, then adds "/"-tagged fields.
 * parseFromString splits the text on "/", reads the first segment by its prefix, then reads each
 * later field by its tag. The parse paths store values through the validating setters, so parsed
 * text must meet the same length, character and range rules. buildExpiryDatePart is shared by
 * toString and equals, and hashCode reads the format too, so the expiry format must be set before
 * any of them is called.
 */
package com.belvovio.parser.internal.c.a.b.complexbarcode;

import com.belvovio.parser.internal.c.a.b.BarCodeException;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.c.a.b.internal.text.CharClassUtils;
import com.belvovio.parser.internal.barcode.core.DateTime2;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.Calendar;
import java.util.Date;

/// <summary>
/// Represents secondary supplemental data code text and also additional supplemental data.
/// </summary>
public class SecondaryAndAdditionalData {
    /**
     * Starts null; buildExpiryDatePart and hashCode dereference it, so a value must be set before
     * code text is built or the object is compared or hashed.
     */
    private HIBCLICDateFormat expiryDateFormat;
    /// 
    ///             Supplemental code expiry date.
    ///             
    private Date expiryDate = new Date(0L);

    /**
     * Gets the date format of the expiry date.
     */
    public HIBCLICDateFormat getExpiryDateFormat() {
        return expiryDateFormat;
    }

    /**
     * Sets the date format of the expiry date.
     */
    public void setExpiryDateFormat(HIBCLICDateFormat value) {
        expiryDateFormat = value;
    }

    /**
     * Gets the expiry date.
     */
    public Date getExpiryDate() {
        return expiryDate;
    }

    /**
     * Sets the expiry date.
     */
    public void setExpiryDate(Date value) {
        expiryDate = value;
    }

    private String lotNumber;
    /// 
    ///             The lot/batch number alphanumeric string that uniquely identifies and traces
    ///             labeled item.
    ///             
    public String getLotNumber() {
        return lotNumber;
    }

    public void setLotNumber(String value) {
        // Null or empty skips validation and marks the lot as absent; toString then falls back to
        // the serial number.
        if (StringUtils.isNullOrEmpty(value)) {
            lotNumber = value;
        } else if (value.length() > 18) {
            throw new BarCodeException("Lot/batch number must be up to 18 sybmols length.");
        } else if (!CharClassUtils.isAlphanumeric(value, true)) {
            throw new BarCodeException("Lot/batch number must be alphanumeric string.");
        } else {
            lotNumber = value;
        }
    }

    private String serialNumber;
    /// 
    ///             The serial number alphanumeric string that uniquely identifies and traces
    ///             labeled item.
    ///             
    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String value) {
        // Uses the same rules as setLotNumber: null or empty means absent, otherwise at most 18
        // characters and alphanumeric.
        if (StringUtils.isNullOrEmpty(value)) {
            serialNumber = value;
        } else if (value.length() > 18) {
            throw new BarCodeException("Lot/batch number must be up to 18 sybmols length.");
        } else if (!CharClassUtils.isAlphanumeric(value, true)) {
            throw new BarCodeException("Lot/batch number must be alphanumeric string.");
        } else {
            serialNumber = value;
        }
    }

    /**
     * Defaults to the epoch; toString writes a "/16D" field only when this differs from
     * DateTime2.MIN_VALUE.
     */
    private Date dateOfManufacture = new Date(0L);
    /// 
    ///             Date when the item was manufactured or produced.
    ///             
    public Date getDateOfManufacture() {
        return dateOfManufacture;
    }

    public void setDateOfManufacture(Date value) {
        dateOfManufacture = value;
    }

    /**
     * -1 means the quantity is not used; toString writes "/Q" only for values of 0 or more.
     */
    private int _quantity = -1;
    /// 
    ///             Quantity of items.
    ///             
    public int getQuantity() {
        return _quantity;
    }

    public void setQuantity(int value) {
        // The accepted range is -1 to 500 inclusive, so 500 is stored while 501 and -2 throw.
        if (value >= -1 && value <= 500) {
            _quantity = value;
        } else {
            throw new BarCodeException("Quantity must be integer value from 0 to 500. Also it can be set to -1 in order not to use this field.");
        }
    }

    /// 
    ///             Builds out HIBC secondary supplemental code text.
    ///             
    ///             HIBC secondary supplemental code text.
    @Override
    public String toString() {
        // At least one identifier is required, because the first segment must end with either a
        // lot or a serial number.
        if (StringUtils.isNullOrEmpty(getLotNumber()) && StringUtils.isNullOrEmpty(getSerialNumber())) {
            throw new BarCodeException("Lot/batch or serial number must be provided.");
        }

        // Start supplemental code text
        String res = "$$";

        // Add plus symbol
        if (StringUtils.isNullOrEmpty(getLotNumber())) {
            // A "+" directly after "$$" tells parseFirstSegment, which checks index 2, that the
            // segment ends with a serial number rather than a lot number.
            res = StringUtils.concat(res, "+");
        }

        // Add expiry date portion of supplemental code text
        res = StringUtils.concat(res, buildExpiryDatePart());

        // Add lot/batch or serial number
        if (StringUtils.isNullOrEmpty(getLotNumber())) {
            res = StringUtils.concat(res, getSerialNumber());
        } else {
            res = StringUtils.concat(res, getLotNumber());
        }

        // When both numbers are set, the lot stays in the first segment and the serial goes into
        // an "/S" field, which parseAdditionalData reads back.
        if (!StringUtils.isNullOrEmpty(getLotNumber()) && !StringUtils.isNullOrEmpty(getSerialNumber())) {
            res = StringUtils.concat(res, StringUtils.concat(new String[]{"/S", getSerialNumber()}));
        }

        // For YYYYMMDD, the first segment carries only NONE's format character and the full date
        // goes into a "/14D" field; reading that field sets the format back to YYYYMMDD.
        if (getExpiryDateFormat() == HIBCLICDateFormat.YYYYMMDD) {
            res = StringUtils.concat(res, StringUtils.concat(new String[]{"/14D", DateTime2.fromDate(getExpiryDate()).toString("yyyyMMdd")}));
        }

        // Add date of manufacture
        if (DateTime2.notEquals(DateTime2.fromDate(getDateOfManufacture()), DateTime2.fromDate(new Date(DateTime2.MIN_VALUE.toMillis())))) {
            res = StringUtils.concat(res, StringUtils.concat(new String[]{"/16D", DateTime2.fromDate(getDateOfManufacture()).toString("yyyyMMdd")}));
        }

        // Add quantity
        if (getQuantity() >= 0) {
            // For example, quantity 12 appends "/Q12", while the default -1 appends nothing.
            res = StringUtils.concat(res, StringUtils.concat(new String[]{"/Q", IntFormatter.toString(getQuantity())}));
        }

        return res;
    }

    /**
     * Builds expiry date part.
     *
     * @return String
     */
    private String buildExpiryDatePart() {
        // Indexed by the format's getValue() in the MMDDYY, YYMMDD and YYMMDDHH case, so the entry
        // order must follow those numeric values; parseDate keeps an identical table.
        String[] dateFormats = new String[]{"yyyyMMdd", "MMyy", "MMddyy", "yyMMdd", "yyMMddHH"};

        // Date format character
        String res = IntFormatter.toString(getExpiryDateFormat().getValue());

        // Add date
        switch (getExpiryDateFormat()) {
            case MMYY:
                // MMYY is written without the format character
                return DateTime2.fromDate(getExpiryDate()).toString("MMyy");
            case NONE:
                return res;
            case YYJJJ:
                // Julian form: a two-digit year, then the day of the year padded to three digits,
                // so day 32 is written as "032".
                return StringUtils.concat(new String[]{res, DateTime2.fromDate(getExpiryDate()).toString("yy"),
                        IntFormatter.toString(DateTime2.fromDate(getExpiryDate()).getDayOfYear(), "000")});
            case YYJJJHH:
                // Same as YYJJJ, with the two-digit hour appended after the day of the year.
                return StringUtils.concat(new String[]{res, DateTime2.fromDate(getExpiryDate()).toString("yy"),
                        IntFormatter.toString(DateTime2.fromDate(getExpiryDate()).getDayOfYear(), "000"),
                        DateTime2.fromDate(getExpiryDate()).toString("HH")});
            case MMDDYY:
            case YYMMDD:
            case YYMMDDHH:
                // The numeric value picks the matching pattern from dateFormats, so these three
                // cases share a single line.
                return StringUtils.concat(new String[]{res, DateTime2.fromDate(getExpiryDate()).toString(dateFormats[getExpiryDateFormat().getValue()])});
            case YYYYMMDD:
                // The expiry date itself goes to the additional data ("/14D")
                return IntFormatter.toString(HIBCLICDateFormat.NONE.getValue());
            default:
                throw new BarCodeException("Unknown date format");
        }
    }

    /**
     * Parses additional supplemental data and also secondary code text.
     *
     * @param secondaryDataCodetext The secondary data codetext.
     */
    public void parseFromString(String secondaryDataCodetext) {
        // Split to different parts.
        String[] parts = StringUtils.split(secondaryDataCodetext, '/');

        // Parse first part.
        String supplData = parts[0];
        // The first segment must be parsed before the other fields, because a later "/14D" field
        // overwrites the expiry format and date that the segment set.
        parseFirstSegment(supplData);
        parseAdditionalData(parts);
    }

    private void parseFirstSegment(String supplData) {
        // "$+" means the segment holds only a serial number, with no date.
        if (StringUtils.startsWith(supplData, "$+")) {
            // only serial number here
            setExpiryDateFormat(HIBCLICDateFormat.NONE);
            if (supplData.length() < 3) {
                throw new BarCodeException("Incorrect encoded serial number.");
            }
            setSerialNumber(StringUtils.substring(supplData, 2, supplData.length() - 2));
            return;
        }

        // A "$" followed by a letter or digit holds only a lot number; "$$" falls through to the
        // last branch because '$' is neither.
        if (StringUtils.startsWith(supplData, "$")
                && (CharClassUtils.isDigit(supplData.charAt(1)) || CharClassUtils.isLetter(supplData.charAt(1)))) {
            // only lot/batch number here
            setExpiryDateFormat(HIBCLICDateFormat.NONE);
            if (supplData.length() < 2) {
                throw new BarCodeException("Incorrect encoded lot/batch number.");
            }
            setLotNumber(StringUtils.substring(supplData, 1, supplData.length() - 1));
            return;
        }

        // With no leading "$", the segment starts with a YYJJJ date, optionally followed by a lot
        // number.
        if (supplData.charAt(0) != '$') {
            // YYJJJ expiry date, optionally followed by the lot/batch number
            setExpiryDateFormat(HIBCLICDateFormat.YYJJJ);

            Date tmpDate = new Date(parseDate(supplData, 1, getExpiryDateFormat()).toMillis());

            Calendar tmpCal = Calendar.getInstance();
            tmpCal.setTime(tmpDate);
            // The parsed instant is moved back two hours on the local calendar before it is
            // stored; the other two expiry paths apply the same shift.
            tmpCal.set(Calendar.HOUR_OF_DAY, tmpCal.get(Calendar.HOUR_OF_DAY) - 2);
            tmpDate = tmpCal.getTime();

            setExpiryDate(tmpDate);

            // A segment of five characters or fewer holds only the date, so no lot is set.
            if (supplData.length() <= 5) {
                return;
            }
            setLotNumber(StringUtils.substring(supplData, 5, supplData.length() - 5));

            return;
        }

        // Date format, expiry date and then the serial ("+" at index 2) or lot/batch number
        int offset = 2;
        // In "$$+" the format character sits at index 3, one place later than in the plain "$$"
        // form.
        if (supplData.charAt(2) == '+') {
            offset = 3;
        }

        setExpiryDateFormat(parseDateFormat(supplData, offset));
        // MMYY has no format character, and the digit at offset is already the first month digit,
        // so the offset drops by one. For example, in "$$0925..." the offset goes from 2 to 1 and
        // the date is read from index 2.
        if (getExpiryDateFormat() == HIBCLICDateFormat.MMYY) {
            offset--;
        }
        Date tmpDate = new Date(parseDate(supplData, offset + 1, getExpiryDateFormat()).toMillis());

        Calendar tmpCal = Calendar.getInstance();
        tmpCal.setTime(tmpDate);
        tmpCal.set(Calendar.HOUR_OF_DAY, tmpCal.get(Calendar.HOUR_OF_DAY) - 2);
        tmpDate = tmpCal.getTime();

        setExpiryDate(tmpDate);

        // The identifier begins after the date, whose width equals the format name's length (6 for
        // YYMMDD, 4 for MMYY). NONE has no date, so the identifier begins right after the format
        // character.
        String tmpSn = StringUtils.substring(supplData, (getExpiryDateFormat() == HIBCLICDateFormat.NONE) ? offset + 1 : offset + 1 + getExpiryDateFormat().name().length());
        if ("".equals(tmpSn)) {
            throw new BarCodeException("Incorrect encoded serial or lot/batch number.");
        }

        // As in toString, a "+" at index 2 decides whether the rest is a serial number or a lot
        // number.
        if (supplData.charAt(2) == '+') {
            setSerialNumber(tmpSn);
        } else {
            setLotNumber(tmpSn);
        }
    }

    private void parseAdditionalData(String[] parts) {
        // Starts at 1 to skip the first segment. Fields may come in any order, and a repeated tag
        // overwrites the earlier value.
        for (int part = 1; part < parts.length; part++) {
            String data = parts[part];
            if (data.charAt(0) == 'Q') {
                setQuantity(IntFormatter.parse(StringUtils.substring(data, 1)));
            } else if (data.charAt(0) == 'S') {
                setSerialNumber(StringUtils.substring(data, 1));
            } else if (StringUtils.startsWith(data, "16D")) {
                // The date digits follow the three-character "16D" tag and are read as yyyyMMdd.
                setDateOfManufacture(new Date(parseDate(data, 2 + 1, HIBCLICDateFormat.YYYYMMDD).toMillis()));
            } else if (StringUtils.startsWith(data, "14D")) {
                setExpiryDateFormat(HIBCLICDateFormat.YYYYMMDD);
                Date tmpDate = new Date(parseDate(data, 2 + 1, HIBCLICDateFormat.YYYYMMDD).toMillis());

                Calendar tmpCal = Calendar.getInstance();
                tmpCal.setTime(tmpDate);
                // The same two-hour shift as in parseFirstSegment is applied to the "/14D" expiry
                // date.
                tmpCal.set(Calendar.HOUR_OF_DAY, tmpCal.get(Calendar.HOUR_OF_DAY) - 2);
                tmpDate = tmpCal.getTime();

                setExpiryDate(tmpDate);
            } else {
                throw new BarCodeException("Unknown additional supplemental data format");
            }
        }
    }

    /**
     * Parses date format.
     *
     * @param text  Text to parse.
     * @param index Index of the character which point to a format.
     */
    private HIBCLICDateFormat parseDateFormat(String text, int index) {
        // A 0 or 1 is taken as the first month digit of MMYY, which toString writes without a
        // format character.
        if (text.charAt(index) == '0' || text.charAt(index) == '1')
            return HIBCLICDateFormat.MMYY;

        int format = 0;
        int[] out_format = new int[]{format = 0};
        // Parses one character as an integer; a non-digit makes tryParse fail and the method
        // throws.
        boolean res = (!IntFormatter.tryParse(StringUtils.substring(text, index, 1), out_format));
        format = out_format[0];
        if (res) {
            throw new BarCodeException("Incorrect encoded date format");
        }

        // The digit is used as an index into the declaration order of HIBCLICDateFormat.
        return HIBCLICDateFormat.values()[format];
    }

    /**
     * Returns MIN_VALUE for NONE. It builds the two Julian forms by hand from year, day and hour
     * digits, and reads every other format with tryParseExact, using the pattern table and the
     * invariant culture.
     */
    private DateTime2 parseDate(String text, int startIndex, HIBCLICDateFormat dateFormat) {

        String[] dateFormats = new String[]{"yyyyMMdd", "MMyy", "MMddyy", "yyMMdd", "yyMMddHH"};

        if (dateFormat == HIBCLICDateFormat.NONE) {
            return DateTime2.MIN_VALUE;
        }

        // The remaining text must be at least as long as the format name, so YYJJJ needs 5
        // characters and YYMMDDHH needs 8.
        if ((text.length() - startIndex) < dateFormat.name().length()) {
            throw new BarCodeException("Incorrect encoded date.");
        }

        if (dateFormat == HIBCLICDateFormat.YYJJJ) {
            int year;
            int[] out_year = new int[]{year = 0};
            boolean yearFailed = !IntFormatter.tryParse(StringUtils.substring(text, startIndex, 2), out_year);
            year = out_year[0];
            if (yearFailed) {
                throw new BarCodeException("Incorrect encoded date.");
            }
            int day;
            int[] out_day = new int[]{day = 0};
            boolean dayFailed = !IntFormatter.tryParse(StringUtils.substring(text, startIndex + 2, 3), out_day);
            day = out_day[0];
            if (dayFailed) {
                throw new BarCodeException("Incorrect encoded date.");
            }

            // Year digits yy become 2000 + yy, and day digits 032 add 31 days to January 1, giving
            // the 32nd day of that year.
            DateTime2 date = new DateTime2(2000 + year, 1, 1);
            return date.addDays((double) (day - 1));
        }

        if (dateFormat == HIBCLICDateFormat.YYJJJHH) {
            int year;
            int[] out_year = new int[]{year = 0};
            boolean yearFailed = !IntFormatter.tryParse(StringUtils.substring(text, startIndex, 2), out_year);
            year = out_year[0];
            if (yearFailed) {
                throw new BarCodeException("Incorrect encoded date.");
            }
            int day;
            int[] out_day = new int[]{day = 0};
            boolean dayFailed = !IntFormatter.tryParse(StringUtils.substring(text, startIndex + 2, 3), out_day);
            day = out_day[0];
            if (dayFailed) {
                throw new BarCodeException("Incorrect encoded date.");
            }

            int tmpHour;

            int[] out_tmpHour = new int[]{tmpHour = 0};
            boolean hourFailed = !IntFormatter.tryParse(StringUtils.substring(text, startIndex + 5, 2), out_tmpHour);
            tmpHour = out_tmpHour[0];
            if (hourFailed) {
                throw new BarCodeException("Incorrect encoded date.");
            }

            DateTime2 datetmp = new DateTime2(2000 + year, 1, 1);
            datetmp = datetmp.addDays((double) (day - 1));
            // The hour digits are added on top of the computed day.
            return datetmp.addHours((double) tmpHour);
        }

        DateTime2 result = new DateTime2();
        DateTime2[] p_DateTime2 = new DateTime2[]{result};
        // tryParseExact writes its result into the one-element array, which is then copied back
        // into result before the failure check.
        boolean res = (!DateTime2.tryParseExact(StringUtils.substring(text, startIndex, dateFormats[(int) dateFormat.getValue()].length()), dateFormats[(int) dateFormat.getValue()], CultureInfo2.getInvariantCulture(), 0, p_DateTime2));
        p_DateTime2[0].copyTo(result);
        if (res) {
            throw new BarCodeException("Incorrect encoded date.");
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;

        if (!TypeUtils.isInstanceOf(obj, SecondaryAndAdditionalData.class))
            return false;

        SecondaryAndAdditionalData tmp = (SecondaryAndAdditionalData) obj;

        // Expiry is compared through its encoded part, so two instants that encode to the same
        // text are equal. Null and empty identifiers count as equal, and manufacture dates are
        // compared by day only.
        return (getQuantity() == tmp.getQuantity())
                && StringUtils.equals(buildExpiryDatePart(), tmp.buildExpiryDatePart())
                && (StringUtils.equals(getSerialNumber(), tmp.getSerialNumber()) || StringUtils.isNullOrEmpty(getSerialNumber()) && StringUtils.isNullOrEmpty(tmp.getSerialNumber()))
                && (StringUtils.equals(getLotNumber(), tmp.getLotNumber()) || StringUtils.isNullOrEmpty(getLotNumber()) && StringUtils.isNullOrEmpty(tmp.getLotNumber()))
                && StringUtils.equals(DateTime2.fromDate(getDateOfManufacture()).toString("yyyyMMdd"), DateTime2.fromDate(tmp.getDateOfManufacture()).toString("yyyyMMdd"))
                && (getExpiryDateFormat() == tmp.getExpiryDateFormat());
    }

    @Override
    public int hashCode() {
        // Combines format, expiry, lot, serial, manufacture date and quantity with a repeated
        // multiply-and-add, using 0 for a null lot or serial.
        return (((((-1570462163 * -1521134295 + getExpiryDateFormat().hashCode()) * -1521134295
                + getExpiryDate().hashCode()) * -1521134295 + (getLotNumber() == null ? 0 : getLotNumber().hashCode())) * -1521134295
                + (getSerialNumber() == null ? 0 : getSerialNumber().hashCode())) * -1521134295 + getDateOfManufacture().hashCode()) * -1521134295
                + IntFormatter.hashCode(getQuantity());
    }
}
