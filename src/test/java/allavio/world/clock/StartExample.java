package allavio.world.clock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: runs the app from its launcher under Robolectric, as a user would, and
 * prints what the World Clock screen shows. Run it with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        ALLAVIO_WORLD_CLOCK_Home home = AppRun.start().get();
        System.out.println("World Clock screen:");
        for (String text : AppRun.texts(home.findViewById(R.id.frame))) {
            System.out.println("  " + text);
        }
    }
}
