package state;

public abstract class ModeState {
    public static int mode;
}
