/*
 * Holds the layout values of a floating shape: z-order, margins, size, wrap type, visibility,
 * resize flag, label and float side. parseStyle fills some of these from a CSS-like style string
 * through StyleParser and LengthParser. Both constructors set width, height and margins to
 * -100000, which stays in place until a setter or a style property overwrites it.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;
import com.belvovio.parser.internal.spreadsheet.chart.layout.system.base.io.RecordStream;
import com.belvovio.parser.internal.spreadsheet.chart.layout.system.base.StringHelper;
import com.belvovio.parser.internal.spreadsheet.chart.layout.system.collections.generic.AttributeNameSet;
import com.belvovio.parser.internal.spreadsheet.chart.layout.common.util.NumberFormatter;

// Layout values of a floating shape, parsed from a style attribute string.
class ShapeStyle 
{
	private RecordStream anchor;
	private String name;
	private String alt;
	private int marginLeft;
	private int marginTop;
	private int width;
	private int height;
	private int wrapType = 2;
	private boolean visible = true;
	private boolean resizable = true;
	private String label;
	
	boolean hidden;
	int zIndex;
	Shape shape;
	String floatSide;
	int msoHeight;
	
	ShapeStyle(Shape shape, int zIndex)
	{
		this.zIndex = zIndex;
		this.shape = shape;
		width = height = marginTop = marginLeft = -100000;
	}

	ShapeStyle()
	{
		zIndex = -1;
		width = height = marginTop = marginLeft = -100000;
	}
	
	public String getLabel()
	{
		return this.label;
	}
	
	public void setLabel(String value)
	{
		this.label = value;
	}

	public RecordStream getAnchor()
	{
		return anchor;
	}

	public void setAnchor(RecordStream value)
	{
		anchor = value;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String value)
	{
		name = value;
	}
	
	public String getAlt()
	{
		return alt;
	}

	public void setAlt(String value)
	{
		this.alt = value;
	}
	
	public int getMarginLeft()
	{
		return marginLeft;
	}

	public void setMarginLeft(int value)
	{
		marginLeft = value;
	}

	public int getMarginTop()
	{
		return marginTop;
	}

	public void setMarginTop(int value)
	{
		marginTop = value;
	}

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int value)
	{
		width = value;
	}

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int value)
	{
		height = value;
	}
	
	public int getWrapType()
	{
		return wrapType;
	}

	public void setWrapType(int value)
	{
		wrapType = value;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean value)
	{
		visible = value;
	}
	
	public boolean isResizable()
	{
		return resizable;		
	}
	
	public void setResizable(boolean value)
	{
		resizable = value;
	}

	void parseStyle(String style, int slideIndex)
	{
		// A null or empty style leaves every field as it is.
		if (StringHelper.isNullOrEmpty(style))
		   return;

		StyleParser parser = new StyleParser();
		parser.setText(style);
		
		// Each property name is lowercased and looked up by its position in STYLE_KEYS; any
		// position without a case below is ignored.
		for(StyleProperty item : (ArrayList<StyleProperty>) parser.parse())
		{
			switch (STYLE_KEYS.indexOf(item.getName().toLowerCase()))
			{
			case 0: 
				// z-index is taken only when the value passes the number check; otherwise the
				// previous zIndex stays.
				if(FiniteChecker.isNumber(item.getValue()))
				{
					zIndex = NumberFormatter.parseInt(item.getValue());
				}
				break; 
			case 1: 
				// Margins are stored whatever LengthParser returns, including zero or negative
				// lengths, and the cast to int truncates fractions.
				setMarginTop((int)LengthParser.parse(slideIndex, item.getValue(), -1));
				break; 
			case 2: 
				setMarginLeft((int)LengthParser.parse(slideIndex, item.getValue(), -1));
				break; 
			case 3: 
			{ 
				// Width and height ignore results of zero or below, so a failed or zero length
				// keeps the previous value, which is -100000 if it was never set.
				int width = (int)LengthParser.parse(slideIndex, item.getValue(), -1); 
				if (width > 0) 
					setWidth(width); 
			} 
			break; 
			case 4: 
			{ 
				int height = (int)LengthParser.parse(slideIndex, item.getValue(), -1); 
				if (height > 0) 
					setHeight(height); 
			} 
			break; 
			case 5: 
			{ 
				// mso-height also accepts zero and is written straight to the field, since it has
				// no setter.
				int msoHeight = (int)LengthParser.parse(slideIndex, item.getValue(), -1); 
				if (msoHeight >= 0) 
					this.msoHeight = msoHeight; 
			} 
			break; 
			case 6: 
				// The float value is kept as the raw string without checking it.
				this.floatSide = item.getValue(); 
				break;
			}
		}
	}


	/**
	 * The order of names fixes the case numbers in parseStyle, from z-index at 0 to float at 6, so
	 * reordering the names means renumbering the switch.
	 */
	private static final AttributeNameSet STYLE_KEYS = new AttributeNameSet("z-index", "margin-top", "margin-left", "width", "height", "mso-height", "float");	
}
