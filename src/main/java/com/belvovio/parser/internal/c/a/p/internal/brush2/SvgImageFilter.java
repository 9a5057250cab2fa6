/*
 * Paints an image named by an href into the filter region, placed according to a
 * preserveAspectRatio value. The href is resolved against the document's base URI once, in the
 * constructor. createResult has to run before process, because it stores the full source rectangle
 * in the bounds field that process paints into. A reference to the document's own location renders
 * the element with that fragment id; anything else is fetched through the document's network, and
 * either way drawImage fits the bitmap into a region-sized bitmap that is then drawn into the
 * result.
 */
package com.belvovio.parser.internal.c.a.p.internal.brush2;

import com.belvovio.parser.internal.drawing.caps.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.html.MimeType;
import com.belvovio.parser.internal.c.a.p.internal.html.Url;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.mime.KnownMimeTypes;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGMatrix;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGPreserveAspectRatio;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGRect;
import com.belvovio.parser.internal.c.a.p.internal.html.net.RequestMessage;
import com.belvovio.parser.internal.c.a.p.internal.html.net.ResponseMessage;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.render2.ImageRenderHelper;
import com.belvovio.parser.internal.c.a.p.internal.svgrender.RenderDocument;
import com.belvovio.parser.internal.c.a.p.internal.viewport.ViewBoxHelper;
import com.belvovio.parser.internal.c.a.p.internal.xml.FontNameChecker;

public class SvgImageFilter extends SvgFilter
{
	private RenderDocument renderDocument;

	private Url imageUrl;
	private SVGPreserveAspectRatio aspectRatio;
	/**
	 * Filled from fullSourceBounds in createResult; drawImage is always handed a copy of it.
	 */
	private Rectangle2 bounds = new Rectangle2();

	public SvgImageFilter(String in, RenderDocument renderDocument, String href, SVGPreserveAspectRatio aspectRatio, boolean panAndScale)
	{
		super(in, false);

		this.renderDocument = renderDocument;
		this.imageUrl = new Url(href, this.renderDocument.getDocument().getBaseURI());
		this.aspectRatio = aspectRatio;
	}

	@Override
	protected RenderResult createResult(FilterContext context, Rectangle2 sourceBounds, Rectangle2 fullSourceBounds)
	{
		fullSourceBounds.copyTo(bounds);

		return super.createResult(context, sourceBounds.copy(), fullSourceBounds.copy());
	}

	@Override
	protected void process(FilterContext context, Rectangle2 bounds, RenderResult result)
	{
		// When the href resolves to the document's own location, the image comes from an element
		// inside this document.
		if (this.renderDocument.getDocument().getLocation().equals(imageUrl, true))
		{
			// A same-document href without a fragment names no element, so nothing is drawn.
			if (StringHelper.areEqual(imageUrl.getHash(), StringHelper.EMPTY))
			{
				return;
			}

			// The hash keeps its leading '#', so "#logo" looks up the id "logo".
			Bitmap3 localBitmap = context.renderElement(
				(SVGElement)this.renderDocument.getDocument().getElementById(StringHelper.substring(imageUrl.getHash(), 1)));
			
		try {
				// The source rectangle is the rendered bitmap's own size, so the aspect-ratio
				// transform fits the rendered element to the region.
				drawImage(localBitmap, this.bounds.copy(), new SVGRect(0f, 0f, localBitmap.getWidth(), localBitmap.getHeight()), result);
			}
			finally
			{
				if (localBitmap != null)
				{
					localBitmap.dispose();
				}
			}
		}
		else
		{
			RequestMessage message = new RequestMessage(imageUrl);

			try
			{
				ResponseMessage response = renderDocument.getDocument().getContext().getNetwork().send(message);

		try {
					if (response.isSuccess())
					{
						byte[] content;

						// For an SVG response the bytes come from rendering the URL to an image
						// rather than from the body; other types are read as raw bytes for Bitmap3
						// to decode.
						if (MimeType.op_Equality(response.getHeaders().getContentType().getMediaType(), KnownMimeTypes.IMAGE_SVG))
						{
							content = ImageRenderHelper.renderToImage(imageUrl, context.getOptions());
						}
						else
						{
							content = FontNameChecker.readBytes(response.getContent().readAsStream());
						}

						MemoryStream2 stream = new MemoryStream2(content);

				try {
							Bitmap3 localBitmap = new Bitmap3(stream);

					try {
								drawImage(localBitmap, this.bounds.copy(), new SVGRect(0f, 0f, localBitmap.getWidth(), localBitmap.getHeight()), result);
							}
							finally
							{
								if (localBitmap != null)
								{
									localBitmap.dispose();
								}
							}
						}
						finally
					{
						// The nested finally blocks release the bitmap, stream, response and
						// request in reverse order of creation.
						if (stream != null)
						{
							stream.dispose();
						}
					}
					}
					
				}
				finally
				{
					if (response != null)
					{
						response.dispose();
					}
				}
			}
			finally
			{
				if (message != null)
				{
					message.dispose();
				}
			}
		}
	}

	/**
	 * Builds a bitmap the size of the region, maps imageRect onto that bitmap's own rectangle with
	 * the viewBox transform for aspectRatio, draws the image through that transform, and then
	 * copies the bitmap into the result at the region's position.
	 */
	private void drawImage(Bitmap3 image, Rectangle2 fullSourceBounds, SVGRect imageRect, RenderResult result)
	{
		// 2498570: 32 bpp ARGB pixel format
		Bitmap3 bitmap = new Bitmap3(fullSourceBounds.getWidth(), fullSourceBounds.getHeight(), 2498570);

	try {
			SVGMatrix matrix = ViewBoxHelper.computeTransform(imageRect, new SVGRect(0f, 0f, fullSourceBounds.getWidth(), fullSourceBounds.getHeight()),
				aspectRatio);

			Canvas canvas = Canvas.fromImage(bitmap);

		try {
				// SVGMatrix entries a to f carry over in the same order to Matrix2.
				canvas.setTransform(new Matrix2(matrix.getA(), matrix.getB(), matrix.getC(), matrix.getD(), matrix.getE(), matrix.getF()));
				canvas.drawImage(image, 0, 0, image.getWidth(), image.getHeight());
			}
			finally
			{
				if (canvas != null)
				{
					canvas.dispose();
				}
			}

			result.drawBitmap(fullSourceBounds.copy(), bitmap, false);
		}
		finally
		{
			if (bitmap != null)
			{
				bitmap.dispose();
			}
		}
	}
}
