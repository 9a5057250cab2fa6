package com.belvovio.parser.internal.vendor.graphics.imaging.internal.jdkjpeg;

import com.sun.imageio.plugins.jpeg.JPEGImageWriter;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.util.Locale;

import javax.imageio.IIOImage;
import javax.imageio.ImageWriteParam;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.spi.ImageWriterSpi;

import com.belvovio.parser.internal.vendor.graphics.imaging.internal.colorspaces.CmykColorSpace;

/**
 * Custom implementation of com.sun.imageio.plugins.jpeg.JPEGImageWriter.
 * 
 * If the "bitspPixel" property of the written image is zero, the bits per pixel of its ColorModel are used instead.
 * 
 * Image data is converted by convertImage() before it is written.
 */
public class JpegCompressionWriter extends JPEGImageWriter 
{
	private final String encoderParamKey = "1d5be4b5-fa4a-452d-9cdd-5db35105e7eb";
	
	public JpegCompressionWriter(ImageWriterSpi originatingProvider) 
	{
		super(originatingProvider);
	}
	
	@Override
	public void reset() 
	{
		super.reset();
	}
	
	@Override
	public void write(IIOMetadata streamMetadata, IIOImage iioimage, ImageWriteParam j2dpar)	throws IOException 
	{
        
		 RenderedImage colorImage = iioimage.getRenderedImage();
		 
		 //Get bit per pixel
		 Object bitsPerPixelObject = colorImage.getProperty("bitspPixel");	
		 // An absent property yields UndefinedProperty rather than null, so this comparison is
		 // never on null; a present value must be an Integer or the cast throws.
		 int bitsPerPixel = (int)(bitsPerPixelObject.equals(java.awt.image.BufferedImage.UndefinedProperty) ? colorImage.getColorModel().getPixelSize() : (int)bitsPerPixelObject);
		 //If bitsPerPixel is zero assign bit per pixels from colorModel of original bitmap       
		 if (bitsPerPixel == 0){bitsPerPixel = colorImage.getColorModel().getPixelSize();}

		 //Get Pixel Format
		 Object pixelFormatObject = colorImage.getProperty("pixelFormat");
         // A missing pixelFormat becomes 0; convertImage receives it but does not branch on it.
         int pixelFormat = (int)(pixelFormatObject.equals(java.awt.image.BufferedImage.UndefinedProperty) ? 0 : (int)pixelFormatObject);
		 
		 JPEGImageWriteParam param = new JPEGImageWriteParam(Locale.getDefault());
		 // Explicit mode is required before setCompressionQuality may be called; without it the
		 // quality setter throws IllegalStateException.
		 param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		 Object encoderParametersObject = colorImage.getProperty("encoderParameters");	 
		 if (!encoderParametersObject.equals(java.awt.image.BufferedImage.UndefinedProperty))
		 {
			Object[] encoderParameters = (Object[])encoderParametersObject;	
		 	for (Object encoderParameter : encoderParameters)
		 	{
				Object[] encoderParameterKV = (Object[])encoderParameter;
				// Each entry must be an Object[] pair of key and Integer value. If the key appears
				// more than once, the last match wins.
				if (encoderParameterKV[0].toString().equals(encoderParamKey))
				{
					//Key found, set compression
					param.setCompressionQuality((float)((int)encoderParameterKV[1]) / 100.0f);
				}
		 	}
		 }

		 //Set compression parameters
		 param.setOptimizeHuffmanTables(false);
		 param.setProgressiveMode(javax.imageio.plugins.jpeg.JPEGImageWriteParam.MODE_DEFAULT);
		 param.setCompressionType("JPEG");
        
		 //Convert image data
		 RenderedImage convImage = this.convertImage(colorImage, pixelFormat, bitsPerPixel);
         
        //Write using com.sun.imageio.plugins.jpeg.JPEGImageWriter
        super.write(streamMetadata, new IIOImage(convImage, iioimage.getThumbnails(), null), param);
	}
	
