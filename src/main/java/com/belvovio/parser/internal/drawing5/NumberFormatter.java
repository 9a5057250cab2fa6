/*
 * Formats a cell value as display text using a spreadsheet-style format string. formatValue
 * dispatches on the runtime type. Booleans become TRUE or FALSE and strings pass through
 * unchanged. Numbers go through formatNumber, formatNumberSections, applyNumberFormat and then
 * scaleByThousands or formatFraction; DateTime2 values go through formatDateSections and
 * formatDateTemplate. Format text is rewritten into patterns for DoubleHelper.toString and
 * DateTime2.format, with an 'm' run read as minutes next to h, s or ':' and as months otherwise.
 * The only shared state is static: the General keyword list filled once in the static initializer,
 * the date-token regex and the operator table.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.globalization.CultureDefaults;
import com.belvovio.parser.internal.c.a.s.internal.globalization.CultureSettings;
import com.belvovio.parser.internal.c.a.s.internal.regex.GroupCollection;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexMatch;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.threading.ManagedThread;
import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ConvertHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleCompare;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Instances hold no fields; all formatting is done by the static methods, and the instance members
 * only copy and compare empty objects.
 */
class NumberFormatter extends ObservableBase
{

  // шаблон регулярного выражения, по которому формат распознаётся как формат даты
  static final String dateTokenPattern = StringHelper.concat(new String[] { "MMM|DD|YYYY|M/|/M|D/|D\\\\|/D|Y/|/Y|-M|M-|-D|D-|-Y|Y-|MM|M/D|D/M|", "M-D|D-M|^D$|\\[H\\]|H:MM|MM:SS|m:ss|", "Дк|ФВ|ИХ|К±|·Ц|Гл" });

  /**
   * Format strings equal to one of these keywords are treated as having no format: formatNumber
   * prints the plain number, and normalizeTimeFormat turns them into an empty string.
   */
  static final List<String> generalFormatNames = new List<>();

  static
  {
    generalFormatNames.addItem("General");
    generalFormatNames.addItem("Yleinen");
    generalFormatNames.addItem("Standard");
  }

  /**
   * The order matters: compareWithOperator switches on the position of the operator in this table
   * (0 is "=" and 5 is "<>").
   */
  private static final NameTable comparisonOperators = new NameTable(new String[] { "=", "<", ">", "<=", ">=", "<>" });

  public NumberFormatter() {
  }

  /**
   * A null value gives null rather than text; useCulture is only used on the date path.
   */
  static String formatValue(Object value, String format, boolean useCulture) {
    if (value == null) {
      return null;
    }
    if (ObjectCasts.isInstanceOf(value, Boolean.class))
      return ObjectCasts.requireNonNull(value, boolean.class).booleanValue() ? "TRUE" : "FALSE";
    if (ObjectCasts.isInstanceOf(value, String.class))
      return (String) value;
    // Any RuntimeException thrown while formatting a number or a date is swallowed, and the method
    // falls back to value.toString() at the end.
    try {
      if (ObjectCasts.isInstanceOf(value, Double.class))
        return formatNumber(format, ObjectCasts.requireNonNull(value, double.class).doubleValue());
      if (ObjectCasts.isInstanceOf(value, Integer.class)) {
        return formatNumber(format, (double) ((Integer) value).intValue());
      }
      if (ObjectCasts.isInstanceOf(value, DateTime2.class))
        return formatDateSections(format, ObjectCasts.requireNonNull(value, DateTime2.class).getDateTime(), useCulture);
    } catch (RuntimeException ex) {
      MiscUtils.ignoreException(ex);
    }

    return value.toString();
  }

  /**
   * Rewrites a date format for DateTime2.format. A run of lowercase 'm' keeps its length but
   * becomes 'm' (minutes) next to h, s or ':' and 'M' (months) otherwise, so "hh:mm" gives "HH:mm"
   * and "mm/dd" gives "MM/dd". 'h' becomes 'H' and '*' is dropped.
   */
  private static String normalizeTimeFormat(String format) {
    int length = format.length();
    TextBuilder2 builder = new TextBuilder2(length);
    int index = 0;
    while (index < length) {
      if (format.charAt(index) == 'm') {
        int end = index + 1;
        while ((end < length) && (format.charAt(end) == 'm')) {
          end++;
        }
        builder.append((((index > 0) && (isTimeChar(format.charAt(index - 1)))) || ((end < length) && (isTimeChar(format.charAt(end))))) ? 'm' : 'M', end - index);

        index = end;
        continue;
      }
      else if (format.charAt(index) == '_') {
        // '_' reserves the width of the next character, so both are skipped; if '_' is the last
        // character, only it is dropped.
        if (index != length - 1) {
          index++;
        }
      }
      else if (format.charAt(index) != '*') {
        if (format.charAt(index) == 'h') {
          builder.append('H');
        } else {
          builder.append(format.charAt(index));
        }
      }
      index++;
    }
    // If what remains is exactly a General keyword, an empty pattern is returned.
    if (generalFormatNames.containsItem(builder.toString()))
    {
      return "";
    }
    return builder.toString();
  }

  private static boolean isTimeChar(char value) {
    return (value == 'h') || (value == 's') || (value == ':');
  }

