/*
 * Loads the first stored User from Realm into mUser when an HPActivity asks for it.
 */
package br.com.peltatra.app.flow;

import br.com.peltatra.app.models.classes.User;
import br.com.peltatra.app.models.interfaces.IUserApp;

public class HPCActivity extends HPActivity {
    protected User mUser;

    @Override
    IUserApp loadUser() {
        mUser = mRealm.where(User.class).findFirst();
        return mUser;
    }
}
