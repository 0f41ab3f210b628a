/*
 * Carries a page of items with its count, offset, limit and total, plus next and prev positions
 * that are kept out of JSON output. Each constructor fills a different subset of fields, and
 * totalItems cannot change after construction.
 */
package oracle.pgx.common;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.net.URI;
import java.util.Collection;
import java.util.List;

/**
 * The PageableCollection stores an array of items together with metadata
 */
public class PageableCollection extends Self {

    private long count;
    private final Long totalItems;
    /**
     * hasMore is fixed at false and has no setter, so getHasMore always returns false.
     */
    private final Boolean hasMore = false;
    private Collection<?> items;
    private Long offset;
    private Long limit;
    private boolean showTotalResults = true;
    /**
     * Both positions start at minus one until setNext or setPrev is called.
     */
    private long next = -1;
    private long prev = -1;

    public long getCount() {
        return count;
    }

    public PageableCollection() {
        this.totalItems = null;
    }

    /**
     * Treats the collection as one complete page: for five items, count, limit and totalItems are
     * all 5 and offset is 0.
     */
    public PageableCollection(Collection<?> items) {
        this.items = items;
        this.count = items.size();
        this.limit = this.count;
        this.totalItems = this.count;
        this.offset = 0L;
        this.showTotalResults = true;
    }

    /**
     * Only items, links and totalItems are set here; count stays 0, and offset and limit stay
     * null.
     */
    public PageableCollection(Collection<?> items, List<Link> links) {
        super(links);
        this.items = items;
        this.totalItems = Integer.valueOf(items.size()).longValue();
    }

    public void setCount(long count) {
        this.count = count;
    }

    public Collection getItems() {
        return items;
    }

    public void setItems(Collection items) {
        this.items = items;
    }

    public Long getOffset() {
        return offset;
    }

    public void setOffset(Long offset) {
        this.offset = offset;
    }

    public Long getLimit() {
        return limit;
    }

    public void setLimit(Long limit) {
        this.limit = limit;
    }

    public Long getTotalItems() {
        return totalItems;
    }

    public Boolean getHasMore() {
        return hasMore;
    }

    public boolean isShowTotalResults() {
        return showTotalResults;
    }

    @JsonIgnore
    public long getNext() {
        return next;
    }

    public void setNext(long next) {
        this.next = next;
    }

    @JsonIgnore
    public long getPrev() {
        return prev;
    }

    public void setPrev(long prev) {
        this.prev = prev;
    }

    @Override
    public void injectLinks(URI baseUri) {

    }
}
