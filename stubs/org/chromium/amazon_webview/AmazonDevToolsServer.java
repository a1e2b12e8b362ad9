// Stand-in for Chromium's AmazonDevToolsServer: whether remote debugging is on, and where.
package org.chromium.amazon_webview;

public class AmazonDevToolsServer {
    private boolean mRemoteDebuggingEnabled;
    private String mSocketName;
    private int mPort;

    public void setRemoteDebuggingEnabled(boolean enabled) {
        mRemoteDebuggingEnabled = enabled;
    }

    public void enableRemoteDebuggingUnix(String socketName) {
        mSocketName = socketName;
        mPort = 0;
        mRemoteDebuggingEnabled = true;
    }

    public void enableRemoteDebuggingTcp(int port) {
        mSocketName = null;
        mPort = port;
        mRemoteDebuggingEnabled = true;
    }

    public boolean isRemoteDebuggingEnabled() {
        return mRemoteDebuggingEnabled;
    }

    /** The unix socket name, or null when not listening on a named socket. */
    public String getSocketName() {
        return mSocketName;
    }

    /** The TCP port, or 0 when not listening on TCP. */
    public int getPort() {
        return mPort;
    }
}
