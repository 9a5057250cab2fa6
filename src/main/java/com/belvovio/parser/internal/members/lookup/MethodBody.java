package com.belvovio.parser.internal.members.lookup;

import com.belvovio.parser.internal.compat.dotnet.framework.internal.collections.IList;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;

/**
 * Fields have no setters and the constructor is package-private, so only code in this package
 * creates instances.
 */
public final class MethodBody {
    private ExceptionClause[] exceptionClauses;
    private LocalInfo[] localVariables;
    private byte[] code;
    private boolean initLocals;
    private int maxStack;
    private int codeSize;

    MethodBody() {
    }

    /// <summary>
    /// Gets the list of exception handler data blocks in the method.
    /// </summary>
    public IList<ExceptionClause> getExceptionClauses() {
        throw new NotImplementedException2();
    }

    /// <summary>
    /// Gets the list of variables declared in the method body.
    /// </summary>
    public IList<LocalInfo> getLocalVariables() {
        throw new NotImplementedException2();
    }

    /// <summary>
    /// Gets a value indicating if the local variables in the method body are initialized to zero.
    /// </summary>
    public boolean isInitLocals() {
        return initLocals;
    }

    /// <summary>
    /// Gets the maximum number of items on the operand stack when the method is executing.
    /// </summary>
    public int getMaxStack() {
        return maxStack;
    }

    /// <summary>
    /// Gets the length in bytes of the local signature of the method body.
    /// </summary>
    public int getCodeSize() {
        return codeSize;
    }

    /// <summary>
    /// Gets the code of the method body.
    /// </summary>
    public byte[] getCode() {
        // Returns the stored array itself, so changes made by a caller are visible through this
        // object.
        return code;
    }
}
