package testing;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/** Starts the backend stand-in (stubs/backend) once per test JVM, outside Robolectric's sandbox. */
public class BackendListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        backend.Backend.start();
    }

    @Override
    public void testRunFinished(Result result) {
        backend.Backend.stop();
    }

    /** The stand-in's data, for tests that check what it sent. */
    public static Properties data() throws IOException {
        Properties data = new Properties();
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/backend/datos.properties"), StandardCharsets.UTF_8)) {
            data.load(reader);
        }
        return data;
    }
}
