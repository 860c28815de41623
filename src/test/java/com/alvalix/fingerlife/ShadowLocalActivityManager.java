/*
 * Runs the child activities of an ActivityGroup inside Robolectric's sandbox, one Child record per
 * id kept in start order, each driven by its own ActivityController. The group's lifecycle calls
 * (dispatchCreate, dispatchResume, dispatchPause, dispatchStop, dispatchDestroy) set groupState
 * and push each child toward it through moveTo, which steps one lifecycle state per pass in the
 * platform's order. startActivity needs dispatchCreate to have run first, and it brings each new
 * or reused child straight to the group's current state. current marks the child last started: in
 * single mode it alone is resumed, and it is cleared whenever that child is removed.
 */
package com.alvalix.fingerlife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.Window;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of android.app.LocalActivityManager (the child screens of an ActivityGroup). On a device
 * ActivityThread.startActivityNow launches each child; under Robolectric that path needs package-manager calls the
 * sandbox doesn't answer, so each child is built with Robolectric's ActivityController instead. The child's parent is
 * the group (getParent(), finish/start-for-result go through it), its embedded id is the id it was started under
 * (results reach it through the group), and it follows the group's lifecycle: created while the group is created,
 * resumed while the group is resumed; in single mode only the current child stays resumed.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
    /**
     * The ranks are ordered so that comparing two states tells which one is further along;
     * DESTROYED is above every other rank, which is why the checks further down exclude it by
     * name.
     */
    private static final int INITIALIZING = 0;
    private static final int CREATED = 1;
    private static final int STARTED = 2;
    private static final int RESUMED = 3;
    private static final int DESTROYED = 5;

    /**
     * The platform object this shadow stands behind; only its private mParent and mSingleMode
     * fields are read.
     */
    @RealObject
    private LocalActivityManager realManager;

    /**
     * A LinkedHashMap, so the dispatch loops reach children in the order they were first put in; a
     * replaced child is removed and put back, so it moves to the end.
     */
    private final Map<String, Child> children = new LinkedHashMap<String, Child>();
    private Child current;
    /**
     * The state each child should follow; startActivity throws while this is still INITIALIZING.
     */
    private int groupState = INITIALIZING;
    /**
     * The bundle given to dispatchCreate, whose entries are keyed by child id in the same way
     * saveInstanceState writes them.
     */
    private Bundle savedStates;

    /**
     * One entry per id: controller and activity stay null until launch, and state follows the same
     * ranks as groupState.
     */
    private static final class Child {
        final String id;
        Intent intent;
        ActivityController<? extends Activity> controller;
        Activity activity;
        int state = INITIALIZING;
        /**
         * Set the first time the child is started, so a child that is stopped and started again
         * gets postCreate only once.
         */
        boolean postCreated;

        Child(String id, Intent intent) {
            this.id = id;
            this.intent = intent;
        }
    }

    private Activity group() {
        // The activity the manager was built for, which becomes each child's parent.
        return ReflectionHelpers.getField(realManager, "mParent");
    }

    private boolean singleMode() {
        // Unboxes the platform's Boolean field.
        return (Boolean) ReflectionHelpers.getField(realManager, "mSingleMode");
    }

    @Implementation
    protected Window startActivity(String id, Intent intent) {
        if (groupState == INITIALIZING) {
            throw new IllegalStateException("Activities can't be added until the containing group has been created.");
        }
        ActivityInfo info = resolve(intent);
        Child child = children.get(id);
        boolean reuse = false;
        boolean newIntent = false;
        // An id already in use is either reused or torn down; reuse needs the running class to
        // equal the resolved one.
        if (child != null && child.activity != null) {
            ComponentName running = child.activity.getComponentName();
            if (running.getClassName().equals(info.name)) {
                // A non-standard launch mode or FLAG_ACTIVITY_SINGLE_TOP keeps the running
                // instance and hands it the new intent.
                if (info.launchMode != ActivityInfo.LAUNCH_MULTIPLE
                        || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                    reuse = true;
                    newIntent = true;
                } else if (intent.filterEquals(child.intent)
                        && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) {
                    // In standard mode the instance is kept as it is only when the intents match
                    // by filterEquals, which ignores extras, and CLEAR_TOP is not set. For
                    // example, the same component with different extras is kept and no new intent
                    // is delivered.
                    reuse = true;
                }
            }
            if (!reuse) {
                // The old instance is finished and destroyed before the replacement is built under
                // the same id.
                moveTo(child, DESTROYED, true);
                children.remove(id);
                if (current == child) {
                    current = null;
                }
                child = null;
            }
        }
        if (child == null) {
            child = new Child(id, intent);
            children.put(id, child);
        }
        // In single mode the child that is showing is only paused (left at STARTED), not stopped,
        // when another child becomes current.
        if (singleMode() && current != null && current != child && current.state == RESUMED) {
            moveTo(current, STARTED, false);
        }
        current = child;
        if (newIntent) {
            // Delivered before moveTo, so the running instance sees the intent before it is
            // brought up to the group's state.
            child.controller.newIntent(intent);
        }
        // Stored so that the next start under this id compares against this intent.
        child.intent = intent;
        // A new child is created and then raised to the group's state. For example, under a
        // resumed group it runs create, start, postCreate, resume and postResume in that order.
        moveTo(child, groupState, false);
        return child.activity.getWindow();
    }

    private ActivityInfo resolve(Intent intent) {
        Activity group = group();
        PackageManager pm = group.getPackageManager();
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo found = pm.resolveActivity(intent, 0);
            if (found == null || found.activityInfo == null) {
                throw new ActivityNotFoundException("No Activity found to handle " + intent);
            }
            // Writes the resolved component into the caller's intent, because launch reads the
            // class name from it.
            intent.setComponent(new ComponentName(found.activityInfo.packageName, found.activityInfo.name));
            return found.activityInfo;
        }
        try {
            return pm.getActivityInfo(component, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An explicit component that the package manager does not know is reported as
            // ActivityNotFoundException, the same type the implicit path throws.
            throw new ActivityNotFoundException("Unable to find explicit activity class " + component.toShortString()
                    + "; have you declared this activity in your AndroidManifest.xml?");
        }
    }

    /** Moves a child forward or back to the wanted state, in the order Android runs a lifecycle. */
    private void moveTo(Child child, int wanted, boolean finishing) {
        // A child that was never built is marked destroyed without being built. Any other wanted
        // state builds it first, which leaves it at CREATED.
        if (child.state == INITIALIZING) {
            if (wanted == DESTROYED) {
                child.state = DESTROYED;
                return;
            }
            launch(child);
        }
        // Each pass moves one step, and DESTROYED ends the loop, so a destroyed child is never
        // brought back. For example, RESUMED to DESTROYED takes three passes: pause, stop,
        // destroy.
        while (child.state != wanted && child.state != DESTROYED) {
            // Wanting DESTROYED always takes the downward branch, even though the rank comparison
            // alone would not.
            if (child.state < wanted && wanted != DESTROYED) {
                if (child.state == CREATED) {
                    child.controller.start();
                    if (!child.postCreated) {
                        child.postCreated = true;
                        child.controller.postCreate(null);
                    }
                    child.state = STARTED;
                } else if (child.state == STARTED) {
                    child.controller.resume().postResume();
                    child.state = RESUMED;
                }
            } else {
                if (child.state == RESUMED) {
                    child.controller.pause();
                    child.state = STARTED;
                } else if (child.state == STARTED) {
                    child.controller.stop();
                    child.state = CREATED;
                } else if (child.state == CREATED) {
                    if (finishing) {
                        // finish is called before destroy, so the activity is already finishing
                        // when onDestroy runs.
                        child.activity.finish();
                    }
                    child.controller.destroy();
                    child.state = DESTROYED;
                }
            }
        }
    }

    private void launch(Child child) {
        Activity group = group();
        Class<? extends Activity> cls;
        try {
            // Loads and initializes the class with the group's class loader; the component was set
            // earlier by resolve.
            cls = Class.forName(child.intent.getComponent().getClassName(), true, group.getClassLoader())
                    .asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new ActivityNotFoundException(e.toString());
        }
        child.controller = Robolectric.buildActivity(cls, child.intent);
        child.activity = child.controller.get();
        // The parent and embedded id are set before create, so onCreate already sees getParent()
        // as the group, and results addressed to this id come back through the group.
        ReflectionHelpers.setField(Activity.class, child.activity, "mParent", group);
        ReflectionHelpers.setField(Activity.class, child.activity, "mEmbeddedID", child.id);
        shadowOf(child.activity).setParent(group);
        // With no saved bundle, or no entry for this id, create gets null, as a first launch does.
        Bundle state = savedStates == null ? null : savedStates.getBundle(child.id);
        child.controller.create(state);
        child.state = CREATED;
    }

    @Implementation
    protected Activity getActivity(String id) {
        Child child = children.get(id);
        return child == null ? null : child.activity;
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return current == null ? null : current.activity;
    }

    @Implementation
    protected String getCurrentId() {
        return current == null ? null : current.id;
    }

    @Implementation
    protected Window destroyActivity(String id, boolean finish) {
        // Removed from the map before teardown, so lifecycle callbacks that run during the destroy
        // no longer find the child.
        Child child = children.remove(id);
        if (child == null) {
            return null;
        }
        if (current == child) {
            current = null;
        }
        moveTo(child, DESTROYED, finish);
        // A child that was never built returns null here.
        return child.activity == null ? null : child.activity.getWindow();
    }

    @Implementation
    protected void removeAllActivities() {
        dispatchDestroy(true);
    }

    @Implementation
    protected void dispatchCreate(Bundle state) {
        // Only records the state; children are built later, when startActivity is called.
        savedStates = state;
        groupState = CREATED;
    }

    @Implementation
    protected Bundle saveInstanceState() {
        // Stays null when no child is alive, so the caller gets null rather than an empty bundle.
        Bundle state = null;
        for (Child child : children.values()) {
            if (child.activity != null && child.state != DESTROYED) {
                Bundle childState = new Bundle();
                child.controller.saveInstanceState(childState);
                if (state == null) {
                    state = new Bundle();
                }
                // Keyed by child id, which is what launch looks up when rebuilding from
                // savedStates.
                state.putBundle(child.id, childState);
            }
        }
        return state;
    }

    @Implementation
    protected void dispatchResume() {
        groupState = RESUMED;
        if (singleMode()) {
            if (current != null) {
                // In single mode the other children stay where they are, paused at STARTED.
                moveTo(current, RESUMED, false);
            }
        } else {
            // Loops over a copy, so callbacks that start or destroy children do not change the map
            // while it is being walked.
            for (Child child : new ArrayList<Child>(children.values())) {
                moveTo(child, RESUMED, false);
            }
        }
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
        groupState = STARTED;
        for (Child child : new ArrayList<Child>(children.values())) {
            if (child.state == RESUMED) {
                // finish runs here because moving to STARTED never reaches moveTo's destroy step.
                if (finishing) {
                    child.activity.finish();
                }
                moveTo(child, STARTED, finishing);
            }
        }
    }

    @Implementation
    protected void dispatchStop() {
        groupState = CREATED;
        for (Child child : new ArrayList<Child>(children.values())) {
            // Covers both started and resumed children; a resumed child is paused and then
            // stopped.
            if (child.state > CREATED && child.state != DESTROYED) {
                moveTo(child, CREATED, false);
            }
        }
    }

    @Implementation
    protected HashMap<String, Object> dispatchRetainNonConfigurationInstance() {
        // No child object is kept across a configuration change.
        return null;
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        // The map and current are cleared before any teardown, so callbacks that run during the
        // destroys see no children; groupState is set only after all of them have finished.
        List<Child> all = new ArrayList<Child>(children.values());
        children.clear();
        current = null;
        for (Child child : all) {
            moveTo(child, DESTROYED, finishing);
        }
        groupState = DESTROYED;
    }
}
