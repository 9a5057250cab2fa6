/*
 * Moves chart marker settings between the in-memory marker and its markup element. applyMarkerData
 * reads the element into the marker. applyMarkerDelegate writes the marker out, creating the
 * element through its callback only when hasMarkerData reports content. Symbol -1 and size 0 act
 * as the "not set" values on both paths.
 */
package com.belvovio.parser.internal.drawing5;

class MarkerUtil
{


    public static void applyMarkerData(IMarker marker, com.belvovio.parser.internal.c.a.s.internal.markup.ChartMarker markerData, XmlWriterOptions xmlWriterOptions)
    {
        // The symbol is reset before the null check, so a missing element still leaves the marker
        // with symbol -1.
        marker.setSymbol(-1);
        if (markerData == null)
        {
            return;
        }
        if (markerData.getSymbol() != null)
        {
            marker.setSymbol(markerData.getSymbol().getValue());
        }
        if (markerData.getSize() != null)
        {
            // The size is read as an unsigned 16-bit value.
            marker.setSize(markerData.getSize().getValue() & 0xFFFF);
        }
        FormatApplier.applyFormat(marker.getFormat(), markerData.getShapeProperties(), xmlWriterOptions);
        
        ((Marker)marker).getFill().setExtLst(markerData.getExtLst());
    }

    public static void applyMarkerDelegate(IMarker marker, final com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback<com.belvovio.parser.internal.c.a.s.internal.markup.ChartMarker> markerData, final WriterContext writerContext)
    {
        // An early return skips invoking the callback, so no element is created for a marker that
        // has no formatting, size 0 and symbol -1.
        if (markerData == null || !hasMarkerData(marker))
        {
            return;
        }

        final com.belvovio.parser.internal.c.a.s.internal.markup.ChartMarker markerData_ = markerData.invoke();

        if (marker.getSymbol() != -1)
        {
            markerData_.addSymbol().setValue(marker.getSymbol());
        }
        // Sizes 0 and 5 are not written to the element.
        if (marker.getSize() != 5 && marker.getSize() != 0)
        {
            markerData_.addSize().setValue(marker.getSize() & 0xFFFF);
        }
        FormatApplier.applyFormatDelegates(marker.getFormat(), new com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback()
        {
            @Override
            public String getDelegateId()
            {
                // The id joins the identity hash of this marker element with a fixed suffix, so
                // callbacks for different element instances get different ids.
                return System.identityHashCode(markerData_)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_MarkerElementData.AddSpPr()";
            }

            // The shape properties element is added only when the callback is invoked.
            public com.belvovio.parser.internal.c.a.s.internal.markup.ShapeProperties6 getShapeProperties()
            {
                return markerData_.addShapeProperties();
            }

            @Override
            public Object invoke()
            {
                return getShapeProperties();
            }
        }, writerContext, null, false);
        // The fill's extension list is copied to the element unchanged.
        markerData_.setExtLst(((Marker)marker).getFill().getExtLst());
    }

    static boolean hasMarkerData(IMarker marker)
    {
        return FormatApplier.hasFormatting(marker.getFormat(), null) || marker.getSize() != 0 || marker.getSymbol() != -1;
    }
}
