/*
 * Each overridden method hands the call to a reflector over Activity whose methods are marked
 * @Direct. That runs Activity's framework code instead of coming back through this shadow. As a
 * result, onCreateDialog and onPrepareDialog are called, and dismissDialog finds the managed
 * dialog, the way they are on a device. All other Activity behaviour still comes from
 * ShadowActivity.
 */
package com.first.shaytanama_barley_break;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Managed dialogs as Android runs them. Robolectric's own shadow skips the dialog's onCreate,
 * prepares a dialog only when it is first made, and never calls onPrepareDialog(int, Dialog,
 * Bundle) without a bundle; so the activities' real showDialog and dismissDialog run instead.
 * robolectric.properties names this shadow.
 */
@Implements(Activity.class)
public class ShadowManagedDialogs extends ShadowActivity {
    /**
     * The activity this shadow belongs to, injected by Robolectric.
     */
    @RealObject
    private Activity activity;

    @Implementation
    protected void showDialog(int id) {
        reflector(Real.class, activity).showDialog(id);
    }

    @Implementation
    protected boolean showDialog(int id, Bundle args) {
        return reflector(Real.class, activity).showDialog(id, args);
    }

    @Implementation
    protected void dismissDialog(int id) {
        reflector(Real.class, activity).dismissDialog(id);
    }

    @ForType(Activity.class)
    interface Real {
        @Direct
        void showDialog(int id);

        @Direct
        boolean showDialog(int id, Bundle args);

        @Direct
        void dismissDialog(int id);
    }
}
