/*
 * Keeps keyed rows sorted and packed into byte arrays, one array per block, and hands out integer
 * handles that the search, insert, remove and iterator methods all share. A search first picks a
 * block by its base, then a slot by the low key stored in each row, and a miss returns -(insertion
 * handle) - 1. Inserts and resizes first reuse slack left after neighbouring rows, and only then
 * move later rows or grow the array. adjustRange rewrites bases and low keys, splitting and
 * merging blocks when keys cross a multiple of 32. A handle names a position, not a row, so any
 * insert, removal or key shift can make it point at a different row.
 */
package com.belvovio.parser.internal.chart.layout;

/**
 * Stores rows in blocks of at most 32 rows. Each block keeps the row count in byte 0,
 * the block's base key divided by 32 in bytes 1-2, the 3-byte end offsets of its rows
 * in bytes 3-98 and the row data from offset 99 on. A row handle is the block index
 * shifted left by 5 combined with the slot inside the block.
 */
class RowBlockList extends AbstractRowStorage {
   /**
    * Size request for copying raw row bytes. configure sets its padding to capacity, and
    * insertObject and copyRange fill it through setSize with a negated byte length and a row
    * count.
    */
   private final CopySpaceRequest sizes = new CopySpaceRequest();
   /**
    * Size request that insertValue measures from a RowRecord; configure hands it the row capacity.
    */
   private final RecordSpaceRequest offsets = new RecordSpaceRequest();
   private final RowSizeLimit counts = new RowSizeLimit();
   private final StorageContext context;
   /**
    * Length of a new block array: the 99 header bytes plus room for 16 rows at the page size
    * derived from the size hint.
    */
   private final int blockSize;
   private RowFormat format;
   /**
    * Bound used by growAmount and defaultBlockCount; set by configure.
    */
   private int maxCount;
   private int rowCapacity;
   /**
    * Default slack, in bytes, left after a row; configure derives it from rowCapacity through
    * PackedRow.paddingFor.
    */
   private int capacity;
   /**
    * When set, nodeAt builds a fresh view on every call instead of reusing cachedNode.
    */
   private boolean frozen = false;
   /**
    * Block arrays in key order. Entries 0 to lastBlock are live; later entries may still hold
    * arrays that allocateBlock can reuse.
    */
   private byte[][] blocks;
   /**
    * Index of the last live block, or -1 when the list holds no rows.
    */
   private int lastBlock = -1;
   /**
    * Total rows over all live blocks, updated by every insert and removal path.
    */
   private int size = 0;
   /**
    * Single row view that nodeAt reuses while the list is not frozen.
    */
   private PackedRow cachedNode;

   RowBlockList(int mode, int maxCount, int sizeHint, int rowCapacity, RowFormat format, StorageContext context) {
      // This runs before configure, so maxCount is still 0 and defaultBlockCount returns its floor
      // of 10 slots.
      this.blocks = new byte[this.defaultBlockCount()][];
      // Shifting left by 5 and then right by 1 multiplies by 16; a page size of 10 gives a first
      // array of 99 + 160 = 259 bytes.
      this.blockSize = 99 + (this.pageSizeFor(sizeHint) << 5 >> 1);
      this.configure(maxCount, rowCapacity);
      this.format = format;
      this.context = context;
   }

   /**
    * Copy for another Cells owner. Counters are taken over and every live block array is
    * duplicated byte for byte, so edits to one list never reach the rows of the other. The cached
    * view starts empty.
    */
   private RowBlockList(RowBlockList source, Cells cells) {
      this.format = cells.getParent().rowFormat;
      this.context = cells.storageContext;
      this.blockSize = source.blockSize;
      this.maxCount = source.maxCount;
      this.rowCapacity = source.rowCapacity;
      this.capacity = source.capacity;
      this.frozen = source.frozen;
      this.lastBlock = source.lastBlock;
      this.size = source.size;
      this.blocks = new byte[source.blocks.length][];
      if (this.lastBlock > -1) {
         // Only blocks up to lastBlock are duplicated; the later slots of the copy stay null.
         for (int blockIndex = this.lastBlock; blockIndex > -1; --blockIndex) {
            byte[] original = source.blocks[blockIndex];
            byte[] copy = new byte[original.length];
            System.arraycopy(original, 0, copy, 0, original.length);
            this.blocks[blockIndex] = copy;
         }
      }
   }

   @Override
   public RowStorage copy(Cells cells) {
      return new RowBlockList(this, cells);
   }

   @Override
   public void setFormat(RowFormat format) {
      this.format = format;
   }

   @Override
   byte[] blockAt(int handle) {
      return this.blocks[handle >> 5];
   }

   @Override
   int startOf(int handle) {
      // A row starts at the stored end of the row before it, or at 99 for slot 0.
      return readStart(this.blocks[handle >> 5], handle & 31);
   }

   @Override
   int endOf(int handle) {
      // Reads the slot's own table entry, which holds the row's end relative to 99.
      byte[] block = this.blocks[handle >> 5];
      int pos = (handle & 31) * 3 + 3;
      return 99 + ((block[pos] & 255) << 16 | (block[pos + 1] & 255) << 8 | block[pos + 2] & 255);
   }

   /**
    * Table entry i holds the end of row i, so row slot starts at entry slot - 1. With slot equal
    * to the row count, this returns the end of the block's data.
    */
   private static int readStart(byte[] block, int slot) {
      if (slot == 0) {
         return 99;
      }
      int pos = (slot - 1) * 3 + 3;
      return 99 + ((block[pos] & 255) << 16 | (block[pos + 1] & 255) << 8 | block[pos + 2] & 255);
   }

   /**
    * Sets where row slot begins by writing entry slot - 1, which is also the end of the row
    * before. The value is stored big-endian as offset - 99 in three bytes. Slot 0 has no entry and
    * must not be passed.
    */
   private static void writeStart(byte[] block, int slot, int offset) {
      int stored = offset - 99;
      int pos = (slot - 1) * 3 + 3;
      block[pos] = (byte) (stored >> 16);
      block[pos + 1] = (byte) (stored >> 8 & 255);
      block[pos + 2] = (byte) (stored & 255);
   }

   @Override
   int getCapacity() {
      return this.capacity;
   }

   /**
    * Adds the size PackedRow.sizeOf reports for 65535 to paddingFor(count); the result is used
    * only to size new blocks.
    */
   private int pageSizeFor(int count) {
      return PackedRow.sizeOf(65535) + PackedRow.paddingFor(count);
   }

   @Override
   int shiftRun(int handle, int rowStart, int dataEnd, int rowEnd, int extra) {
      int amount = extra;
      boolean exact;
      if (amount < 0) {
         exact = true;
         amount = -amount;
      } else {
         exact = false;
      }
      byte[] block = this.blocks[handle >> 5];
      int slot = handle & 31;
      // The last row can extend into the array tail, because no stored start follows it.
      if (slot == (block[0] & 255) - 1) {
         if (block.length - rowEnd < amount) {
            // The grown array keeps the data up to dataEnd and adds growAmount spare bytes. The
            // bytes between dataEnd and rowEnd are this row's slack and come out zeroed.
            byte[] grown = new byte[rowEnd + amount + this.growAmount(block[0] & 255, dataEnd - 99)];
            System.arraycopy(block, 0, grown, 0, dataEnd);
            block = grown;
            this.blocks[handle >> 5] = grown;
         }
         if (!exact) {
            amount = this.clampGrow(block.length - rowEnd, amount);
         }
         // Entry count - 1 holds the last row's end, and writeStart with the row count writes
         // exactly that entry.
         writeStart(block, block[0] & 255, rowEnd + amount);
         return handle;
      }
      int prevEnd;
      if (slot == 0) {
         prevEnd = 99;
      } else {
         // The previous row's slack is the gap between the end of its used bytes and the start of
         // this row.
         prevEnd = PackedRow.usedEnd(block, readStart(block, slot - 1), rowStart);
         if (rowStart - prevEnd >= amount) {
            if (!exact) {
               amount = this.clampGrow(rowStart - prevEnd, amount);
            }
            // This row's data and its start both move back by amount while its end stays put, so
            // the row gains amount bytes of room at its tail.
            System.arraycopy(block, rowStart, block, rowStart - amount, dataEnd - rowStart);
            writeStart(block, slot, rowStart - amount);
            return handle;
         }
      }
      // readStart(slot + 2) is the end of the next row; nextUsed is where that row's used bytes
      // stop.
      int nextEnd = readStart(block, slot + 2);
      int nextUsed = PackedRow.usedEnd(block, rowEnd, nextEnd);
      if (nextEnd - nextUsed >= amount) {
         if (!exact) {
            amount = this.clampGrow(nextEnd - nextUsed, amount);
         }
         // The next row's used bytes slide forward and its start moves with them while its end
         // stays fixed, so only its slack shrinks. The vacated bytes past its new data are
         // cleared.
         System.arraycopy(block, rowEnd, block, rowEnd + amount, nextUsed - rowEnd);
         PackedRow.clearRange(block, nextUsed + amount, nextEnd);
         writeStart(block, slot + 1, rowEnd + amount);
         return handle;
      }
      // Neither slack is enough alone, so this row's data goes back to prevEnd and the next row
      // moves forward by the rest. Example: 4 bytes of previous slack, 6 of next slack and amount
      // 7 move the row back 4 and the next row forward 3.
      if (rowStart - prevEnd + nextEnd - nextUsed >= amount) {
         System.arraycopy(block, rowStart, block, prevEnd, dataEnd - rowStart);
         int rest = amount - (rowStart - prevEnd);
         System.arraycopy(block, rowEnd, block, rowEnd + rest, nextUsed - rowEnd);
         PackedRow.clearRange(block, nextUsed + rest, nextEnd);
         writeStart(block, slot + 1, rowEnd + rest);
         writeStart(block, slot, prevEnd);
         return handle;
      }
      // From here every later row moves, so nextEnd and nextUsed are re-read from the block's last
      // row unless the next row already is the last.
      if (slot < (block[0] & 255) - 2) {
         nextEnd = readStart(block, block[0] & 255);
         nextUsed = PackedRow.usedEnd(block, readStart(block, (block[0] & 255) - 1), nextEnd);
      }
      // When the room past the last used byte is too short, a non-exact request also takes
      // capacity extra, and the array is reallocated with growAmount spare bytes.
      if (block.length - nextUsed < amount) {
         if (!exact) {
            amount += this.capacity;
         }
         byte[] grown = new byte[nextEnd + amount + this.growAmount(block[0] & 255, nextUsed - 99)];
         System.arraycopy(block, 0, grown, 0, dataEnd);
         System.arraycopy(block, rowEnd, grown, rowEnd + amount, nextUsed - rowEnd);
         this.blocks[handle >> 5] = grown;
         PackedRow.clearRange(grown, nextUsed + amount, Math.min(nextEnd + amount, grown.length));
         // Every entry from this row's end onward moves by amount; writeBlockRange keeps the final
         // end inside the new array.
         this.writeBlockRange(grown, slot + 1, amount);
         return handle;
      }
      if (!exact) {
         // A non-exact request takes as much as the tail allows: the room past the last row's end
         // if that suffices, otherwise the room past its used bytes, capped at amount plus
         // capacity.
         amount = this.clampGrow(block.length - nextEnd >= amount ? block.length - nextEnd : block.length - nextUsed, amount);
      }
      System.arraycopy(block, rowEnd, block, rowEnd + amount, nextUsed - rowEnd);
      PackedRow.clearRange(block, nextUsed + amount, Math.min(nextEnd + amount, block.length));
      this.writeBlockRange(block, slot + 1, amount);
      return handle;
   }

