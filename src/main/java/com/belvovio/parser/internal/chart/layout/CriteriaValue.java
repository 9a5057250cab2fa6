/*
 * Turns a criteria object into a comparison operator code, held in type, plus the value to compare
 * against. A String loses a leading >, >=, <, <=, <> or = prefix, and the remainder becomes a date
 * serial number or parsed value when CriteriaParser recognises it, or stays as text otherwise. Any
 * other object is compared for equality as is. getOperatorType translates the internal codes 9–14
 * into a second numbering.
 */
package com.belvovio.parser.internal.chart.layout;

class CriteriaValue
{
    byte type;
    Object value;
    Object operand;

    /**
     * Codes outside 9–14 fall back to 2, the same result as =.
     */
    int getOperatorType()
    {
        switch (type)
        {
            case 9: // <
                return 1;
            case 10: // <=
                return 0;
            case 11: // =
                return 2;
            case 12: // >=
                return 5;
            case 13: // >
                return 3;
            case 14: // <>
                return 4;
            default:
                return 2;
        }
    }


    CriteriaValue(Object criteria, WorkbookSettings settings)
    {
        parseCriteria(criteria, settings);
    }

    private void parseCriteria(Object criteria, WorkbookSettings settings)
    {
        // Equality with the original object is the default, and it stays in place for null,
        // non-String and empty-string criteria.
        type = 11;
        value = criteria;
        operand = criteria;

        if (criteria != null && ((criteria instanceof String)))
        {
            String vtext = (String)criteria;
            if (vtext.length() > 0)
            {
                switch (vtext.charAt(0))
                {
                    case '>':
                        // Two-character operators are checked first, for example ">=5" gives type
                        // 12 and "5", while ">5" gives type 13 and "5".
                        if (vtext.length() > 1)
                        {
                            switch (vtext.charAt(1))
                            {
                                case '=':
                                    type = 12;
                                    vtext = vtext.substring(2);
                                    break;
                                default:
                                    type = 13;
                                    vtext = vtext.substring(1);
                                    break;
                            }
                        }
                        else
                        {
                            type = 13;
                            vtext = vtext.substring(1);
                        }

                        // An operator with nothing after it, such as ">", leaves value and operand
                        // null, so no number parsing is attempted.
                        if (vtext.length() <= 0) vtext = null;
                        break;

                    case '<':
                        if (vtext.length() > 1)
                        {
                            switch (vtext.charAt(1))
                            {
                                case '=':
                                    type = 10;
                                    vtext = vtext.substring(2);
                                    break;
                                // For example "<>abc" gives type 14 with the text "abc".
                                case '>':
                                    type = 14;
                                    vtext = vtext.substring(2);
                                    break;
                                default:
                                    type = 9;
                                    vtext = vtext.substring(1);
                                    break;
                            }
                        }
                        else
                        {
                            type = 9;
                            vtext = vtext.substring(1);
                        }

                        if (vtext.length() <= 0) vtext = null;
                        break;

                    case '=':
                        type = 11;
                        vtext = vtext.substring(1);
                        if (vtext.length() <= 0) vtext = null;
                        break;

                    // Text without a leading operator is kept whole and compared for equality, for
                    // example "abc".
                    default:
                        type = 11;
                        break;
                }

                value = vtext;
                operand = vtext;

                if (vtext != null)
                {
                    // Parsing uses the workbook locale settings, so separators and date formats
                    // follow those settings.
                    ParsedValue num = CriteriaParser.parse(vtext, settings.getLocaleSettings());
                    if (num != null)
                    {
                        switch (num.getType())
                        {
                            // A parsed type 1 holds a DateTime, which is turned into a double
                            // using the workbook's 1904 date setting. Type 4 takes the parsed
                            // value directly, and any other type keeps the text.
                            case 1:
                                value = CellsHelper.getDoubleFromDateTime((DateTime)num.getValue(), settings.getDate1904());
                                operand = value;
                                break;

                            case 4:
                                value = num.getValue();
                                operand = num.getValue();
                                break;
                        }
                    }
                }
            }
        }
    }
}
