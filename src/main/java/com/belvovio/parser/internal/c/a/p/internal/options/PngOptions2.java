package com.belvovio.parser.internal.c.a.p.internal.options;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ImageOptionsBase;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.ImageException2;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException4;

/**
 * Structure containing Png option values used for Png image creation.
 */
public class PngOptions2 extends ImageOptionsBase
{
		/**
		 * Bit depth.
		 */
		private int bitDepth = 2;
		/**
		 * Enable image interlacing.
		 */
		private boolean interlaceFlag;
		/**
		 * Filter type.
		 */
		private int filterType = 0;
		/**
		 * Compression level.
		 */
		private int compressionLevel = 6;
		/**
		 * Color type.
		 */
		private byte colorType = 8;

		/** 
		 Initializes a new instance of the PngOptions2 class.
		*/
		public PngOptions2()
		{
		}

		/** 
		 Initializes a new instance of the PngOptions2 class.
		 
		 
		 @param source The source.
		*/
		public PngOptions2(PngOptions2 source)
		{
			// The filter, bit-depth and color-type setters apply no checks, so copied values are
			// first checked in validate.
			super(source);
			this.compressionLevel = source.compressionLevel;
			this.bitDepth = source.getBitDepth();
			this.setFilterType(source.filterType);
			this.interlaceFlag = source.interlaceFlag;
			this.setBitDepth(source.getColorDepth());
			this.setColorType(source.getColorType());
		}
		
		public int getBitDepth()
		{
			return this.bitDepth;
		}

		public void setBitDepth(int value)
		{
			this.bitDepth = value;
		}

		/** 
		 Gets a value indicating whether Png image is interlaced.
		*/
		public boolean isInterlaceFlag()
		{
			return this.interlaceFlag;
		}

		/** 
		 Enables interlacing for Png image.
		*/
		public void setInterlaceFlag(boolean value)
		{
			this.interlaceFlag = value;
		}

		/** 
		 Gets the type of the filter.
		 
		*/
		public int getFilterType()
		{
			return this.filterType;
		}

		/** 
		 Sets the type of the filter.
		*/
		public void setFilterType(int value)
		{
			this.filterType = value;
		}

		/** 
		 Gets the compression level.
		*/
		public int getCompressionLevel()
		{
			return this.compressionLevel;
		}

		/** 
		 Sets the compression level.
		 If value is greater than 9 or lower than 0 the exception will be thrown.
		*/
		public void setCompressionLevel(int value)
		{
			// The range 0 to 9 is inclusive: 9 is accepted and 10 throws; the default is 6.
			if (value > 9 || value < 0)
				throw new ArgumentException4("value", "Compresion must be in 0-9 range.");
			this.compressionLevel = value;
		}

		/** 
		 Gets the color mode.
		*/
		public byte getColorType()
		{
			return this.colorType;
		}

		/** 
		 Sets the color mode.
		*/
		public void setColorType(byte value)
		{
			// Any byte is accepted here; whether it suits the bit depth is only checked by
			// validate.
			this.colorType = value;
		}

		/** 
		 Validates this instance.
		*/
		public void validate()
		{
			// The defaults, bit depth 2 with color type 8, pass the check. Bit depth values 1 and
			// 5, and any value outside the listed cases, throw ArgumentException4.
			switch (this.getBitDepth())
			{
				case 0:
				{
					// Case 0 accepts only color type 1, 2, 4 or 8; anything else throws
					// ImageException2.
					if (TypeHelper.castToInt32(Byte.valueOf(colorType), 6) == 1 || TypeHelper.castToInt32(Byte.valueOf(colorType), 6) == 2 || TypeHelper.castToInt32(Byte.valueOf(colorType), 6) == 4 || TypeHelper.castToInt32(Byte.valueOf(colorType), 6) == 8)
						return;
					else
						throw new ImageException2("Bit depth of 1, 2, 4 or 8 bits are supported for grayscale images.");
				}
				case 2:
					// Cases 2, 4 and 6 accept color type 8 only.
					if (TypeHelper.castToInt32(Byte.valueOf(colorType), 6) == 8)
						return;
					else
						throw new ImageException2("Bit depth of 8 bits are supported for RGB images.");
				case 3:
					// Case 3 accepts the same set as case 0: 1, 2, 4 or 8.
					if (TypeHelper.castToInt32(Byte.valueOf(colorType), 6) == 1 || TypeHelper.castToInt32(Byte.valueOf(colorType), 6) == 2 || TypeHelper.castToInt32(Byte.valueOf(colorType), 6) == 4 || TypeHelper.castToInt32(Byte.valueOf(colorType), 6) == 8)
						return;
					else
						throw new ImageException2("Bit depth of 1, 2, 4 or 8 bits are supported for palette images.");
				case 4:
					if (TypeHelper.castToInt32(Byte.valueOf(colorType), 6) == 8)
						return;
					else
						throw new ImageException2("Bit depth of 8 bits are supported for grayscale images with alpha channel.");
				case 6:
					if (TypeHelper.castToInt32(Byte.valueOf(colorType), 6) == 8)
						return;
					else
						throw new ImageException2("Bit depth of 8 bits are supported for RGBA images.");
				default:
					throw new ArgumentException4();
			}
		}
	}
