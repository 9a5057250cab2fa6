package com.belvovio.parser.internal.c.a.p.internal.options;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ImageOptionsBase;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException4;

/**
 * Structure containing Png color option values used for Png image creation.
 */
public class PngColorOptions extends ImageOptionsBase
{
		/**
		 * if set to <c>true</c> image is interlaced.
		 */
		private boolean interlaced = true;
		/**
		 * The filter method.
		 */
		private byte filterMethod;
		/**
		 * The compression method.
		 */
		private byte compressionMethod;
		/**
		 * if set to <c>true</c> we will use palette.
		 */
		private boolean paletteUsed;
		/**
		 * Color resolution.
		 */
		private byte colorResolution;
		/**
		 * if image has alpha channel.
		 */
		private boolean hasAlpha;
		/**
		 * if image will be transparent.
		 */
		private boolean hasTransparency = true;

		/** 
		 Initializes a new instance of the PngColorOptions class.
		*/
		public PngColorOptions()
		{
		}

		/** 
		 Initializes a new instance of the PngColorOptions class.
		 
		 
		 @param source The source.
		*/
		public PngColorOptions(PngColorOptions source)
		{
			// Every field is copied by hand, so a field added to this class must also be copied
			// here or copies will fall back to its default.
			super(source);
			this.interlaced = source.interlaced;
			this.filterMethod = source.filterMethod;
			this.compressionMethod = source.compressionMethod;
			this.paletteUsed = source.paletteUsed;
			this.colorResolution = source.colorResolution;
			this.hasAlpha = source.hasAlpha;
			this.hasTransparency = source.hasTransparency;
		}

		/** 
		 Gets a value indicating whether this image is transparent.
		 @if <c>true</c> it will be transparent else <c>false</c>.
		*/
		public boolean isTransparent()
		{
			// Defaults to true and is kept apart from the alpha flag; no setter in this class
			// changes one when the other is set.
			return this.hasTransparency;
		}
		/** 
				 Sets a value indicating whether this image is transparent.
				 @if <c>true</c> it will be transparent else <c>false</c>.
		*/
		public void setTransparent(boolean value)
		{
			hasTransparency = value;
		}

		/** 
		 Gets the color resolution.
		*/
		public byte getColorResolution()
		{
			return this.colorResolution;
		}
		
		/** 
		 Sets the color resolution; the maximal value is 7.
		*/
		public void setColorResolution(byte value)
		{
			// Values above 7 throw and leave the stored resolution unchanged, so a failed call
			// keeps the previous value.
			if (TypeHelper.castToInt32(value, 6) > 7)
				throw new ArgumentException4("value", "The maximal value for color resolution is 7.");
			this.colorResolution = value;
		}

		/** 
		 Gets a value indicating whether palette is used.
		*/
		public boolean isPaletteUsed()
		{
			return this.paletteUsed;
		}

		/** 
		 Sets a value indicating whether use palette.
		*/
		public void setPaletteUsed(boolean value)
		{
			this.paletteUsed = value;
		}

		/** 
		 Gets the Compression method.
		*/
		public byte getCompressionMethod()
		{
			return this.compressionMethod;
		}

		/** 
		 Sets the compression method.
		*/
		public void setCompressionMethod(byte value)
		{
			// No range check is made on compression or filter method; any byte is stored as given.
			this.compressionMethod = value;
		}

		/** 
		 Gets the filter method.
		*/
		public byte getFilterMethod()
		{
			return this.filterMethod;
		}
		
		/** 
		 Sets the filter method.
		*/
		public void setFilterMethod(byte value)
		{
			this.filterMethod = value;
		}

		/** 
		 Gets a value indicating whether png is interlaced.
		 
		 @if set to <c>true</c> image will be interlaced.
		*/
		public boolean isInterlaced()
		{
			// Defaults to true, so a new instance is interlaced unless this is turned off.
			return this.interlaced;
		}
		
		/** 
		 Sets a value indicating whether png image is interlaced.
		 
		 @if set to <c>true</c> image will be interlaced.
		*/
		public void setInterlaced(boolean value)
		{
			this.interlaced = value;
		}

		/** 
		 Gets a value indicating whether png has alpha channel data.
		*/
		public boolean hasAlphaChannel()
		{
			return this.hasAlpha;
		}
	
		/** 
		 Sets a value indicating whether png has alpha channel data.
		*/
		public void setAlphaChannel(boolean value)
		{
			this.hasAlpha = value;
		}

	}
