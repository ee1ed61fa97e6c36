package com.lanrenia.unitylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void startLogsInTheTrialMemberThatTheServerMade() {
        MainActivity activity = launch();
        assertTrue(paths().contains("/member/trial"));
        // The server numbers its members from 10001 and names them guest + uid.
        assertEquals("guest10001|10001", activity.getAccountInfo());
    }
}
