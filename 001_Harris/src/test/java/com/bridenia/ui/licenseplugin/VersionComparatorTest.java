/*
 * Checks that VersionComparator orders dotted versions part by part, numerically, and ranks a
 * version after its own prefix.
 */
package com.bridenia.ui.licenseplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionComparatorTest {
    private final VersionComparator comparator = new VersionComparator();

    @Test
    public void ordersDottedVersions() {
        // As text, "2.10" would sort before "2.9"; comparing 9 with 10 as numbers puts it after.
        assertTrue(comparator.compare("2.9", "2.10") < 0);
        assertTrue(comparator.compare("10.0", "9.9") > 0);
        assertTrue(comparator.compare("2.1", "2.1.1") < 0);
        assertTrue(comparator.compare("2.1.1", "2.1") > 0);
        assertEquals(0, comparator.compare("3.0.2", "3.0.2"));
    }
}
