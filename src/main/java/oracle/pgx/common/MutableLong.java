/*
 * Wraps one long that callers can change in place, starting at zero unless a value is given, and
 * reports its size as eight bytes.
 */
package oracle.pgx.common;

/*
 * Used to hold a mutable long value.
 */
public final class MutableLong implements Mutable<Long> {

    private long val;

    public MutableLong() {}

    public MutableLong(long v) {
        this.val = v;
    }

    public void set(long val) {
        this.val = val;
    }

    public long get() {
        return this.val;
    }

    public long incrementAndGet() {
        return ++this.val;
    }

    public long getAndIncrement() {
        return this.val++;
    }

    @Override
    public void SET(Long t) {
        // A null Long throws NullPointerException when it is unboxed for set.
        this.set(t);
    }

    @Override
    public Long GET() {
        return this.get();
    }

    @Override
    public long getSizeInBytes() {
        return Long.SIZE / 8;
    }
}
