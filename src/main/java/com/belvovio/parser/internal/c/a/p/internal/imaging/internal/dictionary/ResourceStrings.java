package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary;

/**
 * Provides the string and byte data of a resource.
 */
public interface ResourceStrings {
    String getString1();

    String getString2();

    String getString3();

    String getString4();

    String getString5();

    String getString6();

    String getString7();

    String getString8();

    String getString9();

    String getString10();

    String getString11();

    String getString12();

    String getString13();

    String getString14();

    String getString15();

    String getString16();

    String getString17();

    String getString18();

    String getString19();

    String getString20();

    String getString21();

    String getString22();

    String getString23();

    /**
     * Gets the string at given index.
     *
     * @param index The index.
     * @return String field.
     */
    String getIndexedString1(int index);

    /**
     * Gets the string at given index.
     *
     * @param index The index.
     * @return String field.
     */
    String getIndexedString2(int index);

    byte[] getBytes1();

    byte[] getBytes2();

    byte[] getBytes3();
}
