package com.belvovio.parser.internal.c.a.b.internal.globalization;

import com.belvovio.parser.internal.ported.dotnet.system.internal.collections.GrowableList;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.ported.dotnet.system.internal.core.Serializable2;
import com.belvovio.parser.internal.ported.dotnet.system.internal.core.StringHelper;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

///
/// Iterates an input string and can be used to split an input string into text elements. 
///
@Serializable2
public class TextElements {

    private String text;

    /**
     * -1 marks the count as stale; it is recomputed lazily on the next read.
     */
    private int textElementCount;

    public TextElements() {
        this(StringHelper.Empty);
    }

    public TextElements(String text) {
        setText(text);
    }

    @Override
    public boolean equals(Object obj) {
        TextElements ttObj = TypeUtils.tryCast(obj, TextElements.class);
        boolean bReturn = ttObj != null;
        if (bReturn) {
            bReturn = StringHelper.stringEquals(this.text, ttObj.text);
        }
        return bReturn;
    }

    @Override
    public int hashCode() {
        // Must stay consistent with equals, which compares the text only.
        return this.text.hashCode();
    }

    ///
    /// Gets the number of text elements in the string.
    ///
    public int getTextElementCount() {
        if (textElementCount < 0) {
            textElementCount = 0;
            int len = 0;
            // Each step advances by at least one char, because len is always below the length
            // here.
            while (len < text.length()) {
                len += getTextElementLength(text, len);
                textElementCount++;
            }
        }
        return textElementCount;
    }

    ///
    /// Gets or sets the text this object wraps.
    ///
    public String getText() {
        return text;
    }

    public void setText(String value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        // Invalidates the cached count whenever the text changes.
        textElementCount = -1;
        text = value;
    }

    ///
    /// Returns the substring beginning at the specified text element in the current string.
    ///
    ///
    /// The index of the text element in the current string at which to begin the substring.
    /// 
    /// The substring.
    public String getTextElementsFrom(int startingTextElement) {
        // An empty text has no elements, so every start index throws.
        if (startingTextElement < 0 || text.length() == 0) {
            throw new ArgumentOutOfRangeException2("startingTextElement");
        }

        int index = 0;
        for (int i = 0; i < startingTextElement; i++) {

            // Throws when the start lies past the last element.
            if (index >= text.length()) {
                throw new ArgumentOutOfRangeException2("startingTextElement");
            }
            index += getTextElementLength(text, index);
        }

        return StringHelper.substring(text, index);
    }

    ///
    /// Returns the substring with the specified length beginning at the specified text element in this instance.
    ///
    ///
    /// The index of the text element in the current string at which to begin the substring.
    /// 
    /// 
    /// The number of text elements to include in the substring.
    /// 
    /// The substring.
    public String getTextElementRange(int startingTextElement, int lengthInTextElements) {
        if (startingTextElement < 0 || text.length() == 0) {
            throw new ArgumentOutOfRangeException2("startingTextElement");
        } else if (lengthInTextElements < 0) {
            throw new ArgumentOutOfRangeException2("lengthInTextElements");
        }

        int index = 0;
        for (int i = 0; i < startingTextElement; i++) {
            if (index >= text.length()) {
                throw new ArgumentOutOfRangeException2("startingTextElement");
            }
            index += getTextElementLength(text, index);
        }
        int startIndex = index;
        for (int i = 0; i < lengthInTextElements; i++) {
            // Throws when fewer elements remain than requested.
            if (index >= text.length()) {
                throw new ArgumentOutOfRangeException2("lengthInTextElements");
            }
            index += getTextElementLength(text, index);
        }
        return StringHelper.substring(text, startIndex, index - startIndex);
    }

    ///
    /// Retrieves the first text element of the specified string.
    ///
    ///
    /// A string.
    /// 
    /// The first text element, which could be composed from multiple UTF16 code points.
    public static String getFirstTextElement(String str) {
        // Empty strings are rejected with the same exception as null.
        if (str == null || str.length() == 0) {
            throw new ArgumentNullException2("string is null");
        }
        return getTextElementAt(str, 0);
    }

    ///
    /// Gets the text element at the specified index of the specified string.
    ///
    ///
    /// A string.
    /// 
    /// A 32-bit signed integer.
    public static String getTextElementAt(String str, int index) {
        int len = getTextElementLength(str, index);
        if (len == 1) {
            return StringHelper.repeat(str.charAt(index), 1);
        } else {
            return StringHelper.substring(str, index, len);
        }
    }

    static int getTextElementLength(String str, int index) {
        if (str == null) {
            throw new ArgumentNullException2("string is null");
        }
        // An index at or past the end yields length 0 instead of throwing.
        if (index >= str.length()) {
            return 0;
        } else if (index < 0) {
            throw new ArgumentOutOfRangeException2("Index is not valid");
        }
        char c = str.charAt(index);
        int charCategory = CharHelper.getUnicodeCategory(c);
        // 16 is the surrogate category; 5, 6 and 7 are the combining mark categories
        if (charCategory == 16) {
            // A high surrogate joins the next char only if that char is a low surrogate; a lone
            // surrogate counts as one element.
            if (c >= 0xD800 && c <= 0xDBFF) {
                if ((index + 1) < str.length()) {
                    if (str.charAt(index + 1) >= 0xDC00 && str.charAt(index + 1) <= 0xDFFF) {
                        return 2;
                    } else {
                        return 1;
                    }
                } else {
                    return 1;
                }
            } else {
                return 1;
            }
        } else if ((charCategory == 5) ||
                (charCategory == 6) ||
                (charCategory == 7)) {
            return 1;
        } else {
            // The element spans the base character and all combining marks after it
            int i = 1;
            while ((index + i) < str.length()) {
                charCategory = CharHelper.getUnicodeCategory(str.charAt(index + i));
                if ((!(charCategory == 5)) &&
                        (!(charCategory == 6)) &&
                        (!(charCategory == 7))) {
                    break;
                }
                i++;
            }
            return i;
        }
    }

    ///
    /// Returns an enumerator that iterates through the text elements of the whole string.
    ///
    ///
    /// An enumerator that iterates through the text elements of this instance.
    /// 
    public static DecimalConverter getTextElementEnumerator(String str) {
        if (str == null) {
            throw new ArgumentNullException2("string is null");
        }
        return new DecimalConverter(str, 0);
    }

    ///
    /// Returns an enumerator that iterates through the text elements beginning at the specified index.
    ///
    ///
    /// The starting index of the text enumeration.
    /// 
    /// 
    /// An enumerator used to iterate through the text elements of the substring that begins at the specified string index.
    /// 
    public static DecimalConverter getTextElementEnumerator(String str, int index) {
        if (str == null) {
            throw new ArgumentNullException2("string is null");
        }
        // Unlike the one-argument overload, an empty string always throws here.
        if (index < 0 || index >= str.length()) {
            throw new ArgumentOutOfRangeException2("Index is not valid");
        }
        return new DecimalConverter(str, index);
    }

    ///
    /// Returns the indices of the text elements in the whole string.
    ///
    ///
    /// An array of start indexes for each text element.
    /// 
    public static int[] getTextElementIndices(String str) {
        if (str == null) {
            throw new ArgumentNullException2("string is null");
        }

        GrowableList li = new GrowableList(str.length());
        DecimalConverter enumerator = getTextElementEnumerator(str);

        // Collects the start index of each element in order.
        enumerator.reset();
        while (enumerator.hasNext()) {
            li.add(enumerator.current());
        }

        return (int[]) ArrayUtils.toTypedArray(li.toArray(TypeUtils.typeOf(int.class)));
    }
}
