/*
 * Covers ApiUtils helpers: factories wrapping a callable, supplier or existing FutureResult in a
 * TaskFuture; detectArch, which reads the ELF machine field of lib/libnative.so under the app's
 * data directory and falls back to Build.SUPPORTED_ABIS when there is none; and the hex,
 * concatenation and xor byte helpers. The log field turns each event into "code message" or "code
 * error" text in events so the tests can assert on what detectArch reports.
 */
package com.elnera.mobile.admin.mikrotik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import common.EventLogger;
import common.FutureResult;
import common.TaskExecutor;
import common.TaskFuture;
import common.TaskStage;
import mikrotik.api.ApiUtils;

/** The task-future, architecture and byte helpers of ApiUtils (sentences are tested elsewhere). */
@RunWith(RobolectricTestRunner.class)
public class ApiUtilsTest {

    final List<String> events = new ArrayList<>();
    final EventLogger log = new EventLogger() {
        @Override
        public void logEvent(int code, String message) {
            events.add(code + " " + message);
        }

        @Override
        public void logException(int code, long value, Throwable error) {
            events.add(code + " " + error);
        }
    };

    @Test
    public void taskFuturesRunOnTheGivenExecutor() throws Exception {
        ExecutorService pool = Executors.newSingleThreadExecutor();
        TaskExecutor executor = new TaskExecutor(pool);
        // The callable runs on the pool, and 7 comes back unchanged as initialValue.
        TaskFuture fromCallable = ApiUtils.createFromCallable(() -> "called", executor, 7, TaskStage.DEFAULT);
        assertEquals("called", fromCallable.result.future.get());
        assertEquals(7, fromCallable.initialValue);
        assertEquals("supplied", ApiUtils.createFromSupplier(() -> "supplied", executor, null, TaskStage.DEFAULT)
                .result.future.get());
        FutureResult<String> given = executor.submit(() -> {
            throw new IllegalStateException("boom");
        });
        // createTask keeps the given FutureResult itself, so get rethrows its failure wrapped in
        // an ExecutionException.
        TaskFuture task = ApiUtils.createTask(given, null, TaskStage.DEFAULT);
        assertSame(given, task.result);
        ExecutionException failure = assertThrows(ExecutionException.class, () -> task.result.future.get());
        assertTrue(failure.getCause() instanceof IllegalStateException);
        pool.shutdown();
    }

    /**
     * Builds a 64-byte ELF header: the magic, class 2 for 64-bit, data 1 for little-endian, and
     * e_machine at offsets 18 and 19, low byte first; all else is zero.
     */
    static byte[] elf(int machine) {
        byte[] header = new byte[64];
        header[0] = 0x7f;
        header[1] = 'E';
        header[2] = 'L';
        header[3] = 'F';
        header[4] = 2;
        header[5] = 1;
        header[18] = (byte) machine;
        header[19] = (byte) (machine >> 8);
        return header;
    }

    @Test
    public void detectArchReadsTheBundledLibraryElseTheDeviceAbi() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File lib = new File(context.getApplicationInfo().dataDir, "lib");
        assertTrue(lib.mkdirs());
        File so = new File(lib, "libnative.so");
        Files.write(so.toPath(), elf(62));
        // Machine 62 is x86-64 in ELF, which detectArch returns as 7 and logs with code 5018.
        assertEquals(7, ApiUtils.detectArch(context, log));
        assertEquals("5018 X86_64", events.get(events.size() - 1));
        assertTrue(ApiUtils.isRetryable(7));

        Files.write(so.toPath(), elf(243));
        events.clear();
        // A machine detectArch does not map gives 1, logs 4007 with os.arch and the header's first
        // 20 bytes, which end with e_machine, then 5018 UNSUPPORTED; 1 is not retryable while 7
        // is.
        assertEquals(1, ApiUtils.detectArch(context, log));
        assertTrue(events.get(0).startsWith("4007 os.arch:"));
        assertTrue(events.get(0).contains("ELF:" + Arrays.toString(Arrays.copyOf(elf(243), 20))));
        assertEquals("5018 UNSUPPORTED", events.get(1));
        assertTrue(!ApiUtils.isRetryable(1));

