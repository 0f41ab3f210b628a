package oracle.pgx.common.hypermedia.uri;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import oracle.pgx.common.util.ErrorMessages;

/**
 * Builds URIs from a base and path templates with braced names such as "{graphName}". Methods
 * throw IllegalArgumentException, never a checked exception.
 */
public final class UriBuilder {

    /**
     * Scheme and authority of the base, e.g. "http://host:7007"; empty for a plain path.
     */
    private final String prefix;

    private final StringBuilder path;

    /**
     * Query and fragment of the base, kept behind the path.
     */
    private final String suffix;

    private UriBuilder(String prefix, String path, String suffix) {
        this.prefix = prefix;
        this.path = new StringBuilder(path);
        this.suffix = suffix;
    }

    /**
     * Starts from the given URI. An opaque URI such as "mailto:x" has no path and is rejected.
     */
    public static UriBuilder fromUri(URI uri) {
        requireNonNull(uri, "uri");
        if (uri.isOpaque()) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("URI_BUILDER_SCHEMA_PART_OPAQUE", uri));
        }
        String prefix = uri.getScheme() == null ? "" : uri.getScheme() + ":";
        if (uri.getRawAuthority() != null) {
            prefix += "//" + uri.getRawAuthority();
        }
        String path = uri.getRawPath() == null ? "" : uri.getRawPath();
        String suffix = (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery())
                + (uri.getRawFragment() == null ? "" : "#" + uri.getRawFragment());
        return new UriBuilder(prefix, path, suffix);
    }

    /**
     * Starts from a path template, which may be relative.
     */
    public static UriBuilder fromPath(String path) {
        requireNonNull(path, "path");
        return new UriBuilder("", path, "");
    }

    /**
     * Appends the segment to the path with exactly one "/" between them.
     */
    public UriBuilder path(String segment) {
        requireNonNull(segment, "segment");
        boolean endsWithSlash = path.length() > 0 && path.charAt(path.length() - 1) == '/';
        boolean startsWithSlash = segment.startsWith("/");
        if (endsWithSlash && startsWithSlash) {
            path.append(segment, 1, segment.length());
        } else if (!endsWithSlash && !startsWithSlash && (path.length() > 0 || !prefix.isEmpty())) {
            path.append('/').append(segment);
        } else {
            path.append(segment);
        }
        return this;
    }

    /**
     * Fills the braced names in order of first appearance with the percent-encoded values. A name
     * that appears again gets the same value; extra values are ignored.
     */
    public URI build(Object... values) {
        requireNonNull(values, "values");
        String template = path.toString();
        StringBuilder result = new StringBuilder(prefix);
        List<String> names = new ArrayList<>();
        int pos = 0;
        int open;
        while ((open = template.indexOf('{', pos)) >= 0) {
            int close = template.indexOf('}', open);
            if (close < 0) {
                // left as it is, so the URI syntax check below rejects it
                break;
            }
            String name = template.substring(open + 1, close);
            int index = names.indexOf(name);
            if (index < 0) {
                names.add(name);
                index = names.size() - 1;
            }
            if (index >= values.length || values[index] == null) {
                throw new IllegalArgumentException(ErrorMessages.getMessage("URI_TEMPLATE_PARAM_NULL", name));
            }
            result.append(template, pos, open).append(encode(values[index].toString()));
            pos = close + 1;
        }
        result.append(template, pos, template.length()).append(suffix);
        try {
            return new URI(result.toString());
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_URI_SYNTAX", result), e);
        }
    }

    /**
     * Encodes everything except letters, digits and "-._*", spaces as "%20".
     */
    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static void requireNonNull(Object arg, String name) {
        if (arg == null) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("URI_PARAM_NULL", name));
        }
    }
}
