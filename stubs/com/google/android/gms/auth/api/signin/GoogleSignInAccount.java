// Stand-in for a signed-in Google account: its email and the scopes granted to it.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.Set;

public class GoogleSignInAccount {
    private final String email;
    private final Set<Scope> grantedScopes;

    GoogleSignInAccount(String email, Set<Scope> grantedScopes) {
        this.email = email;
        this.grantedScopes = Collections.unmodifiableSet(grantedScopes);
    }

    public String getEmail() {
        return email;
    }

    /**
     * Play services gives null here when the account has no email; this stub has no such check and
     * passes a null email on to the Account constructor.
     */
    public Account getAccount() {
        return new Account(email, "com.google");
    }

    public Set<Scope> getGrantedScopes() {
        return grantedScopes;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GoogleSignInAccount && email.equals(((GoogleSignInAccount) o).email)
                && grantedScopes.equals(((GoogleSignInAccount) o).grantedScopes);
    }

    @Override
    public int hashCode() {
        return 31 * email.hashCode() + grantedScopes.hashCode();
    }
}
