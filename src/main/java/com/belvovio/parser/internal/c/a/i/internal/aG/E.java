/*
 * Composites a page's layers for a requested region, producing either ARGB32 pixels or raw bytes
 * built on CMYKA. Class b is the entry loader: it passes the region to bg.a with a c adapter. The
 * adapter clips each bounds it is handed to the request and feeds a fresh buffer to a new d
 * instance. d copies that buffer into a page-sized canvas, walks the layers in order, and draws
 * each visible layer or clipping group into the canvas. It then hands the region to a be runner
 * for the caller's ARGB loader, or converts the raw layer bytes for the caller's raw loader. Class
 * a renders or stores a single layer's pixels with its enabled effect chain, and the static a
 * blends one ARGB pixel over another.
 */
package com.belvovio.parser.internal.c.a.i.internal.aG;

import com.belvovio.parser.internal.c.a.i.IPartialArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.IPartialRawDataLoader;
import com.belvovio.parser.internal.c.a.i.IRasterImageArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.PixelDataFormat;
import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.RasterImage;
import com.belvovio.parser.internal.c.a.i.RawDataSettings;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.Size;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.i.internal.an.ar;
import com.belvovio.parser.internal.c.a.i.internal.an.be;
import com.belvovio.parser.internal.c.a.i.internal.an.bf;
import com.belvovio.parser.internal.c.a.i.internal.an.bg;
import com.belvovio.parser.internal.psd.imagedata.T;
import com.belvovio.parser.internal.psd.imagedata.W;
import com.belvovio.parser.internal.bundled.media.imaging.internal.resources.Y;
import com.belvovio.parser.internal.bundled.media.imaging.internal.resources.at;
import com.belvovio.parser.internal.c.a.i.internal.ji.bB;
import com.belvovio.parser.internal.c.a.i.system.collections.Generic.List;

/**
 * Holds only static helpers and nested types; the private constructor keeps it from being
 * instantiated.
 */
public final class E
{

	private E()
	{
	}

    /**
     * Blends sourcePixel over backdropPixel after scaling the source alpha by opacity. Each colour
     * channel is a linear mix weighted by that scaled alpha, and the output alpha comes from bB.a.
     * For example, backdrop red 200, source red 100 and a scaled source alpha of 51 give a weight
     * of 0.2 and a red of 200*0.8 + 100*0.2 = 180, subject to how om.d.b turns the float into a
     * byte.
     */
    public static int a(int backdropPixel, int sourcePixel, float opacity)
    {
        byte backdropA = (byte)((backdropPixel >> 24) & 0xff);
        // Opacity scales the source alpha before either early return, so both tests below see the
        // scaled value.
        byte sourceA = com.belvovio.parser.internal.c.a.i.internal.om.d.b((float)((sourcePixel >> 24) & 0xff) * opacity);
        // A fully transparent backdrop contributes nothing, so the source colour is returned
        // with its alpha scaled by the opacity.
        if ((backdropA & 0xff) == 0)
        {
            return ((sourceA & 0xff) << 24) | (sourcePixel & 0x00ffffff);
        }

        // A source whose scaled alpha is zero leaves the backdrop unchanged, including its alpha.
        if ((sourceA & 0xff) == 0)
        {
            return backdropPixel;
        }

        byte outputA = bB.a(backdropA, sourceA);
        byte inputR = (byte)((backdropPixel >> 16) & 0xff);
        byte inputG = (byte)((backdropPixel >> 8) & 0xff);
        byte inputB = (byte)(backdropPixel & 0xff);
        byte opR = (byte)((sourcePixel >> 16) & 0xff);
        byte opG = (byte)((sourcePixel >> 8) & 0xff);
        byte opB = (byte)(sourcePixel & 0xff);

        // The weight uses the opacity-scaled alpha, not the raw source alpha, so halving opacity
        // roughly halves the source's share of each colour channel.
        float sourceWeight = (float)(sourceA & 0xff) / 255f;
        byte outputR = com.belvovio.parser.internal.c.a.i.internal.om.d.b((float)(inputR & 0xff) * (1f - sourceWeight) + (float)(opR & 0xff) * sourceWeight);
        byte outputG = com.belvovio.parser.internal.c.a.i.internal.om.d.b((float)(inputG & 0xff) * (1f - sourceWeight) + (float)(opG & 0xff) * sourceWeight);
        byte outputB = com.belvovio.parser.internal.c.a.i.internal.om.d.b((float)(inputB & 0xff) * (1f - sourceWeight) + (float)(opB & 0xff) * sourceWeight);

        // Channels are masked with 0xff before shifting so the signed bytes do not sign-extend
        // into the higher fields.
        return ((outputA & 0xff) << 24) | ((outputR & 0xff) << 16) | ((outputG & 0xff) << 8) | (outputB & 0xff);
    }

	/**
	 * Entry loader that renders the page's layers for a region, either as ARGB32 pixels for a
	 * partial pixel loader or as raw bytes for a raw data loader; both paths go through bg.a with
	 * a c adapter.
	 */
	public static class b implements IRasterImageArgb32PixelLoader {

		private final com.belvovio.parser.internal.imaging.internal.transform.B a;
		/**
		 * Starts as a default instance and is replaced by the settings given to loadRawData, so
		 * getRawDataSettings reports the last raw request.
		 */
		private RawDataSettings b = new RawDataSettings();
		
		public b(com.belvovio.parser.internal.imaging.internal.transform.B page) {
			this.a = page;
		}
		
		@Override
		public final boolean isRawDataAvailable(){
			// Raw output is reported available only when the page's E().i() value equals 4.
			return(a.E().i() == 4); 
		}
		
		@Override
		public final RawDataSettings getRawDataSettings(){
			return this.b;
		}
		