  /**
   * Only the first ';' section is used for dates; without a ';' it is the whole format.
   */
  private static String formatDateSections(String format, DateTime2 date, boolean useCulture) {
    String[] sections = StringHelper.split(format, ';');
    if (sections.length == 1)
      return formatDateTemplate(format, date.getDateTime(), useCulture);
    return formatDateTemplate(sections[0], date.getDateTime(), useCulture);
  }

  private static String formatDateTemplate(String format, DateTime2 date, boolean useCulture) {
    // A missing or empty format prints the date in its default form, using the format culture when
    // useCulture is set.
    if ((format == null) || ("".equals(format)))
      return useCulture ? date.format(CultureDefaults.getFormatCulture()) : date.toString();
    // A date format other than a General keyword is lowercased before m/M disambiguation, so month
    // versus minute is decided only by the neighbouring h, s or ':' characters.
    String pattern = StringHelper.replace(normalizeTimeFormat(generalFormatNames.containsItem(format) ? format : StringHelper.toLowerCase(format)), "[HH]", "HH");
    // Text from the first '[' to the first ']' is removed, including both brackets. For example,
    // "[$-409]mmm" becomes "MMM" after normalizing and removing the tag.
    int open = StringHelper.indexOf(pattern, "[");
    if (open == -1) {
      return useCulture ? date.format(pattern, CultureDefaults.getFormatCulture()) : date.format(pattern);
    }
    int close = StringHelper.indexOf(pattern, "]");
    // An unclosed bracket gives up on the pattern and returns the default date text.
    if (close == -1)
      return date.toString();
    String remainder = StringHelper.remove(pattern, open, close - open + 1);
    String result;
    if (useCulture) {
      result = date.format(remainder, CultureDefaults.getFormatCulture());
    } else {
      result = date.format(remainder);
      // Without culture, a five-'M' pattern keeps only the first character of the formatted text.
      if ("MMMMM".equals(remainder))
        result = StringHelper.substring(result, 0, 1);
    }
    return result;
  }

  private static String formatNumber(String format, double value)
  {
    // With no format, the number is printed with up to 339 fractional digits and then shortened to
    // 9 characters. For 3.14159265358979, the whole part "3" leaves 9 - 2 = 7 digits, so the value
    // is rounded to 3.1415927. Values whose whole part is 0, or longer than 9 characters, keep the
    // full text.
    if ((StringHelper.isNullOrEmpty(format)) || (generalFormatNames.containsItem(format))) {
      int maxLength = 9;
      String result = DoubleHelper.toString(value, StringHelper.concat(new String[] { "0.", StringHelper.repeat('#', 339) }));
      if (result.length() > maxLength) {
        double whole = MathHelper.truncate(value);
        double fraction = value - whole;
        if ((whole != 0.0D) && (DoubleHelper.toString(whole).length() <= maxLength))
        {
          int digits = maxLength - (DoubleHelper.toString(whole).length() + 1);

          result = DoubleHelper.toString(MathHelper.roundToDigits(value, digits));
        }
      }
      return result;
    }
    // A format that contains "General" without being exactly a keyword has its backslashes
    // removed. Everything after the first seven characters is then appended to the plain number,
    // so "General\km" with 5 gives "5km".
    if (StringHelper.contains(format, "General")) {
      String suffix = StringHelper.replace(format, "\\", null);
      return StringHelper.concat(new String[] { DoubleHelper.toString(value), StringHelper.substringFrom(suffix, 7) });
    }
    return formatNumberSections(format, value, false);
  }

  /**
   * Splits the format on ';' and picks a section, either by a leading "[op value]" condition or by
   * the sign of the value. A single section is applied as is.
   */
  private static String formatNumberSections(String format, double value, boolean ignored) {
    String[] sections = StringHelper.split(format, ';');
    if (sections.length == 1)
      return applyNumberFormat(format, value, false);
    // Reads a condition operator from the second and third characters of the format.
    if ((format.length() > 2) && (format.charAt(0) == '['))
    {
      String operator = null;
      switch (format.charAt(1))
      {
      case '=':
        operator = "=";
        break;
      case '>':
        if (format.charAt(2) == '=') {
          operator = ">=";
        } else {
          operator = ">";
        }
        break;
      case '<':
        switch (format.charAt(2))
        {
        case '=':
          operator = "<=";
          break;
        case '>':
          operator = ">";
          break;
        default:
          operator = "<";
          break;
        }
      }
      if (operator != null)
      {
        int close = StringHelper.indexOf(format, ']');
        // The operand is the text between the operator and the first ']'. For "[>=100]0.0;0", the
        // operator ">=" gives a start of 3 and a length of 6 - 3 = 3, so the operand is "100".
        String operand = StringHelper.substring(format, operator.length() + 1, close - (operator.length() + 1));
        if (isNumericFormat(operand))
          try {
            // The chosen first section still starts with its bracket; applyNumberFormat removes it
            // in its non-'$' bracket branch. When the condition fails, the remaining sections are
            // joined and run through this method again.
            if (compareWithOperator(value, ConvertHelper.toDouble(operand, CultureSettings.getParseCulture()), operator)) {
              return applyNumberFormat(sections[0], value, false);
            }
            if (sections.length > 1) {
              String[] rest = new String[sections.length - 1];
              System.arraycopy(sections, 1, rest, 0, rest.length);
              return formatNumberSections(StringHelper.join(";", rest), value, false);
            }
            return StringHelper.EMPTY;
          } catch (RuntimeException ex) {
            MiscUtils.ignoreException(ex);
          }
      }
    }
    // Here there are at least two sections. Positive values use section 0. Negative values use
    // section 1 with the sign removed, so the section supplies any minus or parentheses. Zero uses
    // section 2 if present, otherwise section 0.
    if (value > 0.0D)
      return applyNumberFormat(sections[0], value, false);
    if (value < 0.0D)
      return applyNumberFormat(sections[1], MathHelper.abs(value), false);
    if (sections.length < 3)
      return applyNumberFormat(sections[0], value, false);
    return applyNumberFormat(sections[2], value, false);
  }

