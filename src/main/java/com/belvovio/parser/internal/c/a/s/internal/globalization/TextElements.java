/*
 * Holds a text string that is compared by value, and provides static helpers that split strings
 * into text elements. getElementLength measures one element at an index, getTextElement cuts it
 * out, and getEnumerator hands a string to TextElementEnumerator, which repeats that cut to walk
 * it.
 */
package com.belvovio.parser.internal.c.a.s.internal.globalization;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.DisposableAttribute;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

@DisposableAttribute
public class TextElements {
    private String text;
    private int elementCount;

    public TextElements() {
        this(StringHelper.EMPTY);
    }

    public TextElements(String text) {
        setText(text);
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only when obj casts to TextElements and both texts compare equal through
        // StringHelper.areEqual.
        TextElements other = ObjectCasts.castTo(obj, TextElements.class);
        return other != null && StringHelper.areEqual(this.text, other.text);
    }

    @Override
    public int hashCode() {
        return this.text.hashCode();
    }

    public void setText(String value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        // Each text change resets elementCount to -1.
        this.elementCount = -1;
        this.text = value;
    }

    public static String getTextElement(String string, int index) {
        int length = getElementLength(string, index);
        // A one-character element is built from the char itself instead of through substring.
        return length != 1 ? StringHelper.substring(string, index, length) : StringHelper.repeat(string.charAt(index), 1);
    }

    // Length of the text element at index: a surrogate pair, or a base character with its combining marks.
    static int getElementLength(String string, int index) {
        if (string == null) {
            throw new ArgumentNullException("string is null");
        } else if (index >= string.length()) {
            return 0;
        } else {
            if (index < 0) {
                throw new ArgumentOutOfRangeException("Index is not valid");
            }
            char character = string.charAt(index);
            int unicodeCategory = CharHelper.getUnicodeCategory(character);
            // In category 16, a high surrogate (U+D800 to U+DBFF) followed by a low surrogate
            // (U+DC00 to U+DFFF) counts as 2. Any other character, or a high surrogate at the end
            // or before something else, counts as 1.
            if (unicodeCategory == 16) {
                if (character < '\ud800' || character > '\udbff') {
                    return 1;
                }
                if (index + 1 >= string.length() || string.charAt(index + 1) < '\udc00' || string.charAt(index + 1) > '\udfff') {
                    return 1;
                }
                return 2;
            } else if (unicodeCategory == 5 || unicodeCategory == 6 || unicodeCategory == 7) {
                return 1;
            } else {
                // Any other character takes in each following character of category 5, 6 or 7. A
                // base followed by two such characters and then one of another category yields 3;
                // a run that reaches the end of the string stops there.
                int length = 1;
                while (index + length < string.length()) {
                    int nextCategory = CharHelper.getUnicodeCategory(string.charAt(index + length));
                    if (nextCategory != 5 && nextCategory != 6 && nextCategory != 7) {
                        return length;
                    }
                    length++;
                }
                return length;
            }
        }
    }

    public static TextElementEnumerator getEnumerator(String string) {
        // An empty string is rejected with the same exception as null.
        if (string == null || string.length() == 0) {
            throw new ArgumentNullException("string is null");
        }
        return new TextElementEnumerator(string, 0);
    }
}