   /**
    * Finds the data offset for a new row of request.required() bytes placed in front of slot,
    * moving later rows or growing the array as needed, and returns that offset. Arguments passed
    * as -1 are computed from the block. A slot of -1, or one at or past the row count, means
    * appending after the block's last row. The caller writes the table entries: setting the
    * previous row's end to the returned offset shrinks that row to its used bytes when its slack
    * is taken.
    */
   private int allocateBlock(int blockIndex, int slot, SpaceRequest request, int prevStart, int prevUsedEnd, int insertAt, int currentUsedEnd, int currentEnd) {
      // A block index past lastBlock prepares the array slot just after lastBlock, reusing the
      // array already there when request.fits its length, and the row starts at 99. lastBlock
      // itself is not advanced here.
      if (blockIndex > this.lastBlock) {
         if (this.blocks[this.lastBlock + 1] == null) {
            request.fits(-1);
            this.blocks[this.lastBlock + 1] = new byte[Math.max(this.blockSize, request.required())];
         } else if (!request.fits(this.blocks[this.lastBlock + 1].length)) {
            this.blocks[this.lastBlock + 1] = new byte[Math.max(this.blockSize, request.required())];
         }
         return 99;
      }
      int index = blockIndex;
      // A negative block index means the last live block, or block 0 when the list is empty.
      if (index < 0) {
         if (this.lastBlock < 0) {
            if (this.blocks[0] == null) {
               request.fits(-1);
               this.blocks[0] = new byte[Math.max(this.blockSize, request.required())];
            } else if (!request.fits(this.blocks[0].length)) {
               this.blocks[0] = new byte[Math.max(this.blockSize, request.required())];
            }
            return 99;
         }
         index = this.lastBlock;
      }
      byte[] block = this.blocks[index];
      int count = block[0] & 255;
      // Inserting before an existing row tries, in order: the previous row's slack, the combined
      // slack of the previous and current rows, the array tail, and finally a larger array.
      if (slot >= 0 && slot < count) {
         if (insertAt < 0) {
            insertAt = readStart(block, slot);
         }
         if (slot > 0) {
            if (prevUsedEnd < 0) {
               if (prevStart < 0) {
                  prevStart = readStart(block, slot - 1);
               }
               prevUsedEnd = PackedRow.usedEnd(block, prevStart, insertAt);
            }
            // The new row takes the top of the previous row's slack and ends exactly where the
            // current row begins, so no other row moves.
            if (request.fits(insertAt - prevUsedEnd)) {
               return insertAt - request.required();
            }
         } else {
            // Slot 0 has no previous slack. Setting prevUsedEnd to insertAt makes the sums below
            // count only the current row's slack.
            prevUsedEnd = insertAt;
         }
         if (currentEnd < 0) {
            currentEnd = readStart(block, slot + 1);
         }
         if (currentUsedEnd < 0) {
            currentUsedEnd = PackedRow.usedEnd(block, insertAt, currentEnd);
         }
         // The current row's used bytes move up by the request so the new row fits right after the
         // previous row's used bytes. The current row's end stays put, and the caller's write of
         // the new row's end also sets the current row's start.
         if (request.fits(insertAt - prevUsedEnd + currentEnd - currentUsedEnd)) {
            int moved = prevUsedEnd + request.required();
            System.arraycopy(block, insertAt, block, moved, currentUsedEnd - insertAt);
            PackedRow.clearRange(block, moved + currentUsedEnd - insertAt, currentEnd);
            return prevUsedEnd;
         }
         // From here every row after the insert point moves, so currentEnd and currentUsedEnd are
         // re-read from the block's last row.
         if (slot + 1 < count) {
            currentEnd = readStart(block, count);
            currentUsedEnd = PackedRow.usedEnd(block, readStart(block, (block[0] & 255) - 1), currentEnd);
         }
         // Neither the room past the last row's end nor the room past its used bytes fits the
         // request.
         if (!request.fits(block.length - currentEnd) && !request.fits(block.length - currentUsedEnd)) {
            // Reclaims the previous row's slack and shifts the later rows only by the rest. For
            // example, 5 slack bytes and a 12-byte request shift them by 7.
            if (request.fits(block.length - currentUsedEnd + insertAt - prevUsedEnd)) {
               int moved = prevUsedEnd + request.required();
               System.arraycopy(block, insertAt, block, moved, currentUsedEnd - insertAt);
               int shift = moved - insertAt;
               PackedRow.clearRange(block, currentUsedEnd + shift, Math.min(block.length, currentEnd + shift));
               this.writeBlockRange(block, slot + 1, shift);
               return prevUsedEnd;
            }
            // Grows the array. It copies the header and table bytes, the data before prevUsedEnd,
            // and the rows from insertAt shifted by the request. The previous row's slack is not
            // copied and comes out as zeros.
            request.fits(-1);
            byte[] grown = new byte[currentUsedEnd + Math.max(request.required(), this.growAmount(block[0] & 255, currentUsedEnd - 99))];
            System.arraycopy(block, 0, grown, 0, (block[0] & 255) * 3 + 3);
            System.arraycopy(block, 99, grown, 99, prevUsedEnd - 99);
            System.arraycopy(block, insertAt, grown, insertAt + request.required(), currentUsedEnd - insertAt);
            this.blocks[index] = grown;
            PackedRow.clearRange(grown, currentUsedEnd + request.required(), Math.min(grown.length, currentEnd + request.required()));
            this.writeBlockRange(grown, slot + 1, request.required());
            return insertAt;
         }
         // The tail has room, so the rows from insertAt shift up by the request in place;
         // clearRange and writeBlockRange are both bounded by the array length.
         System.arraycopy(block, insertAt, block, insertAt + request.required(), currentUsedEnd - insertAt);
         PackedRow.clearRange(block, currentUsedEnd + request.required(), Math.min(block.length, currentEnd + request.required()));
         this.writeBlockRange(block, slot + 1, request.required());
         return insertAt;
      }
      // Appending after the last row uses the array tail first, then the last row's slack, and
      // only then a larger array.
      if (insertAt < 0) {
         insertAt = readStart(block, count);
      }
      if (request.fits(block.length - insertAt)) {
         return insertAt;
      }
      if (prevUsedEnd < 0) {
         if (prevStart < 0) {
            prevStart = readStart(block, count - 1);
         }
         prevUsedEnd = PackedRow.usedEnd(block, prevStart, insertAt);
      }
      // Starting at prevUsedEnd hands the last row's slack to the new row; the caller then sets
      // that row's end to prevUsedEnd.
      if (request.fits(block.length - prevUsedEnd)) {
         return prevUsedEnd;
      }
      request.fits(-1);
      // The new array keeps insertAt plus at least the request or growAmount bytes. It copies only
      // through prevUsedEnd, because the new row starts there.
      byte[] grown = new byte[insertAt + Math.max(request.required(), this.growAmount(block[0] & 255, prevUsedEnd - 99))];
      System.arraycopy(block, 0, grown, 0, prevUsedEnd);
      this.blocks[index] = grown;
      return prevUsedEnd;
   }

   /**
    * Spare bytes to add when a block's array grows. A full block gets eight paddings. Otherwise
    * the average used bytes per row are projected over the free slots, capped at maxCount.
    * Example: 8 rows using 400 bytes with maxCount 100 give 24 / 8 * 400 = 1200 bytes.
    */
   private int growAmount(int count, int used) {
      if (count == 32) {
         return this.capacity << 3;
      }
      return (int) ((float) Math.min(32 - count, this.maxCount) / count * used);
   }

   /**
    * Grants the request plus up to one capacity of padding, never more than what is available.
    * With 20 bytes available, amount 6 and capacity 8, it returns 14.
    */
   private int clampGrow(int available, int amount) {
      return Math.min(available, amount + this.capacity);
   }

   // Shifts the stored end offsets from the given row on; when growing, the last offset stays inside the block.
   private void writeBlockRange(byte[] block, int slot, int delta) {
      // The start of row slot lives in entry slot - 1. Slot 0 maps to entry 0 as well, since row
      // 0's start is fixed at 99.
      if (slot > 0) {
         --slot;
      }
      int pos = slot * 3 + 3;
      // When growing, the loop stops before the last entry so that entry can be clamped below.
      // When shrinking, every entry up to the row count is shifted.
      int limit = delta > 0 ? (block[0] & 255) - 1 : block[0] & 255;
      for (; slot < limit; ++slot) {
         int shifted = ((block[pos] & 255) << 16 | (block[pos + 1] & 255) << 8 | block[pos + 2] & 255) + delta;
         block[pos++] = (byte) (shifted >> 16);
         block[pos++] = (byte) (shifted >> 8 & 255);
         block[pos++] = (byte) (shifted & 255);
      }
      if (delta > 0) {
         // block.length - 99 is the largest stored end that still points inside the array.
         int last = Math.min(((block[pos] & 255) << 16 | (block[pos + 1] & 255) << 8 | block[pos + 2] & 255) + delta,
               block.length - 99);
         block[pos++] = (byte) (last >> 16);
         block[pos++] = (byte) (last >> 8 & 255);
         block[pos] = (byte) (last & 255);
      }
   }

   @Override
   int commitRow(int handle, int rowStart, int dataEnd, int rowEnd, int padding, boolean trim) {
      int pad = padding;
      if (pad < 0) {
         pad = this.capacity;
      }
      int blockIndex = handle >> 5;
      int position = (handle & 31) + 1;
      // When the row opens a block, the previous block's array is cut to its data end plus pad.
      if (trim && position == 1 && blockIndex > 0) {
         byte[] previous = this.blocks[blockIndex - 1];
         int end = readStart(previous, previous[0] & 255);
         if (previous.length > end + pad) {
            byte[] trimmed = new byte[end + pad];
            System.arraycopy(previous, 0, trimmed, 0, end);
            this.blocks[blockIndex - 1] = trimmed;
         }
      }
      byte[] block = this.blocks[blockIndex];
      // position equals the row count only for the block's last row, whose end can move freely
      // into the array tail.
      if (position == (block[0] & 255)) {
         writeStart(block, position, dataEnd + pad);
         // The tail is cut only when the block holds 32 rows or the row's key equals (blockIndex
         // << 5) + 31.
         if (trim && block.length > dataEnd + pad && ((block[0] & 255) == 32 || (blockIndex << 5) + 32 - 1 == readValue(block, rowStart))) {
            byte[] trimmed = new byte[dataEnd + pad];
            System.arraycopy(block, 0, trimmed, 0, dataEnd);
            this.blocks[blockIndex] = trimmed;
         }
      } else if (trim) {
         // With trim, only the next row moves: its used bytes go right after this row's new end.
         // Its stored end is left unchanged, so its slack absorbs the change and rows after it
         // keep their offsets.
         int nextUsed = PackedRow.usedEnd(block, rowEnd, readStart(block, position + 1));
         System.arraycopy(block, rowEnd, block, dataEnd + pad, nextUsed - rowEnd);
         writeStart(block, position, dataEnd + pad);
         block[nextUsed + dataEnd + pad - rowEnd] = 0;
      } else {
         // Without trim, all later data moves by the change in this row's size; writeBlockRange
         // from position also rewrites this row's own end entry. Example: rowEnd 300 and a new end
         // of 310 move every later row up by 10.
         System.arraycopy(block, rowEnd, block, dataEnd + pad, readStart(block, block[0] & 255) - rowEnd);
         this.writeBlockRange(block, position, dataEnd + pad - rowEnd);
      }
      return handle;
   }

   @Override
   public void reset(int maxCount, int rowCapacity) {
      this.configure(maxCount, rowCapacity);
   }

   /**
    * Recomputes capacity from rowCapacity and passes the values to the size requests. Stored rows
    * are not touched, so only later inserts and growth see the new values.
    */
   private void configure(int maxCount, int rowCapacity) {
      this.maxCount = maxCount;
      this.rowCapacity = rowCapacity;
      this.capacity = PackedRow.paddingFor(rowCapacity);
      this.sizes.setPadding(this.capacity);
      this.offsets.setRowCapacity(this.rowCapacity);
      this.counts.setLimit(this.rowCapacity);
   }

   /**
    * Opens block slot blockIndex, moving later blocks up one, and fills it with a single row of
    * length bytes written from record. The block base is record.row with its low five bits
    * cleared, and the array gets blockSize spare bytes beyond the row.
    */
   private void insertBlock(int blockIndex, RowRecord record, int length) {
      int end = length;
      // lastBlock is advanced first, so lastBlock - blockIndex below counts the blocks that sat at
      // or after blockIndex. For example, inserting at 1 when lastBlock was 2 moves two blocks.
      ++this.lastBlock;
      if (this.lastBlock == this.blocks.length) {
         byte[][] grown = new byte[this.lastBlock + this.defaultBlockCount()][];
         if (blockIndex > 0) {
            System.arraycopy(this.blocks, 0, grown, 0, blockIndex);
         }
         if (this.lastBlock > blockIndex) {
            System.arraycopy(this.blocks, blockIndex, grown, blockIndex + 1, this.lastBlock - blockIndex);
         }
         this.blocks = grown;
      } else if (this.lastBlock > blockIndex) {
         System.arraycopy(this.blocks, blockIndex, this.blocks, blockIndex + 1, this.lastBlock - blockIndex);
      }
      byte[] block = new byte[end + this.blockSize];
      this.blocks[blockIndex] = block;
      // A one-row block has no start entries; entry 0 receives the row's end.
      block[0] = 1;
      int base = blockBase(record.row);
      this.writeBlockBase(block, base);
      ++this.size;
      end += 99;
      writeStart(block, 1, end);
      PackedRow.writeRecord(block, 99, end, record, base);
   }

