package belletra.android.brain;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
