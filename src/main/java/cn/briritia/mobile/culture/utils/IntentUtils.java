package cn.briritia.mobile.culture.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.briritia.mobile.culture.activity.AboutCompanyActivity;
import cn.briritia.mobile.culture.activity.MoreActivity;
import cn.briritia.mobile.culture.activity.QyActivity2;
import cn.briritia.mobile.culture.activity.WebActivity;
import cn.briritia.mobile.culture.activity.ZwActivity;
import cn.briritia.mobile.culture.play.PlayActivity;

/**
 * Opens a tapped list item, banner or floor title. The first rule that fits wins:
 * unittemp -100 or an id (a video the recommend page or a banner wraps as a tile; categories and
 * units carry no id) → PlayActivity (id, catid);
 * isunit 1 (a unit) → QyActivity2 when unittemp is 2 (company), else ZwActivity (government), by catid;
 * catestyle 1 or 2 (a category shown as a grid or as floors) → MoreActivity (catid, catname, tempshow, catestyle);
 * a url → WebActivity (url, title);
 * otherwise a category's page → AboutCompanyActivity (catname, catid: pageGet).
 */
public class IntentUtils {

    public static void startActivity(Context context, String catid, String id, String catname, String url,
                                     int isunit, int tempshow, int catestyle, int unittemp) {
        Intent intent = new Intent();
        if (unittemp == -100 || !TextUtils.isEmpty(id)) {
            intent.setClass(context, PlayActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("catid", catid);
        } else if (isunit == 1) {
            intent.setClass(context, unittemp == 2 ? QyActivity2.class : ZwActivity.class);
            intent.putExtra("catid", catid);
        } else if (catestyle == 1 || catestyle == 2) {
            intent.setClass(context, MoreActivity.class);
            intent.putExtra("catid", catid);
            intent.putExtra("catname", catname);
            intent.putExtra("tempshow", tempshow);
            intent.putExtra("catestyle", catestyle);
        } else if (!TextUtils.isEmpty(url)) {
            intent.setClass(context, WebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", catname);
        } else {
            intent.setClass(context, AboutCompanyActivity.class);
            intent.putExtra("catname", catname);
            intent.putExtra("catid", catid);
            intent.putExtra("id", id);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
