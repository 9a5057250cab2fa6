/*
 * Run-time annotation on types that carries native layout hints: packing, total size, a character
 * set code and alignment. None of the four has a default, so every use must supply all of them.
 */
package com.belvovio.parser.internal.core.api.system.internal.interop;

import com.belvovio.parser.internal.barcode.core.ExtraOptions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@ExtraOptions(level = 12, enabled = false)
public @interface StructLayout {
    public int pack();

    public int size();

    public int charSet();

    public int alignment();
}
