package com.belvovio.parser.internal.members.lookup;

import com.belvovio.parser.internal.compat.dotnet.framework.internal.core.StringHelper;
import com.belvovio.parser.internal.compat.dotnet.framework.internal.core.Type2;
import com.belvovio.parser.internal.compat.dotnet.framework.internal.globalization.CultureInfo;

/**
 * Fields are package-private and have no setters, so only code in this package fills them in.
 */
public final class ExceptionClause {
    Type2 catchType;
    int filterOffset;
    int flags;
    int tryOffset;
    int tryLength;
    int handlerOffset;
    int handlerLength;

    ExceptionClause() {
    }

    /// <summary>
    /// Gets the type of the exception thrown for the exception clause. This property
    /// applies to catch clauses and filter clauses.
    /// </summary>
    public Type2 getCatchType() {
        return catchType;
    }

    /// <summary>
    /// Gets the offset within the method body where the filter of the exception clause starts.
    /// </summary>
    public int getFilterOffset() {
        return filterOffset;
    }

    /// <summary>
    /// Gets the flags of the exception clause.
    /// </summary>
    public int getFlags() {
        return flags;
    }

    /// <summary>
    /// Gets the length of the handler of the exception clause.
    /// </summary>
    public int getHandlerLength() {
        return handlerLength;
    }

    /// <summary>
    /// Gets the offset within the method body where the handler of the exception clause starts.
    /// </summary>
    public int getHandlerOffset() {
        return handlerOffset;
    }

    /// <summary>
    /// Gets the length of the try block of the exception clause.
    /// </summary>
    public int getTryLength() {
        return tryLength;
    }

    /// <summary>
    /// Gets the offset within the method body where the try block of the exception clause starts.
    /// </summary>
    public int getTryOffset() {
        return tryOffset;
    }

    /// <summary>
    /// Returns a string that represents this instance.
    /// </summary>
    @Override
    public String toString() {
        // The base text always lists the flags and the try and handler ranges; the catch type and
        // filter offset are appended only when they apply.
        String description = StringHelper.format("Flags={0}, TryOffset={1}, TryLength={2}, HandlerOffset={3}, HandlerLength={4}", this.flags, this.tryOffset, this.tryLength, this.handlerOffset, this.handlerLength);
        if (catchType != null) {
            description = StringHelper.format("{0}, CatchType={1}", description, catchType);
        }
        // flag value 1 marks a filter clause
        if (flags == 1) {
            // Only this step formats with the current culture, so the filter offset may render in
            // a different number format from the other fields.
            description = StringHelper.format(CultureInfo.getCurrent(), "{0}, FilterOffset={1}", description, filterOffset);
        }
        return description;
    }
}
