/*
 * Checks how link holders build and keep their links. describe writes each link as one "rel method
 * href" line so that whole lists compare as text. AsyncStatus derives its links from a base URI.
 * PageableCollection keeps the links it is given, and setLinks and addLinks add a canonical copy
 * only for a self link.
 */
package oracle.pgx.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.net.URI;
import java.util.List;

import oracle.pgx.common.util.JsonUtil;

import org.junit.jupiter.api.Test;

class SelfLinksTest {

  private static String describe(List<Link> links) {
    StringBuilder text = new StringBuilder();
    for (Link link : links) {
      text.append(link.getRel()).append(' ').append(link.getMethod()).append(' ').append(link.getHref()).append('\n');
    }
    return text.toString();
  }

  @Test
  void asyncStatusInjectsSelfAbortAndCanonicalLinks() throws IOException {
    AsyncStatus status = new AsyncStatus("f-1", AsyncStatus.Context.CONTROL, URI.create("http://h:7007/"));

    assertEquals("f-1", status.getId());
    // A default-built status serializes with every field null except completed, which is false,
    // and the fields come out in the order shown.
    assertEquals("{\"id\":null,\"links\":null,\"progress\":null,\"completed\":false,\"intervalToPoll\":null}",
        JsonUtil.OBJECT_MAPPER.writeValueAsString(new AsyncStatus()));
    assertEquals("""
        self GET http://h:7007/control/v1/futures/f-1/status
        abort DELETE http://h:7007/control/v1/futures/f-1
        canonical null http://h:7007/control/v1/futures/f-1/status
        """, describe(status.getLinks()));
  }

  @Test
  void pageableCollectionKeepsItsLinksAsGiven() {
    Link self = new Link(URI.create("core/v1/maps"), LinkRel.SELF, Link.Method.GET);
    PageableCollection page = new PageableCollection(List.of("a", "b"), List.of(self));
    // injectLinks neither resolves the relative href against the base nor adds a canonical link to
    // the links passed in the constructor.
    page.injectLinks(URI.create("http://h:7007/"));

    assertEquals("self GET core/v1/maps\n", describe(page.getLinks()));
    // The total item count comes from the two-element list.
    assertEquals(2L, page.getTotalItems());

    // setLinks, unlike the constructor, appends a method-less canonical copy of the self link.
    page.setLinks(List.of(self));
    assertEquals("self GET core/v1/maps\ncanonical null core/v1/maps\n", describe(page.getLinks()));
  }

  @Test
  void onlyASelfLinkGetsACanonicalCopy() {
    Link abort = new Link(URI.create("core/v1/futures/x"), LinkRel.ABORT, Link.Method.DELETE);
    Self self = new Self();
    // A non-self link such as abort gets no canonical copy.
    self.addLinks(abort);
    assertEquals("abort DELETE core/v1/futures/x\n", describe(self.getLinks()));
  }
}
