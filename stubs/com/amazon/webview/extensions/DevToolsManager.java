// Stand-in for the WebView extension API: the developer tools manager.
package com.amazon.webview.extensions;

public abstract class DevToolsManager {
    public abstract void enableDeveloperToolsUnix(String socketName);

    public abstract void enableDeveloperToolsTcp(int port);

    public abstract void disableDeveloperTools();
}
