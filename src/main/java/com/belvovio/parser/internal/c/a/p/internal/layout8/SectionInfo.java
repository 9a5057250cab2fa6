/*
 * Holds the layout values of a page section (four margins, column count and spacing, a continuity
 * flag, a last-section flag, width and height). It exposes them both as Java members and by string
 * name through the ObjectBase member-access overrides. Margins have two write paths: lowercase
 * names and the public fields assign directly, while capitalised names, set_ invocations and the
 * setMargin methods only lower a margin, keeping the minimum of its current and new value. The
 * no-argument constructor seeds defaults from defaultMargin, whereas the Context constructor
 * leaves every field at zero or false, so on such an instance the lowering setters keep 0.0 for
 * any non-negative value. copy and isEqualTo read margins through the getters and cover only
 * column count, margins and size.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout8;

import com.belvovio.parser.internal.vendor.engine.document.internal.collections.ItemList;
import com.belvovio.parser.internal.vendor.engine.document.internal.runtime.Context;
import com.belvovio.parser.internal.vendor.engine.document.internal.runtime.Convert2;
import com.belvovio.parser.internal.vendor.engine.document.internal.runtime.DynamicMember;
import com.belvovio.parser.internal.vendor.engine.document.internal.runtime.ObjectBase;

/** 
 The SectionInfo stores section properties: margins, columns and size. The margin setters keep the smaller of the current and the given value.
*/
public class SectionInfo extends ObjectBase
{
	/**
	 * Read each time initialize runs, so changing it affects only instances built afterwards; with
	 * 72, a new instance gets 72 for top, left and right and 24.0 for bottom.
	 */
	public static int defaultMargin = 72;

	/** 
	 Sets up default initial values.
	*/
	protected static void initialize(SectionInfo info)
	{
		// Width and height are not set here, so they stay at 0.0 until assigned.
		info.marginTop = defaultMargin;
		info.marginLeft = defaultMargin;
		info.marginRight = defaultMargin;
		info.isContinuous = false;
		// The cast makes this floating-point division, so 72 gives 24.0, and a default of 100
		// would give 33.33… rather than the integer 33.
		info.marginBottom = (double)defaultMargin / 3;
		info.isLastSection = false;
		info.columnCount = 1;
		// The column gap is fixed at 36 and does not follow defaultMargin.
		info.spaceBetweenColumns = 36;
	}

	/** 
	 Resulted top margin of the section
	*/
	public double marginTop;
	/** 
	 Resulted bottom margin of the section
	*/
	public double marginBottom;
	/** 
	 Resulted left margin of the section
	*/
	public double marginLeft;
	/** 
	 Resulted right margin of the section
	*/
	public double marginRight;
	/** 
	 The space between columns
	*/
	public double spaceBetweenColumns;
	/** 
	 Indicates the section is continuous
	*/
	public boolean isContinuous;
	/** 
	 Indicates the section is the last
	*/
	public boolean isLastSection;
	/** 
	 Number of columns in section
	*/
	public double columnCount;
	/** 
	 Section width
	*/
	public double width;
	/** 
	 Section height
	*/
	public double height;

	/** 
	 Creates an instance without default values.
	*/
	public SectionInfo(Context rtContext)
	{
	}
	
	/** 
	 Default constructor. 
	*/

	public SectionInfo()
	{
		// Defaults must be in place before any setMargin call, because those setters take the
		// minimum with the current value; without this the margins would start at 0.0 and could
		// only move to negative values.
		this.initialize(this) ;
	}


	/** 
	 Checks whether the column count, margins and size equal those of the given section.
	 
	 @return True if the specified object is equal to this object; otherwise, false.
	*/
	public boolean isEqualTo(SectionInfo sectionInfo)
	{
		// Exact == comparison on doubles, so a NaN in any compared field makes the result false
		// even against the same instance; spaceBetweenColumns, isContinuous and isLastSection are
		// not compared, and a null argument throws NullPointerException.
		return this.columnCount == sectionInfo.columnCount &&
			this.getMarginTop() == sectionInfo.getMarginTop() &&
			this.getMarginBottom() == sectionInfo.getMarginBottom() &&
			this.getMarginLeft() == sectionInfo.getMarginLeft() &&
			this.getMarginRight() == sectionInfo.getMarginRight() &&
			this.width == sectionInfo.width &&
			this.height == sectionInfo.height;
	}

