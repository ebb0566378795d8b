package ixdevia.blelab;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The IXDEVIA sync blocks: a header, data over several notifications, 6-byte records. */
public class DataParserTest {

    @Test
    public void blockIsFullOnlyWhenTheDeclaredLengthArrives() {
        DataParser.MonitorData block = new DataParser.MonitorData();
        block.append(new byte[]{3, 0, 2, 0, 12, (byte) 0x40, 0, 0, 100, 0, 72});
        assertFalse(block.isFull());
        block.append(new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 9, 9});
        assertTrue(block.isFull());
        assertEquals(3, block.header.type);
        assertEquals(2, block.header.total);
        assertEquals(12, block.data.size());

        List<int[]> parts = DataParser.chunkAsInts(block.data, 6);
        DataParser.ParsedRecord record = DataParser.parseRecord(parts.get(0), false);
        assertEquals(1, record.attribute);
        assertEquals(100, record.time);
        assertEquals(72, record.value);
        assertNull(DataParser.parseRecord(parts.get(1), false));
        assertEquals(72 << 8, DataParser.parseRecord(parts.get(0), true).value);
    }
}
