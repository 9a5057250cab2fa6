/*
 * Declares an abstract character input: subclasses report end of input and read position, copy or
 * read counted characters into a buffer or a string, and close.
 */
package com.belvovio.parser.internal.xml.validation;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;

public abstract class CharSource {
    public abstract boolean isEndOfInput();

    public abstract void copyTo(ArrayUtils buffer, int index, int count);

    public abstract int readChars(char[] buffer, int index, int count);

    public abstract int readString(String str, int index, int count);

    public abstract void close();

    public abstract int getPosition();
}
