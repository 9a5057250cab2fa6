/*
 * Writes its strings verbatim as a bracketed list, each followed by a space, so ["1 0 R"] becomes
 * "[1 0 R ]" and an empty list "[]".
 */
package com.belvovio.parser.internal.emfplus;

import java.util.ArrayList;

public class StringArray extends ArrayList<String>
{
    public void write(OutputWriter outputWriter) throws Exception
    {
	    outputWriter.write("[");
        for (int i = 0; i < size(); i++)
        {
            outputWriter.write(get(i));
            outputWriter.write(" ");
        }
        outputWriter.write("]");
    }
}
