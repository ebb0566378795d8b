package ixdevia.blelab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** IXDEVIA "KEY:VALUE" replies and the result codes they report. */
@RunWith(RobolectricTestRunner.class)
public class BandCommandParserTest {

    @Test
    public void repliesReportSuccessFailureOrNothing() {
        Bands.Results results = new Bands.Results();

        BandCommandParser.dispatchResponse("AT+BOND:OK", results, "11:22:33:44:55:66");
        assertEquals(1, (int) results.values.get(1004));
        BandCommandParser.dispatchResponse("AT+BOND:ERR", results, "11:22:33:44:55:66");
        assertEquals(0, (int) results.values.get(1004));
        BandCommandParser.dispatchResponse("AT+BATT:err", results, "");
        assertEquals(-1, (int) results.values.get(1008));

        BandCommandParser.dispatchResponse("AT+UNKNOWN:1", results, "");
        BandCommandParser.dispatchResponse("AT+PACE:", results, "");
        assertFalse(results.values.containsKey(1009));
    }
}
