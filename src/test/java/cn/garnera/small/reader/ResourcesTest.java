/*
 * Checks that the integer literals the app's code uses for resources still name the intended
 * entries after aapt packages res/, so a change that moves the generated ids fails here. The plain
 * Application keeps the app's own start logic from running.
 */
package cn.garnera.small.reader;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The build pipeline: aapt packages res/, and the numbers the code uses as literals keep their resources. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {
  @Test
  public void literalIdsNameTheirResources() {
    Application app = RuntimeEnvironment.getApplication();
    // The literal and the R constant must resolve to the same text.
    assertEquals(app.getString(R.string.no_net_connect), app.getString(2131361887));
    assertEquals("no_net_connect", app.getResources().getResourceEntryName(2131361887));
    assertEquals("layout_footprint", app.getResources().getResourceEntryName(2130903069));
    assertEquals("TransparentDialogStyle", app.getResources().getResourceEntryName(2131427340));
  }
}