   @Override
   public int insertValue(int handle, RowRecord record, int flags) {
      this.offsets.measure(record, flags);
      if (this.lastBlock < 0) {
         this.offsets.fits(-1);
         this.insertBlock(0, record, this.offsets.required());
         return 0;
      }
      int blockIndex;
      int slot;
      int result;
      if (handle < 0) {
         // Keys in a block span base to base + 31. With a last base of 64, appending key 96 starts
         // a new block, while key 90 joins the last one.
         if (record.row >= this.readBlockBase(this.blocks[this.lastBlock]) + 32) {
            this.offsets.fits(-1);
            this.insertBlock(this.lastBlock + 1, record, this.offsets.required());
            return this.lastBlock << 5;
         }
         blockIndex = this.lastBlock;
         slot = this.blocks[this.lastBlock][0] & 255;
         result = blockIndex << 5 | slot;
      } else {
         blockIndex = handle >> 5;
         if (blockIndex > this.lastBlock) {
            this.offsets.fits(-1);
            this.insertBlock(this.lastBlock + 1, record, this.offsets.required());
            return this.lastBlock << 5;
         }
         slot = handle & 31;
         if (slot == 0 && record.row < this.readBlockBase(this.blocks[blockIndex])) {
            this.offsets.fits(-1);
            this.insertBlock(blockIndex, record, this.offsets.required());
            return handle;
         }
         result = handle;
      }
      int start = this.allocateBlock(blockIndex, slot, this.offsets, -1, -1, -1, -1, -1);
      byte[] block = this.blocks[blockIndex];
      int pos = slot * 3 + 3;
      // Opens one 3-byte entry at slot by moving the entries of later rows up one. Any shift of
      // their stored ends was already done by allocateBlock.
      if (slot < (block[0] & 255)) {
         System.arraycopy(block, pos, block, pos + 3, ((block[0] & 255) - slot) * 3);
      }
      ++block[0];
      ++this.size;
      // Row 0 has no start entry and begins at 99.
      if (slot > 0) {
         writeStart(block, slot, start);
      }
      // Entry slot now holds the new row's end, which is also the start of the row that used to be
      // at slot.
      writeStart(block, slot + 1, start + this.offsets.required());
      this.offsets.writeTo(block, start);
      return result;
   }

   /**
    * Works like insertBlock, but for a PackedRow whose bytes are copied verbatim. The row gets
    * capacity bytes of slack after its data, and the array gets another blockSize bytes.
    */
   private void insertRecord(int blockIndex, PackedRow row) {
      ++this.lastBlock;
      ++this.size;
      if (this.lastBlock < this.blocks.length) {
         if (this.lastBlock > blockIndex) {
            System.arraycopy(this.blocks, blockIndex, this.blocks, blockIndex + 1, this.lastBlock - blockIndex);
         }
      } else {
         byte[][] grown = new byte[this.lastBlock + this.defaultBlockCount()][];
         System.arraycopy(this.blocks, 0, grown, 0, blockIndex);
         System.arraycopy(this.blocks, blockIndex, grown, blockIndex + 1, this.lastBlock - blockIndex);
         this.blocks = grown;
      }
      int length = row.getEnd() - row.getStart();
      byte[] block = new byte[length + this.capacity + this.blockSize];
      this.blocks[blockIndex] = block;
      block[0] = 1;
      writeStart(block, 1, 99 + length + this.capacity);
      this.writeBlockBase(block, blockBase(row.getKey()));
      System.arraycopy(row.getData(), row.getStart(), block, 99, length);
   }

   @Override
   public int insertObject(int handle, RowEntry entry, int flags) {
      if (entry instanceof PackedRow) {
         PackedRow row = (PackedRow) entry;
         if (this.lastBlock < 0) {
            this.insertRecord(0, row);
            return 0;
         }
         int blockIndex;
         int slot;
         int result;
         if (handle < 0) {
            if (row.getKey() >= this.readBlockBase(this.blocks[this.lastBlock]) + 32) {
               this.insertRecord(this.lastBlock + 1, row);
               return this.lastBlock << 5;
            }
            blockIndex = this.lastBlock;
            slot = this.blocks[this.lastBlock][0] & 255;
            result = blockIndex << 5 | slot;
         } else {
            blockIndex = handle >> 5;
            if (blockIndex > this.lastBlock) {
               this.insertRecord(this.lastBlock + 1, row);
               return this.lastBlock << 5;
            }
            slot = handle & 31;
            if (slot == 0 && row.getKey() < this.readBlockBase(this.blocks[blockIndex])) {
               this.insertRecord(blockIndex, row);
               return handle;
            }
            result = handle;
         }
         int length = row.getEnd() - row.getStart();
         this.sizes.setSize(-length, 1);
         int start = this.allocateBlock(blockIndex, slot, this.sizes, -1, -1, -1, -1, -1);
         byte[] block = this.blocks[blockIndex];
         int pos = slot * 3 + 3;
         // Unlike insertValue, this entry shift runs even when slot equals the row count, in which
         // case it moves zero bytes.
         System.arraycopy(block, pos, block, pos + 3, ((block[0] & 255) - slot) * 3);
         ++block[0];
         ++this.size;
         if (slot > 0) {
            writeStart(block, slot, start);
         }
         writeStart(block, slot + 1, start + this.sizes.required());
         System.arraycopy(row.getData(), row.getStart(), block, start, length);
         return result;
      }
      return super.insertObject(handle, entry, flags);
   }

   @Override
   public int copyRange(int handle, RowSource source, int sourceHandle, int count, int flags) {
      if (count == 0) {
         return handle;
      }
      if (count == 1) {
         // A single row goes through insertObject. For a RowBlockList source, neighbor(-1, false)
         // is handle 0.
         return this.insertObject(handle, source.nodeAt(sourceHandle < 0 ? source.neighbor(-1, false) : sourceHandle), flags);
      }
      if (source instanceof RowBlockList) {
         RowBlockList other = (RowBlockList) source;
         int sourceBlock;
         int sourceSlot;
         if (sourceHandle < 0) {
            sourceHandle = 0;
            sourceBlock = 0;
            sourceSlot = 0;
         } else {
            sourceBlock = sourceHandle >> 5;
            sourceSlot = sourceHandle & 31;
         }
         int targetBlock;
         int result;
         // For an empty target, the block-level code below copies every source block, whole or in
         // part.
         if (this.lastBlock < 0) {
            targetBlock = 0;
            result = 0;
         } else {
            // Planning step. appendToBlock means the first rows share a base with an existing
            // target block and go after its rows. tailHandle, when kept, is the source handle of
            // the run's last row, and its trailing rows are put at the front of targetBlock. Any
            // remaining rows become new blocks.
            int sourceBase = this.readBlockBase(other.blocks[sourceBlock]);
            boolean appendToBlock = false;
            int tailHandle = -1;
            if (handle < 0) {
               if (sourceBase > this.readBlockBase(this.blocks[this.lastBlock])) {
                  targetBlock = this.lastBlock + 1;
                  result = targetBlock << 5;
               } else {
                  appendToBlock = true;
                  targetBlock = this.lastBlock;
                  result = targetBlock << 5 | this.blocks[this.lastBlock][0] & 255;
               }
            } else {
               result = handle;
               targetBlock = handle >> 5;
               if (targetBlock > this.lastBlock) {
                  if (sourceBase == this.readBlockBase(this.blocks[this.lastBlock])) {
                     targetBlock = this.lastBlock;
                     appendToBlock = true;
                     result = this.lastBlock << 5 | this.blocks[this.lastBlock][0] & 255;
                  }
               } else {
                  int targetSlot = handle & 31;
                  if (targetSlot == 0) {
                     // rowOffset gives the first row's ordinal; adding count - 1 and mapping back
                     // through valueAtIndex yields the run's last handle.
                     tailHandle = source.valueAtIndex(source.rowOffset(sourceHandle) + count - 1);
                     int tailBase = blockBase(source.getValueAt(tailHandle));
                     if (sourceBase < this.readBlockBase(this.blocks[targetBlock])) {
                        if (tailBase == sourceBase || tailBase < this.readBlockBase(this.blocks[targetBlock])) {
                           tailHandle = -1;
                        }
                        if (targetBlock > 0 && sourceBase == this.readBlockBase(this.blocks[targetBlock - 1])) {
                           appendToBlock = true;
                           targetBlock--;
                           result = targetBlock << 5 | this.blocks[targetBlock][0] & 255;
                        }
                     } else if (tailBase > sourceBase && targetBlock < this.lastBlock && tailBase == this.readBlockBase(this.blocks[targetBlock + 1])) {
                        tailHandle = -1;
                     }
                  } else {
                     // Inserting in the middle of a target block: the run is taken from a single
                     // source block, its entries are spliced in at targetSlot, and its bytes are
                     // copied to the space allocateBlock found.
                     if (targetSlot < (this.blocks[targetBlock][0] & 255)) {
                        byte[] from = other.blocks[sourceBlock];
                        int fromStart = readStart(from, sourceSlot);
                        int length = readStart(from, sourceSlot + count) - fromStart;
                        this.sizes.setSize(-length, count);
                        int start = this.allocateBlock(targetBlock, targetSlot, this.sizes, -1, -1, -1, -1, -1);
                        byte[] to = this.blocks[targetBlock];
                        int toCount = to[0] & 255;
                        writeStart(to, targetSlot, start);
                        int pos = targetSlot * 3 + 3;
                        System.arraycopy(to, pos, to, pos + count * 3, (toCount - targetSlot) * 3);
                        System.arraycopy(from, sourceSlot * 3 + 3, to, pos, count * 3);
                        System.arraycopy(from, fromStart, to, start, length);
                        // The copied entries still hold offsets from the source block. The row
                        // count is briefly cut to targetSlot + count so writeBlockRange rebases
                        // only those entries; then the true count is set.
                        if (start != fromStart) {
                           to[0] = (byte) (targetSlot + count);
                           this.writeBlockRange(to, targetSlot + 1, start - fromStart);
                        }
                        to[0] = (byte) (toCount + count);
                        this.size += count;
                        return result;
                     }
                     tailHandle = source.valueAtIndex(source.rowOffset(sourceHandle) + count - 1);
                     int tailBase = this.readBlockBase(other.blocks[tailHandle >> 5]);
                     if (sourceBase == this.readBlockBase(this.blocks[targetBlock])) {
                        appendToBlock = true;
                        if (tailBase == sourceBase || targetBlock == this.lastBlock || tailBase < this.readBlockBase(this.blocks[targetBlock + 1])) {
                           tailHandle = -1;
                        }
                     } else {
                        targetBlock++;
                        result = targetBlock << 5;
                        if (targetBlock > this.lastBlock || tailBase < this.readBlockBase(this.blocks[targetBlock])) {
                           tailHandle = -1;
                        }
                     }
                  }
               }
            }
            // Fills the end of targetBlock with as many of the run's rows as remain in the current
            // source block, rebasing their entries by start - fromStart. Any rest continues from
            // the next source block and the next target block.
            if (appendToBlock) {
               byte[] from = other.blocks[sourceBlock];
               int fromStart = readStart(from, sourceSlot);
               int moved = (from[0] & 255) - sourceSlot;
               if (moved > count) {
                  moved = count;
               }
               int length = readStart(from, sourceSlot + moved) - fromStart;
               this.sizes.setSize(-length, moved);
               int start = this.allocateBlock(targetBlock, -1, this.sizes, -1, -1, -1, -1, -1);
               byte[] to = this.blocks[targetBlock];
               int toCount = to[0] & 255;
               // Entry toCount - 1, the old last row's end, becomes the start of the appended
               // bytes.
               writeStart(to, toCount, start);
               to[0] = (byte) ((to[0] & 255) + moved);
               System.arraycopy(from, sourceSlot * 3 + 3, to, toCount * 3 + 3, moved * 3);
               System.arraycopy(from, fromStart, to, start, length);
               if (start != fromStart) {
                  this.writeBlockRange(to, toCount + 1, start - fromStart);
               }
               this.size += moved;
               if (moved == count) {
                  return result;
               }
               count -= moved;
               sourceBlock++;
               sourceSlot = 0;
               targetBlock++;
            }
            // Places the run's trailing rows, at most count of them, at the front of targetBlock.
            // tailRows counts the source rows up to and including the tail, so a tail at slot 4
            // with 3 rows left to copy takes slots 2 to 4.
            if (tailHandle > -1) {
               byte[] from = other.blocks[tailHandle >> 5];
               int tailRows = (tailHandle & 31) + 1;
               int firstSlot;
               int moved;
               if (tailRows > count) {
                  firstSlot = tailRows - count;
                  moved = count;
               } else {
                  moved = tailRows;
                  firstSlot = 0;
               }
               int fromStart = readStart(from, firstSlot);
               int length = readStart(from, firstSlot + moved) - fromStart;
               this.sizes.setSize(-length, moved);
               int start = this.allocateBlock(targetBlock, 0, this.sizes, -1, -1, -1, -1, -1);
               byte[] to = this.blocks[targetBlock];
               int toCount = to[0] & 255;
               System.arraycopy(to, 3, to, 3 + moved * 3, toCount * 3);
               System.arraycopy(from, firstSlot * 3 + 3, to, 3, moved * 3);
               System.arraycopy(from, fromStart, to, start, length);
               if (start != fromStart) {
                  // As in the mid-block case, the count is briefly set to moved so only the copied
                  // entries are rebased.
                  to[0] = (byte) moved;
                  this.writeBlockRange(to, 1, start - fromStart);
               }
               to[0] = (byte) (toCount + moved);
               this.size += moved;
               if (moved == count) {
                  return result;
               }
               count -= moved;
            }
         }
         // Counts how many source blocks the remaining rows span, starting with the rows left in
         // the current source block. Example: 5 rows left there and 40 to copy, from blocks of 32
         // rows, need 3 blocks.
         int nextBlock = sourceBlock + 1;
         int available = (other.blocks[sourceBlock][0] & 255) - sourceSlot;
         if (available < count) {
            do {
               available += other.blocks[nextBlock++][0] & 255;
            } while (available < count);
         }
         int blockCount = nextBlock - sourceBlock;
         // Opens blockCount empty slots at targetBlock, growing the block array when too few slots
         // are free after lastBlock.
         if (this.blocks.length - this.lastBlock - 1 < blockCount) {
            byte[][] grown = new byte[this.lastBlock + 1 + blockCount + this.defaultBlockCount()][];
            if (targetBlock > 0) {
               System.arraycopy(this.blocks, 0, grown, 0, targetBlock);
            }
            if (targetBlock <= this.lastBlock) {
               System.arraycopy(this.blocks, targetBlock, grown, targetBlock + blockCount, this.lastBlock + 1 - targetBlock);
            }
            this.blocks = grown;
         } else if (targetBlock <= this.lastBlock) {
            System.arraycopy(this.blocks, targetBlock, this.blocks, targetBlock + blockCount, this.lastBlock + 1 - targetBlock);
         }
         this.lastBlock += blockCount;
         // A run that starts mid-block gets a new array sized exactly to its data. It takes the
         // source's base bytes, and its entries are rebased by 99 - fromStart.
         if (sourceSlot > 0) {
            byte[] from = other.blocks[sourceBlock];
            int fromStart = readStart(from, sourceSlot);
            int endSlot = Math.min(from[0] & 255, sourceSlot + count);
            int length = readStart(from, endSlot) - fromStart;
            int moved = endSlot - sourceSlot;
            byte[] copy = new byte[99 + length];
            System.arraycopy(from, 1, copy, 1, 2);
            copy[0] = (byte) moved;
            System.arraycopy(from, 3 + sourceSlot * 3, copy, 3, moved * 3);
            System.arraycopy(from, fromStart, copy, 99, length);
            this.writeBlockRange(copy, 0, 99 - fromStart);
            this.blocks[targetBlock++] = copy;
            this.size += moved;
            if (count == moved) {
               return result;
            }
            count -= moved;
            blockCount--;
            sourceBlock++;
         }
         // Blocks lying wholly inside the run are duplicated at their full array length, so their
         // spare room carries over.
         if (blockCount > 1) {
            do {
               byte[] from = other.blocks[sourceBlock++];
               byte[] copy = new byte[from.length];
               int rows = from[0] & 255;
               System.arraycopy(from, 0, copy, 0, readStart(from, rows));
               this.blocks[targetBlock++] = copy;
               this.size += rows;
               count -= rows;
            } while (--blockCount != 1);
         }
         // The last source block is copied whole, or cut to its first count rows with no spare
         // bytes; readStart(from, count) is the end of those rows.
         byte[] from = other.blocks[sourceBlock];
         if (count < (from[0] & 255)) {
            byte[] copy = new byte[99 + (readStart(from, count) - 99)];
            System.arraycopy(from, 1, copy, 1, copy.length - 1);
            copy[0] = (byte) count;
            this.blocks[targetBlock] = copy;
         } else {
            byte[] copy = new byte[from.length];
            System.arraycopy(from, 0, copy, 0, readStart(from, count));
            this.blocks[targetBlock] = copy;
         }
         this.size += count;
         return result;
      }
      // Generic path: each row is inserted in front of the row that followed the previous insert,
      // which keeps the source order. setState(0, 0) is applied to the view of every copied row.
      int first = handle;
      int position = handle;
      this.ensureBlocks(count);
      RowIterator rows = source.iteratorFrom(sourceHandle, -1, false);
      for (int copied = 0; copied < count; ++copied) {
         int inserted = this.insertObject(position, source.nodeAt(rows.next()), flags);
         if (first < 0) {
            first = inserted;
         }
         this.nodeAt(inserted).setState(0, 0);
         position = this.neighbor(inserted, false);
      }
      return first;
   }

