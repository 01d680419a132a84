/*
 * Runs once at process start to set up shared services: the default Realm configuration with its
 * migration and schema version, crash reporting, the primary-key factory, app-event logging and a
 * per-install GUID.
 */
package br.com.peltatra.app;

import android.app.Application;

import br.com.peltatra.app.models.realm.HPRealmMigration;
import br.com.peltatra.app.models.realm.RealmPKFactory;
import br.com.peltatra.app.utils.RequestUtil;
import br.com.peltatra.app.utils.StringUtil;

import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.UUID;

public class HPApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        Realm.init(this);

        RealmConfiguration.Builder builder = new RealmConfiguration.Builder()
                .name(BuildConfig.REALM_NAME)
                .migration(new HPRealmMigration())
                .schemaVersion(BuildConfig.REALM_SCHEMA_VERSION);

        Fabric.with(this, new Crashlytics());

        RealmConfiguration configuration = builder.build();
        Realm.setDefaultConfiguration(configuration);

        RealmPKFactory pkf = RealmPKFactory.getInstance();
        // Must come after setDefaultConfiguration, because getDefaultInstance opens the database
        // with that configuration.
        pkf.initialize(Realm.getDefaultInstance());

        // Facebook Logging
        AppEventsLogger.activateApp(this);

        String guid = RequestUtil.getGuid(this);
        // A random UUID is stored only when none exists yet, so the same GUID is reused on later
        // launches.
        if(StringUtil.isNullOrEmpty(guid)){
            guid = UUID.randomUUID().toString();
            RequestUtil.setGuid(this, guid);
        }
    }
}
