/*
 * Declares the contract for a media connection: callers register observers and a callback, connect
 * with a builder and feature set, then query state, items, support and session id.
 */
package app.connection;

import app.automotive.MapNavigationCallback;

import client.ClientBuilder;
import client.ClientCallback;
import item.ConnectionItem;

import java.util.Set;

public interface MediaConnection {
    void addObserver(MapNavigationCallback observer);

    void connect(ClientBuilder builder, Set features);

    void disconnect();

    void setCallback(ClientCallback callback);

    Set getFeatures();

    String getSessionId();

    void setSessionId(String id);

    int getState();

    ConnectionItem[] getItems();

    boolean isConnecting();

    boolean isConnected();

    boolean isSupported();
}
