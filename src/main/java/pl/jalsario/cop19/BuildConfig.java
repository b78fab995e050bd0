package pl.jalsario.cop19;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
