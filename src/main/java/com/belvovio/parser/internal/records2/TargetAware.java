package com.belvovio.parser.internal.records2;

/** 
 Defines an interface that accepts a target container.
 
*/
public interface TargetAware {
    /**
     * Sets the target container.
     * @param target target container
     */
    void setTarget(ObjectContainer target);
}
