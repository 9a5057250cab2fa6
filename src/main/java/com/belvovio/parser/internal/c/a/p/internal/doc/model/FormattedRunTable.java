package com.belvovio.parser.internal.c.a.p.internal.doc.model;

import com.belvovio.parser.internal.c.a.p.internal.diagnostics.DebugLog;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontLanguage;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.structures.AuxiliaryTable;
import com.belvovio.parser.internal.c.a.p.internal.structures.FormattedDiskPage;
import com.belvovio.parser.internal.c.a.p.internal.structures.PageNumber;
import com.belvovio.parser.internal.c.a.p.internal.structures.PropertyChunk;
import com.belvovio.parser.internal.c.a.p.internal.structures.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.fontformat.ReservedEntry;
import com.belvovio.parser.internal.c.a.p.internal.structures.SprmCode;
import com.belvovio.parser.internal.c.a.p.internal.structures.StyleSheet;
import com.belvovio.parser.internal.c.a.p.internal.utils.TypeHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Character positions mapped to the property chunks of the runs starting there.
public class FormattedRunTable implements ITextStoreListener {
	private final List<Long> cps;

	private final List<Integer> indexes;

	private final List<PropertyChunk> chunks;
	private final TextStore textStore;
	private FontMetricsCache sprmBuffer;
	private StyleSheet styleBuffer;
	public List<Long> getCharPositions() {
		return cps;
	}
	public List<Integer> getIndexes() {
		return indexes;
	};
	public List<PropertyChunk> getChunks()
	{
		return chunks;
	}

	public FontMetricsCache getSprmBuffer()
	{
		return sprmBuffer;
	}
	public PropertyChunk getChunkAt(int cp) {
		int i = Collections.binarySearch(cps, (long) cp);
		if (i < 0)
			i = ~i - 1;

		return chunks.get(indexes.get(i) - trimmedOffset);
	}

	public PropertyChunk[] getChunksBetween(long position, long endPosition) {
		long start = Collections.binarySearch(cps, position);
		if (start < 0)
			start = ~start - 1;

		long end = Collections.binarySearch(cps, endPosition);
		if (end < 0)
			end = ~end;

		List<PropertyChunk> result = new ArrayList<PropertyChunk>();
		for (long i = start; i < end; i++)
			result.add(chunks.get((int) indexes.get((int) i) - trimmedOffset));

		return result.toArray(new PropertyChunk[] {});
	}

	public long getLastCp() {
		return cps.size() ==0 ? 0 : cps.get(cps.size()-1);
	}

	public FormattedRunTable(TextStore textStore) {
		cps = new ArrayList<Long>();
		indexes = new ArrayList<Integer>();
		chunks = new ArrayList<PropertyChunk>();

		sprmBuffer = new FontMetricsCache();
		styleBuffer = new StyleSheet();
		this.textStore = textStore;
		textStore.getListeners().add(this);
	}

	private boolean firstChunkPending = true;

	public long[] getCpsBetween(long position, long endPosition)
	{
	    long firstIdx = Collections.binarySearch(cps, position);
	    if (firstIdx < 0)
	    {
		firstIdx = ~firstIdx - 1;
	    }

	    long lastIdx = Collections.binarySearch(cps, endPosition);
	    if (lastIdx < 0)
	    {
		// This does not include the 'cp'.
		lastIdx = ~lastIdx;
	    }

	    // This includes the 'cp':
	    List<Long> result = new ArrayList<Long>();
	    for (long i = firstIdx; i <= lastIdx; i++)
	    {
		result.add(cps.get((int) i));
	    }

	  long[] resultArr = new long[result.size()];
	  for (int i = 0; i < result.size(); i++) {
	    resultArr[i] = result.get(i);
	  }

	    return resultArr;
	}
	private void clear3() {
		cps.clear();
		indexes.clear();
		chunks.clear();
	}


	public List<Long> getCpList() {
            return cps;
	}

	//region Equals

