/*
 * Parses and writes two consecutive lists that describe the characters of the linked text atom:
 * paragraph-format runs, then record entries. Reading walks each list until its counts cover the
 * text length plus one, and it stops the second list early once the header's byte length is used
 * up. Writing emits both arrays back in order, and normalize merges adjacent equal items. A new
 * container starts with one default run and one default entry.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class TextRunsContainer extends ContainerBase {
	
	public TextRunsContainer(ObjectContainer recordContainer) {
		super(recordContainer);	
		getHeader().setType(4001);
	}
	
	
	public final TextPFRun[] getTextRuns() {
		return textRuns;
	}
	public final void setTextRuns(TextPFRun[] value) {
		textRuns = value;
	}
	private TextPFRun[] textRuns = new TextPFRun[] {new TextPFRun()};

	public final RecordEntry[] getRecordEntries() {
		return recordEntries;
	}

	public final void setRecordEntries(RecordEntry[] value) {
		recordEntries = value;
	}
	private RecordEntry[] recordEntries = new RecordEntry[] {new RecordEntry()};

	@Override
	protected void read(StreamReader2 dataStream) {
		long containerStart = dataStream.getBaseStream().getPosition();
		// getTextAtom must yield the linked text atom before read runs; both lists are expected to
		// cover one more character than its text length.
		int textLength = getTextAtom().getTextLength() + 1;
		int remainingTextLength = textLength;

		List<TextPFRun> textRunList = new List<TextPFRun>();
		while (remainingTextLength > 0) {
			TextPFRun textRun = new TextPFRun();
			textRun.readFrom(dataStream);
			// charStart is subtracted as a character count, so text length 9 gives 10, which is
			// covered by runs of 4 and 6.
			remainingTextLength -= (int) textRun.getCharStart();
			textRunList.addItem(textRun);
		}
		setTextRuns(textRunList.toArray(new TextPFRun[] {}));

		List<RecordEntry> recordEntryList = new List<RecordEntry>();
		remainingTextLength = textLength;
		while (remainingTextLength > 0) {
			RecordEntry entry = new RecordEntry();
			// Each entry is given the count still uncovered, and its size is then subtracted in
			// the same way.
			entry.readFrom(dataStream, remainingTextLength);
			remainingTextLength -= (int) entry.getSize();
			recordEntryList.addItem(entry);

			// Stop once the whole record body has been consumed.
			long processed = (dataStream.getBaseStream().getPosition() - containerStart);
			// Ends the loop when the bytes read since the start equal the header length, even if
			// characters remain uncovered.
			if (processed == getHeader().getLength())
				remainingTextLength = 0;
		}
		setRecordEntries(recordEntryList.toArray(new RecordEntry[] {}));
	}
	
	@Override
	public void write(StreamWriter2 writer) {		
		for (int i = 0; i < textRuns.length; i++) {
			textRuns[i].writeTo(writer);
		}

		for (int i = 0; i < recordEntries.length; i++) {
			recordEntries[i].writeTo(writer);
		}
	}
	
	@Override
	public int getSize() {		
		int result = 0;
		
		for (int i = 0; i < textRuns.length; i++) {
			result += textRuns[i].getSize();
		}

		for (int i = 0; i < recordEntries.length; i++) {
			// Runs contribute getSize, while entries contribute getLength.
			result += recordEntries[i].getLength();
		}
		
		return result;
	}	
	
	public final boolean isTrivial() {
		if (textRuns == null || recordEntries == null)
			return true;

		if (textRuns.length < 1 || recordEntries.length < 1)
			return true;

		for (int i = 0; i < textRuns.length; i++) {
			// Any tab stop or any set bit in a run's low 16 flag bits makes the container
			// non-trivial.
			if (textRuns[i].getTabStops().isEmpty() == false || (textRuns[i].getFlags() & 0xFFFF) != 0)
				return false;
		}

		for (int i = 0; i < recordEntries.length; i++) {
			// Any entry whose data differs from the default also makes the container non-trivial.
			if (!recordEntries[i].getData().isDefault())
				return false;
		}

		return true;
	}	

	public final void normalize() {
		mergeTextRuns();
		mergeRecordEntries();
	}	
	
	private void mergeTextRuns() {
		if (textRuns == null || textRuns.length < 2)
			return;

		List<TextPFRun> newList = new List<TextPFRun>();
		TextPFRun current = textRuns[0];
		newList.addItem(current);
		for (int index = 1; index < textRuns.length; index++) {
			// An adjacent equal run folds into the earlier run object, which is changed in place,
			// so runs A:3, A:2, B:5 become A:5, B:5. The sum is taken modulo 2^32.
			if (textRuns[index].isSameAs(current))
				current.setCharStart((current.getCharStart() & 0xFFFFFFFFL) + (textRuns[index].getCharStart() & 0xFFFFFFFFL) & 0xFFFFFFFFL);
			else {
				current = textRuns[index];
				newList.addItem(current);
			}
		}
		this.textRuns = newList.toArray(new TextPFRun[] {});
	}

	private void mergeRecordEntries() {
		if (recordEntries == null || recordEntries.length < 2)
			return;

		List<RecordEntry> newList = new List<RecordEntry>();
		RecordEntry current = recordEntries[0];
		newList.addItem(current);
		for (int index = 1; index < recordEntries.length; index++) {
			// Entries fold by size in the same way; only neighbours merge, so the sequence A, B, A
			// stays as three entries.
			if (recordEntries[index].matches(current))
				current.setSize((current.getSize() & 0xFFFFFFFFL) + (recordEntries[index].getSize() & 0xFFFFFFFFL) & 0xFFFFFFFFL);
			else {
				current = recordEntries[index];
				newList.addItem(current);
			}
		}
		this.recordEntries = newList.toArray(new RecordEntry[] {});
	}	
}