		@Override
		public final void loadPartialArgb32Pixels(Rectangle region, IPartialArgb32PixelLoader partialPixelLoader) {
			
			// The page's F() monitor is held for the whole render and the cleanup, so no other
			// code locking F() on the same page can interleave with the resource release below.
			synchronized(a.F()){
				try{
					bg.a(region, new c(a, region, partialPixelLoader), a);
				}
				finally{
					// The cleanup runs in finally, so W layers release their ac() resource even
					// when rendering throws; each one is disposed and the reference cleared so a
					// later call does not reach a disposed object through it.
					com.belvovio.parser.internal.c.a.i.internal.eH.q[] layers = a.x();
					for (com.belvovio.parser.internal.c.a.i.internal.eH.q layer : layers) {
						W res = (W) com.belvovio.parser.internal.c.a.i.internal.om.d.a(layer, W.class);
						if(res != null){
							if(res.ac()!=null){
								res.ac().dispose();
								res.a((com.belvovio.parser.internal.c.a.i.internal.dD.f)null);
							}
						}
					}
				}
			}
			
		}

		@Override
		public final void loadRawData(Rectangle region, RawDataSettings rawDataSettings, IPartialRawDataLoader rawDataLoader) {
			
            // Settings are stored before rendering, so getRawDataSettings reflects this request
            // even while it runs or if it fails.
            this.b = rawDataSettings;
            bg.a(region, new c(a, region, rawDataLoader, rawDataSettings), a);
			
		}
	}
	
	/**
	 * Adapter handed to bg.a; it remembers the requested region and the caller's loader, and for
	 * each bounds it receives it builds a d compositor of the matching kind.
	 */
	public static class c implements ar{
		/**
		 * ARGB constructor: only a is set, which is how a(Rectangle) later picks the ARGB path.
		 */
		c(com.belvovio.parser.internal.imaging.internal.transform.B page, Rectangle region, IPartialArgb32PixelLoader loader) {
			// The region is copied into this instance's own rectangle, so later changes to the
			// caller's region object do not affect clipping.
			region.CloneTo(this.c);
			this.a = loader;
			this.d = page;
		}
		
		/**
		 * Raw constructor: a stays null, so a(Rectangle) builds a raw-mode d with these settings.
		 */
		c(com.belvovio.parser.internal.imaging.internal.transform.B page, Rectangle region, IPartialRawDataLoader rawLoader, RawDataSettings rawSettings) {
			region.CloneTo(this.c);
			this.b = rawLoader;
			this.d = page;
			this.e = rawSettings;
		}
		
		private final Rectangle c = new Rectangle();
		private IPartialArgb32PixelLoader a;
		private final com.belvovio.parser.internal.imaging.internal.transform.B d;
		private RawDataSettings e;
		private IPartialRawDataLoader b;
		
		@Override
		public final void a(Rectangle bounds) {

            // Only the part of the incoming bounds inside the requested region is rendered; a
            // region (0,0,100,100) and bounds (50,50,100,100) give (50,50,50,50).
            Rectangle intersection = Rectangle.intersect(c, bounds);
            if (intersection.isEmpty())
            {
                return;
            }

            com.belvovio.parser.internal.c.a.i.internal.eH.q[] layers = d.w();
            if (layers == null || layers.length <= 0)
            {
                return;
            }

            // A new d is built for every bounds, so its page-sized canvas and processors are not
            // shared between calls.
            d layerLoader = null;
            if (a != null)
            {
                layerLoader = new d(d, a);
            }
            else
            {
                layerLoader = new d(d, b, e);
            }

            // The buffer is sized from the full bounds, not the intersection, and the long
            // multiplication keeps width*height from overflowing int before allocation; start is
            // the intersection's top-left and end is its (right, bottom) corner.
            layerLoader.process(intersection, (int[]) com.belvovio.parser.internal.c.a.i.internal.hg.x.b(2).c(int.class, (long)bounds.getWidth() * (long)bounds.getHeight()), intersection.getLocation(), new Point(intersection.getRight(), intersection.getBottom()));
        
		}
	}
	
	/**
	 * Compositor that receives a region's pixels, draws every renderable layer of the page into
	 * the page-sized canvas j, and then emits the result either through be as ARGB or as converted
	 * raw bytes to a raw loader.
	 */
	public static class d implements IPartialArgb32PixelLoader {
		
		/**
		 * Page-sized canvas that layers are drawn into; i refers to the same object.
		 */
		private final com.belvovio.parser.internal.c.a.i.internal.eD.a j;
		private final com.belvovio.parser.internal.imaging.internal.transform.B e;
		private final com.belvovio.parser.internal.c.a.i.internal.eD.a i;
		/**
		 * Reference layer for format conversion: the first layer, or the second when the first has
		 * zero width and height and a second exists.
		 */
		private com.belvovio.parser.internal.c.a.i.internal.eH.q d_3;
		public d(com.belvovio.parser.internal.imaging.internal.transform.B page, IPartialArgb32PixelLoader loader)
		{
			{
				this.e = page;
			}
			j = new com.belvovio.parser.internal.c.a.i.internal.eD.a(page.getWidth(), page.getHeight());
			i = j;
			this.a = loader;
			// Only the ARGB constructor sets b, and process uses a non-null b to choose ARGB
			// output over raw output.
			this.b = new be(j, a);
			// Layers are read under the page's F() monitor, the same one process holds while
			// blending.
			synchronized (this.e.F())
			{
				com.belvovio.parser.internal.c.a.i.internal.eH.q[] layers = page.w();
				if (layers != null && layers.length > 0)
				{
					d_3 = layers[0];
					if (d_3.getWidth() == 0 && d_3.getHeight() == 0 && layers.length > 1)
					{
						d_3 = layers[1];
					}
				}
			}
		}

