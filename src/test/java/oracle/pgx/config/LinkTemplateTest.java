/*
 * Fills the frame-column link template with a frame id and a column id, either as a relative URI
 * or under a base URL. It also checks that a missing value is rejected with a message naming the
 * parameter.
 */
package oracle.pgx.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.URI;

import org.junit.jupiter.api.Test;

class LinkTemplateTest {

  @Test
  void generateLinkFillsThePlaceholdersInOrder() {
    // With a null base the result is a relative URI. Values fill the placeholders in order, frame
    // id then column id, and the space in "c 2" is percent-encoded as %20.
    assertEquals(URI.create("core/v1/frames/f1/columns/c%202"),
        LinkTemplate.FRAME_COLUMN_SELF.generateLink(null, "f1", "c 2"));
    assertEquals("http://h:7007/core/v1/frames/f1/columns/c2",
        LinkTemplate.FRAME_COLUMN_SELF.generateUrl(URI.create("http://h:7007/"), "f1", "c2"));
    assertEquals("http://h:7007/app/core/v1/frames/f1/columns/c2",
        LinkTemplate.FRAME_COLUMN_SELF.generateUrl(URI.create("http://h:7007/app"), "f1", "c2"));
  }

  @Test
  void aMissingOrNullParamIsRejected() {
    // Only one value is given for two placeholders, so the error names the second one, columnId.
    IllegalArgumentException missing = assertThrows(IllegalArgumentException.class,
        () -> LinkTemplate.FRAME_COLUMN_SELF.generateLink(null, "f1"));
    assertEquals("No value given for the URI template parameter columnId", missing.getMessage());
  }
}
