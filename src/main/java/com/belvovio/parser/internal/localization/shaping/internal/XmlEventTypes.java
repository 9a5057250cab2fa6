/*
 * Turns StAX event type numbers into readable names and provides TextAccumulator, which joins text
 * pieces into one string. The two parts are independent: eventTypeName is a plain switch with no
 * state, while TextAccumulator keeps state across reset, append and toText.
 */
package com.belvovio.parser.internal.localization.shaping.internal;

import javax.xml.stream.XMLStreamConstants;

public final class XmlEventTypes implements XMLStreamConstants {
    /**
     * Each listed number returns the name of the XMLStreamConstants field with that value. Any
     * other number, for example 42, comes back as "[42]".
     */
    public static String eventTypeName(int eventType) {
        switch (eventType) {
            case 1:
                return "START_ELEMENT";
            case 2:
                return "END_ELEMENT";
            case 3:
                return "PROCESSING_INSTRUCTION";
            case 4:
                return "CHARACTERS";
            case 5:
                return "COMMENT";
            case 6:
                return "SPACE";
            case 7:
                return "START_DOCUMENT";
            case 8:
                return "END_DOCUMENT";
            case 9:
                return "ENTITY_REFERENCE";
            default:
                return "[" + eventType + "]";
            case 11:
                return "DTD";
            case 12:
                return "CDATA";
        }
    }

    public static final class TextAccumulator {
        private String text = null;
        private StringBuffer buffer = null;

        public final void reset() {
            this.buffer = null;
            this.text = null;
        }

        // Holds a single piece as is and switches to a buffer once a second piece arrives.
        public final void append(String value) {
            // Empty pieces are skipped and a null piece throws. For example, append("a") keeps "a"
            // as text, and a later append("b") moves it into a buffer sized 2 and adds "b", giving
            // "ab".
            int length;
            if ((length = value.length()) > 0) {
                if (this.text != null) {
                    this.buffer = new StringBuffer(this.text.length() + length);
                    this.buffer.append(this.text);
                    this.text = null;
                }

                if (this.buffer != null) {
                    this.buffer.append(value);
                } else {
                    this.text = value;
                }
            }
        }

        /**
         * Returns the empty string when nothing has been appended since construction or the last
         * reset.
         */
        public final String toText() {
            if (this.text != null) {
                return this.text;
            } else {
                return this.buffer != null ? this.buffer.toString() : "";
            }
        }
    }
}
