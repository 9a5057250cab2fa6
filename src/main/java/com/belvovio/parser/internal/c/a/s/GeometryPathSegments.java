/*
 * Holds a shape outline as two parallel flat arrays: one byte per drawing command and one long per
 * operand. The command codes are 0 close, 1 move, 2 line, 3 arc, 4 quadratic curve and 5 cubic
 * curve, taking 0, 2, 2, 4, 4 and 6 operands. Every reader walks the operands with a single cursor
 * in command order, so the two arrays must stay in step. Constructors fill the arrays from a point
 * list, two text path syntaxes, preset-geometry markup, lists or raw arrays. toPathString,
 * toGeometryPath and toGraphicsPath turn the operands back into text or scaled drawing paths,
 * resolving each through a FormatTable, while transformCoordinates rewrites them in place.
 */
package com.belvovio.parser.internal.c.a.s;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.PathGeometry;
import com.belvovio.parser.internal.c.a.s.internal.markup.Point2;
import com.belvovio.parser.internal.c.a.s.internal.markup.PointCollection;
import com.belvovio.parser.internal.c.a.s.internal.markup.PointPair;
import com.belvovio.parser.internal.c.a.s.internal.markup.PointTripleElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.PresetArc;
import com.belvovio.parser.internal.c.a.s.internal.markup.PtList;
import com.belvovio.parser.internal.c.a.s.internal.regex.MatchCollection;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class GeometryPathSegments {
	/**
	 * Operands of all commands, back to back in command order: a move or line takes an x,y pair,
	 * an arc its two radii then its start and sweep angles, a quadratic curve two points and a
	 * cubic three.
	 */
	private long[] coordinates;
	/**
	 * One command code per entry, 0 to 5 as ordered in commandNames; a freshly allocated array
	 * starts all 0, which is the close code, and the SVG-like constructor relies on that.
	 */
	private byte[] commandTypes;
	/**
	 * Extent of the operands' coordinate space; when positive, the drawing conversions stretch it
	 * to the requested w or h, and 0 leaves operands at the fixed 1/12700 scale.
	 */
	private long width;
	private long height;
	/**
	 * A value of 0 makes toPathString start with " F"; the VML-like constructor sets it to 0 on an
	 * 'F' command.
	 */
	private byte fill = 1;
	/**
	 * false adds " S" to toPathString; an 'S' command in the VML-like constructor clears it.
	 */
	private boolean stroke = true;
	private boolean visible = true;

	/**
	 * Names in the order of the command codes, so a name's index is its code: "close" is 0,
	 * "moveTo" 1 and "cubicBezTo" 5.
	 */
	public static final StringIndexTable commandNames = new StringIndexTable(new String[]{"close", "moveTo", "lnTo", "arcTo", "quadBezTo", "cubicBezTo"});

	/**
	 * Turns a point list into a polyline: the first point becomes a move and each later one a
	 * line, two operands per point. For (0,0),(10,0),(10,5) the codes are 1,2,2 and the operands
	 * 0,0,10,0,10,5; an empty list gives empty arrays.
	 */
	public GeometryPathSegments(List<int[]> values, long width, long height) {
		this.commandTypes = new byte[values.size()];
		this.coordinates = new long[values.size() * 2];
		// nt indexes commandTypes and nc indexes coordinates; nc advances twice per point.
		int nt = 0;
		int nc = 0;
		int[] arr = new int[2];
		for (int i = 0; i < values.size(); i++) {
			if ((i == 0)) {
				this.commandTypes[nt++] = 1;
			} else {
				this.commandTypes[nt++] = 2;
			}

			arr = values.get_Item(i);
			this.coordinates[nc++] = arr[0];
			this.coordinates[nc++] = arr[1];
		}

		this.width = width;
		this.height = height;
	}

	/**
	 * Writes the path as text: an optional " F" and " S" prefix, then one letter per command (Z,
	 * M, L, Q or C) followed by its operands, each rendered by FormatTable.formatFormulaReference
	 * against the given formulas, adjust values and shape names. For codes 1,2,0 with fill 1 and
	 * stroke on, the result reads "M a b L c d Z", where a to d are the rendered operands.
	 */
	public final String toPathString(FormatRule[] formulas, AdjustValueEntry[] adjvals, String[] shapenames) {
		String s = "";
		if (this.fill == 0) {
			s = " F";
		}

		if (!this.stroke) {
			s = StringHelper.concat(s, " S");
		}

		// Operand cursor; each case advances it by the operand count of its own command, so a
		// wrong count would shift every later command.
		int nc = 0;
		for (byte type : this.commandTypes) {
			switch (type) {
				case 0:
					s = StringHelper.concat(s, " Z");
					break;

				case 1:
					s = StringHelper.concat(StringHelper.concat(StringHelper.concat(s, " M"), StringHelper.concat(new String[]{" ", FormatTable.formatFormulaReference(this.coordinates[nc], formulas, adjvals, shapenames)})), StringHelper.concat(new String[]{" ", FormatTable.formatFormulaReference(this.coordinates[nc + 1], formulas, adjvals, shapenames)}));
					nc += 2;
					break;

				case 2:
					s = StringHelper.concat(StringHelper.concat(StringHelper.concat(s, " L"), StringHelper.concat(new String[]{" ", FormatTable.formatFormulaReference(this.coordinates[nc], formulas, adjvals, shapenames)})), StringHelper.concat(new String[]{" ", FormatTable.formatFormulaReference(this.coordinates[nc + 1], formulas, adjvals, shapenames)}));
					nc += 2;
					break;

				// Arcs write no text but still skip their four operands, so the commands after
				// them read their own values.
				case 3:
					nc += 4;
					break;

				case 4:
					s = StringHelper.concat(StringHelper.concat(StringHelper.concat(StringHelper.concat(StringHelper.concat(s, " Q"), StringHelper.concat(new String[]{" ", FormatTable.formatFormulaReference(this.coordinates[nc], formulas, adjvals, shapenames)})), StringHelper.concat(new String[]{" ", FormatTable.formatFormulaReference(this.coordinates[nc + 1], formulas, adjvals, shapenames)})), StringHelper.concat(new String[]{" ", FormatTable.formatFormulaReference(this.coordinates[nc + 2], formulas, adjvals, shapenames)})), StringHelper.concat(new String[]{" ", FormatTable.formatFormulaReference(this.coordinates[nc + 3], formulas, adjvals, shapenames)}));
					nc += 4;
					break;

				case 5:
					s = StringHelper.concat(StringHelper.concat(StringHelper.concat(StringHelper.concat(StringHelper.concat(StringHelper.concat(StringHelper.concat(s, " C"), StringHelper.concat(new String[]{" ", FormatTable.formatFormulaReference(this.coordinates[nc], formulas, adjvals, shapenames)})), StringHelper.concat(new String[]{" ", FormatTable.formatFormulaReference(this.coordinates[nc + 1], formulas, adjvals, shapenames)})), StringHelper.concat(new String[]{" ", FormatTable.formatFormulaReference(this.coordinates[nc + 2], formulas, adjvals, shapenames)})), StringHelper.concat(new String[]{" ", FormatTable.formatFormulaReference(this.coordinates[nc + 3], formulas, adjvals, shapenames)})), StringHelper.concat(new String[]{" ", FormatTable.formatFormulaReference(this.coordinates[nc + 4], formulas, adjvals, shapenames)})), StringHelper.concat(new String[]{" ", FormatTable.formatFormulaReference(this.coordinates[nc + 5], formulas, adjvals, shapenames)}));
					nc += 6;
					break;
			}

		}

		// The trim drops the leading space that every appended piece starts with.
		return StringHelper.trim(s);
	}

	/**
	 * Parses an SVG-style integer path in two passes: the first counts command and operand slots,
	 * and the second fills them, turning relative lowercase commands into absolute values with the
	 * pen position. Horizontal and vertical lines become lines with the unchanged coordinate
	 * filled in. Smooth curves become ordinary curves whose first control point is the pen
	 * position. Arc commands are dropped.
	 */
	public GeometryPathSegments(String path, long width, long height) {
		// Each match is one command letter plus the run of spaces, digits, '?', 'f' and '-' after
		// it.
		MatchCollection matches = RegexSplitter.matches(path, "[mMZzLlHhVvCcSsQqTtAa][ 0-9?f-]*");
		int ncCount = 0;
		int ntCount = 0;
		char[] sep = new char[]{' ', ','};
		char[] cmds = new char[matches.getCount()];
		String[][] coords = new String[matches.getCount()][];
		for (int i = 0; i < matches.getCount(); i++) {
			cmds[i] = matches.get(i).getValue().charAt(0);
			// After removing the letter, a space is put before every '-' so that "10-5" splits
			// into 10 and -5; the rest is split on spaces and commas.
			coords[i] = StringHelper.split(StringHelper.trim(StringHelper.replace(StringHelper.remove(matches.get(i).getValue(), 0, 1), "-", " -")), sep);
			switch (cmds[i]) {
				case 'M':

				case 'm':
					// M and L: each x,y pair becomes one command with two operands.
					ntCount += coords[i].length / 2;
					ncCount += coords[i].length;
					break;

				case 'L':

				case 'l':
					ntCount += coords[i].length / 2;
					ncCount += coords[i].length;
					break;

				case 'H':

				case 'h':
					// H and V: each value becomes one line, and the other coordinate is supplied
					// from the pen, so two operands are reserved per value.
					ntCount += coords[i].length;
					ncCount += coords[i].length * 2;
					break;

				case 'V':

				case 'v':
					ntCount += coords[i].length;
					ncCount += coords[i].length * 2;
					break;

				case 'Q':

				case 'q':
					// Q: four values per curve, all stored as given.
					ntCount += coords[i].length / 4;
					ncCount += coords[i].length;
					break;

				case 'T':

				case 't':
					ntCount += coords[i].length / 2;
					// T: each pair becomes a quadratic curve whose control point comes from the
					// pen, adding two operands per pair; "T 10 10 20 0" reserves 2 commands and 8
					// operands.
					ncCount += coords[i].length + (coords[i].length / 2) * 2;
					break;

				case 'C':

				case 'c':
					// C: six values per curve, all stored as given.
					ntCount += coords[i].length / 6;
					ncCount += coords[i].length;
					break;

				case 'S':

				case 's':
					ntCount += coords[i].length / 4;
					// S: four values per curve plus an inserted control point, so "S 1 2 3 4"
					// reserves one command and 6 operands.
					ncCount += coords[i].length + (coords[i].length / 4) * 2;
					break;

				case 'A':

				case 'a':
					// The second pass has no case for arcs, so they take no command or operand
					// slots.
					break;

				case 'Z':

				case 'z':
					// Z: one command slot and no operands.
					ntCount += 1;
					break;
			}

		}

		this.coordinates = new long[ncCount];
		this.commandTypes = new byte[ntCount];
		int nt = 0;
		int nc = 0;
		// Pen position, holding the last absolute coordinate stored for each axis; lowercase
		// values are offset from it.
		long x = 0;
		long y = 0;
		for (int i = 0; i < matches.getCount(); i++) {
			cmds[i] = matches.get(i).getValue().charAt(0);
			coords[i] = StringHelper.split(StringHelper.trim(StringHelper.replace(StringHelper.remove(matches.get(i).getValue(), 0, 1), "-", " -")), sep);
			switch (cmds[i]) {
				case 'M':

				case 'm':
					// Every pair of an M or m command is a move, including later pairs; for "m 10
					// 10 5 0" the moves go to (10,10) and (15,10).
					for (int j = 0; j < coords[i].length; j++) {
						if (j % 2 == 0) {
							this.commandTypes[nt++] = 1;
							this.coordinates[nc++] = EnumValueConverter.parseInt64(coords[i][j]) + (cmds[i] == 'M' ? 0 : x);
							x = this.coordinates[nc - 1];
						} else {
							this.coordinates[nc++] = EnumValueConverter.parseInt64(coords[i][j]) + (cmds[i] == 'M' ? 0 : y);
							// Like x, pen y takes the stored absolute value.
							y = this.coordinates[nc - 1];
						}

					}

					break;

				case 'L':

				case 'l':
					for (int j = 0; j < coords[i].length; j++) {
						if (j % 2 == 0) {
							this.commandTypes[nt++] = 2;
							this.coordinates[nc++] = EnumValueConverter.parseInt64(coords[i][j]) + (cmds[i] == 'L' ? 0 : x);
							x = this.coordinates[nc - 1];
						} else {
							this.coordinates[nc++] = EnumValueConverter.parseInt64(coords[i][j]) + (cmds[i] == 'L' ? 0 : y);
							y = this.coordinates[nc - 1];
						}

					}

					break;

				case 'H':

				case 'h':
					// For "h 5" with the pen at (10,20), the line goes to (15,20) and the pen x
					// becomes 15.
					for (int j = 0; j < coords[i].length; j++) {
						this.commandTypes[nt++] = 2;
						this.coordinates[nc++] = EnumValueConverter.parseInt64(coords[i][j]) + (cmds[i] == 'H' ? 0 : x);
						x = this.coordinates[nc - 1];
						this.coordinates[nc++] = y;
					}

					break;

				case 'V':

				case 'v':
					// For "v 5" with the pen at (10,20), the line goes to (10,25) and only the pen
					// y changes.
					for (int j = 0; j < coords[i].length; j++) {
						this.commandTypes[nt++] = 2;
						this.coordinates[nc++] = x;
						this.coordinates[nc++] = EnumValueConverter.parseInt64(coords[i][j]) + (cmds[i] == 'V' ? 0 : y);
						y = this.coordinates[nc - 1];
					}

					break;

				case 'C':

				case 'c':
					// Each group of six values is one cubic. In a relative command, all three
					// points of a curve are offset from that curve's start, and before each later
					// group the pen moves to the previous curve's end point.
					for (int j = 0; j < coords[i].length; j++) {
						if (j % 6 == 0) {
							this.commandTypes[nt++] = 5;
							if (j != 0) {
								x = this.coordinates[nc - 2];
								y = this.coordinates[nc - 1];
							}

						}

						if (j % 2 == 0) {
							this.coordinates[nc++] = EnumValueConverter.parseInt64(coords[i][j]) + (cmds[i] == 'C' ? 0 : x);
						} else {
							this.coordinates[nc++] = EnumValueConverter.parseInt64(coords[i][j]) + (cmds[i] == 'C' ? 0 : y);
						}

					}

					// After the last group, the pen is at the end point of the final curve.
					x = this.coordinates[nc - 2];
					y = this.coordinates[nc - 1];
					break;

				case 'S':

				case 's':
					// Each smooth curve first writes the pen position as its first control point,
					// filling the two extra slots reserved in the counting pass, then its own
					// control and end point.
					for (int j = 0; j < coords[i].length; j++) {
						if (j % 4 == 0) {
							nt++;
							this.commandTypes[nt - 1] = 5;
							this.coordinates[nc++] = x;
							this.coordinates[nc++] = y;
							if (j != 0) {
								x = this.coordinates[nc - 2];
								y = this.coordinates[nc - 1];
							}

						}

						if (j % 2 == 0) {
							this.coordinates[nc++] = EnumValueConverter.parseInt64(coords[i][j]) + (cmds[i] == 'S' ? 0 : x);
						} else {
							this.coordinates[nc++] = EnumValueConverter.parseInt64(coords[i][j]) + (cmds[i] == 'S' ? 0 : y);
						}

					}

					x = this.coordinates[nc - 2];
					y = this.coordinates[nc - 1];
					break;

				case 'Q':

				case 'q':
					// Same as the cubic case with groups of four: a control point and an end point
					// per curve.
					for (int j = 0; j < coords[i].length; j++) {
						if (j % 4 == 0) {
							this.commandTypes[nt++] = 4;
							if (j != 0) {
								x = this.coordinates[nc - 2];
								y = this.coordinates[nc - 1];
							}

						}

						if (j % 2 == 0) {
							this.coordinates[nc++] = EnumValueConverter.parseInt64(coords[i][j]) + (cmds[i] == 'Q' ? 0 : x);
						} else {
							this.coordinates[nc++] = EnumValueConverter.parseInt64(coords[i][j]) + (cmds[i] == 'Q' ? 0 : y);
						}

					}

					x = this.coordinates[nc - 2];
					y = this.coordinates[nc - 1];
					break;

				case 'T':

				case 't':
					// Each pair becomes a quadratic curve: the pen position is written as the
					// control point, then the pair as its end point.
					for (int j = 0; j < coords[i].length; j++) {
						if (j % 2 == 0) {
							this.commandTypes[nt++] = 4;
							this.coordinates[nc++] = x;
							this.coordinates[nc++] = y;
							if (j != 0) {
								x = this.coordinates[nc - 2];
								y = this.coordinates[nc - 1];
							}

							this.coordinates[nc++] = EnumValueConverter.parseInt64(coords[i][j]) + (cmds[i] == 'T' ? 0 : x);
						} else {
							this.coordinates[nc++] = EnumValueConverter.parseInt64(coords[i][j]) + (cmds[i] == 'T' ? 0 : y);
						}

					}

					x = this.coordinates[nc - 2];
					y = this.coordinates[nc - 1];
					break;

				case 'Z':

				case 'z':
					// The slot keeps its initial 0, which is the close code.
					nt++;
					break;
			}

		}

		this.width = width;
		this.height = height;
	}

	/**
	 * Adopts the given arrays themselves rather than copies, so transformCoordinates writes into
	 * the caller's arrays; the operand count must match the commands.
	 */
	public GeometryPathSegments(byte[] commandTypes, long[] coordinates, long width, long height, byte fill, boolean stroke, boolean visible) {
		this.width = width;
		this.height = height;
		this.commandTypes = commandTypes;
		this.coordinates = coordinates;
		this.fill = fill;
		this.stroke = stroke;
		this.visible = visible;
	}

	/**
	 * Unboxes count operands from the list, starting at startIndex, into a new array; the command
	 * array is kept by reference and must need exactly count operands.
	 */
	public GeometryPathSegments(byte[] commandTypes, List<Long> coordinates, int startIndex, int count, long width, long height, byte fill, boolean stroke, boolean visible) {
		this.width = width;
		this.height = height;
		this.commandTypes = commandTypes;
		this.coordinates = new long[count];
		Long[] coords = new Long[count];
		coordinates.copyTo(startIndex, coords, 0, count);
		for (int i = 0; i < count; i++) {
			this.coordinates[i] = coords[i];
		}

		this.fill = fill;
		this.stroke = stroke;
		this.visible = visible;
	}

	/**
	 * Converts both lists to arrays and leaves width and height at 0, so drawing conversions use
	 * the fixed 1/12700 scale.
	 */
	public GeometryPathSegments(List<Byte> commandTypes, List<Long> coordinates) {
		this.width = 0;
		this.height = 0;
		this.commandTypes = MiscUtils.toByteArray(commandTypes);
		this.coordinates = MiscUtils.toLongArray(coordinates);
	}

	/**
	 * Empty path: the conversions add nothing, and toPathString returns an empty string because
	 * fill and stroke keep their defaults.
	 */
	public GeometryPathSegments() {
		this.width = 0;
		this.height = 0;
		this.commandTypes = new byte[0];
		this.coordinates = new long[0];
	}

	/**
	 * Builds the path from preset-geometry markup. The first pass counts one command per element
	 * and the operands its name needs. The second pass takes each name's code, casts the element
	 * to the type that code uses and resolves every value through parseCoordinate against the
	 * adjust values and formulas.
	 */
	public GeometryPathSegments(PathGeometry pg, Dictionary<String, Integer> adj, List<FormatRule> formulas) {
		int ncCount = 0;
		int ntCount = 0;
		for (NamedObject path : pg.getCommands()) {
			// A close or an unmatched name adds a command slot but no operands.
			switch (commandNameTable.getIndex(path.getName())) {
				case 1:
					ncCount += 2;
					break;

				case 2:
					ncCount += 2;
					break;

				case 3:
					ncCount += 4;
					break;

				case 4:
					ncCount += 4;
					break;

				case 5:
					ncCount += 6;
					break;
			}

			ntCount += 1;
		}

		this.coordinates = new long[ncCount];
		this.commandTypes = new byte[ntCount];
		int nt = 0;
		int nc = 0;
		for (NamedObject path : pg.getCommands()) {
			// The code is the name's index in commandNames, which holds the same names in the same
			// order as commandNameTable used for counting.
			byte type = (byte) GeometryPathSegments.commandNames.indexOf(path.getName());
			Point2 p2;
			PointPair pp;
			PointTripleElement pt;
			PresetArc arc;
			commandTypes[nt++] = type;
			switch (type) {
				case 1:
					p2 = ((PointCollection) path.getElement()).getPoints();
					this.coordinates[nc++] = parseCoordinate(p2.getX(), adj, formulas);
					this.coordinates[nc++] = parseCoordinate(p2.getY(), adj, formulas);
					break;

				case 2:
					p2 = ((PtList) path.getElement()).getPt();
					this.coordinates[nc++] = parseCoordinate(p2.getX(), adj, formulas);
					this.coordinates[nc++] = parseCoordinate(p2.getY(), adj, formulas);
					break;

				case 3:
					// Arc operands are stored as width radius, height radius, start angle and
					// sweep angle, the order every reader expects.
					arc = (PresetArc) path.getElement();
					this.coordinates[nc++] = parseCoordinate(arc.getWR(), adj, formulas);
					this.coordinates[nc++] = parseCoordinate(arc.getHR(), adj, formulas);
					this.coordinates[nc++] = parseCoordinate(arc.getStAng(), adj, formulas);
					this.coordinates[nc++] = parseCoordinate(arc.getSwAng(), adj, formulas);
					break;

				case 4:
					pp = (PointPair) path.getElement();
					this.coordinates[nc++] = parseCoordinate(pp.getFirstItem().getX(), adj, formulas);
					this.coordinates[nc++] = parseCoordinate(pp.getFirstItem().getY(), adj, formulas);
					this.coordinates[nc++] = parseCoordinate(pp.getSecondItem().getX(), adj, formulas);
					this.coordinates[nc++] = parseCoordinate(pp.getSecondItem().getY(), adj, formulas);
					break;

				case 5:
					pt = (PointTripleElement) path.getElement();
					this.coordinates[nc++] = parseCoordinate(pt.getFirstPoint().getX(), adj, formulas);
					this.coordinates[nc++] = parseCoordinate(pt.getFirstPoint().getY(), adj, formulas);
					this.coordinates[nc++] = parseCoordinate(pt.getSecondPoint().getX(), adj, formulas);
					this.coordinates[nc++] = parseCoordinate(pt.getSecondPoint().getY(), adj, formulas);
					this.coordinates[nc++] = parseCoordinate(pt.getThirdPoint().getX(), adj, formulas);
					this.coordinates[nc++] = parseCoordinate(pt.getThirdPoint().getY(), adj, formulas);
					break;
			}

		}

		// The markup size is multiplied by 12700, so a size of 10 by 5 gives extents of 127000 and
		// 63500.
		this.width = ObjectCasts.toInt64(pg.getWidth() * 12700.0, 14);
		this.height = ObjectCasts.toInt64(pg.getHeight() * 12700.0, 14);
		this.fill = pg.getFill();
		this.stroke = pg.getStroke();
		this.visible = pg.getExtrusionOk();
	}

	/**
	 * Resolves a markup value, either a number or a named reference, into a stored operand through
	 * FormatTable.parseFormulaReference.
	 */
	private static long parseCoordinate(String sv, Dictionary<String, Integer> adjvals, List<FormatRule> formulas) {
		return FormatTable.parseFormulaReference(sv, adjvals, formulas);
	}

	public final long[] getCoordinates() {
		return coordinates;
	}

	public final long getWidth() {
		return width;
	}

	public final void setWidth(long value) {
		width = value;
	}

	public final long getHeight() {
		return height;
	}

	public final void setHeight(long value) {
		height = value;
	}

	public final boolean isVisible() {
		return visible;
	}

	public final byte getFill() {
		return fill;
	}

	public final void setFill(byte value) {
		fill = value;
	}

	public final boolean getStroke() {
		return stroke;
	}

	public final void setStroke(boolean value) {
		stroke = value;
	}

	public final byte[] getCommandTypes() {
		return commandTypes;
	}

	/**
	 * Converts the path to a GeometryPath with this path's fill and stroke. Each point operand is
	 * resolved by values.getValue and mapped as left/12700 + v * xscale, where xscale is w / width
	 * / 12700 for a positive width and 1/12700 otherwise; y uses top, h and height in the same
	 * way. With width 21600, w 127000 and left 0, an operand of 10800 maps to 5.
	 */
	public final GeometryPath toGeometryPath(FormatTable values, double[] adjvals, byte[] types, float left, float top, float w, float h) {
		GeometryPath gp = new GeometryPath(this.getFill(), this.getStroke());
		float x;
		float y;
		float x2;
		float y2;
		float x3;
		float y3;
		double mrx = left / 12700d;
		double mry = top / 12700d;
		int nc = 0;
		long rectw = (width > 0) ? width : 1;
		long recth = (height > 0) ? height : 1;
		double xscale = 1d / 12700d;
		if (width > 0) {
			xscale = w / rectw / 12700f;
		}

		double yscale = 1d / 12700d;
		if (height > 0) {
			yscale = h / recth / 12700f;
		}

		for (byte nt : this.commandTypes) {
			switch (nt) {
				case 0:
					gp.closeFigure();
					break;

				case 1:
					// Java evaluates the arguments left to right, so the first nc++ reads x before
					// the second reads y.
					gp.moveTo((float) (mrx + values.getValue(adjvals, types, this.coordinates[nc++]) * xscale), (float) (mry + values.getValue(adjvals, types, this.coordinates[nc++]) * yscale));
					break;

				case 2:
					x = (float) (mrx + values.getValue(adjvals, types, this.coordinates[nc++]) * xscale);
					y = (float) (mry + values.getValue(adjvals, types, this.coordinates[nc++]) * yscale);
					gp.lineTo(x, y);
					break;

				case 4:
					x = (float) (mrx + values.getValue(adjvals, types, this.coordinates[nc++]) * xscale);
					y = (float) (mry + values.getValue(adjvals, types, this.coordinates[nc++]) * yscale);
					x2 = (float) (mrx + values.getValue(adjvals, types, this.coordinates[nc++]) * xscale);
					y2 = (float) (mry + values.getValue(adjvals, types, this.coordinates[nc++]) * yscale);
					gp.quadraticBezierTo(x, y, x2, y2);
					break;

				case 5:
					x = (float) (mrx + values.getValue(adjvals, types, this.coordinates[nc++]) * xscale);
					y = (float) (mry + values.getValue(adjvals, types, this.coordinates[nc++]) * yscale);
					x2 = (float) (mrx + values.getValue(adjvals, types, this.coordinates[nc++]) * xscale);
					y2 = (float) (mry + values.getValue(adjvals, types, this.coordinates[nc++]) * yscale);
					x3 = (float) (mrx + values.getValue(adjvals, types, this.coordinates[nc++]) * xscale);
					y3 = (float) (mry + values.getValue(adjvals, types, this.coordinates[nc++]) * yscale);
					gp.cubicBezierTo(x, y, x2, y2, x3, y3);
					break;

				// Radii are sizes rather than positions, so they are scaled but get no left/top
				// offset; angles are resolved by getAngle.
				case 3:
					x = (float) (values.getValue(adjvals, types, this.coordinates[nc++]) * xscale);
					y = (float) (values.getValue(adjvals, types, this.coordinates[nc++]) * yscale);
					float startAngle = values.getAngle(adjvals, types, this.coordinates[nc++]);
					float sweetAngle = values.getAngle(adjvals, types, this.coordinates[nc++]);
					gp.arcTo(x, y, startAngle, sweetAngle);
					break;
			}

		}

		return gp;
	}

	/**
	 * Converts the path to a GraphicsPath2, whose segments take explicit start points, so prevx
	 * and prevy carry the current point from one command to the next. Scaling matches
	 * toGeometryPath. A move only starts a new figure and sets the current point; lines, curves
	 * and arcs add a segment from that point and move it to their end.
	 */
	public final GraphicsPath2 toGraphicsPath(FormatTable values, double[] adjvals, byte[] types, float left, float top, float w, float h) {
		GraphicsPath2 gp = new GraphicsPath2();
		PointF2[] points = null;
		float x;
		float y;
		float x2;
		float y2;
		float x3;
		float y3;
		double mrx = left / 12700d;
		double mry = top / 12700d;
		float prevx = 0f;
		float prevy = 0f;
		int nc = 0;
		long rectw = (this.width > 0) ? (this.width) : 1;
		long recth = (this.height > 0) ? (this.height) : 1;
		double xscale = 1d / 12700d;
		if (this.width > 0) {
			xscale = w / rectw / 12700f;
		}

		double yscale = 1d / 12700d;
		if (this.height > 0) {
			yscale = h / recth / 12700f;
		}

		for (byte nt : this.commandTypes) {
			switch (nt) {
				case 0:
					gp.closeOpenFigure();
					break;

				case 1:
					// No point is added here; the next line or curve supplies the segment that
					// starts at the recorded position.
					gp.markNewFigure();
					prevx = (float) (mrx + values.getValue(adjvals, types, this.coordinates[nc++]) * xscale);
					prevy = (float) (mry + values.getValue(adjvals, types, this.coordinates[nc++]) * yscale);
					break;

				case 2:
					x = (float) (mrx + values.getValue(adjvals, types, this.coordinates[nc++]) * xscale);
					y = (float) (mry + values.getValue(adjvals, types, this.coordinates[nc++]) * yscale);
					gp.addLine(prevx, prevy, x, y);
					prevx = x;
					prevy = y;
					break;

				case 4:
					x = (float) (mrx + values.getValue(adjvals, types, this.coordinates[nc++]) * xscale);
					y = (float) (mry + values.getValue(adjvals, types, this.coordinates[nc++]) * yscale);
					x2 = (float) (mrx + values.getValue(adjvals, types, this.coordinates[nc++]) * xscale);
					y2 = (float) (mry + values.getValue(adjvals, types, this.coordinates[nc++]) * yscale);
					// quadratic curve expressed as a cubic one
					gp.addBezier(prevx, prevy,
							prevx + (x - prevx) * 2 / 3, prevy + (y - prevy) * 2 / 3,
							x2 + (x - x2) * 2 / 3, y2 + (y - y2) * 2 / 3,
							x2, y2);
					// The cubic control points lie two thirds of the way from each end toward the
					// quadratic control point: from (0,0) through (3,3) to (6,0) they are (2,2)
					// and (4,2). The end point becomes the current point.
					prevx = x2;
					prevy = y2;
					break;

				case 5:
					x = (float) (mrx + values.getValue(adjvals, types, this.coordinates[nc++]) * xscale);
					y = (float) (mry + values.getValue(adjvals, types, this.coordinates[nc++]) * yscale);
					x2 = (float) (mrx + values.getValue(adjvals, types, this.coordinates[nc++]) * xscale);
					y2 = (float) (mry + values.getValue(adjvals, types, this.coordinates[nc++]) * yscale);
					x3 = (float) (mrx + values.getValue(adjvals, types, this.coordinates[nc++]) * xscale);
					y3 = (float) (mry + values.getValue(adjvals, types, this.coordinates[nc++]) * yscale);
					gp.addBezier(prevx, prevy, x, y, x2, y2, x3, y3);
					prevx = x3;
					prevy = y3;
					break;

				case 3:
					x = (float) (values.getValue(adjvals, types, this.coordinates[nc++]) * xscale);
					y = (float) (values.getValue(adjvals, types, this.coordinates[nc++]) * yscale);
					float startAngle = values.getAngle(adjvals, types, this.coordinates[nc++]);
					float sweetAngle = values.getAngle(adjvals, types, this.coordinates[nc++]);
					// A near-zero arc draws nothing; its four operands are already consumed, so
					// later commands stay aligned.
					if (MathHelper.abs(x) + MathHelper.abs(y) < 0.005d) {
						break;
					}

					// A single zero radius becomes a tiny value so the radius formula below never
					// divides by zero.
					if (y == 0) {
						y = 0.00001f;
					}

					if (x == 0) {
						x = 0.00001f;
					}

					double angle = startAngle / 180f * Math.PI;
					double scale = xscale / yscale;
					// with unequal scales the angles are recomputed on the scaled ellipse
					if ((scale < 0.9999) || (scale > 1.0001)) {
						// Each angle is moved to the matching point on the stretched ellipse with
						// atan2(sin * yscale, cos * xscale); with xscale twice yscale, a start of
						// 45 degrees becomes about 26.57. The sweep is the difference of the
						// mapped end and start, shifted by 360 where needed so it keeps the
						// original sweep's sign.
						double endAngle = (startAngle + sweetAngle) / 180f * Math.PI;
						double x0 = MathHelper.cos(angle) * xscale;
						angle = MathHelper.atan2(MathHelper.sin(angle) * yscale, x0);
						startAngle = (float) (angle * 180 / Math.PI);
						x0 = MathHelper.cos(endAngle) * xscale;
						float newSweep = (float) (MathHelper.atan2(MathHelper.sin(endAngle) * yscale, x0) * 180 / Math.PI) - startAngle;
						if (sweetAngle < 0 && newSweep > 0) {
							sweetAngle = newSweep - 360;
						} else if (sweetAngle > 0 && newSweep <= 0) {
							sweetAngle = newSweep + 360;
						} else {
							sweetAngle = newSweep;
						}
					}

					double x0 = MathHelper.cos(angle);
					double y0 = MathHelper.sin(angle);
					// The current point lies on the ellipse at startAngle, at distance
					// 1/sqrt(cos²/x² + sin²/y²) from the center. Stepping back that far along the
					// angle gives the center, and the box starts one radius left of and above it.
					// For radius 10, angle 0 and the point (20,0), the center is (10,0) and the
					// box is (0,-10,20,20).
					double param = 1 / (x0 * x0 / x / x + y0 * y0 / y / y);
					param = MathHelper.sqrt(param);
					gp.addArc((float) (prevx - x0 * param) - x, (float) (prevy - y0 * param) - y, 2 * x, 2 * y, startAngle, sweetAngle);
					// The arc's end becomes the current point, read as the last point of the whole
					// path; with fewer than two points it falls back to the origin.
					int pct = gp.getPointCount();
					if (pct < 2) {
						prevx = 0;
						prevy = 0;
					} else {
						points = gp.getPathPoints();
						PointF2 finish = points[pct - 1].copy();
						prevx = finish.getX();
						prevy = finish.getY();
					}

					break;
			}

		}

		return gp;
	}

	/**
	 * Rewrites every operand in place with a CoordinateTransformer built from the current width
	 * and height. Point coordinates go through transformX and transformY, and arc radii through
	 * transformWidth and transformHeight. Arc angles are left as they are, and close has no
	 * operands. Width and height are then set to 0, so later conversions no longer stretch by w /
	 * width.
	 */
	public final void transformCoordinates(List<FormatRule> adjvals, byte[] types) {
		int nc = 0;
		CoordinateTransformer transform = new CoordinateTransformer(this.width, this.height);
		for (byte nt : this.commandTypes) {
			switch (nt) {
				case 1:

				case 2:
					this.coordinates[nc] = transform.transformX(adjvals, this.coordinates[nc], types);
					nc += 1;
					this.coordinates[nc] = transform.transformY(adjvals, this.coordinates[nc], types);
					nc += 1;
					break;

				case 3:
					this.coordinates[nc] = transform.transformWidth(adjvals, this.coordinates[nc], types);
					nc += 1;
					this.coordinates[nc] = transform.transformHeight(adjvals, this.coordinates[nc], types);
					nc += 1;
					// Skips the start and sweep angles of the arc untouched.
					nc += 2;
					break;

				case 4:
					this.coordinates[nc] = transform.transformX(adjvals, this.coordinates[nc], types);
					nc += 1;
					this.coordinates[nc] = transform.transformY(adjvals, this.coordinates[nc], types);
					nc += 1;
					this.coordinates[nc] = transform.transformX(adjvals, this.coordinates[nc], types);
					nc += 1;
					this.coordinates[nc] = transform.transformY(adjvals, this.coordinates[nc], types);
					nc += 1;
					break;

				case 5:
					this.coordinates[nc] = transform.transformX(adjvals, this.coordinates[nc], types);
					nc += 1;
					this.coordinates[nc] = transform.transformY(adjvals, this.coordinates[nc], types);
					nc += 1;
					this.coordinates[nc] = transform.transformX(adjvals, this.coordinates[nc], types);
					nc += 1;
					this.coordinates[nc] = transform.transformY(adjvals, this.coordinates[nc], types);
					nc += 1;
					this.coordinates[nc] = transform.transformX(adjvals, this.coordinates[nc], types);
					nc += 1;
					this.coordinates[nc] = transform.transformY(adjvals, this.coordinates[nc], types);
					nc += 1;
					break;
			}

		}

		this.height = 0;
		this.width = 0;
	}

	/**
	 * Parses a path in a VML-like letter syntax whose operands may be numbers or guide names.
	 * Operands are stored through FormatTable.parseFormulaReference, while the pen position is
	 * tracked separately in real values taken from guideValues, because arcs and ellipses are
	 * turned into cubic curves here and need absolute positions. Results collect in lists and
	 * become arrays at the end.
	 */
	public GeometryPathSegments(String path, long width, long height, ShapeGuideCalculator calculator, Dictionary<String, Integer> adj, List<FormatRule> formulas, Dictionary<String, Double> guideValues) {
		// Each match is a command letter plus at least one following character that is not a
		// command letter.
		MatchCollection matches = RegexSplitter.matches(path, "[ABCFLMNQSTUVWXYZ][^ABCFLMNQSTUVWXYZ]+");
		char[] sep = new char[]{' ', ','};
		char[] cmds = new char[matches.getCount()];
		StringMatrix coords = new StringMatrix(new String[matches.getCount()][]);
		boolean hasClose = false;
		boolean hasEnd = false;
		boolean hasNoFill = false;
		int stopIndex = Integer.MIN_VALUE;
		boolean hasArc = false;
		// First pass: split each match into its letter and tokens, and note whether arcs or the
		// 'F', 'N' and 'Z' commands occur.
		for (int i = 0; i < matches.getCount(); i++) {
			// once 'F', 'N' and 'Z' have all been seen the rest of the path is ignored
			if (hasNoFill && hasEnd && hasClose && stopIndex == Integer.MIN_VALUE) {
				// The check runs before the current match is read, so stopIndex is the match after
				// the one that completed the set; for M, F, N, Z, L the stop falls on L.
				stopIndex = i;
				break;
			}

			cmds[i] = matches.get(i).getValue().charAt(0);
			coords.setRow(i, StringHelper.split(StringHelper.trim(StringHelper.substring(matches.get(i).getValue(), 1)), sep));
			switch (cmds[i]) {
				case 'A':

				case 'B':

				case 'V':

				case 'W':
					hasArc = true;
					break;

				case 'F':
					hasNoFill = true;
					break;

				case 'N':
					hasEnd = true;
					break;

				case 'Z':
					hasClose = true;
					break;
			}

		}

		List<Long> pathCoords = new List<Long>();
		List<Byte> pathTypes = new List<Byte>();
		double y = 0.0;
		double x = 0.0;
		long[] xQuadrantAngles = new long[]{16200000L, 16200000L, 5400000L, 5400000L};
		long[] yQuadrantAngles = new long[]{0L, 10800000L, 10800000L, 0L};
		// One slot per guide; they stay all zero unless arcs need evaluated guides.
		double[] values = new double[calculator.getGuides().length];
		byte[] types = new byte[calculator.getGuides().length];
		// Guides are calculated for the given width and height only when an arc occurs, since
		// within this constructor only appendArc reads types and values.
		if (hasArc) {
			byte[][] typesRef = new byte[][]{types};
			double[][] valuesRef = new double[][]{values};
			calculator.calculate(width, height, typesRef, valuesRef);
			types = typesRef[0];
			values = valuesRef[0];
		}

		FormatTable table = calculator.getFormatTable();
		int quadrant = 0;
		// Second pass: re-reads each match and stops at stopIndex, which stays negative when the
		// set was never completed and so never equals i.
		for (int i = 0; i < matches.getCount(); i++) {
			cmds[i] = matches.get(i).getValue().charAt(0);
			coords.setRow(i, StringHelper.split(StringHelper.trim(StringHelper.substring(matches.get(i).getValue(), 1)), sep));
			if (i == stopIndex) {
				break;
			}

			switch (cmds[i]) {
				case 'A':

				// A and B are arcs passed with cw false; one-element arrays carry the lists and
				// the pen position into appendArc and back out.
				case 'B': {
					List<Byte>[] typesRef = new List[]{pathTypes};
					List<Long>[] coordsRef = new List[]{pathCoords};
					double[] xRef = new double[]{x};
					double[] yRef = new double[]{y};
					appendArc(typesRef, coordsRef, xRef, yRef, coords, guideValues, i, width, height, false, types, values, table);
					pathTypes = typesRef[0];
					pathCoords = coordsRef[0];
					x = xRef[0];
					y = yRef[0];
					break;
				}

				case 'C':
					// Every six tokens start a new cubic, each token stored through
					// parseFormulaReference.
					for (int j = 0; j < coords.getRow(i).length; j++) {
						if (j % 6 == 0) {
							pathTypes.addItem((byte) 5);
						}

						pathCoords.addItem(FormatTable.parseFormulaReference(coords.getItem(i, j), adj, formulas));
					}

					break;

				case 'F':
					fill = 0;
					break;

				case 'L':
					for (int j = 0; j < coords.getRow(i).length; j++) {
						// A token not starting with a digit is taken as a guide name and looked up
						// in guideValues for the pen, while the stored operand still comes from
						// parseFormulaReference.
						char firstChar = coords.getChar(i, j, 0);
						boolean isName = !(firstChar >= '0' && firstChar <= '9');
						if (j % 2 == 0) {
							pathTypes.addItem((byte) 2);
						}

						pathCoords.addItem(FormatTable.parseFormulaReference(coords.getItem(i, j), adj, formulas));
						if (j % 2 == 0) {
							x = isName ? guideValues.get_Item(coords.getItem(i, j)).doubleValue() : EnumValueConverter.toInt64(coords.getItem(i, j));
						} else {
							y = isName ? guideValues.get_Item(coords.getItem(i, j)).doubleValue() : EnumValueConverter.toInt64(coords.getItem(i, j));
						}
					}

					break;

				case 'M':
					// The first pair is a move and each later pair (j = 2, 4, ...) becomes a line;
					// unlike L, a name missing from guideValues falls back to reading the token as
					// a number.
					pathTypes.addItem((byte) 1);
					for (int j = 0; j < coords.getRow(i).length; j++) {
						char firstChar = coords.getChar(i, j, 0);
						boolean isName = !(firstChar >= '0' && firstChar <= '9');
						if (j > 1 && j % 2 == 0) {
							pathTypes.addItem((byte) 2);
						}

						pathCoords.addItem(FormatTable.parseFormulaReference(coords.getItem(i, j), adj, formulas));
						String value = coords.getItem(i, j);
						if (j % 2 == 0) {
							x = isName && guideValues.containsKey(value) ? guideValues.get_Item(value).doubleValue() : EnumValueConverter.toInt64(value);
						} else {
							y = isName && guideValues.containsKey(value) ? guideValues.get_Item(value).doubleValue() : EnumValueConverter.toInt64(value);
						}
					}

					break;

				case 'Q':
					for (int j = 0; j < coords.getRow(i).length; j++) {
						if (j % 4 == 0) {
							pathTypes.addItem((byte) 4);
						}

						pathCoords.addItem(FormatTable.parseFormulaReference(coords.getItem(i, j), adj, formulas));
					}

					break;

				case 'S':
					stroke = false;
					break;

				case 'T':

				case 'U':
					// T and U append whole ellipses, each read from six tokens as center x, center
					// y, x radius and y radius, with the last two skipped. A token that is neither
					// a number nor a known guide leaves the pen coordinate as the center, or 1 as
					// the width or height. Each ellipse is stored as a move to its first point
					// plus cubic curves.
					for (int j = 0; j + 3 < coords.getRow(i).length; j += 6) {
						PointF2 center = new PointF2((float) x, (float) y);
						double[] parsed = new double[]{0.0};
						String value = coords.getItem(i, j);
						if (DoubleHelper.tryParse(value, parsed)) {
							center.setX((float) parsed[0]);
						} else {
							Double[] found = new Double[]{0.0};
							if (guideValues.tryGetValue(value, found)) {
								center.setX(found[0].floatValue());
							}
						}

						value = coords.getItem(i, j + 1);
						if (DoubleHelper.tryParse(value, parsed)) {
							center.setY((float) parsed[0]);
						} else {
							Double[] found = new Double[]{0.0};
							if (guideValues.tryGetValue(value, found)) {
								center.setY(found[0].floatValue());
							}
						}

						SizeF2 size = new SizeF2(1.0f, 1.0f);
						value = coords.getItem(i, j + 2);
						if (DoubleHelper.tryParse(value, parsed)) {
							size.setWidth((float) parsed[0] * 2.0f);
						} else {
							Double[] found = new Double[]{0.0};
							if (guideValues.tryGetValue(value, found)) {
								size.setWidth(found[0].floatValue() * 2.0f);
							}
						}

						value = coords.getItem(i, j + 3);
						if (DoubleHelper.tryParse(value, parsed)) {
							size.setHeight((float) parsed[0] * 2.0f);
						} else {
							Double[] found = new Double[]{0.0};
							if (guideValues.tryGetValue(value, found)) {
								size.setHeight(found[0].floatValue() * 2.0f);
							}
						}

						// Bounding box is the center minus half the size: center (100,50) with
						// radii 20 and 10 gives (80,40) with size 40 by 20.
						RectangleF2 bounds = new RectangleF2(new PointF2(center.getX() - size.getWidth() / 2.0f, center.getY() - size.getHeight() / 2.0f), size.copy());
						List<Byte>[] typesRef = new List[]{pathTypes};
						List<Long>[] coordsRef = new List[]{pathCoords};
						appendBezierCurves(bounds.copy(), 0.0f, 360.0f, true, typesRef, coordsRef);
						pathTypes = typesRef[0];
						pathCoords = coordsRef[0];
						// The pen moves to the ellipse's last stored point.
						x = pathCoords.get_Item(pathCoords.size() - 2).longValue();
						y = pathCoords.get_Item(pathCoords.size() - 1).longValue();
					}

					break;

				case 'V':

				// V and W are arcs passed with cw true.
				case 'W': {
					List<Byte>[] typesRef = new List[]{pathTypes};
					List<Long>[] coordsRef = new List[]{pathCoords};
					double[] xRef = new double[]{x};
					double[] yRef = new double[]{y};
					appendArc(typesRef, coordsRef, xRef, yRef, coords, guideValues, i, width, height, true, types, values, table);
					pathTypes = typesRef[0];
					pathCoords = coordsRef[0];
					x = xRef[0];
					y = yRef[0];
					break;
				}

				// X adds quarter arcs whose radii are the distances from the pen to each end
				// point. The start angle is taken cyclically from xQuadrantAngles, and the sweep
				// sign alternates. quadrant counts every X and Y arc in the path, so the first
				// uses index 0 with a negative sweep and the second index 1 with a positive one.
				case 'X':
					for (int j = 0; j < coords.getRow(i).length; j++) {
						char firstChar = coords.getChar(i, j, 0);
						boolean isName = !(firstChar >= '0' && firstChar <= '9');
						if (j % 2 == 0) {
							double endx = isName ? guideValues.get_Item(coords.getItem(i, j)).doubleValue() : EnumValueConverter.toInt64(coords.getItem(i, j));
							pathTypes.addItem((byte) 3);
							quadrant++;
							pathCoords.addItem(ObjectCasts.toInt64(MathHelper.abs(x - endx), 14));
						} else {
							pathCoords.addItem(ObjectCasts.toInt64(MathHelper.abs(y - (isName ? guideValues.get_Item(coords.getItem(i, j)).doubleValue() : EnumValueConverter.toInt64(coords.getItem(i, j)))), 14));
							pathCoords.addItem(quadrant <= 4 ? xQuadrantAngles[quadrant - 1] : xQuadrantAngles[(quadrant - 1) % 4]);
							pathCoords.addItem((long) (quadrant % 2 == 0 ? 5400000 : -5400000));
						}
					}

					break;

				// Y works like X but uses yQuadrantAngles and the opposite sweep sign.
				case 'Y':
					for (int j = 0; j < coords.getRow(i).length; j++) {
						char firstChar = coords.getChar(i, j, 0);
						boolean isName = !(firstChar >= '0' && firstChar <= '9');
						if (j % 2 == 0) {
							double endx = isName ? guideValues.get_Item(coords.getItem(i, j)).doubleValue() : EnumValueConverter.toInt64(coords.getItem(i, j));
							pathTypes.addItem((byte) 3);
							quadrant++;
							pathCoords.addItem(ObjectCasts.toInt64(MathHelper.abs(x - endx), 14));
						} else {
							pathCoords.addItem(ObjectCasts.toInt64(MathHelper.abs(y - (isName ? guideValues.get_Item(coords.getItem(i, j)).doubleValue() : EnumValueConverter.toInt64(coords.getItem(i, j)))), 14));
							pathCoords.addItem(quadrant <= 4 ? yQuadrantAngles[quadrant - 1] : yQuadrantAngles[(quadrant - 1) % 4]);
							pathCoords.addItem((long) (quadrant % 2 == 0 ? -5400000 : 5400000));
						}
					}

					break;

				case 'Z':
					pathTypes.addItem((byte) 0);
					break;
			}

		}

		this.coordinates = MiscUtils.toLongArray(pathCoords);
		this.commandTypes = MiscUtils.toByteArray(pathTypes);
		// A zero width or height is replaced by 21600.
		this.width = width != 0L ? width : 21600L;
		this.height = height != 0L ? height : 21600L;
	}

	/**
	 * Appends commands and operands at the end by building new arrays, so the new operands must
	 * match the new commands; a null argument adds nothing to its array.
	 */
	final void appendData(final byte[] newTypes, final long[] newCoords) {
		final List<Byte> existingTypes = new List<Byte>(ArrayHelper2.toEnumerable(ArrayHelper2.boxArray(this.commandTypes)));
		final List<Long> existingCoords = new List<Long>(ArrayHelper2.toEnumerable(ArrayHelper2.boxArray(this.coordinates)));
		if (newTypes != null) {
			existingTypes.addRange(ArrayHelper2.toEnumerable(ArrayHelper2.boxArray(newTypes)));
		}

		if (newCoords != null) {
			existingCoords.addRange(ArrayHelper2.toEnumerable(ArrayHelper2.boxArray(newCoords)));
		}

		this.commandTypes = MiscUtils.toByteArray(existingTypes);
		this.coordinates = MiscUtils.toLongArray(existingCoords);
	}

	/**
	 * Returns, in whole degrees, the angle of (startx,starty) around the center of the box from
	 * (x1,y1) to (x2,y2). The quadrant is picked from the point's side of the center. Points on an
	 * axis return 0, 90, 180 or 270. Otherwise atan(dy/dx) is combined with bases so each quadrant
	 * lands in its own range: an atan of 30 degrees gives 30, 150, 210 and 330 in quadrants 1 to
	 * 4.
	 */
	final int computeArcAngle(long x1, long y1, long x2, long y2, long startx, long starty) {
		int[] bases = new int[]{0, -180, 180, -360};
		// The center is the rounded midpoint: a box from 0 to 21600 gives 10800.
		int centerx = ObjectCasts.toInt32(Double.valueOf(MathHelper.round((x2 + x1) / 2.0)), 14);
		int centery = ObjectCasts.toInt32(Double.valueOf(MathHelper.round((y2 + y1) / 2.0)), 14);
		int qNum = 0;
		if ((startx > centerx) && (starty >= centery)) {
			qNum = 1;
		} else if ((startx <= centerx) && (starty > centery)) {
			qNum = 2;
		} else if ((startx < centerx) && (starty <= centery)) {
			qNum = 3;
		} else if ((startx >= centerx) && (starty < centery)) {
			qNum = 4;
		}

		long startxabs = MathHelper.abs(startx);
		// Vertical and horizontal distances from the center, measured from the absolute values of
		// the point's coordinates.
		float num = MathHelper.abs(MathHelper.abs(starty) - centery);
		float denum = MathHelper.abs(startxabs - centerx);
		if ((qNum == 1) && (num == 0)) {
			return 0;
		}

		if ((qNum == 2) && (denum == 0)) {
			return 90;
		}

		if ((qNum == 3) && (num == 0)) {
			return 180;
		}

		if ((qNum == 4) && (denum == 0)) {
			return 270;
		}

		// A zero horizontal distance not caught above returns 0.
		if (denum == 0) {
			return 0;
		}

		return ObjectCasts.toInt32(Double.valueOf(MathHelper.abs(MathHelper.round((MathHelper.atan(num / denum) * 180 / Math.PI) + bases[qNum - 1]))), 14);
	}

	/**
	 * Converts one arc command into cubic curves appended to the lists. The row gives up to eight
	 * values: the corners of the ellipse's bounding box, a point fixing the start angle and a
	 * point fixing the end angle. Names go through lookupDouble and are rounded, and values
	 * missing from the row stay 0. The arc starts at the pen position x,y, and the pen then moves
	 * to the last appended point.
	 */
	private void appendArc(final List<Byte>[] adjvals, final List<Long>[] coords, final double[] x, final double[] y, final StringMatrix path, final Dictionary<String, Double> formulas, final int elemNum, final float scalex, final float scaley, final boolean cw, final byte[] types, final double[] values1, final FormatTable values2) {
		int pathNum = 0;
		long x1 = 0L;
		long y1 = 0L;
		long x2 = 0L;
		long y2 = 0L;
		long xref = 0L;
		long yref = 0L;
		long dirx1 = 0L;
		long diry1 = 0L;
		final long[] pathNumbers = new long[8];
		for (int i = 0; i < path.getRow(elemNum).length && pathNum < pathNumbers.length; ++i) {
			final char firstChar = path.getChar(elemNum, i, 0);
			if ((firstChar < '0' || firstChar > '9') ? true : false) {
				final String formulaName = path.getItem(elemNum, i);
				pathNumbers[pathNum++] = ObjectCasts.toInt64(MathHelper.round(lookupDouble(formulas, formulaName)), 14);
			} else {
				pathNumbers[pathNum++] = EnumValueConverter.toInt64(path.getItem(elemNum, i));
			}
		}

		x1 = pathNumbers[0];
		y1 = pathNumbers[1];
		x2 = pathNumbers[2];
		y2 = pathNumbers[3];
		xref = pathNumbers[4];
		yref = pathNumbers[5];
		dirx1 = pathNumbers[6];
		diry1 = pathNumbers[7];
		// Radii are half the box size in integer division: a box from 0 to 21601 gives 10800.
		long rectw = (x2 - x1) / 2L;
		long recth = (y2 - y1) / 2L;
		// A near-zero box appends nothing and leaves the pen unchanged.
		if (MathHelper.abs(rectw) + MathHelper.abs(recth) < 0.005d) {
			return;
		}
		// When a clockwise arc follows a move and its box has a negative corner, the pen is
		// shifted by subtracting (x1,y1), and the move's stored coordinates are overwritten with
		// the shifted position so the arc starts there.
		if (adjvals[0].size() > 0 && adjvals[0].get_Item(adjvals[0].size() - 1).byteValue() == 1 && cw && (x1 < 0 || y1 < 0)) {
			x[0] = MathHelper.round(x[0] - x1);
			y[0] = MathHelper.round(y[0] - y1);
			coords[0].set_Item(coords[0].size() - 2, ObjectCasts.toInt64(x[0], 14));
			coords[0].set_Item(coords[0].size() - 1, ObjectCasts.toInt64(y[0], 14));
		}
		int startAngle = computeArcAngle(x1, y1, x2, y2, xref, yref);
		// A counterclockwise start of 0 is read as 360, and a clockwise end of 0 likewise, so the
		// sweep gets the right sign.
		if (!cw && startAngle == 0) {
			startAngle = 360;
		}
		int endAngle = computeArcAngle(x1, y1, x2, y2, dirx1, diry1);
		if (cw && endAngle == 0) {
			endAngle = 360;
		}
		// The sweep is wrapped by 360 to be positive when clockwise and negative otherwise:
		// clockwise from 270 to 90 gives -180, which becomes 180.
		int sweetAngle = endAngle - startAngle;
		if (cw && sweetAngle < 0) {
			sweetAngle += 360;
		} else if (!cw && sweetAngle > 0) {
			sweetAngle -= 360;
		}
		float tmpNumber = 0.0f;
		// Radii and angles are resolved through the format table with the guide types and values
		// calculated in the constructor.
		tmpNumber = values2.getValue(values1, types, rectw);
		float x3 = tmpNumber;
		tmpNumber = values2.getValue(values1, types, recth);
		float y3 = tmpNumber;
		tmpNumber = values2.getValue(values1, types, startAngle);
		float startAngleF = tmpNumber;
		tmpNumber = values2.getValue(values1, types, sweetAngle);
		float sweetAngleF = tmpNumber;
		// The ellipse's box comes from the pen position and start angle, using the same center
		// formula as toGraphicsPath.
		final double param1 = MathHelper.cos(startAngleF * Math.PI / 180.0);
		final double param2 = MathHelper.sin(startAngleF * Math.PI / 180.0);
		final double x4 = 1.0 / (param1 * param1 / x3 / x3 + param2 * param2 / y3 / y3);
		final double k = MathHelper.sqrt(x4);
		final float rectx = (float)(x[0] - param1 * k - x3);
		final float recty = (float)(y[0] - param2 * k - y3);
		// A zero sweep appends nothing and leaves the pen unchanged.
		if (sweetAngleF != 0.0f) {
			this.appendBezierCurves(new RectangleF2(rectx, recty, 2.0f * x3, 2.0f * y3), startAngleF, sweetAngleF, false, adjvals, coords);
			x[0] = (double)coords[0].get_Item(coords[0].size() - 2);
			y[0] = (double)coords[0].get_Item(coords[0].size() - 1);
		}
	}

	/**
	 * Approximates an elliptic arc inside rect with cubic curves by letting GraphicsPath2.addArc
	 * build it and copying its points, rounded to whole numbers. The points are a start point
	 * followed by three per curve, so 7 points give two curves, from indices 1 to 3 and 4 to 6.
	 * With firstLine set and at least one curve, a move to the start point comes first; otherwise
	 * the curves continue from the current point.
	 */
	private void appendBezierCurves(final RectangleF2 rect, final float startAngle, final float sweepAngle, final boolean firstLine, final List<Byte>[] adjvals, final List<Long>[] coords) {
		final GraphicsPath2 path = new GraphicsPath2();
		path.addArc(rect.copy(), startAngle, sweepAngle);
		final PointF2[] pcoords = path.getPathPoints();
		final int curves = (pcoords.length - 1) / 3;
		if (curves > 0 && firstLine) {
			adjvals[0].addItem((byte)1);
			coords[0].addItem(ObjectCasts.toInt64(MathHelper.round(pcoords[0].getX()), 14));
			coords[0].addItem(ObjectCasts.toInt64(MathHelper.round(pcoords[0].getY()), 14));
		}
		for (int i = 0; i < curves * 3; i += 3) {
			adjvals[0].addItem((byte)5);
			coords[0].addItem(ObjectCasts.toInt64(MathHelper.round(pcoords[1 + i].getX()), 14));
			coords[0].addItem(ObjectCasts.toInt64(MathHelper.round(pcoords[1 + i].getY()), 14));
			coords[0].addItem(ObjectCasts.toInt64(MathHelper.round(pcoords[2 + i].getX()), 14));
			coords[0].addItem(ObjectCasts.toInt64(MathHelper.round(pcoords[2 + i].getY()), 14));
			coords[0].addItem(ObjectCasts.toInt64(MathHelper.round(pcoords[3 + i].getX()), 14));
			coords[0].addItem(ObjectCasts.toInt64(MathHelper.round(pcoords[3 + i].getY()), 14));
		}
	}

	/**
	 * Looks up the guide value under the key ShapeFormulas.toFormulaKey makes from the name.
	 */
	private static double lookupDouble(final Dictionary<String, Double> formulas, final String argumentName) {
		return formulas.get_Item(ShapeFormulas.toFormulaKey(argumentName)).doubleValue();
	}

	/**
	 * Holds the same names in the same order as commandNames; the PathGeometry constructor uses it
	 * to count operands per command.
	 */
	private static final NameTable commandNameTable = new NameTable("close", "moveTo", "lnTo", "arcTo", "quadBezTo", "cubicBezTo");
}
