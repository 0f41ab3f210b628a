/*
 * Exercises parsing user-defined function configurations from JSON and building them in code. The
 * parse test writes a JSON file into a temporary directory and passes that directory as the base,
 * so a relative source location becomes a file URI under it. parseError wraps one function object
 * in the top-level array, parses it with a null base and returns the IllegalArgumentException
 * message. The rejection test compares that message word for word.
 */
package oracle.pgx.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import oracle.pgx.common.types.PropertyType;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UdfConfigTest {

  @Test
  void parseReadsTwoFunctions(@TempDir Path dir) throws Exception {
    // The first function names a class through implementation_reference and has a namespace; the
    // second has no namespace and a relative source_location, so both the filled and the optional
    // paths are parsed.
    Path file = Files.writeString(dir.resolve("udfs.json"), """
        {"user_defined_functions": [
          {"namespace": "my", "function_name": "concat", "language": "java",
           "implementation_reference": "com.example.Udfs", "source_function_name": "concat",
           "return_type": "string",
           "arguments": [{"name": "a", "type": "string"}, {"name": "b", "type": "string"}]},
          {"function_name": "twice", "language": "java", "source_location": "src/Twice.java",
           "return_type": "double", "arguments": [{"name": "x", "type": "double"}]}
        ]}
        """);

    UdfConfig config;
    try (InputStream in = Files.newInputStream(file)) {
      // dir is the base that the relative source_location of the second function is resolved
      // against, as checked below.
      config = UdfConfig.parse(in, true, dir.toString());
    }

    UdfFunctionConfig concat = config.getUserDefinedFunctions().get(0);
    assertEquals("my", concat.getNamespace());
    assertEquals(UdfLanguage.JAVA, concat.getLanguage());
    assertEquals(PropertyType.STRING, concat.getReturnType());
    assertEquals("com.example.Udfs", concat.getImplementationReference());
    assertEquals("b", concat.getArguments().get(1).getName());
    assertEquals(PropertyType.STRING, concat.getArguments().get(1).getType());
    UdfFunctionConfig twice = config.getUserDefinedFunctions().get(1);
    // An omitted namespace is read back as null.
    assertNull(twice.getNamespace());
    assertEquals("file://" + dir + "/src/Twice.java", twice.getSourceLocation());
    assertEquals(PropertyType.DOUBLE, twice.getArguments().get(0).getType());
  }

  @Test
  void builderBuildsFunctionWithArguments() {
    // buildUdfFunctionConfig hands a builder to the lambda to fill in. Inline source code is given
    // here instead of a source location, and setArguments takes argument configs that were built
    // separately.
    UdfFunctionConfig function = UdfFunctionConfigBuilder.buildUdfFunctionConfig(b -> b
        .setFunctionName("twice").setLanguage(UdfLanguage.JAVA).setSourceCode("return 2 * x;")
        .setReturnType(PropertyType.DOUBLE)
        .setArguments(new UdfFunctionArgumentConfigBuilder().setName("x").setType(PropertyType.DOUBLE).build()));

    assertEquals("return 2 * x;", function.getSourceCode());
    assertEquals(PropertyType.DOUBLE, function.getReturnType());
    assertEquals("x", function.getArguments().get(0).getName());
    assertEquals(PropertyType.DOUBLE, function.getArguments().get(0).getType());
  }

  private static String parseError(String function) {
    // For example {"function_name": "f"} becomes {"user_defined_functions": [{"function_name":
    // "f"}]}, so each case only spells out the function itself.
    String json = "{\"user_defined_functions\": [" + function + "]}";
    return assertThrows(IllegalArgumentException.class, () -> UdfConfig.parse(
        new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)), true, null)).getMessage();
  }

  @Test
  void parseRejectsBadFunctions() {
    // Neither source field is present; the next case, which gives both, shows that exactly one of
    // source_location and source_code is accepted.
    assertEquals("One of the arguments source_location and source_code is required",
        parseError("{\"function_name\": \"f\", \"language\": \"java\", \"return_type\": \"int\"}"));
    assertEquals("The arguments source_location and source_code cannot be combined; give only one of them",
        parseError("{\"function_name\": \"f\", \"language\": \"java\", \"return_type\": \"int\","
            + " \"source_code\": \"x\", \"source_location\": \"f.java\"}"));
    // date as a return type and vertex as an argument type are rejected, while int, double and
    // string pass in the other cases.
    assertEquals("Unsupported return type of a user-defined function: date", parseError(
        "{\"function_name\": \"f\", \"language\": \"java\", \"return_type\": \"date\", \"source_code\": \"x\"}"));
    assertEquals("Unsupported argument type of a user-defined function: vertex",
        parseError("{\"function_name\": \"f\", \"language\": \"java\", \"return_type\": \"int\","
            + " \"source_code\": \"x\", \"arguments\": [{\"name\": \"v\", \"type\": \"vertex\"}]}"));
  }
}