	@Override
	public boolean equals(Object obj) {
		FormattedRunTable table = TypeHelper.as(obj, FormattedRunTable.class);
		if (table == null)
			return false;

		if (cps.size() != table.cps.size() || chunks.size() != table.chunks.size() || indexes.size() != table.indexes.size())
			return false;

		for (int i = 0; i < cps.size(); i++) {
			if (!cps.get(i).equals(table.cps.get(i)))
				return false;
		}

		for (int i = 0; i < chunks.size(); i++) {
			if (!chunks.get(i).equals(table.chunks.get(i)))
				return false;
		}

		for (int i = 0; i < indexes.size(); i++) {
			if (!indexes.get(i).equals(table.indexes.get(i)))
				return false;
		}

		return true;
	}

	//endregion

	public static short getSprmSize(ReservedEntry entry) {
		return (short) (entry.getOperand().length + 2);
	}

	public static short getChunkSize(PropertyChunk sed) {
		short result = 1;
		for (ReservedEntry entry : sed.getEntries())
			result += getSprmSize(entry);

		return result;
	}

	public PropertyChunk getLastChunk() {
		return chunks.get(chunks.size() - 1);
	}

	private int addChunk(PropertyChunk inputSed) {
		int i = indexOfChunk(inputSed);
		if (i == -1) {
			i = chunks.size();
			chunks.add(inputSed);
		}

		return i;
	}

	public void insertChunk(long startCp, PropertyChunk inputSed) {
		int i = Collections.binarySearch(cps, startCp);
		if (i < 0) {
			int j = ~i;
			cps.add(j, (long) startCp);
			indexes.add(j, addChunk(inputSed) + trimmedOffset);
		}
		else {
			indexes.set(i, addChunk(inputSed) + trimmedOffset);
		}
	}

	public void setEndCp(long value) {
		cps.set(cps.size() - 1, value);
	}

	public short addStringProperty(String fontName, String baseStyleName) {
		return (short) sprmBuffer.registerFont(fontName, baseStyleName);
	}

	public short addStyleProperty(FontLanguage fontLanguage, boolean complexScript, int[] fontSizePrimary, String fontNameSecondary, float[] characterSpacingControl, float borderY) {
		return (short) sprmBuffer.registerStyle(fontLanguage, complexScript, fontSizePrimary, fontNameSecondary, characterSpacingControl, borderY);
	}

	public void append(PropertyChunk inputSed, long cp) {
		appendChunk(inputSed, cp, false);
	}

	public void appendChunk(PropertyChunk inputSed, long cp, boolean isNew) {
		if (firstChunkPending) {
			chunks.set(0, inputSed);
			cps.set(1, cp);
			firstChunkPending = false;
			return;
		}

		int i = -1;
		if (!isNew)
			i = indexOfChunk(inputSed);

		if (i == -1) {
			i = chunks.size();
			chunks.add(inputSed);
		}

		indexes.add(i + trimmedOffset);
		cps.add(cp);
	}

