package com.belvovio.parser.internal.barcode.geometry;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.imaging.barcode.recognition.internal.geometry7.Segment;

import java.util.List;

/** 
 Host used by grouping algorithms
*/
public interface GroupingHost
{
	/** 
	 Builds candidates
	*/
	List<Candidate> createCandidates(ByteBitmap2 bitmap, List<Segment> segments);

	/** 
	 Gets page bounds
	*/
	Quadrangle getBounds(DecodeResult page);

	/** 
	 Filters candidates for page
	*/
	List<Candidate> filterForPage(List<Candidate> candidates, DecodeResult page);

	/** 
	 Gets the abort check
	*/
	AbortCheck getSettings();

	/** 
	 Gets another grouping host
	*/
	GroupingHost getNext();

}
