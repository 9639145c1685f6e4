package state;

public abstract class CountState {
    public static int count;
}
