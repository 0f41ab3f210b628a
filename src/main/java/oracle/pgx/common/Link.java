package oracle.pgx.common;

import java.net.URI;

/**
 * Hypermedia link to a resource: target, relation and HTTP method.
 */
public class Link {

    /**
     * HTTP method to use on the link target.
     */
    public enum Method {
        GET,
        DELETE
    }

    private String href;

    /**
     * Stored as the rel's string form, e.g. "self", so it compares with LinkRel.toString().
     */
    private String rel;

    private Method method;

    /**
     * Empty constructor for serialization
     */
    public Link() {
    }

    public Link(URI href, LinkRel rel, Method method) {
        this.href = href.toString();
        this.rel = rel.toString();
        this.method = method;
    }

    /**
     * Leaves the method null.
     */
    public Link(LinkRel rel, URI href) {
        this(href, rel, null);
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getRel() {
        return rel;
    }

    public void setRel(String rel) {
        this.rel = rel;
    }

    public Method getMethod() {
        return method;
    }

    public void setMethod(Method method) {
        this.method = method;
    }
}
