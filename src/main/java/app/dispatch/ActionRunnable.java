/*
 * Runs one deferred action picked by an integer code, using a target and payload whose expected
 * types depend on that code. Code 0 registers a map task. Code 1 builds a diagnostics string and
 * reposts itself as code 2 on the UI thread, where the callback gets the reply. Code 3 starts,
 * updates or ends navigation on a map screen from a JSON step. Codes 4 and 5 show a toast and
 * deliver a loaded typeface. Any other code forwards a string to a registered JavaScript channel
 * over a message channel.
 */
package app.dispatch;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.Toast;

import androidx.car.app.navigation.NavigationManager;

import java.util.Objects;

import org.json.JSONObject;

import app.automotive.BydDiagnostics;
import app.automotive.DispatchFunction;
import app.automotive.MapScreen;
import base.VoidResult;
import channel.BinaryMessenger;
import collections.ListUtils;
import fonts.FontCallback;
import maps.MapController;
import maps.MapState;
import maps.MapTask;
import messaging.MessageChannel;
import messaging.MessageCodec;
import providers.NavigationManagerHolder;
import registrar.InstanceRefs;
import result.MapCallback;
import uy.electricos.mapas_electricos.MainActivity;
import webview.InstanceError;
import webview.InstanceManager;
import webview.InstanceStore;
import webview.ManagedChannel;

// Runs one of several deferred actions, chosen by the action code, on a target with a payload.
public final class ActionRunnable implements Runnable {
    /**
     * Object the action works on; if its type does not match what the action code expects, run
     * throws ClassCastException.
     */
    public final Object target;
    public final Object payload;
    public final int action;

    public ActionRunnable(Object target, int action, Object payload) {
        this.action = action;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int a = action;
        Object p = payload;
        Object t = target;

        switch (a) {
            case 0: {
                MapController mc = (MapController) t;
                MapState arg = (MapState) p;
                // Wraps the payload state and this controller into a task and adds it to the
                // controller's registry.
                mc.registry.register(new MapTask(arg, mc));
                break;
            }
            case 1: {
                MainActivity a2 = (MainActivity) t;
                MapCallback cb = (MapCallback) p;
                // Fallback so the callback still gets an empty JSON object string when building
                // the diagnostics throws.
                String s = "{}";
                try { s = BydDiagnostics.buildDiagnostics(a2).toString(); } catch (Throwable ignored) {}
                Objects.requireNonNull(s);
                // The reply is reposted as code 2 with the callback as target, so it runs on the
                // UI thread and not on the thread that ran this case.
                a2.runOnUiThread(new ActionRunnable(cb, 2, s));
                break;
            }
            case 2: {
                MapCallback cb2 = (MapCallback) t;
                String s2 = (String) p;
                cb2.reply(s2);
                break;
            }
            case 3: {
                MapScreen ms = (MapScreen) t;
                String raw = (String) p;
                // Throws NullPointerException for a null target before any navigation state
                // changes.
                ms.getClass();
                NavigationManagerHolder nmh = ms.navigationManager;
                // An empty or unparsable step ends navigation; a valid one starts it and is shown.
                JSONObject step = null;
                // A null raw also lands here, because its length call throws and is caught. For
                // example, "" and "[1]" both leave step null, while "{\"a\":1}" parses.
                try { if (raw.length() != 0) step = new JSONObject(raw); } catch (Throwable ignored) {}
                boolean active = ms.navigating;
                if (step == null) {
                    // The end event is sent only if navigation was marked active; the manager sends
                    // it only while navigating, so a second empty step sends nothing.
                    if (active) {
                        try {
                            // If the holder returns null, no end event is sent, but the state
                            // below is still cleared.
                            NavigationManager navMgr = (NavigationManager) nmh.get();
                            if (navMgr != null) {
                                navMgr.navigationEnded();
                            }
                        } catch (Throwable ignored) {}
                    }
                    ms.navigating = false;
                    ms.currentStep = null;
                    // Styling is reapplied from the cleared step before the screen is invalidated.
                    ms.applyCssVars();
                    ms.invalidate();
                    break;
                }
                // A start that throws, such as with no navigation callback set, is only logged. navigating
                // then stays false, the step is still shown, and the next valid step tries to
                // start again.
                if (!active) {
                    try {
                        NavigationManager navMgr2 = (NavigationManager) nmh.get();
                        if (navMgr2 != null) {
                            navMgr2.navigationStarted();
                        }
                        // This is set even when the holder returned no manager, so a later empty
                        // step takes the end path.
                        ms.navigating = true;
                    } catch (Throwable e) {
                        Log.w("MapaAuto", "navStart: " + e.getMessage());
                    }
                }
                // The step is stored whether or not the start above succeeded.
                ms.currentStep = step;
                ms.applyCssVars();
                ms.invalidate();
                break;
            }
            case 4: {
                Context ctx = (Context) t;
                String msg = (String) p;
                try {
                    // Any failure to build or show the toast is swallowed.
                    Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
                } catch (Throwable ignored) {}
                break;
            }
            case 5: {
                FontCallback fc = (FontCallback) t;
                Typeface tf = (Typeface) p;
                // The typeface reaches the callback on whichever thread runs this action.
                fc.onFontLoaded(tf);
                break;
            }
            // Every code outside 0 to 5, including negative ones, treats the target as a
            // JavaScript channel.
            default: {
                ManagedChannel jc = (ManagedChannel) t;
                String sj = (String) p;
                InstanceManager im = jc.manager;
                DispatchFunction noop = new DispatchFunction(2);
                // A null message throws here, before the registry lookup or any send.
                Objects.requireNonNull(sj);
                InstanceRefs refs = im.registrar;
                refs.getClass();
                // A channel that is not in the instance store sends nothing, and the action ends.
                if (!((InstanceStore) refs.store).contains(jc)) {
                    new InstanceError("missing-instance-error", "Callback to `JavaScriptChannel.postMessage` failed because native instance was not in the instance manager.", "");
                    break;
                }
                BinaryMessenger bmr = (BinaryMessenger) refs.messenger;
                MessageCodec codec = refs.codec();
                // Sends the two-element list [channel, message]. The reply's contents are ignored,
                // and a new VoidResult is passed to the dispatch function.
                new MessageChannel(bmr, "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage", codec).send(ListUtils.listOf(jc, sj), answer -> noop.apply(new VoidResult()));
                break;
            }
        }
    }
}
