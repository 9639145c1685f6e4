package y3;

public final class j0_2 {
    public final Object value;

    public j0_2(Object value) {
        this.value = value;
    }
}
