package com.belvovio.parser.internal.graphics.path2;

/**
 * Represents a cubic or quadratic Bézier curve in polynomial form. Evaluates
 * points and derivatives, finds extrema, inflections and curvature crossings,
 * and splits the curve at given parameters.
 */
public final class BezierCurve
{
	/**
	 * Power-basis coefficients: x(t) = ax t³ + bx t² + cx t + x0, and likewise for y. A quadratic
	 * keeps ax and ay at zero, so the same evaluators serve both kinds.
	 */
	float ax, ay, bx, by, cx, cy, x0, y0;
	/**
	 * Derivative coefficients, so x'(t) = ax3 t² + bx2 t + cx needs no extra multiplications per
	 * call.
	 */
	float ax3, ay3, bx2, by2;

	/**
	 * Initializes the curve
	 */
	public void setCurve(float[] points, int type)
	{
		// type is the count of floats in points: 6 for three quadratic points, 8 for four cubic
		// points.
		switch (type)
		{
		case 6:
			this.setQuadratic(points[0], points[1], points[2], points[3], points[4], points[5]);
			break;
		case 8:
			this.setCubic(points[0], points[1], points[2], points[3], points[4], points[5], points[6], points[7]);
			break;
		default:
			throw new InternalError("Curves can only be cubic or quadratic");
		}

	}

	public void setCubic(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3)
	{
		// Example: x values 0, 1, 2, 3 give ax 0, bx 0 and cx 3, so x(t) = 3t.
		this.ax = 3.0F * (x1 - x2) + x3 - x0;
		this.ay = 3.0F * (y1 - y2) + y3 - y0;
		this.bx = 3.0F * (x0 - 2.0F * x1 + x2);
		this.by = 3.0F * (y0 - 2.0F * y1 + y2);
		this.cx = 3.0F * (x1 - x0);
		this.cy = 3.0F * (y1 - y0);
		this.x0 = x0;
		this.y0 = y0;
		this.ax3 = 3.0F * this.ax;
		this.ay3 = 3.0F * this.ay;
		this.bx2 = 2.0F * this.bx;
		this.by2 = 2.0F * this.by;
	}

	public void setQuadratic(float x0, float y0, float x1, float y1, float x2, float y2)
	{
		this.ax = 0.0F;
		this.ay = 0.0F;
		// Example: y values 0, 2, 0 give by -4 and cy 4, so y(0.5) = -1 + 2 = 1.
		this.bx = x0 - 2.0F * x1 + x2;
		this.by = y0 - 2.0F * y1 + y2;
		this.cx = 2.0F * (x1 - x0);
		this.cy = 2.0F * (y1 - y0);
		this.x0 = x0;
		this.y0 = y0;
		this.ax3 = 0.0F;
		this.ay3 = 0.0F;
		this.bx2 = 2.0F * this.bx;
		this.by2 = 2.0F * this.by;
	}

	float evalX(float t)
	{
		return t * (t * (t * this.ax + this.bx) + this.cx) + this.x0;
	}

	float evalY(float t)
	{
		return t * (t * (t * this.ay + this.by) + this.cy) + this.y0;
	}

	float evalDx(float t)
	{
		return t * (t * this.ax3 + this.bx2) + this.cx;
	}

	float evalDy(float t)
	{
		return t * (t * this.ay3 + this.by2) + this.cy;
	}
	
	/**
	 * Stores the parameters where dx/dt is zero and returns their count.
	 */
	public int findExtremaX(float[] roots, int off)
	{
		return FloatUtil.solveQuadratic(this.ax3, this.bx2, this.cx, roots, off);
	}

	public int findExtremaY(float[] roots, int off)
	{
		return FloatUtil.solveQuadratic(this.ay3, this.by2, this.cy, roots, off);
	}

	public int findInflections(float[] roots, int off)
	{
		// Coefficients of the negated cross product x'y'' - y'x''. Its cubic terms cancel, and the
		// negation leaves the roots unchanged.
		float a = this.ax3 * this.by2 - this.bx2 * this.ay3;
		float b = 2.0F * (this.cy * this.ax3 - this.ay3 * this.cx);
		float c = this.cy * this.bx2 - this.cx * this.by2;
		return FloatUtil.solveQuadratic(a, b, c, roots, off);
	}

