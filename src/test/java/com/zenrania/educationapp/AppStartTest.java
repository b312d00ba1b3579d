package com.zenrania.educationapp;

import static org.junit.Assert.assertNotNull;

import org.robolectric.RuntimeEnvironment;

import com.zenrania.educationapp.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStarts() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertNotNull(app.RL_TF);
        assertNotNull(App.getInstance());
    }
}
