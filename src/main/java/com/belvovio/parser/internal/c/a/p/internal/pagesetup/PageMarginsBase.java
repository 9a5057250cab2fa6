/*
 * Gathers margin values per page selector ("first", "left", "right") into three `Margins` sets and
 * writes them into the page setup of the shared `options`. `applyPageValue` turns each value into
 * a length, measuring percentages against a page's size, and marks the matching set enabled.
 * Later, a subclass's `applyMarginsOption` or `overrideMarginsOption` checks those enabled flags.
 * `applyMargins` fills only sides that are still auto, while `overrideMargins` overwrites any side
 * with a value. So all values must be applied before either option method runs.
 */
package com.belvovio.parser.internal.c.a.p.internal.pagesetup;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.Length;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.LengthOrAuto;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.Margin;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.Page;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.Unit;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.UnitType;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.RenderingOptions;
import com.belvovio.parser.internal.c.a.p.internal.styles.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.helpers.AttributeNames;

public abstract class PageMarginsBase
{
	/**
	 * Selector index 0, 1 or 2 picks the first, left or right margin set in `applyPageValue`.
	 */
	private static final AttributeNames pageKeys = new AttributeNames("first", "left", "right");

	private Margins firstMargins;
	private Margins leftMargins;
	private Margins rightMargins;
	protected RenderingOptions options;

	protected PageMarginsBase(RenderingOptions options)
	{
		this.options = options;
		setFirstMargins(new Margins());
		setLeftMargins(new Margins());
		setRightMargins(new Margins());
	}

	public Margins getFirstMargins()
	{
		return firstMargins;
	}

	private void setFirstMargins(Margins firstMargins)
	{
		this.firstMargins = firstMargins;
	}

	public Margins getLeftMargins()
	{
		return leftMargins;
	}

	private void setLeftMargins(Margins leftMargins)
	{
		this.leftMargins = leftMargins;
	}

	public Margins getRightMargins()
	{
		return rightMargins;
	}

	private void setRightMargins(Margins rightMargins)
	{
		this.rightMargins = rightMargins;
	}

	public abstract RenderingOptions applyMarginsOption();

	public abstract RenderingOptions overrideMarginsOption();

	protected abstract Page getRightPage2();

	protected abstract Page getLeftPage2();

	public void applyPageValue(PropertyId key, CSSPrimitiveValue value, String param)
	{
		// A selector not in the list matches no case, so the value is dropped.
		switch (pageKeys.indexOf(param))
		{
			case 0:
				Page firstPage = options.getPageSetup().getFirstPage();
				// Without a first page in the setup, percentages for the first selector are
				// measured against the subclass's right page.
				if (firstPage == null)
				{
					firstPage = getRightPage2();
				}

				applyValueToMargins(key, value, getFirstMargins(), firstPage);
				break;
			case 1:
				applyValueToMargins(key, value, getLeftMargins(), getLeftPage2());
				break;
			case 2:
				applyValueToMargins(key, value, getRightMargins(), getRightPage2());
				break;
		}
	}

	private void applyValueToMargins(PropertyId key, CSSPrimitiveValue value, Margins margins, Page page)
	{
		// The set is enabled before the key is checked, so a key matching none of the four cases
		// still enables it with no side changed.
		margins.setEnabled(true);
		switch (key.getValue())
		{
			case 162:
				margins.setTop(toLength(value, page, false));
				break;
			case 163:
				margins.setBottom(toLength(value, page, false));
				break;
			case 161:
				margins.setRight(toLength(value, page, true));
				break;
			case 164:
				margins.setLeft(toLength(value, page, true));
				break;
		}
	}

	/**
	 * A percentage is scaled by a page side in points, and `horizontal` picks which side. For
	 * example, 10% of a 600 pt side gives 60 pt. Other types are converted by their unit.
	 */
	private Length toLength(CSSPrimitiveValue value, Page page, boolean horizontal)
	{
		// 2 is the percentage primitive type
		if (value.getPrimitiveType() == 2)
		{
			float fraction = value.getFloatValue(2) / 100F;
			return Unit.fromPoints(fraction * (
					horizontal ? page.getSize().getHeight().getValue(UnitType.PT) : page.getSize().getWidth().getValue(UnitType.PT)
					));
		}

		return toLengthByUnit(value);
	}

