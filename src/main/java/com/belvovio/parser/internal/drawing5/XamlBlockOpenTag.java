/*
 * Produces the opening tag text for a XAML block that places a shape. The constructor checks its
 * arguments, then applyShape scales the shape's position and size through MarginCalculator and
 * copies its rotation. toString fills the caller's tag template with a Margin attribute and, when
 * rotation is nonzero, a Rotation attribute. Every setter is private, so the values are fixed once
 * construction ends.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.dotnet.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.dotnet.System.MathHelper;
import com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper;
import com.belvovio.parser.internal.drawing5.internal.globalization.CultureInfo;

/// 
/// Represents open tag to personalize the BlockUIContainer element parameters.        
/// 
class XamlBlockOpenTag implements IXamlElement {
	private float marginLeft;

	///
	/// Width position.
	///
	public final float getMarginLeft() {
		return this.marginLeft;
	}

	private void setMarginLeft(float value) {
		this.marginLeft = value;
	}

	private float marginTop;

	///
	/// Height position.
	///
	public final float getMarginTop() {
		return this.marginTop;
	}

	private void setMarginTop(float value) {
		this.marginTop = value;
	}

	private float width;

	///
	/// Width.
	///
	public final float getWidth() {
		return this.width;
	}

	private void setWidth(float value) {
		this.width = value;
	}

	private float height;

	///
	/// Height.
	///
	public final float getHeight() {
		return this.height;
	}

	private void setHeight(float value) {
		this.height = value;
	}

	private float rotation;

	///
	/// Rotation.
	///
	public final float getRotation() {
		return this.rotation;
	}

	private void setRotation(float value) {
		this.rotation = value;
	}

	/**
	 * Read only by applyShape, which needs its render-settings resolution.
	 */
	private XamlOptions options;
	/**
	 * A format template whose {0} placeholder receives the generated attributes.
	 */
	private String blockOpenTag;

	/// 
	/// Build open tag.
	/// 
	/// <returns>The open tag.</returns>
	@Override
	public String toString() {
		return buildTag();
	}

	/// 
	/// Represents open tag to personalize the BlockUIContainer element parameters.  
	/// 
	/// <param name="shape">The graphic shape.</param>
	/// <param name="options">The export options.</param>
	/// <param name="blockOpenTag">Open tag.</param>
	public XamlBlockOpenTag(IShape shape, XamlOptions options, String blockOpenTag) {
		if (shape == null) {
			String exceptionMessage = StringHelper
					.format("In the '{0}' class was put a parameter '{1}' equal 'null'.",
							new Object[] { "XamarinBlockOpenTag", "shape" });
			throw new ExportException(exceptionMessage);
		}

		if (options == null) {
			String exceptionMessage = StringHelper
					.format("In the '{0}' class was put a parameter '{1}' equal 'null'.",
							new Object[] { "XamarinBlockOpenTag", "options" });
			throw new ExportException(exceptionMessage);
		}

		// An empty template is rejected as well as a null one, though the message wording is the
		// same as for null.
		if (StringHelper.isNullOrEmpty(blockOpenTag)) {
			String exceptionMessage = StringHelper
					.format("In the '{0}' class was put a parameter '{1}' equal 'null'.",
							new Object[] { "XamarinBlockOpenTag", "blockOpenTag" });
			throw new ExportException(exceptionMessage);
		}

		setMarginLeft(0);
		setMarginTop(0);
		setWidth(0);
		setHeight(0);
		setRotation(0);

		this.options = options;
		this.blockOpenTag = blockOpenTag;

		applyShape(shape);
	}

	private void applyShape(IShape shape) {
		// Each length goes through MarginCalculator.scaleLength with the render resolution and the
		// slide size's unit scale, then is rounded to two decimals: a scaled value of 12.3456 is
		// stored as 12.35.
		setMarginLeft(MarginCalculator.scaleLength(this.options,
				this.options.getRenderSettings().getResolution(),
				((SlideSize) shape.getPresentation().getSlideSize()).toInternalSize().getUnitScale(),
				shape.getX()));
		setMarginLeft((float) MathHelper.round((double) getMarginLeft(), 2));

		setMarginTop(MarginCalculator.scaleLength(this.options,
				this.options.getRenderSettings().getResolution(),
				((SlideSize) shape.getPresentation().getSlideSize()).toInternalSize().getUnitScale(),
				shape.getY()));
		setMarginTop((float) MathHelper.round((double) getMarginTop(), 2));

		setHeight(MarginCalculator
				.scaleLength(this.options, this.options.getRenderSettings().getResolution(),
						((SlideSize) shape.getPresentation().getSlideSize()).toInternalSize()
								.getUnitScale(),
						shape.getHeight()));
		setHeight((float) MathHelper.round((double) getHeight(), 2));

		setWidth(MarginCalculator.scaleLength(this.options,
				this.options.getRenderSettings().getResolution(),
				((SlideSize) shape.getPresentation().getSlideSize()).toInternalSize().getUnitScale(),
				shape.getWidth()));
		setWidth((float) MathHelper.round((double) getWidth(), 2));

		// Rotation is copied as it is, with no scaling or rounding.
		setRotation(shape.getRotation());
	}

	private String buildTag() {
		String marginAttribute = marginAttribute();
		String rotationAttribute = rotationAttribute();
		String attributes = StringHelper.format("{0}{1}",
				new Object[] { marginAttribute, rotationAttribute });

		// With a template such as <BlockUIContainer{0}>, a left margin of 10.5, a top margin of
		// 20.25 and zero rotation give <BlockUIContainer Margin="10.5, 20.25">.
		return StringHelper.format(this.blockOpenTag, new Object[] { attributes });
	}

	private String marginAttribute() {
		// The invariant culture keeps the decimal separator independent of the default locale, so
		// the comma here only separates left from top.
		return StringHelper.format(" Margin=\"{0}, {1}\"", new Object[] {
				FloatHelper.toString(getMarginLeft(),
						CultureInfo.getInvariantCulture()),
				FloatHelper.toString(getMarginTop(),
						CultureInfo.getInvariantCulture()) });
	}

	private String rotationAttribute() {
		// Zero rotation leaves the attribute out entirely rather than writing a zero value.
		return getRotation() != 0
				? StringHelper.format(" Rotation=\"{0}\"",
						new Object[] {
								FloatHelper.toString(getRotation(),
										CultureInfo.getInvariantCulture()) })
				: StringHelper.EMPTY;
	}

}