		d(com.belvovio.parser.internal.imaging.internal.transform.B page, IPartialRawDataLoader rawLoader, RawDataSettings rawSettings)
		{
			{
				this.e = page;
			}
			// b stays null here, which sends process down the raw output branch at the end.
			this.c = rawLoader;
			this.f_3 = rawSettings;
			j = new com.belvovio.parser.internal.c.a.i.internal.eD.a(page.getWidth(), page.getHeight());
			i = j;
			synchronized (this.e.F())
			{
				com.belvovio.parser.internal.c.a.i.internal.eH.q[] layers = page.w();
				if (layers != null && layers.length > 0)
				{
					d_3 = layers[0];
					if (d_3.getWidth() == 0 && d_3.getHeight() == 0 && layers.length > 1)
					{
						d_3 = layers[1];
					}
				}
			}
		}

		/**
		 * Raw layer buffer; process creates it lazily, in raw mode only, and it is passed to the
		 * processors built in a(layer, Rectangle).
		 */
		private com.belvovio.parser.internal.psd.imagedata.F h;
		private IPartialArgb32PixelLoader a;
		private be b;
		/**
		 * Processor for W layers; it is created once and reused for the rest of this instance.
		 */
		private com.belvovio.parser.internal.c.a.i.internal.aI.d k;
		/**
		 * Processor for all other layers; in ARGB mode it is created once, and in raw mode it is
		 * recreated whenever the layer changes.
		 */
		private com.belvovio.parser.internal.c.a.i.internal.aI.c g;
		private IPartialRawDataLoader c;
		private RawDataSettings f_3;

		@Override
		public final void process(Rectangle pixelsRectangle, int[] pixels, Point start, Point end)
		{
			// Save the passed pixels into the base buffer
			j.saveArgb32Pixels(pixelsRectangle, pixels);
			// Store the original backdrop pixels
			int[] originBuffer = new int[pixels.length];
			System.arraycopy(pixels, 0, originBuffer, 0, pixels.length);
			// Determine the output pixel format
			PixelDataFormat dstFormat = null;
			if (f_3 != null)
			{
				dstFormat = f_3.getPixelDataFormat();
			}

			if (dstFormat == null)
			{
				// Without raw settings, or with settings that carry no format, the page's own
				// E().j() format is used.
				dstFormat = e.E().j();
			}

			// Get all layers
			com.belvovio.parser.internal.c.a.i.internal.eH.q[] layers = e.w();
			if (layers == null)
			{
				return;
			}
			// Ensure raw layer buffer if needed
			if (c != null && h == null)
			{
				h = new com.belvovio.parser.internal.psd.imagedata.F(pixelsRectangle);
				{
					int index = 0;

					// The raw buffer is seeded from the first layer only; a(layer, Rectangle)
					// reloads a raw loader for each later layer.
					h.a(layers[index]);
					h.a(layers[index].C());

				}
			}
			// Blend layers in the specified region
			synchronized (e.F())
			{
				// Both the page's F() monitor and its j field are held, in that order, for the
				// whole layer walk.
				synchronized (e.j)
				{
					// The index is advanced by hand because a clipping group consumes the layers
					// clipped to it, which are then skipped.
					int layerIndex = 0;
					while (layerIndex < layers.length)
					{
						com.belvovio.parser.internal.c.a.i.internal.eH.q layer = layers[layerIndex];
						// Ensure the processors are initialized
						this.a(layer, pixelsRectangle);
						// Create the skip counter
						int skip = 0;
						// Skip layers that cannot be rendered
						if (!a(layer))
						{
							layerIndex++;
							continue;
						}
						// Update the layer mask data if needed
						if (layer.L() != null)
						{
							at userMask = com.belvovio.parser.internal.c.a.i.internal.fc.f.a(layer);
							if (userMask != null && userMask.l())
							{
								com.belvovio.parser.internal.c.a.i.internal.fc.f.a(layer.L(), userMask, e.getWidth(), e.getHeight());
								userMask.n();
							}
						}
						// If the next layer is clipped to this one, process the whole group
						if (this.b(layerIndex))
						{
							// A one-element array serves as an out parameter for how many layers
							// the group consumed.
							int[] subLayerCount = {0};
							this.a(layerIndex, i, subLayerCount);
							skip = subLayerCount[0];
						}
						else
						{
							// If ClippingLayer then process the layer
							// If it is just normal layer then process it
							this.a(layerIndex, i, pixelsRectangle, start, end);
						}
						// Skip the layers processed with the group
						layerIndex += skip;
						// Together with skip, this steps past the base layer and its clipped
						// layers; a base at 2 with two clipped layers moves the index to 5.
						layerIndex++;
					}
					// Restore the original pixels in the passed buffer
					System.arraycopy(originBuffer, 0, pixels, 0, pixels.length);
				}
				// Process the result
				if (b != null)
				{
					// ARGB mode: the region is handed to the be runner built over j and the
					// caller's loader.
					b.a(pixelsRectangle);
				}
				else
				{
					// Raw mode requires the regular processor, the raw buffer and the raw loader;
					// each missing one fails with its own message.
					if (g == null)
					{
						throw new ArgumentNullException("The regular layer processor is null");
					}

					com.belvovio.parser.internal.psd.imagedata.F rlb = h;
					if (rlb == null)
					{
						throw new ArgumentNullException("The Rawlayerloader is null");
					}

					if (c == null)
					{
						throw new ArgumentNullException("The Rawloader is null");
					}

					byte[] ptrRaw = rlb.b();
					if (f_3 != null)
					{
						// Line size is the byte width of one output row, channels times rectangle
						// width; 4 channels over 100 pixels give 400.
						f_3.setLineSize(f_3.getPixelDataFormat().getChannelsCount() * pixelsRectangle.getWidth());
					}

					// The buffer is wrapped in an array so the conversion can swap in a new one;
					// the result is read back from the same slot.
					byte[][] outBytes = {ptrRaw};
					// The raw buffer is read as 5-byte CMYKA and converted to the chosen output
					// format.
					this.a(pixelsRectangle, PixelDataFormat.getCmyka(), dstFormat, outBytes);
					byte[] outdata = outBytes[0];
					c.process(pixelsRectangle, outdata, start, end);
				}
			}
		}

