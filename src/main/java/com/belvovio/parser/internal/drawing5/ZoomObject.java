package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.Guid;

/**
 * 
 * Zoom object represent as zoom in / out transition but by the specific slide object.
 * 
 */
public class ZoomObject extends GraphicalObject implements IZoomObject
{
	private ISlide targetSlide;
	private boolean showBackground;
	private int imageKind;

	private Guid frame = new Guid();

	final Guid getFrame()
	{
		return this.frame.copy();
	}

	final void setFrame(Guid value)
	{
		this.frame = value.copy();
	}

	private long sourceId;

	final long getSourceId()
	{
		return this.sourceId;
	}

	final void setSourceId(long value)
	{
		this.sourceId = value;
	}

	private long targetId;

	final long getTargetId()
	{
		return this.targetId;
	}

	final void setTargetId(long value)
	{
		this.targetId = value;
	}

	/**
	 * Gets the type of the image that will represent zoom object (thumbnail or image).
	 * 
	 */
	@Override
	public final int getImageType()
	{
		return this.imageKind;
	}

	/**
	 * Sets the type of the image that will represent zoom object (thumbnail or image).
	 * 
	 */
	@Override
	public final void setImageType(int value)
	{
		// applySlideImage runs after imageKind holds the new value, and that new value
		// decides whether it returns early.
		boolean kindChanged = this.imageKind != value;
		this.imageKind = value;

		if (kindChanged)
		{
			this.applySlideImage(this.targetSlide);
		}
	}

	private boolean returnToParent;

	/**
	 * Gets a value indicating whether we need to return transition to parent slide after ending of the final transition (zoom out).
	 * 
	 */
	@Override
	public final boolean getReturnToParent()
	{
		return this.returnToParent;
	}

	/**
	 * Sets a value indicating whether we need to return transition to parent slide after ending of the final transition (zoom out).
	 * 
	 */
	@Override
	public final void setReturnToParent(boolean value)
	{
		this.returnToParent = value;
	}

	/**
	 * Gets a slide.
	 * 
	 */
	ISlide getTargetSlide()
	{
		return this.targetSlide;
	}

	/**
	 * Sets a slide.
	 * 
	 */
	void setTargetSlide(ISlide value)
	{
		// The slide is compared by reference before assigning. The ids are rewritten on every
		// call, and value must be a non-null Slide.
		boolean slideChanged = this.targetSlide != value;
		this.targetSlide = value;
		this.setTargetId(this.targetSlide.getSlideId());
		this.setSourceId(((Slide)this.targetSlide).getInternalId());

		if (slideChanged)
		{
			this.applySlideImage(this.targetSlide);
		}
	}

	/**
	 * Gets a value indicating whether this instance is background shown.
	 * 
	 */
	@Override
	public final boolean getShowBackground()
	{
		return this.showBackground;
	}

	/**
	 * Sets a value indicating whether this instance is background shown.
	 * 
	 */
	@Override
	public final void setShowBackground(boolean value)
	{
		// The background setting affects the image only when it is rendered from the slide (kind
		// 1), so a change re-renders only then.
		boolean backgroundChanged = this.showBackground != value && this.getImageType() == 1;
		this.showBackground = value;

		if (backgroundChanged)
		{
			this.applySlideImage(this.targetSlide);
		}
	}

	/**
	 * Gets the image which represent zoom object.
	 * 
	 */
	@Override
	public final IPPImage getImage()
	{
		return this.getPictureFill().getPicture().getImage();
	}

	/**
	 * Sets the image which represent zoom object.
	 * 
	 */
	@Override
	public final void setImage(IPPImage value)
	{
		// An existing image object is kept, and replaceImage is called on it instead of swapping
		// the reference.
		if (this.getPictureFill().getPicture().getImage() != null)
		{
			this.getPictureFill().getPicture().getImage().replaceImage(value);
		}
		else
		{
			this.getPictureFill().getPicture().setImage(value);
		}

		// Kind 2 marks a caller-supplied image. applySlideImage returns early for it, so later
		// slide or background changes leave the image alone.
		this.setImageKind(2);
	}

	private float transitionDuration;

	/**
	 * Gets duration of transition to this object and vice-versa.
	 * 
	 */
	@Override
	public final float getTransitionDuration()
	{
		return this.transitionDuration;
	}

	/**
	 * Sets duration of transition to this object and vice-versa.
	 * 
	 */
	@Override
	public final void setTransitionDuration(float value)
	{
		this.transitionDuration = value;
	}

	/**
	 * Gets picture fill settings.
	 * 
	 */
	final PictureFillFormat getPictureFill()
	{
		return this.pictureFill;
	}

	private PictureFillFormat pictureFill;

	/**
	 * Sets picture fill settings.
	 * 
	 */
	private void setPictureFill(PictureFillFormat value)
	{
		this.pictureFill = value;
	}

	/**
	 * Initializes a new instance of the ZoomObject class.
	 * 
	 */
	ZoomObject(ParentContainer parent)
	{
		super(parent);
		this.setFrame(Guid.newGuid().copy());
		this.showBackground = true;
		this.imageKind = 1;
		this.setReturnToParent(false);
		this.setTransitionDuration(1);
		this.setPictureFill(new PictureFillFormat(this));
		this.getPictureFill().setPictureFillMode(1);
		lineFormat = new LineFormat(this);
		this.setPainter(new ZoomObjectPainter(this));
	}

	/**
	 * This does nothing for kind 2. Otherwise currentSlide must be a Slide, and it is rendered
	 * with the current background setting.
	 */
	final void applySlideImage(ISlide currentSlide)
	{
		if (this.getImageType() == 2)
		{
			return;
		}

		IPPImage slideImage = ((Slide)currentSlide).getImageRenderer().renderImage(this.showBackground);

		// The identity check keeps replaceImage from being called with the image it already holds.
		if (this.getPictureFill().getPicture().getImage() != null && this.getPictureFill().getPicture().getImage() != slideImage)
		{
			this.getPictureFill().getPicture().getImage().replaceImage(slideImage);
		}
		else
		{
			this.getPictureFill().getPicture().setImage(slideImage);
		}
	}

	final ISlide getSlide()
	{
		return this.targetSlide;
	}

	/**
	 * Unlike setTargetSlide, this sets only the field; the ids and the image are left as they are.
	 */
	final void assignSlide(ISlide value)
	{
		this.targetSlide = value;
	}

	final boolean getBackgroundShown()
	{
		return this.showBackground;
	}

	/**
	 * Unlike setShowBackground, this does not re-render the image.
	 */
	final void setBackgroundShown(boolean value)
	{
		this.showBackground = value;
	}

	final int getImageKind()
	{
		return this.imageKind;
	}

	final void setImageKind(int value)
	{
		this.imageKind = value;
	}
}
