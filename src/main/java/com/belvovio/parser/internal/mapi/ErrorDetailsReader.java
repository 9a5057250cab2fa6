/*
 * Reads a JSON error object from a StreamReader through JsonReader's field callbacks and turns it
 * into error values, formatted text or a client exception. Each read method walks the object's
 * fields with readObjectFields, and its Predicate maps each key to an index through the headerKeys
 * table. Values are kept in one-element arrays so the anonymous classes can write to them.
 * readClientError compares the lowercased top-level keys to a decoded name and hands a matching
 * object to readHeaderBlock, which reads the message, the code and a details array; writeHeaders
 * formats each element of that array into one shared TextBuilder2.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.core.mail.mapi.system.Action;
import com.belvovio.parser.internal.core.mail.mapi.system.Predicate;
import com.belvovio.parser.internal.core.mail.mapi.system.io.StreamReader;

class ErrorDetailsReader extends JsonReader {
    /**
     * The position of a key in this table decides its meaning: the switches read 0 as domain, 1 as
     * reason, 2 as message, 3 as location, 4 as location type, 5 as the details array and 6 as the
     * code.
     */
    static final GuidTable headerKeys = new GuidTable(StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}));

    /**
     * Reads one error object but keeps only domain and reason in tempErrorDetails[0]; the message
     * is read and then dropped.
     */
    public final void readDetails(StreamReader reader, ErrorDetails[] tempErrorDetails) {
        String[] domain = new String[]{null};
        String[] reason = new String[]{null};
        String[] message = new String[]{null};
        readHeaderValues(reader, domain, reason, message);
        tempErrorDetails[0] = new ErrorDetails(domain[0], reason[0]);
    }

    /**
     * Copies domain, reason and message into the caller's out arrays. A field missing from the
     * object leaves its slot null, and a repeated key keeps its last value.
     */
    public final void readHeaderValues(final StreamReader reader, String[] errorDomain, String[] errorReason, String[] errorMessage) {
        String[] domain = new String[]{null};
        String[] reason = new String[]{null};
        String[] message = new String[]{null};
        readObjectFields(reader, new Predicate() {
            public boolean handleKey(String key) {
                String[] tempValue = {null};
                // The value is read before the key is checked, so the reader also moves past
                // values whose key matches no case.
                readString(reader, tempValue);
                switch (headerKeys.lookup(key)) {
                    case 0:
                        domain[0] = tempValue[0];
                        break;
                    case 1:
                        reason[0] = tempValue[0];
                        break;
                    case 2:
                        message[0] = tempValue[0];
                        break;
                }
                return true;
            }

            @Override
            public boolean invoke(Object o) {
                return handleKey((String) o);
            }
        });
        errorDomain[0] = domain[0];
        errorReason[0] = reason[0];
        errorMessage[0] = message[0];
    }

    /**
     * Reads one detail object and appends its non-empty fields to buffer, each through its own
     * decoded format, in the order message, reason, domain, location, location type; a null or
     * empty field adds nothing.
     */
    public final void writeHeaders(final StreamReader reader, TextBuilder2 buffer) {
        String[] domain = new String[]{null};
        String[] reason = new String[]{null};
        String[] message = new String[]{null};
        String[] location = new String[]{null};
        String[] locationType = new String[]{null};
        readObjectFields(reader, new Predicate() {
            public boolean handleKey(String key) {
                String[] tempValue = {null};
                readString(reader, tempValue);
                switch (headerKeys.lookup(key)) {
                    case 0:
                        domain[0] = tempValue[0];
                        break;
                    case 1:
                        reason[0] = tempValue[0];
                        break;
                    case 2:
                        message[0] = tempValue[0];
                        break;
                    case 3:
                        location[0] = tempValue[0];
                        break;
                    case 4:
                        locationType[0] = tempValue[0];
                        break;
                }
                return true;
            }

            @Override
            public boolean invoke(Object o) {
                return handleKey((String) o);
            }
        });
        // A line break goes in only when the buffer already holds text. This puts each array
        // element after the first on a new line, with no blank line at the start.
        if (buffer.getSize() > 0)
            buffer.appendLine();
        if (!StringHelper.isNullOrEmpty(message[0]))
            buffer.appendFormat(StringDecoder.decode(new byte[]{}), new Object[]{message[0]});
        if (!StringHelper.isNullOrEmpty(reason[0]))
            buffer.appendFormat(StringDecoder.decode(new byte[]{}), new Object[]{reason[0]});
        if (!StringHelper.isNullOrEmpty(domain[0]))
            buffer.appendFormat(StringDecoder.decode(new byte[]{}), new Object[]{domain[0]});
        if (!StringHelper.isNullOrEmpty(location[0]))
            buffer.appendFormat(StringDecoder.decode(new byte[]{}), new Object[]{location[0]});
        if (!StringHelper.isNullOrEmpty(locationType[0]))
            buffer.appendFormat(StringDecoder.decode(new byte[]{}), new Object[]{locationType[0]});
    }

    /**
     * Reads the error body: key 2 gives the message, key 6 the integer code (0 if it is absent),
     * and key 5 an array whose elements are each formatted by writeHeaders.
     */
    public final void readHeaderBlock(final StreamReader reader, String[] errorMessageHeader, int[] codeHeader) {
        final String[] message = {null};
        final int[] code = {0};
        // Held in a one-element array so that the nested Action reaches the same builder for every
        // array element.
        final TextBuilder2[] errorDetails = new TextBuilder2[]{new TextBuilder2()};
        readObjectFields(reader, new Predicate() {
            public boolean handleKey(String key) {
                switch (headerKeys.lookup(key)) {
                    case 2:
                        readString(reader, message);
                        break;
                    case 5:
                        readArrayElements(reader, new Action() {
                            public void onReadComplete(Integer index) {
                                // Each element appends to the same builder, so the details build
                                // up in array order.
                                writeHeaders(reader, errorDetails[0]);
                            }

                            @Override
                            public void invoke(Object o) {
                                onReadComplete((Integer) o);
                            }
                        });
                        break;
                    case 6:
                        readInt(reader, code);
                        break;
                }
                return true;
            }

            @Override
            public boolean invoke(Object o) {
                return handleKey((String) o);
            }

        });
        // When details exist, the message is run through a decoded format and inserted at position
        // 0, ahead of them. When there are none, the message alone is appended.
        if (errorDetails[0].getSize() > 0)
            errorDetails[0].insert(0, StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{message[0]}));
        else
            errorDetails[0].append(message[0]);
        errorMessageHeader[0] = errorDetails[0].toString();
        codeHeader[0] = code[0];
    }

    /**
     * Sets retval[0] to an exception built from the code and message of the matching key's object,
     * or to null when no key matches.
     */
    public final void readClientError(final StreamReader reader, final GoogleClientException[] retval) {
        final GoogleClientException[] tempRetval = new GoogleClientException[]{null};
        readObjectFields(reader, new Predicate() {
            @Override
            public boolean invoke(Object key) {
                return handleKey((String) key);
            }

            public boolean handleKey(String key) {
                // Any key whose lowercased form differs from the decoded name returns false, and
                // its value is not read here.
                if (!StringDecoder.decode(new byte[]{}).equals(StringHelper.toLowerCase(key)))
                    return false;
                final String[] errorMessage = {null};
                final int[] errorCode = {0};
                readHeaderBlock(reader, errorMessage, errorCode);
                // If several keys match, each one builds a new exception and the last one is kept.
                tempRetval[0] = new GoogleClientException(errorCode[0], errorMessage[0]);
                return true;
            }
        });
        retval[0] = tempRetval[0];
    }

}
