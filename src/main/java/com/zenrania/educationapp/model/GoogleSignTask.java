package com.zenrania.educationapp.model;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.zenrania.educationapp.app.App;

import java.io.Serializable;

/**
 * Carries a Google sign-in Task inside a type declared Serializable. The Task itself is not
 * serializable and stays behind when the Intent is parcelled; the receiver then gets the
 * signed-in account back from GoogleSignIn.
 */
public class GoogleSignTask implements Serializable {
    private transient Task<GoogleSignInAccount> task;

    public GoogleSignTask(Task<GoogleSignInAccount> task) {
        this.task = task;
    }

    public Task<GoogleSignInAccount> getTask() {
        return task != null ? task : Tasks.forResult(GoogleSignIn.getLastSignedInAccount(App.getInstance()));
    }
}
