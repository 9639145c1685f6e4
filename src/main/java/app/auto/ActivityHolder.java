/*
 * Gives back the Activity stored in a ValueHolder for either kind value, and throws
 * NullPointerException when that value is null, so callers never receive a null Activity.
 */
package app.auto;

import android.app.Activity;

import holders.ValueHolder;

public final class ActivityHolder {
    public final int kind;public final ValueHolder holder;public ActivityHolder(ValueHolder holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    public final Activity getActivity() {
        switch (kind) {case 0: {
            Activity activity = (Activity) holder.value;
            activity.getClass();
            return activity;
        }
        default: {
            Activity activity = (Activity) holder.value;
            activity.getClass();
            return activity;}
        }
    }
}
