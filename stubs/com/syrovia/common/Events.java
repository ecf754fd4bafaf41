/* Stand-in for the label printer SDK's com.syrovia.common.Events (a device SDK helper). */
package com.syrovia.common;

public final class Events {
    private Events() {
    }

    /** Told of each event, e.g. each packet a reader receives. */
    public interface Listener {
        void onEvent(Object event);
    }
}
