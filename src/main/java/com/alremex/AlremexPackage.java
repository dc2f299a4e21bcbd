/*
 * Gives the host two view managers, for the timeline and the workout builder, and no native
 * modules. Each call to createViewManagers makes new manager instances and ignores the context.
 */
package com.alremex;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.alremex.timeline.TimelineManager;
import com.alremex.workoutBuilder.WorkoutBuilderManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

//what the React Native host registers: the views RNTimeline and TRWorkoutBuilder
public class AlremexPackage implements ReactPackage {

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        // An immutable empty list, so the host gets no modules from this package.
        return Collections.emptyList();
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        // Arrays.asList gives a fixed-size list, so callers cannot add to it or remove from it.
        return Arrays.asList(new TimelineManager(), new WorkoutBuilderManager());
    }
}
