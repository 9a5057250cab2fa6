/*
 * Holds color-space signatures as long constants and registers each one under a display name in an
 * EnumEntry for this class with Long values. ProfileHeader.toString passes its colorSpace and pcs
 * values, together with this class, to EnumHelper.getName when it prints a header. Callers read
 * the constants directly, because the class has no instances.
 */
package com.belvovio.parser.internal.c.a.b.internal.icc;

import com.belvovio.parser.internal.barcode.core.EnumBase;

	/**
	 * Identification signature for the color space that is related to the device data.
	
	 */ 
public final class ColorSpaceType extends EnumBase { 
		/** 
		 'XYZ'
		 
		*/
		public static final long  xyzData = 1482250784;

		/** 
		 'Lab'
		 
		*/
		public static final long  labData = 1281450528;

		/** 
		 'Luv'
		 
		*/
		public static final long  luvData = 1282766368;

		/** 
		 'YCbr'
		 
		*/
		public static final long  yCbCrData = 1497588338;

		/** 
		 'Yxy'
		 
		*/
		public static final long  yxyData = 1501067552;

		/** 
		 'RGB'
		 
		*/
		public static final long  rgbData = 1380401696;

		/** 
		 'GRAY'
		 
		*/
		public static final long  grayData = 1196573017;

		/** 
		 'HSV'
		 
		*/
		public static final long  hsvData = 1213421088;

		/** 
		 'HLS'
		 
		*/
		public static final long  hlsData = 1212961568;

		/** 
		 'CMYK'
		 
		*/
		public static final long  cmykData = 1129142603;

		/** 
		 'CMY'
		 
		*/
		public static final long  cmyData = 1129142560;

		/** 
		 '2CLR'
		 
		*/
		public static final long  n2ColorData = 843271250;

		/** 
		 '3CLR'
		 
		*/
		public static final long  n3ColorData = 860048466;

		/** 
		 '4CLR'
		 
		*/
		public static final long  n4ColorData = 876825682;

		/** 
		 '5CLR'
		 
		*/
		public static final long  n5ColorData = 893602898;

		/** 
		 '6CLR'
		 
		*/
		public static final long  n6ColorData = 910380114;

		/** 
		 '7CLR'
		 
		*/
		public static final long  n7ColorData = 927157330;

		/** 
		 '8CLR'
		 
		*/
		public static final long  n8ColorData = 943934546;

		/** 
		 '9CLR'
		 
		*/
		public static final long  n9ColorData = 960711762;

		/** 
		 'ACLR'
		 
		*/
		public static final long  n10ColorData = 1094929490;

		/** 
		 'BCLR'
		 
		*/
		public static final long  n11ColorData = 1111706706;

		/** 
		 'CCLR'
		 
		*/
		public static final long  n12ColorData = 1128483922;

		/** 
		 'DCLR'
		 
		*/
		public static final long  n13ColorData = 1145261138;

		/** 
		 'ECLR'
		 
		*/
		public static final long  n14ColorData = 1162038354;

		/** 
		 'FCLR'
		 
		*/
		public static final long  n15ColorData = 1178815570;

		/** 
		 'nmcl'
		 
		*/
		public static final long  namedData = 1852662636;

		/** 
		 '????'
		 
		*/
		public static final long  unknownData = 1061109567;
		 
		static {
			// The static block runs once, when the JVM initializes this class. The anonymous
			// EnumEntry subclass adds its pairs in its own instance initializer, and Long.class
			// matches the long type of every constant here.
			register(new EnumEntry(ColorSpaceType.class, Long.class) {
				{
					// Each add pairs a display name with a constant declared above, and the calls
					// follow the same order as the field declarations.
					add("XyzData", xyzData);
					add("LabData", labData);
					add("LuvData", luvData);
					add("YCbCrData", yCbCrData);
					add("YxyData", yxyData);
					add("RgbData", rgbData);
					add("GrayData", grayData);
					add("HsvData", hsvData);
					add("HlsData", hlsData);
					add("CmykData", cmykData);
					add("CmyData", cmyData);
					add("N2ColorData", n2ColorData);
					add("N3ColorData", n3ColorData);
					add("N4ColorData", n4ColorData);
					add("N5ColorData", n5ColorData);
					add("N6ColorData", n6ColorData);
					add("N7ColorData", n7ColorData);
					add("N8ColorData", n8ColorData);
					add("N9ColorData", n9ColorData);
					add("N10CcolorData", n10ColorData);
					add("N11ColorData", n11ColorData);
					add("N12ColorData", n12ColorData);
					add("N13ColorData", n13ColorData);
					add("N14ColorData", n14ColorData);
					add("N15ColorData", n15ColorData);
					add("NamedData", namedData);
					// The placeholder unknownData signature is registered like the others, so it
					// also has a name.
					add("UnknownData", unknownData);
				}
			});
		}
	
		/**
		 * The private constructor stops instantiation, which leaves only the static constants and
		 * their registration.
		 */
		private ColorSpaceType() {
			
		}
}