   @Override
   public int getCount() {
      return this.size;
   }

   @Override
   public int searchFrom(int key) {
      if (this.lastBlock < 0) {
         return -1;
      }
      return this.binarySearch(key, 0, this.lastBlock);
   }

   @Override
   public int searchValue(int key, int hint) {
      if (this.lastBlock < 0) {
         return -1;
      }
      if (key < 0) {
         return -1;
      }
      if (hint < 0) {
         return this.binarySearch(key, 0, this.lastBlock);
      }
      int hintBlock = hint >> 5;
      int base = blockBase(key);
      if (hintBlock > this.lastBlock) {
         int lastBase = this.readBlockBase(this.blocks[this.lastBlock]);
         if (lastBase == base) {
            return this.locateInBlock(key & 31, this.lastBlock);
         }
         if (lastBase < base) {
            // The key lies above the last block, so the answer is slot 0 of a new block after it;
            // lastBlock 3 gives -(4 << 5) - 1 = -129.
            return -(this.lastBlock + 1 << 5) - 1;
         }
         if (this.lastBlock == 0) {
            return -1;
         }
         // Bases are distinct multiples of 32 in ascending order, so a base that is (lastBase -
         // base) / 32 steps lower lies at most that many blocks before the last one.
         return this.binarySearch(key, Math.max(0, this.lastBlock - (lastBase - base >> 5)), this.lastBlock - 1);
      }
      byte[] block = this.blocks[hintBlock];
      int blockKey = this.readBlockBase(block);
      if (blockKey == base) {
         int slot = hint & 31;
         if (slot < (block[0] & 255)) {
            int found = PackedRow.readKey(block, readStart(block, slot));
            int low = key & 31;
            if (found == low) {
               return hint;
            }
            if (found < low) {
               ++slot;
               if (slot == (block[0] & 255)) {
                  // The key is above every row in this block, so the insert goes after its last
                  // slot.
                  return -(hintBlock << 5) - slot - 1;
               }
               return this.searchBlock(low, hintBlock, slot, (block[0] & 255) - 1);
            }
            if (slot == 0) {
               return -(hintBlock << 5) - 1;
            }
            return this.searchBlock(low, hintBlock, 0, slot - 1);
         }
         return this.locateInBlock(key & 31, hintBlock);
      }
      if (blockKey < base) {
         if (hintBlock == this.lastBlock) {
            return -(this.lastBlock + 1 << 5) - 1;
         }
         // Ahead of the hint, the target is at most (base - blockKey) / 32 blocks further on;
         // bases 64 and 192 limit the search to 4 blocks after the hint.
         return this.binarySearch(key, hintBlock + 1, Math.min(this.lastBlock, hintBlock + (base - blockKey >> 5)));
      }
      if (hintBlock == 0) {
         return -1;
      }
      return this.binarySearch(key, Math.max(0, hintBlock - (blockKey - base >> 5)), hintBlock - 1);
   }

   @Override
   public int searchRange(int key, int fromHandle, int toHandle) {
      if (this.lastBlock < 0) {
         return -1;
      }
      int firstBlock;
      if (fromHandle < 0) {
         if (toHandle < 0) {
            return this.binarySearch(key, 0, this.lastBlock);
         }
         firstBlock = 0;
      } else if (fromHandle > 0) {
         firstBlock = fromHandle >> 5;
         if (firstBlock > this.lastBlock) {
            // A start past the last block yields slot 0 of the block after lastBlock.
            return -(this.lastBlock << 5) - 32 - 1;
         }
         byte[] block = this.blocks[firstBlock];
         int base = this.readBlockBase(block);
         // The key is below the starting block's base, so the insert belongs at fromHandle itself.
         if (key < base) {
            return -fromHandle - 1;
         }
         if (key < base + 32) {
            // When both ends fall in the same block, the search stops at the end slot.
            if (toHandle > -1 && toHandle >> 5 == firstBlock) {
               int lastSlot = toHandle & 31;
               if (lastSlot < (block[0] & 255)) {
                  return this.searchBlock(key & 31, firstBlock, Math.min(fromHandle & 31, lastSlot), lastSlot);
               }
            }
            return this.searchBlock(key & 31, firstBlock, Math.min(fromHandle & 31, (block[0] & 255) - 1), (block[0] & 255) - 1);
         }
         ++firstBlock;
         if (firstBlock > this.lastBlock) {
            return -(this.lastBlock << 5) - 32 - 1;
         }
      } else {
         firstBlock = 0;
      }
      if (toHandle < 0) {
         return this.binarySearch(key, firstBlock, this.lastBlock);
      }
      int endBlock = toHandle >> 5;
      if (endBlock > this.lastBlock) {
         return this.binarySearch(key, firstBlock, this.lastBlock);
      }
      byte[] block = this.blocks[endBlock];
      int base = this.readBlockBase(block);
      if (key < base) {
         if (endBlock == firstBlock) {
            return -(endBlock << 5) - 1;
         }
         return this.binarySearch(key, firstBlock, endBlock - 1);
      }
      if (key < base + 32) {
         return this.searchBlock(key & 31, endBlock, 0, Math.min(toHandle & 31, (block[0] & 255) - 1));
      }
      // The key is above the end block's range, so the insert goes at slot 0 of the following
      // block.
      return -(endBlock + 1 << 5) - 1;
   }

   /**
    * Binary search over the blocks from low to high by base. Each step also narrows the window by
    * the base gap: with the key's base at 320 and a middle base of 64, the block can be at most
    * (320 - 64) / 32 = 8 blocks past middle. A missing base returns slot 0 of the block it would
    * precede, or of the block after high.
    */
   private int binarySearch(int key, int low, int high) {
      int base = blockBase(key);
      while (true) {
         int middle = low + high >> 1;
         int middleBase = this.readBlockBase(this.blocks[middle]);
         if (base == middleBase) {
            return this.locateInBlock(key & 31, middle);
         }
         if (base < middleBase) {
            if (low == middle) {
               return -(middle << 5) - 1;
            }
            high = middle - 1;
            low = Math.max(low, middle - (middleBase - base >> 5));
            continue;
         }
         if (high == middle) {
            return -(middle + 1 << 5) - 1;
         }
         low = middle + 1;
         high = Math.min(high, middle + (base - middleBase >> 5));
      }
   }

   /**
    * Finds a low key within one block. A one-row block is compared directly, giving slot 0 when
    * equal and otherwise an insertion at slot 1 or slot 0.
    */
   private int locateInBlock(int low, int blockIndex) {
      byte[] block = this.blocks[blockIndex];
      if (block[0] == 1) {
         int found = PackedRow.readKey(block, 99);
         if (found == low) {
            return blockIndex << 5;
         }
         if (found < low) {
            return -(blockIndex << 5) - 2;
         }
         return -(blockIndex << 5) - 1;
      }
      return this.searchBlock(low, blockIndex, 0, (block[0] & 255) - 1);
   }

