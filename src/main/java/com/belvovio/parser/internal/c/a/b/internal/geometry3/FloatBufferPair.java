package com.belvovio.parser.internal.c.a.b.internal.geometry3;

/**
 * Holds a pair of float buffers.
 */
public final class FloatBufferPair
{

		private float[] first;

		//-------- PROPERTIES to save the float buffers. ------------------

		/// <summary>
		/// Gets the second float buffer.
		/// </summary>
		/// <returns>The second float buffer.</returns>
		public float[] getSecond()
		{
			return second;
		}

		private float[] second;

		/// <summary>
		/// Gets the first float buffer.
		/// </summary>
		/// <returns>The first float buffer.</returns>
		public float[] getFirst()
		{
			return first;
		}

		/// <summary>
		/// Freeze or lock the float values.
		/// </summary>
		boolean frozen = false;

		//-------- METHODS to operate on this structure. ------------------

		/// <summary>
		/// Initializes a new instance of the <see cref="FloatBufferPair"/> class.
		/// </summary>
		public FloatBufferPair()
		{
			// The default instance holds one-element buffers rather than empty ones.
			first = new float[1];
			second = new float[1];
		}

		/// <summary>
		/// Initializes a new instance of the <see cref="FloatBufferPair"/> class.
		/// </summary>
		/// <param name="count">The count of items in float buffers.</param>
		public FloatBufferPair(int count)
		{
			first = new float[count];
			second = new float[count];
		}

		/// <summary>
		/// Locks or freezes the values, so that the public setters no longer change them.
		/// </summary>
		void freeze()
		{
			frozen = true;
		}

		/// <summary>
		/// Sets the second float buffer unless the values are frozen.
		/// </summary>
		/// <param name="value">The float buffer to set at this value.</param>
		public void setSecond(float[] value)
		{
			// Once frozen, this silently ignores the new value; only the unchecked setters still
			// change it.
			if (frozen)
			{
				return;
			}

			// the reference is stored, not a copy
			second = value;
		}

		/// <summary>
		/// Sets the first float buffer unless the values are frozen.
		/// </summary>
		/// <param name="value">The float buffer to set at this value.</param>
		public void setFirst(float[] value)
		{
			if (frozen)
			{
				return;
			}

			// the reference is stored, not a copy
			first = value;
		}

		/// <summary>
		/// Internal. Sets the second float buffer even if the values are frozen.
		/// </summary>
		/// <param name="value">The float buffer to set at this value.</param>
		void setSecondUnchecked(float[] value)
		{
			// the reference is stored, not a copy
			second = value;
		}

		/// <summary>
		/// Internal. Sets the first float buffer even if the values are frozen.
		/// </summary>
		/// <param name="value">The float buffer to set at this value.</param>
		void setFirstUnchecked(float[] value)
		{
			// the reference is stored, not a copy
			first = value;
		}
}
