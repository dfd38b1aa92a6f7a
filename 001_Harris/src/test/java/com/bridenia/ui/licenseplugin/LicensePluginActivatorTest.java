/*
 * Starts the plug-in's activator in an embedded OSGi framework with an empty license folder and
 * checks that the SystemStatusProvider2 it registers shows no licenses. It then moves three
 * license files into the folder while the plug-in runs and waits for the status to change. Only
 * the highest Maps version is expected as a row; Radio gets none.
 */
package com.bridenia.ui.licenseplugin;

import static org.junit.Assert.assertEquals;

import com.systematic.sitaware.tactical.comms.service.systemstatus.SystemStatusItem;
import com.systematic.sitaware.tactical.comms.service.systemstatus.provider.SystemStatusProvider2;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.osgi.framework.BundleContext;

import standin.StandInHost;

public class LicensePluginActivatorTest {
    private static final Path FOLDER = Paths.get("C:\\Users\\Public\\Documents\\Harris Corporation\\Licenses");

    @Test
    public void statusWindowFollowsTheLicenceFolder() throws Exception {
        Files.createDirectories(FOLDER);
        // Empties the folder so the first status shows no licenses.
        for (File file : FOLDER.toFile().listFiles()) {
            file.delete();
        }
        BundleContext context = StandInHost.startFramework().getBundleContext();
        new LicensePluginActivator().start(context);
        SystemStatusProvider2 provider = StandInHost.services(context, SystemStatusProvider2.class).get(0);
        assertEquals("System Installed Licenses", provider.getDisplayName());
        SystemStatusItem item = provider.getStatusItems().get(0);
        assertEquals("No Add-On Licenses Installed", item.getValue());
        assertEquals(0, item.getDetails().size());

        Thread.sleep(1000); // lets the monitor start watching the folder
        // Each file is written in a staging folder under the working directory and then moved in,
        // so the license folder receives finished files.
        Path staging = Files.createTempDirectory(Paths.get(""), "staging");
        String[][] licenses = {{"Maps for Patrol", "2.9"}, {"Maps for Patrol", "2.10"}, {"Radio", "3.0"}};
        for (int i = 0; i < licenses.length; i++) {
            Path file = Files.writeString(staging.resolve(i + ".lic"), "type=Harris\napplication=" + licenses[i][0]
                    + "\nversion=" + licenses[i][1] + "\nexpires=9999-12-31\n");
            Files.move(file, FOLDER.resolve(file.getFileName()));
        }
        // Polls every 200 ms for up to 50 rounds, about 10 seconds, until the first item has
        // detail rows; the assertions run even if none appear.
        for (int wait = 0; wait < 50 && provider.getStatusItems().get(0).getDetails().isEmpty(); wait++) {
            Thread.sleep(200);
        }
        item = provider.getStatusItems().get(0);
        assertEquals("License Name", item.getName());
        assertEquals("License Status", item.getValue());
        List<SystemStatusItem> rows = item.getDetails();
        assertEquals(1, rows.size());
        // 2.10 outranks 2.9 because version parts compare as numbers.
        assertEquals("Maps, Version: 2.10", rows.get(0).getName());
        assertEquals("Invalid", rows.get(0).getValue());
    }
}