   /**
    * Turns a slot result from binarySearchBytes into a handle. A negative -slot - 1 becomes
    * -(blockIndex << 5) - slot - 1, so the insertion handle keeps the same encoding.
    */
   private int searchBlock(int low, int blockIndex, int fromSlot, int toSlot) {
      int found = this.binarySearchBytes(low, this.blocks[blockIndex], fromSlot, toSlot);
      return found < 0 ? -(blockIndex << 5) + found : (blockIndex << 5) + found;
   }

   /**
    * Works like locateInBlock on a bare array, returning a slot or -(insertion slot) - 1.
    */
   private int searchSmall(int low, byte[] block) {
      if (block[0] == 1) {
         int found = PackedRow.readKey(block, 99);
         if (found == low) {
            return 0;
         }
         if (found < low) {
            return -2;
         }
         return -1;
      }
      return this.binarySearchBytes(low, block, 0, (block[0] & 255) - 1);
   }

   /**
    * Binary search over slots fromSlot to toSlot by each row's stored low key. It relies on low
    * keys in a block being distinct and ascending, so each slot step changes the key by at least
    * one, which bounds the window. At middle 4 with key 10, key 13 can be no later than slot 7; at
    * middle 10 with key 20, key 15 can be no earlier than slot 5.
    */
   private int binarySearchBytes(int low, byte[] block, int fromSlot, int toSlot) {
      while (true) {
         int middle = fromSlot + toSlot >> 1;
         int found = PackedRow.readKey(block, readStart(block, middle));
         if (found == low) {
            return middle;
         }
         if (found < low) {
            if (middle == toSlot) {
               return -middle - 2;
            }
            toSlot = Math.min(middle + low - found, toSlot);
            fromSlot = middle + 1;
            continue;
         }
         if (fromSlot == middle) {
            return -middle - 1;
         }
         fromSlot = Math.max(middle + low - found, fromSlot);
         toSlot = middle - 1;
      }
   }

   @Override
   public int getValueAt(int handle) {
      // The full key is the block base plus the row's stored low key; base 64 and low key 5 give
      // 69.
      byte[] block = this.blockAt(handle);
      return (((block[1] & 255) << 8 | block[2] & 255) << 5) + PackedRow.readKey(block, this.startOf(handle));
   }

   /**
    * Clears the low five bits, so key 77 gives base 64.
    */
   static int blockBase(int key) {
      return key & ~31;
   }

   @Override
   int readBlockBase(byte[] block) {
      // Bytes 1 and 2 hold base / 32 big-endian, so bases reach 65535 * 32.
      return ((block[1] & 255) << 8 | block[2] & 255) << 5;
   }

   private void writeBlockBase(byte[] block, int base) {
      // Stores base >> 5 and drops any low bits; writeRange and writeRangeBack pass base + delta
      // and depend on this rounding. Base 2080 stores 65, as bytes 0x00 and 0x41.
      int stored = base >> 5;
      block[1] = (byte) (stored >> 8);
      block[2] = (byte) (stored & 255);
   }

   static int readValue(byte[] block, int offset) {
      return (((block[1] & 255) << 8 | block[2] & 255) << 5) + PackedRow.readKey(block, offset);
   }

   @Override
   public void setFrozen(boolean frozen) {
      this.frozen = frozen;
   }

   @Override
   public RowEntry nodeAt(int handle) {
      if (this.frozen) {
         return new PackedRow(this, handle, this.format, this.context);
      }
      if (this.cachedNode != null && this.cachedNode.getHandle() == handle) {
         this.cachedNode.refresh();
         if (this.cachedNode.getHandle() == handle) {
            return this.cachedNode;
         }
      }
      this.cachedNode = new PackedRow(this, handle, this.format, this.context);
      return this.cachedNode;
   }

   @Override
   public RowRecord readInto(int handle, RowRecord record, int flags) {
      byte[] block = this.blocks[handle >> 5];
      PackedRow.readRecord(this, block, readStart(block, handle & 31), record, flags);
      return record;
   }

   @Override
   public void writeFrom(int handle, RowRecord record, int flags) {
      this.nodeAt(handle).write(record, flags);
   }

   @Override
   public byte readByte(int handle, int index) {
      byte[] block = this.blocks[handle >> 5];
      return PackedRow.readByte(block, readStart(block, handle & 31), index);
   }

   @Override
   public void writeByte(int handle, int index, byte value) {
      byte[] block = this.blocks[handle >> 5];
      PackedRow.writeByte(block, readStart(block, handle & 31), index, value);
   }

   @Override
   public int readSpan(int handle) {
      byte[] block = this.blocks[handle >> 5];
      return PackedRow.readLength(block, readStart(block, handle & 31));
   }

   @Override
   public void setNode(int handle, int value) {
      this.nodeAt(handle).setStyle(value);
   }

   @Override
   public RowEntry nodeFor(Object value) {
      return new PackedRow(this, this.format, this.context, value);
   }

   @Override
   public int lookup(int key, int hint) {
      return this.searchValue(key, hint);
   }

   @Override
   public int valueAtIndex(int index) {
      if (this.lastBlock < 0) {
         return -1;
      }
      if (index == 0) {
         return 0;
      }
      int passed = 0;
      for (int blockIndex = 0; blockIndex <= this.lastBlock; ++blockIndex) {
         int rows = this.blocks[blockIndex][0] & 255;
         if (passed + rows > index) {
            return (blockIndex << 5) + index - passed;
         }
         passed += rows;
      }
      return -(this.lastBlock << 5) - (this.blocks[this.lastBlock][0] & 255);
   }

   @Override
   public int rowOffset(int handle) {
      int offset = handle & 31;
      for (int blockIndex = (handle >> 5) - 1; blockIndex > -1; --blockIndex) {
         offset += this.blocks[blockIndex][0] & 255;
      }
      return offset;
   }

   @Override
   public int neighbor(int handle, boolean backward) {
      if (this.lastBlock < 0) {
         return -1;
      }
      if (backward) {
         if (handle < 0) {
            return this.lastBlock << 5 | (this.blocks[this.lastBlock][0] & 255) - 1;
         }
         if (handle > 0) {
            int blockIndex = handle >> 5;
            if (blockIndex > this.lastBlock) {
               return this.lastBlock << 5 | (this.blocks[this.lastBlock][0] & 255) - 1;
            }
            if ((handle & 31) == 0) {
               return blockIndex - 1 << 5 | (this.blocks[blockIndex - 1][0] & 255) - 1;
            }
            return handle - 1;
         }
         return -1;
      }
      if (handle < 0) {
         return 0;
      }
      int blockIndex = handle >> 5;
      if ((handle & 31) < (this.blocks[blockIndex][0] & 255) - 1) {
         return handle + 1;
      }
      if (blockIndex < this.lastBlock) {
         return blockIndex + 1 << 5;
      }
      return -(this.lastBlock << 5 | this.blocks[this.lastBlock][0] & 255);
   }

   @Override
   public RowIterator iterator() {
      // Covers every row from handle 0 to the last row; a key of -1 leaves that end open, as the
      // iterators' seek methods check.
      return new ForwardIterator(this, -1, 0, -1, this.lastBlock < 0 ? -1 : this.lastBlock << 5 | (this.blocks[this.lastBlock][0] & 255) - 1);
   }

   @Override
   public RowIterator iteratorFrom(int fromHandle, int toHandle, boolean backward) {
      int startKey;
      if (fromHandle < 0) {
         fromHandle = 0;
         startKey = -1;
      } else if (this.lastBlock < 0) {
         startKey = 0;
      } else {
         int blockIndex = fromHandle >> 5;
         if (blockIndex > this.lastBlock) {
            byte[] block = this.blocks[this.lastBlock];
            fromHandle = (blockIndex << 5) + (block[0] & 255);
            startKey = readValue(block, readStart(block, (block[0] & 255) - 1)) + 1;
         } else {
            byte[] block = this.blocks[blockIndex];
            int slot = fromHandle & 31;
            if (slot >= (block[0] & 255)) {
               fromHandle = (blockIndex << 5) + (block[0] & 255);
               startKey = readValue(block, readStart(block, (block[0] & 255) - 1)) + 1;
            } else {
               startKey = readValue(block, readStart(block, slot));
            }
         }
      }
      int endKey;
      if (toHandle < 0) {
         toHandle = this.lastBlock < 0 ? -1 : this.lastBlock << 5 | (this.blocks[this.lastBlock][0] & 255) - 1;
         endKey = -1;
      } else if (this.lastBlock < 0) {
         endKey = 0;
         toHandle = -1;
      } else {
         int blockIndex = toHandle >> 5;
         if (blockIndex > this.lastBlock) {
            byte[] block = this.blocks[this.lastBlock];
            toHandle = (this.lastBlock << 5) + ((block[0] & 255) - 1);
            endKey = readValue(block, readStart(block, (block[0] & 255) - 1)) + 1;
         } else {
            byte[] block = this.blocks[blockIndex];
            int slot = toHandle & 31;
            if (slot >= (block[0] & 255)) {
               toHandle = (blockIndex << 5) + ((block[0] & 255) - 1);
               endKey = readValue(block, readStart(block, (block[0] & 255) - 1));
            } else {
               endKey = readValue(block, readStart(block, slot));
            }
         }
      }
      if (backward) {
         return new BackwardIterator(this, startKey, fromHandle, endKey, toHandle);
      }
      return new ForwardIterator(this, startKey, fromHandle, endKey, toHandle);
   }

   @Override
   public RowIterator iteratorRange(int startKey, int startHandle, int endKey, int endHandle, boolean backward) {
      if (backward) {
         return new BackwardIterator(this, startKey, startHandle, endKey, endHandle);
      }
      return new ForwardIterator(this, startKey, startHandle, endKey, endHandle);
   }

   /**
    * Makes room for the (count >> 5) + 1 blocks that count more rows may need. For 100 rows that
    * is 4, so with lastBlock 5 in an 8-slot array the array becomes 5 + 4 = 9 slots long.
    */
   public void ensureBlocks(int count) {
      int needed = count >> 5;
      ++needed;
      if (this.lastBlock + needed >= this.blocks.length) {
         byte[][] grown = new byte[this.lastBlock + needed][];
         System.arraycopy(this.blocks, 0, grown, 0, this.lastBlock + 1);
         this.blocks = grown;
      }
   }

   /**
    * Slots added when the block array grows: one per 32 rows of maxCount plus one, and at least
    * 10; maxCount 1000 gives 32.
    */
   private int defaultBlockCount() {
      return Math.max((this.maxCount >> 5) + 1, 10);
   }

   @Override
   public void removeRun(int handle, int count) {
      if (count < 0) {
         int remaining = -count;
         int endBlock;
         int endCount;
         if (handle < 0) {
            endBlock = this.lastBlock;
            endCount = this.blocks[this.lastBlock][0] & 255;
         } else {
            endBlock = handle >> 5;
            endCount = (handle & 31) + 1;
         }
         if (endCount >= remaining) {
            this.removeInBlock(endBlock, endCount - remaining, endBlock, endCount - 1);
            return;
         }
         // Example: removing 5 rows back from slot 2 takes its 3 rows and leaves rest at 2, so a
         // previous block of 10 rows loses slots 8 and 9.
         int rest = remaining - endCount;
         // endCount turns from a row count into the inclusive last slot.
         endCount--;
         for (int blockIndex = endBlock - 1; blockIndex > -1; --blockIndex) {
            if ((this.blocks[blockIndex][0] & 255) >= rest) {
               this.removeInBlock(blockIndex, (this.blocks[blockIndex][0] & 255) - rest, endBlock, endCount);
               return;
            }
            rest -= this.blocks[blockIndex][0] & 255;
         }
         this.removeInBlock(0, 0, endBlock, endCount);
      } else {
         int startSlot;
         int startBlock;
         if (handle < 0) {
            startSlot = 0;
            startBlock = 0;
         } else {
            startBlock = handle >> 5;
            startSlot = handle & 31;
         }
         if ((this.blocks[startBlock][0] & 255) - startSlot >= count) {
            this.removeInBlock(startBlock, startSlot, startBlock, startSlot + count - 1);
            return;
         }
         // rest counts the rows still to remove after the start block; the block where it runs out
         // supplies the inclusive end slot rest - 1.
         int rest = count - ((this.blocks[startBlock][0] & 255) - startSlot);
         for (int blockIndex = startBlock + 1; blockIndex <= this.lastBlock; ++blockIndex) {
            if ((this.blocks[blockIndex][0] & 255) >= rest) {
               this.removeInBlock(startBlock, startSlot, blockIndex, rest - 1);
               return;
            }
            rest -= this.blocks[blockIndex][0] & 255;
         }
         this.removeInBlock(startBlock, startSlot, this.lastBlock, (this.blocks[this.lastBlock][0] & 255) - 1);
      }
   }

