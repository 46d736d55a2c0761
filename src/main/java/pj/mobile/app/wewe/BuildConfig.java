package pj.mobile.app.wewe;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.nortalin.isz";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "product";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "2.4.2.1674";
  public static final Boolean UPDATE_GUIDE = false;
public static final String API_BASE_URL = "http://203.0.113.10:7001/isz/open/";
public static final String API_BASE_URL_YJ = "http://203.0.113.10:6001/szecpapi/";
public static final String PIC_BASE_URL_YJ = "http://203.0.113.10:6001/szecp/";
public static final String API_BASE_URL_ZTB = "http://203.0.113.10:6008/api/";
}
