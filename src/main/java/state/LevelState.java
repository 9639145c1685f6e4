package state;

public abstract class LevelState {
    public static int level;
}