		/**
		 * Counts how many layers after groupLayerIndex belong to its group by stopping at the
		 * first later layer whose G() is 0. For index 2, with G() non-zero at 3 and 4 and 0 at 5,
		 * the count is 5 - 2 - 1 = 2. A count of zero, whether no such layer exists or the very
		 * next layer already has G() of 0, becomes the number of all layers after the index.
		 */
		private int a(int groupLayerIndex)
		{
			int layersUnderGroup = 0;

			com.belvovio.parser.internal.c.a.i.internal.eH.q[] layers = e.x();

			// Check if the current group contains clipped layers
			for (int layerIndex = groupLayerIndex + 1; layerIndex < layers.length; layerIndex++)
			{
				if ((layers[layerIndex].G() & 0xff) == 0)
				{
					layersUnderGroup = layerIndex - groupLayerIndex - 1;
					break;
				}
			}

			if (layersUnderGroup == 0)
			{
				layersUnderGroup = layers.length - groupLayerIndex - 1;
			}
			return layersUnderGroup;
		}

		/**
		 * Converts the CMYKA bytes in outData[0] to bpp32 and stores the new buffer back in
		 * outData[0]. For targets other than CMYK and CMYKA, the bytes pass through an RGBA32 step
		 * when e.o() exists and then through a general converter. For CMYK or CMYKA targets, the
		 * first four bytes of each 5-byte pixel are inverted in place.
		 */
		private void a(Rectangle loadArgb32Pixels, PixelDataFormat bpp128, PixelDataFormat bpp32, byte[][] outData)
		{
			boolean flag = PixelDataFormat.op_Equality(bpp128, PixelDataFormat.getCmyka());
			if (PixelDataFormat.op_Inequality(bpp32, PixelDataFormat.getCmyk()) && PixelDataFormat.op_Inequality(bpp32, PixelDataFormat.getCmyka()))
			{
				// This intermediate pass turns CMYKA into RGBA32 using the page's e.o() and e.n(),
				// and bpp128 is then updated so the converter below reads RGBA32.
				if (e.o() != null)
				{
					byte[] localOutData = new byte[4 * e.getWidth() * e.getHeight()];
					com.belvovio.parser.internal.c.a.i.internal.eH.t.a(loadArgb32Pixels, outData[0], localOutData, e.o(),
						e.n(), PixelDataFormat.getCmyka(),
						PixelDataFormat.getRgba32Bpp(), e.h(), e.E());
					bpp128 = PixelDataFormat.getRgba32Bpp();
					// When the source was CMYKA, alpha is copied from byte 4 of each 5-byte pixel
					// to byte 3 of each 4-byte pixel: pixel 0 reads 4 and writes 3, and pixel 1
					// reads 9 and writes 7.
					int j = 4;
					if (flag)
					{
						for (int i = 3; i < localOutData.length; i += 4)
						{
							localOutData[i] = outData[0][j];
							j += 5;
						}
					}

					outData[0] = localOutData;
				}

				// Strides on both sides are channels times page width, so the buffers cover the
				// whole page, not just the region.
				com.belvovio.parser.internal.c.a.i.internal.as.k converter = com.belvovio.parser.internal.c.a.i.internal.as.l.a(e.getWidth(), e.getHeight(),
					bpp128.getChannelsCount() * e.getWidth(), null,
						bpp128, loadArgb32Pixels, null, bpp32,
						bpp32.getChannelsCount() * e.getWidth(), 0, null, null, 0,
					d_3.getContainer().h());
				// The output holds the full page at the target channel count; 3 channels on a
				// 200x100 page give 60000 bytes.
				byte[] converted = new byte[bpp32.getChannelsCount() * e.getWidth() * e.getHeight()];
				{
					converter.a(loadArgb32Pixels, outData[0], 0, converted, 0);
					outData[0] = converted;
				}
			}
			else
			{
				// Each of C, M, Y and K is inverted while the fifth byte is kept, so 0x00 becomes
				// 0xFF and 0x40 becomes 0xBF; the buffer keeps its 5-byte stride.
				for (int i = 0; i < outData[0].length; i += 5)
				{
					outData[0][i + 0] = (byte) ~(outData[0][i + 0] & 0xff);
					outData[0][i + 1] = (byte) ~(outData[0][i + 1] & 0xff);
					outData[0][i + 2] = (byte) ~(outData[0][i + 2] & 0xff);
					outData[0][i + 3] = (byte) ~(outData[0][i + 3] & 0xff);
				}
			}
		}

