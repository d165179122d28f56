/*
 * Keeps a stack of layout hosts for each Activity, so that one Activity can show several
 * full-screen layouts in turn by swapping its content view. openLayout builds a layout by
 * reflection, pauses or destroys the current top layout, installs the new one as content and
 * pushes it; popLayout and showPrevious destroy the top layout and show the next live one.
 * Activity results, new intents, permission results, resume and pause go to the topmost layout
 * that is not finishing, and finishing layouts found above it are dropped on the way. All these
 * methods share the static map and the resumed flag. When no live layout is left to show, an
 * Activity that implements DialogMarker is backed out with no transition.
 */
package com.ralsatec.global.ui.layout.manager;

import android.app.Activity;
import android.content.Intent;

import com.belneria.hierarchy.activity.ActivityHost;
import com.belneria.hierarchy.dialog2.DialogMarker;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

public final class LayoutStackManager {
    /**
     * Keyed by Activity instance. pushLayout creates an entry on first use, and only clearStack
     * removes it, so an Activity keeps its stack mapped until it is cleared.
     */
    public static Map<Activity, Stack<ActivityHost>> stacks = new HashMap();
    /**
     * One flag for all Activities: onActivityResumed sets it and onActivityPaused clears it.
     * openLayout reads it to decide whether a new layout gets onResume before it is shown.
     */
    public static boolean resumed = false;

