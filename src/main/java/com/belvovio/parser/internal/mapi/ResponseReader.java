/*
 * Reads objects field by field through readObjectFields, classifying each field name by its
 * position in guidTable. readHeader checks a type field and pulls out one value. readDictionary
 * checks the same type field, takes two string fields as outputs, and builds a dictionary from an
 * array of objects, each read through readHeader. Results come back through one-element out
 * arrays.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.mapi.system.Action;
import com.belvovio.parser.internal.mapi.system.Predicate;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.io.StreamReader;

class ResponseReader extends PropertyReader {
    /**
     * Seven names; indexOf gives the position that the switch statements below branch on.
     */
    static final GuidTable guidTable = new GuidTable(
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            "",
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{})
    );

    /**
     * Every field is read as a string before it is classified, so each field of such an object
     * must hold a string. type receives the value of the field at index 2, and id the value of the
     * last field read, whatever its name. Both are null for an object with no fields.
     */
    public final void readHeader(StreamReader reader, String[] type, String[] id) {
        String[] header = new String[]{null};
        String[] value = new String[]{null};
        this.readObjectFields(reader, new Predicate() {
            public boolean handleField(String fieldName) {
                ResponseReader.this.readString(reader, value);
                String expectedValue = StringDecoder.decode(new byte[]{});
                // Index 0 holds the object type and must match the expected value; otherwise
                // reading stops with an exception naming both values.
                switch (guidTable.indexOf(fieldName)) {
                    case 0:
                        if (!StringHelper.areEqual(value[0], expectedValue)) {
                            throw new GoogleClientException(StringHelper.format("'{0}' object type has been read, but '{1}' is expected", new Object[]{value[0], expectedValue}));
                        }
                        break;
                    case 2:
                        header[0] = value[0];
                        break;
                    default:
                }

                return true;
            }

            @Override
            public boolean invoke(Object o) {
                return handleField((String) o);
            }
        });
        type[0] = header[0];
        id[0] = value[0];
    }

    /**
     * result is null when the object has no fields, because the dictionary is created only when
     * the first field arrives. Fields at indexes other than 0, 1, 4, 5 and 6 are not read by this
     * handler.
     */
    public final void readDictionary(StreamReader reader, Dictionary<String, String>[] result, String[] type, String[] traceId) {
        String[] h = new String[]{null};
        String[] id = new String[]{null};
        Dictionary[] dic = new Dictionary[1];

        this.readObjectFields(reader, new Predicate() {
            public boolean handleField(String fieldName) {
                String[] value = new String[]{null};
                if (dic[0] == null)
                    dic[0] = new Dictionary();

                String expectedValue = StringDecoder.decode(new byte[]{});
                switch (guidTable.indexOf(fieldName)) {
                    case 0:
                        ResponseReader.this.readString(reader, value);
                        if (!StringHelper.areEqual(value[0], expectedValue)) {
                            throw new GoogleClientException(StringHelper.format("'{0}' object type has been read, but '{1}' is expected", new Object[]{value[0], expectedValue}));
                        }
                        break;
                    // Read only to consume the value; it is not kept.
                    case 1:
                        ResponseReader.this.readString(reader, value);
                        break;
                    case 4:
                        ResponseReader.this.readString(reader, h);
                        break;
                    case 5:
                        ResponseReader.this.readString(reader, id);
                        break;
                    case 6:
                        // Each array element is read as a header object. An element without an
                        // index-2 field adds nothing, and every other element adds its index-2
                        // value as key with the last field's value.
                        ResponseReader.this.readArrayElements(reader, new Action() {
                            public void addEntry(Integer arg) {
                                String[] type = new String[]{null};
                                String[] value = new String[]{null};
                                ResponseReader.this.readHeader(reader, type, value);
                                if (type[0] != null) {
                                    dic[0].addItem(type[0], value[0]);
                                }

                            }

                            @Override
                            public void invoke(Object o) {
                                addEntry((Integer) o);
                            }
                        });
                    default:
                }

                return true;
            }

            @Override
            public boolean invoke(Object o) {
                return handleField((String) o);
            }
        });
        result[0] = dic[0];
        type[0] = h[0];
        traceId[0] = id[0];
    }

}
