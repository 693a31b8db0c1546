/*
 * Exercises LocalStorage's stored longs and its file-backed object and list persistence in the
 * app's files directory. It also covers the failure paths: a corrupt file reads as null and is
 * removed, an empty file gives an empty list, a null list writes no file, and no failed read or
 * write leaves a descriptor open on its file.
 */
package cn.jiguang.analytics.android.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalStorageTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Resets the static instance field so getInstance starts afresh for this test's context
        // instead of reusing one from an earlier test.
        LocalStorage.instance = null;
    }

    private File file(String name) {
        return new File(context.getFilesDir(), name);
    }

    /**
     * Counts this process's open descriptors whose symlink under /proc/self/fd points at a path
     * starting with the named file's path, so it needs a Linux /proc on the test host.
     */
    private int openHandles(String name) {
        int count = 0;
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                if (Files.readSymbolicLink(fd.toPath()).toString().startsWith(file(name).getPath())) {
                    count++;
                }
            } catch (Exception gone) {
                // the listing's own handle closes while it is read
            }
        }
        return count;
    }

    @Test
    public void longReadsBackAndUnknownKeyGivesDefault() {
        LocalStorage.getInstance(context).putLong("start", 42L);
        assertEquals(42L, LocalStorage.getInstance(context).getLong("start", -1L));
        assertEquals(-1L, LocalStorage.getInstance(context).getLong("missing", -1L));
    }

    @Test
    public void objectReadsBackEqual() {
        LocalStorage.saveObject(context, "obj", "session-1");
        assertEquals("session-1", LocalStorage.loadObject(context, "obj"));
    }

    @Test
    public void unreadableObjectGivesNullAndIsDeleted() throws Exception {
        try (OutputStream out = context.openFileOutput("bad", Context.MODE_PRIVATE)) {
            // Writes bytes that loadObject cannot deserialize, so the read must fail rather than
            // return a value.
            out.write(new byte[] {1, 2, 3});
        }
        assertNull(LocalStorage.loadObject(context, "bad"));
        assertFalse(file("bad").exists());
        // A zero-length file exists but holds no stream, testing that loadList treats it as empty
        // instead of throwing.
        context.openFileOutput("empty", Context.MODE_PRIVATE).close();
        assertTrue(LocalStorage.loadList(context, "empty").isEmpty());
        assertEquals(0, openHandles("bad") + openHandles("empty"));
        // A null context must yield null rather than throw.
        assertNull(LocalStorage.loadObject(null, "bad"));
    }

    @Test
    public void unserializableValueLeavesNoFileOpen() {
        // A plain Object is not Serializable, so both writes fail partway; the check is that their
        // streams are closed anyway.
        LocalStorage.saveObject(context, "obj", new Object());
        LocalStorage.saveList(context, "list", new ArrayList<>(Arrays.asList(new Object())));
        assertEquals(0, openHandles("obj") + openHandles("list"));
    }

    @Test
    public void listReadsBackInOrder() {
        LocalStorage.saveList(context, "list", new ArrayList<>(Arrays.asList("a", "b", "c")));
        assertEquals(Arrays.asList("a", "b", "c"), LocalStorage.<String>loadList(context, "list"));
    }

    @Test
    public void missingListIsEmptyAndNullListWritesNothing() {
        assertTrue(LocalStorage.loadList(context, "none").isEmpty());
        LocalStorage.saveList(context, "none", null);
        assertFalse(file("none").exists());
    }

    @Test
    public void deletedFileIsGone() {
        LocalStorage.saveObject(context, "gone", 7);
        assertTrue(file("gone").exists());
        LocalStorage.deleteFile(context, "gone");
        assertFalse(file("gone").exists());
    }
}