	/** 
	 Copies the column count, margins and size.
	 
	 @return Copy of the object.
	*/
	public SectionInfo copy()
	{
		// The clone starts from the defaults, and the setMargin calls below keep the smaller of
		// default and source, so copied margins are capped at the defaults: with defaultMargin 72,
		// a source top of 100 copies as 72 and a source bottom of 30 copies as 24.0.
		// spaceBetweenColumns and the two flags keep their defaults of 36, false and false.
		SectionInfo cloneSectionInfo = new SectionInfo();
		cloneSectionInfo.columnCount = this.columnCount;
		cloneSectionInfo.setMarginTop(this.getMarginTop());
		cloneSectionInfo.setMarginBottom(this.getMarginBottom());
		cloneSectionInfo.setMarginLeft(this.getMarginLeft());
		cloneSectionInfo.setMarginRight(this.getMarginRight());
		cloneSectionInfo.width = this.width;
		cloneSectionInfo.height = this.height;

		return cloneSectionInfo;
	}

	/** 
	 Gets the top margin.
	 
	 @return The resulted top margin.
	*/
	public double getMarginTop()
	{
		return this.marginTop;
	}

	/** 
	 Gets the bottom margin.
	 
	 @return The resulted bottom margin.
	*/
	public double getMarginBottom()
	{
		return this.marginBottom;
	}

	/** 
	 Gets the right margin.
	 
	 @return The resulted right margin.
	*/
	public double getMarginRight()
	{
		return this.marginRight;
	}

	/** 
	 Gets the left margin.
	 
	 @return The resulted left margin.
	*/
	public double getMarginLeft()
	{
		return this.marginLeft;
	}

	/** 
	 Keeps the smaller of the current top margin and the given value.
	*/
	public double setMarginTop(double value)
	{
		// Lowering only: with marginTop at 72, setMarginTop(50) stores and returns 50, while
		// setMarginTop(90) leaves and returns 72.
		this.marginTop = Math.min(this.marginTop, value);
		return this.marginTop;
	}

	/** 
	 Keeps the smaller of the current bottom margin and the given value.
	*/
	public double setMarginBottom(double value)
	{
		this.marginBottom = Math.min(this.marginBottom, value);
		return this.marginBottom;
	}

	/** 
	 Keeps the smaller of the current right margin and the given value.
	*/
	public double setMarginRight(double value)
	{
		this.marginRight = Math.min(this.marginRight, value);
		return this.marginRight;
	}

	/** 
	 Keeps the smaller of the current left margin and the given value.
	*/
	public double setMarginLeft(double value)
	{
		this.marginLeft = Math.min(this.marginLeft, value);
		return this.marginLeft;
	}

	/**
	 * Lowercase names write the field directly and return the stored value. Capitalised margin
	 * names go through the lowering setters but return the requested value, so "MarginTop" with 90
	 * on a top of 72 returns 90 while the field stays 72. Names not handled here, including the
	 * boolean flags, and a null name go to the base class.
	 */
	@Override
	public double setDoubleMember(String name,double value, boolean throwOnError)
	{
		if (name != null)
			switch (name)
			{
				case "marginTop":
				{
					this.marginTop = value;
					return this.marginTop;
				}
				case "marginBottom":
				{
					this.marginBottom = value;
					return this.marginBottom;
				}
				case "marginRight":
				{
					this.marginRight = value;
					return this.marginRight;
				}
				case "marginLeft":
				{
					this.marginLeft = value;
					return this.marginLeft;
				}
				case "MarginTop":
				{
					this.setMarginTop(value);
					return value;
				}
				case "MarginBottom":
				{
					this.setMarginBottom(value);
					return value;
				}
				case "MarginRight":
				{
					this.setMarginRight(value);
					return value;
				}
				case "MarginLeft":
				{
					this.setMarginLeft(value);
					return value;
				}
				case "SpaceBetweenColumns":
				{
					this.spaceBetweenColumns = value;
					return value;
				}
				case "Width":
				{
					this.width = value;
					return value;
				}
				case "Height":
				{
					this.height = value;
					return value;
				}
				case "ColumnCount":
				{
					this.columnCount = value;
					return value;
				}
			}
		return super.setDoubleMember(name, value, throwOnError);
	}

