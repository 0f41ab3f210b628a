/*
 * Wraps one int that callers can change in place, exposing it both as a primitive and, through SET
 * and GET, as a boxed Integer.
 */
package oracle.pgx.common;

/*
 * Used to hold a mutable int value.
 */
public final class MutableInteger implements Mutable<Integer> {

    private int val;

    public void set(int val) {
        this.val = val;
    }

    public int get() {
        return this.val;
    }

    public int incrementAndGet() {
        return ++this.val;
    }

    public int getAndIncrement() {
        return this.val++;
    }

    @Override
    public void SET(Integer t) {
        // A null argument throws NullPointerException when unboxed here.
        this.set(t);
    }

    @Override
    public Integer GET() {
        return this.get();
    }

    @Override
    public long getSizeInBytes() {
        return Integer.SIZE / 8;
    }

}