  private static String applyNumberFormat(String format, double value, boolean ignored)
  {
    if ((format == null) || ("".equals(format)))
      return "";
    // A format made only of '?' prints the value rounded to a whole number with "0"; a "??/??"
    // shape is passed straight to DoubleHelper.
    RegexMatch questionMatch = RegexSplitter.firstMatch(format, "(^\\?+$)|(^\\?+/\\?+$)");
    if (questionMatch.isSuccess()) {
      if (questionMatch.getGroups().getGroup(1).isSuccess())
        return DoubleHelper.toString(value, "0");
      return DoubleHelper.toString(value, format);
    }

    // "_(" padding is removed and "G/" becomes "/" before the format is converted with mode 1.
    String pattern = StringHelper.replace(StringHelper.replace(format, "_(", null), "G/", "/");
    pattern = convertToDotNetFormat(pattern, 1);
    int open = StringHelper.indexOf(pattern, "[");
    if (open == -1) {
      // For zero, the '?' placeholders are removed so they leave no padding.
      if (value == 0.0D)
        pattern = StringHelper.replace(pattern, "?", null);
      // Quoted literals are removed before the date-token test so that words inside quotes do not
      // switch the value to date formatting.
      if (RegexSplitter.isMatch(stripQuotedText(pattern), dateTokenPattern, 66))
        return toDateValue(value, false).getDateTime().format(pattern);
      if (("GENERAL".equals(StringHelper.toUpperCase(pattern))) || ("@".equals(pattern)))
        return DoubleHelper.toString(value);
      // convertToDotNetFormat writes apostrophe-escaped literals with a leading "\"'", and such
      // patterns go to DoubleHelper unchanged.
      if (StringHelper.indexOf(pattern, "\"'") != -1)
        return DoubleHelper.toString(value, pattern);
      // Quoted text is copied without its quotes, and each unquoted run is formatted separately
      // through scaleByThousands. For `0" kg"` with 5, the run "0" gives "5", then " kg" is
      // copied, and the closing quote ends the pattern.
      if (StringHelper.indexOf(pattern, "\"") != -1) {
        TextBuilder2 builder = new TextBuilder2();
        int start = 0;
        for (int index = 0; index < pattern.length(); index++) {
          if (pattern.charAt(index) == '"') {
            if (start < index) {
              builder.append(scaleByThousands(StringHelper.substring(pattern, start, index - start), value));
            }
            for (index++; index < pattern.length(); index++) {
              if (pattern.charAt(index) == '"') {
                start = index + 1;
                break;
              }
              builder.append(pattern.charAt(index));
            }
          }
        }

        if (start < pattern.length()) {
          // For a negative value with a trailing unquoted run, a '-' is put before all the text
          // built so far, and the run is formatted with the positive value.
          if (value < 0.0D) {
            builder.insert(0, '-');
            builder.append(scaleByThousands(StringHelper.substringFrom(pattern, start), -value));
          } else {
            builder.append(scaleByThousands(StringHelper.substringFrom(pattern, start), value));
          }
        }
        return builder.toString();
      }
      return scaleByThousands(pattern, value);
    }
    int close = StringHelper.indexOf(pattern, "]");
    // An unclosed bracket prints the plain number.
    if (close == -1)
    {
      return DoubleHelper.toString(value);
    }
    // A "[$symbol-code]" tag at the start of the pattern gives a prefix made of the text after
    // "[$", up to a '-' or the ']'. For example, "[$R-409]0.00" gives "R" followed by the number
    // formatted with "0.00".
    if (pattern.charAt(open + 1) == '$')
    {
      if (open == 0)
      {
        String symbol = StringHelper.substring(pattern, 2, close - 2);
        int dash = StringHelper.indexOf(symbol, "-");
        if (dash != -1) {
          symbol = StringHelper.substring(symbol, 0, dash);
        }
        String numberFormat = StringHelper.substringFrom(pattern, close + 1);
        if ("general".equals(StringHelper.toLowerCase(numberFormat)))
        {
          return DoubleHelper.toString(value);
        }
        // The tail is converted again with mode 0 and its '?' placeholders are removed; then
        // trailing commas divide the value (see countThousandsScaling).
        numberFormat = StringHelper.replace(convertToDotNetFormat(numberFormat, 0), "?", "");
        int divisor = countThousandsScaling(numberFormat, ',');
        if (divisor > 1)
          value /= (double) divisor;
        String formatted = DoubleHelper.toString(value, numberFormat);
        return StringHelper.concat(new String[] { symbol, formatted });
      }
      // Handles a parenthesised pattern such as "([$R-409] 0.00)". The groups are the tag, the
      // spaces and the number format. Only a one-character symbol (one with '-' right after it) is
      // kept, spaces are copied, and the number part is formatted, giving "(R " plus the formatted
      // number plus ")".
      if ((pattern.charAt(0) == '(') && (pattern.charAt(pattern.length() - 1) == ')'))
      {
        RegexMatch match = new RegexSplitter("(\\[\\$\\S*\\-\\S*\\])([ ]*)(\\S+)\\)", 66).match(pattern);
        GroupCollection groups = match.getGroups();
        // If only the whole-match group is reported, the text inside the parentheses is used as
        // the format.
        if (groups.getCount() == 1) {
          return StringHelper.concat(new String[] { "(", DoubleHelper.toString(value, StringHelper.substring(pattern, 1, pattern.length() - 2)), ")" });
        }

        String result = "";
        for (int groupIndex = 1; groupIndex < groups.getCount(); groupIndex++) {
          String part = groups.getGroup(groupIndex).getValue();
          if ((groupIndex == 1) && (part.charAt(1) == '$')) {
            if ((part.length() > 3) && (part.charAt(3) == '-')) {
              result = StringHelper.appendChar(result, part.charAt(2));
            }
          } else if ("".equals(StringHelper.replace(part, " ", null))) {
            result = StringHelper.concat(result, part);
          } else {
            result = StringHelper.concat(result, DoubleHelper.toString(value, part));
          }
        }
        return StringHelper.concat(new String[] { "(", result, ")" });
      }

      // Each "[$symbol-code]" tag elsewhere in the pattern is replaced by its symbol, and the text
      // between tags is kept. The combined text then becomes the format passed to DoubleHelper.
      TextBuilder2 builder = new TextBuilder2();
      int position = 0;
      Iterator iterator = RegexSplitter.allMatches(pattern, "\\[\\$\\S*\\-\\S*\\]", 66).iterator();
      try {
        while (iterator.hasNext()) {
          RegexMatch match = (RegexMatch) iterator.next();
          if (match.isSuccess()) {
            open = match.getStart();
            int end = match.getLength() + open;
            builder.append(StringHelper.substring(pattern, position, open - position));
            for (int index = open + 2; (index < end) && (pattern.charAt(index) != '-'); index++) {
              builder.append(pattern.charAt(index));
            }
            position = end;
          }
        }
      } finally {
        if (ObjectCasts.isDisposable(iterator, IDisposable.class)) ((IDisposable) iterator).dispose();
      }
      if (position != 0) {
        // After the last tag, a '*' fill marker is skipped when it is followed by more text, and a
        // trailing "_-" is left out.
        if ((position < pattern.length() - 1) && (pattern.charAt(position) == '*'))
          position++;
        int remaining = pattern.length() - position;
        if (StringHelper.endsWith(pattern, "_-"))
          remaining -= 2;
        builder.append(StringHelper.substring(pattern, position, remaining));
      }
      if (builder.length() != 0)
        return DoubleHelper.toString(value, builder.toString());
      // When no tag matched, the text before the first '[' is used as the format, and the text
      // between "[$" and ']' is appended.
      return StringHelper.concat(new String[] { DoubleHelper.toString(value,
        StringHelper.substring(pattern, 0, open)),
        StringHelper.substring(pattern, open + 2, close - open - 2) });
    }

    // A non-currency bracket, such as a condition, is removed. For example, "[>=100]0.0" becomes
    // "0.0"; then a second bracket is looked for.
    String section = StringHelper.trim(StringHelper.remove(pattern, open, close - open + 1));
    int sectionOpen = StringHelper.indexOf(section, "[");
    int sectionClose = StringHelper.indexOf(section, "]");
    if ((sectionOpen != -1) && (section.charAt(sectionOpen + 1) == '$'))
    {
      if (sectionOpen == 0)
      {
        String symbol = StringHelper.substring(section, 2, sectionClose - 2);
        int dash = StringHelper.indexOf(symbol, "-");
        if (dash != -1) {
          symbol = StringHelper.substring(symbol, 0, dash);
        }
        String numberFormat = StringHelper.substringFrom(section, sectionClose + 1);
        // A leading '*' fill and its following spaces are removed, as is a trailing '_' padding
        // marker.
        if (numberFormat.charAt(0) == '*') {
          numberFormat = StringHelper.trim(StringHelper.substringFrom(numberFormat, 1));
        }
        if (StringHelper.endsWith(numberFormat, "_")) {
          numberFormat = StringHelper.substring(numberFormat, 0, numberFormat.length() - 1);
        }
        // A bare "M" after the tag prints the month number of the value read as a serial date.
        // With "[DBNum1]" in the original format, months 1 to 12 map to fixed strings, and any
        // other number is printed as digits.
        if (StringHelper.compare("M", numberFormat, true) == 0) {
          int month = toDateValue(value, false).getNumber();
          if (StringHelper.contains(format, "[DBNum1]"))
            switch (month)
            {
            case 1:  return "Т»";
            case 2:  return "¶ю";
            case 3:  return "Иэ";
            case 4:  return "ЛД";
            case 5:  return "Ое";
            case 6:  return "Бщ";
            case 7:  return "ЖЯ";
            case 8:  return "°Л";
            case 9:  return "ѕЕ";
            case 10:  return "К®";
            case 11:  return "К®Т»";
            case 12:  return "К®¶ю";
            }
          return Int32.toString(month);
        }
        String formatted = DoubleHelper.toString(value, numberFormat);
        // A trailing "_)" padding marker left in the formatted text is cut off.
        if (StringHelper.endsWith(formatted, "_)"))
          formatted = StringHelper.substring(formatted, 0, formatted.length() - 2);
        return StringHelper.concat(new String[] { symbol, formatted });
      }
      // In this parenthesised form, a tag of three characters or one with '-' at position 2
      // contributes "$"; otherwise the character at position 2 is used.
      if ((section.charAt(0) == '(') && (section.charAt(section.length() - 1) == ')'))
      {
        RegexMatch match = new RegexSplitter("([[]\\$\\S*-\\S*[]])([ ]*)(\\S+)\\)", 66).match(section);
        GroupCollection groups = match.getGroups();
        if (groups.getCount() == 1) {
          return StringHelper.concat(new String[] { "(", DoubleHelper.toString(value, StringHelper.substring(section, 1, section.length() - 2)), ")" });
        }

        String result = "";
        for (int groupIndex = 1; groupIndex < groups.getCount(); groupIndex++) {
          String part = groups.getGroup(groupIndex).getValue();
          if (StringHelper.indexOf(part, "$") != -1) {
            if ((part.length() == 3) || (part.charAt(2) == '-')) {
              result = StringHelper.concat(result, "$");
            } else {
              result = StringHelper.appendChar(result, part.charAt(2));
            }
          } else if ("".equals(StringHelper.replace(part, " ", null))) {
            result = StringHelper.concat(result, part);
          } else {
            result = StringHelper.concat(result, DoubleHelper.toString(value, part));
          }
        }
        return StringHelper.concat(new String[] { "(", result, ")" });
      }
      return StringHelper.concat(new String[] { DoubleHelper.toString(value,
        StringHelper.substring(section, 0, sectionOpen)),
        StringHelper.substring(section, sectionOpen + 2, sectionClose - sectionOpen - 2) });
    }
    // Trailing commas after the last digit placeholder divide the value by 1000 each before
    // formatting.
    int divisor = countThousandsScaling(section, ',');
    if (divisor > 1)
      value /= (double) divisor;
    return DoubleHelper.toString(value, section);
  }

