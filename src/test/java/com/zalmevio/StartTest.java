package com.zalmevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import bios.server.Host;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class StartTest extends AppTestBase {

    @Test
    public void splashStoresTheConfigAndOpensTheWelcomeChoices() {
        assertNotNull(MyApplication.getInstance());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Host.waitFor(() -> MyApplication.getInstance().getHelper().getUpdateRes().contains("promo_banner"));
        Host.idleFor(Duration.ofSeconds(3));
        WelCome welcome = Host.next(splash);
        assertTrue(splash.isFinishing());
        assertEquals("Bios for, Boy, Girl, Both", String.join(", ", Host.texts(welcome)));
    }
}
