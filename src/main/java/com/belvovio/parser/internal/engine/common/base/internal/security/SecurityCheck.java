package com.belvovio.parser.internal.engine.common.base.internal.security;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method or type as performing a security check.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.TYPE, ElementType.CONSTRUCTOR })
public @interface SecurityCheck {

    /**
     * Identifies the action to be taken on a security permission.
     *
     * @return The action to take on the security permission.
     */
    int action() default 0;

    // Defaults to false; nothing shown here reads this flag, so its meaning rests with whatever
    // inspects the annotation at runtime.
    boolean checked() default false;
}
