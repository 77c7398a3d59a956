/*
 * Stand-in for Volley's Response listeners under their short names: b (also b_2) takes the
 * answer, a (also a_2) the error.
 */
package c.a.a;

public class o {
    public interface b<T> {
        void a(T response);
    }

    public interface b_2<T> extends b<T> {
    }

    public interface a {
        void a(t error);
    }

    public interface a_2 extends a {
    }
}
