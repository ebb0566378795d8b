/*
 * Compresses a string into an LZW bit stream and decodes such streams back to text; HttpPoster
 * uses it for request and reply bodies. compressStream reads UTF-16 units, grows a string
 * dictionary in EncoderState and emits codes through encodeSymbol into BitWriter, while decompress
 * rebuilds the same dictionary from codes read with BitReader. Codes 0 and 1 introduce an 8-bit or
 * 16-bit literal, 2 ends the data, and dictionary codes start at 3. Encoder and decoder must widen
 * codes at the same points, which both do by counting down free slots.
 */
package ota.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * LZW compression and decompression.<br>
 */
public class LzwCodec {
    /**
     * @param inputStream Decompress source data
     * @return Decompressed string
     *              ""  - param is not correct
     *              null  - decompress fail
     */
    public static String decompress(InputStream inputStream) throws IOException {
        BitReader bitreader = new BitReader(inputStream);

        // dictionary is Map<Integer, String>
        Map dictionary = new HashMap();
        // Codes 0~2 are reserved: 8 bit char, 16 bit char, end of data.
        for (int i = 0; i < 3; i++) {
            // Null values keep the reserved codes from ever matching the dictionary lookup below.
            dictionary.put(i, null);
        }
        int current;
        String last;

        // current code width in bits
        int uncompressedStringSize = 3;

        // get first code
        int num = bitreader.readBits(2);
        if (num != 0 && num != 1) {
            return ""; // param is not correct
        }

        // get first string.("byte" is not useful because chinese has two or four byte utf8)
        int nextNumBitLength = (num + 1) * 8;
        // A literal is one UTF-16 unit: 8 bits below 0x100, 16 otherwise. This read never returns
        // more than 16 bits.
        last = Character.toString((char) bitreader.readBits(nextNumBitLength));
        dictionary.put(3, last);
        // Width 3 with 4 slots left and next code 4 is exactly the encoder's state right after it
        // writes its first literal.
        int nextCode = 4;

        // codes left before the code width grows
        int nextSize = 4;

        StringBuffer result = new StringBuffer();
        result.append(last);

        int length = 0;
        while (true) {
            num = bitreader.readBits(uncompressedStringSize);
            if (num == 0 || num == 1) {
                // Caps literal codes after the first at 10001 as a sign of input that was never
                // compressed; the next one throws.
                if (length > 10000) {
                    throw new IOException("This is not a compressed string.");
                }
                length++;
                int c = bitreader.readBits((num + 1) * 8);
                // A literal takes a slot of its own and is then handled as if its new code had
                // been read, so with the entry added below it uses two slots, as encodeSymbol
                // counts it.
                dictionary.put(nextCode, Character.toString((char) c));
                current = nextCode;
                nextCode++;
                nextSize--;
            } else if (num == 2) {
                break;
            } else {
                current = num;
            }
            // When the slot count hits zero it resets to 2 to the current width and the width
            // grows by one, e.g. after the 4 slots of width 3 run out, width 4 lasts 8 slots.
            if (nextSize == 0) {
                nextSize = 1 << uncompressedStringSize;
                uncompressedStringSize++;
            }
            String entry;
            if (dictionary.get(current) != null) {
                entry = (String) dictionary.get(current);
            } else {
                // A code equal to the next free one is being defined by this very step, so its
                // string is the last string plus its own first character; any other unknown code
                // makes the result null.
                if (current == nextCode) {
                    entry = last + last.charAt(0);
                } else {
                    return null;
                }
            }
            result.append(entry);
            // Each step defines the next code as the previous string plus the first character of
            // this one.
            dictionary.put(nextCode, last + entry.charAt(0));
            nextCode++;
            nextSize--;
            if (nextSize == 0) {
                nextSize = 1 << uncompressedStringSize;
                uncompressedStringSize++;
            }
            last = entry;
        }
        return result.toString();
    }


