// Stand-in for skin-support-appcompat's SkinAppCompatDelegateImpl: an activity's AppCompat delegate whose view
// factory hands every view with a skinned background, text colour or image to SkinCompatManager.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

import skin.support.SkinCompatManager;

public class SkinAppCompatDelegateImpl extends AppCompatDelegateImpl {
    private static final String[] FRAMEWORK_PACKAGES = {"android.widget.", "android.view.", "android.webkit."};
    private static final Map<Activity, SkinAppCompatDelegateImpl> DELEGATES = new WeakHashMap<>();

    private final Activity activity;

    private SkinAppCompatDelegateImpl(Activity activity, AppCompatCallback callback) {
        super(activity, callback);
        this.activity = activity;
    }

    /**
     * The delegate of activity, created on the first call and the same one until the activity is destroyed.
     */
    public static AppCompatDelegate get(Activity activity, AppCompatCallback callback) {
        SkinAppCompatDelegateImpl delegate = DELEGATES.get(activity);
        if (delegate == null) {
            delegate = new SkinAppCompatDelegateImpl(activity, callback);
            DELEGATES.put(activity, delegate);
        }
        return delegate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DELEGATES.remove(activity);
    }

    /**
     * AppCompat creates the views it knows; other skinned views are built here, as LayoutInflater would, so they
     * can be tracked. Unskinned views and fragment tags are left to LayoutInflater.
     */
    @Override
    public View createView(View parent, String name, Context context, AttributeSet attrs) {
        View view = super.createView(parent, name, context, attrs);
        int[] refs = SkinCompatManager.getInstance().skinRefs(context, attrs);
        if (refs == null || name.equals("fragment") || name.endsWith("FragmentContainerView")) return view;
        if (view == null) view = construct(name, context, attrs);
        if (view != null) SkinCompatManager.getInstance().track(view, refs);
        return view;
    }

    private static View construct(String name, Context context, AttributeSet attrs) {
        for (String prefix : name.indexOf('.') >= 0 ? new String[]{""} : FRAMEWORK_PACKAGES) {
            try {
                return context.getClassLoader().loadClass(prefix + name).asSubclass(View.class)
                        .getConstructor(Context.class, AttributeSet.class).newInstance(context, attrs);
            } catch (ReflectiveOperationException e) {
                // Not in this package: try the next; LayoutInflater reports a class found nowhere.
            }
        }
        return null;
    }
}