   /**
    * Removes the rows from firstSlot of firstBlock through endSlot of endBlock inclusive, updates
    * size, and returns how many were removed. Blocks that empty entirely leave the block array.
    * Surviving rows after a cut are packed toward the front of their block.
    */
   private int removeInBlock(int firstBlock, int firstSlot, int endBlock, int endSlot) {
      int removed = 0;
      if (firstBlock == endBlock) {
         endSlot++;
         byte[] block = this.blocks[firstBlock];
         int count;
         if (firstSlot == 0 && endSlot == (block[0] & 255)) {
            count = block[0] & 255;
            if (this.lastBlock > endBlock) {
               System.arraycopy(this.blocks, endBlock + 1, this.blocks, firstBlock, this.lastBlock - endBlock);
            }
            --this.lastBlock;
         } else {
            count = endSlot - firstSlot;
            // Within one block, the later rows' bytes slide down over the removed ones. Their ends
            // are shifted by from - to before the table entries move down, so each entry is
            // already correct when it is copied.
            int from = readStart(block, firstSlot);
            int to = readStart(block, endSlot);
            System.arraycopy(block, to, block, from, readStart(block, block[0] & 255) - to);
            this.writeBlockRange(block, endSlot, from - to);
            System.arraycopy(block, endSlot * 3 + 3, block, firstSlot * 3 + 3, ((block[0] & 255) - endSlot) * 3);
            block[0] = (byte) ((block[0] & 255) - count);
         }
         this.size -= count;
         return count;
      }
      if (firstSlot > 0) {
         byte[] block = this.blocks[firstBlock];
         removed = (block[0] & 255) - firstSlot;
         // Cutting the first block at firstSlot only lowers its count; its trailing bytes stay
         // behind as unused room.
         block[0] = (byte) firstSlot;
         ++firstBlock;
      }
      if (endSlot < (this.blocks[endBlock][0] & 255) - 1) {
         endSlot++;
         byte[] block = this.blocks[endBlock];
         removed += endSlot;
         // The end block keeps its rows after endSlot, moved to offset 99 with their entries
         // rebased by 99 - keepStart.
         int keepStart = readStart(block, endSlot);
         System.arraycopy(block, keepStart, block, 99, readStart(block, block[0] & 255) - keepStart);
         System.arraycopy(block, endSlot * 3 + 3, block, 3, ((block[0] & 255) - endSlot) * 3);
         this.writeBlockRange(block, 1, 99 - keepStart);
         block[0] = (byte) ((block[0] & 255) - endSlot);
      } else {
         ++endBlock;
      }
      // Whole blocks between the cut points are counted and then dropped from the array.
      if (firstBlock < endBlock) {
         for (int blockIndex = firstBlock; blockIndex < endBlock; ++blockIndex) {
            removed += this.blocks[blockIndex][0] & 255;
         }
         System.arraycopy(this.blocks, endBlock, this.blocks, firstBlock, this.lastBlock - endBlock + 1);
         this.lastBlock -= endBlock - firstBlock;
      }
      this.size -= removed;
      return removed;
   }

   @Override
   public int removeRange(int fromHandle, int toHandle) {
      if (this.lastBlock < 0) {
         return 0;
      }
      int firstBlock;
      int firstSlot;
      if (fromHandle < 0) {
         firstBlock = 0;
         firstSlot = 0;
      } else {
         firstBlock = fromHandle >> 5;
         firstSlot = fromHandle & 31;
      }
      int endBlock;
      int endSlot;
      if (toHandle < 0) {
         endBlock = this.lastBlock;
         endSlot = (this.blocks[this.lastBlock][0] & 255) - 1;
      } else {
         endBlock = toHandle >> 5;
         endSlot = toHandle & 31;
      }
      if (firstBlock <= endBlock && (firstBlock != endBlock || firstSlot <= endSlot)) {
         return this.removeInBlock(firstBlock, firstSlot, endBlock, endSlot);
      }
      return 0;
   }

   @Override
   public int countRange(int fromHandle, int toHandle) {
      int total;
      int blockIndex;
      if (fromHandle < 0) {
         if (toHandle < 0) {
            return this.size;
         }
         total = 0;
         blockIndex = 0;
      } else {
         int slot = fromHandle & 31;
         blockIndex = fromHandle >> 5;
         total = (this.blocks[blockIndex][0] & 255) - slot;
         ++blockIndex;
      }
      int endBlock;
      if (toHandle < 0) {
         if (blockIndex == 0) {
            return this.size;
         }
         endBlock = this.lastBlock + 1;
      } else {
         int slot = toHandle & 31;
         endBlock = toHandle >> 5;
         total -= (this.blocks[endBlock][0] & 255) - slot - 1;
         ++endBlock;
      }
      if (blockIndex < endBlock) {
         for (; blockIndex < endBlock; ++blockIndex) {
            total += this.blocks[blockIndex][0] & 255;
         }
      }
      return total;
   }

   // Adds the delta to the keys of the rows from the given slot on.
   private static void fillStarts(byte[] block, int slot, int delta) {
      int count = block[0] & 255;
      // Row 0's start is not stored, so its key is reached directly at offset 99; later rows start
      // at the stored end of the row before.
      if (slot == 0) {
         PackedRow.addToKey(block, 99, delta);
         slot = 1;
         if (count == 1) {
            return;
         }
      }
      int pos = (slot - 1) * 3 + 3;
      for (; slot < count; ++slot) {
         PackedRow.addToKey(block, 99 + ((block[pos] & 255) << 16 | (block[pos + 1] & 255) << 8 | block[pos + 2] & 255), delta);
         pos += 3;
      }
   }

   @Override
   public void adjustRange(int handle, int delta) {
      if (delta == 0) {
         return;
      }
      int blockIndex = handle >> 5;
      int slot = handle & 31;
      if (blockIndex > this.lastBlock) {
         return;
      }
      // A handle past its block's rows starts from slot 0 of the next block.
      if (slot >= (this.blocks[blockIndex][0] & 255)) {
         ++blockIndex;
         if (blockIndex > this.lastBlock) {
            return;
         }
         slot = 0;
      }
      if (delta > 0) {
         this.writeRange(blockIndex, slot, delta);
      } else {
         this.writeRangeBack(blockIndex, slot, delta);
      }
   }

   /**
    * Handles a positive shift. Rows whose low key is at least wrap = 32 - (delta & 31) overflow
    * into the next base with key - wrap, while the rest gain delta & 31 in place. Overflowing rows
    * are carried as a pending run (rows slot to count - 1 of block, data from pendingStart). The
    * run ends in base blockBase(pendingBase + delta) and is merged with the next block's staying
    * rows when they share that base. Example: delta 5 gives wrap 27, so low key 28 becomes key 1
    * of the next base.
    */
   private void writeRange(int blockIndex, int slot, int delta) {
      byte[] block = this.blocks[blockIndex];
      int count = block[0] & 255;
      // For a multiple of 32, a block entered mid-way is split at slot, and the rows from slot on,
      // plus every later block, just get base + delta.
      if ((delta & 31) == 0) {
         if (slot > 0) {
            int splitAt = readStart(block, slot);
            this.resizeBlock(blockIndex, slot, splitAt);
            ++blockIndex;
            this.insertSlot(blockIndex);
            this.blocks[blockIndex] = this.splitBlock(block, slot, count - slot, splitAt, readStart(block, count) - splitAt);
            this.writeBlockBase(this.blocks[blockIndex], this.readBlockBase(block) + delta);
            ++blockIndex;
            if (blockIndex > this.lastBlock) {
               return;
            }
         }
         for (; blockIndex <= this.lastBlock; ++blockIndex) {
            byte[] next = this.blocks[blockIndex];
            this.writeBlockBase(next, this.readBlockBase(next) + delta);
         }
         return;
      }
      int low = delta & 31;
      int wrap = 32 - low;
      int firstKey = PackedRow.readKey(block, readStart(block, slot));
      int pendingBase;
      int pendingStart;
      if (slot > 0) {
         if (firstKey < wrap) {
            int wrapSlot;
            // firstKey is below wrap, so the search for the first overflowing row starts at slot +
            // 1; when slot is the last row, none overflows.
            if (slot + 1 == count) {
               wrapSlot = count;
            } else {
               wrapSlot = this.binarySearchBytes(wrap, block, slot + 1, count - 1);
               if (wrapSlot < 0) {
                  wrapSlot = -wrapSlot - 1;
               }
            }
            if (wrapSlot < count) {
               fillStarts(block, wrapSlot, -wrap);
               // delta is under 32 here, so the staying rows keep their base and gain the whole
               // delta.
               if (firstKey + delta < 32) {
                  pendingBase = this.readBlockBase(block) + 32;
                  pendingStart = readStart(block, wrapSlot);
                  this.resizeBlock(blockIndex, wrapSlot, pendingStart);
                  fillStarts(this.blocks[blockIndex], slot, delta);
               } else {
                  // With a larger delta, the rows from slot to wrapSlot move to their own block.
                  // Its stored base is base + delta rounded down, so low is added to each key.
                  // Example: base 64 and delta 37 store 96, and low key 3 plus 5 gives 104 = 64 +
                  // 3 + 37.
                  pendingBase = this.readBlockBase(block);
                  int splitAt = readStart(block, slot);
                  this.resizeBlock(blockIndex, slot, splitAt);
                  ++blockIndex;
                  int length = readStart(block, wrapSlot) - splitAt;
                  this.insertSlot(blockIndex);
                  byte[] part = this.splitBlock(block, slot, wrapSlot - slot, splitAt, length);
                  this.blocks[blockIndex] = part;
                  this.writeBlockBase(part, pendingBase + delta);
                  fillStarts(part, 0, low);
                  pendingStart = splitAt + length;
                  pendingBase += 32;
               }
            } else {
               // -1 marks that no row overflowed; slot then becomes count, which keeps the pending
               // checks below false.
               pendingBase = -1;
               if (firstKey + delta < 32) {
                  fillStarts(this.blocks[blockIndex], slot, delta);
                  pendingStart = -1;
               } else {
                  pendingStart = readStart(block, slot);
                  this.resizeBlock(blockIndex, slot, pendingStart);
                  ++blockIndex;
                  this.insertSlot(blockIndex);
                  byte[] part = this.splitBlock(block, slot, count - slot, pendingStart, readStart(block, count) - pendingStart);
                  this.blocks[blockIndex] = part;
                  this.writeBlockBase(part, this.readBlockBase(block) + delta);
                  fillStarts(part, 0, low);
               }
            }
            slot = wrapSlot;
         } else {
            // The first row already overflows, so every row from slot on becomes the pending run,
            // and the block keeps only its first slot rows.
            pendingBase = this.readBlockBase(block) + 32;
            pendingStart = readStart(block, slot);
            fillStarts(block, slot, -wrap);
            this.resizeBlock(blockIndex, slot, pendingStart);
         }
         ++blockIndex;
      } else {
         // Starting from slot 0, the split point is the first row whose low key is at least wrap.
         int wrapSlot = this.searchSmall(wrap, block);
         if (wrapSlot < 0) {
            wrapSlot = -wrapSlot - 1;
         }
         // Every row overflows, so the block leaves the array and becomes the pending run as a
         // whole.
         if (wrapSlot == 0) {
            if (this.lastBlock > blockIndex) {
               System.arraycopy(this.blocks, blockIndex + 1, this.blocks, blockIndex, this.lastBlock - blockIndex);
            }
            --this.lastBlock;
            pendingStart = 99;
            pendingBase = this.readBlockBase(block) + 32;
            fillStarts(block, wrapSlot, -wrap);
         } else {
            if (wrapSlot < count) {
               fillStarts(block, wrapSlot, -wrap);
               pendingBase = this.readBlockBase(block);
               pendingStart = readStart(block, wrapSlot);
               this.resizeBlock(blockIndex, wrapSlot, pendingStart);
               if (firstKey + delta < 32) {
                  fillStarts(this.blocks[blockIndex], 0, delta);
               } else {
                  byte[] current = this.blocks[blockIndex];
                  this.writeBlockBase(current, pendingBase + delta);
                  fillStarts(current, 0, low);
               }
               pendingBase += 32;
            } else {
               pendingBase = -1;
               pendingStart = -1;
               if (firstKey + delta < 32) {
                  fillStarts(block, 0, delta);
               } else {
                  this.writeBlockBase(block, this.readBlockBase(block) + delta);
                  fillStarts(block, 0, low);
               }
            }
            ++blockIndex;
            slot = wrapSlot;
         }
      }
      // For each later block, rows below nextWrap stay in its base and rows from nextWrap
      // overflow. The pending run from the block before is placed first, either alone or merged
      // with those staying rows.
      while (blockIndex <= this.lastBlock) {
         byte[] next = this.blocks[blockIndex];
         int nextBase = this.readBlockBase(next);
         int nextWrap = this.searchSmall(wrap, next);
         if (nextWrap < 0) {
            nextWrap = -nextWrap - 1;
         }
         if (nextWrap == 0) {
            fillStarts(next, 0, -wrap);
            if (slot < count) {
               if (slot > 0) {
                  block = this.splitBlock(block, slot, count - slot, pendingStart, readStart(block, count) - pendingStart);
               }
               this.blocks[blockIndex] = block;
               this.writeBlockBase(block, pendingBase + delta);
               ++blockIndex;
            } else {
               // Nothing is pending and this last block overflows completely, so it takes the base
               // 32 higher plus delta; its keys were already lowered by wrap.
               if (blockIndex == this.lastBlock) {
                  this.writeBlockBase(next, nextBase + 32 + delta);
                  return;
               }
               // Otherwise the block leaves the array and is carried as the pending run.
               System.arraycopy(this.blocks, blockIndex + 1, this.blocks, blockIndex, this.lastBlock - blockIndex);
               --this.lastBlock;
            }
            slot = 0;
            count = next[0] & 255;
            block = next;
            pendingStart = 99;
            pendingBase = nextBase + 32;
            continue;
         }
         if (slot < count) {
            // The pending rows and this block's staying rows end in the same base, so they merge
            // into one block. Only the appended rows, after the count - slot pending ones, still
            // need low added.
            if (pendingBase == nextBase) {
               int splitAt = readStart(next, nextWrap);
               byte[] merged = this.mergeBlocks(block, slot, count, pendingStart, -1, next, nextWrap, splitAt);
               this.blocks[blockIndex] = merged;
               this.writeBlockBase(merged, nextBase + delta);
               fillStarts(merged, count - slot, low);
               count = next[0] & 255;
               if (nextWrap < count) {
                  fillStarts(next, nextWrap, -wrap);
                  block = next;
                  pendingStart = splitAt;
                  pendingBase = nextBase + 32;
               } else if (blockIndex == this.lastBlock) {
                  return;
               }
               ++blockIndex;
               slot = nextWrap;
               continue;
            }
            this.insertSlot(blockIndex);
            if (slot > 0) {
               block = this.splitBlock(block, slot, count - slot, pendingStart, readStart(block, count) - pendingStart);
            }
            this.blocks[blockIndex] = block;
            this.writeBlockBase(block, pendingBase + delta);
            ++blockIndex;
         }
         slot = nextWrap;
         count = next[0] & 255;
         byte[] target;
         if (nextWrap < count) {
            fillStarts(next, nextWrap, -wrap);
            pendingStart = readStart(next, nextWrap);
            this.resizeBlock(blockIndex, nextWrap, pendingStart);
            target = this.blocks[blockIndex];
            pendingBase = nextBase + 32;
         } else {
            target = next;
         }
         // For delta under 32 the base is unchanged, and adding low is enough.
         if (delta > 32) {
            this.writeBlockBase(target, nextBase + delta);
         }
         fillStarts(target, 0, low);
         block = next;
         ++blockIndex;
      }
      // A pending run left after the last block becomes a new last block.
      if (slot < count) {
         this.insertSlot(blockIndex);
         if (slot > 0) {
            block = this.splitBlock(block, slot, count - slot, pendingStart, readStart(block, count) - pendingStart);
         }
         this.blocks[this.lastBlock] = block;
         this.writeBlockBase(block, pendingBase + delta);
      }
   }

