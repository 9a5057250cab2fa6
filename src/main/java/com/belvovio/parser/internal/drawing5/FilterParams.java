/*
 * Reads a filter algorithm's parameters into a path flag, start and end angles, and a node flag,
 * plus primary and secondary modes that both start at 2.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.Algorithm;
import com.belvovio.parser.internal.c.a.s.internal.markup.TypeValue2;

class FilterParams extends AlgorithmBase {

	private boolean alongPath;

	private double startAngle;

	private double endAngle = 360;

	private boolean transitionFlag;

	private boolean fNode;


	public boolean getAlongPath() {
		return alongPath;
	}


	public double getStartAngle() {
		return startAngle;
	}


	public double getEndAngle() {
		return endAngle;
	}


	public boolean isFNode() {
		return fNode;
	}


	public FilterParams(Algorithm algorithm) {

        setPrimaryMode(2);

        setSecondaryMode(2);

		// Parameters are matched by type code, and a later parameter of the same type overwrites
		// an earlier one.
		for (TypeValue2 parameter : algorithm.getParameters()) {
			if (parameter.getType() == 37) {
				this.alongPath = "alongPath".equals(parameter.getValue());
			}
			if (parameter.getType() == 45) {
				// Angles are reduced with Java's %, which keeps the sign: 450 gives 90, -30 stays
				// -30, and 360 gives 0, so only the default keeps endAngle at 360.
				this.startAngle = parseDouble(parameter.getValue(), 0) % 360;
			}
			if (parameter.getType() == 43) {
				this.endAngle = parseDouble(parameter.getValue(), 0) % 360;
			}
			if (parameter.getType() == 47) {
				this.transitionFlag = "trans".equals(parameter.getValue());
			}
			if (parameter.getType() == 12) {
				this.fNode = "fNode".equals(parameter.getValue());
			}
			if (parameter.getType() == 54) {
                setSecondaryMode(parseSecondaryMode(parameter.getValue()));
			}
			if (parameter.getType() == 21) {
                setPrimaryMode(parsePrimaryMode(parameter.getValue()));
			}
		}
	}
}
