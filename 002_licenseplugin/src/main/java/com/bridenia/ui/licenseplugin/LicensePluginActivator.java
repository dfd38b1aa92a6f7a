/*
 * Registers license status reporting with the OSGi framework. On start it points JNA at the repo
 * folder under the framework base directory, reads all licenses, wraps them in a
 * LicenseStatusProvider and registers that as a SystemStatusProvider service. Stop unregisters it.
 */
package com.bridenia.ui.licenseplugin;

import Harris.Helios.Java.License;
import Harris.Helios.Java.LicenseManager;

import com.systematic.sitaware.framework.utility.BMServiceUtil;
import com.systematic.sitaware.framework.utility.FrameworkConstants;
import com.systematic.sitaware.framework.utility.registration.Registrations;
import com.systematic.sitaware.tactical.comms.service.systemstatus.provider.SystemStatusProvider;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class LicensePluginActivator implements BundleActivator {
    private Registrations registrations;

    public LicensePluginActivator() {
        this.registrations = new Registrations();
    }

    @Override
    public void start(BundleContext bc) throws Exception {
        String patrolDir = FrameworkConstants.getBaseDir().toString();
        Path filePath = Paths.get(patrolDir, "repo");
        // JNA reads this property when it loads a native library, so it is set before any license
        // call.
        System.setProperty("jna.library.path", filePath.toString());
        LicenseManager lm = new LicenseManager();
        License[] licenses = lm.getAllLicenses();
        LicenseStatusProvider licenseStatus = new LicenseStatusProvider(licenses);
        // The registration is kept so that stop can withdraw the service.
        this.registrations.add(BMServiceUtil.registerService(bc, SystemStatusProvider.class, licenseStatus));
    }

    @Override
    public void stop(BundleContext bc) throws Exception {
        this.registrations.unregisterAll();
    }

}
