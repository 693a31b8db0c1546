/*
 * Checks, through Robolectric's captured log, that each static Logger call lands under a
 * CommonLogger's common tag at the expected android.util.Log priority. It also checks that the
 * entry text carries the caller's tag and message, and that the two throwable-taking calls pass
 * their Throwable along.
 */
package cn.jiguang.analytics.android.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void eachLevelReachesTheLogWithItsMessage() {
        Logger.verbose("T", "v");
        Logger.debug("T", "d");
        Logger.debugDetail("T", "dd");
        Logger.info("T", "i");
        Logger.infoDetail("T", "ii");
        Logger.warn("T", "w");
        Logger.warnDetail("T", "ww");
        Logger.error("T", "e");
        Logger.errorDetail("T", "ee");

        // The detail variants are expected at the same priority as their plain counterparts, so
        // the nine calls give one VERBOSE entry and two entries each at DEBUG, INFO, WARN and
        // ERROR, in call order.
        int[] levels = {Log.VERBOSE, Log.DEBUG, Log.DEBUG, Log.INFO, Log.INFO, Log.WARN, Log.WARN, Log.ERROR, Log.ERROR};
        String[] messages = {"v", "d", "dd", "i", "ii", "w", "ww", "e", "ee"};
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(new CommonLogger().getCommonTag());
        assertEquals(levels.length, logs.size());
        for (int i = 0; i < levels.length; i++) {
            assertEquals(levels[i], logs.get(i).type);
            // Only a suffix and containment are checked, so any prefix the logger adds around the
            // tag still passes; the logged text doubles as the failure message.
            assertTrue(logs.get(i).msg, logs.get(i).msg.endsWith(messages[i]));
            assertTrue(logs.get(i).msg, logs.get(i).msg.contains("T"));
        }
    }

    @Test
    public void throwableIsCarriedAtWarnAndError() {
        Throwable warning = new IllegalStateException();
        Throwable error = new RuntimeException();
        Logger.warnWithThrowable("T", "w", warning);
        Logger.errorWithThrowable("T", "e", error);

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(new CommonLogger().getCommonTag());
        assertEquals(Log.WARN, logs.get(0).type);
        // assertSame requires the very instance passed in, not an equal one.
        assertSame(warning, logs.get(0).throwable);
        assertEquals(Log.ERROR, logs.get(1).type);
        assertSame(error, logs.get(1).throwable);
    }
}
