/*
 * The external-graphic element of XSL-FO. loadProperties reads the source, resolves it to a path
 * and loads the image through the render settings' shared cache to learn its width, height and
 * rotation. endElement registers the finished element with its container, and the getters expose
 * the results to layout.
 */
package com.belvovio.parser.internal.xslfo.elements;

import com.belvovio.parser.internal.c.a.s.exceptions.IOException;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageBrush;
import com.belvovio.parser.internal.c.a.s.internal.imaging.PathResolver;
import com.belvovio.parser.internal.c.a.s.internal.layout.RenderSettings;
import com.belvovio.parser.internal.c.a.s.internal.position.ElementNode;
import com.belvovio.parser.internal.c.a.s.internal.position.TreeNode;
import com.belvovio.parser.internal.c.a.s.internal.properties.RotationFactory;
import com.belvovio.parser.internal.rendering.ImageCache;
import com.belvovio.parser.internal.rendering.RenderedImage2;
import com.belvovio.parser.internal.c.a.s.internal.xmlwriter.XmlPosition;
import com.belvovio.parser.internal.c.a.s.ms.System.Console;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Class for rendering external-graphic(i.e.image) elements
 */
public class ExternalGraphic extends XslElement
{
    private int width;
    private int height;
    private String src;
    private String imagePath;
    private ImageBrush image;

    public ExternalGraphic(TreeNode parent)
    {
        super(parent);
    }

    @Override
    public void loadProperties(ElementNode styles)
    {
        super.loadProperties(styles);
        src = styles.getPropertyValueFully(232).asString();
        // The raw source is kept for getSource, while the cache receives the resolved path
        // together with the base path from the render settings.
        imagePath = PathResolver.resolve(src);
        RenderSettings context = getRenderSettings();
        ImageCache cache = context.getResources().getImageCache();

        RenderedImage2 rendered = null;

        try
        {
            rendered = cache.loadImage(imagePath, context.getBasePath());
        }
        catch (IOException ex)
        {
            // An IOException is only logged. rendered stays null, so width and height keep their
            // earlier values (0 for a new element) and image stays null. Other exceptions
            // propagate.
            Console.getOut().writeLine(StringHelper.concat(new String[] {"Error: can't load image ", imagePath}));
        }

        if (rendered != null)
        {
            this.width = rendered.getSize().getWidth();
            this.height = rendered.getSize().getHeight();
            int angle = rendered.getSize().getRotation();
            // Only a nonzero rotation creates a brush, and it uses the negated angle, so 90
            // becomes -90.0. Without rotation getImage returns null.
            if (angle != 0)
                this.image = RotationFactory.createRotation((double) -angle);
        }
    }

    @Override
    public void endElement()
    {
        super.endElement();
        // The element is registered with its container only after the base class has finished it.
        getContainer().register(this);
    }

    @Override
    public void processAttribute(XmlPosition pos, String prefix, String name)
    {
        // Attributes outside the XSL-FO namespace, including unprefixed ones, are dropped
        // silently.
        if (StringHelper.areEqual("http://www.w3.org/1999/XSL/Format", prefix))
            addAttribute(pos, prefix, name);
    }

    public final String getSource()
    {
        return this.src;
    }

    @Override
    public String elementName()
    {
        return "external-graphic";
    }

    @Override
    public int getNodeKind()
    {
        return 14;
    }

    @Override
    public int getWidth()
    {
        return width;
    }

    @Override
    public int getHeight()
    {
        return height;
    }

    @Override
    public ImageBrush getImage()
    {
        return this.image;
    }
}
