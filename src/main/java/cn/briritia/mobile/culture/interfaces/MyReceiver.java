/*
 * Handles the launcher's install-shortcut broadcast. It reads the shortcut name from the intent
 * and asks LauncherUtils whether a shortcut with that name now exists. It then shows a success
 * toast, or a toast asking the user to check the shortcut permission setting. Any other action is
 * ignored.
 */
package cn.briritia.mobile.culture.interfaces;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.briritia.mobile.culture.utils.LauncherUtils;
import cn.briritia.mobile.culture.utils.ToastUtil;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
            String name = intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
            if (LauncherUtils.isShortCutExist(context, name)) {
                ToastUtil.showToast(context, "添加桌面快捷方式成功", Toast.LENGTH_SHORT);

            } else {
                ToastUtil.showToast(context, "创建桌面图标失败，请检查系统应用设置快捷方式权限", Toast.LENGTH_SHORT);
            }
        }
    }
}
