/*
 * Builds and positions the data labels, leader-line labels and connector shapes for one series as
 * child nodes. The constructor creates a SeriesLabel for each point and, for valid points whose
 * data label is shown, a LeaderLineLabel and possibly a ConnectorShape; it then calls
 * createSeriesLines. onLayout sizes each label from the per-category width returned by markClean.
 * onArrange first places the labels along the axes and then derives each connector's offset,
 * rotation and position from its label. The labels and connectors lists are filled in the
 * constructor and read by both passes.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

import java.util.Iterator;

class OuterLabelLayout extends SeriesGroupBase
{
	OuterLabelLayout( ChartSeriesGroup3 seriesGroup, SeriesWrapper seriesWrapper )
	{
		super( seriesGroup, seriesWrapper );
		// The iterator is disposed in the finally block when it implements IDisposable, even if a
		// constructor call inside the loop throws.
		Iterator iterator = getSeriesWrapper().getPoints().iterator();
		try
		{
			while ( iterator.hasNext() )
			{
				ChartPointAdapter pointAdapter = (ChartPointAdapter) iterator.next();
				// Create series label for every data point
				SeriesLabel seriesLabel = new SeriesLabel( pointAdapter );
				this.labels.addItem( seriesLabel );
				this.addChild( (ShapeTreeNode) seriesLabel );
				// Labels exist for every point, but connectors only for valid points with a shown
				// data label, so index i in connectors need not match index i in labels.
				if ( !pointAdapter.isInvalid() && pointAdapter.getDataLabel() != null )
				{
					if ( pointAdapter.getDataLabel().isShown() )
					{
						// Create leader line label for every data point
						LeaderLineLabel leaderLineLabel = new LeaderLineLabel( seriesLabel );
						this.connectors.addItem( leaderLineLabel );

						this.addChild( leaderLineLabel );
						// A connector shape is added when either the point's own label format or
						// the series' default label format enables leader lines.
						if ( pointAdapter.getDataLabel().getLabelSettings().getDataLabelFormat().getShowLeaderLines()
								|| seriesWrapper.getSeries().getLabels().getDefaultDataLabelFormat().getShowLeaderLines() )
						{
							// Create connector shape for every data point
							ConnectorShape connectorShape = new ConnectorShape( pointAdapter );
							this.connectorShapes.addItem( connectorShape );
							this.addChild( connectorShape );
						}
					}
				}
			}
		}
		finally
		{
			if ( ObjectCasts.isDisposable( iterator, IDisposable.class ) )
			{
				( (IDisposable) iterator ).dispose();
			}
		}

		// createSeriesLines runs only after all labels and connectors have been added as children.
		this.createSeriesLines();
	}

	@Override
	protected void onLayout( SizeF2 availableSize )
	{
		this.setWidth( availableSize.getWidth() );
		this.setHeight( availableSize.getHeight() );

		ValueAxisBase scale = ObjectCasts.castTo( this.getSeriesGroup().categoryAxis,
				ValueAxisBase.class );
		for ( int i = 0; i < this.labels.size(); i++ )
		{
			SeriesLabel label = (SeriesLabel) this.labels.get_Item( i );

			// Hidden labels still get applyLayout with the full available size before they are
			// made invisible.
			if ( label.getDataPoint().isInvalid() || ( scale != null && scale.getOptions().getScale().isLogarithmic()
					&& DoubleHelper.isNaN( label.getValue() ) ) )
			{
				// Hide invalid labels and labels without a value on a logarithmic scale
				( this.labels.get_Item( i ) ).applyLayout( availableSize );
				( this.labels.get_Item( i ) ).setVisible( false );
				continue;
			}

			// The slot width is divided by the series count, adjusted by getMaxPriority() and
			// isEffectivelyVisible(); e.g. slot 60 with 3 series, getMaxPriority() 0 and
			// isEffectivelyVisible() 1 gives 60 / 4 = 15, while getMaxPriority() 1 gives 60 / 2 =
			// 30.
			float labelWidth = this.markClean() / ( this.getSeriesGroup().series.size()
					- this.getMaxPriority() * ( this.getSeriesGroup().series.size() - 1 )
					+ this.isEffectivelyVisible() );
			// When the chart options are a ChartGroupContainer and the label would leave less than
			// 1.5 of slack but differs from the slot by more than 0.1, the width becomes the slot
			// minus 1.5. For example, slot 10 and width 9 give 8.5, while width 9.95 is left as
			// is.
			if ( ObjectCasts.isInstanceOf( this.getSeriesWrapper().getChart().getOptions(),
					ChartGroupContainer.class )
					&& ( this.markClean() - labelWidth < 1.5 )
					&& ( MathHelper.abs( this.markClean() - labelWidth ) > 0.1 ) )
			{
				labelWidth = this.markClean() - 1.5f;
			}

			// Keep a minimal label width
			if ( labelWidth < 0.5 )
			{
				labelWidth = 0.5f;
			}

			// The label reports its height from beginLayout with the full available size, and is
			// then laid out with the computed width and that height.
			float labelHeight = label.beginLayout( availableSize );
			label.applyLayout( new SizeF2( labelWidth, labelHeight ) );
		}

		this.beginLayout( availableSize );
	}

	@Override
	protected void onArrange( SizeF2 arrangeSize )
	{
		// alignSeriesLabels must run first, because applyArrange derives each connector's offsets
		// from the label offsets it sets; all children are marked dirty after these steps.
		this.alignSeriesLabels();
		this.applyArrange( arrangeSize );
		this.collectTree();
		this.arrangeChildren();
		this.refreshItems();

		// Update all children
		ShapeTreeNode[] arr = this.getChildrenArray();
		for (int i = 0; i < arr.length; i++) {
			ShapeTreeNode child = arr[i];
			child.markDirty();
		}
	}

	/**
	 * Positions each connector relative to its label. It sets a vertical offset by data label
	 * position, centres the connector horizontally, applies rotation and direction, and transforms
	 * the point into the group area. It then hides out-of-range connectors and sets a position
	 * vector from the connector to the label.
	 */
	private void applyArrange( SizeF2 arrangeSize )
	{
		float vOffset = 4f;
		// align visible labels and their leader lines
		// (translate from the origin and rotate using direction)

		for ( int i = 0; i < this.connectors.size(); i++ )
		{
			// Connectors are iterated on their own and matched to their labels through getLabel(),
			// since their indices differ from the labels list.
			LeaderLineLabel leaderLine = ObjectCasts.castTo( this.connectors.get_Item( i ),
					LeaderLineLabel.class );
			SeriesLabel serieslabel = (SeriesLabel) leaderLine.getLabel();
			Connector connector = this.connectors.get_Item( i );

			switch ( serieslabel.getDataPoint().getDataLabel().getPosition() )
			{
				// Position 2 centres the connector vertically on the label; e.g. label offset 50
				// and getHeight20() 20 with a connector getHeight20() of 10 gives 55.
				case 2:
					connector.setOffsetY( serieslabel.getOffsetY() + serieslabel.getHeight20() / 2f
							- connector.getHeight20() / 2f );
					break;
				// Positions 3 and 4 align the connector with opposite edges of the label and swap
				// those edges when the label is flipped.
				case 3:
					if ( !serieslabel.isFlipped() )
					{
						connector.setOffsetY( serieslabel.getOffsetY() );
						break;
					}
					connector.setOffsetY( serieslabel.getOffsetY() + serieslabel.getHeight20()
							- connector.getHeight20() );
					break;
				case 4:
					if ( !serieslabel.isFlipped() )
					{
						connector.setOffsetY( serieslabel.getOffsetY() + serieslabel.getHeight20()
								- connector.getHeight20() );
						break;
					}
					connector.setOffsetY( serieslabel.getOffsetY() );
					break;
				// Position 6 places the connector vOffset past the label's far edge, or vOffset
				// before its offset when flipped.
				case 6:
					if ( !serieslabel.isFlipped() )
					{
						connector.setOffsetY( serieslabel.getOffsetY() + serieslabel.getHeight20()
								+ vOffset );
						break;
					}
					connector.setOffsetY( serieslabel.getOffsetY() - connector.getHeight20()
							- vOffset );
					break;
				default:
					break;
			}

			// For series type 0, a connector taller than its label is re-aligned to the label's
			// offset, or to its far edge when flipped, replacing the case above unless the
			// position is 6.
			if ( this.getSeriesWrapper().getSeries().getType() == 0
					&& ( connector.getHeight20() > serieslabel.getHeight20() )
					&& ( serieslabel.getDataPoint().getDataLabel().getPosition() != 6 ) )
			{
				if ( serieslabel.isFlipped() )
				{
					// position at bottom
					connector.setOffsetY( serieslabel.getOffsetY() + serieslabel.getHeight20()
							- connector.getHeight20() );
				}
				else
				{
					// position at top
					connector.setOffsetY( serieslabel.getOffsetY() );
				}
			}

			// Example: label offset X 100 and getWidth28() 40 with a connector getWidth28() of 10
			// give a connector offset of 115, centred on the label.
			connector.setOffsetX( serieslabel.getOffsetX() + serieslabel.getWidth28() / 2f
					- connector.getWidth28() / 2f );

			// arrangeSize must be a SizedRect at runtime, or this cast throws ClassCastException;
			// its left and top, negated, give the area's origin.
			SizedRect arrangeRect = (SizedRect) arrangeSize;
			RectangleF2 area = new RectangleF2( -arrangeRect.getLeft(),
					-arrangeRect.getTop(),
					this.getNearestGroupAncestor().getWidth28(),
					this.getNearestGroupAncestor().getHeight20() );

			if ( !serieslabel.isFlipped() )
			{
				connector.rotate( -connector.getRotationAngle() );
			}
			if ( this.getSeriesGroup().valueAxis.getOptions().getScale().isPlotOrderReversed() )
			{
				connector.setDirection( -connector.getMaxPriority() );
			}

			// The transformed point replaces both offsets, so the hiding check and the vector
			// below use the transformed position.
			PointF2 point = connector.transform(
					new PointF2( connector.getOffsetX(), connector.getOffsetY() ),
					area.getBounds() ).getPoint();
			connector.setOffsetX( point.getX() );
			connector.setOffsetY( point.getY() );

			// Hide the connector when its value lies outside the axis range
			if ( ( this.getSeriesWrapper().getSeries().getType() == 0 )
					&& ( serieslabel.getDataPoint().getDataLabel().getPosition() != 3 )
					&& !this.getSeriesWrapper().getSeries().getChart().getShowDataLabelsOverMaximum()
					&& this.isOutOfAxisRange( ObjectCasts.castTo( this.connectors.get_Item( i ),
							LeaderLineLabel.class ).getLabel() ) )
			{
				this.hideConnector( connector );
			}

			float rx;
			float ry;
			// For series types 1 and 2, the vector points to the label's nearer side edge at its
			// vertical middle. For example, a label at X 100 with getWidth28() 40 and a connector
			// at offset X 150 to its right give rx = 100 + 40 - 150 = -10.
			if ( ( this.getSeriesWrapper().getSeries().getType() == 1 )
					|| ( this.getSeriesWrapper().getSeries().getType() == 2 ) )
			{
				if ( connector.getCenter().getX() > serieslabel.getCenter().getX() )
				{
					rx = serieslabel.getOffsetX() + serieslabel.getWidth28() - connector.getOffsetX();
					ry = serieslabel.getOffsetY() + serieslabel.getHeight20() / 2f - connector.getOffsetY();
				}
				else
				{
					rx = serieslabel.getOffsetX() - connector.getOffsetX();
					ry = serieslabel.getOffsetY() + serieslabel.getHeight20() / 2f - connector.getOffsetY();
				}
			}
			else
			{
				// Otherwise the vector points to the label's horizontal centre at its offset Y,
				// shifted by 10 when getHeight20() is at least 10.
				rx = serieslabel.getOffsetX() + serieslabel.getWidth28() / 2f - connector.getOffsetX();
				if ( serieslabel.getHeight20() >= 10 )
				{
					ry = serieslabel.getOffsetY() - connector.getOffsetY() + 10;
				}
				else
				{
					ry = serieslabel.getOffsetY() - connector.getOffsetY();
				}
			}
			connector.setPosition( new PointF2( rx, ry ) );
		}
	}

	/**
	 * Sets each label's Y from its value's position on the category axis, and its X from its
	 * category slot, the series index and the axis options.
	 */
	private void alignSeriesLabels()
	{
		// align labels on horizontal axis by offsetting through category index
		float categoryWidth = this.markClean();
		for ( int i = 0; i < this.labels.size(); i++ )
		{
			SeriesLabel label = (SeriesLabel) this.labels.get_Item( i );

			// Align labels on vertical axis
			if ( !label.isFlipped() )
			{
				// An unflipped label has its far edge at the value's position; a flipped label has
				// its offset there.
				label.setOffsetY( this.getSeriesGroup().categoryAxis.valueToPosition( label.getValue() )
						- this.labels.get_Item( i ).getHeight20() );
			}
			else
			{
				// Set position of flipped label
				label.setOffsetY( this.getSeriesGroup().categoryAxis.valueToPosition( label.getValue() ) );
			}

			float oportion = label.getWidth28() * this.getMaxPriority();
			float front = label.getWidth28() * this.isEffectivelyVisible();

			float currentClusterShift = this.getSeriesGroup().series.indexOf( this )
					* ( label.getWidth28() - oportion );
			// Example: slot 60, i = 2, getWidth28() 15, getMaxPriority() 0, isEffectivelyVisible()
			// 1 and series index 1 give 120 + 7.5 + 15 = 142.5.
			float mappedCategoryIndex = categoryWidth * i + front / 2f + currentClusterShift;
			if ( ObjectCasts.isInstanceOf( this.getSeriesGroup().valueAxis, ValuePositionAxis.class ) )
			{
				if ( DoubleHelper.isNaN( ( this.labels.get_Item( i ) ).getDataPoint().getXValue() ) )
				{
					// A NaN X value skips the rest of the loop for this label, so it keeps its new
					// Y offset but its previous X offset.
					continue;
				}

				mappedCategoryIndex = this.getSeriesGroup().valueAxis.valueToPosition(
						( this.labels.get_Item( i ) ).getDataPoint().getXValue() )
						+ front / 2f + currentClusterShift;
			}
			// Translate labels to the origin
			if ( !this.getSeriesGroup().valueAxis.getOptions().isCrossesBetween() )
			{
				// Continuing the example, without crosses-between the half-slot shift gives 112.5.
				mappedCategoryIndex -= categoryWidth / 2f;
			}

			if ( this.getSeriesGroup().valueAxis.getOptions().getScale().isPlotOrderReversed() )
			{
				// With reversed plot order X is mirrored across getWidth28(); e.g. 600 gives 600 -
				// 112.5 - 15 = 472.5.
				float ltrShift = this.getWidth28() - mappedCategoryIndex - label.getWidth28();
				mappedCategoryIndex = ltrShift;
			}

			label.setOffsetX( mappedCategoryIndex );
		}
	}

	/**
	 * Checks only when the category axis is a ValueAxisBase; a NaN value fails both comparisons,
	 * so it counts as in range.
	 */
	private boolean isOutOfAxisRange( PointLabel label )
	{
		if ( ObjectCasts.isInstanceOf( this.getSeriesGroup().categoryAxis, ValueAxisBase.class ) )
		{
			double scaleMax = ObjectCasts.castTo( this.getSeriesGroup().categoryAxis,
					ValueAxisBase.class ).getScaleMax();
			double scaleMin = ObjectCasts.castTo( this.getSeriesGroup().categoryAxis,
					ValueAxisBase.class ).getScaleMin();
			if ( label.getDataPoint().getValue() < scaleMin || label.getDataPoint().getValue() > scaleMax )
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the per-category slot width: the category width for a ValuePositionAxis, the tick
	 * spacing for a TickSpacedAxis, and otherwise getWidth28() divided evenly among the labels.
	 */
	protected final float markClean()
	{
		if ( ObjectCasts.isInstanceOf( this.getSeriesGroup().valueAxis, ValuePositionAxis.class ) )
		{
			return ObjectCasts.castTo( this.getSeriesGroup().valueAxis, CategoryAxisBase.class ).getCategoryWidth();
		}

		if ( ObjectCasts.isInstanceOf( this.getSeriesGroup().valueAxis, TickSpacedAxis.class ) )
		{
			return ObjectCasts.castTo( this.getSeriesGroup().valueAxis, TickSpacedAxis.class ).getTickSpacing();
		}

		return this.getWidth28() / this.labels.size();
	}
}