   /**
    * Handles a negative shift, mirroring writeRange with low = -delta & 31. Rows whose low key is
    * below low drop into the base 32 lower with key + wrap; the rest lose low in place. Example:
    * delta -5 moves low key 2 of base 128 to key 29 of base 96, giving 125, while low key 10
    * becomes 5.
    */
   private void writeRangeBack(int blockIndex, int slot, int delta) {
      byte[] block = this.blocks[blockIndex];
      int count = block[0] & 255;
      if ((delta & 31) == 0) {
         // For a multiple of 32, if the block's new base equals the previous block's base, its
         // rows are appended to that block and it leaves the array.
         if (blockIndex > 0) {
            byte[] previous = this.blocks[blockIndex - 1];
            int previousBase = this.readBlockBase(previous);
            int base = this.readBlockBase(block);
            if (base + delta == previousBase) {
               this.blocks[blockIndex - 1] = this.mergeBlocks(previous, 0, previous[0] & 255, 99, previousBase, block, count, readStart(block, count));
               if (blockIndex == this.lastBlock) {
                  --this.lastBlock;
                  return;
               }
               System.arraycopy(this.blocks, blockIndex + 1, this.blocks, blockIndex, this.lastBlock - blockIndex);
               --this.lastBlock;
            } else {
               this.writeBlockBase(block, base + delta);
               ++blockIndex;
            }
         } else {
            this.writeBlockBase(block, this.readBlockBase(block) + delta);
            ++blockIndex;
         }
         for (; blockIndex <= this.lastBlock; ++blockIndex) {
            byte[] next = this.blocks[blockIndex];
            this.writeBlockBase(next, this.readBlockBase(next) + delta);
         }
         return;
      }
      int low = -delta & 31;
      int wrap = 32 - low;
      int pendingStart = 99;
      int pendingBase;
      // With slot above 0, the keys from slot on drop by delta, the block leaves the array, and
      // the whole block is carried as the pending run.
      if (slot > 0) {
         if (this.lastBlock > blockIndex) {
            System.arraycopy(this.blocks, blockIndex + 1, this.blocks, blockIndex, this.lastBlock - blockIndex);
         }
         --this.lastBlock;
         fillStarts(block, slot, delta);
         slot = 0;
         pendingBase = this.readBlockBase(block) + 32;
      } else if (blockIndex > 0) {
         pendingBase = this.readBlockBase(block);
         int firstKey = PackedRow.readKey(block, 99);
         // If the first row's shifted key lands in the previous block's base, the blocks combine.
         // With firstKey under low, the previous block is lifted out as the pending run so that
         // the rows that drop back can join it. Otherwise this whole block is appended to the
         // previous one with its keys lowered by low, and the result becomes the pending run, or
         // the new last block when nothing follows.
         if (blockBase(pendingBase + firstKey + delta) == this.readBlockBase(this.blocks[blockIndex - 1])) {
            if (firstKey < low) {
               --blockIndex;
               block = this.blocks[blockIndex];
               count = block[0] & 255;
               System.arraycopy(this.blocks, blockIndex + 1, this.blocks, blockIndex, this.lastBlock - blockIndex);
               --this.lastBlock;
            } else {
               byte[] previous = this.blocks[blockIndex - 1];
               int previousCount = previous[0] & 255;
               block = this.mergeBlocks(previous, 0, previousCount, 99, pendingBase + firstKey + delta, block, count, readStart(block, count));
               fillStarts(block, previousCount, -low);
               if (blockIndex == this.lastBlock) {
                  --this.lastBlock;
                  this.blocks[this.lastBlock] = block;
                  return;
               }
               System.arraycopy(this.blocks, blockIndex + 1, this.blocks, blockIndex - 1, this.lastBlock - blockIndex);
               this.lastBlock -= 2;
               --blockIndex;
               count = block[0] & 255;
               pendingBase += 32;
            }
         } else {
            // There is no pending run yet; count 0 with slot 0 marks that.
            count = 0;
         }
      } else {
         count = 0;
         pendingBase = -1;
      }
      // For each later block, rows below nextWrap drop into the base below with wrap added, and
      // rows from nextWrap stay with low subtracted. The pending run is placed or merged first.
      while (blockIndex <= this.lastBlock) {
         byte[] next = this.blocks[blockIndex];
         int nextBase = this.readBlockBase(next);
         int nextWrap = this.searchSmall(low, next);
         if (nextWrap < 0) {
            nextWrap = -nextWrap - 1;
         }
         if (nextWrap == 0) {
            fillStarts(next, 0, -low);
            // Past -32 the base itself moves: base 128 with delta -37 stores 123 rounded down to
            // 96, and low key 10 less 5 gives 101 = 128 + 10 - 37.
            if (delta < -32) {
               this.writeBlockBase(next, nextBase + 32 + delta);
            }
            if (slot < count) {
               if (slot > 0) {
                  block = this.splitBlock(block, slot, count - slot, pendingStart, readStart(block, count) - pendingStart);
                  this.writeBlockBase(block, pendingBase + delta);
               }
               this.blocks[blockIndex] = block;
               ++blockIndex;
            } else {
               if (blockIndex == this.lastBlock) {
                  return;
               }
               System.arraycopy(this.blocks, blockIndex + 1, this.blocks, blockIndex, this.lastBlock - blockIndex);
               --this.lastBlock;
            }
            slot = 0;
            count = next[0] & 255;
            block = next;
            pendingStart = 99;
            pendingBase = nextBase + 32;
            continue;
         }
         if (slot < count) {
            if (pendingBase == nextBase) {
               int splitAt = readStart(next, nextWrap);
               block = this.mergeBlocks(block, slot, count, pendingStart, pendingBase + delta, next, nextWrap, splitAt);
               this.blocks[blockIndex] = block;
               fillStarts(block, count - slot, wrap);
               count = next[0] & 255;
               if (nextWrap < count) {
                  fillStarts(next, nextWrap, -low);
                  block = next;
                  pendingStart = splitAt;
                  pendingBase = nextBase + 32;
               } else if (blockIndex == this.lastBlock) {
                  return;
               }
               ++blockIndex;
               slot = nextWrap;
               continue;
            }
            this.insertSlot(blockIndex);
            if (slot > 0) {
               block = this.splitBlock(block, slot, count - slot, pendingStart, readStart(block, count) - pendingStart);
               this.writeBlockBase(block, pendingBase + delta);
            }
            this.blocks[blockIndex] = block;
            ++blockIndex;
         }
         slot = nextWrap;
         count = next[0] & 255;
         this.writeBlockBase(next, nextBase + delta);
         if (nextWrap < count) {
            pendingStart = readStart(next, nextWrap);
            this.resizeBlock(blockIndex, nextWrap, pendingStart);
            fillStarts(this.blocks[blockIndex], 0, wrap);
            fillStarts(next, nextWrap, -low);
            pendingBase = nextBase + 32;
         } else {
            fillStarts(next, 0, wrap);
         }
         block = next;
         ++blockIndex;
      }
      // A pending run left over becomes the new last block.
      if (slot < count) {
         this.insertSlot(blockIndex);
         if (slot > 0) {
            block = this.splitBlock(block, slot, count - slot, pendingStart, readStart(block, count) - pendingStart);
            this.writeBlockBase(block, pendingBase + delta);
         }
         this.blocks[this.lastBlock] = block;
      }
   }

   /**
    * Opens an empty slot at blockIndex by advancing lastBlock and moving later blocks up, growing
    * the array by defaultBlockCount when it is full. The caller fills the slot.
    */
   private void insertSlot(int blockIndex) {
      ++this.lastBlock;
      if (this.lastBlock == this.blocks.length) {
         byte[][] grown = new byte[this.lastBlock + this.defaultBlockCount()][];
         System.arraycopy(this.blocks, 0, grown, 0, blockIndex);
         if (this.lastBlock > blockIndex) {
            System.arraycopy(this.blocks, blockIndex, grown, blockIndex + 1, this.lastBlock - blockIndex);
         }
         this.blocks = grown;
      } else if (this.lastBlock > blockIndex) {
         System.arraycopy(this.blocks, blockIndex, this.blocks, blockIndex + 1, this.lastBlock - blockIndex);
      }
   }

