/*
 * Runs the plug-in's activator through a start, a stop and a second start in an embedded OSGi
 * framework. With an empty license folder it registers one SystemStatusProvider showing no
 * licenses, and stopping removes it. After three license files are written, the restart shows a
 * single row for the highest Maps version. The files are written while the activator is stopped,
 * so the test relies on licenses being read at start.
 */
package com.bridenia.ui.licenseplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.systematic.sitaware.tactical.comms.service.systemstatus.SystemStatusItem;
import com.systematic.sitaware.tactical.comms.service.systemstatus.provider.SystemStatusProvider;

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
    public void startShowsTheLicensesReadAndStopUnregisters() throws Exception {
        Files.createDirectories(FOLDER);
        // Empties the folder so the first start finds no licenses.
        for (File file : FOLDER.toFile().listFiles()) {
            file.delete();
        }
        BundleContext context = StandInHost.startFramework().getBundleContext();
        LicensePluginActivator activator = new LicensePluginActivator();
        activator.start(context);
        SystemStatusItem item = statusItem(context);
        assertEquals("No Add-On Licenses Installed", item.getValue());
        assertEquals(0, item.getDetails().size());
        activator.stop(context);
        assertTrue(StandInHost.services(context, SystemStatusProvider.class).isEmpty());

        String[][] licenses = {{"Maps for Patrol", "2.9"}, {"Maps for Patrol", "2.10"}, {"Radio", "3.0"}};
        for (int i = 0; i < licenses.length; i++) {
            Files.writeString(FOLDER.resolve(i + ".lic"), "type=Harris\napplication=" + licenses[i][0]
                    + "\nversion=" + licenses[i][1] + "\nexpires=9999-12-31\n");
        }
        // The same activator instance and context are started a second time.
        activator.start(context);
        item = statusItem(context);
        assertEquals("License Name", item.getName());
        assertEquals("License Status", item.getValue());
        List<SystemStatusItem> rows = item.getDetails();
        // Radio gets no row, and of the two Maps versions only 2.10 is listed.
        assertEquals(1, rows.size());
        assertEquals("Maps, Version: 2.10", rows.get(0).getName());
        assertEquals("Invalid", rows.get(0).getValue());
    }

    private static SystemStatusItem statusItem(BundleContext context) throws Exception {
        List<SystemStatusProvider> providers = StandInHost.services(context, SystemStatusProvider.class);
        // Exactly one provider must be registered, so a restart that left the first registration
        // behind fails here.
        assertEquals(1, providers.size());
        assertEquals("System Installed Licenses", providers.get(0).getDisplayName());
        return providers.get(0).getStatusItems().get(0);
    }
}
