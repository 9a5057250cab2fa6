package com.belvovio.parser.internal.c.a.p.internal.textlayout;

import com.belvovio.parser.internal.c.a.p.internal.collections.ElementEnumerator;
import com.belvovio.parser.internal.foundation.rendering.ImageSource;
import com.belvovio.parser.internal.foundation.rendering.Page2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;

/// <summary>
/// Represents a picture element.
/// </summary>
public class PictureElement extends LayoutElement
{
    /**
     * Scale and span divide the picture size in both the constructor and render; with both at 1
     * the size is unchanged.
     */
    public static final int DEFAULT_SCALE = 1;
    public static final int DEFAULT_WEIGHT = 1;
    public static final int DEFAULT_SPAN = 1;
    
    private ImageSource picture;
    private boolean hidden = false;
    private RectangleF2 bounds = new RectangleF2();
    /**
     * Stays -1 unless the index-taking constructor is used.
     */
    private int index = -1;

    /// <summary>
    /// Initializes a new instance of the <see cref="PictureElement"/> class.
    /// </summary>
    /// <param name="picture">The picture.</param>
    public PictureElement(ImageSource picture)
    {
        // The picture must be non-null here, since its size and location are read right away.
        this.picture = picture;
        // Apply default scaling
        SizeF2 size = picture.getSize().cloneSize();
        size.setWidth(size.getWidth() / DEFAULT_SCALE / DEFAULT_SPAN);
        size.setHeight(size.getHeight() / DEFAULT_SCALE / DEFAULT_SPAN);
        // Bounds take a copy of the picture's location and scaled size, so later changes to the
        // picture do not move this element.
        bounds = new RectangleF2(picture.getLocation().clonePoint(), size.cloneSize());
    }
    
    /// <summary>
    /// Initializes a new instance of the <see cref="PictureElement"/> class.
    /// </summary>
    /// <param name="picture">The picture.</param>
    /// <param name="index">The index of an image.</param>
    public PictureElement(ImageSource picture, int index)
    {
        this(picture);
        this.index = index;
    }

    /// <summary>
    /// Gets the bounds alignment anchor point
    /// of the current <see cref="LayoutElement"/>.
    /// </summary>
    /// <returns>Anchor point coordinates.</returns>
    @Override
    public PointF2 getLocation()
    {
        return bounds.getLocation();
    }

    /// <summary>
    /// Sets the bounds alignment anchor point
    /// of the current <see cref="LayoutElement"/>.
    /// </summary>
    /// <param name="value"></param>
    @Override
    public void setLocation(PointF2 value)
    {
        // Only the bounds move; render still places the image at the picture's own location, not
        // at this value.
        bounds.setLocation(value.clonePoint());
    }

    /// <summary>
    /// Gets the bounds of the current <see cref="LayoutElement"/>.
    /// </summary>
    /// <returns></returns>
    @Override
    public RectangleF2 getBounds()
    {
        // Returns the live bounds object, so a caller that changes it changes this element.
        return bounds;
    }

    /// <summary>
    /// Gets the text for the current <see cref="LayoutElement"/>.
    /// </summary>
    /// <returns></returns>
    @Override
    public String getText()
    {
        return "";
    }

    @Override
    public void printTags()
    {
        System.out.println("<Picture>");
        System.out.println("</Picture>");
    }

    /// <summary>
    /// Gets the width of the current <see cref="LayoutElement"/>.
    /// </summary>
    /// <returns></returns>
    @Override
    public float getWidth()
    {
        // Width, baseline and weight are all zero, so a picture adds nothing to line width or
        // weight sums.
        return 0.0f;
    }

    /// <summary>
    /// Gets the center point of the bounding rectangle of the current <see cref="LayoutElement"/>.
    /// </summary>
    /// <returns>The center point of the bounding rectangle.</returns>
    @Override
    public PointF2 getCenter()
    {
        // Center is offset plus half the extent; a 10 by 4 box at (2, 3) gives (7, 5).
        return new PointF2(getBounds().getWidth() / 2 + getBounds().getX(), getBounds().getHeight() / 2 + getBounds().getY());
    }

