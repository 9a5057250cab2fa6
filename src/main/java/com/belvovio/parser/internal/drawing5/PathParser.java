/*
 * Turns a tokenized path string into PathSegment entries, appending each coordinate to the
 * caller's points list and storing only indices into that list in the segments. parse drives the
 * loop: it tries each token as a one-letter command, and parseCommand consumes that command's
 * numbers with nextToken, resolving lowercase commands against the last end point. The token index
 * and the last end point are shared state across calls, so segments must be read in order.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.ms.System.CharHelper;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;

class PathParser
{
	private final String[] tokens;
	private int tokenIndex = 0;
	private PointF3 currentPoint = PointF3.EMPTY.copy();
	private PointF3 subpathStart = PointF3.EMPTY.copy();
	private final IGenericList<PointF3> points;
	
	private PathParser(String[] tokens, IGenericList<PointF3> points) {
		this.tokens = tokens;
		this.points = points;
	}
	
	/**
	 * A token that is not a command counts as one more parameter set for the previous command.
	 * Numbers before any command hit the ' ' placeholder, and numbers after Z, which takes no
	 * parameters, throw NotImplementedException.
	 */
	public static PathSegment[] parse(String data, IGenericList<PointF3> points)
	{
		List<PathSegment> result = new List<PathSegment>();
		PathParser parser = new PathParser(StringHelper.tokenize(data), points);
		char prevCommand = ' ';
        while (true)
        {
            String token;
            {
            	String[] tokenOut = new String[] { null };
                if (!parser.tryNextToken(tokenOut))
                    break;
                
                token = tokenOut[0];
            }
            char command = ' ';
            if (token.length() == 1) {
                command = token.charAt(0);
            }

            PathSegment segment;
            {
            	PathSegment[] segmentOut = new PathSegment[] { null };
            	boolean success = parser.parseCommand(command, segmentOut);
            	segment = segmentOut[0];
            	
	            if (!success) {
	                // not a command but a parameter of the previous command
	                parser.tokenIndex--;
	                segmentOut[0] = segment;
	                
	                success = parser.parseCommand(prevCommand, segmentOut);
	            	segment = segmentOut[0];
	                if (success && prevCommand != 'Z' && prevCommand != 'z') {
	                    result.addItem(segment);
	                } else {
	                    throw new NotImplementedException();
	                }
	                continue;
	            }
            }
            
            if (segment == null) {
                break;
            }

            result.addItem(segment);
            prevCommand = command;
        }
        return result.toArray(new PathSegment[0]);
	}

	private String nextToken() {
		// Throws ArrayIndexOutOfBoundsException when a command runs out of numbers.
		return tokens[tokenIndex++];
	}
	
    /**
     * Returns the token through outToken[0], setting it to null and returning false once every
     * token has been used.
     */
    private boolean tryNextToken(String[] outToken)
    {
        if (tokenIndex < tokens.length) {
            outToken[0] = tokens[tokenIndex++];
            return true;
        }
        outToken[0] = null;
        return false;
    }

    private int readPointIndex(boolean isRelative) {
        return readPointIndex(isRelative, true);
    }

    private int readPointIndex(boolean isRelative, boolean isEnd)
    {
        float x = parseFloat(nextToken());
        float y = parseFloat(nextToken());
        return addPoint(new PointF3(x, y).copy(), isRelative, isEnd);
    }

    /**
     * Relative points add subpathStart, which isEnd moves to each end point, so after M 10 10 the
     * segment l 5 0 stores (15, 10). The returned index is the new point's slot in points.
     */
    private int addPoint(PointF3 point, boolean isRelative, boolean isEnd)
    {
        if (isRelative) {
            PointF3.add(point, subpathStart).copyTo(point);
        }
        point.copyTo(currentPoint);
        if (isEnd) {
            currentPoint.copyTo(subpathStart);
        }
        points.addItem(point.copy());
        return points.size() - 1;
    }
    
	private boolean parseCommand(char tokenData, PathSegment[] result)
    {
        boolean isRelative = CharHelper.isLower(tokenData);
        switch (tokenData) {
            case 'L':
            case 'l':
                // Each command letter maps to a fixed code of 2, 0, 5, 6, 1, 3 or 4; the letter's
                // case only selects relative coordinates.
                result[0] = new PathSegment(2, readPointIndex(isRelative));
                return true;

            case 'M':
            case 'm':
                result[0] = new PathSegment(0, readPointIndex(isRelative));
                return true;

            case 'H':
            case 'h':
                // Absolute H stores y as 0, while h adds the previous end point, so h 5 after (10,
                // 10) gives (15, 10); V and v work the same way on y.
                PointF3 point = new PointF3(parseFloat(nextToken()), 0).copy();
                int pointIndex = addPoint(point, isRelative, true);
                result[0] = new PathSegment(5, pointIndex);
                return true;

            case 'V':
            case 'v':
                point = new PointF3(0, parseFloat(nextToken())).copy();
                pointIndex = addPoint(point, isRelative, true);
                result[0] = new PathSegment(6, pointIndex);
                return true;

            case 'Q':
            case 'q': {
                // The control point is read with isEnd false, so both points of q are relative to
                // the same previous end point: after (10, 10), q 1 1 2 2 stores (11, 11) and (12,
                // 12).
                int index1 = readPointIndex(isRelative, false);
                int index2 = readPointIndex(isRelative);
                result[0] = new PathSegment(1, index1, index2);
                return true;
            }
            case 'T':
            case 't':
                pointIndex = readPointIndex(isRelative);
                result[0] = new PathSegment(3, pointIndex);
                return true;

            case 'Z':
            case 'z':
                result[0] = new PathSegment(4);
                return true;
        }

        // Any other character, including a one-digit number, returns false, so parse treats the
        // token as a parameter.
        result[0] = null;
        return false;
    }

    private static float parseFloat(String token)
    {
        // The invariant culture fixes '.' as the decimal separator whatever the system locale.
        return FloatHelper.parse(token, Cultures.getInvariant());
    }
}