		/**
		 * Renders one layer into result. W layers go to k, and eI.a layers with a preceding layer
		 * run through a clipping pipeline against that layer. All others, including an eI.a layer
		 * at index 0, go to g.
		 */
		private void a(int layerIndex, com.belvovio.parser.internal.c.a.i.internal.eD.a result, Rectangle region, Point pixelStart, Point pixelEnd)
		{
			com.belvovio.parser.internal.c.a.i.internal.eH.q[] layers = e.x();
			com.belvovio.parser.internal.c.a.i.internal.eH.q currentLayer = layers[layerIndex];
			W vectorLayer = (W) com.belvovio.parser.internal.c.a.i.internal.om.d.a(currentLayer, W.class);
			if (vectorLayer == null)
			{
				if (com.belvovio.parser.internal.c.a.i.internal.om.d.b(currentLayer, com.belvovio.parser.internal.c.a.i.internal.eI.a.class))
				{
					if (layerIndex >= 1)
					{
						com.belvovio.parser.internal.c.a.i.internal.eH.q prevLayer = layers[layerIndex - 1];
						// The chain reads the current canvas through T, applies the layer's aa()
						// loader, then masks with the layer's L() over the previous layer's
						// bounds.
						IPartialArgb32PixelLoader[] loadCanvas =
						{
							new T(result), ((com.belvovio.parser.internal.c.a.i.internal.eI.a) currentLayer).aa(), new com.belvovio.parser.internal.psd.imagedata.A(currentLayer.L(), prevLayer.getBounds())
						};
						com.belvovio.parser.internal.c.a.i.internal.eH.l clipPipeline = new com.belvovio.parser.internal.c.a.i.internal.eH.l(loadCanvas);
						// The chained result is composited over the previous layer's p() bounds
						// using this layer's E() and S() values, and bf writes it back into
						// result.
						IPartialArgb32PixelLoader[] loadClippingMask =
						{
							new com.belvovio.parser.internal.psd.imagedata.M(clipPipeline, prevLayer.p(), currentLayer.E(), currentLayer.S(), (new Point()), false), new bf(result)
						};
						com.belvovio.parser.internal.c.a.i.internal.eH.l streamingPipeline = new com.belvovio.parser.internal.c.a.i.internal.eH.l(loadClippingMask);
						bg.a(region, new be(result, streamingPipeline), e);
					}
					else
					{
						g.a(layerIndex, region, result, pixelStart, pixelEnd);
					}
				}
				else
				{
					g.a(layerIndex, region, result, pixelStart, pixelEnd);
				}
			}
			else
			{
				k.a(layerIndex, region, result, pixelStart, pixelEnd);
			}
		}

		/**
		 * Ensures g and k exist before a layer is drawn. Because && binds tighter than ||, g is
		 * rebuilt only when it is null or, in raw mode, when it was built for a different layer;
		 * in ARGB mode the first g is reused for every layer.
		 */
		private void a(com.belvovio.parser.internal.c.a.i.internal.eH.q layer, Rectangle loadArgb32Pixels)
		{
			if (g == null || g.b() != layer && c != null)
			{
				if (c != null)
				{
					com.belvovio.parser.internal.psd.imagedata.F rawLoader;
					if (g != null)
					{
						// An existing processor's raw loader is reused and reloaded with the new
						// layer instead of allocating a buffer for each layer.
						rawLoader = (com.belvovio.parser.internal.psd.imagedata.F) g.c();
					}
					else
					{
						rawLoader = new com.belvovio.parser.internal.psd.imagedata.F(loadArgb32Pixels);
					}

					rawLoader.a(layer.C());
					rawLoader.a(layer);
				}
				g = new com.belvovio.parser.internal.c.a.i.internal.aI.c(e, f_3, h, layer);
			}

			if (k == null)
			{
				k = new com.belvovio.parser.internal.c.a.i.internal.aI.d(e, f_3, h);
			}
		}

