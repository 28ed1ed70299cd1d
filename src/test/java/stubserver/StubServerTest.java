package stubserver;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class StubServerTest {
    @Test
    public void unknownPathIs404() throws Exception {
        StubServer server = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("Game SDK", app.getString(app.getResources().getIdentifier("app_name", "string", app.getPackageName())));
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/nothing").openConnection();
        assertEquals(404, c.getResponseCode());
    }
}