   /**
    * Returns a block holding rows fromSlot to count - 1 of block, followed by the first otherCount
    * rows of other, whose data ends at otherEnd. It appends in place when fromSlot is 0 or less
    * and the array is long enough; otherwise it builds a new array sized exactly to the data.
    * other's entries are rebased by shift, the byte length of the first part, so they point past
    * it.
    */
   private byte[] mergeBlocks(byte[] block, int fromSlot, int count, int dataStart, int base, byte[] other, int otherCount, int otherEnd) {
      int end = readStart(block, count);
      int shift;
      if (fromSlot <= 0 && block.length >= end + otherEnd - 99) {
         shift = end - dataStart;
      } else {
         shift = end - dataStart;
         byte[] merged = new byte[shift + otherEnd];
         count -= fromSlot;
         System.arraycopy(block, 3 + fromSlot * 3, merged, 3, count * 3);
         System.arraycopy(block, dataStart, merged, 99, shift);
         merged[0] = (byte) count;
         if (fromSlot > 0) {
            this.writeBlockRange(merged, 1, 99 - dataStart);
         }
         block = merged;
         // Writing a base under 32 would store 0, which a new array already holds, so only larger
         // bases are written. The -1 from writeRange leaves the base to the caller.
         if (base >= 32) {
            this.writeBlockBase(merged, base);
         }
      }
      System.arraycopy(other, 3, block, 3 + count * 3, otherCount * 3);
      System.arraycopy(other, 99, block, 99 + shift, otherEnd - 99);
      block[0] = (byte) (count + otherCount);
      this.writeBlockRange(block, count + 1, shift);
      return block;
   }

   /**
    * Copies count rows from fromSlot, whose data starts at dataStart and spans length bytes, into
    * a new array with no spare room, rebasing their entries by 99 - dataStart. The base bytes
    * start at zero and are left for the caller.
    */
   private byte[] splitBlock(byte[] block, int fromSlot, int count, int dataStart, int length) {
      byte[] part = new byte[99 + length];
      part[0] = (byte) count;
      System.arraycopy(block, 3 + fromSlot * 3, part, 3, count * 3);
      System.arraycopy(block, dataStart, part, 99, length);
      this.writeBlockRange(part, 1, 99 - dataStart);
      return part;
   }

   /**
    * Cuts a block to its first count rows, whose data ends at end. When that data fills less than
    * half the array, a smaller array of end plus growAmount bytes replaces it; end 300 in a
    * 1000-byte array triggers the copy.
    */
   private void resizeBlock(int blockIndex, int count, int end) {
      byte[] block = this.blocks[blockIndex];
      if (end << 1 < block.length) {
         byte[] shrunk = new byte[end + this.growAmount(count, end - 99)];
         System.arraycopy(block, 0, shrunk, 0, end);
         shrunk[0] = (byte) count;
         this.blocks[blockIndex] = shrunk;
      } else {
         block[0] = (byte) count;
      }
   }

   @Override
   public void clear(int expectedRows) {
      if (expectedRows > 0) {
         this.blocks = new byte[Math.max((expectedRows >> 5) + 1, 10)][];
      }
      this.lastBlock = -1;
      this.size = 0;
   }

   /**
    * Shrinks the block array to lastBlock + 1 + keep slots when more than reserve slots are free,
    * and reports whether it did. A reserve below -1 is a percentage, -reserve - 1, of the array
    * length: reserve -21 on 50 slots gives 10. A reserve of -1, or any negative keep, means
    * defaultBlockCount.
    */
   public boolean trimBlocks(int reserve, int keep) {
      if (reserve < -1) {
         reserve = (int) (this.blocks.length / 100.0F * (-reserve - 1));
      } else if (reserve == -1) {
         reserve = this.defaultBlockCount();
      }
      if (this.blocks.length - this.lastBlock - 1 <= reserve) {
         return false;
      }
      if (keep < 0) {
         keep = this.defaultBlockCount();
      }
      if (this.blocks.length - this.lastBlock - 1 <= keep) {
         return false;
      }
      byte[][] trimmed = new byte[this.lastBlock + 1 + keep][];
      System.arraycopy(this.blocks, 0, trimmed, 0, this.lastBlock + 1);
      this.blocks = trimmed;
      return true;
   }

   /**
    * Removes excess slack in each block. In absolute mode (maxGap positive, after paddingFor, or
    * -1), packing starts at the first row with more than maxGap slack bytes. In relative mode
    * (maxGap below -1), it starts at the first row whose used bytes are below ratio times its
    * size, where ratio = 1 + (maxGap + 1) / 100, so -51 gives 0.5. From there every row is packed
    * with pad bytes of slack and the array is cut at the last row's new end; trimBlocks then
    * applies reserve and keep.
    */
   @Override
   public void compact(int reserve, int keep, int maxGap, int padding) {
      boolean relative = false;
      float ratio = 0.0F;
      if (maxGap > 0) {
         maxGap = PackedRow.paddingFor(maxGap);
      } else if (maxGap == -1) {
         maxGap = this.capacity;
      } else if (maxGap < -1) {
         relative = true;
         ratio = 1.0F + (maxGap + 1) / 100.0F;
      }
      int pad;
      if (padding < 0) {
         pad = this.capacity;
      } else {
         pad = PackedRow.paddingFor(padding);
      }
      // In absolute mode pad is capped at maxGap, so a packed row never has more slack than the
      // trigger allows.
      if (!relative && maxGap < pad) {
         pad = maxGap;
      }
      for (int blockIndex = 0; blockIndex <= this.lastBlock; ++blockIndex) {
         byte[] block = this.blocks[blockIndex];
         int count = block[0] & 255;
         boolean moving = false;
         int end = 99;
         int writeAt = 0;
         for (int slot = 0; slot < count; ++slot) {
            int start = end;
            end = readStart(block, slot + 1);
            int used = PackedRow.usedEnd(block, start, end) - start;
            // Entry slot - 1, the end of the row before, becomes writeAt, so that row ends up with
            // exactly pad bytes of slack.
            if (moving) {
               System.arraycopy(block, start, block, writeAt, used);
               writeStart(block, slot, writeAt);
               writeAt += used + pad;
            } else if (relative) {
               if (used < (int) ((end - start) * ratio)) {
                  // The triggering row stays in place. Its end is rewritten when the next row
                  // moves, or after the loop when it is the last row.
                  writeAt = start + used + pad;
                  moving = true;
               }
            } else if (end - start - used > maxGap) {
               writeAt = start + used + pad;
               moving = true;
            }
         }
         if (moving) {
            writeStart(block, count, writeAt);
            byte[] compacted = new byte[writeAt];
            System.arraycopy(block, 0, compacted, 0, writeAt);
            this.blocks[blockIndex] = compacted;
         }
      }
      this.trimBlocks(reserve, keep);
   }

   @Override
   public RowView newRowFor(Cells cells, RowCollection collection, int type) {
      switch (type) {
         case 16:
         case 17:
         case 19:
            return new TypedRowView(cells, collection, type);
         default:
            return new PlainRowView(cells, collection);
      }
   }

   /**
    * Walks handles downward from endHandle to startHandle inclusive, moving to the previous
    * block's last row after slot 0. The cursor sits one past the next row to return, and block row
    * counts are read live from the storage.
    */
   private class BackwardIterator extends RowIteratorBase {
      private int startBlock;
      private int startIndex;
      private int curBlock;
      private int curIndex;

      BackwardIterator(RowBlockList storage, int startKey, int startHandle, int endKey, int endHandle) {
         super(storage, startKey, startHandle, endKey, endHandle);
         if (startHandle > -1) {
            this.startBlock = startHandle >> 5;
            this.startIndex = startHandle & 31;
         } else {
            this.startBlock = 0;
         }
         this.reset();
      }

      @Override
      public void reset() {
         // The cursor starts one past endHandle, so the first next() returns endHandle itself.
         if (this.endHandle > -1) {
            this.curBlock = this.endHandle >> 5;
            this.curIndex = (this.endHandle & 31) + 1;
         } else {
            this.curBlock = -1;
         }
      }

      @Override
      public int next() {
         if (this.curBlock > this.startBlock) {
            --this.curIndex;
            if (this.curIndex < 0) {
               --this.curBlock;
               this.curIndex = (((RowBlockList) this.storage).blocks[this.curBlock][0] & 255) - 1;
            }
            return this.curBlock << 5 | this.curIndex;
         }
         if (this.curBlock == this.startBlock && this.curIndex > this.startIndex) {
            --this.curIndex;
            return this.curBlock << 5 | this.curIndex;
         }
         // When exhausted, a non-negative start is returned as -startHandle - 1, which locate
         // turns back into startHandle.
         return this.startHandle < 0 ? this.startHandle : -this.startHandle - 1;
      }

      @Override
      public void seek(int key) {
         if (key < this.startKey) {
            this.curBlock = this.startBlock;
            this.curIndex = this.startIndex;
         } else if (key == this.startKey) {
            this.curBlock = this.startBlock;
            this.curIndex = this.startIndex + 1;
         } else if (this.endKey > -1 && key > this.endKey) {
            this.reset();
         } else {
            int found = this.storage.searchRange(key, this.startHandle, this.endHandle);
            if (found < 0) {
               int position = -found - 1;
               this.curBlock = position >> 5;
               this.curIndex = position & 31;
            } else {
               this.curBlock = found >> 5;
               this.curIndex = (found & 31) + 1;
            }
         }
      }

      @Override
      public void adjust(int from, int delta) {
         super.adjust(from, delta);
         this.startBlock = this.startHandle >> 5;
         this.startIndex = this.startHandle & 31;
      }

      @Override
      protected void locate(int handle) {
         if (handle < 0) {
            handle = -handle - 1;
         }
         this.curBlock = handle >> 5;
         this.curIndex = handle & 31;
      }
   }

   /**
    * Walks handles upward from startHandle to endHandle inclusive, moving to slot 0 of the next
    * block past each block's last row. The cursor sits on the last slot returned.
    */
   private class ForwardIterator extends RowIteratorBase {
      private int endBlock;
      private int endIndex;
      private int curBlock;
      private int curIndex;

      ForwardIterator(RowBlockList storage, int startKey, int startHandle, int endKey, int endHandle) {
         super(storage, startKey, startHandle, endKey, endHandle);
         if (endHandle > -1) {
            this.endBlock = endHandle >> 5;
            this.endIndex = endHandle & 31;
         } else {
            this.endBlock = -1;
         }
         this.reset();
      }

      @Override
      public void reset() {
         if (this.startHandle > -1) {
            this.curBlock = this.startHandle >> 5;
            // The cursor starts one before startHandle, so the first next() returns it.
            this.curIndex = (this.startHandle & 31) - 1;
         } else {
            this.curBlock = 0;
         }
      }

      @Override
      public int next() {
         if (this.curBlock < this.endBlock) {
            ++this.curIndex;
            if (this.curIndex >= (((RowBlockList) this.storage).blocks[this.curBlock][0] & 255)) {
               ++this.curBlock;
               this.curIndex = 0;
            }
            return this.curBlock << 5 | this.curIndex;
         }
         if (this.curBlock == this.endBlock && this.curIndex < this.endIndex) {
            ++this.curIndex;
            return this.curBlock << 5 | this.curIndex;
         }
         // When exhausted, a non-negative end is returned as -endHandle - 2, which locate turns
         // back into endHandle.
         return this.endHandle < 0 ? this.endHandle : -this.endHandle - 2;
      }

      @Override
      public void seek(int key) {
         if (key <= this.startKey) {
            this.reset();
         } else if (key == this.endKey) {
            this.curBlock = this.endBlock;
            this.curIndex = this.endIndex - 1;
         } else if (this.endKey > -1 && key > this.endKey) {
            this.curBlock = this.endBlock;
            this.curIndex = this.endIndex;
         } else {
            int found = this.storage.searchRange(key, this.startHandle, this.endHandle);
            if (found < 0) {
               found = -found - 1;
            }
            this.curBlock = found >> 5;
            this.curIndex = (found & 31) - 1;
         }
      }

      @Override
      public void adjust(int from, int delta) {
         super.adjust(from, delta);
         if (this.endHandle > -1) {
            this.endBlock = this.endHandle >> 5;
            this.endIndex = this.endHandle & 31;
         } else {
            this.endBlock = -1;
         }
      }

      @Override
      protected void locate(int handle) {
         if (handle < 0) {
            handle = -handle - 2;
         }
         this.curBlock = handle >> 5;
         this.curIndex = handle & 31;
      }
   }
}