  /**
   * Removes every double-quoted run together with its quotes; an unclosed quote drops the rest of
   * the string.
   */
  private static String stripQuotedText(String format) {
    int length = format.length();
    TextBuilder2 builder = new TextBuilder2(length);
    for (int index = 0; index < length; index++) {
      switch (format.charAt(index))
      {
      case '"':
        index++;
        while ((index < length) && (format.charAt(index) != '"')) {
          index++;
        }
        break;
      default:
        builder.append(format.charAt(index));
      }
    }
    return builder.toString();
  }

  // делитель, заданный запятыми после последнего разряда числового формата
  private static int countThousandsScaling(String format, char separator)
  {
    // Scans from the end and skips quoted text. A '0' or '#' reached before any comma means no
    // scaling. A comma run directly after a placeholder gives 1000 per comma: "#,##0,," returns
    // 1000000. A comma run after any other character resets to 1 and scanning continues from that
    // character.
    int length = format.length();
    int scale = 1;
    for (int index = length - 1; index >= 0; index--) {
      char current = format.charAt(index);
      switch (current)
      {
      case '"':
        index--;
        while ((index >= 0) && (format.charAt(index) != '"')) {
          index--;
        }
        break;
      case '0': case '#':
        return 1;
      default:
        if (current == separator) {
          scale = 1000;
          for (index--; index >= 0; index--) {
            char previous = format.charAt(index);
            if ((previous == '0') || (previous == '#')) {
              return scale;
            }
            if (previous == separator) {
              scale *= 1000;
            } else {
              index++;
              scale = 1;
              break;
            }
          }
        }
      }
    }

    return scale;
  }

