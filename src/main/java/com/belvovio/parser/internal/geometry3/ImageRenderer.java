/*
 * Supplies the bundled placeholder image and rasterizes metafile bytes to PNG. loadNoImage hands
 * the resource stream to the caller, who must dispose it, as getNoImageBytes does. renderImage
 * reads the metafile, renders it at four times the given bounds and returns the PNG bytes. It
 * disposes the stream, the bitmap and the metafile in reverse order of creation, even when a step
 * throws.
 */
package com.belvovio.parser.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.MetafileImage;
import com.belvovio.parser.internal.imaging7.BlendMode2;
import com.belvovio.parser.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.render2.MetafileRenderer;
import com.belvovio.parser.internal.c.a.s.internal.render2.RenderSettings;
import com.belvovio.parser.internal.c.a.s.internal.render.ResourceLoader;

public class ImageRenderer {
	public static SeekableStream loadNoImage() {
		return ResourceLoader.loadResource("/Aspose/Foundation/Resources/NoImage.png");
	}

	public static byte[] getNoImageBytes() {
		SeekableStream stream = loadNoImage();

		try {
			return ListHelper.readAllBytes(stream);
		} finally {
			{
				if (stream != null) {
					stream.dispose();
				}
			}
		}
	}

	public static byte[] renderImage(byte[] source, RectangleF2 imageBounds) {
		MetafileImage image = MetafileImage.readImage(new MemoryStream2(source));

		try {
			// Only metafiles of type 1 get an explicit size, made from the bounds converted by
			// ObjectCasts.toInt32. Other types get settings holding only the empty background
			// color.
			RenderSettings settings = image.getType() == 1 ? new RenderSettings(Color2.Empty.create(), new Size2(ObjectCasts.toInt32(imageBounds.getWidth(), 13), ObjectCasts.toInt32(imageBounds.getHeight(), 13))) : new RenderSettings(Color2.Empty.create());

			settings.setLeft(new Nullable2<Integer>(0));
			settings.setTop(new Nullable2<Integer>(0));
			settings.setRight(new Nullable2<Integer>(3));
			settings.setBottom(new Nullable2<Integer>(0));
			settings.setFlags(new Nullable2<Integer>(3));
			settings.setOpacity(new Nullable2<Integer>(3));
			settings.setMode(new Nullable2<Integer>(4));

			// Example: bounds of 100 x 50 pass 400 and 200 to renderScaled.
			Bitmap2 bitmap = MetafileRenderer.create(image, settings).renderScaled(imageBounds.getWidth() * 4.0f, imageBounds.getHeight() * 4.0f);

			try {
				MemoryStream2 stream = new MemoryStream2();

				try {
					bitmap.save(stream, BlendMode2.getPng());
					stream.setPosition(0);

					// Rewinding first lets one read from offset 0 fill a buffer sized to the whole
					// PNG.
					byte[] buffer = new byte[(int)stream.getLength()];
					stream.read(buffer, 0, buffer.length);
					stream.setLength(0);

					return buffer;
				} finally {
					{
						if (stream != null) {
							stream.dispose();
						}
					}
				}
			} finally {
				{
					if (bitmap != null) {
						bitmap.dispose();
					}
				}
			}
		} finally {
			{
				if (image != null) {
					image.dispose();
				}
			}
		}
	}
}