    /**
     * The stack is created on demand. A null layout, or one that is already in the stack, is
     * ignored, so this method never pushes the same host twice. Any exception is rethrown
     * unchecked, as in most methods here.
     */
    public static synchronized void pushLayout(Activity activity, ActivityHost layout) {
        try {
            Stack<ActivityHost> layouts = getOrCreateStack(activity, true);
            if (layouts != null) {
                if (layout != null && !layouts.contains(layout)) {
                    layouts.push(layout);
                }

            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Acts only when isFinished is true, the Activity is not already finishing and it implements
     * DialogMarker. It then runs the Activity's own back handling and replaces the exit transition
     * with none (0, 0).
     */
    public static synchronized void goBack(Activity activity, boolean isFinished) {
        try {
            if (isFinished && !activity.isFinishing()) {
                if (activity instanceof DialogMarker) {
                    activity.onBackPressed();
                    activity.overridePendingTransition(0, 0);
                }

            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Walks the stack from bottom to top with an iterator, so that finishing layouts can be
     * removed in place. Null entries are skipped and kept. The method returns once the iterator is
     * exhausted.
     */
    public static void removeFinished(Activity activity) {
        try {
            Stack<ActivityHost> layouts = getStack(activity);
            if (layouts != null) {
                if (!layouts.empty()) {
                    Iterator it = layouts.iterator();

                    while(true) {
                        ActivityHost layout;
                        do {
                            if (!it.hasNext()) {
                                return;
                            }

                            layout = (ActivityHost)it.next();
                        } while(layout == null);

                        if (layout.isFinishing()) {
                            it.remove();
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static FluentMap<String, Object> newParams() {
        return new FluentMap();
    }

    public static synchronized void finishAll(Activity activity) {
        clearStack(activity, true);
    }

    /**
     * Destroys every live layout and removes every entry, including null and finishing ones. It
     * then drops the Activity's map entry, so a later push starts a fresh stack. goBack runs both
     * when the stack is missing and after clearing.
     */
    public static synchronized void clearStack(Activity activity, boolean isFinished) {
        try {
            Stack<ActivityHost> activityHosts = getStack(activity);
            if (activityHosts == null) {
                goBack(activity, isFinished);
                return;
            }

            Iterator it = activityHosts.iterator();

            while(it != null && it.hasNext()) {
                ActivityHost layout = (ActivityHost)it.next();
                if (layout != null && !layout.isFinishing()) {
                    destroyLayout(layout);
                }

                // Removing through the iterator after each visit empties the stack without a
                // ConcurrentModificationException.
                it.remove();
            }

            stacks.remove(activity);
            goBack(activity, isFinished);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The order is finish, then onPause, then onDestroy. The layout is not removed from any stack
     * here, so a caller that needs it gone must pop or remove it.
     */
    public static void destroyLayout(ActivityHost layout) {
        try {
            layout.finish();
            layout.onPause();
            layout.onDestroy();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Pops from the top, dropping finishing layouts, until it reaches a live layout or a null
     * entry. A live layout is destroyed and the loop ends, so each call destroys at most one.
     * Example: with the stack [A, B finishing, C finishing], C and B are popped and dropped, then
     * A is popped and destroyed, which leaves the stack empty.
     */
    public static void popLayout(Activity activity) {
        try {
            Stack<ActivityHost> layouts = getStack(activity);
            if (layouts == null) {
                return;
            }

            while(!layouts.empty()) {
                ActivityHost layout = (ActivityHost)layouts.pop();
                if (layout == null || !layout.isFinishing()) {
                    if (layout != null) {
                        destroyLayout(layout);
                    }

                    return;
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the raw top entry without checking isFinishing, so the result may be a finishing
     * layout. dispatchBackPressed uses it directly.
     */
    public static ActivityHost currentLayout(Activity activity) {
        try {
            Stack<ActivityHost> layouts = getStack(activity);
            if (layouts == null) {
                return null;
            } else {
                return layouts.empty() ? null : (ActivityHost)layouts.peek();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static Stack<ActivityHost> getStack(Activity activity) {
        return getOrCreateStack(activity, false);
    }

    /**
     * With createIfNull false this is a lookup only, so getStack returns null for an Activity that
     * never pushed a layout or has been cleared.
     */
    public static Stack<ActivityHost> getOrCreateStack(Activity activity, boolean createIfNull) {
        try {
            Stack<ActivityHost> layouts = (Stack)stacks.get(activity);
            if (layouts == null && createIfNull) {
                layouts = new Stack();
                stacks.put(activity, layouts);
            }

            return layouts;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Peeks instead of popping. Finishing layouts on top are removed, and the first live layout
     * receives the result and stays on the stack. A null top stops delivery silently. The other
     * dispatch, resume and pause methods below follow the same pattern.
     */
    public static void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            Stack<ActivityHost> layouts = getStack(activity);
            if (layouts == null) {
                return;
            }

            while(!layouts.empty()) {
                ActivityHost layout = (ActivityHost)layouts.peek();
                if (layout == null) {
                    return;
                }

                if (!layout.isFinishing()) {
                    layout.onActivityResult(requestCode, resultCode, data);
                    return;
                }

                layouts.remove(layout);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The order matters: the current top is destroyed and popped first, so showTop then finds the
     * next live layout below it and installs that layout as the content view.
     */
    public static void showPrevious(Activity activity) {
        try {
            popLayout(activity);
            showTop(activity);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static boolean dispatchBackPressed(Activity activity) {
        ActivityHost layout = currentLayout(activity);
        // Returns false when the Activity has no stack or its stack is empty; otherwise the top
        // layout's own result decides.
        return layout != null ? layout.onBackPressed() : false;
    }

    /**
     * Clears only when the Activity already has a stack, so Activities without one neither get an
     * empty stack nor reach goBack.
     */
    public static void closeAllIfPresent(Activity activity) {
        try {
            Stack<ActivityHost> layouts = getStack(activity);
            if (layouts == null) {
                return;
            }

            finishAll(activity);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void dispatchNewIntent(Activity activity, Intent intent) {
        try {
            Stack<ActivityHost> layouts = getStack(activity);
            if (layouts == null) {
                return;
            }

            while(!layouts.empty()) {
                ActivityHost layout = (ActivityHost)layouts.peek();
                if (layout == null) {
                    return;
                }

                if (!layout.isFinishing()) {
                    layout.onNewIntent(intent);
                    return;
                }

                layouts.remove(layout);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Clears the shared flag before pausing the top live layout, so layouts opened while the
     * Activity is paused do not get onResume.
     */
    public static void onActivityPaused(Activity activity) {
        resumed = false;
        pauseTop(activity);
    }

    public static void dispatchPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        try {
            Stack<ActivityHost> layouts = getStack(activity);
            if (layouts == null) {
                return;
            }

            while(!layouts.empty()) {
                ActivityHost layout = (ActivityHost)layouts.peek();
                if (layout == null) {
                    return;
                }

                if (!layout.isFinishing()) {
                    layout.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    return;
                }

                layouts.remove(layout);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void onActivityResumed(Activity activity) {
        try {
            // The flag is set even when this Activity has no stack.
            resumed = true;
            Stack<ActivityHost> layouts = getStack(activity);
            if (layouts == null) {
                return;
            }

            while(!layouts.empty()) {
                ActivityHost layout = (ActivityHost)layouts.peek();
                if (layout == null) {
                    return;
                }

                if (!layout.isFinishing()) {
                    layout.onResume();
                    return;
                }

                layouts.remove(layout);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void pauseTop(Activity activity) {
        try {
            Stack<ActivityHost> layouts = getStack(activity);
            if (layouts == null) {
                return;
            }

            while(!layouts.empty()) {
                ActivityHost layout = (ActivityHost)layouts.peek();
                if (layout == null) {
                    return;
                }

                if (!layout.isFinishing()) {
                    layout.onPause();
                    return;
                }

                layouts.remove(layout);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Resumes and shows the first live layout from the top and installs it as the content view;
     * the cast requires that layout to be a BaseLayout. If no live layout remains, or a null entry
     * is reached, an Activity that implements DialogMarker is backed out instead. A missing stack
     * returns without doing either.
     */
    public static void showTop(Activity activity) {
        try {
            Stack<ActivityHost> layouts = getStack(activity);
            if (layouts == null) {
                return;
            }

            while(!layouts.empty()) {
                ActivityHost layout = (ActivityHost)layouts.peek();
                if (layout == null) {
                    break;
                }

                if (!layout.isFinishing()) {
                    layout.onResume();
                    layout.show();
                    activity.setContentView((BaseLayout)layout);
                    return;
                }

                layouts.remove(layout);
            }

            if (activity instanceof DialogMarker) {
                activity.onBackPressed();
                activity.overridePendingTransition(0, 0);
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void open(Activity activity, Class<? extends BaseLayout> newLayout, Map<String, Object> params) {
        openLayout(activity, newLayout, params, false);
    }

    /**
     * The layout class needs a public constructor that takes only an Activity; otherwise
     * getConstructor throws and the error is rethrown unchecked. Steps: prune finishing layouts,
     * construct, bind params, set up views, then resume if the flag is set. After that, pause the
     * old top (or destroy it when isFinishing is true), show, set the content view, push, and call
     * onLoad last, once the layout is on the stack.
     */
    public static void openLayout(Activity activity, Class<? extends BaseLayout> newLayout, Map<String, Object> params, boolean isFinishing) {
        try {
            removeFinished(activity);
            Class<?>[] parameterTypes = new Class[]{Activity.class};
            Constructor<? extends BaseLayout> constructor = newLayout.getConstructor(parameterTypes);
            BaseLayout layout = (BaseLayout)constructor.newInstance(activity);
            layout.bindArguments(params);
            layout.setupViews();
            if (resumed) {
                layout.onResume();
            }

            // The layout on top is either destroyed or only paused
            ActivityHost topLayout = currentLayout(activity);
            if (topLayout != null) {
                // A destroyed top stays in the stack below the new layout until it is pruned, for
                // example by removeFinished at the next openLayout.
                if (isFinishing) {
                    destroyLayout(topLayout);
                } else {
                    topLayout.onPause();
                }
            }

            layout.show();
            activity.setContentView(layout);
            pushLayout(activity, layout);
            layout.onLoad();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A HashMap whose with() returns the map itself, so parameters can be chained. For example,
     * newParams().with("a", 1).with("b", 2) holds two entries, and a repeated key keeps its last
     * value.
     */
    public static class FluentMap<K, V> extends HashMap<K, V> {
        public FluentMap<K, V> with(K key, V val) {
            super.put(key, val);
            return this;
        }
    }
}