    /// <summary>
    /// Gets the baseline for the current <see cref="LayoutElement"/>.
    /// </summary>
    /// <returns>Baseline.</returns>
    @Override
    public float getBaseline()
    {
        return 0.0f;
    }

    /// <summary>
    /// Gets the number of direct child elements of this element.
    /// </summary>
    /// <returns></returns>
    @Override
    public int getChildCount()
    {
        return 0;
    }

    /// <summary>
    /// Gets the label for the current <see cref="LayoutElement"/>.
    /// </summary>
    /// <returns></returns>
    @Override
    public String getLabel()
    {
        return "";
    }

    /// <summary>
    /// Gets the scale of the current <see cref="LayoutElement"/>.
    /// </summary>
    /// <returns></returns>
    @Override
    public float getScale()
    {
        return 1.0f;
    }

    /// <summary>
    /// Gets cursor enumerator.
    /// </summary>
    /// <returns>LayoutCursor enumerator.</returns>
    public ElementEnumerator<LayoutCursor> getEnumerator()
    {
        // A picture has no children to enumerate, so every enumeration entry point throws.
        throw new ArgumentException2("Enumeration is not supported.");
    }
    
    @Override
    public boolean hasNext() { throw new ArgumentException2("Enumeration is not supported."); }
    
    @Override
    public void reset() { throw new ArgumentException2("Enumeration is not supported."); }

    /// <summary>
    /// Adds to the page.
    /// </summary>
    /// <param name="page">The page.</param>
    @Override
    public void render(Page2 page)
    {
        // Apply default scaling
        SizeF2 size = picture.getSize().cloneSize();
        size.setWidth(size.getWidth() / DEFAULT_SCALE / DEFAULT_SPAN);
        size.setHeight(size.getHeight() / DEFAULT_SCALE / DEFAULT_SPAN);
        // A new image source is built from the picture's location rather than the bounds, so a
        // moved element still renders at its source position.
        ImageSource image = new ImageSource(picture.getLocation().clonePoint(), size.cloneSize(), picture.getData());
        page.addImage(image);
    }

    /// <summary>
    /// Returns true if the current <see cref="LayoutElement"/> consists of other <see cref="LayoutElement"/> objects.
    /// </summary>
    /// <returns></returns>
    @Override
    public boolean isComposite()
    {
        return false;
    }

    /// <summary>
    /// Enumerator for an iteration through all the <see cref="LayoutElement"/> tree nodes.
    /// </summary>
    /// <returns>The first <see cref="LayoutCursor"/> instance of the <see cref="LayoutElement"/> tree nodes.</returns>
    @Override
    public LayoutCursor getFirstCursor()
    {
        throw new ArgumentException2("Enumeration is not supported.");
    }

    public byte[] getImageData() { return picture.getData(); }

    /// <summary>
    /// Gets the weight of the current <see cref="LayoutElement"/>.
    /// </summary>
    /// <returns></returns>
    @Override
    public float getWeight()
    {
        return 0.0f;
    }

    /// <summary>
    /// Gets whether current <see cref="LayoutElement"/> can be split onto several <see cref="LayoutElement"/> objects.
    /// </summary>
    /// <returns></returns>
    @Override
    public boolean isSplittable()
    {
        return false;
    }

    /// <summary>
    /// Gets a value indicating whether the <see cref="PictureElement"/> is hidden.
    /// </summary>
    /// <value>
    ///   <c>true</c> if the <see cref="PictureElement"/> is hidden; otherwise, <c>false</c>.
    /// </value>
    public boolean isHidden(){ return hidden; }
    public void setHidden(boolean value){ hidden = value; }

    /// <summary>
    /// Gets the index of the picture.
    /// </summary>
    /// <value>
    /// The index.
    /// </value>
    public int getIndex() { return index; }

	/**
	 * After disposal the picture is null, so render, getImageData and the constructors' size reads
	 * would fail on this element.
	 */
	public void dispose() 
    {
        if (picture != null)
        	picture.dispose();
        picture = null;
    }

	@Override
	public Object next() {
		
		// Always throws, because getFirstCursor does.
		return this.getFirstCursor();
	}
}
