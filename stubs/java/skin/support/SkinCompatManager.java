// Stand-in for skin-support's SkinCompatManager: loads the day or night skin from assets/skins and repaints the
// skinned views of live activities (those that SkinAppCompatDelegateImpl inflated).
package skin.support;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A skin file (assets/skins/NAME) has one "type/name = #RRGGBB" or "#AARRGGBB" line per resource it changes; lines
 * starting with # are comments. "color/name" replaces the colour resource name; "drawable/name" tints the drawable
 * resource name with the colour. A resource no skin names is never touched.
 */
public class SkinCompatManager {
    public static final int SKIN_LOADER_STRATEGY_ASSETS = 0;

    public interface SkinLoaderListener {
        void onStart();

        void onSuccess();

        void onFailed(String errMsg);
    }

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private static final SkinCompatManager INSTANCE = new SkinCompatManager();

    private Context context;
    /** Every "type/name" that some skin file names. */
    private Set<String> skinnable;
    /** The loaded skin's "type/name" to colour. */
    private Map<String, Integer> overrides = new HashMap<>();
    /** Skinned views to the resource ids of their background, text colour and image (0 when not skinned). */
    private final Map<View, int[]> views = new WeakHashMap<>();

    public static SkinCompatManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reads assets/skins/skinName (strategy: only the assets one exists), makes it the active skin and repaints
     * the skinned views, all on the calling thread; the listener hears onStart, then onSuccess or onFailed.
     */
    public void loadSkin(String skinName, SkinLoaderListener listener, int strategy) {
        listener.onStart();
        try {
            overrides = read(skinName);
        } catch (IOException e) {
            listener.onFailed(e.getMessage());
            return;
        }
        for (Map.Entry<View, int[]> e : views.entrySet()) paint(e.getKey(), e.getValue());
        listener.onSuccess();
    }

    /**
     * The colour of resource id in the active skin.
     */
    public int getColor(Context context, int id) {
        Integer color = overrides.get(key(context, id));
        return color != null ? color : ContextCompat.getColor(context, id);
    }

    /**
     * The drawable of resource id in the active skin; a colour resource gives a ColorDrawable of its skin colour.
     */
    public Drawable getDrawable(Context context, int id) {
        String key = key(context, id);
        if (key.startsWith("color/")) return new ColorDrawable(getColor(context, id));
        Drawable drawable = ContextCompat.getDrawable(context, id);
        Integer tint = overrides.get(key);
        if (tint == null) return drawable;
        drawable = drawable.mutate();
        drawable.setTint(tint);
        return drawable;
    }

    private ColorStateList getColorStateList(Context context, int id) {
        Integer color = overrides.get(key(context, id));
        return color != null ? ColorStateList.valueOf(color) : ContextCompat.getColorStateList(context, id);
    }

    /**
     * For SkinAppCompatDelegateImpl: the skinned resource ids of background, textColor and src in attrs, or null
     * when none of them names a resource of a skin.
     */
    public int[] skinRefs(Context context, AttributeSet attrs) {
        if (skinnable == null) {
            this.context = context.getApplicationContext();
            skinnable = new HashSet<>();
            try {
                for (String name : context.getAssets().list("skins")) skinnable.addAll(read(name).keySet());
            } catch (IOException ignored) {
                // No skins in the assets: nothing is skinnable.
            }
        }
        int[] refs = {ref(context, attrs, "background"), ref(context, attrs, "textColor"), ref(context, attrs, "src")};
        return refs[0] != 0 || refs[1] != 0 || refs[2] != 0 ? refs : null;
    }

    /**
     * For SkinAppCompatDelegateImpl: keeps view to repaint on every skin change, and paints it now when a skin
     * other than the app's own resources is active.
     */
    public void track(View view, int[] refs) {
        views.put(view, refs);
        if (!overrides.isEmpty()) paint(view, refs);
    }

    private int ref(Context context, AttributeSet attrs, String attr) {
        int id = attrs.getAttributeResourceValue(ANDROID, attr, 0);
        return id != 0 && skinnable.contains(key(context, id)) ? id : 0;
    }

    private void paint(View view, int[] refs) {
        Context c = view.getContext();
        if (refs[0] != 0) view.setBackground(getDrawable(c, refs[0]));
        if (refs[1] != 0 && view instanceof TextView) ((TextView) view).setTextColor(getColorStateList(c, refs[1]));
        if (refs[2] != 0 && view instanceof ImageView) ((ImageView) view).setImageDrawable(getDrawable(c, refs[2]));
    }

    private Map<String, Integer> read(String skinName) throws IOException {
        Map<String, Integer> skin = new HashMap<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                context.getAssets().open("skins/" + skinName), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                int eq = line.indexOf('=');
                skin.put(line.substring(0, eq).trim(), Color.parseColor(line.substring(eq + 1).trim()));
            }
        }
        return skin;
    }

    private static String key(Context context, int id) {
        Resources res = context.getResources();
        return res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id);
    }
}
