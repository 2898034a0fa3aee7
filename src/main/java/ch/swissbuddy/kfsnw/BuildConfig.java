package ch.swissbuddy.kfsnw;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
