/*
 * Adapts a PixelImage to ShapeBase so it can be scaled, moved, copied and placed on a page like
 * other shapes. Position comes from the image's render settings and size from its pixel format.
 * Changes are written back through the matching setters on the same image. When the image has a
 * state, its LinkAction rectangle is rebuilt whenever the geometry changes, keeping the link area
 * aligned with the image.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.c.a.n.internal.content.AttributeMap;
import com.belvovio.parser.internal.c.a.n.internal.content.Container2;
import com.belvovio.parser.internal.c.a.n.internal.content.LinkAction;
import com.belvovio.parser.internal.c.a.n.internal.content.PixelImage;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Size2;

public class ConnectorWrapper extends ShapeBase
{
    /**
     * The image is stored as given, so scale and translate mutate the caller's PixelImage.
     */
    public ConnectorWrapper(PixelImage connector)
    {
        this.connector = connector;
    }

    private final PixelImage connector;

    /**
     * Vertical position plus height. For example, Y 10 and height 5 give 15.
     */
    @Override
    public float getRight()
    {
        return getPosition().getY() + getSize().getHeight();
    }

    @Override
    public PointF2 getPosition()
    {
        return connector.getRenderSettings();
    }

    @Override
    public Size2 getSize()
    {
        return connector.getPixelFormat();
    }

    /**
     * Returns the vertical position alone, so together with getRight it spans the image's vertical
     * extent.
     */
    @Override
    public float getLeft()
    {
        return getPosition().getY();
    }

    /**
     * True only when an attribute map exists and contains the key. A null map yields false rather
     * than throwing.
     */
    public final boolean isBackground()
    {
        AttributeMap attributes = connector.getAttributes();
        return attributes != null ? attributes.contains("IsBackground") : false;
    }

    /**
     * Ratios within 0.0001 of 1 are a no-op. Otherwise size and position are both multiplied, so
     * the image scales about the origin: position (10,20) at ratio 2 becomes (20,40). The state
     * rectangle's location and size are scaled the same way, and its target is kept.
     */
    @Override
    public void scale(float ratio)
    {
        if (Math.abs(ratio - 1.0F) < 0.0001)
        {
            return;
        }

        connector.setPixelFormat(
                new Size2(
                        getSize().getWidth() * ratio,
                        getSize().getHeight() * ratio));

        connector.setRenderSettings(new PointF2(
                getPosition().getX() * ratio,
                getPosition().getY() * ratio));

        if (connector.getState() != null)
        {
            PointF2 corner=new PointF2(
                    connector.getState().getRectangle().getLocation().getX() * ratio,
                    connector.getState().getRectangle().getLocation().getY() * ratio);

            Size2 size=new Size2(
                    connector.getState().getRectangle().getSize().getWidth() * ratio,
                    connector.getState().getRectangle().getSize().getHeight() * ratio);

            connector.setState(
                    new LinkAction(new Rectangle3(corner,size),
                    connector.getState().getTarget()
            ));
        }
    }

    /**
     * An empty offset is a no-op. Only the position and the state rectangle's location move; size
     * and the state rectangle's size are unchanged.
     */
    @Override
    public void translate(PointF2 offset)
    {
        if (offset.isEmpty())
        {
            return;
        }

        connector.setRenderSettings(new PointF2(
                connector.getRenderSettings().getX() + offset.getX(),
                connector.getRenderSettings().getY() + offset.getY()));

        if (connector.getState() != null)
        {
            PointF2 corner=new PointF2(
                    connector.getState().getRectangle().getLocation().getX() + offset.getX(),
                    connector.getState().getRectangle().getLocation().getY() + offset.getY());

            Rectangle3 rect=new Rectangle3(corner,connector.getState().getRectangle().getSize());

            connector.setState(new LinkAction(rect,connector.getState().getTarget()
            ));

        }
    }

    /**
     * Position and size are passed through copy(), while data and state are passed without calling
     * copy(). Name and attributes are carried over, and the copy is wrapped in a new
     * ConnectorWrapper.
     */
    @Override
    public ShapeBase copy()
    {
        PixelImage newConnector = new PixelImage(
                connector.getRenderSettings().copy(),
                connector.getPixelFormat().copy(),
                connector.getData());

        newConnector.setName(connector.getName());
        newConnector.setState(connector.getState());
        ShapeBase.copyAttributes(connector, newConnector);

        return new ConnectorWrapper(newConnector);
    }

    /**
     * Adds the wrapped image itself to the page, not a copy.
     */
    @Override
    public void accept(Container2 page)
    {
        page.addChild(connector);
    }
}
