/*
 * Builds the string that references a shape's image in template output. resolveShapeSource checks
 * that the object is a Shape. If the global embedImages flag is set, it renders the shape to PNG
 * and returns a quoted base64 data URI. Otherwise it passes the shape's resource path and the
 * global slidesPath to resolveResourcePath, which returns the path relative to the slides folder.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.imaging7.BlendMode2;
import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2;
import com.belvovio.parser.internal.drawing5.internal.io.PathUtil;
import com.belvovio.parser.internal.drawing5.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.ms.System.UriPath;

class ShapeSourceResolver
{
	/**
	 * Resolves the image source of a shape: an embedded PNG data URI, or the
	 * shape's resource path relative to the slides path.
	 */
	public static <T> String resolveShapeSource(T shape, TemplateContext<T> context)
	{
		if (!ObjectCasts.isInstanceOf(shape, Shape.class))
		{
			throw new InvalidOperationException("Object of Shape class expected");
		}
		// The global map must hold a Boolean under embedImages; a missing entry fails when it is
		// unboxed.
		if ((Boolean) context.getGlobal().get("embedImages"))
		{
			MemoryStream2 stream = new MemoryStream2();
			try
			{
				ObjectCasts.castTo(shape, Shape.class).renderImage()
						.save(stream,
								BlendMode2.getPng());
				// The data URI is wrapped in single quotes and keeps a space after the comma.
				return StringHelper.concat(new String[]{"'data:image/png;base64, ",
						EnumValueConverter.toBase64String(stream.toArray()),
						"'"});
			}
			finally
			{
				// The stream is disposed whether saving succeeds or throws.
				if (stream != null)
				{
					stream.dispose();
				}
			}
		}
		return resolveResourcePath(context.getOutput().getResourcePath(shape),
				(String) context.getGlobal().get("slidesPath"));
	}

	public static String resolveResourcePath(String resourcePath, String slidesPath)
	{
		if (!PathUtil.isRooted(resourcePath))
		{
			// Unrooted paths get the same drive prefix, so both paths share a root and the
			// comparison can yield a relative path.
			resourcePath = StringHelper.concat(new String[]{"C:\\",
					resourcePath});
		}
		if (!PathUtil.isRooted(slidesPath))
		{
			slidesPath = StringHelper.concat(new String[]{"C:\\",
					slidesPath});
		}
		// A trailing backslash marks the slides path as a folder, so makeRelative treats its last
		// segment as a directory rather than a file.
		if (!StringHelper.endsWith(slidesPath, "\\"))
		{
			slidesPath = StringHelper.append(slidesPath,
					"\\");
		}
		// The relative result is unescaped and its backslashes become forward slashes; for
		// example, slides C:\out\slides\ and resource C:\out\img\a.png give ../img/a.png.
		return StringHelper.replace(UriPath.unescape(new UriPath(
						slidesPath).makeRelative(new UriPath(resourcePath)).toString()), '\\',
				'/');
	}
}
