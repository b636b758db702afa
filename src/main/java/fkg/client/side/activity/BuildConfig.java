package fkg.client.side.activity;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
