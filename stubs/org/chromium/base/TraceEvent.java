// Stand-in for Chromium's TraceEvent: named sections on the host's trace.
package org.chromium.base;

import android.os.Trace;

public class TraceEvent {
    public static void begin(String name) {
        Trace.beginSection(name);
    }

    public static void end(String name) {
        Trace.endSection();
    }
}
