/*
 * Copies line fill settings between a shape's character property table and an ILineFillFormat, in
 * both directions. readLineFill looks for the flags record (property 511) on the shape, then on
 * its parent container, and finally builds a default one. It then sets the fill type from bits 19
 * and 3 and reads colour or pattern data when it is present. writeLineFill first clears properties
 * 513, 448 and 449, then sets the flag bits and writes colour or pattern data for the chosen fill
 * type.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.records2.GroupShapeBooleanProperties;
import com.belvovio.parser.internal.records2.ObjectFlagsRecord;
import com.belvovio.parser.internal.records2.ObjectTable;
import com.belvovio.parser.internal.records2.ShapeContainer3;
import com.belvovio.parser.internal.records2.ValueRecord;

class LineFillImporter
{
	static void readLineFill(final ILineFillFormat lineFillFormat, final SlideShapeWrapper shape)
	{
		ShapeContainer3 shapeContainer = shape.getSlideData();
		// A shape without a character property container is treated as having an empty table, so
		// the lookups below return null instead of failing.
		ObjectTable characterProperties = (shapeContainer.getCharProps() != null) ? shapeContainer.getCharProps()
				.getProperties() : null;
		if (characterProperties == null)
		{
			characterProperties = new ObjectTable();
		}
		GroupShapeBooleanProperties groupShapeProp = (GroupShapeBooleanProperties) characterProperties
				.getProperty(383);
		ObjectFlagsRecord flags = (ObjectFlagsRecord) characterProperties.getProperty(511);
		ShapeContainer3 rootShapeContainer = null;
		if (shape.getParentShape() != null)
		{
			rootShapeContainer = (ShapeContainer3) shape.getParentShape().getContainer();
		}
		// Flags missing on the shape are taken from the parent container's character properties,
		// but only when the shape has a parent that has such properties.
		if (flags == null && rootShapeContainer != null && rootShapeContainer.getCharProps() != null)
		{
			flags = (ObjectFlagsRecord) rootShapeContainer.getCharProps().getProperties().getProperty(
					511);
		}
		if (flags == null)
		{
			// With no flags anywhere, the record built from 0x180008L is used only when property
			// 383 is absent and the paragraph style value is not 0x4b; otherwise the no-argument
			// record is used.
			flags = (groupShapeProp == null &&
					shapeContainer.getParaProps().getStyleProps() != 0x4b) ? new ObjectFlagsRecord(0x180008L)
					: new ObjectFlagsRecord();
		}

		// The solid colour is resolved only when property 448 or 449 is present; otherwise the
		// existing colour object is left unchanged.
		if (characterProperties.getProperty(448) != null || characterProperties.getProperty(449) != null)
		{
			FillColorResolver.resolveFillColor((ColorFormat) lineFillFormat.getSolidFillColor(), shapeContainer,
					rootShapeContainer, 448, 449, 0L);
		}

		// With bit 19 set, the fill type is 1 when bit 3 is also set and 0 otherwise; property 452
		// holding 1 then overrides this with type 3 and reads the pattern.
		if (flags.isBit19())
		{
			lineFillFormat.setFillType(flags.isBit3() ? (byte) 1 : (byte) 0);

			ValueRecord lineFormatIndex = ObjectCasts.castTo(characterProperties.getProperty(452),
					ValueRecord.class);
			if (lineFormatIndex != null && lineFormatIndex.getValue() == 0x1)
			{
				lineFillFormat.setFillType((byte) 3);
				PatternFillHelper.readPattern((PatternFormat) lineFillFormat.getPatternFormat(), true, shape);
			}
		}
		else if (characterProperties.getProperty(511) != null)
		{
			// Without bit 19, type 1 is set only when the shape's own table has property 511 and
			// property 383 reports editable; in every other case the fill type is left as it was.
			if (groupShapeProp != null && groupShapeProp.isEditable())
			{
				lineFillFormat.setFillType((byte) 1);
			}
		}
	}

	static void writeLineFill(final ILineFillFormat lineFillFormat, ShapeContainer3 container,
			RecordWriter recWriter)
	{
		// Every case except 2 dereferences flags, so the container needs character properties
		// holding an ObjectFlagsRecord under 511.
		ObjectTable characterProperties = container.getCharProps().getProperties();
		ObjectFlagsRecord flags = ObjectCasts.castTo(characterProperties.getProperty(511),
				ObjectFlagsRecord.class);
		// The properties are cleared before the switch so that a fill type writing nothing leaves
		// no earlier colour data behind; case 1 writes 448 and 449 again.
		characterProperties.remove(513);
		characterProperties.remove(448);
		characterProperties.remove(449);
		switch (lineFillFormat.getFillType())
		{
			// Types -1 and 0 both clear bits 19 and 3.
			case -1:
				flags.setBit19AndBit3(false);
				break;

			case 0:
				flags.setBit19AndBit3(false);
				break;

			case 1:
				{
					flags.setBit19AndBit3(true);
					FillColorResolver.writeFillColor(lineFillFormat.getSolidFillColor(), characterProperties, 448, 449,
							recWriter);
				}
				break;

			// Type 2 only reports a warning at level 3 and leaves the flags untouched.
			case 2:
				{
					recWriter.warn(
							"Line fill type FillType.Gradient PPT serialization is not implemented yet.",
							3);
				}
				break;

			case 3:
				{
					flags.setBit19AndBit3(true);
					PatternFillHelper.writePattern((PatternFormat) lineFillFormat.getPatternFormat(),
							container.getCharProps(), true, recWriter);
				}
				break;

			// Any other fill type throws after properties 513, 448 and 449 have already been
			// removed.
			default:
				throw new NotImplementedException();
		}
	}
}
