/*
 * Declares the primary platform signatures as long constants and registers them by name for this
 * class. ProfileHeader.toString uses this class with EnumHelper.getName to print its platform
 * field.
 */
package com.belvovio.parser.internal.c.a.b.internal.icc;

import com.belvovio.parser.internal.barcode.core.EnumBase;

	/**
	 * Primary platform signatures.
	 */ 
final class PlatformId extends EnumBase { 
		public static final long  macintosh = 1095782476;
		public static final long  microsoft = 1297303124;
		public static final long  solaris = 1398099543;
		public static final long  sgi = 1397180704;
		public static final long  taligent = 1413959252;
		/**
		 * Zero is the value that ProfileHeader documents as meaning no platform is specified.
		 */
		public static final long  unknown = 0;
		 
		static {
			register(new EnumEntry(PlatformId.class, Long.class) {
				{
					add("Macintosh", macintosh);
					add("Microsoft", microsoft);
					add("Solaris", solaris);
					add("Sgi", sgi);
					add("Taligent", taligent);
					add("Unknown", unknown);
				}
			});
		}
	
		private PlatformId() {
			
		}
}
