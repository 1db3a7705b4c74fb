package com.t100v.otf;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void gridShowsARowPerChannel() throws Exception {
        intro.data_ = catalog();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.list1);

        assertEquals(6, grid.getAdapter().getCount());
        assertEquals(1, grid.getNumColumns());
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("N | News One", text(row, R.id.ch_name));
        assertEquals("News", text(row, R.id.group_name));
        assertEquals("HD", text(row, R.id.q));
        assertEquals(View.VISIBLE, row.findViewById(R.id.q).getVisibility());
        assertEquals(View.GONE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.q).getVisibility());
    }
}
