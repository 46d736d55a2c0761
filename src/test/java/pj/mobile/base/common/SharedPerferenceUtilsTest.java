/*
 * Checks that SharedPerferenceUtils keeps a string, an int, a long and a boolean under their keys
 * so that a new instance on the same context reads them back. It also checks that an instance
 * opened with another file name sees none of them.
 */
package pj.mobile.base.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SharedPerferenceUtilsTest {

    @Test
    public void valuesRoundTripByTypeAndFile() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPerferenceUtils prefs = new SharedPerferenceUtils(context);
        prefs.setValue("mobile", "13800000001");
        prefs.setValue("count", 3);
        prefs.setValue("stamp", 5L);
        prefs.setValue("auto", true);

        // A second instance only passes if the values went to the shared store and not just into
        // the first object's fields.
        SharedPerferenceUtils again = new SharedPerferenceUtils(context);
        assertEquals("13800000001", again.getValue("mobile", ""));
        assertEquals(3, again.getValue("count", 0));
        assertEquals(5L, again.getValue("stamp", 0L));
        assertEquals(true, again.getValue("auto", false));
        // another file name is another store
        assertEquals("", new SharedPerferenceUtils(context, "OTHER").getValue("mobile", ""));
    }
}