  /**
   * Rewrites spreadsheet format characters into the pattern letters used by DoubleHelper and
   * DateTime2. Double-quoted text is copied as is, '*' fill markers are dropped, d/D and y/Y are
   * lowercased, and m runs are classified as in normalizeTimeFormat. The mode argument switches a
   * few letters and the AM/PM handling.
   */
  private static String convertToDotNetFormat(String format, int mode)
  {
    int length = format.length();
    TextBuilder2 builder = new TextBuilder2(length);
    int index = 0;
    while (index < length)
    {
      charSwitch:
      switch (format.charAt(index)) {
      case '"':
        builder.append(format.charAt(index));
        for (index++; index < length; index++) {
          builder.append(format.charAt(index));
          if (format.charAt(index) == '"') {
            break;
          }
        }
        break;
      // A run of apostrophes and backslash-escaped characters is wrapped in double quotes that
      // open with "\"'". For "'\x0", this gives `"'x"0`; the index is stepped back so the
      // character that ends the run is processed normally.
      case '\'':
        builder.append("\"'");
        while (++index < length) {
          if (format.charAt(index) == '\'') {
            builder.append('\'');
            continue;
          }
          if (format.charAt(index) != '\\') {
            builder.append('"');
            index--;
            break charSwitch;
          }
          builder.append(format.charAt(index + 1));
          index++;
        }
        builder.append('"');
        break;
      case '*':
        break;
      case 'a':
      case 'A':
        // Counts every lowercase 'a' in the rest of the format, not only adjacent ones: a total of
        // three becomes "ddd", and more becomes "dddd".
        if (format.length() - index >= 3) {
          int count = 1;
          for (int next = index + 1; next < format.length(); next++) {
            if (format.charAt(next) == 'a') {
              count++;
            }
          }
          if (count >= 3) {
            if (count == 3) {
              builder.append("ddd");
            } else
              builder.append("dddd");
            index += count - 1;
            break;
          }
        }
        // An "AM/PM" marker becomes "tt". In mode 49, nothing is written for it when the format
        // contains "[$-F400]".
        if ((format.length() > index + 4) && (format.charAt(index + 1) == 'M') && (format.charAt(index + 2) == '/') && (format.charAt(index + 3) == 'P') && (format.charAt(index + 4) == 'M'))
        {
          switch (mode)
          {
          case 49:
            if (!StringHelper.contains(format, "[$-F400]")) {
              builder.append("tt");
              builder.append('H', 'h');
            }
            break;
          default:
            builder.append("tt");
            builder.append('H', 'h');
          }

          index += 4;
          break;
        }
        switch (mode)
        {
        case 39:
          builder.append('y');
          break;
        default:
          builder.append(format.charAt(index));
        }
        break;
      case 'd': case 'D':
        builder.append('d');
        break;
      case 'G': case 'g':
        switch (mode)
        {
        case 39:
          builder.append('d');
          break;
        default:
          builder.append(format.charAt(index));
        }
        break;
      case 'h': case 'H':
        // Collapses hour runs: an 'h' or 'H' is written as 'H' unless it follows an 'h', except
        // when a ':' comes next. So "hh:mm" gives "HH:mm", while a bare "hh" gives "H".
        if ((index == 0) || (format.charAt(index - 1) != 'h') || ((index < format.length() - 1) && (format.charAt(index + 1) == ':')))
        {
          builder.append('H');
        }
        break;
      case 'J':
        switch (mode)
        {
        case 49:
          builder.append('y');
          break;
        default:
          builder.append('J');
        }
        break;
      // Only lowercase 'm' extends the run, so "MMM" is handled one letter at a time and each
      // letter becomes 'M' unless it sits next to a time character.
      case 'M': case 'm':
        int end = index + 1;
        while ((end < length) && (format.charAt(end) == 'm')) {
          end++;
        }
        builder.append((((index > 0) && (isTimeChar(format.charAt(index - 1)))) || ((end < length) && (isTimeChar(format.charAt(end))))) ? 'm' : 'M', end - index);
        index = end;
        continue;
      case 'T':
        switch (mode)
        {
        case 49:
          builder.append('d');
          break;
        default:
          builder.append('T');
        }
        break;
      case 'Y': case 'y':
        builder.append('y');
        break;
      case '\\':
        // A backslash before a space, an apostrophe, '-' or '/' is dropped so that the character
        // is kept as a plain literal; other backslash escapes are kept, and a backslash at the end
        // is dropped.
        if (index + 1 < length) {
          switch (format.charAt(index + 1))
          {
          case ' ': case '\'': case '-': case '/':
            break;
          default:
            builder.append(format.charAt(index));
          }
        }
        break;
      case '_':
        // As in normalizeTimeFormat, '_' and the character after it are both skipped.
        if (index != length - 1) {
          index++;
        }
        break;
      default:
        builder.append(format.charAt(index));
      }
      index++;
    }

    String result = builder.toString();

    switch (mode)
    {
    case 49:
      // In mode 49, a "[$-F800]" format has its month-day-comma order rewritten to day-dot-month.
      if (StringHelper.contains(result, "[$-F800]"))
        result = StringHelper.replace(result, "MMMM\\ dd\\,", "dd. MMMM");
      break;
    }

    return result;
  }

