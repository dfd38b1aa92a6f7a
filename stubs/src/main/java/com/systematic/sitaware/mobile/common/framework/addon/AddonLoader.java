/*
 * Stand-in for the host framework's class of the same name, which can't be had here.
 */
package com.systematic.sitaware.mobile.common.framework.addon;

import com.systematic.sitaware.framework.utility.BMServiceUtil;
import com.systematic.sitaware.framework.utility.registration.Registrations;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/** An add-on's activator: start calls onStartAddon, stop calls onStopAddon and unregisters what the add-on registered. */
public abstract class AddonLoader implements BundleActivator {
    private final Registrations registrations = new Registrations();
    private BundleContext context;

    @Override
    public void start(BundleContext context) {
        this.context = context;
        onStartAddon();
    }

    @Override
    public void stop(BundleContext context) {
        onStopAddon();
        registrations.unregisterAll();
    }

    protected <T> void registerService(T service, Class<T> type) {
        registrations.add(BMServiceUtil.registerService(context, type, service));
    }

    protected abstract void onStartAddon();

    protected abstract void onStopAddon();

    protected abstract Class<?>[] getRequiredServices();
}
