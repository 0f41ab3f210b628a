package oracle.pgx.api.filter;

/**
 * The kinds of graph filters. The names are the upper-case forms of the config strings, e.g. "edge"
 * gives EDGE.
 */
public enum FilterType {
  EDGE,
  VERTEX,
  PATH_FINDING,
  UNION,
  INTERSECTION
}