	/**
	 * Converts a CMYK image to linear RGB and repacks images with at most three color components
	 * and at least 24 bits per pixel into a 24 bit DirectColorModel.
	 * @param colorImage image to convert
	 * @param pixelFormat pixel format of the image
	 * @param bitsPerPixel bits per pixel of the image
	 * @return the converted image
	 */
	private RenderedImage convertImage(RenderedImage colorImage, int pixelFormat, int bitsPerPixel) 
	{
		// Only BufferedImage inputs are handled; any other RenderedImage fails this cast with
		// ClassCastException.
		RenderedImage data1 = (BufferedImage)colorImage;
		ColorConvertOp colorConvertOp;

		//Convert CMYK -> RGB
		ColorModel colorModel = ((BufferedImage)data1).getColorModel();
		ColorSpace colorSpace = colorModel.getColorSpace();
		if (colorSpace instanceof CmykColorSpace)
		{     
			//Source color space = CMYK
			colorConvertOp = new ColorConvertOp(colorSpace, ColorSpace.getInstance(ColorSpace.CS_LINEAR_RGB), null);
			// The image is replaced here, but colorModel below still refers to the CMYK model, so
			// the repacking branches test the original model, not the converted one.
			data1 = colorConvertOp.filter((BufferedImage) data1, null);
		}
        
		//Convert other color spaces to RGB
		if (colorModel instanceof java.awt.image.DirectColorModel)
		{
			BufferedImage image = (BufferedImage)data1;
			WritableRaster imageRaster = image.getRaster();
			DataBuffer dataBuffer	= imageRaster.getDataBuffer();
			java.awt.image.SampleModel sm = null;
			DataBufferInt tbuffer = null;
			DataBufferByte tbybuffer = null;
			DirectColorModel directColorModel = (DirectColorModel)colorModel;
			int numColorCompoenents = directColorModel.getNumColorComponents();
			// Repacks to a 24 bit model that keeps the source masks and reuses the original data
			// buffer without copying, so alpha bits outside those masks are ignored.
			if (numColorCompoenents <=3 && bitsPerPixel >= 24)
			{
				DirectColorModel colorModel24 = new DirectColorModel(24, directColorModel.getRedMask(),directColorModel.getGreenMask(),directColorModel.getBlueMask());

				//Single pixel packed sample model for RGB
				int bandMasks[] = {colorModel24.getRedMask(), colorModel24.getGreenMask(), colorModel24.getBlueMask()}; 
				// The int sample model assumes the existing buffer holds one packed int per pixel,
				// width times height elements.
				sm = new SinglePixelPackedSampleModel(DataBuffer.TYPE_INT, image.getWidth(), image.getHeight(), bandMasks);

				WritableRaster wr = Raster.createWritableRaster(sm, dataBuffer, null);
				data1 = new BufferedImage(colorModel24, wr, image.isAlphaPremultiplied(), null);
			}
		} 
		else if (colorModel instanceof java.awt.image.ComponentColorModel)
		{
			BufferedImage image = (BufferedImage)data1;
			WritableRaster context = image.getRaster();
			DataBuffer dataBuffer = context.getDataBuffer();
			ComponentColorModel directColorModel = (ComponentColorModel)colorModel;
			int numColorComponents = directColorModel.getNumColorComponents();
			
			if (numColorComponents <=3 && bitsPerPixel >= 24)
			{
				// The target layout is fixed as 0xRRGGBB, whatever the component order of the
				// source model.
				DirectColorModel colorModel24 = new DirectColorModel(24, 0xFF0000, 0xFF00, 0xFF);

				//Single pixel packed sample model for RGB
				int[] bandMasks = {colorModel24.getRedMask(), colorModel24.getGreenMask(), colorModel24.getBlueMask()}; 
				SampleModel sampleModel = new SinglePixelPackedSampleModel(DataBuffer.TYPE_INT, image.getWidth(), image.getHeight(), bandMasks);

				// An int buffer is reused as is; any other type gets a fresh width times height
				// buffer, filled by the byte path below or else from the image's RGB values.
				DataBufferInt dataBuffer1 =  (dataBuffer instanceof DataBufferInt) ? (DataBufferInt)dataBuffer :  new DataBufferInt(image.getWidth()* image.getHeight());				
				if (dataBuffer instanceof DataBufferByte)
				{
					DataBufferByte sourceByteDataBuffer = (DataBufferByte)dataBuffer;      
					
					for (int bank = 0; bank < sourceByteDataBuffer.getNumBanks(); ++bank) 
					{
						byte[] byteArray = sourceByteDataBuffer.getData(bank);
						int numComponents = directColorModel.getNumComponents();
						directColorModel.getNumColorComponents();
						byte byteArrayPixel[] = null;    
						// Steps one pixel of numComponents bytes at a time; a trailing partial
						// pixel would read past the array.
						for (int offset = 0; offset < byteArray.length; offset += numComponents) 
						{
							byteArrayPixel= new byte[numComponents];
							if (context instanceof sun.awt.image.ByteInterleavedRaster)
							{
								// Interleaved rasters can store bands out of order (e.g. BGR
								// offsets 2,1,0), so bytes are gathered through the band offsets
								// rather than copied in sequence.
								int[] temp =	((sun.awt.image.ByteInterleavedRaster)context).getDataOffsets();            				
								for (int i = 0; i < numComponents; ++i) 
								{
									byteArrayPixel[i] = byteArray[offset + temp[i]];
								}
							}      
							else
							{
								System.arraycopy(byteArray, offset, byteArrayPixel, 0, numComponents);  
							}
							// The pixel index is offset / numComponents, e.g. offset 9 with 3
							// components is pixel 3, and the value is packed as ARGB.
							dataBuffer1.setElem( 0, offset / numComponents,   
									((directColorModel.getAlpha(byteArrayPixel) <<24) |    
											(directColorModel.getRed(byteArrayPixel) <<16) |    
											(directColorModel.getGreen(byteArrayPixel)<<8) |    
											(directColorModel.getBlue(byteArrayPixel) )));    
						} 
					}	              
				}

				else if (!(dataBuffer instanceof DataBufferInt))
				{
					image.getRGB(0, 0, image.getWidth(), image.getHeight(), dataBuffer1.getData(), 0, image.getWidth());
				}

				WritableRaster wr = Raster.createWritableRaster(sampleModel, dataBuffer1, null);            
				data1 = new BufferedImage(colorModel24, wr, image.isAlphaPremultiplied(), null); 
			}
		}
		return data1;
	}
}
