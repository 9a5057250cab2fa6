package com.belvovio.parser.internal.external.vendor.barcode.internal.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation used to map node names onto annotated methods, available at runtime
 * through reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface LookupName {
    /**
     * Node name that should be mapped onto annotated method
     * @return node name, empty by default
     */
    String name() default "";
}
