package com.belvovio.parser.internal.rendering2;

import java.awt.geom.Rectangle2D;

/** Stand-in for the word-processing engine's shape: a picture, an OLE object or a text box. */
public class Shape extends CompositeNode
{
    final ImageData imageData;
    final OleFormat oleFormat;
    final float width, height;
    Rectangle2D.Float bounds;
    String href;
    // degrees clockwise, as the file gives them
    double rotation;

    Shape(ImageData imageData, OleFormat oleFormat, float width, float height)
    {
        this.imageData = imageData;
        this.oleFormat = oleFormat;
        this.width = width;
        this.height = height;
    }

    @Override
    public int getNodeType()
    {
        return 18;
    }

    public ImageData getImageData()
    {
        return imageData;
    }

    public boolean hasImage()
    {
        return imageData != null && imageData.getImageBytes() != null;
    }

    public OleFormat getOleFormat()
    {
        return oleFormat;
    }

    public String getHRef()
    {
        return href;
    }

    public double getRotation()
    {
        return rotation;
    }

    /** The place of the shape on its page, in points, from the stand-in layout. */
    public Rectangle2D.Float getBounds()
    {
        document().layout();
        return bounds == null ? new Rectangle2D.Float() : bounds;
    }

    @Override
    int visitStart(DocumentVisitor visitor)
    {
        return visitor.visitShapeStart(this);
    }

    @Override
    int visitEnd(DocumentVisitor visitor)
    {
        return visitor.visitShapeEnd(this);
    }
}
