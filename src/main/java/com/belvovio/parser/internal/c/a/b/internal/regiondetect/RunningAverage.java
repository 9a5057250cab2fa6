/*
 * Arithmetic mean of orientations, each normalized by OrientationUtil before it is summed; the
 * constructor seeds the mean with one value and a count of 1, so adding 10 then 20 averages them
 * once normalized.
 */
package com.belvovio.parser.internal.c.a.b.internal.regiondetect;

import com.belvovio.parser.internal.c.a.b.internal.geometry7.OrientationUtil;

class RunningAverage
{
  public double sum = 0.0f;
  public double count = 0.0;
  public double average = 0.0f;

  public RunningAverage(float orientation)
  {
    orientation = OrientationUtil.normalize(orientation);
    this.average = sum = orientation;
    this.count = 1.0f;
  }

  public final void add(float orientation)
  {
    orientation = OrientationUtil.normalize(orientation);
    this.sum += orientation;
    this.count += 1.0;
    this.average = this.sum / this.count;
  }
}
