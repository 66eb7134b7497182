package com.alralor.jeecrashcourse;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONParserTest {

    // MAIN_URL is a placeholder that gives no JSON (and no host answers here): both calls return null.
    @Test
    public void failedFetchesReturnNull() {
        assertNull(JSONParser.getDataFromWeb());
        assertNull(JSONParser.getDataById(1));
    }
}
