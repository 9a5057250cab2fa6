/*
 * Abstract emitter: subclasses emit a node or a binary row form, say whether they are constant,
 * and rebind to a result type. isDeferred defaults to false.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

public abstract class Emitter {
    public abstract void emit(CompositeNode compositeNode, NameIndexTable nameIndexTable, ResultType type);

    public abstract void emitBinary(RowExtractor first, RowExtractor second, RowExtractor[] rest);

    public abstract boolean isConstant();

    public boolean isDeferred() {
        return false;
    }

    public abstract Emitter withType(ResultType type);
}
