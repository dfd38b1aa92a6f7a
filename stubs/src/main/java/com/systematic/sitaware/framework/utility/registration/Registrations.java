/*
 * Stand-in for the host framework's class of the same name, which can't be had here.
 */
package com.systematic.sitaware.framework.utility.registration;

import java.util.ArrayList;
import java.util.List;

import org.osgi.framework.ServiceRegistration;

/** Keeps service registrations so that they can be unregistered together. */
public class Registrations {
    private final List<ServiceRegistration<?>> registrations = new ArrayList<>();

    public void add(ServiceRegistration<?> registration) {
        registrations.add(registration);
    }

    public void unregisterAll() {
        for (ServiceRegistration<?> registration : registrations) {
            registration.unregister();
        }
        registrations.clear();
    }
}