  /**
   * Decides whether a condition operand is a plain number. It allows digits, a leading sign, at
   * most one decimal point ('.' or the thread culture's separator), one 'E' followed by a sign and
   * at least one more character, and group separators before the decimal point. It needs at least
   * one digit, so "100" and "1E+5" pass, while "-" and "." fail.
   */
  private static boolean isNumericFormat(String text) {
    if ((text == null) || ("".equals(text)))
      return false;
    String trimmed = StringHelper.trim(text);
    if (trimmed.length() == 0) {
      return false;
    }
    int decimalCount = 0;
    int exponentCount = 0;
    boolean hasDigit = false;
    char decimalSeparator = ManagedThread.getCurrent().getCulture().getNumberFormat().getDecimalSeparator().charAt(0);
    int lastGroupIndex = -1;

    for (int index = 0; index < trimmed.length(); index++)
    {
      if ((trimmed.charAt(index) >= '0') && (trimmed.charAt(index) <= '9')) {
        hasDigit = true;
      }
      else if ((trimmed.charAt(index) != decimalSeparator) && (trimmed.charAt(index) != '.'))
      {
        switch (trimmed.charAt(index)) {
        case '-': case '+':
          if ((index == 0) && (trimmed.length() != 1)) break;
          return false;
        case 'E':
          if ((trimmed.length() == 1) || (index == 0) || (index > trimmed.length() - 3)) return false;
          if ((trimmed.charAt(index + 1) != '+') && (trimmed.charAt(index + 1) != '-')) {
            return false;
          }
          if (++exponentCount > 1) {
            return false;
          }
          index++;
          break;
        default:
          if (decimalCount != 0)
            return false;
          // Group separators come from CultureSettings, not from the thread culture. They must be
          // at least four positions apart and have at least three characters after them: with ',',
          // "1,000" passes and "1,00" fails.
          if (trimmed.charAt(index) == CultureSettings.getCurrent().getNumberFormat().getGroupSeparator().charAt(0)) {
            if ((lastGroupIndex != -1) && (index - lastGroupIndex <= 3)) {
              return false;
            }
            lastGroupIndex = index;
            if (index + 3 >= trimmed.length()) {
              return false;
            }
            break;
          }
          return false;
        }
      }
      else if ((++decimalCount > 1) || (trimmed.length() == 1)) {
        return false;
      }
    }
    return hasDigit;
  }

