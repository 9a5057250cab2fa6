/*
 * Reads EMF records one at a time from an InputStream that setStream supplies, and setStream must
 * be called before the first readRecord. Each readRecord call first returns any record queued in
 * pendingRecords. Otherwise it reads a little-endian type dword and size dword, then reads the
 * payload that follows. A record object is picked by type number, and unknown types become
 * ByteArrayValue carrying the type. The object receives the payload through write. Records come
 * out strictly in stream order, each payload is limited by maxRecordSize, and every failure
 * reaches the caller as DataFormatException2.
 */
package com.belvovio.parser.internal.imaging.metafiles.formats.internal.reader;

import com.belvovio.parser.internal.imaging.metafiles.formats.internal.drawing.DecimalConverter;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.drawing.ModeRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.drawing.PathRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.drawing.ZebraPatternTable;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.drawing.EllipseRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.drawing.ArcRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.drawing.SelectRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.drawing.BrushRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.drawing.PenRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.drawing.TextRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.drawing.Code128Decoder;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.drawing.PolyRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.drawing.BezierRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.drawing.ExtTextRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.drawing.SetPixelRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.drawing.RoundRectRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.drawing.PolylineRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.drawing.ResultFilterBase;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.drawing.RowData;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.drawing.RowScanner;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.drawing.WindowRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.drawing.ViewportRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.drawing.MapRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.drawing.ClipRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.drawing.BlendRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.drawing.StretchRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.drawing.SaveRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.drawing.RestoreRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.drawing.CopyRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.drawing.ChordRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.drawing.SkipRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.drawing.ArcToRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.drawing.RoundPolyRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.drawing.ScaleRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.drawing.SetWorldRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.drawing.AngleRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.drawing.TransformRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.drawing.ExtendRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.state.RenderContext2;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.state.DecodedRow;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.state.ValueReaderBase;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.state.RowUpsampler;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.state.ImageRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.state.ByteTransform;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.state.FontCharset;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.state.Segment;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.state.ColorRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.state.BarPattern;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.state.PatternTable;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.state.SegmentType;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.state.SegmentList;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.state.SymbolRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.state.RowExtractor;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.state.SegmentMode;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.state.ExtentRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.state.ClipRegionRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.state.CLSCompliant;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.state.FilterRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.state.GlyphRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.state.StrokeRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.state.BrushRecord2;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.state.PenRecord2;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.state.MatrixRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.state.SpanRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.state.TableRecord;
import com.belvovio.parser.internal.embedded.libs.common.internal.metafilerecords.MoveToRecord;
import com.belvovio.parser.internal.embedded.libs.common.internal.metafilerecords.NoOpRecord;
import com.belvovio.parser.internal.embedded.libs.common.internal.metafilerecords.FieldRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.clipping.RectangleRecord;
import com.belvovio.parser.internal.embedded.libs.common.internal.metafilerecords.IntParamRecord;
import com.belvovio.parser.internal.embedded.libs.common.internal.metafilerecords.ObjectIntRecord;
import com.belvovio.parser.internal.c.a.b.internal.records.LineStyleRecord;
import com.belvovio.parser.internal.c.a.b.internal.records.ReferenceRecord;
import com.belvovio.parser.internal.c.a.b.internal.records.IndexRecord;
import com.belvovio.parser.internal.c.a.b.internal.records.DataBlobRecord;
import com.belvovio.parser.internal.c.a.b.internal.records.ExtendedRecord;
import com.belvovio.parser.internal.c.a.b.internal.records.ObjectRecord;
import com.belvovio.parser.internal.c.a.b.internal.records.GroupRecord;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.emf.EmfHeaderRecord;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.emf.PaletteRecord;
import com.belvovio.parser.internal.imaging.binaryrecords.FixedIntRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.objects.IntRecord;
import com.belvovio.parser.internal.imaging.binaryrecords.PlainIntRecord;
import com.belvovio.parser.internal.imaging.binaryrecords.ColorsRecord;
import com.belvovio.parser.internal.imaging.binaryrecords.IntPairRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.transform.CharsetRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.transform.FontRecord;
import com.belvovio.parser.internal.vendor.imaging.engine.internal.pathops.BaseOp;
import com.belvovio.parser.internal.vendor.imaging.engine.internal.pathops.CloseOp;
import com.belvovio.parser.internal.vendor.imaging.engine.internal.pathops.EndPathOp;
import com.belvovio.parser.internal.vendor.imaging.engine.internal.pathops.StrokeOp;
import com.belvovio.parser.internal.vendor.imaging.engine.internal.pathops.NopOp;
import com.belvovio.parser.internal.vendor.imaging.engine.internal.pathops.FillOp;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.comments.EncodedImage;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.bitmaps.PolygonRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.bitmaps.DIBRecord;
import com.belvovio.parser.internal.c.a.b.internal.drawing3.ShapeRecord;
import com.belvovio.parser.internal.c.a.b.internal.drawing3.ParallelogramRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.bitmaps.TriangleRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.bitmaps.TileRecord;
import com.belvovio.parser.internal.c.a.b.internal.drawing3.BitmapRecord;
import com.belvovio.parser.internal.c.a.b.internal.tti.ByteArrayValue;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.c.a.b.internal.structs.Record;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class reads EMF file records.
 */
