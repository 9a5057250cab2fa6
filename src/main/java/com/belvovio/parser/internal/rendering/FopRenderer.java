/*
 * Renders an XML source through a factory-built pipeline and returns the anchored points that
 * rendering collects. The options are copied into the factory's settings, image and SVG handlers
 * are registered, and the factory renders the fixed output type into a memory stream. XmlCopier
 * then streams the XML into the handler that the render result returns. The anchors list goes into
 * the settings before rendering so the pipeline can fill it, and it is read back once the copy
 * ends.
 */
package com.belvovio.parser.internal.rendering;

import com.belvovio.parser.internal.bundled.dotnet.runtime.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.xmlwriter.XmlCopier;
import com.belvovio.parser.internal.c.a.s.internal.layout.AnchoredPoint;
import com.belvovio.parser.internal.bundled.dotnet.runtime.internal.render.RenderContextFactory;
import com.belvovio.parser.internal.bundled.dotnet.runtime.internal.render.RenderResult;
import com.belvovio.parser.internal.bundled.dotnet.runtime.internal.render.RenderSettings;
import com.belvovio.parser.internal.c.a.s.internal.position.ImageHandler;
import com.belvovio.parser.internal.c.a.s.internal.position.SvgNamespaceFactory;
import com.belvovio.parser.internal.bundled.dotnet.runtime.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.bundled.dotnet.runtime.internal.streams.SeekableStream;

public class FopRenderer
{
    public static List<AnchoredPoint> render(SeekableStream xml, RenderOptions options)
    {
        return render(xml, options, null);
    }

    private static List<AnchoredPoint> render(SeekableStream xml, RenderOptions options, String contextPath)
    {
        {
			RenderSettings settings;
			RenderContextFactory factory = null;
			// acquire reports through this one-element array whether the thread already had a
			// cache; false means this call created it.
			boolean[] isAquired = new boolean[] { false };
			ResourceCache.acquire(isAquired);
			boolean rc = isAquired[0];
			try
			{
				factory = RenderContextFactory.create();
				settings = factory.getSettings();
				settings.anchors = new List<AnchoredPoint>();
				settings.setCompressed(options.isCompressed());
				settings.fonts = options.getFonts();
				settings.setFlattened(options.isFlattened());
				settings.setDpi(options.getDpi());
				// The single DPI option sets both the input and the output DPI.
				settings.setOutputDpi(options.getDpi());
				settings.setName(options.getName());
				settings.setProfile(options.getProfile());
				factory.addHandler(new ImageHandler());
				factory.addHandler(new SvgNamespaceFactory());
				factory.setOutput(options.getOutput());
				MemoryStream2 buffer = new MemoryStream2();
				RenderResult result = factory.render("application/X-fop-ex-aps", settings, buffer);
				XmlCopier xsltStylesheetSet = new XmlCopier();
				xsltStylesheetSet.setHandler(result.getHandler());
				// contextPath is null when the call comes through the public overload.
				xsltStylesheetSet.copyFromSource(xml, contextPath);
				return ObjectCasts.castTo(settings.anchors, List.class);
			}
			finally
			{
				// Only dispose the shared cache if this call created it
				if (!rc)
				{
					ResourceCache.getInstance().dispose();
				}
				if (factory != null)
				{
					factory.dispose();
				}
			}
		}
	}
}
