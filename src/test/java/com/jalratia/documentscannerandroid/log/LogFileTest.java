/*
 * Checks that LogFile keeps its entries in a file rather than in the object. Two entries written
 * through one instance are read back through a second instance, in order and once each.
 */
package com.jalratia.documentscannerandroid.log;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogFileTest {

    @Test
    public void twoEntriesLeaveEachEntryOnceInTheFile() {
        // Robolectric's external storage starts empty, so the public Downloads directory is
        // created before anything is logged.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        LogFile logFile = new LogFile(Robolectric.buildActivity(Activity.class).get());
        logFile.Log("First", "one");
        logFile.Log("Second", "two");

        // Each entry reads "Class Name : <name> Error Log > <message>" followed by a newline.
        assertEquals("Class Name : First Error Log > one\nClass Name : Second Error Log > two\n",
                new LogFile(Robolectric.buildActivity(Activity.class).get()).ReadLog());
    }
}
