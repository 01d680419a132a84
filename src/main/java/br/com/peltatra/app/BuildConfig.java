package br.com.peltatra.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean HOMOLOG = false;
  public static final boolean RELEASE = true;
  public static final String APPLICATION_ID = "br.com.peltatra.app.client";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "client";
  public static final int UPDATE_TECH_POSITION_SERVICE_TIME = 120000;
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "1.9.1-client";

  public static final String HOST = "http://portal.servicedesk.example/v1/mobile";

  public static final String REALM_NAME = "hp-client.realm";
  public static final int REALM_SCHEMA_VERSION = 2;
}
