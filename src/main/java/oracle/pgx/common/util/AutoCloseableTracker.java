package oracle.pgx.common.util;

import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * Closes every registered resource together when the tracker itself is closed.
 */
public class AutoCloseableTracker implements AutoCloseable {

  private final Collection<AutoCloseable> closeables = new ConcurrentLinkedDeque<>();

  public void registerResource(AutoCloseable resource) {
    closeables.add(resource);
  }

  @Override
  public void close() {
    AutoCloseableHelper.closeAll(closeables);
    // Cleared after closing so a second close does not close the same resources again.
    closeables.clear();
  }
}
