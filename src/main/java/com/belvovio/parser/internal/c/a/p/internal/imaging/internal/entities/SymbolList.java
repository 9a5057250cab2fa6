package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

/// <summary>
/// Symbol Scale List Object
/// </summary>
public class SymbolList extends BaseSettings
{
    /// <summary>
    /// Gets or sets the symbols.
    /// </summary>
    /// <value>
    /// The symbols.
    /// </value>
    private ObjectList<StringValue> symbols;

    /// <summary>
    /// Initializes a new instance of the <see cref="SymbolList"/> class.
    /// </summary>
    public SymbolList()
    {
        // Object type 55 marks this list. The symbols start out as an empty, non-null list.
        this.setObjectType(55);
        this.symbols = new ObjectList<StringValue>();
    }

    /// <summary>
    /// Gets or sets the symbols.
    /// </summary>
    /// <value>
    /// The symbols.
    /// </value>
    public final ObjectList<StringValue> getSymbols()
    {
        return this.symbols;
    }

    /**
     * Stores the given list as is, without copying it.
     */
    public final void setSymbols(ObjectList<StringValue> value)
    {
        this.symbols = value;
    }

    @Override
    public void accept(EntityVisitor visitor)
    {
        visitor.visit(this);
    }
}
