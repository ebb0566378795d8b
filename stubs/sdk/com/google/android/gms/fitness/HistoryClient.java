// Stand-in for Google Fit (play-services-fitness is not served here). The Fit service is not
// rebuilt: inserted data sets are kept in this process, and an insert fails unless the account
// holds the write scope of the set's data type.
package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class HistoryClient {
    static final List<DataSet> stored = new ArrayList<>();
    private final GoogleSignInAccount account;

    HistoryClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Void> insertData(DataSet dataSet) {
        Scope needed = new Scope(dataSet.getDataType().getScope(true));
        if (account == null || !account.getGrantedScopes().contains(needed)) {
            return Tasks.forException(new SecurityException("no permission to write " + dataSet.getDataType().getName()));
        }
        synchronized (stored) {
            stored.add(dataSet);
        }
        return Tasks.forResult(null);
    }
}