  /**
   * "=" also accepts values within approximatelyEquals or within 1e-16. "<" and ">" reject
   * approximately equal values before comparing strictly. "<=" and ">=" use only the 1e-16
   * tolerance. "<>" is false only when the difference is at most Double.MIN_VALUE. An operator not
   * in the table gives false.
   */
  private static boolean compareWithOperator(double left, double right, String operator) {
    switch (comparisonOperators.indexOf(operator))
    {
    case 0:
      if (approximatelyEquals(left, right)) {
        return true;
      }
      if (MathHelper.abs(left - right) <= 1.0E-16D) {
        return true;
      }
      return false;
    case 1:
      if (approximatelyEquals(left, right)) {
        return false;
      }
      if (left < right) {
        return true;
      }
      return false;
    case 2:
      if (approximatelyEquals(left, right)) {
        return false;
      }
      if (left > right) {
        return true;
      }
      return false;
    case 3:
      if ((left < right) || (MathHelper.abs(left - right) <= 1.0E-16D)) {
        return true;
      }
      return false;
    case 4:
      if ((left > right) || (MathHelper.abs(left - right) <= 1.0E-16D)) {
        return true;
      }
      return false;
    case 5:
      if (MathHelper.abs(left - right) <= Double.MIN_VALUE) {
        return false;
      }
      return true;
    }
    return false;
  }

  private static boolean approximatelyEquals(double left, double right)
  {
    double difference = MathHelper.abs(left - right);
    // Double.MIN_VALUE is the smallest positive double, so a difference below it means the values
    // are exactly equal.
    if (difference < Double.MIN_VALUE)
      return true;
    // Small differences for values under a DoubleCompare threshold are settled by comparing the
    // numbers digit by digit with DoubleCompare.compareDigits; otherwise only exact equality
    // counts.
    if ((difference < 1.0E-4D) && (MathHelper.abs(left) < ObjectCasts.toDouble(DoubleCompare.precisionThresholds, 15)))
    {
      return DoubleCompare.compareDigits(ObjectCasts.toNumber(Double.valueOf(left), 14), ObjectCasts.toNumber(Double.valueOf(right), 14));
    }

    return left == right;
  }

  // серийное число даты в DateTime2; при date1904 число сдвигается на 1462 дня
  private static DateTime2 toDateValue(double serial, boolean date1904) {
    // Serials above 2958465.99 are clamped to DateTime2.MAX_VALUE before conversion.
    if (serial > 2.95846599E06D)
      return DateTime2.MAX_VALUE;
    if (date1904)
      serial += 1462.0D;
    // Serials below 60 are moved up by one, so 59 and 60 both become OA day 60 before
    // DateTime2.fromOADate.
    if (serial < 60.0D)
      serial += 1.0D;
    return DateTime2.fromOADate(serial);
  }

  /**
   * Removes comma scaling and divides the value by 1000 for each comma. If the format ends in
   * commas, optionally before ')', those commas are counted and removed, so "0.0,," divides by
   * 1000000. Otherwise, commas in the trailing non-placeholder text are counted and removed, so
   * "0,K" divides by 1000 and becomes "0K".
   */
  private static String scaleByThousands(String format, double value) {
    if ((!StringHelper.endsWith(format, ",")) && (!StringHelper.endsWith(format, ",)")))
    {
      int commaCount = 0;
      int index;
      for (index = format.length() - 1; index >= 0; index--) {
        char current = format.charAt(index);
        if ((CharHelper.isDigit(current)) || (current == '#') || (current == '.')) {
          break;
        }
        if (current == ',') {
          commaCount++;
        }
      }
      if (commaCount > 0) {
        value /= MathHelper.pow(1000.0D, commaCount);
        if (index < 0)
          format = StringHelper.substringFrom(format, commaCount);
        else
          format = StringHelper.remove(format, index + 1, commaCount);
      }
    }
    else {
      int commaCount = 0;
      int last = format.length() - 1;
      if (format.charAt(last) == ')') {
        last--;
      }
      for (int index = last; index >= 0; index--) {
        if (format.charAt(index) != ',')
          break;
        commaCount++;
      }
      value /= MathHelper.pow(1000.0D, commaCount);
      format = StringHelper.remove(format, last - commaCount + 1, commaCount);
    }

    // Formats without a "/?" or "?/" fraction are formatted directly. Quoted and exponent formats
    // go to DoubleHelper unchanged. Otherwise, a leading and trailing run of letters or
    // parentheses is split off, so "(0.00)" formats only "0.00", with '?' removed, between "(" and
    // ")".
    if ((StringHelper.indexOf(format, "/?") == -1) && (StringHelper.indexOf(format, "?/") == -1))
    {
      if (StringHelper.indexOf(format, '"') != -1)
        return DoubleHelper.toString(value, format);
      if ((StringHelper.indexOf(format, 'E') != -1) || (StringHelper.indexOf(format, 'e') != -1))
      {
        return DoubleHelper.toString(value, format);
      }

      if (StringHelper.contains(format, "\\")) {
        format = StringHelper.replace(format, "\\", null);
      }
      RegexMatch match = new RegexSplitter("^([a-z|A-Z|(]*)([^a-z|A-Z]+)([a-z|A-Z|)]*)$").match(format);

      if (match.isSuccess()) {
        return StringHelper.concat(new String[] { match.getGroups().getGroup(1).getValue(),
          DoubleHelper.toString(value,
          StringHelper.replace(match.getGroups().getGroup(2).getValue(), "?", null)),

          match.getGroups().getGroup(3).getValue() });
      }
      return DoubleHelper.toString(value, format);
    }

    return formatFraction(format, value);
  }