	@Override
	public Object setMember(String name,Object value, boolean throwOnError)
	{
		if (name != null)
			switch (name)
			{
				case "marginTop":
				{
					this.marginTop = Convert2.toDouble(value);
					return value;
				}
				case "marginBottom":
				{
					this.marginBottom = Convert2.toDouble(value);
					return value;
				}
				case "marginRight":
				{
					this.marginRight = Convert2.toDouble(value);
					return value;
				}
				case "marginLeft":
				{
					this.marginLeft = Convert2.toDouble(value);
					return value;
				}
				case "MarginTop":
				{
					this.setMarginTop(Convert2.toDouble(value));
					return value;
				}
				case "MarginBottom":
				{
					this.setMarginBottom(Convert2.toDouble(value));
					return value;
				}
				case "MarginRight":
				{
					this.setMarginRight(Convert2.toDouble(value));
					return value;
				}
				case "MarginLeft":
				{
					this.setMarginLeft(Convert2.toDouble(value));
					return value;
				}
				case "SpaceBetweenColumns":
				{
					this.spaceBetweenColumns = Convert2.toDouble(value);
					return value;
				}
				case "Width":
				{
					this.width = Convert2.toDouble(value);
					return value;
				}
				case "Height":
				{
					this.height = Convert2.toDouble(value);
					return value;
				}
				case "IsContinuous":
				{
					// The cast requires a Boolean, so a value of any other type throws
					// ClassCastException before conversion.
					this.isContinuous = Convert2.toBoolean((Boolean)value);
					return value;
				}
				case "IsLastSection":
				{
					this.isLastSection = Convert2.toBoolean((Boolean)value);
					return value;
				}
				case "ColumnCount":
				{
					this.columnCount = Convert2.toDouble(value);
					return value;
				}
			}
		return super.setMember(name, value, throwOnError);
	}

	/**
	 * Field values come back boxed. The get_ and set_ margin names and the two method names yield
	 * a DynamicMember bound to this instance and that name; invokeMember also handles those names.
	 */
	@Override
	public Object getMember(String name,boolean getOnly, boolean setOnly, boolean throwOnError)
	{
		if (name != null)
			switch (name)
			{
				case "marginTop":
				{
					return this.marginTop;
				}
				case "MarginTop":
				{
					return this.getMarginTop();
				}
				case "get_MarginTop":
				{
					return new DynamicMember(this, "get_MarginTop");
				}
				case "set_MarginTop":
				{
					return new DynamicMember(this, "set_MarginTop");
				}
				case "marginBottom":
				{
					return this.marginBottom;
				}
				case "MarginBottom":
				{
					return this.getMarginBottom();
				}
				case "get_MarginBottom":
				{
					return new DynamicMember(this, "get_MarginBottom");
				}
				case "set_MarginBottom":
				{
					return new DynamicMember(this, "set_MarginBottom");
				}
				case "marginRight":
				{
					return this.marginRight;
				}
				case "MarginRight":
				{
					return this.getMarginRight();
				}
				case "get_MarginRight":
				{
					return new DynamicMember(this, "get_MarginRight");
				}
				case "set_MarginRight":
				{
					return new DynamicMember(this, "set_MarginRight");
				}
				case "marginLeft":
				{
					return this.marginLeft;
				}
				case "MarginLeft":
				{
					return this.getMarginLeft();
				}
				case "get_MarginLeft":
				{
					return new DynamicMember(this, "get_MarginLeft");
				}
				case "set_MarginLeft":
				{
					return new DynamicMember(this, "set_MarginLeft");
				}
				case "SpaceBetweenColumns":
				{
					return this.spaceBetweenColumns;
				}
				case "IsContinuous":
				{
					return this.isContinuous;
				}
				case "IsLastSection":
				{
					return this.isLastSection;
				}
				case "Width":
				{
					return this.width;
				}
				case "Height":
				{
					return this.height;
				}
				case "ColumnCount":
				{
					return this.columnCount;
				}
				case "isEqualSectionInfo":
				{
					return new DynamicMember(this, "isEqualSectionInfo");
				}
				case "getSectionInfo":
				{
					return new DynamicMember(this, "getSectionInfo");
				}
			}
		return super.getMember(name, getOnly, setOnly, throwOnError);
	}

