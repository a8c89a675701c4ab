package fensatix.soft.bubble_relaxation;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