        // With the library gone detectArch logs 5017 No lib/ and goes by Build.SUPPORTED_ABIS
        // instead.
        assertTrue(so.delete() && lib.delete());
        // SUPPORTED_ABIS is a static field swapped by reflection, so it is restored in finally
        // even when an assertion fails.
        String[] abis = Build.SUPPORTED_ABIS;
        try {
            ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[] {"arm64-v8a"});
            events.clear();
            assertEquals(6, ApiUtils.detectArch(context, log));
            assertEquals(Arrays.asList("5017 No lib/", "5018 ARM64"), events);

            ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[] {"mips"});
            events.clear();
            assertEquals(1, ApiUtils.detectArch(context, log));
            // An ABI with no mapping also yields 1; its 4007 event comes second and ends with the
            // ABI after dbg:.
            assertTrue(events.get(1).startsWith("4007 ") && events.get(1).endsWith("dbg:mips;"));
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", abis);
        }
    }

    @Test
    public void hexToStringDecodesPairsAndRefusesOddOrNonHexText() {
        assertEquals("AB\n", ApiUtils.hexToString("41420a"));
        // With odd length the last pair would run past the end of the text.
        assertThrows(StringIndexOutOfBoundsException.class, () -> ApiUtils.hexToString("414"));
        assertThrows(NumberFormatException.class, () -> ApiUtils.hexToString("4G"));
    }

    @Test
    public void concatArraysJoinsInOrderAndRefusesMoreThanAnArrayHolds() throws Exception {
        assertArrayEquals(new byte[] {1, 2, 3}, ApiUtils.concatArrays(new byte[] {1, 2}, new byte[0], new byte[] {3}));
        // 2049 parts of 1 MiB make 2,148,532,224 bytes, more than Integer.MAX_VALUE
        // (2,147,483,647), so no array can hold them; Arrays.fill puts one shared 1 MiB array in
        // every slot, so only one is allocated.
        byte[][] parts = new byte[2049][];
        Arrays.fill(parts, new byte[1 << 20]);
        assertThrows(GeneralSecurityException.class, () -> ApiUtils.concatArrays(parts));
    }

    @Test
    public void xorHelpersXorAndRefuseUnequalOrShortInput() {
        assertArrayEquals(new byte[] {2, 3}, ApiUtils.xorFullBytes(new byte[] {1, 2}, new byte[] {3, 1}));
        assertThrows(IllegalArgumentException.class, () -> ApiUtils.xorFullBytes(new byte[2], new byte[3]));
        // The offsets pick a[1] = 5 and b[0] = 3 for length 1, and 5 ^ 3 = 6.
        assertArrayEquals(new byte[] {6}, ApiUtils.xorBytes(new byte[] {0, 5}, 1, new byte[] {3}, 0, 1));
        assertThrows(IllegalArgumentException.class, () -> ApiUtils.xorBytes(new byte[2], 1, new byte[2], 0, 2));

        ByteBuffer out = ByteBuffer.allocate(3);
        ByteBuffer x = ByteBuffer.wrap(new byte[] {1, 2, 4});
        // 1 ^ 1 = 0 and 2 ^ 1 = 3 fill out's first two bytes, its third stays 0, and x moves
        // forward by the 2 bytes read.
        ApiUtils.xorBuffers(out, x, ByteBuffer.wrap(new byte[] {1, 1}), 2);
        assertArrayEquals(new byte[] {0, 3, 0}, out.array());
        assertEquals(2, x.position());
        // x now has only one byte left, fewer than the 2 asked.
        assertThrows(IllegalArgumentException.class, () -> ApiUtils.xorBuffers(out, x, ByteBuffer.allocate(9), 2));
    }
}
