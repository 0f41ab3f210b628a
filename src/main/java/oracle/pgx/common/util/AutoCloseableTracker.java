package oracle.pgx.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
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
    List<AutoCloseable> registered = new ArrayList<>(closeables);
    AutoCloseableHelper.closeAll(registered);
    // Removed after closing so a second close does not close the same resources again; one
    // registered meanwhile stays for the next close.
    closeables.removeAll(registered);
  }
}
