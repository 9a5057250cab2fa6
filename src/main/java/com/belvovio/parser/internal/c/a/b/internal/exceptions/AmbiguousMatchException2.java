package com.belvovio.parser.internal.c.a.b.internal.exceptions;

/**
 * The exception that is thrown when binding to a member results in more than one member matching
 * the binding criteria.
 */
public class AmbiguousMatchException2 extends SystemException2 {

        public AmbiguousMatchException2()
        {

            // Fixed text used when no message is given.
            super("Ambiguous match found.");
        }

        public AmbiguousMatchException2(String message)
        {
            super(message);
        }

        public AmbiguousMatchException2(String message, Throwable cause)
        {
            // The cause is chained through the parent constructor.
            super(message, cause);

        }
}
