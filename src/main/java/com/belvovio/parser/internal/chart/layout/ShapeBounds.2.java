package com.belvovio.parser.internal.chart.layout;

/**
 * Holds the shape-properties and style elements read from one record group.
 */
class ShapeBounds
{
	ShapePropertiesElement shapeProperties;
	ShapeStyleElement style;

	static ShapeBounds parse(BiffReader reader)
	{
		ShapeBounds result = new ShapeBounds();
		result.readElements(reader);
		return result;
	}

	private void readElements(BiffReader reader)
	{
		reader.beginElement();
		while (true)
		{
			BiffToken token = reader.readNext();
			switch (token.type)
			{
				// Token type 0 ends the group. Tokens of unknown type are skipped by their tag so
				// that reading can continue.
				case 0:
				{
					return;
				}
				case 1:
				{
					this.shapeProperties = ShapePropertiesElement.parse(reader);
				}
				break;
				case 2:
				{
					this.style = ShapeStyleElement.parse(reader);
				}
				break;
				default:
				{
					reader.skip(token.tag);
				}
				break;
			}
		}
	}
}
