// Stand-in for Chromium's CommandLine: process-wide switches parsed from "--name[=value]".
package org.chromium.base;

import java.util.HashMap;
import java.util.Map;

public class CommandLine {
    private static final String SWITCH_PREFIX = "--";
    private static final String SWITCH_TERMINATOR = SWITCH_PREFIX;
    private static final String SWITCH_VALUE_SEPARATOR = "=";

    private static CommandLine sCommandLine;

    private final Map<String, String> mSwitches = new HashMap<>();
    private boolean mSwitchesTerminated;

    /**
     * Creates an empty command line on first use in this stub, while Chromium's getInstance
     * expects init to have run first.
     */
    public static synchronized CommandLine getInstance() {
        if (sCommandLine == null) {
            sCommandLine = new CommandLine();
        }
        return sCommandLine;
    }

    public synchronized boolean hasSwitch(String switchString) {
        return mSwitches.containsKey(switchString);
    }

    public synchronized void appendSwitchWithValue(String switchString, String value) {
        mSwitches.put(switchString, value == null ? "" : value);
    }

    /**
     * "--name" and "--name=value" are switches until a bare "--"; anything else is an argument.
     */
    public synchronized void appendSwitchesAndArguments(String[] array) {
        // Arguments that are not switches are dropped here, while Chromium's CommandLine keeps
        // them in its argument list.
        for (String arg : array) {
            if (!mSwitchesTerminated && arg.equals(SWITCH_TERMINATOR)) {
                mSwitchesTerminated = true;
            } else if (!mSwitchesTerminated && arg.startsWith(SWITCH_PREFIX)) {
                String[] parts =
                        arg.substring(SWITCH_PREFIX.length()).split(SWITCH_VALUE_SEPARATOR, 2);
                appendSwitchWithValue(parts[0], parts.length > 1 ? parts[1] : null);
            }
        }
    }
}
