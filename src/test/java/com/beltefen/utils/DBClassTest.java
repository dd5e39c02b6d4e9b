/*
 * Checks that DBClass returns null while empty and gives back stored orders in insertion order,
 * with each argument in a fixed column.
 */
package com.beltefen.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBClassTest {

    @Test
    public void storedOrdersComeBackInTheColumnsMyAreaReads() {
        DBClass db = new DBClass(RuntimeEnvironment.getApplication());
        assertNull(db.GetAllVcation());

        db.AddVcation("{\"Title\":\"Rome\"}", "http://127.0.0.1/order/1", "01.02.2027", "08.02.2027", "Rome", "1");
        db.AddVcation("{\"Title\":\"Eilat\"}", "http://127.0.0.1/order/2", "03.03.2027", "05.03.2027", "Eilat", "8");

        String[][] rows = db.GetAllVcation();
        assertEquals(2, rows.length);
        // The fifth argument lands in column 1, the sixth in column 2, the URL in column 3, and
        // the two dates in columns 4 and 5; column 0 is not checked.
        assertEquals("Rome", rows[0][1]);
        assertEquals("1", rows[0][2]);
        assertEquals("http://127.0.0.1/order/1", rows[0][3]);
        assertEquals("01.02.2027", rows[0][4]);
        assertEquals("08.02.2027", rows[0][5]);
        assertEquals("8", rows[1][2]);
    }
}