	/**
	 * Stores the parameters in [0, 1] where the squared speed has a zero
	 * derivative and returns their count.
	 */
	private int findSpeedRoots(float[] roots, int off)
	{
		assert roots.length >= off + 4;

		// The cubic is x'x'' + y'y'', half the derivative of the squared speed. It has up to three
		// roots, and the asserted fourth slot takes the end marker that findCrossings writes.
		return FloatUtil.solveCubicInRange(2.0F * (this.ax3 * this.ax3 + this.ay3 * this.ay3), 3.0F * (this.ax3 * this.bx2 + this.ay3 * this.by2), 2.0F * (this.ax3 * this.cx + this.ay3 * this.cy) + this.bx2 * this.bx2 + this.by2 * this.by2, this.bx2 * this.cx + this.by2 * this.cy, roots, off, 0.0F, 1.0F);
	}
	

	/**
	 * Stores, starting at off, the parameters at which curvatureError crosses
	 * the square of the given radius, and returns their count. The speed roots
	 * split [0, 1] into the intervals that are searched.
	 *
	 * @param roots receives the parameters; off must be at most 6 and the array
	 * must hold at least 10 elements
	 * @param off the first index to write to
	 * @param radius the value whose square is compared with curvatureError
	 * @param hint the relative tolerance passed on to refineRoot
	 * @return the number of parameters stored
	 */
	public int findCrossings( float[] roots, int off, float radius, float hint)
	{
		assert off <= 6 && roots.length >= 10;
		
		// Results overwrite the speed roots in place. out never passes index, so each root is read
		// before its slot is reused.
		int out = off;
		int count = this.findSpeedRoots(roots, off);
		float prevT = 0.0F;
		int index = off;
		float prevError = this.curvatureError(prevT) - radius * radius;
		// An end marker makes the last interval run to t = 1. With up to three roots this index is
		// at most off + 3, hence off at most 6 for 10 slots.
		roots[off + count] = 1.0F;

		float t;
		float error;
		for (count++; index < off + count; ++index, prevError = error)
		{
			t = roots[index];
			error = this.curvatureError(t) - radius * radius;
			// An exact hit at an interval start is stored as it is. A zero exactly at t = 1 is
			// never stored.
			if (prevError == 0.0F)
			{
				roots[out++] = prevT;
			}
			else if (error * prevError < 0.0F)
			{
				// A sign change brackets a crossing, which regula falsi then narrows.
				roots[out++] = this.refineRoot(prevT, t, radius * radius, hint);
			}

			prevT = t;
		}

		return out - off;
	}

	/**
	 * Replaces infinite values with finite ones.
	 */
	private static float clampInfinity(float a)
	{
		// curvatureError is infinite where x'y'' - y'x'' is zero, as on straight parts. Finite
		// values keep the secant step from computing infinity minus infinity.
		return (a == Float.POSITIVE_INFINITY) ? Float.MAX_VALUE : (a == Float.NEGATIVE_INFINITY) ? Float.MIN_VALUE : a;
	}

	/**
	 * Finds a parameter between initialRoot and leftRoot at which
	 * curvatureError equals aDelta.
	 *
	 * @param initialRoot one end of the interval
	 * @param leftRoot the other end of the interval
	 * @param aDelta the value to reach
	 * @param aHint the relative tolerance for the interval width
	 * @return the parameter found
	 */
	private float refineRoot(float initialRoot, float leftRoot, float aDelta, float aHint)
	{
		int maxIterations = 100;

		// use regula falsi
		int side = 0;
		// leftRoot pairs with rightError, and initialRoot pairs with leftError.
		float rightError = clampInfinity(this.curvatureError(leftRoot) - aDelta);
		float leftError = clampInfinity(this.curvatureError(initialRoot) - aDelta);

		float root = initialRoot;
		int iteration = 0;
		do
		{
			// Stops after 100 steps or once the interval width is within aHint times |leftRoot +
			// initialRoot|. A NaN width also stops it. If no step runs, initialRoot is returned.
			if (iteration++ >= 100 || !(Math.abs(leftRoot - initialRoot) > aHint * Math.abs(leftRoot + initialRoot)))
				break;

			root = (leftError * leftRoot - rightError * initialRoot) / (leftError - rightError);
			float error = this.curvatureError(root) - aDelta;
			if (sameSign(error, rightError))
			{
				rightError = error;
				leftRoot = root;
				// scale down the error of the end that keeps being retained
				if (side < 0)
				{
					// Each repeat on this side divides the other end's error again, by 2, then 4,
					// then 8.
					leftError /= (float)(1 << -side);
					--side;
				}
				else
				{
					side = -1;
				}
			}
			else
			{
				// Reached when error is zero or NaN, and root is returned as found.
				if (!(error * leftError > 0.0F))
				{
					break;
				}

				leftError = error;
				initialRoot = root;
				if (side > 0)
				{
					rightError /= (float)(1 << side);
					++side;
				}
				else
				{
					side = 1;
				}
			}
		} 
		while (true);

		return root;
	}
	
