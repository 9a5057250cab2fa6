/*
 * Carries a copy error as three strings: a location, a context and a message, each starting out
 * empty. Callers fill them through the setters, and only the message can be read back.
 */
package com.belvovio.parser.internal.c.a.s.internal.xmlwriter;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;

/**
 Describes an error raised while copying XML.
*/
public class XmlCopyException extends Exception
{
        private String location;
        private String context;
        private String message;
        
        /**
         * Returns the stored field, so setMessage decides what callers see; after setMessage(null)
         * this returns null.
         */
        @Override
        public final String getMessage()
        {
            return this.message;
        }
        
        /** 
         Sets the location where the error occurred.
        */
        public final void setLocation(String value)
        {
            this.location = value;
        }
        
        public final void setContext(String value)
        {
            this.context = value;
        }
        
        public final void setMessage(String value)
        {
            this.message = value;
        }
        
        public XmlCopyException()
        {
            this.location = StringHelper.EMPTY;
            this.context = StringHelper.EMPTY;
            this.message = StringHelper.EMPTY;
        }
}
