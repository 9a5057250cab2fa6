/*
 * Contract for a step that takes decode results and returns the ones kept.
 */
package com.belvovio.parser.internal.c.a.b.internal.decoderesults;

import java.util.List;

/*J-*/
public interface BarcodeResultFilter
{
	List<BarcodeResult> filter(List<BarcodeResult> paths);
}
