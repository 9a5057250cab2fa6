/*
 * Writes a MetadataSection back to storage: the value goes under id 7543 and the name reference
 * under 7545, the ids the reader expects. The record is then written under the section's id and
 * committed.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.c.a.n.internal.format.Property;
import com.belvovio.parser.internal.c.a.n.internal.format.RecordKey;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.ByteSequence;
import com.belvovio.parser.internal.shaded.core.document.system.collections.Generic.List;

class MetadataSectionWriter extends SectionWriterBase<MetadataSection> {
	public MetadataSectionWriter(StorageWriter owner)
	{
		super(owner);
	}

	@Override
	public void write(MetadataSection value)
	{
		List<ByteSequence> names = new List<ByteSequence>();

		List<Property> props = new List<Property>();

		props.addItem(PropertyFactory.createSize(7543, value.getValue().copy()));

		// Adds the name reference under 7545 and collects the referenced names in the list passed
		// along with the record.
		this.writeReference(props, names, value.getName(), 7545);

		((StorageWriter) getWriter()).writeRecord(new RecordKey(props), value.getId(), 131140L, names);

		// Runs only after writeRecord has stored the record for the same id.
		getWriter().commit(value.getId(), 4L);
	}
}
