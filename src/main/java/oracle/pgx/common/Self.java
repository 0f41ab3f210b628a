package oracle.pgx.common;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * Base class for PGX resources, which have an id and links.
 */
public class Self {

    private String id;
    private List<Link> links;

    public Self() {
    }

    public Self(List<Link> links) {
        this.links = links;
    }

    /**
     * id must not be null, as toString is called on it.
     */
    public Self(Object id) {
        this.id = id.toString();
    }

    public Self(String id, List<Link> links) {
        this.id = id;
        this.links = links;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<Link> getLinks() {
        return links;
    }

    /**
     * Sets list of links to resources. If a self link is present, a canonical link with the same
     * target is appended.
     */
    public void setLinks(List<Link> links) {
        // Null clears the links. Otherwise the list is copied, so the caller's list is left
        // unchanged. Passing getLinks back in adds a second canonical link.
        if (links == null) {
            this.links = links;
            return;
        }
        List<Link> list = new ArrayList<>(links);
        Optional<Link> canonical = getCanonicalLink(links);
        if (canonical.isPresent()) {
            list.add(canonical.get());
        }
        this.links = list;
    }

    /**
     * Replaces the current links rather than appending to them.
     */
    public void addLinks(Link... link) {
        setLinks(Arrays.asList(link));
    }

    public void injectLinks(URI baseUri) {

    }

    public static Optional<Link> getCanonicalLink(List<Link> links) {
        // Uses only the first SELF link; URI.create throws IllegalArgumentException on an invalid
        // href.
        return links.stream().filter(link -> link.getRel().equals(LinkRel.SELF.toString())).findFirst().map(link -> new Link(
            LinkRel.CANONICAL, URI.create(link.getHref())));
    }

}
