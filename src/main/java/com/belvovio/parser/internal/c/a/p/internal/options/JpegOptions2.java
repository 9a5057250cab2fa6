/*
 * Holds JPEG encoding settings on top of ImageOptionsBase: a 1 to 100 quality setting with a
 * derived scaling value, smoothing, color space, optional Huffman and quantization tables, a
 * comment, an EXIF thumbnail and metadata. setQualityValue keeps qualityValue and quality in step
 * through computeQuality, and the copy constructor copies both fields together.
 */
package com.belvovio.parser.internal.c.a.p.internal.options;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ImageOptionsBase;
import com.belvovio.parser.internal.c.a.p.internal.exif2.ExifData2;
import com.belvovio.parser.internal.c.a.p.internal.imagedata.ImageDataWrapper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException4;
import com.belvovio.parser.internal.jpeg.core.ImageMetadata;

/**
 * Jpeg image options.
 */
public class JpegOptions2 extends ImageOptionsBase
{
		/**
		 * value of the qualityValue.
		 */
		private int qualityValue;
		
		/**
		 * Derived from qualityValue by computeQuality and set only in setQualityValue or when
		 * copying.
		 */
		private int quality;
		/**
		 * value of the smoothing.
		 */
		private int smoothing = 0;
		
		private ImageDataWrapper huffmanTable;
		/**
		 * value of the quantization table.
		 */
		private ImageDataWrapper quantTable;
		/**
		 * value of the color space.
		 */
		private int colorSpace = 1;
		/**
		 * Comment.
		 */
		private String comment;
		
		private ExifData2 thumbnail;
		
		private ImageMetadata metadata;

		/** 
		 Initializes a new instance of the JpegOptions2 class.
		*/
		public JpegOptions2()
		{
			// The default of 75 gives a derived quality of 200 - 150 = 50.
			setQualityValue(75);
		}

		/** 
		 Initializes a new instance of the JpegOptions2 class.
		 
		 
		 @param source The source.
		*/
		public JpegOptions2(JpegOptions2 source)
		{
			super(source);
			this.qualityValue = source.qualityValue;
			this.quality = source.quality;
			this.smoothing = source.smoothing;
			// Plain reference assignments: the tables, thumbnail and metadata objects are shared
			// with the source, not cloned.
			this.huffmanTable = source.huffmanTable;
			this.quantTable = source.quantTable;
			this.colorSpace = source.colorSpace;
			this.comment = source.comment;
			this.thumbnail = source.thumbnail;
			metadata = source.metadata;
		}
		
		public ImageMetadata getMetadata()
		{
			return this.metadata;
		}

		public void setMetadata(ImageMetadata value)
		{
			this.metadata = value;
		}

	
	
		public String getComment()
		{
			return this.comment;
		}

	
	
		public void setComment(String value)
		{
			this.comment = value;
		}

	
	
		public ExifData2 getThumbnail()
		{
			return this.thumbnail;
		}

	
	
		public void setThumbnail(ExifData2 value)
		{
			this.thumbnail = value;
		}
		
		
		public int getSmoothing()
		{
			return this.smoothing;
		}

	
	
		public void setSmoothing(int value)
		{
			this.smoothing = value;
		}

	
	
		public int getColorSpace()
		{
			return this.colorSpace;
		}

	
	
		public void setColorSpace(int value)
		{
			this.colorSpace = value;
		}


	
		public int getQualityValue()
		{
			return this.qualityValue;
		}

	
		public void setQualityValue(int value)
		{
			// Out-of-range values throw before either field changes, so qualityValue and quality
			// never disagree.
			if (value <= 100 && value >= 1)
			{
				this.qualityValue = value;
				this.quality = computeQuality(value);
			}
			else
			{
				throw new ArgumentException4("Quality must be between 1 and 100.");
			}
		}

		/** 
		 Return the Image Quality Value
		*/
		public int getQuality()
		{
			return this.quality;
		}

	
	
		public ImageDataWrapper getHuffmanTable()
		{
			return this.huffmanTable;
		}

	
	
		public void setHuffmanTable(ImageDataWrapper value)
		{
			this.huffmanTable = value;
		}

	
	
		public ImageDataWrapper getQuantTable()
		{
			return this.quantTable;
		}

	
	
		public void setQuantTable(ImageDataWrapper value)
		{
			this.quantTable = value;
		}

		/** 
		 Computes the quality.
		 
		 
		 @param quality The quality.
		 @return The return value.
		*/
		private static int computeQuality(int quality)
		{
			// The clamp to 1..100 also keeps the division below away from zero, although
			// setQualityValue already rejects such input.
			quality = quality <= 0 ? 1 : quality;
			quality = quality > 100 ? 100 : quality;

			// Below 50 the result falls as quality rises, e.g. 1 gives 5000 and 25 gives 200. From
			// 50 up it falls linearly, e.g. 90 gives 20 and 100 gives 0. Both branches give 100 at
			// 50.
			quality = quality < 50 ? 5000 / quality : 200 - quality * 2;
			return quality;
		}
	}
