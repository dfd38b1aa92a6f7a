/*
 * Stand-in for the host framework's class of the same name, which can't be had here.
 */
package com.systematic.sitaware.framework.utility;

import java.io.File;

public final class FrameworkConstants {
    private FrameworkConstants() {
    }

    /** The host's install folder, from the system property "framework.basedir". */
    public static File getBaseDir() {
        return new File(System.getProperty("framework.basedir"));
    }
}
