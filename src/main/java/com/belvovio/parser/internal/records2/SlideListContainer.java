/*
 * Container of type 4102 whose allowed child type is 4101. The default constructor adds one
 * ShapeProperties child, while the int constructor leaves the child list empty.
 */
package com.belvovio.parser.internal.records2;

public class SlideListContainer extends OfficeArtContainer
{
	public SlideListContainer()
	{
		this.getHeader().setRecordType(4102);
		this.getChildren().addItem(new ShapeProperties());
	}

	public SlideListContainer(int buildForUI)
	{
		this.getHeader().setRecordType(4102);
	}

	public final ShapeProperties getEnvironmentRecord()
	{
		return (ShapeProperties)this.getChildByType(4101);
	}

	private static final int[] childTypes = new int[] { 4101, Integer.MAX_VALUE };

	@Override
	protected int[] getAllowedChildTypes()
	{
		return childTypes;
	}
}