    /**
     * Mutable state shared by compressStream and encodeSymbol; starting at width 2 with 2 slots
     * left, the first literal's two slot decrements reset the count to 4 and the width to 3,
     * matching decompress.
     */
    static class EncoderState {
        private Map<String, Integer> dictionary;
        /**
         * Single-character entries not yet written; the first time such a character is emitted it
         * goes out as a literal and is removed, later it goes out by its code.
         */
        private Set<String> symbols;
        private String candidate;
        private String prefix;
        private String buffer;
        private BitWriter bitWriter;
        private int entriesLeft;        // number of entries still empty in current dictionary
        private int nextCode;           // next code
        private int codeWidth;          // current code width in bits

        public EncoderState() {
            dictionary = new HashMap<String, Integer>();
            symbols = new HashSet<String>();
            candidate = "";
            prefix = "";
            buffer = "";
            bitWriter = new BitWriter();
            entriesLeft = 2;
            nextCode = 3;
            codeWidth = 2;
        }

        public BitWriter getBitWriter() {
            return bitWriter;
        }

        public void setEntriesLeft(int entriesLeft) {
            this.entriesLeft = entriesLeft;
        }

        public void setCandidate(String candidate) {
            this.candidate = candidate;
        }

        public Map<String, Integer> getDictionary() {
            return dictionary;
        }

        public void setCodeWidth(int codeWidth) {
            this.codeWidth = codeWidth;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        public Set<String> getSymbols() {
            return symbols;
        }

        public String getCandidate() {
            return candidate;
        }

        public String getPrefix() {
            return prefix;
        }

        public int getEntriesLeft() {
            return entriesLeft;
        }

        public int getCodeWidth() {
            return codeWidth;
        }
    }

    /**
     * Packs values least significant bit first; each bit is shifted in from the right, so the
     * first bit of a byte ends up in its top bit, which is the order BitReader reads.
     */
    static class BitWriter {
        ByteArrayOutputStream out;
        private int bitCount;
        private int byteCount;
        private byte currentByte;

        public BitWriter() {
            out = new ByteArrayOutputStream();
            bitCount = 0;
            byteCount = 0;
            currentByte = 0;
        }

        public void writeBits(int length, int value) {
            for (int i = 0; i < length; i++) {
                byte lowBit = (byte) (value & 1);
                currentByte <<= 1;
                currentByte |= lowBit;
                bitCount++;
                if (bitCount % 8 == 0) {    // full
                    out.write(currentByte);
                    bitCount = 0;
                    byteCount++;
                }
                value >>= 1;
            }
        }

        public byte[] finish() {
            // align bits with zero
            while (currentByte != 0) {
                // Stops once the pending byte reads zero; any bits left unwritten are then zeros,
                // and BitReader supplies zeros past the end of the stream.
                writeBits(1, 0);
            }
            // if byte number is odd add empty byte
            if (byteCount % 2 != 0) {
                out.write(0);
            }
            return out.toByteArray();
        }
    }

    /**
     * Read and translate byte to int data
     */
    static class BitReader {

        /**
         * Selects the next bit of currentByte, moving down from 0x80; at 0 the next byte is
         * loaded.
         */
        private int bitMask;
        private byte currentByte;
        InputStream input;

        public BitReader(InputStream inputStream) throws IOException {
            bitMask = 0x80;
            currentByte = 0;
            input = inputStream;
            // Reads one byte ahead so readBits always has a current byte to test.
            currentByte = (byte) input.read();
        }

        /**
         * @param bits read bits length
         */
        public int readBits(int bits) throws IOException {
            int value = 0;

            if (bits > Integer.SIZE) {
                bits = Integer.SIZE;
            }

            for (int count = 0; count < bits; count++) {
                int one = 1 << count;
                int zero = 0;
                // The nth bit read becomes bit n of the result, so values come back least
                // significant bit first as BitWriter wrote them; e.g. bits 0 then 1 give 2.
                value |= (currentByte & bitMask) != 0 ? one : zero;
                bitMask >>= 1;            // 0x40  0x20 ... 0x1  0x0
                if (bitMask == 0) {
                    int inputByte = input.read();
                    // Past the end of the stream every further bit reads as 0.
                    if (-1 == inputByte) {
                        currentByte = 0;
                    } else {
                        currentByte = (byte) inputByte;
                    }
                    bitMask = 0x80;
                }
            }
            return value;
        }
    }

