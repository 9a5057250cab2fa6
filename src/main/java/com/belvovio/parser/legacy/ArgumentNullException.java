/*
 * Passes the given parameter name unchanged to the BelvoVioParserException constructor.
 */
package com.belvovio.parser.legacy;

public class ArgumentNullException extends BelvoVioParserException
{
    public ArgumentNullException(String parameter)
    {
        super(parameter);
    }

}
