/*
 * Inflates every file under the module's res/layout folder into a detached FrameLayout. Each
 * resource id is found by reflecting on R.layout with the file name.
 */
package callalin.navelorange;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        List<String> failed = new ArrayList<>();
        for (String file : new File("src/main/res/layout").list()) {
            String name = file.replace(".xml", "");
            try {
                LayoutInflater.from(activity).inflate(R.layout.class.getField(name).getInt(null), parent, false);
            } catch (RuntimeException e) {
                failed.add(name + ": " + e);
            }
        }
        // Failures are collected rather than thrown, so one run names every broken layout. An
        // empty joined string means all of them inflated.
        assertEquals("", String.join("\n", failed));
    }
}
