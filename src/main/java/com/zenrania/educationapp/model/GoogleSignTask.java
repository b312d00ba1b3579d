package com.zenrania.educationapp.model;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

import java.io.Serializable;

/**
 * Carries a Google sign-in Task inside a type declared Serializable.
 */
public class GoogleSignTask implements Serializable {
    private Task<GoogleSignInAccount> task;

    public GoogleSignTask(Task<GoogleSignInAccount> task) {
        this.task = task;
    }

    public Task<GoogleSignInAccount> getTask() {
        return task;
    }
}
