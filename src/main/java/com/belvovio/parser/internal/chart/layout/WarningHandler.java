/*
 * Turns parser warnings into actions: type 1 is ignored, type 3 is corrected in place, and every
 * other type throws a CellsException with a code chosen by the warning type.
 */
package com.belvovio.parser.internal.chart.layout;

class WarningHandler implements IWarningCallback {
    WarningHandler() {
    }
    
    @Override
	public void warning(WarningInfo info) {
        WarningInfo warningInfo = info;
        switch (info.getWarningType()) {
            case 3: {
            	// The corrected object is the error object with an underscore in front, so "abc"
            	// becomes "_abc".
            	warningInfo.setCorrectedObject("_" + warningInfo.getErrorObject());
                break;
            }
            case 4: {
                throw new CellsException(6, warningInfo.getDescription());
            }
            case 6: {
                throw new CellsException(18, warningInfo.getDescription());
            }
            case 7: {
                throw new CellsException(10, warningInfo.getDescription());
            }
            case 8: {
                throw new CellsException(6, warningInfo.getDescription());
            }
            case 1: {
                return;
            }
            case 2: {
                throw new CellsException(21, "Unsupported file format.");
            }
            case 10: {
                throw new CellsException(7, warningInfo.getDescription());
            }
            // Types 4 and 8 and any unlisted type all share code 6.
            default: {
                throw new CellsException(6, warningInfo.getDescription());
            }
        }
    }
}
