/*
 * Merges the parsed JSON into every company's policy in the stub server's accounts while holding
 * the server's monitor, so code synchronized on it sees no partial change.
 */
package server;

import com.google.gson.JsonParser;

/** What the company admin changes on the server replacement's side, where the client has no call. */
public class Admin {

    /** Sets these policy values (JSON, as the data file's Policy) for every company. */
    public static void policy(StubServer s, String json) {
        synchronized (s) {
            for (Accounts.Company c : s.accounts.companies) {
                Accounts.merge(c.policy, JsonParser.parseString(json).getAsJsonObject());
            }
        }
    }
}
