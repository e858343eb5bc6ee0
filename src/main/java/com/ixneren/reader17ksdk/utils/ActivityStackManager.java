package com.ixneren.reader17ksdk.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The open activities in the order they were created, held weakly; BaseActivity adds and removes
 * itself. Java, so Kotlin callers can use both getTopActivity() and topActivity.
 */
public class ActivityStackManager {
    private static final ActivityStackManager INSTANCE = new ActivityStackManager();
    private final List<WeakReference<Activity>> stack = new ArrayList<>();

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    public List<WeakReference<Activity>> getStack() {
        return stack;
    }

    public void addActivity(WeakReference<Activity> activity) {
        if (activity != null) {
            stack.add(activity);
        }
    }

    public void removeActivity(WeakReference<Activity> activity) {
        stack.remove(activity);
    }

    /**
     * The newest activity that is still alive and not finishing, or null.
     */
    public Activity getTopActivity() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * The newest live activity of exactly that class, or null.
     */
    public Activity getActivityByClass(Class<?> cls) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity != null && !activity.isFinishing() && activity.getClass() == cls) {
                return activity;
            }
        }
        return null;
    }
}
