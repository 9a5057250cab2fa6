/*
 * Exposes the two integer tables held by ConstantPool as public static fields.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

public final class CodeTables {
    public static final int[] tableOne = ConstantPool.codeTableOne;
    public static final int[] tableTwo = ConstantPool.codeTableTwo;
}
