package com.belvovio.parser.internal.c.a.s.internal.graphics;

/**
 * Receives path segments in order; done is called once after the last segment.
 */
public interface PathConsumer {
  /**
   * Inserts a gap between previous and the current points and makes such point
   * current.
   *
   * @param x
   *            - the new point X
   * @param y
   *            - the new point Y
   */
  void moveTo(float x, float y);

  /**
   * Adds a segment with specified end point to the path.
   *
   * @param x
   *            - the end point X
   * @param y
   *            - the end point Y
   */
  void lineTo4(float x, float y);

  /**
   * Adds a quadratic curve segment with one control point and the end
   * point.
   *
   * @param x1
   *            - the control point X
   * @param y1
   *            - the control point Y
   * @param x2
   *            - the end point X
   * @param y2
   *            - the end point Y
   */
  void quadTo4(float x1, float y1, float x2, float y2);

  /**
   * Adds a cubic curve segment with two control points and the end
   * point.
   *
   * @param x1
   *            - the first control point X
   * @param y1
   *            - the first control point Y
   * @param x2
   *            - the second control point X
   * @param y2
   *            - the second control point Y
   * @param x3
   *            - the end point X
   * @param y3
   *            - the end point Y
   */
  void curveTo4(float x1, float y1, float x2, float y2, float x3, float y3);

  /**
   * Finishes current subpath.
   */
  void closePath4();

  /**
   * Indicates that all the segments are created and the shape is finished.
   */
  void done();
}
