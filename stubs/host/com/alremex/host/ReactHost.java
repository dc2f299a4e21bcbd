/*
 * Stand-in for React Native's bridge and JS side, which cannot run on a JVM: a CatalystInstance whose message
 * queues are the main looper, a real UIManagerModule made from the view managers of the package it is given,
 * and a JS-side RCTEventEmitter that keeps every event it receives. It creates views through their managers,
 * sets their props and sends their commands as RN's UI manager does, and lays them out in a ReactViewGroup,
 * which leaves its children's layout to the host. For runs here (tests and the example), not part of the app.
 */
package com.alremex.host;

import android.app.Activity;
import android.os.Looper;
import android.view.animation.AnimationUtils;
import android.view.View;

import com.alremex.widgets.ConvertUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.queue.MessageQueueThreadSpec;
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl;
import com.facebook.react.bridge.queue.ReactQueueConfigurationSpec;
import com.facebook.react.modules.core.ReactChoreographer;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.views.view.ReactViewGroup;
import com.facebook.soloader.SoLoader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public class ReactHost {

    //an event as the JS side received it
    public static class JsEvent {
        public final String name;
        public final int viewTag;
        public final WritableMap data;

        JsEvent(String name, int viewTag, WritableMap data) {
            this.name = name;
            this.viewTag = viewTag;
            this.data = data;
        }

        @Override
        public String toString() {
            return name + " view " + viewTag + " " + data;
        }
    }

    public final List<JsEvent> events = new ArrayList<>();
    private final ThemedReactContext context;
    private final List<ViewManager> viewManagers;
    private final ReactViewGroup root;
    private final Map<View, ViewManager> managers = new HashMap<>();
    private int nextTag = 11;

    public ReactHost(ReactPackage reactPackage) {
        //the thread's animation clock outlives a run: start it again, as the looper's clock does
        ReflectionHelpers.<ThreadLocal<?>>getStaticField(AnimationUtils.class, "sAnimationState").remove();
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReflectionHelpers.setStaticField(ReactChoreographer.class, "sInstance", null);
        ReactChoreographer.initialize();
        SoLoader.setInTestMode();
        Fresco.initialize(activity);

        MessageQueueThreadSpec main = MessageQueueThreadSpec.mainThreadSpec();
        ReactQueueConfigurationImpl queues = ReactQueueConfigurationImpl.create(
                ReactQueueConfigurationSpec.builder().setJSQueueThreadSpec(main).setNativeModulesQueueThreadSpec(main).build(),
                e -> { throw new RuntimeException(e); });
        RCTEventEmitter jsEmitter = new RCTEventEmitter() {
            @Override
            public void receiveEvent(int targetTag, String eventName, WritableMap event) {
                events.add(new JsEvent(eventName, targetTag, event));
            }

            @Override
            public void receiveTouches(String eventName, WritableArray touches, WritableArray changedIndices) {
            }
        };
        ReactApplicationContext reactContext = new ReactApplicationContext(activity);
        UIManagerModule[] uiManager = new UIManagerModule[1];
        reactContext.initializeWithInstance((CatalystInstance) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{CatalystInstance.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getReactQueueConfiguration": return queues;
                        case "getNativeModule": return uiManager[0];
                        case "getJSModule": return jsEmitter;
                        case "isDestroyed": return false;
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                        case "toString": return "CatalystInstance stand-in";
                        default: throw new UnsupportedOperationException(method.getName());
                    }
                }));
        viewManagers = reactPackage.createViewManagers(reactContext);
        uiManager[0] = new UIManagerModule(reactContext, viewManagers, 0);
        uiManager[0].initialize();
        reactContext.onHostResume(activity);
        context = new ThemedReactContext(reactContext, activity);
        root = new ReactViewGroup(activity);
        activity.setContentView(root);
    }

    private ViewManager viewManager(String name) {
        for (ViewManager manager : viewManagers) {
            if (manager.getName().equals(name)) return manager;
        }
        throw new IllegalArgumentException(name);
    }

    //creates the view with its props and lays it out in width x height, as the UI manager does
    @SuppressWarnings("unchecked")
    public View createView(String name, int width, int height, Object... props) {
        ViewManager manager = viewManager(name);
        View view = manager.createView(context, null, null, null);
        view.setId(nextTag++);
        managers.put(view, manager);
        root.addView(view);
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(props)));
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        idle(100);
        return view;
    }

    @SuppressWarnings("unchecked")
    public void setProps(View view, Object... props) {
        managers.get(view).updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(props)));
        idle(100);
    }

    @SuppressWarnings("unchecked")
    public void command(View view, String command, Object... args) {
        ViewManager manager = managers.get(view);
        manager.receiveCommand(view, (Integer) manager.getCommandsMap().get(command), JavaOnlyArray.of(args));
        idle(100);
    }

    //lets the main looper run, a frame at a time: posted work, animations and events for JS
    public static void idle(long millis) {
        for (long frame = 0; frame < millis; frame += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, millis - frame)));
        }
    }

    //JSON as JS hands it to native code: native maps and arrays
    public static ReadableArray nativeArray(String json) throws Exception {
        return ConvertUtils.convertJsonToMap(new JSONObject().put("array", new JSONArray(json))).getArray("array");
    }
}
