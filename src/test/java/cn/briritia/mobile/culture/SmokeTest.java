package cn.briritia.mobile.culture;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void launch() {
        Backend.get();
        Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.waitFor(() -> false == true || count(a.getWindow().getDecorView()) > 8);
        dump(a.getWindow().getDecorView(), "");
    }

    static int count(View v) {
        int n = v instanceof TextView && v.isShown() ? 1 : 0;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += count(((ViewGroup) v).getChildAt(i));
        return n;
    }

    static void dump(View v, String ind) {
        if (v instanceof TextView && v.isShown()) System.out.println(ind + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }
}
