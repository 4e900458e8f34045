// Stand-in for the host mod's client.magic.l: the menu's row elements.
package cyou.rimuru.shootingstardemo.mc1201.client.magic;

import org.joml.Matrix3x2f;

public final class l {
    private l() {
    }

    /** One row: its id, transform, alpha and size. */
    public static final class a {
        private final String a;
        private final Matrix3x2f t;
        private final float i;
        private final int e;
        private final int f;

        a(String id, Matrix3x2f transform, float alpha, int width, int height) {
            this.a = id;
            this.t = transform;
            this.i = alpha;
            this.e = width;
            this.f = height;
        }

        String id() {
            return a;
        }

        Matrix3x2f transform() {
            return t;
        }

        int width() {
            return e;
        }

        int height() {
            return f;
        }
    }
}