	public void write(buildHelpIcon context) {
		context.setStyleSheet(styleBuffer);

		RawDataSettings2 plcfChpx = new RawDataSettings2(0);
		Map<Integer, Long> fcCache = new HashMap<Integer, Long>();
		List<Integer> fcs = new ArrayList<Integer>();
		short fkpSize = 0;
		MemoryStream2 dataStream = new MemoryStream2();
		FormattedDiskPage chpxFkp = new FormattedDiskPage();
		for (int i = 0; i < indexes.size(); i++) {
			short currentChunkSize = 0;
			if (!fcCache.containsKey(indexes.get(i)))
				currentChunkSize = getChunkSize(chunks.get(indexes.get(i) - trimmedOffset));

			short currentEntrySize = (short) (17 + (currentChunkSize == 0 ? 0 : currentChunkSize));
			// If the entry won't fit into current page, ..
			if (fkpSize + currentEntrySize + 5  > 512 - 1) {
				// finish current FKP
				chpxFkp.getFcs().add(textStore.getFc(cps.get(i)));
				writeFkp(context.getDocumentWriter(), plcfChpx, fcCache, fcs, dataStream, chpxFkp);

				fcs.clear();
				fcCache.clear();
				fkpSize = 0;
				dataStream = new MemoryStream2();
				chpxFkp = new FormattedDiskPage();
				i--;
				continue;
			}

			if (currentChunkSize != 0) {
				BinaryWriter sedWriter = new BinaryWriter(dataStream);
				// Make sure data comes after an even byte position.
				if (dataStream.getPosition() % 2 != 0)
					BitUtils.writeByte(sedWriter, (short)0);

				long fc = dataStream.getPosition();
				chunks.get(indexes.get(i) - trimmedOffset).writeTo(sedWriter);
				fcCache.put(indexes.get(i), fc);
			}

		    // Adding to plcfChpx
		    chpxFkp.getFcs().add(textStore.getFc(cps.get(i)));

			fcs.add(indexes.get(i));
			fkpSize = (short) (dataStream.getLength() + fcs.size() * 17 + 1);
		}

		if (fkpSize < 512 - 1) {
			chpxFkp.getFcs().add(textStore.getFc(cps.get(cps.size() - 1)));
			writeFkp(context.getDocumentWriter(), plcfChpx, fcCache, fcs, dataStream, chpxFkp);
		}

		context.setRunTable(plcfChpx);
	}

	private static void writeFkp(BinaryWriter writer, RawDataSettings2 plcfXchx, Map<Integer, Long> fcCache, List<Integer> fcs, MemoryStream2 dataStream, FormattedDiskPage lastPosition) {
		long fkpStart = writer.getBaseStream().getPosition();
		lastPosition.setCount((short)fcs.size());

		int headerSize = 4 + fcs.size() * 17;
		if (headerSize % 2 != 0)
			headerSize += 1;

		for (int i = 0; i < fcs.size(); i++)
			lastPosition.getOffsets().add((short)((fcCache.get(fcs.get(i)) + headerSize) / 2));

		lastPosition.writeTo(writer);
		writer.getBaseStream().setPosition(fkpStart + headerSize);

		writer.write(dataStream.toArray());
		writer.getBaseStream().setPosition(fkpStart + 512);

		// Adding the newly allocated FKP for ChpxFkp.
		PageNumber chpxPosition = new PageNumber();
		// FKP is the number of page, where this run's FKP is allocated.
		chpxPosition.setValue((int) (fkpStart >> 9));
		plcfXchx.getEntries().add(chpxPosition);
		if (plcfXchx.getPositions().size() == 0)
			plcfXchx.getPositions().add(lastPosition.getFcs().get(0));

		plcfXchx.getPositions().add(lastPosition.getFcs().get(lastPosition.getFcs().size() - 1));
	}

	public void dumpRuns(buildHelpIcon context) {
		for (int i = 0; i < indexes.size(); i++) {
			String text = textStore.getText((int) (long) cps.get(i), (int) (long) (cps.get(i + 1) - cps.get(i)));
			text = StringHelper.replace(text, "\r", "\\r");
			text = StringHelper.replace(text, "\007", "\\a");
			text = StringHelper.replace(text, "\t", "\\t");
			text = StringHelper.replace(text, "\001", "\\u0001");
			DebugLog.writeLine(StringHelper.format("text: {0}, range {1} - {2}", new Object[]{text, cps.get(i), cps.get(i + 1)}));

			dumpSprms(chunks.get(indexes.get(i) - trimmedOffset).getEntries(), context, StringHelper.contains(text, "\\u0001"));
		}
	}


	static void dumpSprms(List<ReservedEntry> entries, buildHelpIcon context, boolean line) {
		DebugLog.writeLine(StringHelper.concat(new String[]{"len: ", IntParser.toString(entries.size())}));
		for (ReservedEntry entry : entries) {
			DebugLog.writeLine(StringHelper.concat(new String[]{"SPRM: ", EnumBase.getName(SprmCode.class, entry.getSprm().getCode())}));
			DebugLog.writeLine(StringHelper.concat(new String[]{"Operand: ", ByteConverter2.toString(entry.getOperand())}));
		}
	}

