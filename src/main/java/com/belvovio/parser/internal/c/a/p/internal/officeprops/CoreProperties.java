/*
 * Generates the core-properties part of an Office package: creator, last-modified-by, created and
 * modified time. The class has no state and is reached by name through getXML.
 */
package com.belvovio.parser.internal.c.a.p.internal.officeprops;

import com.belvovio.parser.internal.core.document.DocumentConverter;
import com.belvovio.parser.internal.converted.office.ported.internal.runtime.Context;
import com.belvovio.parser.internal.converted.office.ported.internal.runtime.DynamicMember;
import com.belvovio.parser.internal.converted.office.ported.internal.runtime.ObjectBase;
import com.belvovio.parser.internal.converted.office.ported.internal.util.DateFormatter;
import com.belvovio.parser.internal.converted.office.ported.internal.util.DateValue;

public class CoreProperties extends ObjectBase
{
    public CoreProperties( Context context )
    {
    }

    public CoreProperties( )
    {
        initialize ( this);
    }

    protected static void initialize ( CoreProperties properties )
    {
    }

    public String buildXml( )
    {
        // The timestamp is computed once and used twice, so created and modified always match
        // within one call. The pattern gives seconds precision and writes no zone suffix.
        String time = DateFormatter.format( DateValue.now( ), "%Y-%m-%dT%H:%M:%S" );
        // The namespace URIs come from SeriesRangeTracker constants. The application name fills
        // both creator and lastModifiedBy, and nothing is escaped.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" + "<cp:coreProperties xmlns:cp=\""
                + SeriesRangeTracker.CORE_PROPERTIES_NS + "\" xmlns:dc=\"" + SeriesRangeTracker.DC_NS + "\" xmlns:dcterms=\""
                + SeriesRangeTracker.DCTERMS_NS + "\" xmlns:dcmitype=\"" + SeriesRangeTracker.DCMITYPE_NS + "\" xmlns:xsi=\""
                + SeriesRangeTracker.XSI_NS + "\"><dc:creator>" + DocumentConverter.APPLICATION_NAME
                + "</dc:creator>" + "<cp:lastModifiedBy>" + DocumentConverter.APPLICATION_NAME
                + "</cp:lastModifiedBy><dcterms:created xsi:type=\"dcterms:W3CDTF\">" + time + "</dcterms:created>"
                + "<dcterms:modified xsi:type=\"dcterms:W3CDTF\">" + time + "</dcterms:modified>"
                + "</cp:coreProperties>";
    }

    @Override
    public Object getMember( String name, boolean firstFlag, boolean secondFlag, boolean thirdFlag )
    {
        if( name != null )
        {
            switch( name )
            {
            // Returns a bound member instead of the XML itself; the text is built only when
            // invokeMember runs it.
            case "getXML":
                return new DynamicMember( this, "getXML" );
            default:
                break;
            }
        }
        return super.getMember( name, firstFlag, secondFlag, thirdFlag );
    }

    @Override
    public Object invokeMember( String name, Object[] args )
    {
        if( name != null )
        {
            switch( name )
            {
            // Ignores args, so getXML can be called with any argument list.
            case "getXML":
                return buildXml( );
            default:
                break;
            }
        }
        return super.invokeMember( name, args );
    }
}
