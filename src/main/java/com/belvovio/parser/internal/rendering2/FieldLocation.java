package com.belvovio.parser.internal.rendering2;

/**
 * Links field start and its end
 */
final class FieldLocation
{
	private Field field;
	/**
	 * default ctor only with field parameter
	 * @param field the associated field
	 */
	FieldLocation(final Field field)
	{
		this.field = field;
	}
	final boolean hasAttribute(String fieldTypeName) throws Exception
	{
		Object result = FieldTypeNames.findAttribute(this.getField(),fieldTypeName);
		// Any non-null lookup result counts as present. Exceptions from the lookup propagate.
		return result != null;
	}
	/**
	 * Gets the associated field.
	 */
	final Field getField()
	{
		return this.field;
	}	
	/**
	 * Gets the parent table of the associated field.
	 */
	final Table getParentTable()
	{
		// Null when the field start is not inside a cell.
		return this.getCell() != null ? this.getCell().getParentRow().getParentTable() : null;
	}
	/**
	 * Gets the cell that contains the associated field.
	 */
	final Cell getCell()
	{
		return (Cell) this.getField().getStart().getAncestor(7);		
	}
}
