/*
 * Holds one box-and-whisker summary for a group of chart data points. The constructor that takes
 * points reads each value through the parent, computes the quartiles, median, whiskers and mean,
 * and sorts points into outlier and inner lists when the series flags ask for them. The series is
 * found as the parent's immediate parent, and its quartile method selects the rank rule in
 * computeQuartile. Labels and format are created lazily, and copyFrom carries them over from
 * another point.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class AggregatedPoint extends DomObject<AggregatedDataPoints>
{
	private String name;
	
	private DataLabel label1;
	private DataLabel label2;
	private DataLabel label3;
	private DataLabel label4;
	private DataLabel label5;
	private DataLabel label6;
	private DataLabel label7;
	
	/**
	 * The statistics stay NaN, and mean and count stay 0, when a point is built with the
	 * parent-only constructor.
	 */
	private double median = Double.NaN;
	private double quartile1 = Double.NaN;
    private double quartile3 = Double.NaN;
	
    private double upperWhisker = Double.NaN;
	private double lowerWhisker = Double.NaN;
	private double mean = 0;
	private long count = 0;
	/**
	 * Filled only by the points constructor, and only when the series shows outliers or inner
	 * points.
	 */
	private List<IChartDataPoint> outliers = new List<IChartDataPoint>();
	private List<IChartDataPoint> innerPoints = new List<IChartDataPoint>();
	private int index = 0;

	private int position = 0;
    private Format format;
    private int rank = 0;
    private boolean highlighted = false;
    private double rawValue;
    
    /**
     * Each label accessor creates its DataLabel on first use with this point as parent, so later
     * calls return the same instance.
     */
    public final IDataLabel label1() {
		if (label1 == null)
			label1 = new DataLabel(this);
		return label1;
	}
	
	public final IDataLabel label2() {
		if (label2 == null)
			label2 = new DataLabel(this);
		return label2;
	}
	
	public final IDataLabel label3() {
		if (label3 == null)
			label3 = new DataLabel(this);
		return label3;
	}
	
	public final IDataLabel label4() {
		if (label4 == null)
			label4 = new DataLabel(this);
		return label4;
	}
	
	public final IDataLabel label5() {
		if (label5 == null)
			label5 = new DataLabel(this);
		return label5;
	}
	
	public final IDataLabel label6() {
		if (label6 == null)
			label6 = new DataLabel(this);
		return label6;
	}
	
	public final IDataLabel label7() {
		if (label7 == null)
			label7 = new DataLabel(this);
		return label7;
	}
	
    public final IFormat format() {
        if (format == null)
            format = new Format(this);
        return format;
    }
	
	/**
	 * Calls w9 on this point's fill, line, effect and labels with the matching part of obj; the
	 * accessors create any missing part on both points before each call.
	 */
	final void copyFrom(AggregatedPoint obj)
	{
        ((FillFormat) this.format().getFill()).w9(obj.format().getFill());
        ((LineFormat) this.format().getLine()).w9(obj.format().getLine());
        ((EffectFormat) this.format().getEffect()).w9(obj.format().getEffect());
        ((DataLabel) this.label7()).w9(obj.label7());
        ((DataLabel) this.label5()).w9(obj.label5());
        ((DataLabel) this.label1()).w9(obj.label1());
        ((DataLabel) this.label3()).w9(obj.label3());
        ((DataLabel) this.label1()).w9(obj.label1());
        ((DataLabel) this.label2()).w9(obj.label2());
        ((DataLabel) this.label4()).w9(obj.label4());
        ((DataLabel) this.label6()).w9(obj.label6());
    }

	AggregatedPoint(AggregatedDataPoints parent)
		{
		super(parent);
		}

		final String getName() {
		return name;
	}
	
	final void setName(String value) {
		name = value;
	}
	
	final AggregatedDataPoints getOwner() {
		return po_2;
	}
	
	final ChartSeries getSeries() {
		return ObjectCasts.castTo(ObjectCasts.castTo(po_2, ParentContainer.class).getParent_Immediate(), ChartSeries.class);
	}

	final double getRawValue() {
		return rawValue;
	}
	
	final void setRawValue(double value) {
		rawValue = value;
	}

	/**
	 * Sorts values in place, then picks a rank m: method 0 uses (n + 1) * p, any other method uses
	 * (n - 1) * p + 1, and the result interpolates between values[m1 - 1] and values[m1] by m -
	 * m1. For {1,2,3,4,5} and p 0.25, the second rule gives m 2 and returns 2, and the first gives
	 * m 1.5 and returns 1.5.
	 */
	private double computeQuartile(double[] values, double percentile)
    {
        java.util.Arrays.sort(values);

        if(values.length == 1) return values[0];

        // Two values are handled on their own: method 0 returns the low or high value for the
        // quartiles, and other methods return the midpoint between that value and the average, so
        // {2, 6} gives 3 and 5; the median is the average.
        if(values.length == 2) {
            var avg = (values[0] + values[1]) / 2;
            if(percentile == 0.25) {
                return getSeries().getQuartileMethod() == 0 ? values[0] : (values[0] + avg) / 2;
            }
            if(percentile == 0.5) {
                return ((values[0] + values[1]) / 2);
            }
            if(percentile == 0.75) {
                return getSeries().getQuartileMethod() == 0 ? values[1] : (values[1] + avg) / 2;
            }
        }

        var n = values.length;
        var m = getSeries().getQuartileMethod() == 0 ? (n + 1) * percentile : (n - 1) * percentile + 1;

        // A rank at either end returns the extreme value without interpolating.
        if(m == 1) return values[0];
        if(m == n) return values[n - 1];

        int m1 = ObjectCasts.toInt32(m, 14);

        return values[m1 - 1] + (m - m1) * (values[m1] - values[m1 - 1]);
    }

	
    AggregatedPoint(AggregatedDataPoints parent, List<IChartDataPoint> points)
	{
      super(parent);
      var series = ObjectCasts.castTo(ObjectCasts.castTo(parent, ParentContainer.class).getParent_Immediate(), ChartSeries.class);
      var values = new double[points.size()];
      
      for (int i = 0; i < points.size(); i++)
        values[i] = parent.getPointValue(points.get_Item(i));

      // quartiles and median
      quartile1 = computeQuartile(values, 0.25);
      median = computeQuartile(values, 0.5);
      quartile3 = computeQuartile(values, 0.75);

      // The mask widens the int size to a long; a size is never negative, so the value is
      // unchanged.
      count = points.size() & 0xffffffffL;

      var quartilesDiff = quartile3 - quartile1;
      // The fences lie 1.5 interquartile ranges outside the quartiles; with Q1 2 and Q3 4 they are
      // -1 and 7.
      var w1 = quartile1 - 1.5 * quartilesDiff;
      var w2 = quartile3 + 1.5 * quartilesDiff;

      // find min value excluding outliers
      for (int i = 0; i < points.size(); i++)
      {
          var value = parent.getPointValue(points.get_Item(i));
          // Takes the first point, in list order, whose value reaches the lower fence; the reverse
          // scan below takes the last one not above the upper fence.
          if (value >= w1)
          {
              lowerWhisker = value;
              break;
          }
      }

      // find max value excluding outliers
      for (int i = points.size() - 1; i >= 0; i--)
      {
          var value = parent.getPointValue(points.get_Item(i));
          if (value <= w2)
          {
              upperWhisker = value;
              break;
          }
      }

      // compute the mean
      for (var i = 0; i < points.size(); i++)
          mean += parent.getPointValue(points.get_Item(i));
      mean /= points.size();

      if (series.getShowOutlierPoints() || series.getShowInnerPoints())
      {
          for (var i = 0; i < points.size(); i++)
          {
              var value = parent.getPointValue(points.get_Item(i));
              // The comparisons are strict, so a value equal to a whisker lands in neither list.
              if (series.getShowOutlierPoints() && (value < lowerWhisker || value > upperWhisker))
                  getOutliers().addItem(points.get_Item(i));
              if (series.getShowInnerPoints() && value > lowerWhisker && value < upperWhisker)
                  getInnerPoints().addItem(points.get_Item(i));
          }
      }
  }

    /**
     * Reports the first outlier's value when it lies below the lower whisker, and otherwise the
     * whisker itself; upperWhiskerValue does the same with the last outlier.
     */
    final double lowerWhiskerValue() {
        if (getOutliers().size() > 0 && po_2.getPointValue(outliers.get_Item(0)) < getLowerWhisker()) {
			return po_2.getPointValue(outliers.get_Item(0));
		} else {
			return getLowerWhisker();
		}
    }

    final double upperWhiskerValue() {
        if (getOutliers().size() > 0 && po_2.getPointValue(outliers.get_Item(outliers.size() - 1)) > getUpperWhisker()) {
			return po_2.getPointValue(outliers.get_Item(outliers.size() - 1));
		} else {
			return getUpperWhisker();
		}
    }

	final double getMean()
	{
		return mean;
	}

	final double getMedian()
	{
		return median;
	}
	
	final double getQuartile1()
	{
		return quartile1;
	}
	
	final double getQuartile3()
{
		return quartile3;
	}
	
	final double getLowerWhisker()
{
		return lowerWhisker;
	}
	
	final double getUpperWhisker()
{
		return upperWhisker;
	}
	
	final List<IChartDataPoint> getOutliers()
{
		return outliers;
	}
	
	final List<IChartDataPoint> getInnerPoints()
{
		return innerPoints;
	}
	
	final long getCount()
{
		return count;
	}
	
	final int getIndex()
{
		return index;
	}
	
	final void setIndex(int value)
{
		index = value;
	}
}