		/**
		 * Renders a clipping group. The base layer is drawn with its mask into a layer-sized
		 * buffer, each visible clipped layer is drawn into that buffer, and the buffer is then
		 * composited into result with the base layer's E() and F() values. layersUnderGroup[0]
		 * receives the number of clipped layers so process can skip them.
		 */
		private void a(int layerIndex, com.belvovio.parser.internal.c.a.i.internal.eD.a result, int[] layersUnderGroup)
		{
			com.belvovio.parser.internal.c.a.i.internal.eH.q[] layers = e.x();
			com.belvovio.parser.internal.c.a.i.internal.eH.q layer = layers[layerIndex];
			// The group buffer is sized to the base layer, so positions in it are relative to the
			// layer's own origin.
			com.belvovio.parser.internal.c.a.i.internal.eD.a layerCompositing = new com.belvovio.parser.internal.c.a.i.internal.eD.a(layer.getWidth(), layer.getHeight());
			Rectangle boundsLayer = layer.p();
			Rectangle intersectRegion = Rectangle.intersect(result.getBounds(), layer.p());
			// The page region is moved into layer coordinates by subtracting values that bB
			// derives from the layer's left and top.
			Rectangle groupRegion = new Rectangle(intersectRegion.getLeft() - bB.b(0, boundsLayer.getLeft()) -
				bB.d(0, boundsLayer.getLeft()),
				intersectRegion.getTop() - bB.b(0, boundsLayer.getTop()) -
			bB.d(0, boundsLayer.getTop()),
				intersectRegion.getWidth(),
				intersectRegion.getHeight());
			IPartialArgb32PixelLoader[] loadGroupBackdrop =
			{
				new com.belvovio.parser.internal.psd.imagedata.A(layer.L(), layer.p()),
				new bf(layerCompositing)
			};
			com.belvovio.parser.internal.c.a.i.internal.eH.l layerGroupRenderer = new com.belvovio.parser.internal.c.a.i.internal.eH.l(loadGroupBackdrop);
			be groupRunner = new be(layer, layerGroupRenderer);
			// If groupRegion.a() is false, the method returns after setting the count but before
			// anything is drawn, so process still skips the clipped layers.
			layersUnderGroup[0] = this.a(layerIndex);
			if (!groupRegion.a())
			{
				return;
			}
			bg.a(groupRegion.Clone(), groupRunner, e);
			layersUnderGroup[0] = this.a(layerIndex);
			if (!groupRegion.a())
			{
				return;
			}
			bg.a(groupRegion.Clone(), groupRunner, e);
			intersectRegion.setWidth(layer.getWidth());
			intersectRegion.setHeight(layer.getHeight());
			groupRegion.setWidth(layer.getWidth());
			groupRegion.setHeight(layer.getHeight());
			com.belvovio.parser.internal.psd.imagedata.A sublayerLoader = new com.belvovio.parser.internal.psd.imagedata.A(layerCompositing, layerCompositing.getBounds());
			// Clipped layers are read from layerIndex + 1 onward; hidden ones, with O() false, are
			// left out of the composite but are still counted for skipping.
			for (int i = layerIndex; i < layerIndex + layersUnderGroup[0]; i++)
			{
				com.belvovio.parser.internal.c.a.i.internal.eH.q layerUnderGroup = layers[i + 1];
				if (layerUnderGroup.O())
				{
					Rectangle underGroupBounds = layerUnderGroup.p();
					// An eI.a clipped layer is drawn over the whole group buffer using the base
					// layer's mask and bounds.
					if (com.belvovio.parser.internal.c.a.i.internal.om.d.b(layerUnderGroup, com.belvovio.parser.internal.c.a.i.internal.eI.a.class))
					{
						com.belvovio.parser.internal.psd.imagedata.A underGroupRenderer = new com.belvovio.parser.internal.psd.imagedata.A(layer.L(), layer.getBounds(), true);
						IPartialArgb32PixelLoader[] underGroupLoaders =
						{
							new com.belvovio.parser.internal.c.a.i.internal.eI.b((com.belvovio.parser.internal.c.a.i.internal.eI.a) layerUnderGroup), underGroupRenderer, new bf(layerCompositing)
						};
						com.belvovio.parser.internal.c.a.i.internal.eH.l underGroupChainer = new com.belvovio.parser.internal.c.a.i.internal.eH.l(underGroupLoaders);
						be underGroupPipeline = new be(layerCompositing, underGroupChainer);
						bg.a(layerCompositing.getBounds(), underGroupPipeline, e);
					}
					else
					{
						com.belvovio.parser.internal.psd.imagedata.A underGroupMask = new com.belvovio.parser.internal.psd.imagedata.A(layerUnderGroup.L(), layerUnderGroup.p());
						// The offset for a pixel clipped layer comes from the base layer's
						// position, adjusted by bB values of the clipped layer's left and top; the
						// width and height come from the overlap of the two layers.
						groupRegion = Rectangle.intersect(layerUnderGroup.p(), layer.p());
						groupRegion = new Rectangle(layer.p().Clone().getLeft() -
							bB.b(0, underGroupBounds.getLeft()) -
							bB.d(0, underGroupBounds.getLeft()),
							layer.p().Clone().getTop() - bB.b(0, underGroupBounds.getTop()) -
							bB.d(0, underGroupBounds.getTop()),
							groupRegion.getWidth(), groupRegion.getHeight());
						IPartialArgb32PixelLoader[] underGroupLoaders =
						{
							new com.belvovio.parser.internal.psd.imagedata.M(new a(layerUnderGroup), layerUnderGroup.getBounds().Clone(), layerUnderGroup.E(), layerUnderGroup.S(), new Point(groupRegion.getLeft(), groupRegion.getTop())),
							sublayerLoader, underGroupMask, new bf(layerCompositing)
						};
						com.belvovio.parser.internal.c.a.i.internal.eH.l underGroupChainer = new com.belvovio.parser.internal.c.a.i.internal.eH.l(underGroupLoaders);
						be underGroupPipeline = new be(layerCompositing, underGroupChainer);
						bg.a(layerCompositing.getBounds(), underGroupPipeline, e);
					}
				}
			}

			bf compositeWriterCreator = new bf(result);
			// The finished group buffer is composited into the page canvas at the base layer's p()
			// bounds.
			com.belvovio.parser.internal.psd.imagedata.M compositeCompositer = new com.belvovio.parser.internal.psd.imagedata.M((IRasterImageArgb32PixelLoader) layerCompositing, layer.p(), layer.E(), layer.F());
			IPartialArgb32PixelLoader[] compositeLoaders =
			{
				compositeCompositer, compositeWriterCreator
			};
			com.belvovio.parser.internal.c.a.i.internal.eH.l compositePipeline = new com.belvovio.parser.internal.c.a.i.internal.eH.l(compositeLoaders);
			be compositePipelineRunner = new be(result, compositePipeline);
			bg.a(result.getBounds(), compositePipelineRunner);
		}

		/**
		 * True when a next layer exists and its G() equals 1, which process treats as the start of
		 * a clipping group.
		 */
		private boolean b(int layerIndex)
		{
			com.belvovio.parser.internal.c.a.i.internal.eH.q[] allLayers = e.x();
			return (layerIndex + 1 < allLayers.length && (allLayers[layerIndex + 1].G() & 0xff) == 1);
		}

		/**
		 * A layer is drawn only when O() and P() both hold and it either has positive width and
		 * height or is an eI.a layer, so eI.a layers of zero size are still drawn.
		 */
		private static boolean a(com.belvovio.parser.internal.c.a.i.internal.eH.q layer)
		{
			return layer.O() && layer.P() && ((layer.getWidth() > 0) && (layer.getHeight() > 0) || com.belvovio.parser.internal.c.a.i.internal.om.d.b(layer, com.belvovio.parser.internal.c.a.i.internal.eI.a.class));
		}
	}
	
	/**
	 * Loader for one layer. Without a raster image, it loads the layer's pixels for the requested
	 * area, runs the layer's effect chain and blends the result into the buffer. With a raster
	 * image, it either draws that image into the page or, when channel arrays are set, writes the
	 * page pixels into them and saves them to the layer.
	 */
	public static class a implements IPartialArgb32PixelLoader
	{
		private final com.belvovio.parser.internal.c.a.i.internal.eH.q a;

		/**
		 * Uses the layer's p() rectangle as the offset for reading its pixels; the clip rectangle
		 * c keeps its default.
		 */
		public a(com.belvovio.parser.internal.c.a.i.internal.eH.q layer)
		{
			this.a = layer;
			layer.p().CloneTo(f);
		}

		private RasterImage b_4;
		private final Rectangle c = new Rectangle();