public class EmfMetafileReader {
	/**
	 * Source of all bytes; read directly by readDword and readBytes with no buffering of its own.
	 */
	private InputStream stream;
	
	/**
	 * The maximum allowed size in bytes for a single EMF metafile record
	 */
	int maxRecordSize = 64 * 1024;
	
	private int readOffset = 0;
	
	/**
	 * FIFO queue: readRecord takes from index 0 before reading anything new from the stream.
	 */
	private List<Record> pendingRecords = new ArrayList<Record>();

	/**
	 * Set stream
	 */
	public void setStream(InputStream stream) throws DataFormatException2 {
		// The null check throws the runtime InvalidParameterException here rather than failing
		// later inside readRecord.
		if (stream == null) {
			throw new InvalidParameterException("stream cannot be null");
		}
		
		// Replacing the stream does not clear pendingRecords, so queued records are still returned
		// first.
		this.stream = stream;
	}

	/**
	 * Read the next record
	 * @return Record
	 */
	public Record readRecord() throws DataFormatException2 {
		// Queued records are served before the stream is touched, so the stream is not read on
		// this call.
		if (this.pendingRecords.isEmpty() == false) {
			Record record = this.pendingRecords.get(0);
			this.pendingRecords.remove(0);
			return record;
		}
		try {
			// Like every other failure in this method, end of stream here surfaces as
			// DataFormatException2, so callers cannot tell a clean end apart from corrupt data.
			int recordType = readDword();
			// The size read here counts the whole record, including these two 8-byte header
			// dwords.
			int recordSize = readDword();
			
			// Leaves only the payload length; for example, a size of 8 gives an empty payload and
			// a size of 20 gives 12 bytes.
			recordSize -= 8;
			// A declared size below 8 becomes negative and is rejected, as is any payload over
			// maxRecordSize. This also limits how large the buffer allocation below can get.
			if (recordSize < 0 || recordSize > maxRecordSize) {
				throw new DataFormatException2("Error reading file.");
			}
			
			// Sized exactly to the payload, so the next record's header starts right after it in
			// the stream.
			byte[] buffer = new byte[recordSize];
			// A stream that ends early is an error, not a zero-padded record.
			if (readBytes(buffer) < recordSize) {
				throw new IOException("Error reading record");
			}

			// Every switch branch assigns a record, so write below always has an object to call.
			Record record = null;

			// Each type number picks one record class. The order of the case labels has no effect,
			// so cases such as 78 and 114 can sit out of sequence.
			switch (recordType) {
			case 1:
				record = new EmfHeaderRecord();
				break;
			case 2:
				record = new PolyRecord();
				break;
			case 3:
				record = new DecimalConverter();
				break;
			case 4:
				record = new ModeRecord();
				break;
			case 5:
				record = new RowData();
				break;
			case 6:
				record = new EllipseRecord();
				break;
			case 7:
				record = new RowScanner();
				break;
			case 8:
				record = new SetPixelRecord();
				break;
			case 9:
				record = new ExtentRecord();
				break;
			case 10:
				record = new ImageRecord();
				break;
			case 11:
				record = new CLSCompliant();
				break;
			case 12:
				record = new SymbolRecord();
				break;
			case 13:
				record = new RowUpsampler();
				break;
			case 14:
				record = new PaletteRecord();
				break;
			case 15:
				record = new PenRecord();
				break;
			case 16:
				record = new BarPattern();
				break;
			case 17:
				record = new ColorRecord();
				break;
			case 18:
				record = new RowExtractor();
				break;
			case 19:
				record = new FilterRecord();
				break;
			case 20:
				record = new DecodedRow();
				break;
			case 21:
				record = new GlyphRecord();
				break;
			case 22:
				record = new ValueReaderBase();
				break;
			case 23:
				record = new ByteTransform();
				break;
			case 24:
				record = new ClipRegionRecord();
				break;
			case 25:
				record = new RenderContext2();
				break;
			case 26:
				record = new MoveToRecord();
				break;
			case 27:
				record = new StrokeRecord();
				break;
			case 28:
				record = new NoOpRecord();
				break;
			case 29:
				record = new FieldRecord();
				break;
			case 30:
				record = new RectangleRecord();
				break;
			case 31:
				record = new Segment();
				break;
			case 32:
				record = new SegmentType();
				break;
			case 33:
				record = new BrushRecord2();
				break;
			case 34:
				record = new SegmentMode();
				break;
			case 35:
				record = new CharsetRecord();
				break;
			case 36:
				record = new FontRecord();
				break;
			case 37:
				record = new FixedIntRecord();
				break;
			case 38:
				record = new LineStyleRecord();
				break;
			case 39:
				record = new ReferenceRecord();
				break;
			case 40:
				record = new IntRecord();
				break;
			case 41:
				record = new WindowRecord();
				break;
			case 42:
				record = new ViewportRecord();
				break;
			case 43:
				record = new ArcRecord();
				break;
			case 44:
				record = new BrushRecord();
				break;
			case 45:
				record = new MapRecord();
				break;
			case 46:
				record = new ClipRecord();
				break;
			case 47:
				record = new SelectRecord();
				break;
			case 48:
				record = new PlainIntRecord();
				break;
			case 49:
				record = new IndexRecord();
				break;
			case 50:
				record = new ColorsRecord();
				break;
			case 51:
				record = new IntPairRecord();
				break;
			case 52:
				record = new PenRecord2();
				break;
			case 53:
				record = new BlendRecord();
				break;
			case 54:
				record = new StretchRecord();
				break;
			case 55:
				record = new SaveRecord();
				break;
			case 56:
				record = new RestoreRecord();
				break;
			case 57:
				record = new SegmentList();
				break;
			case 58:
				record = new PatternTable();
				break;
			case 59:
				record = new BaseOp();
				break;
			case 60:
				record = new CloseOp();
				break;
			case 61:
				record = new EndPathOp();
				break;
			case 62:
				record = new CopyRecord();
				break;
			case 63:
				record = new TextRecord();
				break;
			case 64:
				record = new Code128Decoder();
				break;
			case 65:
				record = new StrokeOp();
				break;
			case 66:
				record = new NopOp();
				break;
			case 67:
				record = new IntParamRecord();
				break;
			case 68:
				record = new FillOp();
				break;
			// No case exists for 69, so that type, like any other unlisted number, falls to the
			// default branch.
			case 70:
				record = new EncodedImage();
				break;
			case 71:
				record = new ChordRecord();
				break;
			case 72:
				record = new SkipRecord();
				break;
			case 73:
				record = new MatrixRecord();
				break;
			case 74:
				record = new ZebraPatternTable();
				break;
			case 75:
				record = new ObjectIntRecord();
				break;
			case 76:
				record = new PolygonRecord();
				break;
			case 77:
				record = new DIBRecord();
				break;
			case 114:
				record = new BitmapRecord();
				break;
			case 79:
				record = new ParallelogramRecord();
				break;
			case 80:
				record = new TriangleRecord();
				break;
			case 81:
				record = new TileRecord();
				break;
			case 82:
				record = new DataBlobRecord();
				break;
			case 83:
				record = new ArcToRecord();
				break;
			case 84:
				record = new RoundPolyRecord();
				break;
			case 85:
				record = new ScaleRecord();
				break;
			case 86:
				record = new ExtTextRecord();
				break;
			case 87:
				record = new RoundRectRecord();
				break;
			case 88:
				record = new SetWorldRecord();
				break;
			case 89:
				record = new PathRecord();
				break;
			case 90:
				record = new PolylineRecord();
				break;
			case 78:
				record = new ShapeRecord();
				break;
			case 91:
				record = new AngleRecord();
				break;
			case 92:
				record = new TransformRecord();
				break;
			case 93:
				record = new ExtendedRecord();
				break;
			case 94:
				record = new ObjectRecord();
				break;
			case 95:
				record = new GroupRecord();
				break;
			case 96:
				record = new ResultFilterBase();
				break;
			case 97:
				record = new BezierRecord();
				break;
			case 98:
				record = new FontCharset();
				break;
			case 104:
				record = new SpanRecord();
				break;
			case 115:
				record = new TableRecord();
				break;
			case 118:
				record = new ExtendRecord();
				break;
			default:
				// Unknown types are kept as a raw value that carries the type number instead of
				// being rejected.
				record = new ByteArrayValue(recordType);
				break;
			}
			
			// The payload is passed without the 8-byte header, starting at offset 0 and covering
			// the whole buffer.
			record.write(buffer, 0, buffer.length);

			if (record instanceof PaletteRecord) {
				this.pendingRecords.add(record);
				record = this.pendingRecords.get(0);
				this.pendingRecords.remove(0);
			}
			
			// On a normal read the caller gets the record just built, already holding its payload.
			return record;
		} catch (Exception e) {
			// Also wraps the DataFormatException2 thrown above, so the message seen first is this
			// one and the specific cause is in the chain. If setStream was never called, the null
			// stream fails in readDword and ends up here too.
			throw new DataFormatException2("Error reading Emf metafile", e);
		}
	}
	
