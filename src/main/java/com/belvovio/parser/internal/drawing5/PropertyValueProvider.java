/*
 * Turns one attribute of an OrgChart record, chosen by a numeric id from 1 to 9, into its string
 * form, or null when there is nothing to write. getPropertyValue casts the element's source to
 * OrgChart and passes it to the static formatPropertyValue, which callers can also use with their
 * own record.
 */
package com.belvovio.parser.internal.drawing5;

class PropertyValueProvider extends ChartElementBase
{
	/**
	* @param _parentElement OrgChart
	*/
	public PropertyValueProvider(com.belvovio.parser.internal.c.a.s.internal.markup.OrgChart _parentElement)
	{
	}

	/**
	* @param _propertyId int
	* @type String
	*/
	public String getPropertyValue(int _propertyId)
	{
		// A source that is not an OrgChart makes the cast in getSourceRecord throw
		// ClassCastException.
		return formatPropertyValue(getSourceRecord(), _propertyId);
	}

	public static String formatPropertyValue(com.belvovio.parser.internal.c.a.s.internal.markup.OrgChart _source, int _propertyId)
	{
		if (_source != null)
		{
			// Each branch checks both that its field is set and that the id matches. If the field
			// for an id is unset, no later branch matches that id, so the call ends at null.
			if (_source.getAnimLvl() != null && _propertyId == 1)
			{
				return com.belvovio.parser.internal.c.a.s.internal.markup.IntValueParser.format(_source.getAnimLvl().getValue());
			}
			else
			{
				if (_source.getAnimOne() != null && _propertyId == 2)
				{
					return com.belvovio.parser.internal.drawing5.internal.markup.NumericValueConverter.format(_source.getAnimOne().getValue());
				}
				else
				{
					if (_source.getBulletEnabled() != null && _propertyId == 3)
					{
						// Booleans are written as "1" or "0", not as "true" or "false".
						return _source.getBulletEnabled().getValue() == true ? "1" : "0";
					}
					else
					{
						if (_source.getChMax() != null && _propertyId == 4)
						{
							return _source.getChMax().toString();
						}
						else
						{
							if (_source.getChPref() != null && _propertyId == 5)
							{
								return _source.getChPref().toString();
							}
							else
							{
								if (_source.getDir() != null && _propertyId == 6)
								{
									return com.belvovio.parser.internal.c.a.s.internal.markup.EnumValueConverter.format(_source.getDir().getValue());
								}
								else
								{
									if (_source.getHierBranch() != null && _propertyId == 7)
									{
										return com.belvovio.parser.internal.c.a.s.internal.markup.LayoutModeMapper.toName(_source.getHierBranch().getValue());
									}
									else
									{
										if (_source.getOrgChart() != null && _propertyId == 8)
										{
											return _source.getOrgChart().getValue() == true ? "1" : "0";
										}
										else
										{
											if (_source.getResizeHandles() != null && _propertyId == 9)
											{
												return com.belvovio.parser.internal.drawing5.internal.markup.ResizeHandleConverter.format(_source.getResizeHandles().getValue());
											}
										}

									}
								}
							}
						}
					}
				}
			}
		}

		// Reached for a null source, an id outside 1 to 9, or an id whose field is unset; e.g. id
		// 4 with no ChMax gives null.
		return null;
	}

	/** @type OrgChart */
	private com.belvovio.parser.internal.c.a.s.internal.markup.OrgChart getSourceRecord()
	{
		return (com.belvovio.parser.internal.c.a.s.internal.markup.OrgChart)this.getSource();
	}
}
