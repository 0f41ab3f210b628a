/*
 * Loads a graph config from the file named by the only argument, letting the factory detect its
 * format, then prints the concrete config class, its format, each vertex and edge property with
 * type and default, and the config's string form.
 */
import java.io.FileInputStream;
import java.io.InputStream;

import oracle.pgx.config.GraphConfig;
import oracle.pgx.config.GraphConfigFactory;
import oracle.pgx.config.GraphPropertyConfig;

/**
 * Reads the graph config JSON file named on the command line and prints what the library made of it.
 */
public class PrintGraphConfig {

  public static void main(String[] args) throws Exception {
    if (args.length != 1) {
      System.err.println("usage: PrintGraphConfig <graph-config.json>");
      // Exits with status 2 on a wrong argument count, so args[0] below always exists.
      System.exit(2);
    }
    GraphConfig config;
    try (InputStream in = new FileInputStream(args[0])) {
      // The stream is closed even if parsing throws, and any read or parse error propagates out of
      // main.
      config = GraphConfigFactory.forAnyFormat().fromInputStream(in);
    }
    System.out.println("class:  " + config.getClass().getSimpleName());
    System.out.println("format: " + config.getFormat());
    printProperties(config);
    System.out.println("json:   " + config);
  }

  private static void printProperties(GraphConfig config) {
    for (GraphPropertyConfig prop : config.getVertexProps()) {
      System.out.println("vertex property: " + prop.getName() + " " + prop.getType() + " default " + prop.getDefault());
    }
    for (GraphPropertyConfig prop : config.getEdgeProps()) {
      System.out.println("edge property:   " + prop.getName() + " " + prop.getType() + " default " + prop.getDefault());
    }
  }
}
