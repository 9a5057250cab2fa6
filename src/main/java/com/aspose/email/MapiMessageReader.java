/*
 * Opens an MSG-style compound storage from a file name or a stream and rebuilds a `MapiMessage`
 * from the entries in its root `storage`. Each entry becomes a folder or stream node. Each node is
 * handed to a container chosen by `zamq.e()` from the node, unless `zalv.a` has already handled
 * it. `readAttachments` visits only matching folders. `saveCopy` strips some root entries and
 * writes the storage to a file.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.U;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.collections.specialized.a_2;
import com.belvovio.parser.internal.c.a.e.s.exceptions.d;
import com.belvovio.parser.internal.c.a.e.s.io.c;
import com.belvovio.parser.internal.c.a.e.s.io.e;
import com.belvovio.parser.internal.c.a.e.s.q;

import java.io.Closeable;

public final class MapiMessageReader implements q, Closeable {
	private final zaoi storage;
	private final zvh compoundStorage;

	final zvh getCompoundStorage() {
		return this.compoundStorage;
	}

	private void markDisposed(boolean disposing) {
		if (!disposed) {
			disposed = true;
		}
	}

	/**
	 * Stays null unless `setPropertyMapping` is called before reading; it is passed to
	 * `MapiMessage.a` for each new message.
	 */
	private zbmq propertyMapping = null;
	private boolean disposed;

	public MapiMessageReader(String fileName) {
		// Names that `r.a` flags are rejected before any storage is opened.
		if (r.a(fileName)) {
			throw new d(zbno.a(new byte[]{}));
		} 
		
		compoundStorage = new zvh(fileName);
		storage = compoundStorage.a();
	}

	/**
	 * The stream must not be closed in the end of read as it is a user stream. Closing
	 * user stream is user's responsibility
	 */
	public MapiMessageReader(java.io.InputStream inputStream) {
		this(e.fromJava(inputStream));
	}

	MapiMessageReader(e inputStream) {
		if (inputStream == null) {
			throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(zbno.a(new byte[]{}));
		}

		compoundStorage = new zvh(inputStream);
		storage = compoundStorage.a();
	}

	public final MapiMessage readMessage() {
		MapiMessage message = MapiMessage.a(propertyMapping);

		// Parse subnodes
		zamb tree = new zamb();
		for (String entryName : storage.getKeys()) {
			Object entryValue = storage.a(entryName);
			boolean isFolder = entryValue instanceof zaoi;

			zbct entry = new zbct();
			// Kind code 1 marks a sub-storage (folder) and 2 marks a stream; only streams record
			// their length in `c`.
			entry.b = isFolder ? 1 : 2;
			entry.a = entryName.toString();

			if (isFolder) {
				tree.a(new zalu(entry.a()));
			} else {
				entry.c = ((com.belvovio.parser.internal.c.a.e.s.io.d) entryValue).getLength();
				tree.a(new zalz(entry.a()));
			}
		}

		// Read all subnodes
		if (tree.size() > 0) {
			for (int i = 0; i < tree.size(); i++) {
				zama node = tree.get_Item(i);

				zadj storageContainer = zamq.e().a(node.a());
				// `zalv.a` gets the first chance at each node; the chosen container reads the node
				// only when that call returns false.
				if (!zalv.a(storageContainer, message, node, storage)) {
					storageContainer.a(message, node, storage);
				}
			}

		}
		zrq.a(message);

		return message;
	}

	public final MapiAttachmentCollection readAttachments() {
		MapiMessage message = MapiMessage.a(propertyMapping);
		zamb tree = new zamb();

		for (String entryName : storage.getKeys()) {
			boolean isFolder = storage.a(entryName) instanceof zaoi;

			zbct entry = new zbct();
			entry.b = isFolder ? 1 : 2;
			entry.a = entryName.toString();

			// Only folder entries whose name passes the `r.b` check become nodes, so recipients
			// and streams are skipped.
			if (isFolder && entry.a != null && r.b(entry.a, zbno.a(new byte[]{}))) {
				tree.a(new zalu(entry.a()));
			}

		}

		for (zama node : tree) {
			zadj storageContainer = zamq.e().a(node.a());
			if (!zalv.a(storageContainer, message, node, storage)) {
				storageContainer.a(message, node, storage);
			}
		}

		return message.getAttachments();
	}

	final void saveCopy(String fileName) {
		com.belvovio.parser.internal.c.a.e.s.collections.generic.e iterator = compoundStorage.a().getKeys().iterator();
		// Matching keys are collected first and removed after the loop, so the key set is not
		// changed while it is being iterated.
		a_2 toRemove = new a_2();

		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			// A key matches when its first 17 characters equal the fixed string, ignoring case.
			if (r.a(key, 0, 
					zbno.a(new byte[]{}), 0,
					17, true) == 0) {
				toRemove.addItem(key);
			}
		}

		for (String key : toRemove) {
			compoundStorage.a().removeItemByKey(key);
		}

		c outputStream = null;
		try {
			outputStream = new c(fileName, 2, 2);
			compoundStorage.b(outputStream);
			{
				if (zapi.c()) {
					Metered.a(outputStream);
				}
			}
		}
		finally {
			if (outputStream != null) {
				outputStream.dispose();
			}
		}
	}

	final MapiAttachmentCollection readAttachmentsAndSave(String fileName) {
		// Attachments must be read before `saveCopy`, because `saveCopy` removes entries from the
		// same in-memory storage.
		MapiAttachmentCollection attachments = readAttachments();
		saveCopy(fileName);
		return attachments;
	}

	/**
	 * Called to release resources.
	 */
	@Override
	public final void dispose() {
		// Only sets the `disposed` flag; any further release is left to `U.a`.
		markDisposed(true);
		U.a(this);
	}

	@Override
	public void close() {
		dispose();
	}

	final void setPropertyMapping(zbmq value) {
		propertyMapping = value;
	}
}
