/*
 * Tracks the app's activities through the platform lifecycle callbacks once init has registered
 * it. Creating or resuming an activity moves it to the end of the list, destroying it removes it,
 * and getTopActivity returns the last entry or null. Every method that touches the list or the
 * application is synchronized on the singleton.
 */
package com.lorlenix.sdk.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live activities in the order they were last created or resumed; the last one is the top.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static final ActivityTracker sInstance = new ActivityTracker();
    private final List<Activity> activities = new ArrayList<>();
    private Application application;

    public static ActivityTracker getInstance() {
        return sInstance;
    }

    /**
     * Only the first non-null Application is registered. Later calls and a null argument do
     * nothing, so the callbacks are never registered twice.
     */
    public synchronized void init(Application app) {
        if (app != null && application == null) {
            application = app;
            app.registerActivityLifecycleCallbacks(this);
        }
    }

    public synchronized Activity getTopActivity() {
        // Returns null before any activity has been created or after every one has been destroyed.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Removing before adding keeps each activity in the list only once; a remove call for an
     * activity that isn't there does nothing.
     */
    private synchronized void moveToTop(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        moveToTop(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        moveToTop(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * An activity stays listed while it is paused or stopped and leaves the list only here.
     */
    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
