/*
 * Stand-in for the host framework's class of the same name, which can't be had here.
 */
package com.systematic.sitaware.tactical.comms.service.systemstatus;

import java.util.List;

/** One line of the system status window, with its nested detail lines. */
public class SystemStatusItem {
    private final String name;
    private final String value;
    private final List<SystemStatusItem> details;
    private final boolean display;

    public SystemStatusItem(String name, SystemStatusItemType type, String value, Object data,
            List<SystemStatusItem> details, boolean display) {
        this.name = name;
        this.value = value;
        this.details = details;
        this.display = display;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public List<SystemStatusItem> getDetails() {
        return details;
    }

    public boolean isDisplay() {
        return display;
    }
}
