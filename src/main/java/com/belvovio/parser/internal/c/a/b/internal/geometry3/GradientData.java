package com.belvovio.parser.internal.c.a.b.internal.geometry3;

import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArithmeticOverflowException;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;

public final class GradientData
{

		//-------- PROPERTIES to save blend structure. ------------------

		private float[] values;

		/**
		 * Gets the array of blend factors.
		 * @return Blend factors.
		 */
		public float[] getValues()
		{
			return values;
		}

		/**
		 * Sets the array of blend factors.
		 * @param value Blend factors.
		 */
		public void setValues(float[] value)
		{
			values = value;
		}

		private DrawingColor[] colors;

		/**
		 * Gets the array of colors used for gradient fill.
		 * @return Colors array.
		 */
		public DrawingColor[] getColors()
		{
			return colors;
		}

		/**
		 * Sets the array of colors used for gradient fill.
		 * @param value Colors array
		 */
		public void setColors(DrawingColor[] value)
		{
			colors = value;
		}

		//-------- METHODS to operate with data. ------------------

		/**
		 Initializes a new instance of the <see cref="GradientData"/> class.
		*/
		public GradientData()
		{
			this.values = new float[1];
			// The default holds one blend factor of 0 and one default colour, so the arrays are
			// never empty.
			this.colors = new DrawingColor[]
			{
				new DrawingColor()
			};
		}

		/**
		 Initializes a new instance of the <see cref="GradientData"/> class.
		 
		 @param count The count of items in the gradient data objects.
		*/
		public GradientData(int count)
		{
			// A negative count throws an overflow exception instead of a negative array size
			// error.
			if (count < 0)
			{
				throw new ArithmeticOverflowException("Arithmetic operation resulted in an overflow");
			}
			this.values = new float[count];
			this.colors = (DrawingColor[]) (DrawingColor[]) ArrayUtils.unbox(ArrayUtils.createInstance(TypeUtils.toType(DrawingColor.class), count));
		}
}
