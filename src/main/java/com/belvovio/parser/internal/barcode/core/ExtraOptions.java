/*
 * Annotation kept at runtime that may only be placed on other annotation types, carrying three
 * options. DefaultConversionHints implements the annotation interface directly and returns the
 * same values as the declared defaults, so code can use those defaults without reading an
 * annotation.
 */
package com.belvovio.parser.internal.barcode.core;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value=ElementType.ANNOTATION_TYPE)
public @interface ExtraOptions {

    boolean isStrict() default false;

    boolean isEnabled() default true;

    /**
     * Defaults to 32767.
     */
    int maxDepth() default Short.MAX_VALUE;

    class DefaultConversionHints implements ExtraOptions {
        public boolean isStrict() {
            return false;
        }

        public boolean isEnabled() {
            return true;
        }

        public int maxDepth() {
            return Short.MAX_VALUE;
        }

        /**
         * Part of the Annotation contract, needed because this class implements the annotation
         * interface by hand.
         */
        public Class<? extends Annotation> annotationType() {
            return ExtraOptions.class;
        }
    }
}
