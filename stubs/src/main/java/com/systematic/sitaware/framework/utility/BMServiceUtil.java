/*
 * Stand-in for the host framework's class of the same name, which can't be had here.
 */
package com.systematic.sitaware.framework.utility;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public final class BMServiceUtil {
    private BMServiceUtil() {
    }

    public static <T> ServiceRegistration<T> registerService(BundleContext context, Class<T> type, T service) {
        return context.registerService(type, service, null);
    }
}
