package cn.briritia.mobile.culture;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The live activities of the app. BaseActivity adds each one in onCreate and removes it in
 * onDestroy, so closeAllActivity can finish every screen to leave the app.
 */
public class ActivityManager {
    private static ActivityManager instance;
    private List<Activity> activities = new ArrayList<>();

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every registered activity. A copy is walked because finishing removes entries.
     */
    public void closeAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
