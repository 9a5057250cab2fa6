package com.belvovio.parser.internal.c.a.ms.System.Collections;

/**
 * System.Collections.IDictionaryEnumerator: the key and value of the current entry.
 */
public interface IDictionaryEnumerator<T> extends IEnumerator<T> {

    /**
     * The current entry; getKey and getValue give its two parts.
     */
    DictionaryEntry getEntry();

    Object getKey();

    Object getValue();
}
