/*
 * Holds two static strings: a name concatenated with an empty suffix, and a description looked up
 * from a pool entry.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.c.a.s.ms.System.Strings;

class ProductInfo {
    static final String productName = Strings.concat(new String[] { "Aspose.Slides for Java", "" });
    static final String productDescription = RenderContext2.getString(ConstantPool.productDescriptionEntry);
}
