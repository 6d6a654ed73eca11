/*
 * Checks how Utilities turns the string settings held in ScannerConstants into a page rectangle
 * and two quality numbers. Both settings are static fields shared by every test in the process, so
 * an @After hook sets them back to empty strings after each test.
 */
package com.jalratia.documentscannerandroid.Utilities;

import static org.junit.Assert.assertEquals;

import com.itextpdf.text.Rectangle;

import org.junit.After;
import org.junit.Test;

public class UtilitiesTest {

    /**
     * Runs after every test because scanDoc and scanPdf are static. Without it, one test's choice
     * would carry into the next, and the first assertion of the page-size test depends on scanPdf
     * holding no size name.
     */
    @After
    public void resetSettings() {
        ScannerConstants.scanDoc = "";
        ScannerConstants.scanPdf = "";
    }

    /**
     * Uses a 0.01 tolerance because Rectangle stores its sizes as floats. The values are in PDF
     * points.
     */
    private static void assertPage(float width, float height) {
        Rectangle page = Utilities.getPageSize();
        assertEquals(width, page.getWidth(), 0.01f);
        assertEquals(height, page.getHeight(), 0.01f);
    }

    @Test
    public void pageSizeIsReadFromScanPdfAndIsA4Otherwise() {
        // With no size name set, the page is A4 (595 by 842 points). "high", which is a quality
        // value rather than a size, falls back to A4 as well.
        assertPage(595, 842);
        ScannerConstants.scanPdf = "a3";
        assertPage(842, 1191);
        ScannerConstants.scanPdf = "legal";
        assertPage(612, 1008);
        ScannerConstants.scanPdf = "high";
        assertPage(595, 842);
    }

    @Test
    public void qualityFollowsEachSettingAndIsBestOtherwise() {
        // scanDoc drives getScanQuality and scanPdf drives getPageQuality. "low" gives 30 and
        // "high" gives 70. "best" gives 100, and so does "letter", a page-size name, which shows
        // that a value that is no quality level yields 100.
        ScannerConstants.scanDoc = "low";
        ScannerConstants.scanPdf = "high";
        assertEquals(30, Utilities.getScanQuality());
        assertEquals(70, Utilities.getPageQuality());
        ScannerConstants.scanDoc = "best";
        ScannerConstants.scanPdf = "letter";
        assertEquals(100, Utilities.getScanQuality());
        assertEquals(100, Utilities.getPageQuality());
    }
}
