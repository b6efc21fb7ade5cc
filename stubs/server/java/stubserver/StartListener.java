/*
 * Replacement server (stubs/server): a JUnit RunListener, registered in surefire, that starts the
 * server before the first test (outside Robolectric's class loaders).
 */
package stubserver;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StartListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        StubServer.ensureStarted();
    }
}