    /**
     * Writes the code of the current prefix.
     */
    private static void encodeSymbol(EncoderState encoderState) {
        Map<String, Integer> dictionary = encoderState.getDictionary();
        Set<String> symbols = encoderState.getSymbols();
        String prefix = encoderState.getPrefix();
        BitWriter bitWriter = encoderState.getBitWriter();
        int codeWidth = encoderState.getCodeWidth();
        int entriesLeft = encoderState.getEntriesLeft();
        // A character's first emission is a literal: code 0 then 8 bits if it is below 0x100, else
        // code 1 then 16 bits.
        if (symbols.contains(prefix)) {
            // prefix must have only one character
            int code = Character.codePointAt(prefix, 0);
            int flag = (code < 0x100) ? 1 : 0;

            bitWriter.writeBits(codeWidth, flag ^ 0x01);
            bitWriter.writeBits(flag == 0x01 ? 8 : 16, code);
            // The literal costs one extra slot, matching decompress, which stores the literal
            // under its own code before adding the usual entry.
            entriesLeft--;
            if (entriesLeft == 0) {
                entriesLeft = 1 << codeWidth;
                codeWidth++;
            }
            symbols.remove(prefix);
        } else {
            bitWriter.writeBits(codeWidth, dictionary.get(prefix));
        }
        // Every emitted code uses one slot, and this growth rule must stay identical to decompress
        // or the two sides read different widths.
        entriesLeft--;
        if (entriesLeft == 0) {
            entriesLeft = 1 << codeWidth;
            codeWidth++;
        }
        encoderState.setEntriesLeft(entriesLeft);
        encoderState.setCodeWidth(codeWidth);
    }

    /**
     * compress string to bytes
     *
     * @param src source string(UTF-8)
     * @return compressed byte array
     */
    public static byte[] compress(String src) {
        byte[] compressByte = null;
        try {
            // The string is turned into bytes and read back with the platform default charset; an
            // IOException is printed and null returned.
            compressByte = compressStream(new ByteArrayInputStream(src.getBytes()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return compressByte;
    }

    /**
     * compress bytes to bytes
     *
     * @param byteStream source stream(UTF-8)
     * @return compressed byte array
     */
    public static byte[] compressStream(InputStream byteStream) throws IOException {
        EncoderState encoderState = new EncoderState();
        Map<String, Integer> dictionary = encoderState.getDictionary();
        // Reads UTF-16 units, so each symbol is one char and fits a 16-bit literal.
        InputStreamReader unicodeStream = new InputStreamReader(byteStream);
        int i = unicodeStream.read();
        while (i != -1) {
            String symbol = Character.toString((char) i);
            if (!encoderState.getDictionary().containsKey(symbol)) {
                // Codes are the dictionary size plus 3, so they run 3, 4, 5 and on in the order
                // entries are added, past the three reserved codes.
                dictionary.put(symbol, dictionary.size() + 3);
                encoderState.getSymbols().add(symbol);
            }
            encoderState.setCandidate(encoderState.getPrefix() + symbol);
            // The prefix grows while prefix plus symbol is known; otherwise the prefix is emitted,
            // the longer string gets the next code, and the symbol starts a new prefix.
            if (encoderState.getDictionary().containsKey(encoderState.getCandidate())) {
                symbol = encoderState.getCandidate();
            } else {
                encodeSymbol(encoderState);
                dictionary.put(encoderState.getCandidate(), dictionary.size() + 3);
            }
            encoderState.setPrefix(symbol);
            i = unicodeStream.read();
        }
        // An empty input leaves no prefix, so only the end code is written, at 2 bits; decompress
        // reads that 2 as its first value and returns an empty string.
        if (!encoderState.getPrefix().equals("")) {
            encodeSymbol(encoderState);
        }
        // The end code uses the current width, the width decompress reads it with.
        encoderState.getBitWriter().writeBits(encoderState.getCodeWidth(), 2);
        byteStream.close();

        return encoderState.getBitWriter().finish();
    }
}
