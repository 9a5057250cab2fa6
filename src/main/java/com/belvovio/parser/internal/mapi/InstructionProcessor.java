/*
 * Drives an ItemStore from an InstructionStream, one step per process call. While the store is not
 * empty and the run has not finished, a step pulls one instruction and runs it. When the store is
 * empty, a step only checks whether the output is ready to close. Instructions either write the
 * current operation set's text cursors into the store, write the current code page's encoding, or
 * flush and commit the store and mark the run finished.
 */
package com.belvovio.parser.internal.mapi;

class InstructionProcessor extends ItemStore {
    protected InstructionStream instructions;
    private final FormatOutput output;
    protected boolean finished;

    public InstructionProcessor(InstructionStream instructions, FormatOutput output) {
        this.instructions = instructions;
        this.output = output;
        // The store's buffer goes to the output before initialize and the option and table
        // settings run.
        this.output.write(super.getBuffer(), 0, null);

        super.initialize();
        super.setOption((byte) 6, false);
        super.getTable().set((byte) 9, 21, new AttributeValue((short) 2, 10));
    }

    @Override
    public boolean hasMore() {
        process();

        // Runs one process step first, so each call may use up an instruction. It answers true
        // only when the run has finished and the store still holds data.
        return finished && !super.isEmpty();
    }

    private boolean tryClose() {
        // Turns the store off only when the output reports done. process ignores the returned
        // flag.
        if (output.isDone()) {
            super.setActive(false);
            return true;
        }

        return false;
    }

    private void applyOperations(OperationSet operationSet) {
        CodePointHelper.CodeCursor cursor = operationSet.getBody().getSection().getCursor();
        while (cursor.hasNext()) {
            TextCursor txt = cursor.next().duplicate();
            // The mask compares the extra field as an unsigned 32-bit value, so only cursors whose
            // extra equals 0x01000000 are applied and all others are skipped.
            if ((txt.getExtra() & 0xFFFFFFFFL) != 0x01000000L)
                continue;

            // Codes not listed here match no case and write nothing.
            switch ((int) txt.getCode()) {
                case 0:
                case 0x30000000:
                    super.writeText(txt.getText(), txt.getOffset(), txt.getLength());
                    break;

                case 0x08000000:
                case 0x20000000:
                    super.writeCount(txt.getCount());
                    break;

                case 0x10000000:
                    super.writeToken(1);
                    break;

                case 0x18000000:
                    super.writeSize(txt.getCount());
                    break;

                case 0x28000000:
                    super.writeMark(txt.getCount());
                    break;
            }
        }
    }

    // 1 finishes processing, 2 applies the current operations, 3 writes the current code page's encoding.
    private void executeInstruction(int command) {
        switch (command) {
            case 1:
                super.flush();
                super.commit();
                // Once this is set, process no longer reads instructions.
                finished = true;
                break;

            case 2:
                applyOperations(instructions.getCurrent());
                break;

            case 3:
                // When the output has no space, the encoding is not written, but the command is
                // still used up.
                if (output.hasSpace()) {
                    int pageId = instructions.getCurrent().getCodePage();
                    output.write(CodePage.getEncodingForCodePage(pageId));
                }
                break;
        }
    }


    @Override
    public void process() {
        if (super.isEmpty()) {
            if (isOutputReady()) {
                tryClose();
            }
        } else if (!finished) {
            int instruction = instructions.nextInstruction();
            // An instruction of 0 leaves all state unchanged.
            if (instruction != 0) {
                executeInstruction(instruction);
            }
        }
    }

    private boolean isOutputReady() {
        return output.isReady();
    }

}