  /**
   * The part of the format before the first space formats the whole number, and the rest is a
   * numerator/denominator pattern. A whole value is printed with the whole-part format, or with
   * "0" if there is none.
   */
  private static String formatFraction(String format, double value)
  {
    int space = StringHelper.indexOf(format, ' ');
    String wholeFormat = null;
    double whole = MathHelper.floor(value);
    double fraction = value - whole;
    if (space != -1) {
      wholeFormat = StringHelper.substring(format, 0, space);
      format = StringHelper.substringFrom(format, space + 1);
    }
    TextBuilder2 builder = new TextBuilder2();
    if (whole == value) {
      if (wholeFormat != null) {
        return DoubleHelper.toString(value, wholeFormat);
      }
      return DoubleHelper.toString(value, "0");
    }

    if (wholeFormat != null) {
      builder.append(DoubleHelper.toString(whole, wholeFormat));
      builder.append(' ');
      // Without a whole-part format, value keeps its integer part, so the numerator below gives an
      // improper fraction.
      value -= whole;
    }
    String[] parts = StringHelper.split(format, '/');
    if (parts.length == 1) {
      return builder.toString();
    }
    int denominator = 2;

    // A literal denominator such as "8" is used as is; the numerator is value × 8 + 0.5 converted
    // to int. A numerator equal to the denominator moves up to the next whole number, and a
    // numerator of 0 leaves only the whole part.
    if (StringHelper.indexOf(parts[1], '?') == -1) {
      int fixedDenominator = Int32.parse(parts[1]);
      int numerator = ObjectCasts.toInt32(Double.valueOf(value * fixedDenominator + 0.5D), 14);
      if (numerator == fixedDenominator)
        return DoubleHelper.toString(whole + 1.0D, wholeFormat);
      if (numerator == 0)
        return builder.toString();
      builder.appendInt(numerator);
      builder.append("/");
      builder.append(parts[1]);
      return builder.toString();
    }

    // A '?' denominator of n characters tries every candidate from 2 to 10^n − 1, so "??" tries 2
    // to 99. It keeps the one whose product with the fractional part is nearest to a whole number;
    // because the test is strict, the smaller denominator wins on a tie.
    int limit = ObjectCasts.toInt32(Double.valueOf(MathHelper.pow(10.0D, parts[1].length())), 14);
    double bestError = 1.0D;

    // подбор знаменателя, дающего наименьшую погрешность дробной части
    for (int candidate = 2; candidate < limit; candidate++) {
      double product = fraction * candidate;
      double remainder = product - ObjectCasts.toInt32(Double.valueOf(product), 14);
      if (remainder < 0.5D)
      {
        if (remainder < bestError) {
          bestError = remainder;
          denominator = candidate;
        }
      } else {
        double complement = 1.0D - remainder;
        if (complement < bestError) {
          bestError = complement;
          denominator = candidate;
        }
      }
    }
    int numerator = ObjectCasts.toInt32(Double.valueOf(value * denominator + 0.5D), 14);

    // A zero numerator prints only the whole part, or "0" when there is no whole-part format.
    if (numerator == 0)
      return (wholeFormat != null) ? builder.toString() : "0";
    builder.appendInt(numerator);
    builder.append("/");
    builder.appendInt(denominator);

    return builder.toString();
  }

  public void copyTo(NumberFormatter target)
  {
  }

  /**
   * copyTo copies nothing, because the class has no fields, so the copy is simply a new empty
   * instance; both clone and Clone return it.
   */
  public NumberFormatter copy()
  {
    NumberFormatter result = new NumberFormatter();
    copyTo(result);
    return result;
  }

  @Override
  public Object clone()
  {
    return copy();
  }

  private boolean isEqualTo(NumberFormatter obj)
  {
    return true;
  }

  @Override
  public boolean equals(Object obj)
  {
    // With no state to compare, any two NumberFormatter objects are equal; null and other types
    // are not.
    if (ObjectUtils.isSameReference(null, obj))
      return false;
    if (ObjectUtils.isSameReference(this, obj))
      return true;
    if (!(obj instanceof NumberFormatter))
      return false;
    return isEqualTo((NumberFormatter) obj);
  }

  @Override
  public Object Clone()
  {
    return copy();
  }

  @Override
  public void CloneTo(Object other) {
    // Casts directly, so an argument that is not a NumberFormatter throws ClassCastException.
    copyTo((NumberFormatter) other);
  }
}
