/*
 * Tests the JSON type ids of graph locations through the shared object mapper. roundTrip
 * serializes a location, checks that the @type field comes first and holds the simple class name,
 * then reads the text back as the base GraphLocation type, so the resolver has to choose the
 * subclass. The rejection test covers an unknown simple name, a fully qualified name from another
 * package, and serializing a subclass declared outside the location package.
 */
package oracle.pgx.loaders.location.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonMappingException;

import java.util.List;

import oracle.pgx.common.util.JsonUtil;
import oracle.pgx.config.Format;
import oracle.pgx.loaders.location.FileGraphLocation;
import oracle.pgx.loaders.location.GraphLocation;
import oracle.pgx.loaders.location.NosqlPgGraphLocation;
import oracle.pgx.loaders.location.RdbmsPgGraphLocation;

import org.junit.jupiter.api.Test;

class GraphLocationTypeIdResolverTest {

  private static GraphLocation roundTrip(GraphLocation location, String expectedType) throws Exception {
    String json = JsonUtil.OBJECT_MAPPER.writeValueAsString(location);
    // Passing json as the message shows the actual output when the prefix check fails.
    assertTrue(json.startsWith("{\"@type\":\"" + expectedType + "\""), json);
    return JsonUtil.OBJECT_MAPPER.readValue(json, GraphLocation.class);
  }

  @Test
  void locationsAreReadBackAsTheSameSubclass() throws Exception {
    FileGraphLocation file = assertInstanceOf(FileGraphLocation.class, roundTrip(
        new FileGraphLocation(List.of("v.csv"), List.of("e.csv"), Format.CSV), "FileGraphLocation"));
    assertEquals(Format.CSV, file.getFormat());
    // The vertex file paths come before the edge file paths in getFilePaths.
    assertEquals(List.of("v.csv", "e.csv"), file.getFilePaths());

    RdbmsPgGraphLocation rdbms = assertInstanceOf(RdbmsPgGraphLocation.class, roundTrip(
        new RdbmsPgGraphLocation("jdbc:oracle:thin:@h:1521/db", "u", "p", "g"), "RdbmsPgGraphLocation"));
    assertEquals("jdbc:oracle:thin:@h:1521/db", rdbms.getJdbcUrl());
    assertEquals("g", rdbms.getName());
    // The constructor received no format, yet PG is read back.
    assertEquals(Format.PG, rdbms.getFormat());

    NosqlPgGraphLocation nosql = assertInstanceOf(NosqlPgGraphLocation.class, roundTrip(
        new NosqlPgGraphLocation(List.of("h:5000"), "kvstore", "g"), "NosqlPgGraphLocation"));
    assertEquals(List.of("h:5000"), nosql.getHosts());
    assertEquals("kvstore", nosql.getStoreName());
  }

  /** Its package is not the location package, so its simple name could not be read back. */
  static final class OutsideLocation extends GraphLocation {
    OutsideLocation() {
      super(null);
    }

    @Override
    public boolean isFileLocation() {
      return false;
    }
  }

  @Test
  void typeIdsOutsideTheLocationPackageAreRejected() {
    IllegalArgumentException unknown = assertThrows(IllegalArgumentException.class,
        () -> JsonUtil.OBJECT_MAPPER.readValue("{\"@type\":\"NoSuchLocation\"}", GraphLocation.class));
    // A simple name is looked up in the location package, as the message shows: NoSuchLocation
    // becomes oracle.pgx.loaders.location.NoSuchLocation, which is not a GraphLocation subclass.
    assertEquals("Class oracle.pgx.loaders.location.NoSuchLocation is expected to be a subclass of "
        + "oracle.pgx.loaders.location.GraphLocation", unknown.getMessage());

    IllegalArgumentException qualified = assertThrows(IllegalArgumentException.class,
        () -> JsonUtil.OBJECT_MAPPER.readValue("{\"@type\":\"java.lang.String\"}", GraphLocation.class));
    // A dotted name such as java.lang.String is taken as it stands and rejected for being in
    // another package.
    assertTrue(qualified.getMessage().endsWith("is expected to be in package oracle.pgx.loaders.location"),
        qualified.getMessage());

    // On writing, the package check fails inside Jackson and surfaces as a JsonMappingException
    // that carries the message, not as an IllegalArgumentException.
    JsonMappingException outside = assertThrows(JsonMappingException.class,
        () -> JsonUtil.OBJECT_MAPPER.writeValueAsString(new OutsideLocation()));
    assertTrue(outside.getMessage().contains("OutsideLocation is expected to be in package oracle.pgx.loaders.location"),
        outside.getMessage());
  }
}
