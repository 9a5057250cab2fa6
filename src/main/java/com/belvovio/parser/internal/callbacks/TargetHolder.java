/*
 * Getter and setter pair for one PathData target.
 */
package com.belvovio.parser.internal.callbacks;

public interface TargetHolder {
    PathData getTarget();

    void setTarget(PathData target);
}