	private Length toLengthByUnit(CSSPrimitiveValue value)
	{
		float fval = value.getFloatValue(value.getPrimitiveType());
		switch (value.getPrimitiveType())
		{
			case 9:
				return Unit.fromPoints(fval);
			case 6:
				return Unit.fromCentimeters(fval);
			case 7:
				return Unit.fromMillimeters(fval);
			case 8:
				return Unit.fromInches(fval);
			case 5:
			// Any primitive type not listed above is read as pixels.
			default:
				return Unit.fromPixels(fval);
		}
	}

	/**
	 * Mutates `lm` in place and returns it. Its left side is filled from the set's top, top from
	 * left, right from bottom and bottom from right. A side is written only when it is still auto
	 * and the set has a value for it.
	 */
	protected Margin applyMargins(Margin lm, Margins rm)
	{
		lm.setLeft(mergeLength(lm.getLeft(), rm.getTop()));
		lm.setTop(mergeLength(lm.getTop(), rm.getLeft()));
		lm.setRight(mergeLength(lm.getRight(), rm.getBottom()));
		lm.setBottom(mergeLength(lm.getBottom(), rm.getRight()));
		return lm;
	}

	/**
	 * For example, an auto side with `other` at 20 pt becomes 20 pt, while a side already at 10 pt
	 * stays 10 pt. A null `other` always keeps `len`.
	 */
	protected LengthOrAuto mergeLength(LengthOrAuto len, Length other)
	{
		if (other != null && len.isAuto())
		{
			return LengthOrAuto.to_LengthOrAuto(other);
		}

		return len;
	}

	/**
	 * Compares left and right sets side by side. Subclasses use the result to decide between one
	 * shared page and a separate left and right pair.
	 */
	protected boolean hasSameMargins()
	{
		return Length.op_Equality(getLeftMargins().getRight(), getRightMargins().getRight()) &&
				Length.op_Equality(getLeftMargins().getLeft(), getRightMargins().getLeft()) &&
				Length.op_Equality(getLeftMargins().getTop(), getRightMargins().getTop()) &&
				Length.op_Equality(getLeftMargins().getBottom(), getRightMargins().getBottom());
	}

	/**
	 * Uses the same side pairing as `applyMargins` but overwrites regardless of auto, through
	 * `setLength` on the existing objects. Null sides keep the page's current value.
	 */
	protected Margin overrideMargins(Margin lm, Margins rm)
	{
		if (rm.getTop() != null)
		{
			lm.getLeft().setLength(rm.getTop());
		}
		if (rm.getBottom() != null)
		{
			lm.getRight().setLength(rm.getBottom());
		}
		if (rm.getLeft() != null)
		{
			lm.getTop().setLength(rm.getLeft());
		}
		if (rm.getRight() != null)
		{
			lm.getBottom().setLength(rm.getRight());
		}
		return lm;
	}

	/**
	 * Only touches a first page that already exists. Both paths return the same `options` object.
	 */
	protected RenderingOptions applyToFirstPage()
	{
		if (options.getPageSetup().getFirstPage() != null && getFirstMargins().isEnabled())
		{
			applyMargins(options.getPageSetup().getFirstPage().getMargin(), getFirstMargins());
			return options;
		}

		return options;
	}

	protected RenderingOptions ensureFirstPage()
	{
		// Nothing happens unless a first-selector value was applied.
		if (getFirstMargins().isEnabled())
		{
			if (options.getPageSetup().getFirstPage() == null)
			{
				// The base page is the any-page, or the right page when there is no any-page.
				Page page = options.getPageSetup().getAnyPage();
				if (page == null)
				{
					page = options.getPageSetup().getRightPage();
				}

				Page basePage = page;
				// A side of the first margins is compared with the base page side it would
				// overwrite. A new first page is created only if at least one side differs, so
				// equal values create no first page.
				if (Length.op_Inequality(getFirstMargins().getBottom(), basePage.getMargin().getRight().getLength()) ||
						Length.op_Inequality(getFirstMargins().getTop(), basePage.getMargin().getLeft().getLength()) ||
						Length.op_Inequality(getFirstMargins().getLeft(), basePage.getMargin().getTop().getLength()) ||
						Length.op_Inequality(getFirstMargins().getRight(), basePage.getMargin().getBottom().getLength()))
				{
					// The base page's margin and size are deep-cloned, so the base page itself is
					// left unchanged.
					Margin margin = overrideMargins(basePage.getMargin().deepClone(), getFirstMargins());

					options.getPageSetup().setFirstPage(
							new Page(
									basePage.getSize().deepClone(),
									margin));
				}
			}
			else
			{
				overrideMargins(options.getPageSetup().getFirstPage().getMargin(), getFirstMargins());
			}
		}

		return options;
	}
}
