package roc.input;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.zip.DataFormatException;

import org.junit.Test;

public class InputTest {

    static String data(String name) {
        return new File("src/test/resources", name).getPath();
    }

    @Test
    public void readsLabroc() throws Exception {
        Input input = new Input();
        input.readCheckInputLABROC(data("labroc.txt"));
        assertEquals(1, input.getNbrReaders());
        assertEquals(1, input.getNbrTreatments());
        assertEquals(6, input.getNbrNegCases());
        assertEquals(6, input.getNbrPosCases());
        assertEquals("L", input.getPositivity(""));
        assertArrayEquals(new float[] {1.2f, 2.0f, 2.3f, 1.8f, 3.1f, 2.6f, 3.4f, 4.1f, 2.9f, 4.8f, 3.9f, 5.2f},
                input.getRawData()[0][0], 0f);
    }

    @Test
    public void readsRockitWithMissingCases() throws Exception {
        Input input = new Input();
        input.readCheckInputROCKIT(data("rockit.txt"));
        assertEquals(2, input.getNbrTreatments());
        assertEquals("Film", input.getTreatmentName(0));
        assertEquals("Digital", input.getTreatmentName(1));
        assertEquals(6, input.getNbrNegCases());
        assertEquals(6, input.getNbrPosCases());
        // "3.0 #": the fourth negative case is missing in treatment 2 only
        assertTrue(input.getCase(0, 0, 3));
        assertFalse(input.getCase(0, 1, 3));
        assertEquals(0, input.dS.rockitDesignNeg[6 + 3]);
        assertEquals(1, input.dS.rockitDesignNeg[3]);
        assertEquals(4.8, input.dS.rockitValuesPos[6 + 5], 1e-6);
    }

    @Test
    public void readsLabmrmcReaders() throws Exception {
        Input input = new Input();
        input.readCheckInputLABMRMC(data("labmrmc.txt"));
        assertEquals(2, input.getNbrReaders());
        assertEquals("Reader A", input.getReaderName(0));
        assertEquals("Reader B", input.getReaderName(1));
        assertEquals(2, input.getNbrTreatments());
        assertEquals(6, input.getNbrNegCases());
        assertEquals(6, input.getNbrPosCases());
        assertEquals(1.6f, input.getRawData()[1][1][5], 0f);
        assertEquals(4.7f, input.getRawData()[1][1][11], 0f);
    }

    @Test
    public void rejectsMalformedFiles() throws Exception {
        try {
            new Input().readCheckInputLABROC(data("labroc_nopos.txt"));
            fail("LABROC without positive cases was accepted");
        } catch (DataFormatException expected) {
        }
        try {
            new Input().readCheckInputROCKIT(data("rockit_nopos.txt"));
            fail("ROCKIT without positive cases was accepted");
        } catch (DataFormatException expected) {
        }
        try {
            new Input().readCheckInputLABMRMC(data("labmrmc_readers.txt"));
            fail("LABMRMC readers with differing case counts were accepted");
        } catch (DataFormatException expected) {
            assertEquals("Readers have differing amounts of negative cases.", expected.getMessage());
        }
    }
}
