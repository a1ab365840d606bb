package cn.briritia.mobile.culture;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProbeTest {
    @Test
    public void loadsAppResources() {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier("app_name", "string", "cn.briritia.mobile.culture");
        assertEquals("文化", app.getString(id));
    }
}