	/**
	 * Numeric-only counterpart of getMember; the boolean flags and the DynamicMember names are not
	 * handled here and go to the base class.
	 */
	@Override
	public double getDoubleMember(String name,boolean getOnly, boolean throwOnError)
	{
		if (name != null)
			switch (name)
			{
				case "marginTop":
				{
					return this.marginTop;
				}
				case "MarginTop":
				{
					return this.getMarginTop();
				}
				case "marginBottom":
				{
					return this.marginBottom;
				}
				case "MarginBottom":
				{
					return this.getMarginBottom();
				}
				case "marginRight":
				{
					return this.marginRight;
				}
				case "MarginRight":
				{
					return this.getMarginRight();
				}
				case "marginLeft":
				{
					return this.marginLeft;
				}
				case "MarginLeft":
				{
					return this.getMarginLeft();
				}
				case "SpaceBetweenColumns":
				{
					return this.spaceBetweenColumns;
				}
				case "Width":
				{
					return this.width;
				}
				case "Height":
				{
					return this.height;
				}
				case "ColumnCount":
				{
					return this.columnCount;
				}
			}
		return super.getDoubleMember(name, getOnly, throwOnError);
	}

	/**
	 * The set_ cases return the margin after lowering, unlike the capitalised names in
	 * setDoubleMember and setMember, which return the input. Cases that read args[0] need at least
	 * one argument or throw ArrayIndexOutOfBoundsException, and isEqualSectionInfo throws
	 * ClassCastException unless that argument is a SectionInfo.
	 */
	@Override
	public Object invokeMember(String name,Object[] args)
	{
		if (name != null)
			switch (name)
			{
				case "set_MarginTop":
				{
					return this.setMarginTop(Convert2.toDouble(args[0]));
				}
				case "set_MarginBottom":
				{
					return this.setMarginBottom(Convert2.toDouble(args[0]));
				}
				case "set_MarginRight":
				{
					return this.setMarginRight(Convert2.toDouble(args[0]));
				}
				case "set_MarginLeft":
				{
					return this.setMarginLeft(Convert2.toDouble(args[0]));
				}
				case "get_MarginTop":
				{
					return this.getMarginTop();
				}
				case "get_MarginBottom":
				{
					return this.getMarginBottom();
				}
				case "get_MarginRight":
				{
					return this.getMarginRight();
				}
				case "get_MarginLeft":
				{
					return this.getMarginLeft();
				}
				case "isEqualSectionInfo":
				{
					return this.isEqualTo((SectionInfo)args[0]);
				}
				case "getSectionInfo":
				{
					// Returns a new instance whose margins are capped at the defaults, as
					// described for copy.
					return this.copy();
				}
			}
		return super.invokeMember(name, args);
	}

	/**
	 * Lists the property names this class reads and writes, then appends the base class names; the
	 * get_ and set_ names and the two method names that getMember and invokeMember accept are not
	 * listed.
	 */
	@Override
	public void collectMemberNames(ItemList<String> result)
	{
		result.add("marginRight");
		result.add("marginLeft");
		result.add("marginBottom");
		result.add("marginTop");
		result.add("SpaceBetweenColumns");
		result.add("MarginRight");
		result.add("MarginLeft");
		result.add("MarginBottom");
		result.add("MarginTop");
		result.add("IsContinuous");
		result.add("IsLastSection");
		result.add("Height");
		result.add("Width");
		result.add("ColumnCount");
		super.collectMemberNames(result);
	}
}
