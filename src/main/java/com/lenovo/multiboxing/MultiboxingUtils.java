/*
 * Identifies multiboxing users by user id. Inside the launcher package named in hookLauncher, it
 * rewires the apps view so that listed packages running under a multiboxing user appear among
 * personal apps rather than work apps. User ids above 990 up to 999 count as multiboxing users,
 * and MULTIBOXING_APPLIST holds the packages allowed to show from them.
 */
package com.lenovo.multiboxing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.UserInfo;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MultiboxingUtils {

    private final static String TAG = MultiboxingUtils.class.getSimpleName();

    private final static int USER_MIN = 990;
    private final static int USER_MAX = 999;
    /**
     * Filled once in the static block and only read afterwards.
     */
    private static List<String> MULTIBOXING_APPLIST = new ArrayList<String>();

    static {
        MULTIBOXING_APPLIST.add("com.tencent.mm");
        MULTIBOXING_APPLIST.add("com.tencent.mobileqq");
        MULTIBOXING_APPLIST.add("com.eg.android.AlipayGphone");
        MULTIBOXING_APPLIST.add("com.sina.weibo");
        MULTIBOXING_APPLIST.add("com.ss.android.ugc.aweme");
        MULTIBOXING_APPLIST.add("com.smile.gifmaker");
        MULTIBOXING_APPLIST.add("tv.danmaku.bili");
    }

    public static boolean isMultiboxingUser(Context context, UserHandle user) {

        if (context == null || user == null)
            return false;

        try {
            UserManager userManager = UserManager.get(context);
            UserInfo userInfo = userManager.getUserInfo(user.getIdentifier());
            if (!isMultiboxingUser(user)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean isMultiboxingUser(UserHandle user) {
        if (user == null)
            return false;
        // The range is 991 to 999 inclusive: id 990 gives false, 991 and 999 give true, and 0
        // gives false.
        return user.getIdentifier() > USER_MIN && user.getIdentifier() <= USER_MAX;
    }


    /**
     * True only when this app is a home launcher, the user is a multiboxing user, and the package
     * is absent from the list. For example, user 995 with an unlisted package inside the launcher
     * is ignored, while a listed package is kept.
     */
    public static boolean isIgnoreApp(Context context, String packageName, UserHandle userHandle) {

        if (!isLauncher(context))
            return false;

        if (!isMultiboxingUser(userHandle))
            return false;

        if (MULTIBOXING_APPLIST.contains(packageName))
            return false;

        return true;
    }

    private static boolean isLauncher(Context context) {

        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);

            // Resolves home activities that handle the default category and checks whether this
            // app's own package is among them; any exception counts as not a launcher.
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfos == null || resolveInfos.size() <= 0)
                return false;

            for (ResolveInfo reInfo : resolveInfos) {
                String pkgName = reInfo.activityInfo.packageName;
                if (context.getPackageName().equals(pkgName)) {
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void hookLauncher(Activity activity) {
        final String mAppsViewName = "mAppsView";
        final String packageLauncher = "com.tblenovo.launcher";
        final String classLauncher = "com.tblenovo.launcher.Launcher";

        try {

            String pkgName = activity.getPackageName();
            // Every other app returns at once, leaving its views untouched.
            if (!packageLauncher.equals(pkgName))
                return;

            Class launcher = null;

            try {
                ClassLoader loader = activity.getClass().getClassLoader();
                launcher = loader.loadClass(classLauncher);

            } catch (Exception e) {
                Log.e(TAG, "get launcher class error-->" + e.getMessage());
            }

            Object mAppsView = null;

            try {
                // Errors reading the field are logged here, and a null result below stops the hook
                // before any matcher is replaced.
                mAppsView = RefInvoke.getFieldObject(launcher, activity, mAppsViewName);
            } catch (Exception e) {
                Log.e(TAG, "get  mAppsView  error-->" + e.getMessage());
            }

            if (mAppsView == null) {
                Log.e(TAG, "mAppsView--> null");
                return;
            }

            // The personal matcher keeps listed packages from multiboxing users and every item
            // owned by this process's user. With this process in user 0, a listed app in user 999
            // and any app in user 0 show, while an unlisted app in user 999 does not.
            ItemInfoMatcherCompat.setPersonalMatcher(mAppsView, ItemInfoMatcherCompat.getProxyMatcher(mAppsView, (componentName, userHandle) -> {

                int userId = Process.myUserHandle().getIdentifier();

                if (isMultiboxingUser(userHandle) && MULTIBOXING_APPLIST.contains(componentName.getPackageName()))
                    return true;

                if (userHandle.getIdentifier() == userId)
                    return true;

                return false;
            }));

            // The work matcher is the exact complement: it excludes listed packages in multiboxing
            // users and includes any user other than this process's, so the unlisted app in user
            // 999 lands here.
            ItemInfoMatcherCompat.setWorkMatcher(mAppsView, ItemInfoMatcherCompat.getProxyMatcher(mAppsView, (componentName, userHandle) -> {

                int userId = Process.myUserHandle().getIdentifier();

                if (isMultiboxingUser(userHandle) && MULTIBOXING_APPLIST.contains(componentName.getPackageName()))
                    return false;

                if (userHandle.getIdentifier() != userId)
                    return true;

                return false;
            }));

        } catch (Exception e) {
            Log.e(TAG, "hookLaunchView error-->" + e.getMessage());
        }


    }


}
