package com.ixlerex.tzchannellibrary;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartLoginTest extends AppTestBase {
    @Test
    public void startRunsInitThenGuestLogin() throws Exception {
        launch();
        assertEquals(1, server.requests("init").size());
        assertEquals("10086", server.requests("init").get(0).getAsJsonObject("app").get("app_id").getAsString());
        assertTrue(activity.calls.get(0), activity.calls.get(0).startsWith("LoginSuccess 1000"));
    }
}
