/*
 * Handles a delete-object record, which carries one unsigned 16-bit object index. Reading stores
 * the index and then asks the reader to release that handle, so parsing changes the reader's
 * handle state. Writing only emits the index. Both methods reject other object types with
 * ArgumentException.
 */
package com.belvovio.parser.internal.wmfrecords;

import com.belvovio.parser.internal.c.a.i.fileformats.wmf.objects.WmfDeleteObject;
import com.belvovio.parser.internal.c.a.i.fileformats.wmf.objects.WmfObject;
import com.belvovio.parser.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.metafile.reader.WmfReader;
import com.belvovio.parser.internal.metafile.reader.WmfWriter;
import com.belvovio.parser.internal.c.a.i.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.i.internal.util.ObjectsHelper;
import com.belvovio.parser.internal.c.a.i.internal.util.StringExtensions;

public class DeleteObjectHandler extends RecordHandler {
    @Override
    public void readObject(WmfObject wmfObject, WmfReader stream, WmfRecord wmfRecord) {
        WmfDeleteObject wmfDeleteObject = TypeUtils.safeCast(wmfObject, WmfDeleteObject.class);
        if (wmfDeleteObject == null)
        {
            throw new ArgumentException(StringExtensions.concat(new String[] { ObjectsHelper.getType(this).getName(), " don't read object ",
                    ObjectsHelper.getType(wmfObject).getName() }));
        }

        // The index is read unsigned, so it ranges from 0 to 65535.
        wmfDeleteObject.setObjectIndex(stream.readUInt16());
        // The release happens only on the read side and must follow storing the index, since it
        // uses the stored value.
        stream.releaseHandle(wmfDeleteObject.getObjectIndex());
    }

    @Override
    public void writeObject(WmfObject wmfObject, WmfWriter stream) {
        WmfDeleteObject wmfDeleteObject = TypeUtils.safeCast(wmfObject, WmfDeleteObject.class);
        if (wmfDeleteObject == null)
        {
            throw new ArgumentException(StringExtensions.concat(new String[] { ObjectsHelper.getType(this).getName(), " don't write object ",
                    ObjectsHelper.getType(wmfObject).getName() }));
        }

        // No handle is released here; the writer only records the index.
        stream.writeUInt16(wmfDeleteObject.getObjectIndex());
    }
}
