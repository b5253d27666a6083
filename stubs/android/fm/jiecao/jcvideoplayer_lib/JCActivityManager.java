// Stand-in for JCVideoPlayer's activity list (the version the app's MyVideoPlayer was written for
// is not served by any registry): keeps the open fullscreen player screens.
package fm.jiecao.jcvideoplayer_lib;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class JCActivityManager {

    private static final JCActivityManager INSTANCE = new JCActivityManager();

    private final List<Activity> activities = new ArrayList<>();

    private JCActivityManager() {
    }

    public static JCActivityManager getInstance() {
        return INSTANCE;
    }

    void add(Activity activity) {
        activities.add(activity);
    }

    void remove(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
