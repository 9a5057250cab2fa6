/*
 * Turns a stored object, looked up on the recorder by the record's low byte, into a path and clips
 * the device with it.
 */
package com.belvovio.parser.internal.c.a.e.internal.command.handlers;

import com.belvovio.parser.internal.c.a.e.internal.converters.PathConverter;
import com.belvovio.parser.internal.document.model.PathDataRecord;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.handlers2.RecordHandler;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.c.a.e.internal.model.ShortRecord;

public class SetFontFamilyHandler implements RecordHandler {
    @Override
    public void handle(final Record record, final EmfRecorder emfRecorder, final Metafile2 metafile) throws GraphicsException {
        // The object from isFlagSet must be a PathDataRecord or the cast throws;
        // PathConverter.convertPath builds the path, and the value's low byte, 0 to 255, becomes
        // the clipWithMode mode. SetPathHandler follows the same steps for an ItemList.
        emfRecorder.getDevice().clipWithMode(PathConverter.convertPath((PathDataRecord) emfRecorder.isFlagSet(((ShortRecord) record).getLowByte() & 255)), ((ShortRecord) record).getValue() & 255);
    }
}