		public a(RasterImage rasterImage, com.belvovio.parser.internal.c.a.i.internal.eH.q layer, Rectangle clipBounds)
		{
			this.b_4 = rasterImage;
			this.a = layer;
			clipBounds.CloneTo(this.c);
			layer.p().CloneTo(f);
		}

		/**
		 * Takes the offset and clip from the caller instead of from the layer; the loader point is
		 * stored in e.
		 */
		public a(com.belvovio.parser.internal.c.a.i.internal.eH.q layer, Rectangle clipBounds, Point loaderPoint, Rectangle layerBounds)
		{
			this.a = layer;
			clipBounds.CloneTo(this.c);
			loaderPoint.CloneTo(e);
			layerBounds.CloneTo(this.f);
		}

		/**
		 * Builds four channels of layer width times height bytes, ordered alpha, red, green, blue,
		 * with ids cid - 1, that is -1 for alpha and 0, 1, 2 for the colours; f and c keep their
		 * defaults.
		 */
		public a(RasterImage rasterImage, com.belvovio.parser.internal.c.a.i.internal.eH.q layer)
		{
			this.b_4 = rasterImage;
			this.a = layer;
			com.belvovio.parser.internal.c.a.i.internal.eH.j[] channels =
			{
				new com.belvovio.parser.internal.c.a.i.internal.eH.j(), new com.belvovio.parser.internal.c.a.i.internal.eH.j(), new com.belvovio.parser.internal.c.a.i.internal.eH.j(), new com.belvovio.parser.internal.c.a.i.internal.eH.j()
			};
			int size = layer.getWidth() * layer.getHeight();
			byte[] alpha = new byte[size];
			byte[] red = new byte[size];
			byte[] green = new byte[size];
			byte[] blue = new byte[size];
			channels[0].a(alpha);
			channels[1].a(red);
			channels[2].a(green);
			channels[3].a(blue);
			for (int cid = 0; cid < channels.length; cid++)
			{
				channels[cid].b((short)(cid - 1));
			}

			this.a(channels);
		}

		/**
		 * Channel arrays; when set, a(Rectangle, ...) writes incoming pixels into them instead of
		 * rendering.
		 */
		private com.belvovio.parser.internal.c.a.i.internal.eH.j[] d_3;

		public final com.belvovio.parser.internal.c.a.i.internal.eH.j[] a()
		{
			return d_3;
		}

		public final void a(com.belvovio.parser.internal.c.a.i.internal.eH.j[] value)
		{
			d_3 = value;
		}

		private final Point e = new Point();
		@Override
		public final void process(Rectangle pixelsRectangle, int[] pixels, Point start, Point end)
		{
			if (b_4 != null)
			{
				this.a(pixelsRectangle, pixels, start, end);
			}
			else
			{
				this.a(pixels, start, end);
			}
		}

		private final Rectangle f = new Rectangle();
		private void a(int[] destBuffer, Point pixelStart, Point pixelEnd)
		{
			// Nothing is drawn unless both S() and F() of the layer, read as unsigned bytes, are
			// above zero.
			if ((a.S() & 0xff) > 0 && (a.F() & 0xff) > 0)
			{
				// The rectangle runs from start to end, so start (10,20) and end (60,50) give a
				// 50x30 area.
				a(destBuffer, new Rectangle(pixelStart.getX(), pixelStart.getY(),
					pixelEnd.getX() - pixelStart.getX(),
					pixelEnd.getY() - pixelStart.getY()),
					pixelStart, pixelEnd, a);
			}
		}

		private void a(Rectangle argb32, int[] page, Point offsetPage, Point vectorLayer)
		{
			// Get the target region
			Rectangle targetRect = Rectangle.intersect(new Rectangle(offsetPage, new Size(vectorLayer.getX() - offsetPage.getX(), vectorLayer.getY() - offsetPage.getY())), argb32);
			// Raster mode without channels: the layer's y() is used as the horizontal offset and
			// its x() as the vertical one, and the target is clipped to the layer's area and to c.
			if (a() == null && (a.S() & 0xff) > 0)
			{
				targetRect.setX(targetRect.getX() + a.y());
				targetRect.setY(targetRect.getY() + a.x());
				targetRect.intersect(new Rectangle(a.y(), a.x(), a.getWidth(), a.getHeight()));
				targetRect.intersect(c);
				// Shift the pixel indexer
				if (a.y() < 0)
				{
					// This changes the caller's Point, since offsetPage is the object that was
					// passed in.
					offsetPage.setX(offsetPage.getX() + a.y());
				}

				if (a.x() < 0)
				{
					offsetPage.setY(offsetPage.getY() + a.x());
				}

				// The whole raster image is loaded, masked with L() when present, and drawn into
				// page within c.
				int[] pixels = b_4.loadArgb32Pixels(b_4.getBounds());
				if (a.L() != null)
				{
					com.belvovio.parser.internal.c.a.i.internal.eD.b.a(a.p(), a.L(), pixels);
				}

				com.belvovio.parser.internal.c.a.i.internal.eD.b.a(page, c, pixels, a.p());
				// When effects are enabled, their output is blended back into page over argb32
				// with the layer's E() and F().
				com.belvovio.parser.internal.c.a.i.internal.eD.g<int[], Rectangle> effect = this.b(page, c, offsetPage, vectorLayer, a);
				if (effect != null)
				{
					com.belvovio.parser.internal.c.a.i.internal.eD.b.a(page, argb32, (int[]) effect.a(), (Rectangle) effect.b(), a.E(), a.F());
				}
			}
			else if (a() != null)
			{
				com.belvovio.parser.internal.c.a.i.internal.eH.j[] channels = a();
				byte[] alpha = channels[0].d();
				byte[] red = channels[1].d();
				byte[] green = channels[2].d();
				byte[] blue = channels[3].d();
				// Channels are indexed row by row over the layer width; for width 100 and a target
				// with left 5, top 2 and bottom 4, this writes indices 205 to 404, 200 pixels
				// taken from page in order.
				int pos = targetRect.getLeft() + targetRect.getTop() * a.getWidth();
				int length = targetRect.getLeft() + targetRect.getBottom() * a.getWidth();
				// The end is capped at the channel size, so a target reaching below the layer
				// cannot index past the arrays.
				if (length > a.getWidth() * a.getHeight())
				{
					length = a.getWidth() * a.getHeight();
				}

				for (int i = pos, inPosition = 0; i < length; i++)
				{
					red[i] = (byte)((page[inPosition] >> 16) & 0xff);
					green[i] = (byte)((page[inPosition] >> 8) & 0xff);
					blue[i] = (byte)(page[inPosition] & 0xff);
					alpha[i] = (byte)((page[inPosition++] >> 24) & 0xff);
				}

				// The filled channels are stored on the layer before X() and the pixel save.
				a.a(channels);
				a.X();
				a.saveArgb32Pixels(targetRect, page);
			}
		}

