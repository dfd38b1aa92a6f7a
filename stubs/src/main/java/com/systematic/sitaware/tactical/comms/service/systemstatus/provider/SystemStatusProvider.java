/*
 * Stand-in for the host framework's interface of the same name, which can't be had here.
 */
package com.systematic.sitaware.tactical.comms.service.systemstatus.provider;

import com.systematic.sitaware.tactical.comms.service.systemstatus.SystemStatusItem;

import java.util.List;

/** A section of the host's system status window. */
public interface SystemStatusProvider {
    String getDisplayName();

    List<SystemStatusItem> getStatusItems();
}
