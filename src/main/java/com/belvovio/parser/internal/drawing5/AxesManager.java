/*
 * Decides which of a chart's five axes exist and hands them out: primary and secondary horizontal,
 * primary and secondary vertical, and the series axis. configureAxes reads the owning chart's
 * series and maps each chart type to an axis group through ChartTypeCharacterizer. It reduces
 * those groups to one composition and stores five enabled flags. The getters then create an Axis
 * lazily only when its flag is set, and return null otherwise. canAddChartType runs the same
 * reduction with one extra group, and exchangeCrossSettings links paired axes through their scale
 * settings.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.dotnet.System.IDisposable;
import com.belvovio.parser.internal.drawing5.dotnet.System.Nullable2;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartAxisElement;

import java.util.Iterator;

public class AxesManager extends DomObject<Chart> implements IAxesManager
{
	/**
	 * Built on first call with position 0 and kept. After a reconfigure the same instance comes
	 * back, and a cleared flag only hides it behind null.
	 */
	@Override
	public final IAxis getHorizontalAxis()
	{
		if (this.horizontalAxisEnabled)
		{
			if (this.primaryHorizontalAxis == null)
			{
				this.primaryHorizontalAxis = new Axis(this);
				this.primaryHorizontalAxis.setPosition(0);
			}
			return this.primaryHorizontalAxis;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Either secondary getter creates both secondary axes through createSecondaryAxes, so the two
	 * fields are always null or set as a pair.
	 */
	@Override
	public final IAxis getSecondaryHorizontalAxis()
	{
		if (this.secondaryHorizontalEnabled)
		{
			if (this.secondaryHorizontalAxis == null)
			{
				this.createSecondaryAxes();
			}
			return this.secondaryHorizontalAxis;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Same lazy pattern as the horizontal getter, with position 1.
	 */
	@Override
	public final IAxis getVerticalAxis()
	{
		if (this.verticalAxisEnabled)
		{
			if (this.primaryVerticalAxis == null)
			{
				this.primaryVerticalAxis = new Axis(this);
				this.primaryVerticalAxis.setPosition(1);
			}

			return this.primaryVerticalAxis;
		}
		else
		{
			return null;
		}
	}

	@Override
	public final IAxis getSecondaryVerticalAxis()
	{
		if (this.secondaryVerticalEnabled)
		{
			if (this.secondaryVerticalAxis == null)
			{
				this.createSecondaryAxes();
			}
			return this.secondaryVerticalAxis;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Overwrites both secondary fields, so the getters call it only while their field is still
	 * null. The new pair is cross-linked at once.
	 */
	private void createSecondaryAxes()
	{
		this.secondaryHorizontalAxis = new Axis(this);
		this.secondaryHorizontalAxis.setPosition(3);

		this.secondaryVerticalAxis = new Axis(this);
		this.secondaryVerticalAxis.setPosition(2);

		AxesManager.exchangeCrossSettings(this.secondaryVerticalAxis, this.secondaryHorizontalAxis);
	}

	/**
	 * Unlike the other axes, no position is set on the series axis here.
	 */
	@Override
	public final IAxis getSeriesAxis()
	{
		if (this.seriesAxisEnabled)
		{
			if (this.seriesAxis == null)
			{
				this.seriesAxis = new Axis(this);
			}
			return this.seriesAxis;
		}
		else
		{
			return null;
		}
	}

	AxesManager(Chart parentImmediate)
	{
		super(parentImmediate);
	}

	final Chart getChartOwner()
	{
		return this.parent;
	}

	/**
	 * The chart prepares first, then the flags are recomputed from the current series.
	 */
	final void resetAxes()
	{
		this.getChartOwner().prepareAxesReset();
		this.configureAxes();
	}

	/**
	 * Flags are recomputed, but axes already created are kept. They are only unreachable through
	 * the getters while their flag is false.
	 */
	final void configureAxes()
	{
		final IChartSeriesCollection series = this.getChartOwner().getChartData().getSeries();
		// switch on count of chart series
		if (series.size() == 1 || series.size() == 0)
		{
			// With at most one series the chart's own type decides. Group 0 enables nothing and
			// group 1 only the vertical axis. Group 8 enables the horizontal and secondary
			// vertical axes. The series axis is on for group 6 always, and for groups 2 to 5 and 7
			// only when a layout element is set.
			switch (ChartTypeCharacterizer.getAxisGroup(this.getChartOwner().getType()))
			{
				case 0:
					this.setAxisFlags(false, false, false, false, false);
					break;
				case  1:
					this.setAxisFlags(false, false, true, false, false);
					break;
				case  6:
					this.setAxisFlags(true, false, true, false, true);
					// The getters build the axes here, so the cross link lands on live objects. If
					// either getter returns null, the link is skipped.
					AxesManager.exchangeCrossSettings(this.getHorizontalAxis(), this.getVerticalAxis());
					break;
				case  2: case  3: case  4: case  5: case  7:
					this.setAxisFlags(true, false, true, false, this.getLayoutManager() != null);
					AxesManager.exchangeCrossSettings(this.getHorizontalAxis(), this.getVerticalAxis());
					break;
				case  8:
					this.setAxisFlags(true, false, false, true, false);
					break;
				default:
					throw new Exception();
			}
		}
		// multiple chart series defined
		else if (series.size() > 1)
		{
			// Each list holds every distinct group once, in first-seen order, split by the series'
			// secondary-axis flag.
			final List<Integer> primaryCompositionTypes = new List<Integer>(), secondaryCompositionTypes = new List<Integer>();
			final Iterator iterator = series.iterator();
			try
			{
				while (iterator.hasNext())
				{
					final ChartSeries serie = (ChartSeries) iterator.next();
					final int axisGroup = ChartTypeCharacterizer.getAxisGroup(serie.getType());
					if (!serie.getPlotOnSecondAxis() && !primaryCompositionTypes.containsItem(axisGroup))
					{
						primaryCompositionTypes.addItem(axisGroup);
					}
					if (serie.getPlotOnSecondAxis() && !secondaryCompositionTypes.containsItem(axisGroup))
					{
						secondaryCompositionTypes.addItem(axisGroup);
					}
				}
			}
			finally
			{
				// Disposal runs in finally, so the iterator is released even when reading a series
				// throws.
				if (ObjectCasts.is(iterator, IDisposable.class))
				{
					((IDisposable) iterator).dispose();
				}
			}

			// primary axes
			if (primaryCompositionTypes.size() != 0)
			{
				// An empty result means two groups could not be merged, and that is reported as an
				// ArgumentException.
				final Nullable2<Integer> composition = AxesManager.computeAxisComposition(primaryCompositionTypes).copy();
				if (Nullable2.areEqual(composition, null))
				{
					throw new ArgumentException("Unsupported primary axis composition");
				}
				switch (composition.getValue())
				{
					case  0:
						this.setAxisFlags(false, false, false, false, false);
						break;
					case 1:
						this.setAxisFlags(false, false, true, false, false);
						break;
					case  2: case  3: case  4: case  5: case  7:
						this.setAxisFlags(true, false, true, false, (this.getLayoutManager() != null));
						break;
					case 6:
						this.setAxisFlags(true, false, true, false, true);
						break;
					case 8:
						this.setAxisFlags(true, false, false, true, false);
						break;
					default:
						throw new Exception();
				}
			}
			// secondary axes
			if (secondaryCompositionTypes.size() != 0)
			{
				// Secondary groups only add flags through enableAxes, so flags set by the primary
				// branch stay on. If every series is secondary, the primary switch is skipped and
				// the flags keep their earlier values.
				final Nullable2<Integer> composition = AxesManager.computeAxisComposition(secondaryCompositionTypes).copy();

				if (Nullable2.areEqual(composition, null))
				{
					throw new ArgumentException("Unsupported secondary axis composition");
				}
				switch (composition.getValue())
				{
					// Group 0 adds nothing, and groups 2 to 5 add both secondary axes. Group 8
					// adds the primary horizontal and secondary vertical axes, and every other
					// group throws.
					case  0:
						break;
					case  2: case  3: case  4: case  5:
						this.enableAxes(false, true, false, true, false);
						break;
					case 6:
						throw new Exception();
					case 8:
						this.enableAxes(true, false, false, true, false);
						break;
					default:
						throw new Exception();
				}
			}
		}
	}

	// Reduces the list pairwise until a single composition remains; empty result when two groups cannot be combined
	private static Nullable2<Integer> computeAxisComposition(List<Integer> compositionTypes)
	{
		// The list is changed in place. Example: [0, 2, 5] merges 2 and 5 into [0, 2], then into
		// [2], giving 2. [2, 4] fails on the first merge and gives an empty value.
		if (compositionTypes.size() == 0)
		{
			throw new Exception();
		}
		while (compositionTypes.size() > 1)
		{
			if (!AxesManager.mergeAxisTypes(compositionTypes))
			{
				return new Nullable2<Integer>();
			}
		}
		return new Nullable2<Integer>(compositionTypes.get_Item(0));
	}

	/**
	 * Looks only at the last two entries, a and b, and on success shortens the list by one. Equal
	 * values, or b of 0, drop b. The pairs 2 with 5 and 4 with 5, in either order, become 2 or 4.
	 * An a of 0 takes b's value, and any other pair returns false with the list untouched.
	 */
	private static boolean mergeAxisTypes(List<Integer> compositionTypes)
	{
		if (compositionTypes.size() == 0 || compositionTypes.size() == 1)
		{
			throw new ArgumentException();
		}
		final int n = compositionTypes.size();
		final int a = compositionTypes.get_Item(n - 2), b = compositionTypes.get_Item(n - 1);
		if (a != b && b != 0)
		{
			if (a == 2 && b == 5 || b == 2 && a == 5)
			{
				compositionTypes.set_Item(n - 2, 2);
				compositionTypes.removeAt(n - 1);
			}
			else if (a == 4 && b == 5 || b == 4 && a == 5)
			{
				compositionTypes.set_Item(n - 2, 4);
				compositionTypes.removeAt(n - 1);
			}
			else if (a == 0)
			{
				compositionTypes.set_Item(n - 2, b);
				compositionTypes.removeAt(n - 1);
			}
			else
			{
				return false;
			}
		}
		else
		{
			compositionTypes.removeAt(n - 1);
		}
		return true;
	}

	/**
	 * Overwrites all five flags, turning off any axis not named.
	 */
	private void setAxisFlags(boolean horizontalEnabled, boolean secondaryHorizontalEnabled, boolean verticalEnabled, boolean secondaryVerticalEnabled, boolean seriesEnabled)
	{
		this.horizontalAxisEnabled = horizontalEnabled;
		this.secondaryHorizontalEnabled = secondaryHorizontalEnabled;
		this.verticalAxisEnabled = verticalEnabled;
		this.secondaryVerticalEnabled = secondaryVerticalEnabled;
		this.seriesAxisEnabled = seriesEnabled;
	}
	/**
	 * Only raises flags; a false argument leaves the current value as it is.
	 */
	private void enableAxes(boolean horizontalEnabled, boolean secondaryHorizontalEnabled, boolean verticalEnabled, boolean secondaryVerticalEnabled, boolean seriesEnabled)
	{
		if (horizontalEnabled)
		{
			this.horizontalAxisEnabled = true;
		}
		if (secondaryHorizontalEnabled)
		{
			this.secondaryHorizontalEnabled = true;
		}
		if (verticalEnabled)
		{
			this.verticalAxisEnabled = true;
		}
		if (secondaryVerticalEnabled)
		{
			this.secondaryVerticalEnabled = true;
		}
		if (seriesEnabled)
		{
			this.seriesAxisEnabled = true;
		}
	}

	final boolean canAddChartType(int chartType, boolean secondaryAxis)
	{
		boolean result = true;
		final IChartSeriesCollection series = this.getChartOwner().getChartData().getSeries();
		// if there are no chart series, chart type can be added
		if (series.size() == 0)
		{
			return true;
		}

		final List<Integer> primaryCompositionTypes = new List<Integer>();
		final List<Integer> secondaryCompositionTypes = new List<Integer>();
		final Iterator iterator = series.iterator();
		try
		{
			while (iterator.hasNext())
			{
				final ChartSeries serie = (ChartSeries) iterator.next();
				final int axisGroup = ChartTypeCharacterizer.getAxisGroup(serie.getType());
				if (!serie.getPlotOnSecondAxis() && !primaryCompositionTypes.containsItem(axisGroup))
				{
					primaryCompositionTypes.addItem(axisGroup);
				}
				if (serie.getPlotOnSecondAxis() && !secondaryCompositionTypes.containsItem(axisGroup))
				{
					secondaryCompositionTypes.addItem(axisGroup);
				}
			}
		}
		finally
		{
			if (ObjectCasts.is(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
		if (!secondaryAxis)
		{
			// The candidate is appended without the duplicate check, but a repeat still merges
			// because equal neighbours collapse.
			primaryCompositionTypes.addItem(ChartTypeCharacterizer.getAxisGroup(chartType));
		}
		else
		{
			secondaryCompositionTypes.addItem(ChartTypeCharacterizer.getAxisGroup(chartType));
		}

		// Only the side that receives the candidate is tested.
		if (!secondaryAxis)
		{
			if (primaryCompositionTypes.size() != 0)
			{
				result = (Nullable2.areNotEqual(AxesManager.computeAxisComposition(primaryCompositionTypes).copy(), null));
			}
		}
		else if (secondaryCompositionTypes.size() != 0)
		{
			result = (Nullable2.areNotEqual(AxesManager.computeAxisComposition(secondaryCompositionTypes).copy(), null));
		}
		return result;
	}

	final ChartAxisElement getLayoutManager()
	{
		return this.layoutManager;
	}

	final void setLayoutManager(ChartAxisElement value)
	{
		this.layoutManager = value;
	}

	/**
	 * Whether this element is set decides the series-axis flag for groups 2 to 5 and 7 in
	 * configureAxes.
	 */
	private ChartAxisElement layoutManager;

	private Axis primaryHorizontalAxis;
	private Axis secondaryHorizontalAxis;
	private Axis primaryVerticalAxis;
	private Axis secondaryVerticalAxis;
	private Axis seriesAxis;
	/**
	 * Flags start false, so every getter returns null until the flags are set.
	 */
	private boolean horizontalAxisEnabled;
	private boolean secondaryHorizontalEnabled;
	private boolean verticalAxisEnabled;
	private boolean secondaryVerticalEnabled;
	private boolean seriesAxisEnabled;

	/**
	 * Casts both arguments to Axis. If either is null, nothing changes.
	 */
	private static void exchangeCrossSettings(IAxis a, IAxis b)
	{
		if (a != null && b != null)
		{
			final AxisScaleSettings aSettings = ((Axis)a).getScaleSettings(), bSettings = ((Axis)b).getScaleSettings();
			aSettings.setCrossAxisId(bSettings.getAxisId());
			bSettings.setCrossAxisId(aSettings.getAxisId());
		}
	}
}
