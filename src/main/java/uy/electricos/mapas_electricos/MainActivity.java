/*
 * Stores the link from VIEW intents, whether the activity is launched or re-delivered an intent.
 * When the engine is configured, it registers four call channels, each with a MainCallHandler of
 * the same index, and attaches the plugins. It also observes the car connection type forever,
 * forwarding through the "auto" channel, until onDestroy removes that observer.
 */
package uy.electricos.mapas_electricos;

import android.content.Intent;
import android.os.Bundle;

import androidx.car.app.connection.CarConnection;

import app.auto.LocationPlugin;
import app.auto.UpdateSession;
import app.automotive.ForwardingFunction;
import app.automotive.MainCallHandler;
import app.automotive.ObserverEqualityWrapper;

import channel.BinaryMessenger;
import channel.CallChannel;

import engine.EngineActivity;

import tts.TtsPlugin;

import webview.InstanceManager;

/**
 * The Flutter activity: the link it was opened with, its four channels and its plugins, and the
 * Android Auto connection, which reaches Dart as "conectado".
 */
public final class MainActivity extends EngineActivity {
    public String pendingLink;
    public ObserverEqualityWrapper carConnectionObserver;
    private CarConnection carConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The link is stored before the superclass setup runs, so pendingLink is already set while
        // that setup proceeds.
        keepLink(getIntent());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A newer VIEW link replaces any earlier pending one. Intents without a VIEW action or
        // data leave the stored value unchanged.
        keepLink(intent);
    }

    private void keepLink(Intent intent) {
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            pendingLink = intent.getDataString();
        }
    }

    @Override
    public void configureEngine(BinaryMessenger messenger) {
        // Each channel receives the same index as its handler (0 to 3), so the channel and its
        // handler share a number.
        new CallChannel(messenger, "uy.electricos/enlace", 0).setHandler(new MainCallHandler(this, 0));
        new CallChannel(messenger, "uy.electricos/bt", 1).setHandler(new MainCallHandler(this, 1));
        new CallChannel(messenger, "uy.electricos/actualizacion", 2).setHandler(new MainCallHandler(this, 2));
        // The "auto" channel is kept in a local variable because the car connection forwarder
        // below sends through it.
        CallChannel auto = new CallChannel(messenger, "uy.electricos/auto", 3);
        auto.setHandler(new MainCallHandler(this, 3));
        attachPlugin(new TtsPlugin());
        attachPlugin(new UpdateSession(this));
        attachPlugin(new LocationPlugin());
        attachPlugin(new InstanceManager());
        // The wrapper is kept in a field so that onDestroy removes the exact instance that was
        // registered.
        carConnectionObserver = new ObserverEqualityWrapper(new ForwardingFunction(0, auto));
        carConnection = new CarConnection(this);
        // observeForever has no lifecycle owner, so the observer stays registered until it is
        // removed explicitly in onDestroy.
        carConnection.getType().observeForever(carConnectionObserver);
    }

    @Override
    protected void onDestroy() {
        // This assumes configureEngine has already run and set carConnection.
        carConnection.getType().removeObserver(carConnectionObserver);
        super.onDestroy();
    }
}
