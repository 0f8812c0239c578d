package cn.zalrabex.single.sw001;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.zalrabex.single.sw001";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "SightWords100";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
}
