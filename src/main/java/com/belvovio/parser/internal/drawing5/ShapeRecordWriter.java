/*
 * Builds animation build containers and appends them to a parent ShapeChildren record: one kind
 * for paragraph builds, one for group builds and one for single-shape builds. Each writer returns
 * silently when its source is null or names a shape id that ShapeIdMapper.contains rejects, and
 * only after that does it require a non-null children record. Each container holds a BuildAtom
 * with build type 1, 2 or 3 and the mapped shape id. The atom is followed by a record that carries
 * the source's build setting, turned into a zero-based value by one of the private mapping
 * switches.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimationShape;
import com.belvovio.parser.internal.c.a.s.internal.markup.BuildParagraph2;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeProperties;
import com.belvovio.parser.internal.c.a.s.internal.records.BuildAtom;
import com.belvovio.parser.internal.records2.ChartRecordA;
import com.belvovio.parser.internal.records2.DocumentEditState;
import com.belvovio.parser.internal.c.a.s.internal.records.GroupBuildContainer;
import com.belvovio.parser.internal.records2.PaddedLongRecord11013;
import com.belvovio.parser.internal.c.a.s.internal.records.ShapeBuildContainer;
import com.belvovio.parser.internal.records2.ShapeChildren;
import com.belvovio.parser.internal.records2.UnsignedIntAtom;

class ShapeRecordWriter
{
	public static void writeFillRecord(BuildParagraph2 build, ShapeChildren children, long[] ids, ShapeRegistry shapeRegistry)
	{
		if (build == null)
		{
			return;
		}
		// A null spid passes this check, and the atom is then written without a shape id.
		if (build.getSpid() != null && !ShapeIdMapper.contains(build.getSpid(), shapeRegistry))
		{
			return;
		}
		// This is reached only after both early returns, so a null children record paired with a
		// null build is not an error.
		if (children == null)
		{
			throw new InvalidOperationException();
		}

		ChartRecordA child = new ChartRecordA();
		// The container is attached to children before it is filled, so the atom and the edit
		// state end up inside it in that order.
		children.getChildRecords().addItem(child);
		BuildAtom atom = new BuildAtom();
		child.getChildRecords().addItem(atom);
		atom.setBuildId(build.getGrpId());
		atom.setBuildType(1);
		if (build.getSpid() != null)
		{
			atom.setShapeId(ShapeIdMapper.map(build.getSpid(), shapeRegistry));
		}

		atom.setExpanded((byte) 1);
		atom.setUiExpanded((byte) (build.getUiExpand() ? 1 : 0));

		DocumentEditState editState = new DocumentEditState();
		child.getChildRecords().addItem(editState);
		editState.getRecordHeader().setVersion((byte) 1);
		// A build value of 0 and any value outside 1..4 both end up stored as 0.
		if (build.getBuild() != 0)
		{
			editState.setBuildType(mapSmallIndexAltToValue(build.getBuild()));
		}
		else
		{
			editState.setBuildType(0);
		}

		editState.setBuildLevel(build.getBldLvl());
		// Both background flags are written inverted, true as 0 and false as 1, while rev is
		// written as is.
		editState.setAnimBackground((byte) (build.getAnimBg() ? 0 : 1));
		editState.setReverse((byte) (build.getRev() ? 1 : 0));
		editState.setAutoAnimBackground((byte) (build.getAutoUpdateAnimBg() ? 0 : 1));
		editState.setReserved((byte) 0);
	}

	public static void writeGroupRecord(ShapeProperties properties, ShapeChildren children, ShapeRegistry shapeRegistry)
	{
		if (properties == null)
		{
			return;
		}
		if (properties.getShapeId() != null && !ShapeIdMapper.contains(properties.getShapeId(), shapeRegistry))
		{
			return;
		}
		if (children == null)
		{
			throw new InvalidOperationException();
		}

		GroupBuildContainer child1 = new GroupBuildContainer();
		children.getChildRecords().addItem(child1);
		BuildAtom atom = new BuildAtom();
		child1.getChildRecords().addItem(atom);
		atom.setBuildType(3);
		atom.setExpanded((byte) 1);
		if (properties.getShapeId() != null)
		{
			atom.setShapeId(ShapeIdMapper.map(properties.getShapeId(), shapeRegistry));
		}

		UnsignedIntAtom child2 = new UnsignedIntAtom();
		child1.getChildRecords().addItem(child2);
		// Group build values 1..17 become 0..16, so 5 is stored as 4, and any other value is
		// stored as 0.
		child2.setUnsignedValue(mapIndexToValue(properties.getBuild()));
	}

	public static void writeShapeRecord(AnimationShape shape, ShapeChildren children, ShapeRegistry shapeRegistry)
	{
		if (shape == null)
		{
			return;
		}
		if (shape.getShapeId() != null && !ShapeIdMapper.contains(shape.getShapeId(), shapeRegistry))
		{
			return;
		}
		if (children == null)
		{
			throw new InvalidOperationException();
		}

		ShapeBuildContainer child1 = new ShapeBuildContainer();
		children.getChildRecords().addItem(child1);
		BuildAtom atom = new BuildAtom();
		child1.getChildRecords().addItem(atom);
		atom.setBuildType(2);
		atom.setExpanded((byte) 1);
		if (shape.getShapeId() != null)
		{
			atom.setShapeId(ShapeIdMapper.map(shape.getShapeId(), shapeRegistry));
		}

		PaddedLongRecord11013 child2 = new PaddedLongRecord11013();
		child1.getChildRecords().addItem(child2);
		// Build types 1..5 become 0..4, and any other value becomes 0.
		child2.setValue(mapSmallIndexToValue(shape.getBuildType()));
	}

	private static long mapSmallIndexAltToValue(int index)
	{
		switch (index)
		{
		case 1:
			return 0;
		case 2:
			return 1;
		case 3:
			return 2;
		case 4:
			return 3;
		default:
			return 0;
		}
	}

	private static long mapIndexToValue(int index)
	{
		switch (index)
		{
		case 1:
			return 0;
		case 2:
			return 1;
		case 3:
			return 2;
		case 4:
			return 3;
		case 5:
			return 4;
		case 6:
			return 5;
		case 7:
			return 6;
		case 8:
			return 7;
		case 9:
			return 8;
		case 10:
			return 9;
		case 11:
			return 10;
		case 12:
			return 11;
		case 13:
			return 12;
		case 14:
			return 13;
		case 15:
			return 14;
		case 16:
			return 15;
		case 17:
			return 16;
		default:
			return 0;
		}
	}

	private static long mapSmallIndexToValue(int index)
	{
		switch (index)
		{
		case 1:
			return 0;
		case 2:
			return 1;
		case 3:
			return 2;
		case 4:
			return 3;
		case 5:
			return 4;
		default:
			return 0;
		}
	}
}
