/*
 * Tree node that keeps a parent link, a value and an ElementProperties object built around itself.
 * A new node starts at level 6, visible, with empty text, collapsed and unchecked, and setLevel
 * can change the level later.
 */
package com.belvovio.parser.internal.chart.layout;

class ElementNode extends TreeNode {
	
	private ElementProperties properties;
	private int level;
	private ElementNode parent;
	
	ElementNode(ElementNode parent, Object value)
	{
		this.level = 6;
		this.parent = parent;
		this.value = value;
		properties = new ElementProperties(this);		
		isVisible = true;
		text = "";	setExpanded(false);
	setChecked(false);
	}
	
	@Override
	public ListItem getProperties()
	{
		return properties;
	}

	
	@Override
	public TreeNode getParent()
	{
		return this.parent;
	}

	
	@Override
	public int getLevel()
	{
		return level;
	}
	
	@Override
	public void setLevel(int level)
	{
		this.level = level;
	}

}
