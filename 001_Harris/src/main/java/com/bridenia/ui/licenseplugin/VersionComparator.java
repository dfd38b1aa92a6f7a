package com.bridenia.ui.licenseplugin;

import java.math.BigInteger;
import java.util.Comparator;

/**
 * Orders dotted version strings part by part: numeric parts as numbers ("2.10" after "2.9"),
 * others as text, and a version after its own prefix ("2.1.1" after "2.1").
 */
public class VersionComparator implements Comparator<String> {

    @Override
    public int compare(String version1, String version2) {
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        for (int i = 0; i < Math.min(parts1.length, parts2.length); i++) {
            int result = parts1[i].matches("\\d+") && parts2[i].matches("\\d+")
                    ? new BigInteger(parts1[i]).compareTo(new BigInteger(parts2[i]))
                    : parts1[i].compareTo(parts2[i]);
            if (result != 0) {
                return result;
            }
        }
        return Integer.compare(parts1.length, parts2.length);
    }
}
