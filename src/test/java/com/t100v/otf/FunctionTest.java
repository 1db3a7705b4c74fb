/*
 * Checks the JSON helpers in function against a three-channel array, and checks CheckIPChanged
 * against the address the backend answers.
 */
package com.t100v.otf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FunctionTest extends AppTest {

    private static final String CHANNELS = "[{\"name\":\"News One\"},{\"name\":\"Sport One\"},{\"name\":\"News Two\"}]";

    @Test
    public void searchRemoveAndPositionByName() throws Exception {
        JSONArray data = new JSONArray(CHANNELS);
        // Matching ignores case and takes any name containing the text: "news" finds News One and
        // News Two.
        assertEquals(2, function.SearchJSON("name", "news", data).length());
        assertEquals("Sport One", function.RemoveJSON("name", "NEWS", data).getJSONObject(0).getString("name"));
        // Position needs the whole name, case aside: "news two" is index 2, while "News" in
        // noMatch gives 0.
        assertEquals(2, function.JSONPosition("name", "news two", data));
    }

    @Test
    public void anEmptyNameOrTextLeavesTheData() throws Exception {
        JSONArray data = new JSONArray(CHANNELS);
        // An empty key or an empty text returns the very same array, not a copy.
        assertSame(data, function.SearchJSON("", "news", data));
        assertSame(data, function.SearchJSON("name", "", data));
        assertSame(data, function.RemoveJSON("name", "", data));
        assertEquals(0, function.JSONPosition("", "News Two", data));
    }

    @Test
    public void noMatch() throws Exception {
        JSONArray data = new JSONArray(CHANNELS);
        assertEquals(0, function.SearchJSON("name", "movie", data).length());
        assertEquals(3, function.RemoveJSON("name", "movie", data).length());
        // A miss also gives 0, the same result as a match at the first entry.
        assertEquals(0, function.JSONPosition("name", "News", data));
        assertEquals(0, function.SearchJSON("CatID", "1", data).length());
    }

    @Test
    public void ipChangeIsSeenAgainstTheAddressService() throws Exception {
        intro.data_ = catalog();
        MainActivity.ip = "127.0.0.1";
        assertFalse(function.CheckIPChanged());

        MainActivity.ip = "127.0.0.2";
        assertTrue(function.CheckIPChanged());
        assertEquals("127.0.0.1", MainActivity.ip);
    }
}
