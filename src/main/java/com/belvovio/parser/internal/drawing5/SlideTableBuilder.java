/*
 * Turns a laid-out table into a slide table. addCell groups layout blocks under their cell
 * element. build then snaps each non-empty cell's edges to a 6-unit grid and derives row heights
 * and column widths from the sorted distinct edges. It adds the table at the smallest snapped top
 * and left, merges cells whose edges cross several grid lines, and copies padding, vertical
 * anchoring, borders, background and text into each cell. Cells with empty bounds are skipped in
 * both passes.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.drawing5.exceptions.NotImplementedException;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

class SlideTableBuilder extends SlideBuilder3
{
	private final Dictionary<com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes, SlideCellData> cells;
	/**
	 * Keeps elements in the order addCell first saw them. The second pass of buildTable walks this
	 * list, while the first pass walks the dictionary.
	 */
	private final List<com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes> cellOrder;

	public SlideTableBuilder(TableContext context, com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes tableElement)
	{
		super(context, tableElement);
		this.cells = new Dictionary<com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes, SlideCellData>();
		this.cellOrder = new List<com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes>();
	}

	final void addCell(com.belvovio.parser.internal.drawing5.internal.render.RenderNode cell, com.belvovio.parser.internal.drawing5.internal.layout.LayoutBlock block, UnitConverter2 converter)
	{
		com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes element = (com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes)(cell.getElement());
		SlideCellData[] cellDataRef = { null };
		// tryGetValue reports through the one-element array. A new SlideCellData is created and
		// recorded in both collections only for the first block of an element, and later blocks
		// are added to that same data.
		boolean tempVar = !this.cells.tryGetValue(element, cellDataRef);
		SlideCellData cellData = cellDataRef[0];
		if (tempVar)
		{
			cellData = new SlideCellData(cell.getScope().getRoot(), element, this.getContext());
			this.cells.addItem(element, cellData);
			this.cellOrder.addItem(element);
		}
		cellData.addBlock(block);
	}

	@Override
	public void build()
	{
		ShapeCollection slide = ((ShapeCollection)(this.getContext().getShapes()));
		this.buildTable(slide);
	}

	@Override
	public void addStroke(com.belvovio.parser.internal.drawing5.internal.drawing.PointF2 point)
	{
		throw new NotImplementedException();
	}

	@Override
	public float getPadding()
	{
		return 0;
	}

	// Rounds to the nearest multiple of 6 so that nearly aligned cell edges share one grid line.
	private static float snapToGrid(float value)
	{
		// For example, 100 becomes round(16.67) * 6 = 102, and 98 becomes 96.
		return (float)(com.belvovio.parser.internal.drawing5.ms.System.MathHelper.round(value / 6f)) * 6f;
	}

	private void buildTable(ShapeCollection slide)
	{
		// These sorted lists act as sorted sets of snapped edges, and their Boolean values are
		// never read.
		SortedList<Float, Boolean> x0 = new SortedList<Float, Boolean>();
		SortedList<Float, Boolean> x1 = new SortedList<Float, Boolean>();
		SortedList<Float, Boolean> y0 = new SortedList<Float, Boolean>();
		SortedList<Float, Boolean> y1 = new SortedList<Float, Boolean>();

		Iterator cellIterator = this.cells.iterator();
		try
		{
			while (cellIterator.hasNext())
			{
				KeyValuePair<com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes, SlideCellData> cellEntry =
					(KeyValuePair<com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes, SlideCellData>)(cellIterator.next());
				com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 rectangle = UnitConverter2.getBounds(this.getContext().getRenderTree().findNode(
					(com.belvovio.parser.internal.drawing5.internal.dom.DomNode)(cellEntry.getKey()))).copy();
				if (rectangle.isEmpty())
				{
					continue;
				}

				x0.set_Item(snapToGrid(rectangle.getLeft()), true);
				x1.set_Item(snapToGrid(rectangle.getRight()), true);
				y0.set_Item(snapToGrid(rectangle.getTop()), true);
				y1.set_Item(snapToGrid(rectangle.getBottom()), true);
			}
		}
		finally
		{
			if (com.belvovio.parser.internal.drawing5.internal.runtime.TypeUtil.isInstanceOf(cellIterator, IDisposable.class))
				((IDisposable)(cellIterator)).dispose();
		}

		// If no cell is non-empty there are no edges, so no table is added.
		if (x0.size() < 1 || y0.size() < 1)
		{
			return;
		}

		double[] rows = new double[y0.size()];
		double[] columns = new double[x0.size()];

		for (int ti = 0; ti < rows.length; ti++)
		{
			// Row i is the i-th smallest bottom minus the i-th smallest top. For a 2x2 grid with
			// tops 0 and 60 and bottoms 60 and 120, the heights are 60 and 60. Columns pair right
			// and left edges the same way.
			rows[ti] = y1.getKeys().get_Item(ti) - y0.getKeys().get_Item(ti);
		}

		for (int tj = 0; tj < columns.length; tj++)
		{
			columns[tj] = x1.getKeys().get_Item(tj) - x0.getKeys().get_Item(tj);
		}

		Table table = (Table)(slide.addTable(y0.getKeys().get_Item(0), x0.getKeys().get_Item(0), rows, columns));
		table.setStylePreset((byte)(3));

		Iterator keyIterator = this.cellOrder.iterator();
		try
		{
			while (keyIterator.hasNext())
			{
				com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes key = (com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes)(keyIterator.next());
				com.belvovio.parser.internal.drawing5.internal.render.RenderNode cell = this.getContext().getRenderTree().findNode(key);
				com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 rectangle = UnitConverter2.getBounds(cell).copy();
				if (rectangle.isEmpty())
				{
					continue;
				}

				int columnSpan;
				int rowSpan;
				SlideCellData cellData = this.cells.get_Item(key);
				// Start indices are looked up among the tops and lefts, and end indices among the
				// bottoms and rights. In the 2x2 example, a cell from top 0 to bottom 120 gets row
				// 0 and rowEnd 1, a span of 1, so it is merged across both rows.
				int row = y0.indexOfKey(snapToGrid(rectangle.getTop()));
				int rowEnd = y1.indexOfKey(snapToGrid(rectangle.getBottom()));
				int column = x0.indexOfKey(snapToGrid(rectangle.getLeft()));
				int columnEnd = x1.indexOfKey(snapToGrid(rectangle.getRight()));

				rowSpan = rowEnd - row;
				columnSpan = columnEnd - column;

				// A cell that fills one grid slot has both spans at zero and is left unmerged.
				if (rowSpan > 0 || columnSpan > 0)
				{
					table.mergeCells(table.get_Item(row, column), table.get_Item(rowEnd, columnEnd), false);
				}

				Cell tableCell = (Cell)(table.get_Item(row, column));
				this.applyCellStyle(tableCell, ((com.belvovio.parser.internal.markup.css.StyledElement)(cell.getElement())).getContext());
				cellData.getTextBuilder().writeTo((TextFrame)(tableCell.getTextFrame()));
				tableCell.getTextFrame().getParagraphs().removeAt(0);
			}
		}
		finally
		{
			if (com.belvovio.parser.internal.drawing5.internal.runtime.TypeUtil.isInstanceOf(keyIterator, IDisposable.class))
				((IDisposable)(keyIterator)).dispose();
		}
	}

	private void applyCellStyle(Cell cell, com.belvovio.parser.internal.css.CssStyle style)
	{
		((TextFrameFormat)(cell.getTextFrame().getTextFrameFormat())).setMargins(Margins.EMPTY.copy());
		// After the frame margins are reset to Margins.EMPTY, each cell margin comes from the
		// background reader's matching side. The cell width is passed as the reference for left
		// and right, and the height for top and bottom.
		cell.setMarginLeft(UnitConverter2.toPoints(style.getBackgroundReader().getLeft().getLength(), (float)(cell.getWidth()), 0, 0));
		cell.setMarginTop(UnitConverter2.toPoints(style.getBackgroundReader().getTop().getLength(), (float)(cell.getHeight()), 0, 0));
		cell.setMarginRight(UnitConverter2.toPoints(style.getBackgroundReader().getRight().getLength(), (float)(cell.getWidth()), 0, 0));
		cell.setMarginBottom(UnitConverter2.toPoints(style.getBackgroundReader().getBottom().getLength(), (float)(cell.getHeight()), 0, 0));

		// Anchoring changes only when the transform value is specified: keyword 5 gives type 1, 6
		// and 7 give 2, and any other keyword gives 0.
		if (style.getTransformValue().isSpecified())
		{
			switch (style.getTransformValue().getKeyword())
			{
				case 5:
					cell.getTextFrame().getTextFrameFormat().setAnchoringType((byte)(1));
					break;
				case 6:
				case 7:
					cell.getTextFrame().getTextFrameFormat().setAnchoringType((byte)(2));
					break;
				default:
					cell.getTextFrame().getTextFrameFormat().setAnchoringType((byte)(0));
					break;
			}
		}

		applyBorder((LineFormat)(cell.getCellFormat().getBorderLeft()), style.getColorReader().getLeft());
		applyBorder((LineFormat)(cell.getCellFormat().getBorderTop()), style.getColorReader().getTop());
		applyBorder((LineFormat)(cell.getCellFormat().getBorderRight()), style.getColorReader().getRight());
		applyBorder((LineFormat)(cell.getCellFormat().getBorderBottom()), style.getColorReader().getBottom());
		applyBackground((FillFormat)(cell.getCellFormat().getFillFormat()), style.getFontReader());
	}

	private static void applyBorder(LineFormat border, com.belvovio.parser.internal.drawing5.internal.cssvalues.BorderValue colorReader)
	{
		// Counts 0 and 1 clear the border fill and return before the colour and width are touched.
		// Counts 2, 3 and 5 pick specific style and dash values, and 4 and 6 to 9 reset both to 0.
		// Any other count keeps the current style and dash but still gets the solid fill below.
		switch (colorReader.getSelectedCount())
		{
			case 0:
			case 1:
				border.getFillFormat().setFillType((byte)(0));
				return;
			case 2:
				border.setStyle((byte)(0));
				border.setDashStyle((byte)(1));
				break;
			case 3:
				border.setStyle((byte)(0));
				border.setDashStyle((byte)(2));
				break;
			case 5:
				border.setStyle((byte)(1));
				border.setDashStyle((byte)(0));
				break;
			case 4:
			case 6:
			case 7:
			case 8:
			case 9:
				border.setStyle((byte)(0));
				border.setDashStyle((byte)(0));
				break;
		}

		border.getFillFormat().setFillType((byte)(1));
		((ColorFormat)(border.getFillFormat().getSolidFillColor())).setColorValue(colorReader.getSelectedValue().copy());

		// A specified length is converted with zero reference sizes. Otherwise keywords 0, 1 and 2
		// give widths 1, 2 and 3, and any other keyword leaves the width unchanged.
		if (colorReader.getSelectedNode().isSpecified())
		{
			border.setWidth(UnitConverter2.toPoints(colorReader.getSelectedNode().getLength(), 0, 0, 0));
		}
		else
		{
			switch (colorReader.getSelectedNode().getKeyword())
			{
				case 0:
					border.setWidth(1);
					break;
				case 1:
					border.setWidth(2);
					break;
				case 2:
					border.setWidth(3);
					break;
			}
		}
	}

	private void applyBackground(FillFormat fill, com.belvovio.parser.internal.drawing5.internal.cssvalues.BackgroundValue fontReader)
	{
		// The picture fill is applied only when the URL resolves to a path and the image data
		// opens.
		if (!fontReader.getHeaderNode().isNone())
		{
			String path = this.getContext().getResources().resolvePath(this.getContext().getBaseUri(), fontReader.getHeaderNode().getUrl());
			if (path != null)
			{
				com.belvovio.parser.internal.drawing5.internal.imaging.ImageData perImageData = this.getContext().getResources().openImage(path);
				try
				{
					if (perImageData != null)
					{
						IPPImage image = ((ImageCollection)(this.getContext().getImages())).createFromSource(perImageData);
						fill.setFillType((byte)(4));
						fill.getPictureFillFormat().setPictureFillMode(0);
						fill.getPictureFillFormat().getPicture().setImage(image);

						PointD2 imagePosition = new PointD2(UnitConverter2.toPoints(fontReader.getHeaderBlock().getX(), 0, 0, 0),
							UnitConverter2.toPoints(fontReader.getHeaderBlock().getY(), 0, 0, 0));

						((PictureFillFormat)(fill.getPictureFillFormat())).getTileSettings().setOffset(imagePosition.copy());

						// The scale is the wanted size in points over the image size, so a
						// 200-point width on an image 100 wide gives 2.
						SizeF2 imageScale = new SizeF2(UnitConverter2.toPoints(fontReader.getHeaderText().getWidth().getValue(), 0, 0, 0) / image.getWidth(),
							UnitConverter2.toPoints(fontReader.getHeaderText().getHeight().getValue(), 0, 0, 0) / image.getHeight());
						((PictureFillFormat)(fill.getPictureFillFormat())).getTileSettings().setScale(imageScale.copy());
					}
				}
				finally
				{
					// This runs in finally, so the opened data is disposed even if creating the
					// image or setting the fill throws.
					if (perImageData != null)
						perImageData.dispose();
				}
			}
		}

		// This runs after the picture step, so a non-empty colour replaces fill type 4 with a
		// solid fill.
		if (!fontReader.getHeaderValue().isEmpty())
		{
			fill.setFillType((byte)(1));
			((ColorFormat)(fill.getSolidFillColor())).setColorValue(fontReader.getHeaderValue().copy());
		}
	}
}
