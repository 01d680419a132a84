/*
 * Base fragment whose loadUser reads the first stored Realm User, also keeping it in mUser.
 */
package br.com.peltatra.app.flow.fragments;

import br.com.peltatra.app.models.classes.User;
import br.com.peltatra.app.models.interfaces.IUserApp;

public class HPCFragment extends HPFragment {

    protected User mUser;

    @Override
    IUserApp loadUser() {
        mUser = mRealm.where(User.class).findFirst();
        return mUser;
    }

}
