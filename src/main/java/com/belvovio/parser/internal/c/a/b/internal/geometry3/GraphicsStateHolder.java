/*
 * Holds one GraphicsStateSnapshot, set by the constructor and returned by getState.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry3;

public final class GraphicsStateHolder
{
		GraphicsStateSnapshot state;

		public GraphicsStateHolder(GraphicsStateSnapshot state)
		{
			this.state = state;
		}

		public GraphicsStateSnapshot getState()
		{
			return state;
		}
}