	public int getCount() {
		return indexes.size();
	}

	public void getRun(int index, long[] endCp, String[] text, PropertyChunk[] sed) {
		endCp[0] = cps.get(index + 1);
		text[0] = textStore.getText((int) (long) cps.get(index), (int) (long) (cps.get(index + 1) - cps.get(index)));
		sed[0] = chunks.get(indexes.get(index) - trimmedOffset);
	}

	public static void dumpSprm(ReservedEntry sprm) {
		DebugLog.writeLine(StringHelper.concat(new String[]{"SPRM: ", EnumBase.getName(SprmCode.class, sprm.getSprm().getCode())}));
		DebugLog.writeLine(StringHelper.concat(new String[]{"Operand: ", ByteConverter2.toString(sprm.getOperand())}));
	}

	private int indexOfChunk(PropertyChunk sed) {
		for (int i = 0; i < chunks.size(); i++) {
			if (chunks.get(i).equals(sed))
				return i;
		}

		return -1;
	}

	public void writeAuxiliaryTable(buildHelpIcon context) {
		AuxiliaryTable info = new AuxiliaryTable();
		context.getTableReader().getBaseStream().seek(context.getFib().auxiliaryTableOffset, 0);
		info.readFrom(context.getTableReader());
	}




	public void read(buildHelpIcon context) {
		context.getTableReader().getBaseStream().setPosition(context.getFib().styleSheetOffset);

		styleBuffer.readFrom(context.getTableReader());
		sprmBuffer.readFont(context);

		clear3();
		context.getTableReader().getBaseStream().seek(context.getFib().runTableOffset, 0);
		RawDataSettings2 plcfXchx = new RawDataSettings2(context.getFib().runTableSize);
		plcfXchx.readFrom(context.getTableReader());

		long lastCpInternal = 0;

		for (Operand b : plcfXchx.getEntries()) {
			long fcL = ((PageNumber) b).getValue() * 512;
			context.getDocumentReader().getBaseStream().setPosition(fcL);

			FormattedDiskPage fkp = new FormattedDiskPage();
			fkp.readFrom(context.getDocumentReader());

			Map<Long, Integer> indexCache = new HashMap<Long, Integer>();
			for (int i = 0; i < fkp.getFcs().size() - 1; i++) {
		      long cp;
		      try
		      {
		        cp = textStore.getCp((Long) fkp.getFcs().get(i));
		      }
		      catch(ArgumentException3 ex)
		      {
		        // Protection against corrupt data.
		        continue;
		      }
			  cps.add(cp);
			  long offset = fcL + (((Short) fkp.getOffsets().get(i)) << 1);

			  if (!indexCache.containsKey(offset)) {
				  context.getDocumentReader().getBaseStream().setPosition(offset);

				  PropertyChunk sed = new PropertyChunk();
				  sed.readFrom(context.getDocumentReader());
				  int check = indexOfChunk(sed);
				  int index;
				  if (check == -1) {
					  index = chunks.size();
					  chunks.add(sed);
				  }
				  else
					  index = check;

				  indexCache.put(offset, index);
				  indexes.add(index);
			  }
			  else
				  indexes.add(indexCache.get(offset));
			}

			lastCpInternal = (Long) fkp.getFcs().get(fkp.getFcs().size() - 1);
		}

		cps.add(textStore.getCp(lastCpInternal));
	}

	// Number of leading entries removed by the next trim.
	private int trimCount = 0;

	public void markTrimPoint()
	{
	    // Everything but the last entry gets trimmed.
	    trimCount = cps.size() - 1;
	}

	// Number of chunks trimmed so far; stored indexes are offset by it.
	private int trimmedOffset = 0;

	public void trimToMark()
	{
	    cps.subList(0, trimCount).clear();
	    indexes.subList(0, trimCount).clear();
	    int removable = chunks.size();
	    for (int index : indexes)
	        removable = Math.min(removable, index - trimmedOffset);
	    trimmedOffset += removable;
	    chunks.subList(0, removable).clear();
	}
}
