/*
 * Holds a visibility flag, a transaction index and an XObject name, with field-by-field copying,
 * cloning and value equality over those three fields. clone, Clone and CloneTo all route through
 * copyTo, so a new field must be added there and in isSameAs to be copied and compared.
 */
package com.belvovio.parser.internal.streams2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectExtensions;

public class RenderState extends ObservableBase
{
	public boolean visible;

	public int transactionIndex;

	public String transactionXObjectName;

	/** 
	<para>Copies the values to the passed <see cref="RenderState"/> object.</para>
	 
	 
	 <param name="state">Destination <see cref="RenderState"/> object.</param>
	*/
	public void copyTo(RenderState state)
	{
		if (state == null)
			state = new RenderState();

		state.visible = this.visible;
		state.transactionIndex = this.transactionIndex;
		state.transactionXObjectName = this.transactionXObjectName;
	}

	public RenderState copy()
	{
		// The fresh instance is filled through copyTo, so every copy carries equal values for all
		// three fields.
		RenderState result = new RenderState();
		this.copyTo(result);
		return result;
	}

	@Override
	public Object clone()
	{
		return this.copy();
	}

	private boolean isSameAs(RenderState state)
	{
		return (state.visible == this.visible) &&
				(state.transactionIndex == this.transactionIndex) &&
				ObjectExtensions.equals(state.transactionXObjectName, this.transactionXObjectName);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectExtensions.referenceEquals(null, obj))
			return false;
		if(ObjectExtensions.referenceEquals(this, obj))
			return true;

		// Objects of other types become null here and compare unequal. Subclasses pass the
		// instanceof check and are compared on the three base fields only.
		RenderState state = obj instanceof RenderState ? (RenderState) obj : (RenderState) null;
		if (state == null)
			return false;

		return this.isSameAs(state);
	}

    @Override
    public Object Clone()
    {
        return this.copy();
    }

    @Override
    public void CloneTo(Object state) {
        this.copyTo((RenderState) state);
    }
}