		/**
		 * Reads the layer's pixels for sourceRect shifted by f and writes them into buffer; f at
		 * (30,40) and a source of (0,0,10,10) read (30,40,10,10). With effects, only the overlap
		 * of the effect's output rectangle and the target is blended, using the layer's E() and
		 * F().
		 */
		private void a(int[] buffer, Rectangle sourceRect, Point pixelStart, Point pixelEnd, com.belvovio.parser.internal.c.a.i.internal.eH.q layer)
		{
			Rectangle targetRect = new Rectangle(sourceRect.getLeft() + f.getLeft(),
				sourceRect.getTop() + f.getTop(),
				sourceRect.getWidth(), sourceRect.getHeight());
			int[] pixels = com.belvovio.parser.internal.c.a.i.internal.eD.b.a(targetRect, layer);
			com.belvovio.parser.internal.c.a.i.internal.eD.g<int[], Rectangle> effect = this.b(pixels, targetRect, pixelStart, pixelEnd, layer);
			if (effect == null)
			{
				com.belvovio.parser.internal.c.a.i.internal.eD.b.a(buffer, targetRect, pixels, targetRect);
			}
			else
			{
				Rectangle clipRect = Rectangle.intersect((Rectangle) effect.b(), targetRect);
				com.belvovio.parser.internal.c.a.i.internal.eD.b.a(buffer, targetRect, com.belvovio.parser.internal.c.a.i.internal.eD.b.a((int[]) effect.a(), (Rectangle) effect.b(), clipRect), clipRect,
					layer.E(), layer.F());
			}
		}

		/**
		 * Looks for a P entry among this.a's effects and runs its steps only when its l() flag and
		 * its masterFXSwitch value are both true; otherwise it returns null and callers draw plain
		 * pixels. master and buffer come from the last P entry, while enabled keeps the value from
		 * the last P entry that has a masterFXSwitch.
		 */
		private com.belvovio.parser.internal.c.a.i.internal.eD.g<int[], Rectangle> b(int[] page, Rectangle vectorLayer, Point argb32, Point bpp32, com.belvovio.parser.internal.c.a.i.internal.eH.q layer)
		{
			boolean master = false;
			com.belvovio.parser.internal.bundled.media.imaging.internal.resources.P buffer = null;
			// Effects are read from the loader's own layer field, while the layer parameter is
			// what the steps receive.
			com.belvovio.parser.internal.psd.imagedata.G[] effects = this.a.o();
			boolean enabled = false;
			if (effects != null)
			{
				for (com.belvovio.parser.internal.psd.imagedata.G objVal : effects)
				{
					com.belvovio.parser.internal.bundled.media.imaging.internal.resources.P effectGroup = (com.belvovio.parser.internal.bundled.media.imaging.internal.resources.P) com.belvovio.parser.internal.c.a.i.internal.om.d.a(objVal, com.belvovio.parser.internal.bundled.media.imaging.internal.resources.P.class);
					if (effectGroup != null)
					{
						master = effectGroup.l();
						buffer = effectGroup;
						Y masterFXSwitch = effectGroup.d("masterFXSwitch");
						if (masterFXSwitch != null)
						{
							enabled = ((com.belvovio.parser.internal.c.a.i.internal.eQ.b) masterFXSwitch).e();
						}
					}
				}
			}

			if (master && enabled)
			{
				buffer.a(layer);
				// Clones are passed so that changes made by the steps stay off the caller's
				// objects.
				return a(page, buffer, (Rectangle)vectorLayer.Clone(), (Point)argb32.Clone(), (Point)bpp32.Clone(), layer);
			}

			return null;
		}

		/**
		 * Runs the effect steps from last to first, feeding each one the pixels and rectangle
		 * returned by the previous one; with three steps the order is 2, 1, 0, and with none the
		 * input pixels and rectangle come back as a pair.
		 */
		private static com.belvovio.parser.internal.c.a.i.internal.eD.g<int[], Rectangle> a(int[] page, com.belvovio.parser.internal.bundled.media.imaging.internal.resources.P vectorLayer, Rectangle argb32, Point bpp32, Point bpp24, com.belvovio.parser.internal.c.a.i.internal.eH.q layer)
		{
			List steps = vectorLayer.k();
			int stepsCount = steps.size();
			com.belvovio.parser.internal.c.a.i.internal.eD.g result = new com.belvovio.parser.internal.c.a.i.internal.eD.g<int[], Rectangle>(page, argb32);
			for (int i = stepsCount - 1; i >= 0; i--)
			{
				result = ((com.belvovio.parser.internal.c.a.i.internal.eO.o) steps.get_Item(i)).a((int[]) result.a(), vectorLayer, (Rectangle) result.b(), bpp32, bpp24, layer);
			}

			return result;
		}
	}
}