	/**
	 * Returns whether both values are non-zero and have the same sign.
	 */
	private static boolean sameSign(float a, float b)
	{
		return (a < 0.0F && b < 0.0F) || (a > 0.0F && b > 0.0F);
	}

	private float curvatureError(float t)
	{
		float dx = t * (t * this.ax3 + this.bx2) + this.cx;
		float dy = t * (t * this.ay3 + this.by2) + this.cy;
		float ddx = 2.0F * this.ax3 * t + this.bx2;
		float ddy = 2.0F * this.ay3 * t + this.by2;
		float speedSq = dx * dx + dy * dy;
		float accelSq = ddx * ddx + ddy * ddy;
		float dot = ddx * dx + ddy * dy;
		// Squared radius of curvature, |r'|⁶ / (r' × r'')². The squared cross product is taken as
		// |r'|²|r''|² - (r'·r'')².
		return speedSq * (speedSq * speedSq / (speedSq * accelSq - dot * dot));
	}

	/**
	 * Returns an iterator that splits the curve held in points at the
	 * parameters in ts.
	 */
	public FlatteningIterator flatten(float[] points, int type, float[] ts, int count)
	{
		// points needs 2 * type floats: the curve at 0 and room for a right half at offset type.
		assert points.length >= 2 * type && count <= ts.length;
		
		// One iterator is shared, so each flatten call resets any iterator returned earlier.
		this.flattener.reset(points, type, ts, count);
		return this.flattener;
	}

	private final FlatteningIterator flattener = new FlatteningIterator();

	public static final class FlatteningIterator
	{
		private float[] points;
		private int pointsOffset;
		private float[] ts;
		private int count;
		private int outIndex;
		private int index;
		private float prevT;

		void reset(float[] points, int pointsOffset, float[] ts, int count)
		{
			this.points = points;
			this.pointsOffset = pointsOffset;
			this.ts = ts;
			this.count = count;
			this.index = 0;
			this.outIndex = 0;
			this.prevT = 0.0F;
		}

		public boolean hasNext()
		{
			// count split parameters yield count + 1 pieces. With count 0, the whole curve is
			// returned once.
			return this.index <= this.count;
		}

		/**
		 * Splits off the next piece of the curve and returns the offset in
		 * points at which that piece starts.
		 */
		public int next()
		{
			int offset;
			if (this.index < this.count)
			{
				float t = this.ts[this.index];
				// Rescales t to the remaining span [prevT, 1]. Example: ts 0.25 then 0.5 split at
				// 0.25, then at 0.25 / 0.75 = 1/3. This assumes ts ascend and stay below 1.
				FloatUtil.subdivideAt((t - this.prevT) / (1.0F - this.prevT), this.points, this.outIndex, this.points, 0, this.points, this.pointsOffset, this.pointsOffset);
				this.prevT = t;
				// The piece at 0 is overwritten by the next split, so use each piece before
				// calling next again.
				offset = 0;
				this.outIndex = this.pointsOffset;
			}
			else
			{
				// The last piece is the remainder left at outIndex.
				offset = this.outIndex;
			}

			++this.index;
			return offset;
		}
	}
}
