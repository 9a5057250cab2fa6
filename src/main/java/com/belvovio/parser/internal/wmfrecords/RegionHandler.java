/*
 * Reads and writes a region object: a fixed header followed by scan objects handled by
 * ScanObjectCodec. Reading takes the header as stored and creates one scan object for each counted
 * scan. Writing recomputes the scan count and max scan from the scan array. After everything is
 * written, it seeks back to overwrite the region size with the number of bytes actually written,
 * then restores the position so later output follows the region.
 */
package com.belvovio.parser.internal.wmfrecords;

import com.belvovio.parser.internal.c.a.i.coreexceptions.ImageLoadException;
import com.belvovio.parser.internal.c.a.i.fileformats.wmf.objects.WmfCreateRegion;
import com.belvovio.parser.internal.c.a.i.fileformats.wmf.objects.WmfObject;
import com.belvovio.parser.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.parser.internal.c.a.i.fileformats.wmf.objects.WmfRegion;
import com.belvovio.parser.internal.c.a.i.fileformats.wmf.objects.WmfScanObject;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.metafile.reader.WmfReader;
import com.belvovio.parser.internal.metafile.reader.WmfWriter;
import com.belvovio.parser.internal.c.a.i.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.i.internal.util.ObjectsHelper;
import com.belvovio.parser.internal.c.a.i.internal.util.StringExtensions;

public class RegionHandler  extends ObjectRecordHandler {
    @Override
    public void readObject(WmfObject wmfObject, WmfReader stream, WmfRecord wmfRecord) {
        WmfCreateRegion wmfCreateRegion = TypeUtils.safeCast(wmfObject, WmfCreateRegion.class);
        if (wmfCreateRegion == null)
        {
            throw new ArgumentException(StringExtensions.concat(new String[] { ObjectsHelper.getType(this).getName(), " don't read object ",
                    ObjectsHelper.getType(wmfObject).getName() }));
        }
        super.readObject(wmfObject, stream, wmfRecord);
        WmfRegion wmfRegion = wmfCreateRegion.getRegion();
        // The header order next-in-chain, object type, object count, region size, scan count, max
        // scan, rectangle must match writeObject.
        wmfRegion.setNextInChain(stream.readInt16());
        wmfRegion.setObjectType(stream.readInt16());
        wmfRegion.setObjectCount(stream.readInt32());
        wmfRegion.setRegionSize(stream.readInt16());
        wmfRegion.setScanCount(stream.readInt16());
        wmfRegion.setMaxScan(stream.readInt16()) ;
        wmfRegion.setBoundingRectangle(stream.readRectangle());
        // ScanCount is a signed 16-bit value, so it is checked before it is used as an array size;
        // valid counts are 0 to 32767.
        if (wmfRegion.getScanCount() < 0)
        {
            throw new ImageLoadException("WmfRegion.ScanCount must not be negative");
        }
        // A count of zero gives an empty array and the loop does nothing.
        WmfScanObject[] scanObjects = new WmfScanObject[wmfRegion.getScanCount()];
        wmfRegion.setAScans(scanObjects);
        for (int i = 0; i < wmfRegion.getScanCount(); i++)
        {
            scanObjects[i] = new WmfScanObject();
            // The scans are read one after another, directly following the bounding rectangle.
            ScanObjectCodec.readScanObject(scanObjects[i], stream);
        }
    }

    @Override
    public void writeObject(WmfObject wmfObject, WmfWriter stream) {
        WmfCreateRegion wmfCreateRegion = TypeUtils.safeCast(wmfObject, WmfCreateRegion.class);
        if (wmfCreateRegion == null)
        {
            throw new ArgumentException(StringExtensions.concat(new String[] { ObjectsHelper.getType(this).getName(), " don't write object ",
                    ObjectsHelper.getType(wmfObject).getName() }));
        }
        // The start is taken before the first header field, so the patched size covers the header
        // as well as the scans.
        long startPos = stream.getStream().getPosition();
        stream.writeInt16( wmfCreateRegion.getRegion().getNextInChain() );
        stream.writeInt16( wmfCreateRegion.getRegion().getObjectType() );
        stream.writeInt32( wmfCreateRegion.getRegion().getObjectCount() );

        // The offset of the size field is remembered so the field can be overwritten once the
        // scans are written.
        long regionSizePos = stream.getStream().getPosition();

        // The stored size is only a placeholder here; it is replaced at the end of this method.
        stream.writeInt16(wmfCreateRegion.getRegion().getRegionSize() );
        WmfScanObject[] scans = wmfCreateRegion.getRegion().getAScans();

        int maxScanCount = 0;
        // With no scans, both the scan count and max scan are written as 0, and no scans follow
        // the rectangle.
        if (scans == null)
        {
            stream.writeInt16((short)0);
            stream.writeInt16((short)0);
        }
        else
        {
            // The count written comes from the array length, not from the stored ScanCount.
            stream.writeInt16((short)(scans.length));

            for (WmfScanObject scan : scans) {
                // Max scan is the largest scan-lines array length; for example, scans with 2, 5
                // and 3 lines give 5.
                maxScanCount = Math.max(maxScanCount, scan.getScanLines().length);
            }
            stream.writeInt16((short)maxScanCount);
        }

        stream.writeRectangle(wmfCreateRegion.getRegion().getBoundingRectangle());

        if (scans != null)
        {
            for (WmfScanObject scan : scans) {
                ScanObjectCodec.writeScanObject(scan, stream);
            }
        }

        // go back and patch the region size with the number of bytes written
        long endPosition = stream.getStream().getPosition();
        // For example, a start of 100 and an end of 134 give a region size of 34, cast to 16 bits.
        short regionSize = (short)(endPosition - startPos);
        stream.getStream().setPosition(regionSizePos);
        stream.writeInt16( regionSize);
        // Restoring the end position makes later writes append after the region instead of
        // overwriting the scans.
        stream.getStream().setPosition(endPosition);
    }
}
