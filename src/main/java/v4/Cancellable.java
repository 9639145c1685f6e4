package v4;

public interface Cancellable {
    void detach();
}
