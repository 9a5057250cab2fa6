/*
 * Defines rendering intent codes as int constants, 0 to 3 for the four intents plus a separate
 * undefined value, and registers each one by name. ProfileHeader stores renderingIntent as an int
 * and prints it through EnumHelper.getName with this class.
 */
package com.belvovio.parser.internal.c.a.b.internal.icc;

import com.belvovio.parser.internal.barcode.core.EnumBase;

	/**
	 * Rendering intent values.
	 */ 
public final class RenderingIntentType extends EnumBase
	{
		/** 
		 Perceptual rendering intent.
		 
		*/
		public static final int perceptual = 0;

		/** 
		 Relative colorimetric rendering intent.
		 
		*/
		public static final int relativeColorimetric = 1;

		/** 
		 Saturation rendering intent.
		 
		*/
		public static final int saturation = 2;

		/** 
		 Absolute colorimetric rendering intent.
		 
		*/
		public static final int absoluteColorimetric = 3;

		/** 
		 Undefined
		 
		*/
		public static final int undefined = 1061109567;

		static {
			// Integer.class matches the int constants here, unlike the Long.class used by the
			// signature classes.
			register(new EnumEntry(RenderingIntentType.class, Integer.class) {
				{
					add("Perceptual", RenderingIntentType.perceptual);
					add("RelativeColorimetric", RenderingIntentType.relativeColorimetric);
					add("Saturation", RenderingIntentType.saturation);
					add("AbsoluteColorimetric", RenderingIntentType.absoluteColorimetric);
					add("Undefined", RenderingIntentType.undefined);
				}
			});
		}

		private RenderingIntentType() {
		}
}
