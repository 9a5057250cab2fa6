/*
 * Defines the date/time edit control: construction registers a picker host property, and the
 * control reports its type name and the child tags it accepts. formatValue reformats a stored date
 * string for display. It turns a picture clause such as "date{MM/DD/YYYY}" into a date pattern,
 * parses the value with the invariant culture and formats it with that pattern. Any value or
 * picture it cannot handle is returned as given.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.scriptdetection.EngineDictReader;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;

import java.util.logging.Level;
import java.util.logging.Logger;

class DateTimeEdit extends BaseControl {

    private static final Logger logger = LoggerFactory.getLogger(DateTimeEdit.class.getName());

    public DateTimeEdit() {
        super();
        // Every instance, including those made by newInstance, carries the picker host type under
        // the "picker" property.
        PropertyHelper.register(this, "picker", TypeHelper.box(Enums.HostType.PICKER));
    }

    @Override
    Anchor newInstance() {
        return new DateTimeEdit();
    }

    static String typeName() {
        return "dateTimeEdit";
    }

    @Override
    String getTypeName() {
        return typeName();
    }

    @Override
    String[] getChildTypes() {
        return new String[] {
                ShapeRenderer.getTagName(),
                BorderInfo2.getTagName(),
                ExtrasTemplate.getTagName(),
                Padding2.getTagName()
        };
    }

    @Override
    String formatValue(String value, PictureInfo pictureFormat) {
        if (StringHelper.isNullOrEmpty(value))
            return StringHelper.EMPTY;

        // Only pictures that start with "date" or equal "MM/DD/YYYY" are translated; a null or
        // empty picture, or any other one, leaves the value unchanged.
        if (pictureFormat == null || StringHelper.isNullOrEmpty(pictureFormat.getFormat()) ||
                (StringHelper.startsWith(pictureFormat.getFormat(), "date") == false && StringHelper.equals(pictureFormat.getFormat(), "MM/DD/YYYY") == false)) {
            return value;
        }

        // Only the part before the first '|' is translated, because the loop stops at that part's
        // length, so any later alternatives are ignored.
        String[] f = StringHelper.split(pictureFormat.getFormat(), new char[]{'|'});
        String format = f[0];
        try {
            // translate the picture clause into a date pattern
            TextBuilder2 dfb = new TextBuilder2();
            for (int i = 0; i<format.length(); i++) {
                char c = pictureFormat.getFormat().charAt(i);
                switch (c) {
                    case 'D':
                        dfb.append('d');
                        break;

                    case 'M':
                        dfb.append('M');
                        break;

                    case 'Y':
                        dfb.append('y');
                        break;

                    case '}':
                    case '{':
                        break;

                    // The keyword "date" is skipped as a whole, and a lowercase 'd' not followed
                    // by "ate" is dropped as well. Example: "date{MM/DD/YYYY}" skips "date", drops
                    // both braces and yields the pattern "MM/dd/yyyy".
                    case 'd':
                        if (i + 3 < format.length() &&
                                format.charAt(i + 1) == 'a' &&
                                format.charAt(i + 2) == 't' &&
                                format.charAt(i + 3) == 'e') {
                            i += 3;
                        }
                        break;

                    default:
                        dfb.append(c);
                        break;
                }
            }

            DateTime2 dateTime = DateTime2.parse(value, Culture.getInvariant());
            return dateTime.toDateTime().format(dfb.toString(), Culture.getInvariant());
        }
        catch (RuntimeException e){
            logger.log(Level.INFO, "Exception occur", e);
            EngineDictReader.report(e);
            return value;
        }
    }
}
