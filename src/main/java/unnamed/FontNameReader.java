package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

    /**
     * Reads a font's name from a TrueType/OpenType file. The file is parsed big-endian.
     */
    class FontNameReader {

        private RandomAccessFile file = null;

        private int readUnsignedByte() throws IOException {
            // At end of file read() returns -1, and the mask turns it into 255 instead of
            // signalling the end.
            return this.file.read() & 0xff;
        }

        /**
         * Big-endian unsigned 16-bit value from the buffer. Bytes 0x01 0x02 give 258.
         */
        private int readShortAt(byte[] buffer, int offset) {
            return ((buffer[offset] & 0xff) << 8 | (buffer[offset + 1] & 0xff));
        }

        /**
         * A single read() call may return fewer bytes. Any shortfall throws, and readFamilyName
         * catches it and returns null.
         */
        private void readFully(byte[] buffer) throws IOException {
            if (this.file.read(buffer) != buffer.length) {
                throw new IOException();
            }
        }

        private int readUnsignedShort() throws IOException {
            return (readUnsignedByte() << 8 | readUnsignedByte());
        }

        /**
         * Big-endian 32-bit value. Bytes 00 01 00 00 give 65536. A high byte of 0x80 or more gives
         * a negative int.
         */
        private int readInt() throws IOException {
            return (readUnsignedByte() << 24 | readUnsignedByte() << 16 | readUnsignedByte() << 8 | readUnsignedByte());
        }

        /**
         * Returns null if the file is missing, unreadable or damaged, has neither accepted version,
         * has no 'name' table, or has no usable record. The file is closed before returning.
         */
        public String readFamilyName(String filePath) {
            String familyName = null;
            try {
                this.file = new RandomAccessFile(filePath, "r");
                int version = readInt();

                if (   (version == 0x74727565)
                    || (version == 0x00010000)) {

                    // These are the rest of the 12-byte header. Only tableCount is used, but all
                    // four are read to advance to the table directory.
                    int tableCount = readUnsignedShort();
                    int searchRange = readUnsignedShort();
                    int entrySelector = readUnsignedShort();
                    int rangeShift = readUnsignedShort();

                    // Looking for the correct table
                    for (int index = 0; index < tableCount; index++) {

                        // Each directory entry is 16 bytes: tag, checksum, offset and length.
                        int tag = readInt();
                        int checkSum = readInt();
                        int offset = readInt();
                        int length = readInt();

                        // 'name' table
                        if (tag == 0x6e616d65) {

                            // entire naming table
                            byte[] globalTable = new byte[length];

                            file.seek(offset);
                            readFully(globalTable);

                            // The record count is at byte 2 and the string storage offset at byte
                            // 4, both relative to the table start.
                            int subTableCount = readShortAt(globalTable, 2);
                            int localOffset = readShortAt(globalTable, 4);

                            for (int i = 0; i < subTableCount; i++) {
                                byte[] table = globalTable;
                                int recordOffset = 6 + (i * 12); //6 byte general offset, 12 bytes per record
                                int platformID = readShortAt(table, recordOffset); // Read at 6 bytes, plus n * 12 bytes

                                // Name ID 4: full font name
                                if (readShortAt(table, recordOffset + 6) == 4) {
                                    // Macintosh platform
                                    if (platformID == 1) {
                                        int entryLength = readShortAt(table, recordOffset + 8); // Read at 8 bytes, plus n * 12
                                        int entryOffset = readShortAt(table, recordOffset + 10); // Read at 10 bytes, plus n * 12
                                        int nameOffset = localOffset + entryOffset;
                                        // The bounds check keeps a bad offset or length from
                                        // reading past the buffer.
                                        if (nameOffset >= 0 && nameOffset + entryLength <= table.length) {
                                            familyName = new String(table, nameOffset, entryLength);
                                            return familyName;
                                        }
                                     }
                                }
                            }
                        }
                    }
                }
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } catch (IndexOutOfBoundsException | NegativeArraySizeException e) {
                // A damaged table whose counts or lengths do not fit: no name, as for a bad file.
            } finally {
                try {
                    if (this.file != null) this.file.close();
                } catch (IOException e) {
                }
            }
            return familyName;
        }
    }
