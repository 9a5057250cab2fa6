/*
 * A growable, writable list of CmsSignerInfo objects that CmsSignedMessage uses for its signers
 * and CmsSignerInfo uses for counter signatures. Adding, reading, copying and iterating all go to
 * one internal ObjectList.
 */
package com.belvovio.parser.internal.imaging.internal.cms;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.ICollection;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ArrayHelper2;

/**
 * Represents a collection of signers and counter signers in the Cryptographic Message Syntax (CMS) format.
 *
 */
public final class CmsSignerInfoCollection implements ICollection
{
	/**
	 * Stores signers in insertion order, so index positions follow the order of add calls.
	 */
	private ObjectList signerInfos;

	public CmsSignerInfoCollection() {
		this.signerInfos = new ObjectList();
	}

	@Override
	public int size() {
		return this.signerInfos.size();
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	public CmsSignerInfo get(int index) {
		return (CmsSignerInfo)this.signerInfos.get(index);
	}

	@Override
	public Object getSyncRoot() {
		return this.signerInfos.getSyncRoot();
	}

	public void add(CmsSignerInfo signerInfo) {
		this.signerInfos.add(signerInfo);
	}

	@Override
	public void copyTo(ArrayHelper2 array, int index) {
		if (array == null) {
			throw new ArgumentNullException("array");
		}

		// The start index must fall inside the target array; copying into an empty array is
		// rejected even when the collection is empty.
		if ((index < 0) || (index >= array.getLength())) {
			throw new ArgumentOutOfRangeException("index");
		}

		this.signerInfos.copyTo(array, index);
	}

	public void copyTo(CmsSignerInfo[] array, int index) {
		if (array == null) {
			throw new ArgumentNullException("array");
		}

		if ((index < 0) || (index >= array.length)) {
			throw new ArgumentOutOfRangeException("index");
		}

		// The typed array is wrapped so the same ObjectList copy routine handles it.
		this.signerInfos.copyTo(ArrayHelper2.fromArray((Object)array), index);
	}

	@Override
	public AsciiString iterator() {
		// Each call returns a new AsciiString built over the internal list.
		return new AsciiString(this.signerInfos);
	}
}
