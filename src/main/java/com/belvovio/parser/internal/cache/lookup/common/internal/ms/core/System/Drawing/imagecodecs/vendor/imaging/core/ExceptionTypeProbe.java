/*
 * Runs an action supplied by a subclass and reports whether it throws. A SystemException3 counts
 * only when its type matches the stored Type2, and other failures are always counted.
 */
package com.belvovio.parser.internal.cache.lookup.common.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.parser.internal.cache.lookup.common.internal.runtime.Type2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;

public abstract class ExceptionTypeProbe {

    protected ExceptionTypeProbe(Type2 exceptionType) {
        if (exceptionType == null) {
            throw new ArgumentNullException2("exceptionType");
        }
        this.exceptionType = exceptionType;
    }

    private Type2 exceptionType;

    public Type2 getExceptionType() {
        return this.exceptionType;
    }

    /**
     * Null is rejected here, as in the constructor, so the stored type is never null.
     */
    public void setExceptionType(Type2 value) {
        if (value == null) {
            throw new ArgumentNullException2("ExceptionType");
        }
        if (value != this.exceptionType)
            this.exceptionType = value;
    }

    /**
     * Returns false only when invoke completes normally. A SystemException3 matches by reference
     * identity of its Type2, not by equality, and any other type is rethrown. Any other Exception
     * or an OutOfMemoryError yields true whatever its type.
     */
    public boolean throwsExceptionType() {
        boolean typeEquals = false;
        try {
            this.invoke();
        } catch (SystemException3 ex) {
            if (!(ex.getExceptionType() == this.exceptionType)) {
                throw ex;
            } else
                typeEquals = true;
        } catch (Exception | OutOfMemoryError e) {
            typeEquals = true;
        }
        return typeEquals;
    }

    protected abstract void invoke();
}
