package co.LANRAREX;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
  @Test
  public void launchShowsMenu() {
    LANRAREX a = Robolectric.buildActivity(LANRAREX.class).setup().get();
    assertEquals(View.VISIBLE, a.findViewById(31).getVisibility());
    assertEquals(View.INVISIBLE, a.relay2.getVisibility());
    assertEquals(0, a.availtemp);
  }
}
