package cz.cyvalix;

public final class SystemClock2 {
    public final int value;

    public SystemClock2(int value) {
        this.value = value;
    }
}
