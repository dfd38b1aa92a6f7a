/*
 * Addon entry point: on start it points the JNA library path at the lib folder under the framework
 * base directory, builds one license status provider and registers it as a system status provider;
 * stopping only logs.
 */
package com.bridenia.ui.licenseplugin;

import com.systematic.sitaware.framework.utility.FrameworkConstants;
import com.systematic.sitaware.mobile.common.framework.addon.AddonLoader;
import com.systematic.sitaware.tactical.comms.service.systemstatus.provider.SystemStatusProvider2;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Addon that registers the license status provider.
 *
 */


public class LicensePluginActivator extends AddonLoader {

	private static final Logger LOGGER = LoggerFactory.getLogger(LicensePluginActivator.class);

    public LicensePluginActivator() {
        LOGGER.info("LicensePluginActivator addon is initiated");
    }

    @Override
    protected void onStartAddon() {
        LOGGER.info("Starting LicensePluginActivator...");
        String patrolDir = FrameworkConstants.getBaseDir().toString();
        Path filePath = Paths.get(patrolDir, "lib");
		// This is set before the provider is built, so the property is already in place when its
		// monitor thread and first license lookup start.
		System.setProperty("jna.library.path",filePath.toString());

        LicenseStatusProvider licenseStatus = new LicenseStatusProvider();

        registerService(licenseStatus, SystemStatusProvider2.class);

    }


    @Override
    protected void onStopAddon() {
        LOGGER.info("Stopping LicensePluginActivator...");
    }
    
	@Override
	protected Class<?>[] getRequiredServices() {
		// No other services have to be present before this addon starts.
		return new Class<?>[] {};
	}

}
