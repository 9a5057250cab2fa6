/*
 * Reads color settings from JSON by passing a per-field callback to the inherited
 * readObjectFields. readColors fills one Colors from string fields, readColorsMap makes a
 * name-to-Colors entry from each field by calling readColors on its value, and readColorsInfo
 * checks the kind field, parses a timestamp and fills two such maps. Results come back through
 * one-element arrays used as out-parameters, and every callback returns true for each field.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.Predicate;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.io.StreamReader;

class ColorsInfoReader extends JsonReader {
    /**
     * Field names are matched by their index in this table: 0 and 1 are the two color strings, 2
     * the kind, 3 the timestamp, and 4 and 5 the two color maps.
     */
    private static final GuidTable KEYS = new GuidTable(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

    public final void readColors(final StreamReader reader, final Colors[] colors) {
        // A one-element holder lets the anonymous callback set the result; it stays null when the
        // object has no fields, so colors[0] is then null too.
        final Colors[] tempColors = new Colors[]{null};
        readObjectFields(reader, new Predicate() {
            public boolean readField(String name) {
                final String[] value = new String[]{null};
                if (tempColors[0] == null) tempColors[0] = new Colors();
                // The value is read as a string before the switch, so fields with other names are
                // still read and then ignored.
                ColorsInfoReader.this.readString(reader, value);
                switch (KEYS.indexOf(name)) {
                    case 0:
                        tempColors[0].setBackground(value[0]);
                        break;
                    case 1:
                        tempColors[0].setForeground(value[0]);
                        break;
                    default:
                        break;
                }
                return true;
            }

            @Override
            public boolean invoke(Object obj) {
                return readField((String) obj);
            }
        });
        colors[0] = tempColors[0];
    }

    public final void readColorsMap(final StreamReader reader, final Dictionary<String, Colors> colors) {
        readObjectFields(reader, new Predicate() {
            public boolean readField(String name) {
                final Colors[] c = new Colors[]{null};
                ColorsInfoReader.this.readColors(reader, c);
                // An object with no fields yields null and adds no entry for that name.
                if (c[0] != null) colors.addItem(name, c[0]);
                return true;
            }

            @Override
            public boolean invoke(Object obj) {
                return readField((String) obj);
            }
        });
    }

    public final void readColorsInfo(final StreamReader reader, final ColorsInfo[] colorsInfo) {
        final ColorsInfo[] temp = new ColorsInfo[]{null};
        readObjectFields(reader, new Predicate() {
            public boolean readField(String name) {
                final String[] value = new String[]{null};
                if (temp[0] == null) temp[0] = new ColorsInfo();
                // Unlike readColors, the value is read inside each case, so only cases 2 to 5 read
                // a value in this callback.
                switch (KEYS.indexOf(name)) {
                    case 2:
                        ColorsInfoReader.this.readString(reader, value);
                        // A kind other than ColorsInfo.KIND stops parsing with an exception that
                        // names both values.
                        if (!ColorsInfo.KIND.equals(value[0]))
                            throw new GoogleClientException(StringHelper.format("'{0}' object type has been read, but '{1}' is expected", new Object[]{value[0], ColorsInfo.KIND}));
                        break;
                    case 3:
                        ColorsInfoReader.this.readString(reader, value);
                        temp[0].setTimestamp(DateTime.parse(value[0]).Clone());
                        break;

                    case 4:
                        // The maps are the ones the ColorsInfo already owns, so they are filled in
                        // place.
                        ColorsInfoReader.this.readColorsMap(reader, temp[0].getCalendar());
                        break;
                    case 5:
                        ColorsInfoReader.this.readColorsMap(reader, temp[0].getEvent());
                        break;
                    default:
                        break;
                }
                return true;
            }

            @Override
            public boolean invoke(Object obj) {
                return readField((String) obj);
            }
        });
        colorsInfo[0] = temp[0];
    }
}
