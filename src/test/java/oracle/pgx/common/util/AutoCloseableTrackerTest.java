/*
 * Checks that closing the tracker still closes every registered resource after some of them fail,
 * and how the failures are reported.
 */
package oracle.pgx.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class AutoCloseableTrackerTest {

  @Test
  void closesEveryResourceEvenIfSomeFail() {
    List<String> closed = new ArrayList<>();
    AutoCloseableTracker tracker = new AutoCloseableTracker();
    tracker.registerResource(() -> {
      throw new IOException("first");
    });
    tracker.registerResource(() -> closed.add("b"));
    tracker.registerResource(() -> {
      throw new IllegalStateException("second");
    });

    // The failing first resource does not stop the others, so "b" is closed. The first failure, a
    // checked IOException, becomes the cause of the thrown RuntimeException, and the later failure
    // is attached to it as suppressed.
    RuntimeException failure = assertThrows(RuntimeException.class, tracker::close);

    assertEquals(List.of("b"), closed);
    assertEquals("first", assertInstanceOf(IOException.class, failure.getCause()).getMessage());
    assertEquals("second", failure.getCause().getSuppressed()[0].getMessage());
  }
}