	/**
	 * Assembles four bytes in little-endian order. Each new byte enters at the top and earlier
	 * bytes shift down.
	 */
	private int readDword() throws IOException {
		int result = 0;
		for (int i = 0; i < 4; i++) {
			int b = stream.read();
			if (b < 0) {
				throw new IOException("Error reading DWORD");
			}
			// Uses an unsigned shift so that a high byte read earlier does not spread sign bits as
			// it moves down. For example, bytes 01 02 03 04 give 0x01000000, then 0x02010000 and
			// 0x03020100, and finally 0x04030201.
			result = (result >>> 8) | (b << 24);
		}
		
		// The result is signed, so a size dword with its top bit set arrives negative.
		return result;
	}
	
	private int readBytes(byte[] buffer) throws IOException {
		return readBytes(buffer, 0, buffer.length);
	}
	
	/**
	 * Keeps reading, because a single InputStream.read may return fewer bytes than requested.
	 */
	private int readBytes(byte[] buffer, int offset, int length) throws IOException {
		int readLength = 0;
		int bytesRead = 1;
		// Stops when the request is filled or when a read delivers nothing.
		while (length > 0 && bytesRead > 0) {
			bytesRead = stream.read(buffer, offset, length);
			// End of stream (-1) is turned into 0 so that the counters stay correct and the loop
			// ends. The caller then sees a short count rather than an exception.
			if (bytesRead < 0) {
				bytesRead = 0;
			}
			
			readLength += bytesRead;
			offset += bytesRead;
			length -= bytesRead;
		}
		
		// Bytes actually stored; this is less than the requested length only when the stream ended
		// early.
		return readLength;
	}

	/**
	 * Sets the maximum allowed size in bytes for a single EMF metafile record
	 */
	public void setMaxRecordSize(int maxRecordSize)
	{
		// No range check is done here; the new limit applies from the next record read from the
		// stream.
		this.maxRecordSize = maxRecordSize;
	}
}
