package a4;

/**
 * An outcome; g holds its value.
 */
public final class e_2 {
    public final Object g;

    public e_2(Object g) {
        this.g = g;
    }
}
